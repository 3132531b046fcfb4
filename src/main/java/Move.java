/**
 * A computer player's move: the rack slot of the tile, the board cell of its first half and the
 * direction in which its second half lies.
 */
public final class Move {
    public int slot;
    public int cell;
    public int rotation;
}
