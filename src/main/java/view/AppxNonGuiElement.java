package view;

import doc.AppxToolkit;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;

public class AppxNonGuiElement extends JComponent implements AppxControl {

   private static final long serialVersionUID = 5628643259628520918L;

//---Instance Variables ------------------------------------------------------
   /** Cell bounds. */
   private Rectangle      bounds;
   /** Offset rebounds. */
   private Rectangle      offset = new Rectangle(AppxControlUtils.nullOffset);
   /** Parent. */
   private Display        parent;

//---Constructor--------------------------------------------------------------
   /**
    * constructor with parent and cell bounds
    */
   public AppxNonGuiElement (Display disp, int x, int y, int width, int height){

      setCellBounds(x, y, width, height);

      parent = disp;
   }

   /**
    * constructor
    * (no bounds info)
    */
   public AppxNonGuiElement (Display disp){

      parent = disp;
   }

//---Methods ------------------------------------------------------------------

   /**
    * ignored
    */
   public void requestFocus() {
   }

    public void addScanButton (boolean add) {
    }

   /**
    * Returns true if this component is at the specified
    * cell position.
    */
   public boolean containsCell (int x, int y) {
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
      return bounds;
   }

   /**
    * Get current location (in pixel coordinates).
    * @return the location of this component in the parent's
    * coordinate space. The location is specific to the current instance and
    * window size and should not be saved for future use.
    */
   public Point getLocation(){

       if(!AppxToolkit.isWebLook() 
    		   && !parent.scrollerContains(bounds.x, bounds.y)) {

          return new Point(   bounds.x    * CharView.charWidth + offset.x,
                              bounds.y    * CharView.charHeight+ offset.y);
       } else {
          return new Point(   bounds.x    * CharView.charWidth -2 + offset.x,
                              bounds.y    * CharView.charHeight+3 + offset.y);
       }
   }

   /**
    * return offset rebounds.
    */
   public Rectangle getOffset () {

      return offset;
   }

   /**
    * Get preferred size (in pixel dimensions).
    */
   public Dimension getPreferredSize(){

       if (AppxToolkit.isWebLook()) {
           return new Dimension( bounds.width * CharView.charWidth + 4 + offset.width,
           bounds.height * CharView.charHeight -2 + offset.height);
       } else {
          if (parent.scrollerContains(bounds.x, bounds.y)) {
             return new Dimension( bounds.width * CharView.charWidth + 4 + offset.width,
                                   bounds.height * CharView.charHeight -2 + offset.height);
          } else {
             return new Dimension( bounds.width * CharView.charWidth + 5 + offset.width,
                                   bounds.height * CharView.charHeight + 0 + offset.height);
          }
       }
   }

   /**
    * ignored
    * No text
    */
   public void setAppxText (String str) {
   }

   /**
    * return false.
    */
   public boolean isTouched () {
      return false;
   }

   /**
    * Always visible.
    */
   public boolean isVisible () {

      return true;
   }


     /*
    * set bounds.
    */
   public void setCellBounds (int x, int y, int width, int height) {
      bounds = new Rectangle(x, y, width, height);
   }
   /**
    * Relative SetCellLocation method
    * @param newX  in cells
    * @param newY  in cells
    */
    public void setCellLocation(int newX, int newY){
        if ( bounds != null ){ // may not be alloc'd yet
            bounds.x = newX + parent.getCellBounds().x;
            bounds.y = newY + parent.getCellBounds().y;
        }
    }//setCellLocation

    /**
     * Alter the size of our bounding box
     * @param width  in cells
     * @param height in cells
     */
    public void setCellSize(int width, int height){
       if ( bounds != null ) { // may not be alloc'd yet
           bounds.width = width;
           bounds.height = height;
       }
    }//setCellSize

   /**
    * ignored
    */
   public void setOffset (int x, int y, int width, int height) {
   }

   /**
    * ignored
    */
   public void setOffset (Rectangle rect) {
   }

    public void setMargin (Insets insets) {
        AppxControlUtils.setMargin(this, insets);
    }

   /**
    * ignored
    */
   public void setTouched (boolean newTouched) {
   }

    /**
     * Update any UI characteristics using the new UI
     *
     * @param options new user interface object with changes.
     */
    public void updateOptions (AppxControl options) {}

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
        offset.x = x;
        offset.y = y;
    }
}
