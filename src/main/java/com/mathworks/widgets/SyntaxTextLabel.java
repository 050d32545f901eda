package com.mathworks.widgets;

import com.mathworks.mwswing.MJLabel;
import com.mathworks.services.ColorPrefs;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * SyntaxTextLabel provides a simple interface for coloring labels and panel titles
 *
 * For example:
 *               "f(x)=mean(x); function y=f^2"
 *
 * @see MJLabel
 */
public class SyntaxTextLabel extends MJLabel {
    /**
     * The style code chooses the tokenizer. PLAIN_STYLE, or any other value, gives no tokens and
     * paints in one color.
     */
    public static final int PLAIN_STYLE=-1;
    public static final int M_STYLE=0;
    public static final int JAVA_STYLE=1;
    public static final int C_STYLE=2;
    public static final int HTML_STYLE=3;

  private int fLabelType=PLAIN_STYLE;
    /**
     * Either null or {int[] offsets, String[] color names}, as built by getStringTokens.
     */
    private Object[] fTokens=null;
    private boolean fSelected=false;
    private ColoredBasicLabelUI fMyUI;
    private boolean fUnderlined=false;

  /**
   * Constructs a SyntaxTextLabel of the specified syntax type
   *
   * @param labelType int type of the label desired
   */
  public SyntaxTextLabel(int labelType) {
        super();
    fLabelType=labelType;
        // Each label owns its UI instance, which records where the text was last painted for
        // getCharAtPosition.
        fMyUI = new ColoredBasicLabelUI(this);
    setUI(fMyUI);
  }


  /**
   * Creates an instance of a SyntaxTextLabel of the specified syntax. This constructor
   * sets the labels text and style information.
   * @param text String string to set the Syntax label to
   * @param labelType int type of the label desired
   */
  public SyntaxTextLabel(String text,int labelType) {
    super(text);
    // The fTokens initializer clears the tokens built while super(text) ran, so they are rebuilt
    // here for this style.
    setSyntaxType(labelType);
    fMyUI = new ColoredBasicLabelUI(this);
    setUI(fMyUI);
  }


  /**
   * sets the syntax type for this label
   *
   * @param labelType int type of the label desired
   */
  public void setSyntaxType(int labelType) {
    fLabelType=labelType;
        // Re-tokenizes the current text, since offsets and colors depend on the style.
        fTokens=getStringTokens(getText());
  }

  /**
   * Set to true if the label should be underlined.
   */
  public void setUnderlined(boolean underlined) {
    fUnderlined = underlined;
  }


  /**
   * gets the token offsets for loading into the labels tokens field
   *
   */
    private Object[] getStringTokens(String s) {

        // Returns null for styles without a tokenizer, or when tokenize returns null. s must not
        // be null.
        Tokenizer tok=null;

        // Pick the tokenizer for the label type
        if  (fLabelType==M_STYLE){
            tok=TokenizerFactory.getMTokenizer();
        }
        else if(fLabelType==C_STYLE){
            tok=TokenizerFactory.getCTokenizer();
        }
        else if (fLabelType==JAVA_STYLE){
            tok=TokenizerFactory.getJavaTokenizer();
        }
        else if (fLabelType==HTML_STYLE){
            tok=TokenizerFactory.getHTMLTokenizer();
        }

        // if tokenizing was successful
        if (tok!=null)
        {
            int[] newOffsets;
            String[] newColors;
            Tokenizer.TokenInfo[] tokens=tok.tokenize(s.
                    toCharArray());
            if (tokens != null) {
                // create arrays of offsets and colors for initializing labels tokens
                newOffsets = new int[tokens.length];
                newColors = new String[tokens.length];
                for (int i = 0; i < tokens.length; i++) {
                    newOffsets[i] = tokens[i].getOffset();
                    // A null color becomes a null name, which is painted with the preference text
                    // color.
                    if (tokens[i].getColor() == null)
                        newColors[i] = null;
                    else {
                        newColors[i] = tokens[i].getColorName();
                    }
                }

                return new Object[]{newOffsets, newColors};
            }
        }
        return null;
    }

  /**
   * if this label is selected then use plain text
   * @param isSelected boolean
   */
  public void setSelected(boolean isSelected) {
    fSelected=isSelected;
  }



