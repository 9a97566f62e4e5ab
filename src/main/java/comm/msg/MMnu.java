package comm.msg;

/**
 * The menu entry that a TMenu hangs under. Nothing of it travels on the wire.
 */
public class MMnu extends Message {
	public int length() {
		return 0;
	}
}
