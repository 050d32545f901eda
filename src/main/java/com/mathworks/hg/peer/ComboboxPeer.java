/*
 * Peer for a popup-menu uicontrol backed by a non-editable MJComboBox over a DefaultComboBoxModel.
 * The string property rebuilds the model's items, and the value property holds a 1-based selected
 * index. Both setters detach the shared listener object while they change the model, so those
 * changes fire no callbacks, then reattach it once it has been created. A single
 * ComboboxUicontrolActionListener turns action events and Enter or Space key presses into
 * uicontrol actions. The height is taken from the renderer's preferred size, not from the
 * requested position.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.UicontrolEvent;
import com.mathworks.hg.peer.types.BasicMatlabComboBoxUI;
import com.mathworks.hg.types.HGRectangle;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.util.PlatformInfo;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.DefaultComboBoxModel;

public class ComboboxPeer extends AbstractUicontrolPeer {

    MJComboBox fCombobox;
    DefaultComboBoxModel fComboBoxModel;
    HGRectangle fPosition = new HGRectangle();
    ComboboxUicontrolActionListener fListener;
    boolean fFontSetInProgress;
    /**
     * Added twice to the renderer height in doSetPosition, once per margin.
     */
    private static int sMarginCorrection = 2;
    /**
     * Tracks whether the listener is currently attached, so repeated add or remove calls do
     * nothing.
     */
    private boolean fListenersEnabled = false;
    /**
     * Last value, max and min, kept so doSetString can reapply the selection after rebuilding the
     * list.
     */
    double[] fValue;
    double fMax;
    double fMin;
    
    public ComboboxPeer() {
        super();

        fType = 7;
    }

    protected void createComponent() {
        fComboBoxModel = new DefaultComboBoxModel();
        fComponent = fCombobox = new MJComboBox(fComboBoxModel) {
            public Insets getInsets() {
                Insets sup_insets = super.getInsets();
                // Left inset -1 and right inset 0; top and bottom come from the superclass.
                return new Insets(sup_insets.top, -1, sup_insets.bottom, 0);
            }
            
            public void processEvent(AWTEvent e) {
                if (fEnable == 1) {
                    super.processEvent(e);
                } else {
                    doProcessEvent(e);
                }
            }

            public void updateUI() {
                if (PlatformInfo.isWindows()) {
                    // Windows gets BasicMatlabComboBoxUI; every other platform uses the default
                    // look-and-feel UI.
                    setUI(new BasicMatlabComboBoxUI());
                } else
                    super.updateUI();
            }
        };
        fCombobox.setEditable(false);
        fCombobox.setMaximumRowCount(20);
        fCombobox.setFocusable(true);

    }

    protected boolean doPreSetString(String[] string) {
        super.doPreSetString(string);

        return true;
    }

    protected void doSetString(String[] string) {
        removeUicontrolActionListeners();
        if (null != string){
            fCombobox.setSelectedIndex(-1); // Clear combobox selections, we'll reset them a few lines down
            fComboBoxModel.removeAllElements();
            String[] displayNames = deriveUnicodeFromFont(string);
            for (int i = 0; i < displayNames.length; i++){
                // Each entry is a separate ComboBoxElement, which compares by identity, so
                // repeated strings stay distinct items.
                fComboBoxModel.addElement(new ComboBoxElement(displayNames[i]));
            }
            // Reapplies the stored value to the new list; an index out of range leaves nothing
            // selected.
            doSetValue(fValue, fMax, fMin);
        }

        if (null != fListener){
            addUicontrolActionListeners();
        }
    }

    /**
     * Unlike many uicontrols, combobox height depends on its current font
     * In particular, when a new font is set, height needs to be adjusted
     */
    protected void doSetPosition(double x, double y, double w, double h) {
        if (fParentPanel != null) {
            // The requested w and h are ignored. Example: a renderer preferred height of 16 gives
            // 16 + 2*2 + 1 = 21, and the stored fX, fY, fW give the rest, with y = fY - fH.
            // Without a parent panel, nothing changes.
            h = ((Component)fCombobox.getRenderer()).getPreferredSize().getHeight() + 2 * sMarginCorrection + 1;
            x = fX;
            y = fY - fH;
            fParentPanel.setBounds((int)x, (int)y, (int)fW, (int)h);
            fParentPanel.validate();
        }
        return;
    }

    protected void doSetFont(Font font){
        super.doSetFont(font);
        // Update position to account for the new font
        doSetPosition(fX, fY, fW, fH);
        return;
    }

    protected boolean doPreSetValue(double[] value, double max, double min) {
        addLogMessage(sSetControlValueMaxMin);
        return (true);
    }
    protected void doSetValue(double[] value, double max, double min) {
        removeUicontrolActionListeners();
        fValue = value;
        fMax = max;
        fMin = min;

        if (value != null) {
            if(value.length > 0) {
                // our combobox has 1 value not several
                int index = (((int) value[0]) - 1);
                if ((index >= 0) && (index < fCombobox.getItemCount())) {
                    fCombobox.setSelectedIndex(index);
                }
            }
        }
        if (null != fListener) {
            addUicontrolActionListeners();
        }
    }

    protected double[] doGetValue() {
        double[] result = new double[1];
        // No selection (-1) is reported as 0.
        result[0] = fCombobox.getSelectedIndex() + 1;
        fValue = result;
        return (result);
    }

    // When we set the 'string' or 'value' property, we remove these listeners
    // and re-add them afterwards, so that changes made to the ComboBoxModel
    // do not fire ActionEvents. Because of this we also keep track
    // of whether or not the listeners have been added so we don't add them
    // more than once.
    protected void addUicontrolActionListeners() {
        if (fListenersEnabled) {
            return;
        }
        if (fListener == null) {
            fListener = new ComboboxUicontrolActionListener(this);
        }
        // One object serves as action, item and key listener, so a single flag covers all three
        // registrations.
        fCombobox.addActionListener(fListener);
        fCombobox.addItemListener(fListener);
        fCombobox.addKeyListener(fListener);
        fListenersEnabled = true;
    }

    protected void removeUicontrolActionListeners() {
        if ((fListener == null) || (fListenersEnabled == false)) {
            return;
        }

        fCombobox.removeKeyListener(fListener);
        fCombobox.removeItemListener(fListener);
        fCombobox.removeActionListener(fListener);
        fListenersEnabled = false;
    }

    private static class ComboboxUicontrolActionListener extends KeyAdapter implements ActionListener, ItemListener {
        private final ComboboxPeer peer;
        /**
         * Starts at 2; an item change sets it to 0, and off Windows each action adds 1. Actions
         * are forwarded unless it is exactly 1: after an item change, the first action fires, a
         * second action without a new item change is skipped, and later ones fire. On Windows it
         * is never incremented.
         */
        int unixFixFlag;

        private ComboboxUicontrolActionListener(ComboboxPeer peer) {
            this.peer = peer;
            unixFixFlag = 2;
        }


        public void actionPerformed(ActionEvent e){
            if (unixFixFlag != 1) {
                // Fires the uicontrol action, then refreshes the control.
                peer.fireUicontrolAction(new UicontrolEvent(peer, e.getSource()));
                peer.refreshUicontrol();
            }
            if (PlatformInfo.isWindows() == false) {
                unixFixFlag++;
            }
        }

        public void itemStateChanged(ItemEvent e) {
            unixFixFlag = 0;
        }

        // Pressing enter or space fires callback, even if no item is changed
        public void keyPressed(KeyEvent e){
            if((e.getKeyCode() == KeyEvent.VK_ENTER) || (e.getKeyCode() == KeyEvent.VK_SPACE)){
                peer.fireUicontrolAction(new UicontrolEvent(peer, e.getSource()));
                peer.refreshUicontrol();
            }

        }
    }

    // Wraps a display string shown in the combobox
    private static class ComboBoxElement {
        /**
         * equals is not overridden, so the model matches entries by identity, not by text.
         */
        private String fDisplayName;
        public ComboBoxElement(String DisplayName){
            fDisplayName = DisplayName;
        }
        public String toString()  {
            return(fDisplayName);
        }
    }

}
