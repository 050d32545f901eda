/*
 * Configures an alignment group with the horizontal title and eight icon names, which setup pairs
 * index by index with eight command codes.
 */
package com.mathworks.ide.layout;

class HAlignmentGroup extends AlignmentGroup {
    
	private static final int[] H_COMMANDS = {0, 1, 2, 3, 7, 8, 9, 10};

	private static final String[] H_ICONS = {"NoAlign.gif", "HLeftJustifyAlign.gif", "HCenterJustifyAlign.gif", "HRightJustifyAlign.gif", "HInsideDist.gif", "HLeftDist.gif", "HCenterDist.gif", "HRightDist.gif"};

	protected HAlignmentGroup() {
		super();
		setup(LayoutEditor.sLayoutBundle.getString("groupbox.horizontal"), H_ICONS, H_COMMANDS);
	}
}
