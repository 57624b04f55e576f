/*
 * Gson-mapped holder for one error entry, carrying only its description text.
 */
package de.welsarex.epostapp.api.error;

import com.google.gson.annotations.SerializedName;

public class ErrorDetail {

    @SerializedName(value = "description")
    private String description;

    public String getDescription() {
        return description;
    }
}
