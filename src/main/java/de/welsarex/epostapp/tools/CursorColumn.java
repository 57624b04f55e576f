/*
 * Wraps one named column of an Android Cursor and reads it from whatever row the cursor currently
 * points to, with null-aware Boolean and Date getters.
 */
package de.welsarex.epostapp.tools;

import android.database.Cursor;

import java.util.Date;

public class CursorColumn {

        final Cursor cursor;
        final String columnName;
        final int columnIndex;

        public CursorColumn(Cursor cursor, String columnName) {
            this.cursor = cursor;
            this.columnName = columnName;
            // The index is looked up once and reused, so moving the cursor needs no new
            // CursorColumn. getColumnIndex gives -1 for an unknown name, and the getters then pass
            // -1 to the cursor.
            this.columnIndex = cursor.getColumnIndex(columnName);
        }

        public String getString() {
            return cursor.getString(columnIndex);
        }

        public long getLong() {
            return cursor.getLong(columnIndex);
        }

        public int getInt() {
            return cursor.getInt(columnIndex);
        }

        /**
         * A null column gives null, 1 gives true, and any other integer, such as 0 or 2, gives
         * false.
         */
        public Boolean getBoolean() {
            if (cursor.isNull(columnIndex)) {
                return null;
            } else  {
                return cursor.getInt(columnIndex) == 1;
            }
        }

        public boolean isNull() {
            return cursor.isNull(columnIndex);
        }

        /**
         * The stored long is read as milliseconds since the epoch. For example, 0 gives the start
         * of 1970, and a null column gives null.
         */
        public Date getDate() {
            if (this.isNull()) {
                return null;
            } else {
                return new Date(this.getLong());
            }
        }
    }
