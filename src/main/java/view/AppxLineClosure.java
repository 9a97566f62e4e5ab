package view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AppxLineClosure extends MouseAdapter {

    final AppxLine appxLine;

    AppxLineClosure( AppxLine appxLine ) {
        super();
        this.appxLine = appxLine;
    }

    // the view moves the line (when movable)
    public void mousePressed( MouseEvent e ) {
        CharView.view_2.mousePressed( e );
    }

    public void mouseReleased( MouseEvent e ) {
        CharView.view_2.mouseReleased( e );
    }
}
