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
import android.widget.EditText;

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

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import de.welsarex.epostapp.common.setup.AppPreferences;
import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import stubs.server.StandInServers;

/** The background jobs the app's start plans: the new-letter check and the PDF lock cleanup, run as WorkManager runs them. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private static StandInServers servers;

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
        Context context = RuntimeEnvironment.getApplication();
        Activity box = ScreenDump.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        if (box.findViewById(R.id.fragment_login_button_login) != null) {
            ((EditText) box.findViewById(R.id.fragment_login_edittext_username)).setText("anna.berger@post.example");
            ((EditText) box.findViewById(R.id.fragment_login_edittext_password)).setText("anna-secret");
            box.findViewById(R.id.fragment_login_button_login).performClick();
            ScreenDump.settle(3000);
            ScreenDump.launch(shadowOf(box).getNextStartedActivity());
        }
        return context;
    }

    /** The work the start planned under the tag, still waiting to run. */
    private static WorkInfo planned(Context context, String tag) throws Exception {
        for (WorkInfo info : WorkManager.getInstance(context).getWorkInfosByTag(tag).get()) {
            if (info.getState() == WorkInfo.State.ENQUEUED) {
                return info;
            }
        }
        return null;
    }

    /** Runs the planned work's worker as WorkManager does: made by the app's WorkerFactory from the class named in its tags. */
    private static void run(Context context, String tag) throws Exception {
        WorkInfo info = planned(context, tag);
        Configuration config = ((Configuration.Provider) context).getWorkManagerConfiguration();
        String worker = info.getTags().stream().filter(t -> t.endsWith("Worker")).findFirst().get();
        WorkerParameters parameters = new WorkerParameters(info.getId(), Data.EMPTY, info.getTags(), new WorkerParameters.RuntimeExtras(),
                0, config.getExecutor(), null, config.getWorkerFactory(), null, null);
        ListenableWorker job = config.getWorkerFactory().createWorkerWithDefaultFallback(context, worker, parameters);
        assertTrue(job.startWork().get() instanceof ListenableWorker.Result.Success);
        ScreenDump.settle(2000);
    }

    private static Notification notification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(0);
        manager.cancelAll();
        return shown;
    }

    private static WorkSpec spec(Context context, WorkInfo info) {
        return CompletableFuture.supplyAsync(() -> WorkManagerImpl.getInstance(context).getWorkDatabase().workSpecDao().getWorkSpec(info.getId().toString())).join();
    }

    @Test
    public void theStartPlansThePeriodicCheckWithTheSettingsIntervalOnANetworkAndTheLockCleanup() throws Exception {
        Context context = loggedIn();
        WorkSpec check = spec(context, planned(context, "NewDocumentsCheckJobPlaner"));
        assertEquals(SingletonAppPreferences.getInstance(context).serviceCheckIntervalMinutes.get() * 60_000L, check.intervalDuration);
        assertEquals(NetworkType.CONNECTED, check.constraints.getRequiredNetworkType());
        WorkSpec cleanup = spec(context, planned(context, "NEW_LOCK_CHECK_JOB"));
        assertFalse(cleanup.isPeriodic());
        assertEquals(NetworkType.CONNECTED, cleanup.constraints.getRequiredNetworkType());
    }

    @Test
    public void theCheckSyncsANewUnreadLetterIntoANotificationThatOpensTheAppAndAFailedSyncStoresTheServiceError() throws Exception {
        Context context = loggedIn();
        run(context, "NewDocumentsCheckJobPlaner");
        notification(context);
        servers.addLetter("anna.berger@post.example", "inbox", "LETTER", "Stadtwerke", "Abrechnung", "Guten Tag");
        ShadowLog.clear();
        run(context, "NewDocumentsCheckJobPlaner");
        ShadowLog.getLogs().forEach(l -> System.out.println("LOG " + l.tag + " " + l.msg + " " + l.throwable));
        System.out.println("PREF " + SingletonAppPreferences.getInstance(context).serviceError.get() + " " + SingletonAppPreferences.getInstance(context).lastUnreadFax.get());
        Intent opens = shadowOf(notification(context).contentIntent).getSavedIntent();
        assertEquals("de.welsarex.epostapp.shared.views.startup.StartActivity_", opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra("extra_is_opened_from_new_fax_notification", false));

        AppPreferences preferences = SingletonAppPreferences.getInstance(context);
        synchronized (servers.store) {
            servers.store.tokens.values().forEach(token -> token.revoked = true);
            servers.store.refreshTokens.clear();
        }
        run(context, "NewDocumentsCheckJobPlaner");
        assertTrue(preferences.serviceError.get());
        assertNull(notification(context));
        preferences.serviceError.put(false);
    }

    @Test
    public void theLockCleanupDeletesAndReportsEachPdfLockFileInTheCache() throws Exception {
        Context context = loggedIn();
        File cache = context.getCacheDir();
        assertTrue(new File(cache, "pdflock_1").createNewFile() && new File(cache, "pdflock_2").createNewFile());
        assertTrue(new File(cache, "pdflock_folder").mkdir() && new File(cache, "letter.pdf").createNewFile());
        ShadowLog.clear();
        run(context, "NEW_LOCK_CHECK_JOB");
        assertFalse(new File(cache, "pdflock_1").exists() || new File(cache, "pdflock_2").exists());
        assertTrue(new File(cache, "pdflock_folder").exists() && new File(cache, "letter.pdf").exists());
        assertEquals(2, ShadowLog.getLogsForTag("Crashlytics").stream().filter(log -> "pdf lock found".equals(log.throwable.getMessage())).count());
    }
}
