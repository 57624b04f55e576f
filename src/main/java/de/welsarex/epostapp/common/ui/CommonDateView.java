package de.welsarex.epostapp.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.w;

import de.welsarex.epostapp.tools.DateFormatter;

import java.util.Date;

import kotlin.d_2;
import kotlin.e.b.m;
import kotlin.e.b.n;
import kotlin.e_2;
import kotlin.h.e;

/**
 * An android TextView Component for displaying a date. Uses the default DateFormatter to format the
 * given date. This Class can be used directly in the layouts.
 *
 */
public final class CommonDateView extends w {
    static final e[] dateFormatProperties = {(e) n.a(new m(n.a(CommonDateView.class), "dateFormat", "getDateFormat()Lde/welsarex/epostapp/tools/EPostDateFormat;"))};

    /**
     * Each view gets its own formatter, built through DateFormatFactory.instance, which returns a
     * new DateFormatter.
     */
    private final d_2 dateFormatDelegate = e_2.a((kotlin.e.a.a_2) DateFormatFactory.instance);

    /**
     * Creates a new TextView for a date
     *
     * @param context
     *            Context
     * @param attributeSet
     *            Layout Attributes
     */
    public CommonDateView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Sets the given Date to the TextView.
     *
     * @param date
     *            The date to set
     */
    public final void setDate(Date date) {
        setText((CharSequence) getDateFormat().formatDate(date));
    }

    /**
     * Formats the Date String using the default DateFormatter and sets it to the TextView. It
     * is assumed, that the date is in the server format. An empty string sets an empty text.
     *
     * @param dateString
     *            The date string in server format to set
     */
    public final void setDateString(String dateString) {
        // An empty string yields empty text and is not parsed. A null string throws on length().
        boolean z = true;
        if (dateString.length() != 0) {
            z = false;
        }
        setText((CharSequence) (z ? "" : getDateFormat().formatServerDate(dateString)));
    }

    private final DateFormatter getDateFormat() {
        d_2 delegate = this.dateFormatDelegate;
        e property = dateFormatProperties[0];
        return (DateFormatter) delegate.a();
    }
}
