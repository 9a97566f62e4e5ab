package comm;

import debug.AppxDebug;

import doc.AppxToolkit;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Transaction for exchanging a list of constants between client and server
 *
 */
public class TConstantsExch extends Transaction
{
    /**
     * Client Constants Tables
     */
    private Hashtable clientList;

    /**
     * Server Constants Tables
     */
    private Hashtable serverList;

    /**
     * Get the Server Constants list
     *
     * @return Hashtable of server constants
     */
    public Hashtable getServerList() {
	return serverList;
    }

    /**
     * Set the Client Constants list for this transaction
     *
     * @param list
     *            Hashtable of contants in the format key = string, value = string
     */
    public void setClientList(Hashtable list) {
	clientList = list;
    }

    /**
     * type
     */
    public static final byte type = 89;

    /**
     * Perform this TConstantsExch transaction.
     *
     * @exception IOException
     *                An I/O error has occurred.
     *
     */
    public void start() throws IOException
    {
	byte[] valueBytes = null;

	/* Read the Server Constants table */
	int count = in.readInt();

	if (count > 0) {
	    serverList = new Hashtable(count);
	    for (int loop = 0; loop < count; loop++) {
		String keyword = null; /* local keyword and value */
		String value = null;
		int stringLength = in.readInt();
		if (stringLength > 0) {
		    if (valueBytes == null || valueBytes.length < stringLength) valueBytes = new byte[stringLength];
		    in.readFully(valueBytes, 0, stringLength);
		    keyword = AppxToolkit.byteToString(valueBytes, 0, stringLength);
		}
		stringLength = in.readInt();
		if (stringLength > 0) {
		    if (valueBytes == null || valueBytes.length < stringLength) valueBytes = new byte[stringLength];
		    in.readFully(valueBytes, 0, stringLength);
		    value = AppxToolkit.byteToString(valueBytes, 0, stringLength);
		}
		/* Add an entry to the table */
		if (keyword != null && value != null) serverList.put(keyword, value);
	    }
	}

	/* Send the Client Constants Table */
	if (clientList != null && clientList.size() > 0) {
	    out.writeInt(clientList.size());
	    Enumeration listEnum = clientList.keys();
	    while (listEnum.hasMoreElements()) {
		String keyword = (String) listEnum.nextElement();
		String value = (String) clientList.get(keyword);
		out.writeInt(keyword.length());
		if (keyword.length() > 0 ) out.writeBytes(keyword);
		out.writeInt(value.length());
		if (value.length() > 0) out.writeBytes(value);
	    }
	}
    }

    /**
     * Allocate a new Constant Transaction.
     */
    public TConstantsExch() {
	AppxDebug.log(1, "TConstantsExch Created");
    }

    public static final String what_str =
    	"@(#)Appx $Header: /src/cvs/appx/Joe/comm/TConstantsExch.java,v 1.4.2.1 2001/11/26 15:33:08 jdoe Exp $";
}
