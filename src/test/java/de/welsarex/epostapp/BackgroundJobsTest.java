/*
 * Checks the two background jobs that the app's start enqueues with WorkManager: the periodic
 * new-letter check and the one-time PDF lock cleanup. Each test logs in through ScreenDump, which
 * keeps a session an earlier test in the same process left behind. It then finds the enqueued work
 * by its tag and runs the worker directly through the app's own WorkerFactory, without waiting for
 * WorkManager's scheduler. Letters are added to the account on StandInServers, with sent dates set
 * relative to the app's stored last-notified date. Results are read from the notification manager,
 * the stored preferences or the cache directory, and tests that change shared state restore it in
 * finally blocks.
 */
package de.welsarex.epostapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.work.Configuration;
import androidx.work.NetworkType;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import java.io.File;
import java.util.Date;
import java.util.concurrent.CompletableFuture;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import de.welsarex.epostapp.common.setup.AppPreferences;
import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import stubs.server.StandInServers;

/** The background jobs the app's start plans: the new-letter check and the PDF lock cleanup, run as WorkManager runs them. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    /**
     * ANNA is the account the tests log in as and fill with letters; CHECK is the tag under which
     * the start enqueues the new-letter check, used both to find its WorkInfo and to run it.
     */
    private static final String ANNA = "anna.berger@post.example", CHECK = "NewDocumentsCheckJobPlaner";

    /**
     * Kept so the helpers can add letters to the running servers and edit them; set once before
     * any test of the class.
     */
    private static StandInServers servers;

    /**
     * The servers start once for the whole class, so letters and folder changes from one test stay
     * visible to the next unless a test restores them.
     */
    @BeforeClass
    public static void startServers() {
        servers = StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    /** Starts the app and logs in (the tests of this class share one process, so a later test may start logged in). */
    private static Context loggedIn() throws Exception {
        // The screen it ends on is not used; what matters is the stored session and the work the
        // start has enqueued.
        ScreenDump.startLoggedIn(ANNA, "anna-secret");
        return RuntimeEnvironment.getApplication();
    }

    /** The work the start planned under the tag, still waiting to run. */
    private static WorkInfo planned(Context context, String tag) throws Exception {
        // get() blocks on WorkManager's query; more than one WorkInfo can carry the tag, such as
        // an earlier plan that was cancelled, so only the ENQUEUED one is taken.
        for (WorkInfo info : WorkManager.getInstance(context).getWorkInfosByTag(tag).get()) {
            if (info.getState() == WorkInfo.State.ENQUEUED) {
                return info;
            }
        }
        // Null when nothing under the tag is still waiting.
        return null;
    }

    /** Runs the planned work's worker as WorkManager does: made by the app's WorkerFactory from the class named in its tags. */
    private static void run(Context context, String tag) throws Exception {
        WorkInfo info = planned(context, tag);
        // The cast requires the application to implement Configuration.Provider; its configuration
        // supplies the executor and WorkerFactory that WorkManager itself would use.
        Configuration config = ((Configuration.Provider) context).getWorkManagerConfiguration();
        // WorkManager adds the worker's class name to a request's tags, so the first tag ending in
        // Worker is taken as that class name; get() throws if no tag matches.
        String worker = info.getTags().stream().filter(t -> t.endsWith("Worker")).findFirst().get();
        // The parameters match a first attempt: the work's own id and tags, empty input data and
        // run attempt 0, with the configured executor and factory; the remaining arguments are
        // null.
        WorkerParameters parameters = new WorkerParameters(info.getId(), Data.EMPTY, info.getTags(), new WorkerParameters.RuntimeExtras(),
                0, config.getExecutor(), null, config.getWorkerFactory(), null, null);
        // The app's factory builds the worker; if it returns null, the default fallback
        // instantiates the named class by reflection.
        ListenableWorker job = config.getWorkerFactory().createWorkerWithDefaultFallback(context, worker, parameters);
        // get() blocks until the job finishes, and any result other than Success fails the test,
        // so the runs below that post nothing must still end in Success.
        assertTrue(job.startWork().get() instanceof ListenableWorker.Result.Success);
        // Gives the main looper and background threads up to two seconds for the notifications and
        // preference writes that the job starts.
        ScreenDump.settle(2000);
    }

    private static Notification notification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted with id 0, then cancels all, so each read sees only what
        // the latest run posted; null means that run posted none.
        Notification shown = shadowOf(manager).getNotification(0);
        manager.cancelAll();
        return shown;
    }

    private static WorkSpec spec(Context context, WorkInfo info) {
        // The query runs through supplyAsync and join() waits for it; the WorkSpec gives the
        // interval, constraints and periodic flag the first test checks.
        return CompletableFuture.supplyAsync(() -> WorkManagerImpl.getInstance(context).getWorkDatabase().workSpecDao().getWorkSpec(info.getId().toString())).join();
    }

    /** Logs in and lets the check run once, so every letter on the stand-in has been notified. */
    private static Context caughtUp() throws Exception {
        Context context = loggedIn();
        // One run notifies every letter already on the server, and reading the notification clears
        // it, so later assertions start with nothing shown.
        run(context, CHECK);
        notification(context);
        return context;
    }

    /** Delivers an unread letter sent the given minutes after the newest letter the check has notified. */
    private static String deliver(Context context, String subject, int minutes) {
        // addLetter returns the new letter's id, which is used to overwrite its sentDate.
        String id = servers.addLetter(ANNA, "inbox", "EPB", "Stadtwerke", subject, "Guten Tag");
        // lastUnreadFax holds the date of the last notified letter; a positive value puts the new
        // letter after it and a negative one before it, e.g. -5 gives a date five minutes earlier.
        // The 60_000L literal makes the product a long, so the milliseconds cannot overflow int.
        Date sent = new Date(SingletonAppPreferences.getInstance(context).lastUnreadFax.get().getTime() + minutes * 60_000L);
        // The envelope is the JSON the server returns for the letter; sentDate is written as an
        // ISO-8601 instant string.
        servers.account(ANNA).letters.get(id).envelope.addProperty("sentDate", sent.toInstant().toString());
        return id;
    }

    @Test
    public void theStartPlansThePeriodicCheckWithTheSettingsIntervalOnANetworkAndTheLockCleanup() throws Exception {
        Context context = loggedIn();
        WorkSpec check = spec(context, planned(context, CHECK));
        // The periodic interval is kept in milliseconds, so it must equal the setting's minutes
        // times 60,000; a 60-minute setting gives 3,600,000.
        assertEquals(SingletonAppPreferences.getInstance(context).serviceCheckIntervalMinutes.get() * 60_000L, check.intervalDuration);
        assertEquals(NetworkType.CONNECTED, check.constraints.getRequiredNetworkType());
        // The cleanup is enqueued as one-time work under its own tag and also waits for a
        // connected network.
        WorkSpec cleanup = spec(context, planned(context, "NEW_LOCK_CHECK_JOB"));
        assertFalse(cleanup.isPeriodic());
        assertEquals(NetworkType.CONNECTED, cleanup.constraints.getRequiredNetworkType());
    }

    @Test
    public void theCheckSyncsANewUnreadLetterIntoANotificationThatOpensTheAppAndAFailedSyncStoresTheServiceError() throws Exception {
        // Starts with every existing letter notified, so only the letters delivered here can
        // produce a notification.
        Context context = caughtUp();
        deliver(context, "Abrechnung", 1);
        run(context, CHECK);
        // The content intent is a PendingIntent; the shadow returns the Intent it wraps, which
        // must target StartActivity_ with the extra set that marks a start from this notification.
        Intent opens = shadowOf(notification(context).contentIntent).getSavedIntent();
        assertEquals("de.welsarex.epostapp.shared.views.startup.StartActivity_", opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra("extra_is_opened_from_new_fax_notification", false));

        AppPreferences preferences = SingletonAppPreferences.getInstance(context);
        // the inbox can no longer be listed: the sync fails
        JsonObject inbox = servers.account(ANNA).folders.remove("inbox");
        try {
            deliver(context, "Mahnung", 2);
            run(context, CHECK);
            // The failed sync stores serviceError and posts no notification for the new letter.
            assertTrue(preferences.serviceError.get());
            assertNull(notification(context));
        } finally {
            servers.account(ANNA).folders.put("inbox", inbox);
            // Reset here because a stored error stops every later check, as the Wi-Fi test shows.
            preferences.serviceError.put(false);
        }
    }

    @Test
    public void theLockCleanupDeletesAndReportsEachPdfLockFileInTheCache() throws Exception {
        Context context = loggedIn();
        File cache = context.getCacheDir();
        // Two files with the pdflock_ prefix, a directory with that same prefix and an unrelated
        // PDF: only the two plain lock files may be removed.
        assertTrue(new File(cache, "pdflock_1").createNewFile() && new File(cache, "pdflock_2").createNewFile());
        assertTrue(new File(cache, "pdflock_folder").mkdir() && new File(cache, "letter.pdf").createNewFile());
        // Clears earlier log entries so the count below covers only this run.
        ShadowLog.clear();
        run(context, "NEW_LOCK_CHECK_JOB");
        assertFalse(new File(cache, "pdflock_1").exists() || new File(cache, "pdflock_2").exists());
        assertTrue(new File(cache, "pdflock_folder").exists() && new File(cache, "letter.pdf").exists());
        // Each deleted lock is logged once under the tag checked here, as a throwable with the
        // message pdf lock found, so two lock files give exactly two entries and the directory
        // gives none.
        assertEquals(2, ShadowLog.getLogsForTag("Crashlytics").stream().filter(log -> "pdf lock found".equals(log.throwable.getMessage())).count());
    }

    @Test
    public void theCheckRunsOnlyWithAnIntervalWithoutAStoredServiceErrorAndOnWifiWhenOnlyWifiIsSet() throws Exception {
        Context context = caughtUp();
        AppPreferences preferences = SingletonAppPreferences.getInstance(context);
        // One unread letter after the last-notified date waits throughout; each skipped run must
        // leave it unnotified so the final run can still post it.
        deliver(context, "Neu", 1);
        try {
            // With an interval of 0 the check posts nothing but still reports Success.
            preferences.serviceCheckIntervalMinutes.put(0);
            run(context, CHECK);
            assertNull(notification(context));
            preferences.serviceCheckIntervalMinutes.put(60);
            // With an interval set again, a stored service error also stops the check.
            preferences.serviceError.put(true);
            run(context, CHECK);
            assertNull(notification(context));
            preferences.serviceError.put(false);
            // Robolectric's Wi-Fi is not connected, the mobile network is
            preferences.backgroundSyncOnlyWifi.put(true);
            // Only-Wi-Fi is on while only the mobile network is connected, so this run skips as
            // well.
            run(context, CHECK);
            assertNull(notification(context));
            // Marks Wi-Fi as connected in the shadow ConnectivityManager, after which the same run
            // syncs the letter and posts it.
            shadowOf(context.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            run(context, CHECK);
            assertNotNull(notification(context));
        } finally {
            // The preferences singleton outlives this test, so all three settings are put back.
            preferences.serviceCheckIntervalMinutes.put(60);
            preferences.serviceError.put(false);
            preferences.backgroundSyncOnlyWifi.put(false);
        }
    }

    @Test
    public void aLetterCountsAsNewOnlyWhenUnreadAndSentAfterTheLastNotifiedOne() throws Exception {
        Context context = caughtUp();
        // Unread but sent five minutes before the last notified letter, so the check ignores it.
        deliver(context, "Alt", -5);
        // Sent after the last notified letter but marked read on the server, so it does not count
        // as new either.
        servers.account(ANNA).letters.get(deliver(context, "Gelesen", 5)).envelope.addProperty("read", true);
        run(context, CHECK);
        assertNull(notification(context));
        // Only an unread letter sent after the last notified one yields a notification, and the
        // next run no longer counts it.
        deliver(context, "Neu", 5);
        run(context, CHECK);
        assertNotNull(notification(context));
        // the same letter is not new twice
        run(context, CHECK);
        assertNull(notification(context));
    }
}
