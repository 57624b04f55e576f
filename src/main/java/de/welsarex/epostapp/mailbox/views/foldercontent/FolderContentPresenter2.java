/*
 * Presents one mailbox folder's contents on a FolderContentView. From token and connectivity state
 * it decides whether to load, only show the folder list, or open login. A refresh runs
 * showLoading, then loadFolders, loadFolderContent and loadFolderContentByName in turn. Each step
 * goes on only when its loader result is enabled, and otherwise routes the error through
 * handleError or handleUnauthorized. showLoading raises the loading indicator and a named idling
 * counter, and onLoadFinished lowers both. Collaborators are package-visible fields filled by
 * injection, and setView must be called before any refresh because almost every method reaches the
 * view.
 */
package de.welsarex.epostapp.mailbox.views.foldercontent;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.events.OpenLetterEditEvent;
import de.welsarex.epostapp.common.events.OpenLoginEvent;
import de.welsarex.epostapp.common.events.SessionResetEvent;
import de.welsarex.epostapp.common.setup.AppPreferences;
import de.welsarex.epostapp.details.Flag;
import de.welsarex.epostapp.details.LoginGuard;
import de.welsarex.epostapp.features.base.FeatureAccess;
import de.welsarex.epostapp.features.base.IdLevelInfo;
import de.welsarex.epostapp.features.base.dialog.DialogFactory;
import de.welsarex.epostapp.mailbox.business.operation.ServiceDocumentLoader;
import de.welsarex.epostapp.mailbox.business.operation.UserIdentityLoader;
import de.welsarex.epostapp.mailbox.business.folder.FolderListLoader;
import de.welsarex.epostapp.mailbox.business.letter.FolderRenameAction;
import de.welsarex.epostapp.mailbox.business.letter.MailBatchProcessor;
import de.welsarex.epostapp.mailbox.business.letter.MailOwnershipChecker;
import de.welsarex.epostapp.rest.common.ResponseData;
import de.welsarex.epostapp.rest.login.LoginManager;
import de.welsarex.epostapp.rest.mailbox.MailboxService;
import de.welsarex.epostapp.shared.business.login.TokenResolver;
import de.welsarex.epostapp.storage.data.FolderDataService;
import de.welsarex.epostapp.storage.data.LetterStore;
import de.welsarex.epostapp.storage.data.UserIdentityDao;
import de.welsarex.epostapp.storage.provider.cache.LetterTypeCacheProvider;
import de.welsarex.epostapp.tools.EventBusHelper;
import de.welsarex.epostapp.tools.IdlingTracker;
import de.welsarex.epostapp.tools.LogFactory;
import de.welsarex.epostapp.tools.NetworkHelper;
import de.welsarex.epostapp.tools.errors.CrashReporter;
import de.welsarex.epostapp.tools.errors.analytics.Logger2;
import de.welsarex.epostapp.tools.errors.analytics.events.LogEvent;
import de.welsarex.epostapp.tools.ui.BaseActivity;
import de.welsarex.logging.LogMessage;

import java.util.List;
import java.util.Set;

public class FolderContentPresenter2 {

    /**
     * Target of every UI call; it stays null until setView, and refreshContent and the loaders
     * assume it is set.
     */
    private FolderContentView view;

    BaseActivity activity;
    EventBusHelper navigator;

    LoginManager loginService;

    MailboxService mailboxRestService;

    CrashReporter errorReporter;

    /**
     * Source of online state; it is package-visible so FolderContentInjector can replace it.
     */
    NetworkHelper connectivity;

    UserIdentityLoader folderLoader;

    FolderListLoader folderCache;

    ServiceDocumentLoader folderRetriever;

    FolderRenameAction folderFetcher;

    MailBatchProcessor syncDispatcher;

    TokenResolver sessionState;

    MailOwnershipChecker letterSelection;

    LoginGuard featureFlags;

    UserIdentityDao accountStore;
    Flag loadingIndicator;

