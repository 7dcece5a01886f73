/*
 * Stand-in for the SpeedView library (com.github.anastr.speedviewlib), written for this project.
 * It holds only what the app calls and is not the library's code.
 */
package com.github.anastr.speedviewlib.components.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A needle drawn from an image. The image is drawn centred on the gauge's centre and is taken to
 * point straight up; it is turned to the angle of the speed.
 */
public class ImageIndicator {

    private final Drawable mImage;

    /** @param context kept for the caller's signature; drawing needs only the image */
    public ImageIndicator(Context context, Drawable image) {
        mImage = image;
    }

    /**
     * @param degree where the needle points, clockwise from three o'clock
     * @param size   the gauge's size, used when the image has no size of its own
     */
    public void draw(Canvas canvas, float centerX, float centerY, float degree, int size) {
        if (mImage == null) {
            return;
        }
        int width = mImage.getIntrinsicWidth() > 0 ? mImage.getIntrinsicWidth() : size;
        int height = mImage.getIntrinsicHeight() > 0 ? mImage.getIntrinsicHeight() : size;
        canvas.save();
        // Pointing up is 270 degrees.
        canvas.rotate(degree - 270f, centerX, centerY);
        mImage.setBounds((int) (centerX - width / 2f), (int) (centerY - height / 2f),
                (int) (centerX + width / 2f), (int) (centerY + height / 2f));
        mImage.draw(canvas);
        canvas.restore();
    }
}
