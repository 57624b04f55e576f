/*
 * Creates the letter's metadata header as a full-width, white `LetterMetadataView` that wraps its
 * content height. When bound to a `LetterMetadataViewState`, it copies class, subject, received
 * flag, sender, recipient, date string, `frankitId` and the infoboxes onto the view. Other state
 * types leave the view unchanged.
 */
package de.welsarex.epostapp.features.letterdetails.view

import android.content.Context
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import de.welsarex.epostapp.R
import de.welsarex.epostapp.features.base.BaseViewHolder
import de.welsarex.epostapp.features.base.mvp.UiModel
import de.welsarex.epostapp.features.letterdetails.attachment.LetterMetadataViewState
import de.welsarex.epostapp.features.letterdetails.metadataview.LetterMetadataView

class MetadataViewHolder(itemView: LetterMetadataView) : BaseViewHolder(itemView) {

    companion object {
        fun create(context: Context): LetterMetadataView {
            return LetterMetadataView(context).apply {
                setBackgroundColor(ContextCompat.getColor(context, R.color.layout_background_white))
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    constructor(parent: ViewGroup) : this(create(parent.context))

    override fun updateView(newState: UiModel, position: Int) {
        if (newState !is LetterMetadataViewState) return

        val metaDatView = itemView as LetterMetadataView
        metaDatView.letterClass = newState.letterClass
        metaDatView.subject = newState.subject
        metaDatView.setReceived(newState.isReceived)
        metaDatView.senderName = newState.senderName
        metaDatView.recipientName = newState.recipientName
        metaDatView.setSentDateString(newState.date)
        metaDatView.frankitId = newState.frankitId
        // Each infobox's index in the list is passed as its id, so the first goes to box 0. Only
        // indexes present in the list are written. An empty list sets no infobox.
        newState.infoboxes.forEachIndexed { boxID, infobox ->
            metaDatView.setInfobox(boxID, infobox)
        }
    }
}
