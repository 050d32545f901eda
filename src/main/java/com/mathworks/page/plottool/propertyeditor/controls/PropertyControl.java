/*
 * Base Swing panel for editing one bean property, used as both table cell renderer and editor and
 * as a property and vetoable change listener. Callers run initialize with one bean or several. It
 * reads the descriptor and values through BeanManager, pushes them into setValue on the event
 * dispatch thread, disables the editor when the property has no setter, then calls the
 * initialize() hook that attaches the edit-stopped listeners. When editing ends,
 * propertyEditStopped compares the stored value with getDisplayedValue and notifies the registered
 * CellEditorListeners, and applyChanges writes the displayed value back to the beans inside a
 * Matlab.whenMatlabReady callback. While a tree path is set, setValue writes into fTableModel at
 * fTree's row, so setTable and setTree must be called before setTreePath.
 */
package com.mathworks.page.plottool.propertyeditor.controls;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.bean.UDDListener;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.page.plottool.ErrorHandler;
import com.mathworks.page.plottool.propertyeditor.BeanManager;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;
import com.mathworks.page.plottool.propertyeditor.panels.PropertyPanel;
import com.mathworks.util.QueueEvent;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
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
import java.beans.VetoableChangeListener;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Each subclass supplies getName, setName, getDisplayedValue, setDisplayedValue and
 * addEditStoppedSupport; the panel itself is what the renderer and editor methods return for a
 * cell.
 */
public abstract class PropertyControl extends MJPanel implements TableCellRenderer, TableCellEditor, PropertyChangeListener, VetoableChangeListener
{
    /**
     * Only the first fNCellListeners slots are live; ensureCapacity grows the array ahead of need,
     * so slots past the count may be null or stale.
     */
    protected transient CellEditorListener[] fCellListeners = new CellEditorListener[0];
    protected int fNCellListeners;
    private PropertyDescriptor fProperty = null;
    /**
     * Last value given to setValue; when the selected beans disagree it holds the whole Object[]
     * instead, and propertyEditStopped and applyChanges compare it against the displayed value.
     */
    private Object fValue = null;
    /**
     * Name used until a descriptor exists; getPropertyName overwrites it from fProperty.
     */
    private String fPropertyName = null;
    protected AbstractTableModel fTableModel = null;
    protected JTable fTable=null;
    protected JTree fTree=null;
    protected TreePath fPath=null;
    protected JButton   fbtnDialog=null;
    protected JComponent   fEditor=null;
    /**
     * Placement flag reused by the two shorter setCustomEditor overloads.
     */
    protected boolean fLeftOfEditor = true;
    /**
     * Two-way mapping between display strings and property values, used by valueToString and
     * stringToValue.
     */
    protected ValueStringVector fValueString = new ValueStringVector();
    /**
     * Localized text shown when several beans hold different values; applyChanges compares against
     * it with equals and skips the write.
     */
    public static Object MIXED_VALUES =  PropertyEditorResources.getBundle().getString("value.mixed");
    
    /**
     * Losing focus counts as finishing an edit.
     */
    protected FocusAdapter focus = new FocusAdapter()
    {
        public void focusLost(FocusEvent e)
        {
            propertyEditStopped();
        }
    };
    
    protected KeyAdapter enterKey = new KeyAdapter()
    {
        public void keyPressed(KeyEvent e)
        {
            if (e.getKeyCode() == KeyEvent.VK_ENTER)
            {
                // Enter does not end editing in a text area
                if (fEditor instanceof JTextArea)
                    return;
                // Enter finishes the edit in any editor other than a text area, where it inserts a
                // line break instead.
                propertyEditStopped();
                // Consuming marks the key as handled, so later listeners that check isConsumed can
                // skip it.
                e.consume();
            }
        }
    };
    
    /**
     * A mouse click on a component carrying this adapter ends the edit.
     */
    protected MouseAdapter mouse = new MouseAdapter()
    {
        public void mouseClicked(MouseEvent e)
        {
            propertyEditStopped();
        }
    };
    
