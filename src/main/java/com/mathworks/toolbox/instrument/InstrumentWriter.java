package com.mathworks.toolbox.instrument;

import com.mathworks.toolbox.instrument.events.ICEvent;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.util.Calendar;
import java.util.Vector;

/**
 * Accesses to the Vector that holds all the output data go through
 * synchronized methods. The setBytesToOutput/getBytesToOutput/
 * setOutputBufferSize/getOutputBufferSize/setValuesSent/getValuesSent
 * methods are not synchronized themselves.
 */
public abstract class InstrumentWriter extends Instrument {


    /** Buffer which holds the queued output data */
    protected Vector outputBufferData = new Vector();

    /** Write Transfer Mode - 0 (synchronous) or 1 (asynchronous) */
    protected int writeTransferMode = SYNCHRONOUS;

    /** Destroys the Instrument object. */
    public void dispose()
       throws TMException
    {
        // The buffer is set to null after disposal, so any later write, read or flush that touches
        // outputBufferData throws NullPointerException.
        super.dispose();
        outputBufferData.removeAllElements();
        outputBufferData = null;
    }

    /** Sets the BytesToOutput property value. */
    public final void setBytesToOutput(int propertyValueInt)
       throws TMException
    {
        // BytesToOutput is read-only here and this setter never assigns it. Only queuing, flushing
        // and setOutputBufferSize change it.
        Instrument.displayError(createReadOnlyPropertyError("BytesToOutput"));
    }


    /**
     *  This property contains the number of bytes in the output buffer.
     *  It is read-only.
     */
    public final int getBytesToOutput() {

        return bytesToOutput;
    }



    /** Sets the OutputBufferSize property value. */
    public final void setOutputBufferSize(int propertyValueInt)
       throws TMException
    {
        // The open check comes before the range check, so an open object reports the open error
        // even for an invalid size.
        if (status == OPEN){
            throw new TMException("OutputBufferSize cannot be set while OBJ is open.");
        }
        if (propertyValueInt < 1) {
            throw new TMException("OutputBufferSize must be greater than or equal to 1.");
        }
        outputBufferSize = propertyValueInt;

        // The event is posted before BytesToOutput is reset, so listeners still see the old count.
        postPropertyChangedEvent("OutputBufferSize", new Integer(outputBufferSize));

        // Since the Output Buffer size changes, reset BytesToOutput property
        bytesToOutput = 0;

    }

      /**
     *  This property specifies the size of the output buffer and is used to determine the maximum amount of data that can be written to an instrument.
     */
    public final int getOutputBufferSize() {

        return outputBufferSize;
    }

    /** Sets the ValuesSent property value. */
	public final void setValuesSent(int propertyValueInt)
       throws TMException
    {
        Instrument.displayError(createReadOnlyPropertyError("ValuesSent"));
    }

    /**
    * This property specifies the number of values that have been written to the instrument.
    *
    *  The ValuesSent property value is updated by the fprintf, fwrite, and binblockwrite functions.
    */
    public final int getValuesSent() {

        return valuesSent;
    }

  /**
   *    Store data in Output Buffer.
   *    Each entry is stored as the count, the data type and the data.
   *    The method is synchronized, like the other methods
   *    accessing the output vector, to keep the Vector Thread safe.
   */
    protected synchronized void putDataInOutputVector(Object data, int count, int dataType)
       throws Exception {

        // Each entry takes three consecutive elements: Double count, Integer type, then the data.
        // The readers below only look at indices 0 to 2, which is the first entry. For example, if
        // DATASIZE[dataType] is 2, a count of 4 adds 8 to bytesToOutput.
        outputBufferData.addElement(new Double(count));
        outputBufferData.addElement(new Integer(dataType));
        outputBufferData.addElement(data);

        // Increment bytesToOutput to reflect the number of bytes
        // in the output buffer
        bytesToOutput += count * Instrument.DATASIZE[dataType];

        // Only objects that support asynchronous operations wake the Poller timer after queuing.
        if (this.supportsAsynchronousOperations()) {
            Poller.wakeUpTimer();
        }
    }

    protected synchronized boolean dataAvailableOutputVector()
       throws Exception
    {
        return !(outputBufferData.isEmpty());
    }

