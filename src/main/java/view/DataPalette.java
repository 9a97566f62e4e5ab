/*
 * Shows a floating window with a tree of applications, their files and work fields, and those
 * files' fields, filled on demand through the CharView. Dragging out of the tree turns into a
 * coded string dropped on the view. The constructor builds the tree, its icon renderer and its
 * mouse listeners, places the window and asks the view for the application list, which arrives
 * through loadAppList. The first expansion of an application, file or work-fields node records it
 * in lastNode and asks the view for its children; loadFileList and loadFieldList attach what they
 * receive under lastNode, so each reply lands under the most recent expansion.
 */
package view;

import comm.msg.MApp;
import comm.msg.MField;
import comm.msg.MFile;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;

public class DataPalette extends JFrame
	implements TreeExpansionListener,
		   TreeSelectionListener {
    private static final long serialVersionUID = 1775706872902320360L;

    /**
     * Passed to the view's list requests from the inner expansion listener, where this would name
     * the listener.
     */
    protected DataPalette dp;
	protected JTree jt;
	protected CharView view;
	private DefaultMutableTreeNode rootNode;
	/**
	 * Node of the latest expansion; the load methods add their children under it.
	 */
	protected DefaultMutableTreeNode lastNode;
	private JToggleButton tools[];
	/**
	 * A mouse release produces a drop only while this is true, and the release clears it.
	 */
	protected boolean dragInProgress = false;


	public static final int NODE_ROOT = 0;
	public static final int NODE_APPLICATION = 1;
	public static final int NODE_FILE = 2;
	public static final int NODE_WORK = 3;
	public static final int NODE_FIELD = 4;
	public static final int NODE_VERSION = 5;

	/**
	 * User object of every tree node: text is both the label and the name used in drop strings,
	 * type is a NODE_ constant, dataType picks the icon, and alreadyFilled stops a node from being
	 * requested twice.
	 */
	class AppxNode {
		private String text;
		private String desc;
		private int type;
		private int dataType;
		private boolean alreadyFilled = false;

		public AppxNode( String txt, String dsc, int nodeType, int dType ) {
			text = txt;
			desc = dsc;
			type = nodeType;
			dataType = dType;
		}
		public AppxNode( String txt, int nodeType, int dType ) {
			this ( txt, null, nodeType, dType );
		}
		public AppxNode( String txt, int nodeType ) {
			this ( txt, null, nodeType, 0 );
		}
		public String toString() {
			return text;
		}
		public int getDataType() { return dataType; }
		public int getType() { return type; }
		public String getDesc() { return desc; }
		public boolean isAlreadyFilled() { return alreadyFilled; }
		public void setAlreadyFilled( boolean state ) { alreadyFilled = state; }
	}

	private class ExpansionListener implements TreeExpansionListener {
		ExpansionListener() {
		}
		/**
		 * Children are requested only on a node's first expansion: an application asks for its
		 * files, a file asks for its fields under the application name, and the work-fields node
		 * asks for fields with eight spaces as the file name.
		 */
		public void treeExpanded( TreeExpansionEvent evt ) {
			lastNode = (DefaultMutableTreeNode)
				evt.getPath().getLastPathComponent();
			AppxNode node = (AppxNode)lastNode.getUserObject();
			if( !node.isAlreadyFilled() ) {
				node.setAlreadyFilled( true );
				switch ( node.getType() ) {
					case NODE_APPLICATION:
						view.getFileList( dp, node.toString() );
						break;
					case NODE_FILE:
						AppxNode parent = (AppxNode)
							((DefaultMutableTreeNode)
							 lastNode.getParent()).getUserObject();
						view.getFieldList( dp, parent.toString(), node.toString() );
						break;
					case NODE_WORK:
						parent = (AppxNode)
							((DefaultMutableTreeNode)
							 lastNode.getParent()).getUserObject();
						view.getFieldList( dp, parent.toString(), "        " );
						break;
					default:
						break;
				}
			}
		}
		public void treeCollapsed( TreeExpansionEvent evt ) {
		}
	}

	/**
	 * Each application gets a Work Fields child holding a loading... placeholder, so it shows an
	 * expand handle before any files are known; expanding row 0 opens the root.
	 */
	public void loadAppList( Vector appList ) {
		for ( int i = 0; i < appList.size(); i++ ) {
			MApp app = (MApp) appList.elementAt( i );
			DefaultMutableTreeNode tn = new DefaultMutableTreeNode(
							new AppxNode( app.getAp(),
							NODE_APPLICATION ) );
			DefaultMutableTreeNode tnw = new DefaultMutableTreeNode(
							new AppxNode( "Work Fields",
							NODE_WORK ) );
			tnw.add( new DefaultMutableTreeNode(
				new AppxNode( "loading...", NODE_FILE ) ) );
			tn.add( tnw );
			rootNode.add( tn );
		}
		jt.expandRow(0);
	}

	/**
	 * Removes the first child, the loading... placeholder, before appending the fields, then
	 * reloads the node's subtree; lastNode needs at least one child or remove(0) throws, and an
	 * empty list leaves the node empty.
	 */
	public void loadFieldList( Vector fieldList ) {
		DefaultTreeModel model = (DefaultTreeModel)jt.getModel();
		int childIndices[] = new int[fieldList.size()];

		lastNode.remove(0);
		for ( int i = 0; i < fieldList.size(); i++ ) {
			childIndices[i] = i;
			MField field = (MField)fieldList.elementAt(i);
			DefaultMutableTreeNode tn = new DefaultMutableTreeNode(
							new AppxNode( field.getFieldname(),
							field.getDesc(),
							NODE_FIELD, field.getType() ) );
			lastNode.insert( tn, lastNode.getChildCount() );
		}
		model.reload( lastNode );
	}

	/**
	 * Files go after the Work Fields node, hence indices from 1: two files under an application
	 * give {1, 2}. Each file gets its own placeholder so it can be expanded later.
	 */
	public void loadFileList( Vector fileList ) {
		DefaultTreeModel model = (DefaultTreeModel)jt.getModel();
		int childIndices[] = new int[fileList.size()];

		for ( int i = 0; i < fileList.size(); i++ ) {
			childIndices[i] = i+1;
			MFile file = (MFile) fileList.elementAt(i);
			DefaultMutableTreeNode tn = new DefaultMutableTreeNode(
							new AppxNode( file.getFilename(),
							NODE_FILE, file.getType() ) );
			tn.add( new DefaultMutableTreeNode(
				new AppxNode( "loading...", NODE_FILE ) ) );
			lastNode.insert( tn, lastNode.getChildCount() );
		}
		model.nodesWereInserted( lastNode, childIndices );
	}


	public DataPalette( CharView v, String title ) {
		super( title );
		dp = this;
		view = v;

		JPanel cp = (JPanel)getContentPane();
		cp.setLayout( new BorderLayout() );

		rootNode = new DefaultMutableTreeNode(
						new AppxNode( "APPX Data Objects",
							NODE_ROOT ) );
		JScrollPane js = new JScrollPane();
		jt = new JTree( rootNode );
		jt.addTreeExpansionListener( new ExpansionListener() );

		// Wraps the default renderer and only swaps the icon: file nodes map dataType 0, 1 and 2
		// to the none, disk and memory file icons, and file and field nodes map 9, 10 and 11 to
		// the alpha, numeric and date icons. A missing icon leaves the default one, and
		// placeholders, being file nodes of dataType 0, show the none icon.
		TreeCellRenderer oldRenderer = jt.getCellRenderer();
		TreeCellRenderer r = new TreeCellRenderer() {
		    public Component getTreeCellRendererComponent( JTree tree, Object value, boolean selected,
			    boolean expanded, boolean leaf, int row, boolean hasFocus ) {
			Component c = oldRenderer.getTreeCellRendererComponent( tree, value, selected,
				expanded, leaf, row, hasFocus );
			if( c instanceof JLabel ) {
			    JLabel l = (JLabel)c;
			    Object o = ((DefaultMutableTreeNode)value).getUserObject();
			    if( o instanceof AppxNode ) {
				AppxNode an = (AppxNode) o;

				switch ( an.getType() ) {
				    case NODE_FILE:
					switch ( an.getDataType() ) {
					    case 0:
						if( view.fileNoneIcon != null )
						    l.setIcon( view.fileNoneIcon);
						break;
					    case 1:
						if( view.fileDiskIcon != null )
						    l.setIcon( view.fileDiskIcon );
						break;
					    case 2:
						if( view.fileMemIcon != null )
						    l.setIcon( view.fileMemIcon );
					}
					break;
				    case NODE_FIELD:
					break;
				    default:
					// Root, application and work-fields nodes keep whatever icon the default
					// renderer gave.
					return c;
				}

				switch ( an.getDataType() ) {
				    case 9:
					if( view.alphaIcon != null )
					    l.setIcon(view.alphaIcon);
				    break;
				    case 10:
					if( view.numericIcon != null )
					    l.setIcon(view.numericIcon);
				    break;
				    case 11:
					if( view.dateIcon != null )
					    l.setIcon(view.dateIcon);
				}
			    }
			}
			return c;
		    }
		};
		jt.setCellRenderer( r );

		MouseMotionListener mml = new PaletteDragListener(this);

		MouseListener ml = new MouseAdapter() {
			public void mouseClicked( MouseEvent e ) {
				if( e.getClickCount() == 2 )
					jt.setCursor( Cursor.getPredefinedCursor(
						Cursor.DEFAULT_CURSOR ) );
			}
			public void mouseReleased( MouseEvent e ) {
				// The tree's screen position plus the event's tree-relative point gives the drop
				// point in screen coordinates.
				Point p = jt.getLocationOnScreen();
				String s = null;
				String desc = null;

				// The cursor is reset on every release, even without a drag.
				jt.setCursor( Cursor.getPredefinedCursor(
						Cursor.DEFAULT_CURSOR ) );
				if( !dragInProgress )
					return;

				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)
					jt.getSelectionPath().getLastPathComponent();
				AppxNode node = (AppxNode) treeNode.getUserObject();

				dragInProgress = false;

				// Names are joined with no separator: application AB, file CUST, field NAME gives
				// #4ABCUSTNAME, and a work field uses eight spaces in place of the file.
				switch ( node.getType() ) {
				    case NODE_APPLICATION:
					s = new String( "#2" + node.toString() );
					break;
				    case NODE_FILE:
					DefaultMutableTreeNode parentNode =
						(DefaultMutableTreeNode)
						treeNode.getParent();
					AppxNode parent = (AppxNode)
						parentNode.getUserObject();

					s = new String( "#3" +
						parent.toString() +
						node.toString() );
					break;
				    case NODE_FIELD:
					parentNode =
						(DefaultMutableTreeNode)
						treeNode.getParent();
					DefaultMutableTreeNode grandParentNode =
						(DefaultMutableTreeNode)
							parentNode.getParent();
					parent = (AppxNode)
						parentNode.getUserObject();
					AppxNode grandParent = (AppxNode)
						grandParentNode.getUserObject();
					if( parent.getType() == NODE_WORK ) {
					    s = new String( "#4" +
						grandParent.toString() +
						"        " +
						node.toString() );
					} else {

					    s = new String( "#4" +
						grandParent.toString() +
						parent.toString() +
						node.toString() );
					}
					break;
				}
				// Nodes of other types, such as the root or Work Fields, leave s null and drop
				// nothing.
				if( s != null ) {
					if( ((e.getModifiers() & 4) == 4) &&
						(desc != null) )
						view.pasteString( p.x + e.getX(), p.y + e.getY(), desc, true );
					view.stringDrop( p.x + e.getX(), p.y + e.getY(), s );
				}
			}
		};

		jt.addMouseListener( ml );
		jt.addMouseMotionListener( mml );
		js.getViewport().add( jt );
		cp.add( js, BorderLayout.CENTER );

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		pack();
		// Pins a 250-pixel-wide window to the top right at 90% of screen height: a 1920x1080
		// screen gives x=1670 and height 972.
		setBounds( screenSize.width-250, 0, 250, (int)(screenSize.height*0.9));
		view.getAppList( this );
	}

	public DataPalette( CharView view ) {
		this( view, "APPX Data Palette" );
	}

	public void setTool( int tool ) {
	    tools[tool].setSelected(true);
	}

	public void treeCollapsed( TreeExpansionEvent event ) {}
	public void treeExpanded( TreeExpansionEvent event ) {}
	public void valueChanged( TreeSelectionEvent e ) {};
}
