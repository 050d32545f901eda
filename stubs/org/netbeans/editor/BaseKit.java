// Stand-in for the old NetBeans editor library (org.netbeans.editor.BaseKit): the editor kit. It
// installs the editor text UI, caret and keymap on the pane, makes the document, scanner, syntax
// support and formatter of its content type, and holds the editing actions.
package org.netbeans.editor;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;
import javax.swing.text.ViewFactory;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import org.netbeans.editor.ext.ExtFormatter;
import org.netbeans.editor.ext.ExtSyntaxSupport;
import org.netbeans.editor.ext.plain.PlainSyntax;

/**
 * Base editor kit. Subclasses give their scanner, syntax support, formatter, editor UI, caret and
 * extra actions.
 */
public class BaseKit extends DefaultEditorKit {

    public static final String undoAction = "undo";
    public static final String redoAction = "redo";
    public static final String shiftLineLeftAction = "shift-line-left";
    public static final String shiftLineRightAction = "shift-line-right";
    public static final String formatAction = "format";
    public static final String selectionMatchBraceAction = "selection-match-brace";
    public static final String toggleTypingModeAction = "toggle-typing-mode";

    private static final Map sKits = new HashMap();

    private Action[] fActions;
    private Map fActionsByName;

    public BaseKit() {
    }

    /**
     * The shared instance of a kit class, or null when it cannot be made.
     */
    public static BaseKit getKit(Class kitClass) {
        if (kitClass == null) {
            return null;
        }
        synchronized (sKits) {
            BaseKit kit = (BaseKit) sKits.get(kitClass);
            if (kit == null) {
                try {
                    kit = (BaseKit) kitClass.getDeclaredConstructor().newInstance();
                } catch (Exception e) {
                    return null;
                }
                sKits.put(kitClass, kit);
            }
            return kit;
        }
    }

    /** The views come from BaseTextUI. */
    public ViewFactory getViewFactory() {
        return null;
    }

    public Caret createCaret() {
        return new BaseCaret();
    }

    public Document createDefaultDocument() {
        return new BaseDocument(getClass(), true);
    }

    /** A new scanner for a document of this kit. */
    public Syntax createSyntax(Document doc) {
        return new PlainSyntax();
    }

    public SyntaxSupport createSyntaxSupport(BaseDocument doc) {
        return new ExtSyntaxSupport(doc);
    }

    public Formatter createFormatter() {
        return new Formatter(getClass());
    }

    protected BaseTextUI createTextUI() {
        return new BaseTextUI();
    }

    protected EditorUI createEditorUI() {
        return new EditorUI();
    }

    /** Called by a new document of this kit; adds document layers and listeners. */
    protected void initDocument(BaseDocument doc) {
    }

    public void install(JEditorPane c) {
        c.setUI(createTextUI());
    }

    public void deinstall(JEditorPane c) {
        if (c.getUI() instanceof BaseTextUI) {
            c.updateUI();
        }
    }

    /**
     * The keymap from the "key-bindings" setting of this kit; typed chars go to "default-typed"
     * unless a binding with no key stroke says otherwise.
     */
    MultiKeymap createKeymap() {
        MultiKeymap keymap = new MultiKeymap(getClass().getName());
        Object list = Settings.getValue(getClass(), SettingsNames.KEY_BINDING_LIST);
        if (list instanceof List) {
            for (Iterator it = ((List) list).iterator(); it.hasNext();) {
                Object o = it.next();
                if (!(o instanceof MultiKeyBinding)) {
                    continue;
                }
                MultiKeyBinding b = (MultiKeyBinding) o;
                Action a = getActionByName(b.actionName);
                if (a == null) {
                    continue;
                }
                if (b.keys == null || b.keys.length == 0) {
                    keymap.setDefaultAction(a);
                } else {
                    keymap.addSequence(b.keys, a);
                }
            }
        }
        if (keymap.getDefaultAction() == null) {
            keymap.setDefaultAction(getActionByName(defaultKeyTypedAction));
        }
        return keymap;
    }

    /**
     * Actions of this kit besides those of DefaultEditorKit; subclasses add theirs.
     */
    protected Action[] createActions() {
        return new Action[] {
            new DefaultKeyTypedAction(), new InsertBreakAction(), new InsertTabAction(),
            new ToggleTypingModeAction(), new ShiftLineAction(shiftLineLeftAction, false),
            new ShiftLineAction(shiftLineRightAction, true), new FormatAction(),
            new UndoAction(undoAction, true), new UndoAction(redoAction, false),
            new MatchBraceAction(selectionMatchBraceAction)
        };
    }

