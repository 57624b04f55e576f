/*
 * Holds the views of one envelope list row, looked up once when the holder is built so binding
 * code can reach them without further searches.
 */
package de.welsarex.epostapp.mailbox.views.foldercontent

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import de.welsarex.epostapp.R
import de.welsarex.epostapp.common.ui.CommonDateView
import de.welsarex.epostapp.tools.ui.ToolbarBase

class EnvelopeViewHolder(view: View) : ToolbarBase() {

    /**
     * Each lookup is cast to a non-null type. A missing id or a view of the wrong class makes
     * construction throw.
     */
    val attachmentIcon: ImageView = view.findViewById<View>(R.id.imageview_listviewentry_envelopes_attachment) as ImageView

    val typeIcon: ImageView = view.findViewById<View>(R.id.imageview_listviewentry_envelopes_type) as ImageView

    val dateView: CommonDateView = view.findViewById<View>(R.id.textview_listviewentry_envelopes_date) as CommonDateView

    val senderReceiverText: TextView = view.findViewById<View>(R.id.textview_listviewentry_envelopes_senderreceiver) as TextView

    val subjectText: TextView = view.findViewById<View>(R.id.textview_listviewentry_envelopes_subject) as TextView

    val typeText: TextView = view.findViewById<View>(R.id.textview_listviewentry_envelopes_type) as TextView

    val sentStateText: TextView = view.findViewById<View>(R.id.textview_listviewentry_envelopes_sent_state_text) as TextView

    val sendStateIcon: ImageView = view.findViewById<View>(R.id.send_state_icon) as ImageView

    /**
     * The row layout's root view itself must be a ConstraintLayout, or this cast throws.
     */
    val root: ConstraintLayout = view as ConstraintLayout
}
