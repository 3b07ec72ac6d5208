/*
 * Loads one comic page image into a Fresco SimpleDraweeView, or only prefetches it when no view is
 * given. With low-quality mode on, it first checks the disk cache on a worker thread. A cached
 * image is then shown with a disk-cache-only request, and an uncached one with a full fetch unless
 * diskCacheOnly is set. Resize options cap decoding width, and a wrapped listener fixes the view's
 * aspect ratio when the image size was not known in advance.
 */
package com.fenvidor.comic.features.comic.detail;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.fenvidor.comic.fresco.ImageLoadManager;
import com.fenvidor.comic.listener.Processor;
import com.fenvidor.comic.manager.Client;
import com.fenvidor.comic.manager.ImageQualityManager;
import com.fenvidor.comic.rest.model.ComicImage;
import com.fenvidor.comic.thread.ThreadPoolUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.library.util.log.Log;

public class ComicDetailImageUtils {

  private static final String TAG = ComicDetailImageUtils.class.getSimpleName();

  private ComicDetailImageUtils() {

  }

  public static void loadImage(final Context context, final ComicImage image, final boolean diskCacheOnly, final SimpleDraweeView imageView, final int imageWidth, final ControllerListener<ImageInfo> listener) {
    final String url = image.getUrl();
    final String REFERER = image.getRefer();
    String finalHighStableKey = null;
    String finalLowStableKey = null;
    // Fallback ratio for an image with unknown height. adjustLayoutBounds stays true then, so
    // wrapListener corrects the aspect ratio from the decoded image.
    float widthHeightRatio = 1.9354838F;
    boolean adjustLayoutBounds = true;
    if (image.getHeight() <= 0) {
      Log.log(TAG, "loadOrFetchImage imageInfo is null url=", url);
    } else {
      final String comicKey = image.getKey();
      if (!TextUtils.isEmpty(comicKey)) {
        finalHighStableKey = ImageLoadManager.getInstance().getHighUrl(comicKey);
        finalLowStableKey = ImageLoadManager.getInstance().getLowUrl(comicKey);
      }
      // Computed in float to avoid integer division; an 800×1600 image gives 0.5.
      widthHeightRatio = 1.0f * image.getWidth() / image.getHeight();
      adjustLayoutBounds = false;
    }

    if (!TextUtils.isEmpty(REFERER)) {
      // The referer is registered for this url before any request for it is made.
      ImageLoadManager.putReferer(url, REFERER);
    }

    if (!TextUtils.isEmpty(url)) {
      if (ImageQualityManager.getInstance().isLowQualityEnabled()) {
        // Copied into final locals so the anonymous Processor can capture them.
        final float finalRatio = widthHeightRatio;
        final boolean finalAdjustLayoutBounds = adjustLayoutBounds;
        final String finalHighKey = finalHighStableKey;
        final String finalLow2 = finalLowStableKey;
        ThreadPoolUtils.executeSingle(new Processor<Boolean>() {
          @Override
          public Boolean getItem() {
            return checkDiskCache();
          }

          @Override
          public void setItem(Boolean inCache) {
            onCacheChecked(inCache);
          }

          private Boolean checkDiskCache() {
            return ImageLoadManager.getInstance().isInDiskCache(Uri.parse(url));
          }

          private void onCacheChecked(final Boolean inCache) {
            // The context may have become invalid during the cache check, and then nothing is
            // shown or fetched.
            if (UIUtils.isContextInvalid(context)) return;
            // A cached image uses a DISK_CACHE request, so it never goes to the network.
            if (Utility.isTrue(inCache)) {
              Log.log(TAG, "finalHighStableKey: ", finalHighKey, '\n',
                  "onBinder url: ", url);
              if (imageView != null) {
                ImageLoadManager.getInstance()
                    .display(imageView, url, imageWidth, imageWidth, finalRatio, ImageRequest.RequestLevel.DISK_CACHE, ComicDetailImageUtils.buildResizeOptions(image), wrapListener(context, imageView, listener, finalAdjustLayoutBounds));
              } else if (!diskCacheOnly) {
                ImageLoadManager.getInstance().prefetch(url);
              }
            } else {
              Log.log(TAG, "finalLowStableKey: ", finalLow2, '\n',
                  "onBinder url: ", url);

              if (imageView != null) {

                ImageLoadManager.getInstance()
                    .display(imageView, url, imageWidth, imageWidth, finalRatio, diskCacheOnly ? ImageRequest.RequestLevel.DISK_CACHE : ImageRequest.RequestLevel.FULL_FETCH, ComicDetailImageUtils.buildResizeOptions(image), wrapListener(context, imageView, listener, finalAdjustLayoutBounds));
              } else if (!diskCacheOnly) {
                ImageLoadManager.getInstance().prefetch(url);
              }
            }
          }
        });

      } else {
        // Without low-quality mode, the same display-or-prefetch choice is made at once, with no
        // cache check.
        Log.log(TAG, " highStableKey: ", finalHighStableKey, '\n', "onBinder url: ", url);
        if (imageView != null) {
          ImageLoadManager.getInstance()
              .display(imageView, url, imageWidth, imageWidth, widthHeightRatio, diskCacheOnly ? ImageRequest.RequestLevel.DISK_CACHE : ImageRequest.RequestLevel.FULL_FETCH, ComicDetailImageUtils.buildResizeOptions(image), wrapListener(context, imageView, listener, adjustLayoutBounds));
        } else if (!diskCacheOnly) {
          ImageLoadManager.getInstance().prefetch(url);
        }
      }
    }
  }

