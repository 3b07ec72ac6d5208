/*
 * Holds a task-list payload that Gson fills from JSON: the target_bonus and accepted_bonus
 * integers plus the task_info_list array of TaskItem entries, each read and written through a
 * plain getter and setter.
 */
package com.fenvidor.comic.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Task {
    @SerializedName("target_bonus")
    private int targetBonus;
    /**
     * The JSON key is accepted_bonus, while the field and its accessors use the name acceptBonus.
     */
    @SerializedName("accepted_bonus")
    private int acceptBonus;
    @SerializedName("task_info_list")
    private List<TaskItem> taskList;

    public int getTargetBonus() {
        return targetBonus;
    }

    public void setTargetBonus(int targetBonus) {
        this.targetBonus = targetBonus;
    }

    public int getAcceptBonus() {
        return acceptBonus;
    }

    public void setAcceptBonus(int acceptBonus) {
        this.acceptBonus = acceptBonus;
    }

    public List<TaskItem> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<TaskItem> taskList) {
        this.taskList = taskList;
    }

}
