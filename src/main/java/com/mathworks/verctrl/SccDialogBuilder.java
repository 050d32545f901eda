package com.mathworks.verctrl;

import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJList;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTextArea;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

/**
 * A class to build the SCC dialogs (checkout dialog, etc).
 * 
 * <p>
 * This class builds the user interface called a dialog box, which is displayed
 * to the user when version control operations commands are run. You provide the
 * type of dialog along with the selected files/projects to display the dialog
 * which elecits user input.
 */
public class SccDialogBuilder {
	/**
	 * Can remove
	 */
	public static final long SCC_CAP_REMOVE = 1L;
	/**
	 * Can rename
	 */
	public static final long SCC_CAP_RENAME = 2;
	/**
	 * Able to perform diffs
	 */
	public static final long SCC_CAP_DIFF = 4;
	/**
	 * Able to retieve historical information
	 */
	public static final long SCC_CAP_HISTORY = 8;
	/**
	 * Display properties dialog e.g. this interface is implmented
	 */
	public static final long SCC_CAP_PROPERTIES = 16;
	/**
	 * Able to run the software configuration application
	 */
	public static final long SCC_CAP_RUNSCC = 32;
	/**
	 * Holds command line options
	 */
	public static final long SCC_CAP_GETCOMMANDOPTIONS = 64;
	/**
	 * Each capability is a distinct power of two, so a capabilities value is the bitwise OR of its
	 * flags and each flag is tested with a single AND.
	 */
	public static final long SCC_CAP_QUERYINFO = 128;
	/**
	 * Performs callbacks for SCC actions
	 */
	public static final long SCC_CAP_GETEVENTS = 256;
	/**
	 * Provides information on the root directory.
	 */
	public static final long SCC_CAP_GETPROJPATH = 512;
	/**
	 * Added from Software Configuration
	 */
	public static final long SCC_CAP_ADDFROMSCC = 1024;
	/**
	 * Able to add comments for check out
	 */
	public static final long SCC_CAP_COMMENTCHECKOUT = 2048;
	/**
	 * Able to add comments for check in
	 */
	public static final long SCC_CAP_COMMENTCHECKIN = 4096;
	/**
	 * Able to add comments when Adding files
	 */
	public static final long SCC_CAP_COMMENTADD = 8192;
	/**
	 * Able to add comments on removal
	 */
	public static final long SCC_CAP_COMMENTREMOVE = 16384;
	/**
	 * Able to textificate the local file
	 */
	public static final long SCC_CAP_TEXTOUT = 32768;
	/**
	 * Able to turn off read only on add
	 */
	public static final long SCC_CAP_ADD_STORELATEST = 2097152;
	/**
	 * Able to provide multiple file history
	 */
	public static final long SCC_CAP_HISTORY_MULTFILE = 4194304;
	/**
	 * If the VC system is not case sensitive.
	 */
	public static final long SCC_CAP_IGNORECASE = 8388608;
	/**
	 * If the VC system supports white spaces.
	 */
	public static final long SCC_CAP_IGNORESPACE = 16777216;
	/**
	 * If the diff tool supports population
	 */
	public static final long SCC_CAP_POPULATELIST = 33554432;
	/**
	 * The values jump from 2^15 to 2^21 and skip 2^27, so no constant here tests those bits.
	 */
	public static final long SCC_CAP_COMMENTPROJECT = 67108864;
	/**
	 * Able to diff always
	 */
	public static final long SCC_CAP_DIFFALWAYS = 268435456;
	/**
	 * Able to get no UI with deleted files.
	 */
	public static final long SCC_CAP_GET_NOUI = 536870912;
	/**
	 * Able to reenter commands
	 */
	public static final long SCC_CAP_REENTRANT = 1073741824;

	/**
	 * Returned by showDialog when OK was pressed.
	 */
	public static final int OK = 1;
	/**
	 * Returned by showDialog when Cancel was pressed.
	 */
	public static final int CANCEL = 0;

