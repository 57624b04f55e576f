/*
 * Creates and starts the privacy information screen. IntentBuilder targets this class, and
 * onCreate fills the inherited service fields, runs the base onCreate, sets the layout and then
 * has the base class build the page.
 */
package de.welsarex.epostapp.shared.views.privacyinfo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.permission.PermissionManager;
import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import de.welsarex.epostapp.common.ui.dialog.MainThreadAlertDialogFactory;
import de.welsarex.epostapp.rest.login.AppLoginManager;
import de.welsarex.epostapp.shared.views.ContextNavigator;
import de.welsarex.epostapp.shared.views.startup.StartPresenterImpl;
import de.welsarex.epostapp.tools.EventBusManager;
import de.welsarex.epostapp.tools.ui.ContextAppRestarter;
import de.welsarex.epostapp.tools.ui.MainThreadToolbarHandler;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

/**
 * Fills the base fields before the base onCreate runs, then sets the layout and shows the page.
 */
public final class PrivacyInfoActivity_
        extends PrivacyInfoBaseActivity
{
    public static IntentBuilder intentBuilder(Context context)
    {
        return new IntentBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Runs before super.onCreate so the base class finds its services set. toolbarHelper in
        // particular must exist before dispatchPendingResult sets up the toolbar.
        initServices();
        super.onCreate(savedInstanceState);
        // The layout must be set first, because dispatchPendingResult looks up content_frame in
        // it.
        setContentView(R.layout.activity_main);
        // This call adds the WebView, loads the bundled page into it and sets up the toolbar.
        dispatchPendingResult();
    }

    /**
     * Every field set here is inherited, and each one is built with this activity as its context.
     */
    private void initServices()
    {
        startupView = StartPresenterImpl.create(this);
        activityLifecycle = EventBusManager.getInstance(this);
        dialogManager = MainThreadAlertDialogFactory.create(this);
        preferences = SingletonAppPreferences.getInstance(this);
        loginSession = AppLoginManager.getInstance(this);
        sharedViews = ContextNavigator.create(this);
        restarter = ContextAppRestarter.create(this);
        permissionHandler = PermissionManager.create(this);
        toolbarHelper = MainThreadToolbarHandler.create(this);
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<IntentBuilder>
    {
        public IntentBuilder(Context context)
        {
            super(context, PrivacyInfoActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode)
        {
            // An Activity context can receive a result for requestCode. Any other context starts
            // the screen plainly, so requestCode is not used and no result comes back.
            if (context instanceof Activity)
            {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            }
            else
            {
                context.startActivity(intent, lastOptions);
            }
            // The returned starter wraps the same context the builder was given.
            return new PostActivityStarter(context);
        }
    }
}
