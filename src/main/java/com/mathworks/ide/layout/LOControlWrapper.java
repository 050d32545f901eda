/*
 * Wraps one AWT component placed in the layout editor, recording its control type, selection flag,
 * parent wrapper and event connections, and passes its child layers to a LayoutWrapperOwner
 * created in the constructor. The hit tests, resize-handle lookup and handle drawing all work in
 * runtime-area coordinates taken from getBaseLocation, which adds up component locations along the
 * AWT parent chain. addWrapper and removeWrapper keep the owner's layers and the real AWT
 * container in step, and they join radio buttons to, or take them out of, an exclusive group
 * shared with their siblings. buildWrapper is the factory that picks a wrapper class from a
 * control type.
 */
package com.mathworks.ide.layout;

import com.mathworks.mwt.MWCanvas;
import com.mathworks.mwt.MWCheckbox;
import com.mathworks.mwt.MWExclusiveGroup;
import com.mathworks.mwt.MWExclusiveGroupItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.Beans;
import java.util.Enumeration;
import java.util.Vector;

class LOControlWrapper implements LOWrapperOwner
{
  //------------------------------------------------------------------
  // member variables

  private Component fControl; // AWT, Swing, or proxy for AWT/Swing
  /**
   * Compared against LayoutFormat constants by isEnclosure, isEnclosable and the radio-button
   * checks; it is set only in the constructor.
   */
  private int fType;
  private boolean fSelected;
  /**
   * Created on the first addConnection, so it stays null for a wrapper that has never been
   * connected.
   */
  private Vector fConnections;

  private LOControlWrapper fParent;
  /**
   * Built once in the constructor from isEnclosure(); it holds the child layers that the find,
   * layer and enumeration methods pass their calls to, and subclasses may replace a layer inside
   * it.
   */
  protected LayoutWrapperOwner fWrapperOwner;

  //==================================================================
  // resize handle selection values
  //==================================================================
  static final int NO_HANDLE = 0;
  /**
   * Corner codes returned by findResizeHandle; NO_HANDLE means no corner was hit.
   */
  static final int BR_HANDLE = 1; // associated to bottom right point
  static final int TR_HANDLE= 2; // associated to top right point
  static final int TL_HANDLE= 3; // associated to top left point
  static final int BL_HANDLE= 4; // associated to bottom left point

  /**
   * A handle box starts HANDLE_INSET pixels inside the right or bottom edge, or HANDLE_OUTSET
   * pixels outside the left or top edge, and spans HANDLE_SIZE.
   */
  private static final int HANDLE_INSET = 2;
  private static final int HANDLE_OUTSET = 3;
  private static final int HANDLE_SIZE = 5;

  // cached java.awt.Component class used by buildWrapper
  static Class componentClass;

	//------------------------------------------------------------------
  // constructors

	LOControlWrapper(Component control, boolean isSelected, int ctlType)
	{
		fSelected = isSelected;
		fControl = control;
    fType = ctlType;
		// fType has to be assigned before this line, because isEnclosure reads it to decide what
		// kind of owner to create.
		fWrapperOwner = new LayoutWrapperOwner(isEnclosure());
	}

  LOControlWrapper findContainer(Point p) { return fWrapperOwner.findContainer(p); }

  int getTop() { return getBaseLocation().y; }

  int getLeft() { return getBaseLocation().x; }

  /**
   * Adds the component's current height to the base y, so the result changes if the control is
   * resized.
   */
  int getBottom() { return (getBaseLocation().y + fControl.getSize().height); }

  int getRight() { return (getBaseLocation().x + fControl.getSize().width); }

  int getControlType() { return fType; }

  /**
   * Uses base coordinates: for a control at (10,20) of size 40x30, the corner point (50,50) still
   * counts as inside.
   */
  boolean ptInControlRect(Point p)
  {
    Point loc = getBaseLocation();
    Dimension size = fControl.getSize();
    int left = loc.x;
    int top = loc.y;
    int right = left + size.width;
    int bottom = top + size.height;

		if(p.x >= left && p.x <= right && p.y >= top && p.y <= bottom) // edges are inclusive
		{
      return true;
    }
		else
    {
      return false;
    }
  }

