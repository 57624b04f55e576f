/*
 * Serves cached attachment records from the epost_cache_attachment_file table, and the decrypted
 * content of their files, through a content-provider style interface. query and getType branch on
 * the CacheUri match type: a table match goes straight to the database, while a record match looks
 * up one row by the uid taken from the URI's last path segment. A record query whose projection
 * names only stored columns returns the database cursor. Any other projection is answered by a
 * one-row MatrixCursor, filled column by column through the MediaColumn and ProjectionColumn
 * enums. Opening a file decrypts the stored file with the row's initial vector into a temporary
 * file under the cache directory, so pathResolver must be set before any file or orientation
 * access.
 */
package de.welsarex.epostapp.storage.provider.cache;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;

import de.welsarex.cipher.core.CipherEngine;
import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.storage.database.DatabaseWrapper;
import de.welsarex.epostapp.storage.provider.BaseCacheProvider.CacheUri;
import de.welsarex.epostapp.storage.provider.FileUriHandler;
import de.welsarex.epostapp.storage.provider.TableUriHandler;
import de.welsarex.epostapp.tools.AttachmentPaths;
import de.welsarex.epostapp.tools.CursorUtils;
import de.welsarex.epostapp.tools.LogFactory;
import de.welsarex.keygeneration.KeyManagerSingleton;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AttachmentFileProvider extends TableUriHandler implements FileUriHandler {

  /**
   * Cursors returned by query are registered for change notification on this URI, and insert
   * builds its result URIs from it.
   */
  public static final Uri CONTENT_URI = Uri.parse("content://de.welsarex.epostapp.contentprovider/EPostCacheAttachmentFile");

  /**
   * Stored columns read when a record is answered through a MatrixCursor; every stored column that
   * a MediaColumn or ProjectionColumn reads from the cursor is in this list.
   */
  private static final String[] basicColumns = {BaseColumns._ID, "uid", "filename", "content_type", "title", "displayname", "initial_vector"};

  /**
   * Default projection when the caller passes null. It contains MediaStore names that are not
   * stored columns, so hasAllColumns is false and a null projection always takes the MatrixCursor
   * path. "title" appears twice, and both slots receive the same stored title.
   */
  private static final String[] allColumns = {BaseColumns._ID, "uid", "filename", "content_type", "title", "displayname", "initial_vector",
      "_data", "date_added", "date_modified", "_display_name", "height", "mime_type", "_size", "title", "width"};

  private static final LogFactory.TaggedLogger logger = LogFactory.getLogger(AttachmentFileProvider.class);

  /**
   * Left unset here; AttachmentFileProviderInstance.initialize assigns it. decryptToTempFile uses
   * it to map a record URI to the path of its encrypted file.
   */
  AttachmentPaths pathResolver;

  /**
   * Caches EXIF orientations keyed by the full record URI, so each attachment is decrypted for
   * this purpose only once. The shown code never removes entries.
   */
  private Map<Uri, Integer> orientationCache = new ConcurrentHashMap<Uri, Integer>();

  /**
   * @param cacheUri
   *          Enthält den 'MatchType' der Uri.
   * @param uri
   *          Originale Uri des Requests
   * @return Parcelable File Deskriptor
   */
  @Override
  public ParcelFileDescriptor openFile(DatabaseWrapper db, CacheUri cacheUri, Uri uri, String mode) throws IOException, GeneralSecurityException {
    // The mode argument is forwarded, but openDecrypted always opens the descriptor read-only.
    return openDecrypted(db, cacheUri, uri, mode);
  }
  
  public AttachmentFileProvider() {
    // title and displayname fall back to 'E-POST Anhang' when no value is given. initial_vector is
    // a nullable BLOB holding the IV used to decrypt the attachment file.
    super("EPostCacheAttachmentFile", "EPostCacheAttachmentFile", "EPostCacheAttachmentFiles", "epost_cache_attachment_file", "uid", "create table epost_cache_attachment_file"
        + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "uid text not null," + "filename text not null," + "content_type text not null, "
        + "title text default 'E-POST Anhang' not null," + "displayname text default 'E-POST Anhang' not null, " + "initial_vector BLOB" + ");");
  }

  /**
   * Each constant carries the schema version that introduced its change and the SQL that applies
   * it.
   */
  enum DatabaseUpgrade {
    VERSION_28(28) {
      @Override
      public void upgrade(DatabaseWrapper db) {
        db.execSQL("ALTER TABLE epost_cache_attachment_file ADD COLUMN title text default 'E-POST Anhang' not null;");
        db.execSQL("ALTER TABLE epost_cache_attachment_file ADD COLUMN displayname text default 'E-POST Anhang' not null;");
        // Sets both new columns explicitly on every existing row.
        db.execSQL("UPDATE epost_cache_attachment_file SET title = 'E-POST Anhang'  ,displayname = 'E-POST Anhang' ");
      }
    },

    VERSION_36(36) {
      @Override
      public void upgrade(DatabaseWrapper db) {
        db.execSQL("ALTER TABLE epost_cache_attachment_file ADD COLUMN initial_vector BLOB ");
      }
    };

    private int version;

    DatabaseUpgrade(int version) {
      this.version = version;
    }

    public abstract void upgrade(DatabaseWrapper db);

    public int getVersion() {
      return version;
    }
  }

  @Override
  public void upgradeTable(DatabaseWrapper db, int oldVersion, int newVersion) {
    // values() returns the constants in declaration order, so they must stay in ascending version
    // order. With oldVersion 27 both steps run; with 28 to 35 only VERSION_36 runs; from 36 on
    // nothing runs. newVersion is not consulted.
    for (DatabaseUpgrade upgrade : DatabaseUpgrade.values()) {
      if (oldVersion < upgrade.getVersion()) {
        upgrade.upgrade(db);
      }
    }
  }

  /**
   * Returns true only for a non-empty array in which every name matches a ProjectionColumn,
   * ignoring case. An empty array gives false. Example: {"uid","content_type"} gives true, while
   * {"_id","orientation"} gives false because "orientation" is not a stored column.
   */
  private Boolean hasAllColumns(String[] aColumns) {
    Boolean hasAllColumns = false;
    if (aColumns.length > 0) {
      hasAllColumns = true;
      for (int index = 0; index < aColumns.length; index++) {
        if (ProjectionColumn.fromColumnName(aColumns[index]) == null) {
          hasAllColumns = false;
        }
      }
    }
    return hasAllColumns;
  }

  @Override
  public String getType(DatabaseWrapper db, CacheUri cacheUri, Uri uri) {
    String contentType = null;

    // A match type other than table or record leaves the result null.
    switch (cacheUri.getMatchType()) {
    case URI_MATCH_TYPE_TABLE:
      contentType = "vnd.android.cursor.dir/EPostCacheAttachmentFiles";
      break;
    case URI_MATCH_TYPE_RECORD:
      try {
        // A record's type is its stored content_type, or "" when no row has that uid.
        contentType = getContentType(db, uri);
      } catch (GeneralSecurityException e) {
        // getType declares no checked exceptions, so decryption and I/O failures are rethrown
        // unchecked.
        throw new RuntimeException("Exception in EPostCacheMailboxServiceAttachmentFile.query", e);
      } catch (IOException e) {
        throw new RuntimeException("Exception in EPostCacheMailboxServiceAttachmentFile.query", e);
      }
      break;
    }
    return contentType;
  }

  @Override
  public Cursor query(DatabaseWrapper db, CacheUri cacheUri, Uri uri, Context ctx, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    // Results are sorted by uid when the caller gives no order.
    if (TextUtils.isEmpty(sortOrder)) {
      sortOrder = "uid";
    }

    Cursor cursor = null;
    switch (cacheUri.getMatchType()) {
    case URI_MATCH_TYPE_TABLE:
      // A table match passes the caller's selection unchanged, with no uid restriction.
      cursor = db.query("epost_cache_attachment_file", projection, selection, selectionArgs, null, // gropuBy
          null, // having
          sortOrder);

      cursor.setNotificationUri(ctx.getContentResolver(), CONTENT_URI);
      break;
    case URI_MATCH_TYPE_RECORD:
      try {
        cursor = queryRecord(db, ctx, uri, projection, selection, selectionArgs, sortOrder);
      } catch (GeneralSecurityException e) {
        throw new RuntimeException("Exception in EPostCacheMailboxServiceAttachmentFile.query", e);
      } catch (IOException e) {
        throw new RuntimeException("Exception in EPostCacheMailboxServiceAttachmentFile.query", e);
      }
      break;
    }
    return cursor;
  }

  /**
   * Also used internally by getContentType and getInitialVector to read a single stored column.
   */
  private Cursor queryRecord(DatabaseWrapper db, Context ctx, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
      throws GeneralSecurityException, IOException {
    String recordId = uri.getLastPathSegment();

    if (TextUtils.isEmpty(sortOrder)) {
      sortOrder = "uid";
    }

    if (selection == null) {
      selection = "";
    }

    // The caller's selection is parenthesised after the uid constraint, so an OR inside it cannot
    // reach rows with another uid. Example: "title=?" becomes "(uid=?) AND (title=?)".
    String mailboxSelection = "(uid=?)";
    if (!selection.isEmpty()) {
      mailboxSelection += " AND (" + selection + ")";
    }

    List<String> args = selectionArgs != null ? new ArrayList<String>(Arrays.asList(selectionArgs)) : new ArrayList<String>();
    // recordId goes to index 0 because the uid placeholder comes first. Example: args {"X"} with
    // uid "abc" become {"abc","X"}.
    args.add(0, recordId);
    String[] mailboxSelectionArgs = args.toArray(new String[args.size()]);

    String[] projectionArgs = projection == null ? allColumns : projection;
    if (hasAllColumns(projectionArgs)) {
      Cursor result = db.query("epost_cache_attachment_file", projectionArgs, mailboxSelection, mailboxSelectionArgs, null, // gropuBy
          null, // having
          sortOrder);
      result.setNotificationUri(ctx.getContentResolver(), CONTENT_URI);
      return result;
    } else {
      // Columns not stored in the table are computed per column
      MatrixCursor result = new MatrixCursor(projectionArgs);
      Cursor mailBoxCursor = null;
      try {
        // Only basicColumns are fetched, whatever the projection; fillRow derives every requested
        // column from them.
        mailBoxCursor = db.query("epost_cache_attachment_file", basicColumns, mailboxSelection, mailboxSelectionArgs, null, // gropuBy
            null, // having
            sortOrder);
        // Only the first matching row is used, so the MatrixCursor holds at most one row and is
        // empty when the uid is unknown.
        if (CursorUtils.hasRows(mailBoxCursor)) {
          mailBoxCursor.moveToFirst();
          Object[] recordResult = new Object[projectionArgs.length];

          fillRow(db, uri, projectionArgs, mailBoxCursor, recordResult);
          result.addRow(recordResult);
        }
      } finally {
        CursorUtils.closeQuietly(mailBoxCursor);
      }
      return result;
    }
  }

  /**
   * Maps each stored column name to a reader that copies the value from the cursor. _ID is read as
   * a long and initial_vector as a blob.
   */
  enum ProjectionColumn {
    _ID(BaseColumns._ID) {
      @Override
      public Object readValue(DatabaseWrapper db, Uri uri, Cursor mailBoxCursor) {
        return mailBoxCursor.getLong(mailBoxCursor.getColumnIndex(BaseColumns._ID));
      }
    },
    COLUMN_UID("uid") {
      @Override
      public Object readValue(DatabaseWrapper db, Uri uri, Cursor mailBoxCursor) {
        return mailBoxCursor.getString(mailBoxCursor.getColumnIndex("uid"));
      }
    },
    COLUMN_FILENAME("filename") {
      @Override
      public Object readValue(DatabaseWrapper db, Uri uri, Cursor mailBoxCursor) {
        return mailBoxCursor.getString(mailBoxCursor.getColumnIndex("filename"));
      }
    },

    COLUMN_CONTENT_TYPE("content_type") {
      @Override
      public Object readValue(DatabaseWrapper db, Uri uri, Cursor mailBoxCursor) {
        return mailBoxCursor.getString(mailBoxCursor.getColumnIndex("content_type"));
      }
    },
    COLUMN_TITLE("title") {
      @Override
      public Object readValue(DatabaseWrapper db, Uri uri, Cursor mailBoxCursor) {
        return mailBoxCursor.getString(mailBoxCursor.getColumnIndex("title"));
      }
    },
    COLUMN_DISPLAYNAME("displayname") {
      @Override
      public Object readValue(DatabaseWrapper db, Uri uri, Cursor mailBoxCursor) {
        return mailBoxCursor.getString(mailBoxCursor.getColumnIndex("displayname"));
      }
    },
    COLUMN_INIVITAL_VECTOR("initial_vector") {
      @Override
      public Object readValue(DatabaseWrapper db, Uri uri, Cursor mailBoxCursor) {
        return mailBoxCursor.getBlob(mailBoxCursor.getColumnIndex("initial_vector"));
      }
    };



    private String columnName;

    ProjectionColumn(String pColumnName) {
      columnName = pColumnName;
    }

    public String getColumnName() {
      return columnName;
    }

    public abstract Object readValue(DatabaseWrapper db, Uri uri, Cursor mailBoxCursor) throws GeneralSecurityException, IOException;

    /**
     * Matches names case-insensitively and returns the first hit. Returns null for a null or
     * unknown name.
     */
    public static ProjectionColumn fromColumnName(String aColumnName) {
      ProjectionColumn projectionColumn = null;
      if (aColumnName != null) {
        for (ProjectionColumn column : ProjectionColumn.values()) {
          if (aColumnName.equalsIgnoreCase(column.getColumnName())) {
            projectionColumn = column;
            break;
          }
        }
      }
      return projectionColumn;
    }
  }

  /**
   * Answers MediaStore column names for a record. DATA returns the request URI itself; the date,
   * size, width and height columns report 0; the other columns are mapped onto stored columns,
   * such as DISPLAY_NAME onto displayname and MIME_TYPE onto content_type.
   */
  enum MediaColumn {
    DATA(MediaStore.MediaColumns.DATA) {
      @Override
      public Object readValue(DatabaseWrapper db, Uri uri, Cursor mailBoxCursor) {
        return uri;
      }
    },
    _ID(BaseColumns._ID) {
      @Override
      public Object readValue(DatabaseWrapper db, Uri uri, Cursor mailBoxCursor) {
        // Read as a string here. Because fillColumn checks MediaColumn first, "_id" in a
        // MatrixCursor row is always a string, not the long that ProjectionColumn._ID would give.
        return mailBoxCursor.getString(mailBoxCursor.getColumnIndex(BaseColumns._ID));
      }
    },
    DATE_ADDED(MediaStore.MediaColumns.DATE_ADDED) {
      @Override
      public Object readValue(DatabaseWrapper db, Uri uri, Cursor mailBoxCursor) {
        return 0;
      }
    },
    DATE_MODIFIED(MediaStore.MediaColumns.DATE_MODIFIED) {
      @Override
      public Object readValue(DatabaseWrapper db, Uri uri, Cursor mailBoxCursor) {
        return 0;
      }
    },
    DISPLAY_NAME(MediaStore.MediaColumns.DISPLAY_NAME) {
      @Override
      public Object readValue(DatabaseWrapper db, Uri uri, Cursor mailBoxCursor) {
        return mailBoxCursor.getString(mailBoxCursor.getColumnIndex("displayname"));
      }
    },
    HEIGHT(MediaStore.MediaColumns.HEIGHT) {
      @Override
      public Object readValue(DatabaseWrapper db, Uri uri, Cursor mailBoxCursor) {
        return 0;
      }

    },
    MIME_TYPE(MediaStore.MediaColumns.MIME_TYPE) {
      @Override
      public Object readValue(DatabaseWrapper db, Uri uri, Cursor mailBoxCursor) {
        return mailBoxCursor.getString(mailBoxCursor.getColumnIndex("content_type"));
      }
    },
    SIZE(MediaStore.MediaColumns.SIZE) {
      @Override
      public Object readValue(DatabaseWrapper db, Uri uri, Cursor mailBoxCursor) {
        return 0;
      }
    },
    TITLE(MediaStore.MediaColumns.TITLE) {
      @Override
      public Object readValue(DatabaseWrapper db, Uri uri, Cursor mailBoxCursor) {
        return mailBoxCursor.getString(mailBoxCursor.getColumnIndex("title"));
      }
    },
    WIDTH(MediaStore.MediaColumns.WIDTH) {
      @Override
      public Object readValue(DatabaseWrapper db, Uri uri, Cursor mailBoxCursor) {
        return 0;
      }
    };

    private String columnName;

    MediaColumn(String pColumnName) {
      columnName = pColumnName;
    }

    public String getColumnName() {
      return columnName;
    }

    public abstract Object readValue(DatabaseWrapper db, Uri uri, Cursor mailBoxCursor) throws GeneralSecurityException, IOException;

    public static MediaColumn fromColumnName(String aColumnName) {
      MediaColumn mediaColumn = null;
      if (aColumnName != null) {
        for (MediaColumn column : MediaColumn.values()) {
          if (aColumnName.equalsIgnoreCase(column.getColumnName())) {
            mediaColumn = column;
            break;
          }
        }
      }
      return mediaColumn;
    }
  }

  private void fillRow(DatabaseWrapper db, Uri uri, String[] projection, Cursor c, Object[] result) throws GeneralSecurityException, IOException {
    for (int index = 0; index < projection.length; ++index) {
      fillColumn(db, uri, projection[index], c, result, index);
    }
  }

  /**
   * Lookup order is MediaColumn, then ProjectionColumn, then "orientation", so "title" is served
   * by MediaColumn.TITLE. The orientation check is case-sensitive, unlike the enum lookups. A name
   * matching none of these leaves its slot null.
   */
  private void fillColumn(DatabaseWrapper db, Uri uri, String columnName, Cursor c, Object[] recordResult, int index) throws GeneralSecurityException, IOException {
    MediaColumn mediaColumn = MediaColumn.fromColumnName(columnName);
    if (mediaColumn != null) {
      recordResult[index] = mediaColumn.readValue(db, uri, c);
    } else {
      ProjectionColumn projectionColumn = ProjectionColumn.fromColumnName(columnName);
      if (projectionColumn != null) {
        recordResult[index] = projectionColumn.readValue(db, uri, c);
      } else {
        if ("orientation".contentEquals(columnName)) {
          recordResult[index] = getOrientation(db, uri);
        }
      }
    }
  }

  /**
   * On the first request for a URI, the whole attachment is decrypted to a temporary file, its
   * EXIF orientation is read, and the file is deleted. Later requests for the same URI come from
   * the cache.
   */
  private int getOrientation(DatabaseWrapper db, Uri uri) throws IOException, GeneralSecurityException {
    if (orientationCache.containsKey(uri)) {
      return orientationCache.get(uri);
    } else {
      File decrypted = decryptToTempFile(db, uri);
      int orientation = jp.mixi.compatibility.android.media.ExifInterfaceCompat.getExifOrientation(decrypted.getPath());
      orientationCache.put(uri, orientation);
      decrypted.delete();
      return orientation;
    }
  }

  @Override
  public Uri insert(DatabaseWrapper db, CacheUri uri, Context ctx, ContentValues values) {
    Uri result = Uri.EMPTY;
    // prepareValues may adjust the values before they are written.
    prepareValues(values);
    long id = db.insert("epost_cache_attachment_file", null, values);
    // When the insert gives no positive row id, the result stays Uri.EMPTY.
    if (id > 0) {
      if (values.containsKey("uid")) {
        String uid = values.getAsString("uid");
        // Ending the URI in the uid lets queryRecord find the row, since it matches the last path
        // segment against the uid column. The id fallback is compared against uid in the same way.
        result = Uri.parse(CONTENT_URI + "/" + uid);
      } else {
        result = ContentUris.withAppendedId(CONTENT_URI, id);
      }
    }
    return result;
  }

  private File decryptToTempFile(DatabaseWrapper db, Uri uri) throws GeneralSecurityException, IOException {
    // The IV is null when no row matches or the column was never set; it is passed to decrypt
    // unchanged.
    byte[] initialVector = getInitialVector(db, uri);
    File encryptedFilePath = new File(pathResolver.fileNameOf(uri));
    String randomFileName = UUID.randomUUID().toString();
    Context cnt = EPostApplication.getInstance();
    // The temporary file gets a fixed prefix and a random UUID suffix in the application cache
    // directory, so concurrent decryptions do not collide.
    File decryptedFilePath = File.createTempFile("de.welsarex.epostapp", randomFileName, cnt.getCacheDir());
    boolean complete = false;
    try {
      try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(decryptedFilePath));
           FileInputStream fis = new FileInputStream(encryptedFilePath)) {
        // Decrypts with the key from KeyManagerSingleton. try-with-resources closes both streams
        // before complete is set.
        CipherEngine.getInstance().decrypt(fis, bos, KeyManagerSingleton.getInstance(cnt).getSecretKey(), initialVector);
      }
      complete = true;
    } finally {
      // A partially written file is deleted on any failure. On success the caller owns the
      // returned file and must delete it.
      if (!complete && !decryptedFilePath.delete()) {
        logger.error("Can't delete " + decryptedFilePath.getName());
      }
    }

    return decryptedFilePath;
  }

  public PathParcelFileDescriptor openDecrypted(DatabaseWrapper db, CacheUri cacheUri, Uri uri, String mode) throws IOException, GeneralSecurityException {
    File decryptedFilePath = null;
    try {
      decryptedFilePath = decryptToTempFile(db, uri);
      // The descriptor is always read-only, whatever mode was requested.
      return new PathParcelFileDescriptor(ParcelFileDescriptor.open(decryptedFilePath, ParcelFileDescriptor.MODE_READ_ONLY), decryptedFilePath.getPath());
    } finally {
      // The open descriptor keeps the data readable after the file is unlinked
      if (decryptedFilePath != null) {
        if (!decryptedFilePath.delete()) {
          logger.error("Can't delete " + decryptedFilePath.getName());
        }
      }
    }
  }

  private String getContentType(DatabaseWrapper db, Uri uri) throws GeneralSecurityException, IOException {
    String result = "";
    Context ctx = EPostApplication.getInstance();
    // Both requested columns are stored ones, so queryRecord returns the database cursor directly.
    Cursor cursor = queryRecord(db, ctx, uri, new String[] { "uid", "content_type"
          }, null,// selection
          null,// selectionargs
          "uid"); // sortBy

    // With no matching row the result stays "".
    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      result = cursor.getString(cursor.getColumnIndex("content_type"));
    }

    cursor.close();

    return result;
  }

  private byte[] getInitialVector(DatabaseWrapper db, Uri uri) throws GeneralSecurityException, IOException {
    byte[] result = null;
    Context ctx = EPostApplication.getInstance();
    Cursor cursor = queryRecord(db, ctx, uri, new String[] { "uid", "initial_vector"
    }, null,// selection
        null,// selectionargs
        "uid"); // sortBy

    // With no matching row the result stays null.
    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      result = cursor.getBlob(cursor.getColumnIndex("initial_vector"));
    }

    cursor.close();

    return result;
  }

  /**
   * Pairs a descriptor with the path of its decrypted file. When returned from openDecrypted, that
   * path has already been deleted and is reachable only through the open descriptor.
   */
  private static class PathParcelFileDescriptor extends ParcelFileDescriptor {

    private final String path;

    public PathParcelFileDescriptor(ParcelFileDescriptor descriptor, String path) {
      super(descriptor);
      this.path = path;
    }
  }
}
