package com.mathworks.ide.inspector;

import com.mathworks.beans.editors.MWPropertyEditorUtils;
import com.mathworks.beans.editors.ValueValidityEvent;
import com.mathworks.beans.editors.ValueValidityListener;
import com.mathworks.beans.editors.ValueValiditySource;
import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.command.MWCommandCenter;
import com.mathworks.mwt.command.MWCommandTarget;
import com.mathworks.mwt.dialog.MWDialog;
import com.mathworks.mwt.window.MWWindowActivater;
import com.mathworks.mwt.window.MWWindowOwner;
import com.mathworks.util.PlatformInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.beans.PropertyEditor;

/**
 * Provides a secondary dialog for editing the specified property with
 * the property editor's custom editor.
 *
 */
public class PropertyDialog
    extends MWPanel
    implements MWWindowOwner, MWCommandTarget, ValueValidityListener {
    
    /**
     * Command ids registered with fCommandCenter through buildCommandButton; doCommand applies the
     * edit only for OK, and every id closes the dialog.
     */
    private static final int DONE = 0;
    private static final int OK = 1;
    private static final int CANCEL = 2;
    private static final int NUM_BUTTONS = 3;
    
    // Fields
    private PropertyCell fOwner;
    private Component fEditorComponent;
    private MWCommandCenter fCommandCenter;
    private MWDialog fDialog;
    
    /**
     * Constructor
     */
    PropertyDialog(String title, PropertyCell owner) {
        MWButton button;
        MWPanel panel;
        int viewAppearance;

        // Save param
        fOwner = owner;

        // Create a command center
        fCommandCenter = new MWCommandCenter(this);

        // Lay out the contents of the dialog
        setLayout(new BorderLayout());
        setFont(new Font("Dialog", Font.PLAIN, 10));

        // Add in the custom editor component
        fEditorComponent = owner.getEditor().getCustomEditor();
        add("Center", fEditorComponent);

        // Add in the appropriate buttons
        panel = new MWPanel();
        panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        // An editor that can apply gets an OK/Cancel pair; any other editor gets a single Done
        // button that closes without applying.
        if (MWPropertyEditorUtils.canApply(owner.getEditor())) {
            // Appearance 0 puts Cancel before OK
            viewAppearance = PlatformInfo.getAppearance();
            if (viewAppearance == 0) panel.add(buildCommandButton("Cancel", CANCEL));
            panel.add(buildCommandButton("OK", OK));
            if (viewAppearance != 0) panel.add(buildCommandButton("Cancel", CANCEL));
        } else {
            panel.add(buildCommandButton("Done", DONE));
        }
        add("South", panel);
        
        // Create the dialog
        if (title == null) {
            title = owner.getEditor().getClass().getName();
        }       
        // getViewFrame reads fOwner, so the owner must be saved before this call; the frame is
        // null when the view has no Frame ancestor.
        Frame frame = getViewFrame();
        fDialog = new MWDialog(frame, title, true);

        // Give the dialog an empty default button
        button = new MWButton();
        // This button is never added to a panel, so none of the visible buttons is the default.
        fDialog.setDefaultButton(button);

        // Make the dialog nonresizable
        fDialog.setResizable(false);
        
        // Set listeners for dialog
        fDialog.addWindowListener(new MWWindowActivater(this));
        
        // Add the Panel to the dialog
        fDialog.add(this, "Center");
        
        // Size it correctly; platform 2 sizes from the preferred size plus the frame insets
        if (PlatformInfo.getPlatform() == 2) {
        	// Worked example: a preferred size of 300x200 with frame insets top 22, left 4, bottom
        	// 4, right 4 gives a dialog of 308x226; with no frame the insets are zero.
        	Dimension size = getPreferredSize();
        	Insets insets = (frame != null ? frame.getInsets() : new Insets(0, 0, 0, 0));
        	size.width += insets.left + insets.right;
        	size.height += insets.top + insets.bottom;
        	fDialog.setSize(size);
        } else {
            fDialog.pack();
        }

        // The initial validity enables or disables OK before the dialog is shown; later changes
        // arrive through valueValidityChanged.
        if (fEditorComponent instanceof ValueValiditySource) {
            ValueValiditySource validitySource = (ValueValiditySource) fEditorComponent;
            validitySource.addValueValidityListener(this);
            setValueValid(validitySource.isValueValid());
        }

        // Centering reads the dialog size, so it must follow setSize or pack.
        centerDialog();
        
        // Show the dialog
        fDialog.setVisible(true);
    }

    private void setValueValid(boolean isValueOK) {
        // this is the same as "apply"
        fCommandCenter.setCommandEnabled(OK, isValueOK);
    }

    public void valueValidityChanged(ValueValidityEvent evt) {
        // Events from any component other than the custom editor are ignored.
        if (evt.getSource() == fEditorComponent) setValueValid(evt.isValueValid());
    }
    
    /**
     * Center the dialog
     */
    private void centerDialog() {
        // Get the screen size 
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        
        // Get the dialog size
        Dimension size = fDialog.getSize();
        
        // Compute location
        int x = (screenSize.width - size.width) / 2;
        // Example: a 1280x1024 screen and a 400x300 dialog give (440, 362); a dialog larger than
        // the screen gets a negative coordinate.
        int y = (screenSize.height - size.height) / 2;
        
        // Move the dialog to that position 
        fDialog.setLocation(x, y);
    }

    /**
     * Get the view frame, for purposes of positioning
     * @return the view frame corresponding to this view
     */
    private Frame getViewFrame() {
    	// Walks up from the view's parent to the first Frame, returning null if none is found.
    	Container parent = fOwner.getView().getParent();
		Frame viewFrame = null;
		while (parent != null) {
			if (parent instanceof Frame) {
				viewFrame = (Frame) parent;
				break;
			}
			parent = parent.getParent();
		}
		return viewFrame;
    }
    
    /**
     * Builds a button for this container
     *
     * @param label the button's label
     * @param command an integer defining the command associated with the
     *        button
     */
    private MWButton buildCommandButton(String label, int command) {
        MWButton button = new MWButton(label);
        fCommandCenter.addCommandSource(button, command);
        return button;
    }
    
    /**
     * Implements the MWCommandTarget interface
     *
     */
    public void doCommand(int command) {
        // Only OK applies the edit, and canApply is checked again first; DONE and CANCEL just
        // close.
        if (command == OK) {
            PropertyEditor peditor = fOwner.getEditor();
            if (MWPropertyEditorUtils.canApply(peditor)) {
                MWPropertyEditorUtils.apply(peditor);
            }
        }
        closeWindow();
    }
    
    /**
     * Implements the MWWindowOwner interface.
     *
     */
    public String getShortName() {
        // Both names are empty strings.
        return "";        
    }
    
    /**
     * Implements the MWWindowOwner interface.
     *
     */
    public String getLongName() {
        return "";        
    }
    
    /**
     * Implements the MWWindowOwner interface.
     *
     */
    public void setActive(boolean active) {
    }

    /**
     * Implements the MWWindowOwner interface.
     *
     */
    public int closeWindow() {
        // Detaches from the editor, tells the owner the custom editor is closed, then disposes the
        // dialog; it always returns 0.
        if (fEditorComponent instanceof ValueValiditySource)
            ((ValueValiditySource) fEditorComponent).removeValueValidityListener(this);
        if (fOwner != null)
            fOwner.customEditorClosed();
        fDialog.dispose();
        return 0;
    }
    
}
