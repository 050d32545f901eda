package com.mathworks.toolbox.testmeas.device.util;

import com.mathworks.beans.EnumPair;
import com.mathworks.beans.editors.EnumEditor;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

/**
* Provides utility functions for classes which
* need a simpler way of creating a BeanInfo.
*
**/
public abstract class BeanInfoUtil {

	// Global constants.
    public static final EnumPair[] BOOLEAN_TAGS = {
        new EnumPair("off", new Boolean(false)),
        new EnumPair("on", new Boolean(true))
    };
    
    
	/**
	 * Utility method which creates a <code>PropertyDescriptor<code> for the
	 * specified property represented by an instance variable along with the 
     * corresponding getter and setter methods. 
	 *    
	 * @param propertyName     a <code>String</code> containing the name of the property.
     * @param propertyType     a <code>Class</code> which represents the property.
     * @return a <code>PropertyDescriptor</code> described the property.
     * @throws <code>IntrospectionException</code> if the arguments are not valid. 
	 */
	public static PropertyDescriptor property(String propertyName, Class propertyType) throws IntrospectionException {
	
		// The sort key is the plain property name, so properties built here order by name. Every
		// overload stores it under "BeanUtils.SortKey".
		String baseName = propertyName;
		
		// The JDK constructor treats the second argument as the bean class that declares the
		// accessors. It looks for getX or isX and setX on it, using the capitalized name, and
		// throws IntrospectionException if either is missing.
		PropertyDescriptor pd = new PropertyDescriptor(propertyName, propertyType);
		// The attribute is stored on this descriptor only. A reader of "BeanUtils.SortKey" gets
		// the property name unchanged.
		pd.setValue("BeanUtils.SortKey", baseName);
		return pd;
	}
	
	/**
	 * Utility method which creates a <code>PropertyDescriptor</code> for the
	 * specified property represented by an instance variable along with the 
     * corresponding getter and setter methods. 
	 *    
	 * @param propertyName     a <code>String</code> containing the name of the property.
     * @param getter           a <code>String</code> containing the name of the getter method.
     * @param setter           a <code>String</code> containing the name of the setter method.
     * @param propertyType     a <code>Class</code> which represents the property.
     * @return a <code>PropertyDescriptor</code> described the property.
	 * @throws <code>IntrospectionException</code> if the arguments are not valid. 
	 */
	public static PropertyDescriptor property(String propertyName, String getter, String setter, Class propertyType) throws IntrospectionException {
		
		// Same sort key rule as the two-argument form: the property name itself.
		String baseName = propertyName;

		// The accessor names are given explicitly, so they need not follow the getX/setX pattern.
		// With the JDK constructor, a null getter or setter name makes the property write-only or
		// read-only instead of failing.
		PropertyDescriptor pd = new PropertyDescriptor(propertyName, propertyType, getter, setter);
		pd.setValue("BeanUtils.SortKey", baseName);
		return pd;
	}


	/**
	 * Utility method which creates a <code>PropertyDescriptor<code> for the
	 * specified property represented by an instance variable along with the 
     * corresponding getter and setter methods. This method associated an 
     * <code>EnumEditor</code> with this property. 
     *
	 * @param propertyName     a <code>String</code> containing the name of the property.
     * @param enumTags         an <code>EnumPair[]</code> containing the enumeration tags for
	 *                         this property.
     * @param propertyType     a <code>Class</code> which represents the property.
     * @return a <code>PropertyDescriptor</code> described the property.
     * @throws <code>IntrospectionException</code> if the arguments are not valid. 
	 **/
	public static PropertyDescriptor property(String propertyName, EnumPair[] enumTags, Class propertyType) throws IntrospectionException {

		String baseName = propertyName;
		
		PropertyDescriptor pd = new PropertyDescriptor(propertyName, propertyType);
		// Every enum overload uses EnumEditor. The tags stored below are the only source for its
		// choices.
		pd.setPropertyEditorClass(EnumEditor.class);
		// The array itself is stored, not a copy. Later changes to the elements of enumTags, such
		// as the shared BOOLEAN_TAGS, show through this descriptor.
		pd.setValue("EnumTags", enumTags);
		pd.setValue("BeanUtils.SortKey", baseName);
		
		return pd;
	}

	/**
	 * Utility method which creates a <code>PropertyDescriptor<code> for the
	 * specified property represented by an instance variable along with the 
     * corresponding getter and setter methods. This method associated an 
     * <code>EnumEditor</code> with this property. 
     *
	 * @param propertyName     a <code>String</code> containing the name of the property.
     * @param getter           a <code>String</code> containing the name of the getter method.
     * @param setter           a <code>String</code> containing the name of the setter method.
     * @param enumTags         an <code>EnumPair[]</code> containing the enumeration tags for
	 *                         this property.
     * @param propertyType     a <code>Class</code> which represents the property.
     * @return a <code>PropertyDescriptor</code> described the property.
     * @throws <code>IntrospectionException</code> if the arguments are not valid. 
	 **/
	public static PropertyDescriptor property(String propertyName, String getter, String setter, EnumPair[] enumTags, Class propertyType) throws IntrospectionException {

		String baseName = propertyName;
		
		PropertyDescriptor pd = new PropertyDescriptor(propertyName, propertyType, getter, setter);
		// Same editor and attributes as the enum overload without accessors. Only the accessor
		// lookup differs.
		pd.setPropertyEditorClass(EnumEditor.class);
		pd.setValue("EnumTags", enumTags);
		pd.setValue("BeanUtils.SortKey", baseName);

		return pd;
	}

