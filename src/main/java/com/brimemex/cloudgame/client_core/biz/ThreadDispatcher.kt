/*
 * Offers a shared main-thread Handler and a single-worker executor. runOnMainThread runs work
 * inline when called on the main thread and posts it there otherwise.
 */
package com.brimemex.cloudgame.client_core.biz

import android.os.Handler
import android.os.Looper
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class ThreadDispatcher {
    companion object {
        private val mainHandler: Handler = Handler(Looper.getMainLooper())

        /**
         * One worker with an unbounded queue runs tasks in submission order.
         * allowCoreThreadTimeOut lets that worker exit after 60 idle seconds, and a new one starts
         * when work arrives.
         */
        private var executor: ThreadPoolExecutor = ThreadPoolExecutor(
            1, 1, 60L, TimeUnit.SECONDS, LinkedBlockingQueue<Runnable>(),
            NamedThreadFactory("internal-", 8)
        )

        init {
            executor.allowCoreThreadTimeOut(true)
        }


        fun getExecutor(): ThreadPoolExecutor {
            return executor
        }

        fun runOnMainThread(runnable: Runnable) {
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                runnable.run()
            } else {
                mainHandler.post(runnable)
            }
        }
    }

    class NamedThreadFactory(private val namePrefix: String, private val priority: Int) :
        ThreadFactory {
        private val threadCounter = AtomicInteger(1)

        override fun newThread(runnable: Runnable): Thread {
            // Threads are named WMCG-internal-1, WMCG-internal-2 and so on, counted separately for
            // each factory.
            val thread = Thread(runnable, "WMCG-" + namePrefix + threadCounter.getAndIncrement())
            thread.isDaemon = false
            thread.priority = priority
            return thread
        }
    }
}
