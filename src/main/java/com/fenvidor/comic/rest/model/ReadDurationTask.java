/*
 * Holds a reading-duration task as Gson parses it from JSON: a target bonus, a target duration, a
 * summed duration and a list of condition bonuses. It only stores and returns these values and is
 * not Parcelable.
 */
package com.fenvidor.comic.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReadDurationTask {

    @SerializedName("target_bonus")
    private int targetBonus;

    @SerializedName("target_duration")
    private int targetDuration;

    @SerializedName("sum_duration")
    private int sumDuration;

    @SerializedName("condition_bonus_list")
    private List<ConditionBonus> conditionBonusList;

    public int getTargetBonus() {
        return targetBonus;
    }

    public void setTargetBonus(int targetBonus) {
        this.targetBonus = targetBonus;
    }

    public int getTargetDuration() {
        return targetDuration;
    }

    public void setTargetDuration(int targetDuration) {
        this.targetDuration = targetDuration;
    }

    public int getSumDuration() {
        return sumDuration;
    }

    public void setSumDuration(int sumDuration) {
        this.sumDuration = sumDuration;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object. It is null
     * when the JSON had no condition_bonus_list key.
     */
    public List<ConditionBonus> getConditionBonusList() {
        return conditionBonusList;
    }

    public void setConditionBonusList(List<ConditionBonus> conditionBonusList) {
        this.conditionBonusList = conditionBonusList;
    }


}
