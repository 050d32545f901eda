/*
 * Drives a dialog that wires a source bean's event to a target bean's method. The constructor
 * introspects both beans and posts INIT. messageReceived then fills "SourceList" with listener
 * methods from the source's Action, Adjustment, Item and Data event sets. It refills "TargetList"
 * on each BUILD or SOURCE message and keeps "Connect" enabled only while both lists have a
 * selection. On CONNECT it builds a glue object, registers it on the source bean and adds a
 * wrapper to the layout. Source items carry a packed event/method tag; target items carry an index
 * into fTargetMethods.
 */
package com.mathworks.ide.layout;

import com.mathworks.beans.glue.ActionGlue;
import com.mathworks.beans.glue.AdjustmentGlue;
import com.mathworks.beans.glue.DataGlue;
import com.mathworks.beans.glue.EventGlue;
import com.mathworks.beans.glue.ItemGlue;
import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWChoice;
import com.mathworks.mwt.MWTList;
import com.mathworks.services.message.MWLooper;
import com.mathworks.services.message.MWMessage;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.lang.reflect.Method;
import java.util.Vector;

class ConnectLooper extends MWLooper {
    /**
     * Message types handled by messageReceived; any other type goes to the superclass.
     */
    static final int                    INIT = 0;
    static final int                    CONNECT = 1;
    static final int                    CANCEL = 2;
    static final int                    BUILD = 3;
    static final int                    SOURCE = 4;
    static final int                    TARGET = 5;
    /**
     * Source list tags hold (event set index + 1) shifted left by this many bits, plus the
     * listener method index in the low bits.
     */
    static final int                    ID_SHIFT = 8;
    /**
     * Passed as the position argument when adding list items, and compared with
     * getFirstSelectedItem results as the nothing-selected value.
     */
    static final int                    NO_INDEX = -1;
    /**
     * Indices of the filter modes in the "Choice" component; kAllMethods combines every filter.
     */
    private static final int  kDirectMethods = 0;
    private static final int  kDoubleMethods = 1;
    private static final int  kIntegerMethods = 2;
    private static final int  kBooleanMethods = 3;
    private static final int  kAllMethods = 4;
    private LayoutArea                  fLayout;
    private Window            fWindow;
    private LOControlWrapper        fSource;
    private LOControlWrapper        fTarget;
    private BeanInfo                    fSourceBeanInfo;
    private BeanInfo                    fTargetBeanInfo;
    /**
     * Event sets of the source bean, indexed by the event part of a source tag.
     */
    private EventSetDescriptor[]        fSourceEvents;
    /**
     * Methods of the target bean; target list item ids are indices into this array.
     */
    private MethodDescriptor[]          fTargetMethods;
    /**
     * Listener interfaces are loaded on first use and cached in these fields.
     */
    static Class                        actionListenerClass;
    static Class                        adjustmentListenerClass;
    static Class                        itemListenerClass;
    static Class                        dataListenerClass;

    ConnectLooper(LayoutArea layout, Window window, LOControlWrapper source, LOControlWrapper target) {
        fLayout = layout;
        fWindow = window;
        fSource = source;
        fTarget = target;
        // If introspection fails, the BeanInfo fields stay null. buildTargetList and
        // buildConnection then return early, and buildSourceList returns early when the source
        // info is missing.
        try {
            fSourceBeanInfo = Introspector.getBeanInfo(fSource.getBean().getClass());
            fTargetBeanInfo = Introspector.getBeanInfo(fTarget.getBean().getClass());
        }
        catch (Exception ignore) {
        }
        // The first message fills the source list once the looper handles it.
        postMessage(INIT);
    }
    
    final BeanInfo getSourceBeanInfo() {
        return(fSourceBeanInfo);
    }

    final BeanInfo getTargetBeanInfo() {
        return(fTargetBeanInfo);
    }

