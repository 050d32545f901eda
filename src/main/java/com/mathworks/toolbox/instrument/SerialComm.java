/*
 * Binds an instrument object to one serial port through the gnu.io library. openHardware opens the
 * port and wraps its streams, the setHardware methods push property changes to the driver, the
 * write methods send data in chunks and then wait for the port to report its output empty, and
 * serialEvent turns port notifications into callbacks and error events. serialPort is assigned
 * only in openHardware, so the hardware setters, reads and writes need an opened port. The write
 * methods and serialEvent share localBytesToOutput and transferStatus: a write counts bytes down
 * to zero, the output-empty event then clears the write status, and blockWhileWriting waits for
 * that change.
 */
package com.mathworks.toolbox.instrument;

import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.instrument.events.ICEvent;
import com.mathworks.toolbox.instrument.util.DefaultICProp;
import com.mathworks.toolbox.instrument.util.Displays;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;
import com.mathworks.util.Timer;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Receives port notifications as a SerialPortEventListener and timer ticks as an ActionListener;
 * openHardware registers the first and createTimer the second.
 */
public final class SerialComm extends Serial implements SerialPortEventListener, java.awt.event.ActionListener {
  
  /**
   * Status codes returned by the write paths. Each negative code -k selects ERROR_MSG[k-1] in
   * getErrorMessageFromHardware, and SUCCESS is what getSuccessValue reports.
   */
  private static final int SUCCESS                 = 0;
  private static final int WRITE_EC                = -1;
  private static final int WRITE_CTRLC_EC          = -2;
  private static final int WRITE_TIMEOUT_EC        = -3;
  private static final int WRITE_CTRLC_TIMEOUT_EC  = -4;
  private static final int READ_TIMEOUT_EC         = -5;
  private static final int WRITE_ASYNC_EC          = -6;
  
  private static final String WRITE_ERROR = "An error occurred during writing.";
  private static final String WRITE_CTRLC = "Ctrl-C interrupted the write operation.";
  private static final String WRITE_TIMEOUT = "A timeout occurred during the write operation.";
  private static final String WRITE_CTRLC_TIMEOUT = "A timeout or Ctrl-C occurred during the write operation.";
  private static final String READ_TIMEOUT = "A timeout occurred before the read operation completed.";
  private static final String WRITE_ASYNC = "An error occurred during the asynchronous write.";
  /**
   * The order must follow the codes: WRITE_EC (-1) maps to index 0 and WRITE_ASYNC_EC (-6) to
   * index 5, so inserting a message shifts every lookup.
   */
  private static final String[] ERROR_MSG = {
          WRITE_ERROR, WRITE_CTRLC, WRITE_TIMEOUT, 
          WRITE_CTRLC_TIMEOUT, READ_TIMEOUT, WRITE_ASYNC
           };
  
  /**
   * Passed to setFlowControlMode by setHardwareFlowControl for the none, hardware and software
   * settings.
   */
  private static final int NO_FLOWCONTROL = 0;
  private static final int SOFTWARE_FLOWCONTROL = 12;
  private static final int HARDWARE_FLOWCONTROL = 3;
  
  /**
   * Filled once when the class loads, so ports attached later are missing from
   * errorSincePortIsInUse and hardwareInfo, while isValidPort enumerates again on each call.
   */
  private static final String ALLPORTS[] = findAllPorts();

  
  /**
   * 0 is the slot of "JarFileVersion" in HWINFO_FIELDS and the slot ObjectHardwareInfo fills in
   * info.
   */
  private static final int JAR_FILE_VERSION = 0;
  
  private static final String[] HWINFO_FIELDS = {
        "JarFileVersion" };
  

  /**
   * Both callbacks start as the shared Instrument.ACTION value, and every dispose in this class is
   * skipped while a field still holds it.
   */
  protected MLArrayRef breakInterruptFcn = Instrument.ACTION;
  protected MLArrayRef pinStatusFcn = Instrument.ACTION;


  /**
   * Null until openHardware opens the port.
   */
  private SerialPort serialPort;

  /**
   * reader, lineInputStream and dataInputStream all wrap the one inputStream, so bytes consumed by
   * one are gone for the others; reads and byte counts here go through lineInputStream only.
   */
  private InputStreamReader reader;
  private LineInputStream lineInputStream;
  private InputStream inputStream;
  private DataInputStream dataInputStream;
  private OutputStream outputStream;
  private OutputStreamWriter outputStreamWriter;
  private DataOutputStream dataOutputStream;

 
  /**
   * Single slot matching HWINFO_FIELDS; ObjectHardwareInfo overwrites it and hands back the same
   * array each time.
   */
  private String info[] = new String[1];

   
  /* Constructors */
  public SerialComm() {
    // An object built without a port is passed straight to deleteInstrumentObject, the same call
    // the port constructor makes when setup fails.
    deleteInstrumentObject(this);
  }
  
  public SerialComm(String theport) throws TMException {
    try {
      // On the PC platform the name is upper-cased, so "com1" becomes "COM1"; isInUse and
      // isValidPort compare with equals, so the case matters for those checks.
      if (Instrument.platform == Instrument.PC)
        port = theport.toUpperCase(); 
      else
        port = theport;
      type = "serial";
      name = "Serial-" + port;
      displayName = "serial port";
      // Merges this class's objectICProps table with the common defaults, the same merge
      // getProperties returns.
      objectProps = DefaultICProp.addObjectProps(objectICProps);
    } catch (Exception ex) {
      deleteInstrumentObject(this);
      throw new TMException(ex.getMessage());
    }
  }

  /* Properties */
  public String getInspectorToolbarObjectName() {
    return "serial port";
  }

