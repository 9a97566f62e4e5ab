package comm.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Header of a DJX command: the length of the data that follows and the command.
 */
public class MFunction extends Message {
	private int dataLength;
	public byte command;

	public MFunction() {
	}

	public MFunction(int length, byte cmd) {
		dataLength = length;
		command = cmd;
	}

	public int length() {
		return 4 + 1;
	}

	public void read(DataInputStream in, Socket socket) throws IOException {
		dataLength = in.readInt();
		command = in.readByte();
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeInt(dataLength);
		out.writeByte(command);
	}
}
