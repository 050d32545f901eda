package com.mathworks.toolbox.instrument;

import com.mathworks.toolbox.testmeas.util.TMException;

/**
  * InstrumentReader is the base class for all Instrument objects which need
  * to perform input operations (read methods).
  */

public abstract class InstrumentReader extends InstrumentWriter
{
    /**
     * ASCII and BINARY are type codes passed to isReadAsyncOperationComplete and
     * getTimeoutMessage. fgets also passes ASCII as a size of 0.
     */
    protected static final int ASCII = 0;
    protected static final int BINARY = 1;
    
    protected InputBuffer inputBuffer = null;
    /**
     * Each read and each flush resets a negative value to 0 before use.
     */
    protected int readAsyncCount = 0;
    protected double readAsyncStopTime = 0;
    protected boolean performingRead = false;
    
    /**
     * This shared zero is the reason placed in empty buffer results and is used only by value.
     */
    private static Integer SIZE = new Integer(0);
    
    /**************************************************************************/
    /* Public Constructor 
    /**************************************************************************/
    public InstrumentReader()
    {
        super();
        // The buffer is created here and given this object. It stays non-null until
        // disposeInputBuffer.
        inputBuffer = new InputBuffer(this);
    }
    
    /********************************************************************************/
    /* Set method for the bytesAvailable Property
    /********************************************************************************/
    public final void setBytesAvailable(int value) throws TMException 
    {
        //this is a read-only property
        displayError(this.createReadOnlyPropertyError("BytesAvailable")); 
    }
    
    /********************************************************************************/
    /* Get method for the BytesAvailable Property
    /********************************************************************************/
    public final int getBytesAvailable()
    {
        return bytesAvailable;
    }
    
    /********************************************************************************/
    /* Update the bytesAvailable property
    /********************************************************************************/
    public final void updateBytesAvailable(int value)
    {
        // This is the internal way to change the property, since setBytesAvailable always calls
        // displayError.
        bytesAvailable = value;
    }
    
    /********************************************************************************/
    /* Set the InputBufferSize Property
    /********************************************************************************/
    public final void setInputBufferSize(int value) throws TMException 
    {
        if (status == OPEN)
        {
            displayError("InputBufferSize cannot be set while OBJ is open.");    
        }
        
        if (value < 1)
        {
            displayError("InputBufferSize must be greater than or equal to 1.");    
        }
        
        try
        {
            // The buffer is resized before inputBufferSize is assigned, so on OutOfMemoryError the
            // field still holds the old size that the catch restores.
            inputBuffer.setSize(value);
            inputBufferSize = value;
            
            //reset the bytes available property
            bytesAvailable = 0;
        }
        catch (OutOfMemoryError oe)
        {
            //restore to the previous size
            inputBuffer.setSize(inputBufferSize);
            
            displayError("There is not enough memory to create the inputbuffer. Try specifying a smaller value.");    
        }
        
        // The event reports inputBufferSize after the try: the new value on success, or the old
        // one after an OutOfMemoryError.
        this.postPropertyChangedEvent("InputBufferSize",
                new Integer(inputBufferSize));       
    }
    
    /**********************************************************************************/
    /* Get the InputBufferSize property                                         
    /**********************************************************************************/
    public final int getInputBufferSize() 
    {
        return inputBufferSize;
    }
    
    /********************************************************************************/
    /* The ValuesReceived property is read-only, therefore throw an error if
    /* someone tries to set it
    /********************************************************************************/
    public final void setValuesReceived(int value) throws TMException 
    {
        //this is a read-only property
        displayError(this.createReadOnlyPropertyError("ValuesReceived")); 
    }
    
    /********************************************************************************/
    /* Get method for the ValuesReceived property.
    /********************************************************************************/
    public final int getValuesReceived()
    {
        return valuesReceived;
    }
    
