package view;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HtmlTextMouseListener extends MouseAdapter {

    final AppxHtmlArea appxHtmlArea;

    HtmlTextMouseListener( AppxHtmlArea appxHtmlArea ) {
        super();
        this.appxHtmlArea = appxHtmlArea;
    }

    public void mouseClicked( MouseEvent e ) {
        appxHtmlArea.setTouched( true );
        AppxControlUtils.focusGained( appxHtmlArea.parent );
    }

    // the html kit resets the cursor after a link; show the hand again
    public void mouseEntered( MouseEvent e ) {
        appxHtmlArea.getEditorPane().setCursor(
            Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
    }
}
