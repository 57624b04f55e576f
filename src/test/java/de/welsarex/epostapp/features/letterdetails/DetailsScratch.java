package de.welsarex.epostapp.features.letterdetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.ScreenDump;
import de.welsarex.epostapp.mailbox.business.folder.FolderListLoaderImpl;
import de.welsarex.epostapp.mailbox.business.letter.FolderRenameActionImpl;
import de.welsarex.epostapp.storage.data.FolderStorage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.StandInServers;

/** Scratch run of the details screen (not a *Test; removed before the end). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DetailsScratch {
    @BeforeClass public static void up() { StandInServers.start(); }
    @AfterClass public static void down() { StandInServers.stop(); }

    @Test
    public void open() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(ctx, LetterDetailsActivity.class);
        Activity login = Robolectric.buildActivity(de.welsarex.epostapp.shared.views.login.LoginActivity_.class).setup().get();
        ScreenDump.settle(1000);
        System.out.println("== first " + login.getClass().getName());
        ((android.widget.EditText) login.findViewById(R.id.fragment_login_edittext_username)).setText("anna.berger");
        ((android.widget.EditText) login.findViewById(R.id.fragment_login_edittext_password)).setText("anna-secret");
        login.findViewById(R.id.fragment_login_button_login).performClick();
        ScreenDump.settle(3000);
        System.out.println("folders " + FolderListLoaderImpl.create(ctx).load().enabled);
        System.out.println("inbox " + FolderRenameActionImpl.create(ctx).rename("inbox").enabled);
        long id = FolderStorage.getInstance_(ctx).findLetterId(System.getProperty("letter", "anna-invoice"));
        System.out.println("letter id " + id);
        Activity activity = Robolectric.buildActivity(LetterDetailsActivity.class, intent.putExtra("letterId", id)).setup().get();
        ScreenDump.settle(6000);
        System.out.println("== showing " + activity.getClass().getName());
        System.out.print(ScreenDump.text(activity));
        android.view.View att = activity.findViewById(R.id.content_title);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        ((android.view.View) att.getParent()).performClick();
        ScreenDump.settle(20000);
        System.out.print(ScreenDump.text(activity));
        System.out.println("work " + androidx.work.WorkManager.getInstance(ctx).getWorkInfosByTag(de.welsarex.epostapp.features.base.jobs.AttachmentDownloadWorker.class.getName()).get());
        try { de.welsarex.epostapp.pdf.PdfCache.INSTANCE.open(android.net.Uri.parse(androidx.work.WorkManager.getInstance(ctx).getWorkInfosByTag(de.welsarex.epostapp.features.base.jobs.AttachmentDownloadWorker.class.getName()).get().get(0).getOutputData().getString("fileUri")), ctx);
          System.out.println("pages " + de.welsarex.epostapp.pdf.PdfCache.INSTANCE.getPageCount()); } catch (Throwable t) { t.printStackTrace(System.out); }
        System.out.println("next " + org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
