package com.mathworks.widgets.wizard;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * The contract WizardFrame drives. The frame reads needsBothNextAndFinish at construction to
 * decide whether a separate Finish button exists, and reads it again on every navigation update.
 * getPreferredSize and isHelpAvailable are read only at construction. NAVIGATION_UPDATE_EVENT is
 * one shared instance. WizardFrame matches it with equals, which ActionEvent inherits from Object
 * and which compares identity. So implementors must fire this exact object. A new ActionEvent with
 * the same command is ignored.
 */
interface IWizardContents {

    //
    // Called during creation of the Frame
    //
    public JPanel getStartupPanel();


    //
    // Called every time the Next button is pressed
    //
    public JPanel getNextPanel();


    //
    // Called every time the Back button is pressed
    //
    public JPanel getPreviousPanel();


    //
    // Called whenever fNextButton needs enabling. These two methods
    // can be tied to the same state, but the issue is there can
    // be cases whereby the wizard is on the last pane and hence
    // Next is disabled, but Back is available. In that case
    // isNextAvailable returns false but isBackAvailable returns
    // true.
    //
    public boolean isNextAvailable();


    //
    // Called whenever fBackButton needs enabling
    //
    public boolean isBackAvailable();


    //
    // Called whenever fFinishButton needs enabling
    //
    public boolean isFinishAvailable();


    //
    // Called by the Frame to determine if both next and
    // finish buttons need to be available.
    //
    public boolean needsBothNextAndFinish();


    //
    // Called by the Frame for its title
    //
    public String getName();


    //
    // Called whenever fFinishButton is pressed. Return true if the
    // wizard contents are finished.
    //
    public boolean finish();


    //
    // Called whenever fCancelButton is pressed
    //
    public void cancel();


    //
    // Add Action listeners. Listeners are sent
    // NAVIGATION_UPDATE_EVENT when the navigation state changes.
    //
    public void addActionListener(ActionListener aL);


    //
    // Remove listeners
    //
    public void removeActionListener(ActionListener aL);


    /**
     * The preferred size of the contents; the Frame adds the height of its
     * navigation controls to it.
     */
    public Dimension getPreferredSize();


    /**
     * Called at construction time to decide whether a help button is shown.
     */
    public boolean isHelpAvailable();


    /**
     * Called whenever the fHelpButton is pushed.
     */
    public void showHelp();
    
    /**
     * When this is fired the Frame will call isNextAvailable(),
     * isBackAvailable() and isFinishAvailable() to decide how to
     * enable its navigation stuff.
     * 
     * Most implementors of this interface probably have some state
     * on which the boolean return values of these methods depend.
     * So in response to a change in this state, they should fire this
     * event to let the Frame know it needs to ask the contents about
     * this new state and update the navigation widgets. 
     */

    public static final ActionEvent NAVIGATION_UPDATE_EVENT = new ActionEvent("NavigationUpdate", -1, "NavigationUpdate");
}
