/*
 * Implements several single-method callback interfaces in one class, where the integer kind picks
 * the behaviour of every method. apply turns a report or a protobuf message into bytes, create
 * builds components from a lookup, transform and then adapt task results, reply handles answers
 * coming back over platform channels, and onMessage runs incoming channel calls against
 * WebView-related platform objects. The kind is fixed at construction, so an instance only ever
 * takes the branch chosen for it in each method. create also reads, and may set, the process-wide
 * VersionRegistry instance.
 */
package webview.pigeon

import channels.ChannelUtils

import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient

import com.google.android.gms.internal.measurement.T1_2
import com.google.firebase.abt.component.AbtRegistrar
import com.google.firebase.perf.FirebasePerfRegistrar
import com.google.protobuf.CodedOutputStream

import components.ComponentFactory
import components.ComponentLookup
import components.QualifiedType
import conversion.RecordMapper
import conversion.SourceRecord
import errors.ChannelError
import inject.ProviderCallback
import inject.ValueProvider
import messaging.MessageHandler
import messaging.ReplyCallback
import outcomes.CompletionOutcome
import outcomes.SyncOutcome
import platform.UserAgentBuilder
import platform.VersionComponent
import platform.VersionRegistry
import proto.PayloadMessage
import replies.ReplySink
import report.ReportPayload
import tasks.PendingTask
import tasks.SuccessTransform
import tasks.TaskContinuation
import tasks.TaskImpl
import transport.PayloadTransformer

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.HashSet

/**
 * Every overridden method switches on kind, and most kinds fall into an else branch. Any kind a
 * method does not list explicitly takes that method's default behaviour rather than failing.
 */
