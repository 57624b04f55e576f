package de.welsarex.epostapp.api.mail.model;

import de.welsarex.epostapp.core.model.PersonName;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Immutable address whose thirteen attributes are never null once built. Each value comes from the
 * builder, or from the overridable default in AbstractPostalAddress when the builder left it
 * unset. Instances are only made through builder().
 */
public final class PostalAddress extends AbstractPostalAddress {
  /**
   * Exists only while the constructor runs and is set to null as its last step. The field
   * initializer runs before the constructor body, so the shim is ready when builder values are
   * copied in. Transient keeps reflective serializers from picking it up.
   */
  private transient volatile PostalAddressInitShim initShim = new PostalAddressInitShim();
  private final PersonName personName;
  private final String streetName;
  private final String houseNumber;
  private final String city;
  private final String zipCode;
  private final String salutation;
  private final String postOfficeBox;
  private final String company;
  private final String title;
  private final String addressAddOn;
  private final String organizationalUnit;
  private final String organizationalRole;
  private final String countryCode;

  /**
   * Order matters: all builder values go to the shim first, and only then is every attribute
   * resolved. A default that reads another getter during this phase goes through the shim, so it
   * sees that attribute's builder value and not a still-null field.
   */
  private PostalAddress(PostalAddressBuilder builder) {
    // Null here means the setter was never called; such attributes stay unresolved and later take
    // their default.
    if (builder.personName != null) {
      this.initShim.setPersonName(builder.personName);
    }
    if (builder.streetName != null) {
      this.initShim.setStreetName(builder.streetName);
    }
    if (builder.houseNumber != null) {
      this.initShim.setHouseNumber(builder.houseNumber);
    }
    if (builder.city != null) {
      this.initShim.setCity(builder.city);
    }
    if (builder.zipCode != null) {
      this.initShim.setZipCode(builder.zipCode);
    }
    if (builder.salutation != null) {
      this.initShim.setSalutation(builder.salutation);
    }
    if (builder.postOfficeBox != null) {
      this.initShim.setPostOfficeBox(builder.postOfficeBox);
    }
    if (builder.company != null) {
      this.initShim.setCompany(builder.company);
    }
    if (builder.title != null) {
      this.initShim.setTitle(builder.title);
    }
    if (builder.addressAddOn != null) {
      this.initShim.setAddressAddOn(builder.addressAddOn);
    }
    if (builder.organizationalUnit != null) {
      this.initShim.setOrganizationalUnit(builder.organizationalUnit);
    }
    if (builder.organizationalRole != null) {
      this.initShim.setOrganizationalRole(builder.organizationalRole);
    }
    if (builder.countryCode != null) {
      this.initShim.setCountryCode(builder.countryCode);
    }
    // Each resolve call returns the builder value if one was set, otherwise runs the default once
    // and caches it. A default that throws aborts construction.
    this.personName = this.initShim.resolvePersonName();
    this.streetName = this.initShim.resolveStreetName();
    this.houseNumber = this.initShim.resolveHouseNumber();
    this.city = this.initShim.resolveCity();
    this.zipCode = this.initShim.resolveZipCode();
    this.salutation = this.initShim.resolveSalutation();
    this.postOfficeBox = this.initShim.resolvePostOfficeBox();
    this.company = this.initShim.resolveCompany();
    this.title = this.initShim.resolveTitle();
    this.addressAddOn = this.initShim.resolveAddressAddOn();
    this.organizationalUnit = this.initShim.resolveOrganizationalUnit();
    this.organizationalRole = this.initShim.resolveOrganizationalRole();
    this.countryCode = this.initShim.resolveCountryCode();
    // From here on every getter reads the final fields, and the shim's copies are released.
    this.initShim = null;
  }

  @Override
  public PersonName getPersonName() {
    // Read once into a local so the null check and the call use the same reference. The shim is
    // non-null only while the constructor is still resolving attributes.
    PostalAddressInitShim shim = this.initShim;
    return shim != null
        ? shim.resolvePersonName()
        : this.personName;
  }

