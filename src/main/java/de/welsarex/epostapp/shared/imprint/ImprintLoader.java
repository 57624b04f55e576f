/*
 * Fetches the imprint page as text from the URL held in the configuration, and returns null on
 * failure. settings, errorLogger and api must all be set before getImprint runs. api can be
 * supplied by inject or by ImprintLoaderBinder.
 */
package de.welsarex.epostapp.shared.imprint;

import de.welsarex.logging.ErrorDetail;
import de.welsarex.logging.LogMessage;
import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.api.ApiResponse;
import de.welsarex.epostapp.api.ApiServiceImpl;
import de.welsarex.epostapp.config.ConfigReader;
import de.welsarex.epostapp.tools.errors.CrashReporter;

import java.io.IOException;

public class ImprintLoader {

    ConfigReader settings;
    CrashReporter errorLogger;

     void inject() {
        EPostApplication.getInstance().getAppComponent().inject(this);
    }

    ApiServiceImpl api;

    public String getImprint() {

        String imprintUrl = settings.getImprintUrl();
        try {

            ApiResponse<String> response = api.fetchDocumentInfo(imprintUrl);
            // A failed status returns null without logging. Only an IOException is reported, with
            // the URL in the message.
            if (response.isSuccessful()) {
                return response.getBody();
            }
        } catch (IOException e) {
            errorLogger.endTracking(new LogMessage().setMessage("Error retrieving imprint from " + imprintUrl).setDetails(new ErrorDetail("error", e)));
        }
        return null;
    }

}
