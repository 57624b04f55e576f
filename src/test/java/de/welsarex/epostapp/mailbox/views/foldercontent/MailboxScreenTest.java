/*
 * Drives the mailbox screen end to end under Robolectric with a phone-sized configuration, against
 * servers that StandInServers starts once for the class. Each test logs in through ScreenDump,
 * waits for the sync and then works the real views. It reads list rows, calls the refresh
 * listener, opens the drawer and picks items by title, types into dialogs, taps or long-presses
 * rows, and replays touch events for a swipe. Assertions check both what the screen shows and the
 * account data held by the servers. Tests that add letters or folders remove them again, because
 * all tests share that data.
 */
package de.welsarex.epostapp.mailbox.views.foldercontent;

import static de.welsarex.epostapp.ScreenDump.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.platform.app.InstrumentationRegistry;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.ScreenDump;
import de.welsarex.epostapp.features.letterdetails.LetterDetailsActivity;
import de.welsarex.epostapp.mailbox.views.foldercontentsearch.FolderContentSearchActivity_;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditActivity_;
import de.welsarex.epostapp.storage.data.AppFolderDataService;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServers;

/** The mailbox screen's jobs from the app's start against the stand-ins: list, refresh, drawer, new folder, search, open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MailboxScreenTest {
    /**
     * Key under which the servers hold the logged-in account's folders and letters.
     */
    private static final String ANNA = "anna.berger@post.example";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Static so that every test talks to the one server set started in up().
     */
    private static StandInServers servers;

    @BeforeClass
    public static void up() {
        servers = StandInServers.start();
    }

    @AfterClass
    public static void down() {
        StandInServers.stop();
    }

    /** Starts the app, logs anna in (a later test of this class starts logged in) and returns the synced folder screen. */
    private Activity loginToInbox() throws Exception {
        // ScreenDump.startLoggedIn opens the app as this user, and the wait gives the first sync
        // time to fill the list.
        Activity inbox = ScreenDump.startLoggedIn("anna.berger", "anna-secret");
        ScreenDump.settle(3000);
        return inbox;
    }

    /** The subjects of the rows the list shows, joined by " | ". */
    private static String rows(Activity activity) {
        // Only the rows currently laid out are read, so letters outside the visible area are not
        // included.
        ListView list = activity.findViewById(android.R.id.list);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView subject = list.getChildAt(i).findViewById(R.id.textview_listviewentry_envelopes_subject);
            // Children without a subject field are skipped rather than reported as empty.
            if (subject != null) {
                // The separator goes only between entries, giving for example "A | B" for two
                // rows.
                out.append(out.length() > 0 ? " | " : "").append(subject.getText());
            }
        }
        return out.toString();
    }

    private static void pullToRefresh(Activity activity) throws Exception {
        // Reflection reaches SwipeRefreshLayout's private listener and calls onRefresh directly,
        // the call a finished pull gesture makes; it relies on the field name mListener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        ScreenDump.settle(3000);
    }

    private static NavigationView openDrawer(Activity activity) {
        NavigationView drawer = activity.findViewById(R.id.drawer_navigation);
        DrawerLayout layout = activity.findViewById(R.id.drawerlayout_main);
        // Closing first, without animation, lets each call start from a closed drawer even if an
        // earlier call left it open.
        layout.closeDrawer(drawer, false);
        layout.openDrawer(drawer, false);
        ScreenDump.settle(500);
        return drawer;
    }

    private static void choose(Activity activity, String title) {
        Menu menu = openDrawer(activity).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Titles are compared as character sequences; a matching item whose action is not
            // handled fails the test with its title as the message, while no match at all just
            // leads to the wait.
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                assertTrue(title, menu.performIdentifierAction(menu.getItem(i).getItemId(), 0));
            }
        }
        ScreenDump.settle(3000);
    }

    private static Intent tapFirstLetter(Activity activity) {
        ListView list = activity.findViewById(android.R.id.list);
        // Header views come first in the list, so the first letter sits at index
        // getHeaderViewsCount(); its adapter id is passed as the click's id.
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(first), first, list.getAdapter().getItemId(first));
        ScreenDump.settle(1000);
        // The intent the click started, or null if the tap started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Long-presses the rows at these list positions (after the headers) and returns the list's fragment. */
    private static FolderContentFragment2 select(Activity activity, int... positions) {
        ListView list = activity.findViewById(android.R.id.list);
        for (int position : positions) {
            // Callers give positions counted from the first letter; the header count turns them
            // into list indices.
            int at = position + list.getHeaderViewsCount();
            list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(at), at, list.getItemIdAtPosition(at));
        }
        // Returns the fragment shown in content_frame, whose action mode the long presses started.
        return (FolderContentFragment2) ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Drags the row at this list position to the right, across more than half the list. */
    private static void swipe(Activity activity, int position) throws Exception {
        ListView list = activity.findViewById(android.R.id.list);
        View row = list.getChildAt(position + list.getHeaderViewsCount());
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        // Reflection reads View's private listener info and its mOnTouchListener so that touch
        // events go straight to the list's own touch listener.
        Field info = View.class.getDeclaredField("mListenerInfo");
        info.setAccessible(true);
        Object listeners = info.get(list);
        Field touch = listeners.getClass().getDeclaredField("mOnTouchListener");
        touch.setAccessible(true);
        long time = SystemClock.uptimeMillis();
        // Each pair is an action and an x offset from the row's left edge: down at 10, moves to
        // 200 and 600, up at 650; every event sits on the row's vertical centre and 40 ms after
        // the one before.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 650}};
        for (int[] move : moves) {
            ((View.OnTouchListener) touch.get(listeners)).onTouch(list,
                    MotionEvent.obtain(time, time += 40, move[0], at[0] + move[1], at[1] + row.getHeight() / 2f, 0));
        }
        ScreenDump.settle(2000);
    }

    private void press(String button) {
        // Clicks the view showing this text in the newest dialog, then waits for the work the
        // click starts.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
        ScreenDump.settle(3000);
    }

    @Test
    public void afterLoginTheInboxListsTheAccountsLetters() throws Exception {
        Activity inbox = loginToInbox();
        // The inbox rows are expected in exactly this order, and the visible part of the list
        // holds these four.
        assertEquals("Ihr Laborbefund | Ihre Jahresabrechnung 2026 | Fotos vom Wochenende | Fax: Terminbestätigung", rows(inbox));
        String screen = ScreenDump.text(inbox);
        assertTrue(screen, screen.contains("\"service@stadtwerke.post.example\"") && screen.contains("\"Fax\"")
                && screen.contains("\"E-POSTBRIEF\"") && screen.contains("\"14.12.26\""));
        ListView list = inbox.findViewById(android.R.id.list);
        int first = list.getHeaderViewsCount();
        // the unread lab result is marked unread and carries the (encrypted) attachment mark; the read photo letter neither
        assertTrue(list.getChildAt(first).findViewById(R.id.imageview_listviewentry_envelopes_type).isSelected());
        assertTrue(list.getChildAt(first).findViewById(R.id.imageview_listviewentry_envelopes_attachment).isShown());
        assertFalse(list.getChildAt(first + 2).findViewById(R.id.imageview_listviewentry_envelopes_type).isSelected());
    }

    @Test
    public void refreshingKeepsTheEtagShowsANewLetterAndAServerError() throws Exception {
        Activity inbox = loginToInbox();
        String etag = AppFolderDataService.getInstance_(context).getInternalEtag();
        // The first sync must have stored an ETag, otherwise the refresh below would not have one
        // to send.
        assertFalse(etag.isEmpty());
        // nothing changed: the stand-in answers the stored ETag with 304, and folders and letters stay
        pullToRefresh(inbox);
        // With nothing changed, the refresh keeps the stored ETag, and the cached folders and
        // letters are still there.
        assertEquals(etag, AppFolderDataService.getInstance_(context).getInternalEtag());
        assertTrue(AppFolderDataService.getInstance_(context).getFolderId("f-contracts") > 0);
        assertTrue(rows(inbox), rows(inbox).startsWith("Ihr Laborbefund"));

        // coming back to the screen fetches again
        String added = servers.addLetter(ANNA, "inbox", "EPB", "Neu", "Brandneu", "<p>neu</p>");
        JsonObject folder = servers.account(ANNA).folders.get("inbox");
        try {
            // Pausing and resuming through ScreenDump.controller makes the screen fetch again, and
            // the new letter shows at the top.
            ScreenDump.controller.pause().resume();
            ScreenDump.settle(3000);
            assertTrue(rows(inbox), rows(inbox).startsWith("Brandneu | Ihr Laborbefund"));

            // With the inbox gone from the server, the next refresh fails and the screen shows the
            // error view.
            servers.account(ANNA).folders.remove("inbox");
            pullToRefresh(inbox);
        } finally {
            // The finally block puts the inbox back and drops the added letter even if the refresh
            // throws; the error check then runs on what the screen already shows.
            servers.account(ANNA).folders.put("inbox", folder);
            servers.account(ANNA).letters.remove(added);
        }
        TextView error = inbox.findViewById(R.id.textview_errormessage);
        assertTrue(error.isShown());
        assertEquals("The letters could not be loaded. (404)", error.getText().toString());
    }

    @Test
    public void theDrawerListsTheFoldersAndTheAccountAndOpensAFolder() throws Exception {
        Activity inbox = loginToInbox();
        NavigationView drawer = openDrawer(inbox);
        assertEquals("Anna Berger", ((TextView) drawer.getHeaderView(0).findViewById(R.id.name)).getText().toString());
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < drawer.getMenu().size(); i++) {
            // Enabled items are followed by ";" and disabled ones by "(off);", so the expected
            // prefix also proves that none of these items is disabled.
            titles.append(drawer.getMenu().getItem(i).getTitle()).append(drawer.getMenu().getItem(i).isEnabled() ? ";" : "(off);");
        }
        assertTrue(titles.toString(), titles.toString().startsWith("Posteingang;Entwürfe;Gesendet;Papierkorb;Verträge;Ordner hinzufügen;"));
        choose(inbox, "Verträge");
        // Picking a folder in the drawer reloads the list with only that folder's letters.
        assertEquals("Mietvertrag Lindenweg 12", rows(inbox));
        choose(inbox, "Posteingang");
        assertTrue(rows(inbox), rows(inbox).startsWith("Ihr Laborbefund"));
    }

    @Test
    public void theNewFolderDialogChecksTheNameAndCreatesTheFolder() throws Exception {
        Activity inbox = loginToInbox();
        choose(inbox, "Ordner hinzufügen");
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.findViewById(R.id.folder_name);
        TextView why = (TextView) dialog.findViewById(R.id.error_text);
        String length = "The folder name must have 1 to 40 characters.";
        String[][] cases = {{"", length}, {"x".repeat(41), length}, {"a/b", "The folder name must not contain special characters."},
            {"Verträge", "A folder with this name already exists."}};
        for (String[] c : cases) {
            name.setText(c[0]);
            // The error text follows each change to the field without any button being pressed;
            // the input is the assertion message.
            assertEquals(c[0], c[1], why.getText().toString());
            // The error must be visible and laid out with a nonzero height, not merely set.
            assertTrue(c[0], why.isShown() && why.getHeight() > 0);
            assertFalse(c[0], dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
        }
        name.setText("Urlaub 2026");
        assertEquals("", why.getText().toString());
        assertTrue(dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
        // The positive button creates the folder on the server. removeIf then proves that the
        // folder exists and deletes it, so later tests do not see it.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ScreenDump.settle(3000);
        assertTrue(servers.account(ANNA).folders.values().removeIf(f -> "Urlaub 2026".equals(f.get("name").getAsString())));
        Menu menu = openDrawer(inbox).getMenu();
        // The new folder becomes drawer item 5, after the five folders and ahead of "Ordner
        // hinzufügen"; the failure message adds the stored ETag.
        assertTrue(menu.getItem(5).getTitle() + " " + AppFolderDataService.getInstance_(context).getInternalEtag(), "Urlaub 2026".contentEquals(menu.getItem(5).getTitle()));
    }

    @Test
    public void theSearchIntentListsMatchingLettersThatOpenLikeInTheList() throws Exception {
        loginToInbox();
        // Starts the search screen the way a system search delivers it: ACTION_SEARCH with the
        // query under SearchManager.QUERY.
        Intent search = new Intent(Intent.ACTION_SEARCH).setClass(context, FolderContentSearchActivity_.class)
                .putExtra(SearchManager.QUERY, "stadtwerke");
        Activity results = Robolectric.buildActivity(FolderContentSearchActivity_.class, search).setup().get();
        ScreenDump.settle(3000);
        assertEquals("Ihre Jahresabrechnung 2026", rows(results));
        Intent opened = tapFirstLetter(results);
        // Tapping a result starts the same details activity as tapping in the folder list.
        assertEquals(LetterDetailsActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aLetterOpensItsDetailsAndADraftOpensTheEditor() throws Exception {
        Activity inbox = loginToInbox();
        Intent details = tapFirstLetter(inbox);
        assertEquals(LetterDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details intent carries the letter's id; -1 is the default when the extra is missing.
        assertTrue(details.getLongExtra("letterId", -1) > 0);
        choose(inbox, "Entwürfe");
        assertEquals("Einladung zum Geburtstag", rows(inbox));
        // A draft starts the editor instead of the details activity.
        assertEquals(LetterEditActivity_.class.getName(), tapFirstLetter(inbox).getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "sw600dp-w600dp-h960dp-port-xhdpi")
    public void onATabletInPortraitTheOpenedLetterStaysSelectedOnReturn() throws Exception {
        FolderContentActivity inbox = (FolderContentActivity) loginToInbox();
        long letterId = tapFirstLetter(inbox).getLongExtra("letterId", -1);
        Instrumentation lifecycle = InstrumentationRegistry.getInstrumentation();
        // The lifecycle is run step by step, as when the user comes back from the details
        // activity.
        lifecycle.callActivityOnPause(inbox);
        lifecycle.callActivityOnStop(inbox);
        lifecycle.callActivityOnRestart(inbox);
        lifecycle.callActivityOnStart(inbox);
        lifecycle.callActivityOnResume(inbox);
        ScreenDump.settle(1000);
        // After coming back, the selection stored for the current folder is still the letter that
        // was tapped.
        assertEquals(letterId, ItemSelectionStoreInjected.create(context).loadSelection(inbox.currentFolder));
    }

    @Test
    public void lettersSelectedByLongPressMoveToTheChosenFolderAndTheToastCountsThem() throws Exception {
        // Both letters are added before login, so the first sync lists them in the two rows that
        // select() long-presses.
        String first = servers.addLetter(ANNA, "inbox", "EPB", "Carla Schmidt", "Umzug", "<p>Neue Adresse</p>");
        String second = servers.addLetter(ANNA, "inbox", "FAX", "Praxis am Markt", "Rezept", "<p>Rezept</p>");
        FolderContentFragment2 list = select(loginToInbox(), 0, 1);
        // Calls the Move item of the action mode that the long presses started.
        list.onActionItemClicked(list.actionMode, list.actionMode.getMenu().findItem(R.id.menu_mailboxservice_foldercontentfragment_action_move_actionmode));
        ScreenDump.settle(2000);
        ((View) withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Verträge").getParent()).performClick();
        press(context.getString(R.string.safe_move_choose_folder_dialog_button_save));
        // Both letters must now lie in the chosen folder on the server.
        assertEquals("f-contracts f-contracts", servers.account(ANNA).letters.get(first).folder + " " + servers.account(ANNA).letters.get(second).folder);
        assertEquals("2 letters moved", ShadowToast.getTextOfLatestToast());
        // Removes the two letters from the account, so later tests do not see them.
        servers.account(ANNA).letters.keySet().removeAll(java.util.List.of(first, second));
    }

    @Test
    public void swipingDeletesALetterButNotACertifiedOneAndTheTrashDeletesForGood() throws Exception {
        String plain = servers.addLetter(ANNA, "inbox", "EPB", "Carla Schmidt", "Gruss", "<p>Hallo</p>");
        String certified = servers.addLetter(ANNA, "inbox", "EPB", "Amtsgericht", "Ladung", "<p>Ladung</p>");
        // An additional service on the letter type makes this letter one that may not be deleted.
        servers.account(ANNA).letters.get(certified).envelope.getAsJsonObject("letterType")
                .addProperty("additionalService", "Einschreiben mit Empfangsbestätigung");
        Activity inbox = loginToInbox();
        // The two new letters can appear in either order, so the row of the certified "Ladung"
        // letter is found from the first row's subject.
        int row = rows(inbox).startsWith("Ladung") ? 0 : 1;
        swipe(inbox, row);
        String refusal = ScreenDump.text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Swiping the certified letter opens a refusal dialog instead of a delete confirmation.
        assertTrue(refusal, refusal.contains(context.getString(R.string.string_fragment_folder_content_alterdialog_delete_server_letter_notdeletable_text)));
        press(context.getString(R.string.string_fragment_folder_content_alterdialog_delete_server_letter_notdeletable_ok));
        // After the refusal the certified letter is still in the inbox on the server.
        assertEquals("inbox", servers.account(ANNA).letters.get(certified).folder);
        swipe(inbox, 1 - row);
        press(context.getString(R.string.string_fragment_folder_content_alertdialog_delete_delete));
        // Deleting outside the trash moves the letter to the trash folder on the server, not off
        // the server.
        assertEquals("trash", servers.account(ANNA).letters.get(plain).folder);
        choose(inbox, "Papierkorb");
        assertTrue(rows(inbox), rows(inbox).startsWith("Gruss"));
        FolderContentFragment2 list = select(inbox, 0);
        list.onActionItemClicked(list.actionMode, list.actionMode.getMenu().findItem(R.id.menu_mailboxservice_foldercontentfragment_action_delete_actionmode));
        // In the trash the delete action removes the letter for good, both from the server account
        // and from the list.
        press(context.getString(R.string.string_fragment_folder_content_alertdialog_delete_delete_permanently));
        assertFalse(servers.account(ANNA).letters.containsKey(plain));
        assertFalse(rows(inbox), rows(inbox).contains("Gruss"));
        // Removes the certified letter, so later tests do not see it.
        servers.account(ANNA).letters.remove(certified);
    }
}
