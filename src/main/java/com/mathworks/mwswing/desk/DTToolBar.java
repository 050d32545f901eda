/*
 * Panel showing a west toolbar of cut, copy, paste, undo and redo buttons, and an optional east
 * toolbar of document layout toggles. The buttons start bound to the shared DTMenuBar actions.
 * setClient resets them to those actions and then merge rebinds each button to the matching tagged
 * item of the client's Edit menu. setDocumentContainer rebuilds the east toolbar from the
 * container's actions and hides it when the container is null. dispose detaches the edit buttons'
 * actions.
 */
package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJMenuItem;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJToggleButton;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.mwswing.MJUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * A <code>ToolBar</code> that resides in the parent <code>DTFrame</code>,
 * and updates itself according to the selected document-client pair.
 */

public class DTToolBar extends MJPanel {

    // Fields
    // ---------------------------------------------------------------
    protected Desktop         fDesktop;
    protected DTFrame         fFrame;
    protected DTClient        fClient;
    protected DTDocumentContainer   fDocumentContainer;
    protected MJToolBar       fWestBox;
    protected MJToolBar       fEastBox;
    /**
     * Any of these can be null if a subclass's populate skips it, which is why every later use
     * checks for null.
     */
    protected MJButton        fCutButton, fCopyButton, fPasteButton,
                              fUndoButton, fRedoButton;

    // Constructor
    // ---------------------------------------------------------------
    public DTToolBar(Desktop desktop, DTFrame frame) {
        // Set name
        setName("DesktopToolBar");

        // Save instance variables
        fDesktop = desktop;
        fFrame = frame;

        // Set layout manager
        setLayout(new BorderLayout());

        // Create toolbox
        fWestBox = new MJToolBar();
        fWestBox.setFloatable(false);
        fWestBox.setBorder(null);

        // Set up the button contents
        populate();

        // Add the WEST box to the panel
        add(fWestBox, BorderLayout.WEST);
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own field
     * initializers.
     */
    protected void populate() {
        // Set up buttons
        fCutButton = addTo(fWestBox, DTMenuBar.sCutAction);
        fCopyButton = addTo(fWestBox, DTMenuBar.sCopyAction);
        fPasteButton = addTo(fWestBox, DTMenuBar.sPasteAction);
        fUndoButton = addTo(fWestBox, DTMenuBar.sUndoAction);
        fRedoButton = addTo(fWestBox, DTMenuBar.sRedoAction);
    }

    /**
     * Casts whatever the toolbar returns, so a toolbar that returns another button type causes a
     * ClassCastException.
     */
    protected MJButton addTo(MJToolBar toolBar, Action action) {
        return (MJButton) toolBar.add(action);
    }

    protected MJToggleButton addToggleTo(MJToolBar toolBar, Action action) {
        return (MJToggleButton) toolBar.addToggle(action);
    }

    protected void addSeparatorTo(MJToolBar toolBar) {
        toolBar.addSeparator();
    }

    // Attribute getters and setters
    // ---------------------------------------------------------------
    void setClient(DTClient client) {
        // Buttons are first reset to the shared actions so that a previous client's actions do not
        // stay bound when the new client has no matching menu items. fClient is stored even when
        // unchanged.
        if (client != fClient) {
            // Attach actions
            // -----------------------------------------------------------
            if (fCutButton != null) {
                fCutButton.setAction(DTMenuBar.sCutAction);
            }
            if (fCopyButton != null) {
                fCopyButton.setAction(DTMenuBar.sCopyAction);
            }
            if (fPasteButton != null) {
                fPasteButton.setAction(DTMenuBar.sPasteAction);
            }
            if (fUndoButton != null) {
                fUndoButton.setAction(DTMenuBar.sUndoAction);
            }
            if (fRedoButton != null) {
                fRedoButton.setAction(DTMenuBar.sRedoAction);
            }

            // Set client specific actions
            // -----------------------------------------------------------
            if (client != null) {
                JMenuBar hMenuBar = client.getMenuBar();
                if(hMenuBar != null) {
                    merge(hMenuBar);
                }
            }
        }
        fClient = client;
    }

    DTClient getClient() {
        return fClient;
    }

    void setDocumentContainer(DTDocumentContainer container) {
        // A new toolbar is built only for a new non-null container; the old east box is removed
        // first so that two are never shown.
        if (container != null && container != fDocumentContainer) {
            fDocumentContainer = container;
            if (fEastBox != null) {
                remove(fEastBox);
            }
            fEastBox = new MJToolBar();
            fEastBox.setFloatable(false);
            fEastBox.setBorder(null);
            MJToggleButton hToggle;
            hToggle = addToggleTo(fEastBox, container.getTileAction());
            hToggle.setFocusTraversable(true);
            hToggle.setFocusPainted(false);
            hToggle.addMouseListener( new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    // Reads fDocumentContainer when the press happens, so the current container's
                    // tile action receives the press, not necessarily the one captured here.
                    if (!e.isPopupTrigger() && !MJUtilities.isPopupPrecursor(e)) {
                        fDocumentContainer.getTileAction().
                           buttonPressed((Component) e.getSource());
                    }
                }
            } );

            addToggleTo(fEastBox, container.getSplitEastWestAction());
            addToggleTo(fEastBox, container.getSplitNorthSouthAction());
            addToggleTo(fEastBox, container.getFloatAction());
            addToggleTo(fEastBox, container.getMaximizeAction());
            // In the main frame the toggles sit at the east edge; elsewhere add() with
            // BorderLayout places them in the centre.
            if (fFrame.isMainFrame()) {
                add(fEastBox, BorderLayout.EAST);
            }
            else {
                // Add to the center
                add(fEastBox);
            }
        }

