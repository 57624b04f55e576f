package de.welsarex.epostapp.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import de.welsarex.epostapp.tools.DateFormatter;

import java.util.Date;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

/**
 * An android TextView Component for displaying a date. Uses the default DateFormatter to format the
 * given date. This Class can be used directly in the layouts.
 *
 */
public final class CommonDateView extends AppCompatTextView {
    static final KProperty[] dateFormatProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CommonDateView.class), "dateFormat", "getDateFormat()Lde/welsarex/epostapp/tools/EPostDateFormat;"))};

    /**
     * Each view gets its own formatter, built through DateFormatFactory.instance, which returns a
     * new DateFormatter.
     */
    private final Lazy dateFormatDelegate = LazyKt.lazy(DateFormatFactory.instance);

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
        setText((CharSequence) getDateFormat().formatShortDate(date));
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
        setText((CharSequence) (z ? "" : getDateFormat().formatShortDate(getDateFormat().parseIso(dateString))));
    }

    private final DateFormatter getDateFormat() {
        Lazy delegate = this.dateFormatDelegate;
        KProperty property = dateFormatProperties[0];
        return (DateFormatter) delegate.getValue();
    }
}
