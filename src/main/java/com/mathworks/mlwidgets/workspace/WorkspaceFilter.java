/*
 * Tests workspace record values, given as strings, against one fixed criterion each. A criterion
 * is either a class-name test (double, logical, numeric, complex, sparse) or a size test on a
 * dimension string such as "3x4" (scalar, row, column, 2-D, empty). Each filter object holds only
 * a criterion code; accept() switches on that code and calls one static predicate. Static getters
 * create one shared filter per criterion on first call and return it afterwards. The size tests
 * count 'x' separators and check prefixes and suffixes, and the empty test keeps empty shapes out
 * of the row, column and 2-D results.
 */
package com.mathworks.mlwidgets.workspace;

import com.mathworks.widgets.recordlist.IRecordFilter;

public final class WorkspaceFilter implements IRecordFilter {
    /**
     * Criterion codes: only their distinctness matters, since accept() compares fCode against each
     * one; a code with no case matches nothing.
     */
    private static final int CLASS_DOUBLE = 1;
    private static final int CLASS_LOGICAL = 2;
    private static final int CLASS_NUMERIC = 50;
    private static final int CLASS_COMPLEX = 51;
    private static final int CLASS_SPARSE = 52;
    private static final int SIZE_SCALAR = 100;
    private static final int SIZE_ROW = 101;
    private static final int SIZE_COLUMN = 102;
    private static final int SIZE_2D = 103;
    private static final int SIZE_EMPTY = 104;

    /**
     * Lazily created shared filters, one per criterion, each set by its matching getter and null
     * until that getter is first called.
     */
    private static IRecordFilter sNumericFilter = null;
    private static IRecordFilter sDoubleFilter = null;
    private static IRecordFilter sLogicalFilter = null;
    private static IRecordFilter sComplexFilter = null;
    private static IRecordFilter sSparseFilter = null;
    private static IRecordFilter sScalarFilter = null;
    private static IRecordFilter sRowFilter = null;
    private static IRecordFilter sColumnFilter = null;
    private static IRecordFilter s2DFilter = null;
    private static IRecordFilter sEmptyFilter = null;

    /**
     * Criterion code fixed at construction; because the constructor is private, only the static
     * getters choose it.
     */
    private int fCode = 0;

    private WorkspaceFilter(int code) {
            fCode = code;
    }

    /**
     * Returns false for any value that is not a String, and for a code with no case below, so
     * non-text records are never accepted.
     */
    public final boolean accept(Object recValue) {
        boolean retval = false;

        // Make sure that the incoming value is a String
        if ((recValue instanceof String) &&
            (recValue != null)) {
            String value = (String) recValue;

            switch (fCode) {
            case CLASS_DOUBLE:
                retval = pDouble(value);
                break;

            case CLASS_LOGICAL:
                retval = pLogical(value);
                break;

            case CLASS_NUMERIC:
                retval = pNumeric(value);
                break;

            case CLASS_COMPLEX:
                retval = pComplex(value);
                break;

            case CLASS_SPARSE:
                retval = pSparse(value);
                break;

            case SIZE_SCALAR:
                retval = pScalar(value);
                break;

            case SIZE_ROW:
                retval = pRow(value);
                break;


            case SIZE_COLUMN:
                retval = pColumn(value);
                break;

            case SIZE_2D:
                retval = p2D(value);
                break;

            case SIZE_EMPTY:
                retval = pEmpty(value);
                break;

            default:
                break;
            }
        }

        return retval;
    }

    /**
     * Creates the double filter on the first call and returns that same instance on later calls;
     * every getter below follows this pattern for its own criterion.
     */
    public static final IRecordFilter getDoubleFilter() {
        if (sDoubleFilter == null) {
            sDoubleFilter = new WorkspaceFilter(CLASS_DOUBLE);
        }

        return sDoubleFilter;
    }

    public static final IRecordFilter getLogicalFilter() {
        if (sLogicalFilter == null) {
            sLogicalFilter = new WorkspaceFilter(CLASS_LOGICAL);
        }

        return sLogicalFilter;
    }

    public static final IRecordFilter getComplexFilter() {
        if (sComplexFilter == null) {
            sComplexFilter = new WorkspaceFilter(CLASS_COMPLEX);
        }

        return sComplexFilter;
    }

    public static final IRecordFilter getSparseFilter() {
        if (sSparseFilter == null) {
            sSparseFilter = new WorkspaceFilter(CLASS_SPARSE);
        }

        return sSparseFilter;
    }

    public static final IRecordFilter getNumericFilter() {
        if (sNumericFilter == null) {
            sNumericFilter = new WorkspaceFilter(CLASS_NUMERIC);
        }

        return sNumericFilter;
    }