    /**************************************************************************************/
    /* Read binary block data                                  
    /* IN:  precision and fid                                      
    /**************************************************************************************/
    public final Object[] binblockread(int precision, int fid) throws Exception
    {
        //Verify the state of the object to make sure that the read operation
        //can be performed - an error will be thrown if necessary
        verifyObjectState();
        
        // updateObjectBinblockRead and restoreObjectFromBinblockRead are paired subclass hooks.
        // Each early return below calls restore first, so those paths leave the object with the
        // settings it had on entry.
        updateObjectBinblockRead();
        
        //wake up the timer thread
        if (supportsAsynchronousOperations())
        {
            Poller.wakeUpTimer();
        }
        
        // n1 counts the header characters consumed, so they can be added to the value count
        // returned to the caller.
        int n1 = 0;
        
        //read the first character
        Object[] data = readData(1);
        
        //the block must start with '#'
        String ch = (String)data[0];
        if (!(ch.equals("#")))
        {
            //Restore the Instrument object with the original values from
            //before the call to readdata.
            restoreObjectFromBinblockRead();
            return createBinBlockReadOutput(data[0],"A binblock is not available to be read.");
        }
        
        n1 = n1 + 1;
        
        //read the second (length of Length of binblock)
        data = readData(1);
        
        //nothing read? then an error occurred
        String strLengthOfBlock = (String)data[0];
        // An empty string means nothing arrived, whether from a timeout, an error or an exception
        // caught in readData.
        if (strLengthOfBlock.equals(""))
        {
            //Restore the Instrument object with the original values from
            //before the call to readdata.
            restoreObjectFromBinblockRead();
            return createBinBlockReadOutput("#", "A binblock is not available to be read.");
        }
        
        n1 = n1 + 1;

        //read the length of block
        int lengthLength = 0;
        int lengthOfBlock = 0;
        try
        {
            // The single digit says how many length digits follow. A non-digit such as a letter
            // lands in the catch, which returns what was consumed so far as the data.
            lengthLength = Integer.valueOf(strLengthOfBlock).intValue();
        } 
        catch(NumberFormatException nfe)
        {
            //Restore the Instrument object with the original values from
            //before the call to readdata.
            restoreObjectFromBinblockRead();
            return createBinBlockReadOutput("#" + strLengthOfBlock,
                    "A binblock is not available to be read.");
        }
        
        // n1 now counts the '#', the digit and the length digits still to come, so "#3256" gives
        // n1 = 1 + 1 + 3 = 5 before those digits are read.
        n1 = n1 + lengthLength;

        //Since this is is a definite length binary block,
        //check for a length of zero.
        if (lengthLength == 0)
        {
            //Restore the Instrument object with the original values from
            //before the call to readdata.
            restoreObjectFromBinblockRead();
            // A zero digit marks an indefinite-length block, which this method does not read. The
            // two consumed characters are returned and counted.
            return createBinBlockReadOutput("#0","A definite length binblock is not available to be read.");
        }
        
        //read the length of block
        data = readData(lengthLength);
        
        //nothing read? then an error occurred
        String strLengthOfBlockValue = (String)data[0];
        if (strLengthOfBlockValue.equals(""))
        {
            //Restore the Instrument object with the original values from
            //before the call to readdata.
            restoreObjectFromBinblockRead();
            return createBinBlockReadOutput("#" + lengthLength, "A binblock is not available to be read.");
        }
        
        try
        {
            lengthOfBlock = Integer.valueOf(strLengthOfBlockValue).intValue();
        } 
        catch(NumberFormatException nfe)
        {
            //Restore the Instrument object with the original values from
            //before the call to readdata.
            restoreObjectFromBinblockRead();
            return createBinBlockReadOutput("#" + lengthLength + strLengthOfBlockValue,
                    "A binblock is not available to be read.");
        }
        
        //check to make sure that the binary block is not greater than the input buffer size
        if (lengthOfBlock > inputBufferSize)            
        {
            //Restore the Instrument object with the original values from
            //before the call to readdata.
            restoreObjectFromBinblockRead();
            displayError("The binblock contains " +
                    lengthOfBlock + " bytes and is greater than InputBufferSize." + 
                    LINESEP + "Use FREAD to read the data.");
        }

        //read the binary block
        Object[] iOut = fread(lengthOfBlock / DATASIZE[precision], precision, fid);
        
        //check for a "cannot be read" event. 
        int n2 = ((Integer)iOut[1]).intValue();
        // fread has already added the values it read to valuesReceived, so only the header
        // characters in n1 are added afterwards. The returned count is values plus header: 128
        // two-byte values behind "#3256" give 128 + 5 = 133. A count short of lengthOfBlock /
        // DATASIZE[precision] replaces the error with the timeout message. Because of integer
        // division, a block length that is not a multiple of the element size leaves its last
        // partial value unread.
        if(n2 != lengthOfBlock / DATASIZE[precision])
        {
            iOut[2] = "A timeout occurred before the binblock was read.";
        }

        //update n2:
        //    start with the number of values read
        //    add the number of header characters. 
        n2 = n2 + n1;
        
        //send the number of values received.
        iOut[1] = new Integer(n2);
                
        //update the valuesReceived property.
        valuesReceived = valuesReceived + n1;

        //Restore the Instrument object with the original values from
        //before the call to the readdata method.
        restoreObjectFromBinblockRead();
        
        return iOut;
    }
    
    /********************************************************************************/
    /* Flush the input buffer                                                       
    /********************************************************************************/
    public void flushinput() throws TMException 
    {
        //if the object is invalid, then throw an error
        if (!(isvalid()))
        {
            displayError("Instrument object OBJ is an invalid object.");
        }
        
        //reset a negative count of pending asynchronous read operations
        if (readAsyncCount < 0) 
        {
            readAsyncCount = 0;
        }
        
        // The hardware is flushed first, then the local buffer. The local flush is skipped when
        // bytesAvailable is 0, since there is nothing to discard.
        hardwareFlushInput();
        
        //If there is data in the instrument's buffer, it is cleared.
        //Also reset bytes available
        if (bytesAvailable > 0)
        {
            inputBuffer.flush();
            bytesAvailable = 0;
        }
    }
    
