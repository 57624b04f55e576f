/*
 * Converts between dates and the strings the app shows or exchanges: an ISO-like form parsed and
 * formatted in UTC with US locale, and German short date, time and weekday forms in the device
 * time zone. relativeDate parses an ISO string and turns it into a time for today, fixed yesterday
 * or day-before-yesterday texts, a weekday name for recent days, or a short date otherwise. Each
 * format comes from a lazy provider.
 */
package de.welsarex.epostapp.tools;

import android.os.Build;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatter {

  /**
   * get() builds a new format on every call instead of caching it, so no formatter instance is
   * shared between calls.
   */
  private dagger.Lazy<DateFormat> isoFormatProvider = new dagger.Lazy<DateFormat>() {
    @Override
    public DateFormat get() {
      return createFormat();
    }

    public DateFormat createFormat() {
      // Pattern letter Z reads and writes a numeric offset such as +0000; precision is minutes, so
      // seconds are dropped when formatting.
      final DateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ", usLocale);
      // parse and format in UTC
      isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
      return isoFormat;
    }
  };

  private dagger.Lazy<DateFormat> shortDateFormatProvider = new dagger.Lazy<DateFormat>() {
    @Override
    public DateFormat get() {
      return createFormat();
    }

    public DateFormat createFormat() {
      final DateFormat isoFormat = new SimpleDateFormat("dd.MM.yy", germanLocale);
      // get date-string in device timezone
      isoFormat.setTimeZone(TimeZone.getDefault());
      return isoFormat;
    }
  };

  private dagger.Lazy<DateFormat> dateTimeFormatProvider = new dagger.Lazy<DateFormat>() {
    @Override
    public DateFormat get() {
      return createFormat();
    }

    public DateFormat createFormat() {
      final DateFormat isoFormat = new SimpleDateFormat("dd.MM.yy HH:mm", germanLocale);
      // get date-string in device timezone
      isoFormat.setTimeZone(TimeZone.getDefault());
      return isoFormat;
    }
  };

  private dagger.Lazy<DateFormat> timeFormatProvider = new dagger.Lazy<DateFormat>() {
    @Override
    public DateFormat get() {
      return createFormat();
    }

    public DateFormat createFormat() {
      final DateFormat isoFormat = new SimpleDateFormat("HH:mm", germanLocale);
      // get date-string in device timezone
      isoFormat.setTimeZone(TimeZone.getDefault());
      return isoFormat;
    }
  };

  /**
   * Declared after the providers but only read inside get(), which runs after construction, so the
   * locales are set by then.
   */
  private final Locale germanLocale = Locale.GERMANY;
  private final Locale usLocale = Locale.US;


  public String formatIso(Date date) {
    return isoFormatProvider.get().format(date);
  }

  public Date parseIso(String date) {
    try {
      return isoFormatProvider.get().parse(date);
    }
    catch (ParseException e) {
      // If the ISO pattern does not match, the Date(String) constructor parses the text instead
      // and throws IllegalArgumentException when it cannot.
      return new Date(date);
    }
  }

  public String formatShortDate(Date date) {
    return shortDateFormatProvider.get().format(date);
  }

  public String formatWeekday(Date date) {
    // A new formatter per call gives the full German weekday name, in the default time zone.
    SimpleDateFormat sdf = new SimpleDateFormat("EEEE", germanLocale);
    return sdf.format(date);
  }

  public String formatTime(Date date) {
    return timeFormatProvider.get().format(date);
  }

  public String relativeDate(String dateString) {
    // java.time, used by the span variant, is only available from API 26, so older devices fall
    // back to the DateUtils week checks.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      return relativeDateBySpan(dateString);
    } else {
      return relativeDateInWeek(dateString);
    }

  }

  private String relativeDateInWeek(String dateString) {
    final Date date = parseIso(dateString);
    if (DateUtils.isToday(date)) {
      return formatTime(date);
    }

    if (DateUtils.isYesterday(date)) {
      return EPostApplication.getInstance().getString(R.string.string_datetime_yesterday);
    }

    if (DateUtils.isDayBeforeYesterday(date)) {
      return EPostApplication.getInstance().getString(R.string.string_datetime_daybeforeyesterday);
    }

    if (DateUtils.isThisWeek(date)) {
      return formatWeekday(date);
    } else {
      return formatShortDate(date);
    }
  }



  private String relativeDateBySpan(String dateString) {
    final Date date = parseIso(dateString);

    LocalDate localDate = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    LocalDate now = LocalDate.now();

    // Counts calendar days in the device zone, so a date late yesterday gives 1 even if under 24
    // hours ago; a future date gives a negative count and falls through to the short date.
    long days = ChronoUnit.DAYS.between(localDate, now);
    if (days == 0) {
      return formatTime(date);
    }
    if (days == 1) {
      return EPostApplication.getInstance().getString(R.string.string_datetime_yesterday);
    }
    if (days == 2) {
      return EPostApplication.getInstance().getString(R.string.string_datetime_daybeforeyesterday);
    }
    // A count of 3 to 6, for example 4, shows that day's German weekday name.
    if (days > 2 && days <= 6) {
      return formatWeekday(date);
    }

    return formatShortDate(date);
  }

}
