/*
 * Runs a tile-placing board game for up to four player rows on a 176 by 220 canvas, with menus,
 * saving and high scores around it. Everything lives in static fields shared by all methods.
 * keyPressed records one pending key, and each paint call consumes it while drawing the current
 * screen chosen by screenId. setScreen and setState do the one-time setup when a screen or in-game
 * state is entered, and screen 13 hands each frame to runState. A turn runs as: pick a rack tile,
 * place it on the HexBoard, applyMove scores it, the scoring animation plays, then nextTurn picks
 * the next row. Saved games and settings are byte records written and read field by field, so each
 * save method and its load method must keep the same order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas {
    /**
     * Set by the constructor. loadImages uses it to reach resources, and it is passed to
     * SoundPlayer.create, so both need the constructor to have run first.
     */
    private static Ingenious ingenious = null;
    private static TextRenderer font = null;
    private static TextRenderer fontSmall = null;
    private static TextRenderer fontLarge = null;
    public static SoundPlayer sound = null;
    /**
     * Music setting kept in 0..2 by changeMusicMode. It is stored with the settings and copied
     * into sound.mode when a game starts.
     */
    private static int musicMode = 2;
    /**
     * keyPressed writes these three on the event thread; paint reads them and clears keyPending
     * once a frame has handled the key. Only the latest key is kept, so a second press before the
     * next frame replaces the first.
     */
    public static int keyCode = 0;
    public static int keyAction = 0;
    public static boolean keyPending = false;
    /**
     * Bag of tiles not yet drawn. fillCells adds exactly 120 tiles, which matches the initial
     * capacity. pickCell removes tiles at random and shuffleRow returns them.
     */
    public static Vector cellStack = new Vector(120);
    public static Random random = new Random();
    /**
     * Racks, indexed [row][column], with rackSize columns. A null entry is an empty slot, and rows
     * whose kind is 0 stay entirely null.
     */
    public static Cell[][] grid = null;
    public static int rackSize = 0;
    /**
     * Bit col set means rack column col is drawn shifted down by slideOffset, so just those tiles
     * appear to slide in.
     */
    public static int selectedMask = 0;
    /**
     * Upper bound of every color score: 36 in a solo game and 18 otherwise, as set by setupRound.
     * Scores are clamped to it and reaching it can grant an extra turn.
     */
    public static int maxValue = 18;
    public static int playerCount = 0;
    /**
     * Kind per row: 0 is an unused row, 1 is a human, and 2, 3 and 4 are computer players of
     * increasing level (see setupRound). Row 0 cannot be changed from the setup menu.
     */
    public static int[] rowKinds = new int[]{1, 2, 0, 0};
    public static String[] rowNames = new String[]{GameStrings.defaultPlayerName + "1", GameStrings.defaultPlayerName + "2", GameStrings.defaultPlayerName + "3", GameStrings.defaultPlayerName + "4"};
    public static String[] rowLabels = new String[4];
    /**
     * Score per row and color, six bytes per row, never above maxValue. Allocated anew for each
     * new game and by loadState.
     */
    public static byte[][] rowScores = null;
    public static ComputerPlayer[] rowSolvers = new ComputerPlayer[4];
    /**
     * Row indices ranked best first, filled by sortRows for the results screens.
     */
    public static int[] rowOrder = new int[4];
    /**
     * Starts past the last row. After a new game resets it to 4, the first nextTurn increments it,
     * wraps to row 0 and counts round 1.
     */
    public static int activeRow = 4;
    public static int activeCol = 0;
    public static Cell activeCell = null;
    public static int cursorX = 0;
    public static int cursorY = 0;
    /**
     * Direction 0..5 from the first half of the held tile to its second half. It is passed to
     * level.neighbour and HexBoard.opposite.
     */
    public static int rotation = 3;
    /**
     * Round counter. nextTurn increments it on each wrap to row 0, or on every turn in a solo
     * game. canMove treats round 1 specially.
     */
    public static int moveCount = 0;
    /**
     * Set by applyMove when a color reaches maxValue. nextTurn then keeps the same row and clears
     * the flag.
     */
    public static boolean repeatTurn = false;
    public static int lastScore = 0;
    public static String[] slotNames = new String[4];
    /**
     * Set when the settings could not be read. The next New Game offers the tutorial first (screen
     * 8), and the flag is then cleared.
     */
    public static boolean loadFailed = false;
    public static int soundVolume = 0;
    /**
     * Current top-level screen, dispatched in paint. Screen 13 is the running game, whose own
     * sub-state is held in state.
     */
    public static int screenId = 0;
    public static Image[] guiImages = null;
    public static Image titleImage = null;
    public static Image titleGlowImage = null;
    public static Image backgroundImage = null;
    public static Image logoImage = null;
    public static Image scoreboardImage = null;
    public static Image scoreboard36Image = null;
    public static Image borderTopImage = null;
    public static Image borderBottomImage = null;
    public static Image alertBoxImage = null;
    public static Image rackImage = null;
    public static Image rackSoloImage = null;
    public static Image rackSelectionImage = null;
    public static Image tutorialArrow1 = null;
    public static Image tutorialArrow2 = null;
    public static Image[] tileImages = null;
    public static Image[] tileZoomImages = null;
    public static Image[] colorImages = null;
    public static TileGrid board = null;
    public static HexBoard level = null;
    public static int editRow = -1;
    public static int slotChoice = -1;
    public static int logoY = 0;
    public static int boardTop = 0;
    public static int bottomBarHeight = 0;
    public static int margin = 2;
    /**
     * Tile indices passed to board.drawTile. The scoring animation uses animFrame as the index, so
     * the length, 5, is also the number of animation frames per scored direction.
     */
    public static final int[] cellSizes = new int[]{9, 10, 11, 10, 9};
    public static int animFrame = 0;
    public static int scoreRowIndex = 0;
    public static boolean resumed = false;
    public static boolean tutorialMode = false;
    public static int tutorialStep = -1;
    public static String manualPage1 = null;
    public static String manualPage2 = null;
    public static String manualPage3 = null;
    public static Graphics graphics = null;
    public static int introFrame = 0;
    /**
     * Number of loading frames. Frames 0 to 21 each load one resource, frames 22 to 31 call
     * sound.startSound with 0 to 9, and frame 32 moves on to screen 1.
     */
    public static int introLength = 32;
    /**
     * Cycles 0..7, one step per paint. Values below 4 and from 4 upward give a half-on, half-off
     * blink.
     */
    public static int blinkFrame = 0;
    /**
     * In-game sub-state run by runState. Negative values have the top bit set, so runState paints
     * the board under them.
     */
    public static int state = 1;
    /**
     * State to resume when the pause menu (state 13) is left with back. menuReturnState does the
     * same for the score view, state 9.
     */
    public static int returnState = -1;
    public static int menuReturnState = -1;
    public static boolean cursorOn = true;
    public static boolean zoomed = false;
    public static int stateFrames = 0;
    public static boolean tutorialTextRead = false;
    public static Vector messageLines = null;
    /**
     * Left edge of the 5-pixel glow strip swept across the title by drawTitleGlow.
     */
    public static int shineX = -176;
    public static int slideOffset = 0;
    /**
     * RGB fill colors passed to Graphics.setColor, one per color index, for the score bars.
     */
    public static final int[] rowColors = new int[]{15597568, 56576, 30719, 16746496, 16776960, 11141307};
    /**
     * computeSlide sets this pair: slideDistance is the current offset and slideStep the amount it
     * shrinks by on the next frame, so bars slide in and slow down.
     */
    public static int slideDistance = 0;
    public static int slideStep = 0;
    /**
     * First row shown on the results page. morePages tells whether rows remain below it, and
     * drawRanking recomputes it every frame.
     */
    public static int rowPage = 0;
    public static boolean morePages = false;
    /**
     * Progress of the scoring animation: scoreHalf is 0 for the first tile half, 1 for the second
     * and 2 when done, and scoreDirection is the hex direction currently being highlighted.
     */
    private static int scoreHalf = 0;
    private static int scoreDirection = -1;
    /**
     * Horizontal shift of the tiled background, kept between -width and 0 by drawBackground.
     */
    private static int backgroundOffset = 0;

    /**
     * Wraps in both directions, for example 2 + 1 gives 0 and 0 - 1 gives 2. During a game (screen
     * 13) the music is restarted at once through enterGame so the new mode is heard.
     */
    public static final void changeMusicMode(int delta) {
        musicMode += delta;
        if (musicMode > 2) {
            musicMode = 0;
        }

        if (musicMode < 0) {
            musicMode = 2;
        }

        if (screenId == 13) {
            enterGame();
        }

    }

    /**
     * Copies the music mode into the player, stops what was playing via reset, and requests sound
     * 1 plus a random value modulo 3, passing true.
     */
    public static final void enterGame() {
        sound.mode = musicMode;
        sound.reset();
        sound.requestSound(1 + Math.abs(random.nextInt()) % 3, true);
    }

    /**
     * Takes the whole display, including the soft-key area, which the screens draw themselves with
     * drawSoftKeys.
     */
    public GameCanvas(Ingenious midlet) {
        ingenious = midlet;
        this.setFullScreenMode(true);
        sound = SoundPlayer.create(ingenious, 4, 6);
    }

    /**
     * Returns null instead of throwing when the image cannot be created, such as a missing
     * resource.
     */
    public static final Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads a pack of images: a short count, one short byte size per image, then the image bytes
     * back to back. A single buffer sized to the largest entry is reused, so with sizes 100 and
     * 300 a 300-byte buffer is allocated and the first image uses its first 100 bytes. Any
     * exception ends loading and returns the array built so far, or null if it was never
     * allocated.
     */
    public static final Image[] loadImages(String path) {
        Image[] images = null;

        try {
            DataInputStream stream = new DataInputStream(ingenious.getClass().getResourceAsStream(path));
            short count = stream.readShort();
            int[] sizes = new int[count];
            images = new Image[count];
            int maxSize = 0;

            int index;
            int read;
            for(index = 0; index < count; ++index) {
                sizes[index] = stream.readShort();
                if (sizes[index] > maxSize) {
                    maxSize = sizes[index];
                }
            }

            byte[] buffer = new byte[maxSize];

            for(index = 0; index < sizes.length; ++index) {
                int offset = 0;

                // A single read may return fewer bytes than requested, so it repeats until the
                // entry's size is filled or the stream reports its end.
                do {
                    read = stream.read(buffer, offset, sizes[index] - offset);
                    offset += read;
                } while(read != -1 && offset < sizes[index]);

                images[index] = Image.createImage(buffer, 0, sizes[index]);
            }

            stream.close();
            // Asks for garbage collection after a large load, since the read buffer is no longer
            // needed.
            System.gc();
        } catch (Exception e) {
            ;
        }

        return images;
    }

    /**
     * keyPending and the raw code are set before asking for the game action, so a key still counts
     * when getGameAction throws; keyAction then stays 0.
     */
    public final void keyPressed(int key) {
        keyCode = key;
        keyAction = 0;
        keyPending = true;

        try {
            keyAction = this.getGameAction(key);
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Left empty: keys act only when pressed.
     */
    public final void keyReleased(int key) {
    }

    /**
     * Format: the tile count as a short, then each tile's two colors as one byte each, in bag order.
     * loadCells reads the same layout.
     */
    public static final void saveCells(DataOutputStream stream) throws Exception {
        stream.writeShort(cellStack.size());

        for(int index = 0; index < cellStack.size(); ++index) {
            Cell cell = (Cell)cellStack.elementAt(index);
            stream.writeByte(cell.first);
            stream.writeByte(cell.second);
        }

    }

    /**
     * Empties the bag before reading, so a load replaces the bag rather than adding to it. Mirrors
     * saveCells.
     */
    public static final void loadCells(DataInputStream stream) throws Exception {
        cellStack.removeAllElements();
        short count = stream.readShort();

        for(int index = 0; index < count; ++index) {
            byte first = stream.readByte();
            byte second = stream.readByte();
            Cell cell = new Cell(first, second);
            cellStack.addElement(cell);
        }

    }

    /**
     * Appends the full tile set: 5 copies of each of the 6 same-color tiles (30) and 6 copies of
     * each of the 15 mixed pairs with first below second (90), 120 in all. The bag is not cleared
     * here; it is emptied when the game screen is left, and loadCells clears it itself.
     */
    public static final void fillCells() {
        int copy;
        int color;
        for(copy = 0; copy < 5; ++copy) {
            for(color = 0; color <= 5; ++color) {
                cellStack.addElement(new Cell(color, color));
            }
        }

        for(copy = 0; copy < 6; ++copy) {
            for(color = 0; color <= 5; ++color) {
                for(int other = color + 1; other <= 5; ++other) {
                    cellStack.addElement(new Cell(color, other));
                }
            }
        }

    }

    public static final Cell pickCell() {
        if (cellStack.size() > 0) {
            // Chooses any remaining tile with equal chance and removes it, so tiles are drawn
            // without putting them back.
            int index = Math.abs(random.nextInt()) % cellStack.size();
            Cell cell = (Cell)cellStack.elementAt(index);
            cellStack.removeElementAt(index);
            return cell;
        } else {
            // An empty bag yields null, which leaves the rack slot empty.
            return null;
        }
    }

    /**
     * Writes rackSize, then every slot of all four rows. A filled slot takes two color bytes, an
     * empty one a single -1. For example, a rack of 6 gives 24 slot entries, inactive rows
     * included.
     */
    public static final void saveGrid(DataOutputStream stream) throws Exception {
        stream.writeShort(rackSize);

        for(int row = 0; row < 4; ++row) {
            for(int col = 0; col < rackSize; ++col) {
                Cell cell;
                if ((cell = grid[row][col]) != null) {
                    stream.writeByte(cell.first);
                    stream.writeByte(cell.second);
                } else {
                    stream.writeByte(-1);
                }
            }
        }

    }

    /**
     * Reads one byte per slot. A -1 marks an empty slot, and only for other values is a second
     * color byte read, which mirrors saveGrid.
     */
    public static final void loadGrid(DataInputStream stream) throws Exception {
        rackSize = stream.readShort();
        grid = new Cell[4][rackSize];

        for(int row = 0; row < 4; ++row) {
            for(int col = 0; col < rackSize; ++col) {
                byte first;
                if ((first = stream.readByte()) != -1) {
                    byte second = stream.readByte();
                    grid[row][col] = new Cell(first, second);
                } else {
                    grid[row][col] = null;
                }
            }
        }

    }

    /**
     * Fills only active rows. Rows of kind 0 keep null slots, so turn order and drawing skip them.
     */
    public static final void setupGrid(int size) {
        rackSize = size;
        grid = new Cell[4][rackSize];

        int row;
        int col;
        for(row = 0; row < 4; ++row) {
            if (rowKinds[row] != 0) {
                for(col = 0; col < rackSize; ++col) {
                    grid[row][col] = pickCell();
                }
            }
        }

        // In tutorial mode row is reused as a found flag: it turns 1 when row 0 already holds a
        // tile whose halves are both color 1.
        if (tutorialMode) {
            row = 0;

            for(col = 0; col < rackSize; ++col) {
                if (grid[0][col].first == 1 && grid[0][col].second == 1) {
                    row = 1;
                    break;
                }
            }

            // the tutorial needs a double tile of color 1 in the first rack
            if (row == 0) {
                grid[0][2] = new Cell(1, 1);
            }

        }
    }

    /**
     * Refills only the empty slots of the active row after a turn. A slot stays null once the bag
     * is empty.
     */
    public static final void fillEmptyCells() {
        for(int col = 0; col < rackSize; ++col) {
            if (grid[activeRow][col] == null) {
                grid[activeRow][col] = pickCell();
            }
        }

    }

    /**
     * All new tiles are drawn before the old ones go back into the bag, so none of the returned
     * tiles can come back in the same call. Empty slots are not returned.
     */
    public static final void shuffleRow() {
        Cell[] previous = new Cell[rackSize];

        int col;
        for(col = 0; col < rackSize; ++col) {
            previous[col] = grid[activeRow][col];
            grid[activeRow][col] = pickCell();
        }

        for(col = 0; col < rackSize; ++col) {
            if (previous[col] != null) {
                cellStack.addElement(previous[col]);
            }
        }

    }

    /**
     * Sets bit col for each empty slot, for example slots 1 and 3 empty gives 2 + 8 = 10. State 4
     * uses it as selectedMask so only refilled slots slide in.
     */
    public static final int emptySlotMask() {
        int mask = 0;

        for(int col = 0; col < rackSize; ++col) {
            if (grid[activeRow][col] == null) {
                mask |= 1 << col;
            }
        }

        return mask;
    }

    /**
     * Returns -1 when the active rack is empty. applyMove uses that to tell whether any tile is
     * left.
     */
    public static final int firstFilledColumn() {
        for(int col = 0; col < rackSize; ++col) {
            if (grid[activeRow][col] != null) {
                return col;
            }
        }

        return -1;
    }

    /**
     * Finds the row's lowest score, starting from 37, which is above any possible score. Returns
     * the colors at that score in ascending order, padded with -4. For example scores
     * {3,1,4,1,5,9} give {1,3,-4,-4,-4,-4}.
     */
    public static final byte[] minCounts(int row) {
        byte min = 37;

        int index;
        int color;
        for(index = 0; index < 6; ++index) {
            if (rowScores[row][index] < min) {
                min = rowScores[row][index];
            }
        }

        index = 0;
        byte[] colors;
        for(colors = new byte[6]; index < 6; colors[index++] = -4) {
            ;
        }

        index = 0;

        for(color = 0; color < 6; ++color) {
            if (rowScores[row][color] == min) {
                colors[index++] = (byte)color;
            }
        }

        return colors;
    }

    /**
     * True only when no tile in the active rack contains any of the row's lowest-scoring colors.
     * After scoring, this is the case that offers or performs a full rack swap. The -4 padding
     * ends the outer loop.
     */
    public static final boolean canPlaceRow() {
        byte[] colors = minCounts(activeRow);

        for(int index = 0; index < 6 && colors[index] != -4; ++index) {
            for(int col = 0; col < rackSize; ++col) {
                Cell cell;
                if ((cell = grid[activeRow][col]) != null && (cell.first == colors[index] || cell.second == colors[index])) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Per row: kind byte, name as UTF, six score bytes. Then the active row as a byte and the
     * round as a short. loadState reads the same order.
     */
    public static final void saveState(DataOutputStream stream) throws Exception {
        for(int row = 0; row < 4; ++row) {
            stream.writeByte(rowKinds[row]);
            stream.writeUTF(rowNames[row]);

            for(int color = 0; color < 6; ++color) {
                stream.writeByte(rowScores[row][color]);
            }
        }

        stream.writeByte(activeRow);
        stream.writeShort(moveCount);
    }

    /**
     * Allocates a fresh score table before reading, so nothing is left over from an earlier game.
     */
    public static final void loadState(DataInputStream stream) throws Exception {
        rowScores = new byte[4][6];

        for(int row = 0; row < 4; ++row) {
            rowKinds[row] = stream.readByte();
            rowNames[row] = stream.readUTF();

            for(int color = 0; color < 6; ++color) {
                rowScores[row][color] = stream.readByte();
            }
        }

        activeRow = stream.readByte();
        moveCount = stream.readShort();
    }

    /**
     * Hands the turn to the next player and picks the state to enter. When repeatTurn is set, the
     * same row plays again. After a load, setScreen sets repeatTurn and resumed, so the saved row
     * and round count stay unchanged and the extra-turn message is suppressed.
     */
    public static final void nextTurn() {
        // wrapped records whether this turn passed the last row and so began a new round. It
        // selects the round summary below.
        boolean wrapped = false;
        // A solo game always plays row 0. The round counts up on every turn except a repeated one.
        if (playerCount == 1) {
            activeRow = 0;
            if (!repeatTurn) {
                ++moveCount;
            }
        } else if (!repeatTurn) {
            // Steps forward and skips rows of kind 0. Passing row 3 wraps to row 0 and counts a
            // new round. For example, with rows 0 and 1 active, row 1 moves to 2, 3 (both skipped)
            // and then wraps to 0.
            do {
                ++activeRow;
                if (activeRow >= 4) {
                    wrapped = true;
                    activeRow = 0;
                    ++moveCount;
                }
            } while(rowKinds[activeRow] == 0);
        } else if (!resumed) {
            sound.queueSound(8);
            showMessage(GameStrings.extraTurn);
        }

        repeatTurn = false;
        cursorOn = true;
        // Each turn starts on the first filled rack slot, with the cursor at the board's central
        // coordinate, zoom off.
        activeCol = firstFilledColumn();
        activeCell = grid[activeRow][activeCol];
        cursorX = level.width / 2;
        cursorY = level.width / 2;
        setZoom(false);
        // Solo goes straight to tile choice. A new round shows the score summary (state 1), or
        // tutorial text at the first and eighth-step pauses. Otherwise a human row chooses a tile
        // and a computer row shows the thinking screen.
        if (playerCount == 1) {
            setState(-2147483646);
        } else if (wrapped) {
            if (tutorialMode && (tutorialStep == -1 || tutorialStep == 8)) {
                setState(0);
            } else {
                setState(1);
            }
        } else if (tutorialMode && (tutorialStep == 6 || tutorialStep == 13 || tutorialStep == 14)) {
            setState(0);
        } else {
            setState(rowKinds[activeRow] == 1 ? -2147483646 : -2147483642);
        }

    }

    /**
     * Adds the points of each half of the placed tile to that half's color, clamped to maxValue.
     * countPoints gets stage 0 here for the first half and 1 for the second, while moveScore
     * passes -1.
     */
    public static final void applyMove() {
        int cell = level.indexOf(cursorX, cursorY);
        int points = level.countPoints(cell, activeCell.first, rotation, 0);
        byte before = rowScores[activeRow][activeCell.first];
        rowScores[activeRow][activeCell.first] = (byte)Math.min(maxValue, before + points);
        // An extra turn is granted when a color rises from below maxValue to at least maxValue and
        // the rack still has a tile. The slot was cleared before this call, so the check sees the
        // remaining tiles. For example with maxValue 18, 15 plus 4 points is clamped to 18 and
        // sets repeatTurn.
        if (before < maxValue && before + points >= maxValue && firstFilledColumn() != -1) {
            repeatTurn = true;
        }

        // The second half sits in the rotation direction from the first and is counted looking
        // back along the opposite direction.
        cell = level.neighbour(cell, rotation);
        points = level.countPoints(cell, activeCell.second, HexBoard.opposite(rotation), 1);
        // Read after the first update, so a tile of one color adds both halves in turn. For
        // example 16 + 1 gives 17, then 17 + 2 gives 18, and the extra turn is detected once.
        byte beforeSecond = rowScores[activeRow][activeCell.second];
        rowScores[activeRow][activeCell.second] = (byte)Math.min(maxValue, beforeSecond + points);
        if (beforeSecond < maxValue && beforeSecond + points >= maxValue && firstFilledColumn() != -1) {
            repeatTurn = true;
        }

    }

    /**
     * Same two counts as applyMove but with stage -1, and nothing is written to the scores. The
     * tutorial uses it to demand a placement worth at least 2 points.
     */
    public static final int moveScore() {
        int cell = level.indexOf(cursorX, cursorY);
        int points = level.countPoints(cell, activeCell.first, rotation, -1);
        cell = level.neighbour(cell, rotation);
        points += level.countPoints(cell, activeCell.second, HexBoard.opposite(rotation), -1);
        return points;
    }

    /**
     * The game ends when any row has all six colors at maxValue, or when level.hasNoMoves()
     * reports true. Inactive rows keep zero scores and never complete.
     */
    public static final boolean isFinished() {
        int complete;

        for(int row = 0; row < 4; ++row) {
            complete = 1;

            for(int color = 0; color < 6; ++color) {
                if (rowScores[row][color] < maxValue) {
                    complete = 0;
                    break;
                }
            }

            if (complete != 0) {
                return true;
            }
        }

        return level.hasNoMoves();
    }

    /**
     * Starts from rows 0..3 in order, then bubble-sorts best first. Three passes over four entries
     * are enough. Swaps happen only on a strict loss, so tied rows keep row order.
     */
    public static final void sortRows() {
        for(int index = 0; index < 4; rowOrder[index] = index++) {
            ;
        }

        for(int pass = 0; pass < 3; ++pass) {
            for(int index = 0; index < 3; ++index) {
                if (compareRows(rowScores[rowOrder[index]], rowScores[rowOrder[index + 1]]) == -1) {
                    int swap = rowOrder[index];
                    rowOrder[index] = rowOrder[index + 1];
                    rowOrder[index + 1] = swap;
                }
            }
        }

    }

    /**
     * Sorts each row's color indices by ascending score with an insertion sort, then compares the
     * lowest score of one with the lowest of the other, then the second lowest, and so on. The
     * weakest color decides first, so {2,5,5,5,5,5} loses to {3,3,3,3,3,3} because 2 < 3. Returns
     * 1, -1 or 0.
     */
    public static final int compareRows(byte[] first, byte[] second) {
        int[] firstOrder = new int[6];
        int[] secondOrder = new int[6];

        for(int index = 1; index < 6; ++index) {
            int position;
            // The scan moves past equal scores, so among equal scores the lower color index stays
            // first.
            for(position = 0; position < index && first[index] >= first[firstOrder[position]]; ++position) {
                ;
            }

            int shift;
            for(shift = index; shift > position; --shift) {
                firstOrder[shift] = firstOrder[shift - 1];
            }

            firstOrder[position] = index;

            for(position = 0; position < index && second[index] >= second[secondOrder[position]]; ++position) {
                ;
            }

            for(shift = index; shift > position; --shift) {
                secondOrder[shift] = secondOrder[shift - 1];
            }

            secondOrder[position] = index;
        }

        for(int index = 0; index < 6; ++index) {
            if (first[firstOrder[index]] > second[secondOrder[index]]) {
                return 1;
            }

            if (first[firstOrder[index]] < second[secondOrder[index]]) {
                return -1;
            }
        }

        return 0;
    }

    /**
     * The first round uses the separate placement rule canFormBridge.
     */
    public static final boolean canMove(int cell, int direction) {
        // nextTurn increments moveCount when the first row starts, so the first round is the one
        // where moveCount is 1.
        if (moveCount == 1) {
            return level.canFormBridge(cell, direction);
        } else {
            return level.isFreePair(cell, direction);
        }
    }

    /**
     * Counts active rows into playerCount and builds the labels. Human rows use their name, and
     * computer rows are numbered in row order. Kinds 2, 3 and 4 get ComputerPlayer levels 0, 1 and
     * 2.
     */
    public static final void setupRound() {
        int computerNumber = 1;
        playerCount = 0;

        for(int row = 0; row < 4; ++row) {
            if (rowKinds[row] != 0) {
                // Computer numbers count up only over active computer rows. For example kinds
                // {1,2,0,3} give the first row its own name and rows 1 and 3 computerName with 1
                // and 2.
                rowLabels[row] = rowKinds[row] == 1 ? rowNames[row] : GameStrings.computerName + computerNumber++;
                ++playerCount;
            }

            // Only rows of kind 2, 3 or 4 get a new solver. Leaving the game screen sets all four
            // entries back to null.
            if (rowKinds[row] == 2) {
                rowSolvers[row] = new ComputerPlayer(row, 0);
            } else if (rowKinds[row] == 3) {
                rowSolvers[row] = new ComputerPlayer(row, 1);
            } else if (rowKinds[row] == 4) {
                rowSolvers[row] = new ComputerPlayer(row, 2);
            }
        }

        // A solo game uses the longer scale of 36, and drawRowBar then picks the 36-step
        // scoreboard image.
        maxValue = playerCount == 1 ? 36 : 18;
    }

    /**
     * Only human rows are recorded. The scores are sorted ascending into a copy, so rowScores is
     * untouched. There is one table per player count, indexed by playerCount - 1.
     */
    public static final void scoreRow(int row) {
        if (rowKinds[row] == 1) {
            byte[] sorted = new byte[6];
            System.arraycopy(rowScores[row], 0, sorted, 0, 6);

            for(int pass = 0; pass < 5; ++pass) {
                for(int index = 0; index < 5; ++index) {
                    if (sorted[index] > sorted[index + 1]) {
                        byte swap = sorted[index];
                        sorted[index] = sorted[index + 1];
                        sorted[index + 1] = swap;
                    }
                }
            }

            // A result of -1 becomes 0. lastScore is then the offset preselected in the high-score
            // list, and each human row's call overwrites the previous one.
            lastScore = HighScores.insertRecord(playerCount - 1, rowNames[row], sorted);
            if (lastScore == -1) {
                lastScore = 0;
            }

        }
    }

    /**
     * Writes bag, racks, rows and board in the order loadSlot reads them, into record
     * "IngeniousGS" plus the slot number. Any exception or a failed store returns false and leaves
     * the slot label unchanged.
     */
    public static final boolean saveSlot(int slot) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream stream = new DataOutputStream(bytes);
            saveCells(stream);
            saveGrid(stream);
            saveState(stream);
            level.save(stream);
            byte[] data = bytes.toByteArray();
            stream.close();
            if (!SaveStore.save("IngeniousGS" + slot, data)) {
                return false;
            } else {
                // The slot list label is rebuilt only after the record has been stored.
                buildSlotLabel(slot);
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds the save-slot label from the active players' labels plus the round. maxLength starts
     * at the longest active label, so the first pass uses full names.
     */
    public static final void buildSlotLabel(int slot) {
        int maxLength = 0;

        int row;
        for(row = 0; row < 4; ++row) {
            if (rowKinds[row] != 0 && rowLabels[row].length() > maxLength) {
                maxLength = rowLabels[row].length();
            }
        }

        StringBuffer buffer = new StringBuffer();

        // shorten the names until the label fits the list width
        do {
            buffer.setLength(0);

            for(row = 0; row < 4; ++row) {
                if (rowKinds[row] != 0) {
                    if (buffer.length() > 0) {
                        buffer.append(", ");
                    }

                    if (rowLabels[row].length() > maxLength) {
                        buffer.append(rowLabels[row].substring(0, maxLength)).append('.');
                    } else {
                        buffer.append(rowLabels[row]);
                    }
                }
            }

            buffer.append(GameStrings.roundPrefix).append(moveCount).append(")");
            --maxLength;
        } while(font.stringWidth(buffer.toString()) > 176 - 3 * guiImages[4].getWidth());

        slotNames[slot] = buffer.toString();
        // Refreshes the four slot entries in the list so the new label shows at once.
        updateRowLabels();
    }

    /**
     * Returns false when the record is missing or any read throws. The board is rebuilt from the
     * stream by HexBoard's stream constructor. Labels, solvers and maxValue are rebuilt by
     * setupRound when the game screen is entered.
     */
    public static final boolean loadSlot(int slot) {
        try {
            byte[] data;
            if ((data = SaveStore.load("IngeniousGS" + slot)) == null) {
                return false;
            } else {
                DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
                loadCells(stream);
                loadGrid(stream);
                loadState(stream);
                level = new HexBoard(stream);
                stream.close();
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Layout: four slot names, then four pairs of name and kind, then volume and music mode. On an
     * exception every slot name is reset to the empty-slot text and loadFailed is set. Fields read
     * before the failure keep their new values.
     */
    public static final void loadSettings() {
        try {
            byte[] data = SaveStore.load("IngeniousSettings");
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));

            int index;
            for(index = 0; index < 4; ++index) {
                slotNames[index] = stream.readUTF();
            }

            for(index = 0; index < 4; ++index) {
                rowNames[index] = stream.readUTF();
                rowKinds[index] = stream.readByte();
            }

            soundVolume = stream.readByte();
            musicMode = stream.readByte();
            stream.close();
        } catch (Exception e) {
            for(int index = 0; index < 4; ++index) {
                slotNames[index] = GameStrings.emptySlot;
            }

            loadFailed = true;
        }

    }

    /**
     * Mirrors the loadSettings layout. It stores the player's current level rather than
     * soundVolume, and any failure is ignored.
     */
    public static final void saveSettings() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream stream = new DataOutputStream(bytes);

            int index;
            for(index = 0; index < 4; ++index) {
                stream.writeUTF(slotNames[index]);
            }

            for(index = 0; index < 4; ++index) {
                stream.writeUTF(rowNames[index]);
                stream.writeByte(rowKinds[index]);
            }

            stream.writeByte(sound.getLevel());
            stream.writeByte(musicMode);
            byte[] data = bytes.toByteArray();
            stream.close();
            SaveStore.save("IngeniousSettings", data);
        } catch (Exception e) {
            ;
        }

    }

    public static final void setScreen(int screen) {
        // screenId still holds the screen being left, so this switch does the leaving work and the
        // next one the entering work.
        switch(screenId) {
        // Leaving the title screen fills the sound and music labels before any options list shows
        // them.
        case 4:
            ScrollList.setLabel(134217732, GameStrings.menuSound + GameStrings.soundLabels[sound.getLevel()]);
            ScrollList.setLabel(134217733, GameStrings.menuMusic + GameStrings.musicLabels[musicMode]);
            break;
        // Leaving the game drops the bag, racks, board, view and solvers, resets the music mode to
        // 2 and state to -1.
        case 13:
            cellStack.removeAllElements();
            grid = null;
            level = null;
            board = null;

            for(int row = 0; row < 4; ++row) {
                rowSolvers[row] = null;
            }

            sound.mode = 2;
            state = -1;
        }

        switch(screen) {
        case 2:
            logoImage = loadImage("/logo_exozet.png");
            stateFrames = 0;
            sound.requestSound(0, true);
            break;
        case 3:
            logoImage = null;
            logoImage = loadImage("/logo_navigo.png");
            stateFrames = 0;
            break;
        case 4:
            logoImage = null;
            logoImage = loadImage("/logo.png");
            // Centers the logo vertically and then moves it down by a quarter of the title height.
            // For example a logo 100 high gives (220 - 100) >> 1 = 60 before that shift.
            logoY = (220 - logoImage.getHeight() >> 1) + titleImage.getHeight() / 4;
            break;
        case 5:
            ScrollList.setBounds(titleImage.getHeight() + 2 * margin, 220 - bottomBarHeight - margin);
            ScrollList.setValues(new int[]{0, 1, 2, 7, 3, 6});
            sound.requestSound(0, true);
            break;
        case 6:
            ScrollList.setValues(new int[]{134217732, 134217733});
            break;
        case 7:
            ScrollList.setText(GameStrings.exitQuestion);
            break;
        case 8:
            ScrollList.setText(GameStrings.tutorialQuestion);
            break;
        case 9:
            ScrollList.setBounds(titleImage.getHeight() + 2 * margin, 220 - bottomBarHeight - margin);
            ScrollList.setValues(new int[]{12, 13, 134217736, 134217737, 134217738, 134217739});

            int row;
            for(row = 0; row < 4; ++row) {
                updateRowLabel(row);
            }

            if (editRow != -1) {
                ScrollList.selectValue(134217736 + editRow);
            }
            break;
        case 10:
            HighScores.setRenderer(fontLarge);
            HighScores.setInput(rowNames[editRow]);
            break;
        case 11:
            ScrollList.setValues(new int[]{17, 18, 19, 20});
            if (slotChoice != -1) {
                ScrollList.selectValue(17 + slotChoice);
            }
            break;
        case 12:
            // Coming from another screen opens the table for the last game's player count, which
            // is 0 when no game has been set up. Re-entering screen 12 to change tables clears
            // lastScore so the list starts at the top.
            if (screenId != 12) {
                scoreRowIndex = Math.max(0, playerCount - 1);
            } else {
                lastScore = 0;
            }

            ScrollList.setBounds(boardTop + margin, 220 - bottomBarHeight - margin - font.lineHeight);
            StringBuffer buffer = new StringBuffer(30);

            for(int entry = 0; entry < HighScores.slotCount; ++entry) {
                buffer.setLength(0);
                // Each entry reads rank, name and the first stored score byte, placed at list ids
                // 21 onward.
                buffer.append(entry + 1).append(". ").append(HighScores.entryNames[scoreRowIndex][entry]).append(" ... ");
                buffer.append(HighScores.entryData[scoreRowIndex][entry][0]);
                ScrollList.setLabel(21 + entry, buffer.toString());
            }

            ScrollList.setValues(new int[]{21, 22, 23, 24, 25});
            ScrollList.selectValue(21 + lastScore);
            break;
        case 13:
            // A new game starts from zeroed scores, the full bag and the start row. A solo game
            // gets a one-tile rack and the others six tiles each. The board shape byte follows the
            // player count.
            if (!resumed) {
                rowScores = new byte[4][6];
                setupRound();
                fillCells();
                setupGrid(playerCount > 1 ? 6 : 1);
                int boardShape;
                switch(playerCount) {
                case 3:
                    boardShape = -2;
                    break;
                case 4:
                    boardShape = -3;
                    break;
                default:
                    boardShape = -1;
                }

                level = new HexBoard(7, (byte)boardShape);
                activeRow = 4;
                moveCount = 0;
                repeatTurn = false;
            } else {
                // A loaded game keeps its board, rack and scores. repeatTurn makes nextTurn keep the
                // saved row.
                setupRound();
                // A loaded game keeps its bag, racks, scores, row and round; setupRound only
                // rebuilds the derived fields.
                repeatTurn = true;
            }

            board = new TileGrid(level);
            board.setViewport(0, boardTop, 176, 220 - boardTop - bottomBarHeight);
            // resumed is cleared only after nextTurn, which reads it to skip the extra-turn
            // message on a load.
            nextTurn();
            enterGame();
            resumed = false;
            break;
        case 14:
            // Records every human row's result before ranking. scoreRow ignores computer and
            // inactive rows.
            for(int player = 0; player < 4; ++player) {
                scoreRow(player);
            }

            sortRows();
            // A human winner gets the winner screen first. Otherwise a different sound plays and
            // results show directly.
            if (rowKinds[rowOrder[0]] == 1) {
                sound.queueSound(8);
                ScrollList.setBounds(boardTop, 220 - bottomBarHeight);
                ScrollList.setText(rowLabels[rowOrder[0]] + GameStrings.winsSuffix);
                break;
            }

            sound.queueSound(9);
            setScreen(15);
            // Returns at once: the nested setScreen(15) has already cleared the key and set
            // screenId to 15, which the code below would overwrite with 14.
            return;
        case 15:
            // Prefixes the rank to each label, stopping at the first inactive row in the ranking.
            // The labels keep the prefix until setupRound rebuilds them.
            for(int rank = 0; rank < 4 && rowKinds[rowOrder[rank]] != 0; ++rank) {
                rowLabels[rowOrder[rank]] = rank + 1 + ". " + rowLabels[rowOrder[rank]];
            }

            computeSlide(220 - boardTop - bottomBarHeight);
            break;
        case 16:
            scoreRow(0);
            sound.queueSound(8);
            break;
        case 17:
            ScrollList.setBounds(0, 220 - bottomBarHeight - margin);
            ScrollList.setText(manualPage1);
            break;
        case 18:
            ScrollList.setBounds(0, 220 - bottomBarHeight - margin);
            ScrollList.setText(manualPage2);
            break;
        case 19:
            ScrollList.setBounds(0, 220 - bottomBarHeight - margin);
            ScrollList.setText(manualPage3);
            break;
        case 20:
            HighScores.setRenderer(fontLarge);
            HighScores.setInput(rowNames[activeRow]);
        }

        // Clears the key that caused the change so the new screen does not act on it. screenId is
        // set last because the leaving logic and case 12 compare against the old value.
        keyAction = 0;
        keyCode = 0;
        keyPending = false;
        screenId = screen;
    }

    /**
     * A human row shows its name, other rows the type text indexed by their kind, with a one-based
     * prefix.
     */
    public static final void updateRowLabel(int row) {
        int kind = rowKinds[row];
        ScrollList.setLabel(134217736 + row, row + 1 + ". " + (kind == 1 ? rowNames[row] : GameStrings.playerTypes[kind]));
    }

    /**
     * Sets the four save-slot entries, ids 17 to 20, from slotNames.
     */
    public static final void updateRowLabels() {
        for(int slot = 0; slot < 4; ++slot) {
            ScrollList.setLabel(17 + slot, slot + 1 + ". " + slotNames[slot]);
        }

    }

    /**
     * For the sound and music entries, ScrollList.selected 2 steps the setting down and 5 steps it
     * up. The entry label is refreshed either way. Other item values do nothing here.
     */
    public static final void handleMenuKey(int item) {
        switch(item) {
        case 134217732:
            if (ScrollList.selected == 2) {
                sound.previousLevel();
            } else if (ScrollList.selected == 5) {
                sound.nextLevel();
            }

            ScrollList.setLabel(134217732, GameStrings.menuSound + GameStrings.soundLabels[sound.getLevel()]);
            break;
        case 134217733:
            if (ScrollList.selected == 2) {
                changeMusicMode(-1);
            } else if (ScrollList.selected == 5) {
                changeMusicMode(1);
            }

            ScrollList.setLabel(134217733, GameStrings.menuMusic + GameStrings.musicLabels[musicMode]);
        }

    }

    /**
     * Finds the first human row whose scores qualify for the table of this player count and opens
     * name entry for it. Screen 20 then moves on to later rows. With none, goes straight to the
     * solo result or the winner screen.
     */
    public static final void resolveRowChoice() {
        for(int row = 0; row < 4; ++row) {
            if (rowKinds[row] == 1 && HighScores.indexOfRecord(playerCount - 1, rowScores[row]) != -1) {
                activeRow = row;
                setScreen(20);
                return;
            }
        }

        setScreen(playerCount == 1 ? 16 : 14);
    }

    /**
     * Forces a two-row game: row 1 becomes a level-0 computer and rows 2 and 3 are switched off.
     * Row 0 keeps its kind, and tutorialStep -1 makes the first setState(0) show text 0.
     */
    public static final void startTutorial() {
        tutorialMode = true;
        tutorialStep = -1;
        rowKinds[1] = 2;
        rowKinds[2] = 0;
        rowKinds[3] = 0;
    }

    public final synchronized void paint(Graphics g) {
        graphics = g;
        // blinkFrame++ yields the old value, so this is the old value plus one, wrapped to 0 at 8.
        int nextFrame = blinkFrame++ + 1;
        if (nextFrame >= 8) {
            nextFrame = 0;
        }

        blinkFrame = nextFrame;
        // A message drawn at the end of the last frame stays up while this paint sleeps 1000 ms
        // plus 500 ms per extra line (3 lines give 2000 ms), and is then dropped.
        if (messageLines != null) {
            try {
                Thread.sleep(1000 + (messageLines.size() - 1) * 500);
            } catch (Exception e) {
                ;
            }

            messageLines = null;
        }

        switch(screenId) {
        case 0:
            // Loading does one step per frame so the progress bar updates between steps. The fonts
            // come first because later steps and drawProgress use them, and settings are loaded
            // before frame 21 builds list labels from slotNames.
            drawProgress(GameStrings.loading, introFrame, introLength);
            switch(introFrame) {
            case 0:
                fontSmall = new TextRenderer(64, 0, 0, 16777215);
                font = new TextRenderer(64, 1, 0, 16777215);
                fontLarge = new TextRenderer(64, 1, 16, 16777215);
                break;
            case 1:
                String[] pages = GameStrings.readStrings("/manual.xtxt");
                manualPage1 = pages[0];
                manualPage2 = pages[1];
                manualPage3 = pages[2];
                break;
            case 2:
                guiImages = loadImages("/guigfx.dat");
                break;
            case 3:
                tileImages = loadImages("/tiles.dat");
                break;
            case 4:
                tileZoomImages = loadImages("/tileszoom.dat");
                break;
            case 5:
                scoreboardImage = loadImage("/scoreboard.png");
                break;
            case 6:
                scoreboard36Image = loadImage("/scoreboard_36.png");
                break;
            case 7:
                borderTopImage = loadImage("/border_top.png");
                break;
            case 8:
                borderBottomImage = loadImage("/border_bottom.png");
                break;
            case 9:
                backgroundImage = loadImage("/bg.png");
                break;
            case 10:
                titleImage = loadImage("/title.png");
                break;
            case 11:
                titleGlowImage = loadImage("/title_glow.png");
                break;
            case 12:
                colorImages = loadImages("/colors.dat");
                break;
            case 13:
                rackImage = loadImage("/rack.png");
                break;
            case 14:
                rackSoloImage = loadImage("/rack_solo.png");
                break;
            case 15:
                rackSelectionImage = loadImage("/rack_selection.png");
                break;
            case 16:
                alertBoxImage = loadImage("/alert_box.png");
                break;
            case 17:
                tutorialArrow1 = loadImage("/tutorial_arrows1.png");
                break;
            case 18:
                tutorialArrow2 = loadImage("/tutorial_arrows2.png");
                break;
            case 19:
                loadSettings();
                break;
            case 20:
                HighScores.allocateTables(4, 5);
                HighScores.loadScores();
                break;
            case 21:
                // The index in this array is the list value id used with ScrollList.setValues, for
                // example 12 starts the game and 16 returns to the main menu. Empty entries are
                // later filled by setLabel for the slot and high-score lists.
                String[] labels = new String[]{GameStrings.menuNewGame, GameStrings.menuLoadGame, GameStrings.menuTutorial, GameStrings.menuOptions, GameStrings.menuSound, GameStrings.menuMusic, GameStrings.menuHighscores, GameStrings.menuManual, "", "", "", "", GameStrings.menuStartGame, GameStrings.menuHelp, GameStrings.menuSaveGame, GameStrings.menuStandings, GameStrings.menuMainMenu, "", "", "", "", "", "", "", "", ""};
                ScrollList.setup(font, null, 176, guiImages, labels);
                updateRowLabels();
                // Both bars take one text line plus a fifth, for example a 15-pixel line gives
                // boardTop 18 and bottomBarHeight 19.
                boardTop = font.lineHeight + font.lineHeight / 5;
                bottomBarHeight = font.lineHeight + font.lineHeight / 5 + 1;
                break;
            default:
                if (introFrame == introLength) {
                    setScreen(1);
                    break;
                }

                // Runs for frames 22 to 31 and passes 0 to 9, since introLength - 4 - 6 is 22.
                sound.startSound(introFrame - (introLength - 4 - 6));
            }

            ++introFrame;
            // Keys pressed during loading are dropped.
            keyPending = false;
            break;
        case 1:
            drawBackground();
            drawSoftKeys(GameStrings.softYes, null, GameStrings.softNo);
            font.drawText(graphics, GameStrings.soundQuestion, 88, 110, 3);
            if (keyPending) {
                // -6 is the code drawSoftKeys ties to the left label (yes) and -7 the right one
                // (no). Yes restores the saved volume, or half the level count when that was 0.
                if (keyCode == -6) {
                    if (soundVolume == 0) {
                        soundVolume = SoundPlayer.levelCount / 2;
                    }

                    sound.setLevel(soundVolume);
                    setScreen(2);
                } else if (keyCode == -7) {
                    sound.setLevel(0);
                    setScreen(2);
                }

                keyPending = false;
            }
            break;
        case 2:
            graphics.setColor(0);
            graphics.fillRect(0, 0, 176, 220);
            graphics.drawImage(logoImage, 88, 110, 3);
            ++stateFrames;
            // Each logo screen lasts 15 frames before the next one is entered.
            if (stateFrames >= 15) {
                setScreen(3);
            }
            break;
        case 3:
            graphics.setColor(0);
            graphics.fillRect(0, 0, 176, 220);
            graphics.drawImage(logoImage, 88, 110, 3);
            ++stateFrames;
            if (stateFrames >= 15) {
                setScreen(4);
            }
            break;
        case 4:
            drawBackground();
            drawTitleGlow();
            graphics.drawImage(logoImage, 88, logoY, 17);
            if (blinkFrame >= 4) {
                font.drawText(graphics, GameStrings.pressAnyKey, 88, 220, 33);
            }

            if (keyPending) {
                setScreen(5);
            }
            break;
        case 5:
            drawBackground();
            drawTitleGlow();
            drawSoftKeys(GameStrings.softSelect, null, GameStrings.softExit);
            ScrollList.paint(graphics);
            if (keyPending) {
                switch(ScrollList.handleKey(keyCode, keyAction)) {
                case -2:
                    setScreen(7);
                    break;
                case 0:
                    // On a first start, whose settings failed to load, New Game offers the
                    // tutorial once before the player setup.
                    if (!loadFailed) {
                        editRow = -1;
                        tutorialMode = false;
                        setScreen(9);
                    } else {
                        loadFailed = false;
                        setScreen(8);
                    }
                    break;
                case 1:
                    tutorialMode = false;
                    setScreen(11);
                    break;
                case 2:
                    loadFailed = false;
                    startTutorial();
                    setScreen(13);
                    break;
                case 3:
                    setScreen(6);
                    break;
                case 6:
                    setScreen(12);
                    break;
                case 7:
                    setScreen(17);
                }

                keyPending = false;
            }
            break;
        case 6:
            drawBackground();
            drawTitleGlow();
            drawSoftKeys(null, null, GameStrings.softBack);
            ScrollList.paint(graphics);
            if (keyPending) {
                int selection = ScrollList.handleKey(keyCode, keyAction);
                // Sound and music changes are applied before back is checked. keyPending is not
                // cleared when back leaves, because setScreen already cleared it.
                handleMenuKey(selection);
                if (selection == -2) {
                    setScreen(5);
                    break;
                }

                keyPending = false;
            }
            break;
        case 7:
            drawBackground();
            drawTitleGlow();
            ScrollList.paint(graphics);
            drawSoftKeys(GameStrings.softYes, null, GameStrings.softNo);
            if (keyPending) {
                if (keyCode == -6) {
                    sound.reset();
                    // Only sets the exit flag on the midlet.
                    Ingenious.exitRequested = true;
                } else if (keyCode == -7) {
                    setScreen(5);
                }
            }
            break;
        case 8:
            drawBackground();
            drawTitleGlow();
            drawSoftKeys(GameStrings.softYes, null, GameStrings.softNo);
            ScrollList.paint(graphics);
            if (keyPending) {
                if (keyCode == -6) {
                    startTutorial();
                    setScreen(13);
                } else if (keyCode == -7) {
                    editRow = -1;
                    tutorialMode = false;
                    setScreen(9);
                }
            }
            break;
        case 9:
            drawBackground();
            drawTitleGlow();
            int current = ScrollList.getSelectedValue();
            String leftLabel = null;
            // The left label changes with the highlighted entry: select on start and help, edit on
            // a human row, none elsewhere.
            if (current == 12 || current == 13) {
                leftLabel = GameStrings.softSelect;
            }

            if (current >= 134217736 && current <= 134217739 && rowKinds[current - 134217736] == 1) {
                leftLabel = GameStrings.softEdit;
            }

            drawSoftKeys(leftLabel, null, GameStrings.softBack);
            ScrollList.paint(graphics);
            if (keyPending) {
                int selection;
                if ((selection = ScrollList.handleKey(keyCode, keyAction)) == -2) {
                    setScreen(5);
                } else if (selection == 12) {
                    setScreen(13);
                } else if (selection == 13) {
                    setScreen(18);
                } else if (selection >= 134217736 && selection <= 134217739) {
                    int row;
                    // ScrollList.selected 2 steps the row kind down and 5 steps it up, wrapping
                    // through 0 to 4. The double test makes 0 - 1 give -1, then -2, then 4.
                    // Likewise 4 + 1 gives 5, then 6, then 0. Row 0 only shows a message.
                    if (ScrollList.selected == 2) {
                        if ((row = selection - 134217736) == 0) {
                            showMessage(GameStrings.firstPlayerFixed);
                        } else if (--rowKinds[row] < 0 && --rowKinds[row] < 0) {
                            rowKinds[row] = 4;
                        }
                    } else if (ScrollList.selected == 5) {
                        if ((row = selection - 134217736) == 0) {
                            showMessage(GameStrings.firstPlayerFixed);
                        } else if (++rowKinds[row] > 4 && ++rowKinds[row] > 4) {
                            rowKinds[row] = 0;
                        }
                    } else if (rowKinds[row = selection - 134217736] == 1) {
                        editRow = row;
                        setScreen(10);
                    }

                    updateRowLabel(row);
                }

                keyPending = false;
            }
            break;
        case 10:
            drawBackground();
            drawTitleGlow();
            font.drawText(graphics, GameStrings.enterName, 88, 110 - font.lineHeight, 17);
            HighScores.drawInput(graphics, 110);
            drawSoftKeys(GameStrings.softSelect, null, GameStrings.softDelete);
            if (keyPending) {
                // When HighScores.handleKey returns false and the key is the left soft key or
                // FIRE, the typed name goes to the row still highlighted in the setup list.
                if (!HighScores.handleKey(keyCode, keyAction) && (keyCode == -6 || keyAction == 8)) {
                    rowNames[ScrollList.getSelectedValue() - 134217736] = HighScores.getInput();
                    setScreen(9);
                }

                keyPending = false;
            }
            break;
        case 11:
            drawBackground();
            drawTitleGlow();
            drawSoftKeys(GameStrings.softSelect, null, GameStrings.softBack);
            ScrollList.paint(graphics);
            if (keyPending) {
                int selection;
                if ((selection = ScrollList.handleKey(keyCode, keyAction)) >= 17 && selection <= 20) {
                    // A load that succeeds remembers the slot as the default for saving and marks
                    // the game as resumed before entering it.
                    if (loadSlot(selection - 17)) {
                        slotChoice = selection - 17;
                        resumed = true;
                        setScreen(13);
                    } else {
                        showMessage(GameStrings.loadError);
                    }
                } else if (selection == -2) {
                    setScreen(5);
                }

                keyPending = false;
            }
            break;
        case 12:
            drawBackground();
            if (scoreRowIndex == 0) {
                drawTitleBar(GameStrings.titleHighscores + GameStrings.titleSolo);
            } else {
                drawTitleBar(GameStrings.titleHighscores + (scoreRowIndex + 1) + GameStrings.titlePlayers);
            }

            if (blinkFrame < 4) {
                graphics.drawImage(guiImages[2], margin, margin, 20);
                graphics.drawImage(guiImages[3], 176 - margin, margin, 24);
            }

            drawSoftKeys(GameStrings.softInfo, null, GameStrings.softBack);
            ScrollList.paint(graphics);
            byte[] scores = HighScores.entryData[scoreRowIndex][ScrollList.index];

            for(int color = 0; color < 6; ++color) {
                // Shows the six color scores of the highlighted entry in columns at x = 176 * n /
                // 7, which gives 25, 50, 75, 100, 125 and 150.
                font.drawText(graphics, String.valueOf(scores[color]), 176 * (color + 1) / 7, 220 - bottomBarHeight, 33);
            }

            if (keyPending) {
                // LEFT and RIGHT cycle through the four tables 0..3 by re-entering screen 12,
                // which rebuilds the list.
                if (keyAction == 2) {
                    if (--scoreRowIndex < 0) {
                        scoreRowIndex = 3;
                    }

                    setScreen(12);
                } else if (keyAction == 5) {
                    if (++scoreRowIndex >= 4) {
                        scoreRowIndex = 0;
                    }

                    setScreen(12);
                } else if (keyCode == -6) {
                    setScreen(19);
                } else {
                    if (ScrollList.handleKey(keyCode, keyAction) == -2 || keyAction == 8) {
                        setScreen(5);
                    }
                }

                keyPending = false;
            }
            break;
        case 13:
            runState();
            break;
        case 14:
            drawBackground();
            graphics.drawImage(logoImage, 88, 110, 3);
            drawTitleBar(GameStrings.titleWinner);
            ScrollList.paint(graphics);
            drawSoftKeys(GameStrings.softContinue, null, null);
            if (keyPending) {
                if (keyCode == -6 || keyAction == 8) {
                    setScreen(15);
                }

                keyPending = false;
            }
            break;
        case 15:
            drawBackground();
            drawTitleBar(GameStrings.titleResults);
            drawRanking();
            drawSoftKeys(GameStrings.softContinue, null, null);
            if (keyPending) {
                if (keyCode == -6 || keyAction == 8) {
                    setScreen(5);
                } else if (keyAction == 1) {
                    // UP and DOWN page the ranking one row at a time. DOWN works only while
                    // drawRanking reports more rows.
                    if (rowPage > 0) {
                        --rowPage;
                    }
                } else if (keyAction == 6 && morePages) {
                    ++rowPage;
                }

                keyPending = false;
            }
            break;
        case 16:
            drawBackground();
            drawTitleBar(GameStrings.titleSoloResult);
            // Centers the 36-step bar, with the text line height added before halving so the name
            // above it fits.
            drawRowBar(176 - scoreboard36Image.getWidth() >> 1, 220 - scoreboard36Image.getHeight() + font.lineHeight >> 1, 0, true);
            drawSoftKeys(GameStrings.softContinue, null, null);
            if (keyPending) {
                if (keyCode == -6 || keyAction == 8) {
                    setScreen(12);
                }

                keyPending = false;
            }
            break;
        case 17:
        case 18:
        case 19:
            drawBackground();
            drawSoftKeys(null, null, GameStrings.softBack);
            ScrollList.paint(graphics);
            if (keyPending) {
                // The three manual pages share this code and go back to the screen each was opened
                // from.
                ScrollList.handleScroll(keyAction);
                if (keyCode == -7) {
                    switch(screenId) {
                    case 17:
                        setScreen(5);
                        break;
                    case 18:
                        setScreen(9);
                        break;
                    case 19:
                        setScreen(12);
                    }
                }

                keyPending = false;
            }
            break;
        case 20:
            drawBackground();
            drawTitleGlow();
            font.drawText(graphics, GameStrings.newHighscore, 88, 110 - font.lineHeight, 17);
            HighScores.drawInput(graphics, 110);
            drawSoftKeys(GameStrings.softSelect, null, GameStrings.softDelete);
            if (keyPending) {
                if (!HighScores.handleKey(keyCode, keyAction) && (keyCode == -6 || keyAction == 8)) {
                    // Stores the name, then moves activeRow to the next human row whose scores
                    // also qualify. With none left, the solo result or winner screen follows.
                    rowNames[activeRow] = HighScores.getInput();
                    rowLabels[activeRow] = rowNames[activeRow];

                    do {
                        ++activeRow;
                    } while(activeRow < 4 && (rowKinds[activeRow] != 1 || HighScores.indexOfRecord(playerCount - 1, rowScores[activeRow]) == -1));

                    if (activeRow < 4) {
                        setScreen(20);
                    } else {
                        setScreen(playerCount == 1 ? 16 : 14);
                    }
                }

                keyPending = false;
            }
        }

        // Drawn last so the message box covers the whole frame. The next paint holds it on screen.
        if (messageLines != null) {
            drawMessage();
        }

    }

    /**
     * Does the entry work for a state, then switches to it and drops any pending key.
     */
    public static final void setState(int newState) {
        switch(newState) {
        case -2147483645:
            cursorY = level.width / 2;
            break;
        case -2147483638:
            setZoom(true);
            break;
        case -2147483637:
            // The scoring animation starts before direction 0 so nextScoredDirection checks
            // direction 0 first. The sound follows the board's totalScore: 0, 1 to 3, 4 to 6, or
            // more.
            scoreHalf = 0;
            scoreDirection = -1;
            stateFrames = 0;
            nextScoredDirection();
            int points;
            if ((points = level.totalScore()) == 0) {
                sound.queueSound(9);
            } else if (points <= 3) {
                sound.queueSound(6);
            } else if (points <= 6) {
                sound.queueSound(7);
            } else {
                sound.queueSound(8);
            }
            break;
        case 0:
            // Coming back from the pause menu (state 13) shows the same text again. Any other
            // entry moves to the next tutorial step.
            if (state != 13) {
                tutorialTextRead = false;
                ++tutorialStep;
            }

            if (tutorialStep == 7) {
                slideOffset = rackImage.getHeight() * 2;
            }

            int bottom = 220 - bottomBarHeight - margin;
            // These steps show the rack or score bar below the text, so the text area ends one
            // rack height higher.
            if (tutorialStep == 1 || tutorialStep == 2 || tutorialStep == 6 || tutorialStep == 7) {
                bottom -= rackImage.getHeight();
            }

            ScrollList.setBounds(boardTop + margin, bottom);
            ScrollList.setText(GameStrings.tutorialTexts[tutorialStep]);
            break;
        case 1:
            computeSlide(88);
            break;
        case 4:
            ScrollList.setBounds(boardTop + margin, 220 - bottomBarHeight - margin);
            ScrollList.setText(GameStrings.swapQuestion);
            break;
        case 5:
            // Starts the changed rack tiles two rack heights low; state 5 eases them up.
            slideOffset = rackImage.getHeight() * 2;
            stateFrames = 0;
            break;
        case 9:
            computeSlide(88);
            // Remembers the state to go back to when the score view closes.
            menuReturnState = state;
            break;
        case 13:
            ScrollList.setBounds(boardTop + margin, 220 - bottomBarHeight - margin);
            // The tutorial pause menu has no save entry (14).
            if (tutorialMode) {
                ScrollList.setValues(new int[]{15, 7, 3, 16});
                break;
            }

            ScrollList.setValues(new int[]{15, 14, 7, 3, 16});
            break;
        case 14:
            ScrollList.setValues(new int[]{134217732, 134217733});
            break;
        case 15:
            ScrollList.setValues(new int[]{17, 18, 19, 20});
            if (slotChoice != -1) {
                ScrollList.selectValue(17 + slotChoice);
            }
            break;
        case 16:
            ScrollList.setBounds(0, 220 - bottomBarHeight - margin);
            ScrollList.setText(manualPage1);
        }

        state = newState;
        keyPending = false;
    }

    public static final void runState() {
        // State 7 draws nothing, so the thinking screen from the frame before stays visible while
        // the computer's move blocks.
        if (state != 7) {
            drawBackground();
            // states with the top bit set are drawn over the board
            if ((state & Integer.MIN_VALUE) != 0) {
                board.paint(graphics);
            }
        }

        switch(state) {
        // Tile choice. The left soft key toggles between this rack view and a full board view, and
        // the view scrolls so the cursor row stays visible above the rack.
        case -2147483646:
            drawTitleBar(rowLabels[activeRow]);
            if (cursorOn) {
                drawSoftKeys(GameStrings.softViewBoard, GameStrings.softSelect, GameStrings.softMenu);
                drawActiveScore();
                drawRack(activeRow, true);
                scrollView(board.originY, board.viewHeight - rackImage.getHeight());
            } else {
                drawSoftKeys(GameStrings.softViewRack, null, GameStrings.softMenu);
                scrollView(board.originY, board.viewHeight);
            }

            if (keyPending) {
                blinkFrame = 0;
                // '#' (35) opens the score view, but only in a game with more than one player.
                if (keyCode == 35) {
                    if (playerCount > 1) {
                        setState(9);
                    }
                } else if (keyAction == 2) {
                    // Cycles left to the previous filled slot, wrapping at the ends, so empty
                    // slots are skipped.
                    do {
                        --activeCol;
                        if (activeCol < 0) {
                            activeCol = rackSize - 1;
                        }
                    } while(grid[activeRow][activeCol] == null);
                } else if (keyAction == 5) {
                    do {
                        ++activeCol;
                        if (activeCol >= rackSize) {
                            activeCol = 0;
                        }
                    } while(grid[activeRow][activeCol] == null);
                } else if (keyAction == 1) {
                    // In this state UP and DOWN move the board cursor only within the same column.
                    if (level.contains(cursorX, cursorY - 1)) {
                        --cursorY;
                    }
                } else if (keyAction == 6) {
                    if (level.contains(cursorX, cursorY + 1)) {
                        ++cursorY;
                    }
                } else if (keyCode == -6) {
                    cursorOn = !cursorOn;
                } else if (keyCode == -7) {
                    returnState = -2147483646;
                    setState(13);
                } else if (keyAction == 8) {
                    if (cursorOn) {
                        // Marks the chosen slot for the slide effect and takes its tile as the one
                        // to place.
                        selectedMask = 1 << activeCol;
                        activeCell = grid[activeRow][activeCol];
                        if (tutorialMode && (tutorialStep == 2 || tutorialStep == 15 || tutorialStep == 16 || tutorialStep == 17)) {
                            // Step 2 asks for the same-color tile of color 1 that setupGrid
                            // ensures. A wrong tile lowers the step, and setState(0) raises it
                            // again, so the same text is shown once more.
                            if (tutorialStep == 2 && (activeCell.first != 1 || activeCell.second != 1)) {
                                --tutorialStep;
                            }

                            setState(0);
                        } else {
                            sound.queueSound(4);
                            setState(-2147483645);
                        }
                    } else {
                        cursorOn = true;
                    }
                }

                keyPending = false;
                return;
            }
            break;
        // Placement. '*' (42) toggles zoom, '#' (35) shows scores and '0' (48) goes back to tile
        // choice. The left soft key or '3' (51) rotates forward and '1' (49) backward, both
        // wrapping within 0..5.
        case -2147483645:
            drawTitleBar(rowLabels[activeRow]);
            drawSoftKeys(GameStrings.softRotate, GameStrings.softSelect, GameStrings.softMenu);
            drawCursorHighlight();
            if (keyPending) {
                blinkFrame = 0;
                if (keyCode == 42) {
                    setZoom(!zoomed);
                } else if (keyCode == 35) {
                    setState(9);
                } else if (keyCode == 48) {
                    setState(-2147483646);
                } else if (keyCode != -6 && keyCode != 51) {
                    if (keyCode == 49) {
                        --rotation;
                        if (rotation < 0) {
                            rotation = 5;
                        }
                    } else {
                        boolean evenRow;
                        // UP and DOWN try the cell straight above or below, then each diagonal
                        // neighbour, so the cursor keeps moving at an edge of the board.
                        if (keyAction == 1) {
                            if (level.contains(cursorX, cursorY - 1)) {
                                --cursorY;
                            } else if (level.contains(cursorX + 1, cursorY - 1)) {
                                --cursorY;
                                ++cursorX;
                            } else if (level.contains(cursorX - 1, cursorY - 1)) {
                                --cursorY;
                                --cursorX;
                            }
                        } else if (keyAction == 6) {
                            if (level.contains(cursorX, cursorY + 1)) {
                                ++cursorY;
                            } else if (level.contains(cursorX + 1, cursorY + 1)) {
                                ++cursorY;
                                ++cursorX;
                            } else if (level.contains(cursorX - 1, cursorY + 1)) {
                                ++cursorY;
                                --cursorX;
                            }
                        } else if (keyAction == 2) {
                            // Rows are offset by parity: from an even row the cell down-left is at
                            // x - 1, from an odd row at the same x. For example, at (3,4) blocked
                            // on the left the cursor tries (2,5), while at (3,5) it tries (3,6).
                            evenRow = cursorY % 2 == 0;
                            if (level.contains(cursorX - 1, cursorY)) {
                                --cursorX;
                            } else if (level.contains(cursorX - (evenRow ? 1 : 0), cursorY + 1)) {
                                if (evenRow) {
                                    --cursorX;
                                }

                                ++cursorY;
                            } else if (level.contains(cursorX - (evenRow ? 1 : 0), cursorY - 1)) {
                                if (evenRow) {
                                    --cursorX;
                                }

                                --cursorY;
                            }
                        } else if (keyAction == 5) {
                            evenRow = cursorY % 2 == 0;
                            if (level.contains(cursorX + 1, cursorY)) {
                                ++cursorX;
                            } else if (level.contains(cursorX + (evenRow ? 0 : 1), cursorY + 1)) {
                                if (!evenRow) {
                                    ++cursorX;
                                }

                                ++cursorY;
                            } else if (level.contains(cursorX + (evenRow ? 0 : 1), cursorY - 1)) {
                                if (!evenRow) {
                                    ++cursorX;
                                }

                                --cursorY;
                            }
                        } else if (keyCode == -7) {
                            returnState = -2147483645;
                            setState(13);
                        } else if (keyAction == 8) {
                            int cell;
                            // Tutorial step 4 rejects a legal move worth under 2 points and
                            // replays its text. Otherwise the slot is emptied before applyMove,
                            // whose remaining-tile check depends on that.
                            if (canMove(cell = level.indexOf(cursorX, cursorY), rotation)) {
                                if (tutorialMode && tutorialStep == 4 && moveScore() < 2) {
                                    --tutorialStep;
                                    setState(0);
                                } else {
                                    grid[activeRow][activeCol] = null;
                                    level.setPair(cell, activeCell.first, activeCell.second, rotation);
                                    applyMove();
                                    if (tutorialMode && tutorialStep == 4) {
                                        setState(0);
                                    } else {
                                        setState(-2147483637);
                                    }
                                }
                            } else if (tutorialMode && tutorialStep == 4) {
                                --tutorialStep;
                                setState(0);
                            } else {
                                sound.queueSound(5);
                                showMessage(GameStrings.invalidMove);
                            }
                        }
                    }
                } else {
                    ++rotation;
                    if (rotation >= 6) {
                        rotation = 0;
                    }
                }

                keyPending = false;
            }

            if (zoomed) {
                followCursor();
                return;
            }

            scrollView(board.originY, board.viewHeight);
            return;
        // Draws the thinking text and switches to state 7 right away, so the computer works on the
        // next frame once this one is shown.
        case -2147483642:
            drawTitleBar(rowLabels[activeRow]);
            drawSoftKeys(null, null, null);
            drawActiveScore();
            fontLarge.drawText(graphics, GameStrings.computerThinking, 88, 110, 3);
            setState(7);
            return;
        case -2147483638:
            drawTitleBar(rowLabels[activeRow]);
            drawSoftKeys(GameStrings.softContinue, null, GameStrings.softMenu);
            if (blinkFrame < 4) {
                int arrowCol = cursorX;
                int arrowRow = cursorY;
                // Moves the arrow's anchor cell for rotations 0 and 5. Rotations 0 and 3 use the
                // first arrow image and all others the second.
                if (rotation == 0) {
                    --arrowRow;
                } else if (rotation == 5) {
                    --arrowCol;
                }

                int arrowX = board.getPixelX(arrowCol, arrowRow) - (board.tileWidth >> 1) + board.gapX;
                int arrowY = board.getPixelY(arrowRow) - (board.tileHeight >> 1) + board.gapY;
                graphics.drawImage(rotation != 0 && rotation != 3 ? tutorialArrow2 : tutorialArrow1, arrowX, arrowY, 20);
            }

            if (keyPending) {
                if (keyCode == -7) {
                    returnState = -2147483638;
                    setState(13);
                    return;
                }

                if (keyCode != -6 && keyAction != 8) {
                    break;
                }

                setState(0);
                return;
            }
            break;
        case -2147483637:
            drawTitleBar(rowLabels[activeRow]);
            drawSoftKeys(null, null, null);
            // Highlights both halves of the placed tile, with the half being scored drawn using
            // cellSizes[2].
            drawCell(level.counts[0][0], scoreHalf == 0 ? 2 : 1);
            drawCell(level.counts[1][0], scoreHalf == 1 ? 2 : 1);
            if (scoreHalf < 2) {
                int cell = level.counts[scoreHalf][0];
                // counts[stage][0] holds the start cell, and counts[stage][dir + 1]
                // holds how many cells were scored in direction dir.
                int length = level.counts[scoreHalf][scoreDirection + 1];

                for(int step = 0; step < length; ++step) {
                    drawCell(cell = level.neighbour(cell, scoreDirection), animFrame);
                }

                if (tutorialMode && tutorialStep == 6) {
                    fontLarge.drawText(graphics, GameStrings.tutorialScoring, 88, 110 + board.tileHeight, 17);
                }
            }

            ++stateFrames;
            // Each animation frame lasts two paints. After the last entry of cellSizes the next
            // scored direction begins, and scoreHalf reaching 2 ends the move.
            if (stateFrames >= 2) {
                stateFrames = 0;
                ++animFrame;
                if (animFrame >= cellSizes.length) {
                    nextScoredDirection();
                    if (scoreHalf == 2) {
                        // Order matters: game end, then a won extra turn, then the rack-swap case,
                        // then a normal refill.
                        if (isFinished()) {
                            setState(-2147483636);
                        } else if (repeatTurn) {
                            nextTurn();
                        } else if (canPlaceRow() && playerCount > 1) {
                            if (rowKinds[activeRow] == 1) {
                                setState(4);
                            } else {
                                shuffleRow();
                                nextTurn();
                            }
                        } else {
                            fillEmptyCells();
                            nextTurn();
                        }
                    }
                }
            }

            if (!zoomed) {
                scrollView(board.originY, board.viewHeight);
                return;
            }
            break;
        case -2147483636:
            drawTitleBar(GameStrings.titleRound + moveCount);
            drawSoftKeys(GameStrings.softContinue, null, null);
            fontLarge.drawText(graphics, GameStrings.gameOver, 88, 110, 3);
            if (keyPending) {
                if (keyCode == -6 || keyAction == 8) {
                    resolveRowChoice();
                }

                keyPending = false;
                return;
            }
            break;
        case 0:
            drawTitleBar(GameStrings.titleTutorial);
            if (tutorialStep == 2 || tutorialStep == 7) {
                // The offset shrinks to three quarters each frame and reaches 0 through integer
                // division, for example 40, 30, 22, 16, 12, 9, 6, 4, 3, 2, 1, 0. The text and keys
                // wait until then.
                slideOffset = slideOffset * 3 / 4;
                drawRack(0, false);
            }

            if (tutorialStep == 1 || tutorialStep == 6) {
                drawActiveScore();
            }

            // Continue is offered only after the text has been scrolled to its end once.
            if (ScrollList.isAtBottom()) {
                tutorialTextRead = true;
            }

            drawSoftKeys(tutorialTextRead ? GameStrings.softContinue : null, null, GameStrings.softMenu);
            if (slideOffset == 0) {
                ScrollList.paint(graphics);
                if (keyPending) {
                    ScrollList.handleScroll(keyAction);
                    if (keyCode == -7) {
                        returnState = 0;
                        setState(13);
                    } else if (tutorialTextRead && (keyCode == -6 || keyAction == 8)) {
                        // Maps each tutorial step to the state that acts it out. Steps without an
                        // entry go straight to the next text, because setState(0) raises the step.
                        // Step 19 ends tutorial mode.
                        switch(tutorialStep) {
                        case 0:
                            setState(1);
                            break;
                        case 2:
                            setState(-2147483646);
                            break;
                        case 4:
                            setState(-2147483645);
                            break;
                        case 5:
                            setState(-2147483638);
                            break;
                        case 6:
                            setState(-2147483637);
                            break;
                        case 8:
                            setState(-2147483642);
                            break;
                        case 9:
                            setState(1);
                            break;
                        case 13:
                            setState(-2147483646);
                            break;
                        case 14:
                            setState(-2147483642);
                            break;
                        case 15:
                            setState(-2147483642);
                            break;
                        case 16:
                            setState(-2147483645);
                            break;
                        case 17:
                            setState(-2147483645);
                            break;
                        case 19:
                            tutorialMode = false;
                            setState(-2147483646);
                            break;
                        default:
                            setState(0);
                            break;
                        }
                    }

                    keyPending = false;
                    return;
                }
            }
            break;
        case 1:
            drawRowBars();
            drawTitleBar(GameStrings.titleRound + moveCount);
            drawSoftKeys(GameStrings.softContinue, null, GameStrings.softMenu);
            if (keyPending) {
                if (keyCode == -7) {
                    returnState = 1;
                    setState(13);
                } else if (keyCode == -6 || keyAction == 8) {
                    // In the tutorial, steps 0, 9 and 17 continue with text instead of a turn.
                    if (tutorialMode && (tutorialStep == 0 || tutorialStep == 9 || tutorialStep == 17)) {
                        setState(0);
                    } else {
                        setState(rowKinds[activeRow] == 1 ? -2147483646 : -2147483642);
                    }
                }

                keyPending = false;
                return;
            }
            break;
        case 4:
            drawTitleBar(rowLabels[activeRow]);
            drawActiveScore();
            drawRack(activeRow, false);
            drawSoftKeys(GameStrings.softKeep, null, GameStrings.softSwap);
            ScrollList.paint(graphics);
            if (keyPending) {
                if (keyCode == -6) {
                    // Keep refills only empty slots and slides those in. Swap replaces the whole
                    // rack, and its mask has every column's bit set.
                    selectedMask = emptySlotMask();
                    fillEmptyCells();
                    setState(5);
                } else if (keyCode == -7) {
                    selectedMask = 16777215;
                    shuffleRow();
                    setState(5);
                }

                keyPending = false;
                return;
            }
            break;
        case 5:
            drawTitleBar(rowLabels[activeRow]);
            drawActiveScore();
            drawRack(activeRow, false);
            drawSoftKeys(null, null, null);
            ScrollList.paint(graphics);
            // The 10-frame pause starts only once the slide has finished, and then the next turn
            // begins.
            if (slideOffset == 0) {
                ++stateFrames;
                if (stateFrames >= 10) {
                    nextTurn();
                }
            }

            slideOffset = slideOffset * 3 / 4;
            return;
        case 7:
            long start = System.currentTimeMillis();
            // Applies the solver's choice as if a human had chosen that slot, cell and rotation,
            // then scores it the same way.
            Move move = rowSolvers[activeRow].chooseMove(level);
            activeCol = move.slot;
            cursorX = level.columnOf(move.cell);
            cursorY = level.rowOf(move.cell);
            rotation = move.rotation;
            activeCell = grid[activeRow][activeCol];
            int cell = level.indexOf(cursorX, cursorY);
            grid[activeRow][activeCol] = null;
            level.setPair(cell, activeCell.first, activeCell.second, rotation);
            applyMove();
            long elapsed;
            // the computer's move takes at least one second
            if ((elapsed = System.currentTimeMillis() - start) < 1000L) {
                try {
                    Thread.sleep(1000L - elapsed);
                } catch (Exception e) {
                    ;
                }
            }

            setState(-2147483637);
            return;
        case 9:
            drawTitleBar(GameStrings.titleScores);
            drawRowBars();
            drawSoftKeys(null, null, GameStrings.softBack);
            if (keyPending) {
                // Any key closes the score view and returns to the state saved when it opened.
                setState(menuReturnState);
                return;
            }
            break;
        case 13:
            drawTitleBar(GameStrings.titlePause);
            drawSoftKeys(ScrollList.getSelectedValue() != 134217732 ? GameStrings.softSelect : null, null, GameStrings.softBack);
            ScrollList.paint(graphics);
            if (keyPending) {
                // -2 is back and returns to the state paused from. Main menu leaves the game
                // screen, and setScreen then clears the game data.
                switch(ScrollList.handleKey(keyCode, keyAction)) {
                case -2:
                    setState(returnState);
                    break;
                case 3:
                    setState(14);
                    break;
                case 7:
                    setState(16);
                    break;
                case 14:
                    setState(15);
                    break;
                case 15:
                    setState(9);
                    break;
                case 16:
                    setScreen(5);
                }

                keyPending = false;
                return;
            }
            break;
        case 14:
            drawTitleBar(GameStrings.titleOptions);
            drawSoftKeys(null, null, GameStrings.softBack);
            ScrollList.paint(graphics);
            if (keyPending) {
                int selection;
                // Music changes restart the track at once through changeMusicMode, because
                // screenId is 13 here.
                handleMenuKey(selection = ScrollList.handleKey(keyCode, keyAction));
                if (selection == -2) {
                    setState(13);
                }

                keyPending = false;
                return;
            }
            break;
        case 15:
            drawTitleBar(GameStrings.titleSave);
            drawSoftKeys(GameStrings.softSelect, null, GameStrings.softBack);
            ScrollList.paint(graphics);
            if (keyPending) {
                int selection;
                if ((selection = ScrollList.handleKey(keyCode, keyAction)) >= 17 && selection <= 20) {
                    // A save that succeeds makes this slot the default for the next save or load
                    // list.
                    if (saveSlot(selection - 17)) {
                        showMessage(GameStrings.saveSuccess);
                        slotChoice = selection - 17;
                    } else {
                        showMessage(GameStrings.saveError);
                    }
                } else if (selection == -2) {
                    setState(13);
                }

                keyPending = false;
                return;
            }
            break;
        case 16:
            drawSoftKeys(null, null, GameStrings.softBack);
            ScrollList.paint(graphics);
            if (keyPending) {
                ScrollList.handleScroll(keyAction);
                if (keyCode == -7) {
                    setState(13);
                }

                keyPending = false;
            }
            break;
        default:
            break;
        }

    }

    /**
     * Steps to the next direction, from 0 to 5, that has a scored length, wrapping into the next
     * half. It stops once scoreHalf reaches 2, which ends the animation. Callers start with
     * scoreDirection at -1 so direction 0 is checked first.
     */
    public static final void nextScoredDirection() {
        do {
            ++scoreDirection;
            if (scoreDirection == 6) {
                scoreDirection = 0;
                ++scoreHalf;
            }
        } while(scoreHalf < 2 && level.counts[scoreHalf][scoreDirection + 1] == 0);

        animFrame = 0;
    }

    public static final int cursorScreenX() {
        // Returns the midpoint between the two halves' pixel x, moved by half a tile width, which
        // is the center of the tile pair on screen.
        int x = board.getPixelX(cursorX, cursorY);
        int next = level.neighbour(level.indexOf(cursorX, cursorY), rotation);
        return (x + board.getPixelX(level.columnOf(next), level.rowOf(next)) >> 1) + (board.tileWidth >> 1);
    }

    public static final int cursorScreenY() {
        int y = board.getPixelY(cursorY);
        int next = level.neighbour(level.indexOf(cursorX, cursorY), rotation);
        return (y + board.getPixelY(level.rowOf(next)) >> 1) + (board.tileHeight >> 1);
    }

    public static final void setZoom(boolean zoom) {
        zoomed = zoom;
        if (zoomed) {
            // Switches to the zoomed tiles and scrolls so the tile pair lands at the center of the
            // view. Turning zoom off centers the whole map instead.
            board.setTiles(tileZoomImages, 1, tileZoomImages[0].getHeight() * 11 / 48 + 1);
            int x = cursorScreenX();
            int y = cursorScreenY();
            board.scrollX -= x - (board.originX + board.viewWidth / 2);
            board.scrollY -= y - (board.originY + board.viewHeight / 2);
        } else {
            board.setTiles(tileImages, 1, tileImages[0].getHeight() * 11 / 48 + 1);
            board.scrollX = (board.viewWidth - board.getMapWidth()) / 2;
            board.scrollY = (board.viewHeight - board.getMapHeight()) / 2;
        }

    }

    /**
     * Leaves a dead zone of a third of a tile each side of the view center. Beyond it the view
     * moves a quarter of the overshoot per frame, for example 20 pixels gives 5.
     */
    public static final void followCursor() {
        int x = cursorScreenX();
        int y = cursorScreenY();
        int left;
        if ((left = x - (board.originX + board.viewWidth / 2 - board.tileWidth / 3)) < 0) {
            board.scrollX -= left / 4;
        }

        int right;
        if ((right = x - (board.originX + board.viewWidth / 2 + board.tileWidth / 3)) > 0) {
            board.scrollX -= right / 4;
        }

        int top;
        if ((top = y - (board.originY + board.viewHeight / 2 - board.tileHeight / 3)) < 0) {
            board.scrollY -= top / 4;
        }

        int bottom;
        if ((bottom = y - (board.originY + board.viewHeight / 2 + board.tileHeight / 3)) > 0) {
            board.scrollY -= bottom / 4;
        }

    }

    /**
     * Aims the view at the board's central cell. When the map is taller than the view, the aim
     * moves toward the cursor row by overflow / (mapHeight / 2). For example a map of 200 in a
     * view of 150 moves it halfway.
     */
    public static final void scrollView(int top, int height) {
        int center = level.size / 2;
        int target = board.getPixelY(level.rowOf(center)) + (board.tileHeight >> 1);
        int overflow;
        if ((overflow = board.getMapHeight() - height) > 0) {
            target -= (target - (board.getPixelY(cursorY) + (board.tileHeight >> 1))) * overflow / (board.getMapHeight() >> 1);
        }

        int offset;
        if ((offset = target - (top + (height >> 1))) == 0) {
            return;
        }

        // Moves a quarter of the distance per frame, but at least 1 pixel when close, since a
        // quarter of under 4 rounds to 0 and the view would never arrive.
        if (offset < 4 && offset > -4) {
            board.scrollY -= offset > 0 ? 1 : -1;
        } else {
            board.scrollY -= offset / 4;
        }
    }

    /**
     * frame indexes cellSizes, so it must be 0..4.
     */
    public static final void drawCell(int cell, int frame) {
        int col = level.columnOf(cell);
        int row = level.rowOf(cell);
        board.drawTile(graphics, cellSizes[frame], col, row);
    }

    public static final void drawProgress(String text, int done, int total) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 220);
        // The font is null on the first loading frame, which draws before frame 0 creates it.
        if (font != null && text != null) {
            font.drawText(graphics, text, 88, 110, 3);
        }

        graphics.setColor(16711680);
        // The bar grows with progress, for example 16 of 32 steps gives 88 pixels.
        graphics.fillRect(0, 218, done * 176 / total, 2);
    }

    public static final void showMessage(String text) {
        // Only stores the wrapped lines. paint draws them at the end of this frame and holds them
        // on the next.
        messageLines = font.wrap(text, 176);
    }

    public static final void drawMessage() {
        int lineCount = messageLines.size();
        int textHeight = lineCount * font.lineHeight;
        // Centers the text block, for example two 15-pixel lines give y 95 and a box from 90 to
        // 130.
        int y = 220 - textHeight >> 1;
        int boxTop = y - 5;
        int boxHeight = textHeight + 10;
        // the box image is drawn in two halves so it stretches to the text height
        graphics.setClip(0, boxTop, 176, boxHeight / 2 + 1);
        graphics.drawImage(alertBoxImage, 0, boxTop, 20);
        graphics.setClip(0, boxTop + boxHeight / 2, 176, boxHeight / 2 + 2);
        graphics.drawImage(alertBoxImage, 0, boxTop + boxHeight, 36);
        graphics.setClip(0, 0, 176, 220);

        for(int line = 0; line < lineCount; ++line) {
            font.drawText(graphics, (String)messageLines.elementAt(line), 88, y, 17);
            y += font.lineHeight;
        }

        drawSoftKeys(null, null, null);
    }

    public static final void drawSoftKeys(String left, String center, String right) {
        graphics.drawImage(borderBottomImage, 0, 220 - bottomBarHeight, 20);
        if (left != null) {
            // Each label sits one pixel lower while its key is pending, which looks like a press.
            font.drawText(graphics, left, 2, 220 + (keyCode == -6 && keyPending ? 1 : 0), 36);
        }

        if (center != null) {
            font.drawText(graphics, center, 88, 220 + (keyAction == 8 && keyPending ? 1 : 0), 33);
        }

        if (right != null) {
            font.drawText(graphics, right, 174, 220 + (keyCode == -7 && keyPending ? 1 : 0), 40);
        }

    }

    public static final void drawTitleBar(String title) {
        // The border's lower edge lines up with boardTop, and the title sits on it.
        graphics.drawImage(borderTopImage, 0, boardTop - borderTopImage.getHeight(), 20);
        font.drawText(graphics, title, 88, 1, 17);
    }

    public static final void drawTitleGlow() {
        graphics.drawImage(titleImage, 88, margin, 17);
        // Only a 5-pixel slice of the glow is drawn. It moves 5 pixels per frame and restarts at
        // -352 after passing 176, which leaves a pause between sweeps. A full cycle is about 105
        // frames.
        if (shineX > -5) {
            graphics.setClip(shineX, margin, 5, titleGlowImage.getHeight());
            graphics.drawImage(titleGlowImage, 88, margin, 17);
            graphics.setClip(0, 0, 176, 220);
        }

        shineX += 5;
        if (shineX > 176) {
            shineX = -352;
        }

    }

    public static final void drawRack(int row, boolean showSelection) {
        Image rack = playerCount == 1 ? rackSoloImage : rackImage;
        int rackWidth = rack.getWidth();
        int rackHeight = rack.getHeight();
        int x = 176 - rackWidth - margin;
        int y = 220 - bottomBarHeight - rackHeight - margin;
        int slotWidth = rackSelectionImage.getWidth();
        int halfTile = rackSelectionImage.getHeight() / 4;
        graphics.drawImage(rack, x, y, 20);
        // Centers the rackSize slots on the rack. Each tile shows its first color above the slot
        // center and its second below, and columns in selectedMask are shifted down by
        // slideOffset.
        x = x + rackWidth / 2 - (rackSize - 1) * slotWidth / 2;
        y += rackHeight / 2;

        for(int col = 0; col < rackSize; ++col) {
            Cell cell = grid[row][col];
            int tileY;
            if (showSelection && activeCol == col && blinkFrame < 4) {
                graphics.setColor(16711680);
                graphics.drawImage(rackSelectionImage, x, y, 3);
            }

            if (cell != null) {
                tileY = (selectedMask & 1 << col) != 0 ? y + slideOffset : y;
                graphics.drawImage(colorImages[cell.first], x, tileY - halfTile, 3);
                graphics.drawImage(colorImages[cell.second], x, tileY + halfTile + 1, 3);
            }

            x += slotWidth;
        }

    }

    public static final void drawCursorHighlight() {
        if (blinkFrame < 4) {
            // Blinks the held tile on the board: each half is drawn as its color's tile (color +
            // 3), with a cellSizes overlay, and the second half only when a neighbour exists in
            // the rotation direction.
            board.drawTile(graphics, activeCell.first + 3, cursorX, cursorY);
            board.drawTile(graphics, cellSizes[2], cursorX, cursorY);
            int next;
            if ((next = level.neighbour(level.indexOf(cursorX, cursorY), rotation)) != -1) {
                int col = level.columnOf(next);
                int row = level.rowOf(next);
                board.drawTile(graphics, activeCell.second + 3, col, row);
                board.drawTile(graphics, cellSizes[1], col, row);
            }
        }

    }

    public static final void drawRowBar(int x, int y, int player, boolean withName) {
        // Inactive rows draw nothing, which lets drawRowBars and drawRanking call this for every
        // row.
        if (rowKinds[player] != 0) {
            Image image = playerCount == 1 ? scoreboard36Image : scoreboardImage;
            if (withName) {
                fontSmall.drawText(graphics, rowLabels[player], x + (image.getWidth() >> 1), y, 33);
            }

            graphics.drawImage(image, x, y, 20);
            // The image width is split into maxValue + 1 steps so a full score still fits. For
            // example a width of 96 with maxValue 18 gives 5-pixel steps, and a score of 18 is
            // drawn at x + 90.
            int stepWidth = (image.getWidth() - 1) / (maxValue + 1);
            int barHeight = (image.getHeight() - 1) / 6;
            // Starts at 36, the highest possible score, so the dotted line marks the row's lowest
            // color.
            byte min = 36;

            for(int color = 0; color < 6; ++color) {
                if (rowScores[player][color] < min) {
                    min = rowScores[player][color];
                }

                int markX = x + rowScores[player][color] * stepWidth;
                int markY = y + color * barHeight;
                graphics.setColor(0);
                graphics.drawRect(markX, markY, stepWidth, barHeight);
                graphics.setColor(rowColors[color]);
                graphics.fillRect(markX + 1, markY + 1, stepWidth - 1, barHeight - 1);
            }

            // dotted line at the lowest color score
            int lineX = x + min * stepWidth;
            graphics.setColor(0);
            graphics.setStrokeStyle(1);
            graphics.drawLine(lineX, y, lineX, y + image.getHeight() - 1);
            graphics.setStrokeStyle(0);
        }
    }

    /**
     * Finds the smallest sum 1 + 2 + ... + n that reaches distance. For 88 that is 91 with
     * slideStep 13. Each frame then removes slideStep and lowers it by 1, so the offset reaches 0
     * in 13 frames while slowing down.
     */
    public static final void computeSlide(int distance) {
        slideStep = 0;

        for(slideDistance = 0; slideDistance < distance; slideDistance += slideStep) {
            ++slideStep;
        }

    }

    public static final void drawRowBars() {
        // Places the four bars two by two. The slide offset pushes the columns apart sideways and
        // the rows apart vertically, so they converge as it shrinks.
        int gap = (176 - 2 * scoreboardImage.getWidth()) / 3;
        int rightX = 176 - scoreboardImage.getWidth() - gap;
        int topY = 110 - margin - scoreboardImage.getHeight() - (slideDistance >> 1);
        int bottomY = 110 + margin + font.lineHeight + (slideDistance >> 1);
        int leftSlideX = gap - slideDistance;
        int rightSlideX = rightX + slideDistance;
        drawRowBar(leftSlideX, topY, 0, true);
        drawRowBar(rightSlideX, topY, 1, true);
        drawRowBar(leftSlideX, bottomY, 2, true);
        drawRowBar(rightSlideX, bottomY, 3, true);
        if (slideStep > 0) {
            slideDistance -= slideStep;
            --slideStep;
        }

    }

    public static final void drawActiveScore() {
        drawRowBar(margin, 220 - bottomBarHeight - scoreboardImage.getHeight() - margin, activeRow, false);
    }

    public static final void drawRanking() {
        // Shows as many ranked rows as fit between the bars, and at most playerCount. The block is
        // centered vertically and drops in by slideDistance.
        int rowHeight = (margin << 1) + fontSmall.lineHeight + scoreboardImage.getHeight();
        int visible = Math.min(playerCount, (220 - boardTop - bottomBarHeight) / rowHeight);
        int x = 176 - scoreboardImage.getWidth() >> 1;
        int y = (220 - visible * rowHeight >> 1) + fontSmall.lineHeight + slideDistance;

        // morePages is true only while rowPage + visible < playerCount, so index + rowPage stays
        // below 4.
        for(int index = 0; index < visible && rowKinds[rowOrder[index + rowPage]] != 0; ++index) {
            drawRowBar(x, y, rowOrder[index + rowPage], true);
            y += rowHeight;
        }

        morePages = rowPage + visible < playerCount;
        ScrollList.drawScrollArrows(graphics, rowPage > 0, morePages);
        if (slideStep > 0) {
            slideDistance -= slideStep;
            --slideStep;
        }

    }

    public static final void drawBackground() {
        int width = backgroundImage.getWidth();
        int x = backgroundOffset;

        // Repeats the image across the width starting at the offset. The offset moves left by
        // max(1, width / 30) per frame, for example 5 pixels for a width of 176, and jumps back by
        // one width so the tiling never shows a gap.
        do {
            graphics.drawImage(backgroundImage, x, 0, 20);
            x += width;
        } while(x < 176);

        backgroundOffset -= Math.max(1, width / 30);
        if (backgroundOffset < -width) {
            backgroundOffset += width;
        }

    }
}
