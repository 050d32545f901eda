/*
 * Shows a given container in a modal, non-resizable dialog with OK and Cancel buttons beneath it,
 * and reports which way it was closed. Each button's listener records the outcome in fOkExit and
 * disposes the dialog. Closing the window counts as Cancel. activateDialog shows the dialog,
 * brings it to the front and returns that recorded flag.
 */
package com.mathworks.page.propertyeditor.dialogs;

import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWFrame;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.dialog.MWDialog;
import com.mathworks.page.propertyeditor.propeditwidgets.PropEditWidget;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

public class OkCancelDialog extends MWDialog
{

private static ResourceBundle fRes = java.util.ResourceBundle.getBundle(
                                      "com.mathworks.page.propertyeditor.resources.RES_PropertyEditor");

protected MWButton fOkButton = null;
protected MWButton fCancelButton = null;
protected boolean fOkExit = false;

/**
 * The widget's frame must be an MWFrame or the cast throws. The title is the "message.edit" text
 * followed by the widget's property name, and the widget's status line then reads "editing" plus
 * that name and "...".
 */
public OkCancelDialog( PropEditWidget widget, Container panel ){

    this( (MWFrame) widget.getFrame(),
          getResString("message.edit")+widget.getProperty(),
          panel );

    widget.setStatusText( getResString("message.editing")+
                             widget.getProperty() + "..." );
}


public OkCancelDialog( MWFrame frame, String title, Container panel )
{

    super( frame, title, true );
    BorderLayout lm = new BorderLayout();
    lm.setHgap( 0 );
    lm.setVgap( 0 );
    setLayout( lm );
    setResizable( false );

    // The caller's container fills the center with no gaps, and the button row is added below it
    // in the south.
    add( panel, "Center" );

    // construct action-type buttons
    MWPanel south = new MWPanel( new FlowLayout(FlowLayout.CENTER) );
    add( south, "South" );

    MWButton okButton = new MWButton( getResString("button.ok") );
    okButton.addActionListener( new okListener() );
    south.add( okButton );
    // OK is the default button.
    setDefaultButton(okButton);

    MWButton cancelButton = new MWButton( getResString("button.cancel") );
    cancelButton.addActionListener( new cancelListener() );
    south.add( cancelButton );

    pack();
}

/**
 * Any failed lookup, such as a missing key, falls back to the key itself, so a missing "button.ok"
 * entry labels the button "button.ok".
 */
private static String getResString( String str )
{

    String s = str;
    try {

        return fRes.getString( str );

    } catch ( Exception e ) {

        return s;

    }
}

public boolean activateDialog(){

    setVisible(true);

    //bring the dialog to the front
    toFront();

    // The flag starts false, so it reads true only after the OK listener has run.
    return  fOkExit;

}

private class okListener implements ActionListener {
    public void actionPerformed( ActionEvent e ){
        // The flag is set before dispose so that it already holds the result once the dialog is
        // gone.
        OkCancelDialog.this.fOkExit = true;
        OkCancelDialog.this.dispose();
        return;
    }
}

private class cancelListener implements ActionListener {

    public void actionPerformed( ActionEvent e ){
        OkCancelDialog.this.fOkExit = false;
        OkCancelDialog.this.dispose();
        return;
    }
}

/**
 * Closing the window is treated like Cancel: the flag is cleared and the dialog disposed.
 */
public void windowClosing( WindowEvent e )
{
    fOkExit = false;
    dispose();
}

}
