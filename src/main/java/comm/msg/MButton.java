/*
 * Reads a count followed by that many MBtn records, sorting each one into btnBlock or
 * offScreenBlocks by its row; write sends nothing.
 */
package comm.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class MButton extends Message {
	final public static String what_str =
		"@(#)Appx $Header: /src/cvs/joe/comm/msg/MButton.java,v 1.1.2.2 2005/09/23 13:07:28 devuser Exp $";
	final public static byte type = 'K';

	public int btnCount;
	public Vector btnBlock;
	public Vector offScreenBlocks;

	public int length() {
		return 4;
	}

	public void read(DataInputStream in) throws IOException {
		MBtn btn = null;

		btnCount = in.readInt();

		// Both vectors are rebuilt on every read, so a second read drops the earlier buttons; a
		// row above 1000 sends a button to offScreenBlocks.
		btnBlock = new Vector(btnCount);
		offScreenBlocks = new Vector();
		for (int i = 0; i < btnCount; i++) {
			btn = new MBtn();

			btn.read(in);
			// Keep buttons with implausible rows apart from the regular ones
			if (btn.pos.row > 1000)
				offScreenBlocks.addElement(btn);
			else
				btnBlock.addElement(btn);
		}
	}

	public void write(DataOutputStream out) {
	}

}
