/*
 * Builds a Swing preferences panel for the style options used when copying figures: text size,
 * bold and black-and-white text, line width and style, uicontrols and axes locking. Values are
 * stored under CopyOptions.* keys in Prefs. createPrefsPanel makes one shared instance
 * (sThePanel), and the static commitPrefsChanges and validatePrefsPanel act on that instance. Any
 * step that needs MATLAB is queued as a Runnable through fMatlab.whenMatlabReady. These steps read
 * the root CurrentFigure, apply or restore options on a figure, and register the panel with
 * figcopytemplatelistener. The panel follows the current figure's COFigureRegistry entry and
 * registers itself as its COListener, so COChanged, FigureRemoved and CurrentFigureChanged keep
 * the Apply and Restore buttons in step with whether options were applied.
 */
package com.mathworks.page.prefs;

import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.page.utils.VertFlowLayout;
import com.mathworks.services.Prefs;

import java.awt.Dimension;
import java.awt.Font;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public
class FigureStyleOptions
	extends JPanel
	implements COListener
{

    /**
     * Values stored under CopyOptions.TextSizeChangePref. initializePrefsPanel selects the
     * absolute-size option only for 0 and treats any other stored value as the percent-increase
     * option.
     */
    private static final int TEXT_SIZE_CHANGE = 0;
    private static final int TEXT_SIZE_INCREASE = 1;
    /**
     * Values stored under CopyOptions.LinesStylePref. On load, 0 selects black-or-white lines and
     * any other value selects black-and-white line styles.
     */
    private static final int LINE_STYLE_BW = 0;
    private static final int LINE_STYLE_BW_STYLE = 1;

    private JCheckBox fShowUicontrols;         // Show uicontrols
    private JCheckBox fTextFontStyleBold;      // Bold text font
    private JCheckBox fTextFontColorBW;        // Use this color scheme for text font
    private JCheckBox fTextSizeChange;         // Change font size
    private JCheckBox fTextSizeChangeTo;       // Font size changed to 
    private JCheckBox fTextSizeIncrease;       // Increased size: 140% e.g.
    private JTextField fTextSizeChangeEdit;    // Size Change checked=size value
    private JTextField fTextSizeIncreaseEdit;  // Increase Change checked=increase value
    private JCheckBox fLinesWidthCustom;       // Custom linewidth
    private JTextField fLinesWidthCustomEdit;  // Line width value
    private JCheckBox fLinesStyleChange;       // Change line style
    private JCheckBox fLinesStyleBW;           // Black or white lines
    private JCheckBox fLinesStyleBWStyle;      // Line style BW checked=color-->BW linestyle
    private JCheckBox fLockAxesAndTicks;       // LockAxesTicks

    private javax.swing.JLabel fTextSizeIncreasePoints;
    private javax.swing.JLabel fTextSizeIncreasePercent;
    private javax.swing.JLabel fLinesWidthCustomPoints;
    
    private ButtonGroup  fButtonGroupText;
    private ButtonGroup  fButtonGroupLines;

    /**
     * Last values known to be valid for the three numeric fields. initializePrefsPanel sets them
     * from Prefs, and each successful commit updates them. commitPrefsChanges writes them back
     * when a field's text does not parse as a number.
     */
    private String fOldTextSizeChangeTo;
    private String fOldTextSizeIncrease;
    private String fOldLinesWidthCustom;
	private boolean fResult;

	private SmallButton fWebDefaults;
	private SmallButton fWordDefaults;
	private SmallButton fPPDefaults;
	private SmallButton fMATLABDefaults;

	private JButton fApplyToFig;
	private JButton fRestoreFig;
	private JButton fCopyFigToClip;
	private COFigureRegistry fCOFigReg;
    private CopyOptions fCopyOptions = null;
    /**
     * True only while the current figure's registry entry is APPLIED. applyexpopts reads it to
     * decide whether to restore the figure before applying options again.
     */
    private boolean fRestoreEnableState = false;
    private com.mathworks.jmi.Matlab fMatlab;
	/**
	 * One-element handle array, so it can be passed directly as a MATLAB argument.
	 * getCurrentFigure compares element 0 with the newly read handle to detect a change of figure,
	 * and 0 means no figure.
	 */
	private double [] fCurrentFigure;
	/**
	 * Handle read by the last getCurrentFigure call, or 0 when no figure was found.
	 */
	private double fFigHandle;
	/**
	 * Inner-class listeners built with the instance so they can reach its controls. ChecksListener
	 * keeps enable states consistent, ButtonsListener handles the presets, and COFigRegListener
	 * handles Apply and Restore.
	 */
	private FigureStyleOptions.ChecksListener fChecksListener = this.new ChecksListener();
	private FigureStyleOptions.ButtonsListener fButtonsListener = this.new ButtonsListener();
    private FigureStyleOptions.COFigRegListener fCOFigRegListener = new COFigRegListener();
                            
    //
    // This is the instance panel returned in the static creation method
    //
    private static FigureStyleOptions  sThePanel = null;
	/**
	 * Supplies every label and error message. It is loaded once at class initialization, so a
	 * missing bundle makes the class fail to load.
	 */
	private static java.util.ResourceBundle fRes =
        ResourceBundle.getBundle("com.mathworks.page.prefs.resources.RES_FigCTOpts");

	public
	FigureStyleOptions()
	{
		// Create empty border for groupboxes
		java.awt.Insets spacer11 = new java.awt.Insets(1, 1, 1, 1);
		// 10 pixels of bottom padding inside the etched line. The resulting compound border is
		// shared by the Text and Lines group boxes.
		javax.swing.border.Border empty = new javax.swing.border.EmptyBorder(0, 0, 10, 0);

		// Create a etched border
		javax.swing.border.Border etched = new javax.swing.border.EtchedBorder();

		// Create a compound border
		javax.swing.border.CompoundBorder compound = BorderFactory.createCompoundBorder(etched, empty);

		fOldTextSizeChangeTo = new String();
		fOldTextSizeIncrease = new String();
		fOldLinesWidthCustom = new String();
		// Starts at 0, so the first getCurrentFigure that finds a real figure always sees a
		// changed handle.
		fCurrentFigure = new double[1];
		fCurrentFigure[0] = 0.0;
		
		javax.swing.JLabel label0 = new javax.swing.JLabel(fRes.getString("label.SettingsFor"));
		
		// SmallButton ignores its label when sizing, so each preset gets a fixed 30 + 2 pixel
		// height and the width given here.
		fWebDefaults = new SmallButton(this, fRes.getString("button.Web"), 40, 30);
		
		fWordDefaults = new SmallButton(this, fRes.getString("button.Word"), 50, 30);
		fWordDefaults.setMargin(spacer11);
		
		fPPDefaults = new SmallButton(this, fRes.getString("button.PowerPoint"), 80, 30);
		fPPDefaults.setMargin(spacer11);
		
		fMATLABDefaults = new SmallButton(this, fRes.getString("button.RestoreDefaults"), 120, 30);
		fMATLABDefaults.setMargin(spacer11);
		
        fApplyToFig = new JButton(fRes.getString("button.ApplyToFigure"));
		
        fRestoreFig = new JButton(fRes.getString("button.RestoreFigure"));
		
		fCopyFigToClip = new JButton(fRes.getString("button.CopyToClipboard"));
		
		// Add listeners
		fWordDefaults.addActionListener(fButtonsListener);
		fPPDefaults.addActionListener(fButtonsListener);
		fWebDefaults.addActionListener(fButtonsListener);
		fMATLABDefaults.addActionListener(fButtonsListener);
        // Apply and Restore need the figure registry, so they go to COFigRegListener. The presets
        // and the copy button go to ButtonsListener.
        fApplyToFig.addActionListener(fCOFigRegListener);
        fRestoreFig.addActionListener(fCOFigRegListener);
		fCopyFigToClip.addActionListener(fButtonsListener);
		
        Box b0 = Box.createHorizontalBox();
		b0.add(label0);
		b0.add(fWordDefaults);
		b0.add(fPPDefaults);
		b0.add(javax.swing.Box.createHorizontalStrut(10));
		b0.add(fMATLABDefaults);
		
		com.mathworks.mwswing.MJPanel p1 = new com.mathworks.mwswing.MJPanel();
		p1.setBorder(BorderFactory.createTitledBorder(
						compound, fRes.getString("groupbox.Text")));
		
		// last argument: packed alignment/fill flags
		p1.setLayout(new com.mathworks.mwswing.MGridLayout(0, 1,
																4, -2,
																196608)); 
		fTextSizeChange = new JCheckBox(fRes.getString("checkbox.ChangeFontSize"));
		fTextSizeChange.addItemListener(fChecksListener);
		
		fTextSizeChange.setMargin(spacer11);
		p1.add(fTextSizeChange);
		
        
        // Grouping these check boxes makes them behave like radio buttons, where selecting one
        // deselects the other. ChecksListener relies on this when it derives the two fields'
        // enable states.
        javax.swing.ButtonGroup bg = new javax.swing.ButtonGroup();
        fTextSizeChangeTo = new JCheckBox(fRes.getString("checkbox.ChangeFontSizeTo"), false);
		fTextSizeChangeTo.setMargin(spacer11);
        bg.add(fTextSizeChangeTo);
		fTextSizeChangeTo.addItemListener(fChecksListener);
		
		fTextSizeChangeEdit = new JTextField(4);                         // number of columns
		fTextSizeChangeEdit.setFont(new Font("Dialog", Font.PLAIN, 10)); 
		
		fTextSizeIncrease = new JCheckBox(fRes.getString("checkbox.IncreaseFontSizeTo"), false);
		fTextSizeIncrease.setMargin(spacer11);
        bg.add(fTextSizeIncrease);
		fTextSizeIncrease.addItemListener(fChecksListener);
		
		fTextSizeIncreaseEdit = new JTextField(4);                         // number of columns
		fTextSizeIncreaseEdit.setFont(new Font("Dialog", Font.PLAIN, 10)); 
		
		fTextSizeIncreasePercent = new JLabel(fRes.getString("checkbox.PercentOfOriginal"));
		fTextSizeIncreasePoints = new JLabel(fRes.getString("label.Points"));
        
        //  Adding all of these text size options takes two lines each,
        //   so create a horizontal box for each
		javax.swing.Box b1 = javax.swing.Box.createHorizontalBox();
		// The 10-pixel strut indents the sub-option under the "change font size" box, and the
		// trailing glue keeps the row packed to the left.
		b1.add(javax.swing.Box.createHorizontalStrut(10));
		b1.add(fTextSizeChangeTo);
		b1.add(fTextSizeChangeEdit);
		b1.add(fTextSizeIncreasePoints);
		b1.add(javax.swing.Box.createHorizontalGlue());

		p1.add(b1);
        
		javax.swing.Box b2 = javax.swing.Box.createHorizontalBox();
		b2.add(javax.swing.Box.createHorizontalStrut(10));
		b2.add(fTextSizeIncrease);
		b2.add(fTextSizeIncreaseEdit);
		b2.add(fTextSizeIncreasePercent);
		b2.add(javax.swing.Box.createHorizontalGlue());

		p1.add(b2);

		fTextFontColorBW = new JCheckBox(fRes.getString("checkbox.BlackAndWhite"));
		fTextFontColorBW.setMargin(spacer11);
		
		fTextFontStyleBold = new JCheckBox(fRes.getString("checkbox.Bold"));
		fTextFontStyleBold.setMargin(spacer11);
		
		p1.add(fTextFontColorBW);
		p1.add(fTextFontStyleBold);
		
		javax.swing.JPanel p2 = new javax.swing.JPanel();
		p2.setBorder(javax.swing.BorderFactory.createTitledBorder(
                        compound, fRes.getString("groupbox.Lines")));
		
		p2.setLayout(new com.mathworks.mwswing.MGridLayout(0, 1,
															    4, 0,
															    196608)); 
		fLinesWidthCustom = new JCheckBox(fRes.getString("checkbox.CustomWidth"));
		fLinesWidthCustom.setMargin(spacer11);
		fLinesWidthCustom.addItemListener(fChecksListener);
		
		fLinesWidthCustomEdit = new JTextField(4);
		fLinesWidthCustomEdit.setFont(new Font("Dialog", Font.PLAIN, 10)); 
		
		fLinesWidthCustomPoints = new JLabel(fRes.getString("label.Points"));
		
		// Single line: custom linewidth selection
		javax.swing.Box b4 = javax.swing.Box.createHorizontalBox();
		b4.add(fLinesWidthCustom);
		b4.add(fLinesWidthCustomEdit);
		b4.add(fLinesWidthCustomPoints);

		p2.add(b4);
        
        // Same mutual exclusion for the two line-style choices that sit under fLinesStyleChange.
        javax.swing.ButtonGroup bg1 = new javax.swing.ButtonGroup();
		fLinesStyleChange = new JCheckBox(fRes.getString("checkbox.ChangeStyle"));
		fLinesStyleChange.setMargin(spacer11);
		fLinesStyleChange.addItemListener(fChecksListener);
		p2.add(fLinesStyleChange);
		
		// Horizontal box
		javax.swing.Box b5 = javax.swing.Box.createHorizontalBox();
		
		fLinesStyleBW = new JCheckBox(fRes.getString("checkbox.BlackOrWhite"), false);
		fLinesStyleBW.setMargin(spacer11);
        bg1.add(fLinesStyleBW);
		
		fLinesStyleBWStyle = new JCheckBox(fRes.getString("checkbox.BWStyles"), false);
		fLinesStyleBWStyle.setMargin(spacer11);
        bg1.add(fLinesStyleBWStyle);
		
		b5.add(javax.swing.Box.createHorizontalStrut(10));
		b5.add(fLinesStyleBW);
		b5.add(fLinesStyleBWStyle);
		p2.add(b5);

        JPanel p7 = new JPanel();
        p7.setBorder(javax.swing.BorderFactory.createTitledBorder(
            javax.swing.BorderFactory.createEtchedBorder(),
            fRes.getString("groupbox.UicontrolsAndAxes")));
        
        p7.setLayout(new VertFlowLayout( VertFlowLayout.TOP, 0, 0 ));
		
        fShowUicontrols = new JCheckBox(fRes.getString("checkbox.ShowUicontrols"));
        fShowUicontrols.setMargin(spacer11);
        p7.add(fShowUicontrols);

        
        fLockAxesAndTicks = new JCheckBox(fRes.getString("checkbox.LockAxes"));
        fLockAxesAndTicks.setMargin(spacer11);
		p7.add(fLockAxesAndTicks);

        // Horizontal box
		javax.swing.Box b7 = javax.swing.Box.createHorizontalBox();
        b7.add(fApplyToFig);
        b7.add(fRestoreFig);

        // The panel stacks its rows in a single column: presets, Text group, Lines group,
        // uicontrols/axes group, then Apply/Restore.
        setLayout(new com.mathworks.mwswing.MGridLayout(0, 1,
																4, 0,
																131072));
		
		add(b0);
		
		add(p1);

		add(p2);
        add(p7);

        add(b7);

        // The MATLAB interface must exist before any Runnable is queued. When MATLAB is available,
        // init later reads the figure and loads prefs into the controls. Otherwise only an error
        // is printed and the controls keep their constructor state, with no prefs loaded.
        this.fMatlab = new com.mathworks.jmi.Matlab();
        if(fMatlab.isMatlabAvailable()){
            fMatlab.whenMatlabReady(new FigureStyleOptions.init());
        }
        else{
            System.out.println(fRes.getString("error.MATLABNotAvailable"));
        }
        
	}
    /**
     * Runs once MATLAB is ready. It passes false so the registry entry is looked up even if the
     * handle matches, then loads prefs, so the buttons and controls are set before the user works
     * with the panel.
     */
    private class init implements Runnable{
        public void run(){
            getCurrentFigure(false);
            initializePrefsPanel();
        }
    }
        
	/**
	 * Reads the root's CurrentFigure through mtGet. A thrown exception, null or empty result means
	 * no figure: the handle becomes 0 and Apply and Restore are disabled. Otherwise it registers
	 * this panel with the registry entry for the handle and sets the buttons from the entry's
	 * state. Example: stored 4, read [4], skipIfUnchanged true returns early without
	 * re-registering; false re-creates the entry and adds the listener again.
	 */
	private void
    getCurrentFigure(boolean skipIfUnchanged)
    {
        double[] currentFigure; 
		 
        try{
            currentFigure = (double[]) fMatlab.mtGet(0.0, "CurrentFigure");
        }
        catch(Exception e){
            currentFigure = null;
        }
		if(currentFigure == null || currentFigure.length == 0){
			fFigHandle = 0;
            fApplyToFig.setEnabled(false);
            fRestoreFig.setEnabled(false);
            fRestoreEnableState = false;
			
		}
		else{
            if(currentFigure[0] == fCurrentFigure[0]) {
                if(skipIfUnchanged) {
                    // Nothing to refresh if the figure hasn't changed
					return;
				}
			}
			fFigHandle = currentFigure[0];
            fCOFigReg = COFigureRegistry.CreateCOFigRegEntry(fFigHandle);
            fCOFigReg.addCOFigRegListener(this);
            if(fCOFigReg.getState() == COFigureRegistry.APPLIED) {
                fRestoreFig.setEnabled(true);
                fRestoreEnableState = true;
				
			}
			else{
                fApplyToFig.setEnabled(true);
                fRestoreFig.setEnabled(false);
                fRestoreEnableState = false;
			}

        }
		
		// Stored after both branches, so the no-figure case records 0 too.
		fCurrentFigure[0] = fFigHandle;
	}

	/**
	 * Loads every option from Prefs, with defaults, and then derives the enable states. The two
	 * size choices are enabled only when TextSizeChange is on, and each edit field only when its
	 * choice is both enabled and selected. Example: TextSizeChange true and TextSizeChangePref 1
	 * gives an enabled percent field and a disabled points field.
	 */
	public 
	void
	initializePrefsPanel()
	{
		String opFont = new String();
		
		// Disable copy button
		fCopyFigToClip.setEnabled(false);
		
		boolean v1 = Prefs.getBooleanPref("CopyOptions.TextBold", false);
		fTextFontStyleBold.setSelected(v1);

		v1 = Prefs.getBooleanPref("CopyOptions.TextBW", false);
		fTextFontColorBW.setSelected(v1);

		v1 = Prefs.getBooleanPref("CopyOptions.TextSizeChange", false);
		fTextSizeChange.setSelected(v1);

		// Enable buttons if text size check button is pressed
        boolean v2 = false;
		if(v1) {
			v2 = true;
		}
		
		// Set the two text size radio buttons...
		fTextSizeChangeTo.setEnabled(v2);
        fTextSizeIncrease.setEnabled(v2);
		
		// Ex: 0 = Text size change (Use 'TextSizeChange' values
		//     1 = Text size increase (Use 'TextSizeIncrease' value(s)
		int iOpt = Prefs.getIntegerPref("CopyOptions.TextSizeChangePref", 0);
		
		// Because of the button group, selecting one choice here leaves exactly one of the pair
		// selected.
		if(iOpt == TEXT_SIZE_CHANGE) {
			fTextSizeChangeTo.setSelected(true);
		}
		else{
			fTextSizeIncrease.setSelected(true);
		}
       
		// Next two depend on state of text size check buttons
        v2 = false;
		
		if(fTextSizeChangeTo.isEnabled()) {
			if(fTextSizeChangeTo.isSelected()) {
				v2 = true;
			}
		}
		
        fTextSizeChangeEdit.setEnabled(v2);
		fTextSizeIncreasePoints.setEnabled(v2);
		
		fTextSizeIncreasePoints.repaint();
		v2 = false;
		if(fTextSizeIncrease.isEnabled()){
			if(fTextSizeIncrease.isSelected()){
				v2 = true;
			}
		}
		
		// Enable text percent modification values
        fTextSizeIncreaseEdit.setEnabled(v2);
		fTextSizeIncreasePercent.setEnabled(v2);

		fTextSizeIncreasePercent.repaint();
		
		// The text size value lines..
		opFont = Prefs.getStringPref("CopyOptions.TextSizeChangeTo", "20");
        fOldTextSizeChangeTo = opFont;
		fTextSizeChangeEdit.setText(opFont);
		
		opFont = Prefs.getStringPref("CopyOptions.TextSizeIncrease", "140");
        fOldTextSizeIncrease = opFont;
		fTextSizeIncreaseEdit.setText(opFont);
                                           
        boolean v0 = Prefs.getBooleanPref("CopyOptions.LinesWidthCustom", false);
		fLinesWidthCustom.setSelected(v0);
		v2 = false;
		if(v0) {
			v2 = true;
		}
		
		fLinesWidthCustomEdit.setEnabled(v2);
		fLinesWidthCustomPoints.setEnabled(v2);

		// Line width defaults to "2" points, and the read value is kept as its commit fallback.
		opFont = Prefs.getStringPref("CopyOptions.LinesWidth", "2");
        fOldLinesWidthCustom = opFont;
		fLinesWidthCustomEdit.setText(opFont);

        v0 = Prefs.getBooleanPref("CopyOptions.LinesStyleChange", false);
		fLinesStyleChange.setSelected(v0);
		v2 = false;
		if(v0) {
			v2 = true;
		}

		fLinesStyleBW.setEnabled(v2);
        fLinesStyleBWStyle.setEnabled(v2);
		
		// Ex: 0 = Black or white lines
		//     1 = Black and white line styles
		iOpt = Prefs.getIntegerPref("CopyOptions.LinesStylePref", 0);
		
		if(iOpt == LINE_STYLE_BW)
			fLinesStyleBW.setSelected(true);
		else
			fLinesStyleBWStyle.setSelected(true);

    
        // Unlike the other booleans, these two default to true when the pref is unset.
        boolean b1 = Prefs.getBooleanPref("CopyOptions.LockAxesAndTickLabels", true );
        fLockAxesAndTicks.setSelected(b1); 

        b1 = Prefs.getBooleanPref("CopyOptions.ShowUiControls", true );
        fShowUicontrols.setSelected(b1);
		
	}
	

	/**
	 * Replaces any earlier instance with a fresh panel and queues registration of the MATLAB
	 * listeners. Every later static call works on this newest instance.
	 */
	public static
	JPanel
    createPrefsPanel() 
    {
		if(sThePanel != null){
			sThePanel = null;
		}

        sThePanel = new FigureStyleOptions();
        sThePanel.addHGListeners();
        return sThePanel;
	}
	
    
	/**
	 * Does nothing unless OK was pressed and a panel exists. Check-box and choice states are
	 * written directly. Each numeric field is written only if its text parses as a double;
	 * otherwise the last valid value is written back. Example: a width field of "abc" throws, so
	 * LinesWidth gets fOldLinesWidthCustom and the field keeps showing "abc".
	 */
	public static
	void
    commitPrefsChanges(boolean wasOK) 
    {
		
		if(wasOK && sThePanel != null) {
            
			boolean v1 = sThePanel.fTextFontStyleBold.isSelected();
			Prefs.setBooleanPref("CopyOptions.TextBold", sThePanel.fTextFontStyleBold.isSelected());
			Prefs.setBooleanPref("CopyOptions.TextBW", sThePanel.fTextFontColorBW.isSelected());
			Prefs.setBooleanPref("CopyOptions.TextSizeChange",  sThePanel.fTextSizeChange.isSelected());
			
			// Stores 0 only when the points choice is selected; any other state is saved as 1.
			if(sThePanel.fTextSizeChangeTo.isSelected())
				Prefs.setIntegerPref("CopyOptions.TextSizeChangePref", TEXT_SIZE_CHANGE);
			else
				Prefs.setIntegerPref("CopyOptions.TextSizeChangePref", TEXT_SIZE_INCREASE);
			
			// Ensure the strings are numbers before committing to preferences
			try{
				// The parse only validates the text. The text itself, not the parsed number, is
				// what gets stored.
				Double dTemp = new Double(sThePanel.fTextSizeChangeEdit.getText());
                double dpl = dTemp.doubleValue();
				Prefs.setStringPref("CopyOptions.TextSizeChangeTo", sThePanel.fTextSizeChangeEdit.getText() );
                sThePanel.fOldTextSizeChangeTo = sThePanel.fTextSizeChangeEdit.getText();
			}
			catch(Exception e){
                // received bad value: set it back to previous 
				Prefs.setStringPref("CopyOptions.TextSizeChangeTo", sThePanel.fOldTextSizeChangeTo );
			}
			
			try{
				Double dTemp = new Double(sThePanel.fTextSizeIncreaseEdit.getText());
                double dpl = dTemp.doubleValue();
				Prefs.setStringPref("CopyOptions.TextSizeIncrease",  sThePanel.fTextSizeIncreaseEdit.getText() );
                sThePanel.fOldTextSizeIncrease = sThePanel.fTextSizeIncreaseEdit.getText();
			}
			catch(Exception e){
                // received bad value: set it back to previous 
				Prefs.setStringPref("CopyOptions.TextSizeIncrease", sThePanel.fOldTextSizeIncrease );
			}
			
			Prefs.setBooleanPref("CopyOptions.LinesWidthCustom", sThePanel.fLinesWidthCustom.isSelected());
			
			try{
				Double dTemp = new Double(sThePanel.fLinesWidthCustomEdit.getText());
                double dpl = dTemp.doubleValue();
				Prefs.setStringPref("CopyOptions.LinesWidth", sThePanel.fLinesWidthCustomEdit.getText() );
                sThePanel.fOldLinesWidthCustom = sThePanel.fLinesWidthCustomEdit.getText();
			}
			catch(Exception e){
                // received bad value: set it back to previous 
				Prefs.setStringPref("CopyOptions.LinesWidth", sThePanel.fOldLinesWidthCustom);
			}
			
			Prefs.setBooleanPref("CopyOptions.LinesStyleChange", sThePanel.fLinesStyleChange.isSelected());
			
			if(sThePanel.fLinesStyleBW.isSelected())
				Prefs.setIntegerPref("CopyOptions.LinesStylePref", LINE_STYLE_BW);
			else
				Prefs.setIntegerPref("CopyOptions.LinesStylePref", LINE_STYLE_BW_STYLE);
			
			Prefs.setBooleanPref("CopyOptions.LockAxesAndTickLabels", 
                                     sThePanel.fLockAxesAndTicks.isSelected());
            Prefs.setBooleanPref("CopyOptions.ShowUiControls", 
                                     sThePanel.fShowUicontrols.isSelected());
            
		}
	}
	
    
	/**
	 * Queues removal of the MATLAB listeners and always reports the panel as valid.
	 * createPrefsPanel must have run first, because sThePanel is dereferenced here.
	 */
	public static
	boolean
    validatePrefsPanel() 
    {
        sThePanel.removeHGListeners();
        return true;
	}

	/**
	 * Returns the instance from the latest createPrefsPanel, or null before the first call.
	 */
	public static
	FigureStyleOptions
	getFigureStyleOptions()
	{
		return sThePanel;
	}
    
	/**
	 * Each preset sets the copy format and background through the setCO helpers, then sets this
	 * panel's controls. The presets share a common tail, which runs only when the event came from
	 * one of the four preset buttons.
	 */
	private 
	class ButtonsListener 
		implements java.awt.event.ActionListener
	{
		public void actionPerformed(java.awt.event.ActionEvent evt) 
		{
            boolean bNoJava = false;
            // Obtain instance of copy options panel
            fCopyOptions = CopyOptions.getCopyOptions();
			// Word preset: preserve format, white background, and no text-size, bold,
			// black-and-white text or custom-width changes. The dependent fields are disabled
			// explicitly, because setSelected fires the item listener only on a real state change.
			if(evt.getSource() == fWordDefaults){
                setCOFigureFormat(CopyOptions.FIG_FORMAT_PRESERVE);
                setCOFigureBackgroundColor(CopyOptions.FIG_BG_WHITE); 

				fTextFontStyleBold.setSelected(false);
				fTextFontColorBW.setSelected(false);
				fTextSizeChange.setSelected(false);
				fTextSizeIncrease.setEnabled(false);
				fTextSizeIncreaseEdit.setEnabled(false);
				fTextSizeIncreasePercent.setEnabled(false);
				fTextSizeIncreasePercent.repaint();
				fTextSizeChangeEdit.setEnabled(false);
				fTextSizeChangeTo.setEnabled(false);
				fTextSizeIncreasePoints.setEnabled(false);
				fTextSizeIncreasePoints.repaint();
				fLinesWidthCustom.setSelected(false);
				fLinesWidthCustomEdit.setEnabled(false);
				fLinesWidthCustomPoints.setEnabled(false);
				fLinesWidthCustomPoints.repaint();
			}
			else if(evt.getSource() == fPPDefaults){
                setCOFigureFormat(CopyOptions.FIG_FORMAT_PRESERVE);
                setCOFigureBackgroundColor(CopyOptions.FIG_BG_TRANSPARENT); 

				fTextFontStyleBold.setSelected(true);
				fTextFontColorBW.setSelected(false);
				fTextSizeChange.setSelected(true);
				fTextSizeIncreaseEdit.setText("140");
				fTextSizeIncrease.setSelected(true);
				fTextSizeIncrease.setEnabled(true);
				fTextSizeIncreasePoints.setEnabled(true);
				fTextSizeIncreasePoints.repaint();
				fTextSizeIncreaseEdit.setEnabled(true);
				fTextSizeIncreasePercent.setEnabled(true);
				fTextSizeChangeEdit.setEnabled(false);
				fTextSizeChangeTo.setEnabled(true);
				fTextSizeIncreasePercent.repaint();
				fLinesWidthCustom.setSelected(true);
				fLinesWidthCustomEdit.setEnabled(true);
				fLinesWidthCustomEdit.setText("2");
				fLinesWidthCustomPoints.setEnabled(true);
				fLinesWidthCustomPoints.repaint();
			}
			else if(evt.getSource() == fWebDefaults){
                setCOFigureFormat(CopyOptions.FIG_FORMAT_BITMAP);
                setCOFigureBackgroundColor(CopyOptions.FIG_BG_PRESERVE_COLOR); 

				fTextFontStyleBold.setSelected(false);
				fTextFontColorBW.setSelected(false);
				fTextSizeChange.setSelected(false);
				fTextSizeIncrease.setEnabled(false);
				fTextSizeIncreasePoints.setEnabled(false);
				fTextSizeIncreasePoints.repaint();
				fTextSizeIncreaseEdit.setEnabled(false);
				fTextSizeIncreasePercent.setEnabled(false);
				fTextSizeChangeEdit.setEnabled(false);
				fTextSizeChangeTo.setEnabled(false);
				fTextSizeIncreasePercent.repaint();
				fLinesWidthCustom.setSelected(false);
				fLinesWidthCustomEdit.setEnabled(false);
				fLinesWidthCustomPoints.setEnabled(false);
				fLinesWidthCustomPoints.repaint();
			}
			else if(evt.getSource() == fMATLABDefaults){
                setCOFigureFormat(CopyOptions.FIG_FORMAT_PRESERVE);
                setCOFigureBackgroundColor(CopyOptions.FIG_BG_WHITE); 

				fTextFontStyleBold.setSelected(false);
				fTextFontColorBW.setSelected(false);
				fTextSizeChange.setSelected(false);
				fTextSizeIncrease.setEnabled(false);
				fTextSizeIncreaseEdit.setEnabled(false);
				fTextSizeIncreasePoints.setEnabled(false);
				fTextSizeIncreasePoints.repaint();
				fTextSizeIncreasePercent.setEnabled(false);
				fTextSizeChangeEdit.setEnabled(false);
				fTextSizeChangeTo.setEnabled(false);
				fTextSizeIncreasePercent.repaint();
				fLinesWidthCustom.setSelected(false);
				fLinesWidthCustomEdit.setEnabled(false);
				fLinesWidthCustomPoints.setEnabled(false);
				fLinesWidthCustomPoints.repaint();
			}
			else{
                bNoJava = true;
				System.out.println(fRes.getString("error.InvalidButtonListenerOption"));
			}

            // Shared by every preset: uicontrols shown, axes not locked, no matching of screen
            // size, and line-style changes switched off with both style choices disabled.
            if(!bNoJava){
                fShowUicontrols.setSelected(true);
                fLockAxesAndTicks.setSelected(false);
                setCOMatchScreenSize(false);
                fLinesStyleChange.setSelected(false);
                fLinesStyleBW.setEnabled(false);
                fLinesStyleBWStyle.setEnabled(false); 
            }
        }
	}

    /**
     * The three setCO helpers write through the CopyOptions object when one exists, and otherwise
     * directly to the CopyOptions.* pref keys.
     */
    private void
    setCOFigureFormat(int nValue) 
    {
        if(fCopyOptions == null)
            Prefs.setIntegerPref("CopyOptions.FigureFormat", nValue);
        else
            fCopyOptions.setFigureFormat(nValue);
    }
    
    private void
    setCOFigureBackgroundColor(int nValue) 
    {
        if(fCopyOptions == null)
            Prefs.setIntegerPref("CopyOptions.FigureBackground", nValue);
        else
            fCopyOptions.setFigureBackground(nValue);
    }
    
    private void
    setCOMatchScreenSize(boolean bValue) 
    {
        if(fCopyOptions == null)
            Prefs.setBooleanPref("CopyOptions.MatchFigureScreen", bValue);
        else
            fCopyOptions.setMatchFigureScreen(bValue);
    }
    
    /**
     * Apply commits the CopyOptions object, if any, and this panel to Prefs before queuing
     * applyexpopts, so the stored preferences are current when it runs. Restore calls MATLAB
     * synchronously.
     */
    public 
    class COFigRegListener
    implements java.awt.event.ActionListener
    {
        public void actionPerformed( java.awt.event.ActionEvent evt )
        {
            if(evt.getSource() == fApplyToFig)    
            {
                if(fCopyOptions != null)
                    fCopyOptions.commitPrefsChanges(true);
                
                commitPrefsChanges(true);
                
                if(fMatlab.isMatlabAvailable())
                {
                    fMatlab.whenMatlabReady(new FigureStyleOptions.applyexpopts());
                }
                else
                    System.out.println(fRes.getString("error.MATLABNotAvailable"));
            }	
            else if(evt.getSource() == fRestoreFig){
                // Calls jpropeditutils('jrestorefig', handle array) and records RESTORED in the
                // registry entry only if the call does not throw.
                try{
                    Object[] inEx = new Object[2];
                    inEx[0] = "jrestorefig";
                    inEx[1] = fCurrentFigure;
                    fMatlab.feval("jpropeditutils", inEx);
                    fCOFigReg.COFigRegTrigger(COFigureRegistry.RESTORED);
                }
                        
                catch(Exception e){
                    System.out.println(fRes.getString("error.CallToRestoreFigFailed"));
                }
            }
        }
    }
	
    /**
     * Runs when MATLAB is ready. If the figure is already marked applied, it first calls
     * jrestorefig, then japplyexpopts on the same handle array.
     */
    private 
	class applyexpopts
		implements Runnable
	{

		public void run() 
        {
            Object[] inEx = new Object[2];
            
            if(fRestoreEnableState){
                inEx[0] = "jrestorefig";
                inEx[1] = fCurrentFigure;
                try{
                    fMatlab.mtFevalConsoleOutput("jpropeditutils", inEx, 0); //msg
																			 //displayed on MATLAB
                                                                             //console
                }
                catch(Exception e){
                    System.out.println(fRes.getString("error.CallToRestoreFigFailed"));
                }
            }
            
            inEx = new Object[2];
            inEx[0] = "japplyexpopts";
            inEx[1] = fCurrentFigure;
            
            try{
                fMatlab.mtFevalConsoleOutput("jpropeditutils", inEx, 0); // also prints to
																		// MATLAB console if
																		// errors..
            }
            catch(Exception e){
                System.out.println(fRes.getString("error.CallToJapplyexportFailed"));
            }
            
            // Reached even when either MATLAB call threw, so the entry is marked APPLIED
            // regardless of the outcome.
            fCOFigReg.COFigRegTrigger(COFigureRegistry.APPLIED); // applied
		}
	}
    
	// Button with given width and height
	private static
	class SmallButton
		extends JButton
	{
		private int fwidth;
		private int fheight;
		private final FigureStyleOptions owner;
		
		SmallButton(FigureStyleOptions owner, String name, int width, int height)
		{
			super(name);
			this.owner = owner;
			fwidth = width;
			fheight = height;
		}
		
		/**
		 * Label size plays no part; for example, the Word button always asks for 50 by 32 pixels.
		 */
		public Dimension getPreferredSize()
		{
			return new Dimension(fwidth, fheight+2);
		}
		
	}

	/**
	 * Keeps each edit field and unit label enabled only when its controlling boxes allow it. It
	 * also prints an error for any source not listed here.
	 */
	private
	class ChecksListener
		implements java.awt.event.ItemListener
	{
		public
		void
		itemStateChanged(java.awt.event.ItemEvent evt)
		{
			Object source = evt.getSource();
			// The master box enables or disables both size choices. Each field pair is then
			// enabled only if its choice is enabled and selected. Example: unchecking the master
			// box disables both choices and all four dependent controls.
			if(source == fTextSizeChange){
				
				fTextSizeChangeTo.setEnabled(fTextSizeChange.isSelected());
				
				boolean size = false;

				if(fTextSizeChangeTo.isEnabled()){
					if(fTextSizeChangeTo.isSelected())
						size = true;
				}
				
				fTextSizeChangeEdit.setEnabled(size);
				fTextSizeIncreasePoints.setEnabled(size);
				fTextSizeIncreasePoints.repaint();
				
				fTextSizeIncrease.setEnabled(fTextSizeChange.isSelected());

				size = false;
				
				if(fTextSizeIncrease.isEnabled()){
					if(fTextSizeIncrease.isSelected())
						size = true;
				}

				fTextSizeIncreaseEdit.setEnabled(size);
				fTextSizeIncreasePercent.setEnabled(size);
				fTextSizeIncreasePercent.repaint();
				
				
			}
			else if((source == fTextSizeChangeTo) 
					|| (source == fTextSizeIncrease)){

				// A change in either choice fires for both through the button group, so both field
				// pairs are recomputed from their own choice's selection.
				fTextSizeChangeEdit.setEnabled(fTextSizeChangeTo.isSelected());
				fTextSizeIncreasePoints.setEnabled(fTextSizeChangeTo.isSelected());
				fTextSizeIncreasePoints.repaint();
				fTextSizeIncreaseEdit.setEnabled(fTextSizeIncrease.isSelected());
				fTextSizeIncreasePercent.setEnabled(fTextSizeIncrease.isSelected());
				fTextSizeIncreasePercent.repaint();
			}
			else if(source == fLinesWidthCustom){
				// The width field and its unit label follow the custom-width box.
				fLinesWidthCustomEdit.setEnabled(fLinesWidthCustom.isSelected());
				fLinesWidthCustomPoints.setEnabled(fLinesWidthCustom.isSelected());
				fLinesWidthCustomPoints.repaint();
				
			}
			else if(source == fLinesStyleChange){
				// Both style choices follow fLinesStyleChange; their selection is left unchanged.
				fLinesStyleBW.setEnabled(fLinesStyleChange.isSelected());
                fLinesStyleBWStyle.setEnabled(fLinesStyleChange.isSelected());
			}
			else{
				System.out.println(fRes.getString("error.InvalidCheckListenerValue"));
			}
		}
	}

    /**
     * Registry callback. APPLIED enables Restore and leaves Apply untouched. Any other state
     * enables Apply and disables Restore.
     */
    public void
    COChanged(int nState)
    {
        if(nState == COFigureRegistry.APPLIED)
        {
            fRestoreFig.setEnabled(true);
            fRestoreEnableState = true;
        }
        else
        {
            fApplyToFig.setEnabled(true);
            fRestoreFig.setEnabled(false);
            fRestoreEnableState = false;
        }
    }
    
    
    /**
     * Queues figcopytemplatelistener('add', this panel). When it runs, it also refreshes the
     * current figure.
     */
    public
    void
    addHGListeners()
    {
        // Check for MATLAB, setup context and run
        if(fMatlab.isMatlabAvailable())
        {
            fMatlab.whenMatlabReady(new figPrefsSelected("add", this));
        }
		else
            System.out.println(fRes.getString("error.MATLABNotAvailable"));
    }
    
    /**
     * Queues figcopytemplatelistener('remove', this panel), followed by cleanup of this panel's
     * registry listeners.
     */
    public
    void
    removeHGListeners()
    {
        // Check for MATLAB, setup context and run
        if(fMatlab.isMatlabAvailable())
        {
            fMatlab.whenMatlabReady(new figPrefsSelected("remove", this));
        }
		else
            System.out.println(fRes.getString("error.MATLABNotAvailable"));
    }
    
    /**
     * Passes the action and object to figcopytemplatelistener. The follow-up step runs even if
     * that call threw: for "add" it re-reads the current figure, skipping when the figure is
     * unchanged, and for any other action it drops this panel's obsolete registry listeners.
     */
    private
    class figPrefsSelected
		implements Runnable
	{
		private String Action;
		private Object JO;
		
		public figPrefsSelected(String action, Object JA)
		{
			Action = action;
			JO = JA;
        }
		
        public void run()
        {
            Object [] Actions = new Object[2];
            Actions[0] = Action;
            Actions[1] = JO;

            try{
                fMatlab.mtFeval("figcopytemplatelistener", Actions, 0);
            }
            catch(Exception e){
                System.out.println("call to figcopytemplatelistener('"+Action+"') failed");
				System.out.println(e.getMessage());
             }
            
			if(Action.equals("add")){
                getCurrentFigure(true);
            }
			else{
                COFigureRegistry.removeObsoleteListeners(FigureStyleOptions.this);
            }
            
        }
	}
    
    /**
     * Registry callback for a deleted figure. It returns at once when the removed handle has no
     * entry, and otherwise detaches from that entry. If the removed figure was current, it moves
     * to the new handle. Example: removed 3, current 3, new 0 disables both buttons and stores 0
     * as the current figure.
     */
    public void FigureRemoved(double dRemFig, double dCurrFig, double dNewFig)
    {

        COFigureRegistry dummyReg;
        
        dummyReg = COFigureRegistry.GetCOFigRegEntry(dRemFig);
        if(dummyReg == null)
            return;
        dummyReg.removeCOFigRegListener(this);
        
        if(dCurrFig == dRemFig)
        {
            if(dNewFig == 0)
            {
                fApplyToFig.setEnabled(false);
                fRestoreFig.setEnabled(false);
                fRestoreEnableState = false;
            }
                
            else
            {
                // Same state-to-button rules as getCurrentFigure, applied to the figure that
                // became current.
                fCOFigReg = COFigureRegistry.CreateCOFigRegEntry(dNewFig);
                fCOFigReg.addCOFigRegListener(this);
                if(fCOFigReg.getState() == COFigureRegistry.APPLIED) {
                    fRestoreFig.setEnabled(true);
                    fRestoreEnableState = true;
                }
                else
                {
                    fApplyToFig.setEnabled(true);
                    fRestoreFig.setEnabled(false);
                    fRestoreEnableState = false;
                }
            }
            fCurrentFigure[0] = dNewFig;
        }
    }
    
    /**
     * Queues a re-read of CurrentFigure that does nothing when the handle has not changed.
     */
    public void CurrentFigureChanged()
    {
        // Check for MATLAB, setup context and run
        if(fMatlab.isMatlabAvailable())
        {
            fMatlab.whenMatlabReady(new currentFigChanged());
        }
		else
            System.out.println(fRes.getString("error.MATLABNotAvailable"));
    }
    
    private
    class currentFigChanged
		implements Runnable
	{
        public void run()
        {
            getCurrentFigure(true);
        }
    }
    
    /**
     * Returns the help map file name for ("matlab", "creating_plots") and the topic id used to
     * open help for this panel.
     */
    public static String[] getHelpInfo()
    {
        String[] helpLoc = new String[2];
        helpLoc[0] = MLHelpServices.getMapfileName("matlab","creating_plots");
        helpLoc[1] = "copy_template_figure";
        return helpLoc;
     }
}