    /**
     * Precondition: the vector is not empty. Otherwise Vector.elementAt throws
     * ArrayIndexOutOfBoundsException. Read the count and type before the object, because reading
     * the object empties the vector.
     */
    protected synchronized double getDoubleFromOutputVector()
    {
        return ((Double)outputBufferData.elementAt(0)).doubleValue();
    }

    protected synchronized int getIntFromOutputVector()
    {
        return ((Integer)outputBufferData.elementAt(1)).intValue();
    }

    protected synchronized Object getObjectFromOutputVector()
    {
        Object data=outputBufferData.elementAt(2);
        // Taking the data clears the whole vector, including any entries after the first, and sets
        // bytesToOutput to 0.
        flushOutputVector();
        return data;
    }

    protected synchronized void flushOutputVector()
    {
        for(int i=0; i<outputBufferData.size(); i++){
            Object nullObj = outputBufferData.elementAt(i);
            nullObj=null;
        }
        // Both the vector and bytesToOutput are cleared under the object lock, so they change
        // together.
        outputBufferData.removeAllElements();
        bytesToOutput = 0;
    }

    /**
     *  Purges all data from the output buffer of the instrument.
     *
     *  Any buffered data that has not been output is purged and the
     *  TransferStatus is set to idle. If data was pending in asynchronous
     *  mode and an OutputEmpty action is configured, the OutputEmpty event
     *  is executed.
     */
    public final void flushoutput()
    throws TMException
    {
        if (!isvalid()) {
            Instrument.displayError("Instrument object OBJ is an invalid object.");
        }

        // Capture the count before flushing, because flushOutputVector sets it to 0. The saved
        // value decides whether OutputEmpty fires.
        int currentBytesToOutput = bytesToOutput;

        flushOutputVector();
        hardwareFlushOutput();

        this.transferStatus = IDLE;

        // OutputEmpty fires only if data was pending, outputEmptyFcn differs from
        // Instrument.ACTION, and the last write was asynchronous. writeTransferMode holds the mode
        // of the latest writeAscii or writeBinary call.
        if (currentBytesToOutput > 0  && 
            !(this.outputEmptyFcn).equals(Instrument.ACTION) && 
                (this.writeTransferMode == ASYNCHRONOUS)) {
            this.eventTime = Calendar.getInstance();
            executeEvent(OUTPUT_EMPTY_FCN, "OutputEmpty", this.eventTime ,
                         new ICEvent("OutputEmpty", Instrument.constructClockVector(this.eventTime)));
        }
        bytesToOutput=0;
   }

  /**
    *  Writes ASCII text built from the format arguments to the instrument.
    */
    public final void fprintf(Object[] formatArgs, int transferMode)
       throws Exception
    {

        verifyObjectState();

        if (this.supportsAsynchronousOperations()) {
            Poller.wakeUpTimer();
        }

        // A null argument writes nothing, but the state check and the Poller wake have already
        // run.
        if (formatArgs == null){
            return;
        }

        verifyWriteOperation(transferMode);

        fprintfHelper(getAsciiMessage(formatArgs), transferMode);

    }

    public final void fprintf( String formattedString, int transferMode)
        throws Exception {

        verifyObjectState();

        if (this.supportsAsynchronousOperations()) {
            Poller.wakeUpTimer();
        }

        if (formattedString == null){
            return;
        }

        verifyWriteOperation(transferMode);

        fprintfHelper(getAsciiMessage(formattedString), transferMode);

    }

    private void fprintfHelper(String asciiMessage, int transferMode)
       throws TMException
    {

        int msgLength = (transferMode == ASYNCHRONOUS) ? asciiMessage.getBytes().length : asciiMessage.length();

        // Example: with OutputBufferSize 512 and BytesToOutput 500, a 13-character message is
        // rejected and a 12-character one is accepted. The check uses the character count, or
        // the default-charset byte count that is queued for asynchronous writes.
        if (msgLength > (outputBufferSize-bytesToOutput)) {
            throw new TMException("The number of bytes written must be less than or " +
                                "equal to OutputBufferSize-BytesToOutput.");
        }

        if (msgLength==0)
            return;

        // The transfer status is marked active only for asynchronous writes, before any data is
        // written.
        if (transferMode == ASYNCHRONOUS) {
           updateWriteTransferStatus(true);
        }

        Integer sent = null;
        Object[] hwData = writeAscii(asciiMessage, transferMode);
        // The writeAscii result is [0] text, [1] values written, [2] error message. Asynchronous
        // writes report 0 values, so queued text does not raise valuesSent here.
        int valuesWritten =((Integer) hwData[1]).intValue();
        valuesSent += valuesWritten;
        
        // data logging
        this.writeRawDataToFile(asciiMessage, ">");

        String errorMsg = (String) hwData[2];
        if (!errorMsg.equals("")) {
            throw new TMException(errorMsg);
        }


    }

