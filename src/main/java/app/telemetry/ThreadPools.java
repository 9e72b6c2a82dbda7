/*
 * Holds the one shared executor. Its threads come from WorkerThreadFactory with pool number 2, so
 * the first is named AldabexWorker-2-1.
 */
package app.telemetry;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import workers.WorkerThreadFactory;

public final class ThreadPools {
    /**
     * The shared pool for work that runs beside the dispatcher: collection and reporting. One
     * thread, so what it is handed runs in order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(new WorkerThreadFactory(2));
}