  /**
   * Sets the text to be displayed by the label and updates its syntax tokens.
   * A null string is treated as empty.
   * @param s String to be set to the label.
   */
  public void setText(String s) {
        // getStringTokens calls toCharArray, so null must become "" first.
        if (s == null){
      s = "";
        }

        fTokens=getStringTokens(s);
        super.setText(s);
    }

        /**
   * Get the character at the specified pixel coordinates
   *
   * @param x X coordinate
   * @param y Y coordinate
   *
   * @return Character at coordinates, or null if there is none
   */
  public String getCharAtPosition(int x, int y) {

        // Walks right from the x where the text was last painted, adding character widths until x
        // is passed. Example: text painted at 10 with widths of 7 and x of 20, "a" ends at 17 and
        // "b" at 24, so "b" is returned. Points left of the text give the first character. Empty
        // text, or points past the end, give null. Before any paint the origin is 0.
        FontMetrics fontMetrics=getFontMetrics(getFont());

        Point p = fMyUI.getPosition();
        String t = this.getText();
        int mid, max;
        int min, px;
        int nchars;

        min = 0;
        mid = 0;
        px = p.x;
        nchars = t.length();
        max = px + fontMetrics.stringWidth(t);
        while (min != -1 && px < max) {
            px += fontMetrics.charWidth(t.charAt(mid));
            if (px > x) {
                min = -1;
            } else mid++;
            if (px > max) {
                mid = -1;
                min = -1;
            }
        }
        if (mid != -1 &&
            mid < nchars)
            return t.substring(mid, mid + 1);
    else return null;
  }

    private static class ColoredBasicLabelUI extends BasicLabelUI{
        private int fX,fY;
        private final SyntaxTextLabel syntaxLabel;

        private ColoredBasicLabelUI(SyntaxTextLabel syntaxTextLabel) {
            super();
            syntaxLabel = syntaxTextLabel;
        }

        public Point getPosition(){
            return new Point(fX,fY);
        }

        protected void paintEnabledText(JLabel jlabel,
                                        Graphics g,
                                        String s,
                                        int x,
                                        int y) {
            // Stored for getCharAtPosition; only enabled-text painting updates it.
            this.fX=x;
            this.fY=y;
            int mnemIndex = jlabel.getDisplayedMnemonicIndex();

            g.setColor(jlabel.getForeground());


            // Selected labels, and labels without tokens, paint in the foreground color in one
            // run.
            if (syntaxLabel.fTokens!=null && ((int[])syntaxLabel.fTokens[0]).length!=0 && !syntaxLabel.fSelected) {

                int[] offsets=(int[])syntaxLabel.fTokens[0];
                String[] colors=(String[])syntaxLabel.fTokens[1];

                int temp=x+offsets[0];

                for (int i=0;i<offsets.length;i++){
                    g.setColor(getColorFromPrefs(colors[i]));
                    if (i<offsets.length-1){
                        // s can be shorter than the tokenized text, so segments beyond its end are
                        // skipped.
                        if (s.length()>=offsets[i+1] && s.length()>=offsets[i]){
                            BasicGraphicsUtils.drawStringUnderlineCharAt(g,
                                s.substring(offsets[i],offsets[i + 1]),
                                        mnemIndex,
                                        temp,
                                        y);
                            // The next segment starts at x plus the width of all text drawn so
                            // far.
                            temp=x+syntaxLabel.getFontMetrics(syntaxLabel.getFont()).stringWidth(s.substring(offsets[0], offsets[i + 1]));
                        }
                    }
                    else {
                        if (s.length() >= offsets[i]) {
                            BasicGraphicsUtils.drawStringUnderlineCharAt(g, s.substring(offsets[i], s.length()),
                                    mnemIndex,
                                    temp,
                                    y);
                            temp = x + syntaxLabel.getFontMetrics(syntaxLabel.getFont()).stringWidth(s.substring(offsets[0], s.length()));
                        }
                    }
                }
            } else {
                    BasicGraphicsUtils.drawStringUnderlineCharAt(g, s, mnemIndex, x,y);
            }
            // The underline runs 2 pixels below the baseline across the full text width.
            if(syntaxLabel.fUnderlined){
        g.drawLine(x,y+2,x+syntaxLabel.getFontMetrics(syntaxLabel.getFont()).stringWidth(s),y+2);
      }




        }

        private Color getColorFromPrefs(String s) {
            // Tokens without a color use the preference text color.
            if (s == null)
                return ColorPrefs.getTextColor();
            else
                return TokenizerFactory.getColorFromName(s);
        }
    }
}
