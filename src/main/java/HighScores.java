import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Persists and manages high score tables.
 * Stores score tables of player-entered names and 6-byte encoded records,
 * and handles multi-tap entry of the player name.
 */
public final class HighScores {

    public static byte[][][] entryData  = null;
    public static String[][] entryNames = null;
    public static int tableCount = 0;
    public static int slotCount  = 0;
    private static StringBuffer input = new StringBuffer(16);
    private static TextRenderer renderer = null;
    private static int lastKey      = -1;
    private static int multiTapIndex = 0;
    private static int cursorTimer  = 0;
    private static final char[][] keyChars = {
        { '0' },
        { '1' },
        { 'A', 'B', 'C', '\u00c4', '2' },
        { 'D', 'E', 'F', '3' },
        { 'G', 'H', 'I', '4' },
        { 'J', 'K', 'L', '5' },
        { 'M', 'N', 'O', '\u00d6', '6' },
        { 'P', 'Q', 'R', 'S', '7' },
        { 'T', 'U', 'V', '\u00dc', '8' },
        { 'W', 'X', 'Y', 'Z', '9' },
        { ' ' }
    };

    public HighScores() {}

    /**
     * Allocates in-memory score tables with the given dimensions.
     *
     * @param levels number of score tables
     * @param entries number of entries per table
     */
    public static final void allocateTables(int levels, int entries) {
        entryData  = new byte[levels][entries][6];
        entryNames = new String[levels][entries];

        for (int k = 0; k < levels; k++) {
            for (int j = 0; j < entries; j++) {
                entryNames[k][j] = GameStrings.text6;
                for (int i = 0; i < 6; i++) {
                    entryData[k][j][i] = 0;
                }
            }
        }

        tableCount = levels;
        slotCount  = entries;
    }

    /**
     * Finds the first entry slot for which the given record compares as 1
     * against the stored one.
     *
     * @param levelIndex table index
     * @param data 6-byte encoded record to compare
     * @return index of that slot, or -1 if there is none
     */
    public static final int indexOfRecord(int levelIndex, byte[] data) {
        int index = -1;

        for (int k = 0; k < slotCount; k++) {
            if (GameCanvas.compareRows(data, entryData[levelIndex][k]) == 1) {
                index = k;
                break;
            }
        }

        return index;
    }

    /**
     * Inserts a new record by shifting existing entries down.
     *
     * @param levelIndex table index
     * @param name player name to store
     * @param data 6-byte encoded record to insert
     * @return index where the record was inserted, or -1 if it was not inserted
     */
    public static final int insertRecord(int levelIndex, String name, byte[] data) {
        int index;
        if ((index = indexOfRecord(levelIndex, data)) != -1) {
            for (int k = slotCount - 1; k > index; k--) {
                entryData[levelIndex][k]  = entryData[levelIndex][k - 1];
                entryNames[levelIndex][k] = entryNames[levelIndex][k - 1];
            }
            entryData[levelIndex][index]  = data;
            entryNames[levelIndex][index] = name;
        }

        return index;
    }

    /** Serializes all score tables to persistent storage. */
    public static final void saveScores() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream stream = new DataOutputStream(out);

            for (int k = 0; k < tableCount; k++) {
                for (int j = 0; j < slotCount; j++) {
                    for (int i = 0; i < 6; i++) {
                        stream.writeByte(entryData[k][j][i]);
                    }
                    stream.writeUTF(entryNames[k][j]);
                }
            }

            SaveStore.save("IngeniousHS", out.toByteArray());
        } catch (Exception e) {}
    }

    /** Deserializes score tables from persistent storage. */
    public static final void loadScores() {
        byte[] data;
        if ((data = SaveStore.load("IngeniousHS")) != null) {
            try {
                DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
                // New tables replace the old ones only once the whole record is read.
                byte[][][] loadedData = new byte[tableCount][slotCount][6];
                String[][] loadedNames = new String[tableCount][slotCount];

                for (int k = 0; k < tableCount; k++) {
                    for (int j = 0; j < slotCount; j++) {
                        for (int i = 0; i < 6; i++) {
                            loadedData[k][j][i] = stream.readByte();
                        }
                        loadedNames[k][j] = stream.readUTF();
                    }
                }

                entryData  = loadedData;
                entryNames = loadedNames;
            } catch (Exception e) {}
        }
    }

    public static final void setRenderer(TextRenderer renderer1) {
        renderer = renderer1;
        cursorTimer = 10;
    }

    public static final void setInput(String text) {
        input = new StringBuffer(text);
    }

    public static final String getInput() {
        return input.toString();
    }

    public static final void drawInput(Graphics graphics, int y) {
        if (cursorTimer < 10) {
            renderer.drawText(graphics,
                input.toString(),
                88, y,
                Graphics.TOP | Graphics.HCENTER);
        } else {
            renderer.drawText(graphics,
                new StringBuffer().append(input.toString()).append("_").toString(),
                88, y,
                Graphics.TOP | Graphics.HCENTER);
        }

        cursorTimer++;
    }

    /** Handles multi-tap name entry; returns true if the key was consumed. */
    public static final boolean handleKey(int key, int action) {
        if (key == -7 || key == -8) {
            if (input.length() > 0) {
                input.deleteCharAt(input.length() - 1);
            }

            multiTapIndex = 0;
            // A deletion ends the current multi-tap sequence
            lastKey = -1;
            return true;
        } else if (key != Canvas.KEY_POUND && (key < Canvas.KEY_NUM0 || key > Canvas.KEY_NUM9)) {
            if (action == Canvas.RIGHT) {
                cursorTimer = 10;
                return true;
            } else {
                return false;
            }
        } else {
            char c = '\u0000';
            int i = key - Canvas.KEY_NUM0;
            if (key == Canvas.KEY_POUND) {
                i = 10;
            }

            if (key == lastKey && cursorTimer < 10) {
                multiTapIndex++;
                if (multiTapIndex >= keyChars[i].length) {
                    multiTapIndex = 0;
                }
            } else {
                multiTapIndex = 0;
            }

            c = keyChars[i][multiTapIndex];
            if (key == lastKey && cursorTimer < 10) {
                input.setCharAt(input.length() - 1, c);
            } else if (input.length() < 16) {
                input.append(c);
            } else {
                // A full name takes no new letter, so a second press has none to cycle.
                key = -1;
            }

            if (keyChars[i].length > 1) {
                cursorTimer = 0;
            }

            lastKey = key;
            return true;
        }
    }
}
