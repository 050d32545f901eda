/*
 * Sends messages through the static methods of GenerationDisplayClient to the current client,
 * which is the standard-output client after reset and a GenerationMessageList once one is set. The
 * client and its filter are static and shared, so tearDown resets them after every test, and the
 * first test also resets before it captures System.out. Each shown message is indented two spaces
 * per priority step above 1, so priority 2 gets 2 spaces, 3 gets 4, 4 gets 6 and 5 gets 8. The
 * shown helper reads the list's model on the event thread.
 */
package com.mathworks.toolbox.rptgencore;

import static org.junit.Assert.assertEquals;

import com.mathworks.toolbox.rptgencore.gui.GenerationMessageList;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The report message centre: messages go to the current client, which keeps those no less
 * important than its priority filter.
 */
public class GenerationMessagesTest
{
    @After
    public void tearDown()
    {
        GenerationDisplayClient.reset();
    }

    @Test
    public void stdoutClientPrintsMessagesUpToItsFilter() throws Exception
    {
        GenerationDisplayClient.reset();
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush is on so that each message reaches the buffer as soon as it is printed.
        System.setOut(new PrintStream(out, true));
        try {
            GenerationDisplayClient.staticAddMessage("Error in\ncomponent", 1);
            GenerationDisplayClient.staticAddMessage("Processing section", 3);
            // Under the filter in force at this point, the first priority-4 message is dropped.
            // Only the one sent after the filter is raised to 4 appears, which is why "detail"
            // shows once.
            GenerationDisplayClient.staticAddMessage("detail", 4);
            GenerationDisplayClient.staticSetPriorityFilter(4);
            GenerationDisplayClient.staticAddMessage("detail", 4);
        } finally {
            // Restoring in finally sends output back to the console even if a call above throws.
            System.setOut(console);
        }
        String nl = System.getProperty("line.separator");
        // The newline inside the first message is expected to become a space.
        assertEquals("Error in component" + nl + "    Processing section" + nl + "      detail" + nl,
                     out.toString());
    }

    @Test
    public void messageListShowsWhatItsFilterLetsThrough() throws Exception
    {
        GenerationMessageList list = new GenerationMessageList();
        GenerationDisplayClient.setMessageClient(list);
        GenerationDisplayClient.staticAddMessage("Loading", 2);
        GenerationDisplayClient.staticAddMessage("detail", 5);
        assertEquals("[  Loading]", shown(list));

        // Raising the filter shows the priority-5 message sent earlier, so the list keeps every
        // message and filters only what it displays.
        GenerationDisplayClient.staticSetPriorityFilter(5);
        assertEquals("[  Loading,        detail]", shown(list));

        GenerationDisplayClient.staticClearMessages();
        assertEquals("[]", shown(list));
    }

    @Test
    public void aFilterChangeBeforeAQueuedMessageShowsItOnce() throws Exception
    {
        // On the event thread, a worker adds a message from another thread and is joined, and then
        // the filter changes before the event thread is released. Any update the add queued for
        // the event thread therefore runs after the filter change, and the message must still
        // appear only once.
        final GenerationMessageList list = new GenerationMessageList();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Thread worker = new Thread() {
                    public void run() {
                        list.addMessage("Loading", 2);
                    }
                };
                worker.start();
                try {
                    worker.join();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                list.setPriorityFilter(4);
            }
        });
        assertEquals("[  Loading]", shown(list));
    }

    private static String shown(GenerationMessageList list) throws Exception
    {
        final StringBuffer text = new StringBuffer("[");
        // The list's first component is expected to be a scroll pane whose view is the JList.
        final JList view = (JList) ((javax.swing.JScrollPane) list.getComponent(0)).getViewport().getView();
        // Reading the model on the event thread via invokeAndWait lets updates already queued
        // there run first.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ListModel model = view.getModel();
                for (int i = 0; i < model.getSize(); i++)
                    text.append(i > 0 ? "," : "").append(model.getElementAt(i));
            }
        });
        return text.append("]").toString();
    }
}
