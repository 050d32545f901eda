package com.mathworks.ide.widgets;

import com.mathworks.mwt.text.MWStyle;
import com.mathworks.mwt.text.MWTextModel;
import com.mathworks.util.Assert;

/** MATLAB-specific implementation of the Highlighter interface.
 *  <p> 
 */
class MHighlighter implements Highlighter {
    // Obtain uniform categories.
    private static int[] sCategories = {TEXT, KEYWORD, COMMENT, STRING,
        UNTERM_STRING, SYSTEM, ERROR};

    // Establish default styles.
    private static MWStyle[] sDefaultStyles = {
        PALETTE[0], PALETTE[6], PALETTE[4], PALETTE[8], PALETTE[7],
        PALETTE[9], PALETTE[1]
    };

    // Must make sure these are set to default styles.
    private static MWStyle[] sStyles = sDefaultStyles.clone();

    // If non-null, this is the style used for plain text tokens.
    private MWStyle fTextStyle = null;

    // If we should treat CR line terminators as whitespace.
    private boolean fCRMode;

    static {
        // Indexes into sCategories also index sStyles, so both arrays must be the same length.
        Assert._assert(sCategories.length == sStyles.length);
    }

    public MHighlighter() { }


    public String[] getCategories() {
        String[] newCat = new String[sCategories.length];

        for (int i=0; i < newCat.length; i++) {
            // sCategories lists the constants in order, so this returns a copy of CATEGORIES.
            newCat[i] = CATEGORIES[sCategories[i]];
        }

        return newCat;
    }

    public MWStyle[] getStyles() {
        MWStyle[] newStyles = new MWStyle[sCategories.length];

        for (int i=0; i < newStyles.length; i++) {
            // The returned styles are clones, so callers cannot change the live styles through
            // them.
            newStyles[i] = (MWStyle)sStyles[i].clone();
        }

        return newStyles;
    }

    public MWStyle[] getDefaultStyles() {
        MWStyle[] newStyles = new MWStyle[sCategories.length];

        for (int i=0; i < newStyles.length; i++) {
            newStyles[i] = (MWStyle)sDefaultStyles[i].clone();
        }

        return newStyles;
    }

    public MWStyle getStyle(int index)
    {
        // Returns the live style, not a clone.
        if (index < 0 || index >= NUM_CATEGORIES) throw new IllegalArgumentException();
        else return sStyles[index];
    }

    public MWStyle getStyle(String cat)
    {
        int index;

        index = HighlighterSupport.indexFromCategory(cat);
        if (index == -1) throw new IllegalArgumentException();
        else return sStyles[index];
    }

    public void setStyle(String cat, MWStyle s) {
        int index;

        if (s == null) throw new IllegalArgumentException();

        index = HighlighterSupport.indexFromCategory(cat);
        if (index == -1) throw new IllegalArgumentException();
        // Stores a clone, so later changes to s do not affect highlighting.
        sStyles[index] = (MWStyle)s.clone();
    }

    public void setStyles(MWStyle[] styles) {
        MWStyle[] newStyles;

        // Sizes must match.
        if (styles.length != sCategories.length) throw new IllegalArgumentException();

        for (int i=0; i < sCategories.length; i++) {
            if (styles[i] == null) throw new IllegalArgumentException();
        }

        // Make a copy.
        newStyles = new MWStyle[sCategories.length];

        for (int i=0; i < sCategories.length; i++) {
            newStyles[i] = (MWStyle)styles[i].clone();
        }

        // sStyles is static, so every MHighlighter instance changes, not just this one. The length
        // and null checks run before anything is replaced, so a bad array leaves the old styles in
        // place.
        sStyles = newStyles;
    }

    public MWStyle[] swapHighlightStyles(MWStyle[] styles) {
        MWStyle[] old = null;
        
        // A null argument returns the current array and changes nothing.
        if (styles == null) return sStyles;

        // Just force it.
        if (styles.length == sStyles.length) {
            old = sStyles;
            // Stored without copying. On a length mismatch nothing changes and null is returned.
            sStyles = styles;
        }

        return old;
    }

