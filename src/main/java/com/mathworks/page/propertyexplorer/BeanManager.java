/*
 * Exposes JavaBeans properties of arbitrary objects to the property explorer UI through static
 * helpers. getProperties introspects an object's class, applies the optional inspector_* control
 * properties (hide, read-only, sort order), and caches a name-to-descriptor map per class in
 * sPropMaps, which getProperty and getPropertiesHashMap read. getPropertyCustomizerClass and
 * createPropertyTabs pick and build the tab pane for a selection of objects. registerEditors must
 * run before getPropertyComponent relies on PropertyEditorManager lookups. getPropertyValue and
 * setPropertyValue then read and write values through the descriptors' accessor methods.
 */
package com.mathworks.page.propertyexplorer;

import com.mathworks.beans.EnumPair;
import com.mathworks.beans.editors.EnumEditor;
import com.mathworks.hg.Figure;
import com.mathworks.hg.Line;
import com.mathworks.hg.Text;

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
 * The BeanManager is responsible for providing access to Java Beans properties,
 * creating the tabs in the user interface, and handling the creation of components
 * that manipulate the object's properties.
 */
public class BeanManager {

    /**
     * Keyed by Class, not by instance, so the filtered map built for the first object of a class
     * is reused for every later object of that class.
     */
    private static HashMap sPropMaps = new HashMap(); 

    private BeanManager() {}

    /**
     * Returns null when the class has no property of that name; the first lookup for a class
     * triggers full introspection through getPropertiesHashMap.
     */
    public static PropertyDescriptor getProperty(Object objObject, String szProperty) {
        
        HashMap propHash = getPropertiesHashMap( objObject );
        PropertyDescriptor rv = null;
        
        if( propHash != null ) {
            rv = (PropertyDescriptor)propHash.get( szProperty );
        }
        
        return rv;
    }
    
    /**
     * Introspects on every call, unlike getProperty, and returns the filtered, ordered array; the
     * per-class map is stored only if none exists yet.
     */
    public static PropertyDescriptor[] getProperties(Object objObject) {
        
        PropertyDescriptor[] propDescs = null;
        BeanInfo beanInfo = null;
        try {
            if (objObject != null) {
                // An IntrospectionException leaves beanInfo null, so no descriptors are read from
                // it.
                beanInfo = Introspector.getBeanInfo(objObject.getClass());
            }
        } catch (IntrospectionException ieExc) {}
        if (beanInfo != null) {
            propDescs = beanInfo.getPropertyDescriptors();
        }
        propDescs = sortAndFilterProps(objObject, propDescs);
        setPropertiesHashMap(objObject, propDescs);
        return propDescs;
    }

    /**
     * First writer wins: an existing map for the class is kept, even if this call's descriptors
     * differ.
     */
    private static void setPropertiesHashMap(Object objObject, PropertyDescriptor[] propDescs) {
        
        Class cls = objObject.getClass();
        HashMap h = (HashMap)sPropMaps.get( cls );
        
        if( h == null ) {
            
            // not present yet: build the name -> descriptor map
            h = new HashMap( propDescs.length );
            for( int i = 0; i < propDescs.length; i++ ) {
                h.put(propDescs[i].getName(), propDescs[i]);
            }
            sPropMaps.put( cls, h );
        }
    }
    