  /**
   * Verifies first, so a rejected value keeps the old callback. Slot 0 of disabledCallbacks is the
   * one executeEvent(BREAK_INTERRUPT_FCN, ...) uses for BreakInterrupt.
   */
  public void setBreakInterruptFcn(MLArrayRef val) throws TMException {
    MLArrayRef mlarray = verifyActionValue("BreakInterruptFcn", BREAK_INTERRUPT_FCN, val);
    // The old callback is disposed unless it is the shared Instrument.ACTION default, then the
    // disabledCallbacks slot is reset to 0 before listeners are told of the new value.
    if (breakInterruptFcn != Instrument.ACTION) breakInterruptFcn.dispose ();
    breakInterruptFcn = mlarray;
    disabledCallbacks[BREAK_INTERRUPT_FCN] = 0;
    postPropertyChangedEvent("BreakInterruptFcn", breakInterruptFcn);
  }

  public MLArrayRef getBreakInterruptFcn() {
    return breakInterruptFcn;
  }

  /**
   * Slot 5 matches executeEvent(PINSTATUS_FCN, "PinStatus", ...).
   */
  public final void setPinStatusFcn(MLArrayRef val) throws TMException {
    MLArrayRef mlarray = verifyActionValue("PinStatusFcn", PINSTATUS_FCN, val);
    // Same sequence as setBreakInterruptFcn: dispose the old value unless it is Instrument.ACTION,
    // store the new one, reset the slot, post the change.
    if (pinStatusFcn != Instrument.ACTION) pinStatusFcn.dispose ();
    pinStatusFcn = mlarray;
    disabledCallbacks[PINSTATUS_FCN] = 0;
    postPropertyChangedEvent("PinStatusFcn", pinStatusFcn);
  }

  public final MLArrayRef getPinStatusFcn() {
    return pinStatusFcn;
  }
  
  
  /**
   * Maps a driver message to a property message by substring, tested in order, so the reported
   * property can differ from prop. For example, a message containing "parity" raised from
   * setHardwareBaudRate yields the Parity text. Only a message matching none of the substrings
   * falls back to prop, e.g. "DataBits could not be set to the specified value.".
   */
  private String fixCommErrorMessage(String origMsg, String prop) {
    if (origMsg.indexOf("baud rate") != -1 ||
        origMsg.indexOf("BaudRate") != -1 ||
        origMsg.indexOf("translate_speed") != -1) {
      return "BaudRate could not be set to the specified value.";
    } else if (origMsg.indexOf("parity") != -1) {
      return "Parity could not be set to the specified value.";
    } else if (origMsg.indexOf("databits") != -1) {
      return "DataBits could not be set to the specified value.";
    } else if (origMsg.indexOf("stopbits") != -1) {
      return "StopBits could not be set to the specified value.";
    } else {
      return prop + " could not be set to the specified value.";
    }    
  }//fixCommErrorMessage
  
  
  protected void setHardwareBaudRate(int baudrate) throws TMException {
    try {
      // setSerialPortParams takes all four line settings at once, so each setter passes its new
      // value and the current fields for the other three; changing the baud rate to 19200 resends
      // dataBits, stopBits and parity unchanged.
      serialPort.setSerialPortParams(baudrate,
                                     dataBits,
                                     convertStopBits(stopBits),
                                     parity);
    } catch (gnu.io.UnsupportedCommOperationException  ex) {
      throw new TMException(fixCommErrorMessage(ex.getMessage(), "BaudRate"));
    }
  }

  protected void setHardwareDataBits(int databits) throws TMException {  
    try {
      serialPort.setSerialPortParams(baudRate,
                                     databits,
                                     convertStopBits(stopBits),
                                     parity);
    } catch (gnu.io.UnsupportedCommOperationException  ex) {
      throw new TMException(fixCommErrorMessage(ex.getMessage(), "DataBits"));
    }
  }
 
  protected void setHardwareDataTerminalReady(boolean DTR) {
    serialPort.setDTR(DTR);
  }

  protected boolean getHardwareDataTerminalReady() {
    return serialPort.isDTR();
  }

  
  protected void setHardwareFlowControl(int flowcontrol) throws TMException {
    try {
      // A value other than NOFLOW, HARDWARE or SOFTWARE matches no case and leaves the port's flow
      // control as it was.
      switch (flowcontrol) {
        case NOFLOW:
          serialPort.setFlowControlMode(NO_FLOWCONTROL);
          break;
        case HARDWARE:
          serialPort.setFlowControlMode(HARDWARE_FLOWCONTROL);
         break;
        case SOFTWARE:
          serialPort.setFlowControlMode(SOFTWARE_FLOWCONTROL);
          break;
      }
    } catch (gnu.io.UnsupportedCommOperationException  ex) {
      throw new TMException("Flowcontrol could not be set to the specified value.");
    }
  }


  /**
   * Records whether the name is still the default built from the port, e.g. "Serial-COM1" for port
   * COM1. setHardwarePort renames the object only while this is true, so a user-chosen name
   * survives a port change.
   */
  protected void nameStandardFormat() {
    if (name.equals("Serial-" + port))
      nameStandardFormat = true;
    else
      nameStandardFormat = false;
  }

  
  /**
   * The parameter parity shadows the field, so the new value is sent while the other three come
   * from the fields.
   */
  protected void setHardwareParity(int parity) throws TMException {
    try {
      serialPort.setSerialPortParams(baudRate,
                                     dataBits,
                                     convertStopBits(stopBits),
                                     parity);
    } catch (gnu.io.UnsupportedCommOperationException  ex) {
      throw new TMException(fixCommErrorMessage(ex.getMessage(), "Parity"));
    }
  }
  
  
  /**
   * Each pin getter reads the line live from the port and turns the boolean into on/off text with
   * bool2OnOff.
   */
  protected String getHardwareCarrierDetect() {
    return bool2OnOff(serialPort.isCD());
  }
  
