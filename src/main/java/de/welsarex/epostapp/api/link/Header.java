/*
 * Gson-mapped name/value pair for an extra request header attached to a Link; both getters pass
 * their field through Strings.nullToEmpty.
 */
package de.welsarex.epostapp.api.link;

import com.google.gson.annotations.SerializedName;

import de.welsarex.util.base.Strings;

public class Header {

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "value")
    private String value;

    public String getName() {
        return Strings.nullToEmpty(name);
    }

    public String getValue() {
        return Strings.nullToEmpty(value);
    }

}
