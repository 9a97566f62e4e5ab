package view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import comm.IOHandler;
import comm.TMenu;
import comm.msg.MButton;
import comm.msg.MMenu;

import doc.Document;
import doc.Globals;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The screen jobs: 'K' and 'Q' transactions, actions, drops and the token scan. */
public class ScreenTest {
    private Document doc;
    private CharView view;
    private ByteArrayOutputStream sent = new ByteArrayOutputStream();

    @Before
    public void openView() throws Exception {
        doc = new Document(80, 24);
        view = new CharView(doc, null, false, "DialogInput", "none", null);
        IOHandler io = new IOHandler(doc, view, 0);
        // IOHandler only gets its streams from connect(); the test puts its own in.
        Field out = IOHandler.class.getDeclaredField("out");
        out.setAccessible(true);
        out.set(io, new DataOutputStream(sent));
    }

    @After
    public void closeView() {
        if (view.dataPalette != null) {
            view.dataPalette.dispose();
        }
        view.dispose();
    }

    /** A 'K' body; each button is "box row col height width widgetData" (row, col 1 based). */
    private static MButton k(String... buttons) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeInt(buttons.length);
        for (String s : buttons) {
            String[] f = s.split(" ", 6);
            d.writeByte(1);
            d.writeByte(0);
            d.writeShort(Integer.parseInt(f[0]));
            d.writeInt(Integer.parseInt(f[1]));
            d.writeInt(Integer.parseInt(f[2]));
            d.writeInt(Integer.parseInt(f[3]) - 1);
            d.writeInt(Integer.parseInt(f[4]) - 1);
            d.writeInt(f[5].length());
            d.writeBytes(f[5]);
        }
        MButton m = new MButton();
        m.read(new DataInputStream(new ByteArrayInputStream(b.toByteArray())));
        return m;
    }

    /** The bytes of a TCommand as the client writes it. */
    private static byte[] command(char cmd, byte[] data) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeByte(4);
        d.writeInt(data.length);
        d.writeByte(cmd);
        d.write(data);
        return b.toByteArray();
    }

    private byte[] takeSent() {
        byte[] b = sent.toByteArray();
        sent.reset();
        return b;
    }

    @Test
    public void buttonsBecomeControlsInTheirBoxes() throws IOException {
        File png = File.createTempFile("pic", ".png");
        ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        view.addButtons(k("3 2 5 10 40 @SWT=4@ST=Orders@SBC=blue",
                          "3 4 7 1 10 @SWT=1@ST=OK@SAC=OKCMD",
                          "3 6 7 1 10 @SWT=40@ST=Rush",
                          "0 1 1 1 20 @SWT=2@ST=Title",
                          "0 12 1 1 8 @SWT=1@ST=Quit",
                          "0 20 1 1 30 @SWT=5@SLW=4",
                          "0 21 1 1 3 @SWT=33",
                          "0 14 1 3 30 @SWT=60@ST=<html>Hi</html>",
                          "0 17 1 2 30 @SWT=59@ST=Notes",
                          "0 15 40 4 8 @SWT=3@SI=" + png));
        png.delete();
        // the screen shows 3 rows less than the document holds
        assertEquals(new Rectangle(0, 0, 80, 24), view.mainBox.getCellBounds());
        AppxBox box = (AppxBox) view.boxes.get(3);
        assertSame(CharView.topBox, box);
        assertEquals(new Rectangle(4, 1, 40, 10), box.getCellBounds());
        assertEquals(Color.blue, box.getBackground());
        assertEquals(2, box.getComponentCount());
        assertEquals("Rush", ((AppxCheckBox) box.getComponent(1)).getText());
        MenuButton ok = (MenuButton) box.getComponent(0);
        assertEquals("OK", ok.getText());
        assertEquals("OKCMD", ok.getActionCommand());
        assertEquals(new Rectangle(6, 3, 10, 1), ok.getCellBounds());
        // laid out at its cells, relative to the box
        assertEquals(new Point(2 * CharView.charWidth, 2 * CharView.charHeight),
                     ok.getBounds().getLocation());

        // the box above all, then buttons (layer 1) above labels and lines (layer 2)
        Display main = view.mainBox;
        assertSame(box, main.getComponent(0));
        assertTrue(main.getComponent(1) instanceof MenuButton);
        assertTrue(main.getComponent(2) instanceof AppxNonGuiElement);
        assertTrue(((AppxHtmlArea) main.getComponent(3)).getText().contains("Hi"));
        assertEquals("Notes", ((AppxTextArea) main.getComponent(4)).getText());
        assertEquals("Title", ((AppxLabel) main.getComponent(5)).getText());
        assertEquals(4, ((AppxLine) main.getComponent(6)).getLineWeight());
        assertEquals(6, ((AppxLabel) main.getComponent(7)).getIcon().getIconWidth());

        // the same place again updates the control
        view.addButtons(k("3 4 7 1 10 @SWT=1@ST=Save"));
        assertEquals(2, box.getComponentCount());
        assertEquals("Save", ok.getText());
        // a box of the same number moves
        view.addButtons(k("3 1 1 5 5 @SWT=4"));
        assertEquals(new Rectangle(0, 0, 5, 5), box.getCellBounds());
        // a box in a moved main box keeps its place when laid out again
        view.addButtons(k("0 3 5 16 70 @SWT=4", "6 5 10 5 30 @SWT=4"));
        view.mainBox.refresh();
        assertEquals(new Point(5 * CharView.charWidth, 2 * CharView.charHeight),
                     ((Display) view.boxes.get(6)).getBounds().getLocation());
    }

    @Test
    public void menusReplaceTheMenuOfTheirNumber() throws IOException {
        view.addMenu(menu(1, 'A', "Actions", "@ST=Open@SAC=OPEN@SMN=O", "@ST=Close@SAC=CLOSE@SSU=1"));
        view.addMenu(menu(2, 0, null));
        assertEquals(2, view.menuBar.getMenuCount());
        JMenu m = view.menuBar.getMenu(0);
        assertEquals("Actions", m.getText());
        assertEquals('A', m.getMnemonic());
        assertEquals(3, m.getItemCount()); // separator before Close
        assertEquals("Open", m.getItem(0).getText());
        assertEquals("OPEN", m.getItem(0).getActionCommand());
        assertEquals('O', m.getItem(0).getMnemonic());
        assertNull(m.getItem(1));
        assertEquals("System", view.menuBar.getMenu(1).getText());

        view.addMenu(menu(1, 0, "Other", "@ST=Help@SAC=HELP"));
        assertEquals(2, view.menuBar.getMenuCount());
        assertEquals("Other", view.menuBar.getMenu(0).getText());
        view.menuBar.getMenu(0).getItem(0).doClick();
        assertArrayEquals(command('A', "HELP".getBytes()), takeSent());
    }

    private static TMenu menu(int no, int shortcut, String label, String... items) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeInt(no);
        d.writeInt(0);
        d.writeByte(1);
        d.writeByte(shortcut);
        d.writeInt(label == null ? 0 : label.length());
        d.writeBytes(label == null ? "" : label);
        d.writeInt(0);
        d.writeInt(items.length);
        for (String item : items) {
            d.writeInt(item.length());
            d.writeBytes(item);
        }
        TMenu t = new TMenu();
        t.menu = new MMenu();
        t.menu.read(new DataInputStream(new ByteArrayInputStream(b.toByteArray())));
        return t;
    }

    @Test
    public void actionsAndRequestsAreSentAsCommands() throws IOException {
        view.addButtons(k("0 3 3 1 10 @SWT=1@ST=Go@SAC=GO@SWU=2"));
        ((MenuButton) view.mainBox.getComponent(0)).doClick();
        assertArrayEquals(command('A', "GO".getBytes()), takeSent());
        // the same widget is a toolbar button too
        assertEquals(1, view.toolBar.getComponentCount());
        ((ToolbarButton) view.toolBar.getComponent(0)).doClick();
        assertArrayEquals(command('A', "GO".getBytes()), takeSent());

        doc.fireObjectEvent(7, 2);
        assertArrayEquals(command('E', new byte[] {0, 0, 0, 7, 0, 0, 0, 2}), takeSent());
        view.getFieldList(null, "AB", "WORK");
        assertArrayEquals(command('L', "AB WORK    ".getBytes()), takeSent());
    }

    @Test
    public void dropOnTheImageEditorSendsAddItem() throws Exception {
        view.addButtons(k("5 3 11 10 40 @SWT=200"));
        assertTrue(view.mainBox.getComponent(0) instanceof AppxBox);
        assertTrue(((Display) view.mainBox.getComponent(0)).isImageEditor());
        assertTrue(view.dataPalette != null);
        // the palette asks for the applications at once
        assertArrayEquals(command('P', new byte[0]), takeSent());

        view.setVisible(true);
        Display box = (Display) view.boxes.get(5);
        for (int i = 0; i < 50 && !box.isShowing(); i++) {
            Thread.sleep(100);
        }
        Point p = box.getLocationOnScreen();
        int x = p.x + 3 * CharView.charWidth + 1, y = p.y + 2 * CharView.charHeight + 1;
        // an application, a file (8 characters) and a field each send their own name
        view.stringDrop(x, y, "#2ABC");
        view.stringDrop(x, y, "#3ABCORDERS  ");
        view.stringDrop(x, y + CharView.charHeight, "#4ABCCUSTOMERNAME");
        assertArrayEquals(concat(addItem("ABCABC", 2, 3), addItem("ABCORDERS  ", 2, 3),
                                 addItem("ABCNAME", 3, 3)), takeSent());
        // outside of the editor nothing is sent
        view.stringDrop(p.x - 5, p.y - 5, "#2ABC");
        assertEquals(0, takeSent().length);
    }

    /** MAddItem bytes: type, ap (3) and name (22), then the 1 based row and column of a 0 based cell. */
    private static byte[] addItem(String apName, int row, int col) {
        byte[] b = new byte[1 + 3 + 22 + 2];
        b[0] = 0x33;
        System.arraycopy(apName.getBytes(), 0, b, 1, apName.length());
        b[26] = (byte) (row + 1);
        b[27] = (byte) (col + 1);
        return b;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            b.write(part, 0, part.length);
        }
        return b.toByteArray();
    }

    @Test
    public void listAnswersFillThePalette() throws Exception {
        view.addButtons(k("5 3 11 10 40 @SWT=200"));
        Field in = IOHandler.class.getDeclaredField("in");
        in.setAccessible(true);
        JTree tree = view.dataPalette.jt;
        // each answer goes to the node that was expanded last
        in.set(doc.io, new DataInputStream(new ByteArrayInputStream(concat("P".getBytes(),
                new byte[] {0, 0, 0, 1}, "ABC".getBytes()))));
        doc.io.serverLoop();
        tree.expandRow(1);
        in.set(doc.io, new DataInputStream(new ByteArrayInputStream(concat("F".getBytes(),
                new byte[] {0, 0, 0, 1}, "CUSTOMERCustomers                     ".getBytes(), new byte[] {1}))));
        doc.io.serverLoop();
        tree.expandRow(3);
        in.set(doc.io, new DataInputStream(new ByteArrayInputStream(concat("L".getBytes(),
                new byte[] {0, 0, 0, 1}, "NAME                  Name                          ".getBytes(), new byte[] {9}))));
        doc.io.serverLoop();
        assertArrayEquals(concat(command('P', new byte[0]), command('F', "ABC".getBytes()),
                                 command('L', "ABCCUSTOMER".getBytes())), takeSent());
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < tree.getRowCount(); i++) {
            rows.append(tree.getPathForRow(i).getLastPathComponent()).append('|');
        }
        assertEquals("APPX Data Objects|ABC|Work Fields|CUSTOMER|NAME                  |", rows.toString());
    }

    @Test
    public void tokenScanOpensUnderTheFieldWithItsValueSelected() throws IOException {
        view.addButtons(k("2 3 1 10 60 @SWT=4"));
        // before any field a scan has no place, and still takes its items
        AppxTokenScan early = new AppxTokenScan();
        early.setDocument(doc);
        early.addListItem("ALPHA");
        early.showTheList();
        assertNull(early.getCellBounds());
        assertEquals(1, view.mainBox.getComponentCount());   // box 2 alone
        doc.setField(5, 10, "BETA");
        assertEquals("BETA", doc.lookupScreenText(5, 10, 4));
        AppxTokenScan ts = new AppxTokenScan();
        ts.setHandle(9);
        ts.setDocument(doc);
        ts.addListItem("ALPHA");
        ts.addListItem("BETA  ");
        ts.showTheList();

        assertEquals(2, ts.getSelectedIndex());
        assertEquals(new Rectangle(9, 5, 6, 3), ts.getCellBounds());
        Display box = (Display) view.boxes.get(2);
        JScrollPane pane = (JScrollPane) box.getComponent(0);
        // under the field, relative to the box at row 2
        assertEquals(new Point(9 * CharView.charWidth - 2, 3 * CharView.charHeight + 2),
                     pane.getBounds().getLocation());

        ts.keyReleased(new KeyEvent(ts.list, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        assertArrayEquals(command('E', new byte[] {0, 0, 0, 9, 0, 0, 0, 2}), takeSent());
    }

    @Test
    public void serverImagesComeThroughTheCache() throws Exception {
        File home = Files.createTempDirectory("appx").toFile();
        String userHome = Globals.getOptionValueString("userHome");
        Globals.setOptionValue("userHome", home.getPath());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeBytes("ABC01LOGO    ");
        d.writeByte(0);
        d.writeByte(3); // sent directly
        d.writeByte(2);
        d.writeInt(png.size());
        png.writeTo(d);
        Field in = IOHandler.class.getDeclaredField("in");
        in.setAccessible(true);
        in.set(doc.io, new DataInputStream(new ByteArrayInputStream(b.toByteArray())));

        Icon icon;
        try {
            icon = view.loadIcon("res:ABC.01.LOGO.00:1.2.3", null, null);
        } finally {
            Globals.setOptionValue("userHome", userHome);
        }
        assertEquals(6, icon.getIconWidth());
        assertTrue(new File(home, ".appx/cache/abc01logo.dat").exists());
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        d = new DataOutputStream(request);
        d.writeByte(83);
        d.writeBytes("ABC01LOGO    ");
        d.writeByte(0);
        d.writeShort(2);
        d.writeInt(1);
        d.writeBytes("\3   ");
        assertArrayEquals(request.toByteArray(), takeSent());
    }

    @Test
    public void colorsAndTiles() {
        assertEquals(Color.red, view.xlateColor("red"));
        assertEquals(Color.lightGray, view.xlateColor("LIGHT GRAY"));
        assertEquals(new Color(0x00ff80), view.xlateColor("#00FF80"));
        assertEquals(new Color(255), view.xlateColor("255"));
        assertNull(view.xlateColor("nonsense"));
        assertNull(view.xlateColor(""));
        assertFalse(view.addTile("/no/such/tile1.jpg"));
    }
}
