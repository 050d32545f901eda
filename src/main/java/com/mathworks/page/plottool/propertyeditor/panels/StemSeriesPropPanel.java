/*
 * Tells the shared line-series panel that this is a Stem plot that uses a Z data source.
 */
package com.mathworks.page.plottool.propertyeditor.panels;

public class StemSeriesPropPanel extends AbstractLineSeriesPropPanel {

   protected String getPlotType() {
       return "Stem";
   }

   protected boolean useZDataSource() {
       return true;
   }
}
