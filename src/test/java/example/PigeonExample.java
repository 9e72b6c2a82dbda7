/*
 * The anonymous PermissionRequest prints instead of acting, so the output shows which resources
 * kind 28 granted or whether it denied. Its getResources is empty, so whatever is granted comes
 * from the list passed beside it in the message. Kind 1's apply returns an Object that is cast to
 * a byte array and read back as UTF-8 text.
 */
package example;

import android.net.Uri;
import android.webkit.PermissionRequest;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import report.ReportPayload;
import webview.pigeon.PigeonDispatcher;

/**
 * Calls the library as its callers do: grants a webview permission request through kind 28 and
 * serialises a report through kind 1, printing what comes back. Run: mvn -q test -Dtest=PigeonExample
 */
@RunWith(RobolectricTestRunner.class)
public class PigeonExample {
    @Test
    public void run() {
        PermissionRequest request = new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse("https://shop.test"); }
            @Override public String[] getResources() { return new String[0]; }
            @Override public void grant(String[] resources) { System.out.println("granted " + Arrays.toString(resources)); }
            @Override public void deny() { System.out.println("denied"); }
        };
        new PigeonDispatcher(28).onMessage(List.of(request, List.of(PermissionRequest.RESOURCE_AUDIO_CAPTURE)),
                reply -> System.out.println("reply " + reply));
        byte[] report = (byte[]) new PigeonDispatcher(1).apply(new ReportPayload(Map.of("event", "checkout", "items", 3)));
        System.out.println("report " + new String(report, StandardCharsets.UTF_8));
    }
}
