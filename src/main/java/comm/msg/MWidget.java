/*
 * Holds one widget description that arrives as packed tagged text, parses it into nullable
 * property fields, and pushes those properties onto Swing components through reflection. Data
 * comes in through read, which reads a length prefix and then the bytes, or through setData, which
 * clears every field first. Both end in parseData. That method picks the prefix-matching parser or
 * the character-switch parser by the newWidgetParser option. Both parsers split the '@'-packed
 * text into tab-separated TAG=value pairs, fill the matching fields and then fill defaults such as
 * the layer. merge folds a partial update into an existing instance. updateComponent calls each
 * non-null field's setter by name, and setProp logs and skips any setter the target lacks.
 */
package comm.msg;

import doc.AppxToolkit;
import doc.Globals;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.text.JTextComponent;

import view.AppxBox;
import view.AppxCheckBox;
import view.AppxOval3DBorder;
import view.AppxScaledResource;
import view.AppxTextArea;
import view.CharView;
import view.Display;
import view.ImageEditorBorder;
import view.MenuButton;

/**
 *  A widget.  These are the things that change the appearance or behavior of
 * a button, label, etc.  If something appears multiple times
 * then the last one appearing "wins".
 */

public class MWidget extends Message
{
	/**
	 * Cached reading of the forceAntiAliasing option, used only by parseDataNew: -1 means not read
	 * yet, 1 means on, 0 means off. The field is static, so the first reading is shared by every
	 * instance for the life of the class. parseDataOld ignores this cache and asks Globals on
	 * every call.
	 */
	private static int forceAntiAlias = -1;
	/**
	 * Cached reading of the convertMultiLine option for parseDataNew, with the same -1/1/0
	 * encoding. When it is 1, the label and the tooltip go through convertToHtml after each parse.
	 */
	private static int forceMultiLine = -1;
	/**
	 * Cached reading of the forceWidgetMovable option for parseDataNew, with the same -1/1/0
	 * encoding. It is consulted only when no SMV tag set wMovable.
	 */
	private static int forceMovable = -1;

	public static final String what_str= 
"@(#)Appx $Header: /src/cvs/client/comm/msg/MWidget.java,v 1.3.2.38 2005/10/17 19:06:10 devuser Exp $";

	/**
	 * Filled from SLN when present. Otherwise, after parsing, it is derived from wWidgetType: 3
	 * for boxes, 2 for labels, pictures and lines, and 1 for everything else. Here and in the
	 * other fields, null means "not given", and both merge and updateComponent then leave that
	 * property alone.
	 */
	public Integer wLayer = null; /** <PRE><B>SLN</B> <EM>nn</EM>
                                  Layer number (1-3)</PRE> */

	public String wLabel = null; /** <PRE><B>ST</B>  <EM>txt</EM>;
                                 String Text for widget.</PRE> */

	public String wShortLabel = null; /** <PRE><B>SST</B> <EM>txt</EM>;
                                      Short string Text for toolbar button.
</PRE> */

	public String wTooltip = null; /**<PRE><B>STTT</B> <EM>txt</EM>;
                          String Text Tool Tip for widget.</PRE> */


	public String wGroupName = null; /** <PRE><B>SGN</B> <EM>txt</EM>;
                                     String Group Name.</PRE> */

	public Character wShortcut = null; /** <PRE><B>SMN</B>  <EM>c</EM>;
                                       char shortcut.</PRE>*/
	public String wCommand = null; /** <PRE><B>SAC</B>  <EM>txt</EM>;
                                   String Action Command.</PRE>*/

	public String wCommandGotFocus = null; /** <PRE><B>SGFC</B>  <EM>txt</EM>;
                                           String Got Focus Command.</PRE>*/
	public String wCommandLostFocus = null; /** <PRE><B>SLFC</B>  <EM>txt</EM>;
                                            String Lost Focus Command.</PRE>*/
	public String wCommandValueAdjusted = null; /** <PRE><B>SVAC</B>  <EM>txt</EM>;
                                                String Value Adjusted Command.</PRE>*/

	public Boolean wEnabled = null; /** <PRE><B>SE</B>  <EM>Y/N</EM>;
                                    Is the Widget "Enabled"?</PRE>*/
	public Boolean wUsageMenu = null; /** If this widget can be used as a menu item.
		(null = no usage code, read as false)*/
	public Boolean wUsageToolbar = null; /** If this widget can be used as a toolbar button.
		(null = no usage code, read as false)*/
	public Boolean wUsagePopup = null; /** If this widget can be used in a popup menu.
		(null = no usage code, read as false)*/
	public Boolean wSepBefore = null; /** <PRE><B>SSU</B>  <EM>1/2/3</EM>;
	place a separator before, after or both.</PRE>*/
	public Boolean wSepAfter = null; /** <PRE><B>SSU</B>  <EM>1/2/3</EM>;
	place a separator before, after or both.</PRE>*/

	public Boolean wRolloverEnabled = null; /** <PRE><B>SRE</B>  <EM>Y/N</EM>;
	rollover enabled?</PRE>*/


	public Boolean wBorderPainted = null; /** <PRE>border painted?
	Not set by the parser; SBP=F sets an empty border instead.</PRE>*/

	public Boolean wContentAreaFilled = null; /** <PRE><B>SCAF</B>  <EM>Y/N</EM>;
	 if Content Area is filled.</PRE>*/
	public Boolean wSelected = null; /** <PRE><B>SS</B>  <EM>Y/N</EM>;
	 if item selected.</PRE>*/
	public Boolean wFocusPainted = null; /** <PRE><B>SFP, Y/N</B>;
	 if specific widgets need focus drawn.</PRE>*/
	public Boolean wVisible = null; /** <PRE><B>SV</B>  <EM>Y/N</EM>;
	 is this visible?</PRE>*/

	public Boolean wRequiresSelection = null; /** <PRE><B>SRQS</B>  <EM>Y/N</EM>;
	Required selection.</PRE>*/
	public Boolean wInvert = null;   /** <PRE><B>SINV</B>  <EM>Y/N</EM>;
	invert.</PRE>*/
	public Boolean wPaintTicks = null; /** <PRE><B>SPT</B>  <EM>Y/N</EM>;
	paint slider ticks.</PRE>*/
	public Boolean wPaintTickLabels = null; /** <PRE><B>SPTL</B>  <EM>Y/N</EM>;
	paint slider tick labels.</PRE>*/
	public Boolean wSnapToTicks = null; /** <PRE><B>SSTT</B>  <EM>Y/N</EM>;
	snap to ticks.</PRE>*/
	public Boolean wShowHelp = null; /** <PRE><B>SHHL</B>  <EM>Y/N</EM>;
	show a help button.</PRE>*/
	public Boolean wShowClose = null; /** <PRE><B>SHCL</B>  <EM>Y/N</EM>;
	show a close button.</PRE>*/
	public Boolean wShowOk = null; /** <PRE><B>SHOK</B>  <EM>Y/N</EM>;
	show an Ok button.</PRE>*/
	public Boolean wShowMax = null; /** <PRE><B>SHMA</B>  <EM>Y/N</EM>;
	    show a maximize button.</PRE>*/
	public Boolean wShowMin = null; /** <PRE><B>SHMI</B>  <EM>Y/N</EM>;
	    show a minimize button.</PRE>*/
	public Boolean wMovable = null; /** <PRE><B>SMV</B>  <EM>Y/N</EM>;
	movable.</PRE>*/
	public Boolean wResizable = null; /** <PRE><B>SRS</B>  <EM>Y/N</EM>;
	resizing allowed.</PRE>*/
	public Boolean wDockable = null; /** <PRE><B>SDK</B>  <EM>Y/N</EM>;
	dockable toolbar or frame.</PRE>*/
	public Boolean wDefaultButton = null; /** <PRE><B>SDB</B>  <EM>Y/N</EM>;
	default button.</PRE>*/
	public Boolean wTabable = null;   	/** <PRE><B>SIT</B>  <EM>Y/N</EM>;
	part of the key focus cycle/sequence.</PRE>*/

	public String wColorFg = null;   	/** <PRE><B>SFC</B>  <EM>Clr</EM>;
                                  foreground color.</PRE>*/
	public String wColorBg = null;   	/** <PRE><B>SBC</B>  <EM>Clr</EM>;
                                  background color.</PRE>*/
	public String wColorFgDisabled = null;   	/** <PRE><B>SDFC</B>  <EM>Clr</EM>;
                                  disabled foreground color.</PRE>*/
	public String wColorBgDisabled = null;   	/** <PRE><B>SDBC</B>  <EM>Clr</EM>;
                                  disabled background color.</PRE>*/
	public String wColorFgRollover = null;   	/** <PRE><B>SRFC</B>  <EM>Clr</EM>;
                                  rollover foreground color.</PRE>*/
	public String wColorBgRollover = null;   	/** <PRE><B>SRBC</B>  <EM>Clr</EM>;
                                  rollover background color.</PRE>*/
	public String wColorBgWallpaper = null;   	/** <PRE><B>SWBC</B>  <EM>Clr</EM>;
                                  wallpaper background color.</PRE>*/
	public String wColorBorder = null;   	/** <PRE>border color.</PRE>*/
	/**
	 * Sent to the target's setMinimum. updateComponent sets the maximum first and the minimum
	 * after it.
	 */
	public Integer wMinValue = null;   	/** <PRE><B>SMIN</B>  <EM>dig</EM>;
                                  minimum value.</PRE>*/
	public Integer wMaxValue = null;   	/** <PRE><B>SMAX</B>  <EM>dig</EM>;
                                  maximum value.</PRE>*/
	public Integer wTickMajor = null;   	/** <PRE><B>SMATS</B>  <EM>dig</EM>;
                                  major tick spacing.</PRE>*/
	public Integer wTickMinor = null;   	/** <PRE><B>SMITS</B>  <EM>dig</EM>;
                                  minor tick spacing.</PRE>*/
	public Integer wTilingMode = null;   	/** <PRE><B>STM</B>  <EM>dig</EM>;
                                  tiling mode</PRE>*/
	public Integer wBorder = null;   	/** <PRE><B>SB</B>  <EM>dig</EM>;
                                  border conditions.</PRE>*/
	public Integer wWidgetType = null;   	/** <PRE><B>SWT</B>  <EM>dig</EM>;
   widget type, one of the WIDGET_TYPE_ constants.</PRE>*/

	public Integer wMarginT = null;   	/** <PRE><B>SM</B>  <EM>,,,</EM>;
      top,left,bottom, right of widget</PRE>*/
	public Integer wMarginB = null;
	/**
	 * The second number of SM, because the parsers read SM values in the order top, left, bottom,
	 * right. It is a percentage of a character width, and updateComponent converts it to pixels.
	 */
	public Integer wMarginL = null;
	/**
	 * The fourth number of SM, as a percentage of a character width; updateComponent scales it to
	 * pixels like the left margin.
	 */
	public Integer wMarginR = null;

	/**
	 * One based on the wire. updateComponent subtracts one from each coordinate and applies them
	 * only to a Display, and only when X and Y are both non-null.
	 */
	public Integer wPositionX = null;	/** <PRE><B>SL</B>  <EM>,</EM>;
                                  cell position of widget (1 based).</PRE>*/
	public Integer wPositionY = null;

	/**
	 * Applied through setCellSize only together with wSizeH. A width given without a height is
	 * ignored by updateComponent.
	 */
	public Integer wSizeW = null;   	/** <PRE><B>SSZ</B>  <EM>,</EM>;
                                  cell size of widget.</PRE>*/
	public Integer wSizeH = null;

	/**
	 * The second number of SOFF, whose order is Y, X, W, H. The parsers read each number as an
	 * unsigned byte and map 128..255 to -128..-1, so 200 becomes -56.
	 */
	public Integer wOffsetX = null;		/** <PRE><B>SOFF</B>  <EM>,,,</EM>;
                                  offsets y, x, w, h in percent
                                  of a character cell.</PRE>*/
	public Integer wOffsetY = null;
	/**
	 * The third number of SOFF, a signed percentage that updateComponent scales by the character
	 * width.
	 */
	public Integer wOffsetW = null;
	/**
	 * The fourth number of SOFF, a signed percentage that updateComponent scales by the character
	 * height.
	 */
	public Integer wOffsetH = null;

	/**
	 * Parsed from STG with new Integer, so a value that is not decimal digits throws
	 * NumberFormatException out of the parse.
	 */
	public Integer wTabGroup = null;	/** <PRE><B>STG</B>  <EM>dig</EM>;
                                  tab group.</PRE>*/
	public Integer wBoxNumber = null;	/** <PRE><B>SBN</B>  <EM>dig</EM>;
                                  box number.</PRE>*/
	public String wTabSubGroupId = null;	/** <PRE><B>STSG</B>  <EM>string</EM>;
                                  tab sub group ID</PRE>*/


	public String wIconEnabled = null;	/** <PRE><B>SI</B>  <EM>txt</EM>;
 icon.</PRE>*/
	public String wIconDisabled = null;	/** <PRE><B>SDI</B>  <EM>txt</EM>;
 disabled icon.</PRE>*/
	public String wIconPressed = null;	/** <PRE><B>SPI</B>  <EM>txt</EM>;
 pressed icon.</PRE>*/
	public String wIconSelected = null;	/** <PRE><B>SSI</B>  <EM>txt</EM>;
 selected icon.</PRE>*/
	public String wIconRollover = null;	/** <PRE><B>SRI</B>  <EM>txt</EM>;
 rollover icon.</PRE>*/
	public String wIconRolloverSelected = null;	/** <PRE><B>SRSI</B>  <EM>txt</EM>;
 rollover selected icon.</PRE>*/
	public String wIconWallpaper = null;	/** <PRE><B>SWI</B>  <EM>txt</EM>;
 wallpaper image.</PRE>*/
	public String wSetHorizTextPos = null;	/** <PRE><B>SHTP</B>  <EM>txt</EM>;
 Horizontal key for relation of text to the icon.
	(LEFT, CENTER, RIGHT, TRAILING.)</PRE>*/
	public String wSetVertTextPos = null;	/** <PRE><B>SVTP</B>  <EM>txt</EM>;
 Vertical key for relation of text to the icon.
 (TOP, CENTER, BOTTOM)</PRE>*/
	public String wSetHorizAlign = null;	/** <PRE><B>SHA</B>  <EM>txt</EM>;
 h align.
 (LEFT, CENTER, RIGHT, LEADING, TRAILING)</PRE>*/
	public String wSetVertAlign = null;	/** <PRE><B>SVA</B>  <EM>txt</EM>;
 v align.
 (TOP, CENTER, BOTTOM)</PRE>*/
	public String wOrientation = null;	/** <PRE><B>SO</B>  <EM>txt</EM>;
 Orientation.
 (HORIZONTAL, VERTICAL)</PRE>*/
	public String wFont = null;	/** <PRE><B>SF</B>  <EM>txt</EM>;
 font spec of form:
 HELVETICA, PLAIN, 0 where the size is an index into the preset font size percentages.</PRE>*/