  protected String getHardwareClearToSend() {
    return bool2OnOff(serialPort.isCTS());
  }
  
  protected String getHardwareDataSetReady() {
    return bool2OnOff(serialPort.isDSR());
  }

  protected String getHardwareRingIndicator() {
    return bool2OnOff(serialPort.isRI());
  }

  protected void setHardwarePort() {
    if (nameStandardFormat)
      setName("Serial-" + port);
  }
  

  protected void setHardwareRequestToSend(boolean RTS) {
    serialPort.setRTS(RTS);
  }

  protected boolean getHardwareRequestToSend() {
    return serialPort.isRTS();
  }

  
  protected void setHardwareStopBits(double stopbits) throws TMException {
    try {
      serialPort.setSerialPortParams(baudRate,
                                     dataBits,
                                     convertStopBits(stopbits),
                                     parity);
    } catch (gnu.io.UnsupportedCommOperationException  ex) {
      throw new TMException(fixCommErrorMessage(ex.getMessage(), "StopBits"));
    }
  }

  protected double[] getValidStopBits() {
    return new double[] {
      1.0,
      1.5,
      2.0
    };
  }
  
  
  /**
   * 1.5 maps to the library constant STOPBITS_1_5; other values are cast, so 1.0 becomes 1 and 2.0
   * becomes 2, the values setSerialPortParams takes for one and two stop bits.
   */
  protected int convertStopBits(double val) {
    if (val == 1.5)
      return SerialPort.STOPBITS_1_5;
    else
      return (int) val;
  }

  protected void setHardwareTerminator(int val) {}
  
  
  protected int[] getTerminatorInteger(MLArrayRef termVal) throws TMException {
    return ASCIITableConverter.convertTerminatorObjectToInt(termVal, true);
  }
   

  /**
   * The timeout lives only in this field. The write methods turn it into a deadline, so 10 seconds
   * becomes the current time plus 10000 ms.
   */
  protected void setHardwareTimeout(double val) {
    timeout = val;
  }
 
  protected double getHardwareTimeout() {
    return timeout;
  }
  

  /**
   * Enumerates afresh on each call, unlike the ALLPORTS snapshot.
   */
  protected static String[] getAvailablePorts() {
    return findAllPorts();
  }
  
  /**
   * Runs on each tick of the timer from createTimer. It stamps eventTime and fires the Timer event
   * only when a timerFcn has been set.
   */
  public void actionPerformed (java.awt.event.ActionEvent evt) {
    eventTime = Calendar.getInstance ();
    if (timerFcn != Instrument.ACTION)
      executeEvent (6, "Timer", eventTime, new ICEvent ("Timer", Instrument.constructClockVector(eventTime)));
  }

  protected void createTimer() {
    // timerPeriod is in seconds and Timer takes milliseconds, so 0.5 becomes 500.
    timer = new Timer ((int)(timerPeriod*1000.0), this, 1, 5, "SerialCommTimer");
    timer.start ();
    wasTimerStarted = true;
  }
  
  public void openHardware() throws Exception {
    
  	// Both checks run before opening. A name that is not among the enumerated serial ports, or one
  	// that another open SerialComm holds, produces the error listing the free ports.
  	if (!isValidPort(port) || isInUse(port))
      Instrument.displayError(errorSincePortIsInUse());					 
    
    serialPort = null;
    try {
      // Waits up to 2000 ms for ownership. The first two handlers are empty because the checks
      // above cover those cases, and a failure to load the native library leaves serialPort null
      // for the test below.
      serialPort = (SerialPort) CommPortIdentifier.getPortIdentifier(port)
                                .open("MATLAB", 2000);
    } catch (gnu.io.PortInUseException ex) { /*already handled by isinuse check*/
    } catch (gnu.io.NoSuchPortException ex) { /*already handled by isvalidport check*/  
	} catch (java.lang.UnsatisfiedLinkError ex) {
		/* reported by the null check below */
	} catch (Exception ex) {
			Instrument.displayError("Cannot connect to the " + port + " port. Possible reasons are another" +
																Instrument.LINESEP + "application is connected to the port or the port does not exist.");
    }
    
    if (null == serialPort) {
			Instrument.displayError("Cannot connect to the " + port + " port. Possible reasons are another" +
																Instrument.LINESEP + "application is connected to the port or the port does not exist.");
    }
    
    // The streams and their wrappers are created once per open and closed again in closeHardware.
    inputStream = serialPort.getInputStream();
    
    if (inputStream != null) {
      reader = new InputStreamReader(inputStream);
      lineInputStream = new LineInputStream(inputStream);
      dataInputStream = new DataInputStream(inputStream);
    }
    outputStream = serialPort.getOutputStream();
    
    if (outputStream != null) {
      outputStreamWriter = new OutputStreamWriter(outputStream);
      dataOutputStream = new DataOutputStream(outputStream);
    }
    
    
    // Gives the driver a 4096-byte input buffer.
    serialPort.setInputBufferSize(4096); 

    // The listener is attached before updateSerialListeners enables the notifications it receives
    // through serialEvent.
    serialPort.addEventListener(this);
    updateSerialListeners(true);
  }
  
