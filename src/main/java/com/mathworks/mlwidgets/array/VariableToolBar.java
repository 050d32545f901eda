package com.mathworks.mlwidgets.array;

import com.mathworks.mlwidgets.graphics.PlotPicker;
import com.mathworks.mlwidgets.stack.StackComboBoxPanel;
import com.mathworks.mlwidgets.workspace.WorkspaceCommands;
import com.mathworks.mlwidgets.workspace.graphics.IGraphableInfoProvider;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.widgets.spreadsheet.SpreadsheetToolBar;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Tool bar for variables, with a plot picker and a stack combo box.
 */
public class VariableToolBar extends SpreadsheetToolBar {

    private PlotPicker         fPlotPicker;
    private IGraphableInfoProvider fGIP = null;
    private ListSelectionListener fGraphListener = null; // internal
    private ActionListener fGraphingActionsListener; // external
    
    /** Actions in the form of String constants... */
    public static final String TOOL_BAR_CONTENTS_CHANGED = 
            "TOOL_BAR_CONTENTS_CHANGED";

    private static final String RESDIR = "/com/mathworks/mlwidgets/array/resources/"; //$NON-NLS-1$

    private StackComboBoxPanel fStackComboBox;
    
    /**
     * Constructs a new VariableToolBar to correspond to the given target.
     * @param target target for which a toolbar is required
     */
    public VariableToolBar(Object target) {
        this(target, null);
    }

        
    /**
     * Constructs a new VariableToolBar to correspond to the given target.
     * @param target target for which a toolbar is required
     * @param defaultVectorName the name of the shown variable; if not null,
     * a button is added to go up to its parent
     */
    public VariableToolBar(Object target, String defaultVectorName) {
        super(target);
        
        fPlotPicker = new PlotPicker();
        fPlotPicker.setName("PlotPicker");
        fPlotPicker.setShowingSelectedLabel(true);
        addSeparator();
        add(fPlotPicker);
        // The Up button appears only when a variable name is given. The plot picker and stack box
        // are always added.
        if(defaultVectorName != null)
        {
            addSeparator();
            add(new UpAction(this, defaultVectorName));
        }

        addSeparator();
        fStackComboBox = new StackComboBoxPanel();
        add(fStackComboBox);

        // connect the actions for the initial target
        reassociateActions(target);
    }

    ////////// Implement plotting behavior
    
    public void addActionListener(ActionListener l) {
        // The multicaster chains listeners, and adding null leaves the chain unchanged.
        fGraphingActionsListener = AWTEventMulticaster.add(fGraphingActionsListener, l);
    }

    public void removeActionListener(ActionListener l) {
        fGraphingActionsListener = AWTEventMulticaster.remove(fGraphingActionsListener, l);
    }

    /**
     * The shared listener is created once and reused across targets until cleanup.
     */
    public void reassociateActions(Object newTarget) {
        if (fGraphListener == null) 
            fGraphListener = new GraphListener();
        
        // The old provider loses the listener before the superclass rebinds its actions to the new
        // target.
        if ((fGIP != null) && (newTarget != fGIP))
        {
            fGIP.removeGraphableSelectionListener(fGraphListener);
            fGIP = null;
        }
        super.reassociateActions(newTarget);
        // Targets that are not graphable providers attach no graph listener.
        if (newTarget instanceof IGraphableInfoProvider)
        {
            fGIP = (IGraphableInfoProvider)newTarget;
            fGIP.addGraphableSelectionListener(fGraphListener);
        }
        // Runs on every reassociation, so external listeners always hear TOOL_BAR_CONTENTS_CHANGED
        // after a target change.
        updateComponents();
    }
    
    /** 
     * Remove all assocations with the current target
     */
    public void cleanup()
    {
        super.cleanup();
        if (fGIP != null) {
            fGIP.removeGraphableSelectionListener(fGraphListener);
            fGIP = null;
        }
        // A later reassociateActions builds a new listener.
        fGraphListener = null;
    }
    
    private void updateComponents() 
    {
        if ( (fPlotPicker != null) && (fGIP != null) ) 
        {
            fPlotPicker.setPlottedVars(fGIP.getGraphableNames(),fGIP.getGraphableSizes(),fGIP.getGraphableClasses());
        }
        // Fires on every graphable-selection change as well as on reassociation.
        if (fGraphingActionsListener != null)
            fGraphingActionsListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, TOOL_BAR_CONTENTS_CHANGED));
        
    }

    class GraphListener implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent e)
        {
            updateComponents();
        }
    }
    
    static class UpAction
        extends MJAbstractAction
    {
        private String upVarName;
        private final VariableToolBar toolBar;
        public UpAction(VariableToolBar toolBar, String defaultVarName)
        {
            super(ArrayUtils.getResource("menu.goUp")); //$NON-NLS-1$
            this.toolBar = toolBar;
            setTip(ArrayUtils.getResource("tip.goUp"));//$NON-NLS-1$
            setComponentName("GoUp");//$NON-NLS-1$
            setButtonOnlyIcon(new ImageIcon(this.getClass()
                .getResource(RESDIR + "array_up.gif"))); //$NON-NLS-1$
            if(defaultVarName != null)
            {
                // The parent is the text before the last '.', '{' or '('. For example, "s.a{2}"
                // has '{' at index 3, giving "s.a", and "x(3).b" has '.' at index 4, giving
                // "x(3)". A plain name like "x" has none, so the action stays disabled.
                int idx = defaultVarName.lastIndexOf('.');
                int bidx = defaultVarName.lastIndexOf('{');
                int pidx = defaultVarName.lastIndexOf('(');
                idx = Math.max(idx,Math.max(bidx,pidx));
                if(idx != -1)
                {
                    upVarName = defaultVarName.substring(0,idx);
                }
            }
            setEnabled(upVarName != null);
        }

        public void actionPerformed(ActionEvent e)
        {
            if(upVarName != null)
                WorkspaceCommands.openVariable(upVarName);
        }
    }
    
    public void setArmed(boolean f)
    {
        super.setArmed(f);
        // fStackComboBox is set in the constructor, so it is non-null here.
        fStackComboBox.setArmed(f);
    }
}
