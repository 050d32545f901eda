/*
 * A Swing panel that lets the user pick a device driver property from a list, choose which object
 * it applies to, and enter a value through per-constraint sub-panels selected by radio buttons.
 * update() installs a DeviceDriverHelper and fills the property list, and each settled selection
 * change goes through valueChanged, which refills the object combo box and rebuilds the value
 * panel inside outerPanel. The current constraints, their radio buttons and any stored values are
 * kept in three collections that cleanupPanel empties before each rebuild. Get and Set clicks go
 * to static listeners shared by every instance, and getSetCode and getGetCode build set/get
 * command text from the current selection.
 */
package com.mathworks.toolbox.instrument.device.guiutil.panels;

import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;
import com.mathworks.toolbox.instrument.device.drivers.xml.property.PropertyConstraint;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PropertyPanel extends DevicePanel implements ActionListener, ListSelectionListener {

  /**
   * An empty placeholder panel owned by this instance. It is shown when nothing is
   * selected, or the selection is a header or a read-only property.
   */
  private final JPanel DEFAULT_RB_PANEL = new JPanel(); 
  /**
   * Preferred size given to every value panel placed in outerPanel, whether it is the placeholder
   * or a built constraint panel.
   */
  private static final Dimension DEFAULT_DIM = new Dimension(149, 64);
  /**
   * Client property key under which each button stores its action code, read back by
   * actionPerformed.
   */
  private static final String ACTION = "ACTION";
  private static final int HELP = 0;
  private static final int GET = 1;
  private static final int SET = 2;
  
  /**
   * Static, so listeners registered once receive Get and Set events from every PropertyPanel
   * instance.
   */
  private static Vector listeners = new Vector();
  
  private JPanel outerPanel;
  private JPanel radioButtonPanel; 
  private ButtonGroup valueButtonGroup; 
  private JList properties;
  private JLabel valueLabel;
  private JButton showHelp;
  private JButton get;
  private JButton set;
  
  protected JLabel objectLabel;
  protected JComboBox propertyObject;
  
  /**
   * Constraints of the selected property in display order; constraintValues is matched to it by
   * index in updateConstraintValues.
   */
  private Vector constraints = new Vector();
  private Vector constraintValues = new Vector(); 
  /**
   * Maps each PropertyConstraint to the radio button created for it, which lets getSpecifiedValue
   * go from the selected button back to its constraint.
   */
  private Hashtable buttonConstraints = new Hashtable();  
  
  private DeviceDriverHelper helper = null;

  /**
   * Last applied enable state, starting true to match a new component, so
   * setPropertyComponentsEnabled can skip calls that change nothing.
   */
  private boolean isEnabled = true;
  
  public PropertyPanel() {
    super();
    this.setLayout(new BorderLayout(0, 0));
    // The placeholder must be assigned before layoutPanel, which adds radioButtonPanel into the
    // layout.
    radioButtonPanel = DEFAULT_RB_PANEL; 
    radioButtonPanel.setPreferredSize(DEFAULT_DIM);
    layoutPanel();  
  }
  
  /**
   * A null helper is replaced by one built from the parser, so helper is non-null after this call;
   * it must run before any selection or button event, since those methods dereference helper.
   */
  public void update(Parser parser, DeviceDriverHelper helper) {
    this.helper = helper;
    if (this.helper == null) {
      this.helper = new DeviceDriverHelper(parser);
    }
    properties.setListData(this.helper.getPropertyListData());
  } 
  
  // -----------------------------------------------------------
  public void cleanup() {
    // do nothing...
  }
  
  /**
   * The button group is created first because createConstraintPanel adds buttons to it; the list
   * is built before the combo box, so propertyObject is still null while the list listener is
   * registered, which valueChanged checks for.
   */
  private void layoutPanel() { 
  
    valueButtonGroup = new ButtonGroup();

    outerPanel = add(createPropertyToConfigurePanel(), createObjectPanel(), 4); 
    
    JPanel topPanel = add(outerPanel, radioButtonPanel, 4);
    
    add(topPanel, BorderLayout.NORTH); 
    add(createPropertyButtonPanel(), BorderLayout.SOUTH);  
  }
  
  protected JPanel createPropertyToConfigurePanel() {
    properties = new JList();
    properties.setName("Property to configure Listbox");
    JScrollPane listScroller = new JScrollPane(properties); 
    listScroller.setPreferredSize(new Dimension(70, 70));
    
    properties.addListSelectionListener(this);
    
    // The model of the JList created above starts empty, so no index is selected at construction;
    // selection only happens after update supplies data.
    if (properties.getModel().getSize() > 0) {
			properties.setSelectedIndex(0); 
    }
    
    JPanel panel = new JPanel(new BorderLayout(0, 0));  
    panel.add(listScroller, BorderLayout.CENTER);     
    return panel; 
  } 
  
  protected JPanel createObjectPanel() {
  
    objectLabel = new JLabel("Object:");
    objectLabel.setVerticalAlignment(SwingConstants.TOP);
    propertyObject = new JComboBox();
    propertyObject.setName("Object Combobox");
  
    JPanel panel = new JPanel(new BorderLayout(2, 0));
    panel.add(objectLabel, BorderLayout.WEST);
    panel.add(propertyObject, BorderLayout.CENTER);
    
    return panel;
  } 
  
  private JPanel createPropertyButtonPanel() {
    JPanel outerPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
    outerPanel.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));
    
    JPanel panel = new JPanel(new GridLayout(1, 2, 4, 0));
    panel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));

    showHelp = new JButton("Show Help...");
    get = new JButton("Get");
    set = new JButton("Set");
    
    showHelp.setName("Show Help Button");
    get.setName("Get Button");
    set.setName("Set Button");
    
    // Each button carries its action code, so one actionPerformed serves all three buttons.
    showHelp.putClientProperty(ACTION, new Integer(HELP));
    get.putClientProperty(ACTION, new Integer(GET));
    set.putClientProperty(ACTION, new Integer(SET));
    
    showHelp.addActionListener(this);
    get.addActionListener(this);
    set.addActionListener(this);
    
    panel.add(get);
    panel.add(set); 
    
    outerPanel.add(showHelp);
    outerPanel.add(panel);  
    
    return outerPanel;
  } 
  
  /**
   * Help is handled by the helper directly, while Get and Set pass the selected property name and
   * the combo box text to the static listeners.
   */
  public void actionPerformed(ActionEvent e) {
    JComponent c = (JComponent)e.getSource(); 
    
    switch (((Integer)c.getClientProperty(ACTION)).intValue()) { 
      case HELP:  helper.showPropertyHelp(properties.getSelectedIndex());
                  break;
      case GET:   propertyGet(helper.getProperty(properties.getSelectedIndex()),
                  (String)propertyObject.getSelectedItem());
                  break; 
      case SET:   propertySet(helper.getProperty(properties.getSelectedIndex()),
                  (String)propertyObject.getSelectedItem()); 
                  break;        
    }
  }
  
  /**
   * Events still marked as adjusting are ignored so the value panel is rebuilt only once per
   * settled selection.
   */
  public void valueChanged(ListSelectionEvent e) {
    if (e.getValueIsAdjusting())  
      return;  
 
    if (propertyObject == null)
      return;
 
    int currentProperty = properties.getSelectedIndex(); 
    
    // A header row disables the controls and swaps in the empty placeholder, and no object or
    // value information is loaded for it.
    if (helper.isPropertyHeader(currentProperty)) {
      setPropertyComponentsEnabled(false);
      cleanupPanel();
      radioButtonPanel = DEFAULT_RB_PANEL;
      radioButtonPanel.setPreferredSize(DEFAULT_DIM);
      outerPanel.add(radioButtonPanel, BorderLayout.SOUTH);
      repaint(); 
      return;
    } else {
      setPropertyComponentsEnabled(true);
    }
    
    // Reached only for non-header rows; a negative index means nothing is selected and the panel
    // is left as it is.
    if (currentProperty < 0)
      return;
    // get group to determine possible objects...
    String group = helper.getSelectedPropertyGroup(currentProperty);
    
     // get property to determine radio buttons...
    String property = helper.getProperty(currentProperty);
    
    // Read-only properties keep Get enabled but disable Set.
    if (helper.isPropertyReadOnly(group, property)) {
      set.setEnabled(false);
    } else {
      set.setEnabled(true);
    }
    
    updatePropertyInformation(group);
  }
  
  /**
   * The order matters: the combo box is refilled, the old panel and its buttons are removed, the
   * new panel registers fresh buttons, and then any stored values are pushed into the new
   * constraint panels.
   */
  private void updatePropertyInformation(String group) {
    updateObject(group);
    cleanupPanel(); 
    
    radioButtonPanel = createRadioButtonPanel(); 
    radioButtonPanel.setPreferredSize(DEFAULT_DIM);
    
    outerPanel.add(radioButtonPanel, BorderLayout.SOUTH); 
    
    updateConstraintValues();
    repaint();  
  }
  
  /**
   * Pairs constraints with constraintValues by index; an exception from one constraint, including
   * an index past the end of constraintValues, is swallowed so the remaining constraints are still
   * tried.
   */
  private void updateConstraintValues() {
    if ((constraintValues == null) || (constraintValues.size() == 0))
      return;
    
    for (int i=0; i<constraints.size(); i++) {
      PropertyConstraint c = (PropertyConstraint)constraints.elementAt(i);
      try {
        c.setPanelValue(constraintValues.elementAt(i));
      } catch (Exception e) { 
      }
    } 
  }
  
  /**
   * The "parent" group yields a single entry; any other group lists its members, fetched with
   * 1-based indexes, followed by "All objects" as the last item, e.g. a group of size 2 gives
   * three items.
   */
  private void updateObject(String group) {
    propertyObject.removeAllItems();
    
    if (group.equals("parent")) {
      propertyObject.addItem("Device object");  
    } else {
      int size = helper.getGroupSize(group); 
            
      for (int i=0; i<size; i++) {
        propertyObject.addItem(helper.getGroupCommandNameAt(group, i+1));      
      } 
      
      propertyObject.addItem("All objects"); 
    }
  } 
  
  /**
   * Returns the shared placeholder when there is no selection, the row is a header, or the
   * property is read-only, and otherwise builds one row per constraint in a grid under a "Value:"
   * label.
   */
  private JPanel createRadioButtonPanel() {
    int selected = properties.getSelectedIndex();
    if ((selected < 0) || helper.isPropertyHeader(selected)) {
      return DEFAULT_RB_PANEL;
    }
    String property = helper.getProperty(selected);
    String group = helper.getSelectedPropertyGroup(selected);
    
    if (helper.isPropertyReadOnly(group, property)) {
      return DEFAULT_RB_PANEL;
    }
      
    PropertyConstraint[] pcs = helper.getPropertyConstraints(group, property); 
    
    JPanel panel = new JPanel(new GridLayout(pcs.length, 1, 0, 2));
    
    // Constraints from the previous property are dropped so the vector holds exactly the rows
    // added below.
    constraints.removeAllElements();
    
    for (int i=0; i<pcs.length; i++) {
      panel.add(createConstraintPanel(pcs[i])); 
      constraints.add(pcs[i]);
    }
    
    // The first constraint's button is selected so that a value choice exists whenever the
    // property has constraints.
    if ((constraints != null) && (constraints.size() > 0))
      ((JRadioButton)buttonConstraints.get(constraints.elementAt(0))).setSelected(true);

    panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 0, 0, 0))); 

    JPanel outer = new JPanel(new BorderLayout(5, 0));
    valueLabel = new JLabel("Value:");
    valueLabel.setVerticalAlignment(SwingConstants.TOP);
    outer.add(valueLabel, BorderLayout.WEST);
    outer.add(panel, BorderLayout.CENTER);

    return outer;
  } 

  /**
   * Registers the new radio button in the shared button group and in buttonConstraints before
   * laying it out beside the constraint's own panel; placing the row at NORTH keeps it at its
   * preferred height.
   */
  private JPanel createConstraintPanel(PropertyConstraint pc) {
    JRadioButton rb; 

    JPanel panel = new JPanel(new BorderLayout(0, 0));

    rb = new JRadioButton();
    rb.setName("Constraint Radiobutton");
    valueButtonGroup.add(rb); 
    buttonConstraints.put(pc, rb);
    panel.add(rb, BorderLayout.WEST);
    panel.add(pc.getPanel(), BorderLayout.CENTER);
    
    JPanel newpanel = new JPanel(new BorderLayout(0, 0));
    newpanel.add(panel, BorderLayout.NORTH);    
    return(newpanel);
  }
  
  /**
   * Undoes createRadioButtonPanel: the panel leaves outerPanel, each constraint's button leaves
   * the group and the map, and the constraint and stored-value lists are emptied.
   */
  private void cleanupPanel() {
    outerPanel.remove(radioButtonPanel);
    
    for (int i=0; i<constraints.size(); i++) {
      JRadioButton r = (JRadioButton)buttonConstraints.get(constraints.elementAt(i));
      valueButtonGroup.remove(r);
      buttonConstraints.remove(constraints.elementAt(i));
    }
    constraints.removeAllElements(); 
    
    if (constraintValues != null)
      constraintValues.removeAllElements();
  }
  
  /**
   * Repeated calls with the same state return early; Set is re-enabled here too, so valueChanged
   * checks read-only status afterwards.
   */
  public void setPropertyComponentsEnabled(boolean isEnabled) {
    if (this.isEnabled == isEnabled)
      return;

    objectLabel.setEnabled(isEnabled);
    propertyObject.setEnabled(isEnabled);
    showHelp.setEnabled(isEnabled);
    set.setEnabled(isEnabled);
    get.setEnabled(isEnabled);
    
    this.isEnabled = isEnabled;
  }
  
  // ------------ For a button group, find out what index is selected -------------
  protected int getSelectedIndexInButtonGroup(ButtonGroup bg) {
    // Walks buttons in group order and returns 0 when none is selected, the same result as when
    // the first button is selected.
    Enumeration e = bg.getElements();
    int i = 0;
    while(e.hasMoreElements()) {
      JRadioButton rb = (JRadioButton)e.nextElement();
      if(rb.isSelected())
        return i;
      i++;
    }
    return 0;
  }

  /**
   * An index at or beyond the group size matches no button, leaving the selection unchanged.
   */
  protected void selectIndexInButtonGroup(ButtonGroup bg, int index) {
    Enumeration e = bg.getElements();
    int i = 0;
    while(e.hasMoreElements()) {
      JRadioButton rb = (JRadioButton)e.nextElement();
      if(i == index) { 
        rb.setSelected(true);
        break;
      }
      i++;
    }
  }
  
  /**
   * Example: group "parent" gives set(deviceObj, 'P', v); for another group with three combo
   * items, index 2 (the last, "All objects") gives set(deviceObj.g, 'P', v), and index 0 gives
   * set(deviceObj.g(1), 'P', v).
   */
  public String getSetCode() {  
    String property = helper.getProperty(properties.getSelectedIndex()); 
    String group = helper.getSelectedPropertyGroup(properties.getSelectedIndex());
    
    String value_to_set = getValueToSet();
    
    if (group.equals("parent")) {
      return new StringBuffer().append("set(deviceObj, '").append(property).append("', ").append(value_to_set).append(");").toString();
    } else {  
      int index = propertyObject.getSelectedIndex(); 
      
      if (propertyObject.getItemCount() == (index + 1)) {
        return new StringBuffer().append("set(deviceObj.").append(group).append(", '").append(property).append("', ").append(value_to_set).append(");").toString();
      } else {
        return new StringBuffer().append("set(deviceObj.").append(group).append("(").append(index+1).append("), '").append(property).append("', ").append(value_to_set).append(");").toString();
      }
    }
  } 
  
  /**
   * Builds the get command with the same object choice as getSetCode: the last combo item
   * addresses the whole group, any other item the 1-based member.
   */
  public String getGetCode() {
    String property = helper.getProperty(properties.getSelectedIndex()); 
    String group = helper.getSelectedPropertyGroup(properties.getSelectedIndex());
    
    if (group.equals("parent")) {
      return new StringBuffer().append("get(deviceObj, '").append(property).append("');").toString();
    } else {
      int index = propertyObject.getSelectedIndex();
      
      if (propertyObject.getItemCount() == (index + 1)) { 
        return new StringBuffer().append("get(deviceObj.").append(group).append(", '").append(property).append("');").toString();
      } else {
        return new StringBuffer().append("get(deviceObj.").append(group).append("(").append(index+1).append("), '").append(property).append("');").toString();
      }
    }
  }
  
  /**
   * Takes the panel value of the constraint whose radio button is selected and formats it as a
   * command argument.
   */
  public String getValueToSet() {
    return formatPropertyValue((String)getSpecifiedValue());
  }
  
  /**
   * Searches the map for the constraint whose button equals the selected one; with no selected
   * button nothing matches and null is returned.
   */
  private Object getSpecifiedValue() {
    JRadioButton button = getSelectedRadioButtonInButtonGroup(valueButtonGroup);
    PropertyConstraint pc;
    
    Enumeration e = buttonConstraints.keys();
    while (e.hasMoreElements()) {
      pc = (PropertyConstraint)e.nextElement();
      if (buttonConstraints.get(pc).equals(button))
        return pc.getPanelValue();
    } 
    return null; 
  } 
  
  private JRadioButton getSelectedRadioButtonInButtonGroup(ButtonGroup bg) {
    Enumeration e = bg.getElements();
    JRadioButton rb; 
    while(e.hasMoreElements()) { 
      rb = (JRadioButton)e.nextElement();
      if(rb.isSelected())
        return rb;
    }
    return null;
  }
  
  /**
   * Values that TMStringUtil accepts as numeric or double stay as they are; anything else is
   * wrapped in single quotes, adding only the missing ones, e.g. abc becomes 'abc' and 'abc
   * becomes 'abc'.
   */
  private String formatPropertyValue(String value) {
    if (TMStringUtil.isnumeric(value))  
      return value;
    
    if (TMStringUtil.isdouble(value))
      return value;
    
    if (!value.startsWith("'")) 
      value = new StringBuffer().append("'").append(value).toString();
    
    if (!value.endsWith("'"))
      value = new StringBuffer().append(value).append("'").toString();
    
    return value;
  }
  
  public DeviceDriverHelper getDeviceDriverHelper() {
    return helper;
  }
  
  public void setProperty(int index) {
    properties.setSelectedIndex(index);
  }
  
  public int getProperty() {
    return properties.getSelectedIndex();
  }
  
  /**
   * An index the combo box rejects is ignored, leaving the current object selection unchanged.
   */
  public void setObject(int index) {
    try {
      propertyObject.setSelectedIndex(index);    
    } catch (Exception e) {
    }  
  }
  
  public int getObject() {
    return propertyObject.getSelectedIndex();
  }
  
  /**
   * Returns the position of the selected value button, or 0 when none is selected.
   */
  public int getSelectedValueIndex() {
    if (valueButtonGroup == null)
      return -1;
    return(getSelectedIndexInButtonGroup(valueButtonGroup));
  }
  
  public void setSelectedValueIndex(int index) {
    if (index >= 0)
      selectIndexInButtonGroup(valueButtonGroup, index);
  } 
  
  /**
   * Reads fresh values from the helper's constraints for the selected property, or returns null
   * for header and read-only rows.
   */
  public Vector getConstraintValues() {
    // first get the currently selected property and group...
    int currentProperty = properties.getSelectedIndex();  
    String property = helper.getProperty(currentProperty);
    String group = helper.getSelectedPropertyGroup(currentProperty);
      
    if (helper.isPropertyHeader(currentProperty) || helper.isPropertyReadOnly(group, property))
      return null;
    
    if (constraintValues == null)
      constraintValues = new Vector();
    else
      constraintValues.removeAllElements();
    
    // put user values in this array...
    PropertyConstraint[] pcs = helper.getPropertyConstraints(group, property); 
    
    // Values follow the helper's constraint order, the same order createRadioButtonPanel used for
    // the rows.
    for (int i=0; i<pcs.length; i++) {
      // add user values to array...
      constraintValues.add(pcs[i].getPanelValue());
    }
    
    // then return this array...
    return constraintValues;
  }
  
  /**
   * Stores the constraint values for the panel.
   * @param v the constraint values
   */
  public void setConstraintValues(Vector v) {

    // Keeps the given vector itself, not a copy, and applies its values by index to the
    // constraints currently shown.
    constraintValues = v;
    // update the values in the panel...
    updateConstraintValues();

  }


  /**
   * Registering the same listener twice has no effect.
   */
  public static void addPropertyPanelListener(PropertyPanelListener listener) {
    if (!listeners.contains(listener))
      listeners.addElement(listener);
  }
  
  public static void removePropertyPanelListener(PropertyPanelListener listener) {
    listeners.removeElement(listener);
    listener = null;
  }
  
  /**
   * Fires to every registered listener in registration order.
   */
  public static void propertyGet(String prop, String obj) {
    for (int i=0; i<listeners.size(); i++) {
      PropertyPanelListener listener = (PropertyPanelListener)listeners.elementAt(i);
      listener.propertyGet(prop, obj);
    } 
  }
  
  public static void propertySet(String prop, String obj) {
    for (int i=0; i<listeners.size(); i++) { 
      PropertyPanelListener listener = (PropertyPanelListener)listeners.elementAt(i); 
      listener.propertySet(prop, obj);
    } 
  }
}
