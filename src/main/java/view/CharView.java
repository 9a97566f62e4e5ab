package view;

import comm.TMenu;
import comm.TResource;
import comm.msg.MAddItem;
import comm.msg.MBtn;
import comm.msg.MButton;
import comm.msg.MWidget;

import doc.AppxToolkit;
import doc.Document;
import doc.Globals;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.FilteredImageSource;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The main window of a session: menu bar, toolbar, the character screen
 * with its boxes and controls, and a footer for status text.
 */
public class CharView extends JFrame implements MouseListener, MouseMotionListener {
    private static final long serialVersionUID = -2715541924815587113L;

//---Class Variables ---------------------------------------------------------
    /** The current view. */
    public static CharView currentView;
    /** Cell size in pixels, from the base font. */
    public static int charWidth;
    public static int charHeight;
    public static Font normalFont;
    /** The newest box. */
    public static Display topBox;

//---Instance Variables ------------------------------------------------------
    public Document document;
    public DataPalette dataPalette;
    public Font printerFont;
    Font footerFont;
    String theme;
    Insets boxInsets = new Insets(0, 0, 0, 0);
    int deadSpace = 0;
    JTextField footerTextField;
    Display mainBox;

    /** Data palette icons (null when the theme has none). */
    Icon alphaIcon;
    Icon dateIcon;
    Icon fileDiskIcon;
    Icon fileMemIcon;
    Icon fileNoneIcon;
    Icon numericIcon;

    /** Boxes by box number (0 is the main box). */
    Hashtable boxes = new Hashtable();
    /** Menus by menu number. */
    Hashtable menus = new Hashtable();
    /** Toolbar buttons by action command. */
    Hashtable toolButtons = new Hashtable();
    MinHeightMenuBar menuBar;
    FixedHeightToolBar toolBar;
    ScreenPanel screen;
    String shellCmd;
    String optKey;

    private AppxMain appxMain;
    private JApplet applet;
    private Color frameFg, frameBg, buttonFg, buttonBg, editBg;
    private int imageScaleQuality = 1;
    private Image splash;
    private String splashMode;
    private String baseMode;
    private Vector tiles = new Vector();
    private boolean screenShown = false;
    private Point pressPoint;

    /** Sends the action command of a button, toolbar button or menu item. */
    private ActionListener actionSender = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            if (e.getActionCommand() != null) {
                send((byte) 'A', AppxToolkit.stringToBytes(e.getActionCommand()));
            }
        }
    };

//---Constructors ------------------------------------------------------------
    public CharView(Document document, JApplet applet, boolean embedApplet,
                    String fontName, String themeName, AppxMain main) {
        currentView = this;
        this.document = document;
        document.view = this;
        this.applet = applet;
        appxMain = main;
        theme = "themes/" + themeName + "/";

        normalFont = new Font(fontName, Font.PLAIN, 14);
        footerFont = new Font("Dialog", Font.PLAIN, 12);
        printerFont = new Font("Monospaced", Font.PLAIN, 14);
        FontMetrics fm = getFontMetrics(normalFont);
        charWidth = fm.charWidth('W');
        charHeight = fm.getHeight();

        mainBox = new AppxBox(this, 0, 0, Document.siz.width, Document.siz.height - 3);
        mainBox.setForeground(Color.black);
        mainBox.setBackground(Color.white);
        topBox = mainBox;
        boxes.put(new Integer(0), mainBox);

        screen = new ScreenPanel(this);
        screen.setLayout(null);
        screen.add(mainBox);
        menuBar = new MinHeightMenuBar(this);
        setJMenuBar(menuBar);
        toolBar = new FixedHeightToolBar(this);
        footerTextField = new JTextField();
        footerTextField.setEditable(false);
        footerTextField.setFont(footerFont);
        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(new ScreenScrollPane(this, screen), BorderLayout.CENTER);
        getContentPane().add(footerTextField, BorderLayout.SOUTH);

        alphaIcon = loadIcon(theme + "alpha.gif", null, null);
        dateIcon = loadIcon(theme + "date.gif", null, null);
        fileDiskIcon = loadIcon(theme + "filedisk.gif", null, null);
        fileMemIcon = loadIcon(theme + "filemem.gif", null, null);
        fileNoneIcon = loadIcon(theme + "filenone.gif", null, null);
        numericIcon = loadIcon(theme + "numeric.gif", null, null);

        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                appxMain.cleanup();
            }
        });
        pack();
    }

