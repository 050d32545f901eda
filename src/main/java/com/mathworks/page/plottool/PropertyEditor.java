/*
 * Shows a card-layout panel holding one property panel for the current graphics selection, picking
 * the card from the selected objects' class names. Keys map to panel class names, and each panel
 * is built by reflection the first time its key is needed (figure and axes panels are built at
 * once) and is added as a card on the Swing thread. A selection change stores the objects in a
 * field and runs doUpdate once MATLAB is ready. doUpdate chooses a key, fetches the panel, hands
 * it the objects, then switches the card and title on the Swing thread. When the figure is
 * destroyed, a UDD listener detaches the panels and nulls the shared fields, and the later lookups
 * and Swing runnables test for those nulls.
 */
package com.mathworks.page.plottool;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.jmi.bean.UDDListener;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.desk.DTTitleBar;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;
import com.mathworks.page.plottool.propertyeditor.panels.PropertyPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;

/**
 *  This class manages the Property Editor panel and updates it
 *  for the current selection.
 */
public class PropertyEditor extends MJPanel {
  static public boolean DEBUG_HANG = false;
  /**
   * Set by the constructor and nulled by the figure-destroyed listener.
   */
  protected SelectionManager fSelectionMgr;
  // maps object classes to property panel (card) classes
  protected Hashtable fClassToPanelClass = new Hashtable();
  // maps object classes to property panels (cards)
  protected Hashtable fClassToPanel = new Hashtable();
  /**
   * Cards are named by the same keys used in fClassToPanelClass, so a key chosen for a selection
   * is also the name passed to show.
   */
  protected CardLayout fCardLayout = new CardLayout();
  protected MJPanel fCardPanel = new MJPanel(fCardLayout);

  protected Matlab fMatlab;
  protected Object fFigure;
  protected DTTitleBar fTitleBar;

  /**
   * Only set when the selection manager had a figure handle at construction; finalize disposes it.
   */
  private UDDListener fCloseListener;

