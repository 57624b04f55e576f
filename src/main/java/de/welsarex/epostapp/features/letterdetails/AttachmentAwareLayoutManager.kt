/*
 * Snap helper that snaps only while the first visible item is attachment content. For any other
 * first item, or when nothing is visible, it reports no snap target, so no snapping happens.
 */
package de.welsarex.epostapp.features.letterdetails

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper as b

class AttachmentAwareLayoutManager(private val letterDetailsAdapter: LetterDetailsAdapter, orientation: Int, reverseLayout: Boolean, listener: b.SnapListener?)
    : b(orientation, reverseLayout, listener) {

    override fun findSnapView(lm: RecyclerView.LayoutManager): View? {
        // Assumes a LinearLayoutManager; any other layout manager makes this cast throw.
        val firstVisiblePosition = (lm as LinearLayoutManager).findFirstVisibleItemPosition()

        return if (firstVisiblePosition != RecyclerView.NO_POSITION
                && LetterDetailsAdapter.ViewType.fromViewType(letterDetailsAdapter.getItemViewType(firstVisiblePosition)) == LetterDetailsAdapter.ViewType.ATTACHMENT_CONTENT) {
            super.findSnapView(lm)
        } else {
            null
        }
    }
}
