/*
 * Shows one attachment as a full-size page inside a RecyclerView, either as an image or as one
 * page rendered by PageRenderProvider. updateView drops states that are not
 * InlineAttachmentViewState, resizes the item to the parent, and calls showState only when
 * shouldReload says the bound content changed. showState stores uri and position before it starts
 * loading. loadPdfIntoView checks those same fields when each rendered page arrives, so a recycled
 * holder ignores pages that belong to an earlier binding.
 */
package de.welsarex.epostapp.features.letterdetails.view

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

import de.welsarex.epostapp.R
import de.welsarex.epostapp.cache.InlineDocument
import de.welsarex.epostapp.cache.PageRenderProvider
import de.welsarex.epostapp.features.base.BaseViewHolder
import de.welsarex.epostapp.features.base.mvp.UiModel
import de.welsarex.epostapp.features.letterdetails.attachment.InlineAttachmentViewState
import de.welsarex.epostapp.filetypes.FileType.FileTypeCategory
import de.welsarex.epostapp.filetypes.FileType.FileTypeCategory.ImageContent
import de.welsarex.epostapp.filetypes.FileType.FileTypeCategory.NotRenderableContent
import de.welsarex.epostapp.filetypes.FileType.FileTypeCategory.PdfContent
import de.welsarex.epostapp.filetypes.FileType.FileTypeCategory.UriContent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch

