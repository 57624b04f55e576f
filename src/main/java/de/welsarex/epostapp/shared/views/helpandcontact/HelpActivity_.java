/*
 * Concrete help-screen activity that injects dependencies into HelpBaseActivity and shows the help
 * fragment once the layout is set. onCreate makes this activity's own OnViewChangedNotifier the
 * current one, injects dependencies (which registers the activity with it), runs the base
 * onCreate, restores the previous notifier and then sets activity_main. Because each
 * setContentView overload fires the notifier, onViewChanged runs dispatchPendingResult after every
 * layout change. The suppressStartDialogsCheck extra is copied into stateFlag at injection and on
 * every setIntent. IntentBuilder_ is what Navigator.openHelp uses to start this screen.
 */
package de.welsarex.epostapp.shared.views.helpandcontact;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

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
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.builder.ActivityIntentBuilder;

public final class HelpActivity_
        extends HelpBaseActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners that register while it is the current notifier; during onCreate that is
     * this activity.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping before injection makes the registration land in viewHelper. Restoring after
        // super.onCreate hands the previous notifier back unchanged.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
        // Set last, because the notification it fires calls dispatchPendingResult, which needs
        // factory and toolbarHelper from injection.
        setContentView(R.layout.activity_main);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Looks up the id in the activity's views and yields null when it is absent.
        return findViewById(id);
    }

    private void injectDependencies(Bundle bundle) {
        startupView = StartPresenterImpl.create(this);
        activityLifecycle = EventBusManager.getInstance(this);
        dialogManager = MainThreadAlertDialogFactory.create((Context) this);
        preferences = SingletonAppPreferences.getInstance(this);
        loginSession = AppLoginManager.getInstance(this);
        sharedViews = ContextNavigator.create(this);
        restarter = ContextAppRestarter.create((Context) this);
        permissionHandler = PermissionManager.create(this);
        factory = HelpFactoryHolder.getInstance(this);
        toolbarHelper = MainThreadToolbarHandler.create(this);
        // Extras are read before registration, so stateFlag holds the launch value by the first
        // notification.
        onPauseHook();
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after each layout change means a second setContentView replaces the help
        // fragment and sets up the toolbar again.
        viewHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged((HasViews) this);
    }

    public static IntentBuilder_ builder(Context context) {
        return new IntentBuilder_(context);
    }

    // reads the intent extras into the activity
    private void onPauseHook() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Only a present key changes stateFlag. For example, a launch with the extra set to
            // false followed by setIntent with no extras leaves stateFlag false.
            if (extras.containsKey("suppressStartDialogsCheck")) {
                stateFlag = extras.getBoolean("suppressStartDialogsCheck");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads the extras again so that stateFlag follows the intent most recently set.
        onPauseHook();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        dispatchPendingResult();
    }

    /**
     * Builds the explicit intent for HelpActivity_. Flags such as those set in Navigator.openHelp,
     * and start itself, come from ActivityIntentBuilder.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, HelpActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries a support fragment, then a platform fragment, then an Activity context. Only
            // otherwise does it fall back to plain startActivity, which returns no result and
            // ignores requestCode.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
