package results;

/**
 * Kind 5 answers a failed last-location read with LAST_KNOWN_LOCATION_ERROR; kind 13 answers a
 * failed location settings check with SERVICE_STATUS_DISABLED.
 */
public final class FailureReply {

    private final ReplyResult result;
    public final int kind;

    public FailureReply(ReplyResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    public void onFailure(Exception e) {
        // Any kind other than 13 gets the last-known-location error, which carries the exception's
        // message.
        if (kind == 13) {
            result.error("SERVICE_STATUS_DISABLED", "Failed to get location. Location services disabled", null);
        } else {
            result.error("LAST_KNOWN_LOCATION_ERROR", e.getMessage(), null);
        }
    }
}
