/*
 * Runnable run for EventDispatcher that picks its action by kind. Kind 0 stores the payload as the
 * config identifier and, when a site id is set, pushes a copy of the config through the client's
 * pending update. Any other kind logs the payload as an error. Both branches do nothing unless the
 * dispatcher is active.
 */
package app.telemetry;

import model.SdkConfig;

public final class EventTask implements Runnable {
    public final int kind;
    public final EventDispatcher dispatcher;
    public final String payload;

    public EventTask(EventDispatcher dispatcher, String payload, int kind) {
        this.kind = kind;
        this.dispatcher = dispatcher;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0: {
                if(!this.dispatcher.isActive())
                    break;
                SdkClient sdk = SdkClient.instance;
                // Readiness is checked before the config is read; the code below uses config
                // without a null check.
                if(!sdk.isReady(false))
                    break;
                SdkConfig config;
                synchronized(sdk) {
                    config = sdk.config;
                }
                // The identifier is set on the live config even when there is no site id and
                // nothing is sent.
                config.identifier = this.payload;
                try {
                    if(config.siteId != null) {
                        ConfigUpdate update;
                        synchronized(sdk) {
                            update = sdk.pendingUpdate;
                        }
                        SdkConfig copy = new SdkConfig(config);
                        // The response is cleared and the copy installed under the update's own
                        // lock, so a reader that locks the update does not see the new config
                        // paired with an old response.
                        synchronized(update) {
                            update.response = null;
                            update.config = copy;
                        }
                        sdk.sendConfig(update);
                    }
                }
                catch(Throwable ignored) {}
                break;
            }
            default: {
                if(!this.dispatcher.isActive())
                    break;
                SdkClient.instance.logError(this.payload, null);
            }
        }
    }
}
