/*
 * Computes line indentation for M-language source within the editor's formatting framework.
 * indentLine first reads lexer state stored in syntax marks to pick a continuation offset, then
 * findIndent chooses a column. A line that starts with end, else, elseif, catch, case, otherwise
 * or function is aligned with its matching opener, found by scanning tokens backward. Any other
 * line is placed from the previous important token's line, one shift width further per block
 * opened there and one less per block closed. How function bodies indent depends on the
 * formatter's indenting type and on whether the lexer reports the file as new style, which is
 * where one function can be nested in another.
 */
package com.mathworks.widgets.text.mcode;

import javax.swing.text.BadLocationException;

import org.netbeans.editor.BaseDocument;
import org.netbeans.editor.InvalidMarkException;
import org.netbeans.editor.MarkFactory;
import org.netbeans.editor.TokenContextPath;
import org.netbeans.editor.TokenID;
import org.netbeans.editor.TokenItem;
import org.netbeans.editor.Utilities;
import org.netbeans.editor.ext.ExtFormatSupport;
import org.netbeans.editor.ext.FormatTokenPosition;
import org.netbeans.editor.ext.FormatWriter;

/**
 * Gives the editor formatter M-specific comment and whitespace rules plus the indentation
 * calculation, reading the document and formatter through the FormatWriter passed at construction.
 */
public class MFormatSupport extends ExtFormatSupport {

   /**
    * Context path whose tokens count as M code; it is compared by identity, so the scans below
    * ignore tokens of any other path.
    */
   private TokenContextPath tokenContextPath = null;

   /** Create new MFormatSupport. */
   public MFormatSupport(FormatWriter fw) {
      // Defaults to the M token context's own path.
      this(fw, MTokenContext.contextPath);
   }

   public MFormatSupport(FormatWriter fw, TokenContextPath tokenContextPath) {
      super(fw);

      this.tokenContextPath = tokenContextPath;
   }

   public TokenContextPath getTokenContextPath() { 
      return tokenContextPath;
   }

   /**
    * A token is a comment only when it belongs to this support's path and has one of the
    * comment-related IDs, which include the block comment start, body and end pieces.
    */
   public boolean isComment(TokenItem item, int forPosition) {
      TokenID id = item.getTokenID();
     
      return item.getTokenContextPath() == tokenContextPath && 
        (id == MTokenContext.LINE_COMMENT || id == MTokenContext.BLKCOM || 
         id == MTokenContext.BLKEND || id == MTokenContext.BLKSTART      ||
         id == MTokenContext.CPAD       || id == MTokenContext.PRAGMA);
   }

   public TokenID getWhitespaceTokenID() {
      return MTokenContext.WHITESPACE;
   }

   public TokenContextPath getWhitespaceTokenContextPath() {
      return tokenContextPath;
   }

   /**
    * Unlike isComment, this checks against MTokenContext.contextPath itself rather than the field,
    * so only newline, end-of-line and whitespace tokens of that path may be rewritten.
    */
   public boolean canModifyWhitespace(TokenItem token) {
      if (token.getTokenContextPath() == MTokenContext.contextPath) {
         switch (token.getTokenID().getNumericID()) {
         case MTokenContext.NEWLINE_ID:
         case MTokenContext.SEOL_ID:
         case MTokenContext.CEOL_ID:
         case MTokenContext.IEOL_ID:
         case MTokenContext.CWHITE_ID:
         case MTokenContext.WHITESPACE_ID:
            return true;
         }
      }
      return false;
   }
/**
 * Returns the nearest earlier token of this path that opens or closes a block or starts an
 * indented branch. When no such keyword exists it returns the fallback token, so callers can keep
 * stepping back from it; null means nothing important comes before the token.
 */
private TokenItem findStatement(TokenItem token) {
      // nextImportantItem ends up as the earliest important token seen
      // before a block keyword is reached
      TokenItem nextImportantItem = null;

      //start from previous item backward
      TokenItem platform = getPreviousToken(token);
      while(platform!=null) {
          if(platform.getTokenContextPath()==tokenContextPath) {
              if(isStatementBlockStart(
                  platform.getTokenID().getNumericID())||
                 isStatementBlockEnd(
                  platform.getTokenID().getNumericID()  )||
                 isIndentBlockStart(
                  platform.getTokenID().getNumericID() )
                ) {
                    return platform;
                 }
          if(isImportant(platform, 0)) {
              nextImportantItem = platform;
              } 
          }
          platform = platform.getPrevious();
      }
    return nextImportantItem;
  }

