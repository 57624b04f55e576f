/*
 * Concrete login fragment that supplies the services and views the base class expects. onCreate
 * creates the services and reads the fragment arguments while its own view-change notifier is
 * installed, so the listener it registers is attached to that notifier. onCreateView inflates
 * fragment_login unless the superclass already produced a view. onViewCreated then fires
 * onViewChanged, which looks up the views, attaches click and focus listeners and calls initView.
 * Several UI overrides post their work to the main thread, and some of them skip it while no view
 * exists.
 */
package de.welsarex.epostapp.shared.views.login.inapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import de.welsarex.epostapp.common.ui.CommonErrorView;
import de.welsarex.epostapp.config.ConfigManager;
import de.welsarex.epostapp.shared.views.ContextNavigator;
import de.welsarex.epostapp.tools.EventBusManager;
import de.welsarex.epostapp.tools.MainThreadToaster;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginFragment_
    extends LoginFragmentBase
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();
    /**
     * True while there is no content view. The task posted by showErrorMessage and the focus
     * handler check it, so they do nothing between onDestroyView and the next onCreateView.
     */
    private volatile boolean viewPending = true;

    @SuppressWarnings("rawtypes")
    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so registrations made during
        // initServices go only to this fragment's notifier.
        final OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Local copy so the null check and the lookup use the same reference; before onCreateView
        // or after onDestroyView, every lookup returns null.
        View contentView_ = this.contentView_;
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_login, container, false);
        }
        viewPending = false;
        return contentView_;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onDestroyView() {
        // Every view reference is dropped so the destroyed hierarchy is not held, and viewPending
        // is set again.
        super.onDestroyView();
        contentView_ = null;
        usernameField = null;
        passwordField = null;
        errorView = null;
        loginButton = null;
        backgroundImage = null;
        backgroundLoginBox = null;
        debugSettingsButton = null;
        viewPending = true;
    }

    private void initServices(android.os.Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments();
        // Every service is obtained with the hosting activity as its context, including the error
        // dialog that posts to the main thread.
        presenter = InAppLoginPresenterImpl_.getInstance_(getActivity());
        eventBusRegistrar = EventBusManager.getInstance(getActivity());
        loginErrorDialog = MainThreadLoginErrorDialog.create(getActivity());
        webNavigator = ContextNavigator.create(getActivity());
        toaster = MainThreadToaster.create(getActivity());
        appFeatureChecker = SingletonAppPreferences.getInstance(getActivity());
        appConfig = ConfigManager.getInstance(getActivity());
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated means the view lookups and initView run once the
        // content view is stored.
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Lookups return null for ids missing from the layout; listeners are attached only to
        // views that were found.
        this.usernameField = ((EditText) finder.internalFindViewById(R.id.fragment_login_edittext_username));
        this.passwordField = ((EditText) finder.internalFindViewById(R.id.fragment_login_edittext_password));
        this.errorView = ((CommonErrorView) finder.internalFindViewById(R.id.fragmentErrorMessageLayout));
        this.loginButton = ((Button) finder.internalFindViewById(R.id.fragment_login_button_login));
        this.backgroundImage = ((ImageView) finder.internalFindViewById(R.id.backgroundimage));
        this.backgroundLoginBox = ((ImageView) finder.internalFindViewById(R.id.backgroundimageloginbox));
        this.debugSettingsButton = ((ImageButton) finder.internalFindViewById(R.id.debug_settings));
        View view = finder.internalFindViewById(R.id.fragment_login_button_imprint);
        View view_ = finder.internalFindViewById(R.id.fragment_login_button_register);
        View view__ = finder.internalFindViewById(R.id.fragment_login_link_forgot_password);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onImprintClicked();
                }

            }
            );
        }
        if (loginButton!= null) {
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onLoginClicked();
                }

            }
            );
        }
        if (view_ != null) {
            view_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRegisterClicked();
                }

            }
            );
        }
        if (view__ != null) {
            view__.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onForgotPasswordClicked();
                }

            }
            );
        }
        if (debugSettingsButton!= null) {
            debugSettingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDebugSettingsClicked();
                }

            }
            );
        }
        if (usernameField!= null) {
            usernameField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(android.view.View view, boolean hasFocus) {
                    handleUsernameFocusChange(view, hasFocus);
                }

            }
            );
        }
        // initView runs last, once every field and listener is in place.
        initView();
    }

    private void injectFragmentArguments() {
        Bundle args = getArguments();
        // Arguments are optional; each key is copied only when present, so a missing key leaves
        // its field unchanged.
        if (args!= null) {
            if (args.containsKey("extra_login_name")) {
                this.loginName = args.getString("extra_login_name");
            }
            if (args.containsKey("extra_password")) {
                this.password = args.getString("extra_password");
            }
        }
    }

    @Override
    void handleUsernameFocusChange(View view, boolean hasFocus) {
        // Focus changes are ignored while no view exists.
        if (viewPending) {
            return ;
        }
        super.handleUsernameFocusChange(view, hasFocus);
    }

    @Override
    public void showErrorMessage(final String message) {
        // Posted to the main thread with no delay; the view check happens inside the task, when it
        // runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if ( viewPending) {
                    return ;
                }
                LoginFragment_ .super.showErrorMessage(message);
            }
        }, 0L);
    }

    /**
     * onBackPressed, showProgress, dismissProgressDialog and showToast likewise run their base
     * versions on the main thread, but without the view check.
     */
    @Override
    public void onBackPressed() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginFragment_ .super.onBackPressed();
            }
        }, 0L);
    }

    @Override
    public void showProgress() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Posting only delays the work; the base showProgress still checks for an activity
                // before it builds the dialog.
                LoginFragment_ .super.showProgress();
            }
        }, 0L);
    }

    @Override
    public void dismissProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginFragment_ .super.dismissProgressDialog();
            }
        }, 0L);
    }

    @Override
    public void showToast(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginFragment_ .super.showToast(message);
            }
        }, 0L);
    }

}
