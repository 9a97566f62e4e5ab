package comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import comm.msg.MApp;
import comm.msg.MCreateReturn;
import comm.msg.MField;
import comm.msg.MFile;

import doc.AppxExtension;
import doc.Document;
import doc.Globals;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import view.AppxMain;
import view.CharView;
import view.DataPalette;

/**
 * Sessions of the IOHandler against a server played by the test on a socket.
 */
public class IOHandlerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Document document;
    private CharView view;
    private IOHandler io;
    private FutureTask<Void> server;
    private String[] login = new String[6];

    /** The server's part of a session after an accepted login. */
    interface Peer {
        void play(DataInputStream in, DataOutputStream out) throws Exception;
    }

    /** A DJX extension that records what the server makes it do. */
    public static class Probe implements AppxExtension {
        static Vector<String> calls = new Vector<String>();
        private Document doc;
        private int handle;

        public void setHandle(int h) {
            handle = h;
        }

        public void setDocument(Document d) {
            doc = d;
        }

        public void cleanup() {
            calls.add("cleanup " + handle);
        }

        public void pick(String name, String index) {
            calls.add("pick " + name + " " + index);
            doc.fireObjectEvent(handle, Integer.parseInt(index));
        }
    }

    @Before
    public void setUp() {
        Globals.reset();
        document = new Document(80, 21);
        view = new CharView(document, null, false, "DialogInput",
                            Globals.getOptionValueString("themeName"), new AppxMain());
        io = new IOHandler(document, view, 0);
    }

    @After
    public void tearDown() {
        view.dispose();
    }

    /**
     * Connect the IOHandler to a server thread that reads the login and refuses it with
     * the message refusal, or accepts it, plays peer and closes the connection.
     */
    private String connect(String refusal, Peer peer) throws Exception {
        ServerSocket listener = new ServerSocket(0);
        server = new FutureTask<Void>(() -> {
            try (Socket s = listener.accept()) {
                s.setSoTimeout(10000);
                DataInputStream in = new DataInputStream(s.getInputStream());
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                for (int i = 0; i < 6; i++) login[i] = readString(in);
                expect(in, (byte) 0, IOHandler.VERSION);   // remap, version
                if (refusal != null) {
                    out.write(bytes((byte) 2, (byte) 0, (byte) 0, refusal));
                } else {
                    out.write(bytes((byte) 2, (byte) 1, (byte) 0, (byte) 2, (byte) 1, (byte) 1));
                    peer.play(in, out);
                }
            } finally {
                listener.close();
            }
            return null;
        });
        new Thread(server).start();
        return io.connect("127.0.0.1", listener.getLocalPort(), "demo", "secret",
                          "ABC", "DB", "TY", "PR", false, null);
    }

    /** Wait for the server thread and pass on its failures. */
    private void finish() throws Exception {
        try {
            server.get(20, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Error) throw (Error) e.getCause();
            throw (Exception) e.getCause();
        }
    }

    /** Bytes as the Data streams write them: a String as int length + bytes, byte[] as is. */
    private static byte[] bytes(Object... parts) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        for (Object p : parts) {
            if (p instanceof Byte) out.writeByte((Byte) p);
            else if (p instanceof Character) out.writeByte((Character) p);
            else if (p instanceof Short) out.writeShort((Short) p);
            else if (p instanceof Integer) out.writeInt((Integer) p);
            else if (p instanceof String) out.write(bytes(((String) p).length(), ((String) p).getBytes()));
            else out.write((byte[]) p);
        }
        return buf.toByteArray();
    }

    private static void expect(DataInputStream in, Object... parts) throws IOException {
        byte[] want = bytes(parts);
        byte[] got = new byte[want.length];
        in.readFully(got);
        assertArrayEquals(want, got);
    }

    private static String readString(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return new String(b);
    }

    private static byte[] fixed(String s, int len) {
        byte[] b = new byte[len];
        Arrays.fill(b, (byte) ' ');
        System.arraycopy(s.getBytes(), 0, b, 0, s.length());
        return b;
    }

    @Test
    public void refusedLoginReturnsTheServerMessage() throws Exception {
        assertEquals("Invalid password", connect("Invalid password", null));
        finish();
        assertEquals(Arrays.asList("demo", "secret", "ABC", "DB", "TY", "PR"), Arrays.asList(login));
        assertFalse(io.connected());
    }

    @Test
    public void sessionExchangesFeaturesAndConstantsAndSetsAField() throws Exception {
        document.addForceFeature(16384);
        assertNull(connect(null, (in, out) -> {
            out.write(bytes('D', 0x21));
            expect(in, 16384);
            out.write(bytes('Y', 1, "SERVER", "stub"));
            int count = in.readInt();
            assertTrue(count > 0);
            for (int i = 0; i < 2 * count; i++) readString(in);
            out.write(bytes('U', (byte) 3, (byte) 10, (short) 5, "Hello".getBytes()));
        }));
        assertTrue(io.connected());
        io.serverLoop();
        finish();
        assertFalse(io.connected());
        assertTrue(document.checkForFeature(0x20));
        assertFalse(document.checkForFeature(0x2));
        assertEquals("stub", Globals.getCurrentGlobals().getServerConstants().get("SERVER"));
        assertEquals("Hello", document.lookupScreenText(3, 10, 5));
    }

    @Test
    public void djxCreatesInvokesAndDestroysExtensions() throws Exception {
        Probe.calls.clear();
        connect(null, (in, out) -> {
            out.write(bytes((byte) 4, 28, 'C', "comm.IOHandlerTest$Probe"));
            expect(in, '.', 1, 0);
            out.write(bytes((byte) 4, 17, 'C', "no.such.Class"));
            expect(in, '.', 0, (int) MCreateReturn.ERROR_CLASS_NOT_FOUND);
            out.write(bytes((byte) 4, 21, 'C', "java.lang.Integer"));
            expect(in, '.', 0, (int) MCreateReturn.ERROR_CONSTRUCTOR_NOT_FOUND);
            out.write(bytes((byte) 4, 28, 'M', 1, 3, "pick", "row", "7"));
            expect(in, (byte) 4, 8, 'E', 1, 7);   // the extension's object event
            out.write(bytes((byte) 4, 4, 'D', 1));
        });
        io.serverLoop();
        finish();
        assertEquals(Arrays.asList("pick row 7", "cleanup 1"), Probe.calls);
    }

    @Test
    public void paletteListsAreReadIntoTheDataPalette() throws Exception {
        Vector<?>[] lists = new Vector<?>[3];
        connect(null, (in, out) -> {
            expect(in, (byte) 4, 0, 'P');
            out.write(bytes('P', 2, "ABCXYZ".getBytes()));
            out.write(bytes('F', 1, fixed("CUSTOMER", 8), fixed("Customers", 30), (byte) 1));
            out.write(bytes('L', 2, fixed("NAME", 22), fixed("Name", 30), (byte) 9,
                            fixed("BALANCE", 22), fixed("Balance", 30), (byte) 10));
        });
        view.dataPalette = new DataPalette(view) {
            public void loadAppList(Vector v) {
                lists[0] = v;
            }

            public void loadFileList(Vector v) {
                lists[1] = v;
            }

            public void loadFieldList(Vector v) {
                lists[2] = v;
            }
        };
        io.serverLoop();
        finish();
        view.dataPalette.dispose();
        assertEquals("XYZ", ((MApp) lists[0].get(1)).getAp());
        MFile file = (MFile) lists[1].get(0);
        assertEquals("CUSTOMER Customers 1", file.getFilename() + " " + file.getDesc().trim() + " " + file.getType());
        MField field = (MField) lists[2].get(1);
        assertEquals("BALANCE Balance 10", field.getFieldname().trim() + " " + field.getDesc().trim() + " " + field.getType());
    }

    @Test
    public void filesAndClipboardAreTransferred() throws Exception {
        byte[] data = new byte[5000];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        File down = new File(tmp.getRoot(), "down.bin");
        File up = tmp.newFile("up.txt");
        Files.write(up.toPath(), "upload me".getBytes());
        Object ok = bytes((byte) 3, (byte) 1, (byte) 0);
        Object failed = bytes((byte) 3, (byte) 0, (byte) 0);
        connect(null, (in, out) -> {
            out.write(bytes('G', data.length, down.getPath()));
            expect(in, ok);
            for (int off = 0; off < data.length; off += 2048) {
                int n = Math.min(2048, data.length - off);
                out.write(bytes(n, Arrays.copyOfRange(data, off, off + n)));
            }
            out.writeInt(0);
            expect(in, down.getPath(), ok);

            out.write(bytes('I', up.getPath()));
            expect(in, ok, 9, 9, "upload me".getBytes(), 0, up.getPath(), ok);
            out.write(bytes('I', "/no/such/file"));   // cannot be read
            expect(in, failed);

            setClipboard("clip text");
            out.write(bytes('X', 1, 0, (byte) 1));
            expect(in, 9, ok, "clip text".getBytes());
            out.write(bytes('X', 1, 4, (byte) 1));   // longer than the server takes
            expect(in, 0, failed);
            setClipboard("");
            out.write(bytes('X', 1, 0, (byte) 1));
            expect(in, 0, failed);
        });
        io.serverLoop();
        finish();
        assertArrayEquals(data, Files.readAllBytes(down.toPath()));
        assertEquals("send: " + up.getPath() + ", 100% of 9 bytes sent", view.getStatusText());
    }

    private static void setClipboard(String text) {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
    }

    @Test
    public void resourcesOfClientFileAndDirectKinds() throws Exception {
        String cache = tmp.newFolder("cache").getPath() + "/";
        byte[] image = "GIF89a...".getBytes();
        Object request = bytes((byte) 83, "ABC01".getBytes(), fixed("LOGO", 8), (byte) 1,
                               (short) 0x12, 0x34, (byte) 2, "   ".getBytes());
        connect(null, (in, out) -> {
            expect(in, request);
            out.write(bytes("ABC01".getBytes(), fixed("LOGO", 8), (byte) 1, TResource.RES_LOC_CLI_FI,
                            TResource.RES_EXT_GIF, "/images/logo.gif"));
            expect(in, request);
            out.write(bytes("ABC01".getBytes(), fixed("LOGO", 8), (byte) 1, TResource.RES_LOC_DIRECT,
                            TResource.RES_EXT_GIF, image.length, image));
        });
        TResource clientFile = new TResource("ABC.01.LOGO.1", "34.12.2", cache);
        io.runTransaction(clientFile);
        assertEquals("/images/logo.gif", clientFile.getResource());
        TResource direct = new TResource("ABC.01.LOGO.1", "34.12.2", cache);
        io.runTransaction(direct);
        assertEquals(cache + "abc01logo.dat", direct.getResource());
        assertArrayEquals(image, Files.readAllBytes(new File(direct.getResource()).toPath()));
        io.serverLoop();
        finish();
    }
}
