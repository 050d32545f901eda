package com.mathworks.toolbox.instrument.device.guiutil.midtest.panel;

import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.MIDTestToolClient;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.MIDTestToolFileWriter;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * MIDStepPanel
 *
 * Abstract class used as a template for each panels that will appear
 * in the configuration pane
 */
public abstract class MIDStepPanel extends JPanel {

    // Tab string used for formatting
    protected static final String TAB = "    ";

    // Keeps track of the parser to determine whether the groupNames have been changed
    private Parser parser;

    // List of group names
    private String[] groupNames;

    // List of group names that contain at least one property
    private String[] groupNamesWithProperties;

    // Used to access the parser and driver information
    protected MIDTestToolClient client;

    /**
     * Creates a panel with the top panel and the section
     * that will expand or shrink as the window is resized.
     */
    protected JPanel add(final JPanel topPanel, final JPanel expandablePanel, final int gap) {

        // We use a border layout so our top panel is fixed and
        // the bottom area expands as the window is resized.
        final JPanel panel = new JPanel(new BorderLayout(0, gap));
        // The gap is the vertical space between the fixed top panel and the expanding area;
        // BorderLayout gives all extra height to the CENTER component.
        panel.add(topPanel, BorderLayout.NORTH);
        panel.add(expandablePanel, BorderLayout.CENTER);

        return panel;
    }

