package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.common.events.ContactPhonePickerResultEvent;
import de.welsarex.epostapp.common.events.ContactPickerResultEvent;
import de.welsarex.epostapp.common.events.CameraResultEvent;
import de.welsarex.epostapp.common.events.MediaPickerResultEvent;
import de.welsarex.epostapp.common.setup.AppPreferences;
import de.welsarex.epostapp.common.ui.dialog.DocumentTypeDialog;
import de.welsarex.epostapp.storage.data.LetterStore;
import de.welsarex.epostapp.storage.provider.cache.LetterTypeCacheProvider;
import de.welsarex.epostapp.tools.EventBusHelper;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;
import de.welsarex.epostapp.tools.errors.analytics.Logger2;
import de.welsarex.epostapp.tools.errors.analytics.events.LogEvent;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * Presenter of the letter edit screen.
 *
 * Starts the camera and the pickers, posts their results on the event bus
 * and dispatches intents from the sharing process to the fragment which matches the letter type.
 */
public class LetterEditPresenter3 {
    EventBusHelper eventBus;
    DocumentTypeDialog dialogManager;
    AppPreferences dataStore;
    LetterStore documentStore;
    private Logger2 tracker = Logger2.getInstance();

    /**
     * Set by attachView. The start* and share methods dereference it, so attachView must be called
     * first.
     */
    LetterEditView view;

