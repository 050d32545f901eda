package com.mathworks.toolbox.instrument;

import com.mathworks.toolbox.instrument.events.ICEvent;
import com.mathworks.toolbox.testmeas.util.TMException;

import java.util.Calendar;

/**
 * InstrumentAsync is the base class for synchronous and asynchronous
 * differences in input and output.
 */
public abstract class InstrumentAsync extends InstrumentReader {
    protected static final int READACTION_SUCCESS = 0;

    protected static final int READACTION_SIZE = 1;

    protected static final int WRITEACTION = 2;

    protected static final int INTERRUPTACTION = 3;

    protected static final int READASYNCMODE_ACTION = 4;

    protected static final int WRITEASYNC_ACTION = 5;

    protected static final int TRIGGERACTION = 10;

    protected static final Integer IREADASYNCMODE_ACTION = new Integer(
            READASYNCMODE_ACTION);

    protected static final Integer IWRITEASYNC_ACTION = new Integer(
            WRITEASYNC_ACTION);

    protected boolean readingFromHardware = false;

    protected int valuesToOutput = 0;

    protected double writeStopTime = 0.0;

    protected boolean ignoreReadEvents = false;

    protected boolean completedAction = false;

    // Action information.
    private int actionCode;

    private int actionCount;

    /**
     * Read data asynchronously.
     * 
     * @exception TMException
     */
    public void readasync() throws TMException {
        // With no count given, asks for as many bytes as the input buffer still has room for.
        readasync(inputBufferSize - bytesAvailable);
    }

    /**
     * Read data asynchronously.
     * 
     * @param readAsyncCount the number of values to attempt to read.
     * 
     * @exception TMException
     */
    public void readasync(int readAsyncCount) throws TMException {
        verifyObjectState();

        // Return if readAsyncCount is 0.
        if (readAsyncCount == 0) {
            return;
        }

        if (readAsyncCount > (inputBufferSize - bytesAvailable)) {
            Instrument
                    .displayError("SIZE must be less than or equal to InputBufferSize-BytesAvailable.");
        }

        // Only enter here if this is a read operation which can be asynchronous.
        verifyReadOperation();

        // Override if needed by derived classes.
        flushForReadAsync();

        this.readAsyncCount = readAsyncCount;
        // The timeout is in seconds and converted to milliseconds. For example, a timeout of 10
        // sets the stop time 10000 ms from now.
        readAsyncStopTime = System.currentTimeMillis() + (timeout * 1000.0);
    }

    protected void flushForReadAsync() {
    }

    /**
     * Stop asynchronous read or write operation.
     * 
     * @exception Exception
     */
    public void stopasync() throws Exception {
        if (!isvalid()) {
            Instrument.displayError("Instrument object OBJ is an invalid object.");
        }

        // Stop asynchronous read and write operations.
        readAsyncCount = 0;
        readAsyncStopTime = 0;
        flushOutputVector();
        hardwareStopAsync();
        transferStatus = IDLE;
    }

    /**
     * Return true if polling for a read.
     * 
     * @return true if OK to use dataAvailable polling
     */
    protected boolean okToPollRead() {
        // Only one hardware read is issued at a time. readingFromHardware stays true until an
        // action or error ends it.
        return ((readAsyncCount > 0) && (readingFromHardware == false));
    }

    protected void setCompletedAction(boolean completedAction) {
        this.completedAction = completedAction;
    }

