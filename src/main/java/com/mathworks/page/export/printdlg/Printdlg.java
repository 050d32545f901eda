/*
 * Builds a modal print dialog from two parallel arrays of option names and values, lets the user
 * change them, and writes the choices back. The constructors store the arrays. InitDialog copies
 * every non-null value into a hashtable, builds the destination, size and axes controls from it,
 * and updateGUI selects the controls to match the table. Buttons send command ids through an
 * MWCommandCenter to doCommand. Afterwards, isCanceled tells how the dialog closed, and
 * getPrintOptions runs updateOptions to read the controls back into the table and then into the
 * value array.
 */
package com.mathworks.page.export.printdlg;

import com.mathworks.jmi.Matlab;
import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWCheckbox;
import com.mathworks.mwt.MWCombobox;
import com.mathworks.mwt.MWExclusiveGroup;
import com.mathworks.mwt.MWFrame;
import com.mathworks.mwt.MWGroupbox;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWTextField;
import com.mathworks.mwt.command.MWCommandCenter;
import com.mathworks.mwt.command.MWCommandTarget;
import com.mathworks.mwt.dialog.MWDialog;
import com.mathworks.mwt.dialog.MWFileDialog;
import com.mathworks.mwt.dialog.MWFileFilter;
import com.mathworks.page.utils.HOCPanel;
import com.mathworks.util.PlatformInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * Implements MWCommandTarget so that the command center can route the OK, Cancel, Help, Browse and
 * Options buttons to doCommand.
 */
public class Printdlg extends MWDialog implements MWCommandTarget {
    /**
     * Holds the id last passed to doCommand; isCanceled compares it with HOCPanel.CANCEL once the
     * dialog has closed.
     */
    private int fLastCommand=0;
    private boolean fClosed=false;
    private MWCommandCenter fCommandCenter;
    /**
     * Keeps the printer and file checkboxes mutually exclusive; updateOptions reads its selected
     * item to decide the Destination option.
     */
    private MWExclusiveGroup fDestExGroup;
    // the destination printer checkbox
    private MWCheckbox fPrinterBox;
    // the destination file checkbox
    private MWCheckbox fFileBox;
    private MWExclusiveGroup fSizeExGroup;
    // use screen size
    private MWCheckbox fSize1Box;
    // use the paper position size
    private MWCheckbox fSize2Box;
    private MWExclusiveGroup fAxesExGroup;
    private MWCheckbox fAxes1Box;
    private MWCheckbox fAxes2Box;
    private MWTextField fFileTextBox;
    // only valid on Windows platform
    private MWTextField fPrinterTextBox;
    // only valid on non-Windows platforms
    private MWCombobox fPrinterListBox;
    private MWCombobox fDriverListBox;
    /**
     * Parallel arrays where a key and its value share an index; getPrintOptions overwrites
     * fOptVals in place and returns that same array.
     */
    private Object[] fOptKeys,fOptVals;
    private Hashtable fOptions;
    /**
     * fExtList is read at fDriverIndex in doBrowseCommand, so its entries must be in the same
     * order as fDriverNameList.
     */
    private String[] fDriverNameList,fExtList,fPrinterList;
    /**
     * fDriverIndex is zero-based; fPrinterIndex stays 0 when no entry of the printer list equals
     * defPrinter.
     */
    private int fDriverIndex,fPrinterIndex;
    private Matlab fMatlab;
    private static ResourceBundle fRsrc =
        ResourceBundle.getBundle("com.mathworks.page.export.printdlg.resources.RES_PrintdlgBundle");
    
    /**
     * Command ids that the Browse and Options buttons send to doCommand, next to HOCPanel's OK,
     * CANCEL and HELP.
     */
    public static final int BROWSE=4;
    public static final int OPTIONS=5;
    
    // the rect argument is ignored
    public Printdlg(double[] rect,String title,Object[] keys,Object[] vals) {
	super(title,true);
	JavaInitDialog(keys,vals);
    }
    
    public Printdlg(String title,Object[] keys,Object[] vals) {
	// Creates a fresh MWFrame to act as the owner when no parent is supplied.
	this(new MWFrame(),title,keys,vals);
    }
    
    public Printdlg(MWFrame parent,String title,Object[] keys,Object[] vals) {
	super(parent,title,true);
	JavaInitDialog(keys,vals);
    }
    
