/*
 * A JSpinner that, at construction, attaches ChangeSafetyListener and PropertySafetyListener when
 * MJUtilities.threadingChecksEnabled() is true. Except on Macintosh, as reported by PlatformInfo,
 * it also registers MJTextField's shared sAppearanceFocusDispatcher as a focus listener on the
 * editor's text component. setEditor keeps that registration on the current editor by removing it
 * before the editor swap and adding it afterwards.
 */
package com.mathworks.mwswing;

import com.mathworks.util.PlatformInfo;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.text.JTextComponent;

public class MJSpinner extends JSpinner {

    public MJSpinner() {
        initialize();
    }

    public MJSpinner(SpinnerModel pSpinnerModel) {
        super(pSpinnerModel);
        initialize();
    }

    private void initialize() {
        addSafetyListeners();
        // The same Macintosh test guards both calls in setEditor, so adding and removing stay
        // paired.
        if (!PlatformInfo.isMacintosh()) {
            addAppearanceFocusListener();
        }
    }

    private void addSafetyListeners() {
        if (MJUtilities.threadingChecksEnabled()) {
            addChangeListener(new ChangeSafetyListener(this));
            addPropertyChangeListener(new PropertySafetyListener(this));
        }
    }
    
   /**
    * Adds MJTextField's appearance focus listener to the text component
    * of the editor.
    */
    protected void addAppearanceFocusListener () {
        // No text component can be resolved for an editor that is neither a DefaultEditor nor a
        // JTextComponent; then nothing is registered.
        final JTextComponent aTextComponent = getTextComponent();

        if (aTextComponent != null) {
            aTextComponent.addFocusListener(MJTextField.sAppearanceFocusDispatcher);
        }
    }
    
    protected void removeAppearanceFocusListener() {
        final JTextComponent aTextComponent = getTextComponent();

        if (aTextComponent != null) {
            aTextComponent.removeFocusListener(MJTextField.sAppearanceFocusDispatcher);                
        }
    }    
    
    private JTextComponent getTextComponent() {
        final JComponent aEditor = getEditor();
        JTextComponent aTextComponent = null;
        // A DefaultEditor yields its text field, an editor that is itself a JTextComponent yields
        // itself, and any other editor yields null.
        if (aEditor instanceof JSpinner.DefaultEditor) {
            aTextComponent = ((JSpinner.DefaultEditor)aEditor).getTextField();
        } 
        else if(aEditor instanceof JTextComponent) {
            aTextComponent = (JTextComponent)aEditor;
        }
        return aTextComponent;
    }

    public void setEditor(final JComponent pEditor) {
        if (!PlatformInfo.isMacintosh()) {
            // Removal must happen before super.setEditor, while getEditor() still returns the old
            // editor; afterwards the old text field could no longer be reached.
            removeAppearanceFocusListener();
        }
        super.setEditor(pEditor);
        if (!PlatformInfo.isMacintosh()) {
            addAppearanceFocusListener();            
        }
    }
}
