/*
 * Reaches the settings, help, about, imprint and privacy screens and the rating prompt from a
 * logged-in mailbox, against StandInServers started once per class. mailbox() logs in through
 * ScreenDump and closes the security hint if it is showing. drawer() triggers a navigation entry
 * by its title, and open() builds the activity that the tap started, because Robolectric only
 * records such starts. Dialogs are read from ShadowDialog's latest dialog and tapped with a short
 * settle. Preferences, key flags and rating counters are process-wide singletons, so tests set the
 * values they depend on and undo changes that would reach later tests.
 */
package de.welsarex.epostapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;

import de.welsarex.epostapp.common.setup.AppPreferences;
import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import de.welsarex.epostapp.shared.views.aboutapp.AboutAppActivity_;
import de.welsarex.epostapp.shared.views.helpandcontact.HelpActivity_;
import de.welsarex.epostapp.shared.views.privacyinfo.PrivacyInfoActivity_;
import de.welsarex.epostapp.shared.views.settings.SettingsActivity_;
import de.welsarex.keygeneration.KeyManagerSingleton;
import de.welsarex.rating.preferences.SharedRatingPreferences;
import de.welsarex.rating.preferences.SharedUserActionPreferences;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServers;

/** Settings, help, about, imprint, privacy info and the rating prompt, each reached from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @BeforeClass
    public static void startServers() {
        // Started once for the class; the login session and preferences carry over from test to
        // test.
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    /** Starts the app, logs in and answers the start's security hint: the mailbox screen. */
    private static Activity mailbox() throws Exception {
        // the tests of this class share one process, so a later test starts logged in
        Activity box = ScreenDump.startLoggedIn("anna.berger@post.example", "anna-secret");
        // The hint appears only while it is unanswered, so it is recognised by its text and
        // confirmed only then.
        MaterialDialog hint = dialog();
        if (hint != null && hint.isShowing() && hint.getContentView().getText().toString()
                .equals(box.getString(R.string.string_activity_main_alertdialog_security_hint_text))) {
            tap(hint, DialogAction.POSITIVE);
        }
        return box;
    }

    /** Taps the drawer entry with that title and opens the screen it starts. */
    private static Activity drawer(Activity box, int title) throws Exception {
        NavigationView navigation = box.findViewById(R.id.drawer_navigation);
        MenuBuilder menu = (MenuBuilder) navigation.getMenu();
        // Every item whose title matches is triggered; the loop does not stop at the first match.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle().toString().equals(box.getString(title))) {
                menu.performItemAction(item, 0);
            }
        }
        ScreenDump.settle(300);
        // Robolectric only records the started intent, so open() builds and sets up the activity
        // it names.
        return open(box);
    }

    private static Activity open(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // setup() runs create, start and resume, so the returned screen has its views ready.
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        ScreenDump.settle(300);
        return screen;
    }

    private static MaterialDialog dialog() {
        // Null unless the latest dialog is a MaterialDialog, so mailbox() can test for the hint
        // without a failing cast.
        return ShadowDialog.getLatestDialog() instanceof MaterialDialog ? (MaterialDialog) ShadowDialog.getLatestDialog() : null;
    }

    private static void tap(MaterialDialog dialog, DialogAction button) {
        dialog.getActionButton(button).performClick();
        ScreenDump.settle(300);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The bundled page a screen handed to its web view, base64 as the screens send it. */
    private static String page(WebView web) {
        // The screens give their web views base64 data; decoding it as UTF-8 gives back the page
        // with characters such as Ü intact.
        return new String(Base64.decode(shadowOf(web).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    private static List<WorkInfo> checks(Context context) throws Exception {
        // Returns all work under the check's tag, cancelled plans included, not only the one
        // waiting.
        return WorkManager.getInstance(context).getWorkInfosByTag("NewDocumentsCheckJobPlaner").get();
    }

    @Test
    public void settingsStoreTheIntervalAndTheSyncChoicesAndShowTheVersion() throws Exception {
        Activity settings = drawer(mailbox(), R.string.drawer_entry_settings);
        AppPreferences preferences = SingletonAppPreferences.getInstance(settings);
        // The initial values are read first, so the clicks below are checked to flip them whatever
        // an earlier test left behind.
        boolean wifiOnly = preferences.backgroundSyncOnlyWifi.get();
        boolean push = preferences.pushMessagesEnabled.get();

        // The check's work before the change, used to tell the old plans from the new one.
        List<WorkInfo> before = checks(settings);
        settings.findViewById(R.id.button_settings_time_interval_pull_messages).performClick();
        ScreenDump.settle(300);
        MaterialDialog choice = dialog();
        // The third entry of the interval list, which stores 180 minutes and shows as three hours.
        choice.getRecyclerView().getChildAt(2).performClick();
        tap(choice, DialogAction.POSITIVE);
        assertEquals(180, (int) preferences.serviceCheckIntervalMinutes.get());
        assertEquals("Synchronisation 3 Stunden", text(settings, R.id.textview_settings_time_interval_value));
        // the new-letter check is planned anew: the earlier plan is cancelled, one new one waits
        int waiting = 0;
        for (WorkInfo check : checks(settings)) {
            // A check counts as earlier if its id was in the snapshot; each earlier one must be
            // cancelled, each other one enqueued, and exactly one may be new.
            boolean earlier = before.stream().anyMatch(b -> b.getId().equals(check.getId()));
            assertTrue(earlier ? check.getState() == WorkInfo.State.CANCELLED : check.getState() == WorkInfo.State.ENQUEUED);
            waiting += earlier ? 0 : 1;
        }
        assertEquals(1, waiting);

        settings.findViewById(R.id.button_settings_pull_wifi).performClick();
        settings.findViewById(R.id.button_settings_push_messages).performClick();
        assertEquals(!wifiOnly, preferences.backgroundSyncOnlyWifi.get());
        assertEquals(!push, preferences.pushMessagesEnabled.get());
        assertEquals("1.0 (1)", text(settings, R.id.textview_settings_version));
        // the debug menu stays off, as ConfigReader.isDebuggable is always false
        assertNull(shadowOf(settings).getOptionsMenu().findItem(R.id.action_settings_show_log));
    }

    @Test
    public void settingsRecreatedByTheSystemShowOneSettingsScreen() throws Exception {
        mailbox();
        // Settings is built directly and recreated as the system would recreate it; content_frame
        // must then hold exactly one fragment, not one per creation.
        ActivityController<SettingsActivity_> settings = Robolectric.buildActivity(SettingsActivity_.class).setup();
        settings.recreate();
        ScreenDump.settle(300);
        long shown = settings.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment.getId() == R.id.content_frame).count();
        assertEquals(1, shown);
    }

    @Test
    public void keychainAsksSetsTheKeyFlagKeepsTheLoginAndHintsOnce() throws Exception {
        Activity settings = drawer(mailbox(), R.string.drawer_entry_settings);
        // Reports a secure lock screen so that the keychain option can be turned on.
        shadowOf((KeyguardManager) settings.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        AppPreferences preferences = SingletonAppPreferences.getInstance(settings);
        String token = preferences.accessToken.get();
        preferences.firstStartDone.set(false);
        // stored as the login form stores them (this process may come logged in from another test)
        preferences.username.set("anna.berger@post.example");
        preferences.password.set("anna-secret");

        // from Android 4.3 on the screen greys the box out (the key store is used anyway); toggled as its button does
        settings.findViewById(R.id.checkbox_settings_usekeychain).performClick();
        // Clicking the box asks first, and POSITIVE sets the key flag.
        MaterialDialog ask = dialog();
        assertEquals(settings.getString(R.string.settings_fragment_use_keychain_alert_set), ask.getContentView().getText().toString());
        tap(ask, DialogAction.POSITIVE);
        assertTrue(KeyManagerSingleton.getInstance(settings).hasKeyFlag());
        // the preferences are written anew: the login stays, the password is kept under the key flag only
        assertEquals(token, preferences.accessToken.get());
        assertFalse(preferences.password.get().isEmpty());
        // Setting the flag the first time shows a follow-up hint, which NEGATIVE closes.
        MaterialDialog hint = dialog();
        assertEquals(settings.getString(R.string.string_fragment_settings_security_alertdialog_security_hint_done_text),
                hint.getContentView().getText().toString());
        tap(hint, DialogAction.NEGATIVE);

        // Turning the flag off clears the stored password but keeps the token, so the login
        // survives both directions.
        settings.findViewById(R.id.checkbox_settings_usekeychain).performClick();
        tap(dialog(), DialogAction.POSITIVE);
        assertFalse(KeyManagerSingleton.getInstance(settings).hasKeyFlag());
        assertTrue(preferences.password.get().isEmpty());
        assertEquals(token, preferences.accessToken.get());
        settings.findViewById(R.id.checkbox_settings_usekeychain).performClick();
        MaterialDialog again = dialog();
        tap(again, DialogAction.POSITIVE);
        assertTrue(KeyManagerSingleton.getInstance(settings).hasKeyFlag());
        // The latest dialog is still the confirmation, so setting the flag a second time shows no
        // hint.
        assertEquals(again, dialog());
        // off again: the next test's device has no lock screen, which would reset the app
        settings.findViewById(R.id.checkbox_settings_usekeychain).performClick();
        tap(dialog(), DialogAction.POSITIVE);
    }

    @Test
    public void androidSecuritySettingsOpenTheLockScreenSettingsAfterTheHint() throws Exception {
        Activity settings = drawer(mailbox(), R.string.drawer_entry_settings);
        SingletonAppPreferences.getInstance(settings).firstStartDone.set(false);

        // The button first shows a hint about the back key and starts nothing; only POSITIVE opens
        // the system lock settings and stores androidSecurityActivityOpened.
        settings.findViewById(R.id.button_open_android_security_settings).performClick();
        ScreenDump.settle(300);
        assertNull(shadowOf(settings).getNextStartedActivity());
        MaterialDialog hint = dialog();
        assertEquals(settings.getString(R.string.open_android_security_settings_back_key_hint), hint.getContentView().getText().toString());
        tap(hint, DialogAction.POSITIVE);
        assertEquals("com.android.settings.ChooseLockGeneric", shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SingletonAppPreferences.getInstance(settings).androidSecurityActivityOpened.get());

        // back in the app, the next screen's start leads to Settings once, which clears the flag
        Context context = RuntimeEnvironment.getApplication();
        Activity back = ScreenDump.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // A start from the launcher with that flag stored ends on Settings instead of the mailbox,
        // and the flag is cleared.
        assertEquals(SettingsActivity_.class, back.getClass());
        assertFalse(SingletonAppPreferences.getInstance(settings).androidSecurityActivityOpened.get());
    }

    @Test
    public void helpOpensTheStorePageTheHelpUrlAndAboutAndBackClosesIt() throws Exception {
        Activity help = drawer(mailbox(), R.string.drawer_entry_help);

        // Rate app opens the store page for the app's package; help opens the help page on the
        // servers' local base address.
        help.findViewById(R.id.buttonview_help_rate_app).performClick();
        assertEquals("market://details?id=de.welsarex.epostapp", shadowOf(help).getNextStartedActivity().getDataString());
        help.findViewById(R.id.buttonview_help_help).performClick();
        assertEquals("http://localhost:9995/help", shadowOf(help).getNextStartedActivity().getDataString());
        help.findViewById(R.id.buttonview_about_aboutapp).performClick();
        // peek leaves the intent queued, so open() can take it and build AboutAppActivity_.
        assertEquals(AboutAppActivity_.class.getName(), shadowOf(help).peekNextStartedActivity().getComponent().getClassName());

        Activity about = open(help);
        // The about page is loaded into the web view as data; its title is checked after decoding.
        assertTrue(page((WebView) about.findViewById(R.id.webViewAboutApp)).contains("<title>Über die App</title>"));
        about.onBackPressed();
        assertTrue(about.isFinishing());
        // the help screen below is brought back, not started a second time
        Intent back = shadowOf(about).getNextStartedActivity();
        assertEquals(HelpActivity_.class.getName(), back.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP makes the system bring back the existing help screen and finish
        // the activities above it.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        help.onBackPressed();
        // Back on help simply finishes it.
        assertTrue(help.isFinishing());
    }

    @Test
    public void imprintShowsTheStoredPageThenTheFetchedArticle() throws Exception {
        Activity box = mailbox();
        // With no stored page, the screen first shows its built-in notice.
        SingletonAppPreferences.getInstance(box).imprintPage.remove();
        // background work is held back until the stored page has been checked
        List<Runnable> held = new ArrayList<>();
        // Tasks are collected instead of run, so the first load can be checked before the fetched
        // article replaces it.
        BackgroundExecutor.setExecutor(held::add);
        Activity imprint;
        try {
            imprint = drawer(box, R.string.drawer_entry_imprint);
        } finally {
            // Put back in finally, so a failing open does not leave later background work held.
            BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        }
        WebView web = imprint.findViewById(R.id.webViewImprint);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("Das Impressum wird beim Öffnen vom Server geladen."));

        // The held tasks then run on the default executor; the fetched article is stored in
        // imprintPage and loaded into the web view.
        held.forEach(BackgroundExecutor.DEFAULT_EXECUTOR::execute);
        ScreenDump.settle(2000);
        String article = SingletonAppPreferences.getInstance(imprint).imprintPage.get();
        assertTrue(article.startsWith("<h2>Impressum</h2>") && article.endsWith("Diese Seite kommt vom Stand-in-Server.</p>"));
        // The web view's last data is the stored article, so the fetched text has replaced the
        // notice.
        assertEquals(article, shadowOf(web).getLastLoadData().data);
    }

    @Test
    public void privacyInfoOpensFromTheDrawer() throws Exception {
        Activity privacy = drawer(mailbox(), R.string.drawer_entry_privacy);
        assertTrue(privacy instanceof PrivacyInfoActivity_);
        // The action bar title comes from the privacy fragment's name string, and the page is in a
        // web view that is the first child of content_frame.
        assertEquals(privacy.getString(R.string.fragment_item_privacy_info__name), ((AppCompatActivity) privacy).getSupportActionBar().getTitle());
        assertTrue(page((WebView) ((ViewGroup) privacy.findViewById(R.id.content_frame)).getChildAt(0)).contains("<h1>Datenschutz</h1>"));
    }

    /** The user leaves the mailbox screen and comes back to it, an action apart from the last. */
    private static void revisit(Activity box, int actions) {
        SharedUserActionPreferences usage = SharedUserActionPreferences.getInstance(box);
        // A negative count leaves the stored count unchanged.
        if (actions >= 0) {
            usage.setUserActionCount(actions);
        }
        // A last action at the epoch puts this visit far from it, so pausing and resuming counts
        // as a new action.
        usage.setLastUserAction(new Date(0));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(box);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(box);
        ScreenDump.settle(500);
    }

    @Test
    public void ratingPromptComesAtTheConfiguredActionCountLaterKeepsItNoThanksEndsItRateOpensTheStore() throws Exception {
        Activity box = mailbox();
        SharedRatingPreferences rating = SharedRatingPreferences.getInstance(box);

        // the tenth action flags the prompt, which shows then or on the next visit
        revisit(box, 9);
        // A second visit with the count left as is makes sure the flagged prompt is shown.
        revisit(box, -1);
        MaterialDialog prompt = dialog();
        assertEquals(box.getString(R.string.string_rating_dialog_title), prompt.getTitleView().getText().toString());
        // NEUTRAL neither rates nor suppresses, so the prompt can come again.
        tap(prompt, DialogAction.NEUTRAL);
        assertFalse(rating.isUserRated() || rating.isUserDialogSuppressed());

        // 29 so that this visit makes 30; the visit after it shows a new prompt.
        revisit(box, 29);
        revisit(box, -1);
        MaterialDialog second = dialog();
        // A new dialog object, not the one closed before.
        assertNotSame(prompt, second);
        // NEGATIVE suppresses later prompts without rating and starts no activity.
        tap(second, DialogAction.NEGATIVE);
        assertTrue(rating.isUserDialogSuppressed() && !rating.isUserRated());
        assertNull(shadowOf(box).getNextStartedActivity());

        rating.setUserDialogSuppressed(false); // taken back, to reach Rate as well
        // 59 so that this visit makes 60, bringing the third prompt.
        revisit(box, 59);
        revisit(box, -1);
        MaterialDialog third = dialog();
        assertNotSame(second, third);
        // POSITIVE records the rating and opens the store page for the app's package.
        tap(third, DialogAction.POSITIVE);
        assertTrue(rating.isUserRated());
        assertEquals("market://details?id=de.welsarex.epostapp", shadowOf(box).getNextStartedActivity().getDataString());
    }
}
