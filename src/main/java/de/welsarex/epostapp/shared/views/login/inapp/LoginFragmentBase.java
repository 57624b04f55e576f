/*
 * Drives the login screen. It connects the presenter to this view, prefills and checks the
 * username and password fields, and turns clicks and Enter presses into login, register,
 * forgot-password and imprint actions. View references and services are plain fields set from
 * outside, and initView must run after they are set. onStart registers on the event bus, refreshes
 * the login state and loads the background through Glide with LoginBackgroundTransformation;
 * onStop undoes the registration and closes any progress dialog. Presenter results come back
 * through showProgress, hideProgress, setLoggedIn and showError, which map codes and messages to
 * dialogs or toasts.
 */
package de.welsarex.epostapp.shared.views.login.inapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.config.ConfigReader;
import de.welsarex.epostapp.auth.CredentialsHolder;
import de.welsarex.epostapp.auth.UserCredentials;
import de.welsarex.epostapp.common.events.InternetConnectionChangedEvent;
import de.welsarex.epostapp.common.setup.AppPreferences;
import de.welsarex.epostapp.common.ui.CommonErrorView;
import de.welsarex.epostapp.shared.views.Navigator;
import de.welsarex.epostapp.storage.CredentialsStorage;
import de.welsarex.epostapp.tools.EventBusHelper;
import de.welsarex.epostapp.tools.Toaster;
import de.welsarex.epostapp.tools.errors.analytics.Logger2;
import de.welsarex.epostapp.tools.errors.analytics.events.LogEvent;
import de.welsarex.epostapp.tools.ui.BaseFragment;

import org.greenrobot.eventbus.Subscribe;

public class LoginFragmentBase extends BaseFragment implements InAppLoginView
{
    public EditText usernameField;
    public EditText passwordField;
    public ProgressDialog progressDialog = null;
    /**
     * Values that initView puts into the fields; onLoginClicked overwrites them with the last
     * submitted credentials.
     */
    public String loginName;
    public String password;
    public InAppLoginPresenter presenter;
    /**
     * Its visibility decides isInAppAvailable and so which background pipeline the processor uses;
     * null counts as unavailable.
     */
    ImageView backgroundLoginBox;
    ImageButton debugSettingsButton;
    EventBusHelper eventBusRegistrar;
    LoginErrorDialog loginErrorDialog;
    Navigator webNavigator;
    Toaster toaster;
    AppPreferences appFeatureChecker;
    ConfigReader appConfig;
    CommonErrorView errorView;
    Button loginButton;
    ImageView backgroundImage;
    private Logger2 tracker = Logger2.getInstance();

    /**
     * Requires presenter, loginErrorDialog and the field views to be set already. The stored
     * loginName and password fill the fields first, so prefillCredentials inserts the presenter's
     * account name only when both fields are still empty.
     */
    public void initView()
    {
        presenter.setView(this);
        loginErrorDialog.setHost(this);
        presenter.updateLoginState();

        if (loginName != null)
        {
            usernameField.setText(loginName);
        }

        if (password != null)
        {
            passwordField.setText(password);
        }

        prefillCredentials();
        bindKeyListeners();

        hideDebugButton();
    }

    private void prefillCredentials()
    {
        boolean isNameEmpty = usernameField.getText().toString().isEmpty();
        boolean isPasswordEmpty = passwordField.getText().toString().isEmpty();

        if (isNameEmpty && isPasswordEmpty)
        {
            String accountName = presenter.getAccountName();
            if (accountName != null && !accountName.isEmpty())
            {
                usernameField.setText(accountName);
                // Focus moves to the password field because only the name could be supplied.
                passwordField.requestFocus();
            }
        }
    }

