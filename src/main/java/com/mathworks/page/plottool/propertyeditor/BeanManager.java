/*
 * Finds the JavaBeans properties of plot objects through introspection, turns them into a filtered
 * and ordered descriptor list, and builds the editing components and tabbed panes that show them.
 * getProperties asks the Introspector for descriptors and passes them through sortAndFilterProps,
 * which applies the optional inspector_ control properties. It then caches a name-to-descriptor
 * map per runtime class, which getProperty and getPropertiesHashMap read. registerEditors maps
 * value types to editor component classes in PropertyEditorManager, and getPropertyComponent
 * relies on those mappings when a descriptor names no editor of its own. getPropertyValue and
 * setPropertyValue call the descriptors' accessors reflectively and report failures through
 * ErrorHandler.
 */
package com.mathworks.page.plottool.propertyeditor;

import com.mathworks.beans.EnumPair;
import com.mathworks.beans.editors.EnumEditor;
import com.mathworks.hg.Figure;
import com.mathworks.hg.Line;
import com.mathworks.hg.Text;
import com.mathworks.page.plottool.ErrorHandler;
import com.mathworks.page.propertyexplorer.ArrayComponent;
import com.mathworks.page.propertyexplorer.ComboComponent;
import com.mathworks.page.propertyexplorer.PropertyComponent;
import com.mathworks.page.propertyexplorer.PropertyTabbedPane;
import com.mathworks.page.propertyexplorer.TextComponent;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditorManager;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;

/**
 *
 * <pre>
 *  Class BeanManager
 *
 * Summary: This class uses the introspection API to find out information about
 * properties for a given object.
 *
 * Description: Uses the introspection API to find out what properties exist
 *  for an object, creates a tabbed pane which is appropriate for that object if
 *  one exists, and creates the property components (the editors) for the array
 *  of properties.
 *  </pre>
 */
public class BeanManager {
    /**
     * Cache shared by all callers: maps each runtime Class to a HashMap from property name to
     * PropertyDescriptor. setPropertiesHashMap only adds a missing entry and leaves an existing
     * one in place.
     */
    private static HashMap sPropMaps = new HashMap();

    private BeanManager() {
    } // Prevent BeanManager() constructor from being called

    /**
     * Return the PropertyDescriptor object with the specified name, or null.
     */
    public static PropertyDescriptor getProperty(Object o, String name) {
        PropertyDescriptor prop = null;
        // The map is built on the first request for this class; a name not in it gives null,
        // including the inspector_ control names, which sortAndFilterProps removes before caching.
        HashMap props = getPropertiesHashMap(o);
        if (props != null) {
            prop = (PropertyDescriptor) props.get(name);
        }
        return prop;
    }

    /**
     * Get the property descriptors for the given object using the Introspector.
     * getBeanInfo().
     */
    public static PropertyDescriptor[] getProperties(Object o) {
        BeanInfo beanInfo = null;
        PropertyDescriptor[] props = null;
        try {
            if (o != null) {
                // Introspection uses the runtime class, so subclass properties are included; an
                // IntrospectionException is swallowed and leaves beanInfo null.
                beanInfo = Introspector.getBeanInfo(o.getClass());
            }
        } catch (IntrospectionException ex) {
        }
        if (beanInfo != null) {
            props = beanInfo.getPropertyDescriptors();
        }
        // Filtering and ordering happen before caching. On later calls for the same class the
        // returned array holds freshly built descriptors, while the cache keeps those from the
        // first build.
        props = sortAndFilterProps(o, props);
        setPropertiesHashMap(o, props);
        return props;
    }

    /**
     * Stores a name-keyed map of props under the object's class, but only when that class has no
     * entry yet.
     */
    private static void setPropertiesHashMap(Object o, PropertyDescriptor[] props) {
        Class key = o.getClass();
        HashMap propHash = (HashMap) sPropMaps.get(key);
        if (propHash == null) {
            propHash = new HashMap(props.length);
            for (int i = 0; i < props.length; i++) {
                propHash.put(props[i].getName(), props[i]);
            }
            sPropMaps.put(key, propHash);
        }
    }