    /**
     *  Writes binary data to the instrument.
     */
    public final  void fwrite(Object data,
                              int count,
                              int dataType,
                              int transfer,
                              int format)
       throws Exception
    {

        verifyObjectState();

        if (this.supportsAsynchronousOperations()) {
            Poller.wakeUpTimer();
        }

        // A zero count returns before verifyWriteOperation, after the Poller wake.
        if (count == 0)
            return;

        try {
            verifyWriteOperation(transfer);
        } catch(TMException tme) {
            // Only the message of the original exception is kept.
            throw new TMException(tme.getMessage());
        }

        // The byte size is count times DATASIZE[dataType]. A dataType outside DATASIZE throws
        // ArrayIndexOutOfBoundsException.
        if ((count * Instrument.DATASIZE[dataType]) > (outputBufferSize-bytesToOutput)) {
            throw new TMException("The number of bytes written must be less than or " +
                                "equal to OutputBufferSize-BytesToOutput.");
        }

        if (transfer == ASYNCHRONOUS) {
           updateWriteTransferStatus(true);
        }

        Integer sent = null;

        Object[] hwData = writeBinary(data, count, dataType, transfer);
        // The writeBinary result is [0] values written, [1] error message.
        int valuesWritten =((Integer) hwData[0]).intValue();
        valuesSent += valuesWritten;
        String errorMsg = (String)hwData[1];

        this.writeRawDataToFile(data, count, dataType, ">", "", format);

        // any error handling
        if (!errorMsg.equals("")) {
            throw new TMException(errorMsg);
        }
        hwData=null;
    }

    public final void binblockwrite(Object data, int count, 
        int dataType, int tag, Object[] formatArgs)
       throws Exception
    {

        verifyObjectState();

        // Binary block writes are always synchronous (mode 0) and never wake the Poller.
        if (count == 0)
            return;

        try {
            verifyWriteOperation(SYNCHRONOUS);
        } catch(TMException tme) {
            // Errors are passed to displayError instead of being rethrown.
            Instrument.displayError(tme.getMessage());
        }

        // Example: count 100 with DATASIZE 4 gives 400 bytes, which has 3 digits, so the header is
        // "#3400".
        int numOfBytesToWriteInHeader = Instrument.DATASIZE[dataType] * count;
        int numOfDigitsInHeader  = (Integer.toString(numOfBytesToWriteInHeader)).length();
        String header =
            "#" + numOfDigitsInHeader + numOfBytesToWriteInHeader;

        String asciiMessage = "";

        if (formatArgs!=null){
            asciiMessage = getAsciiMessage(formatArgs);
        }

        int asciiLen = asciiMessage.length();

        // The room check covers the ASCII prefix, the header and the binary data together.
        if (((count * Instrument.DATASIZE[dataType]) + header.length() +
             asciiLen) > (outputBufferSize-bytesToOutput)) {
            throw new TMException("The number of bytes written must be less than or " +
                                "equal to OutputBufferSize-BytesToOutput.");
        }

        String errorMsg = "";
        // Write order is the optional ASCII prefix, then the header, then the binary data. Only
        // the prefix and the binary data are logged.
        if (!asciiMessage.equals("")) {
            Object[] hwData = writeAscii(asciiMessage, SYNCHRONOUS);
            int valuesWritten =((Integer) hwData[1]).intValue();
            valuesSent += valuesWritten;
            // data logging
            this.writeRawDataToFile( asciiMessage, ">");
            errorMsg = (String) hwData[2];
            if (!errorMsg.equals(""))
                Instrument.displayError(errorMsg);
        }
        Object[] hwData = writeAscii(header, SYNCHRONOUS);
        int valuesWritten =((Integer) hwData[1]).intValue();
        valuesSent += valuesWritten;

        errorMsg = (String) hwData[2];
        if (!errorMsg.equals(""))
            Instrument.displayError(errorMsg);

        hwData = writeBinary(data, count, dataType, SYNCHRONOUS);
        valuesWritten =((Integer) hwData[0]).intValue();
        valuesSent += valuesWritten;

        // The tag is passed as the format argument for logging.
        this.writeRawDataToFile(data, count, dataType, ">", "", tag);

        errorMsg = (String) hwData[1];
        if (!errorMsg.equals(""))
            Instrument.displayError(errorMsg);

     }

