/*
 * Runs submitted tasks one at a time, in the order added, on a single background thread that is
 * made on demand; execute and the worker share pendingTasks and workerThread under this object's
 * lock.
 */
package com.alipay.apmobilesecuritysdk.executor;

import java.util.LinkedList;

public final class SerialExecutor {
    Thread workerThread = null;
    LinkedList<Runnable> pendingTasks = new LinkedList<>();
    private static SerialExecutor instance = new SerialExecutor();

    public static SerialExecutor getInstance() {
        return instance;
    }

    public final synchronized void execute(Runnable task) {
        this.pendingTasks.add(task);
        // Start a worker only when none is draining the queue
        if (this.workerThread == null) {
            this.workerThread = new Thread(new QueueRunner(this));
            this.workerThread.start();
        }
    }
}
