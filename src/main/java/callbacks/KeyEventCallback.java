package callbacks;

import support.CallBuilder;

/**
 * Kind 0 is one responder's answer to a key event. Once every responder has answered and none
 * handled the event, the keyboard manager hands it to the text input.
 */
public final class KeyEventCallback {

    public final int kind;
    public CallBuilder builder;
    public boolean called;

    public KeyEventCallback(int kind) {
        this.kind = kind;
    }

    /**
     * Single use: a second call throws.
     */
    public void onKeyEventHandled(boolean handled) {
        if (called) {
            throw new IllegalStateException("The onKeyEventHandledCallback should be called exactly once.");
        }
        called = true;
        // The builder is shared by all responders of one event. One handled answer is enough to
        // keep the event from the text input.
        builder.unrepliedCount--;
        builder.handled |= handled;
        if (builder.unrepliedCount == 0 && !builder.handled) {
            builder.manager.dispatchKeyToInput(builder.event);
        }
    }
}
