/*
 * Wraps the API's root-folder, cipher-info and item fetches so callers get a ServiceResult instead
 * of an ApiResponse or an exception. Each public method makes one call through the shared api
 * field and puts a successful body into the result's data. Every failure goes through createError.
 * The api field must be set by inject or SafeFolderServiceBinder before any method runs.
 */
package de.welsarex.epostapp.rest.safe;

import de.welsarex.cipher.core.CipherInfo;
import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.api.ApiResponse;
import de.welsarex.epostapp.api.ApiService;
import de.welsarex.epostapp.api.document.DocumentInfo;
import de.welsarex.epostapp.api.document.FolderList;
import de.welsarex.epostapp.rest.common.ServiceResult;
import de.welsarex.epostapp.rest.common.ServiceResultFactory;
import de.welsarex.epostapp.rest.safe.json.JsonDocumentsResponse;
import de.welsarex.epostapp.rest.safe.json.JsonSafeSubFolder;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Turns three API calls into ServiceResult objects. A failing status with an error body yields
 * that status code and a connection failure code 0; every other unsuccessful path ends in the
 * generic result with code -1 and empty texts.
 */
public class SafeFolderService {


    /**
     * Set either by inject or by SafeFolderServiceBinder.setApi. Every public method dereferences
     * it, so a call made before either has run throws NullPointerException.
     */
    ApiService api;

    void inject() {
        EPostApplication.getInstance().getAppComponent().inject(this);
    }

    public ServiceResult getRootFolder() {

        try {
            ApiResponse<FolderList> r = api.fetchStatus();
            if (r.isSuccessful()) {
                return ServiceResultFactory.createWithData(null, JsonSafeSubFolder.map(r.getBody()), null, false);
            } else {
                ResponseBody error = r.getErrorBody();
                if (error != null) {
                    // The error body is read here, inside the try, so an IOException while reading
                    // it is reported as code 0 rather than the server status. The body's text
                    // becomes the error title.
                    return createError(r.getCode(), error.string(), error.toString());
                }
            }
        } catch (IOException e) {
            return createError(0, "Failure during connection", e.getMessage());

        }
        // Reached only when the response failed and carried no error body.
        return createError(-1, "", "");
    }

    public ServiceResult getFolder(String documentUid) {

        try {
            ApiResponse<CipherInfo> r = api.fetchCipherInfo(documentUid);
            if (r.isSuccessful()) {
                return ServiceResultFactory.createWithData(null, r.getBody(), null, false);
            } else {
                ResponseBody error = r.getErrorBody();
                if (error != null) {
                    return createError(r.getCode(), error.string(), error.toString());
                }
            }
        } catch (IOException e) {
            return createError(0, "Failure during connection", e.getMessage());

        }
        return createError(-1, "", "");
    }

    public ServiceResult getDocuments(String documentUid) {

        try {
            // The response type is raw, so the body is cast to DocumentInfo[]. A body of another
            // type throws ClassCastException, which the catch does not handle.
            ApiResponse r = api.fetchItems(documentUid);
            if (r.isSuccessful()) {
                return ServiceResultFactory.createWithData(null,
                        JsonDocumentsResponse.map((DocumentInfo[]) r.getBody()), null, false);
            } else {
                ResponseBody error = r.getErrorBody();
                if (error != null) {
                    return createError(r.getCode(), error.string(), error.toString());
                }
            }
        } catch (IOException e) {
            return createError(0, "Failure during connection", e.getMessage());

        }
        return createError(-1, "", "");
    }


    private ServiceResult createError(int statusCode, String errorTitle, String message) {
        return ServiceResultFactory.create(statusCode, errorTitle, message, "");

    }

}
