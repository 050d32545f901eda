/*
 * Wraps a Class as an ObjectFactory. It initializes with kind 29 for java.awt.Component
 * subclasses, else 30, using introspected BeanInfo, or the class name if introspection throws.
 */
package com.mathworks.ide.layout;

import java.beans.BeanInfo;
import java.beans.Introspector;

class ClassBeanFactory extends ObjectFactory {
    private Class fClass;
    static Class componentClass;

    ClassBeanFactory(Class cls) {
        this.fClass = cls;
        // components and plain beans use different factory kinds
        int i = 29;
        // componentClass is looked up once and cached in the static field.
        if (!((componentClass != null ? componentClass : (componentClass = findClass("java.awt.Component"))).isAssignableFrom(this.fClass))) {
            i = 30;
        }
        try {
            BeanInfo beanInfo = Introspector.getBeanInfo(this.fClass);
            initialize(i, beanInfo);
        } catch (Exception unused) {
            initialize(i, this.fClass.getName(), null);
        }
    }

    Object buildObject() {
        try {
            // Any failure, such as no public no-argument constructor, yields null.
            return this.fClass.newInstance();
        } catch (Exception unused) {
            return null;
        }
    }

    static Class findClass(String str) {
        try {
            return Class.forName(str);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
