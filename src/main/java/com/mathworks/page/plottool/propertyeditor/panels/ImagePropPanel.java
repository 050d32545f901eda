/*
 * Builds the property panel for images: a combo box for the CDataMapping property and a 2x2 grid
 * of buttons that send the axis commands image, ij, normal and xy through fMatlab. Each button
 * click sends its command once for each element of fObjects, with only the command as the
 * argument. A new AxisCommandLsnr for each call shows an error through ErrorHandler when the
 * status is nonzero. Labels go in column 0, controls in column 1 and the shared button panel in
 * column 2.
 */
package com.mathworks.page.plottool.propertyeditor.panels;

import com.mathworks.beans.EnumPair;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.page.plottool.ErrorHandler;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;
import com.mathworks.page.plottool.propertyeditor.controls.ComboControl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public class ImagePropPanel extends PropertyPanel {

    public ImagePropPanel() {

        setLayout( new GridBagLayout() );

        // Image-specific controls
        ComboControl cdatamappingControl =
            new ComboControl("CDataMapping", this, new EnumPair[] {
                new EnumPair(PropertyEditorResources.getBundle().getString("value.direct"), 0),
                new EnumPair(PropertyEditorResources.getBundle().getString("value.scaled"), 1)} );


        // Axis specific controls for an image: sort of a handy convenience...
        MJButton axisimage = new MJButton(PropertyEditorResources.getBundle().getString("button.axisimage"));
        axisimage.setToolTipText(PropertyEditorResources.getBundle().getString("tooltip.axisimage"));
        axisimage.addActionListener( new AxisCommandAction("image") );
        MJButton axisnormal = new MJButton("axis normal");
        new MJButton(PropertyEditorResources.getBundle().getString("button.axisnormal"));
        axisnormal.setToolTipText(PropertyEditorResources.getBundle().getString("tooltip.axisnormal"));
        axisnormal.addActionListener( new AxisCommandAction("normal") );
        MJButton axisij = new MJButton("axis ij");
        new MJButton(PropertyEditorResources.getBundle().getString("button.axisij"));
        axisij.setToolTipText(PropertyEditorResources.getBundle().getString("tooltip.axisij"));
        axisij.addActionListener( new AxisCommandAction("ij") );
        MJButton axisxy = new MJButton("axis xy");
        new MJButton(PropertyEditorResources.getBundle().getString("button.axisxy"));
        axisxy.setToolTipText(PropertyEditorResources.getBundle().getString("tooltip.axisxy"));
        axisxy.addActionListener( new AxisCommandAction("xy") );

        // Position the buttons in a grid
        MJPanel axisCmdPanel = new MJPanel( new GridLayout(2, 2, 30, 5) );
        axisCmdPanel.add(axisimage);
        axisCmdPanel.add(axisij);
        axisCmdPanel.add(axisnormal);
        axisCmdPanel.add(axisxy);

        GridBagConstraints labelConstraints = PropertyPanel.createLabelGBC();
        GridBagConstraints controlConstraints = PropertyPanel.createControlGBC();
        PropertyPanel.createSeparatorGBC();

        controlConstraints.gridy = 0;
        labelConstraints.gridy = 0;
        // The control column keeps its preferred width in both rows because these settings are not
        // reset.
        controlConstraints.weightx = 0;
        controlConstraints.fill = GridBagConstraints.NONE;
        labelConstraints.gridx = 0;
        add( new MJLabel(PropertyEditorResources.getBundle().getString("label.cdatamapping")), labelConstraints );
        controlConstraints.gridx = 1;
        add( cdatamappingControl, controlConstraints );

        // Position the axis commands panel
        controlConstraints.gridy = 1;
        labelConstraints.gridy = 1;
        // An 8-pixel top inset on the axes-commands label, which lines up with the button grid
        // anchored at the top of its cell.
        labelConstraints.insets = new Insets( 8, HORIZ_SPACE, VERT_SPACE, HORIZ_SPACE);
        // The button grid spans rows 1 and 2 and is anchored to the top-left of that area.
        controlConstraints.gridheight = 2;
        controlConstraints.anchor = GridBagConstraints.NORTHWEST;
        labelConstraints.gridx = 0;
        add( new MJLabel(PropertyEditorResources.getBundle().getString("label.axescommands")), labelConstraints );
        controlConstraints.gridx = 1;
        add( axisCmdPanel, controlConstraints);

        add( new MJLabel(""), PropertyPanel.createBottomSpacerGBC() );

        GridBagConstraints buttonConstraints = PropertyPanel.createButtonGBC();
        // Evaluates to column 2, just right of the control column.
        buttonConstraints.gridx = controlConstraints.gridx + 1;
        JPanel buttonPanel = createButtonPanel();
        add(buttonPanel, buttonConstraints);
    }


    /**
     * Holds one axis command word; each of the four buttons gets its own instance.
     */
    class AxisCommandAction implements ActionListener {
        private String fCommand;

        AxisCommandAction( String str ) {
            fCommand = str;
        }

        public void actionPerformed( ActionEvent e ) {
            // With an empty fObjects nothing is sent; otherwise the same call repeats once per
            // object.
            for(int i=0; i<fObjects.length; i++) {
                fMatlab.feval("axis", new Object[] { fCommand }, 0, new AxisCommandLsnr(fCommand) );
            }
        }

    }

    /**
     * Keeps its command so the error title reads, for example, "'axis ij'".
     */
    class AxisCommandLsnr implements MatlabListener {
        private String fCommand;

        AxisCommandLsnr(String str) {
            fCommand = str;
        }

        public void matlabEvent(MatlabEvent event) {
            if (event.getStatus() != 0) {
                ErrorHandler.showMatlabError("'axis " + fCommand + "'", event, fMatlab );
            }
        }

    }

}
