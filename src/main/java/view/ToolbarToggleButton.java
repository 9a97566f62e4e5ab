/*
 * Toggle counterpart of the toolbar button: it is kept out of focus traversal, and every size
 * query reports the preferred width with the toolbar content height plus 4.
 */
package view;

import doc.Globals;

import java.awt.Dimension;

import javax.swing.JToggleButton;

final class ToolbarToggleButton extends JToggleButton {
    private static final long serialVersionUID = -977429292194048722L;

    final CharView charView;

    ToolbarToggleButton( CharView charView ) {
        super();
        this.charView = charView;
    }

    public boolean isFocusTraversable() {
        return false;
    }

    /**
     * The border is painted only while selected, so the border alone marks the on state; repaint
     * shows the change at once.
     */
    public void setSelected( boolean sel ) {
        super.setSelected( sel );
        if( sel )
            setBorderPainted(true);
        else
            setBorderPainted(false);
        repaint();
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