  /**
   * Tears down roughly in reverse of openHardware. It stops polling and the timer, waits 100 ms,
   * and disables notifications and the listener. It then resets flow control, closes the streams,
   * checks the port and closes it last.
   */
  public void closeHardware() throws Exception {
    Poller.removeInstrument(this);
    if(wasTimerStarted)
      timer.hold ();

    Thread.sleep(100);
   		

    updateSerialListeners(false);
    serialPort.removeEventListener();
    
    // Flow control is switched to none on the still-open port before its streams are closed.
    setHardwareFlowControl(NOFLOW);

   // Each stream field is set to null after closing, so a second pass finds nothing to close.
   if (null != inputStream) {
      inputStream.close();
      inputStream = null;
    }

    if (null != reader) {
        reader.close();
        reader = null;
    }

    if (null != lineInputStream) {
      lineInputStream.close();
      lineInputStream = null;
    }

    if (null != dataInputStream) {
      dataInputStream.close();
      dataInputStream = null;
    }

    if (null != outputStream) {
      outputStream.close();
      outputStream = null;
    }

    // These wrappers sit on the output stream closed just above; IOException and
    // IllegalStateException from closing them are ignored so the teardown carries on.
    try {
      if (null != dataOutputStream) {
        dataOutputStream.close();
        dataOutputStream = null;
      }
    } catch (IllegalStateException ex) {
    } catch (IOException ex) {
    }
    
    try {
      if (null != outputStreamWriter) {
        outputStreamWriter.close();
        outputStreamWriter = null;
      }
    } catch (IllegalStateException ex) {
    } catch (IOException ex) {
    }
    
		/* confirm that port is available - though it is closed */
    if (Instrument.platform == Instrument.PC) {
      // isInUse scans for any SerialComm on this port with status OPEN; on PC the name is
      // upper-cased to match the form the constructor stored.
      if (isInUse(port.toUpperCase()))
	Instrument.displayError("Could not disconnect object from hardware.");
		} else {
      if (isInUse(port))
        Instrument.displayError("Could not disconnect object from hardware.");
    }
       
	// The port is released only after all streams are closed and the check above has run.
	serialPort.close();
	  
  }
  
  /**
   * Releases the shared references first, then the callbacks this class owns, skipping any still
   * holding Instrument.ACTION. It also detaches this object from the timer, so no further ticks
   * reach actionPerformed.
   */
  protected void disposeMLArrayRefs() {
    superDisposeMLArrayRef();
    
    terminatorObject.dispose ();
    
    if (timer != null)
      timer.removeActionListener (this);
    
    if (breakInterruptFcn != Instrument.ACTION)
      breakInterruptFcn.dispose();
    
    if (pinStatusFcn != Instrument.ACTION)
      pinStatusFcn.dispose();
  }
  
  /**
   * Turns the same nine notifications on in openHardware and off in closeHardware. Data-available
   * is not among them, so serialEvent never handles incoming data.
   */
  private void updateSerialListeners(boolean on) {
    serialPort.notifyOnOutputEmpty(on);
    serialPort.notifyOnBreakInterrupt(on);
    serialPort.notifyOnCarrierDetect(on);
    serialPort.notifyOnCTS(on);
    serialPort.notifyOnDSR(on);
    serialPort.notifyOnRingIndicator(on);
    serialPort.notifyOnFramingError(on);
    serialPort.notifyOnParityError(on);
    serialPort.notifyOnOverrunError(on);
  }
  
  /**
   * Registers with Poller on every call but touches the timer only when a timerFcn is set. The
   * first time it creates and starts one; later it reuses that timer with the current period, so
   * 2.5 s gives a 2500 ms delay.
   */
  protected void addToPoller() {
    Poller.addInstrument(this);
    
    if (timerFcn == Instrument.ACTION)
      return;
    
    if (!wasTimerStarted)
      createTimer();
    else {
      timer.setDelay((int)(timerPeriod*1000));
      timer.reset();
    }
  }
  
  /**
   * Reading the shared Ctrl-C flag also clears it, so one Ctrl-C aborts one pending operation and
   * the next check returns false.
   */
  private boolean checkForCtrlC() {
    if (Instrument.ctrlc_flag) {
      Instrument.ctrlc_flag = false;
      return true;
    }
    return false;
  }
  
  /**
   * A port counts as in use when any SerialComm in the shared object list names it with status
   * OPEN. The comparison is exact, so "com1" and "COM1" differ.
   */
  private boolean isInUse(String s) {
    Object o;
    SerialComm temp;
    
    for (int i = 0; i < Instrument.allInstrumentObjects.size(); i++) {
      o = Instrument.allInstrumentObjects.elementAt(i);
      if (o instanceof SerialComm) {
        temp = (SerialComm)o;
        if (temp.port.equals(s) && temp.status == OPEN)
          return true;
      }
    }
    return false;
  }
  
  /**
   * Checks against a fresh enumeration, so a port present now passes even if it was absent when
   * ALLPORTS was built.
   */
  private boolean isValidPort(String p) {
		String[] port_names;
		port_names = findAllPorts();
    for (int i = 0; i < port_names.length; i++)
      if (p.equals(port_names[i]))
        return true;
    return false;
  }
  
  /**
   * Lists free ports from ALLPORTS. With COM1 and COM3 free the loop builds "COM1, COM3, " and the
   * substring drops the final ", " to leave "COM1, COM3". With none free, the second message says
   * no ports are available.
   */
  private final String errorSincePortIsInUse() {
    String ports = "";
    
    for (int i = 0; i < ALLPORTS.length; i++)
      if (!isInUse(ALLPORTS[i]))
        ports += ALLPORTS[i] + ", ";
    if (ports.length() != 0) {
      ports = ports.substring(0, ports.length()-2);
      return "Port: " + port + " is not available. Available ports: " +
              ports + "." + Instrument.LINESEP +
              "Use INSTRFIND to determine if other instrument objects " +
              "are connected to the requested device.";
    }
    return "Port: " + port + " is not available. No ports are available." +
            Instrument.LINESEP +
            "Use INSTRFIND to determine if other instrument objects " +
            "are connected to the requested device."; 
  }
  