class PigeonDispatcher(val kind: Int) :
    TaskContinuation,
    PayloadTransformer,
    ComponentFactory,
    SuccessTransform,
    ProviderCallback,
    ReplyCallback,
    MessageHandler {

    /**
     * Accepts and drops a second argument, so it builds exactly the same instance as the primary
     * constructor.
     */
    constructor(kind: Int, ignored: Any?) : this(kind)

    /**
     * Kind 1 treats the input as a ReportPayload. Every other kind treats it as a PayloadMessage,
     * and a mismatched type throws ClassCastException from the cast.
     */
    override fun apply(input: Any): Any {
        if (kind == 1) {
            val report = input as ReportPayload
            val encoder = ReportSerialization.encoder
            val byteArrayOutputStream = ByteArrayOutputStream()
            try {
                // If the encoder throws IOException, the exception is caught and the bytes already
                // written to the stream are still returned.
                encoder.encode(report, byteArrayOutputStream)
            } catch (e: IOException) {
            }
            return byteArrayOutputStream.toByteArray()
        }
        val message = input as PayloadMessage
        try {
            // The buffer is sized exactly to the serialized size, so CodedOutputStream can write
            // into a fixed array with no growing or copying.
            val size = message.getSerializedSize(null)
            val byteArray = ByteArray(size)
            val codedOutputStream = CodedOutputStream.newInstance(byteArray)
            message.writeTo(codedOutputStream)
            // Checks that the whole buffer was filled. For a size of 10, writing 10 bytes returns
            // the array, while writing 8 leaves 2 bytes unwritten and throws.
            if (size - codedOutputStream.totalBytesWritten != 0) {
                throw IllegalStateException(
                    "Did not write as much data as expected.",
                )
            }
            return byteArray
        } catch (e: IOException) {
            // Converts the checked IOException into an unchecked exception that keeps the original
            // as its cause, because apply cannot declare checked exceptions.
            throw RuntimeException(
                "Serializing " + PayloadMessage::class.java.name +
                    " to a byte array threw an IOException (should never happen).",
                e,
            )
        }
    }

    /**
     * Kinds 6 and 7 hand the lookup straight to the registrars. Every other kind builds a
     * UserAgentBuilder from all registered VersionComponent instances plus the shared registry.
     */
    override fun create(container: ComponentLookup): Any {
        return when (kind) {
            6 -> FirebasePerfRegistrar.a(container)
            7 -> AbtRegistrar.a(container)
            else -> {
                val versions =
                    container.allOf(QualifiedType.of(VersionComponent::class.java))
                // Lazily creates the shared registry, double-checked under the class lock.
                val registry = VersionRegistry.instance
                    ?: synchronized(VersionRegistry::class.java) {
                        // This second null check inside the lock stops two threads that both saw
                        // null from each creating their own registry.
                        VersionRegistry.instance
                            ?: VersionRegistry().also {
                                // The versions set is assigned before the registry is stored in
                                // instance, so code on the locked path never sees a registry
                                // without its set.
                                it.versions = HashSet()
                                VersionRegistry.instance = it
                            }
                    }
                UserAgentBuilder(versions, registry)
            }
        }
    }

    /**
     * Kinds 8 and 11 share the same path as the default: the argument is cast to SourceRecord,
     * mapped, and the result wrapped. Kinds 12 and 13 only check the argument's type and wrap
     * null.
     */
    override fun transform(arg: Any?): TaskImpl =
        when (kind) {
            8, 11 -> T1_2.h(RecordMapper.map(arg as SourceRecord))
            12 -> {
                // The cast has no result to use. It only makes a wrong argument type fail with
                // ClassCastException before null is wrapped.
                arg as CompletionOutcome
                T1_2.h(null)
            }
            13 -> {
                arg as SyncOutcome
                T1_2.h(null)
            }
            else -> T1_2.h(RecordMapper.map(arg as SourceRecord))
        }

    /**
     * Ignores the task and always returns -1, whatever its state.
     */
    override fun then(input: PendingTask): Any = -1

    override fun onAvailable(provider: ValueProvider) {
        // Intentionally a no-op.
    }

    override fun reply(message: Any?) {
        // The kind only chooses which channel name appears in the connection error. Every branch
        // handles the reply the same way.
        when (kind) {
            16 -> {
                if (message is List<*>) {
                    // A list with more than one element is read as an error triple of code,
                    // details and an optional message, for example ["code", "details", null]. An
                    // empty or one-element list takes no action.
                    if (message.size > 1) {
                        val code = message[0] as String
                        val details = message[1] as String
                        val msg = message[2] as String?
                        Result.failure<Unit>(ChannelError(code, details, msg))
                    }
                } else {
                    // A reply that is not a list at all is treated as a connection failure on that
                    // channel.
                    Result.failure<Unit>(
                        ChannelUtils.connectionError("dev.flutter.pigeon.webview_flutter_android.ConsoleMessage.pigeon_newInstance"),
                    )
                }
            }
            17 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val details = message[1] as String
                        val msg = message[2] as String?
                        Result.failure<Unit>(ChannelError(code, details, msg))
                    }
                } else {
                    Result.failure<Unit>(
                        ChannelUtils.connectionError("dev.flutter.pigeon.webview_flutter_android.CookieManager.pigeon_newInstance"),
                    )
                }
            }
            18 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val details = message[1] as String
                        val msg = message[2] as String?
                        Result.failure<Unit>(ChannelError(code, details, msg))
                    }
                } else {
                    Result.failure<Unit>(
                        ChannelUtils.connectionError("dev.flutter.pigeon.webview_flutter_android.CustomViewCallback.pigeon_newInstance"),
                    )
                }
            }
            20 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val details = message[1] as String
                        val msg = message[2] as String?
                        Result.failure<Unit>(ChannelError(code, details, msg))
                    }
                } else {
                    Result.failure<Unit>(
                        ChannelUtils.connectionError("dev.flutter.pigeon.webview_flutter_android.DownloadListener.onDownloadStart"),
                    )
                }
            }
            21 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val details = message[1] as String
                        val msg = message[2] as String?
                        Result.failure<Unit>(ChannelError(code, details, msg))
                    }
                } else {
                    Result.failure<Unit>(
                        ChannelUtils.connectionError("dev.flutter.pigeon.webview_flutter_android.FileChooserParams.pigeon_newInstance"),
                    )
                }
            }
            22 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val details = message[1] as String
                        val msg = message[2] as String?
                        Result.failure<Unit>(ChannelError(code, details, msg))
                    }
                } else {
                    Result.failure<Unit>(
                        ChannelUtils.connectionError("dev.flutter.pigeon.webview_flutter_android.FlutterAssetManager.pigeon_newInstance"),
                    )
                }
            }
            23 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val details = message[1] as String
                        val msg = message[2] as String?
                        Result.failure<Unit>(ChannelError(code, details, msg))
                    }
                } else {
                    Result.failure<Unit>(
                        ChannelUtils.connectionError("dev.flutter.pigeon.webview_flutter_android.GeolocationPermissionsCallback.pigeon_newInstance"),
                    )
                }
            }
            25 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val details = message[1] as String
                        val msg = message[2] as String?
                        Result.failure<Unit>(ChannelError(code, details, msg))
                    }
                } else {
                    Result.failure<Unit>(
                        ChannelUtils.connectionError("dev.flutter.pigeon.webview_flutter_android.HttpAuthHandler.pigeon_newInstance"),
                    )
                }
            }
            26 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val details = message[1] as String
                        val msg = message[2] as String?
                        Result.failure<Unit>(ChannelError(code, details, msg))
                    }
                } else {
                    Result.failure<Unit>(
                        ChannelUtils.connectionError("dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage"),
                    )
                }
            }
            else -> {
                // Every kind not listed above, including any unknown value, uses the
                // PermissionRequest.pigeon_newInstance channel name.
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val details = message[1] as String
                        val msg = message[2] as String?
                        Result.failure<Unit>(ChannelError(code, details, msg))
                    }
                } else {
                    Result.failure<Unit>(
                        ChannelUtils.connectionError("dev.flutter.pigeon.webview_flutter_android.PermissionRequest.pigeon_newInstance"),
                    )
                }
            }
        }
    }

    /**
     * Each branch reads the platform object from index 0 of the argument list and then any further
     * positional arguments. A successful call replies with a one-element list holding null, and a
     * thrown exception is passed through ChannelUtils.wrapError before being sent as the reply.
     */
    override fun onMessage(input: Any?, output: ReplySink) {
        when (kind) {
            19 -> {
                // Kind 19 takes only the receiver and tells the custom view callback that the view
                // was hidden.
                val receiver = (input as List<Any?>)[0] as WebChromeClient.CustomViewCallback
                output.reply(
                    runCatching { receiver.onCustomViewHidden() }
                        .fold(
                            onSuccess = { listOf(null) },
                            onFailure = ChannelUtils::wrapError,
                        ),
                )
            }
            24 -> {
                // Kind 24 expects four entries: callback, origin, allow and retain. For example,
                // [callback, origin, true, false] grants the origin for this request without
                // remembering the choice.
                val receiver = (input as List<Any?>)[0] as GeolocationPermissions.Callback
                val origin = input[1] as String
                val allow = input[2] as Boolean
                val retain = input[3] as Boolean
                output.reply(
                    runCatching {
                        // Cast failures happen above, outside runCatching, so a malformed argument
                        // list throws instead of producing an error reply.
                        receiver.invoke(origin, allow, retain)
                    }.fold(
                        onSuccess = { listOf(null) },
                        onFailure = ChannelUtils::wrapError,
                    ),
                )
            }
            28 -> {
                val receiver = (input as List<Any?>)[0] as PermissionRequest
                // Kind 28 expects the receiver plus a list of resource strings. The list is copied
                // into an array because grant takes a String array.
                val resources = input[1] as List<String>
                output.reply(
                    runCatching {
                        receiver.grant(resources.toTypedArray<String>())
                    }.fold(
                        onSuccess = { listOf(null) },
                        onFailure = ChannelUtils::wrapError,
                    ),
                )
            }
            else -> {
                // Every kind other than 19, 24 and 28 denies the permission request. Here too only
                // the receiver at index 0 is read.
                val receiver = (input as List<Any?>)[0] as PermissionRequest
                output.reply(
                    runCatching { receiver.deny() }.fold(
                        onSuccess = { listOf(null) },
                        onFailure = ChannelUtils::wrapError,
                    ),
                )
            }
        }
    }
}
