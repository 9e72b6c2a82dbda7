/*
 * Robolectric tests that drive TrackingPlugin through PluginHost method calls and then check the
 * requests SdkClient kept. Each test starts from reset and a fresh host. A call that hands work to
 * a queue is followed by drain before anything is read. Most tests run initialize first, because
 * before it the plugin's tracking calls reach the client with nothing.
 */
package aldabex.flutter;

import static aldabex.flutter.PluginHost.drain;
import static aldabex.flutter.PluginHost.lastData;
import static aldabex.flutter.PluginHost.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import app.telemetry.AccountRegistry;
import app.telemetry.EventDispatcher;
import app.telemetry.LifecycleTracker;
import app.telemetry.Request;
import app.telemetry.SdkClient;
import model.AccountIdKind;
import sdk.SdkSupport;

@RunWith(RobolectricTestRunner.class)
public class TrackingPluginTest {
    private PluginHost host;

    @Before
    public void setUp() throws Exception {
        // Reset runs before the host is built, so no config, request or active dispatcher from an
        // earlier test leaks into this one.
        PluginHost.reset();
        host = new PluginHost(Robolectric.buildActivity(Activity.class).setup().get());
    }

    private void initialize() throws Exception {
        assertEquals("success", host.call("initialize", "siteId", "site-1", "mobileUid", "user-1").status);
        // Drained so the setup task has run and the dispatcher is active before the test goes on.
        drain();
    }

    @Test
    public void generateDeviceUidKeepsOneUuid() {
        String uid = (String) host.call("generateDeviceUid").value;
        // fromString throws unless the value parses as a UUID.
        UUID.fromString(uid);
        assertEquals(uid, host.call("generateDeviceUid").value);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // While no activity is attached the call still succeeds, and after reattaching it returns
        // the same stored id.
        host.plugin.onDetachedFromActivityForConfigChanges();
        assertEquals("success", host.call("generateDeviceUid").status);
        host.plugin.onReattachedToActivityForConfigChanges(() -> activity);
        assertEquals(uid, host.call("generateDeviceUid").value);
    }

    @Test
    public void getSDKVersionSignature() {
        assertEquals("aldabex_android_sdk", host.call("getSDKVersionSignature").value);
    }

    @Test
    public void initializeSetsUpAndSendsConfigAndAppActive() throws Exception {
        initialize();
        assertEquals("site-1", SdkClient.instance.config.siteId);
        assertTrue(EventDispatcher.INSTANCE.isActive());
        assertEquals("user-1", lastData("app/config").getString("identifier"));
        JSONObject action = lastData("app/action");
        assertEquals("APP_ACTIVE", action.getString("kind"));
        assertEquals("AldabexFlutter", action.getString("message"));
    }

    @Test
    public void trackActionSendsOnlyOnceInitialized() throws Exception {
        // Before initialize nothing reaches the client, even once the queues are drained.
        host.call("trackAction", "type", "AldabexActionType.share", "message", "early");
        drain();
        assertTrue(sent("app/action").isEmpty());
        initialize();
        // The prefixed camel-case name maps to the enum constant, so
        // AldabexActionType.isJailbroken becomes IS_JAILBROKEN.
        assertEquals("success", host.call("trackAction", "type", "AldabexActionType.isJailbroken", "message", "m").status);
        drain();
        JSONObject action = lastData("app/action");
        assertEquals("IS_JAILBROKEN", action.getString("kind"));
        assertEquals("m", action.getString("message"));
        host.call("trackAction", "type", "AldabexActionType.webViewToken");
        drain();
        action = lastData("app/action");
        assertEquals("WEBVIEW_TOKEN", action.getString("kind"));
        // With no message given, the data carries no message key at all, rather than an empty one.
        assertFalse(action.has("message"));
    }

    @Test
    public void setAccountIdentifierStoresAndSendsIds() throws Exception {
        initialize();
        host.call("setAccountIdentifier", "type", "AldabexAccountIdType.google", "accountID", "g-1");
        drain();
        assertEquals("g-1", AccountRegistry.accounts.get(AccountIdKind.GOOGLE_ID));
        // The accounts request holds a list of objects, and the google id shows up under the key
        // google_id in the first one.
        assertEquals("g-1", lastData("app/accounts").getJSONArray("accounts").getJSONObject(0).getString("google_id"));
    }

