package com.mathworks.toolbox.instrument.stw.param;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.InstrumentObjectListener;
import com.mathworks.toolbox.instrument.stw.step.InstrumentEditor;
import com.mathworks.toolbox.stw.AnnotativeObject;
import com.mathworks.toolbox.stw.MatlabWorker;
import com.mathworks.toolbox.stw.STWFileReader;
import com.mathworks.toolbox.stw.STWFileWriter;
import com.mathworks.toolbox.stw.messaging.MessageService;
import com.mathworks.toolbox.stw.param.AbstractResource;
import com.mathworks.toolbox.stw.step.Test;
import com.mathworks.toolbox.stw.step.TestManager;
import com.mathworks.toolbox.stw.studio.DefaultCustomizer;
import com.mathworks.toolbox.stw.studio.Util;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class defines an Instrument Variable
 *
 */
public class InstrVar extends AbstractResource implements InstrumentObjectListener
{
    /** Handle to the resource bundle for this class */
    protected static final ResourceBundle fInstrVarResources =
            ResourceBundle.getBundle("com.mathworks.toolbox.instrument.stw.param.resources.RES_INSTRVARS");
     /** Keeps track of what test this parameter is a member of */
    private Test fCurrentTest;
    /** Keeps track of the underlying resource (in this case an Instrument object) */
    private Instrument fInstrument = null;
    /** Keeps track of the creationTime. */
    private double fCreationTime = 0.0;
    /** Stores the AnnotativeState for the Instrument */
    private AnnotativeObject.AnnotativeState fInstr_ErrorState = new AnnotativeObject.AnnotativeState( AnnotativeObject.ERROR );

    /**
     * Constructor
     */
    public InstrVar()
    {
        // A new variable has no instrument, so it starts in the error state; setInstrument removes
        // that state once an instrument is set.
        fInstr_ErrorState.setPropertyName("instrument");
        fInstr_ErrorState.setMessage(fInstrVarResources.getString("Instrument.Null"));
        addState(fInstr_ErrorState);

        //Listen for the instument being added/removed
        Instrument.addInstrumentObjectListener(this);

        //Find an accurate parameter label (a label not already being used)
        //Loop through all parameters in test until we come up with a sequential label not in use
        //Start searching at 1, or at the current variable count + 1 if there is a current test
        fCurrentTest = TestManager.getTestManager().getCurrentTest();
        // With no current test this is always "Instrument1" and the loop never runs; with 3
        // variables it starts at "Instrument4" and moves to "Instrument5" and so on while the name
        // is taken.
        int startIdx = (fCurrentTest == null) ? 1 : (fCurrentTest.getVariableCount() + 1);
        String paramName = new String("Instrument"+startIdx);
        for (int i = startIdx; fCurrentTest != null && fCurrentTest.isVariable(paramName);)
            paramName = new String("Instrument"+(++i));
        setName(paramName);

        // The customizer must exist before it is registered, and it listens so that "instrument"
        // changes resync its combo box and border.
        setCustomizer(new InstrVarCustomizer(this));
        addPropertyChangeListener(fCustomizer);

        putIcon("readyIcon", new ImageIcon(this.getClass().getResource("resources/InstrVar.gif")));
        putIcon("errorIcon", new ImageIcon(this.getClass().getResource("resources/InstrVarError.gif")));
    }//End Constructor

    /** Gets the resource.
     * @return the name of the instrument object, or an empty string if there is none. */
    public Object getResource()
    {
        // This gives the instrument's name, not the Instrument object.
        return (fInstrument == null) ? "" : fInstrument.getName();
    }

    /** Sets the resource; does nothing.
     * @param obj the object that is set as the resource. */
    public void setResource(Object obj)
    { }

