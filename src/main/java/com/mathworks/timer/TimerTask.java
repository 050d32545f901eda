/*
 * Runs a MATLAB timer through four MWCallback objects (TimerFcn, ErrorFcn, StopFcn, StartFcn) and
 * a shared MWCallbackScheduler. It exposes its settings as bean properties in seconds but stores
 * them in milliseconds. Setters for timing properties refuse changes while timerFcn is enabled,
 * and that flag is the task's only running state. start() enables the callbacks, runs StartFcn and
 * schedules the first TimerFcn. After that, actionPerformed reacts to events from timerFcn: it
 * reschedules the next run according to mode, records run times for the period statistics, routes
 * failures to ErrorFcn, and unschedules and runs StopFcn once stop() has disabled timerFcn.
 */
package com.mathworks.timer;

import com.mathworks.jmi.MatlabMCR;
import com.mathworks.jmi.MatlabMCRFactory;
import com.mathworks.jmi.types.MLArrayRef;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

public class TimerTask implements Serializable, ActionListener {
  // Types of timerTask modes
  public static final int MODE_SINGLESHOT = 0;
  /**
   * Values for mode, matched by name in TimerTaskBeanInfo.modePairs. Only MODE_FIXEDRATE is
   * scheduled with a repeating period; the other modes are rescheduled one run at a time from
   * actionPerformed.
   */
  public static final int MODE_FIXEDSPACING = 1;
  public static final int MODE_FIXEDDELAY = 2;
  public static final int MODE_FIXEDRATE = 3;

  public static final int ERROR_NONE = 0;
  public static final int ERROR_OVERLAP = 1;
  public static final int ERROR_CALLBACK = 2;
  private MWCallbackScheduler scheduler;
  /**
   * Wall-clock times in ms, set by markRunTime. lastRun is the newest mark, lastRun2 the one
   * before it, and firstRun the first mark since the last resetMarks; zero means not yet marked.
   * totalMarks counts the marks.
   */
  private long lastRun;
  private long lastRun2;
  private long firstRun;
  private int totalMarks;
  /**
   * Package-visible; setUserData and dispose dispose the held reference before dropping it.
   */
  MLArrayRef userData = null;

  // Identification properties

  private String type = "timer";
  /**
   * identityHashCode makes default names usually differ between instances; setName accepts any
   * string, including null.
   */
  private String name = "timer-" + System.identityHashCode(this);
  private String tag = "";

  // timerTask callbacks

  private MWCallback timerFcn;
  private MWCallback errorFcn;
  private MWCallback stopFcn;
  private MWCallback startFcn;

  /**
   * Only disposed in dispose(); the MATLAB object used by the callbacks is set through setOOPS
   * instead.
   */
  private MLArrayRef MATLABObject = null;

  private int mode = MODE_SINGLESHOT;
  /**
   * Both are whole milliseconds and the accessors convert to and from seconds, so rate 1000 is a
   * one-second Period and startDelay 0 makes TimerFcn run at once on start().
   */
  private int startDelay = 0;
  private int rate = 1000;
  private MatlabMCR fMatlabMCR;

  private boolean visibility = true;

// Constructor - Sets up callbacks and their defaults.  Leaves the TimerFcn
// disabled - it gets enabled on start().

  public TimerTask() {
    fMatlabMCR = MatlabMCRFactory.getForCurrentMCR();
    // timerFcn, stopFcn and startFcn get this task as an argument, while errorFcn is built without
    // it; actionPerformed only acts on events whose source is timerFcn.
    timerFcn = new MWCallback("TimerFcn", this, fMatlabMCR);
    errorFcn = new MWCallback("ErrorFcn", fMatlabMCR);
    stopFcn = new MWCallback("StopFcn", this, fMatlabMCR);
    startFcn = new MWCallback("StartFcn", this, fMatlabMCR);
    scheduler = MWCallbackScheduler.getScheduler();
    // BusyMode starts at OVERRATE_DROP, which TimerTaskBeanInfo.overratePairs names "drop".
    timerFcn.setOverrateAction(MWCallback.OVERRATE_DROP);
    // Stays disabled until start(), so the setters accept changes on a fresh task and isRunning
    // reports 0.
    timerFcn.setEnabled(false);
  }

