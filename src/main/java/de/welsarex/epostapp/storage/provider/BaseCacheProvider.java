/*
 * Android content provider that serves the app's cache database. Each incoming URI is matched to a
 * CacheUri constant, which lazily obtains a handler object by reflection; the call is then
 * forwarded to that handler together with the open DatabaseWrapper. The database is opened lazily
 * on the first query, getType, insert, update, delete or openFile call, using a secret key string
 * from keyHolder. Until it opens, those calls return null or 0 instead of failing. Table handlers
 * do SQL through UriHandler, file handlers stream content through FileUriHandler, and cursor
 * handlers build results without being given the database.
 */
package de.welsarex.epostapp.storage.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.config.ConfigManager;
import de.welsarex.epostapp.storage.data.SearchSuggestHandler;
import de.welsarex.epostapp.storage.database.EPostSQLiteException;
import de.welsarex.epostapp.storage.database.DatabaseWrapper;
import de.welsarex.epostapp.storage.provider.cache.AddressFeldSingleton;
import de.welsarex.epostapp.storage.provider.cache.AddressSingleton;
import de.welsarex.epostapp.storage.provider.cache.AttachmentFileProviderInstance;
import de.welsarex.epostapp.storage.provider.cache.DefaultAttachmentFileProviderInstance;
import de.welsarex.epostapp.storage.provider.cache.FaxNumberProviderInstance;
import de.welsarex.epostapp.storage.provider.cache.FaxRecipientProviderInstance;
import de.welsarex.epostapp.storage.provider.cache.ManagedFolderTypeProvider;
import de.welsarex.epostapp.storage.provider.cache.ManagedFolderProvider;
import de.welsarex.epostapp.storage.provider.cache.LetterTypeCacheProviderSingleton;
import de.welsarex.epostapp.storage.provider.cache.LetterCacheProviderSingleton;
import de.welsarex.epostapp.storage.provider.cache.RecipientPrintedCacheProviderSingleton;
import de.welsarex.epostapp.storage.provider.cache.RecipientCacheProviderSingleton;
import de.welsarex.epostapp.storage.provider.identity.UserIdentityAddressFeldSingleton;
import de.welsarex.epostapp.storage.provider.identity.UserIdentityAddressSingleton;
import de.welsarex.epostapp.storage.provider.identity.UserIdentityFaxNumberSingleton;
import de.welsarex.epostapp.storage.provider.identity.UserIdentityTableSingleton;
import de.welsarex.epostapp.storage.provider.cache2.BankAccountCacheProviderSingleton;
import de.welsarex.epostapp.storage.provider.cache2.DocumentCacheProviderSingleton;
import de.welsarex.epostapp.storage.provider.cache2.FolderCacheProviderSingleton;
import de.welsarex.epostapp.storage.provider.sync.SyncTaskQueueProviderSingleton;
import de.welsarex.epostapp.tools.LogFactory;
import de.welsarex.keygeneration.KeyManager;

import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Content provider used to access EPost cache data, stored in an sqlite database.
 */
public class BaseCacheProvider extends ContentProvider  {
    private static final LogFactory.TaggedLogger log = LogFactory.getLogger(BaseCacheProvider.class);
    /**
     * Null until openDatabase obtains a handle; every entry point checks it through isDatabaseOpen
     * before handing it to the matched handler.
     */
    private DatabaseWrapper cacheDatabase;
    /**
     * Recreated on every openDatabase call that has a usable key.
     */
    private CacheDatabaseOpener cacheHelper;
    /**
     * Source of the database key; package-private so a subclass can assign it, and it must be set
     * before open() reaches openDatabase, which reads it without a null check.
     */
    KeyManager keyHolder;
    /**
     * Re-entrancy guard for open(): Java monitors are reentrant, so a nested call on the same
     * thread during key setup or opening would pass the synchronized lock, and this flag turns
     * that call into a no-op.
     */
    private boolean opening = false;
    /**
     * Becomes true once a handle has been obtained, and drops to false only briefly while an open
     * handle is being replaced.
     */
    private Boolean ready = false;

    /**
     * Registers this provider with the application as soon as it is constructed, before onCreate
     * runs and before any database is opened.
     */
    public BaseCacheProvider() {
        init();
        EPostApplication.getInstance().setStorageProvider(this);
    }

