package app.net.packet;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The PC server's threads: the acceptor, the packet dispatcher and one worker per packet being
 * handled.
 */
public class ThreadPoolManager {
	private static ThreadPoolManager instance;
	public ExecutorService executor = Executors.newCachedThreadPool();

	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null)
			instance = new ThreadPoolManager();
		return instance;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}
}
