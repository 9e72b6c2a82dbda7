/*
 * Runs one of two SDK steps, chosen by kind. Each constructor fills only its own fields and leaves
 * the others null, so kind 11 needs the config constructor and kind 12 the account one. Setup
 * writes the client's config under the client's lock, the same lock SdkClient.isReady reads it
 * under.
 */
package tasks;

import android.app.Application;

import org.json.JSONArray;

import app.telemetry.AccountRegistry;
import app.telemetry.DisplayTracker;
import app.telemetry.EventDispatcher;
import app.telemetry.NetworkChangeReceiver;
import app.telemetry.Request;
import app.telemetry.SdkClient;

import model.AccountIdKind;
import model.SdkConfig;

/**
 * Kind 11 sets the SDK up: the client gets the config, connectivity and display changes are
 * watched, and the dispatcher becomes active. Kind 12 stores an account id under its kind and sends
 * every stored id; it needs an active dispatcher.
 */
public final class SdkTask implements Runnable {
    public final int kind;
    public final EventDispatcher dispatcher;
    private SdkConfig config;
    private Application application;
    private AccountIdKind accountKind;
    private String accountId;

    public SdkTask(int kind, EventDispatcher dispatcher, SdkConfig config, Application application, boolean flag) {
        this.kind = kind;
        this.dispatcher = dispatcher;
        this.config = config;
        this.application = application;
    }

    public SdkTask(int kind, EventDispatcher dispatcher, AccountIdKind accountKind, String accountId, boolean flag) {
        this.kind = kind;
        this.dispatcher = dispatcher;
        this.accountKind = accountKind;
        this.accountId = accountId;
    }

    @Override
    public void run() {
        switch (kind) {
            case 11: {
                SdkClient sdk = SdkClient.instance;
                synchronized (sdk) {
                    sdk.config = config;
                }
                NetworkChangeReceiver receiver = new NetworkChangeReceiver();
                // Registered on the application rather than on any one activity.
                application.registerReceiver(receiver, NetworkChangeReceiver.connectivityFilter);
                receiver.registered = true;
                DisplayTracker tracker = new DisplayTracker(application, new JSONArray().put("added").put("removed").put("changed"));
                // Without a DisplayManager, display changes are not watched, but setup still goes
                // on.
                if (tracker.displayManager != null) {
                    tracker.displayManager.registerDisplayListener(tracker, tracker.handler);
                }
                // Activation comes last, once the config and both watchers are in place.
                dispatcher.setState(2);
                break;
            }
            case 12: {
                // Before setup the id is dropped: it is neither stored nor sent.
                if (!dispatcher.isActive())
                    break;
                synchronized (AccountRegistry.class) {
                    AccountRegistry.accounts.put(accountKind, accountId);
                }
                // The request carries every stored id, so the latest app/accounts request alone
                // shows the full set.
                SdkClient.instance.send(new Request("app/accounts", Request.data("accounts", AccountRegistry.toJsonArray())));
                break;
            }
        }
    }
}