    /**
     * Removes the four inspector_* control properties from the list and applies them. Example: if
     * inspector_sort_order returns {"Color","Width"}, those two come first in that order and the
     * rest follow in hash order. Without a sort order, everything is sorted by sortKey instead.
     */
    private static PropertyDescriptor[] sortAndFilterProps(Object objObject, 
                                                           PropertyDescriptor[] propDescs) {
        PropertyDescriptor pdSortOrder = null;
        PropertyDescriptor pdHiddenProps = null;
        PropertyDescriptor pdEditable = null;
        PropertyDescriptor pdDynamic = null;
        int nPropsSorted = 0;
        boolean bSorted = false;
        Class cls = objObject.getClass();
        // Sized for the worst case where no control properties are present; nBillboardCount tracks
        // how many slots are filled.
        PropertyDescriptor[] rgBillboardProps = new PropertyDescriptor[ propDescs.length ];
        int nBillboardCount = 0;
        
        for( int i = 0; i < propDescs.length; i++ ) {
            String szCurrentProp = propDescs[i].getName();
            // Only these four exact names are removed; any other inspector_ property stays in the
            // list as an ordinary property.
            if (szCurrentProp.startsWith("inspector_")) {
                if( szCurrentProp.equals("inspector_sort_order") ) {
                    pdSortOrder = propDescs[i];
                    continue;
                } else if( szCurrentProp.equals("inspector_hide_props") ) {
                    pdHiddenProps = propDescs[i];
                    continue;
                } else if( szCurrentProp.equals("inspector_no_edit_props") ) {
                    pdEditable = propDescs[i];
                    continue;
                } else if( szCurrentProp.equals("inspector_dynamic_update") ) {
                    pdDynamic = propDescs[i];
                    continue;
                }
            } 
            rgBillboardProps[ nBillboardCount++ ] = propDescs[i];
        }
        
        /**
         * if no props meet the criteria above, then silently drop through.
         * if any are defined, hash away.
         */
        if( pdSortOrder != null || pdHiddenProps != null || 
            pdEditable != null || pdDynamic != null ) {
            // The map lets the control lists address properties by name; it also holds the current
            // descriptor for each name, which the no-edit step may replace.
            HashMap h = new HashMap( nBillboardCount );
            for( int i = 0; i < nBillboardCount; i++ ) {
                h.put( rgBillboardProps[i].getName(), rgBillboardProps[i] );
            }
            
            /**
             * The order of these matters. Check sort order last
             * as it needs to reflect when the others are done.
             */
            if( pdDynamic != null ) {
                try {
                    Method m = pdDynamic.getReadMethod();
                    Boolean b = (Boolean)m.invoke(objObject, null );
                } catch( Exception e ) {
                    e.printStackTrace();
                }
            }
            if( pdHiddenProps != null ) {
                try {
                    Method m = pdHiddenProps.getReadMethod();
                    // Hidden properties are flagged, not removed, so they still appear in the
                    // returned array; names that match no property are ignored.
                    String[] rgszHiddenProps = (String[])m.invoke(objObject, null );
                    for( int i = 0; i < rgszHiddenProps.length; i++ ) {
                        PropertyDescriptor p = (PropertyDescriptor)
                            h.get( rgszHiddenProps[i] );
                        if( p != null ) {
                            p.setHidden( true );
                        }
                    }
                } catch( Exception e ) {
                    e.printStackTrace();
                }
            }
            if( pdEditable != null ) {
                try {
                    // props no edit
                    Method m = pdEditable.getReadMethod();
                    // Each listed property is swapped for a fresh descriptor with only a read
                    // method, so getWriteMethod returns null and setPropertyValue skips it.
                    String[] rgszInspPropsNoEdit = (String[])m.invoke(objObject, null );
                    for( int i = 0; i < rgszInspPropsNoEdit.length; i++ ) {
                        PropertyDescriptor p = (PropertyDescriptor)
                            h.remove( rgszInspPropsNoEdit[i] );
                        if( p == null ) {
                            continue;
                        }
                        // replace with a descriptor that has no write method
                        PropertyDescriptor p2 = new PropertyDescriptor( p.getName(),
                                                                        p.getReadMethod(),
                                                                        null );
                        // Because the replacement is built after the hide step, a property named
                        // in both the hide and no-edit lists ends up visible.
                        p2.setHidden( false );
                        h.put( rgszInspPropsNoEdit[i], p2 );
                    }
                } catch( Exception e ) {
                    e.printStackTrace();
                }
            }
            // last!
            rgBillboardProps = new PropertyDescriptor[ nBillboardCount ];
            // Reused here as the fill index for the rebuilt array.
            nPropsSorted = 0;
            if( pdSortOrder != null ) {
                try {
                    Method m = pdSortOrder.getReadMethod();
                    // bSorted is set before the loop, so a sort-order list, even an empty one,
                    // turns off alphabetical sorting; if the getter throws, bSorted stays false
                    // and the alphabetical sort below runs.
                    String[] rgszSortedProps = (String[])m.invoke(objObject, null );
                    bSorted = true;
                    for( int i = 0; i < rgszSortedProps.length; i++ ) {
                        PropertyDescriptor p = (PropertyDescriptor)
                            h.remove( rgszSortedProps[i] );
                        if( p != null ) {
                            rgBillboardProps[nPropsSorted++] = p;
                        }
                    }
                } catch( Exception e ) {
                    e.printStackTrace();
                }
            }
            // Properties not named in the sort order are appended in the HashMap's iteration
            // order.
            Iterator vals = h.values().iterator();
            while( vals.hasNext() ) {
                rgBillboardProps[nPropsSorted++] = (PropertyDescriptor)vals.next();
            }
        }
        
        // Reached when there is no sort-order property or its getter failed.
        if( bSorted != true ) {
            // trim the unused end of the array before sorting
            PropertyDescriptor[] rgFinal = new PropertyDescriptor[ nBillboardCount ];
            System.arraycopy( rgBillboardProps,
                              0,
                              rgFinal,
                              0,
                              nBillboardCount );
            rgBillboardProps = rgFinal;
            
            try {
                // Any exception during sorting is printed and the array is returned as far as it
                // was sorted.
                sortProperties( rgBillboardProps );
            } catch( Exception e ) {
                e.printStackTrace();
            }
        }
        
        return rgBillboardProps;
    }

