/*
 * Shows one MATLAB instrument driver: heading labels, a combo box that picks properties or
 * functions, a list of the matching names, and help for the selected name. update takes an
 * MLDriverPageInfo from the tree node, sets it up with the enclosing frame and, if it is valid,
 * fills the heading, list and help, then registers the page as list-selection and window listener;
 * cleanup removes both listeners. When the window is activated, run is queued on the event thread
 * and sets the current info up again. list, help, nameScrollPane, the labels and TOP_POINT are
 * inherited.
 */
package com.mathworks.toolbox.instrument.browser.driver;

import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Displays information for a MATLAB Instrument Driver.
 */
public class MLDriverPage
    extends DriverPage
    implements ItemListener, WindowListener, ListSelectionListener, Runnable
{
    //
    // There are two sets of information that can be displayed.  Hide the
    // magic numbers.
    //
    private final static int PROPERTIES = 0;
    /**
     * Combo box positions: createSelectionPanel adds "Properties" at 0 and "Functions" at 1, and
     * updateListBox and updateHelp switch on these values.
     */
    private final static int FUNCTIONS = 1;

    private JComboBox selectionComboBox;

    /**
     * Info for the driver being shown; replaced by every update and read by all the update helpers
     * and by run.
     */
    private MLDriverPageInfo currentInfo;

    public MLDriverPage()
    {
        setLayout(new BorderLayout(0, 5));
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        layoutPanel();
    }


    public void update(BrowserTreeNode node)
    {
        // The node's user data must be an MLDriverPageInfo, or this cast throws
        // ClassCastException.
        currentInfo = (MLDriverPageInfo) node.getUserData();
        currentInfo.setup((MJFrame)SwingUtilities.windowForComponent(this));

        if (!currentInfo.isValid())
        {
            //
            // The driver could not be located, inform the user
            // that the display no longer contains valid data.
            //
            this.setVisible(false);
            MJOptionPane.showMessageDialog(this,
                                           "The selected driver could not be located.  " +
                                           "Update the driver\nlist using the Scan button " +
                                           "on the MATLAB Instrument Driver panel.",
                                           "Test & Measurement Tool",
                                           MJOptionPane.ERROR_MESSAGE);
            return;
        }
        else
        {
            this.setVisible(true);
        }

        updateHeadingPanel();
        updateSelectionPanel();
        updateListBox();
        nameScrollPane.getViewport().setViewPosition(TOP_POINT);

        // Add a listener for the list of functions and properties.
        list.addListSelectionListener(this);

        // The frame is null while the page is not in a window; in that case no window listener is
        // added and windowActivated never refreshes.
        MJFrame frame = (MJFrame) SwingUtilities.windowForComponent(this);
        if (frame != null)
        {
            frame.addWindowListener(this);
        }
    } // update


    /**
     * Each update adds the listeners again, and Swing keeps duplicates, so cleanup must run
     * between updates or every event is handled more than once.
     */
    public void cleanup()
    {
        list.removeListSelectionListener(this);
        MJFrame frame = (MJFrame) SwingUtilities.windowForComponent(this);
        if (frame != null)
        {
            frame.removeWindowListener(this);
        }
    } // cleanup


    private void layoutPanel()
    {
        // The nested three-argument add calls combine the heading and selection panels first, then
        // that result with the info panel. The stack goes at NORTH, and the help panel at CENTER
        // takes the remaining space.
        add(add(add(createHeadingPanel(true),
                    createSelectionPanel(), 4),
                    createInfoPanel(), 4),
            BorderLayout.NORTH);

        add(getHelpPanel(), BorderLayout.CENTER);
    } // layoutPanel


    private JPanel createSelectionPanel()
    {
        // The combo box for the drivers components.
        final JPanel panel = new JPanel(new BorderLayout(4, 0));
        selectionComboBox = new JComboBox();
        selectionComboBox.addItem("Properties");
        selectionComboBox.addItem("Functions");
        // The listener is attached after the items are added, because adding the first item
        // selects it and fires an ItemEvent, which would reach updateListBox before currentInfo is
        // set.
        selectionComboBox.addItemListener(this);

        //
        // Layout for this area
        //
        panel.add(new JLabel("View available:"), BorderLayout.WEST);
        panel.add(selectionComboBox, BorderLayout.CENTER);
        return panel;
    } // createSelectionPanel


    public void itemStateChanged(final ItemEvent event)
    {
        updateListBox();
    } // itemStateChanged


    public void valueChanged(final ListSelectionEvent event)
    {
        updateHelp();
    } // valueChanged


    private void updateHeadingPanel()
    {
        driverLabel.setText(currentInfo.getDirectory());
        manufacturerLabel.setText(currentInfo.getManufacturer());
        modelLabel.setText(currentInfo.getModel());
        instrumentTypeLabel.setText(currentInfo.getInstrumentType());
        instrumentVerLabel.setText(currentInfo.getInstrumentVersion());
    } // updateHeadingPanel


    private void updateSelectionPanel()
    {
    } // updateSelectionPanel


    private void updateListBox()
    {
        // Any index other than 0 or 1 leaves the list data unchanged.
        switch(selectionComboBox.getSelectedIndex())
        {
            case PROPERTIES:
                list.setListData(currentInfo.getProperties());
                break;
            case FUNCTIONS:
                list.setListData(currentInfo.getFunctions());
                break;
        }
        // With more than one entry, row 1 is selected; for example, five properties select the
        // second one. With a single entry nothing is selected, so updateHelp clears the help.
        if (list.getModel().getSize() > 1)
        {
            list.setSelectedIndex(1);
        }
        nameScrollPane.getViewport().setViewPosition(TOP_POINT);
        // Called directly because during update the selection listener is not yet attached, so
        // setSelectedIndex alone would not refresh the help.
        updateHelp();
    } // updateListBox


    private void updateHelp()
    {
        int index = list.getSelectedIndex();
        if (index == -1)
        {
            help.setHtmlText("<html></html>");
            return;
        }

        switch (selectionComboBox.getSelectedIndex())
        {
            case PROPERTIES:
                // The list row index is passed as the help index, so the help lookup must use the
                // same order as getProperties and getFunctions.
                help.setHtmlText(currentInfo.getPropertyHelp(index));
                break;
            case FUNCTIONS:
                help.setHtmlText(currentInfo.getFunctionHelp(index));
                break;
        }
    } // updateHelp


    /**
     * Queued with invokeLater instead of run directly, so run calls setup on the event dispatch
     * thread after the activation event.
     */
    public void windowActivated(WindowEvent e)
    {
        //
        // The driver may have changed while this application was in the
        // background.  Refresh the driver information later on the event
        // dispatch thread.
        //
        SwingUtilities.invokeLater(this);
    } // windowActivated


    public void windowDeactivated(WindowEvent e)
    {
    } // windowDeactivated


    public void windowClosed(WindowEvent e)
    {
    } // windowClosed


    public void windowDeiconified(WindowEvent e)
    {
    } // windowDeiconified


    public void windowIconified(WindowEvent e)
    {
    } // windowIconified


    public void windowOpened(WindowEvent e)
    {
    } // windowOpened


    public void windowClosing(WindowEvent e)
    {
    } // windowClosing


    public void run()
    {
        // Only re-runs setup on the stored info; the labels, list and help keep their current
        // content until the next update or combo change.
        currentInfo.setup((MJFrame)SwingUtilities.windowForComponent(this));
    } // run
} // MLDriverPage
