/*
 * Loads an animated image or a still thumbnail into a Fresco SimpleDraweeView and controls its
 * playback by policy, repeat count and time limit. A Builder collects settings, and its into()
 * call builds the player, which then requests either the full image (play, loadGif) or only a
 * preview (loadThumb), depending on canLoadGif. When the full image arrives, the gif controller
 * listener wraps the drawable's animation backend in KKAnimationBackend, sizes the view, sets the
 * corner tag, starts the animation and posts a countdown that stops it. Playback state lives in
 * playStatus, which play() moves from idle to playing and the stop paths move to stopped; each
 * stop reaches the caller through Callback.onEnd. The per-player flag isTooBigGif is set from
 * frame render timing and makes the backend slow down frames.
 */
package com.fenvidor.fresco;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationBackendDelegate;
import com.facebook.fresco.animation.backend.AnimationBackendDelegateWithInactivityCheck;
import com.facebook.fresco.animation.backend.AnimationInformation;
import com.facebook.fresco.animation.bitmap.BitmapAnimationBackend;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;
import com.facebook.fresco.animation.frame.FrameScheduler;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.fenvidor.fresco.scroll.GifScrollPlayScheduler;
import com.fenvidor.comic.R;
import com.fenvidor.library.downloader.util.NetWorkUtil;

import java.io.File;
import java.lang.ref.WeakReference;

public class KKGifPlayer {
    private static final String TAG = KKGifPlayer.class.getSimpleName();
    /**
     * Lower bound in ms applied to each frame's duration once isTooBigGif is set; see
     * KKAnimationBackend.getFrameDurationMs.
     */
    private static final int TOO_BIG_GIF_LIMIT_DURATION = 150;
    /**
     * A single frame whose draw took longer than this many ms marks the image as too big to play
     * at full speed.
     */
    private static final long TOO_BIG_GIF_JUDGMENT_DURATION = 1500;
    /**
     * Either dimension above this many pixels makes isBigSizeGif true, which blocks Wi-Fi auto
     * play and the scroll scheduler's callback.
     */
    private static final int BIG_SIZE_GIF_WIDTH = 1000;
    /**
     * Marker for an unset repeatCount or limitTime; the builder setters accept only values above
     * it.
     */
    public static final int DEFAULT_INT_VALUE = -1; // invalid value

    /**
     * Repeat count that disables the count-based stop in onAnimationRepeat, which acts only when
     * repeatCount is above this.
     */
    public static final int LOOP_TIME_INFINITE = 0; // 循环播放
    /**
     * Threshold handed to Fresco's inactivity-check backend delegate in KKAnimationBackend.
     */
    private static final long INACTIVITY_TIME = 3000;//ms

    /**
     * Stays null unless the builder's callback() or playPolicy() set it, so every use checks for
     * null first.
     */
    private Callback callback;
    private SimpleDraweeView mDraweeView;
    private WeakReference<Context> contextWeakReference;

    /**
     * URI of the full image; loadGif and loadThumb both return early when it is null.
     */
    public Uri actualImageUri;
    private int repeatCount = DEFAULT_INT_VALUE;//动图循环播放次数，小于0 时使用动图自身的循环次数
    /**
     * Delay for the stop countdown posted in onFinalImageSet; zero or a negative value posts no
     * timer.
     */
    private long limitTime = DEFAULT_INT_VALUE; // 最大播放时长 ms
    private String thumbUrl;
    private boolean isRestAfterStop; //停止播放后是否重置到第一帧
    private boolean autoTag; //是否自动加播放标示
    private ScalingUtils.ScaleType scaleType;
    private ImageCornerTagType cornerTagType;
    private boolean debug;
    private boolean isWrapContent; //是否需要根据动图的大小变换
    private int maxWidgetWidth;
    private int maxWidgetHeight;
    private int gifWidth;
    private int gifHeight;
    /**
     * Repeats counted by onAnimationRepeat since the last final image set, which resets it to 0.
     */
    private int recordRepeatTimes;
    /**
     * Wall-clock time of the last repeat callback, used to drop repeats that arrive too close
     * together.
     */
    private long lastRepeatTime;
    /**
     * Guards the stop paths so onEnd fires once per stop, and guards play() so a player that is
     * already playing is not reloaded.
     */
    private AnimStatus playStatus; //记录播放状态
    private PlayPolicy playPolicy;  //播放策略
    private ResizeOptions resizeOptions;

    private Runnable countDownAnimRunnable; //动图倒计时
    private Runnable countDownInvalidAnimRunnable; //非动图倒计时
    /**
     * Controller id last reported by onRelease; onFinalImageSet compares it against the new id to
     * decide whether to auto-start.
     */
    private String releaseId;
    /**
     * Set by the draw listener after a slow frame and read by KKAnimationBackend; nothing in this
     * class clears it once set.
     */
    private boolean isTooBigGif;