	public String wSetFormSize = null;			/** <PRE><B>SFS</B>  <EM>cdig</EM><BR>
	form size</PRE>*/
	public Integer wSetProcessType = null;			/** <PRE><B>SPRT</B>  <EM>cdig</EM><BR>
	process type</PRE>*/
	public Integer wSetFrameClass = null;			/** <PRE><B>SFRC</B>  <EM>cdig</EM><BR>
	frame class</PRE>*/
	public Integer wSetImageScale = null;		/** <PRE><B>SIS</B>  <EM>dig</EM>;
 percentage image scale.</PRE>*/
	public Integer wSetLineWeight = null;		/** <PRE><B>SLW</B>  <EM>dig</EM>;
 line weight</PRE>*/
  public Float wSetStrokeWeight = null;
	/**
	 * Holds the percentage looked up in presetFontSizes, not the raw SBA index: SBA=4 stores 66.
	 * updateComponent applies it only when the component's border is an AppxOval3DBorder.
	 */
	public Integer wSetBorderArc = null;		/** <PRE><B>SBA</B>  <EM>dig</EM>;
 border arc.</PRE>*/
  public Boolean wSetAntiAlias = null;


	 public static final int  TOKENIZE_WIDGET_TYPE_BUTTON = 1;
	 public static final int  TOKENIZE_WIDGET_TYPE_MENU = 2;
	 public static final int  TOKENIZE_WIDGET_TYPE_MENUHDR = 3;
	 public static final int  TOKENIZE_WIDGET_TYPE_BOX = 4;
	 public static final int  TOKENIZE_WIDGET_TYPE_ITM = 5;
	 /**
	  * Values of wWidgetType as sent in SWT. After parsing, the type chooses the default layer.
	  * FILE_CHOOSER, PICTURE and IMG_EDITOR_FRAME also change how the parsers or updateComponent
	  * treat the widget.
	  */
	 public static final int  WIDGET_TYPE_NONE = 0;
	 public static final int  WIDGET_TYPE_BUTTON = 1;
	 public static final int  WIDGET_TYPE_LABEL = 2;
	 public static final int  WIDGET_TYPE_PICTURE = 3;
	 public static final int  WIDGET_TYPE_BOX = 4;
	 public static final int  WIDGET_TYPE_LINE = 5;
	 public static final int  WIDGET_TYPE_RAW_TEXT = 20;      // used for raw text
	 public static final int  WIDGET_TYPE_SPINNER = 30;
	 public static final int  WIDGET_TYPE_SLIDER = 31;
	 public static final int  WIDGET_TYPE_RADIO_DIAL = 32;
	 public static final int  WIDGET_TYPE_PROGRESS_BAR = 33;
	 public static final int  WIDGET_TYPE_CHECK_BOX = 40;
	 public static final int  WIDGET_TYPE_RADIO_BUTTON = 41;
	 public static final int  WIDGET_TYPE_LISTBOX = 42;
   public static final int  WIDGET_TYPE_TOGGLE_BUTTON = 43;
	 public static final int  WIDGET_TYPE_PASSWORD = 50;
	 public static final int  WIDGET_TYPE_FILE_CHOOSER = 51;
	 public static final int  WIDGET_TYPE_COLOR_CHOOSER = 52;
	 public static final int  WIDGET_TYPE_TEXT_AREA = 59;
	 public static final int  WIDGET_TYPE_HTML_EDITOR = 60;
	 public static final int  WIDGET_TYPE_RTF_EDITOR = 61;
	 public static final int  WIDGET_TYPE_BUTTON_GROUP = 70;
	 public static final int  WIDGET_TYPE_DATE_CHOOSER = 80;
   public static final int  WIDGET_TYPE_IMG_EDITOR_FRAME = 200;
   public static final int  WIDGET_TYPE_ILF_EDITOR_FRAME = 201;
   public static final int  WIDGET_TYPE_PRT_ON_SCR_FRAME = 202;
   /**
    * Bit flags of the SWU mask, so SWU=5 marks the widget usable in menus and popups but not
    * toolbars. WIDGET_USAGE_TOOLBAR is also the filter value that selects the toolbar pass in
    * updateComponent.
    */
   public static final int  WIDGET_USAGE_MENU = 1;
   public static final int  WIDGET_USAGE_TOOLBAR = 2;
   public static final int  WIDGET_USAGE_POPUP = 4;
   /**
    * Bit flags of the SSU mask; SSU=3 asks for separators both before and after the item.
    */
   public static final int  WIDGET_SEP_BEFORE = 1;
   public static final int  WIDGET_SEP_AFTER = 2;

	/**
	 * Separator between TAG=value pairs once the pair splitters have rewritten the packed data. A
	 * value that itself contains a tab is split into two tokens.
	 */
	public static final String delimiter="\t";
	/**
	 * Byte count from the stream prefix, or the character count after setData. When it is zero or
	 * negative, no tags are parsed, but the defaults are still applied.
	 */
	public int widgetLen = 0;
	/**
	 * Raw '@'-packed text. toString returns it, so it stays null until read or setData supplies
	 * data.
	 */
	public String widgetData = null;
	/**
	 * Width in bytes of the length prefix that read expects: 2 or 4, and any other value means a
	 * single byte.
	 */
	private int bytesInCount = 0;
  /**
   * Percentage table indexed by the size in SF and by the values of SBA and SIS, with 29 entries
   * at indices 0 to 28. SF falls back to index 0, which holds 100, when its index is too large.
   * SBA and SIS instead reject index 0 and keep their previous value.
   */
  private int[] presetFontSizes = {100,
                                   25,33,50,66,75,
                                   80,85,90,95,100,
                                   105,110,115,120,125,
                                   130,140,150,175,200,
                                   300,400,500,600,700,
                                   800,900,1000};

	/**
	* Helper method that applies a color property through reflection.
	*/
	private void applyColor(CharView view, Object obj, String name, String colorName)
	{
	 	// xlateColor turns the color name into a Color. A null result skips the setter, so an
	 	// unknown name leaves the component's current color. The setter is found by name on the
	 	// target, so a target without it only causes a logged error.
	 	Color c = view.xlateColor(colorName);
    if (c != null) {
      setProp(obj, name,
              new Class[] {Color.class},
              new Object[] {c});
    }
	}

	/**
	* Helper method that looks for constants stored in SwingConstants.
	*/
	private Integer convInt(Object o, String n)
	{
		// getInt on a static field ignores its object argument, so o appears only in the log
		// lines. The name must match a SwingConstants field exactly: "CENTER" gives
		// SwingConstants.CENTER, while an unknown name is logged and yields null.
		Integer retVal = null;
		try {
		retVal = new Integer(
			SwingConstants.class.
			getField(n).getInt(o));
		} catch (Exception e) {
			System.err.println("MWidget.convInt() e=" + e);
			System.err.println("o=" + o.getClass());
			System.err.println("n=" + n);
		}
		return retVal;
	}

	/**
	* Builds the border for the widget's border code.  When no code was
	* given, one is derived from the component's current border.
	*/
	public Border getBorder(CharView view,  Component comp)
	{
		Border brdr = null;
		// With no border code given, the code is derived from the component's current border and
		// stored in wBorder, so later calls reuse it. The instanceof checks run in the order shown
		// and the first match wins. A JComponent with no border keeps wBorder null, and the method
		// then returns null.
		if (wBorder == null && comp instanceof JComponent) {
			Border current = ((JComponent)comp).getBorder();
			if (current != null) {
                    if (current instanceof EmptyBorder) {
                        wBorder = new Integer(5);
                    } else if (current instanceof LineBorder) {
                        // A line border of thickness 1 maps to the thin line code 10; any other
                        // thickness maps to the thick line code 20.
                        if (((LineBorder)current).getThickness() == 1) {
                            wBorder = new Integer(10);
                        } else {
                            wBorder = new Integer(20);
                        }
                    } else if (current instanceof EtchedBorder) {
                        if (((EtchedBorder)current).getEtchType() == EtchedBorder.LOWERED) {
                            wBorder = new Integer(30);
                        } else {
                            wBorder = new Integer(40);
                        }
                    } else if (current instanceof BevelBorder) {
                        if (((BevelBorder)current).getBevelType() == BevelBorder.LOWERED) {
                            wBorder = new Integer(50);
                        } else {
                            wBorder = new Integer(60);
                        }
                    } else if (current instanceof SoftBevelBorder) {
                        if (((SoftBevelBorder)current).getBevelType() == SoftBevelBorder.LOWERED) {
                            wBorder = new Integer(70);
                        } else {
                            wBorder = new Integer(80);
                        }
                    } else if (view.getLook().equalsIgnoreCase("windows")) {
                        // For a border type not checked above, the look decides. Under a look
                        // named windows, MenuButton and Display get a raised bevel (60) and other
                        // components a lowered bevel (50). Any other look gets an etched border
                        // (30).
                        if (comp instanceof MenuButton ||
                            comp instanceof Display) {
                            wBorder = new Integer(60);
                        } else {
                            wBorder = new Integer(50);
                        }
                    } else {
                        wBorder = new Integer(30);
                    }
			}
		}
		if (wBorder != null) {
			/*
			* Border codes:
			*  5 empty
			* 10 thin line, 20 thick line
			* 30 etched, 40 etched with swapped colors
			* 50 lowered bevel, 60 raised bevel
			* 70 lowered soft bevel, 80 raised soft bevel
			* 90 image editor border
			*/
			Color fg = Color.darkGray;
			// Fixed gray shades that stay in use when there is neither a translatable disabled
			// foreground color nor a component background.
			Color bgl1, bgl2, bgl3, bgl4;
			bgl1 = Color.lightGray;
			bgl2 = Color.white;
			bgl3 = Color.gray;
			bgl4 = Color.darkGray;

			// Border shades come from the disabled foreground color if given,
			// otherwise from the component background.
			if (comp instanceof Display && wColorFgDisabled != null) {
				// Both disabled-color branches derive the shades the same way. bgl1 is the color
				// itself, bgl2 is one step brighter, bgl3 is one step darker and bgl4 is two steps
				// darker. A name that does not translate leaves the gray defaults, including fg.
				Color newColor = view.xlateColor(wColorFgDisabled);
				if (newColor != null) {
					fg = newColor;
					bgl1 = fg;
					bgl2 = bgl1.brighter();
					bgl3 = fg.darker();
					bgl4 = bgl3.darker();
				}
			} else if (wColorFgDisabled != null) {
				Color newColor = view.xlateColor(wColorFgDisabled);
				if (newColor != null) {
					fg = newColor;
					bgl1 = fg;
					bgl2 = bgl1.brighter();
					bgl3 = fg.darker();
					bgl4 = bgl3.darker();
				}
			} else if (comp != null && comp.getBackground() != null) {
				// Without a disabled color, the shades come from the background, and bgl4 ends up
				// darkened three times from it. That is one step more than in the disabled-color
				// branches, where bgl4 is two steps below the base color.
				bgl1 = comp.getBackground();
				bgl2 = bgl1.brighter();
				bgl3 = comp.getBackground().darker();
				bgl4 = bgl3.darker().darker();
			}

			// A code outside the listed set leaves brdr null, and updateComponent then passes null
			// to setBorder. The line borders use fg, which stays dark gray unless a disabled
			// foreground color translated.
			switch (wBorder.intValue()) {
			case 5:
				brdr = BorderFactory.createEmptyBorder();
				break;
			case 10:
				brdr = BorderFactory.createLineBorder(fg);
				break;
			case 20:
				brdr = BorderFactory.createLineBorder(fg, 2);
				break;
			case 30:
				// An etched border takes a highlight and then a shadow. Code 40 passes the same
				// two shades in swapped order.
				brdr = BorderFactory.createEtchedBorder(bgl2, bgl3);
				break;
			case 40:
				brdr = BorderFactory.createEtchedBorder(bgl3, bgl2);
				break;
			case 50:
				// createBevelBorder takes the outer and inner highlight and then the outer and
				// inner shadow. Lowered and raised bevels differ only in which of bgl1 and bgl2 is
				// the outer highlight; the soft bevels below use the same pattern.
				brdr = BorderFactory.createBevelBorder(BevelBorder.LOWERED,
																							 bgl2, bgl1, bgl4, bgl3);
				break;
			case 60:
				brdr = BorderFactory.createBevelBorder(BevelBorder.RAISED,
																							 bgl1, bgl2, bgl4, bgl3);
				break;
			case 70:
				brdr = new SoftBevelBorder(SoftBevelBorder.LOWERED,
																	 bgl2, bgl1, bgl4, bgl3);
				break;
			case 80:
				brdr = new SoftBevelBorder(SoftBevelBorder.RAISED,
																	 bgl1, bgl2, bgl4, bgl3);
				break;
			case 90:
               // Code 90 ignores every shade computed above.
               brdr = new ImageEditorBorder();
               break;
			}
		}
		return brdr;
	}
	/*
	* ctor.
	*/
	public MWidget(int cb)
	{
		super();
		// cb sets the prefix width that read will use. The no-argument constructor passes 2, which
		// gives an unsigned short prefix.
		bytesInCount = cb;
	}

	public int length()
	{
		// The result is a fixed 2 and does not reflect widgetLen or bytesInCount.
		return 2;
	}

