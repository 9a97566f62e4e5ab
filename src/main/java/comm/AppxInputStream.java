package comm;

import debug.AppxDebug;

import java.io.InputStream;

public class AppxInputStream extends InputStream
{
    private InputStream stream;

    /**
     * @see java.io.InputStream#available()
     */
    public int available() throws java.io.IOException {
        return stream.available();
    }

    /**
     * @see java.io.InputStream#close()
     */
    public void close() throws java.io.IOException {
        stream.close();
    }

    public AppxInputStream(InputStream input) {
        stream = input;
    }

    /**
     * @see java.io.InputStream#mark(int)
     */
    synchronized public void mark(int readlimit) {
        stream.mark(readlimit);
    }

    /**
     * @see java.io.InputStream#markSupported()
     */
    public boolean markSupported() {
        return stream.markSupported();
    }

    /**
     * @see java.io.InputStream#read(byte[])
     */
    public int read(byte[] b) throws java.io.IOException {
        int r = stream.read(b);
        AppxDebug.logInBytes(b, 0, Math.max(r, 0));
        return r;
    }

    /**
     * @see java.io.InputStream#read(byte[], int, int)
     */
    public int read(byte[] b, int off, int len) throws java.io.IOException {
        int r = stream.read(b,off,len);
        AppxDebug.logInBytes(b, off, Math.max(r, 0));
        return r;
    }

    /**
     * @see java.io.InputStream#read()
     */
    public int read() throws java.io.IOException {
        int r = stream.read();
        AppxDebug.logInByte((byte)r);
        return r;
    }

    /**
     * @see java.io.InputStream#reset()
     */
    public synchronized void reset() throws java.io.IOException {
        stream.reset();
    }

    /**
     * @see java.io.InputStream#skip(long)
     */
    public long skip(long n) throws java.io.IOException {
        return stream.skip(n);
    }

    public static final String what_str =
	"@(#)Appx $Header: /src/cvs/joe/comm/AppxInputStream.java,v 1.1.2.1 2005/09/23 13:07:28 jdoe Exp $";

}