    /**
     * Poll for asynchronous events including read and write.
     * 
     * @return true if an event such as a write or action(read or write) is
     *         completed.
     */
    public boolean poll() {
        // Each call does at most one write, one read request and one queued action, in that order,
        // then checks timeouts.
        completedAction = false;

        try {
            // If data is available to be output then output it.
            if (dataAvailableOutputVector()) {
                pollingWrite();
            }

            if (okToPollRead()) {
                pollingRead();
            }

            // If there is an action available, then do it.
            if (isActionAvailable()) {
                completedAction = true;
                // Actions are queued as pairs: a code followed by a count. Both must be taken
                // together, or later actions are read out of step.
                actionCode = getNextAction();
                actionCount = getNextAction();

                // Check for a read or write action.
                actionCode = getAsyncActionType(actionCode, actionCount);

                switch (actionCode) {
                case READACTION_SUCCESS:
                    pollingReadActionSuccess(actionCount);
                    break;
                case READACTION_SIZE:
                    pollingReadActionSize(actionCount);
                    break;
                case WRITEACTION:
                    pollingWriteAction();
                    break;
                case INTERRUPTACTION:
                    interruptAction();
                    break;
                case READASYNCMODE_ACTION:
                    pollingReadAsyncModeAction(actionCount);
                    break;
                case WRITEASYNC_ACTION:
                    pollingWriteAsyncBlockAction(actionCount);
                    break;
                case -1:
                    break;
                default:
                    // Check trigger actions.
                    if (actionCode >= TRIGGERACTION) {
                        triggerAction(actionCode);
                    }
                }
            }

            checkForAsynchronousTimeouts();
        } catch (Exception e) {
        } // Should never happen.

        return completedAction;
    }

    public void pollingRead() {
        updateReadTransferStatus(true);
        readingFromHardware = true;

        // Determine the count for this asynchronous read based on the
        // bytes available function mode and count and the async read count
        // based on the readasync(count) method.
        int count;
        // Mode 1 reads only up to the next multiple of the event count. For example, a count of 64
        // with 100 bytes available requests 28 bytes, reaching 128. The request is never more than
        // readAsyncCount.
        if (bytesAvailableFcnMode == Instrument.BYTE) {
            count = bytesAvailableFcnCount
                    - (bytesAvailable % bytesAvailableFcnCount);

            // Make sure the asynchronous count is not more than the last
            // readasync count.
            if (count > readAsyncCount) {
                count = readAsyncCount;
            }
        } else {
            count = readAsyncCount;
        }

        // Read data from hardware.
        int status = readBinaryFromHardwareAsync(count);

        if (status < getSuccessValue()) {
            // Store error information and abort send.
            updateReadTransferStatus(false);
            readAsyncCount = 0;
            readingFromHardware = false;
            readAsyncStopTime = 0;
            executeErrorEvent(Calendar.getInstance(),
                    getErrorMessageFromHardware(status));
        }
    }

    protected void pollingReadActionSuccess(int count) {
        try {
            hardwareStopAsync();
        } catch (Exception e) {
        } // This method should not generate an exception.

        // Data is stored with TERMINATOR type, which closes any open SIZE entry in the input
        // buffer and ends this read.
        byte[] data = readAsynchronousDataFromHardware(count);

        // Add data to input buffer and get number of bytes available.
        int lastBytesAvailable = bytesAvailable;
        inputBuffer.addData(data, InputBuffer.TERMINATOR);
        bytesAvailable = inputBuffer.getBytesAvailable();

        checkForBytesAvailableEvents(data, lastBytesAvailable);

        // This is the end of a read operation.
        updateReadTransferStatus(false);

        readAsyncCount = 0;
        readingFromHardware = false;
        readAsyncStopTime = 0;
    }

    /**
     * Does not add data to the input buffer itself. It only refreshes bytesAvailable from the
     * buffer before checking events.
     */
    protected void pollingReadAsyncModeAction(int count) {
        int lastBytesAvailable = bytesAvailable;
        byte[] data = readAsynchronousDataFromHardware(count);

        bytesAvailable = inputBuffer.getBytesAvailable();

        if (!ignoreReadEvents) {
            checkForBytesAvailableEvents(data, lastBytesAvailable);
        }
    }

    protected void pollingReadActionSize(int count) {
        try {
            hardwareStopAsync();
        } catch (Exception e) {
        } // This method should not generate an exception.

        byte[] data = readAsynchronousDataFromHardware(count);

        // Add data to input buffer and then get number of bytes available.
        int lastBytesAvailable = bytesAvailable;
        // Stored as SIZE, so it merges with the open entry until a terminator arrives.
        inputBuffer.addData(data, InputBuffer.SIZE);
        bytesAvailable = inputBuffer.getBytesAvailable();

        checkForBytesAvailableEvents(data, lastBytesAvailable);

        readAsyncCount -= data.length;

        // If readasync count is 0, then this is the end of a read operation.
        if (readAsyncCount == 0) {
            updateReadTransferStatus(false);
            readAsyncStopTime = 0;
        }

        // Cleared even when the read is unfinished, so the next poll issues the following hardware
        // read.
        readingFromHardware = false;
    }

