package de.welsarex.epostapp.features.letterdetails;

import static de.welsarex.epostapp.ScreenDump.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.ScreenDump;
import de.welsarex.epostapp.features.base.jobs.AttachmentDownloadWorker;
import de.welsarex.epostapp.features.letterdetails.store.LetterDetailsViewModel;
import de.welsarex.epostapp.features.letterdetails.store.ShareStoreViewModelFactory;
import de.welsarex.epostapp.mailbox.business.folder.FolderListLoaderImpl;
import de.welsarex.epostapp.mailbox.business.letter.FolderRenameActionImpl;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditActivity_;
import de.welsarex.epostapp.shared.views.login.LoginActivity_;
import de.welsarex.epostapp.storage.data.FolderStorage;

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
import stubs.server.Store;

/** The letter details jobs against the stand-in servers: open, attachments, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LetterDetailsTest {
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

    /** Logs anna in, lets the app sync her inbox and opens the seeded letter's details screen. */
    private Activity open(String letterUid) throws Exception {
        // Most seeded letters are in the inbox.
        return open("inbox", letterUid);
    }

    /**
     * The folder is passed to the rename action, which must report enabled before the letter's
     * local id is looked up by uid; tests for letters outside the inbox pass that letter's folder.
     */
    private Activity open(String folder, String letterUid) throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.fragment_login_edittext_username)).setText("anna.berger");
        ((EditText) login.findViewById(R.id.fragment_login_edittext_password)).setText("anna-secret");
        login.findViewById(R.id.fragment_login_button_login).performClick();
        // Gives the asynchronous login time to finish before the folders are loaded.
        ScreenDump.settle(3000);
        assertTrue(FolderListLoaderImpl.create(context).load().enabled);
        assertTrue(FolderRenameActionImpl.create(context).rename(folder).enabled);
        long id = FolderStorage.getInstance_(context).findLetterId(letterUid);
        // Clearing the shared view model makes the screen build a fresh one for this letter
        // instead of taking over the one left by an earlier open.
        ShareStoreViewModelFactory.INSTANCE.clearViewModel(LetterDetailsViewModel.class); // as LetterNavigator does before it opens one
        // The extra holds the local row id as a long, not the server uid.
        Intent intent = new Intent(context, LetterDetailsActivity.class).putExtra("letterId", id);
        Activity details = Robolectric.buildActivity(LetterDetailsActivity.class, intent).setup().get();
        ScreenDump.settle(3000);
        return details;
    }

    /** Taps the letter's first attachment and returns its work, named by letter id and attachment uid. */
    private WorkInfo tapAttachment(Activity details, String letterUid) throws Exception {
        ((View) details.findViewById(R.id.content_title).getParent()).performClick();
        ScreenDump.settle(5000);
        // The unique work name is the local letter id, a colon and the server attachment id, for
        // example "5:att-doc".
        String work = FolderStorage.getInstance_(context).findLetterId(letterUid) + ":"
                + servers.account("anna.berger@post.example").letters.get(letterUid).attachments.get(0).id;
        // get() blocks until WorkManager answers; the first info for that name is used.
        return WorkManager.getInstance(context).getWorkInfosForUniqueWork(work).get().get(0);
    }

    @Test
    public void openingALetterShowsItAndMarksItRead() throws Exception {
        Activity details = open("anna-invoice");
        String screen = ScreenDump.text(details);
        // The fax success text must be absent here; the delete test expects it for a fax letter.
        assertTrue(screen, screen.contains("Ihre Jahresabrechnung 2026") && screen.contains("Stadtwerke Musterstadt")
                && screen.contains("anbei Ihre Jahresabrechnung.") && screen.contains("Rechnung.pdf")
                && !screen.contains(context.getString(R.string.fax_send_state_success)));
        // The server-side envelope must now be marked read.
        assertTrue(servers.account("anna.berger@post.example").letters.get("anna-invoice").envelope.get("read").getAsBoolean());
        long id = FolderStorage.getInstance_(context).findLetterId("anna-invoice");
        // try-with-resources closes the cursor; the local row stores the read flag as 1.
        try (Cursor row = FolderStorage.getInstance_(context).queryById(new String[]{"is_read"}, id)) {
            assertTrue(row.moveToFirst());
            assertEquals(1, row.getInt(0));
        }
    }

    @Test
    public void aCoverLetterThatStartsWithABlankLineIsShownToItsLastCharacter() throws Exception {
        // The cover text begins with a line break; the whole sentence, up to its final period,
        // must appear on screen.
        String uid = servers.addLetter("anna.berger@post.example", "f-contracts", "EPB", "Hausverwaltung", "Umzug",
                "<br>Bitte melden Sie den Umzug bis Freitag.");
        // The letter was added to f-contracts, so that folder is passed.
        String screen = ScreenDump.text(open("f-contracts", uid));
        assertTrue(screen, screen.contains("Bitte melden Sie den Umzug bis Freitag."));
    }

    @Test
    public void aPdfAttachmentIsDownloadedMeasuredAndShownInline() throws Exception {
        Activity details = open("anna-invoice");
        WorkInfo work = tapAttachment(details, "anna-invoice");
        assertEquals(WorkInfo.State.SUCCEEDED, work.getState());
        // Defaulting to 0 makes a missing key fail; the PDF is measured through the shadow
        // renderer.
        assertEquals(2, work.getOutputData().getInt("pdfPageCount", 0));
        assertNotNull(details.findViewById(R.id.subsamplingScaleImageView));
    }

    @Test
    public void anEncryptedAttachmentIsDecryptedThroughTheKeyServer() throws Exception {
        Activity details = open("anna-lab");
        WorkInfo work = tapAttachment(details, "anna-lab");
        // The output data is the failure message, so a failed work shows what it reported.
        assertEquals(work.getOutputData().toString(), WorkInfo.State.SUCCEEDED, work.getState());
        assertTrue(work.getOutputData().getBoolean("isEncryptionSuccessfulDone", false));
        assertEquals(1, work.getOutputData().getInt("pdfPageCount", 0));
    }

    @Test
    public void deletingFromTheMenuMovesTheLetterToTrash() throws Exception {
        Activity details = open("anna-fax-in");
        assertTrue(ScreenDump.text(details).contains(context.getString(R.string.fax_send_state_success)));
        // Delete asks first; the dialog's delete button is found by its label.
        shadowOf(details).clickMenuItem(R.id.menu_mailboxservice_foldercontentfragment_action_delete);
        ScreenDump.settle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        withText(dialog.getWindow().getDecorView(),
                context.getString(R.string.string_fragment_folder_content_alertdialog_delete_delete)).performClick();
        ScreenDump.settle(3000);
        assertEquals("trash", servers.account("anna.berger@post.example").letters.get("anna-fax-in").folder);
        // After the move the details screen closes itself.
        assertTrue(details.isFinishing());
    }

    @Test
    public void movingFromTheMenuOffersTheOtherFoldersAndMovesTheLetter() throws Exception {
        String uid = servers.addLetter("anna.berger@post.example", "inbox", "EPB", "Carla Schmidt", "Umzug", "<p>Neue Adresse</p>");
        Activity details = open(uid);
        shadowOf(details).clickMenuItem(R.id.menu_mailboxservice_foldercontentfragment_action_move);
        ScreenDump.settle(2000);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String folders = ScreenDump.text(picker);
        // Verträge is offered, while the letter's own folder, shown as Posteingang, is not.
        assertTrue(folders, folders.contains("Verträge") && !folders.contains("Posteingang"));
        ((View) withText(picker, "Verträge").getParent()).performClick();
        withText(picker, context.getString(R.string.safe_move_choose_folder_dialog_button_save)).performClick();
        ScreenDump.settle(3000);
        assertEquals("f-contracts", servers.account("anna.berger@post.example").letters.get(uid).folder);
    }

    /** Picks the item with this text from the latest popup menu. */
    private void pick(int text) {
        View item = withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                context.getString(text));
        // Climbs from the label to the ListView's direct child, because performItemClick needs
        // that row and its position.
        while (!(item.getParent() instanceof ListView)) {
            item = (View) item.getParent();
        }
        ListView items = (ListView) item.getParent();
        items.performItemClick(item, items.getPositionForView(item), 0);
        ScreenDump.settle(500);
    }

    @Test
    public void replyOpensTheEditorAndTheFrankingIdIsCopiedAndShared() throws Exception {
        Activity details = open("anna-invoice");
        shadowOf(details).clickMenuItem(R.id.menu_mailboxservice_foldercontentfragment_action_reply);
        // Only the class of the started editor is checked.
        assertEquals(LetterEditActivity_.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        details.findViewById(R.id.toggle_expand).performClick();
        View frankingId = details.findViewById(R.id.txtFrankitId);
        // A single ACTION_UP at (1,1) without a DOWN is enough to open the copy and share popup.
        frankingId.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        ScreenDump.settle(500);
        pick(R.string.menu_features_copy);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("A1B2C3D4", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The popup has to be opened again for the share item.
        frankingId.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        ScreenDump.settle(500);
        pick(R.string.menu_features_share);
        Intent share = shadowOf(details).getNextStartedActivity();
        // Joining action, type and text in one string makes a failure show all three.
        assertEquals(Intent.ACTION_SEND + " text/plain A1B2C3D4", share.getAction() + " " + share.getType() + " " + share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aFailedDownloadShowsItsErrorRowAndATapRetries() throws Exception {
        Store.Attachment photo = servers.account("anna.berger@post.example").letters.get("anna-photo").attachments.get(0);
        // Set before opening, because the error row is expected right after the screen opens.
        photo.failWith = 503;
        Activity details = open("anna-photo");
        TextView error = details.findViewById(R.id.textview_errormessage);
        assertTrue(ScreenDump.text(details), error != null && error.isShown());
        // The error text includes the HTTP status served.
        assertEquals("Connection error (503)", error.getText().toString());
        // Cleared so the retry tap succeeds.
        photo.failWith = 0;
        WorkInfo work = tapAttachment(details, "anna-photo");
        assertEquals(WorkInfo.State.SUCCEEDED, work.getState());
        error = details.findViewById(R.id.textview_errormessage);
        assertFalse(error != null && error.isShown());

        // the cover letter's cid: image is the downloaded inline attachment once the letter is opened again
        details = open("anna-photo");
        // The range 0 to 1000 covers the whole short cover text; the first image span is checked.
        ImageSpan[] images = ((Spanned) ((TextView) details.findViewById(R.id.contentTextView)).getText()).getSpans(0, 1000, ImageSpan.class);
        // The span's source must be the downloaded file's URI taken from the work output.
        assertEquals(work.getOutputData().getString("fileUri"), images[0].getSource());
        assertEquals(32, images[0].getDrawable().getIntrinsicWidth());
    }

    @Test
    public void anAttachmentOpensElsewhereOrIsSharedFromItsActionIcon() throws Exception {
        Activity details = open("anna-invoice");
        details.findViewById(R.id.action_icon).performClick();
        ScreenDump.settle(3000);
        pick(R.string.menu_features_open);
        // The started intent wraps the VIEW intent in EXTRA_INTENT, so it is unwrapped before
        // checking.
        Intent view = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The file is handed out as a content URI.
        assertEquals(Intent.ACTION_VIEW + " application/pdf content", view.getAction() + " " + view.getType() + " " + view.getData().getScheme());
        details.findViewById(R.id.action_icon).performClick();
        ScreenDump.settle(3000);
        pick(R.string.menu_features_share);
        Intent share = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND + " application/pdf", share.getAction() + " " + share.getType());
        // Share must stream the same URI that view opens.
        assertEquals(view.getData(), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void movingFromTrashRestoresTheLetterToItsFolder() throws Exception {
        Activity details = open("trash", "anna-ad");
        shadowOf(details).clickMenuItem(R.id.menu_mailboxservice_foldercontentfragment_action_move);
        ScreenDump.settle(2000);
        // The positive button is pressed with no folder chosen, and the letter returns to the
        // inbox.
        ShadowDialog.getLatestDialog().findViewById(com.afollestad.materialdialogs.R.id.md_buttonDefaultPositive).performClick();
        ScreenDump.settle(3000);
        assertEquals("inbox", servers.account("anna.berger@post.example").letters.get("anna-ad").folder);
    }

    @Test
    public void anAttachmentThatCannotShowInlineOpensInAnotherAppOrSaysThereIsNone() throws Exception {
        String uid = servers.addLetter("anna.berger@post.example", "inbox", "EPB", "Notariat Berg", "Vertrag", "<p>Vertrag anbei</p>");
        // A Word file has no matching activity at first, so the first tap can only report that
        // none exists.
        Store.Attachment doc = new Store.Attachment();
        doc.id = "att-doc";
        doc.filename = "Vertrag.doc";
        doc.contentType = "application/msword";
        doc.data = "Vertrag".getBytes();
        servers.account("anna.berger@post.example").letters.get(uid).attachments.add(doc);
        Activity details = open(uid);
        // The file URI from the work output is needed to register a viewer that matches it
        // exactly.
        Uri file = Uri.parse(tapAttachment(details, uid).getOutputData().getString("fileUri"));
        String dialog = ScreenDump.text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(dialog, dialog.contains(context.getString(R.string.alert_no_intent)));
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "org.example.viewer";
        viewer.activityInfo.name = "org.example.viewer.View";
        viewer.activityInfo.applicationInfo = new ApplicationInfo();
        // Registers a viewer for exactly this URI and content type, so only the second tap can
        // resolve.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setDataAndType(file, doc.contentType), viewer);
        tapAttachment(details, uid);
        Intent view = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The VIEW intent carries the downloaded file's own URI.
        assertEquals(Intent.ACTION_VIEW + " " + file, view.getAction() + " " + view.getData());
    }
}
