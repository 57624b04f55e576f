package de.welsarex.epostapp.features.letterdetails

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class LetterDetailsRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Runs after every invalidate, but pins only once: MATCH_PARENT and WRAP_CONTENT are negative,
     * and after pinning both sizes are positive, so later content changes no longer resize the
     * view.
     */
    override fun invalidate() {
        super.invalidate()
        // Pin the layout size to the measured size once it is known
        if ((layoutParams.height <= 0 || layoutParams.width <= 0) && measuredHeight > 0 && measuredWidth > 0) {
            layoutParams.height = measuredHeight
            layoutParams.width = measuredWidth
        }
    }

    /**
     * Without the removal, adding a child that already has a parent throws IllegalStateException.
     * The cast assumes that parent is a ViewGroup.
     */
    override fun addView(child: View?, index: Int) {
        // Detach the child from its current parent before adding it here
        if (child?.parent != null && (child.parent as ViewGroup).indexOfChild(child) >= 0) {
            (child.parent as ViewGroup).removeView(child)
        }
        super.addView(child, index)
    }
}
