/*
 * Holds the reply to an object-creation request, made up of a handle and an error code. The
 * no-argument constructor starts them at zero and ERROR_NONE, and the setters or the other
 * constructor replace them. write() sends both as big-endian ints, and read() consumes nothing.
 */
package comm.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MCreateReturn extends Message {
	final public static String what_str =
		"@(#)Appx $Header: /src/cvs/joe/comm/msg/MCreateReturn.java,v 1.1.2.1 2005/09/23 13:07:28 devuser Exp $";
	final public static byte type = '.';
	public static final byte ERROR_NONE = 0;
	public static final byte ERROR_PROTOTYPE_NOT_SENT = 1;
	public static final byte ERROR_WRONG_NUMBER_OF_ARGUMENTS_SENT = 2;
	public static final byte ERROR_CLASS_NOT_FOUND = 3;
	public static final byte ERROR_CONSTRUCTOR_NOT_FOUND = 4;

	private int handle;
	private int error;

	public MCreateReturn(int return_handle, int error_code) {
		handle = return_handle;
		error = error_code;
	}

	public int length() {
		// Two four-byte ints, matching what write() emits.
		return 4 + 4;
	}

	public void read(DataInputStream bufin) {
	}

	public void setError(int error_code) {
		error = error_code;
	}

	public void setHandle(int return_handle) {
		handle = return_handle;
	}

	public MCreateReturn() {
		error = ERROR_NONE;
		handle = 0;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeInt(handle);
		// The error codes are byte constants but go out as a full four-byte int.
		out.writeInt(error);
	}
}
