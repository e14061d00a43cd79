package com.alipay.apmobilesecuritysdk.executor;

import android.os.Process;

final class QueueRunner implements Runnable {
    final SerialExecutor owner;

    QueueRunner(SerialExecutor serialExecutor) {
        this.owner = serialExecutor;
    }

    @Override
    public final void run() {
        // An exception from any task ends this drain, and the tasks after it stay queued.
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
            while (true) {
                Runnable task;
                // The queue is read under the lock that execute holds, and an empty queue lets go of
                // the worker under it, so a task added meanwhile starts a new worker.
                synchronized (this.owner) {
                    task = this.owner.pendingTasks.pollFirst();
                    if (task == null) {
                        this.owner.workerThread = null;
                        return;
                    }
                }
                task.run();
            }
        } catch (Exception e) {
            return;
        } finally {
            // Cleared on every exit, unless a new worker already took the place, so the next
            // execute call starts a fresh worker.
            synchronized (this.owner) {
                if (this.owner.workerThread == Thread.currentThread()) {
                    this.owner.workerThread = null;
                }
            }
        }
    }
}
