package com.mathworks.ide.widgets;

import com.mathworks.mwt.text.MWStyle;
import com.mathworks.mwt.text.MWTextModel;

import java.util.Hashtable;

/** Contains helpful static functions to go with Highlighter.
 *  <p> 
 */
class HighlighterSupport {
  /**
   * Maps each CATEGORIES name to its index, filled once when the class loads.
   */
  private static Hashtable sIndexFromCategory = new Hashtable();

  static {
    for (int i=0; i < Highlighter.CATEGORIES.length; i++) {
      sIndexFromCategory.put(Highlighter.CATEGORIES[i], new Integer(i));
    }
  }

  /** Apply default highlighting to the given model from the given lines.
   *  The region specified will be highlighted inclusive.
   */
  public static void highlight(Highlighter h, MWTextModel model, int startLine, 
    int endLine) 
  {
    int startPos, endPos;

    // A null highlighter is a silent no-op, checked before the line range is validated.
    if (h == null) return;

    if (startLine > endLine) throw new IllegalArgumentException("startLine > endLine");

    // Do the range.
    startPos = model.getLineStart(startLine);
    // Inclusive of endLine, but the end-of-line characters of endLine are left unstyled.
    endPos = model.getLineEndNoEOL(endLine);

    highlightRange(h, model, startPos, endPos);
  }

  /** Highlights the given range of the model, token by token.
  */
  public static void highlightRange(Highlighter h, MWTextModel model, int startPos, int endPos) {

    char[] buf;
    int index;
    MWStyle lastStyle = null;
    boolean first = true;
    HighlighterState curr, next, temp;
    HighlighterToken tk;
    MWStyle style;

    if (h == null) return;

    if (startPos > endPos) throw new IllegalArgumentException("startPos > endPos");

    // Return real quick on zero length ranges.
    if (startPos == endPos) return;

    // Extract the necessary variables.
    buf = model.getRawCharBuf();
    // The first run is styled from startPos even if the first token starts later.
    index = startPos;

    // Setup.
    curr = h.createState(buf, startPos, endPos);
    next = h.createState();
    tk = new HighlighterToken();

    while (true) {
      // Get the next token.
      h.getNextToken(curr, tk, next);

      // Remember what style we have now.
      style = tk.getStyle();

      // Handle it differently the first time through.
      if (first) {
        // Runs of tokens with the same style are merged. The comparison is by reference, not
        // equals. For example, tokens [0,3) s1, [3,5) s1 and [5,9) s2 ending at EOF give
        // setStyle(0,5,s1), then setStyle(5,9,s2).
        lastStyle = style;
        first = false;
      } else if (style != lastStyle) {
        model.setStyle(index, tk.getStart(), lastStyle);
        index = tk.getStart();
        lastStyle = style;
      }

      // If the next token is an EOF token we are done.  Set the last style up to
      // the end of the token and return.
      if (next.isAtEndOfFile()) {
        // The loop ends only when the scanner reports end of file.
        model.setStyle(index, tk.getEnd(), lastStyle);
        break;

      // Swap states now.
      } else {
        // The two state objects are reused alternately, so no state is allocated per token.
        temp = curr;
        curr = next;
        next = temp;
      }
    }
  }

  /** Returns the index for the category name.
   */
  public static int indexFromCategory(String categoryName) {
    // Lookup is exact and case-sensitive. A null name makes Hashtable throw NullPointerException.
    Integer i = (Integer)sIndexFromCategory.get(categoryName);

    if (i == null) return -1;
    else return i.intValue();
  }
}
