package com.mathworks.ide.widgets;

import com.mathworks.mwt.text.MWStyle;
import com.mathworks.mwt.text.MWTextModel;

import java.awt.Color;
import java.util.ResourceBundle;

/** Defines the interface to a syntax highlighter.
 *  <p>
 */
public interface Highlighter {

// Categories.
  //
  public static final int TEXT =           0;
  public static final int KEYWORD =        1;
  public static final int COMMENT =        2;
  public static final int STRING =         3;
  public static final int UNTERM_STRING =  4;
  public static final int SYSTEM =         5;
  public static final int ERROR =          6;

  /**
   * Must stay one more than the largest category constant. MHighlighter.getStyle(int) uses it as
   * the upper bound.
   */
  public static final int NUM_CATEGORIES = 7;

  static final ResourceBundle sRes = ResourceBundle.getBundle("com.mathworks.ide.widgets.resources.RES_Widgets");

  /**
   * Indexed by the category constants, so CATEGORIES[KEYWORD] is "Keywords". The order must match
   * the constants. These exact strings are the names that HighlighterSupport.indexFromCategory
   * accepts, so renaming one changes which names getStyle(String) and setStyle accept.
   */
  public static final String[] CATEGORIES = {
      "Text", "Keywords", "Comments", "Strings", "Unterminated strings",
      "System commands", "Errors"
  };


  // Obtain default values for these guys.
  public static final Color purple = new Color(160, 32, 240);
  /**
   * Base colours for PALETTE, which also uses their darker() variants.
   */
  public static final Color green =  new Color(34, 139, 34);
  /**
   * A pool of 19 styles picked by position. MHighlighter's defaults refer to indexes here, so
   * inserting or reordering entries changes the default colours.
   */
  public static final MWStyle[] PALETTE = {
    new MWStyle(true), new MWStyle(Color.red),        new MWStyle(Color.orange),
    new MWStyle(Color.yellow), new MWStyle(green),    new MWStyle(Color.cyan),
    new MWStyle(Color.blue),   new MWStyle(purple),   new MWStyle(Color.red.darker()),
    new MWStyle(Color.orange.darker()), new MWStyle(Color.yellow.darker()),
    new MWStyle(green.darker()),           new MWStyle(Color.cyan.darker()),
    new MWStyle(Color.blue.darker()),      new MWStyle(purple.darker()),
    new MWStyle(Color.black),              new MWStyle(Color.gray),
    new MWStyle(Color.lightGray),          new MWStyle(Color.white)
  };



// SETTINGS.



  /** Returns the 7 categories.
   */
  public String[] getCategories();


  /** Returns the 7 styles for the categories.
   */
  public MWStyle[] getStyles();


  /** Returns the default 7 styles.
   */
  public MWStyle[] getDefaultStyles();


  /** Returns the style for the category at <i>index</i>.
   */
  public MWStyle getStyle(int index);


  /** Returns the style for the specified category.
   */
  public MWStyle getStyle(String category);


  /** Sets the style for the specified category.
   */
  public void setStyle(String category, MWStyle style);


  /** Sets the styles for all categories.  The array should be the same size and correspond
   *  in order to the array returned by getCategories().  Providing an array of a different size
   *  will result in an IllegalArgumentException.
   */
  public void setStyles(MWStyle[] s);


  /** Sets the default text style used for plain text tokens.
   */
  public void setTextStyle(MWStyle s);


  /** Swaps out the existing styles for the categories for the specified ones and returns
   *  the current ones.  If the styles are invalid, no action is performed and a null array
   *  is returned.
   */
   public MWStyle[] swapHighlightStyles(MWStyle[] styles);


  /** Swaps out the existing text style and returns the existing one.
   */
   public MWStyle swapTextStyle(MWStyle style);


// SCANNING.



  /** Creates a new state.  This will be a bogus state that can be used as
   *  <i>curr</i> and <i>next</i> in the call to <tt>getNextToken()</tt>.
   */
   public HighlighterState createState();


  /** Creates a new state initialized with the given text.  The text will be scanned
   *  beginning at <i>start</i> up to <i>end</i>.
   */
   public HighlighterState createState(char[] buf, int start, int end);


  /** Finds the next token beginning from the given state <i>curr</i>.  The results
   *  will be written into the given <i>next</i> state.
   */
  public void getNextToken(HighlighterState curr, HighlighterToken tk, HighlighterState next);



// HIGHLIGHTING.



  /** Highlights the given model.  The region specified will be highlighted
   *  inclusive, i.e &lt;endLine&gt; will be highlighted as well.
   */
   public void highlight(MWTextModel model, int startLine, int endLine);


  /** Highlights the given range of the model.
   */
   public void highlightRange(MWTextModel model, int startPos, int endPos);
}
