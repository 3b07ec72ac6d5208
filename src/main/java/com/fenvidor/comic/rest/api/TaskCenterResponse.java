/*
 * Groups the task-center reply into three parts parsed by Gson: the novice tasks and the daily
 * tasks, both held as Task, and the reading-duration task. Each getter returns whatever Gson set,
 * which is null when that key is missing from the JSON.
 */
package com.fenvidor.comic.rest.api;

import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.rest.model.BaseModel;
import com.fenvidor.comic.rest.model.ReadDurationTask;
import com.fenvidor.comic.rest.model.Task;

public class TaskCenterResponse extends BaseModel{

    @SerializedName("novice_task")
    private Task noviceTask; //新手任务
    @SerializedName("daily_task")
    private Task dailyTask; //每日必做任务
    @SerializedName("read_duration_task")
    private ReadDurationTask readDurationTask; // 阅读时长任务

    public Task getNoviceTask() {
        return noviceTask;
    }

    public void setNoviceTask(Task noviceTask) {
        this.noviceTask = noviceTask;
    }

    public Task getDailyTask() {
        return dailyTask;
    }

    public void setDailyTask(Task dailyTask) {
        this.dailyTask = dailyTask;
    }

    public ReadDurationTask getReadDurationTask() {
        return readDurationTask;
    }

    public void setReadDurationTask(ReadDurationTask readDurationTask) {
        this.readDurationTask = readDurationTask;
    }
}
