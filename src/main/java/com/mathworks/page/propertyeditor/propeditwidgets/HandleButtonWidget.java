/*
 * Shows a button that opens the property editor on a set of graphics handles stored in the widget,
 * with an optional label beside it. Callers load handles through one of the initialize overloads,
 * which turn doubles, MATLAB array references or HGHandle arrays into an HGHandle array. The
 * button is enabled only while that array is non-empty. Clicking it posts a status message,
 * disables the button and passes the stored handles and panel name to PropertyEditor.edit.
 */
package com.mathworks.page.propertyeditor.propeditwidgets;

import com.mathworks.hg.types.HGHandle;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWToolTip;
import com.mathworks.page.propertyeditor.PropertyEditor;
import com.mathworks.page.utils.MLEval;
import com.mathworks.page.utils.PropertyEnumChoices;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

public class HandleButtonWidget extends PropEditWidget
    implements ActionListener
{
    protected MWButton fButtonControl = null;
    protected MWLabel fPrompt = null;
    /**
     * fPromptMode is already true when the constructors call makeControls, because field
     * initializers run right after super(pStr), so the prompt label is created there.
     */
    protected boolean fPromptMode = true;
    private HGHandle[] fEditHandles = new HGHandle[0];
    private String fEditPanel = null;
    private String fClickMessage = null;
    private MWToolTip fToolTip = null;

    protected static ResourceBundle fRes = 
        ResourceBundle.getBundle("com.mathworks.page.propertyeditor.propeditwidgets.resources.RES_WidGroup");

    public HandleButtonWidget(String pStr) {
        super(pStr);
        makeControls();
        setButtonClickMessage(fRes.getString("handlebutton.message.pre") + 
                              pStr.toLowerCase() +
                              fRes.getString("handlebutton.prompt.post"));
        setHasPrompt(fPromptMode);
    }

    public HandleButtonWidget(String pStr, PropertyEnumChoices pEnum) {
        super(pStr);
        makeControls(pEnum);
        setButtonClickMessage(fRes.getString("handlebutton.message.pre") + 
                              pStr.toLowerCase() +
                              fRes.getString("handlebutton.prompt.post"));
        setHasPrompt(fPromptMode);
    }

    public HandleButtonWidget(String pStr, Object[] pObj) {
        super(pStr);
        makeControls(pObj);
        setButtonClickMessage(fRes.getString("handlebutton.message.pre") +
                              pStr.toLowerCase() +
                              fRes.getString("handlebutton.prompt.post"));
        setHasPrompt(fPromptMode);
    }

    protected void makeControls(Object[] pObj) {
        makeControls();
    }

    protected void makeControls(PropertyEnumChoices pEnum) {
        makeControls();
    }

    /**
     * Every makeControls overload ends here, so the enum choices or object array given to the
     * other constructors do not change the button.
     */
    protected void makeControls() {
        // The label comes from getButtonString, so getProperty must already return the name passed
        // to super.
        fButtonControl = new MWButton(getButtonString());
        fButtonControl.setFont(CONTROL_FONT);
        fButtonControl.addActionListener(this);

        if (fPromptMode) {
            fPrompt = MakeLabel();
        }
    }

    public void setEnabled(boolean pEnabled) {
        fButtonControl.setEnabled(pEnabled);
    }

    public void setButtonClickMessage(String pStr) {
        fClickMessage = pStr;
    }

    public void setPromptString(String pStr) {
        fPrompt.setText(pStr);
    }

    public void setButtonString(String pStr) {
        fButtonControl.setLabel(pStr);
    }

    /**
     * The tooltip is created and attached to the button on the first call; later calls only change
     * its text.
     */
    public void setToolTipString(String pStr)
    {
        if (fToolTip == null) {
            fToolTip = new MWToolTip(fButtonControl, pStr);
        } else {
            fToolTip.setText(pStr);
        }
    }

    public void setEditedPanel(String pPanel) {
        fEditPanel = pPanel;
    }

    public Component getWidget() {
        return fButtonControl;
    }

    public Component getPrompt() {
        return fPrompt;
    }

    public boolean isHasPrompt()
    {
        return fPromptMode;
    }

    public void setHasPrompt(boolean pHasPrompt)
    {
        fPromptMode = pHasPrompt;

        fillPanel();
    }

    protected String getButtonString() {
        return fRes.getString("handlebutton.prompt.pre") +
            " " +
            getProperty().toLowerCase() + 
            fRes.getString("handlebutton.prompt.post");
    }

    public HGHandle[] getHandleList() {
        return fEditHandles;
    }

    /**
     * Normalizes the supported handle forms into a double array. A double[] is returned as is, a
     * Double becomes a one-element array, an MLArrayRef is converted by MATLAB's double function
     * and an HGHandle[] is converted through HGHandle. A failed MATLAB call or any other type,
     * including null, gives an empty array, which later disables the button.
     */
    private double[] mtGetHandleDoubles(Object pHandle) {
        if (pHandle instanceof double[]) {
            return (double[]) pHandle;
        } else if (pHandle instanceof Double){
            double[] newArray = {((Double) pHandle).doubleValue()};
            return newArray;
        } else if (pHandle instanceof MLArrayRef) {
            try {
                return (double[]) MLEval.mtFeval("double", new Object[] {pHandle}, 1);
            } catch (Exception e) {
                return new double[0];
            }
        } else if (pHandle instanceof HGHandle[]) {
            return HGHandle.getHandlesAsDouble((HGHandle[]) pHandle);
        } else {
            return new double[0];
        }    
    }

    public void initialize(Object pHandle) {
        initialize(mtGetHandleDoubles(pHandle));
    }

    public void initialize(double[] pHandle) {
        initialize(HGHandle.getDoubleAsHandles(pHandle));
    }

    /**
     * Handles from all entries are joined in order, so entries 1.0 and {2.0, 3.0} give {1.0, 2.0,
     * 3.0}; entries that convert to nothing add nothing.
     */
    public void initializeMultiple(Object[] hArray) {
        double[] allH = new double[0];
        for (int i = 0; i < hArray.length; i++) {
            allH = catvector(allH, mtGetHandleDoubles(hArray[i]));
        }
        initialize(allH);
    }

    /**
     * When either array is empty the other array itself is returned, not a copy. Otherwise a new
     * array holds the first array followed by the second.
     */
    private double[] catvector(double[] firstArray, double[] secondArray) {
        if (secondArray.length == 0) {
            return firstArray;
        } else if (firstArray.length == 0) {
            return secondArray;
        } else {
            double[] output = new double[firstArray.length+secondArray.length];
            int i;
            for (i=0;i<firstArray.length;i++) {
                output[i] = firstArray[i];
            }
            for (i=0;i<secondArray.length;i++) {
                output[i+firstArray.length] = secondArray[i];
            }
            return output;
        }
    }

    public void initialize(HGHandle[] pHandleArray) {
        fEditHandles = pHandleArray;
        // An empty handle array leaves the button disabled, so a click cannot reach
        // PropertyEditor.edit with no handles.
        setEnabled(fEditHandles.length > 0);
    }

    public void actionPerformed(ActionEvent evt) {
        setStatusText(fClickMessage);
        // The button stays disabled after the click until setEnabled(true) is called again, as
        // initialize does for a non-empty handle list.
        setEnabled(false);
        PropertyEditor.edit(fEditHandles,
                            true,
                            true,
                            fEditPanel);
    }
}
