/*
 * Holds the status code, text, error and raw body of a failed response, and turns a response
 * object or a JSON body into a JsonResponse.
 */
package de.welsarex.epostapp.rest.common;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.rest.common.json.JsonResponse;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;

import java.io.IOException;

@Deprecated
public class ResponseData {
    public Integer code;
    public String body;
    public String text;
    public String error;

    public ResponseData(Integer code, String text, String error, String body) {
        this.code = code;
        this.text = text;
        this.error = error;
        this.body = body;
    }

    /**
     * An existing object wins and is cast to JsonResponse; the body is parsed only when no object
     * is given, so body must then be non-null. A parse failure goes to the crash reporter, and any
     * case left without a result yields a new empty JsonResponse, so null is never returned.
     */
    @Deprecated
    public static JsonResponse parseJsonResponse(Object tmpResponse, String body) {
        JsonResponse response = null;
        if(tmpResponse != null) {
            response = (JsonResponse) tmpResponse;
        }
        if(tmpResponse == null && !body.isEmpty()) {
            ObjectMapper mapper = new ObjectMapper();
            try {
                response = mapper.readValue(body, JsonResponse.class);
            } catch(IOException e) {
                AppCrashReporter.getInstance(EPostApplication.getInstance()).handleError(e);
            }
        }

        if(response == null) {
            response = new JsonResponse();
        }
        return response;
    }

}