    /**
     * Removes the four recognised inspector_ control properties from props, applies their hide,
     * read-only and ordering lists to the rest, and returns an array with exactly one descriptor
     * per remaining property. Without a usable sort order the result is ordered alphabetically by
     * sortKey. Each control property is read by calling its getter on o with no arguments.
     */
    private static PropertyDescriptor[] sortAndFilterProps(Object o, PropertyDescriptor[] props) {

        boolean sorted = false;
        PropertyDescriptor hideProps = null;
        PropertyDescriptor noEditProps = null;
        PropertyDescriptor dynamicUpd = null;
        PropertyDescriptor sortOrder = null;

        Class oClass = o.getClass();

        // Sized for the case of no control properties; slots from newLength on stay null until the
        // array is trimmed or rebuilt below.
        PropertyDescriptor[] tmp = new PropertyDescriptor[props.length];
        int newLength = 0;

        // Pull out the "inspector_" control properties and keep all others
        for (int i = 0; i < props.length; i++) {
            String testName = props[i].getName();
            // A name that starts with inspector_ but is not one of the four below is kept like any
            // ordinary property.
            if (testName.startsWith("inspector_")) {
                if (testName.equals("inspector_sort_order")) {
                    sortOrder = props[i];
                } else if (testName.equals("inspector_hide_props")) {
                    hideProps = props[i];
                } else if (testName.equals("inspector_no_edit_props")) {
                    noEditProps = props[i];
                } else if (testName.equals("inspector_dynamic_update")) {
                    dynamicUpd = props[i];
                } else {
                    tmp[newLength++] = props[i];
                }
            } else {
                tmp[newLength++] = props[i];
            }
        }

        props = tmp;

        // The map-based rework runs only if at least one control property was found; otherwise
        // props still has its trailing null slots, which the copy at the end removes.
        if ((sortOrder != null) || (hideProps != null) || (noEditProps != null)
                || (dynamicUpd != null)) {
            HashMap propsHash = new HashMap(newLength);

            // enumerate all the props creating a hash table for fast look-up
            for (int i = 0; i < newLength; i++) {
                propsHash.put(props[i].getName(), props[i]);
            }

            PropertyDescriptor prop = null;

            // Read the dynamic update flag; its value is not used further
            if (dynamicUpd != null) {
                // Each control property is read in its own try block, so a failing getter skips
                // only that step and the other steps still apply.
                try {
                    Method meth = null;
                    meth = dynamicUpd.getReadMethod();
                    Boolean dynamicUpdate = (Boolean) meth.invoke(o, null);
                } catch (Exception e) {// for debugging
                    e.printStackTrace();
                }
            }

            // Check whether, and which properties are hidden
            if (hideProps != null) {
                try {
                    Method meth = null;
                    meth = hideProps.getReadMethod();
                    String[] hideNames = (String[]) meth.invoke(o, null);

                    // A name that is not among the properties is skipped.
                    for (int i = 0; i < hideNames.length; i++) {
                        // Hidden properties stay in the returned array with their hidden flag set;
                        // nothing here removes them.
                        prop = (PropertyDescriptor) propsHash.get(hideNames[i]);
                        if (prop != null)
                            prop.setHidden(true);
                    }
                } catch (Exception e) {// for debugging
                    e.printStackTrace();
                }
            }

            // Now, check for read only properties
            if (noEditProps != null) {
                try {
                    Method meth = null;
                    meth = noEditProps.getReadMethod();
                    String[] noEditNames = (String[]) meth.invoke(o, null);
                    for (int i = 0; i < noEditNames.length; i++) {
                        // Remove the default prop descriptor object, and
                        // construct a read only one.
                        prop = (PropertyDescriptor) propsHash.remove(noEditNames[i]);
                        if (prop == null)
                            continue;
                        // The replacement has no write method, so setPropertyValue returns null
                        // for it without writing. As a new descriptor it does not keep attributes
                        // set on the original, and setHidden(false) means a name in both the hide
                        // and read-only lists ends up visible, since this step runs after hiding.
                        PropertyDescriptor pd = new PropertyDescriptor(prop.getName(), prop
                                .getReadMethod(), null);
                        pd.setHidden(false);
                        propsHash.put(noEditNames[i], pd);
                    }
                } catch (Exception e) {// for debugging
                    e.printStackTrace();
                }
            }

            // Allocate the tmp array to be used in constructing new array
            tmp = new PropertyDescriptor[newLength];
            // Every descriptor is removed from propsHash at most once, so the named ones plus the
            // leftovers fill exactly newLength slots.
            int index = 0;

            if (sortOrder != null) {
                try {
                    Method meth = null;
                    meth = sortOrder.getReadMethod();
                    String[] sortedNames = (String[]) meth.invoke(o, null);
                    // sorted becomes true only once the name list has been read: if the getter
                    // throws, the alphabetical sort below is used instead, while a failure later
                    // in the loop keeps the partial order and the leftovers are still appended.
                    sorted = true;
                    // Example: properties Color, LineWidth and Marker with the list {Color, Foo,
                    // Color} put Color first; Foo matches nothing and the second Color finds no
                    // entry left, so both are skipped, and LineWidth and Marker follow.
                    for (int i = 0; i < sortedNames.length; i++) {
                        // A name that is not among the properties is skipped.
                        PropertyDescriptor pd = (PropertyDescriptor) propsHash
                                .remove(sortedNames[i]);
                        if (pd != null)
                            tmp[index++] = pd;
                    }
                } catch (Exception e) { // For debugging
                    e.printStackTrace();
                }
            }
            // enumerate the remaining props and put them at the end in the old
            // order.
            Iterator iter = propsHash.values().iterator();
            // The leftovers come out in the HashMap's iteration order.
            while (iter.hasNext()) {
                PropertyDescriptor pd = (PropertyDescriptor) iter.next();
                tmp[index++] = pd;
            }

            props = tmp;
        }

        // Reached when no control property existed and when the sort order was absent or
        // unreadable. The copy trims props to newLength, dropping the null slots, before the
        // in-place sort.
        if (!sorted) {
            tmp = new PropertyDescriptor[newLength];
            System.arraycopy(props, 0, tmp, 0, newLength);
            props = tmp;
            try { // sort not too disastrous if failure
                sortProperties(props);
            } catch (Exception e) { // ok to just return unsorted properties
                // if sort crashes
                e.printStackTrace();
            }
        }
        return props;
    }