    /** Stores the option keys and their values and builds the dialog. */
    public void JavaInitDialog(Object[] keys,Object[] vals)
    {
	fOptKeys=keys;
	fOptVals=vals;
	fOptions=new Hashtable();
	
	fMatlab=new Matlab();
	
	// InitDialog reads fOptKeys, fOptVals and fOptions, so it must run after they are assigned.
	InitDialog();	
    }
    
    public Object[] getPrintOptions() {
	// The controls are read first so that the table holds the user's choices. A key that never had
	// a value gets null back from the table. For example, after choosing File, the slot of
	// "Destination" becomes "file".
	updateOptions();
	for (int i=0;i<fOptKeys.length;i++) {
	    fOptVals[i]=fOptions.get(fOptKeys[i]);
	}
	return(fOptVals);
    }
    
    /** Returns true if the dialog was closed with the cancel command. */  
    public boolean isCanceled() {
	// Both operands of & are evaluated. The result is true only after doClose and when the last
	// command was CANCEL, which the window-closing listener also sends; OK gives false.
	return( fClosed & fLastCommand==HOCPanel.CANCEL);
    }
    
    public void doClose() {
	dispose();
	fClosed=true;
    }
	
    public void doHelpCommand() {
	MLHelpServices.cshDisplayTopic(this,MLHelpServices.getDocRoot()+
					"/techdoc/graphics_csh/printing/printing.map",
					"unix_printdlg");
    }
    
    public void doBrowseCommand() {
	// Builds the filter extension from the current driver; an extList entry "ps" gives ".ps".
	String ext=new StringBuffer().append(".").append(fExtList[fDriverIndex]).toString();
	MWFileDialog file_dialog=new MWFileDialog(this,fRsrc.getString("dialog.Select_Output_File_Name"),
            FileDialog.SAVE,
            new MWFileFilter(ext));
	
        file_dialog.setFile(fFileTextBox.getText());
	// The directory is captured before the dialog is shown. If the user stays in the same
	// directory, only the bare file name is stored; otherwise the chosen directory and file name
	// are joined.
	String old_directory=MWFileDialog.getCurrentDirectory();
	file_dialog.show();
	// A null file means the file dialog was dismissed, and the text field keeps its old value.
	if (file_dialog.getFile() == null) {
	    return;
	}
	if (old_directory.equals(file_dialog.getDirectory())) {
	    fFileTextBox.setText(file_dialog.getFile());
	} else {
	    fFileTextBox.setText(new StringBuffer().append(file_dialog.getDirectory()).
				 append(file_dialog.getFile()).toString());
	}
    }
    
    public void doOptionsCommand() {
        // The template dialog gets this dialog's own options table object, not a copy built here.
        PrintTemplateDlg dlg=new PrintTemplateDlg(this,fOptions);
        
        Point pos=getLocation();
        // Offsets the child dialog 36 pixels right and down from this dialog's position.
        pos.translate(36,36); // move the dialog a bit
        dlg.setLocation(pos);
        dlg.show();
    }
    
    public void doCommand(int command) {
        // Recorded before the switch, because OK and CANCEL both just close, and only this field
        // tells them apart later. Ids not in the switch are recorded but do nothing else.
        fLastCommand = command;
        switch(fLastCommand) {
            case HOCPanel.OK:		
                doClose();
                break;
            case HOCPanel.CANCEL:		
                doClose();
                break;
            case HOCPanel.HELP:		
                doHelpCommand();
                break;			
            case BROWSE:
                doBrowseCommand();
                break;
            case OPTIONS:
                doOptionsCommand();
                break;
        }
    }
    
    /**
     * Enables the controls that belong to the given destination checkbox.
     */ 
    public void setDestination(MWCheckbox box) {

	// Choosing the printer makes the file field read-only, disables Browse and enables the printer
	// list; choosing the file does the reverse. On Windows the printer text field stays disabled
	// either way.
	if (box.equals(fPrinterBox)) {
	    fFileTextBox.setEditable(false);
	    fCommandCenter.setCommandEnabled(BROWSE,false);
	    if (!PlatformInfo.isWindows()) {
		fPrinterListBox.setEnabled(true);
	    }
	} else {
	    fFileTextBox.setEditable(true);
	    fCommandCenter.setCommandEnabled(BROWSE,true);
	    if (!PlatformInfo.isWindows()) {
		fPrinterListBox.setEnabled(false);
	    }
	}
    }
    
