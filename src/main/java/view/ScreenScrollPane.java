/*
 * Scroll pane that never processes a key binding of its own, so keyboard scrolling through its
 * input maps never runs.
 */
package view;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

final class ScreenScrollPane extends JScrollPane {
    private static final long serialVersionUID = -8819218256529771504L;

    final CharView charView;

	ScreenScrollPane( CharView charView, Component component ) {
	    super(component);
	    this.charView = charView;
	}

	protected boolean processKeyBinding( KeyStroke ks, KeyEvent e, int condition, boolean pressed ) {
	    return false;
	}
    }
