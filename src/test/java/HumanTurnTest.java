/*
 * Plays the human's first turn of a two-player game through key presses. It checks moving the rack
 * cursor, toggling the cursor with the left soft key, and '#' opening state 9, which '5' leaves
 * back to HUMAN_PICK. It also checks the rotation keys '3' and '1', zoom with '*', and a refused
 * placement that shows a message. The tile is then placed where Phone.aimBest finds the most
 * points, and the board, the emptied rack slot and the row's score are checked. After scoring,
 * play passes to the computer and the slot is filled again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 5: a human turn, from picking a rack tile to the scoring animation. */
public class HumanTurnTest {

    @Test
    public void picksRotatesZoomsAndPlacesATile() throws Exception {
        Phone.startToMainMenu();
        Phone.newGame(2, 0, 0);
        assertEquals(Phone.HUMAN_PICK, GameCanvas.state);
        assertEquals(1, GameCanvas.moveCount);

        Phone.action(Canvas.RIGHT);
        assertEquals(1, GameCanvas.activeCol);
        Phone.press(Phone.LEFT_SOFT);
        assertFalse(GameCanvas.cursorOn);
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(GameCanvas.cursorOn);
        Phone.press('#');
        assertEquals(9, GameCanvas.state);
        Phone.press('5');
        assertEquals(Phone.HUMAN_PICK, GameCanvas.state);

        Phone.action(Canvas.FIRE);
        assertEquals(Phone.HUMAN_PLACE, GameCanvas.state);
        Cell tile = GameCanvas.activeCell;
        assertEquals(GameCanvas.grid[0][1], tile);
        // Key 3 sets rotation 4 and two presses of 1 bring it to 2, one step back per press.
        Phone.press('3');
        assertEquals(4, GameCanvas.rotation);
        Phone.press('1');
        Phone.press('1');
        assertEquals(2, GameCanvas.rotation);
        Phone.press('*');
        assertTrue(GameCanvas.zoomed);
        Phone.press('*');
        assertFalse(GameCanvas.zoomed);
        Phone.action(Canvas.UP);
        // UP leaves the cursor on row 6.
        assertEquals(6, GameCanvas.cursorY);

        // The centre is no start symbol's neighbour: illegal in the first round.
        GameCanvas.cursorY = 7;
        Phone.action(Canvas.FIRE);
        assertEquals(Phone.HUMAN_PLACE, GameCanvas.state);
        assertNotNull(GameCanvas.messageLines);
        // A frame is drawn while the message shows, before aiming again.
        Phone.frame();

        // aimBest returns moveScore of the placement it chose, the points the row should gain.
        int points = Phone.aimBest();
        int cell = GameCanvas.level.indexOf(GameCanvas.cursorX, GameCanvas.cursorY);
        // The total is read before FIRE so that the rise can be compared with points.
        int total = sum(GameCanvas.rowScores[0]);
        Phone.action(Canvas.FIRE);
        assertEquals(Phone.SCORING, GameCanvas.state);
        // The used slot is empty during scoring and is refilled once finishScoring hands the turn
        // on.
        assertNull(GameCanvas.grid[0][1]);
        assertEquals(tile.first, GameCanvas.level.cellAt(cell));
        assertEquals(tile.second, GameCanvas.level.cellAt(GameCanvas.level.neighbour(cell, GameCanvas.rotation)));
        assertEquals(total + points, sum(GameCanvas.rowScores[0]));

        Phone.finishScoring();
        assertEquals(Phone.COMPUTER, GameCanvas.state);
        assertNotNull(GameCanvas.grid[0][1]);
    }

    /**
     * Sums all six colours of one row's scores.
     */
    private static int sum(byte[] scores) {
        int total = 0;
        for (int i = 0; i < 6; i++) {
            total += scores[i];
        }
        return total;
    }
}
