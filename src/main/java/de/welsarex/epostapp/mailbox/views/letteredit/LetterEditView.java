/*
 * Callbacks the presenter uses to drive its host: open a document fragment, clear the share
 * intent, check fragment tags and start activities for results.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.Intent;
import android.net.Uri;

import de.welsarex.epostapp.tools.ui.ActivityHost;
import de.welsarex.epostapp.tools.ui.BaseFragment;

import java.util.ArrayList;

public interface LetterEditView extends ActivityHost {

    void clearShareIntent();

    void openDocument(String letterTitle, long longExtra, String documentType, String action, String type, Uri uri, ArrayList<Uri> fileUris, String text);

    boolean hasFragment(String tag);

    BaseFragment getContentFragment();

    void startActivityForResult(Intent intent, int requestCode);
}
