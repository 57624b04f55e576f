/*
 * Lets the user pick a cloud document and adds a downloaded copy as a letter attachment.
 * startPicking stores the presenter and hands the activity to both dialogs. It then checks the
 * network, loads the folder list, syncs the root folder, lists that folder's documents and shows
 * the picker with both lists. A picked file returns through onMetadataLoaded, which checks the
 * size budget, downloads the file and hands its local path to the presenter, so it relies on
 * startPicking having stored the callback first. Every failing step reports to the user itself and
 * returns.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.net.Uri;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.model.Document;
import de.welsarex.epostapp.model.FileInfo;
import de.welsarex.epostapp.sync.DocumentLoader;
import de.welsarex.epostapp.sync.DocumentsSyncer;
import de.welsarex.epostapp.foldersync.SafeFolderLoader;
import de.welsarex.epostapp.savedialog.FolderPickListener;
import de.welsarex.epostapp.savedialog.UploadDestinationDialog;
import de.welsarex.epostapp.common.ui.dialog.UploadDialogHelper;
import de.welsarex.epostapp.storage.repository.DocumentRepository;
import de.welsarex.epostapp.storage.repository.FolderRepository;
import de.welsarex.epostapp.tools.IdlingTracker;
import de.welsarex.epostapp.tools.LogFactory;
import de.welsarex.epostapp.tools.NetworkHelper;
import de.welsarex.epostapp.tools.Toaster;
import de.welsarex.epostapp.tools.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CloudDocumentPicker {

    BaseActivity activity;

    UploadDestinationDialog documentDownloader;
    SafeFolderLoader sessionChecker;
    DocumentsSyncer rootFolderChecker;
    FolderRepository rootFolderIdProvider;
    DocumentRepository documentMetadataLoader;
    NetworkHelper networkChecker;

    LetterEditDialogs navigator;
    DocumentLoader downloadFetcher;
    Toaster toaster;

    UploadDialogHelper progressDialog;
    LetterEditState2 storageInfo;

    List<FileInfo> rootFolderItems = new ArrayList<>();
    List<Document> selectedDocuments = new ArrayList<>();

    private LetterEditPresenter2 callback;

    /**
     * Lets hideProgress dismiss only a dialog that showProgress opened, so the extra hideProgress
     * calls on failure paths do nothing when no dialog is up.
     */
    private boolean progressShowing = false;

    /**
     * The idling counter raised here is lowered on both return paths.
     */
    public void startPicking(LetterEditPresenter2 callback) {
        IdlingTracker.getInstance().incrementFor(LogFactory.getTag());
        this.callback = callback;

        attachContext();

        if (!checkCloudAvailable()) {
            IdlingTracker.getInstance().decrementFor(LogFactory.getTag());
            return; // UI updated in checkCloudAvailable()
        }

        loadDocumentList();
        IdlingTracker.getInstance().decrementFor(LogFactory.getTag());
    }

    private void attachContext() {
        navigator.setHost(activity);
        documentDownloader.setHost(activity);
    }

    private boolean checkCloudAvailable() {
        if (!checkNetworkAndRoot()) {
            return false;
        }

        return checkRootFolder();
    }

    /**
     * Progress appears only when connected, so the no-network path just dismisses any earlier
     * dialog and shows the no-network dialog. A disabled folder-load result shows the
     * metadata-error toast instead.
     */
    private boolean checkNetworkAndRoot() {
        if (networkChecker.isConnected2()) {
            showProgress(R.string.string_progress_dialog_feature_picker_cloud_document_load_dialog_message);

            if (sessionChecker.loadFolders().enabled) {
                rootFolderItems = rootFolderIdProvider.listFolders();
            }
            else {
                showMetadataError();
                hideProgress();
                return false;
            }
        }
        else {
            hideProgress();
            showNoNetwork();
            return false;
        }

        return true;
    }

    private boolean checkRootFolder() {
        if (networkChecker.isConnected2()) {
            // Syncs the folder with uid "root", then resolves its local id to list its documents;
            // the progress opened earlier is dismissed on every outcome.
            if (rootFolderChecker.sync("root").enabled) {
                long rootFolderId = rootFolderIdProvider.getFolderIdByUid("root");
                selectedDocuments = documentMetadataLoader.listDocumentsInFolder(rootFolderId);

                hideProgress();
            }
            else {
                hideProgress();
                showMetadataError();
                return false;
            }
        }
        else {
            hideProgress();
            showNoNetwork();
            return false;
        }

        return true;
    }

    private void loadDocumentList() {
        if (networkChecker.isConnected2()) {
            // The listener calls onMetadataLoaded by dynamic dispatch, so a subclass override such
            // as the background one in AsyncCloudDocumentPicker receives the picked file.
            documentDownloader.showDocumentPicker(rootFolderItems, selectedDocuments, new FolderPickListener() {
                @Override
                public void onFilePicked(Document metadata) {
                    onMetadataLoaded(metadata);
                }
            });
        }
        else {
            showNoNetwork();
        }
    }

    /**
     * Each of the three return paths lowers the idling counter raised here; a null document gets
     * the failure toast with no network use.
     */
    public void onMetadataLoaded(Document metadata) {
        IdlingTracker.getInstance().incrementFor(LogFactory.getTag());

        if (metadata == null) {
            toaster.showResource(R.string.string_toast_feature_picker_cloud_document_download_document_failed);
            IdlingTracker.getInstance().decrementFor(LogFactory.getTag());
            return;
        }

        // attachments may not reach 10 MB in total
        if ((storageInfo.getTotalAttachmentSize() + metadata.size) / (1024 * 1024) >= 10) {
            // Reached when the running total plus this document reaches 10 after division by
            // 1024*1024: for example a 9,961,472-byte total plus a 524,288-byte file gives
            // 10,485,760 bytes, which divides to exactly 10 and is rejected.
            showTooLarge();
            IdlingTracker.getInstance().decrementFor(LogFactory.getTag());
            return;
        }

        if (networkChecker.isConnected2()) {
            showProgress(R.string.string_progress_dialog_feature_picker_cloud_document_download_message);

            // Blocks until the loader returns; success needs both the enabled flag and a local
            // path, which is parsed as a Uri for the presenter.
            DocumentLoader.LoadResult result = downloadFetcher.loadDocument(metadata.uid);

            if (result.enabled && result.localPath != null) {
                hideProgress();
                callback.addAttachmentFromUri(Uri.parse(result.localPath));
            }
            else {
                hideProgress();
                toaster.showResource(R.string.string_toast_feature_picker_cloud_document_download_document_failed);
            }
        }
        else {
            showNoNetwork();
        }

        IdlingTracker.getInstance().decrementFor(LogFactory.getTag());
    }

    protected void showTooLarge() {
        navigator.showAttachmentSizeErrorDialog();
    }

    private void showMetadataError() {
        toaster.showResource(R.string.string_toast_fragment_letter_edit_dialog_feature_pick_cloud_document_download_metadata_failure_message);
    }

    private void showNoNetwork() {
        navigator.showNeedsInternetConnectionDialog();
    }

    private void hideProgress() {
        if (progressShowing) {
            progressDialog.dismissUploadDialog();
            progressShowing = false;
        }
    }

    /**
     * The title is always the cloud-download title; only the message differs between loading and
     * downloading.
     */
    private void showProgress(int msgId) {
        progressDialog.showUploadDialog(activity.getString(R.string.string_progress_dialog_feature_picker_cloud_document_download_title), activity.getString(msgId));
        progressShowing = true;
    }

}
