package com.mathworks.widgets;

import com.mathworks.mwswing.ChildAction;
import com.mathworks.mwswing.ClipboardListener;
import com.mathworks.mwswing.ClipboardMonitor;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJPopupMenu;
import com.mathworks.mwswing.MJStatusBar;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.mwswing.binding.KeyBindingRegistry;
import com.mathworks.mwswing.datatransfer.AutoScroller;
import com.mathworks.mwswing.datatransfer.MJClipboard;
import com.mathworks.mwswing.undo.MUndoManager;
import com.mathworks.mwswing.undo.UndoManagerListener;
import com.mathworks.util.FileUtils;
import com.mathworks.util.PlatformInfo;
import com.mathworks.widgets.incSearch.IncSearch;
import com.mathworks.widgets.text.EditorPrefsAccessor;
import com.mathworks.widgets.text.MWCaret;
import com.mathworks.widgets.text.MWDrawLayerFactory;
import com.mathworks.widgets.text.MWEditorUI;
import com.mathworks.widgets.text.MWKit;
import com.mathworks.widgets.text.MWPopupManager;
import com.mathworks.widgets.text.MWSettingsDefaults;
import com.mathworks.widgets.text.MWSettingsInitializer;
import com.mathworks.widgets.text.MWStatusBar;
import com.mathworks.widgets.text.PrintableDocument;
import com.mathworks.widgets.text.STPIncSearch;
import com.mathworks.widgets.text.mcode.MTokenContext;
import com.mathworks.widgets.text.print.PrintSettings;
import com.mathworks.widgets.text.print.TextPrintable;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.font.TextAttribute;
import java.awt.font.TextHitInfo;
import java.awt.im.InputContext;
import java.awt.im.InputMethodHighlight;
import java.awt.im.InputMethodRequests;
import java.awt.print.PageFormat;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.List;
import java.util.Observer;
import java.util.ResourceBundle;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;
import javax.swing.text.Position;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.netbeans.editor.AnnotationTypes;
import org.netbeans.editor.BaseCaret;
import org.netbeans.editor.BaseDocument;
import org.netbeans.editor.BaseDocumentEvent;
import org.netbeans.editor.BaseKit;
import org.netbeans.editor.BaseTextUI;
import org.netbeans.editor.Coloring;
import org.netbeans.editor.EditorUI;
import org.netbeans.editor.LocaleSupport;
import org.netbeans.editor.PopupManager;
import org.netbeans.editor.Settings;
import org.netbeans.editor.SettingsAdapter;
import org.netbeans.editor.SettingsChangeEvent;
import org.netbeans.editor.SettingsChangeListener;
import org.netbeans.editor.SettingsUtil;
import org.netbeans.editor.Utilities;

/**
 * Multi-language text and syntax pane, extends JEditorPane.
 * With the capabilities:
 * - Displays plain, M, Java, HTML and C text
 * - Color coding of text
 * - Adds undo management to editing
 * - Adds clipboard management
 * - Delimiter matching
 * - Adds right click cut copy paste UI
 * - Adds support for customizable key bindings
 * - Adds optional incremental search capabilities
 */

public class SyntaxTextPane extends JEditorPane implements Autoscroll {

    public static final String M_MIME_TYPE = "text/m-MATLAB";
    public static final String PLAIN_MIME_TYPE = "text/txt-MATLAB";
    public static final String JAVA_MIME_TYPE = "text/java-MATLAB";
    public static final String HTML_MIME_TYPE = "text/html-MATLAB";
    public static final String CPP_MIME_TYPE = "text/c-MATLAB";

    /**
     * Shares its value with CPP_MIME_TYPE, so C and C++ content cannot be told apart.
     */
    public static final String C_MIME_TYPE = "text/c-MATLAB";
    /**
     * Shares its value with PLAIN_MIME_TYPE. A pane set to this type reports and behaves as plain
     * text.
     */
    public static final String XML_MIME_TYPE = "text/txt-MATLAB";

    // Key binding sets that the editor can use
    public static final int EMACS_KEYBINDINGS = 2;
    public static final int WINDOWS_KEYBINDINGS = 1;
    public static final int MAC_KEYBINDINGS = 3;

    // Define the delimiter match pane options
    public static final int DELIMITER_MATCH_HIGHLIGHT = 0;
    public static final int DELIMITER_MATCH_UNDERLINE = 1;
    public static final int DELIMITER_MATCH_BALANCE = 2;
    public static final int DELIMITER_MATCH_BOLD = 3;
    public static final int DELIMITER_MISMATCH_BEEP = 4;
    public static final int DELIMITER_MISMATCH_STRIKETHROUGH = 5;
    public static final int DELIMITER_MISMATCH_NONE = 6;
    public static final int DELIMITER_MISMATCH_GRAY = 7;

    /**
     * The setDelimiterMatchOptions methods accept none of the _ARROW values.
     */
    public static final int DELIMITER_MATCH_HIGHLIGHT_ARROW = 10;
    public static final int DELIMITER_MATCH_UNDERLINE_ARROW = 11;
    public static final int DELIMITER_MISMATCH_BEEP_ARROW = 13;
    public static final int DELIMITER_MISMATCH_STRIKETHROUGH_ARROW = 14;
    public static final int DELIMITER_MISMATCH_NONE_ARROW = 15;

    // Allows access to color codes
    public static final String JAVA_KEYWORD_COLOR = EditorPrefsAccessor.JAVA_KEYWORD_COLOR;
    public static final String JAVA_CHAR_COLOR = EditorPrefsAccessor.JAVA_CHAR_COLOR;
    public static final String JAVA_ERROR_COLOR = EditorPrefsAccessor.JAVA_ERROR_COLOR;
    public static final String JAVA_STRING_COLOR = EditorPrefsAccessor.JAVA_STRING_COLOR;
    public static final String JAVA_COMMENT_COLOR = EditorPrefsAccessor.JAVA_COMMENT_COLOR;
    public static final String C_KEYWORD_COLOR = EditorPrefsAccessor.C_KEYWORD_COLOR;
    public static final String C_CHAR_COLOR = EditorPrefsAccessor.C_CHAR_COLOR;
    public static final String C_ERROR_COLOR = EditorPrefsAccessor.C_ERROR_COLOR;
    public static final String C_STRING_COLOR = EditorPrefsAccessor.C_STRING_COLOR;
    public static final String C_COMMENT_COLOR = EditorPrefsAccessor.C_COMMENT_COLOR;
    public static final String C_PREPROCESSOR_COLOR = EditorPrefsAccessor.C_PREPROCESSOR_COLOR;
    public static final String HTML_ERROR_COLOR = EditorPrefsAccessor.HTML_ERROR_COLOR;
    public static final String HTML_TAG_COLOR = EditorPrefsAccessor.HTML_TAG_COLOR;
    public static final String HTML_ARGUMENT_COLOR = EditorPrefsAccessor.HTML_ARGUMENT_COLOR;
    public static final String HTML_VALUE_COLOR = EditorPrefsAccessor.HTML_VALUE_COLOR;
    public static final String HTML_CHAR_COLOR = EditorPrefsAccessor.HTML_CHAR_COLOR;
    public static final String HTML_COMMENT_COLOR = EditorPrefsAccessor.HTML_COMMENT_COLOR;
    public static final String HTML_DECLARATION_COLOR = EditorPrefsAccessor.HTML_DECLARATION_COLOR;
    public static final String BOLD_METHOD = "bold";
    public static final String ITALIC_METHOD = "italic";
    public static final String PLAIN_METHOD = "none";

    private static final String EDITOR_PACKAGE = "com.mathworks.mde.editor";

    private ActionManager fActionManager = new ActionManager();

    //--- Context menu and Undo Manager
    private MJPopupMenu fContextMenu;
    private MUndoManager fUndoManager = new MUndoManager();

    private SyntaxTextPane.KitStore fKitStore = null;
    private static Hashtable sKitList;

    // Should Drag and Drop be enabled
    private boolean fDragAndDropEnabled = false;

    // AutoScroller object for Autoscrolling
    private AutoScroller fAutoscroller;


    // Instance of the inc search class.
    private IncSearch fIncSearch;
    private STPIncSearch fIncSearchImpl;
    private Observer fIncSearchObserver = null;
    private boolean fIsIncSearch = false;

    // implementation of input method for Japanese characters
    private transient InputMethodRequests inputMethodRequestsHandler;
    private AttributedString composedText;
    private String composedTextContent;
    private Position composedTextStart;
    private Position latestCommittedTextStart;
    private int latestCommittedTextLength;
    private SyntaxTextPane.ComposedTextCaret composedTextCaret;
    private transient Caret originalCaret;
    private boolean checkedInputOverride;
    private boolean needToSendKeyTypedEvent;

    //public API (constructors)
    /**
     * Constructs a SyntaxTextPane.
     */
    public SyntaxTextPane() {
        this(true);
    }

