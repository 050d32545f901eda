/*
 * Provides the Swing widget behind an edit-text uicontrol, which switches between a single-line
 * field and a scrolling multiline area depending on whether the value range Max minus Min exceeds
 * 1. Strings are joined with newlines when written into the widget and split on newlines when read
 * back. Document edits set a dirty flag. Pressing Enter in a single-line field, or losing focus,
 * fires one uicontrol action while that flag is set, and gaining focus registers this peer as the
 * figure's current edit. Both inner widget classes hand events to the peer while fEnable is not 1,
 * refresh the uicontrol after mouse and key activity, and bind Escape to moving focus onto the
 * figure's axis canvas. The border and selection colours captured from the first single-line field
 * ever built are reused by later multiline widgets.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.UicontrolEvent;
import com.mathworks.hg.peer.utils.MJMultilineText;
import com.mathworks.hg.peer.utils.UIScrollPane;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.util.PlatformInfo;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * EditTextPeer is the peer for the implementation of a text uicontrol
 * that is an Edit binding
 */
public class EditTextPeer extends AbstractUicontrolPeer implements DocumentListener
{

    /**
     * The live text widget, either an hgTextField or an hgTextEditMultiline. The casts throughout
     * rely on it matching fisMultiline, and fComponent holds the same object.
     */
    JTextComponent fEditText;
    /**
     * Set by every document change and by Enter. Cleared when focus is gained and when
     * commitChange fires.
     */
    boolean fDirty;
    /**
     * Changed only by doSetValue and decides the widget type. fisMultilineLoc is set earlier, in
     * doPreSetValue, and is read only by toString.
     */
    boolean fisMultiline = false;
    boolean fisMultilineLoc = false; // for debugging
    EditTextUicontrolActionListener fListener = null;

    /**
     * True only while getComponentPreferredSize runs, so that the widgets measure their preferred
     * size at a zero size.
     */
    private boolean fResetSize = false;

    private boolean fDisableAllBevels = false;
    /**
     * These statics are shared by every peer and are filled once, by the first hgTextField
     * constructed.
     */
    private static Border sEditTextBorder = null;
    private static Color sEditTextSelectionColor;
    private static Color sEditTextSelectedTextColor;
    private static boolean sEditTextInitProps = false;

    /**
     * The fields are reused as insets: x becomes top, y left, width bottom and height right (see
     * getComponentInsets).
     */
    public static Rectangle sTextInsets = null;

    /**
     * Subtracted from each side of the insets to derive the widget margins.
     */
    private static int sMarginCorrection = 2;

    public EditTextPeer()
    {
        this(false);
    }

    public EditTextPeer(boolean disableAllBevels)
    {
        super();
        fDisableAllBevels = disableAllBevels;
        fType = 4;
    }

    protected void createComponent()
    {
        // Always starts as a single-line field; doSetValue replaces it later if the value range
        // asks for multiline.
        fComponent = fEditText = new hgTextField(this);
    }

    protected boolean doIsObjectMethodCoalescable()
    {
        return false;
    }

    /**
     * Returns true whatever the base class does with the strings.
     */
    protected boolean doPreSetString(String[] newString)
    {
        super.doPreSetString(newString);
        return true;
    }

    /**
     * Joins the lines with '\n', so {"a","b"} becomes "a\nb". A null or empty array gives "", and
     * a null first element leaves the first line empty.
     */
    protected void doSetString(String[] newString)
    {
        String s = "";
        if ( null != newString)
        {
            if (newString.length > 0)
            {
                if (null != newString[0])
                    s = newString[0];
                for (int i = 1; i < newString.length; i++)
                {
                    s = s + '\n' + newString[i];
                }
            }
        }
        fEditText.setText(s);
    }

    /**
     * Reads the whole document and splits on "\n". String.split drops trailing empty strings, so
     * "a\n\n" gives {"a"} and an empty document gives {""}. Any exception leaves the result null.
     */
    protected String[] doGetString()
    {
        String[] str = null;

        try
        {
            int endOffset = fEditText.getDocument().getLength();

            String allStr = fEditText.getDocument().getText(0, endOffset);
            str = allStr.split("\n");
        }
        catch (Exception e)
        {
        }
        return str;
    }

    protected boolean doPreSetTextAlign(int newAlign)
    {
        addLogMessage(sSetControlTextAlign);
        return true;
    }

