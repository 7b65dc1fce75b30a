/*
 * Carries the context, event storage and schedule config for one planner; the provider test builds
 * it through a handler factory.
 */
package scheduling;

import android.content.Context;

import storage.EventStorage;

public final class JobInfoPlanner {

    public final Context context;
    public final EventStorage eventStorage;
    public final ScheduleConfig config;

    public JobInfoPlanner(Context context, EventStorage eventStorage, ScheduleConfig config) {
        this.context = context;
        this.eventStorage = eventStorage;
        this.config = config;
    }
}
