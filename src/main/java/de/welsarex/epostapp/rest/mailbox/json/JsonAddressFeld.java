/*
 * Flattens a postal address into eleven string fields for JSON output, copied in by the static
 * factory and read back through the getters. Every setter funnels its input into nullToEmpty, so a
 * null part is stored as an empty string. The mapper in this package calls the factory only after
 * its own null check. The fields are independent of each other, and none is validated or combined
 * with another.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.util.base.Strings;
import de.welsarex.epostapp.api.mail.model.AbstractPostalAddress;

/**
 * JSON view of a AbstractPostalAddress. Every field starts as an empty string, and each setter passes its
 * input through nullToEmpty, matching that empty-string default.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class JsonAddressFeld {
	/**
	 * Each JSON key matches its field name one to one, unlike the sender-name key used in
	 * JsonAddress.
	 */
	@JsonProperty("city")
	private String city = "";

	@JsonProperty("zipCode")
	private String zipCode = "";

	@JsonProperty("postOfficeBox")
	private String postOfficeBox = "";

	@JsonProperty("company")
	private String company = "";

	@JsonProperty("salutation")
	private String salutation = "";

	@JsonProperty("title")
	private String title = "";

	@JsonProperty("firstName")
	private String firstName = "";

	@JsonProperty("lastName")
	private String lastName = "";

	@JsonProperty("streetName")
	private String streetName = "";

	@JsonProperty("houseNumber")
	private String houseNumber = "";

	@JsonProperty("addressAddOn")
	private String addressAddOn = "";

	/**
	 * Jackson needs this no-argument constructor to create an instance before filling it, and it
	 * leaves all eleven fields as empty strings.
	 */
	public JsonAddressFeld() {
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = Strings.nullToEmpty(city);
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = Strings.nullToEmpty(zipCode);
	}

	public String getPostOfficeBox() {
		return postOfficeBox;
	}

	public void setPostOfficeBox(String postOfficeBox) {
		this.postOfficeBox = Strings.nullToEmpty(postOfficeBox);
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = Strings.nullToEmpty(company);
	}

	public String getSalutation() {
		return salutation;
	}

	public void setSalutation(String salutation) {
		this.salutation = Strings.nullToEmpty(salutation);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = Strings.nullToEmpty(title);
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = Strings.nullToEmpty(firstName);
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = Strings.nullToEmpty(lastName);
	}

	public String getStreetName() {
		return streetName;
	}

	public void setStreetName(String streetName) {
		this.streetName = Strings.nullToEmpty(streetName);
	}

	public String getHouseNumber() {
		return houseNumber;
	}

	public void setHouseNumber(String houseNumber) {
		this.houseNumber = Strings.nullToEmpty(houseNumber);
	}

	public String getAddressAddOn() {
		return addressAddOn;
	}

	public void setAddressAddOn(String addressAddOn) {
		this.addressAddOn = Strings.nullToEmpty(addressAddOn);
	}

	/**
	 * Copies each address part through its setter, so missing parts come out as empty strings
	 * rather than nulls; the address passed in must not be null.
	 */
	public static JsonAddressFeld from(AbstractPostalAddress address) { 
		JsonAddressFeld model = new JsonAddressFeld();
    	model.setZipCode(address.getZipCode());
    	model.setCity(address.getCity());
    	model.setCompany(address.getCompany());
    	// First and last name come from the nested person-name object rather than the address
    	// itself, so that object must be present as well or this line throws a
    	// NullPointerException.
    	model.setFirstName(address.getPersonName().getFirstName());
    	model.setLastName(address.getPersonName().getLastName());
    	model.setHouseNumber(address.getHouseNumber());
    	model.setPostOfficeBox(address.getPostOfficeBox());
    	model.setSalutation(address.getSalutation());
    	model.setStreetName(address.getStreetName());
    	model.setTitle(address.getTitle());
    	model.setAddressAddOn(address.getAddressAddOn());
        return model;
	}

}
