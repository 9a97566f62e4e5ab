package view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TokenScanClickListener extends MouseAdapter {

    final AppxTokenScan appxTokenScan;

    TokenScanClickListener( AppxTokenScan appxTokenScan ) {
        super();
        this.appxTokenScan = appxTokenScan;
    }

    // a double click chooses the item
    public void mouseClicked( MouseEvent e ) {
        if( e.getClickCount() == 2 ) {
            appxTokenScan.document.fireObjectEvent( appxTokenScan.myHandle,
                    appxTokenScan.list.getSelectedIndex()+1 );
        }
    }
}
