/*
 * Builds an UploadDialogHelper whose inherited context is set during construction;
 * showUploadDialog casts it to BaseActivity, so the context given to create has to be one.
 */
package de.welsarex.epostapp.common.ui.dialog;

import android.content.Context;

/**
 * Erzeugt einen {@link UploadDialogHelper} mit gesetztem Context.
 */
public final class ContextUploadDialogHelper extends UploadDialogHelper
{
    private Context      helperContext;

    private ContextUploadDialogHelper(Context context)
    {
        this.helperContext = context;

        init();
    }

    public static ContextUploadDialogHelper create(Context context)
    {
        return new ContextUploadDialogHelper(context);
    }

    private void init()
    {
        this.context = this.helperContext;
    }
}
