/*
 * Holds a fixed catalogue of plotting-command signatures and turns a selection of named variables
 * into candidate MATLAB command strings. The static initializer fills plotArgs once, when the
 * class loads. It keys each PlotSignature by a PlotCommandDescriptor constant, and
 * getPlotSignature and listAllSignatures read that table. possibleCommandsForData looks at how
 * many argument descriptors it receives and at the first entry of each one's dimension array, then
 * builds a label and a runnable command string for each suggestion. isIndependent decides which
 * variable goes first as the x argument, using a built-in name list, a list edited at run time and
 * a prefix rule. All state is static and shared, and the one instance exists only so the
 * initializer can call makeImageURL.
 */
package com.mathworks.mlwidgets.graphics;

import static com.mathworks.mlwidgets.graphics.PlotArgDescriptor.DependentType.DEPENDENT;
import static com.mathworks.mlwidgets.graphics.PlotArgDescriptor.DependentType.INDEPENDENT;
import static com.mathworks.mlwidgets.graphics.PlotArgDescriptor.DependentType.PRESENTATION;
import static com.mathworks.mlwidgets.graphics.PlotArgDescriptor.RequiredType.OPTIONAL;
import static com.mathworks.mlwidgets.graphics.PlotArgDescriptor.RequiredType.REQUIRED;

import java.net.URL;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Gives meta information about MATLAB plotting commands.
 */
public class PlotMetadata {
    /**
     * Maps each PlotCommandDescriptor constant to its PlotSignature. Only the static initializer
     * writes to it, so after class loading the shown code only reads it. Because it is a
     * Hashtable, it rejects null keys and null values, and a key repeated in the initializer would
     * silently replace the earlier entry.
     */
    private static  Hashtable plotArgs;
    /**
     * This is assigned before the static block runs, because Java runs static field initializers
     * and static blocks in source order. makeImageURL is an instance method, so the block needs
     * this object. If this declaration moved below the block, the field would still be null there
     * and every makeImageURL call would throw NullPointerException.
     */
    private static PlotMetadata singleton = new PlotMetadata();
    /**
     * Classpath folder that is put in front of each image file name. The leading slash makes
     * Class.getResource treat the path as absolute rather than relative to this class's package.
     * It must also stay above the static block; otherwise the concatenation in makeImageURL would
     * see null and build paths that begin with the text null.
     */
    private static String imagePath = "/com/mathworks/mlwidgets/graphics/resources/";
    /**
     * Built-in names that isIndependent treats as independent. The static block seeds this list,
     * and removeIndependentVarName can shrink it at run time. It is shared by every caller.
     */
    private static Vector independentVarNames;
    /**
     * Names added at run time through addIndependentVarName. The list starts empty, and
     * isIndependent checks it after the built-in list and before the time prefix rule.
     */
    private static Vector additionalVarNames;