	private Icon loadIcon(String iconName, Integer tilingMode, Object obj, CharView view)
	{
    // Menus and menu items always load with tiling code 13. Plain buttons (but not MenuButton) and
    // toggle buttons load with 14, whatever tilingMode was passed. Only other targets use the
    // caller's mode, which updateComponent passes as null for a Display's main icon.
    if (obj instanceof JMenu || obj instanceof JMenuItem) {
      return view.loadIcon(iconName, new Integer(13), obj);
    } else if ((obj instanceof JButton && !(obj instanceof MenuButton)) ||
               (obj instanceof JToggleButton)) {
		  return view.loadIcon(iconName, new Integer(14), obj);
    }
		return view.loadIcon(iconName, tilingMode, obj);
	}
	/*
	 * Always returns an Image regardless of the type of the widget.
	 */
	private Image loadImage(String iconName, Integer tilingMode, Object obj,
													CharView view)
	{
		// Unlike loadIcon, the tiling mode is passed through unchanged for every kind of target.
		return view.loadImage(iconName, tilingMode, obj);
	}
	/*
	 * Merge data in an incremental widget update into this widget.
	 */
	public void merge(MWidget wdgt)
	{
		// Each field is copied only when the update has it non-null. An update can therefore
		// change a property but never return it to unset. widgetData and widgetLen are not
		// touched, so toString still shows the text this instance was parsed from.
		if (wdgt.wLayer != null) {
			wLayer = wdgt.wLayer;
		}

		if (wdgt.wLabel != null) {
			wLabel = wdgt.wLabel;
		}

		if (wdgt.wShortLabel != null) {
			wShortLabel = wdgt.wShortLabel;
		}

		if (wdgt.wTooltip != null) {
			wTooltip = wdgt.wTooltip;
		}

		if (wdgt.wGroupName != null) {
			wGroupName = wdgt.wGroupName;
		}

		if (wdgt.wShortcut != null) {
			wShortcut = wdgt.wShortcut;
		}
		if (wdgt.wCommand != null) {
			wCommand = wdgt.wCommand;
		}
		if (wdgt.wCommandGotFocus != null) {
			wCommandGotFocus = wdgt.wCommandGotFocus;
		}
		if (wdgt.wCommandLostFocus != null) {
			wCommandLostFocus = wdgt.wCommandLostFocus;
		}
		if (wdgt.wCommandValueAdjusted != null) {
			wCommandValueAdjusted = wdgt.wCommandValueAdjusted;
		}
		if (wdgt.wEnabled != null) {
			wEnabled = wdgt.wEnabled;
		}
		if (wdgt.wSetAntiAlias != null) {
			wSetAntiAlias = wdgt.wSetAntiAlias;
		}
		if (wdgt.wUsageMenu != null) {
			wUsageMenu = wdgt.wUsageMenu;
		}
		if (wdgt.wUsageToolbar != null) {
			wUsageToolbar = wdgt.wUsageToolbar;
		}
		if (wdgt.wUsagePopup != null) {
			wUsagePopup = wdgt.wUsagePopup;
		}
		if (wdgt.wSepBefore != null) {
			wSepBefore = wdgt.wSepBefore;
		}
		if (wdgt.wSepAfter != null) {
			wSepAfter = wdgt.wSepAfter;
		}

		if (wdgt.wRolloverEnabled != null) {
			wRolloverEnabled = wdgt.wRolloverEnabled;
		}

		if (wdgt.wBorderPainted != null) {
			wBorderPainted = wdgt.wBorderPainted;
		}
		if (wdgt.wContentAreaFilled != null) {
			wContentAreaFilled = wdgt.wContentAreaFilled;
		}
		if (wdgt.wSelected != null) {
			wSelected = wdgt.wSelected;
		}
		if (wdgt.wFocusPainted != null) {
			wFocusPainted = wdgt.wFocusPainted;
		}
		if (wdgt.wVisible != null) {
			wVisible = wdgt.wVisible;
		}
		if (wdgt.wRequiresSelection != null) {
			wRequiresSelection = wdgt.wRequiresSelection;
		}
		if (wdgt.wInvert != null) {
			wInvert = wdgt.wInvert;
		}
		if (wdgt.wPaintTicks != null) {
			wPaintTicks = wdgt.wPaintTicks;
		}
		if (wdgt.wPaintTickLabels != null) {
			wPaintTickLabels = wdgt.wPaintTickLabels;
		}
		if (wdgt.wSnapToTicks != null) {
			wSnapToTicks = wdgt.wSnapToTicks;
		}
		if (wdgt.wShowClose != null) {
			wShowClose = wdgt.wShowClose;
		}
		if (wdgt.wShowHelp != null) {
			wShowHelp = wdgt.wShowHelp;
		}
		if (wdgt.wShowOk != null) {
			wShowOk = wdgt.wShowOk;
		}
		if (wdgt.wShowMax != null) {
			wShowMax = wdgt.wShowMax;
		}
		if (wdgt.wShowMin != null) {
			wShowMin = wdgt.wShowMin;
		}
		if (wdgt.wMovable != null) {
			wMovable = wdgt.wMovable;
		}
		if (wdgt.wResizable != null) {
			wResizable = wdgt.wResizable;
		}
		if (wdgt.wDockable != null) {
			wDockable = wdgt.wDockable;
		}
		if (wdgt.wDefaultButton != null) {
			wDefaultButton = wdgt.wDefaultButton;
		}
		if (wdgt.wTabable != null) {
			wTabable = wdgt.wTabable;
		}
		if (wdgt.wColorFg != null) {
			wColorFg = wdgt.wColorFg;
		}
		if (wdgt.wColorBg != null) {
			wColorBg = wdgt.wColorBg;
		}
		if (wdgt.wColorFgDisabled != null) {
			wColorFgDisabled = wdgt.wColorFgDisabled;
		}
		if (wdgt.wColorBgDisabled != null) {
			wColorBgDisabled = wdgt.wColorBgDisabled;
		}
		if (wdgt.wColorFgRollover != null) {
			wColorFgRollover = wdgt.wColorFgRollover;
		}
		if (wdgt.wColorBgRollover != null) {
			wColorBgRollover = wdgt.wColorBgRollover;
		}
		if (wdgt.wColorBgWallpaper != null) {
			wColorBgWallpaper = wdgt.wColorBgWallpaper;
		}
		if (wdgt.wMinValue != null) {
			wMinValue = wdgt.wMinValue;
		}
		if (wdgt.wMaxValue != null) {
			wMaxValue = wdgt.wMaxValue;
		}
		if (wdgt.wTickMajor != null) {
			wTickMajor = wdgt.wTickMajor;
		}
		if (wdgt.wTickMinor != null) {
			wTickMinor = wdgt.wTickMinor;
		}
		if (wdgt.wTilingMode != null) {
			wTilingMode = wdgt.wTilingMode;
		}
		// A code that getBorder derived and stored in wBorder counts as set. It survives a merge
		// unless the update carries its own SB or SBP=F.
		if (wdgt.wBorder != null) {
			wBorder = wdgt.wBorder;
		}
		if (wdgt.wWidgetType != null) {
			wWidgetType = wdgt.wWidgetType;
		}

		if (wdgt.wMarginT != null) {
			wMarginT = wdgt.wMarginT;
		}
		if (wdgt.wMarginB != null) {
			wMarginB = wdgt.wMarginB;
		}
		if (wdgt.wMarginL != null) {
			wMarginL = wdgt.wMarginL;
		}
		if (wdgt.wMarginR != null) {
			wMarginR = wdgt.wMarginR;
		}

		if (wdgt.wPositionX != null) {
			wPositionX = wdgt.wPositionX;
		}
		if (wdgt.wPositionY != null) {
			wPositionY = wdgt.wPositionY;
		}

		if (wdgt.wSizeW != null) {
			wSizeW = wdgt.wSizeW;
		}
		if (wdgt.wSizeH != null) {
			wSizeH = wdgt.wSizeH;
		}

		if (wdgt.wOffsetX != null) {
			wOffsetX = wdgt.wOffsetX;
		}
		if (wdgt.wOffsetY != null) {
			wOffsetY = wdgt.wOffsetY;
		}
		if (wdgt.wOffsetW != null) {
			wOffsetW = wdgt.wOffsetW;
		}
		if (wdgt.wOffsetH != null) {
			wOffsetH = wdgt.wOffsetH;
		}
		if (wdgt.wTabGroup != null) {
			wTabGroup = wdgt.wTabGroup;
		}
		if (wdgt.wTabSubGroupId != null) {
			wTabSubGroupId = wdgt.wTabSubGroupId;
		}
		// Icon names are stored as given. They are loaded only later, when updateComponent runs.
		if (wdgt.wIconEnabled != null) {
			wIconEnabled = wdgt.wIconEnabled;
		}
		if (wdgt.wIconDisabled != null) {
			wIconDisabled = wdgt.wIconDisabled;
		}
		if (wdgt.wIconPressed != null) {
			wIconPressed = wdgt.wIconPressed;
		}
		if (wdgt.wIconSelected != null) {
			wIconSelected = wdgt.wIconSelected;
		}
		if (wdgt.wIconRollover != null) {
			wIconRollover = wdgt.wIconRollover;
		}
		if (wdgt.wIconRolloverSelected != null) {
			wIconRolloverSelected= wdgt.wIconRolloverSelected;
		}
		if (wdgt.wIconWallpaper != null) {
			wIconWallpaper= wdgt.wIconWallpaper;
		}
		if (wdgt.wSetHorizTextPos != null) {
			wSetHorizTextPos = wdgt.wSetHorizTextPos;
		}
		if (wdgt.wSetVertTextPos != null) {
			wSetVertTextPos = wdgt.wSetVertTextPos;
		}
		if (wdgt.wSetHorizAlign != null) {
			wSetHorizAlign = wdgt.wSetHorizAlign;
		}
		if (wdgt.wSetVertAlign != null) {
			wSetVertAlign = wdgt.wSetVertAlign;
		}
		if (wdgt.wOrientation != null) {
			wOrientation = wdgt.wOrientation;
		}
		if (wdgt.wFont != null) {
			wFont = wdgt.wFont;
		}
		if (wdgt.wSetFormSize != null) {
			wSetFormSize = wdgt.wSetFormSize;
		}
		if (wdgt.wSetFrameClass != null) {
			wSetFrameClass = wdgt.wSetFrameClass;
		}
		if (wdgt.wSetImageScale != null) {
			wSetImageScale = wdgt.wSetImageScale;
		}
		if (wdgt.wSetLineWeight != null) {
			wSetLineWeight = wdgt.wSetLineWeight;
		}
		if (wdgt.wSetProcessType != null) {
			wSetProcessType = wdgt.wSetProcessType;
		}
		if (wdgt.wBoxNumber != null) {
			wBoxNumber = wdgt.wBoxNumber;
		}
		if (wdgt.wSetBorderArc != null) {
			wSetBorderArc = wdgt.wSetBorderArc;
		}
	}

  private void parseData() {
    // Reads the newWidgetParser option on every call to pick the parser. Both parsers handle the
    // same tag names and apply the same defaults afterwards. Only the new one caches the force
    // options in the static fields.
    if (Globals.getOptionValueBoolean("newWidgetParser")) {
      parseDataNew();
    } else {
      parseDataOld();
    }
  }

