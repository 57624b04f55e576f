/*
 * Fills a list item with the cover letter's HTML text and reveals the text and its separator only
 * when the text is non-empty after trimming. HtmlImageGetter resolves each inline image from its
 * source URI through the ContentResolver. A blank source or an image that cannot be read is shown
 * as an error icon, and read failures are reported through AppCrashReporter.
 */
package de.welsarex.epostapp.features.letterdetails.view

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import de.welsarex.epostapp.R
import de.welsarex.epostapp.features.base.BaseViewHolder
import de.welsarex.epostapp.features.base.mvp.UiModel
import de.welsarex.epostapp.features.letterdetails.attachment.LetterCoverLetterViewState
import de.welsarex.epostapp.tools.errors.AppCrashReporter
import de.welsarex.logging.LogMessage

import java.io.IOException

class CoverLetterViewHolder(itemView: View, private val measuredHeightListener: (Int) -> Unit) :
    BaseViewHolder(itemView) {

    companion object Factory {
        fun inflate(
            inflater: LayoutInflater,
            container: ViewGroup? = null,
            attachToRoot: Boolean = false
        ): View {
            return inflater.inflate(R.layout.view_letter_cover_letter, container, attachToRoot)
        }
    }

    constructor(parent: ViewGroup, measuredHeightListener: (Int) -> Unit) :
        this(inflate(LayoutInflater.from(parent.context), parent), measuredHeightListener)

    override fun updateView(newState: UiModel, index: Int) {
        if (newState !is LetterCoverLetterViewState) return

        val contentTextView = itemView.findViewById<TextView>(R.id.contentTextView)
        val separator = itemView.findViewById<View>(R.id.separator)

        // From API level N the flags overload is used with legacy mode; older versions fall back
        // to the deprecated two-argument call.
        val html: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(
                newState.content,
                Html.FROM_HTML_MODE_LEGACY, HtmlImageGetter(itemView.context), null
            )
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(newState.content, HtmlImageGetter(itemView.context), null)
        }

        val trimmedHtml = html.toString().trim()
        val trimmedHtmlLength = trimmedHtml.length
        // Whitespace is trimmed by index so the spans survive. For "\n\nHi \n" (length 6),
        // leadingLength is 2 and the trimmed length is 2, so subSequence(2, 4) gives "Hi" with its
        // styling.
        val leadingLength = html.length - html.toString().trimStart().length
        val subsequence = html.subSequence(leadingLength, leadingLength + trimmedHtmlLength)

        val hasCoverLetter = subsequence.isNotEmpty()
        // For an empty letter the method returns without touching the text view or the separator.
        if (!hasCoverLetter) return

        contentTextView.text = subsequence
        separator.visibility = View.VISIBLE
        contentTextView.visibility = View.VISIBLE
    }

    class HtmlImageGetter(private val context: Context) : Html.ImageGetter {
        private val fileMode = "r"

        override fun getDrawable(source: String?): Drawable {
            // A null or blank image source gets the error icon without opening anything.
            val drawable = if (!source.isNullOrBlank()) {
                loadDrawableFromUri(source)
            } else {
                ContextCompat.getDrawable(context, R.drawable.ic_status_error_16dp)!!
            }

            return drawable
        }

        private fun loadDrawableFromUri(source: String): Drawable {
            return try {
                val file = context.contentResolver.openFileDescriptor(Uri.parse(source), fileMode)
                // use closes the descriptor whether decoding succeeds or throws.
                file.use { pd ->
                    val bitmap = BitmapFactory.decodeFileDescriptor(pd.fileDescriptor)
                        ?: throw IOException("Image could not be decoded: $source")
                    val drawable = BitmapDrawable(context.resources, bitmap)
                    // Html needs drawable bounds to size the image span, so the bitmap's pixel
                    // size is used.
                    drawable.setBounds(0, 0, bitmap.width, bitmap.height)
                    drawable
                }
            } catch (e: IOException) {
                // Only IOException, which includes FileNotFoundException, is caught here. It is
                // reported and then replaced by the error icon; any other exception propagates to
                // the caller.
                AppCrashReporter.getInstance(context).trackEvent(LogMessage().setMessage(e.message))
                ContextCompat.getDrawable(context, R.drawable.ic_status_error_16dp)!!
            }
        }
    }
}
