/*
 * Holds one page of coin consumption history: a list of ConsumeHistory entries and a nextSince
 * value read from next_since. isEmpty checks the list through Utility.isEmpty.
 */
package com.fenvidor.comic.rest.api;

import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.rest.model.BaseModel;
import com.fenvidor.comic.util.Utility;

import java.util.List;

/**
 * 金币消费历史
 */

public class PayConsumeRecordsResponse extends BaseModel {
    @SerializedName("next_since")
    private int nextSince;
    private List<ConsumeHistory> list;

    public boolean isEmpty() {
        return Utility.isEmpty(list);
    }

    public int getNextSince() {
        return nextSince;
    }

    public void setNextSince(int nextSince) {
        this.nextSince = nextSince;
    }

    public List<ConsumeHistory> getList() {
        return list;
    }

    public void setList(List<ConsumeHistory> list) {
        this.list = list;
    }

    public static class ConsumeHistory {
        private String title;
        /**
         * Kept as the server's string; it is not parsed into a time here.
         */
        @SerializedName("flow_time")
        private String flowTime;
        private int amount;
        private String subtitle;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getFlowTime() {
            return flowTime;
        }

        public void setFlowTime(String flowTime) {
            this.flowTime = flowTime;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }
    }
}
