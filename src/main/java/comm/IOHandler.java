package comm;

import comm.msg.MAddItem;
import comm.msg.MApp;
import comm.msg.MButton;
import comm.msg.MCreateReturn;
import comm.msg.MField;
import comm.msg.MFile;

import doc.AppxExtension;
import doc.AppxToolkit;
import doc.Document;
import doc.Globals;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;

import view.CharView;
import view.UserDialog;

/**
 * The connection to the Appx server: logs in, then runs the transactions that the server
 * sends until it closes the connection. The client's own messages (commands, dropped
 * items, resource requests) go out through the synchronized send methods.
 */
public class IOHandler {
    /**
     * Login version requested from the server
     */
    public static final int VERSION = 1;

    private Document document;
    private CharView view;
    private Socket socket;
    private DataInputStream in;
    private DataOutputStream out;
    private boolean connected = false;

    /**
     * DJX extensions by handle
     */
    private Hashtable extensions = new Hashtable();
    private int lastHandle = 0;

    /**
     * Reads from the server first send what the client has written, so a transaction that
     * writes and then waits for the answer (TLogin, TSendFile, TResource) is not stuck on
     * its own buffered bytes.
     */
    class FlushingInputStream extends FilterInputStream {
        FlushingInputStream(InputStream input) {
            super(input);
        }

        public int read() throws IOException {
            out.flush();
            return super.read();
        }

        public int read(byte[] b, int off, int len) throws IOException {
            out.flush();
            return super.read(b, off, len);
        }
    }

    /**
     * @param document the Document of the session
     * @param view the window of the session
     * @param mode connection mode (0, the only one)
     */
    public IOHandler(Document document, CharView view, int mode) {
        this.document = document;
        this.view = view;
        document.io = this;
    }

    /**
     * Open the connection and log in. Host "invoke" starts the engine named by user as a
     * child process and speaks to it through its standard input and output.
     *
     * @return null on success, else the failure message
     */
    public String connect(String host, int port, String user, String pass, String startAP,
        String startDB, String startTY, String startPR, boolean remap, UserDialog ud) {
        try {
            InputStream is;
            OutputStream os;
            if ("invoke".equals(host)) {
                if (ud != null) ud.updateStat("Starting " + user);
                Process engine = new ProcessBuilder(user)
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
                is = engine.getInputStream();
                os = engine.getOutputStream();
            } else {
                if (ud != null) ud.updateStat("Connecting to " + host + ":" + port);
                socket = new Socket(host, port);
                is = socket.getInputStream();
                os = socket.getOutputStream();
            }
            out = new DataOutputStream(new BufferedOutputStream(new AppxOutputStream(os)));
            in = new DataInputStream(new AppxInputStream(new FlushingInputStream(is)));

            TLogin login = new TLogin(user, pass, startAP, startDB, startTY, startPR,
                                      remap, VERSION, ud);
            runTransaction(login);
            if (!login.loginOK || !login.serverOK) {
                close();
                if (!login.loginOK && login.getFailureMessage() != null)
                    return login.getFailureMessage();
                return login.loginOK ? "Server start failed" : "Login failed";
            }
            connected = true;
            return null;
        } catch (IOException e) {
            close();
            return "Cannot connect to " + host + ":" + port + " (" + e.getMessage() + ")";
        }
    }

    public boolean connected() {
        return connected;
    }

    /**
     * Run the server's transactions until it closes the connection.
     */
    public void serverLoop() {
        try {
            while (true) {
                byte type = in.readByte();
                switch (type) {
                    case TFeatureExch.type:
                        TFeatureExch features = new TFeatureExch();
                        runTransaction(features);
                        document.setServerFeatures(features.getSrvMask());
                        features.setCliMask(document.getForceFeatures());
                        runTransaction(features);
                        break;
                    case TConstantsExch.type:
                        TConstantsExch constants = new TConstantsExch();
                        Hashtable client = new Hashtable();
                        client.put("CLIENT_TYPE", "JAVA");
                        client.put("CLIENT_OS", System.getProperty("os.name"));
                        client.put("CLIENT_JAVA", System.getProperty("java.version"));
                        constants.setClientList(client);
                        runTransaction(constants);
                        Globals.getCurrentGlobals().setServerConstants(constants.getServerList());
                        break;
                    case TSetField.type:
                        TSetField field = new TSetField();
                        runTransaction(field);
                        String value = field.getValue();
                        document.setField(field.getRow(), field.getCol(), value == null ? "" : value);
                        view.repaint();
                        break;
                    case MButton.type:
                        MButton buttons = new MButton();
                        buttons.read(in);
                        view.addButtons(buttons);
                        break;
                    case TMenu.type:
                        TMenu menu = new TMenu();
                        runTransaction(menu);
                        view.addMenu(menu);
                        break;
                    case TSendFile.type:
                        runTransaction(new TSendFile());
                        break;
                    case TRecvFile.type:
                        runTransaction(new TRecvFile());
                        break;
                    case TReadClipboard.type:
                        runTransaction(new TReadClipboard());
                        break;
                    case TCommand.type:
                        TCommand command = new TCommand();
                        runTransaction(command);
                        doCommand(command.command);
                        break;
                    case 'P':
                        Vector apps = new Vector();
                        for (int i = in.readInt(); i > 0; i--) {
                            MApp app = new MApp();
                            app.read(in);
                            apps.addElement(app);
                        }
                        view.dataPalette.loadAppList(apps);
                        break;
                    case 'F':
                        Vector files = new Vector();
                        for (int i = in.readInt(); i > 0; i--) {
                            MFile file = new MFile();
                            file.read(in);
                            files.addElement(file);
                        }
                        view.dataPalette.loadFileList(files);
                        break;
                    case 'L':
                        Vector fields = new Vector();
                        for (int i = in.readInt(); i > 0; i--) {
                            MField fld = new MField();
                            fld.read(in);
                            fields.addElement(fld);
                        }
                        view.dataPalette.loadFieldList(fields);
                        break;
                    default:
                        System.err.println("IOHandler.serverLoop() unknown transaction type=" + type);
                        break;
                }
            }
        } catch (IOException e) {
            // the server closed the connection
        }
        close();
    }

