/*
 * Holds one cached thread pool, created at class load and shared by every caller of getInstance;
 * shutting it down would stop it for all of them.
 */
package com.dormenex.userside.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtil {
    private static ThreadPoolUtil instance = new ThreadPoolUtil();
    //全局缓存线程池
    private ExecutorService globalThreadPool;
    private ThreadPoolUtil(){
        globalThreadPool = Executors.newCachedThreadPool();
    }

    public static ThreadPoolUtil getInstance(){
        return instance;
    }

    public ExecutorService getGlobalThreadPool(){
        return globalThreadPool;
    }

}
