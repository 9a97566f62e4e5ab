package comm;

import comm.msg.MFunction;

import debug.AppxDebug;

import java.io.IOException;

/**
 * Transaction for a DJX Command.
 *
 * TCommand receives DJX function requests from the server side. These are simple requests to do specific processing on the
 * client.
 *
 */

public class TCommand extends Transaction {

    private MFunction function;

    /**
     * Command requested by server.
     */
    public byte command;

    /**
     * Transaction type
     */

    public static final byte type = 4;

    /**
     * Send the specified command to the server.
     *
     * @param length
     *            length of data to be sent
     * @param cmd
     *            command to be sent to the server
     */
    public TCommand(int length, byte cmd) {
	this();
	function = new MFunction(length, cmd);
    }

    /**
     * Create a new Transaction for receiving a command from the server.
     *
     */
    public TCommand() {
	AppxDebug.log(1, "TCommand Created");
    }

    /**
     * Perform this TCommand transaction. Without a function to send, a command is read from the server;
     * otherwise the function is written to the server.
     *
     */
    public void start() throws IOException {
	if (function == null) {
	    function = new MFunction();
	    function.read(in, socket);
	    command = function.command;
	} else {
	    /* Send the command to the server */
	    function.write(out);
	}
    }

}
