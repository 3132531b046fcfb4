import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The board rules the turns rest on: scoring runs, free cells per player count, a full board. */
public class HexBoardTest {

    @Test
    public void scoresRunsOfTheColourAwayFromTheOtherHalf() {
        HexBoard board = new HexBoard(7, (byte) -1);
        int centre = board.size / 2;
        // Two green cells to the right of the centre, one to its left behind a red one.
        board.setCell(board.neighbour(centre, 2), (byte) 1);
        board.setCell(board.walkSteps(centre, 2, 2), (byte) 1);
        board.setCell(board.neighbour(centre, 5), (byte) 0);
        board.setCell(board.walkSteps(centre, 5, 2), (byte) 1);
        assertEquals(2, board.countPoints(centre, (byte) 1, 0, 0));
        assertEquals(0, board.countPoints(centre, (byte) 1, 2, -1));
        assertEquals(2, board.counts[0][3]);
        assertEquals(centre, board.counts[0][0]);
        board.countPoints(centre, (byte) 0, 0, 1);
        assertEquals(3, board.totalScore());
    }

    @Test
    public void freeCellsDependOnThePlayerCountAndAFullBoardHasNoMoves() {
        HexBoard two = new HexBoard(7, (byte) -1);
        HexBoard four = new HexBoard(7, (byte) -3);
        int rim = two.indexOf(7, 0);
        assertEquals(-3, two.cellAt(rim));
        assertFalse(two.isFreePair(rim, 2));
        assertTrue(four.isFreePair(rim, 2));
        assertFalse(four.isFreePair(rim, 0));
        assertFalse(two.hasNoMoves());
        for (int cell = 0; cell < two.size; cell++) {
            if (two.isFreeCell(cell)) {
                two.setCell(cell, (byte) 2);
            }
        }
        assertTrue(two.hasNoMoves());
    }
}
