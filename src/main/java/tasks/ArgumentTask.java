/*
 * A task whose integer kind picks one of three sends. Its single argument is cast to the type that
 * kind needs, so the kind and the constructor must match.
 */
package tasks;

import android.content.Context;

import app.telemetry.ContextTask;
import app.telemetry.DisplayInfo;
import app.telemetry.EventDispatcher;
import app.telemetry.Payload;
import app.telemetry.Request;
import app.telemetry.SdkClient;

/**
 * Kind 27 sends a queued payload and kind 26 the network type seen in the background, both only
 * while the dispatcher is active. Kind 25 reports a display change once the client is ready.
 */
public final class ArgumentTask implements Runnable {
    public final int kind;
    public final EventDispatcher dispatcher;
    public final Object argument;
    public final String label;

    public ArgumentTask(int kind, EventDispatcher dispatcher, Payload payload, boolean flag) {
        // This constructor fits kind 27, with the payload as the argument and no label.
        this(kind, dispatcher, payload, null);
    }

    public ArgumentTask(int kind, EventDispatcher dispatcher, Context context, boolean flag) {
        // This constructor fits kind 26, with the context as the argument.
        this(kind, dispatcher, context, null);
    }

    public ArgumentTask(String label, int kind, DisplayInfo info) {
        // No dispatcher is given, so this constructor fits only kind 25, the one case that never
        // reads it.
        this(kind, null, info, label);
    }

    private ArgumentTask(int kind, EventDispatcher dispatcher, Object argument, String label) {
        this.kind = kind;
        this.dispatcher = dispatcher;
        this.argument = argument;
        this.label = label;
    }

    @Override
    public void run() {
        SdkClient sdk = SdkClient.instance;
        // Any kind other than 25, 26 or 27 does nothing.
        switch (kind) {
            case 25: {
                // Ready means the client holds a config, so a display change that arrives before
                // setup is dropped rather than held back.
                if (!sdk.isReady(false))
                    break;
                DisplayInfo info = (DisplayInfo) argument;
                // A null name or owner package is left out, while the id is always present.
                sdk.send(new Request("app/display", Request.data("label", label, "id", info.id, "name", info.name,
                        "ownerPackage", info.ownerPackage)));
                break;
            }
            case 26: {
                if (dispatcher.isActive()) {
                    String type = ContextTask.networkType((Context) argument);
                    // Sent as app/network2, separate from the app/network request that ContextTask
                    // sends.
                    sdk.send(new Request("app/network2", Request.data("currentNetworkType", type)));
                }
                break;
            }
            case 27: {
                if (dispatcher.isActive()) {
                    // The payload's own request type is kept, such as app/action for an
                    // ActionEvent.
                    sdk.send(((Payload) argument).toRequest());
                }
                break;
            }
        }
    }
}
