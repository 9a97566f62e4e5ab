package comm.msg;

/**
 * A message of the client/server protocol. Each message reads and writes itself with
 * the Data streams of the session (big-endian).
 */
public abstract class Message {

    /**
     * Length of the message (of its fixed part)
     */
    public abstract int length();
}
