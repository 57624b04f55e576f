package de.welsarex.epostapp.features.base

import de.welsarex.preferences.field.PreferenceField
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * This reads the same count-then-timestamp string that UsageTracker.recordUsage writes. It has its
 * own copies of the helpers because the parent's are private.
 */
class TimedUsageTracker(private val prefField: PreferenceField) : UsageTracker(prefField) {

    /**
     * A single recordUsage call is enough for hasReachedLimit to return true.
     */
    private val threshold: Int = 1

    /**
     * The date is ignored, so no cutoff check applies here.
     */
    override fun canShow(date: Date) : Boolean {
        return isStale() && !hasReachedLimit()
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
        val countHex = (prefField.get() as String).substring(0, 1)
        return java.lang.Long.parseLong(countHex, 16)
    }

}
