/*
 * Receives method calls from Dart over a named channel, checks and converts their arguments, and
 * hands the work to the shared EventSender objects. The channel is created with this handler when
 * the engine attaches, and the activity callbacks separately keep the current Activity that
 * initialize needs. Each case answers result.error and returns at its first failed check.
 * Otherwise it queues work on EventSender.dispatcher or calls EventSender.INSTANCE before
 * answering success, so success means the work was handed off, not finished.
 */
package aldabex.flutter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import errors.ErrorMessages;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import model.ActionKind;
import model.SdkConfig;

import sdk.ActionEvent;
import app.telemetry.EventDispatcher;
import app.telemetry.EventSender;
import app.telemetry.EventTask;
import sdk.SdkSupport;

import tasks.SdkTask;

/**
 * Bridges the aldabex_flutter_plugin method channel to the SDK. A missing required argument is
 * answered with error 1001, and an empty or unrecognised value with 1004.
 */
public final class TrackingPlugin
        implements FlutterPlugin, MethodCallHandler, ActivityAware
{
    /**
     * Set on attach and reattach, and cleared on either detach. The context-dependent calls do
     * nothing while it is null, and generateDeviceUid then answers null.
     */
    private Activity activity;
    /**
     * Assigned in onAttachedToEngine; onDetachedFromEngine dereferences it and so expects the
     * attach to have run first.
     */
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        // The name must match the channel the Dart plugin opens, because Flutter routes messages
        // by channel name.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(),"aldabex_flutter_plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        switch (call.method) {
            case "generateDeviceUid": {
                Context context = activity;
                if (context == null) {
                    result.success(null);
                    break;
                }
                // Passes the application context obtained from the activity rather than the
                // activity itself.
                String deviceUid = SdkSupport.getDeviceUid(context.getApplicationContext());
                result.success(deviceUid);
                break;
            }
            case "getSDKVersionSignature": {
                // Answers a fixed string without touching the SDK, so it works before initialize.
                result.success("aldabex_android_sdk");
                break;
            }
            case "initialize": {
                // siteId is checked only for null. An empty siteId passes on to createConfig,
                // unlike mobileUid.
                String siteId = call.argument("siteId");
                if(siteId == null) {
                    result.error("1001", ErrorMessages.build(2, "siteId"),null);
                    return;
                }
                String mobileUid = call.argument("mobileUid");
                if(mobileUid == null) {
                    result.error("1001", ErrorMessages.build(2, "mobileUid"),null);
                    return;
                }
                // Null is checked before empty, so a missing mobileUid gives 1001 and "" gives
                // 1004.
                if(mobileUid.isEmpty()) {
                    result.error("1004", ErrorMessages.build(3, "empty string"),null);
                    return;
                }
                Activity activity = this.activity;
                // Without an attached activity nothing is set up, yet the call still falls through
                // to success(null).
                if(activity != null) {
                    Application application = activity.getApplication();
                    try {
                        SdkConfig config = SdkSupport.createConfig(siteId, mobileUid);
                        EventDispatcher dispatcher = EventSender.dispatcher;
                        // The dispatcher state is set before the branch. When the application
                        // context is null, the state is moved on and an event is submitted instead
                        // of scheduling setup.
                        dispatcher.setState(1);
                        if (application.getApplicationContext() == null) {
                            dispatcher.setState(3);
                            dispatcher.submitEvent(2, null);
                        } else {
                            // SDK setup runs on the dispatcher's executor
                            SdkTask setupTask = new SdkTask(11, dispatcher, config, application, false);
                            // Runs asynchronously, so initialize answers before setup finishes.
                            // The uid task below is submitted to the same executor after this one.
                            dispatcher.executor.execute(setupTask);
                        }
                        // Sits inside the try, so this log line is skipped when createConfig or
                        // the scheduling throws.
                        SdkSupport.log("AldabexSDK", "[AldabexSDK] Version 2.5.1 (1)");
                    } catch (Exception e) {
                        // setup failures are ignored; the app keeps running
                    }
                    // Runs whether or not the setup above threw. The uid task is queued only while
                    // the dispatcher is not shut down, but the APP_ACTIVE event is enqueued in
                    // either case.
                    EventDispatcher dispatcher = EventSender.dispatcher;
                    if (!dispatcher.isShutdown()) {
                        EventTask uidTask = new EventTask(dispatcher, mobileUid, 0);
                        dispatcher.executor.execute(uidTask);
                    }
                    dispatcher.enqueue(new ActionEvent(System.currentTimeMillis(), ActionKind.APP_ACTIVE, "AldabexFlutter"));
                    // Removing before adding keeps a single registration of the session tracker
                    // when initialize is called more than once. Unregistering a callback that is
                    // not registered does nothing.
                    application.unregisterActivityLifecycleCallbacks(EventSender.sessionTracker);
                    application.registerActivityLifecycleCallbacks(EventSender.sessionTracker);
                }
                result.success(null);
                break;
            }
            case "trackAction": {
                String typeInput = call.argument("type");
                if(typeInput == null) {
                    result.error("1001", ErrorMessages.build(2, "type"),null);
                    return;
                }
                // resolve the label sent from Dart to its enum entry
                ActionType actionType = null;
                // Scans values() in declaration order with a case-sensitive equals. For example,
                // "AldabexActionType.tap" resolves to TAP, while "tap" or "TAP" match nothing and
                // get 1004.
                for (ActionType candidate : ActionType.values()) {
                    if (candidate.label.equals(typeInput)) {
                        actionType = candidate;
                        break;
                    }
                }
                if(actionType == null) {
                    result.error("1004", ErrorMessages.build(3, "type " + typeInput),null);
                    return;
                }
                String message = call.argument("message");
                // message is optional; when it is absent the event is built without one.
                if(message != null) {
                    EventSender.dispatcher.enqueue(new ActionEvent(System.currentTimeMillis(), actionType.coreType, message));
                } else {
                    EventSender.dispatcher.enqueue(new ActionEvent(System.currentTimeMillis(), actionType.coreType));
                }
                result.success(null);
                break;
            }
            case "setAccountIdentifier": {
                String accountType = call.argument("type");
                if(accountType == null) {
                    result.error("1001", ErrorMessages.build(2, "type"),null);
                    return;
                }
                // resolve the label sent from Dart to its enum entry
                AccountIdType type = null;
                for (AccountIdType candidate : AccountIdType.values()) {
                    if (candidate.label.equals(accountType)) {
                        type = candidate;
                        break;
                    }
                }
                // The error text names accountType, although the argument key is "type".
                if(type == null) {
                    result.error("1004", ErrorMessages.build(3, "accountType " + accountType),null);
                    return;
                }
                // The key is "accountID" with a capital ID. Null gives 1001 and empty gives 1004,
                // checked in that order.
                String accountId = call.argument("accountID");
                if(accountId == null) {
                    result.error("1001", ErrorMessages.build(2, "accountID"),null);
                    return;
                }
                if(accountId.isEmpty()) {
                    result.error("1004", ErrorMessages.build(3, "empty string"),null);
                    return;
                }
                EventDispatcher dispatcher = EventSender.dispatcher;
                // When the dispatcher is shut down the identifier is dropped, but success is still
                // answered.
                if (!dispatcher.isShutdown()) {
                    SdkTask accountTask = new SdkTask(12, dispatcher, type.coreType, accountId, false);
                    dispatcher.executor.execute(accountTask);
                }
                result.success(null);
                break;
            }
            case "trackNavigation": {
                String typeInput = call.argument("type");
                if(typeInput == null) {
                    result.error("1001", ErrorMessages.build(2, "type"),null);
                    return;
                }
                // resolve the label sent from Dart to its enum entry
                NavigationType navigationType = null;
                for (NavigationType candidate : NavigationType.values()) {
                    if (candidate.label.equals(typeInput)) {
                        navigationType = candidate;
                        break;
                    }
                }
                if(navigationType == null) {
                    result.error("1004", ErrorMessages.build(3, "type " + typeInput),null);
                    return;
                }
                String screenName = call.argument("screenName");
                // screenName is required but may be empty. pageId, pageCategory and otherInfo
                // below are optional.
                if(screenName == null) {
                    result.error("1001", ErrorMessages.build(2, "screenName"),null);
                    return;
                }
                String pageId = call.argument("pageId");
                String pageCategory = call.argument("pageCategory");
                String otherInfo = call.argument("otherInfo");
                // Each optional value is passed as read, so any that is absent goes through as
                // null.
                if(pageId != null || pageCategory != null || otherInfo != null) {
                    EventSender.INSTANCE.trackNavigation(navigationType.coreType, screenName, pageId, pageCategory, otherInfo);
                } else {
                    EventSender.INSTANCE.trackNavigation(navigationType.coreType, screenName, null, null, null);
                }
                result.success(null);
                break;
            }
            case "enableDevLogs": {
                // Locks on SdkSupport.class, the same monitor that static synchronized SdkSupport
                // methods use. Nothing here turns the flag off again.
                synchronized (SdkSupport.class) {
                    SdkSupport.devLogsEnabled = true;
                }
                result.success(null);
                break;
            }
            default: {
                // Unknown method names get notImplemented, which the Dart side sees as a
                // MissingPluginException.
                result.notImplemented();
                break;
            }
        }
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // During a configuration change the activity is cleared here and replaced in
        // onReattachedToActivityForConfigChanges. Calls arriving in between see null.
        activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(
            @NonNull ActivityPluginBinding binding
    ) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Stops the channel from calling into this instance; the channel field itself stays set.
        channel.setMethodCallHandler(null);
    }
}
