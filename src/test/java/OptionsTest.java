/*
 * Changes the sound level in the options from its default of 2, and the second option with RIGHT,
 * then leaves with the right soft key. It then saves and reloads the settings record. The level
 * runs from 0 to 3 and wraps both ways: LEFT from 0 gives 3, and RIGHT from 3 gives 0.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 3: sound level and music mode in the options, kept in the settings record. */
public class OptionsTest {

    @Test
    public void changesSoundLevelAndMusicModeAndKeepsThem() throws Exception {
        Phone.startToMainMenu();
        Phone.menu(4);
        assertEquals(6, GameCanvas.screenId);
        assertEquals(2, GameCanvas.sound.getLevel());
        Phone.action(Canvas.LEFT);
        assertEquals(1, GameCanvas.sound.getLevel());
        Phone.action(Canvas.LEFT);
        assertEquals(0, GameCanvas.sound.getLevel());
        Phone.action(Canvas.LEFT);
        assertEquals(3, GameCanvas.sound.getLevel());
        Phone.action(Canvas.RIGHT);
        assertEquals(0, GameCanvas.sound.getLevel());
        Phone.action(Canvas.RIGHT);
        assertEquals(1, GameCanvas.sound.getLevel());

        // DOWN moves to the second item, which RIGHT changes before FIRE.
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.RIGHT);
        Phone.action(Canvas.FIRE);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(5, GameCanvas.screenId);

        GameCanvas.saveSettings();
        byte[] record = SaveStore.load("IngeniousSettings");
        // The sound level is the record's second-to-last byte and the second option its last.
        assertEquals(1, record[record.length - 2]);
        assertEquals(0, record[record.length - 1]);
        // soundVolume is cleared first, so the 1 can only come from the record.
        GameCanvas.soundVolume = 0;
        GameCanvas.loadSettings();
        assertEquals(1, GameCanvas.soundVolume);
    }
}
