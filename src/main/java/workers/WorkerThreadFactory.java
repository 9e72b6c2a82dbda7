/*
 * Names the executor's threads and marks them as daemons.
 */
package workers;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Daemon threads named AldabexWorker-pool-n, so the SDK never keeps the app's process alive.
 */
public final class WorkerThreadFactory implements ThreadFactory {
    public final int pool;
    private final AtomicInteger count = new AtomicInteger();

    public WorkerThreadFactory(int pool) {
        this.pool = pool;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // Numbers start at 1 because incrementAndGet runs before use. The atomic counter keeps
        // names unique across threads: AldabexWorker-2-1, then AldabexWorker-2-2.
        Thread thread = new Thread(runnable, "AldabexWorker-" + pool + "-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