    protected void messageReceived(MWMessage message) {
        switch (message.getType()) {
            case ConnectLooper.INIT:{
                buildSourceList();
                break;
            }
    
            case ConnectLooper.CONNECT:{
                buildConnection();
                closeWindow();
                break;
            }
    
            case ConnectLooper.CANCEL:{
                closeWindow();
                break;
            }
            
            // A changed source selection and a BUILD request both rebuild the target list, because
            // the valid targets depend on the chosen listener method and the filter mode.
            case ConnectLooper.BUILD:
            case ConnectLooper.SOURCE:{
                buildTargetList();
                determineConnectButtonState();
                break;
            }
            
            case ConnectLooper.TARGET:{
                determineConnectButtonState();
                break;
            }
            
                
            default:{
                super.messageReceived(message);
            }
        }
    }

    private void buildSourceList() {
        MWTList     sourceList;
        Class       listenerClass;
        int         eventTag;
        int         methodTag;
        MethodDescriptor[]      listenerMethods;
        int         selectedItem = -1;
        int         count = 0;
        
        // The descriptor arrays are read only here, on INIT, so later messages rely on INIT having
        // run first.
        if (fSourceBeanInfo != null) {
            fSourceEvents = this.fSourceBeanInfo.getEventSetDescriptors();
        }
        if (fTargetBeanInfo != null) {
            fTargetMethods = this.fTargetBeanInfo.getMethodDescriptors();
        }

        if (fSourceEvents == null) {
            return;
        }
        sourceList = (MWTList)findComponent("SourceList");
        for (int k = 0; k < fSourceEvents.length; k++) {
            listenerClass = fSourceEvents[k].getListenerType();
            //
            // Only Action, Adjustment, Item, and Data Listeners can be connected.
            //
            if (listenerClass == (actionListenerClass == null ? (actionListenerClass = loadClass("java.awt.event.ActionListener")) : actionListenerClass) ||
                listenerClass == (adjustmentListenerClass == null ? (adjustmentListenerClass = loadClass("java.awt.event.AdjustmentListener")) : adjustmentListenerClass) ||
                listenerClass == (itemListenerClass == null ? (itemListenerClass = loadClass("java.awt.event.ItemListener")) : itemListenerClass) ||
                listenerClass == (dataListenerClass == null ? (dataListenerClass = loadClass("com.mathworks.beans.event.DataListener")) : dataListenerClass)) {
                // Example: the listener method at index 3 of event set 2 gets tag ((2+1)<<8) + 3 =
                // 771. The +1 makes every tag at least 256.
                eventTag = (k + 1) << ConnectLooper.ID_SHIFT;
                listenerMethods = fSourceEvents[k].getListenerMethodDescriptors();
                for (int j = 0; j < listenerMethods.length; j++) {
                    methodTag = eventTag + j;
                    sourceList.add(ConnectLooper.NO_INDEX, methodTag, listenerMethods[j].getDisplayName(), false);
                    ++count;
                    selectedItem = methodTag;
                }
            }
        }

        // When exactly one connectable listener method exists, it is preselected and the target
        // list is built right away; selectedItem then holds that item's tag.
        if (count == 1) {
            sourceList.selectItem(selectedItem);
            buildTargetList();
        }
    }

