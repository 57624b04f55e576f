/*
 * Caches mailbox letters in a content provider and reads them back. Server envelopes enter through
 * save or saveEnvelope. These resolve the sender, letter type and printed-sender ids and flatten
 * the recipient lists into display strings. They then find an existing row by letter uid and
 * insert or update it through upsertLetter, writing recipients and attachments in the same
 * database transaction. Single-column reads go through query, queryFirst and queryWhere, which
 * return a one-element list that each getter unwraps with its own default. initResolver must run
 * before any method that touches the resolver field.
 */
package de.welsarex.epostapp.storage.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import de.welsarex.logging.ErrorDetail;
import de.welsarex.logging.LogMessage;
import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.common.events.LetterDeletedEvent;
import de.welsarex.epostapp.mailbox.model.MailboxEntry;
import de.welsarex.epostapp.rest.mailbox.json.JsonAddress;
import de.welsarex.epostapp.rest.mailbox.json.JsonAddressFeld;
import de.welsarex.epostapp.rest.mailbox.json.JsonAttachment;
import de.welsarex.epostapp.rest.mailbox.json.JsonEnvelope;
import de.welsarex.epostapp.rest.mailbox.json.JsonEnvelopeDeliveryState;
import de.welsarex.epostapp.rest.mailbox.json.JsonFaxDeliveryFailureCode;
import de.welsarex.epostapp.rest.mailbox.json.JsonFaxNumber;
import de.welsarex.epostapp.rest.mailbox.json.JsonLetter;
import de.welsarex.epostapp.rest.mailbox.json.JsonLetterCreated;
import de.welsarex.epostapp.rest.mailbox.json.JsonLetterState;
import de.welsarex.epostapp.storage.database.cursor.LetterCursor;
import de.welsarex.epostapp.storage.provider.cache.LetterCacheProvider;
import de.welsarex.epostapp.storage.provider.cache.LetterCacheProvider.DeliveryState;
import de.welsarex.epostapp.storage.provider.cache.LetterCacheProvider.LetterState;
import de.welsarex.epostapp.storage.provider.cache.LetterTypeCacheProvider.SenderType;
import de.welsarex.epostapp.tools.CursorUtils;
import de.welsarex.epostapp.tools.DateFormatter;
import de.welsarex.epostapp.tools.EventBusHelper;
import de.welsarex.epostapp.tools.ToggleableCursorLoader;
import de.welsarex.epostapp.tools.errors.CrashReporter;
import de.welsarex.epostapp.tools.errors.analytics.Logger2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LetterStore implements Query<Object> {
   
   /**
    * Null until initResolver runs; every insert, update, delete and query in this class goes
    * through it.
    */
   private ContentResolver resolver;
   private final Logger2 logger = Logger2.getInstance();

   /**
    * Receives reported errors, such as a null envelope or a zero sender id, and SecurityExceptions
    * caught during queries.
    */
   CrashReporter errorHandler;
   
   /**
    * Source of the ContentResolver and the Context handed to the list loader in createLoader.
    */
   public Context context;
   
   LetterTypeStore letterTypes;
      
   AttachmentStorage attachments;
   
   FolderDataService folders;
   
   AddressDao senders;
   
   AddressLinkQuery recipients;
   
   AddressFeldQuery printedRecipients;
   
   AddressFeldDao senderPrinted;
   
   EventBusHelper eventBus;
   
   /**
    * Must be called once context is set and before any other method, since those dereference
    * resolver directly.
    */
   protected void initResolver() {
      resolver = context.getContentResolver();
   }
   
   /**
    * A null server state maps to not_set; otherwise the state's value is converted with
    * DeliveryState.fromValue.
    */
   private static DeliveryState toDeliveryState(JsonEnvelopeDeliveryState state) {
      DeliveryState result = DeliveryState.not_set;
      if (state != null) {
         result = DeliveryState.fromValue(state.value);
      }
      return result;
   }
   
   /**
    * Only entries that are not local-only, with message type FAX, EPB or DK, count. removeMissing
    * deletes no other entries.
    */
   private static boolean isFaxOrDk(MailboxEntry entry) {
      return !entry.localOnly && (entry.messageType.equals("FAX") || entry.messageType.equals("EPB") || entry.messageType.equals("DK"));
   }
   
   /**
    * Joins recipients with "; ", skipping those whose e-post address equals the fixed excluded
    * address. A recipient with an empty display name is shown by its e-post address. After each
    * append, the whole accumulated text has double quotes, commas and apostrophes stripped. The ";
    * " separators contain none of these, so they survive.
    */
   private static String recipientNames(JsonEnvelope envelope) {
      StringBuilder result = new StringBuilder();
      for (JsonAddress address : envelope.getRecipients()) {
         if(!address.getEpostAddress().equals("noreply@letters.example")) {
            if (result.length() > 0)
               result.append("; ");
            result.append((address.getDisplayName().isEmpty()) ? address.getEpostAddress() : address.getDisplayName());
            result = new java.lang.StringBuilder(result.toString().replaceAll("[\",']*", ""));
         }
      }
      return result.toString();
   }
   
   /**
    * Same joining as recipientNames but for copy recipients, and without stripping quotes or
    * commas.
    */
   private static String copyRecipientNames(JsonEnvelope envelope) {
      StringBuilder result = new StringBuilder();
      for (JsonAddress address : envelope.getRecipientsInCopy()) {
         if(!address.getEpostAddress().equals("noreply@letters.example")) {
            if (result.length() > 0)
               result.append("; ");
            result.append((address.getDisplayName().isEmpty()) ? address.getEpostAddress() : address.getDisplayName());
         }
      }
      return result.toString();
   }
   
   /**
    * Each printed address becomes its company, or if the company is empty "first last" trimmed,
    * followed by ", " and the city. For an empty first name and last name L in city C, " L".trim()
    * gives "L", so the entry reads "L, C".
    */
   private static String printedRecipientNames(JsonEnvelope envelope) {
      StringBuilder result = new StringBuilder();
      for (JsonAddressFeld address : envelope.getRecipientsPrinted()) {
         if (result.length() > 0)
            result.append("; ");
         result.append((address.getCompany().isEmpty()) ? 
               new StringBuilder()
               .append((address.getFirstName().isEmpty() ? "" : address.getFirstName())).append(" ")
               .append((address.getLastName().isEmpty() ? "" : address.getLastName())).toString().trim() 
               : address.getCompany())
               .append(", ").append(address.getCity());
      }
      return result.toString();
   }
   
   /**
    * The folder uid is read first because the letter row, which holds folder_id, is gone after the
    * delete. Attachments, both recipient-link kinds and printed recipients are removed before the
    * letter row itself. List observers are then notified and a LetterDeletedEvent carries the
    * folder uid and id.
    */
   public void delete(long letterId) {
      final String folderUid = getFolderName(letterId);
      attachments.deleteForLetter(letterId);
      recipients.deleteByLetter(true, letterId);
      recipients.deleteByLetter(false, letterId);
      printedRecipients.deleteByLetter(letterId);
      resolver.delete(LetterCacheProvider.LETTER_URI, "_id=?", new String[] {String.valueOf(letterId)});
      resolver.notifyChange(LetterCacheProvider.LIST_VIEW_URI, null);
      eventBus.post(new LetterDeletedEvent(folderUid, letterId));
   }
   
   /**
    * Unlike moveFolder, this sends no change notification, so list views refresh only through
    * other notifications.
    */
   public void moveToFolder(long letterId, long folderId) {
      final ContentValues values = new ContentValues();      
      values.put("folder_id", folderId);
      resolver.update(LetterCacheProvider.LETTER_URI, values, "_id=?", new String[] {String.valueOf(letterId)});

   }

   /**
    * Folder id and sort index 0 leave folder_id and sort_index untouched on update and unset on
    * insert. The ETag is written afterwards on the returned row.
    */
   public long save(final JsonLetter jsonLetter, final String etag) {
      final long result = saveLetter(jsonLetter, 0, 0);
      
      setEtag(result, etag);
      
      return result;
   }

   
   /**
    * Returns "" when no row matches or the column is null.
    */
   public String getLetterUid(long letterId) {
      final List<Object> values = query(new StringQuery(letterId, "letter_uid"));
      String result = "";
      if(values.isEmpty() == false && values.get(0) != null) {
         result = (String) values.get(0);
      }
      return result;      
   }
   
   /**
    * With a preloaded map the lookup avoids a database query, and an absent uid yields 0, which
    * makes upsertLetter insert. Without a map, findLetterId queries and also prunes duplicates.
    */
   private long findIdByUid(String uid, Map<String, MailboxEntry> entries) {
	   if(entries != null) {
		   return entries.containsKey(uid) ? entries.get(uid).id : 0;
	   } else {
		   return findLetterId(uid);
	   }
   }
   
   /**
    * Rows sharing a uid are ordered by sort_index. With one row, its id is returned. With several,
    * the last in that order is kept and every other row is removed through delete. With none, or
    * on a SecurityException, 0 is returned.
    */
   public long findLetterId(final String uid) {
      long firstFoundId = 0; 
      Cursor cursor = null;
      try {
         cursor = resolver.query(LetterCacheProvider.LETTER_URI, 
               new String[] {BaseColumns._ID}, 
               "letter_uid=?", 
               new String[] {uid},
               "sort_index");
         if (cursor.getCount() == 1) {
            if(cursor.moveToFirst()){
               firstFoundId = cursor.getLong(0);
            }
         } else if (cursor.getCount() > 1) {
        	// Example: ids 4, 7, 9 in sort order keep 9 and delete 4 and 7.
        	if(cursor.moveToPosition(cursor.getCount() -1)) {
               firstFoundId = cursor.getLong(0);
        	}
            cursor.moveToFirst();
            do{
               long temp = cursor.getLong(0);
               if(temp != firstFoundId){
                  delete(temp);
               }
            }
            while(cursor.moveToNext());
         }
      }
      catch (SecurityException ex) {
    	  errorHandler.endTracking(new LogMessage().setDetails(new ErrorDetail("error", ex)));
      }
      finally{
         CursorUtils.closeQuietly(cursor);
      }
      return firstFoundId;
   }
   
   /**
    * A missing or zero letter_type_id gives NOTDEFINED without asking letterTypes.
    */
   public SenderType getLetterType(long letterId) {
      SenderType result = SenderType.NOTDEFINED;
      long typeId = 0;
      final List<Object> values = query(new ClassQuery(letterId, "letter_type_id", Long.class));
      if(values.isEmpty() == false && values.get(0) != null) {
         typeId = (long) values.get(0);
      }

      if (typeId != 0) {
         result = letterTypes.getProvider(typeId);
      }
      return result;
   }
   
	/**
	 * Persists the envelope and its attachments, then notifies list-view observers so visible
	 * lists reload.
	 */
	private long saveLetter(final JsonLetter jsonLetter,
			final long stackId, final int stackIndex) {
      final JsonEnvelope envelope = jsonLetter.getEnvelope();
      long letterId = saveEnvelope(envelope, jsonLetter.getAttachments(), stackId, stackIndex);
      resolver.notifyChange(LetterCacheProvider.LIST_VIEW_URI, null);
      return letterId;
   }

   /**
    * A null state defaults to RECEIVED and is logged as an analytics event rather than reported as
    * an error.
    */
   private LetterState toLetterState(final JsonLetterState state) {
      LetterState result = LetterState.RECEIVED;
      if (state != null) {
         result = LetterState.fromValue(state.value);
      }
      else {
         logger.logEvent("DataServer", "Received letter with empty letter state", getClass().getSimpleName());
      }

      return result;
   }

   private long saveEnvelope(final JsonEnvelope envelope, final JsonAttachment[] attachments, long folderId,
         int sortIndex) {
      return saveEnvelope(envelope, attachments, folderId, sortIndex, null);
   }
   
   /**
    * Returns -1 for a null envelope after reporting it, with no transaction begun. Otherwise every
    * write, including recipients and attachments, runs in one transaction that commits only if all
    * steps complete. endTracking in finally rolls back when setTransactionSuccessful was not
    * reached. The folder id is written only when non-zero, and the sort index only when positive.
    */
   public long saveEnvelope(final JsonEnvelope envelope,
         final JsonAttachment[] childAttachments, final long folderId,
         int sortIndex, Map<String, MailboxEntry> entries) {
      if (envelope == null) {
         final IllegalArgumentException exception = new IllegalArgumentException("JsonEnvelope null");
         errorHandler.handleError(exception);
         return -1;
      } 
      
      EPostApplication.getInstance().getStorageProvider().getDatabase().beginTransaction();
      try {
         final String faxNumber = faxRecipientNumber(envelope);

         final Date receivedDate = envelope.getSentDate();

	      //================================================================
	      // Voreinstellungen
	      //================================================================ 
         final Boolean isRead = envelope.getRead();    
         final Boolean isDraft = envelope.isDraft();
         final String subject = envelope.getSubject();
         final JsonFaxDeliveryFailureCode failureCode = envelope.getFaxDeliveryFailureCode();
         final int failureCodePosition = 
            (envelope.getFaxDeliveryFailureCode() != null ? failureCode.getPosition() : 0);

         // A draft arriving without a letter state is stored with the literal value 2; every other
         // case goes through toLetterState.
         final long letterState = 
        		 ((envelope.isDraft()) && (envelope.getLetterState() == null)) ? 
        				 2 : toLetterState(envelope.getLetterState()).getValue();
					 
         final long deliveryState = toDeliveryState(envelope.getDeliveryState()).getValue();
         final Boolean hasAttachments = envelope.getHasAttachments();
         final long senderAddrId = senders.getOrCreateAddress(envelope.getSender()); 
         final long letterTypeId = letterTypes.getOrInsertType(envelope.getLetterType());
         final long senderPrintedId = senderPrinted.getOrCreateAddressByFeld(envelope.getSenderPrinted());

	      //================================================================
	      // Adresstexte
	      //================================================================ 
         final String recpNames = (envelope.getRecipients().length > 0 && faxNumber.isEmpty()) ? recipientNames(envelope) : "";
         final String copyRecpNames = (envelope.getRecipientsInCopy().length > 0) ? copyRecipientNames(envelope) : "";
         final String printedRecpNames = (envelope.getRecipientsPrinted().length > 0) ? printedRecipientNames(envelope) : "";

         final JsonFaxNumber faxSender = envelope.getFaxSender();
         String faxSenderNumber = "";
         if (faxSender != null) {
            faxSenderNumber = faxSender.getFaxNumber();
         }

         final Boolean hasEncryptedAttachments = envelope.getEncryptedAttachment();

         //================================================================
         // Finde den Brief oder speichere ihn
         //================================================================
         final long letterId = findIdByUid(envelope.getLetterId(), entries);
         final String frankingId = envelope.getFrankingId();
        
         // content and contentLoaded are passed as null so an update keeps previously loaded
         // content. isLocalOnly is false, and parent 0 stores a null letter_parent_id.
         final long result = upsertLetter(folderId, letterId, letterTypeId, letterState, deliveryState, 
               envelope.getLetterId(), senderAddrId, receivedDate, isRead, isDraft, subject, null, null, 
               hasAttachments, false, recpNames, copyRecpNames, printedRecpNames, faxNumber, 
               sortIndex, 0, hasEncryptedAttachments, failureCodePosition, 
               faxSenderNumber, frankingId, envelope.getLetterType().getEidas(), senderPrintedId);
         
         // false marks regular recipients and true copy recipients, matching the two
         // deleteByLetter calls in delete.
         recipients.save(envelope.getRecipients(), false, result);
         recipients.save(envelope.getRecipientsInCopy(), true, result);
         printedRecipients.save(envelope.getRecipientsPrinted(), result);
         if(childAttachments != null && childAttachments.length > 0) {
            attachments.saveAttachments(childAttachments, result);
         }

         EPostApplication.getInstance().getStorageProvider().getDatabase().setTransactionSuccessful();
         return result;
      } finally {
         EPostApplication.getInstance().getStorageProvider().getDatabase().endTransaction();
      }
   }
   
   /**
    * Replaces the local letter_uid with the id the server assigned on creation, so later uid
    * lookups match server envelopes.
    */
   public void setLetterUid(long letterId, final JsonLetterCreated response) {
      final ContentValues values = new ContentValues();      
      values.put("letter_uid", response.getId());   
      resolver.update(LetterCacheProvider.LETTER_URI, values, "_id=?", new String[] {String.valueOf(letterId)});
   }
   
   /**
    * Setting content_loaded to 1 makes isContentLoaded return true for this letter.
    */
   public void setContent(final String content, long letterId) {
      
	  final ContentValues values = new ContentValues();
	  values.put("content", content);
	  values.put("content_loaded", 1);
      resolver.update(LetterCacheProvider.LETTER_URI, values, "_id=?", new String[]{String.valueOf(letterId)});
   }
   
   /**
    * Fixes hasUnsavedModifications to false for letters coming from the server.
    */
   private long upsertLetter(long folderId, long letterId, long letterTypeId, long letterStateId, long deliveryState,
         String uid, long senderAddressId, Date sendDate, Boolean isRead, 
         Boolean isDraft, String subject, String content, Boolean contentLoaded,
         Boolean hasAttachments, Boolean isLocalOnly, String recipient, String copyRecipient,
         String printedRecipient, String faxRecipient, int sortIndex, long parentLetterId,
         Boolean hasEncryptedAttachments, int faxDeliveryFailureReason, String faxSender, String frankingId, boolean eidas, long senderPrintedId) {
	   return upsertLetter(folderId, letterId, letterTypeId, letterStateId, deliveryState
			   , uid, senderAddressId, sendDate, isRead, isDraft, subject, content, contentLoaded
			   , hasAttachments, isLocalOnly, recipient, copyRecipient
			   , printedRecipient, faxRecipient, sortIndex, parentLetterId, hasEncryptedAttachments, faxDeliveryFailureReason, false, faxSender, frankingId, eidas, senderPrintedId);
   }
   
   /**
    * Builds one ContentValues row; letterId 0 inserts and returns the new row id, and any other id
    * updates that row and returns it. Some columns are only written when set: content and
    * contentLoaded when non-null, folder_id when non-zero, sort_index and sender_printed_id when
    * positive. On update these therefore keep their stored values.
    */
   public long upsertLetter(long folderId, long letterId, long letterTypeId, long letterStateId, long deliveryState,
         String uid, long senderAddressId, Date sendDate, Boolean isRead, 
         Boolean isDraft, String subject, String content, Boolean contentLoaded,
         Boolean hasAttachments, Boolean isLocalOnly, String recipient, String copyRecipient,
         String printedRecipient, String faxRecipient, int sortIndex, long parentLetterId,
         Boolean hasEncryptedAttachments, int faxDeliveryFailureReason, Boolean hasUnsavedModifications, String faxSender, String frankingId, boolean eidas, long senderPrintedId) {

	   final ContentValues values = new ContentValues();
	   String sendDateString = new DateFormatter().formatIso(sendDate);
	   
	   values.put("letter_uid", uid);
	   
	   // A zero sender id is reported but the row is still written with sender_id 0.
	   if(senderAddressId == 0) {
		   final IllegalArgumentException exception = new IllegalArgumentException("Missing addressIdSender");
		   errorHandler.handleError(exception);
	   }
	   
	   values.put("sender_id", senderAddressId);
	  
	   values.put("sent_date", sendDateString);
	  
	   values.put("subject", subject);
	   values.put("is_read", isRead);
   
	   values.put("is_draft", isDraft);
	   values.put("has_attachments", hasAttachments);
	  
	   values.put("letter_type_id", letterTypeId); 
	   values.put("letter_state", letterStateId);
		  
	   values.put("delivery_failure_code", faxDeliveryFailureReason);
	   values.put("delivery_state", deliveryState);
	   
	   if (content != null) {     
		   values.put("content", content);
	   }
	   
	   if(contentLoaded != null) {
		   values.put("content_loaded", contentLoaded);
	   }
	   
	   if(folderId != 0) {
		   values.put("folder_id", folderId);
	   }
	   
	   values.put("is_local_only", isLocalOnly);
	  
	   values.put("recipients_string", recipient);
	   values.put("recipients_cc_string", copyRecipient);
	   values.put("recipients_printed_string", printedRecipient);
	   values.put("fax_recipients_string", faxRecipient);
   
	   if(sortIndex > 0) {
		   values.put("sort_index", sortIndex);
	   }
	  
	   // 0 means no parent and is stored as SQL NULL, which getParentId maps back to 0.
	   values.put("letter_parent_id", ((parentLetterId == 0) ? null : parentLetterId));
	  
	   values.put("has_unsaved_modifications", hasUnsavedModifications);
	   values.put("has_encrypted_attachments", hasEncryptedAttachments);
	   values.put("fax_sender_string", faxSender);
	   
	   values.put("frankit_id_string", frankingId);
	   values.put("is_eidas", eidas);
   
	   if (senderPrintedId > 0) {
		   values.put("sender_printed_id", senderPrintedId);
	   }
	   
   
	   long result;
	   if(letterId == 0) {
		   result = insert(values);
	   } else {
		   result = letterId;
		   update(result, values);
	   }
	   
	   return result;
   }
   
   /**
    * The provider's returned Uri ends in the new row id, which parseId extracts.
    */
   public long insert(ContentValues values) {
	   long result;
	   final Uri retVal = resolver.insert(LetterCacheProvider.LETTER_URI, values);
	   result = ContentUris.parseId(retVal);
	   return result;
   }
   
   public void update(long letterId, ContentValues values) {
	   resolver.update(LetterCacheProvider.LETTER_URI, values, "_id=?", new String[] {String.valueOf(letterId)});
   }
   
   /**
    * True only when content_loaded reads as exactly 1; a missing row or null gives false.
    */
   public boolean isContentLoaded(long letterId) {
      final List<Object> values = query(new ClassQuery(letterId, "content_loaded", Integer.class));    
      boolean result = false;
      if(values.isEmpty() == false && values.get(0) != null) {
         result = ((int) values.get(0) == 1);
      }
      return result;
   }
   
   /**
    * Returns "" when the letter has no folder, folder_id 0, or does not exist.
    */
   public String getFolderName(long letterId) {
	   String result = "";
	   long folderId = getFolderId(letterId);
	   if(folderId != 0) {
		   result = folders.getFolderUid(folderId);
	   }
	   return result;
   }
   
   /**
    * Returns null when the row or its letter_state is missing, so callers must handle null.
    */
   public LetterState getLetterState(long letterId) {
      final List<Object> values = query(new ClassQuery(letterId, "letter_state", Integer.class));    
      LetterState result = null;
      if(values.isEmpty() != true && values.get(0) != null) {
         result = LetterState.fromValue((int) values.get(0));
      }
      return result;
   }
   
   /**
    * A null letter_parent_id, as written for parentless letters, gives 0.
    */
   public long getParentId(long letterId) {
      final List<Object> values = query(new ClassQuery(letterId, "letter_parent_id", Long.class));    
      long result = 0;
      if(values.isEmpty() != true && values.get(0) != null) {
         result = (long) values.get(0);
      }
      return result;
   }
   
   /**
    * Each id is updated individually, each posting its own event, and a single list notification
    * follows the loop.
    */
   public void setMarkedForDelete(List<Long> idList, Boolean markedForDelete) {
      for (Long id : idList) {
         setMarkedForDeleteById(id, markedForDelete);
      }
      resolver.notifyChange(LetterCacheProvider.LIST_VIEW_URI, null);
   }
   
   /**
    * Marking only flags the row. It still posts a LetterDeletedEvent, using the folder uid read
    * before the update, so listeners drop it from view.
    */
   public void setMarkedForDeleteById(long id, Boolean markedForDelete) {
      String folderName = getFolderName(id);

      final ContentValues values = new ContentValues();
      values.put("is_marked_for_delete", markedForDelete);
      resolver.update(LetterCacheProvider.LETTER_URI, values, "_id=?", new String[] {String.valueOf(id)});
      
      eventBus.post(new LetterDeletedEvent(folderName, id));
   }
   
   /**
    * findLetterId returns 0 for an unknown uid, and delete is then called with id 0.
    */
   public void deleteByUid(String letterUid) {
	   long letterId = findLetterId(letterUid);
      delete(letterId);
   }
   
   public long getLetterTypeId(long letterId) {
      long result = 0;
      final List<Object> values = query(new ClassQuery(letterId, "letter_type_id", Long.class));    
      // The instanceof check also rejects a null value, leaving 0.
      if(values.isEmpty() == false && values.get(0) instanceof Long) {
         result = (long) values.get(0);
      }
      return result;
   }
   
   public long getFolderId(long letterId) {
      long result = 0;
      final List<Object> values = query(new ClassQuery(letterId, "folder_id", Long.class));    
      if(!values.isEmpty() && values.get(0) instanceof Long) {
         result = (long) values.get(0);
      }
      return result;
   }
   
   /**
    * Returns the listed columns for the given ids, newest sent_date first, wrapped in a
    * LetterCursor; the caller must close it.
    */
   public LetterCursor queryByIds(List<Long> idList) {
      final String[] LETTER_COLUMNS = new String[] { 
         "_id",
         "letter_uid", 
         "folder_id",
         "sender_id",
         "sender_printed_id",
         "sent_date",
         "subject",
         "is_read",
         "sort_index",
         "has_attachments",
         "letter_type_id",
         "content", 
         "content_loaded",
         "recipients_string",
         "recipients_cc_string",
         "fax_recipients_string",
         "recipients_printed_string",
         "is_local_only", 
         "is_marked_for_delete", 
         "letter_parent_id",
         "has_unsaved_modifications",
         "has_encrypted_attachments",
         "is_draft", 
         "etag",
         "letter_state"
      };
      
      final LetterCursor result = queryIdsIn(LETTER_COLUMNS, idList);
      return result;
   }
   
   /**
    * A missing row or null sender_id gives 0.
    */
   public long getSenderId(long letterId) {
	  long result = 0;
	  final List<Object> values = query(new ClassQuery(letterId, "sender_id", Long.class));
      if(values.isEmpty() != true && values.get(0) != null) {
         result = (long) values.get(0);
      }
      return result;
   }
      
   /**
    * is_local_only is read as an integer; only 1 counts as true.
    */
   public boolean isLocalOnly(long letterId) {
      final List<Object> values = query(new ClassQuery(letterId, "is_local_only", Integer.class));
      boolean result = false;
      if(values.isEmpty() == false && values.get(0) != null) {
    	  result = (int) values.get(0) == 1;
      }
      return result;
   }
   
   /**
    * Each uid is resolved and deleted separately, so a uid with several rows keeps one row after
    * its duplicates are pruned and then deletes that one.
    */
   private void deleteUids(List<String> uidList) {
      if (!uidList.isEmpty()) {
         for (String uid : uidList) {
            deleteByUid(uid);
         }
      }
   }
   
   public boolean containsReceived(List<Long> idList) {
      return containsLetterState(
            idList,
            LetterCacheProvider.LetterState.RECEIVED
            );
   }

   public boolean containsSent(List<Long> idList) {
      return containsLetterState(
            idList,
            LetterCacheProvider.LetterState.SENT
            );
   }
   
   public boolean containsDraft(List<Long> idList) {
      return containsLetterState(
            idList,
            LetterCacheProvider.LetterState.DRAFT
            );
   }
   
   /**
    * Only server letters, is_local_only 0, are collected. Their uids are gathered and the cursor
    * closed before deleting, so no rows are removed while the cursor is being read.
    */
   public void deleteInFolder(long folderId) {
      final Cursor newLetters = queryByFolder(new String[]{"letter_uid"}, 
            folderId, false);
	      
      final List<String> mailIds = new ArrayList<String>();
      if (newLetters.getCount() > 0) {
         boolean hasMoreItems = newLetters.moveToFirst();
         while (hasMoreItems) {
            mailIds.add(newLetters.getString(0));
            hasMoreItems = newLetters.moveToNext();
         }
      }
      
      newLetters.close();
      deleteUids(mailIds);
   }
   
   /**
    * One placeholder per id is appended and the id bound as text. For ids [5, 9] the selection is
    * "_id IN (?,?)" with args ["5", "9"]. The notification Uri lets the cursor refresh when letter
    * rows change.
    */
   private LetterCursor queryIdsIn(String[] columns, List<Long> idList) {
      synchronized (this) {
         synchronized (this) {
            LetterCursor result = null;
            final StringBuilder whereClause = new StringBuilder();
            
            final ArrayList<String> values = new ArrayList<String>();
            for (Long id : idList) {
               whereClause.append(whereClause.length() == 0 ? "?" : ",?");
               values.add(String.valueOf(id));
            }
            final String[] bindArgs = values.toArray(new String[values.size()]);
            
            Cursor cursor = resolver.query(LetterCacheProvider.LETTER_URI,
                  columns,
                  new StringBuilder("_id IN (").append(whereClause).append(")").toString(),
                  bindArgs,
                  "sent_date DESC");
            
            cursor.setNotificationUri(resolver, LetterCacheProvider.LETTER_URI);

            result = new LetterCursor(cursor);
            return result;
         }
      }
   }
   
   /**
    * Local-only state is passed as "1" or "0", matching how the boolean column is stored.
    */
   public Cursor queryByFolder(String[] columns, long folderId, Boolean isLocalOnly) {
      Cursor result = resolver.query(LetterCacheProvider.LETTER_URI, 
            columns, 
            "folder_id=? and is_local_only=?", 
            new String[] {String.valueOf(folderId), isLocalOnly ? "1" : "0" },
            "sent_date DESC");
      result.setNotificationUri(resolver, LetterCacheProvider.LETTER_URI);
      
      return result;
   }
   
   /**
    * Stops at the first row whose state equals the requested one; otherwise scans all rows and
    * returns false.
    */
   private boolean containsLetterState(List<Long> letterIds, LetterState letterState) {
      boolean result = false;
      final LetterCursor letters = queryByIds(letterIds);
      
      while (letters.moveToNext()) {
         final LetterState currentLetterState = letters.getLetterStateEnum();
         if (letterState.equals(currentLetterState)) {
            result = true;
            CursorUtils.closeQuietly(letters);
            break;
         }
      }

      CursorUtils.closeQuietly(letters);
      return result;
   }
   
   /**
    * Lists a folder's letters through the list-view Uri, excluding message type MAIL and letters
    * marked for delete; the folder name is resolved to its id first.
    */
   public androidx.loader.content.Loader<Cursor> createLoader(String[] projection, String folderName) {
      final long folderId = AppFolderDataService.getInstance_(context).getFolderId(folderName);
      
      final String selectionString = "(epost_cache_letter.folder_id=?)"
            + " AND (epost_cache_letter_type.message_type<>?)"
            + " AND (epost_cache_letter.is_marked_for_delete=?)";
      
      final String[] selectionArgs = new String[]{String.valueOf(folderId), 
            "MAIL", String.valueOf(0)};
      
      return new ToggleableCursorLoader(context, 
            LetterCacheProvider.LIST_VIEW_URI, 
            projection, 
            selectionString, 
            selectionArgs, 
            "");
   }
   
   /**
    * Collects the uids of local FAX, EPB and DK entries, removes every uid still sent by the
    * server, and deletes the rest. Example: local uids a, b, c and server uids b, c delete only a.
    */
   public void removeMissing(JsonEnvelope[] envelopes, Map<String, MailboxEntry> dbEntries) {
      final List<String> localIds = new ArrayList<String>();
      final List<String> serverIds = new ArrayList<String>();
      
      for (MailboxEntry entry : dbEntries.values()) {
         if (isFaxOrDk(entry)) {
            localIds.add(entry.letterUid);
         }
      }

      for (JsonEnvelope envelope : envelopes) {
         serverIds.add(envelope.getLetterId());
      }
      
      localIds.removeAll(serverIds);
      deleteUids(localIds);
   }
   
   @Deprecated
   public Cursor queryMarkedForDelete(String[] columns) {
      Cursor result = resolver.query(LetterCacheProvider.LETTER_URI, 
            columns, 
            "is_marked_for_delete=?", 
            new String[] {"1"}, 
            "sent_date DESC");
      result.setNotificationUri(resolver, LetterCacheProvider.LETTER_URI);
      
      return result;
   }
   
   /**
    * Uses the unread-count Uri, whose selection also filters on letter-type message_type, so read,
    * marked-for-delete and MAIL letters are not counted.
    */
   public Cursor queryUnread(String[] columns, long folderId) {
      final String selection = "epost_cache_letter.folder_id=? AND " +
            "epost_cache_letter.is_read=? AND " +
            "epost_cache_letter.is_marked_for_delete=? AND " +
            "epost_cache_letter_type.message_type<>?";
      final String[] selectionArgs = {String.valueOf(folderId), "0", "0", "MAIL" };
      Cursor result = resolver.query(LetterCacheProvider.UNREAD_COUNT_URI, columns, selection, selectionArgs, "");
      result.setNotificationUri(resolver, LetterCacheProvider.UNREAD_COUNT_URI);
      
      return result;
   }
   
   /**
    * Unlike queryUnread, this neither excludes MAIL letters nor letters marked for delete.
    */
   public Cursor queryUnreadInFolder(String[] columns, long folderId) {
      final String selection =  "(epost_cache_letter.folder_id=?)" +
            " AND (epost_cache_letter.is_read=?)";
      
      final String[] selectionArgs = {String.valueOf(folderId), "0"};
      Cursor result = resolver.query(LetterCacheProvider.LIST_VIEW_URI, columns, selection, selectionArgs, "");
      result.setNotificationUri(resolver, LetterCacheProvider.LIST_VIEW_URI);
      
      return result;
   }
   
   /**
    * Only the first fax recipient is used, with double quotes, commas and apostrophes removed; no
    * fax recipients give "".
    */
   private String faxRecipientNumber(JsonEnvelope envelope) {
      String faxRecipientString = "";
      if (envelope != null && envelope.getFaxRecipients().length > 0) {
         faxRecipientString = envelope.getFaxRecipients()[0].getFaxNumber();
         if(!faxRecipientString.isEmpty()) {
            faxRecipientString = faxRecipientString.replaceAll("[\",']*", "");  
         }
      }
      return faxRecipientString;
   }
  
   @Deprecated
   public Cursor queryById(String[] columns, long letterId) {
      Cursor result = queryWhere(BaseColumns._ID, String.valueOf(letterId), columns);
      result.setNotificationUri(resolver, LetterCacheProvider.LETTER_URI);
      
      return result;
   }
   
   /**
    * Notifies observers of the letter Uri after writing, so cursors over letters reload with the
    * new ETag.
    */
   private void setEtag(long letterId, String eTag) {
      final ContentValues values = new ContentValues();
      
      values.put("etag", eTag);
      resolver.update(LetterCacheProvider.LETTER_URI, values, "_id=?", new String[] {String.valueOf(letterId)});
      resolver.notifyChange(LetterCacheProvider.LETTER_URI, null);
   }
   
   /**
    * Negative ids, such as the -1 saveEnvelope returns for a null envelope, are answered false
    * without a query.
    */
   public boolean exists(long letterId) {
      if(letterId < 0) {
         return false;
      }
      final Cursor cursor = queryById(new String[]{"_id"}, letterId);
      boolean result = cursor.getCount() > 0 ? true : false;      
      cursor.close();
      return result;
   }
   
   /**
    * Returns false only when the update reports -1; list observers are notified in either case.
    */
   public boolean moveFolder(long letterId, long toFolderId) {
      final ContentValues values = new ContentValues();      
      values.put("folder_id", toFolderId);
      int affectedRows = resolver.update(LetterCacheProvider.LETTER_URI, values, "_id=?", new String[] {String.valueOf(letterId)});
      
      resolver.notifyChange(LetterCacheProvider.LIST_VIEW_URI, null);
      return affectedRows != -1;
   }
     
   /**
    * Reads the folder through the unread-count Uri, which provides message_type from the
    * letter-type table. Each row becomes a MailboxEntry keyed by letter uid, so a uid on several
    * rows keeps the last one read. The map feeds saveEnvelope and removeMissing.
    */
   public Map<String, MailboxEntry> mapByFolder(long folderId) {
      Map<String, MailboxEntry> result = new HashMap<>();
      Cursor cursor = null;
      LetterCursor letters = null;
      final String[] COLUMNS = new String[]{
            "epost_cache_letter._id", 
            "letter_uid", 
            "is_read",
            "is_marked_for_delete",
            "delivery_state",
            "message_type",
            "is_local_only"};
      
      cursor = resolver.query(LetterCacheProvider.UNREAD_COUNT_URI, COLUMNS, 
            "epost_cache_letter.folder_id=?",
            new String[] {String.valueOf(folderId)}, "");
      
      letters = new LetterCursor(cursor);
      try {
         while(letters.moveToNext()){
            long letterId = letters.getRowId();
            String letterUid = letters.getLetterUid();
            boolean isRead = letters.isRead();
            boolean isMarkedForDelete = letters.isMarkedForDelete();
            DeliveryState deliveryState = letters.getDeliveryState();
            String messageType = letters.getMessageType();
            boolean isLocalOnly = letters.isLocalOnly();
            
            MailboxEntry entry = new MailboxEntry(letterId, letterUid, isRead, 
                  isMarkedForDelete, deliveryState, messageType, isLocalOnly);
            result.put(letterUid, entry);
         }
      }
      finally {
         CursorUtils.closeQuietly(cursor);
      }

      return result;
   }

	/**
	 * Handles only StringQuery parameters, returning a one-element list whose element may be null
	 * when no row or value exists. Any other kind throws RuntimeException.
	 */
	@Override
	public List<Object> query(QueryParams params) {
      synchronized (this) {
         synchronized (this) {
            if (params instanceof StringQuery) {
               final List<Object> result = new ArrayList<Object>();
               StringQuery q = (StringQuery) params;
               final Object value = queryFirst(q.getId(), q.getValue(), (cursor) -> {
            	   Class type = null;
            	   // A ClassQuery carries the Java type to read: Long uses getLong, Integer uses
            	   // getInt, and any other type reads text.
            	   if(params instanceof ClassQuery) {
            		   type = ((ClassQuery)params).getType();
            	   }
            	   if(type != null) {
            		   if(Long.class.isAssignableFrom(type)) {
            			   return cursor.getLong(0);
            		   }
            		   if(Integer.class.isAssignableFrom(type)) {
            			   return cursor.getInt(0);
            		   }
            		   return cursor.getString(0);
            	   } else {
            		   // Without a type, the column's SQLite type decides: NULL gives null, TEXT a
            		   // String, INTEGER a Long; float and blob columns fall through to null.
            		   final int cursorType = cursor.getType(0);
            		   switch(cursorType) {
	            		case Cursor.FIELD_TYPE_NULL: return null;
	            		case Cursor.FIELD_TYPE_STRING: return cursor.getString(0);
	            		case Cursor.FIELD_TYPE_INTEGER: return cursor.getLong(0);
	            		}
            	   }
            	   return null;
               });
               result.add(value);
               return result;
            } else {
	      	   throw new RuntimeException("not implemented!");
	         }
         }
      }
	}
	
	/**
	 * Opens a one-column cursor for the row id, hands it to the callback positioned on the first
	 * row, and always closes it. A missing row gives null, and a SecurityException is reported and
	 * also gives null.
	 */
	private Object queryFirst(long id, String column, CursorCallback cb) {
      Cursor cursor = null;
      try {
         cursor = queryColumn(id, column);
         Object result = null;
         if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            result = cb.proceed(cursor);
         }
         return result;
      }
      catch (SecurityException e) {
    	  errorHandler.endTracking(new LogMessage().setDetails(new ErrorDetail("error", e)));
         return null;
      }
      finally {
         CursorUtils.closeQuietly(cursor);
      }
   }

   /**
    * query the given column of the letter with the given id
    */
   private Cursor queryColumn(final long id, String column) {
      return queryWhere(BaseColumns._ID, String.valueOf(id), new String[]{column});
   }

   /**
    * The column name is put into the selection text while the value is bound as an argument; rows
    * come back newest sent_date first.
    */
   public Cursor queryWhere(String linkColumnName, String value, String[] columns) {
      
      return resolver.query(LetterCacheProvider.LETTER_URI, 
            columns, 
            linkColumnName + "=?", 
            new String[]{value}, 
            "sent_date DESC");
   }
   
   /**
    * True only when the letter's type has an additional service equal to the one fixed
    * registered-letter service name. A missing type id is passed to letterTypes as 0.
    */
   public boolean isRegisteredLetter(long letterId) {
      long letterTypeId = 0;
      final List<Object> rawId = query(new ClassQuery(letterId, "letter_type_id", Long.class));
      if(rawId.isEmpty() != true 
            && rawId.get(0) != null) {
         letterTypeId = (long) rawId.get(0);
      }
      
      String additionalService = letterTypes.getAdditionalService(letterTypeId);
      return additionalService != null && additionalService.equals("Einschreiben mit Empfangsbest\u00e4tigung");
   }
   
   /**
    * Reads one value from a cursor already moved to its first row; used by queryFirst.
    */
   @FunctionalInterface
   static interface CursorCallback {
       Object proceed(Cursor cursor);
   }
}
