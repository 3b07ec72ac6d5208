/*
 * Builds Fresco image requests for a SimpleDraweeView through FrescoImageHelper. Images always use
 * center-crop scaling, and the static load overloads route through the single shared instance with
 * no placeholder, rounding or resize. loadImage adds each optional setting only when it has a
 * usable value.
 */
package com.fenvidor.comic.manager;

import android.content.Context;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.fenvidor.fresco.FrescoImageHelper;
import com.fenvidor.library.util.log.Log;

/**
 * Fresco图片加载工具
 */
public class TreatedImageLoader {
    private boolean loaded = false;

    private TreatedImageLoader() {
    }

    private static volatile TreatedImageLoader instance;

    public static TreatedImageLoader getInstance() {
        if (instance == null) {
            synchronized (TreatedImageLoader.class) {
                if (instance == null) {
                    instance = new TreatedImageLoader();
                }
            }
        }
        return instance;
    }


    public static void load(final Context context, final SimpleDraweeView simpleDraweeView,
                             String url) {
        // Passes a null callback, so no load events are reported.
        load(context,simpleDraweeView,url,null);
    }

    public static void load(final Context context,
                             final SimpleDraweeView simpleDraweeView,
                             String imageUrl,FrescoImageHelper.FrescoCallback frescoCallback) {
        // Null rounding, a 0 placeholder and null resize options all mean that loadImage skips
        // those settings.
        TreatedImageLoader.getInstance().loadImage(context,imageUrl,null,0,simpleDraweeView,null,frescoCallback);
    }

    public void loadImage(final Context context, final String imageUrl,final RoundingParams roundingParams,final int placeHolder,final SimpleDraweeView simpleDraweeView,final ResizeOptions resizeOptions,final FrescoImageHelper.Callback callback
      ){

        if (Log.isDebugEnabled()) {
            Log.debug("imageUrl", imageUrl);
        }

        FrescoImageHelper.Builder builder = FrescoImageHelper
                .with(context)
                .load(imageUrl)
                .scaleType(ScalingUtils.ScaleType.CENTER_CROP);
        // The placeholder is treated as a resource id, and 0 or a negative value means none.
        if (placeHolder>0){
            builder.placeHolder(placeHolder);
        }
        if (roundingParams!=null){
            builder.roundingParams(roundingParams);
        }
        if (resizeOptions!=null){
            builder.resizeOptions(resizeOptions);
        }
        // The callback is set even when it is null. into() then starts loading the configured
        // request into the view.
        builder.callback(callback);
        builder.into(simpleDraweeView);
    }
}
