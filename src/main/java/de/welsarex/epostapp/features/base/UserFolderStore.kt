/*
 * Loads folder rows from AppFolderDataService as UserFolder values, using either the user-folder
 * cursor or the all-folder cursor, and finds a single folder by name or uid in the all-folder
 * list. Both query paths pass the same column array and hand the cursor to readFolders, which maps
 * each row and closes the cursor.
 */
package de.welsarex.epostapp.features.base

import android.content.Context
import android.database.Cursor
import de.welsarex.epostapp.storage.data.AppFolderDataService
import de.welsarex.epostapp.tools.CursorUtils
import java.util.UUID

class UserFolderStore {


    /**
     * genId defaults to a fresh random UUID hash on each construction, and data-class equality
     * includes it, so two UserFolder objects read from the same row are usually unequal.
     */
    data class UserFolder(val name: String, val uId: String, val genId: Int = UUID.randomUUID().hashCode(), val id: Int)

    private val columns = arrayOf("info_name", "info_type", "folder_uid", "_id")

    fun getFolders(context: Context): List<UserFolder> {
        queryColumns(context, columns).use {
            return readFolders(it)
        }
    }

    fun getFoldersAlternate(context: Context): List<UserFolder> {
        queryColumnsAlternate(context, columns).use {
            return readFolders(it)
        }
    }

    fun findByName(context: Context, folderName: String): UserFolder? {
        // Returns the first match in cursor order, or null if none; each lookup runs a fresh
        // query.
        return getFoldersAlternate(context).firstOrNull { it.name == folderName }
    }

    fun findByUid(context: Context, folderName: String): UserFolder? {
        return getFoldersAlternate(context).firstOrNull { it.uId == folderName }
    }

    private fun queryColumns(c: Context, columns: Array<String>): Cursor? {
        return AppFolderDataService.getInstance_(c).getUserFolderCursor(columns)
    }

    private fun queryColumnsAlternate(c: Context, columns: Array<String>): Cursor? {
        return AppFolderDataService.getInstance_(c).getAllFolderCursor(columns)
    }

    private fun readFolders(cursor: Cursor?): List<UserFolder> {

        if (cursor == null || cursor.count == 0) {
            return listOf()
        }


        val temp = mutableListOf<UserFolder>()
        while (cursor.moveToNext()) {
            val folder = UserFolder(
                    name = cursor.getString(cursor.getColumnIndex("info_name")),
                    uId = cursor.getString(cursor.getColumnIndex("folder_uid")),
                    id = cursor.getInt(cursor.getColumnIndex("_id"))
                    )
            temp.add( folder )

        }

        CursorUtils.closeQuietly(cursor)
        return temp
    }
}