   	/**
	 * Utility method which creates a <code>PropertyDescriptor<code> for the
	  * specified property represented by an instance variable along with the 
      * corresponding getter and setter methods. This method associated an 
      * <code>EnumEditor</code> with this property and marks it so that the
      * <code>EnumEditor</code> displays both the enumeration string and
      * numeric value.
      *
   	 * @param propertyName     a <code>String</code> containing the name of the property.
      * @param enumTags         an <code>EnumPair[]</code> containing the enumeration tags for
   	 *                         this property.
      * @param propertyType     a <code>Class</code> which represents the property.
      * @return a <code>PropertyDescriptor</code> described the property.
      * @throws <code>IntrospectionException</code> if the arguments are not valid. 
   	**/
	public static PropertyDescriptor property(String propertyName, EnumPair[] enumTags, Class propertyType, boolean displayEnumAndValue) throws IntrospectionException {

		String baseName = propertyName;
		
		PropertyDescriptor pd = new PropertyDescriptor(propertyName, propertyType);
		pd.setPropertyEditorClass(EnumEditor.class);
		pd.setValue("EnumTags", enumTags);
		pd.setValue("BeanUtils.SortKey", baseName);
		// This extra attribute is the only thing that sets this overload apart from the plain enum
		// form.
		pd.setValue("EnumAndValueKey", new Boolean(true));

		return pd;
	}
	
	/**
	 * Utility method which creates a <code>PropertyDescriptor<code> for the
	 * specified property represented by an instance variable along with the 
     * corresponding getter and setter methods. This method also associates a custom
     * property editor with this property. 
     *
	 * @param propertyName     a <code>String</code> containing the name of the property.
     * @param editorClass      a <code>Class</code> representing the property editor
	 *                         which will edit the property.
     * @param propertyType     a <code>Class</code> which represents the property.
     * @return a <code>PropertyDescriptor</code> described the property.
     * @throws <code>IntrospectionException</code> if the arguments are not valid. 
     */
	public static PropertyDescriptor property(String propertyName, Class editorClass, Class propertyType) throws IntrospectionException {
		
		String baseName = propertyName;
		
		PropertyDescriptor pd = new PropertyDescriptor(propertyName, propertyType);
		pd.setValue("BeanUtils.SortKey", baseName);
		// A null editorClass leaves the descriptor with no custom editor, so editing falls back to
		// whatever default the environment finds for the type.
		pd.setPropertyEditorClass(editorClass);
		
		return pd;
	}

	/**
	 * Utility method which creates a <code>PropertyDescriptor<code> for the
	 * specified property represented by an instance variable along with the 
     * corresponding getter and setter methods. This method also associates a custom
     * property editor with this property. 
     *
	 * @param propertyName     a <code>String</code> containing the name of the property.
     * @param abortSet         boolean value stored under the "AbortSetKey" attribute
	 *                         of the property.
     * @param editorClass      a <code>Class</code> representing the property editor
	 *                         which will edit the property.
     * @param propertyType     a <code>Class</code> which represents the property.
     * @return a <code>PropertyDescriptor</code> described the property.
     * @throws <code>IntrospectionException</code> if the arguments are not valid. 
     */
	public static PropertyDescriptor property(String propertyName, boolean abortSet, Class editorClass, Class propertyType) throws IntrospectionException {

		String baseName = propertyName;
		
		PropertyDescriptor pd = new PropertyDescriptor(propertyName, propertyType);
		pd.setValue("BeanUtils.SortKey", baseName);
		// The flag is boxed because setValue takes only objects. False is stored explicitly rather
		// than left absent.
		pd.setValue("AbortSetKey", new Boolean(abortSet));
		pd.setPropertyEditorClass(editorClass);
		
		return pd;
	}
	
	/**
	 * Utility method which creates a <code>PropertyDescriptor<code> for the
	 * specified property represented by an instance variable along with the 
     * corresponding getter and setter methods. 
     *
	 * @param propertyName     a <code>String</code> containing the name of the property.
     * @param hidden           boolean value which specifies the <code>BeanInfo</code>
	 *                         will hide the property to any external beans.
     * @param propertyType     a <code>Class</code> which represents the property.
     * @return a <code>PropertyDescriptor</code> described the property.
     * @throws <code>IntrospectionException</code> if the arguments are not valid. 
     */
	public static PropertyDescriptor property(String propertyName, boolean hidden, Class propertyType) throws IntrospectionException {
		
		String baseName = propertyName;
		
		PropertyDescriptor pd = new PropertyDescriptor(propertyName, propertyType);
		// Hidden is the standard FeatureDescriptor flag. Tools that honour isHidden leave the
		// property out, while the accessors still work.
		pd.setHidden(hidden);
		pd.setValue("BeanUtils.SortKey", baseName);
		
		return pd;
	}
	
}
