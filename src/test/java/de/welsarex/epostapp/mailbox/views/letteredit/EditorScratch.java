package de.welsarex.epostapp.mailbox.views.letteredit;

import android.app.Activity;
import android.content.Intent;

import de.welsarex.epostapp.ScreenDump;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.StandInServers;

/** Scratch run of the editor (not a *Test; removed before the end). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorScratch {
    @BeforeClass public static void up() { StandInServers.start(); }
    @AfterClass public static void down() { StandInServers.stop(); }

    static void set(Activity a, String suffix, String text) {
        android.content.res.Resources r = a.getResources();
        for (String n : new String[] {"edittext_fragment_letter_edit_sendto_name_inner_details_", "edittext_fragment_letter_edit_sendto_address_inner_details_", "edittext_fragment_letter_edit_"}) {
            int id;
            try { id = de.welsarex.epostapp.R.id.class.getField(n + suffix).getInt(null); } catch (Exception e) { id = 0; }
            if (id != 0 && a.findViewById(id) != null) { ((android.widget.EditText) a.findViewById(id)).setText(text); return; }
        }
        throw new AssertionError(suffix);
    }

    @Test
    public void open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LetterEditActivity_.class).putExtra("documentTypeArg", "EPB");
        Activity login = ScreenDump.launch(intent);
        ((android.widget.EditText) login.findViewById(de.welsarex.epostapp.R.id.fragment_login_edittext_username)).setText("anna.berger");
        ((android.widget.EditText) login.findViewById(de.welsarex.epostapp.R.id.fragment_login_edittext_password)).setText("anna-secret");
        login.findViewById(de.welsarex.epostapp.R.id.fragment_login_button_login).performClick();
        ScreenDump.settle(3000);
        for (android.app.Dialog x : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            System.out.println("== login shown " + x.isShowing() + ScreenDump.text(x.getWindow().getDecorView()));
            android.view.View ok = x.findViewById(com.afollestad.materialdialogs.R.id.md_buttonDefaultPositive);
            if (x.isShowing() && ok != null) ok.performClick();
        }
        ScreenDump.settle(3000);
        Intent next;
        while ((next = org.robolectric.Shadows.shadowOf(login).getNextStartedActivity()) != null) System.out.println("started " + next);
        Activity activity = ScreenDump.launch(intent);
        System.out.println("== showing " + activity.getClass().getName());
        System.out.print(ScreenDump.text(activity));
        org.robolectric.Shadows.shadowOf(activity).clickMenuItem(de.welsarex.epostapp.R.id.action_send);
        ScreenDump.settle(2000);
        System.out.println("== activity " + activity);
        for (android.app.Dialog x : org.robolectric.shadows.ShadowDialog.getShownDialogs()) if (x.isShowing()) System.out.println("== shown " + ScreenDump.text(x.getWindow().getDecorView()));
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("== dialog " + d);
        if (d != null) { System.out.print(ScreenDump.text(d.getWindow().getDecorView())); d.dismiss(); }
        System.out.println("== messages " + LetterEditStateHolder.getInstance(activity).getAttachmentNames());
        set(activity, "firstname_edit", "Clara");
        set(activity, "surname_edit", "Vogel");
        set(activity, "street_edit", "Lindenweg");
        set(activity, "streetnumber_edit", "4");
        set(activity, "postcode_edit", "53111");
        set(activity, "municipality_edit", "Bonn");
        set(activity, "subject_edit", "Hello");
        set(activity, "body_edit", "Dear Clara");
        org.robolectric.Shadows.shadowOf(activity).clickMenuItem(de.welsarex.epostapp.R.id.action_send);
        ScreenDump.settle(4000);
        d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("== dialog2 " + d + " " + (d == null ? "" : d.isShowing()));
        if (d != null) { System.out.print(ScreenDump.text(d.getWindow().getDecorView())); }
        System.out.println("== messages " + LetterEditStateHolder.getInstance(activity).getAttachmentNames());
        System.out.println("== state " + ScreenDump.text(activity));
    }
}