  /**
   * Parses the widget data into the fields by matching each tag's prefix,
   * then applies the option driven defaults.
   */
  private void parseDataOld() {
		// Each token is matched by a prefix that includes '=', so "SB=" does not catch SBA= or
		// SBC=, and unknown tags fall through silently. Numeric values go through new Integer or
		// Integer.parseInt, which throw NumberFormatException out of the method on non-digits;
		// only SF catches its own errors.
		if (widgetLen > 0) { /** There is data to parse. */
			String delimitedSource = parseDataIntoPairsOld();
			StringTokenizer st2;
			String token;
			// Parse for Widget data.
			StringTokenizer st = new StringTokenizer(delimitedSource, delimiter);
			while ( st.hasMoreTokens() ) {
				token = st.nextToken();
				if (token.startsWith("ST=")) {
					// ST is tested on its own rather than as the first link of the chain below. No
					// other tag begins with "ST=", so each token still sets at most one field.
					wLabel = token.substring(3);
				}
				if (token.startsWith("SST=")) {
					wShortLabel = token.substring(4);
				} else if (token.startsWith("SLN=")) {
					wLayer = new Integer(token.substring(4));
				} else if (token.startsWith("SGN=")) {
					wGroupName = token.substring(4);
				} else if (token.startsWith("SO=")) {
					wOrientation = token.substring(3);
				} else if (token.startsWith("SAC=")) {
					wCommand = token.substring(4);
				} else if (token.startsWith("SGFC=")) {
					wCommandGotFocus = token.substring(5);
				} else if (token.startsWith("SLFC=")) {
					wCommandLostFocus = token.substring(5);
				} else if (token.startsWith("SVAC=")) {
					wCommandValueAdjusted = token.substring(5);
				} else if (token.startsWith("SWT=")) {
					wWidgetType = new Integer(token.substring(4));
				} else if (token.startsWith("STG=")) {
					wTabGroup = new Integer(token.substring(4));
				} else if (token.startsWith("STSG=")) {
					wTabSubGroupId = token.substring(5);
				} else if (token.startsWith("STM=")) {
					wTilingMode = new Integer(token.substring(4));
				} else if (token.startsWith("SMAX=")) {
					wMaxValue = new Integer(token.substring(5));
				} else if (token.startsWith("SMIN=")) {
					wMinValue = new Integer(token.substring(5));
				} else if (token.startsWith("SMATS=")) {
					wTickMajor = new Integer(token.substring(6));
				} else if (token.startsWith("SMITS=")) {
					wTickMinor = new Integer(token.substring(6));
				} else if (token.startsWith("STTT=")) {
					wTooltip = token.substring(5);
				} else if (token.startsWith("SB=")) {
					wBorder = new Integer(token.substring(3));
				} else if (token.startsWith("SBA=")) {
                  // The value indexes presetFontSizes: SBA=4 stores 66 and SBA=28 stores 1000. An
                  // index of 29 or more is turned into 0. An index of 0 or below is reported on
                  // stderr and leaves any earlier wSetBorderArc in place.
                  int bArc = Integer.parseInt(token.substring(4));
                  if (bArc >= presetFontSizes.length) {
                      bArc = 0;
                    }
					if (bArc > 0 ) {
						wSetBorderArc = new Integer(presetFontSizes[bArc]);
                    } else {
                      System.err.println("MWidget.parseData() Invalid Widget Border Arc = " + token.substring(4) + "for widget = " + widgetData);
                    }
				} else if (token.startsWith("SFC=")) {
					wColorFg = token.substring(4);
				} else if (token.startsWith("SBC=")) {
					wColorBg = token.substring(4);
				} else if (token.startsWith("SEFC=")) {
					// SEFC and SEBC write the same fields as SFC and SBC, so whichever of the two
					// spellings comes later in the data wins.
					wColorFg = token.substring(5);
				} else if (token.startsWith("SEBC=")) {
					wColorBg = token.substring(5);
				} else if (token.startsWith("SDFC=")) {
					wColorFgDisabled = token.substring(5);
				} else if (token.startsWith("SDBC=")) {
					wColorBgDisabled = token.substring(5);
				} else if (token.startsWith("SRFC=")) {
					wColorFgRollover = token.substring(5);
				} else if (token.startsWith("SRBC=")) {
					wColorBgRollover = token.substring(5);
				} else if (token.startsWith("SWBC=")) {
					wColorBgWallpaper = token.substring(5);
				} else if (token.startsWith("SMN=")) {
					// Only the first character of the value is kept as the shortcut.
					wShortcut = new Character(token.charAt(4));
				} else if (token.startsWith("SE=")) {
					// Every Y/N-style tag looks only at the first character of its value. 'F'
					// gives false and any other character gives true, so SE=T and SE=Y both enable
					// the widget.
					if (token.charAt(3) == 'F') {
						wEnabled = Boolean.FALSE;
					} else {
						wEnabled = Boolean.TRUE;
					}
				} else if (token.startsWith("SAA=")) {
					if (token.charAt(4) == 'F') {
						wSetAntiAlias = Boolean.FALSE;
					} else {
						wSetAntiAlias = Boolean.TRUE;
					}
				} else if (token.startsWith("SRE=")) {
					if (token.charAt(4) == 'F') {
						wRolloverEnabled = Boolean.FALSE;
					} else {
						wRolloverEnabled = Boolean.TRUE;
					}
				} else if (token.startsWith("SBP=")) {
					// SBP never fills wBorderPainted. SBP=F forces the empty border code 5 and
					// overrides an SB that came earlier, an SB later in the data replaces it
					// again, and any other SBP value does nothing.
					if (token.charAt(4) == 'F') {
                      // No border painted means an empty border.
                      wBorder = new Integer(5);
					}
				} else if (token.startsWith("SCAF=")) {
					if (token.charAt(5) == 'F') {
						wContentAreaFilled = Boolean.FALSE;
					} else {
						wContentAreaFilled = Boolean.TRUE;
					}
				} else if (token.startsWith("SS=")) {
					if (token.charAt(3) == 'F') {
						wSelected = Boolean.FALSE;
					} else {
						wSelected = Boolean.TRUE;
					}
				} else if (token.startsWith("SFP=")) {
					if (token.charAt(4) == 'F') {
						wFocusPainted = Boolean.FALSE;
					} else {
						wFocusPainted = Boolean.TRUE;
					}
				} else if (token.startsWith("SV=")) {
					if (token.charAt(3) == 'F') {
						wVisible = Boolean.FALSE;
					} else {
						wVisible = Boolean.TRUE;
					}
				} else if (token.startsWith("SRQS=")) {
					if (token.charAt(5) == 'F') {
						wRequiresSelection = Boolean.FALSE;
					} else {
						wRequiresSelection = Boolean.TRUE;
					}
				} else if (token.startsWith("SINV=")) {
					if (token.charAt(5) == 'F') {
						wInvert = Boolean.FALSE;
					} else {
						wInvert = Boolean.TRUE;
					}
				} else if (token.startsWith("SPT=")) {
					if (token.charAt(4) == 'F') {
						wPaintTicks = Boolean.FALSE;
					} else {
						wPaintTicks = Boolean.TRUE;
					}
				} else if (token.startsWith("SPTL=")) {
					if (token.charAt(5) == 'F') {
						wPaintTickLabels = Boolean.FALSE;
					} else {
						wPaintTickLabels = Boolean.TRUE;
					}
				} else if (token.startsWith("SSTT=")) {
					if (token.charAt(5) == 'F') {
						wSnapToTicks = Boolean.FALSE;
					} else {
						wSnapToTicks = Boolean.TRUE;
					}
				} else if (token.startsWith("SHCL=")) {
					if (token.charAt(5) == 'F') {
						wShowClose = Boolean.FALSE;
					} else {
						wShowClose = Boolean.TRUE;
					}
				} else if (token.startsWith("SHHL=")) {
					if (token.charAt(5) == 'F') {
						wShowHelp = Boolean.FALSE;
					} else {
						wShowHelp = Boolean.TRUE;
					}
				} else if (token.startsWith("SHOK=")) {
					if (token.charAt(5) == 'F') {
						wShowOk = Boolean.FALSE;
					} else {
						wShowOk = Boolean.TRUE;
					}
				} else if (token.startsWith("SHMA=")) {
					if (token.charAt(5) == 'F') {
						wShowMax = Boolean.FALSE;
					} else {
						wShowMax = Boolean.TRUE;
					}
				} else if (token.startsWith("SHMI=")) {
					if (token.charAt(5) == 'F') {
						wShowMin = Boolean.FALSE;
					} else {
						wShowMin = Boolean.TRUE;
					}
				} else if (token.startsWith("SMV=")) {
					if (token.charAt(4) == 'F') {
						wMovable = Boolean.FALSE;
					} else {
						wMovable = Boolean.TRUE;
					}
				} else if (token.startsWith("SRS=")) {
					if (token.charAt(4) == 'F') {
						wResizable = Boolean.FALSE;
					} else {
						wResizable = Boolean.TRUE;
					}
				} else if (token.startsWith("SDK=")) {
					if (token.charAt(4) == 'F') {
						wDockable = Boolean.FALSE;
					} else {
						wDockable = Boolean.TRUE;
					}
				} else if (token.startsWith("SDB=")) {
					if (token.charAt(4) == 'F') {
						wDefaultButton = Boolean.FALSE;
					} else {
						wDefaultButton = Boolean.TRUE;
					}
				} else if (token.startsWith("SIT=")) {
					if (token.charAt(4) == 'F') {
						wTabable = Boolean.FALSE;
					} else {
						wTabable = Boolean.TRUE;
					}
				} else if (token.startsWith("SWU=")) {
					// All three usage flags are reset to false first, so any SWU tag makes the
					// absent bits explicit. For example, SWU=2 gives toolbar true and menu and
					// popup false. Without an SWU tag, the flags stay null.
					int mask = Integer.parseInt(token.substring(4));
					wUsageMenu = wUsageToolbar = wUsagePopup = Boolean.FALSE;
					if ((mask & WIDGET_USAGE_MENU) == WIDGET_USAGE_MENU) {
						wUsageMenu = new Boolean(true);
					}
					if ((mask & WIDGET_USAGE_TOOLBAR) == WIDGET_USAGE_TOOLBAR) {
						wUsageToolbar = new Boolean(true);
					}
					if ((mask & WIDGET_USAGE_POPUP) == WIDGET_USAGE_POPUP) {
						wUsagePopup = new Boolean(true);
					}
				} else if (token.startsWith("SSU=")) {
					// Unlike SWU, bits here only ever set TRUE. SSU=1 sets wSepBefore and leaves
					// wSepAfter unchanged, which is null on a fresh parse.
					int mask = Integer.parseInt(token.substring(4));
					if ((mask & WIDGET_SEP_BEFORE) == WIDGET_SEP_BEFORE) {
						wSepBefore = Boolean.TRUE;
					}
					if ((mask & WIDGET_SEP_AFTER) == WIDGET_SEP_AFTER) {
						wSepAfter = Boolean.TRUE;
					}
				} else if (token.startsWith("SF=")) {
					// The value is name,style,size, where the size is an index into
					// presetFontSizes scaled by the normal font. For example, with a 12-point
					// normal font and widgetFontAdjust 0, "helvetica,BOLD,4" gives 66% of 12 =
					// 7.92, truncated to 7, so wFont becomes "helvetica-bold-7". Missing parts or
					// a non-numeric size throw inside the try, are logged, and leave wFont
					// unchanged.
					st2 = new StringTokenizer(token.substring(3), ",");
					try {
						String fName = st2.nextToken();
						String fStyle = st2.nextToken().toLowerCase();
						int fSize = Integer.parseInt(st2.nextToken());
						if (fStyle.equals("bold+italic") ||
                            fStyle.equals("bold + italic")) {
								// Both spellings, with or without spaces, collapse into one style
								// word, so the stored name never carries a '+' or blanks in its
								// style part.
								fStyle = "bolditalic";
						}
						fName = fName.concat("-" + fStyle);
                        // An index past the table falls back to 0, which is 100%. A negative index
                        // throws on the array access and is caught below.
                        if(fSize >= presetFontSizes.length ) {
                          fSize = 0;
                        }
                        fSize = presetFontSizes[fSize];
                        fSize = (int)(fSize*0.01*CharView.normalFont.getSize())
                                + Globals.getOptionValueInteger("widgetFontAdjust");

						fName = fName.concat("-" + fSize);
						wFont = fName;
					} catch (Exception e) {
						System.err.println("MWidget - bad setFont " + e +"," + token);
					}
				} else if (token.startsWith("SL=")) {
					// Missing coordinates leave the earlier values in place, so SL=3 sets only X.
					st2 = new StringTokenizer(token.substring(3), ",");
					if (st2.hasMoreTokens()) {
						wPositionX = new Integer(st2.nextToken());
					}
					if (st2.hasMoreTokens()) {
						wPositionY = new Integer(st2.nextToken());
					}
				} else if (token.startsWith("SSZ=")) {
					st2 = new StringTokenizer(token.substring(4), ",");
					if (st2.hasMoreTokens()) {
						wSizeW = new Integer(st2.nextToken());
					}
					if (st2.hasMoreTokens()) {
						wSizeH = new Integer(st2.nextToken());
					}
				} else if (token.startsWith("SM=")) {
					// Values come in the order top, left, bottom, right, each as a percentage of a
					// character cell. A shorter list sets only the leading sides.
					st2 = new StringTokenizer(token.substring(3), ",");
					if (st2.hasMoreTokens()) {
						wMarginT = new Integer(st2.nextToken());
					}
					if (st2.hasMoreTokens()) {
						wMarginL = new Integer(st2.nextToken());
					}
					if (st2.hasMoreTokens()) {
						wMarginB = new Integer(st2.nextToken());
					}
					if (st2.hasMoreTokens()) {
						wMarginR = new Integer(st2.nextToken());
					}
				} else if (token.startsWith("SOFF=")) {
					// Values come in the order Y, X, W, H. A shorter list sets only the leading
					// ones.
					st2 = new StringTokenizer(token.substring(5), ",");
					if (st2.hasMoreTokens()) {
						wOffsetY = new Integer(st2.nextToken());
					}
					if (st2.hasMoreTokens()) {
						wOffsetX = new Integer(st2.nextToken());
					}
					if (st2.hasMoreTokens()) {
						wOffsetW = new Integer(st2.nextToken());
					}
					if (st2.hasMoreTokens()) {
						wOffsetH = new Integer(st2.nextToken());
					}
					/** Values above 127 are signed bytes. */
					if (wOffsetY.intValue() > 127) {
						// The checks below read all four offsets, so each must already hold a
						// value from this tag or an earlier SOFF. For example, 200 becomes 200 -
						// 256 = -56 and 255 becomes -1, while 127 and below are kept.
						wOffsetY = new Integer(wOffsetY.intValue() - 256);
					}
					if (wOffsetX.intValue() > 127) {
						wOffsetX = new Integer(wOffsetX.intValue() - 256);
					}
					if (wOffsetW.intValue() > 127) {
						wOffsetW = new Integer(wOffsetW.intValue() - 256);
					}
					if (wOffsetH.intValue() > 127) {
						wOffsetH = new Integer(wOffsetH.intValue() - 256);
					}
				} else if (token.startsWith("SI=")) {
					wIconEnabled = new String(token.substring(3));
				} else if (token.startsWith("SDI=")) {
					wIconDisabled = new String(token.substring(4));
				} else if (token.startsWith("SRI=")) {
					wIconRollover = new String(token.substring(4));

				} else if (token.startsWith("SSI=")) {
					wIconSelected = new String(token.substring(4));

				} else if (token.startsWith("SPI=")) {
					wIconPressed = new String(token.substring(4));

				} else if (token.startsWith("SRSI=")) {
					wIconRolloverSelected = new String(token.substring(5));

				} else if (token.startsWith("SWI=")) {
					wIconWallpaper = new String(token.substring(4));

				} else if (token.startsWith("SHTP=")) {
					wSetHorizTextPos = token.substring(5);
				} else if (token.startsWith("SVTP=")) {
					wSetVertTextPos = token.substring(5);

				} else if (token.startsWith("SHA=")) {
					wSetHorizAlign = token.substring(4);
				} else if (token.startsWith("SVA=")) {
					wSetVertAlign = token.substring(4);

				} else if (token.startsWith("SBN=")) {
					wBoxNumber = new Integer(token.substring(4));
				} else if (token.startsWith("SPRT=")) {
					wSetProcessType = new Integer(token.substring(5));
				} else if (token.startsWith("SFRC=")) {
					wSetFrameClass = new Integer(token.substring(5));

				} else if (token.startsWith("SLW=")) {
					wSetLineWeight = new Integer(token.substring(4));
				} else if (token.startsWith("SIS=")) {
	                  // Same index rule as SBA: SIS=10 stores 100, SIS=20 stores 200, and 0,
	                  // negative or rejected indices keep the earlier scale.
	                  int iSize = Integer.parseInt(token.substring(4));
	                  if (iSize >= presetFontSizes.length) {
	                      iSize = 0;
	                    }
						if (iSize > 0 ) {
							wSetImageScale = new Integer(presetFontSizes[iSize]);
	                    } else {
	                      System.err.println("MWidget.parseData() Invalid Widget Image Scale = " + token.substring(4) + "for widget = " + widgetData);
	                    }
				} else if (token.startsWith("SFS=")) {
					wSetFormSize = token.substring(4);
				}
			}
		}
        // These defaults run even when there was no data to parse. The option is looked up on
        // every call here, unlike parseDataNew, which reads it once into forceAntiAlias.
        if (wSetAntiAlias == null && Globals.getOptionValueBoolean("forceAntiAliasing")) {
          wSetAntiAlias = Boolean.TRUE;
        }

        // When the option is on, the conversion runs after every parse, even when the label or
        // tooltip is null; convertToHtml returns null unchanged.
        if (Globals.getOptionValueBoolean("convertMultiLine")) {
                  wLabel = convertToHtml(wLabel, true);
                  wTooltip = convertToHtml(wTooltip, false);
            }
		// An image editor frame always ends up with a form size, and "0.0x0.0" is used when SFS
		// was absent.
		if (wWidgetType != null && wWidgetType.intValue() == WIDGET_TYPE_IMG_EDITOR_FRAME && wSetFormSize == null) {
			wSetFormSize = "0.0x0.0";
		}
        if (wMovable == null && Globals.getOptionValueBoolean("forceWidgetMovable")) {
          wMovable = Boolean.TRUE;
        }
		// The layer is derived only when SLN was absent. Boxes go to 3, labels, pictures and lines
		// go to 2, and every other type, listed or not, goes to 1, as does a widget with no type.
		if (wLayer == null) {
			if (wWidgetType == null) {
				wLayer = new Integer(1);
			} else {
				switch (wWidgetType.intValue()) {
				case WIDGET_TYPE_SPINNER:
				case WIDGET_TYPE_SLIDER:
				case WIDGET_TYPE_RADIO_DIAL:
				case WIDGET_TYPE_PROGRESS_BAR:
				case WIDGET_TYPE_CHECK_BOX:
				case WIDGET_TYPE_RADIO_BUTTON:
				case WIDGET_TYPE_LISTBOX:
				case WIDGET_TYPE_PASSWORD:
				case WIDGET_TYPE_FILE_CHOOSER:
				case WIDGET_TYPE_COLOR_CHOOSER:
				case WIDGET_TYPE_BUTTON_GROUP:
				case WIDGET_TYPE_DATE_CHOOSER:
				case WIDGET_TYPE_TEXT_AREA:
				case WIDGET_TYPE_HTML_EDITOR:
				case WIDGET_TYPE_RTF_EDITOR:
                case WIDGET_TYPE_TOGGLE_BUTTON:
				case WIDGET_TYPE_BUTTON:
				case WIDGET_TYPE_RAW_TEXT:
					wLayer = new Integer(1);
					break;
				case WIDGET_TYPE_BOX:
					wLayer = new Integer(3);
					break;
				case WIDGET_TYPE_LABEL:
				case WIDGET_TYPE_PICTURE:
				case WIDGET_TYPE_LINE:
					wLayer = new Integer(2);
					break;
				default:
					wLayer = new Integer(1);
					break;
				}
			}
		}
	}
	/**
	 * Parses the widget data into the fields by switching on the characters
	 * of each tag, then applies the option driven defaults.  The options are
	 * read once and cached.
	 */
	private void parseDataNew()
	{
		// The tag is dispatched one character at a time. The character after 'S' picks a group,
		// the next ones narrow it, and each leaf requires '=' right after the full tag, so SB=5
		// and SBA=4 reach different leaves. Tokens that do not start with 'S', or that match no
		// leaf, are skipped. The value handling at each leaf matches parseDataOld.
		if (widgetLen > 0) { /** There is data to parse. */
			String delimitedSource = parseDataIntoPairsNew();
			StringTokenizer st2;
			String token;
			// Parse for Widget data.
			StringTokenizer st = new StringTokenizer(delimitedSource, delimiter);
			while ( st.hasMoreTokens() ) {
				token = st.nextToken();
				// Tokens come from parseDataIntoPairsNew, whose first token begins right after the
				// leading '@' of the raw data.
				if (token.charAt(0) != 'S') {
					continue;
				}
				// Nested switches replace the long startsWith chain: each character is compared
				// once, and a character that matches no case ends that token through the empty
				// defaults.
				switch (token.charAt(1)) {
					case 'A':
						switch (token.charAt(2)) {
							case 'A':
								switch (token.charAt(3)) {
									case '=':
										if (token.charAt(4) == 'F') {
											wSetAntiAlias = Boolean.FALSE;
										} else {
											wSetAntiAlias = Boolean.TRUE;
										}
										break;
									default:
								}
								break;
							case 'C':
								switch (token.charAt(3)) {
									case '=':
										wCommand = token.substring(4);
										break;
									default:
								}
								break;
							default:
						}
						break;
					// Group B holds the bare border code (SB), the arc index (SBA), the background
					// color (SBC), the box number (SBN) and the SBP flag that forces the empty
					// border.
					case 'B':
						switch (token.charAt(2)) {
							case '=':
								// '=' at index 2 marks the bare SB tag. Its value is the border
								// code that getBorder switches on, such as 5 for empty or 50 for a
								// lowered bevel.
								wBorder = new Integer(token.substring(3));
								break;
							case 'A':
								switch (token.charAt(3)) {
									case '=':
										// The same index rule as in parseDataOld: SBA=4 stores 66,
										// while an index of 29 or more becomes 0 and is rejected
										// with a message.
										int bArc = Integer.parseInt(token.substring(4));
										if (bArc >= presetFontSizes.length) {
				                          bArc = 0;
				                        }
										if (bArc > 0 ) {
											wSetBorderArc = new Integer(presetFontSizes[bArc]);
				                        } else {
				                          System.err.println("MWidget.parseData() Invalid Widget Border Arc = " + token.substring(4) + "for widget = " + widgetData);
				                        }
										break;
									default:
								}
								break;
							case 'C':
								switch (token.charAt(3)) {
									case '=':
										wColorBg = token.substring(4);
										break;
									default:
								}
								break;
							case 'N':
								switch (token.charAt(3)) {
									case '=':
										wBoxNumber = new Integer(token.substring(4));
										break;
									default:
								}
								break;
							case 'P':
								switch (token.charAt(3)) {
									case '=':
										// As in parseDataOld, only SBP=F has an effect: it forces
										// code 5 and never fills wBorderPainted.
										if (token.charAt(4) == 'F') {
											// No border painted means an empty border.
									        wBorder = new Integer(5);
										}
										break;
									default:
								}
								break;
							default:
						}
						break;
					case 'C':
						switch (token.charAt(2)) {
							case 'A':
								switch (token.charAt(3)) {
									case 'F':
										switch (token.charAt(4)) {
											case '=':
												if (token.charAt(5) == 'F') {
													wContentAreaFilled = Boolean.FALSE;
												} else {
													wContentAreaFilled = Boolean.TRUE;
												}
												break;
											default:
										}
										break;
									default:
								}
								break;
							default:
						}
						break;
					case 'D':
						switch (token.charAt(2)) {
							case 'B':
								switch (token.charAt(3)) {
									case '=':
										if (token.charAt(4) == 'F') {
											wDefaultButton = Boolean.FALSE;
										} else {
											wDefaultButton = Boolean.TRUE;
										}
										break;
									case 'C':
										switch (token.charAt(4)) {
											case '=':
												wColorBgDisabled = token.substring(5);
												break;
											default:
										}
										break;
									default:
								}
								break;
							case 'F':
								switch (token.charAt(3)) {
									case 'C':
										switch (token.charAt(4)) {
											case '=':
												wColorFgDisabled = token.substring(5);
												break;
											default:
										}
										break;
									default:
								}
								break;
							case 'I':
								switch (token.charAt(3)) {
									case '=':
										wIconDisabled = new String(token.substring(4));
										break;
									default:
								}
								break;
							case 'K':
								switch (token.charAt(3)) {
									case '=':
										if (token.charAt(4) == 'F') {
											wDockable = Boolean.FALSE;
										} else {
											wDockable = Boolean.TRUE;
										}
										break;
									default:
								}
								break;
							default:
						}
						break;
					// Group E holds the enabled flag SE and the alternate spellings SEBC and SEFC.
					// Those two write the same fields as SBC and SFC, so the later tag in the data
					// wins.
					case 'E':
						switch (token.charAt(2)) {
							case '=':
								if (token.charAt(3) == 'F') {
									wEnabled = Boolean.FALSE;
								} else {
									wEnabled = Boolean.TRUE;
								}
								break;
							case 'B':
								switch (token.charAt(3)) {
									case 'C':
										switch (token.charAt(4)) {
											case '=':
												wColorBg = token.substring(5);
												break;
											default:
										}
										break;
									default:
								}
								break;
							case 'F':
								switch (token.charAt(3)) {
									case 'C':
										switch (token.charAt(4)) {
											case '=':
												wColorFg = token.substring(5);
												break;
											default:
										}
										break;
									default:
								}
								break;
							default:
						}
						break;
					case 'F':
						switch (token.charAt(2)) {
							case '=':
								// Handles SF exactly as parseDataOld does. This includes falling
								// back to 100% for a too-large size index, adding
								// widgetFontAdjust, and logging then skipping a malformed value.
								st2 = new StringTokenizer(token.substring(3), ",");
								try {
									String fName = st2.nextToken();
									String fStyle = st2.nextToken().toLowerCase();
									int fSize = Integer.parseInt(st2.nextToken());
									if (fStyle.equals("bold+italic") ||
                                        fStyle.equals("bold + italic")) {
											fStyle = "bolditalic";
									}
									fName = fName.concat("-" + fStyle);
                  					if(fSize >= presetFontSizes.length ) {
			                          fSize = 0;
			                        }
			                        fSize = presetFontSizes[fSize];
			                        fSize = (int)(fSize*0.01*CharView.normalFont.getSize())
			                                + Globals.getOptionValueInteger("widgetFontAdjust");
									fName = fName.concat("-" + fSize);
									wFont = fName;
								} catch (Exception e) {
									System.err.println("MWidget - bad setFont " + e +"," + token);
								}
								break;
							case 'C':
								switch (token.charAt(3)) {
									case '=':
										wColorFg = token.substring(4);
										break;
									default:
								}
								break;
							case 'P':
								switch (token.charAt(3)) {
									case '=':
										if (token.charAt(4) == 'F') {
											wFocusPainted = Boolean.FALSE;
										} else {
											wFocusPainted = Boolean.TRUE;
										}
										break;
									default:
								}
								break;
							case 'R':
								switch (token.charAt(3)) {
									case 'C':
										switch (token.charAt(4)) {
											case '=':
												wSetFrameClass = new Integer(token.substring(5));
												break;
											default:
										}
										break;
									default:
								}
								break;
							case 'S':
								switch (token.charAt(3)) {
									case '=':
										wSetFormSize = token.substring(4);
										break;
									default:
								}
								break;
							default:
						}
						break;
					case 'G':
						switch (token.charAt(2)) {
							case 'F':
								switch (token.charAt(3)) {
									case 'C':
										switch (token.charAt(4)) {
											case '=':
												wCommandGotFocus = token.substring(5);
												break;
											default:
										}
										break;
									default:
								}
								break;
							case 'N':
								switch (token.charAt(3)) {
									case '=':
										wGroupName = token.substring(4);
										break;
									default:
								}
								break;
							default:
						}
						break;
					case 'H':
						switch (token.charAt(2)) {
							case 'A':
								switch (token.charAt(3)) {
									case '=':
										wSetHorizAlign = token.substring(4);
										break;
									default:
								}
								break;
							case 'C':
								switch (token.charAt(3)) {
									case 'L':
										switch (token.charAt(4)) {
											case '=':
												if (token.charAt(5) == 'F') {
													wShowClose = Boolean.FALSE;
												} else {
													wShowClose = Boolean.TRUE;
												}
												break;
											default:
										}
										break;
									default:
								}
								break;
							case 'H':
								switch (token.charAt(3)) {
									case 'L':
										switch (token.charAt(4)) {
											case '=':
												if (token.charAt(5) == 'F') {
													wShowHelp = Boolean.FALSE;
												} else {
													wShowHelp = Boolean.TRUE;
												}
												break;
											default:
										}
										break;
									default:
								}
								break;
							case 'M':
								switch (token.charAt(3)) {
									case 'A':
										switch (token.charAt(4)) {
											case '=':
												if (token.charAt(5) == 'F') {
													wShowMax = Boolean.FALSE;
												} else {
													wShowMax = Boolean.TRUE;
												}
												break;
											default:
										}
										break;
									case 'I':
										switch (token.charAt(4)) {
											case '=':
												if (token.charAt(5) == 'F') {
													wShowMin = Boolean.FALSE;
												} else {
													wShowMin = Boolean.TRUE;
												}
												break;
											default:
										}
										break;
									default:
								}
								break;
							case 'O':
								switch (token.charAt(3)) {
									case 'K':
										switch (token.charAt(4)) {
											case '=':
												if (token.charAt(5) == 'F') {
													wShowOk = Boolean.FALSE;
												} else {
													wShowOk = Boolean.TRUE;
												}
												break;
											default:
										}
										break;
									default:
								}
								break;
							case 'T':
								switch (token.charAt(3)) {
									case 'P':
										switch (token.charAt(4)) {
											case '=':
												wSetHorizTextPos = token.substring(5);
												break;
											default:
										}
										break;
									default:
								}
								break;
							default:
						}
						break;
					case 'I':
						switch (token.charAt(2)) {
							case '=':
								wIconEnabled = new String(token.substring(3));
								break;
							case 'N':
								switch (token.charAt(3)) {
									case 'V':
										switch (token.charAt(4)) {
											case '=':
												if (token.charAt(5) == 'F') {
													wInvert = Boolean.FALSE;
												} else {
													wInvert = Boolean.TRUE;
												}
												break;
											default:
										}
										break;
									default:
								}
								break;
							case 'S':
								switch (token.charAt(3)) {
									case '=':
										// The same index rule as SBA: 1 to 28 select a percentage,
										// anything else keeps the earlier scale and prints a
										// message.
										int iSize = Integer.parseInt(token.substring(4));
										if (iSize >= presetFontSizes.length) {
					                          iSize = 0;
					                        }
										if (iSize > 0 ) {
											wSetImageScale = new Integer(presetFontSizes[iSize]);
					                        } else {
					                          System.err.println("MWidget.parseData() Invalid Widget Image Scale = " + token.substring(4) + "for widget = " + widgetData);
					                        }
										break;
									default:
								}
								break;
							case 'T':
								switch (token.charAt(3)) {
									case '=':
										if (token.charAt(4) == 'F') {
											wTabable = Boolean.FALSE;
										} else {
											wTabable = Boolean.TRUE;
										}
										break;
									default:
								}
								break;
							default:
						}
						break;
					case 'L':
						switch (token.charAt(2)) {
							case '=':
								st2 = new StringTokenizer(token.substring(3), ",");
								if (st2.hasMoreTokens()) {
									wPositionX = new Integer(st2.nextToken());
								}
								if (st2.hasMoreTokens()) {
									wPositionY = new Integer(st2.nextToken());
								}
								break;
							case 'F':
								switch (token.charAt(3)) {
									case 'C':
										switch (token.charAt(4)) {
											case '=':
												wCommandLostFocus = token.substring(5);
												break;
											default:
										}
										break;
									default:
								}
								break;
							case 'N':
								switch (token.charAt(3)) {
									case '=':
										// A given SLN layer also stops the layer default below
										// from replacing it.
										wLayer = new Integer(token.substring(4));
										break;
									default:
								}
								break;
							case 'W':
								switch (token.charAt(3)) {
									case '=':
										wSetLineWeight = new Integer(token.substring(4));
										break;
									default:
								}
								break;
							default:
						}
						break;
					case 'M':
						switch (token.charAt(2)) {
							case '=':
								st2 = new StringTokenizer(token.substring(3), ",");
								if (st2.hasMoreTokens()) {
									wMarginT = new Integer(st2.nextToken());
								}
								if (st2.hasMoreTokens()) {
									wMarginL = new Integer(st2.nextToken());
								}
								if (st2.hasMoreTokens()) {
									wMarginB = new Integer(st2.nextToken());
								}
								if (st2.hasMoreTokens()) {
									wMarginR = new Integer(st2.nextToken());
								}
								break;
							case 'A':
								switch (token.charAt(3)) {
									case 'T':
										switch (token.charAt(4)) {
											case 'S':
												switch (token.charAt(5)) {
													case '=':
														wTickMajor = new Integer(token.substring(6));
														break;
													default:
												}
												break;
											default:
										}
										break;
									case 'X':
										switch (token.charAt(4)) {
											case '=':
												wMaxValue = new Integer(token.substring(5));
												break;
											default:
										}
										break;
									default:
								}
								break;
							case 'I':
								switch (token.charAt(3)) {
									case 'N':
										switch (token.charAt(4)) {
											case '=':
												wMinValue = new Integer(token.substring(5));
												break;
											default:
										}
										break;
									case 'T':
										switch (token.charAt(4)) {
											case 'S':
												switch (token.charAt(5)) {
													case '=':
														wTickMinor = new Integer(token.substring(6));
														break;
													default:
												}
												break;
											default:
										}
										break;
									default:
								}
								break;
							case 'N':
								switch (token.charAt(3)) {
									case '=':
										wShortcut = new Character(token.charAt(4));
										break;
									default:
								}
								break;
							case 'V':
								switch (token.charAt(3)) {
									case '=':
										if (token.charAt(4) == 'F') {
											wMovable = Boolean.FALSE;
										} else {
											wMovable = Boolean.TRUE;
										}
										break;
									default:
								}
								break;
							default:
						}
						break;
					case 'O':
						switch (token.charAt(2)) {
							case '=':
								wOrientation = token.substring(3);
								break;
							case 'F':
								switch (token.charAt(3)) {
									case 'F':
										switch (token.charAt(4)) {
											case '=':
												// Same order Y, X, W, H and the same signed-byte
												// mapping as parseDataOld, so all four offsets must
												// hold values when the checks below run.
												st2 = new StringTokenizer(token.substring(5), ",");
												if (st2.hasMoreTokens()) {
													wOffsetY = new Integer(st2.nextToken());
												}
												if (st2.hasMoreTokens()) {
													wOffsetX = new Integer(st2.nextToken());
												}
												if (st2.hasMoreTokens()) {
													wOffsetW = new Integer(st2.nextToken());
												}
												if (st2.hasMoreTokens()) {
													wOffsetH = new Integer(st2.nextToken());
												}
												/** Values above 127 are signed bytes. */
												if (wOffsetY.intValue() > 127) {
													wOffsetY = new Integer(wOffsetY.intValue() - 256);
												}
												if (wOffsetX.intValue() > 127) {
													wOffsetX = new Integer(wOffsetX.intValue() - 256);
												}
												if (wOffsetW.intValue() > 127) {
													wOffsetW = new Integer(wOffsetW.intValue() - 256);
												}
												if (wOffsetH.intValue() > 127) {
													wOffsetH = new Integer(wOffsetH.intValue() - 256);
												}
												break;
											default:
										}
										break;
									default:
								}
								break;
							default:
						}
						break;
					case 'P':
						switch (token.charAt(2)) {
							case 'I':
								switch (token.charAt(3)) {
									case '=':
										wIconPressed = new String(token.substring(4));
										break;
									default:
								}
								break;
							case 'R':
								switch (token.charAt(3)) {
									case 'T':
										switch (token.charAt(4)) {
											case '=':
												wSetProcessType = new Integer(token.substring(5));
												break;
											default:
										}
										break;
									default:
								}
								break;
							case 'T':
								switch (token.charAt(3)) {
									case '=':
										if (token.charAt(4) == 'F') {
											wPaintTicks = Boolean.FALSE;
										} else {
											wPaintTicks = Boolean.TRUE;
										}
										break;
									case 'L':
										switch (token.charAt(4)) {
											case '=':
												if (token.charAt(5) == 'F') {
													wPaintTickLabels = Boolean.FALSE;
												} else {
													wPaintTickLabels = Boolean.TRUE;
												}
												break;
											default:
										}
										break;
									default:
								}
								break;
							default:
						}
						break;
					case 'R':
						switch (token.charAt(2)) {
							case 'B':
								switch (token.charAt(3)) {
									case 'C':
										switch (token.charAt(4)) {
											case '=':
												wColorBgRollover = token.substring(5);
												break;
											default:
										}
										break;
									default:
								}
								break;
							case 'E':
								switch (token.charAt(3)) {
									case '=':
										if (token.charAt(4) == 'F') {
											wRolloverEnabled = Boolean.FALSE;
										} else {
											wRolloverEnabled = Boolean.TRUE;
										}
										break;
									default:
								}
								break;
							case 'F':
								switch (token.charAt(3)) {
									case 'C':
										switch (token.charAt(4)) {
											case '=':
												wColorFgRollover = token.substring(5);
												break;
											default:
										}
										break;
									default:
								}
								break;
							case 'I':
								switch (token.charAt(3)) {
									case '=':
										wIconRollover = new String(token.substring(4));
										break;
									default:
								}
								break;
							case 'Q':
								switch (token.charAt(3)) {
									case 'S':
										switch (token.charAt(4)) {
											case '=':
												if (token.charAt(5) == 'F') {
													wRequiresSelection = Boolean.FALSE;
												} else {
													wRequiresSelection = Boolean.TRUE;
												}
												break;
											default:
										}
										break;
									default:
								}
								break;
							case 'S':
								switch (token.charAt(3)) {
									case '=':
										if (token.charAt(4) == 'F') {
											wResizable = Boolean.FALSE;
										} else {
											wResizable = Boolean.TRUE;
										}
										break;
									case 'I':
										switch (token.charAt(4)) {
											case '=':
												wIconRolloverSelected = new String(token.substring(5));
												break;
											default:
										}
										break;
									default:
								}
								break;
							default:
						}
						break;
					case 'S':
						switch (token.charAt(2)) {
							case '=':
								if (token.charAt(3) == 'F') {
									wSelected = Boolean.FALSE;
								} else {
									wSelected = Boolean.TRUE;
								}
								break;
							case 'I':
								switch (token.charAt(3)) {
									case '=':
										wIconSelected = new String(token.substring(4));
										break;
									default:
								}
								break;
							case 'T':
								switch (token.charAt(3)) {
									case 'T':
										switch (token.charAt(4)) {
											case '=':
												if (token.charAt(5) == 'F') {
													wSnapToTicks = Boolean.FALSE;
												} else {
													wSnapToTicks = Boolean.TRUE;
												}
												break;
											default:
										}
										break;
									// Under S,S,T the fourth character separates SSTT (snap to
									// ticks, continued by 'T') from SST (short label, ended by
									// '=').
									case '=':
										wShortLabel = token.substring(4);
										break;
									default:
								}
								break;
							case 'U':
								switch (token.charAt(3)) {
									case '=':
										// As in parseDataOld, bits only set TRUE, so SSU=2 leaves
										// wSepBefore untouched.
										int mask = Integer.parseInt(token.substring(4));
										if ((mask & WIDGET_SEP_BEFORE) == WIDGET_SEP_BEFORE) {
											wSepBefore = Boolean.TRUE;
										}
										if ((mask & WIDGET_SEP_AFTER) == WIDGET_SEP_AFTER) {
											wSepAfter = Boolean.TRUE;
										}
										break;
									default:
								}
								break;
							case 'Z':
								switch (token.charAt(3)) {
									case '=':
										st2 = new StringTokenizer(token.substring(4), ",");
										if (st2.hasMoreTokens()) {
											wSizeW = new Integer(st2.nextToken());
										}
										if (st2.hasMoreTokens()) {
											wSizeH = new Integer(st2.nextToken());
										}
										break;
									default:
								}
								break;
							default:
						}
						break;
					case 'T':
						switch (token.charAt(2)) {
							case '=':
								wLabel = token.substring(3);
								break;
							case 'G':
								switch (token.charAt(3)) {
									case '=':
										wTabGroup = new Integer(token.substring(4));
										break;
									default:
								}
								break;
							case 'M':
								switch (token.charAt(3)) {
									case '=':
										wTilingMode = new Integer(token.substring(4));
										break;
									default:
								}
								break;
							case 'S':
								switch (token.charAt(3)) {
									case 'G':
										switch (token.charAt(4)) {
											case '=':
												wTabSubGroupId = token.substring(5);
												break;
											default:
										}
										break;
									default:
								}
								break;
							case 'T':
								switch (token.charAt(3)) {
									case 'T':
										switch (token.charAt(4)) {
											case '=':
												wTooltip = token.substring(5);
												break;
											default:
										}
										break;
									default:
								}
								break;
							default:
						}
						break;
					case 'V':
						switch (token.charAt(2)) {
							case '=':
								if (token.charAt(3) == 'F') {
									wVisible = Boolean.FALSE;
								} else {
									wVisible = Boolean.TRUE;
								}
								break;
							case 'A':
								switch (token.charAt(3)) {
									case '=':
										wSetVertAlign = token.substring(4);
										break;
									case 'C':
										switch (token.charAt(4)) {
											case '=':
												wCommandValueAdjusted = token.substring(5);
												break;
											default:
										}
										break;
									default:
								}
								break;
							case 'T':
								switch (token.charAt(3)) {
									case 'P':
										switch (token.charAt(4)) {
											case '=':
												wSetVertTextPos = token.substring(5);
												break;
											default:
										}
										break;
									default:
								}
								break;
							default:
						}
						break;
					case 'W':
						switch (token.charAt(2)) {
							case 'B':
								switch (token.charAt(3)) {
									case 'C':
										switch (token.charAt(4)) {
											case '=':
												wColorBgWallpaper = token.substring(5);
												break;
											default:
										}
										break;
									default:
								}
								break;
							case 'I':
								switch (token.charAt(3)) {
									case '=':
										wIconWallpaper = new String(token.substring(4));
										break;
									default:
								}
								break;
							case 'T':
								switch (token.charAt(3)) {
									case '=':
										wWidgetType = new Integer(token.substring(4));
										break;
									default:
								}
								break;
							case 'U':
								switch (token.charAt(3)) {
									case '=':
										// As in parseDataOld, all three usage flags are reset to
										// false before the bits are applied, so SWU=1 marks
										// menu-only use.
										int mask = Integer.parseInt(token.substring(4));
										wUsageMenu = wUsageToolbar = wUsagePopup = Boolean.FALSE;
										if ((mask & WIDGET_USAGE_MENU) == WIDGET_USAGE_MENU) {
											wUsageMenu = new Boolean(true);
										}
										if ((mask & WIDGET_USAGE_TOOLBAR) == WIDGET_USAGE_TOOLBAR) {
											wUsageToolbar = new Boolean(true);
										}
										if ((mask & WIDGET_USAGE_POPUP) == WIDGET_USAGE_POPUP) {
											wUsagePopup = new Boolean(true);
										}
										break;
									default:
								}
								break;
							default:
						}
						break;
					default:
				}
			}
		}
        // Unlike parseDataOld, each force option is read from Globals only on the first parse that
        // needs it in the process. It is then taken from the static cache, so every later instance
        // follows that first reading.
        if (wSetAntiAlias == null) {
          if (forceAntiAlias == -1) {
    		if (Globals.getOptionValueBoolean("forceAntiAliasing")) {
              forceAntiAlias = 1;
            } else {
              forceAntiAlias = 0;
            }
          }
          if (forceAntiAlias == 1) {
             wSetAntiAlias = Boolean.TRUE;
          }
        }
        // The multi-line option is cached even when label and tooltip are null, so later parses
        // skip the option lookup.
        if (forceMultiLine == -1) {
        	if (Globals.getOptionValueBoolean("convertMultiLine")) {
        		forceMultiLine = 1;
        	}else {
                forceMultiLine = 0;
        	}
        }
        if (forceMultiLine == 1) {
          wLabel = convertToHtml(wLabel, true);
          wTooltip = convertToHtml(wTooltip, false);
        }
		// The same image editor default as in parseDataOld: a frame with no SFS gets "0.0x0.0".
		if (wWidgetType != null && wWidgetType.intValue() == WIDGET_TYPE_IMG_EDITOR_FRAME && wSetFormSize == null) {
			wSetFormSize = "0.0x0.0";
		}
        // The option is looked up only when SMV was absent. The cached result then applies to
        // every later widget without SMV.
        if (wMovable == null) {
          if (forceMovable == -1) {
            if (Globals.getOptionValueBoolean("forceWidgetMovable")) {
        		forceMovable = 1;
        	} else {
                forceMovable = 0;
        	}
          }
          if (forceMovable == 1) {
            wMovable = Boolean.TRUE;
          }
        }
		if (wLayer == null) {
			if (wWidgetType == null) {
				wLayer = new Integer(1);
			} else {
				switch (wWidgetType.intValue()) {
				case WIDGET_TYPE_SPINNER:
				case WIDGET_TYPE_SLIDER:
				case WIDGET_TYPE_RADIO_DIAL:
				case WIDGET_TYPE_PROGRESS_BAR:
				case WIDGET_TYPE_CHECK_BOX:
				case WIDGET_TYPE_RADIO_BUTTON:
				case WIDGET_TYPE_LISTBOX:
				case WIDGET_TYPE_PASSWORD:
				case WIDGET_TYPE_FILE_CHOOSER:
				case WIDGET_TYPE_COLOR_CHOOSER:
				case WIDGET_TYPE_BUTTON_GROUP:
				case WIDGET_TYPE_DATE_CHOOSER:
				case WIDGET_TYPE_TEXT_AREA:
				case WIDGET_TYPE_HTML_EDITOR:
				case WIDGET_TYPE_RTF_EDITOR:
				case WIDGET_TYPE_BUTTON:
		        case WIDGET_TYPE_TOGGLE_BUTTON:
				case WIDGET_TYPE_RAW_TEXT:
					wLayer = new Integer(1);
					break;
				case WIDGET_TYPE_BOX:
					wLayer = new Integer(3);
					break;
				case WIDGET_TYPE_LABEL:
				case WIDGET_TYPE_PICTURE:
				case WIDGET_TYPE_LINE:
					wLayer = new Integer(2);
					break;
				default:
					wLayer = new Integer(1);
					break;
				}
			}
		}
	}

