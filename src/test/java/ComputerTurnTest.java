/*
 * Plays a game whose rows 1 to 3 are set to kinds 2, 3 and 4, through one human turn and three
 * computer turns. Each computer row goes from COMPUTER to state 7 to SCORING. The test then counts
 * the occupied cells, and the start symbols that have an occupied neighbour, expecting the four
 * first-round tiles each at a different symbol.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 6: computer turns of the three levels in a game. */
public class ComputerTurnTest {

    @Test
    public void computersOfEachLevelPlaceAtTheirOwnStartSymbol() throws Exception {
        Phone.startToMainMenu();
        Phone.newGame(2, 3, 4);
        Phone.playHumanTurn();
        for (int row = 1; row < 4; row++) {
            assertEquals(Phone.COMPUTER, GameCanvas.state);
            assertEquals(row, GameCanvas.activeRow);
            // Each computer turn takes one frame to leave COMPUTER and a second to reach SCORING;
            // finishScoring then hands over to the next row.
            Phone.frame();
            assertEquals(7, GameCanvas.state);
            Phone.frame();
            assertEquals(Phone.SCORING, GameCanvas.state);
            Phone.finishScoring();
        }
        assertEquals(1, GameCanvas.state);
        // moveCount 2 shows the round ended after the four turns.
        assertEquals(2, GameCanvas.moveCount);

        // Four tiles, each at a start symbol of its own.
        HexBoard board = GameCanvas.level;
        int placed = 0;
        int usedSymbols = 0;
        for (int cell = 0; cell < board.size; cell++) {
            if (board.cellAt(cell) >= 0) {
                placed++;
            }
        }
        for (int direction = 0; direction < 6; direction++) {
            // A start symbol is taken as the cell five steps from the centre in each of the six
            // directions.
            int symbol = board.walkSteps(board.size / 2, direction, 5);
            for (int side = 0; side < 6; side++) {
                if (board.cellAt(board.neighbour(symbol, side)) >= 0) {
                    usedSymbols++;
                    break;
                }
            }
        }
        // 8 is the two halves of each of the four tiles; the other 6 cells are occupied before any
        // move.
        assertEquals(6 + 8, placed);
        // One symbol per turn: no two tiles share a start symbol.
        assertEquals(4, usedSymbols);
    }
}
