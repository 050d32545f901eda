/*
 * Adds brace matching, a replaced caret layer, text drag and drop and focus-dependent selection
 * painting to a NetBeans editor caret. Brace matching starts from two places: typing, through
 * doBraceMatch, and caret movement by mouse press or released arrow key, through
 * updateMatchBrace(false). updateMatchBrace locates the brace pair, and drawNewMarks places draw
 * marks on it and picks the coloring that HighlightBraceLayer applies at paint time. A Swing timer
 * shared by every instance then calls unHighlight, which blanks that coloring. Option flags and
 * colorings are static, so updateSettings on any caret changes them for all carets.
 */
package com.mathworks.widgets.text;

import com.mathworks.mwswing.AppearanceFocusDispatcher;
import com.mathworks.mwswing.AppearanceFocusEvent;
import com.mathworks.mwswing.AppearanceFocusListener;
import com.mathworks.mwswing.MJUtilities;

import java.awt.Color;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.netbeans.editor.BaseDocument;
import org.netbeans.editor.Coloring;
import org.netbeans.editor.DrawContext;
import org.netbeans.editor.DrawLayer;
import org.netbeans.editor.DrawLayerFactory;
import org.netbeans.editor.EditorUI;
import org.netbeans.editor.InvalidMarkException;
import org.netbeans.editor.MarkFactory;
import org.netbeans.editor.SettingsChangeEvent;
import org.netbeans.editor.SettingsUtil;
import org.netbeans.editor.SyntaxSupport;
import org.netbeans.editor.TokenID;
import org.netbeans.editor.Utilities;
import org.netbeans.editor.ext.ExtCaret;
import org.netbeans.editor.ext.ExtSyntaxSupport;

/**
 * MWCaret is an extension of the netbeans graphical caret
 *
 */
public class MWCaret extends ExtCaret {

    /**
     * Option codes read from the brace settings; makeColoring maps each code to a Coloring and
     * updateSettings maps BALANCE and BEEP to flags.
     */
    public static final int UNDERLINE  = 1;
    public static final int HIGHLIGHT  = 2;
    public static final int BALANCE    = 3;
    public static final int BEEP       = 4;
    public static final int STRIKETHRU = 5;
    public static final int NONE       = 6;
    
    /** Name of the brace-matching layer. */
    public static final String MW_BRACE_LAYER_NAME = "m-brace-layer";

    /** Visibility of the brace-matching layer. */
    public static final int MW_BRACE_LAYER_VISIBILITY = 11001;

    /**
     * Delay in milliseconds before a brace highlight is cleared; the balance-while-typing path
     * uses 300 instead.
     */
    private static final int TIMER_DELAY = 1000; // 1 sec.
    
    // True if show brace matches on key pressed
    private static boolean sMatchBraceOnKeyOption;
    
    // True if show brace matches on arrow key
    private static boolean sMatchBraceOnArrowOption;

    /**
     * Colorings for the four brace cases, built by makeColoring in updateSettings; drawNewMarks
     * copies one of them into fCurrentColoring.
     */
    private static Coloring sColoringMatchOnKeyPressed;
    private static Coloring sColoringMismatchOnKeyPressed;
    private static Coloring sColoringMatchOnMouse;
    private static Coloring sColoringMismatchOnMouse;

    /**
     * Set only when the matching mismatch option is BEEP; updateMatchBrace then beeps and draws
     * nothing.
     */
    private static boolean sBeepOnMismatchKey;
    private static boolean sBeepOnMismatchMouse;

    // True if balance while typing was selected for matches on key pressed.
    private static boolean sBalanceWhileTyping;

    // Set to true if we want to use the original matching brace algorithm
    private boolean sSimpleMatchBrace;

    /**
     * Coloring that HighlightBraceLayer applies to the marked ranges; null draws nothing, and
     * unHighlight sets it to sBlankColoring.
     */
    private Coloring fCurrentColoring;

    // Set to false whenever we need the layer to know there is nothing to do.
    private boolean fBraceMarksValid = false;

    // We keep track of the offset of the opening/closing brace. They
    // are then used to determine if the brace pair needs to be
    // highlighted every time lines in the document are about to be
    // painted.
    private MarkFactory.DrawMark fHighlightBraceStartMark;
    /**
     * These four marks are created together in drawNewMarks and stay in the document until
     * modelChanged removes them, so a non-null start mark means all four exist.
     */
    private MarkFactory.DrawMark fHighlightBraceEndMark;
    private MarkFactory.DrawMark fMarkCaretStart;
    private MarkFactory.DrawMark fMarkCaretEnd;

