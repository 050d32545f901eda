/*
 * Writes a binary function panel file by computing every section offset up front from fixed record
 * sizes, then writing the bytes in the order those offsets assume. The per-panel help texts and
 * control lists are built first in a memory buffer placed after the window records, so window
 * records can hold their absolute offsets. The header, user types, tree nodes and windows are then
 * streamed to the file, followed by that buffer. Any change to a record's byte count must also
 * change the matching size constant or sum, or every later offset points at the wrong bytes.
 */
package com.mathworks.toolbox.instrument.device;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a small version 5 VXIplug&amp;play function panel (.fp) file, laid out the way
 * FunctionPanelParser reads it: header, user data types, function tree, windows, then the
 * help texts and control lists the windows point at.
 */
class FunctionPanelFile {

    static final int MAGIC = 1946026426;
    /**
     * Bytes per tree node as written in write: 1 + 1 + 6 padding + 79 name + 1 terminator = 88.
     */
    static final int TREE_NODE_SIZE = 88;
    /**
     * With the 12 leading bytes, one window record is 8+2+2+4+4+8+2+18+79+57 = 184 = 12 + 172
     * bytes, which is the stride used for dataOffset.
     */
    static final int PANEL_SIZE = 172;
    /**
     * Equals the bytes per control header written in write: 4+2+2+2+2+1+1+2+4+31+1 = 52.
     */
    static final int CONTROL_HEADER_SIZE = 52;

    /** A control: position on the panel, data type id, control type (1 input, 2 output,
     *  3 ring, 6 return value) and, for a double ring, its range. */
    static class Control {
        final String name;
        /**
         * position and dataType go out through writeShort, so only their low 16 bits reach the
         * file; type and ringType keep only their low byte.
         */
        final int position, dataType, type, ringType;
        final double min, max;

        Control(String name, int position, int dataType, int type) {
            this(name, position, dataType, type, 0, 0, 0);
        }

        Control(String name, int position, int dataType, int type, int ringType, double min, double max) {
            this.name = name;
            this.position = position;
            this.dataType = dataType;
            this.type = type;
            this.ringType = ringType;
            this.min = min;
            this.max = max;
        }
    }

    /**
     * className null puts the panel's window node under no class node; name is cut to 79 bytes and
     * help must encode as US-ASCII.
     */
    static class Panel {
        final String name, className, help;
        final Control[] controls;

        Panel(String name, String className, String help, Control[] controls) {
            this.name = name;
            this.className = className;
            this.help = help;
            this.controls = controls;
        }
    }

    private final String fPrefix, fDriverName;
    /**
     * Each entry holds the id as decimal text and the name; write parses the id back and stores it
     * as a short.
     */
    private final List<String[]> fUserTypes = new ArrayList<String[]>();
    private final List<Panel> fPanels = new ArrayList<Panel>();

    FunctionPanelFile(String prefix, String driverName) {
        fPrefix = prefix;
        fDriverName = driverName;
    }

    void addUserType(int id, String name) {
        fUserTypes.add(new String[] { String.valueOf(id), name });
    }

    /** Panels of one class must be added one after another. */
    void addPanel(Panel p) {
        // The class nodes in write depend on this order: classes A, B, A give a second A class
        // node instead of one shared A node.
        fPanels.add(p);
    }