    static {
        // The table must exist before any put below. Each put pairs a key with a PlotSignature
        // whose constructor takes, in order: the same key, a command name string, a first image
        // URL or null, a type image URL, an array of argument descriptors, and one or two trailing
        // booleans. Each descriptor takes a name, a second string that may be null, a description
        // from the resource bundle, REQUIRED or OPTIONAL, a DependentType, and an int array.
        plotArgs = new Hashtable();
        // The basic plot entry. Its command name is the key constant itself, and it declares an
        // optional INDEPENDENT X and a required DEPENDENT Y. X's array {1,2,0} includes 0, while
        // Y's {1,2} does not. The same X and Y descriptors, with the same arrays, recur in the
        // plot variants and the three log-axis entries below. Every bundle lookup runs during
        // class loading, so a missing key would fail initialization of the whole class.
        plotArgs.put(PlotCommandDescriptor.PLOT,
                     new PlotSignature(PlotCommandDescriptor.PLOT,
                                       PlotCommandDescriptor.PLOT,
                                       singleton.makeImageURL("plotpicker-plot.gif"),
                                       singleton.makeImageURL("plottype-plot.gif"),
                                       new PlotArgDescriptor[]{
                                              new PlotArgDescriptor("X", "X",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"),
                                                                    OPTIONAL,
                                                                    INDEPENDENT,
                                                                    new int[] {1,2,0}),
                                              new PlotArgDescriptor("Y", "Y", PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"), REQUIRED, DEPENDENT, new int[] {1,2})},
                                       true));
        // Uses the same images and descriptors as plot but is stored under its own key, with the
        // literal plot as its command name. Several table keys can therefore share one command
        // name. possibleCommandsForData attaches this key to its multi-series suggestions.
        plotArgs.put(PlotCommandDescriptor.PLOT_N_SERIES,
                     new PlotSignature(PlotCommandDescriptor.PLOT_N_SERIES,
                                       "plot",
                                       singleton.makeImageURL("plotpicker-plot.gif"),
                                       singleton.makeImageURL("plottype-plot.gif"),
                                       new PlotArgDescriptor[]{
                                              new PlotArgDescriptor("X", "X",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"),
                                                                    OPTIONAL,
                                                                    INDEPENDENT,
                                                                    new int[] {1,2,0}),
                                              new PlotArgDescriptor("Y", "Y",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"),
                                                                    REQUIRED, DEPENDENT, new int[] {1,2})},
                                       true));
        // The same descriptors again, under the key that possibleCommandsForData attaches to
        // suggestions that plot several series against one independent variable.
        plotArgs.put(PlotCommandDescriptor.PLOT_N_SERIES_AGAINST_T,
                     new PlotSignature(PlotCommandDescriptor.PLOT_N_SERIES_AGAINST_T,
                                       "plot",
                                       singleton.makeImageURL("plotpicker-plot.gif"),
                                       singleton.makeImageURL("plottype-plot.gif"),
                                       new PlotArgDescriptor[]{
                                              new PlotArgDescriptor("X", "X",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"),
                                                                    OPTIONAL,
                                                                    INDEPENDENT,
                                                                    new int[] {1,2,0}),
                                              new PlotArgDescriptor("Y", "Y",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"),
                                                                    REQUIRED, DEPENDENT, new int[] {1,2})},
                                       true));
        // Apart from its key and its literal command name, this differs from the plot entry only
        // in Y's array, which is {2} instead of {1,2}. The X descriptor, the images and the
        // trailing true are unchanged.
        plotArgs.put(PlotCommandDescriptor.PLOT_AGAINST_FIRSTCOL,
                     new PlotSignature(PlotCommandDescriptor.PLOT_AGAINST_FIRSTCOL,
                                       "plot",
                                       singleton.makeImageURL("plotpicker-plot.gif"),
                                       singleton.makeImageURL("plottype-plot.gif"),
                                        new PlotArgDescriptor[]{
                                              new PlotArgDescriptor("X", "X",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"),
                                                                    OPTIONAL,
                                                                    INDEPENDENT,
                                                                    new int[] {1,2,0}),
                                              new PlotArgDescriptor("Y", "Y",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"),
                                                                    REQUIRED, DEPENDENT, new int[] {2})},
                                       true));
        // plotyy passes null for the first image and ends with two false booleans; it is the only
        // entry in the table where both trailing booleans are false. Its four descriptors are all
        // REQUIRED. Both independent arguments use the name X and the second string X, so only
        // their bundle descriptions tell them apart. The dependent pair shares the name Y and
        // differs in its second strings, Y1 and Y2.
        plotArgs.put(PlotCommandDescriptor.PLOTYY,
                     new PlotSignature(PlotCommandDescriptor.PLOTYY,
                                       PlotCommandDescriptor.PLOTYY,
                                       null, // no one click image
                                       singleton.makeImageURL("plottype-plotyy.gif"),
                                       new PlotArgDescriptor[] {
                                           new PlotArgDescriptor("X", "X", PlotWidgetsResources.getBundle().getString("PlotMetadata.x1"), REQUIRED, INDEPENDENT, new int[] {1,2,0}),
                                           new PlotArgDescriptor("Y", "Y1", PlotWidgetsResources.getBundle().getString("PlotMetadata.y1"), REQUIRED, DEPENDENT, new int[] {1,2}),
                                           new PlotArgDescriptor("X", "X", PlotWidgetsResources.getBundle().getString("PlotMetadata.x2"), REQUIRED, INDEPENDENT, new int[] {1,2,0}),
                                           new PlotArgDescriptor("Y", "Y2", PlotWidgetsResources.getBundle().getString("PlotMetadata.y2"), REQUIRED, DEPENDENT, new int[]{1,2})
                                       },
                                       false, false));
        // semilogx, semilogy and loglog copy the plot descriptors exactly: optional X with
        // {1,2,0}, required Y with {1,2}, and a trailing true. Only the key, the command name and
        // the type image differ, and none of the three has a first image.
        plotArgs.put(PlotCommandDescriptor.SEMILOGX,
                     new PlotSignature(PlotCommandDescriptor.SEMILOGX,
                                       PlotCommandDescriptor.SEMILOGX,
                                       null, // no one click image
                                       singleton.makeImageURL("plottype-semilogx.gif"),
                                       new PlotArgDescriptor[] {
                                           new PlotArgDescriptor("X", "X", PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"), OPTIONAL, INDEPENDENT, new int[] {1,2,0}),
                                           new PlotArgDescriptor("Y", "Y", PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"), REQUIRED, DEPENDENT, new int[] {1,2})
                                       },
                                       true));
        plotArgs.put(PlotCommandDescriptor.SEMILOGY,
                     new PlotSignature(PlotCommandDescriptor.SEMILOGY,
                                       PlotCommandDescriptor.SEMILOGY,
                                       null, // no one click image
                                       singleton.makeImageURL("plottype-semilogy.gif"),
                                       new PlotArgDescriptor[] {
                                           new PlotArgDescriptor("X", "X", PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"), OPTIONAL, INDEPENDENT, new int[] {1,2,0}),
                                           new PlotArgDescriptor("Y", "Y", PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"), REQUIRED, DEPENDENT, new int[] {1,2})
                                       },
                                       true));
        plotArgs.put(PlotCommandDescriptor.LOGLOG,
                     new PlotSignature(PlotCommandDescriptor.LOGLOG,
                                       PlotCommandDescriptor.LOGLOG,
                                       null, // no one click image
                                       singleton.makeImageURL("plottype-loglog.gif"),
                                       new PlotArgDescriptor[] {
                                           new PlotArgDescriptor("X", "X", PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"), OPTIONAL, INDEPENDENT, new int[] {1,2,0}),
                                           new PlotArgDescriptor("Y", "Y", PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"), REQUIRED, DEPENDENT, new int[] {1,2})
                                       },
                                       true));
        // area differs from plot only in X's array, which is {1,2} without the trailing 0. It has
        // both images set and a trailing true.
        plotArgs.put(PlotCommandDescriptor.AREA,
                     new PlotSignature(PlotCommandDescriptor.AREA,
                                       PlotCommandDescriptor.AREA,
                                       singleton.makeImageURL("plotpicker-area.gif"),
                                       singleton.makeImageURL("plottype-area.gif"),
                                       new PlotArgDescriptor[]{
                                              new PlotArgDescriptor("X", "X",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"),
                                                                    OPTIONAL,
                                                                    INDEPENDENT,
                                                                    new int[] {1,2}),
                                              new PlotArgDescriptor("Y", "Y",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"),
                                                                    REQUIRED, DEPENDENT, new int[] {1,2})},
                                       true));
        // errorbar has four descriptors, and every array is {1}. L and U both pass null as their
        // second string. L is REQUIRED and DEPENDENT, while U is OPTIONAL and marked INDEPENDENT.
        // Code that groups arguments by DependentType will therefore place U with X rather than
        // with L.
        plotArgs.put(PlotCommandDescriptor.ERRORBAR,
                     new PlotSignature(PlotCommandDescriptor.ERRORBAR,
                                       PlotCommandDescriptor.ERRORBAR,
                                       singleton.makeImageURL("plotpicker-errorbar.gif"),
                                       singleton.makeImageURL("plottype-errorbar.gif"),
                                       new PlotArgDescriptor[]{
                                              new PlotArgDescriptor("X", "X",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"),
                                                                    OPTIONAL,
                                                                    INDEPENDENT,
                                                                    new int[] {1}),
                                              new PlotArgDescriptor("Y", "Y",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"),
                                                                    REQUIRED, DEPENDENT, new int[] {1}),
                                              new PlotArgDescriptor("L", null,
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.lower"),
                                                                    REQUIRED, DEPENDENT, new int[] {1}),
                                              new PlotArgDescriptor("U", null,
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.upper"),
                                                                    OPTIONAL,
                                                                    INDEPENDENT,
                                                                    new int[]{1})
                                              },
                                       true));
        // In plot3, X and Y are both REQUIRED and INDEPENDENT, Z is the only DEPENDENT argument,
        // and every array is {1}. No first image is given.
        plotArgs.put(PlotCommandDescriptor.PLOT3,
                     new PlotSignature(PlotCommandDescriptor.PLOT3,
                                       PlotCommandDescriptor.PLOT3,
                                       null, // no one click image
                                       singleton.makeImageURL("plottype-plot3.gif"),
                                       new PlotArgDescriptor[] {
                                           new PlotArgDescriptor("X", "X", PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"), REQUIRED, INDEPENDENT, new int[] {1}),
                                           new PlotArgDescriptor("Y", "Y", PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"), REQUIRED, INDEPENDENT, new int[] {1}),
                                           new PlotArgDescriptor("Z", "Z", PlotWidgetsResources.getBundle().getString("PlotMetadata.zdatasource"), REQUIRED, DEPENDENT, new int[] {1})
                                       },
                                       true));
        // comet reverses plot's optionality: X is required and Y is optional. It adds P, a
        // PRESENTATION argument with null second string and array {0}. Its single trailing boolean
        // is false, whereas plot's is true.
        plotArgs.put(PlotCommandDescriptor.COMET,
                     new PlotSignature(PlotCommandDescriptor.COMET,
                                       PlotCommandDescriptor.COMET,
                                       null, // no one click image
                                       singleton.makeImageURL("plottype-comet.gif"),
                                        new PlotArgDescriptor[] {
                                           new PlotArgDescriptor("X", "X", PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"), REQUIRED, INDEPENDENT, new int[] {1}),
                                           new PlotArgDescriptor("Y", "Y", PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"), OPTIONAL, DEPENDENT, new int[] {1}),
                                           new PlotArgDescriptor("P", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.taillength"), OPTIONAL, PRESENTATION, new int[] {0})
                                        },
                                       false));
        // stem has the same descriptors as area: optional X and required Y, both with {1,2}. It
        // also has both images and a trailing true.
        plotArgs.put(PlotCommandDescriptor.STEM,
                     new PlotSignature(PlotCommandDescriptor.STEM,
                                       PlotCommandDescriptor.STEM,
                                       singleton.makeImageURL("plotpicker-stem.gif"),
                                       singleton.makeImageURL("plottype-stem.gif"),
                                       new PlotArgDescriptor[]{
                                              new PlotArgDescriptor("X", "X",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"),
                                                                    OPTIONAL,
                                                                    INDEPENDENT,
                                                                    new int[] {1,2}),
                                              new PlotArgDescriptor("Y", "Y",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"),
                                                                    REQUIRED, DEPENDENT, new int[] {1,2})},
                                       true));
        // stairs repeats stem's descriptors and flags exactly; only the key and the two image
        // files change.
        plotArgs.put(PlotCommandDescriptor.STAIRS,
                     new PlotSignature(PlotCommandDescriptor.STAIRS,
                                       PlotCommandDescriptor.STAIRS,
                                       singleton.makeImageURL("plotpicker-stairs.gif"),
                                       singleton.makeImageURL("plottype-stairs.gif"),
                                       new PlotArgDescriptor[]{
                                              new PlotArgDescriptor("X", "X",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"),
                                                                    OPTIONAL,
                                                                    INDEPENDENT,
                                                                    new int[] {1,2}),
                                              new PlotArgDescriptor("Y", "Y",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"),
                                                                    REQUIRED, DEPENDENT, new int[] {1,2})},
                                       true));
        // stem3 makes both X and Y optional and INDEPENDENT with {1,2}, leaving Z as the only
        // required argument. No first image is given.
        plotArgs.put(PlotCommandDescriptor.STEM3,
                     new PlotSignature(PlotCommandDescriptor.STEM3,
                                       PlotCommandDescriptor.STEM3,
                                       null, // no one click image
                                       singleton.makeImageURL("plottype-stem3.gif"),
                                       new PlotArgDescriptor[] {
                                           new PlotArgDescriptor("X", "X", PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"), OPTIONAL, INDEPENDENT, new int[] {1,2}),
                                           new PlotArgDescriptor("Y", "Y", PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"), OPTIONAL, INDEPENDENT, new int[] {1,2}),
                                           new PlotArgDescriptor("Z", "Z", PlotWidgetsResources.getBundle().getString("PlotMetadata.zdatasource"), REQUIRED, DEPENDENT, new int[] {1,2})
                                       },
                                       true));
        // In bar, X's array is {1} while Y's is {1,2}. This asymmetry is also used by barh and by
        // both stacked entries below.
        plotArgs.put(PlotCommandDescriptor.BAR,
                     new PlotSignature(PlotCommandDescriptor.BAR,
                                       PlotCommandDescriptor.BAR,
                                       singleton.makeImageURL("plotpicker-bar.gif"),
                                       singleton.makeImageURL("plottype-bar.gif"),
                                       new PlotArgDescriptor[]{
                                              new PlotArgDescriptor("X", "X",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"),
                                                                    OPTIONAL,
                                                                    INDEPENDENT,
                                                                    new int[] {1}),
                                              new PlotArgDescriptor("Y", "Y",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"),
                                                                    REQUIRED, DEPENDENT, new int[] {1,2})},
                                       true));
        // barh copies bar's descriptors but has no first image.
        plotArgs.put(PlotCommandDescriptor.BARH,
                     new PlotSignature(PlotCommandDescriptor.BARH,
                                       PlotCommandDescriptor.BARH,
                                       null, // no one click image
                                       singleton.makeImageURL("plottype-barh.gif"),
                                       new PlotArgDescriptor[] {
                                           new PlotArgDescriptor("X", "X", PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"), OPTIONAL, INDEPENDENT, new int[] {1}),
                                           new PlotArgDescriptor("Y", "Y", PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"), REQUIRED, DEPENDENT, new int[] {1,2})
                                       },
                                       true));
        // The stacked key keeps bar as its command name and reuses bar's descriptors. Only the
        // type image separates it from the bar entry, so the key is the only way to look it up.
        plotArgs.put(PlotCommandDescriptor.BAR_STACKED,
                     new PlotSignature(PlotCommandDescriptor.BAR_STACKED,
                                       "bar",
                                       null, // no one click image
                                       singleton.makeImageURL("plottype-stackedbar.gif"),
                                       new PlotArgDescriptor[] {
                                           new PlotArgDescriptor("X", "X", PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"), OPTIONAL, INDEPENDENT, new int[] {1}),
                                           new PlotArgDescriptor("Y", "Y", PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"), REQUIRED, DEPENDENT, new int[] {1,2})
                                       },
                                       true));
        // This is the horizontal counterpart of the entry above: its command name is barh, it has
        // its own type image and no first image.
        plotArgs.put(PlotCommandDescriptor.BARH_STACKED,
                     new PlotSignature(PlotCommandDescriptor.BARH_STACKED,
                                       "barh",
                                       null, // no one click image
                                       singleton.makeImageURL("plottype-stackedbarh.gif"),
                                       new PlotArgDescriptor[] {
                                           new PlotArgDescriptor("X", "X", PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"), OPTIONAL, INDEPENDENT, new int[] {1}),
                                           new PlotArgDescriptor("Y", "Y", PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"), REQUIRED, DEPENDENT, new int[] {1,2})
                                       },
                                       true));
        // In hist, the only data argument is Y, and it is marked INDEPENDENT rather than
        // DEPENDENT. The optional PRESENTATION Bins argument has a null second string and the
        // array {0,1}, with 0 listed first. The trailing boolean is false.
        plotArgs.put(PlotCommandDescriptor.HIST,
                     new PlotSignature(PlotCommandDescriptor.HIST,
                                       PlotCommandDescriptor.HIST,
                                       singleton.makeImageURL("plotpicker-hist.gif"),
                                       singleton.makeImageURL("plottype-hist.gif"),
                                       new PlotArgDescriptor[] {
                                           new PlotArgDescriptor("Y", "Y", PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"), REQUIRED, INDEPENDENT, new int[] {1}),
                                           new PlotArgDescriptor("Bins", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.bins"), OPTIONAL, PRESENTATION, new int[] {0, 1})
                                       },
                                       false));
        // pareto takes a single required INDEPENDENT X with array {1}, has no DEPENDENT argument
        // and no first image.
        plotArgs.put(PlotCommandDescriptor.PARETO,
                     new PlotSignature(PlotCommandDescriptor.PARETO,
                                       PlotCommandDescriptor.PARETO,
                                       null, // no one-click image
                                       singleton.makeImageURL("plottype-pareto.gif"),
                                       new PlotArgDescriptor[] {
                                              new PlotArgDescriptor("X", "X",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"),
                                                                    REQUIRED, INDEPENDENT, new int[] {1})
                                       },
                                       false));
        // plotmatrix has an optional X and a required Y, both with {1}, and its trailing boolean
        // is false.
        plotArgs.put(PlotCommandDescriptor.PLOTMATRIX,
                     new PlotSignature(PlotCommandDescriptor.PLOTMATRIX,
                                       PlotCommandDescriptor.PLOTMATRIX,
                                       null, // no one-click image
                                       singleton.makeImageURL("plottype-plotmatrix.gif"),
                                       new PlotArgDescriptor[] {
                                              new PlotArgDescriptor("X", "X",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"),
                                                                    OPTIONAL,
                                                                    INDEPENDENT, new int[] {1}),
                                              new PlotArgDescriptor("Y", "Y",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"),
                                                                    REQUIRED, DEPENDENT, new int[] {1})
                                       },
                                       false));
        // In scatter, X and Y are both required. Size S ({1,0}) and color C ({1,2,0}) are optional
        // DEPENDENT arguments with null second strings, so both optional extras count as dependent
        // alongside Y.
        plotArgs.put(PlotCommandDescriptor.SCATTER,
                     new PlotSignature(PlotCommandDescriptor.SCATTER,
                                       PlotCommandDescriptor.SCATTER,
                                       singleton.makeImageURL("plotpicker-scatter.gif"),
                                       singleton.makeImageURL("plottype-scatter.gif"),
                                       new PlotArgDescriptor[] {
                                              new PlotArgDescriptor("X", "X",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"),
                                                                    REQUIRED, INDEPENDENT, new int[] {1}),
                                              new PlotArgDescriptor("Y", "Y",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"),
                                                                    REQUIRED, DEPENDENT, new int[] {1}),
                                              new PlotArgDescriptor("S", null,
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.size"),
                                                                    OPTIONAL,
                                                                    DEPENDENT,
                                                                    new int[] {1, 0}),
                                              new PlotArgDescriptor("C", null,
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.color"),
                                                                    OPTIONAL,
                                                                    DEPENDENT,
                                                                    new int[] {1,2,0})
                                       },
                                       true));
        // scatter3 adds a required DEPENDENT Z to the scatter layout. Here Y is DEPENDENT, unlike
        // plot3 where Y is INDEPENDENT. S and C keep the same arrays as in scatter.
        plotArgs.put(PlotCommandDescriptor.SCATTER3,
                     new PlotSignature(PlotCommandDescriptor.SCATTER3,
                                       PlotCommandDescriptor.SCATTER3,
                                       null, // no one-click image
                                       singleton.makeImageURL("plottype-scatter3.gif"),
                                       new PlotArgDescriptor[] {
                                              new PlotArgDescriptor("X", "X",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"),
                                                                    REQUIRED,
                                                                    INDEPENDENT,
                                                                    new int[] {1}),
                                              new PlotArgDescriptor("Y", "Y",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"),
                                                                    REQUIRED,
                                                                    DEPENDENT,
                                                                    new int[] {1}),
                                              new PlotArgDescriptor("Z", "Z",

                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.zdatasource"),
                                                                    REQUIRED,
                                                                    DEPENDENT,
                                                                    new int[] {1}),
                                              new PlotArgDescriptor("S", null,
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.size"),
                                                                    OPTIONAL,
                                                                    DEPENDENT,
                                                                    new int[] {1,0}),
                                              new PlotArgDescriptor("C", null,
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.color"),
                                                                    OPTIONAL,
                                                                    DEPENDENT,
                                                                    new int[] {1,2,0})
                                       },
                                       true));
        // spy takes a single required INDEPENDENT argument S with null second string and array
        // {1,2}.
        plotArgs.put(PlotCommandDescriptor.SPY,
                     new PlotSignature(PlotCommandDescriptor.SPY,
                                       PlotCommandDescriptor.SPY,
                                       null, // no one-click image
                                       singleton.makeImageURL("plottype-spy.gif"),
                                       new PlotArgDescriptor[]{
                                           new PlotArgDescriptor("S", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.smatrix"), REQUIRED, INDEPENDENT, new int[] {1,2})
                                       },
                                       false));
        // pie takes one required INDEPENDENT X with {1}. It has both images set and a trailing
        // false.
        plotArgs.put(PlotCommandDescriptor.PIE,
                     new PlotSignature(PlotCommandDescriptor.PIE,
                                       PlotCommandDescriptor.PIE,
                                       singleton.makeImageURL("plotpicker-pie.gif"),
                                       singleton.makeImageURL("plottype-pie.gif"),
                                       new PlotArgDescriptor[] {
                                              new PlotArgDescriptor("X", "X",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"),
                                                                    REQUIRED, INDEPENDENT, new int[] {1})
                                       },
                                       false));
        // pie3 has the same single-X layout as pie but no first image.
        plotArgs.put(PlotCommandDescriptor.PIE3,
                     new PlotSignature(PlotCommandDescriptor.PIE3,
                                       PlotCommandDescriptor.PIE3,
                                       null, // no one-click image
                                       singleton.makeImageURL("plottype-pie3.gif"),
                                       new PlotArgDescriptor[]{
                                           new PlotArgDescriptor("X", "X",
                                                                 PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"),
                                                                 REQUIRED,
                                                                 INDEPENDENT,
                                                                 new int[] {1})
                                       },
                                       false));
        // polar uses the names Theta and Rho for both the name and the second string. Both are
        // required, and both arrays are {1}.
        plotArgs.put(PlotCommandDescriptor.POLAR,
                     new PlotSignature(PlotCommandDescriptor.POLAR,
                                       PlotCommandDescriptor.POLAR,
                                       null, // no one-click image
                                       singleton.makeImageURL("plottype-polar.gif"),
                                       new PlotArgDescriptor[]{
                                         new PlotArgDescriptor("Theta", "Theta",
                                                               PlotWidgetsResources.getBundle().getString("PlotMetadata.thetadatasource"),
                                                               REQUIRED,
                                                               INDEPENDENT,
                                                               new int[] {1}),
                                         new PlotArgDescriptor("Rho", "Rho",
                                                               PlotWidgetsResources.getBundle().getString("PlotMetadata.rhodatasource"),
                                                               REQUIRED,
                                                               DEPENDENT,
                                                               new int[] {1})
                                       },
                                       false));
        // rose pairs a required Theta with the same optional Bins PRESENTATION descriptor that
        // hist uses, array {0,1}.
        plotArgs.put(PlotCommandDescriptor.ROSE,
                     new PlotSignature(PlotCommandDescriptor.ROSE,
                                       PlotCommandDescriptor.ROSE,
                                       null, // no one-click image
                                       singleton.makeImageURL("plottype-rose.gif"),
                                       new PlotArgDescriptor[]{
                                         new PlotArgDescriptor("Theta", "Theta", PlotWidgetsResources.getBundle().getString("PlotMetadata.thetadatasource"), REQUIRED, INDEPENDENT, new int[] {1}),
                                              new PlotArgDescriptor("Bins", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.bins"), OPTIONAL, PRESENTATION, new int[] {0, 1})
                                       },
                                       false));
        // compass names its arguments U and V but passes Theta and Rho as their second strings. U
        // is optional with {1}, and V is required with {1,2}.
        plotArgs.put(PlotCommandDescriptor.COMPASS,
                     new PlotSignature(PlotCommandDescriptor.COMPASS,
                                       PlotCommandDescriptor.COMPASS,
                                       null, // no one-click image
                                       singleton.makeImageURL("plottype-compass.gif"),
                                       new PlotArgDescriptor[]{
                                              new PlotArgDescriptor("U", "Theta",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.udatasource"),
                                                                    OPTIONAL,
                                                                    INDEPENDENT,
                                                                    new int[] {1}),
                                              new PlotArgDescriptor("V", "Rho",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.vdatasource"),
                                                                    REQUIRED,
                                                                    DEPENDENT,
                                                                    new int[] {1,2})
                                       },
                                       false));
        // In contour, X and Y are optional and INDEPENDENT with {1,2}. Z is required with {2} and
        // a null second string, and V is an optional PRESENTATION argument with {1}. The entry
        // ends with true, false.
        plotArgs.put(PlotCommandDescriptor.CONTOUR,
                     new PlotSignature(PlotCommandDescriptor.CONTOUR,
                                       PlotCommandDescriptor.CONTOUR,
                                       singleton.makeImageURL("plotpicker-contour.gif"),
                                       singleton.makeImageURL("plottype-contour.gif"),
                                       new PlotArgDescriptor[] {
                                           new PlotArgDescriptor("X", "X", PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"), OPTIONAL, INDEPENDENT, new int[] {1,2}),
                                           new PlotArgDescriptor("Y", "Y", PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"), OPTIONAL, INDEPENDENT, new int[] {1,2}),
                                           new PlotArgDescriptor("Z", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.zdatasource"),
                                                                 REQUIRED, DEPENDENT, new int[] {2}),
                                           new PlotArgDescriptor("V", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.valueswithlines"), OPTIONAL, PRESENTATION, new int[] {1})
                                       },
                                       true, false));
        // contourf matches contour, including the true, false pair, but has no first image.
        plotArgs.put(PlotCommandDescriptor.CONTOURF,
                     new PlotSignature(PlotCommandDescriptor.CONTOURF,
                                       PlotCommandDescriptor.CONTOURF,
                                       null, // no one-click image
                                       singleton.makeImageURL("plottype-contourf.gif"),
                                       new PlotArgDescriptor[] {
                                           new PlotArgDescriptor("X", "X", PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"), OPTIONAL, INDEPENDENT, new int[] {1,2}),
                                           new PlotArgDescriptor("Y", "Y", PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"), OPTIONAL, INDEPENDENT, new int[] {1,2}),
                                           new PlotArgDescriptor("Z", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.zdatasource"), REQUIRED, DEPENDENT, new int[] {2}),
                                           new PlotArgDescriptor("V", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.valueswithlines"), OPTIONAL, PRESENTATION, new int[] {1})
                                       },
                                       true, false));
        // contour3 matches contour except that it has no first image and its trailing pair is
        // false, false.
        plotArgs.put(PlotCommandDescriptor.CONTOUR3,
                     new PlotSignature(PlotCommandDescriptor.CONTOUR3,
                                       PlotCommandDescriptor.CONTOUR3,
                                       null, // no one-click image
                                       singleton.makeImageURL("plottype-contour3.gif"),
                                       new PlotArgDescriptor[] {
                                           new PlotArgDescriptor("X", "X", PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"), OPTIONAL, INDEPENDENT, new int[] {1,2}),
                                           new PlotArgDescriptor("Y", "Y", PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"), OPTIONAL, INDEPENDENT, new int[] {1,2}),
                                           new PlotArgDescriptor("Z", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.zdatasource"), REQUIRED, DEPENDENT, new int[] {2}),
                                           new PlotArgDescriptor("V", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.valueswithlines"), OPTIONAL, PRESENTATION, new int[] {1})
                                       },
                                       false, false));
        // image has optional X and Y with {1} and a required DEPENDENT C whose array is {2,3,1}.
        // Its trailing boolean is false.
        plotArgs.put(PlotCommandDescriptor.IMAGE,
                     new PlotSignature(PlotCommandDescriptor.IMAGE,
                                       PlotCommandDescriptor.IMAGE,
                                       singleton.makeImageURL("plotpicker-image.gif"),
                                       singleton.makeImageURL("plottype-image.gif"),
                                       new PlotArgDescriptor[]{
                                              new PlotArgDescriptor("X", "X",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"),
                                                                    OPTIONAL,
                                                                    INDEPENDENT,
                                                                    new int[] {1}),
                                              new PlotArgDescriptor("Y", "Y",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"),
                                                                    OPTIONAL,
                                                                    INDEPENDENT,
                                                                    new int[] {1}),
                                              new PlotArgDescriptor("C", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.color"), REQUIRED, DEPENDENT, new int[] {2,3,1})
                                       },
                                       false));
        // imagesc reuses image's first image file, plotpicker-image.gif, with a type image of its
        // own. Its descriptors are identical to image's.
        plotArgs.put(PlotCommandDescriptor.IMAGESC,
                     new PlotSignature(PlotCommandDescriptor.IMAGESC,
                                       PlotCommandDescriptor.IMAGESC,
                                       singleton.makeImageURL("plotpicker-image.gif"),
                                       singleton.makeImageURL("plottype-imagesc.gif"),
                                       new PlotArgDescriptor[]{
                                              new PlotArgDescriptor("X", "X",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"),
                                                                    OPTIONAL,
                                                                    INDEPENDENT,
                                                                    new int[] {1}),
                                              new PlotArgDescriptor("Y", "Y",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"),
                                                                    OPTIONAL,
                                                                    INDEPENDENT,
                                                                    new int[] {1}),
                                              new PlotArgDescriptor("C", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.color"), REQUIRED, DEPENDENT, new int[] {2,3,1})
                                       },
                                       false));
        // pcolor has the same three descriptors as image but no first image.
        plotArgs.put(PlotCommandDescriptor.PCOLOR,
                     new PlotSignature(PlotCommandDescriptor.PCOLOR,
                                       PlotCommandDescriptor.PCOLOR,
                                       null, // no one-click image
                                       singleton.makeImageURL("plottype-pcolor.gif"),
                                       new PlotArgDescriptor[]{
                                              new PlotArgDescriptor("X", "X",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"),
                                                                    OPTIONAL,
                                                                    INDEPENDENT,
                                                                    new int[] {1}),
                                              new PlotArgDescriptor("Y", "Y",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"),
                                                                    OPTIONAL,
                                                                    INDEPENDENT,
                                                                    new int[] {1}),
                                              new PlotArgDescriptor("C", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.color"), REQUIRED, DEPENDENT, new int[] {2,3,1})
                                       },
                                       false));
        // In surf, X and Y are optional with {1,2}, Z is required with {2}, and the optional color
        // C is DEPENDENT with {2}. The trailing boolean is true.
        plotArgs.put(PlotCommandDescriptor.SURF,
                     new PlotSignature(PlotCommandDescriptor.SURF,
                                       PlotCommandDescriptor.SURF,
                                       singleton.makeImageURL("plotpicker-surf.gif"),
                                       singleton.makeImageURL("plottype-surf.gif"),
                                       new PlotArgDescriptor[]{
                                              new PlotArgDescriptor("X", "X",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"),
                                                                    OPTIONAL,
                                                                    INDEPENDENT,
                                                                    new int[] {1,2}),
                                              new PlotArgDescriptor("Y", "Y",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"),
                                                                    OPTIONAL,
                                                                    INDEPENDENT, new int[] {1,2}),
                                              new PlotArgDescriptor("Z", "Z",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.zdatasource"),
                                                                    REQUIRED,
                                                                    DEPENDENT,
                                                                    new int[] {2}),
                                            new PlotArgDescriptor("C", null,
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.color"),
                                                                    OPTIONAL,
                                                                    DEPENDENT,
                                                                    new int[] {2})
                                       },
                                       true));
        // surfc copies surf's descriptors and trailing true but has no first image.
        plotArgs.put(PlotCommandDescriptor.SURFC,
                     new PlotSignature(PlotCommandDescriptor.SURFC,
                                       PlotCommandDescriptor.SURFC,
                                       null, // no one-click image
                                       singleton.makeImageURL("plottype-surfc.gif"),
                                       new PlotArgDescriptor[] {
                                           new PlotArgDescriptor("X", "X", PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"), OPTIONAL, INDEPENDENT, new int[] {1,2}),
                                           new PlotArgDescriptor("Y", "Y", PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"), OPTIONAL, INDEPENDENT, new int[] {1,2}),
                                           new PlotArgDescriptor("Z", "Z", PlotWidgetsResources.getBundle().getString("PlotMetadata.zdatasource"), REQUIRED, DEPENDENT, new int[] {2}),
                                           new PlotArgDescriptor("C", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.color"), OPTIONAL, DEPENDENT, new int[] {2})
                                       },
                                       true));
        // surfl replaces surf's color argument with an optional PRESENTATION S that has array
        // {2,3}. Its trailing boolean is false.
        plotArgs.put(PlotCommandDescriptor.SURFL,
                     new PlotSignature(PlotCommandDescriptor.SURFL,
                                       PlotCommandDescriptor.SURFL,
                                       null, // no one-click image
                                       singleton.makeImageURL("plottype-surfl.gif"),
                                       new PlotArgDescriptor[] {
                                           new PlotArgDescriptor("X", "X", PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"), OPTIONAL, INDEPENDENT, new int[] {1,2}),
                                           new PlotArgDescriptor("Y", "Y", PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"), OPTIONAL, INDEPENDENT, new int[] {1,2}),
                                           new PlotArgDescriptor("Z", "Z", PlotWidgetsResources.getBundle().getString("PlotMetadata.zdatasource"), REQUIRED, DEPENDENT, new int[] {2}),
                                           new PlotArgDescriptor("S", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.lightsource"), OPTIONAL, PRESENTATION, new int[] {2,3})
                                       },
                                       false));
        // mesh has exactly surf's descriptors but ends with false instead of true. It has both
        // images.
        plotArgs.put(PlotCommandDescriptor.MESH,
                     new PlotSignature(PlotCommandDescriptor.MESH,
                                       PlotCommandDescriptor.MESH,
                                       singleton.makeImageURL("plotpicker-mesh.gif"),
                                       singleton.makeImageURL("plottype-mesh.gif"),
                                       new PlotArgDescriptor[]{
                                              new PlotArgDescriptor("X", "X",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"),
                                                                    OPTIONAL,
                                                                    INDEPENDENT, new int[] {1,2}),
                                              new PlotArgDescriptor("Y", "Y",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"),
                                                                    OPTIONAL,
                                                                    INDEPENDENT, new int[] {1,2}),
                                              new PlotArgDescriptor("Z", "Z",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.zdatasource"),
                                                                    REQUIRED, DEPENDENT, new int[] {2}),
                                            new PlotArgDescriptor("C", null,
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.color"),
                                                                    OPTIONAL,
                                                                    DEPENDENT, new int[] {2})
                                       },
                                       false));
        // meshc copies mesh's descriptors, with no first image and a trailing false.
        plotArgs.put(PlotCommandDescriptor.MESHC,
                     new PlotSignature(PlotCommandDescriptor.MESHC,
                                       PlotCommandDescriptor.MESHC,
                                       null, // no one-click image
                                       singleton.makeImageURL("plottype-meshc.gif"),
                                       new PlotArgDescriptor[] {
                                           new PlotArgDescriptor("X", "X", PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"), OPTIONAL, INDEPENDENT, new int[] {1,2}),
                                           new PlotArgDescriptor("Y", "Y", PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"), OPTIONAL, INDEPENDENT, new int[] {1,2}),
                                           new PlotArgDescriptor("Z", "Z", PlotWidgetsResources.getBundle().getString("PlotMetadata.zdatasource"), REQUIRED, DEPENDENT, new int[] {2}),
                                           new PlotArgDescriptor("C", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.color"), OPTIONAL, DEPENDENT, new int[] {2})
                                       },
                                       false));
        // meshz is identical to meshc apart from its key, command name and type image.
        plotArgs.put(PlotCommandDescriptor.MESHZ,
                     new PlotSignature(PlotCommandDescriptor.MESHZ,
                                       PlotCommandDescriptor.MESHZ,
                                       null, // no one-click image
                                       singleton.makeImageURL("plottype-meshz.gif"),
                                       new PlotArgDescriptor[] {
                                           new PlotArgDescriptor("X", "X", PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"), OPTIONAL, INDEPENDENT, new int[] {1,2}),
                                           new PlotArgDescriptor("Y", "Y", PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"), OPTIONAL, INDEPENDENT, new int[] {1,2}),
                                           new PlotArgDescriptor("Z", "Z", PlotWidgetsResources.getBundle().getString("PlotMetadata.zdatasource"), REQUIRED, DEPENDENT, new int[] {2}),
                                           new PlotArgDescriptor("C", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.color"), OPTIONAL, DEPENDENT, new int[] {2})
                                       },
                                       false));
        // waterfall repeats the mesh descriptors and the trailing false, with no first image.
        plotArgs.put(PlotCommandDescriptor.WATERFALL,
                     new PlotSignature(PlotCommandDescriptor.WATERFALL,
                                       PlotCommandDescriptor.WATERFALL,
                                       null, // no one-click image
                                       singleton.makeImageURL("plottype-waterfall.gif"),
                                       new PlotArgDescriptor[]{
                                              new PlotArgDescriptor("X", "X",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"),
                                                                    OPTIONAL,
                                                                    INDEPENDENT,
                                                                    new int[] {1,2}),
                                              new PlotArgDescriptor("Y", "Y",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"),
                                                                    OPTIONAL,
                                                                    INDEPENDENT, new int[] {1,2}),
                                              new PlotArgDescriptor("Z", "Z",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.zdatasource"),
                                                                    REQUIRED,
                                                                    DEPENDENT,
                                                                    new int[] {2}),
                                            new PlotArgDescriptor("C", null,
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.color"),
                                                                    OPTIONAL,
                                                                    DEPENDENT,
                                                                    new int[] {2})
                                       },
                                       false));
        // ribbon has only two descriptors, an optional X and a required Y, both with {1,2}, and
        // its trailing boolean is false.
        plotArgs.put(PlotCommandDescriptor.RIBBON,
                     new PlotSignature(PlotCommandDescriptor.RIBBON,
                                       PlotCommandDescriptor.RIBBON,
                                       null, // no one-click image
                                       singleton.makeImageURL("plottype-ribbon.gif"),
                                       new PlotArgDescriptor[] {
                                           new PlotArgDescriptor("X", "X", PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"), OPTIONAL, INDEPENDENT, new int[] {1,2}),
                                           new PlotArgDescriptor("Y", "Y", PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"), REQUIRED, DEPENDENT, new int[] {1,2})
                                       },
                                       false));
        // From here on, the volume entries use {3} for X, Y, Z and the data arrays. slice's slice
        // positions Sx, Sy and Sz are REQUIRED PRESENTATION arguments. Their second strings are X,
        // Y and Z, and their arrays are {0,1,2}. The entry ends with false, true, the pair shared
        // by all of these volume entries.
        plotArgs.put(PlotCommandDescriptor.SLICE,
                     new PlotSignature(PlotCommandDescriptor.SLICE,
                                       PlotCommandDescriptor.SLICE,
                                       null, // no one-click image
                                       singleton.makeImageURL("plottype-slice.gif"),
                                        new PlotArgDescriptor[] {
                                          new PlotArgDescriptor("X", "X", PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"), OPTIONAL, INDEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("Y", "Y", PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"), OPTIONAL, INDEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("Z", "Z", PlotWidgetsResources.getBundle().getString("PlotMetadata.zdatasource"), OPTIONAL, INDEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("V", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.vdatasource"), REQUIRED, DEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("Sx", "X",  PlotWidgetsResources.getBundle().getString("PlotMetadata.slicex"), REQUIRED, PRESENTATION, new int[] {0,1,2}),
                                          new PlotArgDescriptor("Sy", "Y", PlotWidgetsResources.getBundle().getString("PlotMetadata.slicey"), REQUIRED, PRESENTATION, new int[] {0,1,2}),
                                          new PlotArgDescriptor("Sz", "Z", PlotWidgetsResources.getBundle().getString("PlotMetadata.slicez"), REQUIRED, PRESENTATION, new int[] {0,1,2})
                                       },
                                       false, true));
        // contourslice matches slice except that the slice-position arrays are {1,2}, without 0.
        plotArgs.put(PlotCommandDescriptor.CONTOURSLICE,
                     new PlotSignature(PlotCommandDescriptor.CONTOURSLICE,
                                       PlotCommandDescriptor.CONTOURSLICE,
                                       null, // no one-click image
                                       singleton.makeImageURL("plottype-contourslice.gif"),
                                       new PlotArgDescriptor[] {
                                          new PlotArgDescriptor("X", "X", PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"), OPTIONAL, INDEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("Y", "Y", PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"), OPTIONAL, INDEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("Z", "Z", PlotWidgetsResources.getBundle().getString("PlotMetadata.zdatasource"), OPTIONAL, INDEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("V", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.vdatasource"), REQUIRED, DEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("Sx", "X", PlotWidgetsResources.getBundle().getString("PlotMetadata.slicex"), REQUIRED, PRESENTATION, new int[] {1,2}),
                                          new PlotArgDescriptor("Sy", "Y", PlotWidgetsResources.getBundle().getString("PlotMetadata.slicey"), REQUIRED, PRESENTATION, new int[] {1,2}),
                                          new PlotArgDescriptor("Sz", "Z", PlotWidgetsResources.getBundle().getString("PlotMetadata.slicez"), REQUIRED, PRESENTATION, new int[] {1,2})
                                       },
                                       false, true));
        // streamslice takes three vector-component arguments, U, V and W, where W is optional. Its
        // slice positions are optional, unlike slice and contourslice where they are required.
        plotArgs.put(PlotCommandDescriptor.STREAMSLICE,
                     new PlotSignature(PlotCommandDescriptor.STREAMSLICE,
                                       PlotCommandDescriptor.STREAMSLICE,
                                       null, // no one-click image
                                       singleton.makeImageURL("plottype-streamslice.gif"),
                                       new PlotArgDescriptor[] {
                                          new PlotArgDescriptor("X", "X", PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"), OPTIONAL, INDEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("Y", "Y", PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"), OPTIONAL, INDEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("Z", "Z", PlotWidgetsResources.getBundle().getString("PlotMetadata.zdatasource"), OPTIONAL, INDEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("U", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.udatasource"), REQUIRED, DEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("V", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.vdatasource"), REQUIRED, DEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("W", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.wdatasource"), OPTIONAL, DEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("Sx", "X", PlotWidgetsResources.getBundle().getString("PlotMetadata.slicex"), OPTIONAL, PRESENTATION, new int[] {0,1,2}),
                                          new PlotArgDescriptor("Sy", "Y", PlotWidgetsResources.getBundle().getString("PlotMetadata.slicey"), OPTIONAL, PRESENTATION, new int[] {0,1,2}),
                                          new PlotArgDescriptor("Sz", "Z", PlotWidgetsResources.getBundle().getString("PlotMetadata.slicez"), OPTIONAL, PRESENTATION, new int[] {0,1,2})
                                       },
                                       false, true));
        // streamline uses STARTX, STARTY and STARTZ with {3} as PRESENTATION arguments. STARTZ and
        // W are optional, while STARTX and STARTY are required.
        plotArgs.put(PlotCommandDescriptor.STREAMLINE,
                     new PlotSignature(PlotCommandDescriptor.STREAMLINE,
                                       PlotCommandDescriptor.STREAMLINE,
                                       null, // no one-click image
                                       singleton.makeImageURL("plottype-streamline.gif"),
                                       new PlotArgDescriptor[] {
                                          new PlotArgDescriptor("X", "X", PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"), OPTIONAL, INDEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("Y", "Y", PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"), OPTIONAL, INDEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("Z", "Z", PlotWidgetsResources.getBundle().getString("PlotMetadata.zdatasource"), OPTIONAL, INDEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("U", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.udatasource"), REQUIRED, DEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("V", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.vdatasource"), REQUIRED, DEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("W", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.wdatasource"), OPTIONAL, DEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("STARTX", "X", PlotWidgetsResources.getBundle().getString("PlotMetadata.startx"), REQUIRED, PRESENTATION, new int[] {3}),
                                          new PlotArgDescriptor("STARTY", "Y", PlotWidgetsResources.getBundle().getString("PlotMetadata.starty"), REQUIRED, PRESENTATION, new int[] {3}),
                                          new PlotArgDescriptor("STARTZ", "Z", PlotWidgetsResources.getBundle().getString("PlotMetadata.startz"), OPTIONAL, PRESENTATION, new int[] {3})
                                       },
                                       false, true));
        // streamribbon makes W and all three start arguments required; this is the only difference
        // from streamline.
        plotArgs.put(PlotCommandDescriptor.STREAMRIBBON,
                     new PlotSignature(PlotCommandDescriptor.STREAMRIBBON,
                                       PlotCommandDescriptor.STREAMRIBBON,
                                       null, // no one-click image
                                       singleton.makeImageURL("plottype-streamribbon.gif"),
                                       new PlotArgDescriptor[] {
                                          new PlotArgDescriptor("X", "X", PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"), OPTIONAL, INDEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("Y", "Y", PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"), OPTIONAL, INDEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("Z", "Z", PlotWidgetsResources.getBundle().getString("PlotMetadata.zdatasource"), OPTIONAL, INDEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("U", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.udatasource"), REQUIRED, DEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("V", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.vdatasource"), REQUIRED, DEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("W", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.wdatasource"), REQUIRED, DEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("STARTX", "X", PlotWidgetsResources.getBundle().getString("PlotMetadata.startx"), REQUIRED, PRESENTATION, new int[] {3}),
                                          new PlotArgDescriptor("STARTY", "Y", PlotWidgetsResources.getBundle().getString("PlotMetadata.starty"), REQUIRED, PRESENTATION, new int[] {3}),
                                          new PlotArgDescriptor("STARTZ", "Z", PlotWidgetsResources.getBundle().getString("PlotMetadata.startz"), REQUIRED, PRESENTATION, new int[] {3})
                                       },
                                       false, true));
        // streamtube has exactly streamribbon's descriptors and flags; only the key, command name
        // and type image differ.
        plotArgs.put(PlotCommandDescriptor.STREAMTUBE,
                     new PlotSignature(PlotCommandDescriptor.STREAMTUBE,
                                       PlotCommandDescriptor.STREAMTUBE,
                                       null, // no one-click image
                                       singleton.makeImageURL("plottype-streamtube.gif"),
                                       new PlotArgDescriptor[] {
                                          new PlotArgDescriptor("X", "X", PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"), OPTIONAL, INDEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("Y", "Y", PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"), OPTIONAL, INDEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("Z", "Z", PlotWidgetsResources.getBundle().getString("PlotMetadata.zdatasource"), OPTIONAL, INDEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("U", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.udatasource"), REQUIRED, DEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("V", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.vdatasource"), REQUIRED, DEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("W", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.wdatasource"), REQUIRED, DEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("STARTX", "X", PlotWidgetsResources.getBundle().getString("PlotMetadata.startx"), REQUIRED, PRESENTATION, new int[] {3}),
                                          new PlotArgDescriptor("STARTY", "Y", PlotWidgetsResources.getBundle().getString("PlotMetadata.starty"), REQUIRED, PRESENTATION, new int[] {3}),
                                          new PlotArgDescriptor("STARTZ", "Z", PlotWidgetsResources.getBundle().getString("PlotMetadata.startz"), REQUIRED, PRESENTATION, new int[] {3})
                                       },
                                       false, true));
        // coneplot follows the streamtube layout but replaces the start arguments with Cx, Cy and
        // Cz. All of them are required, with second strings X, Y and Z.
        plotArgs.put(PlotCommandDescriptor.CONEPLOT,
                     new PlotSignature(PlotCommandDescriptor.CONEPLOT,
                                       PlotCommandDescriptor.CONEPLOT,
                                       null, // no one-click image
                                       singleton.makeImageURL("plottype-coneplot.gif"),
                                       new PlotArgDescriptor[] {
                                          new PlotArgDescriptor("X", "X", PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"), OPTIONAL, INDEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("Y", "Y", PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"), OPTIONAL, INDEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("Z", "Z", PlotWidgetsResources.getBundle().getString("PlotMetadata.zdatasource"), OPTIONAL, INDEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("U", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.udatasource"), REQUIRED, DEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("V", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.vdatasource"), REQUIRED, DEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("W", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.wdatasource"), REQUIRED, DEPENDENT, new int[] {3}),
                                          new PlotArgDescriptor("Cx", "X", PlotWidgetsResources.getBundle().getString("PlotMetadata.conex"), REQUIRED, PRESENTATION, new int[] {3}),
                                          new PlotArgDescriptor("Cy", "Y", PlotWidgetsResources.getBundle().getString("PlotMetadata.coney"), REQUIRED, PRESENTATION, new int[] {3}),
                                          new PlotArgDescriptor("Cz", "Z", PlotWidgetsResources.getBundle().getString("PlotMetadata.conez"), REQUIRED, PRESENTATION, new int[] {3})
                                       },
                                       false, true));
        // feather takes U and V with null second strings. U is optional and INDEPENDENT with {1},
        // and V is required and DEPENDENT with {1,2}.
        plotArgs.put(PlotCommandDescriptor.FEATHER,
                     new PlotSignature(PlotCommandDescriptor.FEATHER,
                                       PlotCommandDescriptor.FEATHER,
                                       null, // no one-click image
                                       singleton.makeImageURL("plottype-feather.gif"),
                                       new PlotArgDescriptor[] {
                                           new PlotArgDescriptor("U", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.udatasource"), OPTIONAL, INDEPENDENT, new int[] {1}),
                                           new PlotArgDescriptor("V", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.vdatasource"), REQUIRED, DEPENDENT, new int[] {1, 2})
                                       },
                                       false));
        // quiver gives all four descriptors the array {1,2}. X and Y are optional and INDEPENDENT,
        // while U and V are required and DEPENDENT. Both images are set, and the trailing boolean
        // is true.
        plotArgs.put(PlotCommandDescriptor.QUIVER,
                     new PlotSignature(PlotCommandDescriptor.QUIVER,
                                       PlotCommandDescriptor.QUIVER,
                                       singleton.makeImageURL("plotpicker-quiver.gif"),
                                       singleton.makeImageURL("plottype-quiver.gif"),
                                       new PlotArgDescriptor[]{
                                         new PlotArgDescriptor("X", "X",
                                                               PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"),
                                                               OPTIONAL,
                                                               INDEPENDENT,
                                                               new int[] {1,2}),
                                         new PlotArgDescriptor("Y", "Y",
                                                               PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"),
                                                               OPTIONAL,
                                                               INDEPENDENT,
                                                               new int[] {1,2}),
                                         new PlotArgDescriptor("U", null,
                                                               PlotWidgetsResources.getBundle().getString("PlotMetadata.udatasource"),
                                                               REQUIRED,
                                                               DEPENDENT,
                                                               new int[] {1,2}),
                                         new PlotArgDescriptor("V", null,
                                                               PlotWidgetsResources.getBundle().getString("PlotMetadata.vdatasource"),
                                                               REQUIRED,
                                                               DEPENDENT,
                                                               new int[] {1,2})
                                       },
                                       true));
        // quiver3 adds a required Z that is marked INDEPENDENT and a required DEPENDENT W. All six
        // arrays are {1,2}.
        plotArgs.put(PlotCommandDescriptor.QUIVER3,
                     new PlotSignature(PlotCommandDescriptor.QUIVER3,
                                       PlotCommandDescriptor.QUIVER3,
                                       null, // no one-click image
                                       singleton.makeImageURL("plottype-quiver3.gif"),
                                       new PlotArgDescriptor[]{
                                         new PlotArgDescriptor("X", "X",
                                                               PlotWidgetsResources.getBundle().getString("PlotMetadata.xdatasource"),
                                                               OPTIONAL,
                                                               INDEPENDENT,
                                                               new int[] {1,2}),
                                         new PlotArgDescriptor("Y", "Y",
                                                               PlotWidgetsResources.getBundle().getString("PlotMetadata.ydatasource"),
                                                               OPTIONAL,
                                                               INDEPENDENT,
                                                               new int[] {1,2}),
                                         new PlotArgDescriptor("Z", "Z",
                                                               PlotWidgetsResources.getBundle().getString("PlotMetadata.zdatasource"),
                                                               REQUIRED,
                                                               INDEPENDENT,
                                                               new int[] {1,2}),
                                         new PlotArgDescriptor("U", null,
                                                               PlotWidgetsResources.getBundle().getString("PlotMetadata.udatasource"),
                                                               REQUIRED,
                                                               DEPENDENT,
                                                               new int[] {1,2}),
                                         new PlotArgDescriptor("V", null,
                                                               PlotWidgetsResources.getBundle().getString("PlotMetadata.vdatasource"),
                                                               REQUIRED,
                                                               DEPENDENT,
                                                               new int[] {1,2}),
                                         new PlotArgDescriptor("W", null,
                                                               PlotWidgetsResources.getBundle().getString("PlotMetadata.wdatasource"),
                                                               REQUIRED,
                                                               DEPENDENT,
                                                               new int[] {1,2})
                                       },
                                       true));
        // The function-based entries give their function arguments the array {0} and an optional
        // Domain PRESENTATION argument with {1}. ezplot reuses plot's two image files and takes an
        // optional X function with a required Y function.
        plotArgs.put(PlotCommandDescriptor.EZPLOT,
                     new PlotSignature(PlotCommandDescriptor.EZPLOT,
                                       PlotCommandDescriptor.EZPLOT,
                                       singleton.makeImageURL("plotpicker-plot.gif"),
                                       singleton.makeImageURL("plottype-plot.gif"),
                                       new PlotArgDescriptor[]{
                                              new PlotArgDescriptor("X", "X",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.xfunction"), OPTIONAL, INDEPENDENT, new int[] {0}),
                                              new PlotArgDescriptor("Y", "Y",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.yfunction"),
                                                                    REQUIRED, DEPENDENT, new int[] {0}),
                                              new PlotArgDescriptor("Domain", null,
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.domain"), OPTIONAL, PRESENTATION, new int[] {1})},
                                       false));
        // ezplot3 requires X, Y and Z functions. X and Y are INDEPENDENT and Z is DEPENDENT, each
        // with array {0}.
        plotArgs.put(PlotCommandDescriptor.EZPLOT3,
                     new PlotSignature(PlotCommandDescriptor.EZPLOT3,
                                       PlotCommandDescriptor.EZPLOT3,
                                       null, // no one-click image
                                       singleton.makeImageURL("plottype-ezplot3.gif"),
                                       new PlotArgDescriptor[]{
                                              new PlotArgDescriptor("X", "X",
                                                                   PlotWidgetsResources.getBundle().getString("PlotMetadata.xfunction"), REQUIRED, INDEPENDENT, new int[] {0}),
                                              new PlotArgDescriptor("Y", "Y",
                                                                   PlotWidgetsResources.getBundle().getString("PlotMetadata.yfunction"), REQUIRED, INDEPENDENT, new int[] {0}),
                                              new PlotArgDescriptor("Z", "Z",
                                                                   PlotWidgetsResources.getBundle().getString("PlotMetadata.zfunction"), REQUIRED, DEPENDENT, new int[] {0}),
                                              new PlotArgDescriptor("Domain", null,
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.domain"), OPTIONAL, PRESENTATION, new int[] {1})},
                                       false));
        // ezpolar takes a single required DEPENDENT Rho function plus the optional Domain.
        plotArgs.put(PlotCommandDescriptor.EZPOLAR,
                     new PlotSignature(PlotCommandDescriptor.EZPOLAR,
                                       PlotCommandDescriptor.EZPOLAR,
                                       null, // no one-click image
                                       singleton.makeImageURL("plottype-ezpolar.gif"),
                                       new PlotArgDescriptor[]{
                                         new PlotArgDescriptor("Rho", "Rho",
                                                               PlotWidgetsResources.getBundle().getString("PlotMetadata.function"),
                                                               REQUIRED,
                                                               DEPENDENT, new int[] {0}),
                                              new PlotArgDescriptor("Domain", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.domain"), OPTIONAL, PRESENTATION, new int[] {1})},
                                       false));
        // ezcontour names its function F but passes Z as the second string. The function is
        // required and DEPENDENT, with array {0}.
        plotArgs.put(PlotCommandDescriptor.EZCONTOUR,
                     new PlotSignature(PlotCommandDescriptor.EZCONTOUR,
                                       PlotCommandDescriptor.EZCONTOUR,
                                       null, // no one-click image
                                       singleton.makeImageURL("plottype-ezcontour.gif"),
                                       new PlotArgDescriptor[]{
                                         new PlotArgDescriptor("F", "Z",
                                                               PlotWidgetsResources.getBundle().getString("PlotMetadata.function"), REQUIRED, DEPENDENT, new int[] {0}),
                                              new PlotArgDescriptor("Domain", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.domain"), OPTIONAL, PRESENTATION, new int[] {1})},
                                       false));
        // ezcontourf has the same two descriptors as ezcontour; only the key, command name and
        // type image differ.
        plotArgs.put(PlotCommandDescriptor.EZCONTOURF,
                     new PlotSignature(PlotCommandDescriptor.EZCONTOURF,
                                       PlotCommandDescriptor.EZCONTOURF,
                                       null, // no one-click image
                                       singleton.makeImageURL("plottype-ezcontourf.gif"),
                                       new PlotArgDescriptor[]{
                                         new PlotArgDescriptor("F", "Z",
                                                               PlotWidgetsResources.getBundle().getString("PlotMetadata.function"), REQUIRED, DEPENDENT, new int[] {0}),
                                              new PlotArgDescriptor("Domain", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.domain"), OPTIONAL, PRESENTATION, new int[] {1})},
                                       false));
        // ezsurf marks its optional X and Y functions as DEPENDENT, whereas ezplot3 marks its
        // required X and Y as INDEPENDENT. Only Z is required.
        plotArgs.put(PlotCommandDescriptor.EZSURF,
                     new PlotSignature(PlotCommandDescriptor.EZSURF,
                                       PlotCommandDescriptor.EZSURF,
                                       null, // no one-click image
                                       singleton.makeImageURL("plottype-ezsurf.gif"),
                                       new PlotArgDescriptor[]{
                                       new PlotArgDescriptor("X", "X",
                                                             PlotWidgetsResources.getBundle().getString("PlotMetadata.xfunction"),
                                                             OPTIONAL,
                                                             DEPENDENT, new int[] {0}),
                                              new PlotArgDescriptor("Y", "Y",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.yfunction"),
                                                             OPTIONAL,
                                                             DEPENDENT, new int[] {0}),
                                       new PlotArgDescriptor("Z", "Z",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.zfunction"),
                                                                    REQUIRED,
                                                                    DEPENDENT, new int[] {0}),
                                            new PlotArgDescriptor("Domain", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.domain"), OPTIONAL, PRESENTATION, new int[] {1})
                                       },
                                       false));
        // ezsurfc repeats ezsurf's four descriptors and trailing false.
        plotArgs.put(PlotCommandDescriptor.EZSURFC,
                     new PlotSignature(PlotCommandDescriptor.EZSURFC,
                                       PlotCommandDescriptor.EZSURFC,
                                       null, // no one-click image
                                       singleton.makeImageURL("plottype-ezsurfc.gif"),
                                       new PlotArgDescriptor[]{
                                       new PlotArgDescriptor("X", "X",
                                                             PlotWidgetsResources.getBundle().getString("PlotMetadata.xfunction"),
                                                             OPTIONAL,
                                                             DEPENDENT, new int[] {0}),
                                              new PlotArgDescriptor("Y", "Y",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.yfunction"),
                                                             OPTIONAL,
                                                             DEPENDENT, new int[] {0}),
                                       new PlotArgDescriptor("Z", "Z",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.zfunction"),
                                                                    REQUIRED,
                                                                    DEPENDENT, new int[] {0}),
                                            new PlotArgDescriptor("Domain", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.domain"), OPTIONAL, PRESENTATION, new int[] {1})
                                       },
                                       false));
        // ezmesh repeats ezsurf's four descriptors and trailing false.
        plotArgs.put(PlotCommandDescriptor.EZMESH,
                     new PlotSignature(PlotCommandDescriptor.EZMESH,
                                       PlotCommandDescriptor.EZMESH,
                                       null, // no one-click image
                                       singleton.makeImageURL("plottype-ezmesh.gif"),
                                       new PlotArgDescriptor[]{
                                       new PlotArgDescriptor("X", "X",
                                                             PlotWidgetsResources.getBundle().getString("PlotMetadata.xfunction"),
                                                             OPTIONAL,
                                                             DEPENDENT, new int[] {0}),
                                              new PlotArgDescriptor("Y", "Y",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.yfunction"),
                                                             OPTIONAL,
                                                             DEPENDENT, new int[] {0}),
                                       new PlotArgDescriptor("Z", "Z",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.zfunction"),
                                                                    REQUIRED,
                                                                    DEPENDENT, new int[] {0}),
                                            new PlotArgDescriptor("Domain", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.domain"), OPTIONAL, PRESENTATION, new int[] {1})
                                       },
                                       false));
        // ezmeshc is the last table entry and repeats ezsurf's descriptors. Any new entry must be
        // added inside this block, because nothing else writes to plotArgs.
        plotArgs.put(PlotCommandDescriptor.EZMESHC,
                     new PlotSignature(PlotCommandDescriptor.EZMESHC,
                                       PlotCommandDescriptor.EZMESHC,
                                       null, // no one-click image
                                       singleton.makeImageURL("plottype-ezmeshc.gif"),
                                       new PlotArgDescriptor[]{
                                       new PlotArgDescriptor("X", "X",
                                                             PlotWidgetsResources.getBundle().getString("PlotMetadata.xfunction"),
                                                             OPTIONAL,
                                                             DEPENDENT, new int[] {0}),
                                              new PlotArgDescriptor("Y", "Y",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.yfunction"),
                                                             OPTIONAL,
                                                             DEPENDENT, new int[] {0}),
                                       new PlotArgDescriptor("Z", "Z",
                                                                    PlotWidgetsResources.getBundle().getString("PlotMetadata.zfunction"),
                                                                    REQUIRED,
                                                                    DEPENDENT, new int[] {0}),
                                            new PlotArgDescriptor("Domain", null, PlotWidgetsResources.getBundle().getString("PlotMetadata.domain"), OPTIONAL, PRESENTATION, new int[] {1})
                                       },
                                       false));

        // The name lists are created after all the puts. That is harmless, because nothing above
        // reads them; isIndependent is only reachable once the block has finished.
        independentVarNames = new Vector();
        additionalVarNames = new Vector();
        // The seeds are t, T and time. isIndependent compares without case, so t and T match
        // exactly the same inputs. Removing only one of them through removeIndependentVarName
        // therefore leaves the other still matching.
        independentVarNames.add("t");
        independentVarNames.add("T");
        independentVarNames.add("time");
    }

    /**
     * Private, so the singleton field holds the only instance and every public entry point is
     * static.
     */
    private PlotMetadata() {}

    /**
     * Resolves imagePath plus the file name through Class.getResource. That call returns null
     * rather than throwing when the resource is absent, so a misspelt file name gives a signature
     * with a null image instead of stopping class loading. For example, plottype-pie.gif is looked
     * up at the absolute classpath path formed by imagePath followed by plottype-pie.gif.
     */
    private URL makeImageURL(final String filename) {
        return getClass().getResource(imagePath + filename);
    }

    /**
     * Get the signature by command name.
     * <p>
     * If the name is not present, this method returns null.
     *
     * @param pfSig the command name
     * @return the signature
     */
    public static PlotSignature getPlotSignature(String pfSig) {
        // The null test is needed because Hashtable.containsKey throws NullPointerException for a
        // null key. An unknown name likewise returns null rather than throwing.
        if ((pfSig == null) || !plotArgs.containsKey(pfSig))
            return null;
        // The cast holds because every value put into plotArgs by the static block is a
        // PlotSignature.
        return (PlotSignature) plotArgs.get(pfSig);
    }

    /**
     * Given an array of <code>PlotArgDescriptor</code> objects, returns
     * the possible plot commands that handle the described arguments.
     * <p>
     * The commands may include variable expressions that match the
     * <code>PlotArgDescriptor</code>s.
     *
     * @param args an array of <code>PlotArgDescriptor</code> objects
     * @return the possible commands: in some cases, the result may be
     *    an empty array 
     */
    public static PlotCommandDescriptor[] possibleCommandsForData(PlotArgDescriptor[] args) {
        // Delegates with selectedOnly set to false, so the multi-series label uses the all-columns
        // bundle string.
        return possibleCommandsForData(args, false);
    }

    /**
     * Given an array of <code>PlotArgDescriptor</code> objects, returns
     * the possible plot commands that handle the described arguments.
     * <p>
     * The commands may include variable expressions that match the
     * <code>PlotArgDescriptor</code>s.
     * <p>
     * The <code>selectedOnly</code> parameter chooses whether the label of
     * the multi-series entry for a single matrix refers to the selected
     * columns or to all columns.
     *
     * @param args an array of <code>PlotArgDescriptor</code> objects
     * @param selectedOnly true to label the multi-series entry for the
     *   selected columns only
     * @return the possible commands: in some cases, the result may be
     *    an empty array 
     */
    public static PlotCommandDescriptor[] possibleCommandsForData(PlotArgDescriptor[] args, boolean selectedOnly) {
        // Every branch either keeps or replaces this with a non-null array, so the method never
        // returns null. An unmatched case yields a zero-length array.
        PlotCommandDescriptor[] commands = new PlotCommandDescriptor[0];

        // This lookup runs on every call, so a missing bundle key throws MissingResourceException
        // even for argument counts that never use the label. Only the single-matrix branch reads
        // nSeriesExpr.
        String nSeriesExpr = selectedOnly ?
            PlotWidgetsResources.getBundle().getString("PlotMetadata.commands.selectedcolumns") :
            PlotWidgetsResources.getBundle().getString("PlotMetadata.commands.allcolumns");
        
        // The dispatch is on argument count. args and each element must be non-null, because
        // getName and getNumDimensions are called on them without checks. Only entry 0 of each
        // dimension array is read; an empty array would throw ArrayIndexOutOfBoundsException.
        switch(args.length) {
        case 0:
            commands = new PlotCommandDescriptor[0];
            break;
        // One variable: a vector gets seven one-series suggestions, a matrix gets six, and a
        // leading dimension entry of 0, or 3 or more, gets none.
        case 1: {
            String firstArg = args[0].getName();
            switch(args[0].getNumDimensions()[0]) {
            case 0:
                commands = new PlotCommandDescriptor[0];
                break;
            case 1:
                // Example: for a vector named y, the plot label is plot (y) and the command is
                // plot (y, 'DisplayName', 'y', 'YDataSource', 'y'); figure(gcf). The command names
                // the line after the variable and records y as its data source before bringing the
                // current figure forward.
                String startargs = " (" + firstArg + ")";
                String startargsModeless = " (" + firstArg + ", 'DisplayName', '" + firstArg + "', "
                    + "'YDataSource', '" + firstArg + "'); figure(gcf)";
                // In this list, pie and hist get the bare call followed by figure(gcf), without
                // the DisplayName and YDataSource properties that the other five entries carry.
                // The order here is the order in which callers receive the suggestions.
                PlotCommandDescriptor[] list1 = new PlotCommandDescriptor[] {
                    new PlotCommandDescriptor(PlotCommandDescriptor.PLOT, "plot" + startargs, "plot" + startargsModeless),
                    new PlotCommandDescriptor(PlotCommandDescriptor.BAR, "bar" + startargs, "bar" + startargsModeless),
                    new PlotCommandDescriptor(PlotCommandDescriptor.STEM, "stem" + startargs, "stem" + startargsModeless),
                    new PlotCommandDescriptor(PlotCommandDescriptor.STAIRS, "stairs" + startargs, "stairs" + startargsModeless),
                    new PlotCommandDescriptor(PlotCommandDescriptor.AREA, "area" + startargs, "area" + startargsModeless),
                    new PlotCommandDescriptor(PlotCommandDescriptor.PIE, "pie" + startargs, "pie" + startargs + "; figure(gcf)"),
                    new PlotCommandDescriptor(PlotCommandDescriptor.HIST, "hist" + startargs, "hist" + startargs + "; figure(gcf)")
                };
                commands = list1;
                break;
            case 2:
                // Matrix case: plot and bar set YDataSource, contour sets ZDataSource, and
                // imagesc, surf and mesh get only the bare call. oneInstance and allInstances hold
                // the same properties, so the plot and bar commands differ only in the function
                // name.
                String allCols = " (" + firstArg + ")";
                String allInstances = " (" + firstArg + ", 'DisplayName', '" + firstArg + "', "
                    + "'YDataSource', '" + firstArg + "'); figure(gcf)";
                String concatInstances = " (" + firstArg + ", 'DisplayName', '" + firstArg + "', "
                    + "'ZDataSource', '" + firstArg + "'); figure(gcf)";
                String oneInstance = " (" + firstArg + ", 'DisplayName','" + firstArg + "', "
                    + "'YDataSource', '" + firstArg + "'); figure(gcf)";
                // The first entry is keyed PLOT_N_SERIES and labelled with nSeriesExpr, so its
                // label depends on selectedOnly. Its command is still an ordinary plot of the
                // whole matrix.
                PlotCommandDescriptor[] list2 = new PlotCommandDescriptor[] {
                    new PlotCommandDescriptor(PlotCommandDescriptor.PLOT_N_SERIES, nSeriesExpr, "plot" + oneInstance),
                    new PlotCommandDescriptor(PlotCommandDescriptor.BAR, "bar" + allCols, "bar" + allInstances),
                    new PlotCommandDescriptor(PlotCommandDescriptor.IMAGESC, "imagesc" + allCols, "imagesc" + allCols + "; figure(gcf)"),
                    new PlotCommandDescriptor(PlotCommandDescriptor.CONTOUR, "contour" + allCols, "contour" + concatInstances),
                    new PlotCommandDescriptor(PlotCommandDescriptor.SURF, "surf" + allCols, "surf" + allCols + "; figure(gcf)"),
                    new PlotCommandDescriptor(PlotCommandDescriptor.MESH, "mesh" + allCols, "mesh" + allCols + "; figure(gcf)")
                };
                commands = list2;
                break;
            // A leading dimension entry outside 0, 1 and 2, including negative values, gives no
            // suggestions.
            default:
                commands = new PlotCommandDescriptor[0];
                break;
            }
        }
            // This break sits after the inner block; without it, control would fall through into
            // the two-argument case.
            break;
        case 2: {
            // Separate CommandDescriptors are created for commands
            // with swapped arguments.
            String firstArg = args[0].getName();
            String secondArg = args[1].getName();
            // Only the pair of leading dimension entries picks the branch: (1,1) two vectors,
            // (2,2) two matrices, (0,1) or (1,0) scalar with vector, and (1,2) or (2,1) vector
            // with matrix. Any other pair, such as (0,0), (0,2) or one with a 3, returns an empty
            // array.
            int firstNumDim = args[0].getNumDimensions()[0];
            int secondNumDim = args[1].getNumDimensions()[0];
            if ((firstNumDim == 1) && (secondNumDim == 1)) {
                // An independent first name becomes the x argument. This test runs before the one
                // on the second name, so if both qualify, the first keeps the x position. Example:
                // t and y give plot (t, y) with DisplayName y, XDataSource t and YDataSource y.
                // The same pattern is used for bar, stem, stairs and area.
                if (isIndependent(firstArg)) {
                    PlotCommandDescriptor list1[] = new PlotCommandDescriptor[]{
                        new PlotCommandDescriptor(PlotCommandDescriptor.PLOT,
                            "plot (" + firstArg + ", " + secondArg + ")",
                            "plot (" + firstArg + ", " + secondArg + ", 'DisplayName', '" 
                                + secondArg + "', 'XDataSource', '" 
                                + firstArg + "', 'YDataSource', '" 
                                + secondArg + "'); figure(gcf)"),
                        new PlotCommandDescriptor(PlotCommandDescriptor.BAR,
                            "bar (" + firstArg + ", " + secondArg + ")",
                            "bar (" + firstArg + ", " + secondArg + ", 'DisplayName', '" 
                                + secondArg + "', 'XDataSource', '" 
                                + firstArg + "', 'YDataSource', '" 
                                + secondArg + "'); figure(gcf)"),
                        new PlotCommandDescriptor(PlotCommandDescriptor.STEM,
                            "stem (" + firstArg + ", " + secondArg + ")",
                            "stem (" + firstArg + ", " + secondArg + ", 'DisplayName', '" 
                                + secondArg + "', 'XDataSource', '" 
                                + firstArg + "', 'YDataSource', '" 
                                + secondArg + "'); figure(gcf)"),
                        new PlotCommandDescriptor(PlotCommandDescriptor.STAIRS,
                            "stairs (" + firstArg + ", " + secondArg + ")",
                            "stairs (" + firstArg + ", " + secondArg + ", 'DisplayName', '" 
                                + secondArg + "', 'XDataSource', '" 
                                + firstArg + "', 'YDataSource', '" 
                                + secondArg + "'); figure(gcf)"),
                        new PlotCommandDescriptor(PlotCommandDescriptor.AREA,
                            "area (" + firstArg + ", " + secondArg + ")",
                            "area (" + firstArg + ", " + secondArg + ", 'DisplayName', '" 
                                + secondArg + "', 'XDataSource', '" 
                                + firstArg + "', 'YDataSource', '" 
                                + secondArg + "'); figure(gcf)")
                    };
                    commands = list1;
                } else if (isIndependent(secondArg)) {
                    // Mirror of the branch above with the names swapped, so the independent name
                    // is still written first. Example: y and time give plot (time, y,
                    // 'DisplayName', 'y', 'XDataSource', 'time', 'YDataSource', 'y'); figure(gcf).
                    PlotCommandDescriptor list1[] = new PlotCommandDescriptor[]{
                        new PlotCommandDescriptor(PlotCommandDescriptor.PLOT,
                            "plot (" + secondArg + ", " + firstArg + ")",
                            "plot (" + secondArg + ", " + firstArg + ", 'DisplayName', '" 
                                + firstArg + "', 'XDataSource', '" 
                                + secondArg + "', 'YDataSource', '" 
                                + firstArg + "'); figure(gcf)"),
                        new PlotCommandDescriptor(PlotCommandDescriptor.BAR,
                            "bar (" + secondArg + ", " + firstArg + ")",
                            "bar (" + secondArg + ", " + firstArg + ", 'DisplayName', '" 
                                + firstArg + "', 'XDataSource', '" 
                                + secondArg + "', 'YDataSource', '" 
                                + firstArg + "'); figure(gcf)"),
                        new PlotCommandDescriptor(PlotCommandDescriptor.STEM,
                            "stem (" + secondArg + ", " + firstArg + ")",
                            "stem (" + secondArg + ", " + firstArg + ", 'DisplayName', '" 
                                + firstArg + "', 'XDataSource', '" 
                                + secondArg + "', 'YDataSource', '" 
                                + firstArg + "'); figure(gcf)"),
                        new PlotCommandDescriptor(PlotCommandDescriptor.STAIRS,
                            "stairs (" + secondArg + ", " + firstArg + ")",
                            "stairs (" + secondArg + ", " + firstArg + ", 'DisplayName', '" 
                                + firstArg + "', 'XDataSource', '" 
                                + secondArg + "', 'YDataSource', '" 
                                + firstArg + "'); figure(gcf)"),
                        new PlotCommandDescriptor(PlotCommandDescriptor.AREA,
                            "area (" + secondArg + ", " + firstArg + ")",
                            "area (" + secondArg + ", " + firstArg + ", 'DisplayName', '" 
                                + firstArg + "', 'XDataSource', '" 
                                + secondArg + "', 'YDataSource', '" 
                                + firstArg + "'); figure(gcf)")
                    };
                    commands = list1;
                } else {
                    // With neither name independent, the first suggestion plots each vector
                    // against its own index. hold all between the calls makes the second plot add
                    // to the first one's axes rather than replace it, and hold off afterwards
                    // restores normal replacement for later plots.
                    String plotBothYArgsCmd = "plot (" 
                        + firstArg + ", 'DisplayName', '" 
                        + firstArg + "', 'YDataSource', '" 
                        + firstArg + "'); hold all; " 
                        + "plot (" 
                        + secondArg + ", 'DisplayName', '" 
                        + secondArg + "', 'YDataSource', '" 
                        + secondArg + "'); hold off; figure(gcf)"; 
                    // Five suggestions are built: the two-series overlay, plot in both argument
                    // orders, and scatter in both orders. The overlay label formats the nseries
                    // pattern with the bundle's word for two. For paired calls the DisplayName
                    // reads second vs first; for example, a and b give b vs a for plot (a, b) and
                    // a vs b for plot (b, a).
                    PlotCommandDescriptor[] list1 = new PlotCommandDescriptor[]{
                        new PlotCommandDescriptor(PlotCommandDescriptor.PLOT_N_SERIES, 
                            MessageFormat.format(PlotWidgetsResources.getBundle().getString("PlotMetadata.commands.nseries"),
                                                 PlotWidgetsResources.getBundle().getString("PlotMetadata.commands.two")),
                            plotBothYArgsCmd),
                        new PlotCommandDescriptor(PlotCommandDescriptor.PLOT,
                            "plot (" + firstArg + ", " + secondArg + ")",
                            "plot (" + firstArg + ", " + secondArg + ", 'DisplayName', '" 
                                + secondArg + " vs " + firstArg + "', "
                                + "'XDataSource', '" 
                                + firstArg + "', 'YDataSource', '" 
                                + secondArg + "'); figure(gcf)"),
                        new PlotCommandDescriptor(PlotCommandDescriptor.PLOT,
                            "plot (" + secondArg + ", " + firstArg + ")",
                            "plot (" + secondArg + ", " + firstArg + ", 'DisplayName', '" 
                                + firstArg + " vs " + secondArg + "', "
                                + "'XDataSource', '" 
                                + secondArg + "', 'YDataSource', '" 
                                + firstArg + "'); figure(gcf)"),
                        new PlotCommandDescriptor(PlotCommandDescriptor.SCATTER,
                            "scatter (" + firstArg + "," + secondArg + ")",
                            "scatter (" + firstArg + ", " + secondArg + ", 'DisplayName', '" 
                                + secondArg + " vs " + firstArg + "', "
                                + "'XDataSource', '" 
                                + firstArg + "', 'YDataSource', '" 
                                + secondArg + "'); figure(gcf)"),
                        new PlotCommandDescriptor(PlotCommandDescriptor.SCATTER,
                            "scatter (" + secondArg + "," + firstArg + ")",
                            "scatter (" + secondArg + ", " + firstArg + ", 'DisplayName', '" 
                                + firstArg + " vs " + secondArg + "', "
                                + "'XDataSource', '" 
                                + secondArg + "', 'YDataSource', '" 
                                + firstArg + "'); figure(gcf)")
                    };
                    commands = list1;
                }
            } else if ((firstNumDim == 2) && (secondNumDim == 2)) {
                // Two matrices give eight entries: surf, mesh, quiver and errorbar, each in both
                // argument orders. surf and mesh carry no data-source properties. quiver records
                // the first name written as UDataSource and the second as VDataSource, and
                // errorbar only sets DisplayName to the first name written.
                String argString = " (" + firstArg + ", " + secondArg + ")";
                String swappedVarString = " (" + secondArg + ", " + firstArg + ")";
                PlotCommandDescriptor list1[] = new PlotCommandDescriptor[]{
                    new PlotCommandDescriptor(PlotCommandDescriptor.SURF, "surf" + argString,
                                              "surf" + argString + "; figure(gcf)"),
                    new PlotCommandDescriptor(PlotCommandDescriptor.SURF, "surf" + swappedVarString,
                                              "surf" + swappedVarString + "; figure(gcf)"),
                    new PlotCommandDescriptor(PlotCommandDescriptor.MESH, "mesh" + argString,
                                              "mesh" + argString + "; figure(gcf)"),
                    new PlotCommandDescriptor(PlotCommandDescriptor.MESH, "mesh" + swappedVarString,
                                              "mesh" + swappedVarString + "; figure(gcf)"),
                    new PlotCommandDescriptor(PlotCommandDescriptor.QUIVER, "quiver" + argString,
                                              "quiver ("
                                              + firstArg + ", " + secondArg + ", 'DisplayName', '" 
                                              + firstArg + ", " + secondArg + "', 'UDataSource', '" 
                                              + firstArg + "', 'VDataSource', '" 
                                              + secondArg + "'); figure(gcf)"),
                    new PlotCommandDescriptor(PlotCommandDescriptor.QUIVER, "quiver" + swappedVarString,
                                              "quiver ("
                                              + secondArg + ", " + firstArg + ", 'DisplayName', '" 
                                              + secondArg + ", " + firstArg + "', 'UDataSource', '" 
                                              + secondArg + "', 'VDataSource', '" 
                                              + firstArg + "'); figure(gcf)"),
                    new PlotCommandDescriptor(PlotCommandDescriptor.ERRORBAR, "errorbar" + argString,
                                              "errorbar ("
                                              + firstArg + ", " + secondArg + ", 'DisplayName', '" 
                                              + firstArg + "'); figure(gcf)"),
                    new PlotCommandDescriptor(PlotCommandDescriptor.ERRORBAR, "errorbar" + swappedVarString,
                                              "errorbar ("
                                              + secondArg + ", " + firstArg + ", 'DisplayName', '" 
                                              + secondArg + "'); figure(gcf)"),
                };
                commands = list1;
            } else if ((firstNumDim == 0) && (secondNumDim == 1)) {
                // Scalar first, vector second: one plot suggestion, with the scalar as the first
                // call argument. Example: k with leading entry 0 and v with leading entry 1 give
                // plot (k, v); figure(gcf).
                String argString = " (" + firstArg + ", " + secondArg + ")";
                PlotCommandDescriptor list1[] = new PlotCommandDescriptor[]{
                    new PlotCommandDescriptor(PlotCommandDescriptor.PLOT, "plot" + argString,
                                              "plot" + argString + "; figure(gcf)")
                };
                commands = list1;
            } else if ((secondNumDim == 0) && (firstNumDim == 1)) {
                // Vector first, scalar second: argString swaps the names so the scalar still comes
                // first. Example: v then k gives plot (k, v), the same as the branch above.
                String argString = " (" + secondArg + ", " + firstArg + ")";
                PlotCommandDescriptor list1[] = new PlotCommandDescriptor[]{
                    new PlotCommandDescriptor(PlotCommandDescriptor.PLOT, "plot" + argString,
                                              "plot" + argString + "; figure(gcf)")
                };
                commands = list1;
            } else if ((firstNumDim == 1) && (secondNumDim == 2)) {
                // Vector then matrix: plot keeps the vector first, while contour puts the matrix
                // first and records it as both DisplayName and ZDataSource.
                String argString = " (" + firstArg + ", " + secondArg + ")";
                PlotCommandDescriptor[] list1 = new PlotCommandDescriptor[]{
                    new PlotCommandDescriptor(PlotCommandDescriptor.PLOT, "plot" + argString,
                                              "plot" + argString + "; figure(gcf)"),
                    new PlotCommandDescriptor(PlotCommandDescriptor.CONTOUR, "contour ("
                        + secondArg + ", " + firstArg + ")",
                        "contour (" + secondArg + ", " + firstArg + ", 'DisplayName', '" 
                        + secondArg + "', 'ZDataSource', '" 
                        + secondArg + "'); figure(gcf)")
                };
                commands = list1;
            } else if ((secondNumDim == 1) && (firstNumDim == 2)) {
                // Matrix then vector: argString swaps so that plot still takes the vector first,
                // while contour keeps the matrix first. For the same two variables, this produces
                // the same two suggestions as the branch above, whatever their order.
                String argString = " (" + secondArg + ", " + firstArg + ")";
                PlotCommandDescriptor[] list1 = new PlotCommandDescriptor[]{
                    new PlotCommandDescriptor(PlotCommandDescriptor.PLOT, "plot" + argString,
                                              "plot" + argString + "; figure(gcf)"),
                    new PlotCommandDescriptor(PlotCommandDescriptor.CONTOUR, "contour ("
                        + firstArg + ", " + secondArg + ")",
                        "contour (" + firstArg + ", " + secondArg + ", 'DisplayName', '" 
                        + firstArg + "', 'ZDataSource', '" 
                        + firstArg + "'); figure(gcf)")
                };
                commands = list1;
            } else {
                commands = new PlotCommandDescriptor[0];
            }
        }
            break;
        case 3: {
            String firstArg = args[0].getName();
            String secondArg = args[1].getName();
            String thirdArg = args[2].getName();
            int firstNumDim = args[0].getNumDimensions()[0];
            int secondNumDim = args[1].getNumDimensions()[0];
            int thirdNumDim = args[2].getNumDimensions()[0];
            // Three vectors: hold overlays all three against their indices. If one name is
            // independent, two suggestions are returned, with the independent name shared as x;
            // otherwise only the overlay is returned.
            if ((firstNumDim == 1) && (secondNumDim == 1) && (thirdNumDim == 1)) {
                // Example: a, b and c give plot (a, ...); hold all; plot (b, ...); plot (c, ...);
                // hold off; figure(gcf). Each call carries its own DisplayName and YDataSource,
                // and hold all comes only after the first plot so the later two add to it.
                String hold = "plot (" 
                    + firstArg + ", 'DisplayName', '" 
                    + firstArg + "', 'YDataSource', '" 
                    + firstArg + "'); hold all; " 
                    + "plot (" 
                    + secondArg + ", 'DisplayName', '" 
                    + secondArg + "', 'YDataSource', '" 
                    + secondArg + "'); " 
                    + "plot (" 
                    + thirdArg + ", 'DisplayName', '" 
                    + thirdArg + "', 'YDataSource', '" 
                    + thirdArg + "'); hold off; figure(gcf)";
                PlotCommandDescriptor[] list1;
                // The names are tested in the order first, second, third, so only the earliest
                // independent name becomes x. Any later independent name is drawn as an ordinary
                // series.
                if (isIndependent(firstArg)) {
                    // The label formats the nseriesvst pattern with the bundle's word for two and
                    // the independent name as arguments. The command plots the other two vectors
                    // against it under hold all. Example: t, a and b give plot (t, a, ...); hold
                    // all; plot (t, b, ...); hold off; figure(gcf).
                    list1 = new PlotCommandDescriptor[]{
                        new PlotCommandDescriptor(PlotCommandDescriptor.PLOT_N_SERIES_AGAINST_T, 
                            MessageFormat.format(PlotWidgetsResources.getBundle().getString("PlotMetadata.commands.nseriesvst"), 
                                                 PlotWidgetsResources.getBundle().getString("PlotMetadata.commands.two"), 
                                                 firstArg), 
                            "plot (" 
                                + firstArg + ", " + secondArg + ", 'DisplayName', '" 
                                + secondArg + "', 'XDataSource', '" 
                                + firstArg + "', 'YDataSource', '" 
                                + secondArg + "'); hold all; " 
                                + "plot (" 
                                + firstArg + ", " + thirdArg + ", 'DisplayName', '" 
                                + thirdArg + "', 'XDataSource', '" 
                                + firstArg + "', 'YDataSource', '" 
                                + thirdArg + "'); hold off; figure(gcf)"),
                        new PlotCommandDescriptor(PlotCommandDescriptor.PLOT_N_SERIES, 
                            "Plot as three series", hold)
                    };
                } else if (isIndependent(secondArg)) {
                    // The second name is x here, and the first and third are plotted against it in
                    // that order. Example: a, t and b give plot (t, a, ...) followed by plot (t,
                    // b, ...).
                    list1 = new PlotCommandDescriptor[]{
                        new PlotCommandDescriptor(PlotCommandDescriptor.PLOT_N_SERIES_AGAINST_T, 
                            MessageFormat.format(PlotWidgetsResources.getBundle().getString("PlotMetadata.commands.nseriesvst"), 
                                                 PlotWidgetsResources.getBundle().getString("PlotMetadata.commands.two"), 
                                                 secondArg), 
                            "plot (" 
                                + secondArg + ", " + firstArg + ", 'DisplayName', '" 
                                + firstArg + "', 'XDataSource', '" 
                                + secondArg + "', 'YDataSource', '" 
                                + firstArg + "'); hold all; " 
                                + "plot (" 
                                + secondArg + ", " + thirdArg + ", 'DisplayName', '" 
                                + thirdArg + "', 'XDataSource', '" 
                                + secondArg + "', 'YDataSource', '" 
                                + thirdArg + "'); hold off; figure(gcf)"),
                        new PlotCommandDescriptor(PlotCommandDescriptor.PLOT_N_SERIES, 
                            "Plot as three series", hold)
                    };
                } else if (isIndependent(thirdArg)) {
                    // The third name is x here, and the first and second names are plotted against
                    // it. Example: a, b and t give plot (t, a, ...) then plot (t, b, ...). The
                    // overlay entry reuses the hold string built above.
                    list1 = new PlotCommandDescriptor[]{
                        new PlotCommandDescriptor(PlotCommandDescriptor.PLOT_N_SERIES_AGAINST_T, 
                            MessageFormat.format(PlotWidgetsResources.getBundle().getString("PlotMetadata.commands.nseriesvst"), 
                                                 PlotWidgetsResources.getBundle().getString("PlotMetadata.commands.two"), 
                                                 thirdArg), 
                            "plot (" 
                                + thirdArg + ", " + firstArg + ", 'DisplayName', '" 
                                + firstArg + "', 'XDataSource', '" 
                                + thirdArg + "', 'YDataSource', '" 
                                + firstArg + "'); hold all; " 
                                + "plot (" 
                                + thirdArg + ", " + secondArg + ", 'DisplayName', '" 
                                + secondArg + "', 'XDataSource', '" 
                                + thirdArg + "', 'YDataSource', '" 
                                + secondArg + "'); hold off; figure(gcf)"),
                        new PlotCommandDescriptor(PlotCommandDescriptor.PLOT_N_SERIES, 
                            "Plot as three series", hold)
                    };
                } else {
                    // With no independent name there is one suggestion, labelled from the nseries
                    // pattern with the word for three. The PLOT_N_SERIES entries in the three
                    // branches above use a fixed literal label instead.
                    list1 = new PlotCommandDescriptor[]{
                        new PlotCommandDescriptor(PlotCommandDescriptor.PLOT_N_SERIES,
                            MessageFormat.format(PlotWidgetsResources.getBundle().getString("PlotMetadata.commands.nseries"),
                                                 PlotWidgetsResources.getBundle().getString("PlotMetadata.commands.three")), hold)
                    };
                }
                commands = list1;
            } else if ((firstNumDim == 2) && (secondNumDim == 2) && (thirdNumDim == 2)) {
                // Three matrices: call carries DisplayName plus X, Y and Z data sources and is
                // used only in contour's command. surf and mesh use noDataSourcesCall as both
                // label and command, followed by figure(gcf).
                String call = " (" 
                    + firstArg + ", " 
                    + secondArg + ", " 
                    + thirdArg + ", 'DisplayName', '" 
                    + thirdArg + "', "
                    + "'XDataSource', '" 
                    + firstArg + "', 'YDataSource', '" 
                    + secondArg + "', 'ZDataSource', '" 
                    + thirdArg + "')";
                String noDataSourcesCall = " (" 
                    + firstArg + ", " 
                    + secondArg + ", " 
                    + thirdArg + ")";
                PlotCommandDescriptor[] list1 = new PlotCommandDescriptor[]{
                    new PlotCommandDescriptor(PlotCommandDescriptor.CONTOUR, "contour" + noDataSourcesCall,
                                              "contour" + call + "; figure(gcf)"),
                    new PlotCommandDescriptor(PlotCommandDescriptor.SURF, "surf" + noDataSourcesCall,
                                              "surf" + noDataSourcesCall + "; figure(gcf)"),
                    new PlotCommandDescriptor(PlotCommandDescriptor.MESH, "mesh" + noDataSourcesCall,
                                              "mesh" + noDataSourcesCall + "; figure(gcf)")
                };
                commands = list1;
            } else {
                commands = new PlotCommandDescriptor[0];
            }
        }
            break;
        // Four or more arguments. allMatrices stays true only while every argument's leading
        // dimension entry is 1. Any other value drops the overlay suggestions, and the result is
        // then empty.
        default: {
            // check whether all arguments are vectors and whether one of them is independent
            boolean allMatrices = true;
            boolean independentFound = false;
            // The loop never stops early, so independentIndex ends at the last independent
            // argument. In the two- and three-argument cases the earliest one wins instead.
            // Example: t, a, time and b give index 2, so time becomes x and t is drawn as a
            // series.
            int independentIndex = -1;
            for (int i = 0; i < args.length; i++) {
                if (args[i].getNumDimensions()[0] != 1) allMatrices = false;
                if (isIndependent(args[i].getName())) {
                    independentFound = true;
                    independentIndex = i;
                }
            }
            // The overlay plots every argument against its index. hold all follows only the first
            // call, so the rest add to the same axes. Each call ends with a space and the tail
            // begins with one, which puts two spaces before hold off. Example: a, b, c and d give
            // plot (a, ...); hold all; plot (b, ...); plot (c, ...); plot (d, ...);  hold off;
            // figure(gcf).
            StringBuffer holdAllCall = new StringBuffer();
            for (int j = 0; j < args.length; j++) {
                holdAllCall.append("plot (");
                holdAllCall.append(args[j].getName());
                holdAllCall.append(", 'DisplayName', '");
                holdAllCall.append(args[j].getName());
                holdAllCall.append("', 'YDataSource', '");
                holdAllCall.append(args[j].getName());
                holdAllCall.append("'); ");
                if (j == 0) holdAllCall.append("hold all; ");
            }
            holdAllCall.append(" hold off; figure(gcf)");
            // Both suggestions appear only when every argument passed the vector test and at least
            // one name matched isIndependent.
            if (allMatrices && independentFound) {
                StringBuffer holdAllVsIndepCall = new StringBuffer();
                // firstPlot places hold all after the first call actually written rather than
                // after index 0. This matters because the independent argument is skipped, and it
                // may sit at index 0.
                boolean firstPlot = true;
                for (int j = 0; j < args.length; j++) {
                    if (j != independentIndex) {
                        holdAllVsIndepCall.append("plot (");
                        holdAllVsIndepCall.append(args[independentIndex].getName());
                        holdAllVsIndepCall.append(", ");
                        holdAllVsIndepCall.append(args[j].getName());
                        holdAllVsIndepCall.append(", 'DisplayName', '");
                        holdAllVsIndepCall.append(args[j].getName());
                        holdAllVsIndepCall.append("', 'XDataSource', '");
                        holdAllVsIndepCall.append(args[independentIndex].getName());
                        holdAllVsIndepCall.append("', 'YDataSource', '");
                        holdAllVsIndepCall.append(args[j].getName());
                        holdAllVsIndepCall.append("'); ");
                        if (firstPlot) holdAllVsIndepCall.append("hold all; ");
                        firstPlot = false;
                    }
                }
                holdAllVsIndepCall.append(" hold off; figure(gcf)");
                // String.valueOf passes the counts as text, so MessageFormat inserts them as
                // written instead of applying locale number formatting. Example: five vectors
                // including t format the against-t label with 4 and t, and the overlay label with
                // 5.
                PlotCommandDescriptor[] list1 = new PlotCommandDescriptor[]{
                    new PlotCommandDescriptor(PlotCommandDescriptor.PLOT_N_SERIES_AGAINST_T, 
                        MessageFormat.format(PlotWidgetsResources.getBundle().getString("PlotMetadata.commands.nseriesvst"), 
                                             String.valueOf(args.length - 1), 
                                             args[independentIndex].getName()), 
                        new String(holdAllVsIndepCall)),
                    new PlotCommandDescriptor(PlotCommandDescriptor.PLOT_N_SERIES, 
                        MessageFormat.format(PlotWidgetsResources.getBundle().getString("PlotMetadata.commands.nseries"), String.valueOf(args.length)), 
                        new String(holdAllCall))
                };
                commands = list1;
            } else {
                // All vectors but no independent name gives only the overlay suggestion. Any
                // argument whose leading entry is not 1 gives an empty array.
                if (allMatrices) {
                    PlotCommandDescriptor[] list1 = new PlotCommandDescriptor[]{
                        new PlotCommandDescriptor(PlotCommandDescriptor.PLOT_N_SERIES, 
                            MessageFormat.format(PlotWidgetsResources.getBundle().getString("PlotMetadata.commands.nseries"), String.valueOf(args.length)), 
                            new String(holdAllCall))
                    };
                    commands = list1;
                } else {
                    commands = new PlotCommandDescriptor[0];
                }
            }
        }
            break;
        }
        return commands;
    }

    /**
     * Compare a string against a list of variable names that default to
     * being independent in a plot. Comparisons are case-insensitive.
     *
     * @param name the name to check for independence
     * @return true if the given string is a known name of an independent
     *   trace
     */
    public static boolean isIndependent(String name) {
        // Checks the built-in names, then the added names, both with equalsIgnoreCase, then a
        // case-sensitive prefix rule. A null name matches nothing, because equalsIgnoreCase(null)
        // returns false and the prefix test checks for null first.
        for (int i = 0; i < independentVarNames.size(); i++) {
            if (((String)independentVarNames.get(i)).equalsIgnoreCase(name))
                return true;
        }
        for (int i = 0; i < additionalVarNames.size(); i++) {
            if (((String)additionalVarNames.get(i)).equalsIgnoreCase(name))
                return true;
        }
        // Catch any crazy times that begin with "time"
        if ((name!=null) && (name.startsWith("time") || name.startsWith("Time") || name.startsWith("TIME")))
            return true;
        // Reached for names such as tIMEx: the prefix test accepts only the spellings time, Time
        // and TIME, and the lists need an exact match ignoring case. By contrast, TIME matches the
        // built-in list, and Timestamp or time_s match the prefix rule.
        return false;
    }

    /**
     * Add a name to the list of variable names that default to
     * being independent in a plot. If the name already exists in the
     * list, it is ignored.
     *
     * @param name the new name
     */
    public static void addIndependentVarName(String name) {
        // The duplicate check uses Vector.contains, which compares with equals, so Foo and foo can
        // both be stored even though isIndependent ignores case. The built-in list is not
        // consulted, so adding t stores a second entry that matches the same names. Null is
        // ignored.
        if ((name != null) && !additionalVarNames.contains(name)) {
            additionalVarNames.add(name);
        }
    }

    /**
     * Removes an entry if it exists. Has no effect otherwise.
     *
     * @param name the name to remove
     */
    public static void removeIndependentVarName(String name) {
        // Null returns at once, leaving both lists unchanged.
        if (name == null)
            return;
        // Vector.remove(Object) deletes only the first case-sensitive equal entry from each list.
        // Removing t leaves T, which still matches t in isIndependent. No removal affects names
        // caught by the time prefix rule, so removing time does not stop time from being
        // independent.
        independentVarNames.remove(name);
        additionalVarNames.remove(name);
    }

    /**
     * Returns every signature in one list. Signatures are grouped by the leading dimension entry
     * of their first DEPENDENT descriptor after index 0: 1 first, then 2, then all others. A null
     * element separates each non-empty later group from what comes before it.
     */
    public static Vector listAllSignatures() {
        Vector singleArgVec = new Vector();
        Vector twoDimVec = new Vector();
        Vector otherDimVec = new Vector();

        // Hashtable enumeration order is unspecified, so each group is sorted below to give a
        // repeatable order.
        Enumeration sigEnum = plotArgs.elements();
        while (sigEnum.hasMoreElements()) {
            PlotSignature sig = (PlotSignature) sigEnum.nextElement();
            PlotArgDescriptor[] allArgs = sig.getPrimaryArgs();
            boolean foundMatrixArg = false;
            // The search starts at index 1, so the descriptor at index 0 never decides the group
            // even when it is DEPENDENT. The first DEPENDENT descriptor with a non-empty array
            // decides the group, and the search stops there.
            for (int i = 1; i < allArgs.length; i++) {
                if (allArgs[i].getDependent() == PlotArgDescriptor.DependentType.DEPENDENT) {
                    int dims[] = allArgs[i].getNumDimensions();
                    // A DEPENDENT descriptor with a null or empty array is passed over, and the
                    // search goes on to the next descriptor.
                    if ((dims != null) && (dims.length > 0)) {
                        if (dims[0] == 1)
                            singleArgVec.add(sig);
                        else if (dims[0] == 2)
                            twoDimVec.add(sig);
                        else
                            otherDimVec.add(sig);
                        foundMatrixArg = true;
                        break;
                    }
                }
            }
            // Signatures with no qualifying descriptor, including those whose only DEPENDENT
            // argument is at index 0, fall into the last group.
            if (!foundMatrixArg)
                otherDimVec.add(sig);
        }
        // Collections.sort with no comparator uses natural ordering, so it relies on PlotSignature
        // implementing Comparable; otherwise it throws ClassCastException.
        Collections.sort(singleArgVec);
        Collections.sort(twoDimVec);
        Collections.sort(otherDimVec);
        // A null marker is added only when the group that follows is non-empty. Example: groups of
        // 3, 2 and 0 signatures give s1, s2, s3, null, t1, t2. If the first group is empty but the
        // second is not, the list begins with null, so callers must handle null elements.
        if (!twoDimVec.isEmpty()) {
            singleArgVec.add(null);
            singleArgVec.addAll(twoDimVec);
        }
        if (!otherDimVec.isEmpty()) {
            singleArgVec.add(null);
            singleArgVec.addAll(otherDimVec);
        }
        // The Vector is built fresh on each call, so changing it does not change plotArgs; the
        // PlotSignature objects in it are the same instances held by the table.
        return singleArgVec;
    }
}
