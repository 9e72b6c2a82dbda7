/*
 * Tests PigeonDispatcher, whose int constructor argument picks what each of its methods does, so
 * every check builds a dispatcher of the kind under test. Outputs are read back as serialised
 * bytes, built components, completed tasks or the value that onMessage replies with, and some
 * calls pass only by not throwing.
 */
package webview.pigeon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.perf.FirebasePerfRegistrar;
import com.google.protobuf.CodedInputStream;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import components.ComponentLookup;
import conversion.SourceRecord;
import inject.ValueProvider;
import outcomes.CompletionOutcome;
import outcomes.SyncOutcome;
import platform.UserAgentBuilder;
import platform.VersionComponent;
import proto.PayloadMessage;
import report.ReportPayload;
import tasks.PendingTask;

@RunWith(RobolectricTestRunner.class)
public class PigeonDispatcherTest {
    /** A permission request that records what it was granted, or "denied". */
    static final class Request extends PermissionRequest {
        final List<Object> answers = new ArrayList<>();

        @Override public android.net.Uri getOrigin() { return null; }
        @Override public String[] getResources() { return new String[0]; }
        @Override public void grant(String[] resources) { answers.addAll(Arrays.asList(resources)); }
        @Override public void deny() { answers.add("denied"); }
    }

    /**
     * reply[0] is read as soon as onMessage returns, so a reply delivered later would read as
     * null; the one-element array lets the lambda store the value.
     */
    private static Object message(int kind, Object... input) {
        Object[] reply = new Object[1];
        new PigeonDispatcher(kind).onMessage(Arrays.asList(input), value -> reply[0] = value);
        return reply[0];
    }

    @Test
    public void applySerialisesReportsAndMessages() throws Exception {
        // Kind 1 turns a report map into UTF-8 JSON bytes.
        byte[] json = (byte[]) new PigeonDispatcher(1).apply(new ReportPayload(Map.of("crash", "npe", "count", 2)));
        JSONObject report = new JSONObject(new String(json, StandardCharsets.UTF_8));
        assertEquals("npe", report.getString("crash"));
        assertEquals(2, report.getInt("count"));

        // Kind 0 writes protobuf wire format keyed by field number, with fields in ascending
        // order, 1 then 3, whatever the map's order; tag >>> 3 drops the wire-type bits to leave
        // the field number.
        byte[] bytes = (byte[]) new PigeonDispatcher(0).apply(new PayloadMessage(Map.of(3, "žluť", 1, "id")));
        CodedInputStream in = CodedInputStream.newInstance(bytes);
        assertEquals(1, in.readTag() >>> 3);
        assertEquals("id", in.readString());
        assertEquals(3, in.readTag() >>> 3);
        assertEquals("žluť", in.readString());
        assertTrue(in.isAtEnd());
    }

    @Test
    public void createBuildsComponentsFromTheLookup() {
        Set<Object> versions = Collections.singleton("lib/1.0");
        ComponentLookup lookup = type -> type.type == VersionComponent.class ? versions : Collections.emptySet();
        // Kinds 6 and 7 pass the same lookup object on to the registrar's component.
        assertSame(lookup, ((FirebasePerfRegistrar.Component) new PigeonDispatcher(6).create(lookup)).lookup);
        assertSame(lookup, ((AbtRegistrar.Component) new PigeonDispatcher(7).create(lookup)).lookup);
        UserAgentBuilder first = (UserAgentBuilder) new PigeonDispatcher(0).create(lookup);
        UserAgentBuilder second = (UserAgentBuilder) new PigeonDispatcher(9).create(lookup);
        // Kinds 0 and 9 both build a UserAgentBuilder: the first keeps the lookup's
        // VersionComponent set itself, and the two share one registry whose version set stays
        // empty.
        assertSame(versions, first.versions);
        assertSame(first.registry, second.registry);
        assertTrue(first.registry.versions.isEmpty());
    }

    @Test
    public void transformMapsRecordsIntoCompletedTasks() throws Exception {
        SourceRecord record = new SourceRecord(Map.of("user", "u-1"));
        for (int kind : new int[] {8, 11, 0}) {
            // Kinds 8, 11 and 0 each give a task whose result is a JSONObject of the record's map.
            assertEquals("u-1", ((JSONObject) new PigeonDispatcher(kind).transform(record).result).getString("user"));
        }
        // Kinds 12 and 13 complete with a null result; kind 12 casts its input, so passing it a
        // SourceRecord throws ClassCastException.
        assertNull(new PigeonDispatcher(12).transform(new CompletionOutcome()).result);
        assertNull(new PigeonDispatcher(13).transform(new SyncOutcome()).result);
        try {
            new PigeonDispatcher(12).transform(record);
            fail();
        } catch (ClassCastException expected) {
        }
        // then on kind 4, built with a null second argument, returns -1; onAvailable only has to
        // not throw.
        assertEquals(-1, new PigeonDispatcher(4, null).then(new PendingTask()));
        new PigeonDispatcher(2).onAvailable(new ValueProvider());
    }

    @Test
    public void replyTakesListsAndLostConnections() {
        // Each listed kind must accept both a three-element list and null without throwing;
        // nothing else is checked.
        for (int kind : new int[] {16, 17, 18, 20, 21, 22, 23, 25, 26, 0}) {
            new PigeonDispatcher(kind).reply(Arrays.asList("code", "message", "details"));
            new PigeonDispatcher(kind).reply(null);
        }
    }

    @Test
    public void onMessageCallsThePlatformAndReplies() {
        boolean[] hidden = {false};
        // Kind 19 calls the callback's onCustomViewHidden and replies with a one-element list
        // holding null.
        WebChromeClient.CustomViewCallback custom = () -> hidden[0] = true;
        assertEquals(Collections.singletonList(null), message(19, custom));
        assertTrue(hidden[0]);

        List<Object> geolocation = new ArrayList<>();
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> geolocation.addAll(List.of(origin, allow, retain));
        // Kind 24 passes origin, allow and retain to the callback in the message's order.
        assertEquals(Collections.singletonList(null), message(24, callback, "https://a.test", true, false));
        assertEquals(List.of("https://a.test", true, false), geolocation);

        Request granted = new Request();
        // Kind 28 grants exactly the listed resources; kind 27 denies and replies with a
        // one-element null list.
        message(28, granted, List.of("android.webkit.resource.VIDEO_CAPTURE"));
        assertEquals(List.of("android.webkit.resource.VIDEO_CAPTURE"), granted.answers);
        Request denied = new Request();
        assertEquals(Collections.singletonList(null), message(27, denied));
        assertEquals(List.of("denied"), denied.answers);

        // When the platform call throws, the reply is three strings: the exception's simple class
        // name, its toString, and text that mentions its message.
        WebChromeClient.CustomViewCallback failing = () -> {
            throw new IllegalStateException("gone");
        };
        List<?> error = (List<?>) message(19, failing);
        assertEquals("IllegalStateException", error.get(0));
        assertEquals("java.lang.IllegalStateException: gone", error.get(1));
        assertTrue(((String) error.get(2)).contains("gone"));
    }
}