  @Override
  public String getStreetName() {
    PostalAddressInitShim shim = this.initShim;
    return shim != null
        ? shim.resolveStreetName()
        : this.streetName;
  }

  @Override
  public String getHouseNumber() {
    PostalAddressInitShim shim = this.initShim;
    return shim != null
        ? shim.resolveHouseNumber()
        : this.houseNumber;
  }

  @Override
  public String getCity() {
    PostalAddressInitShim shim = this.initShim;
    return shim != null
        ? shim.resolveCity()
        : this.city;
  }

  @Override
  public String getZipCode() {
    PostalAddressInitShim shim = this.initShim;
    return shim != null
        ? shim.resolveZipCode()
        : this.zipCode;
  }

  @Override
  public String getSalutation() {
    PostalAddressInitShim shim = this.initShim;
    return shim != null
        ? shim.resolveSalutation()
        : this.salutation;
  }

  @Override
  public String getPostOfficeBox() {
    PostalAddressInitShim shim = this.initShim;
    return shim != null
        ? shim.resolvePostOfficeBox()
        : this.postOfficeBox;
  }

  @Override
  public String getCompany() {
    PostalAddressInitShim shim = this.initShim;
    return shim != null
        ? shim.resolveCompany()
        : this.company;
  }

  @Override
  public String getTitle() {
    PostalAddressInitShim shim = this.initShim;
    return shim != null
        ? shim.resolveTitle()
        : this.title;
  }

  @Override
  public String getAddressAddOn() {
    PostalAddressInitShim shim = this.initShim;
    return shim != null
        ? shim.resolveAddressAddOn()
        : this.addressAddOn;
  }

  @Override
  public String getOrganizationalUnit() {
    PostalAddressInitShim shim = this.initShim;
    return shim != null
        ? shim.resolveOrganizationalUnit()
        : this.organizationalUnit;
  }

  @Override
  public String getOrganizationalRole() {
    PostalAddressInitShim shim = this.initShim;
    return shim != null
        ? shim.resolveOrganizationalRole()
        : this.organizationalRole;
  }

  @Override
  public String getCountryCode() {
    PostalAddressInitShim shim = this.initShim;
    return shim != null
        ? shim.resolveCountryCode()
        : this.countryCode;
  }

  @Override
  public boolean equals(Object another) {
    // instanceof is false for null, so an address never equals null.
    if (this == another) return true;
    return another instanceof PostalAddress
        && fieldsEqual((PostalAddress) another);
  }

  /**
   * Every field is non-null after construction, so equals is called directly without null checks.
   * Only the thirteen attributes count, the same set hashCode uses.
   */
  private boolean fieldsEqual(PostalAddress another) {
    return personName.equals(another.personName)
        && streetName.equals(another.streetName)
        && houseNumber.equals(another.houseNumber)
        && city.equals(another.city)
        && zipCode.equals(another.zipCode)
        && salutation.equals(another.salutation)
        && postOfficeBox.equals(another.postOfficeBox)
        && company.equals(another.company)
        && title.equals(another.title)
        && addressAddOn.equals(another.addressAddOn)
        && organizationalUnit.equals(another.organizationalUnit)
        && organizationalRole.equals(another.organizationalRole)
        && countryCode.equals(another.countryCode);
  }

