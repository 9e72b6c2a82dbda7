/*
 * Stand-in for a Google Play services task helper (not served here): h makes a completed task
 * holding a value.
 */
package com.google.android.gms.internal.measurement;

import tasks.TaskImpl;

public final class T1_2 {
    public static TaskImpl h(Object value) {
        return new TaskImpl(value);
    }
}
