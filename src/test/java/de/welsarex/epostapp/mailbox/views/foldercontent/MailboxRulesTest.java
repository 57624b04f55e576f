/*
 * Exercises the rules behind the mailbox screen under Robolectric: folder name validation, the
 * envelope sync, the inbox unread count, finding the trash folder and the search loader. The
 * servers that StandInServers starts are shared by the whole class. Before each test the login
 * form is filled and submitted, then sync() loads the folder list and the inbox into the local
 * cache. Every test therefore starts from the servers' current data. Tests that change account
 * data on the servers undo it in a finally block, because later tests see the same accounts.
 */
package de.welsarex.epostapp.mailbox.views.foldercontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.widget.EditText;

import androidx.loader.content.CursorLoader;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.ScreenDump;
import de.welsarex.epostapp.mailbox.business.folder.FolderListLoaderImpl;
import de.welsarex.epostapp.mailbox.business.folder.FolderNameValidator.FolderNameValidationResult;
import de.welsarex.epostapp.mailbox.business.folder.FolderNameValidatorImpl;
import de.welsarex.epostapp.mailbox.business.letter.FolderRenameActionImpl;
import de.welsarex.epostapp.shared.views.login.LoginActivity_;
import de.welsarex.epostapp.storage.data.AppFolderDataService;
import de.welsarex.epostapp.storage.data.FolderStorage;
import de.welsarex.epostapp.storage.data.LetterStore;

import java.util.Collections;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Store;
import stubs.server.StandInServers;

/** The rules the mailbox screen rests on: folder names, the envelope sync, the unread count, the search selection. */
@RunWith(RobolectricTestRunner.class)
public class MailboxRulesTest {
    /**
     * Static so that one server set spans every test of the class, started in up() and stopped in
     * down().
     */
    private static StandInServers servers;
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void up() {
        servers = StandInServers.start();
    }

    @AfterClass
    public static void down() {
        StandInServers.stop();
    }

