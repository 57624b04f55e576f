/*
 * Checks how ServiceResultFactory.fromResponse turns a failed retrofit reply into a ServiceResult.
 * The failure helper builds the reply and checks the shared part, and each test then reads how the
 * body was split into text and error.
 */
package de.welsarex.epostapp.rest.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import de.welsarex.epostapp.api.ApiResponse;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

/** The result envelope that every network job builds from a failed reply's error body. */
@RunWith(RobolectricTestRunner.class)
public class ServiceResultFactoryTest {

    private static ResponseData failure(int code, String body) {
        // A retrofit error response with a JSON media type is wrapped in ApiResponse; the code and
        // the raw body must be kept whatever the parse gives.
        ServiceResult result = ServiceResultFactory.fromResponse(
                new ApiResponse<>(Response.error(code, ResponseBody.create(MediaType.parse("application/json"), body))));
        assertFalse(result.success);
        assertEquals(Integer.valueOf(code), result.error.code);
        assertEquals(body, result.error.body);
        return result.error;
    }

    @Test
    public void anOAuthBody_givesItsErrorAsTextAndItsDescriptionAsError() {
        ResponseData error = failure(400, "{\"error\":\"invalid_grant\",\"error_description\":\"wrong password\",\"error_uri\":\"http://x\"}");
        assertEquals("invalid_grant", error.text);
        assertEquals("wrong password", error.error);

        // When both keys are present, errorDescription is taken over error_description, so "a" is
        // ignored.
        error = failure(409, "{\"error\":\"invalid_letter\",\"error_description\":\"a\",\"errorDescription\":\"the letter is empty\"}");
        assertEquals("invalid_letter", error.text);
        assertEquals("the letter is empty", error.error);
    }

    @Test
    public void a415Body_andABodyThatIsNoJson_areTakenVerbatim() {
        String json = "{\"error\":\"invalid_media_type\"}";
        // A 415 body is not parsed even though it is JSON; text and error both hold it whole, as
        // for the plain-text 502 below.
        ResponseData error = failure(415, json);
        assertEquals(json, error.text);
        assertEquals(json, error.error);

        error = failure(502, "Bad Gateway");
        assertEquals("Bad Gateway", error.text);
        assertEquals("Bad Gateway", error.error);
    }
}
