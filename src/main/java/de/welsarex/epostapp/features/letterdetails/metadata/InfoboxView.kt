/*
 * Shows a message with a leading icon and an optional background, all taken from one ViewModel
 * passed to bind.
 */
package de.welsarex.epostapp.features.letterdetails.metadata

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import de.welsarex.epostapp.R

class InfoboxView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.infoboxViewStyle
) : AppCompatTextView(
    context, attrs, defStyleAttr
) {

    /**
     * Copied from the last bound model so callers can read whether this box is meant to stay on
     * screen.
     */
    var sticky = false

    fun bind(data: ViewModel) {
        sticky = data.sticky
        // Only sticky models make the box visible; any other model hides it and frees its layout
        // space.
        visibility = if (data.sticky) {
            View.VISIBLE
        } else {
            View.GONE
        }
        text = context.getText(data.message)
        setCompoundDrawablesWithIntrinsicBounds(data.iconRes, 0, 0, 0)
        // Zero means no resource, so the background set before is kept.
        if (data.background != 0) {
            setBackgroundResource(data.background)
        }
        // Applied after the resource, so a nonzero color replaces any background resource set just
        // above.
        if (data.backgroundColor != 0) {
            setBackgroundColor(
                ContextCompat.getColor(
                    context, data.backgroundColor
                )
            )
        }
    }

    data class ViewModel(
        val message: Int,
        val iconRes: Int = 0,
        val background: Int = 0,
        val backgroundColor: Int = 0,
        val sticky: Boolean = false
    )
}
