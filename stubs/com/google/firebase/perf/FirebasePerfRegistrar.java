/*
 * Stand-in for Firebase Performance's component registrar (not served here): a builds its
 * component from the container's lookup.
 */
package com.google.firebase.perf;

import components.ComponentLookup;

public final class FirebasePerfRegistrar {
    public static Component a(ComponentLookup lookup) {
        return new Component(lookup);
    }

    public static final class Component {
        public final ComponentLookup lookup;

        Component(ComponentLookup lookup) {
            this.lookup = lookup;
        }
    }
}