    private void buildTargetList() {
        if (fSourceEvents == null || fTargetMethods == null) {
            return;
        }
        MWTList     targetList = (MWTList)findComponent("TargetList");
        
        targetList.setVisible(false);
        targetList.removeAll();
        MWTList     sourceList = (MWTList)findComponent("SourceList");
        int         itemId = sourceList.getFirstSelectedItem();
        int         select = 0;
        int         foundSelect = 0;
        boolean     found = false;
        // Decodes the tag packed by buildSourceList: 771 % 256 gives method 3, and (771 >> 8) - 1
        // gives event set 2. For NO_INDEX these values are used only after the itemId check.
        int         methodTag = itemId % 256;
        int         eventTag = (itemId >> ConnectLooper.ID_SHIFT) - 1;
        int         matches = 0;
        MWChoice    choice = (MWChoice)findComponent("Choice");
        int         mode = choice.getSelectedIndex();
        Method      theMethod;
        Method      targetMethod;
        
        // Direct mode lists void target methods whose parameter count matches the listener method
        // and whose parameter types accept its argument types, excluding dispatchEvent. A target
        // with the same name as the listener method is remembered for preselection.
        if (itemId != ConnectLooper.NO_INDEX && (mode == kDirectMethods || mode == kAllMethods)) {
            theMethod = fSourceEvents[eventTag].getListenerMethodDescriptors()[methodTag].getMethod();
            Class[]             sourceParams = theMethod.getParameterTypes();
            Class[]             targetParams;
            int                 count = sourceParams.length;

            for (int k = 0; k < fTargetMethods.length; k++) {
                targetMethod = fTargetMethods[k].getMethod();
                targetParams = targetMethod.getParameterTypes();
                if (targetMethod.getReturnType() == void.class && targetParams.length == count && classesMatch(targetParams, sourceParams) && !targetMethod.getName().equals("dispatchEvent")) {
                    targetList.add(ConnectLooper.NO_INDEX, k, fTargetMethods[k].getDisplayName(), true);
                    select = k;
                    ++matches;
                    if (targetMethod.getName().equals(theMethod.getName())) {
                        found = true;
                        foundSelect = k;
                    }
                }
            }
        }

        // Only direct mode falls back, and only when the listener method had no direct match.
        if (itemId != ConnectLooper.NO_INDEX && matches == 0 && mode == kDirectMethods) {
            //
            // Nothing matched directly: fall back to setValueAsDouble
            //
            for (int k = 0; k < fTargetMethods.length; k++) {
                targetMethod = fTargetMethods[k].getMethod();
                Class[]                 targetParams;

                targetParams = targetMethod.getParameterTypes();
                if (targetMethod.getReturnType() == void.class && targetParams.length == 1 && targetParams[0] == double.class && targetMethod.getName().equals("setValueAsDouble")) {
                    targetList.add(ConnectLooper.NO_INDEX, k, fTargetMethods[k].getDisplayName(), true);
                    select = k;
                    ++matches;
                }
            }
        }

        // The remaining filters ignore the source selection. They list void methods taking one
        // double, one int or one boolean, and in all mode also void methods with no arguments.
        if (mode == kDoubleMethods || mode == kAllMethods) {
            for (int k = 0; k < fTargetMethods.length; k++) {
                Class[]                 targetParams;

                targetMethod = fTargetMethods[k].getMethod();
                targetParams = targetMethod.getParameterTypes();
                if (targetMethod.getReturnType() == void.class && targetParams.length == 1 && targetParams[0] == double.class) {
                    targetList.add(ConnectLooper.NO_INDEX, k, fTargetMethods[k].getDisplayName(), true);
                    select = k;
                    ++matches;
                }
            }
        }
        if (mode == kIntegerMethods || mode == kAllMethods) {
            for (int k = 0; k < fTargetMethods.length; k++) {
                Class[]                 targetParams;

                targetMethod = fTargetMethods[k].getMethod();
                targetParams = targetMethod.getParameterTypes();
                if (targetMethod.getReturnType() == void.class && targetParams.length == 1 && targetParams[0] == int.class) {
                    targetList.add(ConnectLooper.NO_INDEX, k, fTargetMethods[k].getDisplayName(), true);
                    select = k;
                    ++matches;
                }
            }
        }
        if (mode == kBooleanMethods || mode == kAllMethods) {
            for (int k = 0; k < fTargetMethods.length; k++) {
                Class[]                 targetParams;

                targetMethod = fTargetMethods[k].getMethod();
                targetParams = targetMethod.getParameterTypes();
                if (targetMethod.getReturnType() == void.class && targetParams.length == 1 && targetParams[0] == (boolean.class)) {
                    targetList.add(ConnectLooper.NO_INDEX, k, fTargetMethods[k].getDisplayName(), true);
                    select = k;
                    ++matches;
                }
            }
        }
        if (mode == kAllMethods) {
            for (int k = 0; k < fTargetMethods.length; k++) {
                Class[]                 targetParams;

                targetMethod = fTargetMethods[k].getMethod();
                targetParams = targetMethod.getParameterTypes();
                if (targetMethod.getReturnType() == void.class && targetParams.length == 0) {
                    targetList.add(ConnectLooper.NO_INDEX, k, fTargetMethods[k].getDisplayName(), true);
                    select = k;
                    ++matches;
                }
            }
        }
        targetList.setVisible(true);
        // A same-named direct match wins. Otherwise an item is preselected only when exactly one
        // method was listed.
        if (mode == kDirectMethods && found) {
            targetList.selectItem(foundSelect);
            determineConnectButtonState();
        }
        else if (matches == 1) {
            targetList.selectItem(select);
            determineConnectButtonState();
        }
    }

