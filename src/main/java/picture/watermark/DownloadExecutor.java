/*
 * Keeps one pool of three threads for the whole process and records the Future of every submitted
 * task, so cancelAll can cancel them all.
 */
package picture.watermark;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs watermark downloads on a small pool; cancelAll stops those not finished.
 */
public class DownloadExecutor {
	private static DownloadExecutor instance;
	private final ExecutorService pool = Executors.newFixedThreadPool(3);
	/**
	 * Grows with every submit and is emptied only by cancelAll, finished tasks included.
	 */
	private final List<Future<?>> tasks = new ArrayList<Future<?>>();

	public static synchronized DownloadExecutor getInstance() {
		if (instance == null) {
			instance = new DownloadExecutor();
		}
		return instance;
	}

	public synchronized void submit(Runnable task) {
		tasks.add(pool.submit(task));
	}

	public synchronized void cancelAll() {
		for (Future<?> task : tasks) {
			// true interrupts tasks that are running; tasks already done are not affected.
			task.cancel(true);
		}
		tasks.clear();
	}
}