  /**
   * Disposes each callback, detaches this task from it and nulls the field, then releases the
   * shared scheduler and the held MATLAB references. Afterwards any method that touches a callback
   * field throws NullPointerException, so the task must not be reused.
   */
  public void dispose() throws Throwable {
    timerFcn.dispose();
    errorFcn.dispose();
    stopFcn.dispose();
    startFcn.dispose();
    
    timerFcn.removeActionListener(this);
    timerFcn = null;
    errorFcn.removeActionListener(this);
    errorFcn = null;
    stopFcn.removeActionListener(this);
    stopFcn = null;
    startFcn.removeActionListener(this);
    startFcn = null;

    MWCallbackScheduler.releaseScheduler();

    if (MATLABObject != null) {
      MATLABObject.dispose();
    }

    MATLABObject = null;
    
    if (userData != null) {
      userData.dispose();
    }
    
    userData = null;

    // Runs pending finalizers now, so objects dropped above can be finalized without waiting for a
    // later collection.
    System.runFinalization();
  }

  public MLArrayRef getOOPS() {
    return timerFcn.getMATLABObject();
  }

  /**
   * The same reference goes to all four callbacks; getOOPS reads it back from timerFcn alone.
   */
  public void setOOPS(MLArrayRef mlmtobj) {
    timerFcn.setMATLABObject(mlmtobj);
    errorFcn.setMATLABObject(mlmtobj);
    stopFcn.setMATLABObject(mlmtobj);
    startFcn.setMATLABObject(mlmtobj);
  }

  public MLArrayRef getTimerFcn() {
    return timerFcn.getCallbackFcn();
  }

  public void setTimerFcn(MLArrayRef mlString) throws TimerTaskException {
    timerFcn.setCallbackFcn(mlString);
  }

  public MLArrayRef getErrorFcn() {
    return errorFcn.getCallbackFcn();
  }

  public void setErrorFcn(MLArrayRef mlString) throws TimerTaskException {
    errorFcn.setCallbackFcn(mlString);
  }

  public MLArrayRef getStopFcn() {
    return stopFcn.getCallbackFcn();
  }

  public void setStopFcn(MLArrayRef mlString) throws TimerTaskException {
    stopFcn.setCallbackFcn(mlString);
  }

  public MLArrayRef getStartFcn() {
    return startFcn.getCallbackFcn();
  }

  public void setStartFcn(MLArrayRef mlString) throws TimerTaskException {
    startFcn.setCallbackFcn(mlString);
  }
  
  public MLArrayRef getUserData() {
    return userData;
  }

  /**
   * The previous value is disposed before it is replaced, so callers must not keep using a
   * reference they set earlier.
   */
  public void setUserData(MLArrayRef mlo) {
    if (userData != null) {
      userData.dispose();
    }
    userData = mlo;
  }
  
  public String getName() {
    return name;
  }
  public void setName(String value) {
    name = value;
  }
  
  public String getTag() {
    return tag;
  }
  public void setTag(String value) {
    tag = value;
  }
  
  public String getType() {
    return type;
  }
  
  public int getVisibility() {
    return visibility ? 1 : 0;
  }
  /**
   * Only exactly 1 turns visibility on; 0, 2 or -1 all turn it off, and getVisibility then reports
   * 0.
   */
  public void setVisibility(int value) {
    visibility = (value == 1);
    return;
  }
  
  
  
////////////////////////////////////////////////////////////////////////////////////////////
// Methods to implement TimerTask Beans properties
////////////////////////////////////////////////////////////////////////////////////////////
  public int getOverrateAction() {
    return timerFcn.getOverrateAction();
  }

