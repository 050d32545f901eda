package com.mathworks.widgets.text.mcode;

import com.mathworks.util.Range;
import com.mathworks.widgets.SyntaxTextPane;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.BadLocationException;

import org.netbeans.editor.BaseDocument;
import org.netbeans.editor.SyntaxSupport;
import org.netbeans.editor.TokenID;
import org.netbeans.editor.TokenItem;
import org.netbeans.editor.ext.ExtSyntaxSupport;

/**
 * The CmdManager class keeps track of and maintains a representation of the boolean values of
 * whether statements on each line of m-code start a new statement or are a continuation of
 * a previous one. Statements can span multiple lines, so to correctly evaluate a statement 
 * starting point, a number of events in the document are tracked and the state propagated
 * to the next line if there are any changes. In addition, events that change the selection
 * in a document cause a recalculation via the use of a line caret listener. Finally, 
 * the cmd mgr also updates the selected lines when the mouse exits the pane.
 *
 * After updating the Cmd Mgr, it notifies its interested parties of the line/s of code 
 * that has/have changed.
 */
public class CmdManager
{
  private SyntaxTextPane fSyntaxPane = null;
  /**
   * One handle per line plus a leading entry: index 0 holds the initial tokenizer state, and index
   * n+1 holds the state after line n, so the list size is numLines + 1.
   */
  private List fLineHandles = null;
  private EventListenerList fEventListenerList = null;
  private CmdMgrTextEventHandler fTextEventHandler = null;
  private CmdMgrTextViewListener fTextViewListener = null;
  private CmdMgrMouseListener fMouseListener = null;
  private EventListenerList fSavedEventListenerList = null;


  /*
   * Exposures for Junit tests
   */
  private boolean bEnableJUnitTest = true;
  public JUnitExpose fJUnitHook = null;

  
  public CmdManager( SyntaxTextPane stp )
  {
    fSyntaxPane = stp;

    int numLines = fSyntaxPane.getNumLines();
    // Capacity is at least 100, so short documents can grow a little without the list resizing.
    int initialSize = ( numLines < 100 ? 100 : numLines );
    fLineHandles = new ArrayList( initialSize );

    initializeLines();

    fTextEventHandler = new CmdMgrTextEventHandler();
    BaseDocument doc = (BaseDocument) fSyntaxPane.getDocument();
    // use a first listener to make sure the command manager gets notified of changes first
    doc.addFirstDocumentListener( fTextEventHandler );  

    fMouseListener = new CmdMgrMouseListener(this);
    fSyntaxPane.addMouseListener( fMouseListener );
 
    fTextViewListener = new CmdMgrTextViewListener();
    fSyntaxPane.addCaretListener(fTextViewListener);
        
    // The flag starts true and nothing here changes it, so the hook is always created.
    if( bEnableJUnitTest )
    { 
      fJUnitHook = new JUnitExpose(); 
    }
  }

  /**
   * Queries this manager to determine if a statement on a given line of code
   * starts a new statement.
   * @param lineNum 0-based line number
   * @return boolean true if there is a statement starting on the line specified, 
   * otherwise false.
   */
  public boolean isExecutableLine(int lineNum)
  {
    int syntaxPaneNumLines = fSyntaxPane.getNumLines();

    if (lineNum < 0 || lineNum >= syntaxPaneNumLines)
    {
      return false;
    }

    // The list can lag the pane, for instance after a failed initialization or while paused; such
    // lines report false rather than throwing.
    if (lineNum + 1 >= fLineHandles.size())
    {
      System.out.println("Warning: line number " + lineNum + " is inconsistent with internal array");
      return false;
    }

    return isStatementStart(lineNum);
  }


