package de.welsarex.epostapp.mailbox.views.letteredit.validation;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditActivity;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditBaseFragment;
import de.welsarex.epostapp.mailbox.views.letteredit.LetterEditState2;
import de.welsarex.epostapp.tools.AssetReader;
import de.welsarex.epostapp.tools.GermanPhoneNumbers;

/**
 * The validator.
 * <p>
 * Checks the validation for letters and faxes. Error messages and warnings are collected in the
 * edit state and the affected fields are colored.
 * </p>
 *
 * @see ValidationStatus
 * @see ContextLetterEditValidator
 */
public class LetterEditValidator {

    /**
     * Must be set before any validate call, or every check throws NullPointerException.
     * ContextLetterEditValidator sets it on creation. Messages go to getErrors and
     * subject warnings go to getWarnings.
     */
    LetterEditState2 view;

    /**
     * Validate fax.
     *
     * @param faxSending the fax sending
     * @param activity   the view which contains data of the fax
     *
     * @return the validation status
     */
    public ValidationStatus validateFax(boolean faxSending, LetterEditActivity activity) {

        return checkFax(faxSending, activity);
    }

    /**
     * Validate letter.
     * <p>
     * Validates the letter.
     * </p>
     *
     * @param letterSending the letter sending
     * @param fragment      the letter fragment
     *
     * @return the validation status
     */
    public ValidationStatus validateLetter(boolean letterSending, LetterEditBaseFragment fragment) {

        return checkLetterBody(letterSending, fragment);
    }

    /**
     * Checks the letter body.
     * <p>
     * Checks the validation of the letterbody. checkPostalAddress, checkStreetAndPoBox, checkPostcode,
     * checkMunicipality and checkBodyAndAttachments are called. markErrors colors the errorfields.
     * </p>
     *
     * @param letterSending the letter sending
     * @param fragment      the fragment which contains the letter body
     *
     * @return the validation status
     */
    private ValidationStatus checkLetterBody(boolean letterSending, LetterEditBaseFragment fragment) {

        // There are three independent results. status covers the recipient name. postcodeStatus is
        // chained through street, postcode and municipality. ostatus covers subject, body and
        // attachments.
        ValidationStatus status = ValidationStatus.OKAY;
        ValidationStatus ostatus = ValidationStatus.OKAY;
        ValidationStatus postcodeStatus = ValidationStatus.OKAY;

        // Labels are reset and old messages cleared first, so fields fixed since the last run lose
        // their alert color and messages don't pile up.
        fragment.applyAllLabelColors();
        this.view.getErrors().clear();

        String organization = fragment.getOrganizationText();
        String firstname = fragment.getFirstNameText();
        String street = fragment.getStreetText();
        String streetno = fragment.getHouseNumberText();
        String pobox = fragment.getPoBoxText();
        String postcode = fragment.getPostalCodeText();
        String municipality = fragment.getCityText();
        String subject = fragment.getSubject();
        String body = fragment.getBody();

        // Validate postal address
        status = checkPostalAddress(letterSending, status, organization, firstname, fragment);

        // Validate street and pobox
        postcodeStatus = checkStreetAndPoBox(letterSending, postcodeStatus, street, streetno, pobox, fragment);

        // Validate postcode
        postcodeStatus = checkPostcode(letterSending, postcodeStatus, postcode, fragment);

        // Validate municipality
        postcodeStatus = checkMunicipality(letterSending, postcodeStatus, municipality, fragment);

        // Validate if no subject is set
        ostatus = checkBodyAndAttachments(letterSending, ostatus, subject, body, fragment);

        // Mark errors with colors
        markErrors(status, postcodeStatus, fragment);

        // Precedence is content result, then address, then name. A SUBJECTMISSING is returned even
        // when address fields failed, though their colors and messages are still set.
        if(ostatus != ValidationStatus.OKAY) {
            return ostatus;
        } else if(postcodeStatus != ValidationStatus.OKAY) {
            return postcodeStatus;
        }

        return status;
    }