    /**
     * Created in install before updateSettings, because updateSettings may add this layer to the
     * editor.
     */
    private HighlightBraceLayer fHighlightBraceLayer;

    private MCaretKeyListener fKeyListener;
    private MyActionListener fTimerListener;

    private boolean fInFocus;
    
    private boolean fFocusOverride = false;
    
    /**
     * One timer for every instance; addTimerListener leaves only the focused caret's listener
     * attached, so a firing clears that caret's highlight.
     */
    private static Timer sTimer;

    /**
     * Shared blank coloring; updateMatchBrace compares against it with equals to detect a mismatch
     * option that paints nothing.
     */
    private static Coloring sBlankColoring = new Coloring();

    private TextDragAndDrop fDnd;

    /**
     * Turns component focus events into appearance focus events for the listener built in install;
     * deinstall removes it.
     */
    private AppearanceFocusDispatcher fAppearanceFocusDispatcher;

    /**
     * Begins with a 1 by 1 caret size; the superclass may change it later.
     */
    public MWCaret() {
        super();
        width = 1;
        height = 1;
    }

    /**
     * Installs in a set order: the brace layer and settings come first, so updateSettings can
     * register the layer, then the key listener, the shared timer and the superclass install. Once
     * the superclass has installed, the caret layer is replaced, drag and drop is created or
     * reactivated, and focus tracking is wired.
     */
    public void install(JTextComponent component) {
        EditorUI editorUI = Utilities.getEditorUI(component);
        Class kitClass = Utilities.getKitClass(component);
        
        fHighlightBraceLayer = new HighlightBraceLayer(this);
        updateSettings(kitClass, editorUI);
       
        fKeyListener = new MCaretKeyListener(this);
        component.addKeyListener(fKeyListener);
        fCurrentColoring = null;
        fTimerListener = new MyActionListener();
        // Only the first installed caret creates the timer, with its own listener; later carets
        // attach theirs through addTimerListener when they gain focus.
        if (sTimer == null) {
            sTimer = new Timer(TIMER_DELAY, fTimerListener);
            // Non-repeating, so each restart yields exactly one clear after the delay.
            sTimer.setCoalesce(true);
            sTimer.setRepeats(false);
        } 

        super.install(component);

        // replace the default caret layer with our own
        editorUI.removeLayer("caret-layer");
        // The default caret layer is removed by name and an MCaretLayer is registered at the
        // standard caret visibility in its place.
        editorUI.addLayer(new MWDrawLayerFactory.MCaretLayer(), DrawLayerFactory.CARET_LAYER_VISIBILITY);
        // On a reinstall the existing drag-and-drop helper is kept and switched back on rather
        // than rebuilt.
        if (fDnd == null) {
            fDnd = new TextDragAndDrop(component);
        }
        else {
            fDnd.activateDragAndDrop(true);
        }

        // If the component gained or lost focus, it didn't really
        // lose or gain focus, but its appearance will update.
        
        AppearanceFocusListener focusListener = new AppearanceFocusListener() {
            public void appearanceFocusGained(AppearanceFocusEvent event) {
                fInFocus = true;
                // Takes over the shared timer so its next firing clears this caret's highlight
                // rather than another caret's.
                addTimerListener(fTimerListener);
                // A read-only component gets no visible caret once it has focus.
                if (MWCaret.this.component != null && !MWCaret.this.component.isEditable()) {
                    setVisible(false);
                }
                // Selections are painted differently by focus state, so the selected block is
                // repainted; with the override set the selection looks focused either way and
                // needs no repaint.
                if (isSelection() && !fFocusOverride) {
                    try {
                        Utilities.getEditorUI(MWCaret.this.component).repaintBlock(getDot(), getMark());
                    }
                    catch (BadLocationException ble) {
                        if (System.getProperty("netbeans.debug.exceptions") != null) {
                            ble.printStackTrace();
                        }
                    }
                }
            }
            public void appearanceFocusLost(AppearanceFocusEvent event) {
                fInFocus = false;
                // Clears any brace highlight at once and detaches from the timer, so a pending
                // firing cannot act on this caret.
                unHighlight();
                sTimer.stop();
                sTimer.removeActionListener(fTimerListener);
                if (isSelection() && !fFocusOverride) {
                    try {
                        Utilities.getEditorUI(MWCaret.this.component).repaintBlock(getDot(), getMark());
                    }
                    catch (BadLocationException ble) {
                        if (System.getProperty("netbeans.debug.exceptions") != null) {
                            ble.printStackTrace();
                        }
                    }
                }
            }
        };
        fAppearanceFocusDispatcher = new AppearanceFocusDispatcher();
        fAppearanceFocusDispatcher.addAppearanceFocusListener(focusListener);
        component.addFocusListener(fAppearanceFocusDispatcher);
        // Seeds the focus flag, since the component may already own focus before any focus event
        // arrives.
        fInFocus = component.hasFocus();

    }

