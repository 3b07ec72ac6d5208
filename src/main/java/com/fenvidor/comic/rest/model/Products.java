package com.fenvidor.comic.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * A recharge product: paying price (yuan) buys amount diamonds plus activity_amount bonus coins.
 */
public class Products {

    @SerializedName("product_id")
    private int productId;
    private int price;
    private int amount;
    @SerializedName("activity_amount")
    private int activityAmount;

    public int getProductId() {
        return productId;
    }

    public int getPrice() {
        return price;
    }

    public int getAmount() {
        return amount;
    }

    public int getActivityAmount() {
        return activityAmount;
    }
}
