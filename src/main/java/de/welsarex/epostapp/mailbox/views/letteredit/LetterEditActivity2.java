/*
 * Hosts the letter editor and the fax editor fragments in one activity and routes outside input to
 * them through LetterEditPresenter3. onStart either opens the login or handles the current intent.
 * A share intent is handled after the storage permission is granted, while a documentTypeArg extra
 * opens the EPB editor, or the fax editor for any other type. Camera, media and contact picker
 * results are stored in onActivityResult and forwarded to the presenter in the next onResume.
 * Permission results re-run the picker or camera of whichever fragment is set, the editor taking
 * precedence. A share-dialog flag kept as an extra on the activity's intent stops a share from
 * being handled twice.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MenuItem;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.events.OpenCameraEvent;
import de.welsarex.epostapp.common.events.OpenContactPhonePickerEvent;
import de.welsarex.epostapp.common.events.OpenContactPickerEvent;
import de.welsarex.epostapp.common.events.OpenMediaPickerEvent;
import de.welsarex.epostapp.common.permission.PermissionRequester;
import de.welsarex.epostapp.mailbox.views.LetterNavigator;
import de.welsarex.epostapp.storage.provider.cache.LetterTypeCacheProvider;
import de.welsarex.epostapp.tools.ui.ActivityHost;
import de.welsarex.epostapp.tools.ui.BaseActivity;
import de.welsarex.epostapp.tools.ui.BaseFragment;
import de.welsarex.epostapp.tools.ui.ToolbarHandler;

import org.apache.commons.lang3.ArrayUtils;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

public class LetterEditActivity2 extends BaseActivity implements LetterEditView, ActivityHost {

    /**
     * Back, menu and permission handling route by which of these two fragments is non-null.
     */
    private LetterEditBaseFragment editFragment;
    private LetterEditActivity faxFragment;

    // pending activity result, dispatched in onResume
    private int pendingRequestType;
    /**
     * Receives the result code from onActivityResult and is forwarded as the letterId argument of
     * the presenter's post methods.
     */
    private int pendingLetterId;
    private Intent pendingIntent;

    /**
     * Title and id passed to openDocument when the intent only carries a documentTypeArg extra.
     */
    String letterTitle = "";
    long letterId = 0;


    LetterEditPresenter3 presenter;

    LetterEditFactory fragmentFactory;

    ToolbarHandler actionBar;

    LetterNavigator navigator;




    @Override
    public BaseFragment getContentFragment() {
        // Only the letter editor is returned; with just the fax fragment set this is null, and the
        // presenter's finishShare then goes back.
        return onResumeHook();
    }

    /**
     * Sets up the toolbar and gives it the letter-edit title.
     */
    public void dispatchPendingResult() {
        actionBar.setupToolbar();
        actionBar.setTitleResource(R.string.fragment_item_letter_edit__name);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Results are forwarded here rather than in onActivityResult, so the presenter posts each
        // one only once the activity has resumed.
        dispatchPendingEvent();
    }


    @Override
    public void onStart() {
        // stateFlag is raised before super.onStart and lowered only on the path that goes on to
        // handle the intent.
        stateFlag = true;
        super.onStart();

        // Equivalent to "not in transition or logged in": in transition and logged out opens the
        // login, and every other combination handles the intent.
        if (isInTransition() && isFragmentReady() || !isInTransition()) {
            stateFlag = false;
            showStartup();
            handleIncomingIntent();
        } else {
            sharedViews.openLogin();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets the next onStart handle the new one through getIntent.
        setIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private boolean isFragmentReady() {
        return this.loginSession.isLoggedIn();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        actionBar.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the editor returns false from hasAttachments2.
        if (this.editFragment != null && !this.editFragment.hasAttachments2()) {
            return;
        }
        // Nothing happens while paused. Without a fax fragment the activity closes; with one it
        // closes only if hasValidInput is true. At the task root the whole task is finished and
        // removed instead of the default back handling.
        if (!isPaused() && faxFragment == null) {
            if (isTaskRoot()) {
                finishAndRemoveTask();
            } else {
                super.onBackPressed();
            }
        } else if ((faxFragment == null || faxFragment.hasValidInput()) && !isPaused()) {
            if (isTaskRoot()) {
                finishAndRemoveTask();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Delegation happens only when exactly one fragment is set; otherwise the base class
        // handles the item.
        if (editFragment != null && faxFragment == null) {
            return this.editFragment.onOptionsItemSelected(item);
        }
        if (faxFragment != null  && editFragment == null) {
            return this.faxFragment.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }



    void onPauseHook() {
        // Makes this activity the presenter's view, which the presenter's picker starts and its
        // dialog host rely on.
        presenter.attachView(this);
    }

    /**
     * @return the letter edit fragment, or null if none is shown
     */
    public LetterEditBaseFragment onResumeHook() {
        return editFragment;
    }

    @Subscribe
    public void onEvent(OpenCameraEvent event) {
        presenter.startCameraCapture(event.getCameraTempFileUri(), event.getDocumentType());
    }

    @Subscribe
    public void onEvent(OpenMediaPickerEvent event) {
        presenter.startFilePicker(event.getFiles(), event.getDocumentType());
    }

    @Subscribe
    public void onEvent(OpenContactPickerEvent event) {
        presenter.pickPostalAddress(event.getContentUri());
    }

    @Subscribe
    public void onEvent(OpenContactPhonePickerEvent event) {
        presenter.pickPhoneNumber(event.getContentUri());
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The fragment-specific handling runs before the base class and permissionHandler receive
        // the result.
        activityLifecycle.registerIfNeeded(this);

        if (editFragment != null) {
            handleEditPermissionResult(requestCode, permissions, grantResults);
        } else if (faxFragment != null) {
            handleFaxPermissionResult(requestCode, permissions, grantResults);
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHandler.onRequestPermissionsResult(requestCode, grantResults);
    }

    private void handleEditPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes 6 and 7 need only the first result granted, while 42 needs a non-empty result with
        // no denial among all entries; an empty result array triggers nothing in any case.
        switch (requestCode) {
            case 6:
                // contact loading
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // needs to be re-called
                    presenter.pickPostalAddress(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI);
                }
                break;
            case 7:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // needs to be re-called
                    this.editFragment.getSendTask().openFilePicker();
                }
                break;
            case 42:
                // all requested permissions have been granted
                if (grantResults.length > 0 && !ArrayUtils.contains(grantResults, PackageManager.PERMISSION_DENIED)) {
                    // Photos started from the letter editor use the EPB sender type.
                    this.editFragment.getSendTask().takePhoto(LetterTypeCacheProvider.SenderType.EPB);
                }
                break;
            default:
                break;
        }
    }

    private void handleFaxPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 6:
                // contact loading
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // needs to be re-called: the fax asked for a phone number (selectFaxContact)
                    presenter.pickPhoneNumber(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                }
                break;
            case 7:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // needs to be re-called
                    this.faxFragment.getSendTask().openFilePicker();
                }
                break;
            case 42:
                // all requested permissions have been granted
                if (grantResults.length > 0 && !ArrayUtils.contains(grantResults, PackageManager.PERMISSION_DENIED)) {
                    // The fax branch mirrors the editor branch but uses the FAX sender type.
                    this.faxFragment.getSendTask().takePhoto(LetterTypeCacheProvider.SenderType.FAX);
                }
                break;
            default:
                break;
        }

    }


    private void dispatchPendingEvent() {
        // Request codes 1 to 4 match those the presenter uses for the file picker, camera, postal
        // address picker and phone number picker; e.g. a camera result stored with code 2 reaches
        // postSecondResult. Any other code, including 0 after clearing, posts nothing.
        switch (pendingRequestType) {
            case 1:
                presenter.postFirstResult(pendingLetterId, pendingIntent);
                break;
            case 2:
                presenter.postSecondResult(pendingLetterId, pendingIntent);
                break;
            case 3:
                presenter.postThirdResult(pendingLetterId, pendingIntent);
                break;
            case 4:
                presenter.postFourthResult(pendingLetterId, pendingIntent);
                break;
        }

        // Clearing after dispatch keeps a later onResume without a new result from posting the
        // same result again.
        clearPendingRequest();
    }

    private void storePendingRequest(int requestCode, int resultCode, Intent data) {
        pendingRequestType = requestCode;
        pendingLetterId = resultCode;
        pendingIntent = data;
    }

    private void clearPendingRequest() {
        pendingRequestType = 0;
        pendingLetterId = 0;
        pendingIntent = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is only stored here, after the super call; dispatch waits for onResume.
        storePendingRequest(requestCode, resultCode, data);
    }

    @Override
    public void clearShareIntent() {
        if (presenter.isShareIntent(getIntent())) {
            // The flag is cleared before cloning so the cleared intent keeps it false; the empty
            // action and type then make isShareIntent return false.
            setShareDialogOpen(false);
            Intent clearedIntent = (Intent) getIntent().clone();
            clearedIntent.setType("");
            clearedIntent.setAction("");
            setIntent(clearedIntent);
        }
    }



    public boolean registerConnectivity() {
        // Reads the share-dialog flag that setShareDialogOpen keeps on the activity's intent; a
        // missing extra counts as false.
        return (getIntent().getBooleanExtra("EXTRA_SHARE_DIALOG_IS_OPEN", false));
    }

    public void setShareDialogOpen(boolean isShareDialogOpen) {
        // The flag is put on a copy of the intent, which then replaces it, so later getIntent
        // calls see the flag.
        Intent intent = (Intent) getIntent().clone();
        intent.putExtra("EXTRA_SHARE_DIALOG_IS_OPEN", isShareDialogOpen);
        setIntent(intent);
    }


 public void handleIncomingIntent() {
     String documentType;

     // Once a granted share has set the flag, a later onStart returns here instead of handling the
     // share again.
     if (registerConnectivity()) {
         return;
     }

     if (presenter.isShareIntent(getIntent())) {
            // On grant the presenter asks for the share target and the flag is set; a denial
            // closes the activity.
            permissionHandler.checkPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    new PermissionRequester.PermissionCallback() {
                        @Override
                        public void onRequestStarted() {
                        }
                        @Override
                        public void onGranted() {
                            presenter.handleShareIntent(getIntent());
                            setShareDialogOpen(true);
                        }
                        @Override
                        public void onDenied() {
                            finish();
                        }
                    });
        } else if ((documentType = getIntent().getStringExtra("documentTypeArg")) != null) {
            // Opens the editor named by the extra with the stored title and id and no share data.
            openDocument(letterTitle, letterId, documentType, null, null, null, null, null);
        }
    }



    /**
     * Open LetterEditFragment if the document type is EPB, otherwise open LetterEditFaxFragment.
     * @param letterTitle title of the current letter
     * @param longExtra id of the current document
     * @param documentType String.name of the documents SenderType
     * @param action intent action
     * @param type intent type
     * @param uri data as a uri; use for files as data stream
     * @param fileUris use for multiple files
     * @param text use for simple data texts or files as text
     */
    @Override
    public void openDocument(String letterTitle, long longExtra, String documentType, String action, String type, Uri uri, ArrayList<Uri> fileUris, String text) {
        // Only the exact EPB name opens the letter editor; every other value opens the fax editor
        // with the FAX type.
        if (documentType.contentEquals(LetterTypeCacheProvider.SenderType.EPB.name())) {
            showEditFragment(letterTitle, longExtra, LetterTypeCacheProvider.SenderType.EPB, action, type, uri, fileUris, text);
        } else {
            showFaxFragment(letterTitle, longExtra, LetterTypeCacheProvider.SenderType.FAX, action, type, uri, fileUris, text);
        }
    }


    private void showFaxFragment(String letterTitle,  long longExtra, LetterTypeCacheProvider.SenderType documentType, String action, String type, Uri uri, ArrayList<Uri> fileUris, String text) {
        // A new fragment is created when none exists or when a share action arrives; an id of -1,
        // which marks a new draft, first removes both current fragments and clears their fields.
        if (faxFragment == null || action != null) {
            if (longExtra == -1) {
                removeFragments();
            }
            faxFragment = fragmentFactory.createEditActivity(letterTitle, longExtra, documentType, action, type, uri, fileUris, text);
            // The fragment is retained across configuration changes, gets an options menu and is
            // added under the tag that hasFragment looks up.
            faxFragment.setRetainInstance(true);
            faxFragment.setHasOptionsMenu(true);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_frame, faxFragment, "LetterEditFaxFragment")
                    .commit();
        }
        // Runs even when no fragment was created, so every call clears a pending share intent.
        clearShareIntent();
    }

    private void showEditFragment(String letterTitle,  long longExtra, LetterTypeCacheProvider.SenderType documentType, String action, String type, Uri uri, ArrayList<Uri> fileUris, String text) {
        // Follows the same rules as the fax fragment, using the LetterEditFragment tag.
        if (editFragment == null || action != null) {
            if (longExtra == -1) {
                removeFragments();
            }
            editFragment = fragmentFactory.createBaseFragment(letterTitle, longExtra, documentType, action, type, uri, fileUris, text);
            editFragment.setRetainInstance(true);
            editFragment.setHasOptionsMenu(true);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_frame, editFragment, "LetterEditFragment")
                    .commit();
        }
        clearShareIntent();
    }


    private void removeFragments() {
        // Each removal is committed in its own transaction, and the matching field is reset to
        // null.
        if (faxFragment != null) {
            removeFragment(faxFragment);
            faxFragment = null;
        }
        if (editFragment != null) {
            removeFragment(editFragment);
            editFragment = null;
        }
    }

    private void removeFragment(LetterEditBaseActivity fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .remove(fragment)
                .commit();
    }

    @Override
    public boolean hasFragment(String tag) {
        // The presenter uses this tag lookup to tell which editor is currently shown.
        return getSupportFragmentManager().findFragmentByTag(tag) != null;
    }



}
