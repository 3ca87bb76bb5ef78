package com.ibm.wca.xmltransformer.ui;

import com.ibm.wca.common.ui.BaseEvent;
import com.ibm.wcm.apache.xerces.dom.AttrImpl;
import com.ibm.wcm.apache.xerces.dom.DocumentImpl;
import com.ibm.wcm.apache.xerces.dom.ElementImpl;
import com.ibm.wcm.w3c.dom.Document;
import com.ibm.wcm.w3c.dom.Node;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * This class represents a DTD/schema tree visual component.
 * It also handles drag and drop for the tree.
 * <p> See the the tree model for details of each
 * node type.
 */
public class SchemaTree extends JTree 
		implements  DragSourceListener, DropTargetListener, DragGestureListener, MouseListener {

	/** Constructor */
	public SchemaTree(XMLTreeModel aModel) {
		super(aModel);
		theModel = aModel;
	}
	
	/** Constructor */
	public SchemaTree(Document aDoc) {
		this(new XMLTreeModel());
		setContent(aDoc);
	}
	
	/**
	 * Perform tree initialization
	 * @param enableDrag set <b>true</b> to indicate user could
	 * drag a node from the tree.
	 * @param enableDrop set <b>true</b> to indicate user could
	 * drop on the tree.
	 */
	public void init(boolean enableDrag, boolean enableDrop) {

		isDragEnabled = enableDrag;
		isDropEnabled = enableDrop;
		setCellRenderer(new SchemaTreeCellRenderer());
		
		// Create tree listener
		theTreeListener = new SchemaTreeListener();

		if (isDragEnabled) {
			theDragSource = DragSource.getDefaultDragSource();
			// dragGestureRecognized uses theDragSource, which is set only here, so dragging needs
			// enableDrag true.
			theDragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
		}	
		
		// Setup the drop target
		if (isDropEnabled) {
			// Constructing the DropTarget is what registers this tree to receive drops; without it
			// the drop callbacks are never called.
			theDropTarget = new DropTarget(this, this);
		}
		
		// Register for mouse events.
		addMouseListener(this);
		
		// Enable mouse events
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	/**
	 * This method is used to associate a DOM document with
	 * this tree.
	 */
	public void setContent(Document aDoc) {
		theModel.setDocument(aDoc);
	}
		
	/**
	 * Return a handle to root of the tree
	 * @return the root tree node
	 */
	public XMLTreeNode getTreeRoot() {
		return theModel.getRootNode();
	}
	
	/**
	 * Return a handle to root of the tree user object
	 * @return a string text of the tree root
	 */
	public String getTreeRootName() {
		return theModel.getRootNode().toString();
	}
		
	/**
	 * Reset the tree by removing all its children
	 */
	public void reset() {
		theModel.removeAllChildren();
    }

	/**
	 * Set the tree listener for this tree. This 
	 * can be used in order to override the default 
	 * <code>SchemaTreeListener</code>.
	 * @param aListener must be of type <code>SchemaTreeListener</code>
	 * or any class derived from it.
	 *
	 */
	public void setTreeListener(SchemaTreeListener aListener) {
		// init always replaces the listener with a new SchemaTreeListener. A listener set before
		// init is lost, along with any action listeners added to it.
		theTreeListener = aListener;
	}
	
	/**
	 * Return the current tree listener
	 * @return <code>SchemaTreeListener</code> or any 
	 * class derived from it.
	 */
	public SchemaTreeListener getTreeListener() {
		return theTreeListener;
	}

	/**
	 * Add action listener.
	 * @param l this must implement the <code>ActionListener</code> 
	 * interface
	 */
	public void addActionListener(Object l) {
		// theTreeListener is created in init, so calling this before init throws
		// NullPointerException.
		theTreeListener.addActionListener(l);
	}
	
	/**
	 * Remove action listener.
	 * @param l this must implement the <code>ActionListener</code> 
	 * interface
	 */
	public void removeActionListener(Object l) {
		theTreeListener.removeActionListener(l);
	}
	
	/**
	 * Notify each action listener of an event
	 */
	public synchronized void notifyActionListeners(BaseEvent e) {
		theTreeListener.notifyActionListeners(e);
	}
		
	/**
	 * @see java.awt.dnd.DragSourceListener#dragDropEnd(DragSourceDropEvent)
	 */
	public void dragDropEnd(DragSourceDropEvent dsde) {	
		debugMsg( "dragDropEnd" );
	}

	/**
	 * @see java.awt.dnd.DragSourceListener#dragEnter(DragSourceDragEvent)
	 */
	public void dragEnter(DragSourceDragEvent dsde) {	
		debugMsg( "dragEnter" );
	}
	
	/**
	 * @see java.awt.dnd.DragSourceListener#dragExit(DragSourceEvent)
	 */
	public void dragExit(DragSourceEvent dse) {	
		debugMsg( "dragExit" );
	}

	/**
	 * @see java.awt.dnd.DragSourceListener#dragOver(DragSourceDragEvent)
	 */
	public void dragOver(DragSourceDragEvent dsde) {
		debugMsg( "dragOver" );
		if (isDragEnabled) {
			debugMsg( "dragOver Action" );
		}
	}
	
	/**
	 * @see java.awt.dnd.DragSourceListener#dropActionChanged(DragSourceDragEvent)
	 */
	public void dropActionChanged(DragSourceDragEvent dsde) {	
		debugMsg( "dragActionChanged" );
	}

	//
	// Drop Target Listener Interface methods
	//
	
	/**
	 * @see java.awt.dnd.DropTargetListener#dragEnter(DropTargetDragEvent)
	 */
	public void dragEnter(DropTargetDragEvent dtde) {
		debugMsg( "dragEnter" );

		if (isDropEnabled) {
			debugMsg( "dragEnter Action" );
			dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
		}  
	}
	
	/**
	 * @see java.awt.dnd.DropTargetListener#dragExit(DropTargetEvent)
	 */
	public void dragExit(DropTargetEvent dte) {
		debugMsg( "dragExit" );
	}
	
	/**
	 * @see java.awt.dnd.DropTargetListener#dragOver(DropTargetDragEvent)
	 */
	public void dragOver(DropTargetDragEvent dtde) {
		debugMsg( "dragOver" );
	
		// figure out which cell it's over
		Point aPoint = dtde.getLocation ();
		// Away from any row the path is null. That clears the selection and makes drop reject.
		theDropTargetPath = getPathForLocation (aPoint.x, aPoint.y);
		setSelectionPath(theDropTargetPath);
	}
	
	/**
	 * @see java.awt.dnd.DropTargetListener#drop(DropTargetDropEvent)
	 */
	public synchronized void drop(DropTargetDropEvent dtde) {
		debugMsg( "drop" );
		
		try {
			Transferable aTransfer = dtde.getTransferable ();
			if (aTransfer.isDataFlavorSupported
					(XMLTransferableTreeNode.DEFAULT_MUTABLE_TREENODE_FLAVOR)) {
				// This path comes from the most recent dragOver, not from the drop location.
				if ( theDropTargetPath != null ) {
					// The drop must be accepted before getTransferData is called, as the
					// drag-and-drop API requires.
					dtde.acceptDrop (DnDConstants.ACTION_COPY_OR_MOVE);
					DefaultMutableTreeNode aSel = (DefaultMutableTreeNode) theDropTargetPath.getLastPathComponent();						
					// This assumes rows are DefaultMutableTreeNode objects holding XMLNode user
					// objects. Any other kind throws ClassCastException, and the last catch
					// rejects the drop.
					XMLNode aTargetNode = (XMLNode) aSel.getUserObject();
					Object aNode1 =
							aTransfer.getTransferData(
								XMLTransferableTreeNode.DEFAULT_MUTABLE_TREENODE_FLAVOR);
					if(aNode1 instanceof XMLNode) {
						XMLNode aSourceNode = (XMLNode) aNode1;
						SchemaTreeDragDropEvent evt = 
							new SchemaTreeDragDropEvent(this, aSourceNode.getNode(), aTargetNode.getNode());
						// Listeners receive the DOM nodes, not the XMLNode wrappers.
						notifyActionListeners(evt);	
					} else {
						debugMsg("Node = " + aNode1.toString());
						dtde.rejectDrop ();
					}
					dtde.getDropTargetContext().dropComplete(aNode1 instanceof XMLNode);
				} else {
					debugMsg ("No drop target");
					dtde.rejectDrop ();
				}
			} else {
		    	System.err.println ("No supported flavor, the drop source has been rejected");
				dtde.rejectDrop ();
			}
		} catch (IOException ioe) {
			ioe.printStackTrace ();
			dtde.rejectDrop ();
		} catch (UnsupportedFlavorException ufe) { 
			ufe.printStackTrace ();
			dtde.rejectDrop ();
		} catch(Exception e) {
			e.printStackTrace();
			dtde.rejectDrop ();
		}
	}

	/**
	 * @see java.awt.dnd.DropTargetListener#dropActionChanged(DropTargetDragEvent)
	 */
	public void dropActionChanged(DropTargetDragEvent dtde) {	
		debugMsg( "dropActionChanged" );
	}

	//
	// Drag Gesture Listener 
	//

	/**
	 * @see java.awt.dnd.DragGestureListener#dragGestureRecognized(DragGestureEvent)
	 */
	public void dragGestureRecognized(DragGestureEvent dge) {
	
		// The drag uses the current selection, not the row under the gesture. With nothing
		// selected it only beeps.
		TreePath aPath = getSelectionPath();
		if ((aPath == null)) {
	    	// Nothing to drag
	    	debugMsg("nothing to drag");
        	getToolkit().beep();
			return;
		}	
		
		DefaultMutableTreeNode aSel = 
				(DefaultMutableTreeNode) aPath.getLastPathComponent();
		XMLTransferableTreeNode aNode = 
				new XMLTransferableTreeNode(aSel);
		theDragSource.startDrag (dge, DragSource.DefaultCopyDrop, // cursor
								aNode, // transferable
								this); // drag source listener
	}

	public boolean isRootElement(Node aNode  ) {
		boolean isRoot = false;
		Node aParent = aNode.getParentNode();
		// Only a parent of the Xerces DocumentImpl class marks a root element; other Document
		// implementations do not.
		if (aParent instanceof DocumentImpl) {
			isRoot = true;	
		}
		return isRoot;
	}
	
	public XMLNode getCurrentSelectedNode() { return theCurrentSelectedNode; }

	/**
	 * The menu is reused, and each call appends items, so calling twice duplicates every item. An
	 * empty string adds a separator. Each item's action command equals its text.
	 */
	public JPopupMenu initPopupMenu(ActionListener aListener, final String[] miTexts) {
		if (thePopupMenu == null) {
			thePopupMenu = new JPopupMenu();
		}
		JMenuItem mi = null;
		for (int i = 0; i < miTexts.length; i++) {
			if (miTexts[i].length() < 1) {
				thePopupMenu.addSeparator();
			}
			else {
				mi = new JMenuItem( miTexts[i] );	
				mi.setActionCommand(miTexts[i]);
				mi.addActionListener(aListener);
				thePopupMenu.add(mi);
			}
		}
		return thePopupMenu;
	}
	
	public void setPopupMenu(JPopupMenu aPopupMenu) {
		thePopupMenu = aPopupMenu;
	}
	
	public JPopupMenu getPopupMenu() {
		return thePopupMenu;
	}
	
	protected void showPopupMenu(MouseEvent e) {
		boolean isOkToShow = false;
		Point aPoint = new Point(e.getX(), e.getY());
		DefaultMutableTreeNode aSel = null;
		// Handle if no item was selected.
		TreePath aPath = getPathForLocation (aPoint.x, aPoint.y);
	
		if ( aPath != null ) {
			aSel = (DefaultMutableTreeNode) aPath.getLastPathComponent();
			// This is updated for any row that is hit, even when no menu is shown for it.
			theCurrentSelectedNode = (XMLNode) aSel.getUserObject();
			if ( theCurrentSelectedNode != null ) {
				setSelectionPath(aPath);
				Node aNode = theCurrentSelectedNode.getNode();		
				// The menu is shown only for attributes and for elements other than the root
				// element.
				if ( aNode != null && ((isRootElement(aNode) == false)) ) {
					if (aNode instanceof AttrImpl) {
						isOkToShow = true;
					}
					else if (aNode instanceof ElementImpl) {
						isOkToShow = true;
					}
				}
			}
		}
		
		if (thePopupMenu != null && isOkToShow == true) {
			thePopupMenu.show(this, e.getX(), e.getY() );
		}
	}
	
	// MouseListener
	
    public void processMouseEvent(MouseEvent e) {
        // super runs first so normal selection handling happens. The popup trigger is checked on
        // every mouse event because platforms differ on whether press or release triggers it.
        super.processMouseEvent(e);
		if (e.isPopupTrigger()) {
			showPopupMenu (e);
		}    	
    }

	public void mouseClicked(MouseEvent e) {
	}
	public void mousePressed(MouseEvent e) {
	}
	public void mouseEntered(MouseEvent e) { }
	public void mouseExited(MouseEvent e) { }
	public void mouseReleased(MouseEvent e) {
	}

	/** Print out debug information */
	public void debugMsg(String aMsg) {
		// isDebugging starts false and nothing in this class changes it.
		if (isDebugging) {
			System.out.println(aMsg);
		} 
	}
	
	protected XMLTreeModel theModel; 	// contains the DOM tree to display
	protected DragSource theDragSource = null;
	protected DropTarget theDropTarget = null;
	protected TreePath theDropTargetPath = null;
	protected XMLNode theCurrentSelectedNode = null;
	protected boolean isDragEnabled = false;
	protected boolean isDropEnabled = false;
	protected SchemaTreeListener theTreeListener = null;
	protected JPopupMenu thePopupMenu = null;
	protected boolean isDebugging = false;

}
