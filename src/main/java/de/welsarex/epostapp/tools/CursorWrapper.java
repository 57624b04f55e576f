/*
 * Wraps another Android Cursor and forwards each Cursor method to it unchanged, so the wrapper
 * reads, moves and reports exactly as the wrapped cursor does. Position, column data, observers
 * and lifecycle all live in the wrapped cursor, and the wrapper keeps no state beyond the
 * reference. Subclasses can reach the wrapped cursor through the protected field and override
 * single methods while keeping pass-through for the rest.
 */
package de.welsarex.epostapp.tools;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

public class CursorWrapper implements Cursor {

  /**
   * Set once in the constructor and never replaced; every call on the wrapper is routed here, so
   * it must not be null.
   */
  protected final Cursor cursor;

  public CursorWrapper(final Cursor argCursor) {
    super();
    this.cursor = argCursor;
  }

  @Override
  public void close() {
    // Closing the wrapper closes the wrapped cursor as well, so callers must not keep using the
    // wrapped cursor on its own after this.
    this.cursor.close();
  }

  @Override
  public boolean isClosed() {
    return this.cursor.isClosed();
  }

  @Override
  public int getCount() {
    return this.cursor.getCount();
  }

  @Override
  public void deactivate() {
    this.cursor.deactivate();
  }

  @Override
  public boolean moveToFirst() {
    return this.cursor.moveToFirst();
  }

  @Override
  public int getColumnCount() {
    return this.cursor.getColumnCount();
  }

  @Override
  public int getColumnIndex(final String columnName) {
    // Returns -1 when the column is absent, unlike getColumnIndexOrThrow below, which throws
    // IllegalArgumentException instead.
    return this.cursor.getColumnIndex(columnName);
  }

  @Override
  public int getColumnIndexOrThrow(final String columnName)
        throws IllegalArgumentException {
    return this.cursor.getColumnIndexOrThrow(columnName);
  }

  @Override
  public String getColumnName(final int columnIndex) {
    return this.cursor.getColumnName(columnIndex);
  }

  @Override
  public String[] getColumnNames() {
    return this.cursor.getColumnNames();
  }

  @Override
  public double getDouble(final int columnIndex) {
    return this.cursor.getDouble(columnIndex);
  }

  @Override
  public Bundle getExtras() {
    return this.cursor.getExtras();
  }

  @Override
  public float getFloat(final int columnIndex) {
    return this.cursor.getFloat(columnIndex);
  }

  @Override
  public int getInt(final int columnIndex) {
    return this.cursor.getInt(columnIndex);
  }

  @Override
  public long getLong(final int columnIndex) {
    return this.cursor.getLong(columnIndex);
  }

  @Override
  public short getShort(final int columnIndex) {
    return this.cursor.getShort(columnIndex);
  }

  @Override
  public String getString(final int columnIndex) {
    return this.cursor.getString(columnIndex);
  }

  @Override
  public void copyStringToBuffer(final int columnIndex,
                                  final CharArrayBuffer buffer) {
    this.cursor.copyStringToBuffer(columnIndex, buffer);
  }

  @Override
  public byte[] getBlob(final int columnIndex) {
    return this.cursor.getBlob(columnIndex);
  }

  @Override
  public boolean getWantsAllOnMoveCalls() {
    return this.cursor.getWantsAllOnMoveCalls();
  }

  /**
   * The annotation only tells lint that this method is reached on API 23 or later; it adds no
   * runtime version check, so callers must only use it on those releases.
   */
  @TargetApi(Build.VERSION_CODES.M)
  @Override
  public void setExtras(final Bundle extras) {
    this.cursor.setExtras(extras);
  }

  @Override
  public boolean isAfterLast() {
    return this.cursor.isAfterLast();
  }

  @Override
  public boolean isBeforeFirst() {
    return this.cursor.isBeforeFirst();
  }

  @Override
  public boolean isFirst() {
    return this.cursor.isFirst();
  }

  @Override
  public boolean isLast() {
    return this.cursor.isLast();
  }

  @Override
  public int getType(final int columnIndex) {
    return this.cursor.getType(columnIndex);
  }

  @Override
  public boolean isNull(final int columnIndex) {
    return this.cursor.isNull(columnIndex);
  }

  @Override
  public boolean moveToLast() {
    return this.cursor.moveToLast();
  }

  @Override
  public boolean move(final int offset) {
    // The offset is relative to the current position, so from position 2 a call with -3 targets -1
    // and returns false, as the wrapped cursor defines.
    return this.cursor.move(offset);
  }

  @Override
  public boolean moveToPosition(final int position) {
    return this.cursor.moveToPosition(position);
  }

  @Override
  public boolean moveToNext() {
    return this.cursor.moveToNext();
  }

  @Override
  public int getPosition() {
    return this.cursor.getPosition();
  }

  @Override
  public boolean moveToPrevious() {
    return this.cursor.moveToPrevious();
  }

  @Override
  public void registerContentObserver(final ContentObserver observer) {
    this.cursor.registerContentObserver(observer);
  }

  @Override
  public void registerDataSetObserver(final DataSetObserver observer) {
    // Observers are attached to the wrapped cursor, so notifications come from it and
    // unregistering must name the same observer instance.
    this.cursor.registerDataSetObserver(observer);
  }

  @Override
  public boolean requery() {
    return this.cursor.requery();
  }

  @Override
  public Bundle respond(final Bundle extras) {
    return this.cursor.respond(extras);
  }

  @Override
  public void setNotificationUri(final ContentResolver cr, final Uri uri) {
    this.cursor.setNotificationUri(cr, uri);
  }

  /**
   * Lint's new-API warning is suppressed rather than guarded, so this relies on the device's
   * wrapped cursor offering getNotificationUri.
   */
  @SuppressLint("NewApi")
  @Override
  public Uri getNotificationUri() {
    return this.cursor.getNotificationUri();
  }

  @Override
  public void unregisterContentObserver(final ContentObserver observer) {
    this.cursor.unregisterContentObserver(observer);
  }

  @Override
  public void unregisterDataSetObserver(final DataSetObserver observer) {
    this.cursor.unregisterDataSetObserver(observer);
  }
}
