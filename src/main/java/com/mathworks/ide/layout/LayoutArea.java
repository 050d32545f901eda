/*
 * Implements the editable surface of a layout editor. It is a null-layout panel that holds wrapped
 * controls and beans, routes mouse and key input to drag trackers, and carries out edit commands:
 * cut, copy, paste, duplicate, delete, align, distribute and stacking order. Wrappers live in
 * layered vectors kept by fWrapperOwner, and selection is a flag on each wrapper; updateSelection
 * caches the count in fSelectionCount and pushes the selected beans into the layout
 * ObjectRegistry. When a figure handle is set, moves, duplicates, deletions and property reads
 * also go through LayoutLooper, whose completion observers call back into this class; without one,
 * the work is done locally, often by serializing wrappers to bytes. Registry change and selection
 * events reach the area through listeners attached in registerAll and detached in unregisterAll.
 */
package com.mathworks.ide.layout;

import com.mathworks.beans.ServiceClient;
import com.mathworks.beans.ServiceRegistry;
import com.mathworks.ide.inspector.Inspector;
import com.mathworks.ide.inspector.PropertyTarget;
import com.mathworks.ide.layout.lowidgets.LOGroupbox;
import com.mathworks.ide.layout.lowidgets.LOTabLayer;
import com.mathworks.ide.layout.lowidgets.LOTabPanel;
import com.mathworks.ide.layout.lowidgets.SubpanelOwner;
import com.mathworks.jmi.CompletionObserver;
import com.mathworks.mwt.MWMenu;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.command.MWCommandPanel;
import com.mathworks.mwt.undo.UndoableEdit;
import com.mathworks.services.ObjectOwner;
import com.mathworks.services.ObjectRegistry;
import com.mathworks.services.ObjectRegistryEvent;
import com.mathworks.services.ObjectRegistryListener;
import com.mathworks.util.IntHashtable;
import com.mathworks.util.PlatformInfo;
import com.mathworks.util.Timer;
import com.mathworks.util.VectorSort;
import com.mathworks.util.jarloader.ObjectInputStreamLoader;
import com.mathworks.util.jarloader.SimpleClassLoader;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.Beans;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.util.Enumeration;
import java.util.Vector;

/**
   Container for serializable beans and GObjects.
 */
