/*
 * Collects a condition, optional SharedPreferences and resource ids, then copies them onto a rater
 * in apply; subclasses decide which rater build creates. The with methods return this typed as
 * RaterBuilder, so chained calls lose the subclass type.
 */
package de.welsarex.rating.rater;

import android.content.Context;
import android.content.SharedPreferences;

import de.welsarex.rating.condition.Condition;

public abstract class RaterBuilder
{
    //region Fields

    SharedPreferences preferences;
    Condition condition;
    Context context;
    private Integer titleResId;
    private Integer contentResId;
    private Integer customViewResId;

    //endregion

    public <T extends Rater> T apply(T rater)
    {
        // A null store makes the rater's preferences fall back to their default file.
        rater.setPreferences(preferences);
        // Without withCondition this is null, and checkAndPrompt throws.
        rater.setCondition(condition);
        rater.setContentResId(contentResId);
        rater.setTitleResId(titleResId);
        rater.setCustomViewResId(customViewResId);
        return rater;
    }

    public RaterBuilder withPreferences(SharedPreferences preferences)
    {
        this.preferences = preferences;
        return this;
    }

    public RaterBuilder withCondition(Condition condition)
    {
        this.condition = condition;
        return this;
    }

    public RaterBuilder withTitleResId(Integer titleResId)
    {
        this.titleResId = titleResId;
        return this;
    }

    public RaterBuilder withContentResId(Integer contentResId)
    {
        this.contentResId = contentResId;
        return this;
    }

    public abstract Rater build();
}