  public int getNumAnonymousFunctions( int lineNum )
  {
    int numAnons = 0;
    try
    {
      BaseDocument doc = (BaseDocument) fSyntaxPane.getDocument();
      SyntaxSupport ss = doc.getSyntaxSupport();

      int lineStart = fSyntaxPane.getLineStart(lineNum);
      int lineEnd = fSyntaxPane.getLineEnd(lineNum);
      
      // The result holds start/end offset pairs, one pair per '@' token in the line.
      int tkBlocks[] = ss.getTokenBlocks(lineStart, lineEnd, 
                                         new TokenID[] { MTokenContext.AT  });
      
      if ( tkBlocks.length > 0 )
      {
        ExtSyntaxSupport extSS = (ExtSyntaxSupport) ss;
        TokenItem tk = extSS.getTokenChain( lineStart, lineEnd );
        
        // Steps one pair at a time; tk only moves forward, so each '@' resumes from where the
        // previous one stopped.
        for ( int i = 0; tk != null && i < tkBlocks.length - 1; i += 2 )
        {
          // examine the tokens following the current @
          boolean found = false;
          
          // Scanning starts at the end of the '@' and stops at the next '@' or at the line end.
          int startOffset = tkBlocks[i + 1];
          
          int endOffset = lineEnd;
          if ( i + 2 < tkBlocks.length )
          {
            endOffset = tkBlocks[i + 2];
          }
          
          while ( startOffset < endOffset && !found )
          { 
            // Advances to the last token that starts at or before startOffset.
            while ( tk.getNext() != null && tk.getNext().getOffset() <= startOffset )
            {
              tk = tk.getNext();
            }
            
            if ( tk.getOffset() <= startOffset )
            {
              if ( tk.getTokenID().equals( MTokenContext.LPAREN ) ||
                   tk.getTokenID().equals( MTokenContext.DOTDOTDOT ) )
              {
                // an opening paren or a continuation "..." after the @, with only
                // whitespace in between, counts as an anonymous function
                found = true;
                break; // break out of while from loop above
              }
              else
              {
                // skip whitespace tokens and check the next one
                if ( tk.getTokenID().equals( MTokenContext.WHITESPACE ) &&
                     tk.getNext() != null)
                {
                  startOffset = tk.getNext().getOffset();
                }
                else
                {
                  break;
                }
              }
            }
            else
            {
              break;
            }
          }
          if ( found )
          {
            numAnons++;
          }
        } // tkBlock loop
      }
    }
    catch (BadLocationException ex)
    {
      // A bad offset stops the count early, and the anonymous functions counted so far are
      // returned.
      if (System.getProperty("netbeans.debug.exceptions") != null)
      {
        ex.printStackTrace();
      }
    }

    return numAnons;
  }

 
  /**
   * Suspend the updating of the state and the notification of listeners.
   * @see CmdManager#restart()
   */
  public void pause()
  {
    if (fTextEventHandler != null)
    {
      fSyntaxPane.getDocument().removeDocumentListener(fTextEventHandler);
    }

    if (fTextViewListener != null)
    {
      fSyntaxPane.removeCaretListener(fTextViewListener);
    }

    if (fMouseListener != null)
    {
       fSyntaxPane.removeMouseListener(fMouseListener);
    }

    // With the active list set to null, fireEvent returns at once until restart.
    fSavedEventListenerList = fEventListenerList;
    fEventListenerList = null;
  }

 
  /**
   * Reactivate the listeners suspended by {@link #pause};
   */
  public void restart()
  {
    // Edits made while paused were not tracked, so every handle is rebuilt from scratch.
    initializeLines();

    if (fTextEventHandler != null)
    {
      fSyntaxPane.getDocument().addDocumentListener(fTextEventHandler);
    }

    if (fTextViewListener != null)
    {
      fSyntaxPane.addCaretListener(fTextViewListener);
    }

    if (fMouseListener != null)
    {
        fSyntaxPane.addMouseListener(fMouseListener);
    }

    if (fSavedEventListenerList != null)
    {
      // A saved list takes the place of any list that addListener created during the pause.
      fEventListenerList = fSavedEventListenerList;
    }

    fSavedEventListenerList = null;
  }



  /**
   * Clear the listeners for the Cmd Mgr and set the internal values to null
   * for cleanup of resources.
   */
  public void dispose()
  {
    if (fTextEventHandler != null)
    {
      fSyntaxPane.getDocument().removeDocumentListener(fTextEventHandler);
    }

    if (fTextViewListener != null)
    {
      fSyntaxPane.removeCaretListener(fTextViewListener);
    }

    if (fMouseListener != null)
    {
        fSyntaxPane.removeMouseListener(fMouseListener);
    }

    if (fEventListenerList != null)
    {
      Object []listeners = fEventListenerList.getListenerList();
      // The array holds (class, listener) pairs; walking it backwards keeps removal from
      // disturbing pairs not yet visited.
      for (int i = listeners.length - 2 ; i >= 0 ; i -= 2)
      {
        if (listeners[i] == CmdLineListener.class)
        {
          fEventListenerList.remove(CmdLineListener.class, (CmdLineListener)listeners[i+1]);
        }
      }
    }
    fTextEventHandler = null;
    fTextViewListener = null;
    fMouseListener = null;
    fEventListenerList = null;
  }


