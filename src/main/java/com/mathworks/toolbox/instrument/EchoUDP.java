/*
 * Runs a UDP echo server on its own thread, sending each received datagram straight back to the
 * address and port it came from. The constructor binds the socket, publishes the instance in
 * echoUDP and starts the thread. run then loops over echoDatagram, closing the socket on any error
 * and rebinding it on the next pass. shutDownServer and the rebind step share lock, and closing
 * the socket is what unblocks a pending receive so the loop can end.
 */
package com.mathworks.toolbox.instrument;

import com.mathworks.toolbox.testmeas.util.TMException;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

public class EchoUDP extends Thread {
    private DatagramSocket socketUDP = null;
    public static EchoUDP echoUDP = null;
    private int portNumber = DEFAULT_PORT;
    private boolean serverRunning = true;
    private final Object lock = new Object();
    private DatagramPacket readPacket = null;
    private byte[] readBuffer = new byte[MAX_READ_SIZE];

    private static final int DEFAULT_PORT = 9090;
    // Set maximum length of Datagram packets (in bytes).
    private static final int MAX_READ_SIZE = 8192;

    public EchoUDP() throws TMException {
        this(DEFAULT_PORT);
    }

    public EchoUDP(int port) throws TMException {
        try {
            portNumber = port;
            socketUDP = new DatagramSocket(portNumber);
            // A zero timeout makes receive block until a datagram arrives or the socket is closed.
            socketUDP.setSoTimeout(0);

            readPacket = new DatagramPacket(readBuffer, MAX_READ_SIZE);

            echoUDP = this;
            start();
        } catch(Exception e) {
            // Close and destroy socket
            closeSocket();

            throw new TMException("An error occurred while creating echo server on port: " + portNumber + ".");
        }
    }

    public void run() {
        // After an error closes the socket, the next pass rebinds the same port and carries on
        // until serverRunning is cleared or the rebind fails.
        while(serverRunning) {
            synchronized(lock) {
                // Checked again under the lock so that a shutdown that ran while echoDatagram was
                // blocked is not followed by a rebind.
                if(!serverRunning)
                    break;
                if(socketUDP == null) {
                    try {
                        socketUDP = new DatagramSocket(portNumber);
                        socketUDP.setSoTimeout(0);
                    } catch(SocketException e) {
                        closeSocket();
                        serverRunning = false;
                        if(echoUDP == this)
                            echoUDP = null;
                        break;
                    }
                }
            }
            try {
                echoDatagram();
            } catch(Exception e) {
                closeSocket();
            }
        }
    }

    private void echoDatagram() throws TMException {
        try {
            // Get the Datagram packet.
            readPacket.setData(readBuffer);
            // receive shrinks the packet length to the size of each datagram, so without this
            // reset a later datagram would be cut to an earlier one's length.
            readPacket.setLength(MAX_READ_SIZE);
            // The echo below sends only getLength bytes of the shared buffer, e.g. 5 bytes for a
            // 5-byte datagram, not all 8192.
            socketUDP.receive(readPacket);
    
            // Echo the Datagram packet back to its originator.
            if(serverRunning)
                socketUDP.send(new DatagramPacket(readBuffer, readPacket.getLength(), readPacket.getAddress(), readPacket.getPort()));
        } catch(IOException e) {
            throw new TMException("Packet error: " + e.getMessage());
        }
    }

    private void closeSocket() {
        // Close and destroy the socket.
        try {
            // A null socket makes this throw, and the empty catch absorbs it, so the method can
            // run after the socket is already gone.
            socketUDP.close();
            socketUDP = null;
        } catch (Exception ee) { }
    }

    public void shutDownServer() throws TMException {
        synchronized(lock) {
            serverRunning = false;
            if(echoUDP == this)
                echoUDP = null;
            closeSocket();
        }
    }

    public static EchoUDP getEchoServer() {
        return echoUDP;
    }

    public int getPort() {
        return portNumber;
    }
}
