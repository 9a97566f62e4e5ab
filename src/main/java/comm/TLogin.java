package comm;

import comm.msg.MLogin;
import comm.msg.MStatus;

import debug.AppxDebug;

import java.io.IOException;

import view.UserDialog;

/**
 * Transaction to login to the AIS server
 *
 */
public class TLogin extends Transaction {
    /**
     * Set by {@link #start} when the login succeeded.
     */
    public boolean loginOK = false;

    /**
     * Set by {@link #start} when the server was started after a successful login. If the request failed,
     * the serverOK flag is set to false.
     */
    public boolean serverOK = false;

    /**
     * Remote version for a successful login
     */

    public byte remote_version = 0;

    /**
     * Failure message
     */

    private String msgString;

    /**
     * message data size
     */


    private int msgSize;

    /**
     * Message data
     */

    private byte[] msgData;

    

    private MLogin login;

    /**
     * UserDialog for status updates
     */
    private UserDialog ud;

    /**
     * Allocate a new Login Transaction to be performed later.
     *
     * @param user
     *            login user name.
     * @param password
     *            login password.
     * @param startAP
     *            Name of application to start.
     * @param startDB
     *            Name of database for the application.
     * @param startTY
     *            Account type for the application.
     * @param startPR
     *            Product Group for the application.
     * @param remap
     *            Remapping enabled if true.
     * @param vers
     *            Requested version number.
     * @param ud
     *            User dialog for status messages
     */
    public TLogin(String user, String password, String startAP, String startDB,
    	String startTY, String startPR, boolean remap, int vers, UserDialog ud) {

	AppxDebug.log(1, "TLogin Created");

        this.ud = ud;

        login = new MLogin(user, password,
                           startAP, startDB, startTY,
                           startPR, remap, vers);
    }

    /**
     * Execute the TLogin transaction by logging into the server and retrieving the result.
     */
    public void start() throws IOException {
        MStatus status;
        
        status = new MStatus();

        if (ud != null) ud.updateStat("Sending Login transaction");

        login.write(out);

        if (ud != null) ud.updateStat("Login sent, waiting for reply");

        /* read the status of the log in */
        status.read(in);
        loginOK = status.success;

        /* read the status of starting up the context */
        if (loginOK) {
            if (ud != null) ud.updateStat("Login OK, starting server");

            status.read(in);
            serverOK = status.success;
            if (serverOK) remote_version = status.version;
        } else {
            try {
                /* the message size is sent as an int, followed by the message bytes */
                msgSize = in.readInt();
                if (msgSize > 0) {
                    msgData = new byte[msgSize];
                    in.readFully(msgData);
                    msgString = new String(msgData);
                }
            } catch (Exception e) {
                msgString = "Login failed.  Probably incorrect or expired password";
            }
        }
    }

    /**
     * Get the login failure message
     *
     * @return String
     */
    public String getFailureMessage() {
        return msgString;
    }


    /**
     * type
     */

    public static byte type() {
        return 2;
    }

    public static final String what_str =
        "@(#)Appx $Header: /src/cvs/joe/comm/TLogin.java,v 1.1.2.4 2005/11/02 14:26:12 jdoe Exp $";
}
