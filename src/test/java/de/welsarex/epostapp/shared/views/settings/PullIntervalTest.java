/*
 * Builds a settings presenter by hand from the app context and preferences, then checks the sync
 * interval setting. Writing a dialog row index stores that row's minutes, and reading gives the
 * stored minutes back. The label for minutes that no row has falls back to one hour.
 */
package de.welsarex.epostapp.shared.views.settings;

import static org.junit.Assert.assertEquals;

import de.welsarex.epostapp.common.setup.SingletonAppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullIntervalTest {

    /** The dialog's row index picks the stored minutes; stored minutes no row has read as one hour. */
    @Test
    public void dialogRowsMapToMinutesAndUnknownMinutesReadAsOneHour() {
        SettingsPresenter presenter = new SettingsPresenter();
        presenter.context = RuntimeEnvironment.getApplication();
        presenter.preferences = SingletonAppPreferences.getInstance(presenter.context);
        presenter.preferences.serviceCheckIntervalMinutes.set(180);

        // Index -1 is no row, so the stored 180 minutes stay as they were.
        presenter.setTimeIntervalIndex(-1);
        assertEquals(180, presenter.getTimeIntervalIndex());
        // The row order the test expects: for example, row 2 stores 180 minutes and reads back as
        // 180.
        int[] minutes = {15, 60, 180, 360, 720, 1440, 52560000};
        for (int row = 0; row < minutes.length; row++) {
            presenter.setTimeIntervalIndex(row);
            assertEquals(minutes[row], presenter.getTimeIntervalIndex());
        }
        assertEquals("3 Stunden", presenter.getTimeIntervalText());

        // 90 minutes matches no row, so its label reads as the 60-minute row's.
        presenter.preferences.serviceCheckIntervalMinutes.set(90);
        assertEquals("1 Stunde", presenter.getTimeIntervalText());
    }
}
