/*
 * Robolectric tests of the telemetry SDK through its singletons, EventDispatcher.INSTANCE and
 * SdkClient.instance, reading what was sent by path from PluginHost with sent and lastData. Most
 * tests call activate first, then call drain after queueing work and before asserting; direct
 * calls on sdk or on a task record their requests without a drain. Several tests then change the
 * config that activate built and check that the SDK follows the change.
 */
package app.telemetry;

import static aldabex.flutter.PluginHost.drain;
import static aldabex.flutter.PluginHost.lastData;
import static aldabex.flutter.PluginHost.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.Display;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import aldabex.flutter.PluginHost;
import model.AccountIdKind;
import model.ActionKind;
import model.EventSeverity;
import model.SdkConfig;
import sdk.ActionEvent;
import tasks.SdkTask;

@RunWith(RobolectricTestRunner.class)
public class TelemetryTest {
    /**
     * setUp only calls PluginHost.reset, so state left in these singletons, such as dispatcher
     * state 5 or entries in sdk.sent, is not cleared by this class.
     */
    private final EventDispatcher dispatcher = EventDispatcher.INSTANCE;
    private final SdkClient sdk = SdkClient.instance;
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Built by activate; tests mutate this object afterwards and expect the SDK to act on it, so
     * it must be the instance SdkTask received.
     */
    private SdkConfig config;

    @Before
    public void setUp() throws Exception {
        PluginHost.reset();
    }

    /** Runs setup as initialize queues it. */
    private void activate(String siteId) throws Exception {
        config = new SdkConfig(siteId, "user-1");
        dispatcher.executor.execute(new SdkTask(11, dispatcher, config, application, false));
        drain();
    }

    @Test
    public void sendEventQueuesUntilShutDown() throws Exception {
        activate("site");
        // Severity goes out lower-cased, so WARNING is sent as warning; destination is the fifth
        // argument.
        assertTrue(EventSender.INSTANCE.sendEvent(EventSeverity.WARNING, "cart", "add", "3", "home"));
        drain();
        JSONObject event = lastData("app/event");
        assertEquals("warning", event.getString("severity"));
        assertEquals("cart", event.getString("category"));
        assertEquals("home", event.getString("destination"));
        // States 3, 4 and 5 each make sendEvent return false, and the test leaves the dispatcher
        // in state 5.
        for (int state = 3; state <= 5; state++) {
            dispatcher.setState(state);
            assertFalse(EventSender.INSTANCE.sendEvent(EventSeverity.INFO, "c", "n", "v", "d"));
        }
    }

    @Test
    public void submitEventAndReportErrorSendOnlyWhileActive() throws Exception {
        // Nothing may be sent before activate; this check also needs sdk.sent to be empty when the
        // test starts.
        dispatcher.submitEvent(2, null);
        dispatcher.reportError("early", null);
        drain();
        assertTrue(sdk.sent.isEmpty());
        activate("site");
        dispatcher.submitEvent(2, new ActionEvent(1L, ActionKind.RATE));
        dispatcher.reportError("boom", "trace");
        drain();
        JSONObject report = lastData("app/report");
        assertEquals(2, report.getInt("kind"));
        // The action kind goes out upper-case, as RATE, unlike the lower-cased event severity.
        assertEquals("RATE", report.getJSONObject("data").getString("kind"));
        assertEquals("trace", lastData("app/error").getString("details"));
        int count = sdk.sent.size();
        // setState(2) runs before drain, yet the count must not change: the state when submitEvent
        // and reportError are called decides, not the state at drain.
        dispatcher.setState(4);
        dispatcher.submitEvent(2, null);
        dispatcher.reportError("late", null);
        dispatcher.setState(2);
        drain();
        assertEquals(count, sdk.sent.size());
    }

    @Test
    public void timelessRequestsAreSentOnceWithinCacheTime() throws Exception {
        activate("site");
        // The two identical wifi requests go out once and the cellular one differs, so three sends
        // record two, with no drain needed.
        sdk.send(new Request("app/network", Request.data("currentNetworkType", "wifi")));
        sdk.send(new Request("app/network", Request.data("currentNetworkType", "wifi")));
        sdk.send(new Request("app/network", Request.data("currentNetworkType", "cellular")));
        assertEquals(2, sent("app/network").size());
        sdk.send(new Request("app/config", Request.data("identifier", "a")));
        sdk.send(new Request("app/config", Request.data("identifier", "b")));
        assertEquals(2, sent("app/config").size());
        // With the cache window at zero, the repeated c goes out again after the 5 ms sleep, so a,
        // b, c, c make 4.
        config.settings.put(ConfigKey.EVENT_CACHE_FOR_SECONDS, 0);
        sdk.send(new Request("app/config", Request.data("identifier", "c")));
        Thread.sleep(5);
        sdk.send(new Request("app/config", Request.data("identifier", "c")));
        assertEquals(4, sent("app/config").size());
    }

