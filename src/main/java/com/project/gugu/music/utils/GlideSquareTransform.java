/*
 * Produces a square thumbnail with rounded corners. It cuts the centred square out of the source
 * and hands it to GlideRoundTransform.roundCrop. The dp radius is converted to pixels once, in the
 * constructor.
 */
package com.project.gugu.music.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Crops the image to its centred square and rounds the corners with a radius given in dp.
 */
public class GlideSquareTransform extends BitmapTransformation {
    private float radius;

    public GlideSquareTransform(Context context, int dp) {
        super(context);
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // For a 300x500 source, size is 300, x is 0 and y is 100, keeping the vertical middle.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);
        return GlideRoundTransform.roundCrop(pool, squared, radius);
    }

    @Override
    public String getId() {
        // The class name differs from GlideRoundTransform's, so the same radius does not share a
        // cache entry with that transform.
        return getClass().getName() + Math.round(radius);
    }
}
