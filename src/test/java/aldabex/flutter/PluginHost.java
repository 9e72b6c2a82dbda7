/*
 * Plays the Flutter engine's role for one TrackingPlugin: it attaches the plugin, sends method
 * calls on the aldabex_flutter_plugin channel and records each answer in a Reply. The static
 * helpers work on the SDK's singletons, which every test shares. drain waits for queued work,
 * reset returns the SDK to its state before setup, and sent and lastData read the client's request
 * list.
 */
package aldabex.flutter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.telemetry.AccountRegistry;
import app.telemetry.EventDeduplicator;
import app.telemetry.EventDispatcher;
import app.telemetry.LifecycleTracker;
import app.telemetry.Request;
import app.telemetry.SdkClient;
import app.telemetry.ThreadPools;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import sdk.SdkSupport;

/**
 * Does the engine's part for the tests and examples: attaches a TrackingPlugin to a messenger and
 * an activity, sends method calls, waits for the SDK's queues, and clears the SDK's shared state.
 */
public final class PluginHost {
    public final BinaryMessenger messenger = new BinaryMessenger();
    public final TrackingPlugin plugin = new TrackingPlugin();

    public PluginHost(Activity activity) {
        // The engine is attached before the activity, the order the Flutter embedding uses.
        plugin.onAttachedToEngine(new FlutterPluginBinding(messenger));
        plugin.onAttachedToActivity(() -> activity);
    }

    /** Sends a call with arguments given as name and value pairs, and returns its reply. */
    public Reply call(String method, Object... pairs) {
        Map<String, Object> arguments = new HashMap<>();
        // Pairs are a name followed by its value. An odd count throws, and a repeated name keeps
        // its last value.
        for (int i = 0; i < pairs.length; i += 2) {
            arguments.put((String) pairs[i], pairs[i + 1]);
        }
        Reply reply = new Reply();
        messenger.send("aldabex_flutter_plugin", new MethodCall(method, arguments), reply);
        // Tests read the reply's status as soon as call returns, so they rely on the messenger
        // answering before send returns.
        return reply;
    }

    public static final class Reply implements MethodChannel.Result {
        /**
         * Null until the plugin answers; then it is success, error or notImplemented.
         */
        public String status;
        public Object value;
        public String code;

        @Override
        public void success(Object result) {
            status = "success";
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            status = "error";
            code = errorCode;
            // The error message is kept in value, and the details are dropped.
            value = errorMessage;
        }

        @Override
        public void notImplemented() {
            status = "notImplemented";
        }

        @Override
        public String toString() {
            // For example, an error with code 1004 and message m prints as error 1004: m.
            return status + (code != null ? " " + code : "") + (value != null ? ": " + value : "");
        }
    }

    /** Runs the main looper, the shared pool and the dispatcher until the work they pass on is done. */
    public static void drain() throws Exception {
        // Three rounds are run because work that one stage hands on, such as the pool passing work
        // to the dispatcher, may only run in a later round.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The pool has one thread, so once this empty task finishes, everything submitted
            // before it has finished too.
            ThreadPools.executor.submit(() -> {}).get();
            EventDispatcher.INSTANCE.executor.submit(() -> {}).get();
        }
    }

    public static void reset() throws Exception {
        // Draining first keeps leftover tasks from an earlier test from sending after the list is
        // cleared.
        drain();
        EventDispatcher.INSTANCE.setState(1);
        SdkClient sdk = SdkClient.instance;
        synchronized (sdk) {
            // Cleared under the client's lock, the same lock isReady reads under.
            sdk.config = null;
        }
        sdk.pendingUpdate.config = null;
        sdk.sent.clear();
        EventDeduplicator.cache.clear();
        AccountRegistry.accounts.clear();
        LifecycleTracker.instance.setInForeground(false);
        SdkSupport.devLogsEnabled = false;
    }

    /** The requests of this type that the client has sent, in order. */
    public static List<Request> sent(String type) {
        List<Request> found = new ArrayList<>();
        // Copied under the list's lock, the same lock send holds while it adds.
        synchronized (SdkClient.instance.sent) {
            for (Request request : SdkClient.instance.sent) {
                if (request.getType().equals(type)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /** The data of the last request of this type that the client has sent. */
    public static JSONObject lastData(String type) {
        List<Request> requests = sent(type);
        // Throws when nothing of this type was sent, since the index is then -1.
        return requests.get(requests.size() - 1).getData();
    }
}
