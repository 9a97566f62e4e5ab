package comm.msg;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A row/column pair: a position or a size in screen cells.
 */
public class MRCBlock extends Message {
	public int row;
	public int column;

	public int length() {
		return 4 + 4;
	}

	public void read(DataInputStream in) throws IOException {
		row = in.readInt();
		column = in.readInt();
	}

	public String toString() {
		return row + "," + column;
	}
}
