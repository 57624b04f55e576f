/*
 * Builds the rating dialog and maps its three buttons to rate, no-thanks and later actions. The
 * dialog shows either a custom view or a title plus content. It is not cancelable, so the user
 * closes it with a button. Each handler gives the optional listener the stored display count, and
 * the rate and no-thanks handlers also persist a flag that stops further prompts.
 */
package de.welsarex.rating.dialog;

import android.app.Dialog;
import android.os.Bundle;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

import de.welsarex.epostapp.R;
import de.welsarex.rating.preferences.RatingPreferences;

public class RatingDialogFragment extends androidx.fragment.app.DialogFragment
{
    //region Fields

    RatingPreferences preferences;
    private RatingDialogListener listener;
    Integer titleResId, contentResId, customViewResId;

    private MaterialDialog.ButtonCallback dialogCallback = new MaterialDialog.ButtonCallback()
    {
        @Override
        public void onPositive(MaterialDialog dialog)
        {
            handleRateClick();
        }

        @Override
        public void onNegative(MaterialDialog dialog)
        {
            handleNoThanksClick();
        }

        @Override
        public void onNeutral(MaterialDialog dialog)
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
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.callback(dialogCallback);
        builder.backgroundColorRes(R.color.rating_dialog_background);

        // Either use explicitly specified view if set...
        if (customViewResId != null)
        {
            // The custom view wins even when title and content are also set.
            builder.customView(customViewResId, false);
        }
        // ...or title and content resource.
        else if (titleResId != null && contentResId != null)
        {
            // Both ids are needed; only one of them falls through to the exception.
            builder.title(titleResId);
            builder.content(contentResId);
        }
        else
            throw new IllegalStateException("You must provide a custom view or title and content resource.");

        // Back presses and outside touches do not dismiss it, so the user closes it with a button.
        builder.cancelable(false);
        builder.positiveText(R.string.rating_dialog_rate_btn);
        builder.positiveColorRes(R.color.rating_dialog_rate_btn);
        builder.negativeText(R.string.rating_dialog_no_btn);
        builder.negativeColorRes(R.color.rating_dialog_no_btn);
        builder.neutralText(R.string.rating_dialog_later_btn);
        builder.neutralColorRes(R.color.rating_dialog_later_btn);
        builder.titleGravity(GravityEnum.CENTER);
        return builder.build();
    }

    private void handleRateClick()
    {
        if (listener != null)
            listener.onRateClicked(preferences.getTimesDialogShown());
        // Rater checks this flag and stops checking and showing prompts while it is set.
        preferences.setUserRated(true);
    }

    private void handleLaterClick()
    {
        // Persists nothing, so a later checkAndPrompt can flag the prompt again.
        if (listener != null)
            listener.onLaterClicked(preferences.getTimesDialogShown());
    }

    private void handleNoThanksClick()
    {
        if (listener != null)
            listener.onNoThanksClicked(preferences.getTimesDialogShown());
        // Like the rated flag, this stops Rater from prompting while it stays set.
        preferences.setUserDialogSuppressed(true);
    }
}
