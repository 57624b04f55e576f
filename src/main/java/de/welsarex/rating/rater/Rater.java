/*
 * Runs the rating prompt in two steps that share persisted flags. checkAndPrompt evaluates the
 * condition and, when it is met, sets a pending-display flag. showRatingDialog later shows the
 * dialog only if that flag is set and the user has neither rated nor declined, and it clears the
 * flag first. Subclasses implement rate, and the fields are filled by RaterBuilder.apply and the
 * subclass constructor.
 */
package de.welsarex.rating.rater;

import android.content.Context;
import android.content.SharedPreferences;

import de.welsarex.rating.condition.Condition;
import de.welsarex.rating.dialog.DialogBuilder;
import de.welsarex.rating.dialog.DialogLauncher;
import de.welsarex.rating.dialog.RatingDialogListener;
import de.welsarex.rating.preferences.RatingPreferences;

public abstract class Rater
{
    //region Fields

    Context context;
    DialogBuilder dialogBuilder;
    RatingPreferences preferences;
    protected Condition condition;
    private Integer titleResId;
    private Integer contentResId;
    private Integer customViewResId;

    //endregion

    public abstract void rate();

    public void checkAndPrompt()
    {
        if (condition == null)
            throw new IllegalStateException("No Rating Condition defined");

        // Returning early also leaves the condition's counter and timestamp untouched.
        if (preferences.isUserRated() || preferences.isUserDialogSuppressed())
            return;
        // isMet changes stored state, so each call here advances the condition's timer and
        // counter.
        if (condition.isMet())
            markRecommendationDisplayed();
    }

    //region Properties

    protected void setCondition(Condition condition)
    {
        this.condition = condition;
    }

    protected void setPreferences(SharedPreferences preferences)
    {
        // Requires preferences to be assigned already, as InjectedPlayStoreRater does in its
        // constructor.
        this.preferences.setPreferences(preferences);
    }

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

    //endregion

    public void showRatingDialog(RatingDialogListener listener)
    {
        if (!preferences.getDisplayPlayStoreRecommendation())
            return;
        if (preferences.isUserRated() || preferences.isUserDialogSuppressed())
            return;

        // Cleared before showing, so the flag is used up even if show throws because the context
        // is not a FragmentActivity.
        preferences.setDisplayPlayStoreRecommendation(false);

        showDialog(listener);
    }

    protected void showDialog(RatingDialogListener listener)
    {
        DialogLauncher dialog = dialogBuilder
                .withTitleResId(titleResId)
                .withContentResId(contentResId)
                .withCustomViewResId(customViewResId)
                .withListener(listener)
                .build();
        dialog.show();

        int currentTimesDialogShown = preferences.getTimesDialogShown();
        int advancedTimesDialogShown = ++currentTimesDialogShown;
        // The first display stores 1, since an unset count reads as 0.
        preferences.setTimesDialogShown(advancedTimesDialogShown);
    }

    protected void markRecommendationDisplayed()
    {
        if (!preferences.getDisplayPlayStoreRecommendation())
            preferences.setDisplayPlayStoreRecommendation(true);
    }
}
