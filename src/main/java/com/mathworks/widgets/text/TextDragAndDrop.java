package com.mathworks.widgets.text;

import com.mathworks.mwswing.datatransfer.MJDragCursorUtilities;
import com.mathworks.mwswing.datatransfer.MWMouseDragGestureRecognizer;
import com.mathworks.widgets.SyntaxTextPane;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Window;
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
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.util.TooManyListenersException;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.netbeans.editor.Analyzer;

/**
 * Class to manage drag and drop for a text pane.
 */
class TextDragAndDrop implements DragGestureListener, DragSourceListener,
        DropTargetListener {
    private JTextComponent fPane;
    private boolean fLocalDrop = false;
    private boolean fIsDragSource = false;
    private int fAction = DnDConstants.ACTION_NONE;
    private DragSource fDragSource;
    private TextMWMouseDragGestureRecognizer fTextMWMouseDragGestureRecognizer;
    private boolean fIsActive = true;

    private static class TextMWMouseDragGestureRecognizer extends MWMouseDragGestureRecognizer {
        private final TextDragAndDrop owner;
        
        TextMWMouseDragGestureRecognizer(TextDragAndDrop owner, DragSource ds, Component c, int srcActions, DragGestureListener dgl, MouseListener ml, MouseMotionListener mml) {
            super(ds, c, srcActions, dgl, ml, mml);
            this.owner = owner;
        }

        public boolean isClickInSelection(MouseEvent mouseEvent) {
            return MWCaret.isClickInSelection(mouseEvent);
        }
        
    }

    
    TextDragAndDrop(JTextComponent pane) {
        fPane = pane;

        fDragSource = DragSource.getDefaultDragSource();
        
        DropTarget dropTarget = new DropTarget(fPane, this);
        fPane.setDropTarget(dropTarget);
        MWCaret caret = (MWCaret)pane.getCaret();
        // The caret is passed as mouse and motion listener so the recognizer can forward ordinary
        // mouse events to it.
        fTextMWMouseDragGestureRecognizer = new TextMWMouseDragGestureRecognizer(this, 
                fDragSource, 
                pane, 
                DnDConstants.ACTION_COPY_OR_MOVE, 
                this,
                caret,
                caret);
    }
    
    /**
     * Method to disable drag and drop for the text pane.
     *
     * This method takes over the MouseListeners.
     */
    private void removeDragGestureRecognizer() {
        // With the drag listener gone, the caret is added directly to the pane so that clicks and
        // motion still reach it.
        fTextMWMouseDragGestureRecognizer.removeDragGestureListener(this);
        MWCaret caret = (MWCaret)fPane.getCaret();
        fPane.addMouseListener(caret);
        fPane.addMouseMotionListener(caret);
    }

    /**
     * Add drag and drop back to the text pane.
     */
    private void restoreDragGestureRecognizer() {
        try {
            fTextMWMouseDragGestureRecognizer.addDragGestureListener(this);
            MWCaret caret = (MWCaret)fPane.getCaret();
            fTextMWMouseDragGestureRecognizer.setForwardingListener(caret, caret, fPane);
        } catch (TooManyListenersException ex) {
            System.out.println("Too many listeners");
        }
    }

    /**
     * Method to enable/disable drag and drop. By default, it is enabled.
     *
     * @param flag  Whether drag and drop is enabled
     */
    public void activateDragAndDrop(boolean flag) {
        // Listeners are swapped only on a real change, so repeated calls do not register the caret
        // twice.
        if (fIsActive != flag) {
            if (flag) {
                restoreDragGestureRecognizer();
            } else {
                removeDragGestureRecognizer();
            }
        }
        fIsActive = flag;
    }
    
    /**
     * Method to determine if drag and drop is enabled.
     *
     * @return Whether drag and drop is enabled
     */
    public boolean isDragAndDropEnabled() {
        return fIsActive;
    }

    /**
     * This method is invoked by the DragGestureRecognizer to notify
     * the DragGestureListener that a gesture has occurred e.g. the
     * mouse has been clicked, and moved.
     */
    public void dragGestureRecognized(DragGestureEvent e) {
        // A drag starts only from an editable pane with drag and drop active.
        if (!fPane.isEditable() || !fIsActive) {
            return;
        }
        int action = e.getDragAction();
        if (action == DnDConstants.ACTION_COPY || action == DnDConstants.ACTION_MOVE) {
            Cursor cursor;
            switch (action) {
                case DnDConstants.ACTION_COPY :
                    cursor = MJDragCursorUtilities.getCursor(DnDConstants.ACTION_COPY);
                    break;
                case DnDConstants.ACTION_MOVE :
                    cursor = MJDragCursorUtilities.getCursor(DnDConstants.ACTION_MOVE);
                    break;
                default :
                    return;
            }
            // The dragged data is the selection at gesture time. A move later cuts or removes that
            // same selection, so it must still be in place when the drag ends.
            StringSelection transferable = new StringSelection(fPane.getSelectedText());
            try {
                e.startDrag(cursor, transferable, this);
            } catch (Exception exception) {}
        }
    }

    /**
     * This method is invoked by the DragSourceListener interface method.
     */
    public void dragEnter(DragSourceDragEvent e) {
        fIsDragSource = true;
        // fAction keeps the latest user action so that dragDropEnd knows whether to cut after a
        // drop elsewhere.
        fAction = e.getUserAction();
        Cursor newCursor = null;
        Cursor oldCursor = e.getDragSourceContext().getCursor();
        // The cursor is set only when it differs from the current one. An action that is neither
        // copy nor move shows the copy cursor.
        switch (e.getUserAction()) {
            case DnDConstants.ACTION_COPY :
                if (!oldCursor.equals(MJDragCursorUtilities.getCursor(DnDConstants.ACTION_COPY))) {
                    newCursor = MJDragCursorUtilities.getCursor(DnDConstants.ACTION_COPY);
                }
                break;
            case DnDConstants.ACTION_MOVE :
                if (!oldCursor.equals(MJDragCursorUtilities.getCursor(DnDConstants.ACTION_MOVE))) {
                    newCursor = MJDragCursorUtilities.getCursor(DnDConstants.ACTION_MOVE);
                }
                break;
            default :
                newCursor = MJDragCursorUtilities.getCursor(DnDConstants.ACTION_COPY);
        }
        if (newCursor != null) {
            e.getDragSourceContext().setCursor(newCursor);
        }
    }
    
    /**
     * This method is invoked by the DragSourceListener interface method.
     */
    public void dragExit(DragSourceEvent e) {
        e.getDragSourceContext().setCursor(MJDragCursorUtilities.getCursor(MJDragCursorUtilities.DefaultCopyNoDrop));
    }
    
    /**
     * This method is invoked by the DragSourceListener interface method.
     */
    public void dragDropEnd(DragSourceDropEvent e) {
        // A drop into this pane has already moved the text in dropIt. So the selection is cut only
        // when a move ended in another component, and cut also places it on the clipboard.
        if (e.getDropSuccess() && !fLocalDrop) {
            if (fAction == DnDConstants.ACTION_MOVE) {
                fPane.cut();
            }
        }
        // Both flags are reset for the next drag. dropIt relies on fIsDragSource to tell a drag
        // from this pane apart from a foreign one.
        fLocalDrop = false;
        fIsDragSource = false;
    }
    
    /**
     * This method is invoked by the DragSourceListener interface method.
     */
    public void dropActionChanged(DragSourceDragEvent e) {
    }
    
    /**
     * This method is invoked by the DragSourceListener interface method.
     */
    public void dragOver(DragSourceDragEvent e) {
        Cursor newCursor = null;
        // Refreshed on every move because the user may change the action while dragging.
        fAction = e.getUserAction();
        Cursor oldCursor = e.getDragSourceContext().getCursor();
        switch (e.getUserAction()) {
            case DnDConstants.ACTION_COPY :
                if (!oldCursor.equals(MJDragCursorUtilities.getCursor(DnDConstants.ACTION_COPY))) {
                    newCursor = MJDragCursorUtilities.getCursor(DnDConstants.ACTION_COPY);
                }
                break;
            case DnDConstants.ACTION_MOVE :
                if (!oldCursor.equals(MJDragCursorUtilities.getCursor(DnDConstants.ACTION_MOVE))) {
                    newCursor = MJDragCursorUtilities.getCursor(DnDConstants.ACTION_MOVE);
                }
                break;
            default :
                newCursor = MJDragCursorUtilities.getCursor(DnDConstants.ACTION_COPY);
        }
        if (newCursor != null) {
            e.getDragSourceContext().setCursor(newCursor);
        }
    }
    
    /**
     * This method is invoked by the DropTargetListener interface method.
     */
    public void dragEnter(DropTargetDragEvent dropEvent) {
        if (!fPane.isEditable()) {
			dropEvent.rejectDrag();
			return;
		}
        
		if (!isDragAndDropEnabled()) {
			dropEvent.rejectDrag();
			return;
		}

        // Only string data is accepted; both copy and move are allowed.
        if (dropEvent.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            dropEvent.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
        } else {
            dropEvent.rejectDrag();
        }
    }
    
    /**
     * This method is invoked by the DropTargetListener interface method.
     */
    public void dragOver(DropTargetDragEvent dropEvent) {
    }
    
    /**
     * This method is invoked by the DropTargetListener interface method.
     */
    public void dropActionChanged(DropTargetDragEvent dropEvent) {
    }
    
    /**
     * This method is invoked by the DropTargetListener interface method.
     */
    public void dragExit(DropTargetEvent dte) {
    }
    
    /**
     * This method is invoked by the DropTargetListener interface method.
     */
    public void drop(DropTargetDropEvent dropEvent) {
        // If the text is not editable drag and drop is not possible.
        //
        if (!fPane.isEditable()) {
            dropEvent.dropComplete(false);
            return;
        }
        // Set before reading the data so that dragDropEnd does not cut the already moved text a
        // second time.
        fLocalDrop = fIsDragSource;
        String dropText = getDropString(dropEvent);
        // A null result means getDropString has already completed or rejected the drop.
        if (dropText == null) {
            return;
        }
        Point dropLoc = dropEvent.getLocation();
        // viewToModel turns the drop point into a document offset.
        if (dropIt(dropText, fPane.viewToModel(dropLoc), dropEvent.getDropAction())) {
            dropEvent.dropComplete(true);
        } else {
            dropEvent.dropComplete(false);
        }
    }

    /**
     * Method to get the drop string from the drop transferable.
     *
     * @param   event   The drop event
     */
    private String getDropString(DropTargetDropEvent event) {
        String dropText = null;
        Transferable transferable = event.getTransferable();
        if (event.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            event.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
            try {
                dropText = (String)transferable.getTransferData(DataFlavor.stringFlavor);
            } catch (UnsupportedFlavorException e) {
                event.dropComplete(false);
                return null;
            } catch (IOException e) {
                event.dropComplete(false);
                return null;
            }
        } else {
            event.rejectDrop();
            return null;
        }
        return dropText;
    }

    /**
     * Method to perform the drop of the string.
     *
     * @param   text    The string to be dropped
     * @param   pos     The location to drop the string into the document.
     * @param   action  The action
     */
    private boolean dropIt(String text, int pos, int action) {
        boolean updated = true;

        // Do a simple insert if a copy is intended or if the text
        // is not from a drag gesture in <this> text pane.
        //
        int selStart = fPane.getSelectionStart();
        int selEnd = fPane.getSelectionEnd();
        
        // This string is what is actually going to be inserted
        int insertLength = Analyzer.convertLSToLF(text).length();
        
        // Text that was not dragged from this pane is always copied
        int dragAction = fIsDragSource ? action : DnDConstants.ACTION_COPY;
        
        try {
            if (dragAction == DnDConstants.ACTION_MOVE) { // Move selected text
                if (fPane instanceof SyntaxTextPane) {
                    ((SyntaxTextPane)fPane).startBlockEdit();
                }

                // The finally block always closes the block edit, even when insert or remove
                // throws.
                try {
                    // Inserting before removing keeps selStart and selEnd valid, because text
                    // added after the selection does not shift it. Removing first would leave pos
                    // too far right by the selection length.
                    if (pos > selEnd) {
                        fPane.getDocument().insertString(pos, text, null);
                        fPane.getDocument().remove(selStart, selEnd-selStart);
                        // be sure it's on the page
                        int pos1 = Math.min(pos, fPane.getDocument().getLength());
                        // Example: with selection 2..5 in a 10-char document and 3 chars dropped
                        // at 10, the insert gives 13 chars and the removal gives 10. The caret
                        // then lands at 10, just after the moved text.
                        fPane.setCaretPosition(pos1);
                    } else if (pos < selStart) {
                        // Removing first is fine here: pos lies before the selection and does not
                        // move. Inserting first would shift selStart and selEnd by the inserted
                        // length.
                        fPane.getDocument().remove(selStart, selEnd-selStart);
                        fPane.getDocument().insertString(pos, text, null);
                        // insertLength is used rather than text.length() because it is the length
                        // the document ends up holding. This puts the caret right after the
                        // inserted block.
                        fPane.setCaretPosition(pos+insertLength);
                    } else {
                        // dropped inside the selection: only move the caret
                        fPane.setCaretPosition(pos);
                    }
                } finally {
                    if (fPane instanceof SyntaxTextPane) {
                        ((SyntaxTextPane)fPane).endBlockEdit();
                    }
                }

            } else { // do a simple insert

                // A copy dropped inside this pane's own selection inserts nothing. A drop exactly
                // at selEnd still inserts, just after the selection.
                if (!fIsDragSource || pos >= selEnd || pos < selStart) {
                    fPane.getDocument().insertString(pos, text, null);
                    fPane.setCaretPosition(pos+insertLength);
                }
            }
		    // The drop may come from another window, so the pane's window is raised and the pane
		    // focused.
		    Window ancestor = SwingUtilities.getWindowAncestor(fPane);
		    if (ancestor != null) {
			    ancestor.toFront();
		    }
		    fPane.requestFocus();
        } catch (BadLocationException e) {
            updated = false;
        } finally {
            // Repaints whether or not the edit succeeded.
            fPane.repaint();
        }
        return updated;
    }
}
