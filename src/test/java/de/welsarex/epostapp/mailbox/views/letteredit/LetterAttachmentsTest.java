/*
 * Drives a started app's letter editor to add attachments from the downloads file picker, the
 * gallery, the camera and the cloud document list, then sends a fax and checks what the servers
 * stored. The servers start once for the class and are read back through servers.account(ANNA).
 * Every step taps views in the shown dialogs through tap and waits with ScreenDump.settle. Picker
 * and camera results come back through answer, which stops the editor and restarts it around the
 * result. Other tests check the server's refusal messages and call the image resizer and PDF page
 * counter directly on files in the cache dir.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import android.view.View;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.ScreenDump;
import de.welsarex.epostapp.common.exceptions.PDFGenerationException;
import de.welsarex.epostapp.details.EditAttachment;
import de.welsarex.epostapp.tools.PdfPageCounterProvider;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServers;
import stubs.server.Store;

/** Attachments in the editor from the app's start: file picker, gallery/camera result, cloud picker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LetterAttachmentsTest {

    /**
     * Mail address of the account the tests log in as; sent letters and cloud documents are looked
     * up under it.
     */
    private static final String ANNA = "anna.berger@post.example";
    /**
     * Set once in startServers and shared by every test in the class, so letters from earlier
     * tests stay in the same account.
     */
    private static StandInServers servers;

    @BeforeClass
    public static void startServers() {
        servers = StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    /** Starts the app (logging in as Anna when asked), then opens a new fax. */
    private static Activity newFax() throws Exception {
        Activity inbox = ScreenDump.startLoggedIn("anna.berger", "anna-secret");
        inbox.findViewById(R.id.create_fax).performClick();
        ScreenDump.settle(1000);
        // the inbox that was left for the login form still listens, so it opens an editor too: take the last one
        Intent next = shadowOf(inbox).getNextStartedActivity();
        for (Intent later; (later = shadowOf(inbox).getNextStartedActivity()) != null; ) {
            next = later;
        }
        return ScreenDump.launch(next);
    }

    /**
     * Joins the text of every dialog that is still showing; dismissed ones are skipped, so failure
     * messages and checks see only what is on screen.
     */
    private static String dialogs() {
        StringBuilder out = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                out.append(ScreenDump.text(dialog.getWindow().getDecorView()));
            }
        }
        return out.toString();
    }

    /** Taps the editor's attach button, then the way with the given label in the chooser. */
    private static void chooseWay(Activity editor, int way) {
        // Opens the chooser dialog whose rows are the attachment ways; the label passed in picks
        // the row.
        editor.findViewById(R.id.imagebutton_fragment_letter_edit_attachments_add).performClick();
        ScreenDump.settle(1000);
        tap(editor.getString(way));
    }

    /** Answers the picker or camera that the editor started; the editor is stopped while it is open, as on a device. */
    private static void answer(Activity editor, ShadowActivity.IntentForResult started, Intent data) {
        // Pausing and stopping before receiveResult, then restarting and resuming, makes the
        // editor take the result in the same order a device would.
        ScreenDump.controller.pause().stop();
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, data);
        ScreenDump.controller.restart().resume();
        // Three seconds leave time for the editor to copy or convert the returned file before the
        // next step.
        ScreenDump.settle(3000);
    }

    /** Picks the file from the downloads through the app's file picker. */
    private static void pickFile(Activity editor, String name, byte[] content) throws Exception {
        // The file goes into the public downloads directory, because the picker dialog lists that
        // directory.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        Files.write(new File(downloads, name).toPath(), content);
        // The read permission is granted before the picker opens; the check below expects the
        // downloads path in the dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        chooseWay(editor, R.string.string_fragment_letter_edit_alertdialog_selectattachmentway_item_filepicker);
        assertTrue(dialogs().contains(downloads.getAbsolutePath()));
        // The file name is tapped first to select the row, then the upload button adds it to the
        // letter.
        tap(name);
        tap(editor.getString(R.string.dialog_filepicker_upload));
    }

    /**
     * Fills the fixed fax number and the subject, then sends from the menu; the subject is what
     * sendFax and refusalOf use to tell letters apart.
     */
    private static void send(Activity editor, String subject) {
        ((EditText) editor.findViewById(R.id.edittext_fragment_letter_edit_sendto_fax_inner_details_faxnr_edit)).setText("40 5550123");
        ((EditText) editor.findViewById(R.id.edittext_fragment_letter_edit_subject_edit)).setText(subject);
        shadowOf(editor).clickMenuItem(R.id.action_send);
        ScreenDump.settle(5000);
    }

    /** Sends the fax and returns what the stand-in holds for it. */
    private static Store.Letter sendFax(Activity editor, String subject) throws Exception {
        send(editor, subject);
        // Finds the letter in the account's "sent" folder whose envelope subject matches; the
        // subject is unique per test.
        for (Store.Letter letter : servers.account(ANNA).letters.values()) {
            if ("sent".equals(letter.folder) && subject.equals(letter.envelope.get("subject").getAsString())) {
                return letter;
            }
        }
        // When nothing matches, the error carries the editor's text and the open dialogs, so any
        // error the app showed ends up in the failure.
        throw new AssertionError("not sent: " + subject + "\n" + ScreenDump.text(editor) + dialogs());
    }

    private static Bitmap photo(int width, int height) {
        // A solid blue RGB_565 bitmap is enough to produce a valid image of the given size.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bitmap.eraseColor(Color.BLUE);
        return bitmap;
    }

    @Test
    public void attachmentsFromFilesGalleryCameraAndCloudAreSent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        byte[] pdf = pdf(1);
        Activity editor = newFax();
        pickFile(editor, "Rechnung.pdf", pdf);
        assertNotNull(ScreenDump.withText(editor.getWindow().getDecorView(), "Rechnung.pdf"));

        // The gallery picture is written as PNG in the app's own pictures directory, so it can be
        // shared through the app's FileProvider below.
        File picture = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Urlaub.png");
        picture.getParentFile().mkdirs();
        try (OutputStream out = new java.io.FileOutputStream(picture)) {
            photo(30, 20).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        chooseWay(editor, R.string.string_fragment_letter_edit_alertdialog_selectattachmentway_item_mediapicker);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick result carries a content Uri from the app's provider; its authority is the
        // package name plus ".provider".
        answer(editor, pick, new Intent().setData(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", picture)));

        chooseWay(editor, R.string.string_fragment_letter_edit_alertdialog_selectattachmentway_item_camera);
        ShadowActivity.IntentForResult capture = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera never runs: the test writes a JPEG into the output Uri the editor put into
        // the capture intent, then answers with no data, since the photo is already at that Uri.
        try (OutputStream out = editor.getContentResolver().openOutputStream(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo(40, 30).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        answer(editor, capture, null);

        chooseWay(editor, R.string.string_fragment_letter_edit_alertdialog_selectattachmentway_item_cloud);
        ScreenDump.settle(3000);
        // Opens the "Verträge" folder in the cloud list, then selects the document and saves it
        // into the letter.
        tap("Verträge");
        ScreenDump.settle(2000);
        tap("Mietvertrag.pdf");
        tap(editor.getString(R.string.safe_upload_document_to_epost_letter_button_save));
        ScreenDump.settle(3000);
        List<String> names = new ArrayList<>();
        // The shared editor state keeps attachments in the order they were added: file picker,
        // gallery, camera, cloud.
        for (EditAttachment attachment : LetterEditStateHolder.getInstance(editor).getAttachments()) {
            names.add(attachment.getFileName());
        }
        // The gallery PNG shows up as Urlaub.jpg, so it was converted to JPEG; the camera photo
        // gets the fixed name asserted here.
        assertEquals(Arrays.asList("Rechnung.pdf", "Urlaub.jpg", "E-POST Foto.jpg", "Mietvertrag.pdf"), names);

        Store.Letter fax = sendFax(editor, "With attachments");
        assertEquals(4, fax.attachments.size());
        // The picked PDF reaches the server byte for byte; both images arrive as JPEG, and the
        // cloud document matches the server's "doc-lease" bytes.
        assertArrayEquals(pdf, fax.attachments.get(0).data);
        assertEquals("image/jpeg", fax.attachments.get(1).contentType);
        assertEquals("image/jpeg", fax.attachments.get(2).contentType);
        assertArrayEquals(servers.account(ANNA).docs.get("doc-lease").data, fax.attachments.get(3).data);
    }

    /**
     * Builds a PDF of the given number of blank pages in memory with PDFBox and returns its bytes.
     */
    private static byte[] pdf(int pages) throws Exception {
        try (PDDocument document = new PDDocument(); java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream()) {
            for (int i = 0; i < pages; i++) {
                document.addPage(new PDPage());
            }
            document.save(out);
            return out.toByteArray();
        }
    }

    /** Sends a new fax with the file picked from the downloads and returns what the shown dialogs say. */
    private static String refusalOf(String name, byte[] content) throws Exception {
        // Each call starts the app again and opens a new fax; the file name doubles as the
        // subject.
        Activity editor = newFax();
        pickFile(editor, name, content);
        send(editor, name);
        return dialogs();
    }

    @Test
    public void attachmentsTheStandInRefusesShowTheirMessages() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Bytes that are not a PDF bring up the server check's unsupported media type message.
        assertTrue(refusalOf("Kaputt.pdf", "no pdf".getBytes("UTF-8"))
                .contains(context.getString(R.string.string_fragment_letter_edit_alertdialog_unsupportedmediatype_servercheck)));
        // The first refusal's dialog is dismissed so its text is not collected again with the
        // second send's dialogs.
        ShadowDialog.getLatestDialog().dismiss();
        // A 94-page PDF brings up the server check's page count message.
        assertTrue(refusalOf("Katalog.pdf", pdf(94))
                .contains(context.getString(R.string.string_fragment_letter_edit_alertdialog_attachmentpagecounterror_servercheck)));
    }

    /** A JPEG of the given size in the cache, with the given EXIF orientation. */
    private static Uri jpeg(String name, int width, int height, int orientation) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (OutputStream out = new java.io.FileOutputStream(file)) {
            photo(width, height).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // ExifInterface rewrites the saved JPEG with the orientation tag, so the resizer reads it
        // from the file itself.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return Uri.fromFile(file);
    }

    private static String size(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only the header is read and options gets the size; no
        // pixels are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return options.outWidth + "x" + options.outHeight;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imagesAreHalvedDownToA4At300DpiAndTurnedByTheirExif() throws Exception {
        ImageFileResizer resizer = ContextImageFileResizer.create(RuntimeEnvironment.getApplication());
        // All three calls write the same output file; each check reads it before the next call
        // overwrites it.
        String out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out.jpg").getPath();
        // 4960x7016 comes back halved to 2480x3508, while 4958x7014, just two pixels smaller each
        // way, is kept as it is.
        assertEquals("2480x3508", size(resizer.resizeAndSave(jpeg("big.jpg", 4960, 7016, ExifInterface.ORIENTATION_NORMAL), out)));
        assertEquals("4958x7014", size(resizer.resizeAndSave(jpeg("almost.jpg", 4958, 7014, ExifInterface.ORIENTATION_NORMAL), out)));
        // A 40x30 image tagged ROTATE_90 is saved as 30x40, so the EXIF turn is applied to the
        // pixels.
        assertEquals("30x40", size(resizer.resizeAndSave(jpeg("turned.jpg", 40, 30, ExifInterface.ORIENTATION_ROTATE_90), out)));
    }

    @Test
    public void pdfPagesAreCounted() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "three.pdf");
        Files.write(pdf.toPath(), pdf(3));
        assertEquals(3, PdfPageCounterProvider.create(RuntimeEnvironment.getApplication()).countPages(pdf));
        // A file with only a PDF header line and no document body makes countPages throw
        // PDFGenerationException.
        Files.write(pdf.toPath(), "%PDF-1.4 broken".getBytes("UTF-8"));
        assertThrows(PDFGenerationException.class, () -> PdfPageCounterProvider.create(RuntimeEnvironment.getApplication()).countPages(pdf));
    }

    /** Taps the row or button with the given text in the shown dialogs. */
    private static void tap(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // For each dialog that is still showing, finds the view with the text; climbing the
            // parents finds the ancestor that takes the click, such as a list row holding a label.
            View found = dialog.isShowing() ? ScreenDump.withText(dialog.getWindow().getDecorView(), text) : null;
            // The climb stops at the root, whose parent is not a View; a dialog with no clickable
            // ancestor falls through to the next dialog.
            for (View v = found; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    v.performClick();
                    ScreenDump.settle(1000);
                    return;
                }
            }
        }
        // Reached only when no showing dialog has a clickable view with the text; the message
        // lists what the dialogs do show.
        throw new AssertionError("no " + text + " in " + dialogs());
    }
}
