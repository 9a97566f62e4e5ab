package comm;

import comm.msg.MStatus;

import debug.AppxDebug;

import doc.AppxToolkit;
import doc.ClipboardHandler;

import java.io.IOException;

/**
 * TReadClipboard returns the contents of the client clipboard to the server
 *
 *
 */
public class TReadClipboard extends Transaction {
    private int clipSize = 0;

    private int cliptype = 0;

    private byte [] data;

    private int maxLength = 0;

    private byte sendData = 0;

    private MStatus stat;
    /**
     * Create a new incoming TReadClipboard. This TReadClipboard was created because a
     * server has requested the clipboard contents. The client side will return the
     * clipboard to the server with the transaction result.
     *
     */
    public TReadClipboard() {
        AppxDebug.log(1, "TReadClipboard Created");
    }

    /**
     * Do the TReadClipboard
     *
     * @throws IOException
     */
    public void start() throws IOException {
	this.cliptype = in.readInt();
	this.maxLength = in.readInt();
	this.sendData = in.readByte();

	switch (this.cliptype) {
	case 1: /* TEXT buffer */
	    String contents = ClipboardHandler.getClipboardContents();
	    if (contents == null) this.clipSize = 0;
	    else this.clipSize = contents.length();

	    if (this.maxLength < this.clipSize && this.maxLength != 0 || this.clipSize <= 0) {
		out.writeInt(0);
		stat = new MStatus((byte) 3, false);
		stat.write(out);
		break;
	    }

	    out.writeInt(this.clipSize);
	    stat = new MStatus((byte) 3, true);
	    stat.write(out);

	    if (this.sendData > 0 && this.clipSize > 0) {
		this.data = AppxToolkit.stringToBytes(contents);
		out.write(data);
	    }
	    break;
	default: /* Unsupported clipboard type, send an empty failed result */
	    out.writeInt(0);
	    stat = new MStatus((byte) 3, false);
	    stat.write(out);
	}
    }

    /**
     * Transaction type
     */
    public static final byte type = 88;

    public static final String what_str =
    	"@(#)Appx $Header: /src/cvs/appx/Joe/comm/TReadClipboard.java,v 1.4.2.6 2002/01/10 20:42:19 jdoe Exp $";
}
