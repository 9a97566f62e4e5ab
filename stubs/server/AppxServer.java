package server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Stand-in for the Appx application server (the engine that the client logs in to).
 * It speaks the client's wire protocol, written here from the client's own read and write
 * methods (comm.T*, comm.msg.M*), and plays a script instead of running applications.
 *
 *   java -cp target/classes server.AppxServer PORT USER PASSWORD SCRIPT
 *       listens on 127.0.0.1:PORT; a refused login may be retried, the first accepted
 *       one plays the script. The log goes to standard output.
 *   java -cp target/classes server.AppxServer --stdio SCRIPT
 *       a local engine (connectMode=local, enginePath = a program that runs this): speaks
 *       on standard input/output, takes any user and password, logs to standard error.
 *
 * Script: one step per line, '#' starts a comment line.
 *   features MASK                       'D': send the server feature mask, print the client's
 *   constants K=V ...                   'Y': send constants, print the client's table
 *   field ROW COL TEXT                  'U': set a field (1-based)
 *   button TYPE BOX ROW COL HEIGHT WIDTH WIDGET
 *                                       one MBtn; consecutive button lines go out as one 'K'.
 *                                       WIDGET: '@'-joined tag=value pairs, @SWT=1@ST=Hi@SAC=hi
 *   menu NUMBER LABEL ITEM=COMMAND ...  'Q': a menu (LABEL - for the default name)
 *   sendfile LOCALPATH CLIENTPATH       'G': download a file to the client in 2048 byte blocks
 *   recvfile CLIENTPATH SAVEPATH        'I': upload a file from the client
 *   clipboard MAXLEN                    'X': read the client's clipboard text
 *   djx create CLASS                    4 'C': create an extension, print its MCreateReturn
 *   djx invoke HANDLE METHOD ARG ...    4 'M': call a method with String arguments
 *   djx destroy HANDLE                  4 'D'
 *   resource CACHEID FILE [KIND]        answer to resource requests (83) for CACHEID: KIND 3
 *                                       (default; 4, 5, 6 alike) sends the file's bytes, 1 its
 *                                       file: URL and 2 its absolute path (a client URL or file)
 *   apps AP ...                         answer to the palette's 'P' request
 *   files AP NAME:DESC:TYPE ...         answer to 'F' for AP
 *   fields AP FILE NAME:DESC:TYPE ...   answer to 'L' for AP and FILE (- for the work fields)
 *   wait SECONDS                        print client messages until one arrives or SECONDS pass
 *   sleep MS                            print client messages for MS milliseconds
 *   close                               end the session
 * Client messages are read (and resource and palette requests answered) in wait and sleep
 * and before the answer of a step; wait does not count resource requests. The client asks
 * for a res: icon while it builds the controls of a 'K' and waits for the answer, so after
 * a 'K' that names res: the server answers requests until none comes for a second.
 * After the last step the server prints client messages until the client disconnects.
 */
public class AppxServer {
    static final int VERSION = 1;

    PrintStream log;
    DataInputStream in;
    DataOutputStream out;
    Hashtable resources = new Hashtable();   // cache id -> file
    Hashtable lists = new Hashtable();       // "P", "F"+ap, "L"+ap+file -> String[] records
    Vector buttons = new Vector();           // pending button lines

    public static void main(String[] args) throws Exception {
        AppxServer server = new AppxServer();
        if (args[0].equals("--stdio")) {
            server.log = System.err;
            server.open(System.in, System.out);
            if (server.login(null, null)) server.play(args[1]);
            return;
        }
        server.log = System.out;
        ServerSocket listener = new ServerSocket(Integer.parseInt(args[0]), 1,
                                                 InetAddress.getByName("127.0.0.1"));
        server.log.println("listening on 127.0.0.1:" + args[0]);
        while (true) {
            Socket socket = listener.accept();
            server.open(socket.getInputStream(), socket.getOutputStream());
            boolean ok = server.login(args[1], args[2]);
            if (ok) server.play(args[3]);
            socket.close();
            if (ok) break;
        }
    }

    void open(InputStream is, OutputStream os) {
        in = new DataInputStream(new BufferedInputStream(is));
        out = new DataOutputStream(new BufferedOutputStream(os));
    }

