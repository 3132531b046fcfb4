import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The phone of the tests: MicroEmulator, headless with RMS in memory, starts the MIDlet; its loop
 * is then paused so that each frame is one call of GameCanvas.paint from here.
 */
final class Phone {
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int HUMAN_PICK = 0x80000002;
    static final int HUMAN_PLACE = 0x80000003;
    static final int COMPUTER = 0x80000006;
    static final int SCORING = 0x8000000B;
    static final int GAME_OVER = 0x8000000C;
    static Ingenious midlet;
    private static Graphics graphics;

    static void start() throws Exception {
        if (midlet != null) {
            return;
        }
        new Thread() {
            public void run() {
                Headless.main(new String[] {"--appclassloader", "system", "Ingenious"});
            }
        }.start();
        while (GameCanvas.introFrame == 0) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        midlet = (Ingenious) MIDletBridge.getCurrentMIDlet();
        midlet.pauseApp();
        // A frame the loop had already begun ends before the tests take over.
        Thread.sleep(200);
        graphics = Image.createImage(176, 220).getGraphics();
        frame();
    }

    /** Starts the phone and goes through loading, the sound question (Yes) and the logos. */
    static void startToMainMenu() throws Exception {
        if (midlet != null) {
            GameCanvas.setScreen(5);
            return;
        }
        start();
        while (GameCanvas.screenId == 0) {
            frame();
        }
        press(LEFT_SOFT);
        while (GameCanvas.screenId != 4) {
            frame();
        }
        action(Canvas.FIRE);
        assertEquals(5, GameCanvas.screenId);
    }

    static void frame() {
        Ingenious.gameCanvas.paint(graphics);
    }

    static void press(int keyCode) {
        Ingenious.gameCanvas.keyPressed(keyCode);
        frame();
    }

    static void action(int gameAction) {
        press(Ingenious.gameCanvas.getKeyCode(gameAction));
    }

    static void actions(int gameAction, int times) {
        for (int i = 0; i < times; i++) {
            action(gameAction);
        }
    }

    /** Main menu item at this position (New Game, Load Game, Tutorial, Manual, Options, Highscores). */
    static void menu(int position) {
        actions(Canvas.DOWN, position);
        action(Canvas.FIRE);
    }

    /** From the main menu: a new game of these player kinds (row 1 stays human). */
    static void newGame(int kind2, int kind3, int kind4) {
        menu(0);
        if (GameCanvas.screenId == 8) {
            press(RIGHT_SOFT);
        }
        assertEquals(9, GameCanvas.screenId);
        int[] kinds = {kind2, kind3, kind4};
        actions(Canvas.DOWN, 3);
        for (int row = 1; row < 4; row++) {
            while (GameCanvas.rowKinds[row] != kinds[row - 1]) {
                action(Canvas.RIGHT);
            }
            action(Canvas.DOWN);
        }
        actions(Canvas.UP, 5);
        action(Canvas.FIRE);
        assertEquals(13, GameCanvas.screenId);
        if (GameCanvas.state == 1) {
            action(Canvas.FIRE);
        }
    }

    /** Puts the cursor on the legal placement of the active tile that scores most. */
    static int aimBest() {
        HexBoard board = GameCanvas.level;
        int best = -1;
        int bestCell = 0;
        int bestRotation = 0;
        for (int cell = 0; cell < board.size; cell++) {
            for (int rotation = 0; rotation < 6; rotation++) {
                if (GameCanvas.canMove(cell, rotation)) {
                    GameCanvas.cursorX = board.columnOf(cell);
                    GameCanvas.cursorY = board.rowOf(cell);
                    GameCanvas.rotation = rotation;
                    int score = GameCanvas.moveScore();
                    if (score > best) {
                        best = score;
                        bestCell = cell;
                        bestRotation = rotation;
                    }
                }
            }
        }
        GameCanvas.cursorX = board.columnOf(bestCell);
        GameCanvas.cursorY = board.rowOf(bestCell);
        GameCanvas.rotation = bestRotation;
        return best;
    }

    /** Plays the human turn: picks the selected rack tile and places it where it scores most. */
    static void playHumanTurn() {
        assertEquals(HUMAN_PICK, GameCanvas.state);
        action(Canvas.FIRE);
        assertEquals(HUMAN_PLACE, GameCanvas.state);
        aimBest();
        action(Canvas.FIRE);
        assertEquals(SCORING, GameCanvas.state);
        finishScoring();
    }

    static void finishScoring() {
        for (int i = 0; i < 200 && GameCanvas.state == SCORING; i++) {
            frame();
        }
        assertTrue(GameCanvas.state != SCORING);
    }

    static byte[] cells(HexBoard board) {
        byte[] cells = new byte[board.size];
        for (int cell = 0; cell < board.size; cell++) {
            cells[cell] = board.cellAt(cell);
        }
        return cells;
    }
}
