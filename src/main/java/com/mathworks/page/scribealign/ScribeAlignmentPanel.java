/*
 * Passes four alignment option integers from the panel to the MATLAB function scribealign as a
 * double array, after the command string doalign.
 */
package com.mathworks.page.scribealign;

import com.mathworks.ide.layout.AlignmentPanel;
import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;

public class ScribeAlignmentPanel extends AlignmentPanel
{
	protected Matlab mlab;
	
	public ScribeAlignmentPanel()
	{
		mlab = new Matlab();
	}

	public void doAlign(int inArrowToObjects, int inEndToEnds, int inEdgeAxes, 
						int inLabeled)
	{
		double[] args = new double[4];
		args[0] = inArrowToObjects;
		args[1] = inEndToEnds;
		args[2] = inEdgeAxes;
		args[3] = inLabeled;

		// No completion observer is given, so nothing here receives the call's result.
		mlab.feval("scribealign", new Object[]{"doalign", args},
				(CompletionObserver) null);
	}
}
