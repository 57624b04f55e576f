/*
 * Wraps the Retrofit MailboxApi endpoints behind the MailApi interface, executing each call
 * synchronously and wrapping the Retrofit Response in an ApiResponse. Most methods first resolve a
 * URL from the service document: they read a named link relation, either taking its href or
 * expanding it with template variables such as letterId. They then pass that URL to the matching
 * endpoint as an already-encoded path. The service document is cached in this instance together
 * with the time it was fetched, and it is reloaded once it is more than 60 minutes old. sendLetter
 * and sendDispatchOptions skip the lookup and use the URL their caller gives.
 */
package de.welsarex.epostapp.api.internal.service;

import de.welsarex.cipher.core.CipherInfo;
import de.welsarex.epostapp.api.ApiResponse;
import de.welsarex.epostapp.api.internal.MessageQuery;
import de.welsarex.epostapp.api.internal.RequestHeaders;
import de.welsarex.epostapp.api.mail.MailApi;
import de.welsarex.epostapp.api.error.AttachmentUpload;
import de.welsarex.epostapp.api.error.ErrorResponse;
import de.welsarex.epostapp.api.error.LetterList;
import de.welsarex.epostapp.api.letter.FolderIds;
import de.welsarex.epostapp.api.letter.LetterDetails;
import de.welsarex.epostapp.api.letter.SendOptions;
import de.welsarex.epostapp.api.link.Links;
import de.welsarex.epostapp.api.mail.model.EntryList;
import de.welsarex.epostapp.api.mail.model.Folder;
import de.welsarex.epostapp.api.mail.model.FolderInfo;
import de.welsarex.epostapp.api.mail.model.MailboxPage;
import de.welsarex.epostapp.api.recipient.RecipientInfo;
import de.welsarex.epostapp.core.maps.Maps;
import de.welsarex.util.base.Strings;
import de.welsarex.util.base.Validators;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

public final class MailboxClient implements MailApi {

    private final MailboxApi api;
    private final boolean cacheEnabled = true;
    /**
     * Comma-separated list passed as requestedMessageTypes in every query built by
     * defaultRequestOptions.
     */
    private final String channels = "FAX,EPB,DK";
    /**
     * Last service document fetched successfully; both getFolders and getServiceDocument set it,
     * and a later failed refresh keeps it.
     */
    private Links fetchServiceDocument = null;
    /**
     * Set only by getServiceDocument, not by getFolders, so a document fetched only through
     * getFolders still counts as expired.
     */
    private Date fetchedAt = null;

    public MailboxClient(MailboxApi api) {
        this.api = api;
    }

    /**
     * Returns the cached service document and fetches it again when it is missing or older than 60 minutes.
     *
     * @return the link relations
     * @throws IOException if fetching fails and no service document is cached
     */
    private Links getServiceDocument() throws IOException {
        // The first call, or any call after 60 minutes, triggers a network request; otherwise the
        // cached document is returned without I/O.
        if (isServiceDocumentExpired()) {
            ApiResponse<Links> response = getFolders();
            if (response.isSuccessful()) {
                fetchServiceDocument = response.body;
                fetchedAt = new Date();
            } else if (fetchServiceDocument == null) {
                throw new IOException("Could not request ServiceDocument!");
            }
        }
        return fetchServiceDocument;
    }

    private boolean isServiceDocumentExpired() {
        // Expired whenever either the document or its timestamp is missing.
        if (!Validators.allNotNull(this.fetchServiceDocument, this.fetchedAt)) {
            return true;
        }
        Date dateNow = new Date();
        // Math.abs makes a clock set backwards count as elapsed time too.
        long diffMs = Math.abs(dateNow.getTime() - fetchedAt.getTime());
        // TimeUnit.convert truncates: 3,659,000 ms (60 min 59 s) becomes 60 and is still fresh,
        // while 3,660,000 ms becomes 61 and is expired.
        long diffMins = TimeUnit.MINUTES.convert(diffMs, TimeUnit.MILLISECONDS);
        return diffMins > 60;
    }

