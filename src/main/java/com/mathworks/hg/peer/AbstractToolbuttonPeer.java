package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.ToolbuttonEvent;
import com.mathworks.hg.peer.event.ToolbuttonListener;
import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.mwswing.MJToolBar;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

/**
 * @class  AbstractToolbuttonPeer
 * @brief  This is an abstract implemenation of the Toolbutton Peer object.
 *
 */
public abstract class AbstractToolbuttonPeer  implements CallbackTrigger, HGPeerQueueUser {
    /** The Toolbutton associated with this peer */
    AbstractButton fAbstractButton = null;

    /** The parentToolbar of this this is associated with */
    ToolbarPeer fParentToolbar = null;

    /** This tracks a seperator in add for this tool*/
    boolean fSeparatorInAdd = false;

    /** This holds a seperator local to the tool (if any) */
    MJToolBar.VisibleSeparator fSeparator = null;

    /** The action listener on the Toolbutton that fires ToolbuttonClicked to the listeners */  
    AbstractToolListener fListener = null;

    
    /** The margin for a tool */
    static Insets sMinimumToolInsets = new Insets(1,1,1,1);

    /**************************************
     * Logging and multithreading Enums and statics
     */
    private static final int sFirstMethodIndex = 0;    
    /**
     * These IDs index sLogMessages, offset by sFirstMethodIndex, so their order must match the
     * array entries one for one.
     */
    protected static final int sAddToolbartoolView = sFirstMethodIndex + 0;
    protected static final int sRemoveToolbartoolView = sFirstMethodIndex + 1;
    protected static final int sSetToolbartoolCData = sFirstMethodIndex + 2;
    protected static final int sSetToolbartoolEnable = sFirstMethodIndex + 3;
    protected static final int sSetToolbartoolSeparator = sFirstMethodIndex + 4;
    protected static final int sSetToolbartoolTooltip = sFirstMethodIndex + 5;
    protected static final int sSetToolbartoolVisible = sFirstMethodIndex + 6;
    protected static final int sStartFireCallback = sFirstMethodIndex + 7;
    protected static final int sStopFireCallback = sFirstMethodIndex + 8;
    protected static final int sCreateToolButton = sFirstMethodIndex + 9;
    protected static final int sInitializePeer = sFirstMethodIndex + 10;
  
    /**
     * Bounds getUserMethodDescription and addLogMessage. A new ID needs this constant and a
     * matching sLogMessages entry updated together.
     */
    private static final int sLastMethodIndex = sInitializePeer;    
    private static final String sLogMessages[] = { "addToolbartoolView",
                                                   "removeToolbartoolView",
                                                   "setToolbartoolCData",
                                                   "setToolbartoolEnable",
                                                   "setToolbartoolSeparator",
                                                   "setToolbartoolTooltip",
                                                   "setToolbartoolVisible",
                                                   "startFireCallback",
                                                   "stopFireCallback",
                                                   "createToolButton",
                                                   "initializePeer"
    };

    /**************************************
     *  CallbackTrigger abstract interface implementation
     *      see HGPeerQueueUser for descriptions of these methods
     */
    public FigurePeer getUserParentFigure() { 
        // Returns null when the tool is not on a toolbar.
        return (fParentToolbar == null) ? (FigurePeer)null : fParentToolbar.getUserParentFigure();
    }
    
    public int getUserLastMethodID()  { return getLastMethodIndex(); }
    
    public String getUserMethodDescription(int methodIndex) { 
        String result = null;
        // An index outside the range yields null instead of throwing.
        if (methodIndex >= sFirstMethodIndex && methodIndex <= sLastMethodIndex) {
            result = sLogMessages[methodIndex - sFirstMethodIndex];
        }
        return result;
    }
    protected static int getLastMethodIndex() { return sLastMethodIndex; }  


