package com.mathworks.mlwidgets.array;

import com.mathworks.mwswing.MJMenuBar;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.mwswing.desk.DTClientProperty;
import com.mathworks.widgets.spreadsheet.ISpreadsheetNavPrefControl;
import com.mathworks.widgets.spreadsheet.SpreadsheetScrollPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JScrollPane;

/**
 * Panel that shows an object array (struct, cell, etc.) in a spreadsheet table,
 * together with its menu bar and tool bar.
 */
public class
ObjArrayPanel extends MJPanel implements ISpreadsheetNavPrefControl
{
    private ObjArrayTable    fObjArrayTable;
    private JScrollPane      fScrollPane;
    private MatlabArrayDTMenuBar fMenuBar;
    private VariableToolBar fToolBar;

	
    public
    ObjArrayPanel( MatlabObjArrayTableModel myModel)
    {
        /*
          Create the table.
        */
        setLayout( new BorderLayout() );
        // The table is shown inside a SpreadsheetScrollPane filling the centre.
        fObjArrayTable =  new ObjArrayTable( myModel);
        fScrollPane = new SpreadsheetScrollPane( fObjArrayTable );
        add( fScrollPane, BorderLayout.CENTER );

        /*
          Create and set up the menu bar.
        */
        MADTMBL  madtl = new MADTMBL();
        
        // One MADTMBL instance listens to the menu bar, the tool bar and panel focus.
        fMenuBar = new MatlabArrayDTMenuBar( fObjArrayTable, fObjArrayTable.getVariableName() );
        setMenuBar( fMenuBar );
        fMenuBar.addActionListener( madtl );
        
        /*
          Create and set up the tool bar.
        */
        fToolBar = new VariableToolBar( fObjArrayTable, fObjArrayTable.getVariableName() );
        setToolBar( fToolBar );
        fToolBar.addActionListener( madtl );
        /*
          Make sure someone is watching the focus in this component.
        */
        addFocusListener( madtl );
    }

    public void
    setFont( Font font )
    {
        super.setFont( font );
        if ( fObjArrayTable != null ) {
            fObjArrayTable.setFont( font );
        }
    }


    public void
    setForeground( Color fg )
    {
        // These setters can run during superclass construction, before the fields are assigned, so
        // they check for null first.
        if ( fScrollPane != null ) {
            fObjArrayTable.setForeground( fg );
             fScrollPane.setForeground( fg );
        }
    }


    public void
    setBackground( Color bg )
    {
        if ( fScrollPane != null ) {
            fObjArrayTable.setBackground( bg );
            fScrollPane.getViewport().setBackground( bg );
        }
    }
    
    public void
    setEditable( boolean isEdit )
    {
        fObjArrayTable.setEditable( isEdit );
    }

    public boolean
    isEditable()
    {
        return ( fObjArrayTable.isEditable() );
    }

    public void
    setMotionOnEnter( boolean isMotionOnEnter )
    {
        fObjArrayTable.setMotionOnEnter( isMotionOnEnter );
    }

    public boolean
    isMotionOnEnter()
    {
        return ( fObjArrayTable.isMotionOnEnter() );
    }

    public void
    setMotionOnEnterDirection( int motionOnEnterDirection )
    {
        fObjArrayTable.setMotionOnEnterDirection( motionOnEnterDirection );
    }
    
    public int
    getMotionOnEnterDirection()
    {
        return ( fObjArrayTable.getMotionOnEnterDirection() );
    }
    
    /**
     * Set the menu bar for this view. This method clears the old client property
     * before setting the new one.
     */
    private void
    setMenuBar( MJMenuBar menu_bar )
    {
        // First clear old menu bar...
        putClientProperty( DTClientProperty.MENU_BAR, null );
        
        // ... then set the new one
        putClientProperty( DTClientProperty.MENU_BAR, menu_bar );    
    } // setMenuBar

    /**
     * set the tool bar for this view.
     */
    private void
    setToolBar( MJToolBar tool_bar )
    {
        // First clear old tool bar...
        putClientProperty( DTClientProperty.TOOL_BAR, null );
        
        // ... then set the new one
        putClientProperty( DTClientProperty.TOOL_BAR, tool_bar );    
    } // setToolBar

    /*
      Private ActionListener class.
    */
    class MADTMBL implements ActionListener, FocusListener
    {
        /*
          Handle menu bar and tool bar content changes.
        */
        public void
        actionPerformed( ActionEvent event )
        {
            if ( event.getActionCommand() == "MENU_CONTENTS_CHANGED" )
            {
                // setMenuBar and setToolBar clear the property first, so setting the same bar
                // again still fires a property change after its contents changed.
                setMenuBar( fMenuBar );
            }
            if ( event.getActionCommand() == "TOOL_BAR_CONTENTS_CHANGED" )
            {
                setToolBar( fToolBar );
            }
        }
        
        /*
          Pass the focus to the ObjArrayTable.
        */        
        public void
        focusGained( FocusEvent event )
        {
            // The panel holds no input of its own, so focus goes straight to the table.
            fObjArrayTable.requestFocus();
        }

        public void
        focusLost( FocusEvent event )
        {
        }
    }

    /*
      We can't set the selection until the addNotify.
    */
    public void
    addNotify()
    {
        super.addNotify();
        // If either the row or the column selection is empty, both are set to the first cell, so
        // the table starts with a current cell.
        if ( ( fObjArrayTable.getColumnModel().getSelectionModel().getMinSelectionIndex() == -1 ) 
             || ( fObjArrayTable.getSelectionModel().getMinSelectionIndex() == -1 ) )
        {
            fObjArrayTable.getColumnModel().getSelectionModel().setSelectionInterval( 0, 0 );
            fObjArrayTable.getSelectionModel().setSelectionInterval( 0, 0 );
        }        
    }
}