    public Action[] getActions() {
        synchronized (this) {
            if (fActions == null) {
                fActions = TextAction.augmentList(super.getActions(), createActions());
                fActionsByName = new HashMap();
                for (int i = 0; i < fActions.length; i++) {
                    fActionsByName.put(fActions[i].getValue(Action.NAME), fActions[i]);
                }
            }
            return fActions;
        }
    }

    public Action getActionByName(String name) {
        getActions();
        synchronized (this) {
            return (Action) fActionsByName.get(name);
        }
    }

    private static boolean editable(JTextComponent target) {
        if (target == null || !target.isEditable() || !target.isEnabled()) {
            Toolkit.getDefaultToolkit().beep();
            return false;
        }
        return true;
    }

    /**
     * An action that edits the editor document of an editable target under the document lock,
     * beeping where the edit fails. A target without an editor document gets the plain text of
     * the action typed, if it has one.
     */
    abstract static class DocumentEditAction extends TextAction {

        DocumentEditAction(String name) {
            super(name);
        }

        public void actionPerformed(ActionEvent evt) {
            JTextComponent target = getTextComponent(evt);
            if (!editable(target)) {
                return;
            }
            BaseDocument doc = Utilities.getDocument(target);
            if (doc == null) {
                String text = getPlainText(evt);
                if (text != null) {
                    target.replaceSelection(text);
                }
                return;
            }
            doc.atomicLock();
            try {
                edit(evt, target, doc);
            } catch (BadLocationException e) {
                Toolkit.getDefaultToolkit().beep();
            } finally {
                doc.atomicUnlock();
            }
        }

        /** The text typed into a target without an editor document; null to leave it. */
        String getPlainText(ActionEvent evt) {
            return null;
        }

        abstract void edit(ActionEvent evt, JTextComponent target, BaseDocument doc)
                throws BadLocationException;
    }

    /**
     * Types a char: replaces the selection (or in overwrite mode the char at the caret) and lets
     * the formatter reindent the block the char completes.
     */
    public static class DefaultKeyTypedAction extends DocumentEditAction {

        public DefaultKeyTypedAction() {
            super(defaultKeyTypedAction);
        }

        public void actionPerformed(ActionEvent evt) {
            JTextComponent target = getTextComponent(evt);
            String content = (evt != null) ? evt.getActionCommand() : null;
            if (target == null || content == null || content.length() == 0) {
                return;
            }
            int mod = evt.getModifiers();
            boolean ctrl = (mod & ActionEvent.CTRL_MASK) != 0;
            boolean alt = (mod & ActionEvent.ALT_MASK) != 0;
            char c = content.charAt(0);
            if (c < 0x20 || c == 0x7F || ctrl != alt) {
                return;
            }
            super.actionPerformed(evt);
        }

        String getPlainText(ActionEvent evt) {
            return evt.getActionCommand();
        }

        void edit(ActionEvent evt, JTextComponent target, BaseDocument doc)
                throws BadLocationException {
            String content = evt.getActionCommand();
            EditorUI ui = Utilities.getEditorUI(target);
            Caret caret = target.getCaret();
            if (ui != null && ui.isOverwriteMode() && caret.getDot() == caret.getMark()) {
                int dot = caret.getDot();
                int rowEnd = Utilities.getRowEnd(doc, dot);
                if (dot < rowEnd) {
                    doc.remove(dot, Math.min(content.length(), rowEnd - dot));
                }
            }
            target.replaceSelection(content);
            Formatter f = doc.getFormatter();
            if (f instanceof ExtFormatter) {
                int[] block = ((ExtFormatter) f).getReformatBlock(target, content);
                if (block != null) {
                    f.reformat(doc, block[0], block[1]);
                }
            }
        }
    }

    /**
     * Breaks the line and indents the new one through the formatter.
     */
    public static class InsertBreakAction extends DocumentEditAction {

        public InsertBreakAction() {
            super(insertBreakAction);
        }

        String getPlainText(ActionEvent evt) {
            return "\n";
        }

        void edit(ActionEvent evt, JTextComponent target, BaseDocument doc)
                throws BadLocationException {
            target.replaceSelection("");
            int dot = target.getCaret().getDot();
            int newDot = doc.getFormatter().indentNewLine(doc, dot);
            target.getCaret().setDot(newDot);
        }
    }

    /**
     * Tab: shifts the selected lines right, or inserts a tab (as blanks with "expand-tabs").
     */
    public static class InsertTabAction extends DocumentEditAction {

        public InsertTabAction() {
            super(insertTabAction);
        }