    private void bindKeyListeners()
    {
        usernameField.setOnKeyListener(new View.OnKeyListener()
        {


            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only the key-down of Enter submits, and returning true consumes it; other keys
                // and the key-up fall through to default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    onLoginClicked();
                    return true;
                }
                return false;
            }
        });

        passwordField.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    onLoginClicked();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onStop()
    {

        // Unregistering first stops connection events from reaching the view while it stops; the
        // finally block clears the reference even if dismiss throws.
        eventBusRegistrar.unregister(this);
        super.onStop();
        if (progressDialog != null && progressDialog.isShowing())
        {
            try
            {
                progressDialog.dismiss();
            }
            finally
            {
                progressDialog = null;
            }
        }

        hideKeyboard();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        hideKeyboard();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // This registration pairs with the unregister in onStop; after it, the presenter is asked
        // for the current state and the background is reloaded on every start.
        eventBusRegistrar.registerIfNeeded(this);
        presenter.updateLoginState();
        loadBackground();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Reloading after a configuration change builds a new transformation, which reads the
        // display size again when it is constructed.
        loadBackground();
    }

    public void loadBackground()
    {
        int imageResourceId = R.drawable.login_background;

        // Glide is asked for full-screen dimensions, although the transformation ignores the
        // decoded input and rebuilds the image itself.
        Glide.with(getContext())
                .load(imageResourceId)
                .apply(
                        new RequestOptions()
                                .override(
                                        getResources().getDisplayMetrics().widthPixels,
                                        getResources().getDisplayMetrics().heightPixels
                                )
                                .transform(new LoginBackgroundTransformation(this))
                ).into(backgroundImage);
    }

    @Override
    public Context getHostContext()
    {
        return getContext();
    }

    @Override
    public boolean isInAppAvailable()
    {
        // Null or GONE counts as unavailable; INVISIBLE still counts as available.
        return backgroundLoginBox != null && backgroundLoginBox.getVisibility() != ImageView.GONE;
    }

    void onImprintClicked()
    {
        tracker.logAction(LogEvent.TAB_LOGINSCREEN_IMPRINT);
        presenter.dismiss();
    }

    void onLoginClicked()
    {
        // The boolean from updateLoginState gates the whole action; when it is false, nothing here
        // runs and the fields stay as they are.
        if (presenter.updateLoginState())
        {
            usernameField.clearFocus();
            hideKeyboard();
            String name = usernameField.getText().toString();
            String password = passwordField.getText().toString();
            // The password field is cleared before the checks, so even a rejected attempt leaves
            // it empty; the local copy is used from here on.
            passwordField.setText("");

            if (name.isEmpty() || password.isEmpty())
            {
                showFieldsEmptyError();
            }
            else
            {
                // Names ending in a dot plus the configured user domain get the no-access dialog.
                // Any other name is stored, wrapped in a credentials storage and handed to the
                // presenter.
                if (isValidUsername(name))
                {
                    // Kept on the fragment so initView can refill the fields when the view is
                    // rebuilt.
                    this.loginName = name;
                    this.password = password;
                    UserCredentials credentials = UserCredentials.builder().setName(name).setPassword(password).build();
                    CredentialsHolder holder = new CredentialsStorage(appFeatureChecker);
                    holder.setCredentials(credentials);
                    presenter.login(holder);
                }
                else
                {
                    showNoAppAccessError();
                }
            }
        }
    }

    void onRegisterClicked()
    {
        if (presenter.updateLoginState())
        {
            hideKeyboard();
            tracker.logAction(LogEvent.TAB_LOGINSCREEN_REGISTER);
            webNavigator.openUrl(this.appConfig.getRegisterUrl());
        }
    }

    void onForgotPasswordClicked()
    {
        if (presenter.updateLoginState())
        {
            hideKeyboard();
            tracker.logAction(LogEvent.TAB_LOGINSCREEN_FORGET_PASSWORD);
            String url = this.appConfig.getRestorePasswordUrl();
            webNavigator.openUrl(url);
        }
    }

    @Subscribe
    public void onEvent(InternetConnectionChangedEvent event)
    {
        setLoggedIn(event.getState());
    }

    void handleUsernameFocusChange(View v, boolean hasFocus)
    {
        if (hasFocus)
        {
            return;
        }

        String name = usernameField.getText().toString();
        String hysoVolumeName = "@" + appConfig.getCredentialsUserDomain();

        if (name.isEmpty())
        {
            return;
        }

        if (name.equals(hysoVolumeName))
        {
            usernameField.setText("");
            return;
        }

        if (name.endsWith(hysoVolumeName))
        {
            return;
        }

        if (name.contains("@"))
        {
            return;
        }

        usernameField.setText(name + hysoVolumeName);
    }

    @Override
    public void showProgress()
    {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity != null)
        {
            // With no activity, no dialog is created. Each call makes a new dialog and replaces
            // the reference, and cancelling it goes through dismissProgressDialog.
            progressDialog = new ProgressDialog(activity);

            progressDialog.setMessage(getContext().getString(R.string.get_access_token_progress_loading));
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    dismissProgressDialog();
                }
            });
            progressDialog.show();
        }
    }

    @Override
    public void hideProgress()
    {
        // Only dismisses; unlike onStop, this keeps the reference.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    public void dismissProgressDialog()
    {
        hideProgress();
    }

    private Boolean isValidUsername(String username)
    {
        Boolean isValidUsername = true;
        if (username.endsWith("." + appConfig.getCredentialsUserDomain()))
        {
            isValidUsername = false;
        }

        return isValidUsername;
    }

    public void showNoAppAccessError()
    {
        loginErrorDialog.showNoAppAccessError();
    }

    public void showLoginFailedError()
    {
        loginErrorDialog.showLoginFailedError();
    }

    public void showFieldsEmptyError()
    {
        loginErrorDialog.showFieldsEmptyError();
    }

    public void showToast(String message)
    {
        toaster.show(message);
    }

    public void showErrorMessage(String errorMessage)
    {
        errorView.setErrorMessage(errorMessage);
    }

    public void clearErrorMessage()
    {
        errorView.resetErrorMessage();
    }

    public void hideKeyboard()
    {
        // Runs only when the fragment is attached or hidden from its host. The window token comes
        // from the focused view, and null is passed when nothing has focus.
        if (isAttached() || isHiddenFromHost())
        {
            InputMethodManager imm = (InputMethodManager) getActivity().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow((getActivity().getCurrentFocus() == null)
                    ? null
                    : getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void updateLoginButton(boolean state)
    {
        // True re-enables login and clears the error view; false disables login and shows the
        // no-connection message.
        if (state)
        {
            clearErrorMessage();
            loginButton.setEnabled(true);
        }
        else
        {
            showErrorMessage(getContext().getString(R.string.string_fragment_login_errormessage_no_connection));
            loginButton.setEnabled(false);
        }
    }

    @Override
    public void setLoggedIn(Boolean connectionState)
    {
        // The connection state from the event bus is applied only while the fragment is attached,
        // so events that arrive after detach leave the views alone.
        if (isAttached())
        {
            hideProgress();
            updateLoginButton(connectionState);
        }
    }

    @Override
    public void showError(int code, String message)
    {
        // Errors are tried in order: OAuth error names first, then code 0 with exception names,
        // and otherwise a toast with the numeric code. Code 401 with "invalid_grant" shows the
        // login-failed dialog, while code 500 with an unknown message falls through to the HTTP
        // toast formatted with "500".
        hideProgress();
        boolean isErrorHandled = handleOAuthError(message);

        if (!isErrorHandled)
        {
            isErrorHandled = showHttpExceptionMessage(code, message);
        }

        if (!isErrorHandled)
        {
            showToast(String.format(getContext().getString(R.string.string_fragment_login_toast_http_exception), String.valueOf(code)));
        }
    }

    private boolean showHttpExceptionMessage(int code, String message)
    {
        // Only code 0 is handled here, and then always: the two known message names get their own
        // toasts, and any other name gets the unknown-exception toast.
        if (code == 0)
        {
            switch (message)
            {
                case "RestClientException":
                    showToast(getContext().getString(R.string.string_fragment_login_toast_rest_client_exception));
                    break;
                case "Exception":
                    showToast(getContext().getString(R.string.string_fragment_login_toast_exception));
                    break;
                default:
                    showToast(getContext().getString(R.string.string_fragment_login_toast_unknown_exception));
            }
            return true;

        }
        return false;
    }


    private boolean handleOAuthError(String error)
    {
        // The message is the receiver of equals here, so it must be non-null; each recognised name
        // returns true after its dialog or toast is shown.
        if (error.equals("invalid_grant"))
        {
            showLoginFailedError();
        }
        else if ("invalid_request".equals(error))
        {
            showToast(getContext().getString(R.string.string_fragment_login_toast_invalid_request));
        }
        else if ("unsupported_grant_type".equals(error))
        {
            showToast(getContext().getString(R.string.string_fragment_login_toast_unsupported_grant_type));
        }
        else if ("invalid_client".equals(error))
        {
            showToast(getContext().getString(R.string.string_fragment_login_toast_invalid_client));
        }
        else if ("unauthorized_client".equals(error))
        {
            showToast(getContext().getString(R.string.string_fragment_login_toast_unauthorized_client));
        }
        else if ("invalid_scope".equals(error))
        {
            showToast(getContext().getString(R.string.string_fragment_login_toast_invalid_scope));
        }
        else if ("invalid_niveau".equals(error))
        {
            showToast(getContext().getString(R.string.string_fragment_login_toast_invalid_niveau));
        }
        else
        {
            return false;
        }
        return true;
    }

    private void hideDebugButton()
    {
        // The debug button is hidden whenever the layout has one.
        if (debugSettingsButton != null)
        {
            debugSettingsButton.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unused")
    void onDebugSettingsClicked() {}

}
