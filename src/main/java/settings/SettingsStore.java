/*
 * Integer settings keyed by ConfigKey, with each method holding the store's lock.
 */
package settings;

import java.util.EnumMap;
import java.util.Map;

import app.telemetry.ConfigKey;

/**
 * Integer settings by key; a key that was never set reads as its default.
 */
public final class SettingsStore {
    private final Map<ConfigKey, Integer> values = new EnumMap<>(ConfigKey.class);

    public synchronized int getInt(ConfigKey key) {
        Integer value = values.get(key);
        // For example, EVENT_CACHE_FOR_SECONDS reads 30 until a value is put.
        return value != null ? value : key.defaultValue;
    }

    public synchronized void put(ConfigKey key, int value) {
        values.put(key, value);
    }
}
