// Stand-in for the old NetBeans editor library (org.netbeans.editor.PopupManager): shows one popup
// component (such as a tool tip) above or below a place in the text component, inside its window.
package org.netbeans.editor;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Shows a popup in the layered pane of the text component's window.
 */
public class PopupManager {

    public static final Placement Above = new Placement("Above");
    public static final Placement Below = new Placement("Below");
    /** Above if there is room, else below. */
    public static final Placement AbovePreferred = new Placement("AbovePreferred");
    /** Below if there is room, else above. */
    public static final Placement BelowPreferred = new Placement("BelowPreferred");

    /** The popup shown now, or null. */
    protected JComponent popup;

    protected JTextComponent textComponent;

    public PopupManager(JTextComponent textComponent) {
        this.textComponent = textComponent;
    }

    /**
     * Shows the popup next to cursorBounds (text component coordinates) at the placement.
     */
    public void install(JComponent comp, Rectangle cursorBounds, Placement placement) {
        if (popup != null) {
            uninstall(popup);
        }
        if (comp == null) {
            return;
        }
        Rectangle bounds = computeBounds(comp, textComponent, cursorBounds, placement);
        JRootPane root = SwingUtilities.getRootPane(textComponent);
        if (bounds != null && root != null) {
            JLayeredPane lp = root.getLayeredPane();
            bounds = SwingUtilities.convertRectangle(textComponent, bounds, lp);
            comp.setBounds(bounds);
            lp.add(comp, JLayeredPane.POPUP_LAYER, 0);
            comp.setVisible(true);
            lp.repaint(bounds);
        }
        popup = comp;
    }

    public void uninstall(JComponent comp) {
        if (comp == null) {
            return;
        }
        Container parent = comp.getParent();
        if (parent != null) {
            Rectangle r = comp.getBounds();
            parent.remove(comp);
            parent.repaint(r.x, r.y, r.width, r.height);
        }
        if (comp == popup) {
            popup = null;
        }
    }

    /**
     * Where the popup fits next to cursorBounds in the visible part of view, or null. The popup
     * is given the room it may take with setSize(); it may shrink itself, or clear its
     * Placement.class client property to say that it does not fit at this placement.
     */
    protected static Rectangle computeBounds(JComponent popup, JComponent view,
            Rectangle cursorBounds, Placement placement) {
        Rectangle extent = view.getVisibleRect();
        if (extent.isEmpty()) {
            extent = new Rectangle(0, 0, view.getWidth(), view.getHeight());
        }
        Placement[] tries;
        if (placement == AbovePreferred) {
            tries = new Placement[] { AbovePreferred, Below };
        } else if (placement == BelowPreferred) {
            tries = new Placement[] { BelowPreferred, Above };
        } else {
            tries = new Placement[] { placement };
        }
        for (int i = 0; i < tries.length; i++) {
            boolean above = tries[i] == Above || tries[i] == AbovePreferred;
            int room = above ? cursorBounds.y - extent.y
                    : extent.y + extent.height - (cursorBounds.y + cursorBounds.height);
            if (room <= 0) {
                continue;
            }
            popup.putClientProperty(Placement.class, tries[i]);
            Dimension pref = popup.getPreferredSize();
            popup.setSize(Math.min(pref.width, extent.width), Math.min(pref.height, room));
            if (popup.getClientProperty(Placement.class) == null) {
                continue;
            }
            Dimension size = popup.getSize();
            if (size.height <= 0 || size.height > room) {
                continue;
            }
            int x = Math.min(cursorBounds.x, extent.x + extent.width - size.width);
            x = Math.max(x, extent.x);
            int y = above ? cursorBounds.y - size.height : cursorBounds.y + cursorBounds.height;
            return new Rectangle(x, y, size.width, size.height);
        }
        popup.putClientProperty(Placement.class, placement);
        return null;
    }

    /**
     * Where a popup goes relative to its place in the text.
     */
    public static final class Placement {

        private final String fName;

        private Placement(String name) {
            fName = name;
        }

        public String toString() {
            return fName;
        }
    }
}
