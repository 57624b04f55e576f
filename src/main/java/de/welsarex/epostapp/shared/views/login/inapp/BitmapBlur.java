/*
 * Blurs a bitmap in two separable box passes. The blur method copies the pixels into an int array,
 * runs pass over each row into a buffer, then over each column of the buffer back into the array,
 * and turns the array into a new ARGB_8888 bitmap. Each pass keeps a running sum per channel, so
 * its work per pixel does not grow with the radius.
 */
package de.welsarex.epostapp.shared.views.login.inapp;

import android.graphics.Bitmap;

/**
 * Box blur. The source is left untouched; the result is always a new bitmap.
 */
public final class BitmapBlur
{
    private BitmapBlur()
    {
    }

    public static Bitmap blur(Bitmap source, int radius)
    {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // Row pass: each line holds width pixels at step 1, and lines start width apart.
        pass(pixels, buffer, width, height, 1, width, radius);
        // Column pass: the arrays swap roles, each line holds height pixels spaced width apart,
        // and lines start 1 apart.
        pass(buffer, pixels, height, width, width, 1, radius);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each line of length count (pixels step apart; lines lineStep apart) over a window of
     * 2 * radius + 1, clamped at the edges.
     */
    private static void pass(int[] in, int[] out, int count, int lines, int step, int lineStep, int radius)
    {
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++)
        {
            int base = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            // Primes the sums with the window around index 0, where indexes below 0 repeat the
            // first pixel. For example, with radius 2 the window reads pixels 0, 0, 0, 1 and 2.
            for (int i = -radius; i <= radius; i++)
            {
                int p = in[base + clamp(i, count) * step];
                // Alpha uses >>> so that a set top bit does not turn the value negative.
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < count; i++)
            {
                out[base + i * step] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | (b / window);
                // Slides the window one place by adding the pixel entering at i+radius+1 and
                // dropping the one leaving at i-radius, both clamped, so edge pixels are counted
                // more than once.
                int add = in[base + clamp(i + radius + 1, count) * step];
                int sub = in[base + clamp(i - radius, count) * step];
                a += (add >>> 24) - (sub >>> 24);
                r += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                b += (add & 0xff) - (sub & 0xff);
            }
        }
    }

    private static int clamp(int index, int count)
    {
        return index < 0 ? 0 : (index >= count ? count - 1 : index);
    }
}
