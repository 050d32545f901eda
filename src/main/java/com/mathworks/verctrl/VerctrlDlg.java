package com.mathworks.verctrl;

import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.dialog.MWDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

/**
 * VerctrlDlg class as an abstract dialog class to be used by version control
 * wrapper package.
 */
public abstract class VerctrlDlg extends MWDialog {

	/**
	 * Constructor for VerctrlDlg objects
	 * 
	 * @param title
	 *            String for the title of the dialog
	 */

	public VerctrlDlg(String title) {
		super(title, false);

		// Seting the default dialog layout,
		// Bottom panel with OK and Cancel buttons
		setLayout(new BorderLayout());

		MWPanel bottomPanel = new MWPanel(new FlowLayout());

		// Adding the OK and Cancel buttons
		MWButton okBtn = new MWButton("   OK   ");
		MWButton cancelBtn = new MWButton(" Cancel ");

		bottomPanel.add(okBtn);
		bottomPanel.add(cancelBtn);
		add(bottomPanel, BorderLayout.SOUTH);

		// Adding ActionListeners to the OK and Cancel buttons
		okBtn.addActionListener(new OkBtnListener());
		cancelBtn.addActionListener(new CancelBtnListener());
	}

	/**
	 * Closing the window is handled the same way as pressing Cancel.
	 */
	public void windowClosing(WindowEvent e) {
		doCancel();
	}

	/**
	 * The buttons only call doOk and doCancel. Hiding or disposing the dialog is left to the
	 * subclass.
	 */
	public abstract void doOk();

	public abstract void doCancel();

	//
	// ActionListeners for OK and Cancel buttons
	//

	class OkBtnListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			doOk();
		}
	}

	class CancelBtnListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			doCancel();
		}
	}

}
