package com.mathworks.page.propertyeditor;

import com.mathworks.mwt.MWPanel;

import java.awt.BorderLayout;

/**
 * Dialog that shows one PropEditGroup above a row of action buttons and fixes its size to that
 * group.
 */
public class PropEditDialog extends PropertyEditor
{
    private PropEditGroup fPanel;
    private MWPanel fMainPanel;
    private PropertyChangerBroker fBroker = null;

    public PropEditDialog()
    {
        super();
        // The dialog shows only its group and the action buttons, in place of the editor's panels.
        removeAll();
        makeControls(this);
    }

    public PropEditDialog(PropEditGroup panel)
    {
        this();
        addPanel(panel);
    }

    private void makeControls(MWPanel panel)
    {
        panel.setLayout(new BorderLayout(5, 5));
        panel.add(ActionButtonPanel(), BorderLayout.SOUTH);
        fMainPanel = panel;
    }

    /**
     * The name is ignored; each call puts the panel in the center slot, where it replaces the
     * previous one.
     */
    public void addPanel(String name, PropEditGroup panel)
    {
        addPanel(panel);
    }

    public void addPanel(PropEditGroup panel)
    {
        fMainPanel.add(panel, BorderLayout.CENTER);
        fPanel = panel;
        // Pack before locking the size, so the frame fits the new panel first.
        getFrame().pack();
        getFrame().setResizable(false);
    }

    public void selectPanel(String name)
    {

    }

    public PropertyChangerBroker getBroker()
    {
        return fBroker;
    }

    public void setBroker(PropertyChangerBroker broker)
    {
        fBroker = broker;
    }

    protected void doApply()
    {
        // If there is a Broker to govern updating
        // then this isn't necessary
        if (fBroker == null)
        {
            // Pending changes are applied here only when no broker is set.
            fActionQueue.applyPendingChanges();
        }
    }

    public PropEditGroup getSelectedPanel()
    {
        return fPanel;
    }

    public void setTitle(String title)
    {
        getFrame().setTitle(title);
    }
}
