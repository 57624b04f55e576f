package de.welsarex.epostapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import de.welsarex.epostapp.common.setup.SingletonAppPreferences;
import de.welsarex.epostapp.shared.views.settings.SettingsActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScratchSettings {
    static void dump(Dialog d) {
        System.out.println("== dialog " + d.getClass().getName());
        append(d.getWindow().getDecorView(), 0);
    }
    static void append(android.view.View v, int depth) {
        System.out.println("  ".repeat(depth) + v.getClass().getSimpleName() + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "") + " vis=" + v.getVisibility() + " en=" + v.isEnabled());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) append(((android.view.ViewGroup) v).getChildAt(i), depth + 1);
    }
    @Test
    public void screens() throws Exception {
        de.welsarex.keygeneration.KeyManagerSingleton.getInstance(RuntimeEnvironment.getApplication()).start();
        Activity a = Robolectric.buildActivity(SettingsActivity_.class, new Intent(RuntimeEnvironment.getApplication(), SettingsActivity_.class)).setup().get();
        ScreenDump.settle(500);
        a.findViewById(R.id.button_settings_time_interval_pull_messages).performClick();
        ScreenDump.settle(500);
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        dump(d);
        d.getRecyclerView().getChildAt(2).performClick();
        ScreenDump.settle(200);
        d.getActionButton(DialogAction.POSITIVE).performClick();
        ScreenDump.settle(500);
        System.out.println("== minutes " + SingletonAppPreferences.getInstance(a).serviceCheckIntervalMinutes.get()
            + " label " + ((TextView) a.findViewById(R.id.textview_settings_time_interval_value)).getText());
        System.out.println("== work " + androidx.work.WorkManager.getInstance(a).getWorkInfosByTag("NewDocumentsCheckJobPlaner").get());
        a.findViewById(R.id.button_settings_pull_wifi).performClick();
        a.findViewById(R.id.button_settings_push_messages).performClick();
        System.out.println("== wifi " + SingletonAppPreferences.getInstance(a).backgroundSyncOnlyWifi.get() + " push " + SingletonAppPreferences.getInstance(a).pushMessagesEnabled.get());
        shadowOf((android.app.KeyguardManager) a.getSystemService(android.content.Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        a.findViewById(R.id.checkbox_settings_usekeychain).performClick();
        ScreenDump.settle(300);
        MaterialDialog k = (MaterialDialog) ShadowDialog.getLatestDialog();
        dump(k);
        k.getActionButton(DialogAction.POSITIVE).performClick();
        ScreenDump.settle(300);
        System.out.println("== keyflag " + de.welsarex.keygeneration.KeyManagerSingleton.getInstance(a).hasKeyFlag());
        dump(ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().dismiss();
        a.findViewById(R.id.button_open_android_security_settings).performClick();
        ScreenDump.settle(300);
        dump(ShadowDialog.getLatestDialog());
        System.out.println("== next " + shadowOf(a).getNextStartedActivity());
    }
}
