/*
 * Fills the inherited deviceProfile from a Context during construction, so processBitmap has a
 * display helper for its orientation check; the private constructor means instances come only from
 * create.
 */
package de.welsarex.epostapp.shared.views.login.inapp;

import android.content.Context;

import de.welsarex.epostapp.common.ui.ContextDisplayHelper;

public final class ContextBitmapProcessor extends BackgroundBitmapProcessor
{
    private Context context;

    private ContextBitmapProcessor(Context context)
    {
        this.context = context;
        initCache();
    }

    public static ContextBitmapProcessor create(Context context)
    {
        return new ContextBitmapProcessor(context);
    }

    private void initCache()
    {
        deviceProfile = ContextDisplayHelper.create(context);
    }

}
