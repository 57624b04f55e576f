/*
 * Produces a RatingCondition whose usage statistics come from SharedUserActionPreferences for the
 * given context. The private constructor fills the inherited usageStats field, and create is the
 * public way to obtain one.
 */
package de.welsarex.rating.condition;

import android.content.Context;

import de.welsarex.rating.preferences.SharedUserActionPreferences;

public final class InjectedRatingCondition extends RatingCondition
{
    private InjectedRatingCondition(final Context context)
    {
        usageStats = SharedUserActionPreferences.getInstance(context);
    }

    public static InjectedRatingCondition create(final Context context)
    {
        return new InjectedRatingCondition(context);
    }
}
