/*
 * Reads one button description: type, filler, box number, position and size blocks, and then
 * widget data, which is set to null when its length is zero.
 */
package comm.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MBtn extends Message {
	final public static String what_str =
		"@(#)Appx $Header: /src/cvs/joe/comm/msg/MBtn.java,v 1.1.2.2 2005/09/23 13:07:28 devuser Exp $";
	public final static int TYPE_BUTTON = 1;

	public byte type;
	public byte filler;
	public short box;
	public MRCBlock pos;
	public MRCBlock size;
	public MWidget widgetData = null;

	public int length() {
		return 24;
	}

	public void read(DataInputStream in) throws IOException {
		type = in.readByte();
		filler = in.readByte();
		box = in.readShort();

		pos = new MRCBlock();
		pos.read(in);
		size = new MRCBlock();
		size.read(in);
		widgetData = new MWidget(4);
		widgetData.read(in);
		if (widgetData.widgetLen == 0)
			widgetData = null;

		// Size grows by one in each dimension after reading, so callers see one more row and one
		// more column than the stream carries.
		size.row++;
		size.column++;
	}

	public void write(DataOutputStream out) {
	}

	public String toString() {
		return "MBtn["
			+ "type="
			+ type
			+ ", box="
			+ box
			+ ", pos="
			+ pos
			+ ", size="
			+ size
			+ ", widget="
			+ widgetData
			+ "]";
	}
}
