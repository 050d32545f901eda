package com.mathworks.ide.cmdline;

import com.mathworks.ide.desktop.DTApplication;
import com.mathworks.ide.desktop.DTMenu;
import com.mathworks.ide.desktop.DTMenuBar;
import com.mathworks.ide.desktop.MLDesktop;
import com.mathworks.ide.desktop.MLMenuBar;
import com.mathworks.ide.widgets.SyntaxAreaPrintPanel;
import com.mathworks.ide.widgets.SyntaxTextArea;
import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.LeesCharBuffer;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabLooper;
import com.mathworks.mlservices.MLEditorServices;
import com.mathworks.mlwidgets.mlservices.MLExecuteCommand;
import com.mathworks.mlwidgets.mlservices.MLServices;
import com.mathworks.mwt.MWClipboardListener;
import com.mathworks.mwt.MWClipboardMonitor;
import com.mathworks.mwt.MWFrame;
import com.mathworks.mwt.MWFrameProxy;
import com.mathworks.mwt.MWMenu;
import com.mathworks.mwt.MWMenuBar;
import com.mathworks.mwt.MWMenuItem;
import com.mathworks.mwt.MWUtils;
import com.mathworks.mwt.command.MWCommandCenter;
import com.mathworks.mwt.command.MWCommandCenterOwner;
import com.mathworks.mwt.command.MWCommandTarget;
import com.mathworks.mwt.dialog.MWAlert;
import com.mathworks.mwt.dialog.MWDialog;
import com.mathworks.mwt.dialog.MWFindDialog;
import com.mathworks.mwt.dnd.DragItem;
import com.mathworks.mwt.dnd.DragMessage;
import com.mathworks.mwt.text.MWStyle;
import com.mathworks.mwt.text.MWTextModel;
import com.mathworks.mwt.text.MWTextView;
import com.mathworks.mwt.text.MWTextViewAdapter;
import com.mathworks.mwt.text.MWTextViewEvent;
import com.mathworks.mwt.window.MWWindowActivater;
import com.mathworks.mwt.window.MWWindowOwner;
import com.mathworks.mwt.window.MWWindowResizer;
import com.mathworks.services.PrefEvent;
import com.mathworks.services.PrefListener;
import com.mathworks.services.Prefs;
import com.mathworks.services.message.MWHandler;
import com.mathworks.services.message.MWLooper;
import com.mathworks.services.message.MWMessage;
import com.mathworks.util.CharBuffer;
import com.mathworks.util.PlatformInfo;
import com.mathworks.util.QueueEvent;
import com.mathworks.util.Range;
import com.mathworks.util.StringUtils;
import com.mathworks.util.XPasteListener;
import com.mathworks.util.XSelection;
import com.mathworks.widgets.find.FindClientInterface;
import com.mathworks.widgets.find.FindDialog;
import com.mathworks.widgets.find.FindEvent;
import com.mathworks.widgets.find.FindParentListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ResourceBundle;