    @Test
    public void networkChangesAreReported() throws Exception {
        activate("site");
        // This is a staged copy of the active config; the app/config request checked below must
        // carry its identifier, user-1.
        sdk.pendingUpdate.config = new SdkConfig(config);
        ConnectivityManager cm = application.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        // In the foreground only app/network is sent, and app/network2 must stay empty.
        LifecycleTracker.instance.setInForeground(true);
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        drain();
        assertEquals("wifi", lastData("app/network").getString("currentNetworkType"));
        assertTrue(sent("app/network2").isEmpty());
        assertTrue(config.networkConnected);
        assertEquals("user-1", lastData("app/config").getString("identifier"));

        LifecycleTracker.instance.setInForeground(false);
        // In the background with no active network, both app/network and app/network2 report none
        // and networkConnected is cleared.
        shadowOf(cm).setActiveNetworkInfo(null);
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        drain();
        assertEquals("none", lastData("app/network2").getString("currentNetworkType"));
        assertEquals("none", lastData("app/network").getString("currentNetworkType"));
        assertFalse(config.networkConnected);
    }

    @Test
    public void secondaryDisplaysAreReported() throws Exception {
        activate("site");
        // The default display's change must send nothing, so exactly three app/display requests
        // arrive, all with the secondary display's id.
        int id = ShadowDisplayManager.addDisplay("w100dp-h200dp");
        drain();
        ShadowDisplayManager.changeDisplay(id, "w200dp-h100dp");
        ShadowDisplayManager.changeDisplay(Display.DEFAULT_DISPLAY, "w300dp-h300dp");
        drain();
        ShadowDisplayManager.removeDisplay(id);
        drain();
        String[] labels = {"ADDED", "CHANGED", "REMOVED"};
        assertEquals(3, sent("app/display").size());
        for (int i = 0; i < 3; i++) {
            JSONObject display = sent("app/display").get(i).getData();
            assertEquals(labels[i], display.getString("label"));
            assertEquals(id, display.getInt("id"));
            assertTrue(display.has("name"));
        }
    }

    @Test
    public void deadKeysCombineAndTimeoutFollowsConfig() throws Exception {
        DeadKeyHandler handler = new DeadKeyHandler(2);
        assertEquals('a', (char) handler.combineDeadKey('a'));
        // 0x80000000 is Android's combining-accent flag and marks the acute accent as a dead key;
        // the next e combines to é, and the e after that comes out plain.
        handler.combineDeadKey(0x80000000 | '\u00b4');
        assertEquals('\u00e9', (char) handler.combineDeadKey('e'));
        assertEquals('e', (char) handler.combineDeadKey('e'));
        // With argument 1, pendingDeadKey is 15000 until NETWORK_INITIAL_SOCKET_TIMEOUT is put in
        // the active config, then it takes that value.
        assertEquals(15000, new DeadKeyHandler(1).pendingDeadKey);
        activate("site");
        config.settings.put(ConfigKey.NETWORK_INITIAL_SOCKET_TIMEOUT, 4000);
        assertEquals(4000, new DeadKeyHandler(1).pendingDeadKey);
    }

    @Test
    public void accountRegistryKeysEachIdByLowerCasedKind() throws Exception {
        // accounts is static and not cleared here, so the length of 2 needs no earlier entries;
        // each id becomes its own one-key object keyed by the lower-cased kind, so TWITTER_ID
        // becomes twitter_id.
        AccountRegistry.accounts.put(AccountIdKind.TWITTER_ID, "t-1");
        AccountRegistry.accounts.put(AccountIdKind.OTHER, "o-1");
        JSONArray array = AccountRegistry.toJsonArray();
        assertEquals(2, array.length());
        String all = array.toString();
        assertTrue(all, all.contains("{\"twitter_id\":\"t-1\"}") && all.contains("{\"other\":\"o-1\"}"));
    }

    @Test
    public void eventTaskStoresIdentifierAndSendsConfigOnlyWithSiteId() throws Exception {
        new EventTask(dispatcher, "early", 0).run();
        activate(null);
        // Without a siteId the identifier is stored on config, but no app/config is sent.
        new EventTask(dispatcher, "user-2", 0).run();
        assertEquals("user-2", config.identifier);
        assertTrue(sent("app/config").isEmpty());
        config.siteId = "site";
        new EventTask(dispatcher, "user-3", 0).run();
        assertEquals("user-3", sdk.pendingUpdate.config.identifier);
        assertEquals("user-3", lastData("app/config").getString("identifier"));
        // With last argument 1 the string becomes an app/error message, and no response is stored
        // in the pending update.
        new EventTask(dispatcher, "failed", 1).run();
        assertEquals("failed", lastData("app/error").getString("message"));
        assertNull(sdk.pendingUpdate.response);
    }
}
