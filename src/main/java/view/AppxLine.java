package view;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;

import javax.swing.JComponent;
import javax.swing.border.Border;

public class AppxLine extends JComponent implements AppxControl, AppxControlCache {
    private static final long serialVersionUID = 8009300950938386489L;

//---Instance Data ----------------------------------------------------------
    /** Cell bounds. */
    private Rectangle      bounds;
    /** Offset rebounds. */
    private Rectangle      offset = new Rectangle(0,0,0,0);
    /** Parent. */
    private Display        parent;
    /** Line weight in pixels. (cache data) */
    private int            lineWeight = 3;
    /** Line weight (1st half). */
    private int            lineWeightHalfOne = lineWeight/2;
    /** Line weight (2nd half). */
    private int            lineWeightHalfTwo = lineWeight - lineWeightHalfOne;

//---Constructors & Initization Methods --------------------------------------
   /**
    * constructor
    */
   public AppxLine() {
      // Not opaque, so only the stroke is painted and whatever lies behind shows through.
      this.setOpaque(false);

      this.addMouseListener(new ViewMouseForwarder());
      // Registered with the view current at construction; CharView.currentView must already be
      // set.
      this.addMouseMotionListener(CharView.currentView);
    }

    public void updateOptions (AppxControlCache options) {
        // Options must come from another AppxLine, or the cast throws.
        AppxLine op = (AppxLine)options;

        setOpaque(op.isOpaque());
        this.setToolTipText(op.getToolTipText());
        this.setBackground(op.getBackground());
        this.setForeground(op.getForeground());
        this.setFont(op.getFont());
        // Has no effect, because setBorder is ignored and getBorder always returns null.
        this.setBorder(op.getBorder());
        this.setEnabled(op.isEnabled());
        // Copies the values into this control's own offset rather than sharing the rectangle; null
        // resets it to zero.
        this.setOffset(op.getOffset());
        this.setLineWeight(op.getLineWeight());
        this.setMovable(op.isMovable());   
    }

    public void initControl (Display disp, int x, int y, int width, int height, boolean ucs) {
        parent = disp;
        setCellBounds(x, y, width, height);

        // reset the offset
        offset = new Rectangle(0, 0, 0, 0);
    }

//---Overload Methods --------------------------------------------------------
    /**
     * Get current location (in pixel coordinates).
     *
     * @return the location of this component in the parent's
     * coordinate space. The location is specific to the current instance and
     * window size and should not be saved for future use.
     */
    public Point getLocation () {
        // Shifted back by half the weight so the stroke's centre lands on the cell corner: cell x
        // 2, charWidth 8, weight 3 gives 16-1 = 15.
        return new Point(bounds.x * CharView.charWidth + offset.x - lineWeightHalfOne,
                         bounds.y * CharView.charHeight + offset.y - lineWeightHalfOne);
    }

    /**
     * Get preferred size (in pixel dimensions).
     */
    public Dimension getPreferredSize() {
            // Spans from the first cell's corner to the last cell's, plus the full weight so both
            // stroke ends fit: 10 cells at charWidth 8 with weight 3 gives 9*8+3 = 75 pixels. One
            // cell gives only the weight, so the line is drawn straight.
            return new Dimension( (bounds.width-1) * CharView.charWidth + offset.width + lineWeight,
                                  (bounds.height-1) * CharView.charHeight + offset.height + lineWeight);
    }

//---Methods ------------------------------------------------------------------
   /**
    * Update our contents
    *
    * @param g graphics object to render the
    * components to.
    */
   public void paintComponent (Graphics g) {
      Dimension dim = getPreferredSize();
      
      float thickness = lineWeight;

      Graphics2D g2 = (Graphics2D)g;
      RenderingHints rh = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
                                             RenderingHints.VALUE_ANTIALIAS_ON);
      rh.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
      g2.setRenderingHints(rh);

      // Each end is inset by one half of the weight so a stroke of full thickness, with its round
      // caps, stays inside the component; for weight 3 the ends sit 1 pixel in at the start and 2
      // at the end.
      float x1 = lineWeightHalfOne;
      float y1 = lineWeightHalfOne;
      float x2 = dim.width - lineWeightHalfTwo;
      float y2 = dim.height - lineWeightHalfTwo;

      BasicStroke bs = new BasicStroke(thickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL);
      Line2D ln = new Line2D.Float(x1, y1, x2, y2);

