/*
 * Gson-mapped error body whose snake_case JSON keys map onto camelCase fields, exposed unchanged
 * through plain getters.
 */
package de.welsarex.epostapp.api.error;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {

    @SerializedName(value = "error")
    private String error;

    @SerializedName(value = "error_description")
    private String errorDescription;

    @SerializedName(value = "error_uri")
    private String errorUri;

    /**
     * Stays null when the JSON has no error_details key, because Gson leaves absent fields at
     * their default.
     */
    @SerializedName(value = "error_details")
    private ErrorDetail[] errorDetails;

    public ErrorDetail[] getErrorDetails() {
        return errorDetails;
    }

    public String getErrorUri() {
        return errorUri;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public String getError() {
        return error;
    }
}
