package com.mathworks.widgets.spreadsheet;

import javax.swing.Action;

/**
 * This supplies the print, print-selection and page-setup actions.
 */
public interface IPrintingOpProvider {
	//Allows the spreadsheet action factory to use clients versions of these actions
	//for appropriate actions.
	Action getPrintAction();
	Action getPrintSelectionAction();
	Action getPageSetupAction();
}
