package view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AppxTokenScanClosure3 extends MouseAdapter {

    final AppxTokenScan appxTokenScan;

    AppxTokenScanClosure3( AppxTokenScan appxTokenScan ) {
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