    /**
     * The multiline widget receives the raw code. The single-line field maps 0 to LEFT, 1 to
     * CENTER and any other value to RIGHT.
     */
    protected void doSetTextAlign(int newAlign)
    {
        if (fisMultiline)
        {
            ((hgTextEditMultiline) fEditText).setHorizontalAlignment(newAlign);
        }
        else
        {
            if (newAlign == 0)
            {
                ((hgTextField) fEditText).setHorizontalAlignment(JTextField.LEFT);
            }
            else if (newAlign == 1)
            {
                ((hgTextField) fEditText).setHorizontalAlignment(JTextField.CENTER);
            }
            else
            {
                ((hgTextField) fEditText).setHorizontalAlignment(JTextField.RIGHT);
            }
        }
    }

    protected void doSetPosition(double x, double y, double w, double h)
    {
        // The scroll bar policy is updated from the truncated width and height before the base
        // class positions the component.
        if (fisMultiline)
            ((hgTextEditMultiline) fEditText).updateScrollPolicy((int) w, (int) h);
        super.doSetPosition(x, y, w, h);
    }

    /**
     * Records the upcoming mode only for toString; the actual switch happens in doSetValue.
     */
    protected boolean doPreSetValue(double[] newValue, double max, double min)
    {
        addLogMessage(sSetControlValueMaxMin);
        if ((max - min) > 1)
        {
            fisMultilineLoc = true;
        }
        else
        {
            fisMultilineLoc = false;
        }
        return true;
    }

    protected void doSetValue(double[] newValue, double max, double min)
    {
        // Captured before fisMultiline changes, because getComponentPeer answers by that flag and
        // must return the component that is currently in the hierarchy.
        JComponent oldComponent = getComponentPeer();

        // Multiline when max exceeds min by more than 1; for example max 2, min 0 gives
        // multiline, while max 1, min 0 gives a single-line field.
        if ((max - min) > 1)
        {
            fisMultiline = true;
        }
        else
        {
            fisMultiline = false;
        }

        reconfigurePeer(oldComponent);

    }

    /**
     * Rebuilds only when the widget type disagrees with fisMultiline, so setting the value again
     * with the same mode does nothing.
     */
    private void reconfigurePeer(JComponent oldComponent )
    {
		boolean bReconfig = false;
		JTextComponent comp = null;
        JComponent container = null;
        
        if (fisMultiline && !( fEditText instanceof hgTextEditMultiline ) )
        {
            bReconfig = true;
             comp = new hgTextEditMultiline(this, fDisableAllBevels);
			 // For multiline, the scroll pane is what goes into the parent, and the text area
			 // stays inside it.
			 container = ((hgTextEditMultiline)comp).getContainer();
        }
        else if ( !fisMultiline && !( fEditText instanceof hgTextField ) )
        {
            bReconfig = true;
			hgTextField hgText = new hgTextField(this);
			comp = hgText;
			container = hgText;
        }
		
        if( bReconfig )
        {
            // switchPeer has already replaced fEditText before the listener calls that follow, so
            // those listeners attach to the new widget.
            Container parent = oldComponent.getParent();
            switchPeer( parent, oldComponent, container, comp );
            // install listeners
            addUicontrolActionListeners();
            addUicontrolButtondownListener();
        }
    }

    private void switchPeer( Container parent, JComponent oldComponent, JComponent newComponent, JTextComponent comp )
    {
        // Without a parent the widget is still swapped inside the peer, but nothing in the
        // hierarchy changes.
        if(parent!=null)
        {
            // The new component is added before the old one is removed.
            parent.add(newComponent);
            parent.remove(oldComponent);
        }
        // The new component keeps the look already set on the old one, and shows the strings
        // last set (a single-line field has dropped their line breaks).
        comp.setFont(fEditText.getFont());
        comp.setForeground(fEditText.getForeground());
        comp.setBackground(fEditText.getBackground());
        comp.setToolTipText(fEditText.getToolTipText());
        comp.setEnabled(fEditText.isEnabled());
        fEditText = comp;
        fComponent = comp;
        doSetString(fRequestedStrings);
        // Focus moves to the new widget, which triggers the focus listener just installed.
        fComponent.requestFocus();
    }

    protected boolean isScrollbarVisible()
    {
        // Always true here, so the multiline vertical scroll bar depends only on the size limits
        // in updateScrollPolicy.
        return true;
    }

