package com.mathworks.hg.peer;

import com.mathworks.hg.types.HGRectangle;
import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJPopupMenu;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.mwswing.desk.DTClientBase;
import com.mathworks.mwswing.desk.Desktop;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.OverlayLayout;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * The Java window of an HG figure. The engine creates one per figure and drives it the way it
 * drives the uicontrol peers: each public setter queues its work through {@link HGUtils}, and
 * the work runs in order on the event thread.
 * <p>
 * The figure is a frame, a modal dialog, or a client docked in the desktop's "Figures" group
 * (WindowStyle 0, 1 or 2). In each of them it shows its menu bar, its toolbar panel and its top
 * panel; the top panel's content pane holds the figure panel, where the axis component and the
 * container of the uicontrols and Java components lie on top of each other. HG positions have
 * their origin at the bottom left: the window rectangle is the figure panel's place on the
 * screen.
 */
public class FigurePeer implements HGPeerQueueUser {

    /** WindowStyle: a frame of its own. */
    public static final int NORMAL = 0;
    /** WindowStyle: a modal dialog. */
    public static final int MODAL = 1;
    /** WindowStyle: a client docked in the desktop's figure group. */
    public static final int DOCKED = 2;

    /** Window decorations of a figure frame as last seen showing: left and right. */
    static final int[] sX = new int[2];
    /** Window decorations of a figure frame as last seen showing: top and bottom. */
    static final int[] sY = new int[2];

    FigureFrame fFrame;
    FigureDialog fDialog;
    FigureTopPanel fTopLevelPanel;
    FigurePanel fFigurePanel;
    FigureComponentContainer fComponentContainer;
    FigureAxisComponent fAxisComponent;
    JMenuBar fMenuBar;

    /** The size the figure panel asks for; the window is packed around it. */
    Dimension fLastRequestedSize = new Dimension(560, 420);
    /** The size the window was last given here; any other size is the user's. */
    Dimension fPackedSize;
    /** The place on the screen the engine last asked for, bottom-left origin. */
    private Point fRequestedLocation = new Point(0, 0);

    Desktop fDesktop;
    String fGroupName = "Figures";
    /** Screen location of the desktop's figure group while docked. */
    Point fMDILocation = new Point(0, 0);

    private final boolean fLightWeight;
    private int fDebug;
    private String fTitle = "";
    private int fWindowStyle = NORMAL;
    private boolean fVisible = false;
    private boolean fMenuBarVisible = true;
    private boolean fDockable = true;
    private EditTextPeer fCurrentEdit;
    private RenderLockRunnable fRenderLock;
    private FigureBoundsListener fBoundsListener;

    // Method indices, for the queue and the log
    private static final int sFirstMethodIndex = 0;
    protected static final int sInitializePeer = sFirstMethodIndex;
    protected static final int sSetWindowStyle = sFirstMethodIndex + 1;
    protected static final int sSetWindowResizable = sFirstMethodIndex + 2;
    protected static final int sShowTopSeparator = sFirstMethodIndex + 3;
    protected static final int sReplaceUIcontrol = sFirstMethodIndex + 4;
    protected static final int sAdd = sFirstMethodIndex + 5;
    protected static final int sRemove = sFirstMethodIndex + 6;
    protected static final int sRemoveUIPanel = sFirstMethodIndex + 7;
    protected static final int sAddUIPanel = sFirstMethodIndex + 8;
    protected static final int sSetCursor = sFirstMethodIndex + 9;
    protected static final int sShowMenuBar = sFirstMethodIndex + 10;
    protected static final int sHideMenuBar = sFirstMethodIndex + 11;
    protected static final int sSetTitle = sFirstMethodIndex + 12;
    protected static final int sSetDockable = sFirstMethodIndex + 13;
    protected static final int sSetWindowRect = sFirstMethodIndex + 14;
    protected static final int sSetWindowOuterRect = sFirstMethodIndex + 15;
    protected static final int sSetFigureVisible = sFirstMethodIndex + 16;
    protected static final int sDisposeFigure = sFirstMethodIndex + 17;
    protected static final int sAddActiveXCanvas = sFirstMethodIndex + 18;
    private static final int sLastMethodIndex = sAddActiveXCanvas;