    /**
     * Checks municipality.
     * <p>
     * Checks the previous validation and checks if the municipality is empty or not.
     * </p>
     *
     * @param letterSending raw from caller
     * @param status        contains the status from previous validation
     * @param municipality  is the municipality of the letterbody to check
     *
     * @return the checked status of municipality
     */
    private ValidationStatus checkMunicipality(boolean letterSending, ValidationStatus status, String municipality, LetterEditBaseFragment fragment) {
        // An empty municipality only counts while sending. Otherwise the incoming status passes
        // through unchanged.
        if(municipality.isEmpty() && letterSending) {
            fragment.applyCityColors(R.color.text_alert_color, R.color.text_alert_color);
            this.view.getErrors().add(fragment.getContext().getString(R.string.string_fragment_letter_edit_fields_validation_error_municipality_empty));
            status = ValidationStatus.ERROR;
        }
        return status;
    }

    /**
     * Checks postal address.
     * <p>
     * Checks the previous validation and checks if the postal address is empty or not.
     * </p>
     *
     * @param letterSending raw from caller
     * @param status        contains the status from previous validation
     * @param organization  contains the postal address of the reciepient
     * @param firstName     contains the postal address of the reciepient
     *
     * @return the checked status
     */
    private ValidationStatus checkPostalAddress(boolean letterSending, ValidationStatus status, String organization, String firstName, LetterEditBaseFragment fragment) {
        // It fails only when both organization and first name are empty. Either one is enough. No
        // message is added here, only colors.
        if(organization.isEmpty() && letterSending) {
            if(firstName.isEmpty()) {
                status = ValidationStatus.ERROR;
                fragment.applyFirstNameColors(R.color.text_alert_color, R.color.text_alert_color);
                fragment.applyOrganizationColors(R.color.text_alert_color, R.color.text_alert_color);
            }
        }
        return status;
    }

    /**
     * Checks street and po box.
     *
     * @param letterSending the letter sending
     * @param status        the status
     * @param street        the street
     * @param streetno      the streetno
     * @param pobox         the pobox
     *
     * @return the validation status
     */
    private ValidationStatus checkStreetAndPoBox(Boolean letterSending, ValidationStatus status, String street, String streetno, String pobox, LetterEditBaseFragment fragment) {
        // There are three outcomes while sending. All three empty gives the street-and-pobox
        // message. A house number without a street gives the street message. A street, or a pobox
        // alone, passes.
        if(street.isEmpty() && letterSending) {
            if(streetno.isEmpty()) {
                if(pobox.isEmpty()) {
                    fragment.applyStreetColors(R.color.text_alert_color, R.color.text_alert_color);
                    fragment.applyPoBoxColors(R.color.text_alert_color, R.color.text_alert_color);
                    view.getErrors().add(fragment.getContext().getString(R.string.string_fragment_letter_edit_fields_validation_error_street_and_pobox_empty));
                    status = ValidationStatus.ERROR;
                }
            } else {
                fragment.applyStreetColors(R.color.text_alert_color, R.color.text_alert_color);
                view.getErrors().add(fragment.getContext().getString(R.string.string_fragment_letter_edit_fields_validation_error_street_empty));
                status = ValidationStatus.ERROR;
            }
        }
        return status;
    }

    /**
     * Checks body and attachments.
     * <p>
     * This method checks the the previous validation and checks if the body or attachments are empty.
     * </p>
     *
     * @param letterSending raw from caller
     * @param status        the status from previous validation
     * @param subject       the subject of the letter body to check
     * @param body          the body of the letter body to check
     * @param fragment      the fragment which contains the letter body
     *
     * @return the checked status
     */
    private ValidationStatus checkBodyAndAttachments(boolean letterSending, ValidationStatus status, String subject, String body, LetterEditBaseFragment fragment) {
        // This is an error only if subject, body and attachments are all empty. Any one of them
        // counts as content.
        if(subject.isEmpty() && letterSending) {
            if(body.isEmpty()) {
                if(view.getAttachments().isEmpty()) {
                    fragment.applyBodyColors(R.color.text_alert_color, R.color.text_alert_color);
                    fragment.applySubjectColors(R.color.text_alert_color, 0);
                    view.getErrors().add(fragment.getContext().getString(R.string.string_fragment_letter_edit_fields_validation_error_body_or_attachments_empty));
                    status = ValidationStatus.ERROR;
                }
            }
        }

        // It runs after the error check. A missing subject only warns (SUBJECTMISSING) when no
        // error was set, so at most one of the two messages is added.
        if(subject.isEmpty() && letterSending) {
            if(status == ValidationStatus.OKAY) {
                view.getWarnings().add(fragment.getContext().getString(R.string.string_fragment_letter_edit_fields_validation_warnings_subject_empty_text));
                fragment.applyBodyColors(R.color.text_warning_color, R.color.text_warning_color);
                status = ValidationStatus.SUBJECTMISSING;
            }

        }
        return status;
    }

