/*
 * Runs a Swing window, one per figure handle, that drives a curve-fitting session held on the
 * MATLAB side. Most user actions become a call to the basicfitdatastat function with a command
 * string as its first argument, and replies come back through CompletionObserver callbacks that
 * post Runnables to the event thread, where the returned arrays are copied into the widgets.
 * Before any bulk rewrite the command-sending listeners are detached with removeAllListeners and
 * reattached with addAllListeners, so that setting a widget in code does not send a command back.
 * The frame starts hidden and is shown only once the bfitopen reply arrives. It can grow from one
 * panel to three and is held at or above its packed size.
 */
package com.mathworks.page.basicfit;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTable;
import com.mathworks.mwswing.MJTextArea;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.mwswing.desk.DTWindowHandler;
import com.mathworks.page.utils.VertFlowLayout;
import com.mathworks.services.Prefs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Keeps a static registry of open windows keyed by figure handle. Each instance owns one frame,
 * its widgets, and the fit state that the listeners and the reply callbacks below share.
 */
public class BasicFit
{
    
    /**
     * Number of fit types. It is both the fit table's row count and the index of the blank entry
     * in the numerical-fit combo box, which holds these fits followed by one empty item.
     */
    private static final int NUM_FIT_CHOICES = 12;
    /**
     * Used as the maximum pixel width of the fit table's checkbox column.
     */
    private static final int NUM_CELL_CHARS = 10;
    /**
     * Model column holding each fit's Boolean check state; column 1 holds the fit name.
     */
    private static final int CB_COL_NUM = 0;
    /**
     * Fixed preferred width given to the data selector after each rebuild of its items.
     */
    private static final int DATA_SELECTOR_WIDTH = 136;
    private static final int DEFAULT_TABLE_SIZE = 8;
    /**
     * Item count of the numerical-fit combo box: 12 fits plus the blank entry, so
     * NUM_LISTBOX_ENTRIES - 1 is the blank's index, the same value as NUM_FIT_CHOICES.
     */
    private static final int NUM_LISTBOX_ENTRIES = 13;
    /**
     * Width of the More and Less buttons; their height is taken from the Help button.
     */
    private static final int IMAGE_BUTTON_WIDTH = 50;
    
    /**
     * Channel for every request to the MATLAB side. fevalConsoleOutput takes the function name, an
     * argument array, an output count and an observer; each reader below indexes the reply up to
     * that count, e.g. 10 outputs for bfitopen and 8 for bfitupdate.
     */
    private Matlab fMatlab;
    
    /**
     * Returns the window for a figure handle and creates it on the first request. A zero handle
     * yields null and creates nothing. For an existing window the frame is only brought to the
     * front, so a second call with the same handle, say 3.0, finds it through Double.equals and
     * never builds a second instance.
     */
    public static BasicFit showBasicFit(double HFigure) 
    {
        BasicFit newBasicFit = null;
        
        if(HFigure == 0) 
        {
            return null;
        }
        Double newFigHandle = new Double(HFigure);
        int index = sFigHandles.indexOf(newFigHandle);

        if(index == -1)
        {
            // Both lists are appended together so their indexes stay aligned; closeBasicFit
            // removes from both at one shared index.
            sFigHandles.addElement(newFigHandle);
            newBasicFit = new BasicFit(HFigure);
            sBasicFits.addElement(newBasicFit);
        }
        else
        {
            newBasicFit = (BasicFit) sBasicFits.elementAt(index);
            newBasicFit.fFrame.toFront();
        }
        
        return newBasicFit;

    }


    /**
     * Registry of open windows: element i of sFigHandles is the Double handle whose window is
     * element i of sBasicFits.
     */
    static Vector sFigHandles = new Vector();
    static Vector sBasicFits = new Vector();
    /**
     * How many panels are showing, from 1 to 3: fit options only, then the numerical results as
     * well, then the evaluate area too. The expand and collapse listeners step it by one, and it
     * is sent with bfitupdate and bfitcleanup.
     */
    private int fNumPanels = 1;
    private MJPanel botPanel;
    private MJPanel botPanel_l;
    private MJPanel botPanel_r;
    private Container contentPane;
    private MJPanel fFitPanel;
    private MJPanel fResultsPanel;
    private Box fEvalBox;
    private MJPanel fResultsEvalPanel;
    private MJPanel fResultsOnlyPanel;
    /**
     * Each listener is one shared instance, so removeAllListeners detaches exactly the object that
     * addAllListeners attached.
     */
    private ExpandListener fExpandListener = new ExpandListener();
    private CollapseListener fCollapseListener = new CollapseListener();
    private HelpCloseListener fHelpCloseListener = new HelpCloseListener();
    private DataSelectorChoiceListener fDataSelectorChoiceListener = new DataSelectorChoiceListener();
    private FitTableListener fFitTableListener = new FitTableListener();
    private SaveToWorkSpaceListener fSaveToWorkSpaceListener = new SaveToWorkSpaceListener();
    private ShowResidualsListener fShowResidualsListener = new ShowResidualsListener();
    private ShowNormResidualsListener fShowNormResidualsListener = new ShowNormResidualsListener();
    private NormalizeDataListener fNormalizeDataListener = new NormalizeDataListener();
    private ShowEquationsListener fShowEquationsListener = new ShowEquationsListener();
    private EvaluateListener fEvaluateListener = new EvaluateListener();
    private PlotResultsListener fPlotResultsListener = new PlotResultsListener();
    private NumericFitListener fNumericFitListener = new NumericFitListener();
    private NumericTextAreaListener fNumericTextAreaListener = new NumericTextAreaListener();
    private RunnablePlotFit fRunnablePlotFit = new RunnablePlotFit();
    private PlotFitCallback fPlotFitCallback = new PlotFitCallback();
    private SecondPlotFitCallback fSecondPlotFitCallback = new SecondPlotFitCallback();
    private NumericResultsCallback fNumericResultsCallback = new NumericResultsCallback();
    private SecondNumericResultsCallback fSecondNumericResultsCallback = new SecondNumericResultsCallback();
    private DataChangedCallback fDataChangedCallback = new DataChangedCallback();
    private NormalizeDataCallback fNormalizeDataCallback = new NormalizeDataCallback();
    private EvaluateCallback fEvaluateCallback = new EvaluateCallback();
    private CloseBasicFitCallback fCloseBasicFitCallback = new CloseBasicFitCallback();
    private static final int TOOLTIP_OFFSET = -58;
    /**
     * Loaded statically, so it is ready before the instance field initializers below call getRes.
     */
    private static ResourceBundle fRes = ResourceBundle.getBundle("com.mathworks.page.basicfit.resources.RES_BFDS");
    private FitTableModel fFitTableModel;
    private MJTable fFitTable;
    private MJScrollPane fFitTableSP;
    private MJComboBox fDataSelectorChoice = new MJComboBox();
    private MJLabel fSelectDataLabel = new MJLabel(getRes("label.select_data")+" ") ;
    private MJCheckBox fNormDataCheck = new MJCheckBox(getRes("checkbox.normalize_data"));
    private MJCheckBox fShowEquationsCheck = new MJCheckBox(getRes("checkbox.show_equations"));
    /**
     * Items are the strings 2 to 5. The selected index plus 2 is the digit count sent to MATLAB,
     * and a stored count minus 2 is the index that updateGUI restores.
     */
    private MJComboBox fSigDigitsChoice = new MJComboBox();
    private MJCheckBox fShowResidualsCheck = new MJCheckBox(getRes("checkbox.plot_residuals"));
    /**
     * Index order is bar, scatter, line; that index is sent as the residual plot type.
     */
    private MJComboBox fResidualPlotTypeChoice = new MJComboBox();
    /**
     * Index 0 is subplot and 1 is separate figure; commands send 1 for index 0 and 0 for index 1.
     */
    private MJComboBox fResidualPlotLocationChoice = new MJComboBox();
    private MJCheckBox fShowNormResidualsCheck = new MJCheckBox(getRes("checkbox.show_norm"));
    /**
     * Holds the twelve fits in fit-table row order plus a trailing blank, so a fit-table row
     * number doubles as an index here.
     */
    private MJComboBox fNumericalFitChoice = new MJComboBox();
    private MJButton fCoefficientsS2WButton = new MJButton(getRes("button.saveToWorkspace"));
    private MJButton fEvaluateS2WButton = new MJButton(getRes("button.saveToWorkspace"));
    private MJCheckBox fPlotResultsCheck = new MJCheckBox(getRes("checkbox.plot_results"));
    private MJButton fEvaluateButton = new MJButton(getRes("button.evaluate"));
    private MJTextArea fNumericFitTextArea = new MJTextArea(15,25);
    private MJTextField fEvaluateTextField = new MJTextField(9);
    private EvalTableModel fEvalTableModel;
    private MJTable fEvalTable;
    private MJScrollPane fEvalTableSP; 
    private String fEquationStr = new String(getRes("string.not_implemented"));
    private MJLabel fSigDigLabel = new MJLabel(getRes("label.sig_digits"));
    private String[] evalTableColumnNames = {"X","f(X)"};
    private MJButton fCloseBut = new MJButton(getRes("button.close"));
    private MJButton fHelpBut = new MJButton(getRes("button.help"));
    private MJButton fExpandBut = new MJButton();
    private MJButton fCollapseBut = new MJButton();
    private double[] hDouble;
    /**
     * A one-element array, so that bfitopen receives the handle as a numeric array; element 0 is
     * also sent as a Double in every other figure-level command.
     */
    private double[] fCurrentFigure;//handle to the figure
    private double dh;
    private double fAxesCnt;
    /**
     * Data handles in the same order as the data selector's items, so an item index maps directly
     * to its handle.
     */
    private double[] fHandleList;
    /**
     * Handle of the selected data set; every per-data command sends it.
     */
    private double fCurrentData;//handle to current data
    private Box fUtilPanel;
    private Box fResultsEvalBox;
    /**
     * Fit-table row toggled last. The plot-fit reply chain reuses it as a numerical-fit combo
     * index.
     */
    private int fPlotFitsRow;
    /**
     * Numerical-fit combo index the user chose last. NUM_FIT_CHOICES marks the blank entry, which
     * is sent as -1.
     */
    private int fNumericResultsRow;
    /**
     * 1 when the toggled row was checked, 0 when it was unchecked.
     */
    private int fShowFit;
    /**
     * Error flag from the latest fit reply, where 0 means success. The reply callbacks write it
     * and RunnablePlotFit and SecondNumericResultsCallback read it.
     */
    private double fFitError;
    /**
     * Results text from the latest fit reply, shown by RunnablePlotFit when the fit succeeded.
     */
    private String fNumResultsStr;
    /**
     * Packed size of the frame for its current panel count; resize() will not let the frame become
     * smaller. It is reset after each expand or collapse.
     */
    private Dimension fMinSize;
    /**
     * Bounds seen at the last resize or move event, used to tell which edge the user dragged.
     */
    private Rectangle fOldBounds;
    private ResizeListener fResizeListener = new ResizeListener(this);
    