    private void buildConnection() {
        EventGlue   glue = null;
        int         methodTag;
        int         eventTag;
        Class       listenerClass;
        MWTList     sourceList = (MWTList)findComponent("SourceList");
        MWTList     targetList = (MWTList)findComponent("TargetList");
        int         sourceTag = sourceList.getFirstSelectedItem();
        int         targetTag = targetList.getFirstSelectedItem();
        
        // Connecting needs a selection in both lists and both descriptor arrays.
        if (sourceTag == ConnectLooper.NO_INDEX || targetTag == NO_INDEX || fSourceEvents == null || fTargetMethods == null) {
            return;
        }

        methodTag = sourceTag % 256;
        eventTag = (sourceTag >> ConnectLooper.ID_SHIFT) - 1;
        fSourceEvents[eventTag].getListenerMethodDescriptors();
        // Target list item ids are direct indices into fTargetMethods.
        Method targetMethod = fTargetMethods[targetTag].getMethod();

        listenerClass = fSourceEvents[eventTag].getListenerType();
        // The glue class is chosen by the event set's listener interface; any other listener type
        // leaves glue null, and nothing is connected.
        if (listenerClass == (actionListenerClass == null ? (actionListenerClass = loadClass("java.awt.event.ActionListener")) : actionListenerClass)) {
            glue = new ActionGlue(targetMethod);
        }
        else if (listenerClass == (adjustmentListenerClass == null ? (adjustmentListenerClass = loadClass("java.awt.event.AdjustmentListener")) : adjustmentListenerClass)) {
            glue = new AdjustmentGlue(targetMethod);
        }
        else if (listenerClass == (itemListenerClass == null ? (itemListenerClass = loadClass("java.awt.event.ItemListener")) : itemListenerClass)) {
            glue = new ItemGlue(targetMethod);
        }
        else if (listenerClass == (dataListenerClass == null ? (dataListenerClass = loadClass("com.mathworks.beans.event.DataListener")) : dataListenerClass)) {
            glue = new DataGlue(targetMethod);
        }
        if (glue != null) {
            glue.setSource(fSource.getBean());
            glue.setTarget(fTarget.getBean());
            
            // Registers the glue through the event set's add-listener method, which receives the
            // glue as its single argument.
            Method              addListenerMethod = fSourceEvents[eventTag].getAddListenerMethod();
            Object[]            parms;
            
            parms = new Object[1];
            parms[0] = glue;
            try {
                addListenerMethod.invoke(fSource.getBean(), parms);
            }
            catch (Exception ignore) {
                System.out.println(ignore);
                return;
            }
            
            if (fLayout != null) {
                LOGlueWrapper           newWrapper;
                
                // The new connection appears in the layout as a wrapper and is recorded as one
                // undoable step holding just that wrapper.
                newWrapper = new LOGlueWrapper(glue, fSource, fTarget);
                fLayout.addWrapper(newWrapper, -1, true);
                Vector        newWrappers = new Vector(1);
                newWrappers.addElement(newWrapper);
                fLayout.selectAllObjects(false);
                fLayout.getPalette().resetToSelectTool();
                fLayout.fireContentChangedEvent();
                fLayout.fireUndoEvent(new UndoConnect(fLayout, true, newWrappers));
                fLayout.repaint(5);
            }
        }
    }

