/*
 * Sets up the inset provider from a context: an Activity is kept in the inherited activity field,
 * any other context only logs a warning, and the inherited calculate() then runs once during
 * construction.
 */
package de.welsarex.epostapp.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class NavigationBarHeightCalc extends ToolbarInsetProvider
{
	private NavigationBarHeightCalc(Context context)
	{
		super();
		this.context = context;
		initialize();
	}

	public static NavigationBarHeightCalc create(Context context)
	{
		return new NavigationBarHeightCalc(context);
	}

	private Context context;

	private void initialize()
	{
		if((this.context instanceof Activity))
		{
			this.activity = (Activity)context;
		} else
		{
			Log.w("NavigationBarHeightCalc", (new StringBuilder()).append("Due to Context class ").append(context.getClass().getSimpleName()).append(", the @RootContext Activity won't be populated").toString());
		}
		calculate();
	}
}
