import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point; manages application lifecycle,
 * display setup, and the main game loop.
 */
public class Ingenious extends MIDlet implements Runnable {

    /** Main game canvas instance. */
    public static GameCanvas gameCanvas = null;

    /** Flag to request exit from the main loop. */
    public static boolean exitRequested = false;

    /** Background thread running the game loop. */
    private Thread thread = null;

    /** Whether the game is paused. */
    public boolean paused = false;

    public Ingenious() {
        gameCanvas = new GameCanvas(this);
    }

    /** Called when the application starts or resumes. */
    public final void startApp() {
        Display.getDisplay(this).setCurrent(gameCanvas);

        // startApp also runs on every resume, so the loop thread is created only once; a second
        // thread would run a second game loop.
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }

        paused = false;
    }

    /** Called when the application is destroyed. */
    public final void destroyApp(boolean aUnconditional) {
        HighScores.saveScores();
        GameCanvas.saveSettings();
        notifyDestroyed();
    }

    /** Called when the application is paused. */
    public final void pauseApp() {
        paused = true;
        notifyPaused();
    }

    /** Main game loop; runs at ~10 fps via busy-wait. */
    public final void run() {
        while (true) {
            long startTime = System.currentTimeMillis();

            if (!paused) {
                Thread.yield();
                gameCanvas.repaint();
                gameCanvas.serviceRepaints();

                // The sound player may not exist yet, so its update is skipped until it does.
                if (GameCanvas.sound != null) {
                    GameCanvas.sound.update();
                }
            }

            try {
                // Waits until 100 ms have passed since the frame began, capping the loop near 10
                // frames per second. The wait also runs while paused.
                while (System.currentTimeMillis() - startTime < 100) {
                    Thread.yield();
                }
            } catch (Exception e) {}

            if (exitRequested) {
                break;
            }
        }

        // Reached only after exitRequested is set; this saves scores and settings before ending
        // the MIDlet.
        destroyApp(false);
    }
}
