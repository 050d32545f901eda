/*
 * Runs incremental search in the last active text component through the NetBeans FindSupport
 * singleton, on behalf of a SyntaxTextPane. fLastFindPos and fLastFindLength hold the current
 * match, or -1 when there is none; find and incSearch set them, incSearchNextWord reads them to
 * grow the search string, and the end and clear methods reset them. startingIncSearch records the
 * caret, and clearSearch puts it back only if that call was made. In both search methods, matching
 * is case sensitive only when the search text has a character that lowercasing changes, so "Foo"
 * matches case and "foo" does not.
 */
package com.mathworks.widgets.text;

import com.mathworks.widgets.SyntaxTextPane;
import com.mathworks.widgets.SyntaxTextPaneUtilities;
import com.mathworks.widgets.incSearch.IncSearchData;
import com.mathworks.widgets.incSearch.IncSearchInterface;

import java.util.Map;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.netbeans.editor.BaseCaret;
import org.netbeans.editor.BaseDocument;
import org.netbeans.editor.EditorUI;
import org.netbeans.editor.FindSupport;
import org.netbeans.editor.Utilities;

public class STPIncSearch implements IncSearchInterface {

    /**
     * Start offset of the current match, or -1 when there is none.
     */
    private int fLastFindPos = -1;
    private int fLastFindLength = -1;

    private SyntaxTextPane fStp = null;
    private static final int UNSET = -1;
    
    /**
     * Caret offset when the session began; it stays UNSET until startingIncSearch runs.
     */
    private int fPosBeforeInc = UNSET;

    public STPIncSearch(SyntaxTextPane stp) {
        fStp = stp;
    }
    
    public void startingIncSearch() 
    {
        fPosBeforeInc = fStp.getCaretPosition();
    }

    /**
     * Before searching again, the caret is put back at the end (forward) or start (backward) of
     * the last match if it has moved, so the search continues from that match. A BaseCaret is
     * moved with its three-argument setDot when the component has an EditorUI; otherwise the plain
     * Caret setDot is used.
     */
    public IncSearchData find(String searchText, boolean forward) {
        JTextComponent component = getLastActiveComponent();
        
        if (fLastFindPos != -1 && fLastFindLength != -1) {

            if (forward) {
                if (component.getCaret().getDot() != fLastFindPos + fLastFindLength) {
                    if (component.getCaret() instanceof BaseCaret
                        && Utilities.getEditorUI(component) instanceof EditorUI) {
                    
                        BaseCaret caret = (BaseCaret) component.getCaret();
                        caret.setDot(fLastFindPos + fLastFindLength, caret, 3);
                    
                    } else {
                        component.getCaret().setDot(fLastFindPos + fLastFindLength);
                    }
                }   
            } else {
                // previously made sure it was at the start of the find
                // need to make sure it is still at the same position
                // that we left off
                if (component.getCaret().getDot() != fLastFindPos) {
                    if (component.getCaret() instanceof BaseCaret
                        && Utilities.getEditorUI(component) instanceof EditorUI) {
                    BaseCaret caret = (BaseCaret) component.getCaret();
                    caret.setDot(fLastFindPos, caret, 4);
                    } else {
                        component.getCaret().setDot(fLastFindPos);
                    }
                }   
            }
        }

        // The direction and the case flag go to findString, and the match is then read back from
        // the selection.
        boolean searchResult = SyntaxTextPaneUtilities.findString(searchText, !forward, false, true, 
                                                                  !searchText.equals(searchText.toLowerCase()));

        // Whatever is selected after a successful search is taken as the match.
        int selStart = component.getSelectionStart();
        int selLength = component.getSelectionEnd() - selStart;
        // On failure the stored match is cleared, though the returned data still carries the
        // current selection bounds.
        fLastFindPos = searchResult ? selStart : -1;
        fLastFindLength = searchResult ? selLength : -1;
        
        return new IncSearchData(searchText, searchResult, selStart, selLength, forward);
    }

    
    /**
     * Configures FindSupport for one step of incremental, wrapping, non-highlighting search in the
     * requested direction, runs it and records the match. The default properties captured first
     * are put back at the end, so the settings made here do not persist.
     */
    public IncSearchData incSearch(String searchText, boolean forward) {

        boolean backSearchProp = !forward;
        Boolean backSearchPropBoolean = new Boolean(backSearchProp);
        
        FindSupport fs = FindSupport.getFindSupport();
        Map defProps = fs.getDefaultFindProperties();
        
        fs.putFindProperty("find-backward-search", backSearchPropBoolean);
        fs.putFindProperty("find-highlight-search", new Boolean(false));
        fs.putFindProperty("find-inc-search", new Boolean(true));
        fs.putFindProperty("find-what", searchText);
        fs.putFindProperty("find-wrap-search", new Boolean(true));
        fs.putFindProperty("find-match-case", new Boolean(!searchText.equals(searchText.toLowerCase())));
        
        // Read after the puts, so props holds the settings just made.
        Map props = fs.getFindProperties();
        
        JTextComponent component = getLastActiveComponent();

        int selStart = component.getSelectionStart();
        int selEnd = component.getSelectionEnd();
        
        // position caret appropriately for this search to begin
        if (selStart != selEnd) {
            if (!forward) {
                if (component.getCaret() instanceof BaseCaret
                    && Utilities.getEditorUI(component) instanceof EditorUI) {
                    
                    BaseCaret caret = (BaseCaret) component.getCaret();
                    caret.setDot(selEnd, caret, 4);
                    
                } else {
                    component.getCaret().setDot(selEnd);
                }
                
            } else {
                if (component.getCaret() instanceof BaseCaret
                    && Utilities.getEditorUI(component) instanceof EditorUI) {
                    
                    BaseCaret caret = (BaseCaret) component.getCaret();
                    caret.setDot(selStart, caret, 3);
                    
                } else {
                    component.getCaret().setDot(selStart);
                } 
            }
        }

        FindSupport.IncSearchReturn rc = fs.incSearch(props);
        
        if (rc.getFoundText()) {
            fLastFindPos = rc.getPos();
            fLastFindLength = rc.getLength();
        } else {
            fLastFindPos = -1;
            fLastFindLength = -1;
        }

        fs.putFindProperties(defProps);
        
        return new IncSearchData(searchText, rc.getFoundText(), rc.getPos(), rc.getLength(), forward);
    }


