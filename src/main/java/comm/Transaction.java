package comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import view.CharView;

/**
 * A client/server exchange. The IOHandler gives each transaction the streams of the
 * session, the socket (null when the engine runs as a local child process) and the view
 * before it calls {@link #start}.
 */
public abstract class Transaction {
    protected DataInputStream in;
    protected DataOutputStream out;
    protected Socket socket;
    protected CharView view;

    /**
     * Perform this transaction.
     *
     * @exception IOException
     *                An I/O error has occurred.
     */
    public abstract void start() throws IOException;
}
