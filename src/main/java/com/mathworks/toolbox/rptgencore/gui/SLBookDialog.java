/*
 * A Swing panel that collects options for building a book from a system or chart and runs that
 * build through MATLAB. It has two cards: a setup form of options and a message list that shows
 * progress. setCurrentChart stores the target (fCurrSys, fStateflowID), and the title, the option
 * enabling and getFlagArguments all read it. doCreate sends the options as name/value pairs to
 * rptgen_sl.slbook. The shared GenerateButton switches between Create, Halt and Options modes as
 * the cards change. frameify must run before setCurrentChart, because setCurrentChart positions
 * and shows the window only when the panel already sits in one.
 */
package com.mathworks.toolbox.rptgencore.gui;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.toolbox.rptgencore.GenerationDisplayClient;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SLBookDialog extends JPanel implements CompletionObserver {
	/**
	 * All labels, tooltips and messages come from this bundle, so a missing key throws while the
	 * fields below are initialised.
	 */
	private static ResourceBundle sRes = ResourceBundle.
												getBundle("com.mathworks.toolbox.rptgencore.gui.resources.RES_SLBook");
	/**
	 * One static MATLAB bridge is shared by every instance; doCreate calls feval on it.
	 */
	private static Matlab fMatlab = new Matlab();
	/**
	 * Holds the two cards keyed by MODE_SETUP and MODE_RUN; only showCard switches between them.
	 */
	private JPanel fPanelCard = new JPanel(new CardLayout(0, 0));

	/**
	 * These strings are CardLayout keys, not text shown to the user.
	 */
	private static final String MODE_SETUP = "Book Options";//$NON-NLS-1$
	private static final String MODE_RUN   = "Creating Book";//$NON-NLS-1$

	/**
	 * Modes of GenerateButton: showCard gives STOP for the run card and GENERATE otherwise, and
	 * reportEnd sets OPTIONS.
	 */
	private static final int
		BMODE_GENERATE = 0,
		BMODE_OPTIONS  = 1,
		BMODE_STOP     = 2
	;

	/**
	 * An empty value leaves the frame title without a suffix; it is sent as the -UseSystem value
	 * when no chart is set.
	 */
	private String fCurrSys = "";
	/**
	 * A positive value means a chart is targeted and zero means a system; this changes the flag
	 * arguments and which options are enabled.
	 */
	private int fStateflowID = 0;

	//Generate Book
	private JCheckBox fIsIncrementFilename = new JCheckBox(sRes.getString("rptgen.coutline.isIncrement"));
	private ButtonGroup fDirectoryName  = new ButtonGroup();
	private JRadioButton fDirCurrent = new JRadioButton(sRes.getString("rptgen.coutline.dir.pwd"));
	private JRadioButton fDirTempdir = new JRadioButton(sRes.getString("rptgen.coutline.dir.tempdir"));
	private JRadioButton fDirOther   = new JRadioButton(sRes.getString("rptgen.coutline.dir.manual"));
	/**
	 * Built in the constructor so its default text can be the JVM working directory.
	 */
	private MJTextField fDirOtherString;

	//Convert Model Options
	private JCheckBox fIsMask = new JCheckBox(sRes.getString("slbook.isMask"));
	private JCheckBox fIsLibrary = new JCheckBox(sRes.getString("slbook.isLibrary"));
	private ButtonGroup fSysLoopType = new ButtonGroup();
	private JRadioButton fSysLoopCurrent = new JRadioButton(
			 sRes.getString("rptgen_sl.csl_mdl_loop.current"));
	private JRadioButton fSysLoopCurrentAbove = new JRadioButton(
			 sRes.getString("rptgen_sl.csl_mdl_loop.currentAbove"));
	private JRadioButton fSysLoopCurrentBelow = new JRadioButton(
			 sRes.getString("rptgen_sl.csl_mdl_loop.currentBelow"));
	private JRadioButton fSysLoopAll = new JRadioButton(
			 sRes.getString("rptgen_sl.csl_mdl_loop.all"));


	/**
	 * The button is a static nested class, so it gets the dialog passed in to call back into it.
	 */
	private GenerateButton fButtonGenerate = new GenerateButton(this);
	private JButton fButtonCancel  = new JButton(sRes.getString("rptgen.cancel"));
	private JButton fButtonHelp    = new JButton(sRes.getString("rptgen.help"));

	private GenerationMessageList fMessageList = new GenerationMessageList();

	private SLBookDialog fThis = this;
///////////////////////////////////////////////////////////////////////////////

	public SLBookDialog() {
		super(new BorderLayout(5, 5));

		add(fPanelCard, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		add(buttonPanel, BorderLayout.SOUTH);

		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(fButtonGenerate);
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(fButtonCancel);

		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(fButtonHelp);

		fButtonCancel.setMnemonic(KeyEvent.VK_C);
		fButtonCancel.setToolTipText(sRes.getString("rptgen.cancel.prompt"));
		fButtonCancel.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doClose();
				}
			}
		);

		fButtonHelp.setMnemonic(KeyEvent.VK_H);
		fButtonHelp.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					viewHelp();
				}
			}
		);
		//=============================================================================
		fPanelCard.add(MODE_RUN, fMessageList);
		//=============================================================================

		JPanel glOptions = new JPanel(new BorderLayout(5, 5));
		// CardLayout first shows the first card added, which is the run card, so the constructor
		// ends by switching to the setup card.
		fPanelCard.add(MODE_SETUP, glOptions);

		//=============================================================================
		//==================== PANEL_FILENAME ==============================================
		//=============================================================================
		JPanel glFilename = new JPanel(new BorderLayout(5, 5));
		glFilename.setBorder(BorderFactory.
								createTitledBorder(
								   BorderFactory.createEtchedBorder(),
								   sRes.getString("rptgen.filename")
								)
		);
		glOptions.add(glFilename, BorderLayout.NORTH);

		//========== PANEL_DIRECTORY =============

		JPanel panelDirectory = new JPanel(new BorderLayout(5, 5));
		glFilename.add(panelDirectory, BorderLayout.NORTH);

		// A three-row grid matching the three directory radios, so the label lines up with the
		// first row and two empty panels fill the rest.
		JPanel glOneLabel = new JPanel(new GridLayout(3, 1));
		panelDirectory.add(glOneLabel, BorderLayout.WEST);
		JLabel label1 = new JLabel(sRes.getString("rptgen.directory"));
		label1.setVerticalAlignment(SwingConstants.CENTER);
		glOneLabel.add(label1);
		glOneLabel.add(new JPanel());
		glOneLabel.add(new JPanel());

		JPanel glOneText = new JPanel(new GridLayout(3, 1));
		panelDirectory.add(glOneText, BorderLayout.CENTER);
		glOneText.add(fDirCurrent);
		glOneText.add(fDirTempdir);

		JPanel pOther = new JPanel(new BorderLayout());
		glOneText.add(pOther);

		pOther.add(fDirOther, BorderLayout.WEST);
		fDirOtherString = new MJTextField(System.getProperty("user.dir"));
		// Any insert or delete in the path text selects the Other radio, so editing a path also
		// chooses it; the initial text is set before the listener is attached and does not trigger
		// it.
		fDirOtherString.getDocument().addDocumentListener(
			new DocumentListener() {
				public void insertUpdate(DocumentEvent e) {
					fDirOther.setSelected(true);
				}
				public void removeUpdate(DocumentEvent e) {
					fDirOther.setSelected(true);
				}
				public void changedUpdate(DocumentEvent e) { }
			}
		);

		pOther.add(fDirOtherString, BorderLayout.CENTER);

		fDirectoryName.add(fDirCurrent);
		fDirectoryName.add(fDirTempdir);
		fDirectoryName.add(fDirOther);
		// The temporary directory is the default choice.
		fDirTempdir.setSelected(true);



		//========== IS INCREMENT =============
		glFilename.add(fIsIncrementFilename, BorderLayout.SOUTH);

		//=============================================================================
		//==================== PANEL_CONTROL ==============================================
		//=============================================================================

		JPanel glControl = new JPanel(new BorderLayout());
		glControl.setBorder(BorderFactory.
							  createTitledBorder(
								BorderFactory.createEtchedBorder(),
								sRes.getString("rptgen_sl.csl_mdl_loop.prompt")
							  )
		);
		glOptions.add(glControl, BorderLayout.CENTER);

		//========== RADIO BUTTONS =============
		JPanel pSysLoopType = new JPanel(new GridLayout(1, 4, 5, 5));
		glControl.add(pSysLoopType, BorderLayout.NORTH);

		pSysLoopType.add(fSysLoopCurrent);
		pSysLoopType.add(fSysLoopCurrentAbove);
		pSysLoopType.add(fSysLoopCurrentBelow);
		pSysLoopType.add(fSysLoopAll);

		//---

		fSysLoopCurrent.addActionListener(new LibraryMaskEnabler());
		fSysLoopCurrentAbove.addActionListener(new LibraryMaskEnabler());
		fSysLoopCurrentBelow.addActionListener(new LibraryMaskEnabler());
		fSysLoopAll.addActionListener(new LibraryMaskEnabler());

		//---

		fSysLoopType.add(fSysLoopCurrent);
		fSysLoopType.add(fSysLoopCurrentAbove);
		fSysLoopType.add(fSysLoopCurrentBelow);
		fSysLoopType.add(fSysLoopAll);
		fSysLoopCurrent.setSelected(true);

		// Matches the rule for the default Current selection, which disables both boxes.
		enableLibraryMask(false); // default

		//========== ICONS =============
		JPanel pIcons = new JPanel(new GridLayout(1, 4, 5, 5));
		glControl.add(pIcons, BorderLayout.CENTER);

		pIcons.add(makeIcon("resources/IconCurrent.gif"));
		pIcons.add(makeIcon("resources/IconCurrentAbove.gif"));
		pIcons.add(makeIcon("resources/IconCurrentBelow.gif"));
		pIcons.add(makeIcon("resources/IconAll.gif"));

		//========== CHECKBOXES =============
		JPanel pCheckboxes = new JPanel(new GridLayout(1, 2));
		glControl.add(pCheckboxes, BorderLayout.SOUTH);

		pCheckboxes.add(fIsMask);
		pCheckboxes.add(fIsLibrary);
		//=============================================================================

		showCard(MODE_SETUP);
	}
	public String getCurrentSystem() {
		return fCurrSys;
	}
	/**
	 * Treats a plain system as chart ID 0.
	 */
	public void setCurrentSystem(String system, int x, int y) {
		setCurrentChart(system, 0, x, y);
	}
	/**
	 * Example: chartID 7 disables Current and Above and moves a selected Above to Current;
	 * enableLibraryMask then keeps the boxes disabled even for Current and Below, because
	 * fStateflowID is not zero.
	 */
	public void setCurrentChart(String system, int chartID, int x, int y) {

		fCurrSys = system;

		fStateflowID = chartID;

		if (chartID > 0) {
			fSysLoopCurrentAbove.setEnabled(false);

			if (fSysLoopCurrentAbove.isSelected())
				fSysLoopCurrent.setSelected(true);
		} else {
			fSysLoopCurrentAbove.setEnabled(true);
		}

		enableLibraryMask();

		showCard(MODE_SETUP);

		// This is null until the panel is in a window (see frameify); in that case nothing is
		// positioned or shown.
		Window frame = SwingUtilities.windowForComponent(this);

		if (frame != null) {
			setLocationBySystem(frame, x, y);
			if (frame instanceof JFrame)
				((MJFrame)frame).setTitle(makeFrameTitle());
			frame.toFront();
			frame.setVisible(true);
		}
	}

	private void setLocationBySystem(Window frame, int x, int y) {

		// Offsets the window from the given point, e.g. (100, 200) becomes (150, 250).
		x += 50;
		y += 50;

		frame.setLocation(x, y);
	}
	private String makeFrameTitle() {
		String retVal;

		retVal = sRes.getString("slbook.title");

		// Newlines in the name become spaces, e.g. "a\nb" gives "title - a b".
		if (fCurrSys != null && fCurrSys.length() > 0)
			retVal += " - " + fCurrSys.replace('\n',' ');

		return retVal;
	}
	public void doClose() {
		Window frame = SwingUtilities.windowForComponent(this);

		frame.dispose();
	}
	/**
	 * Besides switching cards, this keeps the button mode in step: run card gives Halt, setup card
	 * gives Create.
	 */
	private void showCard(String cardName) {

		((CardLayout)fPanelCard.getLayout()).show(fPanelCard, cardName);

		if (cardName.equals(MODE_RUN))
			fButtonGenerate.setMode(BMODE_STOP);
		else
			fButtonGenerate.setMode(BMODE_GENERATE);
	}
	/**
	 * Builds and packs a fixed-size frame around the panel but does not show it; setCurrentChart
	 * later positions and shows it.
	 */
	public void frameify() {
		MJFrame setupFrame = new MJFrame(makeFrameTitle());
		setupFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setupFrame.getContentPane().add(this, BorderLayout.CENTER);
		setupFrame.pack();
		setupFrame.setResizable(false);
	}
	/**
	 * Builds alternating name/value pairs; e.g. chart 12 ends with "-UseChart", Integer 12,
	 * otherwise "-UseSystem", fCurrSys. The dialog itself is passed as "-Dialog".
	 */
	private Object[] getFlagArguments() {
		Object[] flagArguments;

		String stateflowStr;
		Object stateflowtg;

		if (fStateflowID > 0) {
			stateflowStr = "-UseChart";
			stateflowtg = new Integer(fStateflowID);
		} else {
			stateflowStr = "-UseSystem";
			stateflowtg = fCurrSys;
		}

		flagArguments = new Object[] {
							 "-SysLoopType", getSysLoopType(),
							 "-isMask",  getIsMask(),
							 "-isLibrary",   getIsLibrary(),
							 "-DirectoryName",      getDirectoryName(),
							 "-isIncrementFilename", new Boolean(getIsIncrementFilename()),
							 "-Dialog", this,
							 stateflowStr, stateflowtg
		};

		return flagArguments;
	}
	/**
	 * When no other radio is selected, this falls through to "currentAbove".
	 */
	private String getSysLoopType() {
		if (fSysLoopAll.isSelected())
			return "all";//$NON-NLS-1$
		else if (fSysLoopCurrent.isSelected())
			return "current";//$NON-NLS-1$
		else if (fSysLoopCurrentBelow.isSelected())
			return "currentBelow";//$NON-NLS-1$
		else
			return "currentAbove";//$NON-NLS-1$
	}
	private Component makeIcon(String resource) {
		JLabel temp = new JLabel(findIcon(resource));
		temp.setVerticalAlignment(SwingConstants.BOTTOM);
		return temp;
	}
	/**
	 * The resource path is resolved relative to this class's package.
	 */
	private Icon findIcon(String resource) {
		Icon rIcon;

		rIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource(resource)));

		return rIcon;
	}
	/**
	 * A checked box maps to "all"; an unchecked one maps to "graphical".
	 */
	private String getIsMask() {
		if (fIsMask.isSelected())
			return "all";//$NON-NLS-1$
		else
			return "graphical";//$NON-NLS-1$
	}
	private String getIsLibrary() {
		if (fIsLibrary.isSelected())
			return "unique";//$NON-NLS-1$
		else
			return "off";//$NON-NLS-1$
	}
	/**
	 * The pwd and tempdir choices are sent as literal tokens; Other sends the raw text, which may
	 * be empty.
	 */
	private String getDirectoryName() {
		if (fDirCurrent.isSelected())
			return "%<pwd>";//$NON-NLS-1$
		else if (fDirTempdir.isSelected())
			return "%<tempdir>";//$NON-NLS-1$
		else
			return fDirOtherString.getText();
	}
	private boolean getIsIncrementFilename() {
		return fIsIncrementFilename.isSelected();
	}
	/**
	 * Messages go to this panel's list, which is cleared first; then Cancel is disabled and the
	 * run card is shown, turning the button into Halt.
	 */
	public void doCreate() {

		GenerationDisplayClient.setMessageClient(fMessageList);
		GenerationDisplayClient.staticClearMessages();

		GenerationDisplayClient.staticAddMessage(sRes.getString("rptgen.msg.loading"), 2);

		fButtonCancel.setEnabled(false);

		showCard(MODE_RUN);

		// Paints at once so the run card is visible before the feval call.
		paint(getGraphics());

		try {

			// Asks for one output, with this panel as completion observer; if the call throws,
			// reportEnd restores the controls and an error line is added.
			fMatlab.feval( "rptgen_sl.slbook",
							  getFlagArguments(),
							  1,
							  this
							);

		} catch(Exception e) {
			reportEnd();
			fMessageList.addMessage(
				sRes.getString("rptgen.create.error"),
				1);
		}
	}

	/**
	 * The feval completion callback does nothing, so button and Cancel state change only through
	 * reportEnd.
	 */
	public void completed(int n, Object out)
	{
	}
	/**
	 * Runs through Matlab.whenMatlabReady and calls rptgen.haltGenerate with no arguments and no
	 * outputs; any failure adds an error line to the list.
	 */
	private class mtStopReport implements Runnable {
		public void run() {

			try {

				Matlab.mtFeval("rptgen.haltGenerate", new Object[] {}, 0);

			} catch(Exception e) {
				fMessageList.addMessage(
					sRes.getString("rptgen.halt.error"),
					1);
			}
		}
	}
	private static class GenerateButton extends JButton implements ActionListener {
		private int fMode;

		private final SLBookDialog dialog;


		public GenerateButton(SLBookDialog dialog) {
			// This text is replaced when the dialog constructor calls showCard, which calls
			// setMode.
			super("XXXXXXXX");//$NON-NLS-1$
			this.dialog = dialog;

			fMode = BMODE_GENERATE;
			addActionListener(this);

		}
		/**
		 * Create starts a run, Options returns to the setup card, and any other mode asks MATLAB
		 * to halt.
		 */
		public void actionPerformed(ActionEvent e) {
			if (fMode == BMODE_GENERATE) {
				dialog.doCreate();
			} else if (fMode == BMODE_OPTIONS) {
				dialog.showCard(MODE_SETUP);
			} else {

				// The button stays disabled, and is repainted at once, until the next setMode call
				// enables it again.
				dialog.fButtonGenerate.setEnabled(false);
				dialog.fButtonGenerate.update(dialog.fButtonGenerate.getGraphics());

				GenerationDisplayClient.staticAddMessage(sRes.getString("rptgen.halt.tooltip"),
					1);

				Matlab.whenMatlabReady(dialog.new mtStopReport());
			}
		}
		/**
		 * Sets label, mnemonic and tooltip for the mode, and always re-enables the button.
		 */
		public void setMode(int m) {
			fMode = m;
			if (fMode == BMODE_GENERATE) {
				setText(sRes.getString("rptgen.create"));
				setMnemonic(KeyEvent.VK_R);
				setToolTipText(sRes.getString("slbook.create.tooltip"));
			} else if (fMode == BMODE_OPTIONS) {
				setText(sRes.getString("rptgen.options"));
				setMnemonic(KeyEvent.VK_O);
				setToolTipText(sRes.getString("rptgen.options.tooltip"));
			} else {
				setText(sRes.getString("rptgen.halt"));
				setMnemonic(KeyEvent.VK_S);
				setToolTipText(sRes.getString("rptgen.halt.tooltip"));
			}
			setEnabled(true);
		}
	}
	/**
	 * Public hook that only repaints the panel at once.
	 */
	public void reportStart() {
		paint(getGraphics());
	}
	/**
	 * Switches the button to Options, so the next click returns to the setup card instead of
	 * starting a new run; Cancel is enabled again and the message client is reset.
	 */
	public void reportEnd() {
		fButtonGenerate.setMode(BMODE_OPTIONS);

		fButtonCancel.setEnabled(true);

		Window frame = SwingUtilities.windowForComponent(this);

		frame.toFront();

		GenerationDisplayClient.reset();
	}
	private void enableLibraryMask(boolean yn) {
		fIsLibrary.setEnabled(yn);
		fIsMask.setEnabled(yn);
	}
	/**
	 * Only All always enables the boxes; Below enables them only for a system (fStateflowID 0);
	 * Current and Above disable them.
	 */
	private void enableLibraryMask() {
		if (fSysLoopAll.isSelected()) {
			enableLibraryMask(true);
		} else if (fSysLoopCurrent.isSelected()) {
			enableLibraryMask(false);
		} else if (fSysLoopCurrentBelow.isSelected()) {
			enableLibraryMask(fStateflowID == 0);
		} else { // current and above
			enableLibraryMask(false);
		}
	}
	/**
	 * Shared by all four loop radios to re-check which boxes are enabled.
	 */
	private class LibraryMaskEnabler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
				SLBookDialog.this.enableLibraryMask();
		}
	}

	private void viewHelp() {

		// Opens the "printdetails" topic from the simulink help map file.
		MLHelpServices.displayTopic(MLHelpServices.getMapfileName("simulink", "simulink"), "printdetails");

	}
}
