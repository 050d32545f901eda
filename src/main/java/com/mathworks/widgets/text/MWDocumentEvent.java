/*
 * Extends the NetBeans document event so that undo can merge runs of typed characters, not only
 * runs of spaces. It also lets a wrapped undoable edit replace this one: replaceEdit unwraps a
 * FilterUndoableEdit before passing it to the base class.
 */
package com.mathworks.widgets.text;

import com.mathworks.mwswing.undo.FilterUndoableEdit;

import javax.swing.event.DocumentEvent;
import javax.swing.undo.UndoableEdit;

import org.netbeans.editor.Analyzer;
import org.netbeans.editor.BaseDocument;
import org.netbeans.editor.BaseDocumentEvent;

/**
 * Our version of the netbeans BaseDocumentEvent that overrides canMerge so that it 
 * will handle text other than simple spaces.
 */
public class MWDocumentEvent extends BaseDocumentEvent
{

    public MWDocumentEvent(BaseDocument doc, int offset, int length, DocumentEvent.EventType type)
    {
        super(doc, offset, length, type);
    }
    
    public boolean canMerge(BaseDocumentEvent next)
    {
        
        boolean merge = false;
        // Only two inserts or two removes can merge. A mixed pair returns false.
        if (getType() == DocumentEvent.EventType.INSERT && next.getType() == DocumentEvent.EventType.INSERT
              ||getType() == DocumentEvent.EventType.REMOVE && next.getType() == DocumentEvent.EventType.REMOVE)
        {
            String text = getText();
            String nextText = next.getText();
            
            // Each event must be a single character other than a newline, or several characters
            // that are all whitespace, so multi-character text and line breaks stay separate undo
            // steps.
            if ( ( getLength() == 1 && !text.equals("\n") || getLength() > 1 && Analyzer.isSpace(text) )
            &&  ( next.getLength() == 1 && !nextText.equals("\n") || next.getLength() > 1 && Analyzer.isSpace(nextText) ) )
            {
                // The offsets must touch. For example, a remove at offset 5 of length 1 merges
                // with a next remove at offset 6 of length 1 (6 - 1 = 5), or with one at offset 5.
                if( (getType() == DocumentEvent.EventType.INSERT && ((next.getOffset() + next.getLength()) == getOffset()) ||
                        getType() == DocumentEvent.EventType.REMOVE && ((next.getOffset() - next.getLength()) == getOffset() || 
                        next.getOffset() == getOffset())) )
                     merge = true;
            }
          
        }
        
        return merge;
    }
    
    
    
    public boolean replaceEdit(UndoableEdit anEdit)
    {
        if (anEdit instanceof FilterUndoableEdit)
        {
            UndoableEdit baseEdit = ((FilterUndoableEdit)anEdit).getDelegate();
            // The base class gets the unwrapped delegate. If the inherited previous link then
            // points at that delegate, it is reset to the wrapper so the wrapper stays in the
            // chain.
            boolean valueToReturn = super.replaceEdit(baseEdit); 
                
            if (previous != null)
                if (previous.equals(baseEdit)) 
                    previous = anEdit;
               
            return valueToReturn;
            }
            
        return super.replaceEdit(anEdit);
        
    }

}