  /**
   * Order matters here: mappings must exist before the initial selection is shown, and the figure
   * and axes panels are created inside putClassMapping, so their cards are queued for addition
   * during construction.
   */
  public PropertyEditor(final Object finalFigure, SelectionManager selectionMgr) {
    fMatlab = new Matlab();
    fFigure = finalFigure;
    fSelectionMgr = selectionMgr;

    // selectionLsnr is a field initializer, so it is already assigned when the constructor body
    // reaches this call.
    fSelectionMgr.addMatlabSelectionListener(selectionLsnr);

    Object figureHandle = fSelectionMgr.getFigureHandle();
    if( figureHandle != null){
      fCloseListener = new UDDFigureBeingDestroyedListener(this, (UDDObject) figureHandle );
    }
    
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    String b3dStyle = "graph3d";
    String scribeStyle = "scribe";

    // Key used for objects of no known type.
    final String otherType = "other";

    // Default object used when no handles are selected.
    final String noSelection = "figure";

    putClassMapping("figure", "FigurePropPanel");
    putClassMapping("axes", "AxesPropPanel");
    putClassMapping("graph2d_lineseries", "LineSeriesPropPanel");

    putClassMapping("specgraph_barseries", "BarSeriesPropPanel");
    putClassMapping("specgraph_stemseries", "StemSeriesPropPanel");
    putClassMapping("specgraph_stairseries", "StairSeriesPropPanel");
    putClassMapping("specgraph_areaseries", "AreaSeriesPropPanel");
    putClassMapping("specgraph_errorbarseries", "ErrorbarSeriesPropPanel");
    putClassMapping("specgraph_scattergroup", "ScatterGroupPropPanel");
    putClassMapping("specgraph_contourgroup", "ContourGroupPropPanel");
    putClassMapping("specgraph_quivergroup", "QuiverGroupPropPanel");
    // Produces the key "graph3d_surfaceplot"; keys must equal the text before "BeanAdapter" in the
    // object's class name.
    putClassMapping(b3dStyle + "_surfaceplot", "SurfaceChartPropPanel");

    putClassMapping("line", "LinePropPanel");
    putClassMapping("text", "TextPropPanel");
    putClassMapping("rectangle", "RectanglePropPanel");
    putClassMapping("patch", "PatchPropPanel");
    putClassMapping("surface", "SurfacePropPanel");
    putClassMapping("image", "ImagePropPanel");
    putClassMapping("light", "LightPropPanel");

    putClassMapping(scribeStyle + "_line", "ScribeLinePropPanel");
    putClassMapping(scribeStyle + "_arrow", "ArrowPropPanel");
    putClassMapping(scribeStyle + "_doublearrow", "DoubleArrowPropPanel");
    putClassMapping(scribeStyle + "_textarrow", "TextArrowPropPanel");
    putClassMapping(scribeStyle + "_textbox", "TextboxPropPanel");
    putClassMapping(scribeStyle + "_scriberect", "ScribeRectPropPanel");
    putClassMapping(scribeStyle + "_scribeellipse", "ScribeEllipsePropPanel");
    putClassMapping(scribeStyle + "_legend", "LegendPropPanel");
    putClassMapping(scribeStyle + "_colorbar", "ColorbarPropPanel");

    putClassMapping("uipanel", "UIPanelPropPanel");
    putClassMapping("uicontrol", "UIControlPropPanel");

    // Graph items that reuse the line panel.
    String[] versionThreeList = {
      "graph2d_functionline", "LinePropPanel",
      "graph2d_constantlineseries", "LinePropPanel"
    };

    // Walks the array in pairs: even index is the key, the next index is its panel class name.
    for (int i = 0; i < versionThreeList.length; i += 2)
      putClassMapping(versionThreeList[i], versionThreeList[i + 1]);

    putClassMapping("root", "OtherObjectPropPanel");

    // Fallback key returned by choosePropPanelKey for mixed or unresolved selections.
    putClassMapping(otherType, "OtherObjectPropPanel");

    setLayout(new BorderLayout());
    add(fCardPanel, BorderLayout.CENTER);

    setBorder(BorderFactory.createEtchedBorder());

    fTitleBar = new DTTitleBar();
    fTitleBar.setTitle(PropertyEditorResources.getBundle().getString("title"));
    add(fTitleBar, BorderLayout.NORTH);
    fTitleBar.setActive(true);

    // A nonzero status from the asynchronous call is reported as a MATLAB error.
    final MatlabListener hideLsnr = new MatlabListener() {
      public void matlabEvent(MatlabEvent event) {
        if (event.getStatus() != 0) {
          ErrorHandler.showMatlabError("propertyeditor('off')", event, fMatlab);
        }
      }
    };

    // The close button does not hide the panel directly; it asks MATLAB to run propertyeditor with
    // the figure and 'off' once MATLAB is ready.
    fTitleBar.setCloseListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        Matlab.whenMatlabReady(new Runnable() {
          public void run() {
            fMatlab.feval("propertyeditor", new Object[]{finalFigure, "off"}, 0, hideLsnr);
          }
        });
      }
    });

    Vector selectedObjects = fSelectionMgr.getSelectedObjects();
    if (selectedObjects.size() > 0) {
      updateForSelectedObjects(selectedObjects);
    } else {
      fCardLayout.show(fCardPanel, noSelection);
    }
  }

  /**
   * Visibility changes are always applied on the event dispatch thread, directly or by queuing
   * them there.
   */
  public void setVisible(final boolean visible) {
    if (SwingUtilities.isEventDispatchThread()) {
      super.setVisible(visible);
    } else {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          PropertyEditor.super.setVisible(visible);
        }
      });
    }
  }

  public void setObject(Object object) {
    Vector v = new Vector(1);
    v.add(object);
    updateForSelectedObjects(v);
  }

  public void setObjects(Object[] objects) {
    Vector v = new Vector(objects.length);
    for (int i = 0; i < objects.length; ++i) {
      v.add(objects[i]);
    }
    updateForSelectedObjects(v);
  }


  /**
   * A repeated key replaces the earlier panel class name, but a panel already built for that key
   * stays in fClassToPanel.
   */
  public void putClassMapping(String key, String panelClassName) {
    fClassToPanelClass.put(key, panelClassName);

    // Figure and axes panels are created right away.
    if (key.startsWith("figure") ||
        key.startsWith("axes")) {
      makePanel(key);
    }
  }

  /**
   * Caches a class-name prefix to the nearest known parent key returned by MATLAB; only nonempty
   * answers are stored, so failed lookups are asked again next time.
   */
  private Hashtable classesAndParents = new Hashtable();

  /**
   * Given an object key, the property panel for that object type
   * is returned, creating it if needed.
   */
  private PropertyPanel getPanelForObject(String objectKey) {
    // Returns null once the figure has been destroyed (map nulled) or for a null key. Lookup and
    // creation happen under the map's lock so one key is not built twice by these calls.
    Object panel = null; // null means 'not found'
    if (fClassToPanel == null || objectKey == null)
      return null;

    synchronized (fClassToPanel) {
      if (fClassToPanel.containsKey(objectKey)) {
        panel = fClassToPanel.get(objectKey);
      } else {
        panel = makePanel(objectKey);
      }
    }
    return (PropertyPanel) panel;
  }

  /**
   * Returns null without caching when the key has no mapping or instantiation fails. The panel
   * class must live in the panels package and have a public no-argument constructor.
   */
  private PropertyPanel makePanel(final String cname) {
    PropertyPanel panel = null;
    String panelConfClassName = (String) fClassToPanelClass.get(cname);
    if(panelConfClassName == null) {
      return null;
    }
    try {
      // construct panel classes
      panel = (PropertyPanel) Class.forName("com.mathworks.page.plottool.propertyeditor.panels." + panelConfClassName).newInstance();
      // The panel is registered before its card exists, because the card is only added later on
      // the Swing thread.
      fClassToPanel.put(cname, panel);
      final PropertyPanel newPanel = panel;
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          final MJPanel cards = fCardPanel;
          // The card panel may have been nulled by figure destruction before this runnable runs.
          if (cards != null) {
            cards.add(newPanel, cname);
          }
        }
      });
    } catch (Exception e) {
      ErrorHandler.showJavaException("PropertyEditor.makePanel", e);
    }
    return panel;
  }

  private MatlabSelectionListener selectionLsnr = new MatlabSelectionListener() {
    public void selectionChanged(MatlabSelectionEvent ev) {
      Vector objs = ev.getSelectedObjs();
      PropertyEditor.this.updateForSelectedObjects(objs);
    }
  };

  /**
   * Latest selection; doUpdate reads it when it finally runs, so several quick updates may all
   * show only the newest selection.
   */
  private Vector fSelectedObjs;

  public void updateForSelectedObjects(Vector objs) {
    fSelectedObjs = objs;

    // Without MATLAB the selection is stored but no panel is updated.
    if (com.mathworks.jmi.Matlab.isMatlabAvailable()) {
      Matlab.whenMatlabReady(doUpdate);
    }
  }

  private Runnable doUpdate = new Runnable() {
    public void run() {
      // Copied to a local so a selection arriving mid-run cannot mix two selections.
      final Vector selectedObjs = fSelectedObjs;
      final String panelKey = choosePropPanelKey(selectedObjs);
      if (panelKey == null) {
        return;
      }

      final PropertyPanel panel = getPanelForObject(panelKey);
      if (panel == null){
        return;
      }
      panel.setObject(selectedObjs.toArray());

      final String finalTitle;

      // Example: a class named graph2d_lineseriesBeanAdapter gives type graph2d_lineseries, the
      // text after the first underscore is lineseries, and capitalizing gives Lineseries for the
      // one-object title. The class name must contain "BeanAdapter" or substring throws.
      if (selectedObjs.size() == 1) {
        String name = selectedObjs.get(0).getClass().getName();
        // Type name is the class name up to "BeanAdapter", without the package prefix before '_'
        String type = name.substring(0, name.indexOf("BeanAdapter"));
        StringBuffer typeBuffer = new StringBuffer((type.indexOf('_') > -1) ?
            type.substring(type.indexOf('_') + 1) :
            type);
        typeBuffer.setCharAt(0, Character.toUpperCase(typeBuffer.charAt(0)));
        String msg = PropertyEditorResources.getBundle().getString("title.oneobject");
        finalTitle = MessageFormat.format(msg, typeBuffer);
      } else {
        finalTitle = PropertyEditorResources.getBundle().getString("title.multiple");
      }

      // Card and title are changed on the Swing thread; layout and cards are read into locals and
      // checked because destruction may have nulled them.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          final CardLayout layout = fCardLayout;
          final MJPanel cards = fCardPanel;
          if (layout == null || cards == null) {
            return;
          }
          layout.show(cards, panelKey);
          if (fTitleBar != null) {
            fTitleBar.setTitle(finalTitle);
          }
        }
      });
    }
  };

  /**
   * Given a group of objects, this method returns the string
   * that indicates which panel should be used for them or
   * "other".
   */
  protected String choosePropPanelKey(Vector objs) {
    // An empty selection yields null, which makes doUpdate return without changing the card.
    if (objs.size() == 0) {
      return null;
    }
    String type1 = choosePropPanelKey(objs.get(0));
    if (objs.size() > 1) {
      for (int i = 1; i < objs.size(); i++) {
        String t = choosePropPanelKey(objs.get(i));
        // Any disagreement gives "other": two lines give "line", a line and a text give "other".
        if (!type1.equals(t)) {
          type1 = "other";
          break;
        }
      }
      return type1;
    } else {
      return type1;
    }
  }

  /**
   * Resolves one object to a key: first an exact match of its class-name prefix against the mapped
   * keys, then MATLAB's nearest known parent class, else "other". A parent key that has no mapping
   * makes makePanel return null, so doUpdate stops.
   */
  protected String choosePropPanelKey(Object obj) {
    // Objects may be subclasses of types we support, so allow other class
    // types.
    String type = null;

    Hashtable classLookup = fClassToPanelClass;

    String className = obj.getClass().getName();
    String prefix = className.substring(0, className.indexOf("BeanAdapter"));

    Iterator it = classLookup.keySet().iterator();
    while (it.hasNext()) {
      String key = (String) it.next();
      if (prefix.equals(key)) {
        type = key;
        break;
      }
    }
    if (type == null) {

      String what = null;

      // Ask MATLAB for the nearest known parent class and cache the result.
      if (classesAndParents.containsKey(prefix)) {
        what = (String) classesAndParents.get(prefix);
      } else {
        try {
          // Synchronous MATLAB call; an exception is reported and leaves what null, so the result
          // falls back to "other".
          what = (String) Matlab.mtFeval("plottoolfunc", new Object[]{"getNearestKnownParentClass", obj}, 1);
        } catch (Exception e) {
          ErrorHandler.showJavaException("choosePropPanelKey", e);
        }
        if (what != null && what.length() > 0) {
          // MATLAB class names use dots, keys use underscores: "scribe.legend" becomes
          // "scribe_legend".
          what = what.replace('.', '_');
          classesAndParents.put(prefix, what);
        }
      }
      type = what;
    }

    return (type != null && type.length() > 0) ? type : "other";
  }

  /**
   * Listens on the figure for ObjectBeingDestroyed and then tears down the editor's panel state.
   */
  static class UDDFigureBeingDestroyedListener extends UDDListener {

    private final PropertyEditor editor;

    /**
     * Create an ObjectBeingDestroyed listener to deal with the
     * graphics figure being destroyed.
     *
     * @param peditor the PropertyEditor
     * @param f       HFigure
     */
    UDDFigureBeingDestroyedListener( PropertyEditor peditor, UDDObject f ) {
      super(f, f, "ObjectBeingDestroyed", true );

      this.editor = peditor;
    }

    public void execute(UDDObject sender, UDDObject eventData) {

        // Dropping these references detaches the editor from the figure and MATLAB.
        editor.fFigure = null;
        editor.fSelectionMgr = null;
        editor.fMatlab = null;

        // Clean up property panels
        Iterator cardIter = editor.fClassToPanel.values().iterator();
        while (cardIter.hasNext()) {
          PropertyPanel p = (PropertyPanel) cardIter.next();
          // Each panel is given a null object to release its current selection before the map is
          // cleared.
          p.setObject(null);
        }

        editor.fClassToPanel.clear();

        // Nulling the map makes getPanelForObject return null from now on, and nulling the layout
        // and card panel makes queued Swing runnables return early.
        editor.fClassToPanel = null;
        editor.fCardLayout = null;
        editor.fCardPanel = null;
    }
  }

  /**
   * Disposes the figure-destroyed listener when the editor is garbage-collected, if one was
   * created.
   */
  protected void finalize() throws Throwable {
    if(fCloseListener != null) {
      fCloseListener.dispose();
    }
  }
}