    /**
     * Pairs the arrays position by position; each source type must equal or extend the target type
     * at that position. The caller ensures equal lengths, and empty arrays match.
     */
    private static boolean classesMatch(Class[] targetParams, Class[] sourceParams) {
        boolean         matches;
        boolean         matches2;
        int         count;
        
        count = targetParams.length;
        matches = true;
        for (int k = 0; k < count; k++) {
            matches2 = isSubclass(sourceParams[k], targetParams[k]);
            if (!matches2) {
                matches = false;
                break;
            }
        }
        return(matches);
    }
        
    /**
     * True when cls1 is cls2, or when cls2 is in cls1's superclass chain or among the interfaces
     * declared directly by a class in that chain. Interfaces inherited through other interfaces
     * are not searched. Primitive types match only themselves, since their superclass is null.
     */
    private static boolean isSubclass(Class cls1, Class cls2) {
        boolean             matched;
        Class               cls;
        Class[]             interfaces;

        matched = false;
        if (cls1 == cls2) {
            matched = true;
        }
        else if (cls1 == null || cls2 == null) {
            matched = false;
        }
        else {
            cls = cls1;
            while (cls != null) {
                if (cls == cls2) {
                    matched = true;
                    break;
                }
                if (cls2.isInterface()) {
                    interfaces = cls.getInterfaces();
                    for (int k = 0; k < interfaces.length; k++) {
                        if (interfaces[k] == cls2) {
                            matched = true;
                            break;
                        }
                    }
                }
                cls = cls.getSuperclass();
            }
        }
        return(matched);
    }

    /**
     * Enables Connect only while both lists have a selection, and calls setEnabled only when the
     * state actually changes.
     */
    public void determineConnectButtonState() {
        MWTList     sourceList = (MWTList)findComponent("SourceList");
        MWTList     targetList = (MWTList)findComponent("TargetList");
        MWButton    connect = (MWButton)findComponent("Connect");
        boolean     enable = (sourceList.getFirstSelectedItem() != ConnectLooper.NO_INDEX && targetList.getFirstSelectedItem() != ConnectLooper.NO_INDEX);
        
        if (enable && !connect.isEnabled()) {
            connect.setEnabled(true);
        }
        else if (!enable && connect.isEnabled()) {
            connect.setEnabled(false);
        }
    }

    Component findComponent(String name) {
        return(recursiveFindComponent(fWindow, name));
    }

    /**
     * Checks every direct child by name before descending, then searches each child container
     * depth-first in order; returns null when no component has that name.
     */
    private static Component recursiveFindComponent(Container cont, String name) {
        String              componentName;
        Container               container;
        Component[]         components = cont.getComponents();
        int                 count = components.length;
        
        for (int k = 0; k < count; k++) {
            componentName = components[k].getName();
            if (componentName != null && name.equals(componentName)) 
                return(components[k]);
        }
        for (int k = 0; k < count; k++) {
            if (components[k] instanceof Container) {
                container = (Container)components[k];
                Component cmp = recursiveFindComponent(container, name);
                if (cmp != null) {
                    return(cmp);
                }
            }
        }
        return(null);
    }

    /**
     * Stops the message loop, then disposes the dialog window.
     */
    void closeWindow() {
        this.quit();
        fWindow.dispose();
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no
     * checked exception handling.
     */
    static Class loadClass(String cls) {
        Class         theClass;
        
        try {
            theClass = Class.forName(cls);
        }
        catch (ClassNotFoundException fnf) {
            throw new NoClassDefFoundError(fnf.getMessage());
        }
        return(theClass);
    }
}
