/*
 * Gson model for one page of recharge history; nextSince and the list come straight from the
 * reply, without checks.
 */
package com.fenvidor.comic.rest.api;

import com.fenvidor.comic.rest.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of the user's recharges; next_since is the cursor of the next page, -1 at the end.
 */
public class PayRechargeRecordsResponse extends BaseModel {

    @SerializedName("next_since")
    private int nextSince;
    private List<RechargeHistory> list;

    public int getNextSince() {
        return nextSince;
    }

    public List<RechargeHistory> getList() {
        return list;
    }

    /**
     * One recharge entry: flow_time arrives as a ready string and is not parsed, and amount is an
     * int that reads 0 when its key is missing.
     */
    public static class RechargeHistory {
        private String title;
        @SerializedName("flow_time")
        private String flowTime;
        private int amount;

        public String getTitle() {
            return title;
        }

        public String getFlowTime() {
            return flowTime;
        }

        public int getAmount() {
            return amount;
        }
    }
}
