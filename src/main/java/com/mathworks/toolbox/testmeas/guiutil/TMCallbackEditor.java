package com.mathworks.toolbox.testmeas.guiutil;

import com.mathworks.beans.editors.ApplyPropertyEditor;
import com.mathworks.beans.editors.EnhancedPropertyEditor;
import com.mathworks.beans.editors.MWPropertyEditorSupport;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.util.ResLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public final class TMCallbackEditor extends MWPropertyEditorSupport implements Runnable, KeyListener, EnhancedPropertyEditor, ApplyPropertyEditor {
	/**
	 * CR LF separator used to break lines in the instruction text.
	 */
	private static String LINESEP = (new Character('\r').toString() + new Character('\n').toString());

	private Image                icon;

	private JTextField          textfield = null;
	private JPanel				outerPanel = null;
	private int                  action = 0;
	/**
	 * Becomes true only when a key is typed in the text field, and apply() skips the write-back
	 * while it is false.
	 */
	private boolean             setValue = false;

	/** Create a new TMCallbackEditor */
	public TMCallbackEditor() {
	}

	/** Provides the custom editor for the properties */
	public Component getCustomEditor() {
	    // The panel is built once and reused, while the state below is reset on every call.
	    if (outerPanel == null) {
	        outerPanel = new JPanel(new BorderLayout(5, 5));
	        outerPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
	        
            JPanel textpanel = new JPanel(new BorderLayout());

	        textfield = new JTextField();
	        textfield.addKeyListener(this);
	        textfield.requestFocus();

	        textpanel.add(new JLabel("Enter the callback value:"), BorderLayout.NORTH);
	        textpanel.add(textfield, BorderLayout.CENTER);
	        
	        outerPanel.add(this.createInstructions(), BorderLayout.CENTER);
	        outerPanel.add(textpanel, BorderLayout.SOUTH);
	    }
	   
	        
	   // Reset so that reopening the editor without typing writes nothing back.
	   setValue = false;

       // Set the initial size of the Dialog box
	   outerPanel.setPreferredSize(new Dimension(350, 240));

	   // The value's type code decides what run() does next, and the value must be an MLArrayRef.
	   MLArrayRef tempref = (MLArrayRef) getValue();
	   action = tempref.getType();

	   // run() waits until MATLAB is ready, then fills the text field according to the stored
	   // type.
	   Matlab.whenMatlabReady(this);
	   
	   return outerPanel;
	}


    private JPanel createInstructions() {
        JPanel pane = new JPanel(new BorderLayout());
                        
        pane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                "Configuring Callbacks"),
                BorderFactory.createEmptyBorder(0,4,4,4)));
        
        JTextArea text = new JTextArea();
        pane.add(text, BorderLayout.CENTER);
        text.setBackground(pane.getBackground());
        
        String message = "A callback can be configured to a:" + LINESEP + LINESEP + 
                         "1. string, e.g. plot(1:10) " + LINESEP +
                         "2. cell array, e.g {'myfun', 1, 2}" + LINESEP +
                         "3. function handle, e.g @instrcallback " + LINESEP + LINESEP +
                         "When the callback is set to a cell array or a function " +
                         "handle, the object that caused the event to occur and " +
                         "an event structure are passed to the evaluated function.";
        
        text.setText(message);
        text.setFont(new Font("Dialog", Font.PLAIN, 12));
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setEditable(false);

        return pane;
    }


    /** Indicates that this propertyEditor should contain a custom editor */
	public boolean supportsCustomEditor() {
		return true;
	}

	/** Indicates that this propertyEditor do not support inline editing */
	public boolean supportsInPlaceEditing() {
		return false;
	}

	/** Apply the value to matlab */
	public void apply() {
	    // only apply if changes were made
	    if (setValue == true) {
	        // Action 0 goes to case 0 of run(), which converts the typed text and
	        // stores it as the new value.
	        action = 0;
	        Matlab.whenMatlabReady(this);
	    }
	}

	/** Fetch the information from MATLAB or updates MATLAB with the
	 *  callback
	 */
	public void run() {
	    MLArrayRef ref = (MLArrayRef) getValue();

	    // Only the 0 from apply() stores the text field's contents; any other code displays
	    // the current value.
	    switch (action) {
	    case 16:		// function handle: display as a string, a-la MATLAB
	        textfield.setText(convertFunctionHandle2String(ref));
	        break;
	    case 1:  	// cell array: display in MATLAB cell notation
	        textfield.setText(convertCell2String(ref));
	        break;
	    case 4: // char: display strings as they are, a-la MATLAB
	        textfield.setText((String) ref.getData());
	        break;
	    default:
	        textfield.setText(ref.toString());
	        break;
	    case 0:

	        String tempstr = textfield.getText();
	        Object tempobj = tempstr;

	        // If it has the correct notation, then convert to a cell
	        if (tempstr.startsWith("{") || tempstr.startsWith("@"))
	            try {
	                // Text starting with { or @ is evaluated to get a cell or function handle, and
	                // if evaluation fails the raw string is kept.
	                tempobj = Matlab.mtFeval("eval", new Object[] { tempstr }, 1);
	            } catch (Exception exp) {
	                tempobj = tempstr;
	            }
	        
	        // Convert string back to a function handle with MATLAB
	        MLArrayRef newref = null;
	        try {
	            // If this call fails, newref stays null and null is passed to setValue.
	            newref = (MLArrayRef) Matlab.mtFeval("system_dependent", new Object[] { new Integer(45),tempobj }, 1);
	        } catch (Exception exp) {
	        }

	        setValue(newref);
	        break;
	    }
	}

	/*******************************************************
	 ***************  Callback definitions  ***************
	 *******************************************************/

	private boolean okToConvertCell2String(MLArrayRef cell) {
	    // cell in the correct format, i.e.:
	    // {'myfun', 1}
	    // strings {'get'}
	    // numbers {25.3, 49.1}

	    for(int struct=0;struct<cell.getN();struct++) {
	        MLArrayRef substruct = cell.cellAt(struct);
	        // allowed element types: double (6), char (4), function handle (16)
	        if (substruct.getType() != 6 &&
	            substruct.getType() != 4 &&
	            substruct.getType() != 16)
	            return false;
	    }
	    // An empty cell passes and is shown as {}.
	    return true;
	}

	private String convertCell2String(MLArrayRef cell) {
	    if (!okToConvertCell2String(cell))
	        return cell.toString();

	    String tempstr = "{";
	    
	    for (int struct=0; struct<cell.getN(); struct++) {
	        MLArrayRef substruct = cell.cellAt(struct);

	        switch (substruct.getType()) {
	        case 6: // double
	            // The numeric data must hold exactly one element.
	            double [] mydouble = (double []) substruct.getData();

	            // only doubles that are integers can be shown
	            if (mydouble.length != 1 || (int) mydouble[0] != mydouble[0])
	                return cell.toString();
	            
	            // Written as a whole number, so 3.0 becomes "3".
	            tempstr += double2String(mydouble[0]) + ",";
	            break;
	        case 4: // char
	            tempstr += "'" + ((String) substruct.getData()).replace("'", "''") + "',";
	            break;
	        case 16: // function handle
	            tempstr += convertFunctionHandle2String(substruct) + ",";
	            break;
	        }

	    }

	    // drop the trailing comma, if any element was written
	    if (tempstr.length() > 1)
	        tempstr = tempstr.substring(0, tempstr.length()-1);
	    // For example, {'myfun', 1} is shown as {'myfun',1}.
	    return tempstr + "}";
	}

	private String convertFunctionHandle2String(MLArrayRef f) {
	    // The func2str result gets "@" in front, so "instrcallback" becomes "@instrcallback".
	    try {
	        // Make sure it is in string format
	        return "@" + (String) Matlab.mtFeval("func2str", new Object[] { f }, 1);
	    } catch (Exception exp) {
	        // If MATLAB reports any error, the value's own toString is used instead.
	        return f.toString();
	    }
	}

	private String double2String(double d) {
	    String tempstr = Long.toString((long) d);
	    int i = tempstr.indexOf(".");
	    
	    if (i != -1)
	        tempstr = tempstr.substring(0, i);

	    return tempstr;
	}


	public Image getIcon() {
		// The icon is loaded on first request and cached after that.
		if (this.icon == null)
			this.icon = new ResLoader(getClass()).loadImage("../resources/CallbackIcon.gif");
		
		return icon;
	}


	public boolean hasAttachedData() {
		return false;
	}

	public String getDataKey() {
		return null;
	}

	public void setData(Object data) {
	}


	/* (non-Javadoc)
	 * @see com.mathworks.beans.editors.EnhancedPropertyEditor#setFrame(java.awt.Frame)
	 */
	public void setFrame(Frame frame) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	public void keyTyped(KeyEvent e) {
	    // Any typed key marks the value as changed, even if the final text is the same as before.
	    setValue = true;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	public void keyPressed(KeyEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	public void keyReleased(KeyEvent e) {
	}

} // end class TMCallbackEditor
