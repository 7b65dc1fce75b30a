package results;

/**
 * Kind 5 answers a failed last-location read with LAST_KNOWN_LOCATION_ERROR.
 */
public final class FailureReply {

    private final ReplyResult result;
    public final int kind;

    public FailureReply(ReplyResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    public void onFailure(Exception e) {
        result.error("LAST_KNOWN_LOCATION_ERROR", e.getMessage(), null);
    }
}