    protected Insets getComponentInsets()
    {
        // Defaults are top -1, left 2, bottom -1, right 2. This method never returns null, so the
        // null fallback in the widgets' getInsets is not reached through it.
        Insets insets = new Insets(-1,2,-1,2);
        if ( null != sTextInsets )
        {
            insets.top    = sTextInsets.x;
            insets.left   = sTextInsets.y;
            insets.bottom = sTextInsets.width;
            insets.right  = sTextInsets.height;
        }

        return insets;
    }

    protected void addUicontrolActionListeners()
    {
        // One listener object is reused across widget switches.
        if (fListener == null)
            fListener = new EditTextUicontrolActionListener();
        fEditText.addFocusListener(fListener);
        // Only a single-line field gets the action listener. A multiline widget commits only
        // through focus loss.
        if (!fisMultiline)
            ((hgTextField) fEditText).addActionListener(fListener);
        fEditText.getDocument().addDocumentListener(this);
    }

    /**
     * Decides the cast with fisMultiline, so it must run while that flag still matches fEditText.
     */
    protected void removeUicontrolActionListeners()
    {
        fEditText.getDocument().removeDocumentListener(this);
        if (fListener != null)
        {
            if (!fisMultiline)
                ((hgTextField) fEditText).removeActionListener(fListener);
            fEditText.removeFocusListener(fListener);
        }
    }

    protected Dimension getComponentPreferredSize()
    {
        Dimension d;

        // The flag makes the widget's getPreferredSize measure at size 0,0 and then restore its
        // real size.
        fResetSize = true;

        d = fComponent.getPreferredSize();

        fResetSize = false;

        return d;
    }

    /**
     * In multiline mode the scroll pane, not the text area, is the component that sits in the
     * parent.
     */
    public JComponent getComponentPeer()
    {
        if (fisMultiline)
            return ((hgTextEditMultiline) fEditText).getContainer();
        else
            return fEditText;
    }

    public String toString() {
        String dbgstr = "";
        if (fisMultilineLoc) dbgstr = "Multi-";
        return dbgstr + super.toString();
    }

    //---------------------------------------------------------------------
    //        Start Class EditTextUicontrolActionListener def
    //---------------------------------------------------------------------
    private class EditTextUicontrolActionListener implements FocusListener, ActionListener
    {
        public void focusGained(FocusEvent evt)
        {
            // Clearing the flag on focus gain means only edits made during this focus session can
            // fire on focus loss.
            if (null != fParentFigure)
            {
                fParentFigure.setCurrentEdit(EditTextPeer.this);
                fDirty = false;
            }
        }

        public void focusLost(FocusEvent evt)
        {
            // Focus loss unregisters the current edit and then commits any pending change.
            if (null != fParentFigure)
            {
                fParentFigure.clearCurrentEdit(EditTextPeer.this);
                commitChange();
            } // if
        }

        public void actionPerformed(ActionEvent evt)
        {
            // Forcing the flag makes Enter fire an action even when the text is unchanged.
            fDirty = true;
            commitChange();
        }
    } // end of class EditTextUicontrolActionListener

    /**
     * Each of these three document callbacks only marks the text as changed.
     */
    public void changedUpdate(DocumentEvent e) 
    {
        fDirty = true;
    }

    public void insertUpdate(DocumentEvent e) 
    {
        fDirty = true;
    }

    public void removeUpdate(DocumentEvent e) 
    {
        fDirty = true;
    }

    /**
     * Fires at most once per dirty period. The flag is cleared before firing, so a commit
     * triggered again from the handler does not fire twice.
     */
    void commitChange()
    {
        if (fDirty)
        {
            fDirty=false;
            fireUicontrolAction(new UicontrolEvent(EditTextPeer.this, fEditText));
        }
    }

    //-----------CLASS DEFINITION FOR hgTextField -----------------//

    static KeyStroke sEscapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

    /**
     * Moving focus to the axis canvas makes the widget lose focus, which commits any pending edit
     * through focusLost.
     */
    private static class EscapeAction extends AbstractAction {

        private final EditTextPeer peer;

        private EscapeAction(EditTextPeer peer) {
            super();
            this.peer = peer;
        }

        public void actionPerformed(ActionEvent e) {
            peer.fParentFigure.getAxisCanvas().requestFocus();
        }
    }

    private static class hgTextField extends MJTextField
    {
        private final EditTextPeer peer;

