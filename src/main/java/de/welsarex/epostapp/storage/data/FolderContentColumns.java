/*
 * Builds the fixed column list for folder list queries, which join letter, letter type, folder,
 * sender address and printed address tables. Table-qualified names keep columns that share a name
 * across the joined tables apart.
 */
package de.welsarex.epostapp.storage.data;

/**
 * Projection of the folder list (LetterCacheProvider.LIST_VIEW_URI). Joined columns are named
 * "table_column"; the printed sender's address columns keep their plain names.
 */
public final class FolderContentColumns {

    private FolderContentColumns() {
    }

    /**
     * For example, alias("epost_cache_letter", "subject") gives "epost_cache_letter.subject AS
     * epost_cache_letter_subject", so a cursor reader asks for "epost_cache_letter_subject".
     */
    private static String alias(String table, String column) {
        return table + "." + column + " AS " + table + "_" + column;
    }

    /**
     * Table names of the join. They must match the tables behind LIST_VIEW_URI, or the query fails
     * on an unknown column.
     */
    private static final String LETTER = "epost_cache_letter";
    private static final String TYPE = "epost_cache_letter_type";
    private static final String FOLDER = "epost_cache_folder";
    private static final String ADDRESS = "epost_cache_address";
    private static final String FELD = "epost_cache_address_felder";

    /**
     * Only the letter's id comes out as a plain "_id", the column name Android cursor adapters
     * expect. Ids of the other joined tables are left out, so "_id" is never ambiguous.
     */
    public static final String[] PROJECTION = {
            LETTER + "._id AS _id",
            alias(FOLDER, "info_name"),
            alias(FOLDER, "info_type"),
            alias(ADDRESS, "epost_address"),
            alias(ADDRESS, "displayname"),
            alias(LETTER, "subject"),
            alias(LETTER, "recipients_string"),
            alias(LETTER, "recipients_cc_string"),
            alias(LETTER, "recipients_printed_string"),
            alias(LETTER, "fax_recipients_string"),
            alias(LETTER, "fax_sender_string"),
            alias(LETTER, "sent_date"),
            alias(LETTER, "is_read"),
            alias(LETTER, "has_attachments"),
            alias(LETTER, "is_local_only"),
            alias(TYPE, "additional_service"),
            alias(TYPE, "message_type"),
            alias(TYPE, "system_message"),
            alias(TYPE, "system_message_type"),
            alias(LETTER, "has_encrypted_attachments"),
            alias(LETTER, "letter_state"),
            alias(LETTER, "delivery_state"),
            alias(LETTER, "delivery_failure_code"),
            alias(LETTER, "frankit_id_string"),
            alias(LETTER, "is_eidas"),
            alias(LETTER, "sender_printed_id"),
            FELD + ".city AS city",
            FELD + ".address_add_on AS address_add_on",
            FELD + ".company AS company",
            FELD + ".first_name AS first_name",
            FELD + ".last_name AS last_name",
            FELD + ".house_number AS house_number",
            FELD + ".street_name AS street_name",
            FELD + ".zip_code AS zip_code",
            FELD + ".post_office_box AS post_office_box"
    };
}
