/*
 * Scrolls the manual page opened from main menu position 3 with DOWN until ScrollList.isAtBottom.
 * It sends one DOWN more, then scrolls up and down again by the same count. It also opens the page
 * reached from the high score table's left soft key.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 11: the manual's text pages scroll. */
public class ManualTest {

    @Test
    public void manualPageScrollsToItsEndAndBack() throws Exception {
        Phone.startToMainMenu();
        Phone.menu(3);
        assertEquals(17, GameCanvas.screenId);
        assertFalse(ScrollList.isAtBottom());
        int lines = 0;
        // Counts the DOWN steps to the bottom, one line each.
        while (!ScrollList.isAtBottom()) {
            Phone.action(Canvas.DOWN);
            lines++;
        }
        // One DOWN beyond the bottom, which ScrollList.handleScroll ignores there.
        Phone.action(Canvas.DOWN);
        Phone.actions(Canvas.UP, lines);
        assertFalse(ScrollList.isAtBottom());
        Phone.actions(Canvas.DOWN, lines);
        assertTrue(ScrollList.isAtBottom());
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(5, GameCanvas.screenId);

        // Page 3 opens from the highscores' Info, page 2 from the new game's Help.
        Phone.menu(5);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(19, GameCanvas.screenId);
        // This page also starts longer than the space it is shown in.
        assertFalse(ScrollList.isAtBottom());
    }
}
