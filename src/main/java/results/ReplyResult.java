package results;

import channel.CallResult;

/**
 * The reply the host hands in for each call.
 */
public interface ReplyResult extends CallResult {
}
