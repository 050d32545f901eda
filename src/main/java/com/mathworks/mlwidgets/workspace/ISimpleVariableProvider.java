/*
 * Declares a provider of a SimpleVariableDefinition, with add and remove methods for
 * ListSelectionListener observers.
 */
package com.mathworks.mlwidgets.workspace;

import com.mathworks.mlwidgets.datatransfer.SimpleVariableDefinition;

public interface ISimpleVariableProvider {
    public SimpleVariableDefinition getSimpleVariableDefinition();
    public void addSimpleVariableListener( javax.swing.event.ListSelectionListener listener );
    public void removeSimpleVariableListener( javax.swing.event.ListSelectionListener listener );
}