  /**
   * Moves the component by a delta in its parent-relative location; a plain offset is the same in
   * base coordinates, so no conversion is needed.
   */
  void offsetRect(int x, int y)
  {
    Point p = fControl.getLocation();
    p.translate(x, y);
    fControl.setLocation(p.x, p.y);
  }

  // true if the control lies entirely within the given rectangle
  boolean objInRect(int x, int y, int width, int height)
  {
    // Starts as true and is cleared by any edge that falls outside the rectangle. Each edge must
    // lie within [x, x+width] or [y, y+height]. For example, the rectangle (0,0,100,100) contains
    // a control at (10,20) of size 40x30, because its right edge is at 50 and its bottom edge is
    // at 50; a control that exactly fills the rectangle also counts.
    boolean inside = true;
    int rectRight = x + width;
    int rectBottom = y + height;

    Point loc = getBaseLocation();
    Dimension size = fControl.getSize();
    int left = loc.x;
    int top = loc.y;
    int right = left + size.width;
    int bottom = top + size.height;

    if(left < x || left > rectRight)
    {
      inside = false;
    }
    if(right < x || right > rectRight)
    {
      inside = false;
    }
    if(bottom < y || bottom > rectBottom)
    {
      inside = false;
    }
    if(top < y || top > rectBottom)
    {
      inside = false;
    }
    return inside;
  }

  //------------------------------------------------------------------
	// change the value of fControl

	void setControl(Component inControl) { fControl = inControl; }

  //------------------------------------------------------------------

  Component getControl() { return fControl; }

	/**
	 * findWrapper compares against this by identity; subclasses such as LOGlueWrapper override it
	 * to return something other than the component.
	 */
	Object getBean() { return (Object) getControl(); }

  /**
   * True only for a non-null component that is an AWT Container.
   */
  final boolean getNeedsLayout()
  {		return( (fControl != null) && (fControl instanceof Container));
  }

  //------------------------------------------------------------------

  boolean isLightweight() { return true; }

  //------------------------------------------------------------------

  boolean isBean() { return false; }

  //------------------------------------------------------------------

  boolean isGObject() { return false; }

  //------------------------------------------------------------------

  void setSelected(boolean on) { fSelected = on; }

  boolean isSelected() { return fSelected; }

  boolean isEnclosure()
  {
		// Only group boxes, tab panels and card panels count as enclosures; the result also
		// decides how fWrapperOwner is built.
		return( (fType == LayoutFormat.GROUPBOX) || (fType == LayoutFormat.TAB_PANEL) || (fType == LayoutFormat.CARD_PANEL));
  }

  boolean isEnclosable()
    {
		// Enclosable means either a BEAN while isLightweight holds, or any type outside the
		// LOWER_LIMIT..UPPER_LIMIT range.
		return( (((fType == LayoutFormat.BEAN) && isLightweight()) || (fType < LayoutFormat.LOWER_LIMIT) || (fType > LayoutFormat.UPPER_LIMIT)));
    }

  boolean canEnclose(int childCtlType)
    {
		// Checks the child's type against the same test as isEnclosable, but uses this wrapper's
		// isLightweight, so a subclass that overrides it changes which BEAN children are accepted.
		return( (isEnclosure() && ( ((childCtlType == LayoutFormat.BEAN) && isLightweight()) || (childCtlType < LayoutFormat.LOWER_LIMIT) || (childCtlType > LayoutFormat.UPPER_LIMIT)) ));
    }

  //------------------------------------------------------------------

