/*
 * Builds ServiceResult objects: create and fromResponse give error results, createWithData gives a
 * success result. fromResponse reads the error body of an ApiResponse, pulls the error,
 * error_description and error_uri fields out of it when it is JSON, and returns an error result
 * carrying the HTTP code, error, description and raw body.
 */
package de.welsarex.epostapp.rest.common;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.api.ApiResponse;
import de.welsarex.epostapp.rest.login.json.JsonAccessTokenResponse;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;
import de.welsarex.preferences.util.StringUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class ServiceResultFactory {

    public static ServiceResult create(Integer code, String text, String string, String string2) {
        ServiceResult sr = new ServiceResult(new ResponseData(code, text, string, string2));
        return sr;
    }

    /**
     * Creates {@link ServiceResult} from {@link ApiResponse}
     *
     * @param response The response
     * @return The {@link ServiceResult}
     */
    public static ServiceResult fromResponse(final ApiResponse<?> response) {
        try {
            // If reading or parsing the body throws an IOException or JSONException, the result
            // keeps the response code, an empty text and the exception message as error.
            return parseErrorResponse(response);
        } catch(IOException | JSONException exception) {

            AppCrashReporter.getInstance(EPostApplication.getInstance())
                    .handleError(exception);

            ResponseData responseData = new ResponseData(response.getCode(), "", exception.getMessage(), "");
            return new ServiceResult(responseData);
        }
    }

    private static ServiceResult parseErrorResponse(ApiResponse<?> response) throws IOException, JSONException {
        JsonAccessTokenResponse errorResponse = new JsonAccessTokenResponse();
        String errorBodyString = "";
        // Without an error body, errorBodyString stays empty and the error fields stay as the new
        // JsonAccessTokenResponse holds them.
        if(response.getErrorBody() != null) {
            errorBodyString = response.getErrorBody().string();
            if(!StringUtils.isEmpty(errorBodyString)) {
                if(response.getCode() == 415) {
                    // A 415 body is not parsed as JSON; it is used as the error text.
                    errorResponse.setError(errorBodyString);
                    errorResponse.setError_description(errorBodyString);
                } else {
                    try {
                        // For example, a 400 body {"error":"invalid_grant"} sets only the error;
                        // keys that are missing leave their fields unchanged.
                        JSONObject tmpJson = new JSONObject(errorBodyString);
                        if(tmpJson.has("error")) {
                            errorResponse.setError(tmpJson.getString("error"));
                        }
                        if(tmpJson.has("error_description")) {
                            errorResponse.setError_description(tmpJson.getString("error_description"));
                        }
                        // errorDescription is checked after error_description, so when a body has
                        // both, errorDescription wins.
                        if(tmpJson.has("errorDescription")) {
                            errorResponse.setError_description(tmpJson.getString("errorDescription"));
                        }
                        if(tmpJson.has("error_uri")) {
                            errorResponse.setError_uri(tmpJson.getString("error_uri"));
                        }
                    } catch(JSONException exception) {
                        AppCrashReporter.getInstance(EPostApplication.getInstance())
                                .handleError(exception);

                        // If the body can't be parsed, it is used as the error text
                        errorResponse.setError(errorBodyString);
                        errorResponse.setError_description(errorBodyString);
                    }
                }
            }
        }
        // The raw body is passed as the fourth argument, so the ResponseData body holds it, or the
        // empty string when there was none.
        return create(response.getCode(), errorResponse.getError(), errorResponse.getError_description(), errorBodyString);
    }

    /**
     * object2 becomes the data and object the extra of the ServiceData; pushEnabled is stored as
     * its flag.
     */
    public static ServiceResult createWithData(Object object2, Object object, String string, boolean pushEnabled) {
        ServiceResult sr = new ServiceResult(new ServiceData(object2, object, string, pushEnabled));
        return sr;
    }

}
