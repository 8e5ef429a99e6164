package unnamed;

/**
 * The fixed first item of the channel edit grid: the hot page ("-999") that home always shows
 * first. It cannot be dragged or removed and is never offered as a candidate.
 */
public class FixedChannel extends Channel {
    /**
     * Kept fixed so stored FixedChannel objects still read back after the class changes.
     */
    private static final long serialVersionUID = 1L;
}
