// Stand-in for the Flutter engine's text input plugin: one editable, and the input method's view of it.
package io.flutter.plugin.editing;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import channel.Messenger;

public class TextInputPlugin {

    public final Messenger messenger;
    public final InputMethod mImm = new InputMethod();
    public InputConnection lastInputConnection;
    private final Editable editable = Editable.Factory.getInstance().newEditable("");

    public TextInputPlugin(Context context, Messenger messenger) {
        this.messenger = messenger;
    }

    public InputConnection createInputConnection(View view, EditorInfo outAttrs) {
        Selection.setSelection(editable, editable.length());
        lastInputConnection = new InputConnectionAdaptor(view, messenger, editable, outAttrs);
        return lastInputConnection;
    }

    /**
     * Robolectric binds no input method; this one accepts text while the plugin holds a connection.
     */
    public class InputMethod {

        public boolean isAcceptingText() {
            return lastInputConnection != null;
        }
    }
}
