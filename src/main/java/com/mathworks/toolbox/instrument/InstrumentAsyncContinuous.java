package com.mathworks.toolbox.instrument;

import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.testmeas.util.TMException;

import java.util.Calendar;

/**
 * Base for instruments that read asynchronously in continuous or manual mode. It tracks the
 * transfer status and splits input at the terminator, while subclasses supply the hardware access.
 */
public abstract class InstrumentAsyncContinuous extends InstrumentAsync
{
    protected static final int CONTINUOUS = 0;
    protected static final int MANUAL = 1;
    /**
     * Indexed by readAsyncMode, so CONTINUOUS and MANUAL must stay 0 and 1.
     */
    protected static final String[] RA_MODES = {"continuous", "manual"};

    /**
     * TransferStatus values of an asynchronous transfer, named as this class tracks them.
     */
    protected static final int INACTIVE = IDLE;
    protected static final int READINPROGRESS = READ;
    protected static final int WRITEINPROGRESS = WRITE;
    protected static final int DUPLEXINPROGRESS = READWRITE;

    protected static final int CR = 13;
    protected static final int LF = 10;
    /**
     * 256 and 257 lie outside the range of one character byte, so they cannot collide with a
     * single-character terminator code.
     */
    protected static final int CRLF = 256;
    protected static final int LFCR = 257;
    protected static final String STR_CARRIAGE = new Character((char)CR).toString();
    protected static final String STR_LINEFEED = new Character((char)LF).toString();

    protected int readAsyncMode = CONTINUOUS;

    protected int terminator = LF;     // default value
    protected String terminatorChar = STR_LINEFEED;
    protected byte[] terminatorByte = terminatorChar.getBytes();
    protected MLArrayRef terminatorObject;
    protected Object displayTerminator  = "'LF'"; 
    protected int readTerminator  = LF;   // is the terminator data for reading.
    protected int writeTerminator = LF;   // is the terminator data for writing.
    protected String writeTerminatorChar  = STR_LINEFEED;
    protected char char0 = terminatorChar.charAt(0); 
    protected char char1 = terminatorChar.charAt(0); 
    protected int tlength = terminatorChar.length();
    protected int numOfTerminatorsFound = 0;

    protected byte[] dataToWriteAsync = null;
    protected boolean asyncWriteFlag = false;
    protected int datatype = 0;
    protected int localBytesToOutput = 0;

    
    
    /*********************************************************************
     *                          Methods                                  *
     *********************************************************************/


    public final void setReadAsyncMode(int inputVal)
    {
        // inputVal must be CONTINUOUS or MANUAL, because it indexes RA_MODES below.
        readAsyncMode = inputVal;
    
        // notify PropertyChangeListeners of property changes
        postPropertyChangedEvent("ReadAsyncMode", RA_MODES[readAsyncMode]);
    }

    public final int getReadAsyncMode()
    {
        return readAsyncMode;
    }


    //---------------------------------------------------------------------
    //                              Terminator   
    //---------------------------------------------------------------------

    public final void setTerminator(MLArrayRef arrayRef) throws TMException
    {
        // the terminator cannot be changed while a transfer is ongoing.
        if(getTransferStatus()!= INACTIVE)
            Instrument.displayError("Terminator " + Instrument.NOASYNCOP);

        //get the new terminator int
        int[] terminatorV = getTerminatorInteger(arrayRef);
        // Element 0 is the read terminator and element 1 the write terminator. Each is -1 for
        // none, CRLF or LFCR, or a character code.
        readTerminator = terminatorV[0];
        writeTerminator = terminatorV[1];

        // This must follow the two assignments above, because it switches on readTerminator and
        // writeTerminator. Those fields and the derived characters take the new value before the
        // hardware call, even if that call fails.
        constructTerminatorVariables(arrayRef);
        
        // if status is 0 just make it the default terminator, do not write it to hardware.
        if (this.status == CLOSED)
        {
            terminator = readTerminator;
            terminatorObject = arrayRef;
            postPropertyChangedEvent("Terminator", terminatorObject);
        }
        else   // write it to hardware
            try
            {
                setHardwareTerminator(readTerminator);
                terminator = readTerminator;
                // The previous array reference is released once the hardware has been told.
                if (terminatorObject != null) terminatorObject.dispose();
                terminatorObject = arrayRef;
                postPropertyChangedEvent("Terminator", terminatorObject);
            }
            catch (Exception e)
            {
                Instrument.displayError(e.getMessage());
            }
    }

