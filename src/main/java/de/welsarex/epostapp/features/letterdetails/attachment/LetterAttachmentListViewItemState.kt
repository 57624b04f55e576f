package de.welsarex.epostapp.features.letterdetails.attachment

import android.webkit.MimeTypeMap
import de.welsarex.epostapp.features.base.mvp.UiModel
import de.welsarex.epostapp.features.letterdetails.ItemFilter

data class LetterAttachmentListViewItemState(
    val letterId: Long,
    val fileName: String,
    val fileSize: String,
    val contentType: String,
    val isEncrypted: Boolean,
    val uuId: String,
    val id: Long,
    val fileUri: String?,
    val isLoading: Boolean,
    val isLocalEncryptionDone: Boolean,
    val showActionOpenAttachmentIcon: Boolean,
    val isSelected: Boolean,
    val openExternal: Boolean
) : UiModel, ItemFilter {

    /**
     * Data class hashCode covers every constructor property, so this is true only when both hash
     * alike across all of them.
     */
    override fun hasSameContents(other: Any): Boolean {
        return this.hashCode() == other.hashCode()
    }

    override fun isSameItem(other: Any): Boolean {
        // Precondition: other must be a LetterAttachmentListViewItemState, or the cast throws
        // ClassCastException. Only the id is compared.
        return this.id == (other as LetterAttachmentListViewItemState).id
    }

    /** The file has been fetched once it has a uri. */
    val isDownloaded: Boolean
        get() = fileUri != null

    /** The attachment the inline viewer shows is the selected one. */
    val isCoverLetter: Boolean
        get() = isSelected

    /** Derive the file extension from the MIME Type. If no extension returns empty. */
    fun getFileExtension(): String =
        MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType) ?: ""
}
