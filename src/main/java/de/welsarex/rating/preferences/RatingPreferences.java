/*
 * Typed accessors for the rating dialog state: how many times it was shown, plus three flags.
 * Rater sets the display flag when its condition is met and clears it when it shows the dialog.
 * The dialog sets the rated or suppressed flag, and either one makes Rater stop prompting. Unset
 * values read as 0 or false.
 */
package de.welsarex.rating.preferences;

public class RatingPreferences extends PreferenceStoreBase
{
    //region Fields

    private static final String KEY_TIMES_DIALOG_SHOWN = "KEY_TIMES_DIALOG_SHOWN";
    private static final String KEY_DISPLAY_PLAY_STORE_RECOMMENDATION_DIALOG = "KEY_DISPLAY_PLAY_STORE_RECOMMENDATION_DIALOG";
    private static final String KEY_RATING_DIALOG_USER_RATED = "KEY_RATING_DIALOG_USER_RATED";
    private static final String KEY_RATING_DIALOG_USER_DIALOG_SUPPRESS = "KEY_RATING_DIALOG_USER_DIALOG_SUPPRESS";

    //endregion

    public int getTimesDialogShown()
    {
        // Incremented by Rater.showDialog after each display.
        return getInt2(KEY_TIMES_DIALOG_SHOWN);
    }

    public void setTimesDialogShown(int value)
    {
        putInt2(KEY_TIMES_DIALOG_SHOWN, value);
    }

    public boolean getDisplayPlayStoreRecommendation()
    {
        return getBoolean2(KEY_DISPLAY_PLAY_STORE_RECOMMENDATION_DIALOG, false);
    }

    public void setDisplayPlayStoreRecommendation(boolean value)
    {
        putBoolean2(KEY_DISPLAY_PLAY_STORE_RECOMMENDATION_DIALOG, value);
    }

    public boolean isUserRated()
    {
        return getBoolean2(KEY_RATING_DIALOG_USER_RATED, false);
    }

    public void setUserRated(boolean value)
    {
        putBoolean2(KEY_RATING_DIALOG_USER_RATED, value);
    }

    public boolean isUserDialogSuppressed()
    {
        return getBoolean2(KEY_RATING_DIALOG_USER_DIALOG_SUPPRESS, false);
    }

    public void setUserDialogSuppressed(boolean value)
    {
        putBoolean2(KEY_RATING_DIALOG_USER_DIALOG_SUPPRESS, value);
    }
}
