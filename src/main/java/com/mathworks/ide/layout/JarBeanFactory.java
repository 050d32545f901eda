package com.mathworks.ide.layout;

import com.mathworks.util.jarloader.JarInfo;

import java.beans.BeanInfo;

/**
 * Builds the bean found at position fIndex of a jar.
 */
class JarBeanFactory extends ObjectFactory {

    /**
     * The jarentry that contained the bean
     */
    private JarInfo fJarInfo;
    
    private int fIndex;

    static Class componentClass;
    
    JarBeanFactory(JarInfo jarInfo, int index) {
        super();
        fJarInfo = jarInfo;
        fIndex = index;
        try {
            BeanInfo info = fJarInfo.getBeanInfo(index);
            Class beanClass = info.getBeanDescriptor().getBeanClass();

		// components get style 29, other beans style 30
		initialize (
            ((componentClass == null ? (componentClass = loadClass("java.awt.Component")) : componentClass).isAssignableFrom(beanClass)?
                29 
                :
                30
                )
            , info);
        }
        catch (Exception e) {
            // If the bean info cannot be read, the factory falls back to style 29 with only the
            // class name.
            String className = fJarInfo.getName(index);
		    initialize(29, className, null);
            }
        }

 
    /**
     * Creates a new instance of the bean this factory was created with.
     * 
     * @returns an instance of the bean or null if 
     * an instance could not be created.
     */
    Object buildObject() {
	// Any failure yields null instead of throwing.
	try {
	    String className = fJarInfo.getName(fIndex);
	    return fJarInfo.getInstance(className);
	} catch (Exception e) {
	    return null;
	}
    }
    
    static Class loadClass(String name) {
	try {
	    return Class.forName(name);
	    }
	catch (ClassNotFoundException e) {
	    // A missing class becomes an Error, which the constructor's catch of Exception does not
	    // intercept.
	    throw new NoClassDefFoundError(e.getMessage());
	    }
    }
   
}
