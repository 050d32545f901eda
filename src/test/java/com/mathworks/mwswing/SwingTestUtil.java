package com.mathworks.mwswing;

import com.mathworks.jmi.Matlab;
import com.mathworks.widgets.SyntaxTextPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.netbeans.editor.Utilities;

/**
 * Helpers for the Swing tests: running code on the event thread and the engine thread, waiting
 * for what they do, finding components, answering dialogs and reading the engine's log.
 */
public class SwingTestUtil
{
    public static void onEdt(Runnable r) throws Exception
    {
        try
        {
            SwingUtilities.invokeAndWait(r);
        }
        catch (java.lang.reflect.InvocationTargetException e)
        {
            Throwable cause = e.getCause();
            if (cause instanceof Error)
                throw (Error) cause;
            throw (Exception) cause;
        }
    }

    /** Waits up to five seconds for a showing window of the given class. */
    public static Window waitForWindow(Class type) throws Exception
    {
        for (int i = 0; i < 100; i++)
        {
            Window[] windows = Window.getWindows();
            for (int j = 0; j < windows.length; j++)
            {
                if (type.isInstance(windows[j]) && windows[j].isShowing())
                    return windows[j];
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getName() + " showed");
    }

    /**
     * Waits up to ten seconds for a showing dialog with the given title, then lets it handle its
     * own "shown" event before the test answers it.
     */
    public static Window waitForDialog(String title) throws Exception
    {
        for (int i = 0; i < 100; i++)
        {
            Window[] windows = Window.getWindows();
            for (int w = 0; w < windows.length; w++)
            {
                if (windows[w].isShowing() && windows[w] instanceof Dialog
                    && title.equals(((Dialog) windows[w]).getTitle()))
                {
                    Thread.sleep(200);
                    flush();
                    return windows[w];
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog " + title);
    }

    /**
     * Answers the next dialog from a thread of its own: every 50 ms, for five seconds, looks for
     * a showing dialog with a button of the first text and clicks the buttons of the texts in
     * turn there.
     */
    public static void answerNextDialog(final String... buttons)
    {
        new Thread() {
            public void run()
            {
                for (int i = 0; i < 100; i++)
                {
                    final boolean[] done = new boolean[1];
                    try
                    {
                        Thread.sleep(50);
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run()
                            {
                                Window[] windows = Window.getWindows();
                                for (int w = 0; w < windows.length; w++)
                                {
                                    if (windows[w] instanceof JDialog && windows[w].isShowing()
                                        && find(windows[w], AbstractButton.class, buttons[0]) != null)
                                    {
                                        for (int b = 0; b < buttons.length; b++)
                                            find(windows[w], AbstractButton.class, buttons[b]).doClick();
                                        done[0] = true;
                                    }
                                }
                            }
                        });
                    }
                    catch (Exception e)
                    {
                        return;
                    }
                    if (done[0])
                        return;
                }
            }
        }.start();
    }

    /** The first component of the given class in the tree under root, or null. */
    public static <T> T find(Container root, Class<T> type)
    {
        return find(root, type, null);
    }

    /**
     * The first component of the given class in the tree under root that is a button or label
     * with the given text (any, for null), or null.
     */
    public static <T> T find(Container root, Class<T> type, String text)
    {
        for (int i = 0; i < root.getComponentCount(); i++)
        {
            Component c = root.getComponent(i);
            if (type.isInstance(c) && (text == null
                || (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
                || (c instanceof JLabel && text.equals(((JLabel) c).getText()))))
                return type.cast(c);
            if (c instanceof Container)
            {
                T found = find((Container) c, type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** The first component with the given name in the tree under root, or null. */
    public static Component findNamed(Container root, String name)
    {
        for (Component c : findAll(root, Component.class))
        {
            if (name.equals(c.getName()))
                return c;
        }
        return null;
    }

    /** Every component of the given class in the tree under root, in the order find meets them. */
    public static <T> List<T> findAll(Container root, Class<T> type)
    {
        List<T> all = new ArrayList<T>();
        for (int i = 0; i < root.getComponentCount(); i++)
        {
            Component c = root.getComponent(i);
            if (type.isInstance(c))
                all.add(type.cast(c));
            if (c instanceof Container)
                all.addAll(findAll((Container) c, type));
        }
        return all;
    }

    /** Lets pending events run. */
    public static void flush() throws Exception
    {
        onEdt(new Runnable() { public void run() { } });
    }

    /**
     * Waits up to ten seconds for the condition to give true, asking it on the event thread; an
     * exception it throws counts as not yet.
     */
    public static void waitFor(String what, final Callable<?> condition) throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        final Object[] result = new Object[1];
        while (System.currentTimeMillis() < end)
        {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run()
                {
                    try
                    {
                        result[0] = condition.call();
                    }
                    catch (Exception e)
                    {
                        result[0] = e;
                    }
                }
            });
            if (Boolean.TRUE.equals(result[0]))
                return;
            Thread.sleep(50);
        }
        AssertionError timedOut = new AssertionError("timed out waiting for " + what);
        if (result[0] instanceof Exception)
            timedOut.initCause((Exception) result[0]);
        throw timedOut;
    }

    /** Runs the checks on the event thread until they pass, for at most five seconds. */
    public static void eventually(final Runnable checks) throws Exception
    {
        for (int wait = 0; ; wait++)
        {
            final AssertionError[] failed = new AssertionError[1];
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run()
                {
                    try
                    {
                        checks.run();
                    }
                    catch (AssertionError e)
                    {
                        failed[0] = e;
                    }
                }
            });
            if (failed[0] == null)
                return;
            if (wait == 100)
                throw failed[0];
            Thread.sleep(50);
        }
    }

    /** Waits up to five seconds for a command in the list that starts with the prefix, and gives it. */
    public static String waitForCommand(List<String> commands, String prefix) throws InterruptedException
    {
        for (int wait = 0; wait < 100; wait++)
        {
            synchronized (commands)
            {
                for (String c : commands)
                {
                    if (c.startsWith(prefix))
                        return c;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("not sent: " + prefix + " (sent " + commands + ")");
    }

    /** A condition for waitFor: the engine's log holds the line. */
    public static Callable<Boolean> logged(final String line)
    {
        return new Callable<Boolean>() {
            public Boolean call()
            {
                return Boolean.valueOf(Matlab.getLog().contains(line));
            }
        };
    }

    /** The requests that reached the engine since its log had the given size. */
    public static List since(int mark)
    {
        List log = Matlab.getLog();
        return log.subList(mark, log.size());
    }

    /** Runs the work on the engine thread, as the engine calls into Java, and waits for it. */
    public static void onEngine(final Runnable work) throws Exception
    {
        final Throwable[] failure = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        Matlab.whenMatlabReady(new Runnable() {
            public void run()
            {
                try
                {
                    work.run();
                }
                catch (Throwable t)
                {
                    failure[0] = t;
                }
                finally
                {
                    done.countDown();
                }
            }
        });
        if (!done.await(20, TimeUnit.SECONDS))
            throw new IllegalStateException("the engine thread did not answer");
        if (failure[0] instanceof Exception)
            throw (Exception) failure[0];
        if (failure[0] != null)
            throw new IllegalStateException(failure[0]);
    }

    /**
     * Waits until the engine thread and the event thread have run what was queued so far, and what
     * that queued in turn.
     */
    public static void settle() throws Exception
    {
        for (int i = 0; i < 4; i++)
        {
            onEngine(new Runnable() { public void run() { } });
            flush();
        }
    }

    /**
     * Shows a syntax pane of M code holding the text in a frame, and waits up to five seconds for
     * it to become the last active editor, the one the searches act in.
     */
    public static SyntaxTextPane showSyntaxPane(final String text) throws Exception
    {
        final SyntaxTextPane[] pane = new SyntaxTextPane[1];
        onEdt(new Runnable() {
            public void run()
            {
                JFrame frame = new JFrame();
                pane[0] = new SyntaxTextPane();
                pane[0].setContentType(SyntaxTextPane.M_MIME_TYPE);
                pane[0].setText(text);
                frame.getContentPane().add(SyntaxTextPane.getDisplayComponent(pane[0]));
                frame.setSize(300, 200);
                frame.setVisible(true);
                pane[0].requestFocus();
            }
        });
        for (int i = 0; i < 50 && Utilities.getLastActiveComponent() != pane[0]; i++)
            Thread.sleep(100);
        return pane[0];
    }
}
