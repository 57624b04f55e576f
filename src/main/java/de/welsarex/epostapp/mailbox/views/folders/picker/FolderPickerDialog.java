/*
 * Shows a single-choice folder picker and reports the result to a FolderSelectionListener. show
 * fills FolderList and the adapter, opens the dialog with a FolderDialogListener and disables the
 * positive button. Picking a row selects that folder and enables the button, so the button only
 * becomes usable once a folder is selected.
 */
package de.welsarex.epostapp.mailbox.views.folders.picker;

import android.content.Context;
import android.view.View;

import de.welsarex.dialog.ButtonType;
import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.ui.dialog.FileSelectorAdapter;
import de.welsarex.epostapp.common.ui.dialog.base.AlertDialogs;
import de.welsarex.epostapp.common.ui.dialog.base.DialogBuilder;
import de.welsarex.epostapp.mailbox.model.MailboxMessage;

import java.util.List;

public class FolderPickerDialog extends AlertDialogs {

    FolderSelectionListener listener;
    FileSelectorAdapter folderAdapter;
    Context context;
    FolderList folderList;
    View positiveButton;

    /**
     * titleStringId supplies the first of the texts passed to setAllTexts, while the dialog title
     * itself is a fixed string.
     */
    public void show(List<MailboxMessage> folders, int titleStringId, FolderSelectionListener listener) {
        this.listener = listener;

        FolderDialogListener buttonListener = new FolderDialogListener(this);
        folderList.setFolders(folders);
        folderAdapter.setItems(folderList.getFolderItems());
        // Row clicks reach onItemSelected through this adapter listener as well as through
        // FolderDialogListener.
        folderAdapter.setOnItemClickListener(this);
        new DialogBuilder(this)
                .setTitleAndMessage(context.getString(R.string.safe_move_choose_folder_dialog_title), null)
                .setAllTexts(context.getString(titleStringId), context.getString(R.string.dialog_filepicker_cancel), "")
                .setAdapter2(folderAdapter)
                .applyItemLongClick().applyMultiChoice().applyItemClick()
                .setButtonListener(buttonListener)
                .show();

        // The button is looked up only after show(), once the dialog exists, and starts disabled
        // until a row is chosen.
        positiveButton = getDialog().getActionButton(ButtonType.POSITIVE);
        positiveButton.setEnabled(false);
    }

    @Override
    public void onItemSelected(int position) {
        enablePositive(position);
    }

    protected void enablePositive(int position) {
        folderList.selectFolderAt(position);
        positiveButton.setEnabled(true);
    }

    /**
     * Reports the selected folder's title, not the summary shown in the list.
     */
    protected void selectFolder() {
        listener.onSelected(folderList.getSelectedFolder().title);
    }

    /**
     * Dismisses the dialog first, then notifies the listener.
     */
    public void dismissAndCancel() {
        dismissDialog();
        listener.onCancel();
    }

}
