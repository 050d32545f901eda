package com.mathworks.mlwidgets.array;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.mlwidgets.workspace.WorkspaceCommands;
import com.mathworks.widgets.recordlist.ICopyingObserver;
import com.mathworks.widgets.recordlist.ICreationObserver;
import com.mathworks.widgets.recordlist.IDeletionObserver;
import com.mathworks.widgets.recordlist.IDuplicationObserver;
import com.mathworks.widgets.recordlist.IEditingObserver;
import com.mathworks.widgets.recordlist.IOpeningObserver;
import com.mathworks.widgets.recordlist.IRecordCopier;
import com.mathworks.widgets.recordlist.IRecordCreator;
import com.mathworks.widgets.recordlist.IRecordDeleter;
import com.mathworks.widgets.recordlist.IRecordDuplicator;
import com.mathworks.widgets.recordlist.IRecordEditor;
import com.mathworks.widgets.recordlist.IRecordOpener;
import com.mathworks.widgets.recordlist.IRecordOperationObserver;
import com.mathworks.widgets.recordlist.RecordlistModelEvent;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * The fields of a structure variable in the engine's current workspace. The field names are read
 * with fieldnames and the values as the short forms the workspace browser shows. Renaming a field,
 * setting its value, adding, duplicating and removing fields are sent to the engine through
 * {@link WorkspaceCommands}, after which the fields are read again; opening a field opens it in
 * its own editor.
 */
