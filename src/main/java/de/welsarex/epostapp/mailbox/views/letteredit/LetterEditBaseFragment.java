/*
 * Drives a letter-editing screen: it wires injected helpers to itself, fills and reads a recipient
 * form (name block, address block, subject and body), and passes user actions and presenter
 * callbacks on to LetterEditPresenter2 and LetterEditDialogs. The name block and the address block
 * each switch between an input layout and a one-line summary rebuilt from the field texts, and
 * Enter-key and focus handlers move the user from field to field and collapse the blocks.
 * Validation marks missing required data through hints and colours, and it is skipped while a
 * stored letter is copied into the views (dataLoaded). Results from the contact picker, camera,
 * media picker, postage lookup and connectivity arrive as EventBus events between onResume and
 * onPause. setupComponents must run before initViews, because the view tag reads the letter
 * parameters that setupComponents builds.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.R;
import de.welsarex.epostapp.api.ApiServiceImpl;
import de.welsarex.epostapp.auth.TokenScope;
import de.welsarex.epostapp.common.events.CameraResultEvent;
import de.welsarex.epostapp.common.events.ContactPickerResultEvent;
import de.welsarex.epostapp.common.events.InternetConnectionChangedEvent;
import de.welsarex.epostapp.common.events.MediaPickerResultEvent;
import de.welsarex.epostapp.common.events.PostageInfoEvent;
import de.welsarex.epostapp.common.ui.CommonErrorView;
import de.welsarex.epostapp.common.ui.dialog.base.ButtonListener;
import de.welsarex.epostapp.common.ui.dialog.base.ConfirmListener;
import de.welsarex.epostapp.common.ui.dialog.base.ThreeButtonListener;
import de.welsarex.epostapp.common.ui.dialog.base.ValueListener;
import de.welsarex.epostapp.details.EditAttachment;
import de.welsarex.epostapp.details.LetterState;
import de.welsarex.epostapp.features.base.dialog.DialogFactory;
import de.welsarex.epostapp.storage.data.LetterEditDataService;
import de.welsarex.epostapp.storage.provider.cache.LetterTypeCacheProvider;
import de.welsarex.epostapp.tools.AssetReader;
import de.welsarex.epostapp.tools.EventBusHelper;
import de.welsarex.epostapp.tools.ExpandedListView;
import de.welsarex.epostapp.tools.errors.CrashReporter;
import de.welsarex.logging.LogMessage;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the view for LetterEditPresenter2. Many overridden callbacks are one-line forwards to
 * dialogHelper, menuPresenter or recipientsController, so the effect of each callback is the
 * helper call it makes.
 */
public class LetterEditBaseFragment extends LetterEditBaseActivity {
	/**
	 * These six helpers are filled by injectDependencies() through the application component, so
	 * they stay null until setupComponents has run.
	 */
	LetterEditPresenter2 presenter;
	LetterEditToasts menuPresenter;
	LetterEditDialogs dialogHelper;
	EventBusHelper eventBusHelper;
	CrashReporter logger;
	ApiServiceImpl featureToggles;

	CommonErrorView errorView;
	RelativeLayout manualEditLayout;
	ImageButton clearButton;
	ImageButton contactButton;
	ImageButton optionButton;
	TextView addressLabelView;
	TextView addressContentView;
	LinearLayout addressPickerLayout;
	TextView organizationLabelView;
	public EditText organizationField;
	RadioGroup genderGroup;
	RadioButton madameRadio;
	RadioButton sirRadio;
	CheckBox sendCheckBox;
	CheckBox copyCheckBox;
	TextView firstNameLabelView;
	public EditText firstNameField;
	TextView lastNameLabelView;
	public EditText lastNameField;
	TextView streetLabelView;
	public EditText streetField;
	TextView houseNumberLabelView;
	public EditText houseNumberField;
	TextView poBoxLabelView;
	public EditText poBoxField;
	public EditText additionalAddressField;
	public TextView postalCodeLabelView;
	public EditText postalCodeField;
	public TextView cityLabelView;
	public EditText cityField;
	TextView subjectLabelView;
	EditText subjectField;
	EditText bodyField;

	ExpandedListView attachmentList;

	RelativeLayout suggestionLayout;
	AttachmentsController recipientsController;

	TextView attachmentNameView;
	ProgressBar attachmentProgress;
	LinearLayout contentLayout;

	/**
	 * Holds the last view a focus handler accepted. hasFocusedInput treats it as focus on the
	 * postal-code field, and the street, postal and city handlers send focus back to it when they
	 * refuse focus.
	 */
	private View focusedView = null;
	/**
	 * Set to true only while onAttachmentSelected copies a stored letter into the views;
	 * validateRequiredFields and the colour-reset methods return early while it is set.
	 */
	private Boolean dataLoaded = false;
	LinearLayout addressEditLayout;
	TextView addressSummaryView;
	RelativeLayout addressSummaryLayout;
	TextView addressLabelView2;
	ProgressBar sendProgress;
	/**
	 * mailboxId, folderName and letterType feed buildSendParams, so they must hold their values
	 * before setupComponents runs.
	 */
	long mailboxId;
	String folderName;
	/**
	 * Share-intent data read by showKeyboard: sendAction and sendType decide whether sendText,
	 * sendUri or sendUris is used.
	 */
	String sendType;
	String sendText;
	Uri sendUri;
	ArrayList<Uri> sendUris;
	LetterTypeCacheProvider.SenderType letterType;
	String sendAction;

	/**
	 * Built once in setupComponents. getLetterData returns it, setViewTag reads its id, and the
	 * camera handler takes the captured image's Uri from it.
	 */
	private Attachment letterParams;

	/**
	 * Order matters. Injection comes first because the next three lines dereference the injected
	 * helpers, and the helpers receive this fragment before buildSendParams snapshots the mailbox
	 * fields.
	 */
	void setupComponents() {
		injectDependencies();

		menuPresenter.setContextProvider(this);
		dialogHelper.setHost(this);
		presenter.setView(this);

		buildSendParams();
	}

	void injectDependencies() {
		EPostApplication.getInstance().getAppComponent().inject(this);
	}

	/**
	 * Takes mailboxId, folderName and letterType as they are at call time; later changes to those
	 * fields do not reach letterParams.
	 */
	private void buildSendParams() {
		letterParams = new Attachment.Builder()
			.withId(mailboxId)
			.withName(folderName)
			.withLetter(letterType)
			.build();
	}

	/**
	 * Needs setupComponents to have run and the view to exist, since setViewTag dereferences
	 * getView() and letterParams. The presenter is initialised last, after the attachment list and
	 * key listeners are bound.
	 */
	void initViews() {

		setViewTag();
		bindRecipientsList();
		setAllKeyListeners();
		presenter.initialize();
	}

	/**
	 * Event delivery runs from here until onPause unregisters. Each resume also reloads the letter
	 * through the presenter and, for users without the SENDHYBRID scope, shows the
	 * create_letter_sepa_text message.
	 */
	@Override
	public void onResume() {
		super.onResume();

		eventBusHelper.registerIfNeeded(this);

		presenter.refreshLetter();

		if (!featureToggles.hasPermission(TokenScope.SENDHYBRID)) {
			DialogFactory.createMessageDialog(getSafeContext(), R.string.create_letter_sepa_text).show();
		}

	}

	/**
	 * presenter is used before super.onCreate, so it must already be injected when onCreate is
	 * called.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		presenter.resetLoadingFlags();
		super.onCreate(savedInstanceState);
	}

	/**
	 * The letter is saved through the presenter every time the screen stops, after the base-class
	 * stop handling.
	 */
	@Override
	public void onStop() {
		super.onStop();
		presenter.saveLetter();
	}

	@Override
	public LetterEditActivity getStorage() {
		return null;
	}

	@Override
	public LetterEditPresenter2 getSendTask() {
		return presenter;
	}

	@Override
	public boolean hasAttachments() {
		return false;
	}

	@Override
	public LetterEditToasts getAttachmentAdapter() {
		return menuPresenter;
	}

	@Override
	public LetterEditBaseFragment getPresenter() {
		return this;
	}

	/**
	 * Tags the root view with the letter id as a string; for example, id 42 gives the tag "42".
	 */
	public void setViewTag() {
		getView().setTag(String.valueOf(getLetterData().getId()));
	}

