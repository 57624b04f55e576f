/*
 * Exercises the rating library under Robolectric on a plain AppCompatActivity. A Condition is
 * built from a list of exact action counts and a minimum interval, and a Rater shows its dialog
 * fragment once that condition has been met. The action counter and last-action time live in a
 * shared singleton, so setUp zeroes both before each test. The prompt test walks the counter to
 * the configured count, presses the positive button, and then expects the rated flag to block any
 * later dialog.
 */
package de.welsarex.rating;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import de.welsarex.epostapp.R;
import de.welsarex.rating.condition.Condition;
import de.welsarex.rating.dialog.RatingDialogFragment;
import de.welsarex.rating.preferences.SharedRatingPreferences;
import de.welsarex.rating.preferences.SharedUserActionPreferences;
import de.welsarex.rating.rater.Rater;
import de.welsarex.resources.ContextHolderImpl;
import de.welsarex.resources.ServiceHolderImpl;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// a library test: it needs no more than a plain application
@Config(application = Application.class)
public class RaterTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // the usage counter is a process-wide singleton: start every test from a fresh count
        SharedUserActionPreferences usage = SharedUserActionPreferences.getInstance(activity);
        usage.setUserActionCount(0);
        // With the epoch as the last action, the first action of a test is never within a minimum
        // interval of it.
        usage.setLastUserAction(new Date(0));
    }

    private Condition condition(int[] counts, long interval) {
        // The builder takes the exact counts at which the condition holds and the minimum gap in
        // milliseconds between counted actions.
        return ServiceHolderImpl.create(activity).getService().withLaunchCounts(counts).withMinIntervalMillis(interval).build();
    }

    @Test
    public void promptIsShownAtTheConfiguredActionCountUntilTheUserRates() {
        // A private preferences file, cleared first, so the rater starts without state from
        // earlier runs.
        SharedPreferences store = activity.getSharedPreferences("rating-test", Context.MODE_PRIVATE);
        store.edit().clear().commit();
        Rater rater = ContextHolderImpl.create(activity).getStore()
                .withPreferences(store)
                .withCondition(condition(new int[]{2}, 0))
                .withTitleResId(R.string.rating_dialog_rate_btn)
                .withContentResId(R.string.rating_dialog_later_btn)
                .build();

        // This is action 1 of the configured 2, so no dialog is expected yet.
        rater.checkAndPrompt();
        rater.showRatingDialog(null);
        // Runs the main looper's posted work, such as the fragment transaction, before the dialog
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(isShown());

        // Action 2 reaches the configured count, so the dialog is expected now.
        rater.checkAndPrompt();
        rater.showRatingDialog(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(isShown());

        MaterialDialog dialog = (MaterialDialog) dialogFragment().getDialog();
        // Pressing the positive button is expected to record the rating in
        // SharedRatingPreferences.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SharedRatingPreferences.getInstance(activity).isUserRated());

        // a user who rated is never asked again, however often the condition is met
        rater.checkAndPrompt();
        rater.checkAndPrompt();
        rater.showRatingDialog(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(isShown());
    }

    @Test
    public void conditionMatchesExactCountsOnly() {
        // Exact counts {2, 4}: actions 1 to 5 give false, true, false, true, false, so counts 3
        // and 5 do not match.
        Condition condition = condition(new int[]{2, 4}, 0);
        assertFalse(condition.isMet());
        assertTrue(condition.isMet());
        assertFalse(condition.isMet());
        assertTrue(condition.isMet());
        assertFalse(condition.isMet());
    }

    @Test
    public void actionsCloserThanTheIntervalAreNotCounted() {
        // One-hour minimum gap. With the last action at the epoch, the first call counts as action
        // 1; the next two fall within the hour and are not counted, so all three are false.
        Condition condition = condition(new int[]{2}, 60 * 60 * 1000);
        assertFalse(condition.isMet());
        assertFalse(condition.isMet());
        assertFalse(condition.isMet());
        SharedUserActionPreferences usage = SharedUserActionPreferences.getInstance(activity);
        // Moving the last action two hours back lets the next call count as action 2, which
        // matches.
        usage.setLastUserAction(new Date(System.currentTimeMillis() - 2 * 60 * 60 * 1000));
        assertTrue(condition.isMet());
    }

    private RatingDialogFragment dialogFragment() {
        // The fragment is found by its simple class name as tag, which is null if it was never
        // added.
        return (RatingDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(RatingDialogFragment.class.getSimpleName());
    }

    private boolean isShown() {
        RatingDialogFragment fragment = dialogFragment();
        // Shown means the fragment exists, has created its dialog, and that dialog is on screen.
        return fragment != null && fragment.getDialog() != null && fragment.getDialog().isShowing();
    }
}
