/*
 * Models the error part of a JSON response under the keys "error", "error_description",
 * "error_uri" and "error_details". It serves as a base class, so responses such as
 * JsonSignTrustPrivateKeyResponse inherit these fields. from copies each field from an API
 * ErrorResponse and converts the details array through JsonErrorDetails.from.
 */
package de.welsarex.epostapp.rest.common.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.epostapp.api.error.ErrorResponse;

@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class JsonResponse implements JsonBase {

	@JsonProperty("error")
	private String error;

	@JsonProperty("error_description")
	private String errorDescription;

	@JsonProperty("error_uri")
	private String errorUri;

	@JsonProperty("error_details")
	private JsonErrorDetails[] errorDetails;

	/**
	 * Empty strings and a zero-length array are only starting values; every setter stores null
	 * unchanged.
	 */
	public JsonResponse() {
		error = "";
		errorDescription = "";
		errorUri = "";
		errorDetails = new JsonErrorDetails[0];
	}


	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}

	public String getErrorUri() {
		return errorUri;
	}

	public void setErrorUri(String errorUri) {
		this.errorUri = errorUri;
	}

	public JsonErrorDetails[] getErrorDetails() {
		return errorDetails;
	}

	public void setErrorDetails(JsonErrorDetails[] errorDetails) {
		this.errorDetails = errorDetails;
	}

	public static JsonResponse from(ErrorResponse mFailResponse) {
		JsonResponse jsonResponse = new JsonResponse();
		jsonResponse.setError(mFailResponse.getError());
		jsonResponse.setErrorDescription(mFailResponse.getErrorDescription());
		jsonResponse.setErrorUri(mFailResponse.getErrorUri());
		// The source response and its details array must both be non-null, since
		// JsonErrorDetails.from reads the array's length without a check.
		jsonResponse.setErrorDetails(JsonErrorDetails.from(mFailResponse.getErrorDetails()));
		return jsonResponse;
	}

}
