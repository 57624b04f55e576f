/*
 * Drives the app under Robolectric the way other apps and the system reach it. Share intents are
 * resolved through the manifest's filters and launched, files come from the OtherApp provider and
 * contact rows from the Contacts provider, and each provider is registered under its authority
 * only when a test needs it. Shared content passes through a letter-type chooser dialog, found by
 * its prompt text and answered with choose, before the editor's fields are read. The picker tests
 * go through the READ_CONTACTS request, grant it, and then hand back a chosen data row through
 * pick.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.ScreenDump;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServers;

/** Share into the app from other apps, and the contact pickers of the editor, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the first test starts logged out
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareAndContactsTest {

    @BeforeClass
    public static void startServers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    /** Another app's files, served as content URIs the way a sharing app hands them over. */
    public static class OtherApp extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The MIME type is guessed by URLConnection from the file name's extension, so the type a
         * receiver reads comes from the name, not from the share intent.
         */
        @Override public String getType(Uri uri) { return java.net.URLConnection.guessContentTypeFromName(uri.getLastPathSegment()); }
        /**
         * Writes are not supported: insert, delete and update change nothing and report nothing
         * changed.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query, whatever its projection or selection, answers with one row holding the
            // display name and byte size, the two OpenableColumns a receiver reads to name and
            // size a shared file.
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[] {uri.getLastPathSegment(), file(uri).length()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opened read-only; if the file was never written, ParcelFileDescriptor.open throws
            // FileNotFoundException.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        private File file(Uri uri) {
            return new File(getContext().getCacheDir(), "otherapp/" + uri.getLastPathSegment());
        }
    }

    /** Contacts as the system's provider stores them: rows of the data table by mimetype. */
    public static class Contacts extends ContentProvider {
        /**
         * The columns follow the data table: for the postal kind data1 is the formatted address,
         * data4 the street, data7 the city and data9 the postcode; for the name kind data2 and
         * data3 are the given and family name; for phones data1 is the number.
         */
        static final String[] COLUMNS = {"contact_id", "data1", "data2", "data3", "data4", "data5", "data7", "data9"};
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            // A query on a row URI comes without selection args, so the row id is taken from the
            // path, e.g. Data.CONTENT_URI/7 gives "7"; with args the second one is matched
            // instead, against both row ids and mimetype suffixes.
            String kind = args == null ? uri.getLastPathSegment() : args[1];
            // Row 7 and the postal mimetype answer with the same address of contact 7, so either
            // lookup the editor makes finds Lindenweg 4a, Bonn 53111.
            if (kind.equals("7") || kind.endsWith("/postal-address_v2")) {
                cursor.addRow(new Object[] {7, "Lindenweg 4a", null, null, "Lindenweg 4a", null, "Bonn", "53111"});
            } else if (kind.endsWith("/name")) {
                // The name row also belongs to contact 7, which lets a postal pick be completed
                // with a first and last name.
                cursor.addRow(new Object[] {7, "Clara Vogel", "Clara", "Vogel", null, null, null, null});
            } else if (kind.equals("8") || kind.equals("9")) {
                // Rows 8 and 9 are two numbers of contact 8; the fax test expects row 8 to be
                // accepted and row 9 to be refused.
                cursor.addRow(new Object[] {8, kind.equals("8") ? "0228 5550199" : "0171 5550100", null, null, null, null, null, null});
            }
            // Any other kind gets an empty cursor rather than null.
            return cursor;
        }
    }

    private static Activity launcher() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Starts the app the way the home screen does, through the package's launch intent, so
        // each test begins where a user would.
        return ScreenDump.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Logs in as Anna when the screen asks for it; returns the inbox. */
    private static Activity logIn(Activity inbox) throws Exception {
        return ScreenDump.logIn(inbox, "anna.berger", "anna-secret");
    }

    /**
     * Opens a new letter from the inbox's button and taps its contact picker: the app asks for READ_CONTACTS, and once
     * that is granted it starts the system picker on the given contacts table.
     */
    private static Activity openPicker(int newButton, int pickerButton, Uri table) throws Exception {
        Activity inbox = logIn(launcher());
        inbox.findViewById(newButton).performClick();
        ScreenDump.settle(1000);
        // The editor is started by the inbox, so it is taken from the inbox's started-activity
        // queue and launched through ScreenDump.
        Activity editor = ScreenDump.launch(shadowOf(inbox).getNextStartedActivity());
        editor.findViewById(pickerButton).performClick();
        ScreenDump.settle(500);
        // The first tap only asks for READ_CONTACTS; the permission request shows up as a started
        // activity before any picker does.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(editor).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        // Granting at the application and then delivering the callback with PERMISSION_GRANTED
        // mirrors what the system does after a user accepts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        editor.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        ScreenDump.settle(500);
        // Peek leaves the picker intent in the queue so that pick can take it later with
        // getNextStartedActivity.
        Intent picker = shadowOf(editor).peekNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(table, picker.getData());
        // The contacts stub is registered under the system authority only now, after the
        // permission step, so the lookups the editor makes after a pick reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        return editor;
    }

    /** The picker comes back with the chosen row of the contacts data table. */
    private static void pick(Activity editor, String row) {
        Intent picker = shadowOf(editor).getNextStartedActivity();
        // The result is delivered between pause and resume, the order in which the system returns
        // a picker's result to an activity that was covered by it.
        ScreenDump.controller.pause();
        // The returned URI names one data row, e.g. Data.CONTENT_URI/7, which the Contacts stub
        // answers by its last segment.
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, row)));
        ScreenDump.controller.resume();
        ScreenDump.settle(1000);
    }

    /** Resolves the share intent as the system would, through the manifest's filters. */
    private static Intent resolve(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // Restricting the intent to the app's package makes resolveActivity consider only this
        // app's manifest filters, and assertNotNull fails the test if no filter accepts the action
        // and type.
        intent.setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull(info);
        intent.setComponent(new ComponentName(app, info.activityInfo.name));
        // The share path asks for storage access; granting it here keeps that step out of the way,
        // and a test that wants the refusal denies it afterwards.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return intent;
    }

    private static Uri otherAppFile(String name, byte[] data) throws Exception {
        Robolectric.setupContentProvider(OtherApp.class, "other.app.files");
        // Writes the bytes where OtherApp.file looks them up; mkdirs creates the otherapp folder
        // on first use.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "otherapp/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return Uri.parse("content://other.app.files/" + name);
    }

    /** The shown letter-type chooser. */
    private static Dialog chooser() {
        // Only a showing dialog that contains the type-selection prompt counts, so dismissed
        // dialogs from earlier steps are skipped; null comes back when none matches.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && ScreenDump.withText(dialog.getWindow().getDecorView(),
                    RuntimeEnvironment.getApplication().getString(R.string.string_select_document_type_for_share)) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Taps the first of the given entries that the shown letter-type chooser offers (with a stored draft it says "New ..."). */
    private static void choose(String... entries) {
        View entry = null;
        for (String text : entries) {
            // Once one entry is found the rest are not looked up, so the order of the arguments
            // decides which one wins when several are present.
            entry = entry != null ? entry : ScreenDump.withText(chooser().getWindow().getDecorView(), text);
        }
        ((View) entry.getParent()).performClick();
        ScreenDump.settle(2000);
    }

    private static String text(Activity editor, int id) {
        return ((TextView) editor.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOutShareAsksForLoginThenTextGoesIntoPostalLetter() throws Exception {
        Intent send = resolve(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Shared words"));
        // This test sorts first by name and so runs before any login; the share editor gets its
        // own controller so it can be stopped and restarted around the login.
        ActivityController<LetterEditActivity_> controller = Robolectric.buildActivity(LetterEditActivity_.class, send).setup();
        ScreenDump.settle(1000);
        // The logged-out editor first hands over to the login screen, which is launched from its
        // started-activity queue.
        Activity login = ScreenDump.launch(shadowOf(controller.get()).getNextStartedActivity());
        assertNotNull(login.findViewById(R.id.fragment_login_button_login));
        // The share editor is stopped while the login screen is in front and restarted afterwards,
        // as when the user comes back to it.
        controller.pause().stop();
        logIn(login);
        controller.restart().resume();
        ScreenDump.settle(1000);
        choose("Letter", "New letter");
        // The plain-text extra becomes the letter body unchanged.
        assertEquals("Shared words", text(controller.get(), R.id.edittext_fragment_letter_edit_body_edit));
    }

    @Test
    public void sharedPdfGoesIntoFaxAndSharedImagesIntoPostalLetter() throws Exception {
        logIn(launcher());
        Uri pdf = otherAppFile("Rechnung.pdf", minimalPdf());
        Activity fax = ScreenDump.launch(resolve(new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, pdf)));
        choose("Fax", "New fax");
        ScreenDump.settle(2000);
        // The single PDF arrives in the fax editor listed under the display name that OtherApp's
        // query reports.
        assertNotNull(ScreenDump.withText(fax.getWindow().getDecorView(), "Rechnung.pdf"));

        // Two PNG files are shared at once with ACTION_SEND_MULTIPLE and a wildcard image type,
        // which the manifest's filters must also accept.
        ArrayList<Uri> images = new ArrayList<>(Arrays.asList(otherAppFile("Foto1.png", png()), otherAppFile("Foto2.png", png())));
        Activity letter = ScreenDump.launch(resolve(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, images)));
        choose("Letter", "New letter");
        ScreenDump.settle(2000);
        // The summary counts both images, and the first is expected under the name Foto1.jpg, not
        // its shared .png name.
        assertTrue(text(letter, R.id.textview_fragment_letter_edit_attachments_summary_label).startsWith("2 attachments"));
        assertNotNull(ScreenDump.withText(letter.getWindow().getDecorView(), "Foto1.jpg"));
    }

    @Test
    public void shareEndsWhenTheChooserIsCancelledOrStorageRefused() throws Exception {
        logIn(launcher());
        // The first launch uses a copy, so the original intent can still be resolved and reused
        // for the refusal case.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Never mind");
        Activity cancelled = ScreenDump.launch(resolve(new Intent(send)));
        // Cancelling the chooser without a choice ends the share activity.
        chooser().cancel();
        ScreenDump.settle(500);
        assertTrue(cancelled.isFinishing());

        send = resolve(send);
        // resolve has just granted storage, so the denial must come after it to take effect.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity refused = ScreenDump.launch(send);
        ShadowActivity.PermissionsRequest request = shadowOf(refused).getLastRequestedPermission();
        // The refusal is delivered as the answer to the activity's own request, and the activity
        // finishes.
        refused.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(refused.isFinishing());
    }

    @Test
    public void sharedTextCanGoIntoTheLastDraft() throws Exception {
        Activity inbox = logIn(launcher());
        inbox.findViewById(R.id.create_epb).performClick();
        ScreenDump.settle(1000);
        Activity draft = ScreenDump.launch(shadowOf(inbox).getNextStartedActivity());
        ((EditText) draft.findViewById(R.id.edittext_fragment_letter_edit_subject_edit)).setText("Draft one");
        ((EditText) draft.findViewById(R.id.edittext_fragment_letter_edit_body_edit)).setText("Body one");
        // Pausing and stopping the editor is what the test relies on to keep the subject and body
        // as the last draft.
        ScreenDump.controller.pause().stop();
        ScreenDump.settle(2000);

        Activity editor = ScreenDump.launch(resolve(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "More words")));
        // Choosing the open-document entry loads the stored draft instead of starting a new
        // letter.
        choose(editor.getString(R.string.string_open_document));
        assertEquals("Draft one", text(editor, R.id.edittext_fragment_letter_edit_subject_edit));
        // The shared text is appended after a blank line: "Body one" + "\n\n" + "More words".
        assertEquals("Body one\n\nMore words", text(editor, R.id.edittext_fragment_letter_edit_body_edit));
    }

    @Test
    public void postalContactFillsTheRecipient() throws Exception {
        Activity editor = openPicker(R.id.create_epb, R.id.imagebutton_fragment_letter_edit_sendto_name_summary_picker2,
                ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI);
        // Row 7 brings the postal data and the name of contact 7; the editor splits "Lindenweg 4a"
        // into street and house number.
        pick(editor, "7");
        assertEquals("Clara", text(editor, R.id.edittext_fragment_letter_edit_sendto_name_inner_details_firstname_edit));
        assertEquals("Vogel", text(editor, R.id.edittext_fragment_letter_edit_sendto_name_inner_details_surname_edit));
        assertEquals("Lindenweg", text(editor, R.id.edittext_fragment_letter_edit_sendto_address_inner_details_street_edit));
        assertEquals("4a", text(editor, R.id.edittext_fragment_letter_edit_sendto_address_inner_details_streetnumber_edit));
        assertEquals("53111", text(editor, R.id.edittext_fragment_letter_edit_sendto_address_inner_details_postcode_edit));
        assertEquals("Bonn", text(editor, R.id.edittext_fragment_letter_edit_sendto_address_inner_details_municipality_edit));
    }

    @Test
    public void phoneContactFillsTheFaxNumber() throws Exception {
        Activity editor = openPicker(R.id.create_fax, R.id.imagebutton_fragment_letter_edit_sendto_fax_inner_details_picker,
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        pick(editor, "8");
        // "0228 5550199" lands without its space and leading zero, so the field reads
        // "2285550199".
        assertEquals("2285550199", text(editor, R.id.edittext_fragment_letter_edit_sendto_fax_inner_details_faxnr_edit));

        // with the permission in place the picker opens at once; a mobile number is refused and the field kept
        editor.findViewById(R.id.imagebutton_fragment_letter_edit_sendto_fax_inner_details_picker).performClick();
        ScreenDump.settle(500);
        pick(editor, "9");
        assertEquals("2285550199", text(editor, R.id.edittext_fragment_letter_edit_sendto_fax_inner_details_faxnr_edit));
        // The refusal shows as the latest dialog, carrying the forbidden-number text.
        assertNotNull(ScreenDump.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                editor.getString(R.string.string_fragment_letter_edit_alertdialog_forbiddenfaxnumber_text)));
    }

    private static byte[] png() throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // A 40 by 30 RGB image with all pixels at their default of zero, encoded as PNG by
        // ImageIO; only a valid image file matters here, not its content.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private static byte[] minimalPdf() throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // PDFBox writes a document with one blank page of its default size, enough to be shared as
        // a real PDF.
        try (org.apache.pdfbox.pdmodel.PDDocument doc = new org.apache.pdfbox.pdmodel.PDDocument()) {
            doc.addPage(new org.apache.pdfbox.pdmodel.PDPage());
            doc.save(out);
        }
        return out.toByteArray();
    }
}
