/*
 * Exercises HighScores on table 1: inserting entries in rank order, browsing the four tables from
 * the Highscores menu entry, and writing then reading the record store. allocateTables clears the
 * tables to their default name; loadScores then brings BEN and ANNA back in their ranks.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 10: the four high score tables, their entries and the record store. */
public class HighscoresTest {

    @Test
    public void pagesTablesPicksEntriesAndKeepsThem() throws Exception {
        Phone.startToMainMenu();
        // insertRecord returns the rank the entry takes; CARL's all-zero scores get -1 and no
        // place.
        assertEquals(0, HighScores.insertRecord(1, "ANNA", new byte[] {1, 1, 2, 3, 4, 5}));
        // Compared from the weakest colour up, BEN's 2 beats ANNA's 1.
        assertEquals(0, HighScores.insertRecord(1, "BEN", new byte[] {2, 2, 2, 2, 2, 2}));
        assertEquals(-1, HighScores.insertRecord(1, "CARL", new byte[6]));

        Phone.menu(5);
        assertEquals(12, GameCanvas.screenId);
        assertEquals(0, GameCanvas.scoreRowIndex);
        // LEFT from table 0 wraps to table 3, and RIGHT twice wraps back through 0 to 1.
        Phone.action(Canvas.LEFT);
        assertEquals(3, GameCanvas.scoreRowIndex);
        Phone.action(Canvas.RIGHT);
        Phone.action(Canvas.RIGHT);
        assertEquals(1, GameCanvas.scoreRowIndex);
        // DOWN selects ANNA, now second behind BEN.
        Phone.action(Canvas.DOWN);
        assertEquals(1, ScrollList.index);
        assertEquals("ANNA", HighScores.entryNames[1][ScrollList.index]);
        assertEquals(5, HighScores.entryData[1][ScrollList.index][5]);

        // LEFT_SOFT opens screen 19, the page ManualTest also reaches from here; RIGHT_SOFT twice
        // steps back to the main menu.
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(19, GameCanvas.screenId);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(12, GameCanvas.screenId);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(5, GameCanvas.screenId);

        HighScores.saveScores();
        HighScores.allocateTables(4, 5);
        // Until the store is read, the table holds the default name GameStrings.text6.
        assertEquals(GameStrings.text6, HighScores.entryNames[1][0]);
        HighScores.loadScores();
        assertEquals("BEN", HighScores.entryNames[1][0]);
        assertEquals("ANNA", HighScores.entryNames[1][1]);
        assertEquals(4, HighScores.entryData[1][1][4]);
    }
}