    /********************************************************************************/
    /* Read ASCII data until Terminator is read.                  
    /********************************************************************************/
    public final Object[] fgets() throws TMException
    {
        //return ASCII data
        return fscanf(ASCII);
    }
    
    /********************************************************************************/
    /* Read ASCII data until Terminator is read, and remove Terminator from
    /* the output.       
    /********************************************************************************/
    public final Object[] fgetl() throws TMException
    {
        //Read ASCII data
        Object[] outputs = fgets();
        String error = (String)outputs[2];
        
        //If there is no error, remove the Terminator from output.
        if (error.equals(""))
        {
            // Only a read with an empty error string is stripped, so a partial line that ends in a
            // timeout or error keeps its last character. outputs[2] must be a non-null String.
            outputs[0] = removeTerminator((String)outputs[0]);
        }
        
        return outputs;
    }
    
    /**************************************************************************************/
    /* Read binary data synchronously or asynchronously, and the number of values read
    /*    IN:  size, precision, and fid
    /*    OUT: data, count of values, and error                                      
    /**************************************************************************************/
    public final Object[] fread(int size, int precision, int fileId) throws Exception
    {
        //Verify the state of the object to make sure that the read operation
        //can be performed - an error will be thrown if necessary
        verifyObjectState();
        
        //wake up the timer thread
        if (supportsAsynchronousOperations())
        {
            Poller.wakeUpTimer();
        }
        
        //reset a negative count of pending asynchronous read operations
        if (readAsyncCount < 0) 
        {
            readAsyncCount = 0;
        }
        
        // Make sure that size*datasize <= inputbuffersize
        if ((DATASIZE[precision] * size) > inputBufferSize)
        {
            // Requesting 100 values with an 8-byte element size needs 800 bytes, so
            // InputBufferSize must be at least 800.
            displayError("SIZE * PRECISION must be less than or equal to InputBufferSize.");
        }

        Object[] outputs = new Object[3];
        try
        {
            //Get the data, fill in the elements of outputs and check for
            //a "cannot be read" event.
            Object[] data = readBinary(size, precision);
            
            //Store the data, count and error.
            Object tempData = data[0];
            int count = ((Integer)data[1]).intValue();
            
            // valuesReceived grows by the value count, not the byte count, before the data is
            // written to the file.
            valuesReceived = valuesReceived + count;            
            //write data to a file - if necessary
            writeRawDataToFile(tempData, count, precision, "<", "", fileId);
            
            outputs[0] = tempData;
            outputs[1] = data[1];
            outputs[2] = data[2];
            
            tempData = null;
            data = null;// gc eligible     
        } 
        catch(Exception e)
        {
            //a failed read returns no data and the error message
             outputs[0] = "";
             // A failed read returns empty data, a zero count and the exception's message instead
             // of propagating the exception.
             outputs[1] = Instrument.INTEGER_ZERO;
             outputs[2] = e.getMessage();
        }
        
        return addToBinaryOutput(outputs);
    }
    
    /********************************************************************************/
    /* Read ASCII data synchronously or asynchronously. The number of values
    /* read and the error, is returned.                                       
    /********************************************************************************/
    public final Object[] fscanf(int size) throws TMException
    {
        //Verify the state of the object to make sure that the read operation
        //can be performed - an error will be thrown if necessary
        verifyObjectState();
        
        //wake up the timer thread
        if (supportsAsynchronousOperations())
        {
            Poller.wakeUpTimer();
        }
        
        //reset a negative count of pending asynchronous read operations
        if (readAsyncCount < 0)
            readAsyncCount = 0;
            
        // Make sure that size<=inputbuffersize
        if (size > inputBufferSize)
        {
            // fgets and query pass 0, which never exceeds the buffer size; readAscii reads up to
            // InputBufferSize in that case. This check throws directly instead of going through
            // displayError.
            throw new TMException("SIZE must be less than or equal to InputBufferSize.");            
        }
        
        Object[] outputs = new Object[3];
        // performingRead is true only while the read runs. It is cleared on both the success and
        // the exception path, because the catch does not rethrow.
        performingRead = true;
        
        try
        {
            //Get the data, fill in the elements of outputs and check for
            //a abnormal event.
            Object[] data = readAscii(size);
            
            //Store the data, count and error.
            String tempData = (String)data[0];
            
            writeRawDataToFile(tempData, "<");
        
            // For ASCII reads valuesReceived grows by the number of characters.
            valuesReceived = valuesReceived + tempData.length();
            
            outputs[0] = tempData;
            outputs[1] = new Integer(tempData.length());
            outputs[2] = data[1];
        }
        catch(Exception e)
        {
            outputs[0] = "";
            outputs[1] = Instrument.INTEGER_ZERO;
            outputs[2] = e.getMessage();
            
            outputs = addToASCIIOutput(outputs);         
        }
        
        performingRead = false;
        
        return addToASCIIOutput(outputs);
    }
    
