/*
 * Base property panel for series: it builds and lays out the display name, X, Y and optional Z
 * data source and plot type controls, and leaves the appearance controls to derived classes. The
 * constructor runs createControls and then layoutControls, which calls the derived
 * layoutAppearanceControls partway through the grid. Picking a new plot type starts a chain of two
 * fMatlab.feval calls, changeseriestype and then selectobject, each handled by its own listener.
 * setObject resyncs the combo with fIgnorePlotTypeChangeEvents raised so that the resync does not
 * start that chain.
 */
package com.mathworks.page.plottool.propertyeditor.panels;

import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.page.plottool.ErrorHandler;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;
import com.mathworks.page.plottool.propertyeditor.controls.DataSourceControl;
import com.mathworks.page.plottool.propertyeditor.controls.TextControl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.SwingUtilities;

/**
 * Abstract class for all {line,bar,area}SeriesPropPanels
 */
public abstract class AbstractSeriesPropPanel extends PropertyPanel{

    //
    // Member variables
    //
    protected String fNewSeriesType;
    /**
     * Raised only while setObject's deferred code selects the current plot type, so the listener
     * treats that selection as programmatic.
     */
    protected boolean fIgnorePlotTypeChangeEvents = false;

    // Series parameters
    protected MJComboBox fPlotTypeCB;  
    protected TextControl fNameTF;
    protected DataSourceControl fXDataCB;
    protected DataSourceControl fYDataCB;
    protected DataSourceControl fZDataCB;

    //
    // Control instantiation method to be overriden by derived classes
    //    
    abstract protected String getPlotType();
    abstract protected boolean useZDataSource();
    
    protected GridBagConstraints fLabelGBC;  
    protected GridBagConstraints fCntrlGBC; 
    protected GridBagConstraints fSepGBC;
       
    //
    // Constructor
    //
    public AbstractSeriesPropPanel(){
        // Both steps can be overridden and run from this constructor, so derived overrides run
        // before the derived class's own field initializers and constructor body. This class's
        // listener fields are already set, because its initializers run before this body.
        createControls();
        layoutControls();
    }
    protected void createControls(){
        createDataControls();
    }
    protected void createDataControls(){
        fPlotTypeCB = new MJComboBox(new Object[]{
            PropertyEditorResources.getBundle().getString("value.line"),
            PropertyEditorResources.getBundle().getString("value.bar"),
            PropertyEditorResources.getBundle().getString("value.area"),
            PropertyEditorResources.getBundle().getString("value.stairs"),
            PropertyEditorResources.getBundle().getString("value.stem")});
        // Selecting the current type before the listener is added keeps this initial selection
        // from calling changeseriestype.
        fPlotTypeCB.setSelectedItem(getPlotType());
        fPlotTypeCB.addActionListener(fPlotTypeCBLsnr);

        fNameTF = new TextControl("DisplayName", this);
        fNameTF.setWidth(60);
        
        fXDataCB = new DataSourceControl("XDataSource", this, true);
        fXDataCB.setWidth(60);
        fXDataCB.setModePropertyName("XDataMode");

        fYDataCB = new DataSourceControl("YDataSource", this, false);
        fYDataCB.setWidth(60);
        
        // fZDataCB exists only when useZDataSource is true, and layoutDataControls asks the same
        // method again, so it must give the same answer both times.
        if ( useZDataSource() ) {
            fZDataCB = new DataSourceControl("ZDataSource", this, false);
            fZDataCB.setWidth(60);
        }        
    }
    
