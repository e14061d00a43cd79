/*
 * Cancellation handle for an in-flight request, with a Future-style interrupt flag.
 */
package com.jalrabex.http;

public interface HttpRequestHandle {

    boolean cancel(boolean mayInterruptIfRunning);

    boolean isCancelled();
}
