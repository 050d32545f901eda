/*
 * Sets the plot type to "Line" and turns on the ZData source for AbstractLineSeriesPropPanel.
 */
package com.mathworks.page.plottool.propertyeditor.panels;

public class LineSeriesPropPanel extends AbstractLineSeriesPropPanel {

    protected String getPlotType() {
        return "Line";
    }

    protected boolean useZDataSource() {
        return true;
    }

}