    @Test
    public void trackNavigationSendsGivenValues() throws Exception {
        initialize();
        host.call("trackNavigation", "type", "AldabexNavigationType.checkout", "screenName", "Pay", "otherInfo", "x");
        drain();
        JSONObject navigation = lastData("app/navigation");
        assertEquals("CHECKOUT", navigation.getString("kind"));
        assertEquals("Pay", navigation.getString("screenName"));
        assertEquals("x", navigation.getString("otherInfo"));
        // A value that was not passed, pageId here, is left out of the data.
        assertFalse(navigation.has("pageId"));
    }

    @Test
    public void enableDevLogsTurnsLoggingOn() {
        // reset turned dev logs off, so this line must not appear.
        SdkSupport.log("AldabexTest", "before");
        assertTrue(ShadowLog.getLogsForTag("AldabexTest").isEmpty());
        assertEquals("success", host.call("enableDevLogs").status);
        SdkSupport.log("AldabexTest", "after");
        assertEquals("after", ShadowLog.getLogsForTag("AldabexTest").get(0).msg);
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        // track is not a plugin method, so the call ends in notImplemented.
        assertEquals("notImplemented", host.call("track").status);
    }

    @Test
    public void invalidArgumentsAreAnsweredWithCodes() {
        // Each row is the expected code, then the method, then argument name and value pairs. 1001
        // marks a missing argument. 1004 marks an empty string or an unknown enum value, such as a
        // wrong letter case or a type from another enum.
        String[][] cases = {
            {"1001", "initialize", "mobileUid", "u"},
            {"1001", "initialize", "siteId", "s"},
            {"1004", "initialize", "siteId", "s", "mobileUid", ""},
            {"1001", "trackAction", "message", "m"},
            {"1004", "trackAction", "type", "AldabexActionType.Tap"},
            {"1001", "setAccountIdentifier", "accountID", "a"},
            {"1004", "setAccountIdentifier", "type", "AldabexActionType.tap", "accountID", "a"},
            {"1001", "setAccountIdentifier", "type", "AldabexAccountIdType.other"},
            {"1004", "setAccountIdentifier", "type", "AldabexAccountIdType.other", "accountID", ""},
            {"1001", "trackNavigation", "screenName", "s"},
            {"1004", "trackNavigation", "type", "AldabexNavigationType.home", "screenName", "s"},
            {"1001", "trackNavigation", "type", "AldabexNavigationType.help"},
        };
        for (String[] c : cases) {
            // The rest of the row becomes the pairs, and the whole row serves as the failure
            // message.
            PluginHost.Reply reply = host.call(c[1], (Object[]) Arrays.copyOfRange(c, 2, c.length));
            assertEquals(String.join(" ", c), c[0], reply.code);
        }
        // The missing-argument message names the argument that is missing.
        assertTrue(host.call("initialize", "siteId", "s").value.toString().contains("mobileUid"));
    }

    @Test
    public void activityLifecycleIsTrackedAfterInitialize() throws Exception {
        initialize();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("shop://promo/7"));
        // The intent's data URI is what the REFERRER action should carry.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class, intent).create().start();
        drain();
        // The foreground flag is already set after create and start, before resume.
        assertTrue(LifecycleTracker.instance.isInForeground());
        controller.resume();
        drain();
        JSONObject referrer = lastData("app/action");
        assertEquals("REFERRER", referrer.getString("kind"));
        assertEquals("shop://promo/7", referrer.getString("message"));
        controller.pause();
        drain();
        // Pausing alone is enough to clear the foreground flag.
        assertFalse(LifecycleTracker.instance.isInForeground());
        List<Request> lifecycle = sent("app/lifecycle");
        // There are four lifecycle requests in all by the pause. The last carries type 4, the
        // number SessionTracker gives to a pause.
        assertEquals(4, lifecycle.size());
        assertEquals(4, lifecycle.get(3).getData().getInt("type"));
    }
}