	/**
	 * Reads the length prefix at the width set in the constructor, then that many bytes, then
	 * converts them with AppxToolkit.byteToString and parses. Unlike setData, the fields are not
	 * reset first, so reading into a used instance keeps the values of tags that are absent. With
	 * the signed 4-byte prefix, zero or a negative length reads no bytes and keeps the previous
	 * widgetData.
	 */
	public void read(DataInputStream in)
		throws IOException
	{

		/** The length prefix is 2 or 4 bytes wide, otherwise 1. */
		if (bytesInCount == 2) {
			// Unsigned, so a 2-byte prefix ranges from 0 to 65535; the single-byte form below
			// ranges from 0 to 255.
			widgetLen = in.readUnsignedShort();
		} else  if (bytesInCount == 4) {
			widgetLen = in.readInt();
		} else {
			widgetLen = in.readUnsignedByte();
		}

		if (widgetLen > 0) {
			/** Read in the data and parse that stuff out. */
			byte wData[] = readData(in, widgetLen);
			widgetData = AppxToolkit.byteToString(wData);
		}
		// parseData runs even for an empty record and then only applies defaults, such as layer 1
		// for a widget with no type.
		parseData();
	}

	/*
	* Reads len bytes, growing the buffer only as the data arrives.
	*/
	private static byte[] readData(DataInputStream in, int len)
		throws IOException
	{
		// The chunk is at most 8192 bytes, and the output grows only as bytes arrive, so a large
		// length prefix does not allocate its full size in advance. For example, len 20000 reads
		// 8192, 8192, then 3616 bytes. readFully throws EOFException if the stream ends early.
		byte chunk[] = new byte[Math.min(len, 8192)];
		ByteArrayOutputStream buf = new ByteArrayOutputStream(chunk.length);
		int remaining = len;
		while (remaining > 0) {
			int n = Math.min(remaining, chunk.length);
			in.readFully(chunk, 0, n);
			buf.write(chunk, 0, n);
			remaining -= n;
		}
		return buf.toByteArray();
	}

