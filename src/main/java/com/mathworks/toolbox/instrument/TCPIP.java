package com.mathworks.toolbox.instrument;

import com.mathworks.toolbox.instrument.util.DefaultICProp;
import com.mathworks.toolbox.instrument.util.Displays;
import com.mathworks.toolbox.testmeas.util.TMException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

/**
 * TCP/IP client object: a connection to RemoteHost:RemotePort on a java.net.Socket. Writes go out
 * through the Network block writers; the Poller reads whatever has arrived into the input buffer,
 * split at the read terminator.
 */
public final class TCPIP extends Network
{
    /** The port used when none is given. */
    private static final int DEFAULT_REMOTE_PORT = 80;

    /** Largest piece handed to the socket in one write. */
    private static final int BLOCK_SIZE = 4096;

    /** TransferDelay on means Nagle's algorithm is used (TCP_NODELAY off). */
    protected boolean transferDelay = true;

    private Socket socket;
    private InputStream inputStream;
    private OutputStream outputStream;

    public TCPIP()
    {
        // Like the other interface objects, this form is not kept in the object list.
        deleteInstrumentObject(this);
    }

    public TCPIP(String remoteHost) throws TMException
    {
        this(remoteHost, DEFAULT_REMOTE_PORT);
    }

    public TCPIP(String remoteHost, int remotePort) throws TMException
    {
        super("tcpip", "TCPIP", remoteHost, remotePort, objectICProps);
    }

    public String getInspectorToolbarObjectName()
    {
        return "TCPIP";
    }

    /**
     * TransferDelay
     */
    public void setTransferDelay(boolean transferDelay) throws TMException
    {
        if (status == Instrument.OPEN)
        {
            try
            {
                socket.setTcpNoDelay(!transferDelay);
            }
            catch (IOException e)
            {
                Instrument.displayError(e.getMessage());
            }
        }
        this.transferDelay = transferDelay;
        postPropertyChangedEvent("TransferDelay", bool2OnOff(this.transferDelay));
    }

    public boolean getTransferDelay()
    {
        return transferDelay;
    }

    /**
     * Connects to RemoteHost:RemotePort within Timeout, from LocalHost and LocalPort when they are
     * given. With LocalPortMode auto, LocalPort then shows the port the system chose.
     */
    protected void openHardware() throws Exception
    {
        Socket s = new Socket();
        try
        {
            if (!localHost.equals("") || localPortMode == 1)
                s.bind(localAddress());
            s.connect(new InetSocketAddress(remoteHost, remotePort), connectTimeout());
            s.setTcpNoDelay(!transferDelay);
        }
        catch (IOException e)
        {
            try
            {
                s.close();
            }
            catch (IOException ignore)
            {
            }
            Instrument.displayError("Unsuccessful open: " + e.getMessage());
        }
        socket = s;
        inputStream = s.getInputStream();
        outputStream = s.getOutputStream();
        if (localPortMode == AUTO)
            localPort = s.getLocalPort();
    }

    /** Timeout in milliseconds for connect; 0 (no limit) for an infinite Timeout. */
    private int connectTimeout()
    {
        if (Double.isInfinite(timeout) || timeout * 1000 > Integer.MAX_VALUE)
            return 0;
        return Math.max(1, (int) (timeout * 1000));
    }

    protected void closeHardware() throws Exception
    {
        removeFromPoller();
        Socket s = socket;
        socket = null;
        inputStream = null;
        outputStream = null;
        if (s != null)
            s.close();
    }

    // ---------------------------------------------------------------- data transfer

    protected void writeData(byte[] byteArray, int start, int length) throws Exception
    {
        outputStream.write(byteArray, start, length);
        outputStream.flush();
    }

    /** A failed write means the connection is gone. */
    protected int getWriteErrorCode()
    {
        return WRITE_DISCONNECT_EC;
    }

    protected int getBlockSizeForWrite()
    {
        return BLOCK_SIZE;
    }

