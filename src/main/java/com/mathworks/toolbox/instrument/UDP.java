package com.mathworks.toolbox.instrument;

import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.instrument.events.ICEvent;
import com.mathworks.toolbox.instrument.util.DefaultICProp;
import com.mathworks.toolbox.instrument.util.Displays;
import com.mathworks.toolbox.testmeas.util.TMException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.util.Calendar;
import java.util.Vector;

/**
 * UDP object: a datagram socket bound to LocalHost:LocalPort that sends each write as datagrams to
 * RemoteHost:RemotePort and takes in the datagrams that arrive from anyone. The socket is a
 * non-blocking DatagramChannel, so the Poller can fetch datagrams without waiting. Each datagram
 * in the input buffer remembers its sender, shown by DatagramAddress and DatagramPort for the
 * datagram read next; with DatagramTerminateMode on, a read also ends at the end of a datagram.
 */
public final class UDP extends Network
{
    /** The port used when none is given. */
    private static final int DEFAULT_REMOTE_PORT = 9090;

    /** Largest datagram sent or received in one piece, unless PacketBufferSize is changed. */
    private static final int DEFAULT_PACKET_SIZE = 8192;

    protected MLArrayRef datagramReceivedFcn = Instrument.ACTION;
    protected boolean datagramTerminateMode = true;
    protected int packetBufferSize = DEFAULT_PACKET_SIZE;

    private DatagramChannel channel;
    /** Where a datagram is received, PacketBufferSize bytes, made on opening. */
    private ByteBuffer receiveBuffer;
    /** The datagram received but not yet taken into the input buffer, and its sender. */
    private ByteBuffer pending;
    private Object[] pendingSender;
    /** The sender of the data readBytes handed out last. */
    private Object[] lastSender;

    public UDP()
    {
        // Like the other interface objects, this form is not kept in the object list.
        deleteInstrumentObject(this);
    }

    public UDP(String remoteHost) throws TMException
    {
        this(remoteHost, DEFAULT_REMOTE_PORT);
    }

    public UDP(String remoteHost, int remotePort) throws TMException
    {
        super("udp", "UDP", remoteHost, remotePort, objectICProps);
    }

    public String getInspectorToolbarObjectName()
    {
        return "UDP";
    }

    // ---------------------------------------------------------------- UDP properties

    /**
     * Each datagram goes to the current RemoteHost, so it may change while the object is open;
     * then a host that cannot be resolved gives a warning.
     */
    public void setRemoteHost(String remoteHost) throws TMException
    {
        if (status == Instrument.CLOSED)
        {
            super.setRemoteHost(remoteHost);
            return;
        }
        verifyIPAddress(remoteHost);
        try
        {
            InetAddress.getByName(remoteHost);
        }
        catch (UnknownHostException e)
        {
            Instrument.displayWarning("The RemoteHost " + remoteHost + " could not be resolved.");
        }
        this.remoteHost = remoteHost;
        updateNameProperty();
        postPropertyChangedEvent("RemoteHost", this.remoteHost);
    }

    /** Like RemoteHost, RemotePort may change while the object is open. */
    public void setRemotePort(int remotePort) throws TMException
    {
        if (status == Instrument.CLOSED)
        {
            super.setRemotePort(remotePort);
            return;
        }
        if (!verifySetRange(remotePort, MIN_REMOTE_PORT, MAX_PORT))
            Instrument.displayError("RemotePort must range between 1 and 65535.");
        this.remotePort = remotePort;
        postPropertyChangedEvent("RemotePort", new Integer(this.remotePort));
    }

    public void setDatagramAddress(String address) throws TMException
    {
        Instrument.displayError(createReadOnlyPropertyError("DatagramAddress"));
    }

    /** The sender address of the datagram read next from the input buffer, or "". */
    public String getDatagramAddress()
    {
        Object[] sender = nextSender();
        return (sender == null) ? "" : (String) sender[0];
    }

    public void setDatagramPort(Object port) throws TMException
    {
        Instrument.displayError(createReadOnlyPropertyError("DatagramPort"));
    }

    /** The sender port of the datagram read next from the input buffer, or null. */
    public Object getDatagramPort()
    {
        Object[] sender = nextSender();
        return (sender == null) ? null : sender[1];
    }

    private Object[] nextSender()
    {
        if (inputBuffer == null)
            return null;
        Object userData = inputBuffer.getNextUserData();
        return (userData instanceof Object[]) ? (Object[]) userData : null;
    }

    public void setDatagramReceivedFcn(MLArrayRef fcn) throws TMException
    {
        MLArrayRef mlarray = verifyActionValue("DatagramReceivedFcn", DATAGRAM_RECEIVED_FCN, fcn);
        if (datagramReceivedFcn != Instrument.ACTION)
            datagramReceivedFcn.dispose();
        datagramReceivedFcn = mlarray;
        disabledCallbacks[DATAGRAM_RECEIVED_FCN] = 0;
        postPropertyChangedEvent("DatagramReceivedFcn", datagramReceivedFcn);
    }

