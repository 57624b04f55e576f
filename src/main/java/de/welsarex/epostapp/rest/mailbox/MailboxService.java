/*
 * Wraps calls to the settings and status APIs of an ApiService into ServiceResult objects. Most
 * public methods fetch an ApiResponse and hand it with a mapper to handleResponse, which maps a
 * non-null body on success, converts failures through ServiceResultFactory.fromResponse, and
 * builds a status-0 result for a null response. Any IOException is turned into a result by
 * ServiceResult.fromException together with the crash reporter. apiClient must be set before any
 * call, because every public method dereferences it without a check, and several methods call log
 * directly.
 */
package de.welsarex.epostapp.rest.mailbox;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.api.ApiResponse;
import de.welsarex.epostapp.api.ApiService;
import de.welsarex.epostapp.api.mail.model.MailboxPage;
import de.welsarex.epostapp.core.Mapper;
import de.welsarex.epostapp.rest.RestClientBase;
import de.welsarex.epostapp.rest.common.ServiceResult;
import de.welsarex.epostapp.rest.common.ServiceResultFactory;
import de.welsarex.epostapp.rest.common.json.JsonResponse;
import de.welsarex.epostapp.rest.mailbox.json.JsonAttachmentCreated;
import de.welsarex.epostapp.rest.mailbox.json.JsonCreateFolder;
import de.welsarex.epostapp.rest.mailbox.json.JsonFolderInfo;
import de.welsarex.epostapp.rest.mailbox.json.JsonFolderMapper;
import de.welsarex.epostapp.rest.mailbox.json.JsonFolders;
import de.welsarex.epostapp.rest.mailbox.json.JsonLetter;
import de.welsarex.epostapp.rest.mailbox.json.JsonLetterCreated;
import de.welsarex.epostapp.rest.mailbox.json.JsonMoveLetter;
import de.welsarex.epostapp.rest.mailbox.json.JsonPostageInfo;
import de.welsarex.epostapp.rest.mailbox.json.JsonServiceDocument;
import de.welsarex.epostapp.rest.mailbox.json.JsonUserIdentity;
import de.welsarex.epostapp.rest.send.json.JsonSend;
import de.welsarex.epostapp.rest.send.json.JsonSendOptions;
import de.welsarex.epostapp.tools.LogFactory;
import de.welsarex.epostapp.tools.errors.CrashReporter;
import de.welsarex.epostapp.tools.errors.analytics.Logger2;
import de.welsarex.logging.LogMessage;

import java.io.File;
import java.io.IOException;
import java.net.ProtocolException;
import java.util.Map;

public class MailboxService {

    // FIELDS

    RestClientBase restClient;

    /**
     * Package-private so that MailboxServiceUtil can assign it from outside the class.
     */
    ApiService apiClient;

    /**
     * Crash reporter used both to track events and to build exception results.
     */
    CrashReporter log;

    /**
     * Passes this instance to the application component; MailboxServiceProvider calls it last,
     * after restClient and log are set.
     */
    void inject() {
        EPostApplication.getInstance().getAppComponent().inject(this);
    }

    // PUBLIC API

    @Deprecated
    public ServiceResult fetchServiceDocument() {
        try {
            return handleResponse(apiClient.getSettingsApi().getFolders(), JsonServiceDocument::from);
        } catch (IOException e) {
            return ServiceResult.fromException(e, log);
        }
    }

    public ServiceResult getUserIdentity() {
        try {
            return handleResponse(apiClient.getSettingsApi().getAccountSettings(), JsonUserIdentity::from);
        } catch (IOException e) {
            return ServiceResult.fromException(e, log);
        }
    }

    public ServiceResult getFolders(String path) {
        try {
            return handleResponse(apiClient.getSettingsApi().getEnvelope(path), JsonFolders::from);
        } catch (IOException e) {
            return ServiceResult.fromException(e, log);
        }
    }