        public hgTextField(EditTextPeer _peer)
        {
            super();
            peer = _peer;
            this.removeContextMenu();
            this.setBackground(Color.lightGray);
            this.setHorizontalAlignment(JTextField.CENTER);

            // Captured once from the first field, before any multiline widget reads them. The
            // captured selection colours are the field's defaults; its background was set just
            // above.
            if (!sEditTextInitProps) {
                sEditTextBorder = this.getBorder();
                sEditTextSelectedTextColor = this.getSelectedTextColor();
                sEditTextSelectionColor = this.getSelectionColor();
                sEditTextInitProps = true;
            }

            // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets Escape work while this widget or a child of
            // it has focus.
            getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(sEscapeKey, "Exit Task");
            getActionMap().put("Exit Task", new EscapeAction(peer));

            // getInsets is overridden to return the peer insets. With the defaults the margin is 2
            // minus 2, or 0, left and right, and -1 minus 2, or -3, top and bottom.
            Insets insets = getInsets();
            this.setMargin(new Insets(insets.top - sMarginCorrection,
                    insets.left - sMarginCorrection,
                    insets.bottom - sMarginCorrection,
                    insets.right - sMarginCorrection));
        }

        public Insets getInsets()
        {
            Insets insets = peer.getComponentInsets();

            if ( null == insets )
                insets = super.getInsets();

            return insets;
        }

        public boolean isFocusTraversable()
        {
            // While the control is disabled (fEnable not 1), the widget is skipped in focus
            // traversal.
            if (peer.fEnable==1)
                return true;
            else
                return false;
        }
        public void processEvent(AWTEvent evt)
        {
            // While disabled, events bypass Swing's text handling and go to the peer instead.
            if (peer.fEnable==1)
                super.processEvent(evt);
            else
                peer.doProcessEvent(evt);
        }


        public void processMouseEvent(MouseEvent evt)
        {
            super.processMouseEvent(evt);
            // The uicontrol is repainted after a click and after the mouse enters or exits.
            if (evt.getID()==MouseEvent.MOUSE_CLICKED || evt.getID()==MouseEvent.MOUSE_ENTERED
                || evt.getID()==MouseEvent.MOUSE_EXITED)
                peer.refreshUicontrol();
        }

        public void processMouseMotionEvent(MouseEvent evt)
        {

            super.processMouseMotionEvent(evt);
            if (evt.getID()==MouseEvent.MOUSE_DRAGGED)
                peer.refreshUicontrol();
        }

        public void processKeyEvent(KeyEvent evt)
        {
            // Any tooltip is cleared before the key is processed, and the uicontrol is refreshed
            // afterwards.
            if (this.getToolTipText()!=null)
                peer.clearToolTip();
            super.processKeyEvent(evt);
            peer.refreshUicontrol();
        }

        public Dimension getPreferredSize() {

        	Dimension origSize = null;
        	
        	// Setting the size to zero keeps the current bounds from influencing the preferred
        	// size; the original size is put back afterwards.
        	if ( peer.fResetSize ) {
        		origSize = getSize();
        		setSize(0, 0);
        	}
        
        	Dimension prefSize = super.getPreferredSize();
        	
        	if ( peer.fResetSize )
        		setSize(origSize);
        	
        	return prefSize;
        }
    };

    /**
     * Wraps the text area in a UIScrollPane. getContainer returns that pane, which is what the
     * peer adds to the parent.
     */
    private static class hgTextEditMultiline extends MJMultilineText
    {
        MJScrollPane fScrollPane;

        MouseAdapter fScrollMouseListener;
        final EditTextPeer peer;

