/*
 * Moves many letters through one shared LetterMover, calling it once per row id in turn and
 * gathering every per-letter result into a map keyed by row id. MoveBatchResult then derives the
 * total, the count of SUCCESS results and whether all of them succeeded. The mover field must be
 * set before moveAll or moveTo is called.
 */
package de.welsarex.epostapp.mailbox.business.folder2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BatchLetterMover {

    public static class MoveBatchResult {
        public final Map<Long, LetterMover.MoveResult> results;
        public final int total;
        public final int successCount;
        public final boolean allSucceeded;

        /**
         * The counts are computed once, here, so later changes to the public map are not reflected
         * in them. Two SUCCESS results and one NOT_FOUND give total 3, successCount 2 and
         * allSucceeded false. An empty map gives 0 == 0, so allSucceeded is true.
         */
        public MoveBatchResult(Map<Long, LetterMover.MoveResult> results) {
            this.results = results;
            this.total = results.size();
            this.successCount = countStatus(LetterMover.MoveStatus.SUCCESS);
            this.allSucceeded = successCount == total;
        }

        public int countStatus(LetterMover.MoveStatus status) {
            int count = 0;
            for (Map.Entry<Long, LetterMover.MoveResult> e: results.entrySet()) {
                if (status.equals(e.getValue().status)) {
                    count++;
                }
            }
            return count;
        }
    }

    LetterMover mover;

    public MoveBatchResult moveAll(Map<String, List<Long>> targetsByFolderUid) {
        Map<Long, LetterMover.MoveResult> results = new HashMap<>();
        for (Map.Entry<String, List<Long>> kv : targetsByFolderUid.entrySet()) {
            String targetFolderUid = kv.getKey();
            for (Long rowId : kv.getValue()) {
                LetterMover.MoveResult r = mover.moveLetter(rowId, targetFolderUid);
                // A row id listed under two folders is moved twice, but only its last result in
                // map iteration order is kept, and total counts it once.
                results.put(rowId, r);
            }
        }
        return new MoveBatchResult(results);
    }

    public MoveBatchResult moveTo(String targetFolder, Long... rowIds) {
        Map<Long, LetterMover.MoveResult> results = new HashMap<>();
        for (Long rowId : rowIds) {
            results.put(rowId, mover.moveLetter(rowId, targetFolder));
        }
        return new MoveBatchResult(results);
    }
}