    /**
     * Uid of the shown folder as stored by setFolderName; it is compared with the trash uid and
     * passed to the folder action when content loads.
     */
    private String folderName;
    /**
     * Set by onConnectivityChanged and setLoading; handleError shows its error text and dialog
     * only while this is true.
     */
    private boolean loading = false;
    /**
     * Token identity recorded at the last refresh through reload; it starts empty, so any
     * different stored identity counts as a user change.
     */
    private String lastLoginUser = "";

    AppPreferences preferences;

    FolderDataService mailboxStorage;

    LetterStore messageStore;

    private Logger2 tracker = Logger2.getInstance();

    /**
     * Fills the injected fields from the application's component; FolderContentPresenterThreaded
     * calls it after binding its own instances.
     */
    void injectDependencies() {
        EPostApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * Maps an empty name to "inbox" and returns the stored name; a null argument throws, since
     * isEmpty is called on it. Example: "" gives "inbox", "trash" gives "trash".
     */
    public String setFolderName(String folderNameParam) {
        this.folderName = folderNameParam.isEmpty() ? "inbox" : folderNameParam;
        return folderName;
    }

    /**
     * Copies the current connection check into the loading flag and hides the spinner when
     * offline; when online the spinner is left as it is.
     */
    public void onConnectivityChanged() {
        this.loading = this.connectivity.checkConnection();
        if (!this.loading) {
            this.view.hideSpinner();
        }
    }

    /**
     * Ends a load started by showLoading: it hides progress, clears the loading indicator and
     * lowers the same named idling counter that showLoading raised.
     */
    public void onLoadFinished() {
        this.view.hideProgress();
        loadingIndicator.setValue(false);
        IdlingTracker.getInstance()
            .decrementFor("de.welsarex.epostapp.ui.fragments.mailbox.foldercontent-currentlyloading");
    }

    /**
     * Marks the first start as done; once the preference is true, later calls change nothing.
     */
    public void toggleRefresh() {
        if (!preferences.firstStartDone.getValue()) {
            preferences.firstStartDone.setValue(true);
        }
    }

    public void setView(FolderContentView view) {
        this.view = view;
    }

    /**
     * Exact, case-sensitive match on the full label; a null type is no match.
     */
    public boolean isCertifiedLetter(String type) {
        return "Einschreiben mit Empfangsbest\u00e4tigung".equals(type);
    }

    public void onViewCreated() {
        refreshContent();
    }

    public void onResume() {
        refreshContent();
    }

    /**
     * Records the current token identity before refreshing, so the next reload compares against
     * it.
     */
    private void updateLastLoginUser() {
        this.lastLoginUser = this.preferences.accessTokenIdentity.getValue();
        refreshContent();
    }

    /**
     * Does nothing while the view is detached. Without a token it opens login, and with a token
     * but offline it only shows the folder list. Online, it shows loading and then either loads
     * folders for a valid token or first tries to renew an invalid one through handleUnauthorized.
     */
    public void refreshContent() {
        if (!this.view.isAttached()) {
            return;
        }
        boolean isOnline = this.connectivity.checkConnection();

        if (loginService.hasToken()) {
            if (isOnline) {
                if (loginService.isTokenValid()) {
                    showLoading();
                    loadFolders();
                } else {
                    showLoading();
                    handleUnauthorized();
                }
            } else {
                this.view.showFolderList();
            }
        } else {
            openLogin();
        }
    }

    /**
     * The idling tag here must stay the same string as in onLoadFinished, or the counter raised
     * here is never lowered.
     */
    public void showLoading() {
        IdlingTracker.getInstance()
            .incrementFor("de.welsarex.epostapp.ui.fragments.mailbox.foldercontent-currentlyloading");

        view.showProgress();

        loadingIndicator.setValue(true);
    }

    /**
     * True only when the current folder uid equals the storage's trash uid exactly.
     */
    public boolean isTrashSelected() {
        String trashUid = this.mailboxStorage.getTrashUid();
        return trashUid.equals(this.folderName);
    }

    /**
     * Logs the tab action before any check, so refused attempts are logged too. EPB is refused
     * with a dialog for a basic identity level, and FAX is refused when the account may not send
     * faxes. Otherwise, including any sender type the switch does not list, an OpenLetterEditEvent
     * is posted.
     */
    public void createLetter(LetterTypeCacheProvider.SenderType senderType) {
        tracker.logAction(senderType == LetterTypeCacheProvider.SenderType.EPB ? LogEvent.TAB_ACTIONBAR_NEW_EPB : LogEvent.TAB_ACTIONBAR_NEW_FAX);

        switch (senderType) {
            case EPB:
                final IdLevelInfo idLevelInfo = new IdLevelInfo(preferences.idLevel.getValue());
                if (idLevelInfo.isBasic()) {
                    DialogFactory.createMessageDialog(activity, R.string.create_letter_sepa_text).show();
                    return;
                }
                break;
            case FAX:
                if (!FeatureAccess.canSendFax(loginService, accountStore)) {
                    DialogFactory.createMessageDialog(activity, R.string.create_letter_fax_text).show();
                    return;
                }
                break;
        }

        this.navigator.post(new OpenLetterEditEvent(senderType));
    }

    /**
     * Flags the letters for deletion locally before the batch processor runs, so processAllMails
     * sees them as marked. The finally block keeps the idling counter balanced even when a step
     * throws. Example: two uids set multiple selection to true, one uid sets it to false.
     */
    public void deleteLetters(List<Long> selectedUids) {
        IdlingTracker.getInstance().incrementFor(LogFactory.getTag());
        try {
            this.messageStore.setMarkedForDelete(selectedUids, true);
            this.syncDispatcher.processAllMails();
            this.view.setMultipleSelection(selectedUids.size() > 1);
        } finally {
            IdlingTracker.getInstance().decrementFor(LogFactory.getTag());
        }
    }

    /**
     * Copies the set into an array for the ownership checker; an empty set passes an empty array.
     */
    public boolean canDeleteLetters(Set<Long> selectedUids) {
        return letterSelection.isEditable(selectedUids.toArray(new Long[selectedUids.size()]));
    }

    /**
     * Loads the user identity, passing true to the loader, and moves on to loadFolderContent only
     * when the result is enabled; otherwise its error goes to handleError.
     */
    public void loadFolders() {
        final UserIdentityLoader.UserIdentityLoadResult result = this.folderLoader.loadUserIdentity(true);
        if (result.enabled) {
            this.loadFolderContent();
        } else {
            handleError(result.response.error);
        }
    }

    /**
     * Matches the status code or the response text against 400, then 401. A 400 reports the code
     * and opens login, and a 401 tries token renewal. Any other error ends the load and, only
     * while the loading flag is set, shows the error text with the code and an error dialog.
     * Example: code 500 with loading true shows the message followed by " (500)".
     */
    private void handleError(ResponseData response) {
        final int statusCode = response.code;
        final String errorMsg = response.text;

        if (this.matchesError(400, statusCode, errorMsg)) {
            errorReporter.trackEvent(new LogMessage().append(" - statusCode " + statusCode));

            this.openLogin();
        } else if (this.matchesError(401, statusCode, errorMsg)) {
            this.handleUnauthorized();
        } else {
            this.onLoadFinished();
            if (this.loading) {
                view.showError(this.activity.getString(R.string.textview_foldercontent_errormessage) +
                    " (" + statusCode + ")");

                view.showErrorDialog();
            }
        }
    }

    /**
     * A user change means the current token identity differs from lastLoginUser, and it clears the
     * view's folder cache. A valid token, a user change or forcedReload then records the identity
     * and runs refreshContent. Last, the folder list is shown when a token exists, and login opens
     * otherwise.
     */
    void reload(boolean forcedReload) {
        boolean hasValidToken = loginService.isTokenValid();
        boolean mismatchLastLoginUserAndCurrentUser =
            !this.lastLoginUser.equals(this.preferences.accessTokenIdentity.getValue());
        boolean hasToken = loginService.hasToken();

        if (mismatchLastLoginUserAndCurrentUser) {
            this.view.clearFolderCache();
        }

        if (hasValidToken || mismatchLastLoginUserAndCurrentUser || forcedReload) {
            updateLastLoginUser();
        }

        if (hasToken) {
            this.view.showFolderList();
        } else {
            openLogin();
        }
    }

    /**
     * An empty folder name gives an empty title without touching storage; otherwise the stored
     * display name for the uid is returned.
     */
    String getFolderDisplayName() {
        return !this.folderName.isEmpty() ? this.mailboxStorage.getFolderName(this.folderName) : "";
    }

    /**
     * On success it clears the selection and shows the list before loading the current folder's
     * content. On failure it still shows the list and then handles the error.
     */
    public void loadFolderContent() {
        IdlingTracker.getInstance().incrementFor(LogFactory.getTag());

        final FolderListLoader.FolderListResult result = this.folderCache.load();
        if (result.enabled) {
            this.view.clearSelection();
            this.view.showFolderList();
            this.loadFolderContentByName();
        } else {
            this.view.showFolderList();
            handleError(result.result.error);
        }

        IdlingTracker.getInstance().decrementFor(LogFactory.getTag());
    }

    /**
     * Passes the current folder name to the folder action; success ends the load through
     * onLoadFinished, and failure goes to handleError.
     */
    public void loadFolderContentByName() {
        IdlingTracker.getInstance().incrementFor(LogFactory.getTag());

        final FolderRenameAction.FolderRenameResult idList = this.folderFetcher.rename(this.folderName);
        if (idList.enabled) {
            this.onLoadFinished();
        } else {
            handleError(idList.result.error);
        }
        IdlingTracker.getInstance().decrementFor(LogFactory.getTag());
    }

    public void openLogin() {
        navigator.post(new OpenLoginEvent());
    }

    /**
     * Tries to resolve a fresh token; on success it clears the service error flag, posts a session
     * reset and restarts with loadFolders. On failure, a 404 or 408 (by code or by text) ends the
     * load with a connection error showing the code. Code 0 with text invalid_niveau ends it with
     * the empty state, code 0 while a token is still present just ends the load, and anything else
     * opens login. Example: code 0 with text "408" takes the connection error branch.
     */
    public void handleUnauthorized() {
        IdlingTracker.getInstance().incrementFor(LogFactory.getTag());

        final TokenResolver.TokenResult result = this.sessionState.resolveToken();
        if (result.enabled) {
            preferences.serviceError.setValue(false);

            this.navigator.post(new SessionResetEvent());

            loadFolders();
        } else {
            final ResponseData response = result.response.error;
            final Integer errorCode = response.code;
            final String errorMsg = response.text;

            if (this.matchesError(404, errorCode, errorMsg)
                || this.matchesError(408, errorCode, errorMsg)) {
                this.onLoadFinished();

                view.showError(String.format(
                    this.activity.getString(R.string.string_fragment_folder_content_errormessage_connection_error),
                    String.valueOf(errorCode)));
            } else {
                if ((errorCode == 0) && (errorMsg.equals("invalid_niveau"))) {
                    this.onLoadFinished();
                    this.view.showEmptyState();
                } else {
                    if (errorCode == 0 && loginService.hasToken()) {
                        this.onLoadFinished();
                    } else {
                        this.openLogin();
                    }
                }
            }
        }

        IdlingTracker.getInstance().decrementFor(LogFactory.getTag());
    }

    /**
     * Acts only when the value changes, so repeated calls do not repeat the view calls: true shows
     * the spinner and enables actions, false hides it and disables them. The argument is unboxed,
     * so null throws.
     */
    public void setLoading(Boolean loading) {
        if (loading != this.loading) {
            this.loading = loading;

            if (loading) {
                this.view.showSpinner();
                this.view.enableActions();
            } else {
                this.view.hideSpinner();
                this.view.disableActions();
            }
        }
    }

    /**
     * Matches either the numeric status or a response text equal to the code's decimal string;
     * errorMsg must not be null. Example: (401, 0, "401") is true, and (401, 400, "bad") is false.
     */
    public boolean matchesError(Integer clientErrorCode, int statusCode, String errorMsg) {
        return (statusCode == clientErrorCode) || errorMsg.equals(clientErrorCode.toString());
    }

    /**
     * When the login guard reports no login, it sets the activity's state flag; nothing here ever
     * clears it.
     */
    public void handleOfflineState() {
        if (!featureFlags.isLoggedIn()) {
            this.activity.stateFlag = true;
        }
    }
}
