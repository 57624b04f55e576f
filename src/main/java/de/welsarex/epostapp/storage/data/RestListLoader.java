/*
 * Loads a letter's attachment list for an id query, using the attachment storage client.
 */
package de.welsarex.epostapp.storage.data;

import java.util.List;

public class RestListLoader implements Query<LetterAttachmentData> {

    public AttachmentStorage client;

    @Override
    public List<LetterAttachmentData> query(QueryParams params) {
        // Other query types throw, and client must already be set.
        if (params instanceof IdQuery) {
            IdQuery idQuery = (IdQuery) params;
            return LetterAttachmentData.getAttachments(idQuery.getId(), client);

        } else {
            throw new RuntimeException("not implemented");
        }
    }

}