    /** MLogin in; MStatus (and the server start's MStatus) or refusal out. */
    boolean login(String user, String password) throws IOException {
        String[] s = new String[6];
        for (int i = 0; i < 6; i++) s[i] = readString();
        int remap = in.readByte();
        int version = in.readInt();
        log.println("login user=" + s[0] + " ap=" + s[2] + " db=" + s[3] + " ty=" + s[4]
                    + " pr=" + s[5] + " remap=" + remap + " version=" + version);
        boolean ok = user == null || user.equals(s[0]) && password.equals(s[1]);
        writeStatus(ok, 0);
        if (ok) {
            writeStatus(true, VERSION);
        } else {
            writeString("Invalid user or password");
        }
        out.flush();
        log.println(ok ? "login accepted" : "login refused");
        return ok;
    }

    void play(String script) throws Exception {
        List lines = Files.readAllLines(Paths.get(script), StandardCharsets.ISO_8859_1);
        try {
            for (int i = 0; i < lines.size(); i++) {
                String line = ((String) lines.get(i)).trim();
                if (line.length() == 0 || line.startsWith("#")) continue;
                if (!line.startsWith("button ") && buttons.size() > 0) sendButtons();
                log.println("> " + line);
                if (!step(line)) return;
                out.flush();
            }
            if (buttons.size() > 0) sendButtons();
            while (true) readMessage();
        } catch (EOFException e) {
            log.println("client closed the connection");
        }
    }

    /** Run one step; false ends the session. */
    boolean step(String line) throws Exception {
        String[] a = line.split("\\s+");
        switch (a[0]) {
            case "features":
                out.writeByte('D');
                out.writeInt(Integer.decode(a[1]));
                messagesFirst();
                log.println("client features=0x" + Integer.toHexString(in.readInt()));
                break;
            case "constants":
                out.writeByte('Y');
                out.writeInt(a.length - 1);
                for (int i = 1; i < a.length; i++) {
                    int eq = a[i].indexOf('=');
                    writeString(a[i].substring(0, eq));
                    writeString(a[i].substring(eq + 1));
                }
                messagesFirst();
                for (int n = in.readInt(); n > 0; n--)
                    log.println("client constant " + readString() + "=" + readString());
                break;
            case "field":
                a = line.split("\\s+", 4);
                byte[] text = bytes(a.length > 3 ? a[3] : "");
                out.writeByte('U');
                out.writeByte(Integer.parseInt(a[1]));
                out.writeByte(Integer.parseInt(a[2]));
                out.writeShort(text.length);
                out.write(text);
                break;
            case "button":
                buttons.addElement(line.split("\\s+", 8));
                break;
            case "menu":
                out.writeByte('Q');
                out.writeInt(Integer.parseInt(a[1]));   // menu number
                out.writeInt(0);                        // type
                out.writeByte(1);                       // use
                out.writeByte(0);                       // shortcut
                writeString(a[2].equals("-") ? "" : a[2]);
                writeString("");                        // menu command
                out.writeInt(a.length - 3);
                for (int i = 3; i < a.length; i++) {
                    int eq = a[i].indexOf('=');
                    writeString("@ST=" + a[i].substring(0, eq) + "@SAC=" + a[i].substring(eq + 1));
                }
                break;
            case "sendfile":
                sendFile(a[1], a[2]);
                break;
            case "recvfile":
                recvFile(a[1], a[2]);
                break;
            case "clipboard":
                out.writeByte('X');
                out.writeInt(1);                        // text
                out.writeInt(Integer.parseInt(a[1]));   // max length
                out.writeByte(1);                       // send the data
                messagesFirst();
                int size = in.readInt();
                boolean ok = readStatus();
                byte[] clip = new byte[ok ? size : 0];
                in.readFully(clip);
                log.println("clipboard ok=" + ok + " size=" + size + " text=" + text(clip));
                break;
            case "djx":
                djx(a);
                break;
            case "resource":
                resources.put(a[1], tail(a, 2));
                break;
            case "apps":
                lists.put("P", tail(a, 1));
                break;
            case "files":
                lists.put("F" + a[1], tail(a, 2));
                break;
            case "fields":
                lists.put("L" + a[1] + (a[2].equals("-") ? "" : a[2]), tail(a, 3));
                break;
            case "wait":
                serve(Long.parseLong(a[1]) * 1000, true, false);
                break;
            case "sleep":
                serve(Long.parseLong(a[1]), false, false);
                break;
            case "close":
                return false;
            default:
                log.println("unknown step " + a[0]);
        }
        return true;
    }