    /**
     * Same as fetchLetters with reverse set to false.
     */
    public ServiceResult listLetters(String url, String path) {
        return fetchLetters(url, path, false);
    }

    /**
     * reverse is forwarded to markLetter, and the page body is converted by mapFolder.
     */
    public ServiceResult fetchLetters(String url, String path, boolean reverse) {
        try {
            return handleResponse(apiClient.getSettingsApi().markLetter(url, path, reverse), MailboxService::mapFolder);
        } catch (IOException e) {
            return ServiceResult.fromException(e, log);
        }
    }

    /**
     * Adapter so that a MailboxPage can serve as a Mapper; it creates a new JsonFolderMapper on
     * every call.
     */
    private static Object mapFolder(MailboxPage folder) {
        return new JsonFolderMapper().map(folder);
    }

    public ServiceResult getLetter(String url) {
        try {
            return handleResponse(apiClient.getSettingsApi().getLetterOptions(url), JsonLetter::from);
        } catch (IOException e) {
            return ServiceResult.fromException(e, log);
        }
    }

    /**
     * Bypasses handleResponse: the result carries only the success flag from isSuccessful, with no
     * data, ETag or error mapping.
     */
    public ServiceResult deleteLetterPermanently(String url) {
        ServiceResult serviceResult = new ServiceResult();
        try {
            serviceResult.success = apiClient.getSettingsApi().deleteLetter(url).isSuccessful();
            return serviceResult;
        } catch (ProtocolException e) {
            Logger2.getInstance().logError(LogFactory.getTag(), "ProtocolException for EPostMailboxService.deleteLetterPermanently() expected", e);
            return ServiceResultFactory.createWithData(null, null, "", true);
        } catch (IOException e) {
            Logger2.getInstance().logError(LogFactory.getTag(), "Exception delivered to EPostMailboxService.deleteLetterPermanently()", e);
            return ServiceResult.fromException(e, log);
        }
    }

    /**
     * Returns the raw string body as data without mapping, with an empty ETag and modified set to
     * true; a failed response goes through fromResponse.
     */
    public ServiceResult getLetterStatus(String url) {
        try {
            ApiResponse<String> r = apiClient.getSettingsApi().getLetterState(url);
            if (!r.isSuccessful()) return ServiceResultFactory.fromResponse(r);
            return ServiceResultFactory.createWithData(null, r.body, "", true);
        } catch (IOException e) {
            return ServiceResult.fromException(e, log);
        }
    }

    public ServiceResult getAttachment(String letterId, String attachmentId) {
        try {
            ApiResponse r = apiClient.getSettingsApi().getCipherParams(letterId, attachmentId);
            // A successful response with a null body counts as a failure: the event is tracked and
            // the result is built from the response.
            if (r.isSuccessful() && r.body != null) {
                return ServiceResultFactory.createWithData(null, r.body, "", true);
            } else {
                log.trackEvent( new LogMessage().setMessage(" - contentObject is null"));
                return ServiceResultFactory.fromResponse(r);
            }
        } catch (IOException e) {
            return ServiceResult.fromException(e, log);
        }
    }

    public ServiceResult createLetter(JsonLetter letter) {
        try {
            return handleResponse(apiClient.getSettingsApi().searchEnvelopes(JsonLetter.to(letter)), JsonLetterCreated::from);
        } catch (IOException e) {
            // Only this method checks log for null before using it.
            if (log != null) {
                log.endTracking(new LogMessage().setMessage("Can't convert LetterCreated -> JsonLetterCreated"));
            }
            return ServiceResult.fromException(e, log);
        }
    }

