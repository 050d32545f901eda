/*
 * Supplies default settings for the M editor: brace matching, word matching, abbreviation reset
 * and function indenting type. Its token coloring initializer maps each M token category to a
 * color read from the editor preferences. Printing colors are handed off to a shared evaluator.
 */
package com.mathworks.widgets.text.mcode;

import com.mathworks.widgets.STPPrefsManager;
import com.mathworks.widgets.text.EditorPrefsAccessor;
import com.mathworks.widgets.text.MWSettingsDefaults;

import org.netbeans.editor.Acceptor;
import org.netbeans.editor.AcceptorFactory;
import org.netbeans.editor.Coloring;
import org.netbeans.editor.Settings;
import org.netbeans.editor.SettingsDefaults;
import org.netbeans.editor.SettingsUtil;
import org.netbeans.editor.TokenCategory;
import org.netbeans.editor.TokenContextPath;

public class MSettingsDefaults extends MWSettingsDefaults {

  public static final Boolean defaultCaretSimpleMatchBrace = Boolean.FALSE;
  public static final Boolean defaultHighlightMatchingBracket = Boolean.TRUE;
  public static final Acceptor defaultAbbrevResetAcceptor = AcceptorFactory.NON_JAVA_IDENTIFIER;
  public static final Boolean defaultWordMatchMatchCase = Boolean.TRUE;
  /**
   * This is read from the editor preferences once, when the class is initialized, not at each
   * lookup.
   */
  public static final String defaultFunctionIndentingType = EditorPrefsAccessor.getMFunctionIndentMode();
  public static final String defaultWordMatchStaticWords = "Exception IntrospectionException FileNotFoundException "
    + "IOException ArrayIndexOutOfBoundsException ClassCastException ClassNotFoundException "
    + "CloneNotSupportedException NullPointerException NumberFormatException SQLException "
    + "IllegalAccessException IllegalArgumentException";

  
  public static class MTokenColoringInitializer extends SettingsUtil.TokenColoringInitializer {
    
    /**
     * Obtained once per initializer instance, then returned unchanged for every printing lookup.
     */
    Settings.Evaluator printingEvaluator = STPPrefsManager.getPrintColoringEvaluator();

    public MTokenColoringInitializer() {
      super(MTokenContext.context);
    }

    /**
     * For screen display, each colored category takes its foreground color from the preferences.
     * When M syntax highlighting is off, every one of them falls back to the empty coloring.
     */
    public Object getTokenColoring(TokenContextPath contextPath,
      TokenCategory tokenCategory, boolean printingSet) {

      if (!printingSet) {

        switch (tokenCategory.getNumericID()) {

          // These plain-text categories never get a color, whatever the highlighting setting.
          case MTokenContext.IDENTIFIER_ID:
          case MTokenContext.NEWLINE_ID:
          case MTokenContext.CWHITE_ID:
          case MTokenContext.WHITESPACE_ID:
          case MTokenContext.OPERATORS_ID:
            return SettingsDefaults.emptyColoring;

          case MTokenContext.STRING_LITERAL_ID:
            if (!EditorPrefsAccessor.isMSyntaxHighlightingEnabled()) return(SettingsDefaults.emptyColoring);
            return new Coloring(null,EditorPrefsAccessor.getStringColor(),null);

          case MTokenContext.LINE_COMMENT_ID:
          case MTokenContext.BLKSTART_ID:
          case MTokenContext.BLKCOM_ID:
          case MTokenContext.BLKEND_ID:
          case MTokenContext.CPAD_ID:
          case MTokenContext.PRAGMA_ID:
            if (!EditorPrefsAccessor.isMSyntaxHighlightingEnabled()) return(SettingsDefaults.emptyColoring);
            return new Coloring(null,EditorPrefsAccessor.getCommentColor(),null);

          case MTokenContext.BADCHAR_ID:
            if (!EditorPrefsAccessor.isMSyntaxHighlightingEnabled()) return(SettingsDefaults.emptyColoring);
            return new Coloring(null,EditorPrefsAccessor.getErrorsColor(),null);

          // Error tokens share the keyword color; the errors color is used only for BADCHAR.
          case MTokenContext.KEYWORDS_ID:
          case MTokenContext.ERRORS_ID:
            if (!EditorPrefsAccessor.isMSyntaxHighlightingEnabled()) return(SettingsDefaults.emptyColoring);
            return new Coloring(null,EditorPrefsAccessor.getKeywordsColor(),null);

          // Numbers stay uncolored even when highlighting is on.
          case MTokenContext.NUMERIC_LITERALS_ID:
            return SettingsDefaults.emptyColoring;

          case MTokenContext.INCOMPLETE_STRINGS_ID:  // string interrupted by end of line
            if (!EditorPrefsAccessor.isMSyntaxHighlightingEnabled()) return(SettingsDefaults.emptyColoring);
            return new Coloring(null,EditorPrefsAccessor.getIncompleteStringColor(),null);

          case MTokenContext.SYSTEM_COMMAND_ID:
            if (!EditorPrefsAccessor.isMSyntaxHighlightingEnabled()) return(SettingsDefaults.emptyColoring);
            return new Coloring(null,EditorPrefsAccessor.getSystemColor(),null);
             
          }
      } 
      else { // printing set - use printEvaluator
        // One evaluator serves every category when printing, so print colors are chosen there
        // rather than in this switch.
        return printingEvaluator;
      }
    // Reached only for a screen category not listed above; null means this initializer gives it no
    // coloring.
    return null;
    }
  }

}