    private static final String[] sLogMessages = {
        "initializePeer",
        "setWindowStyle",
        "setWindowResizable",
        "showTopSeparator",
        "replaceUIcontrol",
        "add",
        "remove",
        "removeUIPanel",
        "addUIPanel",
        "setCursor",
        "showMenuBar",
        "hideMenuBar",
        "setTitle",
        "setDockable",
        "setWindowRect",
        "setWindowOuterRect",
        "setFigureVisible",
        "disposeFigure",
        "addActiveXCanvas"
    };

    /**
     * Creates the peer of a figure. The window is built later on the event thread.
     *
     * @param desktop the desktop that docked figures go to, or null
     * @param version 0 for a native (heavyweight) axis canvas and uicontrols, otherwise a
     *        lightweight axis panel and uicontrols
     * @param debug the log levels to print, a bit mask (0: no log)
     */
    public FigurePeer(Desktop desktop, int version, int debug) {
        fLightWeight = (version != 0);
        fDebug = debug;
        // Made here so that children can be handed to it at once; it puts its own UI update on
        // the event thread.
        fComponentContainer = new FigurePeer$8(this);
        HGUtils.invokeLater(new FigurePeer$9(this, this, sInitializePeer, 2, desktop, version, debug));
    }

    // ------------------------------------------------------------------ HGPeerQueueUser

    public FigurePeer getUserParentFigure() {
        return this;
    }

    public int getUserLastMethodID() {
        return sLastMethodIndex;
    }

    public String getUserMethodDescription(int methodID) {
        if (methodID >= sFirstMethodIndex && methodID <= sLastMethodIndex) {
            return sLogMessages[methodID - sFirstMethodIndex];
        }
        return null;
    }

    // ------------------------------------------------------------------ log

    public boolean isDebug() {
        return fDebug != 0;
    }

    /**
     * Prints the message when its level is one of the figure's debug levels.
     */
    public void logMessage(int level, String msg) {
        if ((fDebug & level) != 0) {
            System.out.println("FigurePeer(" + level + "): " + msg);
        }
    }

    private void addLogMessage(int methodID) {
        logMessage(32, "FigurePeer." + getUserMethodDescription(methodID));
    }

    // ------------------------------------------------------------------ engine calls

    public void setTitle(String title) {
        addLogMessage(sSetTitle);
        HGUtils.invokeLater(new FigurePeer$27(this, this, sSetTitle, 7, title));
    }

    /**
     * Places the figure panel at x, y (bottom-left origin on the screen) with size w by h.
     */
    public void setWindowRect(int x, int y, int w, int h) {
        addLogMessage(sSetWindowRect);
        HGUtils.invokeLater(new FigurePeer$30(this, this, sSetWindowRect, 7, x, y, w, h));
    }

    /**
     * Places the whole window, decorations included, at x, y (bottom-left origin) with size w by h.
     */
    public void setWindowOuterRect(int x, int y, int w, int h) {
        addLogMessage(sSetWindowOuterRect);
        HGUtils.invokeLater(new FigurePeer$31(this, this, sSetWindowOuterRect, 7, x, y, w, h));
    }

    /**
     * @param style NORMAL, MODAL or DOCKED
     */
    public void setWindowStyle(int style) {
        addLogMessage(sSetWindowStyle);
        HGUtils.invokeLater(new FigurePeer$10(this, this, sSetWindowStyle, 7, style));
    }

    public void setWindowResizable(boolean resizable) {
        addLogMessage(sSetWindowResizable);
        HGUtils.invokeLater(new FigurePeer$11(this, this, sSetWindowResizable, 7, resizable));
    }

    public void setDockable(boolean dock) {
        addLogMessage(sSetDockable);
        HGUtils.invokeLater(new FigurePeer$28(this, this, sSetDockable, 7, dock));
    }

    /**
     * Shows or hides the figure; raise brings a shown figure to the front.
     */
    public void setFigureVisible(boolean visible, boolean raise) {
        addLogMessage(sSetFigureVisible);
        HGUtils.invokeLater(new FigurePeer$33(this, this, sSetFigureVisible, 7, visible, raise));
    }

