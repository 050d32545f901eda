package com.mathworks.page.plottool;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.mwswing.MJOptionPane;

import java.awt.Component;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;

import javax.swing.SwingUtilities;

//Utilities for displaying error messages to the user. Errors can be either:
//1. Java exceptions (in which case we just display the exception's mesage)
//2. Matlab errors, reported through plottoolfunc.m's showErrorDialog
public class ErrorHandler {
  //simple error: used where we know what message we wish to display

  public static void showSimpleError(String message, Component parent)
  {
    // Shows the given text as is, under the shared error title.
    MJOptionPane.showMessageDialog(parent,
                                   message,
                                   ErrorHandlerResources.getBundle().getString("dialog.title"),
                         MJOptionPane.ERROR_MESSAGE);
  }

  //for displaying errors reported by a MatlabEvent
  //NOTE: this function *calls* MATLAB (plottoolfunc showErrorDialog)
  public static void showMatlabError(String sourceFunctionName,
                                     MatlabEvent event,
                                     Matlab matlab) {
    // Builds plottoolfunc('showErrorDialog', message), where the message names the function that
    // failed.
    Object[] args = new Object[2];
    args[0] = "showErrorDialog";
    args[1] = MessageFormat.format(ErrorHandlerResources.getBundle().getString("matlab.message"),
                                   new Object[] {sourceFunctionName});

    // One return value is requested and no completion observer is given, so this call does not
    // wait for the dialog.
    matlab.fevalConsoleOutput("plottoolfunc",
                              args,
                              1,
                              (CompletionObserver)null);
  }

  //no exception information -- just log a function name
  public static void showMatlabError(String sourceFunctionName,
                                     Matlab matlab) {
    // Takes the same path as the three-argument form with a null event.
    showMatlabError(sourceFunctionName, null, matlab);
  }

  //generic: show the exception's message along with the
  //function name that caused it, in a dialog on the Swing thread.
  public static void showJavaException(String functionName, Exception exception) {
    // The stack trace is captured into a string for the full message.
    StringWriter swr = new StringWriter();
    PrintWriter stacktrace = new PrintWriter(swr);
    exception.printStackTrace(stacktrace);
    final String shortErrorMessage =
      MessageFormat.format(ErrorHandlerResources.getBundle().getString("java.shortmessage"),
      new String[] {functionName, exception.getMessage()});
    final String fullErrorMessage =
      MessageFormat.format(ErrorHandlerResources.getBundle().getString("java.fullmessage"),
      new Object[] {functionName, exception, swr.toString()});

    // Posted with invokeLater, so it may be called from any thread and returns before the dialog
    // appears.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        MJOptionPane.showMessageDialog(null,
                                   shortErrorMessage,
                ErrorHandlerResources.getBundle().getString("dialog.title"),
                           MJOptionPane.ERROR_MESSAGE);
      }
    });
  }
}
