/*
 * Runs a UrlApi GET synchronously on the calling thread and wraps the Retrofit Response in
 * ApiResponse. Transport failures propagate as IOException.
 */
package de.welsarex.epostapp.api.internal.url;

import de.welsarex.epostapp.api.ApiResponse;

import java.io.IOException;

import retrofit2.Response;

public class UrlService {

	private final UrlApi api;

	public UrlService(UrlApi api) {
		this.api = api;
	}

	public ApiResponse<String> fetchUrl(String url) throws IOException {
		Response<String> apiResponse = api.getByUrl(url).execute();
		return new ApiResponse<>(apiResponse);
	}
}
