// Stand-in for the test-workbench host framework (com.mathworks.toolbox.stw.step.Test), which is
// not served: a test and its variables. Adding a variable fires the property "variable" (old
// value null, new value the variable).
package com.mathworks.toolbox.stw.step;

import com.mathworks.toolbox.stw.Node;
import com.mathworks.toolbox.stw.param.AbstractVariable;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * A test: the variables its steps use.
 */
public class Test {
    private final List<AbstractVariable> fVariables = new ArrayList<AbstractVariable>();
    private final PropertyChangeSupport fChangeSupport = new PropertyChangeSupport(this);

    public int getVariableCount() {
        return fVariables.size();
    }

    /** True if a variable of this test has this name. */
    public boolean isVariable(String name) {
        for (AbstractVariable variable : fVariables) {
            if (variable.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public AbstractVariable[] getVariables() {
        return fVariables.toArray(new AbstractVariable[fVariables.size()]);
    }

    public void addVariable(AbstractVariable variable) {
        fVariables.add(variable);
        fChangeSupport.firePropertyChange("variable", null, variable);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        fChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        fChangeSupport.removePropertyChangeListener(propertyName, listener);
    }

    /** The variable with this handle, or null. */
    Node findNode(String handle) {
        for (AbstractVariable variable : fVariables) {
            if (variable.getHandle().equals(handle)) {
                return variable;
            }
        }
        return null;
    }
}
