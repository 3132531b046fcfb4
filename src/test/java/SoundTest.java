/*
 * Checks how SoundPlayer turns levels, modes and requests into player calls, through a subclass
 * that writes each call into a log and plays nothing. The first test drives the player directly
 * and compares the logs after each update; the second goes through the options screen and checks
 * that a new game takes the chosen mode and asks for a piece of music.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 14: music and effects at the chosen level and in the chosen mode. */
public class SoundTest {

    /** Writes down what SoundPlayer asks the MMAPI side to do. */
    static final class Recorder extends SoundPlayer {
        final StringBuffer log = new StringBuffer();

        Recorder() {
            super(null, 4, 6);
        }

        /**
         * Left empty so that no real sound starts.
         */
        public void startSound(int index) {
        }

        protected void onLevelChanged(int volume) {
            log.append("volume ").append(volume).append(' ');
        }

        protected void play(int index, int loops) {
            log.append("play ").append(index).append(',').append(loops).append(' ');
        }

        protected void stopSound() {
            log.append("stop ");
        }
    }

    @Test
    public void levelAndModeDecideWhatPlays() {
        Recorder sound = new Recorder();
        // Level 2 logs volume 66, and update plays the queued effect 4 once (loops 1) and then
        // music 1 looping (loops -1).
        sound.setLevel(2);
        sound.requestSound(1, true);
        sound.queueSound(4);
        sound.update();
        assertEquals("volume 66 play 4,1 play 1,-1 ", sound.log.toString());

        // Effects only, then music only.
        sound.log.setLength(0);
        // In mode 1 only effect 5 plays; in mode 0 only music 3 does.
        sound.mode = 1;
        sound.requestSound(2, true);
        sound.queueSound(5);
        sound.update();
        sound.mode = 0;
        sound.queueSound(6);
        sound.requestSound(3, true);
        sound.update();
        assertEquals("play 5,1 play 3,-1 ", sound.log.toString());

        // Down to off stops; off mutes; up again resumes the music.
        sound.log.setLength(0);
        // Two steps down go from 66 to 33 to 0, and update then stops the sound; music asked for
        // at level 0 is not played.
        sound.previousLevel();
        sound.previousLevel();
        sound.update();
        sound.requestSound(1, true);
        sound.update();
        // Back at level 1 the waiting music 1 starts.
        sound.nextLevel();
        sound.update();
        assertEquals("volume 33 volume 0 stop volume 33 play 1,-1 ", sound.log.toString());
        sound.log.setLength(0);
        // From level 1 three steps up go to 66 and 100 and then wrap to 0, which stops the sound.
        sound.nextLevel();
        sound.nextLevel();
        sound.nextLevel();
        sound.update();
        assertEquals("volume 66 volume 100 volume 0 stop ", sound.log.toString());
    }

    @Test
    public void gameTakesTheMusicModeOfTheOptions() throws Exception {
        Phone.startToMainMenu();
        assertEquals(0, GameCanvas.sound.requested);
        // Options screen: one step down, then left, changes the music mode that the new game
        // checks.
        Phone.menu(4);
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.LEFT);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.newGame(2, 0, 0);
        assertEquals(1, GameCanvas.sound.mode);
        assertTrue(GameCanvas.sound.requested >= 1 && GameCanvas.sound.requested <= 3);
    }
}
