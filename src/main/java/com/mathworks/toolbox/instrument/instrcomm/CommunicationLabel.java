package com.mathworks.toolbox.instrument.instrcomm;

import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.InstrumentObjectListener;
import com.mathworks.toolbox.instrument.PropertyChangedListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 *  This class is used for showing the current state of communication and
 *  allowing the user to connect and disconnect.
 *
 */
public class CommunicationLabel extends JPanel implements ActionListener,
                                   PropertyChangedListener, InstrumentObjectListener,
                                   MatlabActionListener {

    /**
     * Holds the button text, "Closed" or "Open", which actionPerformed reads to choose between
     * connecting and disconnecting.
     */
    private JToggleButton stateButton;
    private JLabel        label;
    private boolean       showLabel = true;
    private HistoryTable  historyTable;
    private String        objectName;
    private MatlabCaller  matlabCaller;
    public  Instrument    currentObject;
    private int           numOfObjects;

    public CommunicationLabel(HistoryTable historyTable, int numOfObjects, Instrument currentObject) {
        this(historyTable, numOfObjects, currentObject, true);
    }

    /**
     * Builds the panel and registers for instrument events. The listeners added here are removed
     * again by dispose.
     */
    public CommunicationLabel(HistoryTable historyTable, int numOfObjects, Instrument currentObject,
                              boolean setShowLabel) {
        this.historyTable = historyTable;
        this.numOfObjects = numOfObjects;
        this.currentObject = currentObject;
        this.showLabel = setShowLabel;

        matlabCaller = new MatlabCaller();
        matlabCaller.addMatlabActionListener(this);

        setLayout(new BorderLayout(0, 0));

        if (showLabel()) {
            setBorder(BorderFactory.createEtchedBorder());
        }
        // Must run before the calls below, because setComponentsEnabled and selectedObjectUpdated
        // use stateButton and label, which are only created here.
        layoutPanel();
        // With no instrument objects the controls start disabled. This only applies when the label
        // is shown.
        if (this.numOfObjects == 0) {
            setComponentsEnabled(false);
        }
        // Subclasses can override this hook to skip object add/delete tracking. dispose checks the
        // same hook so that registration and removal stay paired.
        if (enableInstrumentObjectEvents()) {
            Instrument.addInstrumentObjectListener(this);
        }
        if (this.currentObject != null) { // change state if there is a currentObject
            selectedObjectUpdated(this.currentObject);
        }
        Instrument.addPropertyChangedListener(this);
        if (this.currentObject == null) {
            return;
        }
        selectedObjectUpdated(this.currentObject);
    }

    public void setHistoryTable(HistoryTable historyTable) {
        this.historyTable = historyTable;
    }

    public boolean showLabel() {
        return showLabel;
    }

    public boolean enableInstrumentObjectEvents() {
        return true;
    }

    public Dimension getButtonSize() {
        return new Dimension(80, 21);
    }

    /**
     *  Returns the stateButton, which is the button used to connect and disconnect.
     *
     */
    public JToggleButton getStateButton() {
        return stateButton;
    }

    /**
     * Undoes the constructor's registrations and detaches the button listener.
     */
    public void dispose() {
        if (enableInstrumentObjectEvents()) {
           Instrument.removeInstrumentObjectListener(this);
        }
        Instrument.removePropertyChangedListener(this);
        matlabCaller.removeMatlabActionListener(this);
        matlabCaller.dispose();
        cleanup();
    }

    public void cleanup() {
        stateButton.removeActionListener(this);
    }

    /**
     * Each call adds another registration of the button listener, so it should be paired with
     * cleanup.
     */
    public void setup() {
        stateButton.addActionListener(this);
    }


    /**
     *  This function puts all the components into the panel.
     *
     */
    private void layoutPanel() {
        // Without the label, zero gaps let the button sit flush in the panel.
        JPanel panel = new JPanel();
        if (showLabel()) {
            panel.setLayout(new FlowLayout(FlowLayout.LEFT));
        }
        else {
            panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        }

        // The label is always created, even when hidden, because setLabel writes to it
        // unconditionally.
        label = new JLabel("Using: ");
        label.setName("Object Label");
        stateButton = new JToggleButton("Closed");
        stateButton.setPreferredSize(getButtonSize());
        stateButton.addActionListener(this);
        stateButton.setName("Communicate Button");


        if (showLabel()) {
            panel.add(label);
        }
        panel.add(stateButton);

        add(panel, BorderLayout.NORTH);
    }


    // used to set the text of the label when an object is selected
    public void setLabel(String objectName) {
        this.objectName = objectName;
        label.setText("Using: " + this.objectName);
        // A NewObjectRow is recorded only when the table actually appended a Communicating with
        // row.
        if (historyTable.addCommunicatingWithRow(this.objectName)) {
           historyTable.addMCode(new NewObjectRow(currentObject));
        }
    }


    // make all the components in the panel to the specified state
    public void setComponentsEnabled(boolean trueOrFalse) {
        // Does nothing when the label is hidden, so in that mode the button is never disabled
        // here.
        if (showLabel) {
            stateButton.setEnabled(trueOrFalse);
            label.setEnabled(trueOrFalse);
        }
    }


    // this fires when the state button is pressed.
    // This calls the open or close function.
    public void actionPerformed(ActionEvent ae){

        // The glass pane stays up until matlabActionComplete or matlabActionErrored hides it.
        blockEvents(true);

        // Decides by the button text, not by its selected state, which the click has already
        // flipped. The code row is recorded at once, while the display row waits for MATLAB to
        // report.
        if (stateButton.getText().equals("Closed")) {
            callMATLABToConnect();
            addConnectRow();
        }
        else {
            callMATLABToDisconnect();
            addDisconnectRow();
        }
   }


   public void callMATLABToConnect() {
       Object[] methodInputs = new Object[3];
       methodInputs[0] = "privateInstrcommHelper";
       methodInputs[1] = "fopen";
       methodInputs[2] = currentObject;
       // Action id 0 is what matlabActionComplete and matlabActionErrored switch on for a connect.
       matlabCaller.runAction(MatlabCaller.FOPEN, methodInputs);
   }


   public void callMATLABToDisconnect() {
       Object[] methodInputs = new Object[3];
       methodInputs[0] = "privateInstrcommHelper";
       methodInputs[1] = "fclose";
       methodInputs[2] = currentObject;
       // Action id 1 marks a disconnect for the completion and error handlers.
       matlabCaller.runAction(MatlabCaller.FCLOSE, methodInputs);
   }


   public void addConnectRow() {
      historyTable.addMCode(new ConnectRow(currentObject));
   }

   public void addDisconnectRow() {
      historyTable.addMCode(new DisconnectRow(currentObject));
   }


   /**
    * Sets the currentObject whenever a new object is selected.
    *
    */
   public void selectedObjectUpdated(Instrument currentObject) {

       // The controls are re-enabled only on the change from no object to an object.
       if (this.currentObject == null && currentObject != null) {
           setComponentsEnabled(true);
       }
       this.currentObject = currentObject;
       if (this.currentObject == null) {  // no object is selected
           setComponentsEnabled(false);
           return;
       }
       this.setLabel(this.currentObject.getName());

       // Only statuses 0 and 1 change the button. Any other value leaves it as it was.
       updateStateButton(this.currentObject.getStatus());
   }


   public void updateStateButton(int status) {

       // The listener is detached during the programmatic update and reattached afterwards. It
       // ends up attached even if cleanup had removed it before.
       stateButton.removeActionListener(this);

       // 0 is closed, 1 is open
       switch (status) {
           case 0:
               stateButton.setText("Closed");
               stateButton.setSelected(false);
               break;
           case 1:
               stateButton.setText("Open");
               stateButton.setSelected(true);
               break;
       }

       stateButton.addActionListener(this);
   }

   public void setCurrentObject(Instrument currentObject) {
       this.currentObject = currentObject;
   }


   /*
    * Calls instrumentObjectAdded when the visibility of an InstrumentObject changes.
    */
   public void objectVisibilityUpdated(Instrument obj) {
       // Any visibility change raises the object count just like an addition.
       instrumentObjectAdded(obj, obj.getType(), obj.getName());
   }

   public void instrumentObjectAdded(Instrument obj, String type, String name) {
       numOfObjects ++;
       // The controls are enabled only on the step from zero objects to one.
       if (numOfObjects == 1) {
           setComponentsEnabled(true);
       }
   }

   /**
    * This function is used when an object is deleted to make sure that this
    * property is updated properly.
    */
   public void instrumentObjectDeleted(Instrument obj, String type, String name) {
       numOfObjects --;
       if (numOfObjects == 0) {
           setComponentsEnabled(false); //all objects are now deleted
       } 
   }

   /**
    * This function catches property changed events from MATLAB
    *
    */
   public void propertyChanged(Instrument obj, String propertyName,
                               Object value) {
       // Compares by reference, so events for any other object are ignored.
       if (obj != currentObject) {
           return;
       }
       if (propertyName.equals("Status")) {  // status of object has changed
           selectedObjectUpdated(obj);
       }
       else if (propertyName.equals("Name")) {
           // A rename updates only the label text. objectName, used for later history rows, keeps
           // the old name.
           label.setText("Using: " + value);
       }
   }


   // this method is called when a MATLABAction has completed.  It should
   // set the new state of the button
   public void matlabActionComplete(int actionName, Object returnValue, Object[] mlArgs) {

        switch (actionName) {
            case MatlabCaller.FOPEN:
                // For action 0 the return value must be a String. The button shows "Open" only
                // when it is "open".
                String status = (String) returnValue;
                if (status.equals("open")) {
                    stateButton.setText("Open");
                    // add fopen row to table
                    historyTable.addRow("Connecting to", objectName, "", "");
                }
                else {
                    stateButton.setSelected(false);
                }
                break;
            case MatlabCaller.FCLOSE:
               stateButton.setText("Closed");
               historyTable.addRow("Disconnecting from", objectName, "", "");
               break;
        }
        // The glass pane is hidden whatever the result, pairing with blockEvents(true) in
        // actionPerformed.
        blockEvents(false);
    }


    // this method is called when an Error Occurs in Matlab.
    public void matlabActionErrored(int actionName) {
        switch (actionName) {
            case MatlabCaller.FOPEN:
                // Undoes the selection flip made by the click. The text was never changed, so it
                // is left alone.
                getStateButton().setSelected(false);
                break;
            case MatlabCaller.FCLOSE:
                getStateButton().setSelected(true);
                break;
        }
        blockEvents(false);
    }

    // blocks the mouse events by showing the glass pane
    public void blockEvents(boolean trueOrFalse) {
        // getRootPane() is null until the panel is inside a window. The exception is caught, so
        // nothing is blocked then.
        try {
            getRootPane().getGlassPane().setVisible(trueOrFalse);
        }
        catch (Exception e) {}
    }
}
