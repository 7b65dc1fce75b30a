/*
 * Robolectric tests of the handler's audio playback roles. They cover the player channel's init
 * and dispose methods, session release against reference counts, the default processor chain,
 * filtering of AudioTrack stream events and device-id updates posted to the main looper. Each test
 * builds the handler through a different constructor and then inspects its primary or secondary
 * field.
 */
package app.plugins;

import static org.junit.Assert.*;
import static org.robolectric.util.ReflectionHelpers.*;

import android.app.Activity;
import android.media.*;
import android.os.Looper;
import audioproc.*;
import channel.ChannelCall;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import period.PeriodKey;
import playback.*;
import player.AudioPlayer;
import processing.*;
import results.ReplyResult;
import source.SourceKey;
import timing.ClockSource;

@RunWith(RobolectricTestRunner.class)
public class AudioPlaybackTest {

    /**
     * Sends one channel call carrying the id and the lazy-preparation flag, and returns what the
     * reply received: the success value, the error code or notImplemented. The placeholder stays
     * only if no reply arrives during the call.
     */
    private static Object call(PluginHandler h, String m, String id) {
        Object[] o = {"-"};
        h.onMethodCall(new ChannelCall(m, Map.of("id", id, "useLazyPreparation", true)), new ReplyResult() {
            public void success(Object r) { o[0] = r; }
            public void error(String c, String s, Object d) { o[0] = c; }
            public void notImplemented() { o[0] = "notImplemented"; }
        });
        return o[0];
    }

    @Test
    public void playerChannel() {
        // The sender drops every message; primary holds the players by id.
        PluginHandler h = new PluginHandler((c, m, r) -> { }, RuntimeEnvironment.getApplication());
        Map<String, AudioPlayer> ps = (Map) h.primary;
        // init replies success with null and stores a player under its id.
        assertNull(call(h, "init", "a"));
        AudioPlayer a = ps.get("a");
        // A second init for the same id fails with this code and keeps the first player.
        assertTrue(call(h, "init", "a").equals("Platform player a already exists") && ps.get("a") == a);
        assertEquals(Map.of(), call(h, "disposePlayer", "a"));
        assertTrue(a.disposed && ps.isEmpty());
        // Disposing an unknown id still succeeds with an empty map.
        assertEquals(Map.of(), call(h, "disposePlayer", "x"));
        call(h, "init", "b");
        call(h, "init", "c");
        // Copied before dispose-all, so the players stay reachable after the map is emptied.
        List<AudioPlayer> l = List.copyOf(ps.values());
        assertEquals(Map.of(), call(h, "disposeAllPlayers", ""));
        assertTrue(l.get(0).disposed && l.get(1).disposed && ps.isEmpty());
        // Unknown methods reach notImplemented.
        assertEquals("notImplemented", call(h, "x", ""));
    }

    @Test
    public void releaseSession() {
        PlayerCore pc = new PlayerCore();
        SourceKey k = new SourceKey();
        RefHolder r = new RefHolder();
        r.refCount = 2;
        pc.holders.put(k, r);
        PluginHandler h = new PluginHandler(pc, k);
        // secondary maps period ids to the source keys whose holders they reference.
        Map ids = (Map) h.secondary;
        PeriodKey id = new PeriodKey();
        ids.put(id, k);
        // The release drops the id mapping and decrements the matching holder from 2 to 1.
        h.releaseSession(id);
        assertTrue(r.refCount == 1 && ids.isEmpty());
        // A key with no holder in the core leaves the count at 1.
        ids.put(id, new SourceKey());
        h.releaseSession(id);
        assertEquals(1, r.refCount);
        // Releasing once more throws NullPointerException, unlike the release with the
        // unregistered key.
        assertThrows(NullPointerException.class, () -> h.releaseSession(id));
    }

    @Test
    public void processorChain() {
        Processor[] in = {new SilenceProcessor(), new SilenceProcessor()};
        // The handler appends a silence stage and then a speed stage after the two given
        // processors, giving four stages.
        Processor[] c = (Processor[]) new PluginHandler(in).secondary;
        SpeedProcessor s = (SpeedProcessor) c[3];
        StreamFormat n = StreamFormat.notSet;
        // The speed stage starts with every format unset, speed and pitch at 1, the pending output
        // rate at -1 and both buffers set to the shared empty buffer.
        assertTrue(c.length == 4 && c[0] == in[0] && c[1] == in[1] && c[2] instanceof SilenceProcessor
                && s.pendingInputFormat == n && s.pendingOutputFormat == n && s.inputFormat == n && s.outputFormat == n
                && s.speed == 1f && s.pitch == 1f && s.pendingOutputSampleRate == -1 && s.buffer == Processor.emptyBuffer
                && s.outputBuffer == Processor.emptyBuffer);
    }

    @Test
    public void streamEvents() {
        AudioFormat f = new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_MP3).build();
        AudioAttributes a = new AudioAttributes.Builder().build();
        // Offload must be reported as supported for this format and these attributes, or building
        // an offloaded track fails.
        ShadowAudioSystem.setOffloadSupported(f, a, true);
        ShadowAudioSystem.setDirectPlaybackSupport(f, a, 1);
        AudioTrack track = new AudioTrack.Builder().setAudioFormat(f).setAudioAttributes(a).setOffloadedPlayback(true).setBufferSizeInBytes(9).build();
        // A second track, whose events must be ignored.
        AudioTrack o = new AudioTrack.Builder().build();
        TrackHolder th = new TrackHolder(track);
        // Constructing the handler registers its callback and executor on the held track; they are
        // read back from the track's internal list by reflection.
        new PluginHandler(th);
        Object i = ((List<?>) getField(track, "mStreamEventCbInfoList")).get(0);
        HandlerExecutor e = getField(i, "mStreamEventExec");
        StreamEventHandler cb = getField(i, "mStreamEventCb");
        // Events for the other track are posted to the main looper and change neither flag.
        e.execute(() -> { cb.onDataRequest(o, 1); cb.onTearDown(o); });
        ShadowLooper.idleMainLooper();
        assertFalse(th.dataRequested || th.tornDown);
        // Events for the held track set both flags once the looper has run.
        e.execute(() -> { cb.onDataRequest(track, 1); cb.onTearDown(track); });
        ShadowLooper.idleMainLooper();
        assertTrue(th.dataRequested && th.tornDown);
    }

    @Test
    public void deviceIdListener() {
        Activity act = Robolectric.buildActivity(Activity.class).get();
        OutputController c = new OutputController();
        c.clock = new ClockSource();
        c.looper = Looper.getMainLooper();
        new PluginHandler(c, act);
        // Simulates a change to device 7 on the activity's context. The update is posted, so
        // deviceId reads 0 until the main looper idles.
        callInstanceMethod(act.getBaseContext(), "notifyOnDeviceChangedListeners", ClassParameter.from(int.class, 7));
        assertEquals(0, c.deviceId);
        ShadowLooper.idleMainLooper();
        assertEquals(7, c.deviceId);
    }
}
