package view;

import java.awt.Image;

/**
 * A control showing an image that can be scaled or tiled.
 */
public interface AppxScaledResource {

    public int getImageScale();

    public void setImageScale(int scale);

    public int getScaleType();

    public void setScaleType(int type);

    public int getTilingMode();

    public void setTilingMode(int tileMode);

    public void setWallpaperImage(Image image);

    public boolean isResizable();

    public void setResizable(boolean resizable);

    public void setContentAreaFilled(boolean filled);
}
