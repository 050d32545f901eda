package com.mathworks.widgets.text;

import static org.junit.Assert.assertEquals;

import com.mathworks.widgets.SyntaxTextPane;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.netbeans.editor.Utilities;

/** The text tool tip shortens the lines after the first when it is too narrow. */
public class MWToolTipSupportTest {

    @Test
    public void shortLastLinesAreKeptWhole() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                SyntaxTextPane pane = new SyntaxTextPane();
                pane.setContentType(SyntaxTextPane.M_MIME_TYPE);
                JTextArea tip = ((MWToolTipSupport) ((MWEditorUI) Utilities.getEditorUI(pane))
                        .getToolTipSupport()).createTextToolTip();
                String text = "function y = average(values, weights)\nx = 1\ny = 2";
                tip.setText(text);
                // room for 25 columns, less than the first line needs
                tip.setSize(tip.getFontMetrics(tip.getFont()).charWidth('m') * 25, 500);
                assertEquals(text, tip.getText());
            }
        });
    }
}
