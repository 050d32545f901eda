/*
 * Edits a 3-D point through three text fields laid side by side for x, y and z. doEventResponse
 * takes the edited field, parses its text and stores the number in the matching slot of
 * fCurrentPosition. getDisplayedValue builds an HGPoint3 from that array. setDisplayedValue loads
 * a point or the mixed-values marker into the fields and remembers the shown text, so that empty
 * or unparsable input can be rolled back. A field is matched to its axis by the last character of
 * its name, so setName must have run before its events are handled.
 */
package com.mathworks.page.plottool.propertyeditor.controls;

import com.mathworks.hg.types.HGPoint3;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.page.plottool.ErrorHandler;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;

import java.awt.GridLayout;
import java.text.MessageFormat;

import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;

public class PositionControl
    extends AbstractMultiFieldControl
{
    /**
     * The three fields hold x, y and z in that order, and their names decide which slot of
     * fCurrentPosition an edit updates.
     */
    protected MJTextField fXTF = new MJTextField();
    protected MJTextField fYTF = new MJTextField();
    protected MJTextField fZTF = new MJTextField();
    /**
     * Indices 0, 1 and 2 hold x, y and z. They change when a field parses or a point is displayed,
     * and getDisplayedValue reads them.
     */
    protected double[] fCurrentPosition = new double[3];
    /**
     * The last text setDisplayedValue put in each field, used to restore a field after empty or
     * unparsable input.
     */
    private String fPrevXText, fPrevYText, fPrevZText;

    public PositionControl()
    {
        super();
        constructorHelper();
    }

    public PositionControl( final String name, final CellEditorListener cel )
    {
        super( name, cel );
        constructorHelper();
    }

    /**
     * Each field name is the control name plus an axis suffix, so "Pos" gives "PosX", "PosY" and
     * "PosZ"; doEventResponse matches on that suffix.
     */
    public void setName( final String name )
    {
        fName = name;
        fXTF.setName( fName + "X" );
        fYTF.setName( fName + "Y" );
        fZTF.setName( fName + "Z" );
    }

    private void constructorHelper()
    {
        fXTF.addFocusListener( focusLsnr );
        fYTF.addFocusListener( focusLsnr );
        fZTF.addFocusListener( focusLsnr );

        fXTF.addActionListener( actionLsnr );
        fYTF.addActionListener( actionLsnr );
        fZTF.addActionListener( actionLsnr );

        fXTF.addKeyListener( enterLsnr );
        fYTF.addKeyListener( enterLsnr );
        fZTF.addKeyListener( enterLsnr );

        // One row and three columns with 5-pixel gaps, so the fields appear as x, y, z from left
        // to right.
        final GridLayout panelLayout = new GridLayout( 1, 3, 5, 5 );
        final MJPanel customEditor = new MJPanel( panelLayout );
        customEditor.add( fXTF );
        customEditor.add( fYTF );
        customEditor.add( fZTF );
        setCustomEditor( customEditor );
        fXTF.setToolTipText( PropertyEditorResources.getBundle().getString( "axis.X" ) );
        fYTF.setToolTipText( PropertyEditorResources.getBundle().getString( "axis.Y" ) );
        fZTF.setToolTipText( PropertyEditorResources.getBundle().getString( "axis.Z" ) );
    }


    /**
     * Writes to fCurrentPosition only when the text parses as a double. Empty text or a parse
     * failure puts back the remembered text and refocuses the field, and the mixed marker is left
     * as it is.
     */
    protected void doEventResponse( final JTextField source )
    {
        final String sourceText = source.getText();

        final boolean isXField = source.getName().endsWith( "X" );
        final boolean isYField = source.getName().endsWith( "Y" );
        final boolean isZField = source.getName().endsWith( "Z" );

        // Empty text: restore the previous value
        if( sourceText == null || sourceText.length() == 0 )
        {
            if( isXField )
            {
                fXTF.setText( fPrevXText );
                fXTF.requestFocus();
            }

            if( isYField )
            {
                fYTF.setText( fPrevYText );
                fYTF.requestFocus();
            }

            if( isZField )
            {
                fZTF.setText( fPrevZText );
                fZTF.requestFocus();
            }

            return;
        }

        // Check for MULTIPLE data
        if( sourceText.equals( (String)PropertyControl.MIXED_VALUES ) )
        {
            return;
        }

        // Parse the text
        double newValue;

        try
        {
            // Leading and trailing spaces are accepted, so " 2e3 " gives 2000.0, while "abc"
            // throws and takes the error path below.
            newValue = Double.parseDouble( sourceText );
        }
        catch( NumberFormatException e )
        {
            // The rejected text is passed as the first argument to the message pattern from the
            // resource bundle.
            ErrorHandler.showSimpleError( MessageFormat.format(
                PropertyEditorResources.getBundle().getString( "PropertyControl.error.parse" ),
                sourceText ), getTopLevelAncestor() );

            if( isXField )
            {
                fXTF.setText( fPrevXText );
                fXTF.requestFocus();
            }

            if( isYField )
            {
                fYTF.setText( fPrevYText );
                fYTF.requestFocus();
            }

            if( isZField )
            {
                fZTF.setText( fPrevZText );
                fZTF.requestFocus();
            }

            return;
        }

        // Only the matched slot changes, and the other two coordinates keep their last values.
        if( isXField )
        {
            fCurrentPosition[0] = newValue;
        }
        else if( isYField )
        {
            fCurrentPosition[1] = newValue;
        }
        else if( isZField )
        {
            fCurrentPosition[2] = newValue;
        }
    }

    /**
     * A null value redisplays the remembered texts, and the mixed marker fills all three fields.
     * An HGPoint3 updates fCurrentPosition and shows each coordinate through fNumberFormat. Any
     * other type leaves all three texts null, and null is then remembered too.
     */
    public void setDisplayedValue( final Object value )
    {
        String text_x = null;
        String text_y = null;
        String text_z = null;

        if( value == null )
        {
            text_x = fPrevXText;
            text_y = fPrevYText;
            text_z = fPrevZText;
        }
        else if( value == PropertyControl.MIXED_VALUES )
        {
            // The marker is cast to String here and compared as text in doEventResponse, so it is
            // treated as a String.
            text_x = text_y = text_z = (String)PropertyControl.MIXED_VALUES;
        }
        else if( value instanceof HGPoint3 )
        {
            final HGPoint3 pt = (HGPoint3)value;

            fCurrentPosition[0] = pt.getX();
            fCurrentPosition[1] = pt.getY();
            fCurrentPosition[2] = pt.getZ();

            text_x = fNumberFormat.format( pt.getX() );
            text_y = fNumberFormat.format( pt.getY() );
            text_z = fNumberFormat.format( pt.getZ() );
        }

        // Remembering the text after every branch makes a later restore in doEventResponse return
        // to exactly what this call showed.
        fPrevXText = text_x;
        fPrevYText = text_y;
        fPrevZText = text_z;

        fXTF.setText( text_x );
        fYTF.setText( text_y );
        fZTF.setText( text_z );
    }

    /**
     * Builds a new point on each call from the current slots, so the caller never holds the array
     * itself.
     */
    public Object getDisplayedValue()
    {
        return new HGPoint3( fCurrentPosition[0], fCurrentPosition[1], fCurrentPosition[2] );
    }

    /**
     * Adds the superclass's edit-stopped listeners to each field, alongside the listeners attached
     * in constructorHelper.
     */
    public void addEditStoppedSupport()
    {
        fXTF.addActionListener( super.action );
        fXTF.addFocusListener( super.focus );
        fXTF.addKeyListener( super.enterKey );

        fYTF.addActionListener( super.action );
        fYTF.addFocusListener( super.focus );
        fYTF.addKeyListener( super.enterKey );

        fZTF.addActionListener( super.action );
        fZTF.addFocusListener( super.focus );
        fZTF.addKeyListener( super.enterKey );
    }

    public void setEnabled( final boolean state )
    {
        fXTF.setEnabled( state );
        fYTF.setEnabled( state );
        fZTF.setEnabled( state );
    }

    /**
     * While any field still shows the marker, its slot of fCurrentPosition was not set from a
     * point, so the commit is skipped for all three.
     */
    protected void propertyEditStopped()
    {
        // If any of the fields currently has a value of (MULTIPLE), do not update
        // any of the values.
        if( fXTF.getText().equals( PropertyControl.MIXED_VALUES ) ||
            fYTF.getText().equals( PropertyControl.MIXED_VALUES ) ||
            fZTF.getText().equals( PropertyControl.MIXED_VALUES ) )
        {
            return;
        }

        super.propertyEditStopped();
    }
}