    /**
     * Undoes install: removes the brace layer, key listener and focus dispatcher, and detaches the
     * timer listener. Drag and drop is switched off but its helper is kept, so a later install
     * reactivates it.
     */
    public void deinstall(JTextComponent component) {
        // dump the layers we've added
        Utilities.getEditorUI(component).removeLayer(MWCaret.MW_BRACE_LAYER_NAME);
        component.removeKeyListener(fKeyListener);
        
        if (fAppearanceFocusDispatcher != null) {
            component.removeFocusListener(fAppearanceFocusDispatcher);
            fAppearanceFocusDispatcher = null;
        }
            
        if (sTimer != null) {
            sTimer.removeActionListener(fTimerListener);
            // Dropping the listener is harmless, as install always creates a new one.
            fTimerListener = null;
        }
        if (fDnd != null) {
             fDnd.activateDragAndDrop(false);  // turn off drag and drop
        }
        super.deinstall(component);
    }

    /**
     * Returns null before the first install, since the helper is only created there.
     */
    public DropTargetListener getDropTargetListener() {
        return fDnd;
    }

    public boolean isDragAndDropEnabled() {
        if (fDnd != null) {
            return fDnd.isDragAndDropEnabled();
        }
        else {
            return false;
        }
    }

    public void setTextDragAndDropEnabled(boolean value) { 
        if (fDnd != null) {
            fDnd.activateDragAndDrop(value);
        }
    }


    // =========== override functions from ExtCaret ===========
    public void settingsChange(SettingsChangeEvent evt) {
        super.settingsChange(evt);
        JTextComponent component = this.component;
        if (component != null && evt != null) {
            String settingName = evt.getSettingName();
            if (settingName == "mw-highlight-match-brace"
                || settingName == "mw-highlight-match-brace-on-arrow"
                || settingName == "mw-bracematch-key"
                || settingName == "mw-bracematch-arrow"
                || settingName == "mw-bracemismatch-key"
                || settingName == "mw-bracemismatch-arrow" ) {
                updateSettings(Utilities.getKitClass(component), Utilities.getEditorUI(component));
            }
            else if (settingName == "default-coloring") {
                updateSettings(Utilities.getKitClass(component), Utilities.getEditorUI(component));
            }
        }
    }

    /**
     * Builds the coloring for one option code. UNDERLINE underlines in the default text foreground
     * and STRIKETHRU strikes through in it. HIGHLIGHT and BALANCE take the foreground and
     * background of the in-focus selection coloring. NONE, BEEP and unknown codes share
     * sBlankColoring, which lets callers test for the blank case with equals.
     */
    private Coloring makeColoring(int option) {
        Coloring defaultColoring = EditorPrefsAccessor.getTextColoring();
        Color foreColor = defaultColoring.getForeColor();
        Coloring selectionColoring = MWSettingsDefaults.defaultMWInFocusSelectionColor;
        Color foreMismatchColor = selectionColoring.getForeColor();
        Color backMismatchColor = selectionColoring.getBackColor();
        Coloring coloring;


        if (option == UNDERLINE) {
            coloring = new Coloring(null, Coloring.FONT_MODE_APPLY_NAME, null, null, foreColor, null);
        }
        else    if (option == HIGHLIGHT || option == BALANCE) {
            coloring = new Coloring(null, foreMismatchColor, backMismatchColor);
        }
        else if (option == STRIKETHRU) {
            coloring = new Coloring(null, Coloring.FONT_MODE_APPLY_NAME, null, null, null, foreColor);
        }
        else if (option == BALANCE) {
            coloring = new Coloring(null, null, foreMismatchColor);
        }
        // NONE, BEEP and anything else
        else {
            coloring = sBlankColoring;
        }

        return coloring;
    }


    /**
     * The selection override makes the caret report focus whatever the real focus state is.
     */
    public boolean isInFocus() {
        if (!fFocusOverride) {
            return fInFocus;
        }
        return true;
    }

