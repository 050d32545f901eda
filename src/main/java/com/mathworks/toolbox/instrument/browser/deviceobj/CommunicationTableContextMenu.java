package com.mathworks.toolbox.instrument.browser.deviceobj;

import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJOptionPane;

import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * Class constructs and controls the context menu for the device object
 * communication table.
 *
 */
public class CommunicationTableContextMenu extends JPopupMenu {
    protected static final String DELETE = "DELETE";
    protected static final String DELETE_ALL = "DELETE ALL";
    protected static final String EXPORT = "EXPORT";

    protected static final int IDELETE     = 0;
    protected static final int IDELETE_ALL = 1;
    protected static final int IEXPORT     = 2;

    private DeviceObjectCommunicationTable deviceObjectCommunicationTable;
    private boolean hasBeenAdded = false;
    private JTable table;
    private JMenuItem exportMenuItem;
    private JMenuItem deleteAllMenuItem;
    private JMenuItem deleteMenuItem;


    public CommunicationTableContextMenu( ActionListener target ) {
        super();

        // The listener is cast to DeviceObjectCommunicationTable, so passing any other
        // ActionListener throws ClassCastException. The same table also supplies hasOutput for the
        // popup.
        deviceObjectCommunicationTable = (DeviceObjectCommunicationTable) target;
        createMenu( target );
    }

    /**
     * This must be called, so that the table the menu is shown for is known.
     */
    public void addContextMenu( JTable table ) {
        this.table = table;

        // The mouse listener is installed only on the first table passed in. Later calls only
        // change which table the popup reads rows from.
        if ( ! hasBeenAdded ) {
            MouseListener popupListener = new PopupListener( this, this );
            table.addMouseListener( popupListener );

            hasBeenAdded = true;
        }
    }

    private void createMenu( ActionListener target ) {
        deleteMenuItem = new JMenuItem( "Delete Selected Row(s)" );
        // Every item sends events to the same listener. The "ACTION" client property holds
        // IDELETE, IDELETE_ALL or IEXPORT so the listener can tell which item fired.
        deleteMenuItem.putClientProperty( "ACTION", new Integer( IDELETE ) );
        deleteMenuItem.addActionListener( target );

        deleteAllMenuItem = new JMenuItem( "Delete All Row(s)" );
        deleteAllMenuItem.putClientProperty( "ACTION", new Integer( IDELETE_ALL ) );
        deleteAllMenuItem.addActionListener( target );

        exportMenuItem = new JMenuItem( "Export Selected Row(s)" );
        exportMenuItem.putClientProperty( "ACTION", new Integer( IEXPORT ) );
        exportMenuItem.addActionListener( target );

        add( deleteMenuItem );
        add( deleteAllMenuItem );
        addSeparator();
        add( exportMenuItem );
    }

    /**
     * Removes the listener from all three items. Pair it with setup, since each setup call adds
     * one more registration.
     */
    public void cleanup( ActionListener target ) {
        deleteMenuItem.removeActionListener( target );
        deleteAllMenuItem.removeActionListener( target );
        exportMenuItem.removeActionListener( target );
    }

    /**
     * Swing does not drop duplicate listeners, so calling this twice without cleanup delivers
     * every click twice.
     */
    public void setup( ActionListener target ) {
        deleteMenuItem.addActionListener( target );
        deleteAllMenuItem.addActionListener( target );
        exportMenuItem.addActionListener( target );
    }

    /**
     * This method sets the export menuitem as enabled or disabled depending
     * upon the condition passed in
     */
    public void enableExportMenuItem( boolean enable ) {
        exportMenuItem.setEnabled( enable );
    }

    /**
     *  A verify message dialog asks the user to verify the
     *  deletion. Returns true if the user wishes to
     *  delete, false if they do not.
     */
    public boolean deleteMenuItem(String message) {
        Object[] options = { "Yes", "No" };

        MJFrame dialogOwner = new MJFrame();
        int result = MJOptionPane.showOptionDialog( dialogOwner,
                                                    "Are you sure "+
                                                    "you want to delete the " +
                                                    message + "?",
                                                    "Confirm Delete",
                                                    MJOptionPane.YES_NO_OPTION,
                                                    MJOptionPane.QUESTION_MESSAGE,
                                                    null, // use default icon
                                                    options, // titles of buttons
                                                    options[0] ); // default button's title
        dialogOwner.dispose();

        // "Yes" is options[0], so choosing it returns index 0, which equals YES_OPTION. Choosing
        // "No" or closing the dialog returns false.
        if ( result == MJOptionPane.YES_OPTION ) {
            return true;
        }
        else {
            return false;
        }
    }

    public static class PopupListener extends MouseAdapter {
        /**
         * contextMenu is the menu that gets shown. owner supplies the table and the export item.
         * addContextMenu passes the same instance for both.
         */
        protected CommunicationTableContextMenu contextMenu;
        private final CommunicationTableContextMenu owner;

        public PopupListener( CommunicationTableContextMenu owner, CommunicationTableContextMenu contextMenu ) {
            super();
            this.owner = owner;
            this.contextMenu = contextMenu;
        }

        /**
         * Some platforms report the popup trigger on press and others on release, so both events
         * are checked.
         */
        public void mousePressed( MouseEvent event ) {
            showPopup( event );
            super.mousePressed( event );
        }

        public void mouseReleased( MouseEvent event ) {
            showPopup( event );
            super.mouseReleased( event );
        }

        private void showPopup( MouseEvent e ) {
            if ( e.isPopupTrigger() ) {
                int row = owner.table.rowAtPoint( new Point( e.getX(), e.getY() ) );

                // determine if the row that the user has rightclicked on is
                // in the list of selected rows if not, make it the only selected
                // row.
                int[] rows = owner.table.getSelectedRows();

                if ( rows.length == 0 ) {
                    owner.table.setRowSelectionInterval( row, row );
                }

                boolean match = false;
                for ( int i = 0; i < rows.length; i++ ) {
                    if ( rows[i] == row ) {
                        match = true;
                        break;
                    }
                }

                // A right-click inside the current selection keeps a multi-row selection. A click
                // outside it makes the clicked row the only selection.
                if ( match == false ) {
                    owner.table.setRowSelectionInterval( row, row );
                }

                // determine if the selected row contains valid information that can be exported
                rows = owner.table.getSelectedRows();

                // Export is enabled only if every selected row has output, and the loop stops at
                // the first row without output. With no selected rows, the item keeps its previous
                // state.
                for (  int i = 0; i < rows.length; i++ ) {
                    if ( ! owner.deviceObjectCommunicationTable.hasOutput( rows[i] ) ) {
                        // the selected row does not contain output that could be exported
                        owner.enableExportMenuItem( false );
                        break;
                    } else {
                        // output exists in the selected row
                        owner.enableExportMenuItem( true );
                    }
                }

                contextMenu.show( e.getComponent(), e.getX(), e.getY() );
            }

        }

    }

}
