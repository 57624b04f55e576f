/*
 * Factory-built holder whose constructor copies the given context into the inherited field, so
 * getStore works right after create.
 */
package de.welsarex.resources;

import android.content.Context;

public final class ContextHolderImpl extends ContextHolder
{
	private ContextHolderImpl(Context context)
	{
		super();
		this.rootContext = context;
		initialize();
	}

	public static ContextHolderImpl create(Context context)
	{
		return new ContextHolderImpl(context);
	}

	private Context rootContext;

	private void initialize()
	{
		context = rootContext;
	}
}
