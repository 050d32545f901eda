/*
 * Gathers the JavaBeans properties of one or more inspected objects, keeps only the properties
 * they all share, and pairs each one with a property editor held in a NamedEditor, which a caller
 * walks with resetEnumeration, hasMoreProperties and nextProperty. Targets form a tree: getValues
 * builds a child target whose objects are one property's values taken from this target's objects,
 * or one element of those values when an index is given. refreshValues re-reads those values from
 * the parent. Each target listens to its editors. An edit runs the property's setter on a new
 * thread, then a PostPropertyChange, once Matlab is ready, either tells the view's registry (top
 * level) or sends an event to the parent, and then queues a repaint. buildPropertyList runs at
 * construction and again whenever a filter is set.
 */
package com.mathworks.ide.inspector;

import com.mathworks.beans.editors.DynamicBeanInfo;
import com.mathworks.beans.editors.MWPropertyEditorUtils;
import com.mathworks.ide.filtermgr.PropertyFilter;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.jmi.types.MLArrayRefEditor;

import java.awt.Component;
import java.awt.Frame;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class PropertyTarget implements PropertyChangeListener {
    /**
     * The objects inspected together. For a child target these are the parent's property values,
     * one per parent object; refreshValues replaces them only when the count is unchanged.
     */
    private Object[]                 fObjects;
    private PropertyTarget           fParent;
    private String                   fPropertyName;
    private PropertyViewList         fView;
    private PropertyFilter           fFilter;
    /**
     * Maps a class name to that class's sorted descriptors, one entry per distinct class in
     * fObjects; getDescriptor reads it so each object is handled through its own class's
     * descriptor.
     */
    private Hashtable                fProperties;
    /**
     * Descriptors common to all objects after filtering; index i here matches fEditors[i].
     */
    private PropertyDescriptor[]     fMergedProperties;
    /**
     * One entry per merged property, null where the property has no read method.
     */
    private NamedEditor[]            fEditors;
    /**
     * Cursor used by nextProperty and hasMoreProperties; resetEnumeration sets it back to 0.
     */
    private int                      fEnumCounter;
    private boolean                  fShowHidden;
    private int                      fIndex; // used when target corresponds to a value in a vector rather than a whole vector
    private final static int         NO_INDEX = -1;

    /**
     * Class caches shared by all instances, filled on first use through loadClass.
     */
    static Class uddObjectClass;
    static Class contextMenuPropertyEditorClass;
    static Class dynamicBeanInfoClass;

    /**
     * Every other constructor delegates here. The fields are assigned before buildPropertyList
     * because getEditor reads fView and fObjects, and refreshValues reads fParent and fIndex.
     */
    PropertyTarget(Object[] objects, PropertyViewList view, PropertyTarget parent, String propertyName, boolean showHidden, int index) {
        fObjects      = objects;
        fView         = view;
        fEnumCounter  = 0;
        fParent       = parent;
        fPropertyName = propertyName;
        fFilter       = null;
        fShowHidden   = showHidden;
        fIndex        = index;

        buildPropertyList();
    }

    PropertyTarget(Object[] objects, PropertyViewList view, PropertyTarget parent, String propertyName, boolean showHidden) {
        this(objects, view, parent, propertyName, showHidden, NO_INDEX);
    }

    PropertyTarget(Object[] objects, PropertyTarget parent, String propertyName, boolean showHidden) {
        this(objects, null, parent, propertyName, showHidden, NO_INDEX);
    }

    PropertyTarget(Object[] objects, PropertyViewList view, boolean showHidden) {
        this(objects, view, null, null, showHidden, NO_INDEX);
    }

    PropertyTarget(Object[] objects) {
        this(objects, null, null, null, false, NO_INDEX);
    }

    /**
     * Does nothing when fObjects is null, so fEditors stays as it was and hasMoreProperties
     * reports false while fEditors is null.
     */
    private void buildPropertyList() {
        if (fObjects != null) {
            fProperties = new Hashtable();

            for (int i = 0; i < fObjects.length; i++) {
                // A null object is recorded under the key "null" with no descriptors, which makes
                // the merged set empty. The key is removed again after merging so that
                // getDescriptor never finds it.
                if (fObjects[i] != null) {
                    Class c  = fObjects[i].getClass();
                    // Descriptors are introspected once per class, so many objects of the same
                    // class cost one lookup.
                    if (!fProperties.containsKey(c.getName())) {
                        fProperties.put(c.getName(), getProperties(fObjects[i]));
                    }
                } else {
                    if (!fProperties.containsKey("null")) {
                        fProperties.put("null", new PropertyDescriptor[0]);
                    }
                }
            }

            // determine set of properties common to all
            if (fProperties.size() > 0) {
                Enumeration allProperties = fProperties.elements();

                // Hashtable enumeration order is unspecified, so the fold starts from whichever
                // class comes first and merges each remaining list in turn.
                fMergedProperties = (PropertyDescriptor[]) allProperties.nextElement();

                while (allProperties.hasMoreElements()) {
                    PropertyDescriptor[] nextProperties = (PropertyDescriptor[]) allProperties.nextElement();
                    fMergedProperties                   = mergeProperties(fMergedProperties, nextProperties);
                }

                if (fProperties.containsKey("null")) {
                    fProperties.remove("null");
                }

                // With more than one object, properties whose type is DynamicBeanInfo are dropped;
                // a single object keeps them.
                if (fObjects.length > 1) {
                    fMergedProperties = removeDynamicProperties(fMergedProperties);
                }
                
                fMergedProperties = filterProperties(fMergedProperties);

                fMergedProperties = removeNoInspectProperties(fMergedProperties);

                fEditors = new NamedEditor[fMergedProperties.length];

                // getEditor also registers this target as a listener on each new editor.
                for (int i = 0; i < fMergedProperties.length; i++) {
                    Method getMethod = fMergedProperties[i].getReadMethod();
                    Method setMethod = fMergedProperties[i].getWriteMethod();
                    
                    if (getMethod != null) {
                        PropertyEditor p = getEditor(fMergedProperties[i]);

                        // The editor is marked editable only when the property has a setter.
                        fEditors[i] = new NamedEditor(fMergedProperties[i].getDisplayName(), p, (setMethod != null));
                    } else
                        fEditors[i] = null;
                }
            }

            // Loads current values into the freshly built editors.
            refreshValues();
        }
    }

    /**
     * Re-reads values from the parent, then pushes each merged property's common value into its
     * editor.
     */
    void refreshValues() {
        Object[] newObjects;

        if (fParent != null && fPropertyName != null) {

            //from parent vector to vector of 2-vectors
            if (fIndex != NO_INDEX) {  // if this target is really a 2-vector
                // An indexed child reads only element fIndex of each parent value.
                newObjects = fParent.getValuesAsArray(fPropertyName, fIndex);
            } else { // generate a 2-vector
                newObjects = fParent.getValuesAsArray(fPropertyName);
            }

            // When the parent's object count has changed, the old objects are kept, because the
            // editors were built for that count.
            if (newObjects.length == fObjects.length)

                fObjects = newObjects;
        }

        if (fMergedProperties != null) {

            for (int i = 0; i < fMergedProperties.length; i++) {

                if (fEditors != null && fEditors[i] != null) {
                    PropertyEditor pe = fEditors[i].getEditor();

                    if (pe != null) {

                        //update values of property editor

                        pe.removePropertyChangeListener(this);

                        try {
                            MultiValue v = getMultiValue(fMergedProperties[i].getDisplayName());
                            pe.setValue(v.getValue());

                            // a 1 x 1 array is also cached in the editor as a scalar
                            if (pe instanceof MLArrayRefEditor) {
                                MLArrayRef array = (MLArrayRef) v.getValue();

                                if (array != null) {
                                    int[] dims = array.getDimensions();
                                    if (dims != null) {
                                        // For example, dimensions {1, 1} count as a scalar; {1, 3}
                                        // or {2, 2} do not.
                                        if (dims.length == 2 && dims[0] == 1 && dims[1] == 1) {
                                            setScalarInEditor((MLArrayRefEditor) pe, array);
                                        }
                                    }
                                }
                            }

                            fEditors[i].setMixed(v.isMixed());

                        } catch (Exception e) {
                        }

                        pe.addPropertyChangeListener(this);
                    }
                }
            }
        }
    }

    /**
     * Caches the scalar now if its data is already available. Otherwise it reads the data again
     * once Matlab reports ready.
     */
    private void setScalarInEditor(final MLArrayRefEditor editor, final MLArrayRef mlref) {
        Object obj = mlref.getData();
        if (obj != null) {
            editor.setCachedScalar(obj);
        } else {
            Matlab.whenMatlabReady(new Runnable() {
                    public void run() {
                        editor.setCachedScalar(mlref.getData());
                    }
                });
            
        }
    }

    /**
     * DynamicBeanInfo objects supply their own descriptors; other objects go through Introspector.
     * The list is sorted in place by sortKey, which mergeProperties depends on. If an exception
     * occurs, whatever props held at that moment is returned, an empty array when introspection
     * itself failed.
     */
    private PropertyDescriptor[] getProperties(Object object) {
        Class              c       = null;
        BeanInfo           b       = null;
        PropertyDescriptor[] props = new PropertyDescriptor[0];

        try {
            if (object instanceof DynamicBeanInfo) {
		props = ((DynamicBeanInfo) object).getDynamicPropertyDescriptors();

                FilterHGProperties(object.getClass(), props);
            } else {
                if (object != null) {
                    c = object.getClass();
                }

                if (c != null) {
                    b = Introspector.getBeanInfo(c);
                }

                if (b != null) {
                    props = b.getPropertyDescriptors();

                    FilterHGProperties(c, props);
                }
            }

            if (props != null) {
            
                sortProperties(props);
            } 
        } catch (Exception e) {
        }

        return props;
    }

    /**
     * Same lookup as getProperties, but for a class rather than an instance: descriptors from
     * Introspector, HG adjustments applied, then sorted.
     */
    private PropertyDescriptor[] getClassProperties(Class c) {
        BeanInfo           b      = null;
        PropertyDescriptor[] props = new PropertyDescriptor[0];

        try {
            if (c != null) {
                b = Introspector.getBeanInfo(c);
            }

            if (b != null) {
                props = b.getPropertyDescriptors();
                FilterHGProperties(c, props);
            }

            if (props != null) {
                sortProperties(props);
            } 

        } catch (Exception e) {
        }

        return props;
    }

    /**
     * For UDDObject subclasses, a UIContextMenu property of type HGHandle has
     * ContextMenuPropertyEditor set as its editor class, so getEditor creates that editor for it.
     * The descriptors are modified in place.
     */
    private void FilterHGProperties(Class c, PropertyDescriptor[] props) {
        uddObjectClass = (uddObjectClass == null) ? loadClass("com.mathworks.jmi.bean.UDDObject") : uddObjectClass;

        if (uddObjectClass.isAssignableFrom(c)) {
                  
            for (int i = 0; i < props.length; i++) {
                if (props[i].getName().equals("UIContextMenu") && props[i].getPropertyType().getName().equals("com.mathworks.hg.types.HGHandle")) {
                    contextMenuPropertyEditorClass = (contextMenuPropertyEditorClass == null) ? 
                        loadClass("com.mathworks.hg.types.ContextMenuPropertyEditor") : contextMenuPropertyEditorClass;
                    props[i].setPropertyEditorClass(contextMenuPropertyEditorClass);
                }
            }
        } 
    }

    /**
     * Uses the descriptor's BeanUtils.SortKey attribute when present, otherwise the lower-cased
     * display name; for example, "FontSize" sorts as "fontsize".
     */
    private String sortKey(PropertyDescriptor pd) {
        String sorter = (String) pd.getValue("BeanUtils.SortKey");
        
        return (sorter == null) ? sorter = pd.getDisplayName().toLowerCase() : sorter;
    }

    /**
     * Returns a negative value when the first argument's key sorts before the second's, despite
     * the parameter names.
     */
    private int compare(PropertyDescriptor pd2, PropertyDescriptor pd1) {
        return sortKey(pd2).compareTo(sortKey(pd1));
    }

    /**
     * In-place selection sort in ascending key order. Each pass moves the smallest remaining key
     * into position j.
     */
    private void sortProperties(PropertyDescriptor[] props) {
        for (int j = 0; j < props.length; j++) {
            int iMin = j;

            for (int i = j + 1; i < props.length; i++) {
                if (compare(props[i], props[iMin]) < 0) {
                    iMin = i;
                }
            }

            PropertyDescriptor pTemp = props[iMin];
            props[iMin]              = props[j];
            props[j]                 = pTemp;
        }
    }

    // tests to see propertys are the same including name, type, editor class and tags
    private boolean propertiesMatch(PropertyDescriptor pd1, PropertyDescriptor pd2) {
        // Names are compared case-insensitively, and a property with a null type counts as type
        // "unknown".
        String    propertyName1 = pd1.getDisplayName().toLowerCase();
        String    propertyName2 = pd2.getDisplayName().toLowerCase();
        String    type1         = "unknown";
        String    type2         = "unknown";
        // getEditor creates a fresh editor for each descriptor, used here only to compare editor
        // classes and tags.
        PropertyEditor p1   = getEditor(pd1);
        PropertyEditor p2   = getEditor(pd2);
        String    ec1           = "null";
        String    ec2           = "null";
        String[]  tags1         = null;
        String[]  tags2         = null;

        if (pd1.getPropertyType() != null) {
            type1 = pd1.getPropertyType().getName();
        }

        if (pd2.getPropertyType() != null) {
            type2 = pd2.getPropertyType().getName();
        }

        if (p1 != null) {
            ec1   = p1.getClass().getName();
            tags1 = p1.getTags();
        }

        if (p2 != null) {
            ec2   = p2.getClass().getName();
            tags2 = p2.getTags();
        }

        boolean bEditorsMatch = true;

        // A property with no editor never matches. For example, two "Color" properties of the same
        // type but with editors of different classes are treated as different, so the property
        // drops out of the merged set.
        if (p1 == null || p2 == null) {
            bEditorsMatch = false;
        } else if (ec1.equals(ec2) == false) {
            bEditorsMatch = false;
        } else if ((tags1 == null) ^ (tags2 == null)) {
            bEditorsMatch = false;
        } else if (tags1 != null && tags2 != null) {
            if (tags1.length != tags2.length) {
                bEditorsMatch = false;
            } else {
                // Tags are compared position by position, so the same tags in a different order do
                // not match.
                for (int i = 0; i < tags1.length; i++) {
                    if (tags1[i].equals(tags2[i]) == false) {
                        bEditorsMatch = false;

                        break;
                    }
                }
            }
        }

        return (propertyName1.equals(propertyName2) && type1.equals(type2) && bEditorsMatch);
    }
    
    /**
     * Keeps a descriptor only when its type is known and is not a DynamicBeanInfo, so descriptors
     * with a null type are removed as well.
     */
    PropertyDescriptor[] removeDynamicProperties(PropertyDescriptor[] props) {
        if (props != null) {
            Vector filtered = new Vector(props.length);
            
            for (int i = 0; i < props.length; i++) {
                Class type = props[i].getPropertyType();
                
                if (type != null) {
                    dynamicBeanInfoClass = (dynamicBeanInfoClass == null) ? loadClass("com.mathworks.beans.editors.DynamicBeanInfo") : dynamicBeanInfoClass;
                   
                    if (dynamicBeanInfoClass.isAssignableFrom(type)) {
                    } else {
                        filtered.addElement(props[i]);
                    }
                }
            }
            
            props = new PropertyDescriptor[filtered.size()];
            
            filtered.copyInto(props);
        }

        return props;
    }

    /**
     * Without a filter the array is returned unchanged. Otherwise only properties whose display
     * name the filter contains are kept, in their original order.
     */
    PropertyDescriptor[] filterProperties(PropertyDescriptor[] props) {
        if (fFilter != null && props != null) {
            Vector filtered = new Vector(props.length);

            for (int i = 0; i < props.length; i++) {
                String propertyName = props[i].getDisplayName();

                if (fFilter.contains(propertyName)) {
                    filtered.addElement(props[i]);
                }
            }

            props = new PropertyDescriptor[filtered.size()];

            filtered.copyInto(props);
        }

        return props;
    }

    PropertyDescriptor[] removeNoInspectProperties(PropertyDescriptor[] props) {
        boolean filter = false;

        // The first pass only detects whether anything must go, so the array is returned as is
        // when nothing does.
        for (int i = 0; filter == false && i < props.length; i++) {
            Object o = props[i].getValue("BeanUtils.NoInspectKey");
            if (o != null || (props[i].isHidden() && !fShowHidden)) {
                filter = true;
            }
        }

        if (filter) {
            Vector filtered = new Vector(props.length);

            for (int i = 0; i < props.length; i++) {
                Object o = props[i].getValue("BeanUtils.NoInspectKey");

                // The second pass drops properties tagged with BeanUtils.NoInspectKey, and drops
                // hidden ones unless fShowHidden is set.
                if (o == null && (fShowHidden || !props[i].isHidden())) {
                    filtered.addElement(props[i]);
                }
            }

            props = new PropertyDescriptor[filtered.size()];
            filtered.copyInto(props);
        }

        return props;
    }

    /**
     * Walks two sorted lists with one cursor each. A matching pair keeps p1's descriptor and
     * advances both cursors; otherwise one cursor advances. The result can never exceed the
     * shorter list's length.
     */
    private PropertyDescriptor[] mergeProperties(PropertyDescriptor[] p1, PropertyDescriptor[] p2) {
        PropertyDescriptor[] merged = new PropertyDescriptor[Math.min(p1.length, 
                p2.length)];
        int mBuffer = 0;
        int p1Posn  = 0;
        int p2Posn  = 0;

        while (p1Posn < p1.length && p2Posn < p2.length) {
            
            //compare p1 to p2 for insertion

            String propertyName1 = p1[p1Posn].getDisplayName().toLowerCase();
            String propertyName2 = p1[p1Posn].getDisplayName().toLowerCase();

            if (propertiesMatch(p1[p1Posn], p2[p2Posn])) {
                merged[mBuffer++] = p1[p1Posn];
                p1Posn++;
                p2Posn++;
            } else if (propertyName1.compareTo(propertyName2) < 0) {
                p1Posn++;
            } else {
                p2Posn++;

                // When p2 runs out before p1 does, the p1 entry that found no match is skipped and
                // the scan of p2 restarts from 0 for the next p1 entry.
                if (p1Posn < p1.length && p2Posn >= p2.length) {
                    p1Posn++;
                    p2Posn = 0;
                }
            }
        }

        // Trims the buffer to the matches actually found.
        PropertyDescriptor[] buffer = new PropertyDescriptor[mBuffer];

        if (mBuffer > 0) {
            System.arraycopy(merged, 0, buffer, 0, mBuffer);
        }

        return buffer;
    }

    /**
     * An explicit editor class on the descriptor is tried first, through its no-argument
     * constructor. If that is missing or fails, the editor registered for the property type is
     * used.
     */
    private PropertyEditor getEditor(PropertyDescriptor pd) {
        Class          pType         = pd.getPropertyType();
        Class          pEditorClass  = pd.getPropertyEditorClass();
        PropertyEditor p       = null;

        if (pEditorClass != null) {
            try {
                p = ((PropertyEditor) pEditorClass.newInstance());
            } catch (Exception ev) {}
        }

        if (p == null && pType != null) {
            p = PropertyEditorManager.findEditor(pType);
        }

        if (p != null) {
            // Each editor is tied to the first object, to the frame that contains the view, and to
            // any data the descriptor holds under the editor's data key.
            if (fObjects != null && fObjects.length > 0) {
                MWPropertyEditorUtils.setEditObject(p, fObjects[0]);
            }

            MWPropertyEditorUtils.setFrame(p, getParentFrame(fView));

            if (MWPropertyEditorUtils.hasAttachedData(p)) {
                MWPropertyEditorUtils.setData(p, pd.getValue(MWPropertyEditorUtils.getDataKey(p)));
            }
            
            // Every editor made here reports its edits to propertyChange.
            p.addPropertyChangeListener(this);
        }

        return p;
    }

    /**
     * Climbs the component parents until it reaches a Frame; returns null for a null component or
     * when no Frame encloses it.
     */
    private Frame getParentFrame(Component c) {
        Object parent = c;

        while (parent != null && (parent instanceof Frame) == false) {
            parent = ((Component) parent).getParent();
        }

        if (parent instanceof Frame) {
            return (Frame) parent;
        }

        return null;
    }

    /**
     * Looks up the descriptor from the object's own class, since its read and write methods belong
     * to that class. Names match case-insensitively, and the result is null when the class or the
     * name is unknown.
     */
    private PropertyDescriptor getDescriptor(Class c, String propertyName) {
        String      ucPropertyName = propertyName.toLowerCase();
        PropertyDescriptor pd             = null;
        String      cName          = c.getName();
        PropertyDescriptor[] props         = (PropertyDescriptor[]) fProperties.get(cName);

        if (props != null) {
            for (int i = 0; i < props.length; i++) {
                String v = props[i].getDisplayName().toLowerCase();

                if (v.equals(ucPropertyName)) {
                    return props[i];
                }
            }

        }

        return pd;
    }

    /**
     * Calls the read method with no arguments. In an indexed target the result is treated as an
     * Object[] and element fIndex is taken. A failing call yields null.
     */
    private Object getPropertyValue(Object object, PropertyDescriptor pd) {
        Object value  = null;
        Method method = pd.getReadMethod();
        Object[] args = new Object[]{};

        if (method != null) {
            try {
                value = method.invoke(object, args);
                if (fIndex != PropertyTarget.NO_INDEX) {
                    //only want one element of the vector
                    value = ((Object[])value)[fIndex]; 
                }
            } catch (Exception e) {}
        }

        return value;
    }

    /**
     * Compares the first object's value with each other object's value using equals. For example:
     * 3 and 3 give (3, not mixed); 3 and 4 give (null, mixed); null and 5 give (null, mixed); null
     * and null give (null, not mixed).
     */
    MultiValue getMultiValue(String propertyName) {
        Object value = null;
        boolean  mixed = false;
        
        if (fObjects != null && fObjects.length > 0) {
            value = getPropertyValue(fObjects[0], getDescriptor(
                    fObjects[0].getClass(), propertyName));

            for (int i = 1; i < fObjects.length; i++) {
                Object temp = getPropertyValue(fObjects[i], getDescriptor(
                    fObjects[i].getClass(), propertyName));

                if (value == null) {
                    if (temp != null) {
                        mixed = true;

                        break;
                    }
                } else if (temp == null || (temp.equals(value) == false)) {
                    value = null;
                    mixed = true;

                    break;
                }
            }
        }

        return new MultiValue(value, mixed);
    }

    String getPropertyName() {
        return fPropertyName;
    }

    ;
    void updateValues() {};
    
    /**
     * Reads the whole property value, not a single element.
     */
    private Object[] getValuesAsArray(String propertyName) {
        return getValuesAsArray(propertyName, NO_INDEX);
    }

    /**
     * The child keeps this target's view and hidden setting and has this target as its parent, so
     * edits made in the child travel back up through propertyChange.
     */
    PropertyTarget getValues(String propertyName) {
        PropertyTarget value = null;
     
        if (fObjects != null && fObjects[0] != null) {
            value = new PropertyTarget(getValuesAsArray(propertyName), 
                    fView, this, propertyName, fShowHidden);
        }

        return value;
    }
    
    // gets values for property in scope of current target, one per target object

    private Object[] getValuesAsArray(String propertyName, int index) {
        // Stays an empty array when there are no objects or the first object is null.
        Object[] v     = new Object[0];
        Object[] args = new Object[0];
        
        if (fObjects != null && fObjects[0] != null) {
            v = new Object[fObjects.length];

             // The editor is built from the first object's class, and getEditor registers this
             // target on it.
             PropertyEditor pe = getEditor(getDescriptor(fObjects[0].getClass(), propertyName));

            // ensure this is removed for recursion
             pe.removePropertyChangeListener(this);

            for (int i = 0; i < fObjects.length; i++) {
                PropertyDescriptor pd = getDescriptor(fObjects[i].getClass(),
                        propertyName);

                // Each object's own class supplies the read method.
                Method method = pd.getReadMethod();

                try {
                    v[i] = method.invoke(fObjects[i], args);
                    if (index != NO_INDEX) {
                        //only want one element of the vector
                        v[i] = ((Object[])v[i])[index]; 
                    }
                } catch (Exception e) {
                    v[i] = null;
                }

                // invoke the value hooks if present
                if (MWPropertyEditorUtils.canExpand(pe)) {
                    try {
                        pe.setValue(v[i]);
                    } catch (Exception e) {}
                    
                    v[i] = MWPropertyEditorUtils.getIntrospectableValue(pe);
                }
            }

            return v;
        }

        return v;
    }

    /**
     * The child keeps the index. Its refreshValues then re-reads only that element, and its change
     * events are ignored by the PropertyTarget branch of propertyChange.
     */
    PropertyTarget getValues(String propertyName, int index) {
        PropertyTarget value = null;
     
        if (fObjects != null && fObjects[0] != null) {
            value = new PropertyTarget(getValuesAsArray(propertyName, index), 
                    fView, this, propertyName, fShowHidden, index);
        }

        return value;
    }

    Object[] getObjects() {
        return fObjects;
    }

    int getPropertyCount() {
        // Counts all merged properties, including entries that are null because the property has
        // no read method.
        return fEditors.length;
    }
    
    /**
     * Returns the array length of the first object's value for the property, or 0 when that value
     * is null.
     */
    int getIndexCount(String propertyName) {
        Object[] values = getValuesAsArray(propertyName);
        if (values != null && values[0] != null) {
            return ((Object []) values[0]).length;
        } else {
            return 0;
        }
    }

    /**
     * Rebuilds everything, so fresh editors replace the old ones.
     */
    void setFilter(PropertyFilter filter) {
        fFilter = filter;
        
        buildPropertyList();
    }

    void resetEnumeration() {
        fEnumCounter = 0;
    }

    /**
     * Returns entries in merged order, which may be null. Callers check hasMoreProperties first,
     * because no bounds check is made here.
     */
    NamedEditor nextProperty() {
        if (fEditors != null) {
            NamedEditor propertyEditor = fEditors[fEnumCounter++];
   
            return propertyEditor;
        }

        return null;
    }

    boolean hasMoreProperties() {
        if (fEditors != null) {
            return (fEnumCounter < fEditors.length);
        }

        return false;
    }
    
    public int getIndex() {
        return fIndex;
    }

    public void setIndex(int index) {
        fIndex = index;
    }
    // propertyChange is responding to change in a known field of a java object
    // if this bean isn't a top level the parent will also be updated via a PropertyChangeEvent
    // if this bean is at the top then the change registry is also notified
    public void propertyChange(PropertyChangeEvent evt) {
        // The event source picks the path: an editor of this target, or a child target reporting
        // an edit.
        Object source = evt.getSource();

        Object[] mpt = null;

        if (source instanceof PropertyEditor) {
            // discover which field corresponds to the source

            PropertyEditor pe = (PropertyEditor) source;
            // The editor is found by identity, not by name.
            int idx       = 0;

            for (; idx < fEditors.length; idx++) {
                if (fEditors[idx] != null && pe == fEditors[idx].getEditor()) {
                    break;
                }
            }

            if (idx < fEditors.length) {
                for (int i = 0; i < fObjects.length; i++) {
                    PropertyDescriptor pd = getDescriptor(
                                                fObjects[i].getClass(),
                                                    fEditors[idx].getName());

                    Method m   = pd.getWriteMethod();

                    if (m != null) {
                        Object[] p = new Object[]{pe.getValue()};

                        // A null editor value is sent to the setter as an empty MLArrayRef.
                        if (pe.getValue() == null) {
                            p = new Object[]{new MLArrayRef()};
                        }
            
                        // Each object is set on its own thread. Index i travels as the propagation
                        // id so that the parent can tell which of its objects owns this child
                        // object.
                        invokeSetter(m, fObjects[i], p, new PostPropertyChange(fParent, 
                                    fView, new Object[]{fObjects[i]}, this, new Integer(i)));
                    }
                }
            }
            // change reported by a child target
        } else if (source instanceof PropertyTarget) {
            PropertyTarget target = (PropertyTarget) source;
            String    propertyName = target.getPropertyName();
            // The Integer index of the changed object, set by the child's PostPropertyChange.
            Object source2 = evt.getPropagationId();

            //discover which field this corresponds to, by name

            int idx = 0;

            for (; idx < fEditors.length; idx++) {
                if (fEditors[idx] != null && fEditors[idx].getName().equals(propertyName)) {
                    break;
                }
            }

            // Events from indexed children are not applied here.
            if (idx < fEditors.length && target.getIndex() == PropertyTarget.NO_INDEX) {
                Object[] objs = target.getObjects(); //the changed values
               
                if (objs.length == fObjects.length) {
                    for (int i = 0; i < objs.length; i++) {
                        // Only the object at the propagated index is updated; for example, id 2
                        // updates fObjects[2] only.
                        if (i == ((Integer)source2).intValue()) {  // propagate event to the source object
                            PropertyEditor pe = fEditors[idx].getEditor();
                            Object value = null;
                            // An expandable editor turns the child's inspected object back into a
                            // property value. Its listener is detached meanwhile so that this
                            // update does not re-enter propertyChange.
                            if (MWPropertyEditorUtils.canExpand(pe)) {
                                pe.removePropertyChangeListener(this);
                                MWPropertyEditorUtils.setIntrospectableValue(pe, objs[i]);
                                value = pe.getValue();
                                pe.addPropertyChangeListener(this);
                            } else {
                                value = objs[i];
                            }
                            
                            PropertyDescriptor pd = getDescriptor(fObjects[i].getClass(), fEditors[idx].getName());

                            Method m   = pd.getWriteMethod();

                            if (m != null) {
                                Object[] p = new Object[]{value};
                               
                                // set up continuation to deal with redraw

                                invokeSetter(m, fObjects[i], p, new PostPropertyChange(fParent, 
                                    fView, new Object[]{fObjects[i]}, this, source2));

                            }
                        }
                    }
                } else {
                    System.out.println("value & object arrays not of same length");
                }
            }
        }
    }

    //handles state changed event on a single object in multi-target

    private void invokeSetter(final Method method, 
            final Object toInspect, final Object[] params, final PostPropertyChange change) {
        // spawn off a thread to make the call async with Matlab
        
        Thread t = new Thread() {
                    // Runs the setter off the calling thread. A failure is only printed, and the
                    // continuation is still queued for when Matlab is ready.
                    public void run() {
                        try {
                            method.invoke(toInspect, params);
                        } catch (Exception e) {
                            System.out.println("Exception while setting the value");
                        }
                        
                        Matlab.whenMatlabReady(change);
                    }
                };
        
        // Returns at once; setters started on separate threads may finish in any order.
        t.start();
    }
    
    // handles continuation work for state change event
    class PostPropertyChange implements Runnable {
        /**
         * Captured when the edit is made; used once the setter has run.
         */
        private final PropertyTarget fParent;
        private final PropertyViewList       fView;
        private final Object[]       fObjects;
        private final PropertyTarget fTarget;
        private final Object   fPropagationId;

        private PostPropertyChange(PropertyTarget parent, PropertyViewList view, Object[] objects, PropertyTarget target, Object propagationId) {
            fParent        = parent;
            fView          = view;
            fObjects       = objects;
            fTarget        = target;
            fPropagationId = propagationId;
        }

        /**
         * A top-level target reports to the view's registry. A child sends the parent an event
         * whose source is the child target, so the parent takes its PropertyTarget branch, and the
         * propagation id picks the object.
         */
        public void run() {
            if (fParent == null) {
                if (fView != null && fView.getRegistry() != null) {
                    fView.getRegistry().change(fObjects, fTarget);
                }
            }

            if (fParent != null) {
                PropertyChangeEvent pe = new PropertyChangeEvent(fTarget, null, null, null);
                pe.setPropagationId(fPropagationId);
                fParent.propertyChange(pe);
            }

             // repaint any component changed by change of property

            if (fObjects != null) {
                Vector repaintTargets = new Vector();

                for (int i = 0; i < fObjects.length; i++) {
                    // Each changed object's registry parent is collected once, and only when it is
                    // a Component.
                    Object parent = (fView != null && fView.getRegistry() != null) ? fView.getRegistry().getParent(fObjects[i]) : null;

                    if (parent instanceof Component && repaintTargets.contains(parent) == false) {
                        repaintTargets.addElement(parent);
                    }
                }

                // The repaint is queued on the Swing event thread.
                SwingUtilities.invokeLater(new PostChangeRedraw(fView, repaintTargets));
            }
        }
    }

    // queue work up EDT for redraw
    private class PostChangeRedraw implements Runnable {
        private final PropertyViewList fView;
        private final Vector     fRedraws;

        private PostChangeRedraw(PropertyViewList view, Vector redraws) {
            fView    = view;
            fRedraws = redraws;
        }

        /**
         * Asks each collected component, and then the view, to repaint within 5 milliseconds.
         */
        public void run() {
            for (int i = 0; i < fRedraws.size(); i++) {
                Component c = (Component) fRedraws.elementAt(i);
                c.repaint(5);
            }

           if(fView !=null){
                fView.repaint(5);
            }
        }
    }
    
    /**
     * Rethrows ClassNotFoundException as the unchecked NoClassDefFoundError, so callers need no
     * catch and a missing class fails at first use.
     */
    static Class loadClass(String className) {
    try {
        return Class.forName(className);
    } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