    public final MLArrayRef getTerminator()
    {
        return terminatorObject;    
    }

    /**
     * Derives the terminator strings, bytes and match characters from readTerminator and
     * writeTerminator. For CRLF this gives terminatorChar "\r\n", tlength 2, char0 13 and char1
     * 10.
     */
    private final void constructTerminatorVariables(MLArrayRef arrayRef)
    {
        //set the terminatorChar String according to the read terminator
        switch (readTerminator)
        {                
            // With no terminator, tlength becomes 0 and char0 and char1 keep their old values.
            // putDataInputBuffer then finds no terminators and stores each read as one chunk.
            case -1 :   // no terminator
                  terminatorChar = "";
                  break;
            case CRLF :   // CR/LF
                  terminatorChar = STR_CARRIAGE + STR_LINEFEED;
                  break;
            case LFCR :   // LF/CR
                  terminatorChar = STR_LINEFEED + STR_CARRIAGE;
                  break;
            default :  // one character terminator.
                  terminatorChar = new Character((char)readTerminator).toString();
                  break;
        }//switch

        //set the terminatorChar String array according to the byte[]
        terminatorByte = terminatorChar.getBytes();
        // tlength is the length of the byte encoding in the platform default charset.
        tlength = terminatorByte.length;
        
        //set the char0, char1
        if(tlength > 0) char0 = terminatorChar.charAt(0);
        // For a one-character terminator char1 keeps its old value. It is only read when tlength
        // is 2.
        if(tlength == 2) char1 = terminatorChar.charAt(1);

        //set the write Terminator String
        switch (writeTerminator)
        {                
            case -1 :   // no terminator
                  writeTerminatorChar = "";
                  break;
            case CRLF :   // CR/LF
                  writeTerminatorChar = STR_CARRIAGE + STR_LINEFEED;
                  break;
            case LFCR :   // LF/CR
                  writeTerminatorChar = STR_LINEFEED + STR_CARRIAGE;
                  break;
            default :  // one character terminator.
                  writeTerminatorChar = new Character((char)writeTerminator).toString();
                  break;
        }//end switch
        
        //---- construct the display characters  for setting and propery change event
        
        if( arrayRef.getType() == 1)   // cell array
        {
                    // A one-element cell shows one terminator for both directions, and a
                    // two-element cell shows read and write. For example, {13,10} displays as
                    // "{13,10}". Any other length leaves displayTerminator unchanged.
                    Object[] datTs = (Object[])arrayRef.getData();
                    switch (datTs.length)
                    {
                        case 1:
                             displayTerminator = "{" +createDisplay(datTs[0]) + "}";
                             break;
                          
                        case 2:
                             displayTerminator = "{" +createDisplay(datTs[0]) + "," 
                                                     +createDisplay(datTs[1]) + "}";
                             break;
                    }
        }
        else
               displayTerminator =  createDisplay(arrayRef.getData());
    }

