/*
 * A state field guarded by a lock decides whether work is accepted, and accepted work runs on one
 * single-thread executor, so submitted events, error reports and enqueued payloads run in
 * submission order. States 3, 4 and 5 count as shut down and reject work; only state 2 counts as
 * active. Activity lifecycle callbacks update the foreground flag in LifecycleTracker, forward to
 * the client when active, and on event 3 pass the activity's intent to the shared thread pool.
 */
package app.telemetry;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

import tasks.ArgumentTask;
import workers.MultiValueTask;
import workers.ValueTask;
import workers.WorkerThreadFactory;

public final class EventDispatcher implements EventSubmitter {
    public static final EventDispatcher INSTANCE = new EventDispatcher();

    public final ExecutorService executor;
    /**
     * Starts at 1, which is neither active nor shut down: work is still queued, but lifecycle
     * events are not forwarded to the client.
     */
    public volatile int state;
    public final ReentrantLock stateLock;

    public EventDispatcher() {
        // A single worker thread keeps queued tasks strictly ordered.
        WorkerThreadFactory factory = new WorkerThreadFactory(1);
        this.executor = Executors.newSingleThreadExecutor(factory);
        this.state = 1;
        this.stateLock = new ReentrantLock();
    }

    @Override
    public void submitEvent(int kind, Payload payload) {
        if(isShutdown())
            return;
        SdkClient sdk = SdkClient.instance;
        if(sdk == null)
            return;
        SubmitTask task = new SubmitTask(this, kind, payload);
        executor.execute(task);
    }

    /**
     * Writes under the same lock the readers take; the field is also volatile.
     */
    public void setState(int state) {
        stateLock.lock();
        this.state = state;
        stateLock.unlock();
    }

    public void onActivityLifecycle(int eventType, Activity activity) {
        if(eventType == 0) {
            throw null;
        }
        // Event 2 marks the app as foreground and event 4 as background; other types leave the
        // flag alone.
        switch(eventType) {
            case 2: {
                // Waits on the tracker's class lock before using it.
                synchronized(LifecycleTracker.class) {}
                LifecycleTracker.instance.setInForeground(true);
                break;
            }
            case 4: {
                synchronized(LifecycleTracker.class) {}
                LifecycleTracker.instance.setInForeground(false);
                break;
            }
        }
        if(isShutdown())
            return;
        if(!isActive())
            return;
        SdkClient sdk = SdkClient.instance;
        // The foreground flag is updated even when the activity is null; only the forwarding below
        // needs the activity.
        if(activity == null)
            return;
        Intent intent;
        try {
            sdk.onActivityEvent(activity.getApplicationContext(), eventType);
            // Only event 3 goes on to read the activity's intent.
            if(eventType != 3)
                return;
            intent = activity.getIntent();
        }
        catch(Throwable e) {
            sdk.logError("AldabexClient::activityEvent(withActivity) -> got exception: " + e.getMessage(), null);
            return;
        }
        try {
            ThreadPools.executor.execute(new ValueTask(11, intent));
        }
        catch(Throwable ignored) {}
    }

    public void reportError(String error, String details) {
        if(isShutdown())
            return;
        MultiValueTask task = new MultiValueTask(13, this, error, details, false);
        executor.execute(task);
    }

    public boolean isActive() {
        int s;
        stateLock.lock();
        s = state;
        stateLock.unlock();
        return s == 2;
    }

    /**
     * Returns false only when shut down; true means the payload was queued, not that it was
     * processed.
     */
    public boolean enqueue(Payload event) {
        if(isShutdown())
            return false;
        ArgumentTask task = new ArgumentTask(27, this, event, false);
        executor.execute(task);
        return true;
    }

    /**
     * True for states 5, 4 and 3.
     */
    public boolean isShutdown() {
        int s0;
        stateLock.lock();
        s0 = state;
        stateLock.unlock();
        if(s0 == 5)
            return true;
        stateLock.lock();
        s0 = state;
        stateLock.unlock();
        if(s0 == 4)
            return true;
        stateLock.lock();
        s0 = state;
        stateLock.unlock();
        return s0 == 3;
    }
}
