/*
 * Adds a cut-off-row viewer to JTree. The mouse listener tracks the row under the pointer in
 * fViewerRow and shows the shared CellViewer when CellViewer.shouldShow allows it. The viewer then
 * asks getCellPainter for the renderer component of that row. The viewer is fetched only on first
 * enabling, and every listener method returns early while the viewer is disabled.
 */
package com.mathworks.mwswing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.event.MouseInputAdapter;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The standard tree component, with the threading checks of the other MJ components and, when
 * enabled, a {@link CellViewer} that pops up the whole of a row the tree shows cut off.
 */
public class MJTree extends JTree implements CellPainterProvider
{
    private CellViewer fCellViewer;
    private boolean fIsCellViewerEnabled;
    /**
     * This is the row last found under the mouse, or -1 for none; getCellPainter returns null when
     * it is -1.
     */
    private int fViewerRow = -1;

    public MJTree()
    {
        super();
        initialize();
    }

    public MJTree(TreeModel model)
    {
        super(model);
        initialize();
    }

    private void initialize()
    {
        if (MJUtilities.threadingChecksEnabled())
            addPropertyChangeListener(new PropertySafetyListener(this));
        MouseInputAdapter viewerListener = new CellViewerListener();
        addMouseListener(viewerListener);
        addMouseMotionListener(viewerListener);
    }

    public void setCellViewerEnabled(final boolean state)
    {
        if (state == fIsCellViewerEnabled)
            return;
        if (state && fCellViewer == null)
            fCellViewer = CellViewer.getInstance();
        // Disabling hides a pending or showing viewer but leaves fViewerRow as it is.
        if (!state && fCellViewer != null)
            hideViewer();
        fIsCellViewerEnabled = state;
    }

    public Component getCellPainter()
    {
        return (fViewerRow == -1) ? null : getCellPainter(fViewerRow);
    }

    /** The renderer component for the row, drawn as if it did not have focus. */
    private Component getCellPainter(final int row)
    {
        // The row must be one the tree currently shows, because getPathForRow has no path for any
        // other row.
        TreePath path = getPathForRow(row);
        Object value = path.getLastPathComponent();
        return getCellRenderer().getTreeCellRendererComponent(this, value, isRowSelected(row),
            isExpanded(row), getModel().isLeaf(value), row, false);
    }

    private void hideViewer()
    {
        // A show that is still pending is cancelled, while one already on screen is hidden.
        if (fCellViewer.isShowPending(this))
            fCellViewer.cancelShow();
        else if (fCellViewer.isShowing(this))
            fCellViewer.hide();
    }

    /** Shows the viewer when the mouse comes onto a row the tree shows cut off. */
    private class CellViewerListener extends MouseInputAdapter
    {
        public void mousePressed(final MouseEvent e)
        {
            // Any press cancels a pending show, whichever component it was pending for.
            if (fIsCellViewerEnabled && fCellViewer.isShowPending())
                fCellViewer.cancelShow();
        }

        public void mouseMoved(final MouseEvent e)
        {
            if (!fIsCellViewerEnabled)
                return;
            int row = getRowForLocation(e.getX(), e.getY());
            // Moving within the same row does nothing, so the viewer is not hidden and shown
            // again.
            if (row == fViewerRow)
                return;
            hideViewer();
            fViewerRow = row;
            if (row != -1) {
                Rectangle bounds = getRowBounds(row);
                Dimension preferred = getCellPainter(row).getPreferredSize();
                if (CellViewer.shouldShow(getVisibleRect(), bounds, preferred)) {
                    // Only the width comes from the renderer; the viewer keeps the row's own
                    // height.
                    preferred.height = bounds.height;
                    fCellViewer.show(MJTree.this, preferred, bounds, new Dimension(0, 0), e.getPoint());
                }
            }
        }

        public void mouseExited(final MouseEvent e)
        {
            if (!fIsCellViewerEnabled)
                return;
            // While the viewer shows this tree, the exit is handed to the viewer, since the
            // pointer may have moved onto it.
            if (fCellViewer.isShowing(MJTree.this))
                fCellViewer.mouseExitedClient();
            else {
                hideViewer();
                fViewerRow = -1;
            }
        }
    }
}
