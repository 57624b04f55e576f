/*
 * Runs the letter editor from a started app: checking the fields of a new postal letter, the
 * postage dialog, sending, sending a fax with its cover letter as a PDF, refusals for unbillable
 * accounts and for attachment size and count, and drafts kept in the app and on the server. Each
 * test logs in through newLetter, which keeps the inbox in a field and launches the editor the tap
 * started. Fields are filled by resource id names through reflection, and files are added through
 * pick, which answers the gallery intent with a file Uri. The servers are shared by the class, and
 * closeScreen ends each test's last screen.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.ScreenDump;
import de.welsarex.epostapp.details.EditAttachment;
import de.welsarex.epostapp.mailbox.views.foldercontent.FolderContentActivity_;
import de.welsarex.epostapp.storage.provider.cache.LetterCacheProvider;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServers;
import stubs.server.Store;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Writing letters from the app's start: new postal letter and fax, checks, postage, send and its errors. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LetterEditorTest {

    private static final String ANNA = "anna.berger@post.example";
    private static StandInServers servers;
    /**
     * Set by newLetter; localLetter uses its content resolver, and the drafts test builds the
     * folder intent from it.
     */
    private Activity inbox;

    @BeforeClass
    public static void startServers() {
        servers = StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    /** Closes the test's last screen, so that the next test's editor is the only one that takes a picked file. */
    @After
    public void closeScreen() {
        // Some tests already destroyed their screen, and destroying it twice is not attempted.
        if (!ScreenDump.controller.get().isDestroyed()) {
            ScreenDump.controller.pause().stop().destroy();
        }
    }

    /** Starts the app as Anna, then taps the new-letter button of the given kind. */
    private Activity newLetter(int button) throws Exception {
        // Logs in again on each call and replaces inbox with the new screen.
        inbox = ScreenDump.startLoggedIn("anna.berger", "anna-secret");
        View fab = inbox.findViewById(button);
        // Returns null when this inbox has no button for the requested kind, and also when the tap
        // started nothing.
        if (fab == null) {
            return null;
        }
        fab.performClick();
        ScreenDump.settle(1000);
        Intent next = firstStarted(inbox);
        return next == null ? null : ScreenDump.launch(next);
    }

    /** The first activity a tap started; inboxes left from earlier starts answer the tap too, and one screen is enough. */
    private static Intent firstStarted(Activity screen) {
        // Keeps the first start and drains the rest, so leftovers are not taken for the next tap's
        // start.
        Intent first = shadowOf(screen).getNextStartedActivity();
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // the same start again, from an earlier inbox
        }
        return first;
    }

    /**
     * Looks the view up by the name of its R.id field; a misspelled name throws
     * NoSuchFieldException.
     */
    private static void type(Activity editor, String idName, String text) throws Exception {
        ((EditText) editor.findViewById(R.id.class.getField(idName).getInt(null))).setText(text);
    }

    /**
     * Joins the text of every dialog still showing; messages are checked as substrings of it.
     */
    static String shownText() {
        StringBuilder out = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                out.append(ScreenDump.text(dialog.getWindow().getDecorView()));
            }
        }
        return out.toString();
    }

    private Store.Letter sent(String subject) {
        return letterIn("sent", subject);
    }

    /**
     * Returns the first letter in the given server folder whose envelope subject matches, or null;
     * this lets notBillableSendShowsItsMessage assert that nothing was sent.
     */
    private Store.Letter letterIn(String folder, String subject) {
        for (Store.Letter letter : servers.account(ANNA).letters.values()) {
            if (folder.equals(letter.folder) && subject.equals(letter.envelope.get("subject").getAsString())) {
                return letter;
            }
        }
        return null;
    }

    /**
     * Fills recipient name, street, number, postcode, city, subject and body; tests that need
     * another subject type it afterwards.
     */
    private static void fillPostalLetter(Activity editor) throws Exception {
        type(editor, "edittext_fragment_letter_edit_sendto_name_inner_details_firstname_edit", "Clara");
        type(editor, "edittext_fragment_letter_edit_sendto_name_inner_details_surname_edit", "Vogel");
        type(editor, "edittext_fragment_letter_edit_sendto_address_inner_details_street_edit", "Lindenweg");
        type(editor, "edittext_fragment_letter_edit_sendto_address_inner_details_streetnumber_edit", "4");
        type(editor, "edittext_fragment_letter_edit_sendto_address_inner_details_postcode_edit", "53111");
        type(editor, "edittext_fragment_letter_edit_sendto_address_inner_details_municipality_edit", "Bonn");
        type(editor, "edittext_fragment_letter_edit_subject_edit", "Hello");
        type(editor, "edittext_fragment_letter_edit_body_edit", "Dear Clara");
    }

    @Test
    public void postalLetterIsCheckedPricedAndSent() throws Exception {
        Activity editor = newLetter(R.id.create_epb);
        // Sending the empty letter lists the errors in the order of the form; the name fields are
        // not among them.
        shadowOf(editor).clickMenuItem(R.id.action_send);
        ScreenDump.settle(1000);
        assertTrue(shownText().contains("Please complete the marked fields."));
        assertEquals("[Enter a street or a PO box., Enter a postcode., Enter a city., Write a text or add an attachment.]",
                LetterEditStateHolder.getInstance(editor).getErrors().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // A four-digit postcode alone turns into "The postcode is invalid."; fillPostalLetter
        // later overwrites it with 53111.
        type(editor, "edittext_fragment_letter_edit_sendto_address_inner_details_postcode_edit", "5311");
        shadowOf(editor).clickMenuItem(R.id.action_send);
        ScreenDump.settle(1000);
        assertTrue(LetterEditStateHolder.getInstance(editor).getErrors().contains("The postcode is invalid."));
        ShadowDialog.getLatestDialog().dismiss();

        fillPostalLetter(editor);
        File plan = onePagePdf(editor);
        pick(editor, plan);
        shadowOf(editor).clickMenuItem(R.id.action_send);
        ScreenDump.settle(4000);
        // Cancel in the postage dialog leaves the editor with no progress dialog over it
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialogfragment_letter_postageinfo_cancel).performClick();
        ScreenDump.settle(1000);
        assertFalse(shownText().contains(editor.getString(R.string.string_fragment_letter_edit_progressdialog_storeletter)));
        shadowOf(editor).clickMenuItem(R.id.action_send);
        ScreenDump.settle(4000);
        Dialog postage = ShadowDialog.getLatestDialog();
        // The price text comes from the server's answer for this letter with one attachment.
        assertTrue(shownText().contains("This letter costs 1.1 EUR."));
        postage.findViewById(R.id.button_dialogfragment_letter_postageinfo_send_now).performClick();
        ScreenDump.settle(4000);

        Store.Letter letter = sent("Hello");
        assertNotNull(letter);
        assertEquals("Dear Clara", letter.coverLetter);
        // Compares only lengths, which is enough to show the picked PDF was uploaded whole.
        assertEquals(plan.length(), letter.attachments.get(0).data.length);
        assertEquals("53111", letter.envelope.getAsJsonArray("recipientsPrinted").get(0).getAsJsonObject().get("zipCode").getAsString());
        // A sent letter closes the editor.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void faxGetsItsCoverLetterAsPdfAndIsSent() throws Exception {
        Activity editor = newLetter(R.id.create_fax);
        shadowOf(editor).clickMenuItem(R.id.action_send);
        ScreenDump.settle(1000);
        // With no fax number, sending stops at this field error and nothing is sent.
        assertTrue(LetterEditStateHolder.getInstance(editor).getErrors().contains("Enter a fax number."));

        type(editor, "edittext_fragment_letter_edit_sendto_fax_inner_details_faxnr_edit", "40 5550123");
        type(editor, "edittext_fragment_letter_edit_subject_edit", "Fax hello");
        type(editor, "edittext_fragment_letter_edit_body_edit", "Dear fax");
        shadowOf(editor).clickMenuItem(R.id.action_send);
        ScreenDump.settle(5000);

        Store.Letter fax = sent("Fax hello");
        assertNotNull(fax);
        // The typed "40 5550123" is sent with the space removed and the +49 prefix added.
        assertEquals("+49 405550123", fax.envelope.getAsJsonArray("faxRecipients").get(0).getAsJsonObject().get("faxNumber").getAsString());
        assertEquals(1, fax.attachments.size());
        assertEquals("application/pdf", fax.attachments.get(0).contentType);
        // The body is not sent as text: it becomes a one-page PDF whose XMP metadata names a
        // pdfaid schema and which has an output intent, as PDF/A documents carry.
        try (PDDocument cover = PDDocument.load(fax.attachments.get(0).data)) {
            assertEquals(1, cover.getNumberOfPages());
            assertTrue(new PDFTextStripper().getText(cover).contains("Dear fax"));
            String xmp = new String(cover.getDocumentCatalog().getMetadata().toByteArray(), "UTF-8");
            assertTrue(xmp.contains("pdfaid"));
            assertFalse(cover.getDocumentCatalog().getOutputIntents().isEmpty());
        }
    }

    @Test
    public void notBillableSendShowsItsMessage() throws Exception {
        Activity editor = newLetter(R.id.create_epb);
        // Made unbillable only after login and the editor have started, so just the send is
        // affected.
        servers.account(ANNA).billable = false;
        fillPostalLetter(editor);
        type(editor, "edittext_fragment_letter_edit_subject_edit", "Unpaid");
        shadowOf(editor).clickMenuItem(R.id.action_send);
        ScreenDump.settle(4000);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialogfragment_letter_postageinfo_send_now).performClick();
        ScreenDump.settle(4000);
        // Turned back on before the assertions, so a failed check leaves the shared account
        // billable for later tests.
        servers.account(ANNA).billable = true;
        assertTrue(shownText().contains(editor.getString(R.string.string_fragment_letter_edit_alertdialog_not_billable_header)));
        assertNull(sent("Unpaid"));
    }

    /** The text of the app's local letter with this subject, or null if there is none. */
    private String localLetter(String subject) {
        // Reads the app's own letter cache through its content provider, filtered by subject; the
        // cursor is closed by the try.
        try (Cursor row = inbox.getContentResolver().query(LetterCacheProvider.LETTER_URI, new String[]{"content"},
                "subject=?", new String[]{subject}, null)) {
            // Only the first matching row is read; with no row the result is null.
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }

    private static String field(Activity editor, String idName) throws Exception {
        return ((EditText) editor.findViewById(R.id.class.getField(idName).getInt(null))).getText().toString();
    }

    @Test
    public void draftsAreKeptStoredOnTheStandInAndLoadedBack() throws Exception {
        Activity editor = newLetter(R.id.create_epb);
        fillPostalLetter(editor);
        type(editor, "edittext_fragment_letter_edit_subject_edit", "Kept draft");
        // Leaving an edited letter with back asks whether to save; tapping save keeps it in the
        // local cache, and the editor finishes.
        editor.onBackPressed();
        ScreenDump.settle(1000);
        tap(editor.getString(R.string.string_fragment_letter_edit_alertdialog_changed_save));
        ScreenDump.settle(2000);
        assertTrue(editor.isFinishing());
        ScreenDump.controller.pause().stop().destroy();
        assertEquals("Dear Clara", localLetter("Kept draft"));

        // the next editor starts with fresh shared state, so switching away from it stores its letter too
        editor = newLetter(R.id.create_epb);
        type(editor, "edittext_fragment_letter_edit_subject_edit", "Left for later");
        // Stopping the editor without any dialog stores the letter locally as well; the settle
        // gives the store time to finish before destroy.
        ScreenDump.controller.pause().stop();
        ScreenDump.settle(3000);
        ScreenDump.controller.destroy();
        assertNotNull(localLetter("Left for later"));

        editor = newLetter(R.id.create_epb);
        fillPostalLetter(editor);
        type(editor, "edittext_fragment_letter_edit_subject_edit", "Stored draft");
        File plan = onePagePdf(editor);
        pick(editor, plan);
        shadowOf(editor).clickMenuItem(R.id.action_send);
        // Eight seconds cover the upload of the attachment and the price query before the postage
        // dialog is used.
        ScreenDump.settle(8000);
        // Storing from the postage dialog puts the letter into the server's drafts folder instead
        // of sending it.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialogfragment_letter_postageinfo_store_drafts).performClick();
        ScreenDump.settle(3000);
        assertTrue(editor.isFinishing());
        Store.Letter stored = letterIn("drafts", "Stored draft");
        assertEquals("Dear Clara", stored.coverLetter);
        assertEquals(plan.length(), stored.attachments.get(0).data.length);

        Activity drafts = ScreenDump.launch(FolderContentActivity_.intentBuilder(inbox).setFolderUid("drafts").get());
        ListView list = drafts.findViewById(android.R.id.list);
        // Clicks each visible row whose text holds the subject; only rows already laid out are
        // searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ScreenDump.text(list.getChildAt(i)).contains("Stored draft")) {
                list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
            }
        }
        ScreenDump.settle(1000);
        // The drafts screen starts an editor for the clicked draft, and the checks below show the
        // fields loaded back from the server.
        editor = ScreenDump.launch(firstStarted(drafts));
        ScreenDump.settle(3000);
        assertEquals("Stored draft", field(editor, "edittext_fragment_letter_edit_subject_edit"));
        // Compared after trim, so whitespace around the loaded body does not count.
        assertEquals("Dear Clara", field(editor, "edittext_fragment_letter_edit_body_edit").trim());
        assertEquals("53111", field(editor, "edittext_fragment_letter_edit_sendto_address_inner_details_postcode_edit"));
    }

    /** Taps the row or button with this text in the newest dialog. */
    private static void tap(String text) {
        // Only the newest dialog is searched; the view with the text and its parents are climbed
        // until one takes clicks.
        View view = ScreenDump.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        ScreenDump.settle(1000);
    }

    /** Picks the file in the gallery that the editor's attachment chooser opens. */
    private static void pick(Activity editor, File file) {
        editor.findViewById(R.id.imagebutton_fragment_letter_edit_attachments_add).performClick();
        ScreenDump.settle(500);
        // The gallery row starts an activity for a result; it is answered with a file Uri while
        // the editor is stopped, as on a device.
        tap(editor.getString(R.string.string_fragment_letter_edit_alertdialog_selectattachmentway_item_mediapicker));
        Intent gallery = shadowOf(editor).getNextStartedActivityForResult().intent;
        ScreenDump.controller.pause().stop();
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ScreenDump.controller.restart().resume();
        ScreenDump.settle(2000);
    }

    private static File onePagePdf(Activity editor) throws Exception {
        // Always writes Plan.pdf in the cache, so a second call overwrites the first file.
        File plan = new File(editor.getCacheDir(), "Plan.pdf");
        try (PDDocument pdf = new PDDocument()) {
            pdf.addPage(new PDPage());
            pdf.save(plan);
        }
        return plan;
    }

    private static File file(Activity editor, String name, int length) throws Exception {
        File file = new File(editor.getCacheDir(), name);
        // Arrays.copyOf pads the PDF header with zero bytes up to the length; for example,
        // 10485755 gives a header plus 10485747 zeros.
        Files.write(file.toPath(), Arrays.copyOf("%PDF-1.4".getBytes("UTF-8"), length));
        return file;
    }

    @Test
    public void attachmentsBeyondTheSizeAndCountLimitsAreRefused() throws Exception {
        Activity editor = newLetter(R.id.create_epb);
        type(editor, "edittext_fragment_letter_edit_body_edit", "abc");
        // the text counts two bytes a character: 6 + (10 MB - 5) is over the limit, 6 + (10 MB - 6) is not
        pick(editor, file(editor, "big.pdf", 10485760 - 5));
        // The refused file is not added, and the size error dialog is shown instead.
        assertEquals(0, LetterEditStateHolder.getInstance(editor).getAttachments().size());
        assertTrue(shownText().contains(editor.getString(R.string.string_fragment_letter_edit_alertdialog_attachmentsizeerror)));
        pick(editor, file(editor, "fits.pdf", 10485760 - 6));
        List<EditAttachment> attachments = LetterEditStateHolder.getInstance(editor).getAttachments();
        assertEquals(1, attachments.size());

        // Adds the same attachment object to the list the holder returned until there are nine,
        // with no picker involved.
        while (attachments.size() < 9) {
            attachments.add(attachments.get(0));
        }
        // With nine attachments, the add button shows the count error instead of the chooser.
        editor.findViewById(R.id.imagebutton_fragment_letter_edit_attachments_add).performClick();
        ScreenDump.settle(500);
        assertTrue(shownText().contains(editor.getString(R.string.string_fragment_letter_edit_alertdialog_attachmentcounterror_text)));
    }
}