    /**
     * Sets the instrument object to be associated with this InstrVar.
     * Calling this with null will clear the Instrument Var.
     * @param instr the instrument object.
     */
    public synchronized void setInstrument(final Instrument instr)
    {
        //If both the new instrument is null, and the current instrument is null, do nothing
        if ( (fInstrument==null) && (instr==null) )
            return;

        // The old value is captured before the overwrite so the property change event can carry
        // both values.
        final Instrument oldInstr = fInstrument;
        fInstrument = instr;

        // instanceof is false for null, so the else branch is the clearing path.
        if (instr instanceof Instrument)
        {
            fInstr_ErrorState.setMessage("");

            // The creation time is the key used to reattach a re-added instrument and to find it
            // again after save and load.
            setCreationTime(instr.getUniqueCreationTime());
            this.removeState(fInstr_ErrorState);
        }
        else
        {
            fInstr_ErrorState.setMessage(fInstrVarResources.getString("Instrument.Null"));
            // 0.0 means "no instrument"; instrumentObjectAdded ignores every object while the time
            // is 0.0.
            setCreationTime(0.0);
            this.addState(fInstr_ErrorState);
        }
        // The customizer reacts to this event by resyncing its combo box and border.
        this.firePropertyChange("instrument", oldInstr, instr);
    }

    /**
     * Gets the instrument object referenced by this instrument variable
     * @return the instrument object.
     */
    public synchronized Instrument getInstrument()
    {
        return fInstrument;
    }

    /**
     * Gets the creationTime for the current instrument object
     * This will return 0.0 if there is no instrument object present
     * @return the creation time.
     **/
    public double getCreationTime()
    {
        return fCreationTime;
    }

    /**
     * Sets the CreationTime Property
     **/
    private void setCreationTime(double val)
    {
        fCreationTime = val;
    }

    //Listen for the instument being added or removed
    /**
     * Resets the current instrument object if an instrumentObject with my
     * creationTime is added
     * @param obj the instrument object that was added to the resource list
     */
    public void instrumentObjectAdded(final Instrument obj, final String InterfaceName, String InterfaceNumber)
    {
        // The match uses exact double equality on the stored creation time.
        if ( (getCreationTime() != 0.0) && (obj.getUniqueCreationTime() == getCreationTime()) )
        {
            // setInstrument runs on the event dispatch thread because its property change event
            // updates Swing components.
            javax.swing.SwingUtilities.invokeLater(new Runnable(){
                public void run()
                {
                    setInstrument(obj);
                }
            });
        }
    }

    /**
     * Clears the current instrument object if it is the one that was deleted
     * @param obj the instrument object that was deleted from the resource list
     */
    public void instrumentObjectDeleted(final Instrument obj, final String InterfaceName, final String InterfaceNumber)
    {
        // getInstrument may be null here, and equals then gives false, so nothing is cleared.
        if (obj.equals(getInstrument()) )
        {
            javax.swing.SwingUtilities.invokeLater(new Runnable(){
                public void run()
                {
                    // Clearing also resets the creation time to 0.0, so a later add of this same
                    // object will not reattach it.
                    setInstrument(null);
                }
            });
        }
    }

    /**
     * Unregister this instrument object from the resource list
     * overrides destroy
     */
    public void destroy() throws Throwable
    {
        // The listener list is static, so without removing this it would keep this variable
        // reachable and keep calling it after destroy.
        Instrument.removeInstrumentObjectListener(this);
        super.destroy();
    }
    /**
     * The name of the parameter that can be displayed.
     * @return The name of the parameter
     */
    public static String getDisplayName()
    {
        return fInstrVarResources.getString("InstrVar.Type.Value");
    }

    /**
     * Method for getting the type of this object.
     * @return the string to display in the type column of a table
     */
    public String getType()
    {
        return "InstrVar";
    }

    /**
     * a customizer specifically to handle an Instrument Variable.
     */
    private static class InstrVarCustomizer extends DefaultCustomizer
    {

        /** Instrument drop down box **/
        private InstrumentEditor fInstrumentEditor;
        private MJComboBox fInstrumentComboBox;      //reduces the # of instanceof checks

        /** The listener that will handle actions. */
        private ActionListener listener;
        private final InstrVar instrVar;

