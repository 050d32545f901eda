package com.mathworks.toolbox.instrument.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.toolbox.instrument.Instrument;

import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The toolbox's panel in the preferences dialog: values the user commits are kept in the
 * toolbox's preference file and shown again the next time the panel opens.
 */
public class PreferencePanelTest
{
    private static void collectFields(Container container, Vector fields)
    {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++)
        {
            if (children[i] instanceof JTextField)
                fields.add(children[i]);
            else if (children[i] instanceof Container)
                collectFields((Container) children[i], fields);
        }
    }

    @Test
    public void committedValuesArePersistedAndShownAgain() throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
                Vector fields = new Vector();
                collectFields(PreferencePanel.createPrefsPanel(), fields);
                ((JTextField) fields.elementAt(0)).setText("7");
                assertTrue(PreferencePanel.validatePrefsPanel());
                PreferencePanel.commitPrefsChanges(true);

                fields.removeAllElements();
                collectFields(PreferencePanel.createPrefsPanel(), fields);
                assertEquals("7", ((JTextField) fields.elementAt(0)).getText());
            }
        });
        assertEquals("7", Instrument.getPreferenceFile().read("DeviceObjectMinProperties"));
    }
}