    public void showMenuBar() {
        addLogMessage(sShowMenuBar);
        HGUtils.invokeLater(new FigurePeer$25(this, this, sShowMenuBar, 7));
    }

    public void hideMenuBar() {
        addLogMessage(sHideMenuBar);
        HGUtils.invokeLater(new FigurePeer$26(this, this, sHideMenuBar, 7));
    }

    public void showTopSeparator(boolean show) {
        addLogMessage(sShowTopSeparator);
        HGUtils.invokeLater(new FigurePeer$13(this, this, sShowTopSeparator, 7, true, show));
    }

    public void setCursor(Cursor cursor) {
        addLogMessage(sSetCursor);
        HGUtils.invokeLater(new FigurePeer$24(this, this, sSetCursor, 7, cursor));
    }

    public void disposeFigure() {
        addLogMessage(sDisposeFigure);
        HGUtils.invokeLater(new FigurePeer$34(this, this, sDisposeFigure, 1));
    }

    /**
     * Adds a Java component around the figure, at a BorderLayout place of the top panel
     * ("North", "South", "East" or "West").
     */
    public void add(Component comp, String constraints) {
        addLogMessage(sAdd);
        HGUtils.invokeLater(new FigurePeer$20(this, this, sAdd, 0, false, comp, constraints));
    }

    /**
     * Removes a component added with {@link #add(Component, String)}, or one wrapped in an HG
     * container of the figure.
     */
    public void remove(Component comp) {
        addLogMessage(sRemove);
        HGUtils.invokeLater(new FigurePeer$21(this, this, sRemove, 1, false, comp));
    }

    /**
     * Adds a Java component to the figure in a panel of its own, which the engine then places
     * with the panel's position, units and visibility.
     *
     * @return the panel
     */
    public UIPanel addUIPanel(Component comp) {
        addLogMessage(sAddUIPanel);
        UIPanel panel = new UIPanel(this, comp, null);
        HGUtils.invokeLater(new FigurePeer$23(this, this, sAddUIPanel, 0, false, panel, comp));
        return panel;
    }

    public void removeUIPanel(UIPanel panel) {
        addLogMessage(sRemoveUIPanel);
        HGUtils.invokeLater(new FigurePeer$22(this, this, sRemoveUIPanel, 1, false, panel));
    }

    /**
     * Adds a Java component hosted by a {@link FigureChild} (javacomponent, uitree, uitable).
     */
    public void add(FigureChild child) {
        child.add(this, fComponentContainer);
    }

    public void remove(FigureChild child) {
        child.remove(this, fComponentContainer);
    }

    /**
     * Puts the target uicontrol in the place of the source one, at the same stacking position.
     */
    public void replaceUIcontrol(AbstractUicontrolPeer source, AbstractUicontrolPeer target) {
        addLogMessage(sReplaceUIcontrol);
        HGUtils.invokeLater(new FigurePeer$19(this, source, target, sReplaceUIcontrol, 0, false));
    }

    /**
     * Adds the container of an ActiveX control in front of the figure's other children.
     */
    public void addActiveXCanvas(ActiveXCanvas canvas) {
        addLogMessage(sAddActiveXCanvas);
        HGUtils.invokeLater(new FigurePeer$35(this, this, sAddActiveXCanvas, 0, canvas));
    }

    /**
     * Holds the AWT tree lock on the figure's lock thread, so that the native renderer can draw
     * while the event thread cannot change the component tree.
     */
    public synchronized void blockAWT() {
        if (fRenderLock == null) {
            fRenderLock = new RenderLockRunnable(fComponentContainer.getTreeLock());
            Thread thread = new Thread(fRenderLock);
            thread.setDaemon(true);
            thread.start();
        }
        fRenderLock.blockAWT();
    }

    public synchronized void unBlockAWT() {
        if (fRenderLock != null) {
            fRenderLock.unBlockAWT();
        }
    }

    public synchronized boolean isAWTBlocked() {
        return fRenderLock != null && fRenderLock.isAWTBlocked();
    }

    // ------------------------------------------------------------------ read on any thread

