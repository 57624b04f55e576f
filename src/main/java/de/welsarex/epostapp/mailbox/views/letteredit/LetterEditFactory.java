/*
 * Creates letter-editing fragments from a folder uid, a letter id, a document type and the action,
 * MIME type, URIs and text of an incoming intent. The two methods take the same inputs but pass
 * them to two different builders, one reached through LetterEditFragment2 and one through
 * LetterEditFragment. Each method returns the built object with no further setup.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.net.Uri;

import de.welsarex.epostapp.storage.provider.cache.LetterTypeCacheProvider.SenderType;

import java.util.ArrayList;

public class LetterEditFactory {

    public LetterEditBaseFragment createBaseFragment(String folderUid,
                                                     long mailDefX,
                                                     SenderType documentType,
                                                     String intentAction,
                                                     String intentMimeType,
                                                     Uri intentUri,
                                                     ArrayList<Uri> intentUris,
                                                     String intentText) {

        // A null document type becomes NOTDEFINED, so the builder is never given a null type.
        SenderType senderType = documentType == null ? SenderType.NOTDEFINED : documentType;

        return LetterEditFragment2.buildSendParams()
                .withFolderUid(folderUid)
                .withLetterId(mailDefX)
                .withDocumentType(senderType)
                .withSendAction(intentAction)
                .withSendType(intentMimeType)
                .withSendUri(intentUri)
                .withSendUriList(intentUris)
                .withSendString(intentText)
                .build();
    }

    public LetterEditActivity createEditActivity(String folderUid,
                                                 long mailDefX,
                                                 SenderType documentType,
                                                 String intentAction,
                                                 String intentMimeType,
                                                 Uri intentUri,
                                                 ArrayList<Uri> intentUris,
                                                 String intentText) {

        // The same substitution as above, so readArguments in LetterEditFragment reads a non-null
        // type from this path.
        SenderType senderType = documentType == null ? SenderType.NOTDEFINED : documentType;

        // Builds a LetterEditFragment whose arguments bundle holds each value under the keys that
        // readArguments reads back. Null URIs and null strings are still stored as entries.
        return LetterEditFragment.buildLetterParams()
                .setFolderUid(folderUid)
                .setLetterId(mailDefX)
                .setDocumentType(senderType)
                .setSendAction(intentAction)
                .setSendType(intentMimeType)
                .setSendUri(intentUri)
                .setSendUriList(intentUris)
                .setSendString(intentText)
                .build();
    }

}
