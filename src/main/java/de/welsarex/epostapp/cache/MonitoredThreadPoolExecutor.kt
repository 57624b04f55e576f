/*
 * Caps a thread pool's backlog by cancelling the oldest queued tasks before each submission, then
 * hands the new task to the normal pool.
 */
package de.welsarex.epostapp.cache

import java.util.concurrent.BlockingQueue
import java.util.concurrent.FutureTask
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class MonitoredThreadPoolExecutor(
    corePoolSize: Int,
    maximumPoolSize: Int,
    private val maxQueued: Int,
    keepAliveTime: Long,
    unit: TimeUnit,
    workQueue: BlockingQueue<Runnable>
) : ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue) {

    override fun execute(runnable: Runnable) {
        cancelExcessTasks()
        super.execute(runnable)
    }

    private fun cancelExcessTasks() {
        // Each poll removes the head, so with maxQueued 5 and six tasks waiting it cancels two,
        // leaving four plus the new task.
        while(queue.size >= maxQueued) ((queue.poll() ?: break) as FutureTask<*>).cancel(true)
    }

    fun clearQueue() {
        queue.clear()
    }

}
