/*
 * Keeps every outgoing request in one list after a duplicate check, and offers helpers that build
 * the config, error and lifecycle requests. The pending config is sent again when the network
 * comes back. The config is read and written under the client's own lock, the list under the
 * list's lock, and the pending update under the update's lock.
 */
package app.telemetry;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import model.SdkConfig;
import sdk.SdkSupport;

/**
 * The SDK's client. It holds the config that setup gives it and keeps every request it sends, in
 * order, in sent: the SDK has no transport of its own.
 */
public final class SdkClient {
    public static final SdkClient instance = new SdkClient();

    public SdkConfig config;
    public final ConfigUpdate pendingUpdate = new ConfigUpdate();
    public final List<Request> sent = new ArrayList<>();

    public synchronized boolean isReady(boolean log) {
        // Ready means the setup task has stored a config under this same lock.
        return config != null;
    }

    /**
     * A request that EventDeduplicator reports as a duplicate is dropped.
     */
    public void send(Request request) {
        // The duplicate check runs before the list is touched, so a dropped request is neither
        // kept nor logged.
        if (EventDeduplicator.isDuplicate(request))
            return;
        synchronized (sent) {
            sent.add(request);
        }
        // The whole payload JSON is written, but only once dev logs are on.
        SdkSupport.log("AldabexSDK", request.getPayload().toString());
    }

    public void sendConfig(ConfigUpdate update) {
        SdkConfig config;
        synchronized (update) {
            config = update.config;
        }
        // update.config must be set, or this line fails. A null site or identifier is just left
        // out of the data.
        send(new Request("app/config", Request.data("siteId", config.siteId, "identifier", config.identifier)));
    }

    public void logError(String message, String details) {
        // Logged at error level every time, whether dev logs are on or not.
        Log.e("AldabexSDK", message);
        send(new Request("app/error", Request.data("message", message, "details", details)));
    }

    public void onActivityEvent(Context context, int type) {
        send(new Request("app/lifecycle", Request.data("time", System.currentTimeMillis(), "type", type)));
    }

    /**
     * Sends the pending config update again, once one has been made.
     */
    public void onNetworkRestored() {
        // Only the null check runs under the lock; the send runs after the lock is released.
        synchronized (pendingUpdate) {
            if (pendingUpdate.config == null)
                return;
        }
        sendConfig(pendingUpdate);
    }
}
