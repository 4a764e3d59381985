/*
 * Provides lazily created shared executors whose threads come from NamedThreadFactory, plus the
 * name prefix that factory uses. Pool sizes follow the processor count, e.g. with 8 processors the
 * core size is max(2, min(7, 4)) = 4 and the maximum is 8 * 2 + 1 = 17.
 */
package com.talvirio.sdk.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools {

    private static final int cpuCount = ((Runtime) Runtime.getRuntime()).availableProcessors();

    /**
     * Clamped to the range 2 to 4 whatever the processor count.
     */
    private static final int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));

    private static final int maxPoolSize = cpuCount * 2 + 1;

    private static ExecutorService singleExecutor;

    private static ExecutorService poolExecutor;

    public static ExecutorService getSingleThreadExecutor() {
        if (singleExecutor == null) {
            singleExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory());
        }

        return singleExecutor;
    }

    public static ExecutorService getThreadPoolExecutor() {
        if (poolExecutor == null) {
            poolExecutor = new ThreadPoolExecutor(
                    corePoolSize,
                    maxPoolSize,
                    60,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(),
                    new NamedThreadFactory()
            );
        }

        return poolExecutor;
    }

    public static String getThreadPrefix() {
        return "nad_";
    }

}
