/*
 * Edits one DriverGroup: a "Definition" tab holds the group's selection command and a table of
 * identifier mappings, and a "Help" tab holds its help text. updatePanel must run before the other
 * parts are used, since it sets fGroup, which both nested classes read through their parent panel
 * reference. updateNode writes the command and help text back into that group. Table toolbar
 * actions arrive as numeric action commands, change the group's mappings at once, then refresh the
 * table.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtool.panel;

import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverClient;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverGroup;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverModel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDNode;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.table.DriverTableModel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.table.MIDTable;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.table.MIDTablePanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.TableColumnModel;

public class GroupPanel extends BasePanel
{
    private JTabbedPane fTab;
    private HelpPanel fHelpPanel;

    private MIDTablePanel fMappingTablePanel;
    private MIDTable fMappingTable;

    private JTextField fConfigureCommand;
    private JLabel fConfigureLabel;
    /**
     * Group currently shown; null until the first updatePanel, and while null the table model
     * reports zero rows.
     */
    private DriverGroup fGroup = null;

    public GroupPanel(DriverClient driverClient)
    {
        super(driverClient);
        
        setLayout(new BorderLayout(0,0));
        setBorder(BorderFactory.createEmptyBorder(2,2, 2,2));

        fTab = new JTabbedPane();
        fTab.addTab("Definition", createGroupInfoPanel());

        fHelpPanel = new HelpPanel(this, driverClient);
        fTab.addTab("Help", fHelpPanel);

        this.add(fTab, BorderLayout.CENTER);
        
    }

    private JPanel createGroupInfoPanel()
    {
        JPanel rtnPanel = new JPanel(new GridBagLayout());

        rtnPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));

        //
        // Build a contraint to help place GUI items
        // on an invisible grid
        //
        GridBagConstraints c = new GridBagConstraints(0,2,1,1,0,0,
                                                      GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                      new Insets(5,8,0,0), 0,0);

        //
        // Add a configure command line
        //
        fConfigureLabel = new JLabel("Selection command:");
        // The label sits in column 0 of grid row 2 at its natural size.
        rtnPanel.add(fConfigureLabel, c);
        // The command field shares row 2 in column 1 and takes all spare width, so it stretches
        // when the panel widens while the label does not.
        c.gridx=1; c.insets = new Insets(5,5,0,8); c.weightx=1.0; c.fill = GridBagConstraints.HORIZONTAL;
        fConfigureCommand = new JTextField();
        rtnPanel.add(fConfigureCommand, c);

        // Add the identifier mapping table
        c = new GridBagConstraints(0,3,2,1,
                1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5,5,5,5), 0, 0);

        // Create the table view
        fMappingTable = new MIDTable(new MappingTableModel(this));
        fMappingTable.setRowSelectionAllowed(true);
        fMappingTable.setColumnSelectionAllowed(false);
        TableColumnModel cm = fMappingTable.getColumnModel();
        // The index column starts at 60 pixels and may grow up to 1000; sizeWidthToFit then sizes
        // it to its header within those bounds.
        cm.getColumn(0).setMinWidth(60);
        cm.getColumn(0).setMaxWidth(1000);
        cm.getColumn(0).setWidth(60);
        cm.getColumn(0).setPreferredWidth(60);
        cm.getColumn(0).sizeWidthToFit();
        cm.getColumn(1).setPreferredWidth(100);

        // Create a panel to put in a toolbar
        fMappingTablePanel = new MIDTablePanel(fMappingTable, "Define identifiers");
        fMappingTablePanel.setAllowsMoveEntry(false);
        fMappingTablePanel.setEntryLabelText("Identifier:");
        // A tiny preferred size keeps the table's content from setting the layout size; the cell's
        // weights and BOTH fill then grow it to fill the space.
        fMappingTablePanel.setPreferredSize(new Dimension(20,20));
        fMappingTablePanel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                channelMappingTableEvent(e);
            }
        });
        rtnPanel.add(fMappingTablePanel, c);

        return rtnPanel;
    }

    public void driverDidLoad(DriverModel d)
    {
        // Each newly loaded driver opens on the Definition tab.
        fTab.setSelectedIndex(0);
    }

    public void updatePanel(MIDNode node)
    {
        // The node's user data must be a DriverGroup, or the cast throws ClassCastException.
        fGroup = (DriverGroup)node.getUserData();

        final String conf = fGroup.getCommand();
        fConfigureCommand.setText(conf);

        // The help panel reads fGroup, so it has to be refreshed after fGroup is assigned above.
        fHelpPanel.updatePanel(node);
    }

    public void updateNode(MIDNode node)
    {
        final String s = new String(fConfigureCommand.getText());
        fGroup.setCommand(s);
        // Any cell edit still open in the mapping table is ended as part of saving the node.
        fMappingTable.stopEditing();
        fHelpPanel.updateNode(node);
    }

    protected void channelMappingTableEvent(ActionEvent ev)
    {
        // Integer.decode accepts decimal, or hex with a 0x or # prefix; a non-numeric command
        // throws NumberFormatException, and codes other than add and delete fall through doing
        // nothing.
        final int action = Integer.decode(ev.getActionCommand()).intValue();
        switch(action)
        {
            // Add entry
            case MIDTablePanel.kAdd:
                final String text = fMappingTablePanel.getEntryText();
                // The entry text is added as given, with no empty check, unlike edits made through
                // setValueAt.
                fGroup.addMapping(text);
                final MappingTableModel tableModel = (MappingTableModel)fMappingTable.getModel();
                tableModel.fireTableDataChanged();
                break;

            // Delete selected entries
            case MIDTablePanel.kDelete:
                if(fMappingTable.willDeleteBasedOnSelection(true))
                {
                    final int[] indexes = fMappingTable.getMultipleRowSelctionIndices();
                    // Rows are removed from the last selected index back to the first so earlier
                    // indices stay valid; with ascending selection {1,3}, removing row 1 first
                    // would shift old row 3 down to row 2.
                    for(int i = indexes.length-1; i >= 0; i--)
                    {
                        // Mappings are numbered from 1, so table row 0 is mapping 1.
                        fGroup.removeMapping(indexes[i]+1);
                    }
                    final MappingTableModel deleteTableModel = (MappingTableModel)fMappingTable.getModel();
                    deleteTableModel.fireTableDataChanged();
                    // Selection moves to the first deleted row's position, where the next
                    // remaining row now sits.
                    fMappingTable.setSelectionBasedOnIndex(indexes[0]);
                }
                break;
        }
    }

    /**
     * Rows are not cached; every call reads the parent's current fGroup, so fireTableDataChanged
     * is enough after the group or its mappings change.
     */
    public static class MappingTableModel extends DriverTableModel {
        final private String kColumnHeaders[];
        final private GroupPanel groupPanel;

        public MappingTableModel(GroupPanel parentPanel)
        {
            groupPanel = parentPanel;
            kColumnHeaders = new String[] {"Index", "Identifier Name"};
        }

        public String getColumnName(int col)
        {
            return kColumnHeaders[col];
        }

        public int getRowCount()
        {
            if(groupPanel.fGroup == null) return 0;
            return groupPanel.fGroup.getIdMappings().size();
        }

        public int getColumnCount()
        {
            return 2;
        }

        public Object getValueAt(int row, int col)
        {
            if(groupPanel.fGroup != null)
            {
                // Column 0 shows the 1-based position: row 0 displays 1, and column 1 of that row
                // shows getMapping(1).
                if(col == 0)
                    return new Integer(row+1);
                else
                    return groupPanel.fGroup.getMapping(row+1);
            }

            return null;
        }

        public void setValueAt(Object str, int row, int col)
        {
            if(groupPanel.fGroup != null)
            {
                final String s = (String)str;
                // The edited value is cast to String; an empty one brings up an error dialog and
                // leaves the mapping unchanged.
                if(s.length() == 0)
                {
                    MJOptionPane.showMessageDialog(groupPanel.fDriverClient.getBrowserFrame(), "The identifier cannot be empty", "Identifier", MJOptionPane.ERROR_MESSAGE);
                }
                else
                {
                    groupPanel.fGroup.setMapping(row+1, s);
                }
            }
        }

        public boolean isCellEditable(int row, int col)
        {
            // Only the identifier name can be edited, since the index comes from the row position.
            if(col == 1)
                return true;
            else
                return false;
        }

    }

    /**
     * Shows and saves the help text of the parent's fGroup; both update methods need the parent's
     * updatePanel to have set fGroup first, or they throw NullPointerException.
     */
    static public class HelpPanel extends BasePanel{
        private JTextArea fHelpText;
        private final GroupPanel groupPanel;

        public HelpPanel(GroupPanel parentPanel, DriverClient driverClient){
            super(driverClient);
            groupPanel = parentPanel;
            setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
            setLayout(new BorderLayout());

            // Help Text
            add(new JLabel("Help text:"), BorderLayout.NORTH);
            fHelpText = new JTextArea();
            fHelpText.setColumns(20);
            fHelpText.setRows(1);
            fHelpText.setLineWrap(true);
            fHelpText.setWrapStyleWord(true);
            fHelpText.setMargin(new Insets(0,2,2,2));
            fHelpText.setTabSize(4);
            add( new JScrollPane(fHelpText), BorderLayout.CENTER);
        }

        public void updatePanel(MIDNode midNode)
        {
            /* get help text from current node and display it */
            fHelpText.setText( groupPanel.fGroup.getHelpText() );
            // Moving the caret to 0 makes the scroll pane show the start of the text.
            fHelpText.setCaretPosition(0);
        }

        public void updateNode(MIDNode midNode)
        {
            /* save the help text to the current node */
            groupPanel.fGroup.setHelpText(fHelpText.getText());
        }
    }

}
