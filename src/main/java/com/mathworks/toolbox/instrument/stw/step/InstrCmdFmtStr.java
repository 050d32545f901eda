package com.mathworks.toolbox.instrument.stw.step;

import java.util.ResourceBundle;

/** This class encapsulates the menu items in the selection drop down box at the
 * string level for formatting commands to be read from an instrument
 */
public class InstrCmdFmtStr extends com.mathworks.toolbox.stw.enum_.Enum
{
    /** Handle to resource bundle for this class */
    private static final ResourceBundle fResources = ResourceBundle.getBundle("com.mathworks.toolbox.instrument.stw.step.resources.RES_INSTR");
    /** The string format specification */
    public static InstrCmdFmtStr STR      = new InstrCmdFmtStr("%s", fResources.getString( "Instr.CmdFormat.STR" ));
    /** The char format specification*/
    public static InstrCmdFmtStr CHAR     = new InstrCmdFmtStr("%c", fResources.getString( "Instr.CmdFormat.CHAR" ));
    /** The string format specification with newline*/
    public static InstrCmdFmtStr STR_NL   = new InstrCmdFmtStr("%s\\n", fResources.getString( "Instr.CmdFormat.STR_NL" ));
    /** The char format specification with newline*/
    public static InstrCmdFmtStr CHAR_NL  = new InstrCmdFmtStr("%c\\n", fResources.getString( "Instr.CmdFormat.CHAR_NL" ));
    /** The decimal format specification*/
    public static InstrCmdFmtStr DEC      = new InstrCmdFmtStr("%d", fResources.getString( "Instr.CmdFormat.DEC" ));
    /** The decimal format specification with newline*/
    public static InstrCmdFmtStr DEC_NL   = new InstrCmdFmtStr("%d\\n", fResources.getString( "Instr.CmdFormat.DEC_NL" ));

    /**
     * In "%s\\n" the Java escape gives a backslash followed by n, two characters, not a newline.
     * fResources must stay above the constants, which read it while they are created.
     */
    protected InstrCmdFmtStr( String displayValue, String displayName )
    {
        super( displayValue, displayName );
    }
}
