package com.fenvidor.comic.rest.api;

import com.fenvidor.comic.rest.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of coin (activity currency) records; next_since is the cursor of the next page, -1 at the
 * end, and recommend_url the page where coins can be spent.
 */
public class PayCoinDetailRecordsResponse extends BaseModel {

    @SerializedName("next_since")
    private int nextSince;
    private List<CoinDetail> list;
    @SerializedName("recommend_url")
    private String recommendUrl;

    public int getNextSince() {
        return nextSince;
    }

    public List<CoinDetail> getList() {
        return list;
    }

    public String getRecommendUrl() {
        return recommendUrl;
    }

    /**
     * One coin record: coins gained (increase) or spent, and whether gained coins have expired.
     */
    public static class CoinDetail {
        private int amount;
        private boolean increase;
        private boolean expired;
        private String description;
        @SerializedName("time_description")
        private String timeDescription;
        private String time;

        public int getAmount() {
            return amount;
        }

        public boolean isIncrease() {
            return increase;
        }

        public boolean isExpired() {
            return expired;
        }

        public String getDescription() {
            return description;
        }

        public String getTimeDescription() {
            return timeDescription;
        }

        public String getTime() {
            return time;
        }
    }
}