    /**
     * Determine if any events have occurred depending on the data in the buffer
     * and the bytes available function callback.
     * 
     * @param data the data that was just added to the input buffer.
     * @param lastBytesAvailable the bytes available before the data was added.
     */
    protected void checkForBytesAvailableEvents(byte[] data,
            int lastBytesAvailable) {
        // Return immediately if the bytes available function callback is set to
        // be an action.
        if (bytesAvailableFcn.equals(Instrument.ACTION)) {
            return;
        }

        // Check for bytes available event depending on bytes available
        // function mode.
        int numberOfEvents;
        // Mode 0 counts terminator events in the new data, and mode 1 counts size thresholds
        // crossed. Any other mode produces no event.
        switch (bytesAvailableFcnMode) {
        case Instrument.TERMINATOR:
            numberOfEvents = okToGenerateTerminatorBytesAvailableEvent(data);
            for (int i = 0; i < numberOfEvents; i++) {
                generateBytesAvailableEvent();
            }

            break;
        case Instrument.BYTE:
            numberOfEvents = okToGenerateSizeBytesAvailableEvent(lastBytesAvailable);
            for (int i = 0; i < numberOfEvents; i++) {
                generateBytesAvailableEvent();
            }
            break;
        }
    }

    /**
     * Returns the number of bytes available events that should be generated.
     * 
     * @param lastBytesAvailable lastBytesAvailable
     */
    protected int okToGenerateSizeBytesAvailableEvent(int lastBytesAvailable) {
        // One event per multiple of the event count crossed. For example, a count of 64, 100 bytes
        // before and 200 after gives (200 - 64) / 64 = 2 events, for 128 and 192.
        int lastMultipleOfBytesCount = (lastBytesAvailable / bytesAvailableFcnCount)
                * bytesAvailableFcnCount;

        return (bytesAvailable - lastMultipleOfBytesCount)
                / bytesAvailableFcnCount;
    }

    /**
     * Generate a bytes available event and execute the callback routine.
     */
    protected void generateBytesAvailableEvent() {
        eventTime = Calendar.getInstance();
        executeEvent(BYTES_AVAILABLE_FCN, "BytesAvailable", eventTime,
                new ICEvent("BytesAvailable",
                        Instrument.constructClockVector(eventTime)));
    }

    public void pollingWrite() {
        try {
            // The output vector holds a type before each data object, so the type must be read
            // first.
            int dataType = getIntFromOutputVector();
            byte[] data = breakDownToBytes(getObjectFromOutputVector(),
                    dataType);
            int status = writeBinaryToHardwareAsync(data);

            if (status < getSuccessValue()) {
                // Store error information and abort send.
                transferStatus = IDLE;
                bytesToOutput = 0;
                valuesSent += valuesToOutput;
                executeErrorEvent(Calendar.getInstance(),
                        getErrorMessageFromHardware(status));
            } else {
                writeStopTime = System.currentTimeMillis() + (timeout * 1000.0);
                // Converts bytes to values with the per-type size from Instrument.DATASIZE. For
                // example, 8 bytes with a size of 4 give 2 values.
                valuesToOutput = data.length / Instrument.DATASIZE[dataType];
                bytesToOutput = data.length;
            }
        } catch (Exception e) {
            executeErrorEvent(Calendar.getInstance(),
                    "An error occurred while writing.");
        }
    }

    public void pollingWriteAction() {
        try {
            hardwareStopAsync();
        } catch (Exception e) {
        } // This method should not generate an exception.

        bytesToOutput = 0;
        valuesSent += valuesToOutput;

        // Generate an output empty event if the callback was not an action.
        if (!outputEmptyFcn.equals(Instrument.ACTION)) {
            eventTime = Calendar.getInstance();
            executeEvent(OUTPUT_EMPTY_FCN, "OutputEmpty", eventTime,
                    new ICEvent("OutputEmpty",
                            Instrument.constructClockVector(eventTime)));
        }

        transferStatus = IDLE;
    }

