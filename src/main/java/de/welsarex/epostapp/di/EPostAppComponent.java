/*
 * Declares the component contract: a Builder that takes the Application, and one inject overload
 * for each class whose fields the graph fills in. DaggerEPostAppComponent implements each overload
 * by setting fields through static injector helpers. Because the interface extends AndroidInjector
 * for EPostApplication, the application itself is injected the same way.
 */
package de.welsarex.epostapp.di;

import android.app.Application;

import dagger.android.AndroidInjector;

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

public interface EPostAppComponent extends AndroidInjector<EPostApplication> {

    /**
     * application must be called with a non-null Application before build; the implementation's
     * build rejects a missing one.
     */
    interface Builder {
        Builder application(Application application);

        EPostAppComponent build();
    }

    /**
     * Each overload takes an instance that was already constructed elsewhere and only sets its
     * fields, so callers invoke the matching overload once the object exists.
     */
    void inject(DocumentTypeDialog dialogFragment);
    /**
     * AndroidInjector's inject; AppInjectorDefaults bridges to it.
     */
    void inject(EPostApplication app);
    /**
     * These four receive the ApiService interface, while the other API users in this list receive
     * ApiServiceImpl.
     */
    void inject(LoginManager loginManager);
    void inject(KmsClient kmsRest);
    void inject(SafeFolderService service);
    void inject(MailboxService mailboxMessageService);
    void inject(ImprintLoader imprintLoader);
    void inject(LetterEditBaseFragment fragment);
    void inject(FolderContentPresenter presenter);

    void inject(FolderContentFragment2 folderContentFragment2);

    void inject(FolderContentPresenter2 folderContentPresenter2);

    void inject(LetterEditActivity letterEditActivity);

    void inject(LetterEditDataService storageRestDataService);
    void inject(MailboxCursorMapper mailboxMessageService);

    void inject(AppPreferences commonFragment);

    void inject(LetterDetailsFragment letterDetailsFragment);

    void inject(AttachmentDownloadWorker downloadWorker);
}
