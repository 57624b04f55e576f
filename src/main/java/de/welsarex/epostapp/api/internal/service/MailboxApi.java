package de.welsarex.epostapp.api.internal.service;

import de.welsarex.cipher.core.CipherInfo;
import de.welsarex.epostapp.api.internal.converter.AnnotationConverterFactory.Authenticated;
import de.welsarex.epostapp.api.internal.converter.AnnotationConverterFactory.Encrypted;
import de.welsarex.epostapp.api.internal.converter.AnnotationConverterFactory.PlainText;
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

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface MailboxApi {

    /**
     * Fetches the service document with all link relations.
     *
     * <p>
     * This endpoint sends a GET request to the root of the service.
     * </p>
     *
     * @return a {@link Call} for the {@link Links} of the service document
     */
    @Authenticated
    @GET("/")
    Call<Links> getServiceDocument();

    /**
     * Sends a POST request to create a new folder inside the account.
     *
     * @return a {@link Call} for the created {@link FolderInfo}
     */

    @Authenticated
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST("{url}")
    Call<FolderInfo> createFolder(@Path(value = "url", encoded = true) String url, @Body Folder folder);

    /**
     * Fetches the list of folders.
     *
     * <p>
     * This endpoint sends a GET request to the folders link.
     * </p>
     *
     * @return a {@link Call} for the {@link EntryList}
     */
    @Authenticated
    @GET("{url}")
    Call<EntryList> getFolderList(
            @Path(value = "url", encoded = true) String url,
            @HeaderMap Map<String, Object> headers,
            @QueryMap Map<String, Object> queryOptions
    );

    /**
     * Creates a letter.
     *
     * <p>
     * This endpoint sends a POST request to the letters link.
     * </p>
     *
     * @return a {@link Call} for the {@link LetterList}
     */
    @Authenticated
    @Headers({"Content-Type: application/vnd.epost-letter+json", "Accept: application/json", "X-Forwarded-For: 203.0.113.255"})
    @POST("{url}")
    Call<LetterList> createLetter(@Path(value = "url", encoded = true) String url, @Body LetterDetails letterDetails);

    /**
     * Fetches the LetterDetails belonging to a particular letter.
     *
     * <p>
     * This endpoint sends a GET request to a letter link.
     * </p>
     *
     * @return a {@link Call} for the {@link LetterDetails}
     */
    @Authenticated
    @GET("{url}")
    Call<LetterDetails> getLetter(@Path(value = "url", encoded = true) String url, @Query("enableEidasInfo") Boolean autoAcknowledge);

    /**
     * Deletes the letter at the given URL.
     *
     * <p>
     * This endpoint sends a DELETE request to a letter link.
     * </p>
     *
     * @return a {@link Call} without body
     */
    @Authenticated
    @DELETE("{url}")
    Call<Void> deleteLetter(@Path(value = "url", encoded = true) String url);

    /**
     * Assigns a letter to folders.
     *
     * <p>
     * This endpoint sends a PUT request to the letterFolders link.
     * </p>
     *
     * @return a {@link Call} without body
     */
    @Authenticated
    @Headers("Content-Type: application/json")
    @PUT("{url}")
    Call<Void> updateLetterFolders(@Path(value = "url", encoded = true) String url, @Body FolderIds folderIds);

    /**
     * Fetches the cover letter of a letter.
     *
     * <p>
     * Sends a GET request to the coverletter link to get the cover letter as plain text (accept: text/plain).
     * </p>
     *
     * @return a {@link Call} for the plain text cover letter
     */
    @PlainText
    @GET("{url}")
    @Headers({"Accept: text/plain"})
    Call<String> getCoverLetter(@Path(value = "url", encoded = true) String url);

    /**
     * Posts dispatch options to the given URL with the given headers.
     *
     * @return a {@link Call} for the {@link ErrorResponse}
     */
    @Authenticated
    @Headers({
            "Content-Type: application/vnd.epost-dispatch-options+json",
            "Accept: */*",
            "Accept-Encoding: identity",
            "Accept-Language: de;q=1, en;q=0.9, fr;q=0.8, ja;q=0.7, nl;q=0.6, it;q=0.5",
            "Proxy-Connection: keep-alive", "Connection: keep-alive"
    })
    @POST("{url}")
    Call<ErrorResponse> postDispatch(
            @Path(value = "url", encoded = true) String url,
            @HeaderMap Map<String, String> sendDateContentLength);

    /**
     * Posts the dispatch options body to the given URL with the given headers.
     *
     * @return a {@link Call} for the {@link ErrorResponse}
     */
    @Authenticated
    @Headers({
            "Content-Type: application/vnd.epost-dispatch-options+json",
            "Accept: */*",
            "Accept-Encoding: identity",
            "Accept-Language: de;q=1, en;q=0.9, fr;q=0.8, ja;q=0.7, nl;q=0.6, it;q=0.5",
            "Proxy-Connection: keep-alive",
            "Connection: keep-alive"
    })
    @POST("{url}")
    Call<ErrorResponse> postDispatchOptions(@Path(value = "url", encoded = true) String sendPostmarkUrl,
                       @HeaderMap Map<String, String> sendDateContentLength,
                       @Body SendOptions sendMessageBody);

    /**
     * Replaces the cover letter of a letter.
     *
     * <p>
     * Sends a PUT request to the coverletter link.
     * </p>
     *
     * @return a {@link Call} without body
     */
    @Authenticated
    @Headers("Content-Type: text/html")
    @PUT("{url}")
    Call<Void> updateCoverLetter(@Path(value = "url", encoded = true) String url, @Body RequestBody body);

    /**
     * Fetches the content of a folder.
     *
     * <p>
     * This endpoint sends a GET request to the folderContent link.
     * </p>
     *
     * @return a {@link Call} for the {@link MailboxPage}
     */
    @Authenticated
    @GET("{url}")
    Call<MailboxPage> getFolderContent(
            @Path(value = "url", encoded = true) String url,
            @HeaderMap Map<String, Object> headers,
            @QueryMap Map<String, Object> queryOptions
    );

    /**
     * Sends the form data attachment to the given url
     *
     * <p>
     * This endpoint sends a POST request to the attachments link
     * </p>
     *
     * @return a {@link Call} for the {@link AttachmentUpload}
     */
    @Authenticated
    @Multipart
    @POST("{url}")
    Call<AttachmentUpload> uploadAttachment(
            @Path(value = "url", encoded = true) String url,
            @Part MultipartBody.Part body,
            @HeaderMap Map<String, String> boundary
    );

    /**
     * Deletes an entry below the trash link.
     *
     * <p>
     * This endpoint sends a DELETE request to a URL below the trash link.
     * </p>
     *
     * @return a {@link Call} without body
     */
    @Authenticated
    @DELETE("{url}")
    Call<Void> deleteFromTrash(@Path(value = "url", encoded = true) String url);

    /**
     * Fetches the identity of the current user.
     *
     * <p>
     * This endpoint sends a GET request to the meIdentity link
     * </p>
     *
     * @return a {@link Call} for the {@link RecipientInfo}
     */
    @Authenticated
    @GET("{url}")
    @Headers("Accept: application/vnd.epost-userIdentity+json")
    Call<RecipientInfo> getIdentity(@Path(value = "url", encoded = true) String url);

    /**
     * Fetches the content of an attachment.
     */
    @Encrypted
    @GET("{url}")
    Call<CipherInfo> getAttachmentContent(@Path(value = "url", encoded = true) String url);
}
