/*
 * Lets either of two handler types serve as an Executor, so commands run on the looper the target
 * is bound to. The kind fixed at construction picks the cast that execute applies.
 */
package playback;

import android.os.Handler;

import util.LooperHandler;

import java.util.concurrent.Executor;

/**
 * Kind 0 posts to a LooperHandler, kind 1 to a Handler.
 */
public final class HandlerExecutor implements Executor {

    public final int kind;
    private final Object target;

    public HandlerExecutor(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void execute(Runnable command) {
        switch (kind) {
            case 0:
                ((LooperHandler) target).post(command);
                break;
            // Any kind other than 0 lands here, so the target must then be a Handler or the cast
            // throws ClassCastException.
            default:
                ((Handler) target).post(command);
                break;
        }
    }
}
