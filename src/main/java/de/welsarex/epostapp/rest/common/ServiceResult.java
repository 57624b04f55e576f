/*
 * Wraps the outcome of a service call: success is true with a ServiceData, false with a
 * ResponseData describing the error, and null for the no-argument constructor. fromException turns
 * any Throwable into an error result with code 0, the exception's simple class name as text, its
 * message as error and an empty body.
 */
package de.welsarex.epostapp.rest.common;

import de.welsarex.epostapp.tools.LogFactory;
import de.welsarex.epostapp.tools.errors.analytics.Logger2;
import de.welsarex.epostapp.tools.errors.CrashReporter;
import de.welsarex.logging.ErrorDetail;
import de.welsarex.logging.LogMessage;

import java.security.cert.CertificateException;

@Deprecated
public class ServiceResult {

    public Boolean success = null;
    public ResponseData error = null;
    public ServiceData data = null;

    @Deprecated
    public ServiceResult() {
        super();
    }

    public ServiceResult(ResponseData data) {
        this.success = false;
        this.error = data;
    }

    public ServiceResult(ServiceData data) {
        this.success = true;
        this.data = data;
    }

    public static ServiceResult fromException(Throwable exception,
                                              CrashReporter tracker) {
        // Any exception raised while tracking or logging is caught below, so the method still
        // returns an error result, then built from that new exception.
        try {

            final String exceptionName =
                    exception.getClass().getSimpleName();
            if(tracker != null) {
                tracker.trackEvent(new LogMessage().append(
                        " - " + exceptionName + ":").append(
                        new ErrorDetail("error", exception)));
            }
            // A CertificateException skips the error log and endTracking; every other exception is
            // logged and, when a tracker is given, its tracking is ended. Both branches return the
            // same kind of result.
            if(exception instanceof CertificateException) {
                return ServiceResultFactory.create(0, exceptionName,
                        exception.getMessage(), "");
            } else {
                Logger2.getInstance().logError(
                        LogFactory.getTag(),
                        "Exception delivered to "
                                + "de.welsarex.epostapp.rest.common.EPostRestService.fail()",
                        exception);
                if(tracker != null) {
                    tracker.endTracking(new LogMessage().append(new ErrorDetail(
                            "error", exception)));
                }

                return ServiceResultFactory.create(0, exceptionName,
                        exception.getMessage(), "");
            }
        } catch(Exception e) {
            Logger2.getInstance().logError(
                    LogFactory.getTag(),
                    "Exception delivered to "
                            + "de.welsarex.epostapp.rest.common.EPostRestService.fail()",
                    e);
            return ServiceResultFactory.create(0, e.getClass()
                    .getSimpleName(), e.getMessage(), "");
        }
    }

}
