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
        org.robolectric.shadows.ShadowLog.stream = System.out;
        org.robolectric.Shadows.shadowOf(activity).clickMenuItem(R.id.menu_mailboxservice_foldercontentfragment_action_move);
        ScreenDump.settle(3000);
        for (android.app.Dialog x : org.robolectric.shadows.ShadowDialog.getShownDialogs()) if (x.isShowing()) System.out.println("== shown " + x.getClass() + "\n" + ScreenDump.text(x.getWindow().getDecorView()));
        org.robolectric.Shadows.shadowOf(activity).clickMenuItem(R.id.menu_mailboxservice_foldercontentfragment_action_reply);
        ScreenDump.settle(1000);
        System.out.println("reply next " + org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());
        android.view.View frank = activity.findViewById(R.id.txtFrankitId);
        System.out.println("frank " + frank);
        System.out.println("next " + org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