    void write(File file) throws IOException {
        // The tree: a class node before the first panel of each class; a window node per panel.
        List<Object[]> tree = new ArrayList<Object[]>();
        String current = null;
        // Example: panels of classes A, A, B give nodes A-class, p1, p2, B-class, p3, five in all;
        // a null class neither adds a node nor resets current.
        for (Panel p : fPanels) {
            if (p.className != null && !p.className.equals(current)) {
                tree.add(new Object[] { 1, 1, p.className });
                current = p.className;
            }
            tree.add(new Object[] { 2, 2, p.name });
        }
        // The sum of the header fields written below: 40 for ten ints, then padding, version,
        // prefix, terminator and driver name, 204 bytes in all.
        int headerSize = 4 * 10 + 24 + 2 + 2 + 1 + 3 + 31 + 1 + 40 + 1 + 3 + 55 + 1;
        int userSize = 0;
        // Each user type costs six shorts (12 bytes) plus one byte per name character, with no
        // terminator.
        for (String[] t : fUserTypes)
            userSize += 12 + t[1].length();
        // Example: one user type "Mode" makes userSize 16 and treeOffset 220; two tree nodes put
        // the windows at 396; one panel puts the data at 580.
        int treeOffset = headerSize + userSize;
        int winOffset = treeOffset + tree.size() * TREE_NODE_SIZE;
        int dataOffset = winOffset + fPanels.size() * (12 + PANEL_SIZE);

        // help texts and control lists after the windows
        ByteArrayOutputStream dataBytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(dataBytes);
        int[] helpOffsets = new int[fPanels.size()];
        int[] controlOffsets = new int[fPanels.size()];
        for (int i = 0; i < fPanels.size(); i++) {
            Panel p = fPanels.get(i);
            // Offsets are absolute in the file: dataOffset plus what is already buffered, so help
            // for panel 0 sits exactly at dataOffset.
            helpOffsets[i] = dataOffset + data.size();
            // The stored length counts the terminator: help "Hi" is written as 3, 0, then three
            // bytes, 11 bytes in all.
            byte[] text = (p.help + "\0").getBytes("US-ASCII");
            data.writeInt(text.length);
            data.writeInt(0);
            data.write(text);
            // A panel's control list is all its 52-byte headers first, then each control's type
            // record in the same order.
            controlOffsets[i] = dataOffset + data.size();
            for (Control c : p.controls) {
                data.writeInt(0);
                data.writeShort(0);
                data.writeShort(0);
                data.writeShort(c.position);
                data.writeShort(c.dataType);
                data.writeByte(c.type);
                data.writeByte(c.ringType);
                data.writeShort(0);
                data.writeInt(0);
                fixed(data, c.name, 31);
                data.writeByte(0);
            }
            for (Control c : p.controls)
                writeControlType(data, c);
        }

        // The buffer is complete before the file is opened, so an unknown control type fails
        // before the file is created or truncated.
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        try {
            out.writeInt(MAGIC);
            out.writeInt(5);
            out.writeInt(0);
            out.writeInt(treeOffset);
            out.writeInt(tree.size());
            out.writeInt(winOffset);
            out.writeInt(tree.size());
            out.writeInt(fPanels.size());
            out.writeInt(fUserTypes.size());
            out.writeInt(fUserTypes.size());
            out.write(new byte[24]);
            out.writeShort(2);      // minor version
            out.write(new byte[2 + 1 + 3]);
            fixed(out, fPrefix, 31);
            out.writeByte(0);
            fixed(out, fDriverName, 40);
            out.write(new byte[1 + 3 + 55 + 1]);
            // User type records follow the header directly, at the byte where headerSize ends.
            for (String[] t : fUserTypes) {
                out.writeShort(0);
                out.writeShort(0);
                out.writeShort(t[1].length());
                out.writeShort(0);
                out.writeShort(0);
                out.writeShort(Integer.parseInt(t[0]));
                out.write(t[1].getBytes("US-ASCII"));
            }
            // Class nodes are written as 1, 1 and window nodes as 2, 2, each with its name padded
            // to 79 bytes and a zero byte.
            for (Object[] n : tree) {
                out.writeByte((Integer) n[0]);
                out.writeByte((Integer) n[1]);
                out.write(new byte[1 + 1 + 4]);
                fixed(out, (String) n[2], 79);
                out.writeByte(0);
            }
            // Windows go out in panel order, so window i gets helpOffsets[i] and controlOffsets[i]
            // from the same panel.
            for (int i = 0; i < fPanels.size(); i++) {
                Panel p = fPanels.get(i);
                out.write(new byte[4 + 2 + 2]);
                out.writeShort(1);  // one panel in this window
                out.writeShort(0);
                out.writeInt(helpOffsets[i]);
                out.writeInt(controlOffsets[i]);
                out.write(new byte[4 + 4]);
                out.writeShort(p.controls.length);
                out.write(new byte[10 + 4 + 4]);
                fixed(out, p.name, 79);
                out.write(new byte[1 + 55 + 1]);
            }
            // The buffer starts exactly at dataOffset only while all the sizes above match what
            // was written.
            out.write(dataBytes.toByteArray());
        } finally {
            out.close();
        }
    }

    /**
     * Appends a record whose length depends on the type: 5 bytes for 1, 13 for 2 and 7, 44 for a
     * ring (3), 13 for 6; any other type throws IllegalArgumentException.
     */
    private static void writeControlType(DataOutputStream d, Control c) throws IOException {
        switch (c.type) {
        case 1:             // format text: length with terminator, then the text
            d.writeInt(1);
            d.writeByte(0);
            break;
        case 2:
        case 7:
            d.writeInt(9);
            d.write(new byte[4 + 1 + 3]);
            d.writeByte(0);
            break;
        case 3:             // double ring
            d.writeDouble(1.0);
            d.writeDouble(c.max);
            d.writeDouble(c.min);
            d.writeDouble(c.min);
            d.write(new byte[8 + 1 + 1 + 2]);
            break;
        case 6:
            d.write(new byte[4 + 4 + 1 + 3 + 1]);
            break;
        default:
            throw new IllegalArgumentException("control type " + c.type);
        }
    }

    /**
     * Writes exactly n bytes: shorter text is padded with zeros, and longer text is cut with no
     * terminator, so callers add a zero byte where one is needed.
     */
    private static void fixed(DataOutputStream d, String s, int n) throws IOException {
        byte[] b = new byte[n];
        byte[] src = s.getBytes("US-ASCII");
        System.arraycopy(src, 0, b, 0, Math.min(n, src.length));
        d.write(b);
    }
}
