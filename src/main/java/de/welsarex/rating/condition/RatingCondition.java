/*
 * Decides whether to prompt by combining the time since the last check with a persisted counter,
 * both read from and written to usageStats. Each isMet call first checks the interval. Only if the
 * interval has passed does it advance the counter and match the new count against launchCounts. It
 * then stamps the current time as the last action.
 */
package de.welsarex.rating.condition;

import de.welsarex.rating.preferences.UserActionPreferences;

import org.apache.commons.lang3.ArrayUtils;

import java.util.Date;

public class RatingCondition implements Condition
{
    //region Fields

    private int[] launchCounts = new int[]{10};
    private long minIntervalMillis = 5 * 60 * 1000; // 5 min
    UserActionPreferences usageStats;

    //endregion

    @Override
    public boolean isMet()
    {
        boolean isIntervalReached = hasIntervalPassed();
        // The launch count is only advanced once the interval has passed
        boolean conditionMet = isIntervalReached && matchesLaunchCount(incrementLaunchCount());
        // Runs on every call, so a call made inside the interval still restarts the timer.
        updateLastAction();
        return conditionMet;
    }

    //region Conditions
    private boolean hasIntervalPassed()
    {
        Date lastCheck = usageStats.getLastUserAction();
        Date now = new Date();
        // With no stored timestamp getDate yields the epoch, so delta is huge and the first call
        // passes.
        long delta = now.getTime() - lastCheck.getTime();
        return delta >= minIntervalMillis;
    }

    private boolean matchesLaunchCount(int currentLaunchCount)
    {
        // Exact match only: with {10}, a stored 9 becomes 10 and matches, but 11 and later counts
        // never do.
        return ArrayUtils.contains(launchCounts, currentLaunchCount);
    }

    private int incrementLaunchCount()
    {
        int currentValue = usageStats.getUserActionCount();
        int advancedValue = ++currentValue;
        usageStats.setUserActionCount(advancedValue);
        return advancedValue;
    }

    private void updateLastAction()
    {
        usageStats.setLastUserAction(new Date());
    }

    //endregion

    //region Properties

    protected void setLaunchCounts(int[] launchCounts)
    {
        this.launchCounts = launchCounts;
    }

    protected void setMinIntervalMillis(long minIntervalMillis)
    {
        this.minIntervalMillis = minIntervalMillis;
    }

    //endregion
}
