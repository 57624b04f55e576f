/*
 * Base activity that tracks lifecycle flags, blocks screenshots and ties shared services to
 * lifecycle callbacks. onStart first lets the restarter check the key state and continues startup
 * only when no restart is requested. onResume registers with the event bus and a connectivity
 * receiver, and onPause removes both again. Activity results are buffered and posted as
 * ActivityResultEvent once the activity is resumed and registered. The protected service fields
 * (restarter, activityLifecycle, startupView, permissionHandler, loginSession, sharedViews) must
 * be assigned before the callbacks that use them run.
 */
package de.welsarex.epostapp.tools.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import de.welsarex.epostapp.common.events.ActivityResultEvent;
import de.welsarex.epostapp.common.events.SessionEvent;
import de.welsarex.epostapp.common.network.ConnectivityReceiver;
import de.welsarex.epostapp.common.network.InjectingConnectivityReceiver;
import de.welsarex.epostapp.common.permission.PermissionRequester;
import de.welsarex.epostapp.common.setup.AppPreferences;
import de.welsarex.epostapp.common.ui.dialog.AlertDialogFactory;
import de.welsarex.epostapp.config.ConfigManager;
import de.welsarex.epostapp.rest.login.LoginManager;
import de.welsarex.epostapp.shared.views.Navigator;
import de.welsarex.epostapp.shared.views.startup.StartPresenter;
import de.welsarex.epostapp.tools.EventBusHelper;
import de.welsarex.epostapp.tools.errors.analytics.Logger2;

import org.greenrobot.eventbus.Subscribe;

public abstract class BaseActivity extends AppCompatActivity implements ActivityHost
{

    public boolean stateFlag = false;
    /**
     * True from onCreate or onStart until onStop; isAttached reads it.
     */
    private boolean alive = false;
    protected AlertDialogFactory dialogManager;
    protected EventBusHelper activityLifecycle;
    protected StartPresenter startupView;
    // Logger
    protected Logger2 tracker = Logger2.getInstance();
    protected AppPreferences preferences;
    protected LoginManager loginSession;
    protected Navigator sharedViews;
    protected AppRestarter restarter;
    protected PermissionRequester permissionHandler;
    private boolean paused = false;
    /**
     * True from onCreate until the first onResume.
     */
    private boolean inTransition = false;
    private boolean resumed = false;
    /**
     * Only one result is buffered; a second result that arrives before dispatch overwrites the
     * first.
     */
    private int pendingRequestCode;
    private int pendingResultCode;
    private Intent pendingResultData;
    private ConnectivityReceiver connectivityReceiver = null;
    private boolean hasPendingResult = false;

    @Override
    public Boolean isAttached()
    {
        // A stopped activity that is not finishing still counts as not attached.
        return !this.isFinishing() && this.isAlive();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        alive = true;
        inTransition = true;

        // limit screenshots on every app screen
        if (!ConfigManager.getInstance(this).isMockEnabled())
        {
            // FLAG_SECURE keeps window content out of screenshots and the recents preview; mock
            // mode skips it.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public boolean isAlive()
    {
        return alive;
    }

    /**
     * The super call happens inside superOnResume, where lint cannot see it, so the missing-super
     * check is suppressed.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onResume()
    {
        superOnResume();
        onResumeHook();

        resumed = true;
        paused = false;

        inTransition = false;

        // Registering before dispatchPendingResult makes sure this activity is already subscribed
        // when a buffered result is posted.
        activityLifecycle.registerIfNeeded(this);
        // Each resume creates a new receiver; clearShareIntent in onPause unregisters it and drops
        // the reference, so registrations don't pile up.
        registerConnectivity();
        dispatchPendingResult();
    }

    public void superOnResume()
    {
        super.onResume();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onPause()
    {
        // Leaves the bus before the flags change, so no events arrive while the activity is
        // pausing.
        activityLifecycle.unregister(this);

        resumed = false;
        paused = true;

        superOnPause();
        onPauseHook();

        clearShareIntent();
    }

    public void superOnPause()
    {
        super.onPause();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onStop()
    {
        superOnStop();

        alive = false;

        onAfterStop();
    }

    public void superOnStop()
    {
        super.onStop();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onStart()
    {
        superOnStart();

        alive = true;
        paused = false;

        // check encryption key flag
        restarter.setActivity(this);
        // When checkAndRestart returns true, showStartup and onStartupFinished are not reached for
        // this start.
        if (restarter.checkAndRestart())
        {
            return;
        }

        showStartup();

        onStartupFinished();
    }

    protected void showStartup()
    {
        startupView.continueStartup();
    }

    private void dispatchPendingResult()
    {
        // Clears the flag and the stored values after posting, so each result goes out once.
        if(hasPendingResult) {
            hasPendingResult = false;
            activityLifecycle.post(new ActivityResultEvent(pendingRequestCode, pendingResultCode, pendingResultData));
            pendingRequestCode = 0;
            pendingResultCode = 0;
            pendingResultData = null;
        }
    }

    public void superOnStart()
    {
        super.onStart();
    }

    public void onAfterStop()
    {
        // place overrideable shutdown code here
    }

    public void onStartupFinished()
    {
        // place overrideable startup code here
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        pendingRequestCode = requestCode;
        pendingResultCode = resultCode;
        pendingResultData = data;
        hasPendingResult = true;

        // Android calls onActivityResult before onResume, so the result usually waits for
        // onResume; it is posted at once only when the activity is already resumed.
        if(resumed) {
            dispatchPendingResult();
        }
    }

    @Subscribe
    public void onEvent(SessionEvent sessionEvent)
    {
        // Session events are ignored while the activity is finishing or stopped, so only a live
        // screen opens the login.
        if (this.isAttached())
        {
            loginSession.refresh();
            sharedViews.openLogin();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the request code and the grant results are passed on; the permission names are not.
        permissionHandler.onRequestPermissionsResult(requestCode, grantResults);
    }

    public boolean isPaused()
    {
        return paused;
    }

    public boolean isInTransition()
    {
        return inTransition;
    }

    private void clearShareIntent()
    {
        // The null check keeps a pause without a registered receiver from failing in
        // unregisterReceiver.
        if (connectivityReceiver != null)
        {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    private void registerConnectivity()
    {
        connectivityReceiver = new InjectingConnectivityReceiver();

        IntentFilter connectivityChangeReceiverFilter = new IntentFilter();
        connectivityChangeReceiverFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        connectivityChangeReceiverFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        registerReceiver(connectivityReceiver, connectivityChangeReceiverFilter);
    }

    private void onPauseHook()
    {
    }

    private void onResumeHook()
    {
    }

    @Override
    public Activity getActivity()
    {
        return this;
    }

}
