/*
 * Filters drags over the tree so that the pointer is refused over nodes that cannot take the
 * dragged kind of item. dragEnter records whether the drag carries the property or the function
 * vector flavor, matching them by human-presentable name because the flavors themselves compare
 * equal. dragOver checks the type of the row under the pointer against those flags, and dragExit
 * clears them.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtool;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class TreeDropTargetListener implements DropTargetListener
{
    /**
     * Read once, when the class loads, from the flavors defined by MIDTransferHandler.
     */
    private static String propertyVectorString = MIDTransferHandler.serialPropertyVectorFlavor.getHumanPresentableName();
    private static String functionVectorString = MIDTransferHandler.serialFunctionVectorFlavor.getHumanPresentableName();
    private boolean hasValidPropertyFlavor;
    private boolean hasValidFunctionFlavor;
    
    public TreeDropTargetListener()
    {
        hasValidPropertyFlavor = false;
        hasValidFunctionFlavor = false;
    }
    
    /**
     * Only sets flags to true, so a drag that carries both names marks both kinds as valid.
     */
    public void dragEnter(DropTargetDragEvent event)
    {
        DataFlavor[] flavors = event.getCurrentDataFlavors();
        for (int i=0; i<flavors.length; i++)
        {
            if (flavors[i].getHumanPresentableName().equals(propertyVectorString))
            {
                hasValidPropertyFlavor = true;
            }
            if (flavors[i].getHumanPresentableName().equals(functionVectorString))
            {
                hasValidFunctionFlavor = true;
            }
        }
    }
    
    public void dropActionChanged(DropTargetDragEvent event)
    {
        // Accepts whatever action the user switches to during the drag.
        event.acceptDrag(event.getDropAction());
    }
    
    public void dragOver(DropTargetDragEvent event)
    {
        Component comp = ((DropTarget)event.getSource()).getComponent();
        if (comp instanceof JTree)
        {
            JTree tree = (JTree)comp;
            // File drags are never rejected anywhere over the tree; MIDTransferHandler decides
            // what to do with them.
            if (event.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
            {
                return;
            }

            int x = (int)event.getLocation().getX();
            int y = (int)event.getLocation().getY();
            TreePath path = tree.getClosestPathForLocation(x, y);
            Rectangle rect = tree.getPathBounds(path);
            // getClosestPathForLocation returns the nearest row even when the pointer is outside
            // every row. For example, with the last row spanning y 180 to 200, a pointer at y 300
            // is outside it, so the drag is rejected.
            if ((y > rect.getMaxY()) || (y < rect.getMinY()))
            {
                path = null;
            }

            if (path != null)
            {
                // The type that decides acceptance comes from the node of the row under the pointer.
                MIDNode node = (MIDNode)path.getLastPathComponent();
                int type = node.getType();
                if (hasValidPropertyFlavor && isValidPropertyDropNode(type))
                {
                    return;
                }
                if (hasValidFunctionFlavor && isValidFunctionDropNode(type))
                {
                    return;
                }
            }
        }
        // Reached for a non-tree component, a pointer that is not on a row, or a node type that no
        // recorded flavor accepts.
        event.rejectDrag();
    }
    
    // Node types that accept dropped properties
    protected boolean isValidPropertyDropNode(int type)
    {
        // kGroup nodes appear in both this check and the function check, so group nodes take
        // either kind.
        return (type == MIDNode.kDevicePropertyList) || (type == MIDNode.kGroupPropertyList) 
               || (type == MIDNode.kGroup);
    }
    
    // Node types that accept dropped functions
    protected boolean isValidFunctionDropNode(int type)
    {
        return (type == MIDNode.kDeviceFunctionList) || (type == MIDNode.kGroupFunctionList) 
               ||(type == MIDNode.kGroup);
    }
    
    public void dragExit(DropTargetEvent event)
    {
        hasValidPropertyFlavor = false;
        hasValidFunctionFlavor = false;
    }
    
    /**
     * Does nothing; this listener only filters drags.
     */
    public void drop(DropTargetDropEvent event)
    {
        
    }
    
    
}
