/*
 * Takes an incoming call together with the result object that answers it.
 */
package channel;

public interface CallHandler {

    void onMethodCall(ChannelCall call, CallResult result);
}
