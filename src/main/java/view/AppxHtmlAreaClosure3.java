package view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AppxHtmlAreaClosure3 extends MouseAdapter {

    final AppxHtmlArea appxHtmlArea;

    AppxHtmlAreaClosure3( AppxHtmlArea appxHtmlArea ) {
        super();
        this.appxHtmlArea = appxHtmlArea;
    }

    // the view moves the area (when movable)
    public void mousePressed( MouseEvent e ) {
        CharView.view_2.mousePressed( e );
    }

    public void mouseReleased( MouseEvent e ) {
        CharView.view_2.mouseReleased( e );
    }
}