    protected String createDisplay(Object s)
    {
         String displayTer = "";
         
         if(s instanceof Double)
         {
               String inter = s.toString();
               // Keeps the text before the decimal point, so 13.0 becomes "13".
               return  inter.substring(0,inter.indexOf("."));
         }
 
         if(s instanceof double[])
         {
              double[] dtmp =  (double[])s;
              if(dtmp.length == 0)
                  return "[]";

              // Only the first element of a numeric array is shown.
              String inter = new Double(dtmp[0]).toString();
              return inter.substring(0,inter.indexOf("."));
         }

         // null fails every instanceof test above, so it reaches this check. The null test must
         // come before equals.
         if(s == null  || s.equals(""))
            return "''";

         if(s instanceof String || s instanceof Character)
            return "'" + s +"'";
             
         // Any other type displays as an empty string.
         return displayTer;
    }


    /*********************************************
     *             State                         *
     * *******************************************/
    protected  synchronized void updateWriteTransferStatus(boolean src)
    {
        // The read and write states combine into DUPLEXINPROGRESS. States not listed are left
        // unchanged, so repeated calls have no further effect. The method is synchronized with
        // updateReadTransferStatus, so the read-modify-write of transferStatus is atomic.
        if(src == true)  // an asynchronous write has started
        {
            switch(transferStatus)
            {
                case INACTIVE:  transferStatus = WRITEINPROGRESS;
                                break;
                case READINPROGRESS:  transferStatus = DUPLEXINPROGRESS;
                                break;
            }
        }
        else   // the async transfer has stopped
        {
            switch(transferStatus)
            {
                case WRITEINPROGRESS:  transferStatus = INACTIVE;
                                       break;
                case DUPLEXINPROGRESS: transferStatus = READINPROGRESS;
                                       break;
            }
        }
    }


    /**
     * This mirrors updateWriteTransferStatus for the read half of the state.
     */
    protected  synchronized void updateReadTransferStatus(boolean src)
    {
        if(src == true)  // an asynchronous read has started
        {
            switch(transferStatus)
            {
                case INACTIVE:  transferStatus = READINPROGRESS;
                                break;
                case WRITEINPROGRESS:  transferStatus = DUPLEXINPROGRESS;
                                break;
            }
        }
        else   // the async transfer has stopped
        {
            switch(transferStatus)
            {
                case READINPROGRESS:  transferStatus = INACTIVE;
                                       break;
                case DUPLEXINPROGRESS: transferStatus = WRITEINPROGRESS;
                                       break;
            }
        }
    }

    public boolean supportsAsynchronousOperations()
    {
        return true;
    }

    /****************************************************
     *       verifyReadOperation()                      *
     ****************************************************/
    protected void verifyReadOperation() throws TMException
    {
        if(transferStatus == READINPROGRESS)
            Instrument.displayError("An asynchronous read is already in progress.");


        //------------------
        // in manual mode a new read starts with an empty hardware buffer.
        if(readAsyncMode == MANUAL)
        {
            //throw away all characters
            hardwareFlushInput();
            // In MANUAL mode the read status is set here. CONTINUOUS mode sets it around each poll
            // instead.
            updateReadTransferStatus(true);
        }
    }

    protected int getAsyncActionType(int actionType, int sval)
    {
            return actionType;
    }