    /**
     * TABLE entries address a whole table, and RECORD entries one row by the id or key in the last
     * path segment. SPECIAL entries are custom requests, for which the base TableUriHandler
     * returns null from query and getType and 0 from update and delete.
     */
    public enum MatchType {
        URI_MATCH_TYPE_TABLE, URI_MATCH_TYPE_RECORD, URI_MATCH_TYPE_SPECIAL
    }
    /******************* URI definition **********************/
    public enum CacheUri {

        /**
         * Each constant binds a handler class, a path under the provider authority, a match code
         * and a match type. Paths ending in # match numeric ids only, and those ending in * match
         * any single segment. Codes must stay unique, since findByCode returns the first constant
         * with a given code.
         */
        URI_MATCH_MAILBOXSERVICE_FOLDERS(ManagedFolderProvider.class, "EPostCacheFolder", 1,MatchType.URI_MATCH_TYPE_TABLE),
        URI_MATCH_MAILBOXSERVICE_FOLDER_ID(ManagedFolderProvider.class, "EPostCacheFolder/#", 2,MatchType.URI_MATCH_TYPE_RECORD),

        URI_MATCH_MAILBOXSERVICE_ADDRESSES(AddressSingleton.class, "EPostCacheAddress", 3,MatchType.URI_MATCH_TYPE_TABLE),
        URI_MATCH_MAILBOXSERVICE_ADDRESS_ID(AddressSingleton.class, "EPostCacheAddress/#", 4,MatchType.URI_MATCH_TYPE_RECORD),

        URI_MATCH_MAILBOXSERVICE_ATTACHMENTS(DefaultAttachmentFileProviderInstance.class, "EPostCacheAttachment", 5,MatchType.URI_MATCH_TYPE_TABLE),
        URI_MATCH_MAILBOXSERVICE_ATTACHMENT_ID(DefaultAttachmentFileProviderInstance.class, "EPostCacheAttachment/#", 6,MatchType.URI_MATCH_TYPE_RECORD),

        URI_MATCH_MAILBOXSERVICE_LETTERS(LetterCacheProviderSingleton.class, "EPostCacheLetter", 7,MatchType.URI_MATCH_TYPE_TABLE),
        URI_MATCH_MAILBOXSERVICE_LETTER_ID(LetterCacheProviderSingleton.class, "EPostCacheLetter/#", 8,MatchType.URI_MATCH_TYPE_RECORD),
        URI_MATCH_MAILBOXSERVICE_LETTERS_FOR_LIST_VIEW(LetterCacheProviderSingleton.class, "EPostCacheLetterForListViews", 9,MatchType.URI_MATCH_TYPE_SPECIAL),

        URI_MATCH_MAILBOXSERVICE_RECIPIENTS(RecipientCacheProviderSingleton.class, "EPostCacheRecipient", 10,MatchType.URI_MATCH_TYPE_TABLE),
        URI_MATCH_MAILBOXSERVICE_RECIPIENT_ID(RecipientCacheProviderSingleton.class, "EPostCacheRecipient/#", 11,MatchType.URI_MATCH_TYPE_RECORD),

        URI_MATCH_MAILBOXSERVICE_LETTER_TYPES(LetterTypeCacheProviderSingleton.class, "EPostCacheLetterType", 12,MatchType.URI_MATCH_TYPE_TABLE),
        URI_MATCH_MAILBOXSERVICE_LETTER_TYPE_ID(LetterTypeCacheProviderSingleton.class, "EPostCacheLetterType/#", 13,MatchType.URI_MATCH_TYPE_RECORD),

        URI_MATCH_MAILBOXSERVICE_ATTACHMENT_FILES(AttachmentFileProviderInstance.class, "EPostCacheAttachmentFile", 14,MatchType.URI_MATCH_TYPE_TABLE),
        URI_MATCH_MAILBOXSERVICE_ATTACHMENT_FILE_ID(AttachmentFileProviderInstance.class, "EPostCacheAttachmentFile/*", 15,MatchType.URI_MATCH_TYPE_RECORD),

        URI_MATCH_MAILBOXSERVICE_ADDRESS_FELDER(AddressFeldSingleton.class, "EPostCacheAddressFeld", 16,MatchType.URI_MATCH_TYPE_TABLE),
        URI_MATCH_MAILBOXSERVICE_ADDRESS_FELD_ID(AddressFeldSingleton.class, "EPostCacheAddressFeld/*", 17,MatchType.URI_MATCH_TYPE_RECORD),

