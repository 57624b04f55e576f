/*
 * Opens the app's store listing: rate builds a market URI from the package name, wraps it in an
 * ACTION_VIEW intent and starts it.
 */
package de.welsarex.rating.rater;

import android.content.Intent;
import android.net.Uri;

import de.welsarex.rating.builder.IntentBuilder;
import de.welsarex.rating.builder.UriBuilder;

public class PlayStoreRater extends Rater
{
    //region Fields

    UriBuilder uriBuilder;
    IntentBuilder intentBuilder;

    //endregion

    @Override
    public void rate()
    {
        Uri playStoreUri = uriBuilder.withUriString("market://details?id=" + context.getPackageName()).build();
        Intent playStoreIntent = intentBuilder.withAction(Intent.ACTION_VIEW).withData(playStoreUri).build();
        // Throws ActivityNotFoundException when no installed app handles the market scheme.
        context.startActivity(playStoreIntent);
    }
}