  int findResizeHandle(Point p)
  {
    // Corners are tested in the order bottom-right, top-right, top-left, bottom-left, and the
    // first match wins. The order matters on very small controls, where the boxes overlap. The
    // bounds are inclusive, so each box is HANDLE_SIZE+1 pixels across. Example: for a control at
    // (10,20) of size 40x30, the bottom-right box covers x 48..53 and y 48..53.
    Point loc = getBaseLocation();
    Dimension size = fControl.getSize();
    int testleft = 0;
    int testright = 0;
    int testtop = 0;
    int testbottom = 0;

    testleft = loc.x + size.width - HANDLE_INSET; // associated to bottom right point
    testtop = loc.y + size.height - HANDLE_INSET;
    testright = testleft + HANDLE_SIZE;
    testbottom = testtop + HANDLE_SIZE;
    if( (p.x >= testleft) && (p.x <= testright) && (p.y >= testtop) && (p.y <= testbottom) )
    {
        return BR_HANDLE;
    }

    testleft = loc.x + size.width - HANDLE_INSET; // associated to top right point
    // The top row starts above the control: for loc.y 20 the box spans y 17..22.
    testtop = loc.y - HANDLE_OUTSET;
    testright = testleft + HANDLE_SIZE;
    testbottom = testtop + HANDLE_SIZE;
    if( (p.x >= testleft) && (p.x <= testright) && (p.y >= testtop) && (p.y <= testbottom) )
    {
        return TR_HANDLE;
    }

    testleft = loc.x - HANDLE_OUTSET; // associated to top left point
    testtop = loc.y - HANDLE_OUTSET;
    testright = testleft + HANDLE_SIZE;
    testbottom = testtop + HANDLE_SIZE;
    if( (p.x >= testleft) && (p.x <= testright) && (p.y >= testtop) && (p.y <= testbottom) )
    {
        return TL_HANDLE;
    }

    testleft = loc.x - HANDLE_OUTSET; // associated to bottom left point
    testtop = loc.y + size.height - HANDLE_INSET;
    testright = testleft + HANDLE_SIZE;
    testbottom = testtop + HANDLE_SIZE;
    if( (p.x >= testleft) && (p.x <= testright) && (p.y >= testtop) && (p.y <= testbottom) )
    {
        return BL_HANDLE;
    }

    return NO_HANDLE;  // else
  }

  boolean ptOverResizehandle(Point p)
    {
        // LOGlueWrapper overrides this, so it can never report a handle hit.
        return (findResizeHandle(p) != NO_HANDLE);
    }

  void drawHandles(Graphics g)
  {
    // Handles are drawn at the base location, so g must be in runtime-area coordinates.
    Point loc = getBaseLocation();
    Dimension size = fControl.getSize();
    int x, y;

    // The caller's color is saved here and put back at the end.
    Color oldcolor = g.getColor();
    g.setColor(Color.black);

    // Fill the handles solid black.

    x = (loc.x - HANDLE_INSET);
    y = (loc.y - HANDLE_INSET);
    g.fillRect(x, y, HANDLE_SIZE, HANDLE_SIZE); // upper-left
    x = (loc.x + size.width - HANDLE_OUTSET);
    g.fillRect(x, y, HANDLE_SIZE, HANDLE_SIZE); // upper-right
    x = (loc.x - HANDLE_INSET);
    y = (loc.y + size.height - HANDLE_OUTSET);
    g.fillRect(x, y, HANDLE_SIZE, HANDLE_SIZE); // lower-left
    x = (loc.x + size.width - HANDLE_OUTSET);
    g.fillRect(x, y, HANDLE_SIZE, HANDLE_SIZE); // lower-right

    // Outline the handles in white.

    g.setColor(Color.white);
    // drawRect covers HANDLE_SIZE+1 pixels, so the white outline reaches one pixel past the black
    // fill on the right and bottom.
    x = (loc.x - HANDLE_INSET);
    y = (loc.y - HANDLE_INSET);
    g.drawRect(x, y, HANDLE_SIZE, HANDLE_SIZE); // upper-left
    x = (loc.x + size.width - HANDLE_OUTSET);
    g.drawRect(x, y, HANDLE_SIZE, HANDLE_SIZE); // upper-right
    x = (loc.x - HANDLE_INSET);
    y = (loc.y + size.height - HANDLE_OUTSET);
    g.drawRect(x, y, HANDLE_SIZE, HANDLE_SIZE); // lower-left
    x = (loc.x + size.width - HANDLE_OUTSET);
    g.drawRect(x, y, HANDLE_SIZE, HANDLE_SIZE); // lower-right

    g.setColor(oldcolor);
  }