    /********************************************************
     *         okToPollRead()                               *
     ********************************************************/
    protected boolean okToPollRead()
    {
        // Besides deciding whether to poll, this discards hardware input in two cases: in MANUAL
        // mode when no count is outstanding, and in CONTINUOUS mode when the input buffer is full.
        // Data arriving then is dropped rather than kept on the device.
        boolean retval = false;

        //====== check whether more data should be read from the hardware

        switch (readAsyncMode)
        {
            case CONTINUOUS:
                // CONTINUOUS polls only when the hardware has data and the input buffer has room.
                retval = (getBytesAvailableFromHardware() != 0) && ((inputBufferSize - getBytesAvailable()) > 0);
                break;

            case MANUAL:
                // MANUAL polls only while a requested count is outstanding.
                retval = (readAsyncCount > 0) && (getBytesAvailableFromHardware() != 0);
                break;
        }

        //====== check if we need to call the hardware routine to flush data from the HW Buffer
        
        if ((readAsyncCount == 0) && (readAsyncMode == MANUAL))
            hardwareFlushInput();
        else if (((inputBufferSize - getBytesAvailable()) == 0) && (readAsyncMode == CONTINUOUS))
            hardwareFlushInput();

        //==================================
        return retval;
    }
    

//---------------------------------------------------------------------------------
//                  readBinaryFromHardwareAsync(int)
//---------------------------------------------------------------------------------
     protected int readBinaryFromHardwareAsync(int amountToRead)
     {
        if(readAsyncMode == CONTINUOUS)  updateReadTransferStatus(false);

        // Actions are queued as an action followed by a value, as in writeBinaryToHardwareAsync.
        // Here the action constant fills both slots, and amountToRead is not used.
        queueAction(IREADASYNCMODE_ACTION);
        queueAction(IREADASYNCMODE_ACTION);
        return getSuccessValue();
     }

    
     /********************************************************
     *          readAsynchronousDataFromHardware(int)        *
     *********************************************************/
    // Reads the data available on the hardware into the input buffer.
    // In CONTINUOUS mode as much as fits into the input buffer is read,
    // in MANUAL mode up to readAsyncCount bytes are read.
    // Always returns null.
    protected byte[] readAsynchronousDataFromHardware(int sendBackToJMI)
    {
        int maxInputBuffer = 0;

        switch (readAsyncMode)
        {
            case CONTINUOUS:
                // In CONTINUOUS mode the read status is set only for the duration of this single
                // read.
                updateReadTransferStatus(true);
                // Free room in the input buffer. For example, with a size of 512, 200 bytes held
                // and 100 on the device, 100 bytes are read.
                maxInputBuffer = inputBufferSize - getBytesAvailable(); 
                // alter the maxInputBuffer size to reflect the amount of data on the device
                maxInputBuffer =  calculateAmountToRead(maxInputBuffer);
                putDataInputBuffer(readBytes(maxInputBuffer));
                updateReadTransferStatus(false);
                break;

            case MANUAL :
                int actualReadSize = readAsyncCount; 
                // alter the inputBufferSize to reflect the amount of data on the device
                actualReadSize =  calculateAmountToRead(actualReadSize);
                byte[] data = readBytes(actualReadSize);
                putDataInputBuffer(data);
                // Subtracting what was actually read, not what was requested, keeps the count
                // right when readBytes returns fewer bytes.
                readAsyncCount -= data.length;
                // the read is finished once the requested amount was read
                // or a terminator was found.
                if(readAsyncCount == 0 || numOfTerminatorsFound > 0 )
                {
                   updateReadTransferStatus(false);
                   // Zeroing the count lets a terminator end the read even when requested bytes
                   // remain. okToPollRead then stops polling and flushes the hardware input.
                   readAsyncCount = 0;
                }

                break;
        }// switch
        
        return null;
    }

    // limits the requested amount to the bytes available on the hardware.
    private int calculateAmountToRead(int actualReadSize)
    {
        int bytes = getBytesAvailableFromHardware();

        if(actualReadSize > bytes)
             actualReadSize = bytes;

        return  actualReadSize;
    }
    
    /************************************************
     *  putDataInputBuffer(byte[])                  *
     ************************************************/
    // Adds the data to the input buffer, split at each terminator found,
    // and counts the terminators in numOfTerminatorsFound.
    protected void  putDataInputBuffer(byte[] dataBytes )
    {
        int startNum = 0;
        int count = 0;
        // This is reset before the null check, so a null read reports zero terminators to the
        // caller.
        numOfTerminatorsFound = 0;
     
        if(dataBytes == null) return;
        
        byte[] data = dataBytes;

        //note that tlength is one or two
        byte lastByte = inputBuffer.getLastByte();
        for(int i =0; i < data.length; i++)
        {
           if( (tlength == 1 && data[i] == char0) ||
               (tlength == 2 && lastByte == char0 &&
               data[i] == char1) )
           {
                numOfTerminatorsFound ++;
                count ++;
                // The second argument is 1 for a chunk that ends with a terminator and 0 for the
                // trailing remainder. With terminator LF and data "ab\ncd" this adds "ab\n" (start
                // 0, count 3, flag 1) and then "cd" (start 3, count 2, flag 0).
                inputBuffer.addData(data, 1, null, startNum, count);
                startNum += count; 
                count = 0;
           }
           else
                count ++;

           lastByte = data[i];   
        }
        if(count != 0)
             inputBuffer.addData(data, 0, null, startNum , count);
    }

