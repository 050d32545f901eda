package com.mathworks.page.propertyexplorer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

/**
 * Editor that shows one button per allowed value, grouped so that selecting one clears the others.
 * Each value is stored against the string used as its button's action command.
 */
public class RadioComponent
    extends PropertyComponent
{
    /**
     * Null until setOptions runs. Every method that loops over it needs setOptions to have been
     * called first.
     */
    AbstractButton[] radioButtons = null;
    ButtonGroup group = new ButtonGroup();
    JPanel panel = new JPanel(); // Panel to hold buttons 

    /**
     * @undocumented
     */
    public RadioComponent()
    {
        super();
        // The layout is set before the panel becomes the custom editor, so buttons added later use
        // GridBagLayout.
        panel.setLayout(new GridBagLayout());
        setCustomEditor(panel);
    }

    /**
     * Constructs a new instance of RadioComponent. This RadioComponent
     * will display the specified String labels adjacent to radio 
     * buttons that allow the user to select among the specified values.
     * @param values the object values corresponding to each button
     * @param labels the String labels for each button
     */
    public RadioComponent(Object[] values, String[] labels)
    {
        this(); // call default constructor
        setOptions(values, labels, null);
    }

    /**
     * Constructs a new instance of RadioComponent. This RadioComponent
     * will display the specified String labels adjacent to radio 
     * buttons that allow the user to select among the specified values.
     * Each button displays one of the specified Icon.
     * @param values the object values corresponding to each button
     * @param labels the String labels for each button
     * @param icons Icon displayed on each button
     */
    public RadioComponent(Object[] values, String[] labels, Icon[] icons)
    {
        this(); // call default constructor
        setOptions(values, labels, icons);
    }

    /**
     * Set allowable values for this RadioComponent
     * @param values object values, one for each radio button
     * @param labels String labels, one for each radio button
     * @param icons Icon displayed on each button
     */
    public void setOptions(Object[] values, String[] labels, Icon[] icons)
    {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0;
        // values must not be null. labels, and icons when not empty, need at least values.length
        // entries, or indexing throws ArrayIndexOutOfBoundsException.
        radioButtons = new AbstractButton[values.length];
        for (int i = 0; i < values.length; i++)
        {
            // An icon array that is null or empty gives plain radio buttons. Any other array turns
            // every button into an icon toggle button.
            if(icons != null && icons.length > 0)
            {
                radioButtons[i] = new JToggleButton();
                radioButtons[i].setIcon(icons[i]);
                radioButtons[i].setMargin(new Insets(3, 3, 3, 3));
            }
            else
            {
                radioButtons[i] = new JRadioButton();
            }
            if (labels != null)
            {
                putValueString(labels[i], values[i]);
                radioButtons[i].setActionCommand(labels[i]);
                radioButtons[i].setText(labels[i]);
            }
            else
            {
                // Without labels, the command is the value's toString() and no text is shown. Two
                // values with equal toString() share a command, and lookups then find only the
                // first.
                putValueString(values[i].toString(), values[i]);
                radioButtons[i].setActionCommand(values[i].toString());
            }

            // Add some padding between the buttons and the right edge of the 
            // property panel to keep things uncrowded
            if (i == (values.length - 1))
            {
                // Only the last button takes extra width, so spare space falls to its right and
                // the buttons stay packed together.
                gbc.weightx = 1;
            }
            
            panel.add(radioButtons[i], gbc);
            group.add(radioButtons[i]);
        }
        addEditStoppedSupport();
    }

    /**
     * @undocumented
     * Install PROPERTY_EDIT_STOPPED listeners
     */
    public void addEditStoppedSupport()
    {
        for (int i = 0; i < radioButtons.length; i++)
        {
            // Each button fires the shared action listener when clicked.
            radioButtons[i].addActionListener(action);
        }
    }

    /**
     * @undocumented
     */
    public void setDisplayedValue(Object obj)
    {
        // Maps the value to its command string. An unregistered value falls back to toString(),
        // which matches buttons built without labels. A null obj that is not registered throws
        // NullPointerException.
        String tmp = valueToString(obj);
        if (tmp != null)
        {
            // If no command matches, findButtonModel returns null and the current selection stays
            // unchanged.
            group.setSelected(findButtonModel(tmp), true);
        }
        else
        {
            group.setSelected(findButtonModel(obj.toString()), true);
        }
    }

    /**
     * Search radioButtons array to find ButtonModel associated with specified
     * String.  Return null if no such button exists.
     */
    public ButtonModel findButtonModel(String string)
    {
        ButtonModel model = null;
        for (int i = 0; i < radioButtons.length; i++)
        {
            // Exact, case-sensitive match. The first button wins.
            if (radioButtons[i].getActionCommand().equals(string))
            {
                model = radioButtons[i].getModel();
                break;
            }
        }
        return model;
    }
    
    /**
     * Search radioButtons array to find index of ButtonModel specified
     * Return 0 if no such button exists.
     */
    public int findButtonIndex(ButtonModel buttonModel)
    {
        // 0 is returned both for the first button and for no match, so callers cannot tell the two
        // apart.
        int index = 0;
        for (int i = 0; i < radioButtons.length; i++)
        {
            if (radioButtons[i].getModel().equals(buttonModel))
            {
                index = i;
                break;
            }
        }
        return index;
    }    

    public Object getDisplayedValue()
    {
        // Needs a selected button, because getSelection() returns null when none is selected. An
        // unregistered command yields null.
        return stringToValue(group.getSelection().getActionCommand());
    }
}
