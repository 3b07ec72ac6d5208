/*
 * Lets the large-image view read an image's size and decode it in tiles. init must run first: it
 * opens the source, builds one BitmapRegionDecoder and returns the image size. After that,
 * decodeRegion serves tiles from that decoder and recycle frees it.
 */
package com.fenvidor.comic.ui.photo.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import com.davemorrissey.labs.subscaleview.decoder.ImageRegionDecoder;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Request;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Wrapper around BitmapRegionDecoder, used to decode an image one tile at a time.
 * Local files are read through the content resolver, other sources through the Picasso downloader.
 */
public class PicassoRegionDecoder implements ImageRegionDecoder {

    private Downloader downloader;
    private BitmapRegionDecoder regionDecoder;
    private final Object decoderLock = new Object();

    public PicassoRegionDecoder(Downloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public Point init(Context context, Uri uri) throws Exception {
        final Request request = new Request.Builder(uri).build();
        InputStream stream = ("file".equals(uri.getScheme()) ?
                openStream(context, request) : downloader.load(request.uri, 0).getInputStream());

        // The stream is closed even when creating the decoder fails, and the exception still
        // reaches the caller.
        try {
            regionDecoder = BitmapRegionDecoder.newInstance(stream, false);
        } finally {
            stream.close();
        }
        return new Point(regionDecoder.getWidth(), regionDecoder.getHeight());
    }

    InputStream openStream(Context context, Request data) throws FileNotFoundException {
        return context.getContentResolver().openInputStream(data.uri);
    }

    @Override
    public Bitmap decodeRegion(Rect sRect, int sampleSize) {
        // Tiles can be requested from several threads at once, so all use of the single shared
        // decoder is serialized on this lock.
        synchronized (decoderLock) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sampleSize of 2 keeps every second pixel in each direction, so a tile has a
            // quarter of the region's pixel count. RGB_565 uses two bytes per pixel.
            options.inSampleSize = sampleSize;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = regionDecoder.decodeRegion(sRect, options);
            // A null result becomes an exception, so the caller sees a decoding error instead of
            // an empty tile.
            if (bitmap == null) {
                throw new RuntimeException("Region decoder returned null bitmap - image format may not be supported");
            }
            return bitmap;
        }
    }

    @Override
    public boolean isReady() {
        // False before init has succeeded and after recycle.
        return regionDecoder != null && !regionDecoder.isRecycled();
    }

    @Override
    public void recycle() {
        // Must only follow a successful init, because regionDecoder is null until then.
        regionDecoder.recycle();
    }

}
