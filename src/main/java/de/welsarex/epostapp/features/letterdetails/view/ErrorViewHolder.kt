/*
 * Builds the full-width error row: a `CommonErrorView` with an error background and 10dp padding
 * on every side. On bind, it shows the `errorState` of a `LetterDetailsState` and ignores any
 * other state type.
 */
package de.welsarex.epostapp.features.letterdetails.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import de.welsarex.epostapp.R
import de.welsarex.epostapp.common.ui.CommonErrorView
import de.welsarex.epostapp.features.base.BaseViewHolder
import de.welsarex.epostapp.features.base.mvp.UiModel
import de.welsarex.epostapp.features.letterdetails.attachment.LetterDetailsState

internal class ErrorViewHolder(itemView: View) : BaseViewHolder(itemView) {

    companion object {
        fun createView(context: Context): View {
            return CommonErrorView(context).apply {
                setBackgroundColor(ContextCompat.getColor(context, R.color.layout_error_message_background))

                var padding = toPx(10)
                setPadding(padding, padding, padding, padding)
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }

        /**
         * Converts dp to pixels, rounding half up. For example, 10dp at density 2.625 gives 26.25
         * + 0.5 = 26.75, which truncates to 26px.
         */
        private fun View.toPx(dp: Int): Int {
            val scale = this.resources.displayMetrics.density
            return (dp * scale + 0.5f).toInt()
        }
    }

    constructor(parent: ViewGroup) : this(createView(parent.context))

    override fun updateView(newState: UiModel, position: Int) {
        if (newState !is LetterDetailsState) return

        val view = itemView as CommonErrorView
        view.setErrorMessage(newState.errorState)
    }
}
