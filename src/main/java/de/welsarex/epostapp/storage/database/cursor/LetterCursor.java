/*
 * Reads cached letter rows: id, uid, read, local-only and delete flags, state, delivery state and
 * message type. Each getter creates its CursorColumn on first call and keeps it for later calls.
 * Letter state is offered both as the raw int and as LetterCacheProvider.LetterState, while
 * delivery state is only returned converted.
 */
package de.welsarex.epostapp.storage.database.cursor;

import android.database.Cursor;

import de.welsarex.epostapp.storage.provider.cache.LetterCacheProvider;
import de.welsarex.epostapp.tools.CursorColumn;
import de.welsarex.epostapp.tools.CursorWrapper;

public class LetterCursor extends CursorWrapper {

	public LetterCursor(final Cursor cursor) {
		super(cursor);
	}

	CursorColumn	rowId;

	/**
	 * 
	 * @return '_id' as long
	 */
	public long getRowId() {
		if (rowId == null) {
			rowId = new CursorColumn(this, "_id");
		}
		return rowId.getLong();
	}

	CursorColumn	letterUid;

	/**
	 * 
	 * @return 'letter_uid' as {@link String}
	 */
	public String getLetterUid() {
		if (letterUid == null) {
			letterUid = new CursorColumn(this, "letter_uid");
		}
		return letterUid.getString();
	}

	CursorColumn	isRead;

	/**
	 * 
	 * @return 'is_read' as boolean
	 */
	public boolean isRead() {
		if (isRead == null) {
			isRead = new CursorColumn(this, "is_read");
		}
		return isRead.getBoolean();
	}

	CursorColumn	isLocalOnly;

	/**
	 * 
	 * @return 'is_local_only' as boolean
	 */
	public boolean isLocalOnly() {
		if (isLocalOnly == null) {
			isLocalOnly = new CursorColumn(this, "is_local_only");
		}
		return isLocalOnly.getBoolean();
	}

	CursorColumn	isMarkedForDelete;

	/**
	 * 
	 * @return 'is_marked_for_delete' as boolean
	 */
	public boolean isMarkedForDelete() {
		if (isMarkedForDelete == null) {
			isMarkedForDelete = new CursorColumn(this, "is_marked_for_delete");
		}
		return isMarkedForDelete.getBoolean();
	}

	CursorColumn	letterState;

	/**
	 * 
	 * @return 'letter_state' as int
	 */
	public int getLetterState() {
		if (letterState == null) {
			letterState = new CursorColumn(this, "letter_state");
		}
		// Raw integer as stored; getLetterStateEnum converts it.
		return letterState.getInt();
	}

	public LetterCacheProvider.LetterState getLetterStateEnum() {
		// Reads the int through getLetterState and maps it with LetterState.fromValue, so the
		// stored integers must match the values that enum knows.
		return LetterCacheProvider.LetterState.fromValue(getLetterState());
	}

	CursorColumn	deliveryState;

	/**
	 * 
	 * @return 'delivery_state' as {@link LetterCacheProvider.DeliveryState}
	 */
	public LetterCacheProvider.DeliveryState getDeliveryState() {
		if (deliveryState == null) {
			deliveryState = new CursorColumn(this, "delivery_state");
		}
		// Unlike letter_state there is no raw getter; the int goes straight to
		// DeliveryState.fromValue on each call.
		return LetterCacheProvider.DeliveryState.fromValue(deliveryState.getInt());
	}

	CursorColumn	messageType;

	/**
	 * 
	 * @return 'message_type' as {@link String}
	 */
	public String getMessageType() {
		if (messageType == null) {
			messageType = new CursorColumn(this, "message_type");
		}
		return messageType.getString();
	}

}