        URI_MATCH_MAILBOXSERVICE_RECIPIENTS_PRINTED(RecipientPrintedCacheProviderSingleton.class, "EPostCacheRecipientPrinted", 18,MatchType.URI_MATCH_TYPE_TABLE),
        URI_MATCH_MAILBOXSERVICE_RECIPIENT_PRINTED_ID(RecipientPrintedCacheProviderSingleton.class, "EPostCacheRecipientPrinted/*", 19,MatchType.URI_MATCH_TYPE_RECORD),


        URI_MATCH_MAILBOXSERVICE_FAX_NUMBERS(FaxNumberProviderInstance.class, "EPostCacheFaxNumber", 20,MatchType.URI_MATCH_TYPE_TABLE),
        URI_MATCH_MAILBOXSERVICE_FAX_NUMBER_ID(FaxNumberProviderInstance.class, "EPostCacheFaxNumber/*", 21,MatchType.URI_MATCH_TYPE_RECORD),

        URI_MATCH_LOGINSERVICE_USER_IDENTITIES(UserIdentityTableSingleton.class, "EPostCacheUserIdentity", 22,MatchType.URI_MATCH_TYPE_TABLE),
        URI_MATCH_LOGINSERVICE_USER_INDENTITY_ID(UserIdentityTableSingleton.class, "EPostCacheUserIdentity/*", 23,MatchType.URI_MATCH_TYPE_RECORD),

        URI_MATCH_LOGINSERVICE_USER_IDENTITY_ADDRESSES(UserIdentityAddressSingleton.class, "EPostCacheUserIdentityAddress", 24,MatchType.URI_MATCH_TYPE_TABLE),
        URI_MATCH_LOGINSERVICE_USER_IDENTITY_ADDRESS_ID(UserIdentityAddressSingleton.class, "EPostCacheUserIdentityAddress/*", 25,MatchType.URI_MATCH_TYPE_RECORD),

        URI_MATCH_LOGINSERVICE_USER_IDENTITY_ADDRESSFELDER(UserIdentityAddressFeldSingleton.class, "EPostCacheUserIdentityAddressFeld", 26,MatchType.URI_MATCH_TYPE_TABLE),
        URI_MATCH_LOGINSERVICE_USER_IDENTITY_ADDRESSFELD_ID(UserIdentityAddressFeldSingleton.class, "EPostCacheUserIdentityAddressFeld/*", 27,MatchType.URI_MATCH_TYPE_RECORD),

        URI_MATCH_LOGINSERVICE_USER_IDENTITY_FAXNUMBERS(UserIdentityFaxNumberSingleton.class, "EPostCacheUserIdentityFaxNumber", 28,MatchType.URI_MATCH_TYPE_TABLE),
        URI_MATCH_LOGINSERVICE_USER_IDENTITY_FAXNUMBER_ID(UserIdentityFaxNumberSingleton.class, "EPostCacheUserIdentityFaxNumber/*", 29,MatchType.URI_MATCH_TYPE_RECORD),

        URI_MATCH_MAILBOXSERVICE_FOLDER_TYPES(ManagedFolderTypeProvider.class, "EPostCacheFolderType", 32,MatchType.URI_MATCH_TYPE_TABLE),
        URI_MATCH_MAILBOXSERVICE_FOLDER_TYPE_ID(ManagedFolderTypeProvider.class, "EPostCacheFolderType/#", 33,MatchType.URI_MATCH_TYPE_RECORD),

        URI_MATCH_MAILBOXSERVICE_FAX_RECIPIENTS(FaxRecipientProviderInstance.class, "EPostCacheFaxRecipient", 34,MatchType.URI_MATCH_TYPE_TABLE),
        URI_MATCH_MAILBOXSERVICE_FAX_RECIPIENT_ID(FaxRecipientProviderInstance.class, "EPostCacheFaxRecipient/*", 35,MatchType.URI_MATCH_TYPE_RECORD),

        /**
         * SPECIAL entries like this are served by whatever interface their handler implements:
         * query tries UriHandler and then CursorUriHandler, the other operations accept only
         * UriHandler, and openFile accepts only FileUriHandler.
         */
        URI_MATCH_SEARCH_SUGGESTION_ID(SearchSuggestHandler.class, "search_suggest_query", 36,MatchType.URI_MATCH_TYPE_SPECIAL),

        URI_MATCH_MAILBOXSERVICE_UNREAD_LETTERS_COUNT(LetterCacheProviderSingleton.class, "EPostCacheLetterUreadCount", 37,MatchType.URI_MATCH_TYPE_SPECIAL),

