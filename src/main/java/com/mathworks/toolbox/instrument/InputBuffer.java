package com.mathworks.toolbox.instrument;

import java.util.Vector;

/**
 * InputBuffer.java - This class is used to implement the user portion of the
 * input buffer.
 */
public class InputBuffer {

    // ByteArray for use in writing single byte
    private byte[] BYTE_ARRAY = new byte[1];

    // Reasons for completion of a read
    public static final int SIZE = 0;
    public static final int TERMINATOR = 1;
    public static final int EOILINE = 2;
    public static final int DATAGRAM = 3;
    public static final int DATAGRAM_TERM = 4;

    /**
     * Indexed by reason code, so every type stored in a ReadTerminator must lie in 0..4 or
     * building a result array throws.
     */
    public static final Integer REASONS[] = { new Integer(SIZE),
            new Integer(TERMINATOR), new Integer(EOILINE),
            new Integer(DATAGRAM), new Integer(DATAGRAM_TERM) };

    private int maxBufferSize = 512;

    /**
     * Circular buffer. Unread bytes start at dataStart and run bytesAvailable bytes, wrapping past
     * the end to index 0. dataEnd is where the next byte is written.
     */
    private byte[] buffer;

    private int dataEnd = 0;

    private int dataStart = 0;

    private int bytesAvailable = 0;

    private byte lastByte = -1;

    /**
     * Queue of ReadTerminator entries, oldest first. Their byte counts partition the unread bytes
     * in order.
     */
    private Vector nextRead = new Vector();

    private ReadTerminator lastReadTerminator = null;

    private int lastReadTerminatorType = SIZE;

    private InstrumentReader reader = null;

    public InputBuffer(InstrumentReader reader) {
        buffer = new byte[maxBufferSize];
        this.reader = reader;
    }

    public void dispose() {
        buffer = null;

        disposeNextRead();

        nextRead = null;
    }

    public Vector getNextRead() {
        return nextRead;
    }

    /**
     * Discards all buffered bytes and pending read records, then allocates a new array of the new
     * size.
     */
    public void setSize(int size) {
        maxBufferSize = size;

        // Clear out the members of the input buffer.
        buffer = null;
        disposeNextRead();
        nextRead = null;
        dataEnd = 0;
        dataStart = 0;
        bytesAvailable = 0;
        buffer = new byte[maxBufferSize];
        nextRead = new Vector();
    }

    /**
     * Reuses setSize with the current size, so a flush empties data and pending reads without
     * changing capacity.
     */
    public void flush() {
        setSize(maxBufferSize);
    }

    public String toString() {
        return (new StringBuffer().append("Start: ").append(dataStart).append(
                " End: ").append(dataEnd)).toString();
    }

    public int getBytesAvailable() {
        return bytesAvailable;
    }

    /**
     * Determines whether a read, using 'reason', is completed.
     * 
     * @param reason The reason the read is done.
     * 
     * @return Returns true if the read using 'reason' is done; otherwise
     * returns false.
     */
    public boolean isReadComplete(int reason) {
        // Checks every queued entry, not just the first, so this is true even when other reads are
        // still ahead of it.
        for (int i = 0; i < nextRead.size(); i++) {
            if (((ReadTerminator) nextRead.elementAt(i)).getType() == reason) {
                return true;
            }
        }

        return false;
    }

    /**
     * Determines whether a read, using 'reason' or 'reason2', is completed.
     * 
     * @param reason The first reason the read is done.
     * @param reason2 The second reason the read is done.
     * 
     * @return Returns true if the read using 'reason' or 'reason2' is done;
     * otherwise returns false.
     */
    public boolean isReadComplete(int reason, int reason2) {
        for (int i = 0; i < nextRead.size(); i++) {
            int type = ((ReadTerminator) nextRead.elementAt(i)).getType();

            if ((type == reason) || (type == reason2)) {
                return true;
            }
        }

        return false;
    }

    public int getNextSize() {
        if (nextRead.size() == 0) {
            return 0;
        } else {
            return ((ReadTerminator) nextRead.firstElement())
                    .getNumberOfBytes();
        }
    }

    /**
     * Returns 0 when nothing is queued, which is the same value as SIZE.
     */
    public int getNextReason() {
        if (nextRead.size() == 0) {
            return 0;
        } else {
            return ((ReadTerminator) nextRead.firstElement()).getType();
        }
    }

    public Object getNextUserData() {
        if (nextRead.size() == 0) {
            return null;
        } else {
            return ((ReadTerminator) nextRead.firstElement()).getUserData();
        }
    }

