/*
 * Declares, as abstract methods, the operations a letter-editing fragment offers: filling the
 * recipient, subject and body, handling attachments, showing dialogs, progress and toasts, and
 * exposing its collaborators. A subclass supplies all of them. The base adds only a few concrete
 * helpers, which check attachment and view state before touching the activity or the context, and
 * its isAttached and getContext overrides only delegate to BaseFragment.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

import de.welsarex.epostapp.common.ui.dialog.base.ButtonListener;
import de.welsarex.epostapp.common.ui.dialog.base.ConfirmListener;
import de.welsarex.epostapp.common.ui.dialog.base.ThreeButtonListener;
import de.welsarex.epostapp.common.ui.dialog.base.ValueListener;
import de.welsarex.epostapp.details.EditAttachment;
import de.welsarex.epostapp.details.LetterState;
import de.welsarex.epostapp.storage.data.LetterEditDataService;
import de.welsarex.epostapp.tools.ui.BaseFragment;

import java.util.List;

public abstract class LetterEditBaseActivity extends BaseFragment {

    /**
     * None of the concrete helpers below calls these abstract methods; their behaviour comes
     * entirely from the subclass.
     */
    public abstract void setTitleRes(int resId);
    public abstract void setMenuRes(int resId);

    public abstract void setRecipient(String text);
    public abstract void setSubject(String text);
    public abstract void setBody(String text);

    public abstract void setState(LetterEditPresenter2 letterEdit);
    public abstract void setAttachments(List<EditAttachment> attachments);

    public abstract Attachment getLetterData();
    public abstract String getSubject();
    public abstract String getBody();

    public abstract void openCamera();
    public abstract void openGallery();

    public abstract void showKeyboard();
    public abstract void requestPermissions();
    public abstract void scrollToEnd();
    public abstract void backButtonPressed();

    public abstract void refreshList();
    public abstract void refreshAttachments();
    public abstract void clearDraft();
    public abstract void saveDraft();
    public abstract void showProgress();
    public abstract void hideProgress();

    public abstract void showMessage(int type, Integer identifier, String content);
    public abstract void showAttachmentMenu();
    public abstract void finishSending();
    public abstract void showSendDialog();
    public abstract void showDiscardDialog();
    public abstract void closeScreen();
    public abstract void showEmptyState();
    public abstract void hideEmptyState();
    public abstract void enableInput();
    public abstract void disableInput();
    public abstract boolean hasAttachments();
    public abstract void updateSendButton();
    public abstract void updateTitle();
    public abstract void showItemDialog(long itemId, ThreeButtonListener buttonListener);
    public abstract void showSelectionDialog(int selection, ValueListener selectionListener);
    public abstract void showListDialog(CharSequence[] list, Integer[] itemIds, ButtonListener clickListener);
    public abstract void showConfirmDialog(int confirmText, DialogInterface.OnCancelListener cancelListener, Boolean cancellable);
    public abstract void showDialog(ConfirmListener confirmListener);
    public abstract void showDialogFragment(ThreeButtonListener buttonListener);
    public abstract void showDialogWithTag(String tag, ThreeButtonListener buttonListener);
    public abstract void showToast(int textId);

    public abstract void onDialogCancel(ConfirmListener listener);
    public abstract void onDialogConfirm(ConfirmListener listener);
    public abstract void onDialogDismissed(ConfirmListener listener);
    public abstract void onDialogError(ConfirmListener listener);
    public abstract void onDialogShown(ConfirmListener listener);
    public abstract void dismissDialog(ConfirmListener listener);

    public abstract void commitTransaction(BackNavigationType accept);
    public abstract void addAttachment(EditAttachment letterAttachment, LetterEditDataService.LoadCallback callback);
    public abstract void onAttachmentSelected(LetterState letterState);


    public abstract LetterEditActivity getStorage();
    public abstract LetterEditBaseFragment getPresenter();
    public abstract LetterEditPresenter2 getSendTask();
    public abstract LetterEditToasts getAttachmentAdapter();

    @Override
    public Boolean isAttached()
    {
        return super.isAttached();
    }

    @Override
    public Context getContext() { return super.getContext(); }


    /**
     * This runs when the fragment is attached or visible. If nothing has focus, a null window
     * token is passed, and HIDE_NOT_ALWAYS leaves a keyboard that was opened with SHOW_FORCED.
     */
    public void hideKeyboard() {
        if (isAttached() || isVisible()) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).
                hideSoftInputFromWindow((getActivity().getCurrentFocus() == null) ? null : getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The fragment is attached and its view is on screen.
     */
    public Boolean isUiVisible() {
        return isShowing();
    }

    /**
     * This is true only once the view exists: getView is null before onCreateView and after
     * onDestroyView, even while the fragment is attached.
     */
    public Boolean isViewReady() {
        return isAttached() && getView() != null;
    }

    /**
     * Returns the fragment's context unchanged; it is null when the fragment is detached, so
     * resolveString should be called only while isAttached holds.
     */
    public Context getSafeContext() {
        return getContext();
    }

    public String resolveString(int resId) {
        return getSafeContext().getString(resId);
    }
}
