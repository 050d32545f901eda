/*
 * Defines the alignment tool panel: a vertical and a horizontal alignment group above a row of OK,
 * Apply and Cancel buttons. Apply reads each group's selected command and, only if its
 * fixed-spacing box is checked, its spacing, then hands all four values to the subclass's doAlign.
 * Cancel hides the enclosing top-level window, and OK applies and then cancels. The int constants
 * are the command codes the groups' buttons carry.
 */
package com.mathworks.ide.layout;

import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public abstract class AlignmentPanel extends MWPanel implements ActionListener {
    /**
     * Command codes 0 to 12; each equals the index of its button name in AlignmentGroup's name
     * table.
     */
    public static final int BOTTOM_ALIGNMENT = 5;
    public static final int BOTTOM_DISTRIBUTION = 12;
    public static final int CENTER_ALIGNMENT = 2;
    public static final int CENTER_DISTRIBUTION = 9;
    static final int DISTRIBUTIONS = 6;
    public static final int INSIDE_DISTRIBUTION = 7;
    public static final int LEFT_ALIGNMENT = 1;
    public static final int LEFT_DISTRIBUTION = 8;
    public static final int OFF = 0;
    public static final int RIGHT_ALIGNMENT = 3;
    public static final int RIGHT_DISTRIBUTION = 10;
    public static final int TOP_ALIGNMENT = 4;
    public static final int TOP_DISTRIBUTION = 11;

    private static final String ALIGN_WIND_TITLE = LayoutEditor.sLayoutBundle.getString("frame.align_tool");

    private int fVDistUnit = -1;

    private int fHDistUnit = -1;
    protected MWButton fApplyButton;
    protected MWButton fCancelButton;

    protected HAlignmentGroup fHPalGroup;

    protected MWButton fOkButton;

    protected VAlignmentGroup fVPalGroup;

    /**
     * Arguments arrive as vertical command, vertical spacing, horizontal command, horizontal
     * spacing, with -1 as the spacing when fixed spacing is off.
     */
    public abstract void doAlign(int i, int i2, int i3, int i4);

    /**
     * Applies first so the alignment runs before the window is hidden.
     */
    protected void doOk() {
        doApply();
        doCancel();
    }

    protected void doApply() {
        int selButtonCommand = this.fVPalGroup.getSelButtonCommand();
        int selButtonCommand2 = this.fHPalGroup.getSelButtonCommand();
        // -1 means no fixed spacing for that direction.
        int vDistUnit = -1;
        if (vDistOn()) {
            vDistUnit = getVDistUnit();
        }
        int hDistUnit = -1;
        if (hDistOn()) {
            hDistUnit = getHDistUnit();
        }
        // For example, vertical command 11 with spacing checked and "15" typed, and horizontal
        // command 2, gives doAlign(11, 15, 2, -1).
        doAlign(selButtonCommand, vDistUnit, selButtonCommand2, hDistUnit);
    }

    protected void doCancel() {
        Window topLevelWindow = MWUtils.getTopLevelWindow(this);
        // Does nothing when the panel is not inside a window.
        if (topLevelWindow != null) {
            // Focus goes to OK before the window is hidden.
            this.fOkButton.requestFocus();
            topLevelWindow.setVisible(false);
        }
    }

    public AlignmentPanel() {
        setLayout(new BorderLayout());
        GridPanel groupPanel = new GridPanel(0, 8);
        this.fVPalGroup = new VAlignmentGroup();
        groupPanel.add(this.fVPalGroup);
        this.fHPalGroup = new HAlignmentGroup();
        groupPanel.add(this.fHPalGroup);
        MWPanel buttonPanel = new MWPanel(new FlowLayout(FlowLayout.RIGHT));
        String string = LayoutEditor.sLayoutBundle.getString("button.ok");
        this.fOkButton = new MWButton(string);
        this.fOkButton.setName(string);
        this.fOkButton.addActionListener(this);
        buttonPanel.add(this.fOkButton);
        String string2 = LayoutEditor.sLayoutBundle.getString("button.apply");
        this.fApplyButton = new MWButton(string2);
        this.fApplyButton.setName(string2);
        this.fApplyButton.addActionListener(this);
        buttonPanel.add(this.fApplyButton);
        String string3 = LayoutEditor.sLayoutBundle.getString("button.cancel");
        this.fCancelButton = new MWButton(string3);
        this.fCancelButton.setName(string3);
        this.fCancelButton.addActionListener(this);
        buttonPanel.add(this.fCancelButton);
        this.fOkButton.requestFocus();
        setName(ALIGN_WIND_TITLE);
        add(buttonPanel, "South");
        add(groupPanel, "Center");
    }

    /**
     * Dispatches on the event source; events from other sources are ignored.
     */
    public void actionPerformed(ActionEvent actionEvent) {
        if (actionEvent.getSource().equals(this.fApplyButton)) {
            doApply();
        } else if (actionEvent.getSource().equals(this.fCancelButton)) {
            doCancel();
        } else if (actionEvent.getSource().equals(this.fOkButton)) {
            doOk();
        }
    }

    /**
     * Fixed 8-pixel margin on all four sides.
     */
    public Insets getInsets() {
        return new Insets(8, 8, 8, 8);
    }

    protected String getWindowTitle() {
        return ALIGN_WIND_TITLE;
    }

    protected boolean vDistOn() {
        return this.fVPalGroup.getUseFixedDistValue();
    }

    protected boolean hDistOn() {
        return this.fHPalGroup.getUseFixedDistValue();
    }

    protected int getVDistUnit() {
        return this.fVPalGroup.getFixedDistValue();
    }

    protected int getHDistUnit() {
        return this.fHPalGroup.getFixedDistValue();
    }
}
