/*
 * Stand-in for Flutter's ActivityPluginBinding (the engine is not served here): hands the plug-in
 * the activity it is attached to.
 */
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    /**
     * Flutter's binding also registers result and permission listeners.
     */
    Activity getActivity();
}
