// Stand-in for the old NetBeans editor library (org.netbeans.editor.StatusBar): the status line
// under the editor with a message cell, the caret position and the typing mode.
package org.netbeans.editor;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Status bar of one editor, made of named cells.
 */
public class StatusBar implements PropertyChangeListener, SettingsChangeListener {

    public static final String CELL_MAIN = "main";
    public static final String CELL_POSITION = "position";
    public static final String CELL_TYPING_MODE = "typing-mode";

    private final EditorUI fEditorUI;
    private final JPanel fPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 1));
    private final Map fCells = new HashMap();
    private JTextComponent fComponent;

    private final CaretListener fCaretListener = new CaretListener() {
        public void caretUpdate(CaretEvent e) {
            updatePosition();
        }
    };

    public StatusBar(EditorUI editorUI) {
        fEditorUI = editorUI;
        addCell(CELL_POSITION, 10);
        addCell(CELL_TYPING_MODE, 4);
        addCell(CELL_MAIN, 0);
        Settings.addSettingsChangeListener(this);
        editorUI.addPropertyChangeListener(this);
        setComponent(editorUI.getComponent());
        updateTypingMode();
    }

    private void addCell(String name, int columns) {
        JLabel label = new JLabel(" ");
        label.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
        if (columns > 0) {
            label.setPreferredSize(new java.awt.Dimension(columns * 8, 16));
        }
        fCells.put(name, label);
        fPanel.add(label);
    }

    private void setComponent(JTextComponent c) {
        if (fComponent != null) {
            fComponent.removeCaretListener(fCaretListener);
        }
        fComponent = c;
        if (c != null) {
            c.addCaretListener(fCaretListener);
            updatePosition();
        }
    }

    public JPanel getPanel() {
        return fPanel;
    }

    private JLabel getCell(String cellName) {
        return (JLabel) fCells.get(cellName);
    }

    public void setText(String cellName, String text) {
        setText(cellName, text, null);
    }

    public void setBoldText(String cellName, String text) {
        JLabel cell = getCell(cellName);
        if (cell != null) {
            cell.setFont(cell.getFont().deriveFont(Font.BOLD));
            cell.setForeground(fPanel.getForeground());
            cell.setText(text);
        }
    }

    /**
     * Shows the text in the cell; the coloring (may be null) gives its font and colors.
     */
    public void setText(String cellName, String text, Coloring extraColoring) {
        JLabel cell = getCell(cellName);
        if (cell == null) {
            return;
        }
        Font font = fPanel.getFont().deriveFont(Font.PLAIN);
        Color fore = fPanel.getForeground();
        if (extraColoring != null) {
            font = extraColoring.apply(font);
            if (extraColoring.getForeColor() != null) {
                fore = extraColoring.getForeColor();
            }
        }
        cell.setFont(font);
        cell.setForeground(fore);
        cell.setText(text);
    }

    public String getText(String cellName) {
        JLabel cell = getCell(cellName);
        return (cell != null) ? cell.getText() : null;
    }

    private void updatePosition() {
        JTextComponent c = fComponent;
        BaseDocument doc = Utilities.getDocument(c);
        if (doc == null) {
            return;
        }
        try {
            int dot = c.getCaret().getDot();
            setText(CELL_POSITION, (Utilities.getLineOffset(doc, dot) + 1) + ":"
                    + (Utilities.getVisualColumn(doc, dot) + 1));
        } catch (BadLocationException e) {
            setText(CELL_POSITION, "");
        }
    }

    private void updateTypingMode() {
        setText(CELL_TYPING_MODE, LocaleSupport.getString(fEditorUI.isOverwriteMode()
                ? "status-bar-overwrite" : "status-bar-insert"));
    }

    /** Changes of the editor UI: the typing mode and the component. */
    public void propertyChange(PropertyChangeEvent evt) {
        String name = evt.getPropertyName();
        if (EditorUI.OVERWRITE_MODE_PROPERTY.equals(name)) {
            updateTypingMode();
        } else if (EditorUI.COMPONENT_PROPERTY.equals(name)) {
            setComponent((JTextComponent) evt.getNewValue());
        }
    }

    public void settingsChange(SettingsChangeEvent evt) {
        fPanel.setVisible(fEditorUI.isStatusBarVisible());
    }
}