  //match an end statement to its start
  private TokenItem findStatementStartForEnd(TokenItem token) {
      // Counts the end keywords passed while stepping back, so inner blocks are skipped. Example
      // for "if a, for i=1:3, x, end, end", starting at the last end: the inner end raises the
      // count to 1, for lowers it to 0, and then if is returned. Branch keywords such as else or
      // case are neither starts nor ends, so they are passed over.
      int seenStatementEndTokens = 0;
      //start from next item backward
      TokenItem platform = token;
      
      while(true) {
	  platform = findStatement(platform);
          // The fallback token from findStatement is neither a start nor an end, so the next step
          // back from it yields null and ends the search.
          if(platform==null)
              return null;
          if(isNonEndTypeToken(platform.getTokenID().getNumericID()))
              continue;
          
          if(isStatementBlockStart(
              platform.getTokenID().getNumericID())  ) {
                  if(seenStatementEndTokens==0)
                      return platform;
                  
                  if(--seenStatementEndTokens<0)
                      return null;
              }
          else if(isStatementBlockEnd(
              platform.getTokenID().getNumericID())) {
              seenStatementEndTokens++;
              }
      }
  }
  /**
   * Rejects any token other than else or elseif, then returns the enclosing opener only if it is
   * an if.
   */
  private TokenItem findIf(TokenItem token) {
      if(token==null ||
       !tokenEquals(token, MTokenContext.ELSE, tokenContextPath) &&
       !tokenEquals(token, MTokenContext.ELSEIF, tokenContextPath))
          throw new IllegalArgumentException("Only accept 'else' or 'elseif'.");
      else
          return findSpecialTokenID(MTokenContext.IF_ID, token);
  }
  /**
   * Rejects any token other than catch, then returns the enclosing opener only if it is a try.
   */
  private TokenItem findTry(TokenItem token) {
      if(token==null ||
       !tokenEquals(token, MTokenContext.CATCH, tokenContextPath) )
          throw new IllegalArgumentException("Only accept 'catch'");
      else
          return findSpecialTokenID(MTokenContext.TRY_ID, token);
  }
  //find the start of the block the input token belongs to and return it
  //if it has the requested numeric id
  private TokenItem findSpecialTokenID(int id_num,TokenItem token) {
         TokenItem ifStart = findStatementStartForEnd(token);
         // If the opener has the wrong kind, such as an if enclosing a case, the result is null
         // rather than that opener.
         if(ifStart!=null && ifStart.getTokenID().getNumericID()
                            ==id_num)
               return ifStart;
         else
         return null;
  }
  /**
   * Accepts function or nested tokens and returns the enclosing opener only when it is a function;
   * this is how a function inside another is detected.
   */
  private TokenItem findFunction(TokenItem token) {
      if(token==null ||
       !tokenEquals(token, MTokenContext.FUNCTION, tokenContextPath)&&
       !tokenEquals(token, MTokenContext.NESTED, tokenContextPath))
          throw new IllegalArgumentException("Only accept 'function' or 'nested.");
      else
         return findSpecialTokenID(MTokenContext.FUNCTION_ID, token);
      }
 
