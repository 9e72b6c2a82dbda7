/*
 * Immutable pair of an expiry time in epoch milliseconds and the cached payload text.
 */
package app.telemetry;

public final class CacheEntry {
    public final Long expiresAt;
    public final String payload;

    public CacheEntry(Long expiresAt, String payload) {
        this.expiresAt = expiresAt;
        this.payload = payload;
    }
}
