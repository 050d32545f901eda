/*
 * Checks that ASCIITableEditor's value picks the table its custom editor shows and that apply
 * stores the chosen entry. A two-cell terminator value opens TerminatorEditor, a string opens
 * EOSCharCodeEditor, and apply writes the edited terminator back as an MLArrayRef. It also checks
 * ASCIITableModel's row layout and its sort by character name.
 */
package com.mathworks.toolbox.instrument.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.instrument.EngineAnswers;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The ASCII table editor of the Property Inspector: a terminator value opens the terminator
 * table, an EOS character the EOSCharCode table, and the value chosen is what apply stores.
 */
public class ASCIITableEditorTest
{
    @Test
    public void theChosenTerminatorBecomesTheValue() throws Exception
    {
        // Installed before EngineAnswers.array builds the editor's value.
        EngineAnswers.install();
        final ASCIITableEditor editor = new ASCIITableEditor();
        editor.setValue(EngineAnswers.array(new Object[] { "CR", new Double(10) }));
        // The custom editor is built and used on the event thread.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
                TerminatorEditor table = (TerminatorEditor) editor.getCustomEditor();
                Object[] shown = (Object[]) table.getValue();
                assertEquals("CR", shown[0]);
                assertEquals(10.0, ((double[]) shown[1])[0], 0);
                // Only the write terminator changes; the first cell stays "CR".
                table.updateProperty("Set Write", "CR/LF");
                editor.apply();
            }
        });
        // The applied value arrives later, so this polls up to 100 times, 20 ms apart, until cell
        // 1 reads "CR/LF".
        for (int i = 0; i < 100 && !"CR/LF".equals(cell(editor, 1)); i++)
            Thread.sleep(20);
        assertEquals("CR", cell(editor, 0));
        assertEquals("CR/LF", cell(editor, 1));
    }

    private static Object cell(ASCIITableEditor editor, int i)
    {
        Object[] cells = (Object[]) ((MLArrayRef) editor.getValue()).getData();
        return cells[i];
    }

    @Test
    public void theEOSTableListsAllByteCodesAndSortsByName() throws Exception
    {
        final ASCIITableEditor editor = new ASCIITableEditor();
        editor.setValue("LF");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
                assertTrue(editor.getCustomEditor() instanceof EOSCharCodeEditor);
            }
        });
        ASCIITableModel model = new ASCIITableModel();
        model.insertRow(128, new Object[][] { { "", new Integer(128) } });
        // Five rows come before NUL at row 5, and inserting code 128 brings the codes to 129 rows,
        // ending at row 133.
        assertEquals(5 + 129, model.getRowCount());
        assertEquals("NUL", model.getValueAt(5, 0));
        assertEquals(new Integer(128), model.getValueAt(5 + 128, 1));

        // Sorted by name, "A" comes before "a", then "ACK"; the sorted rows hold codes as strings,
        // such as "6".
        Object[][] byName = model.getDataSortedByChar();
        assertEquals("A", byName[5][0]);
        assertEquals("a", byName[6][0]);
        assertEquals("ACK", byName[7][0]);
        assertEquals("6", byName[7][1]);
    }
}