    /**
     * Repaints an existing selection at once, so it switches between its focused and unfocused
     * look without waiting for the next repaint.
     */
    public void setSelFocusOverride(boolean focus) {
        fFocusOverride = focus;
        if (isSelection()) {
            try {
                Utilities.getEditorUI(component).repaintBlock(getDot(), getMark());
            }
            catch (BadLocationException ble) {
                if (System.getProperty("netbeans.debug.exceptions") != null) {
                    ble.printStackTrace();
                }
            }
        }
    }

    /**
     * Invoked when mouse button has been pressed on a component.
     */
    public void mousePressed(MouseEvent evt) {
        // A popup press on text outside the current selection first collapses the selection onto
        // the dot; a popup press inside the selection leaves it intact. Ordinary presses then
        // match braces in arrow/mouse mode, after the superclass has moved the caret.
        JTextComponent component = (JTextComponent)evt.getComponent();

        boolean isSelection = component.getSelectionStart() != component.getSelectionEnd();
        if ((MJUtilities.isPopupPrecursor(evt) || evt.isPopupTrigger()) && isSelection && !isClickInSelection(evt)) {
            int dot = getDot();
            setDot(dot);  // cancel selection
        }
        super.mousePressed(evt);
        if (!MJUtilities.isPopupPrecursor(evt) && !evt.isPopupTrigger()) {
            updateMatchBrace(false);
        }
    }

    public void mouseReleased(MouseEvent evt) {
        int flag = MouseEvent.BUTTON1;
        int otherFlag = MouseEvent.BUTTON2;
        super.mouseReleased(evt);
    }


    /**
     * Returns true if a mouse event was clicked in current selection.
     * @param mouseEvt the mouse event to check
     * @return true if in selection
     */
    public static boolean isClickInSelection(MouseEvent mouseEvt) {
        JTextComponent component = (JTextComponent) mouseEvt.getComponent();
        int selectionStart = component.getSelectionStart();
        int selectionEnd = component.getSelectionEnd();
        // check to see if not a selection
        if (selectionStart == selectionEnd) {
            return false;
        }

        // click point of mouse event
        Point mclickPoint = mouseEvt.getPoint();

        // click position in text
        int mclickPosition = component.viewToModel(mclickPoint);

        try {
            // what line was the click on?
            int mclickLineNum  = Utilities.getLineOffset((BaseDocument) component.getDocument(),mclickPosition);
            // What lines did the selection start on & end on?
            int selectionStartLine = Utilities.getLineOffset((BaseDocument) component.getDocument(),selectionStart);
            int selectionEndLine   = Utilities.getLineOffset((BaseDocument) component.getDocument(),selectionEnd);
            if (mclickLineNum == selectionStartLine) {
                // Did mouse click occur before where the selection started?
                if(component.modelToView(selectionStart).x > mclickPoint.getX()) {
                    return false;
                }
                else {
                    // A selection held on one line also needs the click to be left of the end x; a
                    // multi-line selection covers everything to the right of its start.
                    if(selectionStartLine == selectionEndLine &&
                            component.modelToView(selectionEnd).x < mclickPoint.getX()) {
                        return false;
                    }
                    else {
                        return true;
                    }
                }
            }
            else if (mclickLineNum < selectionStartLine){
                return false;
            }
            else if (mclickLineNum < selectionEndLine){
                return true;
            }
            else if (mclickLineNum == selectionEndLine){
                if (mclickPoint.getX() > component.modelToView(selectionEnd).x){
                    return false; // beyond selection end
                }
                else {
                    return true;
                }
            }
        }
        catch(BadLocationException ble) {

        }
        return false;
    }


    /**
     * The brace and caret marks belong to the old document. Invalidate first so the layer draws
     * nothing, then drop the marks so drawNewMarks creates fresh ones in the new document.
     */
    protected void modelChanged(BaseDocument oldDoc, BaseDocument newDoc) {
        fBraceMarksValid = false;

        removeMark(fHighlightBraceStartMark);
        removeMark(fHighlightBraceEndMark);
        removeMark(fMarkCaretStart);
        removeMark(fMarkCaretEnd);
        fHighlightBraceStartMark = null;
        fHighlightBraceEndMark = null;
        fMarkCaretStart = null;
        fMarkCaretEnd = null;
        super.modelChanged(oldDoc, newDoc);
    }

