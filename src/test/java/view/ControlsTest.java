package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import comm.msg.MWidget;
import doc.Document;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.border.CompoundBorder;

import org.junit.Test;

public class ControlsTest {

    /** MWidget reaches the reflective setters of the buttons and the oval border. */
    @Test
    public void updateComponentSetsButtonAndCheckBox() {
        CharView.normalFont = new Font("Dialog", Font.PLAIN, 15);
        CharView.charWidth = 10;
        CharView.charHeight = 20;
        MWidget w = new MWidget();
        w.wLabel = "OK";
        w.wSizeW = 5;
        w.wSizeH = 2;
        w.wOffsetX = 50;
        w.wSelected = Boolean.TRUE;
        w.wSetBorderArc = 30;
        MenuButton b = new MenuButton(null, 1, 1, 3, 1);
        b.setBorder(new AppxOval3DBorder());
        w.updateComponent(null, b);
        assertEquals("OK", b.getAppxText());
        assertEquals(15, b.getFont().getSize());
        assertEquals(5, b.getCellBounds().width);
        assertEquals(2, b.getCellBounds().height);
        assertEquals(5, b.getOffset().x);
        assertEquals(30, ((AppxOval3DBorder) b.getBorder()).getArc());

        AppxCheckBox c = new AppxCheckBox(null, 1, 1, 3, 1);
        c.setFontSize(11);
        w.updateComponent(null, c);
        assertTrue(c.isSelected());
        assertEquals(11, c.getFont().getSize()); // check boxes keep their font

        AppxTextArea t = new AppxTextArea(null, 1, 1, 3, 1);
        new MWidget().updateComponent(null, t);
        assertEquals(2, t.getMargin().top); // default top margin: 10% of a cell
    }

    /** A double click on the token scan list sends the chosen item (1-based). */
    @Test
    public void tokenScanDoubleClickFiresEvent() {
        final int[] sent = {0, 0};
        AppxTokenScan ts = new AppxTokenScan();
        ts.document = new Document(80, 24) {
            public void fireObjectEvent(int handle, int value) {
                sent[0] = handle;
                sent[1] = value;
            }
        };
        ts.myHandle = 7;
        ts.list = new JList(new String[] {"a", "b", "c"});
        ts.list.setSelectedIndex(1);
        TokenScanClickListener l = new TokenScanClickListener(ts);
        l.mouseClicked(new MouseEvent(ts.list, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        assertEquals(0, sent[0]);
        l.mouseClicked(new MouseEvent(ts.list, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
        assertEquals(7, sent[0]);
        assertEquals(2, sent[1]);
    }

    /** Elements do not share their offset; a new margin replaces the old one. */
    @Test
    public void offsetsAndMargins() {
        AppxNonGuiElement e1 = new AppxNonGuiElement(null, 0, 0, 1, 1);
        AppxNonGuiElement e2 = new AppxNonGuiElement(null, 0, 0, 1, 1);
        e1.setOffsetLocation(4, 4);
        assertEquals(0, e2.getOffset().x);
        assertEquals(0, AppxControlUtils.nullOffset.x);

        AppxLabel lab = new AppxLabel(null);
        AppxOval3DBorder oval = new AppxOval3DBorder();
        lab.setBorder(oval);
        lab.setMargin(new Insets(1, 1, 1, 1));
        lab.setMargin(new Insets(2, 2, 2, 2));
        CompoundBorder cb = (CompoundBorder) lab.getBorder();
        assertSame(oval, cb.getOutsideBorder());
        assertEquals(2, cb.getInsideBorder().getBorderInsets(lab).top);
    }
}