    /**
     * Listener for the full-image request from loadGif; of the two controller listeners, only this
     * one starts playback and countdowns.
     */
    private BaseControllerListener<ImageInfo> gifControllerListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
            Log.d(TAG + "ID", " onFinalImageSet " + id);
            AnimationBackend animCore = null;
            // Only AnimatedDrawable2 exposes the backend and listeners needed for repeat counting
            // and speed limiting.
            boolean isLoadGif = anim instanceof AnimatedDrawable2;
            if (isLoadGif) {
                final AnimatedDrawable2 animatable = (AnimatedDrawable2) anim;
                animatable.setAnimationListener(getAnimationListener());
                // The backend's loop count is the repeats() value when one was set, else the count
                // stored in the image; for example, repeats(3) gives 3 whatever the file says.
                animatable.setAnimationBackend(new KKAnimationBackend(animatable.getAnimationBackend(), repeatCount != DEFAULT_INT_VALUE ? repeatCount : animatable.getLoopCount(), KKGifPlayer.this));
                animatable.setDrawListener(new AnimatedDrawable2.DrawListener() {
                    @Override
                    public void onDraw(AnimatedDrawable2 drawable, FrameScheduler frameScheduler, int frameNumber,
                                       boolean frameDrawn, boolean loadFirstFrame, long scheduledRenderTimeMs,
                                       long renderTimeMs, long beginDisplayAtMs, long beginDrawAtMs,
                                       long finishedStateAtMs, long finishedDrawAtMs, long finishedDisplayAtMs) {
                        // Time spent drawing this frame. One frame over 1500 ms, for example 1600,
                        // flags the image as too big, and from then on frame durations are raised
                        // to at least 150 ms.
                        long renderDuration = finishedDrawAtMs - beginDrawAtMs;
                        logDebugInfo("frameDrawn " + frameDrawn + " renderDuration = " + renderDuration);
                        if (frameDrawn && renderDuration > TOO_BIG_GIF_JUDGMENT_DURATION) {
                            isTooBigGif = true;
                        }
                    }
                });
                // Now the wrapping KKAnimationBackend just installed, reported to the callback as
                // AnimationInformation.
                animCore = animatable.getAnimationBackend();
                if (limitTime == DEFAULT_INT_VALUE) {
                    // Derives the limit as loops times loop length, for example 3 x 800 ms = 2400
                    // ms; with repeatCount still -1 the product is negative and no countdown is
                    // posted.
                    limitTime = (long) repeatCount * animatable.getLoopDurationMs();
                }
            } else if (anim == null) {
                logDebugInfo("Image is not Animated isLoadGif ");
            } else {//anim != null 但不是 AnimatedDrawable2
                logDebugInfo("ERROR !!!!!!!!!!!! Image convert to AnimatedDrawable2 failed!!!!!!");
            }
            // Resizes only when into() found WRAP_CONTENT and forceNoWrap was not called.
            if (isWrapContent) {
                updateViewSize(mDraweeView, imageInfo);
            }

            if (autoTag && cornerTagType == null && anim != null) { //如果tag为null，根据是否动图自动更新为tag类型
                cornerTagType = ImageCornerTagType.ANIM_TOP_LEFT;
            }
            // Shows the tag overlay now; onAnimationStart clears it once frames begin, and the
            // stop paths restore it.
            setCornerTag();

