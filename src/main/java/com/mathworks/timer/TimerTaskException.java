/*
 * Carries user-facing timer errors to MATLAB and holds a set of message texts. Some texts are full
 * sentences; others are fragments that begin with a space and that callers append to a property
 * name. The constructor drops one trailing period, so "StartDelay" + ERROR_PROPERTY_NEGATIVE is
 * reported as "StartDelay cannot be less than zero".
 */
package com.mathworks.timer;

import com.mathworks.jmi.MatlabErrorException;

import java.io.Serializable;

public class TimerTaskException extends Exception implements MatlabErrorException,
    Serializable {
  private static final String LINESEP = "\n";

// Error message strings -- anything intended for end-user using property editor.

  public static final String ERROR_OVERLAP =
    "Cannot execute TimerFcn due to previous TimerFcn callback not yet completed.";

// Error message strings -- anything intended to throw as a setValue error for
// any property setting using the property editor.

  public static final String ERROR_PROPERTY_READONLY =
      " is a read-only property.";

  public static final String ERROR_PROPERTY_READONLYWHILERUNNING =
      " cannot be set while timer is running.";

  /**
   * The limits in these texts follow from Integer.MAX_VALUE milliseconds, about 2147483.647
   * seconds, and from Long.MAX_VALUE callbacks.
   */
  public static final String ERROR_PROPERTY_PERIODTOOLARGE =
      "Period property cannot be set.  Period is limited to values less than" +
      LINESEP + "2.1474e+006.";

  public static final String ERROR_PROPERTY_STARTDELAYTOOLARGE =
      "StartDelay property cannot be set.  StartDelay is limited to values" +
      LINESEP + "less than 2.1474e+006.";

  public static final String ERROR_PROPERTY_REPEATTOOLARGE =
      "TasksToExecute property cannot be set.  TasksToExecute is limited to Inf or" +
      LINESEP + "less than 9.2233e+018.";

  /**
   * TimerTask uses this fragment as MATLAB warning text, not as an exception message.
   */
  public static final String ERROR_PROPERTY_PRECISIONLOST =
      " property is limited to 1 millisecond precision." +
      "  Sub-millisecond precision will be ignored.";

  public static final String ERROR_CALLBACK_BADDEF =
      " callback must be set to a string, a function handle, or a" +
      LINESEP + "1-by-N cell array.  The first element of the 1-by-N cell array must be" +
      LINESEP + "the callback function name or handle.";

  public static final String ERROR_START_NOTIMERFCN =
      "Cannot start timer without specifying a TimerFcn callback.";

  public static final String ERROR_START_ALREADYRUNNING =
      "Cannot start timer because it is already running.";

  public static final String ERROR_RATE_TOO_SMALL =
      "Cannot set Period property to be less than 0.001 seconds.";

  public static final String ERROR_PROPERTY_NEGATIVE =
      " cannot be less than zero.";

  public static final String ERROR_PROPERTY_LESSTHANONE =
      " cannot be less than one.";


  /**
   * Kept here instead of being passed to Exception, so getMessage is overridden to return it, and
   * Throwable's default getLocalizedMessage and toString pick it up through getMessage.
   */
  private String message;

  public TimerTaskException(String errorMessage) {
    // A null message throws NullPointerException here. Only one period is removed, so "Done.."
    // keeps one.
    if (errorMessage.endsWith(".")) {
      message = errorMessage.substring(0, errorMessage.length() - 1);
    } else {
      message = errorMessage;
    }
  }

  public String getMessage() {
    return message;
  }

  /**
   * Replaces the text as given, without the trailing-period trimming that the constructor applies.
   */
  public void setMessage(String _message) {
    message = _message;
  }

}
