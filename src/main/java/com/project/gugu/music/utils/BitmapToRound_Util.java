/*
 * Crops a bitmap to a square and masks it to a circle. A filled circle the size of the square is
 * drawn on a transparent ARGB_8888 output. The source region is then drawn over it with SRC_IN, so
 * only pixels inside the circle remain.
 */
package com.project.gugu.music.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 将方形图片转换成圆形
 * */

public class BitmapToRound_Util {

    //参数x,y为图片的宽和高
    public static Bitmap toRoundBitmap(Bitmap bitmap, int x, int y) {
        //左上角坐标
        float left, top;
        //右下角坐标
        float right, bottom;
        //半径
        float r;

        // When the width is no larger than the height, the top-left x-by-x square is used;
        // otherwise a y-by-y square centred horizontally is taken. For example, x=200 and y=100
        // give a src from 50 to 150 and a radius of 50.
        if (x <= y) {
            //矫正图片,使之成为正方形
            left = 0;
            top = 0;
            right = x;
            bottom = x;
            x = y = x;
            //确定半径
            r = x / 2;
        } else {
            //矫正图片,取中间的正方形区域
            left = (x - y) / 2;
            top = 0;
            right = x - left;
            bottom = y;
            x = y;
            r = y / 2;
        }
        //创建新图片
        Bitmap output = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);

        //画布画圆
        Canvas canvas = new Canvas(output);
        //圆的背景色
        final int color = 0xff424242;
        //画笔
        final Paint paint = new Paint();
        //原始图片将要缩放的区域
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);

        // In both branches y now holds the square side, so dst fills the whole output.
        final Rect dst = new Rect(0, 0, y, y);

        final RectF rectF = new RectF(dst);
        //开启抗锯齿
        paint.setAntiAlias(true);

        //透明底
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // A round rect whose corner radius is half the side is a circle. An odd side such as 101
        // gives a radius of 50 from integer division.
        canvas.drawRoundRect(rectF, r, r, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }
}
