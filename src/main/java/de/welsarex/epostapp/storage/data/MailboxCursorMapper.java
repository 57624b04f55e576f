/*
 * Turns cached letter data into MailItem objects and list-row view models for the mailbox screens.
 * For list rows, initialize first loads labels and caches cursor column positions. readLetter then
 * copies one row into a MailItem, createFolderContent derives type and confirmation flags from it,
 * and enrichLetter fills empty names, joins the recipient strings and swaps subjects for
 * confirmation labels. For a single letter, loadLetterById runs a fixed series of per-table
 * queries keyed by the letter id, each writing its own MailItem fields. It ends by resolving
 * inline attachment uids from the loaded content.
 */
package de.welsarex.epostapp.storage.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.R;
import de.welsarex.epostapp.api.mail.model.PostalAddress;
import de.welsarex.epostapp.core.model.PersonName;
import de.welsarex.epostapp.details.MailItem;
import de.welsarex.epostapp.mailbox.views.helper.MailContentBase;
import de.welsarex.epostapp.mailbox.views.foldercontent.FolderContentColumnIndices;
import de.welsarex.epostapp.mailbox.views.foldercontent.FolderContentLabels;
import de.welsarex.epostapp.mailbox.views.foldercontent.FolderContentListAdditionalViewModel;
import de.welsarex.epostapp.rest.mailbox.json.JsonFaxDeliveryFailureCode;
import de.welsarex.epostapp.storage.database.cursor.EpostAddressCursor;
import de.welsarex.epostapp.storage.database.cursor.AddressFeldCursor;
import de.welsarex.epostapp.storage.provider.cache.LetterCacheProvider;
import de.welsarex.epostapp.storage.provider.cache.LetterTypeCacheProvider;
import de.welsarex.epostapp.tools.CursorUtils;
import de.welsarex.epostapp.tools.HtmlUtils;
import de.welsarex.util.base.Strings;

import java.util.List;

public class MailboxCursorMapper {
    /**
     * Used for resource string lookups in readLetter and loadMessageType. It is public and set
     * from outside this class.
     */
    public Context context;
    /**
     * This and the collaborator fields below are package-visible and never assigned in this class,
     * so they must be set before any load method runs. This one maps a letter id to its sender,
     * letter type and folder ids.
     */
    LetterStore letterIdLookup;
    LetterRepository letterQuery;
    AddressLinkQuery addressLinkQuery;
    AddressFeldQuery addressFeldQuery;
    /**
     * Used only at the end of loadLetterById, to pull inline attachment uids out of the greeting
     * content.
     */
    AttachmentStorage folderNameResolver;
    FolderDataService folderInfoQuery;
    AddressFeldDao addressDetailQuery;
    LetterTypeStore messageTypeQuery;
    AddressDao addressQuery;
    /**
     * Used only in loadLetterDetails, to test content for HTML and to convert plain-text newlines
     * to br tags.
     */
    HtmlUtils addressFormatter;
    /**
     * Used only by loadDetails for inline-image resolution.
     */
    MailContentBase letterDetailLoader;

    /**
     * Filled by cacheColumnIndices and read by readLetter, so initialize must have run on a cursor
     * with the same projection before any row is read.
     */
    private final FolderContentColumnIndices columnIndices = new FolderContentColumnIndices();
    /**
     * Localized texts loaded in initialize. createFolderContent compares item fields against them,
     * and applyStatusIcon copies them into subjects.
     */
    private final FolderContentLabels labels = new FolderContentLabels();

    /**
     * Must complete before readLetter or createFolderContent is used. The cursor is only inspected
     * for column positions; its row position is not moved.
     */
    public void initialize(Context context, Cursor cursor) {
        labels.load(context);
        this.cacheColumnIndices(cursor);
    }

