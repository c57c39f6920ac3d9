/*
 * Runs jobs on one cached thread pool that is created lazily on the first call and shared by every
 * caller; creation happens under the class lock, so only one pool is made.
 */
package com.nd.analytics.internal;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 线程池类。
 */
public class ThreadPoolUtil {

    public static ThreadPoolExecutor sThreadPool = null;

    /**
     * 执行唯一操作。该操作采用线程池执行。
     * @param job 需要被执行的操作。
     * @return 该操作的抽象执行句柄。
     */
    public static synchronized Future<?> execute(Runnable job) {
        if( null == sThreadPool ) {
            sThreadPool = (ThreadPoolExecutor)Executors.newCachedThreadPool();
        }

        return sThreadPool.submit(job);
    }
}
