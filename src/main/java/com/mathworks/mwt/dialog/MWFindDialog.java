/*
 * Builds a modal find dialog whose constructor does not return until the user closes it, because
 * setVisible(true) on a modal dialog blocks. The Find, Cancel and window-closing handlers each end
 * with dispose. Only Find writes fText and fOptions, so callers read getText and getOptions after
 * construction to learn the result.
 */
package com.mathworks.mwt.dialog;

import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWCheckbox;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWTextField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A modal dialog that asks for the text to find and the search options, shown as soon as it is
 * made. Option bits: 1 match case, 2 wrap around, 4 whole words only. Find returns the text
 * typed and the options chosen; Cancel or closing the window returns an empty text and the
 * options given.
 */
public class MWFindDialog extends MWDialog {

    private static final int MATCH_CASE = 1;
    private static final int WRAP = 2;
    private static final int WHOLE_WORD = 4;

    private final MWTextField fField;
    private final MWCheckbox fCase;
    private final MWCheckbox fWrap;
    private final MWCheckbox fWord;
    private String fText = "";
    /**
     * Starts as the options given, so Cancel returns them unchanged, including any bits other than
     * 1, 2 and 4.
     */
    private int fOptions;

    public MWFindDialog(Frame owner, String text, int options) {
        super(owner, "Find", true);
        fOptions = options;
        MWPanel body = new MWPanel(new BorderLayout(6, 6));
        body.setInsets(new Insets(10, 10, 4, 10));
        MWPanel row = new MWPanel(new BorderLayout(6, 0));
        row.add(new MWLabel("Find what:"), BorderLayout.WEST);
        fField = new MWTextField(text == null ? "" : text, 30);
        row.add(fField, BorderLayout.CENTER);
        body.add(row, BorderLayout.NORTH);
        MWPanel checks = new MWPanel(new GridLayout(0, 1));
        fCase = new MWCheckbox("Match case", (options & MATCH_CASE) != 0);
        fWrap = new MWCheckbox("Wrap around", (options & WRAP) != 0);
        fWord = new MWCheckbox("Whole words only", (options & WHOLE_WORD) != 0);
        checks.add(fCase);
        checks.add(fWrap);
        checks.add(fWord);
        body.add(checks, BorderLayout.CENTER);
        add(body, BorderLayout.CENTER);

        MWPanel buttons = new MWPanel(new FlowLayout(FlowLayout.RIGHT, 6, 4));
        MWButton find = new MWButton("Find");
        find.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fText = fField.getText();
                // Rebuilt from the three boxes alone. Given 9 (8 plus match case), pressing Find
                // with only match case checked returns 1. Checking both wrap and whole word
                // returns 2 | 4 = 6.
                fOptions = (fCase.getState() ? MATCH_CASE : 0) | (fWrap.getState() ? WRAP : 0)
                           | (fWord.getState() ? WHOLE_WORD : 0);
                dispose();
            }
        });
        MWButton cancel = new MWButton("Cancel");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        buttons.add(find);
        buttons.add(cancel);
        add(buttons, BorderLayout.SOUTH);
        // Enter in the one-line field presses Find, since MWDialog skips only multi-line text
        // areas.
        setDefaultButton(find);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });
        // Packing first gives the dialog its size, which setLocationRelativeTo needs to centre it
        // over the owner.
        pack();
        setLocationRelativeTo(owner);
        // Blocks here until one of the handlers calls dispose.
        setVisible(true);
    }

    public String getText() {
        return fText;
    }

    public int getOptions() {
        return fOptions;
    }
}