      g2.setStroke(bs);
      // The line is drawn in the background colour, not the foreground.
      g2.setColor(getBackground());
      g2.draw(ln);
   }

    /**
     * Paint format 1
     *
     * @param g graphics object to render the
     *          components to.
     */
    public void paintComponentFormat1 (Graphics g) {
        Dimension dim = getPreferredSize();

        float thickness = 2f;

        Graphics2D g2 = (Graphics2D)g;
        RenderingHints rh = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
                                               RenderingHints.VALUE_ANTIALIAS_ON);
        rh.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2.setRenderingHints(rh);

        float x1, y1, x2, y2;

        // Draws a fixed 2-pixel stroke, horizontal when wider than tall, vertical when taller, and
        // corner to corner when square, with the ends inset half a character.
        if (dim.width > dim.height) {
            x1 = CharView.charWidth/2;
            y1 = dim.height/2;
            x2 = dim.width - x1;
            y2 = y1;
        } else if (dim.width < dim.height) {
            x1 = dim.width/2;
            y1 = CharView.charHeight/2;
            x2 = x1;
            // The vertical end is pulled up a further half of the stroke so the round cap stays
            // inside the component.
            y2 = dim.height - y1 - thickness/2f;
        } else {
            x1 = CharView.charWidth/2;
            y1 = CharView.charHeight/2;
            x2 = dim.width - x1;
            y2 = dim.height - y1;
        }

        BasicStroke bs = new BasicStroke(thickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL);
        Line2D ln = new Line2D.Float(x1, y1, x2, y2);

        g2.setStroke(bs);
        g2.setColor(getBackground());
        g2.draw(ln);
    }

    /**
     * no scan button
     */
    public void addScanButton (boolean add) {
    }

   /**
    * Returns true if this component is at the specified
    * cell position.
    */
   public boolean containsCell (int x, int y) {
      // Takes cell coordinates; Rectangle.contains is half-open, so a cell at x + width is
      // outside.
      if (bounds.contains(new Point(x,y))) {
         return true;
      }
      return false;
   }

   /**
    * no text
    */
   public String getAppxText () {
      return null;
   }

   /**
    * return bounds.
    */
   public Rectangle getCellBounds () {
      // Returns the live rectangle, so changing it moves the control.
      return bounds;
   }

   /**
    * Return offset rebounds.
    */
   public Rectangle getOffset () {

      return offset;
   }

   /**
    * return false.
    */
   public boolean isTouched () {
      return false;
   }

   /**
    * no text
    */
   public void setAppxText (String txt) {
   }

   /**
    * set bounds.
    */
   public void setCellBounds (int x, int y, int width, int height) {
      // A new rectangle each time, so bounds returned earlier are not changed.
      bounds = new Rectangle(x, y, width, height);
   }

   /**
    * Set offset rebounds, in pixel units, to
    * the specified values.
    */
   public void setOffset (int x, int y, int width, int height) {
      offset.x = x;
      offset.y = y;
      offset.width = width;
      offset.height = height;
   }

   /**
    * Set offset rebounds.
    */
   public void setOffset (Rectangle rect) {
      if (rect == null) {
         setOffset(0,0,0,0);
      }
      else {
         setOffset(rect.x, rect.y, rect.width, rect.height);
      }
   }

   /**
    * ignored
    */
   public void setTouched (boolean t) {
   }

    public void setMargin (Insets insets) {
        AppxControlUtils.setMargin(this, insets);
    }

    public Border getBorder(){
        return null;
    }

    public void setBorder(Border border){
    }

    public boolean isFocusTraversable() {
        return false;
    }

   /**
    * Retrieve line weight in pixels.
    */
   public int getLineWeight () {
      return lineWeight;
    }

    /**
     * The two halves must always be recomputed with the weight; the first rounds down and the
     * second takes the remainder, so 3 splits into 1 and 2.
     */
    public void setLineWeight (int i) {
       lineWeight = i;
       lineWeightHalfOne = lineWeight/2;
       lineWeightHalfTwo = lineWeight - lineWeightHalfOne;
    }

    // Ignore paint requests if parent display's states is locked.
    public void paintImmediately(int x, int y, int w, int h) {
        // Needs parent, which is set only by initControl.
        if (!parent.isScreenLocked()) {
            super.paintImmediately(x, y, w, h);
        }
    }

    private boolean movable = false;

    /*
    * Return whether the control is movable.
     */
    public boolean isMovable() {
        return movable;
    }

    /*
     * Set whether this control can be moved.
     */
    public void setMovable (boolean b) {
        movable = b;
    }

    /** Set offset rebounds, in pixel units, to
     * the specified location.
     */
    public void setOffsetLocation (int x, int y) {
        // Moves the offset but keeps its width and height.
        offset.x = x;
        offset.y = y;
    }

}
