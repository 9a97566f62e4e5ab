package view;

/**
 * Holds the tab setting of a control item.
 */
public class AppxControlItemObj {

    /** 1 = in the tab order, 0 = not. */
    private int tabable = 0;

    public AppxControlItemObj() {
    }

    public int getTabable(Display disp) {
        return tabable;
    }

    public void setTabable(int tab) {
        tabable = tab;
    }

    public void setTabable(boolean tab) {
        tabable = tab ? 1 : 0;
    }
}
