package view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ViewMouseForwarder extends MouseAdapter {

    // the view moves the control (when movable)
    public void mousePressed( MouseEvent e ) {
        CharView.currentView.mousePressed( e );
    }

    public void mouseReleased( MouseEvent e ) {
        CharView.currentView.mouseReleased( e );
    }
}
