/*
 * Supplies the pay layer with price and balance data by implementing ComicPayLayer.ILayerBaseData
 * over two nested JSON objects, comicPrice and account. Each interface getter reads through to the
 * nested object and falls back to 0 or false when that object is null, so the interface methods
 * work even when the server omitted either one. isEnough compares the balance with the recharge
 * part of the price, and setAutoPay creates a price object on demand so the flag can be stored
 * locally.
 */
package com.fenvidor.comic.rest.api;

import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.features.comic.pay.ComicPayLayer;
import com.fenvidor.comic.rest.model.BaseModel;

public class ComicPayInfoResponse extends BaseModel implements ComicPayLayer.ILayerBaseData {

    @SerializedName("comic_price")
    private ComicPrice comicPrice;

    private Account account;

    @SerializedName("has_task")
    private boolean hasTask;


    public ComicPrice getComicPrice() {
        return comicPrice;
    }

    public void setComicPrice(ComicPrice comicPrice) {
        this.comicPrice = comicPrice;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    @Override
    public boolean isHasTask() {
        return hasTask;
    }

    public void setHasTask(boolean hasTask) {
        this.hasTask = hasTask;
    }

    @Override
    public int getOriginPrice() {
        return comicPrice == null ? 0 : comicPrice.getOriginPrice();
    }

    @Override
    public int getRealPrice() {
        return comicPrice == null ? 0 : comicPrice.getRealPrice();
    }

    @Override
    public int getRechargeConsume() {
        return comicPrice == null ? 0 : comicPrice.getRechargeConsume();
    }

    @Override
    public int getActivityConsume() {
        return comicPrice == null ? 0 : comicPrice.getActivityConsume();
    }

    @Override
    public boolean isAutoPay() {
        return comicPrice == null ? false : comicPrice.isAutoPay();
    }

    @Override
    public int getAmount() {
        return account == null ? 0 : account.getAmount();
    }

    /**
     * Not one of the interface overrides, but uses the same null fallback to 0.
     */
    public int getActivityAmount() {
        return account == null ? 0 : account.getActivityAmount();
    }


    @Override
    public boolean isEnough() {
        // False whenever comicPrice is null; otherwise only amount against rechargeConsume counts.
        // For example, amount 50 with rechargeConsume 60 is false, and 60 with 60 is true;
        // activityAmount and activityConsume play no part.
        return comicPrice != null && getAmount() >= getRechargeConsume();
    }

    public void setAutoPay(boolean autoPay) {
        // A price object created here holds 0 in every price field, so afterwards the price
        // getters report 0 and isEnough is true for any non-negative amount.
        if (comicPrice == null) {
            comicPrice = new ComicPrice();
        }
        comicPrice.setAutoPay(autoPay);
    }

    /**
     * Both nested classes are inner (non-static), so each instance is tied to an enclosing
     * response; setAutoPay relies on that when it constructs a ComicPrice.
     */
    public class Account {
        @SerializedName("amount")
        private int amount;
        @SerializedName("activity_amount")
        private int activityAmount;

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public int getActivityAmount() {
            return activityAmount;
        }

        public void setActivityAmount(int activityAmount) {
            this.activityAmount = activityAmount;
        }
    }

    public class ComicPrice {
        @SerializedName("origin_price")
        private int originPrice;
        @SerializedName("real_price")
        private int realPrice;
        @SerializedName("recharge_consume")
        private int rechargeConsume;
        @SerializedName("activity_consume")
        private int activityConsume;
        @SerializedName("auto_pay")
        private boolean autoPay;

        public int getOriginPrice() {
            return originPrice;
        }

        public void setOriginPrice(int originPrice) {
            this.originPrice = originPrice;
        }

        public int getRealPrice() {
            return realPrice;
        }

        public void setRealPrice(int realPrice) {
            this.realPrice = realPrice;
        }

        public int getRechargeConsume() {
            return rechargeConsume;
        }

        public void setRechargeConsume(int rechargeConsume) {
            this.rechargeConsume = rechargeConsume;
        }

        public int getActivityConsume() {
            return activityConsume;
        }

        public void setActivityConsume(int activityConsume) {
            this.activityConsume = activityConsume;
        }

        public boolean isAutoPay() {
            return autoPay;
        }

        public void setAutoPay(boolean autoPay) {
            this.autoPay = autoPay;
        }
    }
}
