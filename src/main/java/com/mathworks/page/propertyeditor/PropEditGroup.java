package com.mathworks.page.propertyeditor;

import com.mathworks.hg.types.HGHandle;
import com.mathworks.page.utils.MLEval;
import com.mathworks.page.utils.PropertyPair;

import java.awt.Insets;

public abstract class PropEditGroup extends PropEditPanel  implements PropertyChangerBroker
{
    private static final int POPULATE_PROP_PAIR = 21;

    /**
     * Fills a PropertyPair for the current handles, then initializes the changers with it. Any
     * exception is dropped, so the changers stay as they were.
     */
    private class InitializeRunnable implements Runnable {
        public void run() {
            PropertyPair propPair = new PropertyPair(getHandle());
            try {
                propPair.mtPopulate();
                PropEditGroup.this.initialize(propPair);
            } catch (Exception e) {
            }
        }
    }

    private HGHandle[] fHandle = null;

    // Each panel has a list of PropertyChangers called fPropChangers.
    // These are registered by the derived classes.
    private PropertyChangerList fPropChangers = new PropertyChangerList();

    public PropEditGroup()
    {
        super();
        setInsets(new Insets(0, 0, 0, 0));
    }

    /**
     * The arguments of these constructors are ignored; set handles with setHandle.
     */
    public PropEditGroup(HGHandle[] objHandle)
    {
        this();
    }

    public PropEditGroup(PropertyChangerBroker broker)
    {
        super(broker);
        setInsets(new Insets(0, 0, 0, 0));
    }

    public PropEditGroup(PropertyChanger propertyChanger, HGHandle[] objHandle)
    {
        this();
    }

    public PropEditGroup(PropertyChanger propchanger)
    {
        this();
    }

    // Initialize the PropEdit Group given the specified PropertyPair,
    // which contains at least the Object's handle and the required property list.
    public void initialize(PropertyPair pair)
    {
        // pass the property pair onto the PropertyChangers
        fPropChangers.initialize(pair);
    }

    public void initialize()
    {
        // Runs later, once MATLAB is ready, not during this call.
        MLEval.whenMatlabReady(new InitializeRunnable());
    }


    public void setHandle(HGHandle h)
    {
        setHandle(new HGHandle[]{h});
    }

    public void setHandle(HGHandle[] hArray)
    {
        fHandle = hArray;
    }

    public HGHandle[] getHandle()
    {

        // This group's own handles win; the broker's handles are used only when none were set
        // here.
        if (fHandle == null && getBroker() != null)
            return getBroker().getHandle();
        else
            return fHandle;
    }



    // Pop up dialog status

    /**
     * sets the status text of the dialog
     */
    public void setStatusText(String statusText)
    {
        // Needs a broker; with none this throws NullPointerException. The action and change
        // methods fall back instead.
        getBroker().setStatusText(statusText);
    }

    /**
     * sets the status text of the dialog
     */
    public void setStatusText()

    {
        getBroker().setStatusText();
    }


    // Called when an action on a control occurs
    public void propertyActionPerformed(MLEval eval)
    {
        // Always put the actual propertyActionPerformed call on the
        // broker so that we can keep track of things like the modified flag

        if (getBroker() != null)
            getBroker().propertyActionPerformed(eval);
        else
            eval.eval();
    }

    // Called when an action on the control needs to refresh the PropertyPair
    public void propertyActionPerformed(MLEval eval, PropertyPair propPair)
    {
        // With no broker, evaluate first and then re-initialize with the pair, so the changers
        // read the values after the action.
        if (getBroker() != null)
            getBroker().propertyActionPerformed(eval, propPair);
        else
        {
            eval.eval();
            initialize(propPair);
        }

    }

    // Called when there is a change in the value of a control
    public void propertyChanged(PropertyPair propPair)
    {
        // With no broker, the properties are written directly.
        if (getBroker() != null)
            getBroker().propertyChanged(propPair);
        else
            propPair.setProperties();
    }

    public String getPropertyChangerListKey()
    {
        // Uses the runtime class name, so each subclass gets its own key.
        return getClass().getName();
    }

    public boolean updatePanel()
    {
        return true;
    }

    protected boolean closePanel()
    {
        return true;
    }


    protected void applySettings()
    {

    }

    public void setCommandEnabled(int command, boolean bEnable)
    {
        getBroker().setCommandEnabled(command, bEnable);
    }

    public void putPropertyChanger(PropertyChanger pc)
    {
        fPropChangers.put(pc);
    }

    // fPropChangers.put() with specific name
    public void putPropertyChanger(String name, PropertyChanger pc)
    {
        fPropChangers.put(name, pc);
    }

    public void insert(PropertyChanger pc)
    {
        putPropertyChanger(pc);
        // Register first, then route the changer's callbacks to this group.
        pc.setBroker(this);
    }

    protected PropertyChangerList getPropertyChangerList()
    {
        return fPropChangers;
    }

    protected void clearPropertyChangerList()
    {
        fPropChangers.clear();
    }

}
