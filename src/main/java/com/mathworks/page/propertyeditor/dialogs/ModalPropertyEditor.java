package com.mathworks.page.propertyeditor.dialogs;

import com.mathworks.hg.types.HGHandle;
import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWComponent;
import com.mathworks.mwt.MWFrame;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.command.MWCommandCenter;
import com.mathworks.mwt.command.MWCommandTarget;
import com.mathworks.mwt.dialog.MWDialog;
import com.mathworks.mwt.window.MWWindowActivater;
import com.mathworks.page.propertyeditor.PropertyChanger;
import com.mathworks.page.propertyeditor.PropertyChangerBroker;
import com.mathworks.page.propertyeditor.PropertyEditor;
import com.mathworks.page.utils.MLEval;
import com.mathworks.page.utils.PropertyActionQueue;
import com.mathworks.page.utils.PropertyPair;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

public class ModalPropertyEditor extends MWPanel
    implements PropertyChangerBroker,
               MWCommandTarget
{

private static ResourceBundle fRes = java.util.ResourceBundle.getBundle(
                                      "com.mathworks.page.propertyeditor.resources.RES_PropertyEditor");

private PropertyChanger fEditedPanel = null;
private PropertyChangerBroker fBroker = null;
private HGHandle[] fHandle = null;
private PropertyActionQueue fActionQueue = new PropertyActionQueue();

private static int LAYOUT_PAD = 10;

private MWCommandCenter fCommandCenter;
private MWDialog fDialog;
private Frame fOwnedFrame = null;
private MWLabel fStatusBar;


/**
 * Command that closes the dialog without applying the pending changes.
 */
public static final int CANCEL = 2;

/**
 * Command that applies the pending changes (when there is no broker)
 * and closes the dialog.
 */
public static final int OK = 3;

/**
 * Command that applies the pending changes without closing the dialog.
 */
public static final int APPLY = 4;

/**
 * Command that discards the pending changes in the dialog.
 */
public static final int REVERT = 5;

/**
 * Constructs a ModalPropertyEditor panel with the designated properties and
 * target broker.
 *
 * @param rhs The panel for properties that will be changed in this editor.
 * @param broker The owner of this editor.
 */
public ModalPropertyEditor( PropertyChanger rhs, PropertyChangerBroker broker )
{
    
    // The property panel goes in CENTER and the buttons and status line go in SOUTH, spaced
    // LAYOUT_PAD (10) pixels apart.
    super( new BorderLayout( LAYOUT_PAD, LAYOUT_PAD ) );

    MWPanel south = new MWPanel( new GridLayout( 2, 1, 0, LAYOUT_PAD ) );
    add( south, BorderLayout.SOUTH );

    MWPanel buttonPanel = new MWPanel( new FlowLayout( FlowLayout.RIGHT, LAYOUT_PAD, 0 ) );
    // FlowLayout also puts its 10-pixel gap after the last button, so a -10 right inset lets the
    // last button line up with the right edge.
    buttonPanel.setInsets( new Insets( 0, 0, 0, -LAYOUT_PAD ) );
    south.add( buttonPanel );

    // Every button must be built after the command center exists, because buildButton registers
    // its command here.
    fCommandCenter = new MWCommandCenter( this, 5 );
    buttonPanel.add( buildButton( fRes.getString( "button.ok" ), OK ) );
    buttonPanel.add( buildButton( fRes.getString( "button.cancel" ),CANCEL ) );
    fStatusBar = new MWLabel( "", MWLabel.LEFT );
    south.add( fStatusBar );

    //disable revert and apply the first time around
    setCommandEnabled( APPLY, false );
    setCommandEnabled( REVERT, false );

    // The broker must be set before embedDialog, which uses it to choose the dialog's owner frame.
    setPropertyPanel( rhs );
    setBroker( broker );
    embedDialog();
}

/**
 * Registers the button as the source of the command and enables that command.
 */
protected MWButton buildButton( String label, int command )
{

    MWButton button = new MWButton( label );
    fCommandCenter.addCommandSource( button, command );
    setCommandEnabled( command, true );
    return button;

}

//  DIALOG/FRAME control
//-----------------------------------------------------------------------

public void embedDialog(){

    Frame frame = null;

    PropertyChangerBroker owner = getBroker();
    if( owner != null && owner instanceof MWComponent ){
        frame = ((MWComponent) owner).getFrame();
    } else {
        frame = new MWFrame();
        fOwnedFrame = frame;
    }

    // Modal, so activateDialog blocks until the dialog is disposed.
    fDialog = new MWDialog( frame, fRes.getString("frame.title"), true );
    fDialog.addWindowListener( new MWWindowActivater( this ) );
    fDialog.add( this, BorderLayout.CENTER );
    
    fDialog.pack();

    return;
}

/**
 * Returns once the modal dialog closes. After Cancel or a window close the result is null, because
 * doClose drops the queue. After OK the queue is returned, and with a broker it may still hold
 * pending changes.
 */
public PropertyActionQueue activateDialog()
{

    fDialog.show();
    
    return fActionQueue;
}

public void setPropertyPanel( PropertyChanger panel )
{

    // Only an MWPanel is shown; any other changer is still wired as the edited panel.
    if( panel instanceof MWPanel ){
        add( (MWPanel) panel, BorderLayout.CENTER );
    }
    insert( panel );
}

public void insert( PropertyChanger rhs ){
    fEditedPanel = rhs;
    rhs.setBroker( this );
}

public void initialize() {
    initialize( null );
}

/**
 * Deferred until MATLAB is ready. A null pair makes mtInitialize read every property from
 * getHandle().
 */
public void initialize( PropertyPair pair )
{
    InitializeRunnable initRunnable = new InitializeRunnable();
    initRunnable.setPropertyPair( pair );

    MLEval.whenMatlabReady( initRunnable );
}

public void setBroker( PropertyChangerBroker broker )
{

    fBroker = broker;
}

/**
 * Returns the PropertyChangerBroker for this editor.
 *
 * @return The PropertyChangerBroker for this editor.
 */
public PropertyChangerBroker getBroker()
{

    return fBroker;
}

/**
 * Set the graphics object for this editor.
 *
 * @param handle The new graphics object for this editor.
 */
public void setHandle( HGHandle handle )
{

    setHandle( new HGHandle[] { handle } );
}

/**
 * Set the array of graphics objects for this editor.
 *
 * @param handles The array of graphics objects for this editor.
 */
public void setHandle( HGHandle[] handles )
{

    fHandle = handles;
}

/**
 * Returns the graphics objects that this editor is initialized for.
 * Returns fHandle if this value is non-null, otherwise it calls its broker
 * to get the graphics objects. This method will return null if no graphics
 * object has been set and no broker is specified.
 *
 * @return The graphics objects that this editor is initialized for
 * or null if none currently exists.
 * @see #setHandle
 * @see #getBroker
 */
public HGHandle[] getHandle()
{

    // Handles set on this editor take precedence; the broker is asked only when none are set.
    if( fHandle == null && fBroker != null ) {

        return fBroker.getHandle();

    } else {

        return fHandle;

    }
}

/**
 * Set the status string on the status line.
 *
 * @param msg The string with which to change the status line.
 */
public void setStatusText( String msg )
{
    // msg must not be null. An empty message shows READY_STRING, and line breaks become spaces so
    // the status line stays on one row.
    String swapMsg = PropertyEditor.READY_STRING;
    
    if( msg.equals("") ){
        swapMsg = PropertyEditor.READY_STRING;
    } else {
        swapMsg = msg.replace('\n',' ');
        swapMsg = swapMsg.replace('\r',' ');
    }

    fStatusBar.setText( swapMsg );
}

/**
 * Reset the status string to the ready string
 */
public void setStatusText()
{

    setStatusText("");
}

/**
 * Queues the change and reloads the panel with it, but leaves Apply and Revert as they are.
 */
public void propertyChanged( PropertyPair pair )
{
    fActionQueue.propertyChanged( pair );
    initialize( pair );
}

/**
 * Any queued action leaves something to apply or revert, so both commands are enabled.
 */
public void propertyActionPerformed( MLEval eval )
{
    fActionQueue.propertyActionPerformed( eval );
    setCommandEnabled( APPLY, true );
    setCommandEnabled( REVERT, true );

}

public void propertyActionPerformed( MLEval eval, PropertyPair pair )
{
    fActionQueue.propertyActionPerformed( eval );

    initialize( pair );

    setCommandEnabled( APPLY, true );
    setCommandEnabled( REVERT, true );

}

public void setCommandEnabled( int command, boolean state )
{

    fCommandCenter.setCommandEnabled( command, state );
}

public String getPropertyChangerListKey(){
    return "Modal property editor";
}

//  COMMAND control
//-----------------------------------------------------------------------

public void doCommand( int command )
{

    switch( command ) {

        // window close command
        case -103 :
            doClose();
            break;

        case APPLY:
            doApply();
            break;

        case CANCEL:
            doClose();
            break;

        case OK:
            doOkay();
            break;


        case REVERT:
            doRevert();
            break;

        default : break;
    }
}

private void doClose()
{
    // Nulling the queue is how activateDialog tells the caller that nothing was accepted.
    fActionQueue = null;
    fDialog.dispose();
    if( fOwnedFrame != null ){
        fOwnedFrame.dispose();
    }
}

private void doOkay()
{

    //without a broker the pending changes are applied here before closing
    if( fBroker == null ){
        // With a broker, OK only closes the dialog. The queued changes stay in the queue that
        // activateDialog returns.
        doApply();
    }

    fDialog.dispose();
    if( fOwnedFrame != null ){
        fOwnedFrame.dispose();
    }
}

private void doRevert() {

    //changes just waiting in the queue should be rejected upon revert
    fActionQueue.clearPendingChanges();
    // Reloads the panel from the graphics objects, since the pending values were just discarded.
    initialize();

    setCommandEnabled( APPLY, false );
    setCommandEnabled( REVERT, false );
}

private void doApply()
{

    //Allow the broker to dispatch the changes, or if no broker
    //exists, then the queue applies the changes itself
    if( fBroker == null ) {
        fActionQueue.applyPendingChanges( this,
            fRes.getString( "message.changes_applied" ) );
    } else {
        fActionQueue.dispatchActions( fBroker );
    }

    // Nothing is pending after applying or dispatching, so both commands go back to disabled.
    setCommandEnabled( APPLY, false );
    setCommandEnabled( REVERT, false );
}

private void mtInitialize( PropertyPair incomingPropPair ) throws Exception
{
    PropertyPair pair = incomingPropPair;

    // Without an incoming pair, all properties are read from the current handles.
    if( pair == null ){
        pair = new PropertyPair( getHandle() );
        pair.mtPopulate();
    }

    fEditedPanel.initialize( pair );

}

private class InitializeRunnable implements Runnable
{
    private PropertyPair fPropPair = null;

    public InitializeRunnable()
    {
    }

    public void setPropertyPair( PropertyPair pair )
    {
        fPropPair = pair;
    }

    /**
     * A failure is reported on the status line rather than thrown.
     */
    public void run()
    {
        try {
            mtInitialize( fPropPair );
        } catch( Exception e ) {
            setStatusText(
                fRes.getString( "message.could_not_initialize_panel" ) );
        }
    }
}

}
