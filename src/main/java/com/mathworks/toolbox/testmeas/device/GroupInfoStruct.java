/*
 * Record for one capability group: a name plus property and method name lists, readable through
 * both public fields and accessors.
 */
package com.mathworks.toolbox.testmeas.device;

import com.mathworks.jmi.AutoConvertStringToMatlabChar;
import com.mathworks.jmi.MatlabStructure;

public class GroupInfoStruct implements MatlabStructure, AutoConvertStringToMatlabChar 
{

    // Define the fields
    public String groupName = "base";
    /**
     * Null, like methods, until set; setters keep the caller's array reference, so later changes
     * to that array show here.
     */
    public String [] properties = null;
    public String [] methods = null;
    
	public GroupInfoStruct() {
	}
	
	// assign
	public void setGroupName( String s) {
		groupName = s;
	}
	
	//get
    public String getGroupName(){
    	return groupName;
    }
    
    
    // set
	public void setProperties(String [] s) {
		properties = s;
	}
	
	// get
    public String [] getProperties(){
    	return properties;
    }
    
    
    // set
	public void setMethods(String [] s) {
		methods = s;
	}
	
	// get
    public String [] getMethods(){
    	return methods;
    }
    
}
