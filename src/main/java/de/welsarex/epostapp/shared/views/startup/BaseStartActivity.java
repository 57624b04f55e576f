/*
 * Start screen activity base that secures its window and drops the title bar. It forwards inbox
 * requests to the letter navigator and then finishes itself.
 */
package de.welsarex.epostapp.shared.views.startup;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;

import de.welsarex.epostapp.config.ConfigReader;
import de.welsarex.epostapp.mailbox.views.LetterNavigator;
import de.welsarex.epostapp.tools.ui.AppRestarter;

public class BaseStartActivity extends Activity {
    LetterNavigator navigator;
    AppRestarter uiHelper;
    ConfigReader securityPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // securityPreferences must already be set here, and StartActivity_ assigns it first. With
        // mocking off, FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        if (!securityPreferences.isMockEnabled()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        // requestWindowFeature has to come before any content is set, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    void handleInboxRequest() {
        requestInbox();
    }

    void requestInbox() {
        navigateToInbox();
    }

    void navigateToInbox() {
        navigator.openFolder("inbox");
        // Finishing removes the start screen, so going back from the inbox does not return to it.
        finish();
    }
}