    /**
     * getColumnIndex returns -1 for a column the projection lacks. readLetter guards against -1
     * only for senderPrintedId, so every other column listed here has to be in the projection.
     */
    private void cacheColumnIndices(Cursor c) {
        columnIndices.folderInfoName = c.getColumnIndex("epost_cache_folder_info_name");
        columnIndices.folderInfoType = c.getColumnIndex("epost_cache_folder_info_type");
        columnIndices.epostAddress = c.getColumnIndex("epost_cache_address_epost_address");
        columnIndices.displayName = c.getColumnIndex("epost_cache_address_displayname");
        columnIndices.subject = c.getColumnIndex("epost_cache_letter_subject");
        columnIndices.recipients = c.getColumnIndex("epost_cache_letter_recipients_string");
        columnIndices.ccRecipients = c.getColumnIndex("epost_cache_letter_recipients_cc_string");
        columnIndices.printedRecipients = c.getColumnIndex("epost_cache_letter_recipients_printed_string");
        columnIndices.faxRecipients = c.getColumnIndex("epost_cache_letter_fax_recipients_string");
        columnIndices.faxSender = c.getColumnIndex("epost_cache_letter_fax_sender_string");
        columnIndices.sentDate = c.getColumnIndex("epost_cache_letter_sent_date");
        columnIndices.isRead = c.getColumnIndex("epost_cache_letter_is_read");
        columnIndices.hasAttachments = c.getColumnIndex("epost_cache_letter_has_attachments");
        columnIndices.isLocalOnly = c.getColumnIndex("epost_cache_letter_is_local_only");
        columnIndices.additionalService = c.getColumnIndex("epost_cache_letter_type_additional_service");
        columnIndices.messageType = c.getColumnIndex("epost_cache_letter_type_message_type");
        columnIndices.systemMessage = c.getColumnIndex("epost_cache_letter_type_system_message");
        columnIndices.systemMessageType = c.getColumnIndex("epost_cache_letter_type_system_message_type");
        columnIndices.hasEncryptedAttachments = c.getColumnIndex("epost_cache_letter_has_encrypted_attachments");
        columnIndices.letterState = c.getColumnIndex("epost_cache_letter_letter_state");
        columnIndices.deliveryState = c.getColumnIndex("epost_cache_letter_delivery_state");
        columnIndices.deliveryFailureCode = c.getColumnIndex("epost_cache_letter_delivery_failure_code");
        columnIndices.frankitId = c.getColumnIndex("epost_cache_letter_frankit_id_string");
        columnIndices.isEidas = c.getColumnIndex("epost_cache_letter_is_eidas");
        columnIndices.senderPrintedId = c.getColumnIndex("epost_cache_letter_sender_printed_id");
        columnIndices.city = c.getColumnIndex("city");
    }