    /**
     * Returns the cached map for o's class, building it on the first request through
     * getProperties. That call already stores a map for the class, and the map built here from the
     * same array then replaces it. o must not be null, since its class is the key.
     */
    public static HashMap getPropertiesHashMap(Object o) {
        HashMap propHash = null;

        Class key = o.getClass();
        propHash = (HashMap) sPropMaps.get(key);
        if (propHash == null) {
            PropertyDescriptor[] props = getProperties(o);
            propHash = new HashMap(props.length);
            for (int i = 0; i < props.length; i++) {
                propHash.put(props[i].getName(), props[i]);
            }
            sPropMaps.put(key, propHash);
            return propHash;
        } else {
            return propHash;
        }

    }

    /**
     * The key is the descriptor's BeanUtils.SortKey attribute when set, otherwise its display name
     * in lower case, so capitalisation does not change the order.
     */
    private static String sortKey(PropertyDescriptor prop) {
        String key = (String) prop.getValue("BeanUtils.SortKey");
        if (key == null) {
            String name = prop.getDisplayName();
            key = name.toLowerCase();
        }
        return key;
    }

    private static int compare(PropertyDescriptor p1, PropertyDescriptor p2) {
        String key1 = sortKey(p1);
        String key2 = sortKey(p2);
        return key1.compareTo(key2);
    }

    /**
     * Selection sort: for each position i, the smallest remaining key is found and swapped into
     * place. Example: display names Color, alpha and LineWidth give keys color, alpha and
     * linewidth, so the result is alpha, Color, LineWidth. Equal keys keep no guaranteed relative
     * order.
     */
    private static void sortProperties(PropertyDescriptor[] props) {
        // We just use a n**2 sort.  Not very efficient, but straightforward.
        for (int i = 0; i < props.length; i++) {
            int ne = i;
            for (int j = i + 1; j < props.length; j++) {
                if (compare(props[j], props[ne]) < 0) {
                    ne = j;
                }
            }
            PropertyDescriptor temp = props[ne];
            props[ne] = props[i];
            props[i] = temp;
        }
    }

