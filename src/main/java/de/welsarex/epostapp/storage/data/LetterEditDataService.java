/*
 * Converts between stored letter drafts and the editable LetterState holder, and prepares
 * attachment files for editing. loadLetter reads a letter row, then either its printed address or
 * its fax number depending on the sender type, then its attachment rows. saveLetter writes the
 * same holder back, re-links the recipient, saves and encrypts attachments, and drops rows for
 * attachments no longer listed. Both directions rely on one fixed pairing of LetterState getters
 * and setters to columns, so changing one side means changing the other. Attachment files are
 * copied or decrypted into the cache directory one at a time through a chain of callbacks that
 * ends with onAllLoaded.
 */
package de.welsarex.epostapp.storage.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import dagger.Lazy;
import de.welsarex.cipher.core.CipherInfo;
import de.welsarex.cipher.core.CipherProvider;
import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.R;
import de.welsarex.epostapp.details.EditAttachment;
import de.welsarex.epostapp.details.LetterState;
import de.welsarex.epostapp.rest.mailbox.json.JsonAddress;
import de.welsarex.epostapp.rest.mailbox.json.JsonAddressFeld;
import de.welsarex.epostapp.rest.mailbox.json.JsonAttachment;
import de.welsarex.epostapp.rest.mailbox.json.JsonEnvelope;
import de.welsarex.epostapp.rest.mailbox.json.JsonFaxNumber;
import de.welsarex.epostapp.rest.mailbox.json.JsonLetter;
import de.welsarex.epostapp.rest.mailbox.json.JsonLetterType;
import de.welsarex.epostapp.storage.database.cursor.AddressFeldCursor;
import de.welsarex.epostapp.storage.attachment.AttachmentRepository;
import de.welsarex.epostapp.storage.attachment.FileStorage;
import de.welsarex.epostapp.storage.provider.cache.LetterCacheProvider;
import de.welsarex.epostapp.storage.provider.cache.LetterTypeCacheProvider.SenderType;
import de.welsarex.epostapp.tools.CursorUtils;
import de.welsarex.epostapp.tools.StreamUtils;
import de.welsarex.epostapp.tools.LogFactory;
import de.welsarex.epostapp.tools.UuidGenerator;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;
import de.welsarex.epostapp.tools.errors.analytics.Logger2;
import de.welsarex.keygeneration.KeyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LetterEditDataService {

  /**
   * Static so that the nested RemoteLoadListener can log through it as well.
   */
  private static final LogFactory.TaggedLogger LOG = LogFactory.getLogger(LetterEditDataService.class);
  /**
   * Gives each cached attachment copy a fresh file name, so repeated loads of the same attachment
   * never overwrite an earlier cache file.
   */
  private final UuidGenerator idGenerator = new UuidGenerator();
  /**
   * The method reference makes each get() call CipherProvider.getInstance() at that moment rather
   * than at construction.
   */
  private final Lazy<CipherProvider> cipherProvider = CipherProvider::getInstance;

  /**
   * None of these collaborators has an initializer here; inject() fills them from the application
   * component, and until then they hold null.
   */
  LetterRepository letterQueryStore;
  public LetterStore letterStore;
  public FolderDataService userSettings;
  public AddressFeldQuery letterRecipientStore;
  public AddressFeldDao addressStore;
  LetterFaxNumberStorage faxRecipientStore;
  FaxNumberStorage faxNumberStore;
  public AttachmentStorage attachmentStore;
  public LetterTypeStore letterTypeStore;
  public FileStorage contentStreamProvider;
  AttachmentRepository fileUriResolver;
  public Context context;
  KeyManager keyGenerator;

  /**
   * Assigns the store and context fields through the application's dependency component; it has to
   * run before any load or save.
   */
  void inject() {
    EPostApplication.getInstance().getAppComponent().inject(this);
  }

  /**
   * Uses the mobile value of the holder as the fax number; loadLetter and saveLetter keep the
   * letter's fax recipient in that same slot.
   */
  public static JsonFaxNumber toJsonFaxNumber(LetterState dataholder) {
    final String mobileNr = dataholder.getMobile();

    JsonFaxNumber faxNumber = new JsonFaxNumber();
    faxNumber.setFaxNumber(mobileNr);

    return faxNumber;
  }

  /**
   * Reverses the field pairing used by loadAddressInto and saveLetter: company comes from subject,
   * first and last name from recipient and sender name, house number from city, PO box from postal
   * code, address add-on from country, zip code from phone and city from email.
   */
  public static JsonAddressFeld toJsonAddress(Context context, LetterState dataholder) {
    final String company = dataholder.getSubject();
    final String firstName = dataholder.getRecipientName();
    final String lastName = dataholder.getSenderName();

    final String salutation;
    // Only MALE yields the sir salutation; FEMALE, NONE and any other value yield the madame
    // string.
    if (dataholder.getGender().equals(LetterState.Gender.MALE)) {
      salutation = context.getString(R.string.radiobutton_fragment_letter_edit_sendto_name_inner_details_title_sir);
    } else {
      salutation = context.getString(R.string.radiobutton_fragment_letter_edit_sendto_name_inner_details_title_madame);
    }

    final String streetname = dataholder.getStreet();
    final String housenumber = dataholder.getCity();
    final String postofficeBox = dataholder.getPostalCode();

    final String addtionalAdress = dataholder.getCountry();
    final String plz = dataholder.getPhone();
    final String ort = dataholder.getEmail();

    JsonAddressFeld address = new JsonAddressFeld();
    address.setSalutation(salutation);
    address.setCompany(company);
    address.setFirstName(firstName);
    address.setLastName(lastName);
    address.setStreetName(streetname);
    address.setHouseNumber(housenumber);
    address.setPostOfficeBox(postofficeBox);
    address.setAddressAddOn(addtionalAdress);
    address.setZipCode(plz);
    address.setCity(ort);

    return address;
  }

  /**
   * Returns a new holder, filled only if a row with this id exists. For an unknown id the holder
   * keeps its defaults and no recipient is loaded, because the sender type stays NOTDEFINED;
   * attachments are still queried for the id.
   */
  public LetterState loadLetter(long letterId) {
    LetterState dataholder = new LetterState();

    SenderType senderType = SenderType.NOTDEFINED;

    // Only the first result is used, so any further rows for the same id are ignored.
    List<LetterData> letters = letterQueryStore.query(new Query.IdQuery(letterId));

    if (!letters.isEmpty()) {
      LetterData theLetter = letters.get(0);
      ContentValues theLetterCV = theLetter.getContentValues();

      String letterUid = theLetterCV.getAsString("letter_uid");
      String subject = theLetterCV.getAsString("subject");
      long folderId = theLetterCV.getAsLong("folder_id");
      long letterTypeId = theLetterCV.getAsLong("letter_type_id");
      long senderId = theLetterCV.getAsLong("sender_id");
      // The stored flag is a number; any non-zero value counts as true, so 2 would also read as
      // unsaved.
      Boolean hasUnsavedModifications = theLetterCV.getAsLong("has_unsaved_modifications") != 0;

      senderType = letterTypeStore.getProvider(letterTypeId);
      // A letter type without a mapped provider is treated like NOTDEFINED, so neither the address
      // branch nor the fax branch below runs.
      if (senderType == null) senderType = SenderType.NOTDEFINED;

      String faxRecipientsStr = theLetterCV.getAsString("fax_recipients_string");
      // Filled with the cached recipients string first; for a FAX letter, loadFaxNumberInto later
      // replaces it with the linked fax number if one is found.
      dataholder.setMobile(faxRecipientsStr == null ? "" : faxRecipientsStr);
      dataholder.setTitle(letterUid == null ? "" : letterUid);
      dataholder.setComment(subject == null ? "" : subject);
      dataholder.setReference(theLetter.getContent() == null ? "" : theLetter.getContent());
      // The holder slots are reused: size carries the letter row id, weight the folder, createdAt
      // the letter type, lastModified the sender and signed the unsaved flag; saveLetter reads the
      // same slots back.
      dataholder.setSigned(hasUnsavedModifications);
      dataholder.setSize(letterId);
      dataholder.setWeight(folderId);
      dataholder.setCreatedAt(letterTypeId);
      dataholder.setLastModified(senderId);
    }

    // EPB letters take their recipient from a linked address row, FAX letters from a linked fax
    // number; other types keep only the letter columns.
    if (senderType.equals(SenderType.EPB)) {
      loadAddressInto(dataholder, letterId);
    }

    if (senderType.equals(SenderType.FAX)) {
      loadFaxNumberInto(dataholder, letterId);
    }

    List<EditAttachment> attachments = loadAttachments(letterId);
    dataholder.setAttachments(attachments);

    return dataholder;
  }

  /**
   * Builds one EditAttachment per attachment row of the letter, in cursor order; each boolean
   * column counts as true only when it holds exactly 1.
   */
  private List<EditAttachment> loadAttachments(long letterId) {
    List<EditAttachment> attachments = new ArrayList<>();
    String[] projection = new String[]{"_id", "attachment_id",
        "cid",
        "content_type",
        "filename",
        "is_inline",
        "size",
        "file_uri",
        "page_count",
        "loaded",
        "loading",
        "is_encrypted"
    };
    Cursor theCursor = null;
    try {
      // The cursor is closed in the finally block even if a column read throws; a null or empty
      // cursor yields an empty list.
      theCursor = attachmentStore.queryInlineAttachments(projection, letterId, false);

      if (theCursor != null && theCursor.getCount() > 0) {
        theCursor.moveToFirst();
        while (!theCursor.isAfterLast()) {
          EditAttachment attachments_dataholder = new EditAttachment();

          long aId = theCursor.getLong(theCursor.getColumnIndex("_id"));
          String aAttachmentId = theCursor.getString(theCursor.getColumnIndex("attachment_id"));
          String aCid = theCursor.getString(theCursor.getColumnIndex("cid"));
          String aContentType =
              theCursor.getString(theCursor.getColumnIndex("content_type"));
          String aFilename = theCursor.getString(theCursor.getColumnIndex("filename"));
          Boolean aIsInline = theCursor.getInt(theCursor.getColumnIndex("is_inline")) == 1;
          Boolean loaded = theCursor.getInt(theCursor.getColumnIndex("loaded")) == 1;
          Boolean loading = theCursor.getInt(theCursor.getColumnIndex("loading")) == 1;
          long aSize = theCursor.getLong(theCursor.getColumnIndex("size"));
          String aFileUri = theCursor.getString(theCursor.getColumnIndex("file_uri"));
          int apageCount = theCursor.getInt(theCursor.getColumnIndex("page_count"));
          int isAttachmentEncrypted = theCursor.getInt(theCursor.getColumnIndex("is_encrypted"));
          Boolean aIsEncrypted = isAttachmentEncrypted == 1;

          // The initial vector is looked up by the last path segment of the stored file URI and
          // kept in data, where loadAttachment later takes it for decryption; rows without a file
          // URI get no vector.
          if (aFileUri != null) {
            byte[] iv = fileUriResolver.getInitialVector(Uri.parse(aFileUri).getLastPathSegment());
            attachments_dataholder.setData(iv);
          }

          // Slots are reused here as well: timestamp carries the row id, caption the cid, selected
          // the inline flag, enabled the loading flag, length the size, index the page count and
          // uploaded the encryption flag; saveAttachment reads them back the same way.
          attachments_dataholder.setTimestamp(aId);
          attachments_dataholder.setAttachmentId(aAttachmentId);
          attachments_dataholder.setCaption(aCid);
          attachments_dataholder.setContentType(aContentType);
          attachments_dataholder.setFileName(aFilename);
          attachments_dataholder.setSelected(aIsInline);
          attachments_dataholder.setLoaded(loaded);
          attachments_dataholder.setEnabled(loading);
          attachments_dataholder.setLength(aSize);
          attachments_dataholder.setIndex(apageCount);
          attachments_dataholder.setUrl(aFileUri == null ? "" : aFileUri);
          attachments_dataholder.setUploaded(aIsEncrypted);

          attachments.add(attachments_dataholder);

          theCursor.moveToNext();
        }
      }
    } finally {
      CursorUtils.closeQuietly(theCursor);
    }

    return attachments;
  }

  /**
   * Fills the address fields and the two link ids of the holder from the first recipient link of
   * the letter; further links are ignored.
   */
  private void loadAddressInto(LetterState dataholder, long letterId) {
    String[] letterRecipientsProjection =
        new String[]{"_id", "address_feld_id"};
    Cursor cursor = letterRecipientStore.queryLetterRecipients(letterRecipientsProjection, letterId);

    // With no link the holder keeps its address defaults; the address is copied only when exactly
    // one address row matches, so zero or duplicate rows leave it unchanged.
    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      long letterRecipientId = cursor.getLong(cursor.getColumnIndex("_id"));
      long addressFeldId = cursor.getLong(cursor.getColumnIndex("address_feld_id"));

      String[] addressProjection = new String[]{"_id",
          "address_add_on",
          "city", "company",
          "first_name",
          "house_number", "last_name",
          "post_office_box",
          "salutation",
          "street_name",
          "title", "zip_code"};
      AddressFeldCursor addressFeldCursor = addressStore.queryAddress(addressProjection, addressFeldId);
      if (addressFeldCursor.getCount() == 1) {
        addressFeldCursor.moveToFirst();

        String addressAddon = addressFeldCursor.getAddressAddOn();
        String city = addressFeldCursor.getCity();
        String company = addressFeldCursor.getCompany();
        String firstName = addressFeldCursor.getFirstName();
        String housenumber = addressFeldCursor.getHouseNumber();
        String lastName = addressFeldCursor.getLastName();
        String postofficeBox = addressFeldCursor.getPostOfficeBox();
        String salutation = addressFeldCursor.getSalutation();
        String streetName = addressFeldCursor.getStreetName();
        String zipCode = addressFeldCursor.getZipCode();

        // Nulls become empty strings so saveLetter can call isEmpty on the company, names and city
        // without a null check.
        dataholder.setCountry(addressAddon == null ? "" : addressAddon);
        dataholder.setEmail(city == null ? "" : city);
        dataholder.setSubject(company == null ? "" : company);
        dataholder.setRecipientName(firstName == null ? "" : firstName);
        dataholder.setCity(housenumber == null ? "" : housenumber);
        dataholder.setSenderName(lastName == null ? "" : lastName);
        dataholder.setPostalCode(postofficeBox == null ? "" : postofficeBox);
        dataholder.setStreet(streetName == null ? "" : streetName);
        dataholder.setPhone(zipCode == null ? "" : zipCode);

        // expiry keeps the link row id and revision the address row id, the same slots saveLetter
        // fills after re-linking.
        dataholder.setExpiry(letterRecipientId);
        dataholder.setRevision(addressFeldId);

        // The stored salutation is compared with the localized sir and madame strings, so a value
        // stored under another locale ends up as NONE; a null salutation leaves the gender as the
        // holder had it.
        if (salutation != null) {
          if (salutation.equals(context.getString(R.string
              .radiobutton_fragment_letter_edit_sendto_name_inner_details_title_madame))) {
            dataholder.setGender(LetterState.Gender.FEMALE);
          } else if (salutation.equals(context.getString(R.string
              .radiobutton_fragment_letter_edit_sendto_name_inner_details_title_sir))) {
            dataholder.setGender(LetterState.Gender.MALE);
          } else {
            dataholder.setGender(LetterState.Gender.NONE);
          }
        }
      }
      addressFeldCursor.close();
    }

    cursor.close();
  }

  /**
   * Mirrors loadAddressInto for fax letters: the first link row gives the fax number id, and the
   * number is copied only when exactly one fax number row matches.
   */
  private void loadFaxNumberInto(LetterState dataholder, long letterId) {
    String[] letterRecipientsProjection =
        new String[]{"_id", "faxnumber_id"};
    Cursor letterTofaxnumberCursor = faxRecipientStore.queryLinks(letterRecipientsProjection, letterId);

    if (letterTofaxnumberCursor.getCount() > 0) {
      letterTofaxnumberCursor.moveToFirst();

      long letterRecipientId =
          letterTofaxnumberCursor.getLong(letterTofaxnumberCursor.getColumnIndex("_id"));
      long faxnumberId =
          letterTofaxnumberCursor.getLong(letterTofaxnumberCursor.getColumnIndex("faxnumber_id"));

      String[] faxnumberProjection = new String[]{"_id", "faxnumber"};
      Cursor faxnumberCursor = faxNumberStore.queryFaxNumbers(faxnumberProjection, faxnumberId);

      if (faxnumberCursor.getCount() == 1) {
        faxnumberCursor.moveToFirst();

        String faxnumber = faxnumberCursor.getString(faxnumberCursor.getColumnIndex("faxnumber"));

        dataholder.setMobile(faxnumber == null ? "" : faxnumber);
        // maxSize keeps the link row id and timeout the fax number id; saveLetter writes the same
        // two slots.
        dataholder.setMaxSize(letterRecipientId);
        dataholder.setTimeout(faxnumberId);
      }
      faxnumberCursor.close();
    }

    letterTofaxnumberCursor.close();
  }

  /**
   * Writes the holder as a draft row, then its recipient, attachments and folder placement, in
   * that order because each later step needs the row id that upsertLetter returns. When
   * madeForSendingLetter is false, an unplaced letter goes to the internal folder and keeps its
   * unsaved flag. When it is true, the letter is moved to drafts and a local-only letter
   * referenced by limit is deleted.
   */
  public void saveLetter(LetterState dataholder, boolean madeForSendingLetter) throws GeneralSecurityException, IOException {
    long theId = dataholder.getSize();

    Date letterCreationDate = new Date();
    String innerLetterComment = dataholder.getComment();
    String reference = dataholder.getReference();

    // A missing sender id is only reported to the crash reporter; saving goes on with sender id 0.
    if (dataholder.getLastModified() == 0) {
      RuntimeException exception = new RuntimeException("Missing sender id => leads to invisible entries");
      AppCrashReporter.getInstance(context).handleError(exception);
    }

    long senderId = dataholder.getLastModified();
    long externId = 0;
    // limit holds the id of another letter this one refers to; 0 means none.
    if (dataholder.getLimit() != 0) externId = dataholder.getLimit();
    String baseLetterId = dataholder.getTitle();
    long statusId = LetterCacheProvider.LetterState.DRAFT.getValue();
    long statusIDDelivery = LetterCacheProvider.DeliveryState.not_set.getValue();

    long folderId = dataholder.getWeight();

    // A folder of 0 means the letter has not been placed yet, so the target depends on whether it
    // is being saved for sending.
    if (folderId == 0) {
      if (madeForSendingLetter) {
        folderId = userSettings.getDraftsId();
      } else {
        folderId = userSettings.getInternalFolderId();
      }
    }

    long letterTypeId = dataholder.getCreatedAt();

    String company = dataholder.getSubject();
    String firstName = dataholder.getRecipientName();
    String lastName = dataholder.getSenderName();

    String plz = dataholder.getPhone();
    String ort = dataholder.getEmail();

    String streetname = dataholder.getStreet();
    String housenumber = dataholder.getCity();
    String postofficeBox = dataholder.getPostalCode();
    String addtionalAdress = dataholder.getCountry();

    String faxRecipientsSringValue = dataholder.getMobile();

    String salutation;

    // Only FEMALE maps to madame here; MALE, NONE and other values store the sir string.
    if (dataholder.getGender().equals(LetterState.Gender.FEMALE)) {
      salutation = context.getString(R.string.radiobutton_fragment_letter_edit_sendto_name_inner_details_title_madame);
    } else {
      salutation = EPostApplication.getInstance().getString(R.string.radiobutton_fragment_letter_edit_sendto_name_inner_details_title_sir);
    }

    SenderType senderType = letterTypeStore.getProvider(letterTypeId);

    // Without a provider for the letter type nothing is written and no change is notified; the
    // holder is left untouched.
    if (senderType == null) {
      Logger sLOG = LoggerFactory.getLogger(LetterEditDataService.class);
      sLOG.warn(LogFactory.getTag() + " - known issue at testing, previous letter can not be saved, original letter not exist anymore");
      return;
    }

    // Builds the list label from company or name plus city. Example: company empty, first name
    // Anna, last name empty and city Bonn give "Anna" then ", Bonn", so "Anna, Bonn". Company
    // Example Ltd with an empty city gives "Example Ltd, ", trimmed to "Example Ltd,". Company,
    // names and city must not be null here.
    String recipientText = "";
    if (company.isEmpty()) {
      recipientText += ((firstName.isEmpty() ? "" : firstName) + " " + (lastName.isEmpty() ? "" : lastName)).trim();
      recipientText += (ort.isEmpty() ? "" : ", " + ort);
    } else {
      recipientText += company + ", " + ort;
    }

    recipientText = recipientText.trim();

    String faxRecipientsText = "" + faxRecipientsSringValue;

    // The attachment flag is true only for a non-null, non-empty list.
    boolean hasAttachments = dataholder.getAttachments() != null && !dataholder.getAttachments().isEmpty();

    int pageCount = 0;
    boolean paymentNecessary = false;
    Boolean isUnsaved;
    // Saving for sending always clears the unsaved flag in the row; a plain save keeps what the
    // holder says.
    if (!madeForSendingLetter) {
      isUnsaved = dataholder.getSigned();
    } else {
      isUnsaved = false;
    }

    // The returned row id is used by every later step and stored back in size, so the next save of
    // this holder passes it as theId.
    long draftsLetterId = letterStore.upsertLetter(folderId, theId, letterTypeId, statusId, statusIDDelivery,
        baseLetterId, senderId, letterCreationDate, true, true, innerLetterComment, reference, true,
        hasAttachments, true, "", "", recipientText, faxRecipientsText, pageCount, externId, paymentNecessary, 0,
        isUnsaved, null, null, false, -1L);

    dataholder.setSize(draftsLetterId);

    // Each save removes the letter's recipient links before inserting one for the address id
    // returned for the current field values, so only the link made in this save remains from the
    // edit.
    if (senderType.equals(SenderType.EPB)) {
      long addressId = addressStore.getOrCreateAddress(company, firstName, lastName, ort, plz, streetname, housenumber,
          postofficeBox, addtionalAdress, salutation, "");

      letterRecipientStore.deleteForLetter(draftsLetterId);

      long letterRecipientsId = letterRecipientStore.insertRecipient(addressId, draftsLetterId);

      dataholder.setRevision(addressId);
      dataholder.setExpiry(letterRecipientsId);
    }

    // Fax links are cleared on every save; an empty or null fax string leaves the letter without a
    // link and stores 0 in both id slots.
    if (senderType.equals(SenderType.FAX)) {
      long faxnumberId = 0;
      long lettertofaxnumberId = 0;

      faxRecipientStore.deleteForLetter(draftsLetterId);

      if (faxRecipientsSringValue != null && !faxRecipientsSringValue.isEmpty()) {
        faxnumberId = faxNumberStore.getOrCreateFaxNumberId(faxRecipientsSringValue);
        lettertofaxnumberId = faxRecipientStore.getOrCreateLink(faxnumberId, draftsLetterId);
      }

      dataholder.setTimeout(faxnumberId);
      dataholder.setMaxSize(lettertofaxnumberId);
    }

    // Runs after upsertLetter so attachment rows attach to the final letter id, even for a letter
    // saved for the first time.
    saveAttachments(draftsLetterId, dataholder.getAttachments());

    Boolean isLocalOnly = false;
    // isLocalOnly is queried only when a referenced letter exists, and it only matters when
    // sending.
    if (externId != 0) isLocalOnly = letterStore.isLocalOnly(externId);

    // The drafts folder id is read from AppFolderDataService here rather than userSettings; the
    // move happens even when the folder chosen above was already drafts.
    if (madeForSendingLetter) {
      if (externId != 0 && isLocalOnly) letterStore.delete(externId);
      AppFolderDataService theIDs = AppFolderDataService.getInstance_(context);
      long folderId1 = theIDs.getDraftsId();
      letterStore.moveToFolder(draftsLetterId, folderId1);
    }

    // After the save the holder is marked as not archived and without unsaved changes, matching
    // what was just written.
    dataholder.setArchived(false);
    dataholder.setSigned(false);

    // Observers of the letter list URI are told to reload so the saved draft appears.
    context.getContentResolver().notifyChange(LetterCacheProvider.LIST_VIEW_URI, null);
  }

  /**
   * sortIndex is 1-based and follows list order, so three attachments get 1, 2 and 3. Removed
   * attachments are deleted afterwards even for a null or empty list, so saving with no
   * attachments deletes every stored attachment row of the letter.
   */
  private void saveAttachments(long letterId, List<EditAttachment> attachments) throws GeneralSecurityException, IOException {
    if (attachments != null && !attachments.isEmpty()) {
      int sortIndex = 0;

      for (EditAttachment attachment : attachments) {
        sortIndex++;
        saveAttachment(letterId, sortIndex, attachment);
      }
    }

    deleteRemovedAttachments(letterId, (attachments != null ? attachments : Collections.emptyList()));
  }

  /**
   * Upserts the row using the id held in timestamp and writes the returned id back there, which
   * deleteRemovedAttachments relies on to keep this row. Length is passed for both size arguments.
   */
  private void saveAttachment(long letterId, int sortIndex, EditAttachment attachment) throws GeneralSecurityException, IOException {
    long attachmentsId = attachmentStore.saveAttachment(letterId, attachment.getTimestamp(), sortIndex,
        attachment.getAttachmentId(), attachment.getCaption(), attachment.getFileName(), attachment.getSelected(), attachment.getContentType(),
        attachment.getLength(), attachment.getLength(), attachment.getIndex(), true, false, attachment.getUploaded());
    attachment.setTimestamp(attachmentsId);

    // An empty URL marks an attachment whose file exists only at the cache path kept in
    // description. That file is encrypted with the key manager's secret key into the cache
    // directory and stored together with its initial vector. The returned URI is kept, so the next
    // save does not encrypt it again.
    if (attachment.getUrl() == null || attachment.getUrl().isEmpty()) {
      File attachmentFile = new File(attachment.getDescription());
      CipherInfo encrypted = cipherProvider.get().encryptFile(context.getCacheDir(), attachmentFile, keyGenerator.getSecretKey());
      File encryptedFile = encrypted.getFile();
      String fileURI = attachmentStore.saveFile(attachmentsId, encryptedFile, attachment.getUrl(), attachment.getContentType(), attachment.getFileName(),
          attachment.getFileName(), encrypted.getIv());
      attachment.setUrl(fileURI);
    }
  }

  /**
   * Deletes every row of the letter whose id is not among the attachments' timestamps. Example:
   * stored ids 5, 7 and 9 with timestamps 5 and 9 delete row 7.
   */
  private void deleteRemovedAttachments(long letterId, List<EditAttachment> attachments) {
    String[] projection = new String[]{"_id"};
    Cursor attachmentCursor = attachmentStore.queryAttachments(projection, letterId);

    ArrayList<Long> attachmentsFromDb = new ArrayList<>();
    ArrayList<Long> currentAttachments = new ArrayList<>();

    if (attachmentCursor.getCount() > 0) {
      for (boolean ok = attachmentCursor.moveToFirst(); ok; ok = attachmentCursor.moveToNext()) {
        attachmentsFromDb.add(attachmentCursor.getLong(attachmentCursor.getColumnIndex("_id")));
      }
    }

    attachmentCursor.close();

    for (EditAttachment attachment : attachments) {
      currentAttachments.add(attachment.getTimestamp());
    }

    // The stored list is cloned so the removal below leaves attachmentsFromDb intact; removeAll
    // compares the boxed Long values by equals.
    ArrayList<Long> removedAttachments = (ArrayList<Long>) attachmentsFromDb.clone();
    removedAttachments.removeAll(currentAttachments);

    if (!removedAttachments.isEmpty()) {
      for (long attachmentId : removedAttachments) {
        attachmentStore.deleteAttachment(attachmentId);
      }
    }
  }

  /**
   * Copies the source stream into filePath unchanged; if the provider returns no stream, the
   * method returns without creating the file.
   */
  private void copyToCache(Uri sourceUri, String filePath) throws IOException {
    InputStream is = contentStreamProvider.openStream(sourceUri);

    if (is == null) return;

    FileOutputStream fos = null;

    try {
      fos = new FileOutputStream(new File(filePath));
      StreamUtils.copy(is, fos);
    } catch (IOException e) {
      LOG.errorWithException("Exception inside LetterEditViewModelDataService.copyToCache", e);
      Logger2.getInstance().logError(LogFactory.getTag(), "Exception inside LetterEditViewModelDataService.copyToCache", e);
      LOG.errorFrom(e);
      // Failures are logged and then rethrown so the caller's catch marks the attachment as
      // failed; both streams are closed in finally either way.
      throw e;
    } finally {
      StreamUtils.closeQuietly(fos);
      StreamUtils.closeQuietly(is);
    }
  }

  /**
   * Decrypts the stream at sourceUri into filePath with the secret key and the given initial
   * vector.
   */
  private void decryptToFile(Uri sourceUri, String filePath, byte[] iv) throws IOException, GeneralSecurityException {
    InputStream is = contentStreamProvider.openStream(sourceUri);
    File targetFile = new File(filePath);
    FileOutputStream fos;
    try {
      // If the target file cannot be opened, the input stream is closed before the exception is
      // passed on.
      fos = new FileOutputStream(targetFile);
    } catch (IOException e) {
      StreamUtils.closeQuietly(is);
      throw e;
    }
    cipherProvider.get().decryptStream(is, fos, keyGenerator.getSecretKey(), iv);
  }

  /**
   * The extension is jpg for JPEG, pdf for PDF and empty otherwise. Example: uid abc and a PNG
   * give the prefix plus "abc.", with a trailing dot.
   */
  private String buildCacheFilePath(File cacheDir, EditAttachment attachment, String uid) {
    String ending = "";
    if ("image/jpeg".equalsIgnoreCase(attachment.getContentType())) {
      ending = "jpg";
    } else if ("application/pdf".equalsIgnoreCase(attachment.getContentType())) {
      ending = "pdf";
    }
    final String fileName = EditAttachment.getAttachmentPrefix() + uid + "." + ending;
    return cacheDir.getPath() + "/" + fileName;
  }

  /**
   * Makes a cache copy of the attachment at uriString, decrypting it when decrypt is true. It
   * records the cache path in description, which saveAttachment and deleteAttachmentFiles later
   * read.
   */
  void loadAttachment(EditAttachment attachment, String uriString, Boolean decrypt) throws IOException, GeneralSecurityException {
    if (uriString == null) {
      uriString = "";
    }

    // An empty or null URI is reported to the crash reporter and nothing else changes; no
    // exception reaches the caller, so the callers count this as a success.
    if (uriString.isEmpty()) {
      RuntimeException exception = new RuntimeException("Fehler in loadAttachment - uriString ist leer");
      AppCrashReporter.getInstance(context).handleError(exception);
    } else {
      final String uid = idGenerator.generateUuid();
      File cacheDir = context.getCacheDir();
      Uri sourceUri = Uri.parse(uriString);
      final String filePath = buildCacheFilePath(cacheDir, attachment, uid);

      if (!decrypt) {
        copyToCache(sourceUri, filePath);
      } else {
        // The vector in data was set either by loadAttachments from the stored file or by
        // onRemoteLoaded from the download.
        decryptToFile(sourceUri, filePath, attachment.getData());
      }

      attachment.setDescription(filePath);

      // Only for a PDF is the page count held in index set to 1; JPEG and other types keep their
      // value.
      if (!"image/jpeg".equalsIgnoreCase(attachment.getContentType()) && "application/pdf".equalsIgnoreCase(attachment.getContentType())) {
        attachment.setIndex(1);
      }
    }
  }

  /**
   * Marks the attachment as in progress (visible) and loading (enabled), then hands it to
   * cb.loadRemote with a listener that reports back through the same callback. With a null
   * callback nothing happens and no completion callback fires.
   */
  private void loadAttachmentRemote(EditAttachment attachment, Boolean clearOnSuccess, AttachmentCallback cb) {
    if (null != cb) {
      attachment.setVisible(true);
      attachment.setChecked(false);
      attachment.setLoaded(false);
      attachment.setEnabled(true);

      cb.loadRemote(attachment, new RemoteLoadListener(clearOnSuccess, cb, this));
    }
  }

  /**
   * Copies the file at the attachment's URL into the cache without decryption and reports the
   * outcome through cb. visible is true only while the copy runs, which keeps selectLoadable from
   * picking this attachment again.
   */
  private void loadAttachmentLocal(EditAttachment attachment, Boolean clearOnSuccess, AttachmentCallback cb) {
    attachment.setVisible(true);
    attachment.setChecked(false);

    // Any exception from the copy counts as failure and is only logged, so one bad attachment does
    // not stop the chain.
    Boolean success = false;
    try {
      loadAttachment(attachment, attachment.getUrl(), false);
      success = true;
    } catch (Exception e) {
      Logger2.getInstance().logError(LogFactory.getTag(), "Exception in createCacheFile inside LetterEditViewModelDataService.loadAttachmentLocal", e);
      success = false;
      LOG.errorFrom(e);
    }

    attachment.setVisible(false);
    if (success) {
      attachment.setChecked(true);
      attachment.setDeleted(false);
      // With clearOnSuccess the attachment drops its URL and row id. The next saveLetter then
      // passes row id 0 and, because the URL is empty, encrypts the cache copy again. The old row
      // id is no longer held by any attachment before that save.
      if (clearOnSuccess) {
        attachment.setUrl("");
        attachment.setLoaded(false);
        attachment.setTimestamp(0);
      }
      if (cb != null) {
        cb.onLoaded(attachment);
        cb.onFinished(attachment);
      }
    } else {
      // deleted is set so later passes of selectLoadable skip this attachment instead of retrying
      // it.
      attachment.setChecked(false);
      attachment.setDeleted(true);
      if (cb != null) {
        cb.onFailed(attachment);
        cb.onFinished(attachment);
      }
    }
  }

  /**
   * Starts loading the first loadable attachment. The chained callback calls this method again
   * after each success or failure, so attachments load one after another until none is loadable
   * and onAllLoaded fires. For a null or empty list, onAllLoaded fires at once.
   */
  public void loadAttachmentList(List<EditAttachment> attachments, Boolean clearOnSuccess, AttachmentCallback cb) {
    EditAttachment firstAttachment = null;
    if (attachments != null && !attachments.isEmpty()) {
      firstAttachment = findFirstLoadable(attachments);
      if (null != firstAttachment) {
        loadNextAttachment(attachments, clearOnSuccess, cb, firstAttachment);
      }
    }
    notfiyIfNoneLoaded(cb, firstAttachment);
  }

  /**
   * Returns the first attachment in list order that selectLoadable accepts, or null.
   */
  private EditAttachment findFirstLoadable(List<EditAttachment> attachments) {
    EditAttachment firstAttachment = null;
    for (EditAttachment attachment : attachments) {
      if (null == firstAttachment) {
        firstAttachment = selectLoadable(attachment);
      }
    }
    return firstAttachment;
  }

  /**
   * A non-empty URL means a stored file that can be copied locally; an empty URL sends the
   * attachment to the remote loader. The URL must not be null.
   */
  private void loadNextAttachment(List<EditAttachment> attachments, Boolean clearOnSuccess, AttachmentCallback cb, EditAttachment firstAttachment) {
    if (!firstAttachment.getUrl().isEmpty()) {
      loadAttachmentLocal(firstAttachment, clearOnSuccess, chainCallback(cb, attachments, clearOnSuccess));
    } else {
      loadAttachmentRemote(firstAttachment, clearOnSuccess, chainCallback(cb, attachments, clearOnSuccess));
    }
  }

  private void notfiyIfNoneLoaded(AttachmentCallback cb, EditAttachment firstAttachment) {
    if (firstAttachment == null && cb != null) {
      cb.onAllLoaded();
    }
  }

  /**
   * Skips attachments that are in progress (visible), already loaded (checked), failed locally
   * (deleted) or failed remotely (pending); any other attachment is loadable.
   */
  private EditAttachment selectLoadable(EditAttachment attachment) {
    if (attachment.getVisible()) {
      return null;
    }
    if (attachment.getChecked()) {
      return null;
    }
    if (attachment.getDeleted()) {
      return null;
    }
    if (attachment.getPending()) {
      return null;
    }
    return attachment;
  }

  /**
   * Wraps the caller's callback so that, after forwarding onLoaded or onFailed, the next pass over
   * the list starts. The next pass runs before the caller's onFinished for the current attachment.
   * So for local loads A then B, the caller sees onLoaded A, onLoaded B, onAllLoaded, onFinished B
   * and then onFinished A.
   */
  private AttachmentCallback chainCallback(final AttachmentCallback callback, final List<EditAttachment> attachments, final Boolean clearOnSuccess) {
    return new AttachmentCallback() {
      @Override
      public void onLoaded(EditAttachment attachment) {
        if (null != callback) {
          callback.onLoaded(attachment);
        }
        // loadNextAttachment wraps the plain callback again, so each attachment gets its own chain
        // wrapper.
        loadAttachmentList(attachments, clearOnSuccess, callback);
      }

      @Override
      public void onAllLoaded() {
        if (null != callback) {
          callback.onAllLoaded();
        }
      }

      @Override
      public void loadRemote(EditAttachment attachment, LoadCallback listener) {
        if (null != callback) {
          callback.loadRemote(attachment, listener);
        }
      }

      @Override
      public void onFailed(EditAttachment attachment) {
        if (null != callback) {
          callback.onFailed(attachment);
        }
        loadAttachmentList(attachments, clearOnSuccess, callback);
      }

      @Override
      public void onFinished(EditAttachment attachment) {
        if (null != callback) {
          callback.onFinished(attachment);
        }
      }
    };
  }

  /**
   * converts easly a letterstate to jsonletter
   *
   * @param dataholder from which its taken
   * @return json lleter representation
   */
  public JsonLetter toJsonLetter(LetterState dataholder) {
    // Builds a letter for the REST mailbox from the holder: the letter id comes from title, the
    // subject from comment, and the letter type is looked up by the id in createdAt.
    String id = dataholder.getTitle();
    long letterTypeId = dataholder.getCreatedAt();
    String subject = dataholder.getComment();

    JsonLetterType jsonLetterType = letterTypeStore.getLetterType(letterTypeId);

    JsonEnvelope envelope = new de.welsarex.epostapp.rest.mailbox.json.JsonEnvelope();

    // The message type picks the envelope shape. EPB gets one printed address and no fax
    // recipients; FAX gets one fax number with all address lists set to null. Any other type
    // leaves the recipient lists as the new envelope has them.
    if (jsonLetterType.getMessageType().equals("EPB")) {
      JsonAddressFeld[] recipientsPrinted = toJsonAddresses(dataholder);
      envelope.setRecipientsPrinted(recipientsPrinted);
      envelope.setFaxRecipients((List<JsonFaxNumber>) null);
    } else if (jsonLetterType.getMessageType().equals("FAX")) {
      JsonFaxNumber[] faxNumbers = toJsonFaxNumbers(dataholder);
      envelope.setFaxRecipients(faxNumbers);

      List<JsonAddressFeld> nullValue = null;
      envelope.setRecipients((List<JsonAddress>) null);
      envelope.setRecipientsInCopy((List<JsonAddress>) null);
      envelope.setRecipientsPrinted(nullValue);
    }

    envelope.setLetterId(id != null ? id : "");
    // Attachments are never included: hasAttachments is false and the attachment array is null for
    // every letter type.
    envelope.setHasAttachments(false);
    envelope.setSubject(subject);
    envelope.setLetterType(jsonLetterType);

    JsonLetter letterToSend = new de.welsarex.epostapp.rest.mailbox.json.JsonLetter();
    letterToSend.setAttachments((JsonAttachment[]) null);
    letterToSend.setCoverLetterInfo(null);
    letterToSend.setEnvelope(envelope);
    return letterToSend;
  }

  private JsonFaxNumber[] toJsonFaxNumbers(LetterState dataholder) {
    return new JsonFaxNumber[]{toJsonFaxNumber(dataholder)};
  }

  private JsonAddressFeld[] toJsonAddresses(LetterState dataholder) {
    return new JsonAddressFeld[]{toJsonAddress(context, dataholder)};
  }

  /**
   * Implemented by the caller of loadAttachmentList. For each attempted attachment, onLoaded or
   * onFailed arrives, followed by onFinished. loadRemote has to start the download and answer
   * through the given LoadCallback.
   */
  public interface AttachmentCallback {
    void onAllLoaded();

    void onLoaded(EditAttachment attachment);

    void onFailed(EditAttachment attachment);

    void onFinished(EditAttachment attachment);

    void loadRemote(EditAttachment attachment, LoadCallback listener);
  }

  /**
   * Answers a remote load, either with onRemoteLoaded, carrying the encrypted file and its initial
   * vector, or with onRemoteLoadFailed.
   */
  public interface LoadCallback {
    void onRemoteLoadFailed(EditAttachment attachment);

    void onRemoteLoaded(EditAttachment attachment, CipherInfo file);
  }

  /**
   * Finishes a remote load by decrypting the file into the cache and setting the attachment flags
   * the same way loadAttachmentLocal does, then reports through the chained callback.
   */
  public static class RemoteLoadListener implements LoadCallback {

    private final boolean clearOnSuccess;
    private final AttachmentCallback callback;
    private LetterEditDataService service;

    public RemoteLoadListener(boolean clearOnSuccess, AttachmentCallback cb, LetterEditDataService service) {
      this.clearOnSuccess = clearOnSuccess;
      this.callback = cb;
      this.service = service;
    }

    @Override
    public void onRemoteLoaded(EditAttachment attachment, CipherInfo cipherInfo) {
      // The downloaded file becomes a file URI so loadAttachment can open it through the content
      // stream provider.
      File file = cipherInfo.getFile();
      String fileUri = Uri.fromFile(file).toString();

      attachment.setEnabled(false);
      attachment.setLoaded(true);
      attachment.setPending(false);
      // The download's initial vector replaces any stored one, since loadAttachment reads it from
      // data when decrypting.
      attachment.setData(cipherInfo.getIv());

      Boolean success = false;
      try {
        service.loadAttachment(attachment, fileUri, true);
        success = true;
      } catch (Exception e) {
        Logger2.getInstance().logError(LogFactory.getTag(), "Exception in createCacheFile inside LetterEditViewModelDataService.onAttachmentRemoteLoadedSuccess", e);
        success = false;
        LetterEditDataService.LOG.errorFrom(e);
      }

      attachment.setVisible(false);
      if (success) {
        attachment.setChecked(true);
        attachment.setDeleted(false);
        if (clearOnSuccess) {
          attachment.setUrl("");
          attachment.setLoaded(false);
          attachment.setTimestamp(0);
        }
        if (null != callback) {
          callback.onLoaded(attachment);
          callback.onFinished(attachment);
        }
      } else {
        attachment.setChecked(false);
        attachment.setDeleted(true);
        if (null != callback) {
          callback.onFailed(attachment);
          callback.onFinished(attachment);
        }
      }
    }

    @Override
    public void onRemoteLoadFailed(EditAttachment attachment) {
      attachment.setVisible(false);
      attachment.setChecked(false);
      attachment.setEnabled(false);
      attachment.setLoaded(false);
      // pending stays true after a remote failure, so selectLoadable skips the attachment in later
      // passes. deleted stays false, unlike after a local failure.
      attachment.setPending(true);
      attachment.setDeleted(false);
      if (null != callback) {
        callback.onFailed(attachment);
        callback.onFinished(attachment);
      }
    }
  }

  /**
   * Deletes the cache copies recorded in description; empty paths and missing files are skipped,
   * and the result of delete is not checked. The attachment list and every description must not be
   * null.
   */
  public void deleteAttachmentFiles(LetterState dataholder) {
    for (EditAttachment attachment : dataholder.getAttachments()) {
      String filePath = attachment.getDescription();
      if (!filePath.isEmpty()) {
        File file = new File(filePath);
        if (file.exists()) {
          file.delete();
        }
      }
    }
  }
}