    @Override
    public ApiResponse<Links> getFolders() throws IOException {
        // Sends GET / for the service document; a successful body replaces the cached document.
        Response<Links> response = api.getServiceDocument().execute();
        if (response.isSuccessful()) fetchServiceDocument = response.body();
        return new ApiResponse<>(response);
    }

    @Override
    public ApiResponse<EntryList> getEnvelope(String ifNoneMatch) throws IOException {
        // The folders href is used as is; the header map carries ifNoneMatch after
        // Strings.emptyToNull, and the query map carries the defaults from defaultRequestOptions.
        String url = getServiceDocument().getLink("folders").getHref();
        // @formatter:off
        RequestHeaders headers = RequestHeaders.create()
                .ifNoneMatch(Strings.emptyToNull(ifNoneMatch));
        // @formatter:on
        Response<EntryList> response = api.getFolderList(url, headers.build(), defaultRequestOptions().build()).execute();
        return new ApiResponse<>(response);
    }

    @Override
    public ApiResponse<MailboxPage> markLetter(
            final String folderId,
            final String ifNoneMatch,
            final Boolean autoAcknowledge
    ) throws IOException {
        final Map<String, Object> templateVars = Maps.of("folderId", folderId);
        // folderContent is a link template whose folderId variable is filled from the argument.
        String url = getServiceDocument().getLink("folderContent").expand(templateVars);
        MessageQuery queryOptions = defaultRequestOptions();
        // autoAcknowledge goes to includeStatusMessages on this call's own query object, on top of
        // the defaults.
        queryOptions.includeStatusMessages(autoAcknowledge);
        // @formatter:off
        RequestHeaders headers = RequestHeaders.create()
                .ifNoneMatch(Strings.emptyToNull(ifNoneMatch));
        // @formatter:on
        Response<MailboxPage> response = api.getFolderContent(url, headers.build(), queryOptions.build()).execute();
        return new ApiResponse<>(response);
    }

    @Override
    public ApiResponse<LetterDetails> getLetterOptions(final String letterId) throws IOException {
        final Map<String, Object> templateVars = Maps.of("letterId", letterId);
        String url = getServiceDocument().getLink("letter").expand(templateVars);
        // The letter is always requested with true; the getLetter parameter named autoAcknowledge
        // is sent as the enableEidasInfo query value.
        Response<LetterDetails> response = api.getLetter(url, true).execute();
        return new ApiResponse<>(response);
    }

    @Override
    public ApiResponse<Void> deleteLetter(final String letterId) throws IOException {
        final Map<String, Object> templateVars = Maps.of("letterId", letterId);
        String url = getServiceDocument().getLink("letter").expand(templateVars);
        Response<Void> response = api.deleteLetter(url).execute();
        return new ApiResponse<>(response);
    }

    @Override
    public ApiResponse<Void> deleteFolder(final String folderId) throws IOException {
        String trashUrl = getServiceDocument().getLink("trash").getHref();
        // Built by appending a slash and folderId to the trash href instead of expanding a
        // template: href /trash and folderId 42 give /trash/42, and a null folderId appends the
        // text null.
        String url = trashUrl + "/" + folderId;
        Response<Void> response = api.deleteFromTrash(url).execute();
        return new ApiResponse<>(response);
    }

    @Override
    public ApiResponse<String> getLetterState(final String letterId) throws IOException {
        final Map<String, Object> templateVars = Maps.of("letterId", letterId);
        // The cover letter is fetched from the expanded coverletter link and its body is returned
        // as text.
        String url = getServiceDocument().getLink("coverletter").expand(templateVars);
        Response<String> response = api.getCoverLetter(url).execute();
        return new ApiResponse<>(response);
    }

    @Override
    public ApiResponse<RecipientInfo> getAccountSettings() throws IOException {
        String url = getServiceDocument().getLink("meIdentity").getHref();
        Response<RecipientInfo> response = api.getIdentity(url).execute();
        return new ApiResponse<>(response);
    }

