package com.mathworks.page.plottool;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.mlwidgets.graphics.PlotArgDescriptor;
import com.mathworks.mlwidgets.graphics.PlotMetadata;
import com.mathworks.mlwidgets.graphics.PlotSignature;
import com.mathworks.mlwidgets.graphics.PlotTypeCombo;
import com.mathworks.mlwidgets.workspace.MatlabWorkspaceModel;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.SynchronousInvokeUtility;
import com.mathworks.page.plottool.plotbrowser.PlotBrowserResources;
import com.mathworks.widgets.recordlist.IRecordlistModel;
import com.mathworks.widgets.recordlist.RecordlistTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * One shared panel for picking a plot type and entering a workspace expression for each data arg.
 * OK sends them to plottoolfunc plotExpressions on the given axes. The arg panel for each plot
 * type is built once and kept, so values typed for one type survive switching to another.
 */
public class AddDataPanel extends MJPanel {

  //data members
  protected Matlab          fMatlab;
  protected MJPanel         fDataPanel;//gets updated whenever the plot type changes
  protected PlotSignature fCurrentPlotType;
  //singleton
  static protected AddDataPanel SINGLETON = null;
  /**
   * Created on the first call. Every later call returns the same panel, so the plot type and
   * cached arg panels carry over between dialogs.
   */
  static public AddDataPanel getInstance() {
    if (SINGLETON == null)
      SINGLETON = new AddDataPanel();

    return SINGLETON;
  }

  // table model that puts an extra "auto" entry in front of the workspace entries
  class AutoRecordlistTableModel extends RecordlistTableModel {
    public AutoRecordlistTableModel(IRecordlistModel rlModel) {
      super(rlModel);
    }

    /**
     * Row 0 is the extra "auto" entry and every workspace row shifts down by one. With 3 workspace
     * variables the combo lists 4 entries.
     */
    public int getSize() {
      return super.getSize() + 1;
    }
    public Object getElementAt(int index) {
      if (index == 0)
        return "auto";
      else
        return super.getElementAt(index - 1);
    }

    /**
     * Edits to row 0 are dropped because "auto" has no workspace record behind it. Other rows map
     * back to row - 1.
     */
    public void setValueAt(Object value, int row, int col) {
      if (row == 0)
        return;

      super.setValueAt(value, row - 1, col);
    }
  }

