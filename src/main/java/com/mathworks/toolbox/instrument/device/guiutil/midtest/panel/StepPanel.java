package com.mathworks.toolbox.instrument.device.guiutil.midtest.panel;

import com.mathworks.toolbox.instrument.device.guiutil.midtest.MIDTestToolClient;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.MIDTestToolFileWriter;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * StepPanel is the container for nodes of type property sweep, set property,
 * get property, and function.
 */
public class StepPanel extends JPanel implements ActionListener, 
						 FocusListener
{
        public  static final String ACTION = "ACTION";
  
        /*
         * Indicates what action to take when a particular component
         * occurs an event
         */
	private static final int NAME = 0;

        private MIDTestToolClient               client;
	private BrowserTreeNode                 browserTreeNode;
	private JTextField                      nameField;
	/**
	 * -1 means no lower panel has been added yet. Otherwise this is the node type of the panel in
	 * CENTER.
	 */
	private int                             lowerPanelType = -1;	// no panel shown yet
	private FunctionPanel                   functionPanel = null;
	private PropertySetPanel                propertySetPanel = null;
	private PropertyGetPanel                propertyGetPanel = null;
	private PropertySweepPanel              propertySweepPanel = null;

	/**
	 *  Creates a step panel associated with the client.
	 *
	 *      @param client
	 */
	public StepPanel(MIDTestToolClient client)
	{
      	    this.client = client;
	    layoutPanel();
	}


	public void cleanup(){}


	/**
	 *  Changes the StepPanel to reflect the property step 
	 *  attributes of the StepPanel.
	 *
	 *      @param node
	 */
	public void update(BrowserTreeNode node)
	{
	    int type;

	    browserTreeNode = node;
	    type = browserTreeNode.getType();

	    // The first node adds its panel, and a type change swaps panels. The same type reuses the
	    // panel already shown.
	    if (lowerPanelType == -1){
		add(getPanel(type), BorderLayout.CENTER);
		lowerPanelType = type;
		repaint();
	    } else if (lowerPanelType != type){
		// Remove panel that was visible in StepPanel
		remove(getPanel(lowerPanelType));

		// Update StepPanel with panel assoc. with type
		add(getPanel(type), BorderLayout.CENTER);
		lowerPanelType = type;
		revalidate();
		repaint();
	    }
	    // The name and the lower panel are refreshed on every call, because one panel instance
	    // serves every node of its type.
	    StepInfo info = (StepInfo)browserTreeNode.getUserData();
	    
	    nameField.setText(info.getName());
	    ((MIDStepPanel)getPanel(type)).update(info);
	}

	/**
	 *  Updates the step panels after the driver has been reloaded.
	 *  Panels which have cached information prefrom some common functions
	 *  are updated here.
	 *
	 */
	public void updateAfterDriverReload()
	{
	    // Only panels already created are refreshed. The others read the driver when they are
	    // first built.
	    if (propertySetPanel != null)
		propertySetPanel.updatePanelAfterDriverReload();
	    if (propertyGetPanel != null)
		propertyGetPanel.updatePanelAfterDriverReload();
	    if (functionPanel != null)
		functionPanel.updatePanelAfterDriverReload();
	    if (propertySweepPanel != null)
		propertySweepPanel.updatePanelAfterDriverReload();
	}

	/**
	 *  Updates the panel associated with the node from its StepInfo
	 *  after the driver has been reloaded.
	 *
	 */
	public void updateAfterDriverReload(BrowserTreeNode node)
	{
	    ((MIDStepPanel)getPanel(node.getType())).update((StepInfo)node.getUserData());
	}


	/**
	 *  When the user duplicates a node this code handle updating the 
	 *  associated StepInfo.
	 *
	 *      @param node1, node2
	 */
	public void duplicateNode(BrowserTreeNode node1, BrowserTreeNode node2)
	{
	    // cleanup node2 panel
	    cleanupLowerPanel(node2);
	    
	    // node2's StepInfo now holds the shown panel's state. duplicate then copies node1's
	    // StepInfo into it.
	    StepInfo fromInfo = (StepInfo)node1.getUserData();
	    ((MIDStepPanel)getPanel(node2.getType())).duplicate(fromInfo, 
						(StepInfo)node2.getUserData());
	}
	
	
	/**
	 *  When a node is removed or deselected from the browser this 
	 *  method handles updating the associated StepInfo object 
	 *  with the information from the StepPanel.
	 *
	 *      @param node
	 */
	public void cleanup(BrowserTreeNode node)
	{
	    ((StepInfo)node.getUserData()).setName(nameField.getText());
	    
	    // The name is saved before the lower panel. cleanupLowerPanel alone leaves the name
	    // untouched.
	    cleanupLowerPanel(node);
	}


	/**
	 *  When a node is removed or deselected from the browser this    
	 *  method handles updating the associated StepInfo object with   
	 *  the information from the StepPanel.
	 *
	 *      @param node
	 */
	public void cleanupLowerPanel(BrowserTreeNode node)
	{
	    ((MIDStepPanel)getPanel(node.getType())).cleanup((StepInfo)node.getUserData());
	}	


	/**
	 *  This method can be used to get the panel associated with 
 	 *  the specified type of node.
	 *  
	 *      @param int node type
	 *  @return the panel associated with the node type
	 */
	private JPanel getPanel(int type)
	{
	    // Panels are created on first use and reused for the life of this StepPanel. Any other
	    // type returns null, and every caller casts and dereferences the result.
	    switch (type)
	    {
	    case MIDTestToolClient.PROPERTY_SWEEP:	// property sweep
		return layoutPropertySweepPanel();
	    case MIDTestToolClient.PROPERTY_SET:	// set property
		return layoutPropertySetPanel();
	    case MIDTestToolClient.PROPERTY_GET:	// get property
		return layoutPropertyGetPanel();
	    case MIDTestToolClient.FUNCTION:	// function
		return layoutFunctionPanel();
	    }
	    return null;
	}


	/**
	 *  This function is used to base the panel that shows the
	 *  name of the Step.
	 */
	private void layoutPanel()
	{
	    JLabel    label;
	    JPanel    temp;
	    
	    setLayout(new BorderLayout(0,5));
	    setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
	  
	    label = new JLabel("Name:");
	    nameField = new JTextField();
	    nameField.setName("Name Text Field");
	    // actionPerformed and focusLost read this Integer. Any component registered with these
	    // listeners must carry one, or unboxing null throws.
	    nameField.putClientProperty(ACTION, new Integer(NAME));
	    nameField.addActionListener(this);
	    nameField.addFocusListener(this);
	    temp = new JPanel(new BorderLayout(0,4));
	    temp.setBorder(BorderFactory.createEmptyBorder(0,2,0,2));
	    temp.add(label, BorderLayout.NORTH);
	    temp.add(nameField, BorderLayout.CENTER);
	    
	    add(temp, BorderLayout.NORTH);
	}


	/**
	 *  Returns the PropertySweepPanel.  If the 
	 *  propertySweepPanel == null then the panel needs to be
	 *  created.
	 *
	 *      @return propertySweepPanel
	 */
	private JPanel layoutPropertySweepPanel()
	{
	    if (propertySweepPanel == null)
		propertySweepPanel = new PropertySweepPanel(client);
	    return propertySweepPanel;
	}


	/**
	 *  Returns the PropertySetPanel.  If the 
	 *  PropertySetPanel == null then the panel needs to be
	 *  created.
	 *  
	 *      @return propertySetPanel
	 */
	private JPanel layoutPropertySetPanel()
	{
	    if (propertySetPanel == null)
		propertySetPanel = new PropertySetPanel(client);
	    return propertySetPanel;
	}


	/**
	 *  Returns the PropertyGetPanel.  If the 
	 *  PropertyGetPanel == null then the panel needs to be
	 *  created.
	 *
	 *      @return propertyGetPanel
	 */
	private JPanel layoutPropertyGetPanel()
	{
	    if (propertyGetPanel == null)
		propertyGetPanel = new PropertyGetPanel(client);
	    return propertyGetPanel;
	}


	/**
	 *  Returns the FunctionPanel.  If the 
	 *  functionPanel == null then the panel needs to be
	 *  created.
	 *  
	 *      @return functionPanel
	 */
	private JPanel layoutFunctionPanel()
	{
	    if (functionPanel == null)
		functionPanel = new FunctionPanel(client);
	    return functionPanel;
	}


        /**
	 *  This method can be used to save the StepPanels associated with 
	 *  the type of node.
	 *
         *      @param  fileWriter, parent, node
	 */
	public void save(MIDTestToolFileWriter fileWriter, Element parent,
                         BrowserTreeNode node)
	{
	    StepInfo info = (StepInfo)node.getUserData();
	    ((MIDStepPanel)getPanel(node.getType())).save(fileWriter, parent, info);
	}


	/**
	 *  This method can be used to load the StepInfo of the node through
	 *  the panel associated with its type.
	 *
	 *      @param Node, BrowserTreeNode
	 */
	public void load(Node node, BrowserTreeNode brNode)
	{
	    StepInfo temp = (StepInfo)brNode.getUserData();
	    // The name is compared before and after load so that the tree title is changed only when
	    // load renamed the step. getName must not return null.
	    String oldName = temp.getName();
	    ((MIDStepPanel)getPanel(brNode.getType())).load(node, temp);
	    if (!oldName.equals(temp.getName()))
	    client.updateNodeName(brNode, temp.getName());
	}


	/**
	 *  This method is used to determine which action was taken on a 
	 *  component and then performing the appropriate steps.
	 *
	 *      @param e
	 */
	public void actionPerformed(ActionEvent e)
	{
	    JComponent source = (JComponent)e.getSource();

	    switch (((Integer)source.getClientProperty(ACTION)).intValue())
	    {
	    case NAME:
		// Pressing Enter and losing focus both commit the name, to the tree node first and then to
		// the StepInfo.
		updateClientNodeName();
		updateStepInfoName();
		break;
	    default:
		break;
	    }
	}


	/**
	 *  This method is used to determine which action was taken 
	 *  on a component and then performing the appropriate steps.
	 *
	 *      @param e
	 */
	public void focusLost(FocusEvent e)
	{
	    JComponent source = (JComponent)e.getSource();
    
	    switch (((Integer)source.getClientProperty(ACTION)).intValue())
	    {
	    case NAME:
		updateClientNodeName();
		updateStepInfoName();
		break;
	    default:
		break;
	    }
	}
  
    
	/** 
	*  Updates the title of the Node in the client.
	*/    
	private void updateClientNodeName()
	{
	    // browserTreeNode is set only by update, so no name event can be handled before the first
	    // update. The client is told only when the text differs.
	    if (!browserTreeNode.getName().equals(nameField.getText()))
	      client.updateNodeName(browserTreeNode, nameField.getText());
	}
    
	
	/**
        * This method is updates the name field on the panel with the string
        * passed in.
        *
	*/    
        public void updateNameField(String name)
        {
	    // The StepInfo is updated but not the tree node title.
	    nameField.setText(name);
	    updateStepInfoName();
        }
    

	/** 
	*  Updates the name of the StepInfo object.
	*/    
	private void updateStepInfoName()
	{
	    ((StepInfo)browserTreeNode.getUserData()).setName(nameField.getText());
	}

    /**
     * Returns step's code to be run by the diagnostic tool
     */
    public String generateCode(BrowserTreeNode node, boolean generateHeader,
			       boolean generateFooter, int indentLevel)
    {
        StepInfo info = (StepInfo)node.getUserData();
	// Code is generated by the panel for the node's type, which is created if needed even when it
	// is not shown.
	return ((MIDStepPanel)getPanel(node.getType())).
	  generateCode(info, generateHeader, generateFooter, indentLevel);
    }

    public void focusGained(FocusEvent e)
    {

    }
}