    public MLArrayRef getDatagramReceivedFcn()
    {
        return datagramReceivedFcn;
    }

    public void setDatagramTerminateMode(boolean mode)
    {
        datagramTerminateMode = mode;
        postPropertyChangedEvent("DatagramTerminateMode", bool2OnOff(datagramTerminateMode));
    }

    public boolean getDatagramTerminateMode()
    {
        return datagramTerminateMode;
    }

    public void setPacketBufferSize(int size) throws TMException
    {
        if (status == Instrument.OPEN)
            Instrument.displayError("PacketBufferSize cannot be set while OBJ is open.");
        if (size < 1)
            Instrument.displayError("PacketBufferSize must be greater than or equal to 1.");
        packetBufferSize = size;
        postPropertyChangedEvent("PacketBufferSize", new Integer(packetBufferSize));
    }

    public int getPacketBufferSize()
    {
        return packetBufferSize;
    }

    // ---------------------------------------------------------------- open and close

    /**
     * Binds the socket to LocalHost and LocalPort (any free port with LocalPortMode auto, which
     * LocalPort then shows).
     */
    protected void openHardware() throws Exception
    {
        DatagramChannel c = DatagramChannel.open();
        try
        {
            c.configureBlocking(false);
            c.socket().bind(localAddress());
        }
        catch (IOException e)
        {
            c.close();
            Instrument.displayError("Unsuccessful open: " + e.getMessage());
        }
        channel = c;
        receiveBuffer = ByteBuffer.allocate(packetBufferSize);
        pending = null;
        if (localPortMode == AUTO)
            localPort = c.socket().getLocalPort();
    }

    protected void closeHardware() throws Exception
    {
        removeFromPoller();
        DatagramChannel c = channel;
        channel = null;
        pending = null;
        if (c != null)
            c.close();
    }

    protected void disposeMLArrayRefs()
    {
        super.disposeMLArrayRefs();
        if (datagramReceivedFcn != Instrument.ACTION)
            datagramReceivedFcn.dispose();
    }

    // ---------------------------------------------------------------- data transfer

    /** Each piece goes out as one datagram to the current RemoteHost:RemotePort. */
    protected void writeData(byte[] byteArray, int start, int length) throws Exception
    {
        channel.send(ByteBuffer.wrap(byteArray, start, length), new InetSocketAddress(remoteHost, remotePort));
    }

    protected int getWriteErrorCode()
    {
        return WRITE_EC;
    }

    /** Each block written is one datagram. */
    protected int getBlockSizeForWrite()
    {
        return packetBufferSize;
    }

    /** The bytes left of the datagram that has arrived, fetching one if none is held. */
    protected int getBytesAvailableFromHardware()
    {
        if (channel == null)
            return 0;
        if (pending == null || !pending.hasRemaining())
        {
            try
            {
                receiveBuffer.clear();
                SocketAddress from = channel.receive(receiveBuffer);
                if (from == null)
                    return 0;
                receiveBuffer.flip();
                pending = ByteBuffer.allocate(receiveBuffer.remaining());
                pending.put(receiveBuffer);
                pending.flip();
                InetSocketAddress sender = (InetSocketAddress) from;
                pendingSender = new Object[] { sender.getAddress().getHostAddress(),
                                               new Integer(sender.getPort()) };
            }
            catch (IOException e)
            {
                return 0;
            }
        }
        return pending.remaining();
    }

    /** Up to numOfBytesToRead bytes of the datagram that has arrived. */
    protected byte[] readBytes(int numOfBytesToRead)
    {
        int count = Math.min(numOfBytesToRead, getBytesAvailableFromHardware());
        byte[] data = new byte[count];
        if (count > 0)
        {
            pending.get(data);
            lastSender = pendingSender;
        }
        return data;
    }

    /**
     * Puts received data in the input buffer, split at the read terminator like any network
     * object, with the datagram's sender kept on each piece. With DatagramTerminateMode on, the
     * end of a datagram also ends a read. Each complete datagram fires DatagramReceivedFcn.
     */
    protected void putDataInputBuffer(byte[] dataBytes)
    {
        numOfTerminatorsFound = 0;
        if (dataBytes == null || dataBytes.length == 0)
            return;

        int start = 0;
        byte lastByte = inputBuffer.getLastByte();
        for (int i = 0; i < dataBytes.length; i++)
        {
            if ((tlength == 1 && dataBytes[i] == char0) ||
                (tlength == 2 && lastByte == char0 && dataBytes[i] == char1))
            {
                numOfTerminatorsFound++;
                inputBuffer.addData(dataBytes, InputBuffer.TERMINATOR, lastSender, start,
                                    i + 1 - start);
                start = i + 1;
            }
            lastByte = dataBytes[i];
        }

        boolean datagramEnds = (pending == null) || !pending.hasRemaining();
        int endReason = (datagramEnds && datagramTerminateMode) ? InputBuffer.DATAGRAM_TERM
                                                                : InputBuffer.SIZE;
        if (start < dataBytes.length)
            inputBuffer.addData(dataBytes, endReason, lastSender, start, dataBytes.length - start);

        if (datagramEnds && !datagramReceivedFcn.equals(Instrument.ACTION))
        {
            eventTime = Calendar.getInstance();
            executeEvent(DATAGRAM_RECEIVED_FCN, "DatagramReceived", eventTime,
                         new ICEvent("DatagramReceived", Instrument.constructClockVector(eventTime)));
        }
    }