    /**************************************************************
     *  okToGenerateTerminatorBytesAvailableEvent(byte[])         *
     **************************************************************/
    /*
     * Returns the number of terminators found in the last data read,
     * or 0 while read events are ignored.
     */
    protected int  okToGenerateTerminatorBytesAvailableEvent(byte[] data)
    {
        // ignoreReadEvents is set while a synchronous read runs.
        if (ignoreReadEvents)
            return 0;
        else
            return numOfTerminatorsFound;
    }
   /*************************************************
     *  okToGenerateReadAsyncTimeoutEvents()        *
     ************************************************/
    
    protected boolean okToGenerateReadAsyncTimeoutEvents()
    {

        switch (readAsyncMode)
            {
                // Only MANUAL reads have a count and a stop time to time out on.
                case CONTINUOUS:  return false;
                case MANUAL:      return true;
                default:          return false;
            }
    }//end method

    /********************************************************
     *          isReadAsyncOperationComplete(int, int)      *
     ********************************************************/
    protected boolean isReadAsyncOperationComplete(int ct, int inc)
    {
        // inc 0 also completes when the input buffer reports a finished read, while inc 1
        // completes on the count only. MANUAL mode also completes once readAsyncCount reaches 0.
        switch (inc)
        {
            //----------------------------------
            case 0:
                switch (readAsyncMode)
                {
                    case CONTINUOUS :
                    return getBytesAvailable()>= ct || inputBuffer.isReadComplete(InputBuffer.TERMINATOR);
                   
                    case MANUAL :
                    return (getBytesAvailable() >= ct) ||(readAsyncCount == 0) || inputBuffer.isReadComplete(InputBuffer.TERMINATOR);
                   
                    default :
                    return false;
                }

            //--------------------------------------
            case 1:
                switch (readAsyncMode)
                {
                    case CONTINUOUS :
                    return getBytesAvailable() >= ct;
                   
                    case MANUAL :
                    return getBytesAvailable() >= ct || readAsyncCount == 0;
            
                    default :
                    return false;
                }

            default :
                return false;
        }
    }


    /************************************************
     *         hardwareStopAsync()                   *
     ************************************************/
    protected void hardwareStopAsync() throws TMException
    {
        // Stopping forces MANUAL mode without posting a ReadAsyncMode property change, and the
        // mode stays MANUAL afterwards.
        readAsyncMode = MANUAL;
        hardwareFlushOutput();
        updateReadTransferStatus(false);
        updateWriteTransferStatus(false);
    }

  /**********************************************************
     *  protected void hardwareFlushOutput()                  *
     **********************************************************/
    protected void hardwareFlushOutput() throws TMException
    {
        updateWriteTransferStatus(false);
        // A null dataToWriteAsync is how a queued writeAsyncData call learns the write was
        // stopped.
        dataToWriteAsync = null;
        asyncWriteFlag = false;
        bytesToOutput = 0;
        localBytesToOutput = 0;
    }
 
 
    protected void stopHardwareDueToReadTimeout()
    {
    }
 
