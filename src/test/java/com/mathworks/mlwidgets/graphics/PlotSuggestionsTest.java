/*
 * Checks which plots are offered for selected variables and the commands they produce. Variables
 * go in either as name, size-string and class triples through GraphingActionFactory and
 * PlotArgDescriptor.createFromVarInfo, or directly as descriptors built by arg.
 * PlotMetadata.possibleCommandsForData turns descriptors into command descriptors, and their type,
 * label and engine command are compared. The catalog's plot signatures are looked up by display
 * name.
 */
package com.mathworks.mlwidgets.graphics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;
import com.mathworks.mlwidgets.workspace.graphics.GraphingActionFactory;
import com.mathworks.mwswing.MJAbstractAction;

import java.util.List;

import javax.swing.Action;

import org.junit.Test;

/**
 * The plot suggestions offered for selected variables, worked out from their sizes and classes.
 */
public class PlotSuggestionsTest
{
    /**
     * Descriptor with a single-element dimension array; the callers pass 1 for a vector and 2 for
     * a matrix, going by the plots each is offered.
     */
    private static PlotArgDescriptor arg(String name, int dims)
    {
        return new PlotArgDescriptor(name, new int[] {dims});
    }

    /**
     * Collects each command's type, in order, so a whole suggestion list can be compared in one
     * array assertion.
     */
    private static String[] types(PlotCommandDescriptor[] commands)
    {
        String[] types = new String[commands.length];
        for (int i = 0; i < commands.length; i++)
            types[i] = commands[i].getType();
        return types;
    }

    @Test
    public void selectedWorkspaceVariablesGiveRunnablePlotActions() throws Exception
    {
        // Log size before the action runs, used to show the action did send something.
        int before = Matlab.getLog().size();
        // One 3x4 double named M: the first action offered plots all columns and the third is
        // imagesc.
        MJAbstractAction[] actions = GraphingActionFactory.getGraphingActions(
            new String[] {"M"}, new String[] {"3x4"}, new String[] {"double"}, false);
        assertEquals("Plot all columns", actions[0].getValue(Action.NAME));
        assertEquals("imagesc (M)", actions[2].getValue(Action.NAME));
        // Running the action sends imagesc (M) and figure(gcf) together as one evalConsoleOutput
        // command, which becomes the last log entry.
        actions[2].actionPerformed(null);
        List<String> log = Matlab.getLog();
        assertEquals("engine: evalConsoleOutput imagesc (M); figure(gcf)", log.get(log.size() - 1));
        assertTrue(log.size() > before);
    }

    @Test
    public void scalarsAndTextAloneOfferNoPlots()
    {
        // A 1x1 double and a 1x5 char together produce no actions, and createFromVarInfo returns
        // null for a lone scalar rather than an empty array.
        assertEquals(0, GraphingActionFactory.getGraphingActions(
            new String[] {"a", "s"}, new String[] {"1x1", "1x5"}, new String[] {"double", "char"}, false).length);
        assertNull(PlotArgDescriptor.createFromVarInfo(
            new String[] {"a"}, new String[] {"1x1"}, new String[] {"double"}));
    }

    @Test
    public void aThreeDimensionalArrayGetsNoMatrixPlots()
    {
        PlotArgDescriptor[] args = PlotArgDescriptor.createFromVarInfo(
            new String[] {"A"}, new String[] {"2x3x4"}, new String[] {"double"});
        // A size with a third dimension, 2x3x4, yields no suggested commands.
        assertEquals(0, PlotMetadata.possibleCommandsForData(args).length);
    }

    @Test
    public void oneVectorOrOneMatrix()
    {
        // A vector gets seven single-series plots, in this fixed order.
        assertArrayEquals(new String[] {"plot", "bar", "stem", "stairs", "area", "pie", "hist"},
                          types(PlotMetadata.possibleCommandsForData(new PlotArgDescriptor[] {arg("v", 1)})));
        // With the extra true argument, the first matrix suggestion is labelled Plot selected
        // columns.
        PlotCommandDescriptor[] m = PlotMetadata.possibleCommandsForData(new PlotArgDescriptor[] {arg("M", 2)}, true);
        assertArrayEquals(new String[] {PlotCommandDescriptor.PLOT_N_SERIES, "bar", "imagesc", "contour", "surf", "mesh"}, types(m));
        assertEquals("Plot selected columns", m[0].getLabel());
        // Each command names its data source: contour, the fourth suggestion, passes M as both
        // DisplayName and ZDataSource and ends with figure(gcf).
        assertEquals("contour (M, 'DisplayName', 'M', 'ZDataSource', 'M'); figure(gcf)", m[3].getMatlabCmd());
    }

    @Test
    public void anIndependentNameBecomesTheXData()
    {
        // y is listed first, yet the vector named time becomes the x data: the label reads plot
        // (time, y) and the command sets XDataSource to time.
        PlotCommandDescriptor[] c = PlotMetadata.possibleCommandsForData(new PlotArgDescriptor[] {arg("y", 1), arg("time", 1)});
        assertEquals("plot (time, y)", c[0].getLabel());
        assertEquals("plot (time, y, 'DisplayName', 'y', 'XDataSource', 'time', 'YDataSource', 'y'); figure(gcf)",
                     c[0].getMatlabCmd());
        // T counts as independent but tImestamp does not, so the check is not a case-insensitive
        // prefix match on time.
        assertTrue(PlotMetadata.isIndependent("T"));
        assertTrue(!PlotMetadata.isIndependent("tImestamp"));
    }

    @Test
    public void manyVectorsArePlottedAsSeries()
    {
        // Of four vectors, t is taken as x, leaving 3 series plotted against it; the second
        // suggestion plots all 4 as series, and the first command draws a, then holds the axes for
        // the rest.
        PlotCommandDescriptor[] c = PlotMetadata.possibleCommandsForData(
            new PlotArgDescriptor[] {arg("a", 1), arg("t", 1), arg("b", 1), arg("d", 1)});
        assertEquals(PlotCommandDescriptor.PLOT_N_SERIES_AGAINST_T, c[0].getType());
        assertEquals("Plot 3 series vs. t", c[0].getLabel());
        assertEquals("Plot as 4 series", c[1].getLabel());
        assertTrue(c[0].getMatlabCmd().startsWith("plot (t, a, 'DisplayName', 'a', 'XDataSource', 't', 'YDataSource', 'a'); hold all; "));
        // One matrix among the vectors leaves no suggestion at all.
        assertEquals(0, PlotMetadata.possibleCommandsForData(
            new PlotArgDescriptor[] {arg("a", 1), arg("b", 2), arg("c", 1), arg("d", 1)}).length);
    }

    @Test
    public void everyPlotTypeHasASignatureUnderItsName()
    {
        // Names as the catalog lists them, including variants such as bar (stacked) whose flag is
        // part of the name.
        String[] catalogNames = {"plot", "plotyy", "area", "bar (stacked)", "barh (stacked)", "imagesc",
                                 "contourslice", "coneplot", "ezmeshc", "quiver3", "waterfall"};
        for (int i = 0; i < catalogNames.length; i++)
            assertNotNull(catalogNames[i], PlotMetadata.getPlotSignature(catalogNames[i]));
        // The stacked horizontal bar maps to the barh command plus a stacked flag.
        assertArrayEquals(new String[] {"stacked"}, PlotMetadata.getPlotSignature(PlotCommandDescriptor.BARH_STACKED).getExtraFlags());
        assertEquals("barh", PlotMetadata.getPlotSignature(PlotCommandDescriptor.BARH_STACKED).getCommand());
    }
}
