/*
 * Bitmap helpers. isSingleColor reports whether every pixel in a bitmap has the same ARGB value.
 * captureView draws a view into a new 500 by 500 bitmap on white, scaled so the view's width fills
 * the bitmap.
 */
package com.web.browser.ui.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class BitmapUtils {
    public static boolean isSingleColor(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // firstColor stays null until the first pixel is read, so a bitmap with zero width or
        // height skips the loop and returns true.
        Integer firstColor = null;

        for(int x = 0; x < width; ++x) {
            for(int y = 0; y < height; ++y) {
                int pixel = bitmap.getPixel(x, y);
                if(firstColor == null) {
                    firstColor = pixel;
                }

                // The Integer is unboxed before the comparison, so pixel values are compared, not
                // object identity; the scan goes column by column and stops at the first differing
                // pixel.
                if(firstColor != pixel) {
                    return false;
                }
            }
        }

        return true;
    }

    public static Bitmap captureView(View v, Bitmap.Config config) {
        // The view's drawing-cache setting is kept here and put back at the end, so the view's own
        // setting is unchanged after the call.
        boolean cacheEnabled = v.isDrawingCacheEnabled();
        if(!cacheEnabled) {
            v.setDrawingCacheEnabled(true);
        }

        Bitmap bitmap = Bitmap.createBitmap(500, 500, config);
        // Areas the view does not cover stay white.
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        int offsetX = v.getLeft();
        int offsetY = v.getTop();
        // Saving the canvas state lets the edge strips below be drawn without this translation and
        // scale.
        int saveCount = canvas.save();
        canvas.translate(-offsetX, -offsetY);
        // The scale depends on width alone, so height grows by the same factor; a view 1000 wide
        // and 3000 tall is drawn at 0.5 and its content past the first 500 scaled pixels falls
        // outside. A width of 0 gives an infinite scale.
        float scale = 500.0F / v.getWidth();
        canvas.scale(scale, scale, offsetX, offsetY);
        v.draw(canvas);
        canvas.restoreToCount(saveCount);
        Paint paint = new Paint();
        // Transparent 1-pixel strips are drawn along all four edges.
        paint.setColor(Color.TRANSPARENT);
        canvas.drawRect(0.0F, 0.0F, 1.0F, 500.0F, paint);
        canvas.drawRect(499.0F, 0.0F, 500.0F, 500.0F, paint);
        canvas.drawRect(0.0F, 0.0F, 500.0F, 1.0F, paint);
        canvas.drawRect(0.0F, 499.0F, 500.0F, 500.0F, paint);
        // Detaches the bitmap from the canvas before it is returned.
        canvas.setBitmap(null);
        v.setDrawingCacheEnabled(cacheEnabled);
        return bitmap;
    }
}