        /**
         * Has no RECORD counterpart, so single rows of this table are reached through the table
         * URI with a selection.
         */
        URI_MATCH_SYNC_TASK_QUEUE(SyncTaskQueueProviderSingleton.class,"EPostSyncTaskQueue",38,MatchType.URI_MATCH_TYPE_TABLE),

        URI_MATCH_SAFESERVICE_FOLDERS(FolderCacheProviderSingleton.class, "EPostCacheSafeServiceFolder", 39, MatchType.URI_MATCH_TYPE_TABLE),
        URI_MATCH_SAFESERVICE_FOLDER_ID(FolderCacheProviderSingleton.class, "EPostCacheSafeServiceFolder/#", 40, MatchType.URI_MATCH_TYPE_RECORD),

        URI_MATCH_SAFESERVICE_DOCUMENTS(DocumentCacheProviderSingleton.class, "EPostCacheSafeServiceDocument", 41, MatchType.URI_MATCH_TYPE_TABLE),
        URI_MATCH_SAFESERVICE_DOCUMENT_ID(DocumentCacheProviderSingleton.class, "EPostCacheSafeServiceDocument/#", 42, MatchType.URI_MATCH_TYPE_RECORD),

        URI_MATCH_SAFESERVICE_BANK_ACCOUNTS(BankAccountCacheProviderSingleton.class, "EPostCacheSafeServiceBankAccount", 43, MatchType.URI_MATCH_TYPE_TABLE),
        URI_MATCH_SAFESERVICE_BANK_ACCOUNT_ID(BankAccountCacheProviderSingleton.class, "EPostCacheSafeServiceBankAccount/#", 44, MatchType.URI_MATCH_TYPE_RECORD);

        private final MatchType matchType;

        public MatchType getMatchType() {
            return matchType;
        }

        /**
         * Path part of the uri
         */
        private final String path;

        /**
         * Match code part of the uri
         */
        private final int code;

        /**
         * Class whose public static getInstance_(Context) method supplies the handler; constants
         * sharing a class each call it and cache their own result.
         */
        private final Class<?> handlerClass;
        /**
         * Cached handler; since enum constants live as long as the class is loaded, this cache is
         * shared by every provider instance.
         */
        private HandlerBase instance;

        CacheUri(Class<?> handler, String path, int code, MatchType matchType) {
            this.code = code;
            this.path = path;
            this.matchType = matchType;
            this.handlerClass = handler;
        }

        Class<?> getHandlerClass() {
            return handlerClass;
        }

        /**
         * Uses the application object as context, so it works where no provider context is at
         * hand, such as during table creation.
         */
        HandlerBase getDefaultHandler() {
            return getHandler(EPostApplication.getInstance());
        }

        /**
         * Returns the cached handler if present; otherwise invokes handlerClass's static
         * getInstance_(Context) with a null receiver and casts the result to HandlerBase. A
         * factory method that is missing, not public or throws becomes a RuntimeException naming
         * the class, and a result that is not a HandlerBase throws ClassCastException.
         */
        HandlerBase getHandler(Context ctx) {
            if (instance != null) {
                return instance;
            }
            try {
                Method getInstance = handlerClass.getMethod("getInstance_", Context.class);
                this.instance = (HandlerBase) getInstance.invoke(null, ctx);
                return this.instance;
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                throw new RuntimeException("Cant init " + handlerClass.getSimpleName(), e);
            }
        }

        /**
         * Add conditionally a table creation sql statement to the initial database creation
         * only the tables with table uris create a sqlite table
         *
         * @param db the opened database object
         */
        public void createTable(DatabaseWrapper db) {
            // Fills instance or throws, so the checks below never see null. Only TABLE constants
            // create tables, so a handler bound to several constants creates its table once; the
            // letter handler, for example, has four constants but only one is TABLE.
            this.getDefaultHandler();
            if (UriHandler.class.isAssignableFrom(instance.getClass()) && MatchType.URI_MATCH_TYPE_TABLE.equals(matchType)) {
                ((UriHandler) instance).createTable(db);
            }
        }

        /**
         * Add conditionally a table creation sql statement to the database upgrade from an older version
         * only the tables with table uris create a sqlite table
         *
         * @param db         the opened database object
         * @param oldVersion the old version of the database used to check which tables need to be added
         * @param newVersion the new used to check which tables need to be added
         */
        public void upgradeTable(DatabaseWrapper db, int oldVersion, int newVersion) {
            // Same filter as createTable: upgrade steps run once per table, on its TABLE constant.
            this.getDefaultHandler();
            if (UriHandler.class.isAssignableFrom(instance.getClass()) && MatchType.URI_MATCH_TYPE_TABLE.equals(matchType)) {
                ((UriHandler) instance).upgradeTable(db, oldVersion, newVersion);
            }
        }
    }

