/*
 * Event properties for leaving the app, either a quit (CloseWay 1) or a move to the background
 * (2), with the active time in milliseconds. Two static timestamps shared by all instances drive
 * the duration: onAppStart sets the start time and onInForeground the foreground time, and track()
 * subtracts one of them from the current time before reporting.
 */
package com.fenvidor.library.tracker.entity;

import com.fenvidor.library.tracker.EventType;

/**
 * 声明:退出App
 */
public class QuitAppModel extends BaseModel {
    // 后台
    private static final int CLOSE_WAY_BACKGROUND = 2;
    // 退出
    private static final int CLOSE_WAY_QUIT = 1;
    /**
     * 退出 or 退到后台
     */
    public int CloseWay = 0;
    /**
     * APP活跃时长，毫秒
     */
    public long event_duration = -1;

    // 进入前台的时间
    private static long sForegroundCounter = 0;

    // 应用启动的时间,退出时优先使用打开APP到退出的间隔
    private static long sQuickCounter = 0;

    public static QuitAppModel create() {
        return create(EventType.QuitApp);
    }

    public QuitAppModel(EventType type) {
        super(type);
    }

    @Override
    public void track() {

        // 退出时优先计算从启动到退出的间隔,否则计算从进入前台到退出的间隔
        if (CloseWay == CLOSE_WAY_QUIT) {
            if (sQuickCounter <= 0) {
                // 快速记时已停止,使用进入前台的时间
                if (sForegroundCounter > 0) {
                    event_duration = System.currentTimeMillis() - sForegroundCounter;
                } else {
                    //未监听到已经进入到前台
                    return;
                }
            } else {
                event_duration = System.currentTimeMillis() - sQuickCounter;
            }
            sForegroundCounter = 0;
            sQuickCounter = 0; // 停止快速记时
        } else {
            // Without a recorded foreground time nothing is reported and event_duration keeps its
            // previous value.
            if (sForegroundCounter <= 0) {
                //未监听到已经进入到前台
                return;
            }
            // 退到后台,端的使用时间为多久
            event_duration = System.currentTimeMillis() - sForegroundCounter;
        }

        super.track();

    }


    /**
     * 应用第一次调用的时记时
     */
    public static void onAppStart() {
        sQuickCounter = System.currentTimeMillis();
    }

    public void onInBackground() {
        CloseWay = CLOSE_WAY_BACKGROUND;
        track();
        // -1 marks the start timer as finished, so a later quit measures from the last foreground
        // instead of from app start; the background report itself never reads this timer.
        sQuickCounter = -1; // 将快速记时完成
    }

    /**
     * 应用进入到前台使用
     */
    public static void onInForeground() {
        sForegroundCounter = System.currentTimeMillis();
    }

    public void onQuit() {
        CloseWay = CLOSE_WAY_QUIT;
        track();
    }

}
