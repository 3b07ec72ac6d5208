/*
 * Holds the reply to a sign-in request: the consecutive-day count, the daily coin bonus, a
 * gift-bag flag and a list of per-day entries. Each DayBonus entry chooses one of three image
 * types through getShowImageType, using the constants declared on the outer class.
 */
package com.fenvidor.comic.rest.api;

import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.rest.model.BaseModel;

import java.util.List;

/**
 *签到响应
 */

public class SignInDoResponse extends BaseModel{

    /**
     * Image types returned by DayBonus.getShowImageType.
     */
    public static final int SIGNED = 0;
    public static final int UNSIGNED_COIN = 1;
    public static final int UNSIGNED_GIFT_BAG = 2;

    //当前第几天
    @SerializedName("consecutive_cnt")
    private int signCount;

    //每天的金币签到金币数
    private int bonus;

    //签到7天信息列表
    @SerializedName("day_bonus_list")
    private List<DayBonus> bonusList;

    //1:签到有礼包
    @SerializedName("gift_bag")
    private int giftBag;

    public int getSignCount() {
        return signCount;
    }

    public void setSignCount(int signCount) {
        this.signCount = signCount;
    }

    public int getBonus() {
        return bonus;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public List<DayBonus> getBonusList() {
        return bonusList;
    }

    public void setBonusList(List<DayBonus> bonusList) {
        this.bonusList = bonusList;
    }

    public int getGiftBag() {
        return giftBag;
    }

    public void setGiftBag(int giftBag) {
        this.giftBag = giftBag;
    }

    /**
     * Gson fills one of these from each element of day_bonus_list. bonus and status have no
     * SerializedName, so their JSON keys are the field names themselves.
     */
    public static class DayBonus{

        //签到第几天
        @SerializedName("day_index")
        private int dayIndex;

        //签到金币数
        private int bonus;

        //1:签到有礼包
        @SerializedName("gift_bag")
        private int giftBag;

        //1：用户已经签过，0：为签过
        private int status;

        /**
         * A signed status wins over the gift bag. Status 1 gives SIGNED even when giftBag is 1.
         * Status 0 with giftBag 1 gives UNSIGNED_GIFT_BAG, and status 0 with giftBag 0 gives
         * UNSIGNED_COIN. Any status other than 1 counts as not signed, and any giftBag above 0
         * counts as a gift bag.
         */
        public int getShowImageType() {
            if (status == 1) {
                return SIGNED;
            }
            if (giftBag > 0) {
                return UNSIGNED_GIFT_BAG;
            }
            return UNSIGNED_COIN;
        }

        public int getDayIndex() {
            return dayIndex;
        }

        public void setDayIndex(int dayIndex) {
            this.dayIndex = dayIndex;
        }

        public int getBonus() {
            return bonus;
        }

        public void setBonus(int bonus) {
            this.bonus = bonus;
        }

        public int getGiftBag() {
            return giftBag;
        }

        public void setGiftBag(int giftBag) {
            this.giftBag = giftBag;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
