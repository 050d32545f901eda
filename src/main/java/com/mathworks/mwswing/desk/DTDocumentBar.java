package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJGrip;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.mwswing.NarrowBevelBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TooManyListenersException;

import javax.swing.BorderFactory;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * The bar of a document container with one button for each of its documents. The buttons stand
 * group by group, in the order of each group's docked-document list; pressing one selects its
 * document, dragging it moves the document elsewhere. The grip at the start of the bar drags the
 * bar to another side of the container.
 */
class DTDocumentBar extends MJPanel implements DTClientList.Listener, PropertyChangeListener
{
    /** Border the container puts around the bar. */
    static final Border NARROW_RAISED_BEVEL = new NarrowBevelBorder(BevelBorder.RAISED);

    private final DTDocumentContainer fContainer;
    private int fOrientation;
    private final int fMaxWidth;
    /** Whether groups are set apart by separators (a container shared by several groups). */
    private final boolean fSeparateGroups;
    private final List fGroups = new ArrayList();
    /** DTClient to its DocumentButton. */
    private final Map fButtons = new HashMap();
    private DocumentButton fSelectedButton;
    private final MJGrip fGrip;
    private DropTarget fDropTarget;

    /**
     * @param container the document container the bar belongs to
     * @param orientation SwingConstants.HORIZONTAL or VERTICAL
     * @param maxWidth the widest a document button may be, in pixels
     * @param separateGroups whether groups are set apart by separators
     */
    DTDocumentBar(DTDocumentContainer container, int orientation, int maxWidth, boolean separateGroups)
    {
        super(new BarLayout());
        fContainer = container;
        fOrientation = orientation;
        fMaxWidth = maxWidth;
        fSeparateGroups = separateGroups;
        fGrip = new MJGrip(gripOrientation(orientation));
        fGrip.addMouseListener(new GripListener(this));
        add(fGrip);
    }

    private static int gripOrientation(int barOrientation)
    {
        return (barOrientation == SwingConstants.HORIZONTAL) ? SwingConstants.VERTICAL
                                                              : SwingConstants.HORIZONTAL;
    }

    void setOrientation(int orientation)
    {
        if (orientation != fOrientation)
        {
            fOrientation = orientation;
            fGrip.setOrientation(gripOrientation(orientation));
            rebuild();
        }
    }

    int getMaxWidth()
    {
        return fMaxWidth;
    }

    // Groups and clients

    void addGroup(DTGroup group)
    {
        if (fGroups.contains(group))
            return;
        fGroups.add(group);
        DTClientList documents = group.getDockedDocuments();
        documents.addListener(this);
        for (int i = 0; i < documents.size(); i++)
            addButton((DTClient) documents.get(i));
        rebuild();
    }

    void removeGroup(DTGroup group)
    {
        if (!fGroups.remove(group))
            return;
        DTClientList documents = group.getDockedDocuments();
        documents.removeListener(this);
        for (int i = 0; i < documents.size(); i++)
            removeButton((DTClient) documents.get(i));
        rebuild();
    }

    int getGroupCount()
    {
        return fGroups.size();
    }

    Iterator getGroupIterator()
    {
        return new ArrayList(fGroups).iterator();
    }

    /** The documents in bar order. */
    Iterator getClientIterator()
    {
        return getClients().iterator();
    }

    private List getClients()
    {
        List clients = new ArrayList();
        for (int i = 0; i < fGroups.size(); i++)
            clients.addAll(((DTGroup) fGroups.get(i)).getDockedDocuments());
        return clients;
    }

    boolean isEmpty()
    {
        return fButtons.isEmpty();
    }

    /** Shows the client's button pressed and every other one released. */
    void clientSelected(DTClient client)
    {
        DocumentButton button = (DocumentButton) fButtons.get(client);
        if (button == fSelectedButton)
            return;
        if (fSelectedButton != null)
            fSelectedButton.setSelected(false);
        fSelectedButton = button;
        if (button != null)
            button.setSelected(true);
    }

    private void addButton(DTClient client)
    {
        if (!fButtons.containsKey(client))
        {
            fButtons.put(client, new DocumentButton(this, client));
            client.addPropertyListener(this);
        }
    }

    private void removeButton(DTClient client)
    {
        DocumentButton button = (DocumentButton) fButtons.remove(client);
        if (button != null)
        {
            client.removePropertyListener(this);
            if (button == fSelectedButton)
                fSelectedButton = null;
        }
    }