public class MatlabStructureModel extends StructureModel implements IRecordOpener, IRecordDeleter,
        IRecordCopier, IRecordEditor, IRecordCreator, IRecordDuplicator
{
    private String fName;
    private Matlab fMatlab;
    private String[] fFields = new String[0];
    private String[] fValues = new String[0];

    /**
     * @param varname the name of the structure variable, e.g. "s" or "s.inner"
     */
    public MatlabStructureModel(String varname)
    {
        fName = varname;
        fMatlab = new Matlab();
        updateData();
    }

    public String getStructureName()
    {
        return fName;
    }

    /**
     * Asks the engine for the field names; their values are asked for when the names arrive.
     */
    public void updateData()
    {
        fMatlab.eval("disp(char(fieldnames(" + fName + ")))", new FieldNamesObserver());
    }

    public int getRecordCount()
    {
        return fFields.length;
    }

    public Object getValueAt(int row, int column)
    {
        synchronized (fSemaphore)
        {
            if (row < 0 || row >= fFields.length)
            {
                return null;
            }
            return column == FIELD ? fFields[row] : fValues[row];
        }
    }

    private String[] getFieldNames(int[] records)
    {
        String[] names = new String[records.length];
        for (int i = 0; i < records.length; i++)
        {
            names[i] = (String)getValueAt(records[i], FIELD);
        }
        return names;
    }

    private void setFields(final String[] fields, final String[] values)
    {
        // The records change on the event dispatch thread, where the table reads them.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                synchronized (fSemaphore)
                {
                    fFields = fields;
                    fValues = values;
                }
                fireRecordlistModelEvent(new RecordlistModelEvent());
            }
        });
    }

    // ---------------------------------------------------------------- record operations

    public boolean areRecordsOpenable(int[] records)
    {
        return records.length > 0;
    }

    public void openRecords(int[] records, IOpeningObserver observer)
    {
        int status = observer.openingStarted(records);
        if (status == IRecordOperationObserver.SUCCESS)
        {
            String[] fields = getFieldNames(records);
            for (int i = 0; i < fields.length; i++)
            {
                WorkspaceCommands.openVariable(fName + "." + fields[i]);
            }
        }
        observer.openingCompleted(status, null);
    }

    public boolean areRecordsDeletable(int[] records)
    {
        return records.length > 0;
    }

    public void deleteRecords(int[] records, final IDeletionObserver observer)
    {
        if (observer.deletionStarted(records) != IRecordOperationObserver.SUCCESS)
        {
            return;
        }
        String[] fields = getFieldNames(records);
        CommandObserver replies = new CommandObserver(fields.length)
        {
            void done(int status, String message)
            {
                observer.deletionCompleted(status, message);
            }
        };
        for (int i = 0; i < fields.length; i++)
        {
            WorkspaceCommands.rmField(fName, fields[i], replies);
        }
    }

    public boolean areRecordsCopyable(int[] records)
    {
        return records.length > 0;
    }

    /**
     * Copies each record as its field name and value, separated by a tab, one per line.
     */
    public void copyRecords(int[] records, ICopyingObserver observer)
    {
        int status = observer.copyingStarted(records);
        if (status == IRecordOperationObserver.SUCCESS)
        {
            StringBuffer text = new StringBuffer();
            for (int i = 0; i < records.length; i++)
            {
                if (i > 0)
                {
                    text.append('\n');
                }
                text.append(getValueAt(records[i], FIELD)).append('\t').append(getValueAt(records[i], VALUE));
            }
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text.toString()), null);
        }
        observer.copyingCompleted(status, null);
    }

    public boolean areRecordsEditable(int[] records, int field)
    {
        return records.length > 0 && (field == FIELD || field == VALUE);
    }

    /**
     * Renames the field of the first record (field 0) or sets its value (field 1) to the first of
     * the values.
     */
    public void setRecordValues(int[] records, int field, Object[] values, final IEditingObserver observer)
    {
        if (observer.editingStarted(records) != IRecordOperationObserver.SUCCESS)
        {
            return;
        }
        String fieldName = getFieldNames(records)[0];
        String value = (String)values[0];
        CommandObserver replies = new CommandObserver(1)
        {
            void done(int status, String message)
            {
                observer.editingCompleted(status, message);
            }
        };
        if (field == FIELD)
        {
            WorkspaceCommands.renameField(fName, fieldName, value, replies);
        }
        else
        {
            WorkspaceCommands.assignVariable(fName + "." + fieldName, value, replies);
        }
    }

    public int[] getEditableFields()
    {
        return new int[] {FIELD, VALUE};
    }

    public String[] getEditingDescriptions()
    {
        return new String[] {
            ArrayUtils.getResource("operation.rename"),
            ArrayUtils.getResource("operation.edit")
        };
    }

    public void createRecord(final ICreationObserver observer)
    {
        if (observer.creationStarted() != IRecordOperationObserver.SUCCESS)
        {
            return;
        }
        WorkspaceCommands.createUniqueField(fName, new CommandObserver(1)
        {
            void done(int status, String message)
            {
                observer.creationCompleted(status, message);
            }
        });
    }

    public boolean areRecordsDuplicatable(int[] records)
    {
        return records.length > 0;
    }

    public void duplicateRecords(int[] records, final IDuplicationObserver observer)
    {
        if (observer.duplicationStarted(records) != IRecordOperationObserver.SUCCESS)
        {
            return;
        }
        String[] fields = getFieldNames(records);
        CommandObserver replies = new CommandObserver(fields.length)
        {
            void done(int status, String message)
            {
                observer.duplicationCompleted(status, message);
            }
        };
        for (int i = 0; i < fields.length; i++)
        {
            WorkspaceCommands.duplicateField(fName, fields[i], replies);
        }
    }

    // ---------------------------------------------------------------- engine replies

    /**
     * Reads the names fieldnames printed, one per line, then asks for their values.
     */
    class FieldNamesObserver implements CompletionObserver
    {
        public void completed(int status, Object result)
        {
            Vector names = new Vector();
            if (Matlab.getExecutionStatus(status) == 0 && result instanceof String)
            {
                StringTokenizer lines = new StringTokenizer((String)result, "\r\n");
                while (lines.hasMoreTokens())
                {
                    String name = lines.nextToken().trim();
                    if (name.length() > 0)
                    {
                        names.addElement(name);
                    }
                }
            }
            String[] fields = new String[names.size()];
            names.copyInto(fields);
            if (fields.length == 0)
            {
                setFields(fields, new String[0]);
                return;
            }
            String[] qualified = new String[fields.length];
            for (int i = 0; i < fields.length; i++)
            {
                qualified[i] = fName + "." + fields[i];
            }
            WorkspaceCommands.getVariableShortStringReps(qualified, new ValuesObserver(fields));
        }
    }

    /**
     * Reads the short values: the first character of the reply separates them, and each value
     * ends in a space (a lone space is an empty value).
     */
    class ValuesObserver implements CompletionObserver
    {
        private String[] fFieldNames;

        ValuesObserver(String[] fields)
        {
            fFieldNames = fields;
        }

        public void completed(int status, Object result)
        {
            String[] values = new String[fFieldNames.length];
            String reply = (result instanceof String) ? (String)result : "";
            StringTokenizer parser = null;
            if (Matlab.getExecutionStatus(status) == 0 && reply.length() > 0)
            {
                parser = new StringTokenizer(reply.substring(1), String.valueOf(reply.charAt(0)));
            }
            for (int i = 0; i < values.length; i++)
            {
                String value = "";
                if (parser != null && parser.hasMoreTokens())
                {
                    String token = parser.nextToken();
                    value = token.length() <= 1 ? "" : token.substring(0, token.length() - 1);
                }
                values[i] = value;
            }
            setFields(fFieldNames, values);
        }
    }

    /**
     * Waits for the replies to a number of commands, then reports the operation as done (or as
     * failed, with the first error the engine gave) and reads the fields again.
     */
    abstract class CommandObserver implements CompletionObserver
    {
        private int fPending;
        private String fError = null;

        CommandObserver(int commands)
        {
            fPending = commands;
        }

        abstract void done(int status, String message);

        public void completed(int status, Object result)
        {
            if (Matlab.getExecutionStatus(status) != 0 && fError == null)
            {
                fError = (result instanceof String) ? ((String)result).trim() : ArrayUtils.getResource("error.unexpected");
            }
            if (--fPending > 0)
            {
                return;
            }
            // The observers show their failure dialogs, so they are told on the event thread.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    done(fError == null ? IRecordOperationObserver.SUCCESS : IRecordOperationObserver.FAILURE_GENERIC, fError);
                }
            });
            updateData();
        }
    }
}