    /********************************************************************************/
    /** Write and read ASCII data         
    /********************************************************************************/
    public final Object[] query(Object[] data) throws Exception
    {
        //verify the state of the object to make sure that the query operation
        //can be performed - an error will be thrown if necessary
        verifyObjectState();
        
        //send the command
        fprintf(data, SYNCHRONOUS);
        
        //return the query output
        return fscanf(0);
    } 

    /********************************************************************************/
    /** Write and read ASCII data - variation of query that takes a string         
    /********************************************************************************/
    public final Object[] query(String data) throws Exception
    {
        //verify the state of the object to make sure that the query operation
        //can be performed - an error will be thrown if necessary
        verifyObjectState();
        
        //send the command
        fprintf(data, SYNCHRONOUS);
        
        //return the query output
        return fscanf(0);
    } 
    
    /********************************************************************************/
    /** Stop an on-going asynchronous read operation              
    /********************************************************************************/
    public void stopAsyncRead()
    {
        //set the readAsyncCount to 0
        readAsyncCount = 0;
        
        //reset the readAsyncStopTime
        readAsyncStopTime = 0;
    }
    
    /********************************************************************************/
    /** Dispose of the InputBuffer and release the reference to it.             
    /********************************************************************************/
    public void disposeInputBuffer()
    {
        inputBuffer.dispose();
        // After this, every read, flush and resize would dereference a null inputBuffer, so this
        // must be the buffer's last use.
        inputBuffer = null;
    }
    
    /**************************************************************************************/
    /** Read data synchronously or asynchronously, and the error                 
    /** IN:  size - indicates the number of ASCII data to read
    /** OUT: Object[0] contains the ASCII string read
    /**      Object[1] contains the message
    /**************************************************************************************/
    public Object[] readAscii(int size) throws Exception
    {
        //Initialize the variables
        Object error = null;
        String data = "";

        //Calculate the timeout time
        double timeOutTime = System.currentTimeMillis() + (timeout * 1000);
        
        //a size of 0 reads up to the input buffer size
        int newSize = size;
        // A size of 0 means read until a termination event, up to InputBufferSize. The original
        // size, not newSize, is what the timeout message and the subclass check see.
        if (size == 0)
        {
            newSize = inputBufferSize;
        }
        
        Object[] inputData = getASCIIDataFromBuffer(newSize);
        String dataInBuffer = (String)inputData[0];
        
        //Are we done returning the data?
        if ((dataInBuffer.length() == newSize) || 
            (okToTerminateASCIIRead((Integer)inputData[1])))
        {
            // Buffered data alone finishes the read when it fills the request or when the buffer
            // reports a non-zero reason for the block.
            return convertToASCIIOutput(inputData, size, (Integer)inputData[1]);
        }
        
        //More data needs to be read. Determine how many bytes to read
        int newBytesToRead = newSize - dataInBuffer.length();
        
        //check for a complete read operation or a timeout
        //compromise between using a tight loop and amount of time it
        //takes to complete a read
        double numberOfSpins = 0;
        // timeOutTime is the current millisecond clock plus timeout seconds times 1000, so a
        // timeout of 10 gives now + 10000 ms. The loop ends when the hardware layer reports the
        // bytes are ready or the deadline passes.
        while (!(isReadAsyncOperationComplete(newBytesToRead, ASCII)) && 
                timeOutTime > System.currentTimeMillis())
        {
            // The first ten passes sleep for zero milliseconds, so short reads return quickly.
            // After that each pass sleeps SLEEPTIME, so a long wait does not spin.
            if (numberOfSpins < 10)
            {
                Thread.sleep((long)0);
                numberOfSpins++;
            }
            else
            {
                Thread.sleep(SLEEPTIME);
            }
        }
        
        //Check for a timeout...
        if (timeOutTime < System.currentTimeMillis())
        {
            // After the deadline the rest of the buffer is still collected. The timeout message is
            // set only if the total is short of newSize. For example, with newSize 512 and 100
            // characters already held, 412 more are taken if present.
            inputData = getASCIIDataFromBuffer(newBytesToRead);
            data = dataInBuffer + (String)inputData[0];
            inputData[0] = data;
            
            if (newSize != data.length())
            {
                inputData[1] = this.getTimeoutMessage(size,ASCII);
            }
            else
            {
                inputData[1] = "";
            }
            
            return inputData;
        }
        
        //Was a Ctrl-c pressed?
        if((Instrument.ctrlc_flag))
        {
            // A Ctrl-C follows the same pattern: collect what is buffered, and report the
            // interruption only if the data is short.
            inputData = getASCIIDataFromBuffer(newBytesToRead);
            data = dataInBuffer + (String)inputData[0];
            inputData[0] = data;
            
            if (newSize != data.length())
            {
                inputData[1] = "Ctrl-C interrupted the read operation.";
            }
            else
            {
                inputData[1] = "";
            }
            
            return inputData;
        }
            
        //Read remaining data from buffer
        inputData = getASCIIDataFromBuffer(newBytesToRead);
        data = dataInBuffer + (String)inputData[0];
        inputData[0] = data;
        
        Object message = inputData[1];
        
        //Check for occurrence of a termination event
        if (okToTerminateASCIIRead((Integer)message) || data.length() == newSize)
        {
            return convertToASCIIOutput(inputData, size, (Integer)message);
        }
        
        //Read the rest of the data from the hardware
        newBytesToRead = newSize - data.length();
        
        // Only the remainder, newSize minus what is already collected, is asked of the hardware,
        // with the same deadline.
        inputData = readAsciiFromHardware(newBytesToRead, timeOutTime);
        
        // A String at [0] with an Integer status at [1] means success. Otherwise [0] is an Integer
        // error code; the error path keeps the data gathered so far and turns the code into a
        // message.
        if (inputData[0] instanceof String)
        {
            data = data + (String)inputData[0];
            inputData[0] = data;
            return convertToASCIIOutput(inputData,
                    size,
                    ((Integer)inputData[1]).intValue());
        }
        else
        {
            error = inputData[0];
            inputData = new Object[2];
            inputData[0] = data;
            inputData[1] = getErrorMessageFromHardware(((Integer)error).intValue());
            return inputData;
        }
    }
    
