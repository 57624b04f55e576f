/*
 * Shows a single-choice dialog for how often messages are pulled and defines the fixed set of
 * choices. PullInterval pairs each choice with a label resource and a length in minutes. labels
 * builds the display strings in declaration order, and fromMinutes maps a stored minute value back
 * to a choice. Its ordinal is used as the preselected row, which works because both follow the
 * same constant order.
 */
package de.welsarex.epostapp.shared.views.settings;

import android.content.Context;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.ui.dialog.base.AlertDialogs;
import de.welsarex.epostapp.common.ui.dialog.base.ButtonListener;
import de.welsarex.epostapp.common.ui.dialog.base.DialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class PullMessageIntervalDialog
        extends AlertDialogs
{

    /**
     * Used by fromMinutes when a stored value matches no entry, so the dialog still gets a valid
     * preselected row.
     */
    private static final PullInterval DEFAULT_INTERVAL = PullInterval.ONE_HOUR;

    public void showForInterval(ButtonListener cb, int currentInterval)
    {
        // The user's choice reaches only cb; this method neither reads nor stores the setting
        // itself.
        new DialogBuilder(this)
                .setTitleAndMessageRes(R.string.settings_pullmessagedialoge_header, 0)
                .setTextsRes(R.string.settings_pullmessagedialoge_ok, R.string.settings_pullmessagedialoge_cancel)
                .setItemsFull(PullInterval.labels(getContext()), null, null, 1,
                              PullInterval.fromMinutes(currentInterval).ordinal())
                .applyTheme()
                .applyItemLongClick()
                .setButtonListener(cb).show();
    }

    public static enum PullInterval
    {

        FIFTEEN_MINUTES(R.string.settings_pullmessagedialoge_interval_15m, 15),
        ONE_HOUR(R.string.settings_pullmessagedialoge_interval_1h, 60),
        THREE_HOURS(R.string.settings_pullmessagedialoge_interval_3h, 180),
        SIX_HOURS(R.string.settings_pullmessagedialoge_interval_6h, 360),
        TWELVE_HOURS(R.string.settings_pullmessagedialoge_interval_12h, 720),
        ONE_DAY(R.string.settings_pullmessagedialoge_interval_1d, 1440),
        NEVER(R.string.settings_pullmessagedialoge_interval_never, 52560000);
        public final int labelRes;
        public final int minutes;


        PullInterval(int labelRes, int value)
        {
            this.labelRes = labelRes;
            minutes = value;
        }

        /**
         * The returned array has one entry per constant, seven in all, each at its constant's
         * ordinal position.
         */
        public static CharSequence[] labels(Context ctx)
        {
            List labels = new ArrayList(values().length);
            PullInterval[] intervals = values();
            int count = intervals.length;

            for (int index = 0; index < count; ++index)
            {
                PullInterval interval = intervals[index];
                labels.add(ctx.getString(interval.labelRes));
            }

            return (CharSequence[]) labels
                    .toArray(new CharSequence[labels.size()]);
        }

        /**
         * Linear search on exact equality: 180 returns THREE_HOURS (ordinal 2), while 45 or a
         * negative value matches nothing and yields ONE_HOUR (ordinal 1).
         */
        public static PullInterval fromMinutes(int minutes)
        {
            PullInterval[] intervals = values();
            int count = intervals.length;

            for (int index = 0; index < count; ++index)
            {
                PullInterval interval = intervals[index];
                if (interval.minutes == minutes)
                {
                    return interval;
                }
            }

            return DEFAULT_INTERVAL;
        }
    }

}
