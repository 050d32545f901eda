package com.mathworks.toolbox.instrument.stw.step;

import java.util.ResourceBundle;

/** This class encapsulates the menu items in the selection drop down box at the
 * binary level for formatting commands to be read from an instrument
 */
public class InstrCmdFmtBin extends com.mathworks.toolbox.stw.enum_.Enum
{
    /** Handle to resource bundle for this class */
    private static final ResourceBundle fResources = ResourceBundle.getBundle("com.mathworks.toolbox.instrument.stw.step.resources.RES_INSTR");
    /** The 1-byte signed char specification, read as an integer in the range -128 to 127*/
    public static InstrCmdFmtBin SCHAR    = new InstrCmdFmtBin("schar", fResources.getString( "Instr.CmdFormat.SCHAR" ));
    /** The 1-byte signed char specification, read as an integer in the range -128 to 127*/
    public static InstrCmdFmtBin INT8    = new InstrCmdFmtBin("int8", fResources.getString( "Instr.CmdFormat.INT8" ));
    /** The 2-byte signed integer specification in the range -32768 to 32767 */
    public static InstrCmdFmtBin INT16    = new InstrCmdFmtBin("int16", fResources.getString( "Instr.CmdFormat.INT16" ));
    /** The 4-byte signed integer specification in the range -2147483648 to 2147483647 */
    public static InstrCmdFmtBin INT32    = new InstrCmdFmtBin("int32", fResources.getString( "Instr.CmdFormat.INT32" ));
    /** The 1-byte Unsigned char specification, read as an integer in the range 0 to 255*/
    public static InstrCmdFmtBin UCHAR    = new InstrCmdFmtBin("uchar", fResources.getString( "Instr.CmdFormat.UCHAR" ));
    /** The 1-byte Unsigned char specification, read as an integer in the range 0 to 255*/
    public static InstrCmdFmtBin UINT8    = new InstrCmdFmtBin("uint8", fResources.getString( "Instr.CmdFormat.UINT8" ));
    /** The 2-byte Unsigned integer specification in the range 0 to 65535 */
    public static InstrCmdFmtBin UINT16    = new InstrCmdFmtBin("uint16", fResources.getString( "Instr.CmdFormat.UINT16" ));
    /** The 4-byte Unsigned integer specification in the range 0 to 4294967295 */
    public static InstrCmdFmtBin UINT32    = new InstrCmdFmtBin("uint32", fResources.getString( "Instr.CmdFormat.UINT32" ));
    /** The 4-byte float specification with precision 6 to 9 digits*/
    public static InstrCmdFmtBin FLOAT    = new InstrCmdFmtBin("float", fResources.getString( "Instr.CmdFormat.FLOAT" ));
    /** The 8-byte double specification with precision 15 to 17 digits*/
    public static InstrCmdFmtBin DOUBLE    = new InstrCmdFmtBin("double", fResources.getString( "Instr.CmdFormat.DOUBLE" ));

    /**
     * fResources is declared before the constants, and static fields initialize in textual order;
     * moved below them, it would still be null and the constants would throw NullPointerException.
     */
    protected InstrCmdFmtBin( String displayValue, String displayName)
    {
        // The first argument is the format value the item stands for; the second is the localized
        // label read from RES_INSTR.
        super(displayValue, displayName );
    }
}
