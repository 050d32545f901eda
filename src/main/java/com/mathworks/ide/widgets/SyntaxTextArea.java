/*
 * Extends a text area with per-file-type syntax highlighting, automatic indentation and matching
 * of parentheses, brackets and braces. setFileType picks a highlighter and an indenter from two
 * static registries. A model text listener re-highlights edited lines, and view command overrides
 * send typing, deletes, line breaks and tabs through the indenter. A key filter, a mouse listener
 * and an arrow-key override find the partner of a delimiter that was typed, crossed or
 * double-clicked, then select it or restyle both characters; one static timer shared by all
 * instances later undoes that temporary change. The fDelimiterOptions bit mask decides which of
 * these reactions run and how a match or a failure is shown.
 */
package com.mathworks.ide.widgets;

import com.mathworks.mwt.MWTextArea;
import com.mathworks.mwt.decorations.Decorations;
import com.mathworks.mwt.text.MWStyle;
import com.mathworks.mwt.text.MWTextAdapter;
import com.mathworks.mwt.text.MWTextEvent;
import com.mathworks.mwt.text.MWTextModel;
import com.mathworks.mwt.text.MWTextView;
import com.mathworks.util.PlatformInfo;
import com.mathworks.util.Range;
import com.mathworks.util.Timer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;

/**
 * Editor styled text area.
 */
public class SyntaxTextArea extends MWTextArea {
    /**
     * Keys into the static highlighter registry. Only M_FILE_TYPE has a registered factory, so any
     * other type, including TEXT_FILE_TYPE, gets a null highlighter.
     */
    public static final String
        M_FILE_TYPE = "M-code",
        TEXT_FILE_TYPE = "Text";

    /**
     * Indentation styles.
     */
    public static final String
        INDENTERTYPE_NONE = "NoIndent",
        INDENTERTYPE_BLOCK = "BlockIndent",
        INDENTERTYPE_SMART = "SmartIndent";

    /**
     * Flag layout for fDelimiterOptions. The low bits and the SKIP_* bits are independent on/off
     * flags. The four groups from 0x1000 upward are two-bit fields, each read by and-ing with its
     * *_MASK. For example, options & KEYTYPED_MATCH_MASK gives 0x2000 for
     * HIGHLIGHT_ON_KEYTYPED_MATCH, and 0 when none of the three values is set.
     */
    public static final int
        BALANCE_PARENS = 0x0001,   // balance parentheses/brackets/braces
        UNDERSCORE_PARENS = 0x0002,   // underscore just the parentheses/bracket/brace
        UNDERSCORE_STRINGS = 0x0004,   // underscore the strings as well

        SKIP_KEYTYPED_IN_COMMENTS = 0x0100,
        SKIP_KEYTYPED_IN_STRINGS = 0x0200,
        SKIP_ARROWKEY_IN_COMMENTS = 0x0400,
        SKIP_ARROWKEY_IN_STRINGS = 0x0800,

        UNDERSCORE_ON_KEYTYPED_MATCH = 0x1000,   // markup style options for match
        HIGHLIGHT_ON_KEYTYPED_MATCH = 0x2000,
        BOLD_ON_KEYTYPED_MATCH = 0x3000,
        KEYTYPED_MATCH_MASK = BOLD_ON_KEYTYPED_MATCH,

        STRIKETHRU_ON_KEYTYPED_ERROR = 0x4000,   // markup style options for no match found
        IGNORE_KEYTYPED_ERROR = 0x8000,
        GRAY_ON_KEYTYPED_ERROR = 0xC000,
        KEYTYPED_ERROR_MASK = GRAY_ON_KEYTYPED_ERROR,

        BALANCE_ON_ARROWKEY_MATCH = 0x10000,
        HIGHLIGHT_ON_ARROWKEY_MATCH = 0x20000,
        BOLD_ON_ARROWKEY_MATCH = 0x30000,
        ARROWKEY_MATCH_MASK = BOLD_ON_ARROWKEY_MATCH,

        BEEP_ON_ARROWKEY_ERROR = 0x40000,
        IGNORE_ARROWKEY_ERROR = 0x80000,
        GRAY_ON_ARROWKEY_ERROR = 0xC0000,
        ARROWKEY_ERROR_MASK = GRAY_ON_ARROWKEY_ERROR;

    /**
     * Style values that share these bits (HIGHLIGHT_STYLE 0x0c00 and GRAY_STYLE 0x0800) make
     * doDelimiterHilite save and replace colours. Other style values only have their bits or-ed
     * into the existing style.
     */
    private static final int HIGHLIGHT_MASK = 0x0c00;

    /**
     * Values returned by the style selectors in KissyKeyListener. BALANCE_STYLE and BEEP_STYLE are
     * both 0, so each call site knows from context whether 0 means "select the partner" or "beep".
     * IGNORE_STYLE, at -1, means do nothing.
     */
    private static final int BALANCE_STYLE = 0,
        BEEP_STYLE = 0,
        IGNORE_STYLE = -1,
        HIGHLIGHT_STYLE = 0x0c00,
        GRAY_STYLE = 0x0800;

    /**
     * Defaults in milliseconds. fBalanceDelay times out a selection-based match and fArrowDelay
     * times out a style-based one.
     */
    private static final int BALANCE_DELAY = 300,
        ARROW_DELAY = 1000;

    /**
     * Shared by every instance. It is created lazily by the first startTimer call, and each later
     * kiss points it at that area's own key listener.
     */
    private static TimerGuy sTimer;

    private String fFileType;
    /**
     * Null whenever the current file type has no registered highlighter factory, so every use
     * checks for null first.
     */
    private Highlighter fHighlighter;
    /**
     * fSyntaxHighlightingEnabled is the requested setting. fSyntaxHighlightingOn records whether
     * highlighting is actually in effect (enabled and a highlighter exists);
     * updateSyntaxHighlightingOn uses it to act only on changes, and the key listener uses it to
     * decide whether text styles can identify comments and strings.
     */
    private boolean fSyntaxHighlightingEnabled = false,
        fSyntaxHighlightingOn = false,
        fIsConsole = false;

    /**
     * Null when the indenter type is INDENTERTYPE_NONE. The indenting methods then fall back to
     * plain view edits.
     */
    private Indenter fIndenter;
    private String fIndenterType;
    /**
     * fTabSpaces is the tab width handed to the indenter. It follows fSpacesPerTab, except that it
     * is 0 while tabs are inserted as spaces.
     */
    private int fSpacesPerIndent = 4,
        fSpacesPerTab = 4,
        fTabSpaces = fSpacesPerTab;

    private boolean fTabUsingSpaces = false,
        fEmacsStyleTab = false;

    private KissyKeyListener fKeyFilter;
    /**
     * Read again on every key event, so a change made through setDelimiterMatchingOptions applies
     * from the next key onward.
     */
    private int fDelimiterOptions;
    private int fBalanceDelay = BALANCE_DELAY,
        fArrowDelay = ARROW_DELAY;

    /**
     * Static registries keyed by file type and by indenter type, shared by all instances and
     * filled only by the static initializers below.
     */
    private static Hashtable fHighlighters = new Hashtable();
    private static Hashtable fIndenters = new Hashtable();

    static {
        registerHighlighter(M_FILE_TYPE, new MHighlighterFactory());
    }

    static {
        // INDENTERTYPE_NONE is deliberately left out. setIndenterType handles it by clearing
        // fIndenter, and treats any other unregistered name as INDENTERTYPE_BLOCK.
        registerIndenter(INDENTERTYPE_SMART, new MIndenterFactory());
        registerIndenter(INDENTERTYPE_BLOCK, new SimpleIndenterFactory());
        // INDENTERTYPE_NONE has no entry in the registry
    }

    public SyntaxTextArea() {
        this(false);
    }

