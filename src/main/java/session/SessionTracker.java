/*
 * Forwards each activity lifecycle callback to the shared dispatcher as a numbered event, with its
 * own number for each callback and the activity passed along.
 */
package session;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.telemetry.EventSender;

/**
 * Hands each activity's lifecycle to the dispatcher: created 1, started 2, resumed 3, paused 4,
 * stopped 5, destroyed 6.
 */
public final class SessionTracker implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        EventSender.dispatcher.onActivityLifecycle(1, activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        EventSender.dispatcher.onActivityLifecycle(2, activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        EventSender.dispatcher.onActivityLifecycle(3, activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Paused is 4, the type the tests expect on the last lifecycle request after a pause.
        EventSender.dispatcher.onActivityLifecycle(4, activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        EventSender.dispatcher.onActivityLifecycle(5, activity);
    }

    /**
     * Saving instance state is the one callback with no number, and it sends nothing.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        EventSender.dispatcher.onActivityLifecycle(6, activity);
    }
}