//---Server requests ---------------------------------------------------------
    /**
     * Create or update one control (or box) per button of a 'K' transaction.
     */
    public void addButtons(MButton buttons) {
        if (!screenShown) {
            screenShown = true;
            showWallpaper();
        }
        for (int i = 0; i < buttons.btnBlock.size(); i++) {
            MBtn btn = (MBtn) buttons.btnBlock.elementAt(i);
            MWidget widget = btn.widgetData;
            int type = (widget == null || widget.wWidgetType == null)
                ? MWidget.WIDGET_TYPE_NONE : widget.wWidgetType.intValue();
            // pos is 1 based, size in cells
            int x = btn.pos.column - 1;
            int y = btn.pos.row - 1;
            int w = btn.size.column;
            int h = btn.size.row;
            if (type == MWidget.WIDGET_TYPE_BOX || type == MWidget.WIDGET_TYPE_IMG_EDITOR_FRAME) {
                addBox(btn.box, type == MWidget.WIDGET_TYPE_IMG_EDITOR_FRAME, x, y, w, h, widget);
            } else {
                Display box = (Display) boxes.get(new Integer(btn.box));
                if (box == null) {
                    box = mainBox;
                }
                JComponent control = newControl(box, type, x, y, w, h);
                JComponent old = findControl(box, control);
                if (old != null) {
                    control = old;
                } else {
                    addToBox(box, control, widget);
                }
                if (widget != null) {
                    widget.updateComponent(this, control);
                }
                box.refresh();
            }
            if (widget != null && Boolean.TRUE.equals(widget.wUsageToolbar)) {
                addToolbarButton(widget);
            }
        }
        // Buttons without a place on the screen may still be toolbar buttons.
        for (int i = 0; i < buttons.offScreenBlocks.size(); i++) {
            MWidget widget = ((MBtn) buttons.offScreenBlocks.elementAt(i)).widgetData;
            if (widget != null && Boolean.TRUE.equals(widget.wUsageToolbar)) {
                addToolbarButton(widget);
            }
        }
    }

    private void addBox(int number, boolean imageEditor, int x, int y, int w, int h, MWidget widget) {
        AppxBox box = (AppxBox) boxes.get(new Integer(number));
        if (box == null) {
            box = new AppxBox(this, x, y, w, h);
            box.setForeground(frameFg != null ? frameFg : mainBox.getForeground());
            box.setBackground(frameBg != null ? frameBg : mainBox.getBackground());
            box.setBorder(BorderFactory.createEtchedBorder());
            mainBox.add(box, 0);
            boxes.put(new Integer(number), box);
            topBox = box;
        } else {
            box.setCellBounds(x, y, w, h);
        }
        if (imageEditor) {
            box.imageEditor = true;
            if (dataPalette == null) {
                dataPalette = new DataPalette(this);
                dataPalette.setVisible(true);
            }
        }
        if (widget != null) {
            widget.updateComponent(this, box);
        }
        mainBox.refresh();
    }

    private JComponent newControl(Display box, int type, int x, int y, int w, int h) {
        switch (type) {
        case MWidget.WIDGET_TYPE_NONE:
        case MWidget.WIDGET_TYPE_BUTTON:
            MenuButton button = new MenuButton(box, x, y, w, h);
            if (buttonFg != null) {
                button.setForeground(buttonFg);
            }
            if (buttonBg != null) {
                button.setBackground(buttonBg);
            }
            button.addActionListener(actionSender);
            return button;
        case MWidget.WIDGET_TYPE_LABEL:
        case MWidget.WIDGET_TYPE_PICTURE:
            AppxLabel label = new AppxLabel(box);
            label.initControl(box, x, y, w, h, false);
            return label;
        case MWidget.WIDGET_TYPE_LINE:
            AppxLine line = new AppxLine();
            line.initControl(box, x, y, w, h, false);
            return line;
        case MWidget.WIDGET_TYPE_HTML_EDITOR:
            return new AppxHtmlArea(box, x, y, w, h);
        case MWidget.WIDGET_TYPE_TEXT_AREA:
            AppxTextArea area = new AppxTextArea(box, x, y, w, h);
            if (editBg != null) {
                area.setBackground(editBg);
            }
            return area;
        case MWidget.WIDGET_TYPE_CHECK_BOX:
            return new AppxCheckBox(box, x, y, w, h);
        default:
            return new AppxNonGuiElement(box, x, y, w, h);
        }
    }

    /**
     * The control of the same class at the same cells in the box, or null.
     */
    private JComponent findControl(Display box, JComponent control) {
        Rectangle cells = ((AppxControl) control).getCellBounds();
        Component[] children = box.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i].getClass() == control.getClass()
                && ((AppxControl) children[i]).getCellBounds().equals(cells)) {
                return (JComponent) children[i];
            }
        }
        return null;
    }

    /**
     * Add a control above the controls of a higher layer (layer 1 is the top).
     */
    private void addToBox(Display box, JComponent control, MWidget widget) {
        int layer = (widget == null || widget.wLayer == null) ? 1 : widget.wLayer.intValue();
        control.putClientProperty("appxLayer", new Integer(layer));
        Component[] children = box.getComponents();
        int index = 0;
        while (index < children.length && children[index] instanceof JComponent) {
            Object other = ((JComponent) children[index]).getClientProperty("appxLayer");
            if (other != null && ((Integer) other).intValue() > layer) {
                break;
            }
            index++;
        }
        box.add(control, index);
    }

    private void addToolbarButton(MWidget widget) {
        AbstractButton button = null;
        if (widget.wCommand != null) {
            button = (AbstractButton) toolButtons.get(widget.wCommand);
        }
        if (button == null) {
            if (widget.wWidgetType != null
                && widget.wWidgetType.intValue() == MWidget.WIDGET_TYPE_TOGGLE_BUTTON) {
                button = new ToolbarToggleButton(this);
            } else {
                button = new ToolbarButton(this);
            }
            button.addActionListener(actionSender);
            toolBar.add(button);
            if (widget.wCommand != null) {
                toolButtons.put(widget.wCommand, button);
            }
        }
        widget.updateToolbarComponent(this, button);
        toolBar.revalidate();
    }

    /**
     * Add a menu of a 'Q' transaction, replacing the menu of the same number.
     */
    public void addMenu(TMenu menu) {
        AppxJMenu jmenu = new AppxJMenu(menu.getLabel(), false);
        if (menu.getShortcut() != 0) {
            jmenu.setMnemonic(menu.getShortcut());
        }
        Enumeration items = menu.getMenuItems();
        while (items != null && items.hasMoreElements()) {
            MWidget widget = (MWidget) items.nextElement();
            JMenuItem item = new JMenuItem();
            if (Boolean.TRUE.equals(widget.wSepBefore)) {
                jmenu.addSeparator();
            }
            widget.updateComponent(this, item);
            item.addActionListener(actionSender);
            jmenu.add(item);
            if (Boolean.TRUE.equals(widget.wSepAfter)) {
                jmenu.addSeparator();
            }
            if (Boolean.TRUE.equals(widget.wUsageToolbar)) {
                addToolbarButton(widget);
            }
        }
        AppxJMenu old = (AppxJMenu) menus.put(new Integer(menu.getMenuNo()), jmenu);
        int index = -1;
        if (old != null) {
            index = menuBar.getComponentIndex(old);
            menuBar.remove(old);
        }
        menuBar.add(jmenu, index);
        menuBar.revalidate();
        menuBar.repaint();
    }

    /**
     * The box that shows a cell: the topmost box containing it, else the main box.
     */
    public Display lookupDisplay(Point cell) {
        Component[] children = mainBox.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof AppxBox
                && ((AppxBox) children[i]).getCellBounds().contains(cell)) {
                return (Display) children[i];
            }
        }
        return mainBox;
    }

    private void send(byte cmd, byte[] data) {
        try {
            document.io.sendCommand(cmd, data);
        } catch (IOException e) {
            System.err.println("CharView.send() e=" + e);
        }
    }

    public boolean isConnected() {
        return document.io != null && document.io.connected();
    }

    public boolean checkForFeature(int mask) {
        return document.checkForFeature(mask);
    }

