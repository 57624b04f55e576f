/*
 * Sets up the letter-editing activity. Before the base onCreate it fills the collaborator fields,
 * copies the intent extras, registers itself for view-change callbacks and calls onPauseHook;
 * after onCreate it inflates activity_main. Inflating fires onViewChanged, which calls
 * dispatchPendingResult, so that call runs after the base onCreate with the layout in place. The
 * static IntentBuilder launches this screen with folderUid and letterId extras, and setIntent
 * re-reads those extras whenever the intent is replaced.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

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
import de.welsarex.epostapp.mailbox.views.InjectedLetterNavigator;
import de.welsarex.epostapp.rest.login.AppLoginManager;
import de.welsarex.epostapp.shared.views.ContextNavigator;
import de.welsarex.epostapp.shared.views.startup.StartPresenterImpl;
import de.welsarex.epostapp.tools.EventBusManager;
import de.welsarex.epostapp.tools.ui.ContextAppRestarter;
import de.welsarex.epostapp.tools.ui.MainThreadToolbarHandler;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Concrete edit activity that fills its dependencies and extras, then attaches the presenter (onPauseHook), all
 * before the base onCreate runs.
 */
public final class LetterEditActivity_ extends LetterEditActivity2 implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    /**
     * This notifier is current only during super.onCreate, so the registration in initFields lands
     * on it; setContentView fires it later.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier that was current before is restored right after super.onCreate.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        initFields(savedInstanceState);
        // The base onCreate runs with the collaborators and the extra-derived fields already set.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // This fires onViewChanged through injector, which still holds this activity's
        // registration even though the previous notifier is current again.
        setContentView(R.layout.activity_main);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Order matters here: extras are read after all dependencies are set, and onPauseHook runs
     * last so it sees both.
     */
    private void initFields(Bundle savedInstanceState) {
        startupView = StartPresenterImpl.create(this);
        activityLifecycle = EventBusManager.getInstance(this);
        dialogManager = MainThreadAlertDialogFactory.create(this);
        preferences = SingletonAppPreferences.getInstance(this);
        loginSession = AppLoginManager.getInstance(this);
        sharedViews = ContextNavigator.create(this);
        restarter = ContextAppRestarter.create(this);
        permissionHandler = PermissionManager.create(this);
        fragmentFactory = SharedLetterEditFactory.getInstance(this);
        presenter = ThreadedLetterEditPresenter.create(this);
        actionBar = MainThreadToolbarHandler.create(this);
        navigator = InjectedLetterNavigator.create(this);
        // Fills stateFlag, letterTitle and letterId before the listener is registered and before
        // onPauseHook runs.
        isFragmentReady();
        OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
        onPauseHook();
    }

    @Override
    public void setContentView(final int id) {
        super.setContentView(id);
        injector.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        injector.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(final View view) {
        super.setContentView(view);
        injector.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void onViewChanged(final org.androidannotations.api.view.HasViews viewFinder) {
        // This runs on every setContentView call, not only the first.
        dispatchPendingResult();
    }

    /**
     * Builds the launch intent for this screen; its extras are set through the typed methods
     * below.
     */
    public  static class IntentBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder> {
        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, LetterEditActivity_.class);
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(final int requestCode) {
            // Launch targets are tried in order: a support fragment, then a platform fragment with
            // options, then an Activity context through ActivityCompat. Any other context gets a
            // plain startActivity, so requestCode is dropped and no result comes back.
            if (this.supportFragment != null)
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            else
                if (this.fragment != null) {
                    this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
                }
                else {
                    if (this.context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
                    }
                    else {
                        this.context.startActivity(this.intent, this.lastOptions);
                    }
                }
            return new org.androidannotations.api.builder.PostActivityStarter(this.context);
        }

        public IntentBuilder folderUid(String folderUid) {
            // Stored under the key "folderUid", which isFragmentReady copies into letterTitle.
            return super.extra("folderUid", folderUid);
        }

        public IntentBuilder letterId(long letterId) {
            return super.extra("letterId", letterId);
        }
    }

    public static LetterEditActivity_.IntentBuilder createIntentBuilder(Context context) {
        return new LetterEditActivity_.IntentBuilder(context);
    }

    /**
     * Only keys present in the extras are copied, and absent keys leave their fields unchanged.
     * Example: extras {letterId: 12} set letterId to 12 and leave letterTitle and stateFlag as
     * they were.
     */
    private void isFragmentReady() {
        final Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("suppressStartDialogsCheck")) {
                stateFlag = extras.getBoolean("suppressStartDialogsCheck");
            }
            if (extras.containsKey("folderUid")) {
                letterTitle = extras.getString("folderUid");
            }
            if (extras.containsKey("letterId")) {
                letterId = extras.getLong("letterId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Keeps the extra-derived fields in step with the replacement intent.
        super.setIntent(newIntent);
        isFragmentReady();
    }
}
