/*
 * Builds an in-memory figure, axes and line series as bean adapters and registers Matlab answers,
 * so the engine calls the plot tools make are served from these objects. The constructor creates
 * the text objects first because the axes refers to them as its Title and labels. The line names
 * the axes as its Parent. The constructor then installs answers for javaGetHandles,
 * javaAddLsnrsToFigure, get, set, listfonts and plottoolfunc. The javaAddLsnrsToFigure answer
 * captures the SelectionManager that plottoolfunc's setSelection later calls, so registration has
 * to come before any setSelection. show puts a tool in a frame on the event thread, and dispose
 * closes it and clears all six answers so they do not outlive the test.
 */
package com.mathworks.page.plottool;

import com.mathworks.hg.types.HGColor;
import com.mathworks.hg.types.HGMeshColor;
import com.mathworks.hg.types.HGPoint;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.bean.UDDBeanAdapter;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.mwswing.SwingTestUtil;

import java.awt.Canvas;
import java.awt.Component;

import javax.swing.JFrame;

/**
 * Plays the engine's part for the plot tools: a figure holding one axes (with a title) that holds
 * one line series, and the engine's answers to the calls the tools make about them. The engine
 * hands its objects to Java as bean adapters, and answers get/set at its own level (limits as
 * double arrays).
 */
final class PlotHost {

    /**
     * The text object used as the axes' Title and returned by the getAxesTitle subcommand.
     */
    final UDDObject title;
    /**
     * X, Y and Z label text objects at indexes 0 to 2, passed to the axes as XLabel, YLabel and
     * ZLabel.
     */
    final UDDObject[] labels = new UDDObject[3];
    /**
     * Root object the tests hand to the tools; deleteObjects reports a removed axes to it.
     */
    final UDDObject figure;
    final UDDObject axes;
    /**
     * Parented to the axes and listed after it by getFigureChildrenList.
     */
    final UDDObject line;
    /**
     * An empty object whose only role is to be returned for getPlotManager.
     */
    final UDDObject plotManager;
    /**
     * Returned for getAxisCanvas; SelectionManagerTest drops variables onto its drop target.
     */
    final Canvas canvas = new Canvas();
    /** The selection manager the tools registered with the figure. */
    volatile SelectionManager manager;
    /** The frame a tool is shown in, once the test shows one. */
    private JFrame toolFrame;

    PlotHost() {
        // Each create call takes alternating property names and values; strings are given as
        // String arrays and several properties as integer codes, matching what the engine hands
        // back.
        title = UDDBeanAdapter.create("text", new Object[] {
            "String", new String[] {"Signal"}, "FontName", "Helvetica", "FontSize", 10.0,
            "FontWeight", 1, "FontAngle", 0, "Color", new HGColor(0, 0, 0), "Visible", 1,
            "HandleVisibility", 0});
        // Only the X label (index 0) gets the text "t"; the Y and Z labels get empty strings.
        for (int i = 0; i < labels.length; i++)
            labels[i] = UDDBeanAdapter.create("text", new Object[] {
                "String", new String[] {i == 0 ? "t" : ""}, "FontName", "Helvetica", "FontSize", 10.0,
                "FontWeight", 1, "FontAngle", 0, "Color", new HGColor(0, 0, 0), "Visible", 1,
                "HandleVisibility", 0});
        figure = UDDBeanAdapter.create("figure", new Object[] {
            "Name", "Measurements", "NumberTitle", 1, "Color", new HGColor(0.8, 0.8, 0.8),
            "Visible", 1, "HandleVisibility", 0, "Tag", ""});
        // Limits are stored as HGPoint pairs, such as XLim (0, 10), and the get answer turns them
        // into double arrays.
        axes = UDDBeanAdapter.create("axes", new Object[] {
            "Title", title, "XLabel", labels[0], "YLabel", labels[1], "ZLabel", labels[2], "Visible", 1, "HandleVisibility", 0, "Tag", "", "Box", 1,
            "Color", new HGColor(1, 1, 1), "FontName", "Helvetica", "FontSize", 10.0,
            "FontWeight", 1, "FontAngle", 0, "FontUnits", 3,
            "XGrid", 0, "YGrid", 0, "ZGrid", 0,
            "XLim", new HGPoint(0, 10), "YLim", new HGPoint(-1, 1), "ZLim", new HGPoint(-1, 1),
            "XLimMode", 1, "YLimMode", 1, "ZLimMode", 1, "XScale", 0, "YScale", 0, "ZScale", 0,
            "XDir", 0, "YDir", 0, "ZDir", 0,
            "XColor", new HGColor(0, 0, 0), "YColor", new HGColor(0, 0, 0), "ZColor", new HGColor(0, 0, 0),
            "XTick", new double[] {0, 5, 10}, "YTick", new double[] {-1, 0, 1}, "ZTick", new double[] {-1, 0, 1},
            "XTickMode", "auto", "YTickMode", "auto", "ZTickMode", "auto",
            "XTickLabel", new String[] {"0", "5", "10"}, "YTickLabel", new String[] {"-1", "0", "1"},
            "ZTickLabel", new String[] {"-1", "0", "1"},
            "XTickLabelMode", "auto", "YTickLabelMode", "auto", "ZTickLabelMode", "auto",
            "XMinorTick", "off", "YMinorTick", "off", "ZMinorTick", "off"});
        // Setting Parent to the axes places the line under it, so the tools find it as the axes'
        // child.
        line = UDDBeanAdapter.create("graph2d.lineseries", new Object[] {
            "DisplayName", "sin(t)", "Color", new HGColor(0, 0, 1), "LineWidth", 0.5,
            "LineStyle", 0, "Marker", 13, "MarkerSize", 6.0,
            "MarkerEdgeColor", new HGMeshColor(4, 0), "MarkerFaceColor", new HGMeshColor(0, 0),
            "Visible", 1, "HandleVisibility", 0, "Tag", "", "Parent", axes,
            "XDataSource", "", "YDataSource", "", "ZDataSource", ""});
        plotManager = new UDDObject();

        // Wraps its first argument in a one-element array, so an object's handle is the object
        // itself.
        Matlab.setAnswer("javaGetHandles", new Matlab.Answer() {
            public Object answer(Object[] args) {
                return new Object[] {args[0]};
            }
        });
        // The second argument is the registering SelectionManager; keeping it lets setSelection
        // reach the tools.
        Matlab.setAnswer("javaAddLsnrsToFigure", new Matlab.Answer() {
            public Object answer(Object[] args) {
                manager = (SelectionManager) args[1];
                return null;
            }
        });
        // Reads the named property; an HGPoint becomes a two-element array, so XLim (0, 10) is
        // returned as {0.0, 10.0}, and any other value is returned unchanged.
        Matlab.setAnswer("get", new Matlab.Answer() {
            public Object answer(Object[] args) {
                Object value = ((UDDObject) args[0]).getPropertyValue((String) args[1]);
                if (value instanceof HGPoint)
                    value = new double[] {((HGPoint) value).getX(), ((HGPoint) value).getY()};
                return value;
            }
        });
        // Stores args[2] as given, so a value written through the engine keeps whatever Java type
        // the caller passed.
        Matlab.setAnswer("set", new Matlab.Answer() {
            public Object answer(Object[] args) {
                ((UDDObject) args[0]).setPropertyValue((String) args[1], args[2]);
                return null;
            }
        });
        // A fixed list of three font names stands in for the engine's installed fonts.
        Matlab.setAnswer("listfonts", new Matlab.Answer() {
            public Object answer(Object[] args) {
                return new String[] {"Courier", "Helvetica", "Times"};
            }
        });
        // The whole argument array is passed on, so subcommand arguments start at index 1.
        Matlab.setAnswer("plottoolfunc", new Matlab.Answer() {
            public Object answer(Object[] args) {
                return plottoolfunc((String) args[0], args);
            }
        });
    }