    /*************************************************************************************/
    /* Any non-zero error ends an ASCII read.
    /*************************************************************************************/
    protected boolean okToTerminateASCIIRead(int error)
    {
        // Empty-buffer results carry SIZE, which is 0, so an empty buffer never ends the read on
        // its own.
        return (error != 0) ? true : false;
    }
    
    /*************************************************************************************/
    /* Description: Get the input data from the buffer, and convert the data
    /*                    to a string. If there is no data in the buffer, then return an
    /*                    empty input string and 0 as the error.
    /* Return Type: Object[]
    /* Argument: int size
    /*************************************************************************************/
    protected Object[] getASCIIDataFromBuffer(int size)
    {      
        //Create temp variable
        Object[] tempData = inputBuffer.getDataWithInfo(size);
        
        // The buffer returns null when nothing is stored. The substitute has the same shape: empty
        // text and a zero reason.
        if (tempData == null)
        {
            tempData = new Object[2];   
            tempData[0] = "";
            tempData[1] = SIZE;
        }
        else
        {
            //Store the data
            tempData[0] = new String((byte[])tempData[0]);
        }
        
        return tempData;
    }
    
    /*************************************************************************************/
    /* Get the input data prepare it for returning it.
    /* Return Type : Object[]
    /* Argument    : Object[] inputData
    /*               int size
    /*               int error
    /*************************************************************************************/
    private Object[] convertToASCIIOutput(Object[] inputData, int size, int error)
    {  
        String data = (String)inputData[0];
        
        //Let the subclass determine whether the read was successful            
        String message = wasAsciiReadSuccessful(data, size, error);
        
        inputData[1] = message;
        return inputData;
    }
            
    /**************************************************************************************/
    /* Removes the Terminator character from the end of the data.
    /* Return type : String
    /* Argument Type : String data
    /**************************************************************************************/
    protected String removeTerminator(String tempData, int terminatorLength, int cr)
    {
        String data = tempData;
        
        // Only terminator lengths 1 and 3 strip anything, and then only one trailing character
        // equal to cr. Other lengths, and data not ending in cr, come back unchanged.
        switch(terminatorLength)
        {
            case 1:
            case 3:
                //Check if the data ends with the terminator character
                if (data.endsWith(new Character((char)cr).toString()))
                {
                    //Remove the last character
                    data = data.substring(0, data.length() - 1);
                }
                break;
                
            default:
                break;
        }
        
        return data;
    }
            
    /**************************************************************************************/
    /* Gives each subclass a chance to convert the ASCII data
    /**************************************************************************************/
    protected Object[] addToASCIIOutput(Object[] inputData)
    {
        return inputData;
    }
    
    
    /**
      Returns the count of values to read from the InputBuffer queue in a single operation.
    */
    public int getBinaryCountToReadFromBuffer(int requestedCount, int precision)
    {
        // In async mode the buffer counts as one stream: either the full request is taken across
        // blocks, or -1 is returned.
        if (supportReadAsyncMode())
        {
            //Get the number of bytes available, if there are enough available bytes
            //to return the requested amount return the value, else return -1
            if (getBytesAvailable()  >= requestedCount )
            {
                return requestedCount;
            }
            else
            {
                return -1;
            }
        }
        
        //If there are no bytes available, then return -1.
        if (bytesAvailable == 0)
        {
            // -1 tells readBinary the buffer cannot serve the request, so it must wait or go to
            // the hardware.
            return -1;
        }
        
        //Get the number of bytes at the next level of the intput buffer,
        //as well as the reason for the allocation
        int nextLevel = inputBuffer.getNextSize();
        // Without async mode only the next block is examined. A block at least as large as the
        // request supplies it in full.
        int nextReason = inputBuffer.getNextReason();
        
        int count = -1;
        
        //There are enough available bytes, return the requestedCount
        if (nextLevel >= requestedCount)
        {
            count = requestedCount;
        }
        else
        {
            //No reason recorded for the block, return -1
            if (nextReason == 0)
            {
                // A shorter block with a recorded reason, such as one added by readBinary, is
                // returned in whole values: 10 bytes with a 4-byte element size give 8. A block
                // shorter than one value gives 0.
                count = -1;
            }
            else
            {
                //read what is available, in whole values
                count = nextLevel / DATASIZE[precision] * DATASIZE[precision];
            }
        }
        
        return count;
    }
    
