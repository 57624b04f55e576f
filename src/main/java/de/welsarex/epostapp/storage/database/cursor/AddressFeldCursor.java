package de.welsarex.epostapp.storage.database.cursor;

import android.database.Cursor;

import de.welsarex.epostapp.tools.CursorColumn;
import de.welsarex.epostapp.tools.CursorWrapper;

public class AddressFeldCursor extends CursorWrapper {

	public AddressFeldCursor(final Cursor cursor) {
		super(cursor);
	}

	CursorColumn	addressAddOn;

	/**
	 * 
	 * @return 'address_add_on' as {@link String}
	 */
	public String getAddressAddOn() {
		if (addressAddOn == null) {
			addressAddOn = new CursorColumn(this, "address_add_on");
		}
		return addressAddOn.getString();
	}

	CursorColumn	city;

	/**
	 * 
	 * @return 'city' as {@link String}
	 */
	public String getCity() {
		if (city == null) {
			city = new CursorColumn(this, "city");
		}
		return city.getString();
	}

	CursorColumn	company;

	/**
	 * 
	 * @return 'company' as {@link String}
	 */
	public String getCompany() {
		if (company == null) {
			company = new CursorColumn(this, "company");
		}
		return company.getString();
	}

	CursorColumn	firstName;

	/**
	 * 
	 * @return 'first_name' as {@link String}
	 */
	public String getFirstName() {
		if (firstName == null) {
			firstName = new CursorColumn(this, "first_name");
		}
		return firstName.getString();
	}

	CursorColumn	houseNumber;

	/**
	 * 
	 * @return 'house_number' as {@link String}
	 */
	public String getHouseNumber() {
		if (houseNumber == null) {
			houseNumber = new CursorColumn(this, "house_number");
		}
		return houseNumber.getString();
	}

	CursorColumn	lastName;

	/**
	 * 
	 * @return 'last_name' as {@link String}
	 */
	public String getLastName() {
		if (lastName == null) {
			lastName = new CursorColumn(this, "last_name");
		}
		return lastName.getString();
	}

	CursorColumn	postOfficeBox;

	/**
	 * 
	 * @return 'post_office_box' as {@link String}
	 */
	public String getPostOfficeBox() {
		if (postOfficeBox == null) {
			postOfficeBox = new CursorColumn(this, "post_office_box");
		}
		return postOfficeBox.getString();
	}

	CursorColumn	salutation;

	/**
	 * 
	 * @return 'salutation' as {@link String}
	 */
	public String getSalutation() {
		if (salutation == null) {
			salutation = new CursorColumn(this, "salutation");
		}
		return salutation.getString();
	}

	CursorColumn	streetName;

	/**
	 * 
	 * @return 'street_name' as {@link String}
	 */
	public String getStreetName() {
		if (streetName == null) {
			streetName = new CursorColumn(this, "street_name");
		}
		return streetName.getString();
	}

	CursorColumn	zipCode;

	/**
	 * 
	 * @return 'zip_code' as {@link String}
	 */
	public String getZipCode() {
		if (zipCode == null) {
			zipCode = new CursorColumn(this, "zip_code");
		}
		return zipCode.getString();
	}

}
