/*
 * Plays the whole tutorial through a loop that reacts to each state as a player would, and records
 * each tutorial step that shows its text (state 0). Tutorial steps 2 and 4 are answered wrongly
 * once on purpose, so the expected record shows both of them twice. The loop is capped at 3000
 * rounds, so a tutorial that never ends fails the comparison of steps rather than hanging the
 * test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 12: the guided game through tutorial steps 0 to 19 and its forced choices. */
public class TutorialTest {

    @Test
    public void guidesThroughAllStepsAndRepeatsAfterWrongChoices() throws Exception {
        Phone.startToMainMenu();
        Phone.menu(2);
        assertTrue(GameCanvas.tutorialMode);
        StringBuffer steps = new StringBuffer();
        boolean wrongTile = true;
        boolean wrongPlace = true;
        int previous = -1;
        int previousStep = -1;
        for (int i = 0; i < 3000 && GameCanvas.tutorialMode; i++) {
            int state = GameCanvas.state;
            // A step is written down only on entering state 0 or when the step changes while in
            // it, so frames spent on one text add nothing.
            if (state == 0 && (previous != 0 || GameCanvas.tutorialStep != previousStep)) {
                steps.append(GameCanvas.tutorialStep).append(' ');
            }
            previous = state;
            previousStep = GameCanvas.tutorialStep;
            // A text is confirmed with the left soft key only once it has been read; until then
            // DOWN scrolls it.
            if (state == 0 && GameCanvas.slideOffset == 0) {
                if (GameCanvas.tutorialTextRead) {
                    Phone.press(Phone.LEFT_SOFT);
                } else {
                    Phone.action(Canvas.DOWN);
                }
            } else if (state == Phone.HUMAN_PICK && GameCanvas.tutorialStep == 2) {
                // First a wrong tile, then the double green one.
                while (isDoubleGreen(GameCanvas.grid[0][GameCanvas.activeCol]) == wrongTile) {
                    Phone.action(Canvas.RIGHT);
                }
                wrongTile = false;
                Phone.action(Canvas.FIRE);
            } else if (state == Phone.HUMAN_PLACE && GameCanvas.tutorialStep == 4 && wrongPlace) {
                // Fires at step 4 without aiming, once, so that the tutorial repeats that step.
                wrongPlace = false;
                Phone.action(Canvas.FIRE);
            } else if (state == Phone.HUMAN_PLACE) {
                Phone.aimBest();
                Phone.action(Canvas.FIRE);
            } else if (state == 1 || state == Phone.HUMAN_PICK) {
                Phone.action(Canvas.FIRE);
            } else if (state == 0x8000000A || state == 4) {
                Phone.press(Phone.LEFT_SOFT);
            } else {
                Phone.frame();
            }
        }
        // Steps 2 and 4 appear twice, once for each wrong choice.
        assertEquals("0 1 2 2 3 4 4 5 6 7 8 9 10 11 12 13 14 15 16 17 18 19 ", steps.toString());
        assertFalse(GameCanvas.tutorialMode);
        assertEquals(Phone.HUMAN_PICK, GameCanvas.state);
    }

    private static boolean isDoubleGreen(Cell tile) {
        return tile.first == 1 && tile.second == 1;
    }
}
