/*
 * OAuth2 token endpoints sent as form-encoded POSTs, with the caller supplying the Authorization
 * header value. requestTokens takes an arbitrary field map, so a single method serves several
 * grant types. revokeToken posts only the access_token field and reads the reply body as a String.
 */
package de.welsarex.epostapp.api.internal.token;

import de.welsarex.epostapp.api.auth.AccessToken;
import de.welsarex.epostapp.api.internal.converter.AnnotationConverterFactory;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface TokenApi {

	@AnnotationConverterFactory.Authenticated
	@FormUrlEncoded
	@POST(value = "/oauth2/tokens")
	Call<AccessToken> requestTokens(@Header(value = "Authorization") String heaser, @FieldMap Map<String, String> fields);


	@AnnotationConverterFactory.Authenticated
	@FormUrlEncoded
	@POST(value = "/oauth2/tokens/logout")
	Call<String> revokeToken(@Header(value = "Authorization") String header, @Field(value = "access_token") String accessToken);
}
