import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 4: the new game screen, its player kinds, name entry and help page. */
public class SetupTest {

    @Test
    public void setsPlayerKindsEditsNamesAndStarts() throws Exception {
        Phone.startToMainMenu();
        Phone.menu(0);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(9, GameCanvas.screenId);

        // Row 1 stays human.
        Phone.actions(Canvas.DOWN, 2);
        Phone.action(Canvas.RIGHT);
        assertEquals(1, GameCanvas.rowKinds[0]);
        assertNotNull(GameCanvas.messageLines);
        Phone.frame();

        // Row 2 runs through computer levels, none and human, both ways round.
        Phone.action(Canvas.DOWN);
        int[] right = {3, 4, 0, 1, 2};
        for (int i = 0; i < right.length; i++) {
            Phone.action(Canvas.RIGHT);
            assertEquals(right[i], GameCanvas.rowKinds[1]);
        }
        Phone.action(Canvas.LEFT);
        Phone.action(Canvas.LEFT);
        Phone.action(Canvas.LEFT);
        assertEquals(4, GameCanvas.rowKinds[1]);
        Phone.actions(Canvas.RIGHT, 2);
        assertEquals(1, GameCanvas.rowKinds[1]);

        // Multi-tap name entry: 2, 0, # types "A0 "; 2 twice is B.
        Phone.action(Canvas.FIRE);
        assertEquals(10, GameCanvas.screenId);
        while (HighScores.getInput().length() > 0) {
            Phone.press(Phone.RIGHT_SOFT);
        }
        Phone.press('2');
        Phone.press('2');
        Phone.press('0');
        Phone.press('#');
        assertEquals("B0 ", HighScores.getInput());
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(9, GameCanvas.screenId);
        assertEquals("B0 ", GameCanvas.rowNames[1]);

        Phone.actions(Canvas.UP, 5);
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.FIRE);
        assertEquals(18, GameCanvas.screenId);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(9, GameCanvas.screenId);

        // Back from help, the edited row is selected again.
        assertEquals(134217737, ScrollList.getSelectedValue());
        Phone.actions(Canvas.UP, 5);
        Phone.action(Canvas.FIRE);
        assertEquals(13, GameCanvas.screenId);
        assertEquals("B0 ", GameCanvas.rowLabels[1]);
        assertEquals(2, GameCanvas.playerCount);
    }
}
