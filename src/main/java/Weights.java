/**
 * Holds a six-entry weight table in values and sums it, either weighted by counts or picked by
 * index.
 */
public final class Weights {
	public int power;
	public int speed;
	public int range;
	public byte minBonus;
	public byte maxBonus;
	public byte[] values = null;

	public Weights(int power, int speed, int range, byte minBonus, byte maxBonus, byte[] values) {
		this.power = power;
		this.speed = speed;
		this.range = range;
		this.minBonus = minBonus;
		this.maxBonus = maxBonus;
		this.values = values;
	}

	// The selected entry counts with a 175% factor.
	public final int weightedSum(int[] counts, int selected) {
		int total = 0;
		for(int index = 0; index < 6; ++index) {
			if(selected != index) {
				total += values[index] * counts[index];
			} else {
				// Multiplies before dividing so integer division loses little: value 4 and count 3
				// give 4 * 3 * 175 / 100 = 21.
				total += values[index] * counts[index] * 175 / 100;
			}
		}
		return total;
	}

	public final int sum() {
		int total = 0;
		for(int index = 0; index < 6; ++index) {
			total += values[index];
		}
		return total;
	}

	public final int sumSelected(byte[] selection) {
		int total = 0;
		// Reads up to six indices, stopping early at the first -4.
		for(int index = 0; index < 6 && selection[index] != -4; ++index) {
			total += values[selection[index]];
		}
		return total;
	}
}
