/*
 * Models a hexagonal play area as a square byte grid of side 2·radius+1 whose odd rows sit half a
 * cell to the right, giving each cell six neighbours numbered clockwise from upper-left (0) to
 * left (5). Negative values mark free rings or off-board cells by their distance to the centre,
 * and the six anchor cells, five steps out along each direction, hold 0 to 5. setPair marks two
 * adjacent cells and refreshPair restores them, while countPoints records runs of equal values in
 * counts for totalScore to sum. save writes the fields in the order the stream constructor reads
 * them.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class HexBoard {
	public int size;
	private byte[] cells;
	public int width;
	public int radius;
	private byte minValue = -3;
	private int[] anchors;
	/**
	 * Has one row of seven per slot: element 0 holds the scored cell index, and elements 1 to 6
	 * hold the run lengths found in directions 0 to 5.
	 */
	public int[][] counts = new int[2][7];

	public HexBoard(int radius, byte minValue) {
		this.radius = radius;
		width = this.radius * 2 + 1;
		// The width is always odd, so size / 2 is the centre cell: for radius 6, width is 13, size
		// is 169 and index 84 is column 6, row 6.
		size = width * width;
		this.minValue = minValue;
		cells = new byte[size];
		for(int index = 0; index < size; ++index) {
			updateCellState(index);
		}
		// Every walk must stay on the grid, which needs a radius of at least 5; a walk off the
		// edge yields -1, which setCell can't store.
		placeAnchors(5);
	}

	public HexBoard(DataInputStream stream) throws Exception {
		radius = stream.readShort();
		width = stream.readShort();
		size = width * width;
		minValue = stream.readByte();
		cells = new byte[size];
		for(int index = 0; index < size; ++index) {
			cells[index] = stream.readByte();
		}
		placeAnchors(5);
	}

	public final void save(DataOutputStream stream) throws Exception {
		stream.writeShort(radius);
		stream.writeShort(width);
		stream.writeByte(minValue);
		for(int index = 0; index < size; ++index) {
			stream.writeByte(cells[index]);
		}
	}

	public final void updateCellState(int index) {
		int dist;
		// Cells are ringed by distance: the ring at radius gets -3, the ring just inside it -2,
		// everything closer -1, and cells past the radius (the grid's corners) -4, the same value
		// cellAt returns off the grid.
		if((dist = distanceToCenter(index)) == radius) {
			cells[index] = -3;
		} else if(dist != radius - 1) {
			if(dist < radius) {
				cells[index] = -1;
			} else {
				cells[index] = -4;
			}
		} else {
			cells[index] = -2;
		}
	}

	public final void placeAnchors(int count) {
		anchors = new int[6];
		int center = size / 2;
		int anchor0 = walkSteps(center, 0, count);
		anchors[0] = anchor0;
		setCell(anchor0, (byte)0);
		int anchor1 = walkSteps(center, 1, count);
		anchors[1] = anchor1;
		setCell(anchor1, (byte)1);
		int anchor2 = walkSteps(center, 2, count);
		anchors[2] = anchor2;
		setCell(anchor2, (byte)2);
		int anchor3 = walkSteps(center, 3, count);
		anchors[3] = anchor3;
		setCell(anchor3, (byte)3);
		int anchor4 = walkSteps(center, 4, count);
		anchors[4] = anchor4;
		setCell(anchor4, (byte)4);
		int anchor5 = walkSteps(center, 5, count);
		anchors[5] = anchor5;
		setCell(anchor5, (byte)5);
	}

	public final byte cellAt(int x, int y) {
		int index;
		if((index = indexOf(x, y)) == -1) {
			return -4;
		}
		return cells[index];
	}

	public final byte cellAt(int index) {
		if(index >= 0 && index < size) {
			return cells[index];
		}
		return -4;
	}

	public final void setCell(int index, byte value) {
		cells[index] = value;
	}

	public final int indexOf(int x, int y) {
		// Checking x and y separately keeps a step past the left or right edge from wrapping onto
		// the next row; it returns -1 instead.
		if(x < width && y < width && x >= 0 && y >= 0) {
			return y * width + x;
		}
		return -1;
	}

	public final int columnOf(int index) {
		return index % width;
	}

	public final int rowOf(int index) {
		return index / width;
	}

	public final int distanceToCenter(int index) {
		return distance(index, size / 2);
	}

	// Distance on a grid whose odd rows are shifted by half a cell.
	public final int hexDistance(int x1, int y1, int x2, int y2) {
		// Example: from (0,1) to (1,0), row 1 is odd and row 0 even, so extra = 1 - (0 + 1) = 0
		// and the result is 1, one step in direction 1.
		int dy = Math.abs(y1 - y2);
		int dx = Math.abs(x1 - x2);
		int extra;
		if(x1 < x2) {
			if(y1 % 2 == 1 && y2 % 2 == 0) {
				extra = dx - (dy / 2 + 1);
			} else {
				extra = dx - dy / 2;
			}
		} else if(y2 % 2 == 1 && y1 % 2 == 0) {
			extra = dx - (dy / 2 + 1);
		} else {
			extra = dx - dy / 2;
		}
		if(extra > 0) {
			return dy + extra;
		}
		return dy;
	}

	public final int neighbour(int index, int direction) {
		int x = columnOf(index);
		int y = rowOf(index);
		switch(direction) {
		case 0:
			if(y % 2 == 0) {
				--x;
			}
			--y;
			break;
		case 1:
			if(y % 2 == 1) {
				++x;
			}
			--y;
			break;
		case 2:
			++x;
			break;
		case 3:
			if(y % 2 == 1) {
				++x;
			}
			++y;
			break;
		case 4:
			if(y % 2 == 0) {
				--x;
			}
			++y;
			break;
		case 5:
			--x;
			break;
		}
		return indexOf(x, y);
	}

	public final int walkSteps(int start, int direction, int steps) {
		int current = start;
		// The assignment runs before the test, so a walk leaving the grid returns -1, not the last
		// cell on it.
		for(int step = 0; step < steps && (current = neighbour(current, direction)) != -1; ++step) {
		}
		return current;
	}

	public final int distance(int from, int to) {
		return hexDistance(columnOf(from), rowOf(from), columnOf(to), rowOf(to));
	}

	public final boolean contains(int x, int y) {
		int index;
		if((index = indexOf(x, y)) >= 0) {
			// Unlike isFreeCell, any value at or above minValue counts, so occupied cells and
			// anchors are inside too.
			if(cells[index] >= minValue) {
				return true;
			}
			return false;
		}
		return false;
	}

	public final void setPair(int index, byte value, byte otherValue, int direction) {
		setCell(index, value);
		int other = neighbour(index, direction);
		setCell(other, otherValue);
	}

	public final void refreshPair(int index, int direction) {
		updateCellState(index);
		updateCellState(neighbour(index, direction));
	}

	public final boolean isFreePair(int index, int direction) {
		if(index >= 0 && index < size) {
			if(cells[index] >= minValue && cells[index] <= -1) {
				int other;
				if((other = neighbour(index, direction)) >= 0 && other < size) {
					if(cells[other] >= minValue && cells[other] <= -1) {
						return true;
					}
					return false;
				}
				return false;
			}
			return false;
		}
		return false;
	}

	public final boolean canFormBridge(int index, int direction) {
		if(!isFreePair(index, direction)) {
			return false;
		}
		int other = neighbour(index, direction);
		int anchor = -1;
		for(int slot = 0; slot < anchors.length; ++slot) {
			// Takes the first anchor, in slot order, whose distance to either cell of the pair is
			// at most 1.
			if(distance(index, anchors[slot]) < 2 || distance(other, anchors[slot]) < 2) {
				anchor = anchors[slot];
				break;
			}
		}
		if(anchor < 0) {
			return false;
		}
		// The next six steps go around the anchor's six neighbours, starting upper-left and
		// turning clockwise; any non-negative neighbour rules the bridge out.
		int side1 = neighbour(anchor, 0);
		if(cells[side1] >= 0) {
			return false;
		}
		int side2 = neighbour(side1, 2);
		if(cells[side2] >= 0) {
			return false;
		}
		int side3 = neighbour(side2, 3);
		if(cells[side3] >= 0) {
			return false;
		}
		int side4 = neighbour(side3, 4);
		if(cells[side4] >= 0) {
			return false;
		}
		int side5 = neighbour(side4, 5);
		if(cells[side5] >= 0) {
			return false;
		}
		int side6 = neighbour(side5, 0);
		if(cells[side6] >= 0) {
			return false;
		}
		return true;
	}

	public final int countPoints(int index, byte value, int skip, int slot) {
		int total = 0;
		// A negative slot counts without recording.
		if(slot >= 0) {
			counts[slot][0] = index;
		}
		for(int dir = 0; dir < 6; ++dir) {
			if(slot >= 0) {
				counts[slot][dir + 1] = 0;
			}
			// The skipped direction still has its recorded entry reset to 0.
			if(dir != skip) {
				int run = countRun(index, value, dir);
				if(slot >= 0 && run > 0) {
					counts[slot][dir + 1] = run;
				}
				total += run;
			}
		}
		return total;
	}

	public final int countRun(int index, byte value, int direction) {
		int count = 0;
		// Counts only the cells beyond index, not index itself, and stops at the first different
		// value or at the grid edge.
		for(int next = neighbour(index, direction); next >= 0 && next < size && cells[next] == value; next = neighbour(next, direction)) {
			++count;
		}
		return count;
	}

	public final int totalScore() {
		int total = 0;
		for(int side = 0; side < 2; ++side) {
			for(int dir = 0; dir < 6; ++dir) {
				// Sums whatever countPoints last recorded, including entries from earlier calls that
				// were not overwritten.
				total += counts[side][dir + 1];
			}
		}
		return total;
	}

	public final boolean hasNoMoves() {
		for(int index = 0; index < size; ++index) {
			if(cells[index] >= minValue && cells[index] <= -1 && hasFreeNeighbour(index)) {
				return false;
			}
		}
		return true;
	}

	public final boolean hasFreeNeighbour(int index) {
		for(int dir = 0; dir < 6; ++dir) {
			int next;
			if((next = neighbour(index, dir)) >= 0 && next < size && cells[next] >= minValue && cells[next] <= -1) {
				return true;
			}
		}
		return false;
	}

	public static final int opposite(int direction) {
		return (direction + 3) % 6;
	}

	public final boolean isFreeCell(int index) {
		if(index >= 0 && index < size) {
			if(cells[index] >= minValue && cells[index] <= -1) {
				return true;
			}
			return false;
		}
		return false;
	}

}