  /**
   * Add a cmd line listener to the list of listeners that are informed when to update the 
   * gui cmd line.
   * @param l CmdLineListener
   */
    public void addListener(CmdLineListener l)
    {
      if (fEventListenerList == null)
      {
        fEventListenerList = new EventListenerList();
      }

      fEventListenerList.add(CmdLineListener.class, l);
    }

  /**
   * Remove a registered cmd line listener from the list of listeners that are informed 
   * when to update the gui cmd line.
   * @param l CmdLineListener
   */
  public void removeListener(CmdLineListener l)
  {
    if (fEventListenerList != null)
    {
      if (l != null)
      {
        fEventListenerList.remove(CmdLineListener.class, l);
      }
    }

    // Dropping an empty list lets fireEvent skip the work entirely.
    if (fEventListenerList != null && fEventListenerList.getListenerCount() == 0)
    {
      fEventListenerList = null;
    }
  }


  public void updateLinesAndFire(int minLine, int maxLine)
  {
    int [] dummyLineRange = { -1, -1 };
    // The range is [minLine, exclusive end]; the end is minLine itself when no state changed.
    int [] fireLineRange = updateLines(minLine, maxLine);
    fireEvent(fireLineRange[0], fireLineRange[1], null, false);
  }



  /**
   * 
   * @param fireMin int Minimum line number to inform interested parties to update
   * @param fireMax int Maximum line number (exclusive) to inform interested parties to update
   * @param docEvent DocumentEvent If the document event is non-null, the interested parties
   * are notified even when the range is empty, with the range [-1,-1].
   * @param insert if true then emit a command line insertion event, if false, remove several
   * lines.
   */
  private void fireEvent(int fireMin, int fireMax, DocumentEvent docEvent, boolean insert)
  {
    if (fEventListenerList == null)
    {
      return;
    }

    // Equal bounds mean no line changed state.
    if ( fireMin == fireMax ) // then we don't want to fire and trigger redraw
    {
      if (docEvent == null)
      {
        return;
      }

      // there was a document change, let the interested party know that they need to
      // update their icons, earlier or later lines etc.
      fireMin = -1;
      fireMax = -1;
    }
    else
    {
      // For example, [3, 6) reaches listeners as 3..5.
      fireMax--; // turn the exclusive end into the last line of the range
    }

    Object [] listeners = fEventListenerList.getListenerList();
    for (int i = listeners.length - 2; i >= 0; i -= 2) 
    {
      if (listeners[i] == CmdLineListener.class)
      {
        ((CmdLineListener)listeners[i + 1]).commandLineChanged(fireMin, fireMax, docEvent, insert);
      }
    }
  }



  private void debug(boolean doit, String str)
  {
    if (doit)
    {
      if (str != null && str.length() != 0)
      {
        System.out.println(str);
      }

      // Prints 1-based numbers of statement-start lines.
      for (int ln = 0; ln < fLineHandles.size() - 1; ln++)
      {
        if( isStatementStart(ln) )
        {
          System.out.println(ln + 1);
        }
      }
      System.out.println("\n");
    }
  }


  
  private void initializeLines() 
  {
    int numTotalLines = fSyntaxPane.getNumLines();
    MState tokenizerState = MLexer.getInitialTokenizerState();

    fLineHandles.clear();
    // Entry 0 is the state before line 0 and is never replaced.
    fLineHandles.add(tokenizerState);

    try
    {
      for (int i = 0; i < numTotalLines; ++i)
      {
        int lineStart = fSyntaxPane.getLineStart(i);
        // The line terminator is excluded from the text passed to the lexer.
        int lineEnd = fSyntaxPane.getLineEndNoEOL(i);

        tokenizerState = MLexer.tokenizeLines(tokenizerState,
                                              fSyntaxPane.getChars(lineStart, lineEnd - lineStart),
                                              0,
                                              lineEnd - lineStart).getNewState();
        fLineHandles.add(tokenizerState);
      }
    }
    catch (BadLocationException ble)
    {
      // On failure the list stops short of numLines + 1 entries.
      ble.printStackTrace();
    }
    debug(false, "from Initialize");
  }

 
  private int [] updateLines(int minLineNum, int maxLineNum)
  {
    int fireMaxLineNum = rippleThroughLines(minLineNum, maxLineNum);
    
    int [] lineRange = { minLineNum, fireMaxLineNum };

    debug(false, "from updateLines ");
    return lineRange;
  }


