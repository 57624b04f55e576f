/*
 * Checks the inbox for unread letters sent after a stored last-unread date, and posts a
 * notification when it finds one. checkNewLetters queries the unread inbox rows with a projection
 * of aliased columns and parses each row's sent date. On the first row later than the stored date,
 * it saves that date to preferences and calls showNotification. The stored date thus acts as a
 * watermark shared between runs. Errors during the query go to the crash reporter and also end the
 * tracking started at the beginning.
 */
package de.welsarex.epostapp.mailbox.views.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.setup.AppPreferences;
import de.welsarex.epostapp.shared.views.startup.StartActivity_;
import de.welsarex.epostapp.storage.data.FolderDataService;
import de.welsarex.epostapp.storage.data.LetterStore;
import de.welsarex.epostapp.tools.CursorUtils;
import de.welsarex.epostapp.tools.DateFormatter;
import de.welsarex.epostapp.tools.errors.CrashReporter;
import de.welsarex.logging.ErrorDetail;
import de.welsarex.logging.LogMessage;

import java.util.ArrayList;
import java.util.Date;

public class NewLetterNotifier {

    FolderDataService letterStorage;

    LetterStore letterQuery;

    AppPreferences preferences;

    CrashReporter logger;

    /**
     * Used for the notification, its intent and the string lookups; it must be set before
     * showNotification runs.
     */
    Context context;

    public void checkNewLetters() {

        logger.beginTracking(new LogMessage().setMessage(" - run"));

        final String[] projection = buildColumnList();

        final DateFormatter formatter = new DateFormatter();

        // This is the starting watermark; only a later sent date moves it forward.
        Date lastUnread = preferences.lastUnreadFax.get();

        boolean merge = false;

        // A non-positive inbox id skips the query entirely, so nothing is saved or shown.
        long folderId = letterStorage.getInboxId();
        if (folderId > 0) {

            Cursor cursor = null;
            try {
                cursor = letterQuery.queryUnreadInFolder(projection, folderId);

                if (CursorUtils.hasRows(cursor)) {

                    boolean hasNext = cursor.moveToFirst();
                    Date cursorDate;
                    // The loop stops at the first row newer than the watermark, so that row's date
                    // is stored even if later rows are newer still. For example, with watermark T
                    // and rows dated T-1, T+1 and T+2, the stored date becomes T+1.
                    while (hasNext && !merge) {

                        cursorDate = readSentDate(formatter, cursor);
                        if (cursorDate.after(lastUnread)) {
                            lastUnread = cursorDate;
                            merge = true;
                        }

                        hasNext = cursor.moveToNext();
                    }
                }
            } catch (Exception exception) {
                // merge keeps the value it had before the exception, so a newer date found before
                // the failure is still saved.
                logger.handleError(exception);
                logger.endTracking(new LogMessage().setDetails(new ErrorDetail("error", exception)));
            } finally {
                // The cursor is closed in finally, so it is released on success and on failure
                // alike.
                CursorUtils.closeQuietly(cursor);

            }
        }

        // Preferences are updated before notifying, so the next run compares against the new date.
        if (merge) {
            preferences.lastUnreadFax.put(lastUnread);
            showNotification();
        }
    }

    /**
     * Reads the aliased sent_date column built by buildColumnList and parses it as ISO text.
     */
    private Date readSentDate(DateFormatter formatter, Cursor cursor) {
        final String stringDate = cursor.getString(cursor
                .getColumnIndex("epost_cache_letter_sent_date"));
        return formatter.parseIso(stringDate);
    }

    /**
     * Every column except _id is qualified and aliased as table_column, so readers can find it by
     * that alias.
     */
    private String[] buildColumnList() {
        ArrayList<String> list = new ArrayList<String>();

        addColumn(list, "epost_cache_letter", "_id");

        // letter + address
        addAliasedColumn(list, "epost_cache_letter", "sent_date");

        addAliasedColumn(list, "epost_cache_letter", "subject");
        addAliasedColumn(list, "epost_cache_address", "epost_address");
        addAliasedColumn(list, "epost_cache_address", "displayname");
        // letter
        addAliasedColumn(list, "epost_cache_letter", "has_attachments");
        addAliasedColumn(list, "epost_cache_letter", "is_read");
        // letter type
        addAliasedColumn(list, "epost_cache_letter_type", "additional_service");
        // letter
        addAliasedColumn(list, "epost_cache_letter", "recipients_string");
        addAliasedColumn(list, "epost_cache_letter", "recipients_cc_string");
        addAliasedColumn(list, "epost_cache_letter", "recipients_printed_string");
        addAliasedColumn(list, "epost_cache_folder", "info_name");
        addAliasedColumn(list, "epost_cache_folder", "info_type");
        addAliasedColumn(list, "epost_cache_letter_type", "message_type");
        addAliasedColumn(list, "epost_cache_letter_type", "system_message");
        addAliasedColumn(list, "epost_cache_letter_type", "system_message_type");

        addAliasedColumn(list, "epost_cache_letter", "is_local_only");

        return list.toArray(new String[list.size()]);
    }

    private void addColumn(ArrayList<String> list, String table, String column) {
        list.add(qualified(table, column));
    }

    private void addAliasedColumn(ArrayList<String> list, String table,
                                  String column) {
        list.add(qualifiedWithAlias(table, column));
    }

    private String qualified(String table, String column) {
        return table + "." + column;
    }

    /**
     * For example, table epost_cache_letter with column sent_date gives
     * "epost_cache_letter.sent_date epost_cache_letter_sent_date", which is the name readSentDate
     * looks up.
     */
    private String qualifiedWithAlias(String table, String column) {
        return table + "." + column + " " + table + "_" + column;
    }

    /**
     * Tapping the notification starts StartActivity_ in a fresh task, with an extra flagging the
     * new-fax notification. setDefaults(-1) turns on all the default sound, vibration and lights,
     * and auto-cancel removes the notification once it is tapped.
     */
    public void showNotification() {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "notify_001");
        Intent intent = new Intent(context, StartActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(
                "extra_is_opened_from_new_fax_notification", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, 0);
        mBuilder.setDefaults(-1).setAutoCancel(true)
                .setContentTitle(context.getString(R.string.notification_service_epostservicemailboxservice_new_document_title))
                .setContentText(context.getString(R.string.notification_service_epostservicemailboxservice_new_document_text))
                .setSmallIcon(R.drawable.notification_icon)
                .setContentIntent(pendingIntent);
        // If there is no notification manager, nothing is posted.
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != mNotificationManager) {
            // From Android O on, a notification needs a channel. Creating a channel with an
            // existing id does not duplicate it, so it is done on every call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "notify_001";
                NotificationChannel channel = new NotificationChannel(
                        channelId,
                        context.getString(R.string.app_name),
                        NotificationManager.IMPORTANCE_DEFAULT);
                mNotificationManager.createNotificationChannel(channel);
            }
            // The fixed id 0 means each new notification replaces the previous one instead of
            // stacking.
            mNotificationManager.notify(0, mBuilder.build());
        }
    }
}