    /**
     *   Queues the creation of the toolbutton on the event dispatch queue.
     */
    protected final void initializePeer() {
	
        // fAbstractButton stays null until this runnable has run. Every do method dereferences it.
        HGUtils.invokeLater( new HGPeerRunnable(this, sCreateToolButton, 2, false) {
                public void run() { doInitializePeer(); }
            });
    }
    final void doInitializePeer() {
        fAbstractButton = createToolbutton();
	
        // Keeps a one-pixel margin on each side.
        fAbstractButton.setMargin(sMinimumToolInsets);
	
        // Hidden until shown through setVisible.
        fAbstractButton.setVisible(false);
		
		fAbstractButton.setPreferredSize(ToolbarPeer.getPreferredToolButtonMinimumSize());
    }
    
    
    /** 
     *  Implemented by the subclass classes, as they have different toolButton types to return.
     */
    protected abstract AbstractButton createToolbutton();
    

    
    /**
     * Add an action listener to our Button that sends a ToolbuttonClicked
     * to us.
     */
    protected void addToolbuttonClickedListener() {
        // The same listener instance is reused. A second start without a stop registers it twice,
        // so each click would fire twice.
        if ( fListener == null ) {
            fListener = new AbstractToolListener();
        }
        fAbstractButton.addActionListener(fListener);
    }

    protected void removeToolbuttonClickedListener(){
        if ( fListener != null ) {
            fAbstractButton.removeActionListener(fListener);
        }
    }

    /**
     * The vector of toolbutton listeners on this object
     **/
    protected transient Vector ToolbuttonListeners;

    /**
     * @method      removeToolbuttonListener
     * @param       to Remove from the Toolbutton listeners list
     **/
    public synchronized void removeToolbuttonListener(ToolbuttonListener l) {
        Vector v;
        // Copy-on-write: the vector is replaced, not changed, so fireToolbuttonClicked can iterate
        // without locking.
        if ((ToolbuttonListeners!= null) && ToolbuttonListeners.contains(l)) {
            v = (Vector)ToolbuttonListeners.clone();
            v.removeElement(l);
            ToolbuttonListeners = v;
        }
    }

    /**
     * @method      addToolbuttonListener
     * @param       to Add to the Toolbutton listeners list
     **/
    public synchronized void addToolbuttonListener(ToolbuttonListener l) {
        // A duplicate listener is ignored, and the field then keeps its old vector.
        Vector v = (ToolbuttonListeners == null) ? 
            new Vector(2) : (Vector) ToolbuttonListeners.clone();
        if (!v.contains(l)) {
            v.addElement(l);
            ToolbuttonListeners = v;
        }
    }

    /**
     * @method      fireToolbuttonClicked
     * @param       event encaspulates the Toolbutton button click information
     **/
    protected void fireToolbuttonClicked(final ToolbuttonEvent event) {
        /* Not synchronized; add and remove replace the vector instead of changing it. */
        if (null != ToolbuttonListeners) {
            // Reads the field once. A listener added or removed during the loop only takes effect
            // on the next click.
            final Vector listeners = ToolbuttonListeners;
            final int size = listeners.size();
            for (int i = 0; i < size; i++) {
                final ToolbuttonListener target = (ToolbuttonListener) listeners.elementAt(i);
                target.ToolbuttonClicked(event);
            }
        }  
    }



    /** 
     * @class  AbstractToolListener
     * @brief   Action listener for toolbuttons
     *
     */
    private class AbstractToolListener implements ActionListener{
        public void actionPerformed(final ActionEvent e) {
            // The cast holds because this listener is only attached to fAbstractButton.
            fireToolbuttonClicked(new ToolbuttonEvent((AbstractButton)e.getSource()));
        }
    }

    
    
    

    /*************************************************************************
     * Figure thread processing methods.
     * Each public method calls its doPre method and, if that returns true,
     * queues its do method on the event dispatch thread.
     **********************************************************************************************/

     public final void initializePeerProperty(final double[] value, final String[] string, 
                                              final int[] cdata, final int x, final int y) {
        
        // Each public setter works the same way: a false return from its doPre method drops the
        // update without queuing it.
        if (doPreInitializePeerProperty(value, string, cdata, x, y)) {
            HGUtils.invokeLater( new HGPeerRunnable(this, sInitializePeer) {
                    public void run() {
                        doInitializePeerProperty(value, string, cdata, x, y);
                    }
                });
        }
    }
    
    protected boolean doPreInitializePeerProperty(double[] value, String[] string, int[] cdata, int x, int y) 
    {  return true;  }

    /**
     * This is used to set any defaults on a new peer after it has been created
     */
    protected void doInitializePeerProperty(double[] value, String[] string, int[] cdata, int x, int y) 
    { 
    }

    

