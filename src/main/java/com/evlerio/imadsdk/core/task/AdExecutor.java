package com.evlerio.imadsdk.core.task;

import com.evlerio.imadsdk.core.ad.AdUnit;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Runs the network part of ad loads off the main thread and brings the outcome back to it.
 */
public interface AdExecutor {

    /**
     * Outcome of one ad load, always on the main thread.
     */
    interface AdLoadCallback {
        void adReady(AdUnit adUnit);

        void adFailed(String zoneId, Exception exception);
    }

    /**
     * Outcome of one piece of background work, on the main thread.
     */
    interface ResultCallback<T> {
        void onResult(T result);

        void onError(Exception exception);
    }

    <T> Future<?> execute(Callable<T> work, ResultCallback<T> callback);
}
