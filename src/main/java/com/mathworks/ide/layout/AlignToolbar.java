package com.mathworks.ide.layout;

/**
 * Implements Toolbar for performing alignments.
 */
class AlignToolbar extends AlignmentPanel  {

    /** Reference to the LayoutArea object */
    private LayoutArea fLayoutArea;

	/**
	 * Creates the toolbar and associates it with the given LayoutArea
	 */
	protected AlignToolbar(LayoutArea area) {
        super();
        fLayoutArea = area;
	}

	/**
	 * Perform required alignment and/or distribution operation
	 */
	public void doAlign(int alignmentOption, int anchor, int dist, 
        int sizeOpt) {
		// Passes every alignment and distribution request unchanged to the LayoutArea given at
		// construction.
		fLayoutArea.doAlignDist(alignmentOption, anchor, dist, sizeOpt);

    }

}
