/*
 * Handles the two entries of a popup menu for a franking ID text. One copies the text to the
 * system clipboard under a localized label, and the other sends it out as a plain-text ACTION_SEND
 * intent. Only the two known item ids report the click as handled.
 */
package de.welsarex.epostapp.features.letterdetails.metadataview

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import de.welsarex.epostapp.R
import de.welsarex.epostapp.filetypes.ContextUtilsKt.clearFocus
import de.welsarex.epostapp.tools.MainThreadToaster

class FrankIdMenuItemListener(private val context: Context, private val text: String) :
    PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // A null item throws here because of the non-null assertion. Unknown ids fall through to
        // the final return false.
        when (item!!.itemId) {
            R.id.copyFrankId -> {
                val cm: ClipboardManager = context.getSystemService(
                    Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText(context.getString(R.string.string_fragment_letter_edit_frankier_id), text)
                cm.setPrimaryClip(clip)
                // clearFocus runs on every exit path, whether or not the item was handled.
                clearFocus(context)
                return true
            }
            R.id.shareFrankId -> {
                shareText(text)
                clearFocus(context)
                return true
            }
        }
        clearFocus(context)
        return false
    }

    private fun shareText(message: String) {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, message)
        intent.type = "text/plain"
        try {
            // With no app able to take the intent, startActivity throws ActivityNotFoundException,
            // which is caught and shown as a toast instead of a crash.
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            MainThreadToaster.create(context).showResource(R.string.no_app_found_share)
        }
    }
}
