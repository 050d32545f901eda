package com.mathworks.toolbox.instrument.stw.step;

import java.util.ResourceBundle;

/** This class encapsulates the menu items in the selection drop down box at the
 * read method for reading commands to be read from an instrument
 */
public class InstrCmdRead extends com.mathworks.toolbox.stw.enum_.Enum
{
    /** UID for serialization/versioning */
    public static final int serialVersionUID = 1;
    /** Version identifier. Default to version 1 */
    public final static int stwVersionID = 1;
    /** Handle to resource bundle for this class */
    private static final transient ResourceBundle fResources = ResourceBundle.getBundle("com.mathworks.toolbox.instrument.stw.step.resources.RES_INSTR");
    /** Use fscanf command */
    public static InstrCmdRead ASCII   = new InstrCmdRead("fscanf", fResources.getString( "Instr.CmdType.ASCII" ));
    /** Use fread command */
    public static InstrCmdRead BINARY   = new InstrCmdRead("fread", fResources.getString( "Instr.CmdType.BINARY" ));
    /** Use binblockread command */
    public static InstrCmdRead BINBLOCK   = new InstrCmdRead("binblockread", fResources.getString( "Instr.CmdType.BINBLOCK" ));

    /**
     * fResources must stay above the constants, which read it during static initialization. The
     * first argument names the read command, and the second is the label, whose keys are the same
     * ones InstrCmdWrite uses.
     */
    protected InstrCmdRead( String displayValue, String displayName )
    {
        super( displayValue, displayName );
    }
}