    /**
     * Any action event, such as a button press, ends the edit.
     */
    protected ActionListener action = new ActionListener()
    {
        public void actionPerformed(ActionEvent event)
        {
            propertyEditStopped();
        }
    };
    
    public PropertyControl()
    {
    }
    
    public PropertyControl(String name, CellEditorListener listener)
    {
        setPropertyName(name);
        // The listener is the first entry in fCellListeners; a PropertyPanel listener also learns
        // about this control through registerControl.
        addCellEditorListener(listener);
        if (listener instanceof PropertyPanel)
            ((PropertyPanel)listener).registerControl(this);
    }
    
    /**
     * The descriptor comes only from the first bean and is then used to read every bean's value; a
     * null or empty array returns without touching the control.
     */
    public void initialize(Object[] objs, String propertyName)
    {
        if(objs == null || objs.length == 0)
            return;
        
        PropertyDescriptor property = BeanManager.getProperty(objs[0], propertyName);
        // disableEditor calls fEditor.setEnabled, so a custom editor must already be set when the
        // property is missing.
        if (property == null)
        {
            disableEditor();
            return;
        }
        
        Object [] propertyValues =  new Object[objs.length];
        
        for(int i = 0; i < objs.length; i++)
            propertyValues[i] = BeanManager.getPropertyValue(objs[i], property);
        
        // For example, beans holding 1, 1 and 2 reach setValue(Object[], boolean) and display as
        // mixed.
        initializeMultipleValues(property, propertyValues);
    }
    
    /**
     * Initializes the control with the named property of obj.
     */
    public void initialize(Object obj, String propertyName)
    {
        PropertyDescriptor property = BeanManager.getProperty(obj, propertyName);
        if (property == null)
        {
            disableEditor();
            return;
        }
        // The single value read here goes straight to setValue(Object), with no mixed check.
        initialize(property, BeanManager.getPropertyValue(obj, property));
    }
    
    /**
     * initialize control with obj's property.
     */
    protected void initialize(Object obj, String propertyName, Object value)
    {
        // The descriptor is passed on unchecked; a null one still stores and displays the value
        // and skips the read-only check.
        initialize(BeanManager.getProperty(obj, propertyName), value);
    }
    
