package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJToggleButton;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.util.PlatformInfo;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicBorders;

/**
 * This class implements the logics for the 
 * <tt>ToolBar</tt> component.
 *
 */
public class ToolbarPeer implements HGPeerQueueUser {
    /**
     * Stays null until the task queued by the constructor runs. add and remove do nothing while it
     * is null.
     */
    MJToolBar fToolBar;
    FigurePeer fParentFigure = null;

    private static MJToolBar  sDummyToolbar;
    // dummy button whose preferred size gives the minimum tool button size
    private static MJButton  sDummyButton;
    private static Dimension sToolbarMinimumSize;
    private static Dimension sToolButtonMinimumSize;
    private static     Border  sToolbarBorder = null;

    /**
     * IDs run from 0 to 3. Subclasses start at getLastMethodIndex() + 1, and sLogMessages must
     * list descriptions in ID order.
     */
    private static final int    sFirstMethodIndex              = 0;
    protected static final int    sAddToolbarView                = sFirstMethodIndex;
    protected static final int    sRemoveToolbarView             = sFirstMethodIndex + 1;
    protected static final int    sSetToolbarVisible             = sFirstMethodIndex + 2;
    protected static final int    sCreateToolbarPeer             = sFirstMethodIndex + 3;

    protected static final int    sLastMethodIndex               = sCreateToolbarPeer;

    private static final String    sLogMessages[] = {
        "addToolbar",
        "removeToolbar",
        "setToolbarVisible",
        "createToolbar",
    };

    /** 
     * Constructor
     */
    public ToolbarPeer() {
        // let the job of creating toolbar happen later
        HGUtils.invokeLater( new HGPeerRunnable( this, sCreateToolbarPeer, sSetToolbarVisible ) {
            public void run() {
                // Creation is deferred through HGUtils.invokeLater, so fToolBar is still null when
                // the constructor returns.
                doCreateToolbarPeer();
            }
        });
    }
    
