/*
 * Tests key handling in the host view. A key event waits for two responder replies, reaches text
 * input only when both report it unhandled, and is redispatched to the view's own listener when no
 * input connection exists. Further tests cover the shared instance with its named worker pool and
 * the text form of a callback description.
 */
package app.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;

import channel.ChannelCall;
import embedding.HostView;
import engine.ShellLoader;
import io.flutter.view.FlutterCallbackInformation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

    private final List<Consumer<Object>> replies = new ArrayList<>();
    private final List<Object> textInput = new ArrayList<>();

    private HostView hostView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Text input messages are recorded by their arguments. Every other message's reply is
        // kept, so the test answers the responders by hand.
        HostView view = new HostView(activity, (channel, message, reply) -> {
            if (channel.equals("flutter/textinput")) {
                textInput.add(((ChannelCall) message).arguments);
            } else {
                replies.add(reply);
            }
        });
        activity.setContentView(view);
        view.requestFocus();
        // Idling the main looper lets the focus request take effect before any key is sent.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /**
     * Reply payload a responder sends to say whether it handled the key.
     */
    private static Object handled(boolean handled) {
        return Collections.singletonMap("handled", handled);
    }

    // Dispatched as Android does, from the window's root view; each responder answers afterwards.
    private void key(HostView view, int keyCode, boolean embedder, boolean channel) {
        press(view, keyCode);
        answer(embedder, channel);
    }

    private static void press(HostView view, int keyCode) {
        // The root view claims every key down at once, before any responder has answered.
        assertTrue(view.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
    }

    private void answer(boolean embedder, boolean channel) {
        // Exactly two replies are pending per key, one per responder, answered in the order they
        // were sent.
        assertEquals(2, replies.size());
        replies.remove(0).accept(handled(embedder));
        replies.remove(0).accept(handled(channel));
    }

    private static void assertText(BaseInputConnection connection, String text, int caret) {
        assertEquals(text, connection.getEditable().toString());
        assertEquals(caret, Selection.getSelectionStart(connection.getEditable()));
        assertEquals(caret, Selection.getSelectionEnd(connection.getEditable()));
    }

    @Test
    public void keysReachTextInputOnlyWhenNoResponderHandlesThem() {
        HostView view = hostView();
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.imeOptions = EditorInfo.IME_ACTION_DONE;
        BaseInputConnection connection = (BaseInputConnection) view.onCreateInputConnection(editorInfo);

        press(view, KeyEvent.KEYCODE_A);
        // The text is unchanged until both responders have answered.
        assertText(connection, "", 0);
        answer(false, false);
        assertText(connection, "a", 1);
        connection.commitText("bcdef", 1);
        // Selecting from 5 back to 2 covers cde in abcdef, so typing x gives abxf with the caret
        // at 3.
        connection.setSelection(5, 2);
        key(view, KeyEvent.KEYCODE_X, false, false);
        assertText(connection, "abxf", 3);
        // The left arrow moves the caret from 3 to 2 without editing.
        key(view, KeyEvent.KEYCODE_DPAD_LEFT, false, false);
        assertText(connection, "abxf", 2);
        // Enter sends the editor's done action over the text input channel.
        key(view, KeyEvent.KEYCODE_ENTER, false, false);
        assertEquals(List.of(EditorInfo.IME_ACTION_DONE), textInput);
        // If either responder handles the key, the text stays as it was.
        key(view, KeyEvent.KEYCODE_Z, true, false);
        key(view, KeyEvent.KEYCODE_Z, false, true);
        assertText(connection, "abxf", 2);

        // Dispatching to the view directly also claims the key, and answering the same reply twice
        // throws.
        assertTrue(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        Consumer<Object> reply = replies.get(0);
        reply.accept(handled(false));
        assertThrows(IllegalStateException.class, () -> reply.accept(handled(false)));
    }

    @Test
    public void unhandledKeyWithoutConnectionIsRedispatchedToTheViewOnce() {
        HostView view = hostView();
        int[] seen = {0};
        // The listener counts its calls and always claims the key.
        view.setOnKeyListener((v, keyCode, event) -> ++seen[0] > 0);
        key(view, KeyEvent.KEYCODE_A, false, false);
        // A key that both responders leave unhandled, with no input connection, comes back to the
        // view once and logs nothing.
        assertEquals(1, seen[0]);
        assertTrue(ShadowLog.getLogsForTag("KeyboardManager").isEmpty());
    }

    @Test
    public void sharedInstanceIsReusedAndRunsWorkOnNamedThreads() throws Exception {
        PluginHandler shared = PluginHandler.createSharedInstance();
        // Later calls return the same object.
        assertSame(shared, PluginHandler.createSharedInstance());
        ExecutorService pool = (ExecutorService) shared.primary;
        // The worker pool is also the loader's executor.
        assertSame(pool, ((ShellLoader) shared.secondary).executor);
        // Pool threads carry the worker-name prefix from the thread factory.
        assertTrue(pool.submit(() -> Thread.currentThread().getName()).get().startsWith("flutter-worker-"));
    }

    @Test
    public void callbackDescription() {
        PluginHandler handler = new PluginHandler(null, "b", new FlutterCallbackInformation("f", "l"), 18);
        // Kind 18 describes the callback by bundle path, library path and function name, in this
        // exact format.
        assertEquals("DartCallback( bundle path: b, library path: l, function: f )", handler.toString());
    }
}
