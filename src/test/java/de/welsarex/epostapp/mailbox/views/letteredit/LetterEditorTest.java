package de.welsarex.epostapp.mailbox.views.letteredit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.ScreenDump;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServers;
import stubs.server.Store;

/** Writing letters from the app's start: new postal letter and fax, checks, postage, send and its errors. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LetterEditorTest {

    private static final String ANNA = "anna.berger@post.example";
    private static StandInServers servers;
    private Activity inbox;

    @BeforeClass
    public static void startServers() {
        servers = StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    /** Starts the app (logging in as Anna when asked), then taps the new-letter button of the given kind. */
    private Activity newLetter(int button) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        inbox = ScreenDump.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        if (inbox.findViewById(R.id.fragment_login_button_login) != null) {
            ((EditText) inbox.findViewById(R.id.fragment_login_edittext_username)).setText("anna.berger");
            ((EditText) inbox.findViewById(R.id.fragment_login_edittext_password)).setText("anna-secret");
            inbox.findViewById(R.id.fragment_login_button_login).performClick();
            ScreenDump.settle(3000);
            inbox = ScreenDump.launch(shadowOf(inbox).getNextStartedActivity());
        }
        View fab = inbox.findViewById(button);
        if (fab == null) {
            return null;
        }
        fab.performClick();
        ScreenDump.settle(1000);
        Intent next = shadowOf(inbox).getNextStartedActivity();
        return next == null ? null : ScreenDump.launch(next);
    }

    private static void type(Activity editor, String idName, String text) throws Exception {
        ((EditText) editor.findViewById(R.id.class.getField(idName).getInt(null))).setText(text);
    }

    private static String shownText() {
        StringBuilder out = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                out.append(ScreenDump.text(dialog.getWindow().getDecorView()));
            }
        }
        return out.toString();
    }

    private Store.Letter sent(String subject) {
        for (Store.Letter letter : servers.account(ANNA).letters.values()) {
            if ("sent".equals(letter.folder) && subject.equals(letter.envelope.get("subject").getAsString())) {
                return letter;
            }
        }
        return null;
    }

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
        shadowOf(editor).clickMenuItem(R.id.action_send);
        ScreenDump.settle(1000);
        assertTrue(shownText().contains("Please complete the marked fields."));
        assertEquals("[Enter a street or a PO box., Enter a postcode., Enter a city., Write a text or add an attachment.]",
                LetterEditStateHolder.getInstance(editor).getAttachmentNames().toString());
        ShadowDialog.getLatestDialog().dismiss();

        type(editor, "edittext_fragment_letter_edit_sendto_address_inner_details_postcode_edit", "5311");
        shadowOf(editor).clickMenuItem(R.id.action_send);
        ScreenDump.settle(1000);
        assertTrue(LetterEditStateHolder.getInstance(editor).getAttachmentNames().contains("The postcode is invalid."));
        ShadowDialog.getLatestDialog().dismiss();

        fillPostalLetter(editor);
        shadowOf(editor).clickMenuItem(R.id.action_send);
        ScreenDump.settle(4000);
        Dialog postage = ShadowDialog.getLatestDialog();
        assertTrue(shownText().contains("This letter costs 0.95 EUR."));
        postage.findViewById(R.id.button_dialogfragment_letter_postageinfo_send_now).performClick();
        ScreenDump.settle(4000);

        Store.Letter letter = sent("Hello");
        assertNotNull(letter);
        assertEquals("Dear Clara", letter.coverLetter);
        assertEquals("53111", letter.envelope.getAsJsonArray("recipientsPrinted").get(0).getAsJsonObject().get("zipCode").getAsString());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void faxGetsItsCoverLetterAsPdfAndIsSent() throws Exception {
        Activity editor = newLetter(R.id.create_fax);
        shadowOf(editor).clickMenuItem(R.id.action_send);
        ScreenDump.settle(1000);
        assertTrue(LetterEditStateHolder.getInstance(editor).getAttachmentNames().contains("Enter a fax number."));

        type(editor, "edittext_fragment_letter_edit_sendto_fax_inner_details_faxnr_edit", "40 5550123");
        type(editor, "edittext_fragment_letter_edit_subject_edit", "Fax hello");
        type(editor, "edittext_fragment_letter_edit_body_edit", "Dear fax");
        shadowOf(editor).clickMenuItem(R.id.action_send);
        ScreenDump.settle(5000);

        Store.Letter fax = sent("Fax hello");
        assertNotNull(fax);
        assertEquals("+49 405550123", fax.envelope.getAsJsonArray("faxRecipients").get(0).getAsJsonObject().get("faxNumber").getAsString());
        assertEquals(1, fax.attachments.size());
        assertEquals("application/pdf", fax.attachments.get(0).contentType);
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
        servers.account(ANNA).billable = false;
        fillPostalLetter(editor);
        type(editor, "edittext_fragment_letter_edit_subject_edit", "Unpaid");
        shadowOf(editor).clickMenuItem(R.id.action_send);
        ScreenDump.settle(4000);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialogfragment_letter_postageinfo_send_now).performClick();
        ScreenDump.settle(4000);
        servers.account(ANNA).billable = true;
        assertTrue(shownText().contains(editor.getString(R.string.string_fragment_letter_edit_alertdialog_not_billable_header)));
        assertNull(sent("Unpaid"));
    }
}
