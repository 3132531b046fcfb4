/*
 * Drives games to their end by pre-filling a row's scores and letting one best-scoring human turn
 * finish them. The solo test follows the screens after GAME_OVER through the name entry to the
 * high score table. There the input is cleared and one key is pressed, giving the name W. The
 * multiplayer test walks the end screens of a two-player game. When a computer row wins a
 * four-player game, it pages the ranking with DOWN until no more pages remain.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.Test;

/** Job 7: game over, high score name entry, winner, ranking and solo result. */
public class GameEndTest {

    @Test
    public void soloGameEndsWithNameEntryResultAndHighscore() throws Exception {
        Phone.startToMainMenu();
        Phone.newGame(0, 0, 0);
        // With no other players the goal per colour is 36 and the rack holds a single tile.
        assertEquals(36, GameCanvas.maxValue);
        assertEquals(1, GameCanvas.rackSize);
        // Every colour is already at maxValue, so the one human turn ends the game.
        GameCanvas.rowScores[0] = new byte[] {36, 36, 36, 36, 36, 36};
        Phone.playHumanTurn();
        assertEquals(Phone.GAME_OVER, GameCanvas.state);

        Phone.action(Canvas.FIRE);
        assertEquals(20, GameCanvas.screenId);
        // The prompt is one line of the bold medium font, outline included, within the screen.
        assertTrue(Font.getFont(64, 1, 0).stringWidth(GameStrings.newHighscore) + 2 <= 176);
        // Each RIGHT_SOFT removes one character, so the loop empties the proposed name.
        while (HighScores.getInput().length() > 0) {
            Phone.press(Phone.RIGHT_SOFT);
        }
        Phone.press('9');
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(16, GameCanvas.screenId);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(12, GameCanvas.screenId);
        assertEquals("W", HighScores.entryNames[0][0]);
        // The stored first colour is 36, the score of the pre-filled row.
        assertEquals(36, HighScores.entryData[0][0][0]);
    }

    @Test
    public void multiplayerGameShowsWinnerOrPagedRanking() throws Exception {
        Phone.startToMainMenu();
        Phone.newGame(2, 0, 0);
        // 18 in every colour ends this two-player game after one human turn.
        GameCanvas.rowScores[0] = new byte[] {18, 18, 18, 18, 18, 18};
        Phone.playHumanTurn();
        assertEquals(Phone.GAME_OVER, GameCanvas.state);
        Phone.action(Canvas.FIRE);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(14, GameCanvas.screenId);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(15, GameCanvas.screenId);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(5, GameCanvas.screenId);

        // A computer wins a four-player game: the ranking pages through all four.
        Phone.newGame(2, 2, 2);
        // Row 2 holds the winning scores, so the ranking lists row 2 first.
        GameCanvas.rowScores[2] = new byte[] {18, 18, 18, 18, 18, 18};
        Phone.playHumanTurn();
        Phone.action(Canvas.FIRE);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(15, GameCanvas.screenId);
        assertEquals(2, GameCanvas.rowOrder[0]);
        // morePages and rowPage are updated while painting, so a frame is drawn before each check.
        Phone.frame();
        assertTrue(GameCanvas.morePages);
        Phone.action(Canvas.DOWN);
        Phone.frame();
        assertEquals(1, GameCanvas.rowPage);
        assertFalse(GameCanvas.morePages);
        Phone.action(Canvas.FIRE);
        assertEquals(5, GameCanvas.screenId);
    }
}
