/*
 * Sizes the main screen panel. In presentation mode it fills the screen minus the footer field's
 * height. Otherwise it fits the document's grid of siz.width columns by siz.height-3 rows plus
 * insets, less deadSpace; an 80x24 grid of 8x16 cells gives 640 by 336 before insets.
 */
package view;

import doc.Document;
import doc.Globals;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JPanel;

final class ScreenPanel extends JPanel {
    private static final long serialVersionUID = -1341387670618057998L;

    final CharView charView;

	ScreenPanel( CharView charView ) {
	    this.charView = charView;
	}
	public Dimension getPreferredSize() {
	    if( Globals.getOptionValueBoolean("presentationMode") ) {
		return new Dimension(
			Toolkit.getDefaultToolkit().getScreenSize().width,
			Toolkit.getDefaultToolkit().getScreenSize().height -
			charView.footerTextField.getPreferredSize().height );
	    }

	    // With autoGuiWindowMargins the box margins come from boxInsets instead of mainBox's own
	    // insets.
	    if( Globals.getOptionValueBoolean("autoGuiWindowMargins") ) {
		return new Dimension(
			Document.siz.width * CharView.charWidth
			    + charView.boxInsets.left + charView.boxInsets.right
			    + getInsets().left + getInsets().right,
			(Document.siz.height -3) * CharView.charHeight
			    + charView.boxInsets.top + charView.boxInsets.bottom
			    + getInsets().top + getInsets().bottom
			    - charView.deadSpace );
	    } else
		return new Dimension(
			Document.siz.width * CharView.charWidth
			  + charView.mainBox.getInsets().left + charView.mainBox.getInsets().right
			  + getInsets().left + getInsets().right,
			(Document.siz.height -3) * CharView.charHeight
			  + charView.mainBox.getInsets().top + charView.mainBox.getInsets().bottom
			  + getInsets().top + getInsets().bottom
			  - charView.deadSpace );
	}
    }
