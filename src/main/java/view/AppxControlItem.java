package view;

import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

/**
 * A control that holds a value the user can change.
 */
public interface AppxControlItem extends ActionListener, KeyListener {

    public int getTabable();

    public String getText();

    public void setText(String text);

    public void setMaxLen(int maxLen);
}
