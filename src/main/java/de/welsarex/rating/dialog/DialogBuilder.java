/*
 * Collects title, content and custom-view ids plus a listener through chained setters. build then
 * passes them to a new DefaultDialogLauncher made from this context and creates its fragment at
 * once, so the returned launcher only needs show.
 */
package de.welsarex.rating.dialog;

import android.content.Context;

public class DialogBuilder
{
    //region Fields

    Context context;
    private Integer titleResId;
    private Integer contentResId;
    private Integer customViewResId;
    private RatingDialogListener listener;

    //endregion

    public DialogBuilder withTitleResId(Integer titleResId)
    {
        this.titleResId = titleResId;
        return this;
    }

    public DialogBuilder withContentResId(Integer contentResId)
    {
        this.contentResId = contentResId;
        return this;
    }

    public DialogBuilder withCustomViewResId(Integer customViewResId)
    {
        this.customViewResId = customViewResId;
        return this;
    }

    public DialogBuilder withListener(RatingDialogListener listener)
    {
        this.listener = listener;
        return this;
    }

    public DialogLauncher build()
    {
        // Values stay on this builder after build, so a reused builder repeats them unless they
        // are overwritten.
        DialogLauncher dialog = DefaultDialogLauncher.create(context);
        dialog.setTitleResId(titleResId);
        dialog.setContentResId(contentResId);
        dialog.setCustomViewResId(customViewResId);
        dialog.setListener(listener);
        dialog.createDialog();
        return dialog;
    }
}
