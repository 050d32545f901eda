/*
 * A combo box listing MatlabVariableData.SUPPORTED_FORMATS in order; the constructor selects by
 * index and setSelectedFormat selects by the matching string.
 */
package com.mathworks.mlwidgets.array;

import com.mathworks.mwswing.MJComboBox;

import java.awt.event.ItemListener;

public class FormatComboBox extends MJComboBox {
    private ItemListener fIL;
    /**
     * Static and shared by all instances, filled on first construction, so setSelectedFormat needs
     * an instance built first.
     */
    private static String[] sFormatDescriptions = null;

    public FormatComboBox(int format) {
        if (sFormatDescriptions == null) {
            sFormatDescriptions = MatlabVariableData.SUPPORTED_FORMATS;
        }

        for (int i = 0; i < sFormatDescriptions.length; i++) {
            addItem(sFormatDescriptions[i]);
        }

        setSelectedIndex(format);
    }

    public void setSelectedFormat(String format) {
        int idx = -1;
        // If the string appears more than once, the loop keeps the last match; with no match idx
        // stays -1 and the method throws.
        for (int i = 0; i < sFormatDescriptions.length; i++) {
            if (format.equals(sFormatDescriptions[i])) {
                idx = i;
            }
        }
        if (idx != -1) {
            setSelectedIndex(idx);
        } else {
            throw new IllegalArgumentException("Invalid format specified.");
        }
    }
}
