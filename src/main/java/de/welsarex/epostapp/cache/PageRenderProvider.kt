/*
 * Returns a channel carrying one page render result, taken from the render service's cache when a
 * cached URI exists and otherwise from a queued render.
 */
package de.welsarex.epostapp.cache

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class PageRenderProvider(private val context: Context) {
    private val service = PageRenderService.get(context)

    fun getPage(document: InlineDocument): Channel<PageRenderResult> {
        val cacheQuery = InlineDocument(document.fileUri, document.page)
        val existingUri = service.cacheProvider.cachedUriFor(cacheQuery)

        // Uri.EMPTY from the cache marks a miss.
        if(existingUri != Uri.EMPTY) {
            val channel = Channel<PageRenderResult>()

            // Send suspends on this unbuffered channel until the caller receives, so it runs in a
            // coroutine and the channel is returned first.
            GlobalScope.launch {
                channel.send(PageRenderResult(true, false, document.fileUri, document.page, existingUri))
            }

            return channel
        }

        return service.requestRender(document)
    }
}
