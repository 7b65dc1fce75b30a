/*
 * Ties listener entries to an activity's lifetime. forActivity returns the activity's registry,
 * creating one and registering it as that activity's lifecycle callback on first use. register
 * adds entries, and when the activity is destroyed every entry is cancelled and dropped. Only
 * destruction matters; the other callbacks do nothing.
 */
package tasks;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * One per activity: the entries registered here are cancelled when the activity is destroyed.
 */
public final class LifecycleRegistry implements Application.ActivityLifecycleCallbacks {

    /**
     * Weak keys let an activity be collected without removing its entry. Because forActivity is
     * static and synchronized, two threads cannot create two registries for one activity.
     */
    private static final WeakHashMap<Activity, LifecycleRegistry> registries = new WeakHashMap<>();
    private final List<SuccessEntry> entries = new ArrayList<>();

    public static synchronized LifecycleRegistry forActivity(Activity activity) {
        LifecycleRegistry registry = registries.get(activity);
        if (registry == null) {
            registry = new LifecycleRegistry();
            registries.put(activity, registry);
            // This runs only when the registry is first created, so later lookups never add a
            // second callback.
            activity.registerActivityLifecycleCallbacks(registry);
        }
        return registry;
    }

    public synchronized void register(SuccessEntry entry) {
        entries.add(entry);
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        // Holding the instance lock here keeps register from changing the list while it is
        // iterated.
        for (SuccessEntry entry : entries) {
            entry.cancel();
        }
        // Clearing after cancelling drops the references; entries registered later on the same
        // registry start from an empty list.
        entries.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
