/*
 * Draws outlined single-font text and breaks long text into lines that fit a pixel width,
 * measuring with the font it draws with.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer {
	public int lineHeight = 0;
	private Font font = null;
	private int color = 0;

	public TextRenderer(int face, int style, int size, int color) {
		lineHeight = (this.font = Font.getFont(face, style, size)).getHeight();
		this.color = color;
		// The two extra pixels leave room for the outline, which drawText paints one pixel above
		// and one below the text.
		lineHeight += 2;
	}

	public final int charWidth(char ch) {
		return font.charWidth(ch);
	}

	public final int stringWidth(String text) {
		return font.stringWidth(text);
	}

	public final int substringWidth(String text, int offset, int length) {
		return font.substringWidth(text, offset, length);
	}

	// Draws the text with a black one-pixel outline under the coloured text.
	public final void drawText(Graphics graphics, String text, int x, int y, int align) {
		int width = stringWidth(text);
		int dx;
		// Alignment is resolved here and every drawString uses TOP|LEFT, since the four outline
		// copies need exact offsets and drawString accepts no VCENTER anchor.
		if((align & Graphics.HCENTER) != 0) {
			dx = x - (width >> 1);
		} else if((align & Graphics.RIGHT) != 0) {
			dx = x - width;
		} else {
			dx = x;
		}
		int dy;
		if((align & Graphics.VCENTER) != 0) {
			dy = y - (lineHeight >> 1);
		} else if((align & Graphics.BOTTOM) != 0) {
			dy = y - lineHeight;
		} else {
			dy = y;
		}
		int oldColor = graphics.getColor();
		graphics.setFont(font);
		graphics.setColor(0);
		graphics.drawString(text, dx - 1, dy, Graphics.TOP | Graphics.LEFT);
		graphics.drawString(text, dx + 1, dy, Graphics.TOP | Graphics.LEFT);
		graphics.drawString(text, dx, dy - 1, Graphics.TOP | Graphics.LEFT);
		graphics.drawString(text, dx, dy + 1, Graphics.TOP | Graphics.LEFT);
		graphics.setColor(color);
		graphics.drawString(text, dx, dy, Graphics.TOP | Graphics.LEFT);
		graphics.setColor(oldColor);
	}

	// Splits text into lines at spaces or hyphens; a backslash forces a line break.
	public final Vector wrap(String text, int maxWidth) {
		Vector lines = new Vector();
		int lineStart = 0;
		int breakAt = -1;
		int lineWidth = 0;
		int extra = 0;
		int spaceWidth = charWidth(' ');
		int length = text.length();
		for(int index = 0; index < length; ++index) {
			char ch = text.charAt(index);
			lineWidth += charWidth(ch);
			// A space or backslash is dropped at a break (extra 0); a hyphen stays at the end of
			// its line (extra 1).
			if(ch == ' ' || ch == '\\') {
				breakAt = index;
				extra = 0;
			} else if(ch == '-') {
				breakAt = index;
				extra = 1;
			}
			if(lineWidth > maxWidth || ch == '\\') {
				// A space that overflows only by its own width doesn't break yet; it stays the
				// break point for the next overflow.
				if(ch == ' ' && lineWidth - spaceWidth <= maxWidth) {
					continue;
				}
				// With no break point on this line, the word is cut before the current character,
				// which then starts the next line.
				if(breakAt < lineStart) {
					breakAt = index - 1;
					extra = 1;
				}
				lines.addElement(text.substring(lineStart, breakAt + extra));
				if(ch == '\\') {
					lineWidth = 0;
				} else {
					lineWidth -= substringWidth(text, lineStart, breakAt - lineStart + 1);
				}
				lineStart = breakAt + 1;
			}
		}
		// The remainder is always added, so empty text, or text ending in a break, yields a final
		// empty line.
		lines.addElement(text.substring(lineStart));
		return lines;
	}

}
