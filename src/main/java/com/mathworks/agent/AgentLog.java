package com.mathworks.agent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 *  Class responsible for creating logging messages
 *
 */
final class AgentLog extends Logger {

    private static AgentLog theInstance;
    private static String logPath;

    static {
        // initialize the logPath
        logPath = System.getProperty("java.io.tmpdir");
        // Appends a separator only when one is missing, e.g. "/tmp" becomes "/tmp/agent.log".
        if (!logPath.endsWith(File.separator))
            logPath = logPath.concat(File.separator);
        logPath = logPath.concat("agent.log");

    }

    /**
     * Restricts the number of instances of this class to one
     * @return AgentLog
     */
    static AgentLog getInstance() {

        // Created on the first call and never replaced; this method is not synchronized.
        if (theInstance == null) {
            theInstance = new AgentLog();
        }

        return theInstance;
    }

    /**
     * Constructor
     */
    private AgentLog() {
        // The logger is named after the log path and has no resource bundle.
        super(logPath, null);
        openFile();
    }

    /**
     * Adds a handler writing to logPath.
     */
    private void openFile() {
        try {
            // true appends to the existing file across runs. If the file cannot be opened, the
            // exception is dropped and the logger has no file handler.
            final FileHandler handler = new FileHandler(logPath, true);
            handler.setFormatter(new AgentLogFormatter());
            this.addHandler(handler);
        } catch (IOException e) {
        }
    }

    /**
     * Setter for the log path
     * @param path
     */
    static void setLogPath(String path) {
        logPath = path;
        // A log already open moves to the new file.
        if (theInstance != null) {
            final Handler[] handlers = theInstance.getHandlers();
            for (int i = 0; i < handlers.length; i++) {
                theInstance.removeHandler(handlers[i]);
                handlers[i].close();
            }
            theInstance.openFile();
        }
    }

    /**
     * Getter for the log path
     * @return logPath
     */
    static String getLogPath() {
        return logPath;
    }

    /**
     *  Formats the log messages
     *
     */
    private final static class AgentLogFormatter extends Formatter {

        /**
         * Returns the formatted string for the log
         *
         * @param record LogRecord
         * @return String
         */
        public String format(LogRecord record) {
            final SimpleDateFormat format = new SimpleDateFormat("(MMM dd, yyyy HH:mm:ss) ");
            // The timestamp is taken when formatting, not from the record.
            return format.format(new Date()) + record.getMessage() + "\r\n";
        }
    }
}
