package comm;

import debug.AppxDebug;

import java.io.OutputStream;

public class AppxOutputStream extends OutputStream
{
    private OutputStream stream;

    /**
     * @see java.io.OutputStream#close()
     */
    public void close() throws java.io.IOException {
        stream.close();
    }

    /**
     * @see java.io.OutputStream#flush()
     */
    public void flush() throws java.io.IOException {
        stream.flush();
    }

    public AppxOutputStream(OutputStream output) {
        stream = output;
    }

    /**
     * @see java.io.OutputStream#write(byte[], int, int)
     */
    public void write(byte[] b, int off, int len) throws java.io.IOException {
        stream.write(b,off,len);
        AppxDebug.logOutBytes(b, off, len);
    }

    /**
     * @see java.io.OutputStream#write(byte[])
     */
    public void write(byte[] b) throws java.io.IOException {
        stream.write(b);
        AppxDebug.logOutBytes(b);
    }

    /**
     * @see java.io.OutputStream#write(int)
     */
    public void write(int b) throws java.io.IOException {
        stream.write(b);
        AppxDebug.logOutByte((byte)b);
    }
    public static final String what_str =
	"@(#)Appx $Header: /src/cvs/joe/comm/AppxOutputStream.java,v 1.1.2.1 2005/09/23 13:07:28 jdoe Exp $";

}
