/*
 * Fluent builder for the rating condition. The launch counts and minimum interval default to {10}
 * and 300000 ms, the with methods can replace them, and build copies both onto a condition created
 * from the inherited context.
 */
package de.welsarex.rating.condition;

public class ConditionBuilder extends ConditionBase
{
    //region Fields

    private int[] launchCounts = new int[]{10};
    private long minIntervalMillis = 5 * 60 * 1000; // 5 min

    //endregion

    public ConditionBuilder withLaunchCounts(int[] launchCounts)
    {
        this.launchCounts = launchCounts;
        return this;
    }

    public ConditionBuilder withMinIntervalMillis(long minIntervalMillis)
    {
        this.minIntervalMillis = minIntervalMillis;
        return this;
    }

    public Condition build()
    {
        // context stays null unless a subclass such as DefaultConditionBuilder has set it.
        RatingCondition condition = InjectedRatingCondition.create(context);
        condition.setLaunchCounts(launchCounts);
        condition.setMinIntervalMillis(minIntervalMillis);
        return condition;
    }
}
