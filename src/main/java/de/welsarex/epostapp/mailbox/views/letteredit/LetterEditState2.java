/*
 * Holds the letter being edited as a LetterState and exposes it through accessors, several of
 * which map onto LetterState fields of other names. The letter id is size, the sender id is
 * lastModified, the letter type id is createdAt, body and fax text are reference, first and last
 * name are recipientName and senderName, the house number is city and the error code is total.
 * Every accessor dereferences letterState, so reset, initType, setData or clearData must run
 * first. Editor-session flags are kept in plain fields beside it and are not stored with the
 * letter.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import de.welsarex.epostapp.details.EditAttachment;
import de.welsarex.epostapp.details.LetterState;
import de.welsarex.epostapp.rest.common.json.JsonResponse;
import de.welsarex.epostapp.rest.mailbox.json.JsonLetterCreated;
import de.welsarex.epostapp.storage.data.LetterTypeStore;

import java.util.List;

public class LetterEditState2 {

	/**
	 * Must be set before initType or setFax, which ask it for the letter type id.
	 */
	LetterTypeStore letterTypeStore;

	private LetterState letterState;

	/**
	 * Starts an empty letter that has no letter type set. Unlike initType it does not use
	 * letterTypeStore, and it leaves the session flags untouched.
	 */
	public void reset() {
		setData(new LetterState());
	}

	/**
	 * Replaces the whole letter with a new LetterState, then stores the id of the fax or hybrid
	 * type as its letter type id; any earlier content is dropped.
	 */
	public void initType(boolean isFax) {
		letterState = new LetterState();
		if (isFax) {
			applyFaxType();
		} else {
			applyHybridType();
		}
	}

	/**
	 * Keeps the given object itself, so later setters also change the caller's LetterState.
	 */
	public void setData(LetterState newData) {
		letterState = newData;
	}

	public LetterState getData() {
		return letterState;
	}

	/**
	 * Leaves fax and newLetter as they were; only the other session flags are cleared.
	 */
	public void clearData() {
		letterState = new LetterState();
		attachmentsChanged = touched = saveRequested = loadRequested = navigationPending = finishRequested = sendFailed = letterCreated = saved = closed = false; // a new editor's session flags start fresh too
	}

	public long getSize() {
		return letterState.getSize();
	}

	/**
	 * Stores the given string as the title, which getTitle and hasTitle read back.
	 */
	public void setLetterId(String totalSize) {
		letterState.setTitle(totalSize);
	}

	/**
	 * Writes lastModified, the same field that setId writes and getId reads.
	 */
	public void setTotalSize(long totalSize) {
		letterState.setLastModified(totalSize);
	}

	public long getCreatedAt() {
		return letterState.getCreatedAt();
	}

	public void setCreatedAt(long createdAt) {
		letterState.setCreatedAt(createdAt);
	}

	private void applyHybridType() {
		// The long returned by getOrInsertType is stored through setCreatedAt, so getLetterTypeId
		// reads it back.
		setCreatedAt(letterTypeStore.getOrInsertType("", "", "hybrid", "", "EPB", Boolean.valueOf(false)));
	}

	private void applyFaxType() {
		setCreatedAt(letterTypeStore.getOrInsertType("", "", "fax", "", "FAX", Boolean.valueOf(false)));
	}

	public boolean isTracked() {
		return letterState.getTracked();
	}

	public void setInsured(boolean isChecked) {
		letterState.setInsured(Boolean.valueOf(isChecked));
	}

	public void setRegistered(boolean isChecked) {
		letterState.setRegistered(Boolean.valueOf(isChecked));
	}

	public void setTracked(boolean isChecked) {
		letterState.setTracked(Boolean.valueOf(isChecked));
	}

	public void setExpress(boolean isChecked) {
		letterState.setExpress(Boolean.valueOf(isChecked));
	}

	public long getLimit() {
		return letterState.getLimit();
	}

	public String getComment() {
		return letterState.getComment();
	}

	public String getReference() {
		return letterState.getReference();
	}

	public String getMobile() {
		return letterState.getMobile();
	}

	public boolean isSigned() {
		return letterState.getSigned();
	}

	public void setMobile(String mobile) {
		letterState.setMobile(mobile);
	}

	public void setComment(String comment) {
		letterState.setComment(comment);
	}

	public void setReference(String reference) {
		letterState.setReference(reference);
	}

	public long getLastModified() {
		return letterState.getLastModified();
	}

	public boolean hasTitle() {
		return letterState.hasTitle();
	}

	public void setSize(long size) {
		letterState.setSize(size);
	}

	public void setSealed(boolean sealed) {
		letterState.setSealed(Boolean.valueOf(sealed));
	}

	public void setArchived(boolean archived) {
		letterState.setArchived(Boolean.valueOf(archived));
	}

	public void setCreatedLetter(JsonLetterCreated letter) {
		letterState.setCreatedLetter(letter);
	}

	public void setResponse(JsonResponse response) {
		letterState.setResponse(response);
	}

	public List<EditAttachment> getAttachments() {
		return letterState.getAttachments();
	}

	public JsonResponse getResponse() {
		return letterState.getResponse();
	}

	public int getTotal() {
		return letterState.getTotal();
	}

	public String getSalutation() {
		return letterState.getSalutation();
	}

	public boolean isRegistered() {
		return letterState.getRegistered();
	}

	public boolean isInsured() {
		return letterState.getInsured();
	}

	public boolean isSealed() {
		return letterState.getSealed();
	}

	public void setSigned(boolean signed) {
		letterState.setSigned(Boolean.valueOf(signed));
	}

	public JsonLetterCreated getCreatedLetter() {
		return letterState.getCreatedLetter();
	}

	public List<String> getWarnings() {
		return letterState.getWarnings();
	}

	public String getSubject() {
		return letterState.getSubject();
	}

	public String getRecipientName() {
		return letterState.getRecipientName();
	}

	public String getSenderName() {
		return letterState.getSenderName();
	}

	public String getStreet() {
		return letterState.getStreet();
	}

	public String getCity() {
		return letterState.getCity();
	}

	public String getPostalCode() {
		return letterState.getPostalCode();
	}

	public String getCountry() {
		return letterState.getCountry();
	}

	public String getPhone() {
		return letterState.getPhone();
	}

	public String getEmail() {
		return letterState.getEmail();
	}

	public boolean isReady() {
		return letterState.getReady();
	}

	public boolean isUrgent() {
		return letterState.getUrgent();
	}

	public void setStreet(String street) {
		letterState.setStreet(street);
	}

	public void setCity(String city) {
		letterState.setCity(city);
	}

	public void setPostalCode(String postalCode) {
		letterState.setPostalCode(postalCode);
	}

	public void setCountry(String country) {
		letterState.setCountry(country);
	}

	public void setPhone(String phone) {
		letterState.setPhone(phone);
	}

	public void setEmail(String email) {
		letterState.setEmail(email);
	}

	public void setGender(LetterState.Gender gender) {
		letterState.setGender(gender);
	}

	public void setUrgent(boolean urgent) {
		letterState.setUrgent(Boolean.valueOf(urgent));
	}

	public void setReady(boolean ready) {
		letterState.setReady(Boolean.valueOf(ready));
	}

	public void setSubject(String subject) {
		letterState.setSubject(subject);
	}

	public void setRecipientName(String recipient) {
		letterState.setRecipientName(recipient);
	}

	public void setSenderName(String senderName) {
		letterState.setSenderName(senderName);
	}

	public boolean isExpress() {
		return letterState.getExpress();
	}

	/**
	 * Sums getLength over all attachments. For example, lengths 1200 and 800 give 2000, and an
	 * empty list gives 0.
	 */
	public long getTotalAttachmentSize() {
		long total = 0;
		for (EditAttachment attachment : letterState.getAttachments()) {
			total += attachment.getLength();
		}
		return total;
	}

	public String getTitle() {
		return letterState.getTitle();
	}

	public List<String> getErrors() {
		return letterState.getErrors();
	}


	// Editor-session flags; they are not stored with the letter.
	private boolean fax;
	private boolean newLetter;
	private boolean attachmentsChanged;
	private boolean touched;
	private boolean saveRequested;
	private boolean loadRequested;
	private boolean navigationPending;
	private boolean finishRequested;
	private boolean sendFailed;
	private boolean letterCreated;
	private boolean saved;
	private boolean closed;

	/**
	 * The local (database) id of the letter; the storage keeps it in LetterState.size.
	 */
	public long getLetterId() {
		return letterState.getSize();
	}

	/**
	 * Returns the same value as getLetterId and getSize.
	 */
	public long getLocalId() {
		return letterState.getSize();
	}

	/**
	 * Writes size, so getLetterId, getLocalId and getSize all return the new draft id.
	 */
	public void setDraftId(long draftId) {
		letterState.setSize(draftId);
	}

	/**
	 * Read from limit, the same value that getLimit returns.
	 */
	public long getParentLetterId() {
		return letterState.getLimit();
	}

	/**
	 * The sender (address link) id; the storage keeps it in LetterState.lastModified.
	 */
	public long getId() {
		return letterState.getLastModified();
	}

	public void setId(long id) {
		letterState.setLastModified(id);
	}

	/**
	 * Returns createdAt, where initType stores the letter type id; getCreatedAt reads the same
	 * value.
	 */
	public long getLetterTypeId() {
		return letterState.getCreatedAt();
	}

	public String getFaxText() {
		return letterState.getReference();
	}

	/**
	 * getBody, getFaxText and getReference all return reference, and setBody overwrites whatever
	 * setReference stored.
	 */
	public String getBody() {
		return letterState.getReference();
	}

	public void setBody(String body) {
		letterState.setReference(body);
	}

	/**
	 * The first name shares recipientName and the last name shares senderName with the recipient
	 * and sender name accessors.
	 */
	public String getFirstName() {
		return letterState.getRecipientName();
	}

	public void setFirstName(String firstName) {
		letterState.setRecipientName(firstName);
	}

	public String getLastName() {
		return letterState.getSenderName();
	}

	public void setLastName(String lastName) {
		letterState.setSenderName(lastName);
	}

	/**
	 * The house number is kept in city, so setCity and setHouseNumber overwrite each other.
	 */
	public String getHouseNumber() {
		return letterState.getCity();
	}

	public void setHouseNumber(String houseNumber) {
		letterState.setCity(houseNumber);
	}

	/**
	 * Returns total, the same value as getTotal.
	 */
	public int getErrorCode() {
		return letterState.getTotal();
	}

	/**
	 * Returns the first error, or an empty string when the list is null or empty.
	 */
	public String getErrorName() {
		List<String> errors = letterState.getErrors();
		return errors == null || errors.isEmpty() ? "" : errors.get(0);
	}

	/**
	 * Computed from the attachment lengths, not from the lastModified field that setTotalSize
	 * writes.
	 */
	public long getTotalSize() {
		return getTotalAttachmentSize();
	}

	public boolean getInsured() {
		return isInsured();
	}

	public boolean getExpress() {
		return isExpress();
	}

	/**
	 * Marks the letter as having unsaved modifications.
	 */
	public void setChanged(boolean changed) {
		// Writes the signed flag, as setNeedsSave and setSigned do, so isSigned reports whichever
		// of the three ran last.
		letterState.setSigned(Boolean.valueOf(changed));
	}

	public void setNeedsSave(boolean needsSave) {
		letterState.setSigned(Boolean.valueOf(needsSave));
	}

	/**
	 * The letter was stored and closed while the editor was busy (LetterSaver), so its local attachment files may go.
	 */
	public boolean isPendingFault() {
		return closed;
	}

	public void setSendFailed(boolean sendFailed) {
		this.sendFailed = sendFailed;
	}

	public boolean isFax() {
		return fax;
	}

	/**
	 * Also calls initType, which replaces the letter data with a fresh LetterState of the chosen
	 * type, so call it before filling in any fields.
	 */
	public void setFax(boolean fax) {
		this.fax = fax;
		initType(fax);
	}

	public boolean isNew() {
		return newLetter;
	}

	public void setNew(boolean newLetter) {
		this.newLetter = newLetter;
	}

	public boolean isAttachmentsChanged() {
		return attachmentsChanged;
	}

	public void setAttachmentsChanged(boolean attachmentsChanged) {
		this.attachmentsChanged = attachmentsChanged;
	}

	public boolean isTouched() {
		return touched;
	}

	public void setTouched(boolean touched) {
		this.touched = touched;
	}

	public boolean isSaveRequested() {
		return saveRequested;
	}

	public void setSaveRequested(boolean saveRequested) {
		this.saveRequested = saveRequested;
	}

	public boolean isLoadRequested() {
		return loadRequested;
	}

	public void setLoadRequested(boolean loadRequested) {
		this.loadRequested = loadRequested;
	}

	public void setNavigationPending(boolean navigationPending) {
		this.navigationPending = navigationPending;
	}

	public void setFinishRequested(boolean finishRequested) {
		this.finishRequested = finishRequested;
	}

	public void setLetterCreated(boolean letterCreated) {
		this.letterCreated = letterCreated;
	}

	public void setSaved(boolean saved) {
		this.saved = saved;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}
}