    /**
     * Removing a mark that is already invalid throws InvalidMarkException, which is ignored, so
     * this is harmless on null or dead marks.
     */
    private static void removeMark(MarkFactory.DrawMark mark) {
        if (null != mark) {
            try {
                mark.remove();
            }
            catch (InvalidMarkException ime) {
                /* markers that are no longer valid can be ignored */
            }
        }
    }

    // =========== code for brace highlighting  =============
    public void doBraceMatch(char chr) {
        // Any running highlight is cleared first; only the six bracket characters start a new
        // match in typing mode.
        resetAnnotations();
        if (isOpenBrace(chr) || isCloseBrace(chr)) { // 1st find match around cursor
            updateMatchBrace(true);
        }
    }

    /**
     * The timer runs only while a highlight is showing, so a stopped timer means there is nothing
     * to clear.
     */
    private void resetAnnotations() {
        if (sTimer != null && sTimer.isRunning()) {
            unHighlight();
            sTimer.stop();
        }
    }

    /**
     * Examines the character just before the caret; typing selects the key options, otherwise the
     * arrow/mouse options apply. A found pair or an unpaired brace is drawn and the timer
     * restarted. When nothing is found, any previous highlight is invalidated and repainted. It
     * does nothing with an active selection or when the option for this mode is off.
     */
    protected void updateMatchBrace(boolean typing) {
        boolean done = false;  // whether we found a match or something to turn off
        if (!SwingUtilities.isEventDispatchThread()) {
            System.out.println("Internal error: updateMatchBrace called from wrong thread");
            Thread.dumpStack();
        }
        resetAnnotations();
        JTextComponent component = this.component;
        if (component != null && !isSelection()
            && ((sMatchBraceOnKeyOption && typing) ||
                (sMatchBraceOnArrowOption && !typing))) {
            try {
                EditorUI editorUI = Utilities.getEditorUI(component);
                BaseDocument document = (BaseDocument) component.getDocument();
                int dot = getDot();
                int[] startMatch;
                boolean singleMismatch = false;
                if (dot > 0) {
                    char[] docText = document.getChars(getDot() - 1, 1);
                    boolean foundMatch = false;
                    // Unless the simple algorithm is selected, a brace inside a token type that
                    // the syntax support lists as skipped ends the method and draws nothing.
                    if (!sSimpleMatchBrace && (isCloseBrace(docText[0]) || isOpenBrace(docText[0]))) {
                        // can't match brace if caret is next to brace that's in a string or comment
                        int braceLoc = getDot() - 1;
                        SyntaxSupport sSpt = ((BaseDocument)component.getDocument()).getSyntaxSupport();
                        if (sSpt instanceof ExtSyntaxSupport) {
                            TokenID tokenID = ((ExtSyntaxSupport)sSpt).getTokenID(braceLoc);
                            //get tokens to be skipped
                            TokenID[] skipTokens = ((ExtSyntaxSupport)sSpt).getBracketSkipTokens();
                            for (int i = skipTokens.length - 1; i >= 0; i--) {
                                if (tokenID == skipTokens[i]) {
                                    return;
                                }
                            }
                        }
                    }
                    // The cast assumes the document's syntax support is an ExtSyntaxSupport;
                    // findMatchingBlock returns the matched offset pair, or null when there is no
                    // match.
                    startMatch = ((ExtSyntaxSupport) document.getSyntaxSupport()).findMatchingBlock(dot - 1, sSimpleMatchBrace);
                    if (startMatch != null) {
                        foundMatch = true;
                    }
                    else if (isCloseBrace(docText[0]) ||
                               // Assume '(' is wrong if completely matching ')' is not found
                               (isOpenBrace(docText[0]) && !typing)) {
                        foundMatch = true;
                        singleMismatch = true;
                        startMatch = new int[] {getDot() - 1, getDot()};
                    }
                    if (foundMatch) { // Brace match found
                        done = true;
                        if (sTimer != null) {
                            // restart the timer so next caret event will not
                            // remove the brace highlight immediately
                            if (sBalanceWhileTyping && typing && !singleMismatch) {
                                // Balance while typing only flashes a completed pair, so its
                                // highlight clears after 300 ms rather than the full second.
                                sTimer.setInitialDelay(300);
                            }
                            else {
                                sTimer.setInitialDelay(TIMER_DELAY);
                            }
                            sTimer.restart();
                        }
                        // A mismatch set to beep sounds and draws nothing; one whose coloring is
                        // blank also draws nothing, though the timer has already restarted.
                        if (singleMismatch) {
                            if (typing) {
                                if (sBeepOnMismatchKey) {
                                    Toolkit.getDefaultToolkit().beep();
                                    return;
                                }
                                else if (sColoringMismatchOnKeyPressed.equals(sBlankColoring)) {
                                    return;
                                }
                            }
                            else {
                                if (sBeepOnMismatchMouse) {
                                    Toolkit.getDefaultToolkit().beep();
                                    return;
                                }
                                else if (sColoringMismatchOnMouse.equals(sBlankColoring)) {
                                    return;
                                }
                            }
                        }
                        drawNewMarks(typing, singleMismatch, true, startMatch);
                        fBraceMarksValid = true;
                    }
                }
                // Nothing was drawn this time, so the old range is repainted with the layer
                // inactive, which erases the previous highlight.
                if (!done && fBraceMarksValid) {
                    // Invalidate braces
                    fBraceMarksValid = false;
                    editorUI.repaintBlock(fHighlightBraceStartMark.getOffset(),
                                          fHighlightBraceEndMark.getOffset());
                }
            }
            catch (BadLocationException ble) {
                // can't perform the initial brace highlight
                if (System.getProperty("netbeans.debug.exceptions") != null) {
                    ble.printStackTrace();
                }
                // After a failure, matching on typing stays off until updateSettings reads the
                // option again; the same holds in drawNewMarks and unHighlight.
                sMatchBraceOnKeyOption = false;
            }
            catch (InvalidMarkException ime) {
                // can't remove the old marks
                if(System.getProperty("netbeans.debug.exceptions") != null ) {
                    ime.printStackTrace();
                }
                sMatchBraceOnKeyOption = false;
            }
        }
    }