    /** A read also completes at the end of a datagram when DatagramTerminateMode is on. */
    protected boolean isReadAsyncOperationComplete(int ct, int inc)
    {
        return super.isReadAsyncOperationComplete(ct, inc)
               || (datagramTerminateMode && inputBuffer.isReadComplete(InputBuffer.DATAGRAM_TERM));
    }

    protected void hardwareFlushInput()
    {
        pending = null;
        if (channel == null)
            return;
        try
        {
            receiveBuffer.clear();
            while (channel.receive(receiveBuffer) != null)
                receiveBuffer.clear();
        }
        catch (IOException e)
        {
        }
    }

    // ---------------------------------------------------------------- description

    public Object[] getNonDefaultPVPairs()
    {
        Vector pvPairs = getNetworkPVPairs();
        addPVPair(pvPairs, "DatagramTerminateMode", bool2OnOff(datagramTerminateMode));
        return pvPairs.toArray();
    }

    static ICProp[] objectICProps =
    {
        new ICProp("ByteOrder", "string", "enum", Instrument.byteOVals,
                   "littleEndian", "never", 0, 0),
        new ICProp("BytesAvailableFcnMode", "string", "enum", Network.dModeVals,
                   "terminator", "whileOpen", 0, 0),
        new ICProp("DatagramAddress", "string", "none", "", "", "always", 1, 0),
        new ICProp("DatagramPort", "double", "none", "", null, "always", 1, 0),
        new ICProp("DatagramReceivedFcn", "callback", "callback", "", "", "never", 1, 0),
        new ICProp("DatagramTerminateMode", "string", "enum", Instrument.boolVals, "on", "never", 1, 0),
        new ICProp("LocalHost", "string", "none", "", "", "whileOpen", 1, 0),
        new ICProp("LocalPort", "double", "bounded", Network.PortVals, null, "whileOpen", 1, 0),
        new ICProp("LocalPortMode", "string", "enum", Network.PModeVals, "auto", "whileOpen", 1, 0),
        new ICProp("PacketBufferSize", "double", "none", "", new Integer(DEFAULT_PACKET_SIZE),
                   "whileOpen", 1, Instrument.HIDDEN),
        new ICProp("ReadAsyncMode", "string", "enum", Network.AsyncVals, "continuous", "never", 1, 0),
        new ICProp("RemoteHost", "string", "none", "", "", "never", 1, 0),
        new ICProp("RemotePort", "double", "bounded", Network.RPortVals, new Integer(DEFAULT_REMOTE_PORT),
                   "never", 1, 0),
        new ICProp("Terminator", "ASCII Value", "ASCII Value", Network.AsciiVals, "LF", "never", 1, 0),
        new ICProp("Type", "string", "none", "", "udp", "always", 0, 0)
    };

    public static ICProp[] getProperties()
    {
        return DefaultICProp.addObjectProps(objectICProps);
    }

    public String setDisplay()
    {
        StringBuffer dispStr = new StringBuffer();
        dispStr.append(Displays.getSetDisplay("terminator"));
        dispStr.append("    UDP specific properties:").append(Instrument.LINESEP);
        dispStr.append("    DatagramReceivedFcn: string -or- function handle -or- cell array").append(Instrument.LINESEP);
        dispStr.append("    DatagramTerminateMode: [ {on} | off ]").append(Instrument.LINESEP);
        dispStr.append("    LocalHost").append(Instrument.LINESEP);
        dispStr.append("    LocalPort").append(Instrument.LINESEP);
        dispStr.append("    LocalPortMode: [ {auto} | manual ]").append(Instrument.LINESEP);
        dispStr.append("    ReadAsyncMode: [ {continuous} | manual ]").append(Instrument.LINESEP);
        dispStr.append("    RemoteHost").append(Instrument.LINESEP);
        dispStr.append("    RemotePort").append(Instrument.LINESEP);
        dispStr.append("    Terminator").append(Instrument.LINESEP);
        dispStr.append(" ").append(Instrument.LINESEP);
        return dispStr.toString();
    }
}
