/*
 * Robolectric tests of CompatDialog.Builder on a real AppCompatActivity. They check that texts
 * land in the content view and in the buttons the wrapper maps them to, and that a click and the
 * show callback each fire once. They also check that a string resource fills the message and that
 * a selection index set before the list has items is kept.
 */
package de.welsarex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// a library test: it needs no more than a plain application
@Config(application = Application.class)
public class CompatDialogTest {

    @Test
    public void builderShowsADialogWithItsTextsAndReportsClicks() {
        // setup drives the activity to the resumed state, so the dialog has a live window to
        // attach to.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<ButtonType> clicks = new ArrayList<>();
        List<String> shows = new ArrayList<>();

        // the wrapper names differ from the labels they set: callers rely on neutral text -> positive
        // button, positive text -> negative button, negative text -> neutral button
        CompatDialog dialog = new CompatDialog.Builder(activity)
                .setTitle("Delete draft?")
                .setContent("The draft is removed.")
                .setNeutralText("Delete")
                .setPositiveText("Cancel")
                .setNegativeText("Later")
                .setButtonClickListener((d, type) -> clicks.add(type))
                .setCallback(new CompatDialog.LifecycleCallback() {
                    @Override
                    public void onShow(CompatDialog d) {
                        shows.add("shown");
                    }
                })
                .show();
        // Drains pending main-looper work so that callbacks queued while showing run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isShowing());
        assertEquals(List.of("shown"), shows);
        assertEquals("The draft is removed.", dialog.getContentView().getText().toString());
        assertEquals("Delete", dialog.getActionButton(ButtonType.POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getActionButton(ButtonType.NEGATIVE).getText().toString());
        assertEquals("Later", dialog.getActionButton(ButtonType.NEUTRAL).getText().toString());

        // The click must report only its own type, and exactly once; the second shows check proves
        // the click did not fire onShow again.
        dialog.getActionButton(ButtonType.NEGATIVE).performClick();
        assertEquals(List.of(ButtonType.NEGATIVE), clicks);
        assertEquals(List.of("shown"), shows);
    }

    @Test
    public void contentByResourceIdFillsTheMessageAndNoButton() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CompatDialog dialog = new CompatDialog.Builder(activity).setContentId(android.R.string.ok).show();

        assertEquals(activity.getString(android.R.string.ok), dialog.getContentView().getText().toString());
        // No button text was given, so the positive button stays blank.
        assertEquals("", dialog.getActionButton(ButtonType.POSITIVE).getText().toString());
    }

    @Test
    public void selectedIndexFallsBackToTheRecordedOne() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Only built, never shown, so the dialog's list holds no items yet.
        CompatDialog dialog = new CompatDialog.Builder(activity).setTitle("Interval").setItems("15 min", "1 h").build();

        dialog.setSelectedIndex(1);
        assertEquals(1, dialog.getSelectedIndex());
        // There are zero items although two were set, so the 1 returned above comes from the
        // recorded value and not from the list.
        assertEquals(0, dialog.getItemCount());
    }
}
