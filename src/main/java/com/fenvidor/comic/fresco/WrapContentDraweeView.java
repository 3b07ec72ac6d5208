/*
 * Shows an image through Fresco and makes the view take the image's own width-to-height ratio.
 * setImageURI builds a controller wired to internalListener. As intermediate and final images
 * arrive, that listener resets the aspect ratio and then forwards the event to the listener given
 * through setControllerListener, if there is one. The auto-play flag is read when the controller
 * is built, but the outside listener is read at each event, so setAutoPlayAnimations must be
 * called before setImageURI to affect that load.
 */
package com.fenvidor.comic.fresco;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fenvidor.library.util.log.Log;

public class WrapContentDraweeView extends SimpleDraweeView {
    /**
     * Read at each callback rather than at build time, so a listener set after setImageURI still
     * gets the remaining events of the current load. While it is null, events are only used inside
     * the view.
     */
    private ControllerListener controllerListener;
    /**
     * Read only when setImageURI builds a controller, so a change applies from the next load on.
     * Defaults to false.
     */
    private boolean autoPlayAnimations;

    public WrapContentDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapContentDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        // The builder's setters return a base builder type, which is why the result is cast back
        // to PipelineDraweeControllerBuilder several times. Passing the current controller as the
        // old one lets Fresco reuse it instead of building a fresh one for each URI.
        setController(((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) getControllerBuilder()).setControllerListener(internalListener).setAutoPlayAnimations(autoPlayAnimations)).setCallerContext(callerContext).setUri(uri)
                .setOldController(getController()))
                .build());
    }

    public void setControllerListener(ControllerListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    public void setAutoPlayAnimations(boolean autoPlayAnimations) {
        this.autoPlayAnimations = autoPlayAnimations;
    }

    /**
     * The cast makes this float division, so a 1200x800 image gives 1.5, and a zero height yields
     * Infinity or NaN rather than an exception. A null info leaves the current ratio unchanged.
     */
    void updateAspectRatio(ImageInfo imageInfo) {
        if (imageInfo == null) {
            return;
        }
        float aspectRatio = (float) imageInfo.getWidth() / imageInfo.getHeight();
        setAspectRatio(aspectRatio);
    }

    /**
     * Sits between Fresco and the outside listener. Image events resize the view first, and each
     * event is then passed on when a listener is set.
     */
    private final ControllerListener internalListener = new BaseControllerListener() {
        @Override
        public void onFinalImageSet(
                String id,
                Object imageInfo,
                Animatable animatable) {
            notifyFinalImage(id, (ImageInfo) imageInfo, animatable);
        }

        @Override
        public void onIntermediateImageSet(String id, Object imageInfo) {
            notifyIntermediateImage(id, (ImageInfo) imageInfo);
        }

        public void notifyIntermediateImage(String id, ImageInfo imageInfo) {
            // Resizing before forwarding means the outside listener already sees the view at the
            // new ratio.
            updateAspectRatio(imageInfo);
            if (controllerListener != null) {
                controllerListener.onIntermediateImageSet(id, imageInfo);
            }
        }

        public void notifyFinalImage(
                String id,
                ImageInfo imageInfo,
                Animatable animatable) {
            updateAspectRatio(imageInfo);
            if (controllerListener != null) {
                controllerListener.onFinalImageSet(id, imageInfo, animatable);
            }
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
            if (controllerListener != null) {
                controllerListener.onFailure(id, throwable);
            }
            // Logs only when both the throwable and its message are present, and only after the
            // outside listener has been told.
            if (throwable != null && throwable.getMessage() != null) {
                Log.error("WrapContentDraweeView", "FRESCO: " + id + " exception: " + throwable.getMessage());
            }
        }

        @Override
        public void onIntermediateImageFailed(String id, Throwable throwable) {
            super.onIntermediateImageFailed(id, throwable);
            if (controllerListener != null) {
                controllerListener.onIntermediateImageFailed(id, throwable);
            }
        }

        @Override
        public void onRelease(String id) {
            super.onRelease(id);
            if (controllerListener != null) {
                controllerListener.onRelease(id);
            }
        }

        @Override
        public void onSubmit(String id, Object callerContext) {
            super.onSubmit(id, callerContext);
            if (controllerListener != null) {
                controllerListener.onSubmit(id, callerContext);
            }
        }
    };
}
