/*
 * Hosts the letter editing screen on top of LetterEditBaseFragment: it reads the creation
 * arguments into base-class fields, builds the collaborators from the hosting activity, inflates
 * the layout, looks up each widget and wires click, focus and text listeners to base-class
 * handlers. Creation runs in two stages: onCreate registers this object with its own
 * OnViewChangedNotifier, and onViewCreated fires that notifier so onViewChanged binds the views
 * and finally calls initViews. The viewPending flag is false only between onCreateView and
 * onDestroyView, and the guarded overrides do nothing outside that window. Most other overrides
 * queue the base implementation on the main thread through UiThreadExecutor, so callers on any
 * thread reach the UI there. The nested builder stores the arguments under the same keys that
 * setAllKeyListeners reads back.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.ui.CommonErrorView;
import de.welsarex.epostapp.common.ui.dialog.base.ButtonListener;
import de.welsarex.epostapp.common.ui.dialog.base.ConfirmListener;
import de.welsarex.epostapp.common.ui.dialog.base.ThreeButtonListener;
import de.welsarex.epostapp.common.ui.dialog.base.ValueListener;
import de.welsarex.epostapp.details.LetterState;
import de.welsarex.epostapp.storage.provider.cache.LetterTypeCacheProvider;
import de.welsarex.epostapp.tools.EventBusManager;
import de.welsarex.epostapp.tools.ExpandedListView;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views of the letter editor, reads the fragment arguments and
 * posts UI calls of the base fragment to the main thread.
 */
