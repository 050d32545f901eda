/*
 * Shows a MATLAB variable as read-only text. fetchNewData evaluates disp on the variable name
 * asynchronously, and VarNameCO writes the reply, or a default error message, into the text area
 * and then asks the parent VariableView to show this viewer. Of the IVariableViewer edit commands
 * only copy and select-all do anything; cut, paste and delete report false. A popup offering Cut,
 * Copy and Paste is built through a command center set from outside.
 */
package com.mathworks.ide.arrayeditor;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.mwt.MWMenu;
import com.mathworks.mwt.MWTextArea;
import com.mathworks.mwt.command.MWCommandCenter;
import com.mathworks.util.PlatformInfo;
import com.mathworks.util.XSelection;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class DisplayView extends MWTextArea implements IVariableViewer {
    /**
     * Spliced as is into the disp command on every fetch; setVariableName changes it for later
     * fetches only.
     */
    String fVarName;

    /**
     * Resolved once at class load; shown whenever the reply is not text.
     */
    private final static String sDefaultErrorMessage = ArrayViewUtils.getResource("status.Error");

    private Matlab fMatlab;

    /**
     * Refers to this instance so the inner completion observer can pass the viewer to its parent.
     */
    private DisplayView fThis;

    private MWMenu fPopupMenu;

    private MWCommandCenter fCommandCenter;

    public DisplayView(String varname) {
        super();
        fThis = this;
        fMatlab = new Matlab();
        fVarName = varname;
        setName("DisplayView");
        this.getView().setColorMode(2);
        setEditable(false);
        // Both press and release are checked because AWT platforms differ in which of them is the
        // popup trigger.
        this.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                processPopupIfNecessary(evt);
            }

            public void mouseReleased(MouseEvent evt) {
                processPopupIfNecessary(evt);
            }
        });
    }

    final void processPopupIfNecessary(MouseEvent evt) {
        if (evt.isPopupTrigger()) {
            Object source = evt.getSource();
            if (source instanceof Component) {
                // A new menu is built on every trigger; with no command center set, fPopupMenu
                // keeps its last value, and nothing shows if that is null.
                createPopupMenu();
                if (fPopupMenu != null)
                    fPopupMenu.show((Component) source, evt.getX(), evt.getY());
            }
        }
    }

    public void setCommandCenter(MWCommandCenter commandCenter) {
        fCommandCenter = commandCenter;
    }

    private void createPopupMenu() {
        if (fCommandCenter != null) {
            fPopupMenu = new MWMenu("", fCommandCenter);
            fPopupMenu.addMenuItem("Cut", 900);
            fPopupMenu.addMenuItem("Copy", 910);
            fPopupMenu.addMenuItem("Paste", 920);
            fPopupMenu.attachTo(this);
        }
    }

    private static final boolean successful(int execid) {
        return (Matlab.getExecutionStatus(execid) == 0);
    }

    // methods in IVariableViewer

    public void fetchNewData() {
        fetchNewData(null);
    }

    /**
     * vv may be null, as when called through fetchNewData(); the text is then updated but no
     * viewer is shown.
     */
    public void fetchNewData(VariableView vv) {
        // For variable name "a" the command is disp(a); and it is evaluated without blocking.
        String dispCommand = "disp(" + fVarName + ");";
        fMatlab.eval(dispCommand, new VarNameCO(vv));
    }

    class VarNameCO implements CompletionObserver {
        private VariableView fParent;

        public VarNameCO(VariableView vv) {
            fParent = vv;
        }

        public void completed(int execid, Object result) {
            // Starts from the default error text, so a reply that is not a String still shows a
            // message.
            String text = sDefaultErrorMessage;
            if (successful(execid)) {
                // Only success sets black; on failure the foreground keeps its previous color
                // while the text is shown.
                DisplayView.this.setForeground(Color.black);
            }

            // Post result
            if (result instanceof String) {
                text = (String) result;
            }
            DisplayView.this.setText(text);
            if (fParent != null) {
                fParent.showVariableViewer(fThis);
            }
        }
    }

    public void commitEditingCell() { /* no need in DisplayView */
    }

    public boolean isCopyable() {
        // Copy is offered only while some text is selected.
        return (this.getSelText().length() > 0);
    }

    public void doCopy() {
        if (isCopyable()) {
            String str = this.getSelText();

            // Unix systems other than macOS use the X selection; elsewhere the system clipboard is
            // used with no ClipboardOwner.
            if (PlatformInfo.isUnix() && !PlatformInfo.isMacintosh()) {
                XSelection.setSelection(str);
            } else {
                // Try and use the Java Clipboard
                StringSelection ss = new StringSelection(str);

                Toolkit kit = getToolkit();
                Clipboard clip = kit.getSystemClipboard();
                clip.setContents(ss, null); // null == ClipboardOwner
            }
        }
    }

    public boolean isPastable() {
        return false;
    }

    public void doPaste() { /* no need in DisplayView */
    }

    public boolean isCutable() {
        return false;
    }

    public void doCut() { /* no need in DisplayView */
    }

    public boolean isDeletable() {
        return false;
    }

    public void doDelete() { /* no need in DisplayView */
    }

    public void doSelectAll() {
        this.selectAll();
    }

    public void doInsertItems() { /* NA */
    }

    public void doDeleteItems() { /* NA */
    }

    void setVariableName(String varname) {
        fVarName = varname;
    }

}
