/*
 * Restarts the app when the key manager reports it is not initialized. checkAndRestart clears the
 * key flag, then, unless Espresso is on the classpath, schedules the launch intent through an
 * alarm and exits the process. setActivity must be called first, because the launch intent,
 * pending intent and alarm service all come from that activity. securityState and logger must also
 * be assigned before use.
 */
package de.welsarex.epostapp.tools.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import de.welsarex.epostapp.tools.LogFactory;
import de.welsarex.epostapp.tools.errors.CrashReporter;
import de.welsarex.keygeneration.KeyManager;
import de.welsarex.logging.LogMessage;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppRestarter
{
    /**
     * Computed on first use and cached for the life of the process; null means the classpath has
     * not been checked yet.
     */
    private static AtomicBoolean testRunnerDetected;
    KeyManager securityState;
    CrashReporter logger;

    private Activity activity;

    public void setActivity(Activity activity)
    {
        this.activity = activity;
    }

    public static synchronized boolean isTestRunning()
    {
        // Because the method is synchronized, concurrent first callers still do the class lookup
        // only once.
        if (testRunnerDetected == null)
        {
            boolean flag = false;
            try
            {
                Class.forName("androidx.test.espresso.Espresso");
                flag = true;
            }
            catch (ClassNotFoundException e)
            {
            }
            testRunnerDetected = new AtomicBoolean(flag);
        }
        return testRunnerDetected.get();
    }

    private void restartIfNeeded()
    {
        // do not restart app during tests
        if (!isTestRunning())
        {
            performRestart();
        }
        else
        {
            logger.endTracking(new LogMessage().setMessage(LogFactory.getTag() + " avoid restarting app!!!"));
        }
    }

    private void performRestart()
    {
        logger.beginTracking(new LogMessage().setMessage(LogFactory.getTag() + " - entered"));

        // Without an activity, a package manager or a launch intent, the failure is only logged
        // and the process keeps running.
        if (activity != null && activity.getPackageManager() != null)
        {
            Intent restartIntent = this.activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
            if (restartIntent != null)
            {
                scheduleRestart(restartIntent);

                logger.beginTracking(new LogMessage().setMessage(LogFactory.getTag() + " - exited"));
                System.exit(0);
            }
            else
            {
                logger.endTracking(new LogMessage().setMessage("restart failed - launch activity"));
            }
        }
        else
        {
            logger.endTracking(new LogMessage().setMessage("restart failed - missing activity"));
        }
    }

    public void scheduleRestart(Intent restartIntent)
    {
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A fixed request code with FLAG_CANCEL_CURRENT replaces any restart already scheduled
        // instead of adding a second one.
        PendingIntent intent = PendingIntent.getActivity(activity, 123456, restartIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager manager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The RTC alarm fires 500 ms from now, so the launch comes after System.exit has ended
        // this process.
        manager.set(AlarmManager.RTC, System.currentTimeMillis() + 500, intent);
    }

    public boolean checkAndRestart()
    {
        // Returns true whenever a restart was requested, even if it was skipped under tests, so
        // the caller can stop its own startup.
        if (!securityState.isInitialized())
        {
            securityState.setKeyFlag(false);
            restartIfNeeded();
            return true;
        }
        return false;
    }
}