public class MatlabCommandWidget extends SyntaxTextArea
        implements MWCommandCenterOwner, MWCommandTarget, MWWindowOwner, DTApplication, MWClipboardListener,
        FindClientInterface {
    /**
     * Resource bundle for menu labels, window names and the localized error prefixes that
     * addErrorLinks and doMFileError match against output lines.
     */
    private static final ResourceBundle sRes = ResourceBundle.getBundle("com.mathworks.ide.cmdline.resources.RES_CommandWindow");
    /**
     * Default value of the CommandWindowPrintOptions preference; doPrint and doPageSetup test
     * single bits of it (0x8000, 0x4000, 0x2000, 0x1800 and 4) and doPrint always adds 0x10.
     */
    private static final int PRINT_OPTIONS = 0x11109009;

    /**
     * Public command id that doCommand maps to doClc, which empties the whole text and redraws the
     * prompt.
     */
    public static final int CLEAR_SESSION = -208;
    /**
     * Reply type given to fCommandCallback; only a callback of this type forwards plain-buffer
     * replies to doCommandReply.
     */
    private static final int CMD_REPLY = 1;
    /**
     * Message ids for MatlabLooper.interruptMatlab: POST_STRING carries pasted text during
     * pass-through and POST_KEY one typed character while the engine is paused.
     */
    private static final int POST_STRING = -12;
    private static final int POST_KEY = -13;

    /**
     * Prompt strings chosen by promptString; the continuation and no-prompt strings are both
     * empty, which makes hasPrompt return -1 for them so addPrompt treats them as "no prompt to
     * match".
     */
    private static final String DEFAULT_PROMPT_STRING = ">> ";
    private static final String DEBUG_PROMPT_STRING = "K>> ";
    private static final String STUDENT_PROMPT_STRING = "EDU>> ";
    private static final String CONTINUATION_PROMPT_STRING = "";
    private static final String NO_PROMPT_STRING = "";

    /**
     * Style bit 2 marks hidden text: getStyleExtent, styledCharsWidth and hiddenLength skip such
     * runs, so the markup of an <a href> tag stays in the model but takes no columns or pixels
     * during wrapping.
     */
    private static final MWStyle HIDDEN_STYLE = new MWStyle(null,
                                                            null,
                                                            2);

    /**
     * The value 258 also contains bit 2, so the URL is hidden as well; doHREFLink finds the URL by
     * comparing a run's style to this exact instance.
     */
    private static final MWStyle HREF_STYLE = new MWStyle(null,
                                                          null,
                                                          258);

    /**
     * Blue link text with bit 1 set; ContextListener treats bit 1 as clickable and the blue
     * foreground as the sign of a hyperlink rather than an error link.
     */
    private static final MWStyle LINK_STYLE = new MWStyle(Color.blue,
                                                          null,
                                                          9);

    /**
     * Indexes into the six-element array from parseHREFTag; each adjacent pair bounds one piece:
     * [iPRE,iHREF) is the tag head up to the opening quote, [iHREF,iPRE_END) the URL,
     * [iPRE_END,iLINK) the closing quote and '>', [iLINK,iPOST) the link text and
     * [iPOST,iPOST_END) the closing tag.
     */
    private static final int iPRE = 0;
    private static final int iHREF = 1;
    private static final int iPRE_END = 2;
    private static final int iLINK = 3;
    private static final int iPOST = 4;
    private static final int iPOST_END = 5;

    /**
     * Command ids registered with fCenter for the context menu and the find commands and
     * dispatched by doCommand.
     */
    private static final int EVAL_SEL = 207;
    private static final int OPEN_SEL = 208;
    private static final int HELP_ON_SEL = 209;
    private static final int FIND = 210;
    private static final int FINDAGAIN = 211;
    private static final int FINDAGAINBACK = 212;
    private static final int FINDSEL = 213;
    private static final int FINDSELBACK = 214;
    private static final int COPY_AND_PASTE = 215;

    /**
     * Values of fHilitingType: doHighlighting colors the command line for SYNTAX_HILITE, does
     * nothing for NO_HILITE and calls errorHilite for ERROR_HILITE.
     */
    private static final int SYNTAX_HILITE = 1;
    private static final int NO_HILITE = 2;
    private static final int ERROR_HILITE = 3;

    /**
     * sendCommand adds a command to CommandHistory only when it is shorter than this many
     * characters.
     */
    private static final int MAX_HISTORY_LENGTH = 6000;

    /**
     * AUTO_WRAP (0) makes doConsoleWrap measure the canvas; MANUAL_WRAP is passed when wrapping is
     * turned off, and divided by the font width it gives a column count no line reaches, so every
     * '\r' soft break is removed.
     */
    private static final int AUTO_WRAP = 0;
    private static final int MANUAL_WRAP = Integer.MAX_VALUE;

    /**
     * Static, so shared by all instances; hasPrompt, addPrompt and insertReplyText treat the
     * fPromptStr.length() characters just before fPromptPos as the visible prompt, so this must
     * match what the text actually holds.
     */
    private static String fPromptStr = DEFAULT_PROMPT_STRING;
    /**
     * Engine handle created once by startMatlabLooper; null when no engine is available or in
     * runtime mode, in which case sending and evaluating return early.
     */
    private static Matlab sMatlab;
    private static boolean sStudent;
    /**
     * The most recently constructed widget; the static entry points executeCommand, consoleEval,
     * addCommandText and setPassThrough work on it.
     */
    private static MatlabCommandWidget sCmdWidget;
    /**
     * Looper that owns the engine connection; InterestHandler adds itself to it, so it must exist
     * before a handler is created.
     */
    private static MWLooper sCmdLooper;

    /**
     * Input-requester value of the last reply, or -1 when no prompt is shown; 1 and 3 select the
     * debug prompt, 4, 5 and 6 count as paused states in endPause, and 2 marks an input request.
     */
    private int fPromptMode;
    /**
     * Start offset of the editable command line. Any insert or delete at a lower offset must move
     * it by the same amount, which is why the insert, wrap and trim methods adjust it inline; the
     * text from here to the end is what sendCommand submits.
     */
    private int fPromptPos;

    private CommandCallback fCommandCallback;
    private PauseCallback fPauseCallback;

    private MWCommandCenter fCenter;
    private MWMenu fContextMenu;

    /**
     * fHistoryLine holds the command-line text present when history browsing began; fHistoryMatch
     * is the CommandHistory index shown now, or -1 when not browsing, and any edit key resets it
     * to -1.
     */
    private String fHistoryLine = "";
    private int fHistoryMatch = -1;

    private int fHilitingType;
    /**
     * Incremented by imposed replies with execution status 34 and decremented by status 35; while
     * it is non-zero doCommandReply shows no prompt unless the debug prompt was already active.
     */
    private int fParkCnt;
    /**
     * Number of outstanding empty evals issued by addPrompt with PauseCallback; addPrompt issues
     * one only while this is 0 and PauseCallback counts it back down.
     */
    private int fPauseCallbackPending;
    private boolean fPaused;
    private boolean fWaitingForResponse;
    /**
     * True while the engine asks for input (input-requester 2); such answers enter history only
     * when fRecordInput is set, and addPrompt issues no pause eval for them.
     */
    private boolean fInputMode;
    private boolean fRecordInput;
    /**
     * True when insertReplyText placed an extra '\n' before the prompt because the last output did
     * not end its line; the next reply, addPrompt, sendCommand and doClc consume or clear it.
     */
    private boolean fPromptPad;
    /**
     * Set by KeyEventHandler for every key except a plain Tab; doTabCompletion picks
     * TabFindHandler while it is set and TabShowHandler otherwise.
     */
    private boolean fFirstTab;
    private boolean fFirstTabFind;
    private boolean fFirstPaint = true;

    /**
     * Set when a reply reports an open code block (code block status 1), so a later status-only
     * reply keeps the current empty prompt instead of recomputing it.
     */
    private boolean fContinuationMode;
    /**
     * True when line wrapping is on; then soft breaks are '\r' characters inside the model and all
     * inserts go through the wrap-aware paths.
     */
    private boolean fConsoleMode;
    /**
     * Current wrap width in columns and pixels; both start at Integer.MAX_VALUE so the first
     * doConsoleWrap really wraps. doMonoWrap and doProportionalWrap do nothing when given the
     * cached positive width, so callers pass the negated value to force a rewrap.
     */
    private int fConsoleWidth = Integer.MAX_VALUE;
    private int fPixelWidth = Integer.MAX_VALUE;
    /**
     * Countdown of replies at start-up: while positive, doCommandReply shows no prompt and
     * re-issues an empty eval; InterestHandler lowers it to 2 when it sees event -8.
     */
    private int fFirstPrompt = 1000;
    /**
     * Command-line text removed by addPrompt while the prompt is hidden; it is put back after the
     * next non-empty prompt is drawn.
     */
    private String fCmdLineStr;

    /**
     * Static pass-through state set by setPassThrough: fPassThru routes keys and pastes straight
     * to the engine, fWasPassingThru is a one-shot flag that makes the next endPause clear
     * fPaused, and fPassThruPromptPos remembers where pass-through typing began so Backspace
     * cannot move fPromptPos below it.
     */
    private static boolean fPassThru = false;
    private static boolean fWasPassingThru = false;
    private static int fPassThruPromptPos = -1;

    /**
     * Type-ahead buffer: characters typed while waiting for a reply, with fKeyBufferIndex as the
     * cursor that doTypeAhead moves; unbufferKeys replays them once a prompt is shown.
     */
    private CharBuffer fKeyBuffer;
    private int fKeyBufferIndex;
    private KeyEventHandler fKeyHandler;
    /**
     * A reusable KEY_PRESSED event whose character unbufferKeys replaces before each replayed
     * doKey call.
     */
    private KeyEvent fKeyEvent;
    /**
     * True when key-binding scheme 1 is chosen; KeyEventHandler then uses doWindowsKeys, otherwise
     * doEmacsKeys.
     */
    private boolean fKeyMap;

    /**
     * Reply message reused for every evalStreamOutput; its "result" object is fCharBuffer, which
     * CommandCallback passes to doCommandReply for plain replies.
     */
    private MWMessage fReplyMsg;
    private LeesCharBuffer fCharBuffer;

    /**
     * Character limit for the whole text, set from the session-size preference; enforceTextSize
     * trims from the top when it is exceeded.
     */
    private int fMaxTextSize = 32767;
    /**
     * Extra characters discarded beyond the overflow, so a text that has just passed fMaxTextSize
     * drops about 8 K at once instead of a few characters on every insert.
     */
    private int fDiscardTextSize = 8192;
    /**
     * Set by doCommandReply for error output of M-file errors (isMFileError) and cleared after the
     * text is inserted.
     */
    private boolean fAddErrorLinks;
    /**
     * Last error style seen by addErrorLinks and the clickable variant built from it; rebuilt only
     * when the error style changes.
     */
    private MWStyle fErrorStyle;
    private MWStyle fErrorLinkStyle;
    private MWStyle[] fHighlightStyles;
    /**
     * Scratch Range reused by the style-walk helpers; it is created in setConsoleMode before the
     * first wrap, and doProportionalWrap, styledCharsWidth and hiddenLength rely on it being
     * non-null.
     */
    Range fStyleRange;

    /**
     * Print option bits from the preferences; fPrintFonts caches the text, header and line-number
     * fonts built on the first print and updated by PrefsChangeListener afterwards.
     */
    private int fPrintOptions;
    private Font[] fPrintFonts;
    /**
     * Frame proxy holding this widget and its merged menu bar; closeWindow disposes it unless this
     * is the current global widget.
     */
    private MWFrameProxy fFrame;
    private CmdWinPasteListener fPasteListener;
    /**
     * Listener set by the find dialog while it is attached; when null, docked and undocked
     * register with FindDialog instead.
     */
    private FindParentListener fFindListener;
    private String[] fFindRegistration;
    private String fFindString = "";
    private int fFindOptions = 0;
    /**
     * True after any key press or a new find listener; doFindAgain then searches from the start of
     * the text when the caret is on the command line, and clears it after one search.
     */
    private boolean fFirstFind = true;
    /**
     * Status last sent by broadcastMatlabStatus; its bits 0x3f000000 are carried into a new status
     * whose own HG_VALID bit is clear.
     */
    private int fHGStatus;
    private static final int HG_VALID = 0x40;

    /**
     * Menu items whose accelerators setKeyBindings switches on or off; they stay null until
     * mergeMenus fills them.
     */
    private MWMenuItem fSaveItem;
    private MWMenuItem fPrintItem;
    private MWMenuItem fRedoItem;
    private MWMenuItem fSelectAllItem;
    private MWMenuItem fFindItem;

    /**
     * Byte pattern of eight backspaces, eight spaces and eight backspaces; insertLine strips it
     * from the start of a reply and deletes WIPE_LEN characters before the insert point instead.
     */
    private static final byte[] WIPE_LINE;
    private static final int WIPE_LEN = 8;

    /**
     * Localized prefixes that mark error lines in the output; addErrorLinks styles the text after
     * them and doMFileError parses file names out of it.
     */
    private final String ERROR_IN_STRING = sRes.getString("msg.Errorin");
    private final String ERROR_USING_STRING = sRes.getString("msg.Errorusing");
    private final String ERROR_FILE_STRING = sRes.getString("msg.ErrorFile");
    private final String ERROR_FILE_LINE_STRING = sRes.getString("msg.Line");
    private final String ERROR_FILE_COLUMN_STRING = sRes.getString("msg.Column");
    private final String SYNTAX_ERROR_STRING = sRes.getString("msg.Syntaxerrorin");
    private final String ON_LINE_STRING = sRes.getString("msg.Online");

    /**
     * Drop position recorded by trackDrag, or -1 while the drag is over output; receiveDrop only
     * uses it when it lies inside the command line.
     */
    private int fDropPos;

    private FindDialogListener fFindDialogListener;

    /**
     * Class objects loaded lazily through loadClass for MWMessage.findData lookups.
     */
    static Class integerClass;
    static Class leesCharBufferClass;

    static {
        // Starts the engine connection once per class load, before any instance exists.
        startMatlabLooper();
        WIPE_LINE = "\b\b\b\b\b\b\b\b        \b\b\b\b\b\b\b\b".getBytes();
    }

    /**
     * Creates the looper and engine only when none exists yet and the engine reports itself
     * available; otherwise sMatlab stays null and the widget acts as a local console that shows
     * prompts but evaluates nothing.
     */
    private static void startMatlabLooper() {
        if (sMatlab == null && Matlab.isMatlabAvailable()) {
            sCmdLooper = new MWLooper("MatlabCommandWidget");
            sMatlab = new Matlab(sCmdLooper);
            sStudent = Matlab.isStudentVersion();
        }
    }

    public MatlabCommandWidget(MWCommandCenter center) {
        super(true);
        setName("CommandWindow");
        // In runtime mode the static engine references are cleared before throwing, so the static
        // entry points afterwards find no engine and return.
        if (Matlab.isRuntimeVersion()) {
            sCmdLooper = null;
            sMatlab = null;
            throw new IllegalStateException("Cannot create a MATLAB Command Window.");
        }
        setFileType("M-code");
        setAutoIndentEnabled(false);
        setSmartIndentEnabled(false);
        getModel().getCharBuffer().setGrowthFactor(1024);
        getView().setGutterWidth(2);
        fCenter = new MWCommandCenter(this);
        // The frame title uses the long name for the student edition and the short name otherwise.
        if (sStudent) {
            fFrame = new MWFrameProxy(this, getLongName());
        } else {
            fFrame = new MWFrameProxy(this, getShortName());
        }
        // Takes the desktop's component menu bar, adds this widget's File and Edit items through
        // mergeMenus and installs it on the frame proxy; mergeMenus runs before setKeyBindings, so
        // fKeyMap is still false here.
        DTMenuBar bar = MLMenuBar.createComponentMenubar(fFrame);
        MWMenuBar mb = mergeMenus(bar.getMenubar());
        bar.autoAddSeparators();
        fFrame.setMenuBar(mb);
        fFrame.add(this);

        // fCommandCallback receives every eval reply and fPauseCallback only the empty eval issued
        // by addPrompt.
        fCommandCallback = new CommandCallback(CMD_REPLY);
        fPauseCallback = new PauseCallback();
        // Registers cut, copy, paste and clear with their keys; the ids 900, 910 and 920 are also
        // bound to the context-menu items in createContextMenu.
        fCenter.addCommand(900, true, KeyEvent.VK_X);
        fCenter.addCommand(910, true, KeyEvent.VK_C);
        fCenter.addCommand(920, true, KeyEvent.VK_V);
        fCenter.addCommand(-206, true, KeyEvent.VK_CLEAR);
        // The four find-again commands all use F3, told apart by different high bits OR-ed into
        // the key value.
        fCenter.addCommand(FINDAGAIN, true, 0x80000000 | KeyEvent.VK_F3);
        fCenter.addCommand(FINDAGAINBACK, true, 0x81000000 | KeyEvent.VK_F3);
        fCenter.addCommand(FINDSEL, true, KeyEvent.VK_F3);
        fCenter.addCommand(FINDSELBACK, true, 0x01000000 | KeyEvent.VK_F3);

        // Adds G and H, carrying the same high bit as the backward F3 binding, as further keys for
        // the two backward find commands.
        fCenter.addKey(0x01000000 | KeyEvent.VK_G, FINDAGAINBACK);
        fCenter.addKey(0x01000000 | KeyEvent.VK_H, FINDSELBACK);

        // Replaces the view's built-in commands 31 to 34 so typed characters, paste, copy and cut
        // go through the widget's prompt-aware handlers.
        getView().overrideCommand(31, new InsertChar());
        getView().overrideCommand(34, new Paste());
        getView().overrideCommand(33, new Copy());
        getView().overrideCommand(32, new Cut());
        // The key filter sees keys before the view and implements prompt protection, history,
        // submission and type-ahead.
        fKeyHandler = new KeyEventHandler(this);
        getView().addKeyFilter(fKeyHandler);
        // Template Enter event reused by unbufferKeys to replay buffered characters through doKey.
        fKeyEvent = new KeyEvent(this, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_ENTER, '\n');
        getView().addTextViewListener(new TextViewEventHandler(this));
        getView().addMouseListener(new ContextListener(this));
        // Ctrl+C goes first through KeyEventFilter, which decides whether it copies or reaches
        // KeyEventHandler as an interrupt.
        getView().setCtrlCKeyHandler(new KeyEventFilter(this));
        // After every key press the selection-dependent commands and undo/redo are re-enabled
        // according to the new state.
        getView().addKeyListener(new PostKeyHandler(this));
        // In the view's mini buffer, Up and Down (and Ctrl+P/N under Emacs keys) recall history
        // into the command line.
        getView().setMiniBufferFilter(new ISearchFilter(this));
        setCommandWindowFont();
        setCommandWindowTabSize();
        setKeyBindings();
        setSyntaxHighlightingEnabled(CmdWinPrefsColorPanel.isSyntaxHighlightingEnabled());
        setHighlightColors();
        setBackground(CmdWinPrefsColorPanel.getBackgroundStyle().getColor());
        setTextStyle(CmdWinPrefsColorPanel.getTextStyle());
        // Preferences applied at start; each is also watched by PrefsChangeListener so later
        // changes take effect live.
        setCommandSessionSize(Prefs.getIntegerPref("CommandWindowSessionSize", 0));
        setDelimiterMatchingOptions(Prefs.getIntegerPref("CommandWindowDelimiterOptions", 1));
        setConsoleMode(Prefs.getBooleanPref("CommandWindowWrapLines", false));
        fPrintOptions = Prefs.getIntegerPref("CommandWindowPrintOptions", PRINT_OPTIONS);
        // Bit 0x10 of the history options decides whether answers to input requests are recorded
        // in history.
        fRecordInput = (Prefs.getIntegerPref("CommandWindowHistoryOptions", 0x71) & 0x10) != 0;

        // One listener handles all watched keys and dispatches on the key name.
        PrefsChangeListener listener = new PrefsChangeListener();
        Prefs.addListener(listener, "CommandWindowFont");
        Prefs.addListener(listener, "CommandWindowUseDesktopFont");
        Prefs.addListener(listener, "CommandWindowBackgroundColor");
        Prefs.addListener(listener, "CommandWindowTextColor");
        Prefs.addListener(listener, "CommandWindowSyntaxHighlighting");
        Prefs.addListener(listener, "CommandWindowSpacesPerTab");
        Prefs.addListener(listener, "CommandWindowSessionSize");
        Prefs.addListener(listener, "CommandWindowDelimiterOptions");
        Prefs.addListener(listener, "CommandWindowWrapLines");
        Prefs.addListener(listener, "CommandWindowKeyBindingScheme");
        Prefs.addListener(listener, "CommandWindowPrintOptions");
        Prefs.addListener(listener, "CommandWindowTextFont");
        Prefs.addListener(listener, "CommandWindowHeaderFont");
        Prefs.addListener(listener, "CommandWindowLineNumberFont");
        Prefs.addListener(listener, "CommandWindowHistoryOptions");
        Prefs.addListener(listener, "GeneralFont");
        Prefs.addListener(listener, "Syncolor");

        fKeyBuffer = new CharBuffer();
        fHilitingType = SYNTAX_HILITE;
        // Reply message with id -2 whose "result" is a 4096-character buffer; CommandCallback
        // reads replies from this same buffer.
        fReplyMsg = new MWMessage(-2);
        fCharBuffer = new LeesCharBuffer(4096, 4096);
        fReplyMsg.addObject("result", fCharBuffer);
        createContextMenu();

        fPaused = false;
        getModel().startCommand("Nothing");
        getModel().endCommand();

        // Sets the starting enabled state of the selection-dependent and undo/redo commands before
        // any event arrives.
        enableSelectionDependentCommands();
        enableUndoRedo();

        // Outside Unix the clipboard monitor drives the Paste command; on Unix other than Mac the
        // X selection listener supplies paste text; on Mac neither is set, so fPasteListener is
        // null and the system clipboard is used.
        if (!PlatformInfo.isUnix()) {
            MWClipboardMonitor.addListener(this);
            clipboardContentTypeChanged(MWClipboardMonitor.getFlavors());
        } else if (!PlatformInfo.isMacintosh()) {
            fPasteListener = new CmdWinPasteListener(this);
        }

        // Made the global widget before the interest registration, so static calls and handlers
        // already reach this instance.
        sCmdWidget = this;
        // Resizing rewraps the text in wrap mode and keeps the prompt or selection in view.
        addComponentListener(new SizeChangeListener(this));
        // Registers for family 5 events; InterestHandler forwards them to fCommandCallback as
        // MWMessage objects.
        if (sMatlab != null) {
            MWMessage m = new MWMessage(-8);
            m.addInteger("familyid", 5);
            m.addInteger("eventid", 0);
            m.addInteger("flags", 2);
            sMatlab.registerInterest(m, new InterestHandler(this, fCommandCallback));
        }

        // With an engine, the widget starts waiting with no prompt and sends an empty eval; its
        // reply reaches doCommandReply, which draws the first prompt once fFirstPrompt has counted
        // down.
        if (sMatlab != null) {
            setWaitingForResponse(true);
            fPromptStr = NO_PROMPT_STRING;
            fPromptMode = -1;
            broadcastMatlabStatus(0, -1);
            sMatlab.evalStreamOutput(NO_PROMPT_STRING, fCommandCallback, fReplyMsg);
        } else {
            // Without an engine the prompt is drawn at once, since no reply will ever arrive.
            fPromptStr = basePromptString();
            addPrompt(true);
        }

        // Lets other components run commands in this console through executeCommand and
        // consoleEval.
        MLServices.registerExecuteCommand(new ExecuteCommandService());
    }

    public MatlabCommandWidget() {
        this(null);
    }

    /**
     * Runs a command on behalf of other components. When the command line is empty and the widget
     * is idle, the text is typed in and submitted through sendCommand; otherwise it is echoed with
     * a prompt copy into the output above the current prompt, the user's partial line is kept, and
     * it is evaluated directly with evalConsoleOutput.
     */
    public static void executeCommand(String cmd) {
        if (sMatlab == null || cmd == null || cmd.length() == 0)
            return;

        if (sCmdWidget != null) {
            synchronized (sCmdWidget) {

                MWTextView tv = sCmdWidget.getView();
                MWTextModel tm = sCmdWidget.getModel();
                // fPromptPos != length means the user has typed something; in that case, or while
                // busy, answering an input request or paused, the command must not disturb the
                // command line.
                if (sCmdWidget.fPromptPos != tm.length() || sCmdWidget.isWaitingForResponse()
                     || sCmdWidget.fInputMode || sCmdWidget.fPaused) {
                    // save selection range
                    int ss = tv.getSelStart();
                    int se = tv.getSelEnd();
                    int hiliting = sCmdWidget.fHilitingType;
                    int tmLen = tm.length();
                    int cmdLen = cmd.length();
                    int pp = sCmdWidget.fPromptPos;
                    int promptLen = fPromptStr.length();
                    // The prompt copy is inserted unhighlighted before the current prompt; since
                    // fPromptPos is then past pp, the command inserted at pp next also shifts
                    // fPromptPos.
                    sCmdWidget.fHilitingType = NO_HILITE;
                    sCmdWidget.consoleInsertString(pp - promptLen, fPromptStr);
                    sCmdWidget.fHilitingType = SYNTAX_HILITE;
                    sCmdWidget.consoleInsertString(pp, cmd);
                    sCmdWidget.fPromptPad = false;
                    if (cmdLen > 0) {
                        cmdLen--;
                        sCmdWidget.fHilitingType = NO_HILITE;
                        // A trailing "\r\n" loses its '\r' and a command with no line end gets a
                        // '\n'. Example: "ab\r\n" (length 4) gives cmdLen 3, finds '\n' there and
                        // '\r' at 2, and deletes the '\r' at pp+2.
                        if (cmd.charAt(cmdLen) == '\n' && cmdLen - 1 > 0 && cmd.charAt(cmdLen - 1) == '\r') {
                            cmdLen--;
                            sCmdWidget.fPromptPos--;
                            tm.delete(pp + cmdLen, pp + cmdLen + 1);
                        } else if (!cmd.endsWith("\n") && !cmd.endsWith("\r")) {
                            cmdLen++;
                            sCmdWidget.fPromptPos++;
                            tm.insert(pp + cmdLen, '\n');
                        }
                        sCmdWidget.fHilitingType = hiliting;
                        cmdLen++;
                    }
                    // correct the cursor if necessary
                    int nChars = tm.length() - tmLen;
                    if (nChars > 0) {
                        ss += nChars;
                        se += nChars;
                    }
                    tv.setSel(ss, se);
                    CommandHistory.addLine(cmd);
                } else {
                    // Idle with an empty command line: the command is typed in and sendCommand
                    // submits it, which also records history.
                    sCmdWidget.consoleInsertString(tm.length(), cmd);
                    sCmdWidget.sendCommand();
                    return;
                }
            }
        }
        sMatlab.evalConsoleOutput(cmd);
    }

    /**
     * Evaluates a command with its output streamed into this widget. If the widget is idle with an
     * empty command line, it enters the waiting state with no prompt so the reply draws a fresh
     * one; otherwise the output lands above the existing prompt and the typed line is kept.
     */
    public static void consoleEval(String cmd) {
        if (sCmdWidget != null && sMatlab != null) {
            if (sCmdWidget.fPromptPos == sCmdWidget.getModel().length() &&
                !sCmdWidget.isWaitingForResponse() && !sCmdWidget.fInputMode && !sCmdWidget.fPaused) {
                sCmdWidget.setWaitingForResponse(true);
                fPromptStr = NO_PROMPT_STRING;
                sCmdWidget.fPromptMode = -1;
            }
            sCmdWidget.broadcastMatlabStatus(0, -1);
            sMatlab.evalStreamOutput(cmd, 
                                     sCmdWidget.fCommandCallback, 
                                     sCmdWidget.fReplyMsg);
        } else if (sMatlab != null) {
            sMatlab.evalConsoleOutput(cmd);
        }
    }

    /**
     * Inserts text at the type-ahead cursor and replays the buffer at once when no reply is
     * pending; sCmdWidget must be non-null because it is used as the lock.
     */
    private static void addCommandText(String addition) {
        synchronized (sCmdWidget) {
            for (int i = 0; i < addition.length(); i++) {
                sCmdWidget.fKeyBuffer.insert(sCmdWidget.fKeyBufferIndex++,
                        addition.charAt(i));
            }

            if (!sCmdWidget.isWaitingForResponse()) {
                sCmdWidget.unbufferKeys();
            }
        }
    }

    /**
     * Returns the student prompt for the student edition and the default prompt otherwise.
     */
    private static String basePromptString() {
        String promptString = DEFAULT_PROMPT_STRING;
        if (sStudent) {
            promptString = STUDENT_PROMPT_STRING;
        }
        return promptString;
    }

    /**
     * Maps an input-requester mode to its prompt: 0 and 7 give the base prompt, 1 and 3 the debug
     * prompt, every other value, such as 2 for an input request, an empty prompt.
     */
    private String promptString(int promptMode) {
        String str;

        switch (promptMode) {
        case 0:
        case 7:
            str = basePromptString();
            break;
        case 1:
        case 3:
            str = DEBUG_PROMPT_STRING;
            break;
        default:
            str = NO_PROMPT_STRING;
        }

        return str;
    }

    /**
     * The caret is hidden while a reply is pending and shown again afterwards; the view is only
     * touched when the state actually changes.
     */
    synchronized private void setWaitingForResponse(boolean state) {
        if (state != fWaitingForResponse) {
            getView().setCaretEnabled(!state);
        }
        fWaitingForResponse = state;
    }

    synchronized private boolean isWaitingForResponse() {
        return fWaitingForResponse;
    }

    /**
     * Turning wrapping on creates the scratch style range and wraps to the canvas width with
     * horizontal scroll style 1; turning it off removes every soft break and uses style 2.
     */
    private void setConsoleMode(boolean newMode) {
        if (newMode != fConsoleMode) {
            fConsoleMode = newMode;
            if (fConsoleMode) {
                if (fStyleRange == null) {
                    fStyleRange = getModel().getStyleRangeAt(0, null);
                }
                doConsoleWrap(0);
                getView().setHScrollStyle(1);
            } else {
                doConsoleWrap(MANUAL_WRAP);
                getView().setHScrollStyle(2);
            }
        }
    }

    /**
     * Column-based wrapping of lines fromLine..toLine for monospaced fonts: lines longer than
     * maxColumns get a '\r' where their visible characters reach the limit, and lines that end in
     * a soft break but now fit are joined again. Hidden link markup is not counted. Every inserted
     * or deleted break before fPromptPos or the selection moves them by one.
     */
    private void doMonoWrap(int maxColumns,
                            int fromLine,
                            int toLine) {
        // The positive value equal to the cached width is a no-op; callers pass a negated width to
        // force the work at the current width.
        if (maxColumns != fConsoleWidth) {
            if (maxColumns < 0) {
                maxColumns = -maxColumns;
            }
            int selStart = getView().getSelStart();
            int selEnd = getView().getSelEnd();
            MWTextModel model = getModel();
            CharBuffer charBuffer = model.getCharBuffer();
            Range styleRange = fStyleRange;
            int i = fromLine;
            // toLine grows with each break inserted and shrinks with each one removed, so the
            // newly created or merged lines are examined in the same pass.
            while (i < toLine) {
                int lineStart = model.getLineStart(i);
                int lineEnd = model.getLineEndNoEOL(i);
                int streak = lineEnd - lineStart;
                if (streak > maxColumns) {
                    streak = 0;
                    // Counts only visible extents: example, extents of 6 and 7 visible characters
                    // with maxColumns 10 give streak 13 after the second, so the break lands 3
                    // characters before that extent's end, right after the tenth visible
                    // character.
                    int colStart = getStyleExtent(lineStart, lineEnd, styleRange);
                    while (colStart < lineEnd) {
                        streak += styleRange.getEnd() - styleRange.getStart();
                        if (streak > maxColumns) {
                            toLine++;
                            lineEnd = styleRange.getEnd() - (streak - maxColumns);
                            // A break before the prompt or selection shifts them by one so they
                            // keep pointing at the same characters.
                            if (lineEnd < fPromptPos) {
                                fPromptPos++;
                            }
                            if (lineEnd < selEnd) {
                                selEnd++;
                                if (lineEnd < selStart) {
                                    selStart++;
                                }
                            }
                            // Stops scanning this line after one break; the remainder becomes the
                            // next line, which the loop visits because toLine was increased.
                            model.insert(lineEnd, '\r');
                            break;
                        }
                        colStart = getStyleExtent(styleRange.getEnd(), lineEnd, styleRange);
                    }
                }
                // A line ending in a soft break that now fits is joined with the next piece; i and
                // toLine step back so the joined line is measured again.
                if (streak <= maxColumns && charBuffer.getAt(lineEnd) == '\r') {
                    // the line fits now, so drop its wrap break
                    i--;
                    toLine--;
                    if (lineEnd < fPromptPos) {
                        fPromptPos--;
                    }
                    if (lineEnd < selEnd) {
                        selEnd--;
                        if (lineEnd < selStart) {
                            selStart--;
                        }
                    }
                    model.delete(lineEnd, lineEnd + 1);
                }
                i++;
            }
            // The last line is chopped every maxColumns raw characters without regard to hidden
            // runs; example, 25 characters at width 10 drop streak from 25 to 15 to 5, adding two
            // breaks.
            int lineStart = model.getLineStart(i);
            int streak = model.getLineEndNoEOL(i) - lineStart;
            while (streak > maxColumns) {
                lineStart += maxColumns;
                if (lineStart < fPromptPos) {
                    fPromptPos++;
                }
                if (lineStart < selEnd) {
                    selEnd++;
                    if (lineStart < selStart) {
                        selStart++;
                    }
                }
                model.insert(lineStart, '\r');
                streak -= maxColumns;
            }
            // Restores the selection with all the shifts applied during wrapping.
            getView().setSel(selStart, selEnd);
        }
    }

    /**
     * Pixel width of the visible text in [start,end): each visible extent is measured with the
     * font metrics of its own style, and hidden runs (bit 2) add nothing.
     */
    private int styledCharsWidth(int start, int end) {
        int width = 0;
        Range styleRange = fStyleRange;
        MWTextModel model = getModel();
        char[] rawBuf = model.getRawCharBuf();

        int pos = getStyleExtent(start, end, styleRange);
        while (pos < end) {
            MWStyle style = model.getStyleAt(pos);
            if ((style.getStyle() & 2) == 0) {
                FontMetrics fm = model.getStyleMetrics(style.getStyle());
                width += fm.charsWidth(rawBuf, styleRange.getStart(), styleRange.getEnd() - styleRange.getStart());
            }
            pos = getStyleExtent(styleRange.getEnd(), end, styleRange);
        }

        return width;
    }

    /**
     * Pixel-based wrapping for proportional fonts with the same join and split rules as
     * doMonoWrap. A break position is first estimated proportionally, then corrected character by
     * character with each style's metrics, and finally a '\r' is inserted there while fPromptPos
     * and the selection are shifted.
     */
    private void doProportionalWrap(int maxDotWidth,
                                    int fromLine,
                                    int toLine) {
        if (maxDotWidth != fPixelWidth) {
            if (maxDotWidth < 0) {
                maxDotWidth = -maxDotWidth;
            }
            int selStart = getView().getSelStart();
            int selEnd = getView().getSelEnd();
            MWTextModel model = getModel();
            Range styleRange = fStyleRange;
            // A start of -1 tells the forward step below that styleRange has not yet been loaded
            // with an extent.
            styleRange.setStart(-1);  // set to invalid

            char[] rawBuf = model.getRawCharBuf();

            int i = fromLine;
            while (i < toLine) {
                int lineStart = model.getLineStart(i);
                int lineEnd = model.getLineEndNoEOL(i);
                int lineLen = lineEnd - lineStart;
                int lineWidth = styledCharsWidth(lineStart, lineEnd);
                if (lineWidth > maxDotWidth) {
                    toLine++;
                    // First guess assumes even character widths: example, 100 characters 1000
                    // pixels wide with a 600-pixel limit guess position lineStart + 60.
                    int wrapPos = lineStart + (lineLen * maxDotWidth) / lineWidth;
                    // A guess inside hidden markup is moved to the end of that run, so a break
                    // never splits an <a href> tag.
                    while (wrapPos < lineEnd && (model.getStyleAt(wrapPos).getStyle() & 2) != 0) {
                        styleRange = model.getStyleRangeAt(wrapPos, styleRange);
                        wrapPos = styleRange.getEnd();
                        if (wrapPos > lineEnd) wrapPos = lineEnd;
                    }
                    int chunkWidth = styledCharsWidth(lineStart, wrapPos);
                    // Under the limit, whole extents are walked forward adding character widths
                    // until one character overflows; the break then goes before that character.
                    if (chunkWidth < maxDotWidth) { // step forward
                        if (styleRange.getStart() == -1) {
                            wrapPos = getStyleExtent(wrapPos, lineEnd, styleRange);
                        }
                        while (wrapPos < lineEnd) {
                            int extentEnd = styleRange.getEnd();
                            FontMetrics fm = model.getStyleMetrics(model.getStyleAt(wrapPos).getStyle());
                            while (chunkWidth <= maxDotWidth && wrapPos < extentEnd) {
                                chunkWidth += fm.charWidth(rawBuf[wrapPos++]);
                            }
                            if (chunkWidth > maxDotWidth) break;  // before or at a char
                            wrapPos = getStyleExtent(wrapPos, lineEnd, styleRange);
                        }
                        wrapPos--;  // after last char
                    } else {  // step backward
                        wrapPos--;
                        int extentStart = getStyleExtentBackwards(wrapPos, lineStart, styleRange);
                        while (extentStart >= lineStart) {
                            int start = styleRange.getStart();
                            FontMetrics fm = model.getStyleMetrics(model.getStyleAt(extentStart).getStyle());
                            while (chunkWidth > maxDotWidth && extentStart >= start) {
                                chunkWidth -= fm.charWidth(rawBuf[extentStart--]);
                            }
                            if (chunkWidth <= maxDotWidth) break;  // after or at a char
                            extentStart = getStyleExtentBackwards(extentStart, lineStart, styleRange);
                        }
                        wrapPos = extentStart + 1;
                    }
                    if (wrapPos < fPromptPos) {
                        fPromptPos++;
                    }
                    if (wrapPos < selEnd) {
                        selEnd++;
                        if (wrapPos < selStart) {
                            selStart++;
                        }
                    }
                    model.insert(wrapPos, '\r');
                    rawBuf = model.getRawCharBuf();  // after inserting the '\r' this guy changes
                } else if (rawBuf[lineEnd] == '\r') { // the line fits now, so drop its wrap break
                    i--;
                    toLine--;
                    if (lineEnd < fPromptPos) {
                        fPromptPos--;
                    }
                    if (lineEnd < selEnd) {
                        selEnd--;
                        if (lineEnd < selStart) {
                            selStart--;
                        }
                    }
                    model.delete(lineEnd, lineEnd + 1);
                }
                i++;
            }
            // The last line is split with the model's default metrics only, repeating a
            // proportional guess and a forward or backward correction until the remainder fits.
            int lineStart = model.getLineStart(i);
            int lineEnd = model.getLineEndNoEOL(i);
            int lineLen = lineEnd - lineStart;
            FontMetrics fm = model.getFontMetrics();
            int chunkWidth = fm.charsWidth(rawBuf, lineStart, lineLen);
            while (chunkWidth > maxDotWidth) {
                int wrapPos = lineStart + (lineLen * maxDotWidth) / chunkWidth;
                int rawWrapPos;
                chunkWidth = fm.charsWidth(rawBuf, lineStart, wrapPos - lineStart);
                if (chunkWidth < maxDotWidth) {
                    rawWrapPos = wrapPos;
                    while (chunkWidth <= maxDotWidth && rawWrapPos < lineEnd) {
                        chunkWidth += fm.charWidth(rawBuf[rawWrapPos++]);
                    }
                    rawWrapPos--;
                } else {
                    rawWrapPos = wrapPos - 1;
                    while (chunkWidth > maxDotWidth && rawWrapPos >= 0) {
                        chunkWidth -= fm.charWidth(rawBuf[rawWrapPos--]);
                    }
                    rawWrapPos++;
                }
                lineStart = rawWrapPos;
                lineLen = lineEnd - lineStart;
                if (rawWrapPos < fPromptPos) {
                    fPromptPos++;
                }
                if (rawWrapPos < selEnd) {
                    selEnd++;
                    if (rawWrapPos < selStart) {
                        selStart++;
                    }
                }
                model.insert(rawWrapPos, '\r');
                lineStart++;
                rawBuf = model.getRawCharBuf();  // after inserting the '\r', this guy changes
                chunkWidth = fm.charsWidth(rawBuf, lineStart, lineLen);
            }
            getView().setSel(selStart, selEnd);
        }
    }

    /**
     * Rewraps the whole text. A limit of 0 or less means the canvas width in pixels; the pixel
     * limit is one less and never under four character widths, and the column limit is the pixel
     * width divided by the font width, never under 4. Example: a 641-pixel canvas with an 8-pixel
     * font gives pixelLimit 640 and 80 columns.
     */
    synchronized private void doConsoleWrap(int limit) {
        int pixelLimit = fPixelWidth;
        synchronized (getModel()) {
            int saveHilite = fHilitingType;
            fHilitingType = NO_HILITE;
            try {
                MWTextModel model = getModel();
                // Text events and view updates are suspended and highlighting is off while breaks
                // are inserted, so the many small edits do not each trigger a repaint or
                // rehighlight.
                model.suspendTextEventNotification();
                getView().beginDeferUpdates();
                if (limit <= 0) {
                    limit = getView().getTextCanvasSize().width;
                }
                pixelLimit = limit - 1;
                if (pixelLimit < model.getFontWidth()) {
                    pixelLimit = model.getFontWidth() * 4;  // to avoid one-char-per-line case
                }
                limit /= getModel().getFontWidth();
                if (limit <= 0) limit = 4;  // to avoid one-char-per-line case
                if (model.isFontMonospaced()) {
                    doMonoWrap(limit,
                               0,
                               model.getNumLines() - 1);
                } else {
                    doProportionalWrap(pixelLimit,
                                       0,
                                       model.getNumLines() - 1);
                }
            } finally {
                // The new widths are cached even if wrapping throws, and later calls with the same
                // positive values skip the work.
                fConsoleWidth = limit;
                fPixelWidth = pixelLimit;
                fHilitingType = saveHilite;
                getView().endDeferUpdates();
                getModel().resumeTextEventNotification();
            }
        }
    }

    /**
     * Rewraps from the caret's line to the end at the current widths, forcing the work with
     * negated widths; nothing is done when the caret is at the very end, since no text follows it.
     */
    private void rewrapCmdLine() {
        if (getView().getSelMin() != getModel().length()) {
            int saveHilite = fHilitingType;
            try {
                fHilitingType = NO_HILITE;
                getView().beginDeferUpdates();
                if (getModel().isFontMonospaced()) {
                    doMonoWrap(-fConsoleWidth,
                               getModel().lineFromPos(getView().getSelMin()), getModel().getNumLines() - 1);
                } else {
                    doProportionalWrap(-fPixelWidth,
                                       getModel().lineFromPos(getView().getSelMin()), getModel().getNumLines() - 1);
                }
            } finally {
                fHilitingType = saveHilite;
                getView().endDeferUpdates();
            }
        }
    }

    /**
     * Inserts text and, in wrap mode, rewraps the affected lines: from the line of pos through
     * every following piece joined to it by a '\r' soft break. An insert exactly at fPromptPos
     * does not move it, so text inserted there becomes part of the command line. The text is
     * trimmed to the session size afterwards.
     */
    private void consoleInsertString(int pos, String str) {
        if (fConsoleMode) {
            MWTextModel model = getModel();

            int startLine = model.lineFromPos(pos);
            int endLine;
            int lineEnd = model.getLineEndNoEOL(startLine);
            if (pos < fPromptPos) {
                fPromptPos += str.length();
            }
            model.insert(pos, str);
            // pos moves to where the original line's end now is, and the loop extends endLine over
            // soft-wrapped continuation pieces.
            pos = lineEnd + str.length();
            endLine = model.lineFromPos(pos);
            char[] rawBuf = model.getRawCharBuf();
            while (pos < model.length() && rawBuf[pos] == '\r') {
                endLine++;
                pos = model.getLineEndNoEOL(endLine);
            }
            int saveHilite;
            saveHilite = fHilitingType;
            try {
                fHilitingType = NO_HILITE;
                getView().beginDeferUpdates();
                if (getModel().isFontMonospaced()) {
                    doMonoWrap(-fConsoleWidth,
                               startLine,
                               endLine);
                } else {
                    doProportionalWrap(-fPixelWidth,
                                       startLine,
                                       endLine);
                }
            } finally {
                fHilitingType = saveHilite;
                getView().endDeferUpdates();
            }
        } else {
            if (pos < fPromptPos) {
                fPromptPos += str.length();
            }
            getModel().insert(pos, str);
        }
        enforceTextSize();
    }

    /**
     * Types one character. In wrap mode it first checks whether the line is already full
     * (fConsoleWidth columns, or the new character would pass fPixelWidth); startLine becomes -1
     * when typing at the end of a full line and the line count otherwise, as markers for the two
     * cases handled after the insert.
     */
    private void consoleInsertChar(int pos, char ch) {
        cancelBalance();
        if (fConsoleMode) {
            MWTextModel model = getModel();
            MWTextView tv = getView();
            int startLine = model.lineFromPos(pos);
            int lineStart = model.getLineStart(startLine);
            int lineEnd = model.getLineEndNoEOL(startLine);
            int colCount = lineEnd - lineStart;
            try {
                // The insert, any break and the rewrap form one undoable "Typing" command.
                model.startCommand("Typing");
                if (model.isFontMonospaced()) {
                    if (colCount == fConsoleWidth) {
                        if (pos == lineEnd) {
                            startLine = -1;
                        } else {
                            startLine = model.getNumLines();
                        }
                    }
                } else {
                    char[] rawBuf = model.getRawCharBuf();
                    int lineCharsWidth = model.getFontMetrics().charsWidth(rawBuf, lineStart, colCount);
                    int charWidth = model.getFontMetrics().charWidth(ch);
                    if (lineCharsWidth + charWidth > fPixelWidth) {
                        if (pos == lineEnd) {
                            startLine = -1;
                        } else {
                            startLine = model.getNumLines();
                        }
                    }
                }
                tv.insertChar(ch);
                // At the end of a full line a soft break goes before the new character, and the
                // caret is put back after it.
                if (startLine == -1) {
                    // the char was typed at the end of a full line: break the line before it
                    int limitPos = tv.getSelMin();
                    tv.setSel(pos);
                    tv.insertChar('\r');
                    tv.setSel(limitPos + 1);  // immediately after ch
                }
                // After a break or a mid-line insert the rest of the command line is reflowed, and
                // the character before the caret is replaced by itself so its style is refreshed.
                if (startLine == -1 || startLine == model.getNumLines()) {
                    rewrapCmdLine();
                    int limitPos = tv.getSelMin();
                    if (limitPos > 0) {
                        // re-set the char before the caret to refresh its style
                        model.replace(limitPos - 1, limitPos, model.getRawCharBuf()[limitPos - 1]);
                    }
                }
            } finally {
                model.endCommand();
            }
        } else {
            getView().insertChar(ch);
        }
    }

    /**
     * Restricts syntax coloring to the command line: the range starts no earlier than the prompt
     * line and, inside it, no earlier than fPromptPos. In wrap mode (except when paused with no
     * prompt) the whole command line to the end of the text is recolored, because an edit can
     * change every wrapped piece after it.
     */
    protected void doHighlighting(int startLine, int endLine) {
        if (fHilitingType == NO_HILITE) {
            return;
        }

        int start, end;

        if (fHilitingType == SYNTAX_HILITE) {
            if (fPromptPos > getModel().length()) {
                start = getModel().lineFromPos(getModel().length());
            } else {
                start = getModel().lineFromPos(fPromptPos);
                if (fConsoleMode && !(fPromptMode == -1 && fPaused)) {
                    startLine = start;
                }
            }

            if (startLine < start) {
                startLine = start;
            }
            if (endLine < start) {
                endLine = start;
            }

            end = getModel().getLineEndNoEOL(endLine);
            start = getModel().getLineStart(startLine);
            if (start < fPromptPos && fPromptPos <= getModel().length()) {
                start = fPromptPos;
            }
            if (fConsoleMode) {
                if (end < getModel().length()) {
                    end = getModel().length();
                }
            }
            super.doHighlightRange(start, end);
        } else if (fHilitingType == ERROR_HILITE) {
            errorHilite(startLine, endLine - 1);
        }
    }

    private void errorHilite(int startLine, int endLine) {
        if (endLine < startLine) {
            endLine = startLine;
        }

        MWTextModel model = getModel();
        model.deferStyleChangeNotification();
        try {
            model.getLineStart(startLine);
            if (model.getLineEndNoEOL(endLine) > fPromptPos - fPromptStr.length()) {
                int promptPos = fPromptPos - fPromptStr.length();
            }
        } finally {
            model.resumeStyleChangeNotification();
        }
    }

    /**
     * Turns the text after an error prefix into a clickable link. The link style copies the error
     * style's colors and adds bits 8 and 1, bit 1 being what ContextListener treats as clickable.
     * Only text before the prompt is examined, and in wrap mode a line is read from its first
     * wrapped piece.
     */
    private void addErrorLinks(MWStyle errorStyle, int fromPos, int toPos) {
        if (fErrorStyle == null || !fErrorStyle.equals(errorStyle)) {
            fErrorStyle = errorStyle;
            fErrorLinkStyle = new MWStyle(fErrorStyle.getForeground(),
                                          fErrorStyle.getBackground(),
                                          fErrorStyle.getStyle() | 8 | 1);
        }
        MWTextModel model = getModel();
        String lineStr;
        int lineStart, lineEnd;
        int endPos;
        int line;
        int lastLine = model.lineFromPos(toPos);

        for (line = model.lineFromPos(fromPos); line <= lastLine; line++) {
            lineStart = model.getLineStart(line);
            lineEnd = model.getLineEndNoEOL(line);
            endPos = lineEnd;
            // Link styling never reaches into the prompt or command line.
            if (endPos > fPromptPos - fPromptStr.length()) {
                endPos = fPromptPos - fPromptStr.length();
            }
            if (fConsoleMode) {
                int startLine = line;
                while (lineStart > 0 && model.charAt(lineStart - 1) == '\r') {
                    line--;
                    lineStart = model.getLineStart(line);
                }
                line = startLine;
            }
            lineStr = model.getText(lineStart, endPos);
            if (lineStr.startsWith(ERROR_USING_STRING)) {
                model.setStyle(lineStart + ERROR_USING_STRING.length(), endPos, fErrorLinkStyle);
            } else if (lineStr.startsWith(ERROR_IN_STRING)) {
                model.setStyle(lineStart + ERROR_IN_STRING.length(), endPos, fErrorLinkStyle);
            } else if (lineStr.startsWith(SYNTAX_ERROR_STRING)) {
                model.setStyle(lineStart + SYNTAX_ERROR_STRING.length(), endPos, fErrorLinkStyle);
            } else if (lineStr.startsWith(ERROR_FILE_STRING)) {
                model.setStyle(lineStart + ERROR_FILE_STRING.length(), endPos, fErrorLinkStyle);
            }
        }
    }

    /**
     * With the caret on the command line, backward delimiter matching stops at the prompt, so
     * brackets in output are never matched with ones being typed.
     */
    public int getMinBalancePos(int backwardsPos) {
        int limPos = getView().getSelMin() >= fPromptPos ? fPromptPos : super.getMinBalancePos(backwardsPos);
        return limPos;
    }

    public int getMaxBalancePos(int forwardPos) {
        int limPos = super.getMaxBalancePos(forwardPos);
        if (getView().getSelMin() < fPromptPos) {
            if (limPos > fPromptPos) {
                limPos = getModel().lineFromPos(fPromptPos);
                if (limPos > 0) {
                    limPos = getModel().getLineEndNoEOL(limPos - 1);
                }
            }
        }
        return limPos;
    }

    /**
     * Checks whether prompt ends at fPromptPos (endsAtPromptPos) or at the end of the text;
     * returns 1 on a match, 0 on a mismatch and -1 when the prompt is empty or, for the
     * end-of-text check, the command line is not empty. Example: text ending in ">> " with an
     * empty command line gives 1 for ">> ".
     */
    private int hasPrompt(String prompt,
                          boolean endsAtPromptPos) {
        int result = 0;
        int promptLen = prompt.length();
        int endPos = endsAtPromptPos ? fPromptPos : getModel().length();

        if (promptLen <= 0 || (fPromptPos != endPos && !endsAtPromptPos)) {
            return -1;  // nothing to compare against
        }
        if (endPos < promptLen || !getModel().getText(endPos - promptLen, endPos).equals(prompt)) {
            result = 0;
        } else {
            result = 1;
        }
        return result;
    }

    /**
     * Makes the text end with fPromptStr right before fPromptPos. An existing base or debug prompt
     * is kept or swapped for the other; with an empty prompt that is not pending, a visible prompt
     * and any typed text are taken out and an empty eval is issued so PauseCallback restores the
     * prompt later; otherwise the prompt is appended on a new line. Afterwards fPromptPos is the
     * text end and a saved command line is restored.
     */
    synchronized private void addPrompt(boolean promptPending) {
        cancelBalance();
        boolean hasPrompt = false;
        int startPos, modelLen = getModel().length();
        int promptCmp = hasPrompt(fPromptStr, false);

        // With the default prompt ">> ", text ending in "K>> " also ends in ">> ", so that match
        // is rejected to let the debug prompt be replaced.
        if (promptCmp == 1 && fPromptStr.equals(basePromptString()) && (hasPrompt("K>> ", false) == 1)) {
            // the text ends with the debug prompt, not the base prompt
            promptCmp = 0;
        }

        try {
            getModel().suspendTextEventNotification();
            if (promptCmp == 1) {
                hasPrompt = true;
            } else if (promptCmp == 0) {
                if (fPromptStr.equals("K>> ")) {
                    // replace the base prompt with the debug prompt
                    if (hasPrompt(basePromptString(), false) == 1) {
                        int matchingLen = basePromptString().length();
                        // Swapping prompts of different lengths moves fPromptPos by the
                        // difference, e.g. +1 from ">> " to "K>> ".
                        fPromptPos += fPromptStr.length() - matchingLen;
                        getModel().replace(modelLen - matchingLen, modelLen, fPromptStr);
                        hasPrompt = true;
                    }
                } else {
                    // replace the debug prompt with the current prompt
                    if (hasPrompt("K>> ", false) == 1) {
                        int matchingLen = "K>> ".length();
                        fPromptPos += fPromptStr.length() - matchingLen;
                        getModel().replace(modelLen - matchingLen, modelLen, fPromptStr);
                        hasPrompt = true;
                    }
                }
            } else { // promptCmp == -1
                // Example: text ending in ">> x=1" with fPromptPos after ">> " matches the base
                // prompt ending at fPromptPos, so promptLen = 3 + 3 = 6, "x=1" is saved in
                // fCmdLineStr, and the last 6 characters are replaced by the empty prompt.
                if (!promptPending && (fPromptStr.length() == 0)) {
                    int promptLen = 0;
                    if (hasPrompt("K>> ", false) == 1) {
                        promptLen = "K>> ".length();
                    } else if (hasPrompt(basePromptString(), false) == 1) {
                        promptLen = basePromptString().length();
                    } else if (hasPrompt("K>> ", true) == 1) {
                        promptLen = modelLen - fPromptPos + "K>> ".length();
                    } else if (hasPrompt(basePromptString(), true) == 1) {
                        promptLen = modelLen - fPromptPos + basePromptString().length();
                    }
                    if (promptLen > 0) {
                        if (fPromptPos != modelLen) {
                            fCmdLineStr = getModel().getText(fPromptPos, modelLen);
                        }
                        // A pad newline placed by insertReplyText is removed together with the
                        // prompt.
                        if (fPromptPad) {
                            promptLen++;
                            fPromptPad = false;
                        }
                        fPromptPos -= promptLen;
                        getModel().replace(modelLen - promptLen, modelLen, fPromptStr);
                        hasPrompt = true;
                        // Only one pause eval may be pending, and none is issued while answering
                        // an input request.
                        if (fPauseCallbackPending == 0 && !fInputMode) {
                            fPauseCallbackPending++;
                            if (sMatlab != null) {
                                sMatlab.eval("", fPauseCallback);
                            }
                        }
                    } else if (fPromptPad && fPromptPos == modelLen && modelLen > 0) {
                        fPromptPos--;
                        fPromptPad = false;
                        getModel().delete(fPromptPos, fPromptPos + 1);
                    }
                }
            }
            if (!hasPrompt) {
                startPos = modelLen = getModel().length();
                // start the prompt on a new line
                if (startPos > 0 && fPromptStr.length() > 0 && getModel().getRawCharBuf()[startPos - 1] != '\n') {
                    getModel().insert(startPos++, '\n');
                }
                getModel().insert(startPos, fPromptStr);
                MWStyle style = getModel().getStyleAt(modelLen);
                // If the prompt was inserted into hidden-styled text, such as right after a link's
                // closing tag, it takes the style at the end of the text so it stays visible.
                if ((style.getStyle() & 2) != 0) {
                    getModel().setStyle(modelLen, getModel().length(), getModel().getStyleAt(getModel().length()));
                }
            }
        } finally {
            getModel().resumeTextEventNotification();
        }
        fPromptPos = getModel().length();
        if (getView().getSelMin() > fPromptPos) {
            getView().setSel(fPromptPos);
        }

        // preserve command line
        if (fCmdLineStr != null && fPromptStr.length() > 0) {
            getModel().insert(fPromptPos, fCmdLineStr);
            fCmdLineStr = null;
        }
    }

    /**
     * Ends the current output line, draws a fresh prompt and clears undo, so undo cannot reach
     * back into previous output.
     */
    private void resetPrompt() {
        getModel().insert(getModel().length(), '\n');
        fPromptPos = getModel().length();
        addPrompt(true);
        getModel().clearUndoHistory();
        enableUndoRedo();
    }

    /**
     * From startPos, skips hidden runs and collects the following visible runs into styleRange,
     * clipped to endLimit; returns where that extent starts, or a value of at least endLimit when
     * none is left.
     */
    private int getStyleExtent(int startPos,
                               int endLimit,
                               Range styleRange) {
        MWTextModel model = getModel();
        Range range = styleRange;

        while (startPos < endLimit) {
            range = model.getStyleRangeAt(startPos, range);
            int style = model.getStyleAt(startPos).getStyle();
            if ((style & 2) == 0) {
                int extentStart = Math.max(startPos, range.getStart());
                int extentEnd = range.getEnd();
                while (extentEnd < endLimit) {
                    range = model.getStyleRangeAt(extentEnd, range);
                    // The neighbor is masked with 0xc2 but the current style with 0xc0, so a
                    // hidden neighbor (bit 2) never matches and always ends the extent.
                    if ((style & 0xc0) != (model.getStyleAt(extentEnd).getStyle() & 0xc2)) {
                        break;
                    }
                    extentEnd = range.getEnd();
                }
                range.setStart(extentStart);
                if (extentEnd > endLimit) extentEnd = endLimit;
                range.setEnd(extentEnd);
                break;
            }
            startPos = range.getEnd();
        }

        return startPos;
    }

    /**
     * Mirror of getStyleExtent walking backwards from startPos down to startLimit; styleRange
     * receives the visible extent found.
     */
    private int getStyleExtentBackwards(int startPos,
                                        int startLimit,
                                        Range styleRange) {
        MWTextModel model = getModel();
        Range range = styleRange;

        while (startPos > startLimit) {
            range = model.getStyleRangeAt(startPos, range);
            int style = model.getStyleAt(startPos).getStyle();
            if ((style & 2) == 0) {
                int extentStart = range.getStart() - 1;
                int extentEnd = Math.min(startPos, range.getEnd());
                while (extentStart > startLimit) {
                    range = model.getStyleRangeAt(extentStart, range);
                    if ((style & 0xc0) != (model.getStyleAt(extentStart).getStyle() & 0xc2)) {
                        break;
                    }
                    extentStart = range.getStart() - 1;
                }
                range.setEnd(extentEnd);
                if (extentStart < startLimit) extentStart = startLimit;
                range.setStart(extentStart);
                break;
            }
            startPos = range.getStart() - 1;
        }

        return startPos;
    }

    /**
     * Counts hidden characters in [start,end) so doConsoleInsert can turn an offset on a line into
     * a count of visible columns; returns 0 when start is at or past the end of the text.
     */
    private int hiddenLength(int start,
                             int end) {
        int len = 0;
        MWTextModel model = getModel();

        if (start < model.length()) {
            Range range = fStyleRange;
            int pos = start;
            do {
                range = model.getStyleRangeAt(pos, range);
                MWStyle ms = model.getStyleAt(pos);
                int bound = range.getStart();
                if (bound < start) bound = start;
                if ((ms.getStyle() & 2) != 0) {
                    len += Math.min(range.getEnd(), end) - bound;
                }
                pos = range.getEnd();
            } while (pos < end);
        }

        return len;
    }

    /**
     * Inserts a chunk of output in wrap mode and returns how much the text grew. It walks the
     * characters, counting visible columns in streak and translating control characters, and each
     * time the line would pass fConsoleWidth (or fPixelWidth with a proportional font) it flushes
     * the pending characters and inserts a '\r' soft break. <a href> tags are inserted piece by
     * piece with hidden styles and their link text is wrapped recursively. fPromptPos moves with
     * every insert because output goes before the prompt.
     */
    private int doConsoleInsert(int insPos,
                                char[] chunk,
                                int srcStart,
                                int length) {
        MWTextModel model = getModel();
        boolean doStyleExpand = false;
        boolean isMono = model.isFontMonospaced();
        FontMetrics fm = isMono ? null : model.getFontMetrics();

        int limit, src, srcEnd = srcStart + length;
        int[] hrefOffsets = null;
        int extraLines = 0;
        // streak starts as the number of visible characters already on the line and prefixWidth as
        // their pixel width, so output appended to a partial line wraps at the right place.
        int lineStart = model.getLineStart(model.lineFromPos(insPos));
        int streak = insPos - lineStart - hiddenLength(lineStart, insPos);
        int prefixWidth = isMono ? 0 : styledCharsWidth(lineStart, insPos);
        // A break is due when streak reaches fConsoleWidth + 1: example, at width 80 the 81st
        // character triggers a flush of 80 characters, a '\r', and that character is processed
        // again on the new line.
        int consoleWidth = fConsoleWidth + 1;
        int chunkWidth = 0;

        for (src = limit = srcStart, lineStart = srcStart;
             src < srcEnd;
             src++) {
            if (chunk[src] < 0x20) {
                if (chunk[src] == '\n') {
                    streak = 0;
                    // With a proportional font a newline measures the finished line; if it is too
                    // wide, streak is forced to the maximum and the newline is processed again
                    // after a break is inserted.
                    if (!isMono) {
                        if (chunkWidth == 0) {
                            chunkWidth = fm.charsWidth(chunk, lineStart, src - lineStart) + prefixWidth;
                            if (chunkWidth > fPixelWidth) {
                                streak = Integer.MAX_VALUE;
                                src--;
                            } else {
                                chunkWidth = 0;
                            }
                        } else {
                            chunkWidth = 0;
                        }
                        if (chunkWidth == 0) {
                            lineStart = src + 1;
                            prefixWidth = 0;
                        }
                    }
                } else if (chunk[src] == '\r') {
                    // A '\r' before '\n' becomes a space instead of being removed, which keeps the
                    // chunk length and any href offsets unchanged; a lone '\r' becomes '\n' and is
                    // processed again.
                    if (src + 1 < srcEnd && chunk[src + 1] == '\n') {
                        chunk[src] = ' ';  // a space keeps the hrefOffsets valid
                    } else {
                        chunk[src] = '\n';
                        src--;  // reprocess
                    }
                } else if (chunk[src] == 7) {
                    srcEnd--;  // drop the bell and beep instead
                    System.arraycopy(chunk, src + 1, chunk, src, srcEnd - src);
                    src--;
                    getView().beep();
                } else if (chunk[src] == 8) {
                    if (src > limit) {
                        System.arraycopy(chunk, src + 1, chunk, src - 1, srcEnd - src - 1);
                        srcEnd -= 2;
                        src -= 2;
                    } else if (insPos > 0) {
                        fPromptPos--;
                        model.delete(insPos - 1, insPos);
                        insPos--;
                        limit++;
                        extraLines -= 2;
                    }
                }
            } else {
                streak++;
                // A valid <a href> tag forces an immediate flush of the text before it; no '\r' is
                // added in that case because hrefOffsets is set.
                if (chunk[src] == '<') {
                    if ((hrefOffsets = parseHREFTag(chunk, src, srcEnd)) != null) {
                        streak = Integer.MAX_VALUE;
                    }
                }
            }
            if (streak >= consoleWidth) {
                if (!isMono) {
                    if (chunkWidth == 0) {
                        // chunkWidth is measured once from the line start, then grows one
                        // character at a time.
                        chunkWidth = fm.charsWidth(chunk, lineStart, src + 1 - lineStart) + prefixWidth;
                    } else {
                        if (streak != Integer.MAX_VALUE) chunkWidth += fm.charWidth(chunk[src]);
                    }
                    if (chunkWidth > fPixelWidth) {
                        int hrefSrc = src;
                        while (src >= lineStart && chunkWidth > fPixelWidth) {
                            chunkWidth -= fm.charWidth(chunk[src--]);
                        }
                        src++;  // after last char
                        chunkWidth = prefixWidth = 0;
                        lineStart = src;
                        // If backing off moved the break before the tag, the tag no longer starts
                        // this flush, so its offsets are dropped and the '<' is parsed again
                        // later.
                        if (hrefOffsets != null && src < hrefSrc) hrefOffsets = null;
                    } else if (hrefOffsets != null) {
                        // A tag that still fits needs no pixel break; only the text before it is
                        // flushed.
                        chunkWidth = 0;
                    } else {
                        // Still under the pixel limit: the character stays on this line and later
                        // characters each add their own width.
                        continue; // stepwise pixel walking
                    }
                }
                // Flushes [limit, src) before the character that overflowed; src is stepped back
                // so the loop processes that character again on the new line.
                int partLen = src - limit;
                fPromptPos += partLen;
                model.insert(insPos, chunk, limit, partLen);
                insPos += partLen;
                // Text following a link takes the style of the character after it rather than the
                // style of the link pieces before it.
                if (doStyleExpand) {
                    doStyleExpand = false;
                    model.setStyle(insPos - partLen, insPos, model.getStyleAt(insPos));
                }
                limit = src;
                if (hrefOffsets == null) {
                    fPromptPos++;
                    model.insert(insPos, '\r');
                    insPos++;
                    extraLines++;
                }
                src--;
                streak = 0;
                if (hrefOffsets != null) {
                    // The tag head, URL and rest of the opening tag are inserted with
                    // HIDDEN_STYLE, HREF_STYLE and HIDDEN_STYLE.
                    for (int j = iPRE; j < iLINK; j++) {
                        partLen = hrefOffsets[j + 1] - hrefOffsets[j];
                        fPromptPos += partLen;
                        model.insert(insPos, chunk, hrefOffsets[j], partLen);

                        MWStyle style;
                        if (j == iHREF) {
                            style = HREF_STYLE;
                        } else {
                            style = HIDDEN_STYLE;
                        }
                        model.setStyle(insPos, insPos + partLen, style);

                        insPos += partLen;
                    }

                    // start of link text
                    partLen = hrefOffsets[iLINK + 1] - hrefOffsets[iLINK];
                    // Link text goes through doConsoleInsert recursively so it wraps too; the
                    // returned length includes any breaks it added, and the difference from the
                    // raw length is added to extraLines.
                    partLen = doConsoleInsert(insPos, chunk, hrefOffsets[iLINK], partLen);
                    model.setStyle(insPos, insPos + partLen, LINK_STYLE);
                    insPos += partLen;
                    extraLines += partLen - (hrefOffsets[iLINK + 1] - hrefOffsets[iLINK]);

                    // end of link
                    partLen = hrefOffsets[iPOST_END] - hrefOffsets[iPOST];
                    fPromptPos += partLen;
                    model.insert(insPos, chunk, hrefOffsets[iPOST], partLen);
                    model.setStyle(insPos, insPos + partLen, HIDDEN_STYLE);
                    insPos += partLen;
                    // Scanning resumes just after the closing tag, and streak and prefixWidth are
                    // recomputed from the model because the link text may have wrapped.
                    src = hrefOffsets[iPOST_END];  // resume at end of </a>
                    limit = src--;
                    int modelLineStart = model.getLineStart(model.lineFromPos(insPos));
                    streak = insPos - modelLineStart - hiddenLength(modelLineStart, insPos);
                    if (!isMono) {
                        lineStart = limit;
                        prefixWidth = styledCharsWidth(modelLineStart, insPos);
                    }
                    hrefOffsets = null;
                    doStyleExpand = true;
                }
            }
        } // end for each src char
        // Flushes what is left after the last break or link.
        if (src > limit) {
            int partLen = src - limit;
            fPromptPos += partLen;
            model.insert(insPos, chunk, limit, partLen);
            if (doStyleExpand) {
                model.setStyle(insPos, insPos + partLen, model.getStyleAt(insPos + partLen));
            }
        }

        // Growth of the text: the chunk length left after removed control characters plus the
        // breaks added and minus the model characters backspaced away.
        return srcEnd - srcStart + extraLines;
    }

    /**
     * Inserts a chunk of output without wrapping and returns the net growth of the text. Line ends
     * are normalized to '\n', bells beep, backspaces erase, and each <a href> tag is inserted as
     * five styled pieces.
     */
    private int doNormalInsert(int insPos,
                               char[] chunk,
                               int length) {
        int src, limit;
        int removed = 0;
        MWStyle style;
        boolean doStyleExpand = false;
        for (src = limit = 0; src < length; src++) {
            if (chunk[src] < 0x20) {
                // A lone '\r' becomes '\n'; in a "\r\n" pair the following '\n' is removed and the
                // new '\n' is processed again, so each pair ends up as one newline.
                if (chunk[src] == '\r') {
                    chunk[src] = '\n';
                    if (src + 1 < length && chunk[src + 1] == '\n') {
                        length--;  // blow off the \r
                        System.arraycopy(chunk, src + 2, chunk, src + 1, length - src - 1);
                        src--;  // reprocess
                    }
                } else if (chunk[src] == 7) {
                    length--;  // drop the bell and beep instead
                    System.arraycopy(chunk, src + 1, chunk, src, length - src);
                    src--;
                    getView().beep();
                } else if (chunk[src] == 8) {
                    if (src > 0) {
                        System.arraycopy(chunk, src + 1, chunk, src - 1, length - src - 1);
                        length -= 2;
                        src -= 2;
                    } else if (insPos > 0) {
                        length--;
                        System.arraycopy(chunk, src + 1, chunk, src, length - src);
                        src--;
                        fPromptPos--;
                        getModel().delete(insPos - 1, insPos);
                        insPos--;
                        removed--;
                    }
                }
            } else if (chunk[src] == '<') {
                int[] hrefOffsets = parseHREFTag(chunk, src, length);
                if (hrefOffsets != null) {
                    MWTextModel model = getModel();
                    // Horizontal scrolling is locked while the pieces are inserted, and the
                    // previous lock state is restored afterwards.
                    boolean autoUnlock = getView().setHScrollLock(true);
                    try {
                        if (src > 0) {
                            int partLen = src - limit;
                            fPromptPos += partLen;
                            model.insert(insPos, chunk, limit, partLen);

                            if (doStyleExpand) {
                                doStyleExpand = false;
                                model.setStyle(insPos, insPos + partLen, getModel().getStyleAt(insPos + partLen));
                            }
                            insPos += partLen;
                        }
                        // Inserts [iPRE,iHREF) through [iPOST,iPOST_END) in order, giving the URL
                        // HREF_STYLE, the link text LINK_STYLE and all tag syntax HIDDEN_STYLE.
                        for (int j = iPRE; j < iPOST_END; j++) {
                            int partLen = hrefOffsets[j + 1] - hrefOffsets[j];
                            fPromptPos += partLen;
                            model.insert(insPos, chunk, hrefOffsets[j], partLen);
                            if (j == iHREF) {
                                style = HREF_STYLE;
                            } else if (j == iLINK) {
                                style = LINK_STYLE;
                            } else {
                                style = HIDDEN_STYLE;
                            }
                            model.setStyle(insPos, insPos + partLen, style);
                            insPos += partLen;
                        }  // end for each run chunk
                        doStyleExpand = true;
                        // Scanning resumes just after the closing tag; the loop's increment lands
                        // src on hrefOffsets[iPOST_END].
                        limit = hrefOffsets[iPOST_END];
                        src = limit - 1;
                    } finally {
                        getView().setHScrollLock(autoUnlock);
                    }
                }
            }
        } // end for each src char

        // Flushes the tail; the result equals the chunk length after removals plus removed (zero
        // or negative), which insertLine uses to shift the selection.
        int partLen = length - limit;
        fPromptPos += partLen;
        boolean hScrollWasLocked = getView().setHScrollLock(true);
        try {
            getModel().insert(insPos, chunk, limit, partLen);
            if (doStyleExpand) {
                getModel().setStyle(insPos, insPos + partLen, getModel().getStyleAt(insPos + partLen));
            }
        } finally {
            getView().setHScrollLock(hScrollWasLocked);
        }

        return partLen + limit + removed;
    }

    /**
     * Inserts a reply at insPos, which lies just before the prompt, then shifts the selection by
     * the growth and keeps the prompt in view. A reply that starts with WIPE_LINE first erases
     * WIPE_LEN characters before insPos.
     */
    private void insertLine(char[] reply,
                            int replyLength,
                            int insPos) {
        cancelBalance();
        int insLen, selStart = getView().getSelStart();
        int selEnd = getView().getSelEnd();
        int wipeLen = WIPE_LINE.length;
        if (replyLength >= wipeLen) {
            int i;
            for (i = 0; (i < wipeLen) && (WIPE_LINE[i] == reply[i]); i++) {
            }
            // All WIPE_LINE bytes matched: the eight characters before insPos are deleted as one
            // undoable command, the prompt mode becomes -1, and the pattern is stripped from the
            // reply.
            if (i >= wipeLen) {
                MWTextModel model = getModel();
                fPromptPos -= WIPE_LEN;

                model.startCommand("Delete");
                model.delete(insPos - WIPE_LEN, insPos);
                model.endCommand();

                fPromptMode = -1;
                selStart -= WIPE_LEN;
                selEnd -= WIPE_LEN;
                System.arraycopy(reply, wipeLen, reply, 0, replyLength - wipeLen);
                replyLength -= wipeLen;
                insPos -= WIPE_LEN;
            }
        } // end if wipeOut
        // The wrap mode decides which insert routine places and styles the text; an empty reply
        // inserts nothing.
        if (replyLength > 0) {
            if (fConsoleMode) {
                insLen = doConsoleInsert(insPos, reply, 0, replyLength);
            } else {
                insLen = doNormalInsert(insPos, reply, replyLength);
            }
        } else {
            insLen = replyLength;
            fPromptPos += insLen;
        }

        // Selection ends at or after the insert point move with the inserted text; ones before it
        // stay.
        if (insPos <= selStart) selStart += insLen;
        if (insPos <= selEnd) selEnd += insLen;
        
        getView().setSel(selStart, selEnd);
        // When the caret sits in output, the view still scrolls to show the prompt.
        if (selStart < fPromptPos) {
            getView().scrollPosIntoView(fPromptPos);
        }
    }

    /**
     * Puts reply text just before the prompt (fPromptPos minus the prompt length) and handles
     * partial lines with the pad newline. Example: prompt ">> " at 100 and reply "abc": a pad '\n'
     * goes in at 100 and "abc" before it, giving "abc\n>> "; a following reply "def\n" drops its
     * '\n', goes in at 103 before the pad and gives "abcdef\n>> ".
     */
    private void insertReplyText(LeesCharBuffer replyBuffer) {
        if (replyBuffer.length() > 0) {
            int startPos = fPromptPos - fPromptStr.length();
            if (startPos < 0) startPos = 0;
            char[] reply = replyBuffer.getRawBuf();
            // replyLength is the index of the last character here; insertLine receives replyLength
            // + 1.
            int replyLength = replyBuffer.length() - 1;
            if (fPromptPad) {
                if (reply[replyLength] == '\n') {
                    if (--replyLength >= 0 && reply[replyLength] == '\r') {
                        replyLength--;
                    }
                    fPromptPad = false;
                } else if (reply[replyLength] == '\r') {
                    replyLength--;
                    fPromptPad = false;
                }
                startPos--;
            } else if (reply[replyLength] != '\n' && reply[replyLength] != '\r' && startPos != getModel().length()) {
                fPromptPad = true;
                fPromptPos++;

                // preserve selection range
                int ss = getView().getSelStart() + 1;
                int se = getView().getSelEnd() + 1;

                getModel().insert(startPos, '\n');

                getView().setSel(ss, se);
            } else if (reply[replyLength] == '\n' && replyLength - 1 > 0 && reply[replyLength - 1] == '\r') {
                replyLength--;
                reply[replyLength] = '\n';
            } else if (reply[replyLength] == '\r') {
                reply[replyLength] = '\n';
            }

            insertLine(reply, replyLength + 1, startPos);
        }
    }

    /**
     * Sends the combined status to the desktop, if one exists: when the new flags lack HG_VALID,
     * bits 0x3f000000 are carried over from the last status, and the prompt mode replaces bits 8
     * to 15. Example: flags 0 and mode -1 give 0xff00 plus the carried bits.
     */
    private void broadcastMatlabStatus(int statusFlags,
                                       int promptMode) {
        if ((Matlab.getHGStatus(statusFlags) & HG_VALID) == 0) {
            statusFlags |= (fHGStatus & 0x3f000000);
        }
        int intStatus = (statusFlags & ~0xff00) | ((promptMode & 0xff) << 8);
        fHGStatus = intStatus;
        if (MLDesktop.getMLDesktop() != null)
            MLDesktop.getMLDesktop().setMatlabStatus(intStatus);
    }

    /**
     * Central handler for engine replies. From the status flags it picks the prompt, pause, input
     * and park state, inserts any reply text before the prompt with normal or error highlighting,
     * redraws the prompt, leaves the waiting state and replays type-ahead. Replies to our own
     * evals arrive with imposed false; event messages arrive with imposed true. The reply buffer
     * is always released at the end.
     */
    protected void doCommandReply(LeesCharBuffer replyBuf,
                                  int statusFlags,
                                  boolean imposed) {
        boolean promptPending = true;
        try {
            boolean repliedWithData = replyBuf == null ? false : replyBuf.getChars() != null;
        
            synchronized (this) {
                int promptMode = Matlab.getInputRequester(statusFlags);
                // An input-requester of 33 skips all prompt bookkeeping; only the reply text is
                // inserted.
                if (promptMode != 33) {
                    if (!imposed) {
                        fContinuationMode = false;
                        // Execution finished with no open code block: the prompt follows the mode,
                        // except while parked, when only an active debug prompt is kept.
                        if (Matlab.getExecutionStatus(statusFlags) != 33 &&
                                Matlab.getCodeBlockStatus(statusFlags) == 0) {
                            if (fParkCnt == 0) {
                                fPromptStr = promptString(promptMode);
                                fPromptMode = promptMode;
                            } else if (fPromptMode != 1 && fPromptMode != 3) {
                                fPromptStr = NO_PROMPT_STRING;
                                fPromptMode = -1;
                            } else {
                                fPromptStr = DEBUG_PROMPT_STRING;
                            }
                            // During start-up the prompt is suppressed and another empty eval is
                            // sent; promptPending false keeps the waiting state and type-ahead
                            // untouched until a later reply.
                            if (fFirstPrompt > 0) {
                                fFirstPrompt--;
                                fPromptStr = NO_PROMPT_STRING;
                                fPromptMode = -1;
                                promptPending = false;
                                sMatlab.evalStreamOutput(NO_PROMPT_STRING, fCommandCallback, fReplyMsg);
                            }
                        } else if (Matlab.getExecutionStatus(statusFlags) == 33 && fPromptStr.equals(DEBUG_PROMPT_STRING)) {
                            fPromptStr = DEBUG_PROMPT_STRING;
                            fPromptMode = 1;
                        } else {
                            // Code block status 1 marks a continuation, which shows an empty
                            // prompt and sets fContinuationMode for later status-only replies.
                            if (Matlab.getExecutionStatus(statusFlags) != 33 &&
                                Matlab.getCodeBlockStatus(statusFlags) == 1) {
                                fPromptStr = CONTINUATION_PROMPT_STRING;
                                fContinuationMode = true;
                            } else {
                                fPromptStr = CONTINUATION_PROMPT_STRING;
                            }
                            fPromptMode = -1;
                        }
                        // Modes 4 and 5 mark a pause, so endPause sends later keys to the engine.
                        if (promptMode == 4 || promptMode == 5) {
                            fPaused = true;
                            fPromptMode = promptMode;
                        }
                        // The looper is told whether the engine is waiting for an input answer.
                        fInputMode = promptMode == 2;
                        MatlabLooper.setMatlabWaitingForCommandInput(fInputMode);
                        // Execution status 4 ends any pause and draws a fresh prompt on a new
                        // line, keeping a debug mode if one is active.
                        if (Matlab.getExecutionStatus(statusFlags) == 4) {
                            fPaused = false;
                            if (fPromptMode != 1 && fPromptMode != 3) {
                                fPromptMode = 0;
                            }
                            fPromptStr = promptString(fPromptMode);
                            resetPrompt();
                        } else if (promptPending) {
                            addPrompt(!fPaused && !fInputMode);
                        }
                    } else {
                        // Status 34 parks and 35 unparks; the waiting state follows, and no text
                        // or prompt handling happens for these messages.
                        if (Matlab.getExecutionStatus(statusFlags) == 34 || 
                            Matlab.getExecutionStatus(statusFlags) == 35) {
                            if (Matlab.getExecutionStatus(statusFlags) == 34) {
                                fParkCnt++;
                            } else {
                                fParkCnt--;
                            }
                            setWaitingForResponse(Matlab.getExecutionStatus(statusFlags) == 35);
                            return;
                        }
                        // Mode 7 draws a fresh prompt only when idle and not parked, or parked
                        // once in debug mode; either way the message is done.
                        if (promptMode == 7) {
                            if ((!isWaitingForResponse() && fParkCnt == 0) ||
                                (fParkCnt == 1 && (fPromptMode == 1 || fPromptMode == 3))) {
                                fPaused = false;
                                fInputMode = false;
                                MatlabLooper.setMatlabWaitingForCommandInput(false);
                                if (fPromptMode != 1 && fPromptMode != 3) {
                                    fPromptMode = 0;
                                }
                                fPromptStr = promptString(fPromptMode);
                                resetPrompt();
                                broadcastMatlabStatus(statusFlags, fPromptMode);
                            }
                            return;
                        }
                        if (promptMode == 4 || promptMode == 5) {
                            fPaused = true;
                        }
                        if (promptMode == 6) {
                            fPaused = true;
                        }
                        // A status-only event changes the prompt without inserting text; a status
                        // of -256 is rebuilt from the prompt mode alone.
                        if (replyBuf == null) {
                            boolean contMode = false;
                            if (statusFlags == -256) {
                                statusFlags = (promptMode & 0xff) << 8;
                            }
                            // With HG_VALID set, a continuation keeps its empty prompt and paused
                            // modes are kept; while waiting, the prompt stays hidden unless
                            // fFirstTabFind is set.
                            if ((Matlab.getHGStatus(statusFlags) & HG_VALID) != 0) {
                                if (fPromptMode == -1 && fContinuationMode) {
                                    statusFlags = (statusFlags & ~0xff) | 1;
                                    promptMode = -1;
                                    contMode = true;
                                } else if (fPromptMode != 4 && fPromptMode != 5 && fPromptMode != 6) {
                                    if (isWaitingForResponse()) {
                                        if (fFirstTabFind) {
                                            promptMode = fPromptMode;
                                        } else {
                                            promptMode = -1;
                                        }
                                    }
                                } else {
                                    promptMode = fPromptMode;
                                }
                            }
                            // Leaving modes 6 or 4 for a mode other than 4, 5 or 6 ends the pause.
                            if ((fPromptMode == 6 || fPromptMode == 4) &&
                                promptMode != 4 && promptMode != 5 && promptMode != 6) {
                                fPaused = false;
                            }
                            fPromptMode = promptMode;
                            String promptStr = contMode ? fPromptStr : promptString(promptMode);
                            fInputMode = promptMode == 2;
                            MatlabLooper.setMatlabWaitingForCommandInput(fInputMode);
                            // The prompt is redrawn only when its text actually changes.
                            if (!fPromptStr.equals(promptStr)) {
                                fPromptStr = promptStr;
                                addPrompt(!fPaused && !fInputMode && promptMode != -1);
                            }
                        }
                    }
                }
                if (replyBuf != null) {
                    boolean updatedStyle = false;
                    // Execution statuses 1 and 2 are shown with error highlighting; other output
                    // is inserted with text and selection events suppressed and no highlighting.
                    if (Matlab.getExecutionStatus(statusFlags) != 1 && 
                        Matlab.getExecutionStatus(statusFlags) != 2) {
                        updatedStyle = true;
                        fHilitingType = NO_HILITE;
                        getModel().suspendTextEventNotification();
                        getView().setSelectionNotification(false);
                    } else {
                        fHilitingType = ERROR_HILITE;
                        fAddErrorLinks = isMFileError(statusFlags);
                    }
                    try {
                        if (repliedWithData) {
                            insertReplyText(replyBuf);
                        }
                    } finally {
                        if (updatedStyle) {
                            getModel().resumeTextEventNotification();
                            getView().setSelectionNotification(true);
                        }
                        // Text is trimmed and highlighting restored even if insertion throws.
                        enforceTextSize();
                        fHilitingType = SYNTAX_HILITE;
                        fAddErrorLinks = false;
                    }
                }
                if (promptPending) {
                    // Only a final reply to our own eval ends the waiting state; imposed messages
                    // and execution status 33 leave it as it is.
                    if (!imposed && Matlab.getExecutionStatus(statusFlags) != 33) {
                        setWaitingForResponse(false);
                        resetMoreCount();
                    }
                    broadcastMatlabStatus(statusFlags, fPromptMode);
                    // Buffered keys are replayed only once a visible prompt exists to type into.
                    if (!fPromptStr.equals(NO_PROMPT_STRING)) {
                        unbufferKeys();
                    }
                }
            }
        } finally {
            if (replyBuf != null) {
                replyBuf.releaseChars();
            }
        }
    }

    /**
     * True when bit 0x80 of the upper 16 bits is clear; example, flags 0x00800000 give false.
     */
    private boolean isMFileError(int statusFlags) {
        return (statusFlags >>> 16 & 0x80) == 0;
    }

    private void resetMoreCount() {
    }

    /**
     * Maps the session-size preference 0 to 4 to text limits of 32767, 131071, 524287, 2097151 and
     * 8388607 characters; other values keep the current limit. A change trims the text to the new
     * limit first and only then shrinks the buffer capacity when the limit went down.
     */
    private void setCommandSessionSize(int newSize) {
        int maxTextSize;
        int capIncr;
        switch (newSize) {
        case 0:
            maxTextSize = 32767;
            capIncr = 16384;
            break;
        case 1:
            maxTextSize = (1 << 17) - 1;
            capIncr = 16384;
            break;
        case 2:
            maxTextSize = (1 << 19) - 1;
            capIncr = 65536;
            break;
        case 3:
            maxTextSize = (1 << 21) - 1;
            capIncr = 65536;
            break;
        case 4:
            maxTextSize = (1 << 23) - 1;
            capIncr = 65536;
            break;
        default:
            maxTextSize = fMaxTextSize;
            capIncr = 0;
        }
        if (maxTextSize != fMaxTextSize) {
            int oldSize = fMaxTextSize;
            fMaxTextSize = maxTextSize;

            getModel().getCharBuffer().setCapacityIncrement(capIncr);
            enforceTextSize();  // seek to smallest size
            if (maxTextSize < oldSize) {
                getModel().getCharBuffer().reduceCapacity(maxTextSize + 1);
            }
        }
    }

    /**
     * Trims text from the top once it exceeds fMaxTextSize. Example: limit 32767, length 33000 and
     * discard 8192 give 8192 + 233 = 8425 characters, extended to the next line end and past its
     * '\r' and/or '\n'; with no line break after that point the raw count is used. fPromptPos and
     * the selection move back by the same amount.
     */
    private void enforceTextSize() {
        MWTextModel model = getModel();
        if (model.length() > fMaxTextSize) {
            int discardEnd = fDiscardTextSize + (model.length() - fMaxTextSize);
            int modelLen = model.length();
            while (discardEnd < modelLen && model.charAt(discardEnd) != '\n' && model.charAt(discardEnd) != '\r') {
                discardEnd++;
            }
            if (discardEnd < modelLen) {
                if (model.charAt(discardEnd) == '\r') {
                    discardEnd++;
                }
                if (model.charAt(discardEnd) == '\n') {
                    discardEnd++;
                }
            } else {
                discardEnd = fDiscardTextSize + (model.length() - fMaxTextSize);
            }
            fPromptPos -= discardEnd;
            int ss = getView().getSelStart() - discardEnd;
            int se = getView().getSelEnd() - discardEnd;

            try {
                model.suspendTextEventNotification();
                model.delete(0, discardEnd);
            } finally {
                getView().setSel(ss, se);
                model.resumeTextEventNotification();
            }
        }
    }

    /**
     * Submits the command line: the text from fPromptPos to the end is read, a newline is appended
     * to the model if missing, and the command is sent with evalStreamOutput. The prompt is
     * cleared and fPromptPos moved to the end, so the reply's output and the next prompt appear
     * below the command.
     */
    synchronized private void sendCommand() {
        if (sMatlab == null) {
            return;
        }
        setWaitingForResponse(true);
        String theCmd = getModel().getText(fPromptPos, getModel().length());
        if (!theCmd.endsWith("\n") && !theCmd.endsWith("\r")) {
            getModel().insert(getModel().length(), '\n');
        }
        if (fConsoleMode) {
            // Soft breaks inserted by wrapping are removed before sending.
            theCmd = stripPrompts(theCmd, false);
        }
        fPromptPos = getModel().length();
        fPromptStr = NO_PROMPT_STRING;
        fPromptPad = false;
        // Answers to input requests enter history only when fRecordInput is set, and very long
        // commands never do.
        if ((!fInputMode || fRecordInput) && theCmd.length() < MAX_HISTORY_LENGTH) {
            CommandHistory.addLine(theCmd);
        }
        // An empty command is sent as "\n" so the engine still replies and redraws the prompt.
        if (theCmd.length() == 0) {
            theCmd = new String("\n");
        }
        getModel().clearUndoHistory();
        enableUndoRedo();
        broadcastMatlabStatus(0, -1);
        sMatlab.evalStreamOutput(theCmd, fCommandCallback, fReplyMsg);
    }

    /**
     * Deletes backward without crossing into output: a caret in output only jumps to the end, and
     * nothing is deleted unless the caret is past the prompt or a selection starts at it. In wrap
     * mode, inside a wrapped command line, a soft break before the caret is removed first so a
     * real character is deleted, then the line is reflowed. The key is always reported as
     * consumed.
     */
    private synchronized boolean doBackspace(KeyEvent ke) {
        boolean consumed = true;
        cancelBalance();

        MWTextView tv = getView();
        Range sel = tv.getSel();
        // sel keeps the old range, so after the jump to the end the test below still fails and the
        // key deletes nothing.
        if (sel.getMin() < fPromptPos) {
            tv.setSel(getModel().length());
        }
        if (sel.getMin() > fPromptPos || (sel.getMin() == fPromptPos && !sel.isEmpty())) {
            MWTextModel model = getModel();
            if (fConsoleMode && tv.getSelMin() != model.length()
                    && tv.getSelMin() <= model.getLineStart(model.getNumLines() - 1)) {
                try {
                    if (tv.isSelEmpty()) {
                        model.startCommand("Typing");
                        if (tv.getSelMin() > 0 && model.charAt(tv.getSelMin() - 1) == '\r') {
                            model.delete(tv.getSelMin() - 1, tv.getSelMin());
                        }
                    } else {
                        model.startCommand("Delete");
                    }
                    tv.charLeftDelete();
                    rewrapCmdLine();
                    int limitPos = tv.getSelMin();
                    if (limitPos > 0) {
                        // re-set the char before the caret to refresh its style
                        model.replace(limitPos - 1, limitPos, model.getRawCharBuf()[limitPos - 1]);
                    }
                } finally {
                    model.endCommand();
                }
            } else {
                // Otherwise the key is normalized to a plain Backspace and passed to the view's
                // override for command 2, if any.
                ke.setKeyCode(KeyEvent.VK_BACK_SPACE);
                ke.setModifiers(0);
                ActionListener command = tv.getCommandOverride(2);
                if (command != null)
                    command.actionPerformed(new ActionEvent(ke, 2, null));
                else
                    tv.charLeftDelete();
            }
        }

        return consumed;
    }

    /**
     * Deletes forward within the command line; with the caret in output the key is ignored and the
     * caret moves to the end. In wrap mode before the last line, Ctrl+Delete deletes a word, a
     * plain delete first removes a soft break under the caret, and the line is reflowed.
     */
    private synchronized boolean doDelete(KeyEvent ke) {
        boolean consumed = true;
        cancelBalance();

        MWTextView tv = getView();
        if (tv.getSelMin() >= fPromptPos) {
            // not on the last line
            if (fConsoleMode && (tv.getSelMin() < getModel().getLineStart(getModel().getNumLines() - 1))) {
                try {
                    if (ke.getModifiers() == KeyEvent.CTRL_MASK && ke.getKeyCode() == KeyEvent.VK_DELETE) {
                        getModel().startCommand("Delete Word");
                        tv.wordRightDelete();
                    } else {
                        getModel().startCommand("Delete");
                        if (tv.isSelEmpty() && getModel().charAt(tv.getSelMin()) == '\r') {
                            getModel().delete(tv.getSelMin(), tv.getSelMin() + 1);
                        }
                        tv.charRightDelete();
                    }
                    rewrapCmdLine();
                    int limitPos = tv.getSelMin();
                    if (limitPos > 0) {
                        // re-set the char before the caret to refresh its style
                        getModel().replace(limitPos - 1, limitPos, getModel().getRawCharBuf()[limitPos - 1]);
                    }
                } finally {
                    getModel().endCommand();
                }
            } else {
                if (ke.getKeyCode() != KeyEvent.VK_DELETE) {
                    ke.setKeyCode(KeyEvent.VK_DELETE);
                    ke.setModifiers(0);
                }
                ActionListener command = tv.getCommandOverride(5);
                if (command != null)
                    command.actionPerformed(new ActionEvent(ke, 5, null));
                else
                    tv.charRightDelete();
            }
        } else {
            tv.setSel(getModel().length());  // ignore key
        }

        return consumed;
    }

    /**
     * Kills from the caret to the end of the command line: the text is copied to the clipboard
     * first, then deleted as one undoable command; nothing happens in output or at the end.
     */
    synchronized private void doKill() {
        cancelBalance();
        Range sel = getView().getSel();
        if (sel.getMin() >= fPromptPos && sel.getMin() < getModel().length()) {
            getView().setSel(sel.getMin(), getModel().length());
            doCopy(null);
            getView().setSel(sel);
            getModel().startCommand("Delete");
            getModel().delete(getView().getSelStart(), getModel().length());
            getModel().endCommand();
        }
    }

    /**
     * Scrolls so the last line is at the top of the view.
     */
    private void doCmdHome() {
        int topLine = getModel().lineFromPos(getModel().length());
        getView().setTopLine(topLine);
    }

    /**
     * Removes all text, output included, and draws a fresh prompt.
     */
    synchronized private void doClc() {
        cancelBalance();
        fPromptPad = false;
        getModel().delete(0, getModel().length());
        addPrompt(true);
    }

    /**
     * Removes prompts and soft breaks from text. With deleteLastPrompt every base and debug prompt
     * is removed, then every '\r' is deleted. lastPos counts characters removed so far, mapping
     * positions in the original string to the shrinking buffer. Example: ">> a=1\n>> b=2\n"
     * becomes "a=1\nb=2\n".
     */
    private String stripPrompts(String strWithPrompts,
                                boolean deleteLastPrompt) {
        CharBuffer result = null;
        int lastPos = 0;
        int promptOffset = 0;

        if (deleteLastPrompt) {
            String basePrompt = basePromptString();
            String dbPrompt = "K>> ";
            String continuePrompt = NO_PROMPT_STRING;

            int basePos = strWithPrompts.indexOf(basePrompt);
            int dbPos = strWithPrompts.indexOf(dbPrompt);
            // The continuation prompt is empty and contPos stays -1, so only base and debug
            // prompts are ever matched.
            int contPos = -1;

            while (basePos != -1 || dbPos != -1 || contPos != -1) {
                if (result == null) {
                    result = new CharBuffer(strWithPrompts);
                }

                int promptPos = -1;

                if (basePos > -1 && (dbPos < 0 || basePos < dbPos) && 
                    (contPos < 0 || basePos < contPos)) {
                    promptPos = basePos;
                    promptOffset = basePrompt.length();
                } else if (dbPos > -1 && (contPos < 0 || dbPos < contPos)) {
                    promptPos = dbPos;
                    promptOffset = dbPrompt.length();
                } else if (contPos > -1) {
                    promptPos = contPos;
                    promptOffset = continuePrompt.length();
                }

                if (promptPos != -1) {
                    if (basePos == promptPos) {
                        basePos = strWithPrompts.indexOf(basePrompt, promptPos + promptOffset);
                    } else {
                        if (dbPos == promptPos) {
                            dbPos = strWithPrompts.indexOf(dbPrompt, promptPos + promptOffset);
                        }
                        // With the default prompt, ">> " also occurs inside "K>> " at offset 1; a
                        // base match inside the removed debug prompt is searched again past it.
                        if (basePos < promptPos + promptOffset) {
                            basePos = strWithPrompts.indexOf(basePrompt, promptPos + promptOffset);
                        }
                    }
                    result.delete(promptPos - lastPos, promptPos - lastPos + promptOffset);

                    lastPos += promptOffset;
                }
            }
        }

        int nlPos = strWithPrompts.indexOf('\r');

        for (; nlPos != -1; nlPos = strWithPrompts.indexOf('\r', nlPos + 1)) {
            if (result == null) {
                result = new CharBuffer(strWithPrompts);
            }

            // Maps the original '\r' position into the buffer and scans forward to it, then
            // deletes it.
            int pos = lastPos < nlPos ? nlPos - lastPos : 0;
            char[] strRaw = result.getRawBuf();
            while (strRaw[pos] != '\r') {
                pos++;
            }
            result.delete(pos, pos + 1);  // remove '\r'
            lastPos += 1;
        }

        if (result != null) {
            strWithPrompts = result.toString();
        }

        return strWithPrompts;
    }

    /**
     * Reads one logical line for error parsing. In wrap mode range holds line indexes and is
     * widened backward and forward over pieces joined by '\r' soft breaks, and the joined text is
     * returned with breaks removed; callers use the widened range to step to the next logical
     * line.
     */
    private String getLineStr(Range range) {
        String lineStr;
        if (fConsoleMode) {
            // grow the range over all wrapped pieces of the line
            int miniPos = range.getStart();
            if (miniPos > 0) {
                miniPos--;
                int pos = getModel().getLineEndNoEOL(miniPos);
                while (miniPos >= 0 && getModel().charAt(pos) == '\r') {
                    pos = getModel().getLineEndNoEOL(--miniPos);
                }
                if (getModel().charAt(pos) != '\r') {
                    miniPos++;
                }
                range.setStart(miniPos);
            }
            int limitPos = range.getEnd();
            int pos = getModel().getLineEndNoEOL(limitPos);
            while (getModel().charAt(pos) == '\r') {
                pos = getModel().getLineEndNoEOL(++limitPos);
            }
            range.setEnd(limitPos);
            lineStr = stripPrompts(getModel().getText(getModel().getLineStart(range.getStart()),
                                                      getModel().getLineEndNoEOL(range.getEnd())), false);
        } else lineStr = getModel().getText(getModel().getLineStart(range.getStart()),
                                            getModel().getLineEndNoEOL(range.getEnd()));
        return lineStr;
    }

    /**
     * Opens the file named by an error message at or near the clicked line (or the caret line when
     * where is null). It moves from the "??? " line to the next non-empty line, or from an "on
     * line" line to the one before, strips the error prefix and a trailing "(...)", then opens the
     * file: with edit for "Error using", at line and column for file messages, or at the line
     * number from a following "on line" line.
     */
    private boolean doMFileError(Point where) {
        int startPos;
        int lineIndex;
        String mFileName;
        boolean usingPos = false;
        boolean fileMsg = false;

        if (where != null) {
            lineIndex = getModel().lineFromPos(getView().posFromPixel(where));
        } else {
            lineIndex = getModel().lineFromPos(getView().getSelMin());
        }

        Range range = new Range(lineIndex, lineIndex);

        String lineStr = getLineStr(range);
        if (lineStr.startsWith(ERROR_USING_STRING) || lineStr.startsWith(ERROR_FILE_STRING)) {
            // no worries
        } else if (lineStr.startsWith("??? ")) {
            range.setValues(range.getEnd() + 1, range.getEnd() + 1);
            lineStr = getLineStr(range);
            if (lineStr.length() == 0) {
                range.setValues(range.getEnd() + 1, range.getEnd() + 1);
                lineStr = getLineStr(range);
            }
        } else if (lineStr.startsWith(ON_LINE_STRING)) { // line number message
            range.setValues(range.getStart() - 1, range.getStart() - 1);  // prev line names the file
            lineStr = getLineStr(range);
        }
        if (lineStr.startsWith(ERROR_IN_STRING)) {
            startPos = ERROR_IN_STRING.length();
        } else if (lineStr.startsWith(ERROR_FILE_STRING)) {
            startPos = ERROR_FILE_STRING.length();
            fileMsg = true;
        } else if (lineStr.startsWith(ERROR_USING_STRING)) {
            startPos = ERROR_USING_STRING.length();
            usingPos = true;
        } else if (lineStr.startsWith(SYNTAX_ERROR_STRING)) {
            startPos = SYNTAX_ERROR_STRING.length();
        } else {
            return false;
        }
        mFileName = lineStr.substring(startPos, lineStr.length());
        int i = mFileName.length();
        // trim filename from possible error string
        if (mFileName.charAt(i - 1) == ')') {
            i--;
            while (mFileName.charAt(i) != '(') {
                // Find opening paren for function name
                i--;
            }
            mFileName = mFileName.substring(0, i - 1).trim();
        }
        range.setValues(range.getEnd() + 1, range.getEnd() + 1);
        String lineStr2 = getLineStr(range);

        if (usingPos) {
            // The name is passed through StringUtils.quoteSingleQuotes before being placed inside
            // a single-quoted literal.
            sMatlab.evalConsoleOutput("edit('" + StringUtils.quoteSingleQuotes(mFileName) + "');");
            return true;
        } else if (fileMsg) {
            i = mFileName.indexOf(ERROR_FILE_LINE_STRING);
            String emFileName = mFileName.substring(0, i - 1);
            String afterLine = mFileName.substring(i + ERROR_FILE_LINE_STRING.length());
            String aLineNumber = afterLine.substring(0, afterLine.indexOf(" "));
            String aColumnNumber = mFileName.substring(mFileName.indexOf(ERROR_FILE_COLUMN_STRING) + ERROR_FILE_COLUMN_STRING.length());
            try {
                MLEditorServices.openDocumentToLine(emFileName, Integer.parseInt(aLineNumber), true,
                                                    Integer.parseInt(aColumnNumber), 8);
            } catch (Exception e) {
                MLEditorServices.openDocumentToLine(emFileName, 0);
            }
            return true;
        } else if (lineStr2.startsWith(ON_LINE_STRING)) {
            int lineLen = ON_LINE_STRING.length();
            while (lineLen < lineStr2.length() && Character.isDigit(lineStr2.charAt(lineLen))) {
                lineLen++;
            }
            String lineNumText = lineStr2.substring(ON_LINE_STRING.length(), lineLen);
            try {
                MLEditorServices.openDocumentToLine(mFileName, Integer.parseInt(lineNumText));
            } catch (Exception e) {
                MLEditorServices.openDocumentToLine(mFileName, 0);
            }
            return true;
        } else return false;
    }

    /**
     * Opens a clicked hyperlink: from the link-text run it steps back to the hidden run before it
     * and then to the run before that, and when that run has exactly HREF_STYLE its text is passed
     * to web() through the engine.
     */
    private void doHREFLink(int hrefIndex) {
        Range hrefRange = null;
        hrefRange = getModel().getStyleRangeAt(hrefIndex, hrefRange);
        int linkIndex = hrefRange.getStart() - 1;
        if (linkIndex >= 0) {
            hrefRange = getModel().getStyleRangeAt(linkIndex, hrefRange);
            int preIndex = hrefRange.getStart() - 1;
            if (preIndex >= 0) {
                hrefRange = getModel().getStyleRangeAt(preIndex, hrefRange);
                if (getModel().getStyleAt(hrefRange.getStart()) ==
                    HREF_STYLE) {
                    String command = getModel().getText(hrefRange.getStart(), hrefRange.getEnd());
                    command = "web('" + StringUtils.quoteSingleQuotes(command) + "');";
                    sMatlab.evalConsoleOutput(command);
                }
            }
        }
    }

    /**
     * Evaluates the selected text: prompts and soft breaks are stripped, a newline is ensured, and
     * the result is appended at the end after anything already typed and submitted together with
     * it.
     */
    private void doEnter() {
        Range sel = getView().getSel();
        String theCmd = getModel().getText(sel);
        if (!theCmd.endsWith("\r") && !theCmd.endsWith("\n")) {
            theCmd = theCmd + "\n";
        }
        theCmd = stripPrompts(theCmd, true);

        getView().setSel(getModel().length());
        getModel().replace(getView().getSel(), theCmd);
        sendCommand();
    }

    /**
     * First press inside the command line selects just the command line; when the selection is in
     * output or already covers the whole command line, everything is selected while the top line
     * stays put.
     */
    private void doSelectAll() {
        if (getView().getSelMin() < fPromptPos
            || (getView().getSelMin() == fPromptPos && getView().getSelMax() == getModel().length())) {
            int topLine = getView().getTopLine();
            selectAll();
            getView().setTopLine(topLine);
        } else {
            getView().setSel(fPromptPos, getModel().length());
        }
    }

    /**
     * In wrap mode, a cut inside a wrapped command line is one undoable command followed by a
     * reflow and a style refresh of the character before the caret.
     */
    private void doCut(ActionEvent ae) {
        if (!fConsoleMode) {
            getView().cut();
        } else {
            MWTextModel model = getModel();
            MWTextView tv = getView();
            if (tv.getSelMax() != model.length() && tv.getSelMin() < model.getLineStart(model.getNumLines() - 1)) {
                try {
                    model.startCommand("Cut");
                    tv.cut();
                    rewrapCmdLine();
                    int limitPos = tv.getSelMin();
                    if (limitPos > 0) {
                        // re-set the char before the caret to refresh its style
                        getModel().replace(limitPos - 1, limitPos, getModel().getRawCharBuf()[limitPos - 1]);
                    }
                } finally {
                    model.endCommand();
                }
            } else {
                tv.cut();
            }
        }
        // A key-triggered cut consumes its key so the view does not act on it again.
        if (ae != null) {
            ((KeyEvent)ae.getSource()).consume();
        }
    }

    /**
     * Copies the selection; in wrap mode the text is rebuilt without its '\r' soft breaks and
     * placed on the X selection when a paste listener exists, otherwise on the system clipboard
     * with the monitor notified.
     */
    private void doCopy(ActionEvent ae) {
        if(!getView().isSelEmpty()){

        if (fConsoleMode) {  
            String selStr;
            int selMin = getView().getSelMin();
            int selMax = getView().getSelMax();
            StringBuffer sb = new StringBuffer(selMax - selMin);
            char[] rawBuf = getModel().getRawCharBuf();
            int src = selMin;
            while (src < selMax) {
                if (rawBuf[src] == '\r') {
                    sb.append(rawBuf, selMin, src - selMin);  // ignore wrap break
                    selMin = src + 1;
                }
                src++;
            }
            sb.append(rawBuf, selMin, src - selMin);
            selStr = sb.toString();
            if (fPasteListener != null) {
                XSelection.setSelection(selStr);
            } else {
                StringSelection cmdSel = new StringSelection(selStr);
                getToolkit().getSystemClipboard().setContents(cmdSel, null);
                MWClipboardMonitor.dataPlacedOnClipboard();
            }
        } else {
            getView().copy();
        }
        if (ae != null) {
            ((KeyEvent)ae.getSource()).consume();
        }
      }
    }

    /**
     * Pastes into the command line only: a caret in output moves to the end first. Text comes from
     * the X selection when a paste listener exists, otherwise from the system clipboard when it
     * offers a string.
     */
    private void doPaste(ActionEvent e) {
        cancelBalance();
        if (getView().getSel().getMin() < fPromptPos) {
            getView().setSel(getModel().length());
        }
        if (fPasteListener != null) {
            String text = XSelection.getSelection(fPasteListener);
            if (null != text) doActualPaste(text);
        } else {
            Transferable selection = getToolkit().getSystemClipboard().getContents(this);
            if (selection != null) {
                if(selection.getTransferDataFlavors() == null){
                    return;
                }                
                if (selection.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                    try {
                        String text = (String)(selection.getTransferData(DataFlavor.stringFlavor));
                        doActualPaste(text);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        if (e != null) {
            ((KeyEvent)e.getSource()).consume();
        }
    }

    /**
     * Inserts pasted or dropped text with prompts stripped. During pass-through the text goes to
     * the engine as a POST_STRING message and is echoed locally only on Windows. Otherwise it
     * replaces the selection, and text ending in a line break is submitted at once, after which
     * undo is cleared; returns whether it was submitted.
     */
    private boolean doActualPaste(String text) {
        boolean notify = false;
        try {
            text = stripPrompts(text, true);
            if (PassingThrough()) {

                MWMessage postString = new MWMessage(POST_STRING);
                postString.addObject("arguments", text);
                MatlabLooper.interruptMatlab(postString);
                if (PlatformInfo.isWindows()) {
                    consoleInsertString(getModel().length(), text);
                }
            } else {
                getModel().startCommand("Paste");
                getModel().delete(getView().getSel());
                consoleInsertString(getView().getSelStart(), text);
                if (text.endsWith("\n") || text.endsWith("\r")) {
                    // Pasted command, submit automatically
                    sendCommand();
                    notify = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // endCommand is paired with the startCommand done only outside pass-through.
            if (!PassingThrough()) {
                getModel().endCommand();
            }
            if (notify) {
                getModel().clearUndoHistory();
                enableUndoRedo();
            }
        }
        return notify;
    }

    /**
     * Paints directly instead of the AWT default, which clears the background before painting.
     */
    public void update(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        if (fFirstPaint) {
            fFirstPaint = false;
            if (sMatlab != null) {
            }
        }
        super.paint(g);
    }

    /**
     * Applies an editing command from the key map to the type-ahead buffer while a reply is
     * pending: 0 and 3 move the cursor, 2 and 5 delete around it, 17 and 19 jump to the ends, 38
     * deletes to the end. Any mapped command (not -1) is reported as eaten even if it does nothing
     * here.
     */
    synchronized private boolean doTypeAhead(int method) {
        boolean typeEaten = false;

        if (method != -1) {
            typeEaten = true;
            switch (method) {
            case 0:  // char left
                if (fKeyBufferIndex > 0) fKeyBufferIndex--;
                break;
            case 2:  // char left delete
                if (fKeyBufferIndex > 0) {
                    fKeyBuffer.delete(fKeyBufferIndex - 1, fKeyBufferIndex);
                    fKeyBufferIndex--;
                }
                break;
            case 3:  // char right
                if (fKeyBufferIndex < fKeyBuffer.length()) fKeyBufferIndex++;
                break;
            case 5:  // char right delete
                if (fKeyBufferIndex < fKeyBuffer.length()) {
                    fKeyBuffer.delete(fKeyBufferIndex, fKeyBufferIndex + 1);
                }
                break;
            case 17:  // buffer start
                fKeyBufferIndex = 0;
                break;
            case 19:  // buffer end
                fKeyBufferIndex = fKeyBuffer.length();
                break;
            case 38:  // delete to end
                if (fKeyBufferIndex < fKeyBuffer.length()) {
                    fKeyBuffer.delete(fKeyBufferIndex,
                                      fKeyBuffer.length());
                }
                break;
            default:
                break;
            }
        }

        return typeEaten;
    }

    private synchronized void bufferKey(KeyEvent ke) {
        fKeyBuffer.insert(fKeyBufferIndex++, ke.getKeyChar());
        ke.consume();
    }

    /**
     * Replays buffered characters through doKey until the first line break, which is sent as an
     * Enter key press and ends the replay, because submitting puts the widget back into the
     * waiting state. Example: buffer "ab\ncd" with cursor 5 replays "ab", submits, then leaves
     * "cd" with cursor 2.
     */
    private synchronized void unbufferKeys() {
        char ch;
        int i = 0, length = fKeyBuffer.length();
        while (i < length) {
            ch = fKeyBuffer.getAt(i++);
            if (ch == '\n' || ch == '\r') {
                fKeyHandler.keyPressed(new KeyEvent(this,
                                                    KeyEvent.KEY_PRESSED,
                                                    0,
                                                    0,
                                                    KeyEvent.VK_ENTER,
                                                    '\n'));
                break;
            }
            fKeyEvent.setKeyChar(ch);
            doKey(fKeyEvent);
        }
        fKeyBuffer.delete(0, i);
        fKeyBufferIndex = i > fKeyBufferIndex ? 0 : fKeyBufferIndex - i;
    }

    /**
     * Handles one typed character: a paused engine receives it through endPause, a pending reply
     * buffers it, and otherwise it is typed on the command line, moving a caret that sits in
     * output to the end first.
     */
    synchronized protected void doKey(KeyEvent ke) {
        fFirstFind = true;
        if (endPause(ke)) {
            return;
        }

        if (isWaitingForResponse()) {
            bufferKey(ke);
        } else {
            if (getView().getSelMin() < fPromptPos) {
                getView().setSel(getModel().length());
            }
            consoleInsertChar(getView().getSelMin(), ke.getKeyChar());
            enableSelectionDependentCommands(true);
            fHistoryMatch = -1;
        }
    }

    /**
     * Cut and delete are enabled only for a non-empty selection that starts on the command line;
     * copy, evaluate, open, help, print selection and find selection need any non-empty selection.
     */
    private void enableSelectionDependentCommands() {
        Range sel = getView().getSel();
        boolean on = !sel.isEmpty();
        if (on && sel.getMin() >= fPromptPos) {
            fCenter.setCommandEnabled(DTMenuBar.IDCUT, true);
            fCenter.setCommandEnabled(-206, true);
        } else {
            fCenter.setCommandEnabled(DTMenuBar.IDCUT, false);
            fCenter.setCommandEnabled(-206, false);
        }
        fCenter.setCommandEnabled(DTMenuBar.IDCOPY, on);
        fCenter.setCommandEnabled(EVAL_SEL, on);
        fCenter.setCommandEnabled(OPEN_SEL, on);
        fCenter.setCommandEnabled(HELP_ON_SEL, on);
        fCenter.setCommandEnabled(DTMenuBar.IDPRINTSEL, on);
        fCenter.setCommandEnabled(FINDSEL, on);
        fCenter.setCommandEnabled(FINDSELBACK, on);
    }

    private void enableUndoRedo() {
        fCenter.setCommandEnabled(DTMenuBar.IDUNDO, getModel().canUndo());
        fCenter.setCommandEnabled(DTMenuBar.IDREDO, getModel().canRedo());
    }

    /**
     * Command state is changed on the AWT event thread only; other threads post a
     * SelectionQueueEvent that does the same work later.
     */
    private void enableSelectionDependentCommands(boolean enableUndoRedo) {
        if (MWUtils.isAWTEventQueueThread()) {
            enableSelectionDependentCommands();
            if (enableUndoRedo) {
                enableUndoRedo();
            }
        } else {
            QueueEvent.postQueueEvent(new SelectionQueueEvent(this, enableUndoRedo));
        }
    }

    /**
     * Walks history with Up or Down. The first press saves the current command line as the text to
     * match; each press replaces the command line with the prior or next matching entry, and when
     * no entry matches the saved text is put back.
     */
    synchronized private void doHistory(int key) {

        boolean previous = key == KeyEvent.VK_UP;
        cancelBalance();

        if (fHistoryMatch == -1) {
            fHistoryLine = getModel().getText(fPromptPos, getModel().length());
        }

        if (previous) {
            fHistoryMatch = CommandHistory.getPriorHistoryMatch(fHistoryLine, fHistoryMatch);
        } else {
            fHistoryMatch = CommandHistory.getNextHistoryMatch(fHistoryLine, fHistoryMatch);
        }

        if (fHistoryMatch != -1) {
            getModel().delete(fPromptPos, getModel().length());
            consoleInsertString(getModel().length(), CommandHistory.getHistoryLine(fHistoryMatch));
        } else {
            getModel().delete(fPromptPos, getModel().length());
            getModel().insert(getModel().length(), fHistoryLine);
        }
    }

    /**
     * Clears the command line as one undoable command.
     */
    synchronized private void doCtrlU() {
        cancelBalance();
        getModel().startCommand("Delete");
        getModel().delete(fPromptPos, getModel().length());
        getModel().endCommand();
    }

    /**
     * Returns whether the key is consumed, keeping it from the view: it is, unless scheme 2 is
     * active and Cut is enabled.
     */
    private boolean doCtrlW() {
        // under Emacs allow KillRegion to override ClipboardCut
        return (getView().getKeyBindingScheme() != 2 ||
                !fCenter.getCommandEnabled(DTMenuBar.IDCUT));
    }

    /**
     * Same rule as doCtrlW, for Yank and the Paste command.
     */
    private boolean doCtrlY() {
        // under Emacs allow Yank to override ClipboardPaste
        return (getView().getKeyBindingScheme() != 2 ||
                !fCenter.getCommandEnabled(DTMenuBar.IDPASTE));
    }

    private class TabFindHandler implements Runnable {
        String fCompletionString;

        public TabFindHandler(String cmd) {
            fCompletionString = cmd;
        }

        public void run() {
        }
    }

    /**
     * Inserts a copy of the prompt and command line just above them, as output, with highlighting
     * off, then leaves the waiting state entered by doTabCompletion.
     */
    private class TabShowHandler implements Runnable {
        public void run() {
            int saveHilite;
            synchronized (sCmdWidget) {
                int startPos = fPromptPos - fPromptStr.length();
                if (startPos < 0) {
                    startPos = 0;
                }

                char[] reply = getModel().getText(startPos, getModel().length()).toCharArray();
                saveHilite = fHilitingType;
                fHilitingType = NO_HILITE;
                fPromptPad = false;
                try {
                    getModel().suspendTextEventNotification();
                    insertLine(reply, reply.length, startPos);
                } finally {
                    getModel().resumeTextEventNotification();
                }
            }

            synchronized (sCmdWidget) {
                fHilitingType = saveHilite;
                setWaitingForResponse(false);
            }
        }
    }

    /**
     * Starts tab completion for the text between the prompt and the selection end, entering the
     * waiting state and running a handler when the engine is ready. With nothing typed the key is
     * consumed and nothing happens; without an engine it returns false so the view handles Tab.
     */
    private boolean doTabCompletion() {
        if (sMatlab != null) {
            int selEndPos = getView().getSelEnd();
            if (selEndPos <= fPromptPos) {
                return true;
            }
            String toBeFound = getModel().getText(fPromptPos, selEndPos);

            setWaitingForResponse(true);

            if (fFirstTab) {
                Matlab.whenMatlabReady(new TabFindHandler(toBeFound));
            } else {
                Matlab.whenMatlabReady(new TabShowHandler());
            }
            return true;
        }
        return false;
    }

    /**
     * Keeps the caret from moving left past the prompt: at the prompt with no selection, or with
     * Shift or Ctrl held, it beeps and consumes the key. Otherwise keys such as Ctrl+B are
     * rewritten to a plain Left (a VK_L keeps its modifiers) and left for the view.
     */
    private boolean doLeft(KeyEvent ke) {
        boolean consumed = false;
        Range sel = getView().getSel();

        if (sel.getMin() == fPromptPos &&
            (sel.isEmpty() || (ke.getModifiers() & (KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK)) != 0)) {
            consumed = true;
            getView().borderBeep();
        } else {
            if (ke.getKeyCode() != KeyEvent.VK_LEFT) {
                if (ke.getKeyCode() != KeyEvent.VK_L) {
                    ke.setModifiers(0);
                }
                ke.setKeyCode(KeyEvent.VK_LEFT);
            }
        }

        return (consumed);
    }

    /**
     * Shift+Home extends the selection to the start of the command line, never into output.
     */
    private void doShiftHome() {
        Range sel = getView().getSel();

        if (sel.getMin() > fPromptPos) {
            getView().setSel(sel.getStart(), fPromptPos);
        }
    }

    /**
     * Shift+End extends the selection to the end of the text when it does not reach it yet.
     */
    private void doShiftEnd() {
        Range sel = getView().getSel();

        if (sel.getMax() < getModel().length()) {
            getView().setSel(sel.getStart(), getModel().length());
        }
    }

    /**
     * Decides whether a key goes to the engine instead of the text. Pass-through forces the paused
     * state, the first key after pass-through clears it, and mode 6 forces it as well. A paused
     * key is sent as a POST_KEY message and consumed; the pause then ends unless passing through,
     * in which case Windows echoes the character except backspace and 3, the character Ctrl+C
     * produces.
     */
    private boolean endPause(KeyEvent ke) {
        boolean consumed = false;

        if (PassingThrough()) {
            fPaused = true;
        }

        if (WasPassingThrough()) {
            fPaused = false;
        }

        if (fPromptMode == 6) {
            fPaused = true;
        }

        if ((fPaused) || (fPromptMode == 5)
            || (fPromptMode == 4)) {
            char ch = ke.getKeyChar();
            MWMessage postChar = new MWMessage(POST_KEY);
            postChar.addInteger("arguments", ch);
            MatlabLooper.interruptMatlab(postChar);

            consumed = true;
            ke.consume();

            if (!PassingThrough()) {
                fPaused = false;
            } else {
                if (PlatformInfo.isWindows()) {
                    if (getView().getSelMin() < fPromptPos) {
                        getView().setSel(getModel().length());
                    }
                    if (ch != '\b' && ch != 3) {
                        consoleInsertChar(getView().getSelMin(), ch);
                    }
                }
            }
        }

        return consumed;
    }

    /**
     * Enter with a selection in output evaluates that selection; otherwise the command line is
     * submitted. History browsing ends either way.
     */
    private void doEnterKey() {
        Range sel = getView().getSel();

        if (sel.getMin() < fPromptPos) {
            if (!sel.isEmpty()) {
                doEnter();
            } else {
                sendCommand();
            }
        } else {
            sendCommand();
        }
        fHistoryMatch = -1;
    }

    /**
     * Turning pass-through on makes the caret visible on the global widget, which must exist
     * already; turning it off arms the one-shot flag that lets the next endPause end the pause and
     * forgets the pass-through start.
     */
    public static void setPassThrough(boolean flag) {
        fPassThru = flag;
        fWasPassingThru = !flag;
        if (!flag) {
            fPassThruPromptPos = -1;
        } else {
            sCmdWidget.getView().setCaretEnabled(true);
        }
    }

    private boolean PassingThrough() {
        return (fPassThru);
    }

    private boolean WasPassingThrough() {
        boolean passedThru = fWasPassingThru;
        fWasPassingThru = false;
        return (passedThru);
    }

    /**
     * Shows drop feedback only on the command line. Over output the event point is moved to the
     * end-of-text position while the view tracks it, the top line is restored so the view does not
     * scroll, and fDropPos is set to -1.
     */
    public void trackDrag(DragMessage message) {
        int dropPos;
        MWTextView tv = getView();
        if (message.getSource() == tv) {
            dropPos = tv.posFromPixel(message.getMouseEvent().getPoint());
        } else {
            // Drags from elsewhere are shifted left by the gutter width while measured, then
            // shifted back.
            MouseEvent me = message.getMouseEvent();
            me.translatePoint(-(tv.getGutterWidth()), 0);
            dropPos = tv.selectionPosFromPoint(me.getPoint());
            me.translatePoint(tv.getGutterWidth(), 0);
        }

        
        if (dropPos >= fPromptPos) {
            tv.trackDrag(message);
            fDropPos = tv.selectionPosFromPoint(message.getMouseEvent().getPoint());
            // A negative result other than -1 is negated to give the position.
            if (fDropPos < 0 && fDropPos != -1) {
                fDropPos = -fDropPos;
            }
        } else {
            MouseEvent me = message.getMouseEvent();
            Point src = me.getPoint();
            Point dst = tv.pixelFromPos(getModel().length());
            me.translatePoint(dst.x - src.x, dst.y - src.y);
            boolean hsLocked = tv.setHScrollLock(true);
            int topLn = tv.getTopLine();
            tv.trackDrag(message);
            if (tv.getTopLine() != topLn) {
                tv.setTopLine(topLn);
            }
            tv.setHScrollLock(hsLocked);
            me.translatePoint(src.x - dst.x, src.y - dst.y);
            fDropPos = -1;
        }
    }

    /**
     * Accepts drags carrying one or several strings; the target rectangle is the component's own
     * area inset by one pixel, with width and height reduced by 3.
     */
    public boolean willReceiveDrag(Transferable selection,
                                   MouseEvent me,
                                   Rectangle rect) {
        boolean result = false;

        if (selection.isDataFlavorSupported(DragItem.STRING_FLAVOR) ||
            selection.isDataFlavorSupported(DragItem.STRINGS_FLAVOR)) {
            result = true;
            rect.setBounds(getBounds());
            rect.y = 1;
            rect.x = 1;
            rect.width -= 3;
            rect.height -= 3;
        }

        return (result);
    }

    /**
     * Drops text into the command line: the caret moves to the recorded drop position if valid,
     * otherwise to the end when it is in output. Several strings are joined with newlines where
     * one is missing, prompts are stripped, and text ending in a line break is submitted. Transfer
     * errors are ignored, and the whole drop is one undoable command.
     */
    public void receiveDrop(Transferable selection) {
        MWTextView tv = getView();
        getModel().startCommand("Drop");
        String text = null;
        try {
            if (tv.getSelMin() < fPromptPos) {
                tv.setSel(getModel().length());
            }
            if (fDropPos >= fPromptPos && fDropPos < getModel().length()) {
                tv.setSel(fDropPos);
            }
            if (!selection.isDataFlavorSupported(DragItem.STRING_FLAVOR)) {
                StringBuffer result = new StringBuffer();
                String[] data = (String[])(selection.getTransferData(DragItem.STRINGS_FLAVOR));
                for (int i = 0; i < data.length; i++) {
                    String str = data[i];
                    result.append(str);
                    if (i < data.length - 1 && !str.endsWith("\n") && !str.endsWith("\r")) {
                        result.append("\n");
                    }
                }
                text = result.toString();
            } else text = (String)(selection.getTransferData(DragItem.STRING_FLAVOR));
            text = stripPrompts(text, true);
            getModel().delete(tv.getSelStart(), tv.getSelEnd());
            consoleInsertString(tv.getSelMin(), text);
            if (text.endsWith("\n") || text.endsWith("\r")) {
                // Dropped command, submit automatically
                sendCommand();
            }
        } catch (Exception ex) {
        } finally {
            getModel().endCommand();
            fDropPos = -1;

        }
        enableSelectionDependentCommands(true);
    }

    public MWCommandCenter getCommandCenter() {
        return fCenter;
    }

    /**
     * Runs a command only when it is enabled, then refreshes the selection-dependent and undo/redo
     * states.
     */
    public void doCommand(int command) {
        if (fCenter.getCommandEnabled(command)) {
            switch (command) {
            case CLEAR_SESSION:
                doClc();
                break;
            case -206:  // delete selection
                // Deleting the selection is refused when it starts in output.
                if (getView().getSelMin() >= fPromptPos) {
                    getModel().delete(getView().getSel());
                }
                break;
            case EVAL_SEL:
                doEnter();
                break;
            case OPEN_SEL:
                openSelection();
                break;
            case HELP_ON_SEL:
                helpOnSelection();
                break;
            case FIND:
                doFind();
                break;
            case FINDAGAIN:
                doFindAgain();
                break;
            case FINDAGAINBACK:
                doFindAgainBack();
                break;
            case FINDSEL:
                doFindSel();
                break;
            case FINDSELBACK:
                doFindSelBack();
                break;
            case COPY_AND_PASTE:
                doCopy(null);
                doPaste(null);
                break;
            case DTMenuBar.IDPAGESETUP:  // page setup
                doPageSetup();
                break;
            case DTMenuBar.IDPRINT:  // print
                doPrint(null);
                break;
            case DTMenuBar.IDPRINTSEL:  // print selection
                doPrint(getView().getSel());
                break;
            case DTMenuBar.IDUNDO:  // undo
                getView().undo();
                break;
            case DTMenuBar.IDREDO:  // redo
                getView().redo();
                break;
            case DTMenuBar.IDCUT:  // cut
                if (getView().getSelMin() >= fPromptPos) {
                    doCut(null);
                }
                break;
            case DTMenuBar.IDCOPY:  // copy
                doCopy(null);
                break;
            case DTMenuBar.IDPASTE:  // paste
                doPaste(null);
                break;
            case DTMenuBar.IDSELECTALL:  // select all
                doSelectAll();
                break;
            case DTMenuBar.IDFIND:  // find
                invokeFind();
                break;
            default:  // ignore it
                break;
            }
            enableSelectionDependentCommands(true);
        }
    }

    /**
     * Evaluates a try/catch that opens the selected name and falls back to edit; quotes are
     * doubled by quoteSingleQuotes first.
     */
    private void openSelection() {
        if (sMatlab == null) {
            return;
        }
        String toOpen = StringUtils.quoteSingleQuotes(getSelText());
        sMatlab.evalConsoleOutput("try open('" + toOpen + "'); catch edit('" + toOpen + "'); end");
    }

    private void helpOnSelection() {
        if (sMatlab == null) {
            return;
        }
        String toHelp = StringUtils.quoteSingleQuotes(getSelText());
        sMatlab.evalConsoleOutput("doc('" + toHelp + "');");
    }

    /**
     * Shows the context menu; a negative hit position is negated and made the caret position, and
     * the view repaints immediately so the caret moves before the menu appears.
     */
    private void doContextMenu(MouseEvent e) {
        MWTextView tv = getView();
        Point where = e.getPoint();
        int posAt = tv.selectionPosFromPoint(where);
        if (posAt < 0) {
            tv.setSel(-posAt);
            Graphics g = tv.getGraphics();
            if (g != null) {
                tv.paint(g);
                g.dispose();
            }
        }
        fContextMenu.show(tv, where.x + tv.getGutterWidth(), where.y);
    }

    /**
     * Builds the context menu; each item is bound to a command id so fCenter enables and disables
     * it together with the other sources for that id.
     */
    private void createContextMenu() {
        fContextMenu = new MWMenu(getShortName());

        MWMenuItem menuItem = new MWMenuItem(sRes.getString("action.EvaluateSelection"));
        fCenter.addCommandSource(menuItem, EVAL_SEL);
        fContextMenu.add(menuItem);
        menuItem = new MWMenuItem(sRes.getString("action.OpenSelection"));
        fCenter.addCommandSource(menuItem, OPEN_SEL);
        fContextMenu.add(menuItem);
        menuItem = new MWMenuItem(sRes.getString("action.HelponSelection"));
        fCenter.addCommandSource(menuItem, HELP_ON_SEL);
        fContextMenu.add(menuItem);
        fContextMenu.addSeparator();
        menuItem = new MWMenuItem(sRes.getString("action.Cut"));
        fCenter.addCommandSource(menuItem, 900);
        fContextMenu.add(menuItem);
        menuItem = new MWMenuItem(sRes.getString("action.Copy"));
        fCenter.addCommandSource(menuItem, 910);
        fContextMenu.add(menuItem);
        menuItem = new MWMenuItem(sRes.getString("action.Paste"));
        fCenter.addCommandSource(menuItem, 920);
        fContextMenu.add(menuItem);
        fContextMenu.attachTo(this);
    }

    public static boolean isCommandWindowVisible() {
        if (sCmdWidget == null) {
            return false;
        }
        return sCmdWidget.isVisible();
    }

    /**
     * Registers with the find dialog once; closeWindow clears fFindRegistration so a later call
     * registers again.
     */
    private void registerWithFindDialog() {
        if (fFindRegistration == null) {
            String[] cwData = {sRes.getString("CommandWindow")};
            fFindRegistration = cwData;
            FindDialog.registerComponent(this, fFindRegistration, 2, getShortName());
        }
    }

    /**
     * Opens the find dialog with the selection as text; when a find listener is attached and
     * nothing is selected, null is passed instead of an empty string.
     */
    private void invokeFind() {
        fFindString = getView().getSelText();
        String text = 
            fFindListener == null || fFindString.length() > 0 ? fFindString : null;
        FindDialog.invoke(this, text, fFindOptions);
    }

    public void docked() {
        if (fFindListener != null) {
            fFindListener.docked(this);
        } else {
            registerWithFindDialog();
        }
    }

    public void undocked() {
        if (fFindListener != null) {
            fFindListener.undocked(this);
        } else {
            registerWithFindDialog();
        }
    }

    /**
     * Tracks the find window's activation so the selection stays visible in this widget while that
     * window has focus; if the window is already active, the visible-selection mode is applied at
     * once.
     */
    public void addFindParentListener(FindParentListener listener) {
        fFindListener = listener;
        fFirstFind = true;
        if (listener instanceof Component) {
            Window lisWin = MWUtils.getTopLevelWindow((Component)listener);
            if (lisWin != null) {
                if (fFindDialogListener == null) {
                    fFindDialogListener = new FindDialogListener(this);
                }
                lisWin.addWindowListener(fFindDialogListener);
                if ((lisWin instanceof MWDialog) && ((MWDialog)lisWin).isFrameActive()) {
                    fFindDialogListener.windowActivated(null);
                }
            }
        }
    }

    /**
     * While the find window is active the selection is forced visible and kept shown without
     * focus; deactivation restores the normal settings.
     */
    private static class FindDialogListener extends WindowAdapter {
        private final MatlabCommandWidget widget;

        private FindDialogListener(MatlabCommandWidget widget) {
            this.widget = widget;
        }

        public void windowActivated(WindowEvent we) {
            widget.getView().setSelFocusOverride(1);
            widget.getView().setSelVisibleWhenNoFocus(false);
        }

        public void windowDeactivated(WindowEvent we) {
            widget.getView().setSelFocusOverride(0);
            widget.getView().setSelVisibleWhenNoFocus(true);
        }
    }

    /**
     * Removes the window listener, restores normal selection display and forgets the find
     * listener.
     */
    public void removeFindParentListener(FindParentListener listener) {
        if (listener instanceof Component) {
            Window lisWin = MWUtils.getTopLevelWindow((Component)listener);
            if (lisWin != null && fFindDialogListener != null) {
                lisWin.removeWindowListener(fFindDialogListener);
                fFindDialogListener.windowDeactivated(null);
            }
        }
        fFindListener = null;
    }

    /**
     * Searches forward with the dialog's text and options through doFindAgain, which honors
     * fFirstFind.
     */
    public void findForward(FindEvent event) {
        fFindString = event.getFindString();
        fFindOptions = event.getOptions();
        doFindAgain();
    }

    /**
     * Clears fFirstFind first, so the backward search starts from the current selection.
     */
    public void findBack(FindEvent event) {
        fFirstFind = false;
        fFindString = event.getFindString();
        fFindOptions = event.getOptions();
        doFindAgainBack();
    }

    public void replace(FindEvent event) {
    }    // does nothing, Command Window text is not replaced

    public void replaceAll(FindEvent event) {
    }    // does nothing, Command Window text is not replaced

    public Frame getParentFrame() {
        return (Frame)MWUtils.getTopLevelWindow(this);
    }

    public void bringForward() {
        MLDesktop d = MLDesktop.getMLDesktop();
        if (d == null && !MatlabCommandWidget.isCommandWindowVisible()) {
            setVisible(true);  // no Desktop, so make it appear if necessary
        } else if (!isShowing()) {
            d.showCommandWindow();
        }
    }

    /**
     * Takes the selection as the default search text, reads text and options back from the find
     * dialog, searches once, and enables the find-again commands only when the text is non-empty.
     */
    private void doFind() {
        Frame owner = getFrame();
        String selText = getView().getSelText();
        if (selText.length() > 0) {
            fFindString = selText;
        }
        MWFindDialog dlg = new MWFindDialog(owner, fFindString, fFindOptions);
        fFindString = dlg.getText();
        fFindOptions = dlg.getOptions();
        if (fFindString.length() > 0) {
            getView().findString(fFindString, fFindOptions, false);
            fCenter.setCommandEnabled(FINDAGAIN, true);
            fCenter.setCommandEnabled(FINDAGAINBACK, true);
        } else {
            fCenter.setCommandEnabled(FINDAGAIN, false);
            fCenter.setCommandEnabled(FINDAGAINBACK, false);
        }
    }

    /**
     * Repeats the last search forward. On the first search after a key press with the caret on the
     * command line it starts from offset 0 and restores the old selection if nothing is found.
     * When the selection moves, it is scrolled clear of the find window's bounds.
     */
    private void doFindAgain() {
        if (fFindString.length() > 0) {
            int selStart = 0, selEnd = 0;
            if (fFirstFind && getView().getSelMin() >= fPromptPos) {
                selStart = getView().getSelStart();
                selEnd = getView().getSelEnd();
                getView().setSel(0);
            } else {
                fFirstFind = false;
            }
            int oldPos = getView().getSelMin();
            boolean found = getView().findString(fFindString, fFindOptions, false);
            if (fFirstFind && !found) {
                getView().setSel(selStart, selEnd);
            }
            fFirstFind = false;
            if (getView().getSelMin() != oldPos && fFindListener != null && fFindListener instanceof Component) {
                Window lisWin = MWUtils.getTopLevelWindow((Component)fFindListener);
                if (lisWin != null) {
                    getView().scrollSelToView(lisWin.getBounds());
                }
            }
            fCenter.setCommandEnabled(FINDAGAIN, true);
            fCenter.setCommandEnabled(FINDAGAINBACK, true);
        } else {
            fCenter.setCommandEnabled(FINDAGAIN, false);
            fCenter.setCommandEnabled(FINDAGAINBACK, false);
        }
    }

    private void doFindAgainBack() {
        if (fFindString.length() > 0) {
            int oldPos = getView().getSelMin();
            // Adding 8 to the options is what the backward find methods pass, in contrast to the
            // forward ones.
            getView().findString(fFindString, fFindOptions + 8, false);
            fFirstFind = false;
            if (getView().getSelMin() != oldPos && fFindListener != null && fFindListener instanceof Component) {
                Window lisWin = MWUtils.getTopLevelWindow((Component)fFindListener);
                if (lisWin != null) {
                    getView().scrollSelToView(lisWin.getBounds());
                }
            }
            fCenter.setCommandEnabled(FINDAGAIN, true);
            fCenter.setCommandEnabled(FINDAGAINBACK, true);
        } else {
            fCenter.setCommandEnabled(FINDAGAIN, false);
            fCenter.setCommandEnabled(FINDAGAINBACK, false);
        }
    }

    /**
     * Searches for the selected text and hands it to the find dialog as its search string; an
     * empty selection disables the find-again commands.
     */
    private void doFindSel() {
        fFindString = getView().getSelText();
        if (fFindString.length() > 0) {
            if (fFindListener != null) {
                fFindListener.setSearchString(fFindString);
            }
            getView().findString(fFindString, fFindOptions, false);
            fCenter.setCommandEnabled(FINDAGAIN, true);
            fCenter.setCommandEnabled(FINDAGAINBACK, true);
        } else {
            fCenter.setCommandEnabled(FINDAGAIN, false);
            fCenter.setCommandEnabled(FINDAGAINBACK, false);
        }
        fFirstFind = false;
    }

    private void doFindSelBack() {
        fFindString = getView().getSelText();
        if (fFindString.length() > 0) {
            if (fFindListener != null) {
                fFindListener.setSearchString(fFindString);
            }
            getView().findString(fFindString, fFindOptions + 8, false);
            fCenter.setCommandEnabled(FINDAGAIN, true);
            fCenter.setCommandEnabled(FINDAGAINBACK, true);
        } else {
            fCenter.setCommandEnabled(FINDAGAIN, false);
            fCenter.setCommandEnabled(FINDAGAINBACK, false);
        }
        fFirstFind = false;
    }

    /**
     * Shows the page setup panel with the current print options and fonts; on OK it stores the
     * options and saves each font only when its bit (0x8000 text, 0x4000 header, 0x2000 line
     * numbers) is clear.
     */
    private void doPageSetup() {
        // Open up page setup panel
        String title = sRes.getString("pagesetup.pagesetup") + getLongName();
        String fontLabel = sRes.getString("pagesetup.fontlabel");
        int options = Prefs.getIntegerPref("CommandWindowPrintOptions", PRINT_OPTIONS);
        Font[] fonts = new Font[3];
        if (Prefs.exists("CommandWindowTextFont")) {
            fonts[0] = Prefs.getFontPref("CommandWindowTextFont");
        }
        if (Prefs.exists("CommandWindowHeaderFont")) {
            fonts[1] = Prefs.getFontPref("CommandWindowHeaderFont");
        }
        if (Prefs.exists("CommandWindowLineNumberFont")) {
            fonts[2] = Prefs.getFontPref("CommandWindowLineNumberFont");
        }

        SyntaxAreaPrintPanel tpg = new SyntaxAreaPrintPanel(options, false, fontLabel, fonts, getLongName());

        MWAlert ma = new MWAlert((Frame)MWUtils.getTopLevelWindow(this),
                                 title,
                                 "",
                                 2,
                                 null,
                                 null,
                                 tpg);
        ma.setVisible(true);

        if ((ma.getReply() == MWAlert.OK)) {
            options = tpg.getValue();
            Prefs.setIntegerPref("CommandWindowPrintOptions", options);
            fonts = tpg.getFonts();
            if ((options & 0x8000) == 0) {
                Prefs.setFontPref("CommandWindowTextFont", fonts[0]);
            }
            if ((options & 0x4000) == 0) {
                Prefs.setFontPref("CommandWindowHeaderFont", fonts[1]);
            }
            if ((options & 0x2000) == 0) {
                Prefs.setFontPref("CommandWindowLineNumberFont", fonts[2]);
            }
        }
    }

    /**
     * Prints the whole text or a range. With bit 0x8000 set (and not on Mac) the text font is the
     * default font made 2 points smaller when it is above 8 points, e.g. 10 becomes 8. The font
     * cache is filled from preferences on the first print and later only its derived fonts are
     * recomputed. A 0x1800 value of 0x800 adds bit 2, and 0x10 is always added.
     */
    private void doPrint(Range range) {
        // Printing
        int options = fPrintOptions;
        MWStyle[] styles = null;
        Font textFont;

        if (PlatformInfo.isMacintosh() || (options & 0x8000) == 0) {
            textFont = null;
        } else {
            Font defaultFont = getModel().getDefaultFont();
            int defaultFontSize = defaultFont.getSize();
            int fontSize = defaultFontSize > 8 ? defaultFontSize - 2 : defaultFontSize;

            textFont = new Font(defaultFont.getName(), defaultFont.getStyle(), fontSize);
        }

        if (fPrintFonts == null) {
            fPrintFonts = new Font[3];
            if ((options & 0x8000) != 0) {
                fPrintFonts[0] = textFont;  // the desktop font
            } else {
                if (Prefs.exists("CommandWindowTextFont")) {
                    fPrintFonts[0] = Prefs.getFontPref("CommandWindowTextFont");
                }
            }
            if ((options & 0x4000) != 0) {
                fPrintFonts[1] = fPrintFonts[0];  // same as textFont
            } else {
                if (Prefs.exists("CommandWindowHeaderFont")) {
                    fPrintFonts[1] = Prefs.getFontPref("CommandWindowHeaderFont");
                }
            }
            // With line numbers (bit 4) and bit 0x2000 set, the line-number font is an italic copy
            // of the text font 2 points smaller.
            if ((options & 4) != 0) {
                if ((options & 0x2000) != 0) {
                    if (fPrintFonts[0] != null) {
                        fPrintFonts[2] = new Font(fPrintFonts[0].getName(), Font.ITALIC, fPrintFonts[0].getSize() - 2);
                    }
                } else {
                    if (Prefs.exists("CommandWindowLineNumberFont")) {
                        fPrintFonts[2] = Prefs.getFontPref("CommandWindowLineNumberFont");
                    }
                }
            }
        } else {
            if ((options & 0x8000) != 0) {
                fPrintFonts[0] = textFont;
            }
            if ((options & 0x4000) != 0) {
                fPrintFonts[1] = fPrintFonts[0];  // same as textFont
            }
            if ((options & 4) != 0 && (options & 0x2000) != 0) {
                if (fPrintFonts[0] != null) {
                    fPrintFonts[2] = new Font(fPrintFonts[0].getName(), Font.ITALIC, fPrintFonts[0].getSize() - 2);
                }
            }
        }

        if ((options & 0x1800) != 0x1800) {
            if ((options & 0x1800) == 0x800) {
                options |= 2;
            }
        }

        printDocument(getLongName(), (options | 0x10), styles, range, fPrintFonts);
    }

    public void setFont(Font readableFont) {
        super.setFont(readableFont);
        repaint();
    }

    public void finalize() {
    }

    /**
     * Stand-alone test harness showing the widget in its own frame.
     */
    public static void main(String[] args) {
        MWFrame frame = new MWFrame("Testing MATLAB Command Window");
        frame.setSize(500, 300);
        MatlabCommandWidget widget = new MatlabCommandWidget();
        frame.add(widget, "Center");
        frame.addWindowListener(new MWWindowActivater(widget));
        frame.addComponentListener(new MWWindowResizer(300, 120));
        frame.show();
    }

    /**
     * Applies the font preference and rewraps in wrap mode, since column and pixel widths depend
     * on the font metrics.
     */
    private void setCommandWindowFont() {
        setFont(CmdWinPrefsColorPanel.getCommandWindowFont());
        if (fConsoleMode) {
            doConsoleWrap(0);
        }
        if (sMatlab != null && isShowing()) {
        }
    }

    /**
     * Tab width defaults to 8 on Unix and 4 elsewhere, and is used for both indenting and tab
     * display.
     */
    private void setCommandWindowTabSize() {
        int tabSize = Prefs.getIntegerPref("CommandWindowSpacesPerTab", PlatformInfo.isUnix() ? 8 : 4);
        setSpacesPerIndent(tabSize);
        getModel().setSpacesPerTab(tabSize);
    }

    /**
     * Scheme 1 selects Windows-style keys; the menu accelerators for save, print, redo, select all
     * and find are set for it and removed (-1) otherwise. They change only after the menus exist
     * and only when the scheme really changes.
     */
    private void setKeyBindings() {
        int scheme = Prefs.getIntegerPref("CommandWindowKeyBindingScheme", 0);
        boolean oldKeyMap = fKeyMap;
        fKeyMap = scheme == 1;

        if (fFindItem != null && oldKeyMap != fKeyMap) {
            if (fKeyMap) {
                fSaveItem.setKey(KeyEvent.VK_S);
                fPrintItem.setKey(KeyEvent.VK_P);
                fRedoItem.setKey(KeyEvent.VK_Y);
                fSelectAllItem.setKey(KeyEvent.VK_A);
                fFindItem.setKey(KeyEvent.VK_F);
            } else {
                fSaveItem.setKey(-1);
                fPrintItem.setKey(-1);
                fRedoItem.setKey(-1);
                fSelectAllItem.setKey(-1);
                fFindItem.setKey(-1);
            }
        }
    }

    /**
     * Reloads the highlighting styles for M-code after a color preference change.
     */
    private void setHighlightColors() {
        int saveHilite = fHilitingType;
        fHilitingType = NO_HILITE;
        fHilitingType = saveHilite;
        fHighlightStyles = SyntaxTextArea.getHighlightStyles("M-code");
    }

    private void highlightPreviousText() {
    }

    public void setActive(boolean w) {
    }

    /**
     * Detaches from the find dialog and, unless this is the global widget, disposes its frame;
     * always returns 0.
     */
    public int closeWindow() {
        if (fFindListener != null) {
            fFindListener.closing(this);
        }
        FindDialog.unregister(this);
        fFindRegistration = null;
        if (sCmdWidget != this) {
            fFrame.dispose();
        }
        return 0;
    }

    /**
     * On resize, wrap mode rewraps to the new width; the view then keeps the last line at the
     * bottom when the selection reaches the command line, and otherwise keeps the selection end
     * visible.
     */
    private static class SizeChangeListener extends ComponentAdapter {
        private final MatlabCommandWidget widget;

        private SizeChangeListener(MatlabCommandWidget widget) {
            this.widget = widget;
        }

        public void componentResized(ComponentEvent e) {
            if (sMatlab != null) {
            }
            if (widget.fConsoleMode) {
                widget.doConsoleWrap(0);
            }
            if (widget.getView().getSelMax() >= widget.fPromptPos) {
                widget.getView().scrollLineToBottom(widget.getModel().getNumLines() - 1);
            } else {
                widget.getView().scrollPosIntoView(widget.getView().getSelMax());
            }
        }
    }

    /**
     * Reacts only to events of type 1 and dispatches on the preference key. Print fonts are
     * updated only after doPrint has built the cache; before that doPrint reads them from the
     * preferences itself.
     */
    private class PrefsChangeListener implements PrefListener {
        public void prefChanged(PrefEvent evt) {
            if (evt.getEventType() == 1) {
                String key = evt.getPrefKey();
                if (key.equals("CommandWindowFont") || key.equals("CommandWindowUseDesktopFont")) {
                    setCommandWindowFont();
                } else if (key.equals("CommandWindowTextColor")) {
                    setTextStyle(CmdWinPrefsColorPanel.getTextStyle());
                    highlightPreviousText();
                } else if (key.equals("CommandWindowBackgroundColor")) {
                    setBackgroundStyle(CmdWinPrefsColorPanel.getBackgroundStyle());
                    repaint();
                } else if (key.equals("CommandWindowSyntaxHighlighting")) {
                    highlightPreviousText();
                    setSyntaxHighlightingEnabled(CmdWinPrefsColorPanel.isSyntaxHighlightingEnabled());
                } else if (key.equals("Syncolor")) {
                    highlightPreviousText();
                    setHighlightColors();
                } else if (key.equals("GeneralFont")) {
                    if (CmdWinPrefsColorPanel.getUseDesktopFont()) {
                        setCommandWindowFont();
                    }
                } else if (key.equals("CommandWindowSpacesPerTab")) {
                    setCommandWindowTabSize();
                } else if (key.equals("CommandWindowSessionSize")) {
                    setCommandSessionSize(Prefs.getIntegerPref("CommandWindowSessionSize"));
                } else if (key.equals("CommandWindowDelimiterOptions")) {
                    setDelimiterMatchingOptions(Prefs.getIntegerPref("CommandWindowDelimiterOptions"));
                } else if (key.equals("CommandWindowWrapLines")) {
                    setConsoleMode(Prefs.getBooleanPref("CommandWindowWrapLines"));
                } else if (key.equals("CommandWindowKeyBindingScheme")) {
                    setKeyBindings();
                } else if (key.equals("CommandWindowPrintOptions")) {
                    fPrintOptions = Prefs.getIntegerPref("CommandWindowPrintOptions");
                } else if (key.equals("CommandWindowTextFont")) {
                    if (fPrintFonts != null) {
                        fPrintFonts[0] = Prefs.getFontPref("CommandWindowTextFont");
                    }
                } else if (key.equals("CommandWindowHeaderFont")) {
                    if (fPrintFonts != null) {
                        fPrintFonts[1] = Prefs.getFontPref("CommandWindowHeaderFont");
                    }
                } else if (key.equals("CommandWindowLineNumberFont")) {
                    if (fPrintFonts != null) {
                        fPrintFonts[2] = Prefs.getFontPref("CommandWindowLineNumberFont");
                    }
                } else if (key.equals("CommandWindowHistoryOptions")) {
                    fRecordInput = (Prefs.getIntegerPref("CommandWindowHistoryOptions") & 0x10) != 0;
                }
            }
        }
    }

    private class Cut implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            doCut(ae);
        }
    }

    private class Copy implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            doCopy(ae);
        }
    }

    private class Paste implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            doPaste(ae);
        }
    }

    /**
     * Routes every typed character from the view into doKey with the original key event.
     */
    private class InsertChar implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            MatlabCommandWidget.this.doKey((KeyEvent)ae.getSource());
        }
    }

    /**
     * Decides what Ctrl+C does before the view sees it. It is consumed on Mac or when Copy is
     * disabled, leaving the interrupt to KeyEventHandler. A C key with no modifiers whose
     * character has no numeric value (a control character rather than a letter) is turned into
     * Ctrl+C; on Windows Cancel becomes Ctrl+C when Copy is disabled.
     */
    private static class KeyEventFilter extends KeyAdapter {
        private final MatlabCommandWidget widget;

        private KeyEventFilter(MatlabCommandWidget widget) {
            this.widget = widget;
        }

        public void keyPressed(KeyEvent keyEvent) {
            int modifiers = keyEvent.getModifiers();
            int keyCode = keyEvent.getKeyCode();
            if (keyCode == KeyEvent.VK_C) {
                if ((modifiers == KeyEvent.CTRL_MASK &&
                    (PlatformInfo.isMacintosh() || !widget.fCenter.getCommandEnabled(DTMenuBar.IDCOPY)))) {
                    // avoids propagation to TextView key filter
                    keyEvent.consume();
                } else if (modifiers == 0 && Character.getNumericValue(keyEvent.getKeyChar()) == -1) {
                    keyEvent.setModifiers(KeyEvent.CTRL_MASK);
                    keyEvent.setKeyChar('c');
                    if (!widget.fCenter.getCommandEnabled(DTMenuBar.IDCOPY)) {
                        keyEvent.consume();
                    }
                }
            } else if (keyCode == KeyEvent.VK_CANCEL && PlatformInfo.isWindows() &&
                       (modifiers == KeyEvent.CTRL_MASK ||
                        (modifiers == 0 && Character.getNumericValue(keyEvent.getKeyChar()) == -1))) {
                if (!widget.fCenter.getCommandEnabled(DTMenuBar.IDCOPY)) {
                    keyEvent.setKeyChar('c');
                    keyEvent.setKeyCode(KeyEvent.VK_C);
                    keyEvent.setModifiers(KeyEvent.CTRL_MASK);
                    keyEvent.consume();
                }
            }
        }
    }

    /**
     * Service object through which other components reach the static executeCommand and
     * consoleEval.
     */
    private class ExecuteCommandService implements MLExecuteCommand {
        public void executeCommand(String cmdText) {
            MatlabCommandWidget.executeCommand(cmdText);
        }

        public void consoleEval(String cmdText) {
            MatlabCommandWidget.consoleEval(cmdText);
        }
    }

    /**
     * Runs the command-state refresh on the event thread for calls made from other threads.
     */
    private static class SelectionQueueEvent extends QueueEvent {
        private boolean fRedo;
        private final MatlabCommandWidget widget;

        public SelectionQueueEvent(MatlabCommandWidget widget, boolean enableUndoRedo) {
            this.widget = widget;
            fRedo = enableUndoRedo;
        }

        public void dispatch() {
            widget.enableSelectionDependentCommands();
            if (fRedo) {
                widget.enableUndoRedo();
            }
        }
    }

    /**
     * Reply to the empty eval issued by addPrompt: sets the prompt for the mode now reported,
     * redraws it, and lowers the pending count so addPrompt may issue another.
     */
    private class PauseCallback implements CompletionObserver {
        public void completed(int code, Object result) {
            fPromptStr = promptString(Matlab.getInputRequester(code));
            addPrompt(true);
            fPauseCallbackPending--;
        }
    }

    /**
     * Routes engine replies. Plain replies (null or a buffer) go to doCommandReply with the shared
     * fCharBuffer, only for CMD_REPLY callbacks. Family 5 messages carry a buffer and a status: -1
     * clears the text, -2 scrolls to the last line, -4 shows the buffer as a desktop message,
     * other non-zero values are status-only imposed replies, and 0 inserts the buffer as an
     * imposed reply.
     */
    private class CommandCallback implements CompletionObserver {
        int fReplyType;

        public CommandCallback(int type) {
            fReplyType = type;
        }

        public void completed(int code, Object msgOrBuffer) {

            if ((msgOrBuffer == null) || (msgOrBuffer instanceof LeesCharBuffer)) {
                if (fReplyType == CMD_REPLY) {
                    doCommandReply(fCharBuffer, code, false);
                }
            } else if (msgOrBuffer instanceof MWMessage) {
                MWMessage message = (MWMessage)msgOrBuffer;

                int family = ((Integer)message.findData("familyid",
                                                        integerClass == null ? integerClass = loadClass("java.lang.Integer") : integerClass)).intValue();

                if (family == 5) {
                    LeesCharBuffer buffer = (LeesCharBuffer)message.findData("result",
                                                                             leesCharBufferClass == null ? leesCharBufferClass = loadClass("com.mathworks.jmi.LeesCharBuffer") : leesCharBufferClass);
                    Integer status = (Integer)message.findData("status",
                                                               integerClass == null ? integerClass = loadClass("java.lang.Integer") : integerClass);
                    if (status != null && status.intValue() != 0) {
                        if (status.intValue() == -1) {
                            doClc();
                        } else if (status.intValue() == -2) {
                            doCmdHome();
                        } else if (status.intValue() == -4) {
                            MLDesktop.getMLDesktop().setMatlabMessage(buffer.toString());
                        } else {
                            doCommandReply(null, status.intValue(), true);
                        }
                        // For the special statuses the buffer is unlocked here; in the other case
                        // doCommandReply releases it.
                        if (buffer != null) {
                            buffer.unlock();
                        }
                    } else {
                        doCommandReply(buffer, code, true);
                    }
                }
            }
        }
    }

    /**
     * Event handler added to the command looper in its constructor, so the looper must exist
     * first; it forwards family 5 events to the observer and on family 0 event -8 lowers
     * fFirstPrompt to 2.
     */
    private static class InterestHandler extends MWHandler {
        private CompletionObserver fObserver;
        private final MatlabCommandWidget widget;

        InterestHandler(MatlabCommandWidget widget, CompletionObserver command) {
            this.widget = widget;
            fObserver = command;
            MatlabCommandWidget.sCmdLooper.addHandler(this);
        }

        protected void messageReceived(MWMessage msg) {
            Integer familyid = (Integer)msg.findData("familyid",
                                                     integerClass == null ? integerClass = loadClass("java.lang.Integer") : integerClass);
            if (familyid != null) {
                if (familyid.intValue() == 5) {
                    fObserver.completed(0, msg);
                } else if (familyid.intValue() == 0) {
                    Integer eventid = (Integer)msg.findData("eventid",
                                                            integerClass == null ? integerClass = loadClass("java.lang.Integer") : integerClass);
                    if (eventid != null && eventid.intValue() == -8) {
                        widget.fFirstPrompt = 2;
                    }
                }
            }
        }
    }

    /**
     * Every selection change re-evaluates the selection-dependent commands without touching
     * undo/redo.
     */
    private static class TextViewEventHandler extends MWTextViewAdapter {
        private final MatlabCommandWidget widget;

        private TextViewEventHandler(MatlabCommandWidget widget) {
            this.widget = widget;
        }

        public void selectionChanged(MWTextViewEvent event) {
            widget.enableSelectionDependentCommands(false);
        }
    }

    private static class PostKeyHandler extends KeyAdapter {
        private final MatlabCommandWidget widget;

        private PostKeyHandler(MatlabCommandWidget widget) {
            this.widget = widget;
        }

        public void keyPressed(KeyEvent k) {
            widget.enableSelectionDependentCommands(true);
        }
    }

    /**
     * Mouse handling for links, error lines and wrapped lines. A single plain left click on text
     * with style bit 1 is consumed and opens a hyperlink when the text is blue, otherwise the
     * error source; the popup trigger is checked on both press and release because platforms
     * report it on different events.
     */
    static class ContextListener extends MouseAdapter {
        private final MatlabCommandWidget widget;

        ContextListener(MatlabCommandWidget widget) {
            this.widget = widget;
        }

        public void mousePressed(MouseEvent me) {
            if (me.isPopupTrigger()) {
                widget.doContextMenu(me);
            } else if (me.getModifiers() == MouseEvent.BUTTON1_MASK && me.getClickCount() == 1) {
                int offset = widget.getView().posFromPixel(me.getPoint());
                MWStyle mwStyle = widget.getModel().getStyleAt(offset);
                if ((mwStyle.getStyle() & 1) != 0) {
                    me.consume();
                    Color hrefColor = Color.blue;
                    if (mwStyle.getForeground().equals(hrefColor)) {
                        widget.doHREFLink(offset);
                    } else {
                        widget.doMFileError(me.getPoint());
                    }
                }
            }
        }

        /**
         * In wrap mode a triple click that selected exactly one wrapped piece is widened to the
         * whole logical line, bounded on the left by fPromptPos when the line holds the prompt.
         */
        public void mouseReleased(MouseEvent me) {
            if (me.isPopupTrigger()) {
                widget.doContextMenu(me);
            } else {
                if (widget.fConsoleMode) {
                    if ((me.getModifiers() == MouseEvent.BUTTON1_MASK) && (me.getClickCount() == 3)) {
                        MWTextModel model = widget.getModel();
                        MWTextView textView = widget.getView();
                        int selStartPos = textView.getSelMin();
                        int selEndPos = textView.getSelMax();
                        int lineIndex = model.lineFromPos(selStartPos);
                        int miniStart = model.getLineStart(lineIndex);
                        int miniEnd = model.getLineEnd(lineIndex);

                        // a triple click selected one wrapped piece: extend it to the whole line
                        if (selStartPos == miniStart && selEndPos == miniEnd) {
                            int startMiniLine = lineIndex;  // save for later end adjusting
                            // look for the '\r' inserted by wrapping
                            while (lineIndex > 0 && model.charAt(miniStart - 1) == '\r') {
                                miniStart = model.getLineStart(--lineIndex);
                            }
                            if (miniStart < widget.fPromptPos && miniEnd > widget.fPromptPos) {
                                miniStart = widget.fPromptPos;
                            }
                            int lastLineIndex = model.getNumLines() - 1;
                            lineIndex = startMiniLine;
                            while (lineIndex < lastLineIndex && model.charAt(miniEnd - 1) == '\r') {
                                miniEnd = model.getLineEnd(++lineIndex);
                            }
                            if (textView.getSelMin() != miniStart || textView.getSelMax() != miniEnd) {
                                textView.setSel(miniStart, miniEnd);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * First key filter of the view: it implements prompt-aware editing, history, submission,
     * interrupt, pass-through and type-ahead, choosing between the Windows and Emacs maps with
     * fKeyMap. fIsSGI enables an extra keypad Enter code on Irix.
     */
    private static class KeyEventHandler extends KeyAdapter {
        boolean fIsSGI;
        private final MatlabCommandWidget widget;

        public KeyEventHandler(MatlabCommandWidget widget) {
            this.widget = widget;
            if (System.getProperty("os.name").equals("Irix")) {
                fIsSGI = true;
            }
        }

        public void keyPressed(KeyEvent e) {
            boolean consumed = false;

            int modifiers = e.getModifiers();
            int key = e.getKeyCode();
            boolean canceling = key == KeyEvent.VK_C && modifiers == KeyEvent.CTRL_MASK;

            widget.fFirstFind = true;

            // Any key other than a plain Tab resets fFirstTab, so the next Tab takes the
            // TabFindHandler path.
            if (key != KeyEvent.VK_TAB || modifiers != 0) {
                widget.fFirstTab = true;
            }

            // Ctrl+C and pass-through keys are always processed; other keys go on only when
            // endPause does not pass them to a paused engine.
            if (canceling || widget.PassingThrough() || !widget.endPause(e)) {
                if (widget.isWaitingForResponse()) {

                    // Pass-through records where typing started; Enter moves the prompt to the
                    // end, and Backspace moves fPromptPos back only while it is beyond that start.
                    if (widget.PassingThrough()) {
                        if (fPassThruPromptPos == -1) {
                            fPassThruPromptPos = widget.fPromptPos;
                        }
                        if (key == KeyEvent.VK_ENTER) {
                            widget.fPromptPos = widget.getModel().length();
                            fPassThruPromptPos = -1;
                        }
                        if (key == KeyEvent.VK_BACK_SPACE) {
                            if (fPassThruPromptPos < widget.fPromptPos) widget.fPromptPos--;
                            if (!widget.doBackspace(e) && PlatformInfo.isWindows()) {
                                widget.getView().setSel(widget.getModel().length());
                                widget.getView().charLeftDelete();
                            }
                            widget.endPause(e);  // force the change
                        }
                        if (canceling) {
                            widget.endPause(e);
                            return;
                        }
                    } // fPassThru

                    // Enter while waiting is buffered, so the replay submits the buffered line
                    // once the prompt returns.
                    if (key == KeyEvent.VK_ENTER) {
                        if (!widget.endPause(e)) {
                            widget.bufferKey(e);
                        }
                    }
                    // While waiting, other keys only edit the type-ahead buffer and never reach
                    // the key maps, so only Ctrl+C gets through to interrupt.
                    if (!canceling) {
                        if (widget.doTypeAhead(widget.getKeyMap().getCommand(modifiers, key))) {
                            e.consume();
                        }
                        return;
                    }  // !canceling
                } // fWaitingForResponse

                if (widget.fKeyMap) {
                    consumed = doWindowsKeys(modifiers, key, e);
                } else {
                    consumed = doEmacsKeys(modifiers, key, e);
                }
                // Handled keys are consumed and the command states refreshed.
                if (consumed) {
                    e.consume();
                    widget.enableSelectionDependentCommands(true);
                }
            }
        }

        /**
         * Emacs-style map, returning true when the key is handled here. Plain keys cover history,
         * left, Enter, Tab, Backspace, Delete, Escape (clear line), Home and End; Ctrl keys add
         * line editing, history, interrupt, kill, incremental search and error opening; Shift keys
         * extend selections. Keys left unconsumed fall through to the view, sometimes rewritten,
         * as with Ctrl+F becoming Right.
         */
        private boolean doEmacsKeys(int modifiers, int key, KeyEvent e) {
            boolean consumed = false;

            if (modifiers == 0) {  // no modifiers at all
                consumed = true;
                switch (key) {
                case KeyEvent.VK_UP:
                    widget.doHistory(KeyEvent.VK_UP);
                    break;
                case KeyEvent.VK_DOWN:
                    widget.doHistory(KeyEvent.VK_DOWN);
                    break;
                case KeyEvent.VK_LEFT:
                    consumed = widget.doLeft(e);
                    break;
                case KeyEvent.VK_ENTER:
                    widget.doEnterKey();
                    break;
                case KeyEvent.VK_TAB:
                    consumed = widget.doTabCompletion();
                    break;
                case KeyEvent.VK_BACK_SPACE:
                    consumed = widget.doBackspace(e);
                    widget.fHistoryMatch = -1;
                    break;
                case KeyEvent.VK_DELETE:
                    consumed = widget.doDelete(e);
                    widget.fHistoryMatch = -1;
                    break;
                case KeyEvent.VK_ESCAPE:
                    widget.doCtrlU();
                    widget.fHistoryMatch = -1;
                    break;
                case KeyEvent.VK_END:
                    widget.getView().setSel(widget.getModel().length());
                    break;
                case KeyEvent.VK_HOME:
                    widget.getView().setSel(widget.fPromptPos);
                    break;
                case 226: // keypad Enter on SGI
                    if (fIsSGI) {
                        widget.doEnterKey();
                    } else {
                        consumed = false;
                    }
                    break;
                default:
                    consumed = false;
                    break;
                }
            } else if (modifiers == KeyEvent.CTRL_MASK) {
                consumed = true;
                switch (key) {
                case KeyEvent.VK_ENTER:
                    // Ctrl+Enter with the caret in output and no selection opens the error source;
                    // elsewhere the key is left to the view.
                    if (widget.getView().getSelMin() < widget.fPromptPos && widget.getView().isSelEmpty()) {
                        widget.doMFileError(null);
                    } else {
                        consumed = false;
                    }
                    break;
                case KeyEvent.VK_LEFT:
                case KeyEvent.VK_B:
                    consumed = widget.doLeft(e);
                    break;
                case KeyEvent.VK_A:
                    widget.getView().setSel(widget.fPromptPos);
                    break;
                case KeyEvent.VK_C:
                    if (sMatlab != null) sMatlab.interrupt();
                    break;
                case KeyEvent.VK_D:
                    consumed = widget.doDelete(e);
                    widget.fHistoryMatch = -1;
                    break;
                case KeyEvent.VK_E:
                    widget.getView().setSel(widget.getModel().length());
                    break;
                case KeyEvent.VK_F:  // forward one char
                    consumed = false;
                    e.setKeyCode(KeyEvent.VK_RIGHT);
                    e.setModifiers(0);
                    break;
                case KeyEvent.VK_G:
                    widget.getView().borderBeep();
                    break;
                case KeyEvent.VK_H:
                    consumed = widget.doBackspace(e);
                    widget.fHistoryMatch = -1;
                    break;
                case KeyEvent.VK_J:
                case KeyEvent.VK_M:
                    widget.doEnterKey();
                    break;
                case KeyEvent.VK_K: // kill to eol
                    widget.doKill();
                    widget.fHistoryMatch = -1;
                    break;
                case KeyEvent.VK_N:
                    widget.doHistory(KeyEvent.VK_DOWN);
                    break;
                case KeyEvent.VK_P:
                    widget.doHistory(KeyEvent.VK_UP);
                    break;
                case KeyEvent.VK_R:
                case KeyEvent.VK_S:
                    widget.getView().incrementalSearch(key);
                    break;
                case KeyEvent.VK_U: // full line clear
                    widget.doCtrlU();
                    widget.fHistoryMatch = -1;
                    break;
                case KeyEvent.VK_W:
                    consumed = widget.doCtrlW();
                    break;
                case KeyEvent.VK_Y:
                    consumed = widget.doCtrlY();
                    break;
                case KeyEvent.VK_DELETE:
                    consumed = widget.doDelete(e);
                    widget.fHistoryMatch = -1;
                    break;
                default:
                    consumed = false;
                    break;
                }
            } else if (modifiers == KeyEvent.SHIFT_MASK) {
                consumed = true;
                switch (key) {
                case KeyEvent.VK_LEFT:
                    consumed = widget.doLeft(e);
                    break;
                case KeyEvent.VK_BACK_SPACE:
                    consumed = widget.doBackspace(e);
                    widget.fHistoryMatch = -1;
                    break;
                case KeyEvent.VK_DELETE:
                    // On Windows Shift+Delete is left to the view; elsewhere it deletes like
                    // Delete.
                    if (PlatformInfo.isWindows()) {
                        consumed = false;
                    } else {
                        consumed = widget.doDelete(e);
                        widget.fHistoryMatch = -1;
                    }
                    break;
                case KeyEvent.VK_END:
                    widget.doShiftEnd();
                    break;
                case KeyEvent.VK_HOME:
                    widget.doShiftHome();
                    break;
                default:
                    consumed = false;
                    break;
                }
            } else if ((modifiers & KeyEvent.CTRL_MASK) != 0) {
                // look for moves over words
                switch (key) {
                case KeyEvent.VK_LEFT:
                    consumed = widget.doLeft(e);
                    break;
                }
            }
            return consumed;
        }

        /**
         * Windows-style map: plain keys as in the Emacs map, Ctrl+A select all, Ctrl+C copy on Mac
         * when enabled and interrupt otherwise, Ctrl+F find. On Mac other Ctrl keys either run
         * File menu commands through the menu's command center or are rewritten to Meta so the
         * view's own bindings handle them, Ctrl+Y becoming Meta+Shift+Z.
         */
        private boolean doWindowsKeys(int modifiers, int key, KeyEvent e) {
            boolean consumed = false;

            if (modifiers == 0) {  // no modifiers at all
                consumed = true;
                switch (key) {
                case KeyEvent.VK_UP:
                    widget.doHistory(KeyEvent.VK_UP);
                    break;
                case KeyEvent.VK_DOWN:
                    widget.doHistory(KeyEvent.VK_DOWN);
                    break;
                case KeyEvent.VK_LEFT:
                    consumed = widget.doLeft(e);
                    break;
                case KeyEvent.VK_ENTER:
                    widget.doEnterKey();
                    break;
                case KeyEvent.VK_TAB:
                    consumed = widget.doTabCompletion();
                    break;
                case KeyEvent.VK_BACK_SPACE:
                    consumed = widget.doBackspace(e);
                    widget.fHistoryMatch = -1;
                    break;
                case KeyEvent.VK_DELETE:
                    consumed = widget.doDelete(e);
                    widget.fHistoryMatch = -1;
                    break;
                case KeyEvent.VK_ESCAPE:
                    widget.doCtrlU();
                    widget.fHistoryMatch = -1;
                    break;
                case KeyEvent.VK_END:
                    widget.getView().setSel(widget.getModel().length());
                    break;
                case KeyEvent.VK_HOME:
                    widget.getView().setSel(widget.fPromptPos);
                    break;
                default:
                    consumed = false;
                    break;
                }
            } else if (modifiers == KeyEvent.CTRL_MASK) {
                consumed = true;
                switch (key) {
                case KeyEvent.VK_ENTER:
                    if (widget.getView().getSelMin() < widget.fPromptPos && widget.getView().isSelEmpty()) {
                        widget.doMFileError(null);
                    } else {
                        consumed = false;
                    }
                    break;
                case KeyEvent.VK_LEFT:
                    consumed = widget.doLeft(e);
                    break;
                case KeyEvent.VK_A:
                    widget.doSelectAll();
                    break;
                case KeyEvent.VK_C:
                    if (PlatformInfo.isMacintosh() && widget.fCenter.getCommandEnabled(DTMenuBar.IDCOPY)) {
                        widget.fCenter.doCommand(DTMenuBar.IDCOPY);
                        break;
                    } else if (sMatlab != null) {
                        sMatlab.interrupt();
                    }
                    break;
                case KeyEvent.VK_F:
                    widget.invokeFind();
                    break;
                case KeyEvent.VK_DELETE:
                    consumed = widget.doDelete(e);
                    widget.fHistoryMatch = -1;
                    break;
                default:
                    consumed = false;
                    if (PlatformInfo.isMacintosh()) {
                        switch (key) {
                        case KeyEvent.VK_O:
                            if (widget.fPrintItem != null && widget.fPrintItem.getParent() instanceof DTMenu) {
                                ((DTMenu)widget.fPrintItem.getParent()).getCommandCenter().doCommand(DTMenuBar.IDOPEN);
                                consumed = true;
                            }
                            break;
                        case KeyEvent.VK_P:
                            widget.fCenter.doCommand(DTMenuBar.IDPRINT);
                            consumed = true;
                            break;
                        case KeyEvent.VK_Q:
                            if (widget.fPrintItem != null && widget.fPrintItem.getParent() instanceof DTMenu) {
                                ((DTMenu)widget.fPrintItem.getParent()).getCommandCenter().doCommand(DTMenuBar.IDQUIT);
                                consumed = true;
                            }
                            break;
                        case KeyEvent.VK_S:
                            if (widget.fSaveItem != null && widget.fSaveItem.getParent() instanceof DTMenu) {
                                ((DTMenu)widget.fSaveItem.getParent()).getCommandCenter().doCommand(DTMenuBar.IDSAVEWORKSPACE);
                                consumed = true;
                            }
                            break;
                        case KeyEvent.VK_V:
                            e.setModifiers(KeyEvent.META_MASK);
                            break;
                        case KeyEvent.VK_W:
                            if (widget.fPrintItem != null && widget.fPrintItem.getParent() instanceof DTMenu) {
                                ((DTMenu)widget.fPrintItem.getParent()).getCommandCenter().doCommand(DTMenuBar.IDCLOSE);
                                consumed = true;
                            }
                            break;
                        case KeyEvent.VK_X:
                            e.setModifiers(KeyEvent.META_MASK);
                            break;
                        case KeyEvent.VK_Y:
                            e.setModifiers(KeyEvent.META_MASK | KeyEvent.SHIFT_MASK);
                            e.setKeyCode(KeyEvent.VK_Z);
                            break;
                        case KeyEvent.VK_Z:
                            e.setModifiers(KeyEvent.META_MASK);
                            break;
                        default:
                            break;
                        } // inner switch
                    }
                    break;
                } // outer switch
            } else if (modifiers == KeyEvent.SHIFT_MASK) {
                consumed = true;
                switch (key) {
                case KeyEvent.VK_LEFT:
                    consumed = widget.doLeft(e);
                    break;
                case KeyEvent.VK_BACK_SPACE:
                    consumed = widget.doBackspace(e);
                    widget.fHistoryMatch = -1;
                    break;
                case KeyEvent.VK_END:
                    widget.doShiftEnd();
                    break;
                case KeyEvent.VK_HOME:
                    widget.doShiftHome();
                    break;
                default:
                    consumed = false;
                    break;
                }
            } else if ((modifiers & KeyEvent.CTRL_MASK) != 0) {
                // look for moves over words
                switch (key) {
                case KeyEvent.VK_LEFT:
                    consumed = widget.doLeft(e);
                    break;
                case KeyEvent.VK_R:
                case KeyEvent.VK_S:
                    consumed = true;
                    widget.getView().incrementalSearch(key);
                    break;
                }
            }
            return consumed;
        }
    }

    /**
     * Performs a paste from the X selection when the queued event is dispatched.
     */
    private static class PasteQueueEvent extends QueueEvent {
        private String fTextToPaste;
        private final CmdWinPasteListener listener;

        public PasteQueueEvent(CmdWinPasteListener listener, String text) {
            this.listener = listener;
            fTextToPaste = text;
        }

        public void dispatch() {
            listener.widget.doActualPaste(fTextToPaste);
        }
    }

    /**
     * Receives X selection text and queues it as a PasteQueueEvent; null text is ignored.
     */
    private static class CmdWinPasteListener implements XPasteListener {
        private final MatlabCommandWidget widget;

        private CmdWinPasteListener(MatlabCommandWidget widget) {
            this.widget = widget;
        }

        public void pasteSelection(String str) {
            if (null != str) {
                QueueEvent.postQueueEvent(new PasteQueueEvent(this, str));
            }
        }
    }

    /**
     * Window titles, prefixed with the student edition name when that flag is set.
     */
    public String getShortName() {
        if (sStudent) {
            return sRes.getString("StudentVersion") + " " + sRes.getString("CommandWindow");
        }
        return sRes.getString("CommandWindow");
    }

    public String getLongName() {
        if (sStudent) {
            return sRes.getString("StudentVersion") + " " + sRes.getString("MATLABCommandWindow");
        }
        return sRes.getString("MATLABCommandWindow");
    }

    /**
     * Fixed values reported to the desktop; state saving and restoring store nothing and report
     * success.
     */
    public int desktopSaveAction() {
        return 1;
    }

    public int getApplicationType() {
        return 1;
    }

    public boolean saveState(DataOutputStream out) {
        return true;
    }

    public boolean restoreState(DataInputStream inData) {
        return true;
    }

    /**
     * Adds this window's items to the desktop menus, found by their localized labels with or
     * without the ampersand: File loses its first item for a New submenu and gains save workspace,
     * page setup, print and print selection; Edit gains undo, redo, cut, copy, paste, select all
     * and find. Items are added without accelerators (-1) unless fKeyMap is set or the appearance
     * is 0.
     */
    public MWMenuBar mergeMenus(MWMenuBar textMenuBar) {
        DTMenu menu;

        for (int i = 0; i < textMenuBar.getMenuCount(); i++) {
            if (textMenuBar.getMenu(i) instanceof DTMenu) {
                menu = (DTMenu)textMenuBar.getMenu(i);
                if (menu.getLabel().equals(DTMenuBar.sRes.getString("menu.File")) ||
                    menu.getLabel().equals(DTMenuBar.sRes.getString("menu.FileNoAmpersand"))) {
                    menu.remove(0);  // replace the old "file new" menu item
                    menu.addMenu(MLMenuBar.createNewSubmenu(menu.getCommandCenter(), false));
                    if (fKeyMap) {
                        fSaveItem = menu.addMenuItem(menu.getCommandCenter(), DTMenuBar.IDSAVEWORKSPACE);
                    } else {
                        fSaveItem = menu.addMenuItem(menu.getCommandCenter(), DTMenuBar.IDSAVEWORKSPACE, -1);
                    }
                    menu.addMenuItem(fCenter, DTMenuBar.IDPAGESETUP);
                    if (!fKeyMap && PlatformInfo.getAppearance() != 0) {
                        fPrintItem = menu.addMenuItem(fCenter, DTMenuBar.IDPRINT, -1);
                    } else {
                        fPrintItem = menu.addMenuItem(fCenter, DTMenuBar.IDPRINT);
                    }
                    menu.addMenuItem(fCenter, DTMenuBar.IDPRINTSEL);
                } else if (menu.getLabel().equals(DTMenuBar.sRes.getString("menu.Edit")) ||
                           menu.getLabel().equals(DTMenuBar.sRes.getString("menu.EditNoAmpersand"))) {
                    menu.addMenuItem(fCenter, DTMenuBar.IDUNDO);
                    if (!fKeyMap && PlatformInfo.getAppearance() != 0) {
                        fRedoItem = menu.addMenuItem(fCenter, DTMenuBar.IDREDO, -1);
                    } else {
                        fRedoItem = menu.addMenuItem(fCenter, DTMenuBar.IDREDO);
                    }
                    menu.addMenuItem(fCenter, DTMenuBar.IDCUT);
                    menu.addMenuItem(fCenter, DTMenuBar.IDCOPY);
                    menu.addMenuItem(fCenter, DTMenuBar.IDPASTE);
                    if (!fKeyMap && PlatformInfo.getAppearance() != 0) {
                        fSelectAllItem = menu.addMenuItem(fCenter, DTMenuBar.IDSELECTALL, -1);
                        fFindItem = menu.addMenuItem(fCenter, DTMenuBar.IDFIND, -1);
                    } else {
                        fSelectAllItem = menu.addMenuItem(fCenter, DTMenuBar.IDSELECTALL);
                        fFindItem = menu.addMenuItem(fCenter, DTMenuBar.IDFIND);
                    }
                }
            }
        }
        return textMenuBar;
    }

    /**
     * Paste is enabled exactly when the clipboard offers the string flavor; null flavors disable
     * it.
     */
    public void clipboardContentTypeChanged(DataFlavor[] flavors) {
        boolean paste = false;

        if (flavors != null) {
            for (int i = 0; i < flavors.length && !paste; i++) {
                paste = flavors[i].equals(DataFlavor.stringFlavor);
            }
        }

        fCenter.setCommandEnabled(DTMenuBar.IDPASTE, paste);
    }

    /**
     * Case-insensitive comparison of str with text at pos; false when fewer than str.length()
     * characters remain.
     */
    private boolean textEquals(char[] text, int pos, String str) {
        boolean equal = false;
        int len = str.length();
        if (text.length - pos >= len) {
            equal = true;
            while (--len >= 0) {
                if (Character.toLowerCase(str.charAt(len)) != Character.toLowerCase(text[pos + len])) {
                    equal = false;
                    break;
                }
            }
        }
        return equal;
    }

    /**
     * Case-insensitive search for ch from from to the end of the array; -1 when not found.
     */
    private int indexOf(char[] text, char ch, int from) {
        int len = text.length;
        int pos = from;
        char lowerCh = Character.toLowerCase(ch);
        while (pos < len && Character.toLowerCase(text[pos]) != lowerCh) {
            pos++;
        }
        if (pos == len) {
            pos = -1;
        }
        return pos;
    }

    /**
     * Returns the first non-whitespace position in [from, limit), or -1 when only whitespace
     * remains.
     */
    private int nextToken(char[] text, int from, int limit) {
        int pos;
        for (pos = from; pos < limit && Character.isWhitespace(text[pos]); pos++) {
        }
        if (pos == limit) {
            pos = -1;
        }
        return pos;
    }

    // returns the offsets of the parts of <a href="...">...</a>, or null if it is not such a tag
    private int[] parseHREFTag(char[] text, int start, int end) {
        int[] offsets = null;
        int limit = Math.min(end, text.length);
        // Requires more than 16 characters from start; example, <a href="x">y</a> is exactly 17
        // and yields offsets 0, 9, 10, 12, 13 and 17. Whitespace is allowed between tokens, "a"
        // and "href" match in any case, only a double-quoted URL is accepted, and each pos > 0
        // test rejects the -1 that the helpers return on failure.
        if (text != null && limit - start > 16 && text[start] == '<') {
            boolean isHref = false;
            int preStart = start;
            int pos = nextToken(text, start + 1, limit);
            if (pos > 0 && Character.toLowerCase(text[pos]) == 'a' && pos + 1 < text.length
                    && Character.isWhitespace(text[pos + 1])) {
                int attrPos = nextToken(text, pos + 1, limit);
                if (attrPos > 0 && textEquals(text, attrPos, "href")) {
                    attrPos = nextToken(text, attrPos + 4, limit);
                    if (attrPos > 0 && text[attrPos] == '=') {
                        isHref = true;
                    }
                }
                if (isHref) {
                    int quotePos = nextToken(text, attrPos + 1, limit);
                    if (quotePos > 0 && text[quotePos] == '"' && quotePos + 1 < limit) {
                        int hrefStart = quotePos + 1;
                        int hrefEnd = indexOf(text, '"', quotePos + 1);
                        if (hrefEnd > 0) {
                            int tagEnd = indexOf(text, '>', hrefEnd);
                            if (tagEnd > 0 && tagEnd + 1 < limit) {
                                int linkStart = tagEnd + 1;
                                int linkEnd = indexOf(text, '<', tagEnd + 1);
                                if (linkEnd > 0) {
                                    int slashPos = nextToken(text, linkEnd + 1, limit);
                                    if (slashPos > 0 && text[slashPos] == '/') {
                                        int closeAPos = nextToken(text, slashPos + 1, limit);
                                        if (closeAPos > 0 && Character.toLowerCase(text[closeAPos]) == 'a') {
                                            int closePos = nextToken(text, closeAPos + 1, limit);
                                            if (closePos > 0 && text[closePos] == '>') {
                                                closePos++;
                                                offsets = new int[6];
                                                offsets[iPRE] = preStart;
                                                offsets[iHREF] = hrefStart;
                                                offsets[iPRE_END] = hrefEnd;
                                                offsets[iLINK] = linkStart;
                                                offsets[iPOST] = linkEnd;
                                                offsets[iPOST_END] = closePos;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return offsets;
    }

    /**
     * Handles the view's mini buffer: plain Up and Down, and Ctrl+P and Ctrl+N under Emacs keys,
     * recall history into the command line, using the mini buffer's text as the text to match.
     */
    private static class ISearchFilter extends KeyAdapter {
        private final MatlabCommandWidget widget;

        private ISearchFilter(MatlabCommandWidget widget) {
            this.widget = widget;
        }

        public void keyPressed(KeyEvent ke) {
            int modifiers = ke.getModifiers();
            int key = ke.getKeyCode();
            if (modifiers == 0) {
                if (key == KeyEvent.VK_UP || key == KeyEvent.VK_DOWN) {
                    doRecall(ke);
                }
            } else if (modifiers == KeyEvent.CTRL_MASK && 
                       !widget.fKeyMap &&
                       (key == KeyEvent.VK_P || key == KeyEvent.VK_N)) {
                // Emacs history keys in the mini buffer
                if (key == KeyEvent.VK_P) {
                    ke.setKeyCode(KeyEvent.VK_UP);  // change to the simpler form
                } else {
                    ke.setKeyCode(KeyEvent.VK_DOWN);
                }
                doRecall(ke);
            }
        }

        /**
         * Finds the enclosing text view and acts only when it holds text: the floater is collapsed
         * and a fresh match is searched from index -1 on every press, replacing the command line
         * with the match or restoring the mini buffer text when none matches.
         */
        private void doRecall(KeyEvent ke) {
            boolean previous = ke.getKeyCode() == KeyEvent.VK_UP;
            Component comp = ke.getComponent();
            MWTextView tv = null;

            while (comp != null && !(comp instanceof MWTextView)) {
                comp = comp.getParent();
            }
            while (comp != null) {
                try {
                    tv = (MWTextView)comp;
                } catch (Exception e) {
                    comp = comp.getParent();
                    continue;  // try again with updated comp
                }

                if (tv.getModel().length() > 0) {
                    ke.consume();
                    tv.floaterAutoCollapsed(null);
                    widget.fHistoryLine = tv.getModel().getText();
                    widget.fHistoryMatch = -1;

                    if (previous) {
                        widget.fHistoryMatch = CommandHistory.getPriorHistoryMatch(widget.fHistoryLine,
                                                                                   widget.fHistoryMatch);
                    } else {
                        widget.fHistoryMatch = CommandHistory.getNextHistoryMatch(widget.fHistoryLine,
                                                                                  widget.fHistoryMatch);
                    }

                    if (widget.fHistoryMatch != -1) {
                        widget.getModel().delete(widget.fPromptPos, widget.getModel().length());
                        widget.consoleInsertString(widget.getModel().length(),
                                                   CommandHistory.getHistoryLine(widget.fHistoryMatch));
                    } else {
                        widget.getModel().delete(widget.fPromptPos, widget.getModel().length());
                        widget.getModel().insert(widget.getModel().length(), widget.fHistoryLine);
                    }
                }
                break;
            }
        }
    }

    /**
     * Loads a class by name, turning a missing class into NoClassDefFoundError.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
