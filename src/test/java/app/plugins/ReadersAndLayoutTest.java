/*
 * Checks several unrelated PluginHandler roles, each built by its own constructor: a section
 * reader fed through a timestamp adjuster, a cue timeline, a message template, a line reader,
 * widget measuring and styled attribute lookups. Each test builds its handler and asserts on what
 * it returns or logs. The section reader writes every sink callback into the shared log, which
 * sync() clears before each step.
 */
package app.plugins;

import static org.junit.Assert.*;

import android.content.Context;

import captions.CaptionCue;
import cues.TimedCue;
import extractor.*;
import format.TrackFormat;
import layout.*;
import measure.Measurement;
import ts.IdGenerator;
import util.*;

import java.io.*;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ReadersAndLayoutTest {

    private final List<String> log = new ArrayList<>();
    private final PluginHandler reader = new PluginHandler("application/x-scte35");
    /**
     * Held as fields so the sync() steps of one test share one session and one adjuster state.
     */
    private final TimestampAdjust clock = new TimestampAdjust(9000);

    /**
     * Logs each track, format and sample callback as a short string, so one list shows what was
     * emitted and in what order.
     */
    private class Sink implements ExtractorSink, TrackSink {
        public TrackSink track(int id, int type) { log.add(id + " " + type); return this; }
        public void format(TrackFormat f) { log.add(f.containerMimeType + " " + f.sampleMimeType + " " + f.subsampleOffsetUs); }
        public void sampleData(int n, ByteReader r) { log.add("data " + n); }
        public void sampleMetadata(long t, int flags, int n, int o, Object c) { log.add(t + " " + flags); }
    }

    /**
     * Sets the adjuster's fields directly, then hands the reader a four-byte buffer positioned at
     * 1, so each sample carries 3 bytes.
     */
    private List<String> sync(long last, long offset) {
        log.clear();
        clock.lastUnadjustedUs = last;
        clock.offsetUs = offset;
        ByteReader d = new ByteReader(new byte[4]);
        d.position = 1;
        reader.syncPlaybackPosition(d);
        return log;
    }

    @Test
    public void sectionReader() {
        reader.attachSession(clock, new Sink(), new IdGenerator(3, 2));
        String f = "video/mp2t application/x-scte35 ";
        long unset = Long.MIN_VALUE + 1;
        // Attaching with IdGenerator(3, 2) logs track 3 of type 5 and a format with offset 0.
        assertEquals(List.of("3 5", f + 0), log);
        // Last time 1000 plus offset 500 gives sample time 1500, after the changed offset is
        // announced; then 1200 plus the same 500 gives 1700 with no new format.
        assertEquals(List.of(f + 500, "data 3", "1500 1"), sync(1000, 500));
        assertEquals(List.of("data 3", "1700 1"), sync(1200, 500));
        // With the offset unset, nothing is emitted.
        assertEquals(List.of(), sync(1000, unset));
        // With the last time unset, the sample time is the 9000 the adjuster was built with, and
        // the new offset 100 is announced.
        assertEquals(List.of(f + 100, "data 3", "9000 1"), sync(unset, 100));
    }

    private static TimedCue cue(String text, float line, long start, long end) {
        return new TimedCue(new CaptionCue(text, null, null, null, line, 0, 0, 0, 0, 0, 0, 0, 0, false, 0, 0, 0, 0), start, end);
    }

    private static String lines(List<CaptionCue> l) {
        String s = "";
        for (CaptionCue c : l) s += c.text + " " + c.line + " " + c.lineType + ";";
        return s;
    }

    @Test
    public void cueTimeline() {
        TimedCue late = cue("late", -Float.MAX_VALUE, 1000, 3000), early = cue("early", -Float.MAX_VALUE, 0, 2000), lined = cue("lined", .5f, 0, 1600);
        PluginHandler t = new PluginHandler(new ArrayList<>(List.of(late, early)));
        // Event times 0, 1000, 2000 and 3000 give size 4. indexOfTime(1500) points at 2000, which
        // is index 2, and 3000 has no later event, so it gives -1.
        assertEquals(4, t.size());
        assertEquals(1000, t.getTimeAt(1));
        assertEquals(2, t.indexOfTime(1500));
        assertEquals(-1, t.indexOfTime(3000));
        // At 2000 early has ended, leaving late alone on line -1.0.
        assertEquals("late -1.0 1;", lines(t.buildCues(2000)));
        assertThrows(IllegalArgumentException.class, () -> t.getTimeAt(4));
        // At 1500 all three are active: lined keeps 0.5 and comes first, then the other two take
        // -1.0 and -2.0 in start order, early before late, whatever their order in the list.
        List<CaptionCue> cues = new PluginHandler(new ArrayList<>(List.of(late, lined, early))).buildCues(1500);
        assertEquals("lined 0.5 0;early -1.0 1;late -2.0 1;", lines(cues));
    }

    /**
     * Every template gets the same values: the string 3 and the numbers 10, 50 and 7.
     */
    private static String message(List<?> segments, List<?> codes, List<?> patterns) {
        return new PluginHandler(new ArrayList<>(segments), new ArrayList<>(codes), new ArrayList<>(patterns), 0).formatMessage("3", 10, 50, 7);
    }

    @Test
    public void messageTemplate() {
        // Segments interleave with the coded values, giving Step, 3, of, 10 and the empty tail. In
        // the second template, code 9 with pattern x contributes nothing.
        assertEquals("Step 3 of 10", message(List.of("Step ", " of ", ""), List.of(1, 2), List.of("", "%d")));
        assertEquals("50% 7", message(List.of("", "% ", "", ""), List.of(3, 4, 9), List.of("%d", "%d", "x")));
    }

    @Test
    public void lineReader() throws Exception {
        // The queued line comes out before anything from the reader; the stream's lines then come
        // back trimmed, with the blank one skipped.
        PluginHandler r = new PluginHandler(new ArrayDeque<>(List.of("first")), new BufferedReader(new StringReader("  a \n\n b\n")));
        assertEquals("first", r.nextLine());
        r.readNextLine();
        r.readNextLine();
        assertEquals("a", r.nextLine());
        assertEquals("b", r.nextLine());
        // Once the stream is spent, readNextLine answers false and nextLine throws
        // NoSuchElementException.
        assertFalse(r.readNextLine());
        assertThrows(NoSuchElementException.class, r::nextLine);
    }

    @Test
    public void widgetMeasuring() {
        WidgetContainer root = new WidgetContainer(), c = new WidgetContainer();
        Widget wide = new Widget();
        wide.dimensionBehaviour = new int[] {3, 3};
        root.children.addAll(List.of(new Widget(), wide));
        root.setWidth(80);
        c.minWidth = 500;
        PluginHandler h = new PluginHandler(root);
        // The child's width becomes 300 even though its minWidth is 500, and minWidth is left
        // unchanged. The root gets level 2, and wide, with behaviours {3, 3}, takes the root's
        // width 80.
        h.measureChild(c, 2, 300, 200);
        assertEquals(300, c.getWidth());
        assertEquals(500, c.minWidth);
        assertEquals(2, root.optimizationLevel);
        assertEquals(80, wide.getWidth());
        // Only wide is kept, and the root's dependency graph is marked dirty.
        h.filterVisibleChildren(root);
        assertEquals(List.of(wide), h.secondary);
        assertTrue(root.dependencyGraph.dirty);
        wide.dimensionRatio = 2;
        wide.resolvedMatchDefault[0] = 4;
        // The measurer sees behaviours 1 and 3, horizontal dimension 80 and strategy 5. Its width
        // of 40 and its baseline flag are copied back to wide, and the shared measurement's
        // strategy is 0 afterwards.
        assertTrue(h.applyLayoutParams(5, wide, (w, m) -> {
            log.add(m.horizontalBehavior + " " + m.verticalBehavior + " " + m.horizontalDimension + " " + m.measureStrategy);
            m.measuredWidth = 40;
            m.measuredHasBaseline = m.needsSolverPass = true;
        }));
        assertEquals(List.of("1 3 80 5"), log);
        assertEquals(40, wide.getWidth());
        assertTrue(wide.hasBaseline);
        assertEquals(0, ((Measurement) h.tertiary).measureStrategy);
    }

    @Test
    public void styledAttributes() {
        Context app = RuntimeEnvironment.getApplication();
        int[] attrs = {android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.background};
        // Three attributes, read back by index: a framework colour reference, a literal colour and
        // a drawable reference.
        PluginHandler h = PluginHandler.obtainStyledAttributes(app, Robolectric.buildAttributeSet()
                .addAttribute(attrs[0], "@android:color/primary_text_dark").addAttribute(attrs[1], "#ff00ff00")
                .addAttribute(attrs[2], "@drawable/navigation_empty_icon").build(), attrs, 0);
        assertEquals(app.getColorStateList(android.R.color.primary_text_dark).toString(), h.resolveColorStateList(0).toString());
        assertEquals(0xff00ff00, h.resolveColorStateList(1).getDefaultColor());
        assertEquals(R.drawable.navigation_empty_icon, Shadows.shadowOf(h.resolveDrawable(2)).getCreatedFromResId());
        // loadFont answers null for index 0 without invoking the callback, which would fail the
        // test.
        assertNull(h.loadFont(0, 0, t -> fail()));
        h.recycleAttributes();
        // After recycling, reading an attribute throws.
        assertThrows(RuntimeException.class, () -> h.resolveColorStateList(1));
    }
}
