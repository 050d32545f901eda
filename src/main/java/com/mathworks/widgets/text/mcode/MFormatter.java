/*
 * Hooks M-language indenting into the NetBeans editor formatter. initFormatLayers builds the layer
 * stack: a StripEndWhitespaceLayer, then a BlockLayer or an MLayer chosen from the kit's
 * indenting-type setting. A later change to that setting swaps the indenting layer through
 * setFormattingType. On each keystroke, getReformatBlock checks whether the text just typed
 * completes a keyword such as end or else that begins its line, and returns that range for
 * re-indenting.
 */
package com.mathworks.widgets.text.mcode;

import com.mathworks.widgets.text.BlockFormatLayer;
import com.mathworks.widgets.text.BlockFormatSupport;
import com.mathworks.widgets.text.SmartFormatter;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

import org.netbeans.editor.BaseDocument;
import org.netbeans.editor.Settings;
import org.netbeans.editor.SettingsChangeEvent;
import org.netbeans.editor.SettingsUtil;
import org.netbeans.editor.Syntax;
import org.netbeans.editor.TokenID;
import org.netbeans.editor.Utilities;
import org.netbeans.editor.ext.AbstractFormatLayer;
import org.netbeans.editor.ext.ExtFormatter;
import org.netbeans.editor.ext.FormatSupport;
import org.netbeans.editor.ext.FormatTokenPosition;
import org.netbeans.editor.ext.FormatWriter;

/** 
* Formatter for the M syntax. Does smart indenting and
* formatting.
* If the "indenting-type" setting of the kit class is "BlockIndent"
* then BlockLayer is used. Otherwise MLayer is used.
*
*/
public class MFormatter extends ExtFormatter implements SmartFormatter {
 /** can be "NoIndent", "BlockIndent", or "SmartIndent" */
    private String fFormattingType;

    /** can be "ClassicFunctionIndent", "MixedFunctionIndent" or "AllFunctionIndent" */
    private String fFunctionIndentingType;

    static final String CLASSIC_FUNCTION_INDENT = "ClassicFunctionIndent";
    static final String MIXED_FUNCTION_INDENT = "MixedFunctionIndent";
    static final String ALL_FUNCTION_INDENT = "AllFunctionIndent";    
    
/** Construct the formatter for the given
    * kit class
    */
    public MFormatter(Class kitClass) {
        super(kitClass);
    }


 /** Check whether this formatter accepts the given syntax
    * to do syntax dependent formatting.
    */
    protected boolean acceptSyntax(Syntax syntax) {
        // Syntax-dependent formatting is done only for MSyntax; any other Syntax, or null, is
        // rejected.
        return (syntax instanceof MSyntax);
    }

    /**
     * BlockIndent replaces the layer named m-layer with a BlockLayer, and SmartIndent replaces
     * block-indent-layer with an MLayer. NoIndent or any other value only updates the field and
     * leaves the current layers in place.
     */
    public void setFormattingType(String type){
			fFormattingType = type;
			if ( "BlockIndent".equals(fFormattingType) ) {
				replaceFormatLayer("m-layer",new BlockLayer(this));
			}
			else if ( "SmartIndent".equals(fFormattingType) ){
				replaceFormatLayer("block-indent-layer",new MLayer(this));
			}
        }

    public String getFormattingType(){
			return fFormattingType;
		}

  String getFunctionIndentingType(){
    return fFunctionIndentingType;
  }
  
    /** Notification about change of the settings
    * for this formatter.
    */
    public void settingsChange(SettingsChangeEvent evt) {
        super.settingsChange(evt);
        // A null event, or one with no setting name, gets only the superclass handling.
        String settingName = (evt != null) ? evt.getSettingName() : null;
        if (settingName != null) {
            if (settingName.equals("indenting-type") ) {
                Class kitClass = getKitClass();
                // The new mode is read back from the kit settings rather than from the event; a
                // null result leaves the mode and the layers unchanged.
                String indentType = SettingsUtil.getString(kitClass, settingName, null);
                if (indentType != null) {
                    setFormattingType(indentType);
                }
            }
            if (settingName.equals("function-indenting-type")) {
      
              // This value comes straight from the event and is stored even when it is null.
              String fnName = (String)evt.getNewValue();
              fFunctionIndentingType = fnName;
            }
        }
    }

