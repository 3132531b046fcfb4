import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 2D tile renderer that manages a scrollable grid of tiles.
 * Handles tile lookup, pixel positioning, and clipped viewport rendering.
 */
public final class TileGrid {

    public int gapX = 0;
    public int gapY = 0;
    private HexBoard source = null;
    public int columns = 0;
    public int rows = 0;
    private Image[] tiles = null;
    public int tileWidth = 0;
    public int tileHeight = 0;
    public int originX = 0;
    public int originY = 0;
    public int viewWidth = 0;
    public int viewHeight = 0;
    public int scrollX = 0;
    public int scrollY = 0;

    public TileGrid(HexBoard source) {
        this.source = source;
        columns = this.source.width;
        rows = this.source.width;
    }

    /** Returns the total pixel width of the grid including horizontal overlap. */
    public final int getMapWidth() {
        int width = (tileWidth - gapX) * (columns - 1) + tileWidth;
        // Odd rows are shifted by half a stride, so the width gains that half. Example: tileWidth
        // 20, gapX 4, 3 columns gives 16*2+20 = 52, plus 8 = 60.
        return width + ((tileWidth - gapX) / 2);
    }

    /** Returns the total pixel height of the grid including vertical overlap. */
    public final int getMapHeight() {
        return (tileHeight - gapY) * (rows - 1) + tileHeight;
    }

    /** Sets the screen rectangle used for clipping the grid's rendering. */
    public final void setViewport(int x, int y, int width, int height) {
        originX = x;
        originY = y;
        viewWidth = width;
        viewHeight = height;
    }

    /** Assigns tile images and corresponding gap offsets for rendering. */
    public final void setTiles(Image[] tileSet, int horizontalGap, int verticalGap) {
        this.tiles = tileSet;
        tileWidth = this.tiles[0].getWidth();
        tileHeight = this.tiles[0].getHeight();
        gapX = horizontalGap;
        gapY = verticalGap;
    }

    /** Returns the tile type at the given position, or 0 if out of bounds. */
    public final int getTile(int col, int row) {
        if (col < 0 || col >= columns || row < 0 || row >= rows) {
            return 0;
        }
        // The result is shifted up by 4. The value 0 is kept for out-of-bounds, and paint skips 0
        // and draws tiles[tileType - 1].
        return source.cellAt(col, row) + 4;
    }

    /** Calculates the screen X coordinate for a tile, accounting for scroll and row offset. */
    public final int getPixelX(int col, int row) {
        int tileStride = tileWidth - gapX;
        // Odd rows sit half a stride to the right, which gives the staggered hex layout.
        return originX + scrollX + col * tileStride + (row % 2 == 1 ? tileStride / 2 : 0);
    }

    /** Calculates the screen Y coordinate for a tile, accounting for scroll offset. */
    public final int getPixelY(int row) {
        return originY + scrollY + row * (tileHeight - gapY);
    }

    /** Draws a single tile image at the computed screen position. */
    public final void drawTile(Graphics graphics, int tileType, int col, int row) {
        graphics.drawImage(tiles[tileType], getPixelX(col, row), getPixelY(row), Graphics.TOP | Graphics.LEFT);
    }

    /** Renders all visible tiles within the current viewport clip region. */
    public final void paint(Graphics graphics) {
        int tileStride = tileWidth - gapX;
        int rowStride  = tileHeight - gapY;

        // Integer division truncates, so when the row above still reaches into view by the gap,
        // start one row earlier. Example: scrollY -32, rowStride 16, gapY 4 gives rowStart 2, but
        // (32-4)/16 = 1, so rowStart becomes 1 and the offset becomes -16.
        int rowStart = -scrollY / rowStride;
        int rowYOffset = scrollY % rowStride;
        if ((-scrollY - gapY) / rowStride < rowStart) {
            rowStart--;
            rowYOffset -= rowStride;
        }

        // Same adjustment as for rows, applied to even-row columns.
        int colStart = -scrollX / tileStride;
        int colXOffset = scrollX % tileStride;
        if ((-scrollX - gapX) / tileStride < colStart) {
            colStart--;
            colXOffset -= tileStride;
        }

        // Odd rows are offset by half a stride, so their first column and x offset come from a
        // shifted scroll.
        int shiftedX = scrollX + tileStride / 2;
        int shiftedColStart = -shiftedX / tileStride;
        int shiftedColXOffset = shiftedX % tileStride;
        if ((-shiftedX - gapX) / tileStride < shiftedColStart) {
            shiftedColStart--;
            shiftedColXOffset -= tileStride;
        }

        graphics.setClip(originX, originY, viewWidth, viewHeight);
        int drawY = originY + rowYOffset;
        int rowIndex = 0;
        while (drawY < originY + viewHeight) {
            int drawX;
            int colIndex;
            if ((rowIndex + rowStart) % 2 == 1) {
                drawX = originX + shiftedColXOffset;
                colIndex = shiftedColStart;
            } else {
                drawX = originX + colXOffset;
                colIndex = colStart;
            }

            for (int cellIndex = 0; drawX < originX + viewWidth; cellIndex++) {
                int tileType;
                if ((tileType = getTile(cellIndex + colIndex, rowIndex + rowStart)) != 0) {
                    // Zero means nothing is drawn here.
                    graphics.drawImage(tiles[tileType - 1], drawX, drawY, Graphics.TOP | Graphics.LEFT);
                }
                drawX += tileStride;
            }

            drawY += rowStride;
            rowIndex++;
        }

        // Restores the clip to the full 176x220 screen for later drawing.
        graphics.setClip(0, 0, 176, 220);
    }
}