  // AddDataCombo
  // Editable combo that knows which expression index it is managing.
  // AddDataCombo also takes care of using the workspace model.
  class AddDataCombo extends MJComboBox {
    protected int expressionIndex; //which expression this box is
    protected RecordlistTableModel fRLTM; // for getting the Workspace
    /**
     * useAuto is chosen for optional args. It adds and preselects "auto", which commit() treats
     * the same as an empty entry.
     */
    AddDataCombo(boolean useAuto) {
      expressionIndex = 0;

      fRLTM = null;
      MatlabWorkspaceModel match = new MatlabWorkspaceModel();

      if (useAuto)
        fRLTM = new AutoRecordlistTableModel(match);
      else
        fRLTM = new RecordlistTableModel(match);

      setModel(fRLTM);

      setEditable(true);

      getPreferredSize();
      // Only the computed height is kept. Width is fixed at 220 so every arg row has the same
      // combo width.
      setPreferredSize(new Dimension(220, getPreferredSize().height));

      addActionListener(new ActionListener() {
        // when the combo selection changes, copy the selected value into the editor
        public void actionPerformed(ActionEvent e) {
          getEditor().setItem(getSelectedItem());
        }
      });

      // Enter in the editor is currently not handled
      getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
        public void keyReleased(KeyEvent ke) {
          if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
          }
        }
      });

      // Runs after the model and listeners are set, so the editor text also shows "auto".
      if (useAuto)
        setSelectedItem("auto");
    }

    /**
     * The editor is updated too because commit() reads the editor text, not the selection.
     * restoreSavedExpressions depends on this.
     */
    public void setSelectedItem(Object value) {
      super.setSelectedItem(value);
      getEditor().setItem(value);
    }
    public int getExpressionIndex() {
      return expressionIndex;
    }
    public void setExpressionIndex(int expressionIndex) {
      this.expressionIndex = expressionIndex;
    }
  }

  // DataArgsPanel
  // manages the panel of combos that you see for each data arg
  class DataArgsPanel extends MJPanel {
    /**
     * fArgDescs, fComboBoxes and fSavedArgs are parallel, one entry per arg row. They stay aligned
     * only because registerComboBox adds to all three together.
     */
    private Vector fArgDescs;
    private Vector fComboBoxes;
    private Vector fSavedArgs;
    private PlotSignature fPlotType;
    private String[] fExpressionArgs;
    private String[] fDisplayNameArgs;
    private String[] fDataSourceArgs;

    public DataArgsPanel(PlotSignature pt) {
      super();
      fArgDescs = new Vector();
      fComboBoxes = new Vector();
      fSavedArgs = new Vector();
      fPlotType = pt;

      // A name/value pair. Slot 1 is reset and refilled by each commit() and may stay null, for
      // example for scatter with fewer than two expressions.
      fDisplayNameArgs = new String[2]; //first is always 'DisplayName'
      fDisplayNameArgs[0] = "DisplayName";
    }

    public void registerComboBox(PlotArgDescriptor argDesc,
                                 JComboBox   box) {
      // Registration order is the order in which expressions are passed to MATLAB.
      fArgDescs.add(argDesc);
      fComboBoxes.add(box);

      // cache for later
      fSavedArgs.add(box.getSelectedItem());
    }

    // iterate through the combos, get their editor value and store in the fExpressionArgs array.
    // check that everything has been filled correctly, if not, throw an exception (which is caught
    // by the owning AddDataPanel in a try/catch clause.
    // store the data source and display name arguments as well.
    public void commit() throws DataArgsException, Exception {
      //prepare vectors for the expressions and the data source names
      Vector expressionArgsVector = new Vector();
      Vector dataSourceNamesVector = new Vector();
      String  strData;

      fDisplayNameArgs[1] = null;
      // Refilled below from every editor before any validation throws, so text typed before a
      // failed OK is kept.
      fSavedArgs.clear();

      // collect the arg labels from all the required args that don't have a value
      Vector nonDataLabelsVector = new Vector();
      boolean isAnyOptionalX = false;
      boolean isAnyOptionalY = false;
      boolean isAnyX = false;
      boolean isAnyY = false;

      // collect expression args and names
      for (int i = 0; i < fComboBoxes.size(); i++) {
        PlotArgDescriptor argDesc = (PlotArgDescriptor)fArgDescs.get(i);
        String strArgName = argDesc.getName();
        AddDataCombo box = (AddDataCombo)fComboBoxes.get(i);
        // Uses the editor text, so expressions typed by hand count even when they are not in the
        // list.
        strData = (String)box.getEditor().getItem();
        fSavedArgs.add(strData);

        // Null, empty or "auto" in any letter case means no value. A required arg with no value is
        // reported as missing; an optional arg with no value is left out.
        if (strData == null || strData.length() == 0 || strData.toLowerCase().equals("auto")) {
          if (argDesc.getRequired() == PlotArgDescriptor.RequiredType.REQUIRED)
            nonDataLabelsVector.add(argDesc.getLabel());
        } else {
          expressionArgsVector.add(strData);
          dataSourceNamesVector.add(strArgName + "DataSource");
          // Each filled arg adds one name/value pair. For example, arg "X" with text "t" adds
          // "XDataSource", "t".
          dataSourceNamesVector.add(strData);

          if (strArgName.equals("X"))
            isAnyX = true;
          else if (strArgName.equals("Y"))
            isAnyY = true;
        }

        // the first required arg provides the display name (not for scatter)
        if (argDesc.getRequired() == PlotArgDescriptor.RequiredType.REQUIRED &&
            fDisplayNameArgs[1] == null && !fPlotType.getCommand().equals("scatter")) {
          // If this required arg is empty, the missing-args check below throws, so after a
          // successful commit this is always real text.
          fDisplayNameArgs[1] = strData;
        }

        if (argDesc.getRequired() == PlotArgDescriptor.RequiredType.OPTIONAL) {
          if (strArgName.equals("X"))
           isAnyOptionalX = true;
          else if (strArgName.equals("Y"))
           isAnyOptionalY = true;
        }
      }

      // if there were any required but empty combos then throw
      // a helpful exception reminding the user we need some data...
      if (nonDataLabelsVector.size() > 0) {
        String strMessage = null;
        Object[] msgArgs = null;

        // One to three missing labels are named in the message. Four or more get a generic message
        // without labels.
        switch (nonDataLabelsVector.size()) {
          case 1:
            msgArgs = new Object[1];
            msgArgs[0] = nonDataLabelsVector.get(0);
            strMessage =
              MessageFormat.format(PlotBrowserResources.getBundle().getString("adddata.dialog.error.required1"), msgArgs);
            break;
          case 2:
            msgArgs = new Object[2];
            msgArgs[0] = nonDataLabelsVector.get(0);
            msgArgs[1] = nonDataLabelsVector.get(1);
            strMessage =
              MessageFormat.format(PlotBrowserResources.getBundle().getString("adddata.dialog.error.required2"), msgArgs);
            break;
          case 3:
            msgArgs = new Object[3];
            msgArgs[0] = nonDataLabelsVector.get(0);
            msgArgs[1] = nonDataLabelsVector.get(1);
            msgArgs[2] = nonDataLabelsVector.get(2);
            strMessage =
              MessageFormat.format(PlotBrowserResources.getBundle().getString("adddata.dialog.error.required3"), msgArgs);
            break;
          default:
            strMessage =
              PlotBrowserResources.getBundle().getString("adddata.dialog.error.requiredmany");
            break;
        }

        // The count lets the dialog choose a singular or plural error title.
        throw new DataArgsException(strMessage, nonDataLabelsVector.size());
      }

      // if X and Y are both optional, filling in only one of them is invalid
      if ( (isAnyOptionalX && isAnyOptionalY) &&
           ((isAnyX && !isAnyY) || (!isAnyX && isAnyY))) {
        // Applies only when both X and Y are optional. Filling both or neither passes.
        String strMessage = PlotBrowserResources.getBundle().getString("adddata.dialog.error.invaliddata");
        throw new DataArgsException(strMessage);
      }

      // for XY plot types with at least two expressions, derive the DisplayName from them
      if (!isXY(fPlotType.getCommand()) || expressionArgsVector.size() < 2) {
        // do nothing
      } else {
        // figure out the appropriate display names by checking if any of the expressions
        // are "independent"
        if (PlotMetadata.isIndependent((String)expressionArgsVector.get(0))) {
          // Overrides the first-required-arg choice. The first expression is taken as X and the
          // second as Y; if one is independent, the other becomes the name.
          fDisplayNameArgs[1] = (String)expressionArgsVector.get(1);
        } else if (PlotMetadata.isIndependent((String)expressionArgsVector.get(1))) {
          fDisplayNameArgs[1] = (String)expressionArgsVector.get(0);
        } else {
          // The format gets Y first, then X. For expressions "t" and "sin(t)" the args are
          // ("sin(t)", "t").
          Object[] displayNameArgs = new Object[2];
          displayNameArgs[0] = (String)expressionArgsVector.get(1);
          displayNameArgs[1] = (String)expressionArgsVector.get(0);
          fDisplayNameArgs[1] =
            MessageFormat.format(PlotBrowserResources.getBundle().getString("adddata.dialog.displayname.vs"), displayNameArgs);
        }
      }
      // Rebuilt on every successful commit. Before the first commit these arrays are null.
      fExpressionArgs = new String[expressionArgsVector.size()];
      for (int i = 0; i < fExpressionArgs.length; i++) {
        fExpressionArgs[i] = (String)expressionArgsVector.get(i);
      }
      fDataSourceArgs = new String[dataSourceNamesVector.size()];
      for (int i = 0; i < fDataSourceArgs.length; i++) {
        fDataSourceArgs[i] = (String)dataSourceNamesVector.get(i);
      }
    }

    /**
     * Fixed list of commands that get an X/Y-derived display name. Null returns false.
     */
    private boolean isXY(String strType) {
      String[] arrXYPlots = {"plot", "semilogx", "semilogy", "loglog",
                             "area", "comet", "errorbar", "stem",
                             "stairs", "bar", "barh", "scatter",
                             "polar", "ezplot", "ezpolar"};

      if (strType == null || arrXYPlots.length == 0) {
        return false;
      }
      for (int i = 0; i < arrXYPlots.length; i++) {
        if (strType.equals(arrXYPlots[i])) {
          return true;
        }
      }
      return false;
    }

    public String[] getExpressionArgs() {return fExpressionArgs;}
    /**
     * When the plot type does not use a display name, both the DisplayName pair and the DataSource
     * pairs are dropped.
     */
    public String[] getDataSourceArgs() {return fPlotType.isUsingDisplayName() ? fDataSourceArgs : new String[0];}
    public String[] getDisplayNameArgs() {return fPlotType.isUsingDisplayName() ? fDisplayNameArgs : new String[0];}

    public String[] getExtraArgs() {
      String[] args = fPlotType.getExtraFlags();

      return args != null ? args : new String[0];
    }

    // This function puts the saved expression args back into the combo editors.
    // It is to be called whenever the AddDataPanel is opened up from hidden to showing.
    protected void restoreSavedExpressions() {
      for (int i = 0; i < fComboBoxes.size(); i++) {
        AddDataCombo box = (AddDataCombo)fComboBoxes.get(i);
        // Rows without a saved value keep their current text.
        if (i < fSavedArgs.size()) {
          box.setSelectedItem((String)fSavedArgs.get(i));
        }
      }
    }
  }

  /**
   * The one-argument constructor leaves the count at 0, so showDialog picks the plural error
   * title.
   */
  class DataArgsException extends Exception {
    private int fNumBadArgs;
    public DataArgsException(String errorText) {
      super(errorText);
    }
    public DataArgsException(String errorText, int iNumArgs) {
      super(errorText);
      fNumBadArgs = iNumArgs;
    }

    public int getNumBadArgs() {
      return fNumBadArgs;
    }
  }

  /**
   * Field initializers such as fReusablePanels and the MATLAB listener run before this body, so
   * both are ready here.
   */
  private AddDataPanel() {
    super();

    fMatlab = new Matlab();
    setLayout(new BorderLayout());
    MJPanel appearancePanel = createAppearancePanel();
    //create the panel that will be updated whenever the plot type changes
    fDataPanel = new MJPanel(new BorderLayout());
    fDataPanel.setBorder(BorderFactory.createEtchedBorder());

    add(appearancePanel, BorderLayout.NORTH);
    add(fDataPanel,      BorderLayout.CENTER);

    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    setName("AddDataPanel");

    // when the panel becomes showing, restore the DataArgsPanels' saved combo box values
    addHierarchyListener(new HierarchyListener() {
      public void hierarchyChanged(HierarchyEvent he) {
        // Restores every cached panel, not just the one for the current plot type.
        if ((he.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) > 0 && isShowing()) {
          // put the saved expressions obtained earlier by the DataArgsPanel on commit() back
          for (DataArgsPanel dataArgsPanel : (Collection<DataArgsPanel>) fReusablePanels.values()) {
            dataArgsPanel.restoreSavedExpressions();
          }
        }
      }
    });

    // Must come last because setPlotType adds into fDataPanel.
    setPlotType(PlotMetadata.getPlotSignature("plot"));
  }

  private MJPanel createAppearancePanel()
  {
    MJPanel panel = new MJPanel(new GridBagLayout());

    //put plot type combo on the top
    panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 15, 0));

    final JComboBox combo = new PlotTypeCombo();

    combo.setName("PlotType");
    // Selecting a type swaps in its arg panel immediately.
    combo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        PlotSignature pt = (PlotSignature)combo.getSelectedItem();
        setPlotType(pt);
      }
    });

    panel.setLayout(new BorderLayout());
    MJPanel pane = new MJPanel(new BorderLayout());
	  pane.add(new MJLabel(PlotBrowserResources.getBundle().getString("adddata.dialog.label.plottype")), BorderLayout.WEST);
    pane.add(combo, BorderLayout.EAST);
    panel.add(pane, BorderLayout.WEST);

    return panel;
  }

  //we differentiate between an Exception and a DataArgsException since the latter provides
  //some information (the label of the data that wasn't present when required). We catch the
  //DataArgsException and do something useful with that information. Other Exceptions, we pass
  //on to the caller
  public void doPlot(Object axes) throws DataArgsException, Exception {
    //how to commit the data from the panel:
    //1. check panel for required fields. if there is a problem, throw special exception
    //   containing a string telling which field is a problem and abort the plot.
    //2. call panel.getExpresison[Args/Names]() etc. to get the string arrays containing
    //   user supplied data
    //3. construct an object array containing those string arrays along with some strings
    //   for the data source names
    //4. do the actual feval
    DataArgsPanel panel = lookupPanelForPlotType(fCurrentPlotType);
    // Validation failures throw here, before anything is sent to MATLAB.
    panel.commit(); //throws... (see above)

    // get expression and flag args
    String[] expressionArgs = panel.getExpressionArgs();
    String[] displayNameArgs = panel.getDisplayNameArgs();
    String[] dataSourceArgs = panel.getDataSourceArgs();
    String[] extraArgs = panel.getExtraArgs();
    String[] totalArgs = new String[displayNameArgs.length +
                                    dataSourceArgs.length +
                                    extraArgs.length];

    // Order is extra flags, then the DisplayName pair, then the DataSource pairs. For example, no
    // flags, ("DisplayName","y") and ("YDataSource","y") give 4 strings.
    System.arraycopy(extraArgs, 0, totalArgs, 0, extraArgs.length);
    System.arraycopy(displayNameArgs, 0, totalArgs, extraArgs.length, displayNameArgs.length);
    System.arraycopy(dataSourceArgs, 0, totalArgs, extraArgs.length + displayNameArgs.length, dataSourceArgs.length);

    // Calls plottoolfunc('plotExpressions', axes, command, expressions, otherArgs).
    Object[] loArgs = new Object[5];
    loArgs[0] = "plotExpressions"; // command name
    loArgs[1] = axes; // axes
    loArgs[2] = fCurrentPlotType.getCommand();
    loArgs[3] = expressionArgs;
    loArgs[4] = totalArgs;

    if (expressionArgs != null) {
      // Asynchronous, with no return values requested. The caller does not wait, and MATLAB-side
      // failures arrive only through the listener.
      fMatlab.feval("plottoolfunc", loArgs, 0, plotExpressionsLsnr);
    }
  }

  // Listener - only used as a callback in case there are errors on the
  // Matlab side
  private MatlabListener plotExpressionsLsnr = new MatlabListener() {
    public void matlabEvent(MatlabEvent evt) {
      // A nonzero status means the MATLAB call failed.
      if (evt.getStatus() != 0) {
          ErrorHandler.showMatlabError("AddDataPanel.plotExpressions",
                                       evt,
                                       fMatlab);
      }
    }
  };

  public PlotSignature getPlotType() {
    return fCurrentPlotType;
  }
  public void setPlotType(PlotSignature pt) {
    fCurrentPlotType = pt;

    //depending on plot type, select panel to show, since more than one panel
    //is required (1D lineplots have 1 or 2 args, 2D lineplots have 1 or 2 vector args,
    //and 2 or 4 matrix args, imagesc has 1 matrix arg, etc.
    fDataPanel.removeAll();
    // Reuses the cached panel for this type, or builds it the first time.
    DataArgsPanel panel = lookupPanelForPlotType(pt);
    fDataPanel.add(panel, BorderLayout.NORTH);
    fDataPanel.invalidate();
    this.revalidate();
    // Before the panel is in a window there is nothing to pack. Once it is, packing resizes the
    // dialog to the new number of rows.
    Window w = SwingUtilities.getWindowAncestor(this);
    if (w != null) {
      w.pack();
    }
  }

  private HashMap fReusablePanels = new HashMap();
  /**
   * Keyed by PlotSignature in a HashMap, so reuse depends on its equals and hashCode.
   */
  protected DataArgsPanel lookupPanelForPlotType(PlotSignature pt) {
    DataArgsPanel panel = null;
    if (!fReusablePanels.containsKey(pt)) {
      panel = new DataArgsPanel(pt);
      fReusablePanels.put(pt, panel);

	    GridBagConstraints c1 = new GridBagConstraints();
	    c1.insets = new Insets(10, 0, 0, 3);
	    c1.anchor = GridBagConstraints.WEST;
	    c1.gridx = 0;
      c1.gridy = 0;

	    // c2 and c3 start as copies of c1, then override only what differs.
	    GridBagConstraints c2 = (GridBagConstraints)c1.clone();
	    c2.weightx = 1;
	    c2.fill = GridBagConstraints.HORIZONTAL;
	    c2.insets = new Insets(10, 0, 0, 0);
	    c2.gridx = 1;
	    c2.gridy = 0;

	    GridBagConstraints c3 = (GridBagConstraints)c1.clone();
	    c3.insets = new Insets(3, 0, 0, 0);
	    c3.anchor = GridBagConstraints.NORTHWEST;
	    c3.gridx = 1;
	    c3.gridy = 1;

	    //lame way to get a font that's smaller than the standard font
	    Font standardFont = new MJLabel().getFont();
	    // Two points smaller than the default label font, used for the required/optional text.
	    Font smallFont = new Font(standardFont.getName(), standardFont.getStyle(),
                                 standardFont.getSize() - 2);

      panel.setLayout(new GridBagLayout());
      panel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));

      // request focus only for the first required combo box
      boolean bFocusSet = false;

      Vector vecCombos = new Vector();

      //now create n rows of arg labels, combo boxes, and "required"/"optional" labels in order
      //IF there is anything to create, otherwise leave the panel blank.
      PlotArgDescriptor[] dataDescArray;
      // A type with no primary args leaves the panel blank.
      dataDescArray = pt.getPrimaryArgs();
      for (int i = 0; i < dataDescArray.length; i++) {
        // Required args get a combo without "auto". Optional args start at "auto" and are skipped
        // unless the user types something.
        boolean fRequired = dataDescArray[i].getRequired() == PlotArgDescriptor.RequiredType.REQUIRED;

        //left is label
        MJLabel dimLabel = new MJLabel(dataDescArray[i].getLabel() + ":");

        int[] nArgDimensions = dataDescArray[i].getNumDimensions();
        Object[] dimArgs = makeDimsLabels(nArgDimensions);

        //middle is the editable expression combo
        AddDataCombo combo = fRequired ? new AddDataCombo(false) : new AddDataCombo(true);

        String strTooltip = null;

        // One to three dimension entries pick a tooltip. Zero or more than three leave the tooltip
        // null.
        switch (nArgDimensions.length) {
          case 1:
            strTooltip =
              MessageFormat.format(PlotBrowserResources.getBundle().getString("adddata.dialog.tooltip1"), dimArgs);
            break;
          case 2:
            strTooltip =
              MessageFormat.format(PlotBrowserResources.getBundle().getString("adddata.dialog.tooltip2"), dimArgs);
            break;
          case 3:
            strTooltip =
              MessageFormat.format(PlotBrowserResources.getBundle().getString("adddata.dialog.tooltip3"), dimArgs);
            break;
          default:
            // will just use no tip
            break;
        }

        combo.setToolTipText(strTooltip);

        //right is required/optional text
        String requiredStr = fRequired ?
          PlotBrowserResources.getBundle().getString("adddata.dialog.label.required") :
          PlotBrowserResources.getBundle().getString("adddata.dialog.label.optional");
        MJLabel requiredLabel = new MJLabel(requiredStr);
        requiredLabel.setFont(smallFont);

        combo.setName(dataDescArray[i].getLabel());

        vecCombos.add(combo);

        //register the combo together with its descriptor
        panel.registerComboBox(dataDescArray[i], combo);

        panel.add(dimLabel, c1);
        panel.add(combo, c2);
        panel.add(requiredLabel, c3);

        // Each arg takes two grid rows: the label and combo on row n, and the required/optional
        // note under the combo on row n+1.
        c1.gridy +=2;
        c2.gridy +=2;
        c3.gridy +=2;

        // Only the first required combo asks for focus.
        if (fRequired && bFocusSet == false) {
          combo.requestFocus();
          bFocusSet = true;
        }
      }  //for number of combos
    } else { //if this panel is in the hash yet
      panel = (DataArgsPanel)fReusablePanels.get(pt);
    }

    return panel;
  }

  private Object[] makeDimsLabels(int[] nArgDimensions) {
    Object[] dimArgs = new Object[nArgDimensions.length];

    for (int j = 0; j < nArgDimensions.length; j++) {
      // 0 is shown as scalar and 1 as vector. Any other count is formatted into the nd label as a
      // string, for example 3 becomes "3".
      switch (nArgDimensions[j]) {
        case 0:
          dimArgs[j] =
            PlotBrowserResources.getBundle().getString("adddata.dialog.label.scalar");
          break;
        case 1:
          dimArgs[j] =
            PlotBrowserResources.getBundle().getString("adddata.dialog.label.vector");
          break;
        default:
          dimArgs[j] =
            MessageFormat.format(PlotBrowserResources.getBundle().getString("adddata.dialog.label.nd"),
                                 String.valueOf(nArgDimensions[j]));
          break;
      }
    }

    return dimArgs;
  }

  /**
   * Returns OK_OPTION, CANCEL_OPTION, or -1 when no button set a value.
   */
  public int showDialog(Object axes, Component parent)
  {
    final Object finalAxes = axes;
    final MJOptionPane pane;
    final MJButton okButton = new MJButton(PlotBrowserResources.getBundle().getString("adddata.dialog.button.ok"));
    final MJButton cancelButton = new MJButton(PlotBrowserResources.getBundle().getString("adddata.dialog.button.cancel"));
    pane = new MJOptionPane(this, MJOptionPane.PLAIN_MESSAGE,
                            0, null,
                            new Object[]{okButton, cancelButton}, okButton);

    final JDialog dialog = pane.createDialog(parent,
                PlotBrowserResources.getBundle().getString("adddata.dialog.title"));

    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        try {
          doPlot(finalAxes);
      	} catch (AddDataPanel.DataArgsException e) {

            // Let the user know what happened
            MJOptionPane.showMessageDialog(dialog,
                e.getMessage(),
                     e.getNumBadArgs() == 1 ?
              PlotBrowserResources.getBundle().getString("adddata.dialog.error.title1") :
              PlotBrowserResources.getBundle().getString("adddata.dialog.error.titlemany"),
                MJOptionPane.ERROR_MESSAGE);
            // Validation errors keep the dialog open with the typed text still in the combos.
            return; // do not allow the dialog to close
        }
        catch (Exception e) {
          // Any other exception is reported and also keeps the dialog open.
          ErrorHandler.showJavaException("AddDataPanel.doPlot", e);
          return;
        }

        //no errors, close dialog
        pane.setValue(new Integer(MJOptionPane.OK_OPTION));
        // Closes once the MATLAB call is queued. Errors from the plot itself arrive later through
        // the listener.
        dialog.hide();
      }
    });

    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
          pane.setValue(new Integer(MJOptionPane.CANCEL_OPTION));
          dialog.hide();
      }
    });

    dialog.show();
    dialog.dispose();

    Object value = pane.getValue();
    if (value == null)
      return -1;
    else
      return ((Integer)value).intValue();
  }

  public int showDialogFromMatlab(Object axes, Component parent)
  {
    // Runs showDialog on the Swing thread and waits for it to finish before reading the result.
    final ShowDialogEvent thisEvent = new ShowDialogEvent(this, axes, parent);
    SynchronousInvokeUtility.queueSynchronousEvent(thisEvent);

    return thisEvent.getResult();
  }

  static class ShowDialogEvent extends SynchronousInvokeUtility.SynchronousEvent {
    private Object fAxes;
    private int fResult;
    private Component fParent;
    private final AddDataPanel owner;

    public ShowDialogEvent(AddDataPanel owner, Object axes, Component parent) {
      this.owner = owner;

      // Stays -1 unless showDialog runs and returns.
      fResult = -1;

      fParent = parent;
      fAxes = axes;
    }

    public void executeOnSwingThread() {
      fResult = owner.showDialog(fAxes, fParent);
    }

    public int getResult() {
      return fResult;
    }
  }
}