  public final String constructorargs() {
    return port;
  }
   
  /**
   * For port COM1 this returns "serial('COM1');", the same form hardwareInfo builds for each free
   * port.
   */
  public final String getConstructor() {
    return "serial('" + port + "');";
  }
  
  public String getConstructorDescription() {
    return "Port - " + port;
  }
  
  /**
   * With type serial, port COM1 and tag t this gives ('Type', 'serial', 'Port', 'COM1', 'Tag',
   * 't');
   */
  public String getInstrfindArgs() {
    return "('Type', '" + type + "', 'Port', '" + port + "', 'Tag', '" + tag + "');";
  }
  
  /**
   * Only the line reader's buffer is flushed here; no driver call is made.
   */
  protected void hardwareFlushInput() {
    lineInputStream.flush ();
  }
  
  /**
   * Routes each enabled notification. Output-empty ends a write, and break-interrupt and the four
   * pin changes run their callbacks if set. Framing, parity and overrun errors become error
   * events, and other event types are ignored.
   */
  public void serialEvent(SerialPortEvent evt) {
    switch (evt.getEventType()) {
      case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
        // The port can report empty between chunks, and only once the write loop has counted every
        // byte off does this clear the status blockWhileWriting waits on. For 20000 characters at
        // 9600 baud the count goes 10400, 800, 0, and only an event after the last step acts.
        if(localBytesToOutput == 0) {
          updateWriteTransferStatus(false);
          // The OutputEmpty callback runs only for asynchronous writes with an OutputEmptyFcn set;
          // asyncWriteFlag is cleared either way.
          if (asyncWriteFlag && !outputEmptyFcn.equals(Instrument.ACTION)) {
            eventTime = Calendar.getInstance ();
            executeEvent(OUTPUT_EMPTY_FCN, "OutputEmpty", eventTime,
                         new ICEvent("OutputEmpty", Instrument.constructClockVector(eventTime)));
          }
          asyncWriteFlag = false;
        }
        break;
        
      case SerialPortEvent.BI:
        if (!breakInterruptFcn.equals(Instrument.ACTION)) {
          eventTime = Calendar.getInstance ();
          executeEvent(BREAK_INTERRUPT_FCN, "BreakInterrupt", eventTime,
                       new ICEvent ("BreakInterrupt", Instrument.constructClockVector (eventTime)));
        }
        break;
      // Carrier detect, ring indicator, data set ready and clear to send share
      // reportPinStatusEvent, passing the pin's name and its new state.
      case SerialPortEvent.CD:
        reportPinStatusEvent("Carrier Detect", evt.getNewValue());
        break;
      // Framing, parity and overrun errors go to executeErrorEvent with a fixed message and the
      // current time.
      case SerialPortEvent.FE:
        executeErrorEvent(Calendar.getInstance(), "Serial: A framing error occurred.");
        break;
      case SerialPortEvent.PE:
        executeErrorEvent(Calendar.getInstance(), "Serial: A parity error occurred.");
        break;
      case SerialPortEvent.OE:
        executeErrorEvent(Calendar.getInstance(), "Serial: An overrun error occurred.");
        break;
      case SerialPortEvent.RI:
        reportPinStatusEvent("Ring Indicator", evt.getNewValue());
        break;
      case SerialPortEvent.DSR:
        reportPinStatusEvent("Data Set Ready", evt.getNewValue());
        break;
      case SerialPortEvent.CTS:
        reportPinStatusEvent("Clear To Send", evt.getNewValue());
		break;
    }
  }
  
  public int getSuccessValue() {
    return SUCCESS;
  }
  
  public String getErrorMessageFromHardware(int ecode) {
    // Inverts the code numbering: -1 gives index 0, the write error, and -5 gives index 4, the
    // read timeout. SUCCESS (0) would give index -1, so only the negative codes above fit.
    return ERROR_MSG[-1 * ecode-1];
  }
  
