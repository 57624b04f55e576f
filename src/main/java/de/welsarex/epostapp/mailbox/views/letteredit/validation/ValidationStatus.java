package de.welsarex.epostapp.mailbox.views.letteredit.validation;

/**
 * Validation status ValidationStatus.
 * <p>
 * A ValidationStatus is one of OKAY, WARNING, ERROR, SUBJECTMISSING, POSTCODEWRONG, FAXNUMBEREMPTY,
 * FAXNUMBERWRONG, BODYANDATTACHMENTEMPTY
 * </p>
 */
public enum ValidationStatus {
    /**
     * LetterEditValidator never returns WARNING; it returns OKAY, ERROR or the specific codes.
     */
    OKAY, WARNING, ERROR, SUBJECTMISSING, POSTCODEWRONG, FAXNUMBEREMPTY, FAXNUMBERWRONG, BODYANDATTACHMENTEMPTY
}