//---Data palette ------------------------------------------------------------
    public void getAppList(DataPalette dp) {
        send((byte) 'P', new byte[0]);
    }

    public void getFileList(DataPalette dp, String ap) {
        send((byte) 'F', AppxToolkit.stringToBytes(pad(ap, 3)));
    }

    public void getFieldList(DataPalette dp, String ap, String file) {
        send((byte) 'L', AppxToolkit.stringToBytes(pad(ap, 3) + pad(file, 8)));
    }

    private static String pad(String s, int len) {
        StringBuffer sb = new StringBuffer(s);
        while (sb.length() < len) {
            sb.append(' ');
        }
        return sb.substring(0, len);
    }

    /**
     * The palette never supplies a description to paste.
     */
    public void pasteString(int x, int y, String s, boolean b) {
    }

    /**
     * A palette node ("#2AP", "#3APFILE" or "#4APFILEFIELD", FILE 8
     * characters) dropped at screen point x, y: when it fell on an image
     * editor, send the application, the node's own name (the application,
     * the file or the field) and the cell in the box.
     */
    public void stringDrop(int x, int y, String s) {
        String ap = s.substring(2, 5);
        String name = s.startsWith("#2") ? ap : s.startsWith("#3") ? s.substring(5) : s.substring(13);
        Enumeration e = boxes.elements();
        while (e.hasMoreElements()) {
            Display box = (Display) e.nextElement();
            if (box.isImageEditor() && box.isShowing()) {
                Point p = box.getLocationOnScreen();
                if (box.contains(x - p.x, y - p.y)) {
                    try {
                        document.io.send(new MAddItem(ap, name,
                                (y - p.y) / charHeight, (x - p.x) / charWidth));
                    } catch (IOException ex) {
                        System.err.println("CharView.stringDrop() e=" + ex);
                    }
                    return;
                }
            }
        }
    }

