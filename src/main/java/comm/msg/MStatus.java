package comm.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Status of a request: type byte, success byte (1 = true) and version byte.
 */
public class MStatus extends Message {
	public byte type;
	public boolean success;
	public byte version;

	public MStatus() {
	}

	public MStatus(byte type, boolean success) {
		this.type = type;
		this.success = success;
	}

	public int length() {
		return 3;
	}

	public void read(DataInputStream in) throws IOException {
		type = in.readByte();
		success = in.readByte() != 0;
		version = in.readByte();
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeByte(type);
		out.writeByte(success ? 1 : 0);
		out.writeByte(version);
	}
}
