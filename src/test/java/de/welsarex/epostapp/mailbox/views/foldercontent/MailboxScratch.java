package de.welsarex.epostapp.mailbox.views.foldercontent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.ScreenDump;
import de.welsarex.epostapp.mailbox.views.foldercontentsearch.FolderContentSearchActivity_;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServers;

/** Scratch run of the mailbox screen (not a *Test; removed before the end). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MailboxScratch {
    static StandInServers servers;
    @BeforeClass public static void up() { servers = StandInServers.start(); }
    @AfterClass public static void down() { StandInServers.stop(); }

    static String rows(Activity a) {
        ListView list = a.findViewById(android.R.id.list);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.textview_listviewentry_envelopes_subject);
            if (t != null) b.append(t.getText()).append(" | ");
        }
        return b.toString();
    }

    static void step(String name, Runnable r) {
        try { r.run(); } catch (Throwable t) { System.out.println("!! " + name + " failed: " + t); t.printStackTrace(System.out); }
    }

    @Test
    public void open() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Activity login = ScreenDump.launch(ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()));
        ((EditText) login.findViewById(R.id.fragment_login_edittext_username)).setText("anna.berger");
        ((EditText) login.findViewById(R.id.fragment_login_edittext_password)).setText("anna-secret");
        login.findViewById(R.id.fragment_login_button_login).performClick();
        ScreenDump.settle(3000);
        Intent next = shadowOf(login).getNextStartedActivity();
        Activity a = ScreenDump.launch(next);
        ScreenDump.settle(3000);
        System.out.println("== inbox: " + rows(a));
        step("refresh", () -> {
            servers.addLetter("anna.berger@post.example", "inbox", "EPB", "Neu Sender", "Brandneu", "<p>x</p>");
            SwipeRefreshLayout srl = a.findViewById(R.id.swipeRefreshLayout);
            try {
                java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
                f.setAccessible(true);
                ((SwipeRefreshLayout.OnRefreshListener) f.get(srl)).onRefresh();
            } catch (Exception e) { throw new RuntimeException(e); }
            ScreenDump.settle(3000);
            System.out.println("== after refresh: " + rows(a));
        });
        step("drawer", () -> {
            DrawerLayout d = a.findViewById(R.id.drawerlayout_main);
            NavigationView nav = a.findViewById(R.id.drawer_navigation);
            android.view.MenuItem user = null;
            for (int round = 0; round < 2; round++) {
                d.openDrawer(androidx.core.view.GravityCompat.START, false);
                ScreenDump.settle(1000);
                View h = nav.getHeaderView(0);
                System.out.println("header " + ((TextView) h.findViewById(R.id.name)).getText() + " / " + ((TextView) h.findViewById(R.id.address)).getText() + " open=" + d.isDrawerOpen(nav));
                for (int i = 0; i < nav.getMenu().size(); i++) {
                    System.out.println("menu " + nav.getMenu().getItem(i).getTitle() + " enabled=" + nav.getMenu().getItem(i).isEnabled());
                    if ("Verträge".contentEquals(nav.getMenu().getItem(i).getTitle())) user = nav.getMenu().getItem(i);
                }
                if (round == 0) { d.closeDrawer(nav, false); ScreenDump.settle(1000); }
            }
            nav.getMenu().performIdentifierAction(user.getItemId(), 0);
            ScreenDump.settle(3000);
            System.out.println("== user folder: " + rows(a) + " title " + ((androidx.appcompat.widget.Toolbar) a.findViewById(R.id.toolbar)).getTitle());
            nav.getMenu().performIdentifierAction(R.id.to_drafts_folder, 0);
            ScreenDump.settle(3000);
            System.out.println("== drafts: " + rows(a));
            ListView list = a.findViewById(android.R.id.list);
            list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), list.getAdapter().getItemId(list.getHeaderViewsCount()));
            ScreenDump.settle(1000);
            System.out.println("== draft opens " + shadowOf(a).getNextStartedActivity());
            System.out.println("inbox action " + nav.getMenu().performIdentifierAction(R.id.to_inbox_folder, 0));
            ScreenDump.settle(3000);
            System.out.println("== inbox again: " + rows(a) + " title " + ((androidx.appcompat.widget.Toolbar) a.findViewById(R.id.toolbar)).getTitle() + " frags " + ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().getFragments() + " checked " + nav.getMenu().findItem(R.id.to_inbox_folder).isEnabled());
            list = a.findViewById(android.R.id.list);
            list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), list.getAdapter().getItemId(list.getHeaderViewsCount()));
            ScreenDump.settle(1000);
            System.out.println("== letter opens " + shadowOf(a).getNextStartedActivity());
        });
        step("new folder", () -> {
            NavigationView nav = a.findViewById(R.id.drawer_navigation);
            nav.getMenu().performIdentifierAction(R.id.add_folder, 0);
            ScreenDump.settle(1000);
            Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println("== dialog " + dialog);
            EditText name = dialog.findViewById(R.id.folder_name);
            TextView err = dialog.findViewById(R.id.error_text);
            for (String n : new String[] {"", "x".repeat(41), "a/b", "Verträge", "Urlaub 2026"}) {
                name.setText(n);
                ScreenDump.settle(300);
                System.out.println("name '" + n + "' -> '" + err.getText() + "'");
            }
            ((com.afollestad.materialdialogs.MaterialDialog) dialog).getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
            ScreenDump.settle(3000);
            System.out.println("server folders " + servers.account("anna.berger@post.example").folders.keySet());
            ((DrawerLayout) a.findViewById(R.id.drawerlayout_main)).openDrawer(nav, false);
            ScreenDump.settle(500);
            for (int i = 0; i < nav.getMenu().size(); i++) System.out.println("menu " + nav.getMenu().getItem(i).getTitle());
        });
        step("search", () -> {
            Intent s = new Intent(Intent.ACTION_SEARCH).setClass(ctx, FolderContentSearchActivity_.class).putExtra(SearchManager.QUERY, "Foto");
            Activity sa = Robolectric.buildActivity(FolderContentSearchActivity_.class, s).setup().get();
            ScreenDump.settle(3000);
            System.out.println("== search: " + rows(sa));
            ListView list = sa.findViewById(android.R.id.list);
            list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), list.getAdapter().getItemId(list.getHeaderViewsCount()));
            ScreenDump.settle(1000);
            System.out.println("== search opens " + shadowOf(sa).getNextStartedActivity());
        });
        step("error", () -> {
            servers.account("anna.berger@post.example").folders.remove("inbox");
            SwipeRefreshLayout srl = a.findViewById(R.id.swipeRefreshLayout);
            try {
                java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
                f.setAccessible(true);
                ((SwipeRefreshLayout.OnRefreshListener) f.get(srl)).onRefresh();
            } catch (Exception e) { throw new RuntimeException(e); }
            ScreenDump.settle(3000);
            System.out.print(ScreenDump.text(a));
        });
    }
}
