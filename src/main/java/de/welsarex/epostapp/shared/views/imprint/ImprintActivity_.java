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

/**
 * Activity subclass for the imprint screen. It fills ImprintActivityBase's fields in onCreate and
 * passes itself to lifecycleHelper.a whenever content is set.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ImprintActivity_
    extends ImprintActivityBase
    implements org.a.a.b.a_2, org.a.a.b.b {

    private final org.a.a.b.c lifecycleHelper = new org.a.a.b.c();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // lifecycleHelper is swapped in through c.a around initServices and super.onCreate, and
        // the returned previous value is put back afterwards. Keep the restore after
        // super.onCreate.
        org.a.a.b.c previousContext = org.a.a.b.c.a(lifecycleHelper);
        initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.a.b.c.a(previousContext);
        // The layout is set only after super.onCreate, so every field from initServices exists
        // before any setContentView override reaches lifecycleHelper.a.
        setContentView(R.layout.activity_main);
    }

    @Override
    public <T extends View> T d(int id) {
        return ((T) findViewById(id));
    }

    // Fills the inherited fields before super.onCreate runs, so they are already set during the
    // base class's onCreate.
    private void initServices(Bundle savedInstanceState) {
        startupView = StartPresenterImpl.create(this);
        activityLifecycle = EventBusManager.getInstance(this);
        dialogManager = MainThreadAlertDialogFactory.getInstance((Context) this);
        preferences = SingletonAppPreferences.getInstance(this);
        loginSession = AppLoginManager.getInstance(this);
        sharedViews = ContextNavigator.create(this);
        restarter = ContextAppRestarter.create((Context) this);
        permissionHandler = PermissionManager.getInstance(this);
        fragmentProvider = SingletonImprintProvider.getInstance(this);
        actionBarHelper = MainThreadToolbarHandler.create(this);
        // onPauseHook pauses nothing. It copies the suppressStartDialogsCheck extra into
        // stateFlag.
        onPauseHook();
        org.a.a.b.c.a((org.a.a.b.b) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        lifecycleHelper.a((org.a.a.b.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        lifecycleHelper.a((org.a.a.b.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        lifecycleHelper.a((org.a.a.b.a_2) this);
    }

    public static ImprintActivityBuilder builder(Context context) {
        return new ImprintActivityBuilder(context);
    }

    private void onPauseHook() {
        // stateFlag changes only when the key is present. Null extras or a missing key keep the
        // previous value, and a non-boolean value reads as false.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("suppressStartDialogsCheck")) {
            stateFlag = extras.getBoolean("suppressStartDialogsCheck");
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        onPauseHook();
    }

    @Override
    public void a(org.a.a.b.a_2 finder) {
        dispatchPendingResult();
    }

    public static class ImprintActivityBuilder
        extends org.a.a.a.a_2<ImprintActivityBuilder> {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public ImprintActivityBuilder(Context context) {
            super(context, ImprintActivity_.class);
        }

        @Override
        public org.a.a.a.e a(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(c, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(c, requestCode, a);
                } else {
                    if (b instanceof Activity) {
                        androidx.core.app.ActivityCompat.startActivityForResult(((Activity) b), c, requestCode, a);
                    } else {
                        b.startActivity(c, a);
                    }
                }
            }
            return new org.a.a.a.e(b);
        }

    }

}