  /**
   * Re-lexes from startIndex onward and stores each changed state. Lines up to endIndex are always
   * processed; after that, the walk stops at the first unchanged line or at the end of the
   * document. It returns one past the last changed line, or startIndex if nothing changed. For
   * example, with start 2 and end 2, if lines 2 and 3 change and line 4 does not, it returns 4.
   */
  private int rippleThroughLines(int startIndex, int endIndex)
  {
    int numTotalLines = fSyntaxPane.getNumLines();

    int lineChangedIdx = -1;
    int linesEqual = 0;
    int ln = startIndex;

    while (linesEqual == 0)
    {
      boolean shouldReplaceLine = true;
      // Lexing uses the stored state of the previous line, entry ln, as input.
      MState newState = createStateHandle(ln);

      if( isStateEquivalent(ln, newState) )
      {
        shouldReplaceLine = false;
      }

      if ( shouldReplaceLine )
      {
        lineChangedIdx = ln;
        replaceLineHandle(ln, newState);
      }

      // An unchanged line at or before endIndex does not end the walk.
      if (ln > endIndex)
      {
        if (!shouldReplaceLine)
        {
          linesEqual = 1;
        }
      }
      if (++ln == numTotalLines)
      {
        linesEqual = 1;
      }
    }

    if (lineChangedIdx != -1)
    {
      lineChangedIdx += 1;
    }
    else
    {
      lineChangedIdx = startIndex;
    }

    return lineChangedIdx;
  }


  private int [] insertLines(int startNum, int endNum)
  {
    // compute all the new state handles before inserting any of them into the list
    MState [] updatedStates = new MState[endNum - startNum];
    // Entry startNum is the state before the first new line, and the insertions below never shift
    // it.
    MState previousLinesState = createStateHandle(startNum);
    
    for (int ln = startNum; ln < endNum; ++ln)
    {
      // Slot k holds the state after line startNum + k; each state comes from the one before it.
      updatedStates[ln - startNum] = previousLinesState;
      previousLinesState = createStateHandle(ln + 1, previousLinesState);
    }

    for (int ln = startNum; ln < endNum; ++ln)
    {
      // Inserting at ascending indices keeps the new handles in line order, e.g. inserting [3,5)
      // fills indices 4 and 5.
      insertLineHandle(ln, updatedStates[ln - startNum]);
    }

    // Lines after the insertion still carry states computed from the old text, so they are
    // re-lexed starting at the last new line.
    int lineRangePostInsert = rippleThroughLines(endNum - 1, endNum);
    return new int[] { startNum, lineRangePostInsert };
  }

    
  private int [] deleteLines(int startNum, int endNum)
  {
    // Removing from the end keeps the indices of entries not yet removed stable.
    for (int ln = endNum - 1; ln >= startNum; ln--)
    {
      removeLineHandle(ln);
    }
   
    int lineRangePostDelete = endNum;
    // When only the initial entry is left, there is no line to re-lex.
    if (fLineHandles.size() > 1)
    {
      lineRangePostDelete = rippleThroughLines(startNum, startNum);
    }

    int [] lineRange = { startNum, lineRangePostDelete };

    debug(false, new String("deleting " + startNum + " to " + endNum));

    return lineRange;
  }


  private MState createStateHandle(int lineNum)
  {
    MState oldState = (MState) fLineHandles.get(lineNum);
    return createStateHandle(lineNum, oldState);
  }


  private MState createStateHandle(int lineNum, MState previousLinesState)
  {
    MState newState = null;
    try
    {
      int lineStart = fSyntaxPane.getLineStart(lineNum);
      int lineEnd = fSyntaxPane.getLineEndNoEOL(lineNum);
      
      newState = MLexer.tokenizeLines(previousLinesState,
                                      fSyntaxPane.getChars(lineStart, lineEnd - lineStart),
                                      0,
                                      lineEnd - lineStart).getNewState();
    }
    catch (BadLocationException ex)
    {
      ex.printStackTrace();
    }
    return newState;
  }

