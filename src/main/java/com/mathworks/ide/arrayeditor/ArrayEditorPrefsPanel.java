/*
 * Builds the array editor's preference panel, with a default-format picker and an Enter-key motion
 * group, and writes the choices back to the preferences object held by ArrayEditor.
 * createPrefsPanel makes one shared instance, whose controls are loaded from the preferences only
 * in the constructor. commitPrefsChanges applies them when told to commit. The return key mode is
 * one integer: 0 means Enter does not move, and 1 to 4 each map to a position in the direction
 * list.
 */
package com.mathworks.ide.arrayeditor;

import com.mathworks.mwt.MWCheckbox;
import com.mathworks.mwt.MWChoice;
import com.mathworks.mwt.MWGridLayout;
import com.mathworks.mwt.MWGroupbox;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWPanel;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ArrayEditorPrefsPanel extends MWPanel implements ItemListener {
    /**
     * Shared panel, created on the first createPrefsPanel call and reused afterwards.
     */
    private static ArrayEditorPrefsPanel sPrefsPanel = null;
    private FormatChoice fFormatPicker;
    private MWCheckbox fMoveCheckbox;
    private MWChoice fDirectionChoice;
    private MWLabel fDirectionLabel;

    private ArrayEditorPrefsPanel() {
        super();
        setName("ArrayEditorPrefsPanel");
        this.setLayout(new BorderLayout());
        MWPanel main = new MWPanel(new BorderLayout(0,4));
        fFormatPicker = new FormatChoice(ArrayEditor.getPreferences().getFormat());
        MWGroupbox format = new MWGroupbox(ArrayViewUtils.getResource("groupbox.DefaultFormat"));
        format.setName("FormatGroupbox");
        format.setLayout(new BorderLayout());
        format.add(fFormatPicker, BorderLayout.CENTER);
        main.add(format, BorderLayout.CENTER);

        int mode = ArrayEditor.getPreferences().getReturnKeyMode();

        MWGroupbox enter = new MWGroupbox(ArrayViewUtils.getResource("groupbox.EnterMotion"), 
                                          0);
        enter.setName("EnterMotionGroupbox");
        enter.setLayout(new MWGridLayout(0,1,4,6, 
                                         196608,
                                         new Float(0.0F), null));
        fMoveCheckbox = new MWCheckbox(ArrayViewUtils.getResource("enterMotion.MovesCheck"));
        fMoveCheckbox.setName("EnterMovesCheck");
        // Any nonzero mode counts as moving, so the box starts checked for modes 1 to 4 and for
        // any other nonzero value.
        fMoveCheckbox.setState(mode != 0);
        fMoveCheckbox.addItemListener(this);
        enter.add(fMoveCheckbox);

        MWPanel movePanel = new MWPanel(new MWGridLayout(0,2,4,3, 
                                                         196608));
        movePanel.setInsets(new Insets(0, 20, 0, 0));
        fDirectionLabel = new MWLabel(ArrayViewUtils.getResource("enterMotion.DirectionLabel"));
        fDirectionLabel.setName("EnterMovesLabel");
        fDirectionChoice = new MWChoice();
        fDirectionChoice.setName("EnterDirectionChoice");
        fDirectionChoice.add(ArrayViewUtils.getResource("enterMotion.Down"));
        fDirectionChoice.add(ArrayViewUtils.getResource("enterMotion.Right"));
        fDirectionChoice.add(ArrayViewUtils.getResource("enterMotion.Up"));
        fDirectionChoice.add(ArrayViewUtils.getResource("enterMotion.Left"));


        // Map the saved return key mode to a direction choice index
        int sel = 0;
        // Mode 0 and any unlisted value fall to index 0. For example, a stored mode 4 selects
        // index 2, the third item added.
        switch (mode) {
          case 0:
          case 3: 
              sel = 0; break;
          case 1: sel = 1; break;
          case 2: sel = 3; break;
          case 4: sel = 2; break;
        }
        fDirectionChoice.select(sel);
        // The direction controls are enabled only while the box is checked; itemStateChanged keeps
        // the same rule when the box is toggled.
        fDirectionChoice.setEnabled(fMoveCheckbox.getState());
        fDirectionLabel.setEnabled(fMoveCheckbox.getState());
        movePanel.add(fDirectionLabel);
        movePanel.add(fDirectionChoice);

        enter.add(movePanel);
        main.add(enter,BorderLayout.SOUTH);
        add(main, BorderLayout.NORTH);
    }

    // Map the direction choice index to the return key mode to save
    private int getSaveValueFromChoice() {
        int val = 0;
        // When unchecked, the result is 0 whatever direction is selected. Otherwise this inverts
        // the constructor's table, so index 3 gives 2, and a saved 2 later reloads as index 3.
        if (fMoveCheckbox.getState()) {
            val = 3;
            switch (fDirectionChoice.getSelectedIndex()) {
              case 0: val = 3; break;
              case 1: val = 1; break;
              case 2: val = 4; break;
              case 3: val = 2; break;
            }
        }
        return val;}

    private void apply() {
        ArrayEditor.getPreferences().setFormat(fFormatPicker.getFormat());
        ArrayEditor.getPreferences().setReturnKeyMode(getSaveValueFromChoice());
    }

    public static MWPanel createPrefsPanel() {
        
        if (sPrefsPanel == null) {
            sPrefsPanel = new ArrayEditorPrefsPanel(); 
        }

        return(sPrefsPanel);

    }
    

    public static void commitPrefsChanges(boolean commit) {
        // With commit false, or before any panel was made, nothing is written to the preferences.
        if (commit && sPrefsPanel!=null) {
            sPrefsPanel.apply();
        }
    }

    public void itemStateChanged(ItemEvent e) {
        if (e.getSource() == fMoveCheckbox) {
            fDirectionChoice.setEnabled(fMoveCheckbox.getState());
            fDirectionLabel.setEnabled(fMoveCheckbox.getState());
        }
     
    }

}