  void paint(Graphics g)
  {
    // A null clip means the whole area is being painted, so the control is always drawn.
    Rectangle clip = g.getClipBounds();

    if( (fControl != null) )
    {
       // getBounds is relative to the AWT parent, unlike the base coordinates used for the
       // handles.
       Rectangle r = fControl.getBounds();

      // If there is a clip rectangle, then only paint the control if the clip
      // rectangle intersects the control's bounds.

      if( (clip == null) || r.intersects(clip) )
      {
          // Locate a graphics object appropriate to the control's bounds.

          Graphics context = g.create(r.x, r.y, r.width, r.height);

          // The child context is translated to the control's origin and clipped to its size, so
          // the control paints in its own coordinates.
          context.setColor(Color.black);

          // Ask the control to paint itself in response to our request.

          try
          {
              fControl.paint(context);
          }
          finally
          {
              // Disposed in finally, so the created context is released even if the control's
              // paint throws.
              context.dispose();
          }
      }
    }
  }

  // ------------------------------------------------------------------

  void addConnection(LOControlWrapper control)
  {
    if(fConnections == null)
      fConnections = new Vector();
    // Vector does not check for duplicates: adding the same wrapper twice stores it twice, and
    // removeConnection removes only the first copy.
    fConnections.addElement(control);
  }

  void removeConnection(LOControlWrapper control)
  {
    if(fConnections != null)
      fConnections.removeElement(control);
  }

  Enumeration connections()
  {
    // Returns null rather than an empty enumeration when there are no connections, so callers must
    // check for null.
    Enumeration e = null;
    if(fConnections != null)
      e = fConnections.elements();
    return e;
  }

  // ------------------------------------------------------------------

  void setParent(LOControlWrapper v) { fParent = v; }

  /**
   * This is the wrapper parent set by addWrapper, not the AWT parent.
   */
  final LOControlWrapper getParent() { return fParent; }

  // ------------------------------------------------------------------

  Point getBaseLocation()
  {
      // AWT reports location relative to the direct parent.
      // Translate into coordinates relative to the runtime area.

      Point containerloc;

      // Without a wrapper parent, the AWT location is used as is. Otherwise the location of each
      // AWT ancestor below the first RuntimeArea is added. Example: a control at (5,5) inside a
      // panel at (20,30) that sits directly in the RuntimeArea gives (25,35).
      // Component.getLocation returns a fresh Point, so translating it does not move anything.
      if(getParent() == null)
      {
          containerloc = getControl().getLocation();
      }
      else
      {
          containerloc = getControl().getLocation();

          Container container = getControl().getParent();

          for( /**/ ; (container != null) && !(container instanceof RuntimeArea); container = container.getParent())
          {
              Point parentloc = container.getLocation();

              containerloc.translate(parentloc.x, parentloc.y);
          }
      }

      return containerloc;
  }

  void translateFromBaseCoordinates(Point p)
  {
      Point anchor = getBaseLocation();
      // Changes p in place: with a base location of (25,35), the point (30,40) becomes (5,5) in
      // control-local coordinates.
      p.translate(-anchor.x, -anchor.y);
  }

  // ------------------------------------------------------------------

	final Vector getSublayer() { return fWrapperOwner.getLayer(this); }

	Vector[] getLayers() { return (fWrapperOwner.getLayers()); }

  // return the component that owns the point
  LOControlWrapper findControl(Point p)
  {
      // Passes the call to the owner, which searches this wrapper's child layers.
      return fWrapperOwner.findControl(p);
  }

  //------------------------------------------------------------------

