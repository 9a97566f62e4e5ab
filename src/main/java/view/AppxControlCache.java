package view;

/**
 * A control whose options can be copied from a cached control.
 */
public interface AppxControlCache {

    public void updateOptions(AppxControlCache options);

    public void setOffset(int x, int y, int width, int height);
}