    //
    // Control layout method
    //    
    protected void layoutControls(){
        setLayout(new GridBagLayout());

        fLabelGBC = PropertyPanel.createLabelGBC();
        fCntrlGBC = PropertyPanel.createControlGBC();
        fSepGBC = PropertyPanel.createSeparatorGBC();

        // Name
        fLabelGBC.gridy = fCntrlGBC.gridy = 0;
        fLabelGBC.gridx = 0;
        add(new MJLabel(PropertyEditorResources.getBundle().
            getString("label.displayname")), fLabelGBC);
        fCntrlGBC.gridx = 1;
        add(fNameTF, fCntrlGBC);

        // Separator
        fSepGBC.gridy = 1;
        add(new MJLabel(""), fSepGBC);        
        
        // Data source controls (derived classes differ slightly)
        layoutDataControls();     

        // Plot Type
        fLabelGBC.gridy = fCntrlGBC.gridy = 0;
        // Plot type shares row 0 with the name but sits in columns 2 and 3, with a two-cell
        // control and a larger left inset setting it apart from the name column.
        fLabelGBC.insets = new Insets(PropertyPanel.VERT_SPACE,
            PropertyPanel.LG_HORIZ_SPACE, PropertyPanel.VERT_SPACE,
            PropertyPanel.HORIZ_SPACE);
        fCntrlGBC.gridwidth = 2;
        fCntrlGBC.weightx = 0;
        fLabelGBC.gridx = 2;
        add(new MJLabel(PropertyEditorResources.getBundle().
            getString("label.plottype")), fLabelGBC);
        fCntrlGBC.gridx = 3;
        add(fPlotTypeCB, fCntrlGBC);

        // Appearance
        fLabelGBC.gridy = fCntrlGBC.gridy = 2;
        // Appearance rows start at row 2, beside the data sources, with right-aligned labels and
        // unstretched single-cell controls; derived layouts inherit these settings.
        fLabelGBC.anchor = GridBagConstraints.EAST;
        fCntrlGBC.gridwidth = 1;
        fCntrlGBC.weightx = 0;
        fCntrlGBC.fill = GridBagConstraints.NONE;
        layoutAppearanceControls();

        // Buttons        
        GridBagConstraints gbc = PropertyPanel.createButtonGBC();
        // The button panel goes in the last column the appearance layout used, for example column
        // 6 after the line-series marker edge color.
        gbc.gridx = fCntrlGBC.gridx;
        add(createButtonPanel(true), gbc);
    }
    protected void layoutDataControls(){        
        fLabelGBC.gridy = fCntrlGBC.gridy = 2;
        fLabelGBC.gridwidth = fCntrlGBC.gridwidth = 1;
        fLabelGBC.gridx = 0;
        add(new MJLabel(MessageFormat.format(PropertyEditorResources.getBundle().
            getString("label.datasource"), PropertyEditorResources.getBundle().
            getString("axis.X"))), fLabelGBC);
        fCntrlGBC.gridx = 1;
        add(fXDataCB, fCntrlGBC);            

        fLabelGBC.gridy = fCntrlGBC.gridy = 3;
        fLabelGBC.gridx = 0;
        add(new MJLabel(MessageFormat.format(PropertyEditorResources.getBundle().
            getString("label.datasource"), PropertyEditorResources.getBundle().
            getString("axis.Y"))), fLabelGBC);
        fCntrlGBC.gridx = 1;
        add(fYDataCB, fCntrlGBC);   

        // Row 4 holds Z only when it is used; the bottom spacer is added either way.
        fLabelGBC.gridy = fCntrlGBC.gridy = 4;
        if ( this.useZDataSource() ) {
            fLabelGBC.gridx = 0;
            add(new MJLabel(MessageFormat.format(PropertyEditorResources.getBundle().
                getString("label.datasource"), PropertyEditorResources.getBundle().
                getString("axis.Z"))), fLabelGBC);
            fCntrlGBC.gridx = 1;
            add(fZDataCB, fCntrlGBC);           
        }  
        add(new MJLabel(""), PropertyPanel.createBottomSpacerGBC());
    }

    //
    // Controls made of sub-classes must override this method and do layout
    //
    protected abstract void layoutAppearanceControls();
    
    //
    // Updates the plot type combo box for the newly set object
    //
    public void setObject( Object o ) {
        super.setObject(o);
        
        // Run the combo box update on the event dispatch thread
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Runs later on the event dispatch thread, and the flag wraps the selection so any
                // action event it fires is ignored.
                fIgnorePlotTypeChangeEvents = true;
                fPlotTypeCB.setSelectedItem(getPlotType());
                fIgnorePlotTypeChangeEvents = false;                
            }            
        });
    }
    
    //
    // Listens for PlotType editing
    //
    protected ActionListener fPlotTypeCBLsnr = new ActionListener(){
        public void actionPerformed(ActionEvent evt) {
            // Ignore programmatic value setting
            if (fIgnorePlotTypeChangeEvents) return;
    
            MJComboBox cb = (MJComboBox)evt.getSource();
            // Lower-cases the chosen label, so "Bar" would be sent as "bar", and asks for one
            // result, which changeSeriesTypeLsnr receives.
            fNewSeriesType = ((String)cb.getSelectedItem()).toLowerCase();
            fMatlab.feval("changeseriestype", new Object[]{fObjects, fNewSeriesType}, 1,
                changeSeriesTypeLsnr);
        }
    };
    protected MatlabListener changeSeriesTypeLsnr = new MatlabListener(){
        public void matlabEvent(MatlabEvent evt){
            // A nonzero status means changeseriestype failed: the error is shown and no selection
            // follows. Otherwise the returned object replaces the current selection.
            if (evt.getStatus() != 0){
                ErrorHandler.showMatlabError("changeseriestype", evt, fMatlab);
                return;
            }

            // Result is object that should be selected next
            fMatlab.feval("selectobject", new Object[]{evt.getResult(), "replace"}, 0,
                selectObjectLsnr);
        }
    };
    protected MatlabListener selectObjectLsnr = new MatlabListener() {
        public void matlabEvent(MatlabEvent evt){
            // selectobject is asked for no results, so only its status is checked.
            if ( evt.getStatus() != 0 ) {
                ErrorHandler.showMatlabError("selectobject",evt, fMatlab);
            }
        }
    };    
}