  public void addWrapper(LOControlWrapper newWrapper, int layerIndex, boolean specialSubpanelLogic)
  {
    // add the newWrapper to this control's layer vector
    fWrapperOwner.addWrapper(newWrapper, layerIndex, specialSubpanelLogic);

    // Hook up Swing container and peer to MWT container structure.

    if(layerIndex != LOWrapperOwner.AUTO_PARENT)
    {
        // Skipped for AUTO_PARENT: the wrapper is then stored in the layers but is neither
        // reparented nor added to an AWT container.
        newWrapper.setParent(this);

        Component component = newWrapper.getControl();
        // Casting assumes this wrapper's control is a Container; newWrapper.getParent() is this
        // after the line above.
        Container container = (Container) newWrapper.getParent().getControl();

        if((component != null) && (container != null))
        {
            // The component is appended at the end of the AWT child list whatever layerIndex was.
            container.add(component, container.getComponentCount());
            if(newWrapper.getControlType() == LayoutFormat.RADIO_BUTTON)
            {
                // Runs after the add, so the sibling scan in addToExclusiveGroup sees the
                // container's current children.
                addToExclusiveGroup(newWrapper, container);
            }
        }
    }
  }

  public void removeWrapper(LOControlWrapper oldWrapper, boolean specialSubpanelLogic)
  {
    if(oldWrapper.getControlType() == LayoutFormat.RADIO_BUTTON)
    {
        // The radio leaves its group first, so another radio's selection can be applied to the
        // group again.
        removeFromExclusiveGroup(oldWrapper);
    }

    // Release the MWT and Swing container-peer structure.

    Component component = oldWrapper.getControl();

    if((component != null) && (component.getParent() != null))
    {
        // Detaches the component from whatever AWT parent it currently has, which may differ from
        // this wrapper's control.
        component.getParent().remove(component);
    }

    // Remove wrapper from structure.

    fWrapperOwner.removeWrapper(oldWrapper, specialSubpanelLogic);
  }

  public int getIndexOfWrapper(LOControlWrapper wrapper)
  {
    return fWrapperOwner.getIndexOfWrapper(wrapper);
  }

  public LOControlWrapper findWrapper(Object object)
  {
    // Returns this wrapper when the object is its own bean; otherwise the search goes down through
    // the owned layers.
    return (object == getBean() ? this : fWrapperOwner.findWrapper(object));
  }

  Enumeration wrappers()
  {
    // These four enumerations all come straight from the owner.
    return fWrapperOwner.wrappers();
  }

  Enumeration basewrappers()
  {
    return fWrapperOwner.baseWrappers();
  }

  Enumeration layers()
  {
    return fWrapperOwner.layers();
  }

  Enumeration baselayers()
  {
    return fWrapperOwner.baseLayers();
  }

  // ------------------------------------------------------------------

  private static void addToExclusiveGroup(LOControlWrapper wrapper, Container parent)
  {
    // The cast assumes every wrapper passed here holds an MWCheckbox.
    MWCheckbox mwtradio = (MWCheckbox)(wrapper.getControl());

    // Mark the mwt radio button as being automatically exclusive.

    mwtradio.setBehavior(1);

    // Set any sibling group, otherwise create a new group.

    MWExclusiveGroup oldGroup = null;
    // Scans the parent's children and takes the group of the first MWExclusiveGroupItem that has
    // one.
    Component[] array = parent.getComponents();

    for(int i = 0; i < array.length; i++)
    {
        if(array[i] instanceof MWExclusiveGroupItem)
        {
            oldGroup= ((MWExclusiveGroupItem) array[i]).getGroup();

            if(oldGroup != null)
            {
                break;
            }
        }
    }

    if(oldGroup == null)
    {
        // When no sibling has a group, a new one is created, and it is selected only if this radio
        // is already on.
        MWExclusiveGroup group = new MWExclusiveGroup();

        mwtradio.setGroup(group);

        if(mwtradio.getState())
        {
            group.setSelectedItem(mwtradio);
        }
    }
    else
    {
        // The existing selection is read before joining and applied again afterwards. A radio that
        // arrives checked is unchecked so that the earlier choice wins: if B is selected and a
        // checked C is added, C is turned off and B stays selected. If the group had no selection,
        // a checked C becomes the selection.
        MWExclusiveGroupItem oldItem = oldGroup.getSelectedItem();

        mwtradio.setGroup(oldGroup);

        if(oldItem == null)
        {
            if(mwtradio.getState())
            {
                oldGroup.setSelectedItem(mwtradio);
            }
        }
        else
        {
            if(mwtradio.getState())
            {
                mwtradio.setState(false);
            }

            oldGroup.setSelectedItem(oldItem);
        }
    }
  }

