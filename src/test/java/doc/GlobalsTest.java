package doc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

public class GlobalsTest {

    @Before
    public void resetOptions() {
        for (int i = 0; i < Globals.getCompleteOptionCount(); i++)
            Globals.setOptionValue(Globals.getOptionTag(i), (String) null);
    }

    @Test
    public void quotedStringsAreSplitAndStripped() {
        String[] parts = Globals.parseQuotedStrings("  'ERROR=4100' \"a b\"  plain ");
        assertArrayEquals(new String[] {"'ERROR=4100'", "\"a b\"", "plain"}, parts);
        assertEquals(3, Globals.countQuotedStrings("'x y' z \"w\""));
        assertEquals(0, Globals.countQuotedStrings("   "));
        assertNull(Globals.parseQuotedStrings(null));
        assertEquals("a b", Globals.stripQuotesFromString("'a b'"));
        assertEquals("'a b\"", Globals.stripQuotesFromString("'a b\""));
        assertEquals("it is", Globals.stripAllQuotesFromString("\"it' is\""));
    }

    @Test
    public void appxStringsExpandTokens() {
        Globals.setOptionValue("remoteHost", "appxhost");
        Globals.setOptionValue("remotePort", 9000);
        assertEquals("appxhost:9000", Globals.expandAppxString("$(host):$(port)", false));
        assertEquals("plain", Globals.expandAppxString("plain", true));
        String now = Globals.expandAppxString("$(now)", false);
        assertTrue(now, now.matches("\\d{16}"));
        String rnd = Globals.expandAppxString("x$(rndByte)", false);
        assertTrue(rnd, rnd.matches("x\\d{3}") && Integer.parseInt(rnd.substring(1)) < 128);
        assertEquals("a" + File.separator + "b" + File.separator + "c", Globals.expandAppxString("a\\b/c$(lastPid)", true));
        Globals.setOptionValue("lastTab", "Local");
        assertEquals("localhost", Globals.expandAppxString("$(host)", false));
    }

    @Test
    public void optionValuesConvertAcrossTypes() {
        assertEquals(80, Globals.getOptionValueInteger("screenColumns"));
        assertEquals(21, Globals.getOptionValueInteger("screenRows"));
        assertEquals(8060, Globals.getOptionValueInteger("remotePort"));
        assertEquals("remote", Globals.getOptionValueString("connectMode"));
        Globals.setOptionValue("screenRows", "24");
        assertEquals(24, Globals.getOptionValueInteger("screenRows"));
        assertEquals("24", Globals.getOptionValueString("screenRows"));
        assertEquals(24.0f, Globals.getOptionValueFloat("screenRows"), 0f);
        assertTrue(Globals.getOptionValueBoolean("screenRows"));
        Globals.setOptionValue("logBitsSent", 1);
        assertTrue(Globals.getOptionValueBoolean("logBitsSent"));
        assertEquals("true", Globals.getOptionValueString("logBitsSent"));
        Globals.setOptionValue("logBitsSent", false);
        assertFalse(Globals.getOptionValueBoolean("logBitsSent"));
        Globals.setOptionValue("remoteUser", 12.5f);
        assertEquals("12.5", Globals.getOptionValueString("remoteUser"));
        // an empty value falls back to the default
        Globals.setOptionValue("toolbarStyle", "");
        assertEquals("Both", Globals.getOptionValueString("toolbarStyle"));
        Globals.setOptionValue("toolbarIconSize", "Small");
        assertEquals(16 + 16, Globals.getToolbarContentHeight());
        Globals.setOptionValue("toolbarStyle", "Text");
        assertEquals(16, Globals.getToolbarContentHeight());
        // an unknown tag reads as nothing
        assertNull(Globals.getOptionValueString("noSuchOption"));
    }
}