  /**
   * Computes a hash code from attributes: {@code personName}, {@code streetName}, {@code houseNumber}, {@code city}, {@code zipCode}, {@code salutation}, {@code postOfficeBox}, {@code company}, {@code title}, {@code addressAddOn}, {@code organizationalUnit}, {@code organizationalRole}, {@code countryCode}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    // Each step computes h * 33 + value, because h + (h << 5) equals 33 * h; overflow wraps
    // silently. Example: the first step gives 5381 + 172192 + personName.hashCode() = 177573 +
    // personName.hashCode().
    int h = 5381;
    h += (h << 5) + personName.hashCode();
    h += (h << 5) + streetName.hashCode();
    h += (h << 5) + houseNumber.hashCode();
    h += (h << 5) + city.hashCode();
    h += (h << 5) + zipCode.hashCode();
    h += (h << 5) + salutation.hashCode();
    h += (h << 5) + postOfficeBox.hashCode();
    h += (h << 5) + company.hashCode();
    h += (h << 5) + title.hashCode();
    h += (h << 5) + addressAddOn.hashCode();
    h += (h << 5) + organizationalUnit.hashCode();
    h += (h << 5) + organizationalRole.hashCode();
    h += (h << 5) + countryCode.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code PostalAddress} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    // Values appear as they are, without quotes; personName is printed through its own toString.
    return "PostalAddress{"
        + "personName=" + personName
        + ", streetName=" + streetName
        + ", houseNumber=" + houseNumber
        + ", city=" + city
        + ", zipCode=" + zipCode
        + ", salutation=" + salutation
        + ", postOfficeBox=" + postOfficeBox
        + ", company=" + company
        + ", title=" + title
        + ", addressAddOn=" + addressAddOn
        + ", organizationalUnit=" + organizationalUnit
        + ", organizationalRole=" + organizationalRole
        + ", countryCode=" + countryCode
        + "}";
  }

  /**
   * Creates a builder for {@link PostalAddress PostalAddress}.
   *
   * @return A new PostalAddress builder
   */
  public static PostalAddressBuilder builder() {
    // Each call returns a fresh builder with every attribute unset.
    return new PostalAddressBuilder();
  }

  /**
   * Builds instances of type {@link PostalAddress PostalAddress}. Builder is not thread-safe and generally should not be stored in a field or collection, but instead used immediately to create instances.
   */
  public static final class PostalAddressBuilder {
    private PersonName personName;
    private String streetName;
    private String houseNumber;
    private String city;
    private String zipCode;
    private String salutation;
    private String postOfficeBox;
    private String company;
    private String title;
    private String addressAddOn;
    private String organizationalUnit;
    private String organizationalRole;
    private String countryCode;

    /**
     * Private so builder() is the only way to get one.
     */
    private PostalAddressBuilder() {
    }

    /**
     * Initializes the value for the {@link PostalAddress#getPersonName() personName} attribute.
     * @param personName The value for personName 
     * @return {@code this} builder for use in a chained invocation
     */
    public final PostalAddressBuilder setPersonName(PersonName personName) {
      // Null is rejected with a NullPointerException naming the attribute, so a null builder field
      // always means unset. Calling a setter again replaces the earlier value.
      this.personName = Objects.requireNonNull(personName, "personName");
      return this;
    }

    /**
     * Initializes the value for the {@link PostalAddress#getStreetName() streetName} attribute.
     * @param streetName The value for streetName 
     * @return {@code this} builder for use in a chained invocation
     */
    public final PostalAddressBuilder setStreetName(String streetName) {
      this.streetName = Objects.requireNonNull(streetName, "streetName");
      return this;
    }

    /**
     * Initializes the value for the {@link PostalAddress#getHouseNumber() houseNumber} attribute.
     * @param houseNumber The value for houseNumber 
     * @return {@code this} builder for use in a chained invocation
     */
    public final PostalAddressBuilder setHouseNumber(String houseNumber) {
      this.houseNumber = Objects.requireNonNull(houseNumber, "houseNumber");
      return this;
    }

    /**
     * Initializes the value for the {@link PostalAddress#getCity() city} attribute.
     * @param city The value for city 
     * @return {@code this} builder for use in a chained invocation
     */
    public final PostalAddressBuilder setCity(String city) {
      this.city = Objects.requireNonNull(city, "city");
      return this;
    }

    /**
     * Initializes the value for the {@link PostalAddress#getZipCode() zipCode} attribute.
     * @param zipCode The value for zipCode 
     * @return {@code this} builder for use in a chained invocation
     */
    public final PostalAddressBuilder setZipCode(String zipCode) {
      this.zipCode = Objects.requireNonNull(zipCode, "zipCode");
      return this;
    }

