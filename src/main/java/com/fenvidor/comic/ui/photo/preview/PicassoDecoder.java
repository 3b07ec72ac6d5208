/*
 * Lets the large-image view decode a whole image in one piece by loading it through the given
 * Picasso instance.
 */
package com.fenvidor.comic.ui.photo.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.davemorrissey.labs.subscaleview.decoder.ImageDecoder;
import com.squareup.picasso.Picasso;

/**
 * Decodes the whole image through Picasso as an RGB_565 bitmap.
 */
public class PicassoDecoder implements ImageDecoder {

    private String tag;
    private Picasso picasso;

    public PicassoDecoder(String tag, Picasso picasso) {
        this.tag = tag;
        this.picasso = picasso;
    }

    @Override
    public Bitmap decode(Context context, Uri uri) throws Exception {
        // Picasso's get() loads synchronously and blocks the calling thread. The tag groups these
        // requests so they can be handled together, for example when cancelling them.
        return picasso.load(uri).tag(tag).config(Bitmap.Config.RGB_565).get();
    }

}