    // Handles an asynchronous write block action.
    public void pollingWriteAsyncBlockAction(int subCode) {
        writeAsyncData(subCode);
    }

    protected void writeAsyncData(int subCode) {
    }

    public void interruptAction() {
    }

    public void triggerAction(int actionCode) {
    }

    /**
     * Check to see if an asynchronous event has timed out.
     */
    public void checkForAsynchronousTimeouts() {
        // If the time has passed the write stop time, then issue an error
        // event.
        if (((System.currentTimeMillis() > writeStopTime)
                && ((transferStatus == WRITE) || (transferStatus == READWRITE))
                && (bytesToOutput > 0))) {
            stopHardwareDueToWriteTimeout();

            bytesToOutput = 0;
            updateWriteTransferStatus(false);

            executeErrorEvent(Calendar.getInstance(),
                    "The asynchronous write operation timed out.");
        }

        // With read events ignored, read timeouts are never raised here.
        if (ignoreReadEvents) {
            return;
        }

        // If the time has passed the read stop time, then issue an error event
        // if there was a timeout.
        if ((System.currentTimeMillis() > readAsyncStopTime)
                && (readAsyncCount > 0)) {
            stopHardwareDueToReadTimeout();

            readAsyncCount = 0;
            readAsyncStopTime = 0;
            updateReadTransferStatus(false);
            readingFromHardware = false;

            if (okToGenerateReadAsyncTimeoutEvents()) {
                executeErrorEvent(Calendar.getInstance(),
                        "The asynchronous read operation timed out.");
            }
        }
    }

    protected boolean okToGenerateReadAsyncTimeoutEvents() {
        return true;
    }

    protected void stopHardwareDueToReadTimeout() {
        try {
            hardwareStopAsync();
        } catch (Exception e) {
        } // This method should not generate an exception.
    }

    protected void stopHardwareDueToWriteTimeout() {
        try {
            hardwareStopAsync();
        } catch (Exception e) {
        } // This method should not generate an exception.
    }

    protected byte[] breakDownToBytes(Object data, int dataType)
            throws Exception {
        byte[] byteBuffer = null;
        // Bytes are swapped only when the object's byte order differs from the platform's.
        if (Instrument.platform != byteOrder) {
            byteBuffer = BinarySwapBytes.breakdownToBytesAndSwap(data, dataType);
        } else {
            byteBuffer = BinarySwapBytes.breakdownToBytes(data, dataType);
        }

        return byteBuffer;
    }

    protected boolean supportReadAsyncMode() {
        return false;
    }

    protected boolean isReadAsyncOperationComplete(int count, int manBytesAvail) {
        // Done when enough bytes are buffered, no read is pending, or an EOI or terminator entry
        // is queued anywhere in the input buffer.
        return ((getBytesAvailable() >= count) || (readAsyncCount == 0) || inputBuffer
                .isReadComplete(InputBuffer.EOILINE, InputBuffer.TERMINATOR));
    }

    protected void updateReadTransferStatus(boolean doingAsynchTransfer) {
        boolean writing = (transferStatus == WRITE) || (transferStatus == READWRITE);
        if (doingAsynchTransfer) {
            transferStatus = writing ? 3 : 1;
        } else {
            transferStatus = writing ? 2 : 0;
        }
    }

    protected abstract int getAsyncActionType(int actionCode, int actionCount);

    protected abstract int writeBinaryToHardwareAsync(byte[] data);

    protected abstract int readBinaryFromHardwareAsync(int actionCount);

    protected abstract byte[] readAsynchronousDataFromHardware(int actionCount);

    protected abstract void hardwareStopAsync() throws Exception;

    protected abstract void verifyReadOperation() throws TMException;

    protected abstract int okToGenerateTerminatorBytesAvailableEvent(
            byte[] data);
}
