/*
 * Hands out track ids that start at a first value and step by an increment, with a sentinel until
 * the first generation.
 */
package ts;

public class IdGenerator {

    private static final int ID_UNSET = Integer.MIN_VALUE;

    private final int firstId;
    private final int increment;
    public int trackId = ID_UNSET;

    public IdGenerator(int firstId, int increment) {
        this.firstId = firstId;
        this.increment = increment;
    }

    public void generateNewId() {
        // With firstId 1 and increment 2, successive calls give 1, 3, 5.
        trackId = trackId == ID_UNSET ? firstId : trackId + increment;
    }

    public void checkInitialized() {
        // Throws until generateNewId has run at least once.
        if (trackId == ID_UNSET) {
            throw new IllegalStateException("generateNewId() must be called before retrieving ids.");
        }
    }
}