    public final void addToolbutton(final ToolbarPeer peer) {
        if (doPreAddToolbutton(peer)) {
            HGUtils.invokeLater( new HGPeerRunnable(this, sAddToolbartoolView, 0) {
                    public void run() {
                        doAddToolbutton(peer);
                    }
                });
        }
    }
    
    protected boolean doPreAddToolbutton(ToolbarPeer peer) 
    {  
        // Logs only if a parent toolbar is already set. Before the first add it is null, so
        // nothing is logged.
        addLogMessage(sAddToolbartoolView);
        return true;  
    }

    /**
     * This is the method that is queued on the event dispatch thread.
     */
    protected void doAddToolbutton(final ToolbarPeer toolbar) {
        // The parent is set before doSetSeparator, so the stored separator state is applied now
        // instead of stored again.
        fParentToolbar = toolbar;
        // Index -1 appends the button at the end of the toolbar.
        fParentToolbar.getComponentPeer().add(fAbstractButton, -1);
        // Applies separator state requested while the tool had no parent.
        doSetSeparator(fSeparatorInAdd);
    }




    public final void removeToolbutton(final ToolbarPeer peer) {
        if (doPreRemoveToolbutton(peer)) {
            HGUtils.invokeLater( new HGPeerRunnable(this, sRemoveToolbartoolView, 1) {
                    public void run() {
                        doRemoveToolbutton(peer);
                    }
                });
        }
    }
    
    protected boolean doPreRemoveToolbutton(ToolbarPeer peer) 
    {  
        addLogMessage(sRemoveToolbartoolView);
        return true;  
    }

    protected void doRemoveToolbutton(ToolbarPeer peer) 
    { 
        // Does nothing when the tool is not on a toolbar.
        if (null != fParentToolbar) {
           fParentToolbar.getComponentPeer().remove(fAbstractButton);
           if (null != fSeparator) {
               fParentToolbar.getComponentPeer().remove(fSeparator);
               fSeparator = null;
               // Keeps the separator state so doAddToolbutton places it again.
               fSeparatorInAdd = true;
           }
           // Once cleared, addLogMessage is silent and doSetSeparator only stores the state.
           fParentToolbar = null;
        }
    }




    public final void startFireCallback() {
        if (doPreStartFireCallback()) {
            HGUtils.invokeLater( new HGPeerRunnable(this, sStartFireCallback, 8) {
                    public void run() {
                        doStartFireCallback();
                    }
                });
        }
    }
    protected boolean doPreStartFireCallback() 
    {  
        addLogMessage(sStartFireCallback);
        return true;  
    }
    protected void doStartFireCallback() 
    { 
        // Callbacks start and stop by attaching and detaching the click listener.
        addToolbuttonClickedListener(); 
    }


    public final void stopFireCallback()  {
        if (doPreStopFireCallback()) {
            HGUtils.invokeLater( new HGPeerRunnable(this, sStopFireCallback, 8) {
                    public void run() {
                        doStopFireCallback();
                    }
                });
        }
    }
    protected boolean doPreStopFireCallback() 
    {  
        addLogMessage(sStopFireCallback);
        return true;  
    }
    protected void doStopFireCallback() 
    { 
        removeToolbuttonClickedListener(); 
    }
    



    /**
     * Changes the actual image associated with the tool.
     */
    public final void setCData(final int[] cdata, final int x, final int y) {
        if (doPreSetCData(cdata, x, y)) {
            HGUtils.invokeLater( new HGPeerRunnable(this, sSetToolbartoolCData) {
                    public void run() {
                        doSetCData(cdata, x, y);
                    }
                });
        }
    }
    protected boolean doPreSetCData(int[] cdata, int x, int y) 
    {  
        addLogMessage(sSetToolbartoolCData);
        return true;  
    }
    protected void doSetCData(final int[] cdata, final int x, final int y) {
        if (cdata == null) {
            fAbstractButton.setIcon(null);
        } else {
            // cdata holds x*y ARGB ints with scan width x. For example, a 16x16 image needs 256
            // ints.
            final BufferedImage image = new BufferedImage(x, y, BufferedImage.TYPE_INT_ARGB);
            image.setRGB(0, 0, x, y, cdata, 0, x);
            
            fAbstractButton.setIcon(new ImageIcon(image));
        }
    }




