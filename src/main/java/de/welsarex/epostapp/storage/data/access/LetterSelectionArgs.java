package de.welsarex.epostapp.storage.data.access;

/**
 * Arguments of the folder list search: the text as a LIKE pattern for subject, fax, copy,
 * printed and plain recipients, sender name and sender address, then the left-out message type
 * and is_marked_for_delete 0.
 */
public final class LetterSelectionArgs {

    private LetterSelectionArgs() {
    }

    public static String[] create(String searchText) {
        String pattern = "%" + (searchText != null ? searchText : "") + "%";
        return new String[]{pattern, pattern, pattern, pattern, pattern, pattern, pattern, "MAIL", "0"};
    }
}
