/*
 * Suppresses repeated events: a request is a duplicate when an unexpired cache entry for its key
 * holds the same payload text. isDuplicate is the entry point; it builds the key, compares against
 * the cache, and otherwise records the request through storeEntry, so the next identical request
 * within the configured window is reported as a duplicate.
 */
package app.telemetry;

import java.util.HashMap;

import model.SdkConfig;
import text.StringUtils;

public abstract class EventDeduplicator {
    public static final HashMap cache = new HashMap();

    /**
     * Network events add the current network type to the key, so app/network on wifi and on
     * cellular are tracked separately; every other type has one entry per type.
     */
    public static String buildCacheKey(Request request) {
        String type = request.getType();
        if(type.equals("app/network") || type.equals("app/network2"))
            return StringUtils.concat(type, request.getData().optString("currentNetworkType", ""));
        return type;
    }

    public static void storeEntry(Request request, String cacheKey) {
        SdkClient sdk = SdkClient.instance;
        SdkConfig active;
        synchronized (sdk) {
            active = sdk.config;
        }
        // Without a loaded config nothing is cached, so every request is reported as new.
        if(active == null)
            return;
        // With EVENT_CACHE_FOR_SECONDS at 30, the entry expires 30000 ms after now.
        long millis = active.settings.getInt(ConfigKey.EVENT_CACHE_FOR_SECONDS) * 1000;
        cache.put(cacheKey, new CacheEntry(System.currentTimeMillis() + millis, request.getPayload().toString()));
    }

    public static synchronized boolean isDuplicate(Request request) {
        try {
            String cacheKey = EventDeduplicator.buildCacheKey(request);
            if(cache.containsKey(cacheKey)) {
                CacheEntry entry = (CacheEntry)cache.get(cacheKey);
                // An expired entry is replaced with this request's payload and the request passes,
                // even when the payload matches.
                if(entry != null && entry.expiresAt < System.currentTimeMillis()) {
                    storeEntry(request, cacheKey);
                    return false;
                }
                if(entry != null) {
                    String payload = request.getPayload().toString();
                    String cached = entry.payload;
                    if(cached != null && cached.equals(payload))
                        return true;
                }
                // A different payload overwrites the entry and restarts its window.
                storeEntry(request, cacheKey);
                return false;
            }
            storeEntry(request, cacheKey);
            return false;
        }
        catch(Exception ignored) {
            // Any failure counts as not a duplicate, so an error here never suppresses an event.
            return false;
        }
    }
}
