package com.mathworks.toolbox.instrument.device.guiutil.midtest.panel;

import com.mathworks.ide.inspector.Inspector;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.InstrumentObjectListener;
import com.mathworks.toolbox.instrument.PropertyChangedListener;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.MIDTestToolClient;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.MIDTestToolFileReader;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.MIDTestToolFileWriter;
import com.mathworks.toolbox.instrument.guiutil.NewObjectDialog;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;
import com.mathworks.toolbox.testmeas.guiutil.TMFileDialog;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This panel represents the setup component of the MATLAB instrument test.
 */
public class SetupPanel extends JPanel
                         implements Runnable, ActionListener, FocusListener,
                                    MouseListener, InstrumentObjectListener,
                                    PropertyChangedListener
{
  // Default test name.
  private static final String DEFAULT_NAME = "Unnamed test";

  /**
   * Client property key holding each component's Integer action code. Every component that has
   * this panel as its ActionListener or FocusListener must carry it, or unboxing the missing value
   * throws in actionPerformed and focusLost.
   */
  public static final String ACTION        = "ACTION";
  private static final int NAME            = 0;
  private static final int BROWSE          = 1;
  private static final int CREATE          = 2;
  private static final int CONFIGURE       = 3;
  private static final int DRIVER_NAME     = 4;

  // Client.
  private MIDTestToolClient client;
  private BrowserTreeNode rootNode;

  // GUI components.
  private JPanel interfaceLowerPanel;        
  private JTextField nameField;                 
  private JTextArea  descriptionTextArea;  
  private JTextField driverField;                
  private JComboBox  interfaceBox;             
  private JTextField interfaceField;          
  private JLabel     tempLabel = new JLabel(""); 
  private JButton    browseButton;
  private JButton    createButton;
  private JButton    configureButton;

  // Variables that are used to keep track of whether this component is dirty.
  private Hashtable instrumentObjects = new Hashtable();
  private String    driverType        = "";
  private String    driverName        = "";
  private String    oldName           = DEFAULT_NAME;
  private String    oldDescription    = "";
  private String    oldDriverName     = "";
  private String    oldInterface      = "";
  private String    oldVxiPnpInterface = "";
  private String    oldIVIComInterface = "";
  private String    oldIVICInterface   = "";
  
  private NewObjectDialog newObjectDialog   = null;
  private volatile boolean needToCreateObject = false; 
  private CreateObjectRunnable createObjectRunnable = null;

  /**
   * Constructs a <b>SetupPanel</b> object.
   * @param client The client using this panel.
   * @param rootNode The root BrowserTreeNode Object.
   */
  public SetupPanel(MIDTestToolClient client, BrowserTreeNode rootNode)
  {
    this.client   = client;
    this.rootNode = rootNode;

    // layoutPanel creates driverField, so it must run before the sizing calls below.
    layoutPanel();

    // Keep the widths of these components from changing if JLabels are set on them.
    driverField.setMaximumSize(new Dimension(6, 21));
    driverField.setMinimumSize(new Dimension(6, 21));
  }

  /**
   * This method removes the listeners for this object, so that this object
   * can be garbage collected after it is cleaned up.
   */
  public void cleanup()
  {
    Instrument.removeInstrumentObjectListener(this);
    Instrument.removePropertyChangedListener(this);
  }

  /**
   * Reset the Name field, Interface field, Driver field and Description field.
   * They set to the default values.
*/
  public void reset()
  {
    nameField.setText(DEFAULT_NAME);
    descriptionTextArea.setText("");
    driverField.setText("");
    driverName = "";
    interfaceBox.removeAllItems();
    interfaceBox.setEnabled(false);
    createButton.setEnabled(false);
    configureButton.setEnabled(false);
    
    // Cleared along with the box so getInstrument finds no selection.
    instrumentObjects.clear();
    
    client.updateNodeName(rootNode, DEFAULT_NAME);

    resetDirtyFlag();
  }

  /**
   * This method checks if the node is dirty or not.  A node is dirty if the
   * test name, test description, test driver, or the test interface object
   * has changed from the time the node was loaded or saved.
   *
   * @return True if the node is dirty. False otherwise.
   */
  public boolean isNodeDirty()
  {
    if (!oldName.equals(nameField.getText())) {
        return true;
    }

    if (!oldDescription.equals(descriptionTextArea.getText())) {
        return true;
    }

    if (!oldDriverName.equals(driverName)) {
        return true;
    }

    // With no driver type yet, only name, description and driver name count. Each driver type is
    // compared against its own saved interface snapshot, so values kept for other types are left
    // alone.
    if (driverType.length() == 0) {
      return false;
    }
    
    if (driverType.equals("MATLAB interface object")) {
      if (interfaceBox.getItemCount() > 0) {
        String interfaceStr = (String) interfaceBox.getSelectedItem();
        if (!oldInterface.equals(interfaceStr)) {
          return true;
        }
      } else {
        if (!oldInterface.equals("")) {
          return true;
        }
      }
      return false;
    }
    
    if (driverType.equals("MATLAB VXIplug&play")) {
      if (interfaceField.getText().equals(oldVxiPnpInterface)) {
        return false;
      } else {
        return true;
      }
    }
    
    if (driverType.equals("MATLAB IVI-C")) {
      if (interfaceField.getText().equals(oldIVICInterface)) {
        return false;
      } else {
        return true;
      }
    }
      
    if (driverType.equals("MATLAB IVI-COM")) {
      if (interfaceField.getText().equals(oldIVIComInterface)) {
        return false;
      } else {
        return true;
      }
    }
    
    return false;
  }

  /**
   * This method resets the dirty flag.
   */
  public void resetDirtyFlag()
  {
    oldName = nameField.getText();
    oldDescription = descriptionTextArea.getText();
    oldDriverName = driverName;
     
    // Name, description and driver are always snapshotted. Only the current type's interface
    // snapshot is updated.
    if (driverType.length() == 0) {
      return;
    }
      
    if (driverType.equals("MATLAB interface object")) {
      if (interfaceBox.getItemCount() > 0) {
        oldInterface = (String) interfaceBox.getSelectedItem();
      } else {
        oldInterface = "";
      }
    }
     
    if (driverType.equals("MATLAB VXIplug&play")) {
      oldVxiPnpInterface = interfaceField.getText();
    }
    
    if (driverType.equals("MATLAB IVI-C")) {
      oldIVICInterface = interfaceField.getText();
    }
    
    if (driverType.equals("MATLAB IVI-COM")) {
      oldIVIComInterface = interfaceField.getText();
    }
  }

  /**
   * Checks to see if it is ok to run a test that uses the current settings
   * in this panel.
   *
   * @return True if instr can be used; otherwise, false.
   */
  public boolean okToRunTest()
  {
    if (driverName.length() == 0 || driverType.length() == 0) {
      return false;
    }
      
    // IVI-COM may run with an empty interface string; generateCode then emits the single-argument
    // icdevice call. Any other non-empty type is allowed.
    if (driverType.equals("MATLAB interface object")) {
      return interfaceBox.getItemCount() != 0;
    } else if (driverType.equals("MATLAB VXIplug&play")) {
      return !interfaceField.getText().equals("");
    } else if (driverType.equals("MATLAB IVI-COM")) {
      return true;
    } else if (driverType.equals("MATLAB IVI-C")) {
      return !interfaceField.getText().equals("");
    }
    
    return true;
  }

  /**
   * Lays out the panel.
   */
  private void layoutPanel()
  {
    setLayout(new BorderLayout(0, 0));
    setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
    
    // Java evaluates arguments left to right, so createNamePanel runs before
    // createDescriptionPanel, which copies nameField's font. The three-argument calls resolve to
    // the private add(JPanel, JPanel, int) rather than Container.add(Component, Object, int)
    // because its JPanel parameters are more specific. Name sits on description with no gap, and
    // that pair sits on the driver section with a 2-pixel gap.
    add(add(add(createNamePanel(),
                createDescriptionPanel(), 0),
                createDriverInterfacePanel(), 2), BorderLayout.NORTH);
    
    JPanel buttonPanel   = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));

    configureButton = new JButton("Configure Interface...");
    configureButton.setEnabled(false);
    configureButton.putClientProperty(ACTION, new Integer(CONFIGURE));
    configureButton.addActionListener(this);
    configureButton.setName("Configure Interface Button");
    buttonPanel.add(configureButton);

    add(buttonPanel, BorderLayout.SOUTH);
  }

  /**
   * Creates the name panel.
   *
   * @return The newly created name panel.
   */
  private JPanel createNamePanel()
  {
    JLabel label = new JLabel("Name:");
    label.setVerticalAlignment(SwingConstants.TOP);

    nameField = new JTextField(DEFAULT_NAME);
    nameField.putClientProperty(ACTION, new Integer(NAME));
    nameField.addActionListener(this);
    nameField.addFocusListener(this);
    nameField.setName("Name Text Field");
    JPanel namePanel = new JPanel(new BorderLayout(0, 4));
    namePanel.add(label, BorderLayout.NORTH);
    namePanel.add(nameField, BorderLayout.CENTER);

    return namePanel;
  }

  /**
   * Creates the description panel.
   *
   * @return The newly created description panel.
   */
  private JPanel createDescriptionPanel()
  {
    JLabel label = new JLabel("Description:");
    label.setVerticalAlignment(SwingConstants.TOP);
    descriptionTextArea = new JTextArea();
    descriptionTextArea.setFont(nameField.getFont());
    descriptionTextArea.setLineWrap(true);
    descriptionTextArea.setWrapStyleWord(true);
    descriptionTextArea.setName("Description Text Field");
    // A JTextArea normally types Tab into the text. Making Tab and Ctrl+Tab the forward traversal
    // keys lets Tab leave the field, so tab characters cannot be entered here.
    AWTKeyStroke strokeTab = AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, 0);
    AWTKeyStroke strokeCtrlTab = AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, InputEvent.CTRL_MASK);
    HashSet keyStrokes = new HashSet();
    keyStrokes.add(strokeTab);
    keyStrokes.add(strokeCtrlTab);
    descriptionTextArea.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, keyStrokes); 

    // Shift+Tab moves focus backwards out of the area.
    AWTKeyStroke strokeShiftTab = AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK);
    keyStrokes = new HashSet();
    keyStrokes.add(strokeShiftTab);
    descriptionTextArea.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, keyStrokes); 

    JPanel descriptionPanel = new JPanel(new BorderLayout(0, 4));
    descriptionPanel.add(label, BorderLayout.NORTH);
    JScrollPane textAreaPanel = new JScrollPane(descriptionTextArea);
    textAreaPanel.setPreferredSize(new Dimension(100, 75));
    descriptionPanel.add(textAreaPanel, BorderLayout.CENTER);

    return descriptionPanel;
  }

  /**
   * Creates the driver interface panel.
   *
   * @return The newly created driver interface panel.
   */
  private JPanel createDriverInterfacePanel()
  {
    // Driver panel (the top part of the driver interface panel).
    JPanel driverPanel= new JPanel(new BorderLayout(0, 4));
    
    // Create the driver label and place it in the top part of the panel.
    JLabel  label = new JLabel("Driver:");
    label.setVerticalAlignment(SwingConstants.TOP);
    driverPanel.add(label, BorderLayout.NORTH);

    // Create the browse button.
    browseButton = new JButton("Browse...");
    browseButton.setPreferredSize(new Dimension(83, 21));
    browseButton.setName("Browse Button");
    
    // Create the driver field.
    driverField = new JTextField(20);
    // driverName is set only when a driver is applied, so text typed here takes effect on Enter.
    driverField.addMouseListener(this);
    
    JPanel sub = new JPanel(new BorderLayout(4, 0));
    sub.add(browseButton, BorderLayout.EAST);
    sub.add(driverField, BorderLayout.CENTER);
    driverPanel.add(sub, BorderLayout.CENTER);

    // Interface panel (the bottom part of the driver interface panel).
    JPanel interfacePanel = new JPanel(new BorderLayout(0, 4));
  
    // Create the interface label and place it in the top part of the panel.
    label = new JLabel("Interface:");
    label.setVerticalAlignment(SwingConstants.TOP);
    interfacePanel.add(label, BorderLayout.NORTH);

    // Create the interface box, interface field and create button and
    // place them in the bottom part of the panel.
    interfaceBox = new JComboBox();
    interfaceField = new JTextField();
    createButton = new JButton("Create...");
    createButton.setPreferredSize(new Dimension(83, 21));
    interfaceLowerPanel = new JPanel(new BorderLayout(4, 0));
    interfaceLowerPanel.add(createButton, BorderLayout.EAST);
    interfaceLowerPanel.add(interfaceBox, BorderLayout.CENTER);
    interfacePanel.add(interfaceLowerPanel, BorderLayout.CENTER);

    driverField.setName("Driver Text Field");
    interfaceBox.setName("Interface Combobox");
    interfaceField.setName("Interface Text Field");

    // Set the actions codes.
    browseButton.putClientProperty(ACTION, new Integer(BROWSE));
    createButton.putClientProperty(ACTION, new Integer(CREATE));
    driverField.putClientProperty(ACTION, new Integer(DRIVER_NAME)); 
    
    // Add the action listeners.
    browseButton.addActionListener(this);
    createButton.addActionListener(this);
    driverField.addActionListener(this);

    // Make the content panel.
    JPanel contentPanel = new JPanel(new BorderLayout(0, 4));
    contentPanel.add(driverPanel, BorderLayout.NORTH);
    contentPanel.add(interfacePanel, BorderLayout.CENTER);

    // Since there is no driver yet, disable the interface panel.
    interfaceBox.setEnabled(false);
    createButton.setEnabled(false);

    return contentPanel;
  }

  /**
   * @param c1 The JPanel to stack vertically on top of the JPanel c2.
   * @param c2 The JPanel to stack vertically underneath c1.
   * @param gap The number of pixels to put between c1 and c2.
   * @return A JPanel containing c1 stacked on top of c2.
   */
  private JPanel add(JPanel c1, JPanel c2, int gap)
  {
    JPanel result = new JPanel(new BorderLayout(0, gap));
    result.add(c1, BorderLayout.NORTH);
    result.add(c2, BorderLayout.CENTER);
    return result;
  }

  /**
   * Saves the panel information. Writes out the elements that need to be
   * validated when a test is run or when code is generated.
   *
   * @param writer The file writer.
   * @param setup The XML setup node.
   */
  public void save(MIDTestToolFileWriter writer, Element setup)
  {
    writer.addNode(setup, "Name", nameField.getText());
    writer.addNode(setup, "Description", descriptionTextArea.getText());
    writer.addNode(setup, "Driver", driverName);
    
    // Without a selected interface object no Constructor is written, so loading this file later
    // creates no object.
    if (driverType.equals("MATLAB interface object")) {
      if (getInstrument() == null) {
        return;
      }
     
      writer.addNode(setup, "Constructor", getInstrument().getConstructor());
      writer.addNode(setup, "Properties", getInterfaceConfigureCommand());
      writer.addNode(setup, "InstrfindArgs", getInstrument().getInstrfindArgs());
    } else if (driverType.equals("MATLAB VXIplug&play") ||
      driverType.equals("MATLAB IVI-COM") ||
      driverType.equals("MATLAB IVI-C")) {
      writer.addNode(setup, "Interface", interfaceField.getText());
    } 
  }

  /**
   * Loads the panel information.
   *
   * @param reader The file reader.
   * @param setup The XML setup node.
   */
  public void load(MIDTestToolFileReader reader, Node setup)
  {
    String constructor = "";
    String properties  = "";
    String instrfindArgs = "";
    int index;

    NodeList classNode = setup.getChildNodes();
    for (index = 0; index < classNode.getLength(); ++index) {
      String attrName = classNode.item(index).getNodeName();

      NodeList children = classNode.item(index).getChildNodes();
      // Elements with no child nodes are skipped, so an empty element leaves that field's current
      // value unchanged. Only the first child node's value is read.
      if (children.getLength() == 0) {
        continue;
      }
        
      if (attrName.equals("Name")) {
        nameField.setText(children.item(0).getNodeValue());
        updateClientRootNodeName();
        
      } else if (attrName.equals("Description")) {
        descriptionTextArea.setText(children.item(0).getNodeValue());
        
      } else if (attrName.equals("Driver")) {
        driverName = children.item(0).getNodeValue();
        driverField.setText(driverName);
        driverField.setCaretPosition(0);
        if (!driverName.equals("")) {
          // The driver type is resolved while reading, so a later Interface element fills the text
          // field that updateGUIWithDriverInfo has just put in place.
          updateGUIWithDriverInfo();
        }
        
      } else if (attrName.equals("Constructor")) {
        constructor = children.item(0).getNodeValue();
        
      } else if (attrName.equals("Properties")) {
        properties = children.item(0).getNodeValue();
        
      } else if (attrName.equals("InstrfindArgs")) {
        instrfindArgs = children.item(0).getNodeValue();
        
      } else if (attrName.equals("Interface")) {
        interfaceField.setText(children.item(0).getNodeValue());
      
      }
    }
    // The snapshot is taken before any interface object exists. matlabEvent takes it again once
    // creation finishes, so the loaded state reads as clean.
    resetDirtyFlag();
   
    // With no Constructor element no MATLAB work is queued, and needToCreateObject is left as it
    // was.
    if (constructor.equals("")) {
      return;
    }
   
    // Set up the data that is required to create the object.
    if (createObjectRunnable == null) {
      createObjectRunnable = new CreateObjectRunnable();
    }
    createObjectRunnable.configure(constructor, properties, instrfindArgs);
    // Stays true until CreateObjectRunnable.matlabEvent clears it.
    needToCreateObject = true;
   
    // Call the MATLAB runnable.
    Matlab.whenMatlabReady(createObjectRunnable);
  }

  public boolean needToCreateObject()
  {
    return needToCreateObject;
  }
  
  /**
   * Handles the action events that occur from the name field, driver field,
   * browse button, create button or configure button.
   *
   * @param e The ActionEvent that occured.
   */
  public void actionPerformed(ActionEvent e)
  {
    JComponent item = (JComponent) e.getSource();
    int action = ((Integer) item.getClientProperty(ACTION)).intValue();

    switch (action) {
      case NAME :
        // Update the node name in the browser.
        updateClientRootNodeName();
        break;
         
      case BROWSE:
        // Browse to a driver file.
        String oldDriverName = driverName; 
        client.postStatusBarUpdateEvent("Select a MATLAB instrument driver");
        // On approval createLoadDialog has already stored the new path in driverName, which is why
        // the old value was saved first.
        if (createLoadDialog() == JFileChooser.APPROVE_OPTION) {
           
          // Decide what to do with the two driver names.
          if (driverName.equals(oldDriverName)) {                               // SAME DRIVER
                   
            // The user selected the driver that is currently being used. There
            // is no reason to do anything.
            client.postStatusBarUpdateEvent(" ");
            return;
                   
          } else if (oldDriverName.equals("")){                                 // NO ORIGINAL DRIVER
            
            // There was no original driver set. There is no reason to worry
            // about the fact that the Interface Object is being lost.
            updateGUIWithDriverInfo();
            client.postStatusBarUpdateEvent(" ");
            return; 
                   
          } else {
            // A different driver replaced an existing one, so ask the client
            // whether a new test should be started before switching drivers.
            driverName = oldDriverName;
            SwingUtilities.invokeLater(this);
          }
        }
        client.postStatusBarUpdateEvent(" ");
        break;

      case CREATE :
        if (newObjectDialog == null) {
          newObjectDialog = new NewObjectDialog(1);
        }
        // The window holding this panel must be an MJFrame, or this cast throws.
        newObjectDialog.showAsDialog((MJFrame)SwingUtilities.windowForComponent(this));
        break;
         
      case CONFIGURE:
        Inspector.inspectObject(getInstrument());
        break;
        
      case DRIVER_NAME:
        updateDriverBeingUsed();
        break;

      default :
    }
  }

  /**
   * Handles a focus lost event.
   *
   * @param e The FocusEvent.
   */
  public void focusLost(FocusEvent e)
  {
    JComponent item = (JComponent) e.getSource();
    int action = ((Integer) item.getClientProperty(ACTION)).intValue();

    switch (action) {
      case NAME:
        // Update the node name in the browser.
        updateClientRootNodeName();
        break;

      default:
    }
  }

  /**
   * Invoked when the mouse has been clicked on a component.
   *
   * @param e The MouseEvent.
   */
  public void mouseClicked(MouseEvent e)
  {
  }

  /**
   * Invoked when a mouse button has been pressed on a component.
   *
   * @param e The MouseEvent.
   */
  public void mousePressed(MouseEvent e)
  {
  }

  /**
   * Invoked when a mouse button has been released on a component.
   *
   * @param e The MouseEvent.
   */
  public void mouseReleased(MouseEvent e)
  {
  }

  /**
   * Invoked when the mouse enters a component.
   *
   * @param e The MouseEvent.
   */
  public void mouseEntered(MouseEvent e)
  {
    // Set the tempLabel to get the width of the driver name string.
    tempLabel.setText(driverName);
                           
    // If the text that is entered is longer than the driver field width,
    // then enable this tool tip text.
    if (driverField.getWidth() < tempLabel.getPreferredSize().width) {
      // tempLabel measures the driver path in label font, so the tooltip appears only when the
      // text is wider than the field. mouseExited clears it again.
      driverField.setToolTipText(driverName);
    }
  }

  /**
   * Invoked when the mouse exits a component.
   *
   * @param e The MouseEvent.
   */
  public void mouseExited(MouseEvent e)
  {
    // Disable the tool tip text.
    driverField.setToolTipText("");
  }

  /**
   * Causes the updating of the driver being used in this test to be done on the
   * Java event queue thread.
   */
  private void updateDriverBeingUsed()
  {
    String newDriverName = driverField.getText();
      
    // The driver was not changed, so there is no reason to update the panel.
    if (driverName.equals(newDriverName)) {
      return;
    }
     
    // Starting from no driver means no test state is lost, so the new driver is applied without
    // prompting.
    if (driverName.equals("")) {
      driverName = newDriverName;
      if (!newDriverName.equals("")) {
        updateGUIWithDriverInfo();
      }
    } else {
      SwingUtilities.invokeLater(this);
    }
  }
  
  /**
   * On the Java event queue thread, asks the client whether a new test should
   * be started. If the user cancels, the previous driver name is restored;
   * otherwise the new driver is set.
   */
  public void run()
  {
    String newDriverName = driverField.getText();
    switch (client.newTest()) {
      // Only CANCEL keeps the old driver; any other answer from newTest accepts the new one.
      case JOptionPane.CANCEL_OPTION :
        driverField.setText(driverName);
        return;

      default :
        driverName = newDriverName;
        if (!driverName.equals("")) {
          driverField.setText(driverName);
          updateGUIWithDriverInfo();
        }
    }
  }
  
  /**
   * Updates the root node name.
   */
  private void updateClientRootNodeName()
  {
    // Enter and focus loss both land here; the client is called only when the name actually
    // differs.
    if (!(rootNode.getName().equals(nameField.getText()))) {
      client.updateNodeName(rootNode, nameField.getText());
    }
  }
  
  /**
   * Updates the panel with the driver information.  Note: this function
   * assumes that driverName as already been set.
   */
  private void updateGUIWithDriverInfo()
  {
    // The client returns the driver's type string, or null if the driver is not accepted. On null
    // both name and type are cleared.
    driverType = client.setDriverName(driverName);
    
    if (driverType == null) {
      driverName = "";
      driverType = "";
      return;
    }
    
    if (driverType.equals("MATLAB interface object")) {
      interfaceBox.setEnabled(true);
      createButton.setEnabled(true);
      // Not editable, so only objects already in memory can be chosen.
      interfaceBox.setEditable(false);
      updateInterfaceComboBox();
      // Configure is enabled only when an object exists to inspect.
      if (interfaceBox.getItemCount() > 0) {
        configureButton.setEnabled(true);
      }
      
      // Listen for when objects are added or deleted. This is to modify the
      // interface combo box.
      Instrument.addInstrumentObjectListener(this);
      Instrument.addPropertyChangedListener(this);
      
      updateInterfacePanel(interfaceField, interfaceBox);
    } else if (driverType.equals("MATLAB VXIplug&play") || 
               driverType.equals("MATLAB IVI-C") ||
               driverType.equals("MATLAB IVI-COM") ) {
    
      // The driver is configured with an interface string instead of an
      // interface object. Therefore, don't listen for when interface objects
      // are added or deleted.
      Instrument.removeInstrumentObjectListener(this);
      Instrument.removePropertyChangedListener(this);
      createButton.setEnabled(false);
      configureButton.setEnabled(false);
   
      updateInterfacePanel(interfaceBox, interfaceField);
    } 
  }

  /**
   * Updates the interface box with the interface objects currently in memory.
   */
  private void updateInterfaceComboBox()
  {
    Instrument currentInstr, anInstr;

    // Save the selected instrument.
    currentInstr = getInstrument();

    // Clear the instrument objects Hashtable and interface combo box.
    instrumentObjects.clear();
    interfaceBox.removeAllItems();

    // Populate the interface combo box.
    Vector list = Instrument.getNonLockedObjects();
    String selectedInterface = "";
    Instrument instr = null;
    int selectedIndex = -1;
   
    for (int i=0; i < list.size(); i++) {
      anInstr = (Instrument) list.elementAt(i);

      selectedInterface = getInstrumentNameForComboBox( anInstr.getName() );
     
      interfaceBox.addItem(selectedInterface);
      
      // Add the instrument name and object to the hash table.
      instrumentObjects.put(anInstr, selectedInterface);
     
      // Find the index of the currentInstr, which should be selected
      // in the combo box.
      if (anInstr.equals(currentInstr)) {
        // Box index equals list index here because exactly one item is added per list element.
        selectedIndex = i;
      }
    }
    
    // Select the currentInstr.
    if (selectedIndex != -1) {
      interfaceBox.setSelectedIndex(selectedIndex);
    } else if (interfaceBox.getItemCount() > 0) {
      interfaceBox.setSelectedIndex(0);
    }
  }

  /**
   * Constructs a name for the interface objects that will be displayed
   * in the interface combobox.
   *
   * @param instrumentName - Name of an interface object.
   *
   * @return String
   */
  private String getInstrumentNameForComboBox(String instrumentName)
  {
    int i, count;
    String str, name;
    
    count = 0;
    // The suffix counts items already in the box with the same name or with that name plus " (".
    // If the box holds "obj" and "obj (1)", the next "obj" becomes "obj (2)". The box must be
    // filled up to this point before calling, and the result added afterwards.
    for (i=0; i < interfaceBox.getItemCount(); i++) {
      str = (String) interfaceBox.getItemAt(i);
      if (str.equals(instrumentName) ||
        str.startsWith(instrumentName + " (")) {
        ++count;
      }
    }
    
    if (count == 0) {
      name = instrumentName;
    } else {
      name = instrumentName + " (" + count + ")";
    }
    return name;
  }
  
  /** 
   * Update the internal panel to remove the passed in component and
   * add the new component.
   *
   * @param removeComponent - Component to remove from the panel.
   * @param saveComponent   - Component to show in the panel. This component
   *                          must not be null.
   */
  private void updateInterfacePanel(JComponent removeComponent, JComponent saveComponent)
  {
    Component [] component = interfaceLowerPanel.getComponents();
    
    // If the wanted component is already shown, the layout is left untouched.
    for (int i=0; i < component.length; i++) {
      if (component[i].equals(saveComponent)) {
        // do not update
        return;
      } 
    }
  
    interfaceLowerPanel.remove(removeComponent);
    // Replaces whatever occupies CENTER, with the Create button staying in EAST.
    interfaceLowerPanel.add(saveComponent, BorderLayout.CENTER);
    repaint();
  }

  /** 
   * Update the internal component field used to represent the file name.
   *
   * @param fileName String for file name.
   */
  public void updateNameField(String fileName)
  {
    nameField.setText(fileName);
  }

  /**
   * @return The current instrument.
   */
  private Instrument getInstrument()
  {
    // Reverse lookup from the selected display string to its object. The numbered suffixes keep
    // repeated instrument names as distinct entries.
    String currentInterface = (String) interfaceBox.getSelectedItem();
   
    if (currentInterface == null) {
      return null;
    }
    
    Enumeration enumeration = instrumentObjects.keys(); 
    Instrument anInstrument;
    while (enumeration.hasMoreElements()) {
      anInstrument = (Instrument) enumeration.nextElement();
      if (((String) instrumentObjects.get(anInstrument)).equals(currentInterface)) {
        return anInstrument;
      }
    }

    return null;
  }

  /**
   * Create the load dialog.
   *
   * @return Return JFileChooser.CANCEL_OPTION or JFileChooser.APPROVE_OPTION.
   */
  private int createLoadDialog()
  {
    try {
      TMFileDialog tmFileDialog = new TMFileDialog("Load MATLAB Instrument Driver",
                                                   "mdd",
                                                   "MATLAB Instrument Driver (*.mdd)");
      // Starts in the "SaveDirectory" preference and stores the chosen file's folder back there
      // for next time.
      tmFileDialog.setCurrentDirectory(new File(Instrument.getPreferenceFile().read("SaveDirectory")));
      int selection = tmFileDialog.showDialog(TMFileDialog.LOAD, client.getBrowserFrame());

      // Save the File Name.
      if (selection == JFileChooser.APPROVE_OPTION) {
        driverName= tmFileDialog.getSelectedFile().getAbsolutePath();
        driverField.setText(driverName);
        driverField.setCaretPosition(0);
        Instrument.getPreferenceFile().update("SaveDirectory", tmFileDialog.getSelectedFile().getParentFile().getPath());
      }

      return selection;
    } catch (Exception e) {
      // Any failure is reported as a cancel, so the caller leaves the driver unchanged.
      return JFileChooser.CANCEL_OPTION;
    }
  }

  // -----------------------------------------------------------------------
  // Implement the InstrumentObjectListener interface. Used to listen for when 
  // interface objects are created/destroyed.
  // -----------------------------------------------------------------------
   
  /**
   * Responds to an object being added to memory.
   *
   * @param obj  - Recently added object.
   * @param name - Recently added object.
   * @param type - Object type.
   */
  public void instrumentObjectAdded(Instrument obj, String name, String type)
  { 
  
    String selectedInterface = getInstrumentNameForComboBox( obj.getName() );
     
    interfaceBox.addItem(selectedInterface);
    
    // Add the instrument name and object to the hash table.
    instrumentObjects.put(obj, selectedInterface);
    
    // The first object to appear makes Configure usable.
    if (interfaceBox.getItemCount() == 1) {
      configureButton.setEnabled(true);
    }
  }

  /**
   * Responds to an object being removed from memory.
   *
   * @param obj  - Removed object.
   * @param name - Removed object.
   * @param type - Removed type.
   */
  public void instrumentObjectDeleted(Instrument obj, String name, String type)
  {
    // After removing the item, the whole box is rebuilt so suffix numbers are recomputed. The
    // previous selection is kept if that object is still present.
    String interfaceStr = (String) instrumentObjects.get(obj);
    interfaceBox.removeItem(interfaceStr);
    updateInterfaceComboBox();
    
    if (interfaceBox.getItemCount() == 0) {
      configureButton.setEnabled(false);
    }
  }
  
  // -----------------------------------------------------------------------
  // Implement the PropertyChangedListener interface.
  // -----------------------------------------------------------------------
   
  /** 
   * Responds to when a property has changed.
   *
   * @param instrObj  - Instrument object that caused the event.
   * @param property  - Property that changed.
   * @param value     - New property value.
   */
  public void propertyChanged(Instrument instrObj, String property, Object value)
  {
    // Only a Name change alters the display strings, so other properties are ignored.
    if (!property.equals("Name")) {
      return;
    }
     
    updateInterfaceComboBox();
  }
  
  /**
   * @return The code that represents this component.
   */
  public String generateCode()
  {
    String code = "";

    if (driverType.equals("MATLAB interface object")) {
      code = addLine(code, "% Construct the interface object.");      
      // Requires a selected interface object; okToRunTest checks for a non-empty box. The
      // generated MATLAB reuses the first object instrfind finds, closed first, and constructs a
      // new one only when none match.
      code = addLine(code, "interfaceObj = instrfind" + getInstrument().getInstrfindArgs());
      code = addLine(code, "if isempty(interfaceObj)");
      code = addLine(code, "    interfaceObj = " + getInstrument().getConstructor());
      code = addLine(code, "else");
      code = addLine(code, "    okToDeleteInterfaceObj = false;");
      code = addLine(code, "    fclose(interfaceObj);");
      code = addLine(code, "    interfaceObj = interfaceObj(1);");
      code = addLine(code, "end");
         
      // Create the iCD object.
      code = addLine(code, "");
      code = addLine(code, "% Construct the device object.");      
      code = addLine(code, "deviceObj = icdevice('" + driverName + "', interfaceObj);");

      String properties= getInterfaceConfigureCommand();
      if (!properties.equals("")) {
        code = addLine(code, "");
        code = addLine(code, "% Configure the interface object.");      
        code = addLine(code, "set(interfaceObj, " + properties + ");");
      }
      
    } else if (driverType.equals("MATLAB VXIplug&play") ||
               driverType.equals("MATLAB IVI-C")) {
         
      // Create the iCD object.
      code = addLine(code, "% Construct the device object.");      
      code = addLine(code, "deviceObj = icdevice('" + driverName + "', '" + interfaceField.getText() + "');");
      
    } else if (driverType.equals("MATLAB IVI-COM")) {
      
      // Create the iCD object.
      code = addLine(code, "% Construct the device object.");           
      // An empty interface string drops the second icdevice argument.
      if (interfaceField.getText().equals("")) {
        code = addLine(code, "deviceObj = icdevice('" + driverName + "');");
      } else {
        code = addLine(code, "deviceObj = icdevice('" + driverName + "', '" + interfaceField.getText() + "');"); 
      }
    } 
    
    return code;
  }
  
  private String getInterfaceConfigureCommand()
  {
    String pv;
    Object key;
    String command = "";
    Object obj;

    // Entries alternate key, value. String values are quoted and others use their string form. For
    // {"BaudRate", 9600, "Terminator", "LF"} the result is "'BaudRate', 9600, 'Terminator', 'LF'".
    Object[] pvPairList = getInstrument().getNonDefaultPVPairs();
    // No non-default pairs yields "", which callers treat as nothing to set.
    if (pvPairList.length == 0) {
      return command;
    }

    int indexI = 0;
    while (indexI < pvPairList.length) {
      // Get properties.
      key = pvPairList[indexI++];
      obj = pvPairList[indexI++];
         
      pv = command + "'" + key + "', ";

      // Save value.
      if (obj instanceof String) {
        pv += "'" + obj + "', ";
      } else {
        pv += obj + ", ";
      }

      command = pv;
    }

    // Remove the last ", " in the command.
    command = command.substring(0, command.length() - 2);

    return command;
  }

  public String getDriverName()
  {
    return driverName;
  }
  
  /** 
   * This methods allows lines to be built up in a single string to make up 
   * a block of code.
   *
   * @param existing The string that is added to.
   * @param line The string to add.
   * @return The existing string followed by the line and a newline.
   */
  private String addLine(String existing, String line)
  {
    return existing + line + "\n";
  }
  
  public void focusGained(FocusEvent e)
  {
  }
  
  // ---------------------------------------------------------
  // This inner class allows the creation of the interface object to occur
  // on the MATLAB thread. It must do this because when _loading_ a MIDTestTool
  // file, an object can be created. By using the Matlab.whenMatlabReady and
  // Matlab.feval, we ensure that our MATLAB instructions are run on the
  // MATLAB thread.
  //
  // This is done in the following manner:
  // MIDTest Panel Thread            MATLAB Thread
  // ---- ---------------            ---------
  // 1.) Create 
  //     CreateObjectRunnable.
  // ---- ---------------            --------------
  // 2.) Call 
  //     Matlab.whenMatlabReady().
  // ---- ---------------            --------------
  // 3.)                             Run CreateObjectRunnable.
  // ---- ---------------            --------------
  // 4.)                             Queue any post creating processing,
  //                                 which sets needToCreateObject to
  //                                 false, on the Java event thread.
  // ---- ---------------            --------------
  // 5.) Return to MIDTestTool
  //     so the GUI can be built.
  //
  // To indicate that the interface object has not been created, the interface
  // combo box will be empty. Once the object has been created, the interface
  // combo box will contain at least one element.
  // ---------------------------------------------------------
  /**
   * This class is used to create the object.
   */
  public class CreateObjectRunnable implements Runnable, MatlabListener
  {
    private Matlab matlab;
    private Object[] args;
    
    public CreateObjectRunnable()
    {
      // instrgate receives these five arguments. Slots 2 to 4 are placeholders that configure
      // fills with the constructor, properties and instrfind arguments.
      Object[] input = {"privateMIDTestToolHelper", "createObject", "", "", ""};
      args = input;
      matlab = new Matlab();
    }
    
    public void run()
    {
      try {
        matlab.feval("instrgate", args, 0, this);
      } catch (Exception e) {
      }
    }
    
    public void matlabEvent(MatlabEvent event)
    {
      // Creation adds the object through instrumentObjectAdded, which appends it, so the last item
      // is taken as the object just created.
      SwingUtilities.invokeLater(new Runnable() {
        public void run()
        {
      int i = interfaceBox.getItemCount();
      if (i != 0) {
        // Select the last added interface object. It should be the one created
        // when processing the file.
        interfaceBox.setSelectedIndex(i-1);
      } 
       
      // The object has now been created and selected, so this becomes the clean baseline, and
      // callers polling needToCreateObject can proceed.
      resetDirtyFlag();  
      needToCreateObject = false; 
      client.showGlassPane(false);
        }
      });
    }
    
    public void configure(String constructor, String properties, String instrfindArgs)
    {
      args[2] = constructor;
      args[3] = properties;
      args[4] = instrfindArgs;
    }
  }  
}
