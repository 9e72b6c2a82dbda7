/*
 * Stand-in for Flutter's BinaryMessenger, the engine's side of the platform channels: the engine
 * is not served here. It keeps each channel's handler by name and delivers a method call to it, as
 * the engine does when the Dart side invokes a method.
 */
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    synchronized void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /**
     * Delivers a call on the named channel; a channel with no handler answers notImplemented.
     */
    public void send(String channel, MethodCall call, MethodChannel.Result result) {
        // The MethodCall object is passed on directly with no codec; Flutter's messenger sends
        // encoded ByteBuffer messages.
        MethodChannel.MethodCallHandler handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }
}
