package view;

import java.awt.image.AreaAveragingScaleFilter;
import java.awt.image.ColorModel;

final class SafeScaleFilter extends AreaAveragingScaleFilter {
	final CharView charView;

	SafeScaleFilter( CharView charView, int w,  int h ) {
	    super(w,h);
	    this.charView = charView;
	}
	public void setPixels( int x, int y, int w, int h, ColorModel model, byte pixels[], int off, int scansize ) {
	    // Scaling a byte[] image can raise a ClassCastException,
	    // so it is trapped here.
	    try {
		super.setPixels(x,y,w,h,model,pixels,off,scansize);
	    } catch ( ClassCastException e ) {
		System.err.println("CharView.ScaleImage() ClassCastException=" + e );
	    }

	}
    }