    /**
     * Initializes the value for the {@link PostalAddress#getSalutation() salutation} attribute.
     * @param salutation The value for salutation 
     * @return {@code this} builder for use in a chained invocation
     */
    public final PostalAddressBuilder setSalutation(String salutation) {
      this.salutation = Objects.requireNonNull(salutation, "salutation");
      return this;
    }

    /**
     * Initializes the value for the {@link PostalAddress#getPostOfficeBox() postOfficeBox} attribute.
     * @param postOfficeBox The value for postOfficeBox 
     * @return {@code this} builder for use in a chained invocation
     */
    public final PostalAddressBuilder setPostOfficeBox(String postOfficeBox) {
      this.postOfficeBox = Objects.requireNonNull(postOfficeBox, "postOfficeBox");
      return this;
    }

    /**
     * Initializes the value for the {@link PostalAddress#getCompany() company} attribute.
     * @param company The value for company 
     * @return {@code this} builder for use in a chained invocation
     */
    public final PostalAddressBuilder setCompany(String company) {
      this.company = Objects.requireNonNull(company, "company");
      return this;
    }

    /**
     * Initializes the value for the {@link PostalAddress#getTitle() title} attribute.
     * @param title The value for title 
     * @return {@code this} builder for use in a chained invocation
     */
    public final PostalAddressBuilder setTitle(String title) {
      this.title = Objects.requireNonNull(title, "title");
      return this;
    }

    /**
     * Initializes the value for the {@link PostalAddress#getAddressAddOn() addressAddOn} attribute.
     * @param addressAddOn The value for addressAddOn 
     * @return {@code this} builder for use in a chained invocation
     */
    public final PostalAddressBuilder setAddressAddOn(String addressAddOn) {
      this.addressAddOn = Objects.requireNonNull(addressAddOn, "addressAddOn");
      return this;
    }

    /**
     * Initializes the value for the {@link PostalAddress#getOrganizationalUnit() organizationalUnit} attribute.
     * @param organizationalUnit The value for organizationalUnit 
     * @return {@code this} builder for use in a chained invocation
     */
    public final PostalAddressBuilder setOrganizationalUnit(String organizationalUnit) {
      this.organizationalUnit = Objects.requireNonNull(organizationalUnit, "organizationalUnit");
      return this;
    }

    /**
     * Initializes the value for the {@link PostalAddress#getOrganizationalRole() organizationalRole} attribute.
     * @param organizationalRole The value for organizationalRole 
     * @return {@code this} builder for use in a chained invocation
     */
    public final PostalAddressBuilder setOrganizationalRole(String organizationalRole) {
      this.organizationalRole = Objects.requireNonNull(organizationalRole, "organizationalRole");
      return this;
    }

    /**
     * Initializes the value for the {@link PostalAddress#getCountryCode() countryCode} attribute.
     * @param countryCode The value for countryCode 
     * @return {@code this} builder for use in a chained invocation
     */
    public final PostalAddressBuilder setCountryCode(String countryCode) {
      this.countryCode = Objects.requireNonNull(countryCode, "countryCode");
      return this;
    }

    /**
     * Builds a new {@link PostalAddress PostalAddress}.
     * @return An immutable instance of PostalAddress
     * @throws IllegalStateException if attribute initializers form a cycle
     */
    public PostalAddress build() {
      // The builder is only read, so it can be changed and built again; each call makes a new,
      // independent instance.
      return new PostalAddress(this);
    }
  }

  /**
   * Inner rather than static, so it can run the enclosing instance's defaults through
   * PostalAddress.super. For each attribute it keeps a value and a state: 0 not yet resolved, 1
   * resolved, -1 default currently running.
   */
  private final class PostalAddressInitShim {
    private PersonName personName;
    private int personNameState;

    PersonName resolvePersonName() {
      int state = personNameState;
      // State -1 means this attribute's default is still running and has, directly or through
      // other defaults, asked for itself again; throwing stops endless recursion.
      if (state == -1) throw new IllegalStateException(uninitializedAttributes());

      if (state == 0) {
        // Marked before the default runs, so a re-entrant read is caught as a cycle by the check
        // above.
        personNameState = -1;
        // PostalAddress.super skips this class's overriding getter and runs the default itself. A
        // default returning null fails here with a NullPointerException naming the attribute.
        personName = Objects.requireNonNull(PostalAddress.super.getPersonName(), "personName");
        // Reached only when the default returned normally; after an exception the state stays -1.
        personNameState = 1;
      }
      return personName;
    }

