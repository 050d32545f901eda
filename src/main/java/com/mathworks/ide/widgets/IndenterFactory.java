package com.mathworks.ide.widgets;

/** Interface to the languages specific indenter factory.
 *  <p>
 */
public interface IndenterFactory {
	
	
    /** Creates a new indenter.
     */
    public Indenter create();
}
