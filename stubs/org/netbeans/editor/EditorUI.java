// Stand-in for the old NetBeans editor library (org.netbeans.editor.EditorUI): the editor parts of
// one pane: its colorings from the settings, its draw layers, the scroll pane with the line number
// gutter and status bar around it, scrolling helpers and its properties (such as overwrite mode).
package org.netbeans.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

/**
 * Editor parts of one text component. A UI made for printing has no component and uses the
 * printing colorings.
 */
public class EditorUI implements ChangeListener, PropertyChangeListener, SettingsChangeListener {

    public static final String OVERWRITE_MODE_PROPERTY = "overwriteMode";
    public static final String COMPONENT_PROPERTY = "component";

    /** Scroll so that the area is just visible. */
    public static final int SCROLL_DEFAULT = 0;
    /** Scroll with the "scroll-jump-insets" around the area. */
    public static final int SCROLL_MOVE = 1;
    /** Scroll as little as possible. */
    public static final int SCROLL_SMALLEST = 2;
    /** Scroll to a forward search hit with the "scroll-find-insets". */
    public static final int SCROLL_FIND = 3;
    /** Scroll to a backward search hit with the "scroll-find-backward-insets". */
    public static final int SCROLL_FIND_BACKWARD = 4;

    private final boolean fPrinting;
    private final Object fComponentLock = new Object();
    private final DrawLayerList fLayers = new DrawLayerList();
    private final PropertyChangeSupport fPropertySupport = new PropertyChangeSupport(this);
    private final Map fProperties = new HashMap();
    private final Map fExtraColorings = new HashMap();
    private JTextComponent fComponent;
    private BaseDocument fDocument;
    private Class fKitClass;
    private Map fColoringMap;
    private Coloring fDefaultColoring;
    private JComponent fExtComponent;
    private GlyphGutter fGlyphGutter;
    private StatusBar fStatusBar;
    private boolean fTextLimitLineVisible;
    private Color fTextLimitLineColor;
    private int fTextLimitWidth;

    private final FocusAdapter fFocusListener = new FocusAdapter() {
        public void focusGained(FocusEvent e) {
            Utilities.setLastActiveComponent((JTextComponent) e.getComponent());
        }
    };

    public EditorUI() {
        fPrinting = false;
        addDefaultLayers();
    }

    /**
     * A UI for printing the document.
     */
    EditorUI(BaseDocument printDoc) {
        fPrinting = true;
        fDocument = printDoc;
        fKitClass = printDoc.getKitClass();
        fLayers.add(new DrawLayerFactory.SyntaxLayer(),
                DrawLayerFactory.SYNTAX_LAYER_VISIBILITY);
    }

    private void addDefaultLayers() {
        fLayers.add(new DrawLayerFactory.SyntaxLayer(), DrawLayerFactory.SYNTAX_LAYER_VISIBILITY);
        fLayers.add(new DrawLayerFactory.IncSearchLayer(),
                DrawLayerFactory.INC_SEARCH_LAYER_VISIBILITY);
        fLayers.add(new DrawLayerFactory.CaretLayer(), DrawLayerFactory.CARET_LAYER_VISIBILITY);
    }

    /**
     * Ties the UI to its component.
     */
    protected void installUI(JTextComponent c) {
        synchronized (fComponentLock) {
            fComponent = c;
        }
        fKitClass = Utilities.getKitClass(c);
        c.addPropertyChangeListener(this);
        c.addFocusListener(fFocusListener);
        Settings.addSettingsChangeListener(this);
        setDocument(c.getDocument());
        if (c.hasFocus() || Utilities.getLastActiveComponent() == null) {
            Utilities.setLastActiveComponent(c);
        }
        fPropertySupport.firePropertyChange(COMPONENT_PROPERTY, null, c);
    }

    protected void uninstallUI(JTextComponent c) {
        c.removePropertyChangeListener(this);
        c.removeFocusListener(fFocusListener);
        Settings.removeSettingsChangeListener(this);
        setDocument(null);
        synchronized (fComponentLock) {
            fComponent = null;
        }
        fPropertySupport.firePropertyChange(COMPONENT_PROPERTY, c, null);
    }

    private void setDocument(Document doc) {
        if (fDocument != null) {
            fDocument.removeEditorUI(this);
        }
        fDocument = (doc instanceof BaseDocument) ? (BaseDocument) doc : null;
        if (fDocument != null) {
            fDocument.addEditorUI(this);
        }
    }

    public JTextComponent getComponent() {
        return fComponent;
    }

