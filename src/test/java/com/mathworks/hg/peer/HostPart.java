package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.DataChangedEvent;
import com.mathworks.hg.peer.event.DataChangedListener;
import com.mathworks.hg.peer.event.NodeExpandedEvent;
import com.mathworks.hg.peer.event.NodeExpandedListener;
import com.mathworks.hg.peer.event.NodeSelectedEvent;
import com.mathworks.hg.peer.event.NodeSelectedListener;
import com.mathworks.hg.peer.event.ToolbuttonEvent;
import com.mathworks.hg.peer.event.ToolbuttonListener;
import com.mathworks.hg.peer.event.UiMenuEvent;
import com.mathworks.hg.peer.event.UiMenuListener;
import com.mathworks.hg.peer.event.UicontrolEvent;
import com.mathworks.hg.peer.event.UicontrolListener;
import com.mathworks.hg.peer.event.UicontrolUserEvent;
import com.mathworks.hg.peer.event.UicontrolUserListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Plays the engine's part for the tests: opens figures, sends uicontrol properties the way the
 * engine packs them and records the callbacks that come back.
 */
final class HostPart {

    /** Height of the figures the tests open, in pixels. */
    static final int FIGURE_HEIGHT = 300;

    private HostPart() {
    }

    /**
     * Opens a shown figure 400 by 300 pixels.
     *
     * @param version 0 for native (heavyweight) children, 1 for lightweight ones
     */
    static FigurePeer openFigure(int version) throws Exception {
        FigurePeer figure = new FigurePeer(null, version, 0);
        figure.setTitle("Figure 1");
        figure.setWindowRect(50, 100, 400, FIGURE_HEIGHT);
        figure.setFigureVisible(true, true);
        sync();
        return figure;
    }

    static void close(FigurePeer figure) throws Exception {
        if (figure != null) {
            figure.disposeFigure();
            sync();
        }
    }

    /**
     * Waits until the work queued for the event thread so far, and the work it queued in turn,
     * has run.
     */
    static void sync() throws Exception {
        for (int i = 0; i < 4; i++) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
        }
    }

    /**
     * The numbers of initializePeerProperty with every property sent: position (y is the bottom
     * edge counted from the figure's top, as the engine passes it), visible and enabled, a light
     * grey background, black text, slider step, centred text, listbox top 1, Helvetica 10,
     * Max, Min and the values.
     */
    static double[] props(double x, double y, double w, double h, double max, double min,
                          double... values) {
        double[] head = {1, x, y, w, h,
                         1, 1,
                         1, 1,
                         1, 0.9, 0.9, 0.9,
                         1, 0, 0, 0,
                         1, 0.01, 0.1,
                         1, 1,
                         1, 1,
                         1, 10, 1, 0, 1, 1,
                         1, max, 1, min,
                         values.length};
        double[] all = new double[head.length + values.length];
        System.arraycopy(head, 0, all, 0, head.length);
        System.arraycopy(values, 0, all, head.length, values.length);
        return all;
    }

    /** The strings of initializePeerProperty: font name, tooltip, then the control's strings. */
    static String[] strings(String... strings) {
        String[] all = new String[strings.length + 2];
        all[0] = "Helvetica";
        all[1] = "";
        System.arraycopy(strings, 0, all, 2, strings.length);
        return all;
    }

    /**
     * Creates a uicontrol peer in the engine's order: listeners, properties, add, callbacks on.
     */
    static <T extends AbstractUicontrolPeer> T control(FigurePeer figure, T peer, double[] props,
                                                       String[] strings, Recorder recorder)
        throws Exception {
        peer.addUicontrolListener(recorder);
        peer.addUicontrolUserListener(recorder);
        peer.initializePeerProperty(props, strings, null, 0, 0);
        peer.addControl(figure, 0);
        peer.startFireCallback();
        sync();
        return peer;
    }

    /**
     * The engine's listener for every kind of callback; it keeps the events in arrival order.
     */
    static class Recorder implements UicontrolListener, UicontrolUserListener, UiMenuListener,
        ToolbuttonListener, NodeSelectedListener, NodeExpandedListener, DataChangedListener {

        final List<EventObject> events = Collections.synchronizedList(new ArrayList<EventObject>());
        final List<String> kinds = Collections.synchronizedList(new ArrayList<String>());

        private void add(String kind, EventObject e) {
            kinds.add(kind);
            events.add(e);
        }

        public void UicontrolAction(UicontrolEvent e) {
            add("action", e);
        }

        public void UicontrolUserAction(UicontrolUserEvent e) {
            add("user", e);
        }

        public void MenuAction(UiMenuEvent e) {
            add("menu", e);
        }

        public void ToolbuttonClicked(ToolbuttonEvent e) {
            add("tool", e);
        }

        public void nodeSelected(NodeSelectedEvent e) {
            add("selected", e);
        }

        public void nodeWillExpand(NodeExpandedEvent e) {
            add("willExpand", e);
        }

        public void nodeExpanded(NodeExpandedEvent e) {
            add("expanded", e);
        }

        public void nodeWillCollapse(NodeExpandedEvent e) {
            add("willCollapse", e);
        }

        public void nodeCollapsed(NodeExpandedEvent e) {
            add("collapsed", e);
        }

        public void dataChanged(DataChangedEvent e) {
            add("data", e);
        }

        int count(String kind) {
            return Collections.frequency(kinds, kind);
        }
    }
}