  public boolean isSimple() {
    // True only for NoIndent; a null formatting type does not count as simple.
    return "NoIndent".equals(fFormattingType);
  }
  /**
   * Returns {start, end} for a keyword that begins its line and ends at the caret; otherwise the
   * superclass decides. Example: type a space after "end" at row start r, so the caret is at r+4.
   * The walk-back sets pos to r+3 and typedText to "d", and the second attempt matches because r+3
   * == pos, giving {r, r+3}.
   */
  public int[] getReformatBlock(JTextComponent target,String typedText){
    int ret[] = null;
		BaseDocument doc = Utilities.getDocument(target);	
		int pos = target.getCaret().getDot();
		int nonEmptyPos = -1;
    if (doc == null) return ret;
    // see if we are at a newline. 
    // if we are at the first column, do nothing, 
    // otherwise, get the first non-white position
    try {
      // When a single Enter is typed on a row that is not blank, one past the caret is remembered
      // so the range can be widened later; on a BadLocationException nonEmptyPos stays -1.
      if ( typedText.length() == 1 && typedText.charAt(0) == '\n'&& !Utilities.isRowWhite(doc,pos) ){
        nonEmptyPos = pos + 1;
      }
    } catch(BadLocationException e) {
    }
    // The first attempt tests typedText as the last letter of a keyword. If nothing matches, pos
    // and typedText move back to an earlier character and the same tests run once more.
    for(int attempt = 0; attempt <= 1; attempt++){
      if ("e".equals(typedText)){
        try {
          int rowStart = Utilities.getRowFirstNonWhite(doc,pos);
          // A match needs the keyword to start at the row's first non-blank character and to end
          // exactly at pos, so in "xend" the word end does not match.
          if (rowStart >= 0 && rowStart+4 == pos && ("else".equals(doc.getText(rowStart,4)) || "case".equals(doc.getText(rowStart,4)))){
            ret = new int[]{ rowStart,rowStart + 4};
          }
          else if (rowStart >= 0 && rowStart+9 == pos && "otherwise".equals(doc.getText(rowStart,9))){
             ret = new int[]{ rowStart,rowStart + 9};
          }
        } catch(BadLocationException e){
        }   
      }
      else if ("h".equals(typedText)){
        try {
          int rowStart = Utilities.getRowFirstNonWhite(doc,pos);
          if (rowStart >= 0 && rowStart+5 == pos && "catch".equals(doc.getText(rowStart,5))){
            ret = new int[]{ rowStart,rowStart + 5};
          }
        }catch(BadLocationException e){
        }
      }
      else if ("d".equals(typedText)){
        try {
          int rowStart = Utilities.getRowFirstNonWhite(doc,pos);
          if (rowStart >= 0 && rowStart+3 == pos && "end".equals(doc.getText(rowStart,3))){
            ret = new int[]{ rowStart,rowStart + 3};
          }
        }catch(BadLocationException e){
        }
      }
      else if ("f".equals(typedText)){
        try {
          int rowStart = Utilities.getRowFirstNonWhite(doc,pos);
          if (rowStart >= 0 && rowStart+6 == pos && "elseif".equals(doc.getText(rowStart,6))){
            ret = new int[]{ rowStart,rowStart + 6};
          }
        }catch(BadLocationException e){
        }
      }
      else if ("n".equals(typedText)){
        try {
          int rowStart = Utilities.getRowFirstNonWhite(doc,pos);
          if (rowStart >= 0 && rowStart+8 == pos && "function".equals(doc.getText(rowStart,8))){
            ret = new int[]{ rowStart,rowStart + 8};
          }
        }catch(BadLocationException e){
        }
      }	

      if (attempt != 0) continue;

      try {
        if (ret != null || typedText.length()!=1) break;
        
        char c = typedText.charAt(0);
        // if we typed a whitespace, we have to try and see if something before the caret requires formatting
        // if we didn't type a whitespace, then what is before the caret should be the same as what we typed in
        if (doc.isWhitespace(c)){
          // Steps back over typed whitespace. The pos > 1 guard keeps pos-1 inside the document,
          // and typedText becomes the character before pos.
          while(doc.isWhitespace(c) && pos > 1){ 
            pos--;
            c = doc.getChars(pos-1,1)[0];
            typedText = String.valueOf(c);
          }
        }
        else {
          // If the typed character is already just before the caret, step back past it and test
          // the character before that; at pos <= 1 there is nothing earlier, so the search stops.
          // Otherwise the character before the caret is tested as it is.
          if (pos <= 0 || doc.getText(pos-1,1).equals(typedText)){
            if (pos > 1){
              pos--;
              typedText = String.valueOf(doc.getChars(pos-1,1)[0]);
            }
            else break;
          }
          else {
            typedText = String.valueOf(doc.getChars(pos-1,1)[0]);
          }
        }
      }
      catch(BadLocationException e){
        break;
      }
    }

  // The superclass receives typedText as it stands after any walk-back above.
  if (ret == null) return super.getReformatBlock(target, typedText);
  else {
    // After an Enter, the end is widened to nonEmptyPos so the reformat reaches past the caret; a
    // value of -1 never shrinks the range.
    ret[1] = Math.max(ret[1],nonEmptyPos);
    return ret;
  }
}
  