    public Object getComponentLock() {
        return fComponentLock;
    }

    public BaseDocument getDocument() {
        return fDocument;
    }

    /** Changes of the component's document. */
    public void propertyChange(PropertyChangeEvent evt) {
        if ("document".equals(evt.getPropertyName())) {
            setDocument((Document) evt.getNewValue());
        }
    }

    // ---- settings --------------------------------------------------------------------------

    public void settingsChange(final SettingsChangeEvent evt) {
        if (evt != null && !evt.affects(fKitClass)) {
            return;
        }
        if (SwingUtilities.isEventDispatchThread()) {
            settingsChanged(evt);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    settingsChanged(evt);
                }
            });
        }
    }

    /**
     * Reads the settings again and applies them to the component.
     */
    void settingsChanged(SettingsChangeEvent evt) {
        synchronized (this) {
            fColoringMap = null;
            fDefaultColoring = null;
            fExtraColorings.clear();
        }
        fTextLimitLineVisible = SettingsUtil.getBoolean(fKitClass,
                SettingsNames.TEXT_LIMIT_LINE_VISIBLE, false);
        Object color = Settings.getValue(fKitClass, SettingsNames.TEXT_LIMIT_LINE_COLOR);
        fTextLimitLineColor = (color instanceof Color) ? (Color) color
                : SettingsDefaults.defaultTextLimitLineColor;
        fTextLimitWidth = SettingsUtil.getInteger(fKitClass, SettingsNames.TEXT_LIMIT_WIDTH,
                SettingsDefaults.defaultTextLimitWidth.intValue());
        JTextComponent c = fComponent;
        if (c == null) {
            return;
        }
        Coloring def = getDefaultColoring();
        if (!def.getFont().equals(c.getFont())) {
            c.setFont(def.getFont());
        }
        c.setForeground(def.getForeColor());
        c.setBackground(def.getBackColor());
        updateCaretColor();
        String name = (evt != null) ? evt.getSettingName() : null;
        if ((name == null || name == SettingsNames.KEY_BINDING_LIST)
                && Utilities.getKit(c) != null && evt != null) {
            c.setKeymap(Utilities.getKit(c).createKeymap());
        }
        if (fGlyphGutter != null) {
            fGlyphGutter.update();
        }
        if (fStatusBar != null) {
            fStatusBar.getPanel().setVisible(isStatusBarVisible());
        }
        c.revalidate();
        c.repaint();
    }

    private void updateCaretColor() {
        Object color = Settings.getValue(fKitClass, isOverwriteMode()
                ? SettingsNames.CARET_COLOR_OVERWRITE_MODE : SettingsNames.CARET_COLOR_INSERT_MODE);
        if (color instanceof Color && fComponent != null) {
            fComponent.setCaretColor((Color) color);
        }
    }

    boolean isStatusBarVisible() {
        return SettingsUtil.getBoolean(fKitClass, SettingsNames.STATUS_BAR_VISIBLE, true);
    }

    boolean isLineNumberVisible() {
        return SettingsUtil.getBoolean(fKitClass, SettingsNames.LINE_NUMBER_VISIBLE, false);
    }

    boolean isTextLimitLineVisible() {
        return fTextLimitLineVisible;
    }

    Color getTextLimitLineColor() {
        return fTextLimitLineColor;
    }

    int getTextLimitWidth() {
        return fTextLimitWidth;
    }

    // ---- colorings -------------------------------------------------------------------------

    /**
     * Colorings of this UI by name (the screen set; the printing set for a printing UI).
     */
    public synchronized Map getColoringMap() {
        if (fColoringMap == null) {
            fColoringMap = SettingsUtil.getColoringMap(fKitClass, fPrinting, true);
        }
        return fColoringMap;
    }

    /**
     * The coloring of the name, or null.
     */
    public Coloring getColoring(String coloringName) {
        Map map = getColoringMap();
        synchronized (this) {
            Coloring c = (Coloring) map.get(coloringName);
            if (c == null && !map.containsKey(coloringName)) {
                if (!fExtraColorings.containsKey(coloringName)) {
                    fExtraColorings.put(coloringName,
                            SettingsUtil.getColoring(fKitClass, coloringName, fPrinting));
                }
                c = (Coloring) fExtraColorings.get(coloringName);
            }
            return c;
        }
    }

    /**
     * The "default" coloring with every member set.
     */
    public synchronized Coloring getDefaultColoring() {
        if (fDefaultColoring == null) {
            Coloring c = getColoring(SettingsNames.DEFAULT_COLORING);
            fDefaultColoring = (c != null) ? c.apply(SettingsDefaults.defaultColoring)
                    : SettingsDefaults.defaultColoring;
        }
        return fDefaultColoring;
    }

    // ---- layers ----------------------------------------------------------------------------

    public boolean addLayer(DrawLayer layer, int visibility) {
        boolean added = fLayers.add(layer, visibility);
        if (added && fComponent != null) {
            fComponent.repaint();
        }
        return added;
    }

    /**
     * The layer of this UI, or of its document, with the name.
     */
    public DrawLayer findLayer(String layerName) {
        DrawLayer layer = fLayers.find(layerName);
        if (layer == null && fDocument != null) {
            layer = fDocument.findLayer(layerName);
        }
        return layer;
    }

    public DrawLayer removeLayer(String layerName) {
        DrawLayer layer = fLayers.remove(layerName);
        if (layer != null && fComponent != null) {
            fComponent.repaint();
        }
        return layer;
    }

    DrawLayerList getDrawLayerList() {
        return fLayers;
    }

    // ---- properties ------------------------------------------------------------------------

    public Object getProperty(Object key) {
        synchronized (fProperties) {
            return fProperties.get(key);
        }
    }

    public void putProperty(Object key, Object value) {
        Object old;
        synchronized (fProperties) {
            old = fProperties.put(key, value);
        }
        if (OVERWRITE_MODE_PROPERTY.equals(key)) {
            updateCaretColor();
            if (fComponent != null) {
                fComponent.repaint();
            }
        }
        fPropertySupport.firePropertyChange(key.toString(), old, value);
    }

    boolean isOverwriteMode() {
        return Boolean.TRUE.equals(getProperty(OVERWRITE_MODE_PROPERTY));
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        fPropertySupport.addPropertyChangeListener(l);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
        fPropertySupport.addPropertyChangeListener(propertyName, l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        fPropertySupport.removePropertyChangeListener(l);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
        fPropertySupport.removePropertyChangeListener(propertyName, l);
    }

    // ---- surrounding components ------------------------------------------------------------

    /**
     * The component to put into a window: the text component in a scroll pane with the gutter,
     * made on first use.
     */
    public JComponent getExtComponent() {
        if (fExtComponent == null && fComponent != null) {
            fExtComponent = createExtComponent();
        }
        return fExtComponent;
    }

    protected JComponent createExtComponent() {
        JScrollPane scroller = new JScrollPane(fComponent);
        scroller.setRowHeaderView(getGlyphGutter());
        scroller.getViewport().addChangeListener(this);
        JPanel ec = new JPanel(new BorderLayout());
        ec.add(scroller, BorderLayout.CENTER);
        JPanel statusPanel = getStatusBar().getPanel();
        statusPanel.setVisible(isStatusBarVisible());
        ec.add(statusPanel, BorderLayout.SOUTH);
        return ec;
    }

    public GlyphGutter getGlyphGutter() {
        if (fGlyphGutter == null) {
            fGlyphGutter = new GlyphGutter(this);
        }
        return fGlyphGutter;
    }

    public StatusBar getStatusBar() {
        if (fStatusBar == null) {
            fStatusBar = new StatusBar(this);
        }
        return fStatusBar;
    }

    /** Changes of the viewport: the gutter follows. */
    public void stateChanged(ChangeEvent evt) {
        if (fGlyphGutter != null) {
            fGlyphGutter.update();
        }
    }

    // ---- metrics and scrolling -------------------------------------------------------------

    private FontMetrics getMetrics() {
        JTextComponent c = fComponent;
        return (c != null) ? c.getFontMetrics(c.getFont()) : null;
    }

    public int getLineHeight() {
        FontMetrics fm = getMetrics();
        return (fm != null) ? fm.getHeight() : 16;
    }

    public int getLineAscent() {
        FontMetrics fm = getMetrics();
        return (fm != null) ? fm.getAscent() : 12;
    }

    public JViewport getParentViewport() {
        Component p = (fComponent != null) ? fComponent.getParent() : null;
        return (p instanceof JViewport) ? (JViewport) p : null;
    }

    public Rectangle getExtentBounds() {
        return getExtentBounds(null);
    }

    /**
     * The visible area of the component in its own coordinates, stored into r (or a new one).
     */
    public Rectangle getExtentBounds(Rectangle r) {
        if (r == null) {
            r = new Rectangle();
        }
        JViewport vp = getParentViewport();
        if (vp != null) {
            Point p = vp.getViewPosition();
            r.setBounds(p.x, p.y, vp.getExtentSize().width, vp.getExtentSize().height);
        } else if (fComponent != null) {
            r.setBounds(0, 0, fComponent.getWidth(), fComponent.getHeight());
        }
        return r;
    }

    /**
     * Moves the visible area so that its top left corner is at (x, y).
     */
    protected void setExtentPosition(int x, int y) {
        JViewport vp = getParentViewport();
        if (vp != null && fComponent != null) {
            x = Math.max(0, Math.min(x, fComponent.getWidth() - vp.getExtentSize().width));
            y = Math.max(0, Math.min(y, fComponent.getHeight() - vp.getExtentSize().height));
            vp.setViewPosition(new Point(x, y));
        }
    }

    /**
     * Scrolls the rectangle into view; the policy chooses the margin kept around it. Returns
     * whether the view moved.
     */
    public boolean scrollRectToVisible(Rectangle r, int scrollPolicy) {
        JTextComponent c = fComponent;
        if (c == null || r == null) {
            return false;
        }
        Rectangle extent = getExtentBounds();
        if (scrollPolicy != SCROLL_SMALLEST && scrollPolicy != SCROLL_DEFAULT
                && extent.contains(r)) {
            return false;
        }
        String insetsName = null;
        if (scrollPolicy == SCROLL_MOVE) {
            insetsName = SettingsNames.SCROLL_JUMP_INSETS;
        } else if (scrollPolicy == SCROLL_FIND) {
            insetsName = SettingsNames.SCROLL_FIND_INSETS;
        } else if (scrollPolicy == SCROLL_FIND_BACKWARD) {
            insetsName = SettingsNames.SCROLL_FIND_BACKWARD_INSETS;
        }
        Rectangle target = new Rectangle(r);
        Object value = (insetsName != null) ? Settings.getValue(fKitClass, insetsName) : null;
        if (value instanceof Insets && !extent.contains(r)) {
            Insets in = (Insets) value;
            int top = margin(in.top, extent.height);
            int bottom = margin(in.bottom, extent.height);
            int left = margin(in.left, extent.width);
            int right = margin(in.right, extent.width);
            target.setBounds(r.x - left, r.y - top, r.width + left + right,
                    r.height + top + bottom);
            if (target.height > extent.height) {
                target.height = extent.height;
            }
            if (target.width > extent.width) {
                target.x = r.x - Math.min(left, Math.max(0, extent.width - r.width));
                target.width = extent.width;
            }
        }
        Point before = extent.getLocation();
        c.scrollRectToVisible(target);
        return !before.equals(getExtentBounds().getLocation());
    }

    /** A negative inset is a percent of the extent. */
    private static int margin(int inset, int extent) {
        return (inset >= 0) ? inset : -inset * extent / 100;
    }

    /**
     * Scrolls so that the caret line stands the given percent of the visible height from the top.
     */
    public void adjustWindow(int percentFromTop) {
        JTextComponent c = fComponent;
        if (c == null) {
            return;
        }
        try {
            java.awt.geom.Rectangle2D caret2 = c.getUI().modelToView2D(c,
                    c.getCaret().getDot(), Position.Bias.Forward);
            if (caret2 == null) {
                return;
            }
            Rectangle caret = caret2.getBounds();
            Rectangle extent = getExtentBounds();
            setExtentPosition(extent.x, caret.y - extent.height * percentFromTop / 100);
        } catch (BadLocationException e) {
            // the caret is outside the document; nothing to adjust
        }
    }

    /**
     * Repaints the rows from the one holding startPos to the one holding endPos.
     */
    public void repaintBlock(int startPos, int endPos) throws BadLocationException {
        JTextComponent c = fComponent;
        if (c == null) {
            return;
        }
        int from = Math.max(0, Math.min(startPos, endPos));
        int to = Math.min(c.getDocument().getLength(), Math.max(startPos, endPos));
        java.awt.geom.Rectangle2D v0 = c.getUI().modelToView2D(c, from, Position.Bias.Forward);
        java.awt.geom.Rectangle2D v1 = c.getUI().modelToView2D(c, to, Position.Bias.Forward);
        if (v0 == null || v1 == null) {
            // not laid out yet: it paints whole when it is shown
            return;
        }
        Rectangle r0 = v0.getBounds();
        Rectangle r1 = v1.getBounds();
        c.repaint(0, r0.y, c.getWidth(), r1.y + r1.height - r0.y);
    }

    public void repaintOffset(int pos) throws BadLocationException {
        repaintBlock(pos, pos);
    }
}
