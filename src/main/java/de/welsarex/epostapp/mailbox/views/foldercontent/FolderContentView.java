/*
 * Lists the UI operations the folder content presenter drives: list, progress, spinner, action
 * state, selection, errors and empty state. It also includes the attached check that
 * refreshContent makes before doing any work.
 */
package de.welsarex.epostapp.mailbox.views.foldercontent;

public interface FolderContentView {
    void showFolderList();
    void showProgress();
    void hideProgress();

    void hideSpinner();
    void showSpinner();

    void clearFolderCache();
    void enableActions();
    void disableActions();

    void showEmptyState();

    void clearSelection();

    void showErrorDialog();
    void showError(String text);
    void setMultipleSelection(boolean isMultiple);
    Boolean isAttached();
}
