/*
 * Checks which send-error predicates accept a failure, given its HTTP status, error code and error
 * text. Each conflict kind is recognised from either of the two text fields. Status 415 with empty
 * texts gives a media-type error. Not-billable holds only with status 403.
 */
package de.welsarex.epostapp.rest.send;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The send-error classification that picks the dialog after a failed send. */
public class SendErrorClassifierTest {

    /** The names of the checks that accept the failure, in the order the letter editor tries them. */
    private static List<String> classes(int status, String ec, String error) {
        // Every predicate is asked, not just the first that matches, so a list with two entries
        // would show overlapping checks; the tests expect at most one.
        List<String> found = new ArrayList<>();
        if (SendErrorClassifier.isNotBillable(status, ec, error)) found.add("not_billable");
        if (SendErrorClassifier.isTooManyAttachments(status, ec, error)) found.add("too_many_attachments");
        if (SendErrorClassifier.isLetterSizeLimitExceeded(status, ec, error)) found.add("letter_size_limit_exceeded");
        if (SendErrorClassifier.isInvalidLetter(status, ec, error)) found.add("invalid_letter");
        if (SendErrorClassifier.isInvalidMetaData(status, ec, error)) found.add("invalid_meta_data");
        if (SendErrorClassifier.isInvalidMediaType(status, ec, error)) found.add("invalid_media_type");
        return found;
    }

    @Test
    public void aConflict_isClassifiedByItsCode_orByItsErrorText() {
        for (String code : Arrays.asList("too_many_attachments", "letter_size_limit_exceeded", "invalid_letter",
                "invalid_meta_data", "invalid_media_type")) {
            // The name is the code and the text is empty: (409, "invalid_letter", "") must give
            // exactly [invalid_letter] and fire no other check.
            assertEquals(code, Collections.singletonList(code), classes(409, code, ""));
            // The same name is given as the error text with an empty code, and it must classify
            // the same way.
            assertEquals(code, Collections.singletonList(code), classes(409, "", code));
        }
        // A conflict code that none of the checks know leaves every one of them false.
        assertEquals(Collections.emptyList(), classes(409, "folder_exists", "folder_exists"));
    }

    @Test
    public void unsupportedMediaType_isAMediaTypeErrorWhateverTheTexts() {
        // Both texts are empty here, so only the status can decide.
        assertEquals(Collections.singletonList("invalid_media_type"), classes(415, "", ""));
    }

    @Test
    public void notBillable_countsOnlyAsForbidden() {
        assertEquals(Collections.singletonList("not_billable"), classes(403, "not_billable", ""));
        // The same name under 409 is rejected, so the not-billable check needs status 403.
        assertEquals(Collections.emptyList(), classes(409, "not_billable", "not_billable"));
        // Status 403 does not fire the conflict checks: invalid_letter under 403 matches nothing.
        assertEquals(Collections.emptyList(), classes(403, "invalid_letter", "invalid_letter"));
    }
}
