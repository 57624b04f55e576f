/*
 * Opens a URI in another app. openWith builds an ACTION_VIEW intent with the given MIME type, asks
 * the package manager which activities match, and only then starts a chooser. It returns true once
 * the chooser starts, and false when nothing matches or the start fails; a failed start is logged
 * with the details. context must be set first, as ContextViewIntentLauncher does.
 */
package de.welsarex.epostapp.common.uri.intent;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.tools.errors.analytics.Logger2;

import java.util.HashMap;
import java.util.List;

public class ViewIntentLauncher {
    protected Context context;
    private final Logger2 logger = Logger2.getInstance();

    public boolean openWith(String mimeType, Uri uri) {
        final Intent intent = buildViewIntent(mimeType, uri);
        final List<ResolveInfo> matchingActivities = queryActivities(intent);

        // When no activity matches, no chooser is shown and nothing is logged.
        if (matchingActivities.isEmpty()) {
            return false;
        }

        try {
            context.startActivity(Intent.createChooser(intent, context.getResources().getText(R.string.open_intent_dialog_title)));
            return true;
        } catch (final ActivityNotFoundException e) {
            logActivityNotFound(e, mimeType, uri, matchingActivities);
            return false;
        }
    }

    private void logActivityNotFound(final ActivityNotFoundException e, final String mimeType, final Uri uri, final List<ResolveInfo> matchingActivities) {
        final HashMap<String, String> info = new HashMap<>();
        info.put("content-type", mimeType);
        info.put("uri", uri.toString());

        int index = 0;
        for (final ResolveInfo activity : matchingActivities) {
            // Keys are numbered from 0 in list order; for example, two matches give matching-app-0
            // and matching-app-1.
            info.put("matching-app-" + index++, activity.toString());
        }
        logger.logError("ActivityNotFoundException", info.toString(), e);
    }

    private List<ResolveInfo> queryActivities(Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    private Intent buildViewIntent(String mimeType, Uri uri) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read a content URI it could not
        // otherwise open.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);

        return intent;
    }
}
