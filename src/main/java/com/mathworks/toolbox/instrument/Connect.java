package com.mathworks.toolbox.instrument;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;

/**
 * <code>Connect</code> is a per-client thread that is spawned for every new connection. It echoes
 * the data it receives back to the client.
 */

class Connect extends Thread {

    private Socket client;

    private DataInputStream dataInputStream;

    private InputStreamReader inputStreamReader;

    private DataOutputStream dataOutputStream;

    private static final int BUFLEN = 16535;

    private byte[] buf = new byte[BUFLEN];

    /**
     * Cleared when the streams cannot be opened, at end of stream, or by shutDownServer. run keeps
     * looping while this is true or the reader still reports input ready.
     */
    protected boolean connectionIsOk = true; // a flag that keeps us running...

    /**
     * <code>Connect</code> is the contructor. It opens the streams of the socket and starts the
     * thread.
     * 
     * @param s the client socket.
     */
    public Connect(Socket s) {

        client = s;
        // If any stream cannot be opened, the socket is closed and the thread is never started.
        // Callers learn of this only through isOK.
        try {
            InputStream socketInputStream = client.getInputStream();
            dataInputStream = new DataInputStream(socketInputStream);
            if (dataInputStream == null) {
                throw new IOException(); // go to catch handler.
            }
            inputStreamReader = new InputStreamReader(socketInputStream);
            if (inputStreamReader == null) {
                throw new IOException();
            }
            dataOutputStream = new DataOutputStream(client.getOutputStream());
            if (dataOutputStream == null) {
                throw new IOException();
            }
        } catch (IOException ioe) {
            try {
                client.close();
            } catch (IOException ioec) {
            }
            connectionIsOk = false;
            return;
        }
        // Launch this connection and return;
        start();
    }

    /**
     * Currently, the <code>run</code> method is just a duplicator. It reads data and writes it
     * back.
     */
    public void run() {
        // Any exception from read or write ends the thread here; the socket is closed either way.
        try { // wait for data to be read/
            int bytes_read;
            while (inputStreamReader.ready() || connectionIsOk) {
                // read blocks until data arrives, the stream ends, or the socket is closed. A
                // result of -1 clears the flag so the loop can finish.
                bytes_read = dataInputStream.read(buf, 0, BUFLEN);
                if (bytes_read == -1) {
                    connectionIsOk = false;
                    continue;
                }

                // Echo the message for now...
                dataOutputStream.write(buf, 0, bytes_read);
            }

        } catch (Exception e) {
            // just drop any exception
        } finally {
            closeClient();
        }
    }

    /**
     * @return returns true if the Connect object is fully open and in a valid state.
     */
    public boolean isOK() {
        return connectionIsOk;
    }

    /**
     * <code>shutDownServer</code> sends a signal to kill the server thread.
     */
    public void shutDownServer() {
        // The flag is cleared first so run stops looping. Closing the streams also closes the
        // socket, which ends a read still blocked in run.
        connectionIsOk = false;
        try {
            if (dataInputStream != null) {
                dataInputStream.close();
                dataInputStream = null;
            }
            if (dataOutputStream != null) {
                dataOutputStream.close();
                dataOutputStream = null;
            }
            closeClient();
        } catch (IOException ioe) {
        }
    }

    private void closeClient() {
        try {
            client.close();
        } catch (IOException ioec) {
        }
    }
}
