/*
 * Final, message-only sibling of the pages exception under AddAttachmentException.
 */
package de.welsarex.epostapp.common.exceptions;

public final class MaxAttachmentSizeException extends AddAttachmentException {

    public MaxAttachmentSizeException(String message) {
        super(message);
    }

}
