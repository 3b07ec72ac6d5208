/*
 * Wraps image loading into a Fresco SimpleDraweeView. Builder gathers the source, thumbnail,
 * sizing, placeholder and tag options, and into() prepares the view's hierarchy, derives resize
 * options if none were given, creates a helper and starts the request. The helper's controller
 * listener then fits wrap-content views to the decoded image, overlays a corner tag on long
 * images, clears the bind-time background and forwards events to the Callback. Separate static
 * helpers reload a view through a custom decoder, such as RegionDecoder, which decodes only a
 * rectangle of the image.
 */
package com.fenvidor.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationInformation;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.platform.PlatformDecoder;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.fenvidor.comic.R;

import java.io.File;

/**
 * 说明：本类封装了SimpleDraweeView的一些参数设置和网络请求监听
 */

public class FrescoImageHelper {
    private static final String TAG = FrescoImageHelper.class.getSimpleName();
    public static final int DEFAULT_INT_VALUE = -1;
    private SimpleDraweeView mDraweeView;
    private Uri actualImageUri;
    private Callback callback;
    private ScalingUtils.ScaleType scaleType;
    private boolean isWrapContent;//设置view的宽高是否自适应
    private int maxWidgetWidth;//当view的宽高自适应时，控制最大的宽度
    private int maxWidgetHeight;//当view的宽高自适应时，控制最大的高度
    private boolean debug;//调试模式
    private Uri thumbUri;
    private ImageCornerTagType cornerTagType;//设置大图标识
    /**
     * When true and no tag type was given, the listener sets cornerTagType to LONG_FORM for images
     * isLongImage accepts, and that choice then stays on this helper.
     */
    private boolean autoTag;
    /**
     * Applied only to the main image request; the thumbnail request is built from thumbUri without
     * it.
     */
    private ResizeOptions resizeOptions;

    /**
     * 图片角标
     */
    public enum ImageCornerTagType {
        LONG_FORM//长图类型，当autoTag为true时，如果图片过长，会自动加上长图标识
    }

    /**
     * Takes the builder's settings at construction, so later builder calls do not affect this
     * helper; isWrapContent already reflects what into() decided from the view's layout and tag.
     */
    private FrescoImageHelper(Builder builder) {
        this.callback = builder.callback;
        this.mDraweeView = builder.mDraweeView;
        this.actualImageUri = builder.actualImageUri;
        this.thumbUri = builder.thumbUri;
        this.scaleType = builder.actualImageScaleType;
        this.isWrapContent = builder.isWrapContent;
        this.maxWidgetWidth = builder.maxWidgetWidth;
        this.maxWidgetHeight = builder.maxWidgetHeight;
        this.debug = builder.debug;
        this.autoTag = builder.autoTag;
        this.resizeOptions = builder.resizeOptions;
        this.cornerTagType = builder.cornerTagType;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }


    /**
     * 从网络加载图片
     */
    private void loadImage() {
        // Without a view or a source nothing is requested and the view keeps its previous
        // controller, although into() has already reset its placeholder and background.
        if (mDraweeView == null || actualImageUri == null) return;
        if (scaleType != null) {
            mDraweeView.getHierarchy().setActualImageScaleType(scaleType);
        }

        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        controllerBuilder.setControllerListener(getControllerListener());
        // With a thumbnail, Fresco shows this low-resolution request until the main image arrives.
        if (thumbUri != null) {
            controllerBuilder.setLowResImageRequest(ImageRequest.fromUri(thumbUri));
        }
        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(actualImageUri);
        if (imageRequestBuilder != null) {
            if (resizeOptions != null) {
                imageRequestBuilder.setResizeOptions(resizeOptions);
            }
            controllerBuilder.setImageRequest(imageRequestBuilder.build());
        }
        mDraweeView.setController(controllerBuilder.build());
    }

