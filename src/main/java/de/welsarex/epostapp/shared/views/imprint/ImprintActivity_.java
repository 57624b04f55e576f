/*
 * Concrete imprint activity built on AndroidAnnotations support classes. onCreate fills the
 * inherited service fields, reads the intent extras and registers itself on its own view-change
 * notifier. Setting the content view then fires onViewChanged, which calls dispatchPendingResult
 * to show the imprint fragment. The nested builder makes intents that target this class and starts
 * them from a fragment, an activity or any context.
 */
package de.welsarex.epostapp.shared.views.imprint;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class ImprintActivity_
    extends ImprintActivityBase
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes lifecycleHelper current, so the registerOnViewChangedListener call
        // inside initServices attaches this activity to lifecycleHelper instead of to the
        // previously current notifier. That notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousContext = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousContext);
        // This must come after initServices, because the notifyViewChanged it triggers calls
        // dispatchPendingResult, which uses fragmentProvider and actionBarHelper.
        setContentView(R.layout.activity_main);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong view type only fails with ClassCastException where the
        // caller assigns the result.
        return ((T) findViewById(id));
    }

    private void initServices(Bundle savedInstanceState) {
        startupView = StartPresenterImpl.create(this);
        activityLifecycle = EventBusManager.getInstance(this);
        dialogManager = MainThreadAlertDialogFactory.create((Context) this);
        preferences = SingletonAppPreferences.getInstance(this);
        loginSession = AppLoginManager.getInstance(this);
        sharedViews = ContextNavigator.create(this);
        restarter = ContextAppRestarter.create((Context) this);
        permissionHandler = PermissionManager.create(this);
        fragmentProvider = SingletonImprintProvider.getInstance(this);
        actionBarHelper = MainThreadToolbarHandler.create(this);
        onPauseHook();
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after the layout is attached. Every content change therefore
        // runs onViewChanged again, and dispatchPendingResult swaps in yet another new fragment.
        lifecycleHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        lifecycleHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        lifecycleHelper.notifyViewChanged((HasViews) this);
    }

    public static ImprintActivityBuilder builder(Context context) {
        return new ImprintActivityBuilder(context);
    }

    private void onPauseHook() {
        Bundle extras = getIntent().getExtras();
        // stateFlag is only overwritten when the key is present. For example, extras
        // {suppressStartDialogsCheck=true} set it to true, while no extras or a bundle without the
        // key leave its current value.
        if (extras != null && extras.containsKey("suppressStartDialogsCheck")) {
            stateFlag = extras.getBoolean("suppressStartDialogsCheck");
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads after super.setIntent so getIntent returns the replacement intent and its flag
        // can change stateFlag.
        onPauseHook();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        dispatchPendingResult();
    }

    public static class ImprintActivityBuilder
        extends ActivityIntentBuilder<ImprintActivityBuilder> {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public ImprintActivityBuilder(Context context) {
            super(context, ImprintActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch source is chosen in order: the support fragment, then the platform
            // fragment, then an Activity context through ActivityCompat. A plain Context cannot
            // receive a result, so requestCode is dropped and startActivity is used. The support
            // fragment path passes no lastOptions.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        androidx.core.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