    /** 'K': count, then per MBtn type, filler, box, row, col, height-1, width-1, widget. */
    void sendButtons() throws IOException {
        boolean res = false;
        out.writeByte('K');
        out.writeInt(buttons.size());
        for (int i = 0; i < buttons.size(); i++) {
            String[] b = (String[]) buttons.elementAt(i);
            out.writeByte(Integer.parseInt(b[1]));
            out.writeByte(0);
            out.writeShort(Integer.parseInt(b[2]));
            out.writeInt(Integer.parseInt(b[3]));
            out.writeInt(Integer.parseInt(b[4]));
            out.writeInt(Integer.parseInt(b[5]) - 1);   // the client adds 1 to the size
            out.writeInt(Integer.parseInt(b[6]) - 1);
            writeString(b.length > 7 ? b[7] : "");
            if (b.length > 7 && b[7].indexOf("res:") >= 0) res = true;
        }
        out.flush();
        buttons.clear();
        if (res) serve(10000, false, true);
    }

    void sendFile(String local, String clientPath) throws IOException {
        byte[] data = Files.readAllBytes(Paths.get(local));
        out.writeByte('G');
        out.writeInt(data.length);
        writeString(clientPath);
        if (!readStatus()) {
            log.println("sendfile refused by the client");
            return;
        }
        for (int off = 0; off < data.length; off += 2048) {
            int n = Math.min(2048, data.length - off);
            out.writeInt(n);
            out.write(data, off, n);
        }
        out.writeInt(0);
        out.flush();
        String name = readString();
        log.println("sendfile " + data.length + " bytes saved as " + name + " ok=" + readStatus());
    }

    void recvFile(String clientPath, String save) throws IOException {
        out.writeByte('I');
        writeString(clientPath);
        if (!readStatus()) {
            log.println("recvfile refused by the client");
            return;
        }
        int size = in.readInt();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (int n = in.readInt(); n > 0; n = in.readInt()) {
            byte[] block = new byte[n];
            in.readFully(block);
            data.write(block);
        }
        String name = readString();
        boolean ok = readStatus();
        Files.write(Paths.get(save), data.toByteArray());
        log.println("recvfile " + name + " size=" + size + " got " + data.size()
                    + " bytes, saved as " + save + " ok=" + ok);
    }

