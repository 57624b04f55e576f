/*
 * Final, message-only subtype of AddAttachmentException, so catching the base covers it.
 */
package de.welsarex.epostapp.common.exceptions;

public final class MaxAttachmentPagesException extends AddAttachmentException {

    public MaxAttachmentPagesException(String message) {
        super(message);
    }

}