public final class LetterEditFragment2
        extends LetterEditBaseFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Layout root returned from onCreateView; internalFindViewById searches only inside it, so
     * each lookup yields null before onCreateView and after onDestroyView.
     */
    private View rootView;
    /**
     * Per-fragment notifier: onCreate installs it as the current notifier while this fragment
     * registers as its listener, and onViewCreated fires it, so onViewChanged runs once for each
     * created view.
     */
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();
    // true while no view exists; view-dependent calls are skipped then
    private volatile boolean viewPending = true;

    /**
     * Swaps in this fragment's notifier before initDependencies so the
     * registerOnViewChangedListener call inside it is attached to viewBinder rather than to
     * whatever notifier was current, then restores the previous one so later registrations
     * elsewhere are unaffected. initDependencies runs before super.onCreate, so the arguments and
     * collaborator fields are already set when the base class's creation code runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousViewBinder = OnViewChangedNotifier.replaceNotifier(viewBinder);
        initDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewBinder);
    }

    /**
     * Lookup hook used by onViewChanged. Returns null while no root exists, otherwise searches the
     * root; the cast to T is unchecked, so a mismatched expected type surfaces as a
     * ClassCastException at the caller's assignment, not here.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (rootView == null) {
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    /**
     * Prefers a view created by the base class and inflates fragment_letter_edit only when the
     * base returns null. attachToRoot is false because the fragment manager adds the returned view
     * to the container itself; attaching here as well would add it twice. Clearing viewPending
     * here is what lets guarded calls reach the base class from now on.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        rootView = super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.fragment_letter_edit, viewGroup, false);
        }
        viewPending = false;
        return rootView;
    }

    /**
     * Drops each widget reference after the base teardown, so the fragment, which can outlive its
     * view, holds no pointers into the destroyed hierarchy; the next onCreateView and
     * onViewCreated pair binds them again. A widget field added to onViewChanged belongs in this
     * list as well, or it keeps the old view alive.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        organizationField = null;
        firstNameField = null;
        lastNameField = null;
        streetField = null;
        houseNumberField = null;
        poBoxField = null;
        additionalAddressField = null;
        postalCodeLabelView = null;
        postalCodeField = null;
        cityLabelView = null;
        cityField = null;
        errorView = null;
        manualEditLayout = null;
        optionButton = null;
        clearButton = null;
        contactButton = null;
        addressLabelView = null;
        addressContentView = null;
        addressPickerLayout = null;
        organizationLabelView = null;
        genderGroup = null;
        madameRadio = null;
        sirRadio = null;
        sendCheckBox = null;
        copyCheckBox = null;
        firstNameLabelView = null;
        lastNameLabelView = null;
        addressSummaryLayout = null;
        addressLabelView2 = null;
        addressSummaryView = null;
        addressEditLayout = null;
        streetLabelView = null;
        houseNumberLabelView = null;
        poBoxLabelView = null;
        contentLayout = null;
        subjectLabelView = null;
        subjectField = null;
        bodyField = null;
        attachmentList = null;
        suggestionLayout = null;
        attachmentNameView = null;
        attachmentProgress = null;
        sendProgress = null;
        // Set last, so the guarded methods become no-ops from here until the next onCreateView
        // clears the flag again.
        viewPending = true;
    }

    /**
     * Runs once per onCreate and before the base class's onCreate. The listener registration joins
     * viewBinder, which the caller has installed as the current notifier; setupComponents runs
     * only after every collaborator field, from presenter down to logger, has been assigned from
     * the hosting activity.
     */
    private void initDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read first, so setupComponents already sees the letter id, folder and send
        // data taken from the bundle.
        setAllKeyListeners();
        presenter = LetterEditController.create(getActivity());
        menuPresenter = MainThreadLetterEditToasts.create(getActivity());
        dialogHelper = MainThreadLetterEditDialogs.create(getActivity());
        eventBusHelper = EventBusManager.getInstance(getActivity());
        recipientsController = LetterEditPresenter.create(getActivity());
        logger = AppCrashReporter.getInstance(getActivity());
        setupComponents();
    }

    /**
     * Fires viewBinder only after the base class has handled the new view, so onViewChanged binds
     * the widget fields and listeners and then calls initViews on a view that has already passed
     * through the base hook.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewBinder.notifyViewChanged(this);
    }

    /**
     * Entry point for creating this screen: each call returns a fresh builder, filled through its
     * with* methods and turned into a fragment by build.
     */
    public static LetterEditFragment2.LetterEditFragmentBuilder buildSendParams() {
        return new LetterEditFragment2.LetterEditFragmentBuilder();
    }

    /**
     * Binds all widget fields from the current root, then attaches listeners, then calls
     * initViews. internalFindViewById returns null for ids the layout lacks, so every listener is
     * attached behind a null check and a missing widget simply gets no handler. The order matters:
     * initViews runs last and therefore sees each field and listener already in place.
     */
    @Override
    public void onViewChanged(HasViews viewFinder) {
        organizationField = ((EditText) viewFinder.internalFindViewById(R.id.edittext_fragment_letter_edit_sendto_name_inner_details_company_edit));
        firstNameField = ((EditText) viewFinder.internalFindViewById(R.id.edittext_fragment_letter_edit_sendto_name_inner_details_firstname_edit));
        lastNameField = ((EditText) viewFinder.internalFindViewById(R.id.edittext_fragment_letter_edit_sendto_name_inner_details_surname_edit));
        streetField = ((EditText) viewFinder.internalFindViewById(R.id.edittext_fragment_letter_edit_sendto_address_inner_details_street_edit));
        houseNumberField = ((EditText) viewFinder.internalFindViewById(R.id.edittext_fragment_letter_edit_sendto_address_inner_details_streetnumber_edit));
        poBoxField = ((EditText) viewFinder.internalFindViewById(R.id.edittext_fragment_letter_edit_sendto_address_inner_details_pobox_edit));
        additionalAddressField = ((EditText) viewFinder.internalFindViewById(R.id.edittext_fragment_letter_edit_sendto_address_inner_details_addition_edit));
        postalCodeLabelView = ((TextView) viewFinder.internalFindViewById(R.id.textview_fragment_letter_edit_sendto_address_inner_details_postcode_label));
        postalCodeField = ((EditText) viewFinder.internalFindViewById(R.id.edittext_fragment_letter_edit_sendto_address_inner_details_postcode_edit));
        cityLabelView = ((TextView) viewFinder.internalFindViewById(R.id.textview_fragment_letter_edit_sendto_address_inner_details_municipality_label));
        cityField = ((EditText) viewFinder.internalFindViewById(R.id.edittext_fragment_letter_edit_sendto_address_inner_details_municipality_edit));
        errorView = ((CommonErrorView) viewFinder.internalFindViewById(R.id.fragmentErrorMessageLayout));
        manualEditLayout = ((RelativeLayout) viewFinder.internalFindViewById(R.id.layout_fragment_letter_edit_sendto_name_inner_summary));
        optionButton = ((ImageButton) viewFinder.internalFindViewById(R.id.imagebutton_fragment_letter_edit_sendto_name_summary_picker));
        clearButton = ((ImageButton) viewFinder.internalFindViewById(R.id.imagebutton_fragment_letter_edit_sendto_name_summary_picker2));
        contactButton = ((ImageButton) viewFinder.internalFindViewById(R.id.imagebutton_fragment_letter_edit_attachments_add));
        addressLabelView = ((TextView) viewFinder.internalFindViewById(R.id.textview_fragment_letter_edit_sendto_name_summary_label));
        addressContentView = ((TextView) viewFinder.internalFindViewById(R.id.textview_fragment_letter_edit_sendto_name_summary_content_label));
        addressPickerLayout = ((LinearLayout) viewFinder.internalFindViewById(R.id.layout_fragment_letter_edit_sendto_name_inner_details));
        organizationLabelView = ((TextView) viewFinder.internalFindViewById(R.id.textview_fragment_letter_edit_sendto_name_inner_details_company_label));
        genderGroup = ((RadioGroup) viewFinder.internalFindViewById(R.id.radiogroup_fragment_letter_edit_sendto_name_inner_details_title_gender));
        madameRadio = ((RadioButton) viewFinder.internalFindViewById(R.id.radiobutton_fragment_letter_edit_sendto_name_inner_details_title_madame));
        sirRadio = ((RadioButton) viewFinder.internalFindViewById(R.id.radiobutton_fragment_letter_edit_sendto_name_inner_details_title_sir));
        sendCheckBox = ((CheckBox) viewFinder.internalFindViewById(R.id.checkbox_fragment_letter_edit_sendto_name_inner_details_title_professor));
        copyCheckBox = ((CheckBox) viewFinder.internalFindViewById(R.id.checkbox_fragment_letter_edit_sendto_name_inner_details_title_doctor));
        firstNameLabelView = ((TextView) viewFinder.internalFindViewById(R.id.textview_fragment_letter_edit_sendto_name_inner_details_firstname_label));
        lastNameLabelView = ((TextView) viewFinder.internalFindViewById(R.id.textview_fragment_letter_edit_sendto_name_inner_details_surname_label));
        addressSummaryLayout = ((RelativeLayout) viewFinder.internalFindViewById(R.id.layout_fragment_letter_edit_sendto_address_inner_summary));
        addressLabelView2 = ((TextView) viewFinder.internalFindViewById(R.id.textview_fragment_letter_edit_sendto_address_summary_label));
        addressSummaryView = ((TextView) viewFinder.internalFindViewById(R.id.textview_fragment_letter_edit_sendto_address_summary_content_label));
        addressEditLayout = ((LinearLayout) viewFinder.internalFindViewById(R.id.layout_fragment_letter_edit_sendto_address_inner_details));
        streetLabelView = ((TextView) viewFinder.internalFindViewById(R.id.textview_fragment_letter_edit_sendto_address_inner_details_street_label));
        poBoxLabelView = ((TextView) viewFinder.internalFindViewById(R.id.textview_fragment_letter_edit_sendto_address_inner_details_pobox_label));
        houseNumberLabelView = ((TextView) viewFinder.internalFindViewById(R.id.textview_fragment_letter_edit_sendto_address_inner_details_streetnumber_label));
        contentLayout = ((LinearLayout) viewFinder.internalFindViewById(R.id.layout_fragment_letter_edit_subject_inner_details));
        subjectLabelView = ((TextView) viewFinder.internalFindViewById(R.id.textview_fragment_letter_edit_subject_label));
        subjectField = ((EditText) viewFinder.internalFindViewById(R.id.edittext_fragment_letter_edit_subject_edit));
        bodyField = ((EditText) viewFinder.internalFindViewById(R.id.edittext_fragment_letter_edit_body_edit));
        attachmentList = ((ExpandedListView) viewFinder.internalFindViewById(R.id.expandedlistview_fragment_letter_edit_attachments));
        suggestionLayout = ((RelativeLayout) viewFinder.internalFindViewById(R.id.layout_fragment_letter_edit_attachments_inner_details));
        attachmentNameView = ((TextView) viewFinder.internalFindViewById(R.id.textview_fragment_letter_edit_attachments_summary_label));
        attachmentProgress = ((ProgressBar) viewFinder.internalFindViewById(R.id.progressBarAttachments));
        sendProgress = ((ProgressBar) viewFinder.internalFindViewById(R.id.letteredit_progressbar));
        // The two name summary views have different targets: addressLabelView calls
        // showFocusedSender and addressContentView calls showSenderEditing.
        if (addressLabelView!= null) {
            addressLabelView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LetterEditFragment2.this.showFocusedSender();
                }

            }
            );
        }
        if (addressContentView!= null) {
            addressContentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LetterEditFragment2.this.showSenderEditing();
                }

            }
            );
        }
        // addressLabelView2 and addressSummaryView share one target, showRecipientEditing, so
        // tapping either the address label or its content opens the same editing path.
        if (addressLabelView2 != null) {
            addressLabelView2 .setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LetterEditFragment2.this.showRecipientEditing();
                }

            }
            );
        }
        if (addressSummaryView != null) {
            addressSummaryView .setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LetterEditFragment2.this.showRecipientEditing();
                }

            }
            );
        }
        // Tapping attachmentNameView calls toggleAddressEditing.
        if (attachmentNameView != null) {
            attachmentNameView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LetterEditFragment2.this.toggleAddressEditing();
                }

            }
            );
        }
        // Subject and body each get a click handler and a focus handler; the focus handlers go
        // through this class's overrides, which ignore events while viewPending is true.
        if (subjectField != null) {
            subjectField.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LetterEditFragment2.this.applyMailboxHintsLabel();
                }

            }
            );
            subjectField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    LetterEditFragment2.this.onSubjectFocusChanged(view, hasFocus);
                }

            }
            );
        }
        if (bodyField != null) {
            bodyField.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LetterEditFragment2.this.applyMailboxHints();
                }

            }
            );
            bodyField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    LetterEditFragment2.this.onBodyFocusChanged(view, hasFocus);
                }

            }
            );
        }
        // optionButton calls clearSender, clearButton calls onRecipientSelected and contactButton
        // calls openEpbSelection; follow these calls rather than the field names when changing
        // either side.
        if (optionButton != null) {
            optionButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LetterEditFragment2.this.clearSender();
                }

            }
            );
        }
        if (clearButton != null) {
            clearButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LetterEditFragment2.this.onRecipientSelected();
                }

            }
            );
        }
        if (contactButton != null) {
            contactButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LetterEditFragment2.this.openEpbSelection();
                }

            }
            );
        }
        // Each address field has its own focus target: streetField to onCityFocusChanged,
        // houseNumberField to onPostalFocusChanged, poBoxField to onStreetFocusChanged,
        // additionalAddressField to onHouseNumberFocusChanged, postalCodeField to
        // onPostalCodeFocusChanged and cityField to onSenderFocusChanged. All of them pass through
        // the viewPending guards further down.
        if (streetField != null) {
            streetField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    LetterEditFragment2.this.onCityFocusChanged(view, hasFocus);
                }

            }
            );
        }
        if (houseNumberField != null) {
            houseNumberField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    LetterEditFragment2.this.onPostalFocusChanged(view, hasFocus);
                }

            }
            );
        }
        if (poBoxField != null) {
            poBoxField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    LetterEditFragment2.this.onStreetFocusChanged(view, hasFocus);
                }

            }
            );
        }
        if (additionalAddressField != null) {
            additionalAddressField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    LetterEditFragment2.this.onHouseNumberFocusChanged(view, hasFocus);
                }

            }
            );
        }
        if (postalCodeField != null) {
            postalCodeField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    LetterEditFragment2.this.onPostalCodeFocusChanged(view, hasFocus);
                }

            }
            );
        }
        if (cityField != null) {
            cityField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    LetterEditFragment2.this.onSenderFocusChanged(view, hasFocus);
                }

            }
            );
        }
        // Text watchers are attached through a second lookup by the same ids rather than through
        // the fields. Only afterTextChanged does work, so each edit triggers exactly one handler
        // call, made after the text has already changed.
        TextView textView;
        // Company, first name and surname edits all call applyNameColorsOnce, so typing into any
        // of the three re-runs the same handler.
        textView = ((TextView) viewFinder.internalFindViewById(R.id.edittext_fragment_letter_edit_sendto_name_inner_details_company_edit));
        if (textView!= null) {
            textView.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable charSequence) {
                    LetterEditFragment2.this.applyNameColorsOnce();
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

            }
            );
        }
        textView = ((TextView) viewFinder.internalFindViewById(R.id.edittext_fragment_letter_edit_sendto_name_inner_details_firstname_edit));
        if (textView!= null) {
            textView.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable charSequence) {
                    LetterEditFragment2.this.applyNameColorsOnce();
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

            }
            );
        }
        textView = ((TextView) viewFinder.internalFindViewById(R.id.edittext_fragment_letter_edit_sendto_name_inner_details_surname_edit));
        if (textView!= null) {
            textView.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable charSequence) {
                    LetterEditFragment2.this.applyNameColorsOnce();
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

            }
            );
        }
        // Street, street number and PO box edits share applyStreetColorsOnce, while postcode and
        // municipality below each have their own handler.
        textView = ((TextView) viewFinder.internalFindViewById(R.id.edittext_fragment_letter_edit_sendto_address_inner_details_street_edit));
        if (textView!= null) {
            textView.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable charSequence) {
                    LetterEditFragment2.this.applyStreetColorsOnce();
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

            }
            );
        }
        textView = ((TextView) viewFinder.internalFindViewById(R.id.edittext_fragment_letter_edit_sendto_address_inner_details_streetnumber_edit));
        if (textView!= null) {
            textView.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable charSequence) {
                    LetterEditFragment2.this.applyStreetColorsOnce();
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

            }
            );
        }
        textView = ((TextView) viewFinder.internalFindViewById(R.id.edittext_fragment_letter_edit_sendto_address_inner_details_pobox_edit));
        if (textView!= null) {
            textView.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable charSequence) {
                    LetterEditFragment2.this.applyStreetColorsOnce();
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

            }
            );
        }
        textView = ((TextView) viewFinder.internalFindViewById(R.id.edittext_fragment_letter_edit_sendto_address_inner_details_postcode_edit));
        if (textView!= null) {
            textView.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable charSequence) {
                    LetterEditFragment2.this.applyPostalColorsOnce();
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

            }
            );
        }
        textView = ((TextView) viewFinder.internalFindViewById(R.id.edittext_fragment_letter_edit_sendto_address_inner_details_municipality_edit));
        if (textView!= null) {
            textView.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable charSequence) {
                    LetterEditFragment2.this.applyCityColorsOnce();
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

            }
            );
        }
        // Subject and body text changes go to applySubjectFocusColors and applyBodyFocusColors,
        // separate from the focus listeners attached above.
        textView = ((TextView)viewFinder.internalFindViewById(R.id.edittext_fragment_letter_edit_subject_edit));
        if (textView!= null) {
            textView.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable charSequence) {
                    LetterEditFragment2.this.applySubjectFocusColors();
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

            }
            );
        }
        textView = ((TextView) viewFinder.internalFindViewById(R.id.edittext_fragment_letter_edit_body_edit));
        if (textView!= null) {
            textView.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable charSequence) {
                    LetterEditFragment2.this.applyBodyFocusColors();
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

            }
            );
        }
        // Called last, after every field is bound and every listener attached, so the base-class
        // setup it performs can use them; it runs again for each recreated view.
        initViews();
    }

    /**
     * Copies fragment arguments into base-class fields. Each key is checked with containsKey, so
     * an absent key leaves its field at its current value instead of writing 0 or null, and a
     * missing bundle changes nothing. The keys match those written by LetterEditFragmentBuilder,
     * so renaming one means changing both places.
     */
    private void setAllKeyListeners() {
        final Bundle bundle = getArguments();
        if (bundle!= null) {
            if (bundle.containsKey("extra_letter_id")) {
                mailboxId = bundle.getLong("extra_letter_id");
            }
            if (bundle.containsKey("extra_folder_uid")) {
                folderName = bundle.getString("extra_folder_uid");
            }
            if (bundle.containsKey("extra_document_type")) {
                // The cast throws ClassCastException if the stored value is not a SenderType; a
                // stored null passes through as null.
                letterType = ((LetterTypeCacheProvider.SenderType) bundle.getSerializable("extra_document_type"));
            }
            if (bundle.containsKey("extra_send_action")) {
                sendAction = bundle.getString("extra_send_action");
            }
            if (bundle.containsKey("extra_send_type")) {
                sendType = bundle.getString("extra_send_type");
            }
            if (bundle.containsKey("extra_send_uri")) {
                // The single URI and the URI list are read independently, so both fields may be
                // set by the same bundle.
                sendUri = ((Uri) bundle.getParcelable("extra_send_uri"));
            }
            if (bundle.containsKey("extra_send_uri_array_list")) {
                sendUris = bundle.getParcelableArrayList("extra_send_uri_array_list");
            }
            if (bundle.containsKey("extra_send_string")) {
                sendText = bundle.getString("extra_send_string");
            }
        }
    }

    /**
     * Queues the base call on the main thread and checks viewPending inside the task, not before
     * queuing it, so a view destroyed between queuing and running turns the call into a no-op.
     */
    @Override
    public void disableInput() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                if (!LetterEditFragment2.this.viewPending) {
                    LetterEditFragment2.super.disableInput();
                }
            }

        }
        , 0);
    }

    /**
     * Same deferred, guarded pattern as disableInput: the attachment refresh is skipped if the
     * view is gone by the time the task runs.
     */
    @Override
    public void refreshAttachments() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                if (!LetterEditFragment2.this.viewPending) {
                    LetterEditFragment2.super.refreshAttachments();
                }
            }

        }
        , 0);
    }

    /**
     * Deferred and guarded like disableInput, so the message is shown only while a view exists
     * when the task runs.
     */
    @Override
    public void showMissingSendTypeMessage() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                if (!LetterEditFragment2.this.viewPending) {
                    LetterEditFragment2.super.showMissingSendTypeMessage();
                }
            }

        }
        , 0);
    }

    /**
     * Unlike the queued overrides, this and the handlers below run synchronously on the calling
     * thread and only drop the call while viewPending is true.
     */
    @Override
    public void validateRequiredFields() {
        if (!viewPending) {
            super.validateRequiredFields();
        }
    }

    /**
     * Reached from the subject field's focus listener; the guard turns a focus event arriving
     * without a view into a no-op.
     */
    @Override
    public void onSubjectFocusChanged(View view, boolean hasFocus) {
        if (!viewPending) {
            super.onSubjectFocusChanged(view, hasFocus);
        }
    }

    /**
     * Reached from the body field's focus listener, with the same guard.
     */
    @Override
    public void onBodyFocusChanged(View view, boolean hasFocus) {
        if (!viewPending) {
            super.onBodyFocusChanged(view, hasFocus);
        }
    }

    /**
     * Reached from streetField's focus listener, as wired in onViewChanged.
     */
    @Override
    public void onCityFocusChanged(View view, boolean hasFocus) {
        if (!viewPending) {
            super.onCityFocusChanged(view, hasFocus);
        }
    }

    /**
     * Reached from houseNumberField's focus listener.
     */
    @Override
    public void onPostalFocusChanged(View view, boolean hasFocus) {
        if (!viewPending) {
            super.onPostalFocusChanged(view, hasFocus);
        }
    }

    /**
     * Reached from poBoxField's focus listener.
     */
    @Override
    public void onStreetFocusChanged(View view, boolean hasFocus) {
        if (!viewPending) {
            super.onStreetFocusChanged(view, hasFocus);
        }
    }

    /**
     * Reached from additionalAddressField's focus listener.
     */
    @Override
    public void onHouseNumberFocusChanged(View view, boolean hasFocus) {
        if (!viewPending) {
            super.onHouseNumberFocusChanged(view, hasFocus);
        }
    }

    /**
     * Reached from postalCodeField's focus listener.
     */
    @Override
    public void onPostalCodeFocusChanged(View view, boolean hasFocus) {
        if (!viewPending) {
            super.onPostalCodeFocusChanged(view, hasFocus);
        }
    }

    /**
     * Reached from cityField's focus listener.
     */
    @Override
    public void onSenderFocusChanged(View view, boolean hasFocus) {
        if (!viewPending) {
            super.onSenderFocusChanged(view, hasFocus);
        }
    }

    /**
     * Protected hook guarded like the focus handlers: with no view, the hint is not applied to
     * editText at all.
     */
    @Override
    protected void setHint(int inputType, EditText editText) {
        if (!viewPending) {
            super.setHint(inputType, editText);
        }
    }

    /**
     * Runs on the calling thread; a subject set while no view exists is dropped, not kept for the
     * next view.
     */
    @Override
    public void setSubject(String letterTitle) {
        if (!viewPending) {
            super.setSubject(letterTitle);
        }
    }

    /**
     * Queued on the main thread with no delay and no viewPending check, so the base back handling
     * runs whether or not the view still exists. The same pattern holds for the overrides below,
     * apart from the five-second delay in finishSending and the inline path in
     * onAttachmentSelected.
     */
    @Override
    public void onBackPressed() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LetterEditFragment2.super.onBackPressed();
            }

        }
        , 0);
    }

    /**
     * UiThreadExecutor queues the task instead of running it inline, so even a caller already on
     * the main thread sees the list unchanged until the current message finishes.
     */
    @Override
    public void refreshList() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LetterEditFragment2.super.refreshList();
            }

        }
        , 0);
    }

    /**
     * Queued behind tasks already posted to the main thread, such as an earlier refreshList from
     * this class, so the scroll runs after them.
     */
    @Override
    public void scrollToEnd() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LetterEditFragment2.super.scrollToEnd();
            }

        }
        , 0);
    }

    /**
     * value is captured as a final for the queued task. Unlike setSubject, this setter is neither
     * guarded nor synchronous.
     */
    @Override
    public void setRecipient(final String value) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LetterEditFragment2.super.setRecipient(value);
            }

        }
        , 0);
    }

    /**
     * Queued on the same main-thread handler with no delay as showProgress, so the two run in the
     * order they were posted.
     */
    @Override
    public void hideProgress() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LetterEditFragment2.super.hideProgress();
            }

        }
        , 0);
    }

    /**
     * Queued with a 5000 ms delay, so the base finishSending runs about five seconds after this
     * call returns. The task is not tied to viewPending, so it runs even if the view is destroyed
     * during those five seconds.
     */
    @Override
    public void finishSending() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LetterEditFragment2.super.finishSending();
            }

        }
        , 5000);
    }

    /**
     * Counterpart of hideProgress, queued the same way with no delay.
     */
    @Override
    public void showProgress() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LetterEditFragment2.super.showProgress();
            }

        }
        , 0);
    }

    /**
     * Queued like the others, so calls posted before it, such as a pending progress update, run
     * first.
     */
    @Override
    public void closeScreen() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LetterEditFragment2.super.closeScreen();
            }

        }
        , 0);
    }

    /**
     * navType is captured as a final; the base transaction runs after the current main-thread
     * work, not inside this call.
     */
    @Override
    public void commitTransaction(final BackNavigationType navType) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LetterEditFragment2.super.commitTransaction(navType);
            }

        }
        , 0);
    }

    /**
     * Package-private, so only classes in this package can request it; the focus move happens
     * later on the main thread.
     */
    @Override
    void focusNextField() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LetterEditFragment2.super.focusNextField();
            }

        }
        , 0);
    }

    /**
     * Queued so that a caller on any thread can trigger the dialog, which the base code then opens
     * on the main thread.
     */
    @Override
    public void showInvalidPostalCodeDialog() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LetterEditFragment2.super.showInvalidPostalCodeDialog();
            }

        }
        , 0);
    }

    /**
     * Title update is deferred to the main thread like the other UI calls.
     */
    @Override
    public void updateTitle() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LetterEditFragment2.super.updateTitle();
            }

        }
        , 0);
    }

    /**
     * Both arguments are captured as finals and handed unchanged to the base dialog code when the
     * task runs.
     */
    @Override
    public void showItemDialog(final long value, final ThreeButtonListener threeButtonListener) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LetterEditFragment2.super.showItemDialog(value, threeButtonListener);
            }

        }
        , 0);
    }

    /**
     * valueInt and valueListener are captured and forwarded to the base selection dialog once the
     * task runs on the main thread.
     */
    @Override
    public void showSelectionDialog(final int valueInt, final ValueListener valueListener) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LetterEditFragment2.super.showSelectionDialog(valueInt, valueListener);
            }

        }
        , 0);
    }

    /**
     * choices and values are passed by reference, so changes the caller makes to those arrays
     * before the task runs are seen by the base dialog.
     */
    @Override
    public void showListDialog(final CharSequence[] choices, final Integer[] values, final ButtonListener listener) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LetterEditFragment2.super.showListDialog(choices, values, listener);
            }

        }
        , 0);
    }

    /**
     * Queued like the UI calls, so the base draft save runs on the main thread even when requested
     * from elsewhere.
     */
    @Override
    public void saveDraft() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LetterEditFragment2.super.saveDraft();
            }

        }
        , 0);
    }

    /**
     * Goes through the same main-thread queue as saveDraft, so a clearDraft posted after a
     * saveDraft runs after it.
     */
    @Override
    public void clearDraft() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LetterEditFragment2.super.clearDraft();
            }

        }
        , 0);
    }

    /**
     * Deferred to the main thread with no delay and no view check.
     */
    @Override
    public void openGallery() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LetterEditFragment2.super.openGallery();
            }

        }
        , 0);
    }

    /**
     * This and the dialog callbacks down to onDialogDismissed each capture the ConfirmListener and
     * replay it to the matching base method on the main thread.
     */
    @Override
    public void showDialog(final ConfirmListener confirmListener) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LetterEditFragment2.super.showDialog(confirmListener);
            }

        }
        , 0);
    }

    /**
     * The presenter object is captured as given; any change to it before the task runs is visible
     * to the base setState.
     */
    @Override
    public void setState(final LetterEditPresenter2 letterEditPresenter) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LetterEditFragment2.super.setState(letterEditPresenter);
            }

        }
        , 0);
    }

    /**
     * Forwards the listener to the base dismiss handling on the main thread.
     */
    @Override
    public void dismissDialog(final ConfirmListener confirmListener) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LetterEditFragment2.super.dismissDialog(confirmListener);
            }

        }
        , 0);
    }

    /**
     * Cancel callback replayed on the main thread with the same listener.
     */
    @Override
    public void onDialogCancel(final ConfirmListener confirmListener) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LetterEditFragment2.super.onDialogCancel(confirmListener);
            }

        }
        , 0);
    }

    /**
     * Confirm callback replayed on the main thread with the same listener.
     */
    @Override
    public void onDialogConfirm(final ConfirmListener confirmListener) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LetterEditFragment2.super.onDialogConfirm(confirmListener);
            }

        }
        , 0);
    }

    /**
     * Deferred like the other dialogs; no view check is made before the base call.
     */
    @Override
    public void showSendDialog() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LetterEditFragment2.super.showSendDialog();
            }

        }
        , 0);
    }

    /**
     * body is captured as a final. Unlike setSubject, which runs inline and is dropped without a
     * view, this setter is queued and unguarded.
     */
    @Override
    public void setBody(final String body) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LetterEditFragment2.super.setBody(body);
            }

        }
        , 0);
    }

    /**
     * Shown callback replayed on the main thread with the same listener.
     */
    @Override
    public void onDialogShown(final ConfirmListener confirmListener) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LetterEditFragment2.super.onDialogShown(confirmListener);
            }

        }
        , 0);
    }

    /**
     * Error callback replayed on the main thread with the same listener.
     */
    @Override
    public void onDialogError(final ConfirmListener confirmListener) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LetterEditFragment2.super.onDialogError(confirmListener);
            }

        }
        , 0);
    }

    /**
     * Dismissed callback replayed on the main thread with the same listener.
     */
    @Override
    public void onDialogDismissed(final ConfirmListener confirmListener) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LetterEditFragment2.super.onDialogDismissed(confirmListener);
            }

        }
        , 0);
    }

    /**
     * The only override that can complete inside the call: a main-thread caller sees the base
     * handling finished on return, while any other thread gets the queued path. Neither path
     * checks viewPending.
     */
    @Override
    public void onAttachmentSelected(final LetterState letterid) {
        // run directly when already on the main thread, otherwise post it there
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onAttachmentSelected(letterid);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    LetterEditFragment2.super.onAttachmentSelected(letterid);
                }

            }
            , 0);
        }
    }

    /**
     * Deferred to the main thread; whether the menu is actually attached is left to the base
     * method.
     */
    @Override
    public void updateOptionsMenuIfAttached() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LetterEditFragment2.super.updateOptionsMenuIfAttached();
            }

        }
        , 0);
    }

    /**
     * Queued on the main thread, so the keyboard request runs after tasks already posted, such as
     * a focus change.
     */
    @Override
    public void showKeyboard() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LetterEditFragment2.super.showKeyboard();
            }

        }
        , 0);
    }

    /**
     * Collects creation arguments in the args bundle inherited from FragmentBuilder and hands them
     * to a new fragment in build. Each with* method returns this for chaining, and calling one
     * twice keeps only the last value for its key.
     */
    public static class LetterEditFragmentBuilder
            extends FragmentBuilder<LetterEditFragment2.LetterEditFragmentBuilder, LetterEditBaseFragment>
    {


        /**
         * Declared to return the base type, but the instance is always a LetterEditFragment2
         * carrying the arguments, so setAllKeyListeners can read them during onCreate.
         */
        public LetterEditBaseFragment build() {
            LetterEditFragment2 fragment = new LetterEditFragment2();
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Stored as a long under extra_letter_id and read back into mailboxId.
         */
        public LetterEditFragment2.LetterEditFragmentBuilder withLetterId(long letterId) {
            args.putLong("extra_letter_id", letterId);
            return this;
        }

        /**
         * Read back into folderName.
         */
        public LetterEditFragment2.LetterEditFragmentBuilder withFolderUid(String folderUid) {
            args.putString("extra_folder_uid", folderUid);
            return this;
        }

        /**
         * Stored as a Serializable; setAllKeyListeners casts it back to SenderType, so only
         * SenderType values round-trip.
         */
        public LetterEditFragment2.LetterEditFragmentBuilder withDocumentType(LetterTypeCacheProvider.SenderType documentType) {
            args.putSerializable("extra_document_type", documentType);
            return this;
        }

        /**
         * Read back into sendAction.
         */
        public LetterEditFragment2.LetterEditFragmentBuilder withSendAction(String sendAction) {
            args.putString("extra_send_action", sendAction);
            return this;
        }

        /**
         * Read back into sendType.
         */
        public LetterEditFragment2.LetterEditFragmentBuilder withSendType(String sendType) {
            args.putString("extra_send_type", sendType);
            return this;
        }

        /**
         * Read back into sendUri, independent of the URI list.
         */
        public LetterEditFragment2.LetterEditFragmentBuilder withSendUri(Uri sendUri) {
            args.putParcelable("extra_send_uri", sendUri);
            return this;
        }

        /**
         * Read back into sendUris; passing null still stores the key, so containsKey is true and
         * sendUris becomes null.
         */
        public LetterEditFragment2.LetterEditFragmentBuilder withSendUriList(ArrayList<Uri> sendUris) {
            args.putParcelableArrayList("extra_send_uri_array_list", sendUris);
            return this;
        }

        /**
         * Read back into sendText.
         */
        public LetterEditFragment2.LetterEditFragmentBuilder withSendString(String sendText) {
            args.putString("extra_send_string", sendText);
            return this;
        }

    }

}