  /**
   * Rejects any token other than case or otherwise, then returns the enclosing opener only if it
   * is a switch.
   */
  private TokenItem findSwitch(TokenItem token) {
      if(token==null ||
       !tokenEquals(token, MTokenContext.CASE, tokenContextPath) &&
       !tokenEquals(token, MTokenContext.OTHERWISE, tokenContextPath)
	                  )
          throw new IllegalArgumentException("Only accept 'case' or 'otherwise'.");
      else
          return findSpecialTokenID(MTokenContext.SWITCH_ID,token);
  }
  /**
   * Any token on a line yields that line's indent: the visual column of its first non-blank
   * character, or the token's own column if no such position is found.
   */
  private int getTokenIndent(TokenItem token) {
	FormatTokenPosition startPos = getPosition(token, 0);
	FormatTokenPosition firstNonWhitespace = findLineFirstNonWhitespace(startPos);
        if(firstNonWhitespace != null)
            startPos = firstNonWhitespace;
	return getVisualColumnOffset(startPos);

  }
  /**
   * When the opener starts its line, that line's column is used. When it follows other code, as in
   * "x = 1; if y", its indent is computed recursively through findIndent with no continuation
   * offset.
   */
  private int getIndentLevelBasedOnPos(TokenItem token) {
        if(findLineFirstNonWhitespace(getPosition(token, 0)).getToken()==token) {
            return getTokenIndent(token); 
        }
        else
         return findIndent(token, 0);
  }
  /**
   * Returns the column for a line whose first token is tokenItem, never below 0. A leading closing
   * or branch keyword is aligned from its matching opener. Anything else, or a keyword whose
   * opener is not found, falls through to the rule below, which is the only path that adds offset.
   */
  private int findIndent(TokenItem tokenItem, int offset) {
        // -1 marks that no keyword rule has applied yet.
        int indentLevel = -1;


        //It is a start token?
	if(tokenItem!=null) {
            TokenID tokenID = tokenItem.getTokenID();
            
            switch(tokenID.getNumericID())
            {
                case MTokenContext.FUNCTION_ID: // function
                    // A nested function sits one shift width right of the function enclosing it.
                    // Under AllFunctionIndent, any other function aligns with the function opener
                    // found before it, if there is one.
                    if(isANestedFunction(tokenItem)) {
                        TokenItem fTokenItem = findFunction(tokenItem);
                        if(fTokenItem!=null)
                            indentLevel = getIndentLevelBasedOnPos(fTokenItem)  
                                      + getShiftWidth();
                    } else if(getFunctionIndentingType().equals(
                                            "AllFunctionIndent")) {
                            TokenItem fTokenItem = findFunction(tokenItem);
                            if(fTokenItem!=null)
                            indentLevel = getIndentLevelBasedOnPos(fTokenItem);
                         }
                break;
                case MTokenContext.END_ID: // end
                    // end lines up with the opener it closes.
                    TokenItem tmptoken = findStatementStartForEnd(tokenItem);
                    if(tmptoken!=null)
                       indentLevel = getIndentLevelBasedOnPos(tmptoken); 
                break;
                case MTokenContext.ELSE_ID:
                case MTokenContext.ELSEIF_ID: // else, elseif
                      TokenItem ifToken = findIf(tokenItem);
                      if(ifToken!=null)
                          indentLevel = getIndentLevelBasedOnPos(ifToken);
                break;
                case MTokenContext.CATCH_ID: // catch
                      TokenItem tryToken = findTry(tokenItem);
                      if(tryToken!=null)
                          indentLevel = getIndentLevelBasedOnPos(tryToken);
                      break;
                case MTokenContext.CASE_ID:
                case MTokenContext.OTHERWISE_ID: // case, otherwise
                      // case and otherwise sit one shift width inside their switch; for example, a
                      // switch at column 4 with shift width 4 puts case at 8.
                      TokenItem switchToken = findSwitch(tokenItem);
                      if(switchToken!=null)
                          indentLevel = getIndentLevelBasedOnPos(switchToken)+getShiftWidth();
                break;
                default:
                break;
	    }
	}

	// Places the line relative to the nearest important token before it.
	if(indentLevel< 0) {            
            TokenItem importantToken = findImportantToken(tokenItem, null, true);
            if(tokenItem==null)
                {
                    //likely that tokenItem is not available because of unterminated
                    //block comment.
                    tokenItem = getLastToken();
                }
            if(importantToken!=null) {
                // tokenPosition is the first non-blank token on the important token's line;
                // comparing the two tells whether that token starts its line.
                FormatTokenPosition tokenPosition = findLineFirstNonWhitespace(getPosition(importantToken, 0));
                //if previous is a end of block
                if(isStatementBlockEnd(importantToken.getTokenID().getNumericID()) &&
                    importantToken==tokenPosition.getToken()) {
                    // A line after a line that starts with end keeps that line's indent.
                    indentLevel = getTokenIndent(importantToken);
                    String indentingType = getFunctionIndentingType();
                    // In the Mixed and Classic styles the end of a nested function sits one shift
                    // width inside its enclosing function, so the next line moves back; Mixed does
                    // this only when that function is not inside another nested one.
                    if(indentingType.equals("MixedFunctionIndent")||
                       indentingType.equals("ClassicFunctionIndent")){
                       //if the ended block is a nested function
                       // move back
                       TokenItem ts = findStatementStartForEnd(tokenPosition.getToken());
                       if(ts !=null && isANestedFunction(ts)) {
                           if(indentingType.equals("ClassicFunctionIndent")||
                                        !isInsideNested(ts))
                           indentLevel -= getShiftWidth();
                      }
                 }
                }
                //if previous is not start or end,
                //like command and expression
                else if(tokenPosition!=null){
                    // Walks back from the previous important token to the first token of its line,
                    // adding one per opener and subtracting one per end that is not first on the
                    // line. Example with shift width 4: a previous line "for i = 1:3" at column 4
                    // gives 4 + 1*4 = 8, while "if x, y = 1; end" gives +1 -1 and stays at 4.
                    int levelChange = 0;
                    TokenItem lastImportantToken = importantToken;
                    String indentingType = getFunctionIndentingType();
                    while(lastImportantToken!=null) {
                       importantToken = lastImportantToken;
                       //if this is a indent block start
                       if(isIndentBlockStart(
                                      importantToken.getTokenID().getNumericID()) ) {
                            // Function bodies are not indented for unnested functions outside
                            // AllFunctionIndent, nor for any function under ClassicFunctionIndent.
                            if(importantToken.getTokenID().getNumericID()==MTokenContext.FUNCTION_ID&&
                               !indentingType.equals("AllFunctionIndent") && 
                               (isANestedFunction(importantToken)==false||
                                indentingType.equals("ClassicFunctionIndent")))
                                   ;//function keyword whose body is not indented
                            else {
                                   // An opener that starts the line counts even when it is a
                                   // branch keyword such as else or case; later on the line, only
                                   // block openers count.
                                   if(importantToken==tokenPosition.getToken())
                                       levelChange++; 
                                   else if(isStatementBlockStart(
                                        (importantToken.getTokenID()).getNumericID())) {
                                      levelChange++;
                                   }
                                }
                               }
                        //if this is an end token
                        else if(isStatementBlockEnd(
                                importantToken.getTokenID().getNumericID())
                                ) {
                                    // An end that starts the line is already reflected in that
                                    // line's own indent, so only ends later on the line close a
                                    // level.
                                    if(importantToken!=tokenPosition.getToken()) {
                                       levelChange--;
                                       //if 'Mixed'
                                       if(getFunctionIndentingType().equals("MixedFunctionIndent")) {
                                          //and if this end is a nested function end
                                          //and it doesn't belong to nested function
                                          //then we shift one more
                                          TokenItem st = findStatementStartForEnd(importantToken);
                                          if(st!=null && isANestedFunction(st) &&
                                             !isInsideNested(st)) {
                                             levelChange--;
                                          }
                                       }
                                    }
                        }
                            // Stepping back stops at the line's first token, and the loop leaves
                            // that token in importantToken for the column computed below.
                            lastImportantToken = findImportantToken(importantToken,
                                                           tokenPosition.getToken(), true);
                    }
                   indentLevel = getTokenIndent(importantToken)+levelChange*getShiftWidth();  
                }
            }
            
            // The continuation offset from indentLine applies only on this path.
            indentLevel += offset;
	}
        // Clamps results such as a negative continuation offset applied to a line at column 0.
        if(indentLevel < 0)
            indentLevel = 0;
	return indentLevel;
   }
   
