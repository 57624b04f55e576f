/*
 * Abstract checked exception root, constructible with or without a message.
 */
package de.welsarex.epostapp.common.exceptions;

public abstract class BusinessException extends Exception {

    public BusinessException() {
    }

    public BusinessException(String message) {
        super(message);
    }

}