    public Vector getUserData(int numberOfBytesToRead) {
        if (nextRead.size() == 0) {
            return null;
        }

        // Search for userData until you know the complete 'readasync' is done.
        Vector userData = new Vector();
        ReadTerminator readTerminator;
        int totalBytes = 0;
        for (int i = 0; i < nextRead.size(); i++) {
            readTerminator = (ReadTerminator) nextRead.elementAt(i);

            totalBytes += readTerminator.getNumberOfBytes();
            userData.addElement(readTerminator.getUserData());

            if (totalBytes > numberOfBytesToRead) {
                return userData;
            }
        }

        return null;
    }

    /**
     * Sums bytes of every entry up to and including the first datagram-type entry. For example,
     * entries of 5 (SIZE) and 12 (DATAGRAM) give 17. Returns -1 when no such entry exists.
     */
    public int getByteCountToNextDatagram() {
        if (nextRead.size() == 0) {
            return -1;
        }

        ReadTerminator readTerminator;
        int byteCount = 0;
        int type;
        for (int i = 0; i < nextRead.size(); i++) {
            readTerminator = (ReadTerminator) nextRead.elementAt(i);

            byteCount += readTerminator.getNumberOfBytes();
            type = readTerminator.getType();

            if ((type == DATAGRAM) || (type == DATAGRAM_TERM)) {
                return byteCount;
            }
        }

        return -1;
    }

    public byte getLastByte() {
        return lastByte;
    }

    /**
     * BYTE_ARRAY belongs to this instance, so the single-byte overloads share one array only
     * within this InputBuffer.
     */
    public synchronized void addData(byte data) {
        BYTE_ARRAY[0] = data;
        addData(BYTE_ARRAY, SIZE, null, 0, 1);
    }

    public synchronized void addData(byte data[]) {
        addData(data, SIZE, null, 0, data.length);
    }

    public synchronized void addData(byte data, int type) {
        BYTE_ARRAY[0] = data;
        addData(BYTE_ARRAY, type, null, 0, 1);
    }

    public synchronized void addData(byte data, int type, Object userData) {
        BYTE_ARRAY[0] = data;
        addData(BYTE_ARRAY, type, userData, 0, 1);
    }

    public synchronized void addData(byte[] data, int type) {
        addData(data, type, null, 0, data.length);
    }

    public synchronized void addData(byte[] data, int type, Object userData) {
        addData(data, type, userData, 0, data.length);
    }

    public synchronized void addData(byte[] data, int type, Object userData,
            int offset, int count) {
        int bytesToWrite = data.length;

        if (bytesToWrite == 0) {
            return;
        }

        // This variable is used to determine how many bytes we actually
        // stored in the circular buffer.
        int availableBeforeRead = bytesAvailable;
        // The buffer may accept fewer than count bytes when full, so the amount actually stored is
        // measured from bytesAvailable afterwards.
        addDataToBuffer(data, offset, count);

        // Determine how many bytes were added during this read. It may be
        // fewer than requested if the buffer is full.
        int bytesAdded = bytesAvailable - availableBeforeRead;

        // Either store information in the ReadTerminator object, or create
        // new one if the
        // 'readasync' transitions from readasync-to-count or
        // readasync-to-termination. If there is an existing read terminator,
        // add 'bytesAdded' to it.
        if (nextRead.size() == 0) {
            // No ReadTerminator's so create a new one.
            lastReadTerminator = new ReadTerminator(bytesAdded, type, userData);
            lastReadTerminatorType = type;
            nextRead.add(lastReadTerminator);
        } else {
            // Consecutive SIZE chunks are merged into one open entry. A non-SIZE type closes that
            // entry, and the next addData then starts a new one.
            if (lastReadTerminatorType == SIZE) // Continuation from
            // readasync-to-readasync.
            {
                // Adjust the values in the ReadTerminator with this latest
                // information about bytes read.
                lastReadTerminator.addNumberOfBytes(bytesAdded);

                // The 'readasync' command can terminate with term, termchar
                // or one of the datagram termination types.
                if (type != SIZE) {
                    lastReadTerminatorType = type;
                    lastReadTerminator.setType(type);
                }

                // Only overwrite the stored userData when new userData is
                // supplied.
                if (userData != null) {
                    lastReadTerminator.setUserData(userData);
                }
            } else // Transition from read operations to readasync operation. Make
            // new terminator.
            {
                lastReadTerminator = new ReadTerminator(bytesAdded, type,
                        userData);
                lastReadTerminatorType = type;
                nextRead.add(lastReadTerminator);
            }
        }
    }

