package com.mathworks.installer;

import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTextArea;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;

/**
 * The page that lists the steps still to take by hand before the installed products can be used;
 * Next goes on to the completion page, whose Back button offers this page only when it has steps
 * to show.
 */
final class NotesPanel extends InstallerPanel {

    private static NotesPanel ourInstance;

    private final MJTextArea fNotes = new MJTextArea();
    private final MJButton fNextButton = new MJButton(myRes.getString("button.next"));

    static synchronized NotesPanel getInstance() {
        if (ourInstance == null)
            ourInstance = new NotesPanel();
        return ourInstance;
    }

    private NotesPanel() {
        super(myRes.getString("notes"));
        setLayout(new BorderLayout());

        fNextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CompletePanel.getInstance().activatePanel();
            }
        });

        InstallerTextLabel text = new InstallerTextLabel(myRes.getString("notes.text"));
        text.setFont(boldFont);
        fNotes.setEditable(false);
        fNotes.setLineWrap(true);
        fNotes.setWrapStyleWord(true);

        MJPanel panel = new MJPanel(new BorderLayout(SPACE, SPACE));
        panel.setBorder(BorderFactory.createEmptyBorder(SPACE, SPACE, 0, SPACE));
        panel.add(text, BorderLayout.NORTH);
        panel.add(new MJScrollPane(fNotes), BorderLayout.CENTER);
        add(panel, BorderLayout.CENTER);
        add(layoutButtons(null, fNextButton, null, null), BorderLayout.SOUTH);

        focusTraversalPolicy.addComponent(fNotes);
        focusTraversalPolicy.addComponent(fNextButton);
        setDefaults(fNextButton, fNextButton, myRes.getString("notes.title"));
    }

    /**
     * True when there are steps to take by hand.
     */
    boolean needSetup() {
        return fNotes.getText().length() > 0;
    }

    void activatePanel() {
        InstallerCardPanel.getInstance().selectPanel(this);
    }
}
