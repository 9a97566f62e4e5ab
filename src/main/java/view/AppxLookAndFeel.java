/*
 * Extends the Windows look and feel and overrides its UI defaults: file chooser and file view
 * icons become GIFs loaded relative to the WindowsLookAndFeel class, option pane icons come from a
 * theme directory picked by the "themeName" option, and the root pane UI class becomes
 * view.AppxRootPaneUI. It also adds the shared alt key post-processor from AppxRootPaneUI to the
 * current keyboard focus manager in initialize and removes it in uninitialize, so the processor is
 * present only while this look and feel is installed.
 */
package view;

import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import doc.Globals;

import java.awt.KeyboardFocusManager;

import javax.swing.ImageIcon;
import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.plaf.IconUIResource;

/**
 * Appx Windows Look And Feel.
 */
public class AppxLookAndFeel
    extends WindowsLookAndFeel {

//---Instance Variables------------------------------------------------------
   /** Serial Version Id */
   private static final long serialVersionUID = 7644458308700004704L;

//---Look and Feel Methods ---------------------------------------------------
   /**
    * Is this a supported L & F
    */

      public boolean isSupportedLookAndFeel() {
         // Returning true lets UIManager install this look and feel on any platform, not only
         // where the Windows one is native.
         return true;
      }

   /**
    * Init Component Defaults
    */
   protected void initComponentDefaults (UIDefaults table) {

      // The superclass fills the table first, so every entry set below replaces a Windows default.
      super.initComponentDefaults(table);

      // The following replaces the Win icons with those in our icons directory.
      changeDefault(table, "FileChooser.newFolderIcon",      "icons/NewFolder.gif");
      changeDefault(table, "FileChooser.upFolderIcon",       "icons/UpFolder.gif");
      changeDefault(table, "FileChooser.homeFolderIcon",     "icons/HomeFolder.gif");
      changeDefault(table, "FileChooser.detailsViewIcon",    "icons/DetailsView.gif");
      changeDefault(table, "FileChooser.listViewIcon",       "icons/ListView.gif");

      changeDefault(table, "FileView.directoryIcon",         "icons/Directory.gif");
      changeDefault(table, "FileView.fileIcon",              "icons/File.gif");
      changeDefault(table, "FileView.computerIcon",          "icons/Computer.gif");
      changeDefault(table, "FileView.hardDriveIcon",         "icons/HardDrive.gif");
      changeDefault(table, "FileView.floppyDriveIcon",       "icons/FloppyDrive.gif");

      // Use GUI theme.
     String theme = "themes/" + Globals.getOptionValueString("themeName") + "/";

      // The theme path is relative, so a themeName of "blue" gives "themes/blue/error.gif"; the
      // information icon is read from exclaim.gif.
      changeDefaultRaw(table, "OptionPane.errorIcon",        new IconUIResource(new ImageIcon(theme + "error.gif")));
      changeDefaultRaw(table, "OptionPane.warningIcon",      new IconUIResource(new ImageIcon(theme + "warning.gif")));
      changeDefaultRaw(table, "OptionPane.informationIcon",  new IconUIResource(new ImageIcon(theme + "exclaim.gif")));
      changeDefaultRaw(table, "OptionPane.questionIcon",     new IconUIResource(new ImageIcon(theme + "question.gif")));


      // Override RootPaneUI
      changeDefaultUI(table, "RootPaneUI", "view.AppxRootPaneUI");
    }

   /**
    * Change Default
    */
   private void changeDefaultRaw(UIDefaults table, String key, IconUIResource value) {

      table.remove(key);
      table.put(key, value);
   }

   /**
    * Force the use of Appx delivered UIs as the defaults
    */
   private void changeDefaultUI(UIDefaults table, String key, String value) {

      // The value is a class name string, which UIDefaults resolves when a root pane asks for its
      // "RootPaneUI".
      table.remove(key);
      table.put(key, value);
   }

   /**
    * Change Default
    */

   private void changeDefault(UIDefaults table, String key, String value) {

     table.remove(key);

      // makeIcon gives a lazy value that loads the resource relative to WindowsLookAndFeel, not
      // this class, the first time the icon is requested.
      table.put(key, LookAndFeel.makeIcon(WindowsLookAndFeel.class, value));
   }

    public void initialize() {
        // altProcessor is a static object, so each install registers that same processor.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().
            addKeyEventPostProcessor(AppxRootPaneUI.altProcessor);
    }

    public void uninitialize() {
        // Removing the processor here stops it from handling key events after another look and
        // feel replaces this one.
        super.uninitialize();
        KeyboardFocusManager.getCurrentKeyboardFocusManager().
            removeKeyEventPostProcessor(AppxRootPaneUI.altProcessor);
    }

}
