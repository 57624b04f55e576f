/*
 * Android fragment for editing a letter. It reads its launch values from the arguments bundle,
 * creates its services, takes or inflates a view, binds widgets by id, wires their listeners and
 * then calls initialize. Setup runs in a fixed order: onCreate registers this object on a private
 * notifier, onViewCreated fires that notifier, and onViewChanged does the binding. A volatile
 * viewDestroyed flag is false only between onCreateView and onDestroyView, and it guards many UI
 * callbacks. Most overrides re-post the superclass call to the main thread through
 * UiThreadExecutor, so they can be called from any thread. The nested builder writes the arguments
 * that readArguments later reads.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.ui.CommonErrorView;
import de.welsarex.epostapp.common.ui.dialog.base.ButtonListener;
import de.welsarex.epostapp.common.ui.dialog.base.ConfirmListener;
import de.welsarex.epostapp.common.ui.dialog.base.ThreeButtonListener;
import de.welsarex.epostapp.common.ui.dialog.base.ValueListener;
import de.welsarex.epostapp.details.LetterState;
import de.welsarex.epostapp.rest.login.AppLoginManager;
import de.welsarex.epostapp.storage.data.UserIdentityDaoImpl;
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

public final class LetterEditFragment
        extends LetterEditActivity
        implements HasViews, OnViewChangedListener
{
    /**
     * Private notifier that holds this fragment as a view-changed listener from onCreate on.
     * onViewCreated fires it, which makes onViewChanged run once the views exist.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();
    /**
     * The view returned by onCreateView. internalFindViewById searches only inside it, and it is
     * null before that call and again after onDestroyView.
     */
    private View rootView;
    /**
     * Starts as true, so guarded callbacks do nothing before the first view exists. It is volatile
     * so that a write on one thread is seen by reads on another, since the overrides below may be
     * called off the main thread.
     */
    private volatile boolean viewDestroyed = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes viewHelper the current global notifier, so that the registerOnViewChangedListener
        // call in initServices attaches this fragment to viewHelper. The notifier that was current
        // before, even a null one, is put back once super.onCreate returns.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewHelper);
        // Arguments and services are set up before super.onCreate, so the superclass already finds
        // these fields filled in when its own onCreate runs.
        initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    /** {@inheritDoc} */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null instead of failing when no view exists yet or the view was destroyed.
        // onViewChanged null-checks every lookup result.
        if (rootView == null)
            return null;
        else
            return (T) rootView.findViewById(id);
    }

    /** {@inheritDoc} */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view. The fax layout is inflated here only when the
        // superclass returns null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_letter_edit_fax, container, false);
        }
        // From here until onDestroyView, the guarded callbacks are allowed to work on the view.
        this.viewDestroyed = false;
        return rootView;
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // All widget references are dropped after super.onDestroyView, so the fragment, which can
        // outlive its view, holds no detached widgets. Any later read of these fields sees null
        // until onViewChanged binds them again.
        rootView = null;
        this.sendButton = null;
        this.phoneField = null;
        this.clearButton = null;
        this.errorView = null;
        this.phoneLabel = null;
        this.contentLabel = null;
        this.nameField = null;
        this.messageField = null;
        this.attachmentList = null;
        this.optionsPanel = null;
        this.statusText = null;
        this.loadingBar = null;
        this.progressBar = null;

        // Set last, so guarded callbacks and posted runnables that run after this point skip their
        // work.
        this.viewDestroyed = true;
    }

    private void initServices(Bundle saved) {
        // Registers on whichever notifier is current. When called from onCreate, that notifier is
        // viewHelper.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Copies bundle values into fields. A key absent from the bundle leaves its field at its
        // existing value.
        readArguments();
        // Each service is obtained with the hosting activity as context, and getActivity returns
        // that activity once the fragment is attached, which is the case during onCreate.
        presenter = LetterEditController.create(getActivity());
        controller = MainThreadLetterEditToasts.create(getActivity());
        dialogHelper = MainThreadLetterEditDialogs.create(getActivity());
        busRegistry = EventBusManager.getInstance(getActivity());
        attachmentManager = LetterEditPresenter.create(getActivity());
        logger = AppCrashReporter.getInstance(getActivity());
        accountStore = UserIdentityDaoImpl.getInstance_(getActivity());
        userAccount = AppLoginManager.getInstance(getActivity());
        // Called only after every service field above has been assigned.
        injectDependencies();
    }

    /** {@inheritDoc} */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // After the superclass has handled the new view, firing viewHelper calls onViewChanged
        // with this fragment as the finder, and the finder searches rootView.
        super.onViewCreated(view, savedInstanceState);
        viewHelper.notifyViewChanged((HasViews) this);
    }

    /**
     * The `builder` method returns a builder that can be used to set the parameters
     * of the fragment, and to get a new. instance of it
     */
    public static LetterEditFragmentBuilder buildLetterParams() {
        // Each call returns a new builder with its own arguments bundle, so parameters from one
        // build do not carry over into the next.
        return new LetterEditFragmentBuilder();
    }

    /**
     * The class that that keeps the parameters while building the fragment as a
     * fluent style API.
     */
    public static class LetterEditFragmentBuilder
            extends FragmentBuilder<LetterEditFragmentBuilder, LetterEditActivity>
    {
        /** {@inheritDoc} */
        @Override
        public LetterEditActivity build() {
            // The bundle is attached as it stands. The keys written by the setters below must stay
            // equal to the keys that readArguments looks for, or the values are silently ignored.
            LetterEditFragment fragment = new LetterEditFragment();
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Set the "letterId" parameter value.
         * @param letterId a long value
         * @return the same builder instance
         */
        public LetterEditFragmentBuilder setLetterId(long letterId) {
            // Stored as a long, so readArguments reads it back with getLong under the same key.
            args.putLong("extra_letter_id", letterId);
            return this;
        }

        /**
         * Set the "folderUid" parameter value.
         * @param folderUid a String value
         * @return the same builder instance
         */
        public LetterEditFragmentBuilder setFolderUid(String folderUid) {
            args.putString("extra_folder_uid", folderUid);
            return this;
        }

        /**
         * Set the "documentType" parameter value.
         * @param documentType a LetterTypeCacheProvider.SenderType value
         * @return the same builder instance
         */
        public LetterEditFragmentBuilder setDocumentType(LetterTypeCacheProvider.SenderType documentType) {
            // Stored as a Serializable and cast back to SenderType in readArguments. A null type
            // is stored as a null entry.
            args.putSerializable("extra_document_type", documentType);
            return this;
        }

        /**
         * Set the "sendAction" parameter value.
         * @param sendAction a String value
         * @return the same builder instance
         */
        public LetterEditFragmentBuilder setSendAction(String sendAction) {
            args.putString("extra_send_action", sendAction);
            return this;
        }

        /**
         * Set the "sendType" parameter value.
         * @param sendType a String value
         * @return the same builder instance
         */
        public LetterEditFragmentBuilder setSendType(String sendType) {
            args.putString("extra_send_type", sendType);
            return this;
        }

        /**
         * Set the "sendUri" parameter value.
         * @param sendUri a Uri value
         * @return the same builder instance
         */
        public LetterEditFragmentBuilder setSendUri(Uri sendUri) {
            args.putParcelable("extra_send_uri", sendUri);
            return this;
        }

        /**
         * Set the "sendUriList" parameter value.
         * @param sendUriList a ArrayList<Uri> value
         * @return the same builder instance
         */
        public LetterEditFragmentBuilder setSendUriList(ArrayList<Uri> sendUriList) {
            // A null list is stored as well. Because containsKey then returns true, readArguments
            // sets intentUris to null instead of keeping the field's earlier value.
            args.putParcelableArrayList("extra_send_uri_array_list", sendUriList);
            return this;
        }

        /**
         * Set the "sendString" parameter value.
         * @param sendString a String value
         * @return the same builder instance
         */
        public LetterEditFragmentBuilder setSendString(String sendString) {
            args.putString("extra_send_string", sendString);
            return this;
        }
    }

    /**
     * Binds the view fields, attaches the listeners and finishes the setup once the views exist.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        // Each field is looked up by id inside rootView. An id that is missing from the inflated
        // layout leaves its field null.
        this.sendButton = (ImageButton) finder.internalFindViewById(R.id.imagebutton_fragment_letter_edit_attachments_add);
        this.phoneField = (EditText) finder.internalFindViewById(R.id.edittext_fragment_letter_edit_sendto_fax_inner_details_faxnr_edit);
        this.clearButton = (ImageButton) finder.internalFindViewById(R.id.imagebutton_fragment_letter_edit_sendto_fax_inner_details_picker);
        this.errorView = (CommonErrorView) finder.internalFindViewById(R.id.fragmentErrorMessageLayout);
        this.phoneLabel = (TextView) finder.internalFindViewById(R.id.textview_fragment_letter_edit_sendto_fax_inner_details_faxnr_label);
        this.contentLabel = (TextView) finder.internalFindViewById(R.id.textview_fragment_letter_edit_subject_label);
        this.nameField = (EditText) finder.internalFindViewById(R.id.edittext_fragment_letter_edit_subject_edit);
        this.messageField = (EditText) finder.internalFindViewById(R.id.edittext_fragment_letter_edit_body_edit);
        this.attachmentList = (ExpandedListView) finder.internalFindViewById(R.id.expandedlistview_fragment_letter_edit_attachments);
        this.optionsPanel = (RelativeLayout) finder.internalFindViewById(R.id.layout_fragment_letter_edit_attachments_inner_details);
        this.statusText = (TextView) finder.internalFindViewById(R.id.textview_fragment_letter_edit_attachments_summary_label);
        this.loadingBar = (ProgressBar) finder.internalFindViewById(R.id.progressBarAttachments);
        this.progressBar = (ProgressBar) finder.internalFindViewById(R.id.letteredit_progressbar);
        // These two views are kept only as locals, because they are needed just to attach click
        // handlers.
        View clearAttachmentsButton = finder.internalFindViewById(R.id.imagebutton_fragment_letter_edit_sendto_name_summary_picker);
        View clearNameButton = finder.internalFindViewById(R.id.imagebutton_fragment_letter_edit_sendto_name_summary_picker2);

        // Each listener is attached only when its view was found, so a layout that lacks one of
        // these ids still gets the rest bound.
        if (statusText != null) {
            statusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleOptions();
                }
            });
        }
        // nameField gets both a click handler and a focus handler. The focus callback goes through
        // the guarded override below, which ignores it while no view exists.
        if (nameField != null) {
            nameField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    applyContentColors();
                }
            });
            nameField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    onNameFocusChanged(view, hasFocus);
                }
            });
        }

        if (messageField != null) {
            messageField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    applyLabelColors();
                }
            });
            messageField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    onMessageFocusChanged(view, hasFocus);
                }
            });
        }

        if (clearAttachmentsButton != null) {
            clearAttachmentsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPreviewClick();
                }
            });
        }

        if (clearNameButton != null) {
            clearNameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCancelClick();
                }
            });
        }

        if (clearButton != null) {
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDraftClick();
                }
            });
        }

        // The view stored as sendButton is the one with the attachments-add id, and a click on it
        // runs onFaxClick.
        if (sendButton != null) {
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFaxClick();
                }
            });
        }

        if (phoneField != null) {
            phoneField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    onPhoneFocusChanged(view, hasFocus);
                }
            });
        }

        // The subject field is looked up again as a TextView only to attach a watcher.
        // afterTextChanged fires on every change, so onEditingStart runs on each keystroke and not
        // just once.
        TextView edittext_fragment_letter_edit_subject_edit = (TextView) finder.internalFindViewById(R.id.edittext_fragment_letter_edit_subject_edit);
        if (edittext_fragment_letter_edit_subject_edit != null) {
            edittext_fragment_letter_edit_subject_edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    onEditingStart();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }

        // Each change to the body text calls onEditingEnd, again once per keystroke.
        TextView edittext_fragment_letter_edit_body_edit = (TextView) finder.internalFindViewById(R.id.edittext_fragment_letter_edit_body_edit);
        if (edittext_fragment_letter_edit_body_edit != null) {
            edittext_fragment_letter_edit_body_edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    onEditingEnd();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }

        // Each change to the fax-number text runs applyPhoneFieldColors again.
        TextView edittext_fragment_letter_edit_sendto_fax_inner_details_faxnr_edit = (TextView) finder.internalFindViewById(R.id.edittext_fragment_letter_edit_sendto_fax_inner_details_faxnr_edit);
        if (edittext_fragment_letter_edit_sendto_fax_inner_details_faxnr_edit != null) {
            edittext_fragment_letter_edit_sendto_fax_inner_details_faxnr_edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    applyPhoneFieldColors();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }

        // Runs last, once every field is bound and every listener is attached.
        initialize();
    }

    /**
     * The `readArguments` method initializes the fields values from the fragment arguments
     */
    private void readArguments() {
        // getArguments is null when no arguments were ever set, and then every field keeps its
        // value.
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("extra_letter_id")) {
                letterId = arguments.getLong("extra_letter_id");
            }
            if (arguments.containsKey("extra_folder_uid")) {
                // The folder uid value is stored in the letterNumber field.
                letterNumber = arguments.getString("extra_folder_uid");
            }
            if (arguments.containsKey("extra_document_type")) {
                // A stored null type produces a null deliveryType, because the cast does not
                // replace null.
                deliveryType = (LetterTypeCacheProvider.SenderType) arguments.getSerializable("extra_document_type");
            }
            if (arguments.containsKey("extra_send_action")) {
                intentAction = arguments.getString("extra_send_action");
            }
            if (arguments.containsKey("extra_send_type")) {
                intentMimeType = arguments.getString("extra_send_type");
            }
            if (arguments.containsKey("extra_send_uri")) {
                intentUri = (Uri) arguments.getParcelable("extra_send_uri");
            }
            if (arguments.containsKey("extra_send_uri_array_list")) {
                intentUris = arguments.getParcelableArrayList("extra_send_uri_array_list");
            }
            if (arguments.containsKey("extra_send_string")) {
                intentText = arguments.getString("extra_send_string");
            }
        }
    }

    @Override
    public void onMessageFocusChanged(final View view, final boolean focus) {
        // Skipped before onCreateView and after onDestroyView. The call otherwise runs on the
        // calling thread.
        if (!this.viewDestroyed)
            super.onMessageFocusChanged(view, focus);
    }

    @Override
    public void onNameFocusChanged(final View view, final boolean focus) {
        if (!this.viewDestroyed)
            super.onNameFocusChanged(view, focus);
    }

    @Override
    public void onPhoneFocusChanged(final View view, final boolean focus) {
        if (!this.viewDestroyed)
            super.onPhoneFocusChanged(view, focus);
    }

    /**
     * Runs on the calling thread, unlike setRecipient. Only the check that the view exists is
     * added.
     */
    @Override
    public void setPhoneNumber(final String phone) {
        if (!this.viewDestroyed)
            super.setPhoneNumber(phone);
    }

    @Override
    public void setRecipient(final String recipient) {
        // Always posted to the main thread, even when already on it, so the superclass call runs
        // on a later pass of the message loop. The view check is made when the task runs, not when
        // it is posted.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                if (!viewDestroyed)
                    LetterEditFragment.super.setRecipient(recipient);
            }

        }, 0L);
    }

    @Override
    public void onAttachmentSelected(final LetterState state) {
        // On the main thread the call runs at once; from any other thread it is posted. In both
        // cases the superclass call is skipped when no view exists at that moment.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!this.viewDestroyed)
                super.onAttachmentSelected(state);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    if (!viewDestroyed)
                        LetterEditFragment.super.onAttachmentSelected(state);
                }

            }, 0L);
        }
    }

    @Override
    public void setSubject(final String subject) {
        if (!this.viewDestroyed)
            super.setSubject(subject);
    }

    @Override
    public void showErrorMessage(final String message) {
        // Same thread choice as onAttachmentSelected: run directly on the main thread, otherwise
        // posted, with the view check made where the call actually runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!this.viewDestroyed)
                super.showErrorMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    if (!viewDestroyed)
                        LetterEditFragment.super.showErrorMessage(message);
                }

            }, 0L);
        }
    }

    @Override
    public void disableInput() {
        // The view check is evaluated when the task runs, so a task queued just before
        // onDestroyView does nothing.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                if (!viewDestroyed)
                    LetterEditFragment.super.disableInput();
            }

        }, 0L);
    }

    @Override
    public void refreshAttachments() {
        // Posted with the same run-time view check as disableInput.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                if (!viewDestroyed)
                    LetterEditFragment.super.refreshAttachments();
            }

        }, 0L);
    }

    @Override
    public void onBackPressed() {
        // Unlike the methods above, this and the following posted calls have no view check, so
        // they run even after onDestroyView.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LetterEditFragment.super.onBackPressed();
            }

        }, 0L);
    }

    @Override
    public void refreshList() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LetterEditFragment.super.refreshList();
            }

        }, 0L);
    }

    @Override
    public void scrollToEnd() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LetterEditFragment.super.scrollToEnd();
            }

        }, 0L);
    }

    @Override
    public void hideProgress() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LetterEditFragment.super.hideProgress();
            }

        }, 0L);
    }

    @Override
    public void finishSending() {
        // The superclass call runs 5000 ms after this method is called, not on the next loop pass.
        // It still runs if the view is destroyed during the wait.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LetterEditFragment.super.finishSending();
            }

        }, 5000L);
    }

    @Override
    public void showProgress() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LetterEditFragment.super.showProgress();
            }

        }, 0L);
    }

    @Override
    public void sendLetter() {
        // Posted with no delay. Callers on the main thread return before the superclass sendLetter
        // runs.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LetterEditFragment.super.sendLetter();
            }

        }, 0L);
    }

    @Override
    public void closeScreen() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LetterEditFragment.super.closeScreen();
            }

        }, 0L);
    }

    @Override
    public void commitTransaction(final BackNavigationType closeScreen) {
        // The navigation type is captured as final, so the posted task passes on the value given
        // at call time.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LetterEditFragment.super.commitTransaction(closeScreen);
            }

        }, 0L);
    }

    @Override
    public void showPhoneRequestDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LetterEditFragment.super.showPhoneRequestDialog();
            }

        }, 0L);
    }

    @Override
    public void showFaxRequestDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LetterEditFragment.super.showFaxRequestDialog();
            }

        }, 0L);
    }

    @Override
    public void updateTitle() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LetterEditFragment.super.updateTitle();
            }

        }, 0L);
    }

    @Override
    public void showItemDialog(final long position, final ThreeButtonListener listener) {
        // position and listener are captured and handed unchanged to the superclass when the task
        // runs.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LetterEditFragment.super.showItemDialog(position, listener);
            }

        }, 0L);
    }

    @Override
    public void showSelectionDialog(final int value, final ValueListener listener) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LetterEditFragment.super.showSelectionDialog(value, listener);
            }

        }, 0L);
    }

    @Override
    public void showListDialog(final CharSequence[] array, final Integer[] array2, final ButtonListener listener) {
        // Both arrays are passed by reference, so changes made to them before the task runs are
        // seen by the superclass call.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LetterEditFragment.super.showListDialog(array, array2, listener);
            }

        }, 0L);
    }

    @Override
    public void saveDraft() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LetterEditFragment.super.saveDraft();
            }

        }, 0L);
    }

    @Override
    public void clearDraft() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LetterEditFragment.super.clearDraft();
            }

        }, 0L);
    }

    @Override
    public void openGallery() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LetterEditFragment.super.openGallery();
            }

        }, 0L);
    }

    @Override
    public void showDialog(final ConfirmListener listener) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LetterEditFragment.super.showDialog(listener);
            }

        }, 0L);
    }

    @Override
    public void setState(final LetterEditPresenter2 state) {
        // The presenter object is captured and applied on the main thread, on a later loop pass
        // than this call.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LetterEditFragment.super.setState(state);
            }

        }, 0L);
    }

    @Override
    public void dismissDialog(final ConfirmListener listener) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LetterEditFragment.super.dismissDialog(listener);
            }

        }, 0L);
    }

    @Override
    public void onDialogCancel(final ConfirmListener listener) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LetterEditFragment.super.onDialogCancel(listener);
            }

        }, 0L);
    }

    @Override
    public void onDialogConfirm(final ConfirmListener listener) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LetterEditFragment.super.onDialogConfirm(listener);
            }

        }, 0L);
    }

    @Override
    public void onDialogShown(final ConfirmListener listener) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LetterEditFragment.super.onDialogShown(listener);
            }

        }, 0L);
    }

    @Override
    public void onDialogError(final ConfirmListener listener) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LetterEditFragment.super.onDialogError(listener);
            }

        }, 0L);
    }

    @Override
    public void onDialogDismissed(final ConfirmListener listener) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LetterEditFragment.super.onDialogDismissed(listener);
            }

        }, 0L);
    }

    @Override
    public void showSendDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LetterEditFragment.super.showSendDialog();
            }

        }, 0L);
    }

    @Override
    public void setBody(final String body) {
        // Unlike setSubject, setting the body is always posted and has no view check.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LetterEditFragment.super.setBody(body);
            }

        }, 0L);
    }

    @Override
    public void refreshMenu() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LetterEditFragment.super.refreshMenu();
            }

        }, 0L);
    }

    @Override
    public void showKeyboard() {
        // Posted like the other calls, so it runs after any UI work already queued on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LetterEditFragment.super.showKeyboard();
            }

        }, 0L);
    }

}