  /**
   * build resize options for the image, width limited to 720 and the screen width
   */
  public static ResizeOptions buildResizeOptions(ComicImage imageInfo) {
    ResizeOptions ro = null;
    if (imageInfo == null) return ro;

    int maxWidth = 720;

    // Example: a 1080×3000 image on a 1080 px screen gives width 720 and height 3000 × 720 / 1080
    // = 2000.
    int width = Math.min(maxWidth, Math.min(imageInfo.getWidth(), Client.screenWidth));

    int height = (int) (imageInfo.getHeight() * width * 1.0F / imageInfo.getWidth());
    // A zero image width gives width 0 and a NaN height that casts to 0, so null is returned and
    // no resize is requested.
    if (width > 0 && height > 0) {
      ro = new ResizeOptions(width, height);
    }
    return ro;
  }

  /**
   * Forwards every Fresco callback to the optional delegate, adding the aspect-ratio update on the
   * final image.
   */
  private static ControllerListener<ImageInfo> wrapListener(final Context ctx, final SimpleDraweeView imageView, final ControllerListener<ImageInfo> delegate, final boolean adjustLayoutBounds) {
    return new ControllerListener<ImageInfo>() {
      @Override
      public void onSubmit(String id, Object callerContext) {
        if (delegate != null) delegate.onSubmit(id, callerContext);
      }

      @Override
      public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        notifyFinalImage(id, imageInfo, animatable);
      }

      private void notifyFinalImage(String id, ImageInfo imageInfo, Animatable animatable) {
        // The ratio is set only when it was not known up front, the context is still valid and the
        // decoded height is non-zero, which avoids a division by zero.
        if (adjustLayoutBounds && !UIUtils.isContextInvalid(ctx) && imageInfo != null && imageInfo.getHeight() != 0)
          imageView.setAspectRatio(imageInfo.getWidth() * 1.0f / imageInfo.getHeight());
        if (delegate != null) {
          delegate.onFinalImageSet(id, imageInfo, animatable);
        }
      }

      @Override
      public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
        notifyIntermediateImage(id, imageInfo);

      }

      private void notifyIntermediateImage(String id, ImageInfo imageInfo) {
        if (delegate != null) {
          delegate.onIntermediateImageSet(id, imageInfo);
        }
      }

      @Override
      public void onIntermediateImageFailed(String id, Throwable throwable) {
        if (delegate != null) delegate.onIntermediateImageFailed(id, throwable);

      }

      @Override
      public void onFailure(String id, Throwable throwable) {
        if (delegate != null) delegate.onFailure(id, throwable);

      }

      @Override
      public void onRelease(String id) {
        if (delegate != null) delegate.onRelease(id);
      }
    };
  }

}
