package de.welsarex.rating.dialog;

import android.app.Dialog;
import android.os.Bundle;

import com.afollestad.materialdialogs.e;
import com.afollestad.materialdialogs.f;

import de.welsarex.rating.R;
import de.welsarex.rating.preferences.RatingPreferences;

/**
 * Rate and No thanks each store a flag that stops later prompts. Later stores nothing, so the user
 * stays eligible.
 */
public class RatingDialogFragment extends androidx.fragment.app.c
{
    //region Fields

    RatingPreferences preferences;
    /**
     * The listener is only held in a field, unlike the resource ids, which are read from the
     * argument bundle.
     */
    private RatingDialogListener listener;
    Integer titleResId, contentResId, customViewResId;

    private f.b dialogCallback = new f.b()
    {
        @Override
        public void b(f dialog)
        {
            handleRateClick();
        }

        @Override
        public void c(f dialog)
        {
            handleNoThanksClick();
        }

        @Override
        public void d(f dialog)
        {
            handleLaterClick();
        }
    };

    //endregion

    public void setListener(RatingDialogListener listener)
    {
        this.listener = listener;
    }

    @Override
    public Dialog c(Bundle savedInstanceState)
    {
        // A custom view takes precedence. Without one, both title and content must be set, or this
        // throws.
        f.a_2 builder = new f.a_2(o());
        builder.a(dialogCallback);
        builder.o(R.color.rating_dialog_background);

        // Either use explicitly specified view if set...
        if (customViewResId != null)
        {
            builder.b(customViewResId, false);
        }
        // ...or title and content resource.
        else if (titleResId != null && contentResId != null)
        {
            builder.a(titleResId);
            builder.b(contentResId);
        }
        else
            throw new IllegalStateException("You must provide a custom view or title and content resource.");

        builder.a(false);
        builder.d(R.string.rating_dialog_rate_btn);
        builder.f(R.color.rating_dialog_rate_btn);
        builder.j(R.string.rating_dialog_no_btn);
        builder.i(R.color.rating_dialog_no_btn);
        builder.g(R.string.rating_dialog_later_btn);
        builder.l(R.color.rating_dialog_later_btn);
        builder.a(e.CENTER);
        return builder.b();
    }

    private void handleRateClick()
    {
        // The listener is optional, and the rated flag is stored even without one.
        if (listener != null)
            listener.onRateClicked(preferences.getTimesDialogShown());
        // Once this is set, Rater.checkAndPrompt and showRatingDialog always return early.
        preferences.setUserRated(true);
    }

    private void handleLaterClick()
    {
        // Later writes no flag, so the next met condition can prompt again.
        if (listener != null)
            listener.onLaterClicked(preferences.getTimesDialogShown());
    }

    private void handleNoThanksClick()
    {
        if (listener != null)
            listener.onNoThanksClicked(preferences.getTimesDialogShown());
        // This has the same effect as rating: no further prompts are flagged or shown.
        preferences.setUserDialogSuppressed(true);
    }
}
