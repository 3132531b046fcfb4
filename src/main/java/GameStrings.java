import java.io.DataInputStream;

public final class GameStrings {
	/**
	 * Must stay the first field: static initializers run in source order, so every field below
	 * reads from this array. The resource must hold at least 93 strings, because indices 0 to 92
	 * are read.
	 */
	private static final String[] resourceTexts = readStrings("/game.xtxt");
	/**
	 * Slot 1 is left null, so from slot 2 on the label index is one above the string index:
	 * labels[2] is string 1.
	 */
	public static final String[] labels = {resourceTexts[0], null, resourceTexts[1], resourceTexts[2], resourceTexts[3]};
	public static final String text4 = resourceTexts[4];
	public static final String text5 = resourceTexts[5];
	public static final String text6 = resourceTexts[6];
	public static final String text7 = resourceTexts[7];
	public static final String text8 = resourceTexts[8];
	public static final String text9 = resourceTexts[9];
	public static final String text10 = resourceTexts[10];
	public static final String text11 = resourceTexts[11];
	public static final String text12 = resourceTexts[12];
	public static final String[] menuLabels = {resourceTexts[13], resourceTexts[14], resourceTexts[15], resourceTexts[16]};
	public static final String text17 = resourceTexts[17];
	public static final String[] hints = {resourceTexts[18], resourceTexts[19], resourceTexts[20]};
	public static final String text21 = resourceTexts[21];
	public static final String text22 = resourceTexts[22];
	public static final String text23 = resourceTexts[23];
	public static final String text24 = resourceTexts[24];
	public static final String text25 = resourceTexts[25];
	public static final String text26 = resourceTexts[26];
	public static final String text27 = resourceTexts[27];
	public static final String text28 = resourceTexts[28];
	public static final String text29 = resourceTexts[29];
	public static final String text30 = resourceTexts[30];
	public static final String text31 = resourceTexts[31];
	public static final String text32 = resourceTexts[32];
	public static final String text33 = resourceTexts[33];
	public static final String text34 = resourceTexts[34];
	public static final String text35 = resourceTexts[35];
	public static final String text36 = resourceTexts[36];
	public static final String text37 = resourceTexts[37];
	public static final String text38 = resourceTexts[38];
	public static final String text39 = resourceTexts[39];
	public static final String text40 = resourceTexts[40];
	public static final String text41 = resourceTexts[41];
	public static final String text42 = resourceTexts[42];
	public static final String text43 = resourceTexts[43];
	public static final String text44 = resourceTexts[44];
	public static final String text45 = resourceTexts[45];
	public static final String text46 = resourceTexts[46];
	public static final String text47 = resourceTexts[47];
	public static final String text48 = resourceTexts[48];
	public static final String text49 = resourceTexts[49];
	public static final String text50 = resourceTexts[50];
	public static final String text51 = resourceTexts[51];
	public static final String text52 = resourceTexts[52];
	public static final String text53 = resourceTexts[53];
	public static final String text54 = resourceTexts[54];
	public static final String text55 = resourceTexts[55];
	public static final String text56 = resourceTexts[56];
	public static final String text57 = resourceTexts[57];
	public static final String text58 = resourceTexts[58];
	public static final String text59 = resourceTexts[59];
	public static final String text60 = resourceTexts[60];
	public static final String text61 = resourceTexts[61];
	public static final String text62 = resourceTexts[62];
	public static final String text63 = resourceTexts[63];
	public static final String text64 = resourceTexts[64];
	public static final String text65 = resourceTexts[65];
	public static final String text66 = resourceTexts[66];
	public static final String text67 = resourceTexts[67];
	public static final String text68 = resourceTexts[68];
	public static final String text69 = resourceTexts[69];
	public static final String text70 = resourceTexts[70];
	public static final String text71 = resourceTexts[71];
	public static final String text72 = resourceTexts[72];
	/**
	 * Strings 73 to 92 become messages[0] to messages[19].
	 */
	public static final String[] messages = {
		resourceTexts[73], resourceTexts[74], resourceTexts[75], resourceTexts[76], resourceTexts[77], 
		resourceTexts[78], resourceTexts[79], resourceTexts[80], resourceTexts[81], resourceTexts[82], 
		resourceTexts[83], resourceTexts[84], resourceTexts[85], resourceTexts[86], resourceTexts[87], 
		resourceTexts[88], resourceTexts[89], resourceTexts[90], resourceTexts[91], resourceTexts[92]};

	// Resource layout: a short count followed by that many UTF strings.
	public static final String[] readStrings(String path) {
		String[] strings = null;
		try {
			Class cls = new Object().getClass();
			DataInputStream stream;
			short count;
			// The count is a signed 16-bit value. A negative count throws, and the catch leaves
			// the result null. The leading slash resolves the path from the root of the
			// application's resources.
			strings = new String[count = (stream = new DataInputStream(cls.getResourceAsStream(path))).readShort()];
			for(int index = 0; index < count; ++index) {
				// Each string is read as a 2-byte length followed by that many bytes of modified
				// UTF-8.
				strings[index] = stream.readUTF();
			}
		} catch(Exception ex) {}
		// Failures are swallowed. The result is null if the resource or the count can't be read.
		// Otherwise it is an array whose entries stay null from the failing string on.
		return strings;
	}
}