    /**
     * If the control to represent value with one and only one string, call
     * this init method.
     */
    public void initialize(PropertyDescriptor property, Object value,
            String valueString)
    {
        // The mapping is registered first, so setDisplayedValue can already resolve the string
        // when initialize pushes the value.
        fValueString.putValueString(valueString, value);
        initialize(property, value);
    }

    
     /**
      * Off the event thread the value update is queued, so initialize() and the read-only check
      * run before the value reaches the display.
      */
     public void initializeMultipleValues(final PropertyDescriptor property,final Object[] value)
    {
        this.fProperty = property;
        
        final Object[] finalValues = value; 
                
        if (SwingUtilities.isEventDispatchThread())
            setValue(value, true);
        else
            SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                setValue(finalValues, true);
            }
        });
        
        // A descriptor without a write method marks the property read-only, and the editor is
        // disabled.
        if (fEditor != null && property != null && property.getWriteMethod() == null)
        {
            disableEditor();
        }
        // Calls the subclass hook last, on the caller's thread.
        initialize();
    }

    
    /**
     * Single-value form of initializeMultipleValues with the same order of steps.
     */
    public void initialize(final PropertyDescriptor property, final Object value)
    {
        this.fProperty = property;
        
        final Object finalValue = value; 
                
        if (SwingUtilities.isEventDispatchThread())
            setValue(value);
        else
            SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                setValue(finalValue);
            }
        });
            
        if (fEditor != null && property != null && property.getWriteMethod() == null)
        {
            disableEditor();
        }
        initialize();
    }
    
    
    
    /**
     * Subclass should override but call super.initialize() before any tailor work.
     */
    protected void initialize()
    {
        addEditStoppedSupport();
    }
    
    /**
     * Component state is changed only on the event dispatch thread: directly when already there,
     * otherwise by a queued runnable.
     */
    private void disableEditor()
    {
        if (SwingUtilities.isEventDispatchThread())
            fEditor.setEnabled(false);
        else
            SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                fEditor.setEnabled(false);
            }
        });
    }

    /**
     * This method will fix the preferred width of the control.
     */
    public void setWidth(int width)
    {
        // Only the width is fixed; the current preferred height is kept.
        setPreferredSize(new Dimension(width, getPreferredSize().height));
    }
    
    /**
     * same as setWidth, In this class, sets minimum not preferredWidth
     */
    public void setMinimumWidth(int width)
    {
        // Keeps the current minimum height and replaces only the minimum width.
        setMinimumSize(new Dimension(width, getMinimumSize().height));
    }
    
    public abstract String getName();
    
    public abstract void setName(String name);
    
    /**
     * Pairs entries by index, so vObjs must be at least as long as vStrs.
     */
    public void setValueStrings(String[] vStrs, Object[] vObjs)
    {
        for (int i = 0; i < vStrs.length; i++)
            putValueString(vStrs[i], vObjs[i]);
    }
    
    public void putValueString(String vStr, Object vObj)
    {
        fValueString.putValueString(vStr, vObj);
    }
    
    public Object stringToValue(String s)
    {
        return fValueString.stringToValue(s);
    }
    
    public String valueToString(Object value)
    {
        return fValueString.valueToString(value);
    }
    
    public void setTreePath(TreePath path)
    {
        fPath = path;
    }
    
    public void setTable(JTable table)
    {
        fTable = table;
        // The table's model must be an AbstractTableModel, otherwise this cast throws
        // ClassCastException.
        fTableModel = (AbstractTableModel) fTable.getModel();
    }
    
    public void setTree(JTree tree)
    {
        fTree = tree;
    }
    
    public TreePath getTreePath()
    {
        return fPath;
    }
    
    protected boolean isCellInTable()
    {
        // Having a tree path is what makes setValue and propertyChange update the table model row
        // for that path.
        return fPath != null;
    }
    
    public String getPropertyName()
    {
        // Once a descriptor exists its name replaces the stored name.
        if (fProperty != null)
            fPropertyName = fProperty.getName();
        return fPropertyName;
    }
    
    public void setPropertyName(String value)
    {
        this.fPropertyName = value;
    }
    
    public Class getPropertyType()
    {
        // Needs a descriptor from an initialize call; without one this throws
        // NullPointerException.
        return fProperty.getPropertyType();
    }
    
    public abstract Object getDisplayedValue();
    
    public abstract void setDisplayedValue(Object value);
    
    
    /**
     * set the value for the property associated with this control
     */
    public void setValue(Object value)
    {
        // Stores first, so getValue and the edit-stopped comparison see the new value even before
        // the display updates.
        fValue = value;
        if (isCellInTable()) {
            // The row is found by the tree path's row in fTree, and the column is always 0.
            fTableModel.setValueAt(value, fTree.getRowForPath(fPath), 0);
        }
        setDisplayedValue(value);
        
        if(fTable != null)
            fTable.repaint();
    }
    
    public void setValue(Object values[],boolean mixed)
    {
    	// A one-element array skips the comparison; an empty array fails at values[0] with
    	// ArrayIndexOutOfBoundsException.
    	if(values.length == 1)
    	{
    		setValue(values [0]);
    	}
    	else
    	{
    		boolean allTheSame = true;
    		Object firstObj = values[0];
    		for(int i = 1; i < values.length; ++i)
    		{
    			// Values count as the same when identical or equal, and two nulls match:
    			// {"red","red"} shows "red", while {"red",null} turns mixed.
    			if(firstObj != values[i] && (firstObj == null || (!firstObj.equals(values[i]))))
    			{
    				allTheSame = false;
    				break;
    			}
    		}

    		if(allTheSame)
    		{
    			setValue(firstObj);
    		}
    		else
    		{
    			// Keeping the array means a later equals against any displayed value is false,
    			// because arrays compare by identity, so propertyEditStopped notifies listeners.
    			fValue = values;
    			if (isCellInTable()) 
				{
					// The table cell gets the mixed marker, not the array.
					fTableModel.setValueAt(MIXED_VALUES, fTree.getRowForPath(fPath), 0);
				}
				setDisplayedValue(MIXED_VALUES);
                if(fTable != null)
                    fTable.repaint();
    		}
    	}
    }
    
    /** Access the value for the property associated with this control. */
    public Object getValue()
    {
        return fValue;
    }
    
    public JButton getDialogButton()
    {
        return fbtnDialog;
    }
    
    public Component getCustomEditor()
    {
        return fEditor;
    }
    
    /**
     * Subclass can call this to set the custom editor during the init.
     */
    public void setCustomEditor(JComponent editor)
    {
        // Uses whatever placement flag is current, with no dialog button.
        setCustomEditor(editor, null, fLeftOfEditor);
    }
    
    
    public void setCustomEditor(JComponent editor, JButton button)
    {
        setCustomEditor(editor, button, fLeftOfEditor);
    }
    
    /**
     * Subclass can call this to set the custom editor during the init.
     * A non-null button gets a fixed preferred size.
     */
    public void setCustomEditor(JComponent editor, JButton button, boolean left)
    {
        // State is stored before initComponentPanel runs, because that method reads fEditor and
        // fPropertyName.
        this.fEditor = editor;
        this.fbtnDialog = button;
        this.fLeftOfEditor = left;
        // A dialog button is always sized 20 by 20.
        if (fbtnDialog != null)
            fbtnDialog.setPreferredSize(new Dimension(20, 20));
        
        initComponentPanel();
    }
    
    public JPanel getComponentPanel()
    {
        
        // The control itself is the panel that holds the editor.
        return this;
    }
    
    /**
     * This method is used to init the component panel. It places the editor
     * in the panel, wrapping a text area in a scroll pane. Subclass wanting
     * to have special placement should override this method accordingly.
     */
    public void initComponentPanel()
    {
        // Clearing first makes repeated setCustomEditor calls replace the old editor rather than
        // add to it; the single-cell grid stretches the editor to fill the control.
        removeAll();
        setLayout(new GridLayout(1, 1));

        // The dialog button is not placed here; subclasses with a GridBag layout add it through
        // addDialogButton.
        if (fEditor instanceof JTextArea)
            add(new MJScrollPane(fEditor));
        else
            add(fEditor);

        // Uses the fPropertyName field directly, so the tooltip shows the name known at this call,
        // which may be null before a descriptor or name is set.
        fEditor.setToolTipText(fPropertyName);
        setToolTipText(fPropertyName);
        // Leaves the minimum height unchanged.
        setMinimumWidth(50);
   
     }
    
    /**
     * Adds the dialog button, if any, with the given constraints.
     */
    protected void addDialogButton(GridBagConstraints c)
    {
        if (fbtnDialog != null)
        {
            // The button takes no extra width and stretches to the full row height.
            c.weightx = 0;
            c.weighty = 1d;
            c.fill = GridBagConstraints.BOTH;
            add(fbtnDialog, c);
        }
    }
    
    /**
     * Subclass overrides this to attach the listeners that report when the
     * user finishes editing.
     */
    public abstract void addEditStoppedSupport();
    
    protected void propertyEditCanceled()
    {}
    
    /**
     * Fires only when the edit changed something: null against null and equal values return early,
     * while "a" against "b" notifies.
     */
    protected void propertyEditStopped()
    {
        Object originValue = getValue();
        Object newValue = getDisplayedValue();
        
        if ((originValue == null && newValue == null) ||
                (originValue != null && originValue.equals(newValue)))
            return;
        
        // A single event, with this control as its source, is shared by all listeners.
        ChangeEvent ce = new ChangeEvent(this);
        // Listeners are called from the most recently added back to the first.
        for (int i = fNCellListeners - 1; i >= 0; i--)
            fCellListeners[i].editingStopped(ce);
    }
    
    public java.awt.Component getTableCellEditorComponent(
            javax.swing.JTable table,
            java.lang.Object value,
            boolean isSelected,
            int row,
            int column)
    {
        // The same panel serves every cell; the incoming value is written back to the table before
        // it is returned.
        table.setValueAt(value,row,column);
        return this;
    }
    
    //////////////////////////////////////////////////////
    //    TableCellEditor Interface methods() begin.
    //////////////////////////////////////////////////////
    public void addCellEditorListener(CellEditorListener newListener)
    {
        // Duplicates are accepted, and each copy gets its own notification.
        ensureCapacity(fNCellListeners + 1);
        fCellListeners[fNCellListeners++] = newListener;
    }

    public void clearCellEditorListeners()
    {
        // Replaces the array rather than nulling slots, so later additions start from capacity
        // zero.
        fCellListeners = new CellEditorListener[0];
        fNCellListeners = 0;
    }
    
    public void removeCellEditorListener(CellEditorListener l)
    {
        // Searches from the end, so with [A, B, A] removing A drops index 2; l.equals is called,
        // so l must not be null.
        int i = fNCellListeners - 1;
        for (; i >= 0; i--)
        {
            if (l.equals(fCellListeners[i]))
                break;
        }
        
        if (i >= 0)
        {
            // Shifts the tail left over the removed slot; the old last slot lies beyond the new
            // count.
            if (i < fNCellListeners - 1)
                System.arraycopy(fCellListeners, i + 1, fCellListeners, i,
                        fNCellListeners - i - 1);
            fNCellListeners--;
        }
    }
    
    // Ensures listener array fCellListeners will have at least newCapacity
    // elements.
    protected void ensureCapacity(int newCapacity)
    {
        // Uses >= rather than >, so after growth at least one free slot always remains.
        if (newCapacity >= fCellListeners.length)
        {
            // Grow by 50% to leave room for more future growth.
            int newLength = 1 + newCapacity + newCapacity / 2;
            // For example, starting at length 0 and adding one gives 1 + 1 + 0 = 2 slots; adding a
            // third listener gives 1 + 3 + 1 = 5.
            CellEditorListener[] copy = new CellEditorListener[newLength];
            // Copies only the live entries.
            System.arraycopy(fCellListeners, 0, copy, 0, fNCellListeners);
            fCellListeners = copy;
        }
    }
    
    public void cancelCellEditing()
    {
        propertyEditCanceled();
    }
    
    public boolean stopCellEditing()
    {
        // Always reports success, so a table never keeps the editor open after a stop request.
        propertyEditStopped();
        return true;
    }
    
    public boolean shouldSelectCell(java.util.EventObject anEvent)
    {
        return true;
    }
    
    public boolean isCellEditable(java.util.EventObject anEvent)
    {
        return true;
    }
    
    public Object getCellEditorValue()
    {
        // Returns the stored value, not what the editor currently shows.
        return getValue();
    }
    
    //////////////////////////////////////////////////////
    //    TableCellEditor Interface methods() end.
    //////////////////////////////////////////////////////
    
    //////////////////////////////////////////////////////
    //    TableCellRenderer Interface methods() begin.
    //////////////////////////////////////////////////////
    public java.awt.Component getTableCellRendererComponent(
            javax.swing.JTable table,
            java.lang.Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column)
    {
        // Rendering writes the value into the table exactly as getTableCellEditorComponent does.
        table.setValueAt(value,row,column);
        return this;
    }
    
    //////////////////////////////////////////////////////
    //    TableCellRenderer Interface methods() end.
    //////////////////////////////////////////////////////
    
    public void vetoableChange(PropertyChangeEvent evt)
    {
        // Shows the proposed new value in a dialog and never throws PropertyVetoException, so no
        // change is vetoed.
        if (evt != null)
            JOptionPane.showMessageDialog(fEditor, evt.getNewValue());
    }
    
    public void propertyChange(PropertyChangeEvent evt)
    {
        if(evt != null) {
            // The new value passes through setValue, which also updates the display and any table
            // row.
            setValue(evt.getNewValue());
            // With a table model set, fTree and fPath must also be set, because the row comes from
            // fTree.getRowForPath.
            if (fTableModel != null)
                fTableModel.fireTableCellUpdated(fTree.getRowForPath(fPath), 0);
        }
    }
    
    
   
     /**
      * Writes the displayed value to every bean unless the display shows the mixed marker, either
      * directly or as the first entry of a String array.
      */
     public void applyChanges(Object[] objs)
    {
        final Object[] finalBeans;
        
        Object originalValue = getValue();
        final Object newValue = getDisplayedValue();
        
        // A mixed display means the user chose nothing common, so nothing is written.
        if (newValue != null && (newValue.equals(MIXED_VALUES) || 
                    (newValue instanceof String[] && 
                        ((String[])newValue).length > 0  &&
                        ((String[])newValue)[0].equals(MIXED_VALUES))))
            return;
        
        
        // Copied into a final local so the anonymous runnable can capture it.
        finalBeans = objs;
        // A write happens only when the displayed value differs from the original by equals(),
        // or when exactly one of the two is null.
        if ((originalValue != null && !originalValue.equals(newValue)) || (originalValue == null && newValue != null))
        {
            try {
                // Each bean is written through the shared descriptor fProperty inside the
                // callback; a null or empty bean array writes nothing.
                Matlab.whenMatlabReady(new Runnable() {
                    public void run() {
                        if (finalBeans != null && finalBeans.length != 0)
                        {
                            for(int i = 0; i < finalBeans.length; i++)
                                BeanManager.setPropertyValue(finalBeans[i], fProperty, newValue);
                        }
                    }
                });
            } catch (Exception e) {
                // When the exception wraps a RuntimeException, that cause is reported instead of
                // the wrapper.
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    // Report the underlying runtime exception when there is one.
                    ErrorHandler.showJavaException("BeanManager.setPropertyValue (\"" + fProperty.getName() + "\")", (Exception)cause);
                }
                else
                    ErrorHandler.showJavaException("BeanManager.setPropertyValue (\"" + fProperty.getName() + "\")", e);
            }
        }
    }
    
     /**
      * Registers both listener kinds on each bean under the name returned by getPropertyName.
      */
     public void addPropertyControlListeners(Object[] objs)
     {
         for (int i = 0; i < objs.length; i++) {
            addPropertyChangeListener(getPropertyName(), objs[i]);
            addVetoableChangeListener(objs[i]);
         }
     }
    
    public void clearPropertyControlListeners()
    {
       // Disposes only the listeners held in uddLsnrs; listeners attached by reflection stay
       // registered.
       clearPropertyChangeListeners();
    }
    /**
     * Listeners registered on UDD objects that have no Java bean
     * addPropertyChangeListener method.
     */
    private Vector uddLsnrs = new Vector();
    /**
     * Listens for the "PropertyPostSet" event on one property of a UDD object, reads the bean's
     * current value and passes it to setValue on the control.
     */
    public static class UDDPropertyChangeListener extends UDDListener
         {
            // Control whose property descriptor is read when the property changes
            private final PropertyControl  owner;  
             
            /**
             * Must be set through setPropertyControl before an event arrives;
             * addPropertyChangeListener sets it to the same control as owner.
             */
            PropertyControl  propertyControl = null;
            Object bean = null;
            Object value = null;
             public UDDPropertyChangeListener(PropertyControl  propCtrl ,UDDObject aObject,UDDObject propObj) {
                super(aObject, propObj, "PropertyPostSet", false);
                owner = propCtrl;
                bean = aObject;
             }
             public void setPropertyControl(PropertyControl propCtrl){
                this.propertyControl = propCtrl;
             }
             
             public void execute(UDDObject eventSource, UDDObject eventData)
             {
                // The value is read again from the bean through the owner's descriptor, not taken
                // from the event data.
                value = BeanManager.getPropertyValue(bean, owner.fProperty);
                // setValue runs later from the posted queue event, not inside the UDD callback.
                QueueEvent.postQueueEvent(new QueueEvent()
                {
                    public void dispatch()
                    {
                        propertyControl.setValue(value);
                    }
                });       
                 
             }
        
         };
    /**
     * Tries the (String, listener) overload first, then the listener-only one, and only falls back
     * to UDD listening when neither exists.
     */
    public void addPropertyChangeListener(String propertyName, Object obj)
    {
        Method addPropertyChangeListenerMethod = null;
        Object[] args = null;
        
        // Looked up by reflection, so any bean exposing this signature works without a common
        // interface.
        addPropertyChangeListenerMethod =
                BeanManager.getMethod(obj, "addPropertyChangeListener", new Class[] {String.class, PropertyChangeListener.class});
        // The listener-only form gets no property name, so the control receives changes to every
        // property of that bean.
        if (addPropertyChangeListenerMethod == null)
        {
            addPropertyChangeListenerMethod =
                    BeanManager.getMethod(obj, "addPropertyChangeListener", new Class[] {PropertyChangeListener.class});
            args = new Object[1];
            args[0] = this;
        }
        else
        {
            args = new Object[2];
            args[0] = propertyName;
            args[1] = this;
        }
        
        // Without either method the object is cast to UDDObject, which throws ClassCastException
        // for other types.
        if (addPropertyChangeListenerMethod != null && args != null)
        {
            try
            {
                addPropertyChangeListenerMethod.invoke(obj, args);
            }
            catch (Exception e1)
            {
                // Reflection failures are printed and not rethrown, so registration continues for
                // the other beans.
                e1.printStackTrace();
            }
        }
        else
        {
            //listen to UDD properties
            UDDObject source = (UDDObject)obj;
            UDDObject udp = null;
            // A property the UDD object does not have gets no listener.
            udp = source.findProperty(propertyName);
            if (udp != null){
                UDDPropertyChangeListener newListener = new UDDPropertyChangeListener(this,source,udp);
                newListener.setPropertyControl(this);
                // Kept so clearPropertyChangeListeners can dispose it later.
                uddLsnrs.add(newListener);
            }
        }
    }
    public void clearPropertyChangeListeners()
    {
        // Each UDD listener is disposed before the list is emptied.
        for (int i=0;i<uddLsnrs.size();i++){
            Object aListener = uddLsnrs.get(i);
            ((UDDListener)aListener).dispose();
        }
        uddLsnrs.clear();
    }
    public void addVetoableChangeListener(Object obj)
    {
        Method addVetoableChangeListenerMethod = null;
        Object[] args = null;
        
        // Only the (String, listener) overload is tried, with no fallback and no UDD path.
        addVetoableChangeListenerMethod =
                BeanManager.getMethod(obj, "addVetoableChangeListener", new Class[] {String.class, VetoableChangeListener.class});
        
        args = new Object[2];
        args[0] = getPropertyName();
        args[1] = this;
               
        
        if (addVetoableChangeListenerMethod != null && args != null)
        {
            try
            {
                addVetoableChangeListenerMethod.invoke(obj, args);
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
        }
    }
    
    /**
     * Fetches the bean's vetoable listeners by reflection and removes each one.
     */
    public void clearVetoableChangeListeners(Object obj)
    {
        Method getVetoableChangeListenersMethod = null;
        Object[] listeners = null;
        
        getVetoableChangeListenersMethod =
                BeanManager.getMethod(obj, "getVetoableChangeListeners", null);
        
        if (getVetoableChangeListenersMethod != null)
        {
            try
            {
                // Any failure leaves listeners null, so nothing is removed.
                listeners = (Object[])getVetoableChangeListenersMethod.invoke(obj);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
        if (listeners != null)
        {
            Method removeVetoableChangeListenerMethod = null;
            removeVetoableChangeListenerMethod = BeanManager.getMethod(obj, "removeVetoableChangeListener", null);
            
            if (removeVetoableChangeListenerMethod != null)
            {
                try
                {
                    // The loop sits inside the try, so the first failing removal skips the rest.
                    for (int i = 0; i < listeners.length; i++)
                        removeVetoableChangeListenerMethod.invoke(obj, listeners[i]);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
     
}
