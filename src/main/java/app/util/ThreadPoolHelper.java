/*
 * Provides one shared task pool, created lazily. getInstance uses double-checked locking to build
 * a single ThreadPool with 10 core threads, 10 maximum threads and a 1-second keep-alive. The
 * underlying executor is only created when the first task is submitted.
 */
package app.util;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolHelper {

    private static ThreadPool pool;

    public static ThreadPool getInstance(){
        if(pool==null){
            synchronized(ThreadPoolHelper.class){
                if(pool==null){
                    int cpu = Runtime.getRuntime().availableProcessors();
                    // The processor count is only printed, and the pool size stays 10 whatever it
                    // is.
                    System.out.println("cup个数:"+cpu);
                    pool = new ThreadPool(10,10, 1);
                }
            }
        }
        return pool;
    }

    public static class ThreadPool{
        private ThreadPoolExecutor executor;
        private int corePoolSize;
        private int maxPoolSize;
        private long keepAliveTime;

        private ThreadPool(int corePoolSize, int maxPoolSize, long keepAliveTime){
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveTime = keepAliveTime;
        }

        public void execute(Runnable task) {
            // The executor is built on the first task, using the sizes given to the constructor.
            if(executor==null){
                executor = new ThreadPoolExecutor(
                        corePoolSize,
                        maxPoolSize,
                        this.keepAliveTime,
                        // 单位秒
                        TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(),// 缓冲队列
                        Executors.defaultThreadFactory(),//创建线程工厂
                        // 丢弃任务异常，抛弃任务
                        new ThreadPoolExecutor.AbortPolicy());
            }
            // Because the queue is unbounded, tasks wait once all 10 threads are busy instead of
            // being refused by AbortPolicy.
            executor.execute(task);
        }

    }

}
