/*
 * Opens the pause menu with the right soft key during a two-player game and enters each of its
 * first four entries. It checks the state each entry reaches, and that the right soft key returns
 * to state 13. In the pause menu the right soft key resumes HUMAN_PICK, and the fifth entry leaves
 * for the main menu with no board.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 8: the pause menu in a game. */
public class PauseMenuTest {

    @Test
    public void opensEachEntryAndReturnsToTheGameOrMainMenu() throws Exception {
        Phone.startToMainMenu();
        Phone.newGame(2, 0, 0);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(13, GameCanvas.state);
        // Standings, Save Game, Manual, Options each open and go back to the pause menu.
        int[] states = {9, 15, 16, 14};
        for (int position = 0; position < states.length; position++) {
            // Each return to the pause menu selects its first entry again, so DOWN position times
            // reaches the entry.
            Phone.actions(Canvas.DOWN, position);
            Phone.action(Canvas.FIRE);
            assertEquals(states[position], GameCanvas.state);
            Phone.press(Phone.RIGHT_SOFT);
            assertEquals(13, GameCanvas.state);
        }
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(Phone.HUMAN_PICK, GameCanvas.state);

        Phone.press(Phone.RIGHT_SOFT);
        Phone.actions(Canvas.DOWN, 4);
        Phone.action(Canvas.FIRE);
        assertEquals(5, GameCanvas.screenId);
        // level is null once the game is left.
        assertNull(GameCanvas.level);
    }
}