    public static final IRecordFilter getScalarFilter() {
        if (sScalarFilter == null) {
            sScalarFilter = new WorkspaceFilter(SIZE_SCALAR);
        }

        return sScalarFilter;
    }

    public static final IRecordFilter getRowFilter() {
        if (sRowFilter == null) {
            sRowFilter = new WorkspaceFilter(SIZE_ROW);
        }

        return sRowFilter;
    }

    public static final IRecordFilter getColumnFilter() {
        if (sColumnFilter == null) {
            sColumnFilter = new WorkspaceFilter(SIZE_COLUMN);
        }

        return sColumnFilter;
    }

    public static final IRecordFilter get2DFilter() {
        if (s2DFilter == null) {
            s2DFilter = new WorkspaceFilter(SIZE_2D);
        }

        return s2DFilter;
    }

    public static final IRecordFilter getEmptyFilter() {
        if (sEmptyFilter == null) {
            sEmptyFilter = new WorkspaceFilter(SIZE_EMPTY);
        }

        return sEmptyFilter;
    }

    // ---------------------------------------------------------------
    // Code for evaluating the matrix dimension string
    // ---------------------------------------------------------------
    private static final int private_numOfXs(String dims) {
        // Counts 'x' bytes in the default-charset encoding, so "3x4" gives 1 and "2x3x4" gives 2;
        // the row, column and 2-D tests all require exactly 1.
        byte[] temp    = dims.getBytes();
        int    numberOfXs = 0;

        for (int i = 0; i < temp.length; i++) {
            if (temp[i] == 'x') {
                numberOfXs++;
            }
        }
        return numberOfXs;
    }

    // ---------------------------------------------------------------
    // Code for evaluating the matrix class string
    // ---------------------------------------------------------------
    private static final boolean pDouble(String className) {
        // Prefix test, so any class string that begins with "double" matches, whatever text
        // follows it.
        return className.startsWith("double");
    }

    private static final boolean pLogical(String className) {
        return className.startsWith("logical");
    }

    private static final boolean pComplex(String className) {
        // Substring test: matches when "(complex)" appears anywhere in the class string, whatever
        // the base class is.
        return (className.indexOf("(complex)") != -1);
    }

    private static final boolean pSparse(String className) {
        return (className.indexOf("(sparse)") != -1);
    }

    private static final boolean pNumeric(String className) {
        // True for a class string starting with double, single or any signed or unsigned 8- to
        // 64-bit integer name; logical is not included. The non-short-circuit | checks every
        // prefix, which has no effect on the result because the tests have no side effects.
        return (pDouble(className)      |
                className.startsWith("uint8")  | className.startsWith("uint16") |
                className.startsWith("uint32") | className.startsWith("uint64") |
                className.startsWith("int8")   | className.startsWith("int16")  |
                className.startsWith("int32")  | className.startsWith("int64")  |
                className.startsWith("single"));
    }


    // ---------------------------------------------------------------
    // Code for evaluating the matrix size string
    // ---------------------------------------------------------------
    private static final boolean pScalar(String dims) {
        // Exact match only, so "1x1" is scalar while a longer shape such as "1x1x1" is not.
        return "1x1".equals(dims);
    }

    private static final boolean pColumn(String dims) {
        // Column means exactly one 'x', a trailing "x1", not "1x1" and not empty. For example,
        // "5x1" passes, while "1x1", "0x1" and "2x5x1" fail.
        return (dims.endsWith("x1") & !pScalar(dims) & (private_numOfXs(dims) == 1) & !pEmpty(dims));
    }


    private static final boolean pRow(String dims) {
        // Mirror of the column test: "1x5" passes, while "1x1", "1x0" and "1x2x3" fail.
        return (dims.startsWith("1x") & !pScalar(dims) & (private_numOfXs(dims) == 1) & !pEmpty(dims));
    }


    private static final boolean p2D(String dims) {
        // Here 2-D means exactly one 'x', with neither dimension equal to 1 and no zero dimension.
        // For example, "3x4" passes, while "1x4", "4x1", "0x3" and "2x3x4" fail.
        return ((private_numOfXs(dims) == 1) & !dims.startsWith("1x") & !dims.endsWith("x1") & !pEmpty(dims));
    }

    // ---------------------------------------------------------------
    // Size strings which indicate an empty value
    // ---------------------------------------------------------------
    private static final boolean pEmpty(String dims) {
        // Detects a zero in the first, last or a middle dimension, so "0x3", "3x0" and "2x0x4" are
        // all empty. The prefix and suffix forms keep "10x3" and "3x10" non-empty.
        return (dims.startsWith("0x") || dims.endsWith("x0") || (dims.indexOf("x0x") != -1));
    }
}