 /*********************************************************************************
     *  writeBinaryToHardwareAsync(byte[])                                        *
     *********************************************************************************/
    protected int writeBinaryToHardwareAsync(byte[] args)
   {
        //the transferStatus has already been updated
        queueAction(IWRITEASYNC_ACTION);
        // INTEGER_ZERO is queued as the start position passed on to writeAsyncData.
        queueAction(INTEGER_ZERO);

        dataToWriteAsync = args;
        asyncWriteFlag = true;
        // we're assuming a byte is a byte
        localBytesToOutput = args.length;
        return(getSuccessValue());
    }

    /***********************************************************************************
     *  writeAsyncData(int pos)                                                        *
     ***********************************************************************************/
    // Writes the next block of dataToWriteAsync starting at pos and queues
    // the following block if the write is still in progress.
    protected void writeAsyncData(int pos)
     {
        //---- an async write has been stopped by the app.
        if (dataToWriteAsync == null)
        {
               updateWriteTransferStatus(false);
               bytesToOutput= 0;
               localBytesToOutput= 0;
               return;
        }
	
		int stop = dataToWriteAsync.length;
		int start = pos;

        //---- get the next block of data and add it to the queue.
        int end = start + getBlockSizeForWrite();
        // For example, with a length of 1000, a block size of 256 and pos 768, end is 1024,
        // clipped to 1000, so 232 bytes are written.
        if (end > stop) end = stop;
        int numBytesToWrite = end - start;
        
        // valuesSent counts values while localBytesToOutput counts bytes. With a DATASIZE of 2,
        // 256 bytes add 128 values, and any odd byte is dropped by integer division.
        valuesSent += numBytesToWrite/DATASIZE[datatype];//convert to data values
        localBytesToOutput -= numBytesToWrite;
        int rval = writeAsyncDataToHardware(start, numBytesToWrite);
        //need to handle much better than this.
        if (rval < getSuccessValue())
        {   
             updateWriteTransferStatus(false);
             bytesToOutput= 0;
             localBytesToOutput= 0;
             dataToWriteAsync = null;
             executeErrorEvent(Calendar.getInstance(), getErrorMessageFromHardware(rval) );
        }

        // The next block is queued only while a write is still active. hardwareFlushOutput clears
        // the write status and the data, which ends this chain.
        if (end != stop && (transferStatus == WRITEINPROGRESS || transferStatus ==  DUPLEXINPROGRESS))
        {
            // Actions are queued as pairs: the action, then the position where the next block
            // starts.
            queueAction(IWRITEASYNC_ACTION);
            queueAction(end);
            bytesToOutput= localBytesToOutput;
        }
        else
        {
            updateWriteTransferStatus(false);
            dataToWriteAsync = null;
            bytesToOutput= 0;
            localBytesToOutput= 0;
            cleanupWriteAsync();
        }
     }

    /****************************************************************
     *          getAsciiMessage(Object[])                           *
     ****************************************************************/
    protected String getAsciiMessage(Object[] message)
    {
        // Appends the write terminator, not the read terminator.
        return getAsciiMessage(message, writeTerminatorChar);
    }

    /**************************************************
     *  getAsciiMessage(java.lang.String)             *
     **************************************************/
     protected String getAsciiMessage(String message )
     {
        return getAsciiMessage(message, writeTerminatorChar);
     }

    /****************************************************************
     *     verifyWriteOperation(int)                                 *
     ****************************************************************/
    protected void verifyWriteOperation(int count) throws TMException
    {
        if(transferStatus == WRITEINPROGRESS)
            Instrument.displayError("An asynchronous write is already in progress.");
    }

    /********************************************************
     *         supportReadAsyncMode()                        *
     ********************************************************/
    protected boolean supportReadAsyncMode()
    {
            return true;
    }
    
