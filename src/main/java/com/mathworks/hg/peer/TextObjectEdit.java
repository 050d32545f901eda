package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.mwswing.MJTextPane;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * Borderless, non-wrapping edit peer that resizes itself to its text as it changes. The stored
 * position and the two alignments decide which edge or centre stays fixed.
 */
public final class TextObjectEdit extends EditTextPeer 
    implements KeyListener, MouseListener, InputMethodListener {

    public static final int TEXT_TOP =      0;
    public static final int TEXT_CAP =      1;
    public static final int TEXT_MIDDLE =   2;
    public static final int TEXT_BASELINE = 3;
    public static final int TEXT_BOTTON =   4;
    private double fXLeft, fXRight, fXMiddle;
    private double fYTop, fYBottom, fYMiddle;

    private double fInitialHeight; // the default preferred height for the current font
    
    private double fHeight = 0.0;
    private double fWidth = 0.0;

    /**
     * Holds 0 left, 1 centre or 2 right (see updateSize); TEXT_TOP is 0, so it starts as left.
     */
    private int fHorizontalAlign = TEXT_TOP;
    private int fVerticalAlign = TEXT_MIDDLE;
    /** Index of first method define by this class */
    private static final int sFirstMethodIndex = AbstractUicontrolPeer.getLastMethodIndex() + 1;
    
    /** Index of EXTERNAL_SetPosition method */
    protected static final int sSetControlPosition = sFirstMethodIndex;
    
    /** protected RequestFocus integer identifier */
    protected static final int sRequestFocus = sFirstMethodIndex + 1;
    
    /** Index of last method definition by this class */
    private static final int sLastMethodIndex = sRequestFocus;
    
    /** Method user-readable descriptions */
    private static final String[] sLogMessages = 
                                      new String[] { "setControlPosition", 
                                                     "requestFocus"};
    public static TextObjectEdit getInstance() {
    	// Returns the most recently constructed instance, since each constructor overwrites it.
    	return sThis;
    }

    public TextObjectEdit() {
        super(true);
        sThis = this;
    }
    
    // set after a position change so the caret is placed on the next mouse entry
    private boolean fDoInitCaretPos = false;

    
    /**
     * Set default properties
     */
    protected void doCreateUicontrolPeer() {
        super.doCreateUicontrolPeer();
        doSetValue(null, 2, 0);
        
        // turn off word wrap
        if(fComponent instanceof MJTextPane) {
            ((MJTextPane)fComponent).setWrapping(false);
        }
        fComponent.addMouseListener(this);

        fComponent.addKeyListener(this);

        // switch the scrollpane to an empty border
        getComponentPeer().setBorder(BorderFactory.createEmptyBorder());
        
        // left-align the text
        super.doSetTextAlign(0);
        
        fComponent.addInputMethodListener(this);
        
		TextObjectEdit peer = TextObjectEdit.this;

		// get action set
        createActionTable(peer.fEditText);
        // add the undo listener 
        fEditText.getDocument().addUndoableEditListener(new TextEditUndoableListener());
    }
    
    protected void addUicontrolButtondownListener( ) {
    };

    
    /**
     * @return The user-readable description for the method corresponding to 
     * the given method ID (aMethodID)
     */
    public String getUserMethodDescription(final int methodIndex) {
        String msg = null;
        
        if(methodIndex >= this.sFirstMethodIndex && methodIndex <= this.sLastMethodIndex) {
            msg = this.sLogMessages[methodIndex - this.sFirstMethodIndex];
        } else {
            msg = super.getUserMethodDescription(methodIndex);
        }
        
        return msg;
    }
    
    /**
     * Add a log message to the figure if possible.
     * 
     * @param methodID the method identifier.
     */
    public void addLogMessage(final int methodID) {
        if ((null==fParentFigure) || !fParentFigure.isDebug() || methodID>getUserLastMethodID()) {
            return;
        }
        
        if (methodID<sFirstMethodIndex) {
            super.addLogMessage(methodID);
        } else {
            fParentFigure.logMessage(32, getClass().getName()+ "." + 
                                     getUserMethodDescription(methodID));
        }
    }
    
    /**
     * Set the position of the edit.
     * 
     * @param xLeft the left edge of the object
     * @param yBottom the bottom edge of the object
     * @param width the width of the object
     * @param height the height of the object
     */
    public void EXTERNAL_SetPosition(final double xLeft, final double yBottom, final double width, 
            final double height) {
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlPosition) {
                public void run() {
                    EXTERNAL_doSetPosition(xLeft,yBottom,width,height);
                }
            });
    }
    
    protected void EXTERNAL_doSetPosition(final double xLeft, final double yBottom, final double width, 
            final double height) {
        // nothing to do if the position is unchanged
        if (fWidth==width && fHeight==height && fXLeft==xLeft && fYBottom==yBottom) {
            return;
        }
        
        // initialise the caret into position it's ready for the first click
        fDoInitCaretPos = true;
        
        if(fComponent instanceof MJTextPane) {
            ((MJTextPane)fComponent).setWrapping(false);
        }

        fHeight = height;
        fWidth = width;
        
        // convert axis position into an edit position using the current position
        fXLeft = xLeft;
        fXMiddle = xLeft + (width/2);
        fXRight = xLeft + width; // left + width (for centering)
        // Y grows downward here: the top is the bottom minus the height.
        fYTop = yBottom - height;
        fYBottom = yBottom;
        fYMiddle = yBottom - (height/2);
        
        // get the initial height (taking into account the font)
        fInitialHeight = getComponentPreferredSize().getHeight();
        
        // Not forced, so a zero preferred height keeps the size just stored.
        updateSize(false);
    }
    
    /**
     * Resize and reposition the edit from its preferred size and the alignment.
     */
    private void updateSize(boolean forceExpansion) {
        double height = 0.0;
        double width = 0.0;
        
        Dimension preferredSize = getComponentPreferredSize();
        
        height = preferredSize.getHeight();
        width = preferredSize.getWidth();
        
        // fall back to the stored size when the preferred height is 0
        if(!forceExpansion && height == 0.0) {
            // On the unforced path a zero preferred height falls back to the stored size, never
            // smaller; when forced, the preferred size is used as is.
            if(height < fHeight) height = fHeight;
            if(width < fWidth) width = fWidth;
        }
        
        // leave room for one extra character
        Font allfont = fComponent.getFont();
        int widthM = fComponent.getFontMetrics(allfont).charWidth('m');
        // One 'm' of slack so the next character fits before the box is resized.
        width += widthM;
            
        double x = 0, y = 0;
        
        if (fVerticalAlign==TEXT_TOP || fVerticalAlign==TEXT_CAP || fVerticalAlign==TEXT_BASELINE) { 
            // Keeps the top edge where the initial one-line height placed it, so extra lines grow
            // downward. With bottom 100, initial height 20 and height 60, y is 140 and the top
            // stays at 80.
            y = (fYBottom)+(height-fInitialHeight); 
        } else if (fVerticalAlign==TEXT_MIDDLE) {
                // Keeps the centre fixed, growing equally up and down.
                y = (fYMiddle)+(height/2); 
        } else {
            // Keeps the bottom fixed, growing upward.
            y = fYBottom;
        }
            
        // horizontal alignment: 1 center, 2 right, otherwise left
        if (fHorizontalAlign==1) {
            // The centre stays at fXMiddle.
            x = fXMiddle-(width/2);
        }
        else if (fHorizontalAlign==2) {
            // The right edge stays at fXRight.
            x = fXRight - width;
        }
        else {
            x = fXLeft;
        }
        
        doSetPosition(x, y, width, height);
    }
    
    protected void doSetTextAlign(int align) {
        fHorizontalAlign = align;
        super.doSetTextAlign(align);
    }
    
    protected void doSetVisible(boolean b) {
        super.doSetVisible(b);
        // When hidden, focus goes back to the axis canvas if there is one.
        if(!b && null != fParentFigure.getAxisCanvas()) {
        	fParentFigure.getAxisCanvas().requestFocus();
        }

    }
    
    public void setControlTextVertAlign(int align) {
        // Only stored; it takes effect on the next updateSize.
        fVerticalAlign = align;
    }

    /**
     * Requests focus for the control and clears the undo history.
     */
    public void EXTERNAL_RequestControlFocus() {
        if (doPreRequestFocus()) {
            // Focus and history clearing are deferred together, so undo cannot reach text from
            // before this focus request.
            HGUtils.invokeLater(new HGPeerRunnable(this, sRequestFocus, 8,
                                                      doIsObjectMethodCoalescable()) {
                    public void run() {
                        doRequestFocus();
                        // remove undos
                        undo.discardAllEdits();
                        undoAction.updateUndoState();
                        redoAction.updateRedoState();
                    }
                });
        }
    }
    
    protected Insets getComponentInsets() {
        // 0 border painting
        Insets border = new Insets(-3,0,2, 1);
        return border;
    }
    
    
    public boolean isScrollbarVisible () { return false; }
    
	/**
	 * the input method has changed the text, so resize the component
	 */
	public void inputMethodTextChanged(InputMethodEvent event) {
        // Forced, so the box follows composed text even when the preferred height is 0.
        updateSize(true);
        fParentPanel.doLayout();
    }

	/**
	 * Invoked when the caret position has changed in text component. 
     * Since we are no longer updating on the size this could be ignored
	 */
	public void caretPositionChanged(InputMethodEvent event) { }

	public void keyReleased(KeyEvent e) {
        int keyCode = e.getKeyCode();

        // These keys can shrink the text or add a line, so the box is resized once the key is
        // released.
        if((keyCode == KeyEvent.VK_DELETE) || (keyCode == KeyEvent.VK_BACK_SPACE) || (keyCode == KeyEvent.VK_ENTER)) {
            updateSize(true);
            fParentPanel.doLayout();
        }
	}
    
	public void keyTyped(KeyEvent e) {
        int keyCode = e.getKeyCode();

        // if is not a backspace / enter / delete
        if((keyCode != KeyEvent.VK_DELETE) && (keyCode != KeyEvent.VK_BACK_SPACE) && (keyCode != KeyEvent.VK_ENTER)) {
            // Each typed key resizes the box and relays out the parent panel.
            updateSize(true);
            fParentPanel.doLayout();
        }
	}

	public void keyPressed(KeyEvent arg0) {
	}

    public void mouseClicked(MouseEvent e) {
    }
    /**
     * On the first mouse entry after a position change, 
     * move the caret to the mouse position
     */
    public void mouseEntered(MouseEvent e) {
        
        // Only the first entry after a position change places the caret, at the text offset under
        // the pointer.
        if (fDoInitCaretPos && (fComponent instanceof MJTextPane)) {
            fDoInitCaretPos = false;
            
            // get model position of the view click points
            MJTextPane text = ((MJTextPane)fComponent);
            text.setCaretPosition(text.viewToModel(e.getPoint()));
        }
    }
    
    /**
     * After leaving, a later entry no longer moves the caret.
     */
    public void mouseExited(MouseEvent arg0) {
        // reset on exit
        fDoInitCaretPos = false;
    }
    /**
     * show the popup menu on right click
     */
    public void mousePressed(MouseEvent e) {
        
        if(fParentFigure != null) {
            // Only the right button opens the menu, and only when there is a parent figure.
            if((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
                
                JPopupMenu p = getEditPopupMenu();
                
                // position at mouse cursor
                p.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

    public void mouseReleased(MouseEvent e) { 
    }
    
    /**
     * Commit the change only while the popup menu is not showing
     */
    public void commitChange() {
        // only do for non-menu related stuff
        if(sMenuFocusFlag) {
            // Skipped while the popup menu is showing, so choosing a menu item does not commit the
            // text.
            super.commitChange();
        }
    }
    
    /**
     * Map the component's actions by name
     */
    private void createActionTable(JTextComponent textComponent) {
        actions = new HashMap();
        Action[] actionsArray = textComponent.getActions();
        for (int i = 0; i < actionsArray.length; i++) {
            Action a = actionsArray[i];
            // Keyed by each action's NAME; a later action with the same name replaces an earlier
            // one.
            actions.put(a.getValue(Action.NAME), a);
        }
    }
    
    /**
     * return an action from the table
     */
    private Action getActionByName(String name) {
        return (Action)actions.get(name);
    }

    
	// --------------------------------------------------------------------
	protected class TextEditUndoableListener
		implements UndoableEditListener {
		
		public void undoableEditHappened(UndoableEditEvent e) {
			// Every document edit is recorded, then both menu items are enabled or disabled to
			// match.
			undo.addEdit(e.getEdit());
			undoAction.updateUndoState();
			redoAction.updateRedoState();
		}
	}
	
	protected UndoAction undoAction = new UndoAction(this);
	protected RedoAction redoAction = new RedoAction(this);

	protected UndoManager undo = new UndoManager();
    private static TextObjectEdit sThis = null;
    private HashMap actions;

    static class UndoAction extends AbstractAction {
        private final TextObjectEdit owner;
        public UndoAction(TextObjectEdit textObjectEdit) {
            super("Undo");
            owner = textObjectEdit;

            // maintain an enabled status
            setEnabled(false);
        }
        
        public void actionPerformed(ActionEvent e) {
            try {
                // Nothing to undo is ignored; both states are refreshed either way.
                owner.undo.undo();
            }
            catch(CannotUndoException ex) {
            }
            updateUndoState();
            owner.redoAction.updateRedoState();
        }
        
        protected void updateUndoState() {
            // Enabled only while there is something to undo.
            if(owner.undo.canUndo()) {
                setEnabled(true);
            }
            else {
                setEnabled(false);
            }
        }
    }
    
    static class RedoAction extends AbstractAction {
        private final TextObjectEdit owner;
        public RedoAction(TextObjectEdit textObjectEdit) {
            super("Redo");
            owner = textObjectEdit;
            
            // maintain an enabled status
            setEnabled(false);
        }
        
        public void actionPerformed(ActionEvent e) {
            try {
                // Nothing to redo is ignored; both states are refreshed either way.
                owner.undo.redo();
            }
            catch(CannotRedoException ex) {
            }
            updateRedoState();
            owner.undoAction.updateUndoState();
        }
        
        protected void updateRedoState() {
            if(owner.undo.canRedo()) {
                setEnabled(true);
            }
            else {
                setEnabled(false);
            }
        }
    }
    
    // the one pop-up menu shared by all instances
    private static JPopupMenu sEditPopupMenu;
    
    private JPopupMenu getEditPopupMenu() {
        // Built once, from the first caller's action table, and shared by every instance.
        if(null == sEditPopupMenu) {
            sEditPopupMenu = new JPopupMenu();
            // undo list
            final Action undoAction = this.undoAction;
            // Undo must stay at index 0, because the else branch replaces that slot.
            sEditPopupMenu.insert(undoAction, 0);
            sEditPopupMenu.addSeparator();
            
            Action action = getActionByName(DefaultEditorKit.cutAction);
            // Renames the action object itself, so the new name shows wherever that action is
            // used.
            action.putValue(Action.NAME, "Cut"); 
            sEditPopupMenu.add(action);
            action = getActionByName(DefaultEditorKit.copyAction);
            action.putValue(Action.NAME, "Copy"); 
            sEditPopupMenu.add(action);
            action = getActionByName(DefaultEditorKit.pasteAction);
            action.putValue(Action.NAME, "Paste");
            sEditPopupMenu.add(action);
            
            // add the delete menu
            javax.swing.text.TextAction textAction = new TextAction("Delete") {
                    public void actionPerformed(ActionEvent e) {
                        // A TextAction acts on the event's source text component or else the
                        // focused one, so this shared item works for any instance.
                        JTextComponent target = getTextComponent(e);
                        target.replaceSelection("");
                    }
                };
            sEditPopupMenu.add(textAction);
            sEditPopupMenu.addSeparator();
            
            // add select all menu
            action = getActionByName(DefaultEditorKit.selectAllAction);
            action.putValue(Action.NAME, "Select All"); 
            sEditPopupMenu.add(action);
            
            // and a listener
            sEditPopupMenu.addPopupMenuListener( new PopupMenuListener()  { 
                    // The flag is false while the menu is visible and true once it is hidden or
                    // cancelled.
                    public void popupMenuCanceled(final PopupMenuEvent e) { sMenuFocusFlag = true; }
                    public void popupMenuWillBecomeVisible(final PopupMenuEvent e){ sMenuFocusFlag = false; }
                    public void popupMenuWillBecomeInvisible(final PopupMenuEvent e){ sMenuFocusFlag = true; }
                }
            );
        }
        else {
            // the menu is shared, so point the undo item at this instance
            sEditPopupMenu.remove(0);
            final Action undoAction = this.undoAction;
            // Points the undo item at this instance's own history.
            sEditPopupMenu.insert(undoAction, 0);
        }
        return sEditPopupMenu;
    }
    
    // false while the popup menu is showing
    private static boolean sMenuFocusFlag = true;
}
