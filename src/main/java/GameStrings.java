/*
 * Reads every user-facing text once, when the class is initialised, from a bundled resource
 * holding a short count followed by that many UTF strings. It then publishes each string as a
 * constant or as part of a small label array. Each field is bound to a fixed position in that
 * list, so the resource's order alone ties text to meaning: inserting or removing a string shifts
 * every later field. All other fields depend on resourceTexts having been filled first.
 */
import java.io.DataInputStream;

public final class GameStrings {
	/**
	 * Static initializers run in source order, so this field must stay above every field that
	 * reads it; moved lower, those initializers would index a null array. If readStrings returns
	 * null, the next initializer throws and class initialisation fails.
	 */
	private static final String[] resourceTexts = readStrings("/game.xtxt");
	/**
	 * Slot 1 is left null, so from slot 2 on the label index is one above the string index:
	 * playerTypes[2] is string 1.
	 */
	public static final String[] playerTypes = {resourceTexts[0], null, resourceTexts[1], resourceTexts[2], resourceTexts[3]};
	public static final String loading = resourceTexts[4];
	public static final String soundQuestion = resourceTexts[5];
	public static final String text6 = resourceTexts[6];
	/** The empty save slot shows the same text as an empty score entry. */
	public static final String emptySlot = text6;
	public static final String softYes = resourceTexts[7];
	public static final String softNo = resourceTexts[8];
	public static final String pressAnyKey = resourceTexts[9];
	public static final String softSelect = resourceTexts[10];
	public static final String softExit = resourceTexts[11];
	public static final String menuSound = resourceTexts[12];
	/**
	 * Strings 13 to 16 become soundLabels[0] to soundLabels[3], so a label's array index is its
	 * string index minus 13.
	 */
	public static final String[] soundLabels = {resourceTexts[13], resourceTexts[14], resourceTexts[15], resourceTexts[16]};
	public static final String menuMusic = resourceTexts[17];
	/**
	 * Strings 18 to 20 become musicLabels[0] to musicLabels[2].
	 */
	public static final String[] musicLabels = {resourceTexts[18], resourceTexts[19], resourceTexts[20]};
	public static final String menuNewGame = resourceTexts[21];
	public static final String menuLoadGame = resourceTexts[22];
	public static final String menuTutorial = resourceTexts[23];
	public static final String menuOptions = resourceTexts[24];
	public static final String menuHighscores = resourceTexts[25];
	public static final String menuManual = resourceTexts[26];
	public static final String menuStartGame = resourceTexts[27];
	public static final String menuHelp = resourceTexts[28];
	public static final String menuSaveGame = resourceTexts[29];
	public static final String menuStandings = resourceTexts[30];
	public static final String menuMainMenu = resourceTexts[31];
	public static final String softBack = resourceTexts[32];
	public static final String softEdit = resourceTexts[33];
	public static final String softDelete = resourceTexts[34];
	public static final String softContinue = resourceTexts[35];
	public static final String softMenu = resourceTexts[36];
	public static final String softInfo = resourceTexts[37];
	public static final String softKeep = resourceTexts[38];
	public static final String softSwap = resourceTexts[39];
	public static final String softRotate = resourceTexts[40];
	public static final String softViewBoard = resourceTexts[41];
	public static final String softViewRack = resourceTexts[42];
	public static final String exitQuestion = resourceTexts[43];
	public static final String tutorialQuestion = resourceTexts[44];
	public static final String enterName = resourceTexts[45];
	public static final String newHighscore = resourceTexts[46];
	public static final String defaultPlayerName = resourceTexts[47];
	public static final String computerName = resourceTexts[48];
	public static final String computerThinking = resourceTexts[49];
	public static final String firstPlayerFixed = resourceTexts[50];
	public static final String loadError = resourceTexts[51];
	public static final String saveSuccess = resourceTexts[52];
	public static final String saveError = resourceTexts[53];
	public static final String invalidMove = resourceTexts[54];
	public static final String extraTurn = resourceTexts[55];
	public static final String swapQuestion = resourceTexts[56];
	public static final String gameOver = resourceTexts[57];
	public static final String winsSuffix = resourceTexts[58];
	public static final String roundPrefix = resourceTexts[59];
	public static final String titleWinner = resourceTexts[60];
	public static final String titleResults = resourceTexts[61];
	public static final String titleSoloResult = resourceTexts[62];
	public static final String titleHighscores = resourceTexts[63];
	public static final String titleSolo = resourceTexts[64];
	public static final String titlePlayers = resourceTexts[65];
	public static final String titleRound = resourceTexts[66];
	public static final String titleScores = resourceTexts[67];
	public static final String titlePause = resourceTexts[68];
	public static final String titleOptions = resourceTexts[69];
	public static final String titleSave = resourceTexts[70];
	public static final String titleTutorial = resourceTexts[71];
	public static final String tutorialScoring = resourceTexts[72];
	/**
	 * Strings 73 to 92 become tutorialTexts[0] to tutorialTexts[19].
	 */
	public static final String[] tutorialTexts = {
		resourceTexts[73], resourceTexts[74], resourceTexts[75], resourceTexts[76], resourceTexts[77], 
		resourceTexts[78], resourceTexts[79], resourceTexts[80], resourceTexts[81], resourceTexts[82], 
		resourceTexts[83], resourceTexts[84], resourceTexts[85], resourceTexts[86], resourceTexts[87], 
		resourceTexts[88], resourceTexts[89], resourceTexts[90], resourceTexts[91], resourceTexts[92]};

	// Resource layout: a short count followed by that many UTF strings.
	public static final String[] readStrings(String path) {
		// Stays null if the resource can't be opened or its count can't be read; if a later string
		// fails, the array is returned with the unread slots still null.
		String[] strings = null;
		try {
			// The class only serves to locate the resource; because the path starts with a slash,
			// the name is resolved from the root of the class path, not relative to a package.
			Class cls = new Object().getClass();
			DataInputStream stream;
			short count;
			// The count is a signed big-endian short, so there can be at most 32767 strings; a
			// negative count makes the array allocation throw, which the catch turns into a null
			// result.
			strings = new String[count = (stream = new DataInputStream(cls.getResourceAsStream(path))).readShort()];
			for(int index = 0; index < count; ++index) {
				// readUTF takes a two-byte length and then that many bytes of modified UTF-8, so
				// each string is at most 65535 encoded bytes.
				strings[index] = stream.readUTF();
			}
		} catch(Exception ex) {}
		return strings;
	}
}