    /**
     * Sets the enable state of the tool.
     */
    public final void setEnable(final boolean enable) {
        if (doPreSetEnable(enable)) {
            HGUtils.invokeLater( new HGPeerRunnable(this, sSetToolbartoolEnable) {
                    public void run() {
                        doSetEnable(enable);
                    }
                });
        }
    }
    protected boolean doPreSetEnable(boolean enable) 
    {  
        addLogMessage(sSetToolbartoolEnable);
        return true;  
    }
    protected void doSetEnable(boolean enable){
        fAbstractButton.setEnabled(enable);
    }


    /**
     * Sets the seperator state of the tool.
     * 
     * If this tool is on the toolbar, then a seperator is inserted into the MJToolbar before
     * this tool. Without a parent toolbar the state is kept until the tool is added.
     */
    public final void setSeparator(final boolean sep) {
        if (doPreSetSeparator(sep)) {
            HGUtils.invokeLater( new HGPeerRunnable(this, sSetToolbartoolSeparator) {
                    public void run() {
                        doSetSeparator(sep);
                    }
                });
        }
    }
    protected boolean doPreSetSeparator(boolean sep) 
    {  
        addLogMessage(sSetToolbartoolSeparator);
        return true; 
    }
    protected void doSetSeparator(boolean sep){
    	
        if (fParentToolbar == null) {
            // Kept until doAddToolbutton applies it.
            fSeparatorInAdd = sep;
        } else {
            final MJToolBar toolbar = fParentToolbar.getComponentPeer();
            int fButtonIndex = -1;
            // Container.getComponentIndex returns -1 when the button is not in this toolbar.
            fButtonIndex = toolbar.getComponentIndex(fAbstractButton);
        	
            if (sep && (null == fSeparator)) {
                //Only add a seperator if we aren't the first tool
                if (fButtonIndex > 0) {
                    fSeparator = new MJToolBar.VisibleSeparator(toolbar.getOrientation());
                    // Inserting at the button's index shifts the button right, so the separator
                    // sits just before it.
                    toolbar.add(fSeparator, fButtonIndex);
                }
            } else if (!sep && (null != fSeparator)) {
                if (fButtonIndex > 0) {				
			        toolbar.remove(fSeparator);
			        fSeparator = null;
    		    }
            }
        }
    }


    /**
     * Sets the tooltip string of the tool.
     */
    public final void setTooltipString(final String tooltip) {
        if (doPreSetTooltipString(tooltip)) {
            HGUtils.invokeLater( new HGPeerRunnable(this, sSetToolbartoolTooltip) {
                    public void run() {
                        doSetTooltipString(tooltip);
                    }
                });
        }
    }
    protected boolean doPreSetTooltipString(String tooltip) 
    {  
        addLogMessage(sSetToolbartoolTooltip);
        return true; 
    }
    protected void doSetTooltipString(final String tooltip) {
        // An empty string clears the tooltip, the same as null.
        if (null != tooltip && tooltip.length() > 0) {
            fAbstractButton.setToolTipText(tooltip);
        } else {
            fAbstractButton.setToolTipText(null);
        }
    }


    /**
     * Sets the visibility state of the tool.
     * 
     * The visibility also toggles the visibility of its seperator (if it has one).
     */
    public final void setVisible(final boolean visible) {
        if (doPreSetVisible(visible)) {
            HGUtils.invokeLater( new HGPeerRunnable(this, sSetToolbartoolVisible) {
                    public void run() {
                        doSetVisible(visible);
                    }
                });
        }
    }
    protected boolean doPreSetVisible(boolean visible) 
    {  
        addLogMessage(sSetToolbartoolVisible);
        return true; 
    }
    protected void doSetVisible(final boolean visible) {
        // The separator follows the button's visibility so no separator shows without its tool.
        fAbstractButton.setVisible(visible);
        if (null != fSeparator) {
            fSeparator.setVisible(visible);
        }
    }




    /**
     * Adds the log message to the associated parent toolbar's log. If this class is
     * called after the classes parentToolbar has been nulled out, it does nothing.
     */
    public void addLogMessage(final int methodID) {
        // getClass names the runtime subclass, so log entries carry the concrete peer type.
        if (null != fParentToolbar && methodID <= getUserLastMethodID()){
            fParentToolbar.addLogMessage(getClass().getName() + "." +getUserMethodDescription(methodID));
        }
    }
}
