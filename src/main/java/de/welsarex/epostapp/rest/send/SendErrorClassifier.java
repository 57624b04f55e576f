/*
 * Predicates that match an HTTP status together with an error code found in either of two strings,
 * ec or error.
 */
package de.welsarex.epostapp.rest.send;

public class SendErrorClassifier {
    public static boolean isInvalidMediaType(int status, String ec, String error){
        // Because && binds tighter than ||, any 415 matches whatever the strings are, while 409
        // needs a string match. (415, null, null) gives true, and (409, "x", "invalid_media_type")
        // gives true.
        return status == 409 && (ec.equals("invalid_media_type") || error.equals("invalid_media_type")) || status == 415;
    }

    public static boolean isInvalidMetaData(int status, String ec, String error){
        // Here and in every other check, ec is read only after the status matches. With a matching
        // status, a null ec throws NullPointerException, and a null error throws when ec does not
        // match.
        return status == 409 && (ec.equals("invalid_meta_data") || error.equals("invalid_meta_data"));
    }

    public static boolean isInvalidLetter(int status, String ec, String error){
        return status == 409 && (ec.equals("invalid_letter") || error.equals("invalid_letter"));
    }

    public static boolean isLetterSizeLimitExceeded(int status, String ec, String error){
        return status == 409 && (ec.equals("letter_size_limit_exceeded") || error.equals("letter_size_limit_exceeded"));
    }

    public static boolean isTooManyAttachments(int status, String ec, String error){
        return status == 409 && (ec.equals("too_many_attachments") || error.equals("too_many_attachments"));
    }

    public static boolean isNotBillable(int status, String ec, String error){
        return status == 403 && (ec.equals("not_billable") || error.equals("not_billable"));
    }
}
