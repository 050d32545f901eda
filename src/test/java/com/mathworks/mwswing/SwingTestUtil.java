package com.mathworks.mwswing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Helpers for the Swing tests: running code on the event thread and finding components.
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

    /** The first component of the given class in the tree under root, or null. */
    public static Component find(Container root, Class type)
    {
        for (int i = 0; i < root.getComponentCount(); i++)
        {
            Component c = root.getComponent(i);
            if (type.isInstance(c))
                return c;
            if (c instanceof Container)
            {
                Component found = find((Container) c, type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Lets pending events run. */
    public static void flush() throws Exception
    {
        onEdt(new Runnable() { public void run() { } });
    }
}
