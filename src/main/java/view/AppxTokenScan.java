/*
 * Shows a popup list of alternative values just below a scan field and reports the user's pick to
 * the Document as an object event. setDocument must run first: it finds the scan cursor's Display,
 * the field rectangle and the field's current text. addListItem then fills the shared list model
 * and remembers the entry equal to that text. showTheList builds the JList inside a bordered
 * scroll pane, sizes it in character cells, adds it to the Display and gives it focus. Releasing
 * Enter, Escape or F8, or losing focus, fires the event with the list's selection plus one, and
 * cleanup takes the pane down again.
 */
package view;

import debug.AppxDebug;

import doc.AppxExtension;
import doc.Document;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * This class encapsulates most of the functionality of an
 * Appx Token Scan field. For those fields, Appx offers a
 * scrolling display of alternative choices for a Token(or "Grabber")
 * field.
 */
public class AppxTokenScan implements AppxExtension,
    FocusListener, KeyListener {
    
    public static final String what_str = "@(#)Appx $Header: /src/cvs/joe/view/AppxTokenScan.java,v 1.1.2.9 2005/09/23 13:07:27 builder Exp $";
    
    /**
     * Refers to this object so the anonymous scroll pane in showTheList can take its position from
     * getLocation.
     */
    protected AppxTokenScan tscan = null;
    int         myHandle;
    /**
     * Zero-based model index of the item that matched originalValue, or -1 if none has.
     */
    private int selectedIndex = -1;
    private DefaultListModel model;
    private Display parent;
    Document    document;
    JList list;
    private JScrollPane pane;
    /**
     * Popup position and size in character cells; height starts at 8 and is recomputed in
     * showTheList.
     */
    private Rectangle appxBounds;
    private Rectangle field;
    private String originalValue;
    private Vector items;

    public AppxTokenScan() {
        tscan = this;
        model = new DefaultListModel();
        AppxDebug.log(8, "AppxTokenScan.constructor()");
        items = new Vector();
    }

    public void addListItem(String item) {
        items.addElement(item);
        model.addElement(item);
        // Compared after trimming, and a later match overwrites an earlier one; before setDocument
        // originalValue is null, so nothing matches.
        if( item.trim().equals(originalValue))
            selectedIndex = model.getSize()-1;
    }

    /**
     * list is only set by showTheList, so the pane is removed only if it was shown; the document's
     * focus flag is cleared either way.
     */
    public void cleanup() {
        if( list != null ) {
            list.removeFocusListener(this);
            pane.setVisible(false);
            parent.remove(pane);
        }
        document.setUserObjectHasFocus(false);
    }
    
    public void finalize() {}
    
    public void focusGained(FocusEvent evt) {}
    
    /**
     * Losing focus counts as a choice; JList reports -1 with no selection, so 0 is sent then.
     */
    public void focusLost(FocusEvent evt) {
        document.fireObjectEvent(myHandle,
                list.getSelectedIndex()+1);
    }
    
    public Rectangle getCellBounds() {
        return appxBounds;
    }
    
    public int getHandle() {
        return myHandle;
    }
    
    /**
     * Converts cells to pixels with small offsets; e.g. x=10, y=5 with 8x16-pixel cells gives (78,
     * 82).
     */
    public Point getLocation() {
        AppxDebug.log(8, "AppxTokenScan.getLocation() Bounds="+ appxBounds);
        Point lc = new Point(
                appxBounds.x * CharView.charWidth - 2,
                (appxBounds.y) * CharView.charHeight + 2 );
        AppxDebug.log(8, "AppxTokenScan.getLocation() Bounds2="+ lc);
        return lc;
    }
    
    /**
     * The field width replaces the list's width when wider: a 20-cell field at 8 pixels (164 with
     * slack) against a 120-pixel list gives 162. Height is always rows times cell height.
     */
    public Dimension getPreferredSize() {
        Dimension dim = (list == null) ? new Dimension(0,0) :
            list.getPreferredSize();
        if( ( appxBounds.width * CharView.charWidth + 4 ) > dim.width ) {
            dim.width = appxBounds.width * CharView.charWidth  + 2;
        }
        dim.height = CharView.charHeight * appxBounds.height;
        return dim;
    }
    
    /**
     * Reports the preselected entry one-based, 0 when no item matched; it does not follow later
     * clicks in the list.
     */
    public int getSelectedIndex() {
        return selectedIndex+1;
    }
    
    public boolean isManagingFocus() {
        return true;
    }
    
    public void itemStateChanged(ItemEvent evt) {}

    /* (non-Javadoc)
     * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
     */
    public void keyPressed(KeyEvent evt) {
        // Enter is consumed on press so it goes no further; the choice is reported on its release.
        if( evt.getKeyCode() == KeyEvent.VK_ENTER ) {
            evt.consume();
        }
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
     */
    public void keyReleased(KeyEvent evt) {
        // Escape and F8 report the current selection exactly as Enter does.
        if( evt.getKeyCode() == KeyEvent.VK_ENTER ||
                evt.getKeyCode() == KeyEvent.VK_ESCAPE ||
                evt.getKeyCode() == KeyEvent.VK_F8 ) {
            document.fireObjectEvent(myHandle,
                    list.getSelectedIndex()+1);
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
     */
    public void keyTyped(KeyEvent evt) {}
    
    public void setCellBounds(int x, int y, int width, int height) {
        appxBounds = new Rectangle(x,y,width,height);
        AppxDebug.log(8, "AppxTokenScan.setCellBounds() Bounds="+
                appxBounds);
    }

    public void setDocument( Document doc ) {
        document = doc;
        Point cursor = document.lookupScanCursor();
        
        parent = document.lookupDisplay(cursor);
        field = document.lookupScanField();
        
        if( field != null ) {
            // The popup starts one row below the field's top; the height of 8 is replaced in
            // showTheList.
            setCellBounds( field.x, (field.y)+1, field.width, 8);
            originalValue = document.lookupScreenText( field.y+1, field.x+1,
                    field.width-2 ).trim();
        }
        AppxDebug.log(8, "AppxTokenScan.setDocument() "
                +"Cursor="+cursor
                +", Field="+field);
        
    }
    
    public void setHandle(int handle) {
        myHandle = handle;
    }
    
    public void showTheList() {
        if( appxBounds == null )  // no field to show the list under
            return;
        document.setUserObjectHasFocus(this, true);
        list = new JList( model ) {
            private static final long serialVersionUID = 8987362998838819633L;

            public Font getFont() {
                return CharView.currentView.footerFont;
            }
        };
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        if( selectedIndex != -1 )
            list.setSelectedIndex(selectedIndex);
        
        pane = new JScrollPane( list ) {
            private static final long serialVersionUID = 8787650694475221549L;

            public Point getLocation() {
                return tscan.getLocation();
            }
        };
        pane.setBorder(BorderFactory.createLineBorder(Color.black));
        
        parent.add(pane, 0);
        
        // Rows come from the item count, at least 3, then are clipped to the Display: y=20 with 10
        // items in a 25-row Display gives 25-20+1 = 6 rows.
        appxBounds.height = items.size();
        
        if( appxBounds.height < 3 )
            appxBounds.height = 3;
        
        Rectangle parBounds = parent.getCellBounds();
        
        if( (appxBounds.y + appxBounds.height) >
        parBounds.height )
            appxBounds.height = parBounds.height - appxBounds.y + 1;
        
        list.setFixedCellWidth( getPreferredSize().width );
        list.setVisibleRowCount( appxBounds.height );
        list.addMouseListener(new TokenScanClickListener(this));
        list.addKeyListener( this );
        pane.addKeyListener(this);
        pane.addFocusListener(this);
        list.addFocusListener(this);
        document.setStatusText( "" );
        parent.getView().getContentPane().setCursor(
                Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
        parent.refresh();
        
        // Focus must land in the list for the key and focus listeners above to see input.
        list.requestFocus();
    }
}
