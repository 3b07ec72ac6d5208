package com.fenvidor.comic.rest.model;

/**
 * One step of the weekly reading task: reading threshold minutes earns bonus coins.
 */
public class ConditionBonus {

    private int threshold;
    private int bonus;

    public int getThreshold() {
        return threshold;
    }

    public int getBonus() {
        return bonus;
    }
}
