package de.welsarex.epostapp.mailbox.views.letteredit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.ScreenDump;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServers;

/** Scratch run of the editor (not a *Test; removed before the end). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorScratch {
    static StandInServers servers;
    @BeforeClass public static void up() { servers = StandInServers.start(); }
    @AfterClass public static void down() { StandInServers.stop(); }

    static Activity inbox;

    static Activity editor(String user, String pw, String type) throws Exception {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        Activity login = ScreenDump.launch(ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()));
        ((EditText) login.findViewById(R.id.fragment_login_edittext_username)).setText(user);
        ((EditText) login.findViewById(R.id.fragment_login_edittext_password)).setText(pw);
        login.findViewById(R.id.fragment_login_button_login).performClick();
        ScreenDump.settle(3000);
        inbox = ScreenDump.launch(shadowOf(login).getNextStartedActivity());
        ScreenDump.settle(2000);
        System.out.println("== inbox " + inbox);
        android.view.View fab = inbox.findViewById("EPB".equals(type) ? R.id.create_epb : R.id.create_fax);
        System.out.println("== fab " + fab);
        if (fab == null) return null;
        fab.performClick();
        ScreenDump.settle(1000);
        Intent next = shadowOf(inbox).getNextStartedActivity();
        System.out.println("== next " + next);
        return next == null ? null : ScreenDump.launch(next);
    }

    static void dialogs() {
        for (Dialog x : ShadowDialog.getShownDialogs()) if (x.isShowing() && !ScreenDump.text(x.getWindow().getDecorView()).contains("Sicherheitshinweis")) System.out.println("== shown " + ScreenDump.text(x.getWindow().getDecorView()));
    }

    static void letters(String user) {
        for (stubs.server.Store.Letter l : servers.account(user).letters.values()) System.out.println("== letter " + l.folder + " " + l.envelope.get("subject") + " " + l.envelope.get("letterType") + " text=" + l.coverLetter + " att=" + l.attachments.size());
    }

    static void set(Activity a, String suffix, String text) {
        for (String n : new String[] {"edittext_fragment_letter_edit_sendto_name_inner_details_", "edittext_fragment_letter_edit_sendto_address_inner_details_", "edittext_fragment_letter_edit_", "edittext_fragment_letter_edit_sendto_fax_inner_details_"}) {
            int id;
            try { id = R.id.class.getField(n + suffix).getInt(null); } catch (Exception e) { id = 0; }
            if (id != 0 && a.findViewById(id) != null) { ((EditText) a.findViewById(id)).setText(text); return; }
        }
        throw new AssertionError(suffix);
    }

    @Test
    public void fax() throws Exception {
        Activity activity = editor("anna.berger", "anna-secret", "FAX");
        System.out.println("== fax " + activity);
        System.out.print(ScreenDump.text(activity));
        set(activity, "faxnr_edit", "40 5550123");
        set(activity, "subject_edit", "Fax hello");
        set(activity, "body_edit", "Dear fax");
        shadowOf(activity).clickMenuItem(R.id.action_send);
        ScreenDump.settle(5000);
        dialogs();
        letters("anna.berger@post.example");
        System.out.println("== finishing " + activity.isFinishing());
        LetterEditState2 st = LetterEditStateHolder.getInstance(activity);
        System.out.println("== model type=" + st.getLetterTypeId() + " mobile=" + st.getMobile() + " fax=" + st.isFax());
        System.out.println("== json " + new com.google.gson.Gson().toJson(de.welsarex.epostapp.storage.data.MailboxService.getInstance_(activity).toJsonLetter(st.getData())));
    }
}