    /**
     * Builds and stores the map on the first call for a class; later calls return the cached map
     * regardless of which instance is passed.
     */
    public static HashMap getPropertiesHashMap(Object objObject) {
        Class cls = objObject.getClass();
        HashMap h = (HashMap)sPropMaps.get( cls );
        if( h == null) {
            PropertyDescriptor[] rgProps = BeanManager.getProperties( objObject );
            h = new HashMap( rgProps.length );
            for( int i = 0; i < rgProps.length; i++ ) {
                h.put( rgProps[i].getName(), rgProps[i] );
            }
            sPropMaps.put(cls, h);
        }
        return h;
    }

    /**
     * Uses the descriptor's "BeanUtils.SortKey" value if set, else the lowercased display name, so
     * "Color" and "alpha" compare as "color" and "alpha" and "alpha" sorts first.
     */
    private static String sortKey(PropertyDescriptor pdComparePD) {
        String szSortKey = (String) pdComparePD.getValue("BeanUtils.SortKey");
        if (szSortKey == null) {
            szSortKey = pdComparePD.getDisplayName().toLowerCase();
        }
        return szSortKey;
    }

    private static int compare(PropertyDescriptor pd1, PropertyDescriptor pd2) {

        String key1 = sortKey(pd1);
        String key2 = sortKey(pd2);

        return key1.compareTo(key2);
    }

    /**
     * Selection sort in place: for each slot x it finds the smallest key among slots x..end and
     * swaps it into x, taking quadratic time in the number of properties.
     */
    private static void sortProperties(PropertyDescriptor[] rgpdProps) {

        PropertyDescriptor pdTemp;

        for (int x = 0; x < rgpdProps.length; x++) {
            int nIndexChoice = x;

            for (int y = x + 1; y < rgpdProps.length; y++) {

                if (compare(rgpdProps[y], rgpdProps[nIndexChoice]) < 0) {
                    nIndexChoice = y;
                }
            }
            pdTemp = rgpdProps[nIndexChoice];
            rgpdProps[nIndexChoice] = rgpdProps[x];
            rgpdProps[x] = pdTemp;
        }
    }