        /**
         * Constructor.
         * Creates a customizer from the polymorphic object passed in.
         * Creates the instrument selection drop down box
         * @param param the parent object.
         */
        private InstrVarCustomizer(InstrVar param)
        {
            super(param,false);
            instrVar=param;
            fInstrumentEditor = new InstrumentEditor();
            fInstrumentComboBox = fInstrumentEditor.getComboBox();
            listener = new ComboBoxListener();

            //Save the original border for easy reset
            fInstrumentComboBox.putClientProperty("OriginalBorder", fInstrumentComboBox.getBorder());

            //populate the current set of instruments
            fInstrumentEditor.setValue(param.getInstrument());

            //set the correct border
            updateBorder();

            //Add the listener to the combo box
            fInstrumentComboBox.addActionListener(listener);

            //Add the custom editor to the panel
            Util.addComponent(this, Util.constructLabel("InstrVar.Instrument",
                fInstrVarResources), 0, 2, 0, 0, 1, 1,
                GridBagConstraints.NONE, new Insets(3, 0, 0, 0), GridBagConstraints.WEST);
            Util.addComponent(this, fInstrumentEditor.getCustomEditor(), 0, 3, 0, 0, 1, 1,
                GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 0), GridBagConstraints.NORTH);
            Util.addComponent(this, new MJPanel(), 0, 4, 1, 1, 1, 1,
                GridBagConstraints.BOTH, new Insets(3, 0, 0, 0), GridBagConstraints.NORTH);
        }// end constructor

        /**
         * Performs instrument selection response functionality
         */
        private class ComboBoxListener implements ActionListener
        {
            public void actionPerformed(ActionEvent evt)
            {
                // This runs on every combo box action, including those raised by setValue, which
                // is why propertyChange detaches it first.
                instrVar.setInstrument((Instrument)fInstrumentEditor.getValue());
            }
        }// end ComboBoxListener class

        /**
         * Sends a destroy call to the customizer's custom editor
         */
        public void destroy()
        {
            fInstrumentEditor.destroy();
        }

        /**
         * Method that will handle events from the custom editor panel
         * Resets the customizer custom editor when parameter
         * instrument is dropped or added
         * @param param property change event passed from the custom editor panel
         */
        public void propertyChange(PropertyChangeEvent param)
        {
            super.propertyChange(param);

            // Only "instrument" changes resync the combo box; other properties are left to the
            // superclass.
            if (param.getPropertyName().compareTo("instrument") == 0)
            {
                // Detached while setValue runs so the resulting action event does not call
                // setInstrument again and loop back here.
                fInstrumentComboBox.removeActionListener(listener);

                fInstrumentEditor.setValue((instrVar).getInstrument());
                //set the correct border
                updateBorder();

                fInstrumentComboBox.addActionListener(listener);
            }
        }//end propertyChange()

