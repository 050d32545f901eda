package com.mathworks.toolbox.instrument.browser.driver;

import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Manages the "driver page" contents of the driver panel for a particular VXIPnP driver.
 */
public class VXIPnPDriverPage extends DriverPage implements ListSelectionListener, MouseListener
{

    // The fp file info for this page
    private VXIPnPDriverPageInfo currentInfo;

    // Label showing the input arguments of the selected method
    private JLabel inputArgs;
    /**
     * Holds the unabbreviated input-argument text, which the tooltip shows when the label is
     * shortened.
     */
    private String inputArgsStr = "";
    private boolean needTooltip = false;

    /**
     * Never added to the page; used only to measure the preferred width of candidate label text.
     */
    private JLabel tempLabel = new JLabel("");

    public VXIPnPDriverPage()
    {
        super();

        setLayout(new BorderLayout(0, 5));
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        layoutPanel();
    }

    /**
     * Update this page so that it represents the driver in the currently
     * selected "node" of the browser tree.
     */
    public void update(BrowserTreeNode node)
    {
        // The node's user data must be a VXIPnPDriverPageInfo. setup may run on every update
        // because it builds the model and data only once.
        currentInfo = (VXIPnPDriverPageInfo) node.getUserData();
        currentInfo.setup();

        updateHeadingPanel();
        updateListBox();
        updateInputArgs();
        updateHelp();

        // When a new driver is selected and this page is laid out, I want
        // the name of the driver to be visible without scrolling.
        nameScrollPane.getViewport().setViewPosition(TOP_POINT);

        // Added only after the list is filled and selected, so those changes do not call
        // valueChanged. cleanup removes it before the next node, keeping exactly one registration.
        list.addListSelectionListener(this);
    }

    /**
     * Called by the panel before this page is updated with another node.
     */
    public void cleanup()
    {
        list.removeListSelectionListener(this);
    }

    ////////////////////////////////////////////////////////////////////
    // Setup
    ////////////////////////////////////////////////////////////////////

    /**
     * Layout main contents of panel.
     */
    private void layoutPanel()
    {
        add(add(add(createHeadingPanel(false), createInfoPanel(), 4), createInputArgsPanel(), 4), "North");
        add(getHelpPanel(), "Center");
    }

    /**
     * Create a panel that dislays the input arguments for the currently
     * selected method.  
     */
    private JPanel createInputArgsPanel()
    {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

        inputArgs = new JLabel("Input Arguments: ");
        inputArgs.addMouseListener(this);

        p.add(inputArgs);
        return p;
    }

    ////////////////////////////////////////////////////////////////////
    // Event handling
    ////////////////////////////////////////////////////////////////////

    /**
     * Respond to a change of the selection in the method list.
     */
    public void valueChanged(ListSelectionEvent e)
    {
        updateHelp();
        updateInputArgs();
    }

    ////////////////////////////////////////////////////////////////////
    // Update methods
    ////////////////////////////////////////////////////////////////////


    /**
     * Update the heading panel.
     */
    private void updateHeadingPanel()
    {
        driverLabel.setText(currentInfo.getDirectory());
        manufacturerLabel.setText(currentInfo.getManufacturer());
        modelLabel.setText(currentInfo.getModel());
    }

    /**
     * Update the list panel.
     */
    private void updateListBox()
    {
        // Row 0 is always a group heading, and row 1 needs at least two rows. If the first group
        // has no functions, row 1 is the next group's heading.
        list.setListData(currentInfo.getMethodList());

        // Select first method, always a group
        if (list.getModel().getSize() > 1)
            list.setSelectedIndex(1);

        updateHelp();
    }

    /**
     * Update the input arguments panel.
     */
    private void updateInputArgs()
    {
        // -1 means nothing is selected, so the label is blanked.
        int index = list.getSelectedIndex();
        if (index == -1) {
            inputArgs.setText("");
            return;
        }
        
        // Get the current input arguments string
        inputArgsStr = currentInfo.getMethodInputs(index);

        // Determine whether the input args need to be abbreviated and
        // whether a tooltip needs to be added (whether the input
        // arguments have been abbreviated).
        tempLabel.setText("Input arguments: " + inputArgsStr);
        int width = getWidth();

        // Text that fits the page width is shown whole with no tooltip. Otherwise it is trimmed,
        // "..." is appended and the tooltip is enabled.
        if (tempLabel.getPreferredSize().width <= width) {
            needTooltip = false;
            inputArgs.setText(tempLabel.getText());
        } else {
            needTooltip = true;

            String abbreviatedString = getInputArgsAbbreviatedText(tempLabel.getText(),
                                                                   width);
            inputArgs.setText(abbreviatedString + "...");
        }
    }

    /**
     * Update the help panel.
     */
    private void updateHelp()
    {
        int index = list.getSelectedIndex();
        if (index == -1) {
            help.setHtmlText("<html></html>");
            return;
        }

        help.setHtmlText("<html>" + currentInfo.getMethodHelp(index) + "</html>");
    }

    ////////////////////////////////////////////////////////////////////
    // Helper methods
    ////////////////////////////////////////////////////////////////////

    /**
     * Return an abbreviated the full text using the width of the label as
     * a guide.  This tries to estimate where the text sting will be cut off.
     */
    private String getInputArgsAbbreviatedText(String fullText, int width) {
        // A width of 0 means the page has no size yet, so the full text is returned instead of
        // being trimmed.
        if (width == 0) {
            return fullText;
        }

        tempLabel.setText(fullText);

        // I want the size to end up slightly less than the
        // width of the label (because of the width of the "..." and the
        // imprecision of the underlying sizing methods)
        int labelWidth = width - 16;
        // For example, a width of 400 trims characters until the text measures under 384 pixels.
        // Each pass drops one character and measures again.
        while (tempLabel.getPreferredSize().width >= labelWidth) {
            // Decrement the input argument string length by one character.
            String tempText = tempLabel.getText();
            tempLabel.setText(tempText.substring(0, tempText.length() - 1));	    
        }

        return tempLabel.getText();
    }

    //////////////////////
    // MouseListener methods

    /**
     * Manage display of tool tip providing the full input argument
     * string.
     */
    public void mouseEntered(MouseEvent e) {
        // The tooltip is set only when the text was shortened; mouseExited clears it again.
        if (needTooltip)
            inputArgs.setToolTipText(inputArgsStr);
    }

    /**
     * Clear tool tip text.
     */
    public void mouseExited(MouseEvent e) {
        inputArgs.setToolTipText("");
    }

    /**
     * Only enter and exit events matter for the tooltip.
     */
    public void mouseClicked(MouseEvent e) {}
    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}

}
