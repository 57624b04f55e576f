package de.welsarex.graphics;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

/**
 * Sizing of icons and of decoded images.
 */
public final class IconUtils {

    private IconUtils() {
    }

    /**
     * Gives the drawable the bounds width x height, so it draws at that size in compound drawables.
     */
    public static Drawable resizeDrawable(Drawable drawable, int width, int height) {
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
        }
        return drawable;
    }

    /**
     * Largest power of two that keeps the decoded image at least reqWidth x reqHeight.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