  /**
   * Values are MWCallback's OVERRATE constants, as listed in TimerTaskBeanInfo.overratePairs.
   */
  public void setOverrateAction(int value) throws TimerTaskException {
    // Changing overrateAction allowed only when timer is stopped.
    if (timerFcn.getEnabled()) {
      throw new TimerTaskException("BusyMode cannot be set while timer is running.");
    }
    timerFcn.setOverrateAction(value);
  }

  public int getMode() {
    return mode;
  }

  public void setMode(int value) throws TimerTaskException {
    // Changing timerMode allowed only when timer is stopped.
    if (timerFcn.getEnabled()) {
      throw new TimerTaskException("ExecutionMode cannot be set while timer is running.");
    }

    mode = value;
  }

  /**
   * ErrorFcn is queued asynchronously before stop() disables timerFcn. StopFcn runs later, from
   * actionPerformed, when timerFcn sends event 1005 while disabled.
   */
  public void callErrorFcn(String errorMessage, String errorID) {
    errorFcn.asyncExecute(errorMessage, errorID);
    stop();
  }
  
  public double getStartDelay() {
    return (double)startDelay / 1000;
  }

  public void setStartDelay(double value) throws TimerTaskException {
    // Changing startDelay allowed only when timer is stopped.
    if (timerFcn.getEnabled()) {
      throw new TimerTaskException("StartDelay cannot be set while timer is running.");
    }

    // Check for largest possible delay but don't allow a negative one
    int periodMS = (int)(value * 1000.0);
    if (periodMS == Integer.MAX_VALUE) {
      throw new TimerTaskException(
        TimerTaskException.ERROR_PROPERTY_STARTDELAYTOOLARGE);
    } else if (periodMS < 0) {
      throw new TimerTaskException(
        "StartDelay" + TimerTaskException.ERROR_PROPERTY_NEGATIVE);
    } else if ((value * 1000.0) != periodMS) {
      Object messageArgs[] = new Object[2];
      messageArgs[0] = "MATLAB:TIMER:STARTDELAYPRECISION";
      messageArgs[1] = "StartDelay" + TimerTaskException.ERROR_PROPERTY_PRECISIONLOST;
      try {
        MatlabMCR fMCR = fMatlabMCR;
        MatlabMCR.mtFevalConsoleOutput("warning",
          messageArgs, 0);
      }
      catch (Exception e) { // The precision warning is best-effort
      }
    }

    // Set the new value
    startDelay = periodMS;
  }

  public double getRate() {
    return (double)rate / 1000;
  }

  public void setRate(double value) throws TimerTaskException {
    // Changing timer rate allowed only when timer is stopped
    if (timerFcn.getEnabled()) {
      throw new TimerTaskException("Period cannot be set while timer is running.");
    }

    // Check for largest possible spacing but don't allow < 1ms period
    int periodMS = (int)(value * 1000.0);
    if (periodMS == Integer.MAX_VALUE) {
      throw new TimerTaskException(
        TimerTaskException.ERROR_PROPERTY_PERIODTOOLARGE);
    } else if (periodMS < 1) {
      throw new TimerTaskException(
        TimerTaskException.ERROR_RATE_TOO_SMALL);
    } else if ((value * 1000.0) != periodMS) {
      Object messageArgs[] = new Object[2];
      messageArgs[0] = "MATLAB:TIMER:RATEPRECISION";
      messageArgs[1] = "Period" + TimerTaskException.ERROR_PROPERTY_PRECISIONLOST;
      try {
        MatlabMCR fMCR = fMatlabMCR;
        MatlabMCR.mtFevalConsoleOutput("warning",
          messageArgs, 0);
      }
      catch (Exception e) { // The precision warning is best-effort
      }
    }

    // Set the new value
    rate = periodMS;
  }

