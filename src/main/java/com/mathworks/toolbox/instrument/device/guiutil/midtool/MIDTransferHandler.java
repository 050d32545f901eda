/*
 * Moves driver functions and properties between tree and table views by drag and drop, using
 * Swing's TransferHandler protocol. createTransferable packs the selected table rows or the
 * selected tree node into a Vector inside a function or property transferable. importData reads
 * that Vector back, checks that the target accepts that kind, validates the names and adds clones
 * to the DriverModel, and exportDone then removes the originals if the action was a MOVE. A single
 * file dropped on a tree is not added to the model; it is sent to registered listeners as a
 * load-file request. Model transfers need setDriverModel to be called first.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtool;

import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelEvent;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelListener;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.table.MIDTable;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.table.MIDTablePanel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

/**
 * The handler that is used to transfer functions and properties between
 * MIDTrees and MIDTables.
 */

public class MIDTransferHandler extends TransferHandler
{
    public static DataFlavor serialPropertyVectorFlavor = new DataFlavor((MIDTransferHandler.vectorClass == null) ?  (MIDTransferHandler.vectorClass = classForName("java.util.Vector")) : MIDTransferHandler.vectorClass, "MIDPropertyVector");
    public static DataFlavor serialFunctionVectorFlavor = new DataFlavor((MIDTransferHandler.vectorClass == null) ?  (MIDTransferHandler.vectorClass = classForName("java.util.Vector")) : MIDTransferHandler.vectorClass, "MIDFunctionVector");
    protected static DataFlavor serialVectorFlavor = new DataFlavor((MIDTransferHandler.vectorClass == null) ?  (MIDTransferHandler.vectorClass = classForName("java.util.Vector")) : MIDTransferHandler.vectorClass, "MIDVector");

    /**
     * Stays null until setDriverModel is called; while it is null, canImport, importData (except
     * file drops), exportDone and createTransferable all refuse to work.
     */
    protected DriverModel fDriverModel = null;
    /**
     * Created by the first addDriverModelListener call; null means there are no listeners.
     */
    protected Vector listeners;
    
    /**
     * Sets the current data model that is used by the MIDTool.
     * @param input - The data model containing all function and properties
     * that should be displayed in the MIDTool.
     */
    public void setDriverModel(DriverModel input)
    {
        this.fDriverModel = input;
    }
    
    /**
     * File lists dropped on a tree are handled before the model check, so they bypass the
     * null-model guard here. Any other data is read through the generic vector flavor, and only
     * its first element decides whether the whole Vector is imported as functions or as
     * properties.
     */
    public boolean importData(JComponent comp, Transferable t)
    {
        if ((comp instanceof JTree) && (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)))
        {
            return importJavaFileList(comp, t);
        }
        if (fDriverModel == null)
        {
            return false;
        }
        
        Vector vec = null;
        