    /********************************************************************************/
    /* Read binary data synchronously or asynchronously, and the error
    /* IN:  requested count and the precision.
    /* OUT: Object[0] contains the data, Object[1] the count, Object[2] the error. 
    /********************************************************************************/
    public Object[] readBinary(int size, int precision) throws Exception
    {
        Object error = null;
        // bytesRequested is size * DATASIZE[precision], so 50 values of 4 bytes ask for 200 bytes.
        int countInBuffer = 0;
        
        //Calculate the timeout time
        double timeOutTime = System.currentTimeMillis() + (timeout * 1000);
        
        //number of bytes requested
        int bytesRequested = size * DATASIZE[precision];
        
        //get the number of values to read
        int newBytesToRead = getBinaryCountToReadFromBuffer(bytesRequested, precision); 
        
        //If there are newBytesToRead in the buffer then get them
        if (newBytesToRead != -1)
        {
            // When the buffer can serve the request, no hardware read happens. The byte count
            // comes from the returned array, which can be shorter than asked.
            Object[] bufferData =
                getBinaryDataFromBuffer(newBytesToRead);

            //return the data immediately
            return convertToBinaryOutput(
                        bufferData, 
                        ((byte[])bufferData[0]).length, 
                        size, 
                        precision, 
                        "");
        }
        
        //newBytesToRead is -1: so we need to go get data
        newBytesToRead = bytesRequested;  
        
        //check for a complete read operation or a timeout
        //compromise between using a tight loop and amount of time it
        //takes to complete a read
        double numberOfSpins = 0;
        while (!(isReadAsyncOperationComplete(newBytesToRead, BINARY)) && 
                timeOutTime > System.currentTimeMillis())
        {
            if (numberOfSpins < 10)
            {
                Thread.sleep((long)0);
                numberOfSpins++;
            }
            else
            {
                Thread.sleep(SLEEPTIME);
            }
        }
        
        //See if the asynchronous input operation is complete, and get the data
        if (timeOutTime < System.currentTimeMillis())
        {
            //return the data that timed out, adjust the error message
            return convertToBinaryOutputAfterError(size, precision, null);
        }

        //we did not have a timeout, so lets see what we got
        countInBuffer = getBinaryCountToReadFromBuffer(bytesRequested, precision);
                        
        // After the wait, the buffer is checked again before the hardware is read.
        if (countInBuffer != -1)
        {
            Object[] bufferData = getBinaryDataFromBuffer(countInBuffer);

            //return the data immediately
            return convertToBinaryOutput(
                        bufferData, 
                        ((byte[])bufferData[0]).length, 
                        size, 
                        precision, 
                        "");
        }
        
        //Read the missing data from the hardware and add it to the buffer.
        Object[] inputData = readBinaryFromHardware(bytesRequested - getBytesAvailable(), timeOutTime);
        // A one-element array holds an Integer error code. Otherwise [0] is a byte array and [1]
        // says how many of its bytes are valid.
        if (inputData.length == 1)
        {
            //Error has occurred, either a timeout or an abort or an error

            //return the data immediately, adjust the error message
            return convertToBinaryOutputAfterError(size, precision, (Integer)inputData[0]);
        }
        
        //Create var to hold the data
        byte[] data = new byte[((Integer)inputData[1]).intValue()];
        // Only the valid prefix is copied, since the hardware array may be longer than the count.
        // The hardware was asked only for the bytes missing from the buffer.
        System.arraycopy((byte[])inputData[0], 0, data, 0, ((Integer)inputData[1]).intValue());
                        
        // Reason 1 marks this block, so the count below can return whole values from it even when
        // it falls short of the request.
        inputBuffer.addData(data, 1);    
        
        //get the count value
        newBytesToRead = getBinaryCountToReadFromBuffer(bytesRequested, precision);
        
        //get the new array of data, the newCount can be different from the original
        //newBytesToRead, but it satisifes an requested read operation.
        inputData = getBinaryDataFromBuffer(newBytesToRead);
                    
        //Return a valid binary set of data
        return convertToBinaryOutput(
                    inputData, 
                    newBytesToRead, 
                    size, 
                    precision, 
                    "");
    }