    private synchronized void addDataToBuffer(byte[] data, int offset, int count) {
        // Free space, never negative while bytesAvailable stays within maxBufferSize.
        int maximumBufferSpace = maxBufferSize - bytesAvailable;

        // Can't add anymore to the buffer if the buffer is completely full.
        if (maximumBufferSpace == 0) {
            return;
        }

        // Set the count to whatever the maximum is if it was set too high.
        if (count > maximumBufferSpace) {
            count = maximumBufferSpace;
        }

        // Determine if buffer 'wraps' by checking the last data byte index.
        boolean wrap = false;
        // Room before the physical end. For example, size 512, dataEnd 508 and count 10 give
        // bytesLeft 4, so 4 bytes go at the end and 6 at index 0, leaving dataEnd 6.
        int bytesLeft = maxBufferSize - dataEnd;
        if (count > bytesLeft) {
            wrap = true;
        }

        // If data needs to be continued at the 'top' of the buffer, do the
        // first part of the arraycopy to the buffer, and then the second part.
        if (wrap) {
            int secondCount = count - bytesLeft;
            // With one byte a wrap means bytesLeft is 0, so the byte belongs at index 0.
            if (data.length == 1) {
                buffer[0] = data[0];
            } else {
                System.arraycopy(data, offset, buffer, dataEnd, bytesLeft);
                System.arraycopy(data, offset + bytesLeft, buffer, 0, secondCount);
            }

            dataEnd = secondCount;
        } else // No wrap around. Do single arraycopy.
        {
            if (data.length == 1) {
                buffer[dataEnd] = data[0];
                ++dataEnd;
            } else {
                System.arraycopy(data, offset, buffer, dataEnd, count);
                dataEnd += count;
            }
        }

        lastByte = data[offset + count - 1];

        // The reader is told the new count after every change so its view stays in step with this
        // buffer.
        bytesAvailable += count;
        reader.updateBytesAvailable(bytesAvailable);
    }

    public synchronized byte[] getData(int size) {
        if (nextRead.size() == 0) {
            return null;
        }

        byte[] array = (byte[]) (getDataWithInfo(size)[0]);

        return array;
    }

    /**
     * Returns the bytes of the first queued entry, or only part of them when size is smaller. A
     * partial read reports SIZE and leaves the remainder queued.
     */
    public synchronized Object[] getDataWithInfo(int size) {
        if (nextRead.size() == 0) {
            return null;
        }

        // Get the number of bytes in the next read line.
        ReadTerminator readTerminator = (ReadTerminator) nextRead.firstElement();
        int line = readTerminator.getNumberOfBytes();
        int reason = readTerminator.getType();

        // Determine if all the data of the 'line' will be read, if not then
        // readasync-count != 0.
        boolean readasync = false;
        // Example: an entry of 10 bytes read with size 4 returns 4 bytes, reports SIZE, and keeps
        // 6 in the entry. With size 15, all 10 bytes are returned with the entry's own type, and
        // the entry is removed.
        if (line <= size) {
            size = line;
            nextRead.removeElementAt(0); // Done with this 'readasync'
            readTerminator = null;
        } else {
            // Still have data left over, so count != 0.
            readasync = true;
            reason = SIZE;
        }

        byte[] array = getDataFromBuffer(size);

        // Decrementing uses the length actually copied, which may be less than size if the buffer
        // held fewer bytes.
        if (readasync) {
            readTerminator.decrementNumberOfBytes(array.length);
        }

        Object[] arrayAndInfo = { array, REASONS[reason] };

        return arrayAndInfo;
    }

    /**
     * Same as getDataWithInfo(int) but also returns the entry's userData, which is captured before
     * the entry can be removed.
     */
    public synchronized Object[] getDataWithInfoAndUserData(int size) {
        if (nextRead.size() == 0) {
            return null;
        }

        // Get the number of bytes in the next read line.
        ReadTerminator readTerminator = (ReadTerminator) nextRead.firstElement();
        int line = readTerminator.getNumberOfBytes();
        int reason = readTerminator.getType();
        Object userData = readTerminator.getUserData();

        // Determine if all the data of the 'line' will be read, if not then
        // readasync-count != 0.
        boolean readasync = false;
        if (line <= size) {
            size = line;
            nextRead.removeElementAt(0); // Done with this 'readasync'
            readTerminator = null;
        } else {
            // Still have data left over, so count != 0.
            readasync = true;
            reason = SIZE;
        }

        byte[] array = getDataFromBuffer(size);

        if (readasync) {
            readTerminator.decrementNumberOfBytes(array.length);
        }

        Object[] arrayAndInfo = { array, REASONS[reason],
                userData };

        return arrayAndInfo;
    }

    public synchronized byte[] getData() {
        if (nextRead.size() == 0) {
            return null;
        }

        byte[] array = (byte[]) (getDataWithInfo()[0]);

        return array;
    }