   /**
    * Derives a continuation offset from the lexer state in syntax marks, passes it with the line's
    * first non-blank token to findIndent, and rewrites the line's leading whitespace. A cpos of -1
    * skips the mark lookup and leaves the offset at 0.
    */
   public FormatTokenPosition indentLine(FormatTokenPosition fpos, int cpos) {
    BaseDocument doc = getFormatWriter().getDocument();
    int continuationLevel = 0;
    int endOffset = 0;
    MarkFactory.SyntaxMark m1=null;
    if(cpos!=-1)
        m1 = Utilities.getLeftSyntaxMark(doc, cpos);

    // First we check if we are currently on a continuation line. If so,
    // then indent according to our continuation indent logic.
    if(m1!=null&&(m1.getStateInfo() != null)&& MLexer.isContinLine(((MSyntax.MStateInfo)m1.getStateInfo()).getStateInfo())) {
	    // If we are on a continuation line, then we indent according to continuation line rules.
	    boolean done = true;
	    // If the mark further left also marks a continuation, this is a second or later
	    // continuation line and gets no extra shift, because findIndent already places it from the
	    // shifted line above. Only the first continuation line gets one shift width, and an
	    // invalid mark leaves 0.
	    try{
	        // check for full matrix
	        MarkFactory.SyntaxMark leftMark = Utilities.getLeftSyntaxMark(doc, m1.getOffset());
	        if (leftMark!=null && leftMark.getLine()>=0 && 
		    MLexer.isContinLine(((MSyntax.MStateInfo)leftMark.getStateInfo()).getStateInfo())) {
		        // not complete, keep looking
		        m1 = leftMark;
    			done = false;
	        }
    		
	        if(m1!=null && done)// no continuation line from level 2 or higher
    		    continuationLevel=getShiftWidth();
            }catch(InvalidMarkException e){
           }
    }
    else if((m1!=null)&&(m1.getStateInfo() != null)&&!MLexer.isContinLine(((MSyntax.MStateInfo)m1.getStateInfo()).getStateInfo())) {

            //move backwards to find out if there is a continuation line with empty lines in it
            //a = [1 2; % 3 4
            //
            //[1 2
            boolean done = false;
            // On a non-continuation line, rows are stepped back one at a time across empty rows. A
            // continuation mark found before any non-empty row means a continued statement has
            // just ended, so the offset is minus one shift width to undo its shift. Exceptions end
            // the search with whatever offset has been set so far.
            try{
                while(done==false) {
	           // Emptiness is tested before m1 moves, so the row just left decides whether the
	           // walk continues.
	           boolean isEmpty = Utilities.isRowEmpty(doc, 
			Utilities.getRowStartFromLineOffset(doc, m1.getLine()));
                   m1 = Utilities.getLeftSyntaxMark(doc, 
			Utilities.getRowStartFromLineOffset(doc, m1.getLine()));

                    if(m1!=null&&(m1.getStateInfo() != null)&&
                        MLexer.isContinLine(((MSyntax.MStateInfo)m1.getStateInfo()).getStateInfo())) {
                            continuationLevel=-getShiftWidth();
                            done = true;
                    }
                    //stop at a non-empty line or when no mark is left
                    else if(isEmpty==false || m1==null)
                            done = true;
                }
            }catch(InvalidMarkException ime){}
            catch(BadLocationException ble) {};//ignore any exception and continue as normal
    }
    // On a blank line the token at fpos is used instead.
    FormatTokenPosition firstNonWhitespace = findLineFirstNonWhitespace(fpos);
    int newOffset;

    if(firstNonWhitespace != null)
         newOffset = findIndent(firstNonWhitespace.getToken(), continuationLevel);
    else
	    newOffset = findIndent(fpos.getToken(), continuationLevel);
    return changeLineIndent(fpos, newOffset);
  }

/**
 * Openers that are closed by a matching end; findStatementStartForEnd pairs ends with these.
 */
private boolean isStatementBlockStart(int tokenNum) {
        // function, if, switch, try and the loop keywords
        if(tokenNum==MTokenContext.FUNCTION_ID||
            tokenNum==MTokenContext.IF_ID||
	    tokenNum==MTokenContext.FOR_ID||
            tokenNum==MTokenContext.TRY_ID||
            tokenNum==MTokenContext.SWITCH_ID||
	    tokenNum==MTokenContext.WHILE_ID)
            return true;
        else
            return false;
  }
  /**
   * Also true for branch keywords, which indent the lines after them but are not closed by an end
   * of their own.
   */
  private boolean isIndentBlockStart(int tokenNum) {
        // else, elseif, catch, case, otherwise
        if(isStatementBlockStart(tokenNum)||
           tokenNum==MTokenContext.ELSE_ID||
           tokenNum==MTokenContext.ELSEIF_ID||
           tokenNum==MTokenContext.CATCH_ID||
           tokenNum==MTokenContext.CASE_ID||
           tokenNum==MTokenContext.OTHERWISE_ID)
            return true;
        else
            return false;
  }
  /**
   * Only end closes a block.
   */
  private boolean isStatementBlockEnd(int tokenNum) {
        if(tokenNum==MTokenContext.END_ID)
            return true;
        else
            return false;
  }
  private boolean isNonEndTypeToken(int tokenNum) {
            return false;
  }
  /**
   * True only for a function keyword in a file the lexer reports as new style, when an enclosing
   * function is found. Each call runs isNewStyle, which re-lexes the last row.
   */
  private boolean isANestedFunction(TokenItem token) {
        if(token.getTokenID().getNumericID()==MTokenContext.FUNCTION_ID && isNewStyle()) {
            //if there is an enclosing function for this function
            TokenItem endToken = findFunction(token);

            if( endToken!=null)
                return true;
        }
        return false;
  }
  //precondition: 'token' is a nested function
  private boolean isInsideNested(TokenItem token) {
        //find the start of the function
        TokenItem startToken = findFunction(token);

        // True when the function enclosing token is itself nested, so token lies at least two
        // functions deep.
        if(startToken!=null && isANestedFunction(startToken))
            return true;
        else
            return false;
  }
  /**
   * Any token not judged whitespace at pos counts as important.
   */
  public boolean isImportant(TokenItem ti, int pos) {
      return !isWhitespace(ti,pos);
  }
  /**
   * Callers compare this string with AllFunctionIndent, MixedFunctionIndent and
   * ClassicFunctionIndent; the writer's formatter must be an MFormatter or the cast fails.
   */
  private String getFunctionIndentingType() {
        return ((MFormatter)
           getFormatWriter().getFormatter()).getFunctionIndentingType();
  }

    /**
     * Decides from the lexer state at the end of the document: it re-tokenizes the last row from
     * the state stored in the syntax mark before the final character, then asks MLexer whether the
     * resulting state is new style. An empty document or a missing mark gives false.
     */
    private boolean isNewStyle()
    {
	BaseDocument doc = getFormatWriter().getDocument();
	
	int endOffset = doc.getLength();
        if(endOffset==0)
            return false;

	MarkFactory.SyntaxMark m = Utilities.getLeftSyntaxMark(doc, endOffset-1);

	if(m==null)
            return false;

	// gets the state at the end of the line;
	try {
	    int startOffset = Utilities.getRowStart(doc,endOffset-1);
	    char text[] = doc.getText(startOffset,endOffset-startOffset).toCharArray();
	    return 
		MLexer.isNewStyle(
		    MLexer.tokenizeLines(
		       ((MSyntax.MStateInfo)m.getStateInfo()).getStateInfo(), 
		       text, 
		       0, 
		       endOffset-startOffset).getNewState());

	}catch(BadLocationException ble) {
	    // A bad location is printed to standard error and treated as not new style.
	    ble.printStackTrace();
	    return false;
	}
	
    }
}
