/*
 * Keeps a plot command as three strings that are set once in the constructor and then only read
 * through getters, so a descriptor never changes after it is built. The type constants are plain
 * strings: nothing ties the type given to the constructor to one of them or to the command text,
 * and callers that match on type compare these strings.
 */
package com.mathworks.mlwidgets.graphics;

/**
 * One plot command offered for some data: its plot type, the label shown for it and the command
 * the engine runs. The plot types are the constants below; most are the name of the plotting
 * function itself, and PlotMetadata files each PlotSignature under its type.
 */
public class PlotCommandDescriptor
{
    /**
     * Each constant here is its own name in lower case, for example CONTOUR3 is "contour3", so the
     * type and the function name read the same.
     */
    public static final String AREA = "area";
    public static final String BAR = "bar";
    public static final String BARH = "barh";
    public static final String COMET = "comet";
    public static final String COMPASS = "compass";
    public static final String CONEPLOT = "coneplot";
    public static final String CONTOUR = "contour";
    public static final String CONTOUR3 = "contour3";
    public static final String CONTOURF = "contourf";
    public static final String CONTOURSLICE = "contourslice";
    public static final String ERRORBAR = "errorbar";
    public static final String EZCONTOUR = "ezcontour";
    public static final String EZCONTOURF = "ezcontourf";
    public static final String EZMESH = "ezmesh";
    public static final String EZMESHC = "ezmeshc";
    public static final String EZPLOT = "ezplot";
    public static final String EZPLOT3 = "ezplot3";
    public static final String EZPOLAR = "ezpolar";
    public static final String EZSURF = "ezsurf";
    public static final String EZSURFC = "ezsurfc";
    public static final String FEATHER = "feather";
    public static final String HIST = "hist";
    public static final String IMAGE = "image";
    public static final String IMAGESC = "imagesc";
    public static final String LOGLOG = "loglog";
    public static final String MESH = "mesh";
    public static final String MESHC = "meshc";
    public static final String MESHZ = "meshz";
    public static final String PARETO = "pareto";
    public static final String PCOLOR = "pcolor";
    public static final String PIE = "pie";
    public static final String PIE3 = "pie3";
    public static final String PLOT = "plot";
    public static final String PLOT3 = "plot3";
    public static final String PLOTMATRIX = "plotmatrix";
    public static final String PLOTYY = "plotyy";
    public static final String POLAR = "polar";
    public static final String QUIVER = "quiver";
    public static final String QUIVER3 = "quiver3";
    public static final String RIBBON = "ribbon";
    public static final String ROSE = "rose";
    public static final String SCATTER = "scatter";
    public static final String SCATTER3 = "scatter3";
    public static final String SEMILOGX = "semilogx";
    public static final String SEMILOGY = "semilogy";
    public static final String SLICE = "slice";
    public static final String SPY = "spy";
    public static final String STAIRS = "stairs";
    public static final String STEM = "stem";
    public static final String STEM3 = "stem3";
    public static final String STREAMLINE = "streamline";
    public static final String STREAMRIBBON = "streamribbon";
    public static final String STREAMSLICE = "streamslice";
    public static final String STREAMTUBE = "streamtube";
    public static final String SURF = "surf";
    public static final String SURFC = "surfc";
    public static final String SURFL = "surfl";
    public static final String WATERFALL = "waterfall";

    // Plot types that run one of the commands above in a particular way
    public static final String BAR_STACKED = "bar (stacked)";
    /**
     * These variant types add a note in brackets after a base name, for example "bar (stacked)".
     * Because of the spaces and brackets they are not function names themselves, so the command to
     * run must come from getMatlabCmd and not from the type.
     */
    public static final String BARH_STACKED = "barh (stacked)";
    public static final String PLOT_N_SERIES = "plot (n series)";
    public static final String PLOT_N_SERIES_AGAINST_T = "plot (n series against t)";
    public static final String PLOT_AGAINST_FIRSTCOL = "plot (against first column)";

    /**
     * The type is kept exactly as given and is not checked against the constants above.
     */
    private String fType;
    private String fLabel;
    private String fMatlabCmd;

    /**
     * The arguments are neither checked nor changed. Null is accepted for any of them and is later
     * returned as is by the matching getter.
     */
    public PlotCommandDescriptor(String type, String label, String matlabCmd)
    {
        fType = type;
        fLabel = label;
        fMatlabCmd = matlabCmd;
    }

    /** The plot type, one of the constants of this class. */
    public String getType()
    {
        return fType;
    }

    /**
     * The text shown for this command, stored separately so that it can differ from both the type
     * and the command.
     */
    public String getLabel()
    {
        return fLabel;
    }

    /**
     * The command text exactly as passed to the constructor; nothing here builds it from the type.
     */
    public String getMatlabCmd()
    {
        return fMatlabCmd;
    }
}
