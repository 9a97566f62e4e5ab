package comm.msg;

import doc.AppxToolkit;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A menu of the menu bar: menu number (int), menu type (int), use (byte, 1 = true),
 * shortcut (byte), label and menu command (int length + bytes each; a label of length 0
 * is none), item count (int), then the items.
 *
 * Each item is an MWidget with a 4 byte length (as in MBtn): the screen side turns each
 * element of mnuBlock into a menu item and applies the widget with updateComponent
 * (ST= label, SAC= action command, SI= icon, SMN= mnemonic, ...).
 */
public class MMenu extends Message {
	public int menuNo;
	public int menuType;
	public boolean menuUse;
	public char menuShortcut;
	public String menuLabel;
	public Vector mnuBlock;
	private String menuCommand;

	public MMenu() {
	}

	public MMenu duplicate() {
		MMenu copy = new MMenu();
		copy.menuNo = menuNo;
		copy.menuType = menuType;
		copy.menuUse = menuUse;
		copy.menuShortcut = menuShortcut;
		copy.menuLabel = menuLabel;
		copy.menuCommand = menuCommand;
		if (mnuBlock != null) copy.mnuBlock = (Vector) mnuBlock.clone();
		return copy;
	}

	public String getMenuCommand() {
		return menuCommand;
	}

	public int length() {
		return 4 + 4 + 1 + 1;
	}

	public void read(DataInputStream in) throws IOException {
		menuNo = in.readInt();
		menuType = in.readInt();
		menuUse = in.readByte() != 0;
		menuShortcut = (char) (in.readByte() & 0xff);
		menuLabel = readString(in);
		menuCommand = readString(in);
		int count = in.readInt();
		mnuBlock = new Vector(count);
		for (int i = 0; i < count; i++) {
			MWidget item = new MWidget(4);
			item.read(in);
			mnuBlock.addElement(item);
		}
	}

	private static String readString(DataInputStream in) throws IOException {
		int len = in.readInt();
		if (len == 0) return null;
		byte[] data = new byte[len];
		in.readFully(data);
		return AppxToolkit.byteToString(data);
	}

	public void setMenuCommand(String newCommand) {
		menuCommand = newCommand;
	}

	public String toString() {
		return "MMenu[no=" + menuNo + ", type=" + menuType + ", label=" + menuLabel
			+ ", command=" + menuCommand + ", items=" + mnuBlock + "]";
	}
}
