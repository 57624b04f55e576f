/*
 * Concrete settings activity that wires in its collaborators and builds its launch intents.
 * onCreate first makes this activity's viewInjector the current OnViewChangedNotifier, assigns its
 * service fields and registers itself as a listener, then restores the previous notifier. The
 * later setContentView notifies viewInjector, which calls onViewChanged and thus
 * dispatchPendingResult to attach the settings fragment. IntentBuilder creates the intent for this
 * class and carries the suppressStartDialogsCheck extra, which onPauseHook copies into stateFlag.
 */
package de.welsarex.epostapp.shared.views.settings;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import de.welsarex.epostapp.R;
import de.welsarex.epostapp.shared.views.ContextNavigator;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsActivity_
        extends SettingsActivityBase
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    public static IntentBuilder intentBuilder(Context c)
    {
        return new IntentBuilder(c);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // initServices runs while viewInjector is current, so the registration inside it lands on
        // this activity's notifier, and before super.onCreate, so the fields are already set when
        // that call runs.
        OnViewChangedNotifier oldActivityInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldActivityInjector);
        // Comes after the notifier is restored; every setContentView overload notifies
        // viewInjector, so each call runs dispatchPendingResult again.
        setContentView(R.layout.activity_main);
    }

    /**
     * Required by HasViews; delegates to the activity's own findViewById.
     */
    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        return findViewById(id);
    }

    private void initServices(Bundle bundle)
    {
        this.startupView = de.welsarex.epostapp.shared.views.startup.StartPresenterImpl.create(this);
        this.activityLifecycle = de.welsarex.epostapp.tools.EventBusManager.getInstance(this);
        this.dialogManager = de.welsarex.epostapp.common.ui.dialog.MainThreadAlertDialogFactory.create(this);
        this.preferences = de.welsarex.epostapp.common.setup.SingletonAppPreferences.getInstance(this);
        this.loginSession = de.welsarex.epostapp.rest.login.AppLoginManager.getInstance(this);
        this.sharedViews = ContextNavigator.create(this);
        this.restarter = de.welsarex.epostapp.tools.ui.ContextAppRestarter.create(this);
        this.permissionHandler = de.welsarex.epostapp.common.permission.PermissionManager.create(this);
        // CachedSettingsFragmentFactory clears the current notifier while it is built, so the
        // shared factory is not registered with this activity's viewInjector.
        this.fragmentFactory = CachedSettingsFragmentFactory.getInstance(this);
        this.actionBarHelper = de.welsarex.epostapp.tools.ui.MainThreadToolbarHandler.create(this);
        onPauseHook();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int resId)
    {
        super.setContentView(resId);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }

    private void onPauseHook()
    {
        // The extra is read only when present; without it stateFlag keeps its current value. This
        // runs from initServices and again on each setIntent.
        Bundle extras_ = getIntent().getExtras();

        if (extras_ != null)
        {
            if (extras_
                    .containsKey("suppressStartDialogsCheck"))
            {
                stateFlag = extras_.getBoolean("suppressStartDialogsCheck");
            }

        }
    }

    @Override
    public void setIntent(Intent newIntent)
    {
        super.setIntent(newIntent);
        onPauseHook();
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        dispatchPendingResult();
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder(Context context)
        {
            super(context, SettingsActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode)
        {
            // Launch path by priority: support fragment, platform fragment, an Activity context
            // with the request code, and finally a plain startActivity where requestCode is not
            // used.
            if (supportFragment != null)
            {
                supportFragment
                        .startActivityForResult(intent, requestCode);
            } else
                if (fragment != null)
                {
                    fragment
                            .startActivityForResult(intent, requestCode,
                                                    lastOptions);
                } else
                    if (context instanceof Activity)
                    {
                        ActivityCompat.startActivityForResult((Activity) context, intent,
                                requestCode, lastOptions);
                    } else
                    {
                        context.startActivity(intent, lastOptions);
                    }
            return new PostActivityStarter(context);
        }

        /**
         * Stored under the same key onPauseHook reads, with the boolean passed through as given.
         */
        public IntentBuilder suppressStartDialogsCheck(boolean suppressStartDialogsCheck)
        {
            return super.extra("suppressStartDialogsCheck", suppressStartDialogsCheck);
        }
    }

}
