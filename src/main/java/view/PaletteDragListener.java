package view;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class PaletteDragListener extends MouseMotionAdapter {

    final DataPalette dataPalette;

    PaletteDragListener( DataPalette dataPalette ) {
        super();
        this.dataPalette = dataPalette;
    }

    // dragging a selected node starts a drop (mouseReleased does it)
    public void mouseDragged( MouseEvent e ) {
        if( dataPalette.jt.getSelectionPath() != null ) {
            dataPalette.dragInProgress = true;
            dataPalette.jt.setCursor( Cursor.getPredefinedCursor(
                Cursor.HAND_CURSOR ) );
        }
    }
}
