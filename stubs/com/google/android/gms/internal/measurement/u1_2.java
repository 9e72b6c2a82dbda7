/*
 * Stand-in for a Google Play services channel helper (not served here): i makes a channel's
 * success reply, a one-element list holding the value.
 */
package com.google.android.gms.internal.measurement;

import java.util.Collections;
import java.util.List;

public final class u1_2 {
    public static List<Object> i(Object value) {
        return Collections.singletonList(value);
    }
}