    /**
     * A builder value counts as resolved, so this attribute's default is never called.
     */
    void setPersonName(PersonName personName) {
      this.personName = personName;
      personNameState = 1;
    }
    private String streetName;
    private int streetNameState;

    String resolveStreetName() {
      int state = streetNameState;
      if (state == -1) throw new IllegalStateException(uninitializedAttributes());

      if (state == 0) {
        streetNameState = -1;
        streetName = Objects.requireNonNull(PostalAddress.super.getStreetName(), "streetName");
        streetNameState = 1;
      }
      return streetName;
    }

    void setStreetName(String streetName) {
      this.streetName = streetName;
      streetNameState = 1;
    }
    private String houseNumber;
    private int houseNumberState;

    String resolveHouseNumber() {
      int state = houseNumberState;
      if (state == -1) throw new IllegalStateException(uninitializedAttributes());

      if (state == 0) {
        houseNumberState = -1;
        houseNumber = Objects.requireNonNull(PostalAddress.super.getHouseNumber(), "houseNumber");
        houseNumberState = 1;
      }
      return houseNumber;
    }

    void setHouseNumber(String houseNumber) {
      this.houseNumber = houseNumber;
      houseNumberState = 1;
    }
    private String city;
    private int cityState;

    String resolveCity() {
      int state = cityState;
      if (state == -1) throw new IllegalStateException(uninitializedAttributes());

      if (state == 0) {
        cityState = -1;
        city = Objects.requireNonNull(PostalAddress.super.getCity(), "city");
        cityState = 1;
      }
      return city;
    }

    void setCity(String city) {
      this.city = city;
      cityState = 1;
    }
    private String zipCode;
    private int zipCodeState;

    String resolveZipCode() {
      int state = zipCodeState;
      if (state == -1) throw new IllegalStateException(uninitializedAttributes());

      if (state == 0) {
        zipCodeState = -1;
        zipCode = Objects.requireNonNull(PostalAddress.super.getZipCode(), "zipCode");
        zipCodeState = 1;
      }
      return zipCode;
    }

    void setZipCode(String zipCode) {
      this.zipCode = zipCode;
      zipCodeState = 1;
    }
    private String salutation;
    private int salutationState;

    String resolveSalutation() {
      int state = salutationState;
      if (state == -1) throw new IllegalStateException(uninitializedAttributes());

      if (state == 0) {
        salutationState = -1;
        salutation = Objects.requireNonNull(PostalAddress.super.getSalutation(), "salutation");
        salutationState = 1;
      }
      return salutation;
    }

    void setSalutation(String salutation) {
      this.salutation = salutation;
      salutationState = 1;
    }
    private String postOfficeBox;
    private int postOfficeBoxState;

    String resolvePostOfficeBox() {
      int state = postOfficeBoxState;
      if (state == -1) throw new IllegalStateException(uninitializedAttributes());

      if (state == 0) {
        postOfficeBoxState = -1;
        postOfficeBox = Objects.requireNonNull(PostalAddress.super.getPostOfficeBox(), "postOfficeBox");
        postOfficeBoxState = 1;
      }
      return postOfficeBox;
    }

    void setPostOfficeBox(String postOfficeBox) {
      this.postOfficeBox = postOfficeBox;
      postOfficeBoxState = 1;
    }
    private String company;
    private int companyState;

    String resolveCompany() {
      int state = companyState;
      if (state == -1) throw new IllegalStateException(uninitializedAttributes());

      if (state == 0) {
        companyState = -1;
        company = Objects.requireNonNull(PostalAddress.super.getCompany(), "company");
        companyState = 1;
      }
      return company;
    }

