package de.welsarex.epostapp.tools;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar-day checks in the device time zone, for API levels without java.time.
 */
public final class DateUtils {

  private DateUtils() {
  }

  public static boolean isToday(Date date) {
    return daysBack(date) == 0;
  }

  public static boolean isYesterday(Date date) {
    return daysBack(date) == 1;
  }

  public static boolean isDayBeforeYesterday(Date date) {
    return daysBack(date) == 2;
  }

  /**
   * Three to six calendar days back, as in DateFormatter's java.time branch.
   */
  public static boolean isThisWeek(Date date) {
    long days = daysBack(date);
    return days > 2 && days <= 6;
  }

  /** Calendar days from date to today; negative for dates in the future. */
  private static long daysBack(Date date) {
    Calendar then = startOfDay(date);
    Calendar today = startOfDay(new Date());
    // Noon-to-noon keeps daylight-saving shifts from changing the count.
    then.set(Calendar.HOUR_OF_DAY, 12);
    today.set(Calendar.HOUR_OF_DAY, 12);
    return Math.round((today.getTimeInMillis() - then.getTimeInMillis()) / 86400000d);
  }

  private static Calendar startOfDay(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    return calendar;
  }
}