	/**
	 * Returns the parsed fields to null so that setData starts from a blank state. Without this
	 * step, tags absent from the new text would keep the previous text's values, because the
	 * parsers only write fields for tags they find.
	 */
	private void resetData()
	{
		/* If adding a new field to a message be sure to add it here. */
		wLayer = null;
		wLabel = null;
		wShortLabel = null;
		wTooltip = null;
		wGroupName = null;
		wShortcut = null;
		wCommand = null;
		wCommandGotFocus = null;
		wCommandLostFocus = null;
		wCommandValueAdjusted = null;
		wEnabled = null;
		wSetAntiAlias = null;
		wUsageMenu = null;
		wUsageToolbar = null;
		wUsagePopup = null;
		wSepBefore = null;
		wSepAfter = null;

		wRolloverEnabled = null;
		wBorderPainted = null;
		wContentAreaFilled = null;
		wSelected = null;
		wFocusPainted = null;
		wVisible = null;
		wRequiresSelection = null;
		wInvert = null;
		wPaintTicks = null;
		wPaintTickLabels = null;
		wSnapToTicks = null;
		wShowClose = null;
		wShowHelp = null;
		wShowOk = null;
		wShowMax = null;
		wShowMin = null;
		wMovable = null;
		wResizable = null;
		wDockable = null;
		wDefaultButton = null;
		wTabable = null;
		wColorFg = null;
		wColorBg = null;
		wColorFgDisabled = null;
		wColorBgDisabled = null;
		wColorFgRollover = null;
		wColorBgRollover = null;
		wColorBgWallpaper = null;
		wMinValue = null;
		wMaxValue = null;
		wTickMajor = null;
		wTickMinor = null;
		wTilingMode = null;
		wBorder = null;
		wWidgetType = null;
		wMarginT = null;
		wMarginB = null;
		wMarginL = null;
		wMarginR = null;
		wPositionX = null;
		wPositionY = null;
		wSizeW = null;
		wSizeH = null;
		wOffsetX = null;
		wOffsetY = null;
		wOffsetW = null;
		wOffsetH = null;
		wTabGroup = null;
		wTabSubGroupId = null;
		wIconEnabled = null;
		wIconDisabled = null;
		wIconPressed = null;
		wIconSelected = null;
		wIconRollover = null;
		wIconRolloverSelected = null;
		wIconWallpaper = null;
		wSetHorizTextPos = null;
		wSetVertTextPos = null;
		wSetHorizAlign = null;
		wSetVertAlign = null;
		wOrientation = null;
		wFont = null;
		wBoxNumber = null;
		wSetProcessType = null;
		wSetFrameClass = null;
		wSetFormSize = null;
		wSetImageScale = null;
		wSetLineWeight = null;
		wSetBorderArc = null;

	}

	public void setData(String wData)
	{
		// widgetLen becomes the character count of the string rather than a byte count. Order
		// matters: the data must be stored before resetData and parseData run, because the parsers
		// read widgetData and widgetLen.
		widgetData = wData;
		widgetLen = wData.length();
		resetData();
		parseData();
	}

	/*
	* Helper method to set a property.
	*/
	public static void setProp(Object o, String n,
														 Class[] s, Object[] a)
	{
		try {
			// Looks up a public method by exact name and parameter types on the runtime class. A
			// primitive parameter is declared as boolean.class or int.class while the argument is
			// passed boxed. Any failure, a missing method included, is printed to stderr and
			// swallowed, which lets updateComponent try setters the target may lack. The log reads
			// a[0], so a must hold at least one element.
			Method m = o.getClass().getMethod(n, s);
			m.invoke(o, a);
		} catch (Exception e) {
			System.err.println("MWidget.setProp() e=" + e);
			System.err.println("o=" + o.getClass());
			System.err.println("s=" + o.getClass().getSuperclass());
			System.err.println("n=" + n);
			System.err.println("a=" + a[0]);
		}
	}