    /**
     * @return the figure panel's place on the screen with a bottom-left origin, or, while docked,
     *         within the desktop's figure group; before it is shown, the rectangle last asked for
     */
    public HGRectangle getWindowRect() {
        FigurePanel panel = fFigurePanel;
        if (panel != null && panel.isShowing()) {
            Point p = panel.getLocationOnScreen();
            int height = panel.getHeight();
            int reference;
            if (fWindowStyle == DOCKED && fDesktop != null
                && fDesktop.getGroupContainer(fGroupName) != null) {
                p.translate(-fMDILocation.x, -fMDILocation.y);
                reference = fDesktop.getGroupContainer(fGroupName).getHeight();
            } else {
                reference = panel.getGraphicsConfiguration().getBounds().height;
            }
            return new HGRectangle(p.x, reference - (p.y + height), panel.getWidth(), height);
        }
        return new HGRectangle(fRequestedLocation.x, fRequestedLocation.y,
                               fLastRequestedSize.width, fLastRequestedSize.height);
    }

    /**
     * @return the axis component: the surface the engine's renderer draws on
     */
    public Component getAxisCanvas() {
        return getAxisComponent();
    }

    Component getAxisComponent() {
        return (fAxisComponent == null) ? null : fAxisComponent.getComponent();
    }

    public JMenuBar getMenuBar() {
        return fMenuBar;
    }

    /**
     * @return true if the uicontrols are wrapped in lightweight panels
     */
    boolean useLightWeightContainer() {
        return fLightWeight;
    }

    // ------------------------------------------------------------------ called by the peers

    /**
     * Adds a uicontrol's panel at its HG stacking position; position 0 is in front.
     */
    void addUIcontrol(Component panel, int position) {
        int index = (position < 0 || position > fComponentContainer.getComponentCount())
            ? fComponentContainer.getComponentCount() : position;
        fComponentContainer.add(panel, index);
        fComponentContainer.validate();
        fComponentContainer.repaint();
    }

