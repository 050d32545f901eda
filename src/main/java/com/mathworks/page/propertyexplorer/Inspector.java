/*
 * A Swing panel that shows the properties of one or more beans as a tree of property nodes beside
 * a one-column table of values, both inside a single scroll pane. Tree rows and table rows are
 * matched by index. Expanding a node inserts one table row per visible child directly after the
 * node's row, and collapsing removes the rows of its whole expanded subtree. Row 0 of the table is
 * a blank row that pairs with the visible tree root. When several beans are shown together, a row
 * keeps its value or editor only if all beans agree. An edit is written back to the beans of the
 * edited row's node, or to the top-level beans.
 */
package com.mathworks.page.propertyexplorer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.beans.PropertyDescriptor;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.Scrollable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class Inspector extends JPanel implements CellEditorListener,
    TreeExpansionListener, TableCellRenderer {

    private InspectorTableModel fTableModel = null;
    private InspectorTable fTable = null;
    private JTree fTree = null;
    private InspectorTreeNode fRoot = null; // Java tree root
    private JScrollPane fScroll = null;
    private JPanel fPanel = null;
    /**
     * The beans being inspected. Tree nodes that have no bean array of their own read and edit
     * these.
     */
    protected Object[] fBeans = null;

    public static final Color sTreeColor = new Color(230, 230, 230);
    public static final Color sTableColor = new Color(245, 245, 245);

    public static final int ROW_HEIGHT = 16;

    static {
        // Runs once when the class loads, so editors are registered before any Inspector reads
        // properties.
        BeanManager.registerEditors();
    }

    /**
     * Creates a new inspector.
     *
     */
    public Inspector() {
        super();

        fTableModel = new InspectorTableModel();
        fTable = new InspectorTable(fTableModel);
        // Tree stuff
        fRoot = new InspectorTreeNode();
        fTree = new JTree(fRoot, false);

        // The icons are removed and every background is set to the tree color, so tree rows look
        // like plain labels. The tree and table share ROW_HEIGHT so their rows line up.
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        renderer.setOpenIcon(null);
        renderer.setClosedIcon(null);
        renderer.setLeafIcon(null);
        renderer.setBackgroundNonSelectionColor(sTreeColor);
        renderer.setBackgroundSelectionColor(sTreeColor);
        renderer.setBorderSelectionColor(sTreeColor);
        renderer.setForeground(Color.black);
        fTree.setName("InspectorTree");
        fTree.setBackground(sTreeColor);
        fTree.setEditable(false);
        fTree.setRowHeight(ROW_HEIGHT);
        fTree.setCellRenderer(renderer);
        // Table stuff
        fTable.setName("InspectorTable");
        // Column 0 is drawn by this class unless InspectorTable finds a property component for
        // that row.
        fTable.getColumnModel().getColumn(0).setCellRenderer(this);
        fTable.setRowHeight(ROW_HEIGHT);

        // Row 0 of both the model and the component array belongs to the tree root and holds no
        // value and no editor. This makes each later table row index equal to its tree row index.
        fTableModel.addBlankRow();
        fTable.addPropertyComponent(null);

        // The tree and table share one GridBag row with weights 0.3 and 0.7, so extra width splits
        // about 30/70 between them.
        fPanel = new ScrollablePanel(this, fTable);
        fPanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.BOTH;
        c.gridy = 1;
        c.gridx = 1;
        c.weightx = 0.3d;
        c.weighty = 1.0d;
        fPanel.add(fTree, c);

        c.gridx = 2;
        c.weightx = 0.7d;
        fPanel.add(fTable, c);
        fScroll = new JScrollPane(fPanel);
        setLayout(new GridLayout(1, 1));

        setBorder(BorderFactory.createEmptyBorder());
        add(fScroll);
    }

    /**
     * @param beans
     */
    public void addInspectObject(Object[] beans) {

        // A full rebuild happens when there were no beans before, when the new array is null, or
        // when BeanManager.isSameClass(beans) is false. Otherwise only fBeans is swapped and the
        // existing rows stay.
        if ((fBeans == null) || (beans == null) ||
            (!(BeanManager.isSameClass(beans)))) {
            if (fRoot.getChildCount() > 0) {
                // Removes rows 1 through the last visible descendant and keeps the blank root row.
                // For example, a root with 5 children, one of them expanded with 2 children, gives
                // countRows 7, so removeRows(1, 8) removes rows 1–7.
                fTable.removeRows(1, countRows(fRoot) + 1);
                fRoot.removeChildren();
                ((DefaultTreeModel)(fTree.getModel())).nodeStructureChanged(fRoot);
            }
            fBeans = beans;
            // Rebuilds the root's children from the new beans. When beans is null, expandNode adds
            // nothing.
            expandNode(new TreePath(fRoot), fRoot);
        } else {
            fBeans = beans;
        }
    }

    /**
     * Inserts a child node and a table row for each entry under this node. The rows start just
     * below the node's own row, which is row 1 for the root. Reading starts from the node's own
     * fBeans, or from the inspector's fBeans when the node has none. Properties are listed from
     * the first bean only, and initRow then compares each property across all the beans. Listeners
     * are attached only to the newly inserted rows, and the tree model is then told that this
     * node's children changed.
     */
    public void expandNode(TreePath path, InspectorTreeNode node) {
        int row = fTree.getRowForPath(path) + 1;
        PropertyDescriptor[] properties = null;
        Object[] beans = node.fBeans;
        Object bean;

        if (beans == null) {
            beans = fBeans;
        }

        int offset = row;

        if (beans != null) {
            bean = beans[0];

            // There are three cases. A node with indexed children gets one child per array
            // element. An indexed child shows the properties of its own element. Any other node
            // shows the properties of its fProp value, or of the first bean itself when fProp is
            // null.
            if ((node.fIsIndexed) || (node.fIndexedChildren)) {
                if (node.fIndexedChildren) {
                    if (node.fProp != null) {
                        Object[] array = (Object[])(BeanManager.getPropertyValue(bean,
                                    node.fProp));

                        // An empty array adds no rows.
                        if (array.length > 0) {
                            fTable.addRows(row, array.length);
                            node.addChildren(array.length);

                            // Each array element gets a blank model row and no property component.
                            // addRows has already opened the component slots, while the model
                            // inserts one value per call, so both end with the same count.
                            for (int i = 0; i < array.length; i++) {
                                node.setChild(i, array);
                                fTable.addPropertyComponent(null, row + i);
                                fTableModel.addRow(null, null, null, row + i);
                            }
                        }
                    }
                } else { // indexed child
                    bean = node.fIndexedBeans[node.fIndex];

                    if (bean != null) {
                        properties = BeanManager.getProperties(bean);
                    }

                    beans = new Object[1];
                    beans[0] = bean;
                }
            } else {
                if (node.fProp != null) {
                    bean = BeanManager.getPropertyValue(bean, node.fProp);
                    beans = new Object[1];
                    beans[0] = bean;
                }

                if (bean != null) {
                    properties = BeanManager.getProperties(bean);
                }
            }

            if (properties != null) {
                int startRow = offset;
                int rowCount = 0;

                // Hidden properties are excluded from the count, because the component slots must
                // be opened before initRow fills them.
                for (int i = 0; i < properties.length; i++) {
                    if (properties[i].isHidden() == false) {
                        rowCount++;
                    }
                }

                int stopRow = offset + rowCount;
                node.addChildren(rowCount);
                fTable.addRows(offset, rowCount);

                // initRow runs for every property, but row and the child index (row - offset)
                // advance only for properties that are not hidden. For example, with properties A,
                // hidden B and C at offset 5, A goes to row 5 as child 0 and C goes to row 6 as
                // child 1.
                for (int i = 0; i < properties.length; i++) {
                    initRow(i, properties[i].getName(),
                        BeanManager.getPropertyValue(bean, properties[i]),
                        BeanManager.getPropertyComponent(properties[i]),
                        (row - offset), row, node, path, beans);

                    if (properties[i].isHidden() == false) {
                        row++;
                    }
                }

                // The ranges are half-open, [startRow, stopRow), so only the rows just inserted
                // get listeners.
                fTable.addPropertyComponentListeners(beans, startRow, stopRow);
                fTable.addCellEditorListener(this, startRow, stopRow);
            }

            DefaultTreeModel model = (DefaultTreeModel)(fTree.getModel());
            model.nodeStructureChanged(node);
        }
    }

    /**
     * Merges one property across all the beans. The value is kept only if every bean's value
     * equals the first bean's value. The component is kept only if every bean's component has the
     * same class. The row is added unless the property is hidden on every bean. For example, two
     * beans whose colors are red and blue give a null value, shown as a blank cell, but keep a
     * shared color editor.
     */
    private void initRow(int i, String name, Object value,
        PropertyComponent comp, int j, int row, InspectorTreeNode node,
        TreePath path, Object[] beans) {
        PropertyDescriptor prop = null;
        PropertyComponent firstComp = null;
        Object firstObj = null;
        Class klass = comp.getClass();
        int k = 0;
        boolean sameValue = true;
        boolean sameComp = true;
        boolean hidden = true;

        while (k < beans.length) {
            Object bean = beans[k++];
            prop = BeanManager.getProperty(bean, name);

            Object newObj = BeanManager.getPropertyValue(bean, prop);

            if ((value != null) && (!(value.equals(newObj)))) {
                sameValue = false;
            }

            PropertyComponent newComp = BeanManager.getPropertyComponent(prop);
            Class newClass = null;

            if (newComp != null) {
                newClass = newComp.getClass();
            }

            if (!(klass.equals(newClass))) {
                sameComp = false;
            }

            // hidden starts true and is ANDed across the beans, so one bean where the property is
            // visible is enough to show the row.
            hidden = (hidden && prop.isHidden());
        }

        if (!(sameValue)) {
            value = null;
        }

        if (!(sameComp)) {
            comp = null;
        }

        if (!(hidden)) {
            fTableModel.addRow(name, value, comp, row);
            fTable.addPropertyComponent(comp, row);

            boolean isObject = false;
            // prop here is the descriptor from the last bean in the loop. A type of UDDObject
            // makes the node an object node. A UDDObject array, named in the JVM's "[L...;" array
            // form, also sets fIndexedChildren, which sends the node to the first branch of
            // expandNode.
            String type = prop.getPropertyType().getName();

            if (type.equals("com.mathworks.jmi.bean.UDDObject")) {
                isObject = true;
            }

            boolean isIndexed = false;

            if (type.equals("[Lcom.mathworks.jmi.bean.UDDObject;")) {
                isObject = true;
                isIndexed = true;
            }

            InspectorTreeNode newNode = node.setChild(j, prop, isObject, beans);
            newNode.fIndexedChildren = isIndexed;

            // Binds the component to this property, to the shared table and tree, and to the path
            // of the new child node. editingStopped later uses that path to find which beans to
            // update.
            if (comp != null) {
                ((JComponent)(comp.getCustomEditor())).setBorder(BorderFactory.createEmptyBorder());
                comp.initialize(prop, value);
                comp.setTable(fTable);
                comp.setTree(fTree);
                comp.setTreePath(path.pathByAddingChild(newNode));
            }
        }
    }

    /**
     * Finds the end of the expanded subtree by counting the rows of all expanded descendants. Example: a node at row 3
     * with 4 children, whose last child is expanded with 2 children, gives 3+4+2 = 9, so rows 4 to
     * 9 are removed.
     */
    public void collapseNode(TreePath path, InspectorTreeNode node) {
        int row0 = fTree.getRowForPath(path);
        int row = row0;

        row += countRows(node);
        // The end index passed to removeRows is exclusive, hence the + 1. The node's own row
        // stays.
        fTable.removeRows(row0 + 1, row + 1);
        // This must come after countRows, because countRows walks these children.
        node.removeChildren();
    }

    /**
     * Counts the rows below a node: its direct children, plus the rows of every child whose own
     * isExpanded() flag is set, counted recursively.
     */
    private int countRows(InspectorTreeNode node) {
        int count = node.getChildCount();

        for (int i = 0; i < node.getChildCount(); i++) {
            InspectorTreeNode child = (InspectorTreeNode)node.getChildAt(i);

            if ((child != null) && (child.isExpanded())) {
                count += countRows(child);
            }
        }

        return count;
    }

    public Object[] getInspectObject() {
        return fBeans;
    }

    /**
     * A canceled edit leaves the beans unchanged.
     */
    public void editingCanceled(ChangeEvent e) {
    }

    /**
     * The component's tree path ends at the edited row's node. The change goes to that node's
     * beans, or to the top-level beans when the node has none.
     */
    public void editingStopped(ChangeEvent e) {

        if (e.getSource() instanceof PropertyComponent) {
            PropertyComponent comp = (PropertyComponent)e.getSource();
            InspectorTreeNode node = (InspectorTreeNode)comp.getTreePath()
                                         .getLastPathComponent();

            if (node.fBeans == null) {
                comp.applyChanges(fBeans);
            } else {
                comp.applyChanges(node.fBeans);
            }
        }
    }

    /**
     * Call this after addInspectObject, because it attaches listeners only to the rows that exist
     * at that moment and then starts tracking tree expansion. Rows added later get their listeners
     * inside expandNode.
     */
    public void addPropertyComponentListeners() {
        fTable.addPropertyComponentListeners(fBeans);
        fTable.addCellEditorListener(this);
        fTree.addTreeExpansionListener(this);
    }

    // TreeExpansionListener

    public void treeCollapsed(TreeExpansionEvent e) {
        TreePath path = e.getPath();
        InspectorTreeNode node = (InspectorTreeNode)path.getLastPathComponent();
        // Collapsing removes the table rows of the node's expanded subtree.
        collapseNode(path, node);
    }

    public void treeExpanded(TreeExpansionEvent e) {
        TreePath path = e.getPath();
        InspectorTreeNode node = (InspectorTreeNode)path.getLastPathComponent();
        // Expanding inserts table rows for the node's children.
        expandNode(path, node);
    }

    /**
     * Renders the value as a plain, borderless label with the table color.
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {
        JLabel label = new JLabel();

        // A null value renders as an empty label.
        if (value != null) {
            label.setText(value.toString());
        }

        label.setBorder(BorderFactory.createEmptyBorder());
        label.setOpaque(true);
        label.setBackground(sTableColor);

        return label;
    }

    /**
     * The panel inside the scroll pane that holds the tree and the table. It stretches to the
     * viewport's width but not its height, so the pane scrolls only vertically. It uses the
     * table's scroll increments, so scrolling moves in table-row steps.
     */
    public static class ScrollablePanel extends JPanel implements Scrollable {
        JTable fTable;
        private final Inspector inspector;

        public ScrollablePanel(Inspector inspector, JTable table) {
            this.inspector = inspector;
            fTable = table;
        }

        public Dimension getPreferredScrollableViewportSize() {
            return getPreferredSize();
        }

        public int getScrollableBlockIncrement(Rectangle visibleRect,
            int orientation, int direction) {
            return fTable.getScrollableBlockIncrement(visibleRect, orientation,
                direction);
        }

        public boolean getScrollableTracksViewportHeight() {
            return false;
        }

        public boolean getScrollableTracksViewportWidth() {
            return true;
        }

        public int getScrollableUnitIncrement(Rectangle visibleRect,
            int orientation, int direction) {
            return fTable.getScrollableUnitIncrement(visibleRect, orientation,
                direction);
        }
    }
}
