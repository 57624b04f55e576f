/*
 * Starts the app's own screens and outside pages from whatever Context it holds. Most screen
 * openers first return early when context is already an instance of that screen's base activity,
 * and otherwise start the generated activity through its intent builder. The context, toaster and
 * config fields must be filled in before use. ContextNavigator fills them at creation; openUrl
 * reads toaster and openConfiguredUrl reads config.
 */
package de.welsarex.epostapp.shared.views;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.config.ConfigReader;
import de.welsarex.epostapp.shared.views.aboutapp.AboutAppActivity_;
import de.welsarex.epostapp.shared.views.aboutapp.AboutAppBaseActivity;
import de.welsarex.epostapp.shared.views.helpandcontact.HelpActivity_;
import de.welsarex.epostapp.shared.views.helpandcontact.HelpBaseActivity;
import de.welsarex.epostapp.shared.views.imprint.ImprintActivityBase;
import de.welsarex.epostapp.shared.views.imprint.ImprintActivity_;
import de.welsarex.epostapp.shared.views.login.LoginActivity_;
import de.welsarex.epostapp.shared.views.privacyinfo.PrivacyInfoActivity_;
import de.welsarex.epostapp.shared.views.privacyinfo.PrivacyInfoBaseActivity;
import de.welsarex.epostapp.shared.views.settings.SettingsActivityBase;
import de.welsarex.epostapp.shared.views.settings.SettingsActivity_;
import de.welsarex.epostapp.tools.Toaster;

public class Navigator {

    /**
     * The screen openers test this object's type, so that they do not open the screen that is
     * already showing.
     */
    public Context context;

    /**
     * Read only by openUrl to report a failed launch; it is package-private so ContextNavigator
     * can set it.
     */
    Toaster toaster;

    /**
     * Supplies the help URL to openConfiguredUrl, which reads it again on each call.
     */
    ConfigReader config;

    /**
     * Returns without starting anything when the context is already a help screen, so repeated
     * taps do not stack copies. From the about screen, the help screen below it is brought back
     * instead of a second one.
     */
    public void openHelp() {
        // check if already in correct context
        if (context instanceof HelpBaseActivity) return;

        HelpActivity_.builder(context).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
    }

    /**
     * forceInit is handed to the settings builder as its suppressStartDialogsCheck option.
     */
    public void openSettings(boolean forceInit) {
        // check if already in correct context
        if (context instanceof SettingsActivityBase) return;

        SettingsActivity_
                .intentBuilder(context)
                .suppressStartDialogsCheck(forceInit)
                .start();
    }

    public void openDefaultSettings() {
        openSettings(false);
    }

    public void openLogin() {
        // There is no already-on-login check, so each call starts one. Android refuses to start an
        // activity from a non-Activity context, such as the application context, unless
        // FLAG_ACTIVITY_NEW_TASK is set, and that is why the else branch adds it.
        if (context instanceof Activity) {
            LoginActivity_.builder(context).start();
        }
        else {
            // if the navigator doesn't get an activity context, create a new task
            LoginActivity_.builder(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
        }
    }

    public void openImprint() {
        if (context instanceof ImprintActivityBase) return;

        ImprintActivity_.builder(context).start();
    }

    public void openAboutApp() {
        if (context instanceof AboutAppBaseActivity) return;

        AboutAppActivity_.builder(context).start();
    }

    public void openPrivacyInfo() {
        if (context instanceof PrivacyInfoBaseActivity) return;

        PrivacyInfoActivity_.intentBuilder(context).start();
    }

    public void openMarketPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        context.startActivity(intent);
    }

    public void openLockSettings() {
        Intent intent = new Intent();
        // Names the lock chooser by explicit package and class, so the launch depends on that
        // class being present in the system settings app; otherwise startActivity throws.
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.ChooseLockGeneric"));
        context.startActivity(intent);
    }

    public void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Any exception from the launch, such as there being no app for the URL's scheme, becomes
        // a toast instead of reaching the caller.
        try {
            context.startActivity(intent);
        }
        catch (Exception e) {
            toaster.showResource(context, R.string.no_browser_app_found);
        }
    }

    public void openConfiguredUrl() {
        // Unlike openUrl, this method does not catch a failed launch, so the exception goes to the
        // caller.
        String url = config.getHelpUrl();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }
}
