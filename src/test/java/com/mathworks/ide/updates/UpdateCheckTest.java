/*
 * Opens the Check for Updates dialog against a canned ver reply, finds it among all windows,
 * checks its table and the logged engine call, then closes it with its Close button. find walks
 * nested containers and dialog locates the showing dialog. It also checks how WebItem splits one
 * product-list line into a number, a name and a version, and when it marks the line invalid.
 */
package com.mathworks.ide.updates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

/**
 * The Check for Updates dialog lists what the engine's ver reports; a line of the vendor's
 * product list becomes a web item.
 */
public class UpdateCheckTest
{
    @After
    public void tearDown()
    {
        // Clears the ver answer so later tests do not get this one.
        Matlab.setAnswer("ver", null);
    }

    /**
     * Depth-first and pre-order. A child is tested before its own children are searched, and the
     * first match wins. A null name matches any name.
     */
    static Component find(Container c, Class type, String name)
    {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i]) && (name == null || name.equals(children[i].getName())))
                return children[i];
            if (children[i] instanceof Container) {
                Component found = find((Container) children[i], type, name);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Gives the first UpdateCheck among all windows that is showing, or null.
     */
    static UpdateCheck dialog()
    {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++)
            if (windows[i] instanceof UpdateCheck && windows[i].isShowing())
                return (UpdateCheck) windows[i];
        return null;
    }

    @Test
    public void dialogListsTheInstalledProducts() throws Exception
    {
        Matlab.setAnswer("ver", new Matlab.Answer() {
            public Object answer(Object[] args) {
                // One array holding the rows. Each row holds a name, version, release and date.
                return new Object[] { new Object[] {
                    new Object[] { "Demo Toolbox", "2.1", "(R1)", "01-Jan-2003" },
                    new Object[] { "Other Toolbox", "1.0", "(R1)", "01-Jan-2003" } } };
            }
        });
        final Frame owner = new Frame();
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                UpdateCheck.invoke(owner);
            }
        });
        UpdateCheck dialog = null;
        // UpdateCheck.invoke may show the dialog after it returns, so the test polls up to 200
        // times at 50 ms, about 10 seconds.
        for (int i = 0; i < 200 && (dialog = dialog()) == null; i++)
            Thread.sleep(50);
        assertNotNull(dialog);
        assertEquals("Check for Updates", dialog.getTitle());
        final JTable table = (JTable) find(dialog, JTable.class, null);
        assertEquals(2, table.getRowCount());
        assertEquals("Demo Toolbox", table.getValueAt(0, 0));
        assertEquals("2.1", table.getValueAt(0, 1));
        assertEquals("", table.getValueAt(0, 2));
        // ver was called through mtFeval with an empty argument list.
        assertTrue(Matlab.getLog().contains("engine: mtFeval ver []"));

        final AbstractButton close = (AbstractButton) find(dialog, AbstractButton.class, "Close");
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                // doClick(0) presses the button with no hold delay. The owner frame is disposed in
                // the same task.
                close.doClick(0);
                owner.dispose();
            }
        });
        assertFalse(dialog.isShowing());
    }

    @Test
    public void productListLineBecomesAWebItem()
    {
        // "12" becomes the number, and the underscores in the second word become spaces, giving
        // "demo & other tool". The next word is the version. The trailing word does not make the
        // line invalid.
        WebItem item = new WebItem("12 demo_&_other_tool 6.1 extra");
        assertTrue(item.fIsValid);
        assertEquals(12, item.getNumber());
        assertEquals("demo & other tool", item.getName());
        assertEquals("6.1", item.getVersion());
        // an ampersand near the start of the name
        assertEquals("r&d tools", new WebItem("7 r&d_tools 1.0").getName());
        // A first word that is not a number makes the line invalid, and so does a line with no
        // version word.
        assertFalse(new WebItem("x demo 1.0").fIsValid);
        assertFalse(new WebItem("12 demo").fIsValid);
    }
}
