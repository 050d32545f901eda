/*
 * Callback interface that receives a MatlabSelectionEvent through selectionChanged.
 */
package com.mathworks.page.plottool;

public interface MatlabSelectionListener {

    public void selectionChanged(MatlabSelectionEvent evt);
}
