import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 13: Yes on the exit question ends the MIDlet, saving scores and settings for the next start. */
public class ExitTest {

    @Test
    public void exitSavesScoresAndSettings() throws Exception {
        Phone.startToMainMenu();
        Phone.menu(4);
        Phone.action(Canvas.RIGHT);
        Phone.press(Phone.RIGHT_SOFT);
        HighScores.insertRecord(2, "EVA", new byte[] {3, 3, 3, 3, 3, 4});
        assertNull(SaveStore.load("IngeniousSettings"));

        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(7, GameCanvas.screenId);
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(Ingenious.exitRequested);
        // The game loop goes on, sees the request and ends the MIDlet.
        Phone.midlet.startApp();
        for (int i = 0; i < 100 && SaveStore.load("IngeniousSettings") == null; i++) {
            Thread.sleep(50);
        }

        HighScores.allocateTables(4, 5);
        HighScores.loadScores();
        assertEquals("EVA", HighScores.entryNames[2][0]);
        assertEquals(4, HighScores.entryData[2][0][5]);
        GameCanvas.soundVolume = 0;
        GameCanvas.loadSettings();
        assertEquals(3, GameCanvas.soundVolume);
    }
}
