/*
 * Toolbar button kept out of focus traversal whose every size query, getSize included, reports the
 * superclass's preferred width and the toolbar content height plus 4, one pixel under the tool
 * bar's fixed height.
 */
package view;

import doc.Globals;

import java.awt.Dimension;

import javax.swing.JButton;

final class ToolbarButton extends JButton {
    private static final long serialVersionUID = 8015631939198771865L;

    final CharView charView;

	ToolbarButton( CharView charView ) {
	    super();
	    this.charView = charView;
	}

	public boolean isFocusTraversable() {
	    return false;
	}

	public Dimension size() {
	    return new Dimension( super.getPreferredSize().width, Globals.getToolbarContentHeight()+4 );
	}

	public Dimension getPreferredSize() {
	    return size();

	}
	public Dimension getSize() { return size(); }

	public Dimension getMinimumSize() {
	    return size();
	}

	public Dimension getMaximumSize() {
	    return size();
	}
    }