	/*
	* Helper method to get a property.
	*/
	public static Object getProp(Object o, String n,
															 Class[] s, Object[] a)
	{
		Object r = null;
		try {
			// Same lookup as setProp, but it returns the method's result, or null when the call
			// fails. A null parameter-type array and a null argument array select and call a
			// no-argument method.
			Method m = o.getClass().getMethod(n, s);
			r = m.invoke(o, a);
		} catch (Exception e) {
			System.err.println("MWidget.getProp() e=" + e);
			System.err.println("o=" + o.getClass());
			System.err.println("n=" + n);
			System.err.println("a=" + (a != null && a.length > 0 ? a[0] : null));
		}
		return r;
	}
	public String toString()
{
    // Returns the raw packed text, not the parsed fields, and null before any data was read or
    // set.
    return widgetData;
}
    /*
     * Add information to an object; that is add it to a frame.
     */
    public void updateComponent(CharView view, Object obj, int filter)
    {
        // A font name starting with lowercase "helvetica" has those nine characters replaced by a
        // real family name. It uses the printer font's family under printer aspect, unless the
        // target is an AppxBox, and otherwise the target's current font family, so
        // "helvetica-bold-7" becomes that family followed by "-bold-7". The result is stored back
        // in wFont, so a later call sees the new name. This branch casts the target to JComponent.
        if (wFont != null && wFont.startsWith("helvetica")) {
            if (CharView.topBox.isPrinterAspect() && !(obj instanceof AppxBox)) {
                wFont = view.printerFont.getFamily() + wFont.substring(9);
            } else {
                wFont = ((JComponent)obj).getFont().getFamily() + wFont.substring(9);
            }
        }
        if (wFont != null && wFont.startsWith("SanSerif-")) {
            // For example, "SanSerif-plain-12" becomes "Helvetica-plain-12": the eight characters
            // of SanSerif are replaced and the dash is kept.
            wFont = "Helvetica" + wFont.substring(8);
        }
        // A Display shows its title only when there is something to put in it.
        if (obj instanceof Display && wVisible == null) {
            // The chosen visibility is stored in wVisible, so it sticks for later calls and is
            // carried by merge into widgets that lack their own SV.
            if (wLabel == null && wShowOk == null
                && wShowClose == null && wShowHelp == null) {
                wVisible = new Boolean(false);
            } else {
                wVisible = new Boolean(true);
            }
        }

        if (obj instanceof AppxTextArea && wMarginT == null) {
            // A text area without SM gets a top margin of 10 percent of a cell. The value is
            // stored in wMarginT, so the margin block below always runs for it.
            wMarginT = new Integer(10);
        }

        if (wContentAreaFilled != null) {
            // An AppxBox changes opacity only when a background color is also given. Other targets
            // follow SCAF directly.
            if (!(obj instanceof AppxBox) || wColorBg != null)
                setProp(obj, "setOpaque", new Class[] {boolean.class},
                    new Object[] {wContentAreaFilled});
        }

        // A disabled foreground color alone also rebuilds the border, because getBorder takes its
        // shades from that color. When getBorder returns null, null is passed to setBorder.
        if (wBorder != null || wColorFgDisabled != null) {
            Border brdr = getBorder(view, (Component)obj);
            setProp(obj, "setBorder",
                new Class[] {Border.class},
                new Object[] {brdr});
        }
        // This runs after the border step above and reads the border the component has at this
        // point. The arc therefore applies only when that border is an AppxOval3DBorder, and
        // getBorder never builds one.
        if (wSetBorderArc != null &&
            obj instanceof JComponent &&
            ((JComponent)obj).getBorder() instanceof AppxOval3DBorder) {
            setProp(((JComponent)obj).getBorder(),
                   "setArc",
                   new Class[] {int.class}, new Object[] {wSetBorderArc});
        }

        if (wLabel != null) {
            // A file chooser takes the label as its dialog title. Other targets get it as their
            // text, except in the toolbar pass, which uses the short label below instead.
            if (wWidgetType != null && wWidgetType.intValue() == MWidget.WIDGET_TYPE_FILE_CHOOSER) {
                setProp(obj, "setDialogTitle",
                new Class[] {String.class},
                new Object[] {wLabel});
            } else if (filter != WIDGET_USAGE_TOOLBAR){
                setProp(obj, "setText",
                new Class[] {String.class},
                new Object[] {wLabel});
            }
        }
        // The short label goes on toolbar buttons unless toolbarStyle is "Icons" (in any case). An
        // icons-only toolbar therefore gets no text from this step.
        if (wShortLabel != null && filter == WIDGET_USAGE_TOOLBAR &&
          !Globals.getOptionValueString("toolbarStyle").equalsIgnoreCase("Icons")) {
            setProp(obj, "setText",
              new Class[] {String.class},
              new Object[] {wShortLabel});
        }

        // The parsers never fill this field, so it is non-null only when set outside the parse or
        // brought in by merge.
        if (wBorderPainted != null) {
            setProp(obj, "setBorderPainted",
                new Class[] {boolean.class}, new Object[] {wBorderPainted});

        }

        if(wFont != null){
            // decodeFont turns the stored name-style-size string into a Font. Without SF, menus,
            // menu items, plain buttons and AppxCheckBox keep their font. MenuButton and every
            // other target are given the normal font size through setFontSize, and that call is
            // logged and skipped on targets that lack it.
            setProp(obj, "setFont",
                    new Class[] {Font.class},
                    new Object[] {view.decodeFont(wFont)});
        } else {
            if ((obj instanceof JMenu ||
                obj instanceof JMenuItem ||
                obj instanceof JButton ||
                obj instanceof AppxCheckBox) && !(obj instanceof MenuButton)
                ) {
              // nop font remains the same
            } else {
              setProp(obj, "setFontSize",
                new Class[] {int.class},
                  new Object[] {new Integer(CharView.normalFont.getSize())});
            }
        }


        // Colors are applied in this order: foreground, background, then the disabled, rollover
        // and wallpaper colors. Each one is independent, and a missing setter on the target only
        // logs.
        if (wColorFg != null) {
            applyColor(view, obj, "setForeground", wColorFg);
        }
        if (wColorBg != null) {
            applyColor(view, obj, "setBackground", wColorBg);
		}
	    if(wColorBgDisabled != null){
            applyColor(view, obj, "setDisabledBackground", wColorBgDisabled);
    	}
        if(wColorFgRollover != null){
            applyColor(view, obj, "setRolloverForeground", wColorFgRollover);
    	}
        if(wColorBgRollover != null){
            applyColor(view, obj, "setRolloverBackground", wColorBgRollover);
    	}
        if(wColorBgWallpaper != null){
            applyColor(view, obj, "setWallpaperBackground", wColorBgWallpaper);
    	}
        if(wEnabled != null){
            setProp(obj, "setEnabled", new Class[] {boolean.class},
                    new Object[] {wEnabled});
		}
        if(wSetAntiAlias != null){
            setProp(obj, "setAntiAlias", new Class[] {boolean.class},
                    new Object[] {wSetAntiAlias});
		}

    	// Range (from slider)
		
        if (wMaxValue != null){
            // The maximum is set before the minimum. On a bounded range model, setting one bound
            // can move the other when the new range does not overlap the old one.
            setProp(obj, "setMaximum", new Class[] {int.class},
                    new Object[] {wMaxValue});
		}
        if (wMinValue != null){
            setProp(obj, "setMinimum", new Class[] {int.class},
                    new Object[] {wMinValue});
	    }
        // Slider specific
        if (wTickMajor != null){
            setProp(obj, "setMajorTickSpacing", new Class[] {int.class},
                    new Object[] {wTickMajor});
		}
        if (wTickMinor != null){
            setProp(obj, "setMinorTickSpacing", new Class[] {int.class},
                    new Object[] {wTickMinor});
		}

        // Mode 1 is turned into 12 for anything except a Display, and the result is stored, so a
        // second call already sees 12. Modes 2 and 12 then force CENTER text positions. Those
        // positions are applied by the alignment block further down, outside the toolbar pass.
        if (wTilingMode != null) {
            if (wTilingMode.intValue() == 1 && !(obj instanceof Display)) {
                wTilingMode = new Integer(12);
            }
            setProp(obj, "setTilingMode",
                    new Class[] {int.class},
                    new Object[] {wTilingMode});
            if (!(obj instanceof Display) &&
                (wTilingMode.intValue() == 2 || wTilingMode.intValue() == 12)) {
                wSetHorizTextPos = "CENTER";
                wSetVertTextPos = "CENTER";
            }
        }
        // An empty tooltip string is treated like no tooltip, so an existing tooltip is not
        // cleared by it.
        if (wTooltip != null && wTooltip.length() > 0){
            setProp(obj, "setToolTipText",
                    new Class[] {String.class},
                    new Object[] {wTooltip});
		}
        if (wGroupName != null){
            // Buttons and menu items do not receive the group name here, even when SGN was sent.
            if (!(obj instanceof JButton) && !(obj instanceof JMenuItem)) {
                setProp(obj, "setGroupName",
                    new Class[] {String.class},
                    new Object[] {wGroupName});
            }
		}
        if (wCommand != null){
            setProp(obj, "setActionCommand",
                    new Class[] {String.class},
                    new Object[] {wCommand});
		}
        if (wCommandGotFocus != null){
            setProp(obj, "setGotFocusCommand",
            new Class[] {String.class},
            new Object[] {wCommandGotFocus});
		}
        if (wCommandLostFocus != null){
            setProp(obj, "setLostFocusCommand",
            new Class[] {String.class},
            new Object[] {wCommandLostFocus});
		}
        if (wCommandValueAdjusted != null){
            setProp(obj, "setValueAdjustedCommand",
            new Class[] {String.class},
            new Object[] {wCommandValueAdjusted});
		}
        // Both sizes must be present; the setter takes two int parameters, filled from the boxed
        // values.
        if(wSizeW != null && wSizeH != null) {
      		setProp(obj, "setCellSize",
              new Class[] {int.class, int.class},
              new Object[] {wSizeW, wSizeH});
        }

        if(wPositionX != null && wPositionY != null && obj instanceof Display) {
            // position is 1 based (meaning 1,1 is upper left cell))
            ((Display)obj).setCellLocation(wPositionX.intValue() - 1, wPositionY.intValue() - 1);
    	}
        if (wMarginT != null ||
            wMarginB != null ||
            wMarginL != null ||
            wMarginR != null) {
            // Text components start from a top of 10 and a left of 1 percent. An SM that sets only
            // some sides therefore still leaves those defaults on the others.
            int T = 0, B = 0, L = 0, R = 0;
	  	    if (obj instanceof JTextComponent) {
                L = 1; T = 10;
            }
            if (wMarginT != null) {T =  wMarginT; }
            if (wMarginL != null) {L =  wMarginL; }
            if (wMarginB != null) {B =  wMarginB; }
            if (wMarginR != null) {R =  wMarginR; }

            /* Margins are given in percent of a character cell. */
            T = ((T * CharView.charHeight) / 100);
            // Integer division truncates. For example, a bottom of 50 with a 16-pixel cell height
            // gives 800 / 100 = 8 pixels.
            B = ((B * CharView.charHeight) / 100);
            // A left of 1 percent becomes 0 pixels in any cell narrower than 100 pixels, since for
            // an 8-pixel width 1 * 8 / 100 is 0.
            L = ((L * CharView.charWidth) / 100);
            R = ((R * CharView.charWidth) / 100);

            // Insets take top, left, bottom, right, which is the same order that SM is parsed in.
            setProp(obj, "setMargin",
                    new Class[] {Insets.class},
                    new Object[] {new Insets(T, L, B, R)});
		}

        if (wOffsetX != null ||
          wOffsetY != null ||
          wOffsetW != null ||
          wOffsetH != null) {
            /** Offsets are given in percent of a character cell. */
            int X = 0, Y = 0, W = 0, H = 0;

            // Negative offsets from the signed-byte mapping truncate toward zero. For example, -56
            // with an 8-pixel cell width gives -448 / 100 = -4 pixels. Offsets that were not given
            // stay 0.
            if (wOffsetX != null) {X =  wOffsetX.intValue(); X = ((X * CharView.charWidth) / 100);}
            if (wOffsetY != null) {Y =  wOffsetY.intValue(); Y = ((Y * CharView.charHeight) / 100);}
            if (wOffsetW != null) {W =  wOffsetW.intValue(); W = ((W * CharView.charWidth) / 100);}
            if (wOffsetH != null) {H =  wOffsetH.intValue(); H = ((H * CharView.charHeight) / 100);}

            // X and W are scaled by the character width and Y and H by the character height. All
            // four arrive together as one Rectangle.
            setProp(obj, "setOffset",
                    new Class[] {Rectangle.class},
                    new Object[] {new Rectangle(X, Y, W, H)});

		}

        // Toolbar buttons never get a mnemonic; only the non-toolbar pass sets it.
        if (wShortcut != null && filter != WIDGET_USAGE_TOOLBAR) {
            setProp(obj, "setMnemonic",
                    new Class[] {char.class},
                    new Object[] {wShortcut});
		}

        if (wOrientation != null) {
            // convInt maps the orientation name to its SwingConstants value. An unknown name gives
            // null, and the setter call then fails and is logged by setProp.
            setProp(obj, "setOrientation", new Class[] {int.class},
                    new Object[] {convInt(obj, wOrientation)});
		}
        if (wSetLineWeight != null) {
            setProp(obj, "setLineWeight", new Class[] {int.class},
                    new Object[] {wSetLineWeight});
		}
		// Only AppxScaledResource targets take the image scale; other targets are not even tried,
		// so nothing is logged for them.
		if (wSetImageScale != null && obj instanceof AppxScaledResource) {
			setProp(obj, "setImageScale", new Class[] {int.class},
					new Object[] {wSetImageScale});
		}
        if (wIconEnabled != null) {
            // A Display always gets the icon, loaded without a tiling mode. Other targets get it
            // in the non-toolbar pass, and in the toolbar pass unless toolbarStyle is "Text".
            if (obj instanceof Display) {
                setProp(obj, "setIcon",
                        new Class[] {Icon.class},
                        new Object[] {loadIcon(wIconEnabled, null, obj, view)});
            } else if( filter == WIDGET_USAGE_TOOLBAR &&
              !Globals.getOptionValueString("toolbarStyle").equalsIgnoreCase("Text") ) {
                setProp(obj, "setIcon",
                        new Class[] {Icon.class},
                        new Object[] {loadIcon(wIconEnabled, wTilingMode, obj, view)});
            } else if( filter != WIDGET_USAGE_TOOLBAR) {
                setProp(obj, "setIcon",
                        new Class[] {Icon.class},
                        new Object[] {loadIcon(wIconEnabled, wTilingMode, obj, view)});
            }
		}
        if (wIconDisabled != null) {
           // Remember wWidgetType here is for a icon in a picture
           // sort of situation, not a button (common confusion)
            if (wWidgetType != null && wWidgetType.intValue() ==
                MWidget.WIDGET_TYPE_PICTURE) {
                setProp(obj, "setIcon",
                        new Class[] {Icon.class},
                        new Object[] {loadIcon(wIconDisabled, wTilingMode, obj, view)});
            } else if( filter == WIDGET_USAGE_TOOLBAR &&
              !Globals.getOptionValueString("toolbarStyle").equalsIgnoreCase("Text")) {
                setProp(obj, "setDisabledIcon",
                        new Class[] {Icon.class},
                        new Object[] {loadIcon(wIconDisabled, wTilingMode, obj, view)});
            } else if( filter != WIDGET_USAGE_TOOLBAR) {
                setProp(obj, "setDisabledIcon",
                        new Class[] {Icon.class},
                        new Object[] {loadIcon(wIconDisabled, wTilingMode, obj, view)});
            }
		}
        if (wIconSelected != null) {
          // The selected, rollover, rollover-selected and pressed icons, and the rollover flag,
          // all follow one rule. They are always applied outside the toolbar pass, and inside it
          // unless toolbarStyle is "Text"; that option is read again at each check.
          if(filter == WIDGET_USAGE_TOOLBAR &&
            !Globals.getOptionValueString("toolbarStyle").equalsIgnoreCase("Text")) {
                setProp(obj, "setSelectedIcon",
                        new Class[] {Icon.class},
                        new Object[] {loadIcon(wIconSelected, wTilingMode, obj, view)});
          } else if
           (filter != WIDGET_USAGE_TOOLBAR) {
            setProp(obj, "setSelectedIcon",
                    new Class[] {Icon.class},
                    new Object[] {loadIcon(wIconSelected, wTilingMode, obj, view)});
          }
		}
        if (wIconRollover != null) {
            if (filter == WIDGET_USAGE_TOOLBAR &&
              !Globals.getOptionValueString("toolbarStyle").equalsIgnoreCase("Text")){
                setProp(obj, "setRolloverIcon",
                  new Class[] {Icon.class},
                  new Object[] {loadIcon(wIconRollover, wTilingMode, obj, view)});
            } else if (filter != WIDGET_USAGE_TOOLBAR) {
              setProp(obj, "setRolloverIcon",
                  new Class[] {Icon.class},
                  new Object[] {loadIcon(wIconRollover, wTilingMode, obj, view)});
            }
		}
        if (wIconRolloverSelected != null) {
          if (filter == WIDGET_USAGE_TOOLBAR  &&
              !Globals.getOptionValueString("toolbarStyle").equalsIgnoreCase("Text")) {
            setProp(obj, "setRolloverSelectedIcon",
                    new Class[] {Icon.class},
                    new Object[] {loadIcon(wIconRolloverSelected,
                                           wTilingMode, obj, view)});
          } else if (filter != WIDGET_USAGE_TOOLBAR) {
            setProp(obj, "setRolloverSelectedIcon",
                      new Class[] {Icon.class},
                      new Object[] {loadIcon(wIconRolloverSelected,
                                             wTilingMode, obj, view)});
          }
		}
        // The wallpaper image is applied in every pass, loaded through loadImage so the widget's
        // own tiling mode is kept for every target type.
        if (wIconWallpaper != null) {
            setProp(obj, "setWallpaperImage",
                    new Class[] {Image.class},
                    new Object[] {loadImage(wIconWallpaper,
                                            wTilingMode, obj, view)});
		}
        if (wIconPressed != null) {
            if (filter == WIDGET_USAGE_TOOLBAR &&
              !Globals.getOptionValueString("toolbarStyle").equalsIgnoreCase("Text")) {
                setProp(obj, "setPressedIcon",
                        new Class[] {Icon.class},
                        new Object[] {loadIcon(wIconPressed,
                                               wTilingMode, obj, view)});
            } else if (filter != WIDGET_USAGE_TOOLBAR){
                setProp(obj, "setPressedIcon",
                        new Class[] {Icon.class},
                        new Object[] {loadIcon(wIconPressed,
                                               wTilingMode, obj, view)});
            }
		}
        if(wRolloverEnabled != null){
            if (filter == WIDGET_USAGE_TOOLBAR &&
              !Globals.getOptionValueString("toolbarStyle").equalsIgnoreCase("Text")) {
                setProp(obj, "setRolloverEnabled", new Class[] {boolean.class},
                        new Object[] {wRolloverEnabled});
            } else if (filter != WIDGET_USAGE_TOOLBAR) {
                setProp(obj, "setRolloverEnabled", new Class[] {boolean.class},
                        new Object[] {wRolloverEnabled});
            }
		}


        // Alignments and text positions are skipped in the toolbar pass. Each name is resolved
        // against SwingConstants, so LEADING and TRAILING become their constants, and an unknown
        // name leads to a logged setter failure.
        if (filter != WIDGET_USAGE_TOOLBAR) {
            if(wSetHorizAlign != null){
                setProp(obj, "setHorizontalAlignment",
                        new Class[] {int.class},
                        new Object[] {convInt(obj, wSetHorizAlign)});
            }
            if(wSetVertAlign != null){
                setProp(obj, "setVerticalAlignment",
                        new Class[] {int.class},
                        new Object[] {convInt(obj, wSetVertAlign)});
            }
            if(wSetHorizTextPos != null){
                setProp(obj, "setHorizontalTextPosition",
                        new Class[] {int.class},
                        new Object[] {convInt(obj, wSetHorizTextPos)});
            }
            if(wSetVertTextPos != null){
                if(obj instanceof Component){
                    // For a JLabel that already has both a font and an icon, the gap between icon
                    // and text is set to 0 before the vertical text position changes. getProp
                    // returns null on targets without getIcon, and that skips this step.
                    Font fnt = (Font)getProp(obj, "getFont", null, null);
                    Icon icn = (Icon)getProp(obj, "getIcon", null, null);

                    if(fnt != null && icn != null && obj instanceof JLabel){
                        setProp(obj, "setIconTextGap", new Class[] {int.class},
                                new Object[] {new Integer(0)});
                    }
                }
                setProp(obj, "setVerticalTextPosition",
                        new Class[] {int.class},
                        new Object[] {convInt(obj, wSetVertTextPos)});
            }
        }
        if(wSelected != null){
            setProp(obj, "setSelected",
                    new Class[] {boolean.class},
                    new Object[] {wSelected});
		}
        if(wFocusPainted != null){
            setProp(obj, "setFocusPainted",
                    new Class[] {boolean.class},
                    new Object[] {wFocusPainted});
		}
        if (wVisible != null) {
            // On a Display, SV controls the title bar rather than the whole component, which stays
            // visible.
            if(obj instanceof Display){
                setProp(obj, "setTitleVisible",
                        new Class[] {boolean.class},
                        new Object[] {wVisible});
            } else {
                setProp(obj, "setVisible",
                        new Class[] {boolean.class},
                        new Object[] {wVisible});
            }
		}
		if(wRequiresSelection != null){
			setProp(obj, "setSelectionRequired",
					new Class[] {boolean.class},
					new Object[] {wRequiresSelection});
        }
		if(wInvert != null){
			setProp(obj, "setInverted",
					new Class[] {boolean.class},
					new Object[] {wInvert});
        }
		if(wPaintTicks != null){
			setProp(obj, "setPaintTicks",
					new Class[] {boolean.class},
					new Object[] {wPaintTicks});
		}
		if(wPaintTickLabels != null){
			setProp(obj, "setPaintLabels",
					new Class[] {boolean.class},
					new Object[] {wPaintTickLabels});
		}
		if(wSnapToTicks != null){
			setProp(obj, "setSnapToTicks",
					new Class[] {boolean.class},
					new Object[] {wSnapToTicks});
		}

		// The SHMI, SHMA, SHCL, SHHL and SHOK flags map onto the iconifiable, maximizable,
		// closeable, helpable and OK-able setters. Targets without those setters only log.
		if(wShowMin != null){
			setProp(obj, "setIconifiable",
					new Class[] {boolean.class},
					new Object[] {wShowMin});
		}
		if(wShowMax != null){
			setProp(obj, "setMaximizable",
					new Class[] {boolean.class},
					new Object[] {wShowMax});
		}
		if(wShowClose != null){
			setProp(obj, "setCloseable",
					new Class[] {boolean.class},
					new Object[] {wShowClose});
		}
		if(wShowHelp != null){
			setProp(obj, "setHelpable",
					new Class[] {boolean.class},
					new Object[] {wShowHelp});
		}
		if(wShowOk != null){
			setProp(obj, "setOKable",
					new Class[] {boolean.class},
					new Object[] {wShowOk});
		}
		if(wResizable != null){
			setProp(obj, "setResizable",
					new Class[] {boolean.class},
					new Object[] {wResizable});
		}
		if(wMovable != null){
			setProp(obj, "setMovable",
					new Class[] {boolean.class},
					new Object[] {wMovable});
		}
		if(wDockable != null){
			setProp(obj, "setDockable",
					new Class[] {boolean.class},
					new Object[] {wDockable});
		}
		// Only AbstractButton targets are asked to become the default button; for other targets
		// SDB is dropped without a log line.
		if(wDefaultButton != null && obj instanceof AbstractButton){
			setProp(obj, "setDefaultButton",
					new Class[] {boolean.class},
					new Object[] {wDefaultButton});
		}
		if(wTabable != null){
			setProp(obj, "setTabable",
					new Class[] {boolean.class},
					new Object[] {wTabable});
		}
		if (wSetProcessType != null) {
			setProp(obj, "setProcessType", new Class[] {int.class},
				new Object[] {wSetProcessType});
		}
		if (wSetFrameClass != null) {
			setProp(obj, "setFrameClass", new Class[] {int.class},
				new Object[] {wSetFrameClass});
		}
		if (wSetFormSize != null) {
			setProp(obj, "setFormSize", new Class[] {String.class},
				new Object[] {wSetFormSize});
		}
	}
	/*
	* Add information to an object; that is add it to a frame.
	*/
	public void updateComponent(CharView view, Object obj)
	{
        // Filter 0 matches no usage value, so every toolbar check in updateComponent treats this
        // call as the non-toolbar pass.
        updateComponent(view, obj, 0);
	}
	/*
	* Add information to an object; that is cfg an existing toolbar widget.
	*/
	public void updateToolbarComponent(CharView view, Object obj)
	{
		// Passing WIDGET_USAGE_TOOLBAR puts the short label in place of the label, drops the
		// mnemonic and the alignments, and lets toolbarStyle decide on icons.
		updateComponent(view, obj, WIDGET_USAGE_TOOLBAR);
	}
	/*
	 * Optional creator function.
	 */
	public MWidget()
	{
		// Defaults to the 2-byte unsigned length prefix for read.
		this(2);
	}
	
	
	/**
	 * Convert the legacy ¶ to <br> for multiline mode.
	 */
	private String convertToHtml(String src, boolean isLabel)
	{
		// Returns null for null, and returns the text unchanged unless it contains character 182.
		// For example, a label with SHA=CENTER made of "A", character 182, "B" becomes "<html><p
		// align=center>A<br>B&nbsp;". The same text as a tooltip (isLabel false) becomes
		// "<html>A<br>B".
		String dest = src;
		
		if (dest != null) {
			boolean addedHtml = false;
			boolean isLeftAligned = true;
			
			if (dest.length() > 0 && dest.indexOf((char)182) >= 0) {
				// Alignment applies only to labels. Text that already starts with <html> (in any
				// case) gets the paragraph tag inserted after those six characters instead of
				// receiving a new prefix.
				if (!dest.toLowerCase().startsWith("<html>")) {
					addedHtml = true;
					if (isLabel && wSetHorizAlign != null && wSetHorizAlign.equals("CENTER")) {
						dest = "<html><p align=center>" + dest;
						isLeftAligned = false;
					} else if (isLabel && wSetHorizAlign != null && (wSetHorizAlign.equals("RIGHT") || wSetHorizAlign.equals("TRAILING"))) {
						dest = "<html><p align=right>" + dest;
						isLeftAligned = false;
					} else {
						dest = "<html>" + dest;
					}
				}else if (isLabel && wSetHorizAlign != null && wSetHorizAlign.equals("CENTER")) {
					dest = dest.substring(0,6) + "<p align=center>" + dest.substring(6);
					isLeftAligned = false;
				}else if (isLabel && wSetHorizAlign != null && (wSetHorizAlign.equals("RIGHT") || wSetHorizAlign.equals("TRAILING"))) {
					dest = dest.substring(0,6) + "<p align=right>" + dest.substring(6);
					isLeftAligned = false;
				}
				int idx = 0;
				int whichChar = (char)182;
				
				// Each pass replaces the first remaining character 182 with <br>, and the loop
				// ends once none is left. For example, a text made of that single character
				// becomes "<html><br>".
				while ((idx = dest.indexOf(whichChar)) >= 0) {
					if (idx < dest.length()) {
						dest = dest.substring(0, idx) + "<br>" +dest.substring(idx+1);
					} else {
						dest = dest.substring(0, idx) + "<br>";
					}
				}
				// swing HTML doesn't display empty <br>' at the end of a line
				// to preserve spacing make sure the last line isn't <br> or &nbsp;
				if (isLabel && addedHtml && !isLeftAligned && !dest.endsWith("<br>") && !dest.endsWith("&nbsp;") ) {
					// The &nbsp; is added only to centered or right-aligned labels whose HTML
					// prefix was added in this method.
					dest = dest + "&nbsp;";
				}
			}
		}
		return dest;
	}
	
