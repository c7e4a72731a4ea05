/*
 * Lets AsyncTask subclasses run on one shared, bounded thread pool instead of the platform default
 * executor; runWithPool creates the pool the first time it is used.
 */
package app.util;

import android.os.AsyncTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AlxAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public final static int cpuCount = Runtime.getRuntime().availableProcessors();
    // 线程池的核心线程数
    private final static int corePoolSize = cpuCount + 1;
    // 线程池的最大线程数
    private final static int maximumPoolSize = cpuCount + 3;
    // 等待队列
    private final static BlockingQueue<Runnable> poolWorkQueue = new LinkedBlockingQueue<Runnable>(128);

    private static final ThreadFactory threadFactory = new ThreadFactory(){
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        public Thread newThread(Runnable r)
        {
            return new Thread(r, "AlxAsyncTask #" + threadNumber.getAndIncrement());
        }
    };

    public static Executor threadPoolExecutor = null;

    /**
     * On a 4-core device the pool keeps 5 core threads and grows toward 7 only after the 128-slot
     * queue fills. Once all 7 threads are busy and the queue is full, the default abort policy
     * throws RejectedExecutionException.
     */
    public static void configureExecutor() {
        // 这里我们使用了有界的线程池，并且是先进先出的策略
        threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 10, TimeUnit.SECONDS, poolWorkQueue, threadFactory);
    }

    public void runWithPool(Params... params) {
        if(threadPoolExecutor==null) {
            configureExecutor();
        }
        // As with any AsyncTask, a task instance can be started only once.
        super.executeOnExecutor(threadPoolExecutor, params);
    }

}
