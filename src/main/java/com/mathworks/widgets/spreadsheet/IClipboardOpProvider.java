/*
 * Supplies the copy, cut and paste actions a spreadsheet can use.
 */
package com.mathworks.widgets.spreadsheet;

import javax.swing.Action;

public interface IClipboardOpProvider {
	Action getCopyAction();
	Action getCutAction();
	Action getPasteAction();
}