    /**
     * Measures the minimum toolbar and tool button sizes on the event thread.
     */
    static {
        // Measures on the Swing event thread. Every size getter returns null until this task has
        // run.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                sDummyToolbar = new MJToolBar();
                // At this point sToolbarMinimumSize and sToolbarBorder are still null. The dummy
                // toolbar therefore computes its own preferred size and keeps its default border,
                // which is what gets measured.
                configureToolbar(sDummyToolbar);
                // The Class is cached in toolbarPeerClass on first use, and the image is resolved
                // relative to this class's package.
                sDummyButton = new MJButton( new ImageIcon( (toolbarPeerClass==null ? (toolbarPeerClass=loadClass("com.mathworks.hg.peer.ToolbarPeer")) : toolbarPeerClass).getResource("resources/dummy.gif") ) );
                configureButton(sDummyButton);
                // The smallest tool insets make the measured size the smallest usable button.
                sDummyButton.setMargin(AbstractToolbuttonPeer.sMinimumToolInsets);
                sDummyToolbar.add(sDummyButton);
                sToolbarMinimumSize = sDummyToolbar.getPreferredSize();
                sToolButtonMinimumSize = sDummyButton.getPreferredSize();
                // Squares the size to its smaller side, so 24x22 becomes 22x22.
                int min = Math.min(sToolButtonMinimumSize.width, sToolButtonMinimumSize.height);
                sToolButtonMinimumSize.width = min;
                sToolButtonMinimumSize.height = min;
                
                // sToolbarBorder is set only on this version. Elsewhere configureToolbar leaves
                // the default border.
                if (PlatformInfo.isVersion14()) {
                    sToolbarBorder = BasicBorders.getMenuBarBorder();
                }                    
            }
        });
    }

    // Queued by the constructor to create the actual toolbar.
    protected void doCreateToolbarPeer() {
        fToolBar = new MJToolBar(MJToolBar.HORIZONTAL);
        // get proper starting toolbar look and feel
        configureToolbar(fToolBar);
    }

    /**
     * This method method will be called for all sorts of MJ toolbar initialization
     */
    static void configureToolbar(MJToolBar toolBar) {
        // Toolbars start hidden. doAddToolbar attaches only visible toolbars, and
        // doSetToolbarVisible acts only on a real change, so both rely on this starting state.
        toolBar.setVisible(false);
        toolBar.setFloatable(false);
        toolBar.setEnabled(true);
        toolBar.setCursor(Cursor.getDefaultCursor());
        // Before measuring has run this passes null, which leaves Swing computing the preferred
        // size.
        toolBar.setPreferredSize(ToolbarPeer.getPreferredToolbarMinimumSize());

        if (PlatformInfo.isVersion14() && null != sToolbarBorder) {
            if (PlatformInfo.isWindows()) {
                // keep the default border inside the menu bar border
                toolBar.setBorder(BorderFactory.createCompoundBorder(sToolbarBorder, toolBar.getBorder()));
            } else {
                toolBar.setBorder(sToolbarBorder);
            }
        }
    }

    /**
     * This method will be called for all sorts of invisible MJ toolbutton initialization
     */
    static void configureButton(MJButton button) {
        MJToolBar.configureButton(button);
    }

    /**
     * This method will be called for all sorts of invisible MJ toolbutton initialization
     */
    static void configureButton(MJToggleButton button) {
        MJToolBar.configureButton(button);
    }

    /**
     * Add a new component to toolbar.
     * @param comp Component to append
     */
    public void add(Component comp) {
        // An index of -1 appends at the end.
        add(comp, -1);
    }

    void add(Component comp, int index) {
        if (null != fToolBar) {
            fToolBar.add(comp, index);
        }
    }

    /**
     * Remove an existing component from toolbar
     * @param comp Component to remove
     */
    public void remove(Component comp) {
        if (null != fToolBar) {
            fToolBar.remove(comp);      
            fToolBar.repaint();
        }
    }
    /** 
     * Get the peer component of this toolbar.
     * @return Toolbar component
     */
    public MJToolBar getComponentPeer() {
        return fToolBar;
    }

    public FigurePeer getUserParentFigure() {
        return fParentFigure;
    }

    public int getUserLastMethodID() {
        return getLastMethodIndex();
    }

    public String getUserMethodDescription(int methodID) {
        String desc = null;
        if (methodID >= sFirstMethodIndex && methodID <= sLastMethodIndex) {
            desc = sLogMessages[methodID - sFirstMethodIndex];
        }
        return desc;
    }

    /**
     * Used to correctly assign method IDs to subclasses.
     * @return the last method ID available in this class.
     */
    protected static int getLastMethodIndex() {
        return sLastMethodIndex;
    }

    /**
     * Get the minimum size for toolbar
     * @return preferred size of the measuring toolbar
     */
    static Dimension getPreferredToolbarMinimumSize() {
        return sToolbarMinimumSize;
    }

    /**
     * Get the preffered minimum toolbutton size
     * @return Preferred minimum button size 
     */
    static Dimension getPreferredToolButtonMinimumSize() {
        return sToolButtonMinimumSize;
    }

    /**
     * Add the toolbar to its parent figure
     * @param parentPeer FigurePeer object
     */
    public final void addToolbar(final FigurePeer parentPeer) {
        // Logs on the calling thread and always returns true, so the attach step is always queued.
        if (doPreAddToolbar(parentPeer)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sAddToolbarView, 0) {
                public void run() {
                    doAddToolbar(parentPeer);
                }
            });
        }
    }
    /**
     * Remove the toolbar from its parent figure
     */
    public final void removeToolbar() {
        if (doPreRemoveToolbar()) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sRemoveToolbarView, 1) {
                public void run() {
                    doRemoveToolbar();
                }
            });
        }
    }
    
    /**
     * Set the toolbar visible or not.
     * @param visible boolean to set toolbar visible or not visible value 
     */
    public final void setToolbarVisible(final boolean visible) {
        if (doPreSetToolbarVisible(visible)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetToolbarVisible) {
                public void run() {
                    doSetToolbarVisible(visible);
                }
            });
        }
    }

    protected boolean doPreAddToolbar(FigurePeer parentPeer) {
        addLogMessage(sAddToolbarView);
        return true;
    }
    
    protected void doAddToolbar(FigurePeer parentPeer) {
        fParentFigure = parentPeer;
        // A hidden toolbar is remembered but not attached; a later doSetToolbarVisible(true)
        // attaches it.
        if (fToolBar.isVisible()){
            fParentFigure.addToolBar(fToolBar);
        }
    }
    
    protected boolean doPreRemoveToolbar() {
        addLogMessage(sRemoveToolbarView);
        return true;
    }
    
    protected void doRemoveToolbar() {
        // Does nothing when not attached, so repeated removals are harmless.
        if (fParentFigure != null){
            fParentFigure.removeToolBar(fToolBar);
            fParentFigure = null;
        }
    }
    
    protected boolean doPreSetToolbarVisible(boolean visible) {
        addLogMessage(sSetToolbarVisible);
        return true;
    }
    
    protected void doSetToolbarVisible(boolean visible) {
        // Acts only on a change, so the same state twice never adds or removes the toolbar twice.
        // The parent figure is touched only while attached.
        if (fToolBar.isVisible() != visible) {
            fToolBar.setVisible(visible);
            if(fParentFigure != null) {
                if(visible) {
                    fParentFigure.addToolBar(fToolBar);
                } else {
                    fParentFigure.removeToolBar(fToolBar);
                }
            }
        }
    }
    
    /**
     * For Ease of using log message
     * 
     * @param index method ID to log
     */
    public final void addLogMessage(int index) {
        // Writes only when attached to a figure in debug mode. IDs beyond this class's range are
        // dropped.
        if (null != fParentFigure && fParentFigure.isDebug()) {
            if (index <= getLastMethodIndex()) {
                fParentFigure.logMessage(
                    32, 
                    (this.getClass().getName() + "." + getUserMethodDescription(index)));
            }
        }
    }
    
    /**
     * For Ease of using log message
     * 
     * @param message text to log
     */
    public final void addLogMessage(String message) {
        if (null != fParentFigure && fParentFigure.isDebug()) {
            fParentFigure.logMessage(
                32, 
                (message));
        }
    }

    static Class toolbarPeerClass;

    /**
     * Turns the checked ClassNotFoundException into an Error so the lookup can sit inside an
     * expression.
     */
    static Class loadClass(String className){
        try{
            return Class.forName(className);
        }catch(ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