    /**
     * Constructs a SyntaxTextPane.
     * @param aUseDefaults  currently unused
     */
    public SyntaxTextPane(boolean aUseDefaults) {
        super();

        fKitStore = new SyntaxTextPane.KitStore();

        // setup default kits
        setupDefaultKits();

        // Add a listener that will enable/disable
        // actions as the capabilities of the kit
        // changes (on a document change or
        // kit change)
        addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                // The context menu is shared across kits. The previous kit drops its reference to
                // the menu, and the new MWKit receives it below.
                if (e.getPropertyName().equals("editorKit")) {
                    if (e.getOldValue() instanceof MWKit) ((MWKit)e.getOldValue()).setContextMenu(null);
                    if (getEditorKit() instanceof MWKit) {
                        MWKit kit = (MWKit)getEditorKit();

                        // Create custom context menu once
                        if (fContextMenu == null) {
                            // Built once and reused across kit changes. Its items come from the
                            // action getters, which resolve against the kit current at that
                            // moment.
                            fContextMenu = new MJPopupMenu();

                            fContextMenu.add(getCutAction());
                            fContextMenu.add(getCopyAction());
                            fContextMenu.add(getPasteAction());

                            fContextMenu.addSeparator();

                            fContextMenu.add(getUndoAction());
                            fContextMenu.add(getRedoAction());

                            fContextMenu.addSeparator();

                            fContextMenu.add(getSmartIndentAction());
                            fContextMenu.add(getUnindentAction());
                            fContextMenu.add(getIndentAction());
                        }

                        // After a kit switch, enabled states are recomputed because the getters
                        // may return new action wrappers for the new kit's actions.
                        getSmartIndentAction().setEnabled(kit.supportSmartIndent());

                        getUndoAction().setEnabled(fUndoManager.canUndo());
                        getRedoAction().setEnabled(fUndoManager.canRedo());

                        getCopyAction().setEnabled(!SyntaxTextPane.this.isSelectionEmpty());
                        getCutAction().setEnabled(!SyntaxTextPane.this.isSelectionEmpty());

                        kit.setContextMenu(fContextMenu);

                        // Changing the kit sets the caret to a new instance,
                        // so reapply the drag and drop setting to it.
                        setTextDragAndDropEnabled(fDragAndDropEnabled);
                    }
                } else if (e.getPropertyName().equals("document")) {
                    // The single undo manager moves with the document. Edits from the old document
                    // are discarded because they refer to text that is no longer shown.
                    Document oldDoc = (Document)e.getOldValue();
                    Document newDoc = (Document)e.getNewValue();

                    if (oldDoc != null) {
                        oldDoc.removeUndoableEditListener(fUndoManager);
                        fUndoManager.discardAllEdits();
                    }

                    if (newDoc != null) {
                        // The undo manager is also stored as a document property under
                        // "undo-manager".
                        newDoc.putProperty("undo-manager", fUndoManager);
                        newDoc.addUndoableEditListener(fUndoManager);
                        getUndoAction().setEnabled(fUndoManager.canUndo());
                        getRedoAction().setEnabled(fUndoManager.canRedo());
                    }
                }
            }
        });

        // Add a listener that will enable/disable the
        // cut and copy menu items on the context menu
        addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                boolean isEnabled = !SyntaxTextPane.this.isSelectionEmpty();
                getCopyAction().setEnabled(isEnabled);
                getCutAction().setEnabled(isEnabled);
                if (isEnabled) {
                    // On X Windows, a non-empty selection is also copied into the X selection.
                    if (PlatformInfo.isXWindows()) {
                        MJClipboard.getMJClipboard().setXSelectionContents(getSelectedText());
                    }
                }
            }
        });

        // X Windows middle-button paste of the X selection
        addMouseListener(new SelectionPasteMouseAdapter(this));

        // Add mouse listener for handling right mouse button
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if ((e.getModifiers() & MouseEvent.BUTTON2_MASK) != 0) {
                    if (PlatformInfo.isWindows()) {
                        InputContext inputContext = getInputContext();
                        if ((inputContext != null) && inputContext.isCompositionEnabled()) {
                            inputContext.setCompositionEnabled(false);
                        }
                    }
                    if (isEditable() && isEnabled() && !EventQueue.isDispatchThread()) {
                        paste();
                    }
                }

                int mouseButton = e.getButton();

                // Right-click handling runs only for unconsumed BUTTON3 events on an MWKit whose
                // context menu is set.
                if (!e.isConsumed() && mouseButton == MouseEvent.BUTTON3 ) {
                    // If the current kit is custom menu context aware
                    // popup the context menu
                    if (getEditorKit() instanceof MWKit) {
                        /// Get the custom context menu stored in the kit
                        MJPopupMenu contextMenu = ((MWKit)getEditorKit()).getContextMenu();

                        if (contextMenu != null && SettingsUtil.getBoolean(getEditorKit().getClass(),
                                "popup-menu-enabled", true)) {
                            if (getCaret() instanceof MWCaret) {
                                int dot = getCaret().getDot();
                                int mark = getCaret().getMark();
                                int modelLoc = viewToModel(e.getPoint());

                                // Set the caret location if it's not over selection or invalid.
                                if ((modelLoc < Math.min(dot, mark)) || (modelLoc > Math.max(dot, mark))) {
                                    // The caret moves to the click point unless the click lies
                                    // inside the current selection, so menu actions act on what
                                    // was clicked.
                                    getCaret().setDot(modelLoc);
                                }
                            }

                            // Disable Balance if there is a selection active,
                            // and Select All if there is no text
                            getBalanceAction().setEnabled(getSelectionDot()==getSelectionMark());
                            // Balance is enabled only when there is no selection, and Select All
                            // only when the document has text.
                            getSelectAllAction().setEnabled(getLength() > 0);

                            // An empty menu is not shown, and the event is then left unconsumed.
                            if (contextMenu.getComponentCount() > 0) {
                                contextMenu.show(SyntaxTextPane.this, e.getX(), e.getY());
                                e.consume();
                            }
                        }
                    }
                }
            }
        });

        addMouseMotionListener(new MouseMotionListener() {
            private Cursor fNonSelectedCursor;

            public void mouseDragged(MouseEvent e) {
            }

            public void mouseMoved(MouseEvent e) {
                Object source = e.getSource();
                if (source instanceof SyntaxTextPane) {
                    SyntaxTextPane pane = (SyntaxTextPane)source;

                    if (pane.getCaret() instanceof MWCaret) {
                        Cursor currentCursor = pane.getCursor();

                        // The wait cursor is never replaced on mouse move.
                        if (currentCursor == Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)) return; //always wait cursor if internal processing

                        //roll over editable text, but not in a selection
                        //roll over anywhere else

                        if (MWCaret.isClickInSelection(e)) {
                            // Over a selection, the default cursor is shown and the cursor that
                            // was current is remembered. Outside a selection, the remembered
                            // cursor is restored, or the text cursor is used when nothing has been
                            // remembered yet.
                            if (currentCursor != Cursor.getDefaultCursor()) {
                                fNonSelectedCursor = currentCursor; //saves the new text cursor
                                pane.setCursor(Cursor.getDefaultCursor());
                            }
                            //else never updates when over the text already
                        } else if (currentCursor != fNonSelectedCursor) { //this must be when the editor is rolledInTo

                            if (fNonSelectedCursor != null) {
                                pane.setCursor(fNonSelectedCursor);
                            } else {
                                if (currentCursor != Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR)) {
                                    pane.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
                                }
                            }
                        }
                    }
                }
            }
        });

        // The dirty state is not tracked here. Only the enabled state of Undo and Redo follows the
        // manager.
        fUndoManager.addUndoManagerListener(new UndoManagerListener() {
            public void dirtyStateChanged(boolean dirty) {
            };

            public void undoabilityChanged(boolean canUndo) {
                getUndoAction().setEnabled(canUndo);
            }

            public void redoabilityChanged(boolean canRedo) {
                getRedoAction().setEnabled(canRedo);
            }
        });

        // For the time being, keep enabling this.
        fDragAndDropEnabled = true;

        // Create the AutoScroller object
        fAutoscroller = new PaneAutoScroller(this, this) {
            // Autoscrolling happens only while the pane is enabled.
            protected boolean isAutoscrollable() {
                return isEnabled();
            }
        };

        // The type JEditorPane starts with is none of the supported types, so the pane switches to
        // the plain type. That goes through getEditorKitForContentType, which registers the
        // default plain kit.
        String type = getContentType();

        // Verify that we are using a type we support.
        if (!(type.equals(PLAIN_MIME_TYPE) || type.equals(M_MIME_TYPE) || type.equals(JAVA_MIME_TYPE) ||
                type.equals(C_MIME_TYPE) || type.equals(HTML_MIME_TYPE))) {
            setContentType(PLAIN_MIME_TYPE);
        }

    }

    /**
     * Hook for derived classes to register their default kits.
     **/
    protected void setupDefaultKits() {
        // At this layer we cannot register any EditorKits because
        // we do not know the implementation details of the
        // kit implementations.
    }

    //protected method

    /*
     * Gives access to the JEditorPane lookup of the kit for a content type.
     */
    protected final EditorKit superGetEditorKitForContentType(String type) {
        return super.getEditorKitForContentType(type);
    }
     //public API methods

    /*
     * Retrieve the EditorKit used to parse the specified content type.
     */
    public EditorKit getEditorKitForContentType(String type) {

        EditorKit kit = superGetEditorKitForContentType(type);

        // A missing kit, or one from a javax.swing package (JEditorPane's own fallback), triggers
        // lazy registration of the matching default kit class. Kits from any other package are
        // returned as found.
        if (kit == null || kit.getClass().getPackage() != null &&
                kit.getClass().getPackage().getName().startsWith("javax.swing")) {

            // No kit found, so create a new one and register it based on the content type
            if (type.equals(M_MIME_TYPE)) {
                if (defaultMKitClass == null) {
                    defaultMKitClass = loadClass("com.mathworks.widgets.text.mcode.DefaultMKit");
                }
                // Each default kit class is loaded once and cached in a static field. Failure to
                // load it raises NoClassDefFoundError through loadClass.
                JEditorPane.registerEditorKitForContentType(M_MIME_TYPE, defaultMKitClass.getName(), defaultMKitClass.getClassLoader());
            } else if (type.equals(JAVA_MIME_TYPE)) {
                if (defaultJavaKitClass == null) {
                    defaultJavaKitClass = loadClass("com.mathworks.widgets.text.java.DefaultJavaKit");
                }
                JEditorPane.registerEditorKitForContentType(JAVA_MIME_TYPE, defaultJavaKitClass.getName(), defaultJavaKitClass.getClassLoader());
            } else if (type.equals(HTML_MIME_TYPE)) {
                if (defaultHTMLKitClass == null) {
                    defaultHTMLKitClass = loadClass("com.mathworks.widgets.text.html.DefaultHTMLKit");
                }
                JEditorPane.registerEditorKitForContentType(HTML_MIME_TYPE, defaultHTMLKitClass.getName(), defaultHTMLKitClass.getClassLoader());
            } else if (type.equals(CPP_MIME_TYPE)) {
                if (defaultCPPKitClass == null) {
                    defaultCPPKitClass = loadClass("com.mathworks.widgets.text.ccode.DefaultCPPKit");
                }
                JEditorPane.registerEditorKitForContentType(CPP_MIME_TYPE, defaultCPPKitClass.getName(), defaultCPPKitClass.getClassLoader());
            } else {
                // Any type not matched above registers the default plain kit under
                // PLAIN_MIME_TYPE.
                if (defaultPlainKitClass == null) {
                    defaultPlainKitClass = loadClass("com.mathworks.widgets.text.DefaultPlainKit");
                }
                JEditorPane.registerEditorKitForContentType(PLAIN_MIME_TYPE, defaultPlainKitClass.getName(), defaultPlainKitClass.getClassLoader());
            }

            // This will find the newly registered editor kit
            kit = JEditorPane.createEditorKitForContentType(type);
        }
        return kit;
    }

    /**
     * Value abstraction to allow for per kit property settings.
     */
    public synchronized void setValue(boolean appliesToAllKits, String key, Object value) {
        EditorKit kit = null;
        if (!appliesToAllKits) {
            kit = getEditorKit();
        }
        setValue(kit, key, value);
    }

    /**
     * Value abstraction to allow for per kit property settings.
     */
    public synchronized void setValue(EditorKit kit, String key, Object value) {
        // A null kit applies the value to every kit class in this pane's store. A non-null kit
        // must have a class that was registered with this pane, or IllegalArgumentException is
        // thrown.
        if (kit == null) {
            // iterate through the kit list and go to each
            Enumeration elements = fKitStore.getElements();
            while ( elements.hasMoreElements() ) {
                SyntaxTextPane.EditorKitInfo kitInfo = (SyntaxTextPane.EditorKitInfo)elements.nextElement();
                SettingsAdapter.setValue(this, kitInfo.getKitClass(), key, value);
            }
        } else {
            if ( !fKitStore.registeredKit(kit.getClass()) ) {
                throw new IllegalArgumentException("Invalid EditorKit");
            }
            SettingsAdapter.setValue(this, kit.getClass(), key, value);
        }
    }

    /**
     * Coloring abstraction to allow for per kit coloring settings.
     */
    public synchronized void setColoring(boolean appliesToAllKits, String key, Coloring coloring) {
        EditorKit kit = null;
        if (!appliesToAllKits) {
            kit = getEditorKit();
        }
        setColoring(kit, key, coloring);
    }

    /**
     * Coloring abstraction to allow for per kit coloring settings.
     */
    public synchronized void setColoring(EditorKit kit, String key, Coloring coloring) {
        // Same rule as setValue: null means all registered kits, and an unregistered kit class is
        // refused.
        if (kit == null) {
            // iterate through the kit list and go to each
            Enumeration elements = fKitStore.getElements();
            while ( elements.hasMoreElements() ) {
                SyntaxTextPane.EditorKitInfo kitInfo = (SyntaxTextPane.EditorKitInfo)elements.nextElement();
                SettingsAdapter.setColoring(this, kitInfo.getKitClass(), key, coloring);
            }
        } else {
            if ( !fKitStore.registeredKit(kit.getClass()) ) {
                throw new IllegalArgumentException("Invalid EditorKit");
            }
            SettingsAdapter.setColoring(this, kit.getClass(), key, coloring);
        }
    }

    /*
     * Method to register an EditorKit object
     * @param EditorKit either need to be a derived from a kit supported by the system
     *  or your own kit.
     * @throw IllegalArgumentException if the kit is from the editor package
     */
    public void registerEditorKit(String type, EditorKit kit) {
        // If the editor base package is used throw an exception
        Package aPackage = Package.getPackage(EDITOR_PACKAGE);

        // Kits whose package is the editor package are refused. Other kits are recorded in the
        // store and become the pane's kit for this type.
        if (kit.getClass().getPackage() != null &&
                kit.getClass().getPackage().equals(aPackage)) {
            throw new IllegalArgumentException("Invalid EditorKit");
        }

        addKit(type, kit.getClass());
        setEditorKitForContentType(type, kit);
    }

    /*
     * Method to register an EditorKit object
     * @param EditorKit either need to be a derived from a kit supported by the system
     *  or your own kit.
     * @throw IllegalArgumentException if the kit is from the editor package
     */
    public void registerEditorKit(String type, Class kitClass) {
        registerEditorKit(type, kitClass, kitClass.getClassLoader());
    }

    /*
     * Method to register an EditorKit object
     * @param EditorKit either need to be a derived from a kit supported by the system
     *  or your own kit.
     * @throw IllegalArgumentException if the kit is from the editor package
     */
    public void registerEditorKit(String type, Class kitClass, ClassLoader loader) {
        // If the editor base package is used throw an exception
        Package aPackage = Package.getPackage(EDITOR_PACKAGE);

        if (kitClass.getPackage().equals(aPackage)) {
            throw new IllegalArgumentException("Invalid EditorKit");
        }

        addKit(type, kitClass);
        try {
            // The class needs an accessible no-argument constructor. Any failure to instantiate
            // it, including a class that is not an EditorKit, becomes IllegalArgumentException
            // carrying the original message.
            setEditorKitForContentType(type, (EditorKit)kitClass.newInstance());
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getLocalizedMessage());
        }
    }

    /*
     * Method to add an EditorKit to the internal list
     * managed by the STP
     * @param String type of the kit
     * @param Class class of the kit
     */
    protected void addKit(String type, Class add) {
        // Reject the default kits
        if (add != null) {
            Package aPackage = add.getPackage();

            if (aPackage != null && aPackage.getName().startsWith("com.mathworks.widgets.text")) {
                String classname = add.getName().substring(add.getName().lastIndexOf('.') + 1);
                if (classname.equals("DefaultPlainKit") ||
                        classname.equals("DefaultHTMLKit") ||
                        classname.equals("DefaultMKit") ||
                        classname.equals("DefaultJavaKit") ||
                        classname.equals("DefaultCPPKit")) {
                    throw new IllegalArgumentException("Invalid EditorKit");
                }
            }
        }

        // The kit class is recorded both in this pane's store, where the content type is the key
        // and a later registration for the same type replaces the earlier one, and in the static
        // table shared by all panes.
        fKitStore.addKit(type, add);
        sKitList.put(add, add);
    }

    /**
     * Retrieves the DropTargetListener that will be used for text DnD. If null is
     * returned, then no actual text DnD code is active.
     */
    public DropTargetListener getDropTargetListener() {
        final Caret c = getCaret();
        if (c instanceof MWCaret) {
            return ((MWCaret)getCaret()).getDropTargetListener();
        }
        return null;
    }

    /**
     * Sets the Text Drag And Drop flag if this text pane.
     *
     * @param isDnD enables or disables drag and drop with the text
     */
    public void setTextDragAndDropEnabled(boolean isDnD) {
        // When the caret is not an MWCaret, the stored flag is forced to false. The kit-change
        // listener reapplies the stored flag, so drag and drop stays off until a caller enables it
        // again.
        fDragAndDropEnabled = isDnD;

        final Caret c = getCaret();
        if (c instanceof MWCaret) {
            ((MWCaret)getCaret()).setTextDragAndDropEnabled(isDnD);
        } else {
            // Without an MWCaret there is no drag and drop support, so the flag is kept consistent
            // with that.
            fDragAndDropEnabled = false;
        }
    }

    /**
     * Return the Autoscrollable insets for the AutoScroller
     */
    public Insets getAutoscrollInsets() {
        return fAutoscroller.getAutoscrollInsets();
    }

    /**
     * Perform the autoscroll action
     */
    public void autoscroll(Point mousePt) {
        fAutoscroller.autoscroll(mousePt);
    }

    /**
     * Return the scroll by pixels unit for the editor
     */
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        // Both orientations scroll by one line height. Any other orientation is refused.
        switch (orientation) {
            case SwingConstants.VERTICAL:
                return getLineHeight();
            case SwingConstants.HORIZONTAL:
                return getLineHeight();
            default:
                throw new IllegalArgumentException(
                        "Invalid orientation: " + orientation);
        }
    }

    /**
     * Read the text from InputStream
     */
    public void read(InputStream in, Object desc, String type) throws IOException {
        // The content type is set before reading so the matching kit parses the stream.
        setContentType(type);
        read(in, desc);
    }

    /**
     * Get the desired content type from the file extension
     */
    public static String getContentTypeFromFilename(String name) {
        // A name with no dot, or one ending in a dot such as "notes.", gives the plain type.
        int i = name.lastIndexOf(".");

        // No extensions or it is a directory
        if (i == -1 || !(name.length() > (i + 1))) {
            return PLAIN_MIME_TYPE;
        } else {
            String extension = name.substring(i + 1);
            // The M extensions from preferences match case-insensitively on every platform. The C,
            // HTML and Java lists match case-insensitively only on Windows. The lists are checked
            // in the order M, C, HTML, Java.
            String[] exts = EditorPrefsAccessor.getFileExtensions("m-");
            for (int j = 0; j != exts.length; j++) {
                if (extension.equalsIgnoreCase(exts[j])) return M_MIME_TYPE;
            }

            exts = EditorPrefsAccessor.getFileExtensions("c-");
            for (int j = 0; j != exts.length; j++) {
                if ((PlatformInfo.isWindows() && extension.equalsIgnoreCase(exts[j])) ||
                        (extension.equals(exts[j]))) return C_MIME_TYPE;
            }

            exts = EditorPrefsAccessor.getFileExtensions("html-");
            for (int j = 0; j != exts.length; j++) {
                if ((PlatformInfo.isWindows() && extension.equalsIgnoreCase(exts[j])) ||
                        (extension.equals(exts[j]))) return HTML_MIME_TYPE;
            }

            exts = EditorPrefsAccessor.getFileExtensions("java-");
            for (int j = 0; j != exts.length; j++) {
                if ((PlatformInfo.isWindows() && extension.equalsIgnoreCase(exts[j])) ||
                        (extension.equals(exts[j]))) return JAVA_MIME_TYPE;
            }

            return PLAIN_MIME_TYPE;
        }
    }

    /**
     * Get the description of the content type
     */
    public static String getContentTypeDescription(String type) {
        // Types that share a value are resolved by the first branch they match.
        if (type.equals(PLAIN_MIME_TYPE)) {
            return LocaleSupport.getString("plain-file-type");
        } else if (type.equals(M_MIME_TYPE)) {
            return LocaleSupport.getString("m-file-type");
        } else if (type.equals(JAVA_MIME_TYPE)) {
            return LocaleSupport.getString("java-file-type");
        } else if (type.equals(HTML_MIME_TYPE)) {
            return LocaleSupport.getString("html-file-type");
        } else if (type.equals(C_MIME_TYPE)) {
            return LocaleSupport.getString("c-file-type");
        } else if (type.equals(XML_MIME_TYPE)) {
            return LocaleSupport.getString("xml-file-type");
        }

        return LocaleSupport.getString("unrecognized-file-type");
    }

    /**
     * Get the component that should be placed in a container/window.
     */

    public static JComponent getDisplayComponent(SyntaxTextPane stp) {
        // Panes with a BaseTextUI return the editor UI's extended component. Any other UI is
        // wrapped in a new JScrollPane on each call.
        if (stp.getUI() instanceof BaseTextUI) {
            EditorUI ui = Utilities.getEditorUI(stp);
            return ui.getExtComponent();
        } else {
            return new JScrollPane(stp);
        }
    }

    /**
     * Set the indent level in spaces for each indent level
     */
    public void setSpacesPerIndent(int spaces, boolean appliesToAllKits) {
        setValue(appliesToAllKits, "indent-shift-width", new Integer(spaces));
    }

    /**
     * Set the number of spaces each tab represents
     */
    public void setSpacesPerTab(int spaces, boolean appliesToAllKits) {
        // Both the tab size and the spaces-per-tab setting receive the same value.
        setValue(appliesToAllKits, "tab-size", new Integer(spaces));
        setValue(appliesToAllKits, "spaces-per-tab", new Integer(spaces));
    }

    /**
     * Set whether tabs should expand into spaces
     */
    public void setTabUsingSpaces(boolean useSpacesForTabs, boolean appliesToAllKits) {
        setValue(appliesToAllKits, "expand-tabs", new Boolean(useSpacesForTabs));
    }

    /**
     * Set the current formatting type: "SmartIndent", "BlockIndent" or "NoIndent".
     */
    public void setFormattingType(String formattingType, boolean appliesToAllKits) {
        if (formattingType.equals("SmartIndent") ||
                formattingType.equals("BlockIndent") ||
                formattingType.equals("NoIndent")) {
            setValue(appliesToAllKits, "indenting-type", formattingType);
        } else {
            throw new IllegalArgumentException("Unsupported formatting type.");
        }
    }

    /**
     * Get the current formatting type of the current kit.
     */
    public String getFormattingType() {
        // Reads the setting for the current kit's class. The result is null when nothing is set.
        return SettingsUtil.getString(getEditorKit().getClass(), "indenting-type", null);
    }

    /**
     * Return a character at the specified offset in the document.
     *
     * @param offset the offset of the character
     * @exception BadLocationException Thrown if the offset range is invalid.
     */
    public char getCharAt(int offset) throws BadLocationException {
        // This and the other line and position helpers cast the document to BaseDocument, so a
        // plain Swing document causes ClassCastException.
        BaseDocument doc = (BaseDocument)getDocument();
        return doc.getChars(offset, 1)[ 0 ];
    }

    /**
     * Return characters in the specified range of the document.
     * @param offset the offset for the range
     * @param length the length of the range
     */
    public char[] getChars(int offset, int length) throws BadLocationException {
        BaseDocument doc = (BaseDocument)getDocument();
        return doc.getChars(offset, length);
    }

    /**
     * Delete a range of text. All deletions
     * should be passed to this method.
     * @param startPos starting position
     * @param endPos ending position
     * @exception BadLocationException indicates that startPos, or endPos are invalid.
     */
    public void delete(int startPos, int endPos) throws BadLocationException {
        Document doc = getDocument();
        // endPos is exclusive. delete(2, 5) removes 3 characters.
        doc.remove(startPos, endPos - startPos);
    }

    /**
     * Set the editor into block edit mode.  All modifications should be
     * done during a block edit so that Undo/Redo, and Matching can be
     * paused until the document state is known to be stable again.
     */
    public void startBlockEdit() {
        BaseDocument doc = (BaseDocument)getDocument();
        // Each call must be matched by endBlockEdit. While the lock is held, edits are grouped for
        // undo.
        doc.atomicLock();
    }

    /**
     * End a block edit.
     * @see #startBlockEdit
     */
    public void endBlockEdit() {
        BaseDocument doc = (BaseDocument)getDocument();
        doc.atomicUnlock();
    }

    /**
     * Measures the number of columns between the two specified
     * locations, expanding for tabs.
     * @param startPos start location
     * @param endPos ending location
     * @return columns column location (in characters) that was encountered
     * @exception IllegalArgumentException the columns are not on the same line
     */
    public int getTotalWidthInChars(int startPos, int endPos) throws BadLocationException {
        // Columns are visual, with tabs expanded. Both positions must be on the same line, or
        // IllegalArgumentException is thrown.
        if (getLineFromPos(startPos) != getLineFromPos(endPos)) {
            throw (new IllegalArgumentException("Arguments to getTotalWidthInChars must be on the same line."));
        }
        return getColFromPos(endPos) - getColFromPos(startPos);
    }

    /**
     * Returns the position of the end of the line, including a line terminating
     * character, at the specified line.  Note that this is different from
     * getLineEndNoEOL, returns the position of the end of the line not
     * including a terminator.
     */
    public int getLineEnd(int lineNumber) throws BadLocationException {
        // The last line has no following line start, so its end is the document length. For the
        // text "ab\ncd", line 0 ends at 3 and line 1 ends at 5.
        if (lineNumber < getNumLines() - 1) {
            return getLineStart(lineNumber + 1);
        } else {
            return getLength();
        }
    }

    /**
     * Returns the position of the end of the line, not including a line
     * terminating character, at the specified line.  Note that this is
     * different from getLineEnd, returns the position of the end of the
     * line not including a terminator.
     */
    public int getLineEndNoEOL(int line) throws BadLocationException {
        BaseDocument doc = (BaseDocument)getDocument(); // get the base document
        // For the text "ab\ncd", line 0 ends at 2 without its terminator.
        return Utilities.getRowEnd(doc, getLineStart(line));
    }

    /**
     * Returns the length of the line, including a terminating character
     * at the specified line.  Note that this is different than
     * getLineLengthNoEOL which does not include a terminating character.
     */
    public int getLineLength(int line) throws BadLocationException {
        return getLineEnd(line) - getLineStart(line);
    }

    /**
     * Returns the length of the line, not including a terminating character
     * at the specified line.  Note that this is different than
     * getLineLength, which returns the length with a terminating character.
     */
    public int getLineLengthNoEOL(int line) throws BadLocationException {
        return getLineEndNoEOL(line) - getLineStart(line);
    }

    /**
     * Get the line starting position.
     *
     * @param line the line number
     * @return the offset of line start in the document.
     * @exception BadLocationException if the line number is invalid
     */
    public int getLineStart(int line) throws BadLocationException {
        BaseDocument doc = (BaseDocument)getDocument(); // get the base document
        int offset = Utilities.getRowStartFromLineOffset(doc, line);
        // A line number outside the document gives -1 from the utility, which becomes
        // BadLocationException here.
        if (offset == -1)
            throw new BadLocationException("Invalid line number", line); // NOI18N
        return offset;
    }

    /**
     * Return the position of the first non-whitespace character
     * on the line specfied by the argument.
     *
     * @param lineNumber line number
     * @return position of the first non-whitespace char
     */
    public int getFirstNonWhitespace(int lineNumber) throws BadLocationException {
        BaseDocument doc = (BaseDocument)getDocument(); // get the base document
        return Utilities.getFirstNonWhiteFwd(doc, getLineStart(lineNumber), getLineEnd(lineNumber));
    }

    /**
     * Returns a String containing the text of the line specified by the
     * supplied line number, including a terminating character.  Note
     * this is different from getLineTextNoEOL, which does not include
     * a terminating character.
     */
    public String getLineText(int line) throws BadLocationException {
        Document doc = getDocument();
        return doc.getText(getLineStart(line), getLineLength(line));
    }

    /**
     * Returns a String containing the text of the line specified by the
     * supplied line number, without a terminating character.  Note
     * this is different from getLineText, which includes a terminating character.
     */
    public String getLineTextNoEOL(int line) throws BadLocationException {
        Document doc = getDocument();
        return doc.getText(getLineStart(line), getLineLengthNoEOL(line));
    }

    /**
     * Get the number of lines in the text.
     * @return the number of lines
     */
    public int getNumLines() {
        BaseDocument doc = (BaseDocument)getDocument(); // get the base document
        return Utilities.getRowCount(doc);
    }

    /**
     * Returns a String containing the text from startPos to endPos.
     * The startPos and endPos arguments do not need to be in any
     * particular order and the indexing does not include a terminating
     * character.
     * @param startPos starting position
     * @param endPos ending position
     * @return the specified text
     * @exception BadLocationException indicates that startPos, or endPos are invalid.
     */
    public String getTextStartEnd(int startPos, int endPos) throws BadLocationException {
        // The arguments may come in either order. (5, 2) returns the text from 2 to 5.
        int temp = Math.min(startPos, endPos);
        endPos = Math.max(startPos, endPos);
        startPos = temp;
        Document doc = getDocument();
        return doc.getText(startPos, endPos - startPos);
    }

    /**
     * Insert a string of text starting at position.
     * @param position starting position
     * @param text text to be inserted
     * @exception BadLocationException indicates the starting position is invalid.
     */
    public void insert(int position, String text) throws BadLocationException {
        Document doc = getDocument();
        doc.insertString(position, text, null);
    }

    /**
     * Insert a character starting at position.
     * @param position this is the starting position
     * @param character to be inserted
     * @exception BadLocationException indicates the starting position is invalid.
     */
    public void insert(int position, char character) throws BadLocationException {
        insert(position, String.valueOf(character));
    }

    /**
     * Insert text from position to pos2, replacing any
     * text that exists from position to pos2.
     * @param position starting position
     * @param pos2 ending position
     * @param text text to be replaced
     * @exception BadLocationException
     *            indicates the starting or ending positions are invalid.
     */
    public void replace(int position, int pos2, String text) throws BadLocationException {
        // The delete and the insert happen under one atomic lock, so undo treats the replacement
        // as one edit. The finally block releases the lock even when an offset is invalid.
        startBlockEdit();
        try {
            delete(position, pos2);
            insert(position, text);
        } finally {
            endBlockEdit();
        }
    }

    /**
     * Get the length of the entire text
     * @return the length (column count) of the entire text
     */
    public int getLength() {
        Document doc = getDocument();
        return doc.getLength();
    }

    /**
     * Measures the number of rows between position 0 and the
     * specified character position.
     * @param position position
     * @return int line number. The first line will have a value of 0.
     */
    public int getLineFromPos(int position) throws BadLocationException {
        BaseDocument doc = (BaseDocument)getDocument(); // get the base document
        return Utilities.getLineOffset(doc, position);
    }

    /**
     * Measures the number of columns between the position and the
     * beginning of the line, expanding for tabs.
     * @param position character position
     * @return column column location (in characters) that was encountered
     */
    public int getColFromPos(int position) throws BadLocationException {
        BaseDocument doc = (BaseDocument)getDocument(); // get the base document
        return Utilities.getVisualColumn(doc, position);
    }

    /**
     * Measures the number of rows between position 0 and the
     * specified pixel location.
     * @param yPos Y pixel location
     * @return int line number. The first line will have a value of 0.
     */
    public int getLineFromY(int yPos) throws BadLocationException {
        return getLineFromPos(((BaseTextUI)getUI()).getPosFromY(yPos));
    }

    /**
     * Get the current character location given an xy coordinate
     * @param coordinates XY coordinates
     * @return character location
     *
     */
    public int getPosFromPoint(Point coordinates) throws BadLocationException {
        return getUI().viewToModel(this, coordinates);
    }

    /**
     * Return the coordinates that correspond to the specified character
     * location.
     * @param position Character position
     * @return the current XY coordinates for the character position
     *
     * @exception BadLocationException indicates the position argument is invalid.
     */
    public Point getPointFromPos(int position) throws BadLocationException {
        return getUI().modelToView(this, position).getLocation();
    }

    /**
     * Get the start location of the current word given the current character position.
     * @param startPosition
     * @return the start word location
     */
    public int getWordStartFromPos(int startPosition) throws BadLocationException {
        return Utilities.getWordStart(this, startPosition);
    }

    /**
     * Get the end location of the current word given the current character position.
     * @param startPosition
     * @return the end word location
     */
    public int getWordEndFromPos(int startPosition) throws BadLocationException {
        return Utilities.getWordEnd(this, startPosition);
    }

    /**
     * Get the current line height
     * @return height of line
     */
    public int getLineHeight() {
        EditorUI ui = Utilities.getEditorUI(this);
        return ui.getLineHeight();
    }

    /**
     * Get the current line ascent
     * @return ascent of line
     */
    public int getLineAscent() {
        EditorUI ui = Utilities.getEditorUI(this);
        return ui.getLineAscent();
    }

    /**
     * Returns the the position at which the anchor
     * of the current selection is located.
     * @return  the value of the current selection anchor location
     *
     * @see getSelectionDot
     */

    public int getSelectionMark() {
        return getCaret().getMark();
    }

    /**
     * Returns the current position of the caret within the
     * document
     * @return int location of the caret in the document. A value of 0 indicates the
     * start of the document.
     */
    public int getSelectionDot() {
        return getCaret().getDot();
    }

    /**
     * Returns whether there is currently selected text in
     * this text pane.
     * @return true if the selection size is zero
     */
    public boolean isSelectionEmpty() {
        return (getSelectionMark() == getSelectionDot());
    }


    /**
     * Setup and register the default key binding bindings
     */
    public void setKeyBindingScheme(int scheme, boolean applies_to_all_kits) {
        if (scheme != MAC_KEYBINDINGS && scheme != EMACS_KEYBINDINGS &&
                scheme != WINDOWS_KEYBINDINGS) {
            throw new IllegalArgumentException("Invalid scheme type passed to setKeyBindingScheme.");
        }

        // Sets the binding set globally, then pushes the resulting bindings to the kits.
        MWSettingsInitializer.setBindingSet(scheme);
        setValue(applies_to_all_kits, "key-bindings", MWSettingsInitializer.getBindings());
    }

    /**
     * Get the user defined context menu
     * @return the menu
     */
    public MJPopupMenu getContextMenu() {
        return ((MWKit)getEditorKit()).getContextMenu();
    }

    /**
     * Set a left panel. Only one left panel can be set at a time
     * @param new_panel panel to set as left
     */
    public void setLeftPanel(JPanel new_panel) {
        MWEditorUI ui = (MWEditorUI)Utilities.getEditorUI(this);
        ui.setLeftPanel(new_panel);
    }

    /*
     * Gets the background color of the line number background
     * @return Color
     */
    public Color getLineNumberBackgroundColor() {
        Coloring coloring = (Coloring)(Utilities.getEditorUI(this).getColoringMap().get("line-number"));
        Coloring defaultColoring = Utilities.getEditorUI(this).getDefaultColoring();

        // A line-number coloring with no color of its own falls back to the default coloring.
        if (coloring.getBackColor() != null) return coloring.getBackColor();
        else return defaultColoring.getBackColor();
    }

    /*
     * Get the foreground color of the line number background
     * @return Color
     */
    public Color getLineNumberForeColor() {
        Coloring coloring = (Coloring)(Utilities.getEditorUI(this).getColoringMap().get("line-number"));
        Coloring defaultColoring = Utilities.getEditorUI(this).getDefaultColoring();

        if (coloring.getForeColor() != null) return coloring.getForeColor();
        else return defaultColoring.getForeColor();
    }


    /**
     * Get the length of this lines terminator.
     */
    public int getTerminatorLength(int line) throws BadLocationException {
        // For the text "ab\ncd", line 0 gives 3 - 2 = 1, and the last line gives 0.
        return (getLineLength(line) - getLineLengthNoEOL(line));
    }

    /**
     * Get the line terminator
     * @return "\n" on every platform
     */
    public String getTerminator() {
        return "\n";
    }

    // Don't allow the editor to loose its BaseUI
    public void setUI(TextUI ui) {
        TextUI originalUI = getUI();
        // Once a BaseTextUI is installed, only another BaseTextUI can replace it. A non-Base UI is
        // accepted only while the current UI is not a BaseTextUI.
        if (ui instanceof BaseTextUI ||
                !(originalUI instanceof BaseTextUI)) {
            super.setUI(ui);
        }
    }

    /**
     * Empty implementation
     **/
    public static class STPSettingsChangeListener implements SettingsChangeListener {
        public STPSettingsChangeListener() {
            //Do nothing
        }

        public void settingsChange(SettingsChangeEvent evt) {
            //Do nothing
        }
    }

    public void cleanup() {
        // Assumes the current kit is an MWKit with a context menu. This method empties the shared
        // menu and the action map, detaches the menu from the kit, and then cleans up the
        // MWPopupManager when one is present.
        getContextMenu().removeAll();
        getActionMap().clear();

        if (getEditorKit() instanceof MWKit) {
            ((MWKit)getEditorKit()).setContextMenu(null);
        }

        EditorUI ui = Utilities.getEditorUI(this);
        if (ui != null && ui instanceof MWEditorUI) {
            PopupManager mgr = ((MWEditorUI)ui).getPopupManager();
            if (mgr instanceof MWPopupManager) {
                ((MWPopupManager)mgr).cleanup();
            }
        }
    }

    /**
     * End the current incremental search
     */
    public void endIncSearch() {
        fIsIncSearch = false;
        removeKeyListener(fIncSearch);
        removeFocusListener(fIncSearch);
        removeMouseListener(fIncSearch);
    }

    /**
     * Begin an incremental search, if an observer has been added
     */
    public void startIncSearch(boolean keepKeyStrokes) {
        // Without an observer, this call does nothing. The search objects are created on first use
        // and reused afterwards.
        if (fIncSearchObserver != null) {
            fIsIncSearch = true;

            if (fIncSearch == null) {
                fIncSearchImpl = new STPIncSearch(this);
                fIncSearch = new IncSearch(fIncSearchImpl, true);
            }
            fIncSearchImpl.startingIncSearch();
            fIncSearch.initIncSearch(keepKeyStrokes);

            // The listeners added here are removed by endIncSearch.
            addKeyListener(fIncSearch);
            addFocusListener(fIncSearch);
            addMouseListener(fIncSearch);
        }
    }

    /**
     * Adds an observer to the current syntax pane. There can be only one
     * observer added for each pane. Adding an observer again will overwrite
     * the previous observer.
     */
    public void addIncSearchObserver(Observer obs) {
        fIncSearchObserver = obs;

        if (fIncSearch == null) {
            fIncSearchImpl = new STPIncSearch(this);
            fIncSearch = new IncSearch(fIncSearchImpl, true);
        }
        fIncSearch.addObserver(fIncSearchObserver);
    }


    /**
     * Removes an observer from the current syntax pane
     */
    public void removeIncSearchObserver(Observer obs) {
        // Acts only for the observer currently set. An active search is ended as not completed,
        // and the search objects are dropped, so the next observer gets fresh ones.
        if ((fIncSearch != null) && (fIncSearchObserver == obs)) {
            fIncSearch.removeObserver(obs);
            if (fIsIncSearch) {
                fIncSearch.searchDone(false);
            }
            fIncSearchObserver = null;
            fIncSearch = null;
        }
    }

    /**
     * Key presses go to the incremental search first; while a search is active
     * the pane itself gets no key events. Typed keys are passed on to any
     * PostKeyListener after normal processing.
     */
    protected void processKeyEvent(KeyEvent e) {
        // The KeyListener class is loaded on first use and cached. IncSearch listeners receive
        // KEY_PRESSED directly, before any other processing.
        EventListener[] listeners = getListeners(keyListenerClass == null ?
                (keyListenerClass = loadClass("java.awt.event.KeyListener")) : keyListenerClass);
        for (int i = 0; i < listeners.length; i++) {
            if (listeners[i] instanceof IncSearch && e.getID() == KeyEvent.KEY_PRESSED) {
                ((IncSearch)listeners[i]).keyPressed(e);
            }
        }
        // While a search is active, the superclass is skipped, so neither the keymap nor other key
        // listeners see the event.
        if (!fIsIncSearch) {
            super.processKeyEvent(e);
            // PostKeyListeners see KEY_TYPED only after normal processing has applied the key.
            if (e.getID() == KeyEvent.KEY_TYPED) {
                for (int i = 0; i < listeners.length; i++) {
                    if (listeners[i] instanceof PostKeyListener) {
                        ((PostKeyListener)listeners[i]).postKeyTyped(e);
                    }
                }
            }
        }
    }

    /**
     * Returns true if key represents a reserved keyword in the M language
     */
    public boolean isMReservedKeyword(String key) {
        return MTokenContext.isType(key);
    }


    /**
     * Gets the minimum line number from a DocumentEvent
     */
    public int getMinLineFromDocEvent(DocumentEvent e) {
        return ((BaseDocumentEvent)e).getLine();
    }

    /**
     * Gets the maximum line number from a DocumentEvent
     */
    public int getMaxLineFromDocEvent(DocumentEvent e) {
        // For an event starting at line 4 that contains 2 line feeds, the result is 6.
        return (getMinLineFromDocEvent(e) + ((BaseDocumentEvent)e).getLFCount());
    }

    public void setShowLineNumbers(boolean show, boolean applies_to_all) {
        setValue(applies_to_all, "line-number-visible", new Boolean(show));
        // The glyph gutter setting is global and ignores the applies_to_all flag.
        AnnotationTypes.getTypes().setShowGlyphGutter(new Boolean(show));
    }

    public void setShowRightMargin(boolean show, boolean applies_to_all) {
        setValue(applies_to_all, "text-limit-line-visible", new Boolean(show));
    }

    public void setRightMarginColor(Color color, boolean applies_to_all) {
        setValue(applies_to_all, "text-limit-line-color", color);
    }

    public void setRightMarginWidth(int width, boolean applies_to_all) {
        setValue(applies_to_all, "text-limit-width", new Integer(width));
    }

    /* Returns true if in insert mode
    */

    public boolean isInsertMode() {
        Boolean overwrite = (Boolean)Utilities.getEditorUI(this).
                getProperty("overwriteMode"); // NOI18N

        // An unset overwriteMode property counts as insert mode.
        return (overwrite == null || !overwrite.booleanValue());
    }

    /* Sets a listener to determine if insert mode is on or not.
    */
    public void addOverwriteListener(PropertyChangeListener l) {
        Utilities.getEditorUI(this).addPropertyChangeListener("overwriteMode", l);
    }

    /* Removes a listener from the insert mode state.
    */
    public void removeOverwriteListener(PropertyChangeListener l) {
        Utilities.getEditorUI(this).removePropertyChangeListener("overwriteMode", l);
    }

    public MJAbstractAction getCutAction() {
        return fActionManager.getCutAction((BaseKit)getEditorKit());
    }

    public MJAbstractAction getCopyAction() {
        return fActionManager.getCopyAction((BaseKit)getEditorKit());
    }

    public MJAbstractAction getPasteAction() {
        return fActionManager.getPasteAction((BaseKit)getEditorKit());
    }


    public MJAbstractAction getUndoAction() {
        return fActionManager.getUndoAction((BaseKit)getEditorKit());
    }

    public MJAbstractAction getRedoAction() {
        return fActionManager.getRedoAction((BaseKit)getEditorKit());
    }

    public MJAbstractAction getIndentAction() {
        return fActionManager.getIndentAction((BaseKit)getEditorKit());
    }

    public MJAbstractAction getUnindentAction() {
        return fActionManager.getUnindentAction((BaseKit)getEditorKit());
    }

    public MJAbstractAction getSmartIndentAction() {
        return fActionManager.getSmartIndentAction((BaseKit)getEditorKit());
    }

    public MJAbstractAction getBalanceAction() {
        return fActionManager.getBalanceAction((BaseKit)getEditorKit());
    }

    public MJAbstractAction getSelectAllAction() {
        return fActionManager.getSelectAllAction((BaseKit)getEditorKit());
    }

    public MJAbstractAction getDeleteAction() {
        return fActionManager.getDeleteAction((BaseKit)getEditorKit());
    }


    // Sub-Status bar hooks.

    /**
     * Sets the client status bar with an MJStatusBar object, allowing access to
     * the editor status bar tools.
     */
    public void setClientStatusBar(MJStatusBar statusBar) {
        EditorUI ui = Utilities.getEditorUI(this);
        MWStatusBar esb = (MWStatusBar)ui.getStatusBar();
        esb.setClientStatusBar(statusBar);
    }

    /**
     * Add a listener to the Undo manager for undo and redo events
     */
    public void addUndoManagerListener(UndoManagerListener l) {
        fUndoManager.addUndoManagerListener(l);
    }

    public void removeUndoManagerListener(UndoManagerListener l) {
        fUndoManager.removeUndoManagerListener(l);
    }

    /**
     * Returns whether the current state is at an editing position
     * where the content has changed from a data store location
     */

    public boolean isDirty() {
        return !fUndoManager.isClean();
    }

    /**
     * Set that the content has not changed from the original data store.
     * Use reset the data store to clean
     */
    public void setUndoCleanMarker() {
        fUndoManager.setCleanMarker();
    }

    /**
     * Mark the content as changed from the original data store.
     */
    public void setUndoDirtyMarker() {
        fUndoManager.setDirtyMarker();
    }

    /*
     * Clears any current undo manager edits
     */
    public void discardAllUndoEdits() {
        fUndoManager.discardAllEdits();
    }

    /**
     * Set the limit of edits held by the undo manager.
     */
    public void setUndoManagerLimit (int limit) {
        fUndoManager.setLimit(limit);
    }

    /**
     * Get/set the percent location of the current cursor location from the top of the pane
     * a value of 0 indicates the cursor is displayed in the text pane top border.
     * A value of 100 indicates the cursor is displayed on the opposite end.
     */
    public void setCursorPercentFromTop(int percent) {
        Utilities.getEditorUI(this).adjustWindow(percent);
    }

    /**
     * Get/set the percent location of the current cursor location from the top of the pane
     * a value of 0 indicates the cursor is displayed in the text pane top border.
     * A value of 100 indicates the cursor is displayed on the opposite end.
     */
    public int getCursorPercentFromTop() {
        try {
            EditorUI ui = Utilities.getEditorUI(this);
            Rectangle extentBounds = ui.getExtentBounds();
            // The percentage uses integer division. A caret at y 300 in an extent starting at y
            // 200 with height 400 gives 100 * 100 / 400 = 25. A bad caret position gives 0.
            return 100 * (int)(getPointFromPos(getSelectionDot()).getY() - extentBounds.y) / extentBounds.height;
        } catch (BadLocationException e) {
            return 0;
        }
    }

    /**
     * Set the current caret location in the text pane with the least amount of scrolling
     * needed.  Text selection is removed.
     */
    public void setDotMinScroll(int newDot) {
        // Non-BaseCaret carets fall back to a plain setDot.
        if (getCaret() instanceof BaseCaret) {
            BaseCaret bc = (BaseCaret)getCaret();
            bc.setDot(newDot, bc, 2);
        } else {
            getCaret().setDot(newDot);
        }
    }

    /**
     * Move the caret, extending the selection, with the least
     * amount of scrolling needed
     */
    public void moveDotMinScroll(int newDot) {
        if (getCaret() instanceof BaseCaret) {
            BaseCaret bc = (BaseCaret)getCaret();
            bc.moveDot(newDot, bc, 2);
        } else {
            getCaret().moveDot(newDot);
        }
    }

    /**
     * Prevent the caret from moving closer then a certain percent from the top or bottom
     * of the displayed area.
     * fromBottomEdge - boolean indicating whether checking should be done
     * from the bottom edge or top edge
     * percentFromEdge- int indicating the closest a cursor should get to the top or bottom
     * edge.
     */
    public void blockScroll(boolean fromBottomEdge, final int percentFromEdge) {
        if (!fromBottomEdge) { // check from the top edge

            // The check is queued so it runs after pending caret and layout updates. With a
            // percent of 10, a caret at or above 10% from the top is moved to 90%.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (getCursorPercentFromTop() <= percentFromEdge) { // scroll down until below edge
                        setCursorPercentFromTop(100 - percentFromEdge);
                    }
                }
            });

        } else { // check from the bottom edge

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // With a percent of 10, a caret at or below 90% from the top is moved to 10%.
                    if (getCursorPercentFromTop() >= (100 - percentFromEdge)) { // scroll up until above edge
                        setCursorPercentFromTop(percentFromEdge);
                    }
                }
            });
        }
    }

    /**
     * Ensure that the specified Rect (with x, y, bounds bound to
     * the pane coordinate system) of an area of text is visible.
     * If the Rect is not completely visible, then scroll such
     * that the entire Rect is visible.
     */
    public void scrollRect(Rectangle rect) {
        EditorUI ui = Utilities.getEditorUI(this);
        ui.scrollRectToVisible(rect, EditorUI.SCROLL_MOVE);
    }

    /**
     * Get the Rect location (with x, y, bounds bound to the
     * pane coordinate system) that shows the part of the text that
     * is currently visible.
     */

    public Rectangle getExtentBounds() {
        EditorUI ui = Utilities.getEditorUI(this);
        return ui.getExtentBounds();
    }

    /**
     * Specification of the matching delimiters by STP
     */
    public void enableDelimiterMatchForTyping(boolean enabled, boolean applies_to_all_kits) {
        setValue(applies_to_all_kits, "mw-highlight-match-brace", new Boolean(enabled));
    }

    public void enableDelimiterMatchForArrows(boolean enabled, boolean applies_to_all_kits) {
        setValue(applies_to_all_kits, "mw-highlight-match-brace-on-arrow", new Boolean(enabled));
    }

    public void setDelimiterMatchOptionsForTyping(int matchModeType, int mismatchModeType, boolean applies_to_all_kits) {
        // For typing, only BOLD, UNDERLINE and BALANCE are accepted as match modes.
        // DELIMITER_MATCH_HIGHLIGHT is refused. The accepted mismatch modes are BEEP,
        // STRIKETHROUGH and NONE.
        if (matchModeType != DELIMITER_MATCH_BOLD &&
                matchModeType != DELIMITER_MATCH_UNDERLINE &&
                matchModeType != DELIMITER_MATCH_BALANCE) {
            throw new IllegalArgumentException("Unsupported matchType argument specified to setDelimiterMatchingTypingOptions.");
        }

        if (mismatchModeType != DELIMITER_MISMATCH_BEEP &&
                mismatchModeType != DELIMITER_MISMATCH_STRIKETHROUGH &&
                mismatchModeType != DELIMITER_MISMATCH_NONE) {
            throw new IllegalArgumentException("Unsupported mismatchType argument specified to setDelimiterMatchingTypingOptions.");
        }

        setValue(applies_to_all_kits, "mw-bracematch-key", new Integer(matchModeType));
        setValue(applies_to_all_kits, "mw-bracemismatch-key", new Integer(mismatchModeType));
    }

    public void setDelimiterMatchOptionsForArrows(int matchModeType, int mismatchModeType, boolean applies_to_all_kits) {
        // For arrow keys, only BALANCE and UNDERLINE are accepted as match modes. The mismatch
        // modes are the same three as for typing.
        if (matchModeType != DELIMITER_MATCH_BALANCE &&
                matchModeType != DELIMITER_MATCH_UNDERLINE) {
            throw new IllegalArgumentException("Unsupported matchType argument specified to setDelimiterMatchingArrowsOptions.");
        }

        if (mismatchModeType != DELIMITER_MISMATCH_BEEP &&
                mismatchModeType != DELIMITER_MISMATCH_STRIKETHROUGH &&
                mismatchModeType != DELIMITER_MISMATCH_NONE) {
            throw new IllegalArgumentException("Unsupported mismatchType argument specified to setDelimiterMatchingArrowsOptions.");
        }

        setValue(applies_to_all_kits, "mw-bracematch-arrow", new Integer(matchModeType));
        setValue(applies_to_all_kits, "mw-bracemismatch-arrow", new Integer(mismatchModeType));
    }

    /*
     * Enable/Disable Emacs-style smart tab
     * @param enabled - true to enable
     * @param applies_to_all_kits - true if all kits are to be affected, false if this is per-kit
     */

    public void setEmacsStyleTabEnabled(boolean enabled, boolean applies_to_all_kits) {
        setValue(applies_to_all_kits, "emacs-smart-tab", new Boolean(enabled));
    }

    /*
     * Highlight an arbitrary set of lines in the associated document
     */
    public void setHighlightedLines(int[] lineIndices) {
        // Documents that are not PrintableDocument are ignored.
        if (!(getDocument() instanceof PrintableDocument)) return;

        ((PrintableDocument)getDocument()).setHighlightedLines(lineIndices);
    }

    /*
     * Bold an arbitrary set of lines in the associated document
     */
    public void setBoldLines(int[] lineIndices) {
        if (!(getDocument() instanceof PrintableDocument)) return;

        ((PrintableDocument)getDocument()).setBoldLines(lineIndices);
    }

  /**
     * Set the current Font
     *
     * @param newFont the font of the component
     */
    public final void setFont(Font newFont) {
        // Calls from com.mathworks code are refused with UnsupportedOperationException and must
        // use setFont(Font, boolean). Other callers go straight to the superclass.
        checkStackTrace("Use setFont method that takes 2 arguments.");
        super.setFont(newFont);
    }

    // Throws if the caller of the SyntaxTextPane method is other com.mathworks code
    private void checkStackTrace(String error) {
        // Prints the current stack into a string and searches it for this class's name. The first
        // match is this method and the second is the public setter that called it. The line after
        // the second match is the setter's caller, and the setter throws when that caller's frame
        // contains "com.mathworks".
        Throwable t = new Throwable();
        CharArrayWriter caw = new CharArrayWriter();
        PrintWriter pw = new PrintWriter(caw);
        t.printStackTrace(pw);
        String trace = caw.toString();
        String classname = "com.mathworks.widgets.SyntaxTextPane";

        int startCount = trace.indexOf(classname);
        if ( (startCount != -1) && (startCount < (trace.length() - 1)) ) {
            int endCount = trace.indexOf(classname, (startCount + 1));
            if ( (endCount != 1) && (endCount < (trace.length() - 1)) ) {
                int endNewline = trace.indexOf('\n', endCount);
                String methodName = trace.substring(endNewline,
                        trace.indexOf('\n', (endNewline + 1)));
                if ( methodName.indexOf("com.mathworks") != -1 )
                    throw new UnsupportedOperationException(error);
            }
        }
    }


    /**
     * Set the current Font
     *
     * @param newFont the font to be applied to appropriate kits
     * @param applies_to_all_kits if self-explanatory
     */
    public void setFont(Font newFont, boolean applies_to_all_kits) {
        Coloring defColoring = SettingsUtil.getColoring(getEditorKit().getClass(),
                "default", false);
        // When the current kit has no "default" coloring, the text coloring from preferences is
        // used as the base for the font change.
        if (defColoring == null) defColoring = EditorPrefsAccessor.getTextColoring();
        setColoring(applies_to_all_kits, "default", Coloring.changeFont(defColoring, newFont));
    }


    /**
     * Sets the syntax color to use for the specific syntax type.
     * Colors used for M code
     * @param type use one of the tags described at the top of this document
     * @param c color
     */
    public void setMSyntaxColor(String type, Color c, boolean applies_to_all_kits) {
        // When the flag is false, the current kit must be registered with this pane. The other
        // per-language setters below follow the same rule.
        if (applies_to_all_kits) {
            Enumeration elements = fKitStore.getElements();
            while (elements.hasMoreElements()) {
                SyntaxTextPane.EditorKitInfo kitInfo = (SyntaxTextPane.EditorKitInfo)elements.nextElement();
                STPPrefsManager.getInstance().setMSyntaxColor(type, c, kitInfo.getKitClass(), true);
            }
        } else {
            if ( !fKitStore.registeredKit(getEditorKit().getClass()) ) {
                throw new IllegalArgumentException("Invalid EditorKit");
            }
            STPPrefsManager.getInstance().setMSyntaxColor(type, c, getEditorKit().getClass(), true);
        }
    }

    public void setJavaSyntaxColor(String type, Color c, boolean applies_to_all_kits) {
        if (applies_to_all_kits) {
            Enumeration elements = fKitStore.getElements();
            while (elements.hasMoreElements()) {
                SyntaxTextPane.EditorKitInfo kitInfo = (SyntaxTextPane.EditorKitInfo)elements.nextElement();
                STPPrefsManager.getInstance().setJavaSyntaxColor(type, c, kitInfo.getKitClass(), true);
            }
        } else {
            if ( !fKitStore.registeredKit(getEditorKit().getClass()) ) {
                throw new IllegalArgumentException("Invalid EditorKit");
            }
            STPPrefsManager.getInstance().setJavaSyntaxColor(type, c, getEditorKit().getClass(), true);
        }
    }

    /**
     * Sets the syntax color to use for the specific syntax type.
     * Sets the Colors used for C code
     */
    public void setCSyntaxColor(String type, Color c, boolean applies_to_all_kits) {
        if (applies_to_all_kits) {
            Enumeration elements = fKitStore.getElements();
            while (elements.hasMoreElements()) {
                SyntaxTextPane.EditorKitInfo kitInfo = (SyntaxTextPane.EditorKitInfo)elements.nextElement();
                STPPrefsManager.getInstance().setCSyntaxColor(type, c, kitInfo.getKitClass(), true);
            }
        } else {
            if ( ! fKitStore.registeredKit(getEditorKit().getClass()) ) {
                throw new IllegalArgumentException("Invalid EditorKit");
            }
            STPPrefsManager.getInstance().setCSyntaxColor(type, c, getEditorKit().getClass(), true);
        }
    }

    /**
     * Sets the syntax color to use for the specific syntax type.
     * Sets the Color used for HTML code
     */
    public void setHTMLSyntaxColor(String type, Color c, boolean applies_to_all_kits) {
        if (applies_to_all_kits) {
            Enumeration elements = fKitStore.getElements();
            while (elements.hasMoreElements()) {
                SyntaxTextPane.EditorKitInfo kitInfo = (SyntaxTextPane.EditorKitInfo)elements.nextElement();
                STPPrefsManager.getInstance().setHTMLSyntaxColor(type, c, kitInfo.getKitClass(), true);
            }
        } else {
            if ( !fKitStore.registeredKit(this.getEditorKit().getClass()) ) {
                throw new IllegalArgumentException("Invalid EditorKit");
            }
            STPPrefsManager.getInstance().setHTMLSyntaxColor(type, c, this.getEditorKit().getClass(), true);
        }
    }

    /**
     * Sets the Java method type (bold, italic or none).
     */
    public void setJavaMethodType(String type, boolean applies_to_all_kits) {
        if (applies_to_all_kits) {
            Enumeration elements = fKitStore.getElements();
            while (elements.hasMoreElements()) {
                SyntaxTextPane.EditorKitInfo kitInfo = (SyntaxTextPane.EditorKitInfo)elements.nextElement();
                STPPrefsManager.getInstance().setJavaMethodType(type, kitInfo.getKitClass());
            }
        } else {
            if ( ! fKitStore.registeredKit(this.getEditorKit().getClass()) ) {
                throw new IllegalArgumentException("Invalid EditorKit");
            }
            STPPrefsManager.getInstance().setJavaMethodType(type, this.getEditorKit().getClass());
        }
    }

    /**
     * Sets the C method type (bold, italic or none).
     */
    public void setCMethodType(String type, boolean applies_to_all_kits) {
        if (applies_to_all_kits) {
            Enumeration elements = fKitStore.getElements();
            while (elements.hasMoreElements()) {
                SyntaxTextPane.EditorKitInfo kitInfo = (SyntaxTextPane.EditorKitInfo)elements.nextElement();
                STPPrefsManager.getInstance().setCMethodType(type, kitInfo.getKitClass());
            }
        } else {
            if ( ! fKitStore.registeredKit(this.getEditorKit().getClass()) ) {
                throw new IllegalArgumentException("Invalid EditorKit");
            }
            STPPrefsManager.getInstance().setCMethodType(type, this.getEditorKit().getClass());
        }
    }

    public final void setBackground(Color newColor) {
        checkStackTrace("Use setBackgroundColor instead.");
        super.setBackground(newColor);
    }

    public final void setForeground(Color newColor) {
        checkStackTrace("Use setTextColor instead.");
        super.setForeground(newColor);
    }

    public void setTextColor(Color newColor, boolean applies_to_all_kits) {
        Coloring defColoring = Coloring.changeForeColor(SettingsUtil.getColoring(getEditorKit().getClass(),
                "default", false), newColor);
        setColoring(applies_to_all_kits, "default", defColoring);
        // Also give the caret the new text color
        setValue(applies_to_all_kits, "caret-color-overwrite-mode", defColoring.getForeColor());
        setValue(applies_to_all_kits, "caret-color-insert-mode", defColoring.getForeColor());
    }

    public void setBackgroundColor(Color newColor, boolean applies_to_all_kits) {
        Coloring defColoring = Coloring.changeBackColor(SettingsUtil.getColoring(getEditorKit().getClass(),
                "default", false), newColor);
        setColoring(applies_to_all_kits, "default", defColoring);
    }

    public void setMSyntaxHighlightingEnabled(boolean enabled, boolean applies_to_all_kits) {
        if (applies_to_all_kits) {
            Enumeration elements = fKitStore.getElements();
            while (elements.hasMoreElements()) {
                SyntaxTextPane.EditorKitInfo kitInfo = (SyntaxTextPane.EditorKitInfo)elements.nextElement();
                STPPrefsManager.getInstance().setMHighlightColors(enabled, kitInfo.getKitClass());
            }
        } else {
            if ( ! fKitStore.registeredKit(this.getEditorKit().getClass()) ) {
                throw new IllegalArgumentException("Invalid EditorKit");
            }
            STPPrefsManager.getInstance().setMHighlightColors(enabled, this.getEditorKit().getClass());
        }
    }

    public void setJavaSyntaxHighlightingEnabled(boolean enabled, boolean applies_to_all_kits) {
        if (applies_to_all_kits) {
            Enumeration elements = fKitStore.getElements();
            while (elements.hasMoreElements()) {
                SyntaxTextPane.EditorKitInfo kitInfo = (SyntaxTextPane.EditorKitInfo)elements.nextElement();
                STPPrefsManager.getInstance().setJavaHighlightColors(enabled, kitInfo.getKitClass());
            }
        } else {
            if ( !fKitStore.registeredKit(this.getEditorKit().getClass()) ) {
                throw new IllegalArgumentException("Invalid EditorKit");
            }
            STPPrefsManager.getInstance().setJavaHighlightColors(enabled, this.getEditorKit().getClass());
        }
    }

    public void setCSyntaxHighlightingEnabled(boolean enabled, boolean applies_to_all_kits) {
        if (applies_to_all_kits) {
            Enumeration elements = fKitStore.getElements();
            while (elements.hasMoreElements()) {
                SyntaxTextPane.EditorKitInfo kitInfo = (SyntaxTextPane.EditorKitInfo)elements.nextElement();
                STPPrefsManager.getInstance().setCHighlightColors(enabled, kitInfo.getKitClass());
            }
        } else {
            if ( !fKitStore.registeredKit(this.getEditorKit().getClass()) ) {
                throw new IllegalArgumentException("Invalid EditorKit");
            }
            STPPrefsManager.getInstance().setCHighlightColors(enabled, this.getEditorKit().getClass());
        }
    }

    public void setHTMLSyntaxHighlightingEnabled(boolean enabled, boolean applies_to_all_kits) {
        if (applies_to_all_kits) {
            Enumeration elements = fKitStore.getElements();
            while (elements.hasMoreElements()) {
                SyntaxTextPane.EditorKitInfo kitInfo = (SyntaxTextPane.EditorKitInfo)elements.nextElement();
                STPPrefsManager.getInstance().setHTMLHighlightColors(enabled, kitInfo.getKitClass());
            }
        } else {
            if ( !fKitStore.registeredKit(this.getEditorKit().getClass()) ) {
                throw new IllegalArgumentException("Invalid EditorKit");
            }
            STPPrefsManager.getInstance().setHTMLHighlightColors(enabled, this.getEditorKit().getClass());
        }
    }

    public void setSelectedTextColor(Color highlightColor, Color textColor, boolean applies_to_all_kits) {
        Coloring defColoring = SettingsUtil.getColoring(getEditorKit().getClass(), "mw-selection-in-focus", false);
        // A null argument keeps that part of the existing selection coloring.
        if (textColor != null) defColoring = Coloring.changeForeColor(defColoring, textColor);
        if (highlightColor != null) defColoring = Coloring.changeBackColor(defColoring, highlightColor);
        setColoring(applies_to_all_kits, "mw-selection-in-focus", defColoring);
    }

    public void revertSelectedTextColor(boolean applies_to_all_kits) {
        setColoring(applies_to_all_kits, "mw-selection-in-focus", MWSettingsDefaults.defaultMWInFocusSelectionColor);
    }

  /**
   * Enable or disabled the context menu.
   * @param enabled true to enable the pop-up menu
   * @param applies_to_all_kits if self-explanatory
   */
    public void setContextMenuEnabled(boolean enabled, boolean applies_to_all_kits) {
        setValue(applies_to_all_kits, "popup-menu-enabled", new Boolean(enabled));
    }

    public void printDocument(String titleText, int startPos, int endPos) {
        try {
            // The range is widened to whole lines. In "ab\ncd\nef", a start of 4 becomes 3 and an
            // end of 4 becomes 5. If either offset is invalid, the whole document is printed.
            if (startPos != 0) startPos = getLineStart(getLineFromPos(startPos));
            if (endPos != getLength()) endPos = getLineEndNoEOL(getLineFromPos(endPos));
        } catch (BadLocationException e) {
            // Just print everything
            startPos = 0;
            endPos = getLength();
        }

        // Allow the print range to be set correctly
        final int start = startPos, end = endPos;

        // Need to create a title for the document before it is printed
        getDocument().putProperty("title", titleText);

        // Build the print and page setup print settings
        PrintSettings printSettings = PrintSettings.getInstance();

        // Update the print options based on the preferences
        printSettings.setPrintOptions(EditorPrefsAccessor.getPrintOptions());
        printSettings.setWrap(EditorPrefsAccessor.isPrintWrapLines());
        printSettings.setHeaderFont(EditorPrefsAccessor.getPrintingHeaderFont());

        // Update the print options based on the preferences
        Class mkit = mwKitClass == null ? (mwKitClass = loadClass("com.mathworks.widgets.text.MWKit")) :
            mwKitClass;
        // Line-number printing is set on the MWKit class whatever the current kit is.
        SettingsAdapter.setValue(this, mkit, "print-line-number-visible", EditorPrefsAccessor.isPrintLineNumbers());

        if (PlatformInfo.isMacintosh()) {
            PrinterJob job = PrinterJob.getPrinterJob();

            // No printer available
            if (job.getPrintService() == null){
                // With no print service, an error dialog is shown and nothing is printed.
                MJOptionPane.showMessageDialog(MJFrame.getFrame(this), LocaleSupport.getString("errorNoPrinters"), LocaleSupport.getString("errorPrintingTitle"), JOptionPane.ERROR_MESSAGE);
                return;

            }


            // Load the current default page format from the job
            PageFormat format = PrintSettings.getPageFormat(job);

            // Set the printable to print the selected range
            job.setPrintable(new TextPrintable(getDocument(), start, end, null), format);

            if (job.printDialog()) {
                try {
                    job.print();
                } catch (PrinterException exc) {
                    // A PrinterAbortException means the user cancelled, so no error is shown.
                    if (!(exc instanceof PrinterAbortException)) { //checks for user cancellation
                        MJOptionPane.showMessageDialog(MJFrame.getFrame(this), LocaleSupport.getString("errorPrinting") + "\n\n" + exc.getLocalizedMessage(), LocaleSupport.getString("errorPrintingTitle"), JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        } else {
            // We only need service formatted print jobs
            DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
            // Load the last successful selected printer
            PrintService defaultService = printSettings.getLastSelectedPrinter();
            // Load the last successful set print request attributes
            PrintRequestAttributeSet aset = printSettings.getLastPrintRequestAttributes(FileUtils.truncatePathname((String)getDocument().getProperty("title"), 25));
            // Get all the printers on this system
            PrintService services[] = PrintServiceLookup.lookupPrintServices(flavor, new HashPrintRequestAttributeSet());
            // Create a blank set of document attributes to print with
            HashDocAttributeSet daset = new HashDocAttributeSet();
            // Move the dialog up and over 100 pixels for a better looking print dialog
            Point location1 = MJFrame.getFrame(this).getLocationOnScreen();
            // Get the dialog key event dispatcher used while the print dialog is up
            KeyEventDispatcher keyEventDispatcher = printSettings.getKeyEventDispatcher();

            // The dispatcher is installed only while the modal print dialog is up, and it is
            // removed as soon as the dialog returns.
            KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();

            kfm.addKeyEventDispatcher(keyEventDispatcher);
            // Call the dialog and let the user choose settings
            PrintService service = ServiceUI.printDialog(null,
                location1.x + 100, location1.y + 100,
                services, defaultService, flavor, aset);
            // printDialog returns null on cancel, so the printer and the attribute set (updated by
            // the dialog) are saved only when the user confirms.
            kfm.removeKeyEventDispatcher(keyEventDispatcher);

            // A service will only be passed in if the user
            // selects 'Print' or presses 'Enter'
            if (service != null) {
                // Save the PrintService on success only
                printSettings.setLastSelectedPrinter(service);
                // Save the set of printable attributes
                printSettings.setLastPrintRequestAttributes(aset);

                // Load the print job from the printing service
                final DocPrintJob job = service.createPrintJob();
                // Loads the TextPrintable with the daset we created above
                final Doc doc = new SimpleDoc(new TextPrintable(getDocument(), start, end, MJFrame.getFrame(this), job), flavor, daset);

                // Attempt a print to the selected service
                new Thread(
                    new Runnable() {
                        // Printing runs on its own thread so the event thread is not blocked. An
                        // abort reported as the exception's cause shows no error.
                        public void run() {
                            try {
                                job.print(doc, aset);
                            } catch (PrintException exc) {
                                // Do not prompt errors when aborted by user
                                if (!(exc.getCause() instanceof PrinterAbortException)) {

                                    MJOptionPane.showMessageDialog(MJFrame.getFrame(SyntaxTextPane.this),
                                            LocaleSupport.getString("errorPrinting") + "\n\n" +
                                            exc.getLocalizedMessage(),
                                            LocaleSupport.getString("errorPrintingTitle"),
                                            JOptionPane.ERROR_MESSAGE);

                                }
                            }
                        }
                    }
                ).start();
            }
        }
    }

    private int getCurrentEventModifiers() {
        // Modifiers of the event being dispatched. The result is 0 when there is no current event
        // or it is neither an input event nor an action event.
        int result = 0;
        AWTEvent currentEvent = EventQueue.getCurrentEvent();
        if (currentEvent instanceof InputEvent) {
            result = ((InputEvent)currentEvent).getModifiers();
        } else if (currentEvent instanceof ActionEvent) {
            result = ((ActionEvent)currentEvent).getModifiers();
        }
        return result;
    }

    //process Input Method Events
    protected void processInputMethodEvent(InputMethodEvent e) {
        if (!e.isConsumed()) {

            // On a non-editable pane, input method events return without being consumed.
            if (!isEditable())
                return;

            switch (e.getID()) {
               case InputMethodEvent.INPUT_METHOD_TEXT_CHANGED:
                  replaceInputMethodText(e);

               // INPUT_METHOD_TEXT_CHANGED has no break and falls through to this case, so the
               // caret and the input layer are updated after every text change as well.
               case InputMethodEvent.CARET_POSITION_CHANGED:
                  setInputMethodCaretPosition(e);
                  break;
            }
            // The event is consumed so the default input method handling in the superclass does
            // not insert the text a second time.
            e.consume();
        }
    }

     /**
      * The handler is created on first request and listens only to the document present at that
      * moment.
      */
     public InputMethodRequests getInputMethodRequests() {
        if (inputMethodRequestsHandler == null) {
            inputMethodRequestsHandler = this.new InputMethodRequestsHandler();
            Document doc = getDocument();
            if(doc != null)
                doc.addDocumentListener((DocumentListener)inputMethodRequestsHandler);
        }
        return inputMethodRequestsHandler;
    }

    public void addInputMethodListener(InputMethodListener l) {
        super.addInputMethodListener(l);
        if (l != null) {
            // Registering any input method listener switches committed text from synthetic key
            // events to keymap actions. Setting checkedInputOverride stops
            // shouldSynthensizeKeyEvents from switching it back.
            needToSendKeyTypedEvent = false;
            checkedInputOverride = true;
        }
    }

    /**
     * Handles one text change from the input method. Any composed text from the previous event is
     * removed first. The first getCommittedCharacterCount characters of the new text become
     * committed text, and the rest is reinserted as composed text. For example, text "abXY" with a
     * commit count of 2 commits "ab" and shows "XY" as composed text.
     */
    private void replaceInputMethodText(InputMethodEvent e) {
        int commitCount = e.getCommittedCharacterCount();
        AttributedCharacterIterator text = e.getText();
        Document doc = getDocument();

        // Delete previous composed text
        if (composedTextExists()) {
            try {
                doc.remove(composedTextStart.getOffset(), composedTextContent.length());
            } catch (BadLocationException ble) {}
            composedTextStart = null;
            composedText = null;
            composedTextContent = null;
        }
        if (text != null) {
            text.first();

            // Insert the committed text
            int latestCommittedTextEnd = 0;
            int latestCommittedTextStartOffset = 0;
            if (commitCount > 0) {
                latestCommittedTextStartOffset = getCaret().getDot();
                // send committed text as key typed events
                if (shouldSynthensizeKeyEvents()) {
                    char c = text.current();
                    while (commitCount > 0) {
                        KeyEvent ke = new KeyEvent(this, KeyEvent.KEY_TYPED, EventQueue.getMostRecentEventTime(),
                                                   0, KeyEvent.VK_UNDEFINED, c);
                        processKeyEvent(ke);

                        commitCount--;
                        c = text.next();
                    }
                } else {
                    StringBuffer sb = new StringBuffer();
                    char c = text.current();
                    while (commitCount > 0) {
                        sb.append(c);
                        commitCount--;
                        c = text.next();
                    }
                    String committedText = new String(sb);
                    mapCommittedTextToAction(committedText);
                }
                latestCommittedTextEnd = getCaret().getDot();
            }

            // Insert the composed text
            int pos = text.getIndex();
            if (pos < text.getEndIndex()) {
                createComposedString(pos, text);
                SimpleAttributeSet attrSet = new SimpleAttributeSet();
                attrSet.addAttribute(StyleConstants.ComposedTextAttribute, composedText);

                try {
                    // Replace selected text
                    if (!((BaseDocument)getDocument()).isAtomicLock()) startBlockEdit();
                    replaceSelection(null);
                    // The start Position is computed as the dot minus the composed length, which
                    // assumes the caret moved past the inserted text. Because it is a Position,
                    // the start follows later edits made before it.
                    doc.insertString(getCaret().getDot(), composedTextContent, attrSet);

                    // create Position object for composed text start point
                    composedTextStart = doc.createPosition(getCaret().getDot() - composedTextContent.length());
                } catch (BadLocationException ble) {
                    composedTextStart = null;
                    composedText = null;
                    composedTextContent = null;
                }
            }
            // create Position object for committed text start point
            if (latestCommittedTextStartOffset != latestCommittedTextEnd) {
                try {
                    latestCommittedTextStart = doc.createPosition(latestCommittedTextStartOffset);
                    latestCommittedTextLength = latestCommittedTextEnd - latestCommittedTextStartOffset;
                }catch (BadLocationException ble) {
                    latestCommittedTextStart = null;
                    latestCommittedTextLength = 0;
                }
            } else {
                latestCommittedTextStart = null;
                latestCommittedTextLength = 0;
            }
        }
    }

    /**
     * Copies from offset to the end of the iterator. The AttributedString keeps the input method
     * highlight attributes that setInputMethodCaretPosition reads later.
     */
    private void createComposedString(int offset,
                                      AttributedCharacterIterator text) {
        StringBuffer strbuf = new StringBuffer();
        text.setIndex(offset);
        char c = text.current();
        while (c != text.DONE) {
            strbuf.append(c);
            c = text.next();
        }
        composedTextContent = new String(strbuf);
        composedText = new AttributedString(text, offset,text.getEndIndex());
    }

    /**
     * A single committed character uses the keymap binding for that character's keystroke. Longer
     * text, or a character with no binding, goes to the keymap's default action. The action
     * command carries the whole committed string.
     */
    private void mapCommittedTextToAction(String committedText) {
        Keymap map = getKeymap();
        if (map != null) {
            Action a = null;
            if(committedText.length() == 1)
                a = map.getAction(KeyStroke.getKeyStroke((committedText.charAt(0))));

            // Otherwise use the default action of the keymap
            if (a == null) {
                a = map.getDefaultAction();
            }
            if (a != null) {
                ActionEvent ae = new ActionEvent(SyntaxTextPane.this,
                                                 ActionEvent.ACTION_PERFORMED,
                                                 committedText,
                                                 EventQueue.getMostRecentEventTime(),
                                                 getCurrentEventModifiers());
                a.actionPerformed(ae);
            }
        }
    }

    /**
     * While composed text exists, the pane's caret is swapped for a ComposedTextCaret and the
     * original caret is saved. When composition ends, the original caret comes back at the same
     * dot, the input layer is turned off, and the atomic lock from replaceInputMethodText is
     * released.
     */
    private void setInputMethodCaretPosition(InputMethodEvent e) {
        MWDrawLayerFactory.JapaneseInputLayer jil = getJapaneseInputLayer();

        if (composedTextExists()) {
            int dot = composedTextStart.getOffset();

            // Match the caret position in composed text
            if (!(getCaret() instanceof ComposedTextCaret)) {

                if (composedTextCaret == null) {
                    composedTextCaret = new ComposedTextCaret(this);
                }

                // save the original caret to restore later and
                // exchange the caret
                originalCaret = getCaret();
                // originalCaret is saved only on the first swap. Later events during the same
                // composition see a ComposedTextCaret already installed and leave the saved caret
                // untouched.
                exchangeCaret(originalCaret, composedTextCaret);
            }

            // The hit index is relative to the composed string. With composed text starting at
            // offset 10 and an insertion index of 2, the dot becomes 12.
            TextHitInfo caret = e.getCaret();     //CONTRACT : the hit info is relative to the text string
            if (caret != null) {
                int pos = caret.getInsertionIndex();
                dot += pos;

                if (pos == 0) { // insertion index is 0
                    // scroll to display the composed text
                    try {
                        // With the insertion index at 0, the rectangle is widened toward the end
                        // of the composed text, capped at the pane width, so the whole composition
                        // scrolls into view.
                        Rectangle d = modelToView(dot);
                        Rectangle b = modelToView(composedTextStart.getOffset() + composedTextContent.length());
                        Rectangle r = getBounds();
                        d.x += Math.min(b.x - d.x, r.width);
                        scrollRectToVisible(d);
                    } catch (BadLocationException ble) {}
                }
            }

            InputMethodHighlight imh = null;
            if (caret != null && e.getText() != null) {
                e.getText().setIndex(caret.getInsertionIndex());
                imh = (InputMethodHighlight)e.getText().getAttribute(TextAttribute.INPUT_METHOD_HIGHLIGHT);
            }
            // When the run under the caret is highlighted as selected, that run is selected in the
            // pane. With the composition starting at 10, an insertion index of 2 and a run limit
            // of 5, the selection spans 12 to 15, with the mark at 15 and the dot at 12.
            if (imh != null &&
                    imh.isSelected()) {
                int textLimitIndex = e.getText().getRunLimit(TextAttribute.INPUT_METHOD_HIGHLIGHT);
                int selEnd = textLimitIndex + composedTextStart.getOffset();
                if (selEnd > dot && selEnd <= (composedTextStart.getOffset() + composedTextContent.length())) {
                    getCaret().setDot(selEnd);
                    getCaret().moveDot(dot);
                } else {
                    getCaret().setDot(dot);
                }
            } else {
                getCaret().setDot(dot);
            }
            jil.setArea(composedTextStart.getOffset(), composedTextContent.length());
            if(!jil.isEnabled())
                jil.setEnabled(true);
            try {
              Utilities.getEditorUI(this).repaintOffset(jil.getOffset());
            }
            catch(BadLocationException ble) {}
        } else {

            if (getCaret() instanceof ComposedTextCaret) {
                int dot = getCaret().getDot();
                exchangeCaret(getCaret(), originalCaret);
                jil.setEnabled(false);
                // This releases the atomic lock taken when composed text was first inserted, so
                // undo records the whole composition as one edit.
                endBlockEdit();
                try{
                  Utilities.getEditorUI(this).repaintOffset(jil.getOffset());
               }
               catch(BadLocationException ble) {}
                getCaret().setDot(dot);
            }
        }
    }

    /**
     * The new caret inherits the old caret's blink rate, and it is shown only if the pane has
     * focus.
     */
    private void exchangeCaret(Caret sourceCaret, Caret targetCaret) {
        int blinkRate = sourceCaret.getBlinkRate();
        setCaret(targetCaret);
        getCaret().setBlinkRate(blinkRate);
        getCaret().setVisible(hasFocus());
    }

    // Committed text is sent as key typed events unless an input method listener was added
    private boolean shouldSynthensizeKeyEvents() {
        // The first call decides the mode. Key events are synthesized unless
        // addInputMethodListener has already run with a non-null listener.
        if (!checkedInputOverride) {
            checkedInputOverride = true;
            needToSendKeyTypedEvent = true;
        }
        return needToSendKeyTypedEvent;
    }

    /**
     * Composed text is present exactly when composedTextStart is non-null. Every path that drops
     * the composition also clears composedText and composedTextContent, so the three fields always
     * change together.
     */
    boolean composedTextExists() {
        return composedTextStart != null;
    }

    private MWDrawLayerFactory.JapaneseInputLayer getJapaneseInputLayer() {
        return (MWDrawLayerFactory.JapaneseInputLayer)Utilities.getEditorUI(this).findLayer("japanese-input-layer");
    }

    private class InputMethodRequestsHandler implements InputMethodRequests , DocumentListener {

       public AttributedCharacterIterator getSelectedText(AttributedCharacterIterator.Attribute[] attributes) {
            String currentSelection = SyntaxTextPane.this.getSelectedText();
            if (currentSelection != null) {
                AttributedString selectedText = new AttributedString(currentSelection);
                return selectedText.getIterator();
            } else {
                return null;
            }
        }

         public TextHitInfo getLocationOffset(int x, int y) {

            if (composedText == null)
                return null;

            // subtract the location of the containing view
            Point p = getLocationOnScreen();
            // Converts screen coordinates to component coordinates. For example, screen point
            // (500, 300) on a pane located at (400, 200) becomes (100, 100).
            p.x = x - p.x;     //CONTRACT : need to convert coordinations
            p.y = y - p.y;

            int offset = viewToModel(p);
            int composedTextStartOffset = composedTextStart.getOffset();
            // The result is a leading hit relative to the composed text. Points outside the
            // composed range give null.
            if ((offset >= composedTextStartOffset) && (offset <= (composedTextStartOffset + composedTextContent.length()))) {
                return TextHitInfo.leading(offset - composedTextStart.getOffset());
            }
            return null;
        }

        /**
         * Returns the location of the current insert position on screen;
         * the given offset is ignored.
         */
        public Rectangle getTextLocation(TextHitInfo offset) {
            Rectangle r = null;
            try {
                r = modelToView(getCaretPosition());
                if (r != null) {
                    Point loc = getLocationOnScreen();
                    r.translate(loc.x, loc.y);
                }
            } catch (BadLocationException ble) {}

            // If the caret position cannot be mapped, an empty rectangle is returned, so callers
            // never receive null.
            if( r == null )
		r = new Rectangle();

            return r;
        }

        /**
         * Returns the offset of the insert position in the committed text,
         * not counting any composed text.
         */
        public int getInsertPositionOffset() {

            int composedTextStartOffset = 0;
            int composedTextEndOffset = 0;
            if (composedTextExists()) {
                composedTextStartOffset = composedTextStart.getOffset();
                composedTextEndOffset = composedTextStartOffset + composedTextContent.length();
            }

            // find the offset in relation to the composed text
            // and thus that means any composed text is not part of count
            int caretPosition = getCaretPosition();

            // Positions are reported without the composed text. With composed text at 10 to 13,
            // caret 5 gives 5, caret 11 gives 10, and caret 20 gives 17.
            if (caretPosition < composedTextStartOffset) {
                return caretPosition;
            } else if (caretPosition < composedTextEndOffset) {
                return composedTextStartOffset;
            }
            return caretPosition - (composedTextEndOffset - composedTextStartOffset);
        }

        /**
         * Returns the current committed text in the input field. Very simple implementation as
         * the InputMethodSupport provided in this class only allows for a single block of text.
         */
        public AttributedCharacterIterator getCommittedText(int beginIndex,
                int endIndex, AttributedCharacterIterator.Attribute[] attributes) {

            // beginIndex and endIndex count committed text only. With composed text at 10 to 13, a
            // request for 8 to 12 returns document text 8 to 10 followed by 13 to 15. An
            // out-of-range request becomes IllegalArgumentException.
            int composedTextStartOffset = 0;
            int composedTextEndOffset = 0;
            if (composedTextExists()) {
                composedTextStartOffset = composedTextStart.getOffset();
                composedTextEndOffset = composedTextStartOffset + composedTextContent.length();
            }

            String committedText;
            try {
                // it is a little complicated than to just blindly use the offset area as the composedtext
                // may lay over it.
                if (beginIndex < composedTextStartOffset) {
                    if (endIndex <= composedTextStartOffset) {
                        // simple, we don't hit the interspersed composedtext
                        committedText = getText(beginIndex, endIndex - beginIndex);
                    } else {
                        // we spill into the composedtext
                        // consider up to composedtext start offset and then add the count of the rest of the range.
                        int offset1 = composedTextStartOffset - beginIndex;
                        String subs1 = getText(beginIndex, offset1);
                        String subs2 = getText(composedTextEndOffset, (endIndex - beginIndex - offset1));
                        committedText = subs1 + subs2;
                    }
                } else {
                    // solely referring to the ending area.
                    committedText = getText(beginIndex + (composedTextEndOffset - composedTextStartOffset), endIndex - beginIndex);
                }
            } catch (BadLocationException ble) {
                throw new IllegalArgumentException("Invalid range");
            }

            AttributedString as = new AttributedString(committedText);
            return as.getIterator();
        }

        /**
         * Returns the length of committed text at the time this method is called.
         */
        public int getCommittedTextLength() {

            // The document length minus the composed text length. With no document, the result is
            // 0.
            int count = 0;

            Document doc = getDocument();
            if (doc != null) {
                // get the document length
                count = doc.getLength();

                // the composed text is not officially part of the text,
                // so subtract its length
                int composedTextCount = 0;
                if (composedTextContent != null) {
                    composedTextCount = composedTextContent.length();
                }

                count -= composedTextCount;
            }

            return count;
        }

         //
        // DocumentListener
        //
        public void changedUpdate(DocumentEvent documentEvent) {
           // Any document change invalidates the record of the latest commit, so
           // cancelLatestCommittedText only works until the next edit.
           latestCommittedTextStart = null;
           latestCommittedTextLength = 0;
        }

        public void insertUpdate(DocumentEvent documentEvent) {
            latestCommittedTextStart = null;
            latestCommittedTextLength = 0;
        }

        public void removeUpdate(DocumentEvent documentEvent) {
            latestCommittedTextStart = null;
            latestCommittedTextLength= 0;
        }

        /**
         * Implements the cancellation of the latest committed text.
         */

        public AttributedCharacterIterator cancelLatestCommittedText(AttributedCharacterIterator.Attribute[] attributes) {

            Document doc = getDocument();
            // Returns null when there is no document, no recorded commit, or a recorded length of
            // 0. Otherwise the committed text is removed from the document and returned.
            if (doc == null || latestCommittedTextStart == null ||
                    latestCommittedTextLength == 0) {
                return null;
            }

            try {
                // find start of the committed text
                int latestCommittedTextStartOffset = latestCommittedTextStart.getOffset();

                // remove the latest committed text
                String latestCommittedText = doc.getText(latestCommittedTextStartOffset, latestCommittedTextLength);
                doc.remove(latestCommittedTextStartOffset, latestCommittedTextLength);

                AttributedString as = new AttributedString(latestCommittedText);
                return as.getIterator();

            } catch (BadLocationException ex) {
                return null;
            }
        }
    }

    /**
     * Caret used only while composed text exists. Mouse presses and releases inside the composed
     * text are handled normally. A press or release outside it ends the composition and moves the
     * caret afterwards.
     */
    private static class ComposedTextCaret extends MWCaret {
        private final SyntaxTextPane owner;

        private ComposedTextCaret( SyntaxTextPane pane ) {
            owner = pane;
        }

        /**
         * The superclass handling runs only when the click lands inside the composed text.
         */
        public void mouseReleased(MouseEvent e) {
            if(positionCaret(e)) {
                super.mouseReleased(e);
            }
        }

        public void mousePressed(MouseEvent e) {
            if(positionCaret(e)) {
                super.mousePressed(e);
            }
        }

        /**
         * Returns false when the click fell outside the composed text and was consumed, so the
         * caller skips the superclass handling.
         */
        protected boolean positionCaret(MouseEvent e) {
            SyntaxTextPane c = (SyntaxTextPane)component;
            Point pt = new Point(e.getX(), e.getY());
            int mark = c.viewToModel(pt);
            int startPos = c.composedTextStart.getOffset();

            // If the user clicks outside the composed text area, then let the caret move elsewhere
            if ((mark < startPos) || (mark > (startPos + owner.composedTextContent.length()))) {
                // The target is held as a Position because ending the composition commits text
                // before the click point is applied, and the Position follows that shift. The move
                // is queued with invokeLater so it runs after the events produced by
                // endComposition.
                try {
                    // Commit the current composed text, then move the caret to the
                    // clicked position once the resulting events have been processed.
                    Position movePosition = c.getDocument().createPosition(mark);

                    c.getInputContext().endComposition();
                    EventQueue.invokeLater(owner.new DoSetCaretPosition(c, movePosition));

                    // Consume the event so the caret does not process it as well
                    e.consume();
                    return false;
                } catch (BadLocationException ex) {
                    System.out.println(ex);
                }
            }
            return true;
        }
    }

    /**
     * Pairs a content type key with the kit class registered for it.
     */
    private static class EditorKitInfo {
        private Object fKey = null;
        private Class fKitClass = null;

        public EditorKitInfo(Object key, Class kitClass) {
            fKey = key;
            fKitClass = kitClass;
        }

        public Object getType() {
            return fKey;
        }

        public Class getKitClass() {
            return fKitClass;
        }

        public String getClassname() {
            return fKitClass.getName();
        }

        public ClassLoader getClassloader() {
            return fKitClass.getClassLoader();
        }
    }


    /**
     * Maps each content type to one EditorKitInfo for this pane.
     */
    private static class KitStore {
        Hashtable fEditorKitTable = new Hashtable();

        public KitStore() {
        }

        /**
         * Compares exact class identity with a linear scan. Subclasses of a registered kit do not
         * count as registered.
         */
        public boolean registeredKit(Class kitClass) {
            boolean isRegistered = false;

            Enumeration elements = getElements();
            while ( !isRegistered && elements.hasMoreElements() ) {
                if ( kitClass == ( (SyntaxTextPane.EditorKitInfo) elements.nextElement()).getKitClass() ) {
                    isRegistered = true;
                }
            }

            return isRegistered;
        }

        public void addKit(Object key, Class kitClass) {
            fEditorKitTable.put(key, new SyntaxTextPane.EditorKitInfo(key, kitClass));
        }

        public SyntaxTextPane.EditorKitInfo getKit(Object key) {
            return (SyntaxTextPane.EditorKitInfo) fEditorKitTable.get(key);
        }

        public Enumeration getElements() {
            return fEditorKitTable.elements();
        }
    }

    public interface PostKeyListener extends KeyListener {
        public void postKeyTyped(KeyEvent e);
    }

    /**
     * Fields prefixed f hold wrappers for one pane. Fields prefixed s are static and shared by all
     * panes. Each wrapper is rebuilt when the current kit's action has a different class from the
     * one it wraps.
     */
    private static class ActionManager {
        private ChildAction fCutAction;
        private ChildAction fCopyAction;
        /**
         * Shared across panes, so a rebuild from one pane's kit changes the paste action every
         * pane returns.
         */
        private static ChildAction sPasteAction;

        private static ChildAction sIndentAction;
        private static ChildAction sUnindentAction;

        // Custom actions for the smart format, etc.
        private ChildAction fSmartIndentAction;

        private static ChildAction sBalanceAction;
        private static ChildAction sSelectAllAction;

        // Custom Actions
        private ChildAction fUndoAction;
        private ChildAction fRedoAction;

        private static ChildAction sDeleteAction;

        public ActionManager() {
        }

        public ChildAction getCutAction(BaseKit kit) {
            Action al = kit.getActionByName(DefaultEditorKit.cutAction);
            if (fCutAction==null || !fCutAction.getParent().getClass().equals(al.getClass())) {
                fCutAction = new ChildAction(al, false);
                setNameCommandKey(fCutAction, MJUtilities.intlString("action.Cut"), DefaultEditorKit.cutAction);
                fCutAction.setButtonOnlyIcon(new ImageIcon(getClass().getResource("/com/mathworks/mwswing/resources/cut.gif")));
            }
            return fCutAction;
        }

        public ChildAction getCopyAction(BaseKit kit) {
            Action al = kit.getActionByName(DefaultEditorKit.copyAction);
            if (fCopyAction==null || !fCopyAction.getParent().getClass().equals(al.getClass())) {
                fCopyAction = new ChildAction(al, false);
                setNameCommandKey(fCopyAction, MJUtilities.intlString("action.Copy"), DefaultEditorKit.copyAction);
                fCopyAction.setButtonOnlyIcon(new ImageIcon(getClass().getResource("/com/mathworks/mwswing/resources/copy.gif")));
            }
            return fCopyAction;
        }

        public ChildAction getPasteAction(BaseKit kit) {
            Action al = kit.getActionByName(DefaultEditorKit.pasteAction);
            if (sPasteAction==null || !sPasteAction.getParent().getClass().equals(al.getClass())) {
                sPasteAction = new PasteAction(al);
                setNameCommandKey(sPasteAction, MJUtilities.intlString("action.Paste"), DefaultEditorKit.pasteAction);
                sPasteAction.setButtonOnlyIcon(new ImageIcon(getClass().getResource("/com/mathworks/mwswing/resources/paste.gif")));
            }
            return sPasteAction;
        }

        public ChildAction getUnindentAction(BaseKit kit) {
            Action al = kit.getActionByName("shift-line-left");
            if (sUnindentAction==null || !sUnindentAction.getParent().getClass().equals(al.getClass())) {
                sUnindentAction = new ChildAction(al);
                setNameCommandKey(sUnindentAction, MJUtilities.intlString("menuitem.Text.DecreaseIndent"), "shift-line-left");
            }
            return sUnindentAction;
        }

        public ChildAction getIndentAction(BaseKit kit) {
            Action al = kit.getActionByName("shift-line-right");
            if (sIndentAction==null || !sIndentAction.getParent().getClass().equals(al.getClass())) {
                sIndentAction = new ChildAction(al);
                setNameCommandKey(sIndentAction, MJUtilities.intlString("menuitem.Text.IncreaseIndent"), "shift-line-right");
            }
            return sIndentAction;
        }

        public ChildAction getSmartIndentAction(BaseKit kit) {
            Action al = kit.getActionByName("format");
            if (fSmartIndentAction==null || !fSmartIndentAction.getParent().getClass().equals(al.getClass())) {
                fSmartIndentAction = new ChildAction(al, false);
                setNameCommandKey(fSmartIndentAction, MJUtilities.intlString("menuitem.Text.SmartIndent"), "format");
            }
            return fSmartIndentAction;
        }

        public ChildAction getBalanceAction(BaseKit kit) {
            Action al = kit.getActionByName("selection-match-brace");
            if (sBalanceAction==null || !sBalanceAction.getParent().getClass().equals(al.getClass())) {
                sBalanceAction = new ChildAction(al);
                setNameCommandKey(sBalanceAction, MJUtilities.intlString("menuitem.Text.BalanceDelimiters"), "selection-match-brace");
            }
            return sBalanceAction;
        }

        public ChildAction getSelectAllAction(BaseKit kit) {
            Action al = kit.getActionByName(DefaultEditorKit.selectAllAction);
            if (sSelectAllAction==null || !sSelectAllAction.getParent().getClass().equals(al.getClass())) {
                sSelectAllAction = new ChildAction(al);
                setNameCommandKey(sSelectAllAction, MJUtilities.intlString("menuitem.SelectAll"), DefaultEditorKit.selectAllAction);
            }
            return sSelectAllAction;
        }

        public ChildAction getUndoAction(BaseKit kit) {
            Action al = kit.getActionByName("undo");
            if (fUndoAction==null || !fUndoAction.getParent().getClass().equals(al.getClass())) {
                fUndoAction = new ChildAction(al, false);
                setNameCommandKey(fUndoAction, MJUtilities.intlString("action.Undo"), "undo");
                fUndoAction.setButtonOnlyIcon(new ImageIcon(getClass().getResource("/com/mathworks/mwswing/resources/undo.gif")));
            }
            return fUndoAction;
        }

        public ChildAction getRedoAction(BaseKit kit) {
            Action al = kit.getActionByName("redo");
            if (fRedoAction==null || !fRedoAction.getParent().getClass().equals(al.getClass())) {
                fRedoAction = new ChildAction(al, false);
                setNameCommandKey(fRedoAction, MJUtilities.intlString("action.Redo"), "redo");
                fRedoAction.setButtonOnlyIcon(new ImageIcon(getClass().getResource("/com/mathworks/mwswing/resources/redo.gif")));
            }
            return fRedoAction;
        }

        public ChildAction getDeleteAction(BaseKit kit) {
            Action al = kit.getActionByName("delete-next");
            if (sDeleteAction==null || !sDeleteAction.getParent().getClass().equals(al.getClass())) {
                sDeleteAction = new ChildAction(al);
                setNameCommandKey(sDeleteAction, MJUtilities.intlString("menuitem.Delete"), "delete-next");
            }
            return sDeleteAction;
        }

        /**
         * Enabled only while the clipboard offers a string flavor.
         */
        private static class PasteAction extends ChildAction implements ClipboardListener {
            private static DataFlavor[] sFlavors;

            static {
                sFlavors = new DataFlavor[ 1 ];
                sFlavors[ 0 ] = DataFlavor.stringFlavor;
            }

            public PasteAction(Action aAction) {
                super(aAction);
                // On Unix, the clipboard is not monitored, so the enabled state is never updated
                // from clipboard contents.
                if (!PlatformInfo.isUnix()) {
                    ClipboardMonitor.addListener(this);
                    clipboardContentTypeChanged(ClipboardMonitor.getFlavors());
                }
            }

      public void clipboardContentTypeChanged(DataFlavor[] aFlavors) {
                if(sFlavors == null)
                    return;

                // An empty or null flavor list disables paste.
                boolean hasAppropriateFlavor = false;
                for (int j = 0 ; !hasAppropriateFlavor && aFlavors != null && j < sFlavors.length ; j++)
                    for (int i = 0 ; !hasAppropriateFlavor && (i < aFlavors.length) ; i++)
                        hasAppropriateFlavor = sFlavors[j].equals(aFlavors[i]);
                setEnabled(hasAppropriateFlavor);
            }

        }

        /**
         * "SyntaxTextPane" is both the ActionContext value and the context used for the binding
         * lookup, so the accelerator matches the pane's bindings.
         */
        private void setNameCommandKey(MJAbstractAction action, String name, String commandkey) {
            action.setName(name);
            action.putValue(Action.ACTION_COMMAND_KEY, commandkey);
            action.putValue("ActionContext", "SyntaxTextPane");
            action.putValue(Action.SHORT_DESCRIPTION, action.getValue(Action.NAME));
            action.setComponentName(commandkey);

            List accelerators = KeyBindingRegistry.getInstance().getBindingFor(commandkey, "SyntaxTextPane").fStrokeList;
            if (accelerators!=null && accelerators.size()>0) {
                Object stroke = accelerators.get(0);
                // Only the first binding is used. A list entry is a multi-keystroke sequence, and
                // anything else is a single KeyStroke.
                if (stroke instanceof List) {
                    action.setAcceleratorSequence((KeyStroke[])((List)accelerators.get(0)).toArray(new KeyStroke[0]));
                } else {
                    action.setAccelerator((KeyStroke)stroke);
                }
            }

            action.registerAccelerator();
        }
    }

    /**
     * Class SetCaretPosition
     */
    private class DoSetCaretPosition implements Runnable {
         JTextComponent host;
         Position newPos;

         DoSetCaretPosition(JTextComponent aComponent, Position newPosition) {
            host = aComponent;
            newPos = newPosition;
         }

         /**
          * The Position is read when this runs, so it reflects edits queued before it.
          */
         public void run() {
            host.setCaretPosition(newPos.getOffset());
         }
    }

    /**
     * Localizer backed by a ResourceBundle. A missing key raises MissingResourceException from the
     * bundle.
     */
    private static class Impl implements LocaleSupport.Localizer {
        private ResourceBundle bundle;

        public Impl(String bundleName) {
            bundle = ResourceBundle.getBundle(bundleName);
        }

        public String getString(String key) {
            return bundle.getString(key);
        }
    }


    /** definitions for Class kind of objects **/
    static Class defaultMKitClass;
    static Class defaultJavaKitClass;
    static Class defaultHTMLKitClass;
    static Class defaultCPPKitClass;
    static Class defaultPlainKitClass;
    static Class keyListenerClass;
    static Class mwKitClass;

    /** code for loading up class of the given name **/
    static Class loadClass( String className) {
        // Turns ClassNotFoundException into NoClassDefFoundError, so callers need no checked
        // exception handling.
        Class classObj = null;
        try {
            classObj = Class.forName(className);
        } catch (ClassNotFoundException cnfe ) {
            throw new NoClassDefFoundError( cnfe.getMessage() );
        }
        return classObj;
    }

    static {

        LocaleSupport.addLocalizer(new Impl("org.netbeans.editor.Bundle"));

        // Add the MWTextResources strings
        LocaleSupport.addLocalizer(new Impl("com.mathworks.widgets.text.resources.RES_text"));

        // Created before any instance exists, because addKit writes to this table.
        sKitList = new Hashtable();

        // Setup the listener so that we can listen for changes
        Settings.addLastSettingsChangeListener(new STPSettingsChangeListener());
    }
}
