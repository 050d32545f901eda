/*
 * Shows a window where the user picks a plot type and a list of variable names, then turns that
 * choice into a MATLAB command string sent to MLExecuteServices. setPlottedVars fills both the
 * text field and plottedVarsString, and user edits are copied back through finishTextEditing.
 * doPlotCommand then combines plottedVarsString with the PlotSignature selected in
 * PlotCatalogPanel. One frame is shared through getInstance, and Close only hides it, so later
 * callers get the same window and its state.
 */
package com.mathworks.mlwidgets.graphics;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.mlservices.MLExecuteServices;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;

/**
 * PlotCatalog is the MATLAB plot GUI.<br>
 *
 * PlotCatalog is a singleton class: its constructor is private and the getInstance()
 * method must be used to construct the only instance in MATLAB.
 */
public class PlotCatalog extends MJFrame {
    protected static Dimension DEFAULT_SIZE = new Dimension(750, 650);
    /**
     * Set on the first getInstance call and never cleared in this class.
     */
    protected static PlotCatalog SINGLETON = null;

    protected Matlab matlab;
    protected String plotCmd;

    protected PlotCatalogPanel plotCatalogPanel = new PlotCatalogPanel();
    protected MJTextField plottedVarsTF;

    /**
     * Kept as given; commands are built from plottedVarsString, not from this array.
     */
    protected String[] plottedVars;
    /**
     * Inserted verbatim as the argument text of every command; it changes only through
     * setPlottedVars or finishTextEditing.
     */
    protected String plottedVarsString;


    /**
     * Gets the existing PlotCatalog instance, constructing it if needed.
     * @return the only PlotCatalog instance
     */
    public static PlotCatalog getInstance() {
        // Built on the first call; every later call returns the same frame.
        if (SINGLETON == null) {
            SINGLETON = new PlotCatalog();
        }
        return SINGLETON;
    }