    /** Logs anna in and syncs her folder list and inbox into the cache. */
    @Before
    public void syncInbox() {
        android.app.Activity login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.fragment_login_edittext_username)).setText("anna.berger");
        ((EditText) login.findViewById(R.id.fragment_login_edittext_password)).setText("anna-secret");
        login.findViewById(R.id.fragment_login_button_login).performClick();
        // Lets the login's work finish before the sync is started.
        ScreenDump.settle(3000);
        sync();
    }

    private void sync() {
        // The folder list is loaded before the inbox step, and a result that is not enabled fails
        // the test at once.
        assertTrue(FolderListLoaderImpl.create(context).load().enabled);
        assertTrue(FolderRenameActionImpl.create(context).rename("inbox").enabled);
    }

    /**
     * Returns the column's value for the row with this id, or -1 when no row exists, so a missing
     * letter is not confused with a value of 0; the cursor is closed by try-with-resources.
     */
    private int count(String[] columns, long id, String column) {
        try (Cursor row = FolderStorage.getInstance_(context).queryById(columns, id)) {
            return row.moveToFirst() ? row.getInt(row.getColumnIndexOrThrow(column)) : -1;
        }
    }

    private int unreadInbox() {
        AppFolderDataService folders = AppFolderDataService.getInstance_(context);
        // Reads the inbox's cached unread counter rather than counting letters, and assumes the
        // inbox row exists.
        try (Cursor row = folders.queryFolder(new String[]{"status_unread_count"}, folders.getInboxId())) {
            row.moveToFirst();
            return row.getInt(0);
        }
    }

    @Test
    public void folderNamesAreCheckedForLengthCharactersAndExistence() {
        FolderNameValidatorImpl validator = FolderNameValidatorImpl.create(context);
        assertEquals(FolderNameValidationResult.Length, validator.validate(""));
        // A name of only spaces fails on length like an empty one.
        assertEquals(FolderNameValidationResult.Length, validator.validate("   "));
        // 41 characters fail and 40 pass, so 40 is the longest name allowed.
        assertEquals(FolderNameValidationResult.Length, validator.validate("x".repeat(41)));
        assertEquals(FolderNameValidationResult.Success, validator.validate("x".repeat(40)));
        assertEquals(FolderNameValidationResult.SpecialCharacter, validator.validate("a/b"));
        assertEquals(FolderNameValidationResult.SpecialCharacter, validator.validate("Rechnungen!"));
        // Umlauts, ß, underscore, digits, spaces and hyphens are accepted, while "/" and "!" are
        // not.
        assertEquals(FolderNameValidationResult.Success, validator.validate("Größe_1 - Ärger"));
        // A name that matches a folder already in the cache is rejected.
        assertEquals(FolderNameValidationResult.Exist, validator.validate("Verträge"));
    }

    @Test
    public void theSyncInsertsUpdatesAndRemovesEnvelopesAndRecountsTheUnread() {
        LetterStore letters = FolderStorage.getInstance_(context);
        assertTrue(letters.findLetterId("anna-photo") > 0);
        assertEquals(0, count(new String[]{"is_read"}, letters.findLetterId("anna-invoice"), "is_read"));
        // Before the server changes, the invoice is unread and the inbox counts 2 unread letters.
        assertEquals(2, unreadInbox());

        Store.Account anna = servers.account("anna.berger@post.example");
        // The photo letter is kept so that the finally block can put it back under its id.
        Store.Letter photo = anna.letters.remove("anna-photo");
        anna.letters.get("anna-invoice").envelope.addProperty("read", true);
        anna.letters.get("anna-lab").envelope.addProperty("read", true);
        // Expected after the next sync: the two read marks take 2 off the count and the new letter
        // adds 1, so 2 - 2 + 1 = 1 unread.
        String added = servers.addLetter(anna.user, "inbox", "EPB", "Neu", "Brandneu", "<p>neu</p>");
        try {
            sync();
            // findLetterId answers 0 for a letter the sync removed from the cache.
            assertEquals(0, letters.findLetterId("anna-photo"));
            assertEquals(1, count(new String[]{"is_read"}, letters.findLetterId("anna-invoice"), "is_read"));
            assertTrue(letters.findLetterId(added) > 0);
            assertEquals(1, unreadInbox());
        } finally {
            // Restores the account exactly, so other tests still see the photo letter and the
            // unread invoice and lab result.
            anna.letters.put(photo.id, photo);
            anna.letters.remove(added);
            anna.letters.get("anna-invoice").envelope.addProperty("read", false);
            anna.letters.get("anna-lab").envelope.addProperty("read", false);
        }
    }

    @Test
    public void systemFoldersAreFoundByTheirNameWhenTheirUidDiffers() {
        Store.Account anna = servers.account("anna.berger@post.example");
        // Gives the server's trash folder a uid other than "trash", so the sync must still
        // recognise it as the trash and store its new uid.
        anna.folders.get("trash").addProperty("id", "sys-trash");
        try {
            sync();
            AppFolderDataService folders = AppFolderDataService.getInstance_(context);
            assertTrue(folders.getTrashId() > 0);
            assertEquals(folders.getFolderId("sys-trash"), folders.getTrashId());
            assertEquals("sys-trash", folders.getTrashUid());
        } finally {
            anna.folders.get("trash").addProperty("id", "trash");
        }
    }

    private int found(String text) {
        // Builds the same loader the search screen uses and runs it synchronously, counting the
        // matching rows.
        CursorLoader loader = (CursorLoader) FolderContentLoaderProvider.create(context).createLetterLoader(context, text);
        try (Cursor rows = loader.loadInBackground()) {
            return rows.getCount();
        }
    }

    @Test
    public void theSearchMatchesSubjectAndSenderButNoLetterMarkedForDelete() {
        assertEquals(1, found("Jahresabrechnung"));
        assertEquals(1, found("praxis.lehmann"));
        assertEquals(0, found("Nirgendwo"));
        // Marking the lab letter for delete hides it from search, so the sender query that found
        // it before now finds nothing.
        FolderStorage.getInstance_(context).setMarkedForDelete(
                Collections.singletonList(FolderStorage.getInstance_(context).findLetterId("anna-lab")), true);
        assertEquals(0, found("praxis.lehmann"));
    }
}
