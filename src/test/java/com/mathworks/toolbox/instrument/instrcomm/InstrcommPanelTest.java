/*
 * Drives the instrcomm tool and one communication panel against engine answers set up by
 * EngineAnswers.install and Matlab.setAnswer. Matlab.getLog records the engine calls. The first
 * test opens a TCP/IP object against a local echo server through the answer, writes a command,
 * then reads both the history rows and the generated M-code. The second checks the exact engine
 * call a binary write makes. Every button press goes through click, which acts on the event thread
 * and then settles before the test checks anything.
 */
package com.mathworks.toolbox.instrument.instrcomm;

import static com.mathworks.mwswing.SwingTestUtil.findNamed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.SwingTestUtil;
import com.mathworks.toolbox.instrument.EchoTCP;
import com.mathworks.toolbox.instrument.EngineAnswers;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.InstrumentWriter;
import com.mathworks.toolbox.instrument.TCPIP;

import java.awt.Container;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;

import org.junit.Test;

/**
 * instrcomm: the tool shows, an object made in the engine appears in its browser and is
 * selected, and connecting and writing through the engine are recorded in the history, from which
 * the session M-code is made.
 */
public class InstrcommPanelTest
{
    /**
     * Finds the button by component name and clicks it on the event thread, then settles so the
     * caller's assertions see what the click started.
     */
    private static void click(final Container root, final String name) throws Exception
    {
        SwingTestUtil.onEdt(new Runnable() {
            public void run()
            {
                ((AbstractButton) findNamed(root, name)).doClick();
            }
        });
        SwingTestUtil.settle();
    }

    @Test
    public void recordsTheSessionWithTheSelectedObject() throws Exception
    {
        EngineAnswers.install();
        // The host's privateInstrcommHelper: it acts on the object and answers as its M-code does.
        Matlab.setAnswer("instrgate", new Matlab.Answer() {
            public Object answer(Object[] args) throws Exception
            {
                Instrument object = (Instrument) args[2];
                if ("fopen".equals(args[1]))
                {
                    object.fopen();
                    return "open";
                }
                // A newline is appended before writing, and the reply is the written length. For
                // "*IDN?" that is 5 + 1 = 6, which matches the 1x6 size asserted in the history.
                String data = args[4] + "\n";
                ((InstrumentWriter) object).fprintf(data, 0);
                return new double[] { data.length() };
            }
        });
        // A real echo server on a free port lets the answer's fopen actually connect.
        EchoTCP echo = new EchoTCP(EngineAnswers.freePort());
        final InstrcommPanel[] panel = new InstrcommPanel[1];
        SwingTestUtil.onEdt(new Runnable() {
            public void run()
            {
                panel[0] = new InstrcommPanel();
                panel[0].addToFrame();
            }
        });
        final JFrame frame = InstrcommPanel.getInstrcommPanelFrame();
        TCPIP object = new TCPIP("127.0.0.1", echo.getPort());
        try
        {
            // Giving the object its engine handle is what brings it into the tool's browser;
            // settling lets that finish before Communicate is pressed.
            object.setMATLABObject(EngineAnswers.array("t"));
            SwingTestUtil.settle();

            click(frame, "Communicate Button");
            assertEquals(Instrument.OPEN, object.getStatus());
            SwingTestUtil.onEdt(new Runnable() {
                public void run()
                {
                    ((JComboBox) findNamed(frame, "Data To Write Combobox")).setSelectedItem("*IDN?");
                }
            });
            click(frame, "Write Button");

            HistoryTable history = (HistoryTable) SwingTestUtil.find(frame, HistoryTable.class);
            Object[][] rows = history.getTableData();
            // Three rows are expected, in this order: communicating, connecting, write. The
            // columns are action, target or data, size and format.
            assertEquals(3, rows.length);
            assertEquals(Arrays.asList("Communicating with", "TCPIP-127.0.0.1", "", ""), Arrays.asList(rows[0]));
            assertEquals(Arrays.asList("Connecting to", "TCPIP-127.0.0.1", "", ""), Arrays.asList(rows[1]));
            assertEquals(Arrays.asList("Write", "*IDN?", "1x6", "%s\\n"), Arrays.asList(rows[2]));
            String code = history.getFileText();
            // The generated constructor carries the echo server's port, so the code matches the
            // object actually used.
            assertTrue(code, code.contains("obj1 = tcpip('127.0.0.1', " + echo.getPort() + ");"));
            assertTrue(code, code.contains("fopen(obj1);\n"));
            assertTrue(code, code.contains("fprintf(obj1, '*IDN?');"));

            click(frame, "Close Button");
            // Closing the tool clears the static frame reference.
            assertNull(InstrcommPanel.getInstrcommPanelFrame());
        }
        finally
        {
            // Closes and disposes the object and stops the server even when an assertion fails.
            object.fclose();
            object.dispose();
            echo.shutDownServer();
        }
    }

    @Test
    public void writesUnsigned32BitBinaryData() throws Exception
    {
        EngineAnswers.install();
        // Every engine call gets the same reply, because only the logged call is checked.
        Matlab.setAnswer("instrgate", new Matlab.Answer() {
            public Object answer(Object[] args)
            {
                return new double[] { 1 };
            }
        });
        // The object is never opened here; enabling the panel's components stands in for that.
        final TCPIP object = new TCPIP("127.0.0.1", 5025);
        final CommunicationPanel[] panel = new CommunicationPanel[1];
        try
        {
            SwingTestUtil.onEdt(new Runnable() {
                public void run()
                {
                    panel[0] = new CommunicationPanel(new HistoryTable(), 1, object);
                    // as when the object is opened
                    panel[0].setComponentsEnabled(true);
                    ((JComboBox) findNamed(panel[0], "Write CommandType ComboBox")).setSelectedItem("Binary");
                    ((JComboBox) findNamed(panel[0], "Write Format ComboBox")).setSelectedItem("unsigned integer 32 bits (uint32)");
                    ((JComboBox) findNamed(panel[0], "Data To Write Combobox")).setSelectedItem("7");
                }
            });
            click(panel[0], "Write Button");
            // The whole log is the failure message. The expected entry lists helper, fwrite, the
            // object's string form, the precision, the data and the command type.
            assertTrue(Matlab.getLog().toString(), Matlab.getLog().contains(
                "engine: feval instrgate [privateInstrcommHelper, fwrite, " + object + ", uint32, 7, Literal]"));
        }
        finally
        {
            panel[0].dispose();
            object.dispose();
        }
    }
}
