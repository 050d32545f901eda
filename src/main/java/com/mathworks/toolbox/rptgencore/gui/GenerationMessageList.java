/*
 * Keeps every message and its priority in two parallel vectors under the object's lock, and
 * mirrors the lines that pass the filter into a list model that is changed only on the event
 * thread. addMessage appends one line straight to the model, while clearMessages and
 * setPriorityFilter rebuild the whole model through refresh. A refresh counter stamps each queued
 * append, so an append queued before a rebuild is dropped instead of showing the line twice.
 */
package com.mathworks.toolbox.rptgencore.gui;

import com.mathworks.toolbox.rptgencore.GenerationDisplayClient;
import com.mathworks.toolbox.rptgencore.GenerationMessageClient;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * A message client that shows the generation messages in a scrolling list. Every message is kept;
 * the list shows those whose priority is no greater than the priority filter, indented by
 * priority, and scrolls to the newest. Messages may come from any thread.
 */
public class GenerationMessageList extends JPanel implements GenerationMessageClient
{
    private final Vector fMessages = new Vector();
    private final Vector fPriorities = new Vector();
    private final DefaultListModel fModel = new DefaultListModel();
    private final JList fList = new JList(fModel);
    /**
     * Messages of priority 3 or lower are shown until setPriorityFilter changes this.
     */
    private int fPriorityFilter = 3;
    /**
     * Volatile because the queued appends read it on the event thread without taking the lock.
     */
    private volatile int fRefreshCount = 0;

    public GenerationMessageList()
    {
        super(new BorderLayout());
        add(new JScrollPane(fList), BorderLayout.CENTER);
    }

    public synchronized void clearMessages()
    {
        fMessages.removeAllElements();
        fPriorities.removeAllElements();
        refresh();
    }

    public synchronized void addMessage(String message, int priority)
    {
        fMessages.addElement(message);
        fPriorities.addElement(new Integer(priority));
        if (priority <= fPriorityFilter)
        {
            final String line = GenerationDisplayClient.indentString(message, priority);
            // Captured under the lock, together with the message it belongs to.
            final int refreshCount = fRefreshCount;
            onEventThread(new Runnable() {
                public void run() {
                    // If the count is 0 when a message is queued and the filter then changes
                    // before this runs, the rebuilt list already holds that message, so it is
                    // skipped here.
                    if (refreshCount != fRefreshCount)
                        return;
                    fModel.addElement(line);
                    fList.ensureIndexIsVisible(fModel.getSize() - 1);
                }
            });
        }
    }

    public synchronized void setPriorityFilter(int priority)
    {
        fPriorityFilter = priority;
        refresh();
    }

    public int getPriorityFilter()
    {
        return fPriorityFilter;
    }

    /**
     * Refills the list from the kept messages.
     */
    private void refresh()
    {
        final Vector lines = new Vector();
        // Only called from synchronized methods, so the count and the snapshot below stay
        // consistent with addMessage.
        fRefreshCount++;
        for (int i = 0; i < fMessages.size(); i++)
        {
            // Both vectors always grow and clear in pairs, so index i matches in each.
            int priority = ((Integer) fPriorities.elementAt(i)).intValue();
            if (priority <= fPriorityFilter)
                lines.addElement(GenerationDisplayClient.indentString((String) fMessages.elementAt(i), priority));
        }
        onEventThread(new Runnable() {
            public void run() {
                fModel.removeAllElements();
                for (int i = 0; i < lines.size(); i++)
                    fModel.addElement(lines.elementAt(i));
            }
        });
    }

    private static void onEventThread(Runnable r)
    {
        // On the event thread the work runs at once; elsewhere invokeLater keeps the order of
        // posting.
        if (SwingUtilities.isEventDispatchThread())
            r.run();
        else
            SwingUtilities.invokeLater(r);
    }
}
