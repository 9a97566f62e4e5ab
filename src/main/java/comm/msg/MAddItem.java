/*
 * Builds a fixed message of an application name (3 bytes), a field name (22 bytes), then a
 * one-based row and column, and writes them in that order.
 */
package comm.msg;

import doc.AppxToolkit;

import java.io.IOException;
import java.io.OutputStream;

public class MAddItem extends Message {
	final public static String what_str =
		"@(#)Appx $Header: /src/cvs/joe/comm/msg/MAddItem.java,v 1.1.2.3 2005/09/23 13:07:28 devuser Exp $";
	final public static byte type = 0x33;
	private byte[] app = new byte[3];
	private byte[] field = new byte[22];
	private byte row;
	private byte col;

	public int length() {
		return 3 + 22 + 1 + 1;
	}

	public void write(OutputStream out) throws IOException {
		out.write(app);
		out.write(field);
		out.write(row);
		out.write(col);
	}

	public MAddItem(String ap, String fld, int r, int c) {
		System.arraycopy(
			AppxToolkit.stringToBytes(ap),
			0,
			app,
			0,
			ap.length());
		System.arraycopy(
			AppxToolkit.stringToBytes(fld),
			0,
			field,
			0,
			fld.length());
		// Positions arrive zero-based and go out one-based, so r = 0 is sent as 1.
		row = (byte) (r + 1);
		col = (byte) (c + 1);
	}
}
