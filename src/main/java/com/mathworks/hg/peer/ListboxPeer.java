package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.UicontrolEvent;
import com.mathworks.hg.peer.utils.UIScrollPane;
import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.mwswing.MJList;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Peer object for the hg 'listbox' uicontrol style. Its value holds the 1-based indices of the
 * selected items; more than one item may be selected when Max - Min > 1. ListboxTop is the
 * 1-based index of the item shown at the top.
 */
public class ListboxPeer extends AbstractUicontrolPeer {

    UicontrolList fList;
    DefaultListModel fListModel;
    ListboxUicontrolActionListener fListener;
    private boolean fListenersEnabled = false;
    double[] fValue;
    double fMax = 1.0;
    double fMin = 0.0;
    int fListboxTop = 1;
    /** Click count of the last mouse press in the list. */
    int fClickCount = 1;

    /** Index of first method define by this class */
    private static final int sFirstMethodIndex = AbstractUicontrolPeer.getLastMethodIndex() + 1;

    /** Index of setControlListboxTop method */
    protected static final int sSetControlListboxTop = sFirstMethodIndex;

    /** Index of last method define by this class */
    private static final int sLastMethodIndex = sSetControlListboxTop;

    /** Method user-readable descriptions */
    private static final String[] sLogMessages = new String[] { "setControlListboxTop" };

    public ListboxPeer() {
        fType = 8;
    }

    public String getUserMethodDescription(final int methodIndex) {
        if (methodIndex >= sFirstMethodIndex && methodIndex <= sLastMethodIndex) {
            return sLogMessages[methodIndex - sFirstMethodIndex];
        }
        return super.getUserMethodDescription(methodIndex);
    }

    protected void createComponent() {
        fListModel = new DefaultListModel();
        fComponent = fList = new DispatchThreadUpdateList(this, fListModel);
    }

    /**
     * The scroll pane is the component placed in the parent, not the list.
     */
    public JComponent getComponentPeer() {
        return (fList == null) ? null : fList.getContainer();
    }

    /**
     * Set the index of the item shown at the top of the list.
     * @param aListboxTop the 1-based index of the top item
     */
    public final void setControlListboxTop(final int aListboxTop) {
        if (doPreSetListboxTop(aListboxTop)) {
            HGUtils.invokeLater(new SetListboxTopRunnable(this, this, sSetControlListboxTop, aListboxTop));
        }
    }

    protected boolean doPreSetListboxTop(final int aTop) {
        addLogMessage(sSetControlListboxTop);
        fListboxTop = aTop;
        return true;
    }

    protected void doSetListboxTop(int aTop) {
        fListboxTop = aTop;
        int index = aTop - 1;
        if (index >= 0 && index < fListModel.getSize()) {
            Rectangle cell = fList.getCellBounds(index, index);
            if (cell != null) {
                // As tall as the view, so the item ends up at the top where the list allows it.
                cell.height = Math.max(cell.height, fList.getContainer().getViewport().getHeight());
                fList.scrollRectToVisible(cell);
            }
        }
    }

    protected boolean doPreSetString(String[] strings) {
        super.doPreSetString(strings);
        return true;
    }

    protected void doSetString(String[] strings) {
        boolean listening = fListenersEnabled;
        removeUicontrolActionListeners();
        fListModel.removeAllElements();
        if (strings != null) {
            String[] displayNames = deriveUnicodeFromFont(strings);
            for (int i = 0; i < displayNames.length; i++) {
                fListModel.addElement(displayNames[i]);
            }
        }
        // The stored value and top apply to the new items.
        doSetValue(fValue, fMax, fMin);
        doSetListboxTop(fListboxTop);
        if (listening) {
            addUicontrolActionListeners();
        }
    }

    protected String[] doGetString() {
        String[] strings = new String[fListModel.getSize()];
        fListModel.copyInto(strings);
        return strings;
    }

    protected boolean doPreSetValue(double[] value, double max, double min) {
        addLogMessage(sSetControlValueMaxMin);
        return true;
    }

    protected void doSetValue(double[] value, double max, double min) {
        boolean listening = fListenersEnabled;
        removeUicontrolActionListeners();
        fValue = value;
        fMax = max;
        fMin = min;

        fList.setSelectionMode((max - min > 1) ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
                                               : ListSelectionModel.SINGLE_SELECTION);
        fList.clearSelection();
        if (value != null) {
            // Indices that name no item are left out.
            int count = 0;
            int[] indices = new int[value.length];
            for (int i = 0; i < value.length; i++) {
                int index = ((int) value[i]) - 1;
                if (index >= 0 && index < fListModel.getSize()) {
                    indices[count++] = index;
                }
            }
            int[] selected = new int[count];
            System.arraycopy(indices, 0, selected, 0, count);
            fList.setSelectedIndices(selected);
        }

        if (listening) {
            addUicontrolActionListeners();
        }
    }

    protected double[] doGetValue() {
        int[] selected = fList.getSelectedIndices();
        double[] value = new double[selected.length];
        for (int i = 0; i < selected.length; i++) {
            value[i] = selected[i] + 1;
        }
        fValue = value;
        return value;
    }

    /**
     * @return 1 after a single click in the list, 2 after a double click
     */
    protected int doGetSelectionType() {
        return (fClickCount > 1) ? 2 : 1;
    }

    protected void doSetBackgroundColor(Color aColor) {
        super.doSetBackgroundColor(aColor);
        // Below the last item the viewport shows.
        fList.getContainer().getViewport().setBackground(aColor);
    }

    protected void addUicontrolActionListeners() {
        if (fListenersEnabled) {
            return;
        }
        if (fListener == null) {
            fListener = new ListboxUicontrolActionListener(this);
        }
        fList.addListSelectionListener(fListener);
        fList.addMouseListener(fListener);
        fListenersEnabled = true;
    }