    public ServiceResult putLetter(String url, String mailboxFolder) {
        try {
            ApiResponse<Void> r = apiClient.getSettingsApi().moveLetter(url, mailboxFolder);
            // Success gives a result with no response, data or ETag and modified false; a failure
            // is tracked before it is converted.
            if(r.isSuccessful()){
                return ServiceResultFactory.createWithData(null, null, null, false);
            } else {
                log.trackEvent( new LogMessage().setMessage(" - putLetter failed"));
                return ServiceResultFactory.fromResponse(r);
            }
        } catch (IOException e) {
            return ServiceResult.fromException(e, log);
        }
    }

    public ServiceResult uploadAttachment(String url, Map<String, String> headerFields, File content, String name, String contentType) {
        try {
            return handleResponse(apiClient.getSettingsApi().uploadAttachment(url, content, contentType, headerFields), JsonAttachmentCreated::from);
        } catch (IOException e) {
            return ServiceResult.fromException(e, log);
        }
    }

    /**
     * The only method here that goes through the status API instead of the settings API.
     */
    public ServiceResult getPostageInfo(String url, Map<String, String> headerFields) {
        try {
            return handleResponse(apiClient.getStatusApi().fetch(url, headerFields), JsonPostageInfo::from);
        } catch (IOException e) {
            return ServiceResult.fromException(e, log);
        }
    }

    public ServiceResult sendLetter(String url, Map<String, String> headerFields, JsonSendOptions options) {
        try {
            ApiResponse r;
            // With null options only the headers are sent via sendDispatchOptions; otherwise the
            // options are wrapped in JsonSend and sent as the body. Both paths share the
            // JsonResponse mapping.
            if(options == null) {
                r = apiClient.getSettingsApi().sendDispatchOptions(url, headerFields);
            } else {
                JsonSend send = new JsonSend(options);
                r = apiClient.getSettingsApi().sendLetter(url, headerFields, JsonSend.to(send));
            }
            return handleResponse(r, JsonResponse::from);
        } catch (IOException e) {
            return ServiceResult.fromException(e, log);
        }
    }

    public ServiceResult deleteFolder(String url) {
        try {
            ApiResponse<Void> r = apiClient.getSettingsApi().deleteFolder(url);
            // A successful delete has no body, so the result gets null data, an empty ETag and
            // modified true.
            if (!r.isSuccessful()) return ServiceResultFactory.fromResponse(r);
            return ServiceResultFactory.createWithData(null, null, "", true);
        } catch (IOException e) {
            return ServiceResult.fromException(e, log);
        }
    }

    public ServiceResult createFolder(JsonCreateFolder jsonCreateFolder) {
        try {
            return handleResponse(apiClient.getSettingsApi().createFolder(JsonCreateFolder.to(jsonCreateFolder)), JsonFolderInfo::from);
        } catch (IOException e) {
            return ServiceResult.fromException(e, log);
        }
    }

    public ServiceResult moveLetter(String letterId, JsonMoveLetter jsonMoveLetter) {
        try {
            // The response type is Void, so on success the data is null whether or not a body
            // arrives.
            return handleResponse(apiClient.getSettingsApi().reportFaxFailure(letterId, JsonMoveLetter.to(jsonMoveLetter)), MailboxService::voidToNull);
        } catch (IOException e) {
            return ServiceResult.fromException(e, log);
        }
    }

    // INTERNAL

    @Deprecated
    private <T> ServiceResult handleResponse(ApiResponse<T> response, Mapper<T, Object> map) {
        // On success the mapper runs only for a non-null body, and the response's ETag and
        // modified flag are passed into the result.
        if(response != null) {
            if(response.isSuccessful()) {
                return ServiceResultFactory.createWithData(response, response.getBody() != null ? map.map(response.getBody()) : null, response.getETag(), response.isModified());
            } else {
                return ServiceResultFactory.fromResponse(response);
            }
        } else {
            // A null response yields a result with status 0 and empty strings instead of an
            // exception.
            return ServiceResultFactory.create(0, "", "", "");
        }
    }

    /**
     * Mapper for bodiless responses; it ignores its argument.
     */
    private static Object voidToNull(Void v) {
        return null;
    }
}