    /** Puts the grip, the buttons and the group separators in bar order. */
    private void rebuild()
    {
        removeAll();
        add(fGrip);
        for (int i = 0; i < fGroups.size(); i++)
        {
            DTClientList documents = ((DTGroup) fGroups.get(i)).getDockedDocuments();
            if (documents.isEmpty())
                continue;
            if (fSeparateGroups && getComponentCount() > 1)
                add(new JSeparator(gripOrientation(fOrientation)));
            for (int j = 0; j < documents.size(); j++)
            {
                DocumentButton button = (DocumentButton) fButtons.get(documents.get(j));
                if (button != null)
                    add(button);
            }
        }
        revalidate();
        repaint();
    }

    // DTClientList.Listener

    public void clientAdded(DTClient client, int index)
    {
        addButton(client);
        rebuild();
    }

    public void clientRemoved(DTClient client, int index)
    {
        removeButton(client);
        rebuild();
    }

    public void clientMoved(DTClient client, int from, int to)
    {
        rebuild();
    }

    public void clientsReordered(DTClientList clientList)
    {
        rebuild();
    }

    // PropertyChangeListener: titles and icons of the clients

    public void propertyChange(PropertyChangeEvent e)
    {
        String name = e.getPropertyName();
        if (name == DTClientProperty.TITLE.toString()
            || name == DTClientProperty.SHORT_TITLE.toString()
            || name == DTClientProperty.SMALL_ICON.toString()
            || name == DTClientProperty.ICON.toString())
        {
            DocumentButton button = (DocumentButton) fButtons.get(e.getSource());
            if (button != null)
            {
                button.update();
                revalidate();
                repaint();
            }
        }
    }

    // Drag and drop

    void addDropTargetListener(DropTargetListener listener) throws TooManyListenersException
    {
        if (fDropTarget == null)
        {
            fDropTarget = new DropTarget();
            fDropTarget.setComponent(this);
        }
        fDropTarget.addDropTargetListener(listener);
    }

    void removeDropTargetListener(DropTargetListener listener)
    {
        if (fDropTarget != null)
            fDropTarget.removeDropTargetListener(listener);
    }

    /**
     * The background of a document button on a bar of the given background: a little lighter,
     * or a little darker where the bar is already nearly white.
     */
    static Color tweakBackground(Color background)
    {
        int r = background.getRed();
        int g = background.getGreen();
        int b = background.getBlue();
        int step = (r + g + b > 3 * 235) ? -16 : 16;
        return new Color(clamp(r + step), clamp(g + step), clamp(b + step));
    }

    private static int clamp(int value)
    {
        return Math.max(0, Math.min(255, value));
    }

    /**
     * One document on the bar: a button with the document's short title and small icon, on a
     * panel that shows the selected document lowered.
     */
    static class DocumentButton extends MJPanel
    {
        private final DTDocumentBar fBar;
        private final DTClient fClient;
        private final MJButton fButton;

        DocumentButton(DTDocumentBar bar, DTClient client)
        {
            super(new BorderLayout());
            fBar = bar;
            fClient = client;
            fButton = new TweakedBackgroundButton(this);
            fButton.setFocusable(false);
            fButton.setMargin(new Insets(1, 3, 1, 3));
            fButton.setHorizontalAlignment(SwingConstants.LEFT);
            fButton.addActionListener(new SelectListener(client));
            DocumentDragDetector dragDetector = new DocumentDragDetector(bar.fContainer, client);
            fButton.addMouseListener(dragDetector);
            fButton.addMouseMotionListener(dragDetector);
            add(fButton, BorderLayout.CENTER);
            setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
            update();
        }

        void update()
        {
            fButton.setText(fClient.getShortTitle());
            fButton.setIcon(fClient.getSmallIcon());
            fButton.setToolTipText(fClient.getTitle());
        }

        void setSelected(boolean selected)
        {
            setBorder(selected ? BorderFactory.createLoweredBevelBorder()
                               : BorderFactory.createEmptyBorder(1, 1, 1, 1));
            // The selected document stands out light; the others take the bar's background.
            setBackground(selected ? UIManager.getColor("controlLtHighlight") : null);
            repaint();
        }

        /** At most the bar's maximum width. */
        public Dimension getPreferredSize()
        {
            Dimension size = super.getPreferredSize();
            if (fBar.fMaxWidth > 0 && size.width > fBar.fMaxWidth)
                size.width = fBar.fMaxWidth;
            return size;
        }
    }

