/*
 * Tests the event transport wiring. It covers the delivery context builder and its required-field
 * checks, and provider factories that build a transport hub and a job planner. It also logs a
 * client event through a queued delivery into storage, and cancels a running scheduled future
 * while dropping its pending key.
 */
package app.plugins;

import static org.junit.Assert.*;

import connection.ServiceBinding;
import delivery.DefaultDelivery;
import events.*;
import factory.InstanceFactory;
import helpers.DefaultsFactory;
import inject.DependencyProvider;
import java.util.*;
import java.util.concurrent.*;
import messaging.InitializerProvider;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import report.ClientEvent;
import scheduling.*;
import storage.EventStorage;
import timing.ClockSource;
import transport.*;

@RunWith(RobolectricTestRunner.class)
public class EventTransportTest {

    @Test
    public void builder() {
        PluginHandler b = DeliveryContext.builder();
        byte[] x = {1};
        // Backend name and priority are required; extras are optional, as the missing-properties
        // message shows.
        b.setBackendName("cct");
        b.primary = Urgency.DEFAULT;
        b.tertiary = x;
        DeliveryContext c = b.build();
        assertTrue(c.backendName.equals("cct") && c.priority == Urgency.DEFAULT && c.extras == x);
        // An empty builder names every missing required property in one message.
        assertEquals("Missing required properties: backendName priority",
                assertThrows(IllegalStateException.class, () -> DeliveryContext.builder().build()).getMessage());
        // A null backend name is rejected when it is set, not at build.
        assertEquals("Null backendName",
                assertThrows(NullPointerException.class, () -> DeliveryContext.builder().setBackendName(null)).getMessage());
    }

    @Test
    public void providerFactory() {
        // Runnable::run executes delivery work on the calling thread.
        DefaultDelivery d = new DefaultDelivery(Runnable::run, new EventStorage());
        UploadRunner u = new UploadRunner();
        WorkStarter w = new WorkStarter();
        // Kind 4 builds a TransportHub from the three providers.
        PluginHandler hubs = new PluginHandler(new DependencyProvider(d), new widget.UploaderProvider(u), new InitializerProvider(w), 4);
        TransportHub hub = (TransportHub) hubs.get();
        // Each get builds a new hub, and the factory supplies both clocks itself.
        assertTrue(hub.scheduler == d && hub.uploader == u && hub.initializer == w && hubs.get() != hub
                && hub.eventClock != null && hub.uptimeClock != null);
        Object app = RuntimeEnvironment.getApplication();
        EventStorage s = new EventStorage();
        ScheduleConfig c = new ScheduleConfig();
        int[] n = {0};
        // Kind 0 builds a JobInfoPlanner; the counter records how often the lazy value produces
        // storage.
        PluginHandler ps = new PluginHandler(new InstanceFactory(app),
                new lazy.LazyValue(() -> { n[0]++; return s; }), new config.ConfigProvider(c), 0);
        JobInfoPlanner p = (JobInfoPlanner) ps.get();
        ps.get();
        // Two gets produce the storage only once, so the lazy value caches it.
        assertTrue(p.context == app && p.eventStorage == s && p.config == c && n[0] == 1);
    }

    @Test
    public void logEvent() {
        List<Runnable> q = new ArrayList<>();
        EventStorage s = new EventStorage();
        // Fixed clocks make the stamps checkable: 11 for event time and 22 for uptime.
        TransportHub hub = new TransportHub(new ClockSource() { public long getTime() { return 11; } },
                new DefaultsFactory() { public long getTime() { return 22; } },
                new DefaultDelivery(q::add, s), null, null);
        byte[] x = {5};
        Encoding j = new Encoding("json");
        Map<String, Object> m = Map.of("messageId", "m1", "event", 1);
        // The context's null priority comes out as DEFAULT in storage.
        new PluginHandler(new DeliveryContext("cct", x, null), j, null, hub).logEvent(new LoggedEvent(new ClientEvent(m)));
        assertTrue(s.events.isEmpty());
        q.get(0).run();
        OutgoingEvent e = s.events.keySet().iterator().next();
        DeliveryContext c = s.events.get(e);
        assertTrue(s.events.size() == 1 && e.transportName.equals("FCM_CLIENT_EVENT_LOGGING"));
        // The payload is the field map rendered as JSON text.
        assertEquals(new JSONObject(m).toString(), new String(e.payload.bytes));
        assertTrue(e.payload.encoding == j && e.eventMillis == 11 && e.uptimeMillis == 22);
        assertTrue(c.backendName.equals("cct") && c.extras == x && c.priority == Urgency.DEFAULT);
    }

    @Test
    public void cancelScheduledTask() throws Exception {
        ServiceBinding b = new ServiceBinding();
        // Two pending keys; cancelling for k1 must drop only k1.
        b.pending.put("k1", 1);
        b.pending.put("k2", 2);
        ScheduledThreadPoolExecutor ex = new ScheduledThreadPoolExecutor(1);
        CountDownLatch run = new CountDownLatch(1);
        CountDownLatch go = new CountDownLatch(1);
        boolean[] done = {false};
        // The task signals that it has started and then blocks on go, so the cancel lands while it
        // is running.
        ScheduledFuture<?> f = ex.schedule(() -> { run.countDown(); go.await(); return done[0] = true; }, 0, TimeUnit.SECONDS);
        run.await();
        // The future ends up cancelled, yet the task still finishes and sets done. An interrupt
        // would have made go.await throw, so the running task is not interrupted.
        new PluginHandler(b, "k1", f, 0).cancelScheduledTask(new tasks.PendingTask());
        go.countDown();
        ex.shutdown();
        // Waiting for termination ensures the task has finished before done is checked.
        ex.awaitTermination(9, TimeUnit.SECONDS);
        assertTrue(f.isCancelled() && done[0] && b.pending.keySet().equals(Set.of("k2")));
    }
}
