/*
 * Renders a drawable into a new ARGB_8888 bitmap of a given pixel size, and decodes the app's
 * bitmap resources through the application context.
 */
package com.evvevan.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.evvevan.app.App;

public final class DrawableUtil {

    private DrawableUtil() { }

    public static Bitmap convertToBitmap(Drawable drawable, float widthPixels, float heightPixels) {
        // The casts truncate toward zero, so a width of 10.9 pixels gives a bitmap 10 pixels wide.
        return convertToBitmap(drawable, (int)widthPixels, (int)heightPixels);
    }

    public static Bitmap convertToBitmap(Drawable drawable, int widthPixels, int heightPixels) {
        // Bitmap.createBitmap throws when either size is zero or negative.
        Bitmap mutableBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        // Sets the bounds so the drawable is stretched over the whole bitmap instead of drawing at
        // whatever bounds it had before.
        drawable.setBounds(0, 0, widthPixels, heightPixels);
        drawable.draw(canvas);

        return mutableBitmap;
    }

    /**
     * Decodes a bitmap resource of the app; null when it cannot be decoded.
     */
    public static Bitmap loadResource(int resId, BitmapFactory.Options options) {
        return BitmapFactory.decodeResource(App.getContext().getResources(), resId, options);
    }
}
