package de.welsarex.epostapp.api.mail;

import de.welsarex.cipher.core.CipherInfo;
import de.welsarex.epostapp.api.ApiResponse;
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

import java.io.File;
import java.io.IOException;
import java.util.Map;

import retrofit2.http.Headers;

/**
 * Calls against the mailbox. An IOException means the request could not be sent, failed, or its
 * response could not be parsed.
 */
public interface MailApi {

	/**
	 * Get folder resource.
	 * 
	 * @return The links to all folders.
	 * @throws IOException If a problem occurred talking to the server.
	 */
	@Deprecated
	ApiResponse<Links> getFolders() throws IOException;

	/**
	 * Create custom folder resource.
	 * 
	 * @param folder The custom folder.
	 * @return Information about the custom folder.
	 * @throws IOException If a problem occurred talking to the server.
	 */
	ApiResponse<FolderInfo> createFolder(Folder folder) throws IOException;

	/**
	 * Query for letters with a search filter
	 * 
	 * @param letterDetails The details.
	 * @return List of letters.
	 * @throws IOException If a problem occurred talking to the server.
	 */
	ApiResponse<LetterList> searchEnvelopes(LetterDetails letterDetails) throws IOException;

	/**
	 * Get all envelopes from all letters of a folder
	 *
	 * @param folderId The id of the folder.
	 * @return List of envelopes from letters.
	 * @throws IOException If a problem occurred talking to the server.
	 */
	ApiResponse<EntryList> getEnvelope(String folderId) throws IOException;

	/**
	 * Send fax-failure resource to server.
	 *
	 * @param folderId The folder id of the letter with the failed fax.
	 * @return Result of the API call.
	 */
	ApiResponse<Void> reportFaxFailure(final String folderId, FolderIds mailerId) throws IOException;

	/**
	 * The file must already be encrypted. cipherParams carries the parameters that belong with
	 * that encryption.
	 */
	ApiResponse<AttachmentUpload> uploadAttachment(String relativeLetterRef, File encryptedFile, String mimeType, Map<String, String> cipherParams) throws IOException;

	ApiResponse<Void> moveLetter(String refLetter, String folder) throws IOException;

	/**
	 * markRead is a boxed Boolean, so callers may pass null.
	 */
	ApiResponse<MailboxPage> markLetter(String refLetter, String state, Boolean markRead) throws IOException;

	/**
	 * This call gets a fixed Content-Type of the dispatch-options JSON media type instead of the
	 * default.
	 */
	@Headers("Content-Type: application/vnd.epost-dispatch-options+json")
	ApiResponse<ErrorResponse> sendDispatchOptions(String refLetter, Map<String, String> options) throws IOException;

	ApiResponse<ErrorResponse> sendLetter(String refLetter, Map<String, String> headers, SendOptions options) throws IOException;

	/**
	 * @throws IOException if call fails, request cannot be sent or response cannot be parsed.
	 */
	ApiResponse<RecipientInfo> getAccountSettings() throws IOException;

	/**
	 * @throws IOException if call fails, request cannot be sent or response cannot be parsed.
	 */
	ApiResponse<LetterDetails> getLetterOptions(String refLetter) throws IOException;

	/**
	 * Returns the cipher parameters for a single file of the letter, selected by fileName.
	 */
	ApiResponse<CipherInfo> getCipherParams(String uriLetter, String fileName) throws IOException;

	ApiResponse<Void> deleteLetter(String refLetter) throws IOException;

	/**
	 * @throws IOException if call fails, request cannot be sent or response cannot be parsed.
	 */
	ApiResponse<Void> deleteFolder(String uriFolder) throws IOException;

	/**
	 * @throws IOException if call fails, request cannot be sent or response cannot be parsed.
	 */
	ApiResponse<String> getLetterState(String refOfLetter) throws IOException;
}
