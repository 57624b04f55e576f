/*
 * Keeps one MailboxCursorMapper subclass for the whole app. It is created on first request from
 * the application context, and its collaborator fields are filled from other getInstance_
 * singletons and factories before the parent's injectDependencies runs. Its initialize override
 * moves the parent's label loading and column-index caching onto a background task. The call
 * therefore returns before the indices and labels that readLetter and createFolderContent read are
 * in place.
 */
package de.welsarex.epostapp.storage.data;

import android.content.Context;
import android.database.Cursor;

import de.welsarex.epostapp.mailbox.views.helper.MailContentFeature;
import de.welsarex.epostapp.tools.HtmlUtilsWithContext;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

// NotThreadSafe
public final class CachedMailboxCursorMapper extends MailboxCursorMapper {
    /**
     * Created once in getInstance_ and reused by every later caller. Nothing in this class clears
     * it.
     */
    private static CachedMailboxCursorMapper instance;

    /**
     * Set from context.getApplicationContext() in getInstance_, so the long-lived instance keeps
     * no reference to the caller's own context.
     */
    private Context appContext;

    private CachedMailboxCursorMapper(Context context) {
        appContext = context;
    }

    /**
     * Only the first call builds the instance. Later calls ignore their context argument and
     * return the same object.
     */
    public static CachedMailboxCursorMapper getInstance_(Context context) {
        if (instance == null) {
            // The current notifier is swapped for null while the instance is built and wired, then
            // put back afterwards, so the caller's notifier is the same after this block as
            // before.
            OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(null);

            instance = new CachedMailboxCursorMapper(context.getApplicationContext());
            // Must follow construction directly, because the collaborator fields stay null until
            // this call fills them.
            instance.wireDependencies();

            OnViewChangedNotifier.replaceNotifier(previous);
        }
        return instance;
    }

    private void wireDependencies() {
        letterIdLookup = FolderStorage.getInstance_(appContext);
        addressLinkQuery = AddressLinkQueryImpl.getInstance_(appContext);
        addressFeldQuery = AddressFeldQueryImpl.getInstance_(appContext);
        folderNameResolver = ContextAttachmentStorage.getInstance_(appContext);
        folderInfoQuery = AppFolderDataService.getInstance_(appContext);
        addressDetailQuery = AddressFeldDaoImpl.getInstance_(appContext);
        messageTypeQuery = LetterTypeStoreImpl.getInstance_(appContext);
        addressQuery = AddressDaoImpl.getInstance_(appContext);
        addressFormatter = HtmlUtilsWithContext.create(appContext);
        letterDetailLoader = MailContentFeature.create(appContext);
        // Fills the parent's public context field, which readLetter and loadMessageType use for
        // string resource lookups.
        context = appContext;

        // Called last, after every field above is assigned. It passes this object to the
        // application component's inject method.
        injectDependencies();
    }

    @Override
    public void initialize(final Context context, final Cursor cursor) {
        // The parent's work is queued on the AndroidAnnotations BackgroundExecutor. The labels and
        // column indices are therefore set later, and the cursor is read when the task runs, not
        // when this method returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CachedMailboxCursorMapper.super.initialize(context, cursor);
                } catch (Throwable e) {
                    // Any failure in the parent's initialize is forwarded, together with the
                    // worker thread, to the default uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