  /**
   * MaxCallbacks below 1 means unlimited, which is reported to MATLAB as Inf.
   */
  public double getTaskRepeat() {
    if (timerFcn.getMaxCallbacks() < 1) {
      return Double.POSITIVE_INFINITY;
    } else {
      return (double) timerFcn.getMaxCallbacks();
    }
  }

  public void setTaskRepeat(double value) throws TimerTaskException {
    // Changing tasksToExecute allowed only when timer is stopped.
    if (timerFcn.getEnabled()) {
      throw new TimerTaskException("TasksToExecute cannot be set while timer is running.");
    }

    // Inf is stored as 0, the unlimited value that getTaskRepeat maps back to Inf. Finite values
    // are truncated, so 2.7 runs twice. NaN fails every comparison and is rejected as less than
    // one.
    if (value == Double.POSITIVE_INFINITY) {
      timerFcn.setMaxCallbacks(0);
    } else if (value >= Long.MAX_VALUE) {
      throw new TimerTaskException(
        TimerTaskException.ERROR_PROPERTY_REPEATTOOLARGE);
    } else if (value >= 1) {
      timerFcn.setMaxCallbacks((long)value);
    } else {
      throw new TimerTaskException(
        "TasksToExecute" + TimerTaskException.ERROR_PROPERTY_LESSTHANONE);
    }
  }

  public double getTasksExecuted() {
    return (double) timerFcn.getCallbackCount();
  }
  
  /**
   * Seconds between the last two marks, or NaN until two runs have been marked since the last
   * start. Example: marks at 1000, 1500 and 2100 ms give (2100 - 1500) / 1000 = 0.6.
   */
  public double getInstantRate() {
      // Compute rate from most recent run calls
      
      if (totalMarks < 2) {
          return Double.NaN;
      } else {
          return (double)(lastRun - lastRun2) / 1000;
      }
  }
  
  /**
   * Mean spacing over all marks: with the same marks this is (2100 - 1000) / 2 / 1000 = 0.55
   * seconds.
   */
  public double getAverageRate() {
      // Compute rate from all run calls since timer start.
      
      if (totalMarks < 2) {
          return Double.NaN;
      } else {
          return (double)(lastRun - firstRun) / (totalMarks - 1) / 1000;
      }
  }
  
  public int isRunning() {
      return bool2int(timerFcn.getEnabled());
  }
  
  /**
   * Synchronized like markRunTime, so a reset and a mark never run at once on the same task.
   * start() calls this before StartFcn, so the statistics cover only the current run.
   */
  public synchronized void resetMarks() {
      firstRun = 0;
      lastRun = 0;
      lastRun2 = 0;
      totalMarks = 0;
  }
  
  public synchronized void markRunTime() {
      long newRun = System.currentTimeMillis();
      
      // Always mark first run.
      if (firstRun == 0) {
          firstRun = newRun;
      }
      lastRun2 = lastRun;
      lastRun = newRun;
      totalMarks++;
      return;
  }
  /**
   * Null gives "None"; when getType() returns 4 the wrapped data's own string is used instead of
   * the reference's.
   */
  private String toString(MLArrayRef mltim) {
    if (mltim == null) {
      return "None";
    } else {
      if (mltim.getType() == 4) {
        return mltim.getData().toString();
      } else {
        return mltim.toString();
      }
    }
  }