        try {
            // If reading fails, the stack trace is printed and vec stays null, so the check below
            // returns false.
            vec = (Vector)t.getTransferData(serialVectorFlavor);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (UnsupportedFlavorException ufe) {
            ufe.printStackTrace();
        }
        
        if ((vec == null) || (vec.size() == 0))
        {
            return false;
        }
        
        if (comp instanceof JTree)
        {
            JTree tree = (JTree)comp;
            // The destination is taken from the tree's current selection, and that node's user
            // data is used as the target DriverGroup.
            MIDNode node = (MIDNode)tree.getLastSelectedPathComponent();
            int type = node.getType();
            if (vec.get(0) instanceof DriverFunction)
            {
                // Node types that accept functions
                if ((type == MIDNode.kDeviceFunctionList) || (type == MIDNode.kGroupFunctionList) || (type == MIDNode.kGroup))
                {
                    return importFunctions(vec, (DriverGroup)node.getUserData());
                } else {
                    MJOptionPane.showMessageDialog(SwingUtilities.getRoot(comp), "Functions may only be placed in function list nodes.", "Invalid Function Location", MJOptionPane.ERROR_MESSAGE);
                    return false;
                }
            } else {
                // Node types that accept properties
                if ((type == MIDNode.kDevicePropertyList) || (type == MIDNode.kGroupPropertyList) || (type == MIDNode.kGroup))
                {
                    return importProperties(vec, (DriverGroup)node.getUserData());
                } else {
                    MJOptionPane.showMessageDialog(SwingUtilities.getRoot(comp), "Properties may only be placed in property list nodes.", "Invalid Property Location", MJOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
        } else if ((comp instanceof MIDTable) || (comp instanceof MIDTablePanel))
        {
            MIDTable table = null;
            if (comp instanceof MIDTable)
            {
                table = (MIDTable)comp;
            } else {
                table = ((MIDTablePanel)comp).getTable();
            }
            
            if (vec.get(0) instanceof DriverFunction)
            {                
                // The table's tag, matched without regard to case, says which kind it holds;
                // "function" tables take only functions and "property" tables take only
                // properties.
                if (table.getTag().equalsIgnoreCase("function"))
                {
                    return importFunctions(vec, (DriverGroup)table.getUserData());
                } else {
                    MJOptionPane.showMessageDialog(SwingUtilities.getRoot(comp), "Functions may only be placed in function list nodes.", "Invalid Function Location", MJOptionPane.ERROR_MESSAGE);
                    return false;
                }
            } else {
                if (table.getTag().equalsIgnoreCase("property"))
                {
                    return importProperties(vec, (DriverGroup)table.getUserData());
                } else {
                    MJOptionPane.showMessageDialog(SwingUtilities.getRoot(comp), "Properties may only be placed in property list nodes.", "Invalid Property Location", MJOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
            
        } else {
            return false;
        }
    }

    /**
     * Rejects a list that holds more than one file. With exactly one file, it sends that File to
     * the listeners in a load-file request and returns true without changing the model. Read
     * failures return false silently.
     */
    public boolean importJavaFileList(JComponent comp, Transferable t)
    {
        File f = null;
        List transFiles;

        try {
            transFiles = (List)t.getTransferData(DataFlavor.javaFileListFlavor);

            if (transFiles.size() > 1)
            {
                return false;
            } else {
                f = (File)transFiles.get(0);
            }
        } catch (IOException ex) {
            return false;
        } catch (UnsupportedFlavorException ufex)
        {
            return false;
        }

        fireLoadRequestEvent(new DriverModelEvent(MIDTransferHandler.this, DriverModelEvent.sLoadFileRequest, f, 0));
        return true;
    }
    
    /**
     * Validates every name before adding anything, so one rejected name (a nonzero result) adds
     * nothing. Each function is cloned before its group is set, so the dragged object keeps its
     * own group and exportDone can still remove that original after a MOVE.
     */
    protected boolean importFunctions(Vector vec, DriverGroup grp)
    {
        for (int i=0; i<vec.size(); i++)
        {
            if (fDriverModel.isValidFunctionName(((DriverFunction)vec.get(i)).getName(), grp) != 0)
            {
                return false;
            }
        }
        
        DriverFunction func;
        for (int i=0; i<vec.size(); i++)
        {
            func = (DriverFunction)((DriverFunction)vec.get(i)).clone();
            func.setGroup(grp);
            fDriverModel.add(func);
        }
        
        return true;
    }
    
    /**
     * Works the same way as importFunctions: all names are checked first, then each property is
     * cloned, moved to grp and added. Returns false and adds nothing if any name is refused.
     */
    protected boolean importProperties(Vector vec, DriverGroup grp)
    {
        for (int i=0; i<vec.size(); i++)
        {
            if (fDriverModel.isValidPropertyName(((DriverProperty)vec.get(i)).getName(), grp) != 0)
            {
                return false;
            }
        }
        
        DriverProperty prop;
        for (int i=0; i<vec.size(); i++)
        {
            // The cloned property's data types still refer to the source property until the loop
            // below rebinds them.
            prop = (DriverProperty)((DriverProperty)vec.get(i)).clone();
            prop.setGroup(grp);
            //Make sure all data types know who their parent property is
            for (int j=0; j<prop.getPropertyTypes().size(); j++)
            {
                ((DriverDataType)prop.getPropertyTypes().get(j)).setParentProperty(prop);
            }
            
            fDriverModel.add(prop);
        }
        
        return true;
    }

    /**
     * Runs after a transfer finishes. Only MOVE removes the dragged originals from the model; COPY
     * leaves them. Because importData added clones, a MOVE of two properties leaves the model with
     * the two clones once the two originals are removed here.
     */
    public void exportDone(JComponent comp, Transferable t, int action)
    {
        if (fDriverModel == null)
        {
            return;
        }
        if (action == TransferHandler.NONE)
        {
            return;
        }

        Vector vec = null;
        
        try {
            vec = (Vector)t.getTransferData(serialVectorFlavor);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (UnsupportedFlavorException ufe) {
            ufe.printStackTrace();
        }
        
        if ((vec == null) || (vec.size() == 0))
        {
            return;
        }
        
        if (action == TransferHandler.MOVE)
        {
            // As in importData, the first element's type decides how the whole Vector is removed.
            if (vec.get(0) instanceof DriverProperty)
            {
                for (int i=0; i<vec.size(); i++)
                {
                    fDriverModel.remove((DriverProperty)vec.get(i));
                }
            } else {
                for (int i=0; i<vec.size(); i++)
                {
                    fDriverModel.remove((DriverFunction)vec.get(i));
                }
            }
        }
    }
    
    /**
     * Tables accept only the vector flavor; trees also accept file lists. Since the named vector
     * flavors equal serialVectorFlavor, both function and property drags pass here, and the tree
     * drop listener does the finer check. With no model set, nothing is importable, file lists
     * included.
     */
    public boolean canImport(JComponent comp, DataFlavor[] flavors)
    {
        if (fDriverModel == null)
        {
            return false;
        }
        
        if ((comp instanceof MIDTable) || (comp instanceof MIDTablePanel))
        {

            for (int i=0; i<flavors.length; i++)
            {
                if (flavors[i].equals(serialVectorFlavor))
                {
                    return true;
                }
            }
        }
        if (comp instanceof JTree)
        {
            for (int i=0; i<flavors.length; i++)
            {
                if (flavors[i].equals(serialVectorFlavor))
                {
                    return true;
                }
                if (flavors[i].equals(DataFlavor.javaFileListFlavor))
                {
                    return true;
                }
            }
            return false;
        } else
        {
            return false;
        }
        
    }
    
    /**
     * Returns null when no transfer should start: no model, a component that is neither a table
     * nor a tree, or a tree node that is not a function or property.
     */
    public Transferable createTransferable(JComponent comp)
    {
        if (fDriverModel == null)
        {
            return null;
        }
        
        VectorTransferable t = null;
        
        if (comp instanceof MIDTable)
        {
            MIDTable table = (MIDTable)comp;
            int[] rows = table.getMultipleRowSelctionIndices();

            // The object in column 0 of the first selected row picks the transferable kind. Every
            // selected row's column-0 object is then added, in selection order.
            if (table.getValueAt(rows[0], 0) instanceof DriverProperty)
            {
                t = new PropertyTransferable();
            } else {
                t = new FunctionTransferable();
            }
            for (int i=0; i<rows.length; i++)
            {
                t.addElement(table.getValueAt(rows[i], 0));
            }
        } else if (comp instanceof JTree)
        {
            JTree tree = (JTree)comp;
            MIDNode node = (MIDNode)tree.getLastSelectedPathComponent();
            // 6: function node, 5: property node
            if (node.getType() == MIDNode.kFunction)
            {
                t = new FunctionTransferable();
                t.addElement(node.getUserData());
            } else if(node.getType() == MIDNode.kProperty)
            {
                t = new PropertyTransferable();
                t.addElement(node.getUserData());
            }
        }
        
        return t;
    }
    
    /**
     * Allows both actions; exportDone decides whether the source objects are removed.
     */
    public int getSourceActions(JComponent comp) {
        return MOVE | COPY;
    }
    
    public void addDriverModelListener(DriverModelListener listener)
    {
        if (listeners == null)
        {
            listeners = new Vector();
        }
        listeners.add(listener);
    }
    public void removeDriverModelListener(DriverModelListener listener)
    {
        if (listeners != null)
        {
            listeners.remove(listener);
        }
    }
    /**
     * Calls driverStateChanged on each listener in the order they were added. If no listener was
     * ever registered, it does nothing.
     */
    protected void fireLoadRequestEvent(DriverModelEvent evt)
    {
        if (listeners == null)
        {
            return;
        }
        for (int i=0; i<listeners.size(); i++)
        {
            ((DriverModelListener)listeners.get(i)).driverStateChanged(evt);
        }
    }
    
    /**
     * Holds the transferred objects in the order they were added. The base class offers only the
     * generic flavor; the subclasses add their named flavor ahead of it.
     */
    public class VectorTransferable implements Transferable
    {
        Vector v;
        
        public VectorTransferable()
        {
            v = new Vector();
        }
        
        public void addElement(Object obj)
        {
            v.add(obj);
        }
        
        public Object getTransferData(DataFlavor flavor)throws UnsupportedFlavorException
        {
            if (isDataFlavorSupported(flavor))
            {
                // Returns the Vector itself, so importData and exportDone work on the same objects
                // that createTransferable added.
                return v;
            } else {
                throw new UnsupportedFlavorException(flavor);
            }
        }
        
        public DataFlavor[] getTransferDataFlavors()
        {
            DataFlavor[] array = {serialVectorFlavor};
            return array;
        }
        
        public boolean isDataFlavorSupported(DataFlavor flavor)
        {
            if (serialVectorFlavor.equals(flavor))
            {
                return true;
            } else {
                return false;
            }
        }
    }
    
    /**
     * Lists the function flavor first. Its human-presentable name is what lets the tree drop
     * listener tell a function drag from a property drag.
     */
    public class FunctionTransferable extends VectorTransferable implements Transferable
    {
        public FunctionTransferable()
        {
            super();
        }
        
        public DataFlavor[] getTransferDataFlavors()
        {
            DataFlavor[] array = {serialFunctionVectorFlavor, serialVectorFlavor};
            return array;
        }
        
        public boolean isDataFlavorSupported(DataFlavor flavor)
        {
            if (serialFunctionVectorFlavor.equals(flavor))
            {
                return true;
            } else {
                return super.isDataFlavorSupported(flavor);
            }
        }
    }
    
    public class PropertyTransferable extends VectorTransferable implements Transferable
    {
        public PropertyTransferable()
        {
            super();
        }
        
        public DataFlavor[] getTransferDataFlavors()
        {
            DataFlavor[] array = {serialPropertyVectorFlavor, serialVectorFlavor};
            return array;
        }
        
        public boolean isDataFlavorSupported(DataFlavor flavor)
        {
            if (serialPropertyVectorFlavor.equals(flavor))
            {
                return true;
            } else {
                return super.isDataFlavorSupported(flavor);
            }
        }
    }
    
    /**
     * Cache for the Vector class, filled by the first flavor initializer above.
     */
    static Class vectorClass;
    /**
     * Rethrows ClassNotFoundException as an unchecked NoClassDefFoundError, so it can be called
     * from the static field initializers.
     */
    static Class classForName(String typeName)
    {
        try
        {
            return Class.forName(typeName);
        } catch(ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