    public MWStyle swapTextStyle(MWStyle style) {
        MWStyle old = null;

        // Per instance, unlike sStyles. Null restores the category style for plain text.
        old = fTextStyle;
        fTextStyle = style;

        return old;
    }

    /** Completely controls if CR line terminators are treated as whitespace.
    *  This should normally be set whenever the model that we are being applied
    *  to changes.
    */
    public void setCRIsWhiteSpace(boolean cr) {
        // Only states created after this call pick up the new mode.
        fCRMode = cr;
    }

    public HighlighterState createState() {
        return new MHighlighterState(fCRMode);
    }

    public HighlighterState createState(char[] buf, int start, int end) {
        return new MHighlighterState(buf, start, end, fCRMode);
    }

    public void getNextToken(HighlighterState curr, HighlighterToken tk, HighlighterState next) {
        MHighlighterState mcurr;
        MHighlighterState mnext;
        int categoryIndex;

        if (tk == null)  throw new IllegalArgumentException();
        else if (!(curr instanceof MHighlighterState) || !(next instanceof MHighlighterState)) {
            throw new IllegalArgumentException();
        } else {
            mcurr = (MHighlighterState)curr;
            mnext = (MHighlighterState)next;
        }

        // Copy everything from the current state to the next state and have the next state scan.
        mnext.copyFrom(mcurr);
        // next gets a copy of curr's scanner state before scanning, so curr is left unchanged and
        // the caller can swap the two.
        MScanner.getNextToken(mnext.getMScannerState());

        // Map the unique type to the corresponding category.
        categoryIndex = categoryFromType(mnext.getTokenType());

        // If the category maps to text and we have established a new textstyle, then
        // set the token to use that.
        if (categoryIndex == TEXT && fTextStyle != null) {
            // The text-style override applies only to TEXT tokens. Other categories always use
            // sStyles.
            tk.setStyle(fTextStyle);
        }

        // Otherwise, use what the category maps us to.
        else {
            tk.setStyle(sStyles[categoryIndex]);
        }

        tk.setStart(mnext.getTokenStart());
        tk.setEnd(mnext.getTokenEnd());
    }

    public void setTextStyle(MWStyle s) {
        fTextStyle = s;
    }

    public void highlight(MWTextModel model, int startLine, int endLine) {
        // Holding the model's lock keeps the raw buffer and styles consistent with other code that
        // synchronizes on the same model.
        synchronized (model) {
            HighlighterSupport.highlight(this, model, startLine, endLine);
        }
    }

    public void highlightRange(MWTextModel model, int startPos, int endPos) {
        synchronized (model) {
            HighlighterSupport.highlightRange(this, model, startPos, endPos);
        }
    }

    /** Maps a unique MScanner token type to the corresponding highlighter category.
     */
    private int categoryFromType(int type) {
        // The result indexes sStyles.
        switch (type) {
            // Normal text.
            case MScanner.TEXT:
                return TEXT;

                // Keywords.
            case MScanner.BREAK:
            case MScanner.CASE:
            case MScanner.CATCH:
            case MScanner.ELSE:
            case MScanner.END:
            case MScanner.FOR:
            case MScanner.FUNCTION:
            case MScanner.GLOBAL:
            case MScanner.IF:
            case MScanner.OTHERWISE:
            case MScanner.RETURN:
            case MScanner.SWITCH:
            case MScanner.TRY:
            case MScanner.WHILE:
            case MScanner.ELSEIF:
            case MScanner.PERSISTENT:
            case MScanner.CONTINUATION:
            case MScanner.CONTINUE:
            case 65:
                return KEYWORD;


                // Comments.
            case MScanner.COMMENT:
            case MScanner.CONTINUATION_COMMENT:
                return COMMENT;

                // Strings.
            case MScanner.STRING:
                return STRING;

            case MScanner.UNTERM_STRING:
                return UNTERM_STRING;

                // System commands.
            case MScanner.SYSTEM:
                return SYSTEM;

                // Errors.
            case MScanner.BAD_CHAR:
            case MScanner.BAD_NUMBER:
            case 61:
                return ERROR;

            // Unlisted token types are styled as plain text.
            default:
                return TEXT;
        }
    }
}
