/*
 * Provides one shared background executor for skin work, capped at a single thread with a
 * five-slot queue. A factory names and numbers its threads. Because the core thread may time out,
 * the pool holds no thread while idle and starts a new one on the next submission.
 */
package skin;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SkinExecutor {

    static {
        new Handler(Looper.getMainLooper());
    }

    /**
     * With one thread and five queue slots, at most six tasks are held. A seventh task submitted
     * while all are busy is refused with RejectedExecutionException by the default abort policy.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            1,
            1,
            60,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(5),
            new NamedThreadFactory("internal-", 8)
    );

    static final class NamedThreadFactory implements ThreadFactory {
        private final AtomicInteger threadCount = new AtomicInteger(1);
        private final String namePrefix;
        private final int priority;
        NamedThreadFactory(String namePrefix, int priority){
            this.namePrefix = namePrefix;
            this.priority = priority;
        }

        @Override
        public final Thread newThread(Runnable r) {
            // The counter starts at 1, so successive threads, including replacements for timed-out
            // ones, get suffixes 1, 2, 3 and so on.
            Thread thread = new Thread(r, "acme-skin-" + namePrefix + threadCount.getAndIncrement());
            thread.setDaemon(false);
            // Priority 8 is above Thread.NORM_PRIORITY of 5.
            thread.setPriority(priority);
            return thread;
        }
    }

    static {
        // With this set, the single core thread exits after 60 idle seconds instead of living
        // forever.
        executor.allowCoreThreadTimeOut(true);
    }
}
