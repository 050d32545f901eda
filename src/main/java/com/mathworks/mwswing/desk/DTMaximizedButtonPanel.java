/*
 * Shows the undock and close title buttons for one client at a time. setClient moves the property
 * listener and the buttons' action listeners from the old client to the new one, labels both
 * buttons with the client's short title, and hides the panel when given null. propertyChange keeps
 * those labels current when that client's short title changes.
 */
package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.MJPanel;
import com.mathworks.util.PlatformInfo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;

public class DTMaximizedButtonPanel extends MJPanel implements PropertyChangeListener {
    private DTTitleButton fUndockButton;
    private DTTitleButton fCloseButton;
    private DTClient fClient;

    DTMaximizedButtonPanel() {
        super();

        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        // button kinds: 1 = undock, 5 = close
        fUndockButton = new DTTitleButton(DTTitleButton.UNDOCK, null, false);
        fCloseButton = new DTTitleButton(DTTitleButton.CLOSE, null, false);

        // On Macintosh the close button comes first; on other platforms undock comes before close.
        if (PlatformInfo.isMacintosh()) {
            add(fCloseButton);
            add(fUndockButton);
        } else  {
            add(fUndockButton);
            add(fCloseButton);
        }
    }

    DTClient getClient() {
        return fClient;
    }

    void setClient(DTClient inClient) {
        // Passing the current client again does nothing, so listeners are never attached twice.
        if (inClient != fClient) {
            if (fClient != null) {
                fClient.removePropertyListener(this);
            }
            if (inClient != null) {
                inClient.addPropertyListener(this);
            }
            // Detaching the old client's actions first means clicks never reach a client that has
            // been replaced.
            fUndockButton.removeActionListener(fUndockButton.getActionListener());
            fCloseButton.removeActionListener(fCloseButton.getActionListener());
            if (inClient == null) {
                setVisible(false);
            }
            else {
                fUndockButton.setTargetName(inClient.getShortTitle());
                fCloseButton.setTargetName(inClient.getShortTitle());
                fUndockButton.addActionListener(inClient.getUndockAction());
                fCloseButton.addActionListener(inClient.getCloseAction());
                setVisible(true);
            }
            // fClient is assigned last because the steps above still need the previous value to
            // remove its listener.
            fClient = inClient;
        }
    }

    public void propertyChange(PropertyChangeEvent inEvent) {
        // Only short-title changes from the current client are applied; events from a client that
        // has since been replaced are ignored.
        if ((inEvent.getPropertyName() == DTClientProperty.SHORT_TITLE.toString()) && ((DTClient)inEvent.getSource() == fClient)) {
            String newTitle = (String)inEvent.getNewValue();
            fUndockButton.setTargetName(newTitle);
            fCloseButton.setTargetName(newTitle);
        }
    }
}