    /*************************************************************************************/
    /** Description: Get the binary data from the buffer. If there is no data, return
    /**                       an empty byte[] and 0 as the error.
    /** Return Type: Object[]
    /** Argument: int size
    /***************************************************************************************/
    protected Object[] getBinaryDataFromBuffer(int size)
    {
        

        //Create temp variable
        Object[] tempData = null;
        
        // This must match the mode used by getBinaryCountToReadFromBuffer. Async counts span
        // blocks, so they are taken across blocks; otherwise the count fits the next block alone.
        if (supportReadAsyncMode())
        {
            tempData = inputBuffer.getDataAcrossBlocks(size);
        }
        else
        {
            tempData = inputBuffer.getDataWithInfo(size);
        }
        
        if (tempData == null)
        {
            tempData = new Object[2];
            tempData[0] = new byte[0];
            tempData[1] = SIZE;
        }
        
        return tempData;
    }
    
    

    /*************************************************************************************/
    /* Description: Return the data in a Object[] for binary data, ready for
    /*                    end-user use. Must convert using the specified byte order.
    /*                    Set the error message if necessary.
    /* Return Type : Object[]
    /* Argument    : Object[] inputData
    /*               int byteCount
    /*               int size
    /*               int precision
    /*               String terminator
    /*************************************************************************************/
    private Object[] convertToBinaryOutput(
            Object[] inputData, 
            int byteCount,
            int size, 
            int precision, 
            String terminator) throws Exception
    {
        //Create a temp scope variable, so that data is
        //de-referenced
        Object[] outputs = new Object[3];
        outputs[0] = convertBinaryData((byte[])inputData[0], precision, byteCount);
        
        // The value count is bytes divided by element size. The buffer's reason in inputData[1] is
        // passed to the subclass check as the error code.
        outputs[1] = new Integer(byteCount / DATASIZE[precision]);

        //Set the error message
        Object temperror = 
                wasBinaryReadSuccessful(
                        byteCount / DATASIZE[precision],
                        size, 
                        terminator, 
                        ((Integer)inputData[1]).intValue());
        
        outputs[2] = temperror;
        
        return outputs;
    }

    /*************************************************************************************/
    /* Return the whole values still in the buffer with a timeout or hardware error message
    /*************************************************************************************/
    private Object[] convertToBinaryOutputAfterError(
            int size, 
            int precision,
            Integer error) throws Exception
    {
        String terminator = "";
        Object[] outputs = new Object[3];

        //determine how much data is in the buffer
        int count = inputBuffer.getBytesAvailable();
        
        
        //Ensure that we only read what we request                
        count = count / DATASIZE[precision] * DATASIZE[precision];
        // The count is rounded down to whole values and capped at the request. With 10 bytes
        // buffered, 4-byte elements and size 1, it becomes 8, then 4.
        count = Math.min(count, size * DATASIZE[precision]);
        
        String errMsg = "";
        // A null error marks a timeout; otherwise the hardware code is turned into a message.
        if (error == null)
        {
            errMsg = getTimeoutMessage(size,BINARY);
        }
        else
        {
            errMsg = getErrorMessageFromHardware(error);
        }
            
        if (count > 0)
        {
            Object[] data = getBinaryDataFromBuffer(count);
            // The count is taken again from the bytes actually returned.
            count = ((byte[])data[0]).length;
            
            //get the data in the appropriate data format - null if there is not enough data
            outputs[0] =
                convertBinaryData((byte[])data[0], precision, count);
               
            outputs[1] = 
                new Integer(count / DATASIZE[precision]);
                        
            outputs[2] = errMsg;
        }
        else
        {
            // With nothing usable the data is null and the count 0, not an empty array.
            outputs[0] = null;
            outputs[1] = new Integer(0);
            outputs[2] = errMsg; 
        }
        
        return outputs;
    }
    
    /********************************************************************************/
    /* Convert the bytes received from the device into the appropriate data value
    /********************************************************************************/
    protected Object convertBinaryData(byte[] data, int precision, int count) throws Exception
    {
        //no data to convert
        if (count == 0)
        {
            // A zero count gives null rather than an empty result.
            return null;
        }
        
        //precisions 0 and 5 are returned as raw bytes
        if (precision == 0 || precision == 5)
        {
            // These precisions return the byte array itself, with no byte-order handling and no
            // use of count.
            return data;
        }
        
        // Matching codes convert in the platform's own order (0 little, 1 big); differing codes
        // convert in the opposite order. A platform value other than 0 or 1 falls through to the
        // exception.
        if (Instrument.platform == byteOrder)
        {
            //platform and byte order are the same
            switch (Instrument.platform)
            {
            case Instrument.PC:
                return BinarySwapBytes.convertToLittlePrecision(data, precision, count);
            case Instrument.UNIX:
                return BinarySwapBytes.convertToBigPrecision(data, precision, count);
            }
        }
        else
        {
            //platform and byte order are different
            switch (Instrument.platform)
            {
            case Instrument.PC:
                return BinarySwapBytes.convertToBigPrecision(data, precision, count);
            case Instrument.UNIX:
                return BinarySwapBytes.convertToLittlePrecision(data, precision, count);
            }
        }
        
        throw new TMException("Invalid ByteOrder specified.");
    }
    