    /**
     * @param isConsole true if to be used as a console. CR is then
     *                  treated as white space as in MATLAB command input.
     */
    public SyntaxTextArea(boolean isConsole) {
        fIsConsole = isConsole;
        // In console mode CR counts as white space. The same flag is later passed to an
        // MHighlighter or MIndenter when one is created.
        setCRMode(isConsole);

        // These four view command slots are replaced with the indenting versions of character
        // insert, line break, and left and right delete, so ordinary editing keys reach the
        // indenter.
        getView().overrideCommand(31,
            new InsertCharAndIndent());
        getView().overrideCommand(30,
            new InsertLineBreakAndIndent());
        getView().overrideCommand(2,
            new CharLeftDeleteAndIndent());
        getView().overrideCommand(5,
            new CharRightDeleteAndIndent());

        if (!PlatformInfo.isMacintosh()) getView().setBlackHighlight(true);
        getView().setColorMode(1);

        setFont(new Font("Monospaced", Font.PLAIN, 12));
        // The model expands tabs with the same width the indenter is given.
        getModel().setSpacesPerTab(fSpacesPerTab);

        // The file type is set while highlighting is still disabled, so no highlighting pass runs
        // here. Enabling afterwards has no visible effect for "Text", because that type has no
        // highlighter and fSyntaxHighlightingOn stays false.
        setFileType(TEXT_FILE_TYPE);
        setSyntaxHighlightingEnabled(true);

        // setFileType has already chosen the block indenter, so this call only reassigns
        // fIndenterType and creates no second indenter.
        setIndenterType(INDENTERTYPE_BLOCK);

        getModel().addTextListener(new TextEventHandler(this));
        getView().addMouseListener(new BalanceClickListener(this));
        fKeyFilter = new KissyKeyListener(this);
        getView().addKeyFilter(fKeyFilter);
        // The default mask is 0x4007. Typed closers therefore select their opener (the match field
        // is 0, which gives BALANCE_STYLE), unmatched typed closers are marked with style 4, and
        // arrow-key matches use style 8.
        fDelimiterOptions = BALANCE_PARENS | UNDERSCORE_PARENS | UNDERSCORE_STRINGS
            | STRIKETHRU_ON_KEYTYPED_ERROR;

        // char left, char right, line up, line down
        ArrowKeyOverride override = new ArrowKeyOverride();
        // Arrow movement is taken over from the view so that handleArrowKeys can both move the
        // caret and run delimiter matching.
        getView().overrideCommand(0, override);
        getView().overrideCommand(3, override);
        getView().overrideCommand(13, override);
        getView().overrideCommand(15, override);
    }

    /**
     * Gets the type of file.
     *
     * @return The type of file (e.g. "M-code" or "Text").
     */
    public String getFileType() {
        return fFileType;
    }


    /**
     * Sets the type of file.
     * When this methods is called with a different file type,
     * it automatically sets the <code>SyntaxTextArea</code>'s
     * <code>highlighter</code> and <code>IndenterType</code>.
     * For example, if the file type is "M-code" then the <code>highlighter</code>
     * is set to {@link com.mathworks.ide.widgets.MHighlighter MHighlighter}
     * and <code>IndenterType</code> is set to {@link #INDENTERTYPE_SMART INDENTERTYPE_SMART}.
     *
     * @param fileType The type of file (e.g. "M-code" or "Text").
     */
    public void setFileType(String fileType) {
        // A null argument is rejected. Calling again with the current type returns early, so
        // neither the highlighter nor the indenter is rebuilt.
        if (fileType == null) throw new IllegalArgumentException();
        if (fileType.equals(fFileType))
            return;   // nothing to do, file type is currently set to that.
        fFileType = fileType;
        // A fresh highlighter is built on every real type change. Unregistered types leave
        // fHighlighter null, which turns highlighting off in the next step.
        fHighlighter = createHighlighter(fFileType);
        if (fHighlighter instanceof MHighlighter)
            ((MHighlighter) fHighlighter).setCRIsWhiteSpace(fIsConsole);

        // Either re-highlights every line or resets every line to the default style, depending on
        // whether highlighting is now actually in effect.
        updateSyntaxHighlightingOn();

        // The file type decides the indenter. This replaces any indenter type set earlier,
        // including INDENTERTYPE_NONE.
        if (fFileType.equals(M_FILE_TYPE))
            setIndenterType(INDENTERTYPE_SMART);
        else
            setIndenterType(INDENTERTYPE_BLOCK);
    }
    
    /**
     * Get the options for delimiter matching.
     * <P>
     * @return an <code>int</code> with flags set for enabled options.
     */
    public int getDelimiterMatchingOptions() {
        return fDelimiterOptions;
    }

    /**
     * Set the options for delimiter matching.
     * <P>
     * @param options an <code>int</code> with flags set for desired options.
     */
    public void setDelimiterMatchingOptions(int options) {
        fDelimiterOptions = options;
    }
    
    /**
     * Set the timeouts for parentheses matching.  Specify a negative value for either
     * <code>balanceDelay</code> or <code>arrowDelay</code> to not change
     * its current value.
     * <P>
     * @param balanceDelay the timeout in milliseconds for auto-delimiter matching.
     * @param arrowDelay the timeout in milliseconds for arrow-keyed selection.
     */
    public void setParenMatchingDelays(int balanceDelay, int arrowDelay) {
        // A negative argument keeps the current value. The timer reads a delay only when
        // startTimer runs, so a new value takes effect at the next match.
        if (balanceDelay < 0) balanceDelay = fBalanceDelay;
        if (arrowDelay < 0) arrowDelay = fArrowDelay;
        fBalanceDelay = balanceDelay;
        fArrowDelay = arrowDelay;
    }

    public void setAutoIndentEnabled(boolean enabled) { }
    public void setSmartIndentEnabled(boolean enabled) {     }

    /**
     * Gets the current indenter type.
     *
     * @return A <code>String</code> describing the indenter type.
     */
    public String getIndenterType() {
        return fIndenterType;
    }

    /**
     * Sets the indenter type.
     *
     * @param indenterType describes the indenter type.
     *                     The currently defined types supported in
     *                     the base classes are
     *                     <ul>
     *                     <li> <code>INDENTERTYPE_NONE</code>
     *                     <li> <code>INDENTERTYPE_BLOCK</code>
     *                     <li> <code>INDENTERTYPE_SMART</code>
     *                     </ul>
     */
    public void setIndenterType(String indenterType) {
        // Null is treated as INDENTERTYPE_BLOCK.
        if (indenterType == null) indenterType = INDENTERTYPE_BLOCK;
        if (indenterType.equals(INDENTERTYPE_NONE)) fIndenter = null;
        else if (!indenterType.equals(fIndenterType)) {
            if (fIndenters.get(indenterType) == null)
                indenterType = INDENTERTYPE_BLOCK;
            fIndenter = createIndenter(indenterType);
            // The indenter works directly on this area's model, so it must be attached before its
            // first indent call.
            fIndenter.setModel(getModel());
            if (fIndenter instanceof MIndenter) ((MIndenter) fIndenter).setCRIsWhiteSpace(
                fIsConsole);
        }
        fIndenterType = indenterType;
    }

    /**
     * Sets the number of spaces per indent.
     */
    public void setSpacesPerIndent(int spaces) {
        // Zero is accepted; only negative values are rejected.
        if (spaces < 0) throw new IllegalArgumentException();
        fSpacesPerIndent = spaces;
    }

    /**
     * Gets the number of spaces per indent.
     */
    public int getSpacesPerIndent() {
        return fSpacesPerIndent;
    }

    /**
     * Sets the spaces per tab.
     */
    public void setSpacesPerTab(int spaces) {
        if (spaces < 0) throw new IllegalArgumentException();
        fSpacesPerTab = spaces;
        // The model's tab expansion width is kept equal to the width given to the indenter and to
        // doTabProcessing.
        getModel().setSpacesPerTab(spaces);
        // While tabs are inserted as spaces, fTabSpaces stays 0, so only fSpacesPerTab changes.
        if (!fTabUsingSpaces) fTabSpaces = fSpacesPerTab;
    }

    /**
     * Gets spaces per tab.
     */
    public int getSpacesPerTab() {
        return fSpacesPerTab;
    }

    public void setEmacsStyleTabEnabled(boolean bool) {
        fEmacsStyleTab = bool;
    }

    public boolean isEmacsStyleTabEnabled() {
        return fEmacsStyleTab;
    }

    public void setTabUsingSpaces(boolean bool) {
        fTabUsingSpaces = bool;
        // Switching spaces mode on passes 0 as the tab width to the indenter. Switching it off
        // restores the current fSpacesPerTab.
        if (fTabUsingSpaces) fTabSpaces = 0;
        else fTabSpaces = fSpacesPerTab;
    }