    protected int getBytesAvailableFromHardware()
    {
        try
        {
            return (inputStream == null) ? 0 : inputStream.available();
        }
        catch (IOException e)
        {
            return 0;
        }
    }

    /**
     * Reads up to numOfBytesToRead bytes that have already arrived; null if the connection fails.
     */
    protected byte[] readBytes(int numOfBytesToRead)
    {
        try
        {
            int count = Math.min(numOfBytesToRead, getBytesAvailableFromHardware());
            byte[] data = new byte[count];
            int read = 0;
            while (read < count)
            {
                int n = inputStream.read(data, read, count - read);
                if (n < 0)
                    break;
                read += n;
            }
            if (read == count)
                return data;
            byte[] part = new byte[read];
            System.arraycopy(data, 0, part, 0, read);
            return part;
        }
        catch (IOException e)
        {
            return null;
        }
    }

    /** Drops the bytes that have arrived but are not yet in the input buffer. */
    protected void hardwareFlushInput()
    {
        try
        {
            if (inputStream != null)
                inputStream.skip(inputStream.available());
        }
        catch (IOException e)
        {
        }
    }

    // ---------------------------------------------------------------- description

    /**
     * The flat name/value list used to recreate this object; the network settings are listed only
     * where they differ from their defaults.
     */
    public Object[] getNonDefaultPVPairs()
    {
        Vector pvPairs = getNetworkPVPairs();
        addPVPair(pvPairs, "TransferDelay", bool2OnOff(transferDelay));
        return pvPairs.toArray();
    }

    static ICProp[] objectICProps =
    {
        new ICProp("ByteOrder", "string", "enum", Instrument.byteOVals,
                   "littleEndian", "never", 0, 0),
        new ICProp("BytesAvailableFcnMode", "string", "enum", Network.dModeVals,
                   "terminator", "whileOpen", 0, 0),
        new ICProp("LocalHost", "string", "none", "", "", "whileOpen", 1, 0),
        new ICProp("LocalPort", "double", "bounded", Network.PortVals, null, "whileOpen", 1, 0),
        new ICProp("LocalPortMode", "string", "enum", Network.PModeVals, "auto", "whileOpen", 1, 0),
        new ICProp("ReadAsyncMode", "string", "enum", Network.AsyncVals, "continuous", "never", 1, 0),
        new ICProp("RemoteHost", "string", "none", "", "", "whileOpen", 1, 0),
        new ICProp("RemotePort", "double", "bounded", Network.RPortVals, new Integer(DEFAULT_REMOTE_PORT),
                   "whileOpen", 1, 0),
        new ICProp("Terminator", "ASCII Value", "ASCII Value", Network.AsciiVals, "LF", "never", 1, 0),
        new ICProp("TransferDelay", "string", "enum", Instrument.boolVals, "on", "never", 1, 0),
        new ICProp("Type", "string", "none", "", "tcpip", "always", 0, 0)
    };

    public static ICProp[] getProperties()
    {
        return DefaultICProp.addObjectProps(objectICProps);
    }

    public String setDisplay()
    {
        StringBuffer dispStr = new StringBuffer();
        dispStr.append(Displays.getSetDisplay("terminator"));
        dispStr.append("    TCPIP specific properties:").append(Instrument.LINESEP);
        dispStr.append("    LocalPort").append(Instrument.LINESEP);
        dispStr.append("    LocalPortMode: [ {auto} | manual ]").append(Instrument.LINESEP);
        dispStr.append("    ReadAsyncMode: [ {continuous} | manual ]").append(Instrument.LINESEP);
        dispStr.append("    RemoteHost").append(Instrument.LINESEP);
        dispStr.append("    RemotePort").append(Instrument.LINESEP);
        dispStr.append("    Terminator").append(Instrument.LINESEP);
        dispStr.append("    TransferDelay: [ {on} | off ]").append(Instrument.LINESEP);
        dispStr.append(" ").append(Instrument.LINESEP);
        return dispStr.toString();
    }
}
