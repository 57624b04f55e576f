/*
 * Supplies the default for every postal address attribute: an empty string for each text field and
 * a PersonName made of two empty strings. PostalAddress extends this class and reaches these
 * getters through super only for attributes its builder left unset.
 */
package de.welsarex.epostapp.api.mail.model;

import de.welsarex.epostapp.core.model.PersonName;
import org.immutables.value.Value;

@Value.Immutable
public class AbstractPostalAddress {

  @Value.Default
  public PersonName getPersonName() {
    // Each call makes a new PersonName. PostalAddress resolves each attribute once during
    // construction and stores the result, so this runs at most once per instance.
    return new PersonName("","");
  }

  @Value.Default
  public String getStreetName() {
    return "";
  }

  @Value.Default
  public String getHouseNumber() {
    return "";
  }

  @Value.Default
  public String getCity() {
    return "";
  }

  @Value.Default
  public String getZipCode() {
    return "";
  }

  @Value.Default
  public String getSalutation() {
    return "";
  }

  @Value.Default
  public String getPostOfficeBox() {
    return "";
  }

  @Value.Default
  public String getCompany() {
    return "";
  }

  @Value.Default
  public String getTitle() {
    return "";
  }

  @Value.Default
  public String getAddressAddOn() {
    return "";
  }

  @Value.Default
  public String getOrganizationalUnit() {
    return "";
  }

  @Value.Default
  public String getOrganizationalRole() {
    return "";
  }

  @Value.Default
  public String getCountryCode() {
    return "";
  }

}
