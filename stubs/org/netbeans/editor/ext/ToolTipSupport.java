// Stand-in for the old NetBeans editor library (org.netbeans.editor.ext.ToolTipSupport): shows a
// tool tip (usually a text tip) over the editor through its popup manager and reports whether it
// is shown.
package org.netbeans.editor.ext;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

import org.netbeans.editor.PopupManager;

/**
 * Tool tip of one editor. The property "status" (an Integer) tells whether the tip is shown.
 */
public class ToolTipSupport implements FocusListener {

    public static final String PROP_STATUS = "status";
    public static final int STATUS_HIDDEN = 0;
    public static final int STATUS_VISIBLE = 1;

    /** The editor UI the tips are shown for. */
    protected ExtEditorUI extEditorUI;

    private final PropertyChangeSupport fSupport = new PropertyChangeSupport(this);
    private JComponent fToolTip;
    private JTextArea fTextToolTip;
    private int fStatus = STATUS_HIDDEN;
    private Point fMousePoint;

    public ToolTipSupport(ExtEditorUI extEditorUI) {
        this.extEditorUI = extEditorUI;
        JTextComponent c = extEditorUI.getComponent();
        if (c != null) {
            c.addFocusListener(this);
            c.addMouseMotionListener(new MouseMotionAdapter() {
                public void mouseMoved(MouseEvent e) {
                    fMousePoint = e.getPoint();
                }
            });
        }
    }

    public void setToolTip(JComponent toolTip) {
        if (fToolTip != toolTip) {
            setToolTipVisible(false);
            fToolTip = toolTip;
        }
    }

    /**
     * Shows the text in the text tool tip.
     */
    public void setToolTipText(String text) {
        if (fTextToolTip == null) {
            fTextToolTip = createTextToolTip();
        }
        fTextToolTip.setText(text);
        setToolTip(fTextToolTip);
        setToolTipVisible(true);
    }

    protected JTextArea createTextToolTip() {
        JTextArea tip = new JTextArea();
        tip.setEditable(false);
        tip.setFocusable(false);
        tip.setBackground(UIManager.getColor("ToolTip.background"));
        tip.setForeground(UIManager.getColor("ToolTip.foreground"));
        tip.setBorder(BorderFactory.createLineBorder(tip.getForeground()));
        return tip;
    }

    /**
     * Shows the tool tip above (or else below) the mouse position or the caret, or hides it.
     */
    public void setToolTipVisible(boolean visible) {
        PopupManager pm = extEditorUI.getPopupManager();
        JTextComponent c = extEditorUI.getComponent();
        if (visible && fToolTip != null && pm != null && c != null) {
            Rectangle cursor;
            if (fMousePoint != null) {
                cursor = new Rectangle(fMousePoint.x, fMousePoint.y, 1,
                        extEditorUI.getLineHeight());
            } else {
                try {
                    java.awt.geom.Rectangle2D r = c.getUI().modelToView2D(c,
                            c.getCaret().getDot(), Position.Bias.Forward);
                    cursor = (r != null) ? r.getBounds()
                            : new Rectangle(0, 0, 1, extEditorUI.getLineHeight());
                } catch (BadLocationException e) {
                    cursor = new Rectangle(0, 0, 1, extEditorUI.getLineHeight());
                }
            }
            pm.install(fToolTip, cursor, PopupManager.AbovePreferred);
            setStatus(STATUS_VISIBLE);
        } else {
            if (pm != null && fToolTip != null) {
                pm.uninstall(fToolTip);
            }
            setStatus(STATUS_HIDDEN);
        }
    }

    private void setStatus(int status) {
        int old = fStatus;
        fStatus = status;
        fSupport.firePropertyChange(PROP_STATUS, Integer.valueOf(old), Integer.valueOf(status));
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        fSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        fSupport.removePropertyChangeListener(l);
    }

    public void focusGained(FocusEvent e) {
    }

    /** The tip goes away with the focus. */
    public void focusLost(FocusEvent e) {
        setToolTipVisible(false);
    }
}
