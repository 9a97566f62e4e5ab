package comm.msg;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The login request: user, password, the application to start (AP, database, process
 * type, process) as int length + bytes each (length 0 for none), the remap flag as a
 * byte and the requested version as an int.
 */
public class MLogin extends Message {
	private String[] strings;
	private boolean remap;
	private int version;

	public MLogin(String user, String password, String startAP, String startDB,
		String startTY, String startPR, boolean remap, int vers) {
		strings = new String[] {user, password, startAP, startDB, startTY, startPR};
		this.remap = remap;
		version = vers;
	}

	public int length() {
		int len = 1 + 4;
		for (int i = 0; i < strings.length; i++)
			len += 4 + (strings[i] == null ? 0 : strings[i].length());
		return len;
	}

	public void write(DataOutputStream out) throws IOException {
		for (int i = 0; i < strings.length; i++) {
			if (strings[i] == null) {
				out.writeInt(0);
			} else {
				out.writeInt(strings[i].length());
				out.writeBytes(strings[i]);
			}
		}
		out.writeByte(remap ? 1 : 0);
		out.writeInt(version);
	}
}
