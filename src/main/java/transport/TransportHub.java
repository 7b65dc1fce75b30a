/*
 * Bundles what event logging needs: two clocks, a scheduler, an uploader and an initializer. The
 * logging test shows events stamped by eventClock and uptimeClock and handed to the scheduler.
 */
package transport;

import delivery.WorkScheduler;

import helpers.DefaultsFactory;

import scheduling.UploadRunner;
import scheduling.WorkStarter;

import timing.ClockSource;

public final class TransportHub {

    public final ClockSource eventClock;
    /**
     * Typed as a defaults factory but read as the uptime clock.
     */
    public final DefaultsFactory uptimeClock;
    public final WorkScheduler scheduler;
    public final UploadRunner uploader;
    public final WorkStarter initializer;

    public TransportHub(ClockSource eventClock, DefaultsFactory uptimeClock, WorkScheduler scheduler, UploadRunner uploader, WorkStarter initializer) {
        this.eventClock = eventClock;
        this.uptimeClock = uptimeClock;
        this.scheduler = scheduler;
        this.uploader = uploader;
        this.initializer = initializer;
    }
}
