package de.welsarex.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Decoding, scaling and cropping of bitmaps.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    public static class Size {
        private final int width;
        private final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * Decodes a resource sub-sampled to about the requested size.
     */
    public static Bitmap decodeResource(Resources resources, int resId, int reqWidth, int reqHeight, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        options.inSampleSize = IconUtils.calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = config;
        return BitmapFactory.decodeResource(resources, resId, options);
    }

    /**
     * Scales keeping the aspect ratio so that the result covers width x height.
     */
    public static Bitmap scale(Bitmap source, int width, int height) {
        float factor = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        int scaledWidth = Math.max(1, Math.round(source.getWidth() * factor));
        int scaledHeight = Math.max(1, Math.round(source.getHeight() * factor));
        if (scaledWidth == source.getWidth() && scaledHeight == source.getHeight()) {
            return source;
        }
        return Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, true);
    }

    /**
     * Crops a region given in the coordinates of a reference image of refWidth x refHeight,
     * mapped onto the source's own size.
     */
    public static Bitmap cropRegion(Bitmap source, int left, int top, int right, int bottom,
                                    int refWidth, int refHeight, Bitmap.Config config) {
        float sx = (float) source.getWidth() / refWidth;
        float sy = (float) source.getHeight() / refHeight;
        return cropRect(source, Math.round(left * sx), Math.round(top * sy),
                Math.round(right * sx), Math.round(bottom * sy), config);
    }

    /**
     * Crops the pixel rectangle, clamped to the source, into a new bitmap of the given config.
     */
    public static Bitmap cropRect(Bitmap source, int left, int top, int right, int bottom, Bitmap.Config config) {
        Rect src = new Rect(Math.max(0, left), Math.max(0, top),
                Math.min(source.getWidth(), right), Math.min(source.getHeight(), bottom));
        if (src.width() <= 0 || src.height() <= 0) {
            return source;
        }
        Bitmap result = Bitmap.createBitmap(src.width(), src.height(), config);
        new Canvas(result).drawBitmap(source, src, new Rect(0, 0, src.width(), src.height()), null);
        return result;
    }
}
