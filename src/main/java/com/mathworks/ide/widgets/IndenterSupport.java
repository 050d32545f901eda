package com.mathworks.ide.widgets;

import com.mathworks.mwt.text.MWTextModel;

/** Contains static utility functions for Indenter.
 *  <p> 
 */
class IndenterSupport {
	
	
    /** Moves <i>pos</i> past any spaces and tabs, to the first other character.
     */
    static int findEndOfWhitespace(MWTextModel model, int pos)
    {
        int len;
        char[] buf;
        char ch;
        
        len = model.length();
        buf = model.getRawCharBuf();
        
        // pos is validated before the scan starts.
        model.checkPos(pos);
        
        // Only spaces and tabs are skipped, so a line terminator stops the scan. Returns len if
        // only spaces or tabs remain.
        while (pos < len)
        {
            ch = buf[pos];
            if (ch == ' ' || ch == '\t') pos++;
            else break;
        }
        
        return pos;
    }
    
    
    /** Searches backwards for the previous line that is not blank; returns -1 if none.
     */
    static int findPreviousNonBlankLine(MWTextModel model, int line)
    {
        // The search starts at the line above. It returns -1 for line 0 or when every earlier line
        // is blank.
        line--;
        
        while (line >= 0)
        {
            if (!isBlankLine(model, line)) break;
            else line--;
        }
        
        return line;
    }
    
    
    /** Returns whether or not the specified line is blank.
     */
    static boolean isBlankLine(MWTextModel model, int line)
    {
        int start, end;
        char ch;
        char[] buf;
        
        start = model.getLineStart(line);
        end = model.getLineEndNoEOL(line);
        buf = model.getRawCharBuf();
        
        // An empty line, or one made only of spaces and tabs, counts as blank.
        for (int i = end - 1; i >= start; i--)
        {
            ch = buf[i];
            if (ch != ' ' && ch != '\t') return false;
        }
        
        return true;
    }
    
    
    /** Returns the whitespace at the beginning of the specified line.
     */
    static String getLeadingWhitespace(MWTextModel model, int line)
    {
        int start, end;
        
        start = model.getLineStart(line);
        // Stays within the line because line terminators stop the scan. Returns "" when the line
        // starts with other text.
        end = findEndOfWhitespace(model, start);
        return model.getText(start, end);
    }
    
}
