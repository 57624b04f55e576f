/*
 * Binds one attachment's state to an `AttachmentView` row. It sets the title, a subtitle chosen
 * from the download, loading and encryption flags, a content-type icon, and the encrypted, done,
 * progress, selected and highlighted indicators. A tap on the row sends a copy of the bound state
 * to `clickListener`. The optional open-external button sends a copy with `openExternal = true`.
 * Without a given listener, clicks are ignored.
 */
package de.welsarex.epostapp.features.letterdetails.view

import android.content.Context
import androidx.annotation.DrawableRes
import de.welsarex.epostapp.R
import de.welsarex.epostapp.features.base.BaseViewHolder
import de.welsarex.epostapp.features.base.mvp.UiModel
import de.welsarex.epostapp.features.letterdetails.attachment.LetterAttachmentListViewItemState
import de.welsarex.epostapp.features.letterdetails.metadataview.AttachmentView as LetterAttachmentView
import de.welsarex.epostapp.filetypes.FileType.Companion as FileTypeResolver

class AttachmentViewHolder(itemView: LetterAttachmentView,
                           var clickListener: (LetterAttachmentListViewItemState) -> Unit) :
        BaseViewHolder(itemView) {

    companion object {
        fun create(context: Context,
                   @DrawableRes contentTypeRes: Int,
                   inline: Boolean,
                   notSelectable: Boolean): LetterAttachmentView {
            return LetterAttachmentView(context, contentTypeRes, null, 0, inline, notSelectable)
        }
    }

    @JvmOverloads constructor(context: Context,
                @DrawableRes contentTypeRes: Int,
                inline: Boolean = false,
                notSelectable: Boolean = false,
                clickListener: (LetterAttachmentListViewItemState) -> Unit = DefaultClickListener) :
            this(create(context, contentTypeRes, inline, notSelectable), clickListener)


    override fun updateView(newState: UiModel, position: Int) {
        if (newState !is LetterAttachmentListViewItemState) return

        val context = itemView.context

        val showFileDetails = newState.fileUri != null
        val attachmentView = itemView as LetterAttachmentView
        attachmentView.setTitle(newState.fileName)

        // The first matching branch wins, so the order matters. With `fileUri` null and not
        // loading, the not-downloaded text is shown even for encrypted files. An encrypted file
        // that has a URI but no local encryption, and is not loading, gets the encrypted text.
        // Loading beats inline and plain downloaded.
        val subtitle = when {
            !showFileDetails && !newState.isLoading -> context.getString(
                    R.string.letter_conent_vertical_attachment_file_description_not_downloaded,
                    newState.fileSize)
            newState.isEncrypted and !newState.isLocalEncryptionDone and !newState.isLoading -> context.getString(
                    R.string.letter_conent_vertical_attachment_file_description_encrypted_not_downloaded,
                    newState.fileSize)
            newState.isLoading and newState.isEncrypted -> context.getString(
                    R.string.letter_conent_vertical_attachment_file_loading_decrypting_message)
            newState.isLoading and !newState.isEncrypted -> context.getString(
                    R.string.letter_conent_vertical_attachment_file_loading_message)
            attachmentView.isInline -> context.getString(
                    R.string.letter_conent_vertical_attachment_file_description_downloaded_inline,
                    newState.getFileExtension().toUpperCase(),
                    newState.fileSize)
            else -> context.getString(
                    R.string.letter_conent_vertical_attachment_file_description_downloaded, newState.fileSize)
        }
        attachmentView.setSubtitle(subtitle)

        attachmentView.setContentTypeResource(FileTypeResolver.resolve(newState.contentType).iconRes)
        attachmentView.setHighlighted(newState.showActionOpenAttachmentIcon)

        // These two flags never both hold. An encrypted file shows either the pending or the done
        // marker, and an unencrypted one shows neither.
        attachmentView.setEncrypted(newState.isEncrypted && !newState.isLocalEncryptionDone)
        attachmentView.setEncryptionDone(newState.isLocalEncryptionDone and newState.isEncrypted)

        attachmentView.setProgressShown(newState.isLoading)
        attachmentView.setSelected(newState.isSelected)

        // Passes a copy, so a listener receives its own instance rather than the bound one.
        attachmentView.setOnClickListener { clickListener.invoke(newState.copy()) }

        // `openExternal` may be absent from the view, in which case no extra listener is attached.
        attachmentView.openExternal?.setOnClickListener {
            clickListener.invoke(newState.copy(openExternal = true))
        }
    }

    /**
     * No-op default used when callers supply no listener.
     */
    private object DefaultClickListener : (LetterAttachmentListViewItemState) -> Unit {
        override fun invoke(letterAttachmentListViewItemState: LetterAttachmentListViewItemState) {
        }
    }
}