    /**
     * Mark errors.
     * <p>
     * Marks errors in views.
     * </p>
     *
     * @param status         from previous validation
     * @param postcodeStatus from previous validation
     */
    private void markErrors(ValidationStatus status, ValidationStatus postcodeStatus, LetterEditBaseFragment fragment) {
        // Group colors are applied on top of the per-field colors set by the individual checks.
        if(status != ValidationStatus.OKAY) {
            fragment.applyAddressColors(R.color.text_alert_color, R.color.text_alert_color);
        }
        if(postcodeStatus != ValidationStatus.OKAY) {
            fragment.applyAddressSummaryColors(R.color.text_alert_color, R.color.text_alert_color, R.color.text_alert_color);

        }
    }

    /**
     * Checks postcode.
     * <p>
     * Takes the previous validation status and checks whether the postcode is empty or not or if it
     * matches a pattern.
     * </p>
     *
     * @param letterSending raw from caller
     * @param status        the status from previous validation
     * @param postcode      the postcode
     * @param fragment      contains all the letterbody data
     *
     * @return the status, if intern the status is error don't override it
     */
    private ValidationStatus checkPostcode(Boolean letterSending, ValidationStatus status, String postcode, LetterEditBaseFragment fragment) {
        // An empty postcode is an error only while sending. A non-empty one is always checked. It
        // must have exactly five characters and pass isValidPostalCode, so "1234" fails on length.
        if(postcode.isEmpty() && letterSending) {
            fragment.applyPostalColors(R.color.text_alert_color, R.color.text_alert_color);
            view.getErrors().add(fragment.getContext().getString(R.string.string_fragment_letter_edit_fields_validation_error_postcode_empty));
            status = ValidationStatus.ERROR;
        } else if(!postcode.isEmpty()) {
            if(!AssetReader.isValidPostalCode(postcode) || postcode.length() != 5) {
                fragment.applyPostalColors(R.color.text_alert_color, R.color.text_alert_color);
                view.getErrors().add(fragment.getContext().getString(R.string.string_fragment_letter_edit_fields_validation_error_postcode_invalid));
                // POSTCODEWRONG must not downgrade an ERROR from the street check. A later
                // municipality error still raises it to ERROR.
                if(status != ValidationStatus.ERROR) {
                    status = ValidationStatus.POSTCODEWRONG;
                }
            }
        }
        return status;
    }

    /**
     * Check fax.
     * <p>
     * Checks the fax number and whether the body or the attachments are empty.
     * </p>
     *
     * @param letterSending raw from caller
     * @param activity      the view which contains data of the fax
     *
     * @return the validation status
     */
    private ValidationStatus checkFax(boolean letterSending, LetterEditActivity activity) {
        // Checks run in order: empty number, mobile number, then empty content. Only the first
        // failure is reported.
        ValidationStatus status = ValidationStatus.OKAY;

        activity.applyTextColors();
        this.view.getErrors().clear();

        String body = activity.getBody();
        String phonenumber = activity.getPhoneNumber();

        if(phonenumber.isEmpty() && letterSending) {
            activity.applyPhoneColors(R.color.text_alert_color, R.color.text_alert_color);
            view.getErrors().add(activity.getContext().getString(R.string.string_fragment_letter_edit_fields_validation_error_faxnr_empty));
            status = ValidationStatus.FAXNUMBEREMPTY;
        } else if(GermanPhoneNumbers.isMobileNumber(phonenumber)) {
            {
                activity.applyPhoneColors(R.color.text_alert_color, R.color.text_alert_color);
                this.view.getErrors().add(activity.getContext().getString(R.string.string_fragment_letter_edit_fields_validation_error_faxnr_forbidden));
                status = ValidationStatus.FAXNUMBERWRONG;
            }
        } else if(body.isEmpty() && this.view.getAttachments().isEmpty()) {
            if(letterSending) {
                {
                    this.view.getErrors().add(activity.getContext().getString(R.string.string_fragment_letter_edit_fields_validation_error_body_or_attachments_empty));
                    status = ValidationStatus.BODYANDATTACHMENTEMPTY;
                }
            }
        }

        return status;
    }
}
