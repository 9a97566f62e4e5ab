package comm.msg;

import static org.junit.Assert.assertEquals;

import doc.Document;
import doc.Globals;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Test;

import view.AppxLabel;
import view.CharView;

public class MWidgetTest {
    private static final String DATA = "@SWT=2@ST=Hello@SFC=#FF0000@SF=Serif,bold,10@SOFF=10,50,0,0@STTT=Some tip@SO=1";

    private void parsesAndUpdatesLabel(boolean newParser) {
        Globals.setOptionValue("newWidgetParser", newParser);
        CharView view = new CharView(new Document(80, 21), null, false, "DialogInput", "default", null);
        MWidget w = new MWidget();
        w.setData(DATA);
        assertEquals(Integer.valueOf(MWidget.WIDGET_TYPE_LABEL), w.wWidgetType);
        assertEquals("Hello", w.wLabel);
        assertEquals("#FF0000", w.wColorFg);
        assertEquals("Some tip", w.wTooltip);
        assertEquals(Integer.valueOf(2), w.wLayer);
        assertEquals("1", w.wOrientation);

        AppxLabel label = new AppxLabel(null);
        label.initControl(null, 1, 2, 10, 1, false);
        w.updateComponent(view, label);
        assertEquals("Hello", label.getText());
        assertEquals(Color.red, label.getForeground());
        assertEquals("Serif", label.getFont().getFamily());
        assertEquals(Font.BOLD, label.getFont().getStyle());
        assertEquals(CharView.normalFont.getSize(), label.getFont().getSize());
        assertEquals(new Rectangle(50 * CharView.charWidth / 100, 10 * CharView.charHeight / 100, 0, 0), label.getOffset());
        assertEquals("Some tip", label.getToolTipText());
    }

    @Test
    public void oldParserFillsTheWidgetAndTheLabel() {
        parsesAndUpdatesLabel(false);
    }

    @Test
    public void newParserFillsTheWidgetAndTheLabel() {
        parsesAndUpdatesLabel(true);
    }

    /** A one-byte length of 128 or more is read whole, and the stream stays in step. */
    @Test
    public void readTakesLongDataBehindAOneByteLength() throws IOException {
        StringBuilder label = new StringBuilder("@ST=");
        while (label.length() < 200) {
            label.append('x');
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(label.length());
        b.write(label.toString().getBytes());
        b.write(42);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b.toByteArray()));
        MWidget w = new MWidget(1);
        w.read(in);
        assertEquals(label.substring(4), w.wLabel);
        assertEquals(42, in.read());
    }

    /** An update without a usage code keeps the widget's usage; one with a code replaces it. */
    @Test
    public void mergeKeepsUsageThatTheUpdateDoesNotGive() {
        MWidget w = new MWidget();
        w.setData("@SWU=2@ST=Go");
        MWidget update = new MWidget();
        update.setData("@ST=Stop");
        w.merge(update);
        assertEquals("Stop", w.wLabel);
        assertEquals(Boolean.TRUE, w.wUsageToolbar);
        update.setData("@SWU=1");
        w.merge(update);
        assertEquals(Boolean.TRUE, w.wUsageMenu);
        assertEquals(Boolean.FALSE, w.wUsageToolbar);
    }
}
