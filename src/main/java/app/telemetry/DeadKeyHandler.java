/*
 * Combines dead-key accents with the following character through KeyCharacterMap, keeping the
 * pending accent in one int field between calls; the same field is also exposed as the
 * StateProvider state. A combining key stores or stacks its accent, and the next plain character
 * consumes it and clears the field.
 */
package app.telemetry;

import android.content.Context;
import android.view.KeyCharacterMap;

import model.SdkConfig;
import provider.StateProvider;

public final class DeadKeyHandler implements StateProvider {
    public int pendingDeadKey;

    /**
     * Mode 2 starts with no pending accent; any other mode starts from the
     * NETWORK_INITIAL_SOCKET_TIMEOUT setting, using the loaded config if there is one and the
     * key's default otherwise.
     */
    public DeadKeyHandler(int mode) {
        switch (mode) {
            case 2:
                this.pendingDeadKey = 0;
                return;
            default: {
                this.pendingDeadKey = ConfigKey.NETWORK_INITIAL_SOCKET_TIMEOUT.defaultValue;
                SdkClient sdk = SdkClient.instance;
                SdkConfig config;
                synchronized (sdk) {
                    config = sdk.config;
                }
                if (config != null) {
                    this.pendingDeadKey = config.settings.getInt(ConfigKey.NETWORK_INITIAL_SOCKET_TIMEOUT);
                }
                return;
            }
        }
    }

    /**
     * The boolean only selects this overload and is otherwise ignored.
     */
    public DeadKeyHandler(int initialValue, boolean marker) {
        this.pendingDeadKey = initialValue;
    }

    public Character combineDeadKey(int charVal) {
        char c = (char)charVal;
        if((charVal & KeyCharacterMap.COMBINING_ACCENT) != 0) {
            // Strips the COMBINING_ACCENT flag bit to get the accent code point.
            int dead = charVal & KeyCharacterMap.COMBINING_ACCENT_MASK;
            int p = this.pendingDeadKey;
            // Two dead keys in a row are merged into one accent; if getDeadChar finds no
            // combination it returns 0, which leaves nothing pending.
            if(p != 0)
                p = KeyCharacterMap.getDeadChar(p, dead);
            else
                p = dead;
            this.pendingDeadKey = p;
        }
        else {
            int p = this.pendingDeadKey;
            if(p != 0) {
                p = KeyCharacterMap.getDeadChar(p, charVal);
                // When no composed character exists, the plain character is returned unchanged; in
                // either case the pending accent is cleared.
                c = p <= 0 ? (char)charVal : (char)p;
                this.pendingDeadKey = 0;
            }
        }
        return c;
    }

    @Override
    public int getPendingState(Context context, String stateKey) {
        return this.pendingDeadKey;
    }

    @Override
    public int getDefaultState(Context context, String stateKey, boolean sensitive) {
        return 0;
    }
}
