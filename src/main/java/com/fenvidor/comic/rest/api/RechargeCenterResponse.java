/*
 * Gson model whose products array fills productsList; the getter returns that list as parsed, or
 * null when the key is absent.
 */
package com.fenvidor.comic.rest.api;

import com.fenvidor.comic.rest.model.BaseModel;
import com.fenvidor.comic.rest.model.Products;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The recharge products offered on the recharge center.
 */
public class RechargeCenterResponse extends BaseModel {

    @SerializedName("products")
    private List<Products> productsList;

    public List<Products> getProductsList() {
        return productsList;
    }
}
