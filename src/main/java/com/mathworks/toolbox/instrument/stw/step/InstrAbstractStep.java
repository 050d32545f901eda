package com.mathworks.toolbox.instrument.stw.step;

import com.mathworks.toolbox.instrument.stw.param.InstrVar;
import com.mathworks.toolbox.stw.AnnotativeObject;
import com.mathworks.toolbox.stw.STWFileReader;
import com.mathworks.toolbox.stw.STWFileWriter;
import com.mathworks.toolbox.stw.param.AbstractVariable;
import com.mathworks.toolbox.stw.param.NullParam;
import com.mathworks.toolbox.stw.step.STWStep;
import com.mathworks.toolbox.stw.step.Test;
import com.mathworks.toolbox.stw.step.TestManager;
import com.mathworks.toolbox.stw.studio.Util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class is an abstract class from which all Instrument-based Steps can
 * inherit allowing shared to to be placed in one location for access from all
 * Instrument-related classes.
 */
public abstract class InstrAbstractStep extends STWStep implements PropertyChangeListener
{
    protected static final ResourceBundle fInstrStepResources   =
            ResourceBundle.getBundle("com.mathworks.toolbox.instrument.stw.step.resources.RES_INSTR");
    /**
     * Never null: setInstrument turns null, or any value that is not an AbstractVariable, into a
     * new NullParam.
     */
    private AbstractVariable fInstrument = new NullParam(); // Instrument Variable
    /**Stores the AnnotativeState for the Instrument */
    private AnnotativeObject.AnnotativeState fInstr_ErrorState = new AnnotativeObject.AnnotativeState( AnnotativeObject.ERROR );
    /**
     * The step's handle makes this MATLAB variable name distinct for each step, for example handle
     * "12" gives "tmp12".
     */
    protected String tmpVar = new String("tmp" + this.getHandle() ); //Temporary Variable for MCode Generation
    protected Test fTest = null;
    /**
     * Constructor to create an InstrAbstractStep
     */
    public InstrAbstractStep()
    {
        fTest = TestManager.getTestManager().getCurrentTest();
        // Without a current test no listener is added, so replaced variables are not tracked.
        if (null != fTest)  fTest.addPropertyChangeListener("variable", this);

        fInstr_ErrorState.setPropertyName("instrument");

        // A NullParam always puts the step into the error state until a real variable is set.
        setInstrument( new NullParam());
    }//End Constructor


    /**
     * Sets the InstrVar for this step
     * @param val the object that is the intrument variable.
     */
    public void setInstrument( Object val )
    {

        AbstractVariable oldInstr = fInstrument;
        fInstrument = (val instanceof AbstractVariable) ? (AbstractVariable) val : new NullParam();
        // An instrument variable that is itself in error also puts the step into the error state.
        if( fInstrument.isError() || fInstrument instanceof NullParam )
        {
            addState( fInstr_ErrorState );
            fInstr_ErrorState.setMessage(fInstrStepResources.getString("Step.InstrVar.Needed"));
        }
        else
        {
            removeState( fInstr_ErrorState );
            fInstr_ErrorState.setMessage("");
        }
        // The event carries the NullParam substitute, never the raw argument.
        firePropertyChange( "instrument", oldInstr, fInstrument );
    }//End setInstrument

    /**
     * gets the InstrVar for this step
     * @return the vatiable describing the instrument
     */
    public  AbstractVariable getInstrument()
    {
        return fInstrument;
    }//End getInstrument

    /**
        * {@inheritDoc}
        * <p>If you override <code>destroy()</code>, be sure to call super.destroy()
        * to perform necessary cleanup.</p>
    */
    @Override
    public void destroy() throws Throwable
    {
        if (null != fTest)  fTest.removePropertyChangeListener("variable", this);
        super.destroy();
    }//End destroy


    public String getInstrumentMcode()
    {
        String ic = new String("");
        if ( getInstrument() instanceof InstrVar )
        {

            // getCreationTime is 0.0 when the InstrVar has no instrument, so the generated
            // instrfind then searches for CreationTime 0.0.
            ic =
                    new String(
                    "% find the instrument based on the CreationTime property\n"
                    + tmpVar + ".Instrument = instrfind('CreationTime', " + ((InstrVar)getInstrument()).getCreationTime() + ");\n"
                    + "% store the properties for this instrument for later use\n"
                    + tmpVar + ".InstrProps = get(" + tmpVar + ".Instrument); \n"
                    + "% if the interface is currently closed open it\n"
                    + "if(strcmp(" + tmpVar + ".InstrProps.Status, 'closed') == 1);\n"
                    + "  fopen(" + tmpVar + ".Instrument);\n"
                    + "end\n");
        }
        else
            Util.showErrDialog(new IllegalArgumentException( fInstrStepResources.getString( "InstrWrite.Instrument.ErrInvalid" ) ), null);
        // The result is empty when the instrument is not an InstrVar.
        return ic;
    }


    /**
     * Method for loading the step data, including the instrument variable
     * referenced by its handle.
     */
    public void load( final Test test, Node resourceNode )
    {

        super.load(test, resourceNode);
        // save writes this handle, or an empty one when the instrument is not an InstrVar.
        String resourceHandle = STWFileReader.getValue( resourceNode, "InstrVarHandle");
        com.mathworks.toolbox.stw.Node variable = TestManager.getTestManager().findNode(test, resourceHandle);

        // The cast throws ClassCastException if the node found is not an AbstractVariable.
        setInstrument( (variable == null) ? new NullParam() : (AbstractVariable) variable );


    }//End Load

    /**
     * This method handles the event of saving a node and all its related children/parents, into a file
     * <p>
     *
     * @param fileWriter - The FileWriter associated with this node
     * @param parent - The Document parent Element associated with this node
     *
     *  @return
     *  Element - The Document Element
     *
     */
    public Element save(STWFileWriter fileWriter, Element parent)
    {
        Element element = super.save(fileWriter, parent);

        //Store off the handle of the resource var
        AbstractVariable variable = getInstrument();
        if( variable instanceof InstrVar )
            fileWriter.addNode(element, "InstrVarHandle", variable.getHandle());
        else
            fileWriter.addNode(element, "InstrVarHandle", "");

        return element;
    }//End Save

    public  void propertyChange( PropertyChangeEvent evt )
    {
        //This is a hack to reset the instrument property if the parent changes
        Object oldVar = evt.getOldValue();
        // When the variable this step uses is replaced, its replacement is taken; one that is not
        // an AbstractVariable becomes a NullParam.
        if( oldVar instanceof com.mathworks.toolbox.stw.Node
                && ((com.mathworks.toolbox.stw.Node) oldVar).getHandle().equals(getInstrument().getHandle()) )
            setInstrument( evt.getNewValue() );

        // Setting the same variable again rechecks whether it is in error and updates the step's
        // error state.
        if( "state".compareTo(evt.getPropertyName()) == 0 )
            setInstrument( getInstrument() );
    }
}//End InstrAbstractStep