//---Images ------------------------------------------------------------------
    /**
     * Load an icon; tiling mode 13 (menus) and 14 (toolbar) scale it to the
     * text or toolbar icon height.
     */
    public Icon loadIcon(String name, Integer tilingMode, Object component) {
        Image image = loadImage(name, tilingMode, component);
        return (image == null) ? null : new ImageIcon(image);
    }

    public Image loadImage(String name, Integer tilingMode, Object component) {
        String path = findImage(name);
        if (path == null) {
            return null;
        }
        ImageIcon icon;
        try {   // a URL (a client URL resource) or a file
            icon = path.indexOf(":/") > 1 ? new ImageIcon(new java.net.URL(path)) : new ImageIcon(path);
        } catch (java.net.MalformedURLException e) {
            return null;
        }
        if (icon.getImageLoadStatus() != MediaTracker.COMPLETE) {
            return null;
        }
        Image image = icon.getImage();
        if (tilingMode != null && (tilingMode.intValue() == 13 || tilingMode.intValue() == 14)) {
            int h = (tilingMode.intValue() == 14) ? Globals.getToolbarIconHeight() : charHeight;
            int w = Math.max(1, icon.getIconWidth() * h / icon.getIconHeight());
            if (imageScaleQuality == 2) {
                image = createImage(new FilteredImageSource(image.getSource(),
                        new SafeScaleFilter(this, w, h)));
            } else {
                image = image.getScaledInstance(w, h, Image.SCALE_FAST);
            }
        }
        return image;
    }

    /**
     * The file of an image: a server resource "res:AP.VE.CACHEID.ST:CTX.ID.TY"
     * fetched into the cache, a file, or a file of the theme.
     */
    private String findImage(String name) {
        if (name == null) {
            return null;
        }
        if (name.startsWith("res:")) {
            int i = name.indexOf(':', 4);
            String cache = Globals.getClientUserHome() + "/cache/";
            new File(cache).mkdirs();
            TResource t = new TResource(name.substring(4, i), name.substring(i + 1), cache);
            try {
                document.io.runTransaction(t);
            } catch (IOException e) {
                System.err.println("CharView.findImage() e=" + e);
                return null;
            }
            return t.getResource();
        }
        if (new File(name).exists()) {
            return name;
        }
        if (new File(theme + name).exists()) {
            return theme + name;
        }
        return null;
    }

    public void setImageScaleQuality(int quality) {
        imageScaleQuality = quality;
    }

    public void setBaseMode(String mode) {
        baseMode = mode;
        showWallpaper();
    }

    public void setSplash(String name) {
        splash = loadImage(name, null, null);
        showWallpaper();
    }

    public void setSplashMode(String mode) {
        splashMode = mode;
        showWallpaper();
    }

    public void clearTiles() {
        tiles.removeAllElements();
        showWallpaper();
    }

    /**
     * Add a wallpaper tile; false when the file does not exist.
     */
    public boolean addTile(String name) {
        if (!new File(name).exists()) {
            return false;
        }
        tiles.addElement(name);
        showWallpaper();
        return true;
    }

    /**
     * The splash until the first screen arrives, then the first tile.
     */
    private void showWallpaper() {
        if (splash != null && !screenShown) {
            mainBox.setIcon(new ImageIcon(splash));
            mainBox.setTilingMode(tilingMode(splashMode));
        } else if (tiles.size() > 0) {
            mainBox.setIcon(loadIcon((String) tiles.elementAt(0), null, null));
            mainBox.setTilingMode(tilingMode(baseMode));
        } else {
            mainBox.setIcon(null);
        }
    }

    /**
     * The Display tiling mode of a wallpaper mode option: tile (""), expand,
     * center, ne, nw, se, sw, n, s, e, w.
     */
    private static int tilingMode(String mode) {
        String[] modes = { "", "expand", "center", "ne", "nw", "se", "sw", "n", "s", "e", "w" };
        for (int i = 0; i < modes.length; i++) {
            if (modes[i].equalsIgnoreCase(mode)) {
                return i;
            }
        }
        return 0;
    }

