/*
 * Holds the localized texts the folder list uses. Every field stays null until load runs, so load
 * must be called before any row is compared or shown. load resolves each string through the given
 * Context, so the texts follow that context's resource configuration.
 */
package de.welsarex.epostapp.mailbox.views.foldercontent;

import android.content.Context;

import de.welsarex.epostapp.R;

/**
 * The texts the folder list compares rows with or shows for them, loaded from the resources.
 */
public class FolderContentLabels {
    /**
     * Subject texts that a row's subject is matched against to recognize confirmation letters.
     */
    public String subjectPositiveDeliveryConfirmation;
    public String subjectNegativeDeliveryConfirmation;
    public String subjectSentConfirmation;
    public String subjectDeliveryConfirmation;
    public String subjectRegisteredWithReceipt;
    /**
     * Document-type labels shown per row, one for each kind of letter the list tells apart.
     */
    public String documentTypeEidas;
    public String documentTypePositiveFaxConfirmation;
    public String documentTypeNegativeFaxConfirmation;
    public String documentTypeFax;
    public String documentTypeRegisteredWithReceipt;
    public String documentTypeAdditionalService;
    public String documentTypeDefault;
    /**
     * Labels for a failed delivery and for one still in delivery.
     */
    public String deliveryStateFailure;
    public String deliveryStateInDelivery;
    /**
     * Message-type labels for fax, the default letter type and digital copies.
     */
    public String messageTypeFax;
    public String messageTypeEpb;
    public String messageTypeDigitalCopy;
    public String systemFolder;
    public String scanSenderAddress;
    public String systemMessageTypeHybrid;
    public String systemMessageTypeDeliveryConfirmation;
    public String additionalServiceRegisteredWithReceipt;
    /**
     * Sender prefixes and a subject suffix, used to recognize or build the texts of confirmation
     * letters.
     */
    public String sentConfirmationSenderPrefix;
    public String positiveDeliverySenderPrefix;
    public String negativeDeliverySenderPrefix;
    public String deliveryConfirmationSenderPrefix;
    public String positiveFaxSubjectSuffix;

    /**
     * Overwrites every field on each call, so calling it again with a different Context replaces
     * all the texts. The fields are public and not final, so other code can also change them after
     * load.
     */
    public void load(Context context) {
        subjectPositiveDeliveryConfirmation = context.getString(R.string.folder_content_subject_positive_delivery_confirmation);
        subjectNegativeDeliveryConfirmation = context.getString(R.string.folder_content_subject_negative_delivery_confirmation);
        subjectSentConfirmation = context.getString(R.string.folder_content_subject_sent_confirmation);
        subjectDeliveryConfirmation = context.getString(R.string.folder_content_subject_delivery_confirmation);
        subjectRegisteredWithReceipt = context.getString(R.string.folder_content_subject_registered_with_receipt);
        documentTypeEidas = context.getString(R.string.folder_content_documenttype_eidas);
        documentTypePositiveFaxConfirmation = context.getString(R.string.folder_content_documenttype_positive_fax_confirmation);
        documentTypeNegativeFaxConfirmation = context.getString(R.string.folder_content_documenttype_negative_fax_confirmation);
        // Unlike its neighbors, this text comes from a string_adapter_folder_content_list
        // resource.
        documentTypeFax = context.getString(R.string.string_adapter_folder_content_list_documenttype_fax);
        documentTypeRegisteredWithReceipt = context.getString(R.string.folder_content_documenttype_registered_with_receipt);
        // This label is read from the text_message_additional_service resource, not from a
        // folder_content one.
        documentTypeAdditionalService = context.getString(R.string.text_message_additional_service);
        // The default type reuses the epb document-type string from the adapter resources.
        documentTypeDefault = context.getString(R.string.string_adapter_folder_content_list_documenttype_epb);
        deliveryStateFailure = context.getString(R.string.folder_content_delivery_state_failure);
        deliveryStateInDelivery = context.getString(R.string.folder_content_delivery_state_in_delivery);
        // The three message-type labels come from the text_message_type_internal resources.
        messageTypeFax = context.getString(R.string.text_message_type_internal_fax);
        messageTypeEpb = context.getString(R.string.text_message_type_internal_epb);
        messageTypeDigitalCopy = context.getString(R.string.text_message_type_internal_digital_copy);
        systemFolder = context.getString(R.string.folder_content_system_folder_type);
        scanSenderAddress = context.getString(R.string.folder_content_scan_sender_address);
        systemMessageTypeHybrid = context.getString(R.string.folder_content_system_message_type_hybrid);
        systemMessageTypeDeliveryConfirmation = context.getString(R.string.folder_content_system_message_type_delivery_confirmation);
        additionalServiceRegisteredWithReceipt = context.getString(R.string.folder_content_additional_service_registered_with_receipt);
        sentConfirmationSenderPrefix = context.getString(R.string.folder_content_sent_confirmation_sender_prefix);
        positiveDeliverySenderPrefix = context.getString(R.string.folder_content_positive_delivery_sender_prefix);
        negativeDeliverySenderPrefix = context.getString(R.string.folder_content_negative_delivery_sender_prefix);
        deliveryConfirmationSenderPrefix = context.getString(R.string.folder_content_delivery_confirmation_sender_prefix);
        positiveFaxSubjectSuffix = context.getString(R.string.folder_content_positive_fax_subject_suffix);
    }
}
