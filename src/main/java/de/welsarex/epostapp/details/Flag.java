/*
 * Holds one Boolean value, false at start; setValue also accepts null.
 */
package de.welsarex.epostapp.details;

public class Flag {
    private Boolean value = false;

    public Boolean getValue() {
        return this.value;
    }

    public void setValue(Boolean value) {
        this.value = value;
    }
}
