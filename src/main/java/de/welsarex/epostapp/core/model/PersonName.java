/*
 * Immutable value type for a first and last name. equals and hashCode use both fields, so it
 * behaves as a value in sets and maps.
 */
package de.welsarex.epostapp.core.model;

import java.util.Objects;

/**
 * A person's first and last name.
 */
public final class PersonName {

    private final String firstName;
    private final String lastName;

    public PersonName(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PersonName)) {
            return false;
        }
        PersonName other = (PersonName) o;
        // Objects.equals lets a name with a null part equal another name with the same null part.
        return Objects.equals(firstName, other.firstName) && Objects.equals(lastName, other.lastName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(firstName, lastName);
    }

    @Override
    public String toString() {
        // Nulls print as "null", for example PersonName(firstName=null, lastName=Doe).
        return "PersonName(firstName=" + firstName + ", lastName=" + lastName + ")";
    }
}