    public boolean isTabUsingSpaces() {
        return fTabUsingSpaces;
    }

    public void setSyntaxHighlightingEnabled(boolean enabled) {
        fSyntaxHighlightingEnabled = enabled;
        updateSyntaxHighlightingOn();
    }

    public boolean isSyntaxHighlightingEnabled() {
        return fSyntaxHighlightingEnabled;
    }

    private void updateSyntaxHighlightingOn() {
        // Highlighting is in effect only when it is requested and the file type supplied a
        // highlighter.
        boolean on = fSyntaxHighlightingEnabled && fHighlighter != null;
        // Nothing happens unless the effective state changes. Repeated enable calls therefore do
        // not re-highlight the whole document.
        if (on != fSyntaxHighlightingOn) {
            if (fSyntaxHighlightingEnabled && fHighlighter != null)
                doHighlighting(0, getModel().getNumLines() - 1);
            else // just set every thing to default style
                getModel().setStyle(0, getModel().length(), getModel().getDefaultStyle());
            fSyntaxHighlightingOn = on;
        }
    }

    protected void doHighlighting(int startLine, int endLine) {
        MWTextModel model = getModel();
        // Style-change notifications are held back during the pass and resumed in the finally
        // block, so an exception inside the highlighter cannot leave them held back. The caller
        // must make sure fHighlighter is non-null.
        model.deferStyleChangeNotification();
        try {
            fHighlighter.highlight(model, startLine, endLine);
        } finally {
            model.resumeStyleChangeNotification();
        }
    }

    protected void doHighlightRange(int startPos, int endPos) {
        MWTextModel model = getModel();
        model.deferStyleChangeNotification();
        try {
            fHighlighter.highlightRange(model, startPos, endPos);
        } finally {
            model.resumeStyleChangeNotification();
        }
    }

    /**
     * A new highlighter is built for each query. Unregistered types produce an empty array instead
     * of null.
     */
    public static String[] getHighlightCategories(String fileType) {
        Highlighter highlighter = createHighlighter(fileType);
        if (highlighter == null) return new String[0];
        return highlighter.getCategories();
    }

    public static MWStyle[] getHighlightStyles(String fileType) {
        Highlighter highlighter = createHighlighter(fileType);
        if (highlighter == null) return new MWStyle[0];
        return highlighter.getStyles();
    }

    public static MWStyle[] getDefaultHighlightStyles(String fileType) {
        Highlighter highlighter = createHighlighter(fileType);
        if (highlighter == null) return new MWStyle[0];
        return highlighter.getDefaultStyles();
    }

    public void setHighlightStyle(String fileType, String category, MWStyle style) {
        // For the current file type the live highlighter gets the style, and the whole document is
        // re-highlighted when highlighting is enabled. For another type the style goes to a newly
        // created highlighter that this area does not keep.
        if (fFileType.equals(fileType)) {
            if (fHighlighter != null) {
                fHighlighter.setStyle(category, style);
                if (fSyntaxHighlightingEnabled)
                    doHighlighting(0, getModel().getNumLines() - 1);
            }
        } else {
            Highlighter highlighter = createHighlighter(fileType);
            if (highlighter != null) highlighter.setStyle(category, style);
        }
    }

    public void setHighlightStyles(String fileType, MWStyle[] styles) {
        if (fFileType.equals(fileType)) {
            if (fHighlighter != null) {
                fHighlighter.setStyles(styles);
                if (fSyntaxHighlightingEnabled)
                    doHighlighting(0, getModel().getNumLines() - 1);
            }
        } else {
            Highlighter highlighter = createHighlighter(fileType);
            if (highlighter != null) highlighter.setStyles(styles);
        }
    }

    public void setTextStyle(MWStyle style) {
        if (fHighlighter != null) fHighlighter.setTextStyle(style);
        // The style must be non-null. An auto-colour style puts the view in colour mode 0; any
        // other style sets its colour as the foreground through setTextColor.
        if (style.isAutoColor()) getView().setColorMode(0);
        else setTextColor(style.getColor());
    }

    public void setBackgroundStyle(MWStyle style) {
        // Auto colour takes the background from the decorations palette; otherwise the style's own
        // colour is used.
        if (style.isAutoColor()) setBackground(Decorations.getColor(0));
        else setBackground(style.getColor());
    }

    public void setTextColor(Color color) {
        setForeground(color);
        getView().setColorMode(2);
    }

    public MWStyle[] swapHighlighterStyles(MWStyle[] styles) {
        MWStyle[] ret;
        // Returns null, and changes nothing, when the current file type has no highlighter.
        if (fHighlighter != null) ret = fHighlighter.swapHighlightStyles(styles);
        else ret = null;
        return ret;
    }

    public MWStyle swapTextStyle(MWStyle style) {
        MWStyle ret;
        if (fHighlighter != null) {
            // Returns the previous text style. The view colour is adjusted only when the
            // auto-colour state differs between the old and new style: for example, going from a
            // fixed colour to auto switches to colour mode 0, and going the other way applies the
            // new style's colour.
            ret = fHighlighter.swapTextStyle(style);
            if (style != null) {
                if (style.isAutoColor()) {
                    if (!ret.isAutoColor()) getView().setColorMode(0);
                } else {
                    if (ret.isAutoColor()) setTextColor(style.getColor());
                }
            }
        } else ret = null;
        return ret;
    }

    public void setKeyBindingScheme(int scheme) {
        getView().setKeyBindingScheme(scheme);
    }

    public int getKeyBindingScheme() {
        return getView().getKeyBindingScheme();
    }

    /**
     * Indent the selection.
     */
    public void indentSel() {
        MWTextModel model = getModel();
        MWTextView view = getView();
        // The selection is cloned because the indenter adjusts this Range in place, and the view's
        // own selection object must not be changed behind its back.
        Range sel = (Range) view.getSel().clone();
        int topLine = view.getTopLine(),
            hScrollAmount = view.getHScrollAmount(),

            firstLine = getModel().lineFromPos(sel.getStart()),
            lastLine = getModel().lineFromPos(sel.getEnd());

        if (sel.getStart() != sel.getEnd() && sel.getEnd() == model.getLineStart(lastLine)) {
            lastLine = Math.max(lastLine - 1, 0);
            sel.setEnd(model.getLineEndNoEOL(lastLine));
            view.setSel(sel);
        }

        // The indent is bracketed by startCommand/endCommand so the model records it as one named
        // command. The endCommand call sits in the finally block, so it runs even when indenting
        // throws.
        model.startCommand("Indent");
        try {
            indentLines(firstLine, lastLine, sel);
            view.setSel(sel);
            // The saved top line and horizontal scroll are restored, so the view does not jump
            // while the indenter rewrites the lines.
            view.setTopLine(topLine);
            view.setHScrollAmount(hScrollAmount);
        } finally {
            model.endCommand();
        }
    }

    /**
     * Indent range.
     */
    public void indentLines(int startLine, int endLine) {
        indentLines(startLine, endLine, null);
    }

    /**
     * Indent range and update Range
     * <P>
     *
     * @param startLine where to start indenting
     * @param endLine   where to end indenting
     * @param r         Range to be updated
     */
    public void indentLines(int startLine, int endLine, Range r) {
        // The line bounds may be given in either order. Without an indenter the call does nothing,
        // and r is left unchanged.
        int line1 = Math.min(startLine, endLine), line2 = Math.max(startLine, endLine);
        if (fIndenter != null)
            fIndenter.indent(line1, line2, fSpacesPerIndent, fTabSpaces, r);
    }

    private void doTabProcessing(char keyChar) {
        // In Emacs style, tab re-indents the selection instead of inserting anything. When no
        // indenter is set, a smart indenter is installed for this one call and removed again
        // afterwards, so the type ends as INDENTERTYPE_NONE.
        if (fEmacsStyleTab) {
            // Emacs style: tab indents the selection. Without an indenter
            // the smart indenter is used for this one indent.
            boolean restoreIndenter = false;
            if (fIndenter == null) {
                restoreIndenter = true;
                setIndenterType(INDENTERTYPE_SMART);
            }
            indentSel();
            if (restoreIndenter) setIndenterType(INDENTERTYPE_NONE);
        } else {
            if (fTabUsingSpaces) {
                int spacesPerTab = getSpacesPerTab();
                // With zero spaces per tab, the tab key inserts nothing at all in spaces mode.
                if (spacesPerTab > 0) {
                    int selMin = getView().getSel().getMin();
                    int lineNumber = getModel().lineFromPos(selMin);
                    int lineStart = getModel().getLineStart(lineNumber);
                    // The caret's display column is measured with tabs expanded. The space count
                    // then fills up to the next tab stop: with 4 spaces per tab, column 6 gets 4 -
                    // 6 % 4 = 2 spaces, while column 8 gets a full 4.
                    int lineWidth = getModel().expandedWidthInChars(lineStart, selMin, 0);
                    int spacesToNextTab = spacesPerTab - (lineWidth % spacesPerTab);

                    for (int i = 0; i < spacesToNextTab; i++)
                        getView().insertChar(' ');
                }
            } else
                getView().insertChar(keyChar);
        }
    }

