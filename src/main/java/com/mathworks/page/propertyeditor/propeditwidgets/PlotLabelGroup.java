package com.mathworks.page.propertyeditor.propeditwidgets;

import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWCheckbox;
import com.mathworks.mwt.MWGroupbox;
import com.mathworks.mwt.MWLabel;
import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.propertyeditor.PropEditPanel;
import com.mathworks.page.utils.PropertyEnumChoices;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * The PlotLabelGroup is a group box that lets the user edit the
 * label string of the plot and shows a placeholder area for the
 * label location.
 */
 public class PlotLabelGroup extends PropEditGroup {

    // Controls in the group
    EditfieldWidget fLabelText;
    MWCheckbox fLegendIncludeCheckbox;
    MWCheckbox fLegendDisplayCheckbox;
    MWCheckbox fInplaceIncludeCheckbox;
    MWButton fEditLegendButton;
    MWButton fEditInplaceButton;

    // Constructor
    /**
     * PlotLabelGroup Constructor
     */
    public PlotLabelGroup(final PropertyEnumChoices choices) {
        GridBagConstraints gbc = new GridBagConstraints();
        setLayout(new GridBagLayout());
        setInsets(DEFAULT_INSETS);

        // The label used for the Plot Tools.
        fLabelText = new EditfieldWidget ("Tag",EditfieldWidget.TYPE_STRING_SINGLE);
        PropEditPanel.AddLabelControl(fLabelText,"Label string",
                        1.0,true,this,gbc);

        // Display controls on separate lines.
        MWGroupbox locationArea = new MWGroupbox("Label Location",
                                                 0);
        locationArea.setLayout(new GridBagLayout());
        // GridBagLayout copies the constraints on add, so the one gbc can be set again for each
        // control.
        PropEditPanel.ConstrainControl(1.0,true,gbc);
        add(locationArea,gbc);
        MWLabel test = new MWLabel("TBD");
        PropEditPanel.ConstrainControl(1.0,true,gbc);
        locationArea.add(test,gbc);

        }

    private void initializeCheckboxes () {
        // The inplace button follows the inplace include checkbox, but the legend button follows
        // the legend display checkbox, not the include one.
        setButtonEnable(fEditInplaceButton,fInplaceIncludeCheckbox);
        setButtonEnable(fEditLegendButton,fLegendDisplayCheckbox);
        }

    private void setButtonEnable (MWButton button,MWCheckbox checkbox) {
        // The button is enabled exactly while its checkbox is checked; repaint redraws the change.
        button.setEnabled(checkbox.getState());
        button.repaint();
        }

    private class LegendIncludeObserver implements ItemListener {
        /**
         * Changing legend inclusion enables or disables no button.
         */
        public void itemStateChanged(ItemEvent e) { }
        }

    /** Allows edit button to respond to legend checkbox */
    private class LegendDisplayObserver implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            setButtonEnable(fEditLegendButton,fLegendDisplayCheckbox);
            }
        }

    /** Allows edit button to respond to inplace checkbox */
    private class InplaceIncludeObserver implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            setButtonEnable(fEditInplaceButton,fInplaceIncludeCheckbox);
            }
        }

   }
