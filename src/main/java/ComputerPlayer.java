/**
 * A computer player. It rates every placement of its rack that the rules allow through Weights and
 * plays the best rated one. The level sets the weights: lower levels count points less and add a
 * larger random bonus, so they play weaker moves.
 */
public final class ComputerPlayer {
	private int row;
	private Weights weights;

	public ComputerPlayer(int row, int level) {
		this.row = row;
		// power: percent of the weighted points counted; speed: bonus for each color a move fills,
		// which earns an extra turn; minBonus to maxBonus: random bonus on each candidate.
		switch(level) {
		case 0:
			weights = new Weights(40, 0, 0, (byte)0, (byte)60, new byte[6]);
			break;
		case 1:
			weights = new Weights(100, 20, 0, (byte)0, (byte)20, new byte[6]);
			break;
		default:
			weights = new Weights(100, 40, 0, (byte)0, (byte)0, new byte[6]);
		}
	}

	/**
	 * Leaves the board and the racks unchanged: the points are counted as GameCanvas.moveScore
	 * counts them, without placing the tile.
	 */
	public final Move chooseMove(HexBoard board) {
		// A point is worth as much as the color is still short of maxValue, so a full color is
		// worth nothing.
		for(int color = 0; color < 6; ++color) {
			weights.values[color] = (byte)(GameCanvas.maxValue - GameCanvas.rowScores[row][color]);
		}
		int weakest = GameCanvas.minCounts(row)[0];
		int[] gains = new int[6];
		Move best = null;
		int bestRating = Integer.MIN_VALUE;
		for(int slot = 0; slot < GameCanvas.rackSize; ++slot) {
			Cell tile = GameCanvas.grid[row][slot];
			for(int cell = 0; tile != null && cell < board.size; ++cell) {
				for(int direction = 0; direction < 6; ++direction) {
					if(!GameCanvas.canMove(cell, direction)) {
						continue;
					}
					gains[tile.first] += board.countPoints(cell, tile.first, direction, -1);
					gains[tile.second] += board.countPoints(board.neighbour(cell, direction), tile.second, HexBoard.opposite(direction), -1);
					int filled = 0;
					for(int color = 0; color < 6; ++color) {
						if(weights.values[color] > 0 && gains[color] >= weights.values[color]) {
							gains[color] = weights.values[color];
							++filled;
						}
					}
					int rating = weights.weightedSum(gains, weakest) * weights.power / 100 + filled * weights.speed;
					rating += weights.minBonus + Math.abs(GameCanvas.random.nextInt()) % (weights.maxBonus - weights.minBonus + 1);
					if(rating > bestRating) {
						bestRating = rating;
						best = new Move();
						best.slot = slot;
						best.cell = cell;
						best.rotation = direction;
					}
					// Only the tile's colors were written, so clearing them leaves all six at 0.
					gains[tile.first] = 0;
					gains[tile.second] = 0;
				}
			}
		}
		return best;
	}
}
