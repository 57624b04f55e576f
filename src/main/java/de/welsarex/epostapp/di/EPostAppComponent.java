package de.welsarex.epostapp.di;

import android.app.Application;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.common.setup.AppPreferences;
import de.welsarex.epostapp.common.ui.dialog.DocumentTypeDialog;
import de.welsarex.epostapp.features.base.jobs.AttachmentDownloadWorker;
import de.welsarex.epostapp.features.letterdetails.LetterDetailsFragment;
import de.welsarex.epostapp.mailbox.views.foldercontent.FolderContentFragment2;
import de.welsarex.epostapp.mailbox.views.foldercontent.FolderContentPresenter;
import de.welsarex.epostapp.mailbox.views.foldercontent.FolderContentPresenter2;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditActivity;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditBaseFragment;
import de.welsarex.epostapp.rest.kms.KmsClient;
import de.welsarex.epostapp.rest.login.LoginManager;
import de.welsarex.epostapp.rest.mailbox.MailboxService;
import de.welsarex.epostapp.rest.safe.SafeFolderService;
import de.welsarex.epostapp.shared.imprint.ImprintLoader;
import de.welsarex.epostapp.storage.data.LetterEditDataService;
import de.welsarex.epostapp.storage.data.MailboxCursorMapper;

/**
 * Implemented by DaggerEPostAppComponent. Each inject method fills the fields of an object that
 * already exists.
 */
public interface EPostAppComponent extends dagger.android.b<EPostApplication> {

    /**
     * application() is the only input. build() passes it to the generated component's constructor.
     */
    interface Builder {
        Builder application(Application application);

        EPostAppComponent build();
    }

    void injectDialog(DocumentTypeDialog dialogFragment);
    /**
     * AppInjectorDefaults calls this exact name, so renaming it breaks that bridge.
     */
    void a(EPostApplication app);
    void injectLoginManager(LoginManager loginManager);
    void injectKmsRest(KmsClient kmsRest);
    void injectSafeFolderService(SafeFolderService service);
    void injectMailboxService(MailboxService mailboxMessageService);
    void injectImprintLoader(ImprintLoader imprintLoader);
    void injectLetterEdit(LetterEditBaseFragment fragment);
    /**
     * The parameter type decides what gets injected, not the method name. This one takes a
     * FolderContentPresenter, and injectLetterEditFragment takes a LetterEditActivity.
     */
    void injectFolderContentFragment(FolderContentPresenter presenter);

    void injectFolderContentViewHolder(FolderContentFragment2 folderContentFragment2);

    void injectFolderContentPresenter2(FolderContentPresenter2 folderContentPresenter2);

    void injectLetterEditFragment(LetterEditActivity letterEditActivity);

    void injectStorageJob(LetterEditDataService storageRestDataService);
    void injectStorageService(MailboxCursorMapper mailboxMessageService);

    void injectCommonFragment(AppPreferences commonFragment);

    void injectLetterDetailsFragment(LetterDetailsFragment letterDetailsFragment);

    void injectDownloadWorker(AttachmentDownloadWorker downloadWorker);
}
