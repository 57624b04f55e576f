/*
 * Drives the app from its launcher intent through the startup dialogs, the login form, token
 * refresh and logout, against StandInServers started once per class. Before each test the stored
 * session and the security-hint flag are cleared, so each test starts with no login. Helpers read
 * the latest MaterialDialog from ShadowDialog, fill and submit the login form, and resolve the
 * next started activity to a class. Screens are followed with ScreenDump.launch and
 * ScreenDump.settle, which let background work and server answers finish, so assertions read
 * preferences and dialogs only after the app has reacted.
 */
package de.welsarex.epostapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;

import de.welsarex.epostapp.common.setup.AppPreferences;
import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import de.welsarex.epostapp.mailbox.views.foldercontent.FolderContentActivity_;
import de.welsarex.epostapp.shared.views.login.LoginActivity_;
import de.welsarex.epostapp.shared.views.settings.SettingsActivity_;
import de.welsarex.epostapp.tools.LegacyStorageHelper;
import de.welsarex.keygeneration.KeyManagerSingleton;

import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServers;

/** The app's start, its startup dialogs, login, staying logged in and logout, from the launcher against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginJobsTest {
    /**
     * The Robolectric application, shared by every test here together with the singletons obtained
     * from it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Fetched again before each test.
     */
    private AppPreferences preferences;

    @BeforeClass
    public static void startServers() {
        // Started once for the class; every test's login and logout go to these servers.
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    /** The app's singletons outlive a test: every test starts logged out, with the hint not yet answered. */
    @Before
    public void loggedOut() {
        preferences = SingletonAppPreferences.getInstance(context);
        // Dropping the stored login makes launch() end on the login screen instead of the inbox.
        LegacyStorageHelper.getInstance(context).clearSession();
        // With the hint unanswered, the start shows the security hint dialog again for the tests
        // to assert or tap away.
        preferences.securityHintDone.set(false);
    }

    private Activity launch() throws Exception {
        // ScreenDump.launch follows each activity the launcher starts, so the result is the screen
        // the start ends on.
        return ScreenDump.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    private static MaterialDialog dialog() {
        // The cast fails unless the latest dialog is a MaterialDialog; callers expect one to be
        // showing.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void tap(DialogAction button) {
        dialog().getActionButton(button).performClick();
        // The short settle lets the click's handlers and any activity start run before the next
        // assertion.
        ScreenDump.settle(300);
    }

    private static String dialogTitle() {
        return dialog().getTitleView().getText().toString();
    }

    private static Activity login(Activity screen, String name, String password) {
        ((EditText) screen.findViewById(R.id.fragment_login_edittext_username)).setText(name);
        ((EditText) screen.findViewById(R.id.fragment_login_edittext_password)).setText(password);
        screen.findViewById(R.id.fragment_login_button_login).performClick();
        // Login calls the servers off the main thread; three seconds of settling let the answer
        // arrive and the dialog or the next screen appear.
        ScreenDump.settle(3000);
        return screen;
    }

    private static Class<?> next(Activity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // Null when nothing was started; an intent without a component, such as a view of a web
        // address, maps to Intent.class; otherwise the result is the started activity's class.
        return intent == null ? null : intent.getComponent() == null ? Intent.class : classOf(intent);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A class the app lacks fails the test as an assertion instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void theAppStartsWithItsKeyAndGoesFromTheInboxToTheLoginForm() throws Exception {
        Activity screen = launch();
        // With no session, the start ends on LoginActivity_.
        assertTrue(screen instanceof LoginActivity_);
        assertTrue(screen.findViewById(R.id.fragment_login_button_login).isShown());
        // each screen that finds no session opens the login screen; an open while it is on top reuses it
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, context.getPackageManager().getActivityInfo(screen.getComponentName(), 0).launchMode);
        assertTrue(screen.findViewById(R.id.backgroundimage).isShown());
        // The start has set up the app's key; its secret key is 32 bytes long, i.e. 256 bits.
        assertTrue(KeyManagerSingleton.getInstance(context).isInitialized());
        assertEquals(32, KeyManagerSingleton.getInstance(context).getSecretKey().length);
    }

    @Test
    public void theSecurityHintContinuesOrOpensTheSettingsAndTheKeyResetClearsTheSession() throws Exception {
        Activity screen = launch();
        // The first start shows the security hint; NEGATIVE stores the hint as answered and opens
        // Settings.
        assertEquals(context.getString(R.string.string_activity_main_alertdialog_security_hint_header), dialogTitle());
        tap(DialogAction.NEGATIVE);
        assertTrue(preferences.securityHintDone.get());
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(SettingsActivity_.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getBooleanExtra("suppressStartDialogsCheck", false));

        // With a token stored and the key flag set, the next start shows the reset dialog asserted
        // below.
        preferences.accessToken.put("a-token");
        KeyManagerSingleton.getInstance(context).setKeyFlag(true);
        launch();
        assertEquals(context.getString(R.string.string_activity_main_alertdialog_security_hint_reset_to_simple_text),
                dialog().getContentView().getText().toString());
        // Confirming the reset empties the stored token and clears the key flag.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("", preferences.accessToken.get());
        assertFalse(KeyManagerSingleton.getInstance(context).hasKeyFlag());
    }

    @Test
    public void loginChecksTheFieldsMapsTheServersAnswerAndOpensTheInbox() throws Exception {
        Activity screen = launch();
        // POSITIVE closes the security hint so the form can be used.
        tap(DialogAction.POSITIVE);
        // Each failing attempt opens its own dialog, in turn for an empty password, an address the
        // servers refuse app access for, and a wrong password; none of them stores a token.
        login(screen, "anna.berger@post.example", "");
        assertEquals(context.getString(R.string.dialog_loginservice_loginfragment_fields_empty_header), dialogTitle());
        login(screen, "anna@mail.post.example", "anna-secret");
        assertEquals(context.getString(R.string.dialog_loginservice_loginfragment_no_app_access_header), dialogTitle());
        login(screen, "anna.berger@post.example", "wrong");
        assertEquals(context.getString(R.string.dialog_loginservice_loginfragment_login_failed_header), dialogTitle());
        assertEquals("", preferences.accessToken.get());

        // The right password stores the username and a non-empty token and starts
        // FolderContentActivity_.
        login(screen, "anna.berger@post.example", "anna-secret");
        assertEquals(FolderContentActivity_.class, next(screen));
        assertEquals("anna.berger@post.example", preferences.username.get());
        assertFalse(preferences.accessToken.get().isEmpty());
    }

    @Test
    public void withoutConnectionLoginIsOffAndRegisterAndForgotPasswordOpenTheirPages() throws Exception {
        Activity screen = launch();
        tap(DialogAction.POSITIVE);
        // Register and forgot-password start view intents on the servers' local base address; only
        // their data strings are checked.
        screen.findViewById(R.id.fragment_login_button_register).performClick();
        assertEquals("http://localhost:9995/register", shadowOf(screen).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.fragment_login_link_forgot_password).performClick();
        assertEquals("http://localhost:9995/restore-password", shadowOf(screen).getNextStartedActivity().getDataString());

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connectivity broadcast makes the screen disable the login
        // button.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ScreenDump.settle(300);
        assertFalse(screen.findViewById(R.id.fragment_login_button_login).isEnabled());
    }

    /** Logs anna in from the start and returns the inbox screen. */
    private Activity inbox() throws Exception {
        Activity screen = launch();
        tap(DialogAction.POSITIVE);
        // login() returns the same screen; the activity it started is launched and followed to the
        // inbox.
        return ScreenDump.launch(shadowOf(login(screen, "anna.berger@post.example", "anna-secret")).getNextStartedActivity());
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheMailboxCallRetried() throws Exception {
        Activity inbox = inbox();
        String first = preferences.accessToken.get();
        // The assertions below require a different, non-empty token after the refresh once the
        // servers have expired the current one.
        StandInServers.start().expireTokens();
        // SwipeRefreshLayout keeps its listener in the private field mListener, so it is read by
        // reflection and called as a pull-to-refresh would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(inbox.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        ScreenDump.settle(3000);
        assertNotEquals(first, preferences.accessToken.get());
        assertFalse(preferences.accessToken.get().isEmpty());
        // No activity was started, so the refresh did not fall back to the login screen.
        assertEquals(null, next(inbox));
    }

    @Test
    public void logoutFromTheDrawerTellsTheServerClearsTheDataAndShowsTheLogin() throws Exception {
        Activity inbox = inbox();
        String token = preferences.accessToken.get();
        // The logout entry is found by its title and triggered through MenuBuilder, as a tap in
        // the drawer would trigger it; the loop checks every item.
        MenuBuilder menu = (MenuBuilder) ((NavigationView) inbox.findViewById(R.id.drawer_navigation)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle().toString().equals(context.getString(R.string.drawer_entry_logout))) {
                menu.performItemAction(item, 0);
            }
        }
        ScreenDump.settle(2000);
        // The servers record the old token as revoked, the stored token is cleared and
        // LoginActivity_ is started.
        assertTrue(StandInServers.start().store.tokens.get(token).revoked);
        assertEquals("", preferences.accessToken.get());
        assertEquals(LoginActivity_.class, next(inbox));
    }
}
