/*
 * Creates a new PlayStoreRaterBuilder from the stored context on each getStore call; subclasses
 * fill the context field.
 */
package de.welsarex.resources;

import android.content.Context;

import de.welsarex.rating.rater.ContextPlayStoreRaterBuilder;
import de.welsarex.rating.rater.PlayStoreRaterBuilder;

public class ContextHolder
{
    Context context;

	public PlayStoreRaterBuilder getStore()
	{
		return ContextPlayStoreRaterBuilder.create(context);
	}
}