    /********************************************************************************/
    /* provide subclass with chance to add information to the binary output
    /********************************************************************************/
    protected Object[] addToBinaryOutput(Object[] outputs)
    {
        return outputs;
    }
    
    /********************************************************************************/
    /* Description: Wrapper function which will read the data. An exception during
    /*                    the read is caught and returned as the error message.
    /*  Return Type: Objects[]
    /*  Arguments: int size - size of data to read
    /*******************************************************************************/
    private final Object[] readData(int size)
    {
        //create an output object
        Object[] outputs = new Object[3];

        //read the data
        try
        {
            // On an exception this assignment never happens, so outputs is still the fresh
            // three-element array that the catch fills. A normal return passes back readAscii's
            // array, whose [0] is the string binblockread reads.
            outputs = readAscii(size);
        }
        catch(Exception e)
        {
            //a failed read returns no data and the error message
            outputs[0] = "";
            outputs[1] = Instrument.INTEGER_ZERO;
            outputs[2] = e.getMessage();
        }
        
        return outputs;
    }
    
    /*******************************************************************************/
    /* Create the Object required by binblockread
    /* Return Type : Object[]
    /* Argument    : Object data
    /*               Object message
    /*******************************************************************************/
    private final Object[] createBinBlockReadOutput(Object d, Object m)
    {
        //create output object
        Object[] outputs = new Object[3];

        // The characters handed back are counted into valuesReceived, so header bytes consumed
        // before a failure still show in ValuesReceived. d must be a String.
        int n2 = ((String)d).length();
        
        outputs[0] = d;
        outputs[1] = new Integer(n2);
        outputs[2] = m;
        
        //update the valuesReceived property
        valuesReceived = valuesReceived + n2;
        
        return outputs;
    }
    
    /*******************************************************************************/
    /* give each subclass a chance to update a read operation
    /*******************************************************************************/
    protected void updateObjectBinblockRead()
    {
    }
    
    /*******************************************************************************/
    /* give each subclass a chance to restore the object after a read operation
    /*******************************************************************************/
    protected void restoreObjectFromBinblockRead()
    {
    }
    
    /*******************************************************************************/
    /* hardware specific method to read the data
    /* Return Type : Object[]
    /* Arguments   : int size
    /*               double timeOutTime
    /*******************************************************************************/
    protected abstract Object[] readAsciiFromHardware(int size, double timeOutTime) throws Exception;
    
    /*******************************************************************************/
    /* give a subclass a chance to remove the terminator
    /* Return Type : String
    /* Arguments   : String tempData
    /*******************************************************************************/
    protected abstract String removeTerminator(String tempData);
    
    /*******************************************************************************/
    /* hardware specific method to read the data
    /* Return Type : Object[]
    /* Arguments   : int size
    /*               double timeOutTime
    /*******************************************************************************/
    protected abstract Object[] readBinaryFromHardware(int size, double timeOutTime) throws Exception;
    
    /*******************************************************************************/
    /* hardware specific way to flush the input buffer
    /*******************************************************************************/
    protected abstract void hardwareFlushInput();
    
    /*******************************************************************************/
    /* hardware specific way to check for a completed read operation
    /* Arguments: (int bytesToRead, int type)
    /* Return Type: boolean
    /*******************************************************************************/
    protected abstract boolean isReadAsyncOperationComplete(int bytesToRead, int type);
    
    /*******************************************************************************/
    /* hardware specific way to see if there was an error with the read operation
    /* Return Type : String
    /* Arguments   : (String data, int expected, int error)
    /*******************************************************************************/
    protected abstract String wasAsciiReadSuccessful(String data,
           int expected,
           int error);

    /*******************************************************************************/
    /* hardware specific way to see if there was an error with the read operation
    /* Return Type : String
    /* Arguments   : (int count, int expected, String terminator, int error)
    /*******************************************************************************/
    protected abstract String wasBinaryReadSuccessful(
           int count,
           int expected,
           String terminator,
          int error);
    
    
    /*******************************************************************************/
    /* hardware specific code to get a timeout message
    /* Return Type : String
    /* Argument    : int size
    /*               int type (0=ascii, 1=binary)
    /*******************************************************************************/
    protected abstract String getTimeoutMessage(int size, int type);
    

    
    /********************************************************************************/
    /** subclass determines whether read asynchronous operations are valid
    /********************************************************************************/
    protected abstract boolean supportReadAsyncMode();
}
