package de.welsarex.epostapp.mailbox.business.folder;

import android.content.Context;
import android.database.Cursor;

import de.welsarex.epostapp.storage.provider.cache.CacheFolderProvider;

public class FolderExistsQuery {

	/**
	 * Prüft, ob der Ordner mit dem angegebenen Namen bereits existiert.
	 * Die Implementierung nutzt einen Cursor über den ContentResolver.
	 * 
	 * @param context Der Context für den Zugriff auf den ContentResolver.
	 * @param folderName Der Ordnername.
	 * @return <b>true</b>, wenn der Ordner bereits existiert, <b>false</b>, wenn der Ordner mit diesem Namen noch nicht existiert.
	 */
	public boolean exists(Context context, String folderName) {
		
		String[] projection = { "_id" };
		// SQLite's IS compares like = but also treats two NULLs as equal.
		String selection = "(epost_cache_folder.info_name IS ?) ";
		String[] selectionArgs = { folderName };
		String sortOrder = null;
		
		// Runs against the content provider at CacheFolderProvider.CONTENT_URI, so it sees only
		// folders stored there. The cursor is closed right after counting.
		Cursor cursor = context.getContentResolver().query(CacheFolderProvider.CONTENT_URI, projection, selection, selectionArgs, sortOrder);
		
		int count = cursor.getCount(); // wir brauchen nur die Anzahl der Ergebnisse
		cursor.close();
		
		return count > 0;
	}
}
