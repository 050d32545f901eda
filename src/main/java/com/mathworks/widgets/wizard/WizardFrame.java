/*
 * Shows a wizard in a frame. The panel handed out by an IWizardContents fills the centre, and a
 * bottom row holds Back, Next, an optional Finish, Cancel and an optional Help button. Each
 * button's action checks its own name to decide whether to step forward, step back, finish, cancel
 * or show help. Stepping swaps the centre panel and then re-reads the contents' availability
 * flags. The contents also send NAVIGATION_UPDATE_EVENT to this frame, as their listener, whenever
 * those flags change. A successful finish, a cancel or a window close removes that listener and
 * disposes the frame.
 */
package com.mathworks.widgets.wizard;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JPanel;

public class WizardFrame extends MJFrame implements ActionListener {

    /**
     * Builds the actions, buttons and navigation row, then sizes the frame and shows the startup
     * panel. Only after that does it register as listener and set the button states, so the first
     * update always finds a complete frame.
     */
    public WizardFrame(IWizardContents contents) {

        super(contents.getName());
        fContents = contents;

        Container c = getContentPane();
        c.setLayout(new BorderLayout());

        // Each action gets a localized label and a fixed component name.
        fCancelAction = new NavigationAction(this, CANCEL, "Cancel");
        fBackAction   = new NavigationAction(this, BACK, "Back");
        fNextAction   = new NavigationAction(this, NEXT, "Next");
        // Without a separate Finish action, Next also serves as Finish: updateNavigationControls
        // renames it to FINISH, and NavigationAction then routes its clicks to finish().
        if (fContents.needsBothNextAndFinish()) {
            fFinishAction = new NavigationAction(this, FINISH, "Finish");
        }

        // fHelpAction stays null when no help is offered, and every later use of it checks for
        // null first.
        if (fContents.isHelpAvailable()) {
            fHelpAction = new NavigationAction(this, HELP, "Help");
        }

        // Cancel is never disabled; Back, Next and Finish get their state from
        // updateNavigationControls at the end of construction.
        setActionEnabled(fCancelAction, true);

        MJButton back = new MJButton(fBackAction);
        // Passing null turns the tooltip off, so none of the navigation buttons shows one.
        back.setToolTipText(null);

        MJButton next = new MJButton(fNextAction);
        next.setToolTipText(null);

        MJButton finish = null;
        if (fFinishAction != null) {
            finish = new MJButton(fFinishAction);
            finish.setToolTipText(null);
        }

        MJButton cancel = new MJButton(fCancelAction);
        cancel.setToolTipText(null);

        MJButton help = null;
        if (fHelpAction != null) {
            help = new MJButton(fHelpAction);
            help.setToolTipText(null);
        }

        MJPanel  backNextPanel  = new MJPanel();
        MJPanel  navPanel = new MJPanel();
        backNextPanel.add(back);
        backNextPanel.add(next);
        if (finish != null) backNextPanel.add(finish);
        // A 12-pixel gap sets Cancel apart from the stepping buttons.
        backNextPanel.add(Box.createHorizontalStrut(12));
        backNextPanel.add(cancel);

        navPanel.setLayout(new BorderLayout());

        // Help sits alone on the left of the row, and the other buttons sit on the right.
        if (help != null) {
            MJPanel helpPanel = new MJPanel();
            helpPanel.add(help);
            navPanel.add(helpPanel, BorderLayout.WEST);
        }
        navPanel.add(backNextPanel, BorderLayout.EAST);

        Dimension preferredNavPanelSize = navPanel.getPreferredSize();
        Dimension preferredContentsSize = fContents.getPreferredSize();

        // The width covers the navigation row plus a 32-pixel margin, and the height stacks the
        // contents over the row. With contents of 400x300 and a row of 350x40, the frame is
        // max(400, 382) = 400 wide and 340 high; with contents 300 wide it would be 382 wide.
        setSize(Math.max(preferredContentsSize.width, preferredNavPanelSize.width + 32),
            preferredContentsSize.height + preferredNavPanelSize.height);

        fNextButton = next;
        // In single-button mode fFinishButton is the Next button itself, so the focus step in
        // updateNavigationControls always has a real button to ask.
        fFinishButton = (finish != null) ? finish : next;

        // The first panel goes into the centre before the navigation row is added to the south.
        setContentsTo(fContents.getStartupPanel());
        c.add(navPanel, BorderLayout.SOUTH);

        fContents.addActionListener(this);

        // Closing the window is routed through cancel(), so the contents are told before the frame
        // disposes.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });
        updateNavigationControls();
    }

    //-----------------------------------------------------------------------
    private void setActionEnabled(MJAbstractAction action, boolean enable) {
        if (action != null) {
            action.setEnabled(enable);
        }
    }

    //-----------------------------------------------------------------------
    protected void updateNavigationControls() {
        // Next and Back follow the contents directly; the mode check below may then override Next.
        setActionEnabled(fNextAction, fContents.isNextAvailable());
        setActionEnabled(fBackAction, fContents.isBackAvailable());

        if (fContents.needsBothNextAndFinish()) {
            setActionEnabled(fNextAction, fContents.isNextAvailable());
            setActionEnabled(fFinishAction, fContents.isFinishAvailable());
        } else {
            if (fContents.isFinishAvailable()) {
                // Renaming changes the branch NavigationAction.actionPerformed takes. On a last
                // page where isFinishAvailable is true and isNextAvailable is false, the single
                // button carries FINISH, stays enabled and calls finish().
                fNextAction.setName(FINISH);
            } else {
                fNextAction.setName(NEXT);
            }
            setActionEnabled(fNextAction,
                             fContents.isFinishAvailable() || fContents.isNextAvailable());
        }

        // Focus goes to the first enabled button of Next and Finish, if either is enabled, so
        // Enter-style keyboard use lands on the forward choice.
        if (fNextButton.isEnabled()) {
            fNextButton.requestFocus();
        } else if (fFinishButton.isEnabled()) {
            fFinishButton.requestFocus();
        }
    }

