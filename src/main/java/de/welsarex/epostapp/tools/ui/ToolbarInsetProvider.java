package de.welsarex.epostapp.tools.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;

/**
 * Measures the system navigation bar of activity: whether the window leaves room for one, whether
 * it sits on the side (landscape phones) and how wide it is. calculate() caches the values and
 * needs activity set first; without an activity every value stays false or 0.
 */
public class ToolbarInsetProvider
{
    protected Activity activity;

    private boolean navigationBar;
    private boolean navigationBarOnSide;
    private int navigationBarWidth;

    public void calculate()
    {
        if (activity == null)
        {
            return;
        }

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point appSize = new Point();
        Point realSize = new Point();
        display.getSize(appSize);
        display.getRealSize(realSize);

        // The display area the app gets is smaller than the screen on the side that holds the bar.
        navigationBarOnSide = appSize.x < realSize.x;
        navigationBar = navigationBarOnSide || appSize.y < realSize.y;
        navigationBarWidth = navigationBarOnSide ? dimension("navigation_bar_width") : 0;
        if (navigationBarOnSide && navigationBarWidth == 0)
        {
            navigationBarWidth = realSize.x - appSize.x;
        }
    }

    private int dimension(String name)
    {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public boolean hasNavigationBar()
    {
        return navigationBar;
    }

    public boolean isNavigationBarOnSide()
    {
        return navigationBarOnSide;
    }

    public int getNavigationBarWidth()
    {
        return navigationBarWidth;
    }
}
