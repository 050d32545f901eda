/*
 * Base for editors of one bean property that serve as both the cell renderer and the cell editor
 * of a tree-table row, and share one panel holding a subclass-supplied editor and an optional
 * dialog button. The committed value lives in fValue, and subclasses mirror it in their widget
 * through the displayed-value methods. When editing stops, registered CellEditorListeners are
 * told, and a listener is expected to call applyChanges, which writes the displayed value to the
 * beans. Incoming bean changes reach propertyChange, either through a reflectively found
 * addPropertyChangeListener or, failing that, through a UDD PropertyPostSet listener. setTable and
 * setTree must precede setTreePath, because a set path makes setValue and propertyChange use the
 * table model and the tree.
 */
package com.mathworks.page.propertyexplorer;

import com.mathworks.jmi.bean.UDDListener;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.util.QueueEvent;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditorSupport;
import java.beans.VetoableChangeListener;
import java.lang.reflect.Method;
import java.util.EventObject;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

public abstract class PropertyComponent
    extends PropertyEditorSupport
    implements TableCellRenderer, TableCellEditor, PropertyChangeListener,
	       VetoableChangeListener
{
    /**
     * Grown by ensureCapacity; only the first fNCellListeners slots hold live listeners.
     */
    protected transient CellEditorListener[]    fCellListeners = new CellEditorListener[0];
    protected int                               fNCellListeners;
    private PropertyDescriptor                  fProperty = null;
    /**
     * Last committed value; applyChanges and propertyEditStopped compare it with the displayed
     * value to detect an edit.
     */
    private Object                              fValue = null;
    protected AbstractTableModel                fTableModel = null;
    protected JTable                            fTable = null;
    protected JTree                             fTree = null;
    protected TreePath                          fPath = null;
    protected JPanel                            fPanel = new JPanel();
    protected JButton                           fbtnDialog = null;
    protected JComponent                        fEditor = null;
    /**
     * True places the dialog button before the editor in the panel row, false after it.
     */
    protected boolean                           fLeftOfEditor = true;
    /**
     * Two-way map between display strings and values, used by stringToValue and valueToString.
     */
    protected ValueStringVector			fValueString = new ValueStringVector();

    /**
     * utility classes
     */
    protected FocusAdapter focus = new FocusAdapter(){
	// Losing focus, pressing Enter, a mouse click and an action event all end the edit in the same
	// way.
	public void focusLost(FocusEvent e){
	    propertyEditStopped();
	}
    };
    protected KeyAdapter enterKey = new KeyAdapter(){
	public void keyPressed(KeyEvent e){
	    if(e.getKeyCode() == KeyEvent.VK_ENTER)
		propertyEditStopped();
	}
    };
    protected MouseAdapter mouse = new MouseAdapter(){
	public void mouseClicked(MouseEvent e){
	    propertyEditStopped();
	}
    };
    protected ActionListener action = new ActionListener(){
	public void actionPerformed(ActionEvent e){
	    propertyEditStopped();
	}
    };
    /**
     * basic methods
     */
    protected void initialize(Object oObject, String strProperty,
                              Object cWrapper) {
        // Looks up the descriptor by property name on the object, then takes the descriptor path.
        initialize(BeanManager.getProperty(oObject, strProperty), cWrapper);
    }

    public void initialize(PropertyDescriptor property, Object cWrapper,
                           String strValueString) {
	// The string mapping is registered before initialize, so setDisplayedValue can already
	// translate the value.
	fValueString.putValueString(strValueString, cWrapper);
	initialize(property, cWrapper);
    }

    public void initialize(PropertyDescriptor property, Object cWrapper) {
	fProperty = property;
	// setValue runs first so the subclass has the value (and its editor) in place before the
	// read-only check.
	setValue(cWrapper);
	// force reset of editor to readonly when property is readonly
	if (fEditor != null && property != null && property.getWriteMethod() == null) {
	    // A property without a write method gets a disabled editor.
	    fEditor.setEnabled(false);
	}
	// Runs the subclass hook that attaches the edit-stopped adapters.
	initialize();
    }

    protected void initialize(){
	addEditStoppedSupport();
    }

    public void setValueStrings(String[] strStrings, Object[] cStrings) {
        // cStrings must be at least as long as strStrings; pairs are matched by index.
        for (int i = 0; i < strStrings.length; i++) {
            putValueString(strStrings[i], cStrings[i]);
	}
    }

    public void putValueString(String strString, Object cString) {
	fValueString.putValueString(strString, cString);
    }

    public Object stringToValue(String strValue) {
	return fValueString.stringToValue(strValue);
    }

    public String valueToString(Object cValue) {
	return fValueString.valueToString(cValue);
    }

    public void setTreePath(TreePath path) {
	fPath = path;
    }

    public void setTable(JTable testTable) {
	fTable = testTable;
	// The table's model must be an AbstractTableModel, or this cast throws ClassCastException.
	fTableModel = (AbstractTableModel) fTable.getModel();
    }

    public void setTree(JTree tree) {
	fTree = tree;
    }

    public TreePath getTreePath() {
	return fPath;
    }

    protected boolean isCellInTable() {
	// A set tree path marks this as a table cell, so setValue and propertyChange then dereference
	// fTableModel and fTree.
	return fPath != null;
    }

    public String getPropertyName() {
	String name = null;
	if (fProperty != null)
	    name = fProperty.getName();
	return name;
    }

    public abstract Object getDisplayedValue();

    public abstract void setDisplayedValue(Object object);

    public void setValue(Object object) {
	fValue = object;
    	if (isCellInTable()) {
	    // Column 0 of the row the tree shows for fPath gets the value before the editor is
	    // updated.
	    fTableModel.setValueAt(object, fTree.getRowForPath(fPath), 0);
	}
	setDisplayedValue(object);
	if (fTable != null) {
	    fTable.repaint();
	}
    }

    public Object getValue() {
	return fValue;
    }

    public JButton getDialogButton() {
        return fbtnDialog;
    }

    public Component getCustomEditor() {
        return fEditor;
    }

    public void setCustomEditor(JComponent editor) {
        setCustomEditor(editor, null, fLeftOfEditor);
    }

    /**
     * Keeps the current placement of the button.
     */
    public void setCustofEditor(JComponent editor, JButton dialog) {
        setCustomEditor(editor, dialog, fLeftOfEditor);
    }

    public void setCustomEditor(JComponent editor, JButton dialog, boolean isLeft) {
	fEditor = editor;
	fbtnDialog = dialog;
	fLeftOfEditor = isLeft;
	if (fbtnDialog != null) {
	    // The dialog button is fixed at a 20 by 20 preferred size.
	    fbtnDialog.setPreferredSize(new Dimension(20, 20));
	}
	initComponentPanel();
    }

    public JPanel getComponentPanel() {
        return fPanel;
    }

    /**
     * Lays out the editor and the optional dialog button in one row
     * of a GridBagLayout.
     */
    public void initComponentPanel(){
	GridBagConstraints gds = new GridBagConstraints();
	// Clearing first lets repeated calls rebuild the row instead of appending to it.
	fPanel.removeAll();
	fPanel.setLayout(new GridBagLayout());
	if (fLeftOfEditor)
	    addDialogButton(gds);
	// The editor takes all extra width (weightx 1). When the button came first, weighty 1 from
	// addDialogButton carries over to the editor.
	gds.anchor = gds.WEST;
	gds.fill = gds.HORIZONTAL;
	// RELATIVE places each component after the previous one, so add order sets the left-right
	// order.
	gds.gridx = GridBagConstraints.RELATIVE;
	gds.weightx = 1;
	fPanel.add(fEditor, gds);
	if (!fLeftOfEditor)
	    addDialogButton(gds);
    }

    protected void addDialogButton(GridBagConstraints gds) {
	if (fbtnDialog != null) {
	    // The button gets no extra width but fills the row height.
	    gds.weightx = 0;
	    gds.weighty = 1;
	    gds.fill = gds.BOTH;
	    fPanel.add(fbtnDialog, gds);
	}
    }

    protected void propertyEditCanceled() {
    }

    protected void propertyEditStopped() {
	Object oldValue = getValue();
	Object newValue = getDisplayedValue();
	// Because the second clause holds whenever the references differ, an event fires unless both
	// are the same object or both are null; for example old "a" and a distinct but equal new "a"
	// still fire.
	if (oldValue != null && !oldValue.equals(newValue) ||
            oldValue != newValue) {
	    ChangeEvent e = new ChangeEvent(this);
	    // Listeners are notified newest first.
	    for (int i = fNCellListeners - 1; i >= 0; i--) {
		fCellListeners[i].editingStopped(e);
            }
        }
    }

    /**
     * TableCellEditor methods
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
						 int row, int column) {
	// The value goes into the table, and the same shared panel used for rendering is returned.
	table.setValueAt(value, row, column);
	return fPanel;
    }

    public void removeCellEditorListener(CellEditorListener listener) {
	int index = fNCellListeners - 1;
	// The search runs from the newest entry, so with duplicates only the latest registration is
	// removed.
	while (index >= 0 && !listener.equals(fCellListeners[index])) {
            index--;
        }
	if (index >= 0) {
	    if (index < fNCellListeners - 1) {
		// Later entries shift down one slot to close the gap.
		System.arraycopy(fCellListeners, index + 1, fCellListeners, index,
				 fNCellListeners - index - 1);
            }
	    fNCellListeners--;
        }
    }

    public void addCellEditorListener(CellEditorListener listener) {
	ensureCapacity(fNCellListeners + 1);
	fCellListeners[fNCellListeners++] = listener;
    }

    protected void ensureCapacity(int i){
	if(i >= fCellListeners.length){
	    // Growth to 1 + i + i/2: with an empty array and i = 1 the new length is 2; with i = 3 it
	    // is 5.
	    CellEditorListener newListeners[] = new CellEditorListener[1 + i + i / 2];
	    System.arraycopy(fCellListeners, 0, newListeners, 0, fNCellListeners);
	    fCellListeners = newListeners;
	}
    }

    public void cancelCellEditing() {
	propertyEditCanceled();
    }

    /**
     * Commits any pending edit and always accepts the stop.
     */
    public boolean stopCellEditing() {
	propertyEditStopped();
	return true;
    }

    public boolean shouldSelectCell(EventObject event) {
	return true;
    }

    public boolean isCellEditable(EventObject event) {
	return true;
    }

    public Object getCellEditorValue() {
	return getValue();
    }

    /**
     * TableCellRenderer methods
     */
    public Component getTableCellRendererComponent(JTable table,
						   Object value,
						   boolean isSelected,
						   boolean hasFocus,
						   int row,
						   int column) {
	// Rendering writes the value into the table only when it is not already the table's value.
	if (value != table.getValueAt(row, column)) {
	    // Writes only when the reference differs from the table's current value.
	    table.setValueAt(value, row,column);
	}
	fPanel.setBackground(Inspector.sTableColor);
	if (fEditor != null) {
	    fEditor.setBackground(Inspector.sTableColor);
        }
	return fPanel;
    }

    /**
     * Accepts every proposed change. It never throws PropertyVetoException, so no
     * change is vetoed.
     */
    public void vetoableChange(PropertyChangeEvent evt) {
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (evt != null) {
            // Records the new value, then asks the model to repaint column 0 of this component's
            // row.
            setValue(evt.getNewValue());
            if (fTableModel != null) {
                fTableModel.fireTableCellUpdated(fTree.getRowForPath(fPath), 0);
            }
        }
    }

    public void applyChanges(Object[] cAllObjects) {
	Object cOldValue = getValue();
	Object cNewValue = getDisplayedValue();
	if (cOldValue != null && !cOldValue.equals(cNewValue) ||
            cOldValue != cNewValue) {
	    for (int i = 0; i < cAllObjects.length; i++) {
                // The same value is written to every inspected object before it becomes the
                // committed value.
                BeanManager.setPropertyValue(cAllObjects[i], fProperty, cNewValue);
            }
	    setValue(cNewValue);
        }
    }

    public void addPropertyComponentListeners(Object[] oListenables){
	for(int i = 0; i < oListenables.length; i++){
	    // Each object gets a change listener keyed by this component's property name and a
	    // vetoable-change listener.
	    addPropertyChangeListener(getPropertyName(), oListenables[i]);
	    addVetoableChangeListener(oListenables[i]);
	}
    }

    public void addPropertyChangeListener(String strEventType, Object oListenable){
	Class parameterTypes[] = new Class[2];
	Class cClz = null;
	Object cContent[] = null;
	Method addMethod = null;
	parameterTypes[0] = (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
	parameterTypes[1] = (propertyChangeListenerClass != null ? propertyChangeListenerClass
                             : (propertyChangeListenerClass = classForName("java.beans.PropertyChangeListener")));
	// The named two-argument form is tried first; the single-argument form is the fallback.
	addMethod = BeanManager.getMethod(oListenable, "addPropertyChangeListener", parameterTypes);
	if(addMethod != null){
	    cContent = new Object[2];
	    cContent[0] = strEventType;
	    cContent[1] = this;
	}else{
	    Class removeParams[] = new Class[1];
	    removeParams[0] = (propertyChangeListenerClass != null ? propertyChangeListenerClass
                               : (propertyChangeListenerClass = classForName("java.beans.PropertyChangeListener")));
	    addMethod = BeanManager.getMethod(oListenable, "addPropertyChangeListener", removeParams);
	    cContent = new Object[1];
	    cContent[0] = this;
	}
	// cContent is set on both branches, so only a missing method leads to the UDD route.
	if(addMethod != null && cContent != null){
	    try{
		addMethod.invoke(oListenable, cContent);
	    }catch(Exception e){
                // Reflection failures are printed and not propagated.
                e.printStackTrace();
	    }
	}else{
	    // With no addPropertyChangeListener method, the object must be a UDDObject; a listener for
	    // PostSet of the property named strEventType is attached instead.
	    UDDObject javaBean = (UDDObject) oListenable;
	    UDDObject fldProperty = null;
	    fldProperty = javaBean.findProperty(strEventType);
	    UDDPropertyChangeListener listener =
		new UDDPropertyChangeListener(this, javaBean, fldProperty);
	    listener.setPropertyComponent(this);
	}
    }


    public void addVetoableChangeListener(Object oListenable){
	Class parameterTypes[] = new Class[2];
	Object cContent[] = null;
	Method addMethod = null;
	parameterTypes[0] = (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
	parameterTypes[1] = (vetoableChangeListenerClass != null ?
                             vetoableChangeListenerClass :
                             (vetoableChangeListenerClass = classForName("java.beans.VetoableChangeListener")));
	cContent = new Object[2];
	cContent[0] = getPropertyName();
	cContent[1] = this;
	// Only the named two-argument form is tried; if it is absent, nothing is registered.
	addMethod = BeanManager.getMethod(oListenable, "addVetoableChangeListener", parameterTypes);
	if(addMethod != null && cContent != null){
	    try{
		addMethod.invoke(oListenable, cContent);
	    }catch(Exception e){
                e.printStackTrace();
	    }
	}
    }

    /**
     * Subclasses attach the focus, key, mouse or action adapters to their editor here.
     */
    public abstract void addEditStoppedSupport();

    /**
     * Bridges UDD PropertyPostSet notifications to a PropertyComponent.
     */
    public static class UDDPropertyChangeListener extends UDDListener {
        PropertyComponent fpc;
	Object fbean;
	Object fVal;
        private final PropertyComponent owner;

	public UDDPropertyChangeListener(PropertyComponent owner, UDDObject bean, UDDObject property){
	    super(bean, property, "PropertyPostSet");
            this.owner = owner;
	    fpc = null;
	    fbean = null;
	    fVal = null;
	    fbean = bean;
	}

	public void setPropertyComponent(PropertyComponent pc){
	    fpc = pc;
	}

	public void execute(UDDObject target, UDDObject property){
	    // The value is read at notification time through the owner's descriptor; a later
	    // notification before dispatch overwrites fVal, so dispatch sets the latest value.
	    fVal = BeanManager.getPropertyValue(fbean, owner.fProperty);

	    QueueEvent.postQueueEvent(new QueueEvent(){
		    public void dispatch(){
			// fpc is the component set through setPropertyComponent right after construction.
			fpc.setValue(fVal);
		    }
		});

	}
    }

    /**
     * Class objects filled lazily on first use and then reused.
     */
    static Class stringClass;
    static Class propertyChangeListenerClass;
    static Class vetoableChangeListenerClass;

    static Class classForName(String s) {
	try {
	    return Class.forName(s);
	} catch (ClassNotFoundException e) {
	    // The checked lookup failure becomes an unchecked error.
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