    /**
     *  Writes ASCII data to the hardware when the transfer mode
     *  is synchronous (0), or adds it to the Output Vector when
     *  the transfer mode is asynchronous (1).
     */
    protected Object[] writeAscii(String ascii, int transferMode)
    throws TMException {
         // The mode is recorded even when it is invalid. flushoutput later reads it.
         writeTransferMode = transferMode;
         Object[] data = null;
         switch(transferMode){
         case SYNCHRONOUS:
              data = writeAsciiSync(ascii);
              break;
         case ASYNCHRONOUS:
             data = writeAsciiAsync(ascii);
             break;
         default:
             throw new TMException("Invalid TransferMode specified.");
         }
         return(data);
    }

    /**
     * Writes ASCII data to the Output Vector.
     */
     protected Object[] writeAsciiAsync(String ascii)
       throws TMException
     {
         String errorMsg = "";
         Object [] retVal = new Object[3];
         int recordsize = 0;
         // The count is the byte length from the platform default charset, queued as dataType 0.
         Object data = ascii.getBytes();
         recordsize = ((byte []) data).length;
         try{
             putDataInOutputVector(data, recordsize, 0);
         }catch(Exception e1){
             flushOutputVector();
             hardwareFlushOutput();
             this.transferStatus = IDLE;

             executeErrorEvent(Calendar.getInstance(), "Error occurred while writing data to the output buffer.");
         }
         
         retVal[0]=ascii;
         // Queued text reports 0 values written. Nothing has reached the hardware yet.
         retVal[1]=new Integer(0);
         retVal[2]=errorMsg;
         data=null;
         return(retVal);
     }

     protected Object[] writeAsciiSync (String ascii) {
         Object[] retVal = new Object[3];
         int value =0;
         value = writeAsciiToHardware(ascii);

         // Results below getSuccessValue are hardware error codes. Otherwise the value is the
         // count written.
         if (value < getSuccessValue()) {
                retVal[0]="";
                retVal[1]=Instrument.INTEGER_ZERO;
                retVal[2]=getErrorMessageFromHardware(value);
          } else {
                retVal[0]=ascii;
                retVal[1]=new Integer(value);
                retVal[2]="";
          }
          return (retVal);
     }

    /**
     * Builds the ASCII message from the format arguments. Arguments that are
     * neither Strings nor Characters are replaced by the terminator character
     * when the terminator type is 2 or 3, and dropped otherwise.
     */
     protected String getAsciiMessage(Object[] formatArgs, int terminatorType, int terminator) {
         String asciiMessage = "";
         for (int i = 0; i < formatArgs.length; i++) {
             if (formatArgs[i] instanceof String) {
                 asciiMessage = asciiMessage + (String) formatArgs[i];
             } else if (formatArgs[i] instanceof Character) {
                 asciiMessage = asciiMessage + (Character) formatArgs[i];
             } else {
                 // Arguments that are not text become the terminator for types 2 and 3, and are
                 // dropped for every other type.
                 switch (terminatorType) {
                 case 2:
                 case 3:
                     // The cast keeps only the low 16 bits of terminator.
                     asciiMessage = asciiMessage + (char) terminator;
                     break;
                 default:
                     break;
                 }
             }
         }
         return asciiMessage;
     }

