/*
 * Converts postal addresses to and from flat JSON objects for Gson. Writing emits each address
 * field under a fixed key and splits the person name into firstName and lastName. Reading feeds
 * known keys into a PostalAddress builder, collects the two name parts separately and joins them
 * into one PersonName at the end. A JSON null address is read as an address whose fields are all
 * empty strings, while absent or null keys are simply not passed to the builder.
 */
package de.welsarex.epostapp.api.internal.service.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import de.welsarex.epostapp.api.mail.model.AbstractPostalAddress;
import de.welsarex.epostapp.api.mail.model.PostalAddress;
import de.welsarex.epostapp.core.model.PersonName;

import java.io.IOException;

/**
 * Serialize and Deserialize Addresses.
 */
public final class AddressAdapter extends TypeAdapter<AbstractPostalAddress> {

    @Override
    public void write(final JsonWriter out, AbstractPostalAddress value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        out.beginObject();
        // Without a person name both name keys are left out, so reading that JSON back yields a
        // PersonName of two empty strings.
        if (value.getPersonName() != null) {
            out.name("firstName").value(value.getPersonName().getFirstName());
            out.name("lastName").value(value.getPersonName().getLastName());
        }
        // The remaining fields are written unconditionally; a null getter result is handed to
        // JsonWriter as a null value.
        out.name("salutation").value(value.getSalutation());
        out.name("streetName").value(value.getStreetName());
        out.name("houseNumber").value(value.getHouseNumber());
        out.name("zipCode").value(value.getZipCode());
        out.name("city").value(value.getCity());
        out.name("company").value(value.getCompany());
        out.name("postOfficeBox").value(value.getPostOfficeBox());
        out.name("title").value(value.getTitle());
        out.name("addressAddOn").value(value.getAddressAddOn());
        out.name("organizationalUnit").value(value.getOrganizationalUnit());
        out.name("organizationalRole").value(value.getOrganizationalRole());
        out.name("countryCode").value(value.getCountryCode());
        out.endObject();
    }

    @Override
    public AbstractPostalAddress read(final JsonReader in) throws IOException {
        PostalAddress.PostalAddressBuilder builder = PostalAddress.builder();
        // Empty-string defaults mean a missing name part still produces a PersonName; for example,
        // JSON with only lastName gives a first name of "".
        String lastName = "";
        String firstName = "";

        // skipValue consumes the null token, so the reader moves past this value before the method
        // returns.
        if (in.peek() == JsonToken.NULL) {
            in.skipValue();
            // A null address becomes an address with all fields empty
            return builder
                    .setPersonName(new PersonName("", ""))
                    .setSalutation("")
                    .setStreetName("")
                    .setHouseNumber("")
                    .setZipCode("")
                    .setCity("")
                    .setAddressAddOn("")
                    .setCompany("")
                    .setTitle("")
                    .setPostOfficeBox("")
                    .setOrganizationalUnit("")
                    .setOrganizationalRole("")
                    .setCountryCode("")
                    .build();
        }
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            // This applies to every key: the null is consumed and the builder is not called, so
            // explicit nulls behave like absent keys rather than becoming empty strings.
            if (in.peek() == JsonToken.NULL) {
                in.skipValue();
                continue;
            }
            switch (name) {
                case "firstName":
                    // An explicit JSON null value was skipped above and is treated like an absent
                    // field.
                    firstName = in.nextString();
                    break;
                case "lastName":
                    lastName = in.nextString();
                    break;
                case "salutation":
                    builder.setSalutation(in.nextString());
                    break;
                case "streetName":
                    builder.setStreetName(in.nextString());
                    break;
                case "houseNumber":
                    builder.setHouseNumber(in.nextString());
                    break;
                // nextString also accepts a JSON number and returns its text, so zipCode 12345
                // becomes "12345"; a boolean, object or array here makes Gson throw.
                case "zipCode":
                    builder.setZipCode(in.nextString());
                    break;
                case "city":
                    builder.setCity(in.nextString());
                    break;
                case "addressAddOn":
                    builder.setAddressAddOn(in.nextString());
                    break;
                case "company":
                    builder.setCompany(in.nextString());
                    break;
                case "title":
                    builder.setTitle(in.nextString());
                    break;
                case "postOfficeBox":
                    builder.setPostOfficeBox(in.nextString());
                    break;
                case "organizationalUnit":
                    builder.setOrganizationalUnit(in.nextString());
                    break;
                case "organizationalRole":
                    builder.setOrganizationalRole(in.nextString());
                    break;
                case "countryCode":
                    builder.setCountryCode(in.nextString());
                    break;
                default:
                    // Unknown keys are reported on standard output and their whole value is
                    // skipped, including nested objects and arrays, so parsing continues with the
                    // next key.
                    System.out.println("Unknown element " + name + "!");
                    in.skipValue();
                    break;
            }
        }
        in.endObject();

        // PersonName is set from the collected parts even when neither name key appeared.
        return builder
                .setPersonName(new PersonName(firstName, lastName))
                .build();
    }
}