    /**
     * Returns true if the passed in command id is a header.
     */
    protected boolean isHeader(final int[] headers, final int commandId) {
        // Linear scan; an empty headers array always gives false.
        for (int i = 0; i < headers.length; i++) {
            if (headers[i] == commandId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Enables the passed in button group.
     */
    protected void enableButtonGroup(final ButtonGroup buttonGroup, final boolean enable) {
        // Every button in the group must be a JRadioButton, or the cast below throws
        // ClassCastException.
        final Enumeration options = buttonGroup.getElements();
        while (options.hasMoreElements()) {
            ((JRadioButton) options.nextElement()).setEnabled(enable);
        }
    }

    /**
     * Selects the item in the passed in button group with the given index.
     */
    protected void selectIndexInButtonGroup(final ButtonGroup buttonGroup, final int index) {
        // Indexes follow the group's enumeration order. An index that is negative or past the end
        // selects nothing and leaves the current selection as it is.
        final Enumeration options = buttonGroup.getElements();
        int i = 0;
        while (options.hasMoreElements()) {
            final JRadioButton option = (JRadioButton) options.nextElement();
            if (i == index) {
                option.setSelected(true);
                return;
            }
            i++;
        }
    }

    /**
     * Returns the selected index from the passed in button group.
     */
    protected int getSelectedIndexInButtonGroup(final ButtonGroup buttonGroup) {
        // A group with nothing selected also returns 0, so that case looks the same as the first
        // button being selected.
        final Enumeration options = buttonGroup.getElements();
        int i = 0;
        while (options.hasMoreElements()) {
            final JRadioButton option = (JRadioButton) options.nextElement();
            if (option.isSelected()) {
                return i;
            }
            i++;
        }
        return 0;
    }

    /**
     * Returns the selected radio button from the passed in button group.
     */
    protected JRadioButton getSelectedRadioButtonInButtonGroup(final ButtonGroup buttonGroup) {
        final Enumeration options = buttonGroup.getElements();
        while (options.hasMoreElements()) {
            final JRadioButton option = (JRadioButton) options.nextElement();
            if (option.isSelected()) {
                return option;
            }
        }
        // Null when no button in the group is selected.
        return null;
    }

    /**
     * Creates a panel with a Component and TextField that line up properly.
     */
    protected JPanel addTextFieldToComponent(final JComponent component,
                                             final JTextField field) {
        final JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        panel.add(component, BorderLayout.WEST);
        panel.add(field, BorderLayout.CENTER);
        return panel;
    }

    /**
     * Creates a panel with a Component and TextField that line up properly.
     * Also accepts a preferred minimum width for the textfield.
     */
    protected JPanel addTextFieldToComponent(final JComponent component,
                                             final JTextField field,
                                             final int minimumWidth) {
        // FlowLayout sizes children by their preferred size, so the preferred width set below
        // decides how wide the field is drawn.
        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panel.add(component);
        panel.add(field);

        final Dimension dim = field.getPreferredSize();

        // Choose the bigger of the two
        if (dim.width < minimumWidth) {
            dim.width = minimumWidth;
        }

        field.setPreferredSize(dim);
        return panel;
    }

    /**
     * Returns the client's parser, refreshing the cached group names
     * if the parser has changed.
     */
    protected Parser getParser() {
        // If the parser has changed then our group names have changed
        if (parser == null || !parser.equals(client.getParser())) {
            // The field is assigned before the loop below, so the nested getParser() calls find
            // the parser unchanged and do not rebuild the lists again.
            parser = client.getParser();
            // Determine the sorted group names.
            groupNames = TMStringUtil.sort(TMStringUtil.vector2StringArray(parser.getPropertyGroups()));

            // Now we determine which ones have any properties
            final Vector list = new Vector();
            // Groups whose property vector is null or empty are left out, so
            // groupNamesWithProperties holds a sorted subset of groupNames.
            for (int i = 0; i < groupNames.length; i++) {
                final Vector properties = getParser().getProperties(groupNames[i]);
                if (properties != null && properties.size() > 0) {
                    list.add(groupNames[i]);
                }
            }
            groupNamesWithProperties = TMStringUtil.vector2StringArray(list);
        }

        return client.getParser();
    }

    /**
     * Returns the list of property group names.
     */
    protected String[] getGroupNames() {
        // Called for its side effect, which refreshes groupNames if the client's parser has
        // changed.
        getParser();
        return groupNames;
    }

    /**
     * Returns a list of group names that consist of properties.
     */
    protected String[] getGroupNamesWithProperties() {
        // Called for its side effect, which refreshes the cached lists before returning one of
        // them.
        getParser();
        return groupNamesWithProperties;
    }

    /**
     * Cleans up the panel.
     */
    public abstract void cleanup(StepInfo info);

    /**
     * Returns the driver date.
     */
    protected long getDriverDate() {
        return client.getDriverDate();
    }

    /**
     * Adds the header followed by the tab-indented items to the vector.
     * Returns how many items were added.
     */
    protected int addToVector(final Vector rootItems, final Vector items,
                              final String header) {
        // A null or empty list adds nothing, not even the header. The return value counts only the
        // items, not the header line.
        if (items == null || items.size() == 0) {
            return 0;
        }
        rootItems.add(header);
        for (int i = 0; i < items.size(); i++) {
            rootItems.add(TAB + items.elementAt(i));
        }
        return items.size();
    }

    /**
     * Returns the size of the passed in group.
     */
    protected int getGroupSize(final String groupName) {
        return parser.getGroupSize(groupName);
    }

    /**
     * Returns the command name of the item at index i in the passed in group.
     */
    protected String getGroupCommandNameAt(final String groupName, final int i) {
        return parser.getGroupCommandNameAt(groupName, i);
    }

    /**
     * Inserts a paragraph after each new line to make it more readable.
     */
    protected String updateHtml(String text) {
        // Only one character is cut at each separator that gets replaced (substring(i + 1)). The
        // first separator found is never replaced. A separator that directly follows another one
        // is also left as it is.
        text = "<p>" + text;
        int i = text.indexOf(TMStringUtil.LINESEP);
        int start = 0;
        while (i != -1) {
            start = i;
            // Skip consecutive line separators.
            i = text.indexOf(TMStringUtil.LINESEP, i + 1);
            // i - 1 == start means this separator directly follows the previous one. i == -1 ends
            // the loop once no further separator is found.
            if (i - 1 != start && i != -1) {
                text = text.substring(0, i) + "</p> <p>" + text.substring(i + 1);
                i += "</p> <p>".length() - 1;
            }
        }
        return text + "</p>";
    }

    /**
     * Places the information of the panel in the step
     * that the panel is tied to.
     */
    public abstract void update(StepInfo info);

    /**
     * Writes the panel to the file.
     */
    public abstract void save(MIDTestToolFileWriter writer, Element root, StepInfo info);

    /**
     * Retrieves the information from the file.
     */
    public abstract void load(Node root, StepInfo info);

    /**
     * Adds a line of code to current string.  This will add a new line at the end as
     * well.
     */
    public String addLine(final String line, final String str) {
        return line + str + "\n";
    }

    /**
     * Adds a line of code to current string with a proper tab at the beginnning.
     * This will add a new line at the end as well.
     */
    public String addTabbedLine(final String line, final String str) {
        return line + TAB + str + "\n";
    }

    /**
     * Determines whether to use: MessageService.publish or fprintf.
     */
    public String getDisplayFunction(final boolean addToMessageHistory) {
        // The returned name is written into generated MATLAB code, not called from Java.
        String displayFunc = "fprintf";

        if (addToMessageHistory) {
            displayFunc = "MessageService.publish";
        }
        return displayFunc;
    }

    /**
     * Determines if we insert '\n' into our string or not.
     */
    public String getDisplayInsert(final boolean addToMessageHistory) {
        if (addToMessageHistory) {
            return "";
        }
        // Escaped so the generated source holds a literal backslash-n, which fprintf turns into a
        // newline. MessageService.publish gets no newline.
        return "\\n";
    }

    /**
     * Generates the code for the driver step.
     */
    public abstract String generateCode(StepInfo info,
                                        boolean addToMessageHistory,
                                        boolean ignoreErrors,
                                        int sampleNumber);

    /**
     * Adds a postMessage call for code generation
     */
    public String postMessage(final boolean addToMessageHistory,
                              final String msgID,
                              final String msg,
                              final boolean ignoreErrors,
                              final String tab) {
        final String displayFunc = getDisplayFunction(addToMessageHistory);

        // The leading "\n" puts a blank line before the comment in the generated code. The comment
        // line itself does not get the tab prefix.
        String str = addLine("\n", "% Post information about error if one occurred.");
        if (ignoreErrors) {
            // When errors are ignored, the display calls are wrapped in an if block that runs only
            // when errorcode is true. It is closed by the matching end added below.
            str = addLine(str, tab + "if (errorcode == true)");
        }
        str = addTabbedLine(str,
                            tab + displayFunc + "('" + msgID + getDisplayInsert(addToMessageHistory) +
                            "');");
        // msg must not be null. "lasterr" is passed straight to the display call. Any other msg is
        // written into a MATLAB bracket concatenation.
        if (!msg.equals("lasterr")) {
            str = addTabbedLine(str,
                                tab + displayFunc + "([" + msg + " '" + getDisplayInsert(addToMessageHistory) +
                                "']);");
        }
        else {
            str = addTabbedLine(str, tab + displayFunc + "(" + msg + ");");
        }
        if (ignoreErrors) {
            str = addLine(str, tab + "end");
        }
        return str;
    }

    /**
     * Duplicates the information to another panel.
     */
    public abstract void duplicate(StepInfo source, StepInfo target);
}