        /**
         * Sets the correct border for the instrument drop down box
         */
        private void updateBorder()
        {
            // The error state was given the property name "instrument", and that is the name
            // checked here.
            if (instrVar.isError("instrument"))
            {
                fInstrumentComboBox.setBorder(Util.getErrorBorder());
                fInstrumentComboBox.setToolTipText(instrVar.getErrorMessage("instrument"));
            }
            else
            {
                // This restores the border that the constructor saved under "OriginalBorder".
                fInstrumentComboBox.setBorder((Border)fInstrumentComboBox.getClientProperty("OriginalBorder"));
                fInstrumentComboBox.setToolTipText("");
            }
        }// end updateBorder()

    }//End InstrVarCustomizer

    /**
     * This method loads the InstrVar for the specified test from the specified position
     * within the relative DOM tree.
     *
     * @param test  test to which this node belongs
     *
     */
    public void load( final Test test, Node sourceNode )
    {
        super.load(test, sourceNode);
        //get the instruments if possible
        Vector instrList = Instrument.jinstrfind();

        //Get the uniqueCreationTime of the desired instrument
        String time = STWFileReader.getValue( sourceNode, "UniqueCreationTime" );
        // save writes an empty value when there is no instrument, and in that case nothing is
        // restored.
        if (!"".equals(time))
        {
            // new Double throws NumberFormatException if the stored text is not a number.
            final double creationTime = new Double( time ).doubleValue();
            setCreationTime(creationTime);
            //Can't set the instrument if there aren't any in the system yet
            if (instrList == null || instrList.size() <= 0)
                return;
            //Loop through the instrument list and find an instrument matchign the
            //INSTRUMENT CREATION TIME
            for (Enumeration e = instrList.elements(); e.hasMoreElements();)
            {
                final Instrument thisInstrument = (Instrument)e.nextElement();

                // save writes the time with Double.toString, which parses back to exactly the same
                // double, so exact equality works here.
                if (thisInstrument.getUniqueCreationTime() == creationTime)
                {
                    //If we're in EDT, set the instrument, otherwise invoke later
                    if ( SwingUtilities.isEventDispatchThread() )
                    {
                        // On the event dispatch thread the instrument is set directly.
                        setInstrument(thisInstrument);
                        return;
                    }
                    else
                    {
                        if (SwingUtilities.isEventDispatchThread())
                        {
                            setInstrument(thisInstrument);
                            break;
                        }
                        else
                        {
                            // Off the event dispatch thread the set is deferred, so load returns
                            // before the instrument is attached.
                            SwingUtilities.invokeLater( new Runnable() {
                                public void run(){
                                    setInstrument( thisInstrument );
                                }
                            });
                            // Only the first instrument with a matching creation time is used.
                            break;
                        }
                    }
                }
            }
        }
        return;
    }//End load method()

    /**
     * This method saves the InstrVar into the specified
     * part of the relative DOM tree.
     *
     * @param fileWriter  the file writer used for saving
     * @param parent  the parent element
     * @return the parent element
     */
    public Element save(final STWFileWriter fileWriter, Element parent)
    {
        Element nodeElement = super.save(fileWriter, parent);
        final Instrument curInstrument = getInstrument();
        if (curInstrument instanceof Instrument)
        {
            final Double creationTime = new java.lang.Double( curInstrument.getUniqueCreationTime() );
            // Double.toString switches to scientific form, such as "1.0E7" for 10000000, and new
            // Double in load accepts that form.
            fileWriter.addNode( nodeElement,"UniqueCreationTime", creationTime.toString() );

            // The MATLAB save runs on a worker, bracketed by MATLABbusy and MATLABdone messages,
            // so save does not wait on MATLAB.
            MatlabWorker saveObjSetupThread = new MatlabWorker(){
                public void construct()
                {
                    MessageService.getService().publish("InstrVar", "MATLABbusy", "", "1",0);
                    try
                    {
                        String fileName = fileWriter.getTestFile().getCanonicalPath();
                        // The MATLAB file name comes from the test file's canonical path with
                        // ".stm" replaced by ".mat".
                        fileName = com.mathworks.toolbox.stw.Node.stringReplace( fileName, ".stm", ".mat" );
                        Matlab.mtFeval("instrgate",new Object[]{"privateSaveInstr", fileName, creationTime}, 0);
                    }
                    catch (Exception ex)
                    {
                        // The exception is caught, so construct always returns normally.
                        Util.showErrDialog(ex,null);
                    }
                }

                public void finished(java.lang.Object obj)
                {
                    MessageService.getService().publish("InstrVar", "MATLABdone", "", "1",0);
                }
            };

            // save returns before the MATLAB save has finished.
            saveObjSetupThread.start();
        }
        else
        {
            // load reads this empty value as "no instrument".
            fileWriter.addNode( nodeElement,"UniqueCreationTime", "" );
        }
        // This records this class's fully qualified name with the node.
        fileWriter.addNode( nodeElement,"ClassPath", "com.mathworks.toolbox.instrument.stw.param.InstrVar" );
        // parent is returned, not nodeElement.
        return parent;
    }//End save method()
}
