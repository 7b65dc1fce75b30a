// Stand-in for the Flutter engine's input connection over the plugin's editable.
package io.flutter.plugin.editing;

import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;

import channel.ChannelCall;
import channel.Messenger;

public class InputConnectionAdaptor extends BaseInputConnection {

    public Editable mEditable;
    public EditorInfo mEditorInfo;
    private final Messenger messenger;

    public InputConnectionAdaptor(View view, Messenger messenger, Editable editable, EditorInfo editorInfo) {
        super(view, true);
        this.messenger = messenger;
        this.mEditable = editable;
        this.mEditorInfo = editorInfo;
    }

    @Override
    public Editable getEditable() {
        return mEditable;
    }

    public boolean handleHorizontalMovement(boolean left, boolean shift) {
        int end = Selection.getSelectionEnd(mEditable);
        int newEnd = left ? Math.max(end - 1, 0) : Math.min(end + 1, mEditable.length());
        setSelection(shift ? Selection.getSelectionStart(mEditable) : newEnd, newEnd);
        return true;
    }

    /**
     * In this stub the selection end jumps to the very start or end of the text, unlike Flutter,
     * which moves it one laid-out line up or down.
     */
    public boolean handleVerticalMovement(boolean up, boolean shift) {
        int newEnd = up ? 0 : mEditable.length();
        setSelection(shift ? Selection.getSelectionStart(mEditable) : newEnd, newEnd);
        return true;
    }

    @Override
    public boolean performEditorAction(int actionCode) {
        messenger.send("flutter/textinput", new ChannelCall("TextInputClient.performAction", actionCode), null);
        return true;
    }
}
