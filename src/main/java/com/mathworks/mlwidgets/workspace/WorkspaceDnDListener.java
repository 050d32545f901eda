package com.mathworks.mlwidgets.workspace;

import com.mathworks.mlwidgets.datatransfer.MLDataFlavor;
import com.mathworks.mlwidgets.datatransfer.SimpleVariableDefinition;
import com.mathworks.mlwidgets.workspace.graphics.IGraphableInfoProvider;
import com.mathworks.mlwidgets.workspace.util.WorkspaceIcon;
import com.mathworks.mwswing.datatransfer.MJDataFlavor;
import com.mathworks.mwswing.datatransfer.MJDragCursorUtilities;
import com.mathworks.mwswing.datatransfer.MJTransferable;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;

/**
  * This class allows one to drag variables showing in an
  * ML Workspace in order to display graphs
  */
class WorkspaceDnDListener implements DropTargetListener, DragGestureListener, DragSourceListener {

    DragSource fDragSource;
    DragGestureListener fDragGestureListener;
    IGraphableInfoProvider fGIP;

    /**
     * Only the drag gesture is registered here, for copy actions on c; the DropTargetListener
     * methods run only if this object is also added to a drop target.
     */
    WorkspaceDnDListener(Component c, IGraphableInfoProvider gip) {
        fGIP = gip;
        fDragSource = new DragSource();
        fDragSource.createDefaultDragGestureRecognizer(c, DnDConstants.ACTION_COPY, this);
    }

    /**
     * implements DragGestureListener
     */
    public void dragGestureRecognized(DragGestureEvent dge) {
        // svd runs parallel to names, one definition per graphable name.
        String names[] = fGIP.getGraphableNames();
        SimpleVariableDefinition[] svd = new SimpleVariableDefinition[names.length];
        StringBuffer strValue = null;
        String str = null;
        // With no names svd is empty and str stays null, and the drag still starts.
        if (names.length > 0) {
            /* join the names with comma delimiter */
            strValue = new StringBuffer(names[0]);
            svd[0] = new SimpleVariableDefinition(names[0], null, null);
            // e.g. {"x","y","z"} gives the text "x, y, z".
            for (int i = 1; i < names.length; i++) {
                if (i < names.length)
                    strValue.append(", ");
                strValue.append(names[i]);
                svd[i] = new SimpleVariableDefinition(names[i], null, null);
            }
            str = new String(strValue);
        }

        /* Create two DataFlavors, one for ML variables, one for Strings */
        Transferable[] tfc = new Transferable[2];
        // Variable list flavor first, plain string second, so targets that take either can use the
        // drag.
        tfc[0] = MLDataFlavor.encodeSimpleVariableListFlavor(svd);
        tfc[1] = new StringSelection(str);

        /*
         ** create a mixed transferable object
         */
        Transferable t = MJTransferable.getCombinedTransferable(tfc);

        /* get the cursor */
        Cursor cursor = MJDragCursorUtilities.getCursor(DnDConstants.ACTION_COPY);

        /* get the image for the cursor icon */
        Image image = WorkspaceIcon.getDefaultIcon().getImage();

        /*
         ** start the drag action
         */
        fDragSource.startDrag(dge, cursor, image, new Point(0, 0), t, this);
    }

    /** implements DragSourceListener
     */
    public void dragEnter(DragSourceDragEvent dsde) {
        Cursor currentCursor = dsde.getDragSourceContext().getCursor();
        Cursor newCursor = null;

        // A copy action with the copy cursor already set changes nothing; every other case, including a
        // copy with a different cursor falling through to default, sets the copy cursor.
        switch (dsde.getUserAction()) {
        case DnDConstants.ACTION_COPY:
            if (currentCursor.equals(MJDragCursorUtilities.getCursor(DnDConstants.ACTION_COPY))) {
                break;
            } else {
                // User must have made some change to the GUI, so...
                newCursor = MJDragCursorUtilities.getCursor(DnDConstants.ACTION_COPY);
            }
        default:
            newCursor = MJDragCursorUtilities.getCursor(DnDConstants.ACTION_COPY);
        }

        // If cursor changed, set it to the new cursor.
        if (newCursor != null) {
            dsde.getDragSourceContext().setCursor(newCursor);
        }

    }

