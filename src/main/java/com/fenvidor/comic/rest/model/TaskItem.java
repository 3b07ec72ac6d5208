package com.fenvidor.comic.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One task of the task center. Status 0 is open, 1 done. Threshold is the milliseconds left until
 * the next claim (task 206); range_list the time windows of a claim (task 205); select_base_info
 * the module a task opens (task 107) and target_url the page (task 204).
 */
public class TaskItem {

    @SerializedName("task_id")
    private long taskId;
    @SerializedName("task_name")
    private String taskName;
    private String desc;
    private int bonus;
    private int status;
    private int threshold;
    @SerializedName("range_list")
    private List<TaskRange> rangeList;
    @SerializedName("select_base_info")
    private ActionModule selectBaseInfo;
    @SerializedName("target_url")
    private String targetUrl;
    private transient boolean countDownTaskRunning;

    public long getTaskId() {
        return taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getDesc() {
        return desc;
    }

    public int getBonus() {
        return bonus;
    }

    public int getStatus() {
        return status;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public List<TaskRange> getRangeList() {
        return rangeList;
    }

    public ActionModule getSelectBaseInfo() {
        return selectBaseInfo;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public boolean isCountDownTaskRunning() {
        return countDownTaskRunning;
    }

    public void setCountDownTaskRunning(boolean countDownTaskRunning) {
        this.countDownTaskRunning = countDownTaskRunning;
    }
}