  private boolean isStateEquivalent(int lineNum, MState newState)
  {
    // Compared with the stored state after this line, which is entry lineNum + 1.
    return MLexer.areStatesEqual(newState, (MState) fLineHandles.get(lineNum + 1) );
  }

  private boolean isStatementStart(int lineNum)
  {
    return ((MState) fLineHandles.get(lineNum + 1)).isExecutable();
  }

  private void replaceLineHandle(int lineNum, MState state)
  {
    // When lineNum + 1 equals the size, the state is appended instead.
    if (lineNum + 1 < fLineHandles.size())
    {
      fLineHandles.set(lineNum + 1, state);
    }
    else // lineNum+1 == size, then must be appending to end of list
    {
      fLineHandles.add(state);
    }
  }

  private void insertLineHandle(int lineNum, MState state) 
  {
    if (lineNum + 1 < fLineHandles.size())
    {
      fLineHandles.add(lineNum + 1, state);
    }
    else // lineNum+1 == size, then must be appending to end of list
    {
      fLineHandles.add(state);
    }
  }

  private void removeLineHandle(int lineNum)
  {
    // Out-of-range removals are ignored.
    if (lineNum + 1 < fLineHandles.size())
    {
      fLineHandles.remove(lineNum + 1);
    }
  }

 
  /**
   * The CmdLineListener interface is intended to be used by interested parties to be notified
   * when changes to the MCode state by line has occurred. The fromLine and toLine arguments
   * are line numbers that got a ripple through state effect, and should be used to repaint
   * the gutter lines that are included in the range ([fromLine, toLine]) or 
   * if the lines argument is [-1,-1], then it means to repaint all lines at the gutter, and
   * if the event argument is non-null, it means that the event originated from a document 
   * insertion or removal.
   */
  public interface CmdLineListener extends EventListener
  {
    /**
     * @param fromLine 0-based value of line that marks the ripple effect minimum
     * @param toLine 0-based value of line that marks the ripple effect maximum
     * @param event The optional document event to signify that lines got inserted 
     * or removed.
     * @param inserted true if lines were inserted, false otherwise
     */
    public void commandLineChanged(int fromLine, int toLine, 
                                   DocumentEvent event, boolean inserted);
  }



  /**
   * On a caret move that leaves the old selection's lines, re-lexes those lines and notifies the
   * listeners.
   */
  private class CmdMgrTextViewListener implements CaretListener
  {      
    Range oldSel = null;
    
    /**
     * Check whether the selection moved to different lines; if so, stores the lines of
     * the old selection in <code>lines</code>.
     */
    private boolean selectionLineChanged(Range oldSel, Range newSel, Range lines)
    {
      boolean lineChange = true;

      // On the first caret event no old line range is recorded, so the caller makes no update.
      if (oldSel == null)
      {
        return lineChange; // is true
      }
  
      try
      {
        int oldMinLnNum = 0;
        int oldMaxLnNum = 0;

        // After text is removed, old offsets can point past the end; in that case the last line is
        // used.
        if (oldSel.getMin() < fSyntaxPane.getLength() && oldSel.getMax() < fSyntaxPane.getLength())
        {
          oldMinLnNum = fSyntaxPane.getLineFromPos(oldSel.getMin());
          oldMaxLnNum = fSyntaxPane.getLineFromPos(oldSel.getMax());
        }
        else
        {
          oldMinLnNum = fSyntaxPane.getNumLines() - 1;
          oldMaxLnNum = fSyntaxPane.getNumLines() - 1;
        }
        
        int newMinLnNum = fSyntaxPane.getLineFromPos(newSel.getMin());
        int newMaxLnNum = fSyntaxPane.getLineFromPos(newSel.getMax());
        // if both are single selections on the same line, then no change
        if ( oldMinLnNum == oldMaxLnNum && 
             newMinLnNum == newMaxLnNum &&
             oldMinLnNum == newMinLnNum )
        {
          lineChange = false;
        }
        else
        {
          lines.setStart(oldMinLnNum);
          lines.setEnd(oldMaxLnNum);
        }
      }
      catch (BadLocationException ex)
      {
        ex.printStackTrace();
      }
      return lineChange;
    }