class AttachmentContentViewHolder(itemView: View, private val parent: ViewGroup) :
    BaseViewHolder(itemView) {

    companion object Factory {
        fun inflateView(container: ViewGroup): View {
            val view = LayoutInflater.from(container.context).inflate(
                R.layout.view_letter_attachment_content,
                container,
                false
            )

            // all items should have the size of the recycler view
            val width: Int = container.width
            val height: Int = container.height
            // If the container has not been laid out yet, both sizes are 0; matchParentSize
            // corrects the size on every bind.
            view.layoutParams = RecyclerView.LayoutParams(width, height)

            return view
        }
    }

    /**
     * Last bound content URI. shouldReload compares against it, and loadPdfIntoView uses it to
     * drop results that no longer match.
     */
    var uri: Uri? = null
        private set
    /**
     * Int.MIN_VALUE means nothing is bound yet, so shouldReload never treats a fresh holder as
     * already showing this item. (JVM name apart from RecyclerView.ViewHolder.getPosition.)
     */
    @get:JvmName("getBoundPosition")
    var position: Int = Int.MIN_VALUE
        private set

    /**
     * Each holder owns its own loader, built on the application context.
     */
    private val loader = PageRenderProvider(itemView.context.applicationContext)

    /**
     * The lookup objects are functions, so findViewById runs only on the first access and the view
     * is cached after that.
     */
    private val subsamplingViewLazy = lazy(SubsamplingViewLookup(itemView))
    private val progressBarLazy = lazy(ProgressBarLookup(itemView))

    val subsamplingScaleImageView: SubsamplingScaleImageView
        get() = subsamplingViewLazy.value
    val progressBar: ProgressBar
        get() = progressBarLazy.value

    constructor(parent: ViewGroup) : this(inflateView(parent), parent)

    override fun updateView(newState: UiModel, index: Int) {
        if (newState !is InlineAttachmentViewState) return

        val contentType = newState.contentType

        val contentUri: Uri = newState.contentUri
        val contentForThisItemIsMissing = contentUri == Uri.EMPTY
        // Content that cannot be shown inline and is not missing makes updateView return at once,
        // leaving the holder unchanged.
        val isNotClosingTheViewPager = contentType.inlineViewable || contentForThisItemIsMissing

        if (!isNotClosingTheViewPager) return

        // For UriContent the adapter index is the page offset, so index 3 asks for page 3; every
        // other category uses 0.
        val offset = if (contentType is UriContent) {
            // if we are dealing with a pdf, the offset should be the index
            index
        } else {
            // images have no offset
            0
        }

        // Resizing happens before the reload check, so the size is kept in sync even when the
        // content is not reloaded.
        matchParentSize()
        if (shouldReload(contentUri, offset)) {
            showState(contentType, contentForThisItemIsMissing, contentUri, offset)
        }
    }

    /**
     * Layout params are replaced only when the size differs, which avoids a new layout pass on
     * every bind.
     */
    private fun matchParentSize() {
        val width = parent.width
        val height = parent.height
        val hasTheSizeAlready = itemView.width == width && itemView.height == height
        if (!hasTheSizeAlready) {
            itemView.layoutParams = RecyclerView.LayoutParams(width, height)
        }
    }

    /**
     * A reload is skipped only when the URI and offset match the bound ones and the image view's
     * isReady() check also passes. An unbound position always reloads.
     */
    private fun shouldReload(contentUri: Uri, offset: Int) =
        !(subsamplingScaleImageView.isReady() && uri == contentUri && (position != Int.MIN_VALUE && position == offset))

    /**
     * uri and position are assigned before any loading starts, so pages still arriving for the
     * previous binding fail the match in loadPdfIntoView.
     */
    private fun showState(
        contentType: FileTypeCategory,
        contentForThisItemIsMissing: Boolean,
        contentUri: Uri,
        offset: Int
    ) {
        uri = contentUri
        position = offset

        configureImageView()

        if (!contentForThisItemIsMissing) {
            progressBar.visibility = View.VISIBLE
            val image = subsamplingScaleImageView

            // UriContent goes through the page renderer at the given offset; all other categories
            // are set on the view directly.
            if (contentType is UriContent) {
                loadPdfIntoView(contentUri, offset, image)
            } else if (contentType !is UriContent) {
                showImage(image, contentUri, contentType)
            }
        } else {
            // With no content URI, both the image and the spinner are hidden and nothing is
            // loaded.
            hideViews()
        }
    }

    /**
     * Hides the view and sets the starting zoom limits. It also replaces the image-event listener
     * on every call, so only the current binding's listener is active. Once ready, the zoom range
     * is set relative to the fitted scale: a fitted scale of 0.5 gives a minimum of 0.5 and a
     * maximum and double-tap zoom of 2.0. The minimum scale type then changes from 1 to 3.
     */
    private fun configureImageView() {
        with(subsamplingScaleImageView) {
            // reset view to clear last rendered image
            visibility = View.INVISIBLE
            setPanLimit(SubsamplingScaleImageView.PAN_LIMIT_INSIDE)
            maxScale = 2.0f
            setDoubleTapZoomScale(maxScale)
            setMinimumScaleType(1)
            setOnImageEventListener(object : SubsamplingScaleImageView.DefaultOnImageEventListener() {
                override fun onReady() {
                    // amount of zoom depends on screen size
                    val growthFactor = 4.0f
                    subsamplingScaleImageView.maxScale =
                        subsamplingScaleImageView.scale * growthFactor
                    subsamplingScaleImageView.setMinScale(subsamplingScaleImageView.scale)
                    subsamplingScaleImageView.setDoubleTapZoomScale(subsamplingScaleImageView.maxScale)
                    subsamplingScaleImageView.setMinimumScaleType(3)
                }
            })
        }
    }

    private fun showImage(view: SubsamplingScaleImageView, uri: Uri, contentType: FileTypeCategory) {
        // Tiling is turned on only for categories where isRenderable returns true.
        view.setImage(ImageSource.uri(uri).tiling(isRenderable(contentType)))

        view.visibility = View.VISIBLE
        progressBar.visibility = View.INVISIBLE
    }

    /**
     * Only PdfContent and ImageContent count as renderable; NotRenderableContent and every other
     * category give false.
     */
    private fun isRenderable(contentType: FileTypeCategory): Boolean {
        return when (contentType) {
            is NotRenderableContent -> false
            is PdfContent, is ImageContent -> true
            else -> false
        }
    }

    /**
     * getPage returns a channel that is consumed on the main thread until it closes. A result is
     * shown only if it succeeded and its origUri and offset still equal the holder's current uri
     * and position.
     */
    private fun loadPdfIntoView(contentUri: Uri, offset: Int, view: SubsamplingScaleImageView) {
        val loaderChannel = loader.getPage(InlineDocument(contentUri, offset))

        GlobalScope.launch(Dispatchers.Main) {
            loaderChannel.consumeEach { result ->
                if (result.isSuccess && result.origUri == uri && result.offset == position) {
                    view.setImage(ImageSource.uri((result.cacheUri)))
                    view.visibility = View.VISIBLE
                    progressBar.visibility = View.INVISIBLE
                }
            }
        }
    }

    private fun hideViews() {
        subsamplingScaleImageView.visibility = View.INVISIBLE
        progressBar.visibility = View.INVISIBLE
    }

    /**
     * Implements the function type so it can be passed straight to lazy.
     */
    private class SubsamplingViewLookup(private val view: View) : () -> SubsamplingScaleImageView {
        override fun invoke(): SubsamplingScaleImageView {
            return findSubsamplingScaleImageView()
        }

        fun findSubsamplingScaleImageView(): SubsamplingScaleImageView =
            view.findViewById(R.id.subsamplingScaleImageView)

    }

    private class ProgressBarLookup(private val view: View) : () -> ProgressBar {
        override fun invoke(): ProgressBar {
            return findProgressBar()
        }

        fun findProgressBar(): ProgressBar = view.findViewById(R.id.contentLoadingProgressBar)
    }
}