  protected int getReadTimeoutErrorCode() {
    return READ_TIMEOUT_EC;
  }
  
  
  /**
   * Skipped when no PinStatusFcn is set; otherwise the event carries the pin name and its value as
   * on/off text.
   */
  private void reportPinStatusEvent(String pin, boolean value) {
    if (!pinStatusFcn.equals(Instrument.ACTION)) {
      eventTime = Calendar.getInstance ();
      executeEvent(PINSTATUS_FCN, "PinStatus", eventTime,
                   new ICEvent("PinStatus", Instrument.constructClockVector(eventTime),
                               pin, bool2OnOff(value)));
    }
  }

  
  /**
   * Sends the string in chunks and returns str.length() once blockWhileWriting sees the output
   * drain. It returns a negative code on Ctrl-C, timeout or an exception.
   */
  protected int writeAsciiToHardware(String str) {
    int num_bytes = str.length();
    // The chunk size in characters equals the baud rate, so 9600 baud writes 9600 characters per
    // chunk.
    int packetsize = baudRate;
    // One deadline covers the whole write, the drain wait included: a timeout of 10 gives the
    // current time plus 10000 ms.
    double ms = System.currentTimeMillis() + timeout*1000.0;
    int i = -1;
    String buf;
    int etime = packetsize;
    int sent = 0;
    byte[] b;
    
    localBytesToOutput = num_bytes;
    updateWriteTransferStatus(true);

    try {
      for (i = 0; i < str.length(); i+=packetsize) {
            
        // Ctrl-C and the deadline are checked only between chunks, so a chunk already started runs
        // to its end.
        if (checkForCtrlC())
          return returnWriteErrorCode(WRITE_CTRLC_EC);
        
        if (ms < System.currentTimeMillis())
          return returnWriteErrorCode(WRITE_TIMEOUT_EC);
        
        // Trims the last chunk. 20000 characters at 9600 give chunks at 0, 9600 and 19200, the
        // last cut to 800, after which i reaches 20000 and the loop ends.
        if ((i+packetsize) > num_bytes)
          packetsize = num_bytes - i;
        
        buf = str.substring(i, i+packetsize);
        
        b = buf.getBytes();
        // (i+packetsize) - i is just packetsize, the length of the chunk about to be written.
        // It is counted off before the write, so an output-empty event that follows the last
        // chunk at once already sees 0.
        localBytesToOutput -= (i+packetsize) - i;
        dataOutputStream.write(b, 0, b.length);
        // Flushes after every chunk: the port reports its output empty only after a flush.
        dataOutputStream.flush();
        sent += (i+packetsize) - i;
     }
    
      // Sets the count to zero before waiting, so the next output-empty event clears the write
      // status.
      localBytesToOutput = 0;
      return blockWhileWriting(ms, str.length());
   } catch (Exception ex) {
        // Only this path adds the chunks already written to valuesSent.
        valuesSent += sent;
        return returnWriteErrorCode(WRITE_EC);
    }
  }
  
  
  // blocksize is 1% of the baud rate
  protected int writeBinaryToHardware(Object vals, int count,
                                      int dataType) {
    byte[] buf;
    double ms = System.currentTimeMillis() + timeout*1000.0;
    // So 9600 baud gives 96-byte blocks and 115200 gives 1152.
    int blocksize = baudRate/100;
 
    updateWriteTransferStatus(true);
    
    try {
      // get and output all bytes            
			buf = getBinaryDataToWrite(vals, dataType);
			// Counts bytes after conversion, so each value adds as many bytes as its type takes.
			localBytesToOutput = buf.length;
	  
			for (int i = 0; i < buf.length; i += blocksize) {
				// Ctrl-C and timeout share one code here, while the ASCII path reports them
				// separately.
				if (checkForCtrlC() ||ms < System.currentTimeMillis()) {
					return returnWriteErrorCode(WRITE_CTRLC_TIMEOUT_EC);
				}

				// Trims the final block: 200 bytes at 96 per block are sent as 96, 96, then 8 once
				// only 8 remain.
				if (blocksize > localBytesToOutput)
					blocksize = localBytesToOutput;

				// Counted off before the write, as in writeAsciiToHardware.
				localBytesToOutput -= blocksize;
				outputStream.write(buf, i, blocksize);
				outputStream.flush();
			}
	  
			// On success the result is the byte total divided by Instrument.DATASIZE[dataType];
			// 200 bytes with a size of 4 give 50.
			localBytesToOutput = 0;
			
			// need to verify that transfer has really made it out
			return blockWhileWriting(ms, buf.length/Instrument.DATASIZE[dataType]);
	        
    } catch (Exception ex) {
      return returnWriteErrorCode(WRITE_EC);
    }
  }
  
  
  private byte[] getBinaryDataToWrite(Object data, int precision) throws Exception {
    
    byte[] buf = null;
		// Stores precision in the datatype field as a side effect before converting.
		datatype = precision;
    
    // Little-endian data is broken down as it is and big-endian with a byte swap; any other
    // byteOrder leaves buf null.
    switch (byteOrder) {
      case LITTLE_ENDIAN:
        buf = BinarySwapBytes.breakdownToBytes(data, precision);
        break;
      case BIG_ENDIAN:
        buf = BinarySwapBytes.breakdownToBytesAndSwap(data, precision);
        break;
    }
    return buf;
  }
  
  
  /**
   * Polls every 2 ms until Ctrl-C, the deadline, or serialEvent clearing the write status.
   * Afterwards Ctrl-C is tested first, so a Ctrl-C at the deadline is reported as Ctrl-C. The loop
   * only reads the flag; checkForCtrlC then consumes it.
   */
  private int blockWhileWriting(double ms, int retcode) throws Exception {
    while (!Instrument.ctrlc_flag &&
            ms>System.currentTimeMillis() &&
            (transferStatus == WRITEINPROGRESS ||
             transferStatus == DUPLEXINPROGRESS)) {
				Thread.currentThread();
				Thread.sleep (2);
		}
 
    if (checkForCtrlC())
      return returnWriteErrorCode(WRITE_CTRLC_EC);
    
    // A status still in progress here means the deadline passed before the output-empty event
    // arrived.
    if (transferStatus == WRITEINPROGRESS ||
        transferStatus == DUPLEXINPROGRESS)
      return returnWriteErrorCode(WRITE_TIMEOUT_EC);
    
    return retcode;
  }
  
