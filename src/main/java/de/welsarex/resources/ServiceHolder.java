/*
 * Creates a new ConditionBuilder from the stored context on each getService call; subclasses fill
 * the context field.
 */
package de.welsarex.resources;

import android.content.Context;

import de.welsarex.rating.condition.ConditionBuilder;
import de.welsarex.rating.condition.DefaultConditionBuilder;

public class ServiceHolder
{
    Context context;

	public ConditionBuilder getService()
	{
		return DefaultConditionBuilder.create(context);
	}
}
