/*
 * Resets PluginHost, wraps an activity that Robolectric has built and set up, and sends five calls
 * in order, with initialize first; the telemetry tests show that nothing is sent before
 * activation. The last call passes an unknown action type and no message, so its printed reply
 * shows how unrecognised input is answered. After a drain, every request in
 * SdkClient.instance.sent is printed.
 */
package example;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import aldabex.flutter.PluginHost;
import app.telemetry.Request;
import app.telemetry.SdkClient;

/**
 * The host's part, as Flutter's engine would play it: attaches the plug-in to a Robolectric
 * activity, sends calls over the aldabex_flutter_plugin channel and prints each reply and what the
 * SDK sent. Run: mvn -q test -Dtest=PluginExample
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {
    @Test
    public void run() throws Exception {
        PluginHost.reset();
        PluginHost host = new PluginHost(Robolectric.buildActivity(Activity.class).setup().get());
        print(host, "initialize", "siteId", "site-42", "mobileUid", "user-7");
        print(host, "trackAction", "type", "AldabexActionType.addToCart", "message", "sku-1001");
        print(host, "setAccountIdentifier", "type", "AldabexAccountIdType.merchant", "accountID", "m-55");
        print(host, "trackNavigation", "type", "AldabexNavigationType.product", "screenName", "Product", "pageId", "p-9");
        print(host, "trackAction", "type", "AldabexActionType.unknown");
        PluginHost.drain();
        for (Request request : SdkClient.instance.sent) {
            System.out.println("sent " + request.getPayload());
        }
    }

    /**
     * The arguments alternate name and value, such as siteId then site-42, and the value that call
     * returns is printed as the reply.
     */
    private static void print(PluginHost host, String method, Object... arguments) {
        System.out.println(method + " -> " + host.call(method, arguments));
    }
}