  /**
   * Clears bytesToOutput and the write status so a failed write does not leave the object marked
   * as writing.
   */
  private int returnWriteErrorCode(int ecode) {
    bytesToOutput = 0;
    updateWriteTransferStatus(false);
    return ecode;
  }
  
  
  protected Object convertBinaryData(byte[] buf, int precode,
          int lenbytes) throws Exception {
    // An empty read converts to null, not an empty array.
    if (lenbytes == 0)
      return null;
    
    // Picks the decoder for the byte order; any other byte order falls through to the TMException.
    switch (byteOrder) {
      case LITTLE_ENDIAN:
        return BinarySwapBytes.convertToLittlePrecision(buf, precode, lenbytes);
      case BIG_ENDIAN:
        return BinarySwapBytes.convertToBigPrecision(buf, precode, lenbytes);
    }
    
    throw new TMException("Unsupported byte order specified.");
  }
  
  
  /**
   * Same conversion as getBinaryDataToWrite, but without changing datatype.
   */
  protected byte[] breakDownToBytes(Object data, int precision) throws Exception {
    byte[] buf = null;
    
    switch (byteOrder) {
      case LITTLE_ENDIAN:
        buf = BinarySwapBytes.breakdownToBytes(data, precision);
        break;
      case BIG_ENDIAN:
        buf = BinarySwapBytes.breakdownToBytesAndSwap(data, precision);
    }
    return buf;
  }
  
  
  /**
   * Writes one slice of dataToWriteAsync with no flush and no Ctrl-C or deadline check. A failure
   * returns WRITE_ASYNC_EC, whose message is ERROR_MSG[5].
   */
  protected int writeAsyncDataToHardware(int startIndex, int blockSize) {
    int retcode = 0;
    
    try {
      dataOutputStream.write(dataToWriteAsync, startIndex, blockSize);
    } catch (Exception ex) {
      retcode = WRITE_ASYNC_EC;
    }
    
    return retcode;
  }
  
  protected void cleanupWriteAsync() {}
  
  /**
   * Counts what the line reader can deliver rather than querying the driver separately.
   */
  protected int getBytesAvailableFromHardware() {
    return lineInputStream.getBytesAvailable();
  }

  // lineInputStream used here for performance with null terminator
  protected byte[] readBytes(int numBytes) {
    // An IOException returns null instead of throwing, so callers must check for null.
    try {
      return lineInputStream.readByte (numBytes);
    } catch(java.io.IOException e) {
      return null;
    }
  }
  
  // utility to stop write in the event of timeout    
  protected void stopHardwareDueToWriteTimeout() {
    // Exceptions from the flush are ignored, so stopping after a timeout cannot itself fail.
    try {hardwareFlushOutput();} catch(Exception e) {}
  }

  /**
   * Checks for a valid object, an open port and no write in progress, each reported through
   * Instrument.displayError, before sendBreak is given dur.
   */
  public void serialbreak(int dur) throws TMException {
    if (!isvalid())
      Instrument.displayError("Instrument object OBJ is an invalid object.");

    if (status == CLOSED)
      Instrument.displayError("OBJ must be connected to the hardware with FOPEN.");
    
    if (transferStatus == WRITEINPROGRESS ||
            transferStatus == DUPLEXINPROGRESS)
      Instrument.displayError("SERIALBREAK cannot be called while data is being written " +
              "asynchronously." + Instrument.LINESEP + "STOPASYNC can be used to stop an " +
              "asynchronous write operation.");
    
    serialPort.sendBreak(dur);
  }
  
  
  public Object[] hardwareInfo() throws TMException {
    if (!Instrument.IS_TOOLBOX_INSTALLED)
      Instrument.displayError("Undefined function or variable 'instrhwinfo'.");
    String [] tempAllPorts = new String[ALLPORTS.length];
    int validportcount = 0;
    // The first pass gathers free ports into a full-size scratch array. The second copies them
    // into exact-size arrays with a constructor string each, e.g. "serial('COM2');".
    for (int i=0;i<ALLPORTS.length;i++){
      if (!isInUse(ALLPORTS[i])){
        tempAllPorts[validportcount] = ALLPORTS[i];
        validportcount++;
      }
    }
    String[] validports = new String[validportcount];
    String[] constructors = new String[validportcount];
    for (int i=0;i<validports.length;i++){
      validports[i] = tempAllPorts[i];
      constructors[i] = "serial('" + tempAllPorts[i] + "');";
    } 
      
    // Slots hold the free ports, the jar version, their constructor strings, and every port found
    // at class load.
    Object[] serialHwInfo = new Object[4];
        
    serialHwInfo[0] = validports;
    serialHwInfo[1] = Instrument.jarVersion();
    serialHwInfo[2] = constructors;
    serialHwInfo[3] = ALLPORTS;

    return serialHwInfo;
  }
  
  /**
   * Fills the shared info array in place, so callers get the same array object each time.
   */
  public String[] ObjectHardwareInfo() throws TMException{
    if (!Instrument.IS_TOOLBOX_INSTALLED)
      throw new TMException("Undefined function or variable 'instrhwinfo'.");
    /* put together a struct for matlab variable: obj.hardwareinfo */
    String jarVersion = Instrument.jarVersion();       
    info[0] = jarVersion;
    return info;
  }
  
  /**
   * A TMException is ignored, so info keeps what it held before, null if it was never filled.
   */
  protected Object[] getHwInfoStruct() {
    try {
      ObjectHardwareInfo();
    } catch(TMException ex) {}
    return info;
  }
  
  
  protected String[] getHwInfoFields() { 
    return HWINFO_FIELDS; 
  }
  
  
  // returns an array of all available ports, which are not necessarily useable
  public static String []findAllPorts() {
    
  	Enumeration portList;
    CommPortIdentifier portId;
    Vector curports = new Vector();
    
    // Only serial-type identifiers are kept, and the names come back in enumeration order.
    portList = CommPortIdentifier.getPortIdentifiers();

  	while (portList.hasMoreElements()) {
      portId = (CommPortIdentifier) portList.nextElement();
			if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
	  		curports.addElement(portId.getName());
			}
    }

