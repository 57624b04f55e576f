package de.welsarex.epostapp.features.letterdetails.metadataview

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.MenuItem
import androidx.appcompat.widget.ai
import de.welsarex.epostapp.R
import de.welsarex.epostapp.filetypes.clearFocus2
import de.welsarex.epostapp.tools.MainThreadToaster

class FrankIdMenuItemListener(private val context: Context, private val text: String) :
    ai.b {

    override fun a(item: MenuItem?): Boolean {
        // item is dereferenced with !!, so a null item throws.
        when (item!!.itemId) {
            R.id.copyFrankId -> {
                val cm: ClipboardManager = context.getSystemService(
                    Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText(context.getString(R.string.string_fragment_letter_edit_frankier_id), text)
                cm.setPrimaryClip(clip)
                // clearFocus2 runs on every exit path, whether or not the item was handled.
                context.clearFocus2()
                return true
            }
            R.id.shareFrankId -> {
                shareText(text)
                context.clearFocus2()
                return true
            }
        }
        context.clearFocus2()
        // false means the item id was neither copy nor share.
        return false
    }

    private fun shareText(message: String) {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, message)
        intent.type = "text/plain"
        try {
            // Without an app that handles ACTION_SEND for text/plain, this throws, and a toast is
            // shown instead.
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            MainThreadToaster.create(context).showResource(R.string.no_app_found_share)
        }
    }
}
