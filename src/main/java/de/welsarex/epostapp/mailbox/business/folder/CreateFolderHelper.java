/*
 * Sends a create-folder request for one name through the MailboxService in helper and wraps the
 * outcome in a CreateFolderResult. createFolder builds a JsonCreateFolder carrying the name and
 * passes it to helper.createFolder. A successful ServiceResult gives an enabled result with no
 * error; a failure gives a disabled result tagged SERVER_ERROR that keeps the service result.
 * helper must be assigned before createFolder is called.
 */
package de.welsarex.epostapp.mailbox.business.folder;

import de.welsarex.epostapp.rest.common.ServiceResult;
import de.welsarex.epostapp.rest.mailbox.MailboxService;
import de.welsarex.epostapp.rest.mailbox.json.JsonCreateFolder;
import de.welsarex.epostapp.shared.model.BaseModel;

public class CreateFolderHelper {

	/** Helper zum Erstellen der NetworkRequest. */
	MailboxService helper;
	
	public CreateFolderResult createFolder(String folderName) {
		
		return createFolderRequest(folderName);
	}
	
	private CreateFolderResult createFolderRequest(String folderName) {
		
		JsonCreateFolder folder = buildFolderRequest(folderName);
		ServiceResult result = helper.createFolder(folder);
		
		if (result.success) {
			return new CreateFolderResult();
		}
		else {
			return new CreateFolderResult(
					CreateFolderResult.CreateFolderError.SERVER_ERROR,
					result);
		}
	}
	
	private JsonCreateFolder buildFolderRequest(String folderName) {
		
		JsonCreateFolder folder = new JsonCreateFolder();
		folder.setFolderName(folderName);
		
		return folder;
	}
	
	public static class CreateFolderResult extends BaseModel {

		public CreateFolderError error;
		public ServiceResult result;
		
		/**
		 * This class produces only SERVER_ERROR; the other two values are never set here.
		 */
		public enum CreateFolderError {
			FOLDER_EXISTS,
			VALIDATION_ERROR,
			SERVER_ERROR
		}; 

		public CreateFolderResult() {
			this.enabled = true;
		}
		
		public CreateFolderResult(CreateFolderError err, ServiceResult res) {
			this.enabled = false;
			this.error = err;
			this.result = res;
		}
	}
}
