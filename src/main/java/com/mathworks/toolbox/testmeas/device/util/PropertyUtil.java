package com.mathworks.toolbox.testmeas.device.util;

import com.mathworks.jmi.AutoConvertStringToMatlabChar;
import com.mathworks.toolbox.testmeas.device.DeviceClient;
import com.mathworks.toolbox.testmeas.device.PropertyInfo;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.util.Vector;

/**
 * Static helpers that turn a DeviceClient's PropertyInfo data into arrays and display strings. The
 * class cannot be instantiated.
 */
public class PropertyUtil implements AutoConvertStringToMatlabChar{

    //no one will instantiate this
    private PropertyUtil() {
    }

    //modifies and returns a default value for a property
    public static final Object createPropSetArray(DeviceClient client,
                                                  String prop)
        throws TMException
    {
        // Used as is for "double" and "any" properties. Every other type returns its
        // constraintValue instead.
        Object defVal = "";
        PropertyInfo pInfo = client.getPropertyInfo(prop);

        // Properties whose readOnly is "always" are reported through TMStringUtil.error.
        if (pInfo.readOnly.equals("always")) {
            TMStringUtil.error("Attempt to modify read-only " +
                               client.getDisplayName() +
                               " property: '" + pInfo.name + "'.");
        }

        if (!pInfo.type.equals("double") && !pInfo.type.equals("any")) {
            defVal = pInfo.constraintValue;
        }
        return defVal;
    }


    /**
     * Modifies and returns the Display String of possible values for a property
     */
    public static final String createPropSetDisplay(DeviceClient client,
                                                    String[] prop)
        throws TMException
    {
        String displayStr="";
        //NOTE: this only gets the property set from the first object
        PropertyInfo pInfo = client.getPropertyInfo(prop[0]);

        if (pInfo.readOnly.equals("always")) {
            TMStringUtil.error("Attempt to modify read-only " +
                    client.getDisplayName() +
                    " property: '" + pInfo.name + "'.");
        }
        // Callbacks get a fixed description rather than a set list.
        if (pInfo.type.equals("callback")) {
            displayStr = "string -or- function handle -or- cell array";
        }
        else {
            displayStr = client.getSetList(pInfo.getName());
            // An empty set list is replaced by a sentence saying the values are not fixed, so the
            // caller never gets an empty string.
            if (displayStr.equals("")) {
                displayStr = ("A " + client.getDisplayName() +
                    " object's '" + pInfo.name +
                    "' property does not have a fixed set of property values.");
            }
        }
        return displayStr;
    }

    /**
     * Modify and returns the Display String for the enum values of a property,
     * with the default value in braces, i.e. '[ a | {b} | c ]'.
     *
     * @param client device client
     * @param pInfo The property info
     * @return java.lang.String
     */
    public static String createEnumSetList(DeviceClient client,PropertyInfo pInfo) {
      boolean isInterfaceProp = pInfo.isInterfaceSpecific();
      String displayStr = "";

        // Interface-specific properties take their list from the client. Other properties build it
        // from constraintValue.
        if (isInterfaceProp) {
           displayStr = client.getSetList(pInfo.getName());
        } else {
           try {
             Object[] cVal = (Object[])pInfo.constraintValue;
             // A null or empty constraint list gives "".
             if(cVal == null || cVal.length == 0) {
                 displayStr = "";
             } else {
                 Object defaultValue = pInfo.defaultValue;
                 int i;
                 String value;
                 displayStr = "[ ";
                 for(i=0; i< cVal.length; i++) {
                     // The entry equal to defaultValue is wrapped in braces. For values a, b, c
                     // with default b, the result is "[ a | {b} | c ]".
                     if(cVal[i].equals(defaultValue)) {
                       value = displayStr + "{" + cVal[i] + "}";
                     } else {
                       value = displayStr + cVal[i];
                     }
                     // The last entry closes the bracket, and every other entry is followed by " |
                     // ".
                     if(i == cVal.length-1) {
                       displayStr = value + " ]";
                     } else {
                       displayStr = value + " | ";
                     }
              }
             }
            } catch(ClassCastException e) {
               displayStr = "";
            }
        }

      return displayStr;
    }

    //returns the properties that can be modified
    public static final String[] getSettable(DeviceClient client)
        throws TMException
    {
        Vector allProps = client.getAllProperties();
        PropertyInfo pInfo;
        int nProps = allProps.size();

        // Sized for every property, then trimmed below. For example, 10 properties with 4 settable
        // give a 4-element result.
        String [] setVals = new String [nProps];
        int nSetVals = 0;

        for (int i = 0; i < nProps; i++) {
            pInfo = client.getPropertyInfo((String) allProps.elementAt(i));
            // Keeps visible properties whose readOnly is not "always".
            if ( (pInfo.hidden == 0) && (!pInfo.readOnly.equals("always"))) {
                setVals[nSetVals++] = pInfo.name;
            }
        }

        String [] resizedSetVals = new String [nSetVals];
        for (int i = 0; i < nSetVals; i++) {
            resizedSetVals[i] = setVals[i];
        }

        return resizedSetVals;
    }

