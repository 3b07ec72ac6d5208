package com.fenvidor.comic.ui.photo.preview;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.fenvidor.comic.fresco.ImageLoadManager;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.davemorrissey.labs.subscaleview.decoder.CompatDecoderFactory;
import com.davemorrissey.labs.subscaleview.decoder.DecoderFactory;
import com.davemorrissey.labs.subscaleview.decoder.ImageDecoder;
import com.davemorrissey.labs.subscaleview.decoder.ImageRegionDecoder;
import com.davemorrissey.labs.subscaleview.decoder.SkiaImageDecoder;
import com.davemorrissey.labs.subscaleview.decoder.SkiaImageRegionDecoder;
import com.squareup.picasso.Picasso;

/**
 * Installs decoder factories on a SubsamplingScaleImageView; each setup method replaces both the
 * bitmap and the region factory, so the one called last wins.
 */
public class DecoderHelper {

 
    /**
     * Both factories build the Skia decoders by class; context and tag are accepted but not read
     * here.
     */
    public static void setupCompatDecoders(SubsamplingScaleImageView view, Context context, final String tag) {
        view.setBitmapDecoderFactory(new CompatDecoderFactory<SkiaImageDecoder>(SkiaImageDecoder.class));
        view.setRegionDecoderFactory(new CompatDecoderFactory<SkiaImageRegionDecoder>(SkiaImageRegionDecoder.class));
    }


    @SuppressWarnings("unchecked")
    public static void setupPicassoDecoders(SubsamplingScaleImageView view, final Context context, final String tag) {
        // Each call of make() builds a new PicassoDecoder over Picasso.with(context), tagged with the
        // given tag.
        view.setBitmapDecoderFactory(new DecoderFactory() {
            @Override
            public Object make() throws IllegalAccessException, InstantiationException {
                return createBitmapDecoder();
            }

            public ImageDecoder createBitmapDecoder() {
                return new PicassoDecoder(tag, Picasso.with(context));
            }
        });

        // The region decoder reads through the shared Picasso downloader from ImageLoadManager
        // instead of the Picasso instance.
        view.setRegionDecoderFactory(new DecoderFactory() {
            @Override
            public Object make() throws IllegalAccessException, InstantiationException {
                return createRegionDecoder();
            }

            public ImageRegionDecoder createRegionDecoder() throws IllegalAccessException, Fragment.InstantiationException {
                return new PicassoRegionDecoder(ImageLoadManager.getInstance().getPicassoDownloader());
            }
        });

    }

}
