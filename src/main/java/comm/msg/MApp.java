package comm.msg;

import doc.AppxToolkit;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * An application of the data palette's list: its 3 character id.
 */
public class MApp extends Message {
	public byte[] ap = new byte[3];

	public String getAp() {
		return AppxToolkit.byteToString(ap);
	}

	public int length() {
		return 3;
	}

	public void read(DataInputStream in) throws IOException {
		in.readFully(ap);
	}

	public String toString() {
		return "MApp[" + getAp() + "]";
	}
}
