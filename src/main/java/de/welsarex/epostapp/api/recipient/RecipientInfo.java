package de.welsarex.epostapp.api.recipient;

import com.google.gson.annotations.SerializedName;

import de.welsarex.epostapp.api.mail.model.AbstractPostalAddress;
import de.welsarex.epostapp.api.mail.model.Contact;

import java.util.List;

/**
 * Stores the information received for a recipient. Contains the recipient's name, postal
 * addresses, epb addresses and fax numbers.
 */
public class RecipientInfo {

    /**
     * Gson fills these fields from the response. A key missing from the JSON leaves its list or
     * string null, so callers check before iterating.
     */
    @SerializedName(value = "faxNumbers")
    private List<String> faxNumbers;

    /**
     * Elements come from the AddressAdapter that GsonTypeAdapterFactory returns for
     * AbstractPostalAddress and its subtypes.
     */
    @SerializedName(value = "postalAddresses")
    private List<AbstractPostalAddress> postalAddresses;

    @SerializedName(value = "epbAddresses")
    private List<Contact> epbAddresses;

    /**
     * Still read from the JSON, so the deprecated getter keeps returning it.
     */
    @SerializedName(value = "salutation")
    @Deprecated
    private String salutation;

    @SerializedName(value = "lastName")
    private String lastName;

    @SerializedName(value = "firstName")
    private String firstName;

    /**
     * @return faxNumbers of the recipient.
     */
    public List<String> getFaxNumbers() {
        return faxNumbers;
    }

    /**
     * @return List of postalAddresses of the recipient.
     */
    public List<AbstractPostalAddress> getPostalAddresses() {
        return postalAddresses;
    }

    /**
     * @return List of epb addresses of the recipient.
     */
    public List<Contact> getEpbAddresses() {
        return epbAddresses;
    }

    /**
     * @return salutation of the recipient.
     */
    @Deprecated
    public String getSalutation() {
        return salutation;
    }

    /**
     * @return lastname of the recipient.
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * @return firstname of the recipient.
     */
    public String getFirstName() {
        return firstName;
    }
}