    /** implements DragSourceListener
     * This method is invoked to signify that the Drag and Drop operation
     * is complete. The getDropSuccess() method of the
     * DragSourceDropEvent can be used to determine the
     * termination state. The getDropAction() method
     * can be used to determine which operation was performed.
     */
    public void dragDropEnd(DragSourceDropEvent dsde) {
        // nothing to do
    }

    /** implements DragSourceListener
     * This method is invoked to signify that there has been a
     * change in the Drag and Drop Gesture User Action.
     */
    public void dropActionChanged(DragSourceDragEvent dsde) {
        // nothing to do
    }

    /** implements DragSourceListener
     * This method is invoked when the drag leaves the drop site.
     */
    public void dragExit(DragSourceEvent dsde) {
        // Uses a different cursor outside drop sites; dragEnter and dragOver switch back to the
        // copy cursor on re-entry.
        dsde.getDragSourceContext().setCursor(MJDragCursorUtilities.getCursor(MJDragCursorUtilities.DefaultCopyNoDrop));
    }

    /** implements DragSourceListener
     * This method is invoked while a drag is going on.
     */
    public void dragOver(DragSourceDragEvent dsde) {
        Cursor currentCursor = dsde.getDragSourceContext().getCursor();
        Cursor newCursor = null;

        // Same rule as dragEnter, so the cursor is reasserted on every move.
        switch (dsde.getUserAction()) {
        case DnDConstants.ACTION_COPY: // (a) We are still controlling drag
            if (currentCursor.equals(MJDragCursorUtilities.getCursor(DnDConstants.ACTION_COPY))) {
                break;
            } else {
                // User must have made some change to the GUI, so...
                newCursor = MJDragCursorUtilities.getCursor(DnDConstants.ACTION_COPY);
            }
        default: // (b) any other user action
            newCursor = MJDragCursorUtilities.getCursor(DnDConstants.ACTION_COPY);
        }

        // If cursor changed, set it to the new cursor.
        if (newCursor != null) {
            dsde.getDragSourceContext().setCursor(newCursor);
        }
    }

    // DropTargetListener interface

    /** implements DropTargetListener
     */
    public void dragEnter(DropTargetDragEvent dtde) {
        // nothing to do
    }

    /** implements DropTargetListener
     */
    public void dragExit(DropTargetEvent dte) {
        // nothing to do
    }

    /** implements DropTargetListener
     */
    public void dragOver(DropTargetDragEvent dtde) {
        // Only file lists are accepted; any other flavor is rejected during the drag.
        if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            dtde.acceptDrag(DnDConstants.ACTION_COPY);
        } else {
            dtde.rejectDrag();
        }
    }

    /** implements DropTargetListener
     */
    public void drop(DropTargetDropEvent dtde) {
        try {
            if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                // The drop must be accepted before its transferable data is read.
                dtde.acceptDrop(DnDConstants.ACTION_COPY);
                Transferable t = dtde.getTransferable();
                File files[] = MJDataFlavor.decodeJavaFileListFlavor(t);
                // Each file is handled on its own: lowercase ".mat" files load silently, others
                // open in uiimport.
                for (int i = 0; i < files.length; i++) {
                    WorkspaceCommands.importDataSilentMat(files[i]);
                }
                dtde.dropComplete(true);
                return;
            }
        } catch (UnsupportedFlavorException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached for unsupported flavors and after a caught exception, including one thrown after
        // acceptDrop.
        dtde.rejectDrop();
    }

    /** implements DropTargetListener
     */
    public void dropActionChanged(DropTargetDragEvent dtde) {}

}