    /************************************************************
     *    readAsciiFromHardware(int, double)                    *
     ************************************************************/
    // Waits until inputCount bytes were read or stopTime is reached and
    // returns the data from the input buffer.
    protected Object[] readAsciiFromHardware(int inputCount, double stopTime) throws Exception
    {
        // Element 0 holds the string or an error code, and element 1 the success value.
        Object[] retD = new Object[2];
        
        // This suppresses terminator events while a synchronous read collects the data. It is
        // cleared again below.
        ignoreReadEvents = true;

        readAsyncCount = inputCount;

        readAsyncStopTime = stopTime;///for poll/timer to stop

        // The poller lowers readAsyncCount as data arrives, so the loop ends on the count being
        // reached, on a terminator, or at stopTime. stopTime is compared with
        // System.currentTimeMillis, so it is an absolute time in milliseconds.
        while(stopTime > System.currentTimeMillis() && readAsyncCount > 0)
        {
            Thread.sleep(SLEEPTIME );
        }

        // On a timeout, element 0 holds the timeout error code and element 1 stays null.
        Object[] peekResult = inputBuffer.getDataWithInfo(inputCount);
        if( peekResult != null)
        {
            retD[0] =  new String((byte[])peekResult[0]);
            retD[1] = new Integer(getSuccessValue());
        }
        else
             retD[0] = new Integer(getReadTimeoutErrorCode());     
        
        ignoreReadEvents = false;
        updateReadTransferStatus(false);
        return retD;
    }

    /************************************************************
     *  readBinaryFromHardware(int, double)                     *
     ************************************************************/
    // Waits until inputCount bytes are in the input buffer or stopTime is
    // reached. Returns {null} on a timeout.
    protected Object[] readBinaryFromHardware(int inputCount, double stopTime) throws Exception
    {
        // get the amount of bytes currently available from hardware without checking data
        // with the device, check with the data stored in the inputBuffer
        int readCount = inputBuffer.getBytesAvailable(); 
        int byteCount = 0;

        //is there enough data for this read operation, if there is not then wait for more data.
        readAsyncCount = inputCount - readCount;

        readAsyncStopTime = stopTime;///for poller to stop

        ignoreReadEvents = true;  //no terminator ready during this read.

        // determine how many to read and wait for that amount
        while ((stopTime > System.currentTimeMillis() ) &&
             ( inputBuffer.getBytesAvailable() < inputCount))
        {
              // The poller zeroes the count when it finishes, for example on a terminator. If the
              // buffer is still short, the rest is requested again.
              if(readAsyncCount == 0) 
              {
                    readAsyncCount = inputCount - inputBuffer.getBytesAvailable();
                    readAsyncStopTime = stopTime;
              }

              Thread.sleep(SLEEPTIME);
        }
        
        byteCount = inputBuffer.getBytesAvailable();

        readAsyncCount = 0;
        readAsyncStopTime = 0;
                
        //time out before reaching inputCount 
        if (byteCount != inputCount)
        {
            ignoreReadEvents = false;
            updateReadTransferStatus(false);
            return new Object[] {null};
        }
            
        Object[] retObject = inputBuffer.getDataWithInfo(byteCount);
        // Element 1 of the buffer's result is replaced by the byte count.
        retObject[1] = new Integer(byteCount);
        ignoreReadEvents = false;
        updateReadTransferStatus(false);
        return retObject;
    } 

    
    /**************************************************
     *     removeTerminator(String)                   *
     **************************************************/
    protected String removeTerminator(String buffer)
    {
        if(terminator == -1)
            return buffer;
        int len = buffer.length();

        // Strips one trailing terminator. With CR/LF, "abc\r\n" becomes "abc".
        if(buffer.endsWith(terminatorChar))
            return buffer.substring(0, len - terminatorChar.length());
        else
            return buffer;
    }
    
