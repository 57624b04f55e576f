/*
 * Opens the login activity under Robolectric, finds its login fragment and drives two of its rules
 * directly. One completes the user name when the name field loses focus. The other chooses the
 * toast text for an error code and message. Each helper acts on the fragment, then reads the
 * result back from the field or from the latest toast.
 */
package de.welsarex.epostapp.shared.views.login.inapp;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.ScreenDump;
import de.welsarex.epostapp.shared.views.login.LoginActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The login screen's rules: the user name completed on leaving the field, and each server or connection error's message. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
    private FragmentActivity screen;
    private LoginFragmentBase login;

    @Before
    public void open() {
        screen = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ScreenDump.settle(300);
        login = (LoginFragmentBase) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_login);
    }

    private String leaveNameField(String typed) {
        login.usernameField.setText(typed);
        // Calls the focus handler with hasFocus false, as when focus leaves the field, without
        // moving real focus.
        login.handleUsernameFocusChange(login.usernameField, false);
        return login.usernameField.getText().toString();
    }

    private String toastFor(int code, String message) {
        login.showError(code, message);
        ScreenDump.settle(100);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void leavingTheNameFieldAddsTheAppsDomainOnlyToABareName() {
        // A bare name gets "@post.example" appended, while a name that already has a domain is
        // kept as typed.
        assertEquals("anna.berger@post.example", leaveNameField("anna.berger"));
        assertEquals("anna@other.example", leaveNameField("anna@other.example"));
        // A text that is only the app's domain is cleared rather than kept.
        assertEquals("", leaveNameField("@post.example"));
        assertEquals("", leaveNameField(""));
    }

    @Test
    public void oauthErrorsExceptionsAndOtherCodesGetTheirOwnMessages() {
        // OAuth error names under 400 and 401, an exception name under status 0, and a plain 503
        // each expect a different string resource.
        assertEquals(screen.getString(R.string.string_fragment_login_toast_invalid_scope), toastFor(400, "invalid_scope"));
        assertEquals(screen.getString(R.string.string_fragment_login_toast_invalid_client), toastFor(401, "invalid_client"));
        assertEquals(screen.getString(R.string.string_fragment_login_toast_rest_client_exception), toastFor(0, "RestClientException"));
        // Status 0 with a message the screen does not recognise falls back to the generic
        // unknown-exception text.
        assertEquals(screen.getString(R.string.string_fragment_login_toast_unknown_exception), toastFor(0, "timeout"));
        // Another status is filled into the HTTP message as text: 503 yields the format string
        // with "503" in place.
        assertEquals(String.format(screen.getString(R.string.string_fragment_login_toast_http_exception), "503"), toastFor(503, ""));
    }
}
