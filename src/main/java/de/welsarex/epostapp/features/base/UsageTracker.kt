package de.welsarex.epostapp.features.base

import de.welsarex.preferences.field.PreferenceField
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The UsageTracker is a stateful class that storing and checking data of how often a
 * certain feature was used as well as used time.
 * The Tracker encodes the relevant information in a single string
 * @param prefField The preference field where the value is stored
 */
open class UsageTracker(private val prefField: PreferenceField) {
    /**
     * Three recorded uses are enough to make canShow false.
     */
    private val threshold: Int = 3

    /**
     * Check if a feature associated with this tracker can be shown
     */
    open fun canShow(date: Date): Boolean {
        // All three must hold: the date passes the cutoff, at least one whole day has passed since
        // the last use, and fewer than three uses are recorded.
        return isDateValid(date) && isStale() && !hasReachedLimit()
    }

    /**
     * Checks the given date against the cutoff
     */
    private fun isDateValid(date: Date): Boolean {
        return CutoffDates.isAfterCutoff(date)
    }

    /**
     * Has at least one full day passed since the last recorded use?
     */
    private fun isStale(): Boolean {
        // extract timestamp of the last recorded use
        val timestamp = readTimestamp()

        // check how many days have passed since the last recorded use
        val diff = TimeUnit.MILLISECONDS.toDays(now() - timestamp)

        // diff == 0 means less than a full day has passed
        return diff > 0
    }

    /**
     * Gets timestamp of last recorded feature usage
     * @return Unix timestamp
     */
    private fun readTimestamp(): Long {
        // Everything after the first character is the last-use time in hex milliseconds, for
        // example "15f5e100" gives 100000000.
        val datetimeHex = (prefField.get() as String).substring(1)
        return java.lang.Long.parseLong(datetimeHex, 16)
    }

    /**
     * Returns current timestamp
     * @return UNIX timestamp
     */
    private fun now(): Long {
        return System.currentTimeMillis()
    }

    /**
     * Has the recorded count reached the threshold?
     */
    private fun hasReachedLimit(): Boolean {
        return readCount() >= threshold
    }

    /**
     * Reads the amount stored for the last recorded time
     * @return Amount of times the feature was used on the last day the engagement state was set
     */
    private fun readCount(): Long {
        // The first character alone is the count, so it reads as one hex digit, 0 to 15.
        val countHex = (prefField.get() as String).substring(0, 1)
        return java.lang.Long.parseLong(countHex, 16)
    }

    companion object {

        /**
         * Increments shown state by one and updates timestamp
         */
        @JvmStatic
        fun recordUsage(prefField: PreferenceField) {
            // The field must already hold a non-empty String, or the cast or substring throws.
            val count = (prefField.get() as String).substring(0, 1)
            val newValue = java.lang.Long.parseLong(count, 16) + 1
            // The count goes up and the timestamp is replaced, so "2" plus an old time becomes "3"
            // plus the current time. Staleness then counts from the latest use.
            prefField.set(java.lang.Long.toHexString(newValue) + java.lang.Long.toHexString(System.currentTimeMillis()))
        }
    }
}