    /**
     * PlotCatalog private constructor. 
     */
    private PlotCatalog() {
        super(PlotWidgetsResources.getBundle().getString("PlotCatalog.title"));

        matlab = new Matlab();

        plottedVarsTF = new MJTextField();
        // Action, focus loss and the Enter key all copy the field into plottedVarsString, so typed
        // text is in place when a button click takes focus and plots.
        plottedVarsTF.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                finishTextEditing();
            }
        });
        plottedVarsTF.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                finishTextEditing();
            }
        });
        plottedVarsTF.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) finishTextEditing();
            }
        });

        MJButton plotButton = new MJButton(PlotWidgetsResources.getBundle().getString("PlotCatalog.button.plot"));
        // With Plot as default button, Enter in the window plots into the current figure.
        getRootPane().setDefaultButton(plotButton); // Make Plot button the default for window
        plotButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { doPlotCommand(false); }
        });

        MJButton plotNewButton = new MJButton(PlotWidgetsResources.getBundle().getString("PlotCatalog.button.plotnew"));
        plotNewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { doPlotCommand(true); }
        });

        MJButton closeButton = new MJButton(PlotWidgetsResources.getBundle().getString("PlotCatalog.button.close"));
        closeButton.addActionListener(new ActionListener() {
            // Hides without disposing, so getInstance can show the same frame again.
            public void actionPerformed(ActionEvent e) { setVisible(false); }
        });
        
        // A double-click on a plot type acts like the Plot button, drawing in the current figure.
        plotCatalogPanel.fPlotTypeList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) { if (e.getClickCount() == 2) doPlotCommand(false); }
        });

        MJPanel topPanel = new MJPanel(new BorderLayout(8, 8));
        topPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 10));
        topPanel.add(createBoldLabel(PlotWidgetsResources.getBundle().getString("PlotCatalog.label.plottedvariables")), BorderLayout.WEST);
        topPanel.add(plottedVarsTF, BorderLayout.CENTER);
        
        MJPanel controlPanel = new MJPanel(new BorderLayout());
        MJPanel buttonsPanel = new MJPanel(new GridLayout(1, 3, 5, 5));
        buttonsPanel.add(plotButton);
        buttonsPanel.add(plotNewButton);
        buttonsPanel.add(closeButton);
        controlPanel.add(buttonsPanel, BorderLayout.EAST);

        MJPanel mainPanel = new MJPanel();
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        mainPanel.setLayout(new BorderLayout(10, 10));
        mainPanel.add(topPanel, BorderLayout.NORTH);
        mainPanel.add(plotCatalogPanel, BorderLayout.CENTER);
        mainPanel.add(controlPanel, BorderLayout.SOUTH);

	getContentPane().add(mainPanel);
        pack();
        setSize(new Dimension(DEFAULT_SIZE));
    }

    /**
     * Sets the variables that the appropriate plot commands will plot.
     *
     * @param plottedVars a String array of MATLAB variable names.
     */
    public void setPlottedVars(String[] plottedVars) {
        // A null argument leaves both the field and plottedVarsString empty.
        this.plottedVars = plottedVars;
        if (plottedVars != null) {
	    // Change string list into command
            StringBuffer sb = new StringBuffer();
            for (int p=0; p<plottedVars.length ; p++) {
                sb.append(plottedVars[p]);
                // The separator goes only between names, e.g. {"x", "y"} becomes "x, y".
                if (p < plottedVars.length - 1) sb.append(", ");
            }
	    plottedVarsString = new String(sb);
            plottedVarsTF.setText(plottedVarsString);
        }
        else {
	    plottedVarsString = "";
            plottedVarsTF.setText("");
        }
    }

    /** Called when edits occur in the plotted vars text field */
    protected void finishTextEditing() {
        // Taken as typed, with no check that the names exist or are well formed.
        plottedVarsString = plottedVarsTF.getText();
    }

    /**
     * Executes the selected plot command based on the plottedVars, selected
     * plot type, and whether this function was invoked from the PlotNew button.
     */
    protected void doPlotCommand(boolean isPlotInNewFigure) {
        StringBuffer buf = new StringBuffer();

        // The "figure; " prefix opens a new figure before the plot command runs.
        if (isPlotInNewFigure) buf.append("figure; ");

        PlotSignature selectedSig = plotCatalogPanel.getPlotType();
	// E.g. command "plot", variables "x, y" and flags {"r"} build "plot (x, y, 'r'); figure(gcf)".
	buf.append(selectedSig.getCommand());
        buf.append(" (");
        buf.append(plottedVarsString);

        String[] flagArray = selectedSig.getExtraFlags();
	// Null means no flags; otherwise each flag is single-quoted and comma-separated after the
	// variables.
	if (flagArray != null) {
	    buf.append(", ");
	    for (int p=0; p<flagArray.length ; p++) {
		buf.append("'");
		buf.append(flagArray[p]);
		buf.append("'");
		if (p < flagArray.length - 1) buf.append(", ");
            }
	}

	if (selectedSig.isUsingDisplayName()) {
	    buf.append(", 'DisplayName', ");
            // The whole argument text becomes one quoted name, e.g. 'x, y' for variables x and y.
            buf.append("'" + plottedVarsString + "'");
	}

        // Bring the current figure to the top after plotting
        buf.append("); figure(gcf)");
        
        // The complete string, including figure(gcf) to raise the current figure, is run as one
        // command.
        MLExecuteServices.executeCommand(new String(buf));
    }

    /**
     *  Matlab executeCallback result checker.
     */
    CompletionObserver plotCmdObserver = new CompletionObserver() {
        public void completed(int command, Object result) {
            // Null, non-String or empty results, and any text containing "Warning", are ignored;
            // any other text is shown as an error dialog parented on this frame.
            if ((result == null) || !(result instanceof String) || (((String)result).equals("")) || (((String)result).indexOf("Warning") != -1))
                return;
            JOptionPane.showMessageDialog(PlotCatalog.this, (String)result, PlotWidgetsResources.getBundle().getString("PlotCatalog.error"), JOptionPane.ERROR_MESSAGE);
        }
    };


    private MJLabel createBoldLabel(String str) {
        MJLabel newLabel = new MJLabel(str);
        Font origFont = newLabel.getFont();
        // Only the style changes; the label's font family and size are kept.
        newLabel.setFont(new Font(origFont.getName(), Font.BOLD, origFont.getSize()));
        return newLabel;
    }
}
