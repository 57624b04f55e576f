/*
 * Checked exception carrying, besides its message, the failedText string given at construction,
 * returned unchanged by getFailedText.
 */
package de.welsarex.epostapp.common.exceptions;

public final class PDFEncodingException extends BusinessException {
    private final String failedText;

    public final String getFailedText() {
        return this.failedText;
    }

    public PDFEncodingException(String failedText, String message) {
        super(message);
        this.failedText = failedText;
    }

}