    protected void removeUicontrolActionListeners() {
        if (!fListenersEnabled) {
            return;
        }
        fList.removeMouseListener(fListener);
        fList.removeListSelectionListener(fListener);
        fListenersEnabled = false;
    }

    /**
     * The list of a listbox, shown in a scroll pane.
     */
    class UicontrolList extends MJList {

        private final UIScrollPane fScrollPane;
        /** Forwards presses on the scroll pane to the figure while the list is disabled. */
        private final MouseAdapter fScrollMouseListener;

        UicontrolList(DefaultListModel model) {
            super(model);
            fScrollPane = new UIScrollPane(this);
            fScrollMouseListener = new ScrollPaneMouseForwarder(this);
            fScrollPane.addAdjustmentListener(new ScrollRefreshListener(this));
        }

        /** @return the peer this list belongs to */
        ListboxPeer getPeer() {
            return ListboxPeer.this;
        }

        JScrollPane getContainer() {
            return fScrollPane;
        }

        public void setEnabled(boolean b) {
            super.setEnabled(b);
            fScrollPane.removeMouseListener(fScrollMouseListener);
            fScrollPane.setEnabled(b);
            if (!b) {
                fScrollPane.addMouseListener(fScrollMouseListener);
            }
        }

        /**
         * Only an enabled control, where fEnable is 1, takes part in focus traversal.
         */
        public boolean isFocusTraversable() {
            return fEnable == 1;
        }

        /**
         * When fEnable is not 1 every event goes to the peer instead.
         */
        public void processEvent(AWTEvent evt) {
            if (fEnable == 1) {
                super.processEvent(evt);
            } else {
                doProcessEvent(evt);
            }
        }

        protected void processMouseEvent(MouseEvent evt) {
            if (evt.getID() == MouseEvent.MOUSE_PRESSED) {
                fClickCount = evt.getClickCount();
            }
            super.processMouseEvent(evt);
        }
    }

    /**
     * Fires the callback when the user changes the selection, and again on a double click, which
     * leaves the selection as it is.
     */
    private static class ListboxUicontrolActionListener extends MouseAdapter implements ListSelectionListener {
        private final ListboxPeer peer;

        private ListboxUicontrolActionListener(ListboxPeer peer) {
            this.peer = peer;
        }

        public void valueChanged(ListSelectionEvent e) {
            if (!e.getValueIsAdjusting()) {
                peer.fireUicontrolAction(new UicontrolEvent(peer, e.getSource()));
                peer.refreshUicontrol();
            }
        }

        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                peer.fireUicontrolAction(new UicontrolEvent(peer, e.getSource()));
                peer.refreshUicontrol();
            }
        }
    }

    /** List whose UI update runs on the event dispatch thread.
     */
    private static class DispatchThreadUpdateList extends ListboxPeer.UicontrolList
    {

        DispatchThreadUpdateList(ListboxPeer  peer, DefaultListModel model
        ) {
            // The qualified super call is required because UicontrolList is an inner class of
            // ListboxPeer.
            peer.super(model);
            this.peer = peer;
        }

        /**
         * This exposes super.updateUI so SuperUpdateUIRunnable can call it.
         */
        final void superUpdateUI() {super.updateUI();}

        private final ListboxPeer peer;


        /**
         * Off the event dispatch thread, this returns before the update has run.
         */
        public void NEWupdateUI() {
            // Runs the UI update on the event dispatch thread.
            if (SwingUtilities.isEventDispatchThread())  superUpdateUI();
            else SwingUtilities.invokeLater(new SuperUpdateUIRunnable(this));
        }

    }

    /**
     * Only press and release are forwarded to the owning peer. Other mouse events keep MouseAdapter's
     * empty handlers.
     */
    private static class ScrollPaneMouseForwarder extends MouseAdapter
    {
        ScrollPaneMouseForwarder(ListboxPeer.UicontrolList list) {
            super();
            this.list = list;
        }

        private final ListboxPeer.UicontrolList list;

        public void mousePressed( final MouseEvent e ) {

            // process mouse event from Uicontrol
            list.getPeer().doProcessEvent(e);



        }

        public void mouseReleased( final MouseEvent e ) {



            // process mouse event from Uicontrol
            list.getPeer().doProcessEvent(e);


        }

    }

    private static class ScrollRefreshListener implements AdjustmentListener
    {
        ScrollRefreshListener(ListboxPeer.UicontrolList list) {
            super();
            this.list = list;
        }

        private final ListboxPeer.UicontrolList list;

        public void adjustmentValueChanged( AdjustmentEvent e ) {
            // Every adjustment event triggers a refresh of the owning peer.
            list.getPeer().refreshUicontrol();
        }

    }

    private static class SuperUpdateUIRunnable implements Runnable
    {
        SuperUpdateUIRunnable(DispatchThreadUpdateList list) {
            super();
            this.list = list;
        }

        private final DispatchThreadUpdateList list;

        /**
         * Runs on the event dispatch thread when queued by DispatchThreadUpdateList.NEWupdateUI.
         */
        public void run() {
            list.superUpdateUI();
        }

    }

    private static class SetListboxTopRunnable extends HGPeerRunnable
    {
        /**
         * The requested top is captured now, so run() applies this value through the peer queue at the
         * given priority.
         */
        SetListboxTopRunnable(ListboxPeer peer, HGPeerQueueUser queueUser, int priority, int aListboxTop1) {
            super(queueUser, priority);
            this.peer = peer;
            this.aListboxTop = aListboxTop1;
        }

        private final ListboxPeer peer;

        private final int aListboxTop;

        public void run() {
            peer.doSetListboxTop(this.aListboxTop);
        }

    }
}
