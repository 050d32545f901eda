package com.mathworks.page.export.pagesetup;

import com.mathworks.mwt.MWChoice;
import com.mathworks.page.types.UnitPos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Width or height spin field that writes straight to PosInfo and switches the paper type choice to
 * "<custom>" on a real change.
 */
class PaperSizeSpinMetaControl extends SpinMetaControl 
implements ActionListener
{
	private MWChoice fPaperTypes;
	private PosInfo fPI;

	PaperSizeSpinMetaControl(PosInfo pi, MWChoice pt, String l, int c, int w,
			String t)
	{
		super(l, c, w, t);
		fPI = pi;
		fPaperTypes = pt;
		addActionListener(this);
	}

	boolean validateSpinValue (double val) {
		// -- in units mode 2 only a value of about 1 is accepted; otherwise
		//    the value must be positive

		if (fPI.getUnits() == UnitPos.NORMALIZED && Math.abs(val-1) > .01)
			return false;

		if ( val <= 0 ) {
			return false;
		} else {
			return true;
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("SpinValueChanged")) {
			// -- Spin text affects paper size
			double oldSize;
			double newSize;

			// A text name of "width" edits the width; any other name edits the height.
			if (super.getTextName().equals("width")) {
				oldSize = fPI.getPaperWidth();
				newSize = getSpinValue();
				fPI.setPaperWidth(getSpinValue());
			} else {
				oldSize = fPI.getPaperHeight();
				newSize = getSpinValue();
				fPI.setPaperHeight(getSpinValue());
			}

			// A change of 0.003 or less, e.g. 8.5 to 8.502, keeps the chosen paper type.
			if (fPaperTypes.getSelectedItem() != "<custom>" && Math.abs(oldSize - newSize) > 0.003) {
				// -- but only "real" changes will adjust the paper type
				fPaperTypes.select("<custom>");
				if (!"<custom>".equals(fPaperTypes.getSelectedItem()))
					fPaperTypes.addItem("<custom>");
				fPaperTypes.select("<custom>");
			}

		} else {
			// Other actions get the base spin handling.
			super.actionPerformed(e);
		}
	}
}
