/*
 * Gives a menu bar a floor on its preferred height; setMinimumSize only records the given height
 * as that floor, and the starting 0 sets no floor.
 */
package view;

import java.awt.Dimension;

import javax.swing.JMenuBar;

final class MinHeightMenuBar extends JMenuBar {
    private static final long serialVersionUID = 6721481763007646899L;
    int minHeight;

    final CharView charView;
	MinHeightMenuBar( CharView charView ) {
	    this.charView = charView;
	    minHeight=0;
	}
	public void setMinimumSize(Dimension sz) {
	    minHeight = sz.height;
	}
	public Dimension getPreferredSize() {
	    Dimension result = super.getPreferredSize();

	    if( result.height < minHeight )
		result.height = minHeight;
	    return result;
	}
    }
