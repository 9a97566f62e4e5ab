/*
 * Holds a field record made of a 22-byte name, a 30-byte description and a one-byte type. It is
 * written back in the same order and sizes, and length() reports their total of 53.
 */
package comm.msg;

import doc.AppxToolkit;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MField extends Message {
	final public static String what_str =
		"@(#)Appx $Header: /src/cvs/joe/comm/msg/MField.java,v 1.1.2.2 2005/09/23 13:07:28 devuser Exp $";
	public byte[] fname = new byte[22];
	public byte[] desc = new byte[30];
	public byte type;

	public String getDesc() {
		return AppxToolkit.byteToString(desc);
	}

	public String getFieldname() {
		return AppxToolkit.byteToString(fname);
	}

	public int getType() {
		return type;
	}

	public int length() {
		return 22 + 30 + 1;
	}

	/**
	 * readFully waits until each fixed array is full, so a stream that ends early throws instead
	 * of leaving a partly filled name.
	 */
	public void read(DataInputStream in) throws IOException {
		in.readFully(fname);
		in.readFully(desc);
		type = in.readByte();
	}

	public String toString() {
		return "MField["
			+ getFieldname()
			+ ","
			+ getDesc()
			+ ", "
			+ getType()
			+ "]";
	}

	public void write(DataOutputStream out) throws IOException {
		out.write(fname);
		out.write(desc);
		out.write(type);
	}
}