    /**
     * Only round, curly and square brackets count as braces.
     */
    protected boolean isOpenBrace(char chr) {
        boolean foundStruct = false;
        // Structure
        if (chr == '(' || chr == '{' || chr == '['){
            foundStruct = true;
        }
        return foundStruct;
    }

    protected boolean isCloseBrace(char chr) {
        boolean foundStruct = false;
        // Structure
        if (chr == ')' || chr == '}' || chr == ']') {
            foundStruct = true;
        }
        return foundStruct;
    }

    /**
     * A selection exists whenever dot and mark differ, in either direction.
     */
    private boolean isSelection() {
        // Determine if there is an active selection.
        int currentMark = getMark();
        int currentDot = getDot();
        return (currentDot - currentMark != 0);
    }

    /**
     * Reads each brace option for the editor kit into the static fields. BALANCE on the key-match
     * option turns on balance while typing, and BEEP on either mismatch option turns on beeping
     * for that mode. The brace layer is registered once when either matching mode is on, and
     * removed when both are off.
     */
    private void updateSettings(Class kitClass, EditorUI editorUI) {
        // determine what auto-brace-match settings are on or off
        sMatchBraceOnKeyOption = SettingsUtil.getBoolean(kitClass,
                "mw-highlight-match-brace",
                MWSettingsDefaults.defaultMWMatchBraceOnKeyOption);
        sMatchBraceOnArrowOption = SettingsUtil.getBoolean(kitClass,
                "mw-highlight-match-brace-on-arrow",
                MWSettingsDefaults.defaultMWMatchBraceOnArrowOption);

        int keyMatchOption = SettingsUtil.getInteger(kitClass,
                "mw-bracematch-key",
                MWSettingsDefaults.defaultMWMatchBraceKeyAction);

        sColoringMatchOnKeyPressed = makeColoring(keyMatchOption);
        if (keyMatchOption == BALANCE) {
            sBalanceWhileTyping = true;
        } else {
            sBalanceWhileTyping = false;
        }
        int keyMismatchOption = SettingsUtil.getInteger(kitClass,
                "mw-bracemismatch-key",
                MWSettingsDefaults.defaultMWMismatchBraceKeyAction);

        sColoringMismatchOnKeyPressed = makeColoring(keyMismatchOption);
        if (keyMismatchOption == BEEP) {
            sBeepOnMismatchKey = true;
        } else {
            sBeepOnMismatchKey = false;
        }
        int arrowMatchOption = SettingsUtil.getInteger(kitClass,
                     "mw-bracematch-arrow",
                     MWSettingsDefaults.defaultMWMatchBraceArrowAction);
        
        sColoringMatchOnMouse = makeColoring(arrowMatchOption);
        
        int arrowMismatchOption = SettingsUtil.getInteger(kitClass,
                    "mw-bracemismatch-arrow",
                    MWSettingsDefaults.defaultMWMismatchBraceArrowAction);
        
        sColoringMismatchOnMouse = makeColoring(arrowMismatchOption);

        if (arrowMismatchOption == BEEP) {
            sBeepOnMismatchMouse = true;
        } else {
            sBeepOnMismatchMouse = false;
        }
        sSimpleMatchBrace = SettingsUtil.getBoolean(kitClass,
                    "mw-caret-simple-match-brace",
                MWSettingsDefaults.defaultCaretSimpleMatchBrace);

        // findLayer guards against registering the layer twice when settings reload several times.
        if (sMatchBraceOnKeyOption || sMatchBraceOnArrowOption) {
            // Add the layers, if they are not already added
            if (editorUI.findLayer(MWCaret.MW_BRACE_LAYER_NAME) == null) {
                editorUI.addLayer(fHighlightBraceLayer, MWCaret.MW_BRACE_LAYER_VISIBILITY);
            }
        } else {
          if (editorUI.findLayer(MWCaret.MW_BRACE_LAYER_NAME) != null) {
              editorUI.removeLayer(MWCaret.MW_BRACE_LAYER_NAME);
          }
        }
    }

