/*
 * Boots the game and checks each screen on the way to the main menu, then that every main menu
 * entry opens its screen and that the exit question can be turned down. Screen 0 runs until
 * loading ends. The left soft key on screen 1 sets the middle sound level, fifteen frames pass on
 * each of screens 2 and 3, and a key on screen 4 opens menu screen 5.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Jobs 1 and 2: the start up to the main menu, and the main menu's entries. */
public class StartTest {

    @Test
    public void startsThroughLoadingSoundQuestionAndLogosToTheMainMenu() throws Exception {
        Phone.start();
        assertEquals(0, GameCanvas.screenId);
        while (GameCanvas.screenId == 0) {
            Phone.frame();
        }
        assertEquals(1, GameCanvas.screenId);
        assertEquals(12, GameCanvas.tileImages.length);
        assertEquals(5, GameCanvas.guiImages.length);
        assertTrue(GameCanvas.manualPage3.length() > 0);

        Phone.press(Phone.LEFT_SOFT);
        assertEquals(2, GameCanvas.screenId);
        // levelCount / 2 is the middle of the sound levels.
        assertEquals(SoundPlayer.levelCount / 2, GameCanvas.sound.getLevel());
        for (int i = 0; i < 15; i++) {
            Phone.frame();
        }
        assertEquals(3, GameCanvas.screenId);
        for (int i = 0; i < 15; i++) {
            Phone.frame();
        }
        assertEquals(4, GameCanvas.screenId);
        Phone.press('5');
        assertEquals(5, GameCanvas.screenId);

        // Main menu: each entry opens its screen, the right soft key asks to exit.
        int[] screens = {8, 11, 13, 17, 6, 12};
        // Starts at position 1 and skips 2, since entries 0 and 2 start games and are checked
        // below; screens[0] is not used.
        for (int position = 1; position < screens.length; position++) {
            if (position == 2) {
                continue;
            }
            Phone.menu(position);
            assertEquals(screens[position], GameCanvas.screenId);
            Phone.press(Phone.RIGHT_SOFT);
            assertEquals(5, GameCanvas.screenId);
        }
        // On the main menu the right soft key opens screen 7, where the right soft key goes back
        // without setting exitRequested.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(7, GameCanvas.screenId);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(5, GameCanvas.screenId);
        assertFalse(Ingenious.exitRequested);

        // The first New Game on a fresh phone offers the tutorial.
        Phone.menu(0);
        // Only the first New Game shows screen 8 before the setup screen 9; the second one goes
        // straight to 9.
        assertEquals(8, GameCanvas.screenId);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(9, GameCanvas.screenId);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.menu(0);
        assertEquals(9, GameCanvas.screenId);
        Phone.press(Phone.RIGHT_SOFT);

        Phone.menu(2);
        assertEquals(13, GameCanvas.screenId);
        assertTrue(GameCanvas.tutorialMode);
    }
}