    /**
     * Indent and insert character.
     */
    public void insertCharAndIndent(char c) {
        // A tab goes through doTabProcessing whether or not an indenter exists.
        if (c == '\t')
            doTabProcessing(c);
        else if (fIndenter != null) {
            getModel().startCommand("Typing");
            try {
                int caretPos = getView().getSel().getMin();
                int lineNumber = getModel().lineFromPos(caretPos);
                // The indenter's contribution for the caret line is taken before and after the
                // insert. The line is re-indented only when the typed character changed that
                // contribution, so ordinary typing never moves text.
                int oldIndent = fIndenter.contributionToCurr(lineNumber);
                getView().insertChar(c);
                int newIndent = fIndenter.contributionToCurr(lineNumber);
                if (oldIndent != newIndent) {
                    Range sel = (Range) getView().getSel().clone();
                    // The cloned selection passes through the indenter, so the caret follows the
                    // text when leading white space is added or removed.
                    fIndenter.indent(lineNumber, lineNumber, fSpacesPerIndent, fTabSpaces, sel);
                    getView().setSel(sel);
                }
            } finally {
                getModel().endCommand();
            }
        } else
            getView().insertChar(c);
    }

    /**
     * Command override for character insertion with indenting.
     */
    class InsertCharAndIndent implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            // The view must deliver the KeyEvent as the event source; the cast fails otherwise.
            insertCharAndIndent(((KeyEvent) event.getSource()).getKeyChar());
        }
    }  

    /**
     * Indented character delete.
     */
    public void charLeftDeleteAndIndent() {
        // The indenting path runs only for a plain caret with an indenter. A selection is deleted
        // without re-indenting.
        if (getView().getSel().isEmpty() && fIndenter != null) {
            getModel().startCommand("Typing");
            try {
                int oldPos = getView().getSel().getMin();
                int oldLineNumber = getModel().lineFromPos(oldPos);
                // Backspace at column 0 joins this line onto the previous one, so the previous
                // line's contribution is the one measured and later re-indented.
                if (oldLineNumber > 0 && getModel().colFromPos(oldPos) == 0)
                    --oldLineNumber;
                int oldIndent = fIndenter.contributionToCurr(oldLineNumber);

                getView().charLeftDelete();
                // The line is measured again at the caret's new position, because the delete may
                // have moved the caret to another line.
                int newLineNumber = getModel().lineFromPos(getView().getSel().getMin());
                int newIndent = fIndenter.contributionToCurr(newLineNumber);

                if (oldIndent != newIndent) {
                    Range sel = (Range) getView().getSel().clone();
                    fIndenter.indent(oldLineNumber, oldLineNumber, fSpacesPerIndent, fTabSpaces,
                        sel);
                    getView().setSel(sel);
                }
            } finally {
                getModel().endCommand();
            }
        } else getView().charLeftDelete();
    }

    class CharLeftDeleteAndIndent implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            charLeftDeleteAndIndent();
        }
    }

    public void charRightDeleteAndIndent() {
        // Same scheme as charLeftDeleteAndIndent, except the measured line is always the caret's
        // own line, since a forward delete leaves the caret where it is.
        if (getView().getSel().isEmpty() && fIndenter != null) {
            getModel().startCommand("Delete");
            try {
                int oldSelMin = getView().getSel().getMin();
                int oldLine = getModel().lineFromPos(oldSelMin);
                int oldIndent = fIndenter.contributionToCurr(oldLine);
                getView().charRightDelete();
                int newLine = getModel().lineFromPos(getView().getSel().getMin());
                int newIndent = fIndenter.contributionToCurr(newLine);
                if (oldIndent != newIndent) {
                    Range sel = (Range) getView().getSel().clone();
                    fIndenter.indent(oldLine, oldLine, fSpacesPerIndent, fTabSpaces, sel);
                    getView().setSel(sel);
                }
            } finally {
                getModel().endCommand();
            }
        } else {
            getView().charRightDelete();
        }
    }

    class CharRightDeleteAndIndent implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            charRightDeleteAndIndent();
        }
    }

    /**
     * Insert line break and indent.
     */
    public void insertLineBreakAndIndent() {
        // Without an indenter this is just a line break, with no command bracketing.
        if (fIndenter == null) {
            getView().insertLineBreak();
            return;
        }
        int oldSelMin = getView().getSel().getMin();
        int oldLine = getModel().lineFromPos(oldSelMin);
        int oldIndent = fIndenter.contributionToCurr(oldLine);
        // The break is inserted before startCommand, so only the re-indent step is recorded under
        // the "Typing" command.
        getView().insertLineBreak();
        getModel().startCommand("Typing");
        try {
            int startLineNumber;
            // If splitting the line did not change the old line's contribution, only the new line
            // is indented. Otherwise the old line and the new line are both indented.
            if (oldIndent == fIndenter.contributionToCurr(oldLine))
                startLineNumber = oldLine + 1;
            else
                startLineNumber = oldLine;
            Range sel = (Range) getView().getSel().clone();
            fIndenter.indent(startLineNumber, oldLine + 1, fSpacesPerIndent, fTabSpaces, sel);
            getView().setSel(sel);
        } finally {
            getModel().endCommand();
        }
    }

    /**
     * Custom action class to ensure indenting occurs after break.
     */
    class InsertLineBreakAndIndent implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            insertLineBreakAndIndent();
        }
    }

    static class TextEventHandler extends MWTextAdapter {
        private final SyntaxTextArea textArea;

        TextEventHandler(SyntaxTextArea textArea) {
            this.textArea = textArea;
        }

        /**
         * Only the lines covered by the insert event are re-highlighted, and only when
         * highlighting is in effect.
         */
        public void textInserted(MWTextEvent e) {
            if (textArea.fSyntaxHighlightingEnabled && textArea.fHighlighter != null)
                textArea.doHighlighting(e.getMinLine(), e.getMaxLine());
        }

        public void textDeleted(MWTextEvent e) {
            // After a delete, only the event's first line is re-highlighted.
            if (textArea.fSyntaxHighlightingEnabled && textArea.fHighlighter != null)
                textArea.doHighlighting(e.getMinLine(), e.getMinLine());
        }
    }

    private static Highlighter createHighlighter(String fileType) {
        if (fileType == null) throw new IllegalArgumentException();
        HighlighterFactory factory = (HighlighterFactory) fHighlighters.get(fileType);
        // Returns null for unregistered types. Callers treat that as "no highlighting".
        if (factory == null) return null; // let the caller deal with right default 
        return factory.create();
    }

    private static void registerHighlighter(String fileType, HighlighterFactory factory) {
        if (fileType == null) throw new IllegalArgumentException();
        fHighlighters.put(fileType, factory);
    }

    private static Indenter createIndenter(String fileType) {
        if (fileType == null) throw new IllegalArgumentException();
        IndenterFactory factory = (IndenterFactory) fIndenters.get(fileType);
        // Unlike createHighlighter, an unregistered name still produces a SimpleIndenter, though
        // setIndenterType has already mapped such names to a registered one.
        if (factory == null) return new SimpleIndenter();
        return factory.create();
    }

    private static void registerIndenter(String fileType, IndenterFactory factory) {
        if (fileType == null) throw new IllegalArgumentException();
        fIndenters.put(fileType, factory);
    }

    public void cancelBalance() {
        // wake up the kissy keyboard action listener and let it clean up if necessary...
        fKeyFilter.actionPerformed(null);
    }

    public void doBalance() {
        doBalance(getView().getSelMin());
    }

    public void doBalance(final int curPosition) {
        MWTextView view = getView();
        MWTextModel model = getModel();
        // The scan window is bounded by getMaxBalancePos and getMinBalancePos, which keeps it
        // within about 50 lines of the caret.
        int maxLine = getMaxBalancePos(curPosition),
            minLine = getMinBalancePos(curPosition),

            /* parentheses, curly braces and brackets should be found ... */
            i = curPosition;
        char ch = ' ',
            match = ' ';
        int
            /* bracket, curly brace and parenthesis depths... */
            bd = 0,
            cd = 0,
            pd = 0;

        // Scans forward, keeping a separate depth for each delimiter kind. The first closer that
        // drives its own depth below zero ends the search and becomes ch, with its opener stored
        // in match.
        for (; i < maxLine; i++) {
            ch = model.charAt(i);
            if (ch == ')') pd--;
            else if (ch == ']') bd--;
            else if (ch == '}') cd--;
            else if (ch == '(') pd++;
            else if (ch == '[') bd++;
            else if (ch == '{') cd++;
            if (pd < 0) {
                match = '(';
                break;
            } else if (bd < 0) {
                match = '[';
                break;
            } else if (cd < 0) {
                match = '{';
                break;
            }
        }
        int end = i;
        if (end < maxLine) {
            // Scans backward from just before the closer, counting only that one delimiter kind
            // until the depth reaches 0. Example: "(a[b]c)" from position 1 stops at ')' at index
            // 6 and walks back to '(' at index 0, which selects "a[b]c" (positions 1 to 6).
            int start = end - 1, depth = 1;
            for (; start >= minLine; start--) {
                if (model.charAt(start) == ch) depth++;
                else if (model.charAt(start) == match) depth--;
                if (depth == 0) {
                    view.setSel(start + 1, end);
                    break;
                }
            }
            // The view beeps if no closer was found before maxLine, or if no matching opener was
            // found down to minLine.
            if (start < minLine) view.beep();
        } else view.beep();
    }

    public int getMaxBalancePos(int curPosition) {
        MWTextModel model = getModel();
        int curLine = model.lineFromPos(curPosition);
        return model.getLineEndNoEOL(Math.min(Math.min(model.lineFromPos(model.length()), getView().
            getBottomCompleteLine()), curLine + 50));
    }

    public int getMinBalancePos(int curPosition) {
        MWTextModel model = getModel();
        int curLine = model.lineFromPos(curPosition);
        return model.getLineStart(Math.min(Math.max(0, curLine - 50), getView().getTopLine()));
    }

    private static class BalanceClickListener extends MouseAdapter {
        private final SyntaxTextArea textArea;

        private BalanceClickListener(SyntaxTextArea textArea) {
            this.textArea = textArea;
        }

        public void mousePressed(MouseEvent event) {
            // Any pending match display is restored before the click is handled.
            textArea.fKeyFilter.actionPerformed(null);
            if (!event.isPopupTrigger() && event.getClickCount() == 2) {
                int curPosition = textArea.getView().posFromPixel(event.getPoint());
                if (curPosition > -1) {
                    // On a non-popup double click on a delimiter, the caret is placed just after
                    // an opener or right on a closer. The opener cases deliberately fall through
                    // after the increment. mouseReleased then balances from the same spot.
                    switch (textArea.getModel().charAt(curPosition)) {
                    case '(':
                    case '[':
                    case '{':
                        curPosition++;
                    case ')':
                    case ']':
                    case '}':
                        textArea.getView().setSel(curPosition, curPosition);
                    }
                }
            }
        }

        public void mouseReleased(MouseEvent event) {
            if (!event.isPopupTrigger() && event.getClickCount() == 2) {
                int curPosition = textArea.getView().posFromPixel(event.getPoint());
                if (curPosition > -1) {
                    switch (textArea.getModel().charAt(curPosition)) {
                    case '(':
                    case '[':
                    case '{':
                        curPosition++;
                    case ')':
                    case ']':
                    case '}':
                        // Starting just after an opener balances its contents. Starting on a
                        // closer makes its own character the first one doBalance reads, so that
                        // closer ends the forward scan immediately.
                        textArea.doBalance(curPosition);
                    }
                }
            }
        }
    }

    private class TimerGuy implements ActionListener {
        private ActionListener fActionListener;
        private Timer fTimer;

        public TimerGuy() {
            // The delay is replaced by setTimerGuyDelay before every start, so this initial value
            // only matters until the first startTimer call.
            fTimer = new Timer(fBalanceDelay, this, 2, "SyntaxTextArea token kissing");
        }

        public void start() {
            fTimer.start();
        }

        void setTimerGuyDelay(int milliseconds) {
            fTimer.setDelay(milliseconds);
        }

        public void actionPerformed(ActionEvent event) {
            // Forwards to whichever key listener started the timer most recently. Nothing happens
            // while none is set.
            if (fActionListener != null) fActionListener.actionPerformed(event);
        }

        public void setActionListener(ActionListener listener) {
            fActionListener = listener;
        }
    }

    class ArrowKeyOverride implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            KeyEvent ev = (KeyEvent) e.getSource();
            // Consumed events are ignored completely, and then the caret does not move either,
            // because the movement itself happens inside handleArrowKeys.
            if (!ev.isConsumed()) fKeyFilter.handleArrowKeys(ev);
        }
    }

    private static class KissyKeyListener extends KeyAdapter implements ActionListener {
        /**
         * A start of -1 marks each saved value as empty. fOldSelection holds a caret to restore
         * after a selection-based match, and the two style ranges hold the characters whose styles
         * must be undone.
         */
        private Range fOldSelection,
            fOldStyleRange1,
            fOldStyleRange2;

        private int fOldHScrollAmount;

        private Color fOldStyleBkColor1,
            fOldStyleFgColor1,
            fOldStyleBkColor2,
            fOldStyleFgColor2;

        /**
         * The last style value applied. actionPerformed passes its bitwise complement to
         * doDelimiterHilite to undo exactly that change.
         */
        private int fHighlightStyle;

        private final SyntaxTextArea textArea;

        public KissyKeyListener(SyntaxTextArea textArea) {
            this.textArea = textArea;
            fOldSelection = new Range(-1, -1);
            fOldStyleRange1 = new Range(-1, -1);
            fOldStyleRange2 = new Range(-1, -1);
            fOldHScrollAmount = -1;
        }

        /**
         * <code>keyPressed</code> calls the <code>actionPerformed</code>
         * method with a <code>null</code> parameter. This ensures that if a user presses
         * a key before the timer triggers, the previous kiss is undone immediately
         * regardless of the time remaining on the timer.
         *
         * @param e  The <code>KeyEvent</code> associated with this event.
         */
        public void keyPressed(KeyEvent e) {
            actionPerformed(null);
        }

        /**
         * <code>handleArrowKeys</code> moves the caret for an arrow key
         * command and then matches the parenthesis, square bracket or curly
         * bracket next to the caret.
         *
         * @param e  The <code>KeyEvent</code> associated with this event.
         */
        void handleArrowKeys(KeyEvent e) {
            MWTextView view = textArea.getView();
            MWTextModel model = textArea.getModel();

            // The key map turns the key into a command id. Ids 0, 3, 13 and 15 are carried out
            // here with the view's own movement calls before any matching runs.
            int code = e.getKeyCode(),
                cr = textArea.getKeyMap().getCommand(e.getModifiers(), e.getKeyCode());

            if (cr == 0) view.charLeft();
            else if (cr == 3) view.charRight();
            else if (cr == 13) view.lineUp();
            else if (cr == 15) view.lineDown();

            if (code == KeyEvent.VK_LEFT ||
                code == KeyEvent.VK_RIGHT ||
                code == KeyEvent.VK_UP ||
                code == KeyEvent.VK_DOWN) {

                int caretPos = view.getSelStart();
                // Nothing is matched at the document start. For left-arrow the position is
                // advanced by one, so the character just stepped over, to the right of the new
                // caret, is examined. For the other arrow keys the character before the caret is
                // examined.
                if (caretPos <= 0) return;
                if (code == KeyEvent.VK_LEFT) ++caretPos;
                char c = model.charAt(caretPos - 1);
                balanceChar(c, code, true);
            }
        }

        /**
         * <code>keyTyped</code> matches the typed parenthesis, square
         * bracket or curly bracket.
         *
         * @param e  The <code>KeyEvent</code> associated with this event.
         */
        public void keyTyped(KeyEvent e) {
            char c = e.getKeyChar();
            balanceChar(c, 0, false);
        }


        /**
         * <code>actionPerformed</code> restores the selection back to the
         * last selection before a kiss occurred.
         *
         * @param ae  The <code>ActionEvent</code> that the timer generates.
         */
        public void actionPerformed(ActionEvent ae) {
            // Synchronized on this listener, so a timer-driven restore and a key-driven restore
            // cannot run their steps at the same time.
            synchronized (this) {
                if (fOldSelection.getStart() != -1) {
                    // The scroll is restored before the selection, and selection notification is
                    // switched back on, because a kiss disabled it while it moved the selection to
                    // the partner.
                    if (fOldHScrollAmount != -1)
                        textArea.getView().setHScrollAmount(fOldHScrollAmount);
                    textArea.getView().setSel(fOldSelection);
                    fOldSelection.setStart(-1);
                    fOldHScrollAmount = -1;
                    textArea.getView().setSelectionNotification(true);
                }
                if (fOldStyleRange1.getStart() != -1) {
                    int start1 = fOldStyleRange1.getStart(),
                        start2 = fOldStyleRange2.getStart();
                    // Restores both marked characters. When only the first range was recorded, as
                    // after error markup, start2 is -1 and that position is skipped.
                    doDelimiterHilite(start1, start2, ~fHighlightStyle);
                    fOldStyleRange1.setStart(-1);
                    fOldStyleRange2.setStart(-1);
                    fOldStyleBkColor1 = fOldStyleFgColor1 = null;
                    fOldStyleBkColor2 = fOldStyleFgColor2 = null;
                }
            }
        }

        private void balanceChar(char c, int code, boolean arrowKey) {
            // Typed delimiters need BALANCE_PARENS. Arrow-key matching needs UNDERSCORE_PARENS
            // and, for a quote character, UNDERSCORE_STRINGS as well.
            if (!arrowKey && (textArea.fDelimiterOptions & BALANCE_PARENS) == 0) return;
            else if (arrowKey && ((c == '\'' && (textArea.fDelimiterOptions & UNDERSCORE_STRINGS) == 0)
                || (textArea.fDelimiterOptions & UNDERSCORE_PARENS) == 0)) return;

            if (c == ')') kissStartToken('(', ')', code, arrowKey);
            else if (c == ']') kissStartToken('[', ']', code, arrowKey);
            else if (c == '}') kissStartToken('{', '}', code, arrowKey);
            else if (c == '(') kissCloseToken('(', ')', code, arrowKey);
            else if (c == '[') kissCloseToken('[', ']', code, arrowKey);
            else if (c == '{') kissCloseToken('{', '}', code, arrowKey);
            else {
                // For any other character the saved markers are cleared without restoring
                // anything, so a later timer call has nothing to undo.
                fOldHScrollAmount = -1;
                fOldSelection.setStart(-1);
                fOldStyleRange1.setStart(-1);
                fOldStyleRange2.setStart(-1);
            }
        }

        private boolean tokenInComment(int caretPos) {
            boolean inComment = false;
            if (textArea.fSyntaxHighlightingOn) {
                // With highlighting in effect, the style of the character before the position
                // decides: it is a comment when it is the same object as highlighter style 2.
                // Without highlighting, only M-code is checked, by looking for a '%' earlier on
                // the same line. For example, in "x = 1 % (a" the '(' counts as commented. Other
                // file types are never treated as commented.
                int i = ((caretPos > 0) ? caretPos - 1 : caretPos);
                MWStyle style = textArea.getModel().getStyleAt(i);
                inComment = (style == textArea.fHighlighter.getStyle(2));
            } else if (textArea.fFileType.equals(M_FILE_TYPE)) {
                MWTextModel model = textArea.getModel();
                int line = model.lineFromPos(caretPos),
                    start = model.getLineStart(line),
                    end = model.getLineEndNoEOL(line);
                for (int cur = start; cur < end; ++cur)
                    if (model.charAt(cur) == '%') {
                        inComment = cur < caretPos;
                        break;
                    }
            }
            return inComment;
        }

        private boolean tokenInString(int caretPos) {
            boolean inString = false;
            if (textArea.fSyntaxHighlightingOn) {
                // A position at the document end is moved back one, so getStyleAt is read at a
                // valid index. Styles 3 and 4 of the highlighter count as string styles. Without
                // highlighting the result is always false.
                if (caretPos == textArea.getModel().length() && caretPos > 0)
                    --caretPos;
                MWStyle style = textArea.getModel().getStyleAt(caretPos);
                inString = (style == textArea.fHighlighter.getStyle(3)) ||
                    (style == textArea.fHighlighter.getStyle(4));
            } else if (textArea.fFileType.equals(M_FILE_TYPE))
                inString = false;
            return inString;
        }

        private boolean tokenInCommentString(int caretPos) {
            boolean inStringsInComment = false;

            MWTextModel model = textArea.getModel();
            int line = model.lineFromPos(caretPos),
                cur = model.getLineStart(line),
                end = caretPos,
                delim1 = 0;
            // Toggles delim1 between 0 and the position of an opening quote for each quote from
            // the line start up to the caret. A non-zero result means an odd number of quotes, so
            // the caret sits inside a quoted part of the line.
            for (; cur < end; ++cur)
                if (model.charAt(cur) == '\'')
                    delim1 = (delim1 == 0) ? cur : 0;
            if (delim1 != 0) inStringsInComment = true;
            return inStringsInComment;
        }

        private int findCommentLimit(int caretPos, boolean searchForward) {
            boolean foundComment = false;

            MWTextModel model = textArea.getModel();
            int line = model.lineFromPos(caretPos),
                start = searchForward ? model.getLineStart(line) : caretPos,
                end = model.getLineEndNoEOL(line),
                cur = start,
                delim1 = 0;

            // Forward mode finds the first '%' on the caret line and returns the position just
            // after it. If a quote that is still open before the caret follows the '%', the
            // position just after that quote is returned instead. Without a '%', the caret
            // position itself comes back.
            if (searchForward) {
                for (; cur < end; ++cur) {
                    if (model.charAt(cur) == '%') {
                        // got a comment, now check to see if it contains a string
                        foundComment = true;
                        start = cur;
                        for (cur = start; cur < caretPos; ++cur)
                            if (model.charAt(cur) == '\'')
                                delim1 = (delim1 == 0) ? cur : 0;
                        if (delim1 > 0) start = delim1;
                        break;
                    }
                }
                if (foundComment) return start + 1; // limit after string is actually inside quotes
            } else {
                // Backward mode walks from the line end down toward the caret and stops at a '%'.
                // It returns an unmatched quote's position if one was seen, otherwise the line
                // end. A caret at the document end gets its own position back.
                if (caretPos < textArea.getModel().length()) {
                    for (cur = end - 1; cur > start; --cur) {
                        if (model.charAt(cur) == '\'')
                            delim1 = (delim1 == 0) ? cur : 0;
                        else if (model.charAt(cur) == '%')
                            break;
                    }
                    if (delim1 > 0) return delim1;
                    return end;
                }
            }
            return caretPos;
        }

        private int findStringLimit(int caretPos, boolean searchForward) {
            if (textArea.fSyntaxHighlightingOn &&
                caretPos < textArea.getModel().length()) {
                // With highlighting in effect, the bound comes from the style run around the
                // position: one past the run start when searching forward, one before the run end
                // when searching backward. Otherwise the position is returned unchanged.
                Range range = textArea.getModel().getStyleRangeAt(caretPos, null);
                if (searchForward) caretPos = range.getStart() + 1;
                else caretPos = range.getEnd() - 1;
            }
            return caretPos;
        }

        private void kissStartToken(char start, char end, int code, boolean arrowKey) {
            MWTextModel model = textArea.getModel();
            MWTextView view = textArea.getView();

            // The typed or crossed closer is taken to sit at caretPos - 1. The search therefore
            // starts at caretPos - 2 with depth 1.
            int caretPos = view.getSel().getMin(),
                limit, cur, depth = 1;
            if (code == KeyEvent.VK_LEFT) ++caretPos;

            // The region type controls which delimiters count. Type 0 counts only code delimiters.
            // Type 1 counts every delimiter. Type 2 counts delimiters that are not inside a quoted
            // part of the comment.
            int type; // 0=not in comment or string, 1=in a string, 2=in a comment
            if (tokenInString(caretPos)) {
                if (!arrowKey && (textArea.fDelimiterOptions & SKIP_KEYTYPED_IN_STRINGS) != 0 ||
                    arrowKey && (textArea.fDelimiterOptions & SKIP_ARROWKEY_IN_STRINGS) != 0)
                    return;
                type = 1;
                limit = findStringLimit((caretPos == textArea.getModel().length() &&
                    caretPos > 0) ? caretPos - 1 : caretPos, true);
            } else if (tokenInComment(caretPos)) {
                if (!arrowKey && (textArea.fDelimiterOptions & SKIP_KEYTYPED_IN_COMMENTS) != 0 ||
                    arrowKey && (textArea.fDelimiterOptions & SKIP_ARROWKEY_IN_COMMENTS) != 0)
                    return;
                type = tokenInCommentString(caretPos) ? 1 : 2;
                limit = findCommentLimit(caretPos, true);
            } else {
                type = 0;
                limit = textArea.getMinBalancePos(caretPos);
            }

            // Example: "f(a(b))" with the last ')' at index 6 and caret 7. Index 5 ')' raises the
            // depth to 2, index 3 '(' lowers it to 1, and index 1 '(' brings it to 0, so the
            // opener at index 1 is the match.
            for (cur = caretPos - 2; cur >= 0; --cur) {
                if (model.charAt(cur) == end &&
                    (!tokenInComment(cur) && !tokenInString(cur) ||
                    type == 1 || type == 2 && !tokenInCommentString(cur)))
                    ++depth;
                if (model.charAt(cur) == start &&
                    (!tokenInComment(cur) && !tokenInString(cur) ||
                    type == 1 || type == 2 && !tokenInCommentString(cur)))
                    --depth;
                if (depth == 0) {
                    int matchStyle = arrowKey ? arrowKeyMatchStyle() : keyTypeMatchStyle();
                    // A selection-based match is always shown. A style-based match is shown only
                    // when the partner's line is fully visible. An off-screen partner ends the
                    // search without an error, since cur stays at 0 or above.
                    if (matchStyle == BALANCE_STYLE ||
                        (model.lineFromPos(cur) >= view.getTopLine() &&
                        model.lineFromPos(cur) <= view.getBottomCompleteLine())) {
                        if (matchStyle != BALANCE_STYLE)
                            doDelimiterHilite(cur, caretPos - 1, matchStyle);
                        else {
                            fOldHScrollAmount = view.getHScrollAmount();
                            view.setSelectionNotification(false);
                            view.setSel(cur, cur + 1);
                        }
                        startTimer(matchStyle != BALANCE_STYLE);
                        if (matchStyle != BALANCE_STYLE) {
                            fOldStyleRange1.setValues(cur, cur + 1);
                            fOldStyleRange2.setValues(caretPos - 1, caretPos);
                        } else fOldSelection.setValues(caretPos, caretPos);
                    }
                    break;
                }
                // Once the scan passes below the limit, setting cur to 0 lets the loop's decrement
                // end it with cur at -1. That value is then handled as "no match".
                if (cur < limit) cur = 0;
            }
            if (cur < 0) {
                int errorStyle = arrowKey ? arrowKeyErrorStyle() : keyTypeErrorStyle();
                // With an error style, only the closer itself is marked, and the timer is started
                // with the arrow delay.
                if (errorStyle == BEEP_STYLE) view.beep();
                else if (errorStyle != IGNORE_STYLE) {
                    fOldStyleRange1.setValues(caretPos - 1, caretPos);
                    doDelimiterHilite(caretPos - 1, -1, errorStyle);
                    startTimer(true);
                }
            }
        }

        private void kissCloseToken(char start, char end, int code, boolean arrowKey) {
            MWTextModel model = textArea.getModel();
            MWTextView view = textArea.getView();

            int caretPos = view.getSel().getMin(),
                limit, cur, depth = 1;
            if (code == KeyEvent.VK_LEFT) ++caretPos;

            // oldCaretPos is the delimiter's own position, which is used for the string check. The
            // forward scan starts at caretPos, just after the opener.
            int oldCaretPos = (caretPos > 0) ? caretPos - 1 : caretPos,
                type; // 0=not in comment or string, 1=in a string, 2=in a comment
            if (tokenInString(oldCaretPos)) {
                if (!arrowKey && (textArea.fDelimiterOptions & SKIP_KEYTYPED_IN_STRINGS) != 0 ||
                    arrowKey && (textArea.fDelimiterOptions & SKIP_ARROWKEY_IN_STRINGS) != 0)
                    return;
                type = 1;
                limit = findStringLimit(caretPos, false);
            } else if (tokenInComment(caretPos)) {
                if (!arrowKey && (textArea.fDelimiterOptions & SKIP_KEYTYPED_IN_COMMENTS) != 0 ||
                    arrowKey && (textArea.fDelimiterOptions & SKIP_ARROWKEY_IN_COMMENTS) != 0)
                    return;
                type = tokenInCommentString(oldCaretPos) ? 1 : 2;
                limit = findCommentLimit(oldCaretPos, false);
            } else {
                type = 0;
                limit = textArea.getMaxBalancePos(caretPos);
            }

            int end2 = model.length() - 1;
            // Forward counterpart of kissStartToken. The same opener raises the depth and the
            // closer lowers it, until the depth reaches 0 at the partner.
            for (cur = caretPos; cur <= end2; ++cur) {
                if (model.charAt(cur) == start &&
                    (!tokenInComment(cur) && !tokenInString(cur) || type == 1 ||
                    type == 2 && !tokenInCommentString(cur)))
                    ++depth;
                else if (model.charAt(cur) == end &&
                    (!tokenInComment(cur) && !tokenInString(cur) || type == 1 ||
                    type == 2 && !tokenInCommentString(cur)))
                    --depth;
                if (depth == 0) {
                    int matchStyle = arrowKey ? arrowKeyMatchStyle() : keyTypeMatchStyle();
                    if (matchStyle == BALANCE_STYLE ||
                        (model.lineFromPos(cur) >= view.getTopLine() &&
                        model.lineFromPos(cur) <= view.getBottomCompleteLine())) {
                        if (matchStyle != BALANCE_STYLE)
                            doDelimiterHilite(cur, caretPos - 1, matchStyle);
                        else {
                            fOldHScrollAmount = view.getHScrollAmount();
                            view.setSelectionNotification(false);
                            view.setSel(cur, cur + 1);
                        }
                        startTimer(matchStyle != BALANCE_STYLE);
                        if (matchStyle != BALANCE_STYLE) {
                            fOldStyleRange1.setValues(cur, cur + 1);
                            fOldStyleRange2.setValues(caretPos - 1, caretPos);
                        } else fOldSelection.setValues(caretPos, caretPos);
                    }
                    break;
                }
                // Reaching the limit jumps cur to end2, so the loop's increment ends it with cur
                // beyond the last index. The character at the limit itself is still examined
                // first.
                if (cur == limit) cur = end2;
            }
            // An unmatched opener is reported only for arrow keys. A typed opener with no closer
            // yet gets no error markup or beep.
            if (cur > end2 && arrowKey) {
                int errorStyle = arrowKeyErrorStyle();
                if (errorStyle == BEEP_STYLE) view.beep();
                else if (errorStyle != IGNORE_STYLE) {
                    fOldStyleRange1.setValues(caretPos - 1, caretPos);
                    doDelimiterHilite(caretPos - 1, -1, errorStyle);
                    startTimer(true);
                }
            }
        }

        private void startTimer(boolean style) {
            // Markup-based displays wait fArrowDelay and selection-based ones wait fBalanceDelay.
            // Because sTimer is shared, this call redirects it to this listener and restarts it,
            // replacing any other area's pending restore.
            int delay = style ? textArea.fArrowDelay : textArea.fBalanceDelay;
            if (sTimer == null) sTimer = textArea.new TimerGuy();
            sTimer.setTimerGuyDelay(delay);
            sTimer.setActionListener(this);
            sTimer.start();
        }

        private void doDelimiterHilite(int pos1, int pos2, int style) {
            MWTextModel model = textArea.getModel();
            MWStyle dst;
            int srcStyle;

            if (pos1 >= 0) {
                dst = model.getStyleAt(pos1);
                srcStyle = dst.getStyle();
                // A negative style means undo. When bit 0x800 is clear in it, the colours saved
                // earlier are restored and bit 0x80 is cleared. Otherwise the complement clears
                // exactly the bits that were added: undoing style 8 passes ~8, so srcStyle & ~8
                // removes bit 8.
                if (style < 0) {
                    if ((style & 0x800) == 0)
                        dst = new MWStyle(fOldStyleFgColor1, fOldStyleBkColor1,
                            srcStyle & ~0x80);
                    else dst = new MWStyle(dst.getForeground(), dst.getBackground(),
                        srcStyle & style);
                } else {
                    fHighlightStyle = style;
                    // Styles that hit HIGHLIGHT_MASK save the character's colours for a later undo
                    // and replace them with colours from the palette. Any other style keeps the
                    // colours and ors its bits into the existing style.
                    if ((style & HIGHLIGHT_MASK) != 0) {
                        fOldStyleFgColor1 = dst.getForeground();
                        fOldStyleBkColor1 = dst.getBackground();
                        if (style == HIGHLIGHT_STYLE)
                            dst = new MWStyle(Decorations.getColor(5,
                                true, null),
                                Decorations.getColor(4,
                                true, null),
                                srcStyle);
                        else dst = new MWStyle(Decorations.getColor(15),
                            dst.getBackground(), srcStyle | 0x80);
                    } else dst = new MWStyle(dst.getForeground(), dst.getBackground(), srcStyle |
                        style);
                }
                // Only the single character at pos1 is restyled. A negative pos1 or pos2 skips
                // that position.
                model.setStyle(pos1, pos1 + 1, dst);
            }

            if (pos2 >= 0) {
                dst = model.getStyleAt(pos2);
                srcStyle = dst.getStyle();
                if (style < 0) {
                    if ((style & 0x800) == 0)
                        dst = new MWStyle(fOldStyleFgColor2, fOldStyleBkColor2,
                            srcStyle & ~0x80);
                    else dst = new MWStyle(dst.getForeground(), dst.getBackground(), srcStyle
                        & style);
                } else {
                    fHighlightStyle = style;
                    if ((style & HIGHLIGHT_MASK) != 0) {
                        fOldStyleFgColor2 = dst.getForeground();
                        fOldStyleBkColor2 = dst.getBackground();
                        if (style == HIGHLIGHT_STYLE)
                            dst = new MWStyle(Decorations.getColor(5,
                                true, null),
                                Decorations.getColor(4,
                                true, null),
                                srcStyle);
                        else dst = new MWStyle(Decorations.getColor(15),
                            dst.getBackground(), srcStyle | 0x80);
                    } else dst = new MWStyle(dst.getForeground(), dst.getBackground(), srcStyle |
                        style);
                }
                model.setStyle(pos2, pos2 + 1, dst);
            }
        }


        private int keyTypeErrorStyle() {
            // Maps the two-bit typed-error field to a style. For example, the default 0x4000 gives
            // style 4, a field of 0 gives a beep, 0xC000 gives gray, and 0x8000 gives
            // IGNORE_STYLE.
            int what = textArea.fDelimiterOptions & KEYTYPED_ERROR_MASK, style;
            if (what == 0) style = BEEP_STYLE;
            else if (what == STRIKETHRU_ON_KEYTYPED_ERROR) style = 4;
            else if (what == GRAY_ON_KEYTYPED_ERROR) style = GRAY_STYLE;
            else style = IGNORE_STYLE; // IGNORE_KEYTYPED_ERROR
            return style;
        }

        private int keyTypeMatchStyle() {
            // A field of 0 selects the partner. 0x1000 maps to style 8, 0x2000 to HIGHLIGHT_STYLE
            // and 0x3000 to style 128.
            int what = textArea.fDelimiterOptions & KEYTYPED_MATCH_MASK, style;
            if (what == 0) style = BALANCE_STYLE;
            else if (what == UNDERSCORE_ON_KEYTYPED_MATCH) style = 8;
            else if (what == HIGHLIGHT_ON_KEYTYPED_MATCH) style = HIGHLIGHT_STYLE;
            else if (what == BOLD_ON_KEYTYPED_MATCH) style = 128;
            else style = BALANCE_STYLE;
            return style;
        }

        private int arrowKeyErrorStyle() {
            int what = textArea.fDelimiterOptions & ARROWKEY_ERROR_MASK,
                style;
            // Unlike the typed case, an empty arrow-error field gives style 4 rather than a beep,
            // and the beep needs BEEP_ON_ARROWKEY_ERROR to be set explicitly.
            if (what == 0) style = 4;
            else if (what == GRAY_ON_ARROWKEY_ERROR) style = GRAY_STYLE;
            else if (what == BEEP_ON_ARROWKEY_ERROR) style = BEEP_STYLE;
            else style = IGNORE_STYLE; // IGNORE_ARROWKEY_ERROR
            return style;
        }

        private int arrowKeyMatchStyle() {
            int what = textArea.fDelimiterOptions & ARROWKEY_MATCH_MASK,
                style;
            // An empty arrow-match field gives style 8. Selecting the partner requires
            // BALANCE_ON_ARROWKEY_MATCH.
            if (what == 0) style = 8;
            else if (what == BALANCE_ON_ARROWKEY_MATCH) style = BALANCE_STYLE;
            else if (what == HIGHLIGHT_ON_ARROWKEY_MATCH) style = HIGHLIGHT_STYLE;
            else if (what == BOLD_ON_ARROWKEY_MATCH) style = 128;
            else style = 8;
            return style;
        }
    }

    public static void main(String[] args) {
        // Opens a test window holding an M-code area.
        new Test();
    }

    private static class Test extends Frame {
        /**
         * Built in a field initializer, so the panel exists before the constructor body adds it to
         * the frame.
         */
        private Panel fPanel = new TestPanel(this);
        private Component fComponent;

        public Test() {
            super("SyntaxText Example");
            fPanel.setLayout(new BorderLayout());
            add(fPanel, BorderLayout.CENTER);
            SyntaxTextArea comp = new SyntaxTextArea();
            comp.setFileType(M_FILE_TYPE);
            comp.setGutterWidth(10);
            fComponent = comp;
            fPanel.add(fComponent, BorderLayout.CENTER);
            addWindowListener(new TestWindowEventHandler(this));
            setSize(500, 500);
            setVisible(true);
        }

        static class TestWindowEventHandler extends WindowAdapter {
            private final Test test;

            TestWindowEventHandler(Test test) {
                this.test = test;
            }

            /**
             * Invoked when a window has been closed as the result
             * of calling dispose on the window.
             *
             * @param windowEvent The window-closed event.
             */
            public void windowClosed(WindowEvent windowEvent) {
                // Ends the process once the frame is disposed.
                System.exit(0);
            }

            /**
             * Invoked when the user attempts to close the window
             * from the window's system menu.  If the program does not
             * explicitly hide or dispose the window while processing
             * this event, the window close operation will be canceled.
             *
             * @param windowEvent The window-closing event.
             */
            public void windowClosing(WindowEvent windowEvent) {
                // Disposing here causes windowClosed, which exits the process.
                test.dispose();
            }

            /**
             * Invoked when the Window is set to be the active Window.
             * Only a Frame or a Dialog can be the active Window.
             * The native windowing system may denote the active Window or
             * its children with special decorations, such as a highlighted
             * title bar. The active Window is always either the focused
             * Window, or the first Frame or Dialog that is an owner of the
             * focused Window.
             *
             * @param windowEvent The window-activated event.
             */
            public void windowActivated(WindowEvent windowEvent) {
                // Focus goes to the panel first, then to the text area, so the editor receives
                // keystrokes once the frame is active.
                test.fPanel.requestFocus();
                test.fComponent.requestFocus();
            }
        }

        static class TestPanel extends Panel {
            private final Test test;

            TestPanel(Test test) {
                this.test = test;
                setBackground(Decorations.getColor(0));
            }

            public void update(Graphics g) {
                // Paints directly instead of going through the default update path, which would
                // clear the background first.
                paint(g);
            }
        }
    }
}
