/*
 * Abstract checked exception shared by the attachment page and size exceptions.
 */
package de.welsarex.epostapp.common.exceptions;

public abstract class AddAttachmentException extends BusinessException {

    public AddAttachmentException(String message) {
        super(message);
    }

}