    /**
     * Starts a camera capture and takes a picture. The picture is stored under the cameraTempFileUri.
     */
    public void startCameraCapture(Uri cameraTempFileUri, LetterTypeCacheProvider.SenderType documentType) {
        Intent capturePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // cameraTempFileUri is expected to be a file: URI. On URISyntaxException the error
                // is reported and the original URI is sent.
                Uri contentUri = FileProvider.getUriForFile(
                        EPostApplication.getInstance(),
                        EPostApplication.getInstance().getPackageName() + ".provider",
                        new File(new URI(cameraTempFileUri.toString()))
                );
                cameraTempFileUri = contentUri;
            } catch (URISyntaxException e) {
                AppCrashReporter.getInstance(EPostApplication.getInstance()).handleError(e);
            }
        }
        capturePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraTempFileUri);
        capturePictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        capturePictureIntent.putExtra("documentTypeArg", documentType.name());
        capturePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Request code 2 is replayed by the activity as postSecondResult, which posts a
        // CameraResultEvent.
        this.view.startActivityForResult(capturePictureIntent, 2);
    }

    /**
     * Starts a file picker to add an attachment/media from the file system or a gallery/image picker.
     * @param type The MIME type of the media
     */
    public void startFilePicker(String type, LetterTypeCacheProvider.SenderType documentType) {
        Intent pickImageIntent = new Intent(Intent.ACTION_PICK);
        pickImageIntent.setType(type);
        pickImageIntent.putExtra("documentTypeArg", documentType.name());
        // Request code 1 becomes a MediaPickerResultEvent.
        view.startActivityForResult(pickImageIntent, 1);

    }

    /**
     * Start a content picker for a postal address.
     * @param contentUri The content address where the search should start, e.g. {@link ContactsContract.CommonDataKinds.StructuredPostal#CONTENT_URI}
     */
    public void pickPostalAddress(Uri contentUri) {
        Intent selectContactIntent = new Intent(Intent.ACTION_PICK, contentUri);
        // Request code 3 becomes a ContactPickerResultEvent.
        this.view.startActivityForResult(selectContactIntent, 3);
    }

    /**
     * Starts a content picker for a phone number.
     * @param contentUri The content URI the search should start
     */
    public void pickPhoneNumber(Uri contentUri) {
        Intent selectContactIntent = new Intent(Intent.ACTION_PICK);
        selectContactIntent.setDataAndType(contentUri, ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        // Request code 4 becomes a ContactPhonePickerResultEvent.
        this.view.startActivityForResult(selectContactIntent, 4);
    }

    /**
     * The dialog host follows the view, so dialogs open on the currently attached view.
     */
    public void attachView(LetterEditView view) {
        this.view = view;
        this.dialogManager.setHost(view);
    }

    public void postFirstResult(int letterId, Intent data) {
        eventBus.post(new MediaPickerResultEvent(letterId, data));
    }

    public void postSecondResult(int letterId, Intent data) {
        eventBus.post(new CameraResultEvent(letterId, data));
    }

    public void postThirdResult(int letterId, Intent data) {
        eventBus.post(new ContactPickerResultEvent(letterId,data));
    }

    public void postFourthResult(int letterId, Intent data) {
        eventBus.post(new ContactPhonePickerResultEvent(letterId,data));
    }

    /**
     * @param intent Intent which might contain a share intent
     * @return True if this intent contains some data which was shared from an other application
     */
    public boolean isShareIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            String type = intent.getType();
            // A null type gives false even for ACTION_SEND. An intent cleared by clearShareIntent
            // (empty action) also gives false.
            return (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) && type != null;
        }
        return false;
    }

    /**
     * Asks which draft the shared content should go to.
     * @param intent the share intent
     */
    public void handleShareIntent(Intent intent) {
        // contains() also matches "android.intent.action.SEND_MULTIPLE", which includes
        // "android.intent.action.SEND", so multi-item shares are logged as well.
        if (intent.getComponent().getShortClassName().contains(this.view.getClass().getSimpleName())
                && intent.getAction().contains(Intent.ACTION_SEND)) {
            tracker.logAction(LogEvent.TAB_SHARE_EPOST);
        }

        long latestLetterId = getDefaultLetterId();

        // A stored last letter id above 0 means a draft exists, so the dialog also offers
        // deleting. For 0 or below, only the document type is asked.
        if (latestLetterId > 0) {
            dialogManager.getSelectedId(new DocumentTypeOrDeleteDialogListener(this,intent));
        } else {
            dialogManager.getSelectedIndex(new DocumentTypeDialogListener(this,intent));
        }
    }

    public void finishShare(Intent shareIntent) {
        clearShareAction(shareIntent);
        this.view.clearShareIntent();

        // With no edit fragment shown, the share ends by leaving the screen through onBackPressed.
        if (this.view.getContentFragment() == null) {
            this.view.onBackPressed();
        }
    }

    /**
     * Dispatches the share intent into a new draft.
     */
    public void handleNewIntent(Intent newIntent) {
        // Id -1 marks a new draft. The activity's show* methods remove existing fragments for it.
        final long letterId = -1;
        dispatchShareIntent(letterId, newIntent);
    }

    /**
     * Dispatches the share intent into the last edited draft, using the document type of the visible fragment.
     */
    public void attachDocumentType(Intent shareIntent) {
        long defaultLetterId = getDefaultLetterId();
        boolean faxTabVisible = this.view.hasFragment("LetterEditFaxFragment");
        boolean editTabVisible = this.view.hasFragment("LetterEditFragment");

        // Both tags present would leave the document type ambiguous.
        if (faxTabVisible && editTabVisible) {
            throw new IllegalStateException(String.format("Fragment: %s and Fragment: %s should not be active at the same time.", "LetterEditFaxFragment", "LetterEditFragment"));
        }

        if (faxTabVisible) {
            shareIntent.putExtra("documentTypeArg", LetterTypeCacheProvider.SenderType.FAX.name());
        } else if (editTabVisible) {
            shareIntent.putExtra("documentTypeArg", LetterTypeCacheProvider.SenderType.EPB.name());
        } else {
            // When no fragment is shown, the type comes from the stored last draft.
            LetterTypeCacheProvider.SenderType documentType = documentStore.getLetterType(defaultLetterId);
            shareIntent.putExtra("documentTypeArg", documentType.name());
        }

        dispatchShareIntent(defaultLetterId, shareIntent);
    }

    private void dispatchShareIntent(long letterId, Intent shareIntent) {
        // Get intent, action and MIME type
        String action = shareIntent.getAction();
        String type = shareIntent.getType();
        String documentType = shareIntent.getStringExtra("documentTypeArg");

        String text = null;
        Uri uri = null;
        ArrayList<Uri> images = null;


        if (Intent.ACTION_SEND.equals(action) && type != null) {
            // a single shared item
            if ("text/plain".equals(type)) {
                text = shareIntent.getStringExtra(Intent.EXTRA_TEXT);
            }
            if ("application/*".equals(type) || "application/pdf".equals(type) || type.startsWith("image/")) {
                uri = shareIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                if ("application/*".equals(type) && uri != null && uri.toString().toLowerCase().endsWith(".pdf")) {
                    type = "application/pdf";
                }
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            // multiple shared items
            images = shareIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        }

        // For SEND_MULTIPLE, every stream URI is passed regardless of type. The action is non-null
        // here, so the activity always creates a fragment.
        view.openDocument(null, letterId, documentType, action, type, uri, images, text);
    }

    public long getDefaultLetterId() {
        return dataStore.editorLastLetterId.get();
    }

    /**
     * Changes the given intent object itself. The activity's own intent is reset separately
     * through clearShareIntent.
     */
    private void clearShareAction(Intent intent) {
        intent.setAction(null);
        intent.setType(null);
    }

}