  /**
   * Order matters here. The call count and run marks are reset before StartFcn is queued, and the
   * first TimerFcn is started or scheduled only if timerFcn is still enabled afterwards.
   */
  public void start() throws TimerTaskException {
    // Check that timer is not running, then check that timerFcn is set
    if (timerFcn.getEnabled()) {
      throw new TimerTaskException(
        TimerTaskException.ERROR_START_ALREADYRUNNING);
    } else if (timerFcn.isEmpty()) {
      throw new TimerTaskException(
        TimerTaskException.ERROR_START_NOTIMERFCN);
    }

    // Otherwise, start is okay.

    timerFcn.setEnabled(true);
    errorFcn.setEnabled(true);
    startFcn.setEnabled(true);
    stopFcn.setEnabled(true);
    timerFcn.resetCallbackCount();
    resetMarks();
    startFcn.asyncExecute();

    // Code below checks to see if startFcn stopped the task.
    if (timerFcn.getEnabled()) {
      // With no start delay TimerFcn runs at once. In fixedRate mode the scheduler then repeats it
      // every rate ms, so rate 500 gives runs at 0, 500 and 1000 ms; the other modes wait for
      // actionPerformed to schedule each next run.
      if (startDelay < 1) {
        // Fire off the timerFcn immediately, then schedule next call if needed

        timerFcn.asyncExecute();
        if (mode == MODE_FIXEDRATE) {
            scheduler.schedule(timerFcn, rate, rate);
        }
        // Otherwise, actionPerformed handles scheduling after callback returns.

      } else {
        // Timer fires first time after startDelay ms. Schedule it

        if (mode == MODE_FIXEDRATE) {
            // With a delay, fixedRate gets a repeating schedule that starts after startDelay, for
            // example at 2000 ms and then every 500 ms. The other modes get a single run after
            // startDelay.
            scheduler.schedule(timerFcn, startDelay, rate);
        } else {
            scheduler.schedule(timerFcn, startDelay);
        }
      }
    }
  }

  /**
   * Only disables timerFcn; the other three callbacks stay enabled until the next start(). The
   * scheduled entry is removed and StopFcn is run in actionPerformed when timerFcn then sends
   * event 1005.
   */
  public void stop() {
    timerFcn.setEnabled(false);
  }

  private int bool2int(boolean b) {
    return (b ? 1 : 0);
  }
  
  private boolean int2bool(int i) {
    return (i == 0 ? false : true);
  }

  /**
   * Each mode other than fixedRate schedules one further run, rate ms after the event that
   * triggers it: fixedSpacing on 1001 or 1006, and fixedDelay on 1002 or 1006.
   */
  public void actionPerformed(ActionEvent evt) {
    int actionID =
      evt.getID();

    if (evt.getSource() == timerFcn) {
      switch(actionID) {
        // Event 1001 stops a singleShot task after its run, and also any task already disabled.
        case 1001:
          // If task is disabled or timer mode is singleshot, then stop the timer.
          if (!timerFcn.getEnabled() || mode == MODE_SINGLESHOT) {
            stop();
          } else if (mode == MODE_FIXEDSPACING && timerFcn.getEnabled()) {
            scheduler.schedule(timerFcn, rate);
          }
          break;

        // markRunTime is called only here, so InstantPeriod and AveragePeriod count only runs that
        // produce event 1002.
        case 1002:
          // Mark for rate statistics and reschedule if fixed delay.
           markRunTime();
           if (mode == MODE_FIXEDDELAY && timerFcn.getEnabled()) {
             scheduler.schedule(timerFcn, rate);
           }
          break;

        case 1003:
          // The event's action command becomes the error message. Unlike callErrorFcn, this case
          // and 1004 do not stop the timer.
          errorFcn.asyncExecute(evt.getActionCommand(), "MATLAB:timer:errorcallingtimercb");
          break;

        case 1004:
          errorFcn.asyncExecute(evt.getActionCommand(), "MATLAB:timer:timerfcnoverlap");
          break;

        // The enabled check means a 1005 event arriving while the timer is running does nothing.
        case 1005:
          // Once the timer has been stopped, unschedule it and run the StopFcn.
          if (!timerFcn.getEnabled()) {

            // timerTask has stopped!
            scheduler.removeCallback(timerFcn);
            stopFcn.asyncExecute();
          }

          break;

        case 1006:
          if ((mode == MODE_FIXEDDELAY || mode == MODE_FIXEDSPACING) &&
            timerFcn.getEnabled()) {
            // Send next steady callback
            scheduler.schedule(timerFcn, rate);
          }
          break;
      }
    }
  }
}
