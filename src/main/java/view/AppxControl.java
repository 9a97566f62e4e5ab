package view;

import java.awt.Insets;
import java.awt.Rectangle;

/**
 * A control placed on the Appx screen at cell bounds.
 * The default methods are the ones that not every control supports.
 */
public interface AppxControl {

    public void addScanButton(boolean add);

    public boolean containsCell(int x, int y);

    public String getAppxText();

    public Rectangle getCellBounds();

    public Rectangle getOffset();

    public boolean isTouched();

    public void setAppxText(String value);

    public void setCellBounds(int x, int y, int width, int height);

    public void setOffset(Rectangle rect);

    public void setTouched(boolean touched);

    public void setMargin(Insets insets);

    public void setOffsetLocation(int x, int y);

    public default void updateOptions(AppxControl options) {
    }

    public default void setCellSize(int width, int height) {
    }

    public default void setFontSize(int size) {
    }

    public default void setCellLocation(int x, int y) {
    }

    public default void setOffset(int x, int y, int width, int height) {
    }
}