    /**
     * Picks the coloring from the typing and mismatch flags, creates the four marks on first use,
     * and moves them. The brace marks cover startMatch[0] to startMatch[1]; with updateCaret the
     * caret marks cover the character just before the dot. Both ranges are drawn with the same
     * coloring.
     */
    private void drawNewMarks(boolean typing, boolean singleMismatch, boolean updateCaret, int[] startMatch) {
        EditorUI editorUI = Utilities.getEditorUI(component);
        BaseDocument document = (BaseDocument) component.getDocument();
        try {
            if (typing) {    // select the 2 annotations
                if (singleMismatch) {
                    fCurrentColoring = sColoringMismatchOnKeyPressed;
                }
                else {
                    fCurrentColoring = sColoringMatchOnKeyPressed;
                }
            }
            else {
                if (singleMismatch) {
                    fCurrentColoring = sColoringMismatchOnMouse;
                }
                else {
                    fCurrentColoring = sColoringMatchOnMouse;
                }
            }

            // create the draw marks for hilighting the matching braces
            if (null == fHighlightBraceStartMark) {
                fHighlightBraceStartMark = new MarkFactory.DrawMark(MWCaret.MW_BRACE_LAYER_NAME, editorUI);
                fHighlightBraceEndMark   = new MarkFactory.DrawMark(MWCaret.MW_BRACE_LAYER_NAME, editorUI);

               fMarkCaretStart = new MarkFactory.DrawMark(MWCaret.MW_BRACE_LAYER_NAME, editorUI);
               fMarkCaretEnd = new MarkFactory.DrawMark(MWCaret.MW_BRACE_LAYER_NAME, editorUI);

                fHighlightBraceStartMark.setActivateLayer(true);
                fMarkCaretStart.setActivateLayer(true);

                // New marks are inserted at offset 0 and moved right after, so creation never
                // needs the real offsets.
                Utilities.insertMark(document, fHighlightBraceStartMark, 0);
                Utilities.insertMark(document, fHighlightBraceEndMark, 0);

                Utilities.insertMark(document, fMarkCaretStart, 0);
                Utilities.insertMark(document, fMarkCaretEnd, 0);
            }

            // update the drawn marks to match initial placement
            Utilities.moveMark(document, fHighlightBraceStartMark, startMatch[0]);
            Utilities.moveMark(document, fHighlightBraceEndMark, startMatch[1]);
            editorUI.repaintBlock(startMatch[0], startMatch[1]);

            if (updateCaret) {
                // update caret position
                Utilities.moveMark(document, fMarkCaretStart, getDot() - 1);
                Utilities.moveMark(document, fMarkCaretEnd, getDot());
                // Balance while typing collapses the caret range to zero length, so a full match
                // colors only the brace-mark range.
                if (sBalanceWhileTyping && typing && !singleMismatch) {
                    Utilities.moveMark(document, fMarkCaretEnd, getDot() - 1);
                }

                editorUI.repaintBlock(getDot()-1, getDot());
            }
        } catch (BadLocationException ble) {
            // can't perform the initial brace highlight
            if (System.getProperty("netbeans.debug.exceptions") != null) {
                ble.printStackTrace();
            }
            sMatchBraceOnKeyOption = false;
        }
        catch (InvalidMarkException ime) {
            // can't remove the old marks
            if (System.getProperty("netbeans.debug.exceptions") != null) {
                ime.printStackTrace();
            }
            sMatchBraceOnKeyOption = false;
        }
    }
    /**
     * unHighlight is called to hide the currently active match brace annotations.
     */
    private void unHighlight() {
        // How to determine if previously painted annotations exist?  The simple
        // solution is to look to see if the start marker != null.
        if (fHighlightBraceStartMark != null) {
            try {   // clear current annotations
                fCurrentColoring = sBlankColoring;
                int st = fHighlightBraceStartMark.getOffset();
                int en = fHighlightBraceEndMark.getOffset();
                Utilities.getEditorUI(component).repaintBlock(st, en);

                st = fMarkCaretStart.getOffset();
                en = fMarkCaretEnd.getOffset();
                Utilities.getEditorUI(component).repaintBlock(st, en);
            }
            catch (BadLocationException ble) {
                if (System.getProperty("netbeans.debug.exceptions") != null) {
                    ble.printStackTrace();
                }
                sMatchBraceOnKeyOption = false;
            }
            catch (InvalidMarkException ime) {
                if (System.getProperty("netbeans.debug.exceptions") != null) {
                    ime.printStackTrace();
                }
                sMatchBraceOnKeyOption = false;
            }
        }
    }