    /**
     * Do a DJX function: create, invoke or destroy a client side extension.
     */
    private void doCommand(byte cmd) throws IOException {
        switch (cmd) {
            case 'C':
                String className = readString();
                MCreateReturn ret;
                try {
                    Object instance = Class.forName(className).getConstructor().newInstance();
                    if (instance instanceof AppxExtension) {
                        AppxExtension ext = (AppxExtension) instance;
                        int handle = ++lastHandle;
                        ext.setHandle(handle);
                        ext.setDocument(document);
                        extensions.put(Integer.valueOf(handle), ext);
                        ret = new MCreateReturn(handle, MCreateReturn.ERROR_NONE);
                    } else {
                        ret = new MCreateReturn(0, MCreateReturn.ERROR_CLASS_NOT_FOUND);
                    }
                } catch (ClassNotFoundException e) {
                    ret = new MCreateReturn(0, MCreateReturn.ERROR_CLASS_NOT_FOUND);
                } catch (ReflectiveOperationException e) {
                    ret = new MCreateReturn(0, MCreateReturn.ERROR_CONSTRUCTOR_NOT_FOUND);
                }
                synchronized (this) {
                    out.writeByte(MCreateReturn.type);
                    ret.write(out);
                    out.flush();
                }
                break;
            case 'M':
                Object ext = extensions.get(Integer.valueOf(in.readInt()));
                int count = in.readInt();
                String method = readString();
                Object[] args = new Object[count - 1];
                Class[] types = new Class[count - 1];
                for (int i = 0; i < args.length; i++) {
                    args[i] = readString();
                    types[i] = String.class;
                }
                try {
                    // on the event thread: the extension builds and shows Swing components
                    final Method m = ext.getClass().getMethod(method, types);
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            try {
                                m.invoke(ext, args);
                            } catch (InvocationTargetException e) {
                                System.err.println("IOHandler DJX " + method + " failed, e=" + e.getCause());
                            } catch (IllegalAccessException e) {
                                System.err.println("IOHandler DJX " + method + " not invoked, e=" + e);
                            }
                        }
                    });
                } catch (Exception e) {
                    System.err.println("IOHandler DJX " + method + " not invoked, e=" + e);
                }
                break;
            case 'D':
                AppxExtension gone = (AppxExtension) extensions.remove(Integer.valueOf(in.readInt()));
                if (gone != null) gone.cleanup();
                break;
            default:
                System.err.println("IOHandler unknown DJX command=" + cmd);
                break;
        }
    }

    private String readString() throws IOException {
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return AppxToolkit.byteToString(data);
    }

    /**
     * Send a command to the server: type 4, the TCommand header, then the data.
     */
    public synchronized void sendCommand(byte cmd, byte[] data) throws IOException {
        TCommand t = new TCommand(data.length, cmd);
        prepare(t);
        out.writeByte(TCommand.type);
        t.start();
        out.write(data);
        out.flush();
    }

    /**
     * Send an item dropped from the data palette.
     */
    public synchronized void send(MAddItem item) throws IOException {
        out.writeByte(MAddItem.type);
        item.write(out);
        out.flush();
    }

    /**
     * Run a transaction on this connection. A TResource is a request of the client, so its
     * type goes first.
     */
    public synchronized void runTransaction(Transaction t) throws IOException {
        prepare(t);
        if (t instanceof TResource) out.writeByte(TResource.type);
        t.start();
        out.flush();
    }

    private void prepare(Transaction t) {
        t.in = in;
        t.out = out;
        t.socket = socket;
        t.view = view;
    }

    private void close() {
        connected = false;
        try {
            if (in != null) in.close();
            if (out != null) out.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
