/*
 * Builds fixed text blocks for instrument objects: a notice for an object that has been deleted,
 * and a list of settable properties in which the default among bracketed choices is shown in
 * braces. Every line ends with LINESEP.
 */
package com.mathworks.toolbox.instrument.util;

public class Displays {


    /**
     * Public and not final, so reassigning it changes the line endings of every string built
     * afterwards; it is a bare newline, not the platform line separator.
     */
    public static String LINESEP = new Character('\n').toString();

    /**
     * Starts with an empty line and ends with a line holding a single space.
     */
    public static final String invalidDisplay() {
        StringBuffer sb = new StringBuffer();
        sb.append(LINESEP);
        sb.append(" Invalid instrument object.").append(LINESEP);
        sb.append(" This object has been deleted and cannot be").append(LINESEP);
        sb.append(" connected to the hardware. This object should").append(LINESEP);
        sb.append(" be removed from your workspace with CLEAR.").append(LINESEP);
        sb.append(" ").append(LINESEP);
        return sb.toString();
    }

    /**
     * Shows eosCharCode as the default BytesAvailableFcnMode choice.
     */
    public static String getSetDisplay() {
        return getSetDisplay("eosCharCode");
    }

    /**
     * eosProp becomes the braced default in the BytesAvailableFcnMode line, so
     * getSetDisplay("terminator") yields [ {terminator} | byte ]. A null value is appended as the
     * text null. The block ends with a line of four spaces.
     */
    public static String getSetDisplay(String eosProp) {
        
        StringBuffer sb = new StringBuffer();
        sb.append( "    ByteOrder: [ {littleEndian} | bigEndian ] " ).append(LINESEP);
        sb.append( "    BytesAvailableFcn: string -or- function handle -or- cell array" ).append(LINESEP);
        sb.append( "    BytesAvailableFcnCount" ).append(LINESEP);
        sb.append( "    BytesAvailableFcnMode: [ {" ).append(eosProp).append("} | byte ]" ).append(LINESEP);
        sb.append( "    ErrorFcn: string -or- function handle -or- cell array" ).append(LINESEP);
        sb.append( "    InputBufferSize" ).append(LINESEP);
        sb.append( "    Name" ).append(LINESEP);
        sb.append( "    ObjectVisibility: [ {on} | off ] " ).append(LINESEP);
        sb.append( "    OutputBufferSize" ).append(LINESEP);
        sb.append( "    OutputEmptyFcn: string -or- function handle -or- cell array" ).append(LINESEP);
        sb.append( "    RecordDetail: [ {compact} | verbose ]" ).append(LINESEP);
        sb.append( "    RecordMode: [ {overwrite} | append | index ]" ).append(LINESEP);
        sb.append( "    RecordName" ).append(LINESEP);
        sb.append( "    Tag" ).append(LINESEP);
        sb.append( "    Timeout" ).append(LINESEP);
        sb.append( "    TimerFcn: string -or- function handle -or- cell array" ).append(LINESEP);
        sb.append( "    TimerPeriod" ).append(LINESEP);
        sb.append( "    UserData" ).append(LINESEP);
        sb.append( "    " ).append(LINESEP);
        return sb.toString();
    }

}