    /**
     * Grows the search string to the end of the word at the end of the current match, selects the
     * result and returns it; with no match the string comes back unchanged. Example, taking a word
     * to end at the first non-alphabetic character: with "foo.bar" and a match "fo" at 0, the word
     * end is 3, so "foo" is returned and offsets 0 to 3 are selected.
     */
    public String incSearchNextWord(String searchString){
        String returnValue = searchString;
        
        if (fLastFindPos == -1 || fLastFindLength == -1){
            return returnValue;
        }

        try{
            JTextComponent component = Utilities.getLastActiveComponent();
            int searchEndOffset = fLastFindPos + fLastFindLength;
            boolean debug = false;
            // Word 1. Get the word assuming "end of the word" is defined as the first non-alphabetic character.
            int word1EndOffset = Utilities.getWordEnd(component, searchEndOffset);
		    
            // When the match already ends a word, the string instead grows through the next word,
            // or through the word after it when Utilities.getIdentifier finds no identifier at the
            // next word's start.
            if (word1EndOffset == searchEndOffset){
                // Word 2. Start of the next word.
                if (debug) System.out.println("Word2 (getNextWord) end offset is: " + Utilities.getNextWord(component, searchEndOffset));
                int word2BeginOffset = Utilities.getNextWord(component, searchEndOffset);
                
                String identifier = Utilities.getIdentifier((BaseDocument)component.getDocument(),word2BeginOffset);
                // Word 3. Skip to the following word if there is no identifier at word 2.
                if (debug) System.out.println("Word3 (newsearchWord) end offset is: " + Utilities.getNextWord(component, word2BeginOffset));
                int word3BeginOffset = word2BeginOffset;
                if (identifier == null) {                    
                    word3BeginOffset= Utilities.getNextWord(component, word2BeginOffset);
                }

                String word3 = null;
                int word3EndOffset = Utilities.getWordEnd(component, word3BeginOffset);
                // Both branches take the text from the document starting at the match, not from
                // the search string, so the result carries the document's own characters.
                word3 = component.getDocument().getText(fLastFindPos, word3EndOffset - fLastFindPos);
                if (debug) System.out.println("new searchstring: " + word3);
                
                returnValue = word3;
            } else {
                String word1 = component.getDocument().getText(fLastFindPos, word1EndOffset - fLastFindPos);
                returnValue = word1;
            }
            component.select(fLastFindPos, fLastFindPos + returnValue.length());
        }
        catch (BadLocationException ex){
            // A bad offset leaves the incoming string as the result, unless the failure came from
            // select.
            ex.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Returns the search string unchanged.
     */
    public String incSearchEOL(String searchString){
        return searchString;
    }
    
    public void endIncSearch() 
    {
        incSearchEnded();
    }
    
    /**
     * Leaves the caret just after the last match, which drops the selection, before the shared
     * cleanup.
     */
    public void endIncSearchMoveCaret() 
    {
        JTextComponent component = Utilities.getLastActiveComponent();
        if (component != null) {
            if (fLastFindPos != -1 && fLastFindLength != -1) {
                component.getCaret().setDot(fLastFindPos + fLastFindLength);
            }
        }
        incSearchEnded();
    }

    /**
     * Resets FindSupport's incremental state, tells the pane the search ended, clears the stored
     * match and repaints the component.
     */
    private void incSearchEnded() {
        JTextComponent component = getLastActiveComponent();

        FindSupport fs = FindSupport.getFindSupport();
        fs.incSearchReset();
        
        fStp.endIncSearch();

        fLastFindPos = -1;
        fLastFindLength = -1;

        component.repaint();        
    }
    
    public JTextComponent getLastActiveComponent() {
        return SyntaxTextPaneUtilities.getLastActiveComponent();
    }
    
    /**
     * Always reports no Mac support.
     */
    public boolean getMacSupport() {
        return false;
    }

    /**
     * Resets FindSupport and returns the caret to where startingIncSearch found it, if that call
     * was made. Clearing fLastFindPos alone is enough for find, incSearchNextWord and
     * endIncSearchMoveCaret, which each need both match fields set.
     */
    public void clearSearch() 
    {
        FindSupport.getFindSupport().incSearchReset();
        JTextComponent component = getLastActiveComponent();
        if (fPosBeforeInc != UNSET) {
            component.setCaretPosition(fPosBeforeInc);
        }   
        fLastFindPos = -1;
    }

}
