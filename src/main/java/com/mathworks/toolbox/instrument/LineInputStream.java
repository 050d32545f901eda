package com.mathworks.toolbox.instrument;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A filter input stream that reads blocks of bytes from the underlying stream.
 */
public class LineInputStream extends FilterInputStream  {

    public LineInputStream (InputStream in) {
        super(in);
    }

    /** Closes this input stream and releases any associated system resources. */
    public void close()
        throws IOException
    {
        super.close();
    }

    /** Gets the number of bytes that can be read from this input stream without blocking. */
    public synchronized int getBytesAvailable() {
       try {
           // An IOException is reported as 0 bytes, so callers treat the stream as empty.
           return in.available();
       } catch(IOException ioe) {
           return 0;
       }
    }

    /**
     * Flush the input stream by reading from it until
     * there is no data available anymore. IO errors end the flush silently.
     */
    public synchronized void flush() {
        try{
            // Reads in chunks of whatever is currently available. The loop stops once available
            // reports 0 or fails.
            while (this.getBytesAvailable() > 0 ) {
                this.readByte(this.getBytesAvailable());
            }
        } catch(IOException ioe){}
    }

   /**
    * Reads the given number of bytes from the underlying stream,
    * blocking until all of them have been read.
    *
    * @return the bytes read from the input stream.
    * @exception java.io.IOException The end of the stream was reached before all bytes were read.
    */
    public synchronized byte[] readByte(int nbytes)
       throws IOException
    {
        byte[] b = new byte[nbytes];

        // A zero count returns an empty array without touching the stream.
        if (nbytes == 0) return b;

        int moreBytes = 0;
        int offset=0;
        int numberOfBytesToRead= nbytes;

        while ((offset < nbytes) && (moreBytes != -1)) {
            // read may return fewer bytes than asked, so loop until all arrive or it returns -1.
            moreBytes= this.in.read(b,offset,numberOfBytesToRead);
            offset+=moreBytes;
            numberOfBytesToRead-=moreBytes;
        }

        // End of stream before nbytes arrive throws IOException, and the partial bytes are
        // discarded.
        if (moreBytes == -1) {
            throw new IOException("Error reading data from hardware.");
        }

        return b;
    }
}
