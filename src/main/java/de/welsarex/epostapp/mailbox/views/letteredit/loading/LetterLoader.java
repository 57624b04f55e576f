/*
 * Checks the access token and, on success, reloads the current draft unless a send is in progress.
 * On failure it hides progress and turns the error into a toast, no action, or a refresh event.
 * performLoad wraps the work in the idling counter, and subclasses override it to change the
 * thread.
 */
package de.welsarex.epostapp.mailbox.views.letteredit.loading;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.setup.AppPreferences;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditPresenter2;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditState;
import de.welsarex.epostapp.rest.common.ResponseData;
import de.welsarex.epostapp.shared.business.login.TokenResolver;
import de.welsarex.epostapp.tools.IdlingTracker;
import de.welsarex.epostapp.tools.LogFactory;

public class LetterLoader {
    TokenResolver restCall;
    AppPreferences progressView;
    LetterEditState editState;

    private LetterEditPresenter2 fragment;

    public void loadLetter(LetterEditPresenter2 fragment) {
        this.fragment = fragment;
        performLoad();
    }

    protected void performLoad() {
        IdlingTracker.getInstance().incrementFor(LogFactory.getTag());
        try {
            applyResult();
        } finally {
            IdlingTracker.getInstance().decrementFor(LogFactory.getTag());
        }
    }

    private void applyResult() {
        TokenResolver.TokenResult result = restCall.resolveToken();
        // On success, the service-error preference is reset before the draft is reloaded.
        if (result.enabled) {
            progressView.serviceError.set(false);
            if (! editState.getSending()) {
                final long draftId = fragment.getCurrentDraftId();
                fragment.loadDraft(draftId);
            }
        }
        else {
            fragment.getView().hideProgress();
            ResponseData response = result.response.error;
            Integer code = response.code;
            String text = response.text;

            // Each check accepts either the numeric code or the same number as text. For example,
            // code 0 with text "404" counts as 404, and so does code 408 with any text.
            if (matchesCode(Integer.valueOf(404), code, text) || matchesCode(Integer.valueOf(408), code, text)) {
                showLoadError();
            }
            else if (code == 0 && text.equals("invalid_niveau")) {
                // nothing to do for an invalid niveau
            }
            else {
                fragment.postRefreshEvent();
            }
        }
    }

    /**
     * expectedCode is unboxed for the == comparison, so values are compared rather than object
     * identity.
     */
    private boolean matchesCode(Integer expectedCode, int code, String text) {
        return expectedCode == code || text.equals(expectedCode.toString());
    }

    private void showLoadError() {
        fragment.getView().showToast(R.string.textview_foldercontent_errormessage);
    }
}
