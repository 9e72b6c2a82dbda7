/*
 * Stand-in for Firebase A/B Testing's component registrar (not served here): a builds its
 * component from the container's lookup.
 */
package com.google.firebase.abt.component;

import components.ComponentLookup;

public final class AbtRegistrar {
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
