/*
 * Callback that receives an event and its data through one method.
 */
package app.telemetry;

import data.EventData;

public interface EventCallback {
    void onEvent(Event eventType, EventData data);
}
