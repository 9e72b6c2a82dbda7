/*
 * One shared foreground flag, held in the singleton instance.
 */
package app.telemetry;

/**
 * Whether the app is in the foreground, as the activity lifecycle last said.
 */
public final class LifecycleTracker {
    public static final LifecycleTracker instance = new LifecycleTracker();

    /**
     * The field is volatile, so a write from one thread is seen by the next read on any other
     * thread.
     */
    private volatile boolean inForeground;

    public void setInForeground(boolean inForeground) {
        this.inForeground = inForeground;
    }

    public boolean isInForeground() {
        return inForeground;
    }
}
