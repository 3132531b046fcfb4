/**
 * A tile: the colors of its two halves, stored as bytes.
 */
public final class Cell {

    /** Color of the first half. */
    public byte first;

    /** Color of the second half. */
    public byte second;

    /**
     * Values are cast to byte, so anything outside -128..127 wraps.
     */
    public Cell(int first, int second) {
        this.first = (byte) first;
        this.second = (byte) second;
    }
}
