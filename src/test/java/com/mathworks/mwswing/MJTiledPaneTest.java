package com.mathworks.mwswing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;

import org.junit.Test;

/**
 * Reshaping the tile grid: splitting, spanning and merging tiles keep the grid whole and the
 * selection on the tile the user works in.
 */
public class MJTiledPaneTest
{
    @Test
    public void splitsAndSpansKeepTheGridWhole() throws Exception
    {
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                // Two columns, three rows; the left tile of row 1 is made two rows tall.
                MJTiledPane pane = new MJTiledPane(new Dimension(2, 3));
                pane.setRowSpan(1, 0, 2);
                // Splitting the top-left tile east-west adds a column that the tall tile crosses
                // once.
                pane.splitEastWest(0, 0);
                assertEquals(new Dimension(3, 3), pane.getGridSize());
                assertEquals(new Rectangle(0, 1, 2, 2), pane.fTileCellRect[pane.fTileInCell[2][0]]);
                assertEquals(pane.fTileInCell[2][0], pane.fTileInCell[1][1]);

                // A tile on the right edge made two rows tall and then one row again.
                pane = new MJTiledPane(new Dimension(2, 2));
                pane.setRowSpan(0, 1, 2);
                pane.setRowSpan(0, 1, 1);
                assertEquals(4, pane.getTileCount());
                assertEquals(new Rectangle(1, 1, 1, 1), pane.fTileCellRect[pane.fTileInCell[1][1]]);
            }
        });
    }

    @Test
    public void selectionFollowsTheKeptTile() throws Exception
    {
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                // Merging the selected bottom-right tile of a 2-by-2 grid with the one above it.
                MJTiledPane pane = new MJTiledPane(new Dimension(2, 2));
                JLabel work = new JLabel("work");
                pane.add(work, 3);
                pane.setSelectedTile(3);
                pane.mergeNorthSouth(0, 1);
                assertEquals(1, pane.getSelectedTile());
                assertSame(work, pane.getComponentInTile(pane.getSelectedTile()));

                // Widening the selected tile keeps it selected.
                pane = new MJTiledPane(new Dimension(3, 2));
                pane.add(work, 1);
                pane.setSelectedTile(1);
                pane.setColumnSpan(0, 1, 2);
                assertEquals(1, pane.getSelectedTile());
                assertSame(work, pane.getComponentInTile(pane.getSelectedTile()));
            }
        });
    }
}
