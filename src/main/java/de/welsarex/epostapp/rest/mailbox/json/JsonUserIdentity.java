/*
 * Maps a RecipientInfo onto a JSON response with name fields, fax numbers, postal addresses and
 * epbAddresses. The static from method copies the strings directly and sends both address lists
 * through JsonAddressFeldMapper and JsonAddressMapper instances created for each call. The list
 * fields are stored as lists but exposed as arrays. Each getter copies its list into a new array,
 * and each array setter wraps its argument with Arrays.asList before handing it to the List
 * overload.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.util.base.Strings;
import de.welsarex.epostapp.api.recipient.RecipientInfo;
import de.welsarex.epostapp.rest.common.json.JsonResponse;

import java.util.Arrays;
import java.util.List;

/**
 * POJO for JSON serialization of a
 * {@link RecipientInfo} instance.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class JsonUserIdentity extends JsonResponse {
    /**
     * None of the three list fields has an initializer, so each stays null until set; their
     * getters turn null into an empty array instead of returning null.
     */
    @JsonProperty("epbAddresses")
    private List<JsonAddress> epbAddresses;
    @JsonProperty("faxNumbers")
    private List<String> faxNumbers;
    @JsonProperty("postalAddresses")
    private List<JsonAddressFeld> postalAddresses;
    /**
     * The name strings start empty, and their setters pass values through Strings.nullToEmpty.
     */
    @JsonProperty("salutation")
    @Deprecated
    private String salutation = "";
    @JsonProperty("lastName")
    private String lastName = "";
    @JsonProperty("firstName")
    private String firstName = "";

    public String[] getFaxNumbers() {
        // Passing a zero-length array lets toArray allocate one of the right size, so a list of
        // two numbers yields a new two-element String array.
        return (this.faxNumbers != null ? this.faxNumbers.toArray(new String[0]) : new String[]{});
    }

    public void setFaxNumbers(String[] faxNumbers) {
        // Arrays.asList keeps the caller's array as its backing store. Later writes to that array
        // show up here, the list cannot grow or shrink, and a null array throws
        // NullPointerException.
        final List<String> list = Arrays.asList(faxNumbers);
        setFaxNumbers(list);
    }

    public void setFaxNumbers(List<String> faxNumbers) {
        this.faxNumbers = faxNumbers;
    }

    public JsonAddressFeld[] getPostalAddresses() {
        return (this.postalAddresses != null ? this.postalAddresses.toArray(new JsonAddressFeld[0]) : new JsonAddressFeld[]{});
    }

    public void setPostalAddresses(JsonAddressFeld[] postalAddresses) {
        final List<JsonAddressFeld> list = Arrays.asList(postalAddresses);
        setPostalAddresses(list);
    }

    public void setPostalAddresses(List<JsonAddressFeld> postalAddresses) {
        this.postalAddresses = postalAddresses;
    }

    public JsonAddress[] getEpbAddresses() {
        return (this.epbAddresses != null ? this.epbAddresses.toArray(new JsonAddress[0]) : new JsonAddress[]{});
    }

    public void setEpbAddresses(JsonAddress[] epbAddresses) {
        final List<JsonAddress> list = Arrays.asList(epbAddresses);
        setEpbAddresses(list);
    }

    public void setEpbAddresses(List<JsonAddress> epbAddresses) {
        this.epbAddresses = epbAddresses;
    }

    @Deprecated
    public String getSalutation() {
        return salutation;
    }

    @Deprecated
    public void setSalutation(String salutation) {
        this.salutation = Strings.nullToEmpty(salutation);
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = Strings.nullToEmpty(lastName);
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = Strings.nullToEmpty(firstName);
    }

    /**
     * recipientInfo must not be null, since its getters are called without a check. The deprecated
     * salutation is still copied.
     */
    public static JsonUserIdentity from(final RecipientInfo recipientInfo) {
        JsonAddressFeldMapper addressFeldMapper = new JsonAddressFeldMapper();
        JsonAddressMapper addressMapper = new JsonAddressMapper();

        final JsonUserIdentity result = new JsonUserIdentity();

        result.setFaxNumbers(recipientInfo.getFaxNumbers());
        result.setSalutation(recipientInfo.getSalutation());
        result.setFirstName(recipientInfo.getFirstName());
        result.setLastName(recipientInfo.getLastName());
        result.setPostalAddresses(addressFeldMapper.map(recipientInfo.getPostalAddresses()));
        result.setEpbAddresses(addressMapper.map(recipientInfo.getEpbAddresses()));

        return result;
    }
}