    return TMStringUtil.vector2StringArray(curports);
  }

  
  /**
   * The stop-bit choices offered for the StopBits property, the same values getValidStopBits
   * returns.
   */
  private static final Object[] StopVals = {
          new Double(1.0), new Double(1.5), new Double(2.0)
           };
  
  /**
   * Terminator choices are the common Serial.TermVals plus the two two-character pairs.
   */
  private static final Object[] AsciiVals = { Serial.TermVals, "CR/LF", "LF/CR" };
  
  /**
   * Property table merged with the common defaults by the constructor and getProperties.
   * updateObjectSpecificProperties later replaces the Name and Port defaults for a given object.
   */
  static ICProp[] objectICProps =
  { 
   new ICProp("BaudRate",                "double",    "none",
                  "", new Integer(9600),          "never",    1,0),
   new ICProp("BreakInterruptFcn",       "callback",  "callback",
                  "", "",                        "never",    1,0),
   new ICProp("ByteOrder",
                  "string",    "enum",      Instrument.byteOVals,
                  "littleEndian",                 "never",    0,0),
   new ICProp("BytesAvailableFcnMode",
                  "string",    "enum",      Serial.dModeVals,
                  "terminator",                   "whileOpen",        0,0),
   new ICProp("DataBits",          "double",    "bounded",   Serial.dBitVals,
              new Integer(8),                  "never",    1,0),
   new ICProp("DataTerminalReady",       "string",    "enum",      Instrument.boolVals,
                  "on",                      "never",    1,0),
   new ICProp("FlowControl",             "string",    "enum",      Serial.flowVals,
                  "none",                         "never",    1,0),
   new ICProp("Parity",                  "string",    "enum",      Serial.ParVals,
                  "none",                         "never",    1,0),
   new ICProp("PinStatus",               "struct",    "none",      null,
                  Serial.pss,          "always",   1,0),
   new ICProp("PinStatusFcn",            "callback",  "callback",  "",
                  "",                        "never",    1,0),
   new ICProp("Port",                    "string",    "none",      "",
                  "",                           "whileOpen",        1,0),
   new ICProp("ReadAsyncMode",           "string",    "enum",      Serial.AsyncVals,
                  "continuous",              "never",    1,0),
   new ICProp("RequestToSend",           "string",    "enum",      Instrument.boolVals,
                  "on",                   "never",    1,0),
   new ICProp("StopBits",                "double",    "enum",      StopVals, 
                  new Integer (1),                  "never", 1,0),
   new ICProp("Terminator",              "ASCII Value","ASCII Value", AsciiVals,
                  "LF",                           "never",    1,0),
   new ICProp("Type",                    "string",    "none",      "",
                  "serial",                       "always",   0,0)
   };
    
  /**
   * Sets per-object defaults: Name becomes "Serial-" plus the port and Port becomes the port
   * itself, e.g. "Serial-COM1" and "COM1". Other entries are left as they are.
   */
  protected void updateObjectSpecificProperties(ICProp icp[]) {
    for(int i=0; i<icp.length; i++ ) {
      String  name = icp[i].name;
      if( name.equals("Name") )        icp[i].setDefaultValue("Serial-" + port);
      else if( name.equals("Port") )        icp[i].setDefaultValue(port);
    }
  }
  
  public static ICProp [] getProperties() {
    return DefaultICProp.addObjectProps(objectICProps);
  }
  /**
   * Builds the text shown when the object is displayed.
   */
  public String display () {
    // An invalid object returns the generic invalid text before anything is built.
    StringBuffer dispStr = new StringBuffer();

    if(!isvalid()) {
      return Displays.invalidDisplay();
    }

	dispStr.append(Instrument.LINESEP);
	dispStr.append("   Serial Port Object : ").append(name).append(Instrument.LINESEP);
    dispStr.append(Instrument.LINESEP);
	dispStr.append("   Communication Settings ").append(Instrument.LINESEP);
	dispStr.append("      Port:               ").append(port).append(Instrument.LINESEP);
	dispStr.append("      BaudRate:           ").append(baudRate).append(Instrument.LINESEP);
	dispStr.append("      Terminator:         ").append(displayTerminator).append(Instrument.LINESEP);
    dispStr.append(Instrument.LINESEP);
	dispStr.append("   Communication State ").append(Instrument.LINESEP);
	// status, recordStatus and transferStatus serve as array indexes, so they must lie within the
	// bounds of the matching Instrument enum arrays.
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
  
  public String setDisplay() {
	StringBuffer dispStr = new StringBuffer();

    dispStr.append(Displays.getSetDisplay("terminator"));

    // Braced choices match the defaults in objectICProps, e.g. none for FlowControl and on for
    // RequestToSend.
    dispStr.append("    SERIAL specific properties:").append(Instrument.LINESEP);
    dispStr.append("    BaudRate").append(Instrument.LINESEP);
    dispStr.append("    BreakInterruptFcn: string -or- function handle -or- cell array").append(Instrument.LINESEP);
    dispStr.append("    DataBits").append(Instrument.LINESEP);
    dispStr.append("    DataTerminalReady: [ {on} | off ]").append(Instrument.LINESEP);
    dispStr.append("    FlowControl: [ {none} | hardware | software ]").append(Instrument.LINESEP);
    dispStr.append("    Parity: [ {none} | odd | even | mark | space ]").append(Instrument.LINESEP);
    dispStr.append("    PinStatusFcn: string -or- function handle -or- cell array").append(Instrument.LINESEP);
    dispStr.append("    Port").append(Instrument.LINESEP);
    dispStr.append("    ReadAsyncMode: [ {continuous} | manual ]").append(Instrument.LINESEP);
    dispStr.append("    RequestToSend: [ {on} | off ]").append(Instrument.LINESEP);
    dispStr.append("    StopBits").append(Instrument.LINESEP);
    dispStr.append("    Terminator").append(Instrument.LINESEP);
    dispStr.append(" ").append(Instrument.LINESEP);

    return dispStr.toString();
  }

}
