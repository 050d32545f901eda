/*
 * Holds the settings of one property-sweep step: a data table, the chosen property and group
 * indices, group names, and two pass criteria. Each setter except setData passes the old and new
 * value to updateDirtyFlag before storing it, so those changes can mark the step as modified.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtest.panel;

/**
 * This information is a property sweep is necessary in order to generate code for
 * such test.  This object is kept in the TreeNode of the PropertySweep.
 */
public class PropertySweepInfo extends StepInfo
{
    private Object        data[][] = null;
    private int           selectedProps[] = null;
    private int           selectedGroups[] = null;
    private String        groupNames[] = null;
    /**
     * By default a sweep step passes when no error occurs, and matching the read-back value is not
     * required.
     */
    private boolean       noErrorStepPass = true;
    private boolean       valueMatchesStepPass = false;

    public PropertySweepInfo()
    {
	setName("Properties Sweep");
    }

    /**
     * Stores the array reference as given without calling updateDirtyFlag, so replacing only the
     * table leaves the dirty state unchanged.
     */
    public void setData(Object data[][]){this.data = data;}
    public Object[][] getData(){return data;}

    public void setSelectedProperties(int selectedProps[])
    {
	// The old value must be passed before the assignment below; otherwise updateDirtyFlag would
	// compare the new array with itself.
	updateDirtyFlag(this.selectedProps, selectedProps);
	this.selectedProps = selectedProps;
    }

    public int[] getSelectedProperties() {return selectedProps;}

    public void setSelectedGroups(int selectedGroups[])
    {
	updateDirtyFlag(this.selectedGroups, selectedGroups);
	this.selectedGroups = selectedGroups;
    }

    public int[] getSelectedGroups() {return selectedGroups;}

    public void setGroupNames(String groupNames[])
    {
	updateDirtyFlag(this.groupNames, groupNames);
	this.groupNames = groupNames;
    }

    public String[] getGroupNames() {return groupNames;}

    public void setNoErrorStepPass(boolean noErrorStepPass)
    {
	    updateDirtyFlag(this.noErrorStepPass, noErrorStepPass);
	    this.noErrorStepPass = noErrorStepPass;
    }

    public boolean getNoErrorStepPass(){return noErrorStepPass;}

    public void setValueMatchesStepPass(boolean valueMatchesStepPass)
    {
	    updateDirtyFlag(this.valueMatchesStepPass, valueMatchesStepPass);
	    this.valueMatchesStepPass = valueMatchesStepPass;
    }

    public boolean getValueMatchesStepPass(){return valueMatchesStepPass;}
}
