/*
 * Factory-built holder whose constructor copies the given context into the inherited field, so
 * getService works right after create.
 */
package de.welsarex.resources;

import android.content.Context;

public final class ServiceHolderImpl extends ServiceHolder
{
	private ServiceHolderImpl(Context context)
	{
		super();
		this.rootContext = context;
		initialize();
	}

	public static ServiceHolderImpl create(Context context)
	{
		return new ServiceHolderImpl(context);
	}

	private Context rootContext;

	private void initialize()
	{
		context = rootContext;
	}
}