    /**
     * The URI matcher that creates the URI mask for all uris handled by this provider.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // Set the uri for each sub path handled by this provider.
        for (CacheUri curUri : CacheUri.values()) {
            // Registers every constant's path with its code under the provider authority. For
            // example, a URI on this authority with path EPostCacheLetter/5 matches
            // EPostCacheLetter/# and yields code 8.
            uriMatcher.addURI("de.welsarex.epostapp.contentprovider", curUri.path, curUri.code);
        }
    }

    /**
     * Linear scan over all constants. Returns null when no code matches, including
     * UriMatcher.NO_MATCH (-1), since no constant uses that code.
     */
    public CacheUri findByCode(int code) {
        for (CacheUri curUri : CacheUri.values()) {
            if (curUri.code == code) {
                return curUri;
            }
        }
        return null;
    }

    /**
     * Returns null for a URI with another authority or an unregistered path; every caller turns
     * that into IllegalArgumentException.
     */
    public CacheUri findByUri(Uri u) {
        return findByCode(uriMatcher.match(u));
    }

    /********** Query methods *********/

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Returns null instead of throwing while the database cannot be opened, for example before
        // keys exist.
        if (!isDatabaseOpen()) {
            return null;
        }

        CacheUri curUri = findByUri(uri);
        if (curUri == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // The declared handler class is checked first, so a UriHandler gets the full query with
        // database, projection, selection and sort order.
        if (UriHandler.class.isAssignableFrom(curUri.getHandlerClass())) {
            return ((UriHandler) curUri.getHandler(getContext()))
                    .query(cacheDatabase, curUri, uri, getContext(), projection, selection, selectionArgs, sortOrder);
        }
        // Fallback for handlers that are not UriHandler: this check uses the instance's runtime
        // class. The handler receives only the context and selection arguments, and projection,
        // selection and sortOrder are ignored.
        if (CursorUriHandler.class.isAssignableFrom(curUri.getHandler(getContext()).getClass())){
            CursorUriHandler handler = CursorUriHandler.class.cast(curUri.getHandler(getContext()));
            return handler.query(getContext(), selectionArgs);
        }

        throw new IllegalArgumentException("URI does not support query. URI " + uri);
    }