    public void InitDialog() {
	setFont(new Font("Dialog",Font.PLAIN,12));
	
        setLayout(new BorderLayout());
	
        // Closing the window counts as Cancel, so isCanceled reports true.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                doCommand(HOCPanel.CANCEL);
            }
        });

        fCommandCenter=new MWCommandCenter(this);
	HOCPanel buttonPanel=new HOCPanel(fCommandCenter);
	add(buttonPanel,BorderLayout.SOUTH);
	setDefaultButton(buttonPanel.getButton(HOCPanel.OK));
	
	/* Fill the options into the options hashmap */
	for(int i = 0; i < fOptKeys.length; i++) {
	    if (fOptVals[i]!=null)
		fOptions.put(fOptKeys[i], fOptVals[i]);
	}
	
	// DlgPos must be present as a double array; its first two elements are truncated to ints, so
	// 120.7 becomes 120.
	double[] dlgpos=(double[])fOptions.get("DlgPos");
	
	setLocation((int)dlgpos[0], (int)dlgpos[1]);
	
	fDriverNameList = (String[])fOptions.get("driverNameList");
	fExtList = (String[])fOptions.get("extList");
	fPrinterList = (String[])fOptions.get("printerList");
	
	// The printer list is searched for defPrinter and the last matching index wins.
	String defPrinter = (String)fOptions.get("defPrinter");
	if (fPrinterList != null) {
	    for (int i=0; i<fPrinterList.length; i++) {
		if (fPrinterList[i].equals(defPrinter)) {
		    fPrinterIndex = i;
		}
	    }
	}
	
	// java array index starts with 0, printing index starts with 1
	fDriverIndex = ((Double)fOptions.get("PrintDriverIndex")).intValue()-1;
	
	MWGroupbox destGroupBox = new MWGroupbox(fRsrc.getString("groupbox.destination"), 0);
	
	destGroupBox.setLayout(new GridBagLayout());
	// One constraints object is reused for every cell, so fill, anchor and weight carry over
	// between add calls until they are reset.
	GridBagConstraints g = new GridBagConstraints();
	g.ipadx = 2;
	g.ipady = 2;
	
	g.insets = new Insets (2, 2, 2, 2);
	g.anchor = GridBagConstraints.WEST;
	
	// create a checkbox for printing output
	fDestExGroup = new MWExclusiveGroup();
	
	fPrinterBox = new MWCheckbox(fRsrc.getString("checkbox.printer"), false, fDestExGroup);
	// One listener serves both destination checkboxes and passes whichever box changed to
	// setDestination.
	ItemListener l = new ItemListener() {
		public void itemStateChanged (ItemEvent e) {
		    MWCheckbox box = (MWCheckbox) e.getSource();
		    setDestination (box);
		}
	    };
	fPrinterBox.addItemListener (l);
	
	g.gridx = 0;
	g.gridy = 0;
	destGroupBox.add(fPrinterBox, g);
	
	// a checkbox for storing to file
	fFileBox = new MWCheckbox(fRsrc.getString("checkbox.file"), false, fDestExGroup);
	fFileBox.addItemListener(l);
	
	g.gridx = 0;
	g.gridy = 1;
	destGroupBox.add(fFileBox, g);
	
	// a label for driver
	g.gridx = 0;
	g.gridy = 2;
	MWLabel driverLabel = new MWLabel(fRsrc.getString("label.driver"));
	destGroupBox.add(driverLabel, g);
	
	// Column 1 fields stretch horizontally to take up the extra width.
	g.fill = GridBagConstraints.HORIZONTAL;
	g.anchor = GridBagConstraints.CENTER;
	g.weightx = 1.0f;
	
	// Printer combobox only on non-Windows platforms
	if (PlatformInfo.isWindows()) {
	    // On Windows the default printer name is only displayed, in a disabled text field the user
	    // cannot edit.
	    fPrinterTextBox = new MWTextField(defPrinter);
	    fPrinterTextBox.setName("PrinterTextBox");
	    fPrinterTextBox.setEnabled(false);
	    
	    g.gridx = 1;
	    g.gridy = 0;
	    destGroupBox.add(fPrinterTextBox, g);
	    
	} else {
	    // On other platforms the printer combobox lists fPrinterList, and each selection updates
	    // fPrinterIndex.
	    fPrinterListBox = new MWCombobox("",fPrinterList);
	    fPrinterListBox.setName("PrinterListBox");
	    
	    fPrinterListBox.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent evt) {
			fPrinterIndex = fPrinterListBox.getSelectedIndex();
		    }
		});
	    
	    g.gridx = 1;
	    g.gridy = 0;
	    destGroupBox.add(fPrinterListBox, g);
	} 
	
	// create a MWTextField for filename
	fFileTextBox = new MWTextField();
	
	g.gridx = 1;
	g.gridy = 1;
	destGroupBox.add(fFileTextBox, g);
	
	// a combobox for driver list
	fDriverListBox = new MWCombobox("",fDriverNameList);
	
	g.gridx = 1;
	g.gridy = 2;
	destGroupBox.add(fDriverListBox, g);
	
	fDriverListBox.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    fDriverIndex = fDriverListBox.getSelectedIndex();
		}
	    });
	
	// Resets the stretching so that the column 2 buttons keep their natural size.
	g.fill = GridBagConstraints.NONE;
	g.weightx = 0f;
	
	// add a Browse command button
	MWButton browse = new MWButton(fRsrc.getString("button.browse"));
	browse.setName("BrowseButton");
	browse.setSize(50, 20);
	// The button is registered under BROWSE, so setDestination can enable or disable it through
	// the command center.
	fCommandCenter.addCommandSource(browse, Printdlg.BROWSE);
	
	g.gridx = 2;
	g.gridy = 1;
	destGroupBox.add(browse, g);
	
	// add an Options command button
	MWButton options = new MWButton(fRsrc.getString("button.options"));
	options.setName("OptionsButton");
	options.setSize(50, 20);
	fCommandCenter.addCommandSource(options, Printdlg.OPTIONS);
	
	g.gridx = 2;
	g.gridy = 2;
	destGroupBox.add(options, g);
	
	// One row with two columns puts the size box and the axes box side by side.
	MWPanel scaleAndAxesBox = 
	    new MWPanel(new GridLayout(1, 2, 10, 4));
	
	// create a size box
	MWGroupbox sizeGroupBox = 
		new MWGroupbox(fRsrc.getString("groupbox.figure_size_on_printed_page"), 0);
	sizeGroupBox.setLayout(new GridLayout(2, 1, 4, 4));
	
	fSizeExGroup = new MWExclusiveGroup();
	fSize1Box = new MWCheckbox(fRsrc.getString("checkbox.Same_size_as_screen"), false, fSizeExGroup);
	sizeGroupBox.add(fSize1Box);
	
	// PaperUnits must be present. "centimeters" is shown as "cm" with at most one decimal, pixels
	// and points with at most one decimal, and any other unit with up to two.
	String paperUnits = (String)fOptions.get("PaperUnits");
	
        NumberFormat nf = NumberFormat.getNumberInstance();
        
        if (paperUnits.equals("centimeters")) 
            { paperUnits = "cm"; nf.setMaximumFractionDigits(1); }
        else if (paperUnits.equals("pixels") ||
            paperUnits.equals("points"))
            { nf.setMaximumFractionDigits(1);
              nf.setMinimumFractionDigits(0); }
        else nf.setMaximumFractionDigits(2);
        
	// The third and fourth PaperPosition elements are formatted into the label. For example, 8.5
	// and 11 in inches give "8.5", the localized "by" text, "11" and "inches".
	double[] val = (double[])fOptions.get("PaperPosition");
	String str1 = nf.format(val[2]);
	String str2 = nf.format(val[3]);
	
	String measurement = str1 + " " + fRsrc.getString("label.by") 
	    + str2 + " " + paperUnits;
	
	fSize2Box = new MWCheckbox(measurement, false, fSizeExGroup);
	sizeGroupBox.add(fSize2Box);
	
	// create a axes option box
	MWGroupbox axesGroupBox = 
		new MWGroupbox(fRsrc.getString("groupbox.Axis_Limits_and_Ticks"), 0);
	axesGroupBox.setLayout(new GridLayout(2, 1, 4, 4));
	
	fAxesExGroup = new MWExclusiveGroup();
	fAxes1Box = new MWCheckbox(fRsrc.getString("checkbox.Same_as_on_screen"), false, fAxesExGroup);
	axesGroupBox.add(fAxes1Box);
	
	fAxes2Box = new MWCheckbox(fRsrc.getString("checkbox.Allow_MATLAB_to_select"), false, fAxesExGroup);
	axesGroupBox.add(fAxes2Box);
	
	// Stacks the destination box above the size and axes row, giving them 0.6 and 0.4 of the extra
	// height.
	MWPanel p=new MWPanel(new GridBagLayout());
	
	scaleAndAxesBox.add(sizeGroupBox);
	scaleAndAxesBox.add(axesGroupBox);
	
        g.insets = new Insets (5, 5, 5, 5);
        
        g.gridx = 0;
        g.gridy = 0;
        g.weightx = 0f;
        g.weighty = 0.6f;
	p.add(destGroupBox, g);
        
        g.gridx = 0;
        g.gridy = 1;
        g.weighty = 0.4f;
	p.add(scaleAndAxesBox, g);
	
        add(p, BorderLayout.CENTER);
    
	pack();
	Dimension dim = getSize();
  
	// grow the packed dialog by one pixel in height
	setSize(dim.width, dim.height+1);
	// The dialog keeps its packed size.
	setResizable(false);
	
	// Update GUI
	updateGUI();
	
	//Set the names for the different dialog elements
	fPrinterBox.setName("PrinterCheckBox");
	fFileBox.setName("FileCheckBox");
	fFileTextBox.setName("File");
	fDriverListBox.setName("Driver");
	fSize1Box.setName("ScreenSizeButton");
	fSize2Box.setName("DefaultSizeButton");
	fAxes1Box.setName("ScreenTicksButton");
	fAxes2Box.setName("DefaultTicksButton");
    }
    
    private void updateGUI() {
	
	// Destination must be present; any value other than "printer" selects the file box.
	// setDestination is called directly so that the file field, Browse and the printer list match
	// the selection from the start.
	if (fOptions.get("Destination").equals("printer")) {
	    fDestExGroup.setSelectedItem(fPrinterBox);
            setDestination(fPrinterBox);
	} else {
	    fDestExGroup.setSelectedItem(fFileBox);
            setDestination(fFileBox);
	}
	
	if (!PlatformInfo.isWindows()) {
	    // Selects the printer that matched defPrinter, or the first entry if none matched.
	    fPrinterListBox.selectItem(fPrinterIndex);
	}
	
	fDriverListBox.selectItem(fDriverIndex);
	
	// Only Double 1.0 selects the "same as screen" choice; any other value, including an Integer
	// 1, selects the MATLAB-chosen choice.
	if (fOptions.get("AxesFreezeTicks").equals(new Double(1.0))) {
	    fAxesExGroup.setSelectedItem(fAxes1Box);
	} else {
	    fAxesExGroup.setSelectedItem(fAxes2Box);
	}
	
	// "auto" selects the screen-size box; any other mode selects the paper-position size.
	if (fOptions.get("PaperPositionMode").equals("auto")) {
	    fSizeExGroup.setSelectedItem(fSize1Box);
	} else {
	    fSizeExGroup.setSelectedItem(fSize2Box);
	}
    }
    
    private void updateOptions() {
	// Where to print
	if ( fDestExGroup.getSelectedItem().equals(fFileBox) ) {
	    fOptions.put("Destination","file");
	    fOptions.put("FileName",fFileTextBox.getText());
	} else {
	    fOptions.put("Destination","printer");
	    if (PlatformInfo.isWindows()) {
		fOptions.put("defPrinter",fPrinterTextBox.getText());
	    } else {
		// Uses the combobox's text rather than fPrinterIndex.
		fOptions.put("defPrinter",fPrinterListBox.getText());
	    }
	}
	
	fDriverIndex = fDriverListBox.getSelectedIndex();
	// Stored one-based, which undoes the minus one applied when loading, so selected index 2 is
	// written as 3.0.
	fOptions.put("PrintDriverIndex", new Double(fDriverIndex+1));
	
	// Sizing of print picture
	if ( fSizeExGroup.getSelectedItem().equals(fSize1Box) ) {
	    fOptions.put("PaperPositionMode","auto");
	} else {
	    fOptions.put("PaperPositionMode","manual");
	}
	
	// Axis limits and ticks
	if ( fAxesExGroup.getSelectedItem().equals(fAxes1Box) ) {
        // One checkbox sets both the ticks and the limits flags: 1.0 freezes them and 0.0 releases
        // them.
        fOptions.put("AxesFreezeTicks",new Double(1.0));
        fOptions.put("AxesFreezeLimits",new Double(1.0));
	} else {
        fOptions.put("AxesFreezeTicks",new Double(0.0));
        fOptions.put("AxesFreezeLimits",new Double(0.0));
	}
    }
}
