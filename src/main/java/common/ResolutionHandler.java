package common;

import android.app.Activity;

import results.ReplyResult;

import tasks.SuccessListener;

/**
 * Kind 12: the location settings are satisfied, so the service request is answered 1.
 */
public final class ResolutionHandler implements SuccessListener {

    public final int kind;
    private final Activity activity;
    private final ReplyResult result;

    public ResolutionHandler(int kind, Activity activity, ReplyResult result) {
        this.kind = kind;
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void onSuccess(Object response) {
        result.success(1);
    }
}