    /**
     * CachedMailboxCursorMapper calls this after assigning its own fields.
     */
    void injectDependencies() {
        EPostApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * Reads the row the cursor currently points at, without moving the cursor. It needs initialize
     * to have cached the column indices for this cursor's projection.
     */
    public MailItem readLetter(Cursor cursor) {
        MailItem mailItem = new MailItem();

        // Setter names do not match the columns, and later methods rely on this mapping. Folder
        // info name goes to label, folder info type to sender, e-post address to fallbackAddress,
        // display name to reference, subject to notes, fax recipients to displayName, fax sender
        // to companyName and sent date to title.
        mailItem.setLabel(cursor.getString(this.columnIndices.folderInfoName));
        mailItem.setSender(cursor.getString(this.columnIndices.folderInfoType));
        mailItem.setFallbackAddress(cursor.getString(this.columnIndices.epostAddress));
        mailItem.setReference(cursor.getString(this.columnIndices.displayName));
        mailItem.setNotes(cursor.getString(this.columnIndices.subject));
        mailItem.setRecipients(cursor.getString(this.columnIndices.recipients));
        mailItem.setCopies(cursor.getString(this.columnIndices.ccRecipients));
        mailItem.setPrintedRecipients(cursor.getString(this.columnIndices.printedRecipients));
        mailItem.setDisplayName(cursor.getString(this.columnIndices.faxRecipients));
        mailItem.setCompanyName(cursor.getString(this.columnIndices.faxSender));
        mailItem.setTitle(cursor.getString(this.columnIndices.sentDate));
        // Integer flags are also stored under other names. isRead becomes forwarded,
        // hasAttachments becomes signed, isLocalOnly becomes marked and systemMessage becomes
        // flagged. Each is true only for the value 1, so any other value gives false.
        mailItem.setForwarded(1 == cursor.getInt(this.columnIndices.isRead));
        mailItem.setSigned(1 == cursor.getInt(this.columnIndices.hasAttachments));
        mailItem.setMarked(1 == cursor.getInt(this.columnIndices.isLocalOnly));
        mailItem.setProductName(cursor.getString(this.columnIndices.additionalService));
        // The message type column is stored as country, and additionalService as productName.
        // createFolderContent compares both against labels.
        mailItem.setCountry(cursor.getString(this.columnIndices.messageType));
        mailItem.setFlagged(1 == cursor.getInt(this.columnIndices.systemMessage));

        mailItem.setType(cursor.getString(this.columnIndices.systemMessageType));
        mailItem.setEncrypted(1 == cursor.getInt(this.columnIndices.hasEncryptedAttachments));
        // Stored integers are turned back into enum values via fromValue, and the failure code via
        // fromPosition.
        mailItem.setItemKind(LetterCacheProvider.LetterState.fromValue(cursor.getInt(this.columnIndices.letterState)));
        mailItem.setFaxStatus(LetterCacheProvider.DeliveryState.fromValue(cursor.getInt(this.columnIndices.deliveryState)));
        mailItem.setFailureCode(JsonFaxDeliveryFailureCode.fromPosition(cursor.getInt(this.columnIndices.deliveryFailureCode)));

        // Marks the item anonymous when its message type equals the localized internal-fax string.
        // getCountry is dereferenced here, so the message type column must not be null.
        mailItem.setAnonymous(mailItem.getCountry().equals(context.getString(R.string.text_message_type_internal_fax)));
        mailItem.setFrankitId(cursor.getString(this.columnIndices.frankitId));
        mailItem.setEidasValidated(1 == cursor.getInt(this.columnIndices.isEidas));


        // The sender address is built only when the projection includes this column and the value
        // parses to a non-negative integer. For example "12" builds the address, while "-1" or
        // null leaves the address unset. A non-numeric string makes Integer.valueOf throw.
        if (this.columnIndices.senderPrintedId != -1) {
            String senderPrintedId = cursor.getString(this.columnIndices.senderPrintedId);

            if (senderPrintedId != null && Integer.valueOf(senderPrintedId) >= 0) {
                // These columns are looked up by name rather than through columnIndices. Every
                // part except the first and last name is turned from null into an empty string.
                mailItem.setAddress(
                        PostalAddress.builder()
                                .setAddressAddOn(Strings.nullToEmpty(cursor.getString(cursor.getColumnIndex("address_add_on"))))
                                .setCity(Strings.nullToEmpty(cursor.getString(cursor.getColumnIndex("city"))))
                                .setCompany(Strings.nullToEmpty(cursor.getString(cursor.getColumnIndex("company"))))
                                .setPersonName(
                                        new PersonName(
                                                cursor.getString(cursor.getColumnIndex("first_name")),
                                                cursor.getString(cursor.getColumnIndex("last_name"))
                                        )
                                )
                                .setHouseNumber(Strings.nullToEmpty(cursor.getString(cursor.getColumnIndex("house_number"))))
                                .setStreetName(Strings.nullToEmpty(cursor.getString(cursor.getColumnIndex("street_name"))))
                                .setZipCode(Strings.nullToEmpty(cursor.getString(cursor.getColumnIndex("zip_code"))))
                                .setPostOfficeBox(Strings.nullToEmpty(cursor.getString(cursor.getColumnIndex("post_office_box"))))
                                .build()
                );
            }
        }

        return mailItem;
    }


    /**
     * Fills an empty reference (display name). Drafts and sent items fall back to the e-post
     * address, and all other items go through the fax-aware fallback.
     */
    private void applyDefaultNames(MailItem mailItem, FolderContentListAdditionalViewModel model) {
        if (mailItem.isDraftOrSent()) {
            ensureDisplayName(mailItem);
        } else {
            applyFolderNameFallback(mailItem, model);
        }
    }

    /**
     * For a fax row that is not a fax sent-confirmation, an empty reference takes companyName,
     * which readLetter filled from the fax sender column. Every other row takes fallbackAddress. A
     * non-empty reference is always kept.
     */
    private void applyFolderNameFallback(MailItem mailItem, FolderContentListAdditionalViewModel model) {
        if (model.isFax() && model.isFaxAndNoFaxConfirmation()) {
            if (mailItem.getReference() == null || mailItem.getReference().isEmpty()) {
                mailItem.setReference(mailItem.getCompanyName());
            }
        } else if (mailItem.getReference() == null || mailItem.getReference().isEmpty()) {
            mailItem.setReference(mailItem.getFallbackAddress());
        }
    }

    private void ensureDisplayName(MailItem mailItem) {
        if (mailItem.getReference() == null || mailItem.getReference().isEmpty()) {
            mailItem.setReference(mailItem.getFallbackAddress());
        }
    }

    /**
     * Joins recipients, copies, printed recipients and displayName (the fax recipients from
     * readLetter), treating null as empty. "; " is added only between non-empty parts. For example
     * to "a", cc "", print "b", display "" gives "a; b", and to "" with cc "c" gives "c" with no
     * leading separator. The result overwrites recipients, so a second call on the same item would
     * add the other parts again.
     */
    private void joinRecipients(MailItem mailItem) {
        String to = mailItem.getRecipients() != null ? mailItem.getRecipients() : "";
        String cc = mailItem.getCopies() != null ? mailItem.getCopies() : "";
        String print = mailItem.getPrintedRecipients() != null ? mailItem.getPrintedRecipients() : "";
        String display = mailItem.getDisplayName() != null ? mailItem.getDisplayName() : "";

        String list = to;
        if (!cc.isEmpty() && !list.isEmpty()) {
            list = list + "; ";
        }
        list = list + cc;

        if (!print.isEmpty() && !list.isEmpty()) {
            list = list + "; ";
        }
        list = list + print;

        if (!display.isEmpty() && !list.isEmpty()) {
            list = list + "; ";
        }
        list = list + display;

        mailItem.setRecipients(list);
    }

    /**
     * Only ever replaces the subject (notes) with a label. Non-fax confirmations take the first
     * match in the order positive delivery, negative delivery, sent, delivery, and fax
     * confirmations keep their subject. Non-confirmations that are registered-with-receipt
     * additional services get that label; anything else is unchanged.
     */
    private void applyStatusIcon(MailItem mailItem, FolderContentListAdditionalViewModel model) {
        if (model.isConfirmation()) {
            if (!model.isFax()) {
                if (model.isPositiveAdditionalServiceDeliveryConfirmation()) {
                    mailItem.setNotes(labels.subjectPositiveDeliveryConfirmation);
                } else if (model.isNegativeAdditionalServiceDeliveryConfirmation()) {
                    mailItem.setNotes(labels.subjectNegativeDeliveryConfirmation);
                } else if (model.isAdditionalService() && model.isSentConfirmation()) {
                    mailItem.setNotes(labels.subjectSentConfirmation);
                } else if (model.isAdditionalService() && model.isDeliveryConfirmation()) {
                    mailItem.setNotes(labels.subjectDeliveryConfirmation);
                }
            }
        } else if (model.isAdditionalService() && model.isAdditionalServiceRegisteredWithReceipt()) {
            mailItem.setNotes(labels.subjectRegisteredWithReceipt);
        }

    }

    /**
     * Each flag may read flags set above it, so moving these lines changes the results. Labels
     * must be loaded, and sender, country, fallbackAddress, type and productName must be non-null.
     * Notes are read only when the item is a sent-confirmation.
     */
    public FolderContentListAdditionalViewModel createFolderContent(MailItem mailItem) {
        FolderContentListAdditionalViewModel model = new FolderContentListAdditionalViewModel();

        model.setSentDateString(mailItem.getTitle());

        // sender holds the folder info type here and is compared ignoring case, unlike the other
        // label comparisons.
        model.setSystemFolder(mailItem.getSender().equalsIgnoreCase(labels.systemFolder));
        model.setDigitalCopy(mailItem.getCountry().equals(labels.messageTypeDigitalCopy));
        model.setEpb(mailItem.getCountry().equals(labels.messageTypeEpb));
        model.setFax(mailItem.getCountry().equals(labels.messageTypeFax));
        // Scan is decided by the e-post address (stored as fallbackAddress) equalling the scan
        // sender label.
        model.setScan(mailItem.getFallbackAddress().equals(labels.scanSenderAddress));
        model.setHybrid(mailItem.getType().equals(labels.systemMessageTypeHybrid));
        // True for any non-empty product name, or for an EPB message that is flagged. flagged came
        // from the system-message column in readLetter.
        model.setAdditionalService(!mailItem.getProductName().isEmpty() || model.isEpb() && mailItem.isFlagged());
        model.setAdditionalServiceRegisteredWithReceipt(mailItem.getProductName().equals(labels.additionalServiceRegisteredWithReceipt));
        // A flagged fax is a confirmation and an unflagged fax is not. A flagged
        // additional-service letter is also a confirmation.
        model.setConfirmation((model.isFax() || model.isAdditionalService()) && mailItem.isFlagged());
        model.setSentConfirmation(model.isConfirmation() && mailItem.getFallbackAddress().startsWith(labels.sentConfirmationSenderPrefix));
        // Both fax sent-confirmation flags need isSentConfirmation and split only on whether the
        // subject ends with the positive suffix, so at most one of the two is true.
        model.setPositiveFaxSentConfirmation(model.isSentConfirmation() && mailItem.getNotes().endsWith(labels.positiveFaxSubjectSuffix));
        model.setNegativeFaxSentConfirmation(model.isSentConfirmation() && !mailItem.getNotes().endsWith(labels.positiveFaxSubjectSuffix));
        // True for a fax row that is neither kind of sent-confirmation. applyFolderNameFallback
        // uses it to fill the reference from companyName.
        model.setFaxAndNoFaxConfirmation(model.isFax() && !model.isPositiveFaxSentConfirmation() && !model.isNegativeFaxSentConfirmation());
        model.setPositiveAdditionalServiceDeliveryConfirmation(model.isAdditionalService() && mailItem.getFallbackAddress().startsWith(labels.positiveDeliverySenderPrefix));
        model.setNegativeAdditionalServiceDeliveryConfirmation(model.isAdditionalService() && mailItem.getFallbackAddress().startsWith(labels.negativeDeliverySenderPrefix));
        // Requires a confirmation. It then matches either by the system message type label or by
        // the sender address prefix.
        model.setDeliveryConfirmation(model.isConfirmation() && (mailItem.getType().equals(labels.systemMessageTypeDeliveryConfirmation) || mailItem.getFallbackAddress().startsWith(labels.deliveryConfirmationSenderPrefix)));
        // Any one of four cases makes the confirmation positive. The last two need
        // additionalService as well as their own confirmation flag.
        model.setPositiveConfirmation(
                model.isPositiveFaxSentConfirmation() ||
                        model.isPositiveAdditionalServiceDeliveryConfirmation() ||
                        model.isAdditionalService() && model.isSentConfirmation() ||
                        model.isAdditionalService() && model.isDeliveryConfirmation()
        );
        model.setEidas(mailItem.isEidasValidated());
        // forwarded was filled from the is-read column, so this holds for a
        // registered-with-receipt item that is not yet read.
        model.setAdditionalServiceRegisteredWithReceiptOpenOnlyWeb(model.isAdditionalServiceRegisteredWithReceipt() && !mailItem.isForwarded());
        // Set after all the flags above, because folderLabel reads them.
        model.setDocumentTypeString(folderLabel(model));
        applyDocumentType(model);
        model.setDeliveryStateString(deliveryStatusText(mailItem.getFaxStatus()));
        return model;
    }

    /**
     * Fax takes precedence over digital copy. Every other row, including additional-service
     * letters, is typed EPB.
     */
    private void applyDocumentType(FolderContentListAdditionalViewModel model) {
        if (model.isFax()) {
            model.setDocumentTypes(LetterTypeCacheProvider.SenderType.FAX);
        } else if (model.isDigitalCopy()) {
            model.setDocumentTypes(LetterTypeCacheProvider.SenderType.DK);
        } else {
            model.setDocumentTypes(LetterTypeCacheProvider.SenderType.EPB);
        }
    }

    /**
     * Only failure and in-delivery produce text, while success, not_set and any other state give
     * an empty string. A null state throws a NullPointerException at the switch.
     */
    private String deliveryStatusText(LetterCacheProvider.DeliveryState state) {
        switch (state) {
            case success:
                return "";
            case failure:
                return labels.deliveryStateFailure;
            case in_delivery:
                return labels.deliveryStateInDelivery;
            case not_set:
                return "";
            default:
                return "";
        }
    }


    /**
     * eIDAS wins even over fax. Faxes then split into positive, negative or plain, and additional
     * services split on registered-with-receipt. Anything else gets the default label.
     */
    private String folderLabel(FolderContentListAdditionalViewModel model) {
        String label = "";

        if (model.isEidas()) {
            label = labels.documentTypeEidas;
        } else if (model.isFax()) {
            if (model.isPositiveFaxSentConfirmation()) {
                label = labels.documentTypePositiveFaxConfirmation;
            } else if (model.isNegativeFaxSentConfirmation()) {
                label = labels.documentTypeNegativeFaxConfirmation;
            } else {
                label = labels.documentTypeFax;
            }
        } else if (model.isAdditionalService()) {
            if (model.isAdditionalServiceRegisteredWithReceipt()) {
                label = labels.documentTypeRegisteredWithReceipt;
            } else {
                label = labels.documentTypeAdditionalService;
            }
        } else {
            label = labels.documentTypeDefault;
        }

        return label;
    }

    /**
     * Writes the non-empty segments joined by single spaces and always ends with the platform line
     * separator, even when every segment is null or empty. For example ("Main St", null) gives
     * "Main St" and a newline, while (null, "") gives only the newline.
     */
    private static void appendLine(StringBuilder builder, String... segments) {
        boolean first = true;
        for (String segment : segments) {
            if (segment != null && !segment.isEmpty()) {
                if (!first) {
                    builder.append(" ");
                }
                builder.append(segment);
                first = false;
            }
        }
        builder.append(System.getProperty("line.separator"));
    }

    /**
     * Uses only the first result of the id query; with no match the item is left untouched. Unlike
     * readLetter, sent_date goes into description rather than title, and missing fax recipients
     * become an empty string.
     */
    public void loadLetterDetails(long letterId, MailItem mailItem) {
        List<LetterData> letters = letterQuery.query(new Query.IdQuery(letterId));
        if (!letters.isEmpty()) {
            LetterData letter = letters.get(0);
            ContentValues values = letter.getContentValues();
            mailItem.setNotes(values.getAsString("subject"));
            mailItem.setDescription(values.getAsString("sent_date"));
            // getAsInteger returns an Integer that is unboxed here and in the enum conversions
            // below, so these keys must be present and non-null. is_eidas is the only one checked
            // for null.
            mailItem.setSigned(values.getAsInteger("has_attachments") == 1);
            mailItem.setEncrypted(values.getAsInteger("has_encrypted_attachments") == 1);

            mailItem.setItemKind(LetterCacheProvider.LetterState.fromValue(values.getAsInteger("letter_state")));
            mailItem.setFaxStatus(LetterCacheProvider.DeliveryState.fromValue(values.getAsInteger("delivery_state")));
            mailItem.setFailureCode(JsonFaxDeliveryFailureCode.fromPosition(values.getAsInteger("delivery_failure_code")));
            String companyName = values.getAsString("fax_sender_string");
            mailItem.setCompanyName(companyName);
            String displayName = values.getAsString("fax_recipients_string");
            mailItem.setDisplayName(displayName != null ? displayName : "");
            mailItem.setFrankitId(values.getAsString("frankit_id_string"));
            Integer isEidas = values.getAsInteger("is_eidas");
            mailItem.setEidasValidated(isEidas != null && isEidas == 1);
            String content = letter.getContent();

            // The Integer is unboxed to a long, so sender_printed_id must be present. The address
            // query uses this id, not the letter id.
            loadSenderAddress(values.getAsInteger("sender_printed_id"), mailItem);
            // Plain-text content has its newlines converted to br tags, while content detected as
            // HTML is stored unchanged. loadLetterById later reads this greeting for attachment
            // uids.
            mailItem.setGreeting(!addressFormatter.isHtml(content) ? addressFormatter.newlinesToBr(content) : content);
        }
    }

    /**
     * Resolves the sender id through letterIdLookup. Display name and e-post address are set only
     * when exactly one address row matches, and the cursor is closed in both cases.
     */
    private void loadSenderDetails(long id, MailItem mailItem) {
        long senderId = letterIdLookup.getSenderId(id);
        String[] columns = new String[]{"_id", "displayname", "epost_address"};
        EpostAddressCursor cursor = addressQuery.queryById(columns, senderId);
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            mailItem.setFormattedSenderOverride(cursor.getDisplayName());
            mailItem.setContactName(cursor.getEpostAddress());
        }
        cursor.close();
    }

