package com.mathworks.toolbox.instrument;

import com.mathworks.toolbox.testmeas.util.TMException;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Accepts connections on a listening socket in its own thread and hands each one to Connect. The
 * last constructed instance is published through echoTCPIP.
 */
public class EchoTCP extends Thread {
    public static EchoTCP echoTCPIP = null;
    public static final int HTTP_PORT = 8080;

    protected boolean serverRunning = true;

    protected int portNumber = HTTP_PORT;
    protected ServerSocket listen = null;
    protected Socket client = null;
    protected Connect connect = null;
    protected final List<Connect> connections = new ArrayList<Connect>();

    public static EchoTCP getEchoServer() {
        return echoTCPIP;
    }

    public EchoTCP() throws TMException {
        this(HTTP_PORT);
    }

    public EchoTCP(int port) throws TMException {
        portNumber = port;
        // Create the Server Socket
        try {
            listen = new ServerSocket(portNumber);
            // Published only after the port is bound, so a failed bind leaves any earlier server
            // in place.
            echoTCPIP = this;
            // Start the thread
            start();
        } catch(Exception e) {
            try {
                if(listen != null) listen.close();
            } catch (Exception ee) { }

            throw new TMException("An error occurred while creating echo server on port: " + portNumber + ".");
        }
    }

    public void run() {
        try {
            while(serverRunning) {
                // Wait for a connection.
                client = listen.accept();

                // Every live connection is kept in connections; the previous one is shut down here
                // only when isOK reports false.
                if((connect != null) && (connect.isOK() != true)) {
                    synchronized(connections) { connections.remove(connect); }
                    connect.shutDownServer();
                }

                // Start a connection.
                connect = new Connect(client);
                synchronized(connections) { connections.add(connect); }
            }
        } catch (Exception e) {
            if(serverRunning) {
                try { shutDownServer(); } catch (Exception ee) { }
            }
        }
    }

    public void shutDownServer() throws TMException {
        serverRunning = false;
        // Cleared before closing the socket, so getEchoServer returns null even if the close
        // fails. A newer server stays published.
        if(echoTCPIP == this) echoTCPIP = null;
        synchronized(connections) {
            for(Connect c : connections) c.shutDownServer();
            connections.clear();
        }
        try {
            listen.close();
        } catch(Exception e) {
            throw new TMException("Could not close Server Socket.");
        }
    }

    public int getPort() {
        return this.portNumber;
    }
}