    /**
     * Tries three sources in order: the BeanInfo customizer class, then a public
     * getCustomizerClassName() method whose returned name is loaded with Class.forName, then a
     * built-in tab class for Line, Text or Figure. Any exception is printed and whatever was found
     * so far, possibly null, is returned.
     */
    public static Class getPropertyCustomizerClass(Object objObject) {

        Method m = null;
        Class clsCustomizer = null;
        Class cls = null;

        if (objObject != null) {
            cls = objObject.getClass();
        }
        try {
            BeanDescriptor bd = Introspector.getBeanInfo(cls).getBeanDescriptor();
            if( bd != null ) {
                clsCustomizer = bd.getCustomizerClass();
                if( clsCustomizer == null ) {
                    m = getMethod( objObject, "getCustomizerClassName", null );
                    if( m != null ) {
                        String szCustomizer= (String)m.invoke(objObject, null);
                        clsCustomizer = Class.forName( szCustomizer );
                    }
                }
            } 

            if( clsCustomizer == null ) {   
                // the default behavior here is to find the built-in
                // objects and assign them their associated property tab
                if (objObject instanceof Line) {
                    // The class reference is looked up once and kept in a static field for later
                    // calls; the Text and Figure branches cache theirs the same way.
                    clsCustomizer = ( lineTabsClass == null ) ? lineTabsClass = classForName("com.mathworks.page.propertyexplorer.LineTabs") : lineTabsClass;
                }
                else if (objObject instanceof Text) {
                    clsCustomizer = ( textTabsClass == null ) ? textTabsClass = classForName("com.mathworks.page.propertyexplorer.TextTabs") : textTabsClass;
                }
                else if (objObject instanceof Figure) {
                    clsCustomizer = ( figureTabsClass == null ) ? figureTabsClass = classForName("com.mathworks.page.propertyexplorer.FigureTabs") : figureTabsClass;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return clsCustomizer;
    }

    /**
     * An empty array counts as the same class; otherwise every element's exact runtime class must
     * equal the first one's, so a subclass counts as different.
     */
    public static boolean isSameClass(Object[] rgobjObjects) {
        Class cls = null;
        boolean rv = true;
        
        for( int i = 0; i < rgobjObjects.length; i++ ) {
            Object o = rgobjObjects[i];
            if( cls == null ) {
                cls = o.getClass();
            } else if( cls.equals( o.getClass() ) != true ) {
                rv = false;
                break;
            }
        }
        
        return rv;
    }
    
    /**
     * Returns null for mixed classes, and also when no customizer class is found.
     */
    public static PropertyTabbedPane createPropertyTabs(Object[] rgobjTargets) {
        PropertyTabbedPane pt = null;
        // diff classes not supported by tabs
        if( isSameClass( rgobjTargets ) ) {
            Class cls = getPropertyCustomizerClass(rgobjTargets[0]);
            pt = createPropertyTabs(rgobjTargets, cls);
        }
        return pt;
    }

    public static PropertyTabbedPane createPropertyTabs(Object[] rgobjTargets, Class cls) {

        PropertyTabbedPane pt = null;

        if (cls != null) {
            try {
                // The targets array is wrapped so that newInstance passes it as one argument
                // instead of spreading its elements as separate arguments.
                Object [] rgobjArgs = { rgobjTargets };
                Constructor[] ctors = cls.getConstructors();
                // Only a class with exactly one public constructor, taking the target array, is
                // instantiated; otherwise null is returned.
                if (ctors.length==1) {
                    pt = (PropertyTabbedPane) ctors[0].newInstance( rgobjArgs );
                }
            } catch( Exception e ) {
                e.printStackTrace();
            }
        }
        return pt;
    }
    
    /**
     * Looks up public methods, inherited ones included; a null parameter-type array means a method
     * with no parameters. Returns null for a null object or a missing method.
     */
    public static Method getMethod(Object objObject,
                                   String szMethodName, Class[] rgOfClasses) {
        Method m = null;
        Class cls = null;
        try {
            if (objObject != null) {
                cls = objObject.getClass();
                m = cls.getMethod(szMethodName, rgOfClasses);
            }
        } catch (NoSuchMethodException e) {}
        return m;
    }
    
    /**
     * Maps property types to editor components for PropertyEditorManager.findEditor. Integer/Long
     * and their primitives share IntegerComponent, Double/Float and theirs share DoubleComponent,
     * and HGColor and java.awt.Color share ColorComponent. A class that cannot be loaded raises
     * NoClassDefFoundError and stops the remaining registrations.
     */
    public static void registerEditors() {

        PropertyEditorManager.registerEditor( 
            ( hgColorClass == null ) ? (hgColorClass = classForName("com.mathworks.hg.types.HGColor")) : hgColorClass, 
            ( colorComponentClass == null ) ? (colorComponentClass = classForName("com.mathworks.page.propertyexplorer.ColorComponent")) : colorComponentClass );
            
        PropertyEditorManager.registerEditor( 
            ( hgHandleClass == null ) ? (hgHandleClass = classForName("com.mathworks.hg.types.HGHandle")) : hgHandleClass, 
            ( arrayComponentClass == null ) ? (arrayComponentClass = classForName("com.mathworks.page.propertyexplorer.ArrayComponent")) : arrayComponentClass );
            
        PropertyEditorManager.registerEditor( 
            ( colorClass == null ) ? (colorClass = classForName("java.awt.Color")) : colorClass, 
            ( colorComponentClass == null ) ? (colorComponentClass = classForName("com.mathworks.page.propertyexplorer.ColorComponent")) : colorComponentClass );
            
        PropertyEditorManager.registerEditor( 
            ( integerClass == null ) ? (integerClass = classForName("java.lang.Integer")) : integerClass, 
            ( integerComponentClass == null ) ? (integerComponentClass = classForName("com.mathworks.page.propertyexplorer.IntegerComponent")) : integerComponentClass );
        // Primitive types need their own registration, since findEditor does not map int.class to
        // Integer.
        PropertyEditorManager.registerEditor( 
            int.class, 
            ( integerComponentClass == null ) ? (integerComponentClass = classForName("com.mathworks.page.propertyexplorer.IntegerComponent")) : integerComponentClass );
        
        PropertyEditorManager.registerEditor( 
            ( longClass == null ) ? (longClass = classForName("java.lang.Long")) : longClass, 
            ( integerComponentClass == null ) ? (integerComponentClass = classForName("com.mathworks.page.propertyexplorer.IntegerComponent")) : integerComponentClass );
        PropertyEditorManager.registerEditor( 
            long.class, 
            ( integerComponentClass == null ) ? (integerComponentClass = classForName("com.mathworks.page.propertyexplorer.IntegerComponent")) : integerComponentClass );
        
        PropertyEditorManager.registerEditor( 
            ( doubleClass == null ) ? (doubleClass = classForName("java.lang.Double")) : doubleClass, 
            ( doubleComponentClass == null ) ? (doubleComponentClass = classForName("com.mathworks.page.propertyexplorer.DoubleComponent")) : doubleComponentClass );
        PropertyEditorManager.registerEditor( 
            double.class, 
            ( doubleComponentClass == null ) ? (doubleComponentClass = classForName("com.mathworks.page.propertyexplorer.DoubleComponent")) : doubleComponentClass );
        PropertyEditorManager.registerEditor( 
            ( floatClass == null ) ? (floatClass = classForName("java.lang.Float")) : floatClass, 
            ( doubleComponentClass == null ) ? (doubleComponentClass = classForName("com.mathworks.page.propertyexplorer.DoubleComponent")) : doubleComponentClass );
        PropertyEditorManager.registerEditor( 
            float.class, 
            ( doubleComponentClass == null ) ? (doubleComponentClass = classForName("com.mathworks.page.propertyexplorer.DoubleComponent")) : doubleComponentClass );
        
        PropertyEditorManager.registerEditor( 
            ( fontClass == null ) ? (fontClass = classForName("java.awt.Font")) : fontClass, 
            ( fontComboClass == null ) ? (fontComboClass = classForName("com.mathworks.page.propertyexplorer.FontCombo")) : fontComboClass );
        
        PropertyEditorManager.registerEditor( 
            ( booleanClass == null ) ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass, 
            ( booleanComponentClass == null ) ? (booleanComponentClass = classForName("com.mathworks.page.propertyexplorer.BooleanComponent")) : booleanComponentClass );
        PropertyEditorManager.registerEditor( 
            boolean.class, 
            ( booleanComponentClass == null ) ? (booleanComponentClass = classForName("com.mathworks.page.propertyexplorer.BooleanComponent")) : booleanComponentClass );
        
        PropertyEditorManager.registerEditor( 
            ( stringClass == null ) ? (stringClass = classForName("java.lang.String")) : stringClass,
            ( textComponentClass == null ) ? (textComponentClass = classForName("com.mathworks.page.propertyexplorer.TextComponent")) : textComponentClass );
    }
    
    /**
     * Picks the editor component for one property: a no-argument instance of the descriptor's
     * editor class if one is set, else an ArrayComponent for array types, else the editor
     * registered for the type. If the result is not a PropertyComponent, a disabled TextComponent
     * is returned instead, so the caller never gets null.
     */
    public static PropertyComponent getPropertyComponent(PropertyDescriptor pdProperty) {

        Object objData = null;

        if (pdProperty != null) {
            Class clsEditor = pdProperty.getPropertyEditorClass();

            if (clsEditor != null) {
                try {
                    Constructor ctor;
                    Class[] rgtypes = {};
                    Object[] rgobjArgs = {};
                    ctor = clsEditor.getConstructor(rgtypes);
                    objData = ctor.newInstance(rgobjArgs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (objData == null) {
                if( pdProperty.getPropertyType().isArray() ) {
                    objData = new ArrayComponent();
                } else {
                    // Depends on registerEditors having run; otherwise standard editors or null
                    // come back and lead to the disabled text fallback.
                    objData = PropertyEditorManager.findEditor(pdProperty.getPropertyType());
                }
            }
            else if (objData instanceof EnumEditor) {

                // An EnumEditor is replaced by a combo box built from the descriptor's "EnumTags"
                // value.
                EnumPair[] rgepTags = (EnumPair[]) pdProperty.getValue("EnumTags");
                objData = new ComboComponent(rgepTags);
            }
        }

        PropertyComponent pc = null;

        if (objData instanceof PropertyComponent) {
            pc = (PropertyComponent) objData;
        } else {
            pc = new TextComponent();
            pc.getCustomEditor().setEnabled(false);
        }

        return pc;
    }

    /**
     * Does nothing and returns null for a null target, descriptor or value, or when the property
     * has no write method, as with no-edit properties. Otherwise returns the setter's result,
     * which is null for a void setter.
     */
    public static Object setPropertyValue(Object object, PropertyDescriptor pd,
                                          Object objValue) {
        
        Object objRet = null;

        if (object != null && pd != null) {                        
            if (objValue != null) {
                Object[] rgobjArgs = { objValue };

                Method m = pd.getWriteMethod();
                if (rgobjArgs != null && m != null) {
                    try {
                        objRet = m.invoke(object, rgobjArgs);
                    } catch( InvocationTargetException ex ) {
                        // For an exception thrown inside the setter, the underlying
                        // RuntimeException's trace is printed instead of the wrapper's.
                        Throwable t = ex.getCause();
                        if( t instanceof RuntimeException ) {
                            ((Exception)t).printStackTrace();
                        } else {
                            ex.printStackTrace();
                        }
                    } catch (IllegalAccessException iaeExc) {
                        iaeExc.printStackTrace();
                    }
                }
            }
        }
        
        return objRet;
    }
    
    /**
     * Returns null when there is no read method or the getter fails; failures are printed, not
     * rethrown.
     */
    public static Object getPropertyValue(Object object, PropertyDescriptor pd) {
        Object[] rgobjArgs = {};
        Object objRet = null;
        
        Method m = pd.getReadMethod();
        try {
            if( m != null ) {
                objRet = m.invoke(object, rgobjArgs);
            }
        } catch( Exception e ) {
            e.printStackTrace();
        }
        
        return objRet;
    }

    // cached class references for the built-in tab lookups and editor registrations
    
    static Class lineTabsClass, textTabsClass, figureTabsClass,
        hgColorClass, colorComponentClass, hgHandleClass, arrayComponentClass,
        colorClass, integerClass, integerComponentClass, longClass, 
        doubleClass, doubleComponentClass, floatClass, fontClass, fontComboClass,
        booleanClass, booleanComponentClass, stringClass, textComponentClass;
        
    /**
     * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so the
     * inline cached lookups above need no try blocks.
     */
    static Class classForName( String s ) {
        Class rv = null;
        try {
            rv = Class.forName( s );
        }
        catch( ClassNotFoundException e ) {
            throw new NoClassDefFoundError( e.getMessage() );
        }
        return rv;
    }
}
