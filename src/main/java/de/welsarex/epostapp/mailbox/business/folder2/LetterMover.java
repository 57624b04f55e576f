/*
 * Moves one letter to a target folder by asking the mailbox service first and changing local
 * storage only after the service reports success. moveLetter runs requestMove, then
 * handleResponse, which turns the stored response into a MoveResult held in a field, and then
 * returns that field. Because moveResponse and result are instance state, each call overwrites the
 * values of the previous one. When the local move happens, a LetterMovedEvent is posted on the
 * event bus.
 */
package de.welsarex.epostapp.mailbox.business.folder2;

import de.welsarex.epostapp.common.events.LetterMovedEvent;
import de.welsarex.epostapp.rest.common.ServiceResult;
import de.welsarex.epostapp.rest.mailbox.MailboxService;
import de.welsarex.epostapp.rest.mailbox.json.JsonMoveLetter;
import de.welsarex.epostapp.storage.data.FolderDataService;
import de.welsarex.epostapp.storage.data.LetterStore;
import de.welsarex.epostapp.tools.AssetReader;
import de.welsarex.epostapp.tools.EventBusHelper;

public class LetterMover {

    public enum MoveStatus {
        SUCCESS,
        NOT_FOUND,
        INVALID_LETTERID_OR_TARGET_FOLDERID,
        UNAUTHORIZED,
        MOVED_TO_SAME_FOLDER,
        UNKNOWN
    }

    public static class MoveResult {
        /**
         * Rejected input reports this status.
         */
        public MoveStatus status = MoveStatus.INVALID_LETTERID_OR_TARGET_FOLDERID;

        MoveResult(){

        }

        MoveResult(MoveStatus status){
            this.status = status;
        }

        public static MoveResult success(){
            return new MoveResult(MoveStatus.SUCCESS);
        }

        public static MoveResult withStatus(MoveStatus status) {
            return new MoveResult(status);
        }
    }

    MailboxService moveService;
    LetterStore letterStore;
    FolderDataService folderStore;
    EventBusHelper eventBus;

    private ServiceResult moveResponse = null;
    private MoveResult result = new MoveResult();

    public MoveResult moveLetter(long rowId, String targetUid) {
        // Row ids below 1 and empty target uids are rejected without any service call, returning
        // the default INVALID_LETTERID_OR_TARGET_FOLDERID status.
        if (rowId < 1L || AssetReader.isEmpty(targetUid)) {
            return new MoveResult();
        }

        requestMove(rowId, targetUid);
        handleResponse(rowId, targetUid);

        return currentResult();
    }

    private void requestMove(long rowId, String targetUid) {
        String uid = letterStore.getLetterUid(rowId);
        // The service is addressed by the letter's uid, looked up from storage, not by its row id.
        moveResponse = moveService.moveLetter(uid, buildMoveBody(targetUid));
    }

    private JsonMoveLetter buildMoveBody(String uid) {
        JsonMoveLetter body = new JsonMoveLetter();
        // The target uid goes in as the only element of the folder name array.
        body.setFolderName(new String[]{uid});
        return body;
    }

    private void handleResponse(long rowId, String targetUid) {
        // With no response, result goes back to its initial status.
        if (moveResponse == null) {
            result = new MoveResult();
            return;
        }

        if (moveResponse.success) {
            result = MoveResult.success();

            // The result is already SUCCESS once the service accepts, whatever the local update
            // returns. The event is posted only when local storage reports the move.
            long folderId = folderStore.getFolderId(targetUid);
            boolean moved = letterStore.moveFolder(rowId, folderId);
            if (moved) {
                LetterMovedEvent event = new LetterMovedEvent(rowId);
                eventBus.post(event);
            }

        } else if (moveResponse.error != null) {
            // Code 400 maps to an invalid id or target, 401 to unauthorized, 403 to same folder
            // and 404 to not found; any other code gives UNKNOWN, as does a response with neither
            // success nor error.
            switch (moveResponse.error.code) {
                case 400:
                    result = MoveResult.withStatus(MoveStatus.INVALID_LETTERID_OR_TARGET_FOLDERID);
                    break;
                case 401:
                    result = MoveResult.withStatus(MoveStatus.UNAUTHORIZED);
                    break;
                case 403:
                    result = MoveResult.withStatus(MoveStatus.MOVED_TO_SAME_FOLDER);
                    break;
                case 404:
                    result = MoveResult.withStatus(MoveStatus.NOT_FOUND);
                    break;
                default:
                    result = MoveResult.withStatus(MoveStatus.UNKNOWN);
                    break;
            }
        } else {
            result = MoveResult.withStatus(MoveStatus.UNKNOWN);
        }
    }

    private MoveResult currentResult() {
        return result;
    }
}
