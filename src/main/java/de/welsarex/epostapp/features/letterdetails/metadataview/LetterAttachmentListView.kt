/*
 * Wraps a RecyclerView for letter attachments inside a ConstraintLayout, inflating one of three
 * layouts chosen by the direction and isSingleAttachment constructor arguments. The RecyclerView
 * is looked up by id in the inflated layout and kept in list, which callers reach through the
 * getters. One AttachmentSnapHelper is created with the view and handed out by getSnapHelper, but
 * this class never attaches it to the list.
 */
package de.welsarex.epostapp.features.letterdetails.metadataview

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import de.welsarex.epostapp.R
import de.welsarex.epostapp.features.letterdetails.AttachmentSnapHelper
import de.welsarex.epostapp.features.letterdetails.AttachmentSpacingDecoration

class LetterAttachmentListView(context: Context, attributeSet: AttributeSet? = null,
                               defStyleAttr: Int = 0, val direction: AttachmentListAdapter.Orientation
                               = AttachmentListAdapter.Orientation.VERTICAL,
                               private val isSingleAttachment: Boolean = false) :
    ConstraintLayout(context, attributeSet, defStyleAttr) {

    private val snapHelper = AttachmentSnapHelper()
    private val list: RecyclerView

    init {
        // VERTICAL always uses the vertical layout and ignores isSingleAttachment. Any other
        // direction picks one of the two horizontal layouts.
        list = when (direction) {
            AttachmentListAdapter.Orientation.VERTICAL -> LinearLayout.inflate(context,
                R.layout.letter_content_vertical_attachment_list, this)
                .findViewById<RecyclerView>(R.id.verticalAttachmentRecyclerView)
            else -> if (isSingleAttachment) {
                LinearLayout.inflate(context,
                    R.layout.letter_content_horizontal_attachment_list_one_attachment,
                    this).findViewById<RecyclerView>(R.id.horizontalAttachmentRecyclerView)
            } else {LinearLayout.inflate(context,
                R.layout.letter_content_horizontal_attachment_list_multiple_attachments,
                this).findViewById<RecyclerView>(R.id.horizontalAttachmentRecyclerView).apply {
                    // Only the multi-attachment horizontal list gets item spacing, taken from
                    // dimension_16 in pixels and truncated by toInt.
                    addItemDecoration(AttachmentSpacingDecoration(
                        context.resources.getDimension(R.dimen.dimension_16).toInt()))
                }}
        }
        // Fixes the view at full parent width and content height, whatever layout was inflated.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun getSnapHelper(): AttachmentSnapHelper {
        return snapHelper
    }

    fun getListView(): RecyclerView {
        return list
    }

    fun getList(): RecyclerView {
        return list
    }

    fun setList(rv: RecyclerView) {
    }

    /**
     * This class never sets an adapter, so this stays false until a caller sets one.
     */
    fun hasAdapter(): Boolean {
        return list.adapter != null
    }
}