    /*****************************************************
     *    wasAsciiReadSuccessful(String,int,int)         *
     *****************************************************/
    // Returning "" means no error.
    protected String wasAsciiReadSuccessful(String data, int count, int status)
    {
        // The checks run in order and the first match wins. A nonzero status returns "" before any
        // data checks. A count of 0 means the read was up to the terminator.
        if (ctrlc_flag)
                return "Ctrl-C was hit before the data was read.";
                
        if(status != 0)
              return "";

        // InputBufferSize is exceeded before Terminator is reached
        if (count == 0 && data.length() == inputBufferSize && !data.endsWith(terminatorChar))
            return "The input buffer was filled before the Terminator was reached.";
        
        // Timeout occurs before Terminator is reached. (successful read)
        if (count == 0 && data.length() != inputBufferSize && (terminatorChar.equals("")))
            return "A timeout occurred.";
    
        // Timeout occurs before IO values is reached. (successful read)
        if (count != 0 && data.length() != count && (terminatorChar.equals("")))
            return "A timeout occurred before SIZE values were available.";
    
        // Timeout occurs before Terminator is reached.(successful read)
        if (count == 0 && data.length() != inputBufferSize && !data.endsWith(terminatorChar))
                return "A timeout occurred before the Terminator was reached.";
    
        // Timeout occurs before IO values is reached.successful read
        if (count != 0 && data.length() != count && !data.endsWith(terminatorChar) && !(terminatorChar.equals("")))
                return "A timeout occurred before the Terminator was reached or SIZE values were available.";

        // Terminator is reached before reading the IO values.(successful)
        if (count != 0 && data.length() < count && data.endsWith(terminatorChar))
                return "The Terminator was reached before SIZE values were available.";
        
        return "";
    }

    /*****************************************************
    *    wasBinaryReadSuccessful(int, int, String, int)  *
     *****************************************************/
    // return "" if there is no error
    protected String wasBinaryReadSuccessful(int count, int byteCount, String data, int status )
    {
        if(count > byteCount)
              return "The specified amount of data was not returned within the Timeout period.";

        return "";
    }
    

     /**************************************************
     *     getTimeoutMessage(int, int)                *
     *************************************************/
    protected String getTimeoutMessage(int ioCount, int ioStatus)
    {
        // An ioStatus of 0 means an ASCII read, and an ioCount of 0 means no SIZE was given.
        if (ioStatus == 0) // read ASCII
        {
            if(ioCount == 0)  // format SIZE
            {
                if (terminatorChar.equals(""))
                    return "A timeout occurred.";
                else
                    return "A timeout occurred before the Terminator was reached.";
            }
    
            else    // specify SIZE
            {
                if (terminatorChar.equals(""))
                    return "A timeout occurred before SIZE values were available.";
                else
                    return "A timeout occurred before the Terminator was reached or SIZE values were available.";
            }
        }
    
        else // read binary
             return "The specified amount of data was not returned within the Timeout period.";
    }

    
    /*****************************************************************************************
    *   hardware specific
     ******************************************************************************************/
    protected abstract void setHardwareTerminator(int newTerms) throws TMException;

    /**
     * Returns {read, write}, each -1 for none, CRLF, LFCR or a character code.
     */
    protected  abstract int[] getTerminatorInteger(MLArrayRef arrayRef) throws TMException;

    protected  abstract int getBytesAvailableFromHardware();

    protected  abstract byte[] readBytes(int numOfBytesToRead );

    /**********************************************************
     *  protected int getBlockSizeForWrite()                  *
     **********************************************************/
    protected abstract int getBlockSizeForWrite();

    /*******************************************************************************
     *  writeAsyncDataToHardware(int pos, int numBytesToWrite)                     *
     *******************************************************************************/
    /*
     * Writes numBytesToWrite bytes of dataToWriteAsync starting at pos.
     */
    protected abstract int writeAsyncDataToHardware(int pos, int numBytesToWrite);

    /*******************************************************************************
     *  cleanupWriteAsync()                                                        *
     *******************************************************************************/
    protected abstract void cleanupWriteAsync();

    /*******************************************************************************
     *  getReadTimeoutErrorCode                                                    *
     *******************************************************************************/
    protected abstract int getReadTimeoutErrorCode();

}// end of main class.
