/**
 * Represents a cell coordinate on the game board, stored as bytes.
 */
public final class Cell {

    /** Column (x) coordinate of this cell. */
    public byte col;

    /** Row (y) coordinate of this cell. */
    public byte row;

    /**
     * Values are cast to byte, so anything outside -128..127 wraps.
     */
    public Cell(int x, int y) {
        col = (byte) x;
        row = (byte) y;
    }
}