    // =========== Highlight Brace Matching Layers =================
    /**
     * This inner class provides a draw layer in which the currently matching braces
     * are highlighted. By having this layer, the matching brace state is automatically
     * updated every time a line is repainted.
     */
    static class HighlightBraceLayer extends DrawLayer.AbstractLayer {
        private final MWCaret caret;

        public HighlightBraceLayer(MWCaret caret) {
            super(MWCaret.MW_BRACE_LAYER_NAME);
            this.caret = caret;
        }

        public void init(DrawContext ctx) {
        }

        /**
         * Active at start marks only while fBraceMarksValid is true; invalidating that flag turns
         * the layer off at every mark without moving any.
         */
        public boolean isActive(DrawContext ctx, MarkFactory.DrawMark mark) {
            // active only for marks that activate the layer while the brace marks are valid
            boolean result = false;
            if (mark != null && caret.fBraceMarksValid) {
                result = mark.getActivateLayer();
            }
            return result;

        }

        /**
         * Reads the owning caret's current coloring on each paint, so switching coloring and
         * repainting is enough to change or clear the highlight.
         */
        public void updateContext(DrawContext ctx) {
            if (caret.fCurrentColoring != null) {
                caret.fCurrentColoring.apply(ctx);
            }
        }
    }

    /** Matching brace support. */
    static class MCaretKeyListener extends KeyAdapter{
        private final MWCaret caret;

        MCaretKeyListener(MWCaret caret){
            this.caret = caret;
        }

        /**
         * Fires on key release, after the arrow key has moved the caret, and matches in
         * arrow/mouse mode.
         */
        public void keyReleased(KeyEvent evt){
            int keycode = evt.getKeyCode();
            if ((keycode == KeyEvent.VK_LEFT) ||
                (keycode == KeyEvent.VK_RIGHT) ||
                (keycode == KeyEvent.VK_UP) || (keycode == KeyEvent.VK_DOWN)) {
                caret.updateMatchBrace(false);
            }
        }
    }

    class MyActionListener implements ActionListener {
        // called when a period of time expires for turning off the highlighting

        public void actionPerformed(ActionEvent evt)  {
            // No start mark means no highlight was ever drawn, so there is nothing to clear. Off
            // the event thread the clear is queued for it and runs under the document's read lock.
            if (fHighlightBraceStartMark != null) {
                if (SwingUtilities.isEventDispatchThread()){
                    unHighlight();
                }
                else {
                    SwingUtilities.invokeLater(new Runnable(){
                        public void run(){
                            if (component != null){
                                BaseDocument doc = Utilities.getDocument(component);
                                if (doc != null){
                                    doc.readLock();
                                    try{
                                        unHighlight();
                                    } finally {
                                        doc.readUnlock();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Strips every listener from the shared timer before adding this one, so at most one caret's
     * listener is attached afterwards.
     */
    private static void addTimerListener(ActionListener timerListener) {
        ActionListener[] listeners = sTimer.getActionListeners();
        for (int ii = listeners.length - 1; ii >= 0; ii--) {
            sTimer.removeActionListener(listeners[ii]);
        }
        sTimer.addActionListener(timerListener);
    }

}
