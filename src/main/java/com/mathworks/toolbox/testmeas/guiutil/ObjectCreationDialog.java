package com.mathworks.toolbox.testmeas.guiutil;

import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * The abstract ObjectCreationDialog class.
 */
public abstract class ObjectCreationDialog
                      extends JPanel implements ActionListener,
                                                FocusListener
{
    /** Resource Bundle containing localizable strings. */
    private static ResourceBundle RES =
        ResourceBundle.getBundle("com.mathworks.toolbox.testmeas.guiutil.resources.RES_ObjectCreationDialog");

    // Integer object representing the action associated with a given object.
    private static final String ACTION = "ACTION";

    // The different actions associated with push buttons or combobox objects.
    public static final int CANCEL         = 0;
	/**
	 * Each control stores one of these as an Integer under the ACTION client property, and
	 * actionPerformed switches on it, so the values must stay distinct.
	 */
	public static final int OK 		       = 1;
    private static final int CREATE        = 2;
    private static final int TYPE          = 3;
    private static final int PROPERTY      = 4;

    // The frame which this class is a part of.
    private MJFrame frame;

    // The button used to close the Object Creation Dialog.
    private JButton okButton;

    // The Object Creation Dialog.
    private MJDialog dialog;

    // JComboBox containing the different types of objects that can be created.
	private JComboBox type;

    // Panel holding the property panel of the selected object type.
    private JPanel configureObjectCreatePanel;

	/** Check if the current panel needs its object added to the object manager. */
	private boolean needsToBeAdded = true;


    //============================ Abstract Methods =========================///
    
    /**
    * Returns the label which says "What type of ... do you want to create?" 
    */	
	abstract public String getObjectTypeLabel();
	

    /**
    * Return panel that is add to the "configureObjectCreationPanel".
    */
    abstract public JPanel getPanel(int index);


    /**
    * Create the selected object.
    */
    abstract public void createObject(int index);

   /** 
	* Returns list of different object types that can be created.
    */
    abstract public String[] getObjectTypes();
    	
    //============================== Public Methods =========================///
    
    /**
    * Creates the UI for the panel 
    */
    public void layoutPanel()
    {
        // Must run before showAsDialog, because it creates the type combo box and okButton that
        // showAsDialog and actionPerformed use.
        setLayout(new BorderLayout(0,0));
        setBorder(BorderFactory.createEmptyBorder(4,4,4,4));

		JPanel configurationPanel = new JPanel(new BorderLayout(0,0));

		// The type box is built first because it creates the combo box that update and
		// actionPerformed read.
		configurationPanel.add(createDefineObjectBox(),BorderLayout.NORTH);

		configureObjectCreatePanel = new JPanel(new BorderLayout(0,0));
        // Index 0 matches the combo box's initial selection, since a combo box built from a
        // non-empty array selects its first item.
        configureObjectCreatePanel.add(getPanel(0),BorderLayout.NORTH);
        configurationPanel.add(configureObjectCreatePanel,BorderLayout.CENTER);

		configurationPanel.add(createButtonPanel(),BorderLayout.SOUTH);

		add(configurationPanel,BorderLayout.CENTER);
    }

    /**
    * Creates the JDialog containing the dialog holding this panel.
	* @param frame - The owner of the dialog.
    */
    public void showAsDialog(MJFrame frame)
    {
        this.frame = frame;
        // The dialog is modal, so show() below blocks until Cancel, OK or the window's close
        // button disposes it.
        dialog = new MJDialog(this.frame, RES.getString("frame.title"), true);
        dialog.setDefaultCloseOperation(MJDialog.DISPOSE_ON_CLOSE);
        dialog.getContentPane().add(this);
        dialog.setSize(getDialogSize());

        // Set the location of the dialog relative to the location of the
        // creator frame.
        Point location = this.frame.getLocation();
        // The dialog's top-left corner is placed on the frame's top-left corner, not centred over
        // it. frame must be non-null.
        dialog.setLocation(location.x,location.y);
        // Enter presses OK. okButton is still null if layoutPanel was not called first, which
        // leaves the dialog with no default button.
        dialog.getRootPane().setDefaultButton(okButton);
        dialog.show();
    }

    /**
    * Returns the base width and height for the Object Creation Dialog.
	* Each extending class has to determine how many objects it can display at a time
	* so they can determine how many items to display and how much space a component 
	* of the dialog will take up.
	*/
    public Dimension getDialogSize()
    {
        // Default size in pixels. Subclasses override it to fit their property panels.
        return new Dimension(404,240);
    }

    /**
    * Return the frame which holds the dialog.
    */
    public MJFrame getFrame()
    {
        return frame;
    }
	
	/**
	* Create JPanel to populate an object's properties.
    */
	public JPanel createPanel(String[] propertyLabels, JComponent[] contentsOfProperties, 
								String[] callbacks, int gap)
	{
	   JPanel panel;
       // gap is the horizontal space between the label column and the control column.
       panel = new JPanel(new BorderLayout(gap, 0));
       Border borderCentral = BorderFactory.createEtchedBorder();
       TitledBorder borderTitled = 
		   BorderFactory.createTitledBorder(borderCentral, RES.getString("groupbox.title2"));                                            
       Border borderCompound = BorderFactory.createCompoundBorder(borderTitled,BorderFactory
									.createEmptyBorder(0,4,4,4));
       panel.setBorder(borderCompound);

	   // Labels and controls sit in two separate one-column grids, so row i of each only lines up
	   // when both arrays have the same length.
	   JPanel leftSide = new JPanel(new GridLayout(propertyLabels.length,1,0,2));
       for(int i = 0; i < propertyLabels.length; i++)
       {
           leftSide.add(new JLabel(propertyLabels[i]));
       }

       JPanel rightSide = new JPanel(new GridLayout(contentsOfProperties.length,1,0,2));
       // callbacks must have at least as many entries as contentsOfProperties, or indexing it
       // below throws.
       for(int i = 0; i < contentsOfProperties.length; i++)
       {
           JComponent textField = contentsOfProperties[i];
           rightSide.add(textField);

		   // Name the component.
           textField.setName(callbacks[i]);

		   // Set the callback functions for the different textfields and comboboxes.
           configureCallbacks(textField);
       }
       panel.add(leftSide,BorderLayout.WEST);
       panel.add(rightSide,BorderLayout.CENTER);

	   return panel;
	}
	
	/**
	 * Create the top of the dialog where the type of the object is selected.
     */
    private JPanel createDefineObjectBox()
    {						
        JPanel panel = new JPanel(new BorderLayout(8,0));
        Border bd = BorderFactory.createEtchedBorder();
        TitledBorder tb = BorderFactory.createTitledBorder(bd, RES.getString("groupbox.title1"));
        Border bdComp = BorderFactory.createCompoundBorder(tb,BorderFactory.createEmptyBorder(0,4,4,4));        
        panel.setBorder(bdComp);

        JPanel leftSide = new JPanel(new GridLayout(1,1,0,2));
        JLabel label = new JLabel(getObjectTypeLabel());

        leftSide.add(label);
        panel.add(leftSide,BorderLayout.WEST);

        JPanel rightSide = new JPanel(new GridLayout(1,1,0,2));
		// Choosing a different type fires TYPE, which swaps in that type's property panel.
		type = new JComboBox(getObjectTypes());
		type.setName("Object Type ComboBox");
        rightSide.add(type);
		type.addActionListener(this);
        type.putClientProperty(ACTION,new Integer(TYPE));

        panel.add(rightSide,BorderLayout.CENTER);
        
        return panel;
    }

	/**
	* Function used to populate the ButtonPanel.
    */
	private JPanel createButtonPanel()
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT,0,5));
		panel.setBorder(BorderFactory.createEmptyBorder(0,0,0,2));
	
		JPanel div = new JPanel(new GridLayout(1,4,5,0));

        //Create the ok, cancel and create buttons
		okButton = new JButton(RES.getString("button.ok"));
		okButton.addActionListener(this);
        okButton.putClientProperty(ACTION,new Integer(OK));
		okButton.setName("OK Button");

		JButton cancel = new JButton(RES.getString("button.cancel"));
		cancel.addActionListener(this);
        cancel.putClientProperty(ACTION,new Integer(CANCEL));
		cancel.setName("Cancel Button");

        JButton create = new JButton(RES.getString("button.create"));
        create.setMnemonic(KeyEvent.VK_C);
        create.addActionListener(this);
        create.putClientProperty(ACTION,new Integer(CREATE));
		create.setName("Create Button");
	
		div.add(okButton);
		div.add(cancel);
		div.add(create);
         
		panel.add(div);

		return panel;
	}
	
	/**
	*  Set up the callbacks for the various fields in the 
	* properties panel:
	*   Action & FocusLost - receive from JTextField
	*   Action - receives from JComboBox 
	*	
	*	@param comp - The component to add callbacks to.
    */
	private void configureCallbacks(JComponent comp)
	{	
		// A text field reports both Enter and focus loss, so leaving a field counts as an edit
		// even without pressing Enter.
		if ( comp instanceof JTextField)
		{
			// JTextField responds to return/enter key being pressed.
			JTextField text = (JTextField)comp;
			text.addActionListener(this);

		    text.addFocusListener(this);	
			text.putClientProperty(ACTION,new Integer(PROPERTY));		
		}
		else if ( comp instanceof JComboBox)
		{
			// JComboBox responds only to action events.
			JComboBox combo = (JComboBox)comp;
			combo.addActionListener(this);
			combo.putClientProperty(ACTION,new Integer(PROPERTY));
		}

	}

	/**
	*  Deals with actions that have occured within the TMObjectCreationDialog panel.
	*  ie. 1. Create NEW object
	*      2. Undo any changes and close dialog
	*	   3. Keep changes and close dialog 
	*	   4. A different object has been selected in the combo box
	*	   5. Update the property panel names
    */
	public void actionPerformed(ActionEvent event)
	{
		// Every source must carry an Integer ACTION client property, otherwise the cast or the
		// unboxing below throws.
		Object object = event.getSource();
		JComponent comp = (JComponent)object;
		Object objIdentifier = comp.getClientProperty(ACTION);
		int objType = ((Integer)objIdentifier).intValue();
		
        switch(objType)
		{
			case CANCEL :	dialog.dispose();
							break;

			// needsToBeAdded is false only after Create and until a type change, a property action
			// or a field's focus loss. Example: Create and then OK with no edits creates one
			// object. Create, edit a field, then OK creates two.
			case OK 	: 	if (needsToBeAdded)
                                createObject(type.getSelectedIndex());
							dialog.dispose();
							break;

			// Create always creates, even if nothing changed since the last Create, and it leaves
			// the dialog open.
			case CREATE :   createObject(type.getSelectedIndex());
		                    needsToBeAdded = false;
							break;

			case TYPE   :   updateObjectCreationPanel();
							needsToBeAdded = true;
							break;

			case PROPERTY :	needsToBeAdded = true;
							break;
			default : 	break;
		}

	}

	/**
	* We don't need to worry about focus gained
	*/
	public void focusGained(FocusEvent event)
	{
	}
	
	/**
	* A property field lost focus, so the object needs to be added again.
    */
	public void focusLost(FocusEvent event)
	{
		// Any focus loss counts as a change, even if the text is unchanged, so the next OK creates
		// the object again.
		needsToBeAdded = true;
	}
	
	/**
	* Updates the list of allowable objects and the object creation panel.
    */
	public void update()
	{	
		// Rebuilding the list can fire the combo box's own action events. The explicit selection
		// and panel refresh below leave item 0 shown either way. An empty type list makes
		// setSelectedIndex(0) throw IllegalArgumentException.
		type.removeAllItems();
        String[] typeList = getObjectTypes();
	    for ( int i = 0; i < typeList.length; i++)
        {
			type.addItem(typeList[i]);
        }

		type.setSelectedIndex(0);
		this.updateObjectCreationPanel();
	}
	
	/**
	* Update the panel that allows the user to create specific objects.
    */
	private void updateObjectCreationPanel()
	{
		// getSelectedIndex is -1 when the combo box is empty, and that value is passed to getPanel
		// unchanged. A null panel leaves the previous one on screen.
		JPanel objectCreation = getPanel(type.getSelectedIndex());
		if ( objectCreation == null )
        {
			return;
        }

		configureObjectCreatePanel.removeAll();
        configureObjectCreatePanel.add(objectCreation, BorderLayout.NORTH);
		// validate lays out the newly added child and repaint redraws it. Without them the old
		// panel can stay visible until the next layout.
		validate();
		repaint();
	}
}
