/*
 * Produces the login screen background at a requested pixel size from the login_background
 * drawable. createBackground decodes the drawable, then picks a pipeline. When no view is set or
 * its in-app box is not shown, processBackground crops, scales and trims the image, and the result
 * is blurred. Otherwise processBitmap does the same steps in RGB_565 and picks its crop from the
 * orientation reported by deviceProfile. Any step may return its input unchanged, so each
 * intermediate bitmap is recycled only when the next step produced a different object.
 */
package de.welsarex.epostapp.shared.views.login.inapp;

import android.content.res.Resources;
import android.graphics.Bitmap;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.ui.DisplayHelper;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;
import de.welsarex.graphics.BitmapUtils;
import de.welsarex.graphics.BitmapUtils.Size;
import de.welsarex.logging.ErrorDetail;
import de.welsarex.logging.LogMessage;

public class BackgroundBitmapProcessor
{
    /**
     * Left unset here; a subclass must assign it before processBitmap runs, because that method
     * reads it without a null check.
     */
    DisplayHelper deviceProfile;

    /**
     * Optional view. While it is null, createBackground takes the blurred path and crash reports
     * use the application context.
     */
    private InAppLoginView fragment;

    public void setFragment(InAppLoginView fragment)
    {
        this.fragment = fragment;
    }

    public Bitmap createBackground(Size size)
    {
        EPostApplication application = EPostApplication.getInstance();
        Resources resources = application.getResources();

        Bitmap originalBackground = BitmapUtils.decodeResource(
                resources,
                R.drawable.login_background,
                size.getWidth(),
                size.getHeight(),
                Bitmap.Config.ARGB_8888
        );

        if (fragment == null || !fragment.isInAppAvailable())
        {
            try
            {
                Bitmap uncroppedBackground = processBackground(originalBackground, size, Bitmap.Config.ARGB_8888);
                Bitmap result = BitmapBlur.blur(uncroppedBackground, 20);
                // Reference comparison: when processBackground returned the decoded bitmap itself,
                // the following statement already recycles it, so it is recycled here only when it
                // is a separate object.
                if (originalBackground != uncroppedBackground)
                {
                    originalBackground.recycle();
                }
                uncroppedBackground.recycle();
                return result;
            }
            catch (RuntimeException error)
            {
                // A runtime failure in cropping, scaling or blurring is sent to the crash
                // reporter, and the decoded, unprocessed bitmap is returned instead.
                LogMessage message = new LogMessage().setDetails(new ErrorDetail("error", error));
                AppCrashReporter.getInstance(fragment != null ? fragment.getHostContext() : application).trackEvent(message);
                return originalBackground;
            }
        }
        else
        {
            // The in-app path uses the RGB_565 format and applies no blur.
            Bitmap result = processBitmap(originalBackground, size, Bitmap.Config.RGB_565);
            if (originalBackground != result)
            {
                originalBackground.recycle();
            }
            return result;
        }
    }

    public Bitmap processBitmap(Bitmap source, Size size, Bitmap.Config config)
    {
        // Portrait uses the middle crop and landscape the bottom crop; both branches then scale
        // and trim in the same way.
        if (!deviceProfile.isLandscape())
        {
            Bitmap cropped = cropMiddle(source, config);
            Bitmap scaled = BitmapUtils.scale(cropped, size.getWidth(), size.getHeight());
            if (cropped != scaled)
            {
                cropped.recycle();
            }
            Bitmap result = fitToScreen(scaled, size, config);
            if (scaled != result)
            {
                scaled.recycle();
            }
            return result;
        }
        else
        {
            Bitmap cropped = cropBottom(source, config);
            Bitmap scaled = BitmapUtils.scale(cropped, size.getWidth(), size.getHeight());
            if (cropped != scaled)
            {
                cropped.recycle();
            }
            Bitmap result = fitToScreen(scaled, size, config);
            if (scaled != result)
            {
                scaled.recycle();
            }
            return result;
        }
    }

    public Bitmap processBackground(Bitmap source, Size size, Bitmap.Config config)
    {
        Bitmap cropped = cropTop(source, config);
        Bitmap scaled = BitmapUtils.scale(cropped, size.getWidth(), size.getHeight());
        if (cropped != scaled)
        {
            cropped.recycle();
        }
        Bitmap result = fitToScreen(scaled, size, config);
        if (scaled != result)
        {
            scaled.recycle();
        }
        return result;
    }

    private Bitmap cropTop(Bitmap source, Bitmap.Config config)
    {
        // Each crop helper passes a fixed region plus the same trailing pair of values to
        // cropRegion; only the region differs between top, middle and bottom.
        return BitmapUtils.cropRegion(source, 0, 964, 3900, 3364, 5616, 3744, config);
    }

    private Bitmap cropMiddle(Bitmap source, Bitmap.Config config)
    {
        return BitmapUtils.cropRegion(source, 0, 210, 3756, 3430, 5616, 3744, config);
    }

    private Bitmap cropBottom(Bitmap source, Bitmap.Config config)
    {
        return BitmapUtils.cropRegion(source, 0, 470, 4676, 3155, 5616, 3744, config);
    }

    private Bitmap fitToScreen(Bitmap source, Size size, Bitmap.Config config)
    {
        // Keeps the right-hand part of the scaled image: x runs from sourceWidth minus the target
        // width up to sourceWidth, and y from 0 to the target height. For a source 1200 pixels
        // wide and a target 1080 wide, columns 120 to 1200 are kept.
        int sourceWidth = source.getWidth();
        return BitmapUtils.cropRect(source, sourceWidth - size.getWidth(), 0, sourceWidth, size.getHeight(), config);
    }

}
