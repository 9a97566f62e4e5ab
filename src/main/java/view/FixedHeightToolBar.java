/*
 * Keeps a tool bar at one height, the toolbar content height plus 5 (25 for a content height of
 * 20), for its preferred, minimum and maximum sizes alike, while the width comes from the
 * superclass.
 */
package view;

import doc.Globals;

import java.awt.Dimension;

import javax.swing.JToolBar;

final class FixedHeightToolBar extends JToolBar {
    private static final long serialVersionUID = 6206167392945181407L;
    private Dimension d;
    private int stdHeight;
    final CharView charView;
	FixedHeightToolBar( CharView charView ) {
	    super();
	    this.charView = charView;
	}
	public Dimension getMinimumSize() {
	    return getPreferredSize();
	}
	public Dimension getMaximumSize() {
	    return getPreferredSize();
	}
	public Dimension getPreferredSize() {
	    d = super.getPreferredSize();
	    stdHeight = Globals.getToolbarContentHeight()+5;
	    if( d.height < stdHeight )
		d.height = stdHeight;
	    if( d.height > stdHeight )
		d.height = stdHeight;
	    return d;
	}
    }