    /**
     * Replaces newlines and "\n" sequences in the message: they are removed
     * for terminator types 0 and 1, and replaced by the terminator character
     * for terminator types 2 and 3.
     */
     protected String getAsciiMessage(String asciiMessage, int terminatorType, int terminator) {
         switch (terminatorType) {
         case 0:
         case 1:
             // Real newlines are replaced first, then the two-character sequence backslash-n.
             // Example: "A\nB" followed by a real newline, with type 2 and terminator 13, becomes
             // "A\rB\r".
             return TMStringUtil.strrep(TMStringUtil.strrep(asciiMessage, "\n", ""), "\\n", "");
         case 2:
         case 3:
             {
                 String terminatorString = String.valueOf((char) terminator);
                 return TMStringUtil.strrep(TMStringUtil.strrep(asciiMessage, "\n", terminatorString), "\\n", terminatorString);
             }
         // Other terminator types leave the message unchanged.
         default:
             return asciiMessage;
         }
     }

    /**
     * Builds the ASCII message from the format arguments. Arguments that are
     * neither Strings nor Characters are replaced by the terminator.
     */
     protected String getAsciiMessage(Object[] formatArgs, String terminator) {
         String asciiMessage = "";
         for (int i = 0; i < formatArgs.length; i++) {
             if (formatArgs[i] instanceof String) {
                 asciiMessage = asciiMessage + (String) formatArgs[i];
             } else if (formatArgs[i] instanceof Character) {
                 asciiMessage = asciiMessage + (Character) formatArgs[i];
             } else {
                 // The whole terminator string is appended, however many characters it has.
                 asciiMessage = asciiMessage + terminator;
             }
         }
         return asciiMessage;
     }

    /**
     * Replaces newlines and "\n" sequences in the message by the terminator.
     */
     protected String getAsciiMessage(String asciiMessage, String terminator) {
         return TMStringUtil.strrep(TMStringUtil.strrep(asciiMessage, "\n", terminator), "\\n", terminator);
     }

     protected Object[] writeBinary(Object data,
                                    int count,
                                    int dataType,
                                    int transferMode) throws Exception
     {
         writeTransferMode = transferMode;
         Object[] dataToWrite;
         switch(transferMode){
         case SYNCHRONOUS:
              dataToWrite = writeBinarySync(data, count, dataType);
              break;
         case ASYNCHRONOUS:
             dataToWrite = writeBinaryAsync(data, count, dataType);
              break;
         default:
             throw new TMException("Invalid TransferMode specified.");
         }
         return(dataToWrite);
    }

    /**
     * Writes binary data to the Output Vector.
     */
     protected Object[] writeBinaryAsync(Object data, int count, int dataType)
    throws TMException
     {
         String retMsg = "";
         Object[] retVal = new Object[2];
         try {
              // count is a value count. putDataInOutputVector converts it to bytes through
              // DATASIZE.
              putDataInOutputVector(data, count, dataType);
         }catch (Exception e) {
                 flushOutputVector();
                 hardwareFlushOutput();
                 transferStatus = IDLE;

                 executeErrorEvent(Calendar.getInstance(), "Error occurred while writing data to the output buffer.");
         }
         // Queued data reports 0 values written. The error message is always empty.
         retVal[0]=Instrument.INTEGER_ZERO;
         retVal[1]= retMsg;

         return(retVal);
     }

     protected Object[] writeBinarySync(Object data,
                                        int count,
                                        int dataType)
       throws Exception {

         Object[] retVal = new Object[2];
         int numOfValues = writeBinaryToHardware(data, count, dataType);
         // Results below getSuccessValue are hardware error codes. Otherwise the result is the
         // number of values written.
         if (numOfValues < getSuccessValue()) {
                 retVal[0]=Instrument.INTEGER_ZERO;
                 retVal[1]=getErrorMessageFromHardware(numOfValues);
         }
         else {
                 retVal[0]=new Integer(numOfValues);
                 retVal[1]= "";
         }
         return (retVal);
     }


     // Abstract methods to be defined in the specific Implementation
      protected abstract void verifyWriteOperation(int transferMode) throws TMException;

      protected abstract void hardwareFlushOutput()
      	throws TMException;

      protected abstract void updateWriteTransferStatus(boolean isActive);

      protected abstract String getAsciiMessage(Object[] formatArgs);
      
      protected abstract String getAsciiMessage(String asciiMessage);

    protected abstract int writeAsciiToHardware(String messageToWrite);


   protected abstract int writeBinaryToHardware(Object data,
                                                 int count,
                                                 int dataType) throws Exception;

	/**
	 * Decides whether writes and queuing wake the Poller timer.
	 */
	protected abstract boolean supportsAsynchronousOperations();
}
