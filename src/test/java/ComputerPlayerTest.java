/*
 * Runs ComputerPlayer on boards reached through the emulated phone and on a hand-built board. The
 * first test covers each computer row over two rounds. It checks that the chosen slot holds a
 * tile, that GameCanvas.canMove accepts the chosen cell and rotation, and that the board's cells
 * are unchanged. The second test fixes the row scores and a rack. Level 2 adds no random bonus, so
 * it must pick the double purple tile, at a placement whose purple gain equals the largest over
 * all legal placements.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules ComputerPlayer rests on: legal moves at every level, the best one at level 2. */
public class ComputerPlayerTest {

    @Test
    public void everyLevelMakesALegalMoveAndLeavesTheBoard() throws Exception {
        Phone.startToMainMenu();
        Phone.newGame(2, 3, 4);
        HexBoard board = GameCanvas.level;
        for (int round = 1; round <= 2; round++) {
            // moveCount is set directly, so canMove is checked at both values without playing any
            // turn.
            GameCanvas.moveCount = round;
            for (int row = 1; row < 4; row++) {
                byte[] before = Phone.cells(board);
                // Row r gets level r - 1, so rows 1, 2 and 3 cover levels 0, 1 and 2.
                Move move = new ComputerPlayer(row, row - 1).chooseMove(board);
                assertNotNull(GameCanvas.grid[row][move.slot]);
                assertTrue(GameCanvas.canMove(move.cell, move.rotation));
                assertArrayEquals(before, Phone.cells(board));
            }
        }
    }

    @Test
    public void levelTwoPlaysTheBestMoveInItsWeakestColour() throws Exception {
        Phone.startToMainMenu();
        GameCanvas.rowKinds = new int[] {1, 4, 0, 0};
        GameCanvas.setupRound();
        // Purple (colour 5) at 3, against 9 in every other colour, is row 1's lowest score.
        GameCanvas.rowScores = new byte[][] {new byte[6], {9, 9, 9, 9, 9, 3}, new byte[6], new byte[6]};
        GameCanvas.rackSize = 3;
        GameCanvas.grid = new Cell[4][3];
        // Slot 1 holds the double purple tile; the other tiles carry colours 0 and 1 only, so the
        // test expects slot 1.
        GameCanvas.grid[1] = new Cell[] {new Cell(0, 0), new Cell(5, 5), new Cell(0, 1)};
        GameCanvas.moveCount = 2;
        HexBoard board = new HexBoard(7, (byte) -1);
        GameCanvas.level = board;
        // A line of four purple tiles: the double purple tile gains most at its end.
        for (int x = 3; x < 7; x++) {
            board.setCell(board.indexOf(x, 6), (byte) 5);
        }
        // Level 2's minBonus and maxBonus are both 0, so its rating has no random part.
        Move move = new ComputerPlayer(1, 2).chooseMove(board);
        assertEquals(1, move.slot);
        int best = 0;
        for (int cell = 0; cell < board.size; cell++) {
            for (int rotation = 0; rotation < 6; rotation++) {
                if (GameCanvas.canMove(cell, rotation)) {
                    best = Math.max(best, purpleGain(board, cell, rotation));
                }
            }
        }
        // At least 4 shows that some legal placement reaches the line of purple cells.
        assertTrue(best >= 4);
        assertEquals(best, purpleGain(board, move.cell, move.rotation));
    }

    /**
     * Mirrors chooseMove's count for one tile of colours 5 and 5. It counts from the first half's
     * cell in the rotation direction, then from its neighbour in the opposite direction, with the
     * same -1 last argument chooseMove passes.
     */
    private static int purpleGain(HexBoard board, int cell, int rotation) {
        int other = board.neighbour(cell, rotation);
        return board.countPoints(cell, (byte) 5, rotation, -1)
                + board.countPoints(other, (byte) 5, HexBoard.opposite(rotation), -1);
    }
}
