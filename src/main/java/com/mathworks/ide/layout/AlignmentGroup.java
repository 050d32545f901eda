/*
 * Builds one titled box of alignment controls: a row of align buttons, a row of distribute buttons
 * and a fixed-spacing checkbox with an integer field. A subclass calls setup with icon names and
 * command codes, and the buttons share one exclusive group object. The owner reads the chosen
 * command, whether fixed spacing is on, and the spacing value through the three getters. The
 * spacing checkbox and field are enabled only for distribution commands above 6, and toggling the
 * checkbox re-runs that check.
 */
package com.mathworks.ide.layout;

import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWCheckbox;
import com.mathworks.mwt.MWGroupbox;
import com.mathworks.mwt.MWImageResource;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWTextField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Vector;

class AlignmentGroup extends MWGroupbox implements ItemListener {
    /**
     * Indexed by command code, so every value passed in setup's commands must lie in 0..12; for
     * example command 9 under label "Vertical" names its button "Vertical Distribute Center".
     */
    private static final String[] NAMES = {"Align Off", "Align Left", "Align Center", "Align Right", "Align Top", "Align Bottom", "Distribute Begin", "Distribute Inside", "Distribute Left", "Distribute Center", "Distribute Right", "Distribute Top", "Distribute Bottom"};

    private MWLabel fTopLabel;

    /**
     * Buttons in the order setup received them; getSelButtonCommand scans this vector to find the
     * pressed one.
     */
    private Vector fButtons;

    private MWCheckbox fFixedDistCB;

    MWTextField fFixedDistValueTF;

    private MWLabel fPixText;

    /**
     * Last accepted spacing in pixels, 20 until the user enters another integer; the field shows
     * it at start and falls back to it on bad input.
     */
    int fDistance = 20;

    private static String sIconPath = "/com/mathworks/ide/layout/resources/";

    /**
     * Static, so every group shares one icon cache keyed by file name.
     */
    private static Hashtable sImages = new Hashtable(16);

