package com.mathworks.widgets.recordlist;

/**
 *  <p><b><font color="#ff0000">UNSUPPORTED - DUE TO CHANGE</font></b>&nbsp;&nbsp;
 *
 * <p> Interface that a record list model may query for the region of a
 * forthcoming request.
 */
public interface IRecordQueryInformant
{
	/**
	 * <p> Returns the region of the forthcoming request for the given
	 * leading index.
	 */
	public int[] getForthcomingRequestRegion(int aLeadingIndex);
}
