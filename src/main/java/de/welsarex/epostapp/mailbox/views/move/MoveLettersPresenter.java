/*
 * Moves letters between folders: it checks connectivity, loads the letters' folder state, then
 * either asks to restore them or lets the user pick a target folder, moves them through
 * BatchLetterMover and shows a summary toast. moveLetters stores the host and the load result in
 * fields that the dialog callbacks read later, so a second call before the user answers replaces
 * both. The collaborator fields are package-private and must be filled before use;
 * moveLettersToFolder and applyMoveResult are the overridable steps that do the moving.
 */
package de.welsarex.epostapp.mailbox.views.move;

import android.content.Context;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.mailbox.model.MailboxMessage;
import de.welsarex.epostapp.mailbox.business.folder2.BatchLetterMover;
import de.welsarex.epostapp.mailbox.business.folder2.FolderLoader;
import de.welsarex.epostapp.mailbox.business.folder2.LetterMover;
import de.welsarex.epostapp.mailbox.views.folders.picker.FolderPickerDialog;
import de.welsarex.epostapp.mailbox.views.folders.picker.FolderSelectionListener;
import de.welsarex.epostapp.mailbox.views.foldercontent.FolderContentActivity_;
import de.welsarex.epostapp.common.ui.dialog.base.ConfirmListener;
import de.welsarex.epostapp.storage.data.FolderDataService;
import de.welsarex.epostapp.storage.data.LetterStore;
import de.welsarex.epostapp.tools.IdlingTracker;
import de.welsarex.epostapp.tools.NetworkHelper;
import de.welsarex.epostapp.tools.Toaster;
import de.welsarex.epostapp.tools.ui.ActivityHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoveLettersPresenter {

    Context context;

    FolderLoader letterMover;
    FolderPickerDialog folderChooser;
    RestoreLetterDialog restoreDialog;
    FolderDataService preferences;
    BatchLetterMover moveService;
    NoConnectionDialog noConnectionDialog;
    NetworkHelper networkStatus;
    LetterStore letterStore;
    Toaster folderStore;

    /**
     * Host from the latest moveLetters call; getDialog hands it to the restore and no-connection
     * dialogs.
     */
    private ActivityHost activeDialog;

    /**
     * Load result of the latest moveLetters call; confirming the restore dialog applies this
     * stored value.
     */
    private FolderLoader.FolderListResult moveResult;

    public void moveLetter(ActivityHost host, long letterId) {
        // The letter's current folder, taken from letterStore, serves as the source folder.
        moveLetters(host, letterStore.getFolderId(letterId), letterId);
    }

    public void moveLetters(ActivityHost host, long sourceFolder, Long... letterIds) {
        // Stored before the connection check so the no-connection dialog already has a host.
        activeDialog = host;

        if (!networkStatus.checkConnection()) {
            showNoConnection();
            return;
        }

        moveResult = letterMover.load(sourceFolder, Arrays.asList(letterIds));
        // labelsLoaded wins: when set, the restore dialog shows even if hasLetters is also true;
        // when neither is set, nothing is shown.
        if (moveResult.labelsLoaded) {
            showRestoreDialog(letterIds);
        } else if (moveResult.hasLetters) {
            showFolderChooser(host, letterIds);
        }
    }

    private void showFolderChooser(ActivityHost host, final Long[] letterIds) {
        final List<MailboxMessage> letterUids = moveResult.letters;
        folderChooser.setHost(host);
        folderChooser.show(letterUids, R.string.safe_move_choose_folder_dialog_button_save, new FolderSelectionListener() {
            @Override
            public void onSelected(String folderUid) {
                // On a FolderContentActivity_ context, onPauseHook runs before the move starts.
                if (context instanceof FolderContentActivity_) {
                    ((FolderContentActivity_) context).onPauseHook();
                }
                moveToFolder(folderUid, letterIds);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Exactly one letter id selects the singular dialog title; any other count selects the plural
     * one.
     */
    private void showRestoreDialog(final Long[] letterIds) {
        // show a confirmation dialog
        restoreDialog.showRestoreDialog(getDialog(), new ConfirmListener() {

            @Override
            public void onPositive() {
                if(context instanceof FolderContentActivity_) {
                    ((FolderContentActivity_) context).onPauseHook();
                }
                retryMove();
            }

            @Override
            public void onNegative() {
                // user cancels
            }

        }, letterIds.length == 1);
    }

    private void moveToFolder(String folderUid, final Long[] letterIds) {
        // Connectivity is checked again because time has passed while the dialog was open.
        if (!networkStatus.checkConnection()) {
            showNoConnection();
            return;
        }

        moveLettersToFolder(folderUid, letterIds);
    }


    private void retryMove() {
        if (!networkStatus.checkConnection()) {
            showNoConnection();
            return;
        }

        applyMoveResult(moveResult);
    }

    /**
     * group letters (Letter IDs) by folder id
     */
    private Map<String, List<Long>> groupLettersByFolder(Map<Long, String> letterFolderMap) {
        // Example: {1→"A", 2→"B", 3→"A"} gives {"A": [1, 3], "B": [2]}; order inside each list
        // follows the input map's iteration order, and an empty input gives an empty map.
        Map<String, List<Long>> map = new HashMap<>();

        for (Map.Entry<Long, String> entry : letterFolderMap.entrySet()) {
            Long letterId = entry.getKey();
            String folderId = entry.getValue();

            if (!map.containsKey(folderId)) {
                map.put(folderId, new ArrayList<Long>());
            }

            map.get(folderId).add(letterId);
        }

        return map;
    }

    protected void moveLettersToFolder(String targetFolder, Long... letterIds) {
        // The tracker counts this move as busy from before the request until after the toast.
        IdlingTracker.getInstance().increment();

        BatchLetterMover.MoveBatchResult result = moveService.moveTo(targetFolder, letterIds);

        showMoveToast(result, false, false);
        IdlingTracker.getInstance().decrement();
    }

    protected void applyMoveResult(FolderLoader.FolderListResult moveResult) {
        IdlingTracker.getInstance().increment();
        // Letters are grouped by the folder recorded for them in labels, so each folder's letters
        // go to moveAll together.
        Map<String, List<Long>> letterFolderMap = groupLettersByFolder(moveResult.labels);
        BatchLetterMover.MoveBatchResult moveResultCount = moveService.moveAll(letterFolderMap);
        showMoveToast(moveResultCount, true, moveResult.partial);
        IdlingTracker.getInstance().decrement();
    }

    /**
     * gives feedback for move operation
     *
     * @param moveResult the move result with results and count
     */
    private void showMoveToast(BatchLetterMover.MoveBatchResult moveResult, boolean showString, boolean incompleteOperation) {
        boolean hasSuccess = moveResult.countStatus(LetterMover.MoveStatus.SUCCESS) > 0;
        int unknownFailures = moveResult.countStatus(LetterMover.MoveStatus.UNKNOWN);
        int notFound = moveResult.countStatus(LetterMover.MoveStatus.NOT_FOUND);
        int destinationNotChanged = moveResult.countStatus(LetterMover.MoveStatus.MOVED_TO_SAME_FOLDER);
        int invalidTargetFolderId = moveResult.countStatus(LetterMover.MoveStatus.INVALID_LETTERID_OR_TARGET_FOLDERID);
        boolean hasFailures = (unknownFailures > 0) || (notFound > 0) || (destinationNotChanged > 0) || (invalidTargetFolderId > 0);
        // failureCount is the sum of all failure categories. Example: 2 NOT_FOUND and 1
        // UNKNOWN gives 3.
        int failureCount = unknownFailures + notFound + destinationNotChanged + invalidTargetFolderId;

        String outputString = "";
        if (hasSuccess) {
            String more = outputString.isEmpty() ? "" : "; ";
            // The success text uses successCount both as plural quantity and as format argument;
            // the failure text below uses failureCount only as the quantity.
            outputString += more + context.getResources().getQuantityString(R.plurals.string_toast_move_letter_success,
                    moveResult.successCount, moveResult.successCount);
        }
        if (hasFailures) {
            // The separator appears only when success text comes first. Example: 3 successes and 1
            // NOT_FOUND give the success plural for 3, then "; ", then the failure plural for 1.
            String more = outputString.isEmpty() ? "" : "; ";
            outputString += more + context.getResources().getQuantityString(R.plurals.string_toast_move_letter_failed_generic,
                    failureCount);
        }

        // No toast when the batch holds neither a success nor a failure status.
        if (!outputString.isEmpty()) {
            folderStore.show(context, outputString);
        }
    }

    private ActivityHost getDialog() {
        return activeDialog;
    }

    private void showNoConnection() {
        noConnectionDialog.showDialog(getDialog());
    }
}
