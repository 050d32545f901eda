package com.mathworks.ide.widgets;

import com.mathworks.mwt.text.MWTextModel;
import com.mathworks.util.Range;

/** Defines an interface to an auto-indenter.
 *  <p> 
 */
public interface Indenter {
	
	
	/** Sets the model off of which the indenter will work.
	 */
	public void setModel(MWTextModel model);
	
	
	/** Provides indentation for the selection in a model from <i>startLine</i> to 
	 *  <i>endLine</i>.  <i>indentLevel</i> specifies the level below (or above 
	 *  if negative) the current line that we should use as a base.  As the indent level 
	 *  changes, the <i>spacesPerStep</i> variable should be used to determine how many 
	 *  spaces to indent for tabs.  The new start and end lines of the model will be 
	 *  returned in the Range <i>results</i>.
	 */
	public void indent(int startLine, int endLine, int spacesPerStep, int indentLevel,
					   Range results);
	
	
	/**
	 *  Returns a contribution to the curr line's level of indenting that specified 
	 *  <i>prevLine</i> makes.
	 *  <p>
	 */
	public int contributionToCurr(int prevLine);

}