    @Override
    public ApiResponse<LetterList> searchEnvelopes(final LetterDetails details) throws IOException {
        // details is sent as the body of a POST to the letters href, and the resulting LetterList
        // is returned.
        String url = getServiceDocument().getLink("letters").getHref();
        Response<LetterList> response = api.createLetter(url, details).execute();
        return new ApiResponse<>(response);
    }

    @Override
    public ApiResponse<Void> moveLetter(final String letterId, final String letterState) throws IOException {
        final Map<String, Object> templateVars = Maps.of("letterId", letterId);
        String url = getServiceDocument().getLink("coverletter").expand(templateVars);
        // letterState becomes the new cover letter body, sent with media type text/plain.
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), letterState);
        Response<Void> response = api.updateCoverLetter(url, body).execute();
        return new ApiResponse<>(response);
    }

    @Override
    public ApiResponse<AttachmentUpload> uploadAttachment(
            String letterId,
            File file,
            String boundary,
            Map<String, String> headers
    ) throws IOException {
        final Map<String, Object> templateVars = Maps.of("letterId", letterId);
        String url = getServiceDocument().getLink("attachments").expand(templateVars);
        // The file becomes a form-data part named file; the headers map is forwarded unchanged as
        // extra request headers.
        MultipartBody.Part filePart = buildFilePart(file, boundary);
        Response<AttachmentUpload> response = api.uploadAttachment(url, filePart, headers).execute();
        return new ApiResponse<>(response);
    }

    @Override
    public ApiResponse<ErrorResponse> sendLetter(
            final String url,
            Map<String, String> headers,
            final SendOptions details
    ) throws IOException {
        // Neither send method reads the service document, so url must already point at the target
        // endpoint.
        Response<ErrorResponse> response = api.postDispatchOptions(url, headers, details).execute();
        return new ApiResponse<>(response);
    }

    @Override
    public ApiResponse<ErrorResponse> sendDispatchOptions(
            final String url,
            final Map<String, String> headers
    ) throws IOException {
        Response<ErrorResponse> response = api.postDispatch(url, headers).execute();
        return new ApiResponse<>(response);
    }

    @Override
    public ApiResponse<FolderInfo> createFolder(Folder folder) throws IOException {
        String url = getServiceDocument().getLink("folders").getHref();
        Response<FolderInfo> response = api.createFolder(url, folder).execute();
        return new ApiResponse<>(response);
    }

    @Override
    public ApiResponse<Void> reportFaxFailure(String letterId, FolderIds folderIds) throws IOException {
        final Map<String, Object> templateVars = Maps.of("letterId", letterId);
        // Sends folderIds via PUT to the expanded letterFolders link.
        String url = getServiceDocument().getLink("letterFolders").expand(templateVars);
        Response<Void> response = api.updateLetterFolders(url, folderIds).execute();
        return new ApiResponse<>(response);
    }

    @Override
    public ApiResponse<CipherInfo> getCipherParams(final String letterId, final String attachmentId)
            throws IOException {
        // attachmentContent takes two template variables, letterId and attachmentId.
        final Map<String, Object> templateVars = Maps.of("letterId", letterId, "attachmentId", attachmentId);
        String url = getServiceDocument().getLink("attachmentContent").expand(templateVars);
        Response<CipherInfo> response = api.getAttachmentContent(url).execute();
        return new ApiResponse<>(response);
    }

    private MultipartBody.Part buildFilePart(File file, String boundary) {
        // The boundary argument is parsed as the part's media type, and the file supplies the
        // part's bytes.
        RequestBody body = RequestBody.create(MediaType.parse(boundary), file);
        return MultipartBody.Part.createFormData("file", file.getName(), body);
    }

    private MessageQuery defaultRequestOptions() {
        // Each query starts from MessageQuery.create(), asks for the types in channels and enables
        // eIDAS info; callers may add options to the returned object.
        return MessageQuery.create().requestedMessageTypes(channels).enableEidasInfo(true);
    }
}
