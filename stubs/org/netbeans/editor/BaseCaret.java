// Stand-in for the old NetBeans editor library (org.netbeans.editor.BaseCaret): the caret of the
// editor panes. It is a Rectangle (its last drawn bounds) that keeps dot and mark through edits,
// blinks at the rate of the settings, selects with the mouse, scrolls through the EditorUI with a
// scroll policy and draws a block in overwrite mode. The selection itself is drawn by the caret
// draw layer.
package org.netbeans.editor;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

/**
 * Caret of the editor.
 */
public class BaseCaret extends Rectangle implements Caret, FocusListener, MouseListener,
        MouseMotionListener, SettingsChangeListener {

    /** The component the caret is installed in. */
    protected JTextComponent component;

    private final EventListenerList fListeners = new EventListenerList();
    private Document fDocument;
    private int fDot;
    private int fMark;
    private boolean fVisible;
    private boolean fSelectionVisible = true;
    private boolean fBlinkOn = true;
    private int fBlinkRate;
    private Timer fFlasher;
    private Point fMagicCaretPosition;
    private int fScrollPolicy = EditorUI.SCROLL_MOVE;
    private Rectangle fScrollRect;

    private final ActionListener fBlinker = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            fBlinkOn = !fBlinkOn;
            repaintCaret();
        }
    };

    private final PropertyChangeListener fDocumentChange = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            Document old = (Document) evt.getOldValue();
            Document doc = (Document) evt.getNewValue();
            setDocument(doc);
            fDot = 0;
            fMark = 0;
            modelChanged(asBase(old), asBase(doc));
            fireStateChanged();
        }
    };

    private final DocumentListener fDocumentListener = new DocumentListener() {
        public void insertUpdate(DocumentEvent e) {
            int off = e.getOffset();
            int len = e.getLength();
            boolean together = fDot == fMark;
            if (fDot >= off) {
                fDot += len;
            }
            if (fMark > off || (together && fMark == off)) {
                fMark += len;
            }
            documentMovedCaret();
        }

        public void removeUpdate(DocumentEvent e) {
            int off = e.getOffset();
            int end = off + e.getLength();
            fDot = (fDot >= end) ? fDot - e.getLength() : Math.min(fDot, off);
            fMark = (fMark >= end) ? fMark - e.getLength() : Math.min(fMark, off);
            documentMovedCaret();
        }

        public void changedUpdate(DocumentEvent e) {
        }
    };

    public BaseCaret() {
    }

    private static BaseDocument asBase(Object doc) {
        return (doc instanceof BaseDocument) ? (BaseDocument) doc : null;
    }

    private void setDocument(Document doc) {
        if (fDocument != null) {
            fDocument.removeDocumentListener(fDocumentListener);
        }
        fDocument = doc;
        if (doc != null) {
            doc.addDocumentListener(fDocumentListener);
        }
    }

    public void install(JTextComponent c) {
        component = c;
        fDot = 0;
        fMark = 0;
        setDocument(c.getDocument());
        c.addPropertyChangeListener("document", fDocumentChange);
        c.addFocusListener(this);
        c.addMouseListener(this);
        c.addMouseMotionListener(this);
        Settings.addSettingsChangeListener(this);
        settingsChange(null);
        if (c.hasFocus()) {
            focusGained(null);
        }
        modelChanged(null, asBase(c.getDocument()));
    }

    public void deinstall(JTextComponent c) {
        c.removePropertyChangeListener("document", fDocumentChange);
        c.removeFocusListener(this);
        c.removeMouseListener(this);
        c.removeMouseMotionListener(this);
        Settings.removeSettingsChangeListener(this);
        if (fFlasher != null) {
            fFlasher.stop();
        }
        modelChanged(asBase(c.getDocument()), null);
        setDocument(null);
        component = null;
    }

    /**
     * Called when the caret gets another document (null when it is installed or deinstalled
     * without one). Subclasses drop what they keep for the old document here.
     */
    protected void modelChanged(BaseDocument oldDoc, BaseDocument newDoc) {
        fScrollPolicy = EditorUI.SCROLL_MOVE;
        fScrollRect = null;
        fMagicCaretPosition = null;
    }

    /**
     * Takes the blink rate from the settings.
     */
    public void settingsChange(SettingsChangeEvent evt) {
        final JTextComponent c = component;
        if (c == null) {
            return;
        }
        Runnable update = new Runnable() {
            public void run() {
                if (component == c) {
                    setBlinkRate(SettingsUtil.getInteger(Utilities.getKitClass(c),
                            SettingsNames.CARET_BLINK_RATE,
                            SettingsDefaults.defaultCaretBlinkRate.intValue()));
                }
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            update.run();
        } else {
            SwingUtilities.invokeLater(update);
        }
    }

    // ---- dot and mark ----------------------------------------------------------------------

    public int getDot() {
        return fDot;
    }

    public int getMark() {
        return fMark;
    }

    private int clamp(int pos) {
        int len = (component != null) ? component.getDocument().getLength() : 0;
        return Math.max(0, Math.min(pos, len));
    }

    public void setDot(int dot) {
        setDot(dot, this, EditorUI.SCROLL_MOVE);
    }

    public void moveDot(int dot) {
        moveDot(dot, this, EditorUI.SCROLL_MOVE);
    }

    /**
     * Sets dot and mark; the view scrolls to scrollRect (the caret itself when it is this caret)
     * by the scroll policy of EditorUI.
     */
    public void setDot(int dot, Rectangle scrollRect, int scrollPolicy) {
        fDot = clamp(dot);
        fMark = fDot;
        caretMoved(scrollRect, scrollPolicy);
    }

    /**
     * Moves the dot and keeps the mark, so the text between them is selected.
     */
    public void moveDot(int dot, Rectangle scrollRect, int scrollPolicy) {
        fDot = clamp(dot);
        caretMoved(scrollRect, scrollPolicy);
    }

    private void caretMoved(Rectangle scrollRect, int scrollPolicy) {
        fMagicCaretPosition = null;
        fScrollRect = (scrollRect == this) ? null : scrollRect;
        fScrollPolicy = scrollPolicy;
        restartBlink();
        updateLocation(true);
        fireStateChanged();
    }

    private void documentMovedCaret() {
        if (component == null) {
            return;
        }
        if (SwingUtilities.isEventDispatchThread()) {
            updateLocation(true);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    updateLocation(false);
                }
            });
        }
        fireStateChanged();
    }

    /**
     * Moves the bounds to the dot (after the views have taken the latest change) and scrolls.
     */
    private void updateLocation(final boolean scroll) {
        final JTextComponent c = component;
        if (c == null) {
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (component != c) {
                    return;
                }
                repaintCaret();
                try {
                    java.awt.geom.Rectangle2D r2 = c.getUI().modelToView2D(c, fDot,
                            Position.Bias.Forward);
                    if (r2 == null) {
                        // not laid out yet: no place to show
                        return;
                    }
                    Rectangle r = r2.getBounds();
                    x = r.x;
                    y = r.y;
                    height = r.height;
                    if (scroll) {
                        EditorUI ui = Utilities.getEditorUI(c);
                        Rectangle target = (fScrollRect != null) ? fScrollRect : r;
                        if (ui != null) {
                            ui.scrollRectToVisible(target, fScrollPolicy);
                        } else {
                            c.scrollRectToVisible(target);
                        }
                    }
                } catch (BadLocationException e) {
                    // the dot is outside the document; leave the bounds
                }
                fScrollRect = null;
                fScrollPolicy = EditorUI.SCROLL_MOVE;
                repaintCaret();
            }
        });
    }

    // ---- look ------------------------------------------------------------------------------

    public boolean isVisible() {
        return fVisible;
    }

    public void setVisible(boolean visible) {
        if (fVisible != visible) {
            fVisible = visible;
            restartBlink();
            repaintCaret();
        }
    }

    public boolean isSelectionVisible() {
        return fSelectionVisible;
    }

    public void setSelectionVisible(boolean visible) {
        fSelectionVisible = visible;
    }

    public int getBlinkRate() {
        return fBlinkRate;
    }

    public void setBlinkRate(int rate) {
        fBlinkRate = rate;
        if (fFlasher != null) {
            fFlasher.stop();
            fFlasher = null;
        }
        if (rate > 0) {
            fFlasher = new Timer(rate, fBlinker);
        }
        restartBlink();
    }

    private void restartBlink() {
        fBlinkOn = true;
        if (fFlasher != null) {
            if (fVisible) {
                fFlasher.restart();
            } else {
                fFlasher.stop();
            }
        }
    }

    public void setMagicCaretPosition(Point p) {
        fMagicCaretPosition = p;
    }

    public Point getMagicCaretPosition() {
        return fMagicCaretPosition;
    }

    private void repaintCaret() {
        JTextComponent c = component;
        if (c != null) {
            int w = Math.max(width, c.getFontMetrics(c.getFont()).charWidth('m'));
            c.repaint(x - 2, y, w + 4, height);
        }
    }

    /**
     * Draws a thin line at the dot, or a block over the char at the dot in overwrite mode.
     */
    public void paint(Graphics g) {
        JTextComponent c = component;
        if (c == null || !fVisible || !fBlinkOn) {
            return;
        }
        try {
            java.awt.geom.Rectangle2D r2 = c.getUI().modelToView2D(c, fDot,
                    Position.Bias.Forward);
            if (r2 == null) {
                return;
            }
            Rectangle r = r2.getBounds();
            g.setColor(c.getCaretColor());
            EditorUI ui = Utilities.getEditorUI(c);
            if (ui != null && ui.isOverwriteMode()) {
                int w = c.getFontMetrics(c.getFont()).charWidth('m');
                if (fDot < c.getDocument().getLength()) {
                    java.awt.geom.Rectangle2D next = c.getUI().modelToView2D(c, fDot + 1,
                            Position.Bias.Forward);
                    if (next != null && (int) next.getY() == r.y && (int) next.getX() > r.x) {
                        w = (int) next.getX() - r.x;
                    }
                }
                g.setXORMode(c.getBackground());
                g.fillRect(r.x, r.y, w, r.height);
                g.setPaintMode();
            } else {
                g.fillRect(r.x, r.y, Math.max(1, width), r.height);
            }
        } catch (BadLocationException e) {
            // the dot is outside the document; nothing to draw
        }
    }

    // ---- listeners -------------------------------------------------------------------------

    public void addChangeListener(ChangeListener l) {
        fListeners.add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l) {
        fListeners.remove(ChangeListener.class, l);
    }

    protected void fireStateChanged() {
        ChangeListener[] ls = fListeners.getListeners(ChangeListener.class);
        ChangeEvent evt = new ChangeEvent(this);
        for (int i = ls.length - 1; i >= 0; i--) {
            ls[i].stateChanged(evt);
        }
    }

    public void focusGained(FocusEvent e) {
        JTextComponent c = component;
        if (c != null && c.isEnabled()) {
            setVisible(true);
            setSelectionVisible(true);
        }
    }

    public void focusLost(FocusEvent e) {
        setVisible(false);
    }

    private int viewToModel(MouseEvent e) {
        return component.getUI().viewToModel2D(component, e.getPoint(), new Position.Bias[1]);
    }

    /**
     * Left button: one click sets the dot (with shift moves it), two select the word, three the
     * line.
     */
    public void mousePressed(MouseEvent e) {
        JTextComponent c = component;
        if (c == null || !SwingUtilities.isLeftMouseButton(e) || e.isConsumed()) {
            return;
        }
        if (c.isEnabled() && c.isRequestFocusEnabled()) {
            c.requestFocus();
        }
        int pos = viewToModel(e);
        if (pos < 0) {
            return;
        }
        try {
            if (e.getClickCount() == 2) {
                setDot(javax.swing.text.Utilities.getWordStart(c, pos));
                moveDot(javax.swing.text.Utilities.getWordEnd(c, pos));
            } else if (e.getClickCount() >= 3) {
                setDot(javax.swing.text.Utilities.getRowStart(c, pos));
                moveDot(Math.min(c.getDocument().getLength(),
                        javax.swing.text.Utilities.getRowEnd(c, pos) + 1));
            } else if (e.isShiftDown()) {
                moveDot(pos);
            } else {
                setDot(pos);
            }
        } catch (BadLocationException ex) {
            setDot(pos);
        }
    }

    public void mouseDragged(MouseEvent e) {
        JTextComponent c = component;
        if (c == null || !SwingUtilities.isLeftMouseButton(e) || e.isConsumed()) {
            return;
        }
        int pos = viewToModel(e);
        if (pos >= 0) {
            moveDot(pos, new Rectangle(e.getX(), e.getY(), 1, 1), EditorUI.SCROLL_SMALLEST);
        }
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }

    public String toString() {
        return "BaseCaret[dot=" + fDot + ", mark=" + fMark + "]";
    }
}