 /** Initialize appropriate format layers
     * for this formatter.
     */
    protected void initFormatLayers() {
        addFormatLayer(new StripEndWhitespaceLayer(this)); 
        Class kitClass = getKitClass();
        String indentType = SettingsUtil.getString(kitClass, "indenting-type", null);
        if ( indentType != null) {
					fFormattingType = indentType;
				}
				else {
					// With no indenting-type setting the mode defaults to SmartIndent. NoIndent
					// also gets MLayer here, because only BlockIndent selects BlockLayer.
					fFormattingType = "SmartIndent";
				}
			if( fFormattingType.equals("BlockIndent") ){
				addFormatLayer(new BlockLayer(this));
			}
			else {
				addFormatLayer(new MLayer(this));
			}

      // This is read with no default, so it may be null until a function-indenting-type change
      // arrives.
      fFunctionIndentingType = (String)Settings.getValue(kitClass, "function-indenting-type");
    } 

    public FormatSupport createFormatSupport(FormatWriter fw) {
        return new MFormatSupport(fw);
    }
    

/**
 * Removes trailing whitespace token by token through the text, except in indent-only passes.
 */
public static class StripEndWhitespaceLayer extends AbstractFormatLayer {

  private final MFormatter formatter;

   public StripEndWhitespaceLayer(MFormatter formatter){
      super("m-strip-whitespace-at-line-end");    // NOI18N
      this.formatter = formatter;
   }

   protected FormatSupport createFormatSupport(FormatWriter fw) {
      return new MFormatSupport(fw);
   }

 public void format(FormatWriter fw){
      MFormatSupport fs;
      FormatTokenPosition ftp;
      FormatTokenPosition prev;

      fs = (MFormatSupport)createFormatSupport(fw);
      ftp = fs.getFormatStartPosition();
      if (!fs.isIndentOnly()){   // Only format all the lines if not in indent-only mode
          while(ftp.getToken()!=null){
              prev = ftp;
              ftp = fs.removeLineEndWhitespace(ftp); // now strip if we can
              // advance to next token if replacement made
              if (ftp.getToken() != null) {
                  ftp = fs.getNextPosition(ftp); // go to the next token
              }
              // If stripping and stepping left the position unchanged, no progress is possible, so
              // the pass ends instead of looping forever.
              if (prev.equals(ftp)){
                  return; // we must be at the end of the doc
              }
          }
       }
   }

}   

/**
 * In an indent-only pass, re-indents only the line at the writer offset; otherwise indents each
 * line from there onward that has non-whitespace text.
 */
public static class MLayer extends AbstractFormatLayer {

  public static final String sName = "m-layer";
  private final MFormatter formatter;

   public MLayer(MFormatter formatter) {
      super("m-layer");    // NOI18N
      this.formatter = formatter;
   }

    protected FormatSupport createFormatSupport(FormatWriter fw) {
        return new MFormatSupport(fw);
    }


    public void format(FormatWriter fw) {

			MFormatSupport fs;
			FormatTokenPosition ftp;
      FormatTokenPosition ftpEOL;
			int writerOffset;

      try {
        fs = (MFormatSupport)createFormatSupport(fw);
        ftp = fs.getFormatStartPosition();
        writerOffset = fw.getOffset();

        if (fs.isIndentOnly()){
         fs.indentLine(ftp,writerOffset);
				}
        else {
          int currentLineOffset = -1;
          try {
          // This line index moves forward together with ftp and is turned back into a row start
          // offset for each indentLine call.
          currentLineOffset = Utilities.getLineOffset(fw.getDocument(),writerOffset);
          while(ftp!=null) {
            fs.indentLine(ftp,writerOffset);
            ftpEOL = fs.findLineEnd(ftp);
            if (ftpEOL != null && ftpEOL.getToken() != null){
              ftp = fs.getNextPosition(ftpEOL,Position.Bias.Forward);		
              // No forward progress from the line end means the last line has been reached.
              if (ftp == ftpEOL) break;
            } 
            else { // we reached the end of the doc
              break;
            }
            if (ftp != null && ftp.getToken()!=null) {
              currentLineOffset++;
              // skip the lines that hold only whitespace
              while (fs.findLineFirstNonWhitespace(ftp) == null) {
                currentLineOffset++;
                ftp = fs.getNextPosition(ftp,Position.Bias.Forward);
                if (null == ftp) break;
              }
              writerOffset = Utilities.getRowStartFromLineOffset(fw.getDocument(),currentLineOffset);
            } 
            else { // we reached the end of the doc
              break;
            }
          } //while
          } catch (BadLocationException e) {
            // A bad offset ends the pass without raising an error.
            return;
          }
				} //else
        } catch (IllegalStateException ise){
          return;
        }
			} // format

}
 /**
  * Delegates block indenting to BlockFormatSupport over the M token context and tells it that
  * MTokenContext.WHITESPACE is the whitespace token.
  */
 public static class BlockLayer extends BlockFormatLayer {

   private final MFormatter formatter;

   public BlockLayer(MFormatter formatter){
      this.formatter = formatter;
   }

    protected FormatSupport createFormatSupport(FormatWriter fw) {
      return new BlockFormatSupport(fw,MTokenContext.contextPath){ 

        public TokenID getWhitespaceTokenID() {
   
         return MTokenContext.WHITESPACE;

         }

      };
    }

 }

}