    /**
     * 图片加载监听器
     */
    private BaseControllerListener<ImageInfo> getControllerListener() {
        return new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo,
                                        Animatable animatable) {
                // Stays null for static images and for animatables that are not AnimatedDrawable2,
                // and is passed to the callback as is.
                AnimationBackend animation = null;
                if (animatable instanceof AnimatedDrawable2) {
                    animation = ((AnimatedDrawable2) animatable).getAnimationBackend();
                }
                // Runs only when into() found a wrap-content dimension or a true wrap tag;
                // updateViewSize decides whether the view takes pixel sizes or an aspect ratio.
                if (isWrapContent) {
                    updateViewSize(mDraweeView, imageInfo);
                }
                // An explicitly chosen cornerTagType is never overridden; auto tagging only fills
                // it while it is still null.
                if (autoTag
                        && cornerTagType == null
                        && imageInfo != null) {//没有限定标签内容
                    if (isLongImage(imageInfo.getHeight(), imageInfo.getWidth())) {
                        cornerTagType = ImageCornerTagType.LONG_FORM;
                    }
                }

                // Clears the drawable the builder installed with setBackgroundImage(...) at bind time once the real
                // image is shown.
                if (mDraweeView != null
                        && mDraweeView.getHierarchy() != null) {
                    ((GenericDraweeHierarchy) mDraweeView.getHierarchy()).setBackgroundImage(null);
                }
                // Called on every final image, so with no tag type the overlay is cleared,
                // removing a tag left on the view by an earlier image.
                setCornerTag();
                if (callback != null) {
                    callback.onImageSet(imageInfo, animation);
                }
            }

