/*
 * Rounds corners for Glide by drawing the whole source through a bitmap shader as one anti-aliased
 * rounded rectangle. The result is a same-size bitmap whose corners stay transparent. The
 * constructor converts the dp radius to pixels once. GlideSquareTransform crops to a square first
 * and then reuses roundCrop.
 */
package com.project.gugu.music.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Rounds the image's corners with a radius given in dp.
 */
public class GlideRoundTransform extends BitmapTransformation {
    private float radius;

    public GlideRoundTransform(Context context, int dp) {
        super(context);
        // Uses the system display density, not the context's: for example, 8 dp at density 2.0
        // becomes a 16-pixel radius.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, toTransform, radius);
    }

    /**
     * The output has the source's width and height; the source is only read through the shader.
     */
    static Bitmap roundCrop(BitmapPool pool, Bitmap source, float radius) {
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // The rectangle covers the full bitmap, so only the four corners are cut away.
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The id includes the pixel radius rounded, e.g. 16.0 gives a suffix of 16, so different
        // radii are cached apart.
        return getClass().getName() + Math.round(radius);
    }
}