    /**
     * Keeps taking successive entries until size bytes are gathered or the queue is empty. The
     * returned reason is that of the last entry read.
     */
    public synchronized Object[] getDataAcrossBlocks(int size) {
        // The easy case. We can read all the data in one or more chunks
        // of from the buffer.
        Object[] readDataAndInfo = getDataWithInfo(size);
        byte[] readData = (byte[]) readDataAndInfo[0];

        // If multiple reads came from the buffer, and sting them together.
        int moreDataNeeded = size - readData.length;
        while (moreDataNeeded > 0 && nextRead.size() != 0) {
            readDataAndInfo = getDataWithInfo(moreDataNeeded);

            // This logic is the same as used by getDataWithInfo but we
            // need to physically make the condition to determine whether
            // additional reads from the buffer are needed.
            byte[] tempArray = (byte[]) readDataAndInfo[0];
            moreDataNeeded -= tempArray.length;
            readData = concat(readData, tempArray);
        }

        // Set up readDataAndInfo fields to return.
        readDataAndInfo[0] = readData;
        return readDataAndInfo;
    }

    protected byte[] concat(byte array1[], byte array2[]) {
        byte[] conjoined = new byte[array1.length + array2.length];

        System.arraycopy(array1, 0, conjoined, 0, array1.length);
        System.arraycopy(array2, 0, conjoined, array1.length, array2.length);

        return conjoined;
    }

    /**
     * Removes and returns the whole first entry regardless of its size.
     */
    public synchronized Object[] getDataWithInfo() {
        if (nextRead.size() == 0) {
            return null;
        }

        ReadTerminator readTerminator = (ReadTerminator) nextRead.firstElement();
        int line = readTerminator.getNumberOfBytes();
        int reason = readTerminator.getType();

        nextRead.removeElementAt(0);

        byte[] array = getDataFromBuffer(line);

        Object[] arrayAndInfo = { array, REASONS[reason] };

        return arrayAndInfo;
    }

    /**
     * Drops all pending read records before taking every unread byte. Returns null when the buffer
     * is empty.
     */
    public synchronized byte[] getAllData() {
        disposeNextRead();
        nextRead = new Vector();
        return getDataFromBuffer(bytesAvailable);
    }

    /**
     * Size is capped at bytesAvailable, so callers may get fewer bytes than asked.
     */
    private synchronized byte[] getDataFromBuffer(int size) {
        if (bytesAvailable == 0) {
            return null;
        }

        if (size > bytesAvailable) {
            size = bytesAvailable;
        }

        boolean wrap = false;
        // If data needs to be continued at the 'top' of the buffer, do the
        // first part of getting the data from the buffer, and then the second
        // part to return data to the user.
        if ((dataStart + size) > maxBufferSize) {
            wrap = true;
        }

        byte[] array = new byte[size];

        if (wrap) {
            System.arraycopy(buffer, dataStart, array, 0, maxBufferSize
                    - dataStart);
            System.arraycopy(buffer, 0, array, maxBufferSize - dataStart, size
                    - (maxBufferSize - dataStart));
        } else {
            System.arraycopy(buffer, dataStart, array, 0, size);
        }

        dataStart += size;
        if (dataStart >= maxBufferSize) {
            dataStart -= maxBufferSize;
        }

        bytesAvailable -= size;
        reader.updateBytesAvailable(bytesAvailable);

        return array;
    }

    private void disposeNextRead() {
        // Just clear the user data which is an object. It is assumed that
        // the read termination type can be overwritten.
        // The first element is ignored because it is the current read to
        // be processed.
        for (int i = nextRead.size() - 1; i > 0; --i) {
            ((ReadTerminator) nextRead.elementAt(i)).setUserData(null);
        }
    }

    /**
     * This is a class used to determine how to interpret the data read on an
     * 'iteration' of readasync. An instance of this class will correspond to
     * either a read operation with size or termination/details and count, or
     * just readasync with either a terminator or details.
     */
    class ReadTerminator {
        private int numberOfBytes = 0;

        private int type = 0;

        private Object userData = null;

        public ReadTerminator(int size, int type, Object userData) {
            this.numberOfBytes = size;
            this.type = type;
            this.userData = userData;
        }

        public String toString() {
            return (new StringBuffer().append("Size: ").append(numberOfBytes)
                    .append(" Type: ").append(type)).toString();
        }

        public int getNumberOfBytes() {
            return numberOfBytes;
        }

        public void addNumberOfBytes(int newBytes) {
            numberOfBytes += newBytes;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public Object getUserData() {
            return userData;
        }

        public void setUserData(Object userData) {
            this.userData = userData;
        }

        public void decrementNumberOfBytes(int numberOfBytes) {
            this.numberOfBytes -= numberOfBytes;
        }
    }
}