    /**
     * Query subcommands return one of the host's objects at once; setSelection, setPropertyValue
     * and deleteObjects act on the objects and fall through to return null, as does any unknown
     * command.
     */
    private Object plottoolfunc(String command, Object[] args) {
        if (command.equals("getAxisCanvas"))
            return canvas;
        if (command.equals("getPlotManager"))
            return plotManager;
        if (command.equals("getFigureChildrenList"))
            return new Object[] {axes, line};
        if (command.equals("getAxesTitle"))
            return title;
        if (command.equals("getNearestKnownParentClass"))
            return "";
        // Returns the axes together with a one-element boolean array holding false.
        if (command.equals("prepareAxesForDnD"))
            return new Object[] {axes, new boolean[] {false}};
        if (command.equals("setSelection")) {
            // The selection may be a single object or an array; a single object is wrapped so the
            // manager always receives an array.
            Object selection = args[2];
            manager.onNonScribeSelectionChanged(selection instanceof Object[]
                ? (Object[]) selection : new Object[] {selection});
        } else if (command.equals("setPropertyValue")) {
            // args[1] holds the objects, args[2] the property name and args[3] the value; "on" is
            // stored as 1 and anything else, such as "off", as 0.
            Object[] objects = (Object[]) args[1];
            for (int i = 0; i < objects.length; i++)
                ((UDDObject) objects[i]).setPropertyValue((String) args[2],
                    new Integer("on".equals(args[3]) ? 1 : 0));
        } else if (command.equals("deleteObjects")) {
            Object[] objects = (Object[]) args[1];
            for (int i = 0; i < objects.length; i++) {
                // Each removal is announced as an ObjectChildRemoved event carrying the object
                // under Child, sent to the figure when the axes itself is removed and to the axes
                // for anything else.
                UDDObject removed = new UDDObject();
                removed.setPropertyValue("Child", objects[i]);
                (objects[i] == axes ? figure : axes).send("ObjectChildRemoved", removed);
            }
        }
        return null;
    }

    /** Shows the tool in a frame of its own, as a plot tool is shown beside the figure. */
    void show(final Component tool, final String title, final int width, final int height) throws Exception {
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                toolFrame = new JFrame(title);
                toolFrame.getContentPane().add(tool);
                toolFrame.setSize(width, height);
                toolFrame.setVisible(true);
            }
        });
        SwingTestUtil.settle();
    }

    /** Closes the tool's frame and stops answering for these objects. */
    void dispose() throws Exception {
        // toolFrame is null when show was never called, and then only the answers are cleared.
        if (toolFrame != null)
            SwingTestUtil.onEdt(new Runnable() {
                public void run() {
                    toolFrame.dispose();
                }
            });
        // Must list every function the constructor answers; a name left out would stay answered in
        // later tests.
        String[] functions = {"javaGetHandles", "javaAddLsnrsToFigure", "get", "set", "listfonts", "plottoolfunc"};
        for (int i = 0; i < functions.length; i++)
            Matlab.setAnswer(functions[i], null);
    }
}