  private static void removeFromExclusiveGroup(LOControlWrapper wrapper)
  {
    MWCheckbox mwtradio = (MWCheckbox)(wrapper.getControl());
    MWExclusiveGroup exgroup = mwtradio.getGroup();

    if(exgroup != null)
    {
        // The selection is read before the radio leaves, and it is applied again only if it
        // belonged to another radio; if the removed radio was selected, nothing is applied again.
        MWExclusiveGroupItem exitem = exgroup.getSelectedItem();

        mwtradio.setGroup(null);

        if((exitem != null) && (exitem != mwtradio))
        {
            exgroup.setSelectedItem(exitem);
        }
    }

    // Sets the behavior back to 0, the counterpart of the 1 set in addToExclusiveGroup.
    mwtradio.setBehavior(0);
  }

  // ------------------------------------------------------------------

  static LOControlWrapper buildWrapper(int nCtlType, Object ptr)
  {
      // GLUE produces no wrapper, so this method can return null.
      LOControlWrapper controlwrapper = null;

      switch( nCtlType )
      {
      // Writing default first does not affect matching in a Java switch: the explicit cases below
      // still take priority.
      default:
          {
              Component component = (Component) ptr;

              controlwrapper = new LOControlWrapper(component, false, nCtlType);
          }
          break;

      case 1:
      case 2:
      case 3:
      case 6:
          {
              // For these numeric types, ptr must be an MObjectProxy, or the cast throws
              // ClassCastException.
              MObjectProxy proxy = (MObjectProxy) ptr;

              controlwrapper = new GObjectWrapper(proxy);
          }
          break;

      case LayoutFormat.GLUE:
          break;

      case LayoutFormat.TAB_PANEL:
      case LayoutFormat.CARD_PANEL:
          {
              // LOTabWrapper casts the control to SubpanelOwner, so ptr must implement it.
              Component component = (Component) ptr;

              controlwrapper = new LOTabWrapper(component, false, nCtlType);
          }
          break;

      case LayoutFormat.BEAN:
          {
              // Beans.getInstanceOf gives the bean's view as a java.awt.Component; the Class
              // object is looked up once and cached in componentClass.
              Component component = (Component) Beans.getInstanceOf(ptr, ((LOControlWrapper.componentClass == null) ? (LOControlWrapper.componentClass = LOControlWrapper.classForName("java.awt.Component")) : LOControlWrapper.componentClass));

              // Both the component view and the original bean object are passed on.
              controlwrapper = new LOBeanWrapper(component, ptr, false, nCtlType);
          }
          break;

      case LayoutFormat.INVISIBLE:
          {
              // A placeholder canvas stands in as the component, while ptr is kept as the bean.
              InvisibleProxy proxy = new InvisibleProxy();

              controlwrapper = new LOBeanWrapper(proxy, ptr, false, nCtlType);
          }
          break;
      }

      return controlwrapper;
  }

  static Class classForName(String name)
  {
      try
      {
          // Turns the checked ClassNotFoundException into an unchecked error, so the call can be
          // used inline inside the expression in buildWrapper.
          return Class.forName(name);
      }
      catch(ClassNotFoundException e)
      {
          throw new NoClassDefFoundError(e.getMessage());
      }
  }

  // ------------------------------------------------------------------

  private static class InvisibleProxy extends MWCanvas
  {
      public Dimension getPreferredSize()
      {
          // Fixed sizes are returned whatever bean is wrapped: 72x24 preferred and 8x8 minimum.
          return new Dimension(72, 24);
      }

      public Dimension getMinimumSize()
      {
          return new Dimension(8, 8);
      }
  }
}