public class LayoutArea extends MWCommandPanel implements MouseListener,
MouseMotionListener, LOWrapperOwner, LayoutStackingArea
{
	/**
	 * Direction codes for the sort and distribute helpers; sortObjectIndices sorts by top edge for
	 * VERTICAL and by left edge for any other value.
	 */
	private static final int HORIZONTAL = 1;
	private static final int VERTICAL = 2;

	/**
	   Minimum control dimension.
	 */
	static final int MIN_DIM = 8;

	/**
	   Resize dimension.
	 */
	private static final int DRAG_DIM = 8;
	
	/**
	   Large key move delta.
	 */
	private static final int BIG_MOVE_INCREMENT = 10;
	
	/**
	   Repaint delay in milliseconds.
	 */
	private static final int DELAY = 5;
	
	/**
	   Reusable timer for handling backlog of arrow keys.
	 */
	private static ArrowTimer sArrowTimer;
	
	/**
	   Service registry key for LayoutArea
	 */
	public static final String LAYOUT_AREA_SERVICE = "com/mathworks/ide/layout/LayoutArea";
	
	/**
	 * Cached number of selected beans, set by updateSelection and selectObjects. hasSelection,
	 * canDisconnect and doDisconnect read this value instead of counting, so it reflects the last
	 * update, not later flag changes.
	 */
	private int                 fSelectionCount;
	private LayoutGrid          fLayoutGrid;
	private ToolPalette         fToolPalette;
	private LayoutRuler         fHRuler;
	private LayoutRuler         fVRuler;
	private RuntimeArea         fRuntimeArea;
	/**
	 * Figure handle set through setFigure. When it is non-null, moves, duplicates, property reads
	 * and GObject creation are delegated to LayoutLooper; when it is null the area does that work
	 * itself.
	 */
	private Object              fHandle;
	/**
	 * Root bean used as the registry parent of top-level wrappers; getRootObject substitutes
	 * fRuntimeArea while this is null.
	 */
	private Object              fRootObject;
	/**
	 * Panel that holds bean components while they are hidden; hideBeans adds them here and
	 * showBeans moves them into the runtime area.
	 */
	private Container           fHoldingArea;
	/**
	 * Tracker for the current mouse gesture. mousePressed creates it (mouseMoved creates it for
	 * add tools), mouseDragged feeds it, and mouseReleased finishes it and clears the field.
	 */
	private DragTracker         fMoveTracker;
	/**
	 * Pending request to send arrow-key moves to LayoutLooper. It is created on the first arrow
	 * move while a figure is set, and run once on key release or when the arrow timer confirms no
	 * newer move arrived.
	 */
	private Runnable            fKeyTracker;
	private ObjectOwner         fObjectOwner;
	private LayoutUndoManager   fUndoManager;
	private ServiceRegistry     fServiceRegistry;
	private ObjectRegistryListener   fChangeListener;
	private ItemListener        fSelectionListener;
	private MWMenu              fObjectPopup;
	private MWMenu              fWindowPopup;
	private TagManager          fTagManager;
	/**
	 * Location of the previous single click, compared against a second click to recognize a double
	 * click; entering or leaving the area clears it.
	 */
	private Point               fLastClick;
	/**
	 * Location of the last press, used by the mouse-up popup test and by editExternalProperty to
	 * pick the target control.
	 */
	private Point               fMouseStart;
	/**
	 * Location that paste uses; a mouse press sets it to the press point and addLayoutObject moves
	 * it one paste step past the newest object.
	 */
	private Point               fPasteStart;
	/**
	 * Map from an int position to a wrapper, created on the first markWrapper call and read back
	 * by getMarkedWrapper.
	 */
	private IntHashtable        fMarkerTable;
	/**
	 * Sequence number that each figure-mode arrow move increments; the arrow timer carries the
	 * value it was given, and checkArrowKey acts only if no newer move has happened since.
	 */
	private int                 fArrowID;
	
	/**
	 * Counts registry changes that came from a PropertyTarget; once it equals the number of
	 * selected objects, changeObjects fetches the new properties once and resets it to zero.
	 */
	private int                     fPropertyFromInspector;
	private Object[]                fProperties;
	private String[] fCallbacks;
	private LayoutOptions        fOptions;	
	private LayoutWrapperOwner  fWrapperOwner;
	
	/**
	 * Direction codes for canReorder; MoveToFront and MoveForward pass FORWARD, MoveToBack and
	 * MoveBackward pass BACKWARD.
	 */
	static final int FORWARD = 0;
	static final int BACKWARD = 1;
	
	/**
	 * The owner is cast to RuntimeArea without a check, so it must be one. The area registers
	 * itself under LAYOUT_AREA_SERVICE in its own service registry, which addServices later hands
	 * to ServiceClient beans, and starts the paste location at the origin.
	 */
	LayoutArea(int width, int height, Container owner)
	{
		setLayout(null);
		setSize(width, height);
		setName("Layout Area");
		
		fRuntimeArea = (RuntimeArea) owner;
		// The holding area takes its font and colors from the owner, so parked components match
		// the runtime area.
		fHoldingArea = new HoldingArea(owner);
		fObjectOwner = new LayoutOwner();
		fChangeListener = new ObjectChanged();
		fSelectionListener = new SelectionChanged();
		fTagManager = new TagManager(this);
		
		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(new LayoutKey(this));
		setBackground(new Color(192, 192, 192));
		
		fServiceRegistry = new ServiceRegistry();
		fServiceRegistry.registerService(LAYOUT_AREA_SERVICE, this);
		
		fPropertyFromInspector = 0;
		fProperties = null;
		fCallbacks = null;
		fOptions = new LayoutOptions(null, null);
		fWrapperOwner = new LayoutWrapperOwner(true);
		
		setPasteLocation(new Point(0, 0));
	}
	
	/**
	 * Returns the root bean, or the runtime area while no root is set. Registry calls use this as
	 * the parent of top-level wrappers, and updateSelection selects it when nothing else is
	 * selected.
	 */
	final Object getRootObject() 
	{
		if (fRootObject != null) 
		{
			return fRootObject;
		} 
		else
		{
			return	fRuntimeArea;
		}
	}
	
	final Object getObjectOwner()
	{
		return fObjectOwner;
	}
	
	final RuntimeArea getRuntimeArea()
	{
		return fRuntimeArea;
	}
	
	final void setRootObject(Object h) 
	{
		fRootObject = h;
	}

	final void setFigure(Object h) 
	{
		fHandle = h;
	}
	
	final Object getFigure() 
	{
		return fHandle;
	}

	/**
	 * Options are stored in the LayoutOptions object made in the constructor; the arrays are
	 * passed straight through.
	 */
	public void setLayoutOptions(Object[] fields, Object[] values) 
	{
		fOptions.setOptions(fields, values);
	}

	public LayoutOptions getLayoutOptions() 
	{
		return fOptions;
	}

	public void setCallbackNames(String[] names) 
	{
		fCallbacks = names;
	}
	
	public String[] getCallbackNames() 
	{
		return fCallbacks;
	}
	
	public void setProperties(Object[] o) 
	{
		fProperties = o;
	}
	
	public Object[] getProperties() 
	{
		return fProperties;
	}

  	public void setPalette(ToolPalette palette)
  	{
 		fToolPalette = palette;
  	}

  	public ToolPalette getPalette()
  	{
 		return fToolPalette;
  	}

	public void setHRuler(LayoutRuler hRuler)
	{
		fHRuler = hRuler;
	}

	public LayoutRuler getHRuler()
	{
		return fHRuler;
	}

	public void setVRuler(LayoutRuler vRuler)
	{
		fVRuler = vRuler;
	}

	public LayoutRuler getVRuler()
	{
		return fVRuler;
	}

	/**
	 * Attaching the menu lets it open over this area; doPopup shows it when there is a selection.
	 */
	final void setObjectPopup(MWMenu menu)
	{
		fObjectPopup = menu;
		fObjectPopup.attachTo(this);
	}

	/**
	 * doPopup shows this menu when nothing is selected.
	 */
	final void setWindowPopup(MWMenu menu)
	{
		fWindowPopup = menu;
		fWindowPopup.attachTo(this);
	}

	final void setGrid(LayoutGrid grid)
	{
		fLayoutGrid = grid;
	}

	final LayoutGrid getGrid()
	{
		return fLayoutGrid;
	}

	/**
	 * Refreshes the enabled state of the paste command, the id that doCommand routes to doPaste,
	 * after the clipboard contents change.
	 */
	final void updatePasteCmd()
	{
		getCommandCenter().updateCommand(-205);
	}

	/**
	 * Refreshes the enabled state of command ids -202 and -201; doCommand has no case for either,
	 * so running them falls to the superclass.
	 */
	final void updateUndoRedoCommand()
	{
		getCommandCenter().updateCommand(-202);
		getCommandCenter().updateCommand(-201);
	}

	/**
	 * Dispatches editor command ids to the local edit operations. Cut and copy also refresh the
	 * paste command because they change the clipboard, and any id without a case here goes to the
	 * superclass.
	 */
	public void doCommand(int id)
  	{
		Vector selected;
		
		switch(id)
  		{
			case -203:
				doCut();
				updatePasteCmd();
				break;

			case -204:
				doCopy();
				updatePasteCmd();
				break;

			case -205:
				doPaste();
				break;

			case -206:
				doClear();
				break;
				
			case LayoutEditor.DISCONNECT:
				doDisconnect();
				break;
				
			case -207:
				selectAllObjects(true);
				break;

			case LayoutEditor.EDIT_FIGUREBUTTONDOWNFCN:
			case LayoutEditor.EDIT_OBJECTBUTTONDOWNFCN:
				editCallback("ButtondownFcn");
				break;
				
			case LayoutEditor.EDIT_OBJECTCALLBACK:
				editCallback("Callback");
				break;

			case LayoutEditor.EDIT_FIGURECREATEFCN:
			case LayoutEditor.EDIT_OBJECTCREATEFCN:
				editCallback("CreateFcn");
				break;
				
			case LayoutEditor.EDIT_FIGURECLOSEREQUESTFCN:
				editCallback("CloseRequestFcn");
				break;
				
			case LayoutEditor.EDIT_WINDOWBUTTONDOWNFCN:
				editCallback("WindowButtondownFcn");
				break;
				
			case LayoutEditor.EDIT_WINDOWBUTTONMOTIONFCN:
				editCallback("WindowButtonmotionFcn");
				break;
				
			case LayoutEditor.EDIT_WINDOWBUTTONUPFCN:
				editCallback("WindowButtonupFcn");
				break;
				
			case LayoutEditor.EDIT_FIGUREKEYPRESSFCN:
				editCallback("KeyPressFcn");
			 	break;
			 	
			case LayoutEditor.EDIT_FIGUREDELETEFCN:
			case LayoutEditor.EDIT_OBJECTDELETEFCN:
				editCallback("DeleteFcn");
				break;
			
			case LayoutEditor.EDIT_FIGURERESIZEFCN:
				editCallback("ResizeFcn");
			  	break;
			  	
			// Duplicates into the parent of the first top-most selected control, or into the
			// figure when that control has no parent or nothing is selected. The copy is offset by
			// BIG_MOVE_INCREMENT on both axes, so a control at (20, 30) gets its copy requested at
			// offset (10, 10).
			case LayoutEditor.DUPLICATE:
				LOControlWrapper parentWrapper = null;
				selected = getSelectedControls();
				if (selected != null && selected.size() > 0) {
					parentWrapper = ((LOControlWrapper) selected.elementAt(0)).getParent();
				}
				doDuplicate(parentWrapper, new Point(BIG_MOVE_INCREMENT, BIG_MOVE_INCREMENT));
			    break;
			    
			case LayoutEditor.MOVE_TO_FRONT:
				MoveToFront();
				break;
				
			case LayoutEditor.MOVE_TO_BACK:
				MoveToBack();
				break;
				
			case LayoutEditor.MOVE_FORWARD:
				MoveForward();
				break;
				
			case LayoutEditor.MOVE_BACKWARD:
				MoveBackward();
				break;
				
			case LayoutEditor.SHOW_PROPERTY_PAGE:
				editExternalProperty();
				break;
				
			default:
				super.doCommand(id);
				break;
		}
	}
	
	/**
	 * Commands that act on the selection are enabled only while fSelectionCount is non-zero. Paste
	 * asks the clipboard whether it can paste here, and disconnect looks for glue touching the
	 * selection.
	 */
	public boolean isCommandEnabled(int id)
  	{
		switch(id)
		{
			case -203:
			case -204:
			case -206:
			case LayoutEditor.DUPLICATE:
				return hasSelection();
			
			// The callback command needs a selection and, from supportCallback, a callback-capable
			// style on every selected GObject.
			case LayoutEditor.EDIT_OBJECTCALLBACK:
				if (hasSelection() && supportCallback()) 
				{
					return true;
				} 
				else
				{
					return false;
				}
				
			case -207:
				return true;
			
			case -205:
				return LayoutClipboard.getClipboard().canPaste(this);
			
			case LayoutEditor.DISCONNECT:
				return canDisconnect();
			
			case LayoutEditor.MOVE_TO_FRONT:
			case LayoutEditor.MOVE_TO_BACK:
			case LayoutEditor.MOVE_FORWARD:
			case LayoutEditor.MOVE_BACKWARD:
				return hasSelection();
				
			// The property page needs exactly one selected object whose control is an
			// AControlProxy. The selection checks come first, so elementAt(0) is only reached when
			// something is selected.
			case LayoutEditor.SHOW_PROPERTY_PAGE:
				if (!hasSelection() || 
					getSelectedObjectCount() != 1 ||
					!(((LOControlWrapper) getSelectedControls().elementAt(0)).getControl() instanceof AControlProxy))
				{
					return false; 
				} else {
					return true;
				}
			
			default:
				return super.isCommandEnabled(id);
		}
	}

	/**
	 * Takes the midpoint of the wrapper's edges with integer division; for example, left 10 and
	 * right 31 give x 20.
	 */
	private Point findObjCenterPoint(LOControlWrapper wrapper)
	{
		Point point = new Point(-1, -1);

		point.x = (wrapper.getLeft() +  wrapper.getRight()) / 2;
		point.y = (wrapper.getTop() + wrapper.getBottom()) / 2;

		return point;
	}

	/**
	 * Finds the center of the bounding box around the selected wrappers, not an average of their
	 * centers. With the leftmost left edge at 0 and the rightmost right edge at 100, x is 50
	 * wherever the controls in between sit. It expects at least one selected wrapper in the
	 * vector.
	 */
	private Point findObjectsMassCtrPt(Vector indices)
	{
		Point point = new Point(-1, -1);

		//find the controls with the top, bottom, left, and right most
		//selected objects
		LOControlWrapper top = findTopSelectedControl(indices);
		LOControlWrapper bottom = findBottomSelectedControl(indices);
		LOControlWrapper left = findLeftSelectedControl(indices);
		LOControlWrapper right = findRightSelectedControl(indices);

		//find the center pt of the selected objects as a whole
		point.x = (left.getLeft() + right.getRight()) / 2;
		point.y = (top.getTop() + bottom.getBottom()) / 2;

		return (point);
	}

	/**
	 * Scans for the selected wrapper with the smallest top edge. The <= test makes the later of
	 * two equal tops win, and unselected entries are ignored.
	 */
	private LOControlWrapper findTopSelectedControl(Vector indices)
	{
		LOControlWrapper w=null;
		int min = Short.MAX_VALUE;

		Enumeration enumeration = indices.elements();
		while (enumeration.hasMoreElements()) {
			LOControlWrapper control = (LOControlWrapper)enumeration.nextElement();
			if (control.isSelected() == true) {
				int y = control.getTop();
				if (y <= min) {
					min = y;
					w = control;
				}
			}
		}

		return w;
	}

	/**
	 * Scans for the selected wrapper with the largest bottom edge, starting the maximum at -32767;
	 * on equal bottoms the later wrapper wins.
	 */
	private LOControlWrapper findBottomSelectedControl(Vector indices)
	{
		LOControlWrapper w=null;
		int max = -Short.MAX_VALUE;

		Enumeration enumeration = indices.elements();
		while (enumeration.hasMoreElements()) {
			LOControlWrapper control = (LOControlWrapper)enumeration.nextElement();
			if (control.isSelected() == true) {
				int y = control.getBottom();
				if (y >= max) {
					max = y;
					w = control;
				}
			}
		}

		return w;
	}

	/**
	 * Scans for the selected wrapper with the smallest left edge; on equal lefts the later wrapper
	 * wins.
	 */
	private LOControlWrapper findLeftSelectedControl(Vector indices)
	{
		LOControlWrapper w=null;
		int min = Short.MAX_VALUE;

		Enumeration enumeration = indices.elements();
		while (enumeration.hasMoreElements()) {
			LOControlWrapper control = (LOControlWrapper)enumeration.nextElement();
			if (control.isSelected() == true){
				int x = control.getLeft();
				if (x <= min) {
					min = x;
					w = control;
				}
			}
		}
		return w;
	}

	/**
	 * Scans for the selected wrapper with the largest right edge; on equal rights the later
	 * wrapper wins.
	 */
	private LOControlWrapper findRightSelectedControl(Vector indices)
	{
		LOControlWrapper w=null;
		int max = -Short.MAX_VALUE;

		Enumeration enumeration = indices.elements();
		while (enumeration.hasMoreElements()) {
			LOControlWrapper control = (LOControlWrapper)enumeration.nextElement();
			if (control.isSelected() == true) {
				int x = control.getRight();
				if (x >= max) {
					max = x;
					w = control;
				}
			}
		}
		return w;
	}

	/**
	 * Returns the top-most selected wrappers in a new vector from getSelectedControls, sorted by
	 * top edge for VERTICAL or by left edge otherwise. The layer vectors themselves are not
	 * reordered.
	 */
	private Vector sortObjectIndices(int direction)
	{
		Vector v = getSelectedControls();
		VectorSort	sort;

		if (direction == VERTICAL) {
			sort = new VerticalSort();
		} else {
			sort = new HorizontalSort();
		}
		sort.sort(v);

		return(v);
	}

	/**
	 * Spaces the sorted selection by centers. With distance -1, the first and last objects stay
	 * fixed and the distance between their centers is split evenly: centers at 15 and 115 with
	 * three objects give a spacing of 50, so the middle center moves to 65. Any other distance is
	 * a fixed step between centers, and the last object moves too. An object pushed past the right
	 * or bottom edge is moved back to touch it.
	 */
	private void distributeMiddleObjects(int direction, int distance)
	{
		LOControlWrapper last;
		int placeBetween = 0;
		int placePad = 0;
		int indxLast = 0;
		int vectorStart = 0;
		int	indx, spacing;
		int right;
		Vector v;

		Dimension size = getSize();

		if (getSelectedObjectCount() > 1) {

			v = sortObjectIndices(direction);

			switch (direction) {
			case HORIZONTAL:
				indx = v.size();

				if (distance == -1) {
					LOControlWrapper controlRight = (LOControlWrapper)v.elementAt(indx -1);
					
					last = controlRight;
					vectorStart = 0;

					// The center-to-center span is the last object's left edge minus the first
					// object's right edge, plus half of each width. Left 110 and right 20 with
					// widths 10 and 10 give 90 + 5 + 5 = 100.
					right = last.getLeft();
					spacing = last.getRight() - last.getLeft();
					spacing /= 2;

					last = (LOControlWrapper)v.elementAt(0);
					right -= last.getRight();

					last = (LOControlWrapper)v.elementAt(0);
					spacing += (last.getRight() - last.getLeft()) / 2;

					right += spacing;

					// Integer division drops the remainder, so a span of 101 over two gaps gives
					// steps of 50.
					spacing = right / (indx-1);
					indxLast = v.size() - 1;

				} else {
					last = (LOControlWrapper)v.elementAt(0);
					spacing = distance;
					indxLast = v.size();
					vectorStart = 0;
				}

				last = (LOControlWrapper)v.elementAt(vectorStart);
				indx = (last.getRight() - last.getLeft()) / 2;

				// placeBetween is the target center for the next object: the first object's center
				// plus one step.
				placeBetween = last.getLeft() + spacing + indx;

				for (int i = vectorStart + 1;  i < indxLast;  i++) {
					last = (LOControlWrapper)v.elementAt(i);

					indx = (last.getRight() - last.getLeft()) / 2;
					// Shifts the object so that its right edge minus half its width, which is its
					// center, lands on placeBetween.
					last.offsetRect(-(last.getRight() - indx - placeBetween), 0);
					// Clamping is applied before the next target is computed, so objects after a
					// clamped one are placed from its clamped position.
					if (last.getRight() > size.width) {
						last.offsetRect(size.width - last.getRight(), 0);
					}
					// The next target is taken from this object's new center, so steps accumulate
					// along the row.
					placeBetween = last.getLeft() + spacing + indx;
				}
			  	break;

			case VERTICAL:
				indx = v.size();

				if (distance == -1) {
					LOControlWrapper controlBottom = (LOControlWrapper)v.elementAt(indx -1);
					
					last = controlBottom;
					vectorStart = 0;

					right = last.getTop();
					spacing = last.getBottom() - last.getTop();
					spacing /= 2;

					last = (LOControlWrapper)v.elementAt(0);
					right -= last.getBottom();

					last = (LOControlWrapper)v.elementAt(0);
					spacing += (last.getBottom() - last.getTop()) / 2;

					right += spacing;

					spacing = right / (indx-1);
					indxLast = v.size() - 1;

				} else {
					last = (LOControlWrapper)v.elementAt(0);
					spacing = distance;
					indxLast = v.size();
					vectorStart = 0;
				}

				last = (LOControlWrapper)v.elementAt(vectorStart);
				indx = (last.getBottom() - last.getTop()) / 2;

				// placePad plays the vertical role of placeBetween: the target center for the next
				// object down.
				placePad = last.getTop() + spacing + indx;

				for (int i = vectorStart + 1;  i < indxLast;  i++) {
					last = (LOControlWrapper)v.elementAt(i);

					indx = (last.getBottom() - last.getTop()) / 2;
					last.offsetRect(0, -(last.getBottom() - indx - placePad));
					if (last.getBottom() > size.height) {
						last.offsetRect(0, size.height - last.getBottom());
					}
					placePad = last.getTop() + spacing + indx;
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Spaces the sorted selection by right edges, or by bottom edges vertically. With distance -1,
	 * the first and last edges stay fixed and the inner objects are stepped by their difference
	 * over n-1; right edges at 50 and 250 with five objects give steps of 50. Otherwise each
	 * object after the first gets its edge distance beyond the previous one, and objects past the
	 * area edge are pulled back inside.
	 */
	private void distributeBottomRightObjects(int direction, int distance)
	{
		LOControlWrapper last;
		int placeBetween = 0;
		int placePad = 0;
		int indxLast = 0;
		int vectorStart = 0;
		int	indx, spacing;
		int	right;
		Vector v;
		Dimension	size = getSize();

		if (getSelectedObjectCount() > 1) {

			v = sortObjectIndices(direction);

			switch (direction) {
				case HORIZONTAL:
					indx = v.size();
					last = (LOControlWrapper)v.elementAt(indx-1);

					if (distance == -1) {
						right = last.getRight();
						last = (LOControlWrapper)v.elementAt(0);
						right -= last.getRight();
						spacing = right / (indx-1);
						indxLast = v.size() - 1;

					} else {
						right = last.getRight();
						spacing = distance;
						indxLast = v.size();
					}

					last = (LOControlWrapper)v.elementAt(0);
					placeBetween = last.getRight() + spacing;

					for (int i = vectorStart+1; i < indxLast;  i++) {
						last = (LOControlWrapper)v.elementAt(i);
						last.offsetRect(-(last.getRight() - placeBetween), 0);
						if (last.getRight() > size.width) {
							last.offsetRect(size.width - last.getRight(), 0);
						}
						placeBetween = last.getRight() + spacing;
					}
			  		break;

			case VERTICAL:
				indx = v.size();
				last = (LOControlWrapper)v.elementAt(indx-1);

				if (distance == -1) {
					right = last.getBottom();

					last = (LOControlWrapper)v.elementAt(0);
					right -= last.getBottom();

					spacing = right / (indx-1);
					indxLast = v.size() - 1;

				} else {
					right = last.getBottom();
					spacing = distance;
					indxLast = v.size();
				}

				last = (LOControlWrapper)v.elementAt(0);
				placePad = last.getBottom() + spacing;

				for (int i = vectorStart+1; i < indxLast;  i++) {
					last = (LOControlWrapper)v.elementAt(i);
					last.offsetRect(0, -(last.getBottom() - placePad));
					if (last.getBottom() > size.height) {
						last.offsetRect(0, size.height - last.getBottom());
					}
					placePad = last.getBottom() + spacing;
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Spaces the sorted selection by left edges, or by top edges vertically. With distance -1, the
	 * first and last stay put and the inner objects are stepped by (last left - first left) /
	 * (n-1), so lefts at 0 and 90 with four objects land at 0, 30, 60 and 90. Otherwise the step
	 * is distance, and the last object moves too.
	 */
	private void distributeTopLeftObjects(int direction, int distance)
	{
		LOControlWrapper last;
		int placeBetween = 0;
		int placePad = 0;
		int indxLast = 0;
		int vectorStart = 0;
		int	indx, spacing;
		int	left;
		Vector v;
		Dimension	size = getSize();

		if (getSelectedObjectCount() > 1) {

			v = sortObjectIndices(direction);

			switch (direction) {
				case HORIZONTAL:
					indx = v.size();
					last = (LOControlWrapper)v.elementAt(indx-1);

					if (distance == -1) {
						left = last.getLeft();
						last = (LOControlWrapper)v.elementAt(0);
						left -= last.getLeft();
						spacing = left / (indx-1);
						indxLast = v.size() - 1;

					} else {
						last = (LOControlWrapper)v.elementAt(indx-1);
						left = last.getLeft();
						spacing = distance;
						indxLast = v.size();
					}

					last = (LOControlWrapper)v.elementAt(0);
					placeBetween = last.getLeft() + spacing;

					for (int i = vectorStart+1; i < indxLast;  i++) {
						last = (LOControlWrapper)v.elementAt(i);
						last.offsetRect(-(last.getLeft() - placeBetween), 0);
						// The clamp checks the right edge even though placement is by the left
						// edge, so a wide object near the border is pulled back until it fits.
						if (last.getRight() > size.width) {
							last.offsetRect(size.width - last.getRight(), 0);
						}
						placeBetween = last.getLeft() + spacing;
					}
					break;

				case VERTICAL:
					indx = v.size();
					last = (LOControlWrapper)v.elementAt(indx-1);

					if (distance == -1) {
						left = last.getTop();

						last = (LOControlWrapper)v.elementAt(0);
						left -= last.getTop();

						spacing = left / (indx-1);
						indxLast = v.size() - 1;

					} else {
						last = (LOControlWrapper)v.elementAt(indx-1);
						left = last.getTop();
						spacing = distance;
						indxLast = v.size();
					}

					last = (LOControlWrapper)v.elementAt(0);
					placePad = last.getTop() + spacing;

					for (int i = vectorStart+1; i < indxLast;  i++) {
						last = (LOControlWrapper)v.elementAt(i);
						last.offsetRect(0, -(last.getTop() - placePad));
						if (last.getBottom() > size.height) {
							last.offsetRect(0, size.height - last.getBottom());
						}
						placePad = last.getTop() + spacing;
					}
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Equalizes the gaps between objects. With distance -1, the span from the first left edge to
	 * the last right edge, minus the summed widths, is split over n-1 gaps: a span of 300 with
	 * three 50-pixel objects gives gaps of 75. Otherwise distance is the gap, and each object
	 * after the first is placed with its left edge one gap past the previous right edge.
	 */
	private void distributeBetweenObjects(int direction, int distance)
	{
		LOControlWrapper last;
		int	placeBetween = 0;
		int	placePad = 0;
		int	indxLast = 0;
		int	vectorStart = 0;
		int	indx, spacing;
		int	left, totalPixels=0;
		Vector	v;
		Dimension	size = getSize();

		if (getSelectedObjectCount() > 1) {

			v = sortObjectIndices(direction);

			switch (direction) {
				case HORIZONTAL:
					indx = v.size();

					// Sums the extent of every selected object along the axis, to subtract from
					// the overall span.
					for (int i = 0; i < indx; i++) {
						last = (LOControlWrapper)v.elementAt(i);
						totalPixels += (last.getRight() - last.getLeft());
					}

					last = (LOControlWrapper)v.elementAt(indx-1);
					left = last.getRight();
					last = (LOControlWrapper)v.elementAt(0);

					left -= last.getLeft();

					if (distance == -1) {
						spacing = (left-totalPixels) / (indx-1);
						indxLast = v.size() - 1;

					} else {
						spacing = distance;
						indxLast = v.size();
					}

					last = (LOControlWrapper)v.elementAt(0);
					placeBetween = last.getRight() + spacing;

					for (int i = vectorStart+1; i < indxLast;  i++) {

						last = (LOControlWrapper)v.elementAt(i);
						last.offsetRect(-(last.getLeft() - placeBetween), 0);
						if (last.getRight() > size.width) {
							last.offsetRect(size.width - last.getRight(), 0);
						}
						placeBetween = last.getRight() + spacing;
					}
					break;

				case VERTICAL:
					indx = v.size();

					for (int i = 0; i < indx; i++) {
						last = (LOControlWrapper)v.elementAt(i);
						totalPixels += (last.getBottom() - last.getTop());
					}

					last = (LOControlWrapper)v.elementAt(indx-1);
					left = last.getBottom();
					last = (LOControlWrapper)v.elementAt(0);

					left -= last.getTop();

					if (distance == -1) {
						spacing = (left-totalPixels) / (indx-1);
						indxLast = v.size() - 1;

					} else {
						spacing = distance;
						indxLast = v.size();
					}

					last = (LOControlWrapper)v.elementAt(0);
					placePad = last.getBottom() + spacing;

					indx = v.size();
					for (int i = vectorStart+1; i < indxLast;  i++) {
						last = (LOControlWrapper)v.elementAt(i);
						last.offsetRect(0, -(last.getTop() - placePad));
						if (last.getBottom() > size.height) {
							last.offsetRect(0, size.height - last.getBottom());
						}
						placePad = last.getBottom() + spacing;
					}
					break;

				default:
					break;
			}
		}

	}

	/**
	 * Moves each wrapper in the vector vertically so its top edge matches the top-most selected
	 * one; horizontal positions are untouched.
	 */
	private void alignVerticalTop(Vector indices)
	{
		Point		pt;
		
		LOControlWrapper controlTop = findTopSelectedControl(indices);
		pt = new Point(controlTop.getLeft(),
					   controlTop.getTop());
		
		Enumeration enumeration = indices.elements();
		while (enumeration.hasMoreElements()) {
			LOControlWrapper control = (LOControlWrapper)enumeration.nextElement();
			control.offsetRect(0, -(control.getTop() - pt.y));
		}
	}

	/**
	 * Moves each wrapper vertically so its bottom edge matches the lowest selected bottom; only
	 * the y part of pt is used.
	 */
	private void alignVerticalBottom(Vector indices)
	{
		int			bottom;
		Point		pt;

		LOControlWrapper controlBottom = findBottomSelectedControl(indices);
		pt = new Point(controlBottom.getRight(),
						controlBottom.getBottom());

		Enumeration enumeration = indices.elements();
		while (enumeration.hasMoreElements()) {
			LOControlWrapper control = (LOControlWrapper)enumeration.nextElement();
			control.offsetRect(0, -(control.getBottom() - pt.y));
		}
	}

	/**
	 * Aligns vertical centers on the middle of the selection's bounding box. With the box spanning
	 * 0 to 100, a control spanning 10 to 30 has its center at 20, so it moves down 30 to span 40
	 * to 60.
	 */
	private void alignVerticalCenter(Vector indices)
	{
		Point		pt;

		pt = findObjectsMassCtrPt(indices);

		Enumeration enumeration = indices.elements();
		while (enumeration.hasMoreElements()) {
			LOControlWrapper control = (LOControlWrapper)enumeration.nextElement();
			Point cp = findObjCenterPoint(control);
			control.offsetRect(0, -(cp.y - pt.y));
		}
	}

	/**
	 * Moves each wrapper horizontally so its left edge matches the leftmost selected left edge.
	 */
	private void alignHorizontalLeft(Vector indices)
	{
		Point pt;
		LOControlWrapper controlLeft = findLeftSelectedControl(indices);
		
		pt = new Point(controlLeft.getLeft(),
					   controlLeft.getTop());
		
		Enumeration enumeration = indices.elements();
		while (enumeration.hasMoreElements()) {
			LOControlWrapper control = (LOControlWrapper)enumeration.nextElement();
			control.offsetRect(-(control.getLeft() - pt.x), 0);
		}
	}

	/**
	 * Moves each wrapper horizontally so its right edge matches the rightmost selected right edge.
	 */
	private void alignHorizontalRight(Vector indices)
	{
		Point		pt;
		LOControlWrapper controlRight = findRightSelectedControl(indices);
		
		pt = new Point(controlRight.getRight(),
					   controlRight.getBottom());
		
		Enumeration enumeration = indices.elements();
		while (enumeration.hasMoreElements()) {
			LOControlWrapper control = (LOControlWrapper)enumeration.nextElement();
			control.offsetRect(-(control.getRight() - pt.x), 0);
		}
	}

	/**
	 * Aligns horizontal centers on the middle of the selection's bounding box, using integer
	 * midpoints for both the box and each control.
	 */
	private void alignHorizontalCenter(Vector indices)
	{
		Point		pt;

		pt = findObjectsMassCtrPt(indices);

		Enumeration enumeration = indices.elements();
		while (enumeration.hasMoreElements()) {
			LOControlWrapper control = (LOControlWrapper)enumeration.nextElement();
			Point cp = findObjCenterPoint(control);
			control.offsetRect(-(cp.x - pt.x), 0);
		}
	}
	
	/**
	 * Applies one vertical and one horizontal operation chosen by index codes, each routed by the
	 * switches below; a code without a case leaves that axis alone, and vertical work runs before
	 * horizontal. Fewer than two selected objects makes this a no-op.
	 */
	void doAlignDist(int vIndex, int vDist, int hIndex, int hDist)
	{
		if (getSelectedObjectCount() <= 1) {
			return;
		}
		
		Vector v = getSelectedControls();
		// The UndoMove is built from the selection before either switch moves anything.
		UndoMove move = new UndoMove(this, v);
		
		switch (vIndex) {
			case 2:
				alignVerticalCenter(v);
			 	break;
			case 4:
				alignVerticalTop(v);
			 	break;
			case 5:
				alignVerticalBottom(v);
			 	break;
			case 11:
				distributeTopLeftObjects(VERTICAL, vDist);
			 	break;
			case 9:
				distributeMiddleObjects(VERTICAL, vDist);
				break;
			case 12:
				distributeBottomRightObjects(VERTICAL, vDist);
			 	break;
			case 7:
				distributeBetweenObjects(VERTICAL, vDist);
			 	break;
		}

		switch (hIndex) {
			case 1:
				alignHorizontalLeft(v);
			 	break;
			case 2:
				alignHorizontalCenter(v);
			 	break;
			case 3:
				alignHorizontalRight(v);
			 	break;
			case 8:
				distributeTopLeftObjects(HORIZONTAL, hDist);
			 	break;
			case 9:
				distributeMiddleObjects(HORIZONTAL, hDist);
			 	break;
			case 10:
				distributeBottomRightObjects(HORIZONTAL, hDist);
			 	break;
			case 7:
				distributeBetweenObjects(HORIZONTAL, hDist);
			 	break;
		}
			
		// Only when moveComplete returns true are the new positions published: to LayoutLooper
		// when a figure exists, or as registry change events otherwise, followed by
		// content-changed, undo and repaint.
		if (move.moveComplete()) {
			if (fHandle != null) {
				LayoutLooper.requestMove(v, null);
			} else {
				fireObjectChangedEvent(v);
			}
			fireContentChangedEvent();
			fireUndoEvent(move);
			repaint(DELAY);
		}
	}
	
	/**
	 * Copying comes first so the clipboard holds the objects before doClear removes them.
	 */
	private void doCut()
	{
		doCopy();
		doClear();
	}
	
	/**
	 * Puts the top-most selected wrappers on the LayoutClipboard: as LayoutFormat bytes when there
	 * is no figure, or as the wrapper array when there is one. Glue whose two ends are both
	 * selected is appended first, so connections travel with their objects. If serialization
	 * fails, the trace is printed and the clipboard is left as it was.
	 */
	private void doCopy()
	{
		Vector selected = getSelectedControls();
		if (selected.size() == 0) {
			return;
		}
		addGlueWrappers(selected);
		
		Object data = null;
		if (fHandle == null) {
			try { 
				data = writeObjectsToByteArray(selected);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		} else {
			data = selected.toArray();
		}
		
		LayoutClipboard.getClipboard().copy(this, data);
	}
	
	/**
	 * The clipboard decides how to paste and calls back into this area, for example through
	 * pasteByteArrayClipboard, with fPasteStart as the location.
	 */
	private void doPaste() 
	{
		LayoutClipboard.getClipboard().paste(this, fPasteStart);
	}
	
	/**
	 * Rebuilds wrappers from bytes written by doCopy. Each non-glue wrapper is offset by
	 * pasteStepSize on both axes, given a unique bean name, registered and selected, and the whole
	 * list, glue included, becomes one UndoAdd. An exception is printed and ends the paste at that
	 * point.
	 */
	void pasteByteArrayClipboard(byte[] array, int pasteStepSize) 
	{
		try {
			Vector wrapper = readObjectsFromByteArray(array, null);
			
			if (wrapper == null || wrapper.isEmpty()) {
				return;
			}
			
			Enumeration enumeration = wrapper.elements();
			while (enumeration.hasMoreElements()) {
				LOControlWrapper controlWrapper = (LOControlWrapper) enumeration.nextElement();
				if (controlWrapper instanceof LOGlueWrapper) {
					continue;
				}
				
				controlWrapper.offsetRect(pasteStepSize, pasteStepSize);
				fTagManager.setUniqueName(controlWrapper.getBean());
				register(controlWrapper);
				selectObject(controlWrapper, true);
			}
	    	
			updateSelection();
			fireContentChangedEvent();
			fireUndoEvent(new UndoAdd(this, wrapper));
			repaint(DELAY);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	
	/**
	 * Serializes the base wrappers of every layer into one byte array; the vector is presized with
	 * the summed layer sizes.
	 */
	byte[] writeAllObjectsToByteArray() throws IOException
	{
		Vector wrappers = new Vector(getBaseWrapperCount());
		Enumeration baseWrapperEnum = fWrapperOwner.baseWrappers();
		while (baseWrapperEnum.hasMoreElements()) {
			wrappers.addElement(baseWrapperEnum.nextElement());
		}
		
		return writeObjectsToByteArray(wrappers);
	}
	
	/**
	 * Serializes the wrappers through LayoutFormat over an ObjectOutputStream and returns the
	 * collected bytes.
	 */
	private byte[] writeObjectsToByteArray(Vector wrappers) throws IOException 
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		LayoutFormat format = new LayoutFormat();
		
		format.writeWrappers(out, wrappers);
		
		byte[] array = bytes.toByteArray();
		bytes.close();
		return array;
	}
	
	/**
	 * Reads wrappers back through an ObjectInputStreamLoader tied to SimpleClassLoader.ourLoader,
	 * so bean classes resolve through that loader. pos is handed to LayoutFormat.readWrappers;
	 * paste passes null.
	 */
	private Vector readObjectsFromByteArray(byte[] array, Point pos) 
		throws OptionalDataException, ClassNotFoundException, IOException, LayoutFormatException 
	{	
		ByteArrayInputStream bytes = new ByteArrayInputStream(array);
		ObjectInputStreamLoader in = new ObjectInputStreamLoader(bytes, SimpleClassLoader.ourLoader);
		LayoutFormat format = new LayoutFormat();
		
		Vector wrappers = format.readWrappers(in, this, pos);
		bytes.close();
		return wrappers;
	}
	
	/**
	 * Clears the current selection first, so that afterwards only the copies are selected. Without
	 * a figure, the selection (plus glue between its members) is written to bytes and read back as
	 * new wrappers, which are named, registered and selected like a paste. With a figure,
	 * LayoutLooper makes the copies.
	 */
	void doDuplicate(LOControlWrapper parent, Point pos) 
	{
		Vector selected = getSelectedControls();
		if (selected.size() == 0) {
			return;
		}
		
		selectAll(false);
		updateSelection();
		
		// Without a figure, duplicate by serializing the selection;
		// otherwise let the looper duplicate the objects.
		if (fHandle == null) {
			addGlueWrappers(selected);
			
			try { 
				Vector wrappers = readObjectsFromByteArray(
						writeObjectsToByteArray(selected), pos);
				
				if (wrappers == null || wrappers.isEmpty()) {
					return;
				}
				
				Enumeration enumeration = wrappers.elements();
				while (enumeration.hasMoreElements()) {
					LOControlWrapper controlWrapper = (LOControlWrapper) enumeration.nextElement();
					// Glue is recognized here by control type rather than by class, and is left
					// out of naming, registration and selection.
					if (controlWrapper.getControlType() == LayoutFormat.GLUE) {
						continue;
					}
					
					fTagManager.setUniqueName(controlWrapper.getBean());
					register(controlWrapper);
					selectObject(controlWrapper, true);
				}
		    	
				updateSelection();
				fireContentChangedEvent();
				fireUndoEvent(new UndoAdd(this, wrappers));
				repaint(DELAY);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// A null parent makes the figure itself the parent of the copies; the result comes
			// back later through DuplicateObserver into duplicateComplete.
			LayoutLooper.duplicate(parent == null ? fHandle : parent.getBean(), selected, pos, new DuplicateObserver());
		}
	}
	
	/**
	 * Handles the LayoutLooper reply to a figure duplicate: an Object[] of six parallel arrays,
	 * read as handles, beans, proxies, names, tags used as parent keys, and selected flags. Each
	 * entry becomes a GObjectWrapper through addMLObject. A non-array result returns at once, and
	 * an array of another length only clears the selection and repaints.
	 */
	void duplicateComplete(Object result) 
	{
		if (result == null || !(result instanceof Object[])) {
			return;
		}
		selectAll(false);
		updateSelection();
		
		Object[] data = (Object[]) result;
		int numSelected = 0; 
		
		Vector selectedObjects = new Vector();
		if (data.length == 6) {
			Object[] handle = (Object[]) data[0];
			Object[] bean = (Object[]) data[1];
			Object[] proxy = (Object[]) data[2];
			Object[] name = (Object[]) data[3];
			Object[] tag = (Object[]) data[4];
			boolean[] isSelected = (boolean[]) data[5];
			
			numSelected = handle.length;
			for (int i = 0; i < numSelected; i++) {
				LOControlWrapper controlWrapper = addMLObject((MObjectProxy)proxy[i], 
						handle[i], bean[i], name[i], tag[i], -1);
				
				if (controlWrapper.isGObject()) {
					((GObjectWrapper)controlWrapper).setRootObject(fRootObject);
					((GObjectWrapper)controlWrapper).setObjectOwner(fObjectOwner);
					((GObjectWrapper)controlWrapper).setLayoutArea(this);
				}
				// A new wrapper is shown selected only when none of its ancestors is selected,
				// matching the rule that a selected container stands for its contents.
				boolean isShow = true;
				for (LOControlWrapper parent = controlWrapper.getParent();
						parent != null; parent = parent.getParent()) {
					if (parent.isSelected()) {
						isShow = false;
						break;
					}
				}
				if (isShow) {
					controlWrapper.setSelected(true);
				}
				// Only entries flagged in the sixth array go into the undo list, so undoing
				// removes those.
				if (isSelected[i]) {
					selectedObjects.addElement(controlWrapper);
				}
			}
		}
		updateSelection();
		if (numSelected > 0) {
			fireUndoEvent(new UndoAdd(this, selectedObjects));
		}
		repaint(DELAY);	
	}

	/**
	 * Lays out a container and its nested containers, except when the container itself is a
	 * LOGroupbox, which is left alone.
	 */
	static void forceLayout(Container c)
	{
		if (!(c instanceof LOGroupbox)) {
			recursiveLayout(c);
		}
	}

	/**
	 * Depth-first layout. Recursion skips LOTabLayer children, so tab pages are not laid out from
	 * here.
	 */
	private static void recursiveLayout(Container c)
	{
		c.doLayout();
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component cmp = c.getComponent(i);
			if ((cmp != null) && (cmp instanceof Container) && !(cmp instanceof LOTabLayer)) {
				recursiveLayout((Container)cmp);
			}
		}
	}

	public void addToLayer(Component cmp, int layer, int pos)
	{
		fRuntimeArea.addToLayer(cmp,layer, pos);
 	}

	/**
	 * Top-level wrappers stack in this area; a GObject child stacks in its parent's proxy if that
	 * proxy is a LayoutStackingArea. Other cases return null.
	 */
	private LayoutStackingArea getStackingArea(LOControlWrapper wrapper) 
	{
		LayoutStackingArea stackingArea = null;
		if (wrapper.getParent() == null) {
			stackingArea = this;
		} else if (wrapper.isGObject()) {
			GObjectProxy proxy = (GObjectProxy) wrapper.getParent().getControl();
			if (proxy instanceof LayoutStackingArea) {
				stackingArea = (LayoutStackingArea) proxy;
			}
		}
		return stackingArea;
	}

	/**
	 * Adds the wrapper to fWrapperOwner and, for a top-level wrapper, places its component. A
	 * positive stacking layer goes to that layer of the runtime area at position 0; a lightweight
	 * BEAN is parked in the holding area at index (layer size after insertion - pos). A new
	 * top-level GObject without a handle asks LayoutLooper to create it when a figure exists.
	 */
	public void addWrapper(LOControlWrapper wrapper, int pos, boolean newInstance) 
	{
		fWrapperOwner.addWrapper(wrapper, pos, newInstance);
		
		if (wrapper.getParent() == null) {
			LayoutStackingArea stackingArea = this;
			int index = fWrapperOwner.getLayer(wrapper).size();
			int layer = StackingPanel.getStackingLayerIndex(wrapper);
			
			if (layer > 0) {
				stackingArea.addToLayer(wrapper.getControl(), layer, 0);
			} else {
				if (wrapper.isLightweight()) {
					if (wrapper.getControlType() == LayoutFormat.BEAN) {
						fHoldingArea.add(wrapper.getControl(), index - pos);
					}
				}
			}
			
			if (wrapper.isGObject()) {
				GObjectWrapper controlWrapper = (GObjectWrapper) wrapper;
				if (fHandle != null &&  controlWrapper.getHandle() == null && newInstance) {
					LayoutLooper.requestGObjects(new LOWrapperOwner[] { this },
						                         new GObjectWrapper[] { controlWrapper },
						                         this);
				}
			}
		}
	}

	/**
	 * A GObject being deleted is also deleted through LayoutLooper before fWrapperOwner drops the
	 * wrapper.
	 */
	public void removeWrapper(LOControlWrapper wrapper, boolean delete) 
	{
		if (wrapper.isGObject() && delete) {
			LayoutLooper.deleteGObjects(new GObjectWrapper[] { (GObjectWrapper) wrapper }, null);
		}
		fWrapperOwner.removeWrapper(wrapper, delete);
	}

	public int getIndexOfWrapper(LOControlWrapper wrapper) {
		return fWrapperOwner.getIndexOfWrapper(wrapper);
	}

	public LOControlWrapper findWrapper(Object bean) {
		return fWrapperOwner.findWrapper(bean);
	}
	
	/**
	 * Records the wrapper under pos, replacing any earlier wrapper at that position; the table
	 * starts with capacity 2.
	 */
	void markWrapper(LOControlWrapper wrapper, int pos)
	{
		if (fMarkerTable == null) {
			fMarkerTable = new IntHashtable(2);
		} 
		fMarkerTable.put(pos, wrapper);
	}
	
	/**
	 * Returns null when nothing has been marked at pos or no marker has been set yet.
	 */
	LOControlWrapper getMarkedWrapper(int pos)
	{
		LOControlWrapper wrapper = null;
		if (fMarkerTable != null) {
			wrapper = (LOControlWrapper) fMarkerTable.get(pos);
		}
		return wrapper;
	}
	
	void clearMarkers()
	{
		if (fMarkerTable != null) {
			fMarkerTable.clear();
		}
	}
	
	/**
	 * Classifies the bean as BEAN when Beans.isInstanceOf reports it as a java.awt.Component, and
	 * as INVISIBLE otherwise, then adds it at the given bounds as a top-level object. The
	 * Component class is looked up once and cached in componentClass.
	 */
	final void addBeanExternal(Object bean, int x, int y, int width, int height) {
		int							type;

		if (Beans.isInstanceOf(bean,
				componentClass == null
				? (this.componentClass = loadClass("java.awt.Component"))
				: componentClass)) {
			type = LayoutFormat.BEAN;
		}
		else {
			type = LayoutFormat.INVISIBLE;
		}

		addObject(type, bean, new Rectangle(x, y, width, height), this);
 	}
	
	/**
	 * An MObjectProxy whose proxy is not created yet goes to LayoutLooper.prepareProxy; once
	 * created, its own type is used instead of the caller's. Other objects go straight to
	 * addLayoutObject with the caller's type.
	 */
	void addObject(int type, Object newObject, Rectangle pos, LOWrapperOwner parent) 
	{
 		if (newObject instanceof MObjectProxy) {
			MObjectProxy newProxy = (MObjectProxy) newObject;
			if (!newProxy.isProxyCreated()) {
				LayoutLooper.prepareProxy(this, newProxy, pos, parent);				
			} else {
				addLayoutObject(newProxy.getType(), newObject, pos, parent); 
			}
		} else {
			addLayoutObject(type, newObject, pos, parent); 
		}
	}
	
	/**
	 * Builds a wrapper for the object, sizes and places its component, selects it, adds it to the
	 * parent, names and registers it, and records an UndoAdd. An unknown type, for which
	 * buildWrapper returns null, adds nothing.
	 */
	private void addLayoutObject(int type, Object newObject, Rectangle pos, LOWrapperOwner parent) 
	{
		int index = -1;
		
		LOControlWrapper wrapper = LOControlWrapper.buildWrapper(type, newObject);
		if (wrapper == null) {
			return;
		}
		
		if (wrapper.isGObject()) {
			GObjectWrapper controlWrapper = (GObjectWrapper) wrapper;
			controlWrapper.setRootObject(fRootObject);
			controlWrapper.setObjectOwner(fObjectOwner);
			controlWrapper.setLayoutArea(this);
		}
		
		Point loc = new Point(pos.x, pos.y);
		// A null parent means the area itself, with insert index -2; a wrapper parent gets pos
		// converted from area coordinates into its own.
		if (parent == null) {
			index = -2;
			parent = this;
		} else if (parent != this) {
			((LOControlWrapper)parent).translateFromBaseCoordinates(loc);
			pos.setLocation(loc);
		}

		// The next paste lands one paste step down and to the right of this object: a drop at (40,
		// 60) with a step of 10 sets the paste start to (50, 70).
		int pastelen = LayoutClipboard.getClipboard().getPasteStepSize();
		loc.setLocation(loc.x + pastelen, loc.y + pastelen);
		setPasteLocation(loc);
		
		Component cmp = wrapper.getControl();
		Dimension d = cmp.getPreferredSize();
		// Widths or heights of 2 or less are replaced by the component's preferred size.
		if (pos.width <= 2) {
			pos.width = d.width;
		}
		if (pos.height <= 2) {
			pos.height = d.height;
		}
		
		// Single-line controls take their preferred height. A scrollbar takes its orientation from
		// the longer side and a fixed thickness of 16 with a length of at least 50, so 100x20
		// becomes 100x16 and 20x30 becomes 16x50.
		switch (type) {
			case LayoutFormat.CHECKBOX:
			case LayoutFormat.RADIO_BUTTON:
			case LayoutFormat.POPUP_MENU:
			case LayoutFormat.COMBOBOX:
			case LayoutFormat.TEXT_FIELD:
				pos.height = cmp.getPreferredSize().height;
				break;
			case LayoutFormat.SCROLLBAR:
				if (pos.width > pos.height) {
					pos.width = Math.max(pos.width, 50);
					pos.height = 16;
				} else {
					pos.width = 16;
					pos.height = Math.max(pos.height, 50);
				}
				break;
		}
		
		// The minimum is raised to MIN_DIM on each axis before the lower clamp, and the maximum is
		// applied after it, so the maximum wins when the two conflict.
		Dimension min = cmp.getMinimumSize();

		if (min.width < MIN_DIM) {
			min.width = MIN_DIM;
		}
		if (min.height < MIN_DIM) {
			min.height = MIN_DIM;
		}

		if (pos.width < min.width) {
			pos.width = min.width;
		}
		if (pos.height < min.height) {
			pos.height = min.height;
		}
		
		Dimension max = cmp.getMaximumSize();
		if (pos.width > max.width) {
			pos.width = max.width;
		}
		if (pos.height > max.height) { 
			pos.height = max.height;
		}	
		
		cmp.setBounds(pos);
		// The wrapper is selected before it is added, so the parent sees it as selected.
		selectObject(wrapper, true);
		parent.addWrapper(wrapper, index, true);
		
		if (wrapper.getNeedsLayout()) {
			recursiveLayout((Container)cmp);
		}
		
		// Only non-GObject wrappers are named and registered here; figure objects get their names
		// through LayoutLooper and addMLObject.
		if (!wrapper.isGObject()) {
			fTagManager.setNewUniqueName(wrapper.getBean());
			register(wrapper);
		}
		
		if (wrapper.isBean()) {
			addServices(wrapper);
		}
		
		if (!wrapper.isGObject()) {
			updateSelection();
		}
		fireContentChangedEvent();
		Vector v = new Vector(1);
		v.addElement(wrapper);
		fireUndoEvent(new UndoAdd(this, v));
		
		// Repaints the component's area plus a 2-pixel border, enough to cover its selection
		// handles.
		Point where = wrapper.getBaseLocation();
		d = cmp.getSize();
		repaint(DELAY, where.x - 2, where.y - 2, d.width + 4, d.height + 4);
		// Taking focus lets arrow keys and delete reach this area's key listener right after the
		// add.
		requestFocus();		
	}
	
	/**
	 * Wraps an object that exists on the figure side. The wrapper goes under the wrapper whose
	 * bean is tag, or under the area when tag is null, equals the root, or matches no wrapper, and
	 * the bean is registered under that parent's bean. index is passed through to addWrapper
	 * unchanged.
	 */
	LOControlWrapper addMLObject(MObjectProxy proxy, Object handle, Object bean,
								 Object name, Object tag, int index) 
	{	
		LOControlWrapper controlWrapper = new GObjectWrapper(proxy, handle, bean, name);
		((GObjectWrapper)controlWrapper).setRootObject(fRootObject);
		((GObjectWrapper)controlWrapper).setObjectOwner(fObjectOwner);
		((GObjectWrapper)controlWrapper).setLayoutArea(this);	
	
		LOWrapperOwner parent = this;
		Object parentBean  = fRootObject;
		if (tag != null && tag != fRootObject) {
			LOControlWrapper wrapper = findWrapper(tag);
			if (wrapper != null) {
				parent = wrapper;
				parentBean = wrapper.getBean();
			}
		}
		parent.addWrapper(controlWrapper, index, true);

		Object[] selection = {bean}; 
		boolean isEnclosure = controlWrapper.isEnclosure();
		ObjectRegistry.getLayoutRegistry().register(selection, parentBean, -1, fObjectOwner, isEnclosure);	
		
		return controlWrapper;
	}
	
	/**
	 * Moves each bean-layer component from the holding area into layer 100 of the runtime area,
	 * lays out containers through forceLayout and starts applets; hideBeans reverses this. The
	 * Container and Applet classes are looked up once and cached.
	 */
	void showBeans()
	{
		Vector v = fWrapperOwner.getLayer(LayoutWrapperOwner.BEAN_LAYER);
		Enumeration enumeration = v.elements();
		while (enumeration.hasMoreElements()) {
			LOControlWrapper wrapper  = (LOControlWrapper)enumeration.nextElement();
			Component cmp = wrapper.getControl();

			fHoldingArea.remove(cmp);
			addToLayer(cmp,100,0);

			if (Beans.isInstanceOf(cmp,
					containerClass == null
					? (this.containerClass = loadClass("java.awt.Container"))
					: containerClass)) {
				forceLayout((Container)Beans.getInstanceOf(cmp,
						containerClass == null
						? (this.containerClass = loadClass("java.awt.Container"))
						: containerClass));
			}

			// Start applets.
			if (Beans.isInstanceOf(cmp,
					appletClass == null
					? (this.appletClass = loadClass("java.applet.Applet"))
					: appletClass)) {
				((Applet)Beans.getInstanceOf(cmp,
						appletClass == null
						? (this.appletClass = loadClass("java.applet.Applet"))
						: appletClass)).start();
			}
		}
 	}
	
	/**
	 * Stops applets, calling Thread.yield after each stop, then detaches each bean-layer component
	 * from its current parent and parks it in the holding area.
	 */
	void hideBeans() 
	{
		Vector v = fWrapperOwner.getLayer(LayoutWrapperOwner.BEAN_LAYER);
		Enumeration enumeration = v.elements();
		while (enumeration.hasMoreElements()) {
			LOControlWrapper wrapper = (LOControlWrapper)enumeration.nextElement();
			Component cmp = wrapper.getControl();

			if (Beans.isInstanceOf(cmp,
					appletClass == null
					? (this.appletClass = loadClass("java.applet.Applet"))
					: appletClass)) {
 				((Applet)Beans.getInstanceOf(cmp,
						appletClass == null
						? (this.appletClass = loadClass("java.applet.Applet"))
						: appletClass)).stop();
				Thread.yield();
			}

			Container parent = cmp.getParent();
			if (parent != null) {
				parent.remove(cmp);
			}
			fHoldingArea.add(cmp);
		}
	}

	/**
	 * Wrappers without a bean are not registered.
	 */
	void register(LOControlWrapper controlWrapper) 
	{
 		if (controlWrapper.getBean() != null) {
			registerNow(controlWrapper);
 		}		    
	}

	/**
	 * Registers the bean at index -1 under the root, or for a nested wrapper under its component's
	 * AWT parent. Tab and card panels also register their subpanels under the panel, then every
	 * wrapper on every tab layer. Other enclosures register their sublayer recursively.
	 */
	private void registerNow(LOControlWrapper controlWrapper)
	{
		Object[] selection = {controlWrapper.getBean()};
		int       index = -1;
		Object    parent = getRootObject();
		int       controlType = controlWrapper.getControlType();
		
		if (controlWrapper.getParent() != null) {
			parent = controlWrapper.getControl().getParent();
		}
		
		boolean isEnclosure = controlWrapper.isEnclosure();
		ObjectRegistry.getLayoutRegistry().register(selection, parent, index, fObjectOwner, isEnclosure);
		if (isEnclosure) {
			
			if (controlType == LayoutFormat.TAB_PANEL ||
					controlType == LayoutFormat.CARD_PANEL) {
				SubpanelOwner panelOwner = (SubpanelOwner) controlWrapper.getControl();
				int count = panelOwner.getSubpanelCount();
				Object[] panels = new Object[count];
				for (int i = 0; i < count; i++) {
					panels[i] = panelOwner.getSubpanel(i);
				}
				ObjectRegistry.getLayoutRegistry().register(panels, panelOwner, -1, fObjectOwner, true);
				for(Enumeration enum1 = ((LOTabWrapper)controlWrapper).getTabLayers().elements() ; enum1.hasMoreElements();) {
					for(Enumeration enum2 = ((Vector)enum1.nextElement()).elements();enum2.hasMoreElements();) {
						register((LOControlWrapper)enum2.nextElement());
					}
				}
				
			} else { 
				Vector sublayer = controlWrapper.getSublayer();
				if (sublayer != null) {
					Enumeration enum1 = sublayer.elements();
					while (enum1.hasMoreElements()) {
						register((LOControlWrapper)enum1.nextElement());
					}
				}
			}
		}
	}

	/**
	 * Registers every non-glue base wrapper, then attaches the change and selection listeners.
	 */
	void registerAll()
	{
		Enumeration enumeration = fWrapperOwner.baseWrappers();
		while (enumeration.hasMoreElements()) {
			LOControlWrapper controlWrapper  = (LOControlWrapper)enumeration.nextElement();
			if (controlWrapper.getControlType() != LayoutFormat.GLUE) {
				register(controlWrapper);
			}
		}

		ObjectRegistry.getLayoutRegistry().addObjectRegistryListener(fChangeListener);
		ObjectRegistry.getLayoutRegistry().addItemListener(fSelectionListener);
	}

	/**
	 * Detaches both listeners first, then clears the registry selection if this area had one, so
	 * the cleared selection does not come back through selectObjects.
	 */
	void unregisterAll() {
		ObjectRegistry.getLayoutRegistry().removeItemListener(fSelectionListener);
		ObjectRegistry.getLayoutRegistry().removeObjectRegistryListener(fChangeListener);
		
		if (hasSelection()) {
			ObjectRegistry.getLayoutRegistry().setSelected(null, false, true);
		}
	}

	void addService(String key, Object service)
	{
		fServiceRegistry.registerService(key, service);
	}

	/**
	 * Tells each ServiceClient bean, in all layers and sublayers, that fServiceRegistry is no
	 * longer available.
	 */
	void removeServices()
	{
		Enumeration enumeration = allWrappers();
		while (enumeration.hasMoreElements()) {
			LOControlWrapper wrapper = (LOControlWrapper)enumeration.nextElement();
			if (wrapper.isBean()) {
				Object b = wrapper.getBean();
				if (Beans.isInstanceOf(b, serviceClientClass == null 
						? (this.serviceClientClass = loadClass("com.mathworks.beans.ServiceClient"))
						: serviceClientClass)) {
					((ServiceClient)Beans.getInstanceOf(b, serviceClientClass == null
							? (this.serviceClientClass = loadClass("com.mathworks.beans.ServiceClient"))
							: serviceClientClass)).servicesUnavailable(fServiceRegistry);
				}
			}
		}
	}

	/**
	 * Offers fServiceRegistry, which includes this area under LAYOUT_AREA_SERVICE, to each
	 * ServiceClient bean in all layers and sublayers.
	 */
	void addServices()
	{
		Enumeration enumeration = allWrappers();
		while (enumeration.hasMoreElements()) {
			LOControlWrapper wrapper = (LOControlWrapper)enumeration.nextElement();
			if (wrapper.isBean()) {
				Object b = wrapper.getBean();
				if (Beans.isInstanceOf(b, serviceClientClass == null 
						? (this.serviceClientClass = loadClass("com.mathworks.beans.ServiceClient"))
						: serviceClientClass)) {
					((ServiceClient)Beans.getInstanceOf(b, serviceClientClass == null
							? (this.serviceClientClass = loadClass("com.mathworks.beans.ServiceClient"))
							: serviceClientClass)).servicesAvailable(fServiceRegistry);
				}
			}
		}
	}

	/**
	 * A bean wrapper notifies its bean if it is a ServiceClient; an enclosure recurses into the
	 * children from wrappers(), so beans nested in containers are reached too.
	 */
	void removeServices(LOControlWrapper wrapper)
	{
		if (wrapper.isBean()) {
			Object b = wrapper.getBean();
			if (Beans.isInstanceOf(b, serviceClientClass == null 
					? (this.serviceClientClass = loadClass("com.mathworks.beans.ServiceClient"))
					: serviceClientClass)) {
				((ServiceClient)Beans.getInstanceOf(b, serviceClientClass == null
						? (this.serviceClientClass = loadClass("com.mathworks.beans.ServiceClient"))
						: serviceClientClass)).servicesUnavailable(fServiceRegistry);
			}
		}
		else if (wrapper.isEnclosure()) {
			Enumeration wins = wrapper.wrappers();
			if (wins != null) {
				while (wins.hasMoreElements()) {
					removeServices((LOControlWrapper)wins.nextElement());
				}
				return;
			}
		}
	}

	/**
	 * Mirror of removeServices for one wrapper, including recursion into an enclosure's children.
	 */
	void addServices(LOControlWrapper wrapper)
	{
		if (wrapper.isBean()) {
			Object b = wrapper.getBean();
			if (Beans.isInstanceOf(b, serviceClientClass == null 
					? (this.serviceClientClass = loadClass("com.mathworks.beans.ServiceClient"))
					: serviceClientClass)) {
				((ServiceClient)Beans.getInstanceOf(b, serviceClientClass == null
						? (this.serviceClientClass = loadClass("com.mathworks.beans.ServiceClient"))
						: serviceClientClass)).servicesAvailable(fServiceRegistry);
			}
		} else if (wrapper.isEnclosure()) {
			Enumeration wins = wrapper.wrappers();
			if (wins != null) {
				while (wins.hasMoreElements()) {
					addServices((LOControlWrapper)wins.nextElement());
				}
				return;
			}
		}
	}

	void unregister(LOControlWrapper controlWrapper) {
		Object[] selection = {controlWrapper.getBean()};
		ObjectRegistry.getLayoutRegistry().unregister(selection);
	}
	
	/**
	 * Reports a stacking change to the registry. The parent is the root for top-level wrappers,
	 * the parent's bean for a GObject parent, and the component's AWT parent otherwise. The
	 * callers here pass 0 for the back and -1 for the front.
	 */
	void move(LOControlWrapper controlWrapper, int pos) {
		Object[] selection = {controlWrapper.getBean()};
		Object parent = getRootObject();
		LOControlWrapper parentWrapper = controlWrapper.getParent();
		if (parentWrapper != null) {
			if (parentWrapper.isGObject()) {
				parent = parentWrapper.getBean();
			} else {
				parent = controlWrapper.getControl().getParent();
			}
		}
		
		ObjectRegistry.getLayoutRegistry().move(selection, parent, pos);
	}

	/**
	 * Collects the selected beans, stores their count in fSelectionCount, fires the
	 * selection-changed command and sends the selection to the registry. With nothing selected,
	 * the root object is sent instead, so the registry selection is not left empty.
	 */
	void updateSelection()
	{
		Object[] selection = getSelectedObjects();
		if (selection == null) {
			fSelectionCount = 0;
			selection = new Object[] {getRootObject()};
		} else {
			fSelectionCount = selection.length;
		}
		fireSelectionChangedEvent(fSelectionCount);
		ObjectRegistry.getLayoutRegistry().setSelected(selection, true);
	}
	
	/**
	 * Returns null when nothing is selected. Otherwise the array is sized by
	 * getSelectedObjectCount and filled from the same wrappers() enumeration that produced the
	 * count.
	 */
	private Object[] getSelectedObjects()
	{
		Object[] selection = null;
		int len = getSelectedObjectCount();
		if (len != 0) {
			selection = new Object[len];
			Enumeration enumeration = wrappers();
			int i = 0;
			while (enumeration.hasMoreElements() && i < len) {
				LOControlWrapper controlWrapper = (LOControlWrapper)enumeration.nextElement();
				if (controlWrapper.isSelected()) {
					selection[i++] = controlWrapper.getBean();
				}
			}
		}
		return selection;
	}
	
	/**
	 * Targets the control under the last mouse press rather than the selection, and hands its
	 * handle to LayoutLooper to show the property page.
	 */
	private void editExternalProperty() 
	{
		LOControlWrapper wrapper = findControl(fMouseStart);
		if (wrapper != null) {
			LayoutLooper.showPropertyPage(((GObjectWrapper)wrapper).getHandle());
		}	
	}

	/**
	 * With no selection, the figure handle is the only target. Otherwise the target is the handles
	 * of the top-most selected controls, each cast to MObjectWrapper.
	 */
	void editCallback(String callbackName)
	{
		Vector selection = getSelectedControls();
		if (selection == null || selection.size() == 0) {
			Object[] handles = {fHandle};
			LayoutLooper.editCallback(fHandle, handles, callbackName);
		} else {
			Object[] handles = new Object[selection.size()];
			for (int i = 0; i < selection.size(); i++) {
				handles[i] = ((MObjectWrapper)selection.elementAt(i)).getHandle();
			}
			LayoutLooper.editCallback(fHandle, handles, callbackName);
		}
	}
	
	/**
	 * Returns null, not an empty vector, when no wrapper in the layer is selected.
	 */
	private Vector getSelectedInLayer(Vector wrappers)
	{
		Vector selected = null;
		Enumeration enumeration = wrappers.elements();
		while (enumeration.hasMoreElements()) {
			LOControlWrapper wrapper = (LOControlWrapper)enumeration.nextElement();
			if (wrapper.isSelected()) {
				if (selected == null) {
					selected = new Vector(wrappers.size());
				}
				selected.addElement(wrapper);
			}
		}
		return selected;
	}
	
	/**
	 * Reports whether some selected wrapper can move in the direction, where index 0 is the back
	 * of the layer. FORWARD scans from the front end and returns true when a selected wrapper lies
	 * behind an unselected one: [A*, B, C*] can move forward, [A, B, C*] cannot. BACKWARD does the
	 * same from the back end. Layers with fewer than two wrappers cannot reorder.
	 */
	private boolean canReorder(Vector wrappers, int direction) {
		int len = wrappers.size();
		if (len < 2) {
			return false;
		}
		
		LOControlWrapper wrapper;
		boolean isPastUnselected;
		if (direction == FORWARD) {
			isPastUnselected = false;
			for (int i = len - 1; i >= 0; i--) {
				wrapper = (LOControlWrapper)wrappers.elementAt(i); 
				if (isPastUnselected) {
					if (wrapper.isSelected()){
						return true;
					}
				} else {
					if (!wrapper.isSelected()) {
						isPastUnselected = true;
					}
				}
			}	
			return false;
		} else if (direction == BACKWARD) {
			isPastUnselected = false;
			for (int i = 0; i < len; i++) {
				wrapper = (LOControlWrapper)wrappers.elementAt(i); 
				if (isPastUnselected) {
					if (wrapper.isSelected()) {
						return true;
					}
				} else {
					if (!wrapper.isSelected()) {
						isPastUnselected = true;
					}
				}
			}
			return false;
		}
		return false;
	}
	
	/* Re-order the wrappers in a layer and the Swing components */
	
	private void moveToBack(Vector wrappers)
	{
		// canReorder has already confirmed a selected wrapper in this layer, so selected is not
		// null here.
		Vector selected = getSelectedInLayer(wrappers);
		
		int len = selected.size();
		int last = len - 1;
		// Inserting the selected wrappers at 0 from last to first keeps their relative order:
		// selected [B, D] ends as [B, D, ...].
		for (int i = last; i >= 0; i--) {
			LOControlWrapper wrapper = (LOControlWrapper)selected.elementAt(i);
			
			wrappers.removeElement(wrapper);
			wrappers.insertElementAt(wrapper, 0); // 0 means insert at bottom of z-order
			
			Component aComponent = wrapper.getControl();
			Container parent = aComponent.getParent();
			
			// In AWT, a higher child index paints further back, so re-adding the component at the
			// end sends it to the back.
			if (parent != null) {
				parent.remove(aComponent);
				parent.add(aComponent);
			}
			
			move(wrapper, 0); // 0 means to move to back: to go to the bottom of z-order
			
			if (wrapper.isGObject()) {
				LayoutLooper.moveToBack((GObjectWrapper)wrapper);
			}
		}
	}
	
	/**
	 * Handles every layer that has a selected wrapper able to move back, adding each layer to the
	 * UndoReorder before changing it. Notices and repaint follow only if reorderComplete reports a
	 * change.
	 */
	void MoveToBack() 
	{
		Enumeration enumeration = fWrapperOwner.layers();
		UndoReorder reorder = new UndoReorder(this, 1);
		while (enumeration.hasMoreElements()) {
			Vector wrappers = (Vector) enumeration.nextElement();
			if (!canReorder(wrappers, BACKWARD)) {
				continue;
			}
			reorder.addLayer(wrappers);
			moveToBack(wrappers);
		}
		
		if (reorder.reorderComplete()) {
			fireContentChangedEvent();
			fireUndoEvent(reorder);
			repaint(DELAY);
		}
	}
	
	/**
	 * Swaps each selected wrapper with an unselected one just behind it. The scan runs from the
	 * back, so a run of selected wrappers moves back together: [A, B*, C*] becomes [B, C, A].
	 */
	private void moveBackward(Vector wrappers)
	{
		int len = wrappers.size();
		
		LOControlWrapper wrapper;
		LOControlWrapper prevWrapper;
		for (int i = 1; i < len; i++) {
			wrapper = (LOControlWrapper)wrappers.elementAt(i); 
			prevWrapper = (LOControlWrapper)wrappers.elementAt(i - 1); 
			
			if (!wrapper.isSelected() || prevWrapper.isSelected()) {
				continue;
			}
			
			wrappers.removeElementAt(i);
			wrappers.insertElementAt(wrapper, i - 1);
			
			Component aComponent = wrapper.getControl();
			Container parent = aComponent.getParent();
			
			// The AWT children are swapped only when the parent holds exactly this layer's
			// components, because AWT order is the reverse of the wrapper order: with three
			// components, wrapper 1 is AWT index 1 and moves to AWT index 2.
			if (parent != null && parent.getComponentCount() == len) {
				// Swing always inserts at the top of the z-order
				int swingIndex = len - i - 1;
				parent.remove(swingIndex);
				parent.add(aComponent, swingIndex + 1);
			}
			
			// For a GObject, the registry position is the neighbor's index in the registry's child
			// list, not the layer index, and LayoutLooper moves the figure object too.
			if (wrapper.isGObject()) {
				LOControlWrapper parentWrapper = prevWrapper.getParent();
				Vector children = null;
				if (parentWrapper == null) {
					children = ObjectRegistry.getLayoutRegistry().getChildren(getRootObject());
				} else {
					children = ObjectRegistry.getLayoutRegistry().getChildren(parentWrapper.getBean());
				}
				move(wrapper, 
						children.indexOf(prevWrapper.getBean()));
				LayoutLooper.moveBackward((GObjectWrapper)wrapper);
			} else {
				move(wrapper, i - 1);
			}
		}
	}
	
	void MoveBackward()
	{
		Enumeration enumeration = fWrapperOwner.layers();
		UndoReorder reorder = new UndoReorder(this, 1);
		while (enumeration.hasMoreElements()) {
			Vector wrappers = (Vector) enumeration.nextElement();
			if (!canReorder(wrappers, BACKWARD)) {
				continue;
			}
			reorder.addLayer(wrappers);
			moveBackward(wrappers);
		}
		
		if (reorder.reorderComplete()) {
			fireContentChangedEvent();
			fireUndoEvent(reorder);
			repaint(DELAY);
		}
	}
	
	/**
	 * Moves each selected wrapper, in layer order, to the end of the layer (the front) and re-adds
	 * its component at AWT index 0, which paints on top; going in order keeps their relative
	 * stacking.
	 */
	private void moveToFront(Vector wrappers)
	{
		LOControlWrapper wrapper;
		Vector selected = getSelectedInLayer(wrappers);
		
		Enumeration enumeration = selected.elements();
		while (enumeration.hasMoreElements()) {
			wrapper = (LOControlWrapper)enumeration.nextElement();
			
			wrappers.removeElement(wrapper);
			wrappers.addElement(wrapper);
			
			Component aComponent = wrapper.getControl();
			Container parent = aComponent.getParent();
			
			if (parent != null) {
				parent.remove(aComponent);
				parent.add(aComponent, 0);
			}
			
			move(wrapper, -1); // -1 means to move to front: to go to top of z-order
			
			if (wrapper.isGObject()) {
				LayoutLooper.moveToFront((GObjectWrapper)wrapper);
			}
		}
	}
	
	/**
	 * Forward counterpart of MoveToBack: each layer that can move forward is added to the
	 * UndoReorder, then changed.
	 */
	void MoveToFront() 
	{
		Enumeration enumeration = fWrapperOwner.layers();
		UndoReorder reorder = new UndoReorder(this, 0);
		while (enumeration.hasMoreElements()) {
			Vector wrappers = (Vector) enumeration.nextElement();
			if (!canReorder(wrappers, FORWARD)) {
				continue;
			}
			reorder.addLayer(wrappers);
			moveToFront(wrappers);
		}
		
		if (reorder.reorderComplete()) {
			fireContentChangedEvent();
			fireUndoEvent(reorder);
			repaint(DELAY);
		}
	}
	
	/**
	 * Swaps each selected wrapper with an unselected one just in front of it. The scan runs from
	 * the front, so a run of selected wrappers moves forward together.
	 */
	private void moveForward(Vector wrappers)
	{
		int len = wrappers.size();
		
		LOControlWrapper wrapper;
		LOControlWrapper nextWrapper;
		for (int i = len-2; i >= 0; i--) {
			wrapper = (LOControlWrapper)wrappers.elementAt(i); 
			nextWrapper = (LOControlWrapper)wrappers.elementAt(i + 1); 
			
			if (!wrapper.isSelected() || nextWrapper.isSelected()) {
				continue;
			}
			
			wrappers.removeElementAt(i);
			wrappers.insertElementAt(wrapper, i+1);
			
			Component aComponent = wrapper.getControl();
			Container parent = aComponent.getParent();
			
			// Same reversed-index mapping as moveBackward, with the component moving one AWT index
			// toward the front.
			if (parent != null && parent.getComponentCount() == len) {
				// Swing always inserts at the top of the z-order
				int swingIndex = len - i - 1;
				parent.remove(swingIndex);
				parent.add(aComponent, swingIndex - 1);
			}
			
			if (wrapper.isGObject()) {
				LOControlWrapper parentWrapper = nextWrapper.getParent();
				Vector children = null;
				if (parentWrapper == null) {
					children = ObjectRegistry.getLayoutRegistry().getChildren(getRootObject());
				} else {
					children = ObjectRegistry.getLayoutRegistry().getChildren(parentWrapper.getBean());
				}
				move(wrapper, 
						children.indexOf(nextWrapper.getBean()));
				LayoutLooper.moveForward((GObjectWrapper)wrapper);
			} else {
				move(wrapper, i + 1);
			}
		}
	}
	
	/**
	 * Forward counterpart of MoveBackward, with a notice and repaint only when the reorder changed
	 * something.
	 */
	void MoveForward()
	{
		Enumeration enumeration = fWrapperOwner.layers();
		UndoReorder reorder = new UndoReorder(this, 0);
		while (enumeration.hasMoreElements()) {
			Vector wrappers = (Vector) enumeration.nextElement();
			if (!canReorder(wrappers, FORWARD)) {
				continue;
			}
			reorder.addLayer(wrappers);
			moveForward(wrappers);
		}
		
		if (reorder.reorderComplete()) {
			fireContentChangedEvent();
			fireUndoEvent(reorder);
			repaint(DELAY);
		}
	}
	
	/**
	 * Deletes the top-most selected wrappers together with any glue attached to them or to
	 * anything inside them. The UndoDelete is built before anything is removed. Each wrapper
	 * withdraws its services, leaves the registry and is removed from its parent wrapper or from
	 * the area; then the glue is disconnected and removed.
	 */
	private void doClear() 
	{
		Vector selected = getSelectedControls();
		
		if (selected.isEmpty()) {
			return;
		}
		
		Vector glueWrappers = getConnectedGlueWrappers(selected);
		
		UndoDelete delete = new UndoDelete(this, selected, glueWrappers);
		Enumeration enumeration = selected.elements();
		while (enumeration.hasMoreElements()) {
			LOControlWrapper wrapper = (LOControlWrapper) enumeration.nextElement();
			removeServices(wrapper);
			unregister(wrapper);
			
			LOControlWrapper parent = wrapper.getParent();
			
			if (parent != null) {
				parent.removeWrapper(wrapper, true);
			} else {
				removeWrapper(wrapper, true);
			}
			
	    	selectObject(wrapper, true);
		}
		
		if (glueWrappers != null) {
			enumeration = glueWrappers.elements();
			while (enumeration.hasMoreElements()) {
				LOGlueWrapper wrapper = (LOGlueWrapper) enumeration.nextElement();
				wrapper.disconnect();
				removeWrapper(wrapper, true);
			}
		}
    	
		updateSelection();
		fireContentChangedEvent();
		fireUndoEvent(delete);
		repaint(DELAY);
	}
	
	/**
	 * Removes each glue connection that has a selected end, leaving the objects in place. The glue
	 * is taken straight out of the glue layer, and the change is recorded as an UndoConnect.
	 */
	private void doDisconnect()
	{
		if (fSelectionCount == 0) {
			return;
		}
		if (fWrapperOwner.getLayer(LayoutWrapperOwner.GLUE_LAYER).isEmpty()) {
			return;
		}
		Vector glueWrappers = new Vector(
				fWrapperOwner.getLayer(LayoutWrapperOwner.GLUE_LAYER).size());
		Enumeration enumeration = fWrapperOwner.getLayer(LayoutWrapperOwner.GLUE_LAYER).elements();
		while (enumeration.hasMoreElements()) {
			LOGlueWrapper wrapper = (LOGlueWrapper) enumeration.nextElement();
			if (wrapper.getSource().isSelected() || wrapper.getTarget().isSelected()) {
				glueWrappers.addElement(wrapper);
			}
		}	
		
		if (glueWrappers.isEmpty()) {
			return;
		}
		
		UndoConnect undo = new UndoConnect(this, false, glueWrappers);
		enumeration = glueWrappers.elements();
		while (enumeration.hasMoreElements()) {
			LOGlueWrapper wrapper = (LOGlueWrapper) enumeration.nextElement();
			wrapper.disconnect();
			fWrapperOwner.getLayer(LayoutWrapperOwner.GLUE_LAYER).removeElement(wrapper);
		}
		
		fireContentChangedEvent();
		fireUndoEvent(undo);
		repaint(DELAY);
	}
	
	/**
	 * Runs the same test as doDisconnect without changing anything.
	 */
	boolean canDisconnect()
	{
		if (fSelectionCount == 0) {
			return false;
		}
		if (fWrapperOwner.getLayer(LayoutWrapperOwner.GLUE_LAYER).isEmpty()) {
			return false;
		}
		Enumeration enumeration = fWrapperOwner.getLayer(LayoutWrapperOwner.GLUE_LAYER).elements();
		while (enumeration.hasMoreElements()) {
			LOGlueWrapper wrapper = (LOGlueWrapper) enumeration.nextElement();
			if (wrapper.getSource().isSelected() || wrapper.getTarget().isSelected()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns true when at least one wrapper's selected state had to change.
	 */
	boolean selectAll(boolean value)
	{
		Enumeration enumeration = wrappers();
		boolean notify = false;
		while (enumeration.hasMoreElements()) {
			LOControlWrapper controlWrapper = (LOControlWrapper)enumeration.nextElement();
			if (controlWrapper.isSelected() != value) {
				selectObject(controlWrapper, value);
				notify = true;
			}
		}
		return notify;
	}
	
	/**
	 * Uses rubber-band selection with no rectangle and no shift, so each wrapper is a candidate,
	 * subject to its one-parent rule.
	 */
	void selectAllObjects(boolean value)
	{
		handleAntTrackingSelection(null, false);
	}
	
	/**
	 * Searches from the front of the layer for a selected wrapper whose resize handle lies under
	 * pt, and searches each wrapper's layers from index 1 upward before moving to the next
	 * wrapper.
	 */
	private LOControlWrapper findHandleInLayer(Vector v, Point pt)
	{
		for (int i = v.size() - 1; i >= 0; --i) {
			LOControlWrapper controlWrapper = (LOControlWrapper)v.elementAt(i);
			if (controlWrapper.isSelected() && controlWrapper.ptOverResizehandle(pt)) {
				return controlWrapper;
			}
			
			Vector[] list = controlWrapper.getLayers();
			if (list != null) {
				for (int l = 1; l < list.length; l++) {
					LOControlWrapper found = findHandleInLayer(list[l], pt);
					if (found != null) {
						return found;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Searches layers from the highest index down, returning the first handle hit.
	 */
	private LOControlWrapper findHandle(Point pt)
	{
		for (int i = fWrapperOwner.getNumberOfLayers() - 1; i >= 0; --i) {
			LOControlWrapper controlWrapper = findHandleInLayer(
					fWrapperOwner.getLayer(i), pt);
			if (controlWrapper != null) {
				return controlWrapper;
			}
		}
		return null;
	}
	
	/**
	 * Returns the deepest wrapper under pt: the frontmost hit in this layer, or a hit inside its
	 * sublayer.
	 */
	private LOControlWrapper findControlInLayer(Vector v, Point pt)
	{
		for (int i = v.size() - 1; i >= 0; --i) {
			LOControlWrapper controlWrapper = (LOControlWrapper)v.elementAt(i);
			if (controlWrapper.ptInControlRect(pt)) {
				Vector list = controlWrapper.getSublayer();
				if (list != null) {
					LOControlWrapper found = findControlInLayer(list, pt);
					if (found != null) {
						return found;
					}
				}
				return controlWrapper;
			}
		}
		return null;
	}
	
	LOControlWrapper findControl(Point pt)
	{
		return fWrapperOwner.findControl(pt);
	}
	
	private RulerGuide findGuide(Point pt)
	{
		return fLayoutGrid.findGuide(pt);
	}
	
	/**
	 * Like findControlInLayer, but it considers only enclosures and returns the deepest enclosure
	 * under pt.
	 */
	private static LOControlWrapper findContainerInLayer(Vector v, Point pt)
	{
		for (int i = v.size() - 1; i >= 0; --i) {
			LOControlWrapper controlWrapper = (LOControlWrapper)v.elementAt(i);
			if (controlWrapper.isEnclosure() && controlWrapper.ptInControlRect(pt)) {
				Vector list = controlWrapper.getSublayer();
				if (list != null) {
					LOControlWrapper found = findContainerInLayer(list, pt);
					if (found != null) {
						return found;
					}
				}
				return controlWrapper;
			}
		}
		return null;
	}
	
	LOControlWrapper findContainer(Point pt)
	{
		return fWrapperOwner.findContainer(pt);
	}
	
	/**
	 * True inside the DRAG_DIM square at the lower-right corner: in a 400x300 area, x from 393 to
	 * 400 and y from 293 to 300.
	 */
	private boolean inCorner(Point pt)
	{
		Dimension size = getSize();
		return pt.x > size.width - DRAG_DIM && pt.x <= size.width && pt.y > size.height - DRAG_DIM
				&& pt.y <= size.height;
	}
	
	/**
	 * Returns the first Component bean, across all layers and sublayers, whose name equals name;
	 * beans that are not Components are skipped.
	 */
	public Object getComponentByName(String name) 
	{
		Enumeration enumeration = allWrappers();
		while (enumeration.hasMoreElements()) {
			LOControlWrapper wrapper = (LOControlWrapper) enumeration.nextElement();
			if (wrapper.getBean() instanceof Component) {
				Component comp = (Component) wrapper.getBean();
				String compName = comp.getName();
				if (compName != null && compName.equals(name)) {
					return comp;
				}
			}
		}
		return null;
	}
	
	/**
	 * Lists non-null, non-empty Component names in allWrappers order; duplicates are kept.
	 */
	public String[] getComponentNames()
	{
		Vector names = new Vector(10);
		Enumeration enumeration = allWrappers();
		while (enumeration.hasMoreElements()) {
			LOControlWrapper wrapper = (LOControlWrapper) enumeration.nextElement();
			if (wrapper.getBean() instanceof Component) {
				String name = ((Component)wrapper.getBean()).getName();
				if (name != null && !name.equals("")) {
					names.addElement(name);
				}
			}
		}
		
		String[] compNames = new String[names.size()];
		names.copyInto(compNames);
		return compNames;
	}
	
	/**
	 * Checks the invisible layer first, then the bean layer, then the control layer, returning the
	 * first hit; other layers, such as glue, are not searched.
	 */
	final LOControlWrapper findBeanAtPoint(Point pt)
	{
		LOControlWrapper controlWrapper = findControlInLayer(
				fWrapperOwner.getLayer(LayoutWrapperOwner.INVISIBLE_LAYER), pt);
		if (controlWrapper != null) {
			return controlWrapper;
		}
		controlWrapper = findControlInLayer(
				fWrapperOwner.getLayer(LayoutWrapperOwner.BEAN_LAYER), pt);
		if (controlWrapper != null) {
			return controlWrapper;
		}
		controlWrapper = findControlInLayer(
				fWrapperOwner.getLayer(LayoutWrapperOwner.CONTROL_LAYER), pt);
		if (controlWrapper != null) {
			return controlWrapper;
		}
		return null;
	}
	
	/**
	 * Reads the cached count, so it reflects the last updateSelection or selectObjects call.
	 */
	boolean hasSelection() 
	{
		return fSelectionCount != 0;
	}

	/**
	 * False while any selected GObject is still waiting for its figure handle.
	 */
	private boolean isSelectedGobjectReady()
	{
		boolean ready = true;
		Vector selection = getSelectedControls();
		for (int i = 0; i < selection.size(); i++) {
			LOControlWrapper wrapper = (LOControlWrapper) selection.elementAt(i);
			if (wrapper.isGObject() && ((GObjectWrapper) wrapper).getHandle() == null) {
				ready = false;
				break;
			}
		}
		return ready;
	}
	
	/**
	 * Counts by scanning wrappers() on each call, unlike hasSelection, which reads the cached
	 * count.
	 */
	public int getSelectedObjectCount()
	{
		int sum = 0;
		Enumeration enumeration = wrappers();
		while (enumeration.hasMoreElements()) {
			LOControlWrapper controlWrapper = (LOControlWrapper)enumeration.nextElement();
			if (controlWrapper.isSelected()) {
				sum++;
			}
		}
		return sum;
	}
	
	/**
	 * Rubber-band selection. It clears the selection, then selects each wrapper inside rect (each
	 * wrapper when rect is null) that has no selected ancestor. The first wrapper selected fixes a
	 * parent, and later wrappers must share it, which keeps the new selection within one parent.
	 * With shift, previously selected wrappers toggle: those inside rect stay off, and others back
	 * under that parent are selected again.
	 */
	void handleAntTrackingSelection(Rectangle rect, boolean shift)
	{
		Vector prevSelected = getSelectedControls();
		selectAll(false);
		
		boolean found = false;
		LOControlWrapper parentWrapper = null;
		Enumeration enumeration = wrappers();
		
		while (enumeration.hasMoreElements()) {
			LOControlWrapper wrapper = (LOControlWrapper)enumeration.nextElement();
			if (found && wrapper.getParent() != parentWrapper) {
				continue;
			}
			if (rect!= null && !wrapper.objInRect(rect.x, rect.y, rect.width, rect.height)) {
				continue;
			}
			if (shift && prevSelected.indexOf(wrapper) >= 0) {
				continue;
			}
				
			boolean isShow = true;
			for (LOControlWrapper parent = wrapper.getParent();
					parent != null; parent = parent.getParent()) {
				if (parent.isSelected()) {
					isShow = false;
					break;
				}
			}
			if (isShow) {
				wrapper.setSelected(true);
				if (!found) {
					found = true;
					parentWrapper = wrapper.getParent();
				}
			}
		}
		
		if (shift) {
			for (int i = 0; i < prevSelected.size(); i++) {
				LOControlWrapper wrapper = (LOControlWrapper) prevSelected.elementAt(i);
				if (!found || wrapper.getParent() == parentWrapper) {
					if (rect == null || !wrapper.objInRect(rect.x, rect.y, rect.width, rect.height)) {
						wrapper.setSelected(true);
					}
				}
			}
		}
		updateSelection();
		repaint(DELAY);
	}
	
	/**
	 * Returns a top-left that keeps a w by h rectangle inside the area, preferring the top-left
	 * edge when the rectangle is too big. In a 400-wide area, x 380 with w 50 becomes 350, and w
	 * 500 gives 0.
	 */
	public Point pinRectToBounds(int x, int y, int w, int h) 
	{
		Point p = new Point(x, y);
		int width = getSize().width;
		
		if ((p.x + w) > width) {
			p.x = width - w;
		}
		
		int height = getSize().height;
		if ((p.y + h) > height) {
			p.y = height - h;
		}
		
		if (p.x < 0) {
			p.x = 0;
		}
		if (p.y < 0) {
			p.y = 0;
		}
		
		return p;
	}	
	
	/**
	 * Paints base wrappers in enumeration order; each wrapper draws itself into the given
	 * Graphics.
	 */
	private void paintControlList(Graphics paintBuffer)
	{
		Enumeration enumeration = fWrapperOwner.baseWrappers();
		while (enumeration.hasMoreElements()) {
			LOControlWrapper controlWrapper = (LOControlWrapper)enumeration.nextElement();
			// Every paint resets each control's background to the area's; a connection has none.
			if (controlWrapper.getControl() != null) {
				controlWrapper.getControl().setBackground(getBackground());
			}
			controlWrapper.paint(paintBuffer);
		}
	}
	
	private void drawSelectionHandlesInLayer(Graphics g, Vector v)
	{
		Enumeration enumeration = v.elements();
		while (enumeration.hasMoreElements()) {
			LOControlWrapper controlWrapper = (LOControlWrapper)enumeration.nextElement();
			if (controlWrapper.isSelected()) {
				controlWrapper.drawHandles(g);
			}
		}
	}
	
	/**
	 * Drawn after the controls, so the handles sit on top of them.
	 */
	private void drawSelectionHandles(Graphics g) 
	{
		Enumeration enumeration = fWrapperOwner.layers();
		while (enumeration.hasMoreElements()) {
			drawSelectionHandlesInLayer(g, (Vector)enumeration.nextElement());
		}
	}

	/**
	 * Repaints are skipped while the area is not showing.
	 */
	public void repaint(long tm, int x, int y, int width, int height)
	{
		if (isShowing()) {
			super.repaint(tm,x,y, width, height);
		}
	}

	/**
	 * Paints in three passes: background with grid and corner, then controls, then selection
	 * handles.
	 */
	public void paint(Graphics g) 
	{
		drawLayoutArea(g);
		paintControlList(g);
		drawSelectionHandles(g);
	} 
	
	/**
	 * Reports the current size, so the size set by setSize or a corner drag is what layout
	 * managers see.
	 */
	public Dimension getPreferredSize()
	{
		return getSize();
	}
	
	/**
	 * Paints without the default clear, because drawLayoutArea fills the clip itself.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}
	
	/**
	 * Prints only the controls, leaving out the grid, the corner and the handles.
	 */
	public void print(Graphics g)
	{
		paintControlList(g);
	}
	
	/**
	 * Returns the foreground unless its luma (0.299R + 0.587G + 0.114B) is within 40 of the
	 * control color's. In that case each channel is halved and subtracted from 255: black on black
	 * gives (255, 255, 255), and white on white gives (128, 128, 128). The result is null when
	 * either color is null.
	 */
	public static Color getCorrectedColor(Color control, Color foreground)
	{
		Color	color = null;
		float	rc, gc, bc, rf, gf, bf, contrast;
		
		if (control != null && foreground != null) {
			color = foreground;
			gc = (.299f*control.getRed() + .587f*control.getGreen() + .114f*control.getBlue());
			gf = (.299f*foreground.getRed() + .587f*foreground.getGreen() + .114f*foreground.getBlue());
			contrast = gf-gc;
			
			if (Math.abs(gf - gc) < 40f) {
				color = new Color(255 - foreground.getRed()/2,
								  255 - foreground.getGreen()/2,
								  255 - foreground.getBlue()/2);
			}
		}
		
		return(color);
	}
	
	/**
	 * Paints the parent at once with a Graphics it creates and disposes, instead of waiting for a
	 * queued repaint.
	 */
	void drawNow()
	{
		Container 	parent = getParent();
		Graphics	g;

		g = parent.getGraphics();
		parent.paint(g);
		g.dispose();
		g = null;

	}

	void resizeScroller()
	{
		getParent().getParent().validate();
	}

	/**
	 * Draws a two-pixel frame offset by minus the area's location, so it sits at the parent's
	 * visible origin when the area is scrolled, sized to the smaller of the area and its parent.
	 */
	void drawDropOutline(Graphics g)
	{
		Point		loc = getLocation();
		Dimension layoutArea = getSize();
		Dimension scroll = getParent().getSize();
		int left, up, right, bottom, width, height;

		width = Math.min(layoutArea.width, scroll.width);
		height = Math.min(layoutArea.height, scroll.height);

		g.drawRect(-loc.x, -loc.y, width-1, height-1);
		g.drawRect(-loc.x + 1, -loc.y + 1, width-3, height-3);
	}
	
	/**
	 * Fills only the clip with the background, paints the grid, and draws the resize corner only
	 * when the clip reaches into that corner square. The caller's color is restored afterwards.
	 */
	private void drawLayoutArea(Graphics g)
	{
		int x,y;
		
		Rectangle r = g.getClipBounds();
		Color bg = getBackground();
		Color saveColor = g.getColor();
		g.setColor(bg);	
		g.fillRect(r.x, r.y, r.width, r.height);
		
		fLayoutGrid.paintGrid(g);
		Dimension size = getSize();
		
		if (r.x + r.width > (size.width - DRAG_DIM) && 
				r.y + r.height > (size.height - DRAG_DIM)) {
			
			// draw resize corner
			g.setColor(Color.black);
			g.fillRect(size.width - DRAG_DIM, size.height - DRAG_DIM, DRAG_DIM, DRAG_DIM);
			g.setColor(Color.white);
			g.drawRect(size.width - DRAG_DIM, size.height - DRAG_DIM, DRAG_DIM, DRAG_DIM);
		}
		
		g.setColor(saveColor);
	}
	
	public boolean isFocusTraversable()
	{
		return true;
	}
	
	/**
	 * Picks the cursor for the tool in effect; shift or control forces tool 0. Tool 0 shows a
	 * resize cursor over a selected handle, a move cursor over a guide or control, a resize cursor
	 * in the corner, and the default elsewhere. Tool 1 shows a hand over a bean, and other tools
	 * show a crosshair. Vendor code 2 with control held returns early with the default cursor.
	 */
	private void doSetCursor(MouseEvent theEvent)
	{
		int toolId = fToolPalette.getSelectedButtonIndex();
		
		if (PlatformInfo.getVendor() == 2 && theEvent.isControlDown()) {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			return;
		}
		if (theEvent.isShiftDown() || theEvent.isControlDown()) {
			toolId = 0;
		}
		if (isConnectTrigger(theEvent)) {
			toolId = 1;
		}
		
		switch (toolId) {
			case 0:
				LOControlWrapper wrapper = findHandle(theEvent.getPoint());
				if (wrapper != null) {
					switch (wrapper.findResizeHandle(theEvent.getPoint())) {
						case 1:
							setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
			 				break;
			 				
						case 2:
							setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
			 				break;
			 				
						case 3:
							setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
			 				break;
			 				
						case 4:
							setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
							break;
					}
				} else {
					RulerGuide guide = findGuide(theEvent.getPoint());
					if (guide != null) {
						setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
					} else {
						wrapper = findControl(theEvent.getPoint());
						if (wrapper != null) {
							setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
						} else {
							if (inCorner(theEvent.getPoint())) {
								setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
							} else {
								setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							}
						}
					}
				}
			 	break;
			 	
			case 1:
				wrapper = findBeanAtPoint(theEvent.getPoint());
				if (wrapper != null) {
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				} else {
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
				break;
				
			default:
				setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
				break;
		}
	}

	/**
	 * True when the points are within 3 pixels on both axes.
	 */
	private static boolean pointsAreClose(Point p1, Point p2)
	{
		return (Math.abs(p1.x - p2.x) <= 3) && (Math.abs(p1.y - p2.y) <= 3);
	}

	/**
	 * A double click within 3 pixels of the previous single click opens the inspector; any other
	 * click records its location for the next comparison.
	 */
	public void mouseClicked(MouseEvent theEvent)
	{
		if ((theEvent.getClickCount() == 2) && (fLastClick != null) && pointsAreClose(fLastClick, theEvent.getPoint())) {
			Inspector.activateInspector();
		} else {
			fLastClick = theEvent.getPoint();
		}
	}
	
	public void mouseEntered(MouseEvent theEvent)
	{
		fLastClick = null;
	}
	
	/**
	 * Switches off the rulers' tracking marks so they do not stay behind after the pointer leaves.
	 */
	public void mouseExited(MouseEvent theEvent) 
	{
		fHRuler.doMouseTrackXOROff();
		fVRuler.doMouseTrackXOROff();
		fLastClick = null;
	}
	
	private void doPopup(MouseEvent theEvent)
	{
		if (!hasSelection()) {
			fWindowPopup.show(this, theEvent.getX(), theEvent.getY());
		} else {
			fObjectPopup.show(this, theEvent.getX(), theEvent.getY());
		}
	}
	
	/**
	 * Returns false as soon as a selected GObject's proxy style reports no callback; non-GObject
	 * wrappers do not affect the result.
	 */
	private boolean supportCallback() 
	{
		boolean support = true;
		
		int len = getSelectedObjectCount();
		if (len != 0) {
			Enumeration enumeration = wrappers();
			int i = 0;
			while (enumeration.hasMoreElements() && i < len) {
				LOControlWrapper controlWrapper = (LOControlWrapper)enumeration.nextElement();
				if (controlWrapper.isSelected() && controlWrapper.isGObject()) {
					GObjectProxy proxy = (GObjectProxy) ((GObjectWrapper)controlWrapper).getControl();
					if (!GObjectProxy.hasCallback(proxy.getStyle())) {
						support = false;
						break;
					}
					++i;
				}
			}
		}
		
		return support;
	}
	
	private static boolean isMouseDownPopupTrigger(MouseEvent theEvent)
	{
		return theEvent.isPopupTrigger();
	}
	
	/**
	 * On platform code 1, a popup trigger on release also opens the menu, provided it lands within
	 * 3 pixels of the press; the press-time trigger is checked on all platforms.
	 */
	private boolean isMouseUpPopupTrigger(MouseEvent theEvent)
	{
		return (PlatformInfo.getPlatform() == 1) &&
				pointsAreClose(theEvent.getPoint(), fMouseStart) && theEvent.isPopupTrigger();
	}
	
	private static boolean isConnectTrigger(MouseEvent theEvent)
	{
		return false;
	}
	
	/**
	 * Meta on platform code 1, alt elsewhere, turns a move drag into a duplicate drag.
	 */
	private static boolean isDuplicateTrigger(MouseEvent theEvent)
	{
		if (PlatformInfo.getPlatform() == 1) {
			return theEvent.isMetaDown();
		} else {
			return theEvent.isAltDown();
		}
	}
	
	void setPasteLocation(Point pt)
	{
		fPasteStart = pt;
	}
	
	/**
	 * Records the press point, which is also the new paste location. A popup press first makes the
	 * control under the pointer the selection (or clears the selection over empty space), redraws
	 * at once with drawNow so the menu opens over the updated state, then shows the menu. Other
	 * presses start the tracker for the tool in effect.
	 */
	public void mousePressed(MouseEvent theEvent) 
	{
		fMouseStart = theEvent.getPoint();
		setPasteLocation(fMouseStart);
		if (isMouseDownPopupTrigger(theEvent)) {
			LOControlWrapper wrapper = findControl(theEvent.getPoint());
			boolean needSelect = false;
			if ((wrapper == null || !wrapper.isSelected()) && fSelectionCount != 0) {
				needSelect = selectAll(false);
			}
			if (wrapper != null && !wrapper.isSelected()) {
				needSelect = true;
				selectObject(wrapper, true);
			}
			if (needSelect) {
				updateSelection();
				drawNow();
			}
			doPopup(theEvent);
			return;
		}
		int toolId = fToolPalette.getSelectedButtonIndex();
		if (theEvent.isShiftDown() || theEvent.isControlDown()) {
			toolId = 0;
		}
		if (isConnectTrigger(theEvent)) {
			toolId = 1;
		}
		
		LOControlWrapper wrapper;
		RulerGuide guide;
		
		switch (toolId) {
			case 0:
				// Hits are tested in a fixed order: resize handle, ruler guide, control, area
				// corner, then rubber band. A handle overlapping a control therefore starts a
				// resize, not a move.
				if ((wrapper = findHandle(theEvent.getPoint())) != null) {
					fMoveTracker = new ResizeDrag(this, wrapper);
					fMoveTracker.mousePressed(theEvent);
				} else if ((guide = findGuide(theEvent.getPoint())) != null) {
					fMoveTracker = new RulerGuideDrag(this, guide);
					fMoveTracker.mousePressed(theEvent);
				} else if ((wrapper = findControl(theEvent.getPoint())) != null) {
					// A shift or control press on a control that is already selected deselects it
					// instead of starting a drag.
					boolean staySelected = (theEvent.isShiftDown() || theEvent.isControlDown()) 
							&& wrapper.isSelected();
					if (!staySelected) {
						if (wrapper.getControlType() == LayoutFormat.TAB_PANEL) {
							// forward the click to the tab panel so it can switch tabs
							
							Point offset = wrapper.getBaseLocation();
							LOTabPanel tabs = (LOTabPanel)wrapper.getControl();
							int previousSelection = tabs.getSelectedIndex();
							// The press is shifted into the tab panel's coordinates so it can
							// switch tabs, then shifted back so MoveDrag receives area
							// coordinates. A tab change is reported to the registry.
							theEvent.translatePoint(-offset.x, -offset.y);
							tabs.dispatchEvent(theEvent);
							theEvent.translatePoint(offset.x, offset.y);
							if (tabs.getSelectedIndex() != previousSelection) {
								fireObjectChangedEvent(wrapper);
							}
						}
						fMoveTracker = new MoveDrag(this, wrapper, isDuplicateTrigger(theEvent));
						fMoveTracker.mousePressed(theEvent);
					} else {
						selectObject(wrapper, false);
						updateSelection();
						repaint(DELAY);
					}
				} else if (inCorner(theEvent.getPoint())) {
					// With a figure, the corner drag resizes it through its handle and root;
					// otherwise it resizes the runtime area.
					if (fHandle != null) {
						fMoveTracker = new CornerDrag(this, fHandle, fRootObject);
					} else {
						fMoveTracker = new CornerDrag(this, fRuntimeArea);
					}
					fMoveTracker.mousePressed(theEvent);
				} else {
					fMoveTracker = new SelectDrag(this);
					fMoveTracker.mousePressed(theEvent);
				 }
			 	break;
			 	
			case 1:
				if ((wrapper = findBeanAtPoint(theEvent.getPoint())) != null) {
					fMoveTracker = new ConnectDrag(this, wrapper);
					fMoveTracker.mousePressed(theEvent);
				} else {
					fMoveTracker = new SelectDrag(this);
					fMoveTracker.mousePressed(theEvent);
				 }
			 	break;
			 	
			// Other tools reuse the tracker that mouseMoved created, if there is one.
			default:
				if (fMoveTracker != null) {
					 fMoveTracker.mousePressed(theEvent);
				}
			 	break;
		}
	}

	/**
	 * Clamps into the closed range 0..size, so a point may sit on the far edge: in a 400-wide
	 * area, x 450 becomes 400.
	 */
	void constrainPoint(Point pt)
	{
		if (pt.x < 0) {
			pt.x = 0;
		}
		if (pt.y < 0) {
			pt.y = 0;
		}
		
		Dimension size = getSize();
		
		if (pt.x > size.width) {
			pt.x = size.width;
		}
		if (pt.y > size.height) {
			pt.y = size.height;
		}
	}

	/**
	 * Like constrainPoint, but it excludes the far edge: in a 400-wide area, x 450 becomes 399.
	 */
	void constrainBounds(Point pt)
	{
		if (pt.x < 0) {
			pt.x = 0;
		}
		if (pt.y < 0) {
			pt.y = 0;
		}
		
		Dimension size = getSize();
		
		if (pt.x >= size.width) {
			pt.x = size.width - 1;
		}
		if (pt.y >= size.height) {
			pt.y = size.height - 1;
		}
	}

	void snapToGrid(Point pt, int width, int height)
	{
		fLayoutGrid.snapToGrid(pt, width, height);
	}
	
	/**
	 * Snaps r in place and returns the total shift. Grid snapping applies only when enabled, guide
	 * snapping applies each time, and the guide snap works on the rectangle already moved by the
	 * grid.
	 */
	Point getSnapRect(Rectangle r)
	{
		Dimension size = getSize();
		Point		delta = new Point(0,0);
		
		if (fLayoutGrid.getSnapToGrid()) {
			Point p = fLayoutGrid.getGridSnapRect(r, size.width, size.height);
			delta.translate(p.x, p.y);
			r.translate(p.x, p.y);
		}
		
		Point p = fLayoutGrid.getGuideSnapRect(r, size.width, size.height);
		delta.translate(p.x, p.y);
		r.translate(p.x, p.y);
		
		return delta;
	}
	
	/**
	 * Returns a new vector of selected wrappers that have no selected ancestor, so a selected
	 * container stands for its contents. The first pass drops wrappers whose direct parent is
	 * selected; the second drops those with a selected ancestor further up.
	 */
	Vector getSelectedControls() 
	{
		Vector selected = new Vector();
		Enumeration enumeration = wrappers();
		while (enumeration.hasMoreElements()) {
			LOControlWrapper wrapper = (LOControlWrapper) enumeration.nextElement();
			if (wrapper.isSelected() && 
				(wrapper.getParent() == null || !wrapper.getParent().isSelected())) {
				selected.addElement(wrapper);
			}
		}
		
		enumeration = selected.elements();
		while (enumeration.hasMoreElements()) {
			LOControlWrapper wrapper = (LOControlWrapper)enumeration.nextElement();
			for (LOControlWrapper parent = wrapper.getParent(); parent != null; parent = parent.getParent()) {
				if (selected.contains(parent)) {
					selected.removeElement(wrapper);
					break;
				}
			}
		}
		return selected;
	}
	
	/**
	 * Returns the glue whose source or target is selected or lies inside a selected wrapper; null,
	 * not an empty vector, when there is none.
	 */
	private Vector getConnectedGlueWrappers(Vector selected)
	{
		if (fWrapperOwner.getLayer(LayoutWrapperOwner.GLUE_LAYER).isEmpty()) {
			return null;
		}
		Vector connected = new Vector(fWrapperOwner.getLayer(LayoutWrapperOwner.GLUE_LAYER).size());
		Enumeration enumeration = fWrapperOwner.getLayer(LayoutWrapperOwner.GLUE_LAYER).elements();
		while (enumeration.hasMoreElements()) {
			LOGlueWrapper wrapper = (LOGlueWrapper) enumeration.nextElement();
			if (selected.contains(wrapper.getSource()) || selected.contains(wrapper.getTarget()) ||
				recursiveContains(selected, wrapper.getSource()) ||
				recursiveContains(selected, wrapper.getTarget())) {
				connected.addElement(wrapper);
			}
		}
		if (connected.isEmpty()) {
			connected = null;
		}
		return connected;
	}
	
	/**
	 * Appends to the caller's vector the glue whose two ends are both selected or inside selected
	 * wrappers, so copies keep only connections whose two ends are copied.
	 */
	private void addGlueWrappers(Vector selected)
	{
		if (fWrapperOwner.getLayer(LayoutWrapperOwner.GLUE_LAYER).isEmpty()) {
			return;
		}
		Enumeration enumeration = fWrapperOwner.getLayer(LayoutWrapperOwner.GLUE_LAYER).elements();
		while (enumeration.hasMoreElements()) {
			LOGlueWrapper wrapper = (LOGlueWrapper) enumeration.nextElement();
			if ((selected.contains(wrapper.getSource()) && selected.contains(wrapper.getTarget())) ||
					(recursiveContains(selected, wrapper.getSource()) && recursiveContains(selected, wrapper.getTarget()))) {
				selected.addElement(wrapper);
			}
		}	
	}
	
	/**
	 * True when the wrapper or one of its ancestors is in the vector.
	 */
	private static boolean recursiveContains(Vector selected, LOControlWrapper wrapper)
	{
		while (wrapper != null) {
			if (selected.contains(wrapper)) {
				return true;
			}
			wrapper = wrapper.getParent();
		}
		return false;
	}
	
	/**
	 * Finishes and drops the current tracker. Tools other than 0 and 1 last for one use, since the
	 * palette returns to the select tool after the release.
	 */
	public void mouseReleased(MouseEvent theEvent)
	{
		if (fMoveTracker != null) {
			fMoveTracker.mouseReleased(theEvent);
			fMoveTracker = null;
		}
		
		if (fToolPalette != null) {
			int buttonId = fToolPalette.getSelectedButtonIndex();
			
			if (buttonId != 0 && buttonId != 1) {
				fToolPalette.resetToSelectTool();
			}
		}
		
		if (isMouseUpPopupTrigger(theEvent)) {
			fLastClick = null;
			doPopup(theEvent);
		}
	}
	
	public void mouseDragged(MouseEvent theEvent)
	{
		if (fMoveTracker != null) {
			 fMoveTracker.mouseDragged(theEvent);
		}
	}
	
	/**
	 * Updates the ruler tracking and the cursor. For add tools, an AddDrag is created when missing
	 * (or when another tracker type is held) and fed each move before any press.
	 */
	public void mouseMoved(MouseEvent theEvent)
	{
		fHRuler.doMouseTrackMouseMoved(theEvent.getPoint());
		fVRuler.doMouseTrackMouseMoved(theEvent.getPoint());
		
		doSetCursor(theEvent);
		int toolId = fToolPalette.getSelectedButtonIndex();
		
		switch (toolId) {
			case 0:
			case 1:
			 	break;
			 	
			default:
				if (fMoveTracker == null || !(fMoveTracker instanceof AddDrag)) {
					fMoveTracker = new AddDrag(this, toolId);
				}
				((MoveTracker)fMoveTracker).mouseMoved(theEvent);
			 	break;
		}
	}
	
	void resetMoveTracker()
	{
		if (fMoveTracker != null && fMoveTracker instanceof AddDrag) {
			((AddDrag)fMoveTracker).resetTracker();
		}
	}
	
	/**
	 * Arrow keys move the selection 1 pixel, or BIG_MOVE_INCREMENT (10) with control or meta held;
	 * backspace and delete remove the selection.
	 */
	private void doKeyDown(KeyEvent theEvent)
	{
		Point delta = new Point(0, 0);
		int   value = theEvent.getKeyCode();
		
		if (theEvent.isActionKey()) {
			if (theEvent.isControlDown() || theEvent.isMetaDown()) {
				switch (value) {
					case KeyEvent.VK_DOWN:
						delta.y = BIG_MOVE_INCREMENT;
						ArrowKeyObjectMove(delta);
						break;
					case KeyEvent.VK_UP:
						delta.y = -BIG_MOVE_INCREMENT;
						ArrowKeyObjectMove(delta);
						break;
					case KeyEvent.VK_RIGHT:
						delta.x = BIG_MOVE_INCREMENT;
						ArrowKeyObjectMove(delta);
						break;
					case KeyEvent.VK_LEFT:
						delta.x = -BIG_MOVE_INCREMENT;
						ArrowKeyObjectMove(delta);
						break;
				}
			} else {
				switch (value) {
					case KeyEvent.VK_DOWN:
						delta.y = 1;
						ArrowKeyObjectMove(delta);
						break;
					case KeyEvent.VK_UP:
						delta.y = -1;
						ArrowKeyObjectMove(delta);
						break;
					case KeyEvent.VK_RIGHT:
						delta.x = 1;
						ArrowKeyObjectMove(delta);
						break;
					case KeyEvent.VK_LEFT:
						delta.x = -1;
						ArrowKeyObjectMove(delta);
						break;
				}
			}
		} else {
			switch (value) {
				case KeyEvent.VK_BACK_SPACE:
				case KeyEvent.VK_DELETE:
					doClear();
					break;
			}
		}
	}
	
	/**
	 * Moves the top-most selected wrappers by delta, with grid snapping turned off and restored at
	 * the end. The delta is trimmed so the selection's bounding box stays inside the area: a box
	 * at x 3 moved by -10 moves by -3.
	 */
	private void ArrowKeyObjectMove(Point delta)
	{
		Vector selected = getSelectedControls();
		
		if (selected.isEmpty()) {
			return;
		}
		
		boolean oldGridState = fLayoutGrid.getSnapToGrid();
		fLayoutGrid.setSnapToGrid(false);
		
		UndoMove undo = new UndoMove(this, selected);
		
		Rectangle selectRect = getLayerBounds(selected);
		Rectangle clipRect = new Rectangle(selectRect);
		Dimension size = getSize();
		
		clipRect.translate(delta.x, delta.y);
		if (clipRect.x < 0) {
			delta.translate(-clipRect.x, 0);
		}
		if (clipRect.y < 0) {
			delta.translate(0, -clipRect.y);
		}
		if (clipRect.x + clipRect.width > size.width) {
			delta.translate(size.width - (clipRect.x + clipRect.width), 0);
		}
		if (clipRect.y + clipRect.height > size.height) {
			delta.translate(0, size.height - (clipRect.y + clipRect.height));
		}
		
		if (delta.x != 0 || delta.y != 0) {
			Enumeration enumeration = selected.elements();
			while (enumeration.hasMoreElements()) {
				LOControlWrapper wrapper = (LOControlWrapper) enumeration.nextElement();
				wrapper.offsetRect(delta.x, delta.y);
			}
		}
		undo.moveComplete();
		
		// With a figure, the LayoutLooper request is held in fKeyTracker until the key is
		// released; the tracker keeps the selection from the first move, so a held key leads to
		// one request. Without a figure, the registry hears about the change at once.
		if (fHandle != null) {
			fArrowID++;
			if (fKeyTracker == null) {
				fKeyTracker = new KeyTracker(selected);
			}
			repaint(DELAY);
		} else {
			fireObjectChangedEvent(selected);
		}
		
		fireContentChangedEvent();
		fireUndoEvent(undo);
		
		fLayoutGrid.setSnapToGrid(oldGridState);
	}
	
	/**
	 * Returns the union of the wrappers' rectangles in area coordinates, seeded from the first
	 * element, so the vector must not be empty.
	 */
	private Rectangle getLayerBounds(Vector layer)
	{
		LOControlWrapper wrapper = (LOControlWrapper) layer.firstElement();
		Point p = wrapper.getBaseLocation();
		Dimension d = wrapper.getControl().getSize();
		Rectangle bounds = new Rectangle(p.x, p.y, d.width, d.height);
		Enumeration enumeration = layer.elements();
		while (enumeration.hasMoreElements()) {
			wrapper = (LOControlWrapper) enumeration.nextElement();
			p = wrapper.getBaseLocation();
			d = wrapper.getControl().getSize();
			bounds.add(p);
			bounds.add(p.x + d.width, p.y + d.height);
		}
		return bounds;
	}
	
	/**
	 * Acts only with a figure. On X Windows the pending move is handed to the shared ArrowTimer
	 * tagged with fArrowID; a new arrow press before it fires raises fArrowID, and checkArrowKey
	 * then ignores the stale tag. Elsewhere the move is sent at once.
	 */
	private void doKeyUp(KeyEvent theEvent) {
		if (fHandle == null) {
			return;
		}
		if (theEvent.isActionKey()) {
			switch (theEvent.getKeyCode()) {
				case KeyEvent.VK_DOWN:
				case KeyEvent.VK_UP:
				case KeyEvent.VK_RIGHT:
				case KeyEvent.VK_LEFT:
					if (fKeyTracker != null) {
						
						if (PlatformInfo.isXWindows()) {
							if (sArrowTimer == null) {
								sArrowTimer = new ArrowTimer();
							}
							sArrowTimer.setTarget(this, fArrowID);
						} else {
							fKeyTracker.run();
							fKeyTracker = null;
						}
					}
					break;
			}
		}
	}
	
	/**
	 * Runs the pending move only if no arrow move has happened since the timer was set.
	 */
	private void checkArrowKey(int id)
	{
		if (fKeyTracker != null && id == fArrowID) {
			fKeyTracker.run();
			fKeyTracker = null;
		}
	}
	
	/**
	 * Sent as a command id through doCommand, which has no case for it, so the superclass handles
	 * it.
	 */
	private void fireSelectionChangedEvent(int howMany) 
	{
		doCommand(LayoutEditor.SELECTION_CHANGED);
	}
	
	void fireContentChangedEvent()
	{
		doCommand(LayoutEditor.CONTENT_CHANGED);
	}
	
	void fireObjectChangedEvent(LOControlWrapper wrapper) 
	{
		Object[] bean = {wrapper.getBean()};
		ObjectRegistry.getLayoutRegistry().change(bean);
	}
	
	/**
	 * Reports the beans of all the given wrappers in one registry change call.
	 */
	void fireObjectChangedEvent(Vector wrappers) 
	{
		int size = wrappers.size();
		Object[] bean = new Object[size];
		for (int i = 0; i < size; i++) {
			bean[i] = ((LOControlWrapper) wrappers.elementAt(i)).getBean();
		}
		ObjectRegistry.getLayoutRegistry().change(bean);
	}
	
	void setUndoManager(LayoutUndoManager mngr)
	{
		fUndoManager = mngr;
	}
	
	LayoutUndoManager getUndoManager()
	{
		return fUndoManager;
	}
	
	/**
	 * Without an undo manager the edit is dropped.
	 */
	void fireUndoEvent(UndoableEdit undo)
	{
		if (fUndoManager != null) {
			fUndoManager.addEdit(undo);
		}
	}
	
	Enumeration baseLayers()
	{
		return fWrapperOwner.baseLayers();
	}
	
	Enumeration wrappers()
	{
		return fWrapperOwner.wrappers();
	}
	
	Enumeration baseWrappers()
	{
		return fWrapperOwner.baseWrappers();
	}
	
	/**
	 * Sums the sizes of the top-level layers only; nested sublayers are not counted.
	 */
	private int getBaseWrapperCount()
	{
		int count = 0;
		for (int i = 0; i < fWrapperOwner.getNumberOfLayers(); i++) {
			count += fWrapperOwner.getLayer(i).size();
		}
		return count;
	}
	
	/**
	 * Collects each top-level layer, followed depth-first by its sublayers and tab layers, and
	 * enumerates the wrappers of those vectors as one sequence.
	 */
	Enumeration allWrappers()
	{
		Vector temp = new Vector(10);
		for (int i = 0; i < fWrapperOwner.getNumberOfLayers(); i++) {
			addAllSublayers(temp, fWrapperOwner.getLayer(i));
		}
		return new WrapperEnumerator(temp.elements());
	}
	
	/**
	 * Tab wrappers contribute each of their tab layers; other wrappers contribute their sublayer
	 * when they have one.
	 */
	private void addAllSublayers(Vector temp, Vector layers)
	{
		temp.addElement(layers);
		Enumeration enumeration = layers.elements();
		while (enumeration.hasMoreElements()) {
			LOControlWrapper wrapper = (LOControlWrapper)enumeration.nextElement();
			if (wrapper instanceof LOTabWrapper) {
				Enumeration tabLayers = ((LOTabWrapper)wrapper).getTabLayers().elements();
				while (tabLayers.hasMoreElements()) {
					addAllSublayers(temp, (Vector)tabLayers.nextElement());
				}
			} else {
				Vector sublayer = wrapper.getSublayer();
				if (sublayer != null) {
					addAllSublayers(temp, sublayer);
				}
			}
		}
	}
	
	/**
	 * Walks a list of layer vectors as one flat sequence. advance skips empty layers, so fWrappers
	 * is either positioned where an element remains or exhausted at the end, and hasMoreElements
	 * needs a single check. The list must contain at least one vector.
	 */
	private class WrapperEnumerator implements Enumeration
	{
		Enumeration fLayers;
		Enumeration fWrappers;
		
		WrapperEnumerator(Enumeration layers)
		{
			fLayers = layers;
			fWrappers = ((Vector)fLayers.nextElement()).elements();
			advance();
		}
		
		private void advance()
		{
			while (!fWrappers.hasMoreElements() && fLayers.hasMoreElements()) {
				fWrappers = ((Vector)fLayers.nextElement()).elements();
			}
		}
		
		public boolean hasMoreElements() {
			return fWrappers.hasMoreElements();
		}
		
		public Object nextElement()
		{
			LOControlWrapper wrapper = (LOControlWrapper)fWrappers.nextElement();
			advance();
			return wrapper;
		}
	}
	
	/**
	 * Applies a selection change that came from the registry. If some wrapper changed, selecting
	 * also pushes the result back through updateSelection, while deselecting only repaints. If
	 * nothing changed, the count is refreshed and the selection-changed command fired without a
	 * registry call.
	 */
	private void selectObjects(Object[] obj, boolean value) 
	{
		boolean notify = false;
		for (int i = obj.length - 1; i >= 0; i--) {
			LOControlWrapper wrapper = findWrapper(obj[i]);
			if (wrapper != null && wrapper.isSelected() != value) {
				selectObject(wrapper, value);
				notify = true;
			}
		}
		if (notify) {
			if (value) {
				updateSelection();
			}
			repaint(DELAY);
		} else {
			fSelectionCount = getSelectedObjectCount();
			fireSelectionChangedEvent(fSelectionCount);
		}
	}
	
	/**
	 * Selecting a wrapper clears the current selection, then reselects those of the old top-most
	 * selected wrappers that share its parent, so the selection stays among siblings. Deselecting
	 * changes only this wrapper. With A and B selected in the area and C inside a panel, selecting
	 * C leaves only C, while selecting another area-level D keeps A, B and D.
	 */
	void selectObject(LOControlWrapper wrapper, boolean value)
	{
		if (wrapper.isSelected() == value) {
			return;
		}
		
		Vector selection = null;
		if (value) {
			selection = getSelectedControls();
			if (selection.size() > 0) {
				selectAll(false);
			}
		}
		wrapper.setSelected(value);
		
		if (value && selection != null) {
			LOControlWrapper parent = wrapper.getParent();
			LOControlWrapper child;
			for (int i = 0; i < selection.size(); i++) {
				child = (LOControlWrapper) selection.elementAt(i);
				if (child.getParent() == parent) {
					child.setSelected(value);
				}
			}
		}
	}
	
	/**
	 * Carries the selection that was asked about to propertyChangeComplete when LayoutLooper
	 * replies.
	 */
	private class PropertyChangeObserver implements CompletionObserver {
		Vector fSelection;
		
		PropertyChangeObserver(Vector selection)
		{
			fSelection = selection;
		}
		
		public void completed(int flag, Object result)
		{
			propertyChangeComplete(fSelection, result);
		}
	}
	
	/**
	 * Carries the one-element vector holding this area to figureChangeComplete.
	 */
	private class FigureChangeObserver implements CompletionObserver {
		Vector fSelection;
		
		FigureChangeObserver(Vector selection)
		{
			fSelection = selection;
		}
		
		public void completed(int flag, Object result)
		{
			figureChangeComplete(fSelection, result);
		}
	}
	
	/**
	 * Reacts to registry change events. Changes made through a PropertyTarget are counted and,
	 * with a figure, ask LayoutLooper to update children positions under the changed object's
	 * owner. Objects owned by this area are grown to their minimum size; control types 1 to 3 are
	 * passed to LayoutLooper.updateObject through their parent; tab and card panels resync their
	 * subpanels. Changes to the runtime area, the figure root, or the root of an owning
	 * LayoutEditor mark the content changed.
	 */
	void changeObjects(ObjectRegistryEvent event)
	{
		boolean redraw = false;
		boolean modified = false;
		Vector layoutAreaChange = new Vector();
		
		Object[] selection = event.getObjects();
		if (event.getChangeSource() instanceof PropertyTarget) {
			fPropertyFromInspector++;
			if (fHandle != null) {
				LOWrapperOwner[] wrapper = null;
				if (selection[0] == getRootObject()) {
					wrapper = new LOWrapperOwner[] { this };
				} else {
					LOControlWrapper wrapperOwner = findWrapper(selection[0]);
					if (wrapperOwner != null) {
						wrapper = new LOWrapperOwner[] { wrapperOwner };
					}
				}
				if (wrapper != null) {
					LayoutLooper.updateChildrenPosition(wrapper, this);
				}
			}
		}
		for (int i=0; i < selection.length; i++) {
			ObjectOwner owner = ObjectRegistry.getLayoutRegistry().getOwner(selection[i]);
			if (owner == fObjectOwner) { // Layout objects
				redraw = true;
				modified = true;
				
				if (selection[i] instanceof Component) {
					Component cmp = (Component)selection[i];
					Dimension size = cmp.getSize();
					Dimension min  = cmp.getMinimumSize();
					if (size.width < min.width || size.height < min.height) {
						size.width = Math.max(size.width, min.width);
						size.height = Math.max(size.height, min.height);
						cmp.setSize(size);
						if (cmp instanceof Container) {
							forceLayout((Container)cmp);
						}
					}
				}
				
				LOControlWrapper wrapper = findWrapper(selection[i]);
				
				if (wrapper != null) {
					switch (wrapper.getControlType()) {
						case 1:
						case 2:
						case 3:
							layoutAreaChange.addElement(wrapper);
							if (wrapper.getParent() != null)
								LayoutLooper.updateObject(wrapper.getParent(), this);
							else
								LayoutLooper.updateObject(wrapper, this);
							// LayoutLooper.updateObject takes over for this object, so the local
							// repaint flag is cleared; a later object in the same event may set it
							// again.
							redraw = false;                  
							break;
						case LayoutFormat.TAB_PANEL:
						case LayoutFormat.CARD_PANEL:
							tabPanelChanged(wrapper);
							break;
					}
				}
			} else if (owner == null) {
				if (selection[i] instanceof RuntimeArea && 
						(RuntimeArea) selection[i] == fRuntimeArea) {
					modified = true;
				} else if (fHandle != null && selection[i] == fRootObject) {
					// A resize made at run time updates the figure but does not mark the editor
					// content as changed.
					if (!getRuntimeArea().isInRuntimeResize()) {
						// don't mark the editor as modified during a runtime resize
						modified = true;
					}
					LayoutLooper.updateFigure(this);
				}
			} else if (owner instanceof LayoutEditor) {
				if (((LayoutEditor)owner).getBean() == fRootObject) {
					modified = true;
				}
			}
		}
		if (modified) {
			fireContentChangedEvent();
		}
		if (redraw) {
			repaint(DELAY);
		}
		// Once as many inspector changes have arrived as there are selected objects, reads the new
		// properties back for undo: for the selection through PropertyChangeObserver, or for the
		// figure itself when the registry selection is just the root.
		if (fPropertyFromInspector > 0 && fHandle != null) {
			int selectedObjectCount = getSelectedObjectCount();
			if (selectedObjectCount > 0) {
				if (fPropertyFromInspector == selectedObjectCount) {
					fPropertyFromInspector = 0;
					Vector selected = getSelectedControls();
					LayoutLooper.getProperty(selected, new PropertyChangeObserver(selected));
				}
			} else {
				selection = ObjectRegistry.getLayoutRegistry().getSelectedObjects();
				if (selection != null && selection.length == 1 && 
						selection[0] == fRootObject) {
					Vector selected = new Vector(1);
					selected.addElement(this);
					fPropertyFromInspector = 0;
					LayoutLooper.getProperty(selected, new FigureChangeObserver(selected));
				}	
			}
		} else {
			fPropertyFromInspector = 0;
		}
	}
	
	/**
	 * The reply's first two entries, each an Object array, form one property pair; the same pair
	 * goes into the UndoFigure record and is then stored on this area with setProperties.
	 */
	private void figureChangeComplete(Vector selected, Object result)
	{
		Object[] data = (Object[]) result;
		Vector oldProperties = new Vector(selected.size());
		if (((LayoutArea) selected.elementAt(0)).getFigure() != null) {
			Object[] temp = new Object[2];
			temp[0] = ((Object[]) data[0]);
			temp[1] = ((Object[]) data[1]);
			oldProperties.addElement(temp);
		}
		
		UndoFigure undo = new UndoFigure(this, oldProperties);
		
		if (((LayoutArea) selected.elementAt(0)).getFigure() != null) {
			Object[] temp = new Object[2];
			temp[0] = ((Object[]) data[0]);
			temp[1] = ((Object[]) data[1]);
			((LayoutArea) selected.elementAt(0)).setProperties(temp);
		}
		
		if (fUndoManager != null) {
			fUndoManager.addEdit(undo);
		}
		
		LayoutLooper.updateTagProperty(selected);
	}
	
	/**
	 * The reply holds two arrays per selected wrapper, at 2i and 2i+1. For each GObject the pair
	 * goes into the UndoProperty list and is then set on the wrapper; other wrappers are skipped,
	 * but their slots still count in the index.
	 */
	private void propertyChangeComplete(Vector selected, Object result)
	{
		Object[] data = (Object[]) result;
		Vector oldProperties = new Vector(selected.size());
		for (int i = 0; i < selected.size(); i++) {
			if (((LOControlWrapper) selected.elementAt(i)).isGObject()) {
				Object[] temp = new Object[2];
				temp[0] = ((Object[]) data[2 * i]);
				temp[1] = ((Object[]) data[2 * i + 1]);
				oldProperties.addElement(temp);
			}
		}
		UndoProperty undo = new UndoProperty(this, selected, oldProperties);
		for (int i = 0; i < selected.size(); i++) {
			LOControlWrapper wrapper = (LOControlWrapper) selected.elementAt(i);
			if (wrapper.isGObject()) {
				Object[] temp = new Object[2];
				temp[0] = ((Object[]) data[2 * i]);
				temp[1] = ((Object[]) data[2 * i + 1]);
				((GObjectWrapper) wrapper).setProperties(temp);
			}
		}
		
		if (fUndoManager != null) {
			fUndoManager.addEdit(undo);
		}
		
		LayoutLooper.updateTagProperty(selected);
	}
	
	
	/**
	 * Brings the registry's children of a tab or card panel in line with its subpanels. Equal
	 * counts just report a change. Extra subpanels are registered after the existing children are
	 * reported: 3 registered with 5 subpanels registers subpanels 3 and 4. Fewer subpanels
	 * unregister the trailing registry children. The wrapper's current layer then follows the
	 * panel's subpanel index.
	 */
	private void tabPanelChanged(LOControlWrapper wrapper)
	{
		SubpanelOwner panel = (SubpanelOwner) wrapper.getControl();
		int extCount = panel.getSubpanelCount();
		Vector intChildren = ObjectRegistry.getLayoutRegistry().getChildren(panel);
		int intCount = intChildren.size();
		if (extCount == intCount) { // simply update children
			Object[] children = new Object[intCount];
			intChildren.copyInto(children);
			ObjectRegistry.getLayoutRegistry().change(children, panel);
		} else if (extCount > intCount) { // add new child(ren)
			// update children
			Object[] children = new Object[intCount];
			intChildren.copyInto(children);
			ObjectRegistry.getLayoutRegistry().change(children, panel);
			// register new child(ren)
			int newSize = extCount - intCount;
			Object[] newChildren = new Object[newSize];
			for (int i = 0; i < newSize; i++) {
				newChildren[i] = panel.getSubpanel(i + intCount);
			}
			ObjectRegistry.getLayoutRegistry().register(newChildren, panel, -1, fObjectOwner, true);
		} else if (extCount < intCount) { // remove extra child(ren)
			// update children
			Object[] children = new Object[extCount];
			for (int i = 0; i < extCount; i++) {
				children[i] = panel.getSubpanel(i);
			}
			ObjectRegistry.getLayoutRegistry().change(children, panel);
			// unregister extra child(ren)
			Object[] removeChildren = new Object[intCount - extCount];
			for (int i = 0; i < intCount - extCount; i++) {
				removeChildren[i] = intChildren.elementAt(i + extCount);
			}
			ObjectRegistry.getLayoutRegistry().unregister(removeChildren);
		}
		((LOTabWrapper) wrapper).setCurLayer(panel.getSubpanelIndex());
	}
	
	/**
	 * The event item is an array of beans; the SELECTED state selects them, and any other state
	 * deselects them.
	 */
	private class SelectionChanged implements ItemListener
	{
		public void itemStateChanged(ItemEvent theEvent)
		{
			Object[] selected = (Object[]) theEvent.getItem();
			boolean value = theEvent.getStateChange() == ItemEvent.SELECTED;
			selectObjects(selected, value);
		}
	}
	
	/**
	 * Only objectChanged is handled; registration, move and transaction events are ignored here.
	 */
	private class ObjectChanged implements ObjectRegistryListener {
		public void objectRegistered(ObjectRegistryEvent event) {
		}

		public void objectUnregistered(ObjectRegistryEvent event) {
		}

		public void objectChanged(ObjectRegistryEvent event) {
			changeObjects(event);
		}

		public void objectMoved(ObjectRegistryEvent event) {
		}
		
		public void transactionStarted(ObjectRegistryEvent event) {
		}

		public void transactionEnded(ObjectRegistryEvent event) {
		}
	}
	
	/**
	 * Orders wrappers by left edge using subtraction, which stays within range for screen
	 * coordinates.
	 */
	private static class HorizontalSort extends VectorSort
	{
		protected int compare(Object o1, Object o2) {
			return (((LOControlWrapper)o1).getLeft()) -
					(((LOControlWrapper)o2).getLeft());
		}
	}
	
	/**
	 * Orders wrappers by top edge using subtraction.
	 */
	private static class VerticalSort extends VectorSort
	{
		protected int compare(Object o1, Object o2) {
			return (((LOControlWrapper)o1).getTop()) -
					(((LOControlWrapper)o2).getTop());
		}
	}
	
	/**
	 * An ObjectOwner whose methods do nothing. Its instance is passed to every register call here,
	 * and changeObjects compares an object's owner against it to find the objects this area
	 * registered.
	 */
	private class LayoutOwner implements ObjectOwner {
		public void setSelected(Object[] objects, boolean value, boolean newInstance) {
		}

		public void setSelected(Object[] objects, boolean value) {
		}

		public void add(Object[] objects, Object owner, int where) {
		}

		public void copy(Object[] objects) {
		}

		public void paste(Object owner, int where) {
		}

		public void move(Object[] objects, Object owner, int where) {
		}

		public void refresh(Object[] objects) {
		}

		public void remove(Object[] objects) {
		}
	}
	
	/**
	 * Sends a move request for the selection captured at the first arrow move.
	 */
	private class KeyTracker implements Runnable {
		private Vector fSelection;
		
		KeyTracker(Vector selection) {
			fSelection = selection;
		}

		public void run() {
			LayoutLooper.requestMove(fSelection, null);
		}
	}

	/**
	 * A single static timer shared by all layout areas. Each setTarget replaces the target and the
	 * id and starts it; when it fires, the stored id is checked through checkArrowKey.
	 */
	private static class ArrowTimer extends Timer implements ActionListener
	{
		private LayoutArea fTarget;
		private int fArrowID;
		
		ArrowTimer()
		{
			super (100, null, 2, "layout arrow key");
			addActionListener(this);
		}
		
		void setTarget(LayoutArea target, int anID)
		{
			fTarget = target;
			fArrowID = anID;
			start();
		}
		
		public void actionPerformed(ActionEvent theEvent)
		{
			fTarget.checkArrowKey(fArrowID);
		}
	}
	
	/**
	 * Forwards key presses and releases to the area's private handlers.
	 */
	private static class LayoutKey extends KeyAdapter {
		private final LayoutArea fLayoutArea;

		private LayoutKey(final LayoutArea theLayoutArea) {
			fLayoutArea = theLayoutArea;
		}

		public void keyPressed(final KeyEvent theEvent) {
			fLayoutArea.doKeyDown(theEvent);
		}

		public void keyReleased(final KeyEvent theEvent) {
			fLayoutArea.doKeyUp(theEvent);
		}
	}
	
	/**
	 * Passes LayoutLooper's duplicate result to duplicateComplete.
	 */
	private class DuplicateObserver implements CompletionObserver {
		public void completed(int flag, Object result) {
			duplicateComplete(result);
		}
	}
	
	/**
	 * A null-layout panel whose font and colors come from its owner, so components parked here
	 * keep the runtime area's look.
	 */
	private static class HoldingArea extends MWPanel
	{
		private Component fOwner;
		
		HoldingArea(Component owner)
		{
			super(null);
			fOwner = owner;
		}
		
		public Font getFont()
		{
			return fOwner.getFont();
		}
		
		public Color getForeground()
		{
			return fOwner.getForeground();
		}
		
		public Color getBackground()
		{
			return fOwner.getBackground();
		}
	}
	
	/**
	 * Class objects that loadClass looks up on first use and that the Beans.isInstanceOf checks
	 * reuse afterwards; they are static, so all layout areas share them.
	 */
	static Class componentClass;
	static Class containerClass;
	static Class appletClass;
	static Class serviceClientClass;
	
	/**
	 * Resolves the class with Class.forName and turns ClassNotFoundException into
	 * NoClassDefFoundError, so callers do not need to catch a checked exception.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
