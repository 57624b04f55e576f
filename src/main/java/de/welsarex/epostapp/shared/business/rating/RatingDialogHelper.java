/*
 * Builds and drives an app-rating prompt from resource-configured timing and logs each button
 * choice to analytics. buildDialog must run before show or dismiss, because both use the Rater it
 * creates. The launch-count intervals and the minimum interval go into a Condition, which is
 * combined with the preferences and the title and message strings. The listener logs an analytics
 * event for every button, and only the rate button also calls rate on the Rater.
 */
package de.welsarex.epostapp.shared.business.rating;

import android.content.Context;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.tools.errors.analytics.Logger2;
import de.welsarex.epostapp.tools.errors.analytics.events.LogEvent;
import de.welsarex.preferences.ConfiguredPreferences;
import de.welsarex.resources.ContextHolder;
import de.welsarex.resources.ServiceHolder;
import de.welsarex.rating.condition.Condition;
import de.welsarex.rating.dialog.RatingDialogListener;
import de.welsarex.rating.rater.Rater;

public class RatingDialogHelper {
    ConfiguredPreferences preferences;
    ContextHolder dialogBuilderFactory;
    ServiceHolder dialogBuilder;
    Context context;

    Rater ratingDialog;

    private Logger2 analytics = Logger2.getInstance();

    public void buildDialog() {
        // The integer resource is widened to long and passed as a millisecond interval.
        long stillActiveTimespan = context.getResources().getInteger(R.integer.rating_dialog_user_still_active_timespan);
        int[] activityIntervals = context.getResources().getIntArray(R.array.rating_dialog_user_activity_interval);

        Condition condition = dialogBuilder.getService().withLaunchCounts(activityIntervals).withMinIntervalMillis(stillActiveTimespan).build();

        // The title resource id is passed boxed and the content id as a plain int, matching the
        // two builder methods.
        ratingDialog = dialogBuilderFactory.getStore().withPreferences(preferences).withCondition(condition).withTitleResId(Integer.valueOf(R.string.string_rating_dialog_title))
                .withContentResId(R.string.string_rating_dialog_message).build();
    }

    /**
     * Throws a NullPointerException if buildDialog has not run, because ratingDialog is still
     * null.
     */
    public void show() {
        ratingDialog.showRatingDialog(listener);
    }

    public void dismiss() {
        // Dismiss delegates to the Rater's checkAndPrompt rather than closing a dialog directly.
        ratingDialog.checkAndPrompt();
    }

    /**
     * The int argument of each callback is ignored. Only onRateClicked acts beyond logging.
     */
    RatingDialogListener listener = new RatingDialogListener() {

        @Override
        public void onRateClicked(int i) {
            analytics.logAction(LogEvent.RATING_DIALOG_YES_CLICKED);

            ratingDialog.rate();
        }

        @Override
        public void onNoThanksClicked(int i) {
            analytics.logAction(LogEvent.RATING_DIALOG_NO_CLICKED);
        }

        @Override
        public void onLaterClicked(int i) {
            analytics.logAction(LogEvent.RATING_DIALOG_LATER_CLICKED);
        }
    };
}