    void setCompany(String company) {
      this.company = company;
      companyState = 1;
    }
    private String title;
    private int titleState;

    String resolveTitle() {
      int state = titleState;
      if (state == -1) throw new IllegalStateException(uninitializedAttributes());

      if (state == 0) {
        titleState = -1;
        title = Objects.requireNonNull(PostalAddress.super.getTitle(), "title");
        titleState = 1;
      }
      return title;
    }

    void setTitle(String title) {
      this.title = title;
      titleState = 1;
    }
    private String addressAddOn;
    private int addressAddOnState;

    String resolveAddressAddOn() {
      int state = addressAddOnState;
      if (state == -1) throw new IllegalStateException(uninitializedAttributes());

      if (state == 0) {
        addressAddOnState = -1;
        addressAddOn = Objects.requireNonNull(PostalAddress.super.getAddressAddOn(), "addressAddOn");
        addressAddOnState = 1;
      }
      return addressAddOn;
    }

    void setAddressAddOn(String addressAddOn) {
      this.addressAddOn = addressAddOn;
      addressAddOnState = 1;
    }
    private String organizationalUnit;
    private int organizationalUnitState;

    String resolveOrganizationalUnit() {
      int state = organizationalUnitState;
      if (state == -1) throw new IllegalStateException(uninitializedAttributes());

      if (state == 0) {
        organizationalUnitState = -1;
        organizationalUnit = Objects.requireNonNull(PostalAddress.super.getOrganizationalUnit(), "organizationalUnit");
        organizationalUnitState = 1;
      }
      return organizationalUnit;
    }

    void setOrganizationalUnit(String organizationalUnit) {
      this.organizationalUnit = organizationalUnit;
      organizationalUnitState = 1;
    }
    private String organizationalRole;
    private int organizationalRoleState;

    String resolveOrganizationalRole() {
      int state = organizationalRoleState;
      if (state == -1) throw new IllegalStateException(uninitializedAttributes());

      if (state == 0) {
        organizationalRoleState = -1;
        organizationalRole = Objects.requireNonNull(PostalAddress.super.getOrganizationalRole(), "organizationalRole");
        organizationalRoleState = 1;
      }
      return organizationalRole;
    }

    void setOrganizationalRole(String organizationalRole) {
      this.organizationalRole = organizationalRole;
      organizationalRoleState = 1;
    }
    private String countryCode;
    private int countryCodeState;

    String resolveCountryCode() {
      int state = countryCodeState;
      if (state == -1) throw new IllegalStateException(uninitializedAttributes());

      if (state == 0) {
        countryCodeState = -1;
        countryCode = Objects.requireNonNull(PostalAddress.super.getCountryCode(), "countryCode");
        countryCodeState = 1;
      }
      return countryCode;
    }

    void setCountryCode(String countryCode) {
      this.countryCode = countryCode;
      countryCodeState = 1;
    }

    /**
     * Lists every attribute whose default is still running, which is the chain that forms the
     * cycle. Example: if the city default reads zipCode and the zipCode default reads city, both
     * are -1 and the list is [city, zipCode].
     */
    private String uninitializedAttributes() {
      List<String> attributes = new ArrayList<>();
      if (personNameState == -1) attributes.add("personName");
      if (streetNameState == -1) attributes.add("streetName");
      if (houseNumberState == -1) attributes.add("houseNumber");
      if (cityState == -1) attributes.add("city");
      if (zipCodeState == -1) attributes.add("zipCode");
      if (salutationState == -1) attributes.add("salutation");
      if (postOfficeBoxState == -1) attributes.add("postOfficeBox");
      if (companyState == -1) attributes.add("company");
      if (titleState == -1) attributes.add("title");
      if (addressAddOnState == -1) attributes.add("addressAddOn");
      if (organizationalUnitState == -1) attributes.add("organizationalUnit");
      if (organizationalRoleState == -1) attributes.add("organizationalRole");
      if (countryCodeState == -1) attributes.add("countryCode");
      return "Cannot build PostalAddress, attribute initializers form cycle" + attributes;
    }
  }
}
