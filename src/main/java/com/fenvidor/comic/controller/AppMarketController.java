package com.fenvidor.comic.controller;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fenvidor.comic.features.task.TaskController;

/**
 * 打开APP在应用商店的详情页面。
 */
public class AppMarketController {

    public Context context;

    public static AppMarketController create(Context context) {
        return new AppMarketController(context);
    }

    public AppMarketController(Context context) {
        this.context = context;
    }

    public void openAppMarket() {
        openAppMarket("");
    }

    /**
     * @param packageName 商店包名，为空时不指定商店
     */
    public void openAppMarket(String packageName) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // NEW_TASK lets startActivity work when the stored context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }

        // If no installed app handles the intent, the exception is ignored and task 108 is not
        // reported.
        try {
            context.startActivity(intent);
            TaskController.create(context).acceptTask(108L);
        } catch (ActivityNotFoundException ignore) {

        }
    }
}