            @Override
            public void onRelease(String id) {
                // The base class behavior runs first, then the callback is notified.
                super.onRelease(id);
                if (callback != null) {
                    callback.onRelease();
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // The bind-time background is cleared only in onFinalImageSet, so it remains in
                // place after a failure.
                if (callback != null) {
                    callback.onFailure(throwable);
                }
            }
        };
    }

    /**
     * 图片高度超过宽度的4倍时视为长图
     */
    public static boolean isLongImage(int imageHeight, int imageWidth) {
        boolean isLongImage = false;
        int DEFAULT_RATIO_LENGTH_MULTI = 4;
        // Integer division truncates the ratio: height 5000 and width 1000 give 5, which is a long
        // image, while 4999 by 1000 gives 4 and is not. A width of zero or less is never long.
        if (imageWidth > 0 && (imageHeight / imageWidth) > DEFAULT_RATIO_LENGTH_MULTI) {
            isLongImage = true;
        }
        return isLongImage;
    }

    /**
     * 清除角标
     */
    private void clearCornerTag() {
        if (mDraweeView != null) {
            mDraweeView.getHierarchy().setOverlayImage(null);
        }
    }


    /**
     * 设置角标,角标内容自行定义
     */
    private void setCornerTag() {
        if (mDraweeView != null) {
            // With no tag type the overlay is removed, so a reused view does not keep an old tag.
            if (cornerTagType == null) {
                clearCornerTag();
            } else {
                Drawable cornerTagDrawable = null;
                // LONG_FORM is the only type; its drawable comes from the view's own resources and
                // the hierarchy draws it above the image.
                switch (cornerTagType) {
                    case LONG_FORM:
                        cornerTagDrawable = mDraweeView.getContext().getResources().getDrawable(R.drawable.ic_fresco_tag_long);
                        break;
                }
                mDraweeView.getHierarchy().setOverlayImage(cornerTagDrawable);
            }
        }
    }

    /**
     * 拉取到图片后，重新设置SimpleDraweeView的宽高
     */
    private void updateViewSize(SimpleDraweeView view, ImageInfo imageInfo) {
        if (view == null || imageInfo == null) {
            return;
        }
        // Starts from the decoded image size and returns without change when either side is zero
        // or less.
        int viewWidth = imageInfo.getWidth();
        int viewHeight = imageInfo.getHeight();
        if (viewHeight <= 0 || viewWidth <= 0) {
            return;
        }
        // Caps are applied in order and keep the aspect ratio: a 1440x2560 image with max width
        // 720 becomes 720x1280, then a max height of 1000 makes it 562x1000. A cap of zero or less
        // means no limit.
        if (maxWidgetWidth > 0 && viewWidth > maxWidgetWidth) {
            viewHeight = viewHeight * maxWidgetWidth / viewWidth;
            viewWidth = maxWidgetWidth;
        }
        if (maxWidgetHeight > 0 && viewHeight > maxWidgetHeight) {
            viewWidth = viewWidth * maxWidgetHeight / viewHeight;
            viewHeight = maxWidgetHeight;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Both sides wrapping means the view takes exact pixel sizes; afterwards the layout is no
        // longer wrap-content, so a later bind of the same view relies on the wrap tag instead.
        if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT && lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            lp.width = viewWidth;
            lp.height = viewHeight;
            view.setLayoutParams(lp);
        } else if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT || lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            float aspect = viewWidth / (float) viewHeight;
            view.setAspectRatio(aspect);
        }
    }

    /**
     * 使用指定的解码器重新加载图片
     */
    public static void updateRegion(SimpleDraweeView simpleDraweeView, Uri uri,
                                    ResizeOptions resizeOptions,
                                    ImageDecoder decoder) {
        // The custom decoder is set through the decode options, so it replaces the default
        // decoding for this request only.
        ImageDecodeOptions options =
                ImageDecodeOptions.newBuilder()
                        .setCustomImageDecoder(decoder)
                        .build();
        ImageRequest request =
                ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(resizeOptions)
                        .setImageDecodeOptions(options)
                        .build();
        // The controller is built without a listener, so the size, corner tag and callback logic
        // of a helper do not run for this reload.
        simpleDraweeView.setController(Fresco.newDraweeControllerBuilder().setImageRequest(request).build());
    }


    /**
     * 创建只解码指定区域的解码器
     */
    public static ImageDecoder createRegionDecoder(int left, int top, int right, int bottom) {
        // The rectangle is given as left, top, right and bottom in image pixels and is handed to
        // the platform decoder on each decode.
        return new RegionDecoder(Fresco.getImagePipelineFactory().getPlatformDecoder(), new Rect(left, top, right, bottom));
    }

    /**
     * 按指定区域解码图片
     */
    public static class RegionDecoder implements ImageDecoder {
        private final PlatformDecoder mPlatformDecoder;
        private final Rect mRegion;

        public RegionDecoder(PlatformDecoder platformDecoder, Rect region) {
            mPlatformDecoder = platformDecoder;
            mRegion = region;
        }

        @Override
        public CloseableImage decode(
                EncodedImage encodedImage,
                int length,
                QualityInfo qualityInfo,
                ImageDecodeOptions options) {
            // The region is passed to the platform decoder's JPEG decode path together with the
            // bitmap config from the request's decode options.
            CloseableReference<Bitmap> bitmapRef =
                    mPlatformDecoder.decodeJPEGFromEncodedImage(
                            encodedImage,
                            options.bitmapConfig,
                            mRegion,
                            length);

            try {
                // Rotation is set to zero; the finally closes the reference this method obtained,
                // both on success and when construction throws.
                return new CloseableStaticBitmap(bitmapRef, qualityInfo, 0);
            } finally {
                CloseableReference.closeSafely(bitmapRef);
            }
        }
    }

    /**
     * Events forwarded by the helper's controller listener; implement it, or extend an adapter,
     * and pass it to Builder.callback.
     */
    public static interface Callback {
        void onStart();

        void onEnd();

        void onRelease();

        void onFailure(Throwable throwable);

        void onImageSet(ImageInfo imageInfo, AnimationInformation animation);
    }

    /**
     * Empty implementation of every Callback method, behaving the same as CallbackAdapter;
     * subclass it to override only what is needed.
     */
    public static class FrescoCallback implements Callback {
        @Override
        public void onStart() {
        }

        @Override
        public void onEnd() {
        }

        @Override
        public void onRelease() {
        }

        @Override
        public void onFailure(Throwable throwable) {
        }

        @Override
        public void onImageSet(ImageInfo imageInfo, AnimationInformation animation) {
        }
    }

    /**
     * 图片加载回调接口的适配器，用在当只需要重写个别的方法情形。
     */
    public static class CallbackAdapter implements Callback {
        @Override
        public void onStart() {

        }

        @Override
        public void onEnd() {

        }

        @Override
        public void onRelease() {

        }

        @Override
        public void onFailure(Throwable throwable) {

        }

        @Override
        public void onImageSet(ImageInfo imageInfo, AnimationInformation animation) {

        }
    }

    /**
     * Mutable, chainable option holder; nothing is loaded until into(), and each into() call
     * creates a new helper from the current settings.
     */
    public static class Builder {
        private Context context;
        //数据请求相关
        private Uri actualImageUri;
        private Uri thumbUri;
        /**
         * Set by forceNoWrap; when true, into() skips the layout and tag check, so wrap sizing
         * stays off unless it was already on.
         */
        private boolean forceNoWrap;
        /**
         * Expected image size; zero or less on either side means it is unknown and no resize
         * option is derived from it.
         */
        private int imageWidth = 0;
        private int imageHeight = 0;

        //图片标签相关
        private ImageCornerTagType cornerTagType;//是图片标识的类型
        private boolean autoTag;//根据图片大小进行自动设置标签类型

        //图片view相关
        private SimpleDraweeView mDraweeView;
        private Callback callback;
        private ScalingUtils.ScaleType actualImageScaleType;
        private boolean isWrapContent;
        private int maxWidgetWidth;
        private int maxWidgetHeight;

        //图片质量相关
        private ResizeOptions resizeOptions;
        private Drawable placeHolderDrawable;
        private ScalingUtils.ScaleType placeHolderScaleType;
        private RoundingParams roundingParams;
        private boolean debug;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * With this constructor context stays null until into() takes it from the view, while
         * placeHolder(int) reads context as soon as it is called.
         */
        public Builder() {
        }

        private ResizeOptions getResizeOption(Context context, int imageWidth, int imageHeight) {
            // Returns null when the size is unknown, leaving the request without a resize.
            if (context == null
                    || imageWidth <= 0
                    || imageHeight <= 0) {
                return null;
            }
            int maxResizeWidth = 720;//最大缩小到的宽度
            int currentImageWidth = imageWidth;
            int currentImageHeight = imageHeight;
            int screenWidth = ScreenUtil.getScreenWidth(context);
            // Width is capped at the screen width and then at 720, and height keeps the ratio: a
            // 1080x1920 image on a 1080-pixel screen gives 720x1280.
            int resizeWidth = Math.min(currentImageWidth, screenWidth);
            resizeWidth = Math.min(resizeWidth, maxResizeWidth);
            int resizeHeight = (int) ((resizeWidth * currentImageHeight) * 1.0f / currentImageWidth);
            ResizeOptions options = null;
            if (resizeWidth > 0 && resizeHeight > 0) {
                options = new ResizeOptions(resizeWidth, resizeHeight);
            }
            return options;
        }

        /**
         * 绑定SimpleDraweeView并开始加载图片
         */
        public FrescoImageHelper into(SimpleDraweeView mDraweeView) {
            this.mDraweeView = mDraweeView;
            // The view's context is used only when the builder had none, so the default
            // placeholders and resize calculation have a context.
            if (this.context == null) {
                this.context = mDraweeView.getContext();
            }
            if (mDraweeView != null) {
                if (!forceNoWrap) {
                    //如果布局里面设置的是自适应或者通过tag设置自适应，则需要重新设置大小
                    ViewGroup.LayoutParams lp = mDraweeView.getLayoutParams();
                    // A true Boolean tag turns wrap sizing on even when both layout dimensions are
                    // fixed.
                    Object obj = this.mDraweeView.getTag(R.id.fresco_drawee_view_wrap_tag);
                    if ((obj instanceof Boolean && (Boolean) obj)
                            || lp.height == ViewGroup.LayoutParams.WRAP_CONTENT
                            || lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                        // With no tag yet, the builder's current isWrapContent is stored, so on
                        // later binds a tag is present and this default is not written again.
                        if (obj == null) {//使用默认的值
                            this.mDraweeView.setTag(R.id.fresco_drawee_view_wrap_tag, isWrapContent);
                        }
                        isWrapContent = true;
                    }
                }

                if (mDraweeView.getHierarchy() != null) {
                    // Clearing both layers first keeps images set by an earlier bind of the same
                    // view from showing through.
                    mDraweeView.getHierarchy().setPlaceholderImage((Drawable) null);
                    mDraweeView.getHierarchy().setBackgroundImage(null);
                    // Without a custom placeholder, a default background and a centred placeholder
                    // logo are used; the background is cleared again in onFinalImageSet.
                    if (placeHolderDrawable == null) {
                        mDraweeView.getHierarchy().setBackgroundImage(context.getResources().getDrawable(R.drawable.bg_post_detail_image_bg_placeholder));
                        mDraweeView.getHierarchy().setPlaceholderImage(context.getResources().getDrawable(R.drawable.bg_post_detail_image_placeholder_logo), ScalingUtils.ScaleType.CENTER_INSIDE);
                    } else if (placeHolderScaleType == null) {
                        mDraweeView.getHierarchy().setPlaceholderImage(placeHolderDrawable);
                    } else {
                        mDraweeView.getHierarchy().setPlaceholderImage(placeHolderDrawable, placeHolderScaleType);
                    }

                    if (roundingParams != null) {
                        mDraweeView.getHierarchy().setRoundingParams(roundingParams);
                    }
                }
            }
            // An explicit resizeOptions call wins; otherwise the option is derived from imageWidth
            // and imageHeight, which may give null.
            if (resizeOptions == null) {
                resizeOptions = getResizeOption(this.context, imageWidth, imageHeight);
            }
            FrescoImageHelper helper = new FrescoImageHelper(this);
            helper.loadImage();
            return helper;
        }

        /**
         * 从网络加载图片，请确保uri的准确性与可用性
         *
         * @param uri :是http:// 、或者 ://字符串格式的
         */
        public Builder load(final Uri uri) {
            // A null uri is ignored and keeps any source set earlier.
            if (uri != null) {
                this.actualImageUri = uri;
            }
            return this;
        }

        /**
         * 加载url图片，Uri.parse()加载网络图片
         *
         * @param url :是http:// 、或者 ://字符串格式的
         */
        public Builder load(final String url) {
            // An empty or null url is ignored and keeps any source set earlier.
            if (!TextUtils.isEmpty(url)) {
                this.actualImageUri = Uri.parse(url);
            }
            return this;
        }

        /**
         * 加载本地图片，Uri.fromFile()加载本地图片
         *
         * @param file :本地图片文件
         */
        public Builder load(final File file) {
            // A null file is ignored and keeps any source set earlier.
            if (file != null) {
                this.actualImageUri = Uri.fromFile(file);
            }
            return this;
        }

        /**
         * 先请求缩略图
         */

        public Builder thumb(String thumbUrl) {
            // An empty string leaves the thumbnail unchanged.
            if (!TextUtils.isEmpty(thumbUrl)) {
                this.thumbUri = Uri.parse(thumbUrl);
            }
            return this;
        }

        public Builder thumb(Uri thumbUri) {
            // Unlike the string form, a null here clears any thumbnail set earlier.
            this.thumbUri = thumbUri;
            return this;
        }

        /**
         * 设置角标类型，会根据图片的宽高进行取不同的角标图片（例如长图，大图等等），默认没有角标
         */
        public Builder cornerTagType(ImageCornerTagType cornerTagType) {
            this.cornerTagType = cornerTagType;
            return this;
        }

        public Builder callback(Callback callback) {
            // A null callback is replaced with an empty adapter; if this method is never called
            // the field stays null and the listener skips its callback calls.
            if (callback == null) {
                callback = new CallbackAdapter();
            }
            this.callback = callback;
            return this;
        }

        /**
         * 设置图片的缩放类型，类型{@link com.facebook.drawee.drawable.ScalingUtils}
         */
        public Builder scaleType(ScalingUtils.ScaleType actualImageScaleType) {
            this.actualImageScaleType = actualImageScaleType;
            return this;
        }

        /**
         * SimpleDraweeView宽度自适应式，最大的宽度值
         */
        public Builder maxWidgetWidth(int width) {
            // Only used when wrap sizing is active; zero or less means no cap.
            this.maxWidgetWidth = width;
            return this;
        }

        public Builder maxWidgetHeight(int height) {
            this.maxWidgetHeight = height;
            return this;
        }

        public Builder imageWidth(int imageWidth) {
            this.imageWidth = imageWidth;
            return this;
        }

        public Builder imageHeight(int imageHeight) {
            this.imageHeight = imageHeight;
            return this;
        }

        /**
         * 调试模式
         */
        public Builder debug() {
            this.debug = true;
            return this;
        }

        /**
         * 自动计算图片是否为长图等需要标识的图片
         */
        public Builder autoTag(boolean autoTag) {
            this.autoTag = autoTag;
            return this;
        }

        /**
         * 设置图片解码时的缩放尺寸
         */
        public Builder resizeOptions(ResizeOptions resizeOptions) {
            // Takes priority over the size derived in into() from imageWidth and imageHeight.
            this.resizeOptions = resizeOptions;
            return this;
        }

        public Builder forceNoWrap() {
            forceNoWrap = true;
            return this;
        }

        public Builder placeHolder(int holderRes) {
            this.placeHolderDrawable = context.getResources().getDrawable(holderRes);
            return this;
        }

        public Builder placeHolderScaleType(ScalingUtils.ScaleType placeHolderScaleType) {
            // Used only when a placeholder drawable was set; the default placeholder always uses
            // CENTER_INSIDE.
            this.placeHolderScaleType = placeHolderScaleType;
            return this;
        }

        public Builder roundingParams(RoundingParams roundingParams) {
            // Applied to the hierarchy in into() only when non-null, so it does not clear rounding
            // set on the view earlier.
            this.roundingParams = roundingParams;
            return this;
        }
    }

}
