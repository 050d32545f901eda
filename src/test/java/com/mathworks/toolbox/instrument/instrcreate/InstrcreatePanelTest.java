package com.mathworks.toolbox.instrument.instrcreate;

import static com.mathworks.mwswing.SwingTestUtil.findNamed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.SwingTestUtil;
import com.mathworks.toolbox.instrument.EngineAnswers;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.TCPIP;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import org.junit.Test;

/**
 * H17 instrcreate and the instrument object browser: the New dialog asks the engine to create a
 * TCP/IP object, the browser lists the object the engine made, and Delete asks the engine to
 * delete the selected one.
 */
public class InstrcreatePanelTest
{
    private static void collect(TreeModel model, Object node, String parent, List<String> paths)
    {
        for (int i = 0; i < model.getChildCount(node); i++)
        {
            Object child = model.getChild(node, i);
            paths.add(parent + child);
            collect(model, child, parent + child + "/", paths);
        }
    }

    @Test
    public void createsAnObjectThatTheBrowserListsAndDeletes() throws Exception
    {
        EngineAnswers.install();
        // The host's privateCreateObjHelper makes the object and hands it its engine handle.
        Matlab.setAnswer("instrgate", new Matlab.Answer() {
            public Object answer(Object[] args) throws Exception
            {
                if (!"privateCreateObjHelper".equals(args[0]))
                    return null;
                TCPIP object = new TCPIP((String) args[2], Integer.parseInt((String) args[3]));
                object.setMATLABObject(EngineAnswers.array("t"));
                return object;
            }
        });
        final int port = EngineAnswers.freePort();
        SwingTestUtil.onEdt(new Runnable() {
            public void run()
            {
                InstrcreatePanel panel = new InstrcreatePanel();
                panel.setAvailableHardware(new Object[] { "/dev/ttyS0" }, null, null, null);
                panel.addToFrame();
            }
        });
        final JFrame frame = InstrcreatePanel.getInstrcreatePanelFrame();
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                ((AbstractButton) findNamed(frame, "New Button")).doClick();
            }
        });
        final MJDialog dialog = (MJDialog) SwingTestUtil.waitForWindow(MJDialog.class);
        SwingTestUtil.onEdt(new Runnable() {
            public void run()
            {
                ((JTextField) findNamed(dialog, "TCPIP RemoteHost Textfield")).setText("127.0.0.1");
                ((JTextField) findNamed(dialog, "TCPIP RemotePort Textfield")).setText(String.valueOf(port));
                ((AbstractButton) findNamed(dialog, "OK Button")).doClick();
            }
        });
        SwingTestUtil.settle();

        assertTrue(Matlab.getLog().contains(
            "engine: mtFeval instrgate [privateCreateObjHelper, tcpip, 127.0.0.1, " + port + "]"));
        assertEquals(1, Instrument.getNonLockedObjects().size());
        final List<String> paths = new ArrayList<String>();
        SwingTestUtil.onEdt(new Runnable() {
            public void run()
            {
                TreeModel model = ((JTree) SwingTestUtil.find(frame, JTree.class)).getModel();
                collect(model, model.getRoot(), "", paths);
            }
        });
        assertTrue(paths.toString(), paths.contains("TCPIP/TCPIP-127.0.0.1"));
        assertTrue(((AbstractButton) findNamed(frame, "Export Button")).isEnabled());

        SwingTestUtil.onEdt(new Runnable() {
            public void run()
            {
                ((AbstractButton) findNamed(frame, "Delete Button")).doClick();
            }
        });
        SwingTestUtil.settle();
        Instrument object = (Instrument) Instrument.getNonLockedObjects().elementAt(0);
        assertTrue(Matlab.getLog().contains("engine: mtFeval instrgate [privateInstrcreateHelper, delete, " + object + "]"));
        object.dispose();
    }
}