        // Make sure only shown when needed
        if (fEastBox != null) {
            // A null container only hides the box; fDocumentContainer keeps its last value.
            fEastBox.setVisible(container != null);
        }
    }

    protected void merge(JMenuBar hMenuBar) {
        // Loop over the menu bar searching for matches
        for (int n = 0; n < hMenuBar.getMenuCount(); n++) {
            // Get a menu
            JMenu hMenu = hMenuBar.getMenu(n);
            // Only menus tagged EDIT are scanned; items without a tag, or with another tag, leave
            // the buttons unchanged.
            if (DTMenuMergeTag.getTag(hMenu) == DTMenuMergeTag.EDIT) {

                // Loop over the menu items
                for (int i = 0; i < hMenu.getItemCount(); i++) {
                    // Get a menu item
                    JMenuItem hMenuItem = hMenu.getItem(i);

                    // Only menu items that carry an action are merged
                    if (hMenuItem instanceof MJMenuItem) {
                        Action nAction = ((MJMenuItem)hMenuItem).getAction();

                        // Attach action to toolbox button
                        DTMenuMergeTag nTag = DTMenuMergeTag.getTag(hMenuItem);
                        JButton nButton = null;
                        if (nTag != null) {
                            if (nTag == DTMenuMergeTag.CUT) {
                                nButton = fCutButton;
                            }
                            else if (nTag == DTMenuMergeTag.COPY) {
                                nButton = fCopyButton;
                            }
                            else if (nTag == DTMenuMergeTag.PASTE) {
                                nButton = fPasteButton;
                            }
                            else if (nTag == DTMenuMergeTag.UNDO) {
                                nButton = fUndoButton;
                            }
                            else if (nTag == DTMenuMergeTag.REDO) {
                                nButton = fRedoButton;
                            }
                        }
                        if (nButton != null) {
                            nButton.setAction(nAction);
                            // setAction copies the action's name into the button text, so the text
                            // is cleared to keep icon-only buttons.
                            nButton.setText(null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Clearing the actions releases the buttons' references to them; the east toolbar is left as
     * it is.
     */
    protected void dispose() {
        // Detach all actions on buttons
        if (fCutButton != null) {
            fCutButton.setAction(null);
        }
        if (fCopyButton != null) {
            fCopyButton.setAction(null);
        }
        if (fPasteButton != null) {
            fPasteButton.setAction(null);
        }
        if (fUndoButton != null) {
            fUndoButton.setAction(null);
        }
        if (fRedoButton != null) {
            fRedoButton.setAction(null);
        }

    }

}
