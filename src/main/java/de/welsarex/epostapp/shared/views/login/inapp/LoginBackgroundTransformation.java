/*
 * Plugs the background processor into Glide as a bitmap transformation tied to one login view. The
 * constructor reads the default display size and builds a context-backed processor linked to that
 * view.
 */
package de.welsarex.epostapp.shared.views.login.inapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import de.welsarex.epostapp.R;
import de.welsarex.graphics.BitmapUtils.Size;

import java.security.MessageDigest;

public class LoginBackgroundTransformation extends BitmapTransformation
{

    private BackgroundBitmapProcessor processor;
    private Size displaySize;

    public LoginBackgroundTransformation(InAppLoginView fragment)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) fragment.getHostContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null)
        {
            wm.getDefaultDisplay().getMetrics(metrics);
            displaySize = new Size(metrics.widthPixels, metrics.heightPixels);
        }

        processor = ContextBitmapProcessor.create(fragment.getHostContext());
        processor.setFragment(fragment);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight)
    {
        return processor.createBackground(displaySize);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest)
    {
        // The key depends only on the drawable id, so every instance of this transformation writes
        // the same disk cache key.
        messageDigest.update(String.valueOf(R.drawable.login_background).getBytes());
    }
}
