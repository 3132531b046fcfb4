import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The one list of the game: either a list of item ids, each shown by its label, or a wrapped text.
 * Both are drawn centred between top and bottom, with arrows where more lies above or below.
 */
public final class ScrollList {

    /** Position of the selected item in the list. */
    public static int index = 0;
    /** Game action of the key that produced the last id handleKey returned. */
    public static int selected = 0;
    private static TextRenderer font = null;
    private static TextRenderer selectedFont = null;
    private static int width = 0;
    /** 0 up arrow, 1 down arrow, 2 left arrow, 3 right arrow, 4 selection mark. */
    private static Image[] images = null;
    private static String[] labels = null;
    private static int top = 0;
    private static int bottom = 0;
    private static int[] values = new int[0];
    /** The wrapped text in text mode, null in list mode. */
    private static Vector lines = null;
    /** First item or text line shown. */
    private static int first = 0;

    public static final void setup(TextRenderer font1, TextRenderer selectedFont1, int width1, Image[] images1, String[] labels1) {
        font = font1;
        selectedFont = selectedFont1;
        width = width1;
        images = images1;
        labels = labels1;
    }

    public static final void setBounds(int top1, int bottom1) {
        top = top1;
        bottom = bottom1;
    }

    /**
     * Ids with bit 0x08000000 set are value items, shown by label id & 0xFFFFFF, whose value
     * changes with LEFT and RIGHT.
     */
    public static final void setValues(int[] ids) {
        values = ids;
        lines = null;
        index = 0;
        first = 0;
    }

    public static final void setLabel(int id, String text) {
        labels[id & 0xFFFFFF] = text;
    }

    public static final void selectValue(int id) {
        for (int item = 0; item < values.length; item++) {
            if (values[item] == id) {
                index = item;
            }
        }
        showSelected();
    }

    public static final int getSelectedValue() {
        return values[index];
    }

    /**
     * Returns the selected id on FIRE or the left soft key, a value item's id on LEFT or RIGHT,
     * -2 on the right soft key and -1 for anything else.
     */
    public static final int handleKey(int keyCode, int keyAction) {
        selected = keyAction;
        if (keyCode == -7) {
            return -2;
        }

        if (keyCode == -6 || keyAction == Canvas.FIRE) {
            selected = Canvas.FIRE;
            return values[index];
        }

        if (keyAction == Canvas.UP && index > 0) {
            index--;
        } else if (keyAction == Canvas.DOWN && index < values.length - 1) {
            index++;
        } else if ((keyAction == Canvas.LEFT || keyAction == Canvas.RIGHT) && (values[index] & 0x08000000) != 0) {
            return values[index];
        }

        showSelected();
        return -1;
    }

    /** Text mode, shown from its first line. */
    public static final void setText(String text) {
        lines = font.wrap(text, width - 2 * images[0].getWidth());
        first = 0;
    }

    public static final void handleScroll(int keyAction) {
        if (keyAction == Canvas.UP && first > 0) {
            first--;
        } else if (keyAction == Canvas.DOWN && !isAtBottom()) {
            first++;
        }
    }

    public static final boolean isAtBottom() {
        return first + visibleCount() >= lines.size();
    }

    public static final void paint(Graphics g) {
        int count = lines != null ? lines.size() : values.length;
        int shown = Math.min(count - first, visibleCount());
        // A list or text that fits is centred in the band.
        int y = top + (bottom - top - shown * font.lineHeight) / 2;
        for (int line = first; line < first + shown; line++) {
            if (lines != null) {
                font.drawText(g, (String) lines.elementAt(line), 88, y, Graphics.TOP | Graphics.HCENTER);
            } else {
                String label = labels[values[line] & 0xFFFFFF];
                TextRenderer renderer = line == index && selectedFont != null ? selectedFont : font;
                renderer.drawText(g, label, 88, y, Graphics.TOP | Graphics.HCENTER);
                if (line == index) {
                    // Value items are marked with the left and right arrows that change them.
                    boolean value = (values[line] & 0x08000000) != 0;
                    int gap = (renderer.stringWidth(label) >> 1) + 2;
                    int middle = y + (font.lineHeight >> 1);
                    g.drawImage(images[value ? 2 : 4], 88 - gap, middle, Graphics.RIGHT | Graphics.VCENTER);
                    g.drawImage(images[value ? 3 : 4], 88 + gap, middle, Graphics.LEFT | Graphics.VCENTER);
                }
            }
            y += font.lineHeight;
        }

        drawScrollArrows(g, first > 0, first + shown < count);
    }

    public static final void drawScrollArrows(Graphics g, boolean up, boolean down) {
        if (up) {
            g.drawImage(images[0], width - 2, top, Graphics.RIGHT | Graphics.TOP);
        }

        if (down) {
            g.drawImage(images[1], width - 2, bottom, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }

    private static int visibleCount() {
        return (bottom - top) / font.lineHeight;
    }

    /** Scrolls the list so that the selected item is shown. */
    private static void showSelected() {
        if (index < first) {
            first = index;
        } else if (index >= first + visibleCount()) {
            first = index - visibleCount() + 1;
        }
    }
}