    /** Selects the document whose button is pressed. */
    static class SelectListener implements ActionListener
    {
        private final DTClient fClient;

        SelectListener(DTClient client)
        {
            fClient = client;
        }

        public void actionPerformed(ActionEvent e)
        {
            fClient.setSelected(true);
        }
    }

    /** Dragging a document button drags its document. */
    static class DocumentDragDetector extends DTDragDetector
    {
        private final DTDocumentContainer fContainer;
        private final DTClient fClient;

        DocumentDragDetector(DTDocumentContainer container, DTClient client)
        {
            fContainer = container;
            fClient = client;
        }

        protected Object getLoad(MouseEvent evt)
        {
            return fClient;
        }

        protected void startDrag(MouseEvent evt)
        {
            fContainer.startClientDrag(fClient, (Component) evt.getSource());
        }
    }

    /** Pressing the grip starts dragging the bar to another side. */
    static class GripListener extends MouseAdapter
    {
        private final DTDocumentBar fBar;

        GripListener(DTDocumentBar bar)
        {
            fBar = bar;
        }

        public void mousePressed(MouseEvent e)
        {
            if (!e.isPopupTrigger() && !MJUtilities.isPopupPrecursor(e))
                fBar.fContainer.startBarDrag((Component) e.getSource());
        }
    }

    /**
     * Lays the bar out in rows from the left (horizontal bar, wrapping onto new rows when the bar
     * is too narrow) or in one column from the top, as wide as the widest button (vertical bar).
     */
    static class BarLayout implements LayoutManager
    {
        private static final int GAP = 2;

        public void addLayoutComponent(String name, Component comp)
        {
        }

        public void removeLayoutComponent(Component comp)
        {
        }

        public Dimension preferredLayoutSize(Container parent)
        {
            return layout(parent, false);
        }

        public Dimension minimumLayoutSize(Container parent)
        {
            return layout(parent, false);
        }

        public void layoutContainer(Container parent)
        {
            layout(parent, true);
        }

        private static Dimension layout(Container parent, boolean place)
        {
            DTDocumentBar bar = (DTDocumentBar) parent;
            Insets insets = parent.getInsets();
            int count = parent.getComponentCount();
            if (bar.fOrientation == SwingConstants.HORIZONTAL)
            {
                int available = parent.getWidth() - insets.left - insets.right;
                int x = 0, y = 0, rowHeight = 0, width = 0;
                for (int i = 0; i < count; i++)
                {
                    Component c = parent.getComponent(i);
                    Dimension size = c.getPreferredSize();
                    if (x > 0 && available > 0 && x + size.width > available)
                    {
                        y += rowHeight + GAP;
                        x = 0;
                        rowHeight = 0;
                    }
                    if (place)
                        c.setBounds(insets.left + x, insets.top + y, size.width, size.height);
                    x += size.width + GAP;
                    width = Math.max(width, x);
                    rowHeight = Math.max(rowHeight, size.height);
                }
                // A grip or separator spans the full height of its row.
                if (place)
                    stretchToRows(parent);
                return new Dimension(width + insets.left + insets.right,
                                     y + rowHeight + insets.top + insets.bottom);
            }
            else
            {
                int width = 0, height = 0;
                for (int i = 0; i < count; i++)
                {
                    Dimension size = parent.getComponent(i).getPreferredSize();
                    width = Math.max(width, size.width);
                }
                if (bar.fMaxWidth > 0)
                    width = Math.min(width, bar.fMaxWidth);
                int columnWidth = place ? parent.getWidth() - insets.left - insets.right : width;
                for (int i = 0; i < count; i++)
                {
                    Component c = parent.getComponent(i);
                    Dimension size = c.getPreferredSize();
                    if (place)
                        c.setBounds(insets.left, insets.top + height, columnWidth, size.height);
                    height += size.height + GAP;
                }
                return new Dimension(width + insets.left + insets.right,
                                     height + insets.top + insets.bottom);
            }
        }

        /** Gives grips and separators the height of the tallest component in their row. */
        private static void stretchToRows(Container parent)
        {
            for (int i = 0; i < parent.getComponentCount(); i++)
            {
                Component c = parent.getComponent(i);
                if (c instanceof DocumentButton)
                    continue;
                int height = 0;
                for (int j = 0; j < parent.getComponentCount(); j++)
                {
                    Component other = parent.getComponent(j);
                    if (other.getY() == c.getY())
                        height = Math.max(height, other.getHeight());
                }
                c.setSize(c.getWidth(), height);
            }
        }
    }
}
