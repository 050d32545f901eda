package com.mathworks.toolbox.instrument.stw.step;

import java.util.ResourceBundle;

/** This class encapsulates the menu items in the selection drop down box at the
 * write method for sending commands to an instrument
 */
public class InstrCmdWrite extends com.mathworks.toolbox.stw.enum_.Enum
{
    /** UID for serialization/versioning */
    public static final int serialVersionUID = 1;
    /** Version identifier. Default to version 1 */
    public final static int stwVersionID = 1;
    /** Handle to resource bundle for this class */
    private static final transient ResourceBundle fResources = ResourceBundle.getBundle("com.mathworks.toolbox.instrument.stw.step.resources.RES_INSTR");
    /** Use fprintf command */
    public static InstrCmdWrite ASCII   = new InstrCmdWrite("fprintf", fResources.getString( "Instr.CmdType.ASCII" ));
    /** Use fwrite command */
    public static InstrCmdWrite BINARY  = new InstrCmdWrite("fwrite", fResources.getString( "Instr.CmdType.BINARY" ));
    /** Use binblockwrite command */
    public static InstrCmdWrite BINBLOCK  = new InstrCmdWrite("binblockwrite", fResources.getString( "Instr.CmdType.BINBLOCK" ));

    /**
     * fResources must stay above the constants, which read it during static initialization. The
     * first argument names the write command, and the second is the label, whose keys are the same
     * ones InstrCmdRead uses.
     */
    protected InstrCmdWrite( String displayValue, String displayName )
    {
        super( displayValue, displayName );
    }
}