//---Colors and fonts --------------------------------------------------------
    /**
     * A color from a name (red, lightGray, LIGHT_GRAY, ...), #RRGGBB or a
     * number; null when unknown.
     */
    public Color xlateColor(String name) {
        if (name == null || name.trim().length() == 0) {
            return null;
        }
        name = name.trim();
        try {
            return Color.decode(name);
        } catch (NumberFormatException e) {
        }
        String[] fields = { name, name.toLowerCase(), name.toUpperCase().replace(' ', '_') };
        for (int i = 0; i < fields.length; i++) {
            try {
                return (Color) Color.class.getField(fields[i]).get(null);
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * A widget font: "Name-style-size" as MWidget builds it from SF.
     */
    public Font decodeFont(String spec) {
        return Font.decode(spec);
    }

    public String getLook() {
        return AppxToolkit.getLook();
    }

    public void setColorStdFg(String color) {
        Color c = xlateColor(color);
        if (c != null) {
            mainBox.setForeground(c);
        }
    }

    public void setColorStdBg(String color) {
        Color c = xlateColor(color);
        if (c != null) {
            mainBox.setBackground(c);
        }
    }

    /**
     * The screen has no bold text.
     */
    public void setColorBoldFg(String color) {
    }

    public void setColorEditBg(String color) {
        editBg = xlateColor(color);
    }

    public void setColorFrameFg(String color) {
        frameFg = xlateColor(color);
    }

    public void setColorFrameBg(String color) {
        frameBg = xlateColor(color);
    }

    public void setColorButtonFg(String color) {
        buttonFg = xlateColor(color);
    }

    public void setColorButtonBg(String color) {
        buttonBg = xlateColor(color);
    }

    public void setColorWindowBg(String color) {
        Color c = xlateColor(color);
        if (c != null) {
            getContentPane().setBackground(c);
            screen.setBackground(c);
        }
    }

    public void setColorAppletBg(String color) {
        Color c = xlateColor(color);
        if (c != null && applet != null) {
            applet.setBackground(c);
        }
    }

    public void setShellCmd(String cmd) {
        shellCmd = cmd;
    }

    public void setOptKey(String key) {
        optKey = key;
    }

    /**
     * The menu bar keeps the height of a filled one while empty (in the
     * current look), so later menus do not shrink the screen.
     */
    public void pack() {
        AppxJMenu sample = new AppxJMenu("M", false);
        menuBar.add(sample);
        menuBar.setMinimumSize(menuBar.getPreferredSize());
        menuBar.remove(sample);
        super.pack();
    }

//---Status ------------------------------------------------------------------
    public String getStatusText() {
        return footerTextField.getText();
    }

    public void setStatusText(String text, int percent) {
        footerTextField.setText(text);
    }

    /**
     * The file transfers paint the window from the connection thread to show
     * their progress; that painting is left to the event thread.
     */
    public void paint(Graphics g) {
        if (SwingUtilities.isEventDispatchThread()) {
            super.paint(g);
        } else {
            repaint();
        }
    }

//---Mouse -------------------------------------------------------------------
    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        pressPoint = e.getPoint();
    }

    public void mouseReleased(MouseEvent e) {
        pressPoint = null;
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Drag a movable label by its offset.
     */
    public void mouseDragged(MouseEvent e) {
        if (pressPoint != null && e.getSource() instanceof AppxLabel
            && ((AppxLabel) e.getSource()).isMovable()) {
            AppxLabel label = (AppxLabel) e.getSource();
            Rectangle offset = label.getOffset();
            label.setOffsetLocation(offset.x + e.getX() - pressPoint.x,
                                    offset.y + e.getY() - pressPoint.y);
            ((Display) label.getParent()).refresh();
        }
    }

    public void mouseMoved(MouseEvent e) {
    }
}
