package embedding;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import app.plugins.PluginHandler;

import channel.Messenger;

import io.flutter.plugin.editing.TextInputPlugin;

/**
 * The view that hosts the engine's output. Key events go to the keyboard manager first and reach
 * the view's own handling only when the manager lets them pass.
 */
public class HostView extends View implements ViewDelegate {

    private final Messenger messenger;
    public TextInputPlugin textInputPlugin;
    public PluginHandler keyboardManager;

    public HostView(Context context, Messenger messenger) {
        super(context);
        this.messenger = messenger;
        // Focusable, including in touch mode, so that the view receives key events and keyboard
        // input.
        setFocusable(true);
        setFocusableInTouchMode(true);
        textInputPlugin = new TextInputPlugin(context, messenger);
        keyboardManager = new PluginHandler(this);
    }

    public Messenger getBinaryMessenger() {
        return messenger;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The view's own handling runs only when the keyboard manager returns false.
        return keyboardManager.handleKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Returning true lets the soft keyboard open for this view.
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Text entry from the keyboard goes to the text input plugin.
        return textInputPlugin.createInputConnection(this, outAttrs);
    }
}
