/*
 * Builds a modal page-setup dialog from two parallel arrays of option keys and values, and writes
 * the edited printing options back into the value array. InitDialog copies the options into a
 * table and parses the paper size, position, units, orientation and mode from it. It then builds
 * four tabs that share one PosInfo and one PSSizer, and places the sizer over the size tab's ghost
 * canvas. While the dialog is open, each tab switch makes the outgoing tab save its edits and the
 * incoming tab refresh. After OK or Cancel disposes the dialog, getSetupData gathers the PosInfo
 * state back into the caller's array, and isCanceled tells which command closed it.
 */
package com.mathworks.page.export.pagesetup;

import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mwt.MWCanvas;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWTabPanel;
import com.mathworks.mwt.command.MWCommandCenter;
import com.mathworks.mwt.command.MWCommandTarget;
import com.mathworks.mwt.dialog.MWDialog;
import com.mathworks.hg.types.HGPoint;
import com.mathworks.hg.types.HGRectangle;
import com.mathworks.page.types.UnitPos;
import com.mathworks.page.utils.HOCPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * Receives tab-change events from the tab panel and button commands from the command center.
 */
public class PageSetupDialog extends MWDialog implements ItemListener,
		MWCommandTarget {
	// Internal constants
	public static final String[] fMATLABPaperTypeArray =
		new String[]{"USLetter", "USLegal", "A0", "A1", "A2", "A3", 
					               "A4", "A5", "B0", "B1", "B2", "B3", "B4", "B5", 
					               "arch-A", "arch-B", "arch-C", "arch-D", "arch-E", 
					               "A", "B", "C", "D", "E",
					               "Tabloid"};
	public static final double[] fMATLABPaperWidthArray = 
		new double[]{8.5, 8.5, 33.1354, 23.4036, 16.5480, 11.6944, 
                	      8.267716, 5.8472, 40.5426, 28.6832, 20.2516,
                	      14.3416, 10.1258, 7.1708, 9.0, 12.0, 18.0, 
                	      24.0, 36.0, 8.5, 11.0, 17.0, 22.0, 34.0, 11.0};
	public static final double[] fMATLABPaperHeightArray = 
		new double[]{11, 14, 46.8466, 33.1354, 23.4036, 16.5278,
                	      11.692913, 8.2639, 57.3664, 40.5032, 28.6832,
                	      20.2516, 14.3416, 10.1258, 12, 18, 24, 36, 48,
                	      11, 17, 22, 34, 44, 17};
	public static double RESOLUTION = Toolkit.getDefaultToolkit().getScreenResolution();
	/**
	 * These indexes are both positions in fTabs and positions in the tab panel, because
	 * psTabPanelSetup adds the tabs in this order.
	 */
	public static final int TABSIZE = 0,
	TABPAPER = 1, TABLINES = 2, TABAXES = 3;
	public static final int TABFIGURE = 4;
	public static final int NTABS = 4;

	private MWCommandCenter fCommandCenter; 
	private PosInfo fPI;
	private MWTabPanel fTabPanel; 
	private PSPanel[] fTabs;
	private PSPanel fCurrentTab; 
	private int fCurrentTabIndex;

	/**
	 * Parallel arrays: fOptKeys[i] names fOptVals[i]; getSetupData overwrites fOptVals in place
	 * and returns that same array.
	 */
	private Object[] fOptKeys;
	private Object[] fOptVals;
	private Hashtable fOptions;
	/**
	 * Set from the "PaperUnits" string through unitsToInt.
	 */
	private int fInitPaperUnits = 0; // Unit mode the dialog should appear in

	// Things in the dialog we need to keep track of
	private HGPoint fAutoSizeInInches = new HGPoint(3.0, 4.0); // Initial graphical position in inches
	private UnitPos fPaperSize = new UnitPos(UnitPos.INCHES, // Initial paper size and units, in inches
                	                        	  new HGRectangle(0, 0, 8.5, 11));
	private int fPaperOrientation = PosInfo.ORIENT_PORTRAIT; // Initial paper orientation flag
	private UnitPos fPaperPosition = new UnitPos(UnitPos.INCHES, // Manual position and paper position, in inches
                	                   	                     new HGRectangle(.25, 2.5, 8, 6));
	private int fPaperPositionMode = PosInfo.PAPERPOSITIONMODE_MANUAL; // Position mode for graphics (0 - auto, 1 - manual)

	// Standard paper sizes
	private String[] fPaperTypeArray;
	private double[] fPaperWidthArray;
	private double[] fPaperHeightArray;

	/**
	 * Last id given to doCommand; stays 0 until a button or window close arrives.
	 */
	private int fLastCommand = 0;

	private boolean fDisposed = false;

	private PSSizer fSizer;

	static ResourceBundle fRsrc = ResourceBundle.getBundle("com.mathworks.page.export.pagesetup.resources.RES_PageSetupDialog");

	public PageSetupDialog(String title,Object[] init_opts,Object[] new_opts){
		super(title, true);
		InitPageSetupDialog(init_opts, new_opts, 0);
	}
	public PageSetupDialog(Frame parent,String title,Object[] init_opts,
			Object[]new_opts, int tabNum){
		super(parent, title, true);
		InitPageSetupDialog(init_opts, new_opts, tabNum);
	}

	/**
	 * The keys and values must be stored before InitDialog, which reads them at once.
	 */
	private void InitPageSetupDialog(Object[]init_opts, Object[] new_opts, int
			tabNum){

		fOptKeys = init_opts;
		fOptVals = new_opts;
		fOptions = new Hashtable();
		InitDialog(tabNum);

	}
	// Convert all options into an appropriate return value
	public Object[] getSetupData(){
		// Edits on the visible tab reach PosInfo only here or on a tab switch, so skipping this
		// would lose them.
		fCurrentTab.updateOptions(this); // Take data from current tab
		int orient = fPI.getOrient();
		String units = fPI.getUnitsAsString();
		int posmode = fPI.getPaperPositionMode();	
		HGRectangle paperpos = fPI.getManualPos();
		HGPoint papersize = new HGPoint(fPI.getPaperWidth(), fPI.getPaperHeight());

		fOptions.put("PaperUnits",units);
		double[] paperpos_temp = 
			new double[] {paperpos.getX(), paperpos.getY(), 
				paperpos.getWidth(), paperpos.getHeight()};

		fOptions.put("PaperPosition",paperpos_temp);
		// Any orientation constant not matched falls back to "portrait".
		fOptions.put("PaperOrientation",
				(fPI.ORIENT_PORTRAIT == orient)? new String("portrait") :
					(fPI.ORIENT_LANDSCAPE == orient)? new String("landscape") :
						(fPI.ORIENT_ROTATED == orient)? new String("rotated") : new
						String("portrait"));
		fOptions.put("PaperPositionMode",
				((fPI.PAPERPOSITIONMODE_AUTO == posmode))? new String("auto") : new
				String("manual"));

		double[] temparray = new double[2];
		temparray[0] = papersize.getX();
		temparray[1] = papersize.getY();
		fOptions.put("PaperSize",temparray);

		// Each key with a value slot gets its table entry: keys the dialog sets get new values,
		// other keys get their input value back, and inputs that were null stay null because
		// InitDialog never stored them.
		if (fOptKeys.length>0){
			for (int i=0; i<fOptKeys.length; i++){
				if (i < fOptVals.length)
					fOptVals[i] = fOptions.get(fOptKeys[i]);
			}
		}
		return fOptVals;
	}

	int getPaperPositionMode() {
		return fPaperPositionMode;
	}
	HGRectangle getManualPosInInches() {
		return fPaperPosition.getPosition();
	}
	HGPoint getAutoSizeInInches() {
		return fAutoSizeInInches;
	}
	/**
	 * Only width and height of the stored rectangle are used; its origin is ignored.
	 */
	HGPoint getPaperSizeInInches() {
		return new HGPoint(fPaperSize.getPosition().getWidth(), fPaperSize.getPosition().getHeight());
	}
	double getPaperSizeWidthInInches() {
		return fPaperSize.getPosition().getWidth();
	}	
	double getPaperSizeHeightInInches() {
		return fPaperSize.getPosition().getHeight();
	}	
	int getInitPaperUnits() {
		// Initial unit mode this page setup dialog should be in
		return fInitPaperUnits;
	}
	int getPaperOrient() {
		return fPaperOrientation;
	}
	String[] getPaperTypeArray() {
		return fPaperTypeArray;
	}
	double[] getPaperWidthArray() {
		return fPaperWidthArray;
	}
	double[] getPaperHeightArray() {
		return fPaperHeightArray;
	}
	/**
	 * Assumes names, widths and heights all have the same length as the widths array.
	 */
	int getPaperArrayLength() {
		return fPaperWidthArray.length;
	}

	Hashtable getOptions(){ return fOptions; }
	PSSizer getSizer() { return fSizer; }

	// Command 2 is cancel
	public boolean isCanceled() {return fDisposed & fLastCommand == HOCPanel.CANCEL; }

	// Methods for MWCommandTarget

	public void dispose() {
		super.dispose();
		// Set after the window is gone, so isCanceled stays false while the dialog is still
		// showing.
		fDisposed = true;
	}

	public void doHelpCommand() {		
		String whichTopic = "pagesetup";
		// Any index outside the four tab constants keeps the general "pagesetup" topic.
		switch(fCurrentTabIndex) {
		case TABSIZE:
			whichTopic = "size_and_position";
			break;
		case TABPAPER:
			whichTopic = "paper";
			break;
		case TABLINES:
			whichTopic = "lines_and_text";
			break;
		case TABAXES:
			whichTopic = "axes_and_figure";
			break;
		}

		MLHelpServices.cshDisplayTopic(this, 
				MLHelpServices.getDocRoot()
				+ "/techdoc/graphics_csh"
				+ "/printing/printing.map",	whichTopic);
	}

	// Commands: 1 - OK, 2 - cancel, 3 - help
	public void doCommand(int id) {
		// Stored before acting, so isCanceled can later tell Cancel from OK; both dispose the
		// dialog the same way.
		fLastCommand = id;
		switch (id) {
		case HOCPanel.HELP:
			doHelpCommand();
			break;
		case HOCPanel.CANCEL:
			dispose();
			break;
		case HOCPanel.OK:
			dispose();
			break;
		}
	}

	// The guts of the dialog.  At the moment, these routines:
	//   - Parse the Java params into Java GUI components.
	//   - Designate the +tab+ that shall be current
	//   - Create the command buttons
	//   - Create the tabs
	//
	// +tab+ indicates which tab should become the current tab.
	
	public void InitDialog(int tab){
		setLayout(new BorderLayout());

		// Closing the window counts as Cancel.
		addWindowListener(
				new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						doCommand(HOCPanel.CANCEL);
					}
				} );

		fCommandCenter = new MWCommandCenter(this);
		HOCPanel buttonPanel = new HOCPanel(fCommandCenter);
		add(buttonPanel,BorderLayout.SOUTH);
		// Pressing Enter activates OK.
		setDefaultButton(buttonPanel.getButton(HOCPanel.OK));

		// Now, we fill up our tables with values from parent
		for (int i=0; i<fOptKeys.length; i++){
			// Null values are skipped because Hashtable rejects null, and keys beyond the value
			// array's length are ignored.
			if (i<fOptVals.length){
				if (fOptVals[i]!=(Object)null)
					fOptions.put(fOptKeys[i],fOptVals[i]);
			}
		}

		fPaperTypeArray = (String[])fOptions.get("PaperNames");
		if (fPaperTypeArray==null) {
			fPaperTypeArray = fMATLABPaperTypeArray;
		}
		// Expects two rows: [0] widths and [1] heights.
		double[][] temp = (double[][])fOptions.get("PaperSizes");
		if (temp == null) {
			fPaperWidthArray = fMATLABPaperWidthArray;
			fPaperHeightArray = fMATLABPaperHeightArray;
		} else {
			fPaperWidthArray = temp[0];
			fPaperHeightArray = temp[1];
		}
		// "PaperSize", "PaperPosition", "PaperUnits", "PaperOrientation", "PaperPositionMode",
		// "FigSize" and "DlgPos" must all be present, since they are read without null checks.
		double[] temp2= (double[])fOptions.get("PaperSize");
		fPaperSize = new UnitPos(UnitPos.INCHES,new HGRectangle(0,0,temp2[0],temp2[1]));

		double[] temp3 = (double[])fOptions.get("PaperPosition");
		// Order is x, y, width, height.
		fPaperPosition = new UnitPos(UnitPos.INCHES,new HGRectangle(temp3[0],temp3[1],temp3[2],temp3[3]));

		String units = (String)fOptions.get("PaperUnits");
		fInitPaperUnits = fPaperSize.unitsToInt(units);

		String s = (String)fOptions.get("PaperOrientation");
		// Only the first character counts: "landscape" gives landscape, "rotated" gives rotated,
		// anything else gives portrait; the string must not be empty.
		if (s.charAt(0) == 'l') {
			fPaperOrientation = PosInfo.ORIENT_LANDSCAPE;
		} else if (s.charAt(0) == 'r') {
			fPaperOrientation = PosInfo.ORIENT_ROTATED;
		} else {
			fPaperOrientation = PosInfo.ORIENT_PORTRAIT;
		}

		s = (String)fOptions.get("PaperPositionMode");
		// Only a leading 'a' selects auto; every other value means manual.
		if (s.charAt(0) == 'a') {
			fPaperPositionMode = PosInfo.PAPERPOSITIONMODE_AUTO;
		} else {
			fPaperPositionMode = PosInfo.PAPERPOSITIONMODE_MANUAL;
		}

		temp2= (double[])fOptions.get("FigSize");
		fAutoSizeInInches.setX(temp2[0]);
		fAutoSizeInInches.setY(temp2[1]);
		temp2= (double[])fOptions.get("DlgPos");
		// Fractional pixels are dropped, e.g. 100.7 becomes 100.
		setLocation((int)temp2[0], (int)temp2[1]);

		DumbPanel mainPanel = new DumbPanel(this);
		// The sizer must exist before psTabPanelSetup, which hands it to every tab.
		fSizer = new PSSizer();
		fSizer.setName("PageSetupPicture");
		mainPanel.add(fSizer);
		psTabPanelSetup(mainPanel);
		fTabPanel.selectPanel(tab);
		// tab must be 0 to 3, or this indexing fails.
		fCurrentTab = fTabs[tab];
		fCurrentTabIndex = tab; 
		// The null-layout panel cannot compute its own size, so it borrows the tab panel's.
		mainPanel.setPreferredSize(fTabPanel.getPreferredSize());
		add(mainPanel, BorderLayout.CENTER);
		fTabPanel.addNotify();
		// The tab panel is sized by hand because its parent has no layout manager to do it.
		fTabPanel.setSize(fTabPanel.getPreferredSize());
		fTabPanel.validate();
		pack();
		Dimension d = this.getSize();
		this.setSize(d.width, d.height + 1);

		// Place the sizer over the ghost canvas of the size tab
		MWCanvas ghost = ((PSTabSize)fTabs[TABSIZE]).getGhost();
		Dimension ghostSize = ghost.getSize();
		fSizer.setSize(ghostSize);
		Component c = ghost;
		int x = 0;
		int y = 0;
		// Summing each ancestor's location gives the ghost's offset from the dialog's corner; the
		// ghost must lie inside this dialog, or the walk reaches a null parent.
		while (c != this) {
			Component parent = c.getParent();
			Point xy = c.getLocation();
			x += xy.x;
			y += xy.y;
			c = parent;
		}
		Insets insets = this.getInsets();
		// The sum includes mainPanel's own offset, which BorderLayout sets at the top-left insets,
		// so subtracting them gives the sizer's spot inside mainPanel.
		x -= insets.left; y -= insets.top;   

		fSizer.setLocation(x, y);

		setResizable(false);

		// Fills all tabs from the freshly built PosInfo.
		updateGUI();
	}
	/**
	 * Has no layout manager, and its preferred size is whatever was last set, null until then.
	 */
	private class DumbPanel extends MWPanel {
		Dimension fDim;

		public DumbPanel(PageSetupDialog parent) {
			super(null);
		}

		public Dimension getPreferredSize() {
			return fDim;
		}

		public void setPreferredSize(Dimension d) {
			fDim = d;
		}
	}
	
	/**
	 * Adds a 5-pixel margin on every side; the sizer placement above relies on these same insets.
	 */
	public Insets getInsets() {
		Insets i = super.getInsets();
		return new Insets(i.top + 5, i.left + 5, i.bottom + 5, i.right + 5);
	}
	MWTabPanel getTabPanel() {
		return fTabPanel;
	}

	/**
	 * Must run after the fields are parsed, since PosInfo is built from them; the size and paper
	 * tabs share that PosInfo, while the lines and axes tabs get only the sizer.
	 */
	private void psTabPanelSetup(MWPanel panel) {
		// The tab panel
		fTabPanel = new MWTabPanel(); 

		fTabs = new PSPanel[4];

		// The posInfo object
		fPI = new PosInfo(getPaperSizeInInches(), // Paper size, in inches
				          getManualPosInInches(), // Manual position, in inches
				          getAutoSizeInInches(), // Auto size, in inches
				          getPaperPositionMode(), 
				          getPaperOrient(), getInitPaperUnits());

		fTabs[TABSIZE] = new PSTabSize(fSizer, fPI); // Panel to select the figure size
		fTabs[TABSIZE].setName("SizeTab");
		fTabPanel.addPanel(fRsrc.getString("tab.size"), fTabs[TABSIZE]);

		fTabs[TABPAPER] = new PSTabPaper(fSizer, fPI); // Panel to select the paper size and figure position and size
		fTabs[TABPAPER].setName("PaperTab");
		fTabPanel.addPanel(fRsrc.getString("tab.paper"), fTabs[TABPAPER]);

		fTabs[TABLINES] = new PSTabLines(fSizer); // Panel to select line thicknesses and font sizes
		fTabs[TABLINES].setName("LinesTab");
		fTabPanel.addPanel(fRsrc.getString("tab.lines"), fTabs[TABLINES]);

		fTabs[TABAXES] = new PSTabAxis(fSizer); // Panel to specify the size of axis labels
		fTabs[TABAXES].setName("AxesTab");
		fTabPanel.addPanel(fRsrc.getString("tab.axes"), fTabs[TABAXES]);

		panel.add(fTabPanel);
		fTabPanel.addItemListener(this);
	}


	public void itemStateChanged(ItemEvent e) {
		// No tab is saved on the first event, before any tab is current.
		if (fCurrentTab != null) {
			fCurrentTab.updateOptions(this);
		}
		fCurrentTab = (PSPanel)e.getItem();
		// Finds the new tab by identity among fTabs so the help topic follows it.
		for (int i = 0; i < 4; ++i) {
			if (fCurrentTab == fTabs[i])
				fCurrentTabIndex = i;
		}
		fCurrentTab.updateGUI(this);
	}

	private void updateGUI() {
		for (int i = 0; i < 4; ++i) {
			fTabs[i].updateGUI(this);
		}
	}
}