            if (callback != null) {
                callback.onImageSet(anim != null, imageInfo, animCore);
            }
            // Restarts the count for the new image; otherwise a reloaded image would inherit
            // earlier repeats and stop early.
            recordRepeatTimes = 0;
            // Starts when this controller id differs from the last released one, or when the
            // policy allows gif loading; an image whose id matches the released one stays still
            // unless canLoadGif is true.
            if (!TextUtils.equals(releaseId, id) || canLoadGif()) {
                if (anim != null) {
                    // Posted before start so the timer runs from the start of playback; when it
                    // fires it calls stop() unless the Activity is finishing.
                    tryToCountDownAnimToStop(limitTime);
                    anim.start();
                } else {
                    // For a non-animated result, the same time limit only ends the playing status
                    // and reports onEnd(false).
                    tryToCountDownInvalidAnimToStop(limitTime);
                }
            }
        }

        // Records the released id and cancels both countdowns so no stop fires for a controller
        // that has been released.
        @Override
        public void onRelease(String id) {
            super.onRelease(id);
            Log.d(TAG + "ID", " onRelease " + id);
            releaseId = id;
            mDraweeView.removeCallbacks(countDownAnimRunnable);
            mDraweeView.removeCallbacks(countDownInvalidAnimRunnable);
            if (callback != null) {
                callback.onRelease(KKGifPlayer.this);
            }
        }

        // Nothing is started here, so playStatus stays as play() set it.
        @Override
        public void onFailure(String id, Throwable throwable) {
            logDebugInfo("ERROR !!!!!!!!!!!! Load Image Failed. Message : " + throwable.getMessage());
            if (callback != null) {
                callback.onFailure(KKGifPlayer.this, throwable);
            }
        }
    };

    /**
     * Listener for loadThumb's still-image request; it sizes and tags the view but never starts
     * playback or countdowns, and always reports isGif as false.
     */
    private BaseControllerListener<ImageInfo> thumbControllerListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
            if (isWrapContent) {
                updateViewSize(mDraweeView, imageInfo);
            }

            // anim is non-null only if the thumbnail itself decoded as animated, and only then
            // does autoTag switch the tag on.
            if (autoTag && cornerTagType == null && anim != null) {
                cornerTagType = ImageCornerTagType.ANIM_TOP_LEFT;
            }
            setCornerTag();
            if (callback != null) {
                callback.onImageSet(false, imageInfo, null);
            }
        }

        @Override
        public void onRelease(String id) {
            super.onRelease(id);
            if (callback != null) {
                callback.onRelease(KKGifPlayer.this);
            }
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            if (callback != null) {
                callback.onFailure(KKGifPlayer.this, throwable);
            }
        }
    };

    /**
     * Copies the builder settings; playStatus starts idle, and each countdown runnable is created
     * once so removeCallbacks can later match the same instance.
     */
    private KKGifPlayer(Builder builder) {
        contextWeakReference = new WeakReference<>(builder.context);
        this.callback = builder.callback;
        this.mDraweeView = builder.mDraweeView;
        this.actualImageUri = builder.actualImageUri;
        this.thumbUrl = builder.thumbUrl;
        this.repeatCount = builder.repeatCount;
        this.limitTime = builder.limitTime;
        this.scaleType = builder.scaleType;
        this.isRestAfterStop = builder.isRestAfterStop;
        this.isWrapContent = builder.isWrapContent;
        this.maxWidgetWidth = builder.maxWidgetWidth;
        this.maxWidgetHeight = builder.maxWidgetHeight;
        this.gifWidth = builder.gifWidth;
        this.gifHeight = builder.gifHeight;
        this.debug = builder.debug;
        this.autoTag = builder.autoTag;
        this.cornerTagType = builder.cornerTagType;
        this.playPolicy = builder.playPolicy;
        this.resizeOptions = builder.resizeOptions;
        playStatus = AnimStatus.idle;
        countDownAnimRunnable = new Runnable() {
            @Override
            public void run() {
                // Skips the stop while the Activity is finishing, so no tag or callback work runs
                // on a closing screen.
                if (!isFinishing()) {
                    stop();
                }
            }
        };
        countDownInvalidAnimRunnable = new Runnable() {
            @Override
            public void run() {
                // Same finishing check as the animated countdown, before the non-animated stop
                // path.
                if (!isFinishing()) {
                    stopInvalidAnimInternal();
                }
            }
        };
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * Shows a still preview only: the request uses thumbUrl, falling back to the full image URI,
     * and goes through thumbControllerListener, which does not animate.
     */
    private void loadThumb() {
        if (mDraweeView == null || actualImageUri == null) {
            return;
        }
        if (scaleType != null) {
            GenericDraweeHierarchy hierarchy = mDraweeView.getHierarchy();
            hierarchy.setActualImageScaleType(scaleType);
        }
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        controllerBuilder.setControllerListener(thumbControllerListener);
        // With no thumb URL the full image URI is used, so the check below passes whenever that
        // URI's string is non-empty.
        if (TextUtils.isEmpty(thumbUrl)) {
            thumbUrl = actualImageUri.toString();
        }
        if (!TextUtils.isEmpty(thumbUrl)) {
            ImageRequestBuilder thumbnailRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(thumbUrl));
            if (null != resizeOptions) {
                thumbnailRequest.setResizeOptions(resizeOptions);
            }
            controllerBuilder.setImageRequest(thumbnailRequest.build());
        }
        mDraweeView.setController(controllerBuilder.build());
    }

    /**
     * Requests the full image, with the thumbnail as Fresco's low-res request so the preview shows
     * while the animation loads; resize options apply to both requests.
     */
    private void loadGif() {
        if (mDraweeView == null || actualImageUri == null) {
            return;
        }
        if (scaleType != null) {
            GenericDraweeHierarchy hierarchy = mDraweeView.getHierarchy();
            hierarchy.setActualImageScaleType(scaleType);
        }
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        ImageRequestBuilder imageRequest = ImageRequestBuilder.newBuilderWithSource(actualImageUri);
        if (!TextUtils.isEmpty(thumbUrl)) {
            ImageRequestBuilder thumbnailRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(thumbUrl));
            if (null != resizeOptions) {
                thumbnailRequest.setResizeOptions(resizeOptions);
            }
            controllerBuilder.setLowResImageRequest(thumbnailRequest.build());
        }
        if (imageRequest != null) {
            controllerBuilder.setControllerListener(gifControllerListener);
            if (null != resizeOptions) {
                imageRequest.setResizeOptions(resizeOptions);
            }
            controllerBuilder.setImageRequest(imageRequest.build());
        }
        mDraweeView.setController(controllerBuilder.build());
    }

    /**
     * Ignored while already playing; the status is set before loading, so a second play() during
     * the load does nothing.
     */
    public void play() {
        if (!isPlaying()) {
            changePlayStatus(AnimStatus.playing);
            loadGif();
        }
    }

    /**
     * Stops the current controller's animatable and allows resetting it, through the shared stop
     * path.
     */
    public void stop() {
        stopAnimInternal(getAnimatable(mDraweeView), true);
    }

    private void changePlayStatus(AnimStatus status) {
        playStatus = status;
    }

    /**
     * Replaces any pending countdown so only one is queued; a zero or negative time posts nothing.
     */
    private void tryToCountDownAnimToStop(long countDownTime) {
        if (mDraweeView != null && countDownTime > 0) {
            mDraweeView.removeCallbacks(countDownAnimRunnable);
            mDraweeView.postDelayed(countDownAnimRunnable, countDownTime);
        }
    }

    /**
     * Shared stop path. With a finishing Activity or no view it only records stopped. Otherwise it
     * acts once, because a later call sees stopped and does nothing: it restores the tag, cancels
     * the countdown, stops the drawable only when isReset is true, may rewind to frame 0, and
     * reports onEnd(true).
     */
    private void stopAnimInternal(Animatable anim, boolean isReset) {
        if (isFinishing() || mDraweeView == null) {
            changePlayStatus(AnimStatus.stopped);
            return;
        }
        if (!AnimStatus.stopped.equals(playStatus)) {
            changePlayStatus(AnimStatus.stopped);
            setCornerTag();
            mDraweeView.removeCallbacks(countDownAnimRunnable);
            if (anim != null && isReset) {
                anim.stop();
            }
            // anim is null when called from onAnimationStop, so the rewind happens only for stop()
            // and count-based stops.
            if (isRestAfterStop && anim instanceof AnimatedDrawable2) {
                if (((AnimatedDrawable2) anim).getFrameCount() > 0) { //如果不在第一帧，则重置location
                    ((AnimatedDrawable2) anim).jumpToFrame(0);
                }
            }
            if (callback != null) {
                callback.onEnd(true, this);
            }
        }
    }

    /**
     * Null when there is no view or controller, or when the controller holds no animation.
     */
    private static Animatable getAnimatable(SimpleDraweeView mDraweeView) {
        return (mDraweeView == null || mDraweeView.getController() == null) ?
                null : mDraweeView.getController().getAnimatable();
    }

    private void clearCornerTag() {
        if (mDraweeView != null) {
            mDraweeView.getHierarchy().setOverlayImage(null);
        }
    }

    /**
     * Installs the tag icon as the hierarchy's overlay image; a null tag type clears any overlay.
     */
    private void setCornerTag() {
        if (mDraweeView == null) {
            return;
        }
        if (cornerTagType == null) {
            clearCornerTag();
            return;
        }
        Drawable tagDrawable = null;
        switch (cornerTagType) {
            case ANIM_TOP_LEFT:
                tagDrawable = mDraweeView.getContext().getResources().getDrawable(R.drawable.ic_fresco_tag_anim);
                break;
            case ANIM_CENTER:
                tagDrawable = mDraweeView.getContext().getResources().getDrawable(R.drawable.ic_fresco_tag_anim_center);
                break;
        }
        GenericDraweeHierarchy hierarchy = mDraweeView.getHierarchy();
        hierarchy.setOverlayImage(tagDrawable);
    }

    /**
     * Caps the image size to maxWidgetWidth, then maxWidgetHeight, keeping the aspect ratio. For
     * example, 2000x1000 with a max width of 500 becomes 500x250, and a max height of 200 then
     * gives 400x200; integer division rounds down.
     */
    private void updateViewSize(SimpleDraweeView mSimpleDraweeView, ImageInfo info) {
        if (mSimpleDraweeView == null || info == null) {
            return;
        }
        int width = info.getWidth();
        int height = info.getHeight();
        if (height <= 0 || width <= 0) {
            return;
        }
        if (maxWidgetWidth > 0 && width > maxWidgetWidth) {
            height = height * maxWidgetWidth / width;
            width = maxWidgetWidth;
        }
        if (maxWidgetHeight > 0 && height > maxWidgetHeight) {
            width = width * maxWidgetHeight / height;
            height = maxWidgetHeight;
        }
        ViewGroup.LayoutParams layoutParams = mSimpleDraweeView.getLayoutParams();
        // When both sides are WRAP_CONTENT the view gets the exact pixel size; when only one is,
        // it gets an aspect ratio so SimpleDraweeView derives the other side; when neither is,
        // nothing changes.
        if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT && layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.width = width;
            layoutParams.height = height;
            mSimpleDraweeView.setLayoutParams(layoutParams);
        } else if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT ||
                layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mSimpleDraweeView.setAspectRatio((float) width / height);
        }
    }

    public boolean isPlaying() {
        return AnimStatus.playing.equals(playStatus);
    }

    public AnimStatus getAnimStatus() {
        return playStatus;
    }

    /**
     * Returns the width given to the builder, not the decoded image width.
     */
    public int getWidth() {
        return gifWidth;
    }

    public int getHeight() {
        return gifHeight;
    }

    /**
     * Builds a new listener for each final image, routing AnimatedDrawable2 events to the Callback
     * and the stop logic.
     */
    private AnimationListener getAnimationListener() {
        return new AnimationListener() {
            @Override
            public void onAnimationStart(AnimatedDrawable2 drawable) {
                logDebugInfo(getLogName(drawable) + " start");
                // The tag stays hidden while frames play and is restored by the stop paths.
                clearCornerTag();
                if (callback != null) {
                    callback.onStart(true, KKGifPlayer.this);
                }
            }

            @Override
            public void onAnimationStop(AnimatedDrawable2 drawable) {
                if (isFinishing()) {
                    return;
                }
                logDebugInfo(getLogName(drawable) + " stop");
                // Passes null, so the drawable, which has already stopped, is neither stopped
                // again nor rewound.
                stopAnimInternal(null, true);
            }

            public void onAnimationReset(AnimatedDrawable2 drawable) {
                logDebugInfo(getLogName(drawable) + " reset");
            }

            // Counts loop completions and stops once more than repeatCount have passed. For
            // example, with repeats(2) and 1000 ms loops, callbacks at 1000, 2000 and 3000 ms give
            // counts 1, 2 and 3, and the third stops playback.
            @Override
            public void onAnimationRepeat(AnimatedDrawable2 drawable) {
                if (isFinishing()) {
                    return;
                }
                // 间隔不足半个循环时长的重复回调不计数
                if (System.currentTimeMillis() - lastRepeatTime < drawable.getLoopDurationMs() / 2) {
                    // A repeat under half a loop after the previous one, for example 300 ms into a
                    // 1000 ms loop, is dropped but still moves the timestamp forward.
                    lastRepeatTime = System.currentTimeMillis();
                    return;
                }
                lastRepeatTime = System.currentTimeMillis();
                recordRepeatTimes++;
                if (callback != null) {
                    callback.onRepeat(true, drawable, recordRepeatTimes);
                }
                // 超过设定的循环次数后停止
                if (repeatCount > LOOP_TIME_INFINITE && recordRepeatTimes > repeatCount) {
                    // Passes false, so the drawable itself is not stopped here, though
                    // resetAfterStop still rewinds it to frame 0.
                    stopAnimInternal(drawable, false);
                }
            }

            @Override
            public void onAnimationFrame(AnimatedDrawable2 drawable, int i) {
                logDebugInfo(getLogName(drawable) + "#### frameNumber  = " + i);
            }
        };
    }

    public SimpleDraweeView getPlayerView() {
        return mDraweeView;
    }

    private void logDebugInfo(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Only an Activity context can be finishing; any other context, or one already cleared from
     * the weak reference, counts as not finishing.
     */
    private boolean isFinishing() {
        Context context = getContext();
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }
        return false;
    }

    /**
     * The weak reference lets the context be collected, after which this returns null.
     */
    private Context getContext() {
        return contextWeakReference == null ? null : contextWeakReference.get();
    }

    /**
     * Selects which drawable setCornerTag puts in the overlay.
     */
    public enum ImageCornerTagType {
        ANIM_TOP_LEFT, // only animation
        ANIM_CENTER
    }

    /**
     * onStart and onEnd with isGif true come from the animated path; onEnd with false comes from
     * the non-animated countdown.
     */
    public interface Callback {

        /**
         * 图像加载成功
         *
         * @param isGif         true 动图，false 非动图
         * @param imageInfo     加载的图片信息
         * @param animationInfo 动画信息，可能为 null
         */
        void onImageSet(boolean isGif, ImageInfo imageInfo, AnimationInformation animationInfo);

        /**
         * 播放开始
         *
         * @param isGif       true 带动画效果,false只有缩略图
         * @param builder     当前构建对象
         */
        void onStart(boolean isGif, KKGifPlayer builder);


        /**
         * 播放结束或停止
         *
         * @param isGif       true 带动画效果,false只有缩略图
         * @param gifPlayer
         */
        void onEnd(boolean isGif, KKGifPlayer gifPlayer);

        /**
         * @param isGif       true 带动画效果,false只有缩略图
         * @param drawable
         * @param repeatTimes 重复播放次数,次数从1开始循环
         */
        void onRepeat(boolean isGif, AnimatedDrawable2 drawable, int repeatTimes);

        /**
         * 释放
         *
         * @param gifPlayer
         */
        void onRelease(KKGifPlayer gifPlayer);

        /**
         * 加载失败
         *
         * @param gifPlayer
         * @param throwable
         */
        void onFailure(KKGifPlayer gifPlayer, Throwable throwable);

    }

    /**
     * Empty implementation; callback(null) installs one.
     */
    public static class CallbackAdapter implements Callback {

        @Override
        public void onImageSet(boolean gif, ImageInfo imageInfo, AnimationInformation animationInfo) {
        }

        @Override
        public void onStart(boolean gif, KKGifPlayer builder) {
        }

        @Override
        public void onEnd(boolean gif, KKGifPlayer builder) {
        }

        @Override
        public void onRepeat(boolean gif, AnimatedDrawable2 drawable, int repeatTimes) {
        }

        @Override
        public void onRelease(KKGifPlayer gifPlayer) {
        }

        @Override
        public void onFailure(KKGifPlayer gifPlayer, Throwable throwable) {
        }
    }

    /**
     * The static checks compare index, so callers can pass a stored int instead of the enum.
     */
    public enum PlayPolicy {
        Not_Auto(0), // 非自动播放
        Auto_Always(1), // 自动循环播放 ,
        Auto_Wifi(2), // Wifi 下自动播放
        Auto_WifiAndScrollCenter(3);//wifi 下滑动居中的item自动播放

        final int index;

        PlayPolicy(int i) {
            index = i;
        }

        public static boolean isNotAutoPlay(int policy) {
            return policy == Not_Auto.index;
        }

        public static boolean isAlwaysPlay(int policy) {
            return policy == Auto_Always.index;
        }

        public static boolean isInWifiPlay(int policy) {
            return policy == Auto_Wifi.index;
        }

        public static boolean isInWifiAndScrollCenterPlay(int policy) {
            return policy == Auto_WifiAndScrollCenter.index;
        }
    }

    /**
     * Only the constructor sets idle; play() sets playing, and the stop paths set stopped.
     */
    public enum AnimStatus {
        idle,
        playing,
        stopped
    }

    /**
     * Settings are read when each method runs, so order matters: width and height must come before
     * playPolicy, forceNoWrap before into, and a callback() after playPolicy replaces the
     * scheduler's callback.
     */
    public static class Builder {
        private SimpleDraweeView mDraweeView;
        private ImageCornerTagType cornerTagType;
        private Uri actualImageUri;
        private String thumbUrl;
        private Callback callback;
        private int repeatCount = -1; //default -1, 动图循环播放次数，小于0 时使用动图自身的循环次数
        /**
         * Has no initializer, so it starts at 0 rather than -1, and by default no countdown is
         * posted.
         */
        private long limitTime; // 最大播放时长，ms
        private boolean autoTag; //是否自动加播放标示
        private boolean debug; //Debug 模式
        private ScalingUtils.ScaleType scaleType;
        private boolean isRestAfterStop; //停止播放后是否重置到第一帧
        private boolean isWrapContent; //是否需要根据动图的大小变换
        private int maxWidgetWidth; // 最大宽度
        private int maxWidgetHeight; //最大高度
        private int gifWidth;
        private int gifHeight;
        private PlayPolicy playPolicy = PlayPolicy.Not_Auto;
        /**
         * Set by forceNoWrap; into() then leaves isWrapContent off.
         */
        private boolean forceNoWrap;
        private Context context;
        private ResizeOptions resizeOptions;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Binds the view, turns on resizing when either side is WRAP_CONTENT, then builds the
         * player and at once loads either the full image or only the thumbnail.
         */
        public KKGifPlayer into(SimpleDraweeView mDraweeView) {
            this.mDraweeView = mDraweeView;
            if (mDraweeView != null) {
                ViewGroup.LayoutParams layoutParams = mDraweeView.getLayoutParams();
                if (!forceNoWrap && (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT ||
                        layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT)) {
                    isWrapContent = true;
                }
            }
            KKGifPlayer mKKGifPlayer = new KKGifPlayer(this);
            // Auto_Always, or Auto_Wifi on Wi-Fi with a size that is not big, plays at once;
            // Not_Auto and Auto_WifiAndScrollCenter get the thumbnail.
            if (mKKGifPlayer.canLoadGif()) {
                mKKGifPlayer.play();
            } else {
                mKKGifPlayer.loadThumb();
            }
            return mKKGifPlayer;
        }

        /**
         * 播放的 gif url
         *
         * @param actualImageUri
         * @return
         */
        public Builder load(Uri actualImageUri) {
            // Null is ignored, keeping any URI set earlier; the String and File overloads behave
            // the same way.
            if (actualImageUri != null) {
                this.actualImageUri = actualImageUri;
            }
            return this;
        }

        public Builder load(String url) {
            if (!TextUtils.isEmpty(url)) {
                actualImageUri = Uri.parse(url);
            }
            return this;
        }

        public Builder load(File file) {
            if (file != null) {
                actualImageUri = Uri.fromFile(file);
            }
            return this;
        }

        /**
         * Gif 预览图
         *
         * @param thumbUrl
         * @return
         */
        public Builder thumb(String thumbUrl) {
            this.thumbUrl = thumbUrl;
            return this;
        }

        /**
         * @param cornerTagType 动图效果icon
         * @return
         */
        public Builder cornerTagType(ImageCornerTagType cornerTagType) {
            this.cornerTagType = cornerTagType;
            return this;
        }

        public Builder callback(Callback callback) {
            // Null becomes an empty adapter, so the callback is non-null after this call.
            this.callback = callback == null ? new CallbackAdapter() : callback;
            return this;
        }

        /**
         * 动图循环播放次数
         *
         * @param repeatCount 大于等于0 时有效
         * @return
         */
        public Builder repeats(int repeatCount) {
            // Accepts 0 and above; 0 equals LOOP_TIME_INFINITE, so the count-based stop never
            // triggers for it.
            if (repeatCount > DEFAULT_INT_VALUE) {
                this.repeatCount = repeatCount;
            }
            return this;
        }

        /**
         * 限定动图最多播放时间
         *
         * @param limitTime 大于等于0 时有效
         * @return
         */
        public Builder limitTotalTime(long limitTime) {
            // Accepts 0 and above; 0 posts no countdown.
            if (limitTime > DEFAULT_INT_VALUE) {
                this.limitTime = limitTime;
            }
            return this;
        }

        public Builder scaleType(ScalingUtils.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        /**
         * stop 后再次开始,重复从头开始,默认继续播放
         *
         * @return
         */
        public Builder resetAfterStop() {
            isRestAfterStop = true;
            return this;
        }

        public Builder maxWidgetWidth(int maxWidgetWidth) {
            this.maxWidgetWidth = maxWidgetWidth;
            return this;
        }

        public Builder maxWidgetHeight(int maxWidgetHeight) {
            this.maxWidgetHeight = maxWidgetHeight;
            return this;
        }

        public Builder width(int gifWidth) {
            this.gifWidth = gifWidth;
            return this;
        }

        public Builder height(int gifHeight) {
            this.gifHeight = gifHeight;
            return this;
        }

        /**
         * 允许打印部分日志
         *
         * @return
         */
        public Builder debug() {
            debug = true;
            return this;
        }

        /**
         * 播放策略，wifi或者手动播放不影响{@link #repeats(int)}
         *
         * @return
         */
        public Builder playPolicy(PlayPolicy playPolicy) {
            this.playPolicy = playPolicy;
            //滑动居中播放策略下使用调度器的回调
            if (PlayPolicy.isInWifiAndScrollCenterPlay(playPolicy.index) && !isBigSizeGif(gifWidth, gifHeight)) {
                callback(GifScrollPlayScheduler.instance(context).getPlayCallback());
            }
            return this;
        }

        public Builder autoTag(boolean autoTag) {
            this.autoTag = autoTag;
            return this;
        }

        /**
         * ImageView 使用 WRAP_CONTENT 时不根据图片大小调整
         *
         * @return
         */
        public Builder forceNoWrap() {
            forceNoWrap = true;
            return this;
        }

        public Builder setResizeOptions(ResizeOptions resizeOptions) {
            this.resizeOptions = resizeOptions;
            return this;
        }
    }

    /**
     * 指定循环次数，并在动图过大时限制最小帧间隔
     */
    private static class KKAnimationBackend extends AnimationBackendDelegate {
        private int mLoopCount;
        private KKGifPlayer mHelper;

        public KKAnimationBackend(AnimationBackend animationBackend, int loopCount, KKGifPlayer helper) {
            super(animationBackend);
            mLoopCount = loopCount;
            mHelper = helper;
            BitmapAnimationBackend trueBackend = null;

            AnimationBackendDelegateWithInactivityCheck backendDelegateWithInactivityCheck = null;
            // Only Fresco's inactivity-check delegate gets the threshold, and the
            // BitmapAnimationBackend inside it, if present, is told when drawing goes idle.
            if (animationBackend instanceof AnimationBackendDelegateWithInactivityCheck) {
                backendDelegateWithInactivityCheck = (AnimationBackendDelegateWithInactivityCheck) animationBackend;
                if (backendDelegateWithInactivityCheck.getAnimationBackend() instanceof BitmapAnimationBackend) {
                    trueBackend = (BitmapAnimationBackend) backendDelegateWithInactivityCheck.getAnimationBackend();
                }
            }
            if (backendDelegateWithInactivityCheck != null) {
                // After 3000 ms without drawing, onInactive is forwarded to the bitmap backend.
                backendDelegateWithInactivityCheck.setInactivityThresholdMs(INACTIVITY_TIME);
                final BitmapAnimationBackend finalTrueBackend = trueBackend;
                backendDelegateWithInactivityCheck.setInactivityListener(new AnimationBackendDelegateWithInactivityCheck.InactivityListener() {
                    @Override
                    public void onInactive() {
                        if (finalTrueBackend != null) {
                            finalTrueBackend.onInactive();
                        }
                    }
                });
            }
        }

        @Override
        public int getLoopCount() {
            return mLoopCount;
        }

        @Override
        public int getFrameDurationMs(int frameNumber) {
            // For example, a 40 ms frame becomes 150 ms once the image is flagged too big, while a
            // 200 ms frame is unchanged; the flag is read for every frame, so slowing starts right
            // after the first slow draw.
            int frameDurationMs = super.getFrameDurationMs(frameNumber);
            if (mHelper != null && mHelper.isTooBigGif) {
                if (frameDurationMs < TOO_BIG_GIF_LIMIT_DURATION) {
                    frameDurationMs = TOO_BIG_GIF_LIMIT_DURATION;
                }
                //要限制一个 GIF 动画的速度
            }
            return frameDurationMs;
        }
    }

    /**
     * Either side over 1000 counts as big: 1200x500 is big, 1000x1000 is not, and the builder's
     * default 0x0 never is.
     */
    public static boolean isBigSizeGif(int gifWidth, int gifHeight) {
        Log.d("GifScrollPlayScheduler", "gifWidth " + gifWidth + " gifHeight " + gifHeight);
        return gifWidth > BIG_SIZE_GIF_WIDTH || gifHeight > BIG_SIZE_GIF_WIDTH;
    }

    /**
     * Same queuing rule as tryToCountDownAnimToStop, applied to the non-animated runnable.
     */
    private void tryToCountDownInvalidAnimToStop(long countDownTime) {
        if (mDraweeView != null && countDownTime > 0) {
            mDraweeView.removeCallbacks(countDownInvalidAnimRunnable);
            mDraweeView.postDelayed(countDownInvalidAnimRunnable, countDownTime);
        }
    }

    /**
     * Stop path for non-animated results: there is no drawable to stop, onEnd reports false, and
     * like stopAnimInternal it fires once per stop.
     */
    private void stopInvalidAnimInternal() {
        if (isFinishing() || mDraweeView == null) {
            changePlayStatus(AnimStatus.stopped);
            return;
        }
        if (!AnimStatus.stopped.equals(playStatus)) {
            changePlayStatus(AnimStatus.stopped);
            setCornerTag();
            mDraweeView.removeCallbacks(countDownInvalidAnimRunnable);
            if (callback != null) {
                callback.onEnd(false, this);
            }
        }
    }

    /**
     * True for Auto_Always on any network; for Auto_Wifi only on Wi-Fi when isBigSizeGif is false;
     * false for Not_Auto and Auto_WifiAndScrollCenter.
     */
    private boolean canLoadGif() {
        return PlayPolicy.isAlwaysPlay(playPolicy.index) || (NetWorkUtil.isInWifiNetWork(getContext())
                && !isBigSizeGif(gifWidth, gifHeight) && PlayPolicy.isInWifiPlay(playPolicy.index));
    }

    /**
     * Class name plus the hex hash code, used to tell drawables apart in debug logs.
     */
    private String getLogName(Object object) {
        return object.getClass().getSimpleName() + "@" + Integer.toHexString(object.hashCode());
    }
}
