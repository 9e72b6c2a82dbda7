/*
 * Integer settings keys, each carrying the default that SettingsStore returns while the key is
 * unset.
 */
package app.telemetry;

public enum ConfigKey {
    NETWORK_INITIAL_SOCKET_TIMEOUT(15000),
    EVENT_CACHE_FOR_SECONDS(30);

    public final int defaultValue;

    private ConfigKey(int defaultValue) {
        this.defaultValue = defaultValue;
    }
}