    /** Type 4: MFunction (body length, command), then the body. */
    void djx(String[] a) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream body = new DataOutputStream(buf);
        char cmd = Character.toUpperCase(a[1].charAt(0));
        if (cmd == 'C') {
            body.writeInt(a[2].length());
            body.writeBytes(a[2]);
        } else {
            body.writeInt(Integer.parseInt(a[2]));
            if (cmd == 'I') {
                cmd = 'M';
                body.writeInt(a.length - 3);
                for (int i = 3; i < a.length; i++) {
                    body.writeInt(a[i].length());
                    body.writeBytes(a[i]);
                }
            }
        }
        out.writeByte(4);
        out.writeInt(buf.size());
        out.writeByte(cmd);
        out.write(buf.toByteArray());
        out.flush();
        if (cmd == 'C') serve(10000, true, false);
    }

    /**
     * Print client messages for millis, or until the first one that is not a resource
     * request (untilOne), or (quiet) until none came for a second after the last one.
     */
    void serve(long millis, boolean untilOne, boolean quiet) throws IOException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (in.available() > 0) {
                if (readMessage() != 83 && untilOne) return;
                if (quiet) end = System.currentTimeMillis() + 1000;
            } else {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** Read, print and where needed answer one message of the client; returns its type. */
    int readMessage() throws IOException {
        int type = in.readByte();
        switch (type) {
            case 4:
                int len = in.readInt();
                char cmd = (char) in.readByte();
                byte[] data = new byte[len];
                in.readFully(data);
                DataInputStream d = new DataInputStream(new java.io.ByteArrayInputStream(data));
                if (cmd == 'E') {
                    log.println("command E handle=" + d.readInt() + " value=" + d.readInt());
                } else {
                    log.println("command " + cmd + " " + text(data));
                }
                if (cmd == 'P') answerList('P', "P", 3, 0);
                if (cmd == 'F') answerList('F', "F" + text(data).trim(), 8, 30);
                if (cmd == 'L') answerList('L', "L" + text(data).substring(0, 3)
                                           + text(data).substring(3).trim(), 22, 30);
                break;
            case '.':
                log.println("create return handle=" + in.readInt() + " error=" + in.readInt());
                break;
            case 0x33:
                byte[] item = new byte[25];
                in.readFully(item);
                log.println("add item app=" + text(item).substring(0, 3) + " field="
                            + text(item).substring(3).trim() + " row=" + in.readByte()
                            + " col=" + in.readByte());
                break;
            case 83:
                resource();
                break;
            default:
                log.println("unknown client message type=" + type);
        }
        out.flush();
        return type;
    }

    /** Resource request: ap, ver, cache id, state, id, ctx, res type, 3 fillers. */
    void resource() throws IOException {
        byte[] key = new byte[14];   // ap, ver, cache id, state
        in.readFully(key);
        short id = in.readShort();
        int ctx = in.readInt();
        int resType = in.readByte();
        in.readFully(new byte[3]);
        String cacheId = text(key).substring(5, 13).trim();
        String[] r = (String[]) resources.get(cacheId);
        String file = r == null ? null : r[0];
        int kind = r == null ? 0 : r.length > 1 ? Integer.parseInt(r[1]) : 3;   // 3: RES_LOC_DIRECT
        byte[] data = kind == 0 ? new byte[0] : kind == 1 ? bytes(Paths.get(file).toUri().toString())
            : kind == 2 ? bytes(Paths.get(file).toAbsolutePath().toString()) : Files.readAllBytes(Paths.get(file));
        log.println("resource " + text(key).substring(0, 5) + " " + cacheId + " ctx=" + ctx
                    + " id=" + id + " type=" + resType + " -> " + file + " kind=" + kind
                    + (kind < 3 ? " " + text(data) : ""));
        out.write(key);
        out.writeByte(kind);
        out.writeByte(file != null && file.endsWith(".gif") ? 2 : 1);
        out.writeInt(data.length);
        out.write(data);
    }

    /** Answer a palette request: count, then records of name(, description, type). */
    void answerList(char type, String key, int nameLen, int descLen) throws IOException {
        String[] records = (String[]) lists.get(key);
        if (records == null) records = new String[0];
        out.writeByte(type);
        out.writeInt(records.length);
        for (int i = 0; i < records.length; i++) {
            String[] r = records[i].split(":");
            out.write(fixed(r[0], nameLen));
            if (descLen > 0) {
                out.write(fixed(r[1], descLen));
                out.writeByte(Integer.parseInt(r[2]));
            }
        }
        log.println("answered " + type + " with " + records.length + " records");
    }

    /**
     * Client messages (resource requests above all, which the client waits for) may come
     * before the answer that a step reads: handle them first.
     */
    void messagesFirst() throws IOException {
        out.flush();
        while (true) {
            in.mark(1);
            int type = in.read();
            in.reset();
            if (type != 4 && type != '.' && type != 0x33 && type != 83) return;
            readMessage();
        }
    }

    boolean readStatus() throws IOException {
        messagesFirst();
        in.readByte();
        boolean ok = in.readByte() != 0;
        in.readByte();
        return ok;
    }

    void writeStatus(boolean ok, int version) throws IOException {
        out.writeByte(2);
        out.writeByte(ok ? 1 : 0);
        out.writeByte(version);
    }

    String readString() throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return text(b);
    }

    void writeString(String s) throws IOException {
        out.writeInt(bytes(s).length);
        out.write(bytes(s));
    }

    static String[] tail(String[] a, int from) {
        String[] t = new String[a.length - from];
        System.arraycopy(a, from, t, 0, t.length);
        return t;
    }

    static byte[] fixed(String s, int len) {
        byte[] b = new byte[len];
        byte[] src = bytes(s);
        for (int i = 0; i < len; i++) b[i] = i < src.length ? src[i] : (byte) ' ';
        return b;
    }

    static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    static String text(byte[] b) {
        return new String(b, StandardCharsets.ISO_8859_1);
    }
}
