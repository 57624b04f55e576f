package de.welsarex.epostapp.api;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Wrapper with all needed response data to simplify dependencies
 * and express important information with clearer names.
 */
public class ApiResponse<T> {
    public final T body;
    private final okhttp3.Response rawResponse;
    public final ApiResponse<T> self;

    public final boolean successful;
    public boolean modified;
    private final ResponseBody errorBody;

    /**
     * All values are captured at construction. A 304 counts as successful but not modified. When
     * raw() is null, success depends only on isSuccessful(), and modified is true.
     */
    public ApiResponse(Response<T> response) {
        this.body = response.body();
        this.rawResponse = response.raw();
        // && binds tighter than ||, so the 304 check applies only when raw() is non-null.
        this.successful = response.isSuccessful() || response.raw() != null && response.raw().code() == 304;
        this.modified = response.raw() == null || response.raw().code() != 304;
        this.errorBody = response.errorBody();
        this.self = this;
    }

    /**
     * Returns the content provided by the server
     *
     * @return the content from the server
     */
    public T getBody() {
        return body;
    }

    /**
     * Returns the raw HTTP code send by the server
     *
     * @return the HTTP response code
     */
    public int getCode() {
        // rawResponse holds raw(); if that was null, this throws NullPointerException.
        return rawResponse.code();
    }

    /**
     * Returns true when the call was successful (return code 2xx) or the server
     * answered with code 304 (not modified).
     *
     * @return true if the service call was successful
     */
    public boolean isSuccessful() {
        return successful;
    }

    /**
     * When the server returns an error this method returns the body with additional information
     * from the service.
     *
     * @return the server's error message
     */
    public ResponseBody getErrorBody() {
        return errorBody;
    }

    /**
     * Returns the ETag provided by the service (if any). The ETag can be used for caching.
     *
     * @return the ETag from the HTTP header
     */
    public String getETag() {
        // Like getCode, this needs a non-null rawResponse.
        List<String> header = rawResponse.headers("ETag");
        // Only the first ETag value is returned; null when the header is missing or has no values.
        return header == null || header.isEmpty() ? null : header.get(0);
    }

    /**
     * Returns false when the server returns the HTTP code 304 (not modified).
     *
     * @return false if the content was not modified by the service
     */
    public boolean isModified() {
        return this.modified;
    }
}
