package comm;

import comm.msg.MMenu;
import comm.msg.MMnu;

import debug.AppxDebug;

import java.io.IOException;
import java.util.Enumeration;

/**
 * TMenu - a menu load transaction for an ais server. If requested a TMenu
 * transaction will load a menu from an AIS server.
 *
 */

public class TMenu extends Transaction
{
    /**
     * The menu to be loaded.
     */
    public MMenu menu;

    /**
     * Menu transaction type
     */
    public static final byte type = 81;

    /**
     * Build a new TMenu object.  The TMenu object is used to load
     * application menus from the ais software.
     *
     */
    public TMenu() {
	AppxDebug.log(1, "TMenu Created");
    }

    /**
     * Perform the menu transaction as a client.
     *
     * @exception IOException
     *                client server exchange failed.
     */
    public void start() throws IOException {
	if (menu == null) {
	    menu = new MMenu();
	    menu.read(in);
	}
    }

    /**
     * MMnu associated with this menu
     */
    public MMnu tmenuMnu;

    /**
     * Create a copy of this menu transaction with a duplicated menu
     *
     * @return		a new TMenu object
     */
    public TMenu duplicate() {
	TMenu newMenu = new TMenu();
	newMenu.menu = menu.duplicate();
	newMenu.tmenuMnu = tmenuMnu;
	return newMenu;
    }

    /**
     * Get the menu label
     *
     * @return menu_label as a String
     */
    public String getLabel() {
	String result = null;
	if (menu.menuLabel == null) {
	    switch (menu.menuNo) {
		case 0: result = "Process"; break;
		case 1: result = "Application"; break;
		case 2: result = "System"; break;
		default: break;
	    }
	} else {
	    result = menu.menuLabel.trim();
	}
	return result;
    }

    /**
     * Get the menu command
     *
     * @return menu_command
     */
    public String getMenuCommand() {
	return menu.getMenuCommand();
    }

    /**
     * Get the menu items for this menu
     *
     * @return Enumeration of menu items or null
     */
    public Enumeration getMenuItems() {
        if (menu == null || menu.mnuBlock == null) return null;
	return menu.mnuBlock.elements();
    }

    /**
     * Get the menu_no field
     *
     * @return int menu no
     */
    public int getMenuNo() {
	return menu.menuNo;
    }

    /**
     * Get the menu_type field
     *
     * @return int menu type
     */
    public int getMenuType() {
	return menu.menuType;
    }

    /**
     * Get the menu_use field
     *
     * @return boolean menu use
     */
    public boolean getMenuUse() {
	return menu.menuUse;
    }

    /**
     * Get the menu shortcut designator
     *
     * @return shortcut or 0
     */
    public char getShortcut() {
	return menu.menuShortcut;
    }

    /**
     * Reset the menu command for this specific menu
     *
     * @param newCommand	A menu command as a String
     */
    public void setMenuCommand(String newCommand) {
	menu.setMenuCommand(newCommand);
    }

    /**
     * Return the TMenu as a String
     *
     * @return String representation of this menu
     */
    public String toString() {
	if (menu == null) return super.toString();
	return menu.toString();
    }

    public static final String what_str =
    	"@(#)Appx $Header: /src/cvs/joe/comm/TMenu.java,v 1.1.2.2 2005/09/23 13:07:28 jdoe Exp $";
}