	/**
	 * Enter (on key-down) or an editor next action in the company field moves focus to the
	 * first-name field. Returning true consumes the event so no other handler acts on it.
	 */
	public void setOrganizationKeyListeners() {
		organizationField.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (isEnterKey(keyCode, event)) {
					firstNameField.requestFocus();
					return true;
				}

				return false;
			}
		});

		organizationField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (isEditorDone(actionId, event)) {
					firstNameField.requestFocus();
					return true;
				}

				return false;
			}
		});
	}

	/**
	 * The listeners are attached to lastNameField. Enter there opens the address block, which
	 * focuses a street, house-number or PO-box field, then collapses the name block to its summary
	 * and hides the suggestions.
	 */
	public void setFirstNameKeyListeners() {
		lastNameField.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (isEnterKey(keyCode, event)) {
					showAddressEditing();
					hideAddressEditing();
					hideSuggestions();
					return true;
				}

				return false;
			}
		});

		lastNameField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (isEditorDone(actionId, event)) {
					showAddressEditing();
					hideAddressEditing();
					hideSuggestions();
					return true;
				}

				return false;
			}
		});
	}

	/**
	 * Enter in the street field goes to the house number when a street is typed and to the PO box
	 * otherwise; an empty street therefore sends the user straight to the PO box.
	 */
	public void setStreetKeyListeners() {
		streetField.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (isEnterKey(keyCode, event)) {
					if (!streetField.getText().toString().isEmpty()) {
						houseNumberField.requestFocus();
					} else {
						poBoxField.requestFocus();
					}

					return true;
				}

				return false;
			}
		});

		streetField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (isEditorDone(actionId, event)) {
					if (!streetField.getText().toString().isEmpty()) {
						houseNumberField.requestFocus();
					} else {
						poBoxField.requestFocus();
					}

					return true;
				}

				return false;
			}
		});
	}

	/**
	 * Branches on the street field, not on the house number: with a street typed, Enter moves to
	 * the additional-address field, otherwise to the PO box.
	 */
	public void setHouseNumberKeyListeners() {
		houseNumberField.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (isEnterKey(keyCode, event)) {
					if (!streetField.getText().toString().isEmpty()) {
						additionalAddressField.requestFocus();
					} else {
						poBoxField.requestFocus();
					}

					return true;
				}

				return false;
			}
		});

		houseNumberField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (isEditorDone(actionId, event)) {
					if (!streetField.getText().toString().isEmpty()) {
						additionalAddressField.requestFocus();
					} else {
						poBoxField.requestFocus();
					}

					return true;
				}

				return false;
			}
		});
	}

	/**
	 * The listeners are attached to cityField. Enter closes the name and address blocks and the
	 * suggestions, then focuses the subject. hideEmptyState keeps the address block open while an
	 * incomplete postal code is being edited.
	 */
	public void setPostalKeyListeners() {
		cityField.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (isEnterKey(keyCode, event)) {
					hideAddressEditing();
					hideEmptyState();
					hideSuggestions();
					subjectField.requestFocus();
					return true;
				}

				return false;
			}
		});

		cityField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (isEditorDone(actionId, event)) {
					hideAddressEditing();
					hideEmptyState();
					hideSuggestions();
					subjectField.requestFocus();
					return true;
				}

				return false;
			}
		});
	}

	private void setAllKeyListeners() {
		setOrganizationKeyListeners();
		setFirstNameKeyListeners();
		setStreetKeyListeners();
		setHouseNumberKeyListeners();
		setPostalKeyListeners();
	}

	/**
	 * Event delivery stops here, matching the registration in onResume, before the presenter's
	 * pause hook and the base-class pause run.
	 */
	@Override
	public void onPause() {
		eventBusHelper.unregister(this);

		presenter.onPauseHook();

		super.onPause();
	}

	/**
	 * Shows the send progress bar and rebuilds the options menu only when the bar was not already
	 * visible, so repeated calls rebuild the menu only once. A null bar is ignored.
	 */
	@Override
	public void refreshList() {
		if ((sendProgress != null) && (sendProgress.getVisibility() != View.VISIBLE)) {
			sendProgress.setVisibility(View.VISIBLE);
			baseActivity.invalidateOptionsMenu();
		}
	}

	@Override
	public void scrollToEnd() {
		// The progress is hidden only when isUiVisible() holds; otherwise it stays visible.
		if (isUiVisible()) {
			// As in refreshList, the menu is rebuilt only when the visibility actually changes.
			if ((sendProgress != null) && (sendProgress.getVisibility() == View.VISIBLE)) {
				sendProgress.setVisibility(View.GONE);
				baseActivity.invalidateOptionsMenu();
			}
		}
	}

	/**
	 * Does nothing while the fragment is detached. Otherwise it resolves the string resource and
	 * hands it, with show and isUiVisible(), to the progress dialog shown by dialogHelper.
	 */
	@Override
	public void showConfirmDialog(final int messageId, final DialogInterface.OnCancelListener listener,
		final Boolean show) {
		if (!isAttached()) {
			return;
		}

		showMessageDialogWithText(getSafeContext().getString(messageId), listener, show);
	}

	public void showMessageDialogWithText(final String title, final DialogInterface.OnCancelListener listener,
		final Boolean show) {
		dialogHelper.showProgressDialog(title, show, isUiVisible(), listener);
	}

	/**
	 * Dismisses the progress dialog, and tells dialogHelper whether the fragment is attached.
	 */
	@Override
	public void requestPermissions() {
		dialogHelper.dismissProgressDialog(isAttached());
	}

	@Override
	public void showDialogFragment(ThreeButtonListener listener) {
		dialogHelper.showSubjectEmptyWarningDialog(listener);
	}

	/**
	 * Shows the service-online dialog with no listener, so its buttons trigger no presenter
	 * action.
	 */
	@Override
	public void backButtonPressed() {
		dialogHelper.showServiceOnlineDialog(null);
	}

	/**
	 * Both answers end the same way: presenter.stopLoading() runs whether the user confirms or
	 * declines.
	 */
	public void showConfirmDialog() {
		dialogHelper.showServiceOnlineDialog(new ConfirmListener() {
			@Override
			public void onPositive() {
				presenter.stopLoading();
			}

			@Override
			public void onNegative() {
				presenter.stopLoading();
			}
		});
	}

	/**
	 * Goes through setRecipient to showErrorState, so the resolved title resource ends up as the
	 * error view's message.
	 */
	@Override
	public void setTitleRes(int text) {
		setRecipient(resolveString(text));
	}

	@Override
	public void setRecipient(String message) {
		showErrorState(message);
	}

	public void showErrorState(String message) {

		errorView.setErrorMessage(message);
	}

	/**
	 * Builds the error text from the folder-content error string, the id and the detail; for
	 * example, id 500 and detail "timeout" give "<text> (500  - timeout)", with two spaces before
	 * the dash. id must not be null, because toString() is called on it.
	 */
	@Override
	public void showMessage(final int message, final Integer id, String sUnknownError) {

		setRecipient(getSafeContext().getString(R.string.textview_foldercontent_errormessage) + " (" + id.toString()
			+ "  - " + sUnknownError + ")");
	}

	@Override
	public void hideProgress() {
		enableInput();
	}

	/**
	 * Clears the error view's message while attached. hideProgress and finishSending both take
	 * this path.
	 */
	@Override
	public void enableInput() {
		if (!isAttached()) {
			return;

		}

		errorView.resetErrorMessage();
	}

	@Override
	public void finishSending() {
		enableInput();
	}

	@Override
	public void addAttachment(EditAttachment attach, final LetterEditDataService.LoadCallback callback) {
		presenter.loadAttachment(attach, callback);
	}

	@Override
	public void showDialogWithTag(String str, ThreeButtonListener listener) {
		dialogHelper.showValidationWarningDialog(str, listener);
	}

	/**
	 * Colours lastNameField and its label.
	 */
	public void applyFirstNameColors(int date, int titleId) {
		applyTextColors(lastNameField, date, lastNameLabelView, titleId);
	}

	/**
	 * A resource id of 0 means leave that colour as it is: date sets the field's hint and text
	 * colour, and titleId sets the label colour. applyBodyColors relies on this by passing a null
	 * label with 0, so the label is never touched.
	 */
	private void applyTextColors(EditText standardUnderLined, int date, TextView view, int titleId) {
		final Context context = getSafeContext();

		if (date != 0)
			standardUnderLined.setHintTextColor(context.getResources().getColor(date));
		if (date != 0)
			standardUnderLined.setTextColor(context.getResources().getColor(date));
		if (titleId != 0)
			view.setTextColor(context.getResources().getColor(titleId));

	}

	/**
	 * Falls back to the application object while no activity is attached, so resource lookups such
	 * as getString and getColor still work.
	 */
	@Override
	public Context getSafeContext() {
		return getActivity() != null ? getActivity() : EPostApplication.getInstance();
	}

	public void applyOrganizationColors(int date, int titleId) {

		applyTextColors(organizationField, date, organizationLabelView, titleId);

	}

	public void applyStreetColors(int date, int titleId) {

		applyTextColors(streetField, date, streetLabelView, titleId);

	}

	public void applyPoBoxColors(int date, int titleId) {
		applyTextColors(poBoxField, date, poBoxLabelView, titleId);
	}

	public void applyCityColors(int date, int titleId) {
		applyTextColors(cityField, date, cityLabelView, titleId);
	}

	public void applySubjectColors(int date, int titleId) {
		applyTextColors(subjectField, date, subjectLabelView, titleId);
	}

	public void applyBodyColors(int date, int titleId) {
		applyTextColors(bodyField, date, null, 0);
	}

	/**
	 * Colours the collapsed name summary and its label. Unlike applyTextColors there is no zero
	 * check, so both ids must be real colour resources.
	 */
	public void applyAddressColors(int participantId, int accessibilityTalkbackId) {
		final Context context = getSafeContext();
		addressContentView.setHintTextColor(context.getResources().getColor(participantId));
		addressContentView.setTextColor(context.getResources().getColor(participantId));
		addressLabelView.setTextColor(context.getResources().getColor(accessibilityTalkbackId));
	}

	/**
	 * Refreshes the attachment list while attached. The list's adapter must be an
	 * AttachmentAdapter or the cast fails.
	 */
	@Override
	public void showProgress() {
		if (!isAttached()) {
			return;

		}

		((AttachmentAdapter) attachmentList.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Shows the attachment progress bar and rebuilds the options menu; refreshAttachments reverses
	 * both.
	 */
	@Override
	public void disableInput() {
		attachmentProgress.setVisibility(View.VISIBLE);
		baseActivity.invalidateOptionsMenu();
	}

	@Override
	public void refreshAttachments() {
		attachmentProgress.setVisibility(View.GONE);
		baseActivity.invalidateOptionsMenu();
	}

	@Override
	public void setAttachments(List<EditAttachment> recipients) {
		recipientsController.updateAttachments(recipients);
	}

	private void bindRecipientsList() {
		recipientsController.bind(this, attachmentList);
	}

	/**
	 * Shows the needs-internet-connection dialog through dialogHelper.
	 */
	@Override
	public void openCamera() {
		dialogHelper.showNeedsInternetConnectionDialog();
	}

	/**
	 * The message dialog is skipped when the host activity reports that it is no longer alive.
	 */
	@Override
	public void setMenuRes(int titleId) {
		if (baseActivity.isAlive())
			dialogHelper.showMessageDialog(titleId);
	}

	/**
	 * The send menu exists only for the SENDHYBRID scope. Its first item is disabled while the
	 * presenter is busy, and each menu rebuild (invalidateOptionsMenu) evaluates this again.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		if (featureToggles.hasPermission(TokenScope.SENDHYBRID)) {
			inflater.inflate(R.menu.menu_sendbutton, menu);
			menu.getItem(0).setEnabled(!presenter.isBusy());
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * The keyboard is hidden before any item is handled; unknown items go to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		hideKeyboard();
		switch (item.getItemId()) {
			case R.id.action_send:
				showMissingSendTypeMessage();
				return true;
			case android.R.id.home:
				closeScreen();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * Checks the SENDHYBRID scope again when the user taps send; without it the
	 * create_letter_sepa_text message is shown and nothing is sent.
	 */
	public void showMissingSendTypeMessage() {
		hideKeyboard();
		if (!featureToggles.hasPermission(TokenScope.SENDHYBRID)) {
			DialogFactory.createMessageDialog(getSafeContext(), R.string.create_letter_sepa_text).show();
		} else {
			presenter.sendNowAction();
		}
	}

	/**
	 * Leaves the screen only when the presenter approves navigation of type UP.
	 */
	@Override
	public void closeScreen() {
		if (presenter.confirmNavigation(BackNavigationType.UP)) {
			onBackPressed();
		}
	}

	public void showPostageInfoDialog(long id, double price, String currency,
		PostageInfoDialog.PostageInfoDialogListener listener) {
		dialogHelper.showPostageInfoDialog(id, price, currency, listener);
	}

	/**
	 * BACK goes to presenter.navigateBack, UP goes through closeScreen and its confirmation, and
	 * any other type triggers presenter.closeWithCleanup.
	 */
	@Override
	public void commitTransaction(BackNavigationType type) {
		if (type.equals(BackNavigationType.BACK)) {
			presenter.navigateBack();
		} else if (type.equals(BackNavigationType.UP)) {
			closeScreen();
		} else {
			presenter.closeWithCleanup();
		}
	}

	/**
	 * Resets every field to the default hint and label colours. additionalAddressField and
	 * bodyField have no label view here, so only their hints change, and both summary views get
	 * the content colour.
	 */
	public void applyAllLabelColors() {

		organizationField.setHintTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_hint_color));
		organizationLabelView.
			setTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_label_color));

		firstNameField.setHintTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_hint_color));
		firstNameLabelView.setTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_label_color));

		lastNameField.setHintTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_hint_color));
		lastNameLabelView.setTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_label_color));

		streetField.setHintTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_hint_color));
		streetLabelView.setTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_label_color));

		houseNumberField.setHintTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_hint_color));
		houseNumberLabelView.setTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_label_color));

		poBoxField.setHintTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_hint_color));
		poBoxLabelView.setTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_label_color));

		additionalAddressField.setHintTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_hint_color));

		postalCodeField.setHintTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_hint_color));
		postalCodeLabelView.setTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_label_color));

		cityField.setHintTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_hint_color));
		cityLabelView.setTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_label_color));

		subjectField.setHintTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_hint_color));
		subjectLabelView.setTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_label_color));

		bodyField.setHintTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_hint_color));

		addressLabelView.setTextColor(
			ContextCompat.getColor(getSafeContext(), R.color.text_label_color));
		addressContentView
			.setTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_content_color));

		addressLabelView2.setTextColor(
			ContextCompat.getColor(getSafeContext(), R.color.text_label_color));
		addressSummaryView
			.setTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_content_color));
	}

	/**
	 * Marks missing recipient data with the "necessary" hint: a name is needed unless a company is
	 * given, and a street or PO box is needed unless a postal code plus a company is present.
	 * Example: company "ACME", with street, house number and PO box empty and postal code "10115",
	 * clears both the street and the PO-box hints.
	 */
	public void validateRequiredFields() {

		if (!isDataLoaded()) {

			Boolean organizationEmpty = getOrganizationText().isEmpty();
			Boolean lastNameEmpty = getLastNameText().isEmpty();
			Boolean firstNameEmpty = getFirstNameText().isEmpty();
			Boolean streetEmpty = getStreetText().isEmpty();
			Boolean houseNumberEmpty = getHouseNumberText().isEmpty();
			Boolean poBoxEmpty = getPoBoxText().isEmpty();
			Boolean postalCodeEmpty = getPostalCodeText().isEmpty();
			Boolean isStreetAlert = true;
			Boolean isPoBoxAlert = true;

			// With company and last name empty but a first name typed, no name hint changes at
			// all. A last name without a company clears only the company hint.
			if (organizationEmpty) {
				if (lastNameEmpty) {
					if (firstNameEmpty) {
						setNameHint(R.string.string_fragment_letter_edit_edittext_hint_necessary);
						setOrganizationHint(R.string.string_fragment_letter_edit_edittext_hint_necessary);
					}
				} else {
					setOrganizationHint(0);
				}

			} else {
				setNameHint(0);
				setOrganizationHint(0);
			}

			// either a street address or a PO box is required
			if (streetEmpty && houseNumberEmpty) {

				// With no street and no house number, either a PO box or a postal code together
				// with a company meets the rule; otherwise both the street and the PO box stay
				// flagged.
				if (!poBoxEmpty) {
					isPoBoxAlert = false;
					isStreetAlert = false;
				} else if (!postalCodeEmpty && !organizationEmpty) {
					isPoBoxAlert = false;
					isStreetAlert = false;
				}
			} else {
				// A house number without a street still flags the street. The PO box is never
				// flagged once either street field has text.
				if (!streetEmpty) {
					isStreetAlert = false;
				}
				isPoBoxAlert = false;
			}

			if (isStreetAlert) {
				setStreetHint(R.string.string_fragment_letter_edit_edittext_hint_necessary);
			} else {
				setStreetHint(0);
			}
			// The house-number hint is always cleared here, whatever was typed.
			setHouseNumberHint(0);

			if (isPoBoxAlert) {
				setPoBoxHint(R.string.string_fragment_letter_edit_edittext_hint_necessary);
			} else {
				setPoBoxHint(0);
			}
		}
	}

	public void showFocusedSender() {
		showManualEntry();
		hideEmptyState();
		hideSuggestions();
	}

	/**
	 * Opens the name block: the summary layout is hidden, the input layout is shown, the company
	 * field is focused and the keyboard is raised. It does nothing while an incomplete postal code
	 * is being edited, and it needs an attached activity.
	 */
	public void showManualEntry() {
		if (!hasFocusedInput()) {
			manualEditLayout.setVisibility(View.GONE);
			addressPickerLayout.setVisibility(View.VISIBLE);
			organizationField.requestFocusFromTouch();

			InputMethodManager in = (InputMethodManager) this.getActivity().getSystemService(Context
				.INPUT_METHOD_SERVICE);
			in.showSoftInput(organizationField, 0);
		}
	}

	/**
	 * Acts on the address block: when its editor is visible, it collapses to the summary line and
	 * rebuilds that line. Like showManualEntry, it is blocked by an incomplete postal code.
	 */
	@Override
	public void hideEmptyState() {
		if (!hasFocusedInput()) {
			if (addressEditLayout.getVisibility() == View.VISIBLE) {
				addressEditLayout.setVisibility(View.GONE);
				addressSummaryLayout.setVisibility(View.VISIBLE);
				updateAddressSummary();
			}
		}
	}

	public void hideSuggestions() {
		if (suggestionLayout.getVisibility() == View.VISIBLE) {
			suggestionLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * True while an incomplete postal code is being edited.
	 */
	protected boolean hasFocusedInput() {
		// Example: with the postal-code field focused and holding "1011" (length 4) the result is
		// true. "" or "10115" give false, and so does any content when the field neither has focus
		// nor is focusedView.
		return ((postalCodeField.hasFocus() || postalCodeField.equals(focusedView)) && postalCodeField.getText().length() != 0) && postalCodeField
			.getText().length() != 5;

	}

	/**
	 * Rebuilds the collapsed address line as street and number, then PO box, then postal code and
	 * city, joined by ", ". Example: "Hauptstr.", "5", no PO box, "10115" and "Berlin" give
	 * "Hauptstr. 5, 10115 Berlin". A PO box "12" alone gives the PO-box label, a space and "12".
	 */
	public void updateAddressSummary() {
		String temp = "";
		String street = streetField.getText().toString();
		String houseNumber = houseNumberField.getText().toString();
		String poBox = poBoxField.getText().toString();
		String pCode = postalCodeField.getText().toString();
		String city = cityField.getText().toString();

		if (!street.isEmpty() && !houseNumber.isEmpty()) {
			temp = street + " " + houseNumber;
		} else if (!street.isEmpty()) {
			temp += street;
		} else if (!houseNumber.isEmpty()) {
			temp += houseNumber;
		}

		if (!poBox.isEmpty()) {
			if (!temp.isEmpty()) {
				temp += ", ";
			}

			temp += getSafeContext().getString(R.string.string_fragment_letter_edit_pobox) + " " + poBox;
		}

		// Postal code and city are joined with a space only when both exist. If one is missing,
		// the other is added alone after a comma; for example, street "Hauptstr.", number "5" and
		// city "Berlin" with no code give "Hauptstr. 5, Berlin".
		if (!pCode.isEmpty() && !city.isEmpty()) {
			if (!temp.isEmpty()) {
				temp += ", ";
			}

			temp += pCode + " " + city;
		} else {
			if (!temp.isEmpty() && (!pCode.isEmpty() || !city.isEmpty())) {
				temp += ", ";
			}

			if (!pCode.isEmpty()) {
				temp += pCode;
			} else if (!city.isEmpty()) {
				temp += city;
			}
		}

		addressSummaryView.setText(temp);
	}

	/**
	 * Runs the same steps as showFocusedSender: open the name block, collapse the address block,
	 * hide the suggestions.
	 */
	public void showSenderEditing() {
		showManualEntry();
		hideEmptyState();
		hideSuggestions();
	}

	/**
	 * Opens the address block and collapses the name block, the same steps the last-name Enter
	 * handler runs.
	 */
	public void showRecipientEditing() {
		showAddressEditing();
		hideAddressEditing();
		hideSuggestions();
	}

	/**
	 * Opens the address editor without the incomplete-postal-code check, after dropping a PO box
	 * that conflicts with a street address. Focus goes to the first non-empty field among street,
	 * house number and PO box, or to the street if all are empty, and the keyboard is raised; an
	 * attached activity is required.
	 */
	public void showAddressEditing() {
		addressSummaryLayout.setVisibility(View.GONE);
		addressEditLayout.setVisibility(View.VISIBLE);
		clearCityIfInvalid();
		InputMethodManager in = (InputMethodManager) this.getActivity().getSystemService(Context
			.INPUT_METHOD_SERVICE);

		if (!streetField.getText().toString().isEmpty()) {
			streetField.requestFocusFromTouch();
			in.showSoftInput(streetField, 0);
		} else if (!houseNumberField.getText().toString().isEmpty()) {
			houseNumberField.requestFocusFromTouch();
			in.showSoftInput(houseNumberField, 0);
		} else if (!poBoxField.getText().toString().isEmpty()) {
			poBoxField.requestFocusFromTouch();
			in.showSoftInput(poBoxField, 0);
		} else {
			streetField.requestFocusFromTouch();
			in.showSoftInput(streetField, 0);
		}
	}

	// a PO box is dropped when a street address is present as well
	private void clearCityIfInvalid() {
		boolean passStreet = (streetField.getText().toString().isEmpty());
		boolean passNumber = (!houseNumberField.getText().toString().isEmpty());
		boolean passCity = (!poBoxField.getText().toString().isEmpty());
		// Reduces to "PO box filled, and street or house number filled". Example: street empty,
		// house number "3" and PO box "12" clear the PO box, while a PO box with both street
		// fields empty is kept.
		boolean invalidCityHyp = !((passStreet && !passNumber) || !passCity);

		if (invalidCityHyp) {
			poBoxField.setText("");
		}
	}

	/**
	 * Acts on the name block: if its input layout is visible, it collapses to the summary and
	 * rebuilds that text. Otherwise nothing happens, so a second call has no effect.
	 */
	public void hideAddressEditing() {
		if (addressPickerLayout.getVisibility() == View.VISIBLE) {
			addressPickerLayout.setVisibility(View.GONE);
			manualEditLayout.setVisibility(View.VISIBLE);
			updateSenderSummary();
		}
	}

	/**
	 * Builds the collapsed name line: the texts of the checked checkboxes come first, separated by
	 * spaces, followed by company, last name and first name, each followed by ", ".
	 */
	public void updateSenderSummary() {
		String temp = "";
		String nametxt = organizationField.getText().toString();
		String firstName = firstNameField.getText().toString();
		String lastName = lastNameField.getText().toString();

		if (sendCheckBox.isChecked()) {
			if (!temp.isEmpty()) temp += " ";
			temp += sendCheckBox.getText().toString();
		}

		if (copyCheckBox.isChecked()) {
			if (!temp.isEmpty()) temp += " ";
			temp += copyCheckBox.getText().toString();
		}

		temp += temp.isEmpty() ? "" : " ";
		temp += nametxt.isEmpty() ? "" : nametxt + ", ";
		temp += lastName.isEmpty() ? "" : lastName + ", ";
		temp += firstName.isEmpty() ? "" : firstName + ", ";
		temp = temp.trim();
		// trim() removes only whitespace, so the trailing comma is stripped here. For example,
		// last name "Muster" and first name "Erika" give "Muster, Erika, ", then "Muster, Erika,",
		// then "Muster, Erika". With every part empty the result is "".
		temp = temp.endsWith(",") ? String.copyValueOf(temp.toCharArray(), 0, temp.length() - 1) : temp;
		addressContentView.setText(temp);
	}

	/**
	 * Flips the suggestion panel, showing it if hidden and hiding it if shown, and collapses the
	 * address and name blocks in either case. Showing the panel is suppressed while an incomplete
	 * postal code is being edited.
	 */
	public void toggleAddressEditing() {
		if (suggestionLayout.getVisibility() == View.GONE) {
			showEmptyState();
			hideEmptyState();
			hideAddressEditing();
		} else {
			hideSuggestions();
			hideEmptyState();
			hideAddressEditing();
		}
	}

	/**
	 * Shows the suggestion panel unless an incomplete postal code is being edited; a panel that is
	 * already visible stays as it is.
	 */
	@Override
	public void showEmptyState() {
		if (!hasFocusedInput()) {
			if (suggestionLayout.getVisibility() == View.GONE) {
				suggestionLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Differs from applyMailboxHints only in giving the subject label the content colour instead
	 * of the label colour. Both then collapse the name and address blocks and the suggestions.
	 */
	public void applyMailboxHintsLabel() {

		subjectField.setHintTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_hint_color));
		subjectLabelView.setTextColor(
			ContextCompat.getColor(getSafeContext(), R.color.text_content_color));

		bodyField.setHintTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_hint_color));

		hideAddressEditing();
		hideEmptyState();
		hideSuggestions();
	}

	public void applyMailboxHints() {

		subjectField.setHintTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_hint_color));
		subjectLabelView.setTextColor(
			ContextCompat.getColor(getSafeContext(), R.color.text_label_color));

		bodyField.setHintTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_hint_color));

		hideAddressEditing();
		hideEmptyState();
		hideSuggestions();
	}

	/**
	 * Cancelling is ignored while an incomplete postal code is being edited.
	 */
	public void onCancelRequested() {
		if (!hasFocusedInput()) {
			presenter.cancelSend();
		}
	}

	public void onRecipientSelected() {
		presenter.selectContact();
	}

	/**
	 * Asks the presenter for an EPB attachment; ignored while an incomplete postal code is being
	 * edited.
	 */
	public void openEpbSelection() {
		if (!hasFocusedInput()) {
			presenter.addAttachment(LetterTypeCacheProvider.SenderType.EPB);
		}
	}

	/**
	 * On gaining focus, the name and address blocks close, the hint colours reset and the subject
	 * becomes focusedView. Because focusedView is updated last, hideEmptyState still sees the
	 * postal-code field as focusedView, so an incomplete postal code keeps the address block open
	 * on this first pass.
	 */
	public void onSubjectFocusChanged(View v, boolean b) {
		if (b) {
			hideAddressEditing();
			hideEmptyState();
			hideSuggestions();
			subjectField.setHintTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_hint_color));

			bodyField.setHintTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_hint_color));
			focusedView = v;
		}
	}

	/**
	 * Same steps as onSubjectFocusChanged, for the body field.
	 */
	public void onBodyFocusChanged(View v, boolean b) {
		if (b) {
			hideAddressEditing();
			hideEmptyState();
			hideSuggestions();
			subjectField.setHintTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_hint_color));

			bodyField.setHintTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_hint_color));
			focusedView = v;
		}
	}

	/**
	 * The city field keeps focus only while the PO box is empty. With a PO box filled, focus
	 * returns to focusedView (or to the PO box when none is remembered), the keyboard is hidden
	 * and focusNextField shows the street-or-PO-box dialog.
	 */
	public void onCityFocusChanged(View v, boolean b) {

		if (b) {
			if (poBoxField.getText().toString().isEmpty()) {
				focusedView = v;
			} else {

				if (focusedView != null) {
					focusedView.requestFocus();
				} else {
					poBoxField.requestFocus();
				}

				hideKeyboard();
				focusNextField();
			}
		}
	}

	/**
	 * Shows the street-or-PO-box-only dialog; focus itself is not moved here.
	 */
	void focusNextField() {
		dialogHelper.showStreetOrPoBoxOnlyDialog();
	}

	/**
	 * Applies the same PO-box rule and focus bounce-back as onCityFocusChanged.
	 */
	public void onPostalFocusChanged(View v, boolean b) {

		if (b) {
			if (poBoxField.getText().toString().isEmpty()) {
				focusedView = v;
			} else {
				if (focusedView != null) {
					focusedView.requestFocus();
				} else {
					poBoxField.requestFocus();
				}

				hideKeyboard();
				focusNextField();
			}
		}
	}

	/**
	 * Focus is kept only while street and house number are both empty. With a house number filled,
	 * focus goes back to focusedView or to the house-number field; with a street filled, back to
	 * focusedView or to the street field. Either way the keyboard hides and the dialog appears.
	 */
	public void onStreetFocusChanged(View v, boolean b) {

		if (b) {
			if (streetField.getText().toString().isEmpty()) {
				if (houseNumberField.getText().toString().isEmpty()) {
					focusedView = v;
				} else {
					if (focusedView != null) {
						focusedView.requestFocus();
					} else {
						houseNumberField.requestFocus();
					}

					hideKeyboard();
					focusNextField();
				}
			} else {

				if (focusedView != null) {
					focusedView.requestFocus();
				} else {
					streetField.requestFocus();
				}

				hideKeyboard();
				focusNextField();
			}
		}
	}

	/**
	 * Only remembers the newly focused view.
	 */
	public void onHouseNumberFocusChanged(View v, boolean b) {
		if (b) {
			focusedView = v;
		}
	}

	/**
	 * Validation runs when focus leaves a non-empty code. Any length other than five, or a
	 * five-character code rejected by AssetReader.isValidPostalCode, turns the postal field and
	 * the address summary to the alert colour and shows the invalid-postcode dialog if the
	 * fragment is attached and its view is ready. Example: "1011" fails on length alone, without
	 * the asset lookup, and an empty code is not checked.
	 */
	public void onPostalCodeFocusChanged(View v, boolean b) {
		if (b) {
			focusedView = v;
		} else {
			String pCode = postalCodeField.getText().toString();

			if (!pCode.isEmpty()) {
				if (pCode.length() != 5) {
					applyPostalColors(R.color.text_alert_color, R.color.text_alert_color);
					applyAddressSummaryColors(R.color.text_alert_color, R.color.text_alert_color, R.color
						.text_alert_color);

					if (isAttached() && isViewReady()) {
						showInvalidPostalCodeDialog();
					}
				} else {
					boolean matching = AssetReader.isValidPostalCode(pCode);
					if (!matching) {
						applyPostalColors(R.color.text_alert_color, R.color.text_alert_color);
						applyAddressSummaryColors(R.color.text_alert_color, R.color.text_alert_color, R.color
							.text_alert_color);

						if (isAttached() && isViewReady()) {
							showInvalidPostalCodeDialog();
						}
					}
				}
			}
		}
	}

	/**
	 * Colours the postal-code field and its label; 0 leaves a colour as it is, as in
	 * applyTextColors.
	 */
	public void applyPostalColors(int alert, int labelColor) {
		applyTextColors(postalCodeField, alert, postalCodeLabelView, labelColor);
	}

	/**
	 * hint sets both the hint and the text colour of the address summary, and labeltextColor
	 * colours its label.
	 */
	public void applyAddressSummaryColors(int hint, int labelId, int labeltextColor) {

		addressSummaryView.setHintTextColor(ContextCompat.getColor(getSafeContext(), hint));
		addressSummaryView.setTextColor(ContextCompat.getColor(getSafeContext(), hint));
		addressLabelView2.setTextColor(ContextCompat.getColor(getSafeContext(), labeltextColor));
	}

	/**
	 * On confirm, openCamera() runs and focus returns to the postal-code field; declining does
	 * nothing.
	 */
	public void showInvalidPostalCodeDialog() {
		dialogHelper.showInvalidPostcodeDialog(new ConfirmListener() {
			@Override
			public void onPositive() {
				openCamera();
				postalCodeField.requestFocus();
			}

			@Override
			public void onNegative() {
			}
		});
	}

	/**
	 * Shows the body-or-attachments-empty dialog; both of its callbacks are empty.
	 */
	@Override
	public void updateTitle() {
		dialogHelper.showBodyOrAttachmentsEmptyDialog(new ConfirmListener() {
			@Override
			public void onPositive() {
			}

			@Override
			public void onNegative() {
			}
		});
	}

	/**
	 * Only remembers the newly focused view.
	 */
	public void onSenderFocusChanged(View v, boolean b) {
		if (b) {
			focusedView = v;
		}
	}

	public void applyNameColorsOnce() {
		resetRecipientColors();
	}

	/**
	 * Skipped while dataLoaded is set. Validation runs first to set the required hints, then the
	 * name fields, their labels and the name summary return to the default colours, which replaces
	 * any alert colours set earlier.
	 */
	private void resetRecipientColors() {
		if (dataLoaded) return;
		validateRequiredFields();
		organizationField.setHintTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_hint_color));
		organizationField.setTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_content_color));
		organizationLabelView.setTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_label_color));
		lastNameField.setHintTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_hint_color));
		lastNameField.setTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_content_color));
		lastNameLabelView.setTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_label_color));
		firstNameField.setHintTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_hint_color));
		firstNameField.setTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_content_color));
		firstNameLabelView.setTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_label_color));

		addressContentView.setHintTextColor(
			ContextCompat.getColor(getSafeContext(), R.color.text_hint_color));
		addressContentView
			.setTextColor(
				ContextCompat.getColor(getSafeContext(), R.color.text_content_color));
		addressLabelView.setTextColor(
			ContextCompat.getColor(getSafeContext(), R.color.text_label_color));
	}

	public void applyStreetColorsOnce() {
		resetStreetColors();
	}

	/**
	 * Same pattern for street, house number, PO box and the address summary.
	 */
	private void resetStreetColors() {
		if (dataLoaded) return;
		validateRequiredFields();
		streetField.setHintTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_hint_color));
		streetField.setTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_content_color));
		streetLabelView.setTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_label_color));
		houseNumberField.setHintTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_hint_color));
		houseNumberField.setTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_content_color));
		houseNumberLabelView.setTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_label_color));
		poBoxField.setHintTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_hint_color));
		poBoxField.setTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_content_color));
		poBoxLabelView.setTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_label_color));
		addressSummaryView.setHintTextColor(
			ContextCompat.getColor(getSafeContext(), R.color.text_hint_color));
		addressSummaryView
			.setTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_content_color));
		addressLabelView2.setTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_label_color));
	}

	/**
	 * Restores the postal-code and address-summary colours that onPostalCodeFocusChanged may have
	 * set to the alert colour, after validating again; skipped while dataLoaded is set.
	 */
	public void applyPostalColorsOnce() {
		if (dataLoaded) return;
		validateRequiredFields();
		postalCodeField.setHintTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_hint_color));
		postalCodeField.setTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_content_color));
		postalCodeLabelView.setTextColor(
			ContextCompat.getColor(getSafeContext(), R.color.text_label_color));
		addressSummaryView.setHintTextColor(
			ContextCompat.getColor(getSafeContext(), R.color.text_hint_color));
		addressSummaryView
			.setTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_content_color));
		addressLabelView2.setTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_label_color));
	}

	/**
	 * Same reset for the city field and the address summary.
	 */
	public void applyCityColorsOnce() {
		if (dataLoaded) return;
		validateRequiredFields();
		cityField.setHintTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_hint_color));
		cityField.setTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_content_color));
		cityLabelView.setTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_label_color));

		addressSummaryView.setHintTextColor(
			ContextCompat.getColor(getSafeContext(), R.color.text_hint_color));
		addressSummaryView.setTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_content_color));
		addressLabelView2.setTextColor(
			ContextCompat.getColor(getSafeContext(), R.color.text_label_color));
	}

	/**
	 * Subject and body share one reset; applyBodyFocusColors calls the same inner method.
	 */
	public void applySubjectFocusColors() {
		applySubjectFocusColorsInner();
	}

	public void applyBodyFocusColors() {
		applySubjectFocusColorsInner();
	}

	/**
	 * Skipped while dataLoaded is set; otherwise it validates, then gives subject and body their
	 * default hint, text and label colours.
	 */
	private void applySubjectFocusColorsInner() {
		if (dataLoaded) return;
		validateRequiredFields();

		subjectField.setHintTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_hint_color));
		subjectField.setTextColor(
			ContextCompat.getColor(getSafeContext(), R.color.text_content_color));
		subjectLabelView.setTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_label_color));

		bodyField.setHintTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_hint_color));
		bodyField.setTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_content_color));

	}

	@Override
	public void updateSendButton() {
		recipientsController.refreshAttachments();
	}

	/**
	 * Focuses the subject, then raises the keyboard in a posted Runnable so that this runs after
	 * the focus request in the view's message queue. getActivity() must still return an activity
	 * when the Runnable runs.
	 */
	@Override
	public void showDiscardDialog() {
		subjectField.requestFocus();
		subjectField.post(new Runnable() {
			@Override
			public void run() {
				((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
					.showSoftInput(subjectField, 0);
			}
		});
	}

	@Override
	public void showAttachmentMenu() {
		// Shows the saved-on-server toast through menuPresenter.
		menuPresenter.showSavedOnServerToast();
	}

	@Override
	public void showItemDialog(long id, ThreeButtonListener listener) {
		dialogHelper.showSaveChangesDialog(id, listener);
	}

	/**
	 * The int is boxed with Integer.valueOf before the delete-attachment dialog receives it.
	 */
	@Override
	public void showSelectionDialog(int value, ValueListener listener) {
		dialogHelper.showDeleteAttachmentDialog(Integer.valueOf(value), listener);
	}

	/**
	 * Shows the dialog for choosing how to add an attachment; items and values reach dialogHelper
	 * unchanged.
	 */
	@Override
	public void showListDialog(CharSequence[] items, Integer[] values, ButtonListener listener) {
		dialogHelper.showAttachmentWayPicker(items, values, listener);
	}

	/**
	 * Only shows the attachment-count error dialog.
	 */
	@Override
	public void saveDraft() {
		dialogHelper.showAttachmentCountErrorDialog();
	}

	/**
	 * Only shows the attachment-size error dialog.
	 */
	@Override
	public void clearDraft() {
		dialogHelper.showAttachmentSizeErrorDialog();
	}

	/**
	 * Only shows the attachment page-count error dialog.
	 */
	@Override
	public void openGallery() {
		dialogHelper.showAttachmentPageCountErrorDialog();
	}

	@Override
	public void showDialog(ConfirmListener listener) {
		dialogHelper.showNotBillableDialog(listener);
	}

	/**
	 * Opens the attachment picker for the given presenter.
	 */
	@Override
	public void setState(LetterEditPresenter2 letterPresenter) {
		dialogHelper.showAttachmentPicker(letterPresenter);
	}

	@Override
	public void dismissDialog(ConfirmListener listener) {
		dialogHelper.showAttachmentPageCountServerErrorDialog(listener);
	}

	@Override
	public void onDialogCancel(ConfirmListener listener) {
		dialogHelper.showUnsupportedMediaTypeDialog(listener);
	}

	@Override
	public void onDialogConfirm(ConfirmListener listener) {
		dialogHelper.showAttachmentSizeServerErrorDialog(listener);
	}

	@Override
	public void showSendDialog() {
		dialogHelper.showPdfCreationErrorDialog();
	}

	/**
	 * Passes the text to the PDF-encoding error dialog; the body field is not changed.
	 */
	@Override
	public void setBody(String text) {
		dialogHelper.showPdfEncodingErrorDialog(text);
	}

	@Override
	public void onDialogShown(ConfirmListener listener) {
		dialogHelper.showInvalidLetterDialog(listener);
	}

	@Override
	public void onDialogError(ConfirmListener listener) {
		dialogHelper.showInvalidMetaDataDialog(listener);
	}

	@Override
	public void onDialogDismissed(ConfirmListener listener) {
		dialogHelper.showSystemErrorDialog(listener);
	}

	/**
	 * Reads contact_id from the first row behind the picked contact's Uri. A missing intent, a
	 * null cursor or an empty result leaves the form unchanged. Otherwise company, name and postal
	 * address are reloaded, both summaries rebuilt, and focus moves to the subject with the
	 * keyboard shown; this needs an attached activity.
	 */
	@Subscribe
	public void onEvent(ContactPickerResultEvent event) {
		Context context = getSafeContext();
		if (event.getIntent() != null) {
			Uri data = event.getIntent().getData();
			Cursor cursor = context.getContentResolver().query(data, null, null, null, null);
			long contactId;
			if (cursor != null && !cursor.isClosed()) {
				if (cursor.getCount() != 0) {
					cursor.moveToFirst();
					contactId = cursor.getLong(cursor.getColumnIndex("contact_id"));
				} else {
					contactId = 0L;
				}
				cursor.close();
			} else {
				contactId = 0L;
			}
			// A contactId of 0 means no contact was found, and nothing in the form is overwritten
			// then.
			if (contactId != 0L) {
				loadOrganization(context, contactId);
				loadName(context, contactId);
				loadPostalAddress(context, contactId);
				updateSenderSummary();
				updateAddressSummary();
				subjectField.requestFocusFromTouch();
				((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
					.showSoftInput(subjectField, 0);
			}
		}
	}

	/**
	 * Clears the company field first, so a contact without an organization row ends up with an
	 * empty field. Only the first organization row in ContactsContract.Data for this contact is
	 * read, and a null value becomes "".
	 */
	public void loadOrganization(Context context, long contactId) {
		organizationField.setText("");
		if (contactId != 0L) {
			String[] projection = {"data1"};
			Cursor cursor = context.getContentResolver()
				.query(ContactsContract.Data.CONTENT_URI, projection, "contact_id=? AND mimetype=?",
					new String[]{String.valueOf(contactId), "vnd.android.cursor.item/organization"}, null);
			if (cursor != null && !cursor.isClosed()) {
				if (cursor.getCount() != 0) {
					cursor.moveToFirst();
					String company = cursor.getString(cursor.getColumnIndex("data1"));
					String organization = company == null ? "" : company;
					organizationField.setText(organization);
				}
				cursor.close();
			}
		}
	}

	/**
	 * Clears both name fields, then fills them from the first structured-name row: data3 goes to
	 * the last-name field and data2 to the first-name field, with nulls turned into "".
	 */
	public void loadName(Context context, long contactId) {
		firstNameField.setText("");
		lastNameField.setText("");
		if (contactId != 0L) {
			String[] projection = {"data3", "data2"};
			Cursor cursor = context.getContentResolver()
				.query(ContactsContract.Data.CONTENT_URI, projection, "contact_id=? AND mimetype=?",
					new String[]{String.valueOf(contactId), "vnd.android.cursor.item/name"}, null);
			if (cursor != null && !cursor.isClosed()) {
				if (cursor.getCount() != 0) {
					cursor.moveToFirst();
					String familyName = cursor.getString(cursor.getColumnIndex("data3"));
					String givenName = cursor.getString(cursor.getColumnIndex("data2"));
					String lastName = familyName == null ? "" : familyName;
					String firstName = givenName == null ? "" : givenName;
					firstNameField.setText(firstName);
					lastNameField.setText(lastName);
				}
				cursor.close();
			}
		}
	}

	/**
	 * Clears all five address fields, then fills them from the contact's first postal-address row:
	 * data4 is the street line, data5 the PO box, data7 the city and data9 the postal code, each
	 * null replaced by "". additionalAddressField is not touched.
	 */
	public void loadPostalAddress(Context context, long contactId) {
		streetField.setText("");
		houseNumberField.setText("");
		poBoxField.setText("");
		cityField.setText("");
		postalCodeField.setText("");
		if (contactId != 0L) {
			String[] projection = {"data4", "data5", "data7", "data9"};
			Cursor cursor = context.getContentResolver()
				.query(ContactsContract.Data.CONTENT_URI, projection, "contact_id=? AND mimetype=?",
					new String[]{String.valueOf(contactId), "vnd.android.cursor.item/postal-address_v2"}, null);
			if (cursor != null && !cursor.isClosed()) {
				if (cursor.getCount() != 0) {
					cursor.moveToFirst();
					String streetLine = cursor.getString(cursor.getColumnIndex("data4"));
					String poBox = cursor.getString(cursor.getColumnIndex("data5"));
					String city = cursor.getString(cursor.getColumnIndex("data7"));
					String postalCode = cursor.getString(cursor.getColumnIndex("data9"));
					if (streetLine == null) {
						streetLine = "";
					}
					if (poBox == null) {
						poBox = "";
					}
					if (city == null) {
						city = "";
					}
					if (postalCode == null) {
						postalCode = "";
					}
					// splits a line like "Main Street 12a" into street name and house number
					Matcher matcher = Pattern.compile("(.+[^\\s])\\s+(\\d+\\w*)").matcher(streetLine);
					String street;
					String houseNumber;
					// Group 1 is everything up to the last run of whitespace before a token that
					// starts with a digit, and group 2 is that token; "Hauptstr. 5" gives
					// "Hauptstr." and "5". A line such as "Am Markt" does not match, which leaves
					// both parts empty.
					if (matcher.matches()) {
						street = matcher.group(1);
						houseNumber = matcher.group(2);
					} else {
						street = "";
						houseNumber = "";
					}
					// Fallback: if street plus number, with spaces removed, does not reproduce the
					// line, the whole line goes into the street field. This covers a non-match
					// ("AmMarkt" against "") and separators other than spaces, such as a tab
					// between street and number, which stays in the line but not in the groups. An
					// empty line leaves both fields empty.
					if (!streetLine.replace(" ", "").equals((street + houseNumber).replace(" ", ""))) {
						street = streetLine;
						houseNumber = "";
					}
					streetField.setText(street);
					houseNumberField.setText(houseNumber);
					poBoxField.setText(poBox);
					cityField.setText(city);
					postalCodeField.setText(postalCode);
				}
				cursor.close();
			}
		}
	}

	@Override
	public Attachment getLetterData() {
		return letterParams;
	}

	/**
	 * Only result code -1 is handled; any other code is ignored. The image Uri comes from
	 * letterParams rather than from the event and must be non-null for the log line. After the
	 * presenter takes the image, the suggestion panel is shown and the address and name blocks
	 * collapse.
	 */
	@Subscribe
	public void onEvent(CameraResultEvent event) {
		if (event.getResultCode() == -1) {
			Uri uri = letterParams.getUri();
			logger.trackEvent(new LogMessage().setMessage(" uri = " + uri.toString()));
			presenter.setSendFailedFlag();
			presenter.addAttachments(Arrays.asList(new Uri[]{uri}));
			showEmptyState();
			hideEmptyState();
			hideAddressEditing();
		}
	}

	/**
	 * Same handling as the camera result, with the Uri taken from the returned intent's data; the
	 * intent must be non-null when the code is -1.
	 */
	@Subscribe
	public void onEvent(MediaPickerResultEvent event) {
		if (event.getResultCode() == -1) {
			Uri data = event.getIntent().getData();
			presenter.setSendFailedFlag();
			presenter.addAttachments(Arrays.asList(new Uri[]{data}));
			showEmptyState();
			hideEmptyState();
			hideAddressEditing();
		}
	}

	/**
	 * The dialog appears only with a non-empty currency and a non-negative gross amount, so 0.0
	 * still shows it while -1.0 does not. PostageInfoDialogCallbacks receives the presenter and
	 * the letter id.
	 */
	@Subscribe
	public void onEvent(PostageInfoEvent event) {
		if (event.getCurrency().length() > 0 && event.getGrossAmount() >= 0.0) {
			showPostageInfoDialog(event.getLetterId(), event.getGrossAmount(), event.getCurrency(),
				new PostageInfoDialogCallbacks(presenter, event.getLetterId()));
		}
	}

	public boolean isDataLoaded() {
		return dataLoaded;
	}

	public String getFirstNameText() {
		return firstNameField.getText().toString();
	}

	public String getLastNameText() {
		return lastNameField.getText().toString();
	}

	public String getOrganizationText() {
		return organizationField.getText().toString();
	}

	public String getStreetText() {

		return streetField.getText().toString();
	}

	public String getHouseNumberText() {
		return houseNumberField.getText().toString();
	}

	public String getPostalCodeText() {
		return postalCodeField.getText().toString();
	}

	public String getCityText() {
		return cityField.getText().toString();
	}

	public String getPoBoxText() {
		return poBoxField.getText().toString();
	}

	@Override
	public String getSubject() {
		return subjectField.getText().toString();
	}

	@Override
	public String getBody() {
		return bodyField.getText().toString();
	}

	public String getAdditionalAddressText() {
		return additionalAddressField.getText().toString();
	}

	public void setNameHint(int hint) {
		setHint(hint, lastNameField);

	}

	/**
	 * Only changes in state are applied: id 0 removes an existing hint, and a non-zero id sets a
	 * hint only when none is present. A field that already shows some hint therefore keeps it,
	 * even when a different id is passed.
	 */
	protected void setHint(int descriptionId, EditText nameField) {
		CharSequence hint = nameField.getHint();

		if ((descriptionId == 0) && (hint != null))
			nameField.setHint(null);

		if ((descriptionId != 0) && (hint == null))
			nameField.setHint(resolveString(descriptionId));
	}

	public void setOrganizationHint(int hint) {
		setHint(hint, organizationField);
	}

	public void setStreetHint(int hint) {
		setHint(hint, streetField);
	}

	public void setHouseNumberHint(int hint) {
		setHint(hint, houseNumberField);
	}

	public void setPoBoxHint(int hint) {
		setHint(hint, poBoxField);
	}

	public boolean isMadameChecked() {
		return madameRadio.isChecked();
	}

	public Boolean isSendChecked() {
		return sendCheckBox.isChecked();
	}

	public Boolean isCopyChecked() {
		return copyCheckBox.isChecked();
	}

	/**
	 * Copies a stored letter into the form. dataLoaded is raised first so that validation and the
	 * colour-reset methods return early while the fields fill. After the presenter's
	 * onLetterLoaded it is lowered, validation runs once, and the menu is rebuilt.
	 */
	@Override
	public void onAttachmentSelected(LetterState letter) {
		dataLoaded = true;

		// MALE checks the sir button, FEMALE checks the madame button, and any other gender clears
		// both.
		if (letter.getGender().equals(LetterState.Gender.MALE)) {
			madameRadio.setChecked(false);
			sirRadio.setChecked(true);
		} else if (letter.getGender().equals(LetterState.Gender.FEMALE)) {
			sirRadio.setChecked(false);
			madameRadio.setChecked(true);
		} else {
			sirRadio.setChecked(false);
			madameRadio.setChecked(false);
		}

		copyCheckBox.setChecked(letter.getReady());
		sendCheckBox.setChecked(letter.getUrgent());
		organizationField.setText(letter.getSubject());
		firstNameField.setText(letter.getRecipientName());
		lastNameField.setText(letter.getSenderName());
		streetField.setText(letter.getStreet());
		houseNumberField.setText(letter.getCity());
		poBoxField.setText(letter.getPostalCode());
		additionalAddressField.setText(letter.getCountry());
		postalCodeField.setText(letter.getPhone());
		cityField.setText(letter.getEmail());
		subjectField.setText(letter.getComment());
		bodyField.setText(letter.getReference());

		updateAddressSummary();
		updateSenderSummary();
		presenter.onLetterLoaded();

		dataLoaded = false;
		validateRequiredFields();
		updateOptionsMenuIfAttached();
	}

	public void updateOptionsMenuIfAttached() {
		if (!isAttached()) {
			return;
		}
		// Rebuilds the menu so the send item's enabled state follows presenter.isBusy().
		getActivity().invalidateOptionsMenu();
	}

	/**
	 * Sets the text of the attachment-name label.
	 */
	@Override
	public void setSubject(String fileName2) {
		attachmentNameView.setText(fileName2);
	}

	/**
	 * Shows the resolved string in the error view.
	 */
	@Override
	public void showToast(int errorId) {
		showErrorState(resolveString(errorId));
	}

	@Override
	public void showKeyboard() {
		if ((sendAction == null) || (sendType == null)) {
			logger.trackEvent(new LogMessage().setMessage(" - send action is ignored due to missing send action or send type"));
			return;
		}
		if (Intent.ACTION_SEND.equals(sendAction)) {
			if ("text/plain".equals(sendType)) {
				appendBodyText(sendText);
			} else if (sendType.equals("application/pdf")) {
				addAttachment(sendUri);
			} else if (sendType.startsWith("image/")) {
				addAttachment(sendUri);
			}
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(sendAction)) {
			addAttachments(sendUris);
		}
	}

	/**
	 * If the body is empty it is replaced by the shared text; otherwise the text is appended after
	 * a blank line. For example, body "Hi" and shared "Link" give "Hi\n\nLink". The subject and
	 * body colours are then reset, and the name and address blocks and the suggestions collapse.
	 */
	public void appendBodyText(String sendText) {
		String body = bodyField.getText().toString();
		if (!body.isEmpty()) {
			body += "\n\n";
			body += sendText;
			sendText = body;
		}

		bodyField.setText(sendText);

		presenter.setSendFailedFlag();

		subjectField.setHintTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_hint_color));

		subjectLabelView.setTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_label_color));

		bodyField.setHintTextColor(ContextCompat.getColor(getSafeContext(), R.color.text_hint_color));
		hideAddressEditing();
		hideEmptyState();
		hideSuggestions();
	}

	/**
	 * Wraps one Uri in a list and then takes the same path as addAttachments.
	 */
	public void addAttachment(Uri uri) {
		ArrayList<Uri> singleUri = new ArrayList<>();
		singleUri.add(uri);
		presenter.addAttachments(singleUri);
		presenter.setSendFailedFlag();
		showEmptyState();
		hideEmptyState();
		hideAddressEditing();
	}

	/**
	 * After the presenter receives the Uris, the suggestion panel is shown and the address and
	 * name blocks collapse, as in the picker event handlers.
	 */
	public void addAttachments(ArrayList<Uri> uris) {
		presenter.addAttachments(uris);
		presenter.setSendFailedFlag();
		showEmptyState();
		hideEmptyState();
		hideAddressEditing();
	}

	/**
	 * Passes the connection state straight to presenter.setLoading.
	 */
	@Subscribe
	public void onEvent(InternetConnectionChangedEvent event) {
		presenter.setLoading(event.getState());
	}

	/**
	 * Returns whatever presenter.handleBack() reports.
	 */
	public boolean hasAttachments2() {
		return presenter.handleBack();
	}

	/**
	 * Only a key-down Enter counts, so the matching key-up is not consumed and one press acts
	 * once; a null event gives false.
	 */
	public boolean isEnterKey(int keyCode, KeyEvent event) {
		return (event != null) && (event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER);
	}

	/**
	 * True for IME_ACTION_NEXT, for IME_NULL, or for any event carrying the Enter key code,
	 * whether down or up; IME_ACTION_DONE on its own does not count.
	 */
	public boolean isEditorDone(int actionId, KeyEvent event) {
		return (actionId == EditorInfo.IME_ACTION_NEXT) || (actionId == EditorInfo.IME_NULL || ((event != null) && (event.getKeyCode() ==
			KeyEvent.KEYCODE_ENTER)));
	}

	/**
	 * Empties the recipient name block (company, first and last name, titles) and its summary.
	 */
	public void clearSender() {
		organizationField.setText("");
		firstNameField.setText("");
		lastNameField.setText("");
		sendCheckBox.setChecked(false);
		copyCheckBox.setChecked(false);
		// Rebuilds the collapsed name line so that it no longer shows the cleared values.
		updateSenderSummary();
	}
}
