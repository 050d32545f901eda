/*
 * Describes one argument of a plot function (its name, axis, label, whether it is required, its
 * role and its allowed dimension counts) and builds such descriptors from workspace variable
 * tuples. RequiredType and DependentType have private constructors and fixed instances, so their
 * values are compared by identity.
 */
package com.mathworks.mlwidgets.graphics;

import com.mathworks.mlwidgets.workspace.WorkspaceFilter;

import java.util.Vector;

public class PlotArgDescriptor {
    private String name;
    private String axis;
    private String label;
    private RequiredType required;
    private DependentType dependent;
    /**
     * Stored as passed in, and the getter returns this same array.
     */
    private int[] numDimensions;

    public static class RequiredType {
        private RequiredType() {}
        public static final RequiredType REQUIRED = new RequiredType();
        public static final RequiredType OPTIONAL = new RequiredType();
    }
    
    public static class DependentType {
        private DependentType() {}
        public static final DependentType DEPENDENT = new DependentType();
        public static final DependentType INDEPENDENT = new DependentType();
        public static final DependentType PRESENTATION = new DependentType();        
    }

    /**
     * The short form marks the argument as required and dependent, with no axis or label.
     */
    public PlotArgDescriptor(String name, int[] numDimensions) {
	this(name, null, null, RequiredType.REQUIRED, DependentType.DEPENDENT, numDimensions);
    }

    public PlotArgDescriptor(String name, String axis, String label, RequiredType required, DependentType dependent, int[] numDimensions) {
        this.name = name;
	this.axis = axis;
	this.label = label;
	this.required = required;
	this.dependent = dependent;
	this.numDimensions = numDimensions;
    }

    public String getName() { return name; }
    public String getAxis() { return axis; }
    public String getLabel() { return label; }
    public RequiredType getRequired() { return required; }
    public DependentType getDependent() { return dependent; }
    public int[] getNumDimensions() { return numDimensions; }
    public String toString() { return name; }

    /** Find out required args from varinfo tuples. */
    public static PlotArgDescriptor[] createFromVarInfo(String[] names, String[] sizes, String[] classes) {
        // Stays true only while every numeric variable seen is a scalar; any row, column, 2-D or
        // higher entry clears it.
        boolean isExact = true;

        // Find out how many numeric entries are in the workspace
	Vector numericVector = new Vector();
	// Bounded by sizes.length, so names and classes must be at least as long; entries whose class
	// fails the numeric filter are skipped entirely.
	for (int p = 0; p < sizes.length; p++) {
	    if (!WorkspaceFilter.getNumericFilter().accept(classes[p])) continue;

	    int dim = 0;
	    if (WorkspaceFilter.getScalarFilter().accept(sizes[p])) dim = 0;
	    else if (WorkspaceFilter.getRowFilter().accept(sizes[p])) { dim = 1; isExact = false; }
	    else if (WorkspaceFilter.getColumnFilter().accept(sizes[p])) { dim = 1; isExact = false; }
	    else if (WorkspaceFilter.get2DFilter().accept(sizes[p])) { dim = 2; isExact = false; }
	    else {
		// At least 3D
		byte[] byteStr = sizes[p].getBytes();
		// For arrays past 2-D the count is one more than the number of 'x' characters, e.g.
		// "3x4x5" has two and gives 3.
		dim = 1;
		for (int i = 0; i < byteStr.length; i++) { 
		    if (byteStr[i] == 'x') dim++;
		}
		isExact = false;
	    }
	    
	    // Each descriptor gets a one-element dimension array and the short constructor's required
	    // and dependent defaults.
	    PlotArgDescriptor newArg = new PlotArgDescriptor(names[p], new int[] { dim });

	    numericVector.add(newArg);
	}

	// Copy into array
	if (isExact) return null;

	// Reached only when at least one numeric variable is non-scalar; when all numeric entries were
	// scalars, or there were none, null was returned above. The array keeps workspace order.
	PlotArgDescriptor[] variables = new PlotArgDescriptor[numericVector.size()];
	for (int i = 0; i < numericVector.size(); i++) {
	    variables[i] = (PlotArgDescriptor)numericVector.get(i);
	}

	return variables;
    }

}