    void removeUIcontrol(Component panel) {
        Rectangle bounds = panel.getBounds();
        fComponentContainer.remove(panel);
        fComponentContainer.repaint(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    void addToolBar(MJToolBar toolBar) {
        fFrame.fToolBarPanel.add(toolBar);
        toolBarsChanged();
    }

    void removeToolBar(MJToolBar toolBar) {
        fFrame.fToolBarPanel.remove(toolBar);
        toolBarsChanged();
    }

    private void toolBarsChanged() {
        fFrame.fToolBarPanel.revalidate();
        fFrame.fToolBarPanel.repaint();
        fTopLevelPanel.setClientProperties();
    }

    /**
     * Shows a context menu at x, y of the axis component.
     */
    void showContextmenu(MJPopupMenu menu, int x, int y) {
        Component invoker = getAxisComponent();
        menu.show(invoker != null ? invoker : fComponentContainer, x, y);
    }

    /**
     * Mouse events from a uicontrol that the control does not handle itself go to the axis
     * component, as if the user had acted on the figure there.
     */
    void delegateMousePressed(MouseEvent e) {
        delegateMouseEvent(e);
    }

    void delegateMouseReleased(MouseEvent e) {
        delegateMouseEvent(e);
    }

    void delegateMouseMoved(MouseEvent e) {
        delegateMouseEvent(e);
    }

    private void delegateMouseEvent(MouseEvent e) {
        Component axis = getAxisComponent();
        if (axis != null && e.getComponent() != null) {
            axis.dispatchEvent(SwingUtilities.convertMouseEvent(e.getComponent(), e, axis));
        }
    }

    /**
     * The edit text that has the keyboard focus; its text is committed before the figure goes.
     */
    void setCurrentEdit(EditTextPeer edit) {
        fCurrentEdit = edit;
    }

    void clearCurrentEdit(EditTextPeer edit) {
        if (fCurrentEdit == edit) {
            fCurrentEdit = null;
        }
    }

    void repack() {
        fComponentContainer.validate();
        fComponentContainer.repaint();
    }

    /**
     * Packs the window around the figure panel. The window keeps its bottom left corner, from
     * which HG positions count, so the figure stays where it is.
     */
    void repackWithoutPositionChange() {
        Window window = getWindow();
        if (window == null) {
            fTopLevelPanel.revalidate();
            return;
        }
        if (!window.isDisplayable()) {
            return;     // it is packed and placed when first shown
        }
        Rectangle before = window.getBounds();
        window.pack();
        fPackedSize = window.getSize();
        window.setLocation(before.x, before.y + before.height - window.getHeight());
    }

    /**
     * A component that leaves the figure while it has the keyboard focus gives it back to the
     * axis component.
     */
    void cleanupJavaComponent(Component comp) {
        Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if (owner != null && getAxisComponent() != null
            && (owner == comp || (comp instanceof Container && ((Container) comp).isAncestorOf(owner)))) {
            getAxisComponent().requestFocus();
        }
    }

    /**
     * Measures the decorations of a figure frame that is showing.
     *
     * @param x receives the left and right decoration widths
     * @param y receives the top and bottom decoration heights
     */
    static void calculateMarginsSub(JFrame frame, int[] x, int[] y) {
        if (frame.isShowing()) {
            Insets insets = frame.getInsets();
            x[0] = insets.left;
            x[1] = insets.right;
            y[0] = insets.top;
            y[1] = insets.bottom;
        }
    }

    // ------------------------------------------------------------------ queued work

    void doInitializePeer(Desktop desktop, int visual, int debug) {
        fDesktop = desktop;
        fDebug = debug;
        logMessage(32, "FigurePeer.doInitializePeer version " + visual);

        fMenuBar = new JMenuBar();
        fFrame = new FigureFrame(this);
        fAxisComponent = new FigureAxisComponent(this, fFrame.getGraphicsConfiguration());
        fFigurePanel = new FigurePanel(this);
        fTopLevelPanel = new FigureTopPanel(this);
        fTopLevelPanel.getContentPane().add(fFigurePanel, BorderLayout.CENTER);

        fBoundsListener = new FigureBoundsListener(this);
        fTopLevelPanel.addComponentListener(fBoundsListener);
        fFrame.addComponentListener(fBoundsListener);

        installContent(fFrame);
        fTopLevelPanel.setClientProperties();
    }

    void doSetTitle(String title) {
        fTitle = (title == null) ? "" : title;
        fFrame.setTitle(fTitle);
        if (fDialog != null) {
            fDialog.setTitle(fTitle);
        }
        fTopLevelPanel.setClientProperties();
    }

    void doSetWindowRect(int x, int y, int w, int h) {
        fRequestedLocation = new Point(x, y);
        fLastRequestedSize = new Dimension(w, h);
        fFigurePanel.revalidate();
        Window window = getWindow();
        // A window not made yet is placed when it is first shown.
        if (window != null && window.isDisplayable()) {
            placeWindow(window);
        }
    }

    /**
     * Packs the window around the figure panel and moves it so that the panel lies at the
     * requested rectangle.
     */
    private void placeWindow(Window window) {
        window.pack();
        fPackedSize = window.getSize();
        int screenHeight = window.getGraphicsConfiguration().getBounds().height;
        Point offset = panelOffset(window);
        window.setLocation(fRequestedLocation.x - offset.x,
                           screenHeight - fRequestedLocation.y - fLastRequestedSize.height - offset.y);
    }

    void doSetWindowOuterRect(int x, int y, int w, int h) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        int screenHeight = window.getGraphicsConfiguration().getBounds().height;
        if (!window.isDisplayable()) {
            window.pack();      // lays the content out, so the figure panel has its size
        }
        window.setBounds(x, screenHeight - y - h, w, h);
        fPackedSize = new Dimension(w, h);
        window.validate();
        fLastRequestedSize = fFigurePanel.getSize();
        if (fFigurePanel.isShowing()) {
            HGRectangle inner = getWindowRect();
            fRequestedLocation = new Point((int) inner.getX(), (int) inner.getY());
        } else {
            Point offset = panelOffset(window);
            fRequestedLocation = new Point(x + offset.x, y + h - offset.y - fLastRequestedSize.height);
        }
    }

    void doSetWindowStyle(int style) {
        if (style == fWindowStyle || (style == DOCKED && fDesktop == null)) {
            return;
        }
        // Take the content out of its present window
        if (fWindowStyle == NORMAL) {
            fFrame.setVisible(false);
            uninstallContent(fFrame);
        } else if (fWindowStyle == MODAL) {
            fDialog.setVisible(false);
            uninstallContent(fDialog);
            fDialog.dispose();
            fDialog = null;
        } else {
            fDesktop.removeClient(fTopLevelPanel);
        }

        fWindowStyle = style;
        if (style == NORMAL) {
            installContent(fFrame);
        } else if (style == MODAL) {
            fDialog = new FigureDialog(this);
            fDialog.addComponentListener(fBoundsListener);
            fDialog.setTitle(fTitle);
            fDialog.setResizable(fFrame.isResizable());
            installContent(fDialog);
        } else {
            fTopLevelPanel.setClientProperties();
            fDesktop.addClient(fTopLevelPanel, fTitle, fVisible, null, true);
            fDesktop.setClientDocked(fTopLevelPanel, true);
        }
        if (fVisible && style != DOCKED) {
            doSetFigureVisible(true, true);
        }
    }

    void doSetWindowResizable(boolean resizable) {
        fFrame.setResizable(resizable);
        if (fDialog != null) {
            fDialog.setResizable(resizable);
        }
    }

    void doSetDockable(boolean dock) {
        fDockable = dock;
        fTopLevelPanel.setClientProperties();
    }

    void doSetFigureVisible(boolean visible, boolean raise) {
        fVisible = visible;
        if (fWindowStyle == NORMAL) {
            if (visible) {
                if (!fFrame.isDisplayable()) {
                    placeWindow(fFrame);
                }
                fFrame.setVisible(true);
                if (raise) {
                    fFrame.toFront();
                }
            } else {
                fFrame.setVisible(false);
            }
        } else if (fWindowStyle == MODAL) {
            if (visible) {
                if (!fDialog.isDisplayable()) {
                    placeWindow(fDialog);
                }
                // Showing a modal dialog waits until it closes, so it is done after this work.
                SwingUtilities.invokeLater(new FigurePeer$7(fDialog, true));
            } else {
                fDialog.setVisible(false);
            }
        } else {
            if (visible) {
                fDesktop.showClient(fTopLevelPanel, null, raise);
            } else {
                fDesktop.hideClient(fTopLevelPanel);
            }
        }
    }

    void doShowMenuBar() {
        fMenuBarVisible = true;
        menuBarChanged();
    }

    void doHideMenuBar() {
        fMenuBarVisible = false;
        menuBarChanged();
    }

    private void menuBarChanged() {
        Window window = getWindow();
        if (window != null) {
            ((RootPaneContainer) window).getRootPane().setJMenuBar(fMenuBarVisible ? fMenuBar : null);
            repackWithoutPositionChange();
        }
        fTopLevelPanel.setClientProperties();
    }

    void doDisposeFigure() {
        if (fCurrentEdit != null) {
            fCurrentEdit.commitChange();
            fCurrentEdit = null;
        }
        if (fWindowStyle == DOCKED) {
            fDesktop.removeClient(fTopLevelPanel);
        }
        if (fDialog != null) {
            fDialog.dispose();
            fDialog = null;
        }
        fFrame.dispose();
        fVisible = false;
    }

    void doAdd(Component comp, String constraint) {
        fTopLevelPanel.getContentPane().add(comp, constraint);
        fTopLevelPanel.getContentPane().validate();
        repackWithoutPositionChange();
    }

    void doAdd(UIPanel uiPanel, Component comp) {
        Container panel = uiPanel.getPanel();
        panel.add(comp);
        panel.setVisible(comp.isVisible());
        fComponentContainer.add(panel, null, 0);
        repack();
    }

    void doReplaceUIcontrol(AbstractUicontrolPeer source, AbstractUicontrolPeer target) {
        int index = -1;
        for (int i = 0; i < fComponentContainer.getComponentCount(); i++) {
            if (fComponentContainer.getComponent(i) == source.fParentPanel) {
                index = i;
            }
        }
        source.doRemoveControl();
        target.doPreAddControl(this, index);
        target.doAddControl(this, index);
    }

    // ------------------------------------------------------------------ helpers

    /**
     * @return the window that holds the figure, or null while it is docked
     */
    Window getWindow() {
        if (fWindowStyle == NORMAL) {
            return fFrame;
        } else if (fWindowStyle == MODAL) {
            return fDialog;
        }
        return null;
    }

    private void installContent(RootPaneContainer window) {
        window.getRootPane().setJMenuBar(fMenuBarVisible ? fMenuBar : null);
        window.getContentPane().add(fFrame.fToolBarPanel, BorderLayout.NORTH);
        window.getContentPane().add(fTopLevelPanel, BorderLayout.CENTER);
        if (((Window) window).isDisplayable()) {
            placeWindow((Window) window);
        }
    }

    private void uninstallContent(RootPaneContainer window) {
        window.getRootPane().setJMenuBar(null);
        window.getContentPane().removeAll();
    }

    /**
     * @return the place of the figure panel's top left corner relative to the window's
     */
    private Point panelOffset(Window window) {
        Insets margins = window.isShowing() ? window.getInsets() : new Insets(sY[0], sX[0], sY[1], sX[1]);
        Point p = SwingUtilities.convertPoint(fFigurePanel, 0, 0, ((RootPaneContainer) window).getRootPane());
        return new Point(margins.left + p.x, margins.top + p.y);
    }

    // ------------------------------------------------------------------ parts of the figure

    /**
     * The frame of a figure: menu bar, toolbar panel and top panel.
     */
    static class FigureFrame extends MJFrame {
        final FigurePeer figurePeer;
        final JPanel fToolBarPanel;

        FigureFrame(FigurePeer figurePeer) {
            super();
            this.figurePeer = figurePeer;
            // One row per toolbar, each as wide as the window.
            fToolBarPanel = new JPanel(new GridLayout(0, 1));
            fToolBarPanel.addComponentListener(new FigurePeer$5(this));
            addWindowListener(new FigurePeer$4(this));
            setFocusTraversalPolicy(new UicontrolFocusTraversalPolicy());
        }
    }

    /**
     * The window of a modal figure.
     */
    static class FigureDialog extends MJDialog {
        final FigurePeer figurePeer;

        FigureDialog(FigurePeer figurePeer) {
            super(figurePeer.fFrame, true);
            this.figurePeer = figurePeer;
            setFocusTraversalPolicy(new UicontrolFocusTraversalPolicy());
        }

        protected void processWindowEvent(WindowEvent e) {
            super.processWindowEvent(e);
            if (e.getID() == WindowEvent.WINDOW_OPENED) {
                SwingUtilities.invokeLater(new FigurePeer$6(this));
            }
        }
    }

    /**
     * The panel that goes into the figure's window, or into the desktop as a docked client. Its
     * content pane holds the figure panel in the middle and the Java components added around it.
     */
    static class FigureTopPanel extends DTClientBase {
        final FigurePeer figurePeer;
        private final JPanel fContentPane;

        FigureTopPanel(FigurePeer figurePeer) {
            this.figurePeer = figurePeer;
            setLayout(new BorderLayout());
            fContentPane = new JPanel(new BorderLayout());
            add(fContentPane, BorderLayout.CENTER);
            addFocusListener(new FigurePeer$16(this));
        }

        Container getContentPane() {
            return fContentPane;
        }

        void showClientTopSeparator(boolean show) {
            setWantTopSeparator(show);
        }

        /**
         * Tells the desktop how to show the figure when it is docked.
         */
        void setClientProperties() {
            setGroup(figurePeer.fGroupName);
            setTitle(figurePeer.fTitle);
            setDockable(figurePeer.fDockable);
            setHeavyweight(!figurePeer.fLightWeight);
            if (figurePeer.fWindowStyle == DOCKED) {
                setMenuBar(figurePeer.fMenuBarVisible ? figurePeer.fMenuBar : null);
                Component[] bars = figurePeer.fFrame.fToolBarPanel.getComponents();
                JToolBar[] toolBars = new JToolBar[bars.length];
                System.arraycopy(bars, 0, toolBars, 0, bars.length);
                setToolBars(toolBars);
            }
        }
    }

    /**
     * The figure area: the axis component with the component container on top of it.
     */
    static class FigurePanel extends JPanel {
        final FigurePeer figurePeer;

        FigurePanel(FigurePeer figurePeer) {
            super(new BorderLayout());
            this.figurePeer = figurePeer;
            Container pane;
            if (figurePeer.fLightWeight) {
                pane = new FigurePeer$14(this);
                pane.add(figurePeer.getAxisComponent(), JLayeredPane.DEFAULT_LAYER);
                pane.add(figurePeer.fComponentContainer, JLayeredPane.PALETTE_LAYER);
            } else {
                pane = new FigurePeer$15(this);
                pane.setLayout(new OverlayLayout(pane));
                pane.add(figurePeer.fComponentContainer);
                pane.add(figurePeer.getAxisComponent());
            }
            add(pane, BorderLayout.CENTER);
        }
    }

    /**
     * Holds the uicontrols and the Java components of a figure; each is placed by its own
     * bounds.
     */
    class FigureComponentContainer extends JPanel {
        FigureComponentContainer() {
            super(null);
            setOpaque(false);
        }

        /**
         * Java components and ActiveX controls are placed from the container's bottom edge, as
         * HG positions are, so they keep their distance to it when the height changes.
         */
        public void setBounds(int x, int y, int width, int height) {
            int change = height - getHeight();
            super.setBounds(x, y, width, height);
            if (change != 0) {
                Component[] children = getComponents();
                for (int i = 0; i < children.length; i++) {
                    if (children[i] instanceof HGContainer || children[i] instanceof ActiveXCanvas) {
                        children[i].setLocation(children[i].getX(), children[i].getY() + change);
                    }
                }
            }
        }
    }

    /**
     * Keeps the requested size in step when the user resizes the figure's window, and the
     * location of the desktop's figure group while the figure is docked.
     */
    static class FigureBoundsListener extends ComponentAdapter {
        final FigurePeer figurePeer;

        FigureBoundsListener(FigurePeer figurePeer) {
            this.figurePeer = figurePeer;
        }

        public void componentResized(ComponentEvent e) {
            Dimension packed = figurePeer.fPackedSize;
            if (e.getComponent() == figurePeer.getWindow() && packed != null) {
                // The figure panel takes all of the change.
                Dimension now = e.getComponent().getSize();
                if (!now.equals(packed)) {
                    figurePeer.fLastRequestedSize = new Dimension(
                        figurePeer.fLastRequestedSize.width + now.width - packed.width,
                        figurePeer.fLastRequestedSize.height + now.height - packed.height);
                    figurePeer.fPackedSize = now;
                }
            }
            updateMDILocation();
        }

        public void componentMoved(ComponentEvent e) {
            updateMDILocation();
        }

        private void updateMDILocation() {
            if (figurePeer.fWindowStyle == DOCKED) {
                SwingUtilities.invokeLater(new FigurePeer$29(this));
            }
        }
    }

    /**
     * The surface the engine's renderer draws on: a native canvas, or a lightweight panel that
     * draws into its window.
     */
    static class FigureAxisComponent {
        final FigurePeer figurePeer;
        private final Component fComponent;

        FigureAxisComponent(FigurePeer figurePeer, GraphicsConfiguration gc) {
            this.figurePeer = figurePeer;
            if (figurePeer.fLightWeight) {
                fComponent = new FigurePeer$37(this);
            } else {
                fComponent = new FigurePeer$38(this, gc);
            }
            fComponent.setFocusable(true);
        }

        Component getComponent() {
            return fComponent;
        }

        /**
         * Paints the figure's background where the renderer has been asked to paint.
         */
        void doPaint(Graphics g) {
            figurePeer.logMessage(32, "FigureAxisComponent.doPaint");
            if (g == null) {
                return;
            }
            Rectangle clip = g.getClipBounds();
            if (clip == null) {
                clip = new Rectangle(0, 0, fComponent.getWidth(), fComponent.getHeight());
            }
            g.setColor(fComponent.getBackground());
            g.fillRect(clip.x, clip.y, clip.width, clip.height);
        }
    }
}
