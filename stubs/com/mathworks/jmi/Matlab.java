/*
 * Stand-in for the host engine's Java interface (the numeric engine, a native program that is not
 * part of this project). It plays an engine with nothing loaded: every request is printed as one
 * line on standard output and kept in a log, and is answered with no output and an empty or null
 * result, unless a run or test that plays the host's part has registered an answer with
 * setAnswer. Such a run posts the engine's own events, such as a changed workspace, with
 * postEvent.
 */
package com.mathworks.jmi;

import com.mathworks.services.message.MWHandler;
import com.mathworks.services.message.MWLooper;
import com.mathworks.services.message.MWMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The engine as seen from Java. Asynchronous requests and {@link #whenMatlabReady} work run in
 * order on one engine thread; their completions are handed to the caller's looper when the
 * instance was made with one, otherwise called on the engine thread.
 * <p>
 * A completion status is a packed word: bits 0-7 hold the execution status (0 = success,
 * 1 = error), bits 8-15 the input requester as a signed byte (0 = the command prompt, -1 = not
 * awaiting input), bit 16 the code-block status, bit 17 the profiler status and bits 24-30 the
 * graphics status.
 * <p>
 * The commands exit and quit, unless an answer is registered for them, make the engine quit: its
 * listeners hear an event of type 1 and the process ends.
 */
public class Matlab {

    /**
     * The answer the engine gives to one named function, registered by a run or test that plays
     * the host's part. For an evaluation the function is the first name in the command, the
     * arguments hold the whole command, and the answer is the text the command prints.
     */
    public interface Answer {
        Object answer(Object[] args) throws Exception;
    }

    /** Status word of a request that ended well, with the engine back at its prompt. */
    static final int STATUS_OK = 0;
    /** Status word of a request that ended in an error, with the engine back at its prompt. */
    static final int STATUS_ERROR = 1;

    private static final Map<String, Answer> sAnswers = new ConcurrentHashMap<String, Answer>();
    private static final List<String> sLog = Collections.synchronizedList(new ArrayList<String>());
    private static final Vector sListeners = new Vector();
    /** The instances that hold interests in the engine's events. */
    private static final Vector sInterested = new Vector();
    private static final LinkedBlockingQueue<Runnable> sWork = new LinkedBlockingQueue<Runnable>();
    private static final Thread sEngineThread = new Thread("Engine") {
        public void run() {
            while (true) {
                try {
                    sWork.take().run();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    };

    static {
        sEngineThread.setDaemon(true);
        sEngineThread.start();
    }

    private final MWLooper fLooper;
    private final ReplyHandler fReplyHandler;
    private final Vector fInterests = new Vector();

    public Matlab() {
        fLooper = null;
        fReplyHandler = null;
    }

    /**
     * Completions of this instance's requests are delivered through the looper, which is started
     * if it is not running yet.
     */
    public Matlab(MWLooper looper) {
        fLooper = looper;
        fReplyHandler = new ReplyHandler();
        looper.addHandler(fReplyHandler);
        looper.start();
    }

    // ---------------------------------------------------------------- the host part's hook

    /** Registers (or with null removes) the answer the engine gives to a named function. */
    public static void setAnswer(String function, Answer answer) {
        if (answer == null)
            sAnswers.remove(function);
        else
            sAnswers.put(function, answer);
    }

    /**
     * Posts one of the engine's events (e.g. family 3, the workspace: event 1 when it changed,
     * Integer.MIN_VALUE when its scope changed, as when the debugger stops) once the requests
     * queued before it are done. Every interest registered for that family and id, on every
     * instance, gets a message of type 0 holding familyid and eventid: a CompletionObserver as
     * the result of a completion, an MWHandler on its looper.
     */
    public static void postEvent(final int family, final int eventId) {
        sWork.add(new Runnable() {
            public void run() {
                Object[] instances = sInterested.toArray();
                for (int i = 0; i < instances.length; i++)
                    ((Matlab) instances[i]).hear(family, eventId);
            }
        });
    }

    /** The requests the engine has received so far, one line each, oldest first. */
    public static List<String> getLog() {
        synchronized (sLog) {
            return new ArrayList<String>(sLog);
        }
    }

    // ---------------------------------------------------------------- engine state

    public static boolean isMatlabAvailable() {
        return true;
    }

    public static boolean isStudentVersion() {
        return false;
    }

    public static boolean isRuntimeVersion() {
        return false;
    }

    /** 0: the full engine with its desktop. */
    public static int getRuntimeVariant() {
        return 0;
    }

    /** The longest name a variable or function may have. */
    public static int getNameLengthMax() {
        return 63;
    }

    /** The engine's installation folder: system property engine.root, else stubs/engineroot. */
    public static String matlabRoot() {
        return System.getProperty("engine.root", new File("stubs/engineroot").getAbsolutePath());
    }

    public static int getExecutionStatus(int status) {
        return status & 0xff;
    }

    public static int getInputRequester(int status) {
        return (byte) (status >> 8);
    }

    public static int getCodeBlockStatus(int status) {
        return (status >> 16) & 1;
    }

    public static int getProfilerStatus(int status) {
        return (status >> 17) & 1;
    }

    public static int getHGStatus(int status) {
        return (status >> 24) & 0x7f;
    }

    public static void addListener(MatlabListener listener) {
        sListeners.addElement(listener);
    }

    public static void removeListener(MatlabListener listener) {
        sListeners.removeElement(listener);
    }

    /** Runs the work on the engine thread once the requests queued before it are done. */
    public static void whenMatlabReady(Runnable work) {
        sWork.add(work);
    }

    static boolean isEngineThread() {
        return Thread.currentThread() == sEngineThread;
    }

    // ---------------------------------------------------------------- calls on the engine thread

    public static Object mtFeval(String function, Object[] args, int nargout) throws Exception {
        log("mtFeval " + function + " " + format(args));
        return answer(function, args, nargout);
    }

    public static Object mtFevalConsoleOutput(String function, Object[] args, int nargout)
            throws Exception {
        log("mtFevalConsoleOutput " + function + " " + format(args));
        return answer(function, args, nargout);
    }

    /** Reads a graphics property, answered as the function get(handle, property). */
    public static Object mtGet(double handle, String property) throws Exception {
        log("mtGet " + handle + " " + property);
        return answer("get", new Object[] { new Double(handle), property }, 1);
    }

    /**
     * A message to the engine. Message 6 asks for licences of the named products: the stand-in
     * holds no licence, so every one is refused.
     */
    public static Object mtSend(int message, String[] args) throws Exception {
        log("mtSend " + message + " " + format(args));
        if (message == 6)
            return new boolean[args == null ? 0 : args.length];
        return null;
    }

    // ---------------------------------------------------------------- asynchronous requests

    /** The observer gets the text the command printed. */
    public void eval(String command, CompletionObserver observer) {
        evaluate("eval", command, observer, OUTPUT_RESULT, null);
    }

    public void eval(String command, MatlabListener listener) {
        evaluate("eval", command, listener, OUTPUT_RESULT, null);
    }

    public void evalConsoleOutput(String command) {
        evaluate("evalConsoleOutput", command, null, OUTPUT_CONSOLE, null);
    }

    public void evalConsoleOutput(String command, CompletionObserver observer) {
        evaluate("evalConsoleOutput", command, observer, OUTPUT_CONSOLE, null);
    }

    public void evalNoOutput(String command) {
        evaluate("evalNoOutput", command, null, OUTPUT_NONE, null);
    }

    /** The observer gets the printed text; without one it goes to the console. */
    public void evalStreamOutput(String command, CompletionObserver observer) {
        evaluate("evalStreamOutput", command, observer, observer == null ? OUTPUT_CONSOLE : OUTPUT_RESULT, null);
    }

    /**
     * The printed text goes into the LeesCharBuffer the reply message holds under "result", and
     * the observer gets that buffer.
     */
    public void evalStreamOutput(String command, CompletionObserver observer, MWMessage reply) {
        evaluate("evalStreamOutput", command, observer, OUTPUT_STREAM, reply);
    }

    public void feval(String function, Object[] args) {
        call("feval", function, args, 0, null, false);
    }

    public void feval(String function, Object[] args, CompletionObserver observer) {
        call("feval", function, args, 1, observer, false);
    }

    public void feval(String function, Object[] args, int nargout, CompletionObserver observer) {
        call("feval", function, args, nargout, observer, false);
    }

    public void feval(String function, Object[] args, int nargout, MatlabListener listener) {
        call("feval", function, args, nargout, listener, false);
    }

    public void fevalConsoleOutput(String function, Object[] args, int nargout,
                                   CompletionObserver observer) {
        call("fevalConsoleOutput", function, args, nargout, observer, true);
    }

    /** Stops the running evaluation; an engine with nothing running has nothing to stop. */
    public void interrupt() {
        log("interrupt");
    }

    /**
     * Asks for the engine's events of one family and id. The cookie returned undoes it.
     */
    public Object registerInterest(int family, int eventId, CompletionObserver observer) {
        log("registerInterest " + family + " " + eventId);
        Object cookie = new Object[] { new Integer(family), new Integer(eventId), observer };
        addInterest(cookie);
        return cookie;
    }

    /**
     * Asks, with a request message (type -8, entries familyid, eventid and flags), for the
     * engine's events of one family to be posted to the handler on its looper. The engine
     * acknowledges at once with a message of family 0 whose eventid is the request's type.
     */
    public Object registerInterest(MWMessage request, MWHandler handler) {
        Integer family = (Integer) request.findData("familyid", Integer.class);
        Integer eventId = (Integer) request.findData("eventid", Integer.class);
        log("registerInterest " + family + " " + eventId);
        Object cookie = new Object[] { family, eventId, handler };
        addInterest(cookie);
        MWMessage ack = new MWMessage(0);
        ack.addInteger("familyid", 0);
        ack.addInteger("eventid", request.getType());
        handler.getLooper().postMessage(ack, handler, null);
        return cookie;
    }

    public void unregisterInterest(Object cookie) {
        log("unregisterInterest");
        synchronized (sInterested) {
            fInterests.removeElement(cookie);
            if (fInterests.isEmpty())
                sInterested.removeElement(this);
        }
    }

    public void unregisterAll() {
        log("unregisterAll");
        synchronized (sInterested) {
            fInterests.removeAllElements();
            sInterested.removeElement(this);
        }
    }

    // ---------------------------------------------------------------- inside the stand-in

    private static final int OUTPUT_RESULT = 0;
    private static final int OUTPUT_CONSOLE = 1;
    private static final int OUTPUT_NONE = 2;
    private static final int OUTPUT_STREAM = 3;

    static void log(String request) {
        String line = "engine: " + request;
        sLog.add(line);
        System.out.println(line);
    }

    private static String format(Object[] args) {
        return args == null ? "[]" : Arrays.deepToString(args);
    }

    /** What the engine gives back for a function: the registered answer, or nothing. */
    private static Object answer(String function, Object[] args, int nargout) throws Exception {
        Answer answer = function == null ? null : sAnswers.get(function);
        if (answer != null)
            return answer.answer(args);
        return nargout > 1 ? new Object[nargout] : null;
    }

    /** The first name in a command, e.g. "whos" for "whos -file x". */
    private static String firstName(String command) {
        String s = command.trim();
        int end = 0;
        while (end < s.length()
               && (Character.isLetterOrDigit(s.charAt(end)) || s.charAt(end) == '_' || s.charAt(end) == '.'))
            end++;
        return s.substring(0, end);
    }

    private static String message(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    private void addInterest(Object cookie) {
        synchronized (sInterested) {
            fInterests.addElement(cookie);
            if (!sInterested.contains(this))
                sInterested.addElement(this);
        }
    }

    /** Hands an event to this instance's interests of its family and id. */
    private void hear(int family, int eventId) {
        Object[] interests = fInterests.toArray();
        for (int i = 0; i < interests.length; i++) {
            Object[] interest = (Object[]) interests[i];
            if (!new Integer(family).equals(interest[0]) || !new Integer(eventId).equals(interest[1]))
                continue;
            MWMessage event = new MWMessage(0);
            event.addInteger("familyid", family);
            event.addInteger("eventid", eventId);
            if (interest[2] instanceof MWHandler)
                ((MWHandler) interest[2]).getLooper().postMessage(event, (MWHandler) interest[2], null);
            else
                complete(interest[2], STATUS_OK, event);
        }
    }

    private void evaluate(String kind, final String command, final Object observer,
                          final int output, final MWMessage reply) {
        log(kind + " " + command);
        sWork.add(new Runnable() {
            public void run() {
                String function = firstName(command);
                if ((function.equals("exit") || function.equals("quit")) && !sAnswers.containsKey(function))
                    quit();
                int status = STATUS_OK;
                String text;
                try {
                    Object printed = answer(function, new Object[] { command }, 0);
                    text = printed == null ? "" : printed.toString();
                } catch (Exception e) {
                    status = STATUS_ERROR;
                    text = message(e) + "\n";
                }
                Object result = null;
                switch (output) {
                    case OUTPUT_RESULT:
                        result = text;
                        break;
                    case OUTPUT_CONSOLE:
                        if (text.length() > 0)
                            System.out.print(text);
                        break;
                    case OUTPUT_STREAM:
                        LeesCharBuffer buffer = reply == null ? null
                            : (LeesCharBuffer) reply.findData("result", LeesCharBuffer.class);
                        if (buffer != null) {
                            buffer.setText(text);
                            result = buffer;
                        } else if (text.length() > 0) {
                            System.out.print(text);
                        }
                        break;
                    default:
                        break;
                }
                complete(observer, status, result);
            }
        });
    }

    private void call(String kind, final String function, final Object[] args, final int nargout,
                      final Object observer, final boolean console) {
        log(kind + " " + function + " " + format(args));
        sWork.add(new Runnable() {
            public void run() {
                int status = STATUS_OK;
                Object result;
                try {
                    result = answer(function, args, nargout);
                } catch (Exception e) {
                    status = STATUS_ERROR;
                    result = message(e);
                    if (console)
                        System.out.println(result);
                }
                complete(observer, status, result);
            }
        });
    }

    private void complete(final Object observer, final int status, final Object result) {
        if (observer instanceof CompletionObserver) {
            deliver(new Runnable() {
                public void run() {
                    ((CompletionObserver) observer).completed(status, result);
                }
            });
        } else if (observer instanceof MatlabListener) {
            final MatlabEvent event = new MatlabEvent(this, MatlabEvent.COMPLETED, status, result);
            deliver(new Runnable() {
                public void run() {
                    ((MatlabListener) observer).matlabEvent(event);
                }
            });
        }
    }

    private void deliver(Runnable reply) {
        if (fLooper == null) {
            reply.run();
        } else {
            MWMessage message = new MWMessage(0);
            message.addObject("reply", reply);
            fLooper.postMessage(message, fReplyHandler, null);
        }
    }

    /**
     * The engine quits: as the host does, it first shuts down a running desktop (which saves its
     * layout and folder history); then its listeners hear of it, and the process ends.
     */
    private void quit() {
        log("quitting");
        try {
            final Object desktop = Class.forName("com.mathworks.ide.desktop.MLDesktop")
                .getMethod("getMLDesktop").invoke(null);
            if (desktop != null) {
                final java.lang.reflect.Method shutdown = desktop.getClass().getMethod("shutdownDesktop");
                Runnable shutdownDesktop = new Runnable() {
                    public void run() {
                        try {
                            shutdown.invoke(desktop);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                if (javax.swing.SwingUtilities.isEventDispatchThread())
                    shutdownDesktop.run();
                else
                    javax.swing.SwingUtilities.invokeAndWait(shutdownDesktop);
            }
        } catch (ClassNotFoundException e) {
            // no desktop in this program
        } catch (Exception e) {
            e.printStackTrace();
        }
        MatlabEvent event = new MatlabEvent(this, MatlabEvent.QUIT, STATUS_OK, null);
        Object[] listeners = sListeners.toArray();
        for (int i = 0; i < listeners.length; i++) {
            try {
                ((MatlabListener) listeners[i]).matlabEvent(event);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        System.exit(0);
    }

    /** Runs the replies posted to this instance's looper. */
    private static class ReplyHandler extends MWHandler {
        protected void messageReceived(MWMessage message) {
            Object reply = message.findData("reply", Runnable.class);
            if (reply instanceof Runnable)
                ((Runnable) reply).run();
            else
                super.messageReceived(message);
        }
    }
}
