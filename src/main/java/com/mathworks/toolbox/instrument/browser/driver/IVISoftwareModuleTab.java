package com.mathworks.toolbox.instrument.browser.driver;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Display software modules
 */

public class IVISoftwareModuleTab
    extends IVITab implements ListSelectionListener
{
    /**
     * These are indices into the three-element array that parse() stores per module in drivers.
     */
    private static final int DESCRIPTION = 0;
    private static final int MODELS = 1;
    private static final int PHYSICAL_NAMES = 2;

    private JList list;
    private DefaultListModel listModel;
    private JLabel name;
    private JTextArea description;
    private JLabel models;
    private DefaultListModel physicalNameListModel;
    private JList physicalNameList;
    private Hashtable drivers;

    public IVISoftwareModuleTab( )
    {
        layoutPanel();
    }

    private void layoutPanel( )
    {

        name = new JLabel();
        description = new JTextArea( );
        models = new JLabel();

        description.setLineWrap(true);
        description.setWrapStyleWord(true);
        // Copying the label's colours and font makes the read-only text area look like a label
        // while still wrapping long descriptions.
        description.setBackground(name.getBackground());
        description.setForeground(name.getForeground());
        description.setFont(name.getFont());
        description.setEditable(false);

        //
        // The top box holds the generic information: the name, the
        // description and the supported models
        JPanel box1  = add(new JLabel("Name:"),          name,  2);
        JPanel box2  = add(new JLabel("Description:"),   description, 2);
        JPanel box3  = add(new JLabel("Supported instrument models:"), models, 2);

        // The bottom box holds the list of physical names
        physicalNameListModel = new DefaultListModel( );
        physicalNameList = new JList( physicalNameListModel );
        JScrollPane physicalNameScrollPane = new JScrollPane(physicalNameList);
        physicalNameScrollPane.setPreferredSize(new Dimension(180, 106));
        JPanel pane = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        pane.add(physicalNameScrollPane);
        JPanel available  = new JPanel(new BorderLayout(0, 4));
        available.add(new JLabel("Physical names:"), BorderLayout.NORTH);
        available.add(pane, BorderLayout.CENTER);

        // The top box is then simply added with the lower boxes.
        box1 = add(box1, box3, 12);
        box1 = add(box1, box2, 12);
        box1 = add(box1, available, 12);

        JPanel driver  = new JPanel(new BorderLayout(0, 0));
        driver.add(box1, BorderLayout.NORTH);

        // The left box holds the list of all software modules
        listModel = new DefaultListModel( );
        list = new JList( listModel );
        JScrollPane scrollPane = new JScrollPane(list);
        scrollPane.setPreferredSize(new Dimension(180, 60));
        JPanel drivers  = new JPanel(new BorderLayout(0,0));
        drivers.add(scrollPane, BorderLayout.CENTER);
        drivers.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));


        add(drivers, BorderLayout.WEST);
        add(driver, BorderLayout.CENTER);

        // Add a listener for the list of software modules.
        list.addListSelectionListener(this);

    } // layoutPanel


    /**
     * When the user selects a software module from the list,
     * display its information.
     */
    public void valueChanged(final ListSelectionEvent event)
    {
        int index = list.getSelectedIndex();
        // With no selection all fields are blanked. The single "" entry shows one empty row in the
        // physical name list.
        if (index == - 1)
        {
            updateComponents("","", "", new String[]{""});
        }
        else
        {
            String name = (String)listModel.elementAt(index);
            // The value is the Object[3] built by parse(). Its PHYSICAL_NAMES slot must hold a
            // String[] for the cast below.
            Object[] data = (Object[]) drivers.get(name);
            updateComponents(name,(String)data[DESCRIPTION], (String)data[MODELS],
                             ((String[])data[PHYSICAL_NAMES]));
        }


    } // valueChanged


    /* Given the name and description fill all the fields with the information */
    private void updateComponents( final String drname,
                                   final String desc,
                                   final String mod,
                                   final String[] names)
    {
        name.setText(drname);
        description.setText(desc);
        models.setText(mod);
        physicalNameListModel.removeAllElements();
        for (int i=0; i<names.length; i++)
        {
            physicalNameListModel.addElement(names[i]);
        }
    }


    /** Returns all the software module names */
    protected String[] getAllItems()
    {
        // Get all the driver names from the listModels and return them in an array of String
        String[] dList = new String[listModel.getSize()];
        for (int i = 0; i < dList.length; i++)
        {
            dList[i] = (String) listModel.getElementAt(i);
        }
        return dList;
    }//getAllItems


    /**
     * Only the list is cleared. The drivers map is replaced on the next parse().
     */
    public void removeAllElements()
    {
        // Clear all the items from the list model.
        listModel.removeAllElements();
    }

    public void updateForNewDriver(final Object[] info)
    {
        parse(info);
    }

    // Parse the input with this format..
    // { "driver_name" "Desc" "Models:" "physical_names" ... }
    private void parse(final Object[] drData)
    {
        // The map is rebuilt but listModel is appended to, so callers clear it first with
        // removeAllElements(). With a duplicate name, the later entry wins in the map while the
        // list shows the name twice.
        drivers = new Hashtable();
        String  name;
        Object[] data;
        for (int i = 0; i < drData.length; i++)
        {
            data = ((Object[]) drData[i]);
            // First object is driver name
            name =  (String)data[0];
            // Each entry needs at least four elements: name, description, models and physical
            // names.
            Object[] tmpData = new Object[3];
            tmpData[DESCRIPTION]    = data[1];
            tmpData[MODELS]         = data[2];
            tmpData[PHYSICAL_NAMES] = data[3];

            drivers.put(name, tmpData);
            listModel.addElement(name);
        }

        // Empty input leaves nothing selected and the detail fields unchanged.
        if (drData.length > 0)
        {
            // Make the first driver selected by default
            list.setSelectedIndex(0);
            // This is called directly so the fields refresh even when setting index 0 fires no
            // selection event.
            valueChanged(null);
        }
    }


}//IVISoftwareModuleTab
