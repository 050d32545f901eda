/*
 * Shows editor popup components through MPopup windows placed in screen coordinates, and hides the
 * current popup when the tooltip support reports a status of 0. The constructor registers that
 * tooltip listener, install positions and shows each component, and cleanup, called from
 * MWEditorUI.uninstallUI, removes the listener again.
 */
package com.mathworks.widgets.text;

import com.mathworks.mwswing.MPopup;

import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.netbeans.editor.PopupManager;
import org.netbeans.editor.ext.ExtUtilities;
import org.netbeans.editor.ext.ToolTipSupport;

public class MWPopupManager extends PopupManager
{
    private MPopup fMPopup;
    private ToolTipSupport fToolTipSupport;
    private PropertyChangeListener fToolTipListener;

    public MWPopupManager(JTextComponent textComponent)
    {
        super(textComponent);
        (fToolTipSupport = (ExtUtilities.getExtEditorUI(textComponent)).
                getToolTipSupport()).addPropertyChangeListener(fToolTipListener = new PropertyChangeListener(){
            public void propertyChange(PropertyChangeEvent evt){
                // hide the popup when the tooltip status becomes hidden
                if (evt.getPropertyName().equals("status") && (Integer)(evt.getNewValue()) == 0){
                    if (fMPopup != null)
                        fMPopup.hide();
                }
            }
        });
    }


    /**
     * With a null comp, nothing is shown or hidden and popup is simply set to null.
     */
    public void install(JComponent comp, Rectangle tcBounds, PopupManager.Placement placement)
    {
        if(comp != null)
        {
            // Hide if already showing
            if(popup != null)
            {
                if (fMPopup != null){
                    fMPopup.hide();
                }
            }
           
            // computeBounds gives bounds relative to the text component. When it returns null,
            // nothing is shown, yet popup still records comp.
            Rectangle compBounds = computeBounds(comp, textComponent, tcBounds, placement);
            if(compBounds != null)
            {
                Point p = compBounds.getLocation();
                // MPopup takes screen coordinates, so bounds at (10, 20) in a component whose
                // screen origin is (100, 200) become (110, 220).
                SwingUtilities.convertPointToScreen(p, textComponent);
                compBounds.setLocation(p);
                // Install popup and show

                fMPopup = MPopup.getPopup(textComponent, comp, compBounds.x, compBounds.y);
                fMPopup.show();
            }
        }
        popup = comp;
    }

    // called from uninstallUI of MWEditorUI
    public void cleanup()
    {
        // Nulling the support makes a second call do nothing. Any popup that is showing is left as
        // it is.
        if (fToolTipSupport != null)
        {
            fToolTipSupport.removePropertyChangeListener(fToolTipListener);
            fToolTipSupport = null;
        }
    }


}