    @Override
    public String getType(Uri uri) {
        if (!isDatabaseOpen()) {
            return null;
        }

        CacheUri curUri = findByUri(uri);
        if (curUri == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (UriHandler.class.isAssignableFrom(curUri.getHandlerClass())) {
            return ((UriHandler) curUri.getHandler(getContext())).getType(cacheDatabase, curUri, uri);
        }
        throw new IllegalArgumentException("URI does not support getType. URI " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!isDatabaseOpen()) {
            return null;
        }

        // Copies the caller's values, or starts empty for null, so the handler can modify them
        // (TableUriHandler.prepareValues receives such a modifiable copy) without changing the
        // caller's object.
        final ContentValues internalValues = values == null ? new ContentValues() : new ContentValues(values);
        CacheUri curUri = findByUri(uri);
        if (curUri == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (UriHandler.class.isAssignableFrom(curUri.getHandlerClass())) {
            return ((UriHandler) curUri.getHandler(getContext())).
                    insert(cacheDatabase, curUri, getContext(), internalValues);
        }
        throw new IllegalArgumentException("URI does not support insert. URI " + uri);

    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!isDatabaseOpen()) {
            return 0;
        }

        CacheUri curUri = findByUri(uri);
        if (curUri == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (UriHandler.class.isAssignableFrom(curUri.getHandlerClass())) {
            return ((UriHandler) curUri.getHandler(getContext())).
                    delete(cacheDatabase, curUri, uri, getContext(), selection, selectionArgs);
        }
        throw new IllegalArgumentException("URI does not support delete. URI " + uri);

    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (!isDatabaseOpen()) {
            return 0;
        }

        CacheUri curUri = findByUri(uri);
        if (curUri == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (UriHandler.class.isAssignableFrom(curUri.getHandlerClass())) {
            return ((UriHandler) curUri.getHandler(getContext())).
                    update(cacheDatabase, curUri, uri, values, selection, selectionArgs);
        }
        throw new IllegalArgumentException("URI does not support update. URI " + uri);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (!isDatabaseOpen()) {
            return null;
        }

        ParcelFileDescriptor surrogate;
        CacheUri utype = findByUri(uri);
        // An unknown URI and a handler class that does not implement FileUriHandler both end in
        // IllegalArgumentException.
        if (utype != null && FileUriHandler.class.isAssignableFrom(utype.getHandlerClass())) {
            // Only read mode is served, with "R" accepted too; "w", "rw" and any other mode get
            // FileNotFoundException.
            if ("r".equalsIgnoreCase(mode)) {
                try {
                    surrogate = ((FileUriHandler)utype.getHandler(getContext())).
                            openFile(cacheDatabase, utype, uri, mode);
                } catch (FileNotFoundException | RuntimeException e) {
                    // Rethrown unchanged, so callers still see a missing file as
                    // FileNotFoundException.
                    throw e;
                } catch (Exception e) {
                    // Any other checked failure from the handler, such as a
                    // GeneralSecurityException or an IOException that is not
                    // FileNotFoundException, is wrapped in an unchecked exception.
                    throw new RuntimeException("Exception in EPostCacheContentProvider.openFile", e);
                }
            } else {
                throw new FileNotFoundException("Unsupported mode, " + mode + ", for uri: " + uri);
            }
        } else {
            throw new IllegalArgumentException("URI does not support openFile. URI "
                    + uri.toString());
        }
        return surrogate;
    }

    /**************** helper methods *****************/

    private synchronized boolean isDatabaseOpen() {
        // Attempts an open on every call while the handle is null, so a provider that started
        // without keys can open once they appear; callers hold this lock while opening.
        if (cacheDatabase == null)
            open();
        return cacheDatabase != null;
    }

    /**
     * Delete the cache database file.
     */
    public void deleteCacheDatabase() {
        try {
            // Any exception from removing the database file is logged and not rethrown.
            getContext().deleteDatabase("epostcache.db");
        }
        catch (Exception e)
        {
            log.errorFrom(e);
        }
    }

    /**
     * Close the database.
     */
    @Override
    public void shutdown() {
        // Closes the handle only if it exists and is still open, so calling this before opening or
        // a second time does nothing.
        if (cacheDatabase != null && cacheDatabase.isOpen()) {
            cacheDatabase.close();
        }
    }

    /**
     * Null before the first successful open.
     */
    public DatabaseWrapper getDatabase() {
        return cacheDatabase;
    }

    public Boolean isReady() {
        return ready;
    }

    /**
     * Package-private hook through which a subclass triggers open().
     */
    void refresh() {
        open();
    }

    /**
     * Proceeds only when the application's ensureKeys reports the keys are in place; otherwise the
     * current handle stays as it was.
     */
    public synchronized void open() {
        if (!opening) {
            opening = true;
            try {
                if (EPostApplication.getInstance().ensureKeys()) {
                    openDatabase();
                }
            } finally {
                // Cleared in finally, so an exception during opening does not block later
                // attempts.
                opening = false;
            }
        }
    }

    /**
     * Open the cache database.
     */
    private void openDatabase() {
        // A null or empty key leaves everything unchanged, so the entry points keep returning null
        // or 0.
        String key = keyHolder.getSecretKeyString();
        if (key != null && !key.isEmpty()) {
            // Loads the native database libraries, passing the configuration's
            // isUseUnsecureDatabase flag, before any handle is created.
            DatabaseWrapper.initNativeLibs(getContext(), ConfigManager.getInstance(getContext()).isUseUnsecureDatabase());
            cacheHelper = new CacheDatabaseOpener(getContext());
            boolean ok = false;
            try {
                // A previous open handle is closed before being replaced.
                if (cacheDatabase != null && cacheDatabase.isOpen()) {
                    cacheDatabase.close();
                    ready=false;
                }
                cacheDatabase = cacheHelper.getDatabase(key);
                ready=true;
                ok = true;
            } catch(EPostSQLiteException se) {
                // If the file cannot be opened with the key, it is deleted so the retry below
                // creates a fresh cache; a failure in that retry propagates to the caller.
                deleteCacheDatabase();
            }
            // ok is false only after the catch above ran, so this retry happens at most once per
            // call.
            if(!ok) {
                cacheDatabase = cacheHelper.getDatabase(key);
                ready=true;
            }
        }
    }

    private void init() {

    }

    /**
     * Returns true without opening anything; the database opens on first access or when a
     * subclass's onCreate calls refresh.
     */
    @Override
    public boolean onCreate() {
          return true;
    }

}
