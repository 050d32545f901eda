/*
 * Provides a property editor for a timer callback value, shown as a panel of instructions above a
 * single text field. Opening the editor records the current value's MATLAB type code in action and
 * queues run() through Matlab.whenMatlabReady; run() then writes a text form of the value into the
 * field, rendering cell arrays and function handles as MATLAB syntax where it can. Typing in the
 * field sets a flag, and apply() then queues run() with action 0. That pass reads the text,
 * evaluates it in MATLAB when it looks like a cell array or function handle, sends it through
 * system_dependent and stores the result as the new value. getCustomEditor() must be called before
 * apply() or run(), because it creates the text field both of them use.
 */
package com.mathworks.timer;

import com.mathworks.beans.editors.ApplyPropertyEditor;
import com.mathworks.beans.editors.EnhancedPropertyEditor;
import com.mathworks.beans.editors.MWPropertyEditorSupport;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.mwt.MWTextField;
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

public final class CallbackEditor 
    extends MWPropertyEditorSupport
    implements Runnable, KeyListener, EnhancedPropertyEditor, 
               ApplyPropertyEditor {

    private MWTextField textfield = null;

    private JPanel outerPanel = null;

    /**
     * CR followed by LF, used only to break lines in the instruction text.
     */
    private static String LINESEP = new StringBuffer().
        append(new Character('\r').toString()).
        append(new Character('\n').toString()).toString();
    /**
     * Holds either the MATLAB type code of the edited value, which selects how run() displays it,
     * or 0, which makes run() store the field's text.
     */
    private int action = 0;
    /**
     * True once a key has been typed since the editor was last opened; apply() does nothing while
     * it is false.
     */
    private boolean setValue = false;

    private Image icon;

    public Component getCustomEditor() {

        // The panel and text field are built once and reused each time the editor opens.
        if (outerPanel == null) {
            outerPanel = new JPanel(new BorderLayout(5, 5));
            outerPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

            JPanel tempPanel = new JPanel(new BorderLayout());
            textfield = new MWTextField();
            textfield.addKeyListener(this);
            textfield.requestFocus();

            tempPanel.add(new JLabel("Enter the callback value:"), BorderLayout.NORTH);
            tempPanel.add(textfield, BorderLayout.CENTER);

            outerPanel.add(createInstructions(), BorderLayout.CENTER);
            outerPanel.add(tempPanel, BorderLayout.SOUTH);
        }

        // Clears the typed flag so that opening the editor and closing it without typing leaves
        // the value unchanged on apply().
        setValue = false;
        outerPanel.setPreferredSize(new Dimension(350, 240));        
        action = ((MLArrayRef)getValue()).getType();
        // The field is filled later, when MATLAB runs run(), so the panel can be returned before
        // its text is current.
        Matlab.whenMatlabReady(this);
        return outerPanel;
    }

    /**
     * Create a panel that contains explanatory text.
     */
    private JPanel createInstructions() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(
            BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(),
                    "Configuring Callbacks"),
                BorderFactory.createEmptyBorder(0, 4, 4, 4)));

        JTextArea textarea = new JTextArea();
        panel.add(textarea, BorderLayout.CENTER);
        textarea.setBackground(panel.getBackground());

        String text = new StringBuffer().
            append("A callback can be configured to a:").
            append(LINESEP).
            append(LINESEP).
            append("1. string, e.g. plot(1:10) ").
            append(LINESEP).
            append("2. cell array, e.g {'myfun', 1, 2}").
            append(LINESEP).
            append("3. function handle, e.g @instrcallback ").
            append(LINESEP).
            append(LINESEP).
            append("When the callback is set to a cell array or a " +
                   "function handle, the object ").
            append("that caused the event to occur and an event structure " +
                   "are passed to the ").
            append("evaluated function.").toString();

        textarea.setText(text);
        textarea.setFont(new Font("Dialog", Font.PLAIN, 12));
        textarea.setLineWrap(true);
        textarea.setWrapStyleWord(true);
        textarea.setEditable(false);

        return panel;
    }

    public boolean supportsCustomEditor() {
        return true;
    }

    public boolean supportsInPlaceEditing() {
        return false;
    }

    public void setData(Object data) {}

    public void setFrame(Frame parent) {}

    public void apply() {
        if (setValue) { 
            // 0 sends run() to its case 0, which stores the parsed text.
            action = 0;
            Matlab.whenMatlabReady(this);
        }
    }

    public Image getIcon() {
        // The image is loaded on first use and cached for later calls.
        if (icon == null) {
            icon = new ResLoader(this.getClass()).loadImage("resources/CallbackIcon.gif");
        }
        return icon;
    }
    
    public boolean hasAttachedData() {
        return false;
    }
    
    public String getDataKey() {
        return null;
    }

    public void run() {
        MLArrayRef data = (MLArrayRef)getValue();
        Object value = null;
        String str = null;
        Object[] syscall_args;
        MLArrayRef callback = null;

        // Only the 0 set by apply() overwrites the value from the text field; other type codes
        // show the value's text.
        switch (action) {
            case 1: // cell array
                textfield.setText(convertCell2String(data));
                break;
            case 16: // function handle
                textfield.setText(convertFunctionHandle2String(data));
                break;
            case 4: // string
                textfield.setText((String)data.getData());
                break;
            default:
                textfield.setText(data.toString());
                break;
            case 0:
                // Have MATLAB try to eval the string to see if it is
                // a cell array or a function handle.
                String current = textfield.getText();
                Object[] eval_args = new Object[1];
                eval_args[0] = current;

                value = current;
                str = (String)eval_args[0];
              
                // Only text beginning with "{" or "@" is evaluated, so "plot(1:10)" stays a
                // string. If eval throws, value keeps the raw text.
                if (str.startsWith("{") || (str.startsWith("@"))) {
                    try {
                        value = Matlab.mtFeval("eval", eval_args, 1);
                    } catch (Exception e) {}
                }

                syscall_args = new Object[2];
                syscall_args[0] = new Integer(45);
                syscall_args[1] = value;
                callback = null;
                
                try {
                    // If this call throws, callback stays null and null is stored as the new
                    // value.
                    callback = (MLArrayRef) 
                        Matlab.mtFeval("system_dependent", syscall_args, 1);
                } catch (Exception e) {}
                
                // This runs only on the action-0 path started by apply().
                setValue(callback);
        }
    }

    private boolean okToConvertCell2String(MLArrayRef data) {
        // Every element must be a double (6), a string (4) or a function handle (16). An empty
        // cell array passes this check, and convertCell2String then returns "{}".
        for (int i = 0; i < data.getN(); i++) {
            MLArrayRef cell = data.cellAt(i);
            if ((cell.getType() != 6) &&
                (cell.getType() != 4) &&
                (cell.getType() != 16)) {
                return false;
            } 
        } 
        
        return true;
    }

    /**
     * Builds MATLAB cell syntax element by element. For example, a string it's followed by the
     * double 2 becomes "{'it''s',2,", and the trailing comma is then removed to give
     * "{'it''s',2}".
     */
    private String convertCell2String(MLArrayRef data) {
        if (!okToConvertCell2String(data)) {
            return data.toString();
        }

        String str = "{";
        for (int i = 0; i < data.getN(); i++) {
            MLArrayRef cell = data.cellAt(i);
            double[] real = null;

            switch (cell.getType()) {
                case 4: // string
                    // Single quotes inside the string are doubled so the result reads back as a
                    // MATLAB quoted string.
                    str = str + "'" + ((String)cell.getData()).replace("'", "''") + "',"; 
                    break;
                case 6: // double
                    real = (double[]) cell.getData();
                    // A numeric cell must hold exactly one whole value; 1.5 fails this test and
                    // 3.0 passes.
                    if (real.length != 1 || (int)real[0] != real[0]) {
                        // Any element that can't be written exactly makes the whole array fall
                        // back to its toString() form. The int cast also rejects whole values
                        // outside int range, such as 3e10.
                        return data.toString();
                    } else { 
                        str = str + double2String(real[0]) + ",";   
                    }
                    break;
                case 16: // function handle
                    str = str + convertFunctionHandle2String(cell) + ",";   
                    break;
            } 
        }

        // Get rid of the last ",".
        if (str.endsWith(",")) {
            str = str.substring(0, str.length() - 1);
        }

        return str + "}";
    }

    private String convertFunctionHandle2String(MLArrayRef data) {
        // Asks MATLAB's func2str for the handle's text and prefixes "@". Any exception from that
        // call falls back to toString().
        try {
            String name = null;
            Object[] func2str_args = new Object[1];
            func2str_args[0] = data;
            Object value = Matlab.mtFeval("func2str", func2str_args, 1);
            name = "@" + (String)value;
            return name;
            
        } catch (Exception e) {
            return data.toString();
        }
    }

    /**
     * Converts the double data value to a string.
     */
    private String double2String(double dval) {
        // Converts through a long, so 3.0 gives "3" and -2.0 gives "-2". Callers
        // pass only whole values.
        int index;
            String str = Long.toString((long) dval);
            index = str.indexOf(".");
            // Get rid of the decimal point, if any.
            if (index != -1) {
                str = str.substring(0, index);
            }

            return str;
    } 

    /**
     * Any typed key counts as an edit, even one that leaves the text unchanged.
     */
    public void keyTyped(KeyEvent e) {setValue = true;}

    public void keyPressed(KeyEvent e) {}

    public void keyReleased(KeyEvent e) {}
}
