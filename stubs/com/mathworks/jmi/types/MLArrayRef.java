/*
 * Stand-in for the host engine's array handle (the numeric engine is not part of this project).
 */
package com.mathworks.jmi.types;

/**
 * A handle on one engine array: its type code (1 cell, 4 char, 6 double, 16 function handle, ...),
 * its dimensions and its data. Character data is a String, numeric data an array in column order
 * (e.g. double[]), and a cell holds one MLArrayRef per element.
 */
public class MLArrayRef {
    private final int fType;
    private final int[] fDims;
    private Object fData;

    /** An empty double array. */
    public MLArrayRef() {
        this(6);
    }

    /** An empty array of the type. */
    public MLArrayRef(int type) {
        this(type, new int[] { 0, 0 }, type == 1 ? new MLArrayRef[0] : type == 4 ? "" : (Object) new double[0]);
    }

    /**
     * An array the engine hands to Java (made by a run or test that plays the host's part). For a
     * cell the data is an MLArrayRef[] of its elements.
     */
    public MLArrayRef(int type, int[] dims, Object data) {
        fType = type;
        fDims = dims.clone();
        fData = data;
    }

    public int getType() {
        return fType;
    }

    public int getNDimensions() {
        return fDims.length;
    }

    public int[] getDimensions() {
        return fDims.clone();
    }

    public int getM() {
        return fDims[0];
    }

    /** The columns, counting every dimension past the first. */
    public int getN() {
        int n = 1;
        for (int i = 1; i < fDims.length; i++)
            n *= fDims[i];
        return n;
    }

    public boolean isSparse() {
        return false;
    }

    public boolean isCellStr() {
        if (fType != 1 || fData == null)
            return false;
        MLArrayRef[] cells = (MLArrayRef[]) fData;
        for (int i = 0; i < cells.length; i++)
            if (cells[i].getType() != 4)
                return false;
        return true;
    }

    /** The data; for a cell, each element's data. Null once disposed. */
    public Object getData() {
        if (fType == 1 && fData != null) {
            MLArrayRef[] cells = (MLArrayRef[]) fData;
            Object[] data = new Object[cells.length];
            for (int i = 0; i < cells.length; i++)
                data[i] = cells[i].getData();
            return data;
        }
        return fData;
    }

    /** Element i of a cell. */
    public MLArrayRef cellAt(int i) {
        return ((MLArrayRef[]) fData)[i];
    }

    /** Element i of a cell, read for its type and size. */
    public MLArrayRef cellInfoAt(int i) {
        return cellAt(i);
    }

    /** The engine may free the array. */
    public void dispose() {
        fData = null;
    }

    /**
     * An image array (rows x columns x 3 colours, or rows x columns of grey; values 0 to 1 or
     * bytes) as ARGB pixels, row by row.
     */
    public static int[] convertImageData(MLArrayRef image) {
        int rows = image.fDims[0];
        int cols = image.fDims.length > 1 ? image.fDims[1] : 1;
        int planes = image.fDims.length > 2 ? image.fDims[2] : 1;
        int count = rows * cols;
        int[] pixels = new int[count];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                int at = c * rows + r;
                int red = level(image.fData, at);
                int green = planes > 1 ? level(image.fData, at + count) : red;
                int blue = planes > 2 ? level(image.fData, at + 2 * count) : red;
                pixels[r * cols + c] = 0xff000000 | (red << 16) | (green << 8) | blue;
            }
        }
        return pixels;
    }

    private static int level(Object data, int at) {
        if (data instanceof byte[])
            return ((byte[]) data)[at] & 0xff;
        double v = ((double[]) data)[at];
        return (int) Math.round(Math.max(0, Math.min(1, v)) * 255);
    }

    /** A character array shows as its text, any other array as its size. */
    public String toString() {
        if (fType == 4 && fData instanceof String)
            return (String) fData;
        StringBuffer size = new StringBuffer("[");
        for (int i = 0; i < fDims.length; i++) {
            if (i > 0)
                size.append('x');
            size.append(fDims[i]);
        }
        return size.append(" array]").toString();
    }
}
