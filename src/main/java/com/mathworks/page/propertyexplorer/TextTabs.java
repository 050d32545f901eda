/*
 * Builds a tabbed property editor for text objects. The constructor hands the objects to the
 * parent pane, adds one icon-only tab holding the panel from createTextPanel, then adds the
 * inspector tab. createTextPanel lays out a GridBagLayout with a tall text editor, font name,
 * size, bold and italic editors, horizontal and vertical alignment button groups, and a labelled
 * rotation editor. Each editor is given its descriptor from getPropertyDescriptor and its starting
 * value from getPropertyValue, and class$ looks up this class by name so its icon resources can be
 * loaded.
 */
package com.mathworks.page.propertyexplorer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyDescriptor;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class TextTabs
    extends PropertyTabbedPane
{
    /**
     * PANEL_TEXT indexes szPANEL_NAMES, and PANEL_NUMOF equals that array's length of one.
     */
    private final static int PANEL_TEXT = 0;
    private final static int PANEL_NUMOF = 1;
    private final static String[] szPANEL_NAMES = {"Text"};
    
    /**
     * Constructs a TextTabs component containing a tab
     * to edit text properties of the specified objects
     */
    public TextTabs(Object[] objects)
    {
        super(objects);
        // The tab title is empty so only the icon shows; the panel name from szPANEL_NAMES goes in
        // as the last argument.
        addTab("", new ImageIcon(class$("com.mathworks.page.propertyexplorer.TextTabs").getResource("resource/text.gif")), createTextPanel(), szPANEL_NAMES[PANEL_TEXT]);
        createInspectorTab();
    }

    /**
     * @undocumented
     */
    protected PropertyPanel createTextPanel()
    {
        PropertyPanel panel = new PropertyPanel();
        GridBagConstraints gbc = new GridBagConstraints();        
        GridBagConstraints gbcLabel = new GridBagConstraints();

        final String TEXT_OBJECT = "String";
        PropertyDescriptor pd1 = null;
        PropertyComponent editor2 = null;

        panel.setLayout(new GridBagLayout());
        PropertyPanel.initComponentConstraints(gbc);
        PropertyPanel.initLabelConstraints(gbcLabel);

        // Add text property text area at GridBagConstraints(0, 0)
        PropertyPanel.initComponentConstraints(gbc, 0, 0);
        // A height of four cells with weighty 1 lets the text editor run beside the four font
        // editors and take the spare vertical space.
        gbc.gridheight = 4;
        gbc.weighty = 1;
        panel.add(getPropertyComponent(TEXT_OBJECT), gbc);

        // Add font name editor
        PropertyPanel.initComponentConstraints(gbc, 1, 1);
        pd1 = getPropertyDescriptor("FontName");
        PropertyComponent editor = new FontCombo();
        editor.initialize(pd1, getPropertyValue(pd1));
        panel.add(editor, gbc);

        PropertyPanel.initComponentConstraints(gbc, 1, 2);
        pd1 = getPropertyDescriptor("FontSize");
        // FontSize offers a fixed list of twelve sizes from 6 to 32, with null passed for the
        // labels argument.
        editor = new ComboComponent(new Integer[]{new Integer(6), new Integer(7), new Integer(8), new Integer(9),
                                                  new Integer(10), new Integer(11), new Integer(12), new Integer(14),
                                                  new Integer(16), new Integer(20), new Integer(24), new Integer(32)}, 
                                                  null);
        editor.initialize(pd1, getPropertyValue(pd1));
        panel.add(editor, gbc);

        // Add font weight toggle
        PropertyPanel.initComponentConstraints(gbc, 1, 3);
        pd1 = getPropertyDescriptor("FontWeight");
        // The bold toggle gets two Integer values for FontWeight and shows the bold icon instead
        // of text.
        editor = new BooleanComponent(new Integer(3), new Integer(0));
        ImageIcon boldIcon = new ImageIcon(class$("com.mathworks.page.propertyexplorer.TextTabs").getResource("resource/bold.gif"));
        ((BooleanComponent)editor).setIcon(boldIcon);
        editor.initialize(pd1, getPropertyValue(pd1));
        panel.add(editor, gbc);

        // Add font angle toggle
        PropertyPanel.initComponentConstraints(gbc, 1, 4);
        pd1 = getPropertyDescriptor("FontAngle");
        // The italic toggle follows the same pattern for FontAngle with its own pair of Integer
        // values.
        editor = new BooleanComponent(new Integer(1), new Integer(0));
        ImageIcon italicIcon = new ImageIcon(class$("com.mathworks.page.propertyexplorer.TextTabs").getResource("resource/italic.gif"));
        ((BooleanComponent)editor).setIcon(italicIcon);
        editor.initialize(pd1, getPropertyValue(pd1));
        panel.add(editor, gbc);

        // Prepare HorizontalAlignment property non-reusable GUI editor panel
        PropertyPanel.initComponentConstraints(gbc, 2, 1);
        pd1 = getPropertyDescriptor("HorizontalAlignment");
        // A non-empty icon array makes RadioComponent build JToggleButtons, and null labels make
        // each button's action command the value's toString, so the left icon pairs with "2",
        // center with "1", right with "0".
        editor2 = new RadioComponent(
	    new Integer[] {new Integer(2), new Integer(1), 
			   new Integer(0)}, null,
	    new ImageIcon[] { new ImageIcon(class$("com.mathworks.page.propertyexplorer.TextTabs").getResource("resource/horizleft.gif")),
				  new ImageIcon(class$("com.mathworks.page.propertyexplorer.TextTabs").getResource("resource/horizcenter.gif")),
				  new ImageIcon(class$("com.mathworks.page.propertyexplorer.TextTabs").getResource("resource/horizright.gif"))});
        editor2.initialize(pd1, getPropertyValue(pd1));
        panel.add(editor2, gbc);

        // Prepare VerticalAlignment property non-reusable GUI editor panel
        PropertyPanel.initComponentConstraints(gbc, 3, 1);
        pd1 = getPropertyDescriptor("VerticalAlignment");
        // Same scheme as the horizontal group: top, center and bottom icons pair with "4", "2" and
        // "0".
        editor2 = new RadioComponent(
	    new Integer[] {new Integer(4), new Integer(2), 
			   new Integer(0)}, null,
	    new ImageIcon[] { new ImageIcon(class$("com.mathworks.page.propertyexplorer.TextTabs").getResource("resource/verttop.gif")),
				  new ImageIcon(class$("com.mathworks.page.propertyexplorer.TextTabs").getResource("resource/vertcenter.gif")),
				  new ImageIcon(class$("com.mathworks.page.propertyexplorer.TextTabs").getResource("resource/vertbottom.gif"))});
        editor2.initialize(pd1, getPropertyValue(pd1));
        panel.add(editor2, gbc);

        // Add rotation property editor and its label
        PropertyPanel.initComponentConstraints(gbc, 4, 1);
        // Rotation reuses the shared getPropertyComponent editor, as the text field does, and gets
        // a plain label in the next cell.
        panel.add(getPropertyComponent("Rotation"), gbc);

        PropertyPanel.initLabelConstraints(gbcLabel, 4, 2);
        panel.add(new JLabel("rotation"), gbcLabel);

        return panel;
    }
    
    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, which is unchecked, so the
     * icon-loading calls above need no try block.
     */
    static Class class$(String s)
    {
      try
      {
          return Class.forName(s);
      }
      catch (ClassNotFoundException e)
      {
          // replace with a linkage error.
          throw new NoClassDefFoundError(e.getMessage());
      }
    }    
}
