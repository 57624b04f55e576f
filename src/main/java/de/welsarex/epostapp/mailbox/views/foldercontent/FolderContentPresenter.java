/*
 * Decides where an opened letter leads and runs the folder screen's startup checks: a rating
 * dialog refresh, a one-time hybrid letter dialog and an identity level prompt. Its collaborators
 * are package-private fields filled by the subclass, app component injection and
 * FolderContentPresenterInjector. activity points back to FolderContentActivity for showing
 * dialogs. Preference flags keep the once-only state between calls.
 */
package de.welsarex.epostapp.mailbox.views.foldercontent;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.api.ApiServiceImpl;
import de.welsarex.epostapp.auth.TokenScope;
import de.welsarex.epostapp.common.setup.AppPreferences;
import de.welsarex.epostapp.mailbox.views.LetterNavigator;
import de.welsarex.epostapp.rest.login.LoginManager;
import de.welsarex.epostapp.rest.login.json.IdLevel;
import de.welsarex.epostapp.shared.business.rating.RatingDialogHelper;
import de.welsarex.epostapp.shared.views.Navigator;
import de.welsarex.epostapp.storage.data.LetterStore;
import de.welsarex.epostapp.storage.data.UserIdentityDaoImpl;
import de.welsarex.epostapp.storage.provider.cache.LetterTypeCacheProvider;

public class FolderContentPresenter {
    /*default*/ LetterNavigator mailboxNavigator;
    /*default*/ Navigator webNavigator;
    /*default*/ LetterStore storage;
    /*default*/ RatingDialogHelper syncManager;
    /*default*/ LoginManager loginManager;
    /*default*/ AppPreferences preferences;
    /*default*/ ApiServiceImpl featureToggles;

    /*default*/ FolderContentActivity activity;

    void injectComponents() {
        EPostApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * action is unboxed, so it must not be null. When false, drafts open in the editor and other
     * letters in the details screen; when true, a web page opens instead.
     */
    public void showFolderContent(String folderUid, long id, Boolean action) {
        if (!action) {
            if (this.storage.getLetterState(id).isDraft()) {
                this.mailboxNavigator.openLetterEdit(folderUid, id);
            } else {
                this.mailboxNavigator.openLetterDetails(id);
            }
        } else {
            this.webNavigator.openUrl("http://www.mailservice.example");
        }
    }

    public void onFolderUpdated(LetterTypeCacheProvider.SenderType result) {
        this.mailboxNavigator.openNewLetter(result);
    }

    public void checkLevelPrompt() {
        // Needs a pending flag, the basic id level and an activity. It fires only once a full name
        // exists, and clears the flag first so the prompt appears once.
        if (this.preferences.levelPromptPending && this.preferences.idLevel.get() == IdLevel.basic && this.activity != null) {
            if (UserIdentityDaoImpl.getInstance_(this.activity).getFullName() != null) {
                this.preferences.levelPromptPending = false;
                this.activity.dispatchPendingResult();
            }
        }
    }

    public void refreshSync() {
        // Without a token nothing happens; otherwise the dialog is dismissed before being shown
        // again.
        if (this.loginManager.hasToken()) {
            this.syncManager.dismiss();
            this.syncManager.show();
        }
    }

    public void checkSendHybrid() {
        if (this.loginManager.isLoggedIn()) {
            // Without the SENDHYBRID permission, a still-set allowed flag shows the dialog at most
            // once ever and then clears itself. With the permission, the flag is set again.
            // Example: permission present sets allowed true; it is then lost, the dialog shows and
            // allowed becomes false; later calls without permission do nothing.
            if (this.featureToggles.hasPermission(TokenScope.SENDHYBRID) == false) {
                if (this.preferences.hybridLetterAllowed.get()) {
                    // show the hybrid letter dialog only once
                    if (!this.preferences.hybridLetterDialogShown.get()) {
                        this.activity.showSelectionDialog();
                        this.preferences.hybridLetterDialogShown.set(Boolean.TRUE);
                    }
                    this.preferences.hybridLetterAllowed.set(Boolean.FALSE);
                }
            }
            else if (this.preferences.hybridLetterAllowed.get() == false) {
                this.preferences.hybridLetterAllowed.set(Boolean.TRUE);
            }
        }
    }
}
