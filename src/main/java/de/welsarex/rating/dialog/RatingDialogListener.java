/*
 * Callbacks for the three dialog buttons, each given the stored display count.
 */
package de.welsarex.rating.dialog;

public interface RatingDialogListener
{
    void onRateClicked(int timesDialogShown);

    void onNoThanksClicked(int timesDialogShown);

    void onLaterClicked(int timesDialogShown);
}
