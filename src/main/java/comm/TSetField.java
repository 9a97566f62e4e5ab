/*
 * Decodes one field-update transaction from the inherited input stream. start() reads a byte row,
 * a byte column, a big-endian short length, then that many data bytes, and the getters then report
 * those values.
 */
package comm;

import debug.AppxDebug;

import doc.AppxToolkit;

import java.io.IOException;

public class TSetField extends Transaction {
	final public static String what_str =
		"@(#)Appx $Header: /src/cvs/joe/comm/TSetField.java,v 1.1.2.3 2005/09/23 13:07:28 devuser Exp $";
	final public static byte type = 'U';
	private byte row = 0;
	private byte col = 0;
	private short len = 0;
	private byte[] data = null;

	public int getCol() {
		return col;
	}

	public int getRow() {
		return row;
	}

	public String getValue() {
		if (data == null)
			return null;
		else
			return AppxToolkit.byteToString(data);
	}

	public int length() {
		return len;
	}

	public void start() throws IOException {
		row = in.readByte();
		col = in.readByte();
		len = in.readShort();
		// A zero length leaves data null, so getValue returns null rather than an empty string.
		if (len == 0)
			data = null;
		else {
			data = new byte[len];
			in.readFully(data);
		}
	}

	public TSetField() {
		AppxDebug.log(1, "TSetField Created");
	}
}