    /**
     * Builds "Name<address>" entries joined by "; " from the non-copy links (false argument). For
     * example two links give "Ann<ann>; Bob<bob>". Links whose address lookup does not return
     * exactly one row are skipped. Anonymous items, which loadMessageType marks for faxes, keep
     * their recipients unchanged.
     */
    private void loadRecipients(long id, MailItem mailItem) {
        String[] columns = new String[]{"_id", "address_id"};
        Cursor cursor = addressLinkQuery.queryByLetterId(columns, id, false);
        if (cursor.getCount() > 0) {
            if (!mailItem.isAnonymous()) {
                StringBuilder sb = new StringBuilder();
                for (boolean more = cursor.moveToFirst(); more; more = cursor.moveToNext()) {
                    long addressId = cursor.getLong(cursor.getColumnIndex("address_id"));
                    String[] columnz = new String[]{"_id", "displayname", "epost_address"};
                    EpostAddressCursor cursorz = addressQuery.queryById(columnz, addressId);
                    if (cursorz.getCount() == 1) {
                        cursorz.moveToFirst();
                        if (sb.length() > 0) {
                            sb.append("; ");
                        }
                        sb.append(cursorz.getDisplayName());
                        sb.append("<");
                        sb.append(cursorz.getEpostAddress());
                        sb.append(">");
                    }
                    cursorz.close();
                }
                mailItem.setRecipients(sb.toString());
            }
        }
        cursor.close();
    }