    /**
     * Requires commands to have at least as many entries as iconNames, since commands[i] is read
     * for each icon, and at least one icon, since the first button is selected at the end.
     */
    protected void setup(String label, String[] iconNames, int[] commands) {
        // Every button is built with this same group object, which also receives a reference back
        // to this box.
        MWExclusiveAlignmentGroup group = new MWExclusiveAlignmentGroup();
        group.setAlignGroup(this);
        setLabel(label);
        setName(label);
        setLayout(new BorderLayout());
        this.fButtons = new Vector(iconNames.length);
        GridPanel alignGridPanel = new GridPanel(1, 0);
        alignGridPanel.setName(new StringBuffer().append(label).append(" ").append(LayoutEditor.sLayoutBundle.getString("panel.aligngridpanel")).toString());
        GridPanel distributeGridPanel = new GridPanel(1, 0);
        distributeGridPanel.setName(new StringBuffer().append(label).append(" ").append(LayoutEditor.sLayoutBundle.getString("panel.distributegridpanel")).toString());
        for (int i = 0; i < iconNames.length; i++) {
            MWButton button = new MWButton(getIcon(iconNames[i]), group);
            button.setName(new StringBuffer().append(label).append(" ").append(NAMES[commands[i]]).toString());
            button.setCommand(commands[i]);
            this.fButtons.addElement(button);
            // the first four buttons are alignments, the rest distributions
            if (i < 4) {
                alignGridPanel.add(button);
            } else {
                distributeGridPanel.add(button);
            }
        }
        MWPanel alignPanel = new MWPanel(new BorderLayout());
        alignPanel.setName(new StringBuffer().append(label).append(" ").append(LayoutEditor.sLayoutBundle.getString("panel.alignpanel")).toString());
        String alignText = LayoutEditor.sLayoutBundle.getString("label.align");
        MWLabel alignLabel = new MWLabel(alignText);
        alignLabel.setName(new StringBuffer().append(label).append(" ").append(alignText).toString());
        alignPanel.add(alignLabel, "West");
        alignPanel.add(new Separator(4), "Center");
        alignPanel.add(alignGridPanel, "East");
        MWPanel distributePanel = new MWPanel(new BorderLayout());
        distributePanel.setName(new StringBuffer().append(label).append(" ").append(LayoutEditor.sLayoutBundle.getString("panel.distributepanel")).toString());
        String distributeText = LayoutEditor.sLayoutBundle.getString("label.distribute");
        MWLabel distributeLabel = new MWLabel(distributeText);
        distributeLabel.setName(new StringBuffer().append(label).append(" ").append(distributeText).toString());
        distributePanel.add(distributeLabel, "West");
        distributePanel.add(new Separator(4), "Center");
        distributePanel.add(distributeGridPanel, "East");
        FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
        flowLayout.setHgap(0);
        MWPanel spacingPanel = new MWPanel(flowLayout);
        String spacingText = LayoutEditor.sLayoutBundle.getString("checkbox.set_spacing");
        // The trailing space separates the checkbox text from the field that follows it in the
        // flow row.
        this.fFixedDistCB = new MWCheckbox(new StringBuffer().append(spacingText).append(" ").toString());
        this.fFixedDistCB.addItemListener(this);
        this.fFixedDistCB.setState(false);
        this.fFixedDistCB.setName(new StringBuffer().append(label).append(" ").append(spacingText).toString());
        spacingPanel.add(this.fFixedDistCB);
        String editSpacingText = LayoutEditor.sLayoutBundle.getString("textfield.edit_spacing");
        this.fFixedDistValueTF = new MWTextField(Integer.toString(this.fDistance), 6);
        // Validates the spacing only when the field loses focus, not on each keystroke.
        this.fFixedDistValueTF.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent focusEvent) {
                int distance;
                int unused = 0;
                try {
                    // With fDistance 20, typing "35" and leaving the field stores 35; typing "abc"
                    // hits the catch, resets the text to "20" and keeps 20.
                    distance = Integer.parseInt(AlignmentGroup.this.fFixedDistValueTF.getText());
                } catch (NumberFormatException e) {
                    // restore the last valid distance
                    distance = AlignmentGroup.this.fDistance;
                    AlignmentGroup.this.fFixedDistValueTF.setText(Integer.toString(distance));
                }
                AlignmentGroup.this.fDistance = distance;
            }
        });
        this.fFixedDistValueTF.setName(new StringBuffer().append(label).append(" ").append(editSpacingText).toString());
        spacingPanel.add(this.fFixedDistValueTF);
        String pixelsText = LayoutEditor.sLayoutBundle.getString("label.pixels");
        this.fPixText = new MWLabel(new StringBuffer().append(" ").append(pixelsText).toString());
        this.fPixText.setName(new StringBuffer().append(label).append(" ").append(pixelsText).toString());
        spacingPanel.add(this.fPixText);
        GridPanel groupsPanel = new GridPanel(0, 0);
        groupsPanel.add(alignPanel);
        groupsPanel.add(distributePanel);
        MWPanel mainPanel = new MWPanel(new BorderLayout());
        mainPanel.add(groupsPanel, "Center");
        mainPanel.add(spacingPanel, "South");
        ((MWButton) this.fButtons.elementAt(0)).setState(true);
        add(mainPanel, "Center");
    }

    // icons are cached by file name
    private Image getIcon(String name) {
        // Reads the image resource only on the first request for a name; later groups reuse the
        // cached Image.
        if (!sImages.containsKey(name)) {
            sImages.put(name, new MWImageResource(new StringBuffer().append(sIconPath).append(name).toString()).getImage());
        }
        return (Image) sImages.get(name);
    }

    /**
     * Keeps the command of the last pressed button in vector order, or -1 when none is pressed.
     */
    protected int getSelButtonCommand() {
        int command = -1;
        for (int i = 0; i < this.fButtons.size(); i++) {
            MWButton button = (MWButton) this.fButtons.elementAt(i);
            if (button.getState()) {
                command = button.getCommand();
            }
        }
        return command;
    }

    protected boolean getUseFixedDistValue() {
        return this.fFixedDistCB.getState();
    }

    /**
     * Parses the field's current text directly, not fDistance, so it reflects what is typed even
     * before focus leaves.
     */
    protected int getFixedDistValue() {
        new Integer(0);
        return Integer.parseInt(this.fFixedDistValueTF.getText());
    }

    protected void doDistEnableStates() {
        // Commands 7 to 12 enable the spacing controls; 0 to 6, including "Distribute Begin",
        // disable them. With command 9 selected the checkbox is enabled, with command 2 it is not.
        if (getSelButtonCommand() > 6) {
            setDistEnabled(true);
        } else {
            setDistEnabled(false);
        }
    }

    private void setDistEnabled(boolean z) {
        this.fFixedDistCB.setEnabled(z);
        // The field needs both a distribution command and a checked box; the checkbox itself needs
        // only the command.
        this.fFixedDistValueTF.setEnabled(z && this.fFixedDistCB.getState());
        // An enabled field takes focus with its text selected so a new value replaces the old one;
        // otherwise focus moves to the next component.
        if (this.fFixedDistValueTF.isEnabled()) {
            this.fFixedDistValueTF.requestFocus();
            this.fFixedDistValueTF.selectAll();
        } else {
            this.fFixedDistValueTF.transferFocus();
        }
        if (this.fPixText != null) {
            this.fPixText.setEnabled(z);
            this.fPixText.repaint();
        }
    }

    /**
     * Registered on the spacing checkbox, so checking or unchecking it re-evaluates which spacing
     * controls are enabled.
     */
    public void itemStateChanged(ItemEvent itemEvent) {
        doDistEnableStates();
    }
}
