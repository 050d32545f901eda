package com.mathworks.toolbox.instrument.editors;

import com.mathworks.beans.editors.ApplyPropertyEditor;
import com.mathworks.beans.editors.EnhancedPropertyEditor;
import com.mathworks.beans.editors.MWPropertyEditorSupport;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.types.MLArrayRef;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;

/**
 * Property editor for the Terminator and EOSCharCode properties that the instrument BeanInfos
 * name. Its custom editor is the ASCII table: a TerminatorEditor when the value is a terminator
 * (an engine array), an EOSCharCodeEditor otherwise. Apply stores the chosen value; a terminator
 * is first turned into an engine array by the engine, as the callback editor does it.
 */
public class ASCIITableEditor extends MWPropertyEditorSupport
    implements Runnable, EnhancedPropertyEditor, ApplyPropertyEditor
{
    private ASCIITableViewer fViewer = null;
    private Object fChosen = null;

    public ASCIITableEditor()
    {
    }

    public boolean supportsCustomEditor()
    {
        return true;
    }

    public boolean supportsInPlaceEditing()
    {
        return false;
    }

    /** A new table showing the current value. */
    public Component getCustomEditor()
    {
        Object value = getValue();
        if (value instanceof MLArrayRef)
        {
            fViewer = new TerminatorEditor();
            fViewer.setValue(terminatorValues((MLArrayRef) value));
        }
        else
        {
            fViewer = new EOSCharCodeEditor();
            if (value != null)
                fViewer.setValue(value);
        }
        fViewer.setPreferredSize(new Dimension(480, 360));
        return fViewer;
    }

    /** {read, write} of a terminator: a string, or a number as a double array. */
    private static Object[] terminatorValues(MLArrayRef terminator)
    {
        Object data = terminator.getData();
        if (terminator.getType() == 1)
        {
            Object[] cells = (Object[]) data;
            if (cells.length == 2)
                return new Object[] { cells[0], cells[1] };
            if (cells.length == 1)
                return new Object[] { cells[0], cells[0] };
        }
        return new Object[] { data, data };
    }

    /** Stores the value chosen in the table. */
    public void apply()
    {
        if (fViewer == null)
            return;

        Object chosen = fViewer.getValue();
        if (fViewer instanceof TerminatorEditor)
        {
            Object[] pair = (Object[]) chosen;
            // The same terminator both ways is one value, two different ones a 1-by-2 cell.
            fChosen = pair[0].equals(pair[1]) ? pair[0] : (Object) pair;
            Matlab.whenMatlabReady(this);
        }
        else
        {
            setValue(chosen);
        }
    }

    /** On the engine thread: the chosen terminator becomes an engine array and the new value. */
    public void run()
    {
        try
        {
            MLArrayRef terminator = (MLArrayRef) Matlab.mtFeval("system_dependent",
                new Object[] { new Integer(45), fChosen }, 1);
            if (terminator != null)
                setValue(terminator);
        }
        catch (Exception e)
        {
        }
    }

    public Image getIcon()
    {
        return null;
    }

    public void setFrame(Frame frame)
    {
    }

    public boolean hasAttachedData()
    {
        return false;
    }

    public String getDataKey()
    {
        return null;
    }

    public void setData(Object data)
    {
    }
}
