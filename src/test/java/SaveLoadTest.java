/*
 * Plays one human turn of a two-player game, saves it into the second slot from the in-game menu,
 * quits to the main menu, then loads that slot and checks that the game comes back exactly as it
 * stood. The values taken before saving (board cells, both score rows, one rack tile and the bag
 * size) are the expected results after loading.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 9: save a game into a slot and load it from the main menu. */
public class SaveLoadTest {

    @Test
    public void savedGameGoesOnWhereItStoodAndAnEmptySlotFails() throws Exception {
        Phone.startToMainMenu();
        Phone.newGame(2, 0, 0);
        Phone.playHumanTurn();
        Phone.frame();
        Phone.frame();
        Phone.finishScoring();
        Phone.action(Canvas.FIRE);
        assertEquals(Phone.HUMAN_PICK, GameCanvas.state);
        assertEquals(2, GameCanvas.moveCount);
        byte[] board = Phone.cells(GameCanvas.level);
        // Cloned so that later changes to the live score arrays cannot alter the expected values.
        byte[][] scores = {GameCanvas.rowScores[0].clone(), GameCanvas.rowScores[1].clone()};
        Cell tile = GameCanvas.grid[0][3];
        int bag = GameCanvas.cellStack.size();

        // Right soft key, one step down and fire lead to state 15, the slot list.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.FIRE);
        assertEquals(15, GameCanvas.state);
        // Saving into the second slot shows a message and renames that slot.
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.FIRE);
        assertNotNull(GameCanvas.messageLines);
        assertTrue(GameCanvas.slotNames[1].endsWith("2)"));
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(13, GameCanvas.state);
        // Four steps down and fire leave the game for screen 5, the main menu.
        Phone.actions(Canvas.DOWN, 4);
        Phone.action(Canvas.FIRE);
        assertEquals(5, GameCanvas.screenId);

        Phone.menu(1);
        assertEquals(11, GameCanvas.screenId);
        // The list starts at the slot last used; slot 1 above it is empty.
        Phone.action(Canvas.UP);
        // Loading an empty slot keeps the list open and shows a message instead.
        Phone.action(Canvas.FIRE);
        assertEquals(11, GameCanvas.screenId);
        assertNotNull(GameCanvas.messageLines);
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.FIRE);
        assertEquals(13, GameCanvas.screenId);
        assertEquals(Phone.HUMAN_PICK, GameCanvas.state);
        // Row 0 is to move again, as before the save.
        assertEquals(0, GameCanvas.activeRow);
        assertEquals(2, GameCanvas.moveCount);
        assertArrayEquals(board, Phone.cells(GameCanvas.level));
        assertArrayEquals(scores[0], GameCanvas.rowScores[0]);
        assertArrayEquals(scores[1], GameCanvas.rowScores[1]);
        assertEquals(tile.first, GameCanvas.grid[0][3].first);
        assertEquals(tile.second, GameCanvas.grid[0][3].second);
        assertEquals(bag, GameCanvas.cellStack.size());
    }
}
