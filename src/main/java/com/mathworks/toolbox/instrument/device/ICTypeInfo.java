/*
 * Builds JVM type descriptors for primitive, object and array type names. getTypeInfoFromName
 * looks up a lazily built, shared table of eight primitives. Any other name goes to the class-name
 * constructor, which calls getTypeInfoFromName again for an array's element type. typeName holds
 * the descriptor, and className holds the slash-separated class name, or the descriptor itself for
 * arrays.
 */
package com.mathworks.toolbox.instrument.device;

import java.util.Hashtable;

//This class wraps type information about a data-type

public class ICTypeInfo
{
    /**
     * Used for the primitives, whose className is the same as their descriptor letter.
     */
    public ICTypeInfo(int inStorageClass, String inTypeName)
    {
        storageClass = inStorageClass;
        typeName = inTypeName;
        className = inTypeName;
    }
    public ICTypeInfo(String inClassName)
    {
        storageClass = sObjectType;
        int index = inClassName.indexOf("[]");
        // Requires index > 0, so a name that begins with "[]" is not handled as an array.
        if (index > 0)
        {
            //if this is the case, then we have an array.
            //Count the "[]" pairs and prefix one '[' per dimension
            //to the element's typeName; className is the same as
            //typeName for arrays.
            String codeName = "";
            String initString = inClassName.substring(0,index).replace('.','/');
            // Trace of "int[][]": index goes 3, then 5, then -1, giving "[[" and element "int", so
            // typeName becomes "[[I".
            while (index > 0)
            {
                index = inClassName.indexOf("[]",index+1);
                codeName = codeName+"[";
            }
            ICTypeInfo cTypeInfo = getTypeInfoFromName(initString);
            typeName = codeName+cTypeInfo.typeName;
            className = typeName;
            return;
        }
        // For example, "java.lang.String" gives className "java/lang/String" and typeName
        // "Ljava/lang/String;".
        className = inClassName.replace('.','/');
        typeName = "L"+className+";";
    }
    
    public static void initBasicTypes()
    {
        // The table is built only once; later calls return here.
        if (sBasicTypes != null)
            return;
        sBasicTypes = new Hashtable();
        sBasicTypes.put("boolean",new ICTypeInfo(sBooleanType,"Z"));
        sBasicTypes.put("byte"   ,new ICTypeInfo(sByteType   ,"B"));
        sBasicTypes.put("char"   ,new ICTypeInfo(sCharType   ,"C"));
        sBasicTypes.put("short"  ,new ICTypeInfo(sShortType  ,"S"));
        sBasicTypes.put("int"    ,new ICTypeInfo(sIntType    ,"I"));
        sBasicTypes.put("float"  ,new ICTypeInfo(sFloatType  ,"F"));
        sBasicTypes.put("double" ,new ICTypeInfo(sDoubleType ,"D"));
        sBasicTypes.put("long"   ,new ICTypeInfo(sLongType   ,"J"));
    }
    public static ICTypeInfo getTypeInfoFromName(String inName)
    {
        initBasicTypes();
        ICTypeInfo info = (ICTypeInfo) sBasicTypes.get(inName);
        // Non-primitive names get a new instance on each call, but primitive names return the
        // shared table entry, so changing its public fields affects every later lookup.
        if (info == null)
            return new ICTypeInfo(inName);
        return info;
    }
    
    public int storageClass;
    public String typeName;
    public String className;
    
    public static final int sBooleanType = 1;
    public static final int sByteType    = 2;
    public static final int sCharType    = 3;
    public static final int sShortType   = 4;
    public static final int sIntType     = 5;
    public static final int sLongType    = 6;
    public static final int sDoubleType  = 7;
    public static final int sFloatType   = 8;
    public static final int sObjectType  = 9;
    public static final int sMLArrayRefType = 10;
    
    private static Hashtable sBasicTypes = null;


}