    /**
     * Chooses the tabbed-pane class in this order: the BeanInfo's customizer class, then a class
     * named by the object's public getCustomizerClassName method, then a fixed pane class for
     * Line, Text or Figure objects. The fallback classes are loaded once and kept in static
     * fields. Exceptions are printed, and whatever was found so far, possibly null, is returned.
     */
    public static java.lang.Class getPropertyCustomizerClass(Object o) {
        Class customizerClass = null;
        Class beanClass = null;
        if (o != null) {
            beanClass = o.getClass();
        }
        try {
            BeanInfo info = Introspector.getBeanInfo(beanClass);
            BeanDescriptor beanDesc = info.getBeanDescriptor();
            if (beanDesc != null) {
                customizerClass = beanDesc.getCustomizerClass();
                if (customizerClass == null) {
                    // A null argument-type array asks for a method with no parameters; null comes
                    // back when the object has no such public method.
                    Method meth = getMethod(o, "getCustomizerClassName", null);
                    if (meth != null) { // the object may not define this method
                        customizerClass = Class.forName((String) meth.invoke(o, null));
                    }
                }
            }
            if (customizerClass == null) {
                if (o instanceof Line) {
                    if (lineTabsClass == null) {
                        lineTabsClass = loadClass("com.mathworks.page.propertyexplorer.LineTabs");
                    }
                    customizerClass = lineTabsClass;
                } else if (o instanceof Text) {
                    if (textTabsClass == null) {
                        textTabsClass = loadClass("com.mathworks.page.propertyexplorer.TextTabs");
                    }
                    customizerClass = textTabsClass;
                } else if (o instanceof Figure) {
                    if (figureTabsClass == null) {
                        figureTabsClass = loadClass("com.mathworks.page.propertyexplorer.FigureTabs");
                    }
                    customizerClass = figureTabsClass;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return customizerClass;
    }

    /**
     * Compares exact runtime classes, so a subclass instance counts as different; returns false at
     * the first mismatch and true when all match.
     */
    public static boolean isSameClass(Object[] objs) {
        Class objClass = null;
        boolean sameClass = true;
        for (int i = 0; i < objs.length; i++) {
            Object o = objs[i];
            if (objClass == null) {
                objClass = o.getClass();
            } else {
                if (!objClass.equals(o.getClass())) {
                    return false;
                }
            }
        }
        return sameClass;
    }

    /**
     * Builds a pane only when all objects share one class, taking the pane class from the first
     * object; mixed classes give null.
     */
    public static PropertyTabbedPane createPropertyTabs(Object[] objs) {
        PropertyTabbedPane customizer = null;

        if (isSameClass(objs)) {
            customizer = createPropertyTabs(objs, getPropertyCustomizerClass(objs[0]));
        }
        return customizer;
    }

    /**
     * The customizer class must have exactly one public constructor, which receives the whole objs
     * array as its single argument; that is why args wraps objs. Any other constructor count, or a
     * failure while constructing, gives null.
     */
    public static PropertyTabbedPane createPropertyTabs(Object[] objs, Class customizerClass) {
        PropertyTabbedPane customizer = null;
        if (customizerClass != null) {
            try {
                Object[] args = {objs};
                Constructor[] allConstructors = customizerClass.getConstructors();
                if (allConstructors.length == 1) {
                    Constructor constructor = allConstructors[0];
                    customizer = (PropertyTabbedPane) constructor.newInstance(args);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return customizer;
    }

    /**
     * Class.getMethod finds public methods only, including inherited ones. A null object or a
     * missing method gives null.
     */
    public static Method getMethod(Object o, String methodName, Class[] argsClasses) {
        Method methd = null;
        Class beanClass = null;
        try {
            if (o != null) {
                beanClass = o.getClass();
                methd = beanClass.getMethod(methodName, argsClasses);
            }
        } catch (NoSuchMethodException e) {
        }
        return methd;
    }

    /**
     * Class objects loaded by name through loadClass on first use and kept for later calls; all
     * are package-visible statics shared by every caller.
     */
    static Class lineTabsClass;
    static Class textTabsClass;
    static Class figureTabsClass;
    static Class hgColorClass;
    static Class colorComponentClass;
    static Class hgHandleClass;
    static Class arrayComponentClass;
    static Class colorClass;
    static Class integerClass;
    static Class integerComponentClass;
    static Class longClass;
    static Class doubleClass;
    static Class doubleComponentClass;
    static Class floatClass;
    static Class fontClass;
    static Class fontComboClass;
    static Class booleanClass;
    static Class booleanComponentClass;
    static Class stringClass;
    static Class textComponentClass;

    /**
     * Registers editor component classes for value types in the shared PropertyEditorManager
     * registry, which getPropertyComponent consults for descriptors that name no editor. Long and
     * Float reuse the integer and double components, and each wrapper's primitive type is
     * registered too. Calling it again repeats the same registrations. A missing class makes
     * loadClass throw NoClassDefFoundError out of this method.
     */
    public static void registerEditors() {
        if (hgColorClass == null) {
            hgColorClass = loadClass("com.mathworks.hg.types.HGColor");
        }
        if (colorComponentClass == null) {
            colorComponentClass = loadClass("com.mathworks.page.propertyexplorer.ColorComponent");
        }
        PropertyEditorManager.registerEditor(hgColorClass, colorComponentClass);
        if (hgHandleClass == null) {
            hgHandleClass = loadClass("com.mathworks.hg.types.HGHandle");
        }
        if (arrayComponentClass == null) {
            arrayComponentClass = loadClass("com.mathworks.page.propertyexplorer.ArrayComponent");
        }
        PropertyEditorManager.registerEditor(hgHandleClass, arrayComponentClass);

        if (colorClass == null) {
            colorClass = loadClass("java.awt.Color");
        }
        if (colorComponentClass == null) {
            colorComponentClass = loadClass("com.mathworks.page.propertyexplorer.ColorComponent");
        }
        PropertyEditorManager.registerEditor(colorClass, colorComponentClass);

        if (integerClass == null) {
            integerClass = loadClass("java.lang.Integer");
        }
        if (integerComponentClass == null) {
            integerComponentClass = loadClass("com.mathworks.page.propertyexplorer.IntegerComponent");
        }
        PropertyEditorManager.registerEditor(integerClass, integerComponentClass);
        PropertyEditorManager.registerEditor(int.class, integerComponentClass);

        if (longClass == null) {
            longClass = loadClass("java.lang.Long");
        }
        PropertyEditorManager.registerEditor(longClass, integerComponentClass);
        PropertyEditorManager.registerEditor(long.class, integerComponentClass);

        if (doubleClass == null) {
            doubleClass = loadClass("java.lang.Double");
        }
        if (doubleComponentClass == null) {
            doubleComponentClass = loadClass("com.mathworks.page.propertyexplorer.DoubleComponent");
        }
        PropertyEditorManager.registerEditor(doubleClass, doubleComponentClass);
        PropertyEditorManager.registerEditor(double.class, doubleComponentClass);

        if (floatClass == null) {
            floatClass = loadClass("java.lang.Float");
        }
        PropertyEditorManager.registerEditor(floatClass, doubleComponentClass);
        PropertyEditorManager.registerEditor(float.class, doubleComponentClass);

        if (fontClass == null) {
            fontClass = loadClass("java.awt.Font");
        }
        if (fontComboClass == null) {
            fontComboClass = loadClass("com.mathworks.page.propertyexplorer.FontCombo");
        }
        PropertyEditorManager.registerEditor(fontClass, fontComboClass);

        if (booleanClass == null) {
            booleanClass = loadClass("java.lang.Boolean");
        }
        if (booleanComponentClass == null) {
            booleanComponentClass = loadClass("com.mathworks.page.propertyexplorer.BooleanComponent");
        }
        PropertyEditorManager.registerEditor(booleanClass, booleanComponentClass);
        PropertyEditorManager.registerEditor(boolean.class, booleanComponentClass);

        if (stringClass == null) {
            stringClass = loadClass("java.lang.String");
        }
        if (textComponentClass == null) {
            textComponentClass = loadClass("com.mathworks.page.propertyexplorer.TextComponent");
        }
        PropertyEditorManager.registerEditor(stringClass, textComponentClass);

    }

    /**
     * Builds the editing component for one property, trying in turn the descriptor's own editor
     * class through its public no-argument constructor, an ArrayComponent for array types, and the
     * editor registered for the type. An EnumEditor is swapped for a ComboComponent filled from
     * the descriptor's EnumTags values. Anything that is not a PropertyComponent, including null,
     * becomes a TextComponent with its editor disabled.
     */
    public static PropertyComponent getPropertyComponent(PropertyDescriptor prop) {
        Object propComp = null;
        Class editorClass = null;
        if (prop != null) {
            editorClass = prop.getPropertyEditorClass();
            if (editorClass != null) {
                try {
                    Class[] methodArgs = {};
                    Constructor constructor = editorClass.getConstructor(methodArgs);
                    Object[] constructorArgs = {};
                    propComp = constructor.newInstance(constructorArgs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (propComp == null) {
                if (prop.getPropertyType().isArray()) {
                    propComp = new ArrayComponent();
                } else {
                    // The components mapped in registerEditors are found here only after that
                    // method has run.
                    propComp = PropertyEditorManager.findEditor(prop.getPropertyType());
                }
            } else {
                // part of hack to get enums editors to work
                if (propComp instanceof EnumEditor) {
                    EnumPair[] enumValues = (EnumPair[]) prop.getValue("EnumTags");
                    propComp = new ComboComponent(enumValues);
                }
            }
        }
        PropertyComponent pc;
        if (propComp instanceof PropertyComponent) {
            pc = (PropertyComponent) propComp;
        } else {
            // if propComp == null or propComp does not correspond to an
            // appropriate type, then use the default, which is
            // a text component
            pc = new TextComponent();
            pc.getCustomEditor().setEnabled(false);
        }

        return pc;
    }

    /**
     * Calls the descriptor's write method on o with val and returns what the setter returns, which
     * is null for a void setter. A null object, descriptor or value, or a missing write method,
     * returns null without calling anything, so this cannot set a property to null.
     */
    public static Object setPropertyValue(Object o, PropertyDescriptor prop, Object val) {

        Object retVal = null;

        if ((o == null) || (prop == null) || (val == null)) {
            return null;
        }

        Object[] args = {val};
        Method write = prop.getWriteMethod();
        if (write == null) { // guard against setMethods which aren't there
            return null;
        }
        try {
            retVal = write.invoke(o, args);

        } catch (java.lang.reflect.InvocationTargetException ite) {

            Throwable cause = ite.getCause();

            // The setter's own exception is unwrapped: a runtime failure whose message is exactly
            // Invalid handle object is dropped silently, other runtime failures are shown
            // directly, and checked exceptions or errors are shown still wrapped in the
            // InvocationTargetException.
            if (cause instanceof RuntimeException) {
                // Don't show the (invalid handle object)
                if ("Invalid handle object".equals(cause.getMessage())) {
                    return null;
                } else {
                    ErrorHandler.showJavaException("Method.invoke, setting \"" + prop.getName()
                            + "\" to \"" + val + "\"", (Exception) cause);
                }
            } else {
                ErrorHandler.showJavaException("Method.invoke, setting \"" + prop.getName()
                        + "\" to \"" + val + "\"", ite);
            }

        } catch (java.lang.IllegalAccessException iae) {
            ErrorHandler.showJavaException("Method.invoke, setting \"" + prop.getName()
                    + "\" to \"" + val + "\"", iae);
        }

        return retVal;
    }

    /**
     * Mirrors setPropertyValue for the read method: a null object or descriptor, or a missing
     * getter, gives null, and a getter failure is reported the same way and also yields null.
     */
    public static Object getPropertyValue(Object o, PropertyDescriptor prop) {

        Object retVal = null;

        if ((o == null) || (prop == null)) {
            return null;
        }

        Object[] args = {};
        Method read = prop.getReadMethod();
        if (read == null) { // guard against getMethods which aren't there
            return null;
        }
        try {
            retVal = read.invoke(o, args);

        } catch (java.lang.reflect.InvocationTargetException ite) {

            Throwable cause = ite.getCause();

            if (cause instanceof RuntimeException) {
                // Don't show the (invalid handle object)
                if ("Invalid handle object".equals(cause.getMessage())) {
                    return null;
                } else {
                    ErrorHandler.showJavaException("Method.invoke, getting \"" + prop.getName()
                            + "\"", (Exception) cause);
                }
            } else {
                ErrorHandler.showJavaException("Method.invoke, getting \"" + prop.getName() + "\"",
                        ite);
            }

        } catch (java.lang.IllegalAccessException iae) {
            ErrorHandler.showJavaException("Method.invoke, setting \"" + prop.getName() + "\"", iae);
        }

        return retVal;
    }

    // Loads a class by name, failing like an unresolved class reference
    static Class loadClass(String className) {
        // Turns ClassNotFoundException into NoClassDefFoundError; being an Error, it passes
        // through the catch (Exception) blocks of callers such as getPropertyCustomizerClass.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
