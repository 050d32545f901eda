/*
 * Property panel for an annotation layer built on the null-tab base class. It supplies only a
 * default tab name, a message text and an object type name, each read from the hg panels resource
 * bundle.
 */
package com.mathworks.page.propertyeditor.panels.hg;

import com.mathworks.page.propertyeditor.PropEditNullTabPanel;
import com.mathworks.page.utils.PropertyEnumChoices;

import java.util.ResourceBundle;

public class AnnotationLayerPropEdit extends PropEditNullTabPanel {

private static ResourceBundle fRes = ResourceBundle.getBundle(
                                "com.mathworks.page.propertyeditor.panels.hg.resources.RES_hgpanels");

public AnnotationLayerPropEdit( PropertyEnumChoices enumChoices ) {
    super( enumChoices );
}

protected String getDefaultTabName() {
    return fRes.getString( "annotationlayer.tabname" );
}

protected String getDefaultText()
{
    return fRes.getString( "annotationlayer.message" );
}

public String getObjectType(){

    return fRes.getString( "annotationlayer.name" );

}

}
