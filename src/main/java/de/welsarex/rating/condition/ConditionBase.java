/*
 * Holds the Context that ConditionBuilder hands to the condition it builds.
 */
package de.welsarex.rating.condition;

import android.content.Context;

public abstract class ConditionBase
{
    Context context;

}