    //-----------------------------------------------------------------------
    final void cancel() {
        // The contents are told of the cancel before the frame tears down its link to them.
        fContents.cancel();
        goAway();
    }

    //-----------------------------------------------------------------------
    private void finish() {
        // A false result leaves the frame open on its current panel.
        if (fContents.finish()) goAway();
    }

    //-----------------------------------------------------------------------
    private void goAway() {
        // Get rid of our listener on fContents, so no one calls us
        // back with showNextPanel, etc. now.
        fContents.removeActionListener(this);
        // With fContents null, no navigation method may run on this frame afterwards.
        fContents = null;
        fCurrentPanel = null;
        setTitle("___gone___");
        getContentPane().removeAll();
        dispose();
    }

    //-----------------------------------------------------------------------
    private void showNextPanel() {
        // The availability flags are re-read only after the new panel is in place.
        setContentsTo(fContents.getNextPanel());
        updateNavigationControls();
    }

    //-----------------------------------------------------------------------
    private void showPreviousPanel() {
        setContentsTo(fContents.getPreviousPanel());
        updateNavigationControls();
    }

    //-----------------------------------------------------------------------
    private void showHelp() {
        fContents.showHelp();
    }

    //-----------------------------------------------------------------------
    private void setContentsTo(JPanel panel) {
        Container contentPane = getContentPane();
        // An opaque panel paints its whole background, so nothing of the previous panel shows
        // through.
        panel.setOpaque(true);
        // fCurrentPanel is null on the first call, made from the constructor.
        if (fCurrentPanel != null) {
            contentPane.remove(fCurrentPanel);
        }
        contentPane.add(panel, BorderLayout.CENTER);
        // Swap the content pane out and back in to refresh the layout
        setContentPane(new JPanel());
        setContentPane(contentPane);
        fCurrentPanel = panel;
    }

    //-----------------------------------------------------------------------
    protected MJAbstractAction fCancelAction;
    protected MJAbstractAction fBackAction;
    protected MJAbstractAction fNextAction;
    protected MJAbstractAction fFinishAction;

    protected MJAbstractAction fHelpAction;

    protected IWizardContents fContents;

    /**
     * These localized strings are both button labels and dispatch keys, so they must differ. If
     * NEXT equalled FINISH, the NEXT branch would win and finish() would never be reached.
     */
    private static String CANCEL = getResource("wf.cancel");//$NON-NLS-1$
    private static String NEXT   = getResource("wf.next");//$NON-NLS-1$
    private static String BACK   = getResource("wf.back");//$NON-NLS-1$
    private static String FINISH = getResource("wf.finish");//$NON-NLS-1$
    private static String HELP   = getResource("wf.help");//$NON-NLS-1$

    //-----------------------------------------------------------------------
    static class NavigationAction extends MJAbstractAction {

        /**
         * The frame whose private navigation methods this action calls.
         */
        private final WizardFrame wizardFrame;

        public NavigationAction(WizardFrame wf, String name, String componentName) {

            super(name);
            wizardFrame = wf;
            setComponentName(componentName);
        }

        /**
         * Dispatches on the action's current name, which may have been changed by setName since
         * construction.
         */
        public void actionPerformed(ActionEvent e) {
            String name = getName();
            if (name.equals(NEXT)) {
                wizardFrame.showNextPanel();
            } else if (name.equals(BACK)) {
                wizardFrame.showPreviousPanel();
            } else if (name.equals(FINISH)) {
                wizardFrame.finish();
            } else if (name.equals(CANCEL)) {
                wizardFrame.cancel();
            } else if (name.equals(HELP)) {
                wizardFrame.showHelp();
            }
        }
    }

    /**
     * The panel now in the centre, kept so setContentsTo can remove it before adding the next one.
     */
    private JPanel fCurrentPanel;
    private MJButton fNextButton;
    private MJButton fFinishButton;

    //
    // ActionListener implementation
    //
    public void actionPerformed(ActionEvent E) {
        // ActionEvent uses Object's identity equals, so only the shared NAVIGATION_UPDATE_EVENT
        // instance triggers an update.
        if (E.equals(IWizardContents.NAVIGATION_UPDATE_EVENT)) {
            updateNavigationControls();
        }
    }

    //-----------------------------------------------------------------------
    private static final String RES = "com.mathworks.widgets.wizard.resources.RES_Wizard";//$NON-NLS-1$
    /**
     * This initializer runs after the label initializers above, so it drops the bundle they
     * loaded; a later getResource call would load it again.
     */
    private static ResourceBundle sBundle = null;

    //-----------------------------------------------------------------------
    private static String getResource( String key ) {

        String resource = null;

        // The bundle is loaded on first use. A missing bundle or key throws
        // MissingResourceException during class initialization.
        if (sBundle == null) {
            sBundle = ResourceBundle.getBundle(RES);
        }

        if (sBundle != null) {
            resource = sBundle.getString(key);
        }

        return resource;
    }

}
