package com.mathworks.toolbox.instrument;

import com.mathworks.toolbox.instrument.events.ICEvent;
import com.mathworks.toolbox.instrument.util.DefaultICProp;
import com.mathworks.toolbox.instrument.util.Displays;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.util.Timer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Calendar;
import java.util.Vector;

/**
 * TCP/IP client object: a connection to RemoteHost:RemotePort on a java.net.Socket. Writes go out
 * through the Network block writers; the Poller reads whatever has arrived into the input buffer,
 * split at the read terminator. It is also the ActionListener for its own timer.
 */
public final class TCPIP extends Network implements ActionListener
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
        try
        {
            verifyIPAddress(remoteHost);
            if (!verifySetRange(remotePort, MIN_REMOTE_PORT, MAX_PORT))
                Instrument.displayError("RemotePort must range between 1 and 65535.");
            this.remoteHost = remoteHost;
            this.remotePort = remotePort;
            type = "tcpip";
            name = "TCPIP-" + remoteHost;
            displayName = "TCPIP";
            objectProps = DefaultICProp.addObjectProps(objectICProps);
        }
        catch (Exception e)
        {
            deleteInstrumentObject(this);
            throw new TMException(e.getMessage());
        }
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

    /** LocalHost (any local address if empty) and LocalPort (any free port in auto mode). */
    private InetSocketAddress localAddress()
    {
        int port = (localPortMode == 1) ? localPort : 0;
        return localHost.equals("") ? new InetSocketAddress(port) : new InetSocketAddress(localHost, port);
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
        Poller.removeInstrument(this);
        if (wasTimerStarted)
            timer.hold();

        Socket s = socket;
        socket = null;
        inputStream = null;
        outputStream = null;
        if (localPortMode == AUTO)
            localPort = AUTO;
        if (s != null)
            s.close();
    }

    protected void updatePropsOnOpen() throws Exception
    {
        setHardwareTerminator(terminator);
        setHardwareTimeout(timeout);
        timeout = getHardwareTimeout();
    }

    /**
     * Always registers with the poller, which reads incoming data. A timer is created or restarted
     * only when a TimerFcn is set.
     */
    protected void addToPoller()
    {
        Poller.addInstrument(this);

        if (timerFcn == Instrument.ACTION)
            return;

        if (!wasTimerStarted)
            createTimer();
        else
        {
            timer.setDelay((int) (timerPeriod * 1000));
            timer.reset();
        }
    }

    protected void createTimer()
    {
        timer = new Timer((int) (timerPeriod * 1000.0), this, 1, 5, "TCPIPTimer");
        timer.start();
        wasTimerStarted = true;
    }

    public void actionPerformed(ActionEvent evt)
    {
        eventTime = Calendar.getInstance();
        if (timerFcn != Instrument.ACTION)
            executeEvent(TIMER_FCN, "Timer", eventTime, new ICEvent("Timer", Instrument.constructClockVector(eventTime)));
    }

    protected void disposeMLArrayRefs()
    {
        superDisposeMLArrayRef();
        if (terminatorObject != null)
            terminatorObject.dispose();
        if (timer != null)
            timer.removeActionListener(this);
    }

    /**
     * The name follows RemoteHost only while it still has the default "TCPIP-host" form.
     */
    protected void nameStandardFormat()
    {
        nameStandardFormat = name.equals("TCPIP-" + remoteHost);
    }

    protected void updateNameProperty()
    {
        if (nameStandardFormat)
            setName("TCPIP-" + remoteHost);
    }

    // ---------------------------------------------------------------- data transfer

    protected void writeData(String asciiString, int start, int end) throws Exception
    {
        byte[] bytes = asciiString.substring(start, end).getBytes();
        outputStream.write(bytes, 0, bytes.length);
        outputStream.flush();
    }

    protected void writeData(byte[] byteArray, int start, int length) throws Exception
    {
        outputStream.write(byteArray, start, length);
        outputStream.flush();
    }

    protected int writeAsciiToHardware(String messageToWrite)
    {
        try
        {
            return writeAsciiToNetwork(messageToWrite);
        }
        catch (Exception e)
        {
            return returnWriteErrorCode(WRITE_DISCONNECT_EC);
        }
    }

    protected int writeBinaryToHardware(Object data, int count, int dataType) throws Exception
    {
        datatype = dataType;
        try
        {
            return writeBinaryToNetwork(data, count, dataType);
        }
        catch (IOException e)
        {
            return returnWriteErrorCode(WRITE_DISCONNECT_EC);
        }
    }

    protected int writeAsyncDataToHardware(int pos, int numBytesToWrite)
    {
        try
        {
            writeData(dataToWriteAsync, pos, numBytesToWrite);
            return SUCCESS;
        }
        catch (Exception e)
        {
            return WRITE_ASYNC_EC;
        }
    }

    /**
     * The last block of an asynchronous write has gone out: the OutputEmpty event fires.
     */
    protected void cleanupWriteAsync()
    {
        if (asyncWriteFlag && !outputEmptyFcn.equals(Instrument.ACTION))
        {
            eventTime = Calendar.getInstance();
            executeEvent(OUTPUT_EMPTY_FCN, "OutputEmpty", eventTime,
                         new ICEvent("OutputEmpty", Instrument.constructClockVector(eventTime)));
        }
        asyncWriteFlag = false;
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

    protected void stopHardwareDueToWriteTimeout()
    {
        try
        {
            hardwareFlushOutput();
        }
        catch (Exception e)
        {
        }
    }

    // ---------------------------------------------------------------- description

    public String getConstructor()
    {
        return "tcpip('" + remoteHost + "', " + remotePort + ");";
    }

    public String getConstructorDescription()
    {
        return "Remote Host - " + remoteHost + ", Port - " + remotePort;
    }

    public String getInstrfindArgs()
    {
        return "('Type', '" + type + "', 'RemoteHost', '" + remoteHost + "', 'RemotePort', "
               + remotePort + ", 'Tag', '" + tag + "');";
    }

    /**
     * The flat name/value list used to recreate this object; the network settings are listed only
     * where they differ from their defaults.
     */
    public Object[] getNonDefaultPVPairs()
    {
        Vector pvPairs = getPVPairs();

        addPVPair(pvPairs, "LocalHost", localHost);
        addPVPair(pvPairs, "LocalPortMode", LPORT_MODE[localPortMode]);
        addPVPair(pvPairs, "ReadAsyncMode", RA_MODES[readAsyncMode]);
        addPVPair(pvPairs, "TransferDelay", bool2OnOff(transferDelay));
        if (localPortMode == 1)
        {
            pvPairs.addElement("LocalPort");
            pvPairs.addElement(new Integer(localPort));
        }
        if (bytesAvailableFcnMode == 1)
        {
            pvPairs.addElement("BytesAvailableFcnMode");
            pvPairs.addElement("byte");
        }
        if (terminator != LF)
        {
            pvPairs.addElement("Terminator");
            pvPairs.addElement(new Integer(terminator));
        }

        Object[] o = new Object[pvPairs.size()];
        for (int i = 0; i < pvPairs.size(); i++)
            o[i] = pvPairs.elementAt(i);
        return o;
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

    protected void updateObjectSpecificProperties(ICProp[] icp)
    {
        for (int i = 0; i < icp.length; i++)
        {
            String propName = icp[i].name;
            if (propName.equals("Name"))
                icp[i].setDefaultValue("TCPIP-" + remoteHost);
            else if (propName.equals("RemoteHost"))
                icp[i].setDefaultValue(remoteHost);
        }
    }

    public static ICProp[] getProperties()
    {
        return DefaultICProp.addObjectProps(objectICProps);
    }

    public String display()
    {
        if (!isvalid())
            return Displays.invalidDisplay();

        StringBuffer dispStr = new StringBuffer();
        dispStr.append(Instrument.LINESEP);
        dispStr.append("   TCPIP Object : ").append(name).append(Instrument.LINESEP);
        dispStr.append(Instrument.LINESEP);
        dispStr.append("   Communication Settings ").append(Instrument.LINESEP);
        dispStr.append("      RemotePort:         ").append(remotePort).append(Instrument.LINESEP);
        dispStr.append("      RemoteHost:         ").append(remoteHost).append(Instrument.LINESEP);
        dispStr.append("      Terminator:         ").append(displayTerminator).append(Instrument.LINESEP);
        dispStr.append(Instrument.LINESEP);
        dispStr.append("   Communication State ").append(Instrument.LINESEP);
        dispStr.append("      Status:             ").append(Instrument.STATUS_ENUM[status]).append(Instrument.LINESEP);
        dispStr.append("      RecordStatus:       ").append(Instrument.RECORD_STATUS_ENUM[bool2int(recordStatus)]).append(Instrument.LINESEP);
        dispStr.append(Instrument.LINESEP);
        dispStr.append("   Read/Write State  ").append(Instrument.LINESEP);
        dispStr.append("      TransferStatus:     ").append(Instrument.TRANSFER_STATUS_ENUM[transferStatus]).append(Instrument.LINESEP);
        dispStr.append("      BytesAvailable:     ").append(bytesAvailable).append(Instrument.LINESEP);
        dispStr.append("      ValuesReceived:     ").append(valuesReceived).append(Instrument.LINESEP);
        dispStr.append("      ValuesSent:         ").append(valuesSent).append(Instrument.LINESEP);
        dispStr.append(" ").append(Instrument.LINESEP);
        return dispStr.toString();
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
