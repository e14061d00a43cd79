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
            while (!this.owner.pendingTasks.isEmpty()) {
                Runnable task = this.owner.pendingTasks.pollFirst();
                if (task != null) {
                    task.run();
                }
            }
        } catch (Exception e) {
            return;
        } finally {
            // Cleared on every exit so the next execute call starts a fresh worker.
            this.owner.workerThread = null;
        }
    }
}