        public hgTextEditMultiline(EditTextPeer _peer, boolean disableAllBevels)
        {
            super();
            peer = _peer;
            fScrollPane = null;
            fScrollMouseListener = null;
            this.removeContextMenu();
            this.setBackground(Color.lightGray);
            fScrollPane = new UIScrollPane(this);
            // The shared border and selection colours are applied only if a single-line field has
            // already captured them; otherwise the defaults stay.
            if (sEditTextInitProps) {
                setSelectedTextColor(sEditTextSelectedTextColor);
                setSelectionColor(sEditTextSelectionColor);
                fScrollPane.setBorder(sEditTextBorder);
                if (disableAllBevels) { 
                    fScrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
                }
            }
            
            // Attached to the scroll pane only while the widget is disabled, so that presses and
            // releases on the pane still reach the peer.
            fScrollMouseListener = new MouseAdapter()
            {
                public void mousePressed(MouseEvent e)
                {
                    peer.doProcessEvent(e);
                }
                public void mouseReleased(MouseEvent e)
                {
                    peer.doProcessEvent(e);
                }
            };

            // Only on HP virtual machines, scrolling triggers a uicontrol refresh.
            if ( PlatformInfo.isHpVM() )
            {
                ((UIScrollPane)fScrollPane).addAdjustmentListener( new AdjustmentListener()
                {
                    public void adjustmentValueChanged(AdjustmentEvent e)
                    {
                        peer.refreshUicontrol();
                    }
                });
            }

            // The initial scroll policy comes from the peer's current width and height.
            updateScrollPolicy((int)peer.fW, (int)peer.fH);

            this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(sEscapeKey, "Exit Task");
            this.getActionMap().put("Exit Task", new EscapeAction(peer));

            Insets insets = getInsets();
            this.setMargin(new Insets(insets.top - sMarginCorrection,
                    insets.left - sMarginCorrection,
                    insets.bottom - sMarginCorrection,
                    insets.right - sMarginCorrection));
        }

        private void updateScrollPolicy(int width, int height)
        {
            fScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

            // The vertical bar is shown only when the area is at least 30 wide and 20 high. For
            // example, 100 by 15 gets no bar, while 30 by 20 always shows one; the horizontal bar
            // never appears.
            if (peer.isScrollbarVisible() && width>=30 && height>=20)
            {
                fScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            }
            else
            {
                fScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
            }
        }

        public JComponent getContainer()
        {
            return fScrollPane;
        }

        public Insets getInsets()
        {
            Insets insets = peer.getComponentInsets();

            if ( null == insets )
                insets = super.getInsets();

            return insets;
        }

        /**
         * Enabling removes the pane's mouse forwarder and disabling adds it, so the forwarder is
         * attached only while disabled.
         */
        public void setEnabled(boolean b)
        {
            super.setEnabled(b);
            if (b)
            {
                fScrollPane.removeMouseListener(fScrollMouseListener);
                fScrollPane.setEnabled(true);
            }
            else
            {
                fScrollPane.setEnabled(false);
                fScrollPane.addMouseListener(fScrollMouseListener);
            }
        }

        /**
         * As in the single-line field, a disabled control is skipped in focus traversal.
         */
        public boolean isFocusTraversable()
        {
            if (peer.fEnable==1)
                return true;
            else
                return false;
        }

        /**
         * While disabled, events go to the peer instead of the text area.
         */
        public void processEvent(AWTEvent evt)
        {
            if (peer.fEnable==1)
                super.processEvent(evt);
            else
                peer.doProcessEvent(evt);
        }

        /**
         * Refreshes after clicks, enters and exits, as the single-line field does.
         */
        public void processMouseEvent(MouseEvent evt)
        {
            super.processMouseEvent(evt);
            if (evt.getID()==MouseEvent.MOUSE_CLICKED || evt.getID()==MouseEvent.MOUSE_ENTERED
                || evt.getID()==MouseEvent.MOUSE_EXITED)
                peer.refreshUicontrol();
        }

        /**
         * Dragging, for example to extend a selection, refreshes the uicontrol.
         */
        public void processMouseMotionEvent(MouseEvent evt)
        {
            super.processMouseMotionEvent(evt);
            if (evt.getID()==MouseEvent.MOUSE_DRAGGED)
                peer.refreshUicontrol();
        }

        /**
         * Clears any tooltip before the key is handled and refreshes after it.
         */
        public void processKeyEvent(KeyEvent evt)
        {
            if (this.getToolTipText()!=null)
                peer.clearToolTip();
            super.processKeyEvent(evt);
            peer.refreshUicontrol();
        }

        public Dimension getPreferredSize() {

        	Dimension origSize = null;
        	
        	// Measures at size 0,0 while the peer's fResetSize is set, then restores the original
        	// size.
        	if ( peer.fResetSize ) {
        		origSize = getSize();
        		setSize(0, 0);
        	}
        
        	Dimension prefSize = super.getPreferredSize();
        	
        	if ( peer.fResetSize )
        		setSize(origSize);
        	
        	return prefSize;
        }
    };

}   // end of class EditTextPeer
