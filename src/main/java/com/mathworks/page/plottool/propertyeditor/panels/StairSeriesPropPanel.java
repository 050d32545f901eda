/*
 * Tells the shared line-series panel that this is a Stairs plot with no Z data source.
 */
package com.mathworks.page.plottool.propertyeditor.panels;

public class StairSeriesPropPanel extends AbstractLineSeriesPropPanel {

    protected String getPlotType() {
        return "Stairs";
    }

    protected boolean useZDataSource() {
        return false;
    }
}
