/*
 * Builds JavaBeans PropertyDescriptor arrays for instrument objects, and keeps shared tag tables
 * that pair display strings with stored values. definePropertyDescriptors creates a fixed list of
 * 27 descriptors through the property overloads. Each overload resolves accessors on the given
 * class and stores the property name under "BeanUtils.SortKey", and some also attach "EnumTags",
 * "AbortSetKey", a hidden flag or an editor class. getPropertyDescriptors places that list in
 * front of an array the caller supplies. Editor classes are loaded by name through loadClass: the
 * callback editor during class initialization, and the enum editor on first use, cached in a
 * static field.
 */
package com.mathworks.toolbox.instrument.util;

import com.mathworks.beans.EnumPair;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public abstract class BeanInfoUtil {

    /**
     * Runs during static initialization, while cachedTMCallbackEditorClass still holds its default
     * null, so the class is loaded here and the cache is filled as a side effect; the cache field
     * declared below has no initializer, so it is not reset afterwards. If the class is absent,
     * the NoClassDefFoundError from loadClass escapes initialization and BeanInfoUtil cannot be
     * used.
     */
    public static final Class CALLBACK_EDITOR_CLASS = BeanInfoUtil.cachedTMCallbackEditorClass == null
        ? (BeanInfoUtil.cachedTMCallbackEditorClass = loadClass("com.mathworks.toolbox.testmeas.guiutil.TMCallbackEditor"))
        : BeanInfoUtil.cachedTMCallbackEditorClass;

    static Class cachedTMCallbackEditorClass;
    /**
     * Filled by the enum overloads of property on their first call and reused after that; its
     * explicit null initializer runs after CALLBACK_EDITOR_CLASS is set, which does no harm
     * because that initializer touches only the other cache.
     */
    static Class cachedEnumEditorClass = null;

    /**
     * Pairs the strings off and on with Boolean values; definePropertyDescriptors attaches it as
     * EnumTags for ObjectVisibility and RecordStatus.
     */
    public static final EnumPair[] BOOLEAN_TAGS = {
        new EnumPair("off", new Boolean(false)),
        new EnumPair("on", new Boolean(true))
    };

    /**
     * Each tag table pairs a display string with an integer code and is attached as the EnumTags
     * attribute of an enumerated descriptor, here ByteOrder.
     */
    public static final EnumPair[] BYTEORDER_TAGS = {
        new EnumPair("littleEndian", 0),
        new EnumPair("bigEndian", 1)
    };
 
    /**
     * Attached to RecordDetail.
     */
    public static final EnumPair[] RECORDDETAIL_TAGS = {
        new EnumPair("compact", 0),
        new EnumPair("verbose", 1)
    };
    
    /**
     * Three codes, 0 to 2, attached to RecordMode.
     */
    public static final EnumPair[] RECORDMODE_TAGS = {
        new EnumPair("overwrite", 0),
        new EnumPair("append", 1),
        new EnumPair("index", 2)
    };

    /**
     * Attached to the read-only Status descriptor.
     */
    public static final EnumPair[] STATUS_TAGS = {
        new EnumPair("closed", 0),
        new EnumPair("open", 1)
    };

    /**
     * Four states, with read&write as code 3; attached to the read-only TransferStatus descriptor.
     */
    public static final EnumPair[] TRANSFERSTATUS_TAGS = {
        new EnumPair("idle", 0),
        new EnumPair("read", 1),
        new EnumPair("write", 2),
        new EnumPair("read&write", 3)
    };

    /**
     * Returns a new array with the shared instrument descriptors first and the caller's base
     * descriptors after them. For example, 27 shared and 5 base give 32 entries. A null base
     * throws NullPointerException.
     */
    public static PropertyDescriptor[] getPropertyDescriptors(PropertyDescriptor[] base, Class propertiesDefiner) throws IntrospectionException {
        // Builds the 27 shared descriptors first; an IntrospectionException from a missing
        // accessor leaves this method before the result array is allocated.
        PropertyDescriptor[] add = definePropertyDescriptors(propertiesDefiner);
        PropertyDescriptor[] result = new PropertyDescriptor[add.length + base.length];
        for (int i = 0; i < add.length; i++) {
            result[i] = add[i];
        }
        // Copies base after the shared block by offsetting the index: with 27 shared entries and a
        // 5-entry base, result[27] receives base[0] and result[31] receives base[4].
        for (int i = add.length; i < result.length; i++) {
            result[i] = base[i - add.length];
        }
        // Clears only the local parameter; the caller's array is untouched.
        base = null;
        return result;
    }

    /**
     * Every descriptor is resolved against propertiesDefiner, which must declare all the named
     * accessors. If any one is missing, the IntrospectionException is passed to the caller, whose
     * BeanInfo then falls back to plain introspection. A null setter name makes that property
     * read-only.
     */
    public static PropertyDescriptor[] definePropertyDescriptors(Class propertiesDefiner) throws IntrospectionException {
        PropertyDescriptor[] descs = null;
        try {
            // Entries appear in alphabetical order by name. The callback properties use the
            // editor-class overload, so their accessors are derived from the name by bean naming
            // rules. CreationTime and ID are hidden with AbortSetKey false, and every entry with a
            // null setter is read-only.
            descs = new PropertyDescriptor[] {
                property("ByteOrder", "getByteOrder", "setByteOrder" , BYTEORDER_TAGS, propertiesDefiner),
                property("BytesAvailable", "getBytesAvailable", null, propertiesDefiner),
                property("BytesAvailableFcn", false, false, CALLBACK_EDITOR_CLASS, propertiesDefiner),
                property("BytesAvailableFcnCount", "getBytesAvailableFcnCount", "setBytesAvailableFcnCount", propertiesDefiner),
                property("BytesToOutput", "getBytesToOutput", null, propertiesDefiner),
                property("CreationTime", "getUniqueCreationTime", "setUniqueCreationTime", true, false, propertiesDefiner),
                property("ErrorFcn", false, false, CALLBACK_EDITOR_CLASS, propertiesDefiner),
                property("ID", "getID", "setID", true, false, propertiesDefiner),
                property("InputBufferSize", "getInputBufferSize", "setInputBufferSize", propertiesDefiner),
                property("Name", "getName", "setName", propertiesDefiner),
                property("ObjectVisibility", "getObjectVisibility", "setObjectVisibility", BOOLEAN_TAGS, propertiesDefiner),
                property("OutputBufferSize", "getOutputBufferSize", "setOutputBufferSize", propertiesDefiner),
                property("OutputEmptyFcn", false, false, CALLBACK_EDITOR_CLASS, propertiesDefiner),
                property("RecordDetail", "getRecordDetail", "setRecordDetail", RECORDDETAIL_TAGS, propertiesDefiner),
                property("RecordMode", "getRecordMode", "setRecordMode", RECORDMODE_TAGS, propertiesDefiner),
                property("RecordName", "getRecordName", "setRecordName", propertiesDefiner),
                property("RecordStatus", "getRecordStatus", null, BOOLEAN_TAGS, propertiesDefiner),
                property("Status", "getStatus", null, STATUS_TAGS, propertiesDefiner),
                property("Tag", "getTag", "setTag", propertiesDefiner),
                property("Timeout", "getTimeout", "setTimeout", propertiesDefiner),
                property("TimerFcn", false, false, CALLBACK_EDITOR_CLASS, propertiesDefiner),
                property("TimerPeriod", "getTimerPeriod", "setTimerPeriod", propertiesDefiner),
                property("TransferStatus", "getTransferStatus", null, TRANSFERSTATUS_TAGS, propertiesDefiner),
                property("Type", "getType", null, propertiesDefiner),
                property("UserData", "getUserData", "setUserData", propertiesDefiner),
                property("ValuesReceived", "getValuesReceived", null, propertiesDefiner),
                property("ValuesSent", "getValuesSent", null, propertiesDefiner)
            };
        } catch(IntrospectionException e) {
            // Rethrown unchanged, so descs is returned only when all 27 constructions succeed.
            throw e;
        }
        return descs;
    }

    /**
     * PropertyDescriptor(String, Class) derives isKey or getKey and setKey from the key and throws
     * IntrospectionException if propertiesDefiner lacks them.
     */
    public static PropertyDescriptor property(String key, Class propertiesDefiner) throws IntrospectionException {
        PropertyDescriptor pd = new PropertyDescriptor(key, propertiesDefiner);
        pd.setValue("BeanUtils.SortKey", key);
        return pd;
    }
    
    /**
     * Uses the named accessors instead of derived ones; a null getter name makes the property
     * write-only.
     */
    public static PropertyDescriptor property(String key, String gItem, String sItem, Class propertiesDefiner) throws IntrospectionException {
        PropertyDescriptor pd = new PropertyDescriptor(key, propertiesDefiner, gItem, sItem);
        pd.setValue("BeanUtils.SortKey", key);
        return pd;
    }
    
    /**
     * Derives accessors from the key and attaches the enum editor, loading it on the first call of
     * any enum overload and reusing the cached class after that; tags becomes the EnumTags
     * attribute.
     */
    public static PropertyDescriptor property(String key, EnumPair[] tags, Class propertiesDefiner) throws IntrospectionException {
        PropertyDescriptor pd = new PropertyDescriptor(key, propertiesDefiner);
        pd.setPropertyEditorClass(cachedEnumEditorClass == null
            ? (cachedEnumEditorClass = loadClass("com.mathworks.beans.editors.EnumEditor"))
            : cachedEnumEditorClass);
        pd.setValue("EnumTags", tags);
        pd.setValue("BeanUtils.SortKey", key);
        return pd;
    }

    /**
     * Like the key-only overload, plus the flag passed to setHidden.
     */
    public static PropertyDescriptor property(String key, boolean hidden, Class propertiesDefiner) throws IntrospectionException {
        PropertyDescriptor pd = new PropertyDescriptor(key, propertiesDefiner);
        pd.setHidden(hidden);
        pd.setValue("BeanUtils.SortKey", key);
        return pd;
    }

    /**
     * Enum descriptor with a hidden flag; the cached editor class is shared with the other enum
     * overloads.
     */
    public static PropertyDescriptor property(String key, EnumPair[] tags, boolean hidden, Class propertiesDefiner) throws IntrospectionException {
        PropertyDescriptor pd = new PropertyDescriptor(key, propertiesDefiner);
        pd.setPropertyEditorClass(cachedEnumEditorClass == null
            ? (cachedEnumEditorClass = loadClass("com.mathworks.beans.editors.EnumEditor"))
            : cachedEnumEditorClass);
        pd.setValue("EnumTags", tags);
        pd.setValue("BeanUtils.SortKey", key);
        pd.setHidden(hidden);
        return pd;
    }

    /**
     * Also stores setAbortEnabled, boxed as a Boolean, under AbortSetKey alongside the tags and
     * hidden flag.
     */
    public static PropertyDescriptor property(String key, EnumPair[] tags, boolean hidden, boolean setAbortEnabled, Class propertiesDefiner) throws IntrospectionException {
        PropertyDescriptor pd = new PropertyDescriptor(key, propertiesDefiner);
        pd.setPropertyEditorClass(cachedEnumEditorClass == null
            ? (cachedEnumEditorClass = loadClass("com.mathworks.beans.editors.EnumEditor"))
            : cachedEnumEditorClass);
        pd.setValue("AbortSetKey", new Boolean(setAbortEnabled));
        pd.setValue("EnumTags", tags);
        pd.setValue("BeanUtils.SortKey", key);
        pd.setHidden(hidden);
        return pd;
    }

    /**
     * Non-enum variant that stores hidden and the AbortSetKey flag; accessors are derived from the
     * key.
     */
    public static PropertyDescriptor property(String key, boolean hidden, boolean setAbortEnabled, Class propertiesDefiner) throws IntrospectionException {
        PropertyDescriptor pd = new PropertyDescriptor(key, propertiesDefiner);
        pd.setHidden(hidden);
        pd.setValue("AbortSetKey", new Boolean(setAbortEnabled));
        pd.setValue("BeanUtils.SortKey", key);
        return pd;
    }

    /**
     * Named accessors plus hidden and AbortSetKey; definePropertyDescriptors calls it with hidden
     * true and AbortSetKey false for CreationTime and ID.
     */
    public static PropertyDescriptor property(String key, String gItem, String sItem, boolean hidden, boolean setAbortEnabled, Class propertiesDefiner) throws IntrospectionException {
        PropertyDescriptor pd = new PropertyDescriptor(key, propertiesDefiner, gItem, sItem);
        pd.setHidden(hidden);
        pd.setValue("AbortSetKey", new Boolean(setAbortEnabled));
        pd.setValue("BeanUtils.SortKey", key);
        return pd;
    }

    /**
     * Named accessors with the enum editor and tags; definePropertyDescriptors uses it for
     * ByteOrder, ObjectVisibility, RecordDetail and RecordMode, and for the read-only
     * RecordStatus, Status and TransferStatus.
     */
    public static PropertyDescriptor property(String key, String gItem, String sItem, EnumPair[] tags, Class propertiesDefiner) throws IntrospectionException {
        PropertyDescriptor pd = new PropertyDescriptor(key, propertiesDefiner, gItem, sItem);
        pd.setPropertyEditorClass(cachedEnumEditorClass == null
            ? (cachedEnumEditorClass = loadClass("com.mathworks.beans.editors.EnumEditor"))
            : cachedEnumEditorClass);
        pd.setValue("EnumTags", tags);
        pd.setValue("BeanUtils.SortKey", key);
        return pd;
    }

    /**
     * Sets the editor class as given, with no loading or caching; definePropertyDescriptors passes
     * CALLBACK_EDITOR_CLASS here for the callback properties, with hidden and AbortSetKey both
     * false.
     */
    public static PropertyDescriptor property(String key, boolean hidden, boolean setAbortEnabled, Class editorClass, Class propertiesDefiner) throws IntrospectionException {
        PropertyDescriptor pd = new PropertyDescriptor(key, propertiesDefiner);
        pd.setValue("BeanUtils.SortKey", key);
        pd.setPropertyEditorClass(editorClass);
        pd.setHidden(hidden);
        pd.setValue("AbortSetKey", new Boolean(setAbortEnabled));
        return pd;
    }

    /**
     * Attaches an editor class chosen by the caller, with derived accessors and no hidden or
     * AbortSetKey setting.
     */
    public static PropertyDescriptor property(String key, Class editorClass, Class propertiesDefiner) throws IntrospectionException {
        PropertyDescriptor pd = new PropertyDescriptor(key, propertiesDefiner);
        pd.setValue("BeanUtils.SortKey", key);
        pd.setPropertyEditorClass(editorClass);
        return pd;
    }
    
    /**
     * Turns a missing class into the unchecked NoClassDefFoundError, which carries only the
     * original message. That lets the static field initializer and the property overloads call it
     * without handling ClassNotFoundException.
     */
    static Class loadClass(final String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException exception) {
            throw new NoClassDefFoundError(exception.getMessage());
        }
    }
}
