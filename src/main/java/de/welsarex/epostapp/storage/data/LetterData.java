/*
 * Holds one letter loaded from a database cursor: a few fields kept as typed values (send date,
 * subject, sender id, content, state) plus every mapped column copied into a ContentValues. The
 * Companion's fromCursor does the reading, and the static fromCursor forwards to it; COLUMNS is
 * the projection callers pass so that every column fromCursor reads by name is present. Instances
 * are immutable, and equals, hashCode and toString cover all six fields.
 */
package de.welsarex.epostapp.storage.data;

import android.content.ContentValues;
import android.database.Cursor;

import de.welsarex.epostapp.storage.provider.cache.LetterCacheProvider.LetterState;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LetterData {
  /**
   * Never null when built by fromCursor, which turns a null column into an empty string; the same
   * holds for subject, senderId and content.
   */
  private final String sendDate;
  private final String subject;
  private final String senderId;
  private final String content;
  private final LetterState letterState;
  /**
   * Row copy keyed by column name; unlike the string fields above, null column values stay null
   * here.
   */
  private final ContentValues contentValues;

  public final String getContent() {
    return this.content;
  }

  public final ContentValues getContentValues() {
    return this.contentValues;
  }

  public LetterData(String sendDate, String subject, String senderId, String content, LetterState letterState, ContentValues contentValues) {
    this.sendDate = sendDate;
    this.subject = subject;
    this.senderId = senderId;
    this.content = content;
    this.letterState = letterState;
    this.contentValues = contentValues;
  }

  @Override
  public boolean equals(Object o) {
    if(this != o) {
      if(o instanceof LetterData) {
        LetterData other = (LetterData)o;
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so two
        // instances built from identical rows compare equal field by field.
        if(Intrinsics.areEqual(this.sendDate, other.sendDate) && Intrinsics.areEqual(this.subject, other.subject) && Intrinsics.areEqual(this.senderId, other.senderId) && Intrinsics.areEqual(this.content, other.content) && Intrinsics.areEqual(this.letterState, other.letterState) && Intrinsics.areEqual(this.contentValues, other.contentValues)) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  @Override
  public int hashCode() {
    // Folds the fields in declaration order, multiplying by 31 after each and counting a null as
    // 0; for example, with every field null but contentValues, the result is exactly
    // contentValues.hashCode().
    String text = this.sendDate;
    int result = (text != null?text.hashCode():0) * 31;
    text = this.subject;
    result = (result + (text != null?text.hashCode():0)) * 31;
    text = this.senderId;
    result = (result + (text != null?text.hashCode():0)) * 31;
    text = this.content;
    result = (result + (text != null?text.hashCode():0)) * 31;
    LetterState state = this.letterState;
    result = (result + (state != null?state.hashCode():0)) * 31;
    ContentValues values = this.contentValues;
    return result + (values != null?values.hashCode():0);
  }

  @Override
  public String toString() {
    return "LetterData(sendDate=" + this.sendDate + ", subject=" + this.subject + ", senderId=" + this.senderId + ", content=" + this.content + ", letterState=" + this.letterState + ", contentValues=" + this.contentValues + ")";
  }

  public static final LetterData fromCursor(Cursor letterCursor) {
    return Companion.fromCursor(letterCursor);
  }

  /**
   * Returns the shared array itself, so a caller that writes into it changes the projection for
   * every later query.
   */
  public static final String[] getColumns() {
    return LetterData.COLUMNS;
  }

  public static final class Companion {
    // Reads the first row of the cursor and always closes the cursor
    public final LetterData fromCursor(Cursor letterCursor) {
      // An empty cursor yields null rather than a record, so callers must check for null.
      if(letterCursor.getCount() <= 0) {
        letterCursor.close();
        return null;
      } else {
        // Only the first row is used; further rows are ignored.
        letterCursor.moveToFirst();
        ContentValues data = new ContentValues();
        // Each column is looked up by name, so its position in the projection does not matter, but
        // a name absent from the projection gives getColumnIndex a result of -1.
        data.put("_id", letterCursor.getString(letterCursor.getColumnIndex("_id")));
        data.put("letter_uid", letterCursor.getString(letterCursor.getColumnIndex("letter_uid")));
        data.put("sent_date", letterCursor.getString(letterCursor.getColumnIndex("sent_date")));
        data.put("subject", letterCursor.getString(letterCursor.getColumnIndex("subject")));
        // Flag and state columns are stored as Integer, ids as Long below, and the rest as String,
        // matching how each is read from the cursor.
        data.put("has_attachments", Integer.valueOf(letterCursor.getInt(letterCursor.getColumnIndex("has_attachments"))));
        data.put("has_encrypted_attachments", Integer.valueOf(letterCursor.getInt(letterCursor.getColumnIndex("has_encrypted_attachments"))));
        data.put("letter_state", Integer.valueOf(letterCursor.getInt(letterCursor.getColumnIndex("letter_state"))));
        data.put("delivery_state", Integer.valueOf(letterCursor.getInt(letterCursor.getColumnIndex("delivery_state"))));
        data.put("delivery_failure_code", Integer.valueOf(letterCursor.getInt(letterCursor.getColumnIndex("delivery_failure_code"))));
        data.put("fax_sender_string", letterCursor.getString(letterCursor.getColumnIndex("fax_sender_string")));
        data.put("fax_recipients_string", letterCursor.getString(letterCursor.getColumnIndex("fax_recipients_string")));
        data.put("sender_id", letterCursor.getString(letterCursor.getColumnIndex("sender_id")));
        data.put("sender_printed_id", Integer.valueOf(letterCursor.getInt(letterCursor.getColumnIndex("sender_printed_id"))));
        data.put("folder_id", Long.valueOf(letterCursor.getLong(letterCursor.getColumnIndex("folder_id"))));
        data.put("letter_type_id", Long.valueOf(letterCursor.getLong(letterCursor.getColumnIndex("letter_type_id"))));
        data.put("recipients_string", letterCursor.getString(letterCursor.getColumnIndex("recipients_string")));
        data.put("recipients_cc_string", letterCursor.getString(letterCursor.getColumnIndex("recipients_cc_string")));
        data.put("recipients_printed_string", letterCursor.getString(letterCursor.getColumnIndex("recipients_printed_string")));
        data.put("etag", letterCursor.getString(letterCursor.getColumnIndex("etag")));
        data.put("is_draft", Integer.valueOf(letterCursor.getInt(letterCursor.getColumnIndex("is_draft"))));
        data.put("has_unsaved_modifications", Integer.valueOf(letterCursor.getInt(letterCursor.getColumnIndex("has_unsaved_modifications"))));
        data.put("letter_parent_id", letterCursor.getString(letterCursor.getColumnIndex("letter_parent_id")));
        data.put("frankit_id_string", letterCursor.getString(letterCursor.getColumnIndex("frankit_id_string")));
        data.put("is_eidas", Integer.valueOf(letterCursor.getInt(letterCursor.getColumnIndex("is_eidas"))));
        // The typed fields are read a second time from the cursor rather than from the
        // ContentValues; content is read only here and is not copied into the ContentValues.
        String sendDate = letterCursor.getString(letterCursor.getColumnIndex("sent_date"));
        String subject = letterCursor.getString(letterCursor.getColumnIndex("subject"));
        String senderId = letterCursor.getString(letterCursor.getColumnIndex("sender_id"));
        String content = letterCursor.getString(letterCursor.getColumnIndex("content"));
        LetterState letterState = LetterState.fromValue(letterCursor.getInt(letterCursor.getColumnIndex("letter_state")));
        // Null strings become empty strings for the typed fields only; letterState is passed as
        // fromValue returned it.
        LetterData letterData = new LetterData(sendDate == null ? "" : sendDate, subject == null ? "" : subject, senderId == null ? "" : senderId, content == null ? "" : content, letterState, data);
        letterCursor.close();
        return letterData;
      }
    }

    private Companion() {
    }

    /**
     * Public constructor used by the static Companion field below; the marker argument is ignored
     * and is passed as null.
     */
    public Companion(DefaultConstructorMarker constructorMarker) {
      this();
    }
  }

  /**
   * Projection listing every column fromCursor reads, including content, which is read separately
   * from the ContentValues copy.
   */
  private static final String[] COLUMNS = new String[]{"_id", "letter_uid", "sent_date", "subject", "content", "sender_id", "sender_printed_id", "has_attachments", "has_encrypted_attachments", "recipients_string", "recipients_cc_string", "recipients_printed_string", "fax_recipients_string", "fax_sender_string", "folder_id", "letter_type_id", "is_draft", "etag", "letter_state", "delivery_state", "delivery_failure_code", "has_unsaved_modifications", "letter_parent_id", "frankit_id_string", "is_eidas"};
  public static final LetterData.Companion Companion = new LetterData.Companion((DefaultConstructorMarker)null);
}
