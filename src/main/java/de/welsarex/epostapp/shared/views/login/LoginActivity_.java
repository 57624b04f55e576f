/*
 * Concrete login activity built on AndroidAnnotations support classes. It injects the inherited
 * services, reads the intent extras and then sets the login layout. showLogin always ends up
 * running on the main thread. The nested builder makes intents for this class and starts them from
 * whichever source it holds.
 */
package de.welsarex.epostapp.shared.views.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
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
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Activity subclass for the login screen. It fills LoginActivityBase's fields in onCreate and
 * passes itself to lifecycleHelper.notifyViewChanged whenever content is set.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LoginActivity_
    extends LoginActivityBase
    implements HasViews {

    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // lifecycleHelper is swapped in through replaceNotifier around initServices and super.onCreate, and
        // the previous value is restored afterwards.
        OnViewChangedNotifier previousContext = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousContext);
        // The layout is set after super.onCreate, so the fields from initServices exist before
        // lifecycleHelper.notifyViewChanged is reached.
        setContentView(R.layout.activity_login);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so the view's real type is only checked where the caller assigns
        // the result.
        return ((T) findViewById(id));
    }

    // No view-change listener is registered here. The notification after setContentView therefore
    // reaches only listeners that registered on lifecycleHelper while it was current.
    private void initServices(Bundle savedInstanceState) {
        startupView = StartPresenterImpl.create(this);
        activityLifecycle = EventBusManager.getInstance(this);
        dialogManager = MainThreadAlertDialogFactory.create((Context) this);
        preferences = SingletonAppPreferences.getInstance(this);
        loginSession = AppLoginManager.getInstance(this);
        sharedViews = ContextNavigator.create(this);
        restarter = ContextAppRestarter.create((Context) this);
        permissionHandler = PermissionManager.create(this);
        readIntentExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload passes this to lifecycleHelper.notifyViewChanged only after the layout is attached.
        super.setContentView(layoutResID);
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        lifecycleHelper.notifyViewChanged(this);
    }

    // The context given here decides how startForResult launches the intent.
    public static LoginActivityBuilder builder(Context context) {
        return new LoginActivityBuilder(context);
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        // stateFlag changes only when the key exists. For example,
        // {suppressStartDialogsCheck=false} sets it to false, while missing extras or a missing
        // key leave it as it was.
        if (extras != null && extras.containsKey("suppressStartDialogsCheck")) {
            stateFlag = extras.getBoolean("suppressStartDialogsCheck");
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads after super.setIntent so getIntent already returns the new intent.
        readIntentExtras();
    }

    @Override
    public void showLogin() {
        // On the main thread super.showLogin runs directly. From any other thread it is passed to
        // UiThreadExecutor.runTask with delay 0 instead.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showLogin();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // Calls the base method directly so the thread check is not repeated inside
                    // the posted task.
                    LoginActivity_.super.showLogin();
                }

            }, 0L);
        }
    }

    public static class LoginActivityBuilder
        extends ActivityIntentBuilder<LoginActivityBuilder> {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public LoginActivityBuilder(Context context) {
            // Targets LoginActivity_ itself, so the started activity runs this subclass's onCreate
            // and injection.
            super(context, LoginActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch source is chosen in order: the support fragment, then the platform
            // fragment, then an Activity context through ActivityCompat. Otherwise startActivity
            // is used, and requestCode is dropped because no activity can receive a result. The
            // support fragment path passes no lastOptions.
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
