/*
 * Fetches a path or URL as plain text. Since encoded is true, the string is inserted without
 * percent-encoding, so slashes and query parts stay intact.
 */
package de.welsarex.epostapp.api.internal.url;

import de.welsarex.epostapp.api.internal.converter.AnnotationConverterFactory;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface UrlApi {
	@AnnotationConverterFactory.PlainText
	@GET(value = "{url}")
	Call<String> getByUrl(@Path(value = "url", encoded = true) String url);
}
