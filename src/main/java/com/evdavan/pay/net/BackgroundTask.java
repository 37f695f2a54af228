/*
 * Runs one piece of work on a pool thread and delivers its result on a looper thread. execute
 * moves status from PENDING to RUNNING, calls onPreExecute on the caller, stores the params in the
 * worker and hands the FutureTask to an executor. The worker calls doInBackground2 and posts a
 * result message to the task's Handler, whose handleMessage calls finish; finish picks
 * onPostExecute or onCancelledWithResult and then sets FINISHED. The cancelled and taskInvoked
 * flags decide which callback runs and keep a second result from being posted, and each instance
 * can be executed once.
 */
package com.evdavan.pay.net;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BackgroundTask<Params, Progress, Result> {

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED,
    }

    /**
     * Shared handler on the main looper, created lazily by getMainHandler under the class lock and
     * used by every task built without another looper.
     */
    private static InternalHandler sHandler;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Clamps CPU count minus one into 2..4: 8 CPUs give min(7,4)=4, while 2 CPUs give min(1,4)=1,
     * which is raised to 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * Twice the CPU count plus one, so 8 CPUs give 17.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE = 30;
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "InnerAsyncTask #" + count.getAndIncrement());
        }
    };
    /**
     * Holds up to 128 waiting runnables; the pool adds threads past the core size only once this
     * queue is full, and rejects work with RejectedExecutionException when the queue is full and
     * all maximum threads are busy.
     */
    private static final BlockingQueue<Runnable> POOL_WORK_QUEUE = new LinkedBlockingQueue<>(128);
    public static final Executor THREAD_POOL_EXECUTOR;
    public static final Executor SERIAL_EXECUTOR;

    static {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE,
                KEEP_ALIVE,
                TimeUnit.SECONDS,
                POOL_WORK_QUEUE,
                THREAD_FACTORY);
        // Lets even core threads exit after 30 idle seconds, so an idle pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR = executor;

        // One instance shared by all tasks, so work sent through it runs one item at a time, in
        // submission order, on pool threads.
        SERIAL_EXECUTOR = new SerialExecutor();
    }

    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_POST_PROGRESS = 0x2;

    /**
     * Executor used by both execute(params) and executeSerial.
     */
    private static volatile Executor sDefaultExecutor = SERIAL_EXECUTOR;

    private final WorkerCallable<Params, Result> worker;
    private final FutureTask<Result> future;
    private final Handler handler;

    private volatile Status status = Status.PENDING;

    private final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Set when the worker starts; tells done() that the worker's finally has already posted a
     * result.
     */
    private final AtomicBoolean taskInvoked = new AtomicBoolean();

    public BackgroundTask() {
        this(null);
    }

    public BackgroundTask(@Nullable Looper callbackLooper) {
        // A null looper or the main looper reuses the shared main handler; any other looper gets
        // its own handler, so callbacks run on that looper's thread.
        handler = callbackLooper == null || callbackLooper == Looper.getMainLooper()
                ? getMainHandler()
                : new InternalHandler(callbackLooper);

        worker = new WorkerCallable<Params, Result>() {
            @Override
            public Result call() throws Exception {
                Result result = null;
                taskInvoked.set(true);

                try {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    result = doInBackground2(params);
                    Binder.flushPendingCommands();
                } catch (Throwable tr) {
                    cancelled.set(true);
                    throw tr;
                } finally {
                    // Runs on success and on failure alike, posting the result, or null when the
                    // work threw.
                    postResult(result);
                }

                return result;
            }
        };

        future = new FutureTask<Result>(worker) {
            @Override
            protected void done() {
                try {
                    postResultIfNotCancelled(get());
                } catch (InterruptedException e) {
                    Log.w("InnerAsyncTask", e);
                } catch (ExecutionException e) {
                    // Reached when the worker threw; its result message was already sent by its
                    // finally, and the cause is rethrown on the pool thread.
                    throw new RuntimeException("An error occurred while executing doInBackground()",
                            e.getCause());
                } catch (CancellationException e) {
                    // Cancelled before the worker started: taskInvoked is still false, so a null
                    // result is posted and finish still runs, calling onCancelled.
                    postResultIfNotCancelled(null);
                }
            }
        };
    }

    private static Handler getMainHandler() {
        synchronized (BackgroundTask.class) {
            if (sHandler == null) {
                sHandler = new InternalHandler(Looper.getMainLooper());
            }
            return sHandler;
        }
    }

    private Handler getHandler() {
        return handler;
    }

    /**
     * Posts only when the worker never ran; otherwise the worker posts for itself, so each task
     * sends one result message.
     */
    private void postResultIfNotCancelled(Result result) {
        if (!taskInvoked.get()) {
            postResult(result);
        }
    }

    private Result postResult(Result result) {
        // Wraps the result in a one-element array, which handleMessage unwraps with data[0].
        @SuppressWarnings("unchecked") Message message = getHandler().obtainMessage(MESSAGE_POST_RESULT,
                new AsyncTaskResult<Result>(this, result));
        message.sendToTarget();
        return result;
    }

    @MainThread
    public final BackgroundTask<Params, Progress, Result> executeSerial(Params... params) {
        return execute(sDefaultExecutor, params);
    }

    /**
     * Runs on the handler's thread; a cancel() made before this point sends the result to
     * onCancelledWithResult even if the work completed.
     */
    private void finish(Result result) {
        if (isCancelled()) {
            onCancelledWithResult(result);
        } else {
            onPostExecute(result);
        }
        // Set after the callback, so status still reads RUNNING inside onPostExecute.
        status = Status.FINISHED;
    }

    @MainThread
    protected void onPreExecute() {
    }

    /**
     * Runs doInBackground unless a subclass overrides this one.
     */
    @WorkerThread
    protected Result doInBackground2(Params... params) {
        return doInBackground(params);
    }

    @WorkerThread
    protected Result doInBackground(Params... params) {
        return null;
    }

    @MainThread
    protected void onPostExecute(Result result) {
    }

    @MainThread
    protected void onProgressUpdate(Progress... values) {
    }

    @MainThread
    protected void onCancelled() {
    }

    /**
     * The default ignores the result and calls onCancelled.
     */
    @MainThread
    protected void onCancelledWithResult(Result lastResult) {
        onCancelled();
    }

    @MainThread
    public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
        return execute(sDefaultExecutor, params);
    }

    @MainThread
    public final BackgroundTask<Params, Progress, Result> execute(Executor executor, Params... params) {
        // Only a PENDING task may start; any later call throws.
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
                default:
                    break;
            }
        }

        status = Status.RUNNING;

        // Runs synchronously on the calling thread before any work is submitted.
        onPreExecute();

        // Params must be stored before submission; the executor hand-off makes them visible to the
        // pool thread that runs call().
        worker.params = params;
        executor.execute(future);

        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set even when future.cancel returns false because the work already finished,
        // so a result not yet delivered still goes to onCancelledWithResult.
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    private static class AsyncTaskResult<Data> {
        final BackgroundTask task;
        final Data[] data;

        AsyncTaskResult(BackgroundTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    private static class SerialExecutor implements Executor {
        /**
         * Commands waiting their turn; active is the one handed to the pool, and it is null when
         * idle.
         */
        final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
        Runnable active;

        protected synchronized void scheduleNext() {
            if ((active = tasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(active);
            }
        }

        @Override
        public synchronized void execute(final Runnable command) {
            // Each command is wrapped so that finishing it, normally or by exception, starts the
            // next one.
            tasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        command.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // Starts the queue only when nothing is running; otherwise the running wrapper's
            // finally picks this command up.
            if (active == null) {
                scheduleNext();
            }
        }
    }

    private static class InternalHandler extends Handler {
        public InternalHandler(Looper looper) {
            super(looper);
        }

        @SuppressWarnings({"unchecked"})
        @Override
        public void handleMessage(Message msg) {
            AsyncTaskResult result = (AsyncTaskResult) msg.obj;
            // Other message codes are ignored.
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    result.task.finish(result.data[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    // Progress passes the whole array to onProgressUpdate.
                    result.task.onProgressUpdate(result.data);
                    break;
            }
        }
    }

    private static abstract class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;
    }

}