    //returns the properties that cannot be modified
    public static final String[] getNonSettable(DeviceClient client)
        throws TMException
    {
        Vector allProps = client.getAllProperties();
        PropertyInfo pInfo;
        int nProps = allProps.size();

        String [] setVals = new String [nProps];
        int nSetVals = 0;

        for (int i = 0; i < nProps; i++) {
            pInfo = client.getPropertyInfo( (String) allProps.elementAt(i));
            // Keeps visible properties whose readOnly is not "never". A readOnly value other than
            // "always" or "never" puts a property in both this list and getSettable.
            if ( (pInfo.hidden == 0)&&(!pInfo.readOnly.equals("never"))) {
                setVals[nSetVals++] = pInfo.name;
            }
        }

        String [] resizedSetVals = new String [nSetVals];
        for (int i = 0; i < nSetVals; i++) {
            resizedSetVals[i] = setVals[i];
        }

        return resizedSetVals;

    }

    //returns the name of the properties
    public static final String[] getPropertyNames(DeviceClient client)
     throws TMException
    {
       return TMStringUtil.vector2StringArray( client.getAllProperties());
    }

    //returns for each property 1 if it is interface specific, 0 if it is a base property
    public static final int[] isInterfaceSpecific(DeviceClient client)
        throws TMException
    {
        Vector allProps = client.getAllProperties();
        int nProps = allProps.size();
        int[] intProps = new int[nProps];

        for (int i = 0; i < nProps; i++) {
          if(client.isBaseProperty((String)allProps.elementAt(i)))
            intProps[i] = 0;
          else
            intProps[i] = 1;
          }
          return intProps;
    }



  /** Calculates the number of valid properties, i.e. those which should be
      * displayed in the Property Inspector.
      *
      */
     public static final int getNumberOfValidProps(PropertyInfo[] newProps) {
       int propLength=newProps.length;
       int numberOfValidProps = propLength;
       for(int i=0;i< propLength;i++) {
        // Only hidden == 1 is subtracted, so this count must match the hidden == 0 filter in
        // propinfo.
        if(newProps[i].hidden==1) numberOfValidProps--;
       }
       return numberOfValidProps;
    }

    //creates a cell array of the required property data.  Each cell element
    //contains the data for an individual property.
    public static final Object[] propinfo(DeviceClient client,PropertyInfo[] newProps)
    {

        int propLength=newProps.length;
        int numberOfValidProps = propLength;
        //calculate the number of valid properties
        //i.e. its hidden flag is set to 0
        numberOfValidProps = PropertyUtil.getNumberOfValidProps(newProps);

        // One cell per visible property. Each cell holds name, type, constraint, constraintValue,
        // defaultValue, readOnly and interfaceSpecific.
        Object[] propCell = new Object[numberOfValidProps]; //cell array of props
        Object[] props = new Object[7]; //holds data for a single property

        int counter=0;
        for (int i = 0; i < propLength; i++) {
           if(newProps[i].hidden==0){
            props[0] = newProps[i].name;
            props[1] = newProps[i].type;
            props[2] = newProps[i].constraint;
            props[3] = newProps[i].constraintValue;
            props[4] = newProps[i].defaultValue;
            props[5] = (newProps[i].readOnly);
            props[6] = new Integer(newProps[i].interfaceSpecific);
            //we display text for mixed types and constraints
            if (newProps[i].type.equals("double&string"))
                props[1] = "Instrument Value";
            if (newProps[i].constraint.equals("bounded&enum"))
                props[2] = "Instrument Value";
            // props is reused on every pass, so each cell must get its own shallow copy. Without
            // it, every cell would hold the last property's data.
            propCell[counter++] = props.clone();
          }
         }
        return propCell;
    }

    //creates a cell array of the required property data.  Each cell element
    //contains the data for an individual property.  The property name will
    //not be included in the data.
    public static final Object[] propinfoWithoutName(DeviceClient client,PropertyInfo[] newProps) {
           Object[] props = new Object[6]; //holds data for a single property
           // Hidden properties are not filtered here, so the output has one cell per input.
           Object[] propCell = new Object[newProps.length]; //cell array of props

           for (int i = 0; i < newProps.length; i++) {
                props[0] = newProps[i].type;
                props[1] = newProps[i].constraint;
                props[2] = newProps[i].constraintValue;
                props[3] = newProps[i].defaultValue;
                props[4] = newProps[i].readOnly;
                props[5] = new Integer(newProps[i].interfaceSpecific);
                //we display text for mixed types and constraints
                if (newProps[i].type.equals("double&string"))
                    props[0] = "Instrument Value";
                if (newProps[i].constraint.equals("bounded&enum"))
                    props[1] = "Instrument Value";
                // A copy is needed because props is reused, as in propinfo.
                propCell[i] = props.clone();
            }
           return propCell;
    }


}
