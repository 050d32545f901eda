package com.mathworks.page.propertyeditor.panels.hg;

import com.mathworks.hg.types.HGHandle;
import com.mathworks.mwt.MWPanel;
import com.mathworks.page.propertyeditor.PropertyChanger;
import com.mathworks.page.propertyeditor.PropertyChangerBroker;
import com.mathworks.page.propertyeditor.propeditwidgets.EditfieldWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.HandleButtonWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.PropEditWidget;
import com.mathworks.page.utils.PropertyPair;
import com.mathworks.page.utils.TwoPartWidget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ResourceBundle;

public class AxesLabelWidget extends HandleButtonWidget implements PropertyChangerBroker
{

private static ResourceBundle fRes = ResourceBundle.getBundle(
                            "com.mathworks.page.propertyeditor.panels.hg.resources.RES_hgpanels");

private MWPanel fComboPanel;
private PropertyChanger fTextArea;

public AxesLabelWidget(String prop)
{

    super( prop );
}

public Component  getWidget(){

    return fComboPanel;
}


/**
 * Prompt mode is set before super.makeControls so the base builds its button that way. fComboPanel
 * must exist before the text area and the button are added to it.
 */
public void makeControls(){

    //use prompt mode for the button control
    fPromptMode = true;

    fComboPanel = new MWPanel( new BorderLayout( 5, 5 ));
    super.makeControls();

    //replace the HandleButtonWidget's button text:
    super.setButtonString( fRes.getString("axeslw.buttonstring") );

    //replace the HandleButtonWidget's tooltip string
    super.setToolTipString( fRes.getString("axeslw.tip.pre") + getProperty() +
                            fRes.getString("axeslw.tip.post") );

    // The text area reports to this widget as its broker and starts with no graphics objects. An
    // override of getInsertedPropertyChanger must return an MWPanel for the cast below.
    fTextArea = getInsertedPropertyChanger();
    fTextArea.setBroker( this );
    fTextArea.setHandle( new HGHandle[0] );
    fComboPanel.add( (MWPanel) fTextArea, BorderLayout.CENTER );
    fComboPanel.add( fButtonControl, BorderLayout.EAST );
}

protected PropertyChanger getInsertedPropertyChanger(){
    EditfieldWidget editField = new EditfieldWidget( "String", EditfieldWidget.TYPE_STRING_SINGLE );
    editField.setPromptString("");
    return editField;
}

/**
 * This method is used to initialize PropertyChanger objects.
 *
 * @param pair
 *        The PropertyPair that contains valid property/value pairs for
 *        the Graphics Object.
 */
public void initialize( PropertyPair pair )
{

    // This widget's own property is initialized first, then the text area from the same pair.
    PropEditWidget.initialize( pair, getProperty(), getHandle(), this );
    fTextArea.initialize( pair );
}


/**
 * This method is used to initialize PropertyChanger objects.
 *
 * @param handles The graphics objects whose "String" property initializes
 * the text area.
 */
public void initialize( HGHandle[] 
                        handles )
{
    // A failure to load the text area is ignored so that the base widget is still initialized with
    // the handles.
    try {
        fTextArea.setHandle( handles );
        PropertyPair pair = new PropertyPair( handles );
        // Only the "String" property is read for the text area.
        pair.mtPopulate( "String" );
        fTextArea.initialize( pair );
    } catch( Exception e ) { }

    super.initialize( handles );
}


private static boolean equalHandles( HGHandle[] list1, HGHandle[] list2 ){

    if( list1.length == list2.length ){
        for( int i = 0; i < list2.length; i++ ){

            if( !list1[i].equals( list2[i] ) ){

                return false;

            }
        }
        return true;

    } else {
        return false;
    }
}

/**
 *  Add pc to fComboPanel: its widget if it is a TwoPartWidget
 *  --a PropertyChanger with a separate widget--, or pc itself if it is an MWPanel.
 */
public void insert( PropertyChanger pc ){

    fTextArea = pc;
    fTextArea.setBroker( this );
    fTextArea.setHandle( new HGHandle[0] );
    if( fTextArea instanceof TwoPartWidget ) {
        fComboPanel.add( ((TwoPartWidget) fTextArea).getWidget(), BorderLayout.CENTER );
    } else if( fTextArea instanceof MWPanel ) {
        fComboPanel.add( (MWPanel) fTextArea, BorderLayout.CENTER );
    }
}

}
