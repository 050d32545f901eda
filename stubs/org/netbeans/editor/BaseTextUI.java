// Stand-in for the old NetBeans editor library (org.netbeans.editor.BaseTextUI): the text UI of
// editor panes. It owns the EditorUI of the pane, installs the kit's caret and keymap, and makes
// the view that draws the text through the draw layers.
package org.netbeans.editor;

import java.awt.geom.Point2D;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.plaf.basic.BasicEditorPaneUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.View;

/**
 * Text UI of an editor pane with a BaseKit.
 */
public class BaseTextUI extends BasicEditorPaneUI {

    private EditorUI fEditorUI;

    public BaseTextUI() {
    }

    public EditorUI getEditorUI() {
        return fEditorUI;
    }

    private static BaseKit kitOf(JComponent c) {
        EditorKit kit = (c instanceof JEditorPane) ? ((JEditorPane) c).getEditorKit() : null;
        return (kit instanceof BaseKit) ? (BaseKit) kit : null;
    }

    public void installUI(JComponent c) {
        JTextComponent tc = (JTextComponent) c;
        BaseKit kit = kitOf(c);
        fEditorUI = (kit != null) ? kit.createEditorUI() : new EditorUI();
        super.installUI(c);
        fEditorUI.installUI(tc);
        if (kit != null) {
            tc.setCaret(kit.createCaret());
            tc.setKeymap(kit.createKeymap());
        }
        fEditorUI.settingsChanged(null);
    }

    public void uninstallUI(JComponent c) {
        if (fEditorUI != null) {
            fEditorUI.uninstallUI((JTextComponent) c);
        }
        super.uninstallUI(c);
    }

    public View create(Element elem) {
        return new DrawEngineView(elem);
    }

    /**
     * Start of the row shown at the y coordinate.
     */
    public int getPosFromY(int y) throws BadLocationException {
        JTextComponent c = getComponent();
        int pos = viewToModel2D(c, new Point2D.Float(0, y), new Position.Bias[1]);
        BaseDocument doc = Utilities.getDocument(c);
        return (doc != null && pos >= 0) ? Utilities.getRowStart(doc, pos) : pos;
    }
}
