/*
 * Runs page renders on one worker thread and delivers each result through a fresh channel, with
 * renders and cache lookups sharing one CacheProvider in a subdirectory of the app cache dir.
 * Instances come only through the companion, which is built on SafeLazy with the private
 * constructor; the pool, queue and cache are each created lazily on first use.
 */
package de.welsarex.epostapp.cache

import android.content.Context
import de.welsarex.epostapp.filetypes.MainThreadExecutor
import de.welsarex.epostapp.filetypes.SafeLazy
import java.io.File
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class PageRenderService private constructor (val appContext: Context) {
    private val corePoolSize = 1
    /**
     * With one core thread and one maximum thread, renders run one at a time in queue order.
     */
    private val maximumPoolSize = 1
    private val keepAliveTime = 60L

    private val renderWorkQueue: BlockingQueue<Runnable> by lazy {
        val workQueue: BlockingQueue<Runnable> = LinkedBlockingQueue()
        workQueue
    }

    private val renderThreadPool: MonitoredThreadPoolExecutor by lazy {
        // Submitting when five renders already wait cancels the oldest ones first.
        val maxQueued = 5
        val timeUnit = TimeUnit.SECONDS
        MonitoredThreadPoolExecutor(corePoolSize, maximumPoolSize, maxQueued, keepAliveTime, timeUnit, renderWorkQueue)
    }

    val handler: MainThreadExecutor by lazy {
        MainThreadExecutor()
    }

    private val cacheDir: File by lazy {
        resolveCacheFile(appContext, "pageRenderService")
    }

    val cacheProvider: CacheProvider by lazy {
        CacheProvider(cacheDir)
    }

    fun requestRender(document: InlineDocument): Channel<PageRenderResult> {
        // Create a result channel
        val channel = Channel<PageRenderResult>()

        // Create a result dispatcher for the result channel
        val dispatcher = ResultDispatcher { renderResult ->
            GlobalScope.launch {
                channel.send(renderResult)
                // Closing after the single send lets a receiver that loops over the channel
                // finish.
                channel.close()
            }
        }

        val futureTask = PageRenderFuture(PageRenderTask(
                appContext, cacheProvider, document.fileUri, document.page, dispatcher))
        renderThreadPool.execute(futureTask)

        return channel
    }

    fun clearPendingRenders() {
        // Drops waiting renders without touching the one that is running.
        renderThreadPool.clearQueue()
    }

    fun clearCache() {
        cacheProvider.clearCache()
    }

    private fun resolveCacheFile(context: Context, s: String): File {
        val contextCacheDir = context.cacheDir
        return File(contextCacheDir.path + File.separator + s)
    }

    companion object : SafeLazy<PageRenderService, Context>(::PageRenderService)
}