        String getPlainText(ActionEvent evt) {
            return "\t";
        }

        void edit(ActionEvent evt, JTextComponent target, BaseDocument doc)
                throws BadLocationException {
            Caret caret = target.getCaret();
            int start = Math.min(caret.getDot(), caret.getMark());
            int end = Math.max(caret.getDot(), caret.getMark());
            Formatter f = doc.getFormatter();
            if (start != end && Utilities.getRowStart(doc, start)
                    != Utilities.getRowStart(doc, end)) {
                f.shiftLines(doc, start, end, true);
            } else {
                target.replaceSelection("");
                f.insertTabString(doc, caret.getDot());
            }
        }
    }

    /**
     * Switches between insert and overwrite mode.
     */
    public static class ToggleTypingModeAction extends TextAction {

        public ToggleTypingModeAction() {
            super(toggleTypingModeAction);
        }

        public void actionPerformed(ActionEvent evt) {
            EditorUI ui = Utilities.getEditorUI(getTextComponent(evt));
            if (ui != null) {
                ui.putProperty(EditorUI.OVERWRITE_MODE_PROPERTY,
                        Boolean.valueOf(!ui.isOverwriteMode()));
            }
        }
    }

    /**
     * Shifts the lines of the selection (or the caret line) by one indent step.
     */
    public static class ShiftLineAction extends DocumentEditAction {

        private final boolean fRight;

        public ShiftLineAction(String name, boolean right) {
            super(name);
            fRight = right;
        }

        void edit(ActionEvent evt, JTextComponent target, BaseDocument doc)
                throws BadLocationException {
            Caret caret = target.getCaret();
            doc.getFormatter().shiftLines(doc, Math.min(caret.getDot(), caret.getMark()),
                    Math.max(caret.getDot(), caret.getMark()), fRight);
        }
    }

    /**
     * Reformats the lines of the selection, or the caret line.
     */
    public static class FormatAction extends DocumentEditAction {

        public FormatAction() {
            super(formatAction);
        }

        void edit(ActionEvent evt, JTextComponent target, BaseDocument doc)
                throws BadLocationException {
            Caret caret = target.getCaret();
            int start = Utilities.getRowStart(doc, Math.min(caret.getDot(), caret.getMark()));
            int end = Utilities.getRowEnd(doc, Math.max(caret.getDot(), caret.getMark()));
            doc.getFormatter().reformat(doc, start, end);
        }
    }

    /**
     * Undo or redo through the undo manager in the document property "undo-manager".
     */
    public static class UndoAction extends TextAction {

        private final boolean fUndo;

        public UndoAction(String name, boolean undo) {
            super(name);
            fUndo = undo;
        }

        public void actionPerformed(ActionEvent evt) {
            JTextComponent target = getTextComponent(evt);
            if (!editable(target)) {
                return;
            }
            Object mgr = target.getDocument().getProperty(BaseDocument.UNDO_MANAGER_PROP);
            if (!(mgr instanceof UndoManager)) {
                return;
            }
            UndoManager um = (UndoManager) mgr;
            try {
                if (fUndo && um.canUndo()) {
                    um.undo();
                } else if (!fUndo && um.canRedo()) {
                    um.redo();
                } else {
                    Toolkit.getDefaultToolkit().beep();
                }
            } catch (CannotUndoException e) {
                Toolkit.getDefaultToolkit().beep();
            } catch (CannotRedoException e) {
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }

    /**
     * Selects from the bracket before the caret (or at it) to the bracket that matches it.
     */
    public static class MatchBraceAction extends TextAction {

        public MatchBraceAction(String name) {
            super(name);
        }

        public void actionPerformed(ActionEvent evt) {
            JTextComponent target = getTextComponent(evt);
            BaseDocument doc = Utilities.getDocument(target);
            if (doc == null || !(doc.getSyntaxSupport() instanceof ExtSyntaxSupport)) {
                return;
            }
            try {
                ExtSyntaxSupport sup = (ExtSyntaxSupport) doc.getSyntaxSupport();
                Caret caret = target.getCaret();
                int dot = caret.getDot();
                int from = dot - 1;
                int[] match = (dot > 0) ? sup.findMatchingBlock(from, false) : null;
                if (match == null && dot < doc.getLength()) {
                    from = dot;
                    match = sup.findMatchingBlock(from, false);
                }
                if (match == null) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
                caret.setDot(match[0] < from ? from + 1 : from);
                caret.moveDot(match[0] < from ? match[0] : match[1]);
            } catch (BadLocationException e) {
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }
}