	/**
	 * One shared renderer is returned for every cell. Foreground and background always come from
	 * the list, so selected or focused rows never look different.
	 */
	static ListCellRenderer sRenderer = new DefaultListCellRenderer() {
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			noFocusBorder = new EmptyBorder(0, 0, 0, 0);
			setForeground(list.getForeground());
			setBackground(list.getBackground());

			// Items must not be null, because a null value skips the String branch and reaches
			// toString.
			if (value instanceof String) {
				setText((String) value);
			} else {
				setText(value.toString());
			}
			return this;
		}
	};

	/**
	 * Overriding getCellRenderer makes any later setCellRenderer call on this list have no effect.
	 */
	private MJList fList = new MJList() {
		public ListCellRenderer getCellRenderer() {
			return sRenderer;
		}
	};

	/**
	 * The bundle is loaded once, when the class is loaded. Every getString below throws
	 * MissingResourceException if its key is absent.
	 */
	private static ResourceBundle sResources = ResourceBundle
			.getBundle("com.mathworks.verctrl.resources.RES_MWSCC");
	// Set to CANCEL (0) if cancel was pressed, or OK (1) if OK was pressed.
	private int fSelection = 0;

	/**
	 * The text area is shared by every showDialog call on this builder, so text typed in one
	 * dialog is still there in the next.
	 */
	private MJTextArea fCommentTextArea = new MJTextArea(3, 2);

	private MJCheckBox fKeepCheckedOut = new MJCheckBox(sResources
			.getString("KEEPCHECKOUT_ACTION_LABEL"));

	/**
	 * This is written only by the item listeners below. It stays false unless the check box
	 * changes state after a listener is attached.
	 */
	private boolean fKeepCheckOutOption = false;

	private final ItemListener fKeepCheckOutListener = new ItemListener() {
		public void itemStateChanged(ItemEvent event) {
			fKeepCheckOutOption = (event.getStateChange() == ItemEvent.SELECTED);
		}
	};

	/**
	 * Get the option for keep checked out when checking the file back in.
	 * 
	 * @return boolean the flag as to whether the file should stay checked out.
	 */
	public boolean getKeepCheckoutOption() {
		// This holds the last state change seen by a listener, not the current state of the check
		// box.
		return fKeepCheckOutOption;
	}

	/**
	 * Get the comment text
	 * 
	 * @return String the comment text
	 */
	public String getCommentText() {
		// This returns the text area's contents even if the dialog never showed it.
		return fCommentTextArea.getText();
	}

	/**
	 * Show the dialog with selected items for the given command, without a
	 * parent frame.
	 * 
	 * @param command
	 *            the SCC command whose dialog will be displayed to the user for
	 *            for user input
	 * @param selectedItems
	 *            the list of files/projects that the command will affect.
	 * @param sccCapabilities
	 *            the long bitset (containing all the booleans) that list which
	 *            capabilities this VC system has.
	 * @return integer, value is either CANCEL (0) or OK (1).
	 */
	public int showDialog(final String command, final String[] selectedItems,
			final long sccCapabilities) {
		// With no parent, the dialog is centred on the screen.
		return showDialog(command, selectedItems, sccCapabilities, null);
	}

	/**
	 * Show the dialog with selected items for the given command. A parent frame
	 * may be specified, or null.
	 * 
	 * @param command
	 *            the SCC command which needs a dialog.
	 * @param selectedItems
	 *            the list of files/projects on which the command will be
	 *            applied.
	 * @param sccCapabilities
	 *            the VC system's capabilites (expressed as a bitset)
	 * @param parentFrame
	 *            the parent frame, which the dialog will be modal to.
	 * @return integer, value is either CANCEL (0) or OK (1).
	 */
	public int showDialog(final String command, final String[] selectedItems,
			final long sccCapabilities, final Frame parentFrame) {
		// Fill the list model with the selected items.
		final DefaultListModel listModel = new DefaultListModel();
		// selectedItems must be non-null. An empty array shows an empty list.
		for (int i = 0; i < selectedItems.length; i++) {
			listModel.add(i, selectedItems[i]);
		}

		fList.setModel(listModel);
		// Keep the list from taking focus.
		fList.setRequestFocusEnabled(false);

		// The dialog is modal, so setVisible(true) at the end blocks until a button hides it.
		// fSelection is only read after that.
		final MJDialog dialog = new MJDialog(parentFrame);
		dialog.setModal(true);

		Container contentPane = dialog.getContentPane();
		contentPane.setLayout(new GridBagLayout());

		fCommentTextArea.setLineWrap(true);
		fCommentTextArea.setWrapStyleWord(true);
		final String keepcheckShort = sResources
				.getString("KEEPCHECKOUT_ACTION_SHORTCUT");
		// The resource must be a string that KeyStroke.getKeyStroke accepts. Otherwise it returns
		// null and getKeyCode throws.
		final KeyStroke keycheck = KeyStroke.getKeyStroke(keepcheckShort);
		fKeepCheckedOut.setMnemonic(KeyStroke.getKeyStroke(keepcheckShort)
				.getKeyCode());

		MJScrollPane scrollPane = new MJScrollPane(fList);
		// Keep the list's scroll pane from taking focus.
		scrollPane.setRequestFocusEnabled(false);

		// The label goes in row 0 and spans both columns. Its text is set later, once the command
		// is known.
		MJLabel theLabel = new MJLabel();
		// Label above the file list.
		addComponent(contentPane, theLabel, 0, 0, 0, 0,
				2, 1, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 5));
		theLabel.setLabelFor(scrollPane);

		// The list takes column 0, rows 1 to 3. Its weightx of 1 gives it all the extra width,
		// while the buttons in column 1 keep their preferred width.
		addComponent(contentPane, scrollPane, 0, 1, 1, .8,
				1, 3,
				GridBagConstraints.BOTH, new Insets(0, 5, 5, 3));

		final MJButton okButton = new MJButton(sResources
				.getString("OK_ACTION_LABEL"));
		final String okShortcut = sResources.getString("OK_ACTION_SHORTCUT");
		final KeyStroke okKey = KeyStroke.getKeyStroke(okShortcut);
		okButton.setMnemonic(KeyStroke.getKeyStroke(okShortcut).getKeyCode());
		// Enter triggers OK anywhere in the dialog.
		dialog.getRootPane().setDefaultButton(okButton);
		addComponent(contentPane, okButton, 1, 1, 0, 0, 1, 1,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 3, 5));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// fSelection is set before hiding, because hiding releases the modal wait and
				// showDialog then returns it.
				fSelection = OK;
				dialog.setVisible(false);
				dialog.dispose();
			}
		});

		final MJButton cancelButton = new MJButton(sResources
				.getString("CANCEL_ACTION_LABEL"));
		// Adding accelerators
		final String cancelShortcut = sResources
				.getString("CANCEL_ACTION_SHORTCUT");
		KeyStroke.getKeyStroke(cancelShortcut);
		cancelButton.setMnemonic(KeyStroke.getKeyStroke(cancelShortcut)
				.getKeyCode());
		addComponent(contentPane, cancelButton, 1, 2, 0, 0, 1, 1,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 3, 5));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				fSelection = CANCEL;
				dialog.setVisible(false);
				dialog.dispose();
			}
		});

		// Now adding the specific content based on type of dialog requested.

		if (command.equalsIgnoreCase("GET")) {
			theLabel.setText(sResources.getString("GET_FILES_LABEL"));
			dialog.setTitle(sResources.getString("GET_DIALOG_TITLE"));
		} else if (command.equalsIgnoreCase("CHECKOUT")) {
			// A flag is set only when its bit survives the mask.
			if ((sccCapabilities & SCC_CAP_COMMENTCHECKOUT) == SCC_CAP_COMMENTCHECKOUT) {
				MJLabel commentLabel = new MJLabel(sResources.getString("COMMENT_LABEL"));
				MJScrollPane scrollPane1 = new MJScrollPane(fCommentTextArea);
				final String commentShortcut = sResources
						.getString("COMMENT_SHORTCUT");
				final KeyStroke commentKey = KeyStroke
						.getKeyStroke(commentShortcut);
				commentLabel.setDisplayedMnemonic(KeyStroke.getKeyStroke(
						commentShortcut).getKeyCode());
				commentLabel.setLabelFor(scrollPane1);
				// With gridx 0 and RELATIVE gridy, each component goes below the last one in
				// column 0, so the order of these calls is the vertical order.
				addComponent(contentPane, commentLabel, 0, GridBagConstraints.RELATIVE, 1, 0, 1, 1,
						GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5));
				addComponent(contentPane, scrollPane1, 0, GridBagConstraints.RELATIVE, 1, 0.4, 2, 1,
						GridBagConstraints.BOTH, new Insets(0, 5, 5, 5));
			}
			dialog.setTitle(sResources.getString("CHECKOUT_DIALOG_TITLE"));
			theLabel.setText(sResources.getString("CHECKOUT_FILES_LABEL"));
		} else if (command.equalsIgnoreCase("CHECKIN")) {
			// The reset happens before the listener is added again, so it reaches
			// fKeepCheckOutOption only through a listener left by an earlier dialog.
			fKeepCheckedOut.setSelected(false);
			fKeepCheckedOut.removeItemListener(fKeepCheckOutListener);
			fKeepCheckedOut.addItemListener(fKeepCheckOutListener);
			// The check box keeps its preferred size.
			addComponent(contentPane, fKeepCheckedOut, 0, GridBagConstraints.RELATIVE, 0, 0, 1, 1,
					GridBagConstraints.NONE, new Insets(0, 5, 3, 5));
			if ((sccCapabilities & SCC_CAP_COMMENTCHECKIN) == SCC_CAP_COMMENTCHECKIN) {
				MJLabel commentLabel = new MJLabel(sResources.getString("COMMENT_LABEL"));
				MJScrollPane scrollPane1 = new MJScrollPane(fCommentTextArea);
				final String commentShortcut = sResources
						.getString("COMMENT_SHORTCUT");
				final KeyStroke commentKey = KeyStroke
						.getKeyStroke(commentShortcut);
				commentLabel.setDisplayedMnemonic(KeyStroke.getKeyStroke(
						commentShortcut).getKeyCode());
				commentLabel.setLabelFor(scrollPane1);
				addComponent(contentPane, commentLabel, 0, GridBagConstraints.RELATIVE, 1, 0, 2, 1,
						GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5));

				addComponent(contentPane, scrollPane1, 0, GridBagConstraints.RELATIVE, 1, 0.4, 2, 1,
						GridBagConstraints.BOTH, new Insets(0, 5, 5, 5));
			}
			dialog.setTitle(sResources.getString("CHECKIN_DIALOG_TITLE"));
			theLabel.setText(sResources.getString("CHECKIN_FILES_LABEL"));
		} else if (command.equalsIgnoreCase("UNCHECKOUT")) {
			theLabel.setText(sResources.getString("UNCHECKOUT_FILES_LABEL"));
			dialog.setTitle(sResources.getString("UNCHECKOUT_DIALOG_TITLE"));
		} else if (command.equalsIgnoreCase("ADD")) {
			fKeepCheckedOut.removeItemListener(fKeepCheckOutListener);
			fKeepCheckedOut.addItemListener(fKeepCheckOutListener);
			// The listener is added first, so this selection fires a SELECTED event when the box
			// was unselected, and the option becomes true.
			fKeepCheckedOut.setSelected(true);
			addComponent(contentPane, fKeepCheckedOut, 0, GridBagConstraints.RELATIVE,
					1 /* weight x */, 0 /* weight y */, 1, 1,
					GridBagConstraints.HORIZONTAL, new Insets(0, 5, 3, 0));
			// Check to see if this version control system supports comments on
			// add.
			if ((sccCapabilities & SCC_CAP_COMMENTADD) == SCC_CAP_COMMENTADD) {
				MJLabel commentLabel = new MJLabel(sResources.getString("COMMENT_LABEL"));
				MJScrollPane scrollPane1 = new MJScrollPane(fCommentTextArea);
				commentLabel.setLabelFor(scrollPane1);
				final String commentShortcut = sResources
						.getString("COMMENT_SHORTCUT");
				final KeyStroke commentKey = KeyStroke
						.getKeyStroke(commentShortcut);
				commentLabel.setDisplayedMnemonic(KeyStroke.getKeyStroke(
						commentShortcut).getKeyCode());
				// The label is not stretched.
				addComponent(contentPane, commentLabel, 0, GridBagConstraints.RELATIVE, 0, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, 5, 0, 0));
				addComponent(contentPane, scrollPane1, 0, GridBagConstraints.RELATIVE, 1, 0.4, 2, 1,
						GridBagConstraints.BOTH, new Insets(0, 5, 5, 5));
			}
			dialog.setTitle(sResources.getString("ADD_DIALOG_TITLE"));
			theLabel.setText(sResources.getString("ADD_FILES_LABEL"));
		} else if (command.equalsIgnoreCase("REMOVE")) {
			// Check to see if this version control system supports comments on
			// remove.
			if ((sccCapabilities & SCC_CAP_COMMENTREMOVE) == SCC_CAP_COMMENTREMOVE) {
				MJLabel commentLabel = new MJLabel(sResources.getString("COMMENT_LABEL"));
				MJScrollPane scrollPane1 = new MJScrollPane(fCommentTextArea);
				commentLabel.setLabelFor(scrollPane1);
				final String commentShortcut = sResources
						.getString("COMMENT_SHORTCUT");
				final KeyStroke commentKey = KeyStroke
						.getKeyStroke(commentShortcut);
				commentLabel.setDisplayedMnemonic(KeyStroke.getKeyStroke(
						commentShortcut).getKeyCode());
				addComponent(contentPane, commentLabel, 0, GridBagConstraints.RELATIVE,
						0, 0, 1, 1, GridBagConstraints.NONE, new Insets(0,
								5, 0, 0));
				addComponent(contentPane, scrollPane1, 0, GridBagConstraints.RELATIVE, 1, .4, 2, 1,
						GridBagConstraints.BOTH, new Insets(0, 5, 5, 5));
			}
			dialog.setTitle(sResources.getString("REMOVE_DIALOG_TITLE"));
			theLabel.setText(sResources.getString("REMOVE_FILES_LABEL"));
		} else if (command.equalsIgnoreCase("showDiff")) {
			theLabel.setText(sResources.getString("DIFF_FILES_LABEL"));
			dialog.setTitle(sResources.getString("GET_DIALOG_TITLE"));
			// theLabel now refers to a second label, placed below the list. The label above the
			// list keeps the text set two lines up.
			theLabel = new MJLabel(sResources.getString("DIFF_HELP_LABEL"));

			addComponent(contentPane, theLabel, 0, GridBagConstraints.RELATIVE, 1, 0, 2, 1,
					GridBagConstraints.HORIZONTAL,
					new Insets(0, 5, 0, 5));

			MJTextArea helpText = new MJTextArea(sResources
					.getString("DIFF_HELP_TEXT"));
			helpText.setEditable(false);
			// Make it look like a label and not a text area.
			helpText.setBackground(theLabel.getBackground());
			JScrollPane helpTextScrollPane = new JScrollPane(helpText);
			// Remove the border.
			helpTextScrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
			addComponent(contentPane, helpTextScrollPane, 0, GridBagConstraints.RELATIVE, 1,
					.4, 2, 1, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5));
		}

		// It seems that the selection is set to the first file. This causes an
		// awkward appearance of some file highlighted. We will remove the
		// selection and leave everything empty.
		fList.getSelectionModel().clearSelection();

		// Size the dialog
		dialog.setSize(425, 325);

		// Integer halves of this size are used for centring: 212 by 162.
		Dimension size = dialog.getSize();

		// Center the dialog on the screen or on the parent frame.
		if (parentFrame == null) {
			Dimension scrDimension = Toolkit.getDefaultToolkit()
					.getScreenSize();
			// Nothing limits this to 0, so a screen smaller than 425x325 gives negative
			// coordinates.
			dialog.setLocation((scrDimension.width - size.width) / 2,
					(scrDimension.height - size.height) / 2);
		} else {
			// The parent must be showing, or getLocationOnScreen throws
			// IllegalComponentStateException.
			Point p = parentFrame.getLocationOnScreen();
			final Dimension parentSize = parentFrame.getSize();
			// For example, a parent at (100, 50) of size 800x600 gives x = 100 + 400 - 212 = 288
			// and y = 50 + 300 - 162 = 188. Results are limited to 0 or more.
			dialog.setLocation(Math.max(0, p.x + parentSize.width / 2 - size.width
					/ 2), Math.max(0, p.y + parentSize.height / 2
					- size.height / 2));
		}

		fSelection = CANCEL;
		dialog.setVisible(true);
		// If the window is closed without a button, fSelection stays CANCEL.
		return fSelection;
	}

	/**
	 * Utility method to add components to the frame using layout manager
	 * params.
	 * 
	 * @param container
	 *            the container into which the component is added
	 * @param c
	 *            the component to added
	 * @param gridx
	 *            the gridx
	 * @param gridy
	 *            the gridy
	 * @param weightx
	 *            the weightx
	 * @param weighty
	 *            the weighty
	 * @param gridwidth
	 *            the gridwidth
	 * @param gridheight
	 *            the gridheight
	 * @param fill
	 *            the fill
	 * @param insets
	 *            the insets
	 */
	private static void addComponent(Container container, Component c,
			int gridx, int gridy, double weightx, double weighty,
			int gridwidth, int gridheight, int fill, Insets insets) {
		// The container must use GridBagLayout, or this cast throws ClassCastException.
		GridBagLayout gridbag = (GridBagLayout) container.getLayout();
		GridBagConstraints constraint = new GridBagConstraints();

		constraint.gridx = gridx;
		constraint.gridy = gridy;
		constraint.gridwidth = gridwidth;
		constraint.gridheight = gridheight;

		constraint.weightx = weightx;
		constraint.weighty = weighty;

		constraint.fill = fill;
		// The Insets object is stored, not copied, so each caller passes a new one.
		constraint.insets = insets;

		// Components that do not fill their cell sit at its top-left corner.
		constraint.anchor = GridBagConstraints.NORTHWEST;

		container.add(c, constraint);
	}
}
