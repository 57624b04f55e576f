/*
 * Counts activity lifecycle transitions in static fields shared by all instances, so the instance
 * registered for lifecycle callbacks feeds the static isInBackground query. Only the started and
 * stopped counts are read.
 */
package de.welsarex.epostapp.common.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks
{
    private static int resumed;

    private static int paused;

    private static int started;

    private static int stopped;


    public static boolean isInBackground()
    {
        // True when started exceeds stopped by at most one: 3 starts and 2 stops give 2 <= 2,
        // which is true.
        return (started - 1) <= stopped;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        ++started;
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        ++resumed;
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        ++paused;
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        ++stopped;
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
    }
}