    /**
     * When the selection moves to other lines, updates the lines of the previous
     * selection and notifies the listeners.
     */
    public void caretUpdate(CaretEvent ce)
    {
      Range curSel = new Range(ce.getDot(), ce.getMark());
      // A value of -1 means no old line range was recorded.
      Range squigglyLines = new Range(-1, -1);
            
      if (selectionLineChanged(oldSel, curSel, squigglyLines))
      {
        int numPaneLines = CmdManager.this.fSyntaxPane.getNumLines();
        int oldNumPaneLines = fLineHandles.size() - 1;
        boolean panesEqual = false;

        // Updates only when the handles match the pane's line count; otherwise a document change
        // has not yet been applied to them.
        if (numPaneLines == oldNumPaneLines)
        {
          panesEqual = true;
        }

        if (squigglyLines.getMin() != -1 && panesEqual)
        {
          CmdManager.this.updateLinesAndFire(squigglyLines.getMin(), squigglyLines.getMax());
        }
        // Moves within the same line keep the earlier selection.
        oldSel = curSel;
      }
    }
  }



  /**
   * Updates the status of whether a line is a statement start when lines are inserted
   * into or removed from the document, and notifies the listeners.
   */
  private class CmdMgrTextEventHandler implements DocumentListener
  {
    public void changedUpdate(DocumentEvent event) // unused
    {
    }

    public void insertUpdate(DocumentEvent event)
    {
      lineChange(event, true);
    }

    public void removeUpdate(DocumentEvent event)
    {
      lineChange(event, false);
    }


    private void lineChange(DocumentEvent event, boolean insert)
    {
      int startLineNum = CmdManager.this.fSyntaxPane.getMinLineFromDocEvent(event);
      int endLineNum = CmdManager.this.fSyntaxPane.getMaxLineFromDocEvent(event);
      // The edit lies within a single line, so no handles are inserted or removed and nothing is
      // fired here.
      if (startLineNum == endLineNum)
      {
        return;
      }

      int [] lineRange = { -1, -1 };
      if (insert)
      {
        lineRange = CmdManager.this.insertLines(startLineNum, endLineNum);
      }
      else
      {
        lineRange = CmdManager.this.deleteLines(startLineNum, endLineNum);
      }
      // Because the event is passed, listeners are notified even when no state changed.
      CmdManager.this.fireEvent(lineRange[0], lineRange[1], event, insert);
    }

  } // end CmdMgrTextEventHandler


  /**
   * Static, and it reaches its manager through an explicit field.
   */
  private static class CmdMgrMouseListener extends MouseAdapter
  {

    private final CmdManager manager;
    
    private CmdMgrMouseListener(CmdManager manager) {
            this.manager = manager;
    }
    
    
   public void mouseExited( MouseEvent e )
    {
      // get current selection from syntax pane
      try 
      {
        int selStart = manager.fSyntaxPane.getSelectionStart();
        int selEnd   = manager.fSyntaxPane.getSelectionEnd();
        
        // get line of selection start and end
        int lineStart = manager.fSyntaxPane.getLineFromPos( selStart );
        int lineEnd = manager.fSyntaxPane.getLineFromPos( selEnd );
        
        // Re-lexes the lines of the current selection and notifies the listeners.
        manager.updateLinesAndFire( lineStart, lineEnd );
        
        
      } catch ( BadLocationException ex ) {
        ex.printStackTrace();
      }
    }
  }


  /**
   * Class JUnitExpose provides a way to get at internal elements of the CmdManager
   * for testing.
   */
  public class JUnitExpose
  {
    /**
     * Get the list of line state handles.
     * @return the list of {@link MState} objects, one more than the number of lines.
     */
    public List getHandles()
    {
      // This returns the live list, so tests see and can change the manager's state.
      return CmdManager.this.fLineHandles;
    }

    /**
     * Get the instance of the {@link SyntaxTextPane} associated with this CmdManager
     * @return the SyntaxTextPane object for this {@link CmdManager} 
     */
    public SyntaxTextPane getPane()
    {
      return CmdManager.this.fSyntaxPane;
    }

    /**
     * Force a ripple through of the line state.
     * @param minLine The minimum (starting) line to force a ripple through of line state. 
     * @param maxLine The line after which the ripple stops at the first line whose state
     * is unchanged.
     * @return int The line number corresponding to where the line state rippled to.
     */    
    public int ripple(int minLine, int maxLine)
    {
      return CmdManager.this.rippleThroughLines(minLine, maxLine);
    }
  }


}
