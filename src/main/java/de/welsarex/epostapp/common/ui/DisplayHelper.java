/*
 * Answers screen questions from a Context's resources: the tablet class from the isSmallTablet and
 * isLargeTablet boolean resources, the orientation from the current Configuration, and dp-to-pixel
 * conversion from the display density. The context field must be set, as ContextDisplayHelper
 * does, before any method is called.
 */
package de.welsarex.epostapp.common.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import de.welsarex.epostapp.R;

public class DisplayHelper
{
	Context context;

	public int dpToPx(int dp)
	{
		float scale = getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive results to the nearest pixel: 5 dp at
		// density 1.5 gives 7.5 + 0.5 = 8 px.
		return (int) (dp * scale + 0.5f);
	}

	public boolean isTabletLandscape()
	{
		return isTablet() && isLandscape();
	}

	public boolean isTabletPortrait()
	{
		return isTablet() && isPortrait();
	}

	public boolean isSmallTabletLandscape()
	{
		return isSmallTablet() && isLandscape();
	}

	public boolean isLargeTabletLandscape()
	{
		return isLargeTablet() && isLandscape();
	}

	public boolean isLandscape()
	{
		return hasOrientation(Configuration.ORIENTATION_LANDSCAPE);
	}

	public boolean isPortrait()
	{
		return hasOrientation(Configuration.ORIENTATION_PORTRAIT);
	}

	public boolean hasOrientation(int orientation)
	{
		// An orientation other than the two named makes both isLandscape and isPortrait false.
		return getConfiguration().orientation == orientation;
	}

	public boolean isTablet()
	{
		return isLargeTablet() || isSmallTablet();
	}

	public boolean isPhone()
	{
		return !isTablet();
	}

	private boolean isSmallTablet()
	{
		return context.getResources().getBoolean(R.bool.isSmallTablet);
	}

	private boolean isLargeTablet()
	{
		return context.getResources().getBoolean(R.bool.isLargeTablet);
	}

	private Configuration getConfiguration()
	{
		return context.getResources().getConfiguration();
	}

	private DisplayMetrics getDisplayMetrics()
	{
		return context.getResources().getDisplayMetrics();
	}
}
