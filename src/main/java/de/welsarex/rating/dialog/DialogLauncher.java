/*
 * Holds the dialog settings, turns them into a fragment in createDialog and displays it in show
 * through the support fragment manager. The setters must run before createDialog, since the ids
 * are copied into the fragment arguments there. createDialog must run before show.
 */
package de.welsarex.rating.dialog;

import android.content.Context;

public class DialogLauncher
{
    //region Fields

    Context context;
    private Integer titleResId;
    private Integer contentResId;
    private Integer customViewResId;
    RatingDialogFragment ratingDialog;
    private RatingDialogListener listener;

    //endregion

    public void show()
    {
        // Needs a support FragmentActivity for its fragment manager; any other context, such as an
        // application context, throws.
        if (context instanceof androidx.fragment.app.FragmentActivity)
        {
            androidx.fragment.app.FragmentActivity activity = (androidx.fragment.app.FragmentActivity) context;
            ratingDialog.show(activity.getSupportFragmentManager(), RatingDialogFragment.class.getSimpleName());
        }
        else
            throw new IllegalStateException("Context is not an instance of FragmentActivity (Support)");
    }

    //region Properties

    protected void setTitleResId(Integer titleResId)
    {
        this.titleResId = titleResId;
    }

    protected void setContentResId(Integer contentResId)
    {
        this.contentResId = contentResId;
    }

    protected void setCustomViewResId(Integer customViewResId)
    {
        this.customViewResId = customViewResId;
    }

    protected void setListener(RatingDialogListener listener)
    {
        this.listener = listener;
    }

    //endregion

    protected void createDialog()
    {
        ratingDialog = ArgsRatingDialogFragment.builder()
                .withTitleResId(titleResId)
                .withContentResId(contentResId)
                .withCustomViewResId(customViewResId)
                .build();
        // The listener goes onto this instance, not into the arguments.
        ratingDialog.setListener(listener);
    }
}