	/**
	 * Splits the packed '@' separated data into tab separated tag=value
	 * pairs; an '@' piece without '=' stays part of the previous value.
	 */
	private String parseDataIntoPairsOld()
	{
		// Example: "@ST=a@b@SE=T" yields the pieces "ST=a", "b" and "SE=T", and the result is
		// "ST=a@b", tab, "SE=T", tab, so the '@' inside the label survives. A piece with '=' at
		// index 0 also counts as a continuation. Adjacent '@' produce no empty pieces, because
		// StringTokenizer skips them.
		String delimitedSource = "";
		boolean delimitedFlag = false;
		StringTokenizer st;
		String tok;
		
		if (widgetLen > 0) {
			st = new StringTokenizer(widgetData, "@");
			while ( st.hasMoreTokens() ) {
				tok = st.nextToken();
				int idx = tok.indexOf('=');
				if (idx > 0) {
					if (delimitedFlag) {
						delimitedSource += delimiter;
						delimitedFlag = false;
					}
					delimitedSource += tok;
					delimitedFlag = true;
				} else {
					delimitedSource += "@" + tok;
				}
			}
		}
		// The trailing tab produces no empty token later, since StringTokenizer also skips runs of
		// delimiters.
		if (delimitedFlag) {
			delimitedSource += delimiter;
			delimitedFlag = false;
		}
		return delimitedSource;
	}
	/**
	 * Splits the packed data (after its leading '@') into tab separated
	 * tag=value pairs: the first '@' after each '=' becomes a tab.
	 */
	private String parseDataIntoPairsNew()
	{
		// Drops the first character, which is expected to be the leading '@'. For example,
		// "@ST=Ok@SE=F" becomes "ST=Ok", tab, "SE=F". Callers must ensure widgetLen > 0, because
		// substring(1) of an empty string throws.
		char delimitedSourceARRAY[] = widgetData.substring(1).toCharArray();
		int idx = 0, len = delimitedSourceARRAY.length;
		
	    // goingFor alternates between '=' and '@'. While looking for '@', a further '=' inside a
	    // value is passed over, and only the first '@' after each '=' becomes a tab.
	    for (char goingFor = '='; idx < len; ++idx) {
			 if (delimitedSourceARRAY[idx] == goingFor) {
			 	if (goingFor == '=') {
			 		goingFor = '@';
			 	}else {
				 	goingFor = '=';
				 	delimitedSourceARRAY[idx] = '\t';
			 	}
		     }
		 }
	    return new String(delimitedSourceARRAY);
    }
}