    /**
     * Routes both resize and move events to resize(). Moves matter as well because they refresh
     * fOldBounds, which resize() compares against to find the dragged edge.
     */
    private static class ResizeListener extends ComponentAdapter {
        
        private final BasicFit basicFit;
        
        private ResizeListener(final BasicFit basicFit) {
            super();
            this.basicFit = basicFit;
        }
        
        public void componentResized( final ComponentEvent e )
        {
            basicFit.resize();
        }
        
        public void componentMoved( final ComponentEvent e )
        {
            basicFit.resize();
        }
    }
    
    /**
     * Renders String cells while passing false for selection and focus, so a clicked name cell is
     * drawn the same as any other cell.
     */
    private static class CustomStringRenderer extends DefaultTableCellRenderer {
        
        private final BasicFit basicFit;
        
        private CustomStringRenderer(final BasicFit basicFit) {
            super();
            this.basicFit = basicFit;
        }
        
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) { 
            super.getTableCellRendererComponent(table, value, false, false, row, column);
            return this; 
        }
    }
    
    /**
     * Builds every widget and panel for one figure, places the frame from saved preferences, and
     * then asks MATLAB for the initial state. The frame stays hidden until that reply reaches
     * RunnableInit. Of the listeners, only those of the four bottom buttons are attached here.
     */
    BasicFit(double HFig)
    {
        fCurrentFigure = new double[1];
        fCurrentFigure[0] = HFig;
        // The title shows the handle truncated to an int, so handle 2.0 gives the suffix 2.
        fFrame = new MJFrame(getRes("frame.basic_fitting") + " - " + (int)HFig);
        fMatlab = new Matlab();

        // Both save buttons start disabled and are enabled only once there are results to save.
        fCoefficientsS2WButton.setEnabled(false);
        fEvaluateS2WButton.setEnabled(false);
                
        fCoefficientsS2WButton.setToolTipText(getRes("tooltip.coefs_S2W"));
        fEvaluateS2WButton.setToolTipText(getRes("tooltip.eval_S2W"));
        fCollapseBut.setToolTipText(getRes("tooltip.less"));
        fExpandBut.setToolTipText(getRes("tooltip.more"));
        fHelpBut.setToolTipText(getRes("tooltip.help"));
        fCloseBut.setToolTipText(getRes("tooltip.closeBF"));
        fEvaluateButton.setToolTipText(getRes("tooltip.evaluate"));
        
        fDataSelectorChoice.setName("DataSelectorChoice");
        fNormDataCheck.setName("NormDataCheck");
        fShowEquationsCheck.setName("ShowEquationsCheck");
        fSigDigitsChoice.setName("SigDigitsChoice");
        fShowResidualsCheck.setName("ShowResidualsCheck");
        fResidualPlotTypeChoice.setName("ResidualPlotTypeChoice");
        fResidualPlotLocationChoice.setName("ResidualPlotLocationChoice");
        fShowNormResidualsCheck.setName("ShowNormResidualsCheck");
        fNumericalFitChoice.setName("NumericalFitChoice");
        fCoefficientsS2WButton.setName("CoefficientsS2WButton");
        fEvaluateS2WButton.setName("EvaluateS2WButton");
        fPlotResultsCheck.setName("PlotResultsCheck");
        fEvaluateButton.setName("EvaluateButton");
        fNumericFitTextArea.setName("NumericFitTextArea");
        fEvaluateTextField.setName("EvaluateTextField");
        fCloseBut.setName("Close");
        fExpandBut.setName("More");
        fCollapseBut.setName("Less");
        fHelpBut.setName("Help");
                
        fSelectDataLabel.setLabelFor(fDataSelectorChoice);
        fSigDigLabel.setLabelFor(fSigDigitsChoice);
        
        // Closes the tool when the desktop closes the window
        DTWindowHandler dockingIntegrator = new DTWindowHandler(fFrame){
           public void close()
           {
              closeBasicFit();
           }
         };
        
        Toolkit tk = Toolkit.getDefaultToolkit();
        // With these arguments, pure white pixels of the two arrow icons become fully transparent,
        // because filterRGB returns 0 when the replacement is 0xFFFFFFFF.
        IconButtonImageFilter filt = new IconButtonImageFilter(this, 0xFFFFFF, 0xFFFFFFFF);
        ImageIcon iconM = new ImageIcon(getClass().getResource("resources/more.gif"));
        Image imageM = iconM.getImage();
        imageM = tk.createImage(new FilteredImageSource(imageM.getSource(),filt));
        iconM  = new ImageIcon(imageM);
        fExpandBut.setIcon(iconM);

        ImageIcon iconL = new ImageIcon(getClass().getResource("resources/less.gif"));
        Image imageL = iconL.getImage();
        imageL = tk.createImage(new FilteredImageSource(imageL.getSource(),filt));
        iconL  = new ImageIcon(imageL);
        fCollapseBut.setIcon(iconL);

        // The More and Less buttons take the Help button's height but a fixed 50 pixel width.
        Dimension d = fHelpBut.getPreferredSize();
        d.width = IMAGE_BUTTON_WIDTH;
        fExpandBut.setPreferredSize(d);
        fCollapseBut.setPreferredSize(d);
        
        // All the panels are built now, but only the fit panel is placed; the expand and collapse
        // listeners swap the others in and out.
        createFitPanel();
        createResultsPanel();
        createEvaluatePanel();
        createResultsOnlyPanel();
        createResultsEvalPanel();
        
        contentPane = fFrame.getContentPane();
        contentPane.setLayout(new BorderLayout());

        Box IEPanel_v = new Box(BoxLayout.Y_AXIS);
        fUtilPanel = new Box(BoxLayout.X_AXIS);

        Box comboPanel = new Box(BoxLayout.Y_AXIS);
        MJPanel toppan1 = new MJPanel(new FlowLayout(FlowLayout.LEFT));
        toppan1.add(fSelectDataLabel);
        toppan1.add(fDataSelectorChoice);
        comboPanel.add(toppan1);

        MJPanel toppan2 = new MJPanel(new FlowLayout(FlowLayout.LEFT));
        // A negative top inset pulls the normalize checkbox 10 pixels up under the selector row.
        Insets fakeMgn = new Insets(-10, 0, 0, 0);
        toppan2.setBorder(new EmptyBorder( fakeMgn ));
        toppan2.add(fNormDataCheck);
        comboPanel.add(toppan2);

        IEPanel_v.add(comboPanel);
        IEPanel_v.add(Box.createVerticalGlue());
        fUtilPanel.add(fFitPanel);
        IEPanel_v.add(fUtilPanel);
        IEPanel_v.add(Box.createVerticalGlue());

        botPanel_l = new MJPanel(new FlowLayout(FlowLayout.LEFT));
        fCollapseBut.addActionListener(fCollapseListener);
        fHelpBut.setEnabled(true);
        botPanel_l.add(fHelpBut);
        botPanel_l.add(fCloseBut);
        
        botPanel_r = new MJPanel(new FlowLayout(FlowLayout.RIGHT));
        fExpandBut.addActionListener(fExpandListener);
        botPanel_r.add(fExpandBut);
        
        fHelpBut.addActionListener(fHelpCloseListener);
        fCloseBut.addActionListener(fHelpCloseListener);

        botPanel = new MJPanel(new BorderLayout());
        botPanel.add(botPanel_l, BorderLayout.WEST);
        botPanel.add(botPanel_r, BorderLayout.EAST);

        IEPanel_v.add(botPanel);
        contentPane.add(IEPanel_v);
        // The frame is packed before its size is read, so placement below and the minimum size use
        // the laid-out dimensions.
        fFrame.pack();

        Dimension frameSize = fFrame.getSize();
        Dimension scrnSize = Toolkit.getDefaultToolkit().getScreenSize();

        // Get and set the previous location of the dialog.
        // If <0 then set it to 10.
        // If the location isn't <0 and the dialog extends offscreen
        // then place it at the closest position on the edge of
        // the screen.
        //
        int XLoc = Prefs.getIntegerPref("BasicFitting.XLocation", 20);
        int YLoc = Prefs.getIntegerPref("BasicFitting.YLocation", 40);
        // For example, with a 1280 pixel wide screen, a 600 pixel frame and a saved X of 900, 900
        // + 600 exceeds 1280, so X becomes 1280 - 600 - 8 = 672. The vertical case subtracts 30
        // instead of 8.
        if (XLoc<0) {
            XLoc = 10;
        } else if ((XLoc+frameSize.width)>scrnSize.width) {
            XLoc = scrnSize.width-frameSize.width-8;
            // When the frame is wider than the screen the subtraction goes negative, and the
            // position falls back to 10.
            if (XLoc <0) XLoc = 10;
        }
        if (YLoc<0) {
            YLoc = 10;
        } else if ((YLoc + frameSize.height)> scrnSize.height) {
            YLoc = scrnSize.height-frameSize.height-30;
            if (YLoc<0) YLoc = 10;
        }

        fFrame.setLocation(XLoc, YLoc);

        // The minimum size is captured after packing, so the one-panel layout sets the smallest
        // allowed frame. initDataSelector runs last because its reply may expand the frame.
        initMinimumSize();        
        initDataSelector();
    }

    /**
     * Sends bfitcheckfitbox to show or hide the fit in fPlotFitsRow, along with the current
     * equation, digit and residual options. The two outputs, a results string and an error flag,
     * go to PlotFitCallback, which may start a second request.
     */
    private void plotFit() 
    {
        Object[] plotFitInput = new Object[10];
        plotFitInput[0] = new String("bfitcheckfitbox");
        plotFitInput[1] = new Integer( fShowFit );//show or hide
        plotFitInput[2] = new Double( fCurrentData );
        plotFitInput[3] = new Integer( fPlotFitsRow );
        if( fShowEquationsCheck.isSelected() )
            plotFitInput[4] = new Integer( 1 );
        else
            plotFitInput[4] = new Integer( 0 );
        // Index 0 (the item "2") is sent as 2, and index 3 as 5.
        plotFitInput[5] = new Integer( fSigDigitsChoice.getSelectedIndex() + 2 );
        if( fShowResidualsCheck.isSelected() )
            plotFitInput[6] = new Integer( 1 );
        else
            plotFitInput[6] = new Integer( 0 );
        plotFitInput[7] = new Integer( fResidualPlotTypeChoice.getSelectedIndex() );
        // Location index 1 (separate figure) is sent as 0 and index 0 (subplot) as 1, the same
        // mapping that ShowResidualsListener uses.
        if( fResidualPlotLocationChoice.getSelectedIndex() == 1 )
            plotFitInput[8] = new Integer( 0 );
        else
            plotFitInput[8] = new Integer( 1 );
        if( fShowNormResidualsCheck.isSelected() )
            plotFitInput[9] = new Integer( 1 );
        else
            plotFitInput[9] = new Integer ( 0 );

        fMatlab.fevalConsoleOutput("basicfitdatastat", plotFitInput, 2, fPlotFitCallback);
    }
    
    /**
     * Sends bfitevalfitbutton for the fit chosen in the numerical-fit combo and asks for no
     * outputs. NumericResultsCallback then follows with bfitcalcfit to fetch the text and the
     * error flag.
     */
    private void numericResults() 
    {
        Object[] numResInput = new Object[6];
        numResInput[0] = new String("bfitevalfitbutton");
        numResInput[1] = new Double( fCurrentData );
        // The blank entry, index 12, is sent as -1; any real fit is sent as its index from 0 to
        // 11.
        if( fNumericResultsRow != NUM_FIT_CHOICES )
            numResInput[2] = new Integer( fNumericResultsRow );
        else
            numResInput[2] = new Integer( -1 );
        numResInput[3] = fEvaluateTextField.getText();
        if( fPlotResultsCheck.isSelected() )
            numResInput[4] = new Integer( 1 );
        else
            numResInput[4] = new Integer( 0 );
        numResInput[5] = new Integer( 1 );
        fMatlab.fevalConsoleOutput("basicfitdatastat", numResInput, 0, fNumericResultsCallback);
    }
    
    /**
     * Public entry for a new data list. It passes its arguments unchanged to RunnableChangeData on
     * the Swing event thread, so the widgets are changed there. dataSelection is 1-based, and 0
     * means there is no data.
     */
    public void changeData(final Object[] handles, final String[] names, final int dataSelection, final double axesCount,
                            final boolean[] fitsChecked, final double[] config, final String numericalFit,
                            final String[] evalX, final String[] evalY,
                            final double currentFit, final String numericResiduals)
    {
        SwingUtilities.invokeLater(new RunnableChangeData( handles, names, dataSelection, axesCount,
                fitsChecked, config, numericalFit,
                evalX, evalY,
                currentFit, numericResiduals ));
    }

    /**
     * Public entry used after the data changes. RunnableDataModified then unchecks the fits and
     * clears numeric results on the event thread.
     */
    public void dataModified()
    {
        SwingUtilities.invokeLater(new RunnableDataModified());
    }

    /**
     * Copies a state snapshot from MATLAB into the widgets with listeners detached, so none of the
     * setters sends a command. config indexes: 0 normalize, 1 show equations, 2 digit count, 3
     * plot residuals, 4 residual type, 5 residual location, 6 show norm, 7 plot results.
     * fitsChecked needs NUM_FIT_CHOICES entries, and evalY needs at least as many as evalX.
     */
    private void updateGUI(
            final boolean[] fitsChecked,
            final double[] config,
            final String numericalFit,
            final String[] evalX,
            final String[] evalY,
            final int currentFit,
            final String numericResiduals
            )
    {
        removeAllListeners();

        // Set Axes to Separate figure if more than one axes
        if (fAxesCnt>1) {
            // With several axes the residual location is pinned to index 1, separate figure, and
            // config[5] is used only for a single axes.
            fResidualPlotLocationChoice.setSelectedIndex(1);
            fResidualPlotLocationChoice.setEnabled( false );
        } else {
            fResidualPlotLocationChoice.setEnabled( true );
            fResidualPlotLocationChoice.setSelectedIndex( (int)config[5] );
        }

        // Set Fit checkboxes
        for( int i = 0; i < NUM_FIT_CHOICES; i++ ) {
            // Row i of the fit table takes fitsChecked[i]; the listener is detached, so no plot
            // request follows.
            if( fitsChecked[i] )
                fFitTableModel.setValueAt(new Boolean(true), i, CB_COL_NUM );
            else
                fFitTableModel.setValueAt(new Boolean(false), i, CB_COL_NUM );
        }

        // Set normalize data checkbox
        if( config[0] == 1 )
            fNormDataCheck.setSelected( true );
        else
            fNormDataCheck.setSelected( false );

        // Set Show equations checkbox
        if( config[1] == 1 )
            fShowEquationsCheck.setSelected( true );
        else
            fShowEquationsCheck.setSelected( false );

        // Set Sig Dig combobox
        fSigDigitsChoice.setSelectedIndex((int) (config[2]) - 2);

        // Set Plot residual checkbox
        if( config[3] == 1 )
            fShowResidualsCheck.setSelected( true );
        else
            fShowResidualsCheck.setSelected( false );

        // Set Residual Plot Type combobox
        fResidualPlotTypeChoice.setSelectedIndex( (int) (config[4]) );

        // Set Show Normalized Residuals checkbox
        if( config[6] == 1 )
            fShowNormResidualsCheck.setSelected( true );
        else
            fShowNormResidualsCheck.setSelected( false );

        // Set Plot Results checkbox
        if( config[7] == 1 )
            fPlotResultsCheck.setSelected( true );
        else
            fPlotResultsCheck.setSelected( false );

        // Set Evaluate text field
        if( numericalFit == null )
            fEvaluateTextField.setText("");
        else
            fEvaluateTextField.setText( numericalFit );

        // The evaluate table is emptied and then refilled from evalX and evalY as pairs. A null
        // evalX means there are no stored results and disables the evaluate save button.
        fEvalTableModel.setNumRows(0);
        if( evalX != null ) {
            String[] newRowItems = new String[2];
            for( int i = 0; i < evalX.length; i++ ) {
                newRowItems[0] = evalX[i];
                newRowItems[1] = evalY[i];
                fEvalTableModel.addRow( newRowItems );
            }

            fEvaluateS2WButton.setEnabled(true);
        } else
            fEvaluateS2WButton.setEnabled(false);


        // A null residual string leaves the earlier text in place instead of clearing it.
        if( numericResiduals != null ) 
            fNumericFitTextArea.setText( numericResiduals );



        // currentFit indexes the numeric combo: 0 to 11 for a fit, 12 for the blank entry, -1 for
        // no selection, which also disables the dependent widgets. The save button stays enabled
        // only when there are results and a fit is selected.
        fNumericalFitChoice.setSelectedIndex( currentFit );
        boolean enable = true;
        if( currentFit == -1 )
            enable = false;
        enableNumericDependencies( enable );
        // This replaces the state set above: the evaluate save button needs both a selected fit
        // and stored results, so with currentFit -1 it stays disabled even when evalX is not null.
        fEvaluateS2WButton.setEnabled( enable && evalX != null );

        // Reattaching here leaves each listener registered once, because removeAllListeners ran at
        // the start.
        addAllListeners();

    }
    
    /**
     * Puts the window into its no-data state: an empty selector, all fits unchecked, options on
     * their first items, the numeric combo on the blank entry, and every fitting widget disabled.
     * Listeners are detached meanwhile, so these resets send nothing to MATLAB.
     */
    private void clearBasicFit()
    {
        removeAllListeners();

        fDataSelectorChoice.removeAllItems();

        for( int i = 0; i < NUM_FIT_CHOICES; i++ )
            fFitTableModel.setValueAt(new Boolean(false), i, CB_COL_NUM );

        fNormDataCheck.setSelected( false );
        fShowEquationsCheck.setSelected( false );
        fSigDigitsChoice.setSelectedIndex( 0 );
        fShowResidualsCheck.setSelected( false );
        fResidualPlotTypeChoice.setSelectedIndex( 0 );
        fResidualPlotLocationChoice.setSelectedIndex( 0 );
        // Stays disabled until updateGUI finds a single axes.
        fResidualPlotLocationChoice.setEnabled( false );
        fShowNormResidualsCheck.setSelected( false );
        fNumericalFitChoice.setSelectedIndex( NUM_LISTBOX_ENTRIES - 1 );
        fEvalTableModel.setNumRows( 0 );


        enableBasicFit( false );

        fEvaluateS2WButton.setEnabled(false);

        // The selector's width is reset after its items were removed.
        Dimension d = fDataSelectorChoice.getPreferredSize();
        d.width = DATA_SELECTOR_WIDTH;
        fDataSelectorChoice.setPreferredSize(d);

        addAllListeners();
    }
    
    private void enableBasicFit( boolean enable )
    {
        enableIndependentWidgets( enable );
        enableNumericDependencies( enable );
    }
    
    /**
     * Enables or disables the widgets that depend on a chosen numerical fit. Disabling also clears
     * the results text, so a caller that disables after showing results loses that text.
     */
    private void enableNumericDependencies( boolean enable )
    {
        fCoefficientsS2WButton.setEnabled( enable );
        fEvaluateButton.setEnabled( enable );
        fPlotResultsCheck.setEnabled( enable );
        fEvaluateTextField.setEnabled( enable );
        if( enable == false )
            fNumericFitTextArea.setText("");
    }
    
    /**
     * Enables or disables the options that do not need a chosen numerical fit, including the fit
     * table itself.
     */
    private void enableIndependentWidgets( boolean enable )
    {
        fShowEquationsCheck.setEnabled( enable );
        fSigDigitsChoice.setEnabled( enable );
        fShowResidualsCheck.setEnabled( enable );
        fResidualPlotTypeChoice.setEnabled( enable );
        fShowNormResidualsCheck.setEnabled( enable );
        fNumericalFitChoice.setEnabled( enable );
        fNormDataCheck.setEnabled( enable );
        fFitTable.setEnabled( enable );
    }
    
    /**
     * Removes this window from both registry lists at one shared index and asks MATLAB to clean up
     * with bfitcleanup. The frame is disposed and its position saved only in
     * CloseBasicFitCallback, once that call completes. A second call finds no index and does
     * nothing, so both the Close button and the desktop handler can reach here.
     */
    public void closeBasicFit()
    {
        int index = sBasicFits.indexOf(this);
        if( index != -1 ){
            sBasicFits.removeElementAt(index);
            sFigHandles.removeElementAt(index);

            Object[] args = new Object[3];
            args[0] = new String("bfitcleanup");
            args[1] = new Double(fCurrentFigure[0]);
            // The panel count goes out with the cleanup request.
            args[2] = new Double(fNumPanels);

            fMatlab.fevalConsoleOutput("basicfitdatastat", args, 0, fCloseBasicFitCallback);

        }
        
    }

    /**
     * Detaches every listener that sends commands to MATLAB except the data selector's, which
     * RunnableChangeData and RunnableInit manage themselves. Calls must alternate with
     * addAllListeners, because Swing keeps duplicate listeners and a second add would make each
     * event send two commands.
     */
    private void removeAllListeners()
    {
        fFitTableModel.removeTableModelListener( fFitTableListener );
        fShowEquationsCheck.removeItemListener( fShowEquationsListener );
        // The digits combo shares the show-equations listener, so changing the digit count resends
        // bfitcheckshowequations with the new count.
        fSigDigitsChoice.removeItemListener( fShowEquationsListener );
        fShowResidualsCheck.removeItemListener( fShowResidualsListener );
        // Both residual combo boxes share the residual listener, which uses the event's item to
        // decide whether to send.
        fResidualPlotTypeChoice.removeItemListener( fShowResidualsListener );
        fResidualPlotLocationChoice.removeItemListener( fShowResidualsListener );
        fShowNormResidualsCheck.removeItemListener( fShowNormResidualsListener );
        fNumericalFitChoice.removeItemListener( fNumericFitListener );
        fCoefficientsS2WButton.removeActionListener( fSaveToWorkSpaceListener );
        fEvaluateS2WButton.removeActionListener( fSaveToWorkSpaceListener );
        fEvaluateButton.removeActionListener( fEvaluateListener );
        fEvaluateTextField.removeActionListener(fEvaluateListener );
        fPlotResultsCheck.removeItemListener( fPlotResultsListener );
        fNormDataCheck.removeItemListener( fNormalizeDataListener );
        fNumericFitTextArea.removeFocusListener(fNumericTextAreaListener);
    }
    
    /**
     * Attaches the same set that removeAllListeners detaches. The first call comes from
     * RunnableInit or clearBasicFit, as the constructor attaches none of these.
     */
    private void addAllListeners()
    {
        fFitTableModel.addTableModelListener( fFitTableListener );
        fShowEquationsCheck.addItemListener( fShowEquationsListener );
        fSigDigitsChoice.addItemListener( fShowEquationsListener );
        fShowResidualsCheck.addItemListener( fShowResidualsListener );
        fResidualPlotTypeChoice.addItemListener( fShowResidualsListener );
        fResidualPlotLocationChoice.addItemListener( fShowResidualsListener );
        fShowNormResidualsCheck.addItemListener( fShowNormResidualsListener );
        fNumericalFitChoice.addItemListener( fNumericFitListener );
        fCoefficientsS2WButton.addActionListener( fSaveToWorkSpaceListener );
        fEvaluateS2WButton.addActionListener( fSaveToWorkSpaceListener );
        fEvaluateButton.addActionListener( fEvaluateListener );
        fEvaluateTextField.addActionListener(fEvaluateListener );
        fPlotResultsCheck.addItemListener( fPlotResultsListener );
        fNormDataCheck.addItemListener( fNormalizeDataListener );
        fNumericFitTextArea.addFocusListener(fNumericTextAreaListener);
     }
    
    /**
     * Model for the fit table: column 0 holds Boolean check states and column 1 holds the fit
     * names. The row order matches the numerical-fit combo's items, so a row number doubles as a
     * combo index.
     */
    static class FitTableModel extends DefaultTableModel 
    {
        private final BasicFit basicFit;
        
      /** Constructs a default <code>FitTableModel</code> 
       * which is a table of zero columns and zero rows. */
       public FitTableModel(final BasicFit basicFit) 
       {
           super();
           this.basicFit = basicFit;
       }

      /** Constructs a <code>FitTableModel</code> and initializes 
       * the table by passing <code>data</code> and 
       * <code>columnNames</code> to the <code>setDataVector</code> method. */
       public FitTableModel(final BasicFit basicFit, Object[][] data, Object[] columnNames) 
       {
           super(data, columnNames);
           this.basicFit = basicFit;
       }

      /** Constructs a <code>FitTableModel</code> object and initializes 
       * the table by passing <code>data</code> and <code>columnNames</code>
       * to the <code>setDataVector</code> method; */ 
       public FitTableModel(final BasicFit basicFit, Object[] columnNames, int numRows) 
       {
           super(columnNames, numRows);
           this.basicFit = basicFit;
       }

	/**
	 * Reports the class of the first non-null value in the column. Column 0 therefore reports
	 * Boolean and gets JTable's checkbox renderer and editor, column 1 reports String and gets
	 * CustomStringRenderer, and an empty table reports Object.
	 */
	public Class getColumnClass(int col) 
        {
            Class rtnClass = Object.class;

            int nRows = this.getRowCount();
            for (int i=0; i<nRows; i++)
            {
		Object obj = this.getValueAt(i, col);
		if ( obj != null ) 
                {
                    rtnClass = obj.getClass();
                    break;
		}
            }
            return rtnClass;
	}

	/**
	 * Only Boolean cells are editable. When JTable asks about a name cell, this flips that row's
	 * check state and returns false, so the name acts as a toggle, and the setValueAt fires an
	 * update that FitTableListener turns into a plot request.
	 */
	public boolean isCellEditable(int row, int column) 
        {
            Class colClass = getColumnClass(column);
            if (colClass == Boolean.class) 
            {
                return true;
            }
            
            Boolean temp = (Boolean)basicFit.fFitTableModel.getValueAt(row,0);
            basicFit.fFitTableModel.setValueAt(new Boolean( !(temp.booleanValue()) ),row,0);
            return false;
        }
    }
    
    /**
     * Read-only model for the evaluate results, one row per X with its f(X), both as strings.
     */
    static class EvalTableModel extends DefaultTableModel 
    {
        private final BasicFit basicFit;
        
        EvalTableModel(final BasicFit basicFit) 
        {
            super();
            this.basicFit = basicFit;
        }

        /**
         * Uses the same first-non-null rule as the fit table, so string cells pick up
         * CustomStringRenderer.
         */
        public Class getColumnClass(int col) 
        {
            Class rtnClass = Object.class;
            int nRows = this.getRowCount();
            for (int i=0; i<nRows; i++)
            {
		Object obj = this.getValueAt(i, col);
		if ( obj != null ) 
                {
                    rtnClass = obj.getClass();
                    break;
		}
            }
            return rtnClass;
        }

        public boolean isCellEditable(int row, int column) 
        {
            return false;
        }
    }

    /**
     * Builds the fit panel, which is always visible: the fit table in the centre, and below it the
     * equation, digit and residual options.
     */
    private void createFitPanel()
    {
        MJLabel fitTableLabel;

        fFitPanel = new MJPanel(new BorderLayout());
        fFitPanel.setBorder(new CompoundBorder(new TitledBorder(getRes("groupbox.plot_fits")), new EmptyBorder(0,10,0,10)));

        fitTableLabel = new MJLabel(getRes("label.check_display_fits"));
        fFitPanel.add(fitTableLabel, BorderLayout.NORTH);

        setupFitTable();
        fFitTableSP = new MJScrollPane(fFitTable);
        fFitPanel.add(fFitTableSP, BorderLayout.CENTER);

        MJPanel fitPanelOptB = new MJPanel(new VertFlowLayout(VertFlowLayout.TOP,0,0));
        fitPanelOptB.add(fShowEquationsCheck);

        MJPanel tmpFitPanelOptBRight = new MJPanel(new FlowLayout(FlowLayout.LEFT));
        // A left inset of 13 indents the digits row under the show-equations checkbox, and the
        // negative top inset pulls it 5 pixels up.
        Insets fpMgn = new Insets(-5,13+0,0,5);
        tmpFitPanelOptBRight.setBorder(new EmptyBorder(fpMgn));
        tmpFitPanelOptBRight.add(fSigDigLabel);
        fSigDigitsChoice.addItem("2");
        fSigDigitsChoice.addItem("3");
        fSigDigitsChoice.addItem("4");
        fSigDigitsChoice.addItem("5");
        Dimension combDim = fSigDigitsChoice.getPreferredSize();
        combDim.width = 60;
        fSigDigitsChoice.setPreferredSize(combDim);
        tmpFitPanelOptBRight.add(fSigDigitsChoice);
        fitPanelOptB.add(tmpFitPanelOptBRight);
        fitPanelOptB.add(fShowResidualsCheck);

        MJPanel residualPanel = new MJPanel(new VertFlowLayout(VertFlowLayout.TOP,0,0));
        Insets rpInsets = new Insets(5,18,5,5);
        residualPanel.setBorder(new EmptyBorder( rpInsets ));

        // This item order defines the residual type index sent to MATLAB: 0 bar, 1 scatter, 2
        // line.
        fResidualPlotTypeChoice.addItem(getRes("item.bar_plot"));
        fResidualPlotTypeChoice.addItem(getRes("item.scatter_plot"));
        fResidualPlotTypeChoice.addItem(getRes("item.line_plot"));
        residualPanel.add(fResidualPlotTypeChoice);

        // updateGUI forces index 1, separate figure, whenever the figure has more than one axes.
        fResidualPlotLocationChoice.addItem( getRes("item.subplot") );
        fResidualPlotLocationChoice.addItem( getRes("item.separate_figure") );
        residualPanel.add(fResidualPlotLocationChoice);
        
        residualPanel.add(fShowNormResidualsCheck);
        fitPanelOptB.add(residualPanel);

        // The type combo copies the location combo's preferred size so the two line up.
        Dimension restypeCmb = fResidualPlotLocationChoice.getPreferredSize();
        fResidualPlotTypeChoice.setPreferredSize(restypeCmb);
        fFitPanel.add(fitPanelOptB,BorderLayout.SOUTH);
    }

    /**
     * Creates the headerless two-column fit table and fills it with the twelve fits, all
     * unchecked.
     */
    private void setupFitTable()
    {
        String[] fFitTableColumnNames  = {" ","Fit"};
        fFitTableModel = new FitTableModel(this);
        fFitTable = new MJTable(fFitTableModel);
        fFitTable.setName("dataSetTable");

        fFitTable.setPreferredScrollableViewportSize(new Dimension(180, 192));

        fFitTableModel.setColumnIdentifiers(fFitTableColumnNames);

        fFitTable.setTableHeader(null);

        fFitTable.setShowGrid(false);

        // The checkbox column is kept to NUM_CELL_CHARS pixels wide, and the name column takes the
        // rest.
        fFitTable.getColumn(fFitTableColumnNames[CB_COL_NUM]).setMaxWidth(NUM_CELL_CHARS);

        fFitTable.sizeColumnsToFit(-1);

        // Applies to the name column, whose class reads as String because getColumnClass looks at
        // its values.
        fFitTable.setDefaultRenderer( String.class, new CustomStringRenderer(this));
        
        fFitTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION);

        // The selection background equals the normal background, so selecting a row leaves no
        // visible highlight.
        fFitTable.setSelectionBackground(fFitTable.getBackground());

        // One array is reused for every row: only the name changes, and every row starts
        // unchecked. The twelve rows stay in the same order as the combo items in
        // createResultsPanel, because row numbers are used as combo indexes.
        Object[] initModelRow = new Object[2];

        initModelRow[0] = new Boolean(false);
        initModelRow[1] = " " + getRes("fit_type.spline");
        fFitTableModel.addRow(initModelRow);
        initModelRow[1] = " " + getRes("fit_type.hermite");
        fFitTableModel.addRow(initModelRow);
        initModelRow[1] = " " + getRes("fit_type.linear");
        fFitTableModel.addRow(initModelRow);
        initModelRow[1] = " " + getRes("fit_type.quadratic");
        fFitTableModel.addRow(initModelRow);
        initModelRow[1] = " " + getRes("fit_type.cubic");
        fFitTableModel.addRow(initModelRow);
        initModelRow[1] = " " + getRes("fit_type.4th_degree_polynomial");
        fFitTableModel.addRow(initModelRow);
        initModelRow[1] = " " + getRes("fit_type.5th_degree_polynomial");
        fFitTableModel.addRow(initModelRow);
        initModelRow[1] = " " + getRes("fit_type.6th_degree_polynomial");
        fFitTableModel.addRow(initModelRow);
        initModelRow[1] = " " + getRes("fit_type.7th_degree_polynomial");
        fFitTableModel.addRow(initModelRow);
        initModelRow[1] = " " + getRes("fit_type.8th_degree_polynomial");
        fFitTableModel.addRow(initModelRow);
        initModelRow[1] = " " + getRes("fit_type.9th_degree_polynomial");
        fFitTableModel.addRow(initModelRow);
        initModelRow[1] = " " + getRes("fit_type.10th_degree_polynomial");
        fFitTableModel.addRow(initModelRow);
    }

    /**
     * Starts the handshake: it disables the numeric widgets, shows the blank fit entry, and sends
     * bfitopen with the figure handle, asking for 10 outputs that InitDataCallback hands to
     * RunnableInit. No fitting listeners are attached yet, so the selection here sends nothing.
     */
    private void initDataSelector()
    {
       //gather the initial user settings from matlab
       enableNumericDependencies( false );
       fNumericalFitChoice.setSelectedIndex(NUM_FIT_CHOICES);
       Object[] objects =  new Object[3];
       objects[0] = new String("bfitopen");
       objects[1] = fCurrentFigure;
       objects[2] = new String("bf");
       fMatlab.fevalConsoleOutput("basicfitdatastat", objects , 10, new InitDataCallback());
	
    }

    /**
     * Builds the numerical results block as a single GridBag column: the fit combo, the label, the
     * coefficients text area and its save button.
     */
    private void createResultsPanel()
    {
        fResultsPanel = new MJPanel();

        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        fResultsPanel.setLayout(gb);

        MJPanel fitPan = new MJPanel(new FlowLayout(FlowLayout.LEFT));
        fitPan.add(new MJLabel(getRes("label.fit")));

        // Twelve fit names in fit-table row order, followed by a blank item at index
        // NUM_FIT_CHOICES that stands for no fit chosen.
        fNumericalFitChoice.addItem( getRes("fit_type.spline"));
        fNumericalFitChoice.addItem( getRes("fit_type.hermite"));
        fNumericalFitChoice.addItem( getRes("fit_type.linear"));
        fNumericalFitChoice.addItem( getRes("fit_type.quadratic"));
        fNumericalFitChoice.addItem( getRes("fit_type.cubic"));
        fNumericalFitChoice.addItem( getRes("fit_type.4th_degree_polynomial"));
        fNumericalFitChoice.addItem( getRes("fit_type.5th_degree_polynomial"));
        fNumericalFitChoice.addItem( getRes("fit_type.6th_degree_polynomial"));
        fNumericalFitChoice.addItem( getRes("fit_type.7th_degree_polynomial"));
        fNumericalFitChoice.addItem( getRes("fit_type.8th_degree_polynomial"));
        fNumericalFitChoice.addItem( getRes("fit_type.9th_degree_polynomial"));
        fNumericalFitChoice.addItem( getRes("fit_type.10th_degree_polynomial"));
        fNumericalFitChoice.addItem( "" );
        fitPan.add(fNumericalFitChoice);
        // gridwidth REMAINDER makes each component end its row, giving one column. weighty gives
        // spare height 0.2 to the combo row and 0.1 to each later row.
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weighty = 0.2;
        gb.setConstraints(fitPan, gbc);
        fResultsPanel.add(fitPan);

        MJLabel coeffResLabel = new MJLabel(getRes("label.coeffs_and_norms"));
        gbc.weighty = 0.1;
        gb.setConstraints(coeffResLabel, gbc);
        fResultsPanel.add(coeffResLabel);


        // The text area is read-only and uses a fixed-width font.
        fNumericFitTextArea.setEditable(false);
        fNumericFitTextArea.setFont(new java.awt.Font("Monospaced", 0, 12));
        gbc.weighty = 0.1;

        MJScrollPane jScrollPane2 = new MJScrollPane(fNumericFitTextArea);
        gb.setConstraints(jScrollPane2, gbc);
        fResultsPanel.add(jScrollPane2);

        MJPanel coeffResButPanel = new MJPanel(new FlowLayout());
        gb.setConstraints(coeffResButPanel, gbc);
        coeffResButPanel.add(fCoefficientsS2WButton);
        fResultsPanel.add(coeffResButPanel);
    }

    /**
     * Builds the evaluate box: a 24 pixel strut, then a titled panel with three instruction lines,
     * the expression field with the Evaluate button, the result table, its save button and the
     * plot-results checkbox.
     */
    private void createEvaluatePanel()
    {
        fEvalTableModel = new EvalTableModel(this);
        fEvalTable = new MJTable(fEvalTableModel);
        fEvalTable.setName("EvaluateTable");
        fEvalTable.setPreferredScrollableViewportSize(new Dimension(150, 120));
        fEvalTable.setDefaultRenderer( String.class, new CustomStringRenderer(this));

        fEvalTableModel.setColumnIdentifiers(evalTableColumnNames);

        fEvalTable.sizeColumnsToFit(-1);
        fEvalTableSP = new MJScrollPane(fEvalTable, MJScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, MJScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        fEvalBox = new Box(BoxLayout.Y_AXIS);

        fEvalBox.add(Box.createVerticalStrut(24));

        MJPanel evalPanel = new MJPanel(new VertFlowLayout(VertFlowLayout.TOP,0,0));

        evalPanel.setBorder(new CompoundBorder(new TitledBorder(getRes("groupbox.findy")), new EmptyBorder(0,10,0,10)));
        MJPanel temp = new MJPanel(new GridLayout(3,1));
        MJLabel enterValues = new MJLabel(getRes("label.enter_values"));
        MJLabel matlabExp = new MJLabel(getRes("label.matlab_expression"));
        MJLabel asXLabel = new MJLabel(getRes("label.as_x"));
        temp.add(enterValues);
        temp.add(matlabExp);
        temp.add(asXLabel);
        evalPanel.add(temp);

        MJPanel fakePan = new MJPanel(new FlowLayout(FlowLayout.LEFT));
        // Negative side insets cancel part of the flow layout's gaps around the field and the
        // button.
        Insets fakeInsets = new Insets(0,-5,0,-5);
        fakePan.setBorder(new EmptyBorder(fakeInsets));
        fakePan.add(fEvaluateTextField);
        fakePan.add(fEvaluateButton);

        MJPanel realTextFieldAndTable = new MJPanel(new BorderLayout());
        realTextFieldAndTable.add(fakePan, BorderLayout.NORTH);
        realTextFieldAndTable.add(fEvalTableSP, BorderLayout.CENTER);

        MJPanel realTextFieldAndTableSouth = new MJPanel(new FlowLayout(FlowLayout.CENTER));

        realTextFieldAndTableSouth.add(fEvaluateS2WButton);
        realTextFieldAndTable.add(realTextFieldAndTableSouth, BorderLayout.SOUTH);
        evalPanel.add(realTextFieldAndTable);

        evalPanel.add(fPlotResultsCheck);
        fEvalBox.add(evalPanel);
    }

    /**
     * Creates the titled container and horizontal box used in three-panel mode; ExpandListener
     * puts the results panel beside the evaluate box inside them.
     */
    private void createResultsEvalPanel()
    {
        fResultsEvalPanel = new MJPanel();
        fResultsEvalPanel.setBorder(new CompoundBorder(new TitledBorder(getRes("groupbox.numerical_results")), new EmptyBorder(0,10,0,10)));

        fResultsEvalBox = new Box(BoxLayout.X_AXIS);
    }

    /**
     * Creates the titled container that holds the results panel alone in two-panel mode.
     */
    private void createResultsOnlyPanel()
    {
        fResultsOnlyPanel = new MJPanel();
       
        fResultsOnlyPanel.setBorder(new CompoundBorder(new TitledBorder(getRes("groupbox.numerical_results")), new EmptyBorder(0,10,0,10)));
    }


    private MJFrame fFrame;
    /**
     * Records the packed size as the lower bound and starts listening for resizes and moves.
     */
    private void initMinimumSize() {
            fMinSize = fFrame.getSize();
            fOldBounds = fFrame.getBounds();
            fResizeListener = new ResizeListener(this);
            fFrame.addComponentListener(fResizeListener);
    }

    /**
     * Snaps the frame back up to fMinSize when the user drags it smaller, keeping the edge that
     * did not move. The listener is removed first so that the setBounds here does not call resize
     * again, and it is added back at the end after fOldBounds is refreshed.
     */
    private void resize() {
            fFrame.removeComponentListener(fResizeListener);

            // If resizing below the minimum size force the frame back to the minimum size.
            Rectangle cBounds = fFrame.getBounds();
            if (cBounds.width < fMinSize.width || cBounds.height < fMinSize.height) {
                Rectangle nBounds = new Rectangle();
                if (cBounds.width < fMinSize.width) {
                    nBounds.width = fMinSize.width;
                    // An unchanged x means the right edge was dragged, so the left edge stays;
                    // otherwise the right edge is held. Example: with old x 200 and minimum width
                    // 500, dragging to x 300 with width 400 gives x = 300 + 400 - 500 = 200, which
                    // keeps the right edge at 700.
                    if (cBounds.x == fOldBounds.x) {
                        nBounds.x = fOldBounds.x;
                    }
                    else {
                        nBounds.x = cBounds.x + cBounds.width - fMinSize.width;
                    }
                }
                else {
                    nBounds.width = cBounds.width;
                    nBounds.x = cBounds.x;
                }
                if (cBounds.height < fMinSize.height) {
                    nBounds.height = fMinSize.height;
                    // The same rule applies vertically: an unchanged y keeps the top edge, and
                    // otherwise the bottom edge is held.
                    if (cBounds.y == fOldBounds.y) {
                        nBounds.y = fOldBounds.y;
                    }
                    else {
                        nBounds.y = cBounds.y + cBounds.height - fMinSize.height;
                    }
                }
                else {
                    nBounds.height = cBounds.height;
                    nBounds.y = cBounds.y;
                }
                fFrame.setBounds(nBounds);
                fFrame.validate();
            }

            // Refreshed on every event, moves included, so the next comparison starts from where
            // the frame now is.
            fOldBounds = fFrame.getBounds();
            fFrame.addComponentListener(fResizeListener);
    }
        
    /**
     * Looks up a localized string. Any lookup failure yields "MISSING RESOURCE: " plus the key
     * instead of an exception, so a missing key shows up in the UI instead of stopping
     * construction in the field initializers.
     */
    private String getRes(String tag)
    {
        String rtnString;
        try {
            rtnString = fRes.getString(tag);
        } catch (Exception e) {
            rtnString = new StringBuffer().append("MISSING RESOURCE: ").append(tag).toString();        
        }
        return rtnString;
    }
    
    /**
     * Replaces one RGB colour in an image, ignoring alpha when comparing. A replacement of
     * 0xFFFFFFFF means fully transparent, and any other value is written fully opaque.
     */
    public static class IconButtonImageFilter extends RGBImageFilter 
    {
        private int newRgb;
        private int oldRgb;
        private final BasicFit basicFit;
        
        public IconButtonImageFilter(final BasicFit basicFit, int oldrgb, int newrgb) {
            super();
            this.basicFit = basicFit;
            newRgb = newrgb;
            oldRgb = oldrgb;
            // The filter's operation does not depend on the
            // pixel's location, so IndexColorModels can be
            // filtered directly.
            canFilterIndexColorModel = true;
        }

        /**
         * Compares only red, green and blue against oldRgb. With the constructor's arguments, a
         * white pixel 0xFFFFFFFF matches 0xFFFFFF and becomes 0, fully transparent, while a black
         * pixel 0xFF000000 is returned unchanged.
         */
        public int filterRGB(int x, int y, int rgb)
        {
            // Get the RGB values for this pixel.
            DirectColorModel rgbModel = (DirectColorModel) ColorModel.getRGBdefault();

            int r = rgbModel.getRed(rgb);
            int g = rgbModel.getGreen(rgb);
            int b = rgbModel.getBlue(rgb);

            boolean matches = (r == rgbModel.getRed(oldRgb));
            matches &= (g == rgbModel.getGreen(oldRgb));
            matches &= (b == rgbModel.getBlue(oldRgb));

            if (matches)
            {
                if(newRgb == 0xFFFFFFFF){
                    return 0;
                }
                else{
                    // Forces alpha to 255, so newRgb 0x00FF00 yields 0xFF00FF00.
                    return (0xff000000 | newRgb);
                }
            }
            else
            {
                // Nothing to do
                return rgb;
            }
        }
    }
    
    /**
     * Runs on the event thread after dataModified. It unchecks every fit, selects the blank
     * numeric entry, empties the evaluate table and disables the numeric widgets, all with
     * listeners detached so these resets are not sent to MATLAB.
     */
    private class RunnableDataModified implements Runnable
    {
        public void run()
        {
            removeAllListeners();
            for( int i = 0; i < NUM_FIT_CHOICES; i++ )
                fFitTableModel.setValueAt(new Boolean(false), i, CB_COL_NUM );
            fNumericalFitChoice.setSelectedIndex(NUM_FIT_CHOICES);
            fEvalTableModel.setNumRows( 0 );
            enableNumericDependencies( false );
            addAllListeners();
        }
    }

    /**
     * Carries the arguments of changeData to the event thread and rebuilds the data selector from
     * them.
     */
    private class RunnableChangeData implements Runnable
    {
        Object[] handles;
        String[] datanames;
        int index;
        double axescount;
        boolean[] fitschecked;
        double[] binfo;
        String evalResultsStr;
        String[] evalResultsX;
        String[] evalResultsY;
        double currentFit;
        String coeffresidstrings;

        public RunnableChangeData(final Object[] handles, final String[] datanames, final int index, final double axescount,
            final boolean[] fitschecked, final double[] binfo, final String evalResultsStr,
            final String[] evalResultsX, final String[] evalResultsY, final double currentFit, final String coeffresidstrings)
        {
            this.handles    = handles;
            this.datanames  = datanames;
            this.index      = index;
            this.axescount  = axescount;
            this.fitschecked= fitschecked;
            this.binfo      = binfo;
            this.evalResultsStr  = evalResultsStr;
            this.evalResultsX    = evalResultsX;
            this.evalResultsY    = evalResultsY;
            this.currentFit      = currentFit;
            this.coeffresidstrings = coeffresidstrings;
        }

        public void run()
        {
            fAxesCnt = axescount;
            // The selector listener is detached while the items are replaced, so neither
            // removeAllItems nor the new selection triggers a bfitupdate; it is added back at the
            // end.
            fDataSelectorChoice.removeItemListener(fDataSelectorChoiceListener);
            fDataSelectorChoice.removeAllItems();
            // index is 1-based, so 2 selects item 1. Zero or less means there is no data and
            // clears the window.
            if( index > 0 ){
                fHandleList = new double[ datanames.length ];
                for( int i = 0; i < datanames.length; i++ ){
                    fDataSelectorChoice.addItem(datanames[i]);
                    // Here each handle arrives as a Double, whereas in RunnableInit each one is a
                    // one-element double array.
                    fHandleList[ (i) ] = ((Double) handles[ i ]).doubleValue();
                }
                fDataSelectorChoice.setSelectedIndex( index - 1 );
                fDataSelectorChoice.repaint();

                // A null fitschecked updates only the list, leaving fCurrentData and the other
                // widgets as they were.
                if( fitschecked != null ){
                    fCurrentData = fHandleList[ (index - 1) ];

                    updateGUI( fitschecked, binfo, evalResultsStr,
                        evalResultsX, evalResultsY, (int)currentFit,
                        coeffresidstrings );
                    // With a single data set the independent widgets are enabled here; with more,
                    // they keep their current enabled state.
                    if( datanames.length == 1 )
                        enableIndependentWidgets( true );
                }
            } else {
                clearBasicFit();
            }
            Dimension d = fDataSelectorChoice.getPreferredSize();
            d.width = DATA_SELECTOR_WIDTH;
            fDataSelectorChoice.setPreferredSize(d);
            fDataSelectorChoice.addItemListener(fDataSelectorChoiceListener);

        }
    }
    
    /**
     * Applies the 10-slot bfitopen reply on the event thread and then shows the frame. Slots: 0
     * handles, 1 names, 2 axes count, 3 fit checks, 4 settings, 5 evaluate expression, 6 and 7
     * evaluate X and Y, 8 current fit, 9 coefficients text.
     */
    private class RunnableInit implements Runnable
    {
        Object[] result;
        public RunnableInit( final Object result )
        {
            this.result = (Object[])result;
        }
        
        public void run()
        {
            // Defaults for when no data exists; they are overwritten only in the branch for a
            // non-empty reply.
            String[] names = new String[0];
            hDouble = new double[1];
            boolean[] fitsChecked = new boolean[1];
            double[] settings = new double[9];
            String evalResultsStr = new String();
            String[] evalResultsX = null;
            String[] evalResultsY = null;
            double[] currentFit = null;
            String coeffResidStrings = new String();
            Object[] handles = new Object[0];
            
            handles     = (Object[])result[0];
            fHandleList = new double[handles.length];
            for (int i = 0; i< handles.length;i++)
                {
                    // Each handle comes as a one-element double array.
                    double[] handle = (double[])handles[i];
                    fHandleList[i] = handle[0];
                }

            if (fHandleList.length>0)
                {
                    String[] names2 = (String[])result[1];
                    
                    double[] axesCount = (double[]) result[2];
                    fAxesCnt = axesCount[0];
                    
                    fitsChecked = (boolean[]) result[3];
                    
                    settings = (double[]) result[4];

                    evalResultsStr = (String) result[5];

                    String[] evalResultsX2;
                    // A String in slot 6 or 7 marks that there are no evaluate results and becomes
                    // null for updateGUI.
                    if( (result[6] instanceof java.lang.String) )
                        {
                            evalResultsX2 = null;
                        }
                    else
                        {
                            evalResultsX2 = (String[])result[6];
                        }
                    evalResultsX = evalResultsX2;

                    String[] evalResultsY2;
                    if( (result[7] instanceof java.lang.String) )
                        {
                            evalResultsY2 = null;
                        }
                    else
                        {
                            evalResultsY2 = (String[])result[7];
                        }

                    evalResultsY = evalResultsY2;

                    currentFit = (double[]) result[8];

                    coeffResidStrings = (String) result[9];
                    
                    for( int i = 0; i < names2.length; i++ )
                        fDataSelectorChoice.addItem(names2[i]);
                    
                    // The first data set becomes current, matching the selector's first item.
                    fCurrentData = fHandleList[0];
                    
                    
                    // Attached here because updateGUI starts with removeAllListeners; after
                    // updateGUI reattaches them, each listener is registered once.
                    addAllListeners();
                    updateGUI( fitsChecked, settings, evalResultsStr,
                               evalResultsX, evalResultsY, (int)currentFit[0],
                               coeffResidStrings );
                    
                    // settings[8] is the saved panel count. For 2 or 3 the expand listener runs
                    // once per missing panel, so 3 takes two steps from 1. The listener never
                    // reads its event, so null is passed.
                    int numPanels = (int)settings[8];
                    if( numPanels == 2 || numPanels == 3 )
                        {
                            while(numPanels > fNumPanels)
                                {
                                    fExpandListener.actionPerformed(null);
                                }
                        }
                    // The selector listener is attached only after its items are in place.
                    fDataSelectorChoice.addItemListener(fDataSelectorChoiceListener);
                    fDataSelectorChoice.setSelectedIndex(0);
                    
                }
            else
                {
                    // An empty handle list puts the window into its no-data state before the frame
                    // is shown.
                    clearBasicFit();
                }
            Dimension d = fDataSelectorChoice.getPreferredSize();
            d.width = DATA_SELECTOR_WIDTH;
            fDataSelectorChoice.setPreferredSize(d);
            // This is the first time the frame is shown, as construction left it hidden.
            fFrame.setVisible(true);
        }
    }
    
    /**
     * Receives the bfitopen reply and posts it to the event thread inside RunnableInit.
     */
    class InitDataCallback implements CompletionObserver {
        public void completed(final int nLefts, final Object result ) {
           SwingUtilities.invokeLater(new RunnableInit(result));
        }
    }
    
    /**
     * Runs after bfitcleanup completes: it saves the frame's location under the two preference
     * keys the constructor reads, then disposes the frame.
     */
    private class CloseBasicFitCallback implements CompletionObserver 
    {
        public void completed(final int nLefts, final Object result ) 
        {
            Point location = fFrame.getLocation();
            Prefs.setIntegerPref("BasicFitting.XLocation",location.x);
            Prefs.setIntegerPref("BasicFitting.YLocation",location.y);
            fFrame.dispose();
        }    
    }
    
    /**
     * Shared by both save buttons and told apart by the event source. The coefficients button
     * sends bfitsavefit with the selected fit index, and the evaluate button sends bfitsaveresults
     * with only the data handle. No reply is awaited.
     */
    private class SaveToWorkSpaceListener implements ActionListener
    {
        public void actionPerformed(final ActionEvent evt ) 
        {
            MJButton tmp = (MJButton)evt.getSource();
            if( tmp == fCoefficientsS2WButton ) 
            {
                Object[] coeffSave = new Object[3];
                coeffSave[0] = new String("bfitsavefit");
                coeffSave[1] = new Double(fCurrentData);
                coeffSave[2] = new Integer( fNumericalFitChoice.getSelectedIndex() );

                fMatlab.fevalConsoleOutput("basicfitdatastat", coeffSave, 0,(CompletionObserver)null);
            }
            else if( tmp == fEvaluateS2WButton ) 
            {
                Object[] evaluateSave = new Object[2];
                evaluateSave[0] = new String("bfitsaveresults");
                evaluateSave[1] = new Double( fCurrentData );

                fMatlab.fevalConsoleOutput("basicfitdatastat", evaluateSave, 0, (CompletionObserver)null);
            }
            else
                System.out.println("Something weird in SaveToWorkspaveListener");
        }
    }
    
    /**
     * Shared by Help and Close and told apart by the event source: Help sends bfithelp, and Close
     * goes through closeBasicFit.
     */
    private class HelpCloseListener implements ActionListener
    {
        public void actionPerformed(final ActionEvent evt ) 
        {
            if(evt.getSource() == fHelpBut)
            {
                Object helpOut[] = new Object[2];
                helpOut[0]= new String("bfithelp");
                helpOut[1]= new String("bf");
                
                fMatlab.fevalConsoleOutput("basicfitdatastat", helpOut,0, (CompletionObserver)null);
            }
            else if(evt.getSource() == fCloseBut)
            {
                closeBasicFit();
            } 
            else
                System.out.println("Something seriously wrong in HelpCloseListener");
        }
    }
    
    
    /**
     * Removes one panel. Going from 3 to 2 moves the results panel out of the side-by-side box
     * into its own panel and shows More again; going from 2 to 1 drops the results panel and the
     * Less button; at 1 it only repacks. The frame is hidden and the resize listener detached
     * during the change, so pack can shrink the frame before fMinSize is taken from it.
     */
    private class CollapseListener implements ActionListener
    {
        public void actionPerformed(final ActionEvent evt ) 
        {
            fFrame.setVisible( false );
            fFrame.removeComponentListener(fResizeListener);
            if( fNumPanels == 3 ) {
                fNumPanels--;
                // Added after the Less button, restoring the order Less, More.
                botPanel_r.add(fExpandBut);
                fResultsEvalBox.remove(fResultsPanel);
                fResultsEvalBox.remove(fEvalBox);
                fResultsEvalPanel.remove(fResultsEvalBox);
                fUtilPanel.remove(fResultsEvalPanel);
                fResultsOnlyPanel.add(fResultsPanel);
                fUtilPanel.add(fResultsOnlyPanel);
            } else if( fNumPanels == 2 ) {
                fNumPanels--;
                botPanel_r.remove(fCollapseBut);
                fResultsOnlyPanel.remove(fResultsPanel);
                fUtilPanel.remove(fResultsOnlyPanel);
            }
            fFrame.pack();

            // The new packed size becomes the minimum, so a smaller layout can be resized down to
            // its own size.
            fMinSize = fFrame.getSize();
            fOldBounds = fFrame.getBounds();

            fFrame.repaint();
            fFrame.addComponentListener(fResizeListener);
            fFrame.setVisible( true );
        }
    }
    
    /**
     * Adds one panel. Going from 1 to 2 shows the results panel and places Less before More; going
     * from 2 to 3 puts results and evaluate side by side and hides More, which caps the count at
     * 3. Like collapse, it hides the frame, detaches the resize listener, repacks and takes the
     * new size as the minimum.
     */
    private class ExpandListener implements ActionListener
    {
        public void actionPerformed(final ActionEvent evt ) 
        {
            fFrame.setVisible( false );
            fFrame.removeComponentListener(fResizeListener);
            if( fNumPanels == 1 ) {
                fNumPanels++;
                // Removing More and adding it back puts Less to its left in the right-aligned
                // flow.
                botPanel_r.remove(fExpandBut);
                botPanel_r.add(fCollapseBut);
                botPanel_r.add(fExpandBut);
                fResultsOnlyPanel.add(fResultsPanel);
                fUtilPanel.add(fResultsOnlyPanel);

            } else if( fNumPanels == 2 ) {
                fNumPanels++;

                // With More removed, the count cannot go past 3.
                botPanel_r.remove(fExpandBut);
                fResultsOnlyPanel.remove(fResultsPanel);
                fUtilPanel.remove(fResultsOnlyPanel);
                fResultsEvalBox.add(fResultsPanel);
                fResultsEvalBox.add(fEvalBox);
                fResultsEvalPanel.add(fResultsEvalBox);
                fUtilPanel.add(fResultsEvalPanel);
            }
            fFrame.pack();

            fMinSize = fFrame.getSize();
            fOldBounds = fFrame.getBounds();

            fFrame.repaint();
            fFrame.addComponentListener(fResizeListener);
            fFrame.setVisible( true );
        }
    }
    
    /* Collapses the text selection to its end when the text area loses focus. */
    private class NumericTextAreaListener implements FocusListener
    {
        public void focusGained( final FocusEvent evt )
        {

        }
        
        public void focusLost( final FocusEvent evt )
        {
            int index = fNumericFitTextArea.getSelectionEnd();
            fNumericFitTextArea.select(index, index); 
            fNumericFitTextArea.setCaretPosition(index);
        }
        
    }
    
    /**
     * Sends bfitcheckplotresults with the checkbox state, the current data handle and the selected
     * fit index; no reply is awaited.
     */
    private class PlotResultsListener implements ItemListener 
    {
        public void itemStateChanged(final ItemEvent evt ) 
        {
            Object[] plotResults = new Object[4];
            plotResults[0] = new String("bfitcheckplotresults");
            if( fPlotResultsCheck.isSelected() )
                plotResults[1] = new Integer( 1 ); // checked
            else
                plotResults[1] = new Integer( 0 );
            plotResults[2] = new Double( fCurrentData );
            plotResults[3] = new Integer( fNumericalFitChoice.getSelectedIndex() );
            
            fMatlab.fevalConsoleOutput("basicfitdatastat", plotResults, 0, (CompletionObserver)null);
        }    
    }
    
    /**
     * Fills the evaluate table from the two string arrays of a bfitevalfitbutton reply. The table
     * is emptied before the check, so an empty reply leaves it empty while the save button keeps
     * whatever state it had.
     */
    private class RunnableEvaluate implements Runnable
    {
        Object[] result;
        public RunnableEvaluate( final Object result )
        {
            this.result = (Object[])result;
        }
        public void run()
        {
            String[] evalX = (String[])result[0];
            String[] evalY = (String[])result[1];
            String[] newRowItems = new String[2];
            fEvalTableModel.setNumRows(0);
            if( !(evalX[0].equals("")) ) { // an empty first entry means there are no results
                for( int i = 0; i < evalX.length; i++ ) {
                    newRowItems[0] = evalX[i];
                    newRowItems[1] = evalY[i];
                    
                    fEvalTableModel.addRow( newRowItems );
                }
                fEvaluateS2WButton.setEnabled(true);
            } else return;
        }
    }
    
    /**
     * Posts the two-slot evaluate reply to the event thread inside RunnableEvaluate.
     */
    private class EvaluateCallback implements CompletionObserver
    {
        public void completed( final int nLefts, final Object result )
        {
            SwingUtilities.invokeLater(new RunnableEvaluate( result ));
        }
    }
    
    /**
     * Serves both the Evaluate button and Enter in the text field. It sends the expression text as
     * typed, with the selected fit and the plot flag, and expects two outputs that
     * EvaluateCallback passes to RunnableEvaluate.
     */
    private class EvaluateListener implements ActionListener
    {
        public void actionPerformed( final ActionEvent evt )
        {
            Object[] evaluate = new Object[5];
            evaluate[0] = new String("bfitevalfitbutton");
            evaluate[1] = new Double( fCurrentData );
            evaluate[2] = new Integer( fNumericalFitChoice.getSelectedIndex() );
            evaluate[3] = fEvaluateTextField.getText();
            if( fPlotResultsCheck.isSelected() )
                evaluate[4] = new Integer( 1 );
            else
                evaluate[4] = new Integer( 0 );

            fMatlab.fevalConsoleOutput("basicfitdatastat", evaluate, 2, fEvaluateCallback);  
        }
    }
    
    /**
     * Sends the show-norm flag only while residuals are plotted. Toggled with residuals off, the
     * checkbox state stays local and goes out with the next residual or fit request, since both
     * include it.
     */
    private class ShowNormResidualsListener implements ItemListener
    {
        public void itemStateChanged(final ItemEvent evt )     
        {
            if( fShowResidualsCheck.isSelected() ) {
                Object[] showNormResiduals = new Object[3];
                showNormResiduals[0] = new String("bfitcheckshownormresiduals");
                if( fShowNormResidualsCheck.isSelected() )
                    showNormResiduals[1] = new Integer( 1 );
                else
                    showNormResiduals[1] = new Integer( 0 );
                showNormResiduals[2] = new Double( fCurrentData );           
                
                fMatlab.fevalConsoleOutput("basicfitdatastat", showNormResiduals, 0, (CompletionObserver)null);
            }
        }
    }
    /**
     * Applies the three-slot bfitnormalizedata reply: slots 0 and 1 are evaluate X and Y, or a
     * String when there are none, and slot 2 is the coefficients text. A null text leaves the text
     * area unchanged.
     */
    private class RunnableNormalize implements Runnable
    {
        Object[] result;
        
        public RunnableNormalize( final Object result )
        {
            this.result = (Object[])result;
        }
        public void run()  
        {
            String[] evalX;
            String[] evalY;
            String numericText;
            
            if( (result[0] instanceof java.lang.String) )
                {
                    evalX = null;
                }
            else
                {
                    evalX = (String[])result[0];
                }
                        
            if( (result[1] instanceof java.lang.String) )
                {
                    evalY = null;
                }
            else
                {
                    evalY = (String[])result[1];
                }
            
            numericText = (String)result[2];
            
            
            fEvalTableModel.setNumRows(0);
            if( evalX != null ) {
                String[] newRowItems = new String[2];
                for( int i = 0; i < evalX.length; i++ ) {
                    newRowItems[0] = evalX[i];
                    newRowItems[1] = evalY[i];

                    fEvalTableModel.addRow(newRowItems); 
                }

                fEvaluateS2WButton.setEnabled(true);
            } else
                fEvaluateS2WButton.setEnabled(false);
            if( numericText != null ) 
                fNumericFitTextArea.setText(numericText);
            
            
        }
    }

    /**
     * Posts the normalize reply to the event thread inside RunnableNormalize.
     */
    private class NormalizeDataCallback implements CompletionObserver
    {
        public void completed( final int nLefts, final Object result )     
        {
            SwingUtilities.invokeLater(new RunnableNormalize(result));
        }
    }

    /**
     * Sends the normalize flag for the current data and expects three outputs, which
     * RunnableNormalize handles.
     */
    private class NormalizeDataListener implements ItemListener
    {
        public void itemStateChanged( final ItemEvent evt )
        {
            Object[] normalizeData = new Object[3];
            normalizeData[0] = new String("bfitnormalizedata");
            String numericText = new String();
            String[] evalX = null;
            String[] evalY = null;
            if( fNormDataCheck.isSelected() )
                normalizeData[1] = new Integer( 1 );
            else
                normalizeData[1] = new Integer( 0 );
            normalizeData[2] = new Double( fCurrentData );
                            
            fMatlab.fevalConsoleOutput("basicfitdatastat", normalizeData, 3, fNormalizeDataCallback);
                    
        }
    }

    /**
     * Shared by the residual checkbox and both residual combo boxes. It always builds the full
     * option set, but sends it only when the event's item is the checkbox itself or residuals are
     * on, so unchecking still goes out while a combo change with residuals off does not.
     */
    private class ShowResidualsListener implements ItemListener
    {
        public void itemStateChanged(final ItemEvent evt )     
        {
            Object[] showResiduals = new Object[6];
            showResiduals[0] = new String("bfitcheckplotresiduals");
            if( fShowResidualsCheck.isSelected() )
                showResiduals[1] = new Integer( 1 );
            else
                showResiduals[1] = new Integer( 0 );
            showResiduals[2] = new Double( fCurrentData );
            showResiduals[3] = new Integer( fResidualPlotTypeChoice.getSelectedIndex() );
            // Index 1, separate figure, is sent as 0 and index 0, subplot, as 1.
            if( fResidualPlotLocationChoice.getSelectedIndex() == 1 )
                showResiduals[4] = new Integer( 0 );
            else
                showResiduals[4] = new Integer( 1 );
            if( fShowNormResidualsCheck.isSelected() )
                showResiduals[5] = new Integer( 1 );
            else
                showResiduals[5] = new Integer( 0 );
            if( evt.getItem() == fShowResidualsCheck ||
                fShowResidualsCheck.isSelected() ) 
            {     
                fMatlab.fevalConsoleOutput("basicfitdatastat", showResiduals, 0, (CompletionObserver)null);

            }

        }
    }
     
    /**
     * Serves the show-equations checkbox and the digits combo, sending the current state of both
     * each time. Digits go as index plus 2, so index 1 sends 3.
     */
    private class ShowEquationsListener implements ItemListener
    {
        public void itemStateChanged(final ItemEvent evt )     
        {
          Object[] showEquations = new Object[4];
          showEquations[0] = new String("bfitcheckshowequations");

          int value;
          if(fShowEquationsCheck.isSelected())
              value = 1;
          else
              value = 0;
          showEquations[1] = new Integer(value);
          showEquations[2] = new Double(fCurrentData);
          showEquations[3] = new Integer( fSigDigitsChoice.getSelectedIndex() + 2 );
          fMatlab.fevalConsoleOutput("basicfitdatastat", showEquations, 0, (CompletionObserver)null);
        }
    
    }   
    
    /**
     * Reacts only to UPDATE events, which setValueAt on a check cell produces; row inserts are
     * ignored. It records the event's first row and that row's new check state, and then plotFit
     * sends the request.
     */
    private class FitTableListener implements TableModelListener
    {
        public void tableChanged(final TableModelEvent evt)
        {
            if (evt.getType() == TableModelEvent.UPDATE) 
            {
                
              fPlotFitsRow = evt.getFirstRow();

              if( ((Boolean)fFitTableModel.getValueAt(fPlotFitsRow,CB_COL_NUM)).booleanValue() )
              {
                  fShowFit = 1;//it's checked
              }
              else
              {
                  fShowFit = 0;
              }
              
              plotFit();
            } 
       }
    }
     
    /**
     * Applies the 8-slot bfitupdate reply after another data set is picked. Slots: 0 axes count, 1
     * fit checks, 2 config, 3 evaluate expression, 4 and 5 evaluate X and Y or a String for none,
     * 6 current fit, 7 coefficients text. It then re-enables the independent widgets that
     * DataSelectorChoiceListener disabled.
     */
    private class RunnableDataChanged implements Runnable
    {
        Object[] result;
        public RunnableDataChanged( final Object result )
        {
            this.result = (Object[])result;
        }

        public void run()    
        {
            String[] evalX;
            String[] evalY;

            String coeffResidStrings = new String();

            double[] axesCount = (double[]) result[0];
            fAxesCnt = axesCount[0];

            boolean[] fitsChecked = (boolean[]) result[1];

            double[] config = (double[]) result[2];

            String numericalFit  = (String) result[3];

            if( (result[4] instanceof java.lang.String) )
              evalX = null;
            else
            {
              evalX = (String[])result[4];
            }
                        
            if( (result[5] instanceof java.lang.String) )
              evalY = null;
            else
            {
              evalY = (String[])result[5];
            }

            double[] currentFit = (double[]) result[6];

            coeffResidStrings = (String) result[7];
            updateGUI( fitsChecked, config, numericalFit, evalX,
                       evalY, (int)currentFit[0], coeffResidStrings );       
            
            enableIndependentWidgets( true );
        }
    }
        
    /**
     * Posts the bfitupdate reply to the event thread inside RunnableDataChanged.
     */
    private class DataChangedCallback implements CompletionObserver
    {
        public void completed( final int nLefts, final Object result )
        {
            SwingUtilities.invokeLater(new RunnableDataChanged(result));
        }
    }
    
    
    /**
     * Handles only SELECTED events, skipping the DESELECTED one that Swing sends for the previous
     * item. It disables the fitting widgets, switches fCurrentData, clears old evaluate results
     * and requests the new data's state with bfitupdate; RunnableDataChanged re-enables the
     * widgets when the reply arrives.
     */
    private class DataSelectorChoiceListener implements ItemListener
    {
        public void itemStateChanged(final ItemEvent evt) 
        {
            if (evt.getStateChange() == ItemEvent.SELECTED) 
            {
                
                enableBasicFit( false );

                int currentDataIndex = ((MJComboBox)evt.getSource()).getSelectedIndex();   

                // Selector items and fHandleList share indexes, so item 2 selects fHandleList[2].
                fCurrentData = fHandleList[ currentDataIndex ];
                fEvalTableModel.setNumRows( 0 );
                fEvaluateS2WButton.setEnabled( false );

                Object[] subInput = new Object[4];
                subInput[0] = new String("bfitupdate");
                subInput[1] = new Double(fCurrentFigure[0]);
                subInput[2] = new Double( fCurrentData );
                subInput[3] = new Double(fNumPanels);
       
                fMatlab.fevalConsoleOutput("basicfitdatastat", subInput, 8, fDataChangedCallback);    

            }
        }
    }
    
    /**
     * Last step after a numeric-fit change: it shows the bfitcalcfit text and keeps the numeric
     * widgets enabled only for a real fit with error flag 0. Otherwise the combo is reset to the
     * blank entry with its listener detached, so the reset does not start another request.
     */
    private class SecondNumericResultsCallback implements CompletionObserver
    {
        public void completed( final int nLefts, final Object result)
        {
            SwingUtilities.invokeLater(new Runnable() {
            public void run() {
            Object[] resultArray = (Object[])result;

            fNumResultsStr = (String) resultArray[0];
            double[] fitError2 = (double[]) resultArray[1];
            fFitError = fitError2[0];
            fNumericFitTextArea.setText(fNumResultsStr);

            if( fFitError == 0 && fNumericResultsRow != NUM_FIT_CHOICES )
                enableNumericDependencies( true );
            else {
                fNumericalFitChoice.removeItemListener( fNumericFitListener );
                fNumericalFitChoice.setSelectedIndex( NUM_FIT_CHOICES );
                enableNumericDependencies( false );
                fNumericalFitChoice.addItemListener( fNumericFitListener );
            }

            // Scrolls the results text back to its start.
            fNumericFitTextArea.setCaretPosition(0);        
            }
            });
        }
    }
    
    /**
     * Second step after numericResults: it ignores that reply and sends bfitcalcfit for the same
     * row, mapping the blank entry to -1, and expects the text and the error flag.
     */
    private class NumericResultsCallback implements CompletionObserver
    {
        public void completed( final int nLefts, final Object result )
        {
            Object[] inputArray = new Object[3];
            inputArray[0] = new String("bfitcalcfit");
            inputArray[1] = new Double( fCurrentData );

            if( fNumericResultsRow != NUM_FIT_CHOICES )
                inputArray[2] = new Integer( fNumericResultsRow );
            else
                inputArray[2] = new Integer( -1 );
                     
            fMatlab.fevalConsoleOutput("basicfitdatastat", inputArray, 2,fSecondNumericResultsCallback);
        }
    }
    
    /**
     * Runs when the user picks a fit in the numerical combo. It clears old evaluate results,
     * records the index, enables the numeric widgets for a real fit or disables them for the blank
     * one, and starts the numericResults chain.
     */
    private class NumericFitListener implements ItemListener
    {
        public void itemStateChanged(final ItemEvent evt ) 
        {
            fEvalTableModel.setNumRows( 0 );
            fEvaluateS2WButton.setEnabled( false );
            
            fNumericResultsRow = fNumericalFitChoice.getSelectedIndex();

            if( fNumericResultsRow == NUM_FIT_CHOICES )
                enableNumericDependencies( false );
            else
                enableNumericDependencies( true );

            numericResults();
        }
    }
    
    /**
     * Last step of a plot-fit chain, run on the event thread. It selects the toggled row's fit in
     * the numeric combo without triggering NumericFitListener. With error 0 it shows the text that
     * PlotFitCallback stored; otherwise it clears the text, unchecks the row with the table
     * listener detached so no hide request goes out, and falls back to the blank entry.
     */
    private class RunnablePlotFit implements Runnable 
    {
        
        public void run()
        {
            fEvalTableModel.setNumRows(0);
            fEvaluateS2WButton.setEnabled(false);
            fNumericalFitChoice.removeItemListener( fNumericFitListener );
            // Row numbers and combo indexes line up, so row 3 selects the fourth fit item.
            fNumericalFitChoice.setSelectedIndex( fPlotFitsRow );
            
            if( fFitError == 0 ) {
                fNumericFitTextArea.setText( fNumResultsStr );
                enableNumericDependencies( true );
            } else {
                
                fFitTableModel.removeTableModelListener( fFitTableListener );
                fNumericFitTextArea.setText("");
                enableNumericDependencies( false );
                
                fFitTableModel.setValueAt(new Boolean(false), fPlotFitsRow, CB_COL_NUM );
                fNumericalFitChoice.setSelectedIndex( NUM_FIT_CHOICES );
                fFitTableModel.addTableModelListener( fFitTableListener );
            }
            
            fNumericFitTextArea.setCaretPosition(0);
            fNumericalFitChoice.addItemListener( fNumericFitListener ); 
        }
    }
    
    /**
     * Posts the one shared fRunnablePlotFit, which reads the shared fields when it runs, not
     * values captured here.
     */
    private class SecondPlotFitCallback implements CompletionObserver 
    {
        
        public void completed( final int nLefts, final Object result )
        {
            SwingUtilities.invokeLater(fRunnablePlotFit);
        }
    }

    /**
     * Stores the bfitcheckfitbox reply in fNumResultsStr and fFitError. It continues only when a
     * newly checked fit differs from the one shown in the numeric combo, or when the fit failed.
     * Example: checking row 2 while the combo shows blank entry 12 sends bfitevalfitbutton for row
     * 2, and SecondPlotFitCallback finishes in RunnablePlotFit; unchecking a fit without an error
     * ends here.
     */
    private class PlotFitCallback implements CompletionObserver
    {
        public void completed( final int nLefts, final Object result )
        {
            Object[] resultArray = (Object[])result;

            fNumResultsStr = (String) resultArray[0];
            double[] fitError2 = (double[]) resultArray[1];
            fFitError = fitError2[0];

            if( (fShowFit == 1 && fPlotFitsRow != fNumericalFitChoice.getSelectedIndex() ) || fFitError == 1 ){

                Object[] inputArguments = new Object[6];
                inputArguments[0] = new String("bfitevalfitbutton");
                inputArguments[1] = new Double( fCurrentData );
                inputArguments[2] = new Integer( fPlotFitsRow );
                inputArguments[3] = fEvaluateTextField.getText();
                if( fPlotResultsCheck.isSelected() )
                    inputArguments[4] = new Integer( 1 );
                else
                    inputArguments[4] = new Integer( 0 );
                inputArguments[5] = new Integer( 1 );
                     
                fMatlab.fevalConsoleOutput("basicfitdatastat", inputArguments, 0, fSecondPlotFitCallback);
            }
        }
    }
}
