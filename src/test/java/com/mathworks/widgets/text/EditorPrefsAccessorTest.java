package com.mathworks.widgets.text;

import static com.mathworks.widgets.text.EditorPrefsAccessor.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Print options stored without a border get the default style bits. */
public class EditorPrefsAccessorTest {

    @Test
    public void defaultsKeepTheStoredFontBit() {
        assertEquals(PRINT_HEADER | TEXT_FONT | HEADER_FONT | PRINT_HEADER1_STYLE
                | PRINT_DOUBLE_LINE | PRINT_PAGENUM2_STYLE,
                correctPrintOptions(PRINT_HEADER | TEXT_FONT));
    }
}
