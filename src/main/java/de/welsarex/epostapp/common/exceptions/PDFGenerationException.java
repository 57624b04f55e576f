/*
 * Final, message-only checked exception and a direct subtype of BusinessException.
 */
package de.welsarex.epostapp.common.exceptions;

public final class PDFGenerationException extends BusinessException {

    public PDFGenerationException(String message) {
        super(message);
    }

}
