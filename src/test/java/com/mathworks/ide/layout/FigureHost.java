package com.mathworks.ide.layout;

import com.mathworks.hg.types.HGColor;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.bean.UDDObject;

import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Plays the host's part for the figure layout editor: answers the guidefunc requests that create
 * things (a new figure, new components) the way the host's helper does, with its objects made
 * here. Every other request gets the stand-in's empty answer.
 */
final class FigureHost {

    /** A host figure; its class name is what the tools show as its kind. */
    public static class figure extends UDDObject {
    }

    /** A host uicontrol. */
    public static class uicontrol extends UDDObject {
    }

    /** Names the class the way the host's bean classes are named: by the host class alone. */
    public static class uicontrolBeanInfo extends SimpleBeanInfo {
        public BeanDescriptor getBeanDescriptor() {
            BeanDescriptor bd = new BeanDescriptor(uicontrol.class);
            bd.setDisplayName("uicontrol");
            return bd;
        }
    }

    private static int sNextHandle = 2;

    private FigureHost() {
    }

    static void answer() {
        Matlab.setAnswer("guidefunc", new Matlab.Answer() {
            public Object answer(Object[] args) {
                String sub = (String) args[0];
                if (sub.equals("newFigure") || sub.equals("readFigure")
                    || sub.equals("snapshotFigure"))
                    return newFigure();
                if (sub.equals("newGObject"))
                    return newGObjects(args);
                return null;
            }
        });
    }

    /** Stops answering; the next figure's components are numbered from 2 again. */
    static void forget() {
        Matlab.setAnswer("guidefunc", null);
        sNextHandle = 2;
    }

    /**
     * Handle, object, extents, callback names, position, option keys and values: a new, read or
     * copied figure that holds no components.
     */
    private static Object[] newFigure() {
        figure fig = new figure();
        fig.setPropertyValue("Color", new HGColor(0.8, 0.8, 0.8));
        fig.setPropertyValue("Tag", "figure1");
        return new Object[] {
            new double[] { 1 }, fig, null, null, new String[] { "CreateFcn", "DeleteFcn" },
            new double[] { 100, 100, 400, 300 },
            new Object[] { "mfile" }, new Object[] { new double[] { 1 } }
        };
    }

    /**
     * Eight arguments come for each component (parent, type, proxy, position, style, strings,
     * property names, values); six answers go back (handle, object, peer, property names, values,
     * callback names).
     */
    private static Object[] newGObjects(Object[] args) {
        int n = (args.length - 1) / 8;
        Object[] answers = new Object[6 * n];
        for (int i = 0; i < n; i++) {
            String style = (String) args[1 + i * 8 + 4];
            Object[] strings = (Object[]) args[1 + i * 8 + 5];
            int handle = sNextHandle++;
            uicontrol c = new uicontrol();
            c.setPropertyValue("Style", new Integer(styleIndex(style)));
            c.setPropertyValue("Tag", style + handle);
            c.setPropertyValue("String", new String[] { strings == null ? "" : (String) strings[0] });
            c.setPropertyValue("Min", new Double(0));
            answers[i * 6] = new double[] { handle };
            answers[i * 6 + 1] = c;
            answers[i * 6 + 5] = new String[] { "Callback", "CreateFcn" };
        }
        return answers;
    }

    private static int styleIndex(String style) {
        for (int i = 0; i < GObjectProxy.CONTROL_STYLE_NAMES.length; i++)
            if (GObjectProxy.CONTROL_STYLE_NAMES[i].equals(style))
                return i;
        return -1;
    }
}
