/*
 * Listens for changes to secondary displays and hands each tracked change to the thread pool as an
 * ArgumentTask tagged ADDED, CHANGED or REMOVED, carrying a DisplayInfo. Which of the three events
 * are reported is fixed at construction from a JSON array of event names. DisplayInfo objects are
 * cached per display id, filled once from DisplayManager, and evicted when a display is removed.
 * The default display is never reported, and each callback swallows any Throwable, so the listener
 * never throws back into the system.
 */
package app.telemetry;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Display;

import java.lang.reflect.Field;

import org.json.JSONArray;

import tasks.ArgumentTask;

public final class DisplayTracker implements DisplayManager.DisplayListener {
    public final DisplayManager displayManager;
    public final Handler handler;
    /**
     * Cache of DisplayInfo keyed by display id; entries are removed only in onDisplayRemoved, and
     * only when removal tracking is on.
     */
    public final SparseArray displayInfos;
    public boolean trackAdded;
    public boolean trackChanged;
    public boolean trackRemoved;

    public DisplayTracker(Context context, JSONArray events) {
        this.displayInfos = new SparseArray();
        this.trackAdded = false;
        this.trackRemoved = false;
        this.trackChanged = false;
        // getDisplayInfo checks this for null and, if it is null, builds an info holding only the
        // id.
        this.displayManager = (DisplayManager)SystemServices.getService(context, Context.DISPLAY_SERVICE, DisplayManager.class);
        this.handler = new Handler(Looper.getMainLooper());
        // Unknown names and non-string items are ignored; an empty array leaves all three flags
        // false, so no callback reports anything.
        for(int i = 0; i < events.length(); ++i) {
            String event = events.optString(i);
            if("added".equals(event)) {
                this.trackAdded = true;
            }
            else if("removed".equals(event)) {
                this.trackRemoved = true;
            }
            else if("changed".equals(event)) {
                this.trackChanged = true;
            }
        }
    }

    /**
     * Returns the cached entry if there is one; otherwise it builds an entry, fills in the name
     * and owner package when the display still exists, and caches it even when nothing could be
     * filled, so later calls do not repeat the lookup.
     */
    public DisplayInfo getDisplayInfo(int displayId) {
        DisplayInfo cached = (DisplayInfo)this.displayInfos.get(displayId);
        if(cached != null)
            return cached;
        DisplayInfo info = new DisplayInfo(displayId);
        DisplayManager dm = this.displayManager;
        if(dm != null) {
            Display display = dm.getDisplay(displayId);
            if(display != null) {
                info.name = display.getName();
                try {
                    // The owner package is read by reflection from a private Display field; if the
                    // field is absent or access is refused, the Throwable is swallowed and
                    // ownerPackage stays unset.
                    Field field = Display.class.getDeclaredField("mOwnerPackageName");
                    field.setAccessible(true);
                    Object val = field.get(display);
                    if(val instanceof String) {
                        info.ownerPackage = (String)val;
                    }
                }
                catch(Throwable ignored) {}
            }
        }
        this.displayInfos.put(displayId, info);
        return info;
    }

    @Override
    public void onDisplayAdded(int displayId) {
        try {
            if(this.trackAdded && displayId != Display.DEFAULT_DISPLAY) {
                DisplayInfo info = this.getDisplayInfo(displayId);
                // The info is looked up and cached even when the client is not ready, so a later
                // event for the same display reuses it.
                if(SdkClient.instance.isReady(false)) {
                    ThreadPools.executor.execute(new ArgumentTask("ADDED", 25, info));
                }
            }
        }
        catch(Throwable ignored) {}
    }

    @Override
    public void onDisplayChanged(int displayId) {
        try {
            if(this.trackChanged && displayId != Display.DEFAULT_DISPLAY) {
                DisplayInfo info = this.getDisplayInfo(displayId);
                if(SdkClient.instance.isReady(false)) {
                    ThreadPools.executor.execute(new ArgumentTask("CHANGED", 25, info));
                }
            }
        }
        catch(Throwable ignored) {}
    }

    @Override
    public void onDisplayRemoved(int displayId) {
        try {
            if(this.trackRemoved && displayId != Display.DEFAULT_DISPLAY) {
                // The info is fetched before eviction so the removal event still carries the name
                // gathered earlier, when the display may no longer be queryable.
                DisplayInfo info = this.getDisplayInfo(displayId);
                this.displayInfos.remove(displayId);
                if(SdkClient.instance.isReady(false)) {
                    ThreadPools.executor.execute(new ArgumentTask("REMOVED", 25, info));
                }
            }
        }
        catch(Throwable ignored) {}
    }
}
