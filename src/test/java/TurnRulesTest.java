/*
 * Tests the turn rules on a fresh two-player game by setting scores, racks and the move count
 * directly. The first test checks with canMove which placements are allowed before and after the
 * first round. The second checks that reaching the top score in a colour gives row 0 another turn,
 * and that a rack without the weakest colour brings up a swap offer.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules a turn rests on: the first round, the extra turn and the rack swap offer. */
public class TurnRulesTest {

    @Test
    public void firstRoundAllowsOnePlayerPerStartSymbol() throws Exception {
        Phone.startToMainMenu();
        Phone.newGame(2, 0, 0);
        HexBoard board = GameCanvas.level;
        // Cells five steps from board.size / 2 in directions 0 and 1.
        int red = board.walkSteps(board.size / 2, 0, 5);
        int green = board.walkSteps(board.size / 2, 1, 5);
        int nextToRed = board.neighbour(red, 2);
        int nextToGreen = board.neighbour(green, 5);
        assertTrue(GameCanvas.canMove(nextToRed, 2));
        // In the first round a pair at board.size / 2 is refused, but one next to red is accepted.
        assertFalse(GameCanvas.canMove(board.size / 2, 2));
        board.setPair(nextToRed, (byte) 3, (byte) 3, 2);
        // Once a tile lies next to red, a second placement next to it is refused, while the cell
        // next to green stays open.
        assertFalse(GameCanvas.canMove(board.neighbour(red, 4), 4));
        assertTrue(GameCanvas.canMove(nextToGreen, 5));
        // From the second round on, any two free cells will do.
        GameCanvas.moveCount = 2;
        // From moveCount 2 on, the middle cell is allowed; nextToRed is refused now that setPair
        // has filled it.
        assertTrue(GameCanvas.canMove(board.size / 2, 2));
        assertFalse(GameCanvas.canMove(nextToRed, 0));
    }

    @Test
    public void aFullColourGivesAnExtraTurnAndAMissingWeakestColourOffersASwap() throws Exception {
        Phone.startToMainMenu();
        Phone.newGame(2, 0, 0);
        // With every colour at 17, the double colour 1 tile in slot 0 is certain to raise colour 1
        // to 18.
        GameCanvas.rowScores[0] = new byte[] {17, 17, 17, 17, 17, 17};
        GameCanvas.grid[0][0] = new Cell(1, 1);
        Phone.playHumanTurn();
        assertEquals(18, GameCanvas.rowScores[0][1]);
        // Row 0 is still to pick after its move, so it has an extra turn, and a message reports
        // it.
        assertEquals(Phone.HUMAN_PICK, GameCanvas.state);
        assertEquals(0, GameCanvas.activeRow);
        assertNotNull(GameCanvas.messageLines);
        Phone.frame();

        // No tile of the weakest colour 5 is left: the human is offered a swap.
        GameCanvas.rowScores[0] = new byte[] {1, 1, 1, 1, 1, 0};
        GameCanvas.moveCount = 2;
        for (int slot = 0; slot < 6; slot++) {
            GameCanvas.grid[0][slot] = new Cell(2, 3);
        }
        GameCanvas.activeCol = 0;
        Phone.playHumanTurn();
        // State 4 is the swap offer; the right soft key accepts it.
        assertEquals(4, GameCanvas.state);
        int bag = GameCanvas.cellStack.size();
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(5, GameCanvas.state);
        // After the swap the bag is one tile smaller: five tiles go in and six come out.
        assertEquals(bag, GameCanvas.cellStack.size() - 5 + 6);
        while (GameCanvas.state == 5) {
            Phone.frame();
        }
        assertEquals(Phone.COMPUTER, GameCanvas.state);
    }
}
