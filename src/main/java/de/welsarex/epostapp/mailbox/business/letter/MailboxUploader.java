/*
 * Uploads an attachment file with its content type and file name through
 * MailboxService.uploadAttachment and wraps the reply in a MailboxUploadResult.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import de.welsarex.epostapp.rest.common.ServiceResult;

import java.io.File;
import java.util.Map;

public class MailboxUploader {
    de.welsarex.epostapp.rest.mailbox.MailboxService restClient;

    public MailboxUploadResult upload(String accessToken, Map<String, String> headers, File uploadFile, String contentType, String fileName) {
        MailboxUploadResult result = new MailboxUploadResult();
        // Token, extra headers, file, type and name are passed on unchanged; enabled copies the
        // reply's success flag, and the full reply stays in response.
        ServiceResult response = restClient.uploadAttachment(accessToken, headers, uploadFile, contentType, fileName);
        result.enabled = response.success;
        result.response = response;

        return result;
    }

    public static class MailboxUploadResult extends de.welsarex.epostapp.shared.model.ExtendedModel {
    }
}
