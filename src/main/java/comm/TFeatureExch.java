package comm;

import debug.AppxDebug;

import java.io.IOException;

/**
 * Send a list of supported features to the server and request a list of supported features by the server.
 *
 *
 */
public class TFeatureExch extends Transaction {

	/**
	 * 32 bit mask to represent supported client features.
	 */
	private Integer cliMask;

	/**
	 * 32 bit mask to represent supported server features
	 */

	private Integer srvMask;

	/**
	 * Get the client features mask
	 *
	 * @return integer client features mask
	 */
	public int getCliMask() {
		if (cliMask == null) return 0;
		return cliMask.intValue();
	}

	/**
	 * Get the server features mask that was returned from the server
	 *
	 * @return integer server features mask
	 */
	public int getSrvMask() {
		if (srvMask == null) return 0;
		return srvMask.intValue();
	}

	/* Transaction code */
	public static final byte type = 68;

	/**
	 * Set the client features mask that will be used by start
	 */
	public void setCliMask(int newValue) {
		cliMask = new Integer(newValue);
	}

	/**
	 * Set the server features mask
	 */
	public void setSrvMask(int newValue) {
		srvMask = new Integer(newValue);
	}

	/**
	 * Perform this exchange of the feature mask for the client and server
	 *
	 * @exception IOException
	 *                An I/O error has occurred.
	 *
	 */
	public void start() throws IOException {
		if (cliMask == null) {
			srvMask = new Integer(in.readInt());
		} else if (cliMask != null) {
			out.writeInt(cliMask.intValue());
		}
	}

	/**
	 * Constructor
	 */
	public TFeatureExch() {
		AppxDebug.log(1, "TFeatureExch Created");
	}

	public static final String what_str =
		"@(#)Appx $Header: /src/cvs/joe/comm/TFeatureExch.java,v 1.1.2.3 2005/09/23 13:07:28 jdoe Exp $";
}
