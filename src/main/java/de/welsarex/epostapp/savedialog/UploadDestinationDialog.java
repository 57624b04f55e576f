/*
 * Shows a picker dialog for choosing a stored document in the cloud folder tree.
 * showDocumentPicker loads the model, hands its entries to the adapter and builds a dialog whose
 * message line holds the current path. Taps reach onItemSelected through UploadDialogListener: a
 * file entry enables the confirm button, and a folder entry disables it and opens that folder.
 * Confirming maps the chosen entry's name to a Document and passes it to the callback. The back
 * key and dismissal call goUp. Root detection relies only on the message text being "/".
 */
package de.welsarex.epostapp.savedialog;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.TextView;

import de.welsarex.dialog.ButtonType;
import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.ui.dialog.FileSelectorAdapter;
import de.welsarex.epostapp.common.ui.dialog.base.AlertDialogs;
import de.welsarex.epostapp.common.ui.dialog.base.DialogBuilder;
import de.welsarex.epostapp.common.ui.dialog.base.files.FileEntry;
import de.welsarex.epostapp.model.Document;
import de.welsarex.epostapp.model.FileInfo;
import de.welsarex.epostapp.tools.IdlingTracker;
import de.welsarex.epostapp.tools.LogFactory;
import de.welsarex.graphics.IconUtils;

import java.util.List;

public class UploadDestinationDialog extends AlertDialogs
{

    FileSelectorAdapter adapter;

    CloudDocumentBrowser model;

    /**
     * Replaced on each showDocumentPicker call and used by onItemChosen.
     */
    private FolderPickListener callback;

    /**
     * Set to true while a selection is being handled, so taps that arrive meanwhile are dropped.
     */
    private boolean shown = false;

    public void showDocumentPicker(List<FileInfo> folders,
            List<Document> documents, FolderPickListener callback)
    {
        this.callback = callback;
        UploadDialogListener listener = new UploadDialogListener(this);

        // The model must be loaded before the adapter reads getEntries.
        model.loadFolderContent(folders, documents);
        adapter.setItems(model.getEntries());
        adapter.setOnItemClickListener(this);

        DialogBuilder builder = new DialogBuilder(this);
        String title = getContext().getString(R.string.safe_upload_document_to_epost_letter_dialog_title);
        // This path text is later compared with "/" by atRootFolder.
        String path = model.getCurrentPath();
        builder.setTitleAndMessage(title, path)
            .setTextsRes(R.string.safe_upload_document_to_epost_letter_button_save, R.string.safe_upload_document_to_epost_letter_button_cancel)
            .setAdapter2(adapter)
            .applyItemLongClick()
            .setDisablePositive(true)
            .applyMultiChoice()
            .applyItemClick()
            .setButtonListener(listener)
            .show();

        configureTitleView();
        applyUploadIcon();
        bindKeyListener();
    }

    // The back key navigates to the parent folder unless the root folder is shown
    private void bindKeyListener()
    {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener()
            {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        // Returning false at the root leaves the back key to the dialog's default
                        // handling.
                        if (atRootFolder())
                            return false;

                        // Both key-down and key-up are consumed, but only key-up navigates, so one
                        // press moves up one level.
                        if (event.getAction() == KeyEvent.ACTION_UP)
                            goUp();

                        return true;
                    }
                    return false;
                }
            });
    }

    private void applyUploadIcon()
    {
        TextView textView = getContentView();
        Resources resources = getHost().getActivity().getResources();
        Drawable imageDrawable = resources.getDrawable(R.drawable.up_arrow);
        // The 18dp size is converted to pixels using the display density: at density 2.0 it
        // becomes 36 px, and the 12dp padding becomes 24 px.
        Drawable icon = IconUtils.resizeDrawable(imageDrawable, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, resources.getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, resources.getDisplayMetrics()));
        textView.setCompoundDrawables(icon, null, null, null);
        textView.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                resources.getDisplayMetrics()));
    }

    private void configureTitleView()
    {
        // Keeps a long path on one line that scrolls once instead of wrapping.
        getContentView().setEllipsize(TextUtils.TruncateAt.MARQUEE);
        getContentView().setMarqueeRepeatLimit(1);
        getContentView().setSingleLine(true);
    }

    @Override
    public void onItemSelected(int position)
    {
        // The idling counter is raised here and lowered on every exit, including the early return.
        IdlingTracker.getInstance().incrementFor(LogFactory.getTag());
        if (shown)
        {
            IdlingTracker.getInstance().decrementFor(LogFactory.getTag());
            return;
        }
        setBusy(true);

        // Entry type 2 marks a file
        if (((FileEntry) model.getEntries().get(position)).getType() == 2)
        {
            onFileSelected(position);
            enableConfirm();
        }
        else
        {
            disableConfirm();
            selectFolder(position);
        }
        setBusy(false);
        IdlingTracker.getInstance().decrementFor(LogFactory.getTag());
    }

    private void selectFolder(int position)
    {
        // openEntry can return null when no folder matches. refreshItems then keeps the old items
        // but still updates the path text.
        List<FileEntry> items = model.openEntry(position);
        refreshItems(items);
    }

    protected void enableConfirm()
    {
        getDialog().getActionButton(ButtonType.POSITIVE).setEnabled(true);
    }

    protected void disableConfirm()
    {
        getDialog().getActionButton(ButtonType.POSITIVE).setEnabled(false);
    }

    protected void refreshItems(List<FileEntry> items)
    {
        // Nothing is updated once the dialog no longer exists.
        if (getDialog() == null) { return; }
        if (items != null)
        {
            adapter.setItems(items);
        }

        setText2(model.getCurrentPath());

    }

    void onItemChosen(int entryNumber)
    {
        // A negative number means no entry is chosen, and the callback is not called.
        if (entryNumber < 0)
        {
            return;
        }

        String entryName = adapter.getItem(entryNumber).getPath();
        // A folder entry, or a name that is not among the current files, gives null, and the
        // callback receives that null.
        Document file = model.findFileByName(entryName);
        callback.onFilePicked(file);
    }

    /**
     * Empty hook that subclasses override.
     */
    protected void onFileSelected(int entryNumber)
    {

    }

    protected void goUp()
    {
        IdlingTracker.getInstance().incrementFor(LogFactory.getTag());
        // Uses the displayed path, so the check is right only after refreshItems or showItems has
        // written it.
        if (atRootFolder())
        {
            IdlingTracker.getInstance().decrementFor(LogFactory.getTag());
            return;
        }

        List<FileEntry> items = model.goUp();
        showItems(items);
        IdlingTracker.getInstance().decrementFor(LogFactory.getTag());
    }

    private boolean atRootFolder()
    {
        return "/".equals(getText2());
    }

    protected void showItems(List<FileEntry> items)
    {
        if (getDialog() == null) { return; }
        if (items != null)
        {
            adapter.setItems(items);
        }
        setText2(model.getCurrentPath());
    }

    void closeDialog()
    {
        dismissDialog();
    }

    /**
     * Cleared again at the end of onItemSelected, even when the selection changed nothing.
     */
    private void setBusy(boolean busy)
    {
        shown = busy;
    }
}