    /**
     * Same format as loadRecipients for the copy links (true argument). There is no anonymous
     * check, so fax items get their copies as well.
     */
    private void loadCcRecipients(long id, MailItem mailItem) {
        String[] columns = new String[]{"_id", "address_id"};
        Cursor cursor = addressLinkQuery.queryByLetterId(columns, id, true);
        if (cursor.getCount() > 0) {
            StringBuilder sb = new StringBuilder();
            for (boolean more = cursor.moveToFirst(); more; more = cursor.moveToNext()) {
                long addressId = cursor.getLong(cursor.getColumnIndex("address_id"));
                String[] columnz = new String[]{"_id", "displayname", "epost_address"};
                EpostAddressCursor cursorz = addressQuery.queryById(columnz, addressId);
                if (cursorz.getCount() == 1) {
                    cursorz.moveToFirst();
                    if (sb.length() > 0) {
                        sb.append("; ");
                    }
                    sb.append(cursorz.getDisplayName());
                    sb.append("<");
                    sb.append(cursorz.getEpostAddress());
                    sb.append(">");
                }
                cursorz.close();
            }
            mailItem.setCopies(sb.toString());
        }
        cursor.close();
    }


    /**
     * Reads the first matching row with a null projection into a postal address. Only the post
     * office box is turned from null into an empty string, and other null fields go to the builder
     * as they are. With no row the address is left as it was.
     */
    private void loadSenderAddress(long id, MailItem mailItem) {
        AddressFeldCursor cursor = addressDetailQuery.queryAddress(null, id);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String addition = cursor.getAddressAddOn();
            String city = cursor.getCity();
            String company = cursor.getCompany();
            String firstName = cursor.getFirstName();
            String houseNumber = cursor.getHouseNumber();
            String lastName = cursor.getLastName();
            String postOfficeBox = cursor.getPostOfficeBox();
            String street = cursor.getStreetName();
            String postCode = cursor.getZipCode();

            mailItem.setAddress(
                    PostalAddress.builder()
                            .setAddressAddOn(addition)
                            .setCity(city)
                            .setCompany(company)
                            .setPersonName(
                                    new PersonName(
                                            firstName,
                                            lastName
                                    )
                            )
                            .setHouseNumber(houseNumber)
                            .setStreetName(street)
                            .setZipCode(postCode)
                            .setPostOfficeBox(Strings.nullToEmpty(postOfficeBox))
                            .build()
            );
        }
        cursor.close();
    }


    /**
     * Formats each linked printed address as a block of lines: company; first and last name;
     * add-on; street and house number; a "PSF:" line only when a post office box is set; city and
     * zip code. Since appendLine always adds a line separator, an empty field still leaves a blank
     * line. Blocks are joined by "; ", and a letter with no links keeps its printedRecipients.
     */
    private void loadPrintedAddresses(long id, MailItem mailItem) {
        String[] columns = new String[]{"_id", "address_feld_id"};
        Cursor cursor = addressFeldQuery.queryByLetterId(columns, id);
        if (cursor.getCount() > 0) {
            StringBuilder sb = new StringBuilder();
            for (boolean more = cursor.moveToFirst(); more; more = cursor.moveToNext()) {
                long addressId = cursor.getLong(cursor.getColumnIndex("address_feld_id"));
                String[] columnz = new String[]{"_id", "address_add_on", "city", "company", "first_name", "house_number", "last_name", "post_office_box", "salutation", "street_name", "title", "zip_code"};
                AddressFeldCursor cursorz = addressDetailQuery.queryAddress(columnz, addressId);
                // Links whose address lookup does not return exactly one row add nothing,
                // including no separator.
                if (cursorz.getCount() == 1) {
                    cursorz.moveToFirst();

                    String addition = cursorz.getAddressAddOn();
                    String city = cursorz.getCity();
                    String company = cursorz.getCompany();
                    String firstName = cursorz.getFirstName();
                    String houseNumber = cursorz.getHouseNumber();
                    String lastName = cursorz.getLastName();
                    String postOfficeBox = cursorz.getPostOfficeBox();
                    String street = cursorz.getStreetName();
                    String postCode = cursorz.getZipCode();
                    if (postOfficeBox == null) {
                        postOfficeBox = "";
                    }

                    StringBuilder addr = new StringBuilder();
                    String newline = System.getProperty("line.separator");
                    appendLine(addr, company);
                    appendLine(addr, firstName, lastName);
                    appendLine(addr, addition);
                    appendLine(addr, street, houseNumber);
                    if (!postOfficeBox.isEmpty()) {
                        addr.append("PSF:").append(postOfficeBox).append(newline);
                    }
                    appendLine(addr, city, postCode);

                    if (sb.length() > 0) {
                        sb.append("; ");
                    }
                    sb.append(addr.toString());
                }
                cursorz.close();
            }
            mailItem.setPrintedRecipients(sb.toString());
        }
        cursor.close();
    }

    /**
     * Resolves the type row through letterIdLookup, and additional_service and message_type must
     * be non-null. The type text prefers the fax label. Next comes the additional-service label,
     * chosen for a non-empty product or a flagged internal EPB. Last comes the EPB label for
     * digital copy or EPB; otherwise it stays empty. For example a digital copy with empty product
     * gets the EPB label and the digicopy subtype.
     */
    private void loadMessageType(long id, MailItem mailItem) {
        long letterTypeId = letterIdLookup.getLetterTypeId(id);
        String[] columns = new String[]{"_id", "additional_service", "message_type", "system_message"};
        Cursor cursor = messageTypeQuery.queryById(columns, letterTypeId);
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            String product = cursor.getString(cursor.getColumnIndex("additional_service"));
            String country = cursor.getString(cursor.getColumnIndex("message_type"));
            boolean hasSystem = cursor.getInt(cursor.getColumnIndex("system_message")) == 1;

            String typeText = "";
            boolean isFeature = false;
            if (country.equals(context.getString(R.string.text_message_type_internal_epb)) && hasSystem) {
                isFeature = true;
            }
            if (!product.isEmpty()) {
                isFeature = true;
            }

            boolean isFax = country.equals(context.getString(R.string.text_message_type_internal_fax));
            boolean isDigicopy = country.equals(context.getString(R.string.text_message_type_internal_digital_copy));

            if (isFax) {
                typeText = context.getString(R.string.string_adapter_folder_content_list_documenttype_fax);
            } else if (isFeature) {
                typeText = context.getString(R.string.text_message_additional_service);
            } else if (isDigicopy || country.equals(context.getString(R.string.text_message_type_internal_epb))) {
                typeText = context.getString(R.string.string_adapter_folder_content_list_documenttype_epb);
            }

            String subType = "";

            if (isDigicopy) {
                subType = context.getString(R.string.string_document_subtype_digicopy);
            }

            // productName receives the computed type text, not the raw additional_service value.
            // anonymous mirrors isFax, which loadRecipients checks afterwards.
            mailItem.setCountry(country);
            mailItem.setProductName(typeText);
            mailItem.setAnonymous(isFax);
            mailItem.setReferenceCode(subType);
        }
        cursor.close();

    }

    /**
     * Without a matching folder row, name and type stay empty and registered is false. Registered
     * holds only for an info type of "system" with a name of "gesendet" or "entwürfe", compared
     * ignoring case. Label, sender and registered are set on every call.
     */
    private void loadFolderInfo(long id, MailItem mailItem) {
        long folderId = letterIdLookup.getFolderId(id);
        String[] columns = new String[]{"_id", "info_name", "info_type"};
        Cursor cursor = folderInfoQuery.queryFolder(columns, folderId);
        String subject = "";
        String sender = "";
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                subject = cursor.getString(cursor.getColumnIndex("info_name"));
                sender = cursor.getString(cursor.getColumnIndex("info_type"));
            }
        }
        CursorUtils.closeQuietly(cursor);

        boolean registered = false;

        if (sender.equalsIgnoreCase("system") &&
                (subject.equalsIgnoreCase("gesendet") || subject.equalsIgnoreCase("entwürfe"))) {
            registered = true;
        }

        mailItem.setLabel(subject);
        mailItem.setSender(sender);
        mailItem.setRegistered(registered);

    }

    /**
     * Order matters here. loadLetterDetails sets the greeting that the final attachment lookup
     * reads, and loadMessageType sets the anonymous flag before loadRecipients checks it. The
     * later loaders only add or overwrite their own fields.
     */
    public MailItem loadLetterById(long letterId) {
        MailItem mailItem = new MailItem();
        loadLetterDetails(letterId, mailItem);
        loadMessageType(letterId, mailItem);
        loadSenderDetails(letterId, mailItem);
        loadRecipients(letterId, mailItem);
        loadCcRecipients(letterId, mailItem);
        loadPrintedAddresses(letterId, mailItem);
        loadFolderInfo(letterId, mailItem);

        mailItem.setAttachments(folderNameResolver.getInlineAttachmentUids(mailItem.getGreeting()));
        return mailItem;
    }

    /**
     * Delegates inline-image resolution for the id to letterDetailLoader and returns the same item
     * it was given.
     */
    public MailItem loadDetails(long id, MailItem item) {
        letterDetailLoader.resolveInlineImages(id, item);
        return item;
    }

    /**
     * Call after readLetter and createFolderContent for the same row. The name fallback needs the
     * model's fax flags, and applyStatusIcon runs last so its labels win over the stored subject.
     * The cursor argument is not read.
     */
    public void enrichLetter(MailItem letter, FolderContentListAdditionalViewModel meta, Cursor cursor) {
        // Set default names if not set
        applyDefaultNames(letter, meta);
        joinRecipients(letter);
        applyStatusIcon(letter, meta);
    }
}
